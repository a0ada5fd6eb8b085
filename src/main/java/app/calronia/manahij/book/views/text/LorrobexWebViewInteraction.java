/*
 * A RelativeLayout that inflates three LorrobexWebViews from one layout: a plain view for outside
 * web pages, plus an editor and a preview view that reach the host through a JavaScript bridge
 * named "Android". The load methods choose which of the three is visible, and they pause the plain
 * view whenever an editor or preview page loads. Page data and commands go into the pages as
 * JavaScript call strings through addWebViewAction. Messages sent back by a page arrive in the
 * on…/send… methods, which update flags on the shared LorrobexApplication and the bottom and left
 * menus. One MediaPlayer field plays audio cards, one at a time.
 */
package app.calronia.manahij.book.views.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.JavaScriptInterface;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.WebViewCallBack;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.editormenuviews.WebActivity;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import page.NPage;

public class LorrobexWebViewInteraction extends RelativeLayout {

    /**
     * Host context. It is cast to WebViewCallBack and to LorrobexActivity, so it must implement
     * both.
     */
    Context mContext;
    LorrobexApplication lorrobexApplication;
    private boolean alreadyEvaluated;
    /**
     * Together with redirect, this lets loadPlaneWebContent report only the page where a redirect
     * chain ends. Both are reset on each call to that method.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    /**
     * At most one player is live at a time: playAudio stops the old one first, and stopPlaying
     * releases it and sets this to null.
     */
    MediaPlayer mPlayer;
    /**
     * The page that loadPlaneWebContent is waiting on. The delayed map callback compares against
     * it.
     */
    NPage npage;
    WebViewContentLoaded webViewContentLoaded;
    /**
     * These view fields are set by ButterKnife.bind in iniz, so they are null before that runs and
     * again after the binding is unbound.
     */
    @BindView(R.id.lorrobex_web)
    public LorrobexWebView webView;
    @BindView(R.id.lorrobex_web_preview)
    public LorrobexWebView lorrobex_web_preview;

    @BindView(R.id.lorrobex_web_editor)
    public LorrobexWebView lorrobex_web_editor;

    /**
     * Every constructor ends in iniz, so the views are bound whichever constructor the inflater
     * calls.
     */
    public LorrobexWebViewInteraction(Context context) {
        super(context);
        iniz(context);
    }

    public LorrobexWebViewInteraction(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniz(context);
    }

    public LorrobexWebViewInteraction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniz(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LorrobexWebViewInteraction(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        iniz(context);
    }

    /**
     * Inflation must come before bind, because the three ids are looked up among the children that
     * inflate adds to this layout.
     */
    private void iniz(Context context)
    {
        this.mContext = context;
        lorrobexApplication = LorrobexApplication.getInstance();
        inflate(context, R.layout.webview_interaction, this);
        ButterKnife.bind(this);
    }


    public void loadDataViewPreview(String path) {
        webView.setVisibility(View.GONE);
        setonPauseEleWebView();
        lorrobex_web_editor.setVisibility(View.GONE);
        lorrobex_web_preview.setVisibility(View.VISIBLE);
        lorrobex_web_preview.addJavascriptInterface(new JavaScriptInterface((WebViewCallBack) mContext), "Android");
        lorrobex_web_preview.loadUrl("file:///" + path);
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
    /**
     * Same as loadDataViewPreview but for the editor view. It also asks for focus, so touch and
     * keyboard input go to the editor.
     */
    public void loadDataView(String path) {
        webView.setVisibility(View.GONE);
        setonPauseEleWebView();
        lorrobex_web_preview.setVisibility(View.GONE);
        lorrobex_web_editor.requestFocus();
        lorrobex_web_editor.requestFocusFromTouch();
        lorrobex_web_editor.setVisibility(View.VISIBLE);
        lorrobex_web_editor.addJavascriptInterface(new JavaScriptInterface((WebViewCallBack) mContext), "Android");
        lorrobex_web_editor.loadUrl("file:///" + path);
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * Installs a client on the plain view that fires the callback once, for the last page of a
     * redirect chain. Trace: page A starts, so loadingFinished is false. A redirect to B then sets
     * redirect to true. A's finish takes the else branch, which clears redirect and fires nothing.
     * B starts and finishes with redirect false, so the callback fires.
     */
    public void loadPlaneWebContent(NPage npage, WebViewContentLoaded webViewContentLoaded) {
        this.loadingFinished = true;
        this.npage = npage;
        this.webViewContentLoaded = webViewContentLoaded;
        this.redirect = false;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                // The URL is loaded in this same view. Returning true stops WebView from handling
                // it as well.
                view.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                loadingFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!redirect) {
                    loadingFinished = true;
                }
                if (loadingFinished && !redirect) {
                    Log.e("loadingFinished", "/HIDE LOADING IT HAS FINISHED");
                    // In this client and its Runnable, npage and webViewContentLoaded are the
                    // method's parameters, which hide the fields of the same names.
                    if (webViewContentLoaded != null) {
                        if (npage != null && npage.getType() != null && npage.getType().equalsIgnoreCase("googleMaps")) {
                            // A map page whose thumbnail path ends with "/page_P.png" never gets
                            // the callback. Other map pages get it after the delay.
                            if (!npage.getThumbPath().endsWith("/page_P.png")) {
                                // Two seconds on, without holding the main thread, while this map is still the page awaited and shown
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If loadPlaneWebContent was called again during the
                                        // delay, the field no longer matches the captured page, so
                                        // the stale callback is skipped.
                                        if (npage == LorrobexWebViewInteraction.this.npage && view.getVisibility() == View.VISIBLE) {
                                            webViewContentLoaded.weContentLoadedSucess();
                                            Log.e("loadingFinished", "weContentLoadedSucess");
                                        }
                                    }
                                }, 2000);
                            }
                        } else {
                            webViewContentLoaded.weContentLoadedSucess();
                        }
                    }
                } else {
                    // Clearing the flag here lets the finish of the redirect target report.
                    redirect = false;
                }
            }
        });
    }


    public LorrobexWebView getEditorWebView() {
        return lorrobex_web_editor;
    }

    public LorrobexWebView getPreviewWebView() {
        return lorrobex_web_preview;
    }

    public LorrobexWebView getWebView() {
        return webView;
    }

    /**
     * Sets up the plain and preview views the same way; the editor view is left out. Initial scale
     * 1 together with overview mode and a wide viewport zooms a page out to fit the view's width.
     * The debugging flag set here is process-wide, and a later loadDataView or loadDataViewPreview
     * call sets it again.
     */
    public void setSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.setInitialScale(1);
        webView.setWebContentsDebuggingEnabled(false);

        lorrobex_web_preview.getSettings().setJavaScriptEnabled(true);
        lorrobex_web_preview.getSettings().setLoadWithOverviewMode(true);
        lorrobex_web_preview.getSettings().setUseWideViewPort(true);
        lorrobex_web_preview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        lorrobex_web_preview.setScrollbarFadingEnabled(true);
        lorrobex_web_preview.setInitialScale(1);
        lorrobex_web_preview.setWebContentsDebuggingEnabled(false);


    }


    public void clearFocustowebs(){
        lorrobex_web_preview.clearFocus();
        lorrobex_web_editor.clearFocus();
        webView.clearFocus();
    }

    /**
     * Sends resetStage() to the editor if it is visible and otherwise to the preview. The plain
     * view never receives it.
     */
    public void resetStaeg(){
        if(lorrobex_web_editor.getVisibility()==View.VISIBLE) {

            lorrobex_web_editor.addWebViewAction("resetStage()");

        }else{

            lorrobex_web_preview.addWebViewAction("resetStage()");
        }
    }


        /**
         * The JSON text is spliced in as an object literal, so {"id":3} becomes
         * setPageData({"id":3}). resetStage() is queued before the data.
         */
        public void setPreviewPageData(JSONObject obj) {
            resetStaeg();
            clearFocustowebs();
            lorrobex_web_preview.addWebViewAction("setPageData(" + obj.toString() + ")");
            webView.setVisibility(View.GONE);
            setonPauseEleWebView();

    }
    /**
     * String concatenation calls pageDataObj.toString(). Unlike the preview path, this does not
     * pause the plain view.
     */
    public void setEditorData(JSONObject pageDataObj, boolean isFromNewPage) {
        resetStaeg();
        clearFocustowebs();
        webView.setVisibility(View.GONE);
        lorrobex_web_editor.addWebViewAction("setPageData(" + pageDataObj + ")");
    }
    public void setonResume() {

        webView.onResume();
    }
    public void setInvisibletoEditor() {

        lorrobex_web_editor.setVisibility(GONE);
        lorrobex_web_preview.setVisibility(GONE);
    }

    /**
     * setJavaInterface installs this client on all three views. Returning true marks each console
     * message as already handled.
     */
    class CustomWebChromeClient extends WebChromeClient {
        private static final String TAG = "CustomWebChromeClient";

        // Swallows all console messages
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return true;
        }
    }

    /**
     * The page sends "true" when the redo stack is empty. Any other text, "false" included,
     * enables redo. A null message throws a NullPointerException.
     */
    public void onRedoStackEmptyfromWeb(String message, EditorBottomMenuLayout bottomlayout) {

        if (!message.equalsIgnoreCase("true")) {

            bottomlayout.setRedo(true);
        } else {
            bottomlayout.setRedo(false);
        }
    }

    /**
     * Same rule as the redo handler: redo or undo stays enabled unless the message is "true", in
     * any letter case.
     */
    public void onUndoStackEmpty(String message, EditorBottomMenuLayout bottomlayout) {

        if (!message.equalsIgnoreCase("true")) {
            bottomlayout.setUndo(true);
        } else {
            bottomlayout.setUndo(false);
        }
    }

    /**
     * The message is not read. The method hides the keyboard through the activity cast, clears the
     * card flags and returns the left menu to its main state.
     */
    public void onResetStagefromWeb(String message, Leftmenu lefttmenulayout) {
        ((LorrobexActivity)mContext).hideKeyboard();
        disableAllCards();
        lefttmenulayout.setMainMenu();
    }

    /**
     * Clears five card-kind flags. The shape flag is handled only in sendCardObjectfromWeb.
     */
    public  void disableAllCards(){

        if(lorrobexApplication != null)
        {
            lorrobexApplication.setMediaImage(false);
            lorrobexApplication.setVedio(false);
            lorrobexApplication.setIsaudio(false);
            lorrobexApplication.setText(false);
            lorrobexApplication.setMindmap(false);
        }
    }

    public void sendDeleteCard(String message, Leftmenu lefttmenulayout) {
        disableAllCards();
        lefttmenulayout.setMainMenu();
    }

    /**
     * Sets the application flag that matches the card "type" in the JSON message. It does not
     * clear other flags first, and unlisted types change nothing. URLLOAD sets the text flag,
     * while TEXT only blanks the typography tag. If the JSON is malformed, "type" is missing or
     * the left menu is null, nothing happens.
     */
    public void sendInitClick(String message, Leftmenu lefttmenulayout, TypographyLayout typography_layout) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("type")) {
                if (lefttmenulayout != null) {
                    switch (jsonObject.getString("type")) {
                        case "IMAGE":
                            lorrobexApplication.setMediaImage(true);
                            break;
                        case "VIDEO":
                            lorrobexApplication.setVedio(true);
                            break;
                        case "AUDIO":
                            lorrobexApplication.setIsaudio(true);
                            break;

                        case "MINDMAP":
                            lorrobexApplication.setMindmap(true);
                            break;

                        case "URLLOAD":
                            lorrobexApplication.setText(true);
                            break;
                        case "TEXT":
                            typography_layout.setTag("");
                            break;
                    }

                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The whole message is used as the URL and passed to WebActivity as the "url" extra.
     */
    public void sendBrowserCallfromWeb(String message, EditorBottomMenuLayout bottomlayout) {

        Intent intent = new Intent(mContext, WebActivity.class);
        try {
            intent.putExtra("url", message);
        } catch (Exception e) {
        }
        mContext.startActivity(intent);

    }

    /**
     * Matches "true" exactly, with case, unlike the undo and redo handlers. In live mode, undo and
     * redo are deselected and made unclickable. Any other message turns them back on.
     */
    public void sendLivePreviewStatefromWeb(String message, EditorBottomMenuLayout bottomlayout) {
        if (message.equals("true")) {

            lorrobexApplication.setIsinLive(true);
            bottomlayout.live_preview.setSelected(true);
            bottomlayout.undo.setSelected(false);
            bottomlayout.redo.setSelected(false);
            bottomlayout.undo.setClickable(false);
            bottomlayout.redo.setClickable(false);
        } else {
            lorrobexApplication.setIsinLive(false);
            bottomlayout.live_preview.setSelected(false);
            bottomlayout.undo.setSelected(true);
            bottomlayout.redo.setSelected(true);
            bottomlayout.undo.setClickable(true);
            bottomlayout.redo.setClickable(true);
        }

    }
    /**
     * Loads an empty URL into all three views and pauses them. setonPauseEleWebView does this for
     * the plain view alone.
     */
    public void setonPause() {
        webView.loadUrl("");
        lorrobex_web_editor.loadUrl("");
        lorrobex_web_preview.loadUrl("");

        webView.onPause();
        lorrobex_web_editor.onPause();
        lorrobex_web_preview.onPause();
    }

    /**
     * Destroys only the editor and preview views. The plain view is not destroyed here.
     */
    public void setonDestroy() {
        lorrobex_web_editor.destroy();
        lorrobex_web_preview.destroy();
    }

    public void setonPauseEleWebView() {
        webView.loadUrl("");
        webView.onPause();
    }

    /**
     * Same empty loads as setonPause, but the views keep running. The native MediaPlayer is
     * stopped only by stopPlaying.
     */
    public void stopAudioData() {
        webView.loadUrl("");
        lorrobex_web_editor.loadUrl("");
        lorrobex_web_preview.loadUrl("");
   }

    /**
     * A card with "shape" opens left-menu panel 7. Because the shape flag is then true, the type
     * switch is skipped. For every typed card, the typography panel is hidden and tagged
     * "weborsearch", so even a shape card's tag ends up as "weborsearch". Only TEXT blanks the tag
     * again. Panels: IMAGE 0, VIDEO and VIDEOYT 1, AUDIO 2, URLLOAD 3, TEXT 4, MINDMAP 5, DRAWING
     * 6, 3DOBJECT 8.
     */
    public void sendCardObjectfromWeb(JSONObject jsonObject, TypographyLayout typography_layout, Leftmenu lefttmenulayout) {
        if (jsonObject.has("type")) {
            if (jsonObject.has("shape")) {
                lorrobexApplication.setShape(true);
                typography_layout.setTag("");
                lefttmenulayout.MediaMenus(7,jsonObject);
            } else {
                lorrobexApplication.setShape(false);
            }
            typography_layout.setVisibility(View.GONE);
            typography_layout.setTag("weborsearch");
            if (!LorrobexApplication.getInstance().isShape() && lefttmenulayout != null) {
                try {
                    switch (jsonObject.getString("type")) {
                        case "IMAGE":
                            lefttmenulayout.MediaMenus(0,jsonObject);
                            break;
                        case "VIDEO":
                            lefttmenulayout.MediaMenus(1,jsonObject);
                            break;
                        case "VIDEOYT":
                            lefttmenulayout.MediaMenus(1,jsonObject);
                            break;
                        case "AUDIO":
                            lefttmenulayout.MediaMenus(2,jsonObject);
                            break;
                        case "URLLOAD":
                            lefttmenulayout.MediaMenus(3,jsonObject);
                            break;
                        case "TEXT":
                            typography_layout.setTag("");
                            lefttmenulayout.MediaMenus(4,jsonObject);
                            break;
                        case "MINDMAP":
                            lefttmenulayout.MediaMenus(5,jsonObject);
                            break;
                        case "3DOBJECT":
                            // A 3D card opens only when the "3DLIB" feature check passes. Below
                            // API 24 a dialog is shown instead. If the check fails, nothing
                            // happens.
                            if (UserFunctions.checkValidateFeature("3DLIB", mContext)) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    lefttmenulayout.MediaMenus(8,jsonObject);
                                } else {
                                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.calronia), mContext.getResources().getString(R.string.ar_msg), "okay", "no", 0, null, true);
                                }
                            }
                            break;
                        case "DRAWING":
                            lefttmenulayout.MediaMenus(6,jsonObject);
                            // The stored colour, opacity and thickness are sent again only when an
                            // opacity has been saved. intValue truncates them, so an opacity of
                            // 45.6 is sent as 45.
                            if (LorrobexApplication.getInstance().getEditorOpacity() != null) {
                                setEditorDrawing(LorrobexApplication.getInstance().getRecentColor(), LorrobexApplication.getInstance().getEditorOpacity().intValue(), LorrobexApplication.getInstance().getColorProgress().intValue());
                            }
                            break;
                    }
                } catch (JSONException e) {
                }

            }
        }
    }

    /**
     * Builds {"color", "opacity", "thickness"} and calls changeDrawingColour on the editor view.
     * If a put fails, the partly filled object is still sent.
     */
    private void setEditorDrawing(String color, float editorOpacity, float colorProgress) {
        JSONObject object = new JSONObject();
        try {
            object.put("color", color);
            object.put("opacity",  editorOpacity);
            object.put("thickness", colorProgress);
           } catch (JSONException e) {
            e.printStackTrace();
        }
        lorrobex_web_editor.addWebViewAction("changeDrawingColour(" + object + ")");
    }

    /**
     * The message JSON needs "url" and "cardId". Every "../../" in the url is replaced with the
     * base directory, so "../../media/a.mp3" becomes TARGET_BASE_DIR_PATH + "media/a.mp3".
     * prepare() is synchronous, so the calling thread waits until the file is ready. When playback
     * completes, resetAudioCard("<cardId>") goes to the view passed in, which hides the field of
     * the same name. JSON errors and missing keys are ignored.
     */
    public void playAudio(String playaudio, final LorrobexWebView webView) {
        try
        {
            JSONObject jOBJ=new JSONObject(playaudio);
            String path = jOBJ.getString("url");
            final String audioId = jOBJ.getString("cardId");
            String audiourl = path.replace("../../", AllConstantVariables.TARGET_BASE_DIR_PATH);
            if(new File(audiourl).exists()){
                if(mPlayer !=null) {
                    stopPlaying();
                }
                mPlayer = new MediaPlayer();

                try {
                    mPlayer.setDataSource(audiourl);
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (IOException e) {
                }

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        webView.addWebViewAction("resetAudioCard(\"" + audioId + "\")");
                    }
                });
            }else{
                Toast.makeText(mContext,"Audio File is Not Available",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){}

    }

    /**
     * mPlayer is set to null in every case, so the next playAudio call builds a fresh player.
     */
    public void stopPlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPlayer = null;
    }

    /**
     * Installs the bridge on the editor and preview views. An object added under an existing name
     * replaces the earlier one, so calling this again does not stack bridges.
     */
    public void  setJavaInterface(){
        // The plain view shows outside pages (internet, Google services, maps) and none of the app's pages that use the bridge
        webView.removeJavascriptInterface("Android");
        lorrobex_web_editor.addJavascriptInterface(new JavaScriptInterface((WebViewCallBack) mContext), "Android");
        lorrobex_web_preview.addJavascriptInterface(new JavaScriptInterface((WebViewCallBack) mContext), "Android");
        WebSettings webViewSettings = webView.getSettings();
        WebSettings lorrobex_web_settings = lorrobex_web_editor.getSettings();
        WebSettings previewSettings = lorrobex_web_preview.getSettings();

        webViewSettings.setJavaScriptEnabled(true);
         webView.setWebChromeClient(new CustomWebChromeClient());
        lorrobex_web_editor.setWebChromeClient(new CustomWebChromeClient());
        lorrobex_web_preview.setWebChromeClient(new CustomWebChromeClient());
     }

    /**
     * Makes this layout and the plain view visible, resumes the plain view after any pause from
     * the load methods, and hides the editor and preview. It then applies the same display
     * settings as setSettings and loads about:blank, which clears the previous page.
     */
    public void setWebViewProperties() {
        setVisibility(VISIBLE);
        webView.setVisibility(VISIBLE);
        webView.onResume();
        setInvisibletoEditor();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.setInitialScale(1);
        webView.loadUrl("about:blank");
     }

    /**
     * Replaces any client set by loadPlaneWebContent, because a view has only one WebViewClient at
     * a time. A fpenon with a null type throws a NullPointerException on each page finish.
     */
    public void setWebViewCallBack(NPage fpenon) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                UserFunctions.dismissProgress();

                // Strips the Google Docs header and promotion bars from embedded pages
                if (fpenon.getType().equals("googleDocs") || fpenon.getType().equals("spreadSheet") || fpenon.getType().equals("presentation") || fpenon.getType().equals("googleMaps") || fpenon.getType().equals("googleCalender")) {
                    // Inside this function, if one of the elements is missing, the error stops the
                    // removals that follow it. The CustomWebChromeClient hides the resulting
                    // console message.
                    webView.addWebViewAction("(function(){var ele = document.getElementsByClassName('docs-ml-header-drive-link'); ele[0].remove();var promotionBar = document.getElementsByClassName('docs-ml-promotion'); promotionBar[0].parentElement.remove();var topBar = document.getElementsByClassName('docs-ml-header'); topBar[0].remove();}());");

                   }
                if (!(fpenon.getType().equals("internet"))) {
                    // Flips on each finished page whose type is not "internet", so the value
                    // alternates from one such finish to the next.
                    alreadyEvaluated = !alreadyEvaluated;
                }

            }
        });
    }

    /**
     * Fired at most once per finished load tracked by loadPlaneWebContent, following its redirect
     * and map rules.
     */
    public interface WebViewContentLoaded {
        void weContentLoadedSucess();
    }
}
