/*
 * Shows a book's pages, or one page's enrichments, one at a time in a full-screen viewer. Each
 * page is rendered as a mind map, a web page, an embedded video, a decrypted local lesson page or
 * the editor preview template. onCreate reads the book, page and mode from the launching Intent
 * and flattens the page trees into nPages (enrichments) or mpagesNArray (lesson pages in
 * "fullview" mode), with page_2 as the index into whichever list is active. getPages and
 * loadSearchPages render the page at that index, while the back and next buttons move page_2 and
 * call setButtonStatus, pausing any video on the way. Closing hands the current mode, and in
 * fullview the page id, back to the caller as the activity result, and it can also announce the
 * exit on the sharing channel during a call.
 */
package app.calronia.manahij;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.calronia.manahij.book.LayerDrawing;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.interfaces.MapCallbacks;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.BookinfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.elesson.DrawerViewRec;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.mindmap.BookMindMap;
import app.calronia.manahij.mindmap.MindMapPlayer;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.treeview.ElessonNavigationView;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdf.SaveEleDraw;
import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.NPage;
import page.ShelfTypes;

/**
 * Implements many listener and callback interfaces for the web views, popups, mind map and
 * gestures. Those whose bodies below are empty ignore their events in this viewer.
 */
public class PreviewActivityLandScape extends LorrobexActivity implements WebViewCallBack, SearchListener, ActionbarListener, InfoCallBack, MapCallbacks, GestureDetector.OnGestureListener, ElessonPageselect, PopupListener, SaveEleDraw {

    /**
     * Enrichment tree of the page passed as "currentPage". It stays null when that extra is
     * absent, and it is both the source of nPages and the data handed to the slide menu.
     */
    ArrayList<NPage> allNPages=null;
    /**
     * Depth-first, parent-first flattening of allNPages. page_2 indexes this list whenever
     * pagesArray is null or the lesson list is empty.
     */
    ArrayList<NPage> nPages=new ArrayList<>();
    NPage nPagePreview;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    DisplayMetrics metrics;
    /**
     * Maps page id to page for currentBook, so the ordered ids in pagesArray can be resolved into
     * pages.
     */
    HashMap<String, NPage> pagesMap;
    /**
     * Lesson pages in pagesArray order, each followed by its descendants. page_2 indexes this list
     * in "fullview" mode.
     */
    ArrayList<NPage> mpagesNArray=new ArrayList<>();
    /**
     * Maps a list index to the page id at that index, filled while the starting page is searched
     * for in onCreate.
     */
    HashMap<Integer,String> curentpagenumberList=new HashMap<>();
    @BindView(R.id.content_layout)
    RelativeLayout content_layout;
    @BindView(R.id.content_status)
    RelativeLayout content_status;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    /**
     * Zero-based index of the shown page in the active list. The label shows page_2 + 1, so index
     * 0 of 4 pages reads "1of4".
     */
    int page_2 = 0;
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;
    @BindView(R.id.next_layout)
    RelativeLayout next_layout;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    RelativeLayout mindmaplayout;
    @BindView(R.id.main_drawing_view)// Drawing Elements for insert elessons
            LayerDrawing mainDrawingView;
    @BindView(R.id.pagenumber_Preview)
    TextView pagenumber;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.slidemenu)
    PopupMainLayout slideMenuLayout;
    DrawerViewRec drawerViewEle;
    private GestureDetectorCompat mDetector;
    BookDataModel bookdetails;
    private CouchbaseMain couchbaseMain;
    NPage prevNpage;
    private GestureDetector mDetectorr;
    MPEbag pageNode;
    BookDataModel currentBook;
    boolean isEle;
    /**
     * Page currently on screen, set by getPages and elessonPageSelect. The video ready callback,
     * isPreviewReady, getHtmlPage and closeFullView read it later.
     */
    NPage bookpagesObject,nPageData;
    /**
     * Type of the page last rendered. getPageData compares it with "duplicateAsPage" to choose the
     * duplicate or the blank template type.
     */
    String bookType = "",pageType;
    private boolean hasChilds;
    /**
     * Id of the lesson page to open first in "fullview" mode.
     */
    String currentPageNumber;
    /**
     * BOOK_DIR_PATH plus the store book id and a slash. Relative liquid page URLs are resolved
     * against it.
     */
    String currentbookDirectoryPath;
    ArrayList<String> pagesArray;
    /**
     * Id of the enrichment to open first when not in "fullview" mode.
     */
    String lastopenedEnrichment;
    private int currentDisplayedPageNo;
    private static final String TAG_MAP_FRAGMENT = "map_fragment";
    /**
     * The value "fullview" selects lesson-page browsing with the page counter; any other value
     * selects enrichment mode with the settings menu.
     */
    String presentationtype ="";
    AndroidTreeView tView=null;
    DocumentBook childStoreBook;
    TreeLibNode root;
    Properties properties;
    /**
     * "true" or "false" as text, chosen with the orientation in onCreate. It is passed into the
     * mind map, into page data and into template text.
     */
    String presentation="true";
    /**
     * One detector shared by the three web views and the video view. Its own gesture callbacks all
     * return false, so only the double-tap listener attached in onCreate acts.
     */
    private GestureDetector gs = null;
    /**
     * Stays false until the preview template reports ready through isPreviewReady. Until then
     * loadSearchPages loads the template; after that it pushes page data into the loaded template.
     */
    public boolean isPreviewLoaded=false;
    /**
     * Player handed over in the ready callback. Every page change pauses it.
     */
    YouTubePlayer youTubePlay;
    ProgressBar currentProgress;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This database instance is used later for the user folder name and for reference-book
        // lookups.
        couchbaseMain = CouchbaseMain.getInstance(this);
        // Runs on the thread pool executor, so the task proceeds in parallel with the layout setup
        // below instead of queuing behind other tasks.
        new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        setContentView(R.layout.ebe_fullscreen);

        // Must follow setContentView, because the @BindView fields resolve against the inflated
        // layout. Every use of actionBar and the bound layouts below depends on this call.
        ButterKnife.bind(this);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        actionBar.search_actionbar.setVisibility(View.GONE);
        isEle = getIntent().getExtras().getBoolean("isELE");
        // A TV is always landscape and keeps presentation at its initial "true". Otherwise a
        // lesson ("isELE" true) is landscape with "true", and anything else is portrait with
        // "false".
        if (UserFunctions.isCurrentTv(PreviewActivityLandScape.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (isEle) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            presentation = "true";
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            presentation = "false";
        }
        actionBar.settings.setText(getResources().getString(R.string.setting_icon));
        actionBar.settings.setTextColor(getResources().getColor(R.color.text_color));
        actionBar.settings.setTextSize(20);
        actionBar.settings.setPadding(8, 8, 15, 8);
        actionBar.settings.setVisibility(View.VISIBLE);
        mindmaplayout = (RelativeLayout) this.findViewById(R.id.mindmaplayout);
        currentProgress = (ProgressBar) findViewById(R.id.progressBar);
        currentProgress.setVisibility(View.GONE);
        mainDrawingView.setVisibility(View.VISIBLE);
        // Setup runs only on a fresh start. On recreation onRestoreInstanceState, which is called
        // after onCreate, rebuilds the page lists from the saved state instead.
        if (savedInstanceState == null) {

            currentBook = (BookDataModel) getIntent().getSerializableExtra("BookData");
            bookdetails = (BookDataModel) getIntent().getSerializableExtra("BookDataObj");
            childStoreBook=(DocumentBook) getIntent().getSerializableExtra("childStoreBook");
            // The "childStoreBook" extra is dereferenced without a check, so it must be present.
            // For example, book id "b7" gives BOOK_DIR_PATH + "b7/".
            currentbookDirectoryPath = AllConstantVariables.BOOK_DIR_PATH+childStoreBook.getbId()+"/";
            bookpagesObject = (NPage) getIntent().getSerializableExtra("currentPage");
            bookType = (String) getIntent().getSerializableExtra("bookType");
            this.presentationtype = (String) getIntent().getSerializableExtra("presentation");
            currentPageNumber = (String) getIntent().getSerializableExtra("currentPageNumber");
            lastopenedEnrichment = (String) getIntent().getSerializableExtra("lastOpenedEnrichment");

            // The web view bridge and settings are prepared before any page load that getPages
            // triggers below.
            webView_interaction.setJavaInterface();
            webView_interaction.setSettings();
            if (bookpagesObject != null) {
                allNPages = bookpagesObject.getEnrichmentPages();
            }
            if(currentBook!=null){
                pagesArray= currentBook.getPagesArray();
                pagesMap= currentBook.getPagesMap();
            }

            // The title comes from the book name first, then from a page that has a thumbnail,
            // then from the store book. setPage loads the store book cover in every case where
            // childStoreBook is set.
            if(currentBook!=null){
                setPage(currentBook.getBookname(),"");
            }else if (bookpagesObject != null && bookpagesObject.getThumbPath() != null) {
                setPage(bookpagesObject.getTitle(), bookpagesObject.getThumbPath());
            }else if(childStoreBook!=null){
                setPage(childStoreBook.getTitle(),childStoreBook.getCoverPage());
            }
            // Both lists are cleared before they are refilled, so each one holds a single
            // flattened copy.
            nPages.clear();
            if (allNPages != null) {
                addAllNpages(allNPages); //Pages with subchildren
            }
            mpagesNArray.clear();
            if(pagesArray!=null&& !pagesArray.isEmpty()){
                addAllNpagesEle(pagesArray); //Ele pages
            }

            webView_interaction.setVisibility(View.VISIBLE);

            // In fullview the starting index is the position of currentPageNumber in mpagesNArray.
            // If the id repeats, the last match wins; if it is missing, page_2 stays 0.
            if (presentationtype != null && presentationtype.equals("fullview")) {

                for (int i = 0; i< mpagesNArray.size(); i++){
                    curentpagenumberList.put(i, mpagesNArray.get(i).getId());
                    if (currentPageNumber != null) {
                        if (currentPageNumber.equals(mpagesNArray.get(i).getId())) {
                            page_2=i;
                        }
                    }

                }
                setButtonStatus();
                pagenumber.setVisibility(View.VISIBLE);
                actionBar.settings.setVisibility(View.GONE);

            } else {
                // Enrichment mode: the page's mind map is parsed into pageNode and the starting
                // index is found from lastopenedEnrichment. nPages must be non-empty, because
                // get(page_2) reads index 0 or more.
                pageNode = new BookMindMap(null, childStoreBook, PreviewActivityLandScape.this).parsePageMindMap(bookpagesObject);

                if (lastopenedEnrichment != null) {
                    for (int i = 0; i < nPages.size(); i++) {
                        curentpagenumberList.put(i, nPages.get(i).getId());
                        if (lastopenedEnrichment.equals(nPages.get(i).getId())) {
                            page_2 = i;
                        }
                    }
                }
                nPageData = nPages.get(page_2);
                pagenumber.setVisibility(View.GONE);
                next_layout.setVisibility(View.INVISIBLE);
                back_layout.setVisibility(View.INVISIBLE);
                actionBar.settings.setVisibility(View.VISIBLE);
            }
            eleminatePages();
            // Renders the page at page_2, then the label below uses the lesson list when it has
            // entries and nPages otherwise. For example, page_2 = 2 with 5 pages reads "3of5".
            getPages(page_2);
            if(mpagesNArray !=null&&!mpagesNArray.isEmpty()){
                pagenumber.setText(page_2+1+"of"+mpagesNArray.size());
            }else{
                pagenumber.setText(page_2+1+"of"+nPages.size());
            }
            // The slide menu is built only once a page with an id is selected, because
            // initialiZeMenu passes that id to the drawer.
            if(nPageData!=null&&nPageData.getId()!=null){
                initialiZeMenu();
            }
        }
        // The navigation listeners are attached whether or not the activity was recreated.
        next_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextPage(true);
            }
        });

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements first and then validates: the step is accepted if the index is
                // non-negative and below the size of the lesson list (when pagesArray is set) or
                // of nPages. Otherwise it is undone, so from index 0 the step to -1 is reverted to
                // 0.
                page_2--;
                if (page_2 >= 0 && ((pagesArray!=null&&page_2 < mpagesNArray.size()) || (nPages!=null&&page_2 < nPages.size()))) {
                    getPages(page_2);
                } else {
                    page_2++;
                }

                if(!mpagesNArray.isEmpty()){
                    pagenumber.setText(page_2+1+"of"+mpagesNArray.size());
                }else{
                    pagenumber.setText(page_2+1+"of"+nPages.size());
                }
                setButtonStatus();
                // The video is paused at once and again 300 ms later. The second pause also stops
                // playback that begins within that delay.
                if(youTubePlay!=null){
                    youTubePlay.pause();
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    youTubePlay.pause();
                                }
                            },
                            300);
                }
            }
        });

        // Builds the navigation tree from nPages, which was filled above on a fresh start.
        root = TreeLibNode.root();
        addTreeViewForPresentation();

        // The activity itself is the gesture listener here, and its gesture methods all return
        // false. Returning false from onDown lets each web view still handle scrolling and clicks,
        // because the touch listeners pass this result on.
        gs = new GestureDetector(this);


        // Each web view forwards its touches to the shared detector so that a double tap is seen
        // on whichever view is showing.
        webView_interaction.webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gs.onTouchEvent(event);
            }
        });
        webView_interaction.lorrobex_web_preview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gs.onTouchEvent(event);
            }
        });
        webView_interaction.lorrobex_web_editor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gs.onTouchEvent(event);
            }
        });

        gs.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // Returns false so that the double tap is not reported as consumed.
                setActionbarVisibility();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        mDetectorr = new GestureDetector(this, new MyGestureListener());

    }

    /**
     * Advances and validates like the back button, but checks the lesson list when pagesArray is
     * set and that list is non-empty, and nPages otherwise. At the last of 5 pages, page_2 goes to
     * 5, fails the bound and returns to 4, and the label is left unchanged.
     */
    private void goToNextPage(boolean next_page) {
        page_2++;
        if(pagesArray!=null&&mpagesNArray.size()>0){
            if (page_2 < mpagesNArray.size()) {
                pagenumber.setText(page_2+1+"of"+mpagesNArray.size());
                getPages(page_2);
            } else {
                page_2--;
            }
        }else if(nPages!=null&&nPages.size()>0) {
            if (page_2 < nPages.size()) {
                pagenumber.setText(page_2+1+"of"+nPages.size());
                getPages(page_2);
            } else {
                page_2--;
            }
        }
        setButtonStatus();
        if(youTubePlay!=null){
            youTubePlay.pause();
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            youTubePlay.pause();
                        }
                    },
                    300);
        }
    }

    /**
     * Only fullview mode reacts, switching the action bar between VISIBLE and GONE. In enrichment
     * mode a double tap has no effect.
     */
    private void setActionbarVisibility() {
        if(presentationtype.equals("fullview")){
            if(actionBar.getVisibility()==View.VISIBLE){
                actionBar.setVisibility(View.GONE);
            }else{
                actionBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Stores the book, mode flag, page object, book type and starting page id. The flattened lists
     * and page_2 are not stored; onRestoreInstanceState rebuilds the lists from these values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentBook",currentBook);
        outState.putBoolean("isEle",isEle);
        outState.putSerializable("bookpagesObject",bookpagesObject);
        outState.putString("bookType",bookType);
        outState.putString("currentPageNumber",currentPageNumber);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the fields in the same order as onCreate's fresh-start path. On the new
        // instance page_2 is back at its initial 0, so the first page of the rebuilt list is
        // shown.
        currentBook = (BookDataModel) savedInstanceState.getSerializable("currentBook");
        isEle = savedInstanceState.getBoolean("isEle");
        bookpagesObject = (NPage) savedInstanceState.getSerializable("bookpagesObject");
        bookType = savedInstanceState.getString("bookType");
        currentPageNumber = savedInstanceState.getString("currentPageNumber");
        if(bookpagesObject!=null){
            allNPages=bookpagesObject.getEnrichmentPages();
        }
        if(currentBook!=null){
            pagesArray= currentBook.getPagesArray();
            pagesMap= currentBook.getPagesMap();
        }
        if(currentBook!=null){
            setPage(currentBook.getBookname(),"");
        }else if (bookpagesObject != null && bookpagesObject.getThumbPath() != null) {
            setPage(bookpagesObject.getTitle(), bookpagesObject.getThumbPath());
        }else if(childStoreBook!=null){
            setPage(childStoreBook.getTitle(),childStoreBook.getCoverPage());
        }
        // Adds the enrichments only when nPages is still empty, which prevents a second copy of
        // every page.
        if(allNPages!=null&&nPages!=null&&nPages.size()<=0){
            addAllNpages(allNPages);
        }
        if(pagesArray!=null&& !pagesArray.isEmpty()){
            addAllNpagesEle(pagesArray);
        }
        getPages(page_2);
    }

    /**
     * Every entry of nPages becomes a top-level node labelled with its list index, and its
     * children are nested under it by addSubChild. Because nPages is already flattened, a child
     * page also gets a top-level node of its own.
     */
    private void addTreeViewForPresentation() {
        root = TreeLibNode.root();

        if(nPages!=null){
            if(nPages!=null&&!nPages.isEmpty()){
                for (int i = 0; i < nPages.size(); i++) {
                    NPage page = nPages.get(i);
                    if (page != null) {
                        TreeLibNode n = new TreeLibNode(new ElessonNavigationView.IconTreeItem(i + "", page)).setViewHolder(new ElessonNavigationView(this));
                        if (page.getChildren() != null && page.getChildren().size() > 0) {
                            addSubChild(n, page.getChildren());
                        }
                        root.addChild(n);
                    }
                }
            }}
        tView   = new AndroidTreeView(PreviewActivityLandScape.this, root);

    }

    /**
     * Recursive, depth-first. Child nodes are labelled with the page id instead of an index, and
     * null children are skipped together with their subtrees.
     */
    private void addSubChild(TreeLibNode parent, ArrayList<NPage> childPages) {
        for (NPage childPage : childPages) {
            if (childPage != null) {
                TreeLibNode n = new TreeLibNode(new ElessonNavigationView.IconTreeItem(childPage.getId(), childPage)).setViewHolder(new ElessonNavigationView(this));
                parent.addChild(n);
                if (childPage.getChildren() != null && childPage.getChildren().size() > 0) {
                    addSubChild(n, childPage.getChildren());
                }
            }
        }
    }
    /**
     * Appends in preorder: [A with children A1 and A2, then B] yields A, A1, A2, B. Each page's
     * child list must be non-null, because its size is read.
     */
    private void addAllNpages(ArrayList<NPage> allNPages) {
        for(int i=0;i<allNPages.size();i++){
            nPages.add(allNPages.get(i));
            if(allNPages.get(i).getChildren().size()>0){
                addAllNpages(allNPages.get(i).getChildren());
            }
       }

    }

    /**
     * Ids missing from pagesMap are skipped together with their children. A "Liquid" page
     * (case-insensitive) is listed only when it has a description with a non-empty url, but its
     * children are added either way.
     */
    private void addAllNpagesEle(ArrayList<String> pagesArray) {
        for(int i = 0;i<pagesArray.size();i++){
            String pageId=pagesArray.get(i);
            NPage pagedata=pagesMap.get(pageId);
            if(pagedata==null){
                continue;
            }
            if("Liquid".equalsIgnoreCase(pagedata.getType())){
                if(pagedata.getDescription()!=null&&!pagedata.getDescription().getUrl().isEmpty()) {
                    mpagesNArray.add(pagedata);
                }
            }else {
             mpagesNArray.add(pagedata);
            }
            addNpages(pagedata.getChildren());

        }
    }
    /**
     * Same preorder append as addAllNpages, but into mpagesNArray and without the "Liquid" filter.
     */
    private void addNpages(ArrayList<NPage> allNPages) {
        for(int i=0;i<allNPages.size();i++) {
            mpagesNArray.add(allNPages.get(i));
            if(allNPages.get(i).getChildren().size()>0){
                addNpages(allNPages.get(i).getChildren());
            }
        }
    }

    /**
     * Stops preview audio, hides and pauses the video, then renders the entry at page_2. With
     * pagesArray and pagesMap set it renders from the lesson list, and only in fullview mode;
     * otherwise it renders from nPages.
     */
    private void getPages(int p) {
        stopPlaying(webView_interaction.getPreviewWebView(),"");
        findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
        if(youTubePlay!=null){
            youTubePlay.pause();
        }
        if(pagesArray!=null&&pagesMap!=null){
            if (mpagesNArray.size() > 0) {
                if(presentationtype.equals("fullview")){
                    nPageData = mpagesNArray.get(page_2);
                    pageType=nPageData.getType();
                    loadSearchPages(nPageData,page_2);
                }
            }
        }else{
            if (nPages.size() > 0) {
                nPageData = nPages.get(page_2);
                pageType=nPageData.getType();
                loadSearchPages(nPageData,page_2);
            }
        }

        // Installs a fresh client on each call. After a page finishes loading, the script removes
        // the first drive-link, promotion-bar parent and header elements by class name, and the
        // loading dialog from loadSearchPages is dismissed.
        webView_interaction.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
               webView_interaction.webView.addWebViewAction("(function(){var ele = document.getElementsByClassName('docs-ml-header-drive-link'); ele[0].remove();var promotionBar = document.getElementsByClassName('docs-ml-promotion'); promotionBar[0].parentElement.remove();var topBar = document.getElementsByClassName('docs-ml-header'); topBar[0].remove();}());");
                UserFunctions.dismissProgress();
            }
        });

    }


    /**
     * The title is set only when one is given. For the cover, a local file at TARGET_BASE_DIR_PATH
     * + coverPage is used if it exists and the cover path does not start with "http"; otherwise
     * the server thumbnail URL is used. The store drawable covers loading and errors.
     */
    public void setPage(String pageName, String pageImage) {
        if(pageName!=null){
            actionBar.booktitle.setText(pageName);
        }
        if(childStoreBook!=null){
            String resource=childStoreBook.getCoverPage();
            String localFilePath = AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage();
            File file = new File(localFilePath);
            String path = null;
            if (file.exists() && !resource.startsWith("http")) {
                path = AllConstantVariables.TARGET_BASE_DIR_PATH+childStoreBook.getCoverPage();
            } else {
                path = childStoreBook.getServerThumbUrl();
            }
            Glide.with(PreviewActivityLandScape.this).load(childStoreBook != null ? path.trim() : null).placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.book_imag);
        }

    }

    /**
     * Back is hidden only at index 0, and next is hidden at the last index. A single-page list
     * hides both. As in goToNextPage, the lesson's pages are counted whenever they are listed, and
     * the presented page's tabs only otherwise. Any exception leaves the buttons as they were.
     */
    private void setButtonStatus() {
        // Every branch below sets visibility explicitly, so calling this again after any index
        // change brings both buttons in line with page_2.
        try {
            if (page_2 == 0) {
                back_layout.setVisibility(View.INVISIBLE);
            } else {
                back_layout.setVisibility(View.VISIBLE);
            }
            if(pagesArray!=null&&mpagesNArray.size()>0){
                if (page_2 == mpagesNArray.size() - 1) {
                    next_layout.setVisibility(View.INVISIBLE);
                    back_layout.setVisibility(View.VISIBLE);
                } else {
                    next_layout.setVisibility(View.VISIBLE);
                }
                if (mpagesNArray.size()==1) {
                    next_layout.setVisibility(View.INVISIBLE);
                    back_layout.setVisibility(View.INVISIBLE);
                }
            } else if(nPages!=null&&nPages.size()>0){
                if (page_2 == nPages.size() - 1) {
                    next_layout.setVisibility(View.INVISIBLE);
                    back_layout.setVisibility(View.VISIBLE);
                } else {
                    next_layout.setVisibility(View.VISIBLE);
                }
                if (nPages.size()==1) {
                    next_layout.setVisibility(View.INVISIBLE);
                    back_layout.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e){

        }

    }

    //SLIDE MENU
    public void initialiZeMenu() {
        // Clears any earlier drawer before a new one is built from the enrichment tree, the
        // current page id and the navigation tree. The popup properties are only stored here; the
        // settings action shows them.
        slideMenuLayout.removeAllViews();
        drawerViewEle = new DrawerViewRec(this, metrics);
        drawerViewEle.setPreviewData(allNPages, nPageData.getId(), tView, root, slideMenuLayout);
        properties = new Properties().withContentView(drawerViewEle).withColor(getResources().getColor(R.color.color_white)).withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).setasDefaultstate(true).withDismissEnable(true);

    }

    @Override
    public void actionBarListener(int value, View view) {
        // Value 0 behaves like the back key. Value 1 closes any open popup, attaches the drawer on
        // the first open (when the slide menu has no children) and then makes the menu visible.
        // Other values are ignored.
        switch (value) {
            case 0:
                onBackPressed();
                break;
            case 1:
                view.setTag("ele_settings");
                if (createPopup != null) {
                    createPopup.remove();
                }
                createPopup = null;
                if (slideMenuLayout != null && slideMenuLayout.getChildCount() == 0) { // no childs
                    slideMenuLayout.showPopupView(properties, actionBar.settings,drawerViewEle);
                }
                if (slideMenuLayout != null) {
                    slideMenuLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void eleminatePages() {
    }

    private void loadSearchPages(final NPage mPage, int pagenumber) {
        // Reference, status and video views from the previous page are reset before the new page
        // chooses what to show.
        pageReference.setVisibility(View.GONE);
        content_status.setVisibility(View.GONE);
        this.findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
        if(youTubePlay !=null){
            youTubePlay.pause();
        }
        // A page type of null goes to the preview template branch below.
        if(mPage.getType()!=null&&mPage.getType().equals("mindmap")){
            // Mind map pages hide the web views and replace any earlier mind map. Its double-tap
            // callback toggles the action bar like the web views do.
            webView_interaction.setVisibility(View.INVISIBLE);
            mindmaplayout.setVisibility(View.VISIBLE);
            if (mindmaplayout.getChildCount() > 0) {
                mindmaplayout.removeAllViews();
            }
            UserFunctions.dismissProgress();
            DoubleTapCallback callback = new DoubleTapCallback() {
                @Override
                public void onDoubleTap(boolean status) {
                    if(status){
                        setActionbarVisibility();
                    }
                }
            };
            mindmaplayout.addView(createMindMapPage(mPage, String.valueOf(pagenumber), popuplayout,presentation,callback));

            mindmaplayout.refreshDrawableState();
            UserFunctions.dismissProgress();
        }else{
            mindmaplayout.setVisibility(View.GONE);
            webView_interaction.setVisibility(View.VISIBLE);
            this.findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
            // These types are shown in the main web view with a cancellable loading dialog, and
            // the preview and editor views are paused or hidden first. onPageFinished from
            // getPages dismisses the dialog.
            if(mPage.getType()!=null&&(mPage.getType().equals("googleDocs")||mPage.getType().equals("spreadSheet")
                    ||mPage.getType().equals("presentation")||mPage.getType().equals("internet")
                    ||mPage.getType().equals("youtube")||mPage.getType().equals("googleCalender")
                    ||mPage.getType().equals("qrcodes")||mPage.getType().equals("googleMaps"))){
                UserFunctions.updateProgress(this,"", "", true);
                UserFunctions.setClickCancelAble();
                webView_interaction.webView.onResume();
                webView_interaction.lorrobex_web_preview.onPause();
                webView_interaction.lorrobex_web_preview.setVisibility(View.GONE);
                webView_interaction.setInvisibletoEditor();
                webView_interaction.webView.setVisibility(View.VISIBLE);
                // The inner branch applies to "internet" and "youtube" pages that have a url or a
                // baseUrl. A "youtube" page with a url plays in the video player; in all other
                // cases the url is loaded, or the baseUrl when the url is empty.
                if((mPage.getType().equals("internet") || mPage.getType().equals("youtube"))
                        && !((mPage.getDescription().url==null||mPage.getDescription().url.equals(""))&&(mPage.getDescription().baseUrl==null||mPage.getDescription().baseUrl.isEmpty()))) {
                    UserFunctions.updateProgress(this,"", "", true);
                    UserFunctions.setClickCancelAble();
                    if(mPage.getType().equals("youtube")){
                        if(mPage.getDescription().url!=null&&!mPage.getDescription().url.isEmpty()) {
                            webView_interaction.webView.setVisibility(View.GONE);
                            this.findViewById(R.id.youtube_player_view).setVisibility(View.VISIBLE);
                            String url = mPage.getDescription().url;
                            youtubeVideoPlayer(Utils.getYoutubeVideoId(url));

                        }else{
                            webView_interaction.webView.setVisibility(View.VISIBLE);
                            if(mPage.getDescription().url!=null&&!mPage.getDescription().url.isEmpty()){
                                webView_interaction.webView.loadUrl(mPage.getDescription().url);
                            }else {
                                webView_interaction.webView.loadUrl(mPage.getDescription().baseUrl);
                            }
                        }
                    }else{
                        webView_interaction.webView.setVisibility(View.VISIBLE);
                        if(mPage.getDescription().url!=null&&!mPage.getDescription().url.isEmpty()){
                            webView_interaction.webView.loadUrl(mPage.getDescription().url);
                        }else {
                            webView_interaction.webView.loadUrl(mPage.getDescription().baseUrl);
                        }
                    }
                }else{
                    webView_interaction.webView.setVisibility(View.VISIBLE);
                    if(mPage.getDescription().url!=null&&!mPage.getDescription().url.isEmpty()){
                        webView_interaction.webView.loadUrl(mPage.getDescription().url);
                    }else {
                        webView_interaction.webView.loadUrl(mPage.getDescription().baseUrl);
                    }
                }


            }else if("Liquid".equalsIgnoreCase(mPage.getType())){
                    loadWebViewElesson(mPage);
            }else if ("liquidPage".equals(mPage.getType())){
                loadWebViewLiquidPage(mPage,0);
            }else {
                pageReference.setVisibility(View.GONE);
                // The decision to render depends on the page reference. A null reference shows the
                // status view. An empty reference renders. Any other reference renders only if
                // availablebooks lists it, so an empty availablebooks hides the page.
                String reference = mPage.getPageReference();
                boolean isAny = false;
                if (reference != null) {
                    if (reference.equals(""))
                        isAny = true;
                    else if (availablebooks.size() > 0)
                        isAny = availablebooks.contains(reference);
                }
                if (isAny) {
                    webView_interaction.lorrobex_web_preview.onResume();
                    webView_interaction.webView.onPause();
                    webView_interaction.webView.setVisibility(View.GONE);
                    webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
                    // The page content is the "pageData" string of the page's database document.
                    // The first time, the preview template is loaded and the data is read again in
                    // isPreviewReady; after that the data is pushed into the loaded template
                    // directly.
                    if(mPage.getContentDocId()!=null) {
                        if(CouchbaseMain.getInstance(this).getmDatabase().getDocument(mPage.getContentDocId())!=null){
                            String pageData = (String) CouchbaseMain.getInstance(this).getmDatabase().getDocument(mPage.getContentDocId()).toMap().get("pageData");
                            if(!isPreviewLoaded){
                                UserFunctions.updateProgress(this, "", "", true);
                                UserFunctions.setClickCancelAble();
                                pageType=mPage.getType();
                                webView_interaction.loadDataViewPreview(AllConstantVariables.TARGET_PREVIEW);
                            }else{
                                pageType=mPage.getType();
                                webView_interaction.setPreviewPageData(getPageData(pageData,mPage));
                            }
                        }
                    }
                } else {
                    webView_interaction.setVisibility(View.GONE);
                    content_status.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so sharing messages arrive only while this screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(msgreceiver, new IntentFilter("lorrobex_sharing"));
    }

    public void youtubeVideoPlayer(String youTubeVideoId){
        // The native player takes over from the web view: the loading dialog is closed, the
        // player's own buttons are hidden, and it enters full screen. Its touches also reach the
        // shared detector, so a double tap still toggles the action bar.
        UserFunctions.dismissProgress();
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) this.findViewById(R.id.youtube_player_view);
        youTubePlayerView.setVisibility(View.VISIBLE);
        youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
        youTubePlayerView.getPlayerUIController().showFullscreenButton(false);
        youTubePlayerView.enterFullScreen();
        initYouTubePlayerView(youTubePlayerView,youTubeVideoId);
       youTubePlayerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gs.onTouchEvent(event);
            }
        });
    }

    private void initYouTubePlayerView(YouTubePlayerView youTubePlayerView,String youTubeVideoId) {
        // The view observes the activity lifecycle, as the player library expects. The video id is
        // read again from nPageData's url when the player is ready, and the ready player is kept
        // in youTubePlay so that page changes can pause it.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.initialize(youTubePlayer -> youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady() {
                if(nPageData!=null&&nPageData.getDescription()!=null&&nPageData.getDescription().url!=null){
                    String videoId=Utils.getYoutubeVideoId(nPageData.getDescription().url);
                    UserFunctions.dismissProgress();
                    youTubePlay =youTubePlayer;
                    loadVideo(youTubePlay,videoId);
                }

            }
        }), true);
    }
    final void loadVideo(YouTubePlayer youTubePlayer,String youTubeVideoId) {

        // Cueing at 0 seconds loads the video without starting playback.
        youTubePlayer.cueVideo(youTubeVideoId, 0f);
    }


    /**
     * Builds the JSON pushed into the preview template. Null or "{}" content is replaced with
     * dummy content. The template type depends on bookType ("pdf", "ebe" or "ele") and on whether
     * the page is "duplicateAsPage"; only duplicates carry duplicationHtml, from getHtmlPage.
     */
    private JSONObject getPageData(String pageData, NPage mPage) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        JSONObject dataObj = new JSONObject();
        String pageType=null;
        String duplicationHtml = null;
        try {
            if(pageData==null||(pageData!=null&&pageData.equals("{}"))){
                pageData=UserFunctions.dummyPageContent("");
            }
            if (bookType.equals("pdf")) {
                if(this.pageType.equals("duplicateAsPage")){
                    duplicationHtml=   getHtmlPage();
                    pageType=AllConstantVariables.PDF_DUPLICATE;
                }else {
                    pageType = AllConstantVariables.PDF_BLANK;
                }
            } else if (bookType.equals("ebe")) {
                if(this.pageType.equals("duplicateAsPage")){
                    pageType=AllConstantVariables.EBE_DUPLICATE;
                    duplicationHtml=   getHtmlPage();
                }else {
                    pageType = AllConstantVariables.EBE_BLANK;
                }
            } else if (bookType.equals("ele")) {
                if(this.pageType.equals("duplicateAsPage")){
                    pageType=AllConstantVariables.ELE_DUPLICATE;
                    duplicationHtml=   getHtmlPage();
                }else {
                    pageType = AllConstantVariables.ELE_BLANK;
                }
            }
            // JSONObject.put with a null value adds no key. An unknown bookType therefore leaves
            // out "pageType", and a blank page leaves out "duplicationHtml".
            dataObj.put("pageData",pageData);
            dataObj.put("pageType",pageType);
            dataObj.put("isPresentation",presentation);
            dataObj.put("duplicationHtml",duplicationHtml);
            dataObj.put("screenWidth",getScreenWidthDp(this));
            dataObj.put("screenHeight",getScreenHeightDp(this));

        }catch (Exception e){
            e.printStackTrace();
        }
        return dataObj;
    }

    /**
     * Returns the current window width in dp from the configuration, so it changes when the screen
     * rotates.
     */
    private int getScreenWidthDp(Context context) {
        Configuration config = context.getResources().getConfiguration();
        int screenWidthDp = config.screenWidthDp;
        int smallestScreenWidthDp = config.smallestScreenWidthDp;
        return screenWidthDp;
    }

    /**
     * Returns the current window height in dp, which also follows rotation.
     */
    private int getScreenHeightDp(Context context) {
        Configuration config = context.getResources().getConfiguration();
        int screenHeightDp = config.screenHeightDp;
        int smallestScreenWidthDp = config.smallestScreenWidthDp;
        return screenHeightDp;
    }

    /**
     * A shorter form of getPageData. Only null or "" is replaced with dummy content,
     * "isPresentation" is always "true", and no duplicate HTML or screen size is added.
     */
    private JSONObject getPageData2(String pageData, NPage mPage) {
        String pageType=null;
        if(pageData==null||(pageData!=null&&pageData.isEmpty())){
            pageData=UserFunctions.dummyPageContent("");
        }
        JSONObject dataObj = new JSONObject();
        try {
            if (bookType.equals("pdf")) {
                if(this.pageType.equals("duplicateAsPage")){
                    getHtmlPage();
                    pageType=AllConstantVariables.PDF_DUPLICATE;
                }else {
                    pageType = AllConstantVariables.PDF_BLANK;
                }
            } else if (this.bookType.equals("ebe")) {
                if(this.pageType.equals("duplicateAsPage")){
                    pageType=AllConstantVariables.EBE_DUPLICATE;
                }else {
                    pageType = AllConstantVariables.EBE_BLANK;
                }
            } else if (this.bookType.equals("ele")) {
                if(this.pageType.equals("duplicateAsPage")){
                    pageType=AllConstantVariables.ELE_DUPLICATE;
                    getHtmlPage();
                }else {
                    pageType = AllConstantVariables.ELE_BLANK;
                }
            }
            dataObj.put("pageData",pageData);
            dataObj.put("pageType",pageType);
            dataObj.put("isPresentation","true");

        }catch (Exception e){
            e.printStackTrace();
        }
        return dataObj;
    }

    /**
     * Converts the absolute page path into a path the template can load. The given prefix is
     * removed, "../../" is added in front, and a "?v=<millis>" query makes every call produce a
     * different URL. For example, ".../Lorrobex/u1/b7/p3.html" becomes
     * "../../u1/b7/p3.html?v=<millis>".
     */
    private String getHtmlPage() {
        String htmlPage = getSelectedEnrichHtmlPage(nPageData).replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
        htmlPage = "../../" + htmlPage;
        htmlPage = htmlPage + "?v=" + System.currentTimeMillis();
        return htmlPage;
    }



    public void loadWebViewLiquidPage(NPage mPage,int currentIndex){
        webView_interaction.setInvisibletoEditor();
        webView_interaction.setVisibility(View.VISIBLE);
        webView_interaction.webView.setVisibility(View.VISIBLE);
        webView_interaction.webView.onResume();

        //enable remote debugging via chrome in debuggable builds only
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings settings = webView_interaction.webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView_interaction.webView.setWebViewClient(new WebViewClient());
        webView_interaction.webView.setInitialScale(1);
        if(mPage.getDescription()!=null&&!mPage.getDescription().getUrl().isEmpty()){

                UserFunctions.updateProgress(this, this.getString(R.string.loading), "", false);
            String liquidUrl=null;
            if(mPage.getDescription().getUrl().contains("http")){
                liquidUrl=mPage.getDescription().getUrl();
            }else{
                liquidUrl = "file:///" + currentbookDirectoryPath + mPage.getDescription().getUrl();
            }

                String liquidpageAbsolutePath = currentbookDirectoryPath + mPage.getDescription().getUrl();
                String htmlData = null;
                if (!mPage.getDescription().getUrl().equals("")) {
                    // The stylesheet and the six asset scripts are inserted just before the <head
                    // lang="en"> tag. The "../../../liquid_static/" prefix is rewritten to
                    // "../../../../../../../../liquid_static/", eight levels up.
                    String data = UserFunctions.decryptFile(new File(liquidpageAbsolutePath));
                    String cssPath = "<link rel=\"stylesheet\" href=\"file:///android_asset/sample.css \"/> \n";
                    String scriptPath1 = "<script src = \"file:///android_asset/jquery-1.8.3.js\" type=\"text/javascript\"></script> \n";
                    String scriptPath2 = "<script src = \"file:///android_asset/jpntext.js\" type=\"text/javascript\"></script> \n";
                    String scriptPath3 = "<script src = \"file:///android_asset/rangy-core.js\" type=\"text/javascript\"></script> \n";
                    String scriptPath4 = "<script src = \"file:///android_asset/rangy-serializer.js\" type=\"text/javascript\"></script> \n";
                    String scriptPath5 = "<script src = \"file:///android_asset/android.selection.js\" type=\"text/javascript\"></script> \n";
                    String scriptPath6 = "<script src = \"file:///android_asset/bookViewSelection.js\" type=\"text/javascript\"></script> \n";
                    String headName = "<head lang=\"en\"> \n";
                    String css_JSCode = cssPath + scriptPath1 + scriptPath2 + scriptPath3 + scriptPath4 + scriptPath5 + scriptPath6 + headName;
                    String slefChangedUrl = "../../../liquid_static/";
                    String setLiquidpage = slefChangedUrl;
                    htmlData = data.replaceAll(slefChangedUrl, "../../../../../" + setLiquidpage);
                    htmlData = htmlData.replace("<head lang=\"en\">", css_JSCode);
                    String ijstVerion = PreferenceManager.getDefaultSharedPreferences(this).getString(AllConstantVariables.IJSTversion, "");
                    if (ijstVerion.contains(".zip")) {
                        ijstVerion = ijstVerion.replace(".zip", "");
                    }

                }

                setAudioEnable(webView_interaction.webView);

                if (!mPage.getDescription().getUrl().equals("")) {
                    if(mPage.getDescription().getUrl().contains("http")){
                        webView_interaction.webView.loadUrl(liquidUrl);
                    }else{
                        webView_interaction.webView.loadDataWithBaseURL(liquidUrl, htmlData, "text/html", "utf-8", null);
                    }
                }


                // Set after the load call, which is still in time, because page callbacks arrive
                // on the main thread only after this method returns. It closes the loading dialog
                // opened above.
                webView_interaction.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        UserFunctions.dismissProgress();
                    }
                });
        }

        webView_interaction.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
    }
    /**
     * Shows a "Liquid" lesson page in the preview web view and pauses the main one. Local pages
     * are decrypted from BOOK_DIR_PATH plus the book id, and remote ones load directly. A page
     * without a description url leaves the preview at "about:blank".
     */
    public void loadWebViewElesson(NPage mPage){
        webView_interaction.webView.onPause();
        webView_interaction.webView.setVisibility(View.GONE);
        if(mPage.getDescription()!=null&&!mPage.getDescription().getUrl().isEmpty()){
            webView_interaction.setInvisibletoEditor();
            if (mPage.getDescription().getUrl().equals("")) {
                webView_interaction.lorrobex_web_preview.setVisibility(View.INVISIBLE);
                } else {
                webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
            }

            String liquidUrl=null;
            if(mPage.getDescription().getUrl().contains("http")){
                liquidUrl=mPage.getDescription().getUrl();
            }else{
                liquidUrl = "file:///" + AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId()+"/" + mPage.getDescription().getUrl();

            }
            String liquidpageAbsolutePath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId()+"/" + mPage.getDescription().getUrl();
            String htmlData = null;
            if (!mPage.getDescription().getUrl().equals("")) {
                htmlData=UserFunctions.decryptFileEncodetFile(new File(liquidpageAbsolutePath));
                String ijstVerion = PreferenceManager.getDefaultSharedPreferences(this).getString(AllConstantVariables.IJSTversion, "");
                if (ijstVerion.contains(".zip")) {
                    ijstVerion = ijstVerion.replace(".zip", "");
                }
            }
            webView_interaction.lorrobex_web_preview.setWebViewClient(new WebViewClient());

            setAudioEnable(webView_interaction.lorrobex_web_preview);

            if (!mPage.getDescription().getUrl().equals("")) {
                if(mPage.getDescription().getUrl().contains("http")){
                    webView_interaction.lorrobex_web_preview.loadUrl(liquidUrl);
                }else{
                    webView_interaction.lorrobex_web_preview.loadDataWithBaseURL(liquidUrl, htmlData, "text/html", "utf-8", null);
                }

            }

            webView_interaction.lorrobex_web_preview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    UserFunctions.dismissProgress();
                    // On finish the same element-removal script is sent, but to the main web view
                    // and not to the preview view that finished loading.
                    webView_interaction.webView.addWebViewAction("(function(){var ele = document.getElementsByClassName('docs-ml-header-drive-link'); ele[0].remove();var promotionBar = document.getElementsByClassName('docs-ml-promotion'); promotionBar[0].parentElement.remove();var topBar = document.getElementsByClassName('docs-ml-header'); topBar[0].remove();}());");

                }
            });

            webView_interaction.lorrobex_web_preview.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int progress) {
                }

            });
        } else {
            webView_interaction.lorrobex_web_preview.loadUrl("about:blank");
            UserFunctions.dismissProgress();
        }
        // The drawing layer is loaded only for pages whose isPage() is 1 in purchased or imported
        // books of the NELE, OELE or LIQUID type.
        if (mPage != null && mPage.isPage() == 1) {
            if ((childStoreBook.getBookCategory() == ShelfTypes.PURCHASES || childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) && (childStoreBook.getBookType() == CreationsType.NELE || childStoreBook.getBookType() == CreationsType.OELE||childStoreBook.getBookType() == CreationsType.LIQUID)) {
                mainDrawingView.setVisibility(View.VISIBLE);
                mainDrawingView.setCurrentPage(mPage, childStoreBook);
            }
        }

    }

    @Override
    public void setAudioEnable(WebView web) {
        // The setting exists from API 17. Catching Error also covers a missing method on older
        // runtimes.
        try {
            // Allow media to start without a user gesture where supported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                web.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendBrowserCall(final String jsonObject) {

        // JavaScript bridge calls arrive on a WebView background thread, so the reply is posted to
        // the UI thread before the views are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendBrowserCallfromWeb(jsonObject, null);
            }
        });

    }

    @Override
    public void sendCardsLoadComplete(String state) {

        // The template reports its cards as loaded, which closes the loading dialog and shows the
        // preview view.
        UserFunctions.dismissProgress();
        webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendAudioCard(final String state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The "webview" field selects the view: "preview" plays in the preview view
                    // and any other value in the editor view. A missing field or invalid JSON is
                    // printed and nothing plays.
                    JSONObject jsonObject = new JSONObject(state);
                    String operation = jsonObject.getString("webview");
                    if (operation.equals("preview")) {
                        playAudio(state, webView_interaction.getPreviewWebView());
                    }else{
                        playAudio(state, webView_interaction.getEditorWebView());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void stopPlayingAudio(String state) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The state argument is not read; playback in the preview view is always stopped.
                stopPlaying(webView_interaction.getPreviewWebView(),"");
            }
        });

    }

    @Override
    public void isPreviewReady(String pagedata) {
        // The template finished loading, so the page's stored data is read again and pushed into
        // it. The flag is set on the calling thread right away, so later page loads push data
        // directly instead of reloading the template.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(nPageData.getContentDocId()!=null){
                    if(CouchbaseMain.getInstance(PreviewActivityLandScape.this).getmDatabase().getDocument(nPageData.getContentDocId())!=null){
                        String pageData = (String) CouchbaseMain.getInstance(PreviewActivityLandScape.this).getmDatabase().getDocument(nPageData.getContentDocId()).toMap().get("pageData");
                        webView_interaction.setPreviewPageData(getPageData(pageData, nPageData));
                    }
                }
            }
        });

        isPreviewLoaded=true;
    }
    /**
     * Fills placeholders in a decrypted template: "var npagedata;" with data {"a":1} becomes "var
     * pageData ={"a":1};", and "var npagetype" gets the quoted type. isPresentation is filled only
     * when presentation is not "false". For pdf duplicates, the page HTML replaces
     * "<!--htmlContent-->".
     */
    public void loadDataView1(String filePath,String pageData, NPage mPage) {

        if(pageData==null||(pageData!=null&&pageData.isEmpty())){
            pageData=UserFunctions.dummyPageContent("");
        }
        String basePath="";
        webView_interaction.lorrobex_web_preview.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        // The base path follows the template's folder: editor templates resolve under
        // LorrobexEditor/, and all others under LorrobexPreview/.
        if (filePath.contains("LorrobexEditor")) {
            basePath = "file:///" + AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexEditor/";
        } else {
            basePath = "file:///" + AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexPreview/";
        }
        String filedata = UserFunctions.decryptFile(new File(filePath));
        if (filedata.contains("var npagedata;")) {
            filedata = filedata.replace("var npagedata", "var pageData =" + pageData);
        }
        if (filedata.contains("var npagetype;")) {
            String pageType=null;
            if(this.pageType!=null){
                if (bookType.equals("pdf")) {
                    if(this.pageType.equals("duplicateAsPage")){
                        String pageHtml=  UserFunctions.decryptFile(new File(getSelectedEnrichHtmlPage(mPage)));
                        if(filedata.contains("<!--htmlContent-->")){
                            filedata=filedata.replace("<!--htmlContent-->",pageHtml);
                        }
                        pageType=AllConstantVariables.PDF_DUPLICATE;
                    }else {
                        pageType = AllConstantVariables.PDF_BLANK;
                    }
                } else if (bookType.equals("ebe")) {
                    if(this.pageType.equals("duplicateAsPage")){
                        pageType=AllConstantVariables.EBE_DUPLICATE;
                    }else {
                        pageType = AllConstantVariables.EBE_BLANK;
                    }
                } else if (bookType.equals("ele")) {
                    if(this.pageType.equals("duplicateAsPage")){
                        pageType=AllConstantVariables.ELE_DUPLICATE;
                    }else {
                        pageType = AllConstantVariables.ELE_BLANK;
                    }
                }
                filedata = filedata.replace("var npagetype", "var pageType =\"" + pageType + "\"");
            }
        }

        if(!presentation.equals("false")){
            if (filedata.contains("var isPresentation")) {
                filedata = filedata.replace("var isPresentation", "var isPresentation =\"" + presentation + "\"");
            }
        }

        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * Path of a page's HTML file, built from the user folder, the book id and the page id. User
     * "u1", book "b7" and page "p3" give TARGET_BASE_DIR_PATH + "u1/b7/p3.html".
     */
    public String getSelectedEnrichHtmlPage(NPage nPage){
        String webFolder = couchbaseMain.getUser();
        String bookId = childStoreBook.getbId();
        return AllConstantVariables.TARGET_BASE_DIR_PATH+webFolder +"/"+bookId+"/"+nPage.getId() +".html";
    }

    @Override
    public void setMindmapPlayer(MindMapPlayer mindMapPlayer) {

        // A null player is skipped, but the mind map layout is shown in both cases.
        if(mindMapPlayer!=null){
            mindmaplayout.addView(mindMapPlayer);}
        mindmaplayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void elessonPageSelect(NPage mPage,int pagenumber) {
        // A page picked in the drawer becomes nPageData, so later callbacks refer to it. page_2 is
        // left unchanged, so the back and next buttons continue from the last indexed position.
        nPagePreview=mPage;
        nPageData=mPage;
        loadSearchPages(mPage,pagenumber);
    }

    /**
     * Walks the child tree depth-first, stopping the loop at the level where a child's id equals
     * nPageData's id.
     */
    private void addAllNpag(NPage allNPage) {
        for(int j=0;j<allNPage.getChildren().size();j++) {
            if (nPageData.getId().equals(allNPage.getChildren().get(j).getId())) {
            break;
            }
            addAllNpag(allNPage.getChildren().get(j));
        }
    }
    /**
     * Depth-first search that compares pages by reference (==), not by equals. It returns the
     * first node whose enrichment page is the given object, or null when the tree holds no such
     * node.
     */
    public MPNode getEnrichmentNode(MPNode mpeBag,NPage enrcihmentPageToFind){
        for(MPNode searchNode:mpeBag.getM_arrChildren()){
            if (searchNode.getEnrichmentPage() == enrcihmentPageToFind){
                return searchNode;
            }
            MPNode foundNode = getEnrichmentNode(searchNode,enrcihmentPageToFind);
            if (foundNode != null) {
                return foundNode;
            }
        }
        return null;
    }


    @Override
    public void sendPageSave(String str, boolean shouldCallBook) {

    }

    @Override
    public void onBackPressed() {
        closeFullView(true);
    }

    public void closeFullView(boolean fromBack){
        // Only a user-initiated close during a call publishes a "full_screen" message with
        // operation_code 16 and full_screen false on the main channel. A close triggered by a
        // received message passes false and publishes nothing.
        if(fromBack) {
            if (lorrobexApplication.getMainChannel() != null) {
                if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
                    try {
                        if (mqttSubscriptionService == null) {
                            mqttSubscriptionService = LorrobexApplication.getInstance().getMqttSubscriptionService();
                        }
                        JSONObject json = new JSONObject();
                        json.put("bId", childStoreBook.getbId());
                        json.put("topic", "full_screen");
                        json.put("operation_code", 16);
                        JSONObject operation_data = new JSONObject();
                        operation_data.put("full_screen", false);
                        json.put("operation_data", operation_data);
                        mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), json.toString(), getBaseContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Drops the popup reference, stops preview audio and tears down the web interaction state
        // before the result is built.
        createPopup=null;
        stopPlaying(webView_interaction.lorrobex_web_preview,"");
        webView_interaction.resetStaeg();
        webView_interaction.setonDestroy();

        Intent intent=new Intent();
        // In fullview mode the result carries presentation "false" and the shown page's id;
        // otherwise it carries only presentation "true".
        if(presentationtype != null&&nPageData!=null&&presentationtype.equals("fullview")){
            intent.putExtra("presentation","false");
            intent.putExtra("currentPageNumber",nPageData.getId());
        }else{
            intent.putExtra("presentation","true");
        }
        setResult(RESULT_OK,intent);

        // Finishes the activity through the default back handling, after setResult has stored the
        // result.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgreceiver);
    }

    BroadcastReceiver msgreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String msg = "";
                // Messages must carry a "lorrobex_msg" JSON string with a "topic". Anything malformed
                // is dropped silently.
                msg = intent.getExtras().getString("lorrobex_msg");

                // Each message sets onPageChangePublish to false and closes any open popup. Only
                // "full_screen" with full_screen false acts further, closing the view without
                // publishing; other topics are ignored.
                JSONObject jsonObject = new JSONObject(msg);
                String topic = jsonObject.getString("topic");
                LorrobexApplication.getInstance().onPageChangePublish = false;
                if (PreviewActivityLandScape.this.createPopup != null) {
                    PreviewActivityLandScape.this.createPopup.remove();
                    PreviewActivityLandScape.this.createPopup = null;
                }
                switch (topic) {
                    case "full_screen":
                        try {
                            if (jsonObject.has("operation_data")) {
                                JSONObject operation_data = jsonObject.getJSONObject("operation_data");
                                if (operation_data != null) {
                                    if (operation_data.has("full_screen")) {
                                        if (!operation_data.getBoolean("full_screen")) {
                                            closeFullView(false);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            String s = e.getMessage();
                        }
                        break;

                }

            } catch (Exception e) {
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the web interaction after the base class teardown.
        webView_interaction.setonPause();
    }
    /*
       Shows the details of the reference book linked to the current page
     */
    public void getInfoForReferenceBook(View view) {
        // The page's reference key selects an entry in bookdetails' reference map. That entry's
        // map is parsed into a store book, which is shown in an info popup.
        if (bookdetails != null && bookdetails.getPageRefBooks() != null && !bookdetails.getPageRefBooks().isEmpty() && nPageData != null) {
            HashMap refBookMap = bookdetails.getPageRefBooks();
            if (refBookMap.get(nPageData.getPageReference()) != null) {
                HashMap bookId = (HashMap) refBookMap.get(nPageData.getPageReference());
                if (bookId != null){
                    DocumentBook book = couchbaseMain.parseBookIDs(bookId);
                    popuplayout.setVisibility(View.VISIBLE);
                    addReferenceiew(view, this, book, popuplayout);
                }
            }
        }
    }

    @Override
    public void addReferenceiew(View view, Activity activity, DocumentBook book, PopupMainLayout popupMainLayout) {
        // The popup height is a third of the screen in portrait and the screen height divided by
        // 2.4 in landscape; for a height of 2000 that is 666 or 833. Phones center it over a
        // semi-transparent black backdrop, and tablets place it at the right.
        if (bookdetails != null) {
            BookinfoView superClassInfoView =  new BookinfoView(activity, book, 0, 2, popupMainLayout);
            if (Utils.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
                superClassInfoView.setLayoutParams(
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, PopupHandler.getScreenHeight() / 3));
            } else {
                superClassInfoView.setLayoutParams(
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (PopupHandler.getScreenHeight() / 2.4)));
            }

            Properties m_oProperties = new Properties();
            GravityType gravityType;
            if(!Utils.isTablet(this)){
                if (popupMainLayout != null)
                    popupMainLayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(this);
                gravityType = GravityType.GRAVITY_CENTER;
            } else {
                gravityType = GravityType.GRAVITY_RIGHT;
            }
            m_oProperties.withContentView(superClassInfoView).
                    withColor(getResources().getColor(R.color.color_white)).
                    withGravity(gravityType).
                    withActionBar(false).
                    withDismissEnable(true);
            m_oProperties.isReference(true);
            // Kept in createPopup so the settings action and the sharing receiver can remove it
            // later.
            createPopup = popupMainLayout.showPopupView(m_oProperties, view, superClassInfoView);
        }
    }

    /**
     * From here on, the interface callbacks with empty bodies deliberately ignore their events in
     * this viewer.
     */
    @Override
    public void onEnrichmentAsPresentation(NPage nPage, PopupMainLayout popupMainLayout) {

    }

    @Override
    public void onResetStage(String message) {

    }

    @Override
    public void setCardProperties(JSONObject msg) {

    }

    @Override
    public void resetSelectedCards(boolean fromCalc) {

    }

    @Override
    public void getCardObject(JSONObject jsonObject) {

    }

    @Override
    public void sendCardObject(JSONObject jsonObject) {

    }

    @Override
    public void sendCardProperties(JSONObject json) {

    }

    @Override
    public void sendDeleteCard(String elementId) {

    }

    @Override
    public void sendInitClick(String message) {

    }

    @Override
    public void sendBookObject(String message) {

    }

    @Override
    public void ShareInfo(DocumentBook documentBook, View selectedView) {

    }

    @Override
    public void sendLpAppInfo() {

    }

    @Override
    public void sendLivePreviewState(String state) {

    }

    @Override
    public void learningPathStatus(String state) {

    }

    @Override
    public void onDismissPopup() {

    }

    @Override
    public void onClickPopupView(PopUpView view, View selectedView) {

    }

    @Override
    public void onBottomBarClick(String tag, int position) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void saveEleDraw(NPage nPage) {

    }

    @Override
    public void createTab(Description description, AddChildren.AddChild addChild, int position, NPage parentPage, PopupDetails popupDetails, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String pageNumber, boolean asPage) {

    }

    @Override
    public void updatingTabDetails(Description description, AddChildren.AddChild addChild, int position, NPage parentPage, PopupDetails popupDetails, NPage page, int isPage, String domain, boolean isFolder, QMBTab qmbTab) {

    }

    @Override
    public void duplicatePage(String path, AddChildren.AddChild addChild, int position, PopupDetails popupDetails, NPage parentEnrichment, NPage childEnrichment, boolean isParent) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Like onDown, these gesture callbacks of the activity-level detector return false. Touches
     * therefore stay with the views, and the double-tap listener is the only part of the detector
     * that acts.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void isEditorReady(String state) {

    }

    @Override
    public void showStatusMessage(String message) {

    }

    @Override
    public void onUndoStackEmpty(String state) {

    }

    @Override
    public void onRedoStackEmpty(String state) {

    }

    class CustomWebChromeClient extends WebChromeClient {
        private static final String TAG = "CustomWebChromeClient";

        /**
         * Returning true marks each console message as handled, so the WebView does not log it by
         * default.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return true;
        }
    }

    /**
     * A simple listener that claims down, fling, scroll and double-tap events by returning true,
     * and logs taps, long presses and scrolls under the tag "TAG".
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String TAG = "TAG";

        public MyGestureListener() {
            super();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.i(TAG, "onSingleTapConfirmed: ");
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.i(TAG, "onLongPress: ");
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            Log.i(TAG, "onDoubleTap: ");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            Log.i(TAG, "onScroll: ");
            return true;
        }


    }
}
