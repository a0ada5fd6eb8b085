package app.calronia.manahij;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.Inbox.ConnectionReceiver;
import app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.AddSubTabsListener;
import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.ChildrenListener;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.interfaces.WebImageListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.AR3dPreviewobject;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AlignmentView;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.keyboardvisibilityevent.Unregistrar;
import app.calronia.manahij.mindmap.BookMindMap;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.MutableDocument;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import page.BookDataModel;
import page.NPage;

public class BookViewEditActivity extends LorrobexActivity  implements ActionbarListener, DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback,
        RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer,
        TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    public static final int BOOK_VIEW_EDIT_ACTIVITY_BACK = 909;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;

    @BindView(R.id.content_layout)
    RelativeLayout contentlayout;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;

    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    int deviceheight;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    private AlignmentView alignmentView;
    @BindView(R.id.bookview_root)
    RelativeLayout bookview_root;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.content_status)
    TextView content_status;
    @BindView(R.id.download_btn)
    Button download_btn;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.doenload_status)
    LorrobexTextView download_status;
    AsyncTaskRunner asyncTaskRunner;
    private String currentbookDirectoryPath;
    QMBTab qmbTab, qmbTabRef;
    ArrayList<String> filterdata;
    public ArrayList<ArrayList<NPage>> childEnrichList = new ArrayList<>();
    LinkedHashMap<String, DocumentBook> DownloadedBooks = new LinkedHashMap<>();
    LorrobexApplication lorrobexApplication;
    public boolean isEditorLoaded = false, isPreviewLoaded = false;
    boolean isPageClicked = false, isActivityCalledFirstTime = false;
    boolean dotsview = false;
    LorrobexPreferenceManager noorPrefManger;
    int tabPosition;
    private boolean addtoRecent = true;
    IntentFilter intentFilter;
    ConnectionReceiver receiver;
    String changedPageContent;
    HashMap<String, NPage> bookPages;
    NPage childEnrichments;
    NPage parentEnrichment;
    NPage previousPage;
    boolean isPageContentChanged = false, isPageSelected = false;
    boolean isMainTabSelected;
    boolean open;
    View arrowView;
    Fade mFade;
    int maxHeight, maxWidth, minHeight, minWidth;
    PopUpView pcreatePopup;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    private CouchbaseMain couchbaseMain;
    String path = AllConstantVariables.PROJECTLOCAL_DIRECTORY + "LORROBEX/";
    private PopUpView addChildPopup;
    private PopUpView bookInfoPopup;
    private PopUpView mindmapPopup;
    ProgressDialog progress;
    @BindView(R.id.mindmaplayout)
    public RelativeLayout mindmaplayout;
    MindMapPlayer1 mindMapPlayer;
    String bookName, pageContent, previousPageContent = "";
    String pageData;
    private String callingFunction;
    NPage callbackNPage;
    int ii = 0;
    int i = 0;
    boolean dataChangedtoUpdateCoverPage = false;
    boolean updatingCoverPage = false;
    boolean setPost = false, isThumpUpdating = false, resetstate = false, editorComplete = false;
    Unregistrar mUnregistrar;
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    Method mGetRawH = null, mGetRawW = null;
    @BindView(R.id.page_status)
    RelativeLayout page_status;
    @BindView(R.id.progress)
    ProgressBar pageProgress;
    private String bookdataID;
    boolean isPage = false;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    TemplateData templateData;
    private boolean alreadyEvaluated;
    private boolean isLivePreview;
    AR3dPreviewobject[] result;
    UpdatePageBge updatePageBgeAsyncTask;
    boolean isFromNodeSelectedCallback = false;
    int childatFirsttime = 0, nPagePosition, widthPixels;
    boolean mindmapEditoed = false;
    YouTubePlayer youTubePlay;
    YouTubePlayerView youTubePlayerView;
    boolean intiTime = false;

    // Consumes every touch event so the views underneath do not receive it.
    private View.OnTouchListener handleTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    };

    // Reloads the layout when a "Refresh" message is broadcast.
    BroadcastReceiver msgreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without extras throws here and is ignored by the catch; the key
                // comparison is case-insensitive.
                if (intent.getExtras().getString("key") != null && intent.getExtras().getString("key").equalsIgnoreCase("Refresh")) {
                    reFreshLayOut();
                }
            } catch (Exception e) {
            }
        }
    };

    private void updateCurrentPage(MutableDocument mutableDocument) {
        if (mutableDocument != null) {
            Map mapPage = mutableDocument.toMap();
            ArrayList<String> keys = new ArrayList<>(mapPage.keySet());
            ArrayList<String> pagesKeys = (ArrayList<String>) mapPage.get("pages");
            bookdetails.setPagesArray(pagesKeys);
            if (mapPage.get("pageRefBooks") != null) {
                HashMap pageRefBooks = (HashMap) mapPage.get("pageRefBooks");
                // Reference books are kept only when the "pages" list exists; a document with
                // references but no pages list gets an empty map instead.
                if (pagesKeys != null) {
                    bookdetails.setPageRefBooks(pageRefBooks);
                } else {
                    bookdetails.setPageRefBooks(new HashMap<>());
                }
            } else {
                bookdetails.setPageRefBooks(new HashMap<>());
            }
            if (mapPage.get("lastOpenedPage") != null) {
                if (mapPage.get("lastOpenedPage") != null) {
                    if (mapPage.get("lastOpenedPage") instanceof String) {
                        bookdetails.setLastOpenedPage((String) mapPage.get("lastOpenedPage"));
                    } else if (mapPage.get("lastOpenedPage") instanceof Long) {
                        bookdetails.setLastOpenedPage("" + mapPage.get("lastOpenedPage"));
                    }
                }
            } else {
                // Reached only when the document has no lastOpenedPage, and it needs a non-empty
                // "pages" list; otherwise the exception ends the load and is swallowed in
                // AsyncTaskRunner.
                bookdetails.setLastOpenedPage(pagesKeys.get(0));
            }
            if (mapPage.get("pageMaxId") != null) {
                // Stored numbers come back as Integer or Long depending on the source, so both are
                // accepted; a Long beyond int range is truncated by intValue().
                int pageMaxId = mapPage.get("pageMaxId") instanceof Integer ? (Integer) mapPage.get("pageMaxId") : ((Long) mapPage.get("pageMaxId")).intValue();
                bookdetails.setPageMaxId(pageMaxId);
            }
            // Runs in parallel with the page parsing below; nothing here waits for it to finish.
            new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Only keys listed in "pages" become pages; other document fields such as pageMaxId
            // are skipped, and null page maps are ignored.
            for (String key : keys) {
                if (pagesKeys.contains(key)) {
                    if (mapPage.get(key) instanceof NPage) {
                        NPage npage = (NPage) mapPage.get(key);
                        bookdetails.getPagesMap().put(key, npage);
                    } else {
                        Map<String, Object> mapObject = (Map<String, Object>) mapPage.get(key);
                        if (mapObject != null) {
                            Gson gson = new Gson();
                            // A raw map is converted to JSON, rewritten by Utils.replaceContent,
                            // then parsed as an NPage, so the rewrite acts on the JSON text rather
                            // than on the objects.
                            String json = gson.toJsonTree(mapObject).toString();
                            json = Utils.replaceContent(json);
                            NPage npage = gson.fromJson(json, NPage.class);
                            bookdetails.getPagesMap().put(key, npage);
                        }
                    }
                }
            }
        }
    }

    AbstractYouTubePlayerListener youtubeListenr = new AbstractYouTubePlayerListener() {
        @Override
        public void onReady() {
            if ((selectedPage != null && selectedPage.getDescription() != null)) {
                String videoId = Utils.getYoutubeVideoId(selectedPage.getDescription().url);

                if (videoId != null) {
                    if (youTubePlay != null) {
                        loadVideo(youTubePlay, videoId);
                    }
                    cancelUpdatePageBgAsynckTask();
                    // Both the enrichment and the selected page must be pages, and no thumbnail
                    // update may be running; the background is then built from the player view
                    // instead of a WebView.
                    if (selectedEnrichmentPage.isPage() == 1 && selectedPage != null && (selectedPage.isPage() == 1) && (!isThumpUpdating)) {
                        updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, null, youTubePlayerView, true);
                        updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }

        @Override
        public void onVideoDuration(float duration) {
            super.onVideoDuration(duration);
            // intiTime makes the player pause once, when the video duration first arrives; the
            // flag stays set until a player exists to pause.
            if (intiTime)
                if(youTubePlay!=null) {
                    youTubePlay.pause();
                    intiTime = false;
                }
        }
    };

    /**
     * Loads the book document off the main thread, with a blocking progress message shown from
     * onPreExecute until onPostExecute.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, BookDataModel> {
        MutableDocument mutableDocument;

        AsyncTaskRunner(MutableDocument mutableDocument) {
            this.mutableDocument = mutableDocument;
        }

        @Override
        protected BookDataModel doInBackground(String... strings) {
            try {
                updateCurrentPage(mutableDocument);

            } catch (Exception e) {

            }
            return bookdetails;
        }

        @Override
        protected void onPostExecute(BookDataModel bookDataModel) {
            // Always dismisses the progress opened in onPreExecute and refreshes the UI, whether
            // or not the load succeeded.
            UserFunctions.dismissProgress();
            updateUI();
        }

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(BookViewEditActivity.this, "", "Loading book...", false);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    boolean clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created, so it has to come before setContentView inflates
        // the layout; Android applies it process-wide and it lets a WebView draw content outside
        // the visible area.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_book_view_edit);
        // Binding must follow setContentView, because the bound views exist only after the layout
        // is inflated.
        ButterKnife.bind(this);
          youTubePlayerView = findViewById(R.id.youtube_player_view);
        youTubePlayerView.setVisibility(View.GONE);
        youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
        youTubePlayerView.getPlayerUIController().showFullscreenButton(false);
        // The player is set up in fullscreen while hidden, and it stays hidden until a page needs
        // it.
        youTubePlayerView.enterFullScreen();
        fa = this;
        // TVs are locked to landscape and phones to portrait; tablets keep whatever orientation
        // the system gives.
        if (UserFunctions.isCurrentTv(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (!Utils.isTablet(this))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceheight = metrics.heightPixels;
        widthPixels = metrics.widthPixels;
        leftmenu.setHeight(deviceheight, actionBar, contentlayout);
        leftmenu.setTag("ebe");
        int quarterHeight = deviceheight / 4;
        int screenOrientation = Utils.getScreenOrientation(BookViewEditActivity.this);

        // Menu offset: with deviceheight 1920 it is 1920 / 4.5 ≈ 426 in landscape on phones, and
        // 1920 / 4 = 480 in portrait or on tablets.
        double asp = deviceheight / 4.5;
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || Utils.isTablet(BookViewEditActivity.this)) {

            asp = quarterHeight;
        }
        leftmenu.Editor_menus.setY((int) asp);
        isPreviewLoaded = false;
        couchbaseMain = CouchbaseMain.getInstance(BookViewEditActivity.this);
        actionBar = (ActionbarLayout) findViewById(R.id.action_bar);
        actionBar.hideSearchAndMoreIcons();
        templateData = (TemplateData) getIntent().getSerializableExtra("template_data");
        getSoftKeyWindow();

        childStoreBook = (DocumentBook) getIntent().getSerializableExtra("book");
       // The book directory path is set only when the book has both a document id and a bId;
       // otherwise it stays null.
       if (couchbaseMain != null && childStoreBook!=null&& childStoreBook.getcDoucmentId() != null && childStoreBook.getbId() != null) {
            currentbookDirectoryPath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/";
        }
        webView_interaction.setJavaInterface();
        // The media path needs a bId, so a book without one is opened with no media path set.
        if (childStoreBook!=null && childStoreBook.getbId() != null)
            setApplicationMediapath(childStoreBook.getbId());

        findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
        searchWindow.setVisibility(View.GONE);


        editor_bootom.setVisibilityB(View.GONE);
        typography.setVisibility(View.GONE);
        typography.setWebView(webView_interaction.getEditorWebView());
        editor_bootom.setLorrobexWebView(webView_interaction.getEditorWebView());

        mindmaplayout.setVisibility(View.GONE);

        leftmenu.setFloatingMenuVisibility(false, false);

        // Popup size bounds, e.g. on a 1080 x 1920 screen: minHeight 1920 / 2.9 = 662, maxHeight
        // 662 * 2.4 = 1588, minWidth 1080 / 2.6 = 415, maxWidth 415 * 2.2 = 913.
        minHeight = (int) (Utils.getScreenHeight(BookViewEditActivity.this) / 2.9f);
        minWidth = (int) (Utils.getScreenWidth(BookViewEditActivity.this) / 2.6f);
        maxHeight = (int) (minHeight * 2.4f);
        maxWidth = (int) (minWidth * 2.2f);

        lorrobexApplication = LorrobexApplication.getInstance();
        noorPrefManger = lorrobexApplication.getLorrobexPrefManager();
        checkDataDoc();
        checkBookDownload();
        if (AllConstantVariables.MY_TEMPLATES.contains("null")) {
            Utils.createBaseDir();
        }
        rightMenuLayout.setSubtabslayout(subTabsRelLayout);
        rightMenuLayout.setFeatureCodes(childStoreBook);

        setAsDefault();
        lorrobexApplication.setLoadCompleted(true);
        leftmenu.setCurrentBook(childStoreBook);
        isActivityCalledFirstTime = true;
        rightMenuLayout.checkFeaturesAndHideViews();

        // The orientation is saved as text after the requested orientation above has been applied.
        noorPrefManger.setScreenOrientation(Utils.getScreenOrientation(BookViewEditActivity.this) + "");
    }


    /**
     * Depth-first search below mpNode for the node whose enrichment page is the given page; the
     * root itself is never tested, and null means no match.
     */
    public MPNode getEnrichmentNode(MPNode mpNode, NPage page) {

        for (MPNode mpmNode1 : mpNode.getM_arrChildren()) {
            // Matches by reference identity, not equals(), so the caller must pass the same NPage
            // instance the mind map holds.
            if (mpmNode1.getEnrichmentPage() == page) {
                return mpmNode1;
            }
            MPNode foundNode = getEnrichmentNode(mpmNode1, page);
            if (foundNode != null) {
                return foundNode;
            }
        }


        return null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is saved only when both a page and an enrichment page are selected, and the
        // selected page id is also recorded as the book's last opened enrichment.
        if (selectedPage != null && selectedEnrichmentPage != null) {
            outState.putSerializable("selectedPage", selectedPage);
            outState.putSerializable("bookDetails", bookdetails);
            outState.putSerializable("homePage", selectedEnrichmentPage);
            bookdetails.setLastOpenedEnrichment(selectedPage.getId());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved values are restored only when both selections are already non-null on this
        // instance; otherwise the bundle is left unread.
        if (selectedPage != null && selectedEnrichmentPage != null) {
            selectedPage = (NPage) savedInstanceState.getSerializable("selectedPage");
            bookdetails = (BookDataModel) savedInstanceState.getSerializable("bookDetails");
            selectedEnrichmentPage = (NPage) savedInstanceState.getSerializable("homePage");
        }
        BookMindMap bookMindMap = new BookMindMap(null, childStoreBook, this);


    }


    private void createDummyBookDetails() {


        // Builds a book model from the store book with an empty page map, using the author for
        // three of the fields; the id comes from bookdataID, which may still be null.
        bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(), "", 3, "english",
                childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "0");
        bookdetails.setid(bookdataID);
        bookdetails.setType("bookData");
        bookdetails.setBookType(childStoreBook.getBookType());
        bookdetails.setCategoryType(childStoreBook.getBookCategory());


    }


    @Override
    public void onPageFinishedInWebView(WebView view, boolean isLoading, NPage nPage) {
        // Any pending page-background task is cancelled first, so a newly finished page never
        // races an older one.
        cancelUpdatePageBgAsynckTask();
        // Background tasks run only for items whose isPage() is 1, and not while a thumbnail
        // update is in progress.
        if (nPage != null && (nPage.isPage() == 1) && (!isThumpUpdating)) {
            updatePageBgeAsyncTask = new UpdatePageBge(nPage, view, null, true);
            updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
}
