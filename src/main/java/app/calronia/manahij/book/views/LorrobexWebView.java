/*
 * WebView with JavaScript, DOM storage and file access enabled. It exposes two JavaScript bridges:
 * one named "Android" backed by the hosting context, and a text-selection bridge that calls back
 * into this view. Java code pushes script into the page through addWebViewAction or loadJSScript;
 * both hop to the UI thread first. The Marshmallow action-mode callback inflates a menu and
 * queries the page each time the selection toolbar is prepared or repositioned, and the ActionMode
 * and Menu it receives are kept in fields. The hosting context is cast to several types:
 * IKeyEventListener, WebViewCallBack, Activity, LorrobexActivity and AppCompatActivity, so it must
 * implement all of them.
 */
package app.calronia.manahij.book.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.IKeyEventListener;
import app.calronia.manahij.JavaScriptInterface;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.WebViewCallBack;
import app.calronia.manahij.store.utils.UserFunctions;

import org.webrtc.ContextUtils;

public class LorrobexWebView extends WebView implements WebTextJavascriptInterfaceListener {
    /*actionBar for webView*/
    private ActionMode mActionMode;
    private Menu actionModeMenu;
    private ActionMode.Callback mActionModeCallback;
    /**
     * Text that copySelection puts on the clipboard; destroyActionMode resets it to an empty
     * string.
     */
    private CharSequence selectedText ="Alex";
    private float mScale = 1.0f;

    ProgressBar progress;
    /**
     * Last vertical scroll offset, recorded by onScrollChanged and used by showPopAtLocation to
     * shift the popup's y.
     */
    private int currentTop;
    Context mContext;


    private PopupWindow mPopupWindow;
    IKeyEventListener iKeyEventListener;

    public interface EleContextMenuClickCallback{
        public void onEleContextMenuClicked(String type);
    }

    public LorrobexWebView(Context context){
        super(context);
        initView(context);
    }

    public LorrobexWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors funnel here. The casts of context to IKeyEventListener, and below to
     * WebViewCallBack, throw ClassCastException unless the host implements both.
     */
    private void initView(final Context context) {
        mContext = context;
        iKeyEventListener = (IKeyEventListener)context;
        // Remote debugging of web contents is enabled only when the app is built debuggable; this
        // is a process-wide static setting.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setJavaScriptEnabled(true);
        // Installing any WebViewClient makes link navigation load inside this view instead of
        // being handed to another app.
        this.setWebViewClient(new WebViewClient());

        getSettings().setDomStorageEnabled(true);

        getSettings().setAppCacheEnabled(true);

        getSettings().setLoadsImagesAutomatically(true);

        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        LayoutInflater innflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getSettings().setAllowFileAccess(true);
        getSettings().setJavaScriptEnabled(true);
        enableSlowWholeDocumentDraw();
        getSettings().setMediaPlaybackRequiresUserGesture(true);
        getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE together with clearCache(true), which also deletes disk cache files, means
        // pages are fetched fresh rather than served from the HTTP cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        clearCache(true);
        setWebChromeClient(new MyChrome());
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 16) {
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Page script reaches this object as window.Android; it is built around the hosting
        // context cast to WebViewCallBack.
        addJavascriptInterface(new JavaScriptInterface((WebViewCallBack) mContext), "Android");
        clearHistory();
        clearCache(true);
        clearFormData();
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

         /*Text Selection*/
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The second bridge is registered under the name it reports itself. It gets this view as
        // its listener, so its callbacks arrive in wtjisetSelectedText and wtjiSetWebContent.
        WebTextJavascriptInterface wtji = new WebTextJavascriptInterface(mContext, this);
        addJavascriptInterface(wtji, wtji.getInterfaceName());
    }
    /*WebView Provide changes to html page*/
    public void addWebViewAction(final String action) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
                lorrobexApplication.ediotrhasChanges = true;
                LorrobexWebView.this.loadUrl("javascript:" + action);
            }
        });
    }

    /**
     * ActionMode.Callback2 exists from API 23 and supports the floating selection toolbar. Each
     * step delegates to the outer view's private methods, so the mode and menu are stored on the
     * view itself.
     */
    @TargetApi(Build.VERSION_CODES.M)
    class CustomMarshActionModeCallback extends ActionMode.Callback2
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            createActionMode(mode, menu);
            return true;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            prepareActionMode(mode, menu);
            return true;
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            actionItemClicked(mode, item);
            return true;
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            destroyActionMode(mode);
        }

        /**
         * Called whenever the floating toolbar recomputes its position, so the page is queried
         * again on each reposition. actionModeMenu is null until createActionMode has run.
         */
        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            if (actionModeMenu != null) {
                onPrepareActionMode(mode, actionModeMenu);
            }
            super.onGetContentRect(mode, view, outRect);
        }
    }

    /**
     * Stores the menu and mode so that onGetContentRect and destroyActionMode can reach them
     * later.
     */
    private void createActionMode(ActionMode mode, Menu menu) {
        actionModeMenu = menu;
        mActionMode = mode;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.webview_menu, menu);
    }

    /**
     * evaluateJavascript exists from API 19, so older versions skip this call. The page must
     * define fn; its result comes back JSON-encoded, which is why the string goes through the JSON
     * reader.
     */
    private void prepareActionMode(ActionMode mode, Menu menu) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

            final String version = "KITKAT";
            this.evaluateJavascript("javascript:fn('" + version+"')",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            UserFunctions.getValuFromJsonreader(s);
                        }
                    });
        }
    }

    /**
     * Any item ends the action mode, which leads to onDestroyActionMode.
     */
    private void actionItemClicked(ActionMode mode, MenuItem item) {

        item.getItemId();
        mode.finish();
    }
    /**
     * Runs the page's getSelectedText() through loadJSScript; the loaded page must define that
     * function.
     */
    public static void loadurl(WebView mWebView) {
        LorrobexWebView.loadJSScript("javascript:getSelectedText();",
                mWebView);
    }
    /**
     * post queues the call on the view's UI thread, so any thread may call this. API 19 and above
     * evaluate the script without navigating. Older versions load it as a URL, so javaScript
     * should begin with "javascript:".
     */
    public static void loadJSScript(final String javaScript,
                                    final WebView mWebView) {
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    mWebView.evaluateJavascript(javaScript, null);
                } else {
                    mWebView.loadUrl(javaScript);
                }
            }
        });
    }
    /**
     * Copies selectedText to the clipboard as plain text labelled "label", assigns mClipboard, and
     * shows a short toast at the bottom of the screen.
     */
    protected void copySelection() {
        mClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", selectedText);
        mClipboard.setPrimaryClip(clip);
        final Toast toast = Toast.makeText(mContext, "Text Copied to Clipboard", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }
    /**
     * Clears selectedText and mActionMode so a later copy does not reuse an old selection;
     * actionModeMenu is left as it was.
     */
    private void destroyActionMode(ActionMode mode) {
        clearFocus();
        selectedText="";
        mActionMode = null;
    }
    /**
     * Shows fullscreen custom views, such as video, by adding them to the activity's decor view,
     * which is cast to FrameLayout. mContext must be a LorrobexActivity.
     */
    private class MyChrome extends WebChromeClient {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {}

        /**
         * A poster bitmap is returned only while a custom view is showing; null otherwise.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(ContextUtils.getApplicationContext().getResources(), 2130837573);
        }


        /**
         * Reverses onShowCustomView: it removes the view, restores the saved UI flags and
         * orientation, then notifies WebView. It must follow a show, because mCustomViewCallback
         * is dereferenced and then cleared.
         */
        public void onHideCustomView() {
            ((FrameLayout)((LorrobexActivity)mContext).getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            ((LorrobexActivity)mContext).getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            ((LorrobexActivity)mContext).setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;

        }

        /**
         * If a view is already showing, this call only hides it and returns without showing the
         * new one. Visibility and orientation are saved before being changed so that
         * onHideCustomView can restore them; the flags give immersive fullscreen with status and
         * navigation bars hidden.
         */
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            this.mOriginalSystemUiVisibility = ((LorrobexActivity)mContext).getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = ((LorrobexActivity)mContext).getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout)((LorrobexActivity)mContext).getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((LorrobexActivity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

        }
    }



    /**
     * Shows a toast after each page finishes loading.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Toast.makeText(getContext(), "Animation...", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Nothing happens if popUp is null. When scrolled and y lies below the offset, y is reduced by
     * it: with currentTop 300, y 500 becomes 200, while y 250 stays 250. NO_GRAVITY makes x and y
     * offsets from the decor view's origin.
     */
    private void showPopAtLocation(PopupWindow popUp, final int x,
                                   int y) {


        if (popUp != null) {

            if (currentTop != 0 || currentTop > ((AppCompatActivity) mContext).getWindow().getDecorView().getHeight()){
                if (y > currentTop){
                    y = y-currentTop;
                }
            }
            popUp.showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x,
                    y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Stored before calling super, so showPopAtLocation sees the newest offset.
        this.currentTop = t;
        super.onScrollChanged(l, t, oldl, oldt);
    }
    ClipboardManager mClipboard;
    @Override
    public void wtjisetSelectedText(String text) {

    }

    @Override
    public void wtjiSetWebContent(String content) {

    }
}
