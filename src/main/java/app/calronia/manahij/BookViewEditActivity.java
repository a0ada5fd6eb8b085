/*
 * Runs the book editor screen, where a created book's pages and their tabs are viewed, edited and
 * extended. onCreate binds the views and calls checkDataDoc, which finds the book's data document
 * (or first writes a cover, a first page and an end page) and loads it on AsyncTaskRunner; that
 * task's onPostExecute calls updateUI, which opens the last opened page. Selecting a page runs
 * nPageSelected, setPageSelection, loadSelectedPages and selectedPageContent, which choose by page
 * type between the editor and preview web views, the plain web view, the YouTube player, the mind
 * map layout and the download status panel. The web editor's bridge callbacks move their work onto
 * the UI thread and save page content through couchbaseMain. Page thumbnails are captured by
 * UpdatePageBge; its flags and the disabled template list are reset by its onPostExecute or by
 * cancelUpdatePageBgAsynckTask, which callers run before starting a new capture.
 */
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
import app.calronia.manahij.book.views.editormenuviews.QuestionView;
import app.calronia.manahij.imagecrop.CropView;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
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
import android.graphics.Color;
import android.util.Log;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.AddChildren;
import com.couchbase.lite.Document;
import org.json.JSONObject;
import page.Description;
import android.app.Dialog;
import android.view.inputmethod.InputMethodManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;
import android.app.Activity;
import app.calronia.manahij.book.adapter.MindmapGridAdapter;
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import app.calronia.manahij.book.views.ImportPage;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.mindmap.models.MindMap;
import java.io.File;
import java.util.List;
import page.CreationsType;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import android.graphics.Bitmap;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEvent;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View.OnClickListener;
import app.calronia.manahij.store.utils.PopupHandler;
import com.bumptech.glide.Glide;
import java.io.FileInputStream;
import page.ShelfTypes;
import android.os.Handler;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.book.views.editormenuviews.TextStyling;
import org.json.JSONException;
import android.content.res.Configuration;
import android.content.pm.ApplicationInfo;
import java.util.Collections;
import org.json.JSONArray;
import android.webkit.WebSettings;
import app.calronia.manahij.book.models.popup.AllPopups;
import app.calronia.manahij.book.models.popup.Popups;
import app.calronia.manahij.book.models.popup.SubChildsList;
import app.calronia.manahij.book.views.popup.AddsubChildsView;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import app.calronia.manahij.book.views.editormenuviews.CropActivity;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import java.io.InputStream;
import android.preference.PreferenceManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.webkit.ValueCallback;
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.utils.iShowPurchaseResult;
import java.util.Calendar;
import android.view.KeyEvent;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import java.util.Comparator;

/**
 * Implements the listener interfaces of its tab bars, menus, popups, mind map player, web editor
 * bridge, store request task and observer registration, so each of those components reports user
 * actions straight to this activity; several of the callbacks near the end of the class have empty
 * bodies and take no action here.
 */
public class BookViewEditActivity extends LorrobexActivity  implements ActionbarListener, DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback,
        RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer,
        TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    /**
     * Public code constant for screens that start or return to this editor; no method in this
     * class reads it.
     */
    public static final int BOOK_VIEW_EDIT_ACTIVITY_BACK = 909;
    /**
     * Top tab bar: loadPageContent fills it from the enrichment pages of the opened book page, and
     * the seven-argument displayingChilds rebuilds it when a mind map node is opened.
     */
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    /**
     * Holds the sub tab bar. Showing a top-level page or a top-level tab hides it, and listing the
     * children of a tab makes it visible again.
     */
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    /**
     * Sub tab bar that lists the children of the deepest opened tab level; its first tab stands
     * for the parent page itself.
     */
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;

    /**
     * Main content area; popups are anchored against it, and its top offset is passed to the mind
     * map and alignment popups.
     */
    @BindView(R.id.content_layout)
    RelativeLayout contentlayout;
    /**
     * Right-side menu. It reports its items through rightMenuListerInBookEdit and shows the book's
     * page list, the enrichment count and the template list.
     */
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;

    /**
     * Floating editor menu on the left; its item ids arrive in leftMenuListener.
     */
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    /**
     * Screen height in pixels, read once in onCreate; the left menu's vertical offset and the
     * keyboard offsets sent to the web editor are derived from it.
     */
    int deviceheight;
    /**
     * Banner shown while the open page refers to pages of another book that is available on the
     * device.
     */
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    /**
     * Search window used for internet and YouTube pages that have no URL yet; it is hidden on
     * every page or tab selection.
     */
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    private AlignmentView alignmentView;
    @BindView(R.id.bookview_root)
    RelativeLayout bookview_root;
    /**
     * Bottom editor bar with undo, redo and live preview; it is shown only while a page is in the
     * editor.
     */
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.content_status)
    TextView content_status;
    /**
     * These four views make up the status panel shown when a page refers to a book that is not
     * downloaded: a download button, a progress bar and a status text.
     */
    @BindView(R.id.download_btn)
    Button download_btn;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.doenload_status)
    LorrobexTextView download_status;
    /**
     * Kept so onBackPressed can cancel the book loading task while it is still running.
     */
    AsyncTaskRunner asyncTaskRunner;
    /**
     * Folder of the book's files, BOOK_DIR_PATH followed by the book id and a slash. It is set
     * only when the book, its document id and its book id are known, and relative URLs of liquid
     * pages are resolved against it.
     */
    private String currentbookDirectoryPath;
    /**
     * qmbTab is the tab whose children popup was last opened through addChildren; qmbTabRef is the
     * tab of the currently selected tab page, used to reselect it after downloads, refreshes and
     * mind map edits.
     */
    QMBTab qmbTab, qmbTabRef;
    ArrayList<String> filterdata;
    /**
     * Children of the currently selected tab page; pageSelect and filterselectedTabs replace it
     * with a fresh list on each selection.
     */
    public ArrayList<ArrayList<NPage>> childEnrichList = new ArrayList<>();
    /**
     * Parsed store books keyed by the book id passed to getShelfData; a later parse of the same id
     * replaces the earlier entry.
     */
    LinkedHashMap<String, DocumentBook> DownloadedBooks = new LinkedHashMap<>();
    LorrobexApplication lorrobexApplication;
    /**
     * Whether the editor and preview HTML pages have finished loading. Once true, a page change
     * only pushes new page data into the loaded page instead of loading the HTML again.
     */
    public boolean isEditorLoaded = false, isPreviewLoaded = false;
    /**
     * isActivityCalledFirstTime is true from onCreate until the first preview finishes loading or
     * a thumbnail task completes; while it is true, sendCardsLoadComplete does not start a
     * thumbnail capture.
     */
    boolean isPageClicked = false, isActivityCalledFirstTime = false;
    boolean dotsview = false;
    LorrobexPreferenceManager noorPrefManger;
    /**
     * Tab position saved by addChildren and reused by getchildView to reopen the same children
     * popup.
     */
    int tabPosition;
    /**
     * Makes onResume add the book to the recent list only once for each instance of this activity.
     */
    private boolean addtoRecent = true;
    IntentFilter intentFilter;
    /**
     * A new ConnectionReceiver is created on each page selection in nPageSelected.
     */
    ConnectionReceiver receiver;
    /**
     * Latest page content received from the web editor in sendPageSave.
     */
    String changedPageContent;
    HashMap<String, NPage> bookPages;
    NPage childEnrichments;
    NPage parentEnrichment;
    NPage previousPage;
    /**
     * isPageSelected is true after a tab was picked through pageSelect and false after a book page
     * was picked through nPageSelected; reFreshLayOut and downloadSuccessBooks use it to reopen
     * the same kind of selection.
     */
    boolean isPageContentChanged = false, isPageSelected = false;
    boolean isMainTabSelected;
    /**
     * Whether the right menu is open; MENU_OPEN toggles it, and left menu item 134 closes the menu
     * when it is open.
     */
    boolean open;
    /**
     * Anchor view of the last children popup, saved by addChildren so getchildView can show the
     * popup again at the same place.
     */
    View arrowView;
    Fade mFade;
    /**
     * Popup size limits computed in onCreate: minHeight is a screen height divided by 2.9 and
     * maxHeight is 2.4 times that, while the widths use 2.6 and 2.2. A 1920 pixel tall screen
     * gives minHeight 662 and maxHeight 1588.
     */
    int maxHeight, maxWidth, minHeight, minWidth;
    /**
     * Popup cached by getPrecCreateView on its first call.
     */
    PopUpView pcreatePopup;
    /**
     * Two popup hosts. popuplayout holds most popups, and popuplayout2 holds the page editor popup
     * on tablets. The content_tag tag on each records which popup is showing, so pressing the same
     * menu item again closes it instead of stacking a second copy.
     */
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    /**
     * Text, media and question property bar of the editor; the keyboard listener places it just
     * above the keyboard.
     */
    @BindView(R.id.typography)
    public TypographyLayout typography;
    private CouchbaseMain couchbaseMain;
    /**
     * Working page path. It starts under the project folder and is later set to the editor target
     * or to the preview index page when the editor or preview is entered.
     */
    String path = AllConstantVariables.PROJECTLOCAL_DIRECTORY + "LORROBEX/";
    /**
     * These popups are kept so that onBackPressed and removePopupViewsForTV can tell whether one
     * is open and remove it.
     */
    private PopUpView addChildPopup;
    private PopUpView bookInfoPopup;
    private PopUpView mindmapPopup;
    /**
     * Cancelled in onDestroy if it is still showing.
     */
    ProgressDialog progress;
    @BindView(R.id.mindmaplayout)
    public RelativeLayout mindmaplayout;
    /**
     * Mind map view for the current mind map page, created by addMindMap.
     */
    MindMapPlayer1 mindMapPlayer;
    /**
     * previousPageContent holds the last content saved from the editor. sendPageSave drops an
     * identical repeat, and the empty initial value keeps the first comparison from failing.
     */
    String bookName, pageContent, previousPageContent = "";
    String pageData;
    private String callingFunction;
    /**
     * Page and position of the last nPageSelected call; resetSelectedCards reopens them after the
     * editor is left.
     */
    NPage callbackNPage;
    /**
     * Counts the sendPageSave runs that reach the UI thread.
     */
    int ii = 0;
    int i = 0;
    /**
     * Set when an editor save touches a page whose title contains "cover"; the action bar back
     * item and onBackPressed then return "updateCoverPage" so the shelf refreshes the book's
     * cover.
     */
    boolean dataChangedtoUpdateCoverPage = false;
    /**
     * True from the construction of an UpdatePageBge until it finishes or is cancelled; while it
     * is set, sendPageSave does not queue another capture.
     */
    boolean updatingCoverPage = false;
    /**
     * isThumpUpdating guards against starting a second thumbnail capture. setPost records that the
     * property bar was hidden when card properties arrived. resetstate is set by onResetStage.
     * editorComplete turns true after the first cards load and is passed to each bitmap capture.
     */
    boolean setPost = false, isThumpUpdating = false, resetstate = false, editorComplete = false;
    /**
     * Handle for the keyboard visibility listener registered in getSoftKeyWindow; onDestroy
     * releases it.
     */
    Unregistrar mUnregistrar;
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    Method mGetRawH = null, mGetRawW = null;
    /**
     * Shown instead of the web views when a page's referenced book is not available, together with
     * the download views.
     */
    @BindView(R.id.page_status)
    RelativeLayout page_status;
    @BindView(R.id.progress)
    ProgressBar pageProgress;
    /**
     * Couchbase id of the book's data document. It is taken from the book when present, or else
     * built as user, book id and "bookData" joined by dots, for example "u1.b7.bookData".
     */
    private String bookdataID;
    /**
     * Whether the selected page is a book page rather than a tab (getIsPage() not 0). getPageData
     * recomputes it, and it is passed with the page data to setEditorData.
     */
    boolean isPage = false;
    /**
     * Wrapper holding the editor web view, the preview web view and the plain webView used for
     * internet and Google pages.
     */
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    /**
     * Template passed in the intent under "template_data".
     */
    TemplateData templateData;
    private boolean alreadyEvaluated;
    private boolean isLivePreview;
    AR3dPreviewobject[] result;
    /**
     * Most recent thumbnail task; cancelUpdatePageBgAsynckTask stops it before a new one starts.
     */
    UpdatePageBge updatePageBgeAsyncTask;
    /**
     * Set by onNodeSelected so the nPageSelected call it makes keeps the mind map popups open;
     * nPageSelected clears it again.
     */
    boolean isFromNodeSelectedCallback = false;
    /**
     * childatFirsttime counts calls of the seven-argument displayingChilds and is reset when the
     * page editor popup opens. nPagePosition is the position given to the last nPageSelected.
     * widthPixels is the screen width in pixels.
     */
    int childatFirsttime = 0, nPagePosition, widthPixels;
    /**
     * Whether the mind map was edited; it is passed to setTapViewLayoutVisible when editing is
     * closed and then cleared.
     */
    boolean mindmapEditoed = false;
    /**
     * Player handed over when the YouTube view finishes initialising; loadSelectedPages pauses it
     * and sets it to null.
     */
    YouTubePlayer youTubePlay;
    YouTubePlayerView youTubePlayerView;
    /**
     * True from player initialisation until the first duration report, which pauses playback once.
     */
    boolean intiTime = false;

    // The editor state it shares with CreateELEBook (bookdetails, selectedPage, childList, ...) is
    // held by LorrobexActivity, their common base.
    /** Place of the open page in the book's pages array. */
    int currentIndex;
    /**
     * Set by getPageBgLaod when the opened page has a custom background; it lets
     * sendCardsLoadComplete capture a new thumbnail when the preview finishes loading.
     */
    boolean isPageBackgroundChanged;

    // Consumes every touch event so the views underneath do not receive it.
    private View.OnTouchListener handleTouch = new View.OnTouchListener() {
        // Returning true marks every event as handled at the view this listener is attached to.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    };

    // Reloads the layout when a "Refresh" message is broadcast.
    BroadcastReceiver msgreceiver = new BroadcastReceiver() {
        // Registered elsewhere for broadcast messages; only the payload "key" is inspected.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An intent without extras throws inside this try and is ignored by the empty
                // catch, so only a "key" value of "Refresh" (in any letter case) reloads the
                // current selection.
                if (intent.getExtras().getString("key") != null && intent.getExtras().getString("key").equalsIgnoreCase("Refresh")) {
                    reFreshLayOut();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Copies the book's data document into bookdetails: the pages array, the referenced books, the
     * last opened page, the highest page id, and each page entry converted to an NPage. It runs on
     * AsyncTaskRunner's background thread, and any exception it throws is swallowed by that task.
     */
    private void updateCurrentPage(MutableDocument mutableDocument) {
        if (mutableDocument != null) {
            Map mapPage = mutableDocument.toMap();
            // A snapshot of all keys in the document; the loop at the end keeps only the keys that
            // are page ids.
            ArrayList<String> keys = new ArrayList<>(mapPage.keySet());
            ArrayList<String> pagesKeys = (ArrayList<String>) mapPage.get("pages");
            bookdetails.setPagesArray(pagesKeys);
            // Referenced books are kept only when the document also has a pages array; otherwise,
            // or when it has no "pageRefBooks" entry, an empty map is used.
            if (mapPage.get("pageRefBooks") != null) {
                HashMap pageRefBooks = (HashMap) mapPage.get("pageRefBooks");
                if (pagesKeys != null) {
                    bookdetails.setPageRefBooks(pageRefBooks);
                } else {
                    bookdetails.setPageRefBooks(new HashMap<>());
                }
            } else {
                bookdetails.setPageRefBooks(new HashMap<>());
            }
            // The last opened page id may be stored as text or as a number. A Long such as 42
            // becomes "42", and a value of any other type leaves the earlier setting in place.
            // With no stored value, the first id of the pages array is used.
            if (mapPage.get("lastOpenedPage") != null) {
                if (mapPage.get("lastOpenedPage") != null) {
                    if (mapPage.get("lastOpenedPage") instanceof String) {
                        bookdetails.setLastOpenedPage((String) mapPage.get("lastOpenedPage"));
                    } else if (mapPage.get("lastOpenedPage") instanceof Long) {
                        bookdetails.setLastOpenedPage("" + mapPage.get("lastOpenedPage"));
                    }
                }
            } else {
                bookdetails.setLastOpenedPage(pagesKeys.get(0));
            }
            if (mapPage.get("pageMaxId") != null) {
                // Couchbase may return the stored number as an Integer or a Long, so both are
                // accepted and a Long is narrowed with intValue.
                int pageMaxId = mapPage.get("pageMaxId") instanceof Integer ? (Integer) mapPage.get("pageMaxId") : ((Long) mapPage.get("pageMaxId")).intValue();
                bookdetails.setPageMaxId(pageMaxId);
            }
            // Starts refreshing the list of purchased books in parallel; setPageSelection and
            // selectedPageContent read that list to decide whether a referenced page can be shown.
            new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Only keys listed in the pages array are page entries. Other document fields such as
            // "pages", "pageMaxId" or "lastOpenedPage" are skipped.
            for (String key : keys) {
                if (pagesKeys.contains(key)) {
                    // A page entry may already be an NPage. Otherwise it is a map, which is turned
                    // into JSON with Gson, passed through Utils.replaceContent and parsed back
                    // into an NPage; a null entry is skipped.
                    if (mapPage.get(key) instanceof NPage) {
                        NPage npage = (NPage) mapPage.get(key);
                        bookdetails.getPagesMap().put(key, npage);
                    } else {
                        Map<String, Object> mapObject = (Map<String, Object>) mapPage.get(key);
                        if (mapObject != null) {
                            Gson gson = new Gson();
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

    /**
     * Listener attached to each YouTube player. On ready it takes the video id from the selected
     * page's description URL (not from the id passed to youtubeVideoPlayer), loads it, and for
     * book pages starts a thumbnail capture from the player view.
     */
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
                    // Thumbnails are captured only when both the opened page and the selected page
                    // are book pages, and no capture is already running.
                    if (selectedEnrichmentPage.isPage() == 1 && selectedPage != null && (selectedPage.isPage() == 1) && (!isThumpUpdating)) {
                        updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, null, youTubePlayerView, true);
                        updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }

        // The first duration report after initialisation pauses the player, and intiTime is
        // cleared so later reports do not pause it again.
        @Override
        public void onVideoDuration(float duration) {
            super.onVideoDuration(duration);
            if (intiTime)
                if(youTubePlay!=null) {
                    youTubePlay.pause();
                    intiTime = false;
                }
        }
    };

    /**
     * Loads the book data document off the UI thread with updateCurrentPage and then calls
     * updateUI on the UI thread. A progress message is shown for the whole load.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, BookDataModel> {
        MutableDocument mutableDocument;

        AsyncTaskRunner(MutableDocument mutableDocument) {
            this.mutableDocument = mutableDocument;
        }

        /**
         * Exceptions from a malformed document are swallowed. bookdetails is returned either way,
         * so onPostExecute runs updateUI even after a failed load, as long as the task was not
         * cancelled.
         */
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
            UserFunctions.dismissProgress();
            updateUI();
        }

        /**
         * Shows the "Loading book..." progress that onPostExecute dismisses.
         */
        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(BookViewEditActivity.this, "", "Loading book...", false);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    /**
     * Flag given to addChildren with the arrow view.
     */
    boolean clicked;

    /**
     * Builds the editor: views, YouTube player, orientation, menu offset and popup sizes. It then
     * resolves and loads the book data through checkDataDoc. couchbaseMain and childStoreBook must
     * be set before checkDataDoc runs, because it reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created (setContentView creates them). It makes web view
        // captures draw the whole document and not only its visible part.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_book_view_edit);
        ButterKnife.bind(this);
          youTubePlayerView = findViewById(R.id.youtube_player_view);
        youTubePlayerView.setVisibility(View.GONE);
        // The player's YouTube and fullscreen buttons are hidden, and it is switched to full
        // screen inside its own frame; the view stays hidden until a video page is shown.
        youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
        youTubePlayerView.getPlayerUIController().showFullscreenButton(false);
        youTubePlayerView.enterFullScreen();
        fa = this;
        // TVs are locked to landscape and phones to portrait, while tablets keep the orientation
        // they have.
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
        // The left menu's offset is a quarter of the screen height in portrait or on tablets, and
        // the height divided by 4.5 otherwise. A 1920 pixel tall portrait phone gets 480, and a
        // 1080 pixel tall landscape phone gets 240.
        leftmenu.setHeight(deviceheight, actionBar, contentlayout);
        leftmenu.setTag("ebe");
        int quarterHeight = deviceheight / 4;
        int screenOrientation = Utils.getScreenOrientation(BookViewEditActivity.this);

        double menuOffset = deviceheight / 4.5;
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || Utils.isTablet(BookViewEditActivity.this)) {

            menuOffset = quarterHeight;
        }
        leftmenu.Editor_menus.setY((int) menuOffset);
        isPreviewLoaded = false;
        couchbaseMain = CouchbaseMain.getInstance(BookViewEditActivity.this);
        actionBar = (ActionbarLayout) findViewById(R.id.action_bar);
        actionBar.hideSearchAndMoreIcons();
        // Optional template sent by the creating screen; it is null when the intent has none.
        templateData = (TemplateData) getIntent().getSerializableExtra("template_data");
        // Registers the keyboard listener that places the property bar and scrolls the web editor;
        // onDestroy unregisters it.
        getSoftKeyWindow();

        // The book being edited comes from the intent extra "book"; most later calls assume it is
        // present.
        childStoreBook = (DocumentBook) getIntent().getSerializableExtra("book");
       if (couchbaseMain != null && childStoreBook!=null&& childStoreBook.getcDoucmentId() != null && childStoreBook.getbId() != null) {
            currentbookDirectoryPath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/";
        }
        // Connects the web views to this activity's JavaScript callbacks (sendPageSave,
        // sendCardsLoadComplete and the others) before any page is loaded.
        webView_interaction.setJavaInterface();
        if (childStoreBook!=null && childStoreBook.getbId() != null)
            setApplicationMediapath(childStoreBook.getbId());

        findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
        searchWindow.setVisibility(View.GONE);


        // The editor parts stay hidden until a page enters the editor (left menu item 34).
        editor_bootom.setVisibilityB(View.GONE);
        typography.setVisibility(View.GONE);
        // The property bar and the bottom bar both act on the editor web view and not on the
        // preview.
        typography.setWebView(webView_interaction.getEditorWebView());
        editor_bootom.setLorrobexWebView(webView_interaction.getEditorWebView());

        mindmaplayout.setVisibility(View.GONE);

        leftmenu.setFloatingMenuVisibility(false, false);

        // Example: on a 1080 by 1920 screen, minHeight is 662 and minWidth is 415, so maxHeight is
        // 1588 and maxWidth is 913.
        minHeight = (int) (Utils.getScreenHeight(BookViewEditActivity.this) / 2.9f);
        minWidth = (int) (Utils.getScreenWidth(BookViewEditActivity.this) / 2.6f);
        maxHeight = (int) (minHeight * 2.4f);
        maxWidth = (int) (minWidth * 2.2f);

        lorrobexApplication = LorrobexApplication.getInstance();
        noorPrefManger = lorrobexApplication.getLorrobexPrefManager();
        // checkDataDoc starts the asynchronous book load; checkBookDownload runs right after,
        // while that load may still be going.
        checkDataDoc();
        checkBookDownload();
        if (AllConstantVariables.MY_TEMPLATES.contains("null")) {
            Utils.createBaseDir();
        }
        rightMenuLayout.setSubtabslayout(subTabsRelLayout);
        // The right menu gets the book's feature codes here, and checkFeaturesAndHideViews applies
        // them further down.
        rightMenuLayout.setFeatureCodes(childStoreBook);

        setAsDefault();
        lorrobexApplication.setLoadCompleted(true);
        leftmenu.setCurrentBook(childStoreBook);
        isActivityCalledFirstTime = true;
        rightMenuLayout.checkFeaturesAndHideViews();

        // Stores the current orientation as text in the preferences.
        noorPrefManger.setScreenOrientation(Utils.getScreenOrientation(BookViewEditActivity.this) + "");
    }


    /**
     * Depth-first search below mpNode for the first node whose enrichment page is the same object
     * as page, compared by reference and not by id. mpNode itself is not tested, and null is
     * returned when no node in the subtree matches.
     */
    public MPNode getEnrichmentNode(MPNode mpNode, NPage page) {

        for (MPNode mpmNode1 : mpNode.getM_arrChildren()) {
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


    /**
     * Saves the selection only when both a selected page and an opened book page exist, so
     * onRestoreInstanceState finds either both keys or neither.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedPage != null && selectedEnrichmentPage != null) {
            outState.putSerializable("selectedPage", selectedPage);
            outState.putSerializable("bookDetails", bookdetails);
            outState.putSerializable("homePage", selectedEnrichmentPage);
            // The selected page's id is also stored on bookdetails as the last opened enrichment.
            bookdetails.setLastOpenedEnrichment(selectedPage.getId());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved values are restored only when both selections were saved; otherwise the bundle
        // is left unread.
        if (savedInstanceState.getSerializable("selectedPage") != null && savedInstanceState.getSerializable("homePage") != null) {
            // All three values are replaced together from the bundle.
            selectedPage = (NPage) savedInstanceState.getSerializable("selectedPage");
            bookdetails = (BookDataModel) savedInstanceState.getSerializable("bookDetails");
            selectedEnrichmentPage = (NPage) savedInstanceState.getSerializable("homePage");
        }
        BookMindMap bookMindMap = new BookMindMap(null, childStoreBook, this);


    }


    /**
     * Gives bookdetails an empty page map and the resolved id so that updateCurrentPage can fill
     * it in place while the stored document loads. It must run after bookdataID is set, because
     * that id is copied in.
     */
    private void createDummyBookDetails() {


        bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(), "", 3, "english",
                childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "0");
        bookdetails.setid(bookdataID);
        bookdetails.setType("bookData");
        bookdetails.setBookType(childStoreBook.getBookType());
        bookdetails.setCategoryType(childStoreBook.getBookCategory());


    }


    /**
     * When any web view finishes a book page, a new thumbnail is captured from that view. A
     * capture already running is cancelled first.
     */
    @Override
    public void onPageFinishedInWebView(WebView view, boolean isLoading, NPage nPage) {
        cancelUpdatePageBgAsynckTask();
        if (nPage != null && (nPage.isPage() == 1) && (!isThumpUpdating)) {
            updatePageBgeAsyncTask = new UpdatePageBge(nPage, view, null, true);
            updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    /**
     * Refreshes both tab bars after a mind map node is renamed. When the right menu shows one of
     * the mind map views, it also renames the matching tab, updates the home tab title for the
     * opened page, and saves the renamed page, or the opened page when the renamed one is not a
     * book page.
     */
    @Override
    public void onMindMapNodeRenamed(String affectedNodeText, NPage pageData) {
        tabScrollView.invalidateTabAdapter();
        subtab_Scroll.invalidateTabAdapter();
        if (rightMenuLayout.getView().getId() == R.id.mindmap || rightMenuLayout.getView().getId() == R.id.mindmap2) {
            // A renamed page at level 0 sits in the top tab bar; deeper pages sit in the sub tab
            // bar.
            if (pageData != null && pageData.getLevel() == 0) {
                tabScrollView.invalidateText(pageData);
            } else {
                subtab_Scroll.invalidateText(pageData);

            }
            if (pageData != null && selectedEnrichmentPage != null && selectedEnrichmentPage.getId() != null && pageData.getId() != null) {
                if (selectedEnrichmentPage.getId().equals(pageData.getId())) {
                    getQmbtab(tabScrollView).setTitleLabel(affectedNodeText);
                }
            }
            if (pageData != null && pageData.getId() != null && pageData.isPage() == 1) {
                couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), pageData, bookdetails, pageData.getId());
            } else {
                couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), selectedEnrichmentPage, bookdetails, selectedEnrichmentPage.getId());
            }
        }
        rightMenuLayout.refreshData(bookdetails);
    }


    @Override
    public void onElePickImageClicked() {
        pickImage();
    }


    /**
     * Selects a page just added from another book at index pageCount - 2. With 5 pages that is
     * index 3, the slot ahead of the last page.
     */
    @Override
    public void pageAddedToBookCallback(NPage page) {
        if (page != null) {
            int cureentPageIndex = pageCount - 2;
            nPageSelected(page, cureentPageIndex, false, false);
        }
    }


    /**
     * A purchase starts only when a PurchaseManager exists, the book has an in-app id and its
     * price is above zero.
     */
    @Override
    public void isSubscribetoNoor() {
        if (purchaseManager != null) {
            if (childStoreBook.getStoreInappID() != null && childStoreBook.getPrice() > 0) {
                purchaseManager.buyClick(childStoreBook.getStoreInappID(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null, null);
            }
        }
    }


    @Override
    public void isLorrobexPlus() {
        Utils.showLorrobexPopup(this);
    }


    /**
     * Observer messages are JSON with an "operation_code". Code 6 finishes the activity and
     * removes its task; other codes do nothing, and text that is not valid JSON is only logged.
     */
    @Override
    public void update(String message) {
        Log.e("boookviewdele", "closed");
        try {
            JSONObject object = new JSONObject(message);
            int mudocde = object.getInt("operation_code");
            switch (mudocde) {
                case 6:
                    Log.e("boookviewdele", "closed");
                    finish();
                    finishAndRemoveTask();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the UI thread after the book data has loaded. It hands template data to the right
     * menu and opens the last opened page, falling back to the first page in the pages array. For
     * liquid books it also loads or refreshes the preview, and it then updates the action bar and
     * the phone layout of the right menu.
     */
    public void updateUI() {
        rightMenuLayout.setTemplateData(pageCount, childStoreBook.getTemplateId(), bookdetails, childStoreBook.getCustomTemplate(), childStoreBook);
        selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getLastOpenedPage());
        if (selectedEnrichmentPage == null) {
            if (bookdetails.getPagesArray() != null && bookdetails.getPagesArray().size() > 0) {
                selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getPagesArray().get(0));
            }
        }
        loadPageContent(selectedEnrichmentPage, tabScrollView, subtab_Scroll, subTabsRelLayout);
        selectedPage = selectedEnrichmentPage;
        if (bookdetails.getPagesArray() != null) {
            // indexOf returns -1 when the last opened id is not in the pages array, and that -1 is
            // then passed on as the selection position.
            currentIndex = bookdetails.getPagesArray().indexOf(bookdetails.getLastOpenedPage());
            currentPageNumber = bookdetails.getLastOpenedPage();
            nPageSelected(selectedEnrichmentPage, currentIndex, false, false);
            // Liquid books show their own index.html. The first time the preview HTML is loaded,
            // and afterwards only new page data and AR objects are pushed.
            if (childStoreBook != null && childStoreBook.getType().equalsIgnoreCase("liquid")) {
                String index = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "//index.html";
                if (!isPreviewLoaded) {
                    webView_interaction.loadDataViewPreview(index);
                } else {
                    webView_interaction.setPreviewPageData(getPageData(true));
                    addArObjects(webView_interaction.getPreviewWebView());
                }
            }
            updateCoverImage();
            updateRightmenuForMobile();
        }
    }


    /**
     * On phones the right menu becomes a column 100 units wide (converted by Utils.toPx) below the
     * sub tabs at the end edge, and its dots menu is collapsed; tablets keep their layout.
     */
    private void updateRightmenuForMobile() {
        if (!Utils.isTablet(this)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.toPx(100, BookViewEditActivity.this), RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.rl_subtabs);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightMenuLayout.setLayoutParams(lp);
            rightMenuLayout.dots.setSelected(false);
            rightMenuLayout.dots_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Resolves the book data document id and links it to the book document. When no stored
     * document exists it first writes the default pages, then loads the document with
     * AsyncTaskRunner. If the document still cannot be read, no load runs and bookdetails keeps
     * the empty model from createDummyBookDetails.
     */
    public void checkDataDoc() {
        if (childStoreBook != null) {
            // A stored id is reused. Otherwise the id is built from the user, the book id and
            // "bookData", and written back on the book.
            if (childStoreBook != null && childStoreBook.getBookDataDocId() != null && !childStoreBook.getBookDataDocId().equals("")) {
                bookdataID = childStoreBook.getBookDataDocId();
            } else {
                bookdataID = couchbaseMain.getUser() + "." + childStoreBook.getbId() + ".bookData";
                childStoreBook.setBookDataDocId(bookdataID);
            }
            couchbaseMain.updateDocumentWithContentId(childStoreBook.getcDoucmentId(), bookdataID, childStoreBook.getCustomTemplate());
            createDummyBookDetails();

            Document existingDocument = null;
            if (couchbaseMain.isDatabaseOpen() && couchbaseMain.getmDatabase() != null) {
                if (couchbaseMain.getmDatabase().getDocument(bookdataID) != null) {
                    existingDocument = couchbaseMain.getmDatabase().getDocument(bookdataID);
                }
            }
            // No stored document, or one that cannot be made mutable, gets the three default pages
            // written first; the document is then fetched again.
            if (existingDocument == null || existingDocument.toMutable() == null) {
                createDummyBookDataModel(bookdataID);
                couchbaseMain.updateDocumentWithContentId(childStoreBook.getcDoucmentId(), bookdataID, childStoreBook.getCustomTemplate());
                existingDocument = couchbaseMain.getmDatabase().getDocument(bookdataID);
            }

            if (existingDocument != null && existingDocument.toMutable() != null) {
                asyncTaskRunner = new AsyncTaskRunner(existingDocument.toMutable());
                asyncTaskRunner.execute();
            }
        }
    }


    /**
     * Writes a new book with three pages: "Cover Page", "Page 1" and "End Page". Each gets
     * placeholder content whose background is the template's front, page or back image, and the
     * book data is then saved. Failures are only printed.
     */
    private void createDummyBookDataModel(String _id) {
        int isCustomTemplate = childStoreBook.getCustomTemplate();
        try {
            boolean isTamplatePage = false;
            if (isCustomTemplate == 1) {
                isTamplatePage = true;
            }
            HashMap<String, NPage> namesholderDict = new HashMap<String, NPage>();
            bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(), "", 3, "english", childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "1");
            bookdetails.setid(_id);
            bookdetails.setType("bookData");
            bookdetails.setBookType(childStoreBook.getBookType());
            bookdetails.setCategoryType(childStoreBook.getBookCategory());
            NPage coverpagedetails = new NPage();
            Integer coverpageno = 1;
            coverpagedetails.setPage(coverpageno);
            // Page ids are one timestamp with "0", "1" or "2" appended. Pages created in the same
            // call therefore stay distinct even when the timestamp does not change, for example
            // "1234560", "1234561" and "1234562".
            coverpagedetails.setId(CouchbaseMain.getTimeStamp() + "0");
            // Each page's content document id is the user, the page id and "pageContent" joined by
            // dots.
            String coverpagecId = couchbaseMain.getUser() + "." + coverpagedetails.getId() + ".pageContent";
            coverpagedetails.setPageOwner(lorrobexApplication.getUserID());
            coverpagedetails.setType("blankPage");
            coverpagedetails.setTitle(getResources().getString(R.string.cover_page));
            coverpagedetails.setContentDocId(coverpagecId);
            coverpagedetails.setDescription(new Description());
            coverpagedetails.setIsEditable(1);
            coverpagedetails.setIsSharable(1);
            namesholderDict.put(coverpagedetails.getId(), coverpagedetails);
            String coverThumbPath = "";
            // Custom templates live under the user's folder and shared templates under the
            // templates folder; both paths are relative ("../../...") as the web pages resolve
            // them.
            if (isTamplatePage) {
                coverThumbPath = "../../" + couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId() + "/front_P.png";
            } else {
                coverThumbPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId() + "/front_P.png";
            }
            coverpagedetails.setThumbPath(coverThumbPath);
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(coverThumbPath), coverpagedetails, childStoreBook.getbId());

            NPage firstpagedetails = new NPage();
            Integer firstpageno = 1;
            firstpagedetails.setPage(firstpageno);
            firstpagedetails.setId(CouchbaseMain.getTimeStamp() + "1");
            firstpagedetails.setPageOwner(lorrobexApplication.getUserID());
            firstpagedetails.setType("blankPage");
            firstpagedetails.setTitle("Page 1");
            firstpagedetails.setDescription(new Description());
            String firstpagecId = couchbaseMain.getUser() + "." + firstpagedetails.getId() + ".pageContent";
            firstpagedetails.setContentDocId(firstpagecId);
            firstpagedetails.setIsEditable(1);
            firstpagedetails.setIsSharable(1);
            namesholderDict.put(firstpagedetails.getId(), firstpagedetails);
            String firstThumbPath = "";
            if (isTamplatePage) {
                firstThumbPath = "../../" + couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId() + "/page_P.png";
            } else {
                firstThumbPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId() + "/page_P.png";
            }
            firstpagedetails.setThumbPath(firstThumbPath);
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(firstThumbPath), firstpagedetails, childStoreBook.getbId());

            NPage backpagedetails = new NPage();
            Integer backpageno = 1;
            backpagedetails.setPage(backpageno);
            backpagedetails.setPageOwner(lorrobexApplication.getUserID());
            backpagedetails.setId(CouchbaseMain.getTimeStamp() + "2");
            String backpagecId = couchbaseMain.getUser() + "." + backpagedetails.getId() + ".pageContent";
            backpagedetails.setContentDocId(backpagecId);
            backpagedetails.setType("blankPage");
            backpagedetails.setDescription(new Description());
            backpagedetails.setTitle("End Page");
            backpagedetails.setIsEditable(1);
            backpagedetails.setIsSharable(1);
            namesholderDict.put(backpagedetails.getId(), backpagedetails);
            String backThumbnailpath = AllConstantVariables.TEMPLATES + "/" + childStoreBook.getTemplateId() + "/back_P.png";
            String backTnailPath = "";
            if (isTamplatePage) {
                backTnailPath = "../../" + couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId() + "/back_P.png";
            } else {
                backTnailPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId() + "/back_P.png";
            }
            backpagedetails.setThumbPath(backTnailPath);
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(backTnailPath), backpagedetails, childStoreBook.getbId());

            // The order of ids sets the page order: the cover first, the end page last. The cover
            // becomes the page opened first.
            ArrayList<String> pagesarray = new ArrayList<>();
            pagesarray.add(coverpagedetails.getId());
            pagesarray.add(firstpagedetails.getId());
            pagesarray.add(backpagedetails.getId());
            bookdetails.setPagesArray(pagesarray);
            bookdetails.setPageMaxId(1);
            bookdetails.setPagesMap(namesholderDict);
            bookdetails.setLastOpenedPage(coverpagedetails.getId());
            updateBookData(_id, bookdetails.getPagesMap(), bookdetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the whole book data document, then stores on the book document the last opened page's
     * index as text and the page count. For example, a last opened page at index 2 of 5 pages
     * stores "2" and 5.
     */
    public void updateBookData(String bookDocId, HashMap<String, NPage> hashPageData, BookDataModel bookDataModel) {
        couchbaseMain.updateEBEBookdata(bookDocId, hashPageData, bookDataModel, bookDataModel.getLastOpenedPage());
        if (bookDataModel != null && bookDataModel.getPagesArray() != null) {
            couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(), "" + bookDataModel.getPagesArray().indexOf(bookDataModel.getLastOpenedPage()), bookDataModel.getPagesArray().size());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Lets the left menu record the editor state when the activity is paused.
        leftmenu.setEditor();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After info was opened from a page reference elsewhere, the current selection is rebuilt
        // once and the flag is cleared.
        if (lorrobexApplication != null && lorrobexApplication.getOpendInfoFromReference()) {
            lorrobexApplication.setOpendInfoFromReference(false);
            reFreshLayOut();
        }
        // Marks the store and main screens as not visible while this editor is shown.
        lorrobexApplication.setStoreActivityVisible(false);
        lorrobexApplication.setMainActivityVisible(false);
        if (childStoreBook != null) {
            // The book is added to the recent list on the first resume only.
            if (addtoRecent) {
                addBookToRecent(childStoreBook.getcDoucmentId());
                addtoRecent = false;
            }
        }
    }


    private void addBookToRecent(String bookId) {
        if (bookId != null) {
            if (couchbaseMain != null) {
                couchbaseMain.addBookToRecent(bookId);
            }
        }
    }


    /**
     * Pauses the web views, releases the keyboard listener, closes the progress dialogs and
     * removes the AR views of the preview.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView_interaction.setonPause();
        unRegisterKeyBoard();
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
        UserFunctions.dismissProgress(); // the spinner of a page still loading goes with the editor
        // The next preview load is no longer treated as the first one.
        isActivityCalledFirstTime = false;
        removeArViews(webView_interaction.getPreviewWebView());

    }


    /**
     * Any action bar item first closes open mind map editing. Item 0 closes the editor with
     * "updateCoverPage" when a cover was changed, and with "refreshShelf" otherwise.
     */
    @Override
    public void actionBarListener(int id, View topMenuView) {
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
            if (mindmapPAge != null)
                mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), true, BookViewEditActivity.this);
            if (mindmapEditoed)
                mindmapEditoed = false;
        }
        if (id == 0) {
            Intent intent = new Intent();
            if (dataChangedtoUpdateCoverPage) {
                intent.putExtra("updateCoverPage", "updateCoverPage");
            } else {
                intent.putExtra("refreshShelf", "refreshShelf");
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Handles the add popup's choices for a tab. "duplicateAsPage" copies the opened page, and
     * every other type goes through creatingTabs. The bottom bar and popups are then reset; the
     * last steps run even when popupDetails is null.
     */
    @Override
    public void addPage(View view, NPage selectedPage, NPage page, QMBTab qmbTab, AddChildren.AddChild addChild, int position, PopupDetails popupDetails) {
        disableAllCards();
        if (popupDetails != null) {
            // Records whether the tab is in the top bar (Utils.getLevel true) or in the sub tab
            // bar.
            parentTab = Utils.getLevel(qmbTab);
            webView_interaction.webView.onPause();
            qmbTabRef = qmbTab;
            if (popupDetails.getType().equals("duplicateAsPage")) {
                String docId = null;
                // Only template, blank, translated and page-from-book pages pass their stored
                // content for duplication. loadHomePageContent returns null when it first has to
                // create that content.
                if (selectedEnrichmentPage.getType().equals("template") || selectedEnrichmentPage.getType().equals("blankPage") || selectedEnrichmentPage.getType().equals("translate") || selectedEnrichmentPage.getType().equals("pageFromBook")) {
                    docId = loadHomePageContent(selectedEnrichmentPage);
                }
                generateDulicatePage(selectedPage, page, addChild, popupDetails, position, docId, tabScrollView, subtab_Scroll, qmbTab);
            } else {
                creatingTabs(this, selectedPage, addChild, position, popupDetails, childStoreBook, page, currentPageNumber, subtab_Scroll, tabScrollView, searchWindow, rightMenuLayout, qmbTabRef, new DismissGoogleSPD() {
                    @Override
                    public void dismmis() {
                        showEditor(leftmenu);
                    }
                }, popuplayout);
            }
            // The right menu's badge is updated with the new number of tabs on the opened page.
            rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            // Internet and mind map tabs have no editor bar.
            if (popupDetails.getType().equalsIgnoreCase("internet") || popupDetails.getType().equalsIgnoreCase("mindmap")) {
                editor_bootom.setVisibilityB(View.GONE);
            }
            tabScrollView.invalidateTabAdapter();
            showEditor(leftmenu);
            // Service popups (for example web services) also hide the floating editor menu.
            if (popupDetails.isService()) {
                leftmenu.setFloatingMenuVisibility(false, false);
                editor_bootom.setVisibilityB(View.GONE);
            }
            dismiss(createPopup);
        }
        dismisCreateView();
        setDefaultStateUndoRedo(editor_bootom);
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(this);
    }


    /**
     * Adds a whole book page of the chosen type, saves the book data, adds it to the right menu
     * and selects it at pageCount - 2. Internet, YouTube, calendar and map pages need a network
     * connection; template, Google document and mind map choices open their own pickers; any other
     * type opens the page-from-book import dialog.
     */
    @Override
    public void addNewPage(View view, PopupDetails popupdetails) {
        if (popupdetails.getType().equals("blankPage")) {
            searchWindow.setVisibility(View.GONE);
            NPage page = new NPage();
            page.setPageOwner(lorrobexApplication.getUserID());
            page.setTitle(popupdetails.getText());
            page.setType(popupdetails.getType());
            String thumbPath = "";
            String pageData = "";
            // The blank page's background comes from the first that exists: the shared template's
            // page image (for books other than albums), the user's own template, or the album
            // theme.
            if(childStoreBook.getBookType() != CreationsType.ALBUM && (new File(AllConstantVariables.TEMPLATES + "/" + childStoreBook.getTemplateId()+
                    "/page_P.png").exists())) {
                thumbPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId() + "/page_P.png";
                pageData = UserFunctions.dummyPageContent(thumbPath);
            } else if((new File(AllConstantVariables.MY_TEMPLATES + childStoreBook.getTemplateId()+
                    "/page_P.png").exists())) {
                // The user template path is made relative: TARGET_BASE_DIR_PATH is replaced by
                // "../../", so the base followed by "t/7/page_P.png" becomes
                // "../../t/7/page_P.png".
                thumbPath = (AllConstantVariables.MY_TEMPLATES + childStoreBook.getTemplateId() + "/page_P.png").replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "../../");
                if (!thumbPath.startsWith("../../")) {
                    thumbPath = thumbPath.replace("../..", "../../");
                }
                // Finds the stored bookTemplate document whose templateId equals the book's. Its
                // page content is copied when it has a content document; otherwise placeholder
                // content is built from its thumbUrl, prefixed with "../../" when that is missing.
                List<Document> templateDoc = couchbaseMain.searchAllDocument("bookTemplate");
                for (int l = 0; l < templateDoc.size(); l++) {
                    if (templateDoc != null && templateDoc.get(l) != null && templateDoc.get(l).toMap() != null && templateDoc.get(l).toMap().get("templateId")!=null
                            && childStoreBook.getTemplateId()!=null &&
                            templateDoc.get(l).toMap().get("templateId").toString().equals(childStoreBook.getTemplateId())) {
                        HashMap<String, Object> map = (HashMap<String, Object>) templateDoc.get(l).toMap().get("page");
                        String contentDocId = (String) map.get("contentDocId");
                        if(couchbaseMain!=null&&couchbaseMain.getmDatabase()!=null&&contentDocId!=null) {
                            pageData = couchbaseMain.getmDatabase().getDocument(contentDocId).toMap().get("pageData").toString();
                        }else if (couchbaseMain!=null&&couchbaseMain.getmDatabase()!=null&&contentDocId==null){
                            String thumbUrl = map.get("thumbUrl").toString();
                            if (thumbUrl!=null&&thumbUrl.length()>0) {
                                if (!thumbUrl.startsWith("../../")) {
                                    thumbUrl = "../../" + thumbUrl;
                                }
                                pageData =   UserFunctions.dummyPageContent(thumbUrl);
                            }
                        }
                    }
                }
            }else if(childStoreBook.getBookType() == CreationsType.ALBUM &&(new File(AllConstantVariables.ALBUM_THEMES + "/" + childStoreBook.getTemplateId()+
                    "/page_P.png").exists())){
                thumbPath = AllConstantVariables.DOTDOTALBUM_THEMES + childStoreBook.getTemplateId() + "/page_P.png";
                pageData = UserFunctions.dummyPageContent(thumbPath);
            }
            page.setThumbPath(thumbPath);
            addPage(page,false);
            // The chosen content is written to the new page's content document before the book
            // data is saved.
            if(pageData !=null) {
                couchbaseMain.updatePageContent(pageData, page, childStoreBook.getbId());
            }
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            rightMenuLayout.addpage(pageCount, bookdetails);
            nPageSelected(page, pageCount - 2, false, false);
        } else if (popupdetails.getType().equals("internet")||popupdetails.getType().equals("youtube")){
            if(Utils.isNetworkAvailable(this, true)) {
                UserFunctions.updateProgress(this, "", "", true);
                webView_interaction.setVisibility(View.GONE);
                Utils.getTimeStamp();
                NPage page = new NPage();
                page.setPageOwner(lorrobexApplication.getUserID());
                page.setType(popupdetails.getType());
                page.setTitle(popupdetails.getText());
                Description description= new Description();
                description.url = null;
                description.key = null;
                if(popupdetails.getType().equals("youtube")){
                    description.setBaseUrl("http://m.youtube.app.calronia.manahij/#/results?q=");
                }else{
                    description.setBaseUrl("http://www.google.app.calronia.manahij/search?q=");
                }
                page.setDescription(description);
                addPage(page,false);
                updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                rightMenuLayout.addpage(pageCount, bookdetails);
                selectedPage= page ;
                nPageSelected(page, pageCount - 2, false, false);
                isPageClicked=false;
            }
        } else if(popupdetails.getType().equals("template")) {
            showSavedTemplatesList(couchbaseMain.searchAllDocument("pageTemplate"), null,
                    null, null, 0, popupdetails, parentTab, tabScrollView, subtab_Scroll, currentPageNumber, true, rightMenuLayout,qmbTabRef);
        }else if (popupdetails.getType().equals("googleDocs")||popupdetails.getType().equals("spreadSheet")||popupdetails.getType().equals("presentation")) {
            if (Utils.isNetworkAvailable(this, true)) {
                showGooglePopup(popupdetails, null, 0, null, tabScrollView, subtab_Scroll,
                        currentPageNumber, true, new DismissGoogleSPD() {
                            @Override
                            public void dismmis() {
                                showEditor(leftmenu);
                            }
                        });
            }
        }else if(popupdetails.getType().equals("mindmap")){
            showMindmapPopup(popupdetails);

        }


        else if(popupdetails.getType().equals("googleCalender")||popupdetails.getType().equals("googleMaps")){

            if(Utils.isNetworkAvailable(this,true)) {
                NPage page = new NPage();
                page.setPageOwner(lorrobexApplication.getUserID());
                page.setType(popupdetails.getType());
                page.setTitle(popupdetails.getText());
                Description description= new Description();
                description.key = null;
                if(popupdetails.getType().equals("googleCalender")){
                    description.url = "https://www.google.app.calronia.manahij/calendar";
                }else{
                    description.url = "https://www.google.app.calronia.manahij/maps";
                    webView_interaction.webView.setVisibility(View.VISIBLE);
                }

                page.setDescription(description);
                addPage(page,false);
                updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                rightMenuLayout.addpage(pageCount, bookdetails);
                nPageSelected(page, pageCount - 2, false, false);
            }
        }
        else {

            importDialog = new ImportPage(this, childStoreBook).showBookDialog(null,
                    popupdetails, null, 0, null, false, false, tabScrollView, subtab_Scroll,
                    currentPageNumber, rightMenuLayout, popuplayout, qmbTabRef);
        }
        // Whatever the branch, the right menu switches to the mode of its add item.
        rightMenuLayout.changeMode(rightMenuLayout.addListItem);
    }




    /**
     * Shows a dialog listing the stored mind maps. Picking one adds a mind map book page that
     * points at that map's content document; "create" opens MindMapActivity for a new map with
     * request code 222, handled in onActivityResult.
     */
    private NPage showMindmapPopup(PopupDetails details) {
        enrichmentPage = null;
        mindmapDialog = new Dialog(this);
        mindmapDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.semi_transparent)));
        mindmapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater=getLayoutInflater();
        mindmapDialog.setContentView(inflater.inflate(R.layout.mindmap_popup, null));
        // The dialog takes the screen width divided by 1.1 and the height divided by 1.2; 1200 by
        // 1920 pixels gives 1090 by 1600.
        mindmapDialog.getWindow().setLayout((int) (Utils.getScreenWidth(BookViewEditActivity.this)/1.1),
                (int)(Utils.getScreenHeight(BookViewEditActivity.this)/1.2));
        mindmapDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        GridView gridview = (GridView) mindmapDialog.findViewById(R.id.mindmapgrid);
        TextView btn_ok = (TextView) mindmapDialog.findViewById(R.id.addmindmap);
        TextView btn_cancel = (TextView) mindmapDialog.findViewById(R.id.closepopup);
        btn_cancel.requestFocus();
        btn_cancel.setNextFocusDownId(R.id.mindmap_img);

        final EditText mindmap_et = (EditText) mindmapDialog.findViewById(R.id.mindmap_et);
        final EditText mindmap_name = (EditText) mindmapDialog.findViewById(R.id.mindmap_name);
        TextView btn_create = (TextView) mindmapDialog.findViewById(R.id.create);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mindmapDialog.dismiss();
            }
        });


        // Without an open database the method returns before the other buttons and the grid are
        // wired and before show(), so the dialog is never displayed.
        if(couchbaseMain.getmDatabase()==null)
            return enrichmentPage;
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button only dismisses, and only when the text field is not empty.
                if (!(mindmap_et.getText()==null)
                        &&mindmap_et.getText().length()>0) {

                    mindmapDialog.dismiss();
                }
            }
        });


        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must contain a non-blank character. It is passed as the root text, the
                // orphan node text and the title of the new mind map.
                if(!mindmap_name.getText().toString().equals("")
                        &&mindmap_name.getText().toString().length()>0
                        &&!mindmap_name.getText().toString().trim().equals("")) {
                    Intent in = new Intent(BookViewEditActivity.this, MindMapActivity.class);
                    in.putExtra("MIRootNodeText", mindmap_name.getText().toString());
                    in.putExtra("MIOrphanNodeText", mindmap_name.getText().toString());
                    in.putExtra("MindMapTitle", mindmap_name.getText().toString());
                    in.putExtra("orientation", Utils.getScreenOrientation(BookViewEditActivity.this));
                    startActivityForResult(in,222);
                }
                else{
                    Toast.makeText(getApplication(),"Enter MindMap Name",Toast.LENGTH_SHORT).show();
                }
            }
        });


        mindmapobj = couchbaseMain.getMindmapMapArray();
        if(mindmapobj!=null)
            gridview.setAdapter(new MindmapGridAdapter(this,mindmapobj));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                try {

                    // Guards against a tap on a position past the loaded list.
                    if(mindmapobj!=null&&position<mindmapobj.size()) {
                        Toast.makeText(getApplication(), "mindmapclick", Toast.LENGTH_SHORT).show();
                        MindMap.Maps maps = mindmapobj.get(position);
                        CouchbaseMain.getTimeStamp();
                        NPage page = new NPage();
                        page.setPageOwner(lorrobexApplication.getUserID());
                        page.setThumbPath(maps.getThumbUrl());
                        page.setTitle(details.getText());
                        page.setType(details.getType());
                        page.setContentDocId(maps.getContentDocId());

                        addPage(page, false);
                        updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                        nPageSelected(page, pageCount - 2, false, false);
                        mindmapDialog.dismiss();
                        rightMenuLayout.addpage(pageCount, bookdetails);
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        mindmapDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        mindmapDialog.show();
        return enrichmentPage;
    }





    /**
     * Adds saved templates either as book pages or as tabs. Each page gets a copy of its
     * template's content, and the right menu adds it. Every item except the last is added with the
     * "search" flag true and only the last with false, so only the last one is opened as a normal
     * selection.
     */
    @Override
    public void addTemplateToTab(ArrayList<SaveAdTemplate> saveAsTemplateArray, boolean isPage, QMBTab qmbTab) {
        for (int i = 0; i < saveAsTemplateArray.size(); i++) {
            SaveAdTemplate saveAsTemplate = saveAsTemplateArray.get(i);
            Description description=new Description();
            description.key = saveAsTemplate.getPopupdetails().getType();
            description.url = saveAsTemplate.getCoverPage();
            String contentDocId = saveAsTemplate.getContentDocId();
            if (isPage) {
                Utils.getTimeStamp();
                NPage page = new NPage();
                page.setPageOwner(lorrobexApplication.getUserID());
                page.setThumbPath(saveAsTemplate.getCoverPage());
                page.setIsCustomBg(1);
                addPage(page,false);
                // The template's content is copied into the content document of the page that
                // addPage just registered.
                copyTemplateContent(contentDocId, page.getContentDocId());
                page.setType("template");
                // Saves the book data with the first page id passed as the current page.
                couchbaseMain.updateEBEBookdata(bookdetails.getid(),bookdetails.getPagesMap(),bookdetails,bookdetails.getPagesArray().get(0));
                rightMenuLayout.addpage(pageCount, bookdetails);
                if (i == saveAsTemplateArray.size() - 1) {
                    nPageSelected(page, pageCount - 2, false, false);
                } else {
                    nPageSelected(page, pageCount - 2, true, false);
                }
            } else if (i == saveAsTemplateArray.size() - 1) {
                addingTemplateAsTab(saveAsTemplate, contentDocId,description, false, qmbTab);
            } else {
                addingTemplateAsTab(saveAsTemplate, contentDocId, description,true, qmbTab);
            }
        }
    }


    @Override
    public void addingPageFromPopup(ArrayList<PageNumbers> arrayList, PopupDetails popupdetails, QMBTab qmbTab) {
        // Adding pages from other books may render several page images, so it runs on
        // updatingSelectedpages in the thread pool.
        new updatingSelectedpages(BookViewEditActivity.this, arrayList, popupdetails, rightMenuLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    @Override
    public void getchildView() {
        dismiss();
        addChild(qmbTab, arrowView, parentEnrichment, childEnrichments, tabPosition);

    }


    /**
     * Opens a tab page. It stops audio, closes mind map editing and popups, marks this as a tab
     * selection, highlights the tab, collects its children, blanks the plain web view and loads
     * the page by type.
     */
    @Override
    public void pageSelect(QMBTab qmbTabRef,NPage parentNPage, NPage selectedpage){
        no_mindmap_alert.setVisibility(View.GONE);
        if(webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        }  else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        if(mindMapPlayer!=null){
            mindMapPlayer.dismissUrlPopups();
            if(mindmapPAge!=null)
                mindMapPlayer.setTapViewLayoutVisible(false,mindmapEditoed,mindmapPAge.getContentDocId(), true, this);
            if(mindmapEditoed)
                mindmapEditoed=false;
        }
        isPageSelected = true;
        this.selectedPage = selectedpage;
        this.qmbTabRef = qmbTabRef;
        isMainTabSelected = false;
        dismissMindmap(popuplayout, popuplayout2);
        rightMenuLayout.showSaveAsTemplateIcon(false);
        pageReference.setVisibility(View.GONE);
        webView_interaction.webView.onPause();
        searchWindow.webView.onPause();
        searchWindow.setVisibility(View.GONE);
        lorrobexApplication.setIsinLive(false);
        dismiss();
        //tabs -filter ,style changes
        filterselectedTabs(selectedpage, true);
        qmbTabRef.setHighlighted(true);

        childEnrichList = new ArrayList<>();
        if (selectedpage.getChildren() != null && selectedpage.getChildren().size() > 0) {
            ArrayList<NPage> childeren = selectedpage.getChildren();
            childEnrichList.add(childeren);
        }
        // A tab in the top bar (getLevel true) has no sub tab bar to show.
        boolean level = Utils.getLevel(qmbTabRef);
        parentTab = level;
        if (level) {
            subTabsRelLayout.setVisibility(View.GONE);
        }
        // Blanking the plain web view keeps the previous page from showing while the new one
        // loads.
        webView_interaction.webView.loadUrl("about:blank");
        loadSelectedPages(selectedpage, qmbTabRef, false);
        if (!selectedpage.getType().equals("internet") && !selectedpage.getType().equals("youtube")
                && !selectedpage.getType().equals("spreadSheet") && !selectedpage.getType().equals("googleDocs")
                && !selectedpage.getType().equals("presentation") && !selectedpage.getType().equals("googleMaps")
                && !selectedpage.getType().equals("mindmap")) {
            selectedpage.getType().equals("googleCalender");
        }

    }


    /*Shows the children popup for the tab and switches back to preview if the editor has changes*/
    @Override
    public void addChildren(QMBTab qmbTab, View view, boolean bool, NPage parentEnrichment,
                            NPage childEnrichment, int index) {
        // Text selection is turned off in whichever of the editor and the preview is visible.
        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
            disableTextSelection(webView_interaction.lorrobex_web_editor);
        } else if (webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE) {
            disableTextSelection(webView_interaction.lorrobex_web_preview);
        }
        dismiss(createPopup);
        // The tab and pages are saved only when a page is selected, because getchildView reopens
        // the popup from them.
        if (selectedPage != null) {
            addChild(qmbTab, view, parentEnrichment, childEnrichment, index);
            this.qmbTab = qmbTab;
            this.arrowView = view;
            this.clicked = bool;
            this.parentEnrichment = parentEnrichment;
            this.childEnrichments = childEnrichment;
            this.tabPosition = index;
        }
        // Unsaved editor changes are shown in the preview before the popup opens.
        if (selectedPage != null && lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
            leftmenu.setFloatingMenuVisibility(true, false);
            editor_bootom.setVisibilityB(View.GONE);
            webView_interaction.setPreviewPageData(getPageData(true));
            addArObjects(webView_interaction.getPreviewWebView());
            lorrobexApplication.ediotrhasChanges = false;
        }
    }


    /*Shows the AddChildren popup below the given arrow view*/
    private void addChild(QMBTab qmbTab, View arrowView, NPage parentEnrichment, NPage childEnrichment, int index) {
        // Any open mind map popups are closed before the children popup is shown.
        dismissMindmap(popuplayout, popuplayout2);
        AddChildren addChildren = new AddChildren(BookViewEditActivity.this,
                parentEnrichment, childEnrichment);
        addChildren.passView(arrowView, parentEnrichment, childEnrichment, qmbTab, index);
        addChildren.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (addChildren.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) addChildren.getParent();
            viewGroup.removeView(addChildren);
        }
        // The popup sits below the arrow view on a white background, without an action bar, and
        // closes on an outside tap.
        Properties properties = new Properties().withContentView
                (addChildren).withColor(getResources().getColor(R.color.color_white)).
                withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).
                withDismissEnable(true);
        createPopup = popuplayout.showPopupView(properties, arrowView, addChildren);
    }


    /*this method is used for loading preview data on page select  */
    public void loadPreViewOnpageselect() {
        // The property bar is hidden whenever a level is opened, even if the editor was not
        // entered.
        typography.setVisibility(View.GONE);
        if (selectedPage != null && iseditorEnterd) {
            leftmenu.setFloatingMenuVisibility(true, false);
            iseditorEnterd = false;
            webView_interaction.setPreviewPageData(getPageData(true));
            addArObjects(webView_interaction.getPreviewWebView());
            lorrobexApplication.ediotrhasChanges = false;
            editor_bootom.setVisibilityB(View.GONE);
        }
    }


    /** we need to show the page from the selected level  */
    @Override
    public void loadSelectedLevel(int childListIndex, NPage enrichmentPage) {
        // childList holds the path of opened tab levels from the top. Level 0 keeps only the root
        // and shows its children. Any other level drops the entries after it and shows
        // enrichmentPage's children; for example [A, B, C, D] with index 1 keeps [A, B].
        subtab_Scroll.removeTabs();
        loadPreViewOnpageselect();
        if (childListIndex == 0) {
            // Every entry after the first is removed, leaving the root level.
            childList.subList(1, childList.size()).clear();
            displayingChilds(childList.get(childListIndex), true, false, true);
        } else {
            if(childList.size()>childListIndex) {
                childList.subList(childListIndex + 1, childList.size()).clear();
            }
            displayingChilds(enrichmentPage, true, false, true);
        }
        if (createPopup != null) {
            dismiss(createPopup);
        }
    }


    /*
     * Trims the child list and reloads the sub tabs for the given level
     * */
    private void loadTabLevel(int childListIndex, NPage enrichmentPage) {
        // Unlike loadSelectedLevel, this drops childListIndex entries counted from the end: [A, B,
        // C, D] with index 1 loses only D and becomes [A, B, C].
        subtab_Scroll.removeTabs();
        if (childListIndex == 0) {
            childList.subList(1, childList.size()).clear();
            displayingChilds(childList.get(0), true, false, true);
        } else {
            if(childList.size()>childListIndex) {
                childList.subList(childList.size() - childListIndex, childList.size()).clear();
            }
            displayingChilds(enrichmentPage, true, false, true);
        }
        if (createPopup != null) {
            dismiss(createPopup);
        }
    }


    /**
     * Opens the children of a tab whose child count was tapped. From the top bar a new path starts
     * at that page (only when it has children); from the sub tab bar the page is appended to the
     * current path. Its children then fill the sub tab bar.
     */
    @Override
    public void CountSelected(QMBTab qmbTabRef, View qmbTab, NPage enrichmentPage, NPage selectedPage) {
        parentTab = Utils.getLevel((View) qmbTab.getParent());
        this.qmbTabRef = qmbTabRef;
        // A tab in the top bar starts a new path, and the sub tab bar is made visible.
        if (parentTab) {
            childList = new ArrayList<>();
            selectedPage.getChildren();
            if (selectedPage.getChildren().size() > 0) {
                childList.add(selectedPage);
            }
            subtab_Scroll.removeTabs();
            displayingChilds(selectedPage, true, false, true);
            subTabsRelLayout.setVisibility(View.VISIBLE);

        } else {
            selectedPage.getChildren();
            childList.add(selectedPage);
            subtab_Scroll.removeTabs();
            displayingChilds(selectedPage, true, false, true);
        }
    }


    @Override
    public void moveToLevel(View currentView) {
        moveToPrevLevel();
    }


    /**
     * Goes back one tab level. With one level left, the sub tab bar closes and that page is loaded
     * as a top tab. With more, the level before the last is reopened: [A, B, C] calls
     * loadSelectedLevel(1, B), which keeps [A, B] and shows B's children.
     */
    private void moveToPrevLevel() {
        if (childList.size() == 1) {
            subTabsRelLayout.setVisibility(View.GONE);
            selectedPage = childList.get(childList.size() - 1);
            parentTab = true;
            loadSelectedPages(selectedPage, null, false);
        } else if (childList.size() > 1) {
            NPage previousPage = childList.get(childList.size() - 2);
            loadSelectedLevel(childList.size() - 2, previousPage);
        }
    }


    @Override
    public void swapItems(RecyclerView.ViewHolder currentView, NPage enrichmentPage, List<NPage> childList, int frompos, int toPos) {
        Utils.getLevel(currentView.itemView);
        // A reorder of tabs is saved through updateJsonContent with "SWAP" for the current page.
        updateJsonContent("SWAP", currentPageNumber);
    }


    /**
     * Handles the home tab menu. HOMETAB reopens the book page itself; SUBHOMETAB lists its sub
     * children after the "CRTTAB" feature check (not for level 0 pages); ADDPAGE opens the add
     * popup when the page is editable, replacing any add popup already open.
     */
    @Override
    public void addHomePage(View view, NPage enrichmentPage, NPage page, QMBTab qmbTab, AddChildren.AddChild
            child, int index) {
        lorrobexApplication.setIsinLive(false);
        hideKeyboard();
        // Popup hosts with no children lose their content tag, so the next toggle reopens its
        // popup instead of treating it as open.
        if (popuplayout != null) {
            if (popuplayout.getChildCount() == 0) {
                popuplayout.setTag(R.string.content_tag, null);
            }
        }
        if (popuplayout2 != null) {
            if (popuplayout2.getChildCount() == 0) {
                popuplayout2.setTag(R.string.content_tag, null);
            }
        }

        // FLAG_SECURE blocks screenshots and screen recording of the window while a page that is
        // not sharable is shown.
        if (enrichmentPage != null && enrichmentPage.getIsSharable() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dismissMindmap(popuplayout, popuplayout2);
        switch (child) {
            case HOMETAB:
                webView_interaction.webView.onPause();

                this.selectedPage = page;
                this.selectedEnrichmentPage = enrichmentPage;
                // filterselectedTabs runs with the page set for it, and selectedPage is cleared
                // afterwards so the home tab stands for the book page itself.
                filterselectedTabs(null, false);
                findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
                this.selectedPage = null;
                if (createPopup != null) {
                    createPopup.remove();
                    createPopup = null;
                }
                subTabsRelLayout.setVisibility(View.GONE);
                webView_interaction.setVisibility(View.VISIBLE);
                mindmaplayout.setVisibility(View.GONE);

                if (selectedEnrichmentPage != null) {
                    tabScrollView.setHomeTabEnrichment(selectedEnrichmentPage);
                    // The book page is selected again at the index saved when it was opened.
                    nPageSelected(selectedEnrichmentPage, currentIndex, false, false);
                }
                subTabsRelLayout.setVisibility(View.GONE);
                break;
            case SUBHOMETAB:
                if (enrichmentPage.getLevel() != 0) {
                    UserFunctions.isValidateFeatures("CRTTAB", childStoreBook, BookViewEditActivity.this,
                            this, new CheckIsAccessable() {
                                @Override
                                public void isAccess(boolean access) {
                                    if (access) {
                                        addsubChild(view);
                                    }
                                }
                            });
                }
                break;
            case ADDPAGE:
                if (!checkIsEditable()) {
                    UserFunctions.setCustomDialog(BookViewEditActivity.this, "Uneditable",
                            getResources().getString(R.string.page_nonedit), "Okay", "no"
                            , 0, null, true);
                } else {
                    parentTab = Utils.getLevel(view);
                    if (createPopup == null) {
                        addCreatePopup(view, null, AddChildren.AddChild.None, enrichmentPage, page, qmbTab, index);
                    } else {
                        createPopup.remove();
                        createPopup = null;
                        addCreatePopup(view, null, AddChildren.AddChild.None, enrichmentPage, page, qmbTab, index);
                    }
                }
                break;
        }
    }


    /**
     * Decrypts the sample editor HTML and the given page and chooses the base folder from the page
     * path; it ends by allowing WebView debugging only when the app is built debuggable.
     */
    public void loadDataView2(String htmlPath) {
        String sampleHtml = UserFunctions.decryptFile(new File("data/data/app.calronia.manahij/files/LorrobexEditor/sample.html"));
        String htmlContent = UserFunctions.decryptFile(new File(htmlPath));
        if (htmlContent.contains("<!--htmlContent-->")) {
            htmlContent.replace("<!--htmlContent-->", sampleHtml);
        }
        new File(htmlPath);
        String baseUrl = null;
        // Paths containing "LorrobexEditor" resolve relative resources against the editor folder; all
        // others use the preview folder.
        if (htmlPath.contains("LorrobexEditor")) {
            baseUrl = "file:///" + AllConstantVariables.TARGET_BASE_DIR_PATH +
                    "LorrobexEditor/";

        } else {
            baseUrl = "file:///" + AllConstantVariables.TARGET_BASE_DIR_PATH +
                    "LorrobexPreview/";
        }

        new File(htmlPath);

        // Chrome remote debugging of web views is enabled only for debuggable builds, as the
        // application flags report.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }


    /**
     * Reads a text file and joins its lines. readLine drops the line breaks, and an IOException
     * returns whatever was read so far, which is empty when the file cannot be opened.
     */
    private String readHtml(String path) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (IOException e) {
        }
        return text.toString();
    }


    /**
     * Saves the given JSON as the content of the selected page; without a selected page nothing is
     * written.
     */
    private void updatePageJsonContent(String resultantData) {
        if (selectedPage != null) {
            couchbaseMain.updatePageContent(resultantData, selectedPage, childStoreBook.getbId());
        }

    }



    private void setDiableComplete() {
        // Undo and redo stop responding while the live preview is on (left menu item 61) and are
        // restored by setEnableComplete.
        editor_bootom.undo.setClickable(false);
        editor_bootom.redo.setClickable(false);
        setDefaultStateUndoRedo(editor_bootom);


    }


    private void setEnableComplete() {
        editor_bootom.undo.setClickable(true);
        editor_bootom.redo.setClickable(true);
        setDefaultStateUndoRedo(editor_bootom);
    }


    /**
     * Handles the right menu. Before any item it hides the keyboard, closes the add popup, saves
     * open mind map edits, stops media in the visible web view and reapplies the locale. Several
     * items toggle their popup through the content tag, so pressing an item a second time closes
     * it on devices other than TVs.
     */
    @Override
    public void rightMenuListerInBookEdit(EditBookRightMenuLayout.RightMenu menuItem, final View view) {
        hideKeyboard();
        dismiss(createPopup);

        if (mindmapPAge != null && editMindmapEnter) {
            mindmapEditoed = true;
            mindmapSave(false);
            setMindmapState();
        }
        if (mindMapPlayer != null) {
            // Opening or closing the menu leaves mind map link popups in place; every other item
            // closes them.
            if (!menuItem.name().equals("MENU_OPEN")) {
                mindMapPlayer.dismissUrlPopups();
                if (mindmapEditoed) {
                    mindmapEditoed = false;
                }
            }
        }
        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
            disableTextSelection(webView_interaction.lorrobex_web_editor);
            stopPlaying(webView_interaction.lorrobex_web_editor, "");
        } else {
            disableTextSelection(webView_interaction.lorrobex_web_preview);
            stopPlaying(webView_interaction.lorrobex_web_preview, "");
        }
        Utils.setLocaleProperty(BookViewEditActivity.this);
        switch (menuItem) {
            case ADD_LIST_ITEM:
                UserFunctions.isValidateFeatures("CRTTAB", childStoreBook, this, BookViewEditActivity.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        if (isAccess) {
                            // On a TV the check is skipped, so each press reopens the add popup
                            // instead of closing it.
                            if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.ADD_ITEM && !lorrobexApplication.isCurrentDeviceIsTv()) {
                                popuplayout.removeAllViews();
                                popuplayout.setTag(R.string.content_tag, null);
                            } else {
                                popuplayout.setTag(R.string.content_tag, ViewContentTag.ADD_ITEM);
                                addPagePopup(view, popuplayout, contentlayout, new onCustomDismissListener() {
                                    @Override
                                    public void onClickPositive(String text, EditText edittext) {
                                        popuplayout.removeAllViews();
                                        popuplayout.setTag(R.string.content_tag, null);
                                    }

                                    @Override
                                    public void onClickNegative(EditText edittext) {
                                    }

                                    @Override
                                    public void onDismiss() {
                                        rightMenuLayout.changeMode((RelativeLayout) view);
                                    }
                                });
                            }
                        }
                        if (mindmapPAge != null && editMindmapEnter) {
                            mindmapEditoed = true;
                            mindmapSave(false);
                            setMindmapState();
                        }
                    }
                });
                break;
            case DOTSVIEW:
                // While the dots popup shows, phones make the right menu fill the area below the
                // sub tabs, aligned to the end edge; otherwise the mobile layout update restores it.
                if (rightMenuLayout.dots_layout.getVisibility() == View.VISIBLE) {
                    dotsview = true;
                    if (!Utils.isTablet(this)) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.BELOW, R.id.rl_subtabs);
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        rightMenuLayout.setLayoutParams(params);
                    }
                } else {
                    dotsview = false;
                    updateRightmenuForMobile();
                }
                break;
            // Saves mind map edits and marks full screen. sendCardsLoadComplete reads that flag to
            // skip a thumbnail capture when the preview reloads after returning. PreviewActivity
            // is started with request code 171 and returns the page it ended on.
            case FULL_SCREEN:
                if (mindmapPAge != null && editMindmapEnter) {
                    mindmapEditoed = true;
                    mindmapSave(false);
                    setMindmapState();
                }
                noorPrefManger.setFullScreen(true);
                rightMenuLayout.changeMode(rightMenuLayout.fullscreen);
                Intent fullscreenIntent = new Intent(this, PreviewActivity.class);
                fullscreenIntent.putExtra("childStoreBook", childStoreBook);
                fullscreenIntent.putExtra("BookData", bookdetails);
                if (selectedPage != null && selectedPage.getType() != null)
                    fullscreenIntent.putExtra("pageType", selectedPage.getType());
                fullscreenIntent.putExtra("isELE", false);
                fullscreenIntent.putExtra("bookType", "ebe");
                fullscreenIntent.putExtra("presentation", "fullview");
                fullscreenIntent.putExtra("currentPageNumber", currentPageNumber);
                startActivityForResult(fullscreenIntent, 171);
                break;
            // Toggles the mind map popup listing the book's structure;
            // lorrobexApplication.ismindMapopened records that it is open until onClickPopupView
            // clears it.
            case MINDMAP:
                if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.MINDMAP && !lorrobexApplication.isCurrentDeviceIsTv()) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                } else {
                    popuplayout.setTag(R.string.content_tag, ViewContentTag.MINDMAP);
                    lorrobexApplication.ismindMapopened = true;
                    rightMenuLayout.setPreView((RelativeLayout) view);
                    mindmapPopup = showMindMapPopup(view, true, popuplayout, this, contentlayout.getTop());
                    if (mindmapPAge != null && editMindmapEnter) {
                        mindmapEditoed = true;
                        mindmapSave(false);
                        setMindmapState();
                    }
                }
                break;
            // Toggles the page editor popup. Tablets show it in popuplayout2 and phones in
            // popuplayout. The "weborsearch" tag keeps the keyboard listener from showing the
            // property bar while it is open, and secondPopUp lets onClickPopupView clean up
            // afterwards.
            case PAGE_EDITOR:
                if (popuplayout2.getTag(R.string.content_tag) != null && popuplayout2.getTag(R.string.content_tag) == ViewContentTag.PAGEEDITOR && !lorrobexApplication.isCurrentDeviceIsTv()) {
                    popuplayout2.removeAllViews();
                    popuplayout2.setTag(R.string.content_tag, null);
                    popuplayout.setVisibility(View.VISIBLE);
                    popuplayout2.setVisibility(View.GONE);
                } else {
                    popuplayout2.setTag(R.string.content_tag, ViewContentTag.PAGEEDITOR);
                    childatFirsttime = 0;
                    alreadydispaled = 0;
                    secondPopUp = true;
                    popuplayout2.setVisibility(View.VISIBLE);
                    popuplayout.setVisibility(View.GONE);
                    this.typography.setTag("weborsearch");
                    this.setinPreviewState();
                    if (!Utils.isTablet(BookViewEditActivity.this)) {
                        popuplayout.setVisibility(View.VISIBLE);
                        popuplayout2.setVisibility(View.GONE);
                        this.add_AlignmentPopup(view, false, true, popuplayout, null, this.rightMenuLayout, null, subTabsRelLayout, webView_interaction, contentlayout.getTop());
                    } else {
                        popuplayout2.setVisibility(View.VISIBLE);
                        popuplayout.setVisibility(View.GONE);
                        this.add_AlignmentPopup(view, false, true, popuplayout2, null, this.rightMenuLayout, null, subTabsRelLayout, webView_interaction, contentlayout.getTop());
                    }
                    if (mindmapPAge != null && editMindmapEnter) {
                        mindmapEditoed = true;
                        mindmapSave(false);
                        setMindmapState();
                    }
                }
                break;
            // On TVs, focus moves from the title to the right or left arrow to match the menu
            // state; opening the menu also refreshes its template list.
            case MENU_OPEN:
                if (open) {
                    open = false;
                    if (lorrobexApplication.isCurrentDeviceIsTv()) {
                        actionBar.book_title_layout.setNextFocusDownId(R.id.right_arrow);
                    }
                } else {
                    open = true;
                    if (lorrobexApplication.isCurrentDeviceIsTv()) {
                        actionBar.book_title_layout.setNextFocusDownId(R.id.left_arrow);
                    }
                    rightMenuLayout.setTemplateData(pageCount, childStoreBook.getTemplateId(), bookdetails, childStoreBook.getCustomTemplate(),childStoreBook);
                }
                break;
            // Printing requires the "PRINT" feature and a page that is sharable and has no page
            // reference (null or blank). The page type is mapped to a number and then grouped by
            // the view that shows it; a type that is not listed stays -1 and nothing is printed.
            case PRINT:
                UserFunctions.isValidateFeatures("PRINT", childStoreBook, this, BookViewEditActivity.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        if (isAccess) {
                            NPage page;
                            if (selectedPage != null)
                                page = selectedPage;
                            else
                                page = selectedEnrichmentPage;
                            if (page != null && page.getType() != null && page.getIsSharable() == 1 && (page.getPageReference() == null || (page.getPageReference() != null && page.getPageReference().trim().isEmpty()))) {//Checking for Print Right
                                int pageType = -1;
                                switch (page.getType()) {
                                    case "blankPage":
                                        pageType = 0;
                                        break;
                                    case "template":
                                        pageType = 2;
                                        break;
                                    case "duplicateAsImage":
                                        pageType = 3;
                                        break;
                                    case "duplicateAsPage":
                                        pageType = 4;
                                        break;
                                    case "translate":
                                        pageType = 5;
                                        break;
                                    case "ocr":
                                        pageType = 6;
                                        break;
                                    case "internet":
                                        pageType = 7;
                                        break;
                                    case "mindmap":
                                        pageType = 8;
                                        break;
                                    case "youtube":
                                        pageType = 9;
                                        break;
                                    case "googleCalender":
                                        pageType = 10;
                                        break;
                                    case "googleDocs":
                                        pageType = 11;
                                        break;
                                    case "presentation":
                                        pageType = 12;
                                        break;
                                    case "googleMaps":
                                        pageType = 13;
                                        break;
                                    case "spreadSheet":
                                        pageType = 14;
                                        break;
                                    case "qrcodes":
                                        pageType = 15;
                                        break;
                                    case "pageFromBook":
                                        pageType = 1;
                                        break;
                                }
                                // Google document, sheet, slides, calendar, map and QR pages print
                                // from the plain web view or the search window. Editable pages
                                // print from the preview or the editor. YouTube prints a bitmap of
                                // the player, and mind maps print a screenshot.
                                switch (pageType) {
                                    case 12:
                                    case 10:
                                    case 11:
                                    case 13:
                                    case 14:
                                    case 15:
                                        if (webView_interaction != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                        } else if (searchWindow != null && searchWindow.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                        }
                                        break;
                                    case 6:
                                    case 5:
                                    case 4:
                                    case 3:
                                    case 0:
                                    case 2:
                                    case 1:
                                        if (webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.lorrobex_web_preview, childStoreBook);
                                        }
                                        else if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.lorrobex_web_editor, childStoreBook);
                                        }
                                        break;

                                    case 9:
                                        if (youTubePlayerView.getVisibility() == View.VISIBLE) {
                                            Bitmap bitmap = LorrobexActivity.getBitmapFromView(youTubePlayerView);
                                            createPrintPDf(youTubePlayerView, childStoreBook, bitmap);
                                        } else if (webView_interaction != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                        } else if (searchWindow != null && searchWindow.webView != null && searchWindow.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                        }
                                        break;
                                    case 8:
                                        if (mindMapPlayer != null) {
                                            if (mindMapPlayer.getVisibility() == View.VISIBLE) {
                                                final Bitmap image = mindMapPlayer.generateScreenShot();
                                                createPrintMindmap(image, childStoreBook);
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (webView_interaction != null && webView_interaction.webView != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                        } else if (searchWindow.webView.getVisibility() == View.VISIBLE) {
                                            createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                        }
                                        break;
                                }
                            } else {
                                // For a page that cannot be shared, the dialog re-enables the
                                // print button when it is answered or dismissed.
                                UserFunctions.setCustomDialog(BookViewEditActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.page_nonshare), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                                    @Override
                                    public void onClickPositive(String text, EditText edittext) {
                                        view.setEnabled(true);
                                        view.setClickable(true);
                                        rightMenuLayout.print.setEnabled(true);
                                        rightMenuLayout.print.setClickable(true);
                                    }

                                    @Override
                                    public void onClickNegative(EditText edittext) {

                                    }

                                    @Override
                                    public void onDismiss() {
                                        rightMenuLayout.print.setEnabled(true);
                                        rightMenuLayout.print.setClickable(true);
                                    }
                                }, true);
                            }
                        }
                    }
                });
                break;
            case IMPORTS: // pages picked from a book (ImportPage), as the add popup's Page from book
                addNewPage(view, UserFunctions.getPopUpDetails("pageFromBook", lorrobexApplication.getAllPopups()));
                break;
            // Pending editor changes are moved to the preview before sharing; sharing itself
            // requires the "EXPTCON" feature.
            case SHARE:
                this.setinPreviewState();
                UserFunctions.isValidateFeatures("EXPTCON", childStoreBook, this, BookViewEditActivity.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {
                        if (isAccess) {
                            if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.SHARE && !lorrobexApplication.isCurrentDeviceIsTv()) {
                                popuplayout.removeAllViews();
                                popuplayout.setTag(R.string.content_tag, null);
                            } else {
                                popuplayout.setTag(R.string.content_tag, ViewContentTag.SHARE);
                                showAlertDialog(view);
                                if (mindmapPAge != null && editMindmapEnter) {
                                    mindmapEditoed = true;
                                    mindmapSave(false);
                                    setMindmapState();
                                }
                            }
                        }
                    }
                });
                break;
            // The tapped view's tag is a page id. Only editable pages can be removed, and never
            // the cover (index 0) or the end page (last index). Only the id leaves the pages
            // array, and pageMaxId is set to that index. The page now at the same index is then
            // selected: removing index 2 of 5 opens the page that was at index 3.
            case REMOVE:
                try {
                    if (bookdetails != null) {
                        int delIndex = bookdetails.getPagesArray().indexOf(view.getTag());
                        NPage page = bookdetails.getPagesMap().get(view.getTag());
                        if (page != null && page.getIsEditable() == 1) {
                            if (delIndex != 0 && delIndex != bookdetails.getPagesArray().size() - 1) {
                                bookdetails.getPagesArray().remove(delIndex);
                                bookdetails.setPageMaxId(delIndex);
                            } else {
                                // For the cover or end page only an alert is shown, but the data
                                // is still saved and the page at that index is reselected.
                                Utils.alert(getResources().getString(R.string.cover_end), BookViewEditActivity.this);
                            }
                            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                            this.rightMenuLayout.refreshData(bookdetails);
                            String deletedPageID = bookdetails.getPagesArray().get(delIndex);
                            NPage callbackNPage = bookdetails.getPagesMap().get(deletedPageID);
                            nPageSelected(callbackNPage, delIndex, false, false);
                        } else {
                            UserFunctions.setCustomDialog(this, this.getResources().getString(R.string.iseditable), this.getResources().getString(R.string.uneditablemsgbook), this.getResources().getString(R.string.ok), "", 0, null, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // canSaveasTemp decides whether the selected page can be saved as a template. If it
            // cannot, the menu button is made visible again.
            case SAVE_AS_TEMPLATE:
                if (canSaveasTemp(selectedPage, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String text, EditText edittext) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onClickNegative(EditText edittext) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })) {
                    rightMenuLayout.setTag("saveasTemplate");
                    rightMenuLayout.changeMode((RelativeLayout) view);
                    rightMenuLayout.setPreView((RelativeLayout) view);
                    getSaveAsTemplate(popuplayout, view);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true as soon as any book page in the pages array is not sharable; tabs are not
     * examined here.
     */
    private boolean getNonShareableContent() {
        ArrayList<NPage> contentPages = new ArrayList<NPage>();
        if(bookdetails!=null && bookdetails.getPagesArray()!=null) {
            for (int i = 0; i < bookdetails.getPagesArray().size(); i++) {
                NPage page = bookdetails.getPagesMap().get("" + bookdetails.getPagesArray().get(i));
                if (page != null && page.getIsSharable() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sharing needs a connection. Without one, a dialog resets the share item and the popup host.
     * With one, a book that is sharable, together with every page and tab, is shared by
     * shareCreatedBookPopup; otherwise a "not sharable" dialog is shown.
     */
    private void showAlertDialog(final View view){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        Boolean isInternetPresent = activeNetwork != null && activeNetwork.isConnected();
        if (!isInternetPresent) {
            UserFunctions.setCustomDialog(this, getResources().getString(R.string.internet), getResources().getString(R.string.Please_check_your_internet_settings), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                @Override
                public void onClickPositive(String name, EditText editText) {
                    rightMenuLayout.changeMode((RelativeLayout) view);
                    if (popuplayout != null) {
                        popuplayout.setTag(R.string.content_tag, null);
                        popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(BookViewEditActivity.this);
                }

                @Override
                public void onClickNegative(EditText editText) {

                }

                @Override
                public void onDismiss() {

                }
            }, true);
        } else {
            if(childStoreBook.getIsSharable()==1 && checkSharable()) {
                new shareCreatedBookPopup(popuplayout ,view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                UserFunctions.setCustomDialog(this, getResources().getString(R.string.non_sharable), getResources().getString(R.string.this_book_not_sharable), getResources().getString(R.string.okey), getResources().getString(R.string.no), 0, null, true);
            }
        }
    }

    /**
     * this method checks if any pages or sub pages are not sharable, so that the nonsharable error is shown to the user if the user tries to share
     * */
    private boolean checkSharable(){

        // Only String ids are checked; other entries in the pages array are skipped.
        if (bookdetails!=null && bookdetails != null && bookdetails.getPagesArray() != null) {
            for (Object pageId1 : bookdetails.getPagesArray()) {
                if(pageId1 instanceof String) {
                    String pageId = (String) pageId1;
                    NPage page = bookdetails.getPagesMap().get(pageId);
                    if (page.getIsSharable() == 0) {
                        return false;
                    }
                    else{
                        // A sharable page is still refused when any of its tabs, at any depth, is
                        // not sharable.
                        if(page.getEnrichmentPages().size()>0 && !checkSharableEnrichments(page))
                            return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Depth-first check of a page's tabs and their tabs. For example, page, then a sharable tab,
     * then a sub tab with sharable 0 returns false; a null page returns true.
     */
    private boolean checkSharableEnrichments(NPage page){
        if(page!=null){
            for(NPage enrichmentPage : page.getEnrichmentPages()){
                if(enrichmentPage.getIsSharable()==0){
                    return false;
                }
                else{
                    if(enrichmentPage.getEnrichmentPages().size()>0 && !checkSharableEnrichments(enrichmentPage)){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Saves the selected page as a template. Only editable pages qualify. Pending editor changes
     * are moved into the preview first, because the template image is captured from a view.
     */
    private void getSaveAsTemplate(final PopupMainLayout popuplayout, View children) {
        if (selectedPage.getIsEditable()==1) {
            typography.setVisibility(View.GONE);
            if(selectedPage != null){
                if(iseditorEnterd) {
                    leftmenu.setFloatingMenuVisibility(true,false);
                    iseditorEnterd = false;
                    webView_interaction.setPreviewPageData(getPageData(true));
                    addArObjects(webView_interaction.getPreviewWebView());
                    lorrobexApplication.ediotrhasChanges=false;
                    editor_bootom.setVisibilityB(View.GONE);
                }
            }
            // Google document, sheet, slides, map and calendar pages, like mindmaps, are captured
            // from webView. Every other type is captured from lorrobex_web_preview.
            if(selectedPage.getType().equals("googleDocs") ||
                    selectedPage.getType().equals("spreadSheet") ||
                    selectedPage.getType().equals("presentation") ||
                    selectedPage.getType().equals("googleMaps") || selectedPage.getType().equals("googleCalender")) {
                showSaveAsTemplateDialog(webView_interaction.webView,selectedPage,rightMenuLayout,null,popuplayout, new SaveasTemplateCallBack() {
                    @Override
                    public void saveAsTemplate() {
                        savedTemplateCallBack();
                    }
                },mindmaplayout);
            }else if(selectedPage.getType().equals("mindmap")){
                // A mind map page whose map was deleted shows only an alert instead of the save
                // dialog.
                if(no_mindmap_alert.getVisibility() == View.VISIBLE){
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.calronia), getResources().getString(R.string.mindmap_is_deleted), getResources().getString(R.string.okay), getResources().getString(R.string.no), 0, null,true);

                }else{
                    showSaveAsTemplateDialog(webView_interaction.webView,selectedPage,rightMenuLayout,null,popuplayout, new SaveasTemplateCallBack() {
                        @Override
                        public void saveAsTemplate() {
                            savedTemplateCallBack();
                        }
                    },mindmaplayout);
                }
            }else{
                showSaveAsTemplateDialog(webView_interaction.lorrobex_web_preview,selectedPage,rightMenuLayout,null,popuplayout, new SaveasTemplateCallBack() {
                    @Override
                    public void saveAsTemplate() {
                        savedTemplateCallBack();
                    }
                },mindmaplayout);
            }
        } else {
            // For an uneditable page, answering the dialog restores the save button (for book
            // pages), the menu item and the popup host.
            UserFunctions.setCustomDialog(this, "Uneditable", getResources().getString(R.string.page_nonedit), "Okay", "no", 0, new onCustomDismissListener() {
                @Override
                public void onClickPositive(String name, EditText editText) {
                    if ((selectedEnrichmentPage != null && selectedEnrichmentPage.isPage() == 1) || (selectedPage != null && selectedPage.isPage() == 1)) {
                        rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
                    }
                    if (children instanceof RelativeLayout)
                        rightMenuLayout.changeMode((RelativeLayout) children);
                    if (popuplayout != null) {
                        popuplayout.setTag(R.string.content_tag, null);
                        popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(BookViewEditActivity.this);
                }

                @Override
                public void onClickNegative(EditText editText) {

                }

                @Override
                public void onDismiss() {

                }
            }, true);
        }
    }


    /**
     * Toggles the save-as-template button's selected state, resets its background, and deselects
     * every LorrobexTextView child inside it.
     */
    private void savedTemplateCallBack() {
        // Only a save-as-template view that is a RelativeLayout is updated.
        if (rightMenuLayout.saveAsTemplate instanceof RelativeLayout) {
            int childCount = ((ViewGroup) rightMenuLayout.saveAsTemplate).getChildCount();
            if (rightMenuLayout.saveAsTemplate.isSelected()) {
                rightMenuLayout.saveAsTemplate.setSelected(false);
            } else {
                rightMenuLayout.saveAsTemplate.setSelected(true);
            }
            rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.rounded_rect));
            for (int i = 0; i < childCount; i++) {
                View childs = ((ViewGroup) rightMenuLayout.saveAsTemplate).getChildAt(i);
                if (childs instanceof LorrobexTextView) {
                    childs.setSelected(false);
                }
            }
        }
    }


    /**
     * Moves unsaved editor changes into the preview and leaves the editor; nothing happens when no
     * page is selected or nothing changed.
     */
    public void setinPreviewState(){
        if(selectedPage != null){
            if(lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
                leftmenu.setFloatingMenuVisibility(true,false);
                editor_bootom.setVisibilityB(View.GONE);
                iseditorEnterd = false;
                webView_interaction.setPreviewPageData(getPageData(true));
                addArObjects(webView_interaction.getPreviewWebView());
                lorrobexApplication.ediotrhasChanges=false;

            }
        }
    }


    /**
     * Called from onDestroy; a listener that was never registered is skipped.
     */
    private void unRegisterKeyBoard(){
        if(mUnregistrar != null)
            mUnregistrar.unregister();
    }

    /**
     * Registers a keyboard listener. While a page is in the editor, an opening keyboard lifts the
     * property bar above it for editable page types (blank, duplicate, template, page-from-book,
     * image and OCR pages). A closing keyboard resets the bar and closes text popups. In both
     * cases the visible web view is told the new free height.
     */
    private void getSoftKeyWindow(){
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int heightDiff) {
                if(iseditorEnterd && selectedPage != null && selectedPage.getType() != null) {
                    if (isOpen) {
                        if (selectedPage.getType().equalsIgnoreCase("blankPage") || selectedPage.getType().equalsIgnoreCase("duplicateAsPage") || selectedPage.getType().equalsIgnoreCase("template") || selectedPage.getType().equalsIgnoreCase("pageFromBook") || selectedPage.getType().equalsIgnoreCase("duplicateAsImage") || selectedPage.getType().equalsIgnoreCase("ocr")) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // The bottom margin equals the keyboard height heightDiff, so the bar
                            // sits right on top of the keyboard.
                            params.setMargins(0, 0, 0, heightDiff);
                            typography.setLayoutParams(params);
                            typography.bringToFront(); // over the left menu, whose column reaches down to the keyboard
                            // The bar stays invisible in live preview or while a web or search
                            // popup has tagged it "weborsearch".
                            if (!lorrobexApplication.isIsinLive() && (typography.getTag() == null || !typography.getTag().toString().equals("weborsearch"))) {
                                typography.setVisibility(View.VISIBLE);
                            }else{
                                typography.setVisibility(View.INVISIBLE);
                            }
                            editor_bootom.setVisibilityB(View.GONE);
                            LorrobexApplication.getInstance().setFromLeftmenu(false);
                        }
                    } else {
                        if (selectedPage.getType().equalsIgnoreCase("blankPage") || selectedPage.getType().equalsIgnoreCase("duplicateAsPage") || selectedPage.getType().equalsIgnoreCase("template") || selectedPage.getType().equalsIgnoreCase("pageFromBook") || selectedPage.getType().equalsIgnoreCase("duplicateAsImage") || selectedPage.getType().equalsIgnoreCase("ocr")) {
                            typography.setDEfaulst();
                            typography.setVisibility(View.INVISIBLE);
                            if (iseditorEnterd) {
                                editor_bootom.setVisibilityB(View.VISIBLE);
                            } else {
                                editor_bootom.setVisibilityB(View.GONE);
                            }
                        }
                        // Text popups are closed only when the keyboard was not closed by a left
                        // menu action and no web or search popup is open.
                        if ((typography.getTag() == null || !typography.getTag().toString().equals("weborsearch")) && (!LorrobexApplication.getInstance().isFromLeftmenu())) {
                            if (textstyling != null) {
                                textstyling.remove();
                                textstyling = null;
                            }

                            if (createPopuptextMedia != null) {
                                createPopuptextMedia.remove();
                                createPopuptextMedia = null;
                            }
                            typography.setDefaults();
                            if (popuplayout != null) {
                                popuplayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                            Utils.removeDimStatus(BookViewEditActivity.this);
                            dismiss();
                            leftmenu.setVisibilityOfView(View.VISIBLE);

                            // A pending typography media flag is cleared by hiding the keyboard
                            // once more.
                            if (lorrobexApplication.isTypoMediaEnabled()) {
                                hideKeyboard();
                                lorrobexApplication.setTypoMediaEnabled(false);
                            }
                        }
                    }
                }
                // keyboard related adjustments of the visible web view
                if(webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE ||webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE) {
                    if (isOpen) {
                        // Utils.getWebPxs converts the keyboard height and the bottom bar height,
                        // relative to the screen height, into values for setTextPropsHeight and
                        // manageWebViewScroll in the page script.
                        float webPxs = Utils.getWebPxs(deviceheight, heightDiff, BookViewEditActivity.this);
                        float webPxs1 = Utils.getWebPxs(deviceheight, editor_bootom.getHeight(), BookViewEditActivity.this);
                        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
                            webView_interaction.lorrobex_web_editor.addWebViewAction("setTextPropsHeight(\"" + webPxs1 + "\")");
                            webView_interaction.lorrobex_web_editor.addWebViewAction("manageWebViewScroll(\"" + webPxs + "\")");
                        } else {
                            webView_interaction.lorrobex_web_preview.addWebViewAction("setTextPropsHeight(\"" + webPxs1 + "\")");
                            webView_interaction.lorrobex_web_preview.addWebViewAction("manageWebViewScroll(\"" + webPxs + "\")");
                        }

                    } else {
                        // When the keyboard closes, the editor also resets its popup, while the
                        // preview only restores its scroll.
                        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
                            webView_interaction.lorrobex_web_editor.addWebViewAction("resetPopup()");
                            webView_interaction.lorrobex_web_editor.addWebViewAction("manageScrollOnKeyboardShrink()");
                        } else {
                            webView_interaction.lorrobex_web_preview.addWebViewAction("manageScrollOnKeyboardShrink()");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void captureImage() {
        captureImageData();
    }


    @Override
    public void VideoFromGallery() {
        VideoFromGalleryData();
    }


    /**
     * Returns whatever askForPermission reports for the audio recording permission under request
     * code AUDIO.
     */
    @Override
    public boolean selectAudioFile() {
        return askForPermission(Manifest.permission.RECORD_AUDIO, AUDIO);
    }


    @Override
    public void recordVideo(){
        recordVideoFile();
    }

    @Override
    public void hideEditormenu(boolean hide) {
        // A true argument calls showEditor and false hides the left menu.
        if (hide) {
            showEditor(leftmenu);
        } else {
            leftmenu.setVisibilityOfView(View.GONE);
        }
    }

    @Override
    public void itemMoved(ArrayList<String> draggedItems) {
        Toast.makeText(getApplicationContext(), "itemMoved clicked...", Toast.LENGTH_LONG).show();
    }

    /**
     * Leaves the editor and shows the editor menu for a tab or the book page. Tabs other than
     * internet and mind map pages lose the bottom bar, and undo and redo return to their default
     * state.
     */
    private void filterselectedTabs(NPage selectNpage, boolean isenrichment) {
        iseditorEnterd=false;
        showEditor(leftmenu);
        if (isenrichment) {
            childEnrichList = new ArrayList<>();
            leftmenu.isEnrichment(true);
            if (!selectNpage.getType().equalsIgnoreCase("internet") && !selectNpage.getType().equalsIgnoreCase("mindmap")) {
                editor_bootom.setVisibilityB(View.GONE);
            }
        } else {
            leftmenu.isEnrichment(false);
        }
        setDefaultStateUndoRedo(editor_bootom);
    }


    /**
     * Fills the sub tab bar for enrichmentPage: a first tab standing for the page itself, then one
     * tab per child. When scroll is true the first child is selected and loaded. Adapter
     * invalidation starts from the last child when the call does not come from the store, and from
     * 0 otherwise.
     */
    @Override
    public void displayingChilds(NPage enrichmentPage, boolean scroll, boolean onrotate, boolean isFromStore) {
        searchWindow.setVisibility(View.GONE);
        QMBTab addTabView = getQmbtab(subtab_Scroll);
        addTabView.setTag(enrichmentPage);
        subtab_Scroll.enrichmentPage = enrichmentPage;
        addTabView.setTitleLabel(enrichmentPage.getTitle());
        updatingTabContent(addTabView, enrichmentPage);
        for (int i = 0; i < enrichmentPage.getChildren().size(); i++) {
            NPage subTab = enrichmentPage.getChildren().get(i);
            subtab_Scroll.addTab(subTab, false);
        }
        subtab_Scroll.setChildHomeTabEnrichment(enrichmentPage);
        if (scroll) {
            selectedPage = enrichmentPage.getChildren().get(0);
            loadSelectedPages(enrichmentPage.getChildren().get(0), addTabView, onrotate);
        }
        subtab_Scroll.setArrowVisible(true);
        subTabsRelLayout.setVisibility(View.VISIBLE);
        tabScrollView.invalidateTabAdapter();
        if(!isFromStore){
            if(enrichmentPage != null && enrichmentPage.getChildren()!=null && enrichmentPage.getChildren().size()>0 && enrichmentPage.getChildren().get(0)!=null )
                subtab_Scroll.invalidateTabAdapterFirst(enrichmentPage.getChildren().size()-1, isFromStore);
            else
                subtab_Scroll.invalidateTabAdapterFirst(0, isFromStore);

        }else {
            subtab_Scroll.invalidateTabAdapterFirst(0, isFromStore);
        }
        showEditor(leftmenu);
    }


    //to rename the selected tab
    public void renameSelectedTab(View v, View tempView, AddChildren.AddChild addChild, NPage enrichment, NPage childEnrichment, QMBTab addTabView, int tabSelectedPos) {
        final Dialog renameTheTabDialog = new Dialog(BookViewEditActivity.this);
        renameTheTabDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renameTheTabDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        renameTheTabDialog.setCancelable(true);
        renameTheTabDialog.setCanceledOnTouchOutside(true);
        LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View renameTheTabView = layoutinflater.inflate(R.layout.rename_tab, null, false);
        TextView cancelAction = (TextView) renameTheTabView.findViewById(R.id.cancel_action);
        TextView renameTheTab = (TextView) renameTheTabView.findViewById(R.id.rename_tab_btn);
        final EditText titleEdt = (EditText) renameTheTabView.findViewById(R.id.rename_tab_edt);
        titleEdt.getBackground().mutate().setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
        titleEdt.setText(childEnrichment.getTitle());
        titleEdt.setSelection(titleEdt.getText().length());
        renameTheTabDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        renameTheTabDialog.setContentView(renameTheTabView);
        Window dialogWindow = renameTheTabDialog.getWindow();
        if (Utils.isTablet(BookViewEditActivity.this)) {
            dialogWindow.setLayout((int) (Utils.getScreenWidth(BookViewEditActivity.this) / 2.0f), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            dialogWindow.setLayout((int) (Utils.getScreenWidth(BookViewEditActivity.this) / 1.2f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 13;
        dialogWindow.setGravity(Gravity.CENTER);
        cancelAction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboarddialog(renameTheTabDialog);
                renameTheTabDialog.dismiss();
            }
        });
        renameTheTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String title = titleEdt.getText().toString();
                // The new title must contain a non-blank character; otherwise the field shows the
                // empty-title error.
                if (title != null && title.length() > 0 && !titleEdt.getText().toString().trim().equals("")) {

                    parentTab = Utils.getLevel(addTabView);
                    if (!title.equals("") || !title.equals(childEnrichment.getTitle()) && !titleEdt.getText().toString().trim().equals("")) {
                        childEnrichment.setTitle(title);

                        //to get the selected tab is in parent tab scroll view or sub tab scroll view
                        if (parentTab) {
                            // tabSelectedPos indexes the top bar's data for a top tab, or the
                            // children of the deepest opened level for a sub tab.
                            tabScrollView.tabData.get(tabSelectedPos).setTitle(title);
                            tabScrollView.invalidateTabAdapter();
                        } else {
                            childList.get(childList.size() - 1).getChildren().get(tabSelectedPos).setTitle(title);
                            subtab_Scroll.invalidateTabAdapter();
                        }
                        hideKeyboarddialog(renameTheTabDialog);
                        // The property bar tag is cleared so the keyboard listener can show the
                        // bar again.
                        typography.setTag("");
                        renameTheTabDialog.dismiss();
                    }
                } else {
                    titleEdt.setError(getResources().getString(R.string.empty_alert));
                }
            }
        });
        renameTheTabDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        renameTheTabDialog.show();
    }


    //to delete the selected tab
    private void deleteSelectedTab(View tempView, View tempView2, AddChildren.AddChild addChild, NPage enrichment, NPage childEnrichment, QMBTab addTabView, int tabSelectedPos) {

        // The bottom bar is hidden before the tab is removed.
        editor_bootom.setVisibilityB(View.GONE);

        parentTab = Utils.getLevel(addTabView);

        //to get the selected tab is in parent tab scroll view or sub tab scroll view
        if (parentTab) {
            // The tab is removed from the opened page's tab list and from the bar's data, and the
            // position is clamped to the new last tab. For example, deleting position 2 of 3 tabs
            // selects position 1.
            selectedEnrichmentPage.getEnrichmentPages().remove(tabSelectedPos);
            tabScrollView.tabData.remove(tabSelectedPos);

            tabScrollView.calculateAddviewParams();
            if (tabSelectedPos >= tabScrollView.tabData.size()) {
                tabSelectedPos = tabScrollView.tabData.size() - 1;
            }
            changedPage = selectedPage;
            // The deletion is saved through updateJsonContent with "DELETETAB".
            updateJsonContent("DELETETAB", currentPageNumber);
            // A deleted mind map tab also clears the mind map layout.
            if(selectedPage!=null && selectedPage.getType()!=null  && selectedPage.getType().equalsIgnoreCase("mindmap")){
                mindmaplayout.removeAllViews();
                mindmaplayout.setVisibility(View.GONE);
            }
            parentTab = Utils.getLevel(addTabView);

            // This holds when at least one tab remains and the clamped position is inside the
            // list; otherwise the home tab and the book page are shown again.
            if (tabScrollView.tabData.size() > tabScrollView.tabData.size() - 1 && tabScrollView.tabData.size() - 1 >= 0  && tabSelectedPos < tabScrollView.tabData.size()) {
                tabScrollView.selectAddedtab(tabSelectedPos, false);
                subTabsRelLayout.setVisibility(View.GONE);

                webView_interaction.setVisibility(View.GONE);
                searchWindow.setVisibility(View.GONE);

                loadSelectedPages(tabScrollView.tabData.get(tabSelectedPos),null, false);
            } else {
                tabScrollView.setHomeTabSelected();
                subTabsRelLayout.setVisibility(View.GONE);

                    webView_interaction.setVisibility(View.GONE);
                    searchWindow.setVisibility(View.GONE);

                loadSelectedPages(selectedEnrichmentPage, addTabView, false);
                rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);

            }
            tabScrollView.invalidateTabAdapter();

            rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
        } else {

            parentTab = Utils.getLevel(addTabView);
            // For a sub tab, the child is removed from the deepest opened level and from the sub
            // bar's data, and selectingSelectedtabs picks the neighbour.
            childList.get(childList.size() - 1).getChildren().remove(tabSelectedPos);

            subtab_Scroll.tabData.remove(tabSelectedPos);
            subtab_Scroll.calculateAddviewParams();
            if (tabSelectedPos >= subtab_Scroll.tabData.size()) {
                tabSelectedPos = subtab_Scroll.tabData.size() - 1;
            }
            changedPage = selectedPage;
            updateJsonContent("DELETESUBTAB", currentPageNumber);
            if(selectedPage!=null && selectedPage.getType()!=null  && selectedPage.getType().equalsIgnoreCase("mindmap")){
                mindmaplayout.removeAllViews();
                mindmaplayout.setVisibility(View.GONE);
            }
            selectingSelectedtabs(subtab_Scroll, tabScrollView, subTabsRelLayout, tabSelectedPos);
            subtab_Scroll.invalidateTabAdapter();
            tabScrollView.invalidateTabAdapter();
        }
    }


    /**
     * Shows the book title and cover in the action bar and makes the title open the book info
     * popup. A cover path starting with the templates prefix is resolved under the user's folder,
     * other relative paths under the base folder, and doubled slashes are collapsed:
     * "base//t/c.png" becomes "base/t/c.png".
     */
    private void updateCoverImage(){
        if(bookdetails!=null) {
            String bookTitle =  (bookdetails.getBookname());
            actionBar.booktitle.setText(bookTitle);
            actionBar.book_info.setVisibility(View.GONE);
            actionBar.book_imag.setVisibility(View.VISIBLE);
            String bookiconurlString = childStoreBook.getCoverPage();
            String coverpage;
            coverpage = bookiconurlString;
            if (childStoreBook.getCoverPage().startsWith(AllConstantVariables.templates)) {
                coverpage = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getCBUserName() + "/" + childStoreBook.getCoverPage();
            } else{
                if (!childStoreBook.getCoverPage().startsWith(AllConstantVariables.TARGET_BASE_DIR_PATH)) {
                    coverpage = AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage();
                }
            }
            try {
                if (coverpage != null && !TextUtils.isEmpty(coverpage.trim())) {
                    coverpage = coverpage.replace("//", "/");
                }
                // Glide loads the file and shows the store image while loading or when the file is
                // missing; any other exception is ignored.
                Glide.with(this).load(coverpage.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.book_imag);
            } catch (Exception e) {
            }

            // On click listener
            actionBar.book_title_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An open mind map page is saved and closed before the popup opens.
                    if(mindmapPAge!=null){
                        mindmapEditoed = true;
                        setMindmapState();
                        mindmapSave(true);
                    }
                    PopupHandler popupHandler = new PopupHandler(BookViewEditActivity.this);
                    // Created EBE and album books show the creations info popup; created NELE
                    // books only show a toast; any other book shows the general info popup. On a
                    // TV, a second tap closes the popup that is open.
                    if (childStoreBook.getBookCategory() == ShelfTypes.CREATIONS && (childStoreBook.getBookType() == CreationsType.EBE || childStoreBook.getBookType() == CreationsType.ALBUM)){
                        if(popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag)== ViewContentTag.CREATION_EBE && UserFunctions.isCurrentTv(BookViewEditActivity.this)){
                            popuplayout.removeAllViews();
                            popuplayout.setTag(R.string.content_tag, null);
                        }else {
                            popuplayout.setTag(R.string.content_tag, ViewContentTag.CREATION_EBE);
                            bookInfoPopup = popupHandler.showCreationsEBEBookTitleInfo(BookViewEditActivity.this,v,childStoreBook, popuplayout, null, childStoreBook, true);
                        }
                    } else if (childStoreBook.getBookCategory() == ShelfTypes.CREATIONS && (childStoreBook.getBookType() == CreationsType.NELE)) {
                        Toast.makeText(BookViewEditActivity.this, "CREATIONS ELE", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if(popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag)== ViewContentTag.PDFINFOPOPUP && UserFunctions.isCurrentTv(BookViewEditActivity.this)){
                            popuplayout.removeAllViews();
                            popuplayout.setTag(R.string.content_tag, null);
                        }else {
                            popuplayout.setTag(R.string.content_tag, ViewContentTag.PDFINFOPOPUP);
                            bookInfoPopup = popupHandler.showInfoPopUp(v,childStoreBook, popuplayout, null, childStoreBook, "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads a whole file as UTF-8 text, sizing the buffer with available(). It returns null on an
     * IOException.
     */
    public String loadBooksSdcard(Context context,String file){
        try{
            FileInputStream is = new FileInputStream(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String jsonData = new String(buffer, java.nio.charset.StandardCharsets.UTF_8);

            return jsonData;

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Handles the tab menu. The three add choices leave the editor and open the add popup; rename
     * and delete act on the tab (delete after a confirmation); "save as template" requires the
     * "SAVPGTPL" feature and canSaveasTemp.
     */
    @Override
    public void childrenListener(View tempView, View tempView2, AddChildren.AddChild addChild, NPage enrichment, NPage childEnrichment, QMBTab addTabView, int tabSelectedPos) {
        dismiss(createPopup);
        hideKeyboard();
        dismissMindmap(popuplayout, popuplayout2);
        typography.setVisibility(View.GONE);
        switch (addChild) {
            case AddChildren:
                iseditorEnterd = false;
                addCreatePopup(tempView2, tempView, addChild, enrichment, childEnrichment, addTabView, tabSelectedPos);
                break;
            case AddSiblingLeft:
                iseditorEnterd = false;
                addCreatePopup(tempView2, tempView, addChild, enrichment, childEnrichment, addTabView, tabSelectedPos);
                break;
            case AddSiblingRight:
                iseditorEnterd = false;
                addCreatePopup(tempView2, tempView, addChild, enrichment, childEnrichment, addTabView, tabSelectedPos);
                break;
            case Rename:
                typography.setVisibility(View.GONE);
                editor_bootom.setVisibilityB(View.GONE);
                renameSelectedTab(tempView2, tempView, addChild, enrichment, childEnrichment, addTabView, tabSelectedPos);
                break;
            case Delete:
                // The arguments are copied into finals so the confirmation dialog's callback can
                // pass them to deleteSelectedTab.
                final View finalTempView = tempView2;
                final View finalTempView1 = tempView;
                final AddChildren.AddChild finalAddChild = addChild;
                final NPage finalEnrichment = enrichment;
                final NPage finalChildEnrichment = childEnrichment;
                final QMBTab finalAddTabView = addTabView;
                final int finalTabSelectedPos = tabSelectedPos;
                UserFunctions.setCustomDialog(BookViewEditActivity.this, getResources().getString(R.string.delete_dialog_text), getResources().getString(R.string.are_you_sure_you_want_to_delete), getResources().getString(R.string.yes), getResources().getString(R.string.no),1, new onCustomDismissListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickPositive(String text, EditText editext) {
                        deleteSelectedTab(finalTempView, finalTempView1, finalAddChild, finalEnrichment, finalChildEnrichment, finalAddTabView, finalTabSelectedPos);
                        showEditor(leftmenu);
                    }

                    @Override
                    public void onClickNegative(EditText editext) {

                    }
                },true);
                break;

            case SaveAsTemlate:

                UserFunctions.isValidateFeatures("SAVPGTPL",childStoreBook,BookViewEditActivity.this,BookViewEditActivity.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isValid) {
                        if(isValid){
                            if(canSaveasTemp(selectedPage ,new onCustomDismissListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onClickPositive(String text, EditText editext) {

                                }

                                @Override
                                public void onClickNegative(EditText editext) {

                                }
                            })) {
                                getSaveAsTemplate(null, tempView);
                            }
                        }
                    }
                });

                break;
            default:
                break;
        }

    }


    /**
     * Runs when a popup view is clicked. It restores the phone layout of the right menu, removes
     * tracked popups and empties both popup hosts. Closing the book info popup also saves the book
     * data, and closing the page editor popup clears the property bar tag.
     */
    @Override
    public void onClickPopupView(PopUpView view, View anchor) {
        dotsview = false;
        updateRightmenuForMobile();
        removePopupViewsForTV();
        if(popuplayout != null || popuplayout2 !=null) {
            popuplayout.removeAllViews();
            popuplayout.setTag(R.string.content_tag, null);
            popuplayout2.removeAllViews();
            popuplayout2.setTag(R.string.content_tag, null);
        }
        if(view != null && view.getProperty() != null) {

            if (selectedEnrichmentPage != null && bookdetails != null) {
                // popup type 1 is the book info popup
                if (view.getProperty().getPopupType() == 1){
                    updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
                }
            }
        }
        lorrobexApplication.ismindMapopened = false;
        if (secondPopUp) {
            secondPopUp = false;
            typography.setTag("");
            dismissMindmap(popuplayout, popuplayout2);
        }
    }


    @Override
    public void onEnrichmentAsPresentation(NPage page, PopupMainLayout layout) {
        // Saving tabs as a presentation requires the "SAVTBSLSS" feature. On success the page
        // editor popup in popuplayout2 is closed and popuplayout is restored.
        UserFunctions.isValidateFeatures("SAVTBSLSS", childStoreBook, BookViewEditActivity.this, this, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean isAccess) {
                if (isAccess) {
                    loadEleDialog(page, BookViewEditActivity.this, new onCustomDismissListener() {
                        @Override
                        public void onClickNegative(EditText etxt) {
                        }

                        @Override
                        public void onClickPositive(String ele_file, EditText editText) {

                            if (popuplayout2 != null) {
                                popuplayout2.removeAllViews();
                                popuplayout2.setBackgroundColor(Color.TRANSPARENT);
                                popuplayout2.setTag(R.string.content_tag, null);
                                popuplayout2.setVisibility(View.GONE);
                                popuplayout.setVisibility(View.VISIBLE);
                                Utils.removeDimStatus(BookViewEditActivity.this);
                                rightMenuLayout.changeMode(rightMenuLayout.pageeditor);
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

                }
            }
        });
    }


    @Override
    public void onDismissPopup() {
        // Only the add popup is removed here.
        if (createPopup != null) {
            createPopup.remove();
            createPopup = null;
        }
    }



    /**
     * Receives a choice made in the search window. With isPage 1 the search view is captured as a
     * thumbnail and a new book page is added with the chosen description. Otherwise the new tab's
     * level is set from where it was added, the book data is saved and the tab is built with
     * createSearchTab.
     */
    @Override
    public void updatingTabDetails(Description newDescription, AddChildren.AddChild addChild, int position, NPage parentNPage, PopupDetails selectedPopUp, NPage newNPage, int isPage, String domain, boolean isFolder, QMBTab selectedTabModel) {
        if (selectedTabModel != null) {
            parentTab = Utils.getLevel(selectedTabModel);
        } else {
            // A call without a tab counts as a top bar addition.
            parentTab = true;
        }
        if (isPage == 1 && searchWindow.getWebView() != null) {
            Bitmap b = Utils.getBitmapFromView(searchWindow.getWebView(), BookViewEditActivity.this, false);
            String date = CouchbaseMain.getTimeStamp();
            if (b != null) {
                String image = Utils.saveImageToSdcard(b, AllConstantVariables.SAVE_AS_TEMPLATES, date);
                // The saved capture becomes newNPage's thumbnail unless the search window is in
                // add-as-page mode.
                if (!searchWindow.isAddAsPage()) {
                    newNPage.setThumbPath(AllConstantVariables.SAVE_AS_TEMPLATES + image);
                }
                bookdetails.getPagesMap().put(newNPage.getId(), newNPage);
                Utils.getTimeStamp();
                NPage newNPage1 = new NPage();
                newNPage1.setPageOwner(lorrobexApplication.getUserID());
                newNPage1.setType(selectedPopUp.getType());
                newNPage1.setDescription(newDescription);
                addPage(newNPage1, false);
                updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                cancelUpdatePageBgAsynckTask();
                if (newNPage1.isPage() == 1 && selectedPage != null && selectedPage.isPage() == 1 && !isThumpUpdating) {
                    updatePageBgeAsyncTask = new UpdatePageBge(newNPage1, searchWindow.getWebView(), null, true);
                    updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                rightMenuLayout.addpage(pageCount, bookdetails);
                if (newNPage1.getType().equals("internet")) {
                    UserFunctions.setCustomDialog(BookViewEditActivity.this, getResources().getString(R.string.page_added), null, getResources().getString(R.string.ok), "no", 0, null, true);
                }
            }
        } else {
            if (addChild != null && addChild == AddChildren.AddChild.AddChildren) {
                // A child sits one level below its parent; a parent at level 1 gives level 2.
                newNPage.setLevel(parentNPage.getLevel() + 1);
                ArrayList<NPage> childrenArray = parentNPage.getChildren();
                int count = childrenArray.size();
                if (count > 0) {
                    // The last existing child of the parent takes over the new page's description.
                    childrenArray.get(count - 1).setDescription(newNPage.getDescription());
                }
            } else if ((parentTab && addChild == null) || (parentTab && addChild != null)) {
                newNPage.setLevel(parentNPage.getLevel());
            } else {
                newNPage.setLevel(parentNPage.getLevel());
                updateSubTabbContent(addChild, position, selectedPopUp, newNPage, newNPage.getDescription(), currentPageNumber, subtab_Scroll);
            }
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            createSearchTab(newDescription, addChild, position, parentNPage, selectedPopUp, tabScrollView, subtab_Scroll, currentPageNumber, false, domain, isFolder, selectedTabModel);
        }
        rightMenuLayout.refreshData(bookdetails);
        if(selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null )
            rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
    }


    /**
     * Opens a book page. It sets the secure flag for pages that are not sharable, stops audio and
     * closes mind map state, then remembers the page and position. Outside the editor it rebuilds
     * the tabs, loads the page by type and saves the last opened index. Inside the editor it only
     * resets the editor's selected cards. In both cases the last opened page is saved to the book
     * data.
     */
    @Override
    public void nPageSelected(NPage callbackNPage, int nPagePosition, boolean isSearch, boolean isRootFragmentReload) {
        Log.d("project","nPageSelected:yes");
        if (callbackNPage != null && callbackNPage.getIsSharable() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        isPageSelected = false;
        disableAllCards();
        no_mindmap_alert.setVisibility(View.GONE);
        mindmapPAge = null;
        if(callbackNPage != null && callbackNPage.getId() != null)
        {
            mindmaplayout.setVisibility(View.GONE);
            mindmaplayout.removeAllViews();


            lorrobexApplication.setIsinLive(false);
            receiver = new ConnectionReceiver();
            pageReference.setVisibility(View.GONE);
            hideKeyboard();
            findViewById(R.id.youtube_player_view).setVisibility(View.GONE);

            // A call coming from a mind map node selection leaves the mind map popups open, and
            // the flag is cleared for the next call.
            if(isFromNodeSelectedCallback){
                isFromNodeSelectedCallback = false;
            }else {
                dismissMindmap(popuplayout, popuplayout2);
                if (mindMapPlayer != null) {
                    mindMapPlayer.dismissUrlPopups();
                    if (mindmapPAge != null) {
                        mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), true, BookViewEditActivity.this);
                    }
                    if (mindmapEditoed) {
                        mindmapEditoed = false;
                    }
                }
            }
            this.callbackNPage = callbackNPage;
            this.nPagePosition = nPagePosition;
            selectedPage = callbackNPage;
            webView_interaction.webView.onPause();
            // While the editor is open, only card selection is reset. resetSelectedCards later
            // clears iseditorEnterd and calls this method again with the saved page, which then
            // loads it fully.
            if (iseditorEnterd) {
                webView_interaction.getEditorWebView().addWebViewAction("resetSelectedCards()");

            } else {
                currentIndex = nPagePosition;

                isPageClicked = true;
                if (callbackNPage != null) {
                    callbackNPage.getTitle();
                    // This compares the previously opened page, because selectedEnrichmentPage is
                    // replaced only a few lines later.
                    if (selectedEnrichmentPage != null
                            && selectedEnrichmentPage.isPage() == 1 && selectedPage != null && selectedPage.isPage()
                            == 1) {
                        rightMenuLayout.showSaveAsTemplateIcon(true);
                    } else {
                        rightMenuLayout.showSaveAsTemplateIcon(false);
                        tabScrollView.setUnSelectPreviousSelecteTab();
                    }
                    selectedEnrichmentPage = callbackNPage;
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getId() != null)
                        bookdetails.setLastOpenedPage(selectedEnrichmentPage.getId());
                    if(selectedEnrichmentPage.getEnrichmentPages() != null && selectedEnrichmentPage.getEnrichmentPages().size() != 0)
                        rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
                    else
                        rightMenuLayout.setEnrichmentCount(0);
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getId() != null)
                        currentPageNumber = selectedEnrichmentPage.getId();
                    // An empty list is set because loadSelectedPages and other callers read
                    // getEnrichmentPages().size() without a null check.
                    if (selectedEnrichmentPage.getEnrichmentPages() == null) {
                        selectedEnrichmentPage.setEnrichmentPages(new ArrayList<>());
                    }
                    currentIndex = nPagePosition;
                    subTabsRelLayout.setVisibility(View.GONE);
                    parentTab = true;
                    searchWindow.setVisibility(View.GONE);
                    webView_interaction.setVisibility(View.VISIBLE);
                    mindmaplayout.setVisibility(View.GONE);
                    // The top tabs are rebuilt from the page's tabs before setPageSelection
                    // decides what to show.
                    loadPageContent(callbackNPage, tabScrollView, subtab_Scroll, subTabsRelLayout);
                    isMainTabSelected = true;
                    setPageSelection(callbackNPage, nPagePosition, false);
                    previousPage = callbackNPage;
                    iseditorEnterd = false;
                    editor_bootom.setVisibilityB(View.GONE);
                    typography.setVisibility(View.GONE);
                    showEditor(leftmenu);

                }
                // Saves the last opened page's index and the page count on the book document.
                couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(),
                        (bookdetails.getPagesArray().indexOf(bookdetails.getLastOpenedPage())) + "", bookdetails.getPagesArray().size());
                if(youTubePlay != null)
                {
                    // Any YouTube player still playing is paused after a 700 ms delay, once the
                    // new page has started loading.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(youTubePlay != null)
                                youTubePlay.pause();
                        }
                    }, 700);
                }

            }
            if(selectedEnrichmentPage != null && selectedEnrichmentPage.getId() != null)
                bookdetails.setLastOpenedPage(selectedEnrichmentPage.getId());
            couchbaseMain.updateEBEBookDataLastCurrentPage(bookdetails.getid(), bookdetails.getPagesMap(), bookdetails,currentPageNumber);
        }

        if(rightMenuLayout != null){
            rightMenuLayout.setTvFocusForCreatedBook();
        }
    }


    /**
     * Shows a book page by type. Web, Google, YouTube and mind map pages (and templates holding a
     * mind map) go through loadSelectedPages. Any other page is loaded into the preview if its
     * referenced book is available, and shows the download panel if not. isReload puts the page
     * back into the editor.
     */
    private void setPageSelection(NPage callbackNPage, int nPagePosition, boolean isReload) {
        searchWindow.setVisibility(View.GONE);
        page_status.setVisibility(View.GONE);
        pageReference.setVisibility(View.GONE);
        if (callbackNPage != null && callbackNPage.getType() != null ) {
            switch (callbackNPage.getType()) {
                case "internet":
                case "youtube":
                case "spreadSheet":
                case "googleDocs":
                case "presentation":
                case "mindmap":
                case "googleCalender":
                case "googleMaps":
                    rightMenuLayout.showSaveAsTemplateIcon(false);
                    loadSelectedPages(callbackNPage, null, false);
                    break;

                default:
                    if (callbackNPage.getType().equalsIgnoreCase("template")) {

                        if(isTemplateMindMAp(callbackNPage)){
                            loadSelectedPages(callbackNPage, null, false);
                            break;
                        }
                    }
                    // The refresh runs in the background, so the checks below still see the
                    // current, possibly empty list.
                    if (availablebooks.isEmpty()) {
                        new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    pageReference.setVisibility(View.GONE);
                    boolean istrue = false;
                    // A page from a book with a null reference is not shown; "" is shown; any
                    // other id is shown only when it is among the available books, and then with
                    // the reference banner. Other page types are also shown when the reference is
                    // null.
                    if (callbackNPage.getType().equals("pageFromBook")) {
                        String referenceID = callbackNPage.getPageReference();
                        if (referenceID != null) {
                            if (referenceID.equals("")) {
                                istrue = true;
                            } else if (availablebooks.size() > 0 && availablebooks.contains(referenceID)) {
                                pageReference.setVisibility(View.VISIBLE);
                                istrue = true;
                            }
                        }
                    } else {
                        String referenceID = callbackNPage.getPageReference();
                        if (referenceID == null || referenceID.equals("")) {
                            istrue = true;
                        } else if (availablebooks.size() > 0 && availablebooks.contains(referenceID)) {
                            pageReference.setVisibility(View.VISIBLE);
                            istrue = true;
                        }
                    }
                    // Shows a cancellable progress, loads the preview and records that the page
                    // loaded.
                    if (istrue) {
                        UserFunctions.updateProgress(this, "", "",
                                true);
                        UserFunctions.setClickCancelAble();
                        loadWebPage(callbackNPage, false, nPagePosition,false);
                        previousPage = callbackNPage;
                        rightMenuLayout.showSaveAsTemplateIcon(true);
                        pagefrombookloaded = true;
                    } else {
                        pagefrombookloaded = false;
                        leftmenu.setFloatingMenuVisibility(false,false);
                        webView_interaction.setVisibility(View.GONE);
                        page_status.setVisibility(View.VISIBLE);
                        pageReference.setVisibility(View.VISIBLE);
                        // lorrobexApplication.map is keyed by page reference. No entry shows the
                        // download button. "downloading" or "processing" shows progress, animated
                        // only for "processing". Any other state shows "Waiting".
                        if(!lorrobexApplication.map.isEmpty()) {
                            // No entry for this reference means no download has started, so the
                            // download button is shown.
                            if (lorrobexApplication.map.get(callbackNPage.getPageReference()) == null) {
                                setDownloadFun(null,null);
                                download_btn.setVisibility(View.VISIBLE);
                                download_status.setText("Click here to Download");
                                download_book.setAnimation(false);
                                download_book.setVisibility(View.GONE);
                            } else {
                                download_btn.setVisibility(View.GONE);
                                download_book.setVisibility(View.VISIBLE);
                                ContentData contentData = lorrobexApplication.map.get(callbackNPage.getPageReference());
                                if (contentData.getIsDownloading().equalsIgnoreCase("downloading") || contentData.getIsDownloading().equalsIgnoreCase("processing")) {
                                    if(contentData.getIsDownloading().equalsIgnoreCase("processing")){
                                        download_book.setAnimation(true);
                                        download_status.setText("Processing");
                                    }else {
                                        download_book.setAnimation(false);
                                    }
                                    PreRefIdDownload = callbackNPage.getPageReference();
                                    setDownloadFun(download_status, download_book);
                                } else {
                                    setDownloadFun(null,null);
                                    download_book.setAnimation(false);
                                    download_status.setText("Waiting");
                                }
                            }
                        } else {
                            download_btn.setVisibility(View.VISIBLE);
                            download_status.setText("Click here to Download");
                            download_book.setAnimation(false);
                            download_book.setVisibility(View.GONE);
                        }
                    }
            }
            if (isReload) {
                iseditorEnterd = true;
                // Reloading enters the editor again with the editor target path and the page's
                // data.
                path = AllConstantVariables.TARGET_EDITOR;
                webView_interaction.setEditorData(getPageData(false), isPage);
            }
        }
    }



    /**
     * Loads a page into the editor (isReload) or the preview. The first preview load opens the
     * preview HTML, and isPreviewReady pushes the data later. Later loads resume the preview and
     * push the data, except when isAr is true, when only the AR objects are added again.
     */
    public void loadWebPage(NPage callbackNPage, boolean isReload, int nPagePosition, boolean isAr) {
        lorrobexApplication.setLoadCompleted(false);
        if (searchWindow.webView != null)
            searchWindow.webView.onPause();
        searchWindow.setVisibility(View.GONE);
        mindmaplayout.setVisibility(View.GONE);
        editor_bootom.setVisibilityB(View.GONE);
        webView_interaction.setVisibility(View.VISIBLE);
        if (isReload) {
            webView_interaction.setEditorData(getPageData(false), isPage);
        } else {
            if(!isPreviewLoaded) {
                webView_interaction.loadDataViewPreview(AllConstantVariables.TARGET_PREVIEW);
            }else{
                webView_interaction.lorrobex_web_preview.onResume();
                if(!isAr) {
                    webView_interaction.setPreviewPageData(getPageData(true));
                }
                addArObjects(webView_interaction.getPreviewWebView());
            }
        }
    }


    /**
     * Returns the content JSON of a page, or an empty object when there is none. A page with a
     * content id but no stored document gets placeholder content, saved and returned: the cover
     * background when currentIndex is 0, the end background when it is the last index, and the
     * page background otherwise.
     */
    public JSONObject loadPageJsonContent(NPage page){

        JSONObject json = new JSONObject();
        String jsonString = "";
        // A page without a stored content document gets dummy content saved for it
        if (page != null && page.getContentDocId() != null && couchbaseMain.getmDatabase().getDocument(page.getContentDocId()) == null) {
            String bgPath = "";
            if(currentIndex == 0) {
                if(childStoreBook.getCustomTemplate() == 1) {
                    bgPath = "../../" + couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId()+ "/front_P.png";

                }
                else {
                    bgPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId()+ "/front_P.png";

                }
            }else if (currentIndex == (bookdetails.getPagesArray().size() - 1)) {
                if(childStoreBook.getCustomTemplate() == 1) {
                    bgPath ="../../" +  couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId()+ "/back_P.png";

                }
                else {
                    bgPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId()+ "/back_P.png";
                }
            }else {
                if(childStoreBook.getCustomTemplate() == 1) {
                    bgPath = "../../" + couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + childStoreBook.getTemplateId()+ "/page_P.png";
                }
                else {
                    bgPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId()+ "/page_P.png";
                }
            }
            // The thumbnail is cleared for a page whose content had to be recreated.
            page.setThumbPath("");
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(bgPath), page, childStoreBook.getbId());
            try {
                json = new JSONObject(UserFunctions.dummyPageContent(bgPath));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (page != null && page.getContentDocId() != null) {
            Document document = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
            if (document != null) {
                if (document != null && document.toMap() != null && document.toMap().get("pageData") != null) {
                    // Stored page data may be a JSON string or a map, and the map is turned into
                    // JSON text.
                    if (document.toMap().get("pageData") != null && document.toMap().get("pageData") instanceof String) {
                        jsonString = (String) document.toMap().get("pageData");
                    } else {
                        jsonString = new JSONObject((HashMap) document.toMap().get("pageData")).toString();
                    }
                }

                try {
                    json = new JSONObject(jsonString);
                    if (json.has("pageBgStyle")) {
                        JSONObject jsonObject;
                        // When pageBgStyle is a string, that string is used as the name of the
                        // member holding the style object.
                        if (json.get("pageBgStyle") instanceof String) {
                            jsonObject = json.getJSONObject(json.getString("pageBgStyle"));
                        } else {
                            jsonObject = json.getJSONObject("pageBgStyle");
                        }
                        String url = jsonObject.get("url").toString();
                        // An absolute background URL under TARGET_BASE_DIR_PATH is made relative
                        // for the web page: the base followed by "u/bg.png" becomes
                        // "../../u/bg.png".
                        if (url.contains(AllConstantVariables.TARGET_BASE_DIR_PATH)) {
                            jsonObject.remove("url");
                            jsonObject.put("url", url
                                    .replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "../../"));
                            json.put("pageBgStyle", jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }


    /**
     * Keeps the first popup passed in and returns it on every later call, ignoring later
     * arguments.
     */
    private PopUpView getPrecCreateView(PopUpView pop) {

        if (pcreatePopup == null) {
            pcreatePopup = pop;
        }

        return pcreatePopup;
    }



    @Override
    public void onStyleClick(TextStyling.TEXTSTYLE style, View v) {

        // The style applies to the editor web view and may open its popup in popuplayout.
        getAllStyleListeners(style, v, webView_interaction.getEditorWebView(), popuplayout, bookdetails, typography);

    }

    @Override
    public void forwardbackward(JSONObject json) {

        // Card data is routed only while the property bar shows. Data with "contentType" is a
        // media card, data with "id" is a question, and anything else is text properties.
        if(typography.getVisibility()==View.VISIBLE) {
            if(json.has("contentType")) {
                getTextStyle(typography.getMediaView(), "media", webView_interaction.getEditorWebView(), popuplayout, json, bookdetails, typography);
            }
            else if(json.has("id")) {
                getTextStyle(typography.getQuestionView(), "question", webView_interaction.getEditorWebView(), popuplayout, json, bookdetails, typography);
            }else {
                typography.showProperties(json);
            }
        }
    }


    @Override
    public void searchResultforMediaImages(String path) {

        if (selectedPage.getTitle().equalsIgnoreCase("Home")) {

        }
    }


    @Override
    public void searchResultforMedia(String path, Bitmap bitmap) {

        if (selectedPage.getTitle().equalsIgnoreCase("Home")) {

        }
    }



    @Override
    public void pageNumberPostion(String position) {
        setPageNumber(position);
    }


    private void setPageNumber(String position) {

        // The page number is never set on the cover (index 0) or the end page (last index).
        int pageIdx = bookdetails.getPagesArray().indexOf(selectedPage.getId());

        if(pageIdx != 0 && pageIdx != (bookdetails.getPagesArray().size()-1)) {
            // Builds {"value": index, "visible": ..., "position": ...} for the page script. For
            // the third page at "bottomLeft" this is
            // setPageNumber({"value":2,"visible":"true","position":"bottomLeft"}).
            JSONObject jobject = new JSONObject();
            try {
                jobject.put("value", bookdetails.getPagesArray().indexOf(selectedPage.getId()));

                // Hiding the number also clears the stored position to -1.
                if (position.equals("invisible")) {
                    jobject.put("visible", "false");

                    lorrobexApplication.setSelectedEditorPostion(-1);

                } else {
                    jobject.put("visible", "true");
                }

                jobject.put("position", position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            webView_interaction.getEditorWebView().addWebViewAction("setPageNumber(" + jobject + ")");
        }
    }


    @Override
    public void setCardProperties(JSONObject jobject) {
        Toast.makeText(this,jobject.toString(),Toast.LENGTH_LONG).show();
    }


    @Override
    public void getCardObject(JSONObject jobject) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    /**
     * The editor reports a background change. After 500 ms a thumbnail of the editor view is
     * captured on the serial executor, for book pages only.
     */
    @Override
    public void updateBg() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      cancelUpdatePageBgAsynckTask();
                      if (selectedEnrichmentPage != null && selectedEnrichmentPage.isPage() == 1) {
                          if (selectedPage != null && selectedPage.isPage() == 1) {
                              if (!isThumpUpdating) {
                                  updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage,
                                          webView_interaction.getEditorWebView(), null, true);
                                  updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                              }
                          }
                      }
                  }
              },500);
            }
        });
    }

    /**
     * Runs card properties on the UI thread. setPost is true when the property bar was hidden;
     * media and question properties then arrive 250 ms later as a post, while text properties are
     * shown at once.
     */
    @Override
    public void sendCardProperties(final JSONObject jobject) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(typography.getVisibility()!=View.VISIBLE) {
                    setPost = true;
                }else {
                    setPost = false;
                }
                resetstate = false;
               if(setPost) {
                   if(jobject.has("contentType") || jobject.has("id")){
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               callTypograpghyProp(jobject,true);
                           }
                       },250);
                   }else {
                       callTypograpghyProp(jobject,false);
                   }
                }else {
                   callTypograpghyProp(jobject, false);
               }
            }
        });

    }


    /**
     * Media (contentType) and question (id) properties move the bar behind and load the card; text
     * properties bring it to the front. Clearing the tag lets the keyboard listener show the bar
     * again.
     */
    private void callTypograpghyProp(JSONObject jobj, boolean isPost) {
        typography.setTag("");
        if(jobj.has("contentType")) {
            typography.setToBACK();
            typography.getBackaard(jobj,isPost);
        }else if(jobj.has("id")) {
            typography.setToBACK();
            typography.getBackaard(jobj,isPost);
        }else {
            typography.setToFront();
            typography.showProperties(jobj);
        }
    }

    /**
     * Receives page content from the editor script on a background bridge thread. "null" and an
     * exact repeat of the previous content are dropped before the work is posted to the UI thread.
     * There the content is saved, a thumbnail is queued except for the first save or while a
     * capture is running, and a cover edit is flagged.
     */
    @Override
    public void sendPageSave(final String pageContent,final  boolean isFirstSavepage) {

        if(pageContent.equals("null") || this.previousPageContent.equals(pageContent)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previousPageContent = pageContent;
                changedPageContent = pageContent;
                Log.e("javascript","sendPageSave....."+pageContent);
                ii++;
                if(isFirstSavepage || updatingCoverPage) {
                }else {
                    cancelUpdatePageBgAsynckTask();
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.isPage() == 1) {
                        if (selectedPage != null && selectedPage.isPage() == 1) {
                            if(!isThumpUpdating) {
                                updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage,
                                        webView_interaction.getEditorWebView(), null, true);
                                updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            }
                        }
                    }
                }

                // Duplicated pages, and blank pages whose title contains "Duplicate", wrap their
                // content, so only the "json" member is saved.
                if(selectedPage != null && selectedPage.getType().equalsIgnoreCase("duplicateAsPage")) {
                    try {
                        JSONObject jsonObject = new JSONObject(pageContent);
                        String value = jsonObject.get("json").toString();
                        updatePageJsonContent(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (selectedPage != null && selectedPage.getType().equals("blankPage") && selectedPage.getTitle().contains("Duplicate")) {
                    try {
                        JSONObject jsonObject = new JSONObject(pageContent);
                        String value = jsonObject.get("json").toString();
                        updatePageJsonContent(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    updatePageJsonContent(pageContent);
                }
                if(isFirstSavepage) {

                }else {
                    // A page counts as a cover when the title of the opened page or of the
                    // selected page contains "cover" in any letter case.
                    if((selectedEnrichmentPage != null && selectedEnrichmentPage.getTitle().toLowerCase().contains("cover"))
                            || (selectedPage != null && selectedPage.getTitle().toLowerCase().contains("cover"))) {
                        dataChangedtoUpdateCoverPage = true;
                    }
                }
            }
        });
    }


    /**
     * Captures the view as the opened page's thumbnail, replacing the old image file. It marks the
     * page as having a custom background, saves it and refreshes the right menu.
     */
    public void updateThumbPage(WebView view) {
        Bitmap bitmap = Utils.getBitmapFromView(view, this, false);
        String pathOfImage = Utils.saveImageToSdcardAndDeleteExisting(bitmap, AllConstantVariables.SAVE_AS_TEMPLATES, CouchbaseMain.getTimeStamp(), selectedEnrichmentPage.getThumbPath());
        selectedEnrichmentPage.setThumbPath(pathOfImage);
        selectedEnrichmentPage.setIsCustomBg(1);
        couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), selectedEnrichmentPage, bookdetails, selectedEnrichmentPage.getId());
        updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        rightMenuLayout.refreshData(bookdetails, selectedEnrichmentPage);
    }

    @Override
    public void sendCardObject(final JSONObject jobject) {
        // Bridge callbacks arrive off the UI thread, so they are posted with runOnUiThread before
        // touching views.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView_interaction.sendCardObjectfromWeb(jobject,typography,leftmenu);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void sendBrowserCall(final String browserCall) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bottom bar reacts to browser actions reported by the editor.
                webView_interaction.sendBrowserCallfromWeb(browserCall,editor_bootom);

            }
        });
    }


    @Override
    public void sendLivePreviewState(final String livePreviewState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Leaving or entering live preview in the script shows the left menu again.
                webView_interaction.sendLivePreviewStatefromWeb(livePreviewState,editor_bootom);
                leftmenu.setVisibilityOfView(View.VISIBLE);
            }
        });
    }


    @Override
    public void onRedoStackEmpty(final String redoStack) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.onRedoStackEmptyfromWeb(redoStack,editor_bootom);

            }
        });
    }


    @Override
    public void onUndoStackEmpty(final String undoStack) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.onUndoStackEmpty(undoStack,editor_bootom);

            }
        });
    }


    @Override
    public void onResetStage(final String  resetStagePosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored in live preview; otherwise the editor is marked entered and its popup
                // and stage are reset.
                if(!lorrobexApplication.isIsinLive()) {
                    resetstate = true;
                    iseditorEnterd = true;
                    webView_interaction.getEditorWebView().addWebViewAction("resetPopup()");
                    webView_interaction.onResetStagefromWeb(resetStagePosition, leftmenu);
                }
            }
        });
    }


    @Override
    public void sendDeleteCard(final String deleteCard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendDeleteCard(deleteCard, leftmenu);
            }
        });

    }


    @Override
    public void sendInitClick(final String initClick) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A first tap in the editor marks it entered, so the keyboard listener and page
                // selection treat it as editing.
                iseditorEnterd = true;
                webView_interaction.sendInitClick(initClick, leftmenu, typography);
            }
        });
    }


    /**
     * Runs when the cards of a page finish loading. In "preview" mode the preview is shown, a
     * thumbnail may be captured, and the full screen, first load and editor orientation flags are
     * reset; otherwise the editor is brought to the front and a thumbnail is captured. The load is
     * then marked complete and the progress closed.
     */
    @Override
    public void sendCardsLoadComplete(String preview) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editorComplete = true;
                webView_interaction.webView.onPause();
                if (preview.equals("preview")) {
                    webView_interaction.lorrobex_web_editor.setVisibility(View.GONE);
                    webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
                    // After full screen or on the first load no capture runs; otherwise one runs
                    // only when the page has a custom background.
                    if (!noorPrefManger.getFullScreen()) {
                        if (!isActivityCalledFirstTime){
                            if (isPageBackgroundChanged) {
                                Toast.makeText(BookViewEditActivity.this, "Preview", Toast.LENGTH_SHORT).show();
                                cancelUpdatePageBgAsynckTask();
                                if (selectedPage != null && selectedPage.isPage() == 1 && !isThumpUpdating) {
                                    updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                                    updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[]{});
                                }
                            }
                        }
                    }
                    if(checkIsEditable()) {
                        leftmenu.setFloatingMenuVisibility(true,false);
                    }

                    noorPrefManger.setFullScreen(false);
                    isActivityCalledFirstTime = false;
                    noorPrefManger.setEDitorOrientation(false);
                } else {
                    webView_interaction.lorrobex_web_editor.bringToFront();
                    webView_interaction.lorrobex_web_preview.setVisibility(View.GONE);
                    webView_interaction.lorrobex_web_editor.setVisibility(View.VISIBLE);
                    cancelUpdatePageBgAsynckTask();
                    if (selectedPage != null && selectedPage.isPage() == 1 && !isThumpUpdating) {
                        updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                        updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[]{});
                    }
                }
                lorrobexApplication.setLoadCompleted(true);
                UserFunctions.dismissProgress();
                leftmenu.bringToFront();
            }
        });
    }


    @Override
    public void sendAudioCard(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The "webview" member chooses whether the preview or the editor plays the
                    // audio.
                    if (jsonObject.getString("webview").equals("preview")) {
                        playAudio(content, webView_interaction.getPreviewWebView());
                    } else {
                        playAudio(content, webView_interaction.getEditorWebView());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void stopPlayingAudio(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Audio stops in whichever of the preview and the editor is visible.
                if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
                    stopPlaying(webView_interaction.getPreviewWebView(), s);
                } else {
                    stopPlaying(webView_interaction.getEditorWebView(), s);
                }
            }
        });

    }


    @Override
    public void resetSelectedCards(boolean isBackPressed) {
        // A back press in the editor first captures a thumbnail of the opened book page.
        if(isBackPressed) {
            cancelUpdatePageBgAsynckTask();
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.isPage() == 1) {
                if (selectedEnrichmentPage.isPage() == 1 && !isThumpUpdating) {
                    updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                    updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing iseditorEnterd makes the following nPageSelected load the saved page
                // fully instead of only resetting cards.
                iseditorEnterd = false;
                nPageSelected(callbackNPage, nPagePosition, false, false);
            }
        });
    }


    @Override
    public void isEditorReady(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The editor HTML is ready, so the selected page's data is pushed; isEditorLoaded
                // makes later editor entries push data directly.
                webView_interaction.setEditorData(getPageData(false), isPage);
                isEditorLoaded = true;
            }
        });
    }


    @Override
    public void isPreviewReady(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The preview HTML is ready, so the page data and AR objects are pushed;
                // isPreviewLoaded makes later loads push data directly.
                webView_interaction.setPreviewPageData(getPageData(true));
                addArObjects(webView_interaction.getPreviewWebView());
                isPreviewLoaded = true;
            }
        });

    }


    @Override
    public void showStatusMessage(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserFunctions.setCustomDialog(BookViewEditActivity.this, "Editor Status", message, getResources().getString(R.string.ok), null, 0, null, true);
            }
        });
    }



    //builds the page data passed to the editor or preview web view
    private JSONObject getPageData(boolean isPreview) {
        // Stops a running thumbnail capture, removes AR views and stops audio. It then builds
        // {"pageData", "pageType", "language", "isPresentation", "duplicationHtml"}. For the
        // preview it collects 3D objects, and it maps the page number position to the editor's
        // position code.
        previousAudioId = "";
        getPageBgLaod();
        removeArViews(webView_interaction.getPreviewWebView());
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        if (selectedPage == null) {
            // With no selected tab, the opened book page is used.
            selectedPage = selectedEnrichmentPage;
        }
        setAsDefault();
        JSONObject json = new JSONObject();
        try {
            String pageData = loadPageJsonContent(selectedPage).toString();
            // An empty result "{}" means no content, and a placeholder page is used instead.
            if (pageData == null) {
                pageData = UserFunctions.dummyPageContent("");
            } else if (pageData != null && pageData.equals("{}")) {
                pageData = UserFunctions.dummyPageContent("");
            }

            String pageType = AllConstantVariables.EBE_BLANK;
            // Duplicated pages (by type, or blank pages titled with "Duplicate") use the duplicate
            // page type, and a visible page number is replaced with {"visibile": false}.
            if (selectedPage.getType().equals("duplicateAsPage") || (selectedPage.getType().equals("blankPage") && selectedPage.getTitle().contains("Duplicate"))) {
                pageType = AllConstantVariables.EBE_DUPLICATE;
                JSONObject jsonObject = new JSONObject(pageData);
                if (jsonObject.has("pageNumber")) {
                    String pageNumVisibility = jsonObject.getString("pageNumber");
                    if (pageNumVisibility.contains("true")) {
                        jsonObject.remove("pageNumber");
                        jsonObject.put("pageNumber", new JSONObject().put("visibile", false));
                    }
                }
                pageData = jsonObject.toString();
            }
            isPage = selectedPage.getIsPage() != 0;

            // Any app language other than "en" is sent as "ar_SA".
            String language = "en_US";
            if (!lorrobexApplication.getLanguage().equalsIgnoreCase("en")) {
                language = "ar_SA";
            }

            json.put("pageData", pageData);
            json.put("pageType", pageType);
            json.put("language", language);
            json.put("isPresentation", "false");
            if (!getHtmlPage().isEmpty()) {
                json.put("duplicationHtml", getHtmlPage());
            }

            JSONObject jsoObject = new JSONObject(pageData);

            if (isPreview) {
                // Each child named "3dobject" whose content is JSON with an "_id" becomes an AR
                // preview object carrying that id, the child's id and its position when given.
                // Content that is not JSON is skipped.
                ar3dobjectArrayList = new ArrayList<>();
                JSONArray childernArray = new JSONArray(jsoObject.get("pageChildren").toString());
                for (int i = 0; i < childernArray.length(); i++) {
                    JSONObject jsonObject = childernArray.getJSONObject(i);
                    if (jsonObject.get("name").equals("3dobject")) {
                        if (jsonObject.has("content")) {
                            JSONObject jsonObject1 = null;
                            try
                            {
                                jsonObject1= new JSONObject(jsonObject.getString("content"));
                            }
                            catch (Exception ex){
                            }
                            if (jsonObject1!=null) {
                                if (jsonObject1.has("_id")) {
                                    AR3dPreviewobject previewobject = new AR3dPreviewobject();
                                    previewobject.setAr_id(jsonObject1.getString("_id"));
                                    previewobject.setId(jsonObject.getString("id"));
                                    if (jsonObject.has("position")) {
                                        previewobject.setPosition(jsonObject.getString("position"));
                                    }
                                    ar3dobjectArrayList.add(previewobject);
                                }
                            }
                        }
                    }
                }
            }
            if (jsoObject.has("pageNumber")) {
                String pageNumberJson = jsoObject.getString("pageNumber");
                if (new JSONObject(pageNumberJson).has("position")) {
                    int index = -1;
                    String position = (String) new JSONObject(pageNumberJson).get("position");
                    // Positions map to editor codes: bottomLeft 4, topLeft 1, topCenter 2,
                    // topRight 3, bottomRight 6, bottomCenter 5. An unknown position leaves the
                    // stored code unchanged, and a page without a number stores -1.
                    switch (position) {
                        case "bottomLeft":
                            index = 0;
                            break;
                        case "topLeft":
                            index = 1;
                            break;
                        case "topCenter":
                            index = 2;
                            break;
                        case "topRight":
                            index = 3;
                            break;
                        case "bottomRight":
                            index = 4;
                            break;
                        case "bottomCenter":
                            index = 5;
                            break;
                    }
                    switch (index) {
                        case 0:
                            lorrobexApplication.setSelectedEditorPostion(4);
                            break;
                        case 1:
                            lorrobexApplication.setSelectedEditorPostion(1);
                            break;
                        case 2:
                            lorrobexApplication.setSelectedEditorPostion(2);
                            break;
                        case 3:
                            lorrobexApplication.setSelectedEditorPostion(3);
                            break;
                        case 4:
                            lorrobexApplication.setSelectedEditorPostion(6);
                            break;
                        case 5:
                            lorrobexApplication.setSelectedEditorPostion(5);
                            break;
                    }
                }
            } else {
                lorrobexApplication.setSelectedEditorPostion(-1);
            }
        } catch (Exception e) {
            // On an error the message is shown as a toast and the partly filled JSON is still
            // returned.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return json;
    }


//get page html from local
    public String getSelectedEnrichHtmlPage(NPage enrichmentPage) {
        // For user u1, book b7 and page p3 this is the base folder followed by "u1/b7/p3.html".
        return AllConstantVariables.TARGET_BASE_DIR_PATH + couchbaseMain.getUser() + "/" + childStoreBook.getbId() + "/" + enrichmentPage.getId() + ".html";
    }


    //get html page
    private String getHtmlPage() {
        // An existing page file is returned relative to the base as "../../" plus its path, with
        // "?v=" and the current time in milliseconds appended so each load uses a new URL, for
        // example "../../u1/b7/p3.html?v=123". A missing file returns "".
        String fileName = getSelectedEnrichHtmlPage(selectedPage);
        File file = new File(fileName);
        if (file.exists()) {
            fileName = "../../" + fileName.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
            long m = System.currentTimeMillis();
            return fileName + "?v=" + m;
        }
        return "";
    }


    private int getScreenWidthDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Returns the available width in dp from the current configuration.
        int screenWidthDp = configuration.screenWidthDp; //The current width of the available screen space, in dp units, corresponding to screen width resource qualifier.
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        return screenWidthDp;
    }


    private int getScreenHeightDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Returns the available height in dp from the current configuration.
        int screenHeightDp = configuration.screenHeightDp;//The current height of the available screen space, in dp units, corresponding to screen height resource qualifier.
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        return screenHeightDp;
    }

    @Override
    public void onMoveNode(MPNode node) {
        // Saves the moved node, rebuilds the current page's tabs, and after 100 ms relayouts the
        // add popup when it and an alignment view exist.
        updateJsonContent("MOVE", currentPageNumber);
        loadPageContent(String.valueOf(currentPageNumber));
        if (createPopup != null && alignmentView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    createPopup.refreshLayout();
                }
            }, 100);
        }
    }

    @Override
    public void onNodeDelete(MPNode node, boolean enrchmentNodeDeleted) {
        // Deleting a node hides the reference banner and selects that node's page. The book data
        // is then saved, and the right menu is refreshed when a tab's page was deleted.
        pageReference.setVisibility(View.GONE);
        onNodeSelected(node, false);
        if (bookdetails != null) {
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        }
        if(enrchmentNodeDeleted) {
            rightMenuLayout.refreshData(bookdetails);
        }
    }


    @Override
    public void onNodeSelected(MPNode node, boolean isFromBackButton) {
        searchWindow.setVisibility(View.GONE);
        // The flag makes nPageSelected keep the mind map popups open.
        isFromNodeSelectedCallback=true;
        if (bookdetails != null) {
            rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            // A node for a book page opens that page at its index in the pages array. A node for a
            // tab unselects the top tab and opens its chain of parents.
            if (node.enrichmentPage.isPage() == 1) {
                currentIndex = bookdetails.getPagesArray().indexOf(node.enrichmentPage.getId());
                nPageSelected(node.enrichmentPage, currentIndex, false, false);
            } else {
                tabScrollView.setUnSelectPreviousSelecteTab();
                ArrayList<NPage> array = getParentsOfSelectedNode(node, new ArrayList<>());
                ArrayList<NPage> mainButtonsList = array;
                if (mainButtonsList != null && node.enrichmentPage != null) {
                    loadselectedPage(mainButtonsList, node.enrichmentPage);
                }
            }
        }
        showEditor(leftmenu);
    }


    @Override
    public void onRearrangePage(MPNode node) {
        // After a page is rearranged, its node is selected again and the right menu and book data
        // are updated.
        onNodeSelected(node, false);
        rightMenuLayout.refreshData(bookdetails);
        updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
    }


    public void loadselectedPage(ArrayList<NPage> array, NPage enrichmentPage) {
        // array[0] is the page whose children are shown, and the last element is the top page.
        // With more than one level, index is the second-to-last element's place among the top
        // page's tabs (or children). childList then becomes the array reversed without its first
        // entry: [C, B, A] gives [B, C].
        if (array != null && array.size() > 0) {
            NPage parentOrLibrary = array.get(array.size() - 1);
            int index;
            NPage previousParent;
            childList.clear();
            if (array.size() > 1) {
                previousParent = array.get(array.size() - 2);
                index = parentOrLibrary.isPage() == 1 ? parentOrLibrary.getEnrichmentPages().indexOf(previousParent) : parentOrLibrary.getChildren().indexOf(previousParent);
                displayingChilds(array.get(0), subtab_Scroll, subTabsRelLayout, tabScrollView, enrichmentPage, index, true);
                childList = (ArrayList<NPage>) array.clone();
                Collections.reverse(childList);
                childList.remove(0);
            } else {
                // With one level, the top page's own tab at the node's position is selected in the
                // top bar.
                if (parentOrLibrary.getEnrichmentPages() != null) {
                    index= parentOrLibrary.getEnrichmentPages().indexOf(enrichmentPage);
                    displayingChilds(parentOrLibrary, subtab_Scroll, subTabsRelLayout, tabScrollView, enrichmentPage, index, false);
                }
            }
        }

    }


    // Rebuilds the tab and sub tab bars for the given page and loads the selected page.
   public void displayingChilds(NPage EnrichmentPage, SubTabScrollView stScrollView, RelativeLayout rlSubTabs, TabScrollView tabScrollView, NPage selectedPage, int childIndex, boolean isHide) {
        // With isHide the sub bar is rebuilt for EnrichmentPage: a first tab for the page, then
        // its children. The top tab at childIndex and the sub tab of selectedPage are selected,
        // and the sub bar is tagged "child". Otherwise the top bar is rebuilt from the opened book
        // page's tabs and tagged "parent".
        alreadydispaled++;
        childatFirsttime++;
        if (isHide) {
            stScrollView.removeTabs();
            QMBTab tab = getQmbtab(stScrollView);
            tab.setTag(EnrichmentPage);
            stScrollView.enrichmentPage = EnrichmentPage;
            tab.setTitleLabel(EnrichmentPage.getTitle());
            updatingTabContent(tab, EnrichmentPage);
            for (NPage f : EnrichmentPage.getChildren()) {
                stScrollView.addTab(f, false);
            }
            stScrollView.setChildHomeTabEnrichment(EnrichmentPage);
            // indexOf gives -1 when selectedPage is not a child of EnrichmentPage.
            int indx = EnrichmentPage.getChildren().indexOf(selectedPage);
            this.selectedPage = selectedPage;
            loadSelectedPages(this.selectedPage, tab, false);
            stScrollView.setArrowVisible(true);
            tabScrollView.invalidateTabAdapter();
            stScrollView.invalidateTabAdapter();
            tabScrollView.selectAddedtab(childIndex, false);
            stScrollView.selectAddedtab(indx, false);


            rlSubTabs.setVisibility(View.VISIBLE);

            rlSubTabs.setTag("child");
        } else {
            tabScrollView.removeTabs();
            stScrollView.removeTabs();
            for (int i = 0; i < selectedEnrichmentPage.getEnrichmentPages().size(); i++) {
                tabScrollView.addTab(selectedEnrichmentPage.getEnrichmentPages().get(i), false);
            }
            tabScrollView.selectAddedtab(childIndex, false);
            this.selectedPage = selectedPage;
            loadSelectedPages(this.selectedPage, null, false);
            rlSubTabs.setVisibility(View.GONE);
            rlSubTabs.setTag("parent");
        }
        showEditor(leftmenu);
    }


    /**
     * Opens the book page with the given id and rebuilds the top tabs from its tabs, selecting the
     * home tab. A page that is missing clears both bars; exceptions are only printed.
     */
    public void loadPageContent(String selectedFolderPageUuid) {
        try {
            if (bookdetails != null) {
                selectedEnrichmentPage = bookdetails.getPagesMap().get(selectedFolderPageUuid);

                tabScrollView.removeTabs();
                subtab_Scroll.removeTabs();
                subTabsRelLayout.setVisibility(View.GONE);

                if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                    for (int i = 0; i < selectedEnrichmentPage.getEnrichmentPages().size(); i++) {
                        NPage enrichpage = selectedEnrichmentPage.getEnrichmentPages().get(i);
                        tabScrollView.addTab(enrichpage,false);
                    }
                }

                tabScrollView.setHomeTabSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a web, Google, QR or editable tab page in the plain web view. A page with its own URL
     * and no search base loads that URL (PDFs through an online viewer) when a network is
     * available. A YouTube or internet page with a URL uses the player. loadPlaneWebContent then
     * reports when loading ends.
     */
    @Override
    public void loadSearchPage(NPage enrichmentPage,boolean isForSubEnrichment, QMBTab enrichedUuid) {

        if (searchWindow.webView != null) {
            searchWindow.webView.onPause();
            searchWindow.setVisibility(View.GONE);
        }

        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView_interaction.webView.onResume();
        webView_interaction.setInvisibletoEditor();
        webView_interaction.webView.setVisibility(View.VISIBLE);
        mindmaplayout.setVisibility(View.GONE);

        if (searchWindow != null)
            searchWindow.destroyWebView();


        // Pages with a search base URL are skipped here, because their URL belongs to a search.
        if(!enrichmentPage.getType().equals("youtube") && enrichmentPage.getDescription() != null && enrichmentPage.getDescription().url!= null && !enrichmentPage.getDescription().url.equals("")
                && enrichmentPage.getDescription().baseUrl.isEmpty()) {
            findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
            webView_interaction.webView.setVisibility(View.VISIBLE);
            if (Utils.isNetworkAvailable(this,true)) {
                UserFunctions.updateProgress(BookViewEditActivity.this, "", "", true);
                UserFunctions.setClickCancelAble();
                if (enrichmentPage.getDescription().url.contains("." + "pdf")) {

                    webView_interaction.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    webView_interaction.webView.getSettings().setJavaScriptEnabled(true);
                    webView_interaction.webView.getSettings().setBuiltInZoomControls(true);
                    final String file = enrichmentPage.getDescription().url;
                    // The first PDF opened loads the viewer URL twice in a row; later PDFs load it
                    // once.
                    if (!pdfFirstTime) {
                        pdfFirstTime = true;
                        webView_interaction.webView.loadUrl("http://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url=" + file);
                    }
                    webView_interaction.webView.loadUrl("http://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url=" + file);
                } else {
                    webView_interaction.webView.loadUrl(enrichmentPage.getDescription().url);
                }
            }
        } else if((enrichmentPage.getType().equals("youtube")||(enrichmentPage.getType().equals("internet"))) && enrichmentPage.getDescription() != null && enrichmentPage.getDescription().url != null && !enrichmentPage.getDescription().url.isEmpty()) {
            webView_interaction.webView.setVisibility(View.GONE);
            youtubeVideoPlayer(Utils.getYoutubeVideoId(enrichmentPage.getDescription().url));
        }

        webView_interaction.loadPlaneWebContent(enrichmentPage, new LorrobexWebViewInteraction.WebViewContentLoaded() {
            @Override
            public void weContentLoadedSucess() {
                BookViewEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView_interaction.webView.setVisibility(View.VISIBLE);

                        // A thumbnail is captured only when both the opened page and the selected
                        // page are book pages and no capture is running.
                        if (!(selectedEnrichmentPage.isPage()!=1)&& selectedPage != null && selectedPage.isPage()==1 && !isThumpUpdating) {
                            cancelUpdatePageBgAsynckTask();
                            if (webView_interaction.getWebView().getVisibility() == View.VISIBLE) {
                                updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.webView, null, true);
                                updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                Log.e("loadingFinished", "updatePageBgeAsyncTask");
                            }
                        }
                        if (enrichmentPage.getType().equals("googleDocs") || enrichmentPage.getType().equals("spreadSheet") || enrichmentPage.getType().equals("presentation") || enrichmentPage.getType().equals("googleMaps") || enrichmentPage.getType().equals("googleCalender")) {
                            // strip the Google Docs mobile header and promotion bar from the page
                            String javascript = "(function(){var ele = document.getElementsByClassName('docs-ml-header-drive-link'); ele[0].remove();var promotionBar = document.getElementsByClassName('docs-ml-promotion'); promotionBar[0].parentElement.remove();var topBar = document.getElementsByClassName('docs-ml-header'); topBar[0].remove();}());";
                            webView_interaction.webView.addWebViewAction(javascript);
                        }
                        UserFunctions.dismissProgress();
                    }
                });
            }
        });
    }


    /**
     * Shows the player and removes the listener from any previous player before initialising, so
     * one player never receives the listener twice. The video id itself is read again from the
     * selected page in onReady.
     */
    public void youtubeVideoPlayer(String videoId){
        UserFunctions.dismissProgress();
        youTubePlayerView.setVisibility(View.VISIBLE);
        if(youTubePlay!=null){
            youTubePlay.removeListener(youtubeListenr);
        }
        initYouTubePlayerView(youTubePlayerView, videoId);
    }


    private void initYouTubePlayerView(YouTubePlayerView youTubePlayerView, String videoId) {
        if (Utils.isNetworkAvailable(this,true)) {
            // The initialised player is stored and intiTime is set, so the first duration report
            // pauses it once.
            youTubePlayerView.initialize(youTubePlay -> {
                BookViewEditActivity.this.youTubePlay=youTubePlay;
                intiTime=true;
                youTubePlay.addListener(youtubeListenr);
            }, true);
        }
    }


    private void loadVideo(YouTubePlayer youTubePlay, String videoId) {
        if(youTubePlay!=null) {
            // Loads the video from 0 seconds and starts it.
            youTubePlay.loadVideo(videoId, 0);
            youTubePlay.play();
        }
    }


    /**
     * Lists the sub children of the tapped tab in a popup below it, with the first highlighted. An
     * empty list shows nothing.
     */
    private void addsubChild(View view) {
        AddsubChildsView addsubChildsView=new AddsubChildsView(this);
        ArrayList<SubChildsList> childList=getChildList(view);
        if(childList.size()>0) {
            addsubChildsView.setSubChildsData(childList);
            addsubChildsView.updateHighlightPosition(0);

            final Properties properties = new Properties().withContentView(addsubChildsView)
                    .withColor(getResources().getColor(R.color.color_white))
                    .withGravity(GravityType.GRAVITY_BOTTOM)
                    .withActionBar(false)
                    .withDismissEnable(true);
            createPopup = popuplayout.showPopupView(properties, view, addsubChildsView);
        }
    }




    /**
     * Opens the add popup for a tab once the "CRTTAB" feature check passes. Its entries come from
     * popup_ar.json for Arabic and popup.json otherwise, filtered by filterPopupList. Pending
     * editor changes are first moved into the preview. On a TV, pressing again closes an open
     * popup.
     */
    private void addCreatePopup(View addChildParent, View createBtn, AddChildren.AddChild addChild, NPage parentEnrichmentPage, NPage parentEnrichmentSubPage, QMBTab childEnrichedUuid, int enrichType) {
        UserFunctions.isValidateFeatures("CRTTAB", childStoreBook, this,this, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean access) {
                if(access) {
                    if (lorrobexApplication.getAllPopups() != null) {
                        Gson gson = new Gson();
                        AllPopups allPopups =
                                (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar"))
                                      ? gson.fromJson(LorrobexApplication.loadBooksAssets(BookViewEditActivity.this, "popup_ar.json"), AllPopups.class):
                                         gson.fromJson(LorrobexApplication.loadBooksAssets(BookViewEditActivity.this, "popup.json"), AllPopups.class);

                        Popups popups = filterPopupList(allPopups.getPopup());
                        if (!(selectedPage == null) && lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
                            leftmenu.setFloatingMenuVisibility(true,false);
                            editor_bootom.setVisibilityB(View.GONE);
                            webView_interaction.setPreviewPageData(getPageData(true));
                            addArObjects(webView_interaction.getPreviewWebView());
                            lorrobexApplication.ediotrhasChanges = false;
                            iseditorEnterd = false;
                        }
                        if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.TAB_SCROLL && UserFunctions.isCurrentTv(BookViewEditActivity.this)) {
                            popuplayout.removeAllViews();
                            popuplayout.setTag(R.string.content_tag, null);
                        } else {
                            popuplayout.setTag(R.string.content_tag, ViewContentTag.TAB_SCROLL);
                            addChildPopup = createPopupforAll(popups, addChildParent, createBtn, addChild,parentEnrichmentPage,parentEnrichmentSubPage,childEnrichedUuid,enrichType,popuplayout,typography,contentlayout,false);
                        }
                    }
                }
            }
        });
    }


    /**
     * Parses the stored document into a DocumentBook and stores it under selectedBook, replacing
     * any earlier entry.
     */
    private void getShelfData(DocumentBook doc, Document mydoc, String selectedBook) {
        DocumentBook dbook1=DownloadedBooks.get(selectedBook);

        DocumentBook dbook2=couchbaseMain.parseDocumentAsDBook(mydoc,doc,true);

        DownloadedBooks.put(selectedBook,dbook2);
    }




	/**
	 * Dispatches results by request code. Image, video, gallery, camera, audio and crop results
	 * feed the text media or question view when they came from the left menu. 222 is the mind map
	 * editor, 171 the full screen preview, 1003 the Google account picker, STORE_SUB a purchase,
	 * and 111, 22222 and 333 mind map media.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {
				if (resultCode == RESULT_OK) {
					if (selectedPage.getTitle().equalsIgnoreCase("Home")) {

					}
					// The search response is saved and applied by saveAndSetGoogleImages on its
					// own task.
					saveAndSetGoogleImages saveAndSetGoogleImages = new saveAndSetGoogleImages(data.getStringExtra("imageresponse"));
					saveAndSetGoogleImages.execute();
					Toast.makeText(this,data.getStringExtra("imageresponse"),Toast.LENGTH_SHORT).show();


				}

		} else if (requestCode == GET_VIDEO_ACTIVITY_REQUEST_CODE && data != null) {
				if (resultCode == RESULT_OK) {
					if (selectedPage.getTitle().equalsIgnoreCase("Home")) {

					}
					// The chosen video's thumbnail arrives as the "thump" extra.
					Bitmap bitmap = ((Bitmap)data.getParcelableExtra("thump"));
					if (LorrobexApplication.getInstance().isFromLeftmenu()) {
						if (textMedia != null)
							textMedia.setImagePath(data.getStringExtra("searchmessagearray"), "gallery", bitmap, true);
						else
							questionView.setImagePath(data.getStringExtra("searchmessagearray"), "gallery", bitmap, true);



					}
					Toast.makeText(this,data.getStringExtra("searchmessagearray"),Toast.LENGTH_SHORT).show();
				}

		} else if (requestCode == VIDEO_GALLERY && data != null) {
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					// A path that cannot be resolved from the gallery URI shows a hint to pick
					// from the video folder.
					String videopath= Utils.getPathFromGalleryForPickedItem(this,uri);
					if (videopath!=null) {

						Bitmap image = ThumbnailUtils.createVideoThumbnail(videopath, MediaStore.Video.Thumbnails.MINI_KIND);
						if (LorrobexApplication.getInstance().isFromLeftmenu()) {
							if (textMedia != null)
								textMedia.setImagePath(videopath, "gallery", image, true);
							else
								questionView.setImagePath(videopath, "gallery", image, true);
						}
					}else
					{
						Toast.makeText(this,"Please select Video gallery folder for videos",Toast.LENGTH_SHORT).show();
					}

				}
		} else if (requestCode == CAPTURE_GALLERY && data != null) {
				if (resultCode == RESULT_OK) {

					if (data.getData()!=null)
					{
					// A picked image is sent to CropActivity, and the cropped result comes back as
					// CROP_IMAGE.
					Uri uri = getPickImageResultUri(data);
					Intent intent=new Intent(this,CropActivity.class);
					intent.putExtra("uri",uri);
					startActivityForResult(intent, CROP_IMAGE);
					}else
					{
						Toast.makeText(getApplicationContext(), "Please select Image gallery folder for Images", Toast.LENGTH_SHORT)
								.show();
					}


				}
		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				previewCapturedImage(questionView,data);

			} else if (resultCode == RESULT_CANCELED) {

				// user cancelled Image capture
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.user_cancelled_image_capture), Toast.LENGTH_SHORT)
						.show();

			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// preview the recorded video
				previewCapturedVedio(questionView,data.getData());
			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled recording
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.user_cancelled_video_recording), Toast.LENGTH_SHORT)
						.show();
			} else {
				// failed to record video
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sorry_failed_to_record_video), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == MEDIA_TYPE_AUDIO) {
			if (resultCode == RESULT_OK) {
				Uri audioFileUri=data.getData();

				if (LorrobexApplication.getInstance().isFromLeftmenu()) {
					String mVideoPath = getRealPathFromURI(audioFileUri);
					Bitmap bImage = BitmapFactory.decodeFile(mVideoPath);

					if (textMedia != null)
						textMedia.setImagePath(mVideoPath, "gallery", bImage, false);
					else
						questionView.setImagePath(mVideoPath, "gallery", bImage, false);
				}


			}
		} else if (requestCode == REQUEST_COVERPAGE) {
			if (data != null) {
				// The picked cover image is scaled to the crop view's size and shown, and the pick
				// button is hidden.
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					try {
						InputStream streamPhoto = getContentResolver().openInputStream(selectedImageUri);
						Bitmap coverPagePhoto = BitmapFactory.decodeStream(streamPhoto);
						streamPhoto.close();
						coverPagePhoto = Bitmap.createScaledBitmap(coverPagePhoto, (int) cropView.getImageWidth(),
								(int) cropView.getImageHeight(), false);

						cropView.setBitmap(coverPagePhoto);
						cropView.getOverlayView().setError(false);
						cropView.fitImage();
						pickImage.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == 222) {
			try {
				// After editing an existing mind map, the same selection is reopened: the tab when
				// one was selected and the page is not a book page, or otherwise the opened book
				// page. Tabs below level 0 get the sub bar back. A new mind map instead refreshes
				// the mind map dialog with the returned "imagePath".
				if (editMindmapEnter) {
					editMindmapEnter = false;

					if (qmbTabRef != null && !((selectedPage.isPage() != 0))) {

						pageSelect(qmbTabRef, null, selectedPage);
					} else {
						nPageSelected(selectedEnrichmentPage, 0, false, true);
					}
					if (selectedPage.getLevel() != 0) {
						subTabsRelLayout.setVisibility(View.VISIBLE);

						tabScrollView.selectAddedtab(0, true);
						subtab_Scroll.prev_subTab = qmbTabRef;
					} else {
						tabScrollView.homeTab.setSelected(false);
					}
					showEditor(leftmenu);
				} else {
					String videoPath = null;
					if (data != null && data.getExtras() != null) {
						videoPath = data.getExtras().getString("imagePath");
					}
					refreshMindmapDialog(videoPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(requestCode==171){
			// When preview mode ended outside presentation ("presentation" is "false"), the page
			// it ended on is reopened; otherwise the current page is reselected.
			if(resultCode==RESULT_OK) {
				if(data!=null && data.getExtras()!=null && data.getExtras().getString("presentation")!=null && data.getExtras().getString("presentation").equals("false")){
					currentPageNumber = data.getExtras().getString("currentPageNumber");
					reloadPage();
				}else {
					nPageSelected(selectedEnrichmentPage, currentIndex, false, false);
				}
			}
		}else if (requestCode==1003){
			// The chosen account name is set on a new Google credential, then popups and progress
			// are closed.
			GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Utils.all())
					.setBackOff(new ExponentialBackOff());
			if (credential != null) {
				credential.setSelectedAccountName(LorrobexApplication.getInstance().getKeyvalue());
			}
			this.dismiss();
			UserFunctions.dismissProgress();

		}else if (requestCode==CROP_IMAGE && data!=null){
				if (LorrobexApplication.getInstance().isFromLeftmenu()) {
					String cropPath = data.getExtras().getString("imagepath");
					Bitmap bImage = BitmapFactory.decodeFile(cropPath);
					if (textMedia != null)
						textMedia.setImagePath(cropPath, lorrobexApplication.getIsCamera(), bImage, false);
					else
						questionView.setImagePath(cropPath, lorrobexApplication.getIsCamera(), bImage, false);
				}

		}else if (requestCode == Utils.STORE_SUB) {
			// Purchase results go to the purchase helper, and only results it does not handle are
			// passed on to the base class.
			if (purchaseManager.getmHelper() == null) return;

			// Pass on the activity result to the helper for handling
			if (!purchaseManager.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			}
		}else if(requestCode==111 && mindMapPlayer!=null && data!=null) {
			// Media picked inside the mind map goes straight to the player, and the method
			// returns.
			mindMapPlayer.getImageResponse(data);
			return;
		}else if(requestCode==22222 && mindMapPlayer!=null && data!=null) {
			mindMapPlayer.getAudioResponse(data);
			return;
		}
		else if(requestCode==333 && mindMapPlayer!=null && data!=null) {
			mindMapPlayer.getVideoResponse(data);
			return;
		}
		else {
			// Any other result from the left menu closes the text media popup and empties
			// popuplayout.
			if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				if (createPopuptextMedia != null) {
					createPopuptextMedia.remove();
					createPopuptextMedia = null;
				}


				if (popuplayout != null) {

					popuplayout.removeAllViews();
					popuplayout.setTag(R.string.content_tag,
							null);
					popuplayout.setBackgroundColor(Color.TRANSPARENT);
				}

			}

		}

	}


	/**
	 * Clearing isPreviewLoaded makes the next load open the preview HTML again. The page is then
	 * found by its id in currentPageNumber and opened at its index.
	 */
	private void reloadPage() {
		isPreviewLoaded=false;
		webView_interaction.lorrobex_web_preview.onResume();
		selectedPage=bookdetails.getPagesMap().get(currentPageNumber);
		currentIndex=bookdetails.getPagesArray().indexOf(currentPageNumber);
		nPageSelected(selectedPage,currentIndex,false,false);
	}


	/**
	 * Loads the selected page by type. Internet and YouTube pages load their URL, play it, or open
	 * the search window. Google, calendar, map and QR pages load their URL. Mind maps and liquid
	 * pages have their own loaders. Any other page goes to the preview, or to the download panel
	 * when its referenced book is not available.
	 */
	public void selectedPageContent(NPage selectedPage, boolean keepHistroy, QMBTab qmbTab) {
		boolean page_content=false;
		youTubePlayerView.setVisibility(View.GONE);
		if (selectedPage.getType() != null) {
			switch (selectedPage.getType()) {
				case "internet":
				case "youtube":
					webView_interaction.setWebViewProperties();
					leftmenu.setFloatingMenuVisibility(false, false);
					// A URL with no search base loads in the web view. A URL with a search base
					// plays in the YouTube player. A page without a URL opens the search window.
					if (selectedPage.getDescription().url != null && !selectedPage.getDescription().url.equals("") && selectedPage.getDescription().baseUrl.isEmpty()) {
						if (Utils.isNetworkAvailable(BookViewEditActivity.this, true)) {
							UserFunctions.updateProgress(this, "", "", true);
							UserFunctions.setClickCancelAble();
					Log.e("url", selectedPage.getDescription().url);
					if(selectedPage.getDescription().url.contains(".pdf")){
						webView_interaction.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
						webView_interaction.webView.getSettings().setJavaScriptEnabled(true);

						webView_interaction.webView.getSettings().setBuiltInZoomControls(true);
						String pdfFileName = selectedPage.getDescription().url;
						if(!pdfFirstTime){
							pdfFirstTime=true;
							webView_interaction.webView.loadUrl("https://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url="+pdfFileName);
						}


						webView_interaction.webView.loadUrl("https://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url="+pdfFileName);
					}else {

						webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					}
						}
					}else if (selectedPage.getDescription()!=null && selectedPage.getDescription().url!=null && !selectedPage.getDescription().url.isEmpty()) {
						webView_interaction.webView.setVisibility(View.GONE);
						youtubeVideoPlayer(Utils.getYoutubeVideoId(selectedPage.getDescription().url));
				} else {
					internetSearchTabSelection(selectedPage,contentlayout,searchWindow, qmbTab);
				}
					webView_interaction.setWebViewCallBack(selectedPage);

					break;
				case "spreadSheet":
				case "googleDocs":
				case "presentation":
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setWebViewProperties();
					webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					webView_interaction.setWebViewCallBack(selectedPage);

					break;
				case "googleCalender":
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setWebViewProperties();
					// The calendar and map pages get their fixed URL on each load, replacing any
					// stored description.
					Description description = new Description();
					description.key = null;
					description.setUrl("https://www.google.app.calronia.manahij/calendar");
					selectedPage.setDescription(description);

					UserFunctions.updateProgress(this, "", "", true);
					UserFunctions.setClickCancelAble();
					webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					webView_interaction.setWebViewCallBack(selectedPage);

					break;
				case "googleMaps":
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setWebViewProperties();
					Description description1 = new Description();
					description1.key = null;
					description1.setUrl("https://www.google.app.calronia.manahij/maps");
					selectedPage.setDescription(description1);

					UserFunctions.updateProgress(this, "", "", true);
					UserFunctions.setClickCancelAble();
					webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					webView_interaction.setWebViewCallBack(selectedPage);


					break;
				case "qrcodes":
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setWebViewProperties();
					webView_interaction.webView.loadUrl(selectedPage.getDescription().url);
					webView_interaction.setWebViewCallBack(selectedPage);

					break;
				case "mindmap":
					leftmenu.setFloatingMenuVisibility(false,false);
					addMindMap(selectedPage);
					break;
				case "liquidPage":
					loadWebViewLiquidPage(selectedPage, 0);
					break;
				default:

					// A template page that holds a mind map is shown as a mind map.
					if (selectedPage.getType().equalsIgnoreCase("template")) {

						if (isTemplateMindMAp(selectedPage)) {
							addMindMap(selectedPage);
							break;
						}
					}

					if( availablebooks.isEmpty()){
						new LorrobexActivity.getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

					pageReference.setVisibility(View.GONE);
					page_content=true;
					// The rule is the same as in setPageSelection: a page from a book with a null
					// reference is not shown, "" is shown, and any other id needs the book among
					// availablebooks; other types with a null reference are shown.
					if(selectedPage.getType().equals("pageFromBook")){

							String bref=selectedPage.getPageReference();
							if(bref!=null)
							{
								if(bref.equals(""))
								{
									page_content=true;
								}
								else
								{

									if(availablebooks.size()>0)
									{if (availablebooks.contains(bref))
									{
										pageReference.setVisibility(View.VISIBLE);
										page_content=true;
										;
									}
									else
									{
										page_content=false;}
									}
									else
										page_content=false;
								}


							}else
							{
								page_content=false;
							}


					}
					else
					{
						String bref=selectedPage.getPageReference();
						if(bref!=null)
						{
							if(bref.equals(""))
							{
								page_content=true;
							}
							else
							{
								if(availablebooks.size()>0)
								{
									if (availablebooks.contains(bref))
									{
										pageReference.setVisibility(View.VISIBLE);
										page_content=true;
										;
									}
									else
									{
										page_content=false;}
								}
								else
									page_content=false;
							}

						}

					}

					if(page_content) {
						rightMenuLayout.showSaveAsTemplateIcon(false);
						webView_interaction.setVisibility(View.VISIBLE);
						webView_interaction.webView.onResume();
						mindmaplayout.setVisibility(View.GONE);
						UserFunctions.updateProgress(this, "", "", true);
						UserFunctions.setClickCancelAble();
						pagefrombookloaded=true;
						// keepHistroy is passed as loadWebPage's isAr, so when it is true only the
						// AR objects are added to an already loaded preview.
						loadWebPage(selectedPage,false,0, keepHistroy);
					}
					else {

						// The page is not loaded, so the status and download views are shown
						// instead. lorrobexApplication.map is keyed by page reference. An entry that
						// is "downloading" or "processing" shows the progress bar and wires it to
						// PreRefIdDownload. Any other entry shows "Waiting". No entry, or an empty
						// map, shows the download button.
						pagefrombookloaded=false;
						leftmenu.setFloatingMenuVisibility(false, false);
						webView_interaction.setVisibility(View.GONE);
						mindmaplayout.setVisibility(View.GONE);
						page_status.setVisibility(View.VISIBLE);
						pageReference.setVisibility(View.VISIBLE);

						if (!lorrobexApplication.map.isEmpty()) {

							if (lorrobexApplication.map.get(selectedPage.getPageReference()) != null) {
								download_book.setVisibility(View.VISIBLE);
								download_btn.setVisibility(View.GONE);
								ContentData contentData = lorrobexApplication.map.get(selectedPage.getPageReference());
								if (contentData.getIsDownloading().equalsIgnoreCase("downloading") || contentData.getIsDownloading().equalsIgnoreCase("processing")) {
									if (contentData.getIsDownloading().equalsIgnoreCase("processing")) {
										download_book.setAnimation(true);
										download_status.setText("Processing");
									} else
										download_book.setAnimation(false);

									PreRefIdDownload = selectedPage.getPageReference();
									setDownloadFun(download_status, download_book);
								} else {
									setDownloadFun(null, null);
									download_book.setAnimation(false);
									download_status.setText("Waiting");
								}
							} else {
								setDownloadFun(null, null);
								download_btn.setVisibility(View.VISIBLE);
								download_status.setText("Click here to Download");
								download_book.setAnimation(false);
								download_book.setVisibility(View.GONE);
							}
						} else {

							download_btn.setVisibility(View.VISIBLE);
							download_status.setText("Click here to Download");
							download_book.setAnimation(false);
							download_book.setVisibility(View.GONE);
						}
					}
					break;
			}
		}


	}

    /**
     * Loads a tab page into the matching view by type. Internet and YouTube pages with a URL,
     * Google pages, QR pages and editable pages all go through loadSearchPage, while internet and
     * YouTube pages without a URL open the search window. The badge is then refreshed and the sub
     * bar hidden for top tabs.
     */
    public void loadChildContent( NPage selectedPage, QMBTab qmbTabRef, boolean fromParentTab){

        if (selectedPage != null && selectedPage.getType() != null) {

            switch (selectedPage.getType()) {
                case "internet":
                case "youtube":
                    mindmaplayout.setVisibility(View.GONE);
                    pageReference.setVisibility(View.GONE);

                    if (selectedPage.getDescription() != null && selectedPage.getDescription().url != null && !selectedPage.getDescription().url.equals("")) {
                        webView_interaction.webView.loadUrl("about:blank");
                        loadSearchPage(selectedPage, fromParentTab, qmbTabRef);
                    } else {
                        if (qmbTabRef != null) {
                            parentTab = Utils.getLevel(qmbTabRef);
                        }
                        webView_interaction.setVisibility(View.GONE);
                        webView_interaction.webView.setVisibility(View.GONE);
                        searchWindow.setVisibility(View.VISIBLE);
                        searchWindow.webView.loadUrl("about:blank");
                        UserFunctions.dismissProgress();
                        internetSearchTabSelection(selectedPage, contentlayout, searchWindow, qmbTabRef);
                    }
                    break;
                case "googleDocs":
                case "spreadSheet":
                case "presentation":
                case "googleMaps":
                case "googleCalender":
                    webView_interaction.setVisibility(View.VISIBLE);
                    webView_interaction.setInvisibletoEditor();
                    webView_interaction.webView.setVisibility(View.VISIBLE);
                    pageReference.setVisibility(View.GONE);

                    // Calendar and map tabs get their fixed URL before loading.
                    if (selectedPage.getType().equals("googleCalender") || selectedPage.getType().equals("googleMaps")) {
                        Description description = new Description();
                        description.key = null;
                        if (selectedPage.getType().equals("googleCalender")) {
                            description.setUrl("https://www.google.app.calronia.manahij/calendar");
                            selectedPage.setDescription(description);
                        } else {
                            description.setUrl("https://www.google.app.calronia.manahij/maps");
                            selectedPage.setDescription(description);
                        }
                    }
                    loadSearchPage(selectedPage, fromParentTab, qmbTabRef);
                    break;

                case "qrcodes":
                    webView_interaction.setVisibility(View.VISIBLE);
                    webView_interaction.setInvisibletoEditor();
                    webView_interaction.webView.setVisibility(View.VISIBLE);
                    pageReference.setVisibility(View.GONE);
                    loadSearchPage(selectedPage, fromParentTab, qmbTabRef);
                    break;
                case "mindmap":
                    addMindMap(selectedPage);
                    break;
                case "liquidPage":
                    loadWebViewLiquidPage(selectedPage, 0);
                    break;
                case "blankPage":
                case "pageFromBook":
                case "duplicateAsImage":
                case "duplicateAsPage":
                case "template":
                case "ocr":
                case "translate":
                    webView_interaction.setVisibility(View.VISIBLE);
                    loadSearchPage(selectedPage, fromParentTab, qmbTabRef);

                    break;
            }

            showEditor(leftmenu);
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            }
            if (parentTab) {
                subTabsRelLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void loadSelectedPages(NPage page, QMBTab qmbTabRef, boolean parentTab) {
        // Clears the overlays and the mind map state of the previous page, and pauses and drops
        // the YouTube player, before the new page is shown.
        mindmapPAge = null;
        pageReference.setVisibility(View.GONE);
        page_status.setVisibility(View.GONE);
        hideKeyboard();
        mindmapnotavailable = false;
        searchWindow.webView.onPause();
        typography.setVisibility(View.GONE);
        this.previousPage = page;
        searchWindow.setVisibility(View.GONE);
        no_mindmap_alert.setVisibility(View.GONE);
        mindmaplayout.setVisibility(View.GONE);
        (findViewById(R.id.youtube_player_view)).setVisibility(View.GONE);
        if (youTubePlay != null) {
            youTubePlay.pause();
            // Dropping the player makes later pause and load calls skip it until a new one is
            // initialised.
            youTubePlay = null;
        }
        selectedPage = page;
        // Pages that are not sharable must not be captured in screenshots
        if (selectedPage != null && selectedPage.getIsSharable() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());

        // parentTab is passed on as keepHistroy, which selectedPageContent hands to loadWebPage as
        // isAr.
        selectedPageContent(page, parentTab, qmbTabRef);

        showEditor(leftmenu);
    }


    /**
     * Creates a mind map view for the page and shows it when its stored content parses. A map that
     * does not parse shows the "no mind map" alert and hides the other views and the left menu.
     */
    private void addMindMap(NPage selectedPage) {
        mindMapPlayer = createMindMapPage(selectedPage, "" + currentPageNumber, popuplayout, "false", null);
        if (mindMapPlayer != null && mindMapPlayer.mindMapStage != null
                && mindMapPlayer.mindMapStage.parsingSemaNodeJson(couchbaseMain.getMindmapContent(selectedPage.getContentDocId()), false) != null) {
            webView_interaction.setVisibility(View.GONE);
            searchWindow.setVisibility(View.GONE);
            mindmaplayout.setVisibility(View.VISIBLE);
            pageReference.setVisibility(View.GONE);
            UserFunctions.dismissProgress();
            if (mindmaplayout.getChildCount() > 0) {
                mindmaplayout.removeAllViews();
            }
            rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
            mindmaplayout.addView(mindMapPlayer);
        }
        else {
            leftmenu.setVisibilityOfView(View.GONE);
            webView_interaction.setVisibility(View.GONE);
            searchWindow.setVisibility(View.GONE);
            mindmaplayout.setVisibility(View.GONE);
            pageReference.setVisibility(View.GONE);
            no_mindmap_alert.setVisibility(View.VISIBLE);
            mindmapnotavailable = true;
        }
    }


    /**
     * Shows a liquid page in the plain web view. An http URL loads directly. A local file is
     * decrypted, its "../../../liquid_static/" references are moved two folders further up
     * (becoming "../../../../../liquid_static/"), asset stylesheets and scripts are inserted at
     * its head tag, and it loads with the file URL as base. Nothing loads when the description has
     * no URL.
     */
    public void loadWebViewLiquidPage(NPage selectedPage, int orientation) {
        webView_interaction.setInvisibletoEditor();
        webView_interaction.setVisibility(View.VISIBLE);
        webView_interaction.webView.setVisibility(View.VISIBLE);
        webView_interaction.webView.onResume();
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView_interaction.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A WebViewClient keeps link navigation inside the view; it is replaced further down by
        // one that closes the progress when a page finishes.
        webView_interaction.webView.setWebViewClient(new WebViewClient());
        webView_interaction.webView.setInitialScale(1);

        if (selectedPage.getDescription() != null && !selectedPage.getDescription().getUrl().isEmpty()) {

            UserFunctions.updateProgress(BookViewEditActivity.this, getString(R.string.loading), "", false);
            String fileName = "",file = "";
            if (selectedPage.getDescription().getUrl().contains("http"))
                fileName = selectedPage.getDescription().getUrl();
            else
                fileName = "file:///" + currentbookDirectoryPath + selectedPage.getDescription().getUrl();

            file = currentbookDirectoryPath + selectedPage.getDescription().getUrl();
            String newDoc = "";
            if (!selectedPage.getDescription().getUrl().equals("")) {
                File htmlfile = new File(file);
                String htmlString = UserFunctions.decryptFile(htmlfile);
                newDoc = htmlString.replaceAll("../../../liquid_static/", "../../../../../liquid_static/");
                String linkReplace = "<link rel=\"stylesheet\" href=\"file:///android_asset/sample.css \"/> \n"
                        + "<script src = \"file:///android_asset/jquery-1.8.3.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/jpntext.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/rangy-core.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/rangy-serializer.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/android.selection.js\" type=\"text/javascript\"></script> \n"
                        + "<script src = \"file:///android_asset/bookViewSelection.js\" type=\"text/javascript\"></script> \n"
                        + "<head lang=\"en\"> \n";

                newDoc = newDoc.replace("<head lang=\"en\">", linkReplace);

                String ijst_folder = PreferenceManager.getDefaultSharedPreferences(this).getString(AllConstantVariables.IJSTversion, "");
                if (ijst_folder.contains(".zip")) ijst_folder = ijst_folder.replace(".zip", "");

            }

            setAudioEnable(webView_interaction.webView);
            if (!selectedPage.getDescription().getUrl().equals("")) {
                if (selectedPage.getDescription().getUrl().contains("http"))
                    webView_interaction.webView.loadUrl(fileName);
                else
                    webView_interaction.webView.loadDataWithBaseURL(fileName, newDoc, "text/html", "utf-8", null);
            }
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



    @Override
    public void hideSubTabLayout() {
        subTabsRelLayout.setVisibility(View.GONE);
    }




    @Override
    public void createTab(Description description, AddChildren.AddChild addChild, int position, NPage parentPage, PopupDetails popupDetails, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String pageNumber, boolean isnewPage) {
        // A new book page is added, saved and selected; otherwise createTabServices adds a tab.
        // The created page is then loaded.
        NPage createdPage = null;
        if (isnewPage) {
            Utils.getTimeStamp();
            createdPage = new NPage();
            createdPage.setPageOwner(lorrobexApplication.getUserID());
            createdPage.setType(popupDetails.getType());
            createdPage.setTitle(popupDetails.getText());
            createdPage.setDescription(description);
            NPage addedPage = addPage(createdPage, false);
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            nPageSelected(addedPage, pageCount - 2, false, false);
            rightMenuLayout.addpage(pageCount, bookdetails);
        } else {
            createdPage = createTabServices(description, addChild, position, parentPage, popupDetails, tabScrollView, subTabScrollView, pageNumber, false, qmbTabRef);
        }
        if (createdPage != null) {
            loadSelectedPages(createdPage, null,false);
        }
    }




    @Override
    public void setWidthandHeight(int width, int height, int imageorinline) {
        // Type 0 sets block image size and any other value sets inline image size; 320 by 240
        // sends "addImageProperties(320, 240)".
        if(imageorinline == 0)
            webView_interaction.getEditorWebView().addWebViewAction("addImageProperties(" + width + ", " + height + ")");
        else
            webView_interaction.getEditorWebView().addWebViewAction("addInlineImageProperties(" + width + ", " + height + ")");

    }


    /**
     * Reads the selected page's stored pageData into the pageData field and returns it. When the
     * document is missing or the text is not valid JSON, the field keeps its earlier value.
     */
    public String getpageData() {
        if (selectedPage.getContentDocId() != null) {
            Document doc = couchbaseMain.getmDatabase().getDocument(selectedPage.getContentDocId());
            if (doc != null) {
                String pageData1 = "";
                Map<String, Object> newProps = null;
                if (doc != null)
                    newProps = doc.toMap();
                if (newProps != null) {
                    if (newProps.get("pageData") != null)
                        pageData1 = (String) newProps.get("pageData");
                }
                try {
                    JSONObject pageskeychange = new JSONObject(pageData1);
                    pageData = pageskeychange.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return pageData;
    }


    /**
     * Returns the page's stored pageData text. A page without a content document gets placeholder
     * content with the cover, end or page background chosen by currentIndex and returns null.
     */
    public String loadHomePageContent(NPage selectedPage) {
        JSONObject pageData = new JSONObject();
        String pageDataVal = null;
        String pageSrc = null;
        Document doc = couchbaseMain.getmDatabase().getDocument(selectedPage.getContentDocId());
        if (doc == null) {
            // Custom templates resolve under the user's folder and others under the shared
            // templates folder; the image file then follows the page position.
            String templateDir = (childStoreBook.getCustomTemplate() == 1 ? "../../" + couchbaseMain.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE : AllConstantVariables.DOTDOTTEMPLATES) + childStoreBook.getTemplateId();
            if (currentIndex == 0)
                pageSrc = templateDir + "/front_P.png";
            else if (currentIndex == bookdetails.getPagesArray().size() - 1)
                pageSrc = templateDir + "/back_P.png";
            else
                pageSrc = templateDir + "/page_P.png";

            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(pageSrc), selectedPage, childStoreBook.getbId());
            return null;
        } else {
            doc = couchbaseMain.getmDatabase().getDocument(selectedPage.getContentDocId());
            if (doc != null) {
                if (doc.toMutable() != null && doc.toMap().get("pageData") != null) {
                    pageDataVal = (String) doc.toMap().get("pageData");
                }
            }
        }
        return pageDataVal;
    }


    @Override
    public void onBackPressed() {
        // With no tracked popup open, back leaves the editor. Otherwise it only removes the
        // popups, so one press closes them and the next leaves.
        if (addChildPopup == null && mindmapPopup == null && createPopup == null && bookInfoPopup == null
                && alignmentViewPopup == null && createPopupchild == null) {
            // createPopup is already null in this branch, so only an open sheet window makes this
            // arm run.
            if (createPopup != null || sheetWindow != null) {
                if (createPopup != null) {
                    createPopup.remove();
                    createPopup = null;
                }
                if (sheetWindow != null) {
                    sheetWindow.dismissSheetWindow();
                    sheetWindow = null;
                }
            } else {
                webView_interaction.setonPause();
                if (youTubePlay != null) {
                    youTubePlay.pause();
                }
                lorrobexApplication.setIsinLive(false);
                // A book load still running is cancelled so it does not call updateUI after
                // leaving.
                if(asyncTaskRunner != null && asyncTaskRunner.getStatus() !=  AsyncTask.Status.FINISHED) {
                    asyncTaskRunner.cancel(true);
                }
            }

            if (mindmapPAge != null) {
                mindmapEditoed = true;
                mindmapSave(true);
                setMindmapState();
            }

            setAsDefault();
            if (popuplayout != null) {
                popuplayout.setBackgroundColor(Color.TRANSPARENT);
            }
            Utils.removeDimStatus(BookViewEditActivity.this);
            Intent intent = new Intent();
            // A cover change returns "updateCoverPage" so the shelf reloads the cover; otherwise
            // "shelfupdate" is returned.
            if (dataChangedtoUpdateCoverPage) {
                intent.putExtra("updateCoverPage", "updateCoverPage");
                setResult(RESULT_OK, intent);
                super.onBackPressed();
            } else {
                intent.putExtra("shelfupdate", "shelfupdate");
                setResult(RESULT_OK, intent);
                super.onBackPressed();
                finish();
            }
        } else {
            removePopupViewsForTV();
        }
    }


    /**
     * Removes every tracked popup and clears the references and the content tags, so onBackPressed
     * finds no popup on the next press.
     */
    private void removePopupViewsForTV() {
        if (popuplayout != null || popuplayout2 != null) {
            popuplayout.setTag(R.string.content_tag, null);
            popuplayout2.setTag(R.string.content_tag, null);
        }
        if (addChildPopup != null) {
            addChildPopup.remove();
            addChildPopup = null;
        }
        if (mindmapPopup != null) {
            mindmapPopup.remove();
            mindmapPopup = null;
        }
        if (createPopup != null) {
            createPopup.remove();
            createPopup = null;
        }
        if (bookInfoPopup != null) {
            bookInfoPopup.remove();
            bookInfoPopup = null;
        }
        if (alignmentViewPopup != null) {
            alignmentViewPopup.remove();
            alignmentViewPopup = null;
        }
        if (createPopupchild != null) {
            createPopupchild.remove();
            createPopupchild = null;
        }
    }


    /**
     * Handles left menu items by id, then passes every item to the shared getLeftMenuListener. The
     * exception is entering the editor (34) without edit rights, which returns to the preview
     * instead.
     */
    @Override
    public void leftMenuListener(int id, View view, JSONObject jsonObject) {
        resetstate = false;
        if (jsonObject == null) {
            // Without card data the property bar is tagged "weborsearch", so the keyboard does not
            // show it.
            typography.setTag("weborsearch");
        }
        dismiss(createPopup);
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
        }

        boolean isAccessEnable = true;
        switch (id) {
            case 24:
                // page number for all pages
                JSONObject JsonObject2 = loadPageJsonContent(selectedPage);
                // The updateUi task applies the change to all pages of bookdetails.
                new LorrobexActivity.updateUi("setPageNumber", bookdetails, JsonObject2, true, new updatedStatus() {
                    @Override
                    public void updated() {

                    }
                }).execute();

                break;
            case 51:
                // background for all pages
                JSONObject JsonObject = loadPageJsonContent(selectedPage);
                new LorrobexActivity.updateUi("setBackground", bookdetails, JsonObject, true, new updatedStatus() {
                    @Override
                    public void updated() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }).execute();
                break;
            case 50:
                // remove background from all pages
                new LorrobexActivity.updateUi("resetBackground", bookdetails, null, true, new updatedStatus() {
                    @Override
                    public void updated() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView_interaction.getEditorWebView().addWebViewAction("resetPageBg(\"save\")");
                                cancelUpdatePageBgAsynckTask();
                                // After backgrounds are reset, the editor gets the reset action
                                // and the opened book page a new thumbnail.
                                if (selectedEnrichmentPage.isPage() == 1) {
                                    if (selectedPage != null) {

                                        if (selectedPage.isPage() == 1) {
                                            if (!isThumpUpdating) {
                                                updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                                                updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                        }
                                    }
                                }
                                rightMenuLayout.refreshData(bookdetails);

                            }
                        });
                    }
                }).execute();

                break;
            case 66:
                // reset page numbers of all pages
                new LorrobexActivity.updateUi("resetPageNumber", bookdetails, null, true, new updatedStatus() {
                    @Override
                    public void updated() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPageNumber("invisible");
                                cancelUpdatePageBgAsynckTask();
                                if (selectedEnrichmentPage.isPage() == 1) {
                                    if (selectedPage != null) {

                                        if (selectedPage.isPage() == 1) {
                                            if (!isThumpUpdating) {
                                                updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                                                updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                        }
                                    }
                                }
                                rightMenuLayout.refreshData(bookdetails);

                            }
                        });
                    }
                }).execute();

                break;
            case 134:
                // open the mind map for editing
                if (rightMenuLayout != null && open) {
                    rightMenuLayout.openMenu();
                    open = false;
                }

                // Editing needs a parsed map whose root has children; otherwise "Map doesn't
                // exist" is shown.
                MPEbag ebag = mindMapPlayer.mindMapStage.parsingSemaNodeJson(couchbaseMain.getMindmapContent(selectedPage.getContentDocId()), false);
                ArrayList<MPNode> nodeList = null;
                if (ebag != null) {
                    nodeList = ebag.m_arrChildren;
                }

                if (ebag != null && nodeList != null && nodeList.size() > 0) {
                    editMindmapEnter = true;
                    // Editing starts only when the stage does not already accept touches.
                    if (mindMapPlayer != null && !mindMapPlayer.mindMapStage.isEnableTouch()) {
                        mindmapPAge = selectedPage;
                        mindmapEditoed = true;
                        mindMapPlayer.setTapViewLayoutVisible(true, false, selectedPage.getContentDocId(), true, this);
                    }

                } else {
                    Toast.makeText(BookViewEditActivity.this, "Map doesn't exist", Toast.LENGTH_SHORT).show();
                }

                break;
            case 107:
                // close the mind map editing
                if (mindMapPlayer != null && mindMapPlayer.mindMapStage.isEnableTouch()) {
                    Toast.makeText(BookViewEditActivity.this, "close", Toast.LENGTH_LONG).show();
                    mindmapEditoed = false;
                    mindMapPlayer.setTapViewLayoutVisible(false, true, mindmapPAge.getContentDocId(), true, this);
                }

                break;
            case 65:
                // Hides the page number on the current page.
                setPageNumber("invisible");
                break;
            case 34:
                // enter the editor
                isAccessEnable = checkIsEditable();
                rightMenuLayout.print.setEnabled(false);
                setEnableComplete();
                dismisCreateView();
                isLive = false;
                // An open or invisible right menu is collapsed to its arrow before editing.
                if (rightMenuLayout.menulayout.getVisibility() == View.VISIBLE || rightMenuLayout.menulayout.getVisibility() == View.INVISIBLE) {
                    rightMenuLayout.openMenu();
                    rightMenuLayout.menulayout.setVisibility(View.GONE);
                    rightMenuLayout.rightarrow.setVisibility(View.VISIBLE);
                    dismiss();
                }
                JSONObject JsonObject1 = loadPageJsonContent(selectedPage);
                String data = JsonObject1.toString();
                iseditorEnterd = true;
                editor_bootom.live_preview.setSelected(false);
                path = AllConstantVariables.TARGET_EDITOR;

                typography.setVisibility(View.GONE);
                editor_bootom.setVisibilityB(View.VISIBLE);
                noorPrefManger.setEDitorOrientation(true);
                UserFunctions.updateProgress(BookViewEditActivity.this, "", "", true);
                UserFunctions.setClickCancelAble();
                // The first entry loads the editor HTML, and isEditorReady later pushes the page;
                // afterwards the data is pushed directly.
                if (!isEditorLoaded) {
                    webView_interaction.loadDataView(AllConstantVariables.TARGET_EDITOR);
                } else {
                    webView_interaction.setEditorData(getPageData(false), isPage);
                }
                noorPrefManger.setScreenOrientation(Utils.getScreenOrientation(BookViewEditActivity.this) + "");
                // While editing, TVs stay landscape, phones portrait and tablets either portrait
                // direction; items 62 and 63 release the lock again.
                if (UserFunctions.isCurrentTv(BookViewEditActivity.this))
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else if (!Utils.isTablet(BookViewEditActivity.this))
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 62:
                // leave the editor for the preview with the drawing layer shown
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                LorrobexApplication.getInstance().setLoadCompleted(false);
                UserFunctions.updateProgress(BookViewEditActivity.this, "", "", true);
                UserFunctions.setClickCancelAble();
                lorrobexApplication.setIsinLive(false);
                iseditorEnterd = false;
                webView_interaction.lorrobex_web_editor.addWebViewAction("showHideDrawingLayer('true')");
                editor_bootom.setVisibilityB(View.GONE);
                leftmenu.setFloatingMenuVisibility(true, false);
                typography.setVisibility(View.GONE);
                webView_interaction.setPreviewPageData(getPageData(true));
                addArObjects(webView_interaction.getPreviewWebView());
                break;
            case 63:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                // Returns to the preview without the drawing layer step of item 62.
                backPreview();
                break;
            case 60:
                // save the page and load the web preview
                webView_interaction.getEditorWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        // evaluateJavascript hands back the JSON-encoded result, which is the text
                        // "null" when savePage returns nothing; only real content is saved before
                        // the editor view loads the preview page.
                        webView_interaction.getEditorWebView().evaluateJavascript("savePage()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                if (!s.equals("null")) {
                                    updatePageJsonContent(s);
                                    path = "file:///android_asset/LorrobexPreview/index.html";
                                    webView_interaction.getEditorWebView().loadUrl(path);
                                }
                            }
                        });
                    }
                });

                break;
            case 61:
                // toggle live preview

                if (view.isSelected()) {
                    leftmenu.setVisibilityOfView(View.GONE);
                    setDrawingProps(webView_interaction.lorrobex_web_editor);
                    setDiableComplete();
                } else {
                    leftmenu.setVisibilityOfView(View.VISIBLE);
                    setEnableComplete();
                }
                webView_interaction.getEditorWebView().evaluateJavascript("showLivePreview()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                break;
        }
        // When edit rights are missing, the editor entry is undone by backPreview.
        if (!isAccessEnable && id == 34) {
            backPreview();
        } else {
            getLeftMenuListener(id, view, webView_interaction.getEditorWebView(), bookdetails, popuplayout, jsonObject, textstyling, typography);
        }
    }


    /**
     * Leaves the editor and reloads the preview with the current page data and AR objects, showing
     * a cancellable progress until sendCardsLoadComplete closes it.
     */
    public void backPreview() {
        dismiss();
        iseditorEnterd = false;
        editor_bootom.setVisibilityB(View.GONE);
        typography.setToFront();
        typography.setVisibility(View.GONE);
        rightMenuLayout.print.setEnabled(true);
        LorrobexApplication.getInstance().setLoadCompleted(false);
        UserFunctions.updateProgress(BookViewEditActivity.this, "", "", true);
        UserFunctions.setClickCancelAble();
        webView_interaction.setPreviewPageData(getPageData(true));
        addArObjects(webView_interaction.getPreviewWebView());
    }



    /**
     * Clears every stored alignment popup size to 0; onConfigurationChanged calls it before the
     * menus are recreated.
     */
    private void resetallAlignmentPros() {
        lorrobexApplication.setAlignmentHight(0);
        lorrobexApplication.setAlignmentWidth(0);
        lorrobexApplication.setAlignmentUpWidth((float) 0.0);
        lorrobexApplication.setAlignmentUpHight((float) 0.0);
        lorrobexApplication.setEditAlignmentHight(0);
        lorrobexApplication.setEditAlignmentWidth(0);
        lorrobexApplication.setShareAlignmentHight((float) 0.0);
        lorrobexApplication.setShareAlignmentWidth((float) 0.0);
        lorrobexApplication.setShareAlignmentUpHeight((float) 0.0);
        lorrobexApplication.setShareAlignmentUpWidth((float) 0.0);
        lorrobexApplication.setMiniAlignmentHight(0);
        lorrobexApplication.setMiniAlignmentWidth((float) 0.0);
        lorrobexApplication.setAlignmentHight((float) 0.0);
    }


    /**
     * Orientation changes arrive here instead of recreating the activity. Popups and dialogs are
     * closed, stored popup sizes are cleared, and both menus and tab bars are rebuilt. The left
     * menu is placed again at a quarter of the original screen height in portrait or on tablets,
     * and at that height divided by 4.5 otherwise; 1080 gives 270 or 240.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismiss();
        dismissDialogs();
        dismissMindmap(popuplayout, popuplayout2);

        resetallAlignmentPros();
        super.onConfigurationChanged(newConfig);
        rightMenuLayout.recreate();
        leftmenu.recreate();
        if (selectedPage != null) {
            if (selectedPage.getType() != null && selectedPage.getType().equalsIgnoreCase("internet") && searchWindow != null) {
                searchWindow.updateTabs();
            }
        }
        if (tabScrollView != null) {
            tabScrollView.horizontalScrollView.invalidate();
            tabScrollView.invalidateTabAdapter();
        }
        if (subtab_Scroll != null) {
            subtab_Scroll.horizontalScrollView.invalidate();
            subtab_Scroll.invalidateTabAdapter();
        }
        hideKeyboard();
        int height = deviceheight / 4;
        if ((Utils.getScreenOrientation(BookViewEditActivity.this) == Configuration.ORIENTATION_PORTRAIT) || Utils.isTablet(BookViewEditActivity.this)) {
            height = deviceheight / 4;
        } else {
            height = (int) (deviceheight / 4.5);
        }
        leftmenu.Editor_menus.setY(height);
    }


    /**
     * Cancelling a task does not run its onPostExecute, so the flags and the template list's
     * enabled state are reset here at once. cancelTask is only checked at the start of
     * doInBackground, while cancel(true) interrupts a capture that is already sleeping.
     */
    public void cancelUpdatePageBgAsynckTask() {
        if (updatePageBgeAsyncTask != null) {
            isThumpUpdating = false;
            updatePageBgeAsyncTask.cancelTask = true;
            updatePageBgeAsyncTask.cancel(true);
            updatingCoverPage = false;
            runOnUiThread(() -> {
                rightMenuLayout.templateRecyclerView.setClickable(true);
                rightMenuLayout.templateRecyclerView.setFocusable(true);
                rightMenuLayout.templateRecyclerView.setEnabled(true);
            });
        }
    }


    public void getInfoForReferenceBook(View view) {
        // Shows information about the book the open page refers to, in popuplayout.
        getReferenceInfo(view, popuplayout);
    }


    /**
     * Needs a network and referenced books. The stored book map for the page's reference is parsed
     * into a DocumentBook and downloaded, and the tapped button is replaced by the progress bar
     * with "processing".
     */
    public void downloadbookForReference(View view) {
        if (Utils.isNetworkAvailable(BookViewEditActivity.this, true) && bookdetails.getPageRefBooks() != null && !bookdetails.getPageRefBooks().isEmpty()) {
            HashMap Pagelist = bookdetails.getPageRefBooks();
            if (selectedPage == null) {
                selectedPage = selectedEnrichmentPage;
            }
            if (Pagelist.get(selectedPage.getPageReference()) != null) {
                HashMap tooltipsArray = (HashMap) Pagelist.get(selectedPage.getPageReference());
                DocumentBook  documentBook = couchbaseMain.parseBookIDs(tooltipsArray);
                getContentData(new DocumentBook[]{documentBook}, false, PRDownloadBooksTaskNewUI.BookFrom.BOOKS);
                view.setVisibility(View.GONE);
                download_book.setVisibility(View.VISIBLE);
                download_status.setText("processing");
            }
        }
    }


    @Override
    public void downloadSuccess() {
        // A visible download status requests a refresh, and the list of purchased books is
        // reloaded with that setting.
        if (download_status.getVisibility() == View.VISIBLE) {
            refresh = true;
        }
        lorrobexApplication.setIsDownloading(true);
        new LorrobexActivity.getAvaliablePurchasedBooks(refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void downloadSuccessBooks() {
        // After a referenced book is downloaded, the same tab or book page is reopened so it now
        // loads.
        page_status.setVisibility(View.GONE);
        if (isPageSelected) {
            pageSelect(qmbTabRef, null, selectedPage);
        } else {
            nPageSelected(selectedEnrichmentPage, 0, false, false);
        }
    }


    @Override
    public void graphSqlStoresResponse(String response, int requestCode, iShowPurchaseResult isus) {
        // Only request 3 (permissions) is handled. When the response lists in-app purchases, it is
        // stored as the app features with "updatedTime" set to the current milliseconds; the
        // result callback then gets true whether or not anything was stored.
        if (requestCode == 3) {

            AllPermissions permissionData = new Gson().fromJson(response, AllPermissions.class);
            if (permissionData != null && permissionData.getData() != null && permissionData.getData().getPurchaseHistory() != null && permissionData.getData().getPurchaseHistory().getStoreInAppPurchase() != null && permissionData.getData().getPurchaseHistory().getStoreInAppPurchase().size() > 0) {
                try {
                    JSONObject oldJsonObject = new JSONObject(response);
                    JSONObject data = oldJsonObject.getJSONObject("data");

                    long renewalTime = Calendar.getInstance().getTimeInMillis();
                    data.put("updatedTime", String.valueOf(renewalTime));
                    LorrobexApplication.getInstance().setAppFeatures(oldJsonObject.toString());

                } catch (Exception e) {

                }
            }
            if (isus != null) {
                isus.purchaseResult(true);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the add popup open, back removes it and empties both popup hosts, and
        // super.onKeyDown is not called for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (createPopup != null) {
                createPopup.remove();
                createPopup = null;
                if (popuplayout != null) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                    popuplayout.setBackgroundColor(Color.TRANSPARENT);
                }
                if (popuplayout2 != null) {
                    popuplayout2.removeAllViews();
                    popuplayout2.setTag(R.string.content_tag, null);
                    popuplayout2.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }


    /**
     * Leaves mind map editing when the stage accepts touches: its popups are cleared, the left
     * menu returns from the mind map menu, and the map is closed with saving enabled.
     */
    private void setMindmapState() {
        if (mindMapPlayer != null && mindMapPlayer.mindMapStage != null && mindMapPlayer.mindMapStage.isEnableTouch()) {
            if (mindMapPlayer.mindMapStage.popUpLayout != null && ((RelativeLayout) mindMapPlayer.mindMapStage.popUpLayout).getChildCount() > 0) {
                ((RelativeLayout) mindMapPlayer.mindMapStage.popUpLayout).removeAllViews();
            }
            leftmenu.mindmapBack();
            mindmapEditoed = false;
            mindMapPlayer.setTapViewLayoutVisible(false, true, selectedPage.getContentDocId(), true, this);
        }
    }


    /**
     * Closes mind map editing, saving when mindmapEditoed is set, and returns the left menu to
     * normal. mindmapPAge must be set, since its content id is passed; isCLoseMindmap also closes
     * the mind map popups.
     */
    public void mindmapSave(boolean isCLoseMindmap) {
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
            mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), isCLoseMindmap, this);
            if (mindmapEditoed) {
                mindmapEditoed = false;
            }
            if (editMindmapEnter) {
                leftmenu.mindmapBack();
                editMindmapEnter = false;
            }
        }
        if (isCLoseMindmap) {
            dismissMindmap(popuplayout, popuplayout2);
        }
    }


    @Override
    protected void downloadReferenceBook(DocumentBook docbook) {
        // Downloads a referenced book and reports progress into the download status views.
        downloadBook1(docbook, download_status, download_book, this);
    }


    private void reFreshLayOut() {
        // Reopens the current selection: the tab after a tab selection, or else the opened book
        // page at position 0.
        if (isPageSelected)
            pageSelect(qmbTabRef, null, selectedPage);
        else
            nPageSelected(selectedEnrichmentPage, 0, false, false);
    }


    /**
     * The callbacks from here down to treeViewItemClicked are required by the implemented
     * interfaces and take no action in this editor.
     */
    @Override
    public void ShareInfo(DocumentBook book, View view) {

    }


    @Override
    public void duplicatePage(String path, AddChildren.AddChild addChild, int position, PopupDetails popupDetails, NPage parentEnrichment, NPage childEnrichment, boolean isParent) {

    }


    @Override
    public void getIndex(int index) {

    }


    @Override
    public void learningPathStatus(String status) {

    }


    @Override
    public void mindMapReload(final String bookID) {

    }


    @Override
    public void onBottomBarClick(String tag, int position) {

    }


    @Override
    public void onPaintViewColorClick(String color, boolean isSelected) {

    }


    @Override
    public void onPaintViewOpacityClick(float opacity, boolean isSelected) {

    }


    @Override
    public void onPaintViewThicknessClick(int thickness, boolean isSelected) {

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onUpdateTemplateCallback() {

    }


    @Override
    public void openTab(TreeNode node, int position) {

    }


    @Override
    public void saveEleDraw(NPage page) {

    }


    @Override
    public void sendBookObject(String bookObject) {

    }


    @Override
    public void sendLpAppInfo() {

    }


    @Override
    public void subTabsSelected(ArrayList<NPage> subTabs, View view, int position) {

    }


    @Override
    public void treeViewItemClicked(TreeNode node, int position) {

    }


    // Captures the page view as a thumbnail image and stores its path on the page.
    public class UpdatePageBge extends AsyncTask<Void, Void, String> {
        /**
         * Page whose thumbnail is replaced, and the view it is captured from (_webView or the
         * YouTube player view).
         */
        NPage enrichmentPage;
        View _webView;
        /**
         * Checked once at the start of doInBackground; set by cancelUpdatePageBgAsynckTask.
         */
        boolean cancelTask = false;
        private ProgressDialog pdia;
        YouTubePlayerView youTubePlayerView;
        LorrobexWebView lorrobexWebView;
        boolean isMindMap;
        /**
         * When true, a saved thumbnail also marks the page as having a custom background.
         */
        boolean changeCustomBg;

        /**
         * The template list is disabled and the busy flags are set as the task is built, before it
         * is executed. Callers therefore cancel any earlier task first, and the flags are cleared
         * in onPostExecute or by cancelUpdatePageBgAsynckTask.
         */
        UpdatePageBge(NPage enrichmentPage, View v, YouTubePlayerView youTubePlayerView, boolean changeCustomBg) {
            this.enrichmentPage = enrichmentPage;
            this._webView = v;
            this.youTubePlayerView = youTubePlayerView;
            this.changeCustomBg = changeCustomBg;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightMenuLayout.templateRecyclerView.setClickable(false);
                    rightMenuLayout.templateRecyclerView.setFocusable(false);
                    rightMenuLayout.templateRecyclerView.setEnabled(false);
                }
            });
            isThumpUpdating = true;
            updatingCoverPage = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(BookViewEditActivity.this);
            pdia.setMessage("Please Wait...");
            pdia.setCancelable(false);
        }

        /**
         * Web, YouTube and Google pages are captured after a short pause. Editable pages are read
         * from the book data document and captured only when they have content worth showing; a
         * page without stored pageData is captured anyway. Each capture replaces the old image,
         * and it returns the saved image path or null.
         */
        @Override
        protected String doInBackground(Void... params) {
            if (cancelTask) return null;
            Bitmap bitmap = null;
            String path = null;
            try {
                if ((enrichmentPage != null && enrichmentPage.getType().equals("internet")) || enrichmentPage.getType().equals("youtube") || enrichmentPage.getType().equals("googleDocs") || enrichmentPage.getType().equals("spreadSheet") || enrichmentPage.getType().equals("presentation") || enrichmentPage.getType().equals("googleMaps") || enrichmentPage.getType().equals("googleCalender")) {
                    Thread.sleep(150);
                    if (youTubePlayerView != null) {
                        bitmap = Utils.getBitmapFromView(youTubePlayerView, BookViewEditActivity.this, editorComplete);
                    } else {
                        _webView.setDrawingCacheEnabled(true);
                        bitmap = Utils.getBitmapFromView(_webView, BookViewEditActivity.this, editorComplete);
                    }

                    // The old thumbnail is passed for deletion only when it is not a shared
                    // template image under "../../LorrobexTemplates/".
                    if (enrichmentPage.getThumbPath() != null && !enrichmentPage.getThumbPath().contains("../../LorrobexTemplates/")) {
                        String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                        Utils.createNewDirectory(destinationPath);
                        path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), enrichmentPage.getThumbPath());
                    } else {
                        String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                        path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), "");

                    }
                } else {
                    Map<String, Object> pagesBGData = couchbaseMain.getmDatabase().getDocument(childStoreBook.getBookDataDocId()).toMap();
                    // The book data document holds one map per page id, and that map carries the
                    // page's contentDocId.
                    HashMap<String, Object> contentDoc = (HashMap<String, Object>) pagesBGData.get(enrichmentPage.getId());
                    if (contentDoc != null) {
                        String contentDocID = (String) contentDoc.get("contentDocId");
                        if (contentDocID != null && contentDocID.length() > 0 && couchbaseMain.getmDatabase().getDocument(contentDocID) != null) {
                            if (couchbaseMain.getmDatabase().getDocument(contentDocID).toMap().get("pageData") != null) {
                                String pageData = (String) couchbaseMain.getmDatabase().getDocument(contentDocID).toMap().get("pageData");
                                JSONObject datajsonObj = new JSONObject(pageData);
                                String pageChildrenString = null;
                                String pageBGData = null;
                                if (datajsonObj.has("pageBgStyle")) {
                                    try {
                                        if (datajsonObj.get("pageBgStyle") instanceof String) {
                                            pageBGData = datajsonObj.get("pageBgStyle").toString();
                                        } else if (datajsonObj.get("pageBgStyle") instanceof JSONArray) {
                                            pageBGData = datajsonObj.get("pageBgStyle").toString();
                                        } else if (datajsonObj.get("pageBgStyle") instanceof JSONObject) {
                                            pageBGData = datajsonObj.get("pageBgStyle").toString();
                                        }
                                    } catch (Exception e) {
                                        String check = (String) datajsonObj.get("pageBgStyle");
                                    }
                                }
                                if (datajsonObj.has("pageChildren")) {
                                    try {
                                        if (datajsonObj.get("pageChildren") instanceof String) {
                                            pageChildrenString = datajsonObj.get("pageChildren").toString();
                                        } else if (datajsonObj.get("pageChildren") instanceof JSONArray) {
                                            pageChildrenString = datajsonObj.get("pageChildren").toString();
                                        } else if (datajsonObj.get("pageChildren") instanceof JSONObject) {
                                            pageChildrenString = datajsonObj.get("pageChildren").toString();
                                        }
                                    } catch (Exception e) {
                                        String check1 = (String) datajsonObj.get("pageChildren");
                                    }
                                    if (!Thread.currentThread().isInterrupted()) {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                    // Only pages with children, a user background or a colour background get a new thumbnail
                                    if (pageChildrenString != null && pageChildrenString.length() > 2 && !pageChildrenString.equalsIgnoreCase("[]") || (pageBGData != null && pageBGData.contains(lorrobexApplication.getCBUserName())) || (pageBGData != null && pageBGData.contains("\"type\":\"color\""))) {
                                        if (youTubePlayerView != null) {
                                            bitmap = Utils.getBitmapFromView(youTubePlayerView, BookViewEditActivity.this, editorComplete);
                                        } else {
                                            try {
                                                bitmap = Utils.getBitmapFromView(_webView, BookViewEditActivity.this, editorComplete);
                                            } catch (Exception ignored) {
                                                bitmap = null;
                                            }
                                        }
                                        if (enrichmentPage.getThumbPath() != null && !enrichmentPage.getThumbPath().contains("../../LorrobexTemplates/")) {
                                            String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                                            Utils.createNewDirectory(destinationPath);
                                            path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), enrichmentPage.getThumbPath());
                                        } else {
                                            String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                                            path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), "");

                                        }
                                        // The cover page thumbnail also becomes the book's cover image
                                        if (enrichmentPage.getTitle().equalsIgnoreCase(getResources().getString(R.string.cover_page))) {
                                            // The cover thumbnail is copied to cover.png in the
                                            // user's folder for the book, replacing any existing
                                            // file, and that path becomes the book's cover in
                                            // memory and in its document.
                                            String destinationPath = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getCBUserName() + File.separator + childStoreBook.getbId();
                                            Log.d("project", "doInBackground:destinationPath" + destinationPath);
                                            if (!(new File(destinationPath).exists())) {
                                                new File(destinationPath).mkdir();
                                            }
                                            destinationPath += "/cover.png";
                                            Log.d("project", "doInBackground:dest" + destinationPath);
                                            if (new File(destinationPath).exists())
                                                new File(destinationPath).delete();
                                            UserFunctions.copyFileData(path, destinationPath);
                                            childStoreBook.setCoverPage(destinationPath);
                                            couchbaseMain.updateBookCoverPage(childStoreBook.getcDoucmentId(), destinationPath);
                                        }
                                    }
                                }
                            } else {
                                if (youTubePlayerView != null) {
                                    bitmap = Utils.getBitmapFromView(youTubePlayerView, BookViewEditActivity.this, editorComplete);
                                } else {
                                    _webView.setDrawingCacheEnabled(true);
                                    bitmap = Utils.getBitmapFromView(_webView, BookViewEditActivity.this, editorComplete);
                                    _webView.setDrawingCacheEnabled(false);
                                }
                                if (enrichmentPage.getThumbPath() != null && !enrichmentPage.getThumbPath().contains("../../LorrobexTemplates/")) {
                                    String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                                    Utils.createNewDirectory(destinationPath);
                                    path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), enrichmentPage.getThumbPath());
                                } else {
                                    String destinationPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                                    path = Utils.saveImageToSdcardAndDeleteExisting(bitmap, destinationPath, CouchbaseMain.getTimeStamp(), "");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("project", "doInBackground:Exception" + e);
                e.printStackTrace();
            }
            return path;
        }



        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            Log.d("project", "onPostExecute:changedImagePath" + path);
            // When the task was cancelled, none of the cleanup below runs; the flags and the
            // template list are reset by cancelUpdatePageBgAsynckTask instead.
            if (!isCancelled()) {
                Log.d("loadingFinished", "onPostExecute:changedImagePath" + path);
                if (path != null) {
                    // The thumbnail is stored without the base folder: the base followed by
                    // "t/123.png" becomes "t/123.png".
                    enrichmentPage.setThumbPath(path.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
                    if (changeCustomBg) {
                        enrichmentPage.setIsCustomBg(new Integer(1));
                    }
                    // The single page is saved, then the whole book data and last opened index.
                    couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), enrichmentPage, bookdetails, enrichmentPage.getId());
                    updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
                }
                // The right menu shows the new thumbnail even when no image was saved.
                rightMenuLayout.refreshData(bookdetails, enrichmentPage);
                if (pdia.isShowing())
                    pdia.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rightMenuLayout.templateRecyclerView.setClickable(true);
                        rightMenuLayout.templateRecyclerView.setFocusable(true);
                        rightMenuLayout.templateRecyclerView.setEnabled(true);
                    }
                });
                // The views are released and the flags cleared so the next capture may start.
                _webView = null;
                youTubePlayerView = null;
                isThumpUpdating = false;
                isActivityCalledFirstTime = false;
                updatingCoverPage = false;


            }
        }
    }



    /**
     * Orders page numbers written as text by their numeric value, so "9" comes before "10". Text
     * that is not a number throws NumberFormatException.
     */
    class SortbyPageNo implements Comparator<String> {

        @Override
        public int compare(String pageno1, String pageno2) {
            return Integer.parseInt(pageno1) - Integer.parseInt(pageno2);

        }
    }

    // ---- Members of this editor only (the shared ones are in LorrobexActivity) ----

    /** No card of the page is selected any more: the left menu's card flags are cleared. */
    void disableAllCards() {
        // Clears card selection through the web view wrapper, which updates the left menu.
        webView_interaction.disableAllCards();
    }

    /** Picks the cover image of a new e-lesson (result: REQUEST_COVERPAGE). */
    void pickImage() {
        // The result arrives in onActivityResult as REQUEST_COVERPAGE and is scaled into the crop
        // view.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_COVERPAGE);
    }

    /**
     * Before the page data is read: a background-thumbnail update still running for the previous
     * page is stopped, and whether the page shows its own background is noted.
     */
    void getPageBgLaod() {
        // A capture still running for the previous page is stopped so it cannot save onto the new
        // page.
        cancelUpdatePageBgAsynckTask();
        // Only the opened book page is checked, not a selected tab.
        isPageBackgroundChanged = selectedEnrichmentPage != null && selectedEnrichmentPage.getIsCustomBg() == 1;
    }

    /**
     * Adds each selected page of another book as a new page of this book, with the page's image as
     * its thumbnail and content, while progress is shown; the right menu then lists the new pages.
     */
    private class updatingSelectedpages extends AsyncTask<Void, Void, NPage> {
        final Activity activity;
        /**
         * Pages picked in the import popup, each naming a source book and a 1-based page number.
         */
        final ArrayList<PageNumbers> selectedPages;
        final PopupDetails popupdetails;
        final EditBookRightMenuLayout rightMenu;

        updatingSelectedpages(Activity activity, ArrayList<PageNumbers> selectedPages, PopupDetails popupdetails, EditBookRightMenuLayout rightMenu) {
            this.activity = activity;
            this.selectedPages = selectedPages;
            this.popupdetails = popupdetails;
            this.rightMenu = rightMenu;
        }

        @Override
        protected void onPreExecute() {
            // Shows an uncancellable progress while the pages are rendered and added.
            UserFunctions.updateProgress(activity, "", getResources().getString(R.string.sharing_enrichments), true);
        }

        @Override
        protected NPage doInBackground(Void... voids) {
            NPage addedPage = null;
            // Starts from the book's existing references, or an empty map when there are none.
            HashMap bookIDsRef = bookdetails != null && bookdetails.getPageRefBooks() != null ? bookdetails.getPageRefBooks() : new HashMap<>();
            try {
                for (PageNumbers pageModel : selectedPages) {
                    // Each page image gets a timestamp file name in the template images folder,
                    // for example "123456.png".
                    String thumbnailName = Utils.getTimeStamp() + ".png";
                    String path = AllConstantVariables.SAVE_AS_TEMPLATES + thumbnailName;
                    Utils.createNewDirectory(AllConstantVariables.SAVE_AS_TEMPLATES);
                    String cDocId = pageModel.getBook() != null && pageModel.getBook().getBook() != null ? pageModel.getBook().getBook().getcDoucmentId() : null;
                    // getpageNumber() - 1 is passed, so page 3 of the source book is rendered from
                    // index 2 into the thumbnail path.
                    generatingMiniBookPages(pageModel.getpageNumber() - 1, pageModel.getBookID(), path, cDocId, true);
                    NPage nPage = new NPage();
                    nPage.setPageOwner(lorrobexApplication.getUserID());
                    nPage.setType("pageFromBook");
                    nPage.setTitle(popupdetails != null ? popupdetails.getText() : null);
                    nPage.setThumbPath(path);
                    // A "pageReference" page records its source book id, and the source book's
                    // document map is added to the references so a missing book can be downloaded
                    // later. Other pages get an empty reference and show without one.
                    if ("pageReference".equals(pageModel.getSharebleType())) {
                        nPage.setPageReference(pageModel.getBookID());
                        if (cDocId != null && couchbaseMain.getmDatabase() != null && couchbaseMain.getmDatabase().getDocument(cDocId) != null) {
                            bookIDsRef.put(pageModel.getBookID(), couchbaseMain.getmDatabase().getDocument(cDocId).toMap());
                        }
                    } else {
                        nPage.setPageReference("");
                    }
                    // The last added page is returned and selected in onPostExecute.
                    addedPage = addPage(nPage, false);
                    // Each new page's content is placeholder content whose background is its
                    // rendered image.
                    couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(path), nPage, childStoreBook.getbId());
                }
                // The updated references are written to the book data document only when the book
                // has a data document id.
                if (childStoreBook.getBookDataDocId() != null && !childStoreBook.getBookDataDocId().isEmpty()) {
                    couchbaseMain.updateBookPageReference(childStoreBook.getBookDataDocId(), bookIDsRef);
                }
                bookdetails.setPageRefBooks(bookIDsRef);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return addedPage;
        }

        @Override
        protected void onPostExecute(NPage addedPage) {
            UserFunctions.dismissProgress();
            // Without book data nothing is saved or selected, and the progress is already closed.
            if (bookdetails == null) {
                return;
            }
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            if (rightMenu != null) {
                rightMenu.addpage(pageCount, bookdetails);
            }
            if (addedPage != null) {
                // The last added page is opened at pageCount - 2, the same index other additions
                // use.
                nPageSelected(addedPage, pageCount - 2, false, false);
            }
            Toast.makeText(activity, getResources().getString(R.string.pages_updated), Toast.LENGTH_SHORT).show();
        }
    }
}
