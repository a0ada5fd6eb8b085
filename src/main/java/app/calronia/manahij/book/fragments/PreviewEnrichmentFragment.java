/*
 * Shows one NPage in a web view, choosing how to load it from the page's type string. onCreateView
 * reads the page from the "nPage" argument and hands it to loadSearchPage. For the bundled
 * preview, a JavaScriptInterface wraps this fragment as its WebViewCallBack. Only isPreviewReady
 * does anything: it reads the page's "pageData" from its Couchbase content document and sends it
 * back to the script as a setPreviewPageData call, while every other callback is empty.
 */
package app.calronia.manahij.book.fragments;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.calronia.manahij.JavaScriptInterface;
import app.calronia.manahij.R;
import app.calronia.manahij.TabsLandscapeActivity;
import app.calronia.manahij.WebViewCallBack;
import app.calronia.manahij.book.interfaces.FullScreenEnrichmentCallback;
import app.calronia.manahij.book.views.LorrobexWebView;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import org.json.JSONObject;

import page.NPage;

/**
 * Shows one NPage in a LorrobexWebView. Only the bundled preview page gets this fragment as its
 * JavaScript bridge; remote and file URLs load without it.
 */
public class PreviewEnrichmentFragment extends Fragment implements WebViewCallBack {

    TabsLandscapeActivity tabsLandscapeActivity;
    LorrobexWebView webView;
    RelativeLayout contentLayout;
    CouchbaseMain couchbaseMain;
    Context thiscontext;
    /**
     * The page being shown. It is set from the arguments in onCreateView and again by
     * loadSearchPage, and read by isPreviewReady when the preview script reports ready.
     */
    NPage nPage;
    FullScreenEnrichmentCallback fullScreenEnrichmentCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be a TabsLandscapeActivity; any other host throws
        // ClassCastException here.
        tabsLandscapeActivity = (TabsLandscapeActivity) super.getActivity();
        View v = inflater.inflate(R.layout.enrichment_preview, container, false);

        // Taken from the container, so a null container throws NullPointerException here.
        thiscontext = container.getContext();
        webView = (LorrobexWebView) v.findViewById(R.id.lorrobex_web);
        contentLayout = (RelativeLayout) v.findViewById(R.id.content_layout);
        // Shared database handle from which loadPageJsonContent reads content documents.
        couchbaseMain = CouchbaseMain.getInstance(getActivity());


        // With no arguments or no "nPage" entry, nPage stays null and nothing is loaded, so the
        // web view keeps whatever the layout defines.
        if (getArguments() != null) {
            nPage = (NPage) getArguments().getSerializable("nPage");
        }

        if(nPage!=null)
            loadSearchPage(nPage);

        return v;
    }

    @Override
    public void getCardObject(JSONObject  cardJsonString) {

    }

    @Override
    public void sendPageSave(String  pageJsonString, boolean afterDeleteDone) {

    }

    @Override
    public void sendCardObject(JSONObject  cardJsonString) {

    }

    @Override
    public void resetSelectedCards(boolean  pageJsonString) {

    }

    @Override
    public void sendCardProperties(JSONObject  cardJsonString) {

    }

    @Override
    public void setCardProperties(JSONObject  cardJsonString) {

    }

    @Override
    public void sendCardsLoadComplete(String  pageJsonString) {

    }

    @Override
    public void sendDeleteCard(String  cardJsonString) {

    }

    @Override
    public void sendLivePreviewState(String  pageJsonString) {

    }

    @Override
    public void isPreviewReady(String  pageJsonString) {
        // The script's argument is ignored and the preview is filled from the nPage field, so
        // loadSearchPage must have run before the script reports ready.
        isPreviewReady1(true, nPage);
    }

    @Override
    public void isEditorReady(String  pageJsonString) {
    }

    @Override
    public void sendAudioCard(String  cardJsonString) {

    }

    @Override
    public void stopPlayingAudio(String  cardJsonString) {

    }

    @Override
    public void onUndoStackEmpty(String  cardJsonString) {

    }

    @Override
    public void onRedoStackEmpty(String  cardJsonString) {

    }

    @Override
    public void showStatusMessage(String  cardJsonString) {

    }

    @Override
    public void sendInitClick(String  cardJsonString) {

    }

    @Override
    public void sendBrowserCall(String  cardJsonString) {

    }

    @Override
    public void onResetStage(String  cardJsonString) {

    }

    @Override
    public void sendBookObject(String  cardJsonString) {

    }

    @Override
    public void sendLpAppInfo() {

    }

    @Override
    public void learningPathStatus(String status) {

    }

    /**
     * The type picks one of four paths. "internet" and "youtube" load the remote URL as is. The
     * office-document types and "duplicateAsImage" first turn on JavaScript and fit-to-width
     * settings. Any other type loads the bundled preview with the bridge attached.
     */
    public void loadSearchPage(NPage nPage) {
        this.nPage = nPage;

        String content = "index.html";
        webView.setVisibility(View.VISIBLE);

        // A null type throws NullPointerException on equals.
        if (nPage.getType().equals("internet") || nPage.getType().equals("youtube")) {
            webView.loadUrl( nPage.getDescription().url);
        }else if (nPage.getType().equals("spreadSheet") || nPage.getType().equals("googleDocs")
                || nPage.getType().equals("presentation")) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            // A scale of 1 percent, together with overview mode and a wide viewport, asks the web
            // view to open fully zoomed out so the whole document fits the view width.
            webView.setInitialScale(1);

            webView.loadUrl(nPage.getDescription().url);
        } else if (nPage.getType().equals("duplicateAsImage")) {

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            webView.setInitialScale(1);

            String url = "file:///"+nPage.getDescription().url;
            webView.loadUrl(url);
        } else {
            // The interface is registered before loadUrl so the object named "Android" is present
            // for the page's scripts when index.html loads.
            webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
            webView.loadUrl("file:///android_asset/" + "LorrobexPreview" + "/" + content);
        }

        // Web contents debugging is a static, process-wide switch, and it is turned on only when
        // the app is built debuggable.
        if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Setting a WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app. The finished-load hook does nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Returns "{}" when page is null or its content document is absent. It returns the stored
     * "pageData" string when that is present, and "" when the document exists without "pageData".
     * A non-string "pageData" throws ClassCastException on the cast.
     */
    public String loadPageJsonContent(NPage page) {

        JSONObject jPage = new JSONObject();

        Document doc = null;
        // The document is fetched here only to test that it exists, then fetched again on the next
        // line.
        if(page!=null&&couchbaseMain.getmDatabase().getDocument(page.getContentDocId())!=null) {
            doc = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());

        }else {
            return jPage.toString();
        }
        if (doc != null && doc.toMap() != null && doc.toMap().get("pageData") != null) {
            return (String) doc.toMap().get("pageData");
        }

        return "";
    }

    /**
     * Runs only for value true. The work is posted to the web view's queue, so the database read
     * and the script call run on the UI thread after the current call returns.
     */
    public void isPreviewReady1(boolean value, final NPage selectedPage) {

        if (value == true) {
            webView.post(new Runnable() {
                @Override
                public void run() {

                    // A null page gives "" here and falls to the else branch. There
                    // loadPageJsonContent(null) returns "{}", so the script receives
                    // setPreviewPageData("{}","","2").
                    String pgData = selectedPage != null ? loadPageJsonContent( selectedPage) : "";
                    if (pgData != null && pgData.length() > 0) {
                        // JSONObject.quote turns the JSON text into one escaped, double-quoted
                        // string literal, followed by the fixed arguments "" and "2".
                        webView.addWebViewAction("setPreviewPageData(" + JSONObject.quote(pgData) + ",\"" + "" + "\",\"" + "2" + "\")");
                    } else {
                        webView.addWebViewAction("setPreviewPageData(" + JSONObject.quote(loadPageJsonContent( selectedPage)) + ",\"" + "" + "\",\"" + "2" + "\")");
                    }
                }
            });
        }

    }

    /**
     * Stores the callback, replacing any earlier one.
     */
    public void notifyFragment(FullScreenEnrichmentCallback fullScreenEnrichmentCallback) {
        this.fullScreenEnrichmentCallback = fullScreenEnrichmentCallback;
    }
}
