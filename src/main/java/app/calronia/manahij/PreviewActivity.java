/*
 * Shows a full-screen preview of a book's pages one at a time. For each page it picks one of
 * several views: a mind map, a web page or YouTube player, a lesson HTML file, or stored page
 * content drawn by a preview web view. onCreate, or onRestoreInstanceState after recreation, reads
 * the book, the page lists and the starting page number, and flattens the page trees. It then
 * calls getPages, which resolves the page at the shared index `page` and hands it to
 * loadSearchPages. The next and back buttons move that index and call getPages again, and a double
 * tap toggles the action bar in fullview mode. Stored content comes from Couchbase by the page's
 * content document id. If the preview web view has not loaded yet, loading starts and
 * isPreviewReady later pushes the data in. On back, in fullview mode, the current page number is
 * returned as the activity result.
 */
package app.calronia.manahij;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.interfaces.MapCallbacks;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.mindmap.MindMapPlayer;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdf.SaveEleDraw;
import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.Description;
import page.NPage;

/**
 * Several of the callback interfaces implemented here are left as empty methods; the ones with
 * bodies drive page loading, media and the preview web view.
 */
public class PreviewActivity extends LorrobexActivity implements WebViewCallBack,SearchListener,ActionbarListener,MapCallbacks,GestureDetector.OnGestureListener,ElessonPageselect,PopupListener,SaveEleDraw {
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;
    @BindView(R.id.next_layout)
    RelativeLayout next_layout;
    @BindView(R.id.pagenumber_Preview)
    TextView pagenumber;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    @BindView(R.id.content_layout)
    RelativeLayout content_layout;
    @BindView(R.id.content_status)
    RelativeLayout content_status;
    /**
     * Couchbase handle; getSelectedEnrichHtmlPage reads the user from it to build per-user file
     * paths.
     */
    private CouchbaseMain couchbaseMain;
    /**
     * Enrichment pages of the page passed in; addAllNpages flattens them into nPages.
     */
    ArrayList<NPage> allNPages=null;
    DocumentBook childStoreBook;
    String currentPageNumber;
    /**
     * Depth-first flattening of allNPages; the navigation index refers to this list only when
     * pagesArray is null or empty.
     */
    ArrayList<NPage> nPages=new ArrayList<>();
    NPage bookpagesObject;
    /**
     * Maps each index in pagesArray to its page number string; onBackPressed returns the entry for
     * the current index.
     */
    HashMap<Integer ,String> curentpagenumberList=new HashMap<>();
    /**
     * Set once the YouTube player reports ready; paused on every page change so audio does not
     * carry over.
     */
    YouTubePlayer youTubePlay;
    RelativeLayout mindmaplayout;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    NPage nPagePreview;
    private static final String TAG_MAP_FRAGMENT = "map_fragment";
    /**
     * Pages from pagesMap in pagesArray order, each followed by its descendants; an entry is null
     * when a page number has no map entry.
     */
    ArrayList<NPage> mpagesNArray=new ArrayList<>();
    /**
     * The page most recently resolved; isPreviewReady, the YouTube ready listener and getHtmlPage
     * all read it later, so it must be set before those run.
     */
    NPage nPageData;
    HashMap<String,NPage> pagesMap;
    ArrayList<String> pagesArray;
    /**
     * Zero-based index of the shown page, into pagesArray when that is non-empty, otherwise into
     * nPages.
     */
    int page=0;
    boolean isEle;
    DisplayMetrics metrics;
    ProgressBar currentProgress;
    private int currentDisplayedPageNo;
    DoubleTapCallback doubleTapCallback;
    BookDataModel currentBook;
    String bookType="";
    private GestureDetectorCompat mDetector;
    String presentationtype = "";
    /**
     * Kept as the string "true" or "false" because it is written straight into the JSON and HTML
     * handed to the web views.
     */
    String presentation="true";
    private GestureDetector gs = null;
    private boolean hasChilds;
    /**
     * Type of the last stored-content page loaded; getPageData compares it with "duplicateAsPage"
     * to choose a duplicate or blank layout.
     */
    String pageType;
    NPage prevNpage;
    /**
     * False until isPreviewReady first runs; loadSearchPages uses it to choose between starting
     * the preview load and pushing data into the already loaded preview.
     */
    public boolean isPreviewLoaded = false;

    @SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couchbaseMain = CouchbaseMain.getInstance(this);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with other
        // AsyncTasks instead of queuing on the serial executor.
        new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        setContentView(R.layout.ebe_fullscreen);
        ButterKnife.bind(this);
        next_layout.requestLayout();

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        actionBar.search_actionbar.setVisibility(View.GONE);
        // The intent must carry extras, since getExtras() is dereferenced directly; a missing
        // "isELE" key reads as false.
        isEle = getIntent().getExtras().getBoolean("isELE");

        // The sensor request just below replaces whichever orientation is chosen here, so the
        // lasting effect of this branch is the presentation value.
        if (UserFunctions.isCurrentTv(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (isEle) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            presentation = "true";
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            presentation = "false";
        }
        // The sensor request lets the device rotate freely; a rotation recreates the activity and
        // restores state through onRestoreInstanceState.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        actionBar.settings.setText(getResources().getString(R.string.setting_icon));
        actionBar.settings.setTextColor(getResources().getColor(R.color.text_color));
        actionBar.settings.setTextSize(20f);
        actionBar.settings.setPadding(8, 8, 15, 8);
        actionBar.settings.setVisibility(View.VISIBLE);
        mindmaplayout = (RelativeLayout) findViewById(R.id.mindmaplayout);
        currentProgress = (ProgressBar) findViewById(R.id.progressBar);
        currentProgress.setVisibility(View.GONE);
        webView_interaction.setJavaInterface();
        webView_interaction.setSettings();

        // Only on first creation; after recreation the same setup runs in onRestoreInstanceState,
        // which the framework calls after onCreate returns.
        if (savedInstanceState == null) {
            currentBook = (BookDataModel) getIntent().getSerializableExtra("BookData");
            childStoreBook = (DocumentBook) getIntent().getSerializableExtra("childStoreBook");
            bookpagesObject = (NPage) getIntent().getSerializableExtra("currentPage");
            // presentationtype and currentPageNumber are expected to be present: presentationtype
            // is compared with equals below, and currentPageNumber is compared whenever pagesArray
            // is set.
            bookType= (String) getIntent().getSerializableExtra("bookType");
            presentationtype = (String) getIntent().getSerializableExtra("presentation");
            currentPageNumber = (String) getIntent().getSerializableExtra("currentPageNumber");
            if (bookpagesObject!=null){
                allNPages = bookpagesObject.getEnrichmentPages();
            }
            if (currentBook != null) {
                pagesArray = currentBook.getPagesArray();
                pagesMap=currentBook.getPagesMap();
            }

            // Title and thumbnail source in order of preference: the book, then a page that has a
            // thumbnail path, then the store book.
            if (currentBook!=null){
                setPage(currentBook.getBookname(),"");
            }else if (bookpagesObject!=null && bookpagesObject.getThumbPath()!=null){
                setPage(bookpagesObject.getTitle(),bookpagesObject.getThumbPath());
            }else if (childStoreBook!=null) {
                setPage(childStoreBook.getTitle(),childStoreBook.getCoverPage());
            }
            // Cleared first because addAllNpages only appends.
            nPages.clear();
            // Without pagesArray (enrichment pages only) page stays 0. page also stays 0 when no
            // entry matches, and the last matching index wins if a page number repeats.
            for (int i = 0; pagesArray != null && i < pagesArray.size(); i++) {
                curentpagenumberList.put(i,pagesArray.get(i));
                if (currentPageNumber.equals(pagesArray.get(i))) {
                    page = i;
                }

            }
            // Enrichment pages only matter when there is no pagesArray, but they are flattened in
            // either case.
            if (allNPages != null) {
                addAllNpages(allNPages);
            }

            // Cleared because addAllNpagesEle only appends.
            mpagesNArray.clear();
            if (pagesArray!=null && !pagesArray.isEmpty()){
                addAllNpagesEle(pagesArray);
            }

            webView_interaction.setVisibility(View.VISIBLE);

            // Loads the initial page before the counter is written; for index 2 of a five-page
            // array the counter reads "3 of 5".
            getPages(page);

            if (pagesArray!=null && !pagesArray.isEmpty()){
                pagenumber.setText((page +1)+ " of " + pagesArray.size());
            }
            else {
                pagenumber.setText((page +1)+ " of " + nPages.size());
            }
            // Only fullview shows the page counter and the next and back arrows; any other mode
            // hides navigation and keeps the settings button.
            if (presentationtype.equals("fullview")) {
                setButtonStatus();
                pagenumber.setVisibility(View.VISIBLE);
                actionBar.settings.setVisibility(View.GONE);;
            } else {
                pagenumber.setVisibility(View.GONE);
                next_layout.setVisibility(View.INVISIBLE);
                back_layout.setVisibility(View.INVISIBLE);
                actionBar.settings.setVisibility(View.VISIBLE);
            }
            // Reset after the first load, so a mind map created during that load gets the
            // orientation-based value, while later page loads and the JSON built in isPreviewReady
            // see "false".
            presentation = "false";
        }

        next_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Increment first, then undo if out of range: at the last of five pages, page
                // becomes 5, fails the bound check and returns to 4 without reloading.
                page++;
                if (pagesArray != null && pagesArray.size() > 0) {
                    if (page < pagesArray.size()) {
                        pagenumber.setText((page +1)+ "of" + pagesArray.size());
                        getPages(page);
                    } else {
                        page--;
                    }
                } else if (nPages != null && nPages.size() > 0) {
                    if (page < nPages.size()) {
                        pagenumber.setText((page +1)+ "of" + nPages.size());
                        getPages(page);
                    } else {
                        page--;
                    }
                }

               setButtonStatus();
                // Paused now and again 500 ms later; the Handler is created on the UI thread, so
                // the delayed pause also runs there.
                if (youTubePlay != null) {
                    youTubePlay.pause();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            youTubePlay.pause();

                        }
                    }, 500);
                }

            }
        });
        back_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Decrement first and restore on failure, the mirror of the next button.
                page--;
                // A step back is accepted if the index lies within either list.
                if (page >= 0 && ((pagesArray != null && page < pagesArray.size()) || (nPages != null && page < nPages.size()))) {
                    getPages(page);
                } else {
                    page++;
                }
                // The counter is rewritten even when the step was refused, so it always shows the
                // current index.
                if (pagesArray != null && !pagesArray.isEmpty()){
                    pagenumber.setText((page+1) +"of"+pagesArray.size());
                }
                else
                {
                    pagenumber.setText((page+1) +"of"+nPages.size());
                }

                setButtonStatus();
                if (youTubePlay != null) {
                    youTubePlay.pause();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            youTubePlay.pause();

                        }
                    }, 500);
                }
            }
        });

        // The activity itself is the gesture listener; all its gesture callbacks return false, so
        // only the double-tap listener below has an effect.
        gs = new GestureDetector(this);

        // Returning the detector's result, which the false callbacks keep false for most events,
        // leaves normal scrolling and clicking to the web views.
        webView_interaction.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return gs.onTouchEvent(ev);
            }
        });
        webView_interaction.lorrobex_web_editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
            return gs.onTouchEvent(ev);
            }
        });
        webView_interaction.lorrobex_web_preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
              return   gs.onTouchEvent(ev);
            }
        });
        gs.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // Returns false so the double tap is not treated as consumed.
                setActionbarVisibility();

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });
    }
    /**
     * Toggles between VISIBLE and GONE, and only in fullview; in any other mode a double tap does
     * nothing.
     */
    private void setActionbarVisibility() {
        if (presentationtype.equals("fullview")){
            if (actionBar.getVisibility()==View.VISIBLE){
                actionBar.setVisibility(View.GONE);
            }
            else {
                actionBar.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * The navigation index is not saved; restoring recomputes it from currentPageNumber, the page
     * the activity was opened on.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentBook",currentBook);
        outState.putBoolean("isEle",isEle);
        outState.putSerializable("bookpagesObject", bookpagesObject);
        outState.putString("bookType",bookType);
        outState.putString("currentPageNumber", currentPageNumber);
        outState.putString("presentationtype", presentationtype);
        outState.putSerializable("childStoreBook", childStoreBook);
    }

    /**
     * Repeats the first-launch setup from the saved values and then reloads the page at the
     * recomputed index.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentBook = (BookDataModel) savedInstanceState.getSerializable("currentBook");
        isEle=savedInstanceState.getBoolean("isEle");
        bookpagesObject = (NPage) savedInstanceState.getSerializable("bookpagesObject");
        bookType=savedInstanceState.getString("bookType");
        currentPageNumber = savedInstanceState.getString("currentPageNumber");
        presentationtype = savedInstanceState.getString("presentationtype");
        childStoreBook = (DocumentBook) savedInstanceState.getSerializable("childStoreBook");
        if (bookpagesObject!=null){
            allNPages = bookpagesObject.getEnrichmentPages();
        }
        if (currentBook != null) {
            pagesArray = currentBook.getPagesArray();
            pagesMap=currentBook.getPagesMap();
        }

        if (currentBook!=null){
            setPage(currentBook.getBookname(),"");
        }else if (bookpagesObject!=null && bookpagesObject.getThumbPath()!=null){
            setPage(bookpagesObject.getTitle(),bookpagesObject.getThumbPath());
        }else if (childStoreBook!=null) {
            setPage(childStoreBook.getTitle(),childStoreBook.getCoverPage());
        }

        for (int i = 0; pagesArray != null && i < pagesArray.size(); i++) {
            curentpagenumberList.put(i,pagesArray.get(i));
            if (currentPageNumber.equals(pagesArray.get(i))) {
                page = i;
            }
        }
        // The size check keeps nPages from being filled twice when it already holds pages.
        if (allNPages != null && nPages!=null && nPages.size()<=0) {
            addAllNpages(allNPages);
        }
        if (pagesArray!=null && !pagesArray.isEmpty()){
            addAllNpagesEle(pagesArray);
        }
        getPages(page);
    }

    /**
     * Pre-order depth-first flattening: a page A with children B (which has child C) and D yields
     * A, B, C, D. Each page's getChildren() must be non-null.
     */
    private void addAllNpages(ArrayList<NPage> allNPages) {

        for (int j = 0; j < allNPages.size(); j++) {
            nPages.add(allNPages.get(j));
            if (allNPages.get(j).getChildren().size() > 0) {
                addAllNpages(allNPages.get(j).getChildren());
            }
        }
    }
    /**
     * Requires pagesMap, which is set together with pagesArray. As a side effect it leaves
     * nPageData on the last page's entry; getPages overwrites it before use.
     */
    private void addAllNpagesEle(ArrayList<String> pages) {
        for (int i=0;i<pages.size();i++){
            String currentPageNumber=pages.get(i);
           nPageData=pagesMap.get(currentPageNumber);
            mpagesNArray.add(nPageData);
            if ( nPageData!=null && nPageData.getChildren()!=null) {
                addNpages(nPageData.getChildren());
            }
        }
    }
    /**
     * Same pre-order walk as addAllNpages, appending into mpagesNArray instead.
     */
    private void addNpages(ArrayList<NPage> pages) {
        for (int j = 0; j < pages.size(); j++) {
            mpagesNArray.add(pages.get(j));
            if(pages.get(j).getChildren().size()>0){
                addNpages(pages.get(j).getChildren());
            }
        }
    }
    /**
     * Every caller in this class passes the field page, so pg and page hold the same index here.
     */
    private void getPages(final int pg) {
        // runOnUiThread runs at once when already on the UI thread, so any audio in the preview
        // stops before the next page loads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopPlaying(webView_interaction.getPreviewWebView(),"");
            }
        });

        findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
        if (youTubePlay != null) {
            youTubePlay.pause();
        }
        // When a pagesArray exists, the page is looked up by its page number in pagesMap;
        // otherwise it is taken by position from the flattened nPages.
        if(pagesArray!=null && pagesMap!=null){
            if (pagesArray.size() > 0) {
                String currentPageNumber = pagesArray.get(pg);
                nPageData=pagesMap.get(currentPageNumber);
                loadSearchPages(nPageData,page);
            }
        }
        else {
            if (nPages.size() > 0) {
                nPageData = nPages.get(page);
                pageType=nPageData.getType();
                loadSearchPages(nPageData,page);
            }
        }



        // A new client replaces the old one on every page change; loadUrl is asynchronous, so this
        // client still receives onPageFinished for the load loadSearchPages just started.
        webView_interaction.webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                UserFunctions.dismissProgress();
                // Strips the Google Docs header, promotion bar and drive link from the loaded page
                webView_interaction.webView.addWebViewAction("(function(){var ele = document.getElementsByClassName('docs-ml-header-drive-link'); ele[0].remove();" +
                        "var promotionBar = document.getElementsByClassName('docs-ml-promotion'); promotionBar[0].parentElement.remove();" +
                        "var topBar = document.getElementsByClassName('docs-ml-header'); topBar[0].remove();" +
                        "}());");
            }
        });

    }
    /**
     * The title is set when non-null. The thumbnail comes only from childStoreBook: the local
     * cover under TARGET_BASE_DIR_PATH if that file exists and the cover path does not start with
     * "http", otherwise the server thumbnail URL.
     */
    public void setPage(String currentbookname, String bookPageObject) {
        if(currentbookname!=null) {
            actionBar.booktitle.setText(currentbookname);
        }

        String filepath = null;
        if (childStoreBook != null) {
            String coverPage =   childStoreBook.getCoverPage();
            if (new File(AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage()).exists() && !coverPage.startsWith("http")){
                filepath = AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage();
            }
            else filepath = childStoreBook.getServerThumbUrl();
        }

        // With no store book the model is null, and Glide shows the error drawable, here the store
        // image.
        Glide.with(this).load(childStoreBook!=null?filepath.trim():null).placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.book_imag);
    }
    /**
     * The nPages checks run after the pagesArray checks, so when both lists are non-empty the
     * nPages result decides next_layout. For three pages at index 2, next is hidden and back is
     * shown and focused; a single page hides both.
     */
    private void setButtonStatus() {
        try {
            if (page == 0) {
                back_layout.setVisibility(View.INVISIBLE);
            } else {
                back_layout.setVisibility(View.VISIBLE);
            }
            if (pagesArray != null && pagesArray.size() > 0) {
                if (page == pagesArray.size() - 1) {
                    next_layout.setVisibility(View.INVISIBLE);
                    back_layout.setVisibility(View.VISIBLE);
                    back_layout.requestFocus();
                } else {
                    next_layout.setVisibility(View.VISIBLE);
                }
                if (pagesArray.size() == 1) {
                    next_layout.setVisibility(View.INVISIBLE);
                    back_layout.setVisibility(View.INVISIBLE);
                }

            }
            if (nPages != null && nPages.size() > 0) {
                if (page == nPages.size() - 1) {
                    next_layout.setVisibility(View.INVISIBLE);
                    back_layout.setVisibility(View.VISIBLE);
                    back_layout.requestFocus();
                } else {
                    next_layout.setVisibility(View.VISIBLE);
                }
                if (nPages.size() == 1) {
                    next_layout.setVisibility(View.INVISIBLE);
                    back_layout.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Only button 0, back, is handled; any other index is ignored.
     */
    @Override
    public void actionBarListener(int button, View view) {
        switch (button) {
            case 0:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the reference, YouTube and status views first, then dispatches by page type: mind map,
     * web-hosted types, "Liquid" lessons (case-insensitive), and stored page content for any other
     * type.
     */
    private void loadSearchPages(NPage page,int page_no){


        if(page!=null) {
            pageReference.setVisibility(View.GONE);
            findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
            content_status.setVisibility(View.GONE);
            if (youTubePlay != null) {
                youTubePlay.pause();
            }
            if(page!=null && page.getType()!=null&& page.getType().equals("mindmap")){
                webView_interaction.setVisibility(View.INVISIBLE);
                    mindmaplayout.setVisibility(View.VISIBLE);

                // Cleared so pages do not stack in the container when moving between mind map
                // pages.
                if (mindmaplayout.getChildCount()>0){
                    mindmaplayout.removeAllViews();
                }
                UserFunctions.dismissProgress();
                DoubleTapCallback onTapCallback=new DoubleTapCallback() {
                    @Override
                    public void onDoubleTap(boolean isDoubleTap) {
                        if (isDoubleTap){
                            setActionbarVisibility();
                        }
                    }
                };
                // page_no reaches the mind map as a string; the double-tap callback keeps action
                // bar toggling working inside it.
                mindmaplayout.addView(createMindMapPage(page, String.valueOf(page_no), popuplayout, presentation,onTapCallback));
                mindmaplayout.refreshDrawableState();
                UserFunctions.dismissProgress();
            }

            else {
                mindmaplayout.setVisibility(View.GONE);
                webView_interaction.setVisibility(View.VISIBLE);
                findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
                if (page.getType() != null && (page.getType().equals("googleDocs") || page.getType().equals("spreadSheet") || page.getType().equals("presentation") || page.getType().equals("internet") || page.getType().equals("youtube") || page.getType().equals("googleCalender") ||page.getType().equals("googleMaps")))
                {
                    // The progress shown here is dismissed by the page-finished client set in
                    // getPages, or by youtubeVideoPlayer.
                    UserFunctions.updateProgress(this, "", "", true);
                    UserFunctions.setClickCancelAble();
                    webView_interaction.webView.onResume();
                    webView_interaction.lorrobex_web_preview.onPause();
                    webView_interaction.lorrobex_web_preview.setVisibility(View.GONE);
                    webView_interaction.setInvisibletoEditor();
                    webView_interaction.webView.setVisibility(View.VISIBLE);
                    // By operator precedence this branch takes every web type except internet and
                    // youtube, plus internet or youtube pages with neither url nor baseUrl. A
                    // youtube page with a url falls to the else branch; so does an internet page
                    // with an empty url and a set baseUrl, which then loads baseUrl.
                    if (!page.getType().equals("internet") && !page.getType().equals("youtube") || (page.getDescription().url==null || page.getDescription().url.equals(""))&&(page.getDescription().baseUrl==null || page.getDescription().baseUrl.isEmpty())) {
                        webView_interaction.webView.setVisibility(View.VISIBLE);
                        // url is preferred; baseUrl is used only when url is null or empty.
                        if(page.getDescription().url!=null && !page.getDescription().url.isEmpty()){
                            webView_interaction.webView.loadUrl(page.getDescription().url);
                        }else{
                            webView_interaction.webView.loadUrl(page.getDescription().baseUrl);
                        }
                    }

                    else {
                        UserFunctions.updateProgress(this, "", "", true);
                        UserFunctions.setClickCancelAble();
                        if(page.getType()!=null && page.getType().equals("youtube") && page.getDescription().url!=null && !page.getDescription().url.isEmpty()) {
                            webView_interaction.webView.setVisibility(View.GONE);
                            findViewById(R.id.youtube_player_view).setVisibility(View.VISIBLE);
                            // Only the video id goes to the player; initYouTubePlayerView reads
                            // the id again from nPageData once the player is ready.
                            String  videoId =Utils.getYoutubeVideoId(page.getDescription().url);
                            youtubeVideoPlayer(videoId);
                        }
                        else {
                            webView_interaction.webView.setVisibility(View.VISIBLE);
                            if(page.getDescription().url!=null && !page.getDescription().url.isEmpty()){
                                webView_interaction.webView.loadUrl(page.getDescription().url);
                            }else{
                                webView_interaction.webView.loadUrl(page.getDescription().baseUrl);
                            }
                        }
                    }
                }
                else if ("Liquid".equalsIgnoreCase(page.getType())){
                    loadWebViewElesson(page);
                }
                else {
                    // downloadstatus stays false when the page reference is null. An empty
                    // reference counts as available, and a non-empty one must appear in a
                    // non-empty availablebooks. Unavailable pages show content_status instead of
                    // the web view.
                    boolean downloadstatus = false;

                    pageReference.setVisibility(View.GONE);
                    String reference = page.getPageReference();
                    if (reference!=null) {
                        if (reference.equals("")) {
                            downloadstatus = true;
                        }
                        else if (availablebooks.size()>0){
                            downloadstatus = availablebooks.contains(reference);
                        }
                    }
                    if(downloadstatus){
                        // The preview view is resumed and the generic web view paused, so only the
                        // preview runs scripts.
                        webView_interaction.lorrobex_web_preview.onResume();
                        webView_interaction.webView.onPause();
                        webView_interaction.webView.setVisibility(View.GONE);
                        webView_interaction.setVisibility(View.VISIBLE);
                        webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
                        String pageData=null;

                        if (page.getContentDocId() != null && CouchbaseMain.getInstance(this).getmDatabase().getDocument(page.getContentDocId()) != null) {
                            // "pageData" may be stored either as a JSON string or as a map; a map
                            // is turned into a JSON string through mapToString.
                            if (CouchbaseMain.getInstance(this).getmDatabase().getDocument(page.getContentDocId()).toMap().get("pageData") instanceof String) {
                                pageData = (String) CouchbaseMain.getInstance(this).getmDatabase().getDocument(page.getContentDocId()).toMap().get("pageData");
                            } else {
                                HashMap pagedata = (HashMap) CouchbaseMain.getInstance(this).getmDatabase().getDocument(page.getContentDocId()).toMap().get("pageData");
                                try {
                                    pageData = mapToString(pagedata);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // On the first stored page, the preview HTML is loaded and the data
                            // read above is not used; isPreviewReady reads it again for nPageData
                            // once the preview signals it is ready. Later pages push their data
                            // directly.
                            if (!isPreviewLoaded){
                                UserFunctions.updateProgress(this, "", "", true);
                                UserFunctions.setClickCancelAble();
                                pageType=page.getType();

                                webView_interaction.loadDataViewPreview(AllConstantVariables.TARGET_PREVIEW);
                            }else {
                                pageType=page.getType();
                                webView_interaction.setPreviewPageData(getPageData(pageData,page));
                            }

                        } else
                            Toast.makeText(getBaseContext(), "no content id", Toast.LENGTH_SHORT).show();
                    }else{
                        webView_interaction.setVisibility(View.GONE);
                        content_status.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }


    /**
     * Touches on the player go to the same gesture detector, so a double tap still toggles the
     * action bar while a video is shown.
     */
    public void youtubeVideoPlayer(String videoId) {
        UserFunctions.dismissProgress();
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        youTubePlayerView.setVisibility(View.VISIBLE);
        youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
        youTubePlayerView.getPlayerUIController().showFullscreenButton(false);
        youTubePlayerView.enterFullScreen();

        youTubePlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return gs.onTouchEvent(ev);
            }
        });
        initYouTubePlayerView(youTubePlayerView, videoId);

    }

    private void initYouTubePlayerView(YouTubePlayerView youTubePlayerView, String videoId) {

        // Registering the view as a lifecycle observer lets the player library react to the
        // activity's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.initialize(player -> player.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady() {
                UserFunctions.dismissProgress();
                // The id comes from nPageData at ready time, not from the videoId argument, so it
                // follows whichever page is current when the player becomes ready.
                String videoId = Utils.getYoutubeVideoId(nPageData.getDescription().url);
                youTubePlay = player;
                if (nPageData != null && nPageData.getDescription()!=null)
                if (videoId!=null) {
                    loadVideo(player, videoId);
                }
            }
        }), true);

    }

    /**
     * cueVideo loads the video at 0 seconds without starting playback; the user starts it.
     */
    final void loadVideo(YouTubePlayer youTubePlayer, String videoId) {
        youTubePlayer.cueVideo(videoId, 0);
    }

    /**
     * Uses the org.json JSONObject(Map) constructor, so nested maps and lists become JSON objects
     * and arrays in the returned string.
     */
    private String mapToString(HashMap pageData) throws IOException {
        pageData.toString();

        JSONObject obj = new JSONObject(pageData);

        return obj.toString();
    }

    /**
     * Builds the JSON the preview web view expects. pageData defaults to dummy content when null
     * or "{}", and pageType is a constant chosen from bookType and whether the field pageType is
     * "duplicateAsPage". duplicationHtml is a path that is filled only for duplicates. Putting a
     * null value removes the key, so an unknown bookType leaves out pageType and duplicationHtml.
     */
    private JSONObject getPageData( String pageData, NPage page) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (pageData == null || (pageData != null && pageData.equals("{}"))) {
                pageData=UserFunctions.dummyPageContent("");
            }

            // The local pageType shadows the field; this.pageType is the stored page's type, while
            // the local holds the chosen constant.
            String pageType=null;
            String duplicationHtml=null;
            // If the field pageType is null while bookType matches, equals throws. The catch then
            // returns an object with none of the keys, because the puts come after.
            if (bookType.equals("pdf")) {
                if (this.pageType.equals("duplicateAsPage")) {
                    duplicationHtml=getHtmlPage();
                    pageType = AllConstantVariables.PDF_DUPLICATE;
                } else pageType = AllConstantVariables.PDF_BLANK;
            }
            else if(bookType.equals("ebe")){
                if (this.pageType.equals("duplicateAsPage")) {
                    pageType = AllConstantVariables.EBE_DUPLICATE;
                    duplicationHtml=getHtmlPage();
                } else
                    pageType = AllConstantVariables.EBE_BLANK;
            }
            else if(bookType.equals("ele")){
                if (this.pageType.equals("duplicateAsPage")) {
                    pageType = AllConstantVariables.ELE_DUPLICATE;
                    duplicationHtml=getHtmlPage();
                } else
                    pageType = AllConstantVariables.ELE_BLANK;
            }

            jsonObject.put("pageData", pageData);
            jsonObject.put("pageType", pageType);
            jsonObject.put("isPresentation",presentation);
            jsonObject.put("duplicationHtml",duplicationHtml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Same type mapping as getPageData, but defaults on an empty string rather than "{}", always
     * sends isPresentation "true" and sends no duplicationHtml.
     */
    private JSONObject getPageData2( String pageData, NPage page) {
        if (pageData == null || (pageData != null && pageData.isEmpty())) {
            pageData=UserFunctions.dummyPageContent("");
        }
        String pageType=null;
        JSONObject jsonObject = new JSONObject();
        try {
            if(bookType.equals("pdf")) {
                if (this.pageType.equals("duplicateAsPage")) {
                    String htmlPage=getHtmlPage();
                    pageType = AllConstantVariables.PDF_DUPLICATE;
                }
                else pageType = AllConstantVariables.PDF_BLANK;
            }
            else if(bookType.equals("ebe")){
                if (this.pageType.equals("duplicateAsPage")) {
                    pageType = AllConstantVariables.EBE_DUPLICATE;

                }
                else  pageType = AllConstantVariables.EBE_BLANK;
            }
            else if(bookType.equals("ele")){
                if (this.pageType.equals("duplicateAsPage")) {
                    pageType =  AllConstantVariables.ELE_DUPLICATE ;
                    String htmlPage=getHtmlPage();
                }
                else  pageType = AllConstantVariables.ELE_BLANK ;
            }

            jsonObject.put("pageData", pageData);
            jsonObject.put("pageType", pageType);
            jsonObject.put("isPresentation","true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Turns the page's absolute HTML path into one relative to the preview page. For
     * data/data/app.calronia.manahij/files/lorrobex/u1/b2/p3.html the result is
     * ../u1/b2/p3.html?v= followed by the current time in milliseconds. The time makes each
     * returned URL distinct.
     */
    private String getHtmlPage() {
        String localPath=getSelectedEnrichHtmlPage(nPageData);
        localPath=localPath.replace("data/data/app.calronia.manahij/files/lorrobex/","");
        String fillerPath="../"+localPath;

        return fillerPath+"?v="+System.currentTimeMillis();
    }

    /**
     * Shows a lesson page in the preview web view. A page with a non-empty URL is loaded directly;
     * a page with an empty URL is replaced by its first child, recursively, so an empty page with
     * children C1 and C2 loads C1, or C1's first child if C1 is empty too. getUrl() must be
     * non-null, and childStoreBook is needed for local paths.
     */
    public void loadWebViewElesson(NPage page) {
        String filePath = null;

        webView_interaction.webView.onPause();
        mindmaplayout.setVisibility(View.GONE);
        findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
        webView_interaction.webView.setVisibility(View.GONE);
        webView_interaction.setVisibility(View.VISIBLE);

        // Inside this branch the URL is non-empty, so the preview view ends up visible.
        if (page.getDescription()!=null && !page.getDescription().getUrl().isEmpty()) {
            webView_interaction.setInvisibletoEditor();
            if (page.getDescription().getUrl().equals("")){
                webView_interaction.lorrobex_web_preview.setVisibility(View.INVISIBLE);
            }
            else {
                webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
            }

            String baseUrl;
            // A URL containing "http" is loaded remotely; otherwise it is resolved under the
            // book's folder, named by the store book id.
            if (page.getDescription().getUrl().contains("http")) {
                baseUrl = page.getDescription().getUrl();
            } else {
                baseUrl = "file:///" + AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/" + page.getDescription().getUrl();
            }
            webView_interaction.lorrobex_web_preview.setWebViewClient(new WebViewClient());

            String htmlcontent = null;
            filePath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/" + page.getDescription().getUrl();
            if (!page.getDescription().getUrl().equals("")) {
                File f = new File(filePath);
                // The local file is decrypted in memory and loaded with loadDataWithBaseURL, so
                // its relative resources still resolve against the book folder.
                htmlcontent = UserFunctions.decryptFileEncodetFile(f);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                String ijstVersion = sp.getString(AllConstantVariables.IJSTversion, "");
                if (ijstVersion.contains(".zip"))
                    ijstVersion.replace(".zip", "");

            }
            // Lets lesson media autoplay without a tap.
            setAudioEnable(webView_interaction.lorrobex_web_preview);
            if (!page.getDescription().getUrl().equals("")){
                if (page.getDescription().getUrl().contains("http")) {
                    webView_interaction.lorrobex_web_preview.loadUrl(baseUrl);
                }
                else webView_interaction.lorrobex_web_preview.loadDataWithBaseURL(baseUrl,htmlcontent,"text/html","utf-8",null);
            }

            // This client replaces the one set earlier in the method and dismisses the progress
            // when the lesson finishes loading.
            webView_interaction.lorrobex_web_preview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(  WebView view, String url) {
                    UserFunctions.dismissProgress();
                }
            });
            webView_interaction.lorrobex_web_preview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });
        } else {
            if (page.getChildren() != null && page.getChildren().size() > 0) {
                NPage currentPage = page.getChildren().get(0);
                loadWebViewElesson(currentPage);
            }
            // Also runs after the recursive child load returns, and when there are no children to
            // fall back to.
            UserFunctions.dismissProgress();
        }
    }

    /**
     * Returning true from onConsoleMessage marks each console message as handled, so the WebView
     * does not log it.
     */
    class CustomWebChromeClient extends WebChromeClient {
        private static final String TAG = "CustomWebChromeClient";

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return true;
        }

    }

    /**
     * setMediaPlaybackRequiresUserGesture exists from API 17; catching Error also covers a
     * NoSuchMethodError on a device without it.
     */
    @SuppressLint("NewApi")
    @Override
	public void setAudioEnable(WebView webview) {
		try{
			if (Build.VERSION.SDK_INT >= 17) {
				webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}
		}catch(Error e){
			e.printStackTrace();
		}
	}

    @Override
    public void onDismissPopup() {


    }

    /**
     * WebView methods must be called on the UI thread, so the call is posted there.
     */
    @Override
    public void sendBrowserCall(final String jsonObject) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendBrowserCallfromWeb(jsonObject, null);
            }
        });
    }


    @Override
    public void getCardObject(JSONObject cardJson) {

    }

    @Override
    public void sendBookObject(String currentBook) {

    }


    /**
     * Dismisses the loading progress and makes the preview visible once its cards have loaded.
     */
    @Override
    public void sendCardsLoadComplete(String message) {
        UserFunctions.dismissProgress();
        webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
    }

    @Override
    public void learningPathStatus(String message) {

    }

    @Override
    public void sendDeleteCard(String cardId) {

    }

    @Override
    public void sendLpAppInfo() {

    }


    @Override
    public void showStatusMessage(String message) {

    }

    @Override
    public void sendLivePreviewState(String livePreviewState) {

    }

    @Override
    public void onResetStage(String resetState) {

    }

    @Override
    public void setCardProperties(JSONObject object) {

    }

    @Override
    public void resetSelectedCards(boolean isSelect) {

    }

    @Override
    public void duplicatePage(String path, final AddChildren.AddChild addChild, final int position, final PopupDetails popupDetails, NPage parentEnrichment, NPage childEnrichment,boolean isParent) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void sendCardObject(JSONObject cardObject) {

    }

    @Override
    public void updatingTabDetails(Description description, AddChildren.AddChild addChild, int position, NPage parentPage, PopupDetails popupDetails, NPage page, int isPage, String domain, boolean isFolder,QMBTab qmbTab) {

    }

    @Override
    public void sendCardProperties(JSONObject cardProperties) {

    }

    @Override
    public void createTab(Description description, AddChildren.AddChild addChild, int position, NPage parentPage, PopupDetails popupDetails, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String pageNumber, boolean asPage) {

    }

    @Override
    public void onEnrichmentAsPresentation(NPage npage, PopupMainLayout popupMainLayout) {

    }

    @Override
    public void onClickPopupView(PopUpView popUpView, View v) {

    }

    @Override
    public void sendPageSave(String pageContent, boolean isFirstSave) {

    }

    /**
     * A null player is skipped, but the container is still made visible.
     */
    @Override
    public void setMindmapPlayer(MindMapPlayer mindMapPlayer) {
        if (mindMapPlayer!=null)
             mindmaplayout.addView(mindMapPlayer);
        mindmaplayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets nPageData before loading so isPreviewReady and the YouTube listener use the selected
     * page. The navigation index is not changed, so next and back continue from the previous
     * index.
     */
    @Override
    public void elessonPageSelect(NPage nPage,int position) {
        nPagePreview=nPage;
    nPageData=nPage;
        loadSearchPages(nPage,position);

    }

    /**
     * Called when the preview page is ready to take data; reads "pageData" for nPageData the same
     * way loadSearchPages does. A failed map conversion sends an empty string, which getPageData
     * does not replace, because it only replaces null or "{}". nPageData must be non-null.
     */
    @Override
    public void isPreviewReady(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (nPageData.getContentDocId() != null && CouchbaseMain.getInstance(PreviewActivity.this).getmDatabase().getDocument(nPageData.getContentDocId()) != null) {
                    String pageData = null;
                    if (CouchbaseMain.getInstance(PreviewActivity.this).getmDatabase().getDocument(nPageData.getContentDocId()).toMap().get("pageData") instanceof String) {
                        pageData = (String) CouchbaseMain.getInstance(PreviewActivity.this).getmDatabase().getDocument(nPageData.getContentDocId()).toMap().get("pageData");
                    } else {
                        HashMap pagedata = (HashMap) CouchbaseMain.getInstance(PreviewActivity.this).getmDatabase().getDocument(nPageData.getContentDocId()).toMap().get("pageData");
                        try {
                            pageData = mapToString(pagedata);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pageData = "";
                        }
                        Log.e("PREViewReady", "REady" + pageData);
                    }
                    webView_interaction.setPreviewPageData(getPageData(pageData,nPageData));

                }

            }
        });
        // Set on the calling thread, before the posted runnable has run when called off the UI
        // thread. From here on, loadSearchPages pushes data directly instead of reloading the
        // preview.
        isPreviewLoaded=true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    /**
     * Builds the preview HTML in memory by filling placeholders in the decrypted index file. The
     * base URL chooses the editor or preview folder by whether the path contains "LorrobexEditor".
     */
    public void loadDataView1(final String filePath, String pageData_string, NPage page) {
        if (pageData_string == null || (pageData_string != null && pageData_string.isEmpty())) {
            pageData_string=UserFunctions.dummyPageContent("");
        }

        webView_interaction.lorrobex_web_preview.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        String baseUrl;
        if (filePath.contains("LorrobexEditor")){
            baseUrl = "file:///" + AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexEditor/";
        }
        else baseUrl = "file:///" + AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexPreview/";

        File f = new File(filePath);
        String indexHTML = UserFunctions.decryptFile(f);
        // The check includes the semicolon but the replacement does not, so "var npagedata;"
        // becomes "var pageData =<json>;" and keeps its semicolon.
        if (indexHTML.contains("var npagedata;")) {
            indexHTML = indexHTML.replace("var npagedata", "var pageData =" + pageData_string);
        }
        // The type placeholder is filled only when the field pageType is set; an unknown bookType
        // writes the literal null into the quoted string.
        if (indexHTML.contains("var npagetype;")) {

            String pageType2=null;
           if (pageType!=null){
            if (bookType.equals("pdf")){
                if (pageType.equals("duplicateAsPage")) {
                    // Only pdf duplicates inline the enrichment page's decrypted HTML, and only
                    // where the "<!--htmlContent-->" marker exists.
                    String htmlPage=UserFunctions.decryptFile(new File(getSelectedEnrichHtmlPage(page)));
                    if ( indexHTML.contains("<!--htmlContent-->"))
                    indexHTML=indexHTML.replace("<!--htmlContent-->",htmlPage);
                    pageType2 = AllConstantVariables.PDF_DUPLICATE;
                }
                else pageType2 = AllConstantVariables.PDF_BLANK;
            }
            else if(bookType.equals("ebe")){
                if (pageType.equals("duplicateAsPage")) {
                    pageType2 = AllConstantVariables.EBE_DUPLICATE;
                }
                else  pageType2 = AllConstantVariables.EBE_BLANK;
            }
            else if(bookType.equals("ele")){
                if (pageType.equals("duplicateAsPage")) {
                    pageType2 =  AllConstantVariables.ELE_DUPLICATE ;
                }
                else  pageType2 = AllConstantVariables.ELE_BLANK ;
            }
            indexHTML = indexHTML.replace("var npagetype", "var pageType =\"" + pageType2 + "\"");
        }
        }
        // The presentation value is written only when it is not "false"; otherwise the declaration
        // is left unassigned.
        if (!presentation.equals("false")){
        if (indexHTML.contains("var isPresentation")) {

            indexHTML = indexHTML.replace("var isPresentation", "var isPresentation =\"" + presentation + "\"");
        }
        }
        // This is a static, process-wide switch; it enables remote debugging for every WebView in
        // the app, not just this one, in debuggable builds only.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }

    /**
     * Path layout is TARGET_BASE_DIR_PATH, then user, book id and page id plus ".html": user u1,
     * book b2 and page p3 give <base>u1/b2/p3.html. Requires childStoreBook.
     */
    public String getSelectedEnrichHtmlPage(NPage clickedPage) {
        return AllConstantVariables.TARGET_BASE_DIR_PATH + couchbaseMain.getUser() + "/" + childStoreBook.getbId() + "/" +
                clickedPage.getId() + ".html";
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onUndoStackEmpty(String isEmpty) {

    }

    @Override
    public void onRedoStackEmpty(String isEmpty) {

    }

    @Override
    public void isEditorReady(String s) {

    }

    @Override
    public void sendInitClick(String s) {

    }

    @Override
    public void saveEleDraw(NPage nPage) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBottomBarClick(String tag, int position) {

    }

    /**
     * The JSON's "webview" field picks the view: "preview" plays in the preview and anything else
     * in the editor. A missing field throws JSONException, which is caught, so nothing plays.
     */
    @Override
    public void sendAudioCard(final String audioCardJsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(audioCardJsonString);
                    if (object.getString("webview").equals("preview")) {

                        playAudio(audioCardJsonString,webView_interaction.getPreviewWebView() );
                    } else {
                        playAudio(audioCardJsonString,webView_interaction.getEditorWebView());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Stops audio in the preview view only, whatever view started it.
     */
    @Override
    public void stopPlayingAudio(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopPlaying(webView_interaction.getPreviewWebView(),"");
            }
        });
    }

    /**
     * Stops audio and tears down the web view interaction before finishing. In fullview it returns
     * the page number at the current index, which is null when the activity was opened without a
     * pagesArray, since curentpagenumberList is then empty.
     */
    @Override
    public void onBackPressed() {
        stopPlaying(webView_interaction.lorrobex_web_preview,"");
        webView_interaction.resetStaeg();
        webView_interaction.setonPause();
        webView_interaction.setonDestroy();
        Intent intent = new Intent();
        if (presentationtype.equals("fullview")) {
            intent.putExtra("presentation", "false");
            intent.putExtra("currentPageNumber", curentpagenumberList.get(page));
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }
    /**
     * The web view interaction is paused again here; onBackPressed has already paused and
     * destroyed it when leaving by back.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView_interaction.setonPause();
    }

}
