package app.calronia.manahij;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.book.LayerDrawing;
import app.calronia.manahij.book.adapter.SaveAsTemplatesAdapter;
import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.AddSubTabsListener;
import app.calronia.manahij.book.interfaces.BookEditRightMenuListener;
import app.calronia.manahij.book.interfaces.ChildrenListener;
import app.calronia.manahij.book.interfaces.EditorCallBacks;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.interfaces.LeftMenuListener;
import app.calronia.manahij.book.interfaces.MindmapActionsListener;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.interfaces.NPageSelection;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.interfaces.WebImageListener;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.elesson.DrawerViewRec;
import app.calronia.manahij.elesson.RAdataobject;
import app.calronia.manahij.elesson.treeview.TreeStateManager;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.keyboardvisibilityevent.Unregistrar;
import app.calronia.manahij.link.adapters.PdfNavigationAdapter;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.nooorsharing.MQTTSubscriptionService;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.paint.PainterCanvas;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.slidinglayout.SlidingLayer;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import page.AnnotationsData;
import page.LinkData;
import page.NPage;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.NotesView_New;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import butterknife.ButterKnife;
import page.Notes;
import page.ShelfTypes;
import android.os.AsyncTask;
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.views.editormenuviews.AR3dPreviewobject;
import app.calronia.manahij.store.utils.UserFunctions;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import java.io.File;
import org.json.JSONException;
import page.BookDataModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.calronia.manahij.enums.UserCurrentSharingState;
import com.google.gson.JsonElement;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import page.Description;
import android.Manifest;
import android.content.IntentFilter;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEvent;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import app.calronia.manahij.store.utils.PopupHandler;
import page.CreationsType;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.gson.GsonBuilder;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.AddChildren;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.nooorevents.PageEvent;
import java.util.List;
import android.graphics.Point;
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import app.calronia.manahij.book.views.ImportPage;
import app.calronia.manahij.book.views.PageNumbers;
import android.os.Handler;
import app.calronia.manahij.mindmap.node.MPNode;
import java.util.Collections;
import android.view.Display;
import android.webkit.WebSettings;
import app.calronia.manahij.book.models.popup.AllPopups;
import app.calronia.manahij.book.models.popup.Popups;
import app.calronia.manahij.book.models.popup.SubChildsList;
import app.calronia.manahij.book.views.SearchWindow;
import app.calronia.manahij.book.views.popup.AddsubChildsView;
import java.io.IOException;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import androidx.appcompat.app.AlertDialog;
import app.calronia.manahij.book.views.editormenuviews.TextStyling;
import app.calronia.manahij.elesson.treeview.InMemoryTreeStateManager;
import app.calronia.manahij.elesson.treeview.TreeBuilder;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import app.calronia.manahij.arobj.ARFileDownloadCallbackListener;
import app.calronia.manahij.arobj.AR_FilesDownloadTask;
import app.calronia.manahij.book.views.editormenuviews.ARObject;
import com.bumptech.glide.Glide;
import java.net.MalformedURLException;
import java.net.URL;
import lorrobex.arrenderer.IObjectListener;
import lorrobex.arrenderer.ObjectPreview;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import app.calronia.manahij.book.views.editormenuviews.CropActivity;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import java.io.InputStream;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import app.calronia.manahij.book.adapter.MindmapGridAdapter;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.xmlparser.EleXmlParserForSearch;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.utils.iShowPurchaseResult;
import com.artifex.mupdf.fitz.PageView;
import com.artifex.mupdf.fitz.SearchResult;
import java.io.FileOutputStream;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ApplicationInfo;
import android.view.MenuItem;
import app.calronia.manahij.book.views.popup.EleShareView;
import com.couchbase.lite.MutableDocument;

public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    public static final int LEVEL_NUMBER = 1000;
    boolean onPagechangedatFirstTime = false;
    View arrowView;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.bgImgView)
    ImageView bgImageView;
    @BindView(R.id.search_recycler_view)
    RecyclerView searchRecyclerView;
    @BindView(R.id.progress)
    ProgressBar pageProgress;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.slidemenu)
    PopupMainLayout sliderMenuLayout;
    @BindView(R.id.slidingLayer)
    SlidingLayer mSlidingLayer;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    public ArrayList<Object> listItemObject = new ArrayList<>();
    ArrayList<String> filterdata;
    @BindView(R.id.drawView)
    FrameLayout drawViewLayout;
    @BindView(R.id.doenload_status)
    LorrobexTextView download_status;
    @BindView(R.id.main_drawing_view)
    LayerDrawing mainDrawingView;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;

    public boolean isEditorLoaded = false, isPreviewLoaded = false;
    public ArrayList<RAdataobject> previewlist = new ArrayList<>();
    public ArrayList<NPage> previewlistCreated = new ArrayList<>();
    @BindView(R.id.DesignPageLayout)
    RelativeLayout contentlayout;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    @BindView(R.id.bookview_root)
    RelativeLayout bookview_root;
    /**
     * Brush width starts at 20 and opacity at 1.0f, which is fully opaque on the 0 to 1 alpha
     * scale.
     */
    int brushSize = 20;
    float opacity = 1.0f;
    @BindView(R.id.mindmaplayout)
    RelativeLayout mindmaplayout;
    TreeStateManager<Long> treeStateManager = null;
    Properties properties;
    String objContent;
    boolean isDrawingModeEnabled, isDrawingEnabled;
    LinearLayoutManager layoutManager;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.pdf_navigation_view)
    RecyclerView linkNavigationRecyclerView;
    PdfNavigationAdapter pdfNavigationAdapter;
    public ArrayList<ArrayList<NPage>> childEnrichList = new ArrayList<>();
    private Boolean islistitemempty = false;
    /**
     * Default book folder on shared storage, used until another path is assigned.
     */
    private String currentbookpath = "/storage/emulated/0/.Lorrobex/elesson1/";
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    @BindView(R.id.total_count)
    TextView total_count;
    private boolean addtoRecent = true;
    private PopUpView mindmapPopup, drawerPopup, bookInfoPopup;
    PopUpView pcreatePopup;
    private PopUpView addChildPopup;
    MindMapPlayer1 mindMapPlayer;
    AsyncTaskRunner asyncTaskRunner;
    LinkData linkData;
    DocumentBook linkNavigationDocBook;
    boolean nonShareable = false;
    @BindView(R.id.print_layoutoption)
    RelativeLayout print_layoutoption;
    Boolean isLearningPath = false;
    int deviceheight;
    boolean isFromLink = false;
    NPage parentEnrichment, childEnrichment;
    NPage contentPage, childPage = null, childEnrichments;
    /**
     * Page indexing starts at 1, not 0.
     */
    int pageIndex = 1;
    ArrayList<String> nPages = new ArrayList<>();
    boolean dotsview = false;
    boolean piainmodeclick = false;

    private String path;
    boolean isPageSelected = false;
    boolean node_selected = false;
    long selectedid;
    @BindView(R.id.page_status)
    RelativeLayout page_status;
    @BindView(R.id.content_status)
    TextView content_status;
    int i = 0;
    boolean setPost = false;
    boolean resetstate = false;
    String brushColor;

    PainterCanvas canvasView;
    boolean intiTime = false;
    private int elapsedTime;
    private String bookdataID;
    private NPage currentdataobj;
    AbstractYouTubePlayerListener youtubeListenr = new AbstractYouTubePlayerListener() {
        @Override
        public void onReady() {
            // A video is loaded only when a page with a description is selected and the player is
            // already available. Otherwise the ready event does nothing.
            if (selectedPage != null && selectedPage.getDescription() != null) {
                // load the video of the selected page
                String videoId = Utils.getYoutubeVideoId(selectedPage.getDescription().url);
                if (youTubePlay != null) {
                    loadVideo(youTubePlay, videoId);
                }
            }
        }

        @Override
        public void onVideoDuration(float duration) {
            super.onVideoDuration(duration);
            // intiTime makes the pause happen once, on the first duration report after it is set.
            // Clearing it lets later duration reports play on.
            if (intiTime) {
                youTubePlay.pause();
                intiTime = false;
            }
        }
    };
    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlay;

    boolean clicked;
    ArrayList<NPage> nparentPages = new ArrayList<>();

    private int currentIndex;
    boolean isPageReload = false;

    MQTTSubscriptionService mqttSubscriptionService;
    boolean mindmapEditoed = false;

    BroadcastReceiver msgreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                // A "Refresh" key refreshes the layout, and processing then goes on to parse
                // "lorrobex_msg" from the same intent. An intent with no extras throws here and ends
                // in the catch below.
                if (intent.getExtras().getString("key") != null && intent.getExtras().getString("key").equalsIgnoreCase("Refresh")) {
                    reFreshLayOut();
                }
                String msgreceived = intent.getExtras().getString("lorrobex_msg");
                JSONObject operation_data;
                JSONObject jsonObject = new JSONObject(msgreceived);

                String topic = jsonObject.getString("topic");
                // This is cleared for every message that parses and has a topic, before the
                // switch, including topics the switch does not handle.
                LorrobexApplication.getInstance().onPageChangePublish = false;
                // Any message that gets this far dismisses the create popup and the book info
                // popup, whatever its topic.
                if (createPopup != null) {
                    createPopup.remove();
                    createPopup = null;
                }
                if (bookInfoPopup != null) {
                    bookInfoPopup.remove();
                }
                switch (topic) {

                    case "page_flip":
                        operation_data = jsonObject.getJSONObject("operation_data");
                        // Remote page flips are not applied while drawing is enabled.
                        if (!isDrawingEnabled) {//Only not in drawing statement call
                            doOpenPage(operation_data.toString());
                        }
                        break;

                    case "annotations":
                        operation_data = jsonObject.getJSONObject("operation_data");
                        if (operation_data.has("typeOfAnnotation")) {
                            // eraser: drop the annotations whose uid is in "uid_list"
                            if(operation_data.getInt("typeOfAnnotation") == 11){
                                JSONArray jsonArray = null;
                                if(operation_data.has("uid_list")){
                                    jsonArray = operation_data.getJSONArray("uid_list");
                                }
                                if(selectedEnrichmentPage != null && selectedEnrichmentPage.getannotationsData() != null){
                                    ArrayList<AnnotationsData> list = selectedEnrichmentPage.getannotationsData();
                                    if(list != null && list.size() >0){
                                        // This loop's i is local and shadows the activity field i,
                                        // which the erase pass never changes.
                                        for(int i =0;i<list.size();i++){
                                            for(int j =0;j<jsonArray.length();j++){
                                                if(list.get(i).getUid().equalsIgnoreCase(jsonArray.getString(j))){
                                                    // Removing at i shifts the next annotation into slot
                                                    // i, so i is stepped back to check it too. The break
                                                    // stops the inner loop at the first matching uid, so
                                                    // each annotation is removed at most once.
                                                    list.remove(i);
                                                    i--;
                                                    break;
                                                }
                                            }
                                        }
                                        selectedEnrichmentPage.setannotationsData(list);
                                        // Once the last annotation is erased, the page's drawing
                                        // flag is reset to 0 and the right menu's drawing icon is
                                        // disabled.
                                        if(selectedEnrichmentPage.getannotationsData().size()==0){
                                            selectedEnrichmentPage.setDrawing(0);
                                            rightMenuLayout.disableDrawingIcon();
                                        }
                                        mainDrawingView.invalidate();
                                    }
                                }
                               // Eraser messages end here, so they neither switch pages nor reach
                               // doAddDrawing below.
                               return;
                            }
                            String pages_no=null;
                            if(jsonObject.has("operation_data")){
                                JSONObject jsonObject1=jsonObject.getJSONObject("operation_data");
                                if(jsonObject1!=null&&jsonObject1.has("pageNumber")){
                                    pages_no=jsonObject1.getString("pageNumber");
                                }
                            }
                            // The page is switched only when the message names a page other than
                            // the current one. The comparison ignores case, and a missing
                            // pageNumber leaves the current page in place.
                            if (currentPageNumber != null && pages_no!=null && !currentPageNumber.equalsIgnoreCase(pages_no)) {
                                NPage aPage = getCurrentPage(pages_no);
                                // Drawing and eraser modes are turned off before the switch, so
                                // the page opens with the view not in a drawing mode.
                                if (mainDrawingView != null) {
                                    mainDrawingView.setDrawingMode(LayerDrawing.DrawingMode.DISABLE);
                                    mainDrawingView.eraserMode = false;
                                }
                                nPageSelected(aPage, 0, false, false);

                            }
                            // This runs after any page switch, so the drawing is added to the page
                            // the message names, or to the current page when none is named.
                            doAddDrawing(operation_data);
                        }
                        break;

                    case "close_book":
                        closeELEBook(false);
                        break;

                    case "full_screen":
                        if (jsonObject.has("operation_data")) {
                            operation_data = jsonObject.getJSONObject("operation_data");
                            if (operation_data != null && operation_data.has("full_screen")) {
                                // A true flag goes through fullScreen(false). A false flag passes
                                // the menu's current fullscreen state to changeMode.
                                if (operation_data.getBoolean("full_screen")) {
                                    fullScreen(false);
                                } else {
                                    rightMenuLayout.changeMode(rightMenuLayout.fullscreen);
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // malformed messages are ignored
            }
        }
    };
    QMBTab qmbTab;
    QMBTab qmbTabRef;
    boolean open;
    int pageNo;
    int tabPosition;
    @BindView(R.id.popuplayout2) PopupMainLayout popuplayout2;
    String webViewSelectedText = null;

    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.download_btn)
    Button download_btn;
    boolean pagethumbnailImagesGenerated=false;

    /**
     * Pages keyed by a string, so a second put with the same key replaces the earlier page.
     */
    HashMap<String,NPage> nPageHashMap=new HashMap<>();
    private HashMap<String, NPage> childEn;
    String bookName;
    String dirPath;
    DrawerViewRec drawerViewEle;
    String elessonBookTitle;
    Gson gson;
    String learningPathThumb;
    String lpTitle;
    Unregistrar mUnregistrar;
    public long startTime;

    /**
     * Copies the hand-off values from BookDataHolder into fields, each only when non-null, then
     * clears the holder so a later launch cannot pick up this book. The book path is BOOK_DIR_PATH
     * + bId + "/", so bId "42" gives BOOK_DIR_PATH + "42/".
     */
    private void getBookFronIntentData() {
        if (BookDataHolder.hasBookData()) {
            childStoreBook = BookDataHolder.getDocumentBook();
            currentbookpath = AllConstantVariables.BOOK_DIR_PATH+childStoreBook.getbId()+"/";
            Log.e("getDocumentBook", "getBookFronIntentData: "+childStoreBook+"\n"+currentbookpath);
        }
        isFromLink = BookDataHolder.getIsfromLink();
        if (BookDataHolder.getLinkNavBook() != null) {
            linkNavigationDocBook = BookDataHolder.getLinkNavBook();
            Log.e("getDocumentBook", "getBookFronIntentData: "+linkNavigationDocBook);
        }
        if(BookDataHolder.getLinkData() != null) {
            linkData = BookDataHolder.getLinkData();
            Log.e("getDocumentBook", "getBookFronIntentData: "+linkData);
        }
        if(BookDataHolder.isLearningPath() != null) {
            isLearningPath = Boolean.parseBoolean(BookDataHolder.isLearningPath());
            Log.e("getDocumentBook", "getBookFronIntentData: "+linkData);
        }
        if(BookDataHolder.lpTitle() != null) {
            lpTitle = BookDataHolder.lpTitle();
            Log.e("getDocumentBook", "getBookFronIntentData: "+lpTitle);
        }
        if(BookDataHolder.getLearningPathThumb() != null) {
            learningPathThumb = BookDataHolder.getLearningPathThumb();
            Log.e("getDocumentBook", "getBookFronIntentData: "+learningPathThumb);
        }
        // cleardata must run only after every holder value has been read; moved earlier, all the
        // getters above would see null or false and the fields would stay unset.
        cleardata();
    }

    /**
     * Resets every holder entry read in getBookFronIntentData, making the hand-off one-shot.
     */
    private void cleardata() {
        BookDataHolder.setIsfromLink(false);
        BookDataHolder.setDocumentBook(null);
        BookDataHolder.setLinkNavBook(null);
        BookDataHolder.setLinkData(null);
        BookDataHolder.setIsLearningPath(null);
        BookDataHolder.setLpTitle(null);
        BookDataHolder.setLearningpaththumb(null);

    }


    /**
     * Only the last list entry is given to the adapter, so an empty list throws
     * IndexOutOfBoundsException from get(size - 1). The list scrolls horizontally.
     */
    private void initializeRecyclerView(ArrayList<DocumentBook> pdfNavigationEntry) {
        linkNavigationRecyclerView.setHasFixedSize(true);
        linkNavigationRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        pdfNavigationAdapter = new PdfNavigationAdapter(this, pdfNavigationEntry.get(pdfNavigationEntry.size()-1));
        linkNavigationRecyclerView.setAdapter(pdfNavigationAdapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_elebook);
        // Must follow setContentView: the @BindView fields are looked up in the inflated layout,
        // and any view used before this line is null.
        ButterKnife.bind(this);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Utils.setLocaleProperty(this);
        // Must come before any use of childStoreBook below, which is filled only here.
        getBookFronIntentData();
        if(childStoreBook == null || childStoreBook.getbId() == null) {
            onBackPressed();
        } else {
            setApplicationMediapath(childStoreBook.getbId());
        }
        searchWindow.setVisibility(View.GONE);
        deviceheight = metrics.heightPixels;
        if(!Utils.isTablet(this)){
            // LayoutParams sizes are in raw pixels, so this height does not scale with screen
            // density.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 105);
            actionBar.setLayoutParams(params);
        }
        actionBar.hideSearchAndMoreIcons();
        actionBar.settings.setVisibility(View.VISIBLE);
        actionBar.settings.setText(getResources().getString(R.string.setting_icon));
        actionBar.settings.setTextColor(getResources().getColor(R.color.text_color,getTheme()));
        actionBar.settings.setTextSize(20);
        actionBar.settings.setPadding(8, 8, 15, 8);
        actionBar.settings.setVisibility(View.VISIBLE);
        rightMenuLayout.showMindMap(true);
        bookName = "Elesson";
        webView_interaction.setJavaInterface();
        editor_bootom.setLorrobexWebView(webView_interaction.getEditorWebView());
        editor_bootom.setVisibilityB(View.GONE);
        typography.setVisibility(View.GONE);
        typography.setWebView(webView_interaction.lorrobex_web_editor);
        mindmaplayout.setVisibility(View.GONE);
        leftmenu.setHeight(deviceheight, actionBar, contentlayout);
        leftmenu.setTag("ele");
        leftmenu.setCurrentBook(childStoreBook);


        // This local i, not the field i, places the editor menus a quarter of the way down the
        // screen: a 1600 px tall display gives 400.
        int i = deviceheight / 4;
        // The editor always runs in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        leftmenu.Editor_menus.setY(i);
        getSoftKeyBoard();

        // Purchased and imported books get read-only menus with a search icon. Imports also hide
        // the call view. All other books keep the editing menus, which phones and tablets set up
        // differently.
        if (childStoreBook != null && childStoreBook.getBookCategory() != null && childStoreBook.getBookCategory() == ShelfTypes.PURCHASES) {
            leftmenu.setFloatingMenuVisibility(false,false);
            rightMenuLayout.setAddViewVisibility(View.GONE);
            rightMenuLayout.hideIconsForCreatedEleBook(false);
            actionBar.showSearchIcon();
        } else if(childStoreBook != null && childStoreBook.getBookCategory() != null && childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) {
            leftmenu.setFloatingMenuVisibility(false,false);
            rightMenuLayout.setAddViewVisibility(View.GONE);
            rightMenuLayout.hideIconsForCreatedEleBook(false);
            rightMenuLayout.call.setVisibility(View.GONE);
            actionBar.showSearchIcon();
        }else {
            actionBar.search_actionbar.setVisibility(View.GONE);
            if(Utils.isTablet(this)){
                rightMenuLayout.setAddViewVisibility(View.VISIBLE);
                rightMenuLayout.hideIconsForCreatedEleBook(true);
            }else{
                rightMenuLayout.setRightMenus();
            }
            leftmenu.setFloatingMenuVisibility(false,false);
        }
        rightMenuLayout.checkFeaturesAndHideViews();

        if (childStoreBook != null && childStoreBook.getBookCategory() != null) {
            checkDataDoc(childStoreBook.getBookCategory());
        }
        // Creates the base directory when the template path contains the text "null", which Java
        // string concatenation produces from a null part.
        if(AllConstantVariables.SAVE_AS_TEMPLATES.contains("null")){
            Utils.createBaseDir();
        }
        if (childStoreBook != null) {
            // Save-as-template icon is only offered for books the user created
            if (childStoreBook.getBookCategory() != ShelfTypes.PURCHASES && childStoreBook.getBookCategory() != ShelfTypes.IMPORTS) {
                rightMenuLayout.addListItem2.setVisibility(View.VISIBLE);
                rightMenuLayout.call2.setVisibility(View.GONE);
                rightMenuLayout.showSaveAsTemplateIcon(true);
            } else {
                rightMenuLayout.addListItem2.setVisibility(View.GONE);
                rightMenuLayout.call2.setVisibility(View.GONE);
                rightMenuLayout.showSaveAsTemplateIcon(false);
            }
        }
        ViewGroup view_mindmap = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        initializeSearchRecyclerView();
        // Any press or release on the page closes the search drawer. Returning false lets the web
        // view still handle the touch.
        webView_interaction.getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        closeSearchDrawer();
                }
                return false;
            }
        });

        rightMenuLayout.setFeatureCodes(childStoreBook);
        checkBookDownload();
        // Registers this activity so update() receives shared operations.
        lorrobexApplication.addObserver(this);
        setAsDefault();
        lorrobexApplication.setLoadCompleted(true);
        mqttSubscriptionService = lorrobexApplication.getMqttSubscriptionService();
        // The list holds the link book as its single entry; the back button is hidden while link
        // navigation is shown.
        if(isFromLink) {
            linkNavigationRecyclerView.setVisibility(View.VISIBLE);
            ArrayList<DocumentBook> pdfLinkNavigationEntries = new ArrayList<>();
            pdfLinkNavigationEntries.add(linkNavigationDocBook);
            if(pdfLinkNavigationEntries.size() > 0) {
                actionBar.btn_back.setVisibility(View.GONE);
            } else {
                actionBar.btn_back.setVisibility(View.VISIBLE);
            }
            initializeRecyclerView(pdfLinkNavigationEntries);
        }
        actionBar.setChildStoreBook(childStoreBook);
    }


    public void openSearchDrawer() {
        // Opens only from the closed state, so repeated calls do not restart the animation.
        if (mSlidingLayer.isClosed())
            mSlidingLayer.openLayer(true);
    }


    /**
     * Clears the search text and closes the search bar before sliding the layer shut; does nothing
     * when already closed.
     */
    public void closeSearchDrawer() {
        if(mSlidingLayer.isOpened()) {
            actionBar.clearText();
            actionBar.closeSearchLayout();
            mSlidingLayer.closeLayer(true);
        }
    }


    public void initializeSearchRecyclerView() {
        actionBar.searchEditText.setOnEditorActionListener(this);
        searchRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setVerticalScrollBarEnabled(true);
        actionBar.closeSearchLayout.setOnClickListener(this);
    }


    @Override
    public void onMindMapNodeRenamed(String name, NPage npage) {
        tabScrollView.invalidateTabAdapter();
        subtab_Scroll.invalidateTabAdapter();
        // Refresh tab titles and persist the page when a mind map node is renamed
        if (rightMenuLayout.getView().getId() == R.id.mindmap || rightMenuLayout.getView().getId() == R.id.mindmap2) {
            if (npage != null && npage.getLevel() == 0) {
                tabScrollView.invalidateText(npage);
            } else {
                subtab_Scroll.invalidateText(npage);
            }
            // The main tab label changes only when the renamed node is the selected enrichment
            // page, compared by id.
            if (npage != null && selectedEnrichmentPage!=null &&selectedEnrichmentPage.getId()!=null&& npage.getId() != null && selectedEnrichmentPage.getId().equals(npage.getId())) {
                getQmbtab(tabScrollView).setTitleLabel(name);
            }

            if(npage != null && npage.getId() != null && npage.isPage() == 1) {
                couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), npage, bookdetails, npage.getId());
            } else {
                couchbaseMain.updateEBEBookdataCurrentPage(bookdetails.getid(), selectedEnrichmentPage, bookdetails, selectedEnrichmentPage.getId());
            }
        }
        initaliZeView();
    }


    @Override
    public void onPaintViewThicknessClick(int thickness,boolean fromPaint) {
        this.brushSize = thickness;
        if(mainDrawingView!=null) {
            mainDrawingView.setInk_thickness(thickness);
            mainDrawingView.eraserMode = false;
        }
    }


    @Override
    public void onPaintViewOpacityClick(float opacity,boolean fromPaint) {
        this.opacity = opacity;
        if(mainDrawingView!=null) {
            mainDrawingView.eraserMode = false;
            mainDrawingView.setOpacity(opacity);
            mainDrawingView.setColorOpacity(opacity);
            // Sets the current ink color again so the new opacity is applied to it.
            mainDrawingView.setInk_color(mainDrawingView.getInk_color());
        }

    }


    @Override
    public void onPaintViewColorClick(String color,boolean fromPaint) {
        this.brushColor = color;
        if(mainDrawingView!=null) {
            mainDrawingView.eraserMode = false;
            // The chosen color is passed through getInkOpacityColor before being set as ink.
            mainDrawingView.setInk_color(mainDrawingView.getInkOpacityColor(color));
        }
    }


    /**
     * Picks the page whose content is shown and stores it in contentPage, a field shared by every
     * recursive call, so callers reset it to null first. A "qrcodes" page is returned as is. A
     * "Liquid" page with a blank description URL recurses into its children. A non-page, or a null
     * npage, becomes contentPage directly.
     */
    public NPage getChildWithDescription(NPage npage){
        if(npage!=null&&npage.isPage()==1){
            if(npage.getType().equalsIgnoreCase("qrcodes"))
                return npage;
            else if(contentPage!=null&&contentPage.getDescription()!=null&&!contentPage.getDescription().getUrl().isEmpty()) {
                return npage;
            }else if(npage!=null&&npage.getDescription()!=null&&npage.getType()!=null&&npage.getType().equalsIgnoreCase("Liquid") && npage.getDescription().getUrl().length()>0) {
                contentPage=npage;
            }else if(npage!=null&&npage.getDescription()!=null&&npage.getType()!=null&&!npage.getType().equalsIgnoreCase("Liquid")) {
                contentPage=npage;
            }else if(npage!=null&&npage.getDescription()!=null&&npage.getType()!=null&&npage.getType().equalsIgnoreCase("Liquid")) {
                if(npage.getDescription().getUrl().trim().isEmpty()){
                    for(NPage page:npage.getChildren()){
                        getChildWithDescription(page);
                    }
                }else{
                    contentPage=npage;
                }
                contentPage=npage;
            }else{
                contentPage=npage;
            }
        }else {
            contentPage=npage;
        }
        return contentPage;
    }


    @Override
    public void elessonPageSelect(NPage npage, int i) {
        // Reset before the search because getChildWithDescription reads contentPage as state left
        // by earlier calls.
        contentPage=null;
        contentPage=getChildWithDescription(npage);
        if(contentPage!=null){
            nPageSelected(contentPage,0,false,true);
        }
    }


    @Override
    public void notesAnnotation(Notes notes, NotesView_New.NoteOperations noteOperation, String[] deleteIds, String newColor) {
        if(noteOperation!=null) {
            switch (noteOperation) {
                case NEW_NOTE:
                    ArrayList<Notes> notesArrayList = new ArrayList<>();
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getNotes() != null) {
                        notesArrayList = selectedEnrichmentPage.getNotes();
                        notesArrayList.add(notes);
                        selectedEnrichmentPage.setNotes(notesArrayList);
                    } else {
                        notesArrayList = new ArrayList<>();
                        notesArrayList.add(notes);
                        selectedEnrichmentPage.setNotes(notesArrayList);
                    }
                    break;
                default:
                    break;
            }

            updateJsonContent("NOTES", String.valueOf(currentPageNumber));
            if(selectedEnrichmentPage != null && selectedEnrichmentPage.getNotes() != null) rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
        }
    }


    @Override
    public void closeBook() {
        finish();
    }


    @Override
    public void treeViewItemClicked(TreeNode npageTreeNode, int isEnrichementPage) {
        NPage npage = (NPage) npageTreeNode.getValue();
    }


    @Override
    public void openTab(TreeNode npageTreeNode, int isEnrichementPage) {
        NPage npage = (NPage) npageTreeNode.getValue();

    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel) {
            closeSearchDrawer();
            actionBar.closeSearchLayout();
        }

    }


    @Override
    public void onEleSearchItemClicked(int pageNumber, NPage npage) {
        // Search hits on the page already shown are ignored. Page numbers are compared as strings,
        // case-insensitively.
        if(npage!=null&&currentPageNumber!=null&&npage.getPageNumber()!=null&&!npage.getPageNumber().equalsIgnoreCase(currentPageNumber)){
            nPageSelected(npage,0,false,true);
        }
    }


    // Marks the current page as having a drawing once painting starts
    @Override
    public void startedPaint() {
        selectedPage.setDrawing(1);
    }


    @Override
    public void update(String operation) {
        try {
            JSONObject operation_object = new JSONObject(operation);
            int operationCode = operation_object.getInt("operation_code");
            switch(operationCode) {
                case 2:
                    doOpenPage(operation_object.getJSONObject("operation_data").toString());
                    break;
                case 4:
                    doAddAnnotation(operation_object.getJSONObject("operation_data").toString());
                    break;
                case 6:
                    finish();
                    // finish() alone leaves the task in recents; finishAndRemoveTask also removes
                    // it.
                    finishAndRemoveTask();
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only when "bId" matches the open book and "pageNumber" equals the selected enrichment
     * page id. Without a selected page, or without either key, the message is ignored.
     */
    private void doAddAnnotation(String operation) {
        try {
            JSONObject annotation_object = new JSONObject(operation);
            if (annotation_object.has("bId") && annotation_object.has("pageNumber")) {
                String selectedbookId = annotation_object.getString("bId");
                if (selectedbookId.equals(childStoreBook.getbId())) {
                    String selectedPageId = annotation_object.getString("pageNumber");
                    boolean currentBookPage = (selectedEnrichmentPage != null) ? selectedPageId.equals(selectedEnrichmentPage.getId()) : false;
                    // 10 is the drawing annotation type
                    if (currentBookPage && annotation_object.getInt("typeOfAnnotation") == 10)
                        doAddDrawing(annotation_object);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }



    private void doAddDrawing(JSONObject drawingJson) throws JSONException {
        // Drawing mode is forced on while the stroke is added, unless the eraser is selected. It
        // is switched off again at the end of this method.
        if (mainDrawingView != null && !rightMenuLayout.erase.isSelected()) {
            mainDrawingView.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
            mainDrawingView.eraserMode = false;
        }
        AnnotationsData annotationsData = new AnnotationsData("14");
        // points is required; if it is missing, getString throws out of this method before
        // anything is stored.
        String points = drawingJson.getString("points");
        if (drawingJson.has("penInfo")) {
            String penInfo = drawingJson.getString("penInfo");
            // A malformed penInfo leaves the annotation with its default colour and thickness.
            try {
                JSONObject penInfoJson = new JSONObject(penInfo);
                annotationsData.setColor(penInfoJson.getString("color"));
                annotationsData.setThickness((float) penInfoJson.getDouble("thickness"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONArray pointsArray = new JSONArray(points);
        try {
            // width and height must be JSON integers. Any other type throws, and the catch leaves
            // whichever of the two were not yet set at their defaults.
            int width = (Integer) drawingJson.get("width");
            int height = (Integer) drawingJson.get("height");
            annotationsData.setWidth((float) width);
            annotationsData.setHeight(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] pointsList = new String[pointsArray.length()];
        for (int i = 0; i < pointsArray.length(); i++) {
            pointsList[i] = pointsArray.getString(i);
        }
        annotationsData.setPoints(pointsList);
        if (drawingJson.has("uid")) {
            annotationsData.setUid(drawingJson.getString("uid"));
        }
        if (selectedEnrichmentPage != null) {
            // Points are rescaled to the drawing view before storing, and the page is reattached
            // so the new stroke shows. The result is then persisted under the current page number.
            AnnotationsData scaledData = mainDrawingView.adjustScaleAndGetDrawingPoints(annotationsData);
            selectedEnrichmentPage.annotationsData.add(scaledData);
            mainDrawingView.setCurrentPage(selectedEnrichmentPage, childStoreBook);
            updateJsonContent("DRAWING", String.valueOf(currentPageNumber));
        }
        selectedEnrichmentPage.setDrawing(1);
        rightMenuLayout.showDrawingIcon();
        // Drawing stays active only while the user has drawing enabled
        if (mainDrawingView != null && !isDrawingEnabled) {
            mainDrawingView.setDrawingMode(LayerDrawing.DrawingMode.DISABLE);
            mainDrawingView.eraserMode = false;
        }
    }


    private void doOpenPage(String pageJson) {
        try {
            JSONObject pageObj = new JSONObject(pageJson);
            // Only pages of the open book are handled, and the current page is not reopened. Parse
            // errors are logged and ignored.
            if (pageObj.has("bId") && pageObj.getString("bId").equals(childStoreBook.getbId())) {
                String pageNumber = pageObj.getString("pageNumber");
                NPage currentPage = getCurrentPage(pageNumber);
                if (currentPageNumber != null && !currentPageNumber.equalsIgnoreCase(pageNumber)) {
                    nPageSelected(currentPage, 0, false, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void saveEleDraw(NPage page) {
        if (null != page) {
            updateJsonContent("DRAWING", page.getId());
        }
    }


    @Override
    public void isSubscribetoNoor() {
        if (purchaseManager != null) {
            // A purchase starts only for books with an in-app id and a price above zero.
            if (childStoreBook.getStoreInappID() != null && childStoreBook.getPrice() > 0.0) {
                purchaseManager.buyClick(childStoreBook.getStoreInappID(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null, null);
            }
        }
    }


    @Override
    public void isLorrobexPlus() {
        Utils.showLorrobexPopup(this);
    }



    @Override
    public void onEnrichmentDownloadCompleted(PublicExportUserModel.PublicExportUserItem publicExportUserItem, NPage nPage, BookDataModel bookdata, boolean isPublicExport) {
        if (bookdata != null) {
            this.bookdetails = bookdata;
            if (isPublicExport && publicExportUserItem != null) { // a finished download: its page is selected, its tabs shown
                publicExportUserItem.setDownloadStatus(1);
                if (publicExportUserItem.getItems() != null) {
                    PagesItem pagesItem = publicExportUserItem.getItems().get(0);
                    if (pagesItem != null) {
                        selectedEnrichmentPage = getCurrentPage(pagesItem.getPageId());
                        if (selectedEnrichmentPage != null) {
                            nPageSelected(selectedEnrichmentPage, currentIndex, false, true);
                        }
                    }
                }
                if (drawerViewForPublicExport != null) drawerViewForPublicExport.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void publicEnrichmentPageSelect(app.calronia.manahij.recyclertreeview.TreeNode n) {
        // Height-1 nodes are pages and open directly. Other nodes are enrichments found under
        // their parent page by case-insensitive id.
        if (n != null && n.getHeight() == 1) {
            selectedEnrichmentPage = getCurrentPage(((PagesItem) n.getContent()).getPageId());
            if (selectedEnrichmentPage != null) {
                nPageSelected(selectedEnrichmentPage, currentIndex, false, true);
            }
        } else {
            app.calronia.manahij.recyclertreeview.TreeNode parentNode = n.getParent();
            selectedEnrichmentPage = getCurrentPage(((PagesItem) parentNode.getContent()).getPageId());
            if (selectedEnrichmentPage != null) {
                tabScrollView.setUnSelectPreviousSelecteTab();
                PagesItem pagesItem = (PagesItem) n.getContent();
                NPage enrichmentPage = null;
                for (NPage enrichmentPagetemp : selectedEnrichmentPage.getEnrichmentPages()) {
                    if (pagesItem != null && pagesItem.getPageId().equalsIgnoreCase(enrichmentPagetemp.getId())) {
                        enrichmentPage = enrichmentPagetemp;
                        break;
                    }
                }

                if (enrichmentPage != null) {
                    ArrayList<NPage> enrichmentPages = new ArrayList<>();
                    // The list holds only the parent page, with the chosen enrichment loaded
                    // inside it.
                    enrichmentPages.add(selectedEnrichmentPage);
                    loadselectedPage(enrichmentPages, enrichmentPage);
                }
            }
        }
    }



    public String getSelectedEnrichHtmlPage(NPage nPage) {
        String enrichTempPath = "";
        // The path has the form base + user/bId/pageId.html; for example, u1, b1 and p1 give base
        // + u1/b1/p1.html.
        enrichTempPath = AllConstantVariables.TARGET_BASE_DIR_PATH + couchbaseMain.getUser() + "/" + childStoreBook.getbId() + "/" + nPage.getId() + ".html";

        return enrichTempPath;
    }



    public void loadWebPage(NPage page, boolean isEditorEnable, int currentIndex, boolean isPublicExport) {

        // The search web view is paused before it is hidden so it stops work while out of view.
        if (searchWindow.webView != null)
            searchWindow.webView.onPause();
        searchWindow.setVisibility(View.GONE);

        webView_interaction.setVisibility(View.VISIBLE);
        mindmaplayout.setVisibility(View.GONE);
        if (isEditorEnable) {
            webView_interaction.setEditorData(getPageData(false), false);
            rightMenuLayout.print.setEnabled(true);
        } else {
            rightMenuLayout.print.setEnabled(true);
            // Until isPreviewLoaded is set, the preview template loads instead of page data.
            // Public-export pages get no page data or AR objects here.
            if (!isPreviewLoaded) {
                webView_interaction.loadDataViewPreview(AllConstantVariables.TARGET_PREVIEW);
            } else {
                if (!isPublicExport) {
                    webView_interaction.setPreviewPageData(getPageData(true));
                    addArObjects(webView_interaction.getPreviewWebView());
                }
            }

        }
        // This runs after the branches above so that non-editable books always end with printing
        // disabled.
        if (!checkIsEditable()) {
            rightMenuLayout.print.setEnabled(false);
        }
    }


    private JSONObject getPageData(boolean isPreviewPage) {
        // Audio is stopped in whichever web view is showing, so playback does not carry over to
        // the next page.
        previousAudioId = "";
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        setAsDefault();
        JSONObject json = new JSONObject();

        // When no page is selected, the selected enrichment page is used instead.
        if (selectedPage == null) {
            selectedPage = this.selectedEnrichmentPage;
        }
        // Old AR views are removed here; loadWebPage adds them back after new preview data is set.
        removeArViews(webView_interaction.getPreviewWebView());
        try {

            String contentDocId;
            JSONObject pageContentJsonObj = loadPageJsonContent(selectedPage);
            String pageJsonObj = pageContentJsonObj.toString();
            // An empty content object is replaced with default blank-page content.
            if (pageJsonObj == null || (pageJsonObj != null && pageJsonObj.equals("{}"))) {
                pageJsonObj = UserFunctions.dummyPageContent("");
            }
            if ((selectedPage != null && selectedPage.getType().equals("duplicateAsPage")) || (selectedPage.getType().equals("blankPage") && selectedPage.getTitle().contains("Duplicate"))) {
                contentDocId = AllConstantVariables.ELE_DUPLICATE;
                if (pageJsonObj.contains("pageNumber")) {
                    // The swap runs on the whole serialized page text, so every literal true in it
                    // becomes false, not just one field. It only happens for duplicated pages
                    // whose content contains pageNumber.
                    pageJsonObj = pageJsonObj.replace("true", "false");
                }
            } else {
                contentDocId = AllConstantVariables.ELE_BLANK;
            }

            // Every language other than en maps to ar_SA.
            String language = !lorrobexApplication.getLanguage().equalsIgnoreCase("en") ? "ar_SA" : "en_US";

            json.put("pageData", pageJsonObj);
            json.put("pageType", contentDocId);
            json.put("language", language);
            json.put("isPresentation", "false");
            // duplicationHtml is sent only when the page's HTML file exists on disk.
            if (!getHtmlPage().isEmpty()) {
                json.put("duplicationHtml", getHtmlPage());
            }


            JSONObject pageJsonDataObj = new JSONObject(pageJsonObj);
            if (isPreviewPage) {
                // Collect the 3D objects of the page for the AR preview
                ar3dobjectArrayList = new ArrayList<>();
                // pageChildren must be present. If it is missing, the JSONException is caught
                // below, but pageData, pageType and language are already set, so the caller still
                // gets them.
                JSONArray pageChildrens = new JSONArray(pageJsonDataObj.get("pageChildren").toString());
                for (int i = 0; i < pageChildrens.length(); i++) {
                    JSONObject pageChildren = pageChildrens.getJSONObject(i);
                    // Only 3dobject children whose content parses and carries _id become AR
                    // entries. Content that fails to parse is skipped without a log.
                    if (pageChildren.get("name").equals("3dobject")) {
                        if (pageChildren.has("content")) {
                            JSONObject objectJson = null;
                            try {
                                objectJson = new JSONObject(pageChildren.getString("content"));
                            } catch (Exception e) {
                            }
                            if (objectJson != null) {
                                if (objectJson.has("_id")) {
                                    AR3dPreviewobject ar3d = new AR3dPreviewobject();
                                    ar3d.setAr_id(objectJson.getString("_id"));
                                    ar3d.setId(pageChildren.getString("id"));
                                    if (pageChildren.has("position")) {
                                        ar3d.setPosition(pageChildren.getString("position"));
                                    }
                                    ar3dobjectArrayList.add(ar3d);
                                }

                            }
                        }
                    }


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    private String getHtmlPage() {
        String templatePath = getSelectedEnrichHtmlPage(selectedPage);
        if (new File(templatePath).exists()) {
            // The absolute path becomes relative to the page HTML, and a timestamp query stops the
            // web view from reusing a cached copy. For example,
            // <files folder>/u1/b1/p1.html becomes
            // ../../u1/b1/p1.html?v=<current millis>.
            String actualDuplicateTemplatePath = "../../" + (templatePath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
            String version = "?v=" + System.currentTimeMillis();
            return actualDuplicateTemplatePath + version;
        } else {
            return "";
        }

    }


    public void checkDataDoc(ShelfTypes shelfType) {
        getStoreHierarchy(childStoreBook);
        if (childStoreBook != null && childStoreBook.getBookDataDocId() != null && !childStoreBook.getBookDataDocId().equals("")) {
            bookdataID = childStoreBook.getBookDataDocId();
        } else {
            // Without a stored id the default is user.bId.bookData; for example, user u1 and book
            // b1 give u1.b1.bookData.
            bookdataID = couchbaseMain.getUser() + "." + childStoreBook.getbId() + ".bookData";
        }
        couchbaseMain.updateDocumentWithContentId(childStoreBook.getcDoucmentId(), bookdataID, childStoreBook.getCustomTemplate());
        childStoreBook.setBookDataDocId(bookdataID);
        // A placeholder model with an empty page map exists before the database read. It relies on
        // bookdataID being assigned above.
        createDummyBookDetails();
        if (bookdataID != null && couchbaseMain != null && couchbaseMain.getmDatabase() != null) {
            Document document = couchbaseMain.getmDatabase().getDocument(bookdataID);
            // Build the book data when the document is missing or has no pages
            if (document == null || document.toMutable() == null
                    || (document.toMap().get("pages") != null && ((ArrayList) document.toMap().get("pages")).size() == 0)
                    || document.toMap().get("pages") == null) {
                couchbaseMain.getmDatabase().getDocument(bookdataID);
                couchbaseMain.updateDocumentWithContentId(childStoreBook.getcDoucmentId(), bookdataID, childStoreBook.getCustomTemplate());
                // Purchased and imported books build their pages from the downloaded lesson files.
                // Every other shelf gets a single blank page with the default feature set.
                if (shelfType != ShelfTypes.PURCHASES && shelfType != ShelfTypes.IMPORTS) {
                    rightMenuLayout.hideDrawingIcon(true);
                    createDummyBookDataModel(bookdataID);
                    rightMenuLayout.setisdefaultfeature(true);
                    rightMenuLayout.setFeatureCodes(null);
                    childStoreBook.setIsDefaultFeature(true);
                    childStoreBook.setFeaturesSubscribe(false);
                } else {
                    createPurchasedkDataModel(bookdataID);
                    rightMenuLayout.setisdefaultfeature(childStoreBook.getIsDefaultFeature());
                    rightMenuLayout.setFeatureCodes(childStoreBook);
                }
            }
            // The document is read again after the possible rebuild above, so the async loader
            // sees the newly written pages.
            Document bookDataDocument = couchbaseMain.getmDatabase().getDocument(bookdataID);
            if (bookDataDocument != null && bookDataDocument.toMutable() != null) {
                asyncTaskRunner = new AsyncTaskRunner(bookDataDocument.toMutable());
                asyncTaskRunner.execute();
            } else {
                new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    private void createPurchasedkDataModel(String bookDataId) {
        try {
            HashMap<String, NPage> pagesMap = new HashMap<>();
            bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(), "", 3, "english",
                    childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "1");
            bookdetails.setid(bookDataId);
            bookdetails.setType("bookData");
            bookdetails.setBookType(childStoreBook.getBookType());
            bookdetails.setCategoryType(childStoreBook.getBookCategory());
            // The presence of Lesson.xml chooses XML parsing over JSON parsing. Parsed pages are
            // applied only when nPageHashMap is non-null; otherwise the book data is saved with an
            // empty page map.
            String lessonXmlPath = AllConstantVariables.PROJECTLOCAL_DIRECTORY + childStoreBook.getbId() + "/Data/Lesson.xml";
            if (new File(lessonXmlPath).exists()) {
                XMLparse();
            } else {
                jsonParse("");
            }
            if (nPageHashMap != null) {
                ArrayList pageList = new ArrayList<>();
                bookdetails.setPagesArray(nPages);
                bookdetails.setPageMaxId(pageList.size());
                bookdetails.setPagesMap(nPageHashMap);
            }
            updateBookData(bookDataId, bookdetails.getPagesMap(), bookdetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void createDummyBookDataModel(String bookDataId) {
        try {
            HashMap<String, NPage> pagesMap = new HashMap<>();
            bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(), "", 3, "english",
                    childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "1");
            bookdetails.setid(bookDataId);
            bookdetails.setType("bookData");
            bookdetails.setBookType(childStoreBook.getBookType());
            bookdetails.setCategoryType(childStoreBook.getBookCategory());
            // A new book starts with one blank page
            NPage nPage = new NPage();
            nPage.setPageOwner(lorrobexApplication.getUserID());
            nPage.setPage(1);
            nPage.setType("blankPage");
            // The page id is a timestamp with a 0 suffix. Its content document id follows the form
            // user.pageId.pageContent.
            nPage.setId(CouchbaseMain.getTimeStamp() + "0");
            nPage.setPageNumber(nPage.getId()); // the page's time is logged under its number (nPageSelected), as a lesson's copied pages take their id
            nPage.setContentDocId(couchbaseMain.getUser() + "." + nPage.getId() + ".pageContent");
            pagesMap.put(nPage.getId(), nPage);
            // Page content is written before the book data that references the page is saved.
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(""), nPage, childStoreBook.getbId());
            ArrayList<String> pageArray = new ArrayList<>();
            pageArray.add(nPage.getId());
            bookdetails.setPagesArray(pageArray);
            bookdetails.setPageMaxId(1);
            // The max id must be set first because the title reads it, which gives Page 1.
            nPage.setTitle(getResources().getString(R.string.page) + " " + bookdetails.getPageMaxId());
            bookdetails.setPagesMap(pagesMap);
            bookdetails.setLastOpenedPage(nPage.getId());
            updateBookData(bookDataId, bookdetails.getPagesMap(), bookdetails);
            currentPageNumber = nPage.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateBookData(String bookDataId, HashMap<String, NPage> pagesMap, BookDataModel bookData) {
        // The book data is saved first. The book's last-opened page is updated only when the data
        // has at least one page.
        couchbaseMain.updateEBEBookdata(bookDataId, pagesMap, bookData, bookData.getLastOpenedPage());
        if (bookData != null && bookData.getPagesArray() != null && bookData.getPagesArray().size() > 0) {
            couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(), bookData.getLastOpenedPage(), childStoreBook.getPageCount());
        }
        // When the right menu is not bound yet, it is looked up here so the enrichment and note
        // counts show for the selected page.
        if (selectedEnrichmentPage != null && rightMenuLayout == null) {
            rightMenuLayout = (EditBookRightMenuLayout) findViewById(R.id.right_menu);
            if (selectedEnrichmentPage.getEnrichmentPages() != null) {
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            }
            if (selectedEnrichmentPage.getNotes() != null) {
                rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
            }
        }
    }


    private void createDummyBookDetails() {
        bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(), "", 3, "english",
                childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "0");
        bookdetails.setid(bookdataID);
        bookdetails.setType("bookData");
        bookdetails.setBookType(childStoreBook.getBookType());
        bookdetails.setCategoryType(childStoreBook.getBookCategory());
        couchbaseMain.updateDocumentWithContentId(childStoreBook.getcDoucmentId(), bookdataID, childStoreBook.getCustomTemplate());
    }

    private void updateCurrentPage(Document document) {
        Map<String,Object> bookDetailsMap = document.toMap();
        ArrayList<String> pagesArray = (ArrayList<String>) bookDetailsMap.get("pages");

        if(bookDetailsMap.get("pageMaxId") != null){
            int maxid = 0;
            // pageMaxId can be decoded as Integer or Long depending on how the document was
            // stored; both are narrowed to int.
            if(bookDetailsMap.get("pageMaxId") instanceof Integer){
                maxid = (Integer) bookDetailsMap.get("pageMaxId");
            }
            else
            {
                maxid = (int) ((long) bookDetailsMap.get("pageMaxId"));
            }
            bookdetails.setPageMaxId(maxid);
        }



        if(bookDetailsMap.get("lastOpenedPage") != null){
            if(bookDetailsMap.get("lastOpenedPage") instanceof String) {
                // While the user is in a sharing call with a main channel, the shared book's last
                // page takes priority over the one stored in the document.
                if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL && lorrobexApplication.getMainChannel() != null) {
                    bookdetails.setLastOpenedPage(childStoreBook.getLastOpened());
                } else {
                    bookdetails.setLastOpenedPage((String) bookDetailsMap.get("lastOpenedPage"));
                }
            }
            else if(bookDetailsMap.get("lastOpenedPage") instanceof Long){
                // A numeric lastOpenedPage is kept as its decimal string, e.g. 42 becomes "42", to
                // match the string page ids.
                bookdetails.setLastOpenedPage((bookDetailsMap.get("lastOpenedPage") + ""));
            }
        }

        bookdetails.setPagesArray(pagesArray);
        if(bookDetailsMap.get("pageRefBooks") != null) {
            HashMap<String, ArrayList> pageRefBooks = (HashMap<String, ArrayList>) bookDetailsMap.get("pageRefBooks");
            // Page reference books are kept only when the document also lists pages; otherwise an
            // empty map is set.
            if (pagesArray != null) {
                bookdetails.setPageRefBooks(pageRefBooks);
            } else {
                bookdetails.setPageRefBooks(new HashMap<>());
            }
        }
        else
        {
            bookdetails.setPageRefBooks(new HashMap<>());
        }
        // Runs on the thread pool, in parallel with the page loading below.
        new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ArrayList<String> pagekeys = new ArrayList<>(bookDetailsMap.keySet());
        if(pagesArray != null) {
            // Ids in the pages array that have no matching key in the document are skipped. Page
            // values are either NPage objects or plain maps.
            for (String pagekey : pagesArray) {
                if (pagekeys.contains(pagekey)) {
                    if (bookDetailsMap.get(pagekey) instanceof NPage) {
                        NPage npage = (NPage) bookDetailsMap.get(pagekey);
                        bookdetails.getPagesMap().put(pagekey, npage);
                    }
                    else
                    {
                        Map<String,Object> pageMap = (Map<String, Object>) bookDetailsMap.get(pagekey);
                        if(pageMap != null) {
                            // A map is round-tripped through JSON so Gson can build an NPage. If
                            // parsing fails, the page is left out of the pages map.
                            Gson gson = new Gson();
                            JsonElement jsonElement = gson.toJsonTree(pageMap);
                            String pageString = jsonElement.toString();
                            pageString = Utils.replaceContent(pageString);
                            NPage npage = null;
                            try {
                                npage = gson.fromJson(pageString, NPage.class);
                                bookdetails.getPagesMap().put(pagekey, npage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first top-level page in pages-map order whose id matches case-insensitively or
     * which contains a matching descendant. Returns null when nothing matches.
     */
    public NPage getCurrentPage(String currentPageID) {
        NPage currentPage = null;
        // Must be cleared before every search, because getChildPage returns any non-null childPage
        // immediately.
        childPage=null;
        for (String npageKey : bookdetails.getPagesMap().keySet()) {
            currentPage = bookdetails.getPagesMap().get(npageKey);
            if (!currentPage.getId().equalsIgnoreCase(currentPageID)) {
                currentPage = getChildPage(currentPage, currentPageID);
            }
            if(currentPage != null){

                break;
            }

        }
        return currentPage;
    }

    /**
     * Depth-first search that reports its match through the childPage field, not through the
     * return value of the recursive call (that value is dropped). The null checks before each
     * sibling stop the walk once a deeper call has set the field. A value left from an earlier
     * search would be returned at once, so callers must clear childPage first, as getCurrentPage
     * does.
     */
    public NPage getChildPage(NPage selectedPage,String pagId) {
        if (selectedPage.getChildren() != null && selectedPage.getChildren().size() > 0) {
            for (NPage page1 : selectedPage.getChildren()) {
                if(childPage != null){
                    return childPage;
                }
                if (page1.getId().equalsIgnoreCase(pagId)) {
                    childPage = page1;
                    return childPage;
                } else if (page1.getChildren() != null && page1.getChildren().size() > 0) {
                    if(childPage != null){
                        return childPage;
                    }
                    getChildPage(page1,pagId);
                }
            }
        }
        return childPage;
    }


    private void updateUI() {
        onPagechangedatFirstTime = true;
        contentPage=null;
        // A link target takes priority over the stored last opened page.
        if(isFromLink && linkData.getLink()!=null && linkData.getLink().get(0)!=null){
            bookdetails.setLastOpenedPage(linkData.getLink().get(0).getLink_pageId());
        }
        if (bookdetails.getLastOpenedPage() != null) {
            selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getLastOpenedPage());
        } else {
            if (bookdetails != null && bookdetails.getPagesArray() != null && bookdetails.getPagesMap() != null &&
                    bookdetails.getPagesArray().size() > 0 && bookdetails.getPagesMap().containsKey(bookdetails.getPagesArray().get(0))) {
                selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getPagesArray().get(0));
            }
        }
        // The tree search includes child pages. If it finds nothing, the first page in the pages
        // array is used.
        selectedEnrichmentPage = getCurrentPage(bookdetails.getLastOpenedPage());

        if (selectedEnrichmentPage == null && bookdetails.getPagesMap() != null && bookdetails.getPagesMap().size() > 0 &&
                bookdetails.getPagesArray() != null && bookdetails.getPagesArray().size() > 0) {
            selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getPagesArray().get(0));
        }

        if (selectedEnrichmentPage != null) {
            // A Liquid page with an empty, non-null url is only a container, so the view moves to
            // its first child, when there is one.
            if (selectedEnrichmentPage.getType().equalsIgnoreCase("Liquid") && (
                    selectedEnrichmentPage.getDescription() != null && selectedEnrichmentPage.getDescription().getUrl() != null &&
                            selectedEnrichmentPage.getDescription().getUrl().isEmpty())) {
                if (!selectedEnrichmentPage.getChildren().isEmpty()) {
                    selectedEnrichmentPage = selectedEnrichmentPage.getChildren().get(0);
                }
                selectedPage = selectedEnrichmentPage;
                bookdetails.setLastOpenedPage(selectedEnrichmentPage.getId());
                childStoreBook.setLastOpened(selectedEnrichmentPage.getId());
                currentPageNumber = bookdetails.getLastOpenedPage();

                contentPage = getChildWithDescription(selectedEnrichmentPage);
                if (contentPage != null) {
                    nPageSelected(contentPage, 0, false, true);
                }
                // This may become null when no child with a description is found.
                selectedEnrichmentPage = contentPage;
            }else
            {
                selectedPage = selectedEnrichmentPage;
                currentPageNumber = bookdetails.getLastOpenedPage();
                contentPage = getChildWithDescription(selectedEnrichmentPage);
                if (contentPage != null) {
                    nPageSelected(contentPage, 0, false, true);
                }
                selectedEnrichmentPage = contentPage;
            }
        }

        if (childStoreBook!=null && childStoreBook.getType().equalsIgnoreCase("liquid")) {


            String path = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "//index.html";
            // The preview web page is loaded once; after that, only the page data is pushed into
            // the loaded preview.
            if (!isPreviewLoaded) {
                webView_interaction.loadDataViewPreview(path);
            } else {
                JSONObject pagejsonObject = getPageData(true);
                webView_interaction.setPreviewPageData(pagejsonObject);
                addArObjects(webView_interaction.getPreviewWebView());
            }
        }
        initaliZeView();
        updateCoverImage();
        // Keeps the left menu above its sibling views after the content views are set up.
        leftmenu.bringToFront();
        updateRightmenuForMobile();

    }

    /**
     * Empty or null input falls back to Lesson.json on disk. If that file is missing, nothing is
     * parsed.
     */
    private void jsonParse(String jsonOutput) {
        // Each parser restarts the id counter at 1.
        pageIndex=1;
        if(jsonOutput == null || jsonOutput.equals("")) {
            File file = new File(AllConstantVariables.PROJECTLOCAL_DIRECTORY+childStoreBook.getbId()+"/Data/Lesson.json");
            try {
                jsonOutput = UserFunctions.convertJsonFileToString(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(jsonOutput!=null) {
            // The lesson JSON can hold nested objects as quoted strings. Dropping the escaped CRLF
            // pairs and the quotes around braces turns "media":"{...}", into "media":{...}, so
            // JSONObject parses them as objects. The replacements apply to the whole text,
            // including any value that contains these sequences.
            jsonOutput = jsonOutput.replaceAll("\\\\r\\\\n", "");
            jsonOutput = jsonOutput.replace("\"{", "{");
            jsonOutput = jsonOutput.replace("}\",", "},");
            jsonOutput = jsonOutput.replace("}\"", "}");
            try {
                JSONObject json = new JSONObject(jsonOutput);
                HashMap<String, Object> firstLevelHashMap = Utils.jsonToMap(json);
                // The lesson tree may be wrapped in a structureJson object; if so, parsing
                // continues inside it.
                HashMap<String, Object> structureJsonHashMap = (HashMap<String, Object>) firstLevelHashMap.get("structureJson");
                if (structureJsonHashMap != null) {
                    firstLevelHashMap = structureJsonHashMap;
                }
                if (firstLevelHashMap != null) {
                    // ELesson, Structure and node must all be present. A missing level throws a
                    // NullPointerException, which the JSONException catch does not handle.
                    HashMap<String, Object> eLessonsHashMap = (HashMap<String, Object>) firstLevelHashMap.get("ELesson");
                    HashMap<String, Object> structureELESSHashMap = (HashMap<String, Object>) eLessonsHashMap.get("Structure");
                    HashMap<String, Object> nodeHashMap = (HashMap<String, Object>) structureELESSHashMap.get("node");

                    HashMap<String, Object> mediaHashMap = (HashMap<String, Object>) nodeHashMap.get("media");
                    ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) nodeHashMap.get("children");

                    // Each top-level child becomes a root page. Its id is added to nPages and
                    // nPageHashMap in file order.
                    if (children.size() > 0) {
                        for (int i = 0; i < children.size(); i++) {
                            HashMap<String, Object> treeHashMap = children.get(i);
                            NPage npage = loadTreeListItemNpage(treeHashMap, 0);
                            mediaHashMap = (HashMap<String, Object>) children.get(i).get("media");
                            mediaHashMap.get("pageId");

                            nPageHashMap.put(npage.getId(), npage);
                            nPages.add(npage.getId());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the page tree from Lesson.xml, read as UTF-8: MTab pages hold STab pages, STab pages
     * hold Items, and Items can hold further Items. If any exception occurs, parsing stops, and
     * only main tabs already closed stay registered.
     */
    public void XMLparse(){
        try {
            pageIndex=1;
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();

            DefaultHandler handler = new DefaultHandler() {
                String currentNode = "";
                NPage mainTabPage,subTabPage,listItemPage;
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    // Lesson is matched exactly; the tab checks use contains, so any tag whose
                    // name includes MTab, STab or Item is treated as that kind. The check order
                    // decides which branch wins.
                    if (qName.contentEquals("Lesson")) {
                        String title = attributes.getValue("Title");
                        elessonBookTitle = title;
                        bookdetails.setBookname(elessonBookTitle);
                    } else if (qName.contains("MTab")) {
                        String title = attributes.getValue("Title");
                        String url = attributes.getValue("Url");


                        mainTabPage = new NPage();
                        mainTabPage.setPageOwner(lorrobexApplication.getUserID());
                        mainTabPage.setPage(1);
                        mainTabPage.setTitle(title);
                        if(url!=null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                            // The id is the file name between the last "/" and the last ".html",
                            // so "pages/p12.html" gives "p12". A url without ".html" makes
                            // lastIndex -1 and substring throws, which ends the whole parse in the
                            // outer catch.
                            int startIndx = url.lastIndexOf("/");
                            int lastIndx = url.lastIndexOf(".html");
                            String pageName = url.substring(startIndx+1, lastIndx);
                            mainTabPage.setId(pageName);
                        }
                        else
                            mainTabPage.setId(childStoreBook.getbId()+"_"+pageIndex);

                        pageIndex++;

                        Description des = new Description();
                        // The description key records the depth: 0 main tab, 1 sub tab, 2 list
                        // item, 3 nested item.
                        des.setKey("0");
                        des.setUrl(url);
                        mainTabPage.setDescription(des);
                        mainTabPage.setType("Liquid");

                    } else if (qName.contains("STab")) {
                        String title = attributes.getValue("Title");
                        String url = attributes.getValue("Url");


                        subTabPage = new NPage();
                        subTabPage.setPageOwner(lorrobexApplication.getUserID());
                        subTabPage.setPage(1);
                        subTabPage.setTitle(title);
                        if(url!=null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                            int startIndx = url.lastIndexOf("/");
                            int lastIndx = url.lastIndexOf(".html");
                            String pageName = url.substring(startIndx + 1, lastIndx);
                            subTabPage.setId(pageName);
                        }
                        else
                            subTabPage.setId(childStoreBook.getbId()+"_"+pageIndex);

                        pageIndex++;

                        Description des = new Description();
                        des.setKey("1");
                        des.setUrl(url);
                        subTabPage.setDescription(des);
                        subTabPage.setType("Liquid");

                        mainTabPage.getChildren().add(subTabPage);
                    } else if (qName.contains("Item")) {
                        String title = attributes.getValue("Title");
                        String url = attributes.getValue("Url");
                        String URLType = attributes.getValue("URLType");
                        // URLType 7 opens a list: that Item becomes a list item under the current
                        // sub tab, and islistitemempty is then set true. Later Items without
                        // URLType 7 nest under that list item (key "3") until the next URLType 7
                        // Item. Before the first URLType 7 Item, islistitemempty must be non-null,
                        // or unboxing at the next check throws and the whole parse stops.
                        if (URLType != null && URLType.equals("7")) {
                            islistitemempty = false;
                        }

                        if (!islistitemempty) {
                            listItemPage = new NPage();
                            listItemPage.setPageOwner(lorrobexApplication.getUserID());
                            listItemPage.setPage(1);

                            if(url!=null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                                int startIndx = url.lastIndexOf("/");
                                int lastIndx = url.lastIndexOf(".html");
                                String pageName = url.substring(startIndx+1, lastIndx);
                                listItemPage.setId(pageName);
                            }
                            else
                                listItemPage.setId(childStoreBook.getbId()+"_"+pageIndex);
                            pageIndex++;

                            listItemPage.setTitle(title);

                            Description des = new Description();
                            des.setKey("2");
                            des.setUrl(url);
                            listItemPage.setDescription(des);
                            listItemPage.setType("Liquid");
                          
                            if (URLType != null && URLType.equals("7")) {
                                islistitemempty = true;
                            }

                            subTabPage.getChildren().add(listItemPage);
                        } else {
                            NPage nPage = new NPage();
                            nPage.setPageOwner(lorrobexApplication.getUserID());
                            nPage.setPage(1);
                            nPage.setTitle(title);

                            if(url!=null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
                                int startIndx = url.lastIndexOf("/");
                                int lastIndx = url.lastIndexOf(".html");
                                String pageName = url.substring(startIndx+1, lastIndx);
                                nPage.setId(pageName);
                            }
                            else
                                nPage.setId(childStoreBook.getbId()+"_"+pageIndex);
                            pageIndex++;

                            Description des = new Description();
                            des.setKey("3");
                            des.setUrl(url);
                            nPage.setDescription(des);
                            nPage.setType("Liquid");
                         
                            listItemPage.getChildren().add(nPage);
                        }
                    }
                }
                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    // A main tab is registered only at its closing tag, after all its sub tabs and
                    // items are attached. nPages therefore keeps the document order of MTab
                    // elements.
                    if (qName.contains("MTab")) {
                        nPageHashMap.put(mainTabPage.getId(),mainTabPage);
                        nPages.add(mainTabPage.getId());
                    }
                }
            };
            String xmlFile = AllConstantVariables.PROJECTLOCAL_DIRECTORY+childStoreBook.getbId()+"/Data/Lesson.xml";

            FileInputStream fis = new FileInputStream(xmlFile);
            InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            InputSource is = new InputSource(isr);
            is.setEncoding("UTF-8");
            saxParser.parse(is, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private RAdataobject loadTreeListItem(HashMap<String, Object> treeHashMap, int level) {

        String title = (String) treeHashMap.get("title");
        HashMap<String, Object> mediaHashMap = (HashMap<String, Object>) treeHashMap.get("media");
        String link = (String) mediaHashMap.get("url");
        String type = "";
        // The media type may be stored as a number or a string; both end up as a string.
        if (mediaHashMap.get("type") instanceof Integer) {
            type = String.valueOf(mediaHashMap.get("type"));
        } else if (mediaHashMap.get("type") instanceof String) {
            type = (String) mediaHashMap.get("type");
        }
        RAdataobject obj = new RAdataobject(title, link, level);
        if(mediaHashMap.get("pageNo")!=null)
        {
            obj.setIndexNo((Integer)mediaHashMap.get("pageNo"));
        }
        if (type != null && !type.equals("")) {
            obj.setType(type);
        }
        // Every node must carry a children list, even an empty one. The level grows by one per
        // depth, with the root at 0.
        ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) treeHashMap.get("children");
        if (children.size() > 0) {
            level = level + 1;
            for (int i = 0; i < children.size(); i++) {
                HashMap<String, Object> treeHashMap2 = children.get(i);
                obj.getChildobjlist().add(loadTreeListItem(treeHashMap2, level));
            }
        }
        return obj;
    }


    private NPage loadTreeListItemNpage(HashMap<String, Object> treeHashMap, int level) {

        String title = (String) treeHashMap.get("title");
        HashMap<String, Object> mediaHashMap = (HashMap<String, Object>) treeHashMap.get("media");
        String link = (String) mediaHashMap.get("url");
        String type = "";
        if (mediaHashMap.get("type") instanceof Integer) {
            type = String.valueOf(mediaHashMap.get("type"));
        } else if (mediaHashMap.get("type") instanceof String) {
            type = (String) mediaHashMap.get("type");
        }
        NPage nPage = new NPage();

        nPage.setPageOwner(lorrobexApplication.getUserID());
        nPage.setPage(1);
        nPage.setTitle(title);


        int order = 0;
        if(mediaHashMap.get("pageNo")!=null)
        {
            order =(Integer)mediaHashMap.get("pageNo");
        }
        String id = "";
        // A string pageId is used as the id. A numeric or empty pageId gets a generated id (book
        // id + "_" + counter). Without pageId, no id is set.
        if(mediaHashMap.get("pageId")!=null)
        {
            if (mediaHashMap.get("pageId") instanceof Integer) {
                id = childStoreBook.getbId()+"_"+pageIndex;
                pageIndex++;
            } else if (mediaHashMap.get("pageId") instanceof String) {
                id = (String) mediaHashMap.get("pageId");
            }
            if(id==null || id.length() == 0){
                id = childStoreBook.getbId()+"_"+pageIndex;
                pageIndex++;
            }
            nPage.setPageNumber(id);
            nPage.setId(id);
        }
        nPage.setType("Liquid");
        Description des = new Description();
        des.setKey(type);
        des.setUrl(link);




        // Every node must carry a children list, even an empty one; a missing list throws here.
        ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) treeHashMap.get("children");
        if (children.size() > 0) {
            level = level + 1;
            for (int i = 0; i < children.size(); i++) {
                HashMap<String, Object> treeHashMap2 = children.get(i);
                nPage.getChildren().add(loadTreeListItemNpage(treeHashMap2, level));
            }
        }
        nPage.setDescription(des);
       return nPage;
    }


    @Override
    protected void onPause() {
        super.onPause();
        leftmenu.setEditor();
        // Stops local broadcasts from reaching msgreceiver while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgreceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so each request from the reference screen
        // refreshes the layout only once.
        if(lorrobexApplication!=null && lorrobexApplication.getOpendInfoFromReference()){
            lorrobexApplication.setOpendInfoFromReference(false);
            reFreshLayOut();
        }
        // addtoRecent is consumed here, so the book is added to recents at most once per request.
        if(childStoreBook!=null && addtoRecent){
            addBookToRecent(childStoreBook.getcDoucmentId());
            addtoRecent=false;
        }
        lorrobexApplication.setStoreActivityVisible(false);
        lorrobexApplication.setMainActivityVisible(false);
        // Re-applies full screen mode after resuming if the full screen button was left selected.
        if(rightMenuLayout.fullscreen!=null && rightMenuLayout.fullscreen.isSelected()){
            rightMenuLayout.changeMode(rightMenuLayout.fullscreen);
        }
        // Sharing messages are received only through the local broadcast manager, under the
        // "lorrobex_sharing" action.
        LocalBroadcastManager.getInstance(this).registerReceiver(msgreceiver, new IntentFilter("lorrobex_sharing"));
    }


    private void addBookToRecent(String bookId){
        if(bookId!=null && couchbaseMain!=null){
            couchbaseMain.addBookToRecent(bookId);
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The page event is logged before the event list is cleared.
        updateBookEventLog(true, pageEvent);
        if(pageEventList!=null){
            pageEventList.clear();
        }
        ((LorrobexApplication) getApplication()).removeObserver(this);
        unRegisterKeyBoard();
        webView_interaction.setonPause();
        removeArViews(webView_interaction.webView);
        removeArViews(webView_interaction.getPreviewWebView());
        UserFunctions.dismissProgress(); // the spinner of a page still loading goes with the editor

    }


    private void unRegisterKeyBoard(){
        if(mUnregistrar!=null){
            mUnregistrar.unregister();
        }
    }


    /**
     * Tags: 0 closes the book, 1 toggles the page drawer, 99 toggles the book info popup, and 45
     * goes back only in a learning path.
     */
    @Override
    public void actionBarListener(int tag, View view) {

        // Every action bar tap first dismisses mind map URL popups and clears the edited flag;
        // only tags 1 and 99 set it again while they save the mind map.
        if(mindMapPlayer!=null){
            mindMapPlayer.dismissUrlPopups();
            if (mindmapEditoed) {
                mindmapEditoed=false;
            }

        }
        switch (tag) {
            case 0:
                closeELEBook(true);
                break;
            case 1:
                //show pages view
                closeSearchDrawer();
                loadPreViewOnpageselect();
                if(mindmapPAge!=null){
                    mindmapEditoed=true;
                    setMindmapState(true);
                    mindmapSave(true);
                }
                if (popuplayout2 != null) {
                    popuplayout2.removeAllViews();
                }
                if(popuplayout!=null) {
                    popuplayout.removeAllViews();
                }
                rightMenuLayout.exitFromPaintMode();
                disableDrawing();
                view.setTag("ele_settings");
                if(createPopup!=null)createPopup.remove();
                createPopup=null;
                // The content tag is compared by identity with the DRAWER constant. A second tap
                // while the drawer is showing hides it instead of rebuilding it.
                if(sliderMenuLayout.getTag(R.string.content_tag) != null && sliderMenuLayout.getTag(R.string.content_tag) == ViewContentTag.DRAWER) {
                    if (sliderMenuLayout.getVisibility() == View.VISIBLE) {
                        sliderMenuLayout.setVisibility(View.GONE);
                        sliderMenuLayout.setTag(R.string.content_tag,null);
                        // Once the drawer is hidden, keyboard focus moves down from the settings
                        // button to the left or right arrow depending on open.
                        if(open) {
                            actionBar.settings.setNextFocusDownId(R.id.left_arrow);
                        }else{
                            actionBar.settings.setNextFocusDownId(R.id.right_arrow);
                        }
                    }else {
                        sliderMenuLayout.setVisibility(View.VISIBLE);
                        if (drawerViewEle != null){
                            drawerViewEle.treeViewRequestFocus();
                        }
                    }
                }else {

                    // The drawer popup is only created when the slider is empty, so repeated taps
                    // never add the drawer view twice. It relies on properties and drawerViewEle
                    // from initaliZeView.
                    if (sliderMenuLayout != null && sliderMenuLayout.getChildCount() == 0) {
                        drawerPopup = sliderMenuLayout.showPopupView(properties, view, drawerViewEle);
                    }
                    if (drawerViewEle != null){
                        drawerViewEle.treeViewRequestFocus();
                    }

                    sliderMenuLayout.setVisibility(View.VISIBLE);
                    sliderMenuLayout.setTag(R.string.content_tag, ViewContentTag.DRAWER);
                }

                // The eraser is switched off whichever way the drawer was toggled.
                rightMenuLayout.erase.setSelected(false);
                mainDrawingView.eraserMode=false;


                break;
            case 99:
                if(mindmapPAge!=null){
                    mindmapEditoed=true;
                    setMindmapState(true);
                    mindmapSave(true);
                }
                PopupHandler handler=new PopupHandler(this);
                // Only NELE creations and purchased or imported books get an info popup; other
                // categories do nothing for this tag.
                if(childStoreBook.getBookCategory()== ShelfTypes.CREATIONS && childStoreBook.getBookType()== CreationsType.NELE){
                    // Tapping again closes the popup only on a TV; on other devices every tap
                    // shows it again.
                    if(popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag)==ViewContentTag.CREATION_ELE&&UserFunctions.isCurrentTv(this)){
                        popuplayout.removeAllViews();
                        popuplayout.setTag(R.string.content_tag,null);
                    }else {
                        popuplayout.setTag(R.string.content_tag, ViewContentTag.CREATION_ELE);
                        hideDrawingView(true);
                        bookInfoPopup = handler.showCreationsELEBookTitleInfo(this, view, childStoreBook, popuplayout, null, childStoreBook, 2);
                    }
                }
                else if(childStoreBook.getBookCategory()== ShelfTypes.PURCHASES || childStoreBook.getBookCategory()== ShelfTypes.IMPORTS){

                    if(popuplayout.getTag(R.string.content_tag)!=null && popuplayout.getTag(R.string.content_tag)==ViewContentTag.PDFINFO&&UserFunctions.isCurrentTv(this)){
                        popuplayout.removeAllViews();
                        popuplayout.setTag(R.string.content_tag,null);
                    }else {
                        popuplayout.setTag(R.string.content_tag, ViewContentTag.PDFINFO);
                        hideDrawingView(false);
                        bookInfoPopup = handler.showBookTitleInfoPopUp(view, childStoreBook, popuplayout, null, childStoreBook, 0);
                    }
                }
                break;
            case 45:
                // isLearningPath is unboxed here, so it must be set before this tag arrives.
                if(isLearningPath) {
                    onBackPressed();
                }
                break;
        }

    }



    public void initaliZeView() {
        // The drawer is rebuilt only when the slider, the book and its details are all present;
        // otherwise the previous drawer and properties stay in use.
        if(sliderMenuLayout!=null && childStoreBook!=null && bookdetails!=null){
            sliderMenuLayout.removeAllViews();
            drawerViewEle = new DrawerViewRec(this, metrics, sliderMenuLayout);
            // The drawer opens on the last page that was opened in the book.
            drawerViewEle.setData(bookdetails,childStoreBook, bookdetails.getLastOpenedPage());
            properties = new Properties().withContentView(drawerViewEle).withColor(getResources().getColor(R.color.color_white, getTheme())).withGravity(GravityType.GRAVITY_BOTTOM).withActionBar(false).setasDefaultstate(true).isDrawerViewOfEle(true).withDismissEnable(true);
        }

    }


    //start of editor frag listener and paint canvas
    private void setBlur() {
        // The float opacity is truncated toward zero, so 7.9 gives 7.
        canvasView.setPresetBlur(BlurMaskFilter.Blur.SOLID, (int) opacity);
    }


    /**
     * Undo and redo are always disabled together, and then their default look is restored.
     */
    private void setDiableComplete() {
        editor_bootom.undo.setClickable(false);
        editor_bootom.redo.setClickable(false);
        setDefaultStateUndoRedo(editor_bootom);
    }


    /**
     * Undo and redo are always enabled together, and then their default look is restored.
     */
    private void setEnableComplete() {
        editor_bootom.undo.setClickable(true);
        editor_bootom.redo.setClickable(true);
        setDefaultStateUndoRedo(editor_bootom);
    }



    private void getSoftKeyBoard() {

        // The unregistrar is kept so that onDestroy can detach this listener.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int heightDiff) {

                // The notes popup only follows the keyboard while the second popup layout is
                // hidden and a create popup exists.
                if (popuplayout2.getVisibility() == View.GONE && createPopup!=null) {
                    // The space left for the popup is the device height minus the action bar
                    // height, measured at the moment the keyboard event fires.
                    createPopup.setEbeNotespopUp(heightDiff, isOpen, (deviceheight-actionBar.getHeight()));
                    if (!hideSoftKeyBoard) {
                        // Integer arithmetic: a popup margin of 400 gives 300, so a keyboard
                        // height of 250 passes and the popup is raised by 125, half the keyboard
                        // height.
                        if (createPopup.getPopUpMargin() * 3 / 4 > heightDiff) {//keyboard height below three quarters of the popup margin
                            Utils.getScreenHeight(CreateELEBook.this);
                            createPopup.setKeyBoardHeight(heightDiff / 2, isOpen, false);
                        }
                    }
                }

                if(lorrobexApplication.isVideoWeb() && createPopuptextMedia!=null) {
                    createPopuptextMedia.setKeyBoardHeight(heightDiff/2, isOpen,false);
                }
                if (iseditorEnterd && selectedPage!=null && selectedPage.getType()!= null) {
                    if (isOpen) {
                        hideActionbar();
                        if (selectedPage.getType().equalsIgnoreCase("blankPage") ||
                                selectedPage.getType().equalsIgnoreCase("duplicateAsPage") ||
                                selectedPage.getType().equalsIgnoreCase("template") ||
                                selectedPage.getType().equalsIgnoreCase("ocr") ||
                                selectedPage.getType().equalsIgnoreCase("pageFromBook")||
                        (selectedPage.getType().equalsIgnoreCase("duplicateAsImage"))){
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The bottom margin equals the keyboard height, which keeps the
                            // typography bar just above the keyboard.
                            params.setMargins(0, 0, 0, heightDiff);
                            typography.setLayoutParams(params);
                            typography.bringToFront(); // over the left menu, whose column reaches down to the keyboard
                            // In live mode the typography bar stays invisible whatever its tag.
                            if(!lorrobexApplication.isIsinLive()) {
                                if (typography.getTag() == null || !typography.getTag().toString().equals("weborsearch")) {
                                    typography.setVisibility(View.VISIBLE);
                                } else {
                                    typography.setVisibility(View.INVISIBLE);
                                }
                            }
                            else {
                                typography.setVisibility(View.INVISIBLE);
                            }
                            editor_bootom.setVisibilityB(View.GONE);
                            // Clears the left-menu flag on open, so that the next keyboard close
                            // for these page types runs the full typography and popup cleanup
                            // below.
                            LorrobexApplication.getInstance().setFromLeftmenu(false);
                        }
                    } else {
                        showActionbar();
                        if (selectedPage.getType().equalsIgnoreCase("blankPage") ||
                                selectedPage.getType().equalsIgnoreCase("duplicateAsPage") ||
                                selectedPage.getType().equalsIgnoreCase("template") ||
                                selectedPage.getType().equalsIgnoreCase("ocr") ||
                                selectedPage.getType().equalsIgnoreCase("pageFromBook")||
                                (selectedPage.getType().equalsIgnoreCase("duplicateAsImage"))) {
                            typography.setDEfaulst();
                            typography.setVisibility(View.INVISIBLE);
                            if (iseditorEnterd) {
                                editor_bootom.setVisibilityB(View.VISIBLE);
                            } else {
                                editor_bootom.setVisibilityB(View.GONE);
                            }
                        }
                        // Cleanup is skipped while typography is tagged "weborsearch" or the
                        // keyboard was raised from the left menu.
                        if ((typography.getTag()==null || !typography.getTag().toString().equals("weborsearch"))&& !LorrobexApplication.getInstance().isFromLeftmenu()) {
                            if(textstyling!=null){
                                textstyling.remove();
                                textstyling=null;
                            }
                            if(createPopuptextMedia!=null){
                                createPopuptextMedia.remove();
                                createPopuptextMedia=null;
                            }

                            typography.setDefaults();
                            if (popuplayout != null) {
                                popuplayout.setBackgroundColor(Color.TRANSPARENT);

                            }
                            Utils.removeDimStatus(CreateELEBook.this);
                            dismiss();
                            leftmenu.setVisibilityOfView(View.VISIBLE);
                            if (lorrobexApplication.isTypoMediaEnabled()) {
                                hideKeyboard();
                                lorrobexApplication.setTypoMediaEnabled(false);
                            }

                        }

                    }
                }
                // When both are visible, the editor web view gets the scroll commands and the
                // preview does not.
                if(webView_interaction.lorrobex_web_editor.getVisibility()== View.VISIBLE || webView_interaction.lorrobex_web_preview.getVisibility()== View.VISIBLE ) {
                    if (isOpen) {
                        // Both heights are converted with getWebPxs before being passed to the
                        // page scripts as quoted strings.
                        float heightPx = Utils.getWebPxs(deviceheight, heightDiff, CreateELEBook.this);
                        float actionbarHeight = Utils.getWebPxs(deviceheight, editor_bootom.getHeight(), CreateELEBook.this);
                        if(webView_interaction.lorrobex_web_editor.getVisibility()== View.VISIBLE) {
                            webView_interaction.lorrobex_web_editor.addWebViewAction("setTextPropsHeight(\"" + actionbarHeight + "\")");
                            webView_interaction.lorrobex_web_editor.addWebViewAction("manageWebViewScroll(\"" + heightPx + "\")");
                        }else {
                            webView_interaction.lorrobex_web_preview.addWebViewAction("setTextPropsHeight(\"" + actionbarHeight + "\")");
                            webView_interaction.lorrobex_web_preview.addWebViewAction("manageWebViewScroll(\"" + heightPx + "\")");
                        }
                    } else {
                        if(webView_interaction.lorrobex_web_editor.getVisibility()== View.VISIBLE) {
                            // Only the editor has its popup reset on close; the preview only
                            // restores its scroll.
                            webView_interaction.lorrobex_web_editor.addWebViewAction("resetPopup()");
                            webView_interaction.lorrobex_web_editor.addWebViewAction("manageScrollOnKeyboardShrink()");
                        }else{
                            webView_interaction.lorrobex_web_preview.addWebViewAction("manageScrollOnKeyboardShrink()");
                        }
                    }
                }
            }
        });
    }


    //end of canvasview


    private void updatePageJsonContent(final String result) {
        // The content is written only when a page is selected, and it is stored under the current
        // book's id.
        if(selectedPage!=null) couchbaseMain.updatePageContent(result,selectedPage, childStoreBook.getbId());
    }


   @Override
    public void captureImage() {
        captureImageData();
    }


    @Override
    public void VideoFromGallery() {
        VideoFromGalleryData();
    }


    @Override
    public boolean selectAudioFile() {
        // The result of the RECORD_AUDIO permission request is returned to the caller unchanged.
        return askForPermission(Manifest.permission.RECORD_AUDIO,AUDIO);

    }


    @Override
    public void recordVideo() {
        recordVideoFile();
    }


    // Handles a right-menu selection in book edit mode.
    @SuppressLint("Range")
    @Override
    public void rightMenuListerInBookEdit(EditBookRightMenuLayout.RightMenu rightMenu, View view) {
        // Every selection first hides the keyboard and closes both the search bar and the search
        // drawer.
        hideKeyboard();
        actionBar.closeSearchLayout();
        closeSearchDrawer();
        // An empty popup container loses its content tag here. Otherwise the toggle checks below
        // would take it as still showing that content and close it instead of opening.
        if (popuplayout != null && popuplayout.getChildCount() == 0) {
            popuplayout.setTag(R.string.content_tag, null);
        }
        if (popuplayout2 != null && popuplayout2.getChildCount() == 0) {
            popuplayout2.setTag(R.string.content_tag, null);
        }
        // Only the visible web view, either the editor or the preview, has its text selection
        // turned off and its playback stopped before another menu takes over.
        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
            disableTextSelection(webView_interaction.lorrobex_web_editor);
            stopPlaying(webView_interaction.lorrobex_web_editor, "");
        } else {
            disableTextSelection(webView_interaction.lorrobex_web_preview);
            stopPlaying(webView_interaction.lorrobex_web_preview, "");
        }
        alreadydispaled = 0;
        Utils.setLocaleProperty(this);
        // Every selection starts with the typography tag set to "weborsearch". Some branches set
        // it again later.
        typography.setTag("weborsearch");
        // Opening the paint settings always leaves eraser mode. The erase button is deselected
        // with it so the two stay in step.
        if (view.getId() == rightMenuLayout.paint_conf.getId()) {
            mainDrawingView.eraserMode = false;
            rightMenuLayout.erase.setSelected(false);
        }
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
            // The flag is cleared on every selection. The branches that cover the mind map set it
            // again before saving.
            if (mindmapEditoed) {
                mindmapEditoed = false;
            }
        }
        // The drawing icon is refreshed from the page's drawing flag on every selection. A value
        // of 0 disables it.
        if (selectedEnrichmentPage != null && selectedEnrichmentPage.getDrawing() == 0) {
            rightMenuLayout.disableDrawingIcon();
        } else {
            rightMenuLayout.showDrawingIcon();
        }
        switch (rightMenu) {
            case MENU_OPEN:
                if (selectedPage != null && selectedPage.isPage() == 0) {
                    rightMenuLayout.hideDrawingIcon(true);
                } else {
                    rightMenuLayout.hideDrawingIcon(false);
                }
                // The paint controls stay available only for books in the PURCHASES or IMPORTS
                // category.
                if (childStoreBook.getBookCategory() != ShelfTypes.PURCHASES && childStoreBook.getBookCategory() != ShelfTypes.IMPORTS) {
                    rightMenuLayout.paint_parent.setVisibility(View.GONE);
                }
                // The open flag flips on each MENU_OPEN. Focus moving down from the settings
                // button goes to the right arrow after closing and to the left arrow after
                // opening.
                if (open) {
                    open = false;
                    actionBar.settings.setNextFocusDownId(R.id.right_arrow);
                } else {
                    open = true;
                    actionBar.settings.setNextFocusDownId(R.id.left_arrow);
                }
                break;

            case PUBLIC_EXPORT:
                // Every branch that needs sharing is refused while the sharing state is anything
                // other than AVAILABLE, and the user sees a dialog instead.
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    disableDrawing();
                    UserFunctions.isValidateFeatures("ELEPUBEXPLIB", childStoreBook, this, this, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccessable) {
                            if (isAccessable) {
                                showPubicexport(view);
                            }
                            // In this branch the mind map block runs whether or not access was
                            // granted. In SHARE and ADD_LIST_ITEM it runs only after access is
                            // granted.
                            if (mindmapPAge != null) {
                                mindmapEditoed = true;
                                setMindmapState(false);
                                mindmapSave(false);
                            }
                        }
                    });
                    // This runs right after the feature check is started and does not wait for its
                    // callback.
                    typography.setTag("weborsearch");
                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;

            case CALL:
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    if (UserFunctions.checkValidateFeature("CALL", this)) {
                        // The feature check for CALL runs at once. The menu mode changes and the
                        // contacts view opens only when it passes.
                        rightMenuLayout.changeMode((RelativeLayout) view);
                        addBookContacts(view, selectedEnrichmentPage, popuplayout);
                        if (mindmapPAge != null) {
                            mindmapEditoed = true;
                            setMindmapState(false);
                            mindmapSave(false);
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.already_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;

            case MINDMAP:
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    // Only on a TV does choosing the same menu again close the panel already
                    // showing in popuplayout. Elsewhere the panel is rebuilt.
                    if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.MINDMAP && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                        popuplayout.removeAllViews();
                        popuplayout.setTag(R.string.content_tag, null);
                    } else {
                        // The mind map opens in popuplayout with popuplayout2 hidden, and drawing
                        // is turned off before the popup is shown.
                        popuplayout2.setVisibility(View.GONE);
                        popuplayout.setVisibility(View.VISIBLE);
                        popuplayout.setTag(R.string.content_tag, ViewContentTag.MINDMAP);
                        disableDrawing();
                        lorrobexApplication.ismindMapopened = true;
                        mindmapPopup = showMindMapPopup(view, true, popuplayout, this, contentlayout.getTop());
                        // Whenever a mind map page is loaded and another panel takes the screen,
                        // mindmapEditoed is set and the state and save calls run with false. The
                        // same three steps repeat in the other branches.
                        if (mindmapPAge != null) {
                            mindmapEditoed = true;
                            setMindmapState(false);
                            mindmapSave(false);
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            case IMPORTS: // pages picked from a book (ImportPage), as the add popup's Page from book
                addNewPage(view, UserFunctions.getPopUpDetails("pageFromBook", lorrobexApplication.getAllPopups()));
                break;

            case SHARE:
                if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    disableDrawing();
                    typography.setTag("weborsearch");
                    UserFunctions.isValidateFeatures("ELEEXPTCON", childStoreBook, this, this, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccessable) {
                            if (isAccessable) {
                                if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.SHARE && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                                    popuplayout.removeAllViews();
                                    popuplayout.setTag(R.string.content_tag, null);
                                } else {
                                    popuplayout.setVisibility(View.VISIBLE);
                                    popuplayout.setTag(R.string.content_tag, ViewContentTag.SHARE);
                                    // The soft keyboard is set to be hidden in every orientation
                                    // other than landscape.
                                    hideSoftKeyBoard = Utils.getScreenOrientation(CreateELEBook.this) != Configuration.ORIENTATION_LANDSCAPE;
                                    showInternetDialog(popuplayout, view);
                                    if (mindmapPAge != null) {
                                        mindmapEditoed = true;
                                        setMindmapState(false);
                                        mindmapSave(false);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // No dialog is built once the activity is finishing.
                    if (!CreateELEBook.this.isFinishing())
                        UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.label_ok), "", 0, null, true);
                }
                break;

            case ADD_LIST_ITEM:
                UserFunctions.isValidateFeatures("ELECRTTAB", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccessable) {
                        if (isAccessable) {
                            popuplayout.setVisibility(View.VISIBLE);
                            disableDrawing();
                            addPagePopup(view, popuplayout, contentlayout, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String Text, EditText editText) {

                                }

                                @Override
                                public void onClickNegative(EditText editText) {

                                }

                                @Override
                                public void onDismiss() {
                                    // The right menu's mode changes only when the add-page popup
                                    // is dismissed. OK and cancel do nothing here.
                                    rightMenuLayout.changeMode((RelativeLayout) view);
                                }
                            });
                            if (mindmapPAge != null) {
                                mindmapEditoed = true;
                                setMindmapState(false);
                                mindmapSave(false);
                            }
                        }
                    }
                });
                break;


            case PAGE_EDITOR:
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    // On a TV a second selection closes the page editor in popuplayout2 and shows
                    // popuplayout again.
                    if (popuplayout2 != null && popuplayout2.getTag(R.string.content_tag) != null && popuplayout2.getTag(R.string.content_tag) == ViewContentTag.PAGEEDITOR && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                        popuplayout2.removeAllViews();
                        popuplayout2.setTag(R.string.content_tag, null);
                        popuplayout2.setVisibility(View.GONE);
                        popuplayout.setVisibility(View.VISIBLE);

                    } else {
                        popuplayout2.setTag(R.string.content_tag, ViewContentTag.PAGEEDITOR);
                        disableDrawing();
                        secondPopUp = true;
                        typography.setTag("weborsearch");
                        // Phones host the alignment popup in popuplayout and tablets in
                        // popuplayout2. The other container is hidden, so only one is visible at a
                        // time.
                        if (!Utils.isTablet(CreateELEBook.this)) {
                            popuplayout.setVisibility(View.VISIBLE);
                            popuplayout2.setVisibility(View.GONE);
                            add_AlignmentPopup(view, false, true, popuplayout, null, rightMenuLayout, null, subTabsRelLayout, webView_interaction, contentlayout.getTop());
                        } else {
                            popuplayout2.setVisibility(View.VISIBLE);
                            popuplayout.setVisibility(View.GONE);
                            add_AlignmentPopup(view, false, true, popuplayout2, null, rightMenuLayout, null, subTabsRelLayout, webView_interaction, contentlayout.getTop());
                        }
                        if (mindmapPAge != null) {
                            mindmapEditoed = true;
                            setMindmapState(false);
                            mindmapSave(false);
                        }
                    }
                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;


            // open drawpopup
            case DRAW_CONFIG:
                if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.DRAW_CONFIG && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                } else {
                    popuplayout.setTag(R.string.content_tag, ViewContentTag.DRAW_CONFIG);
                    // The paint popup is attached to the preview web view. Unlike most branches,
                    // this one needs no sharing-state check.
                    getPaintView(view, webView_interaction.getPreviewWebView(), popuplayout, true);
                }
                break;



            case NOTE:
                disableDrawing();
                UserFunctions.isValidateFeatures("ELENOTE", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccessable) {
                        if (isAccessable) {
                            if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.NOTE && UserFunctions.isCurrentTv(CreateELEBook.this)) {
                                popuplayout.removeAllViews();
                                popuplayout.setTag(R.string.content_tag, null);
                            } else {
                                popuplayout.setVisibility(View.VISIBLE);
                                popuplayout.setTag(R.string.content_tag, ViewContentTag.NOTE);
                                if (selectedEnrichmentPage != null) {
                                    // This local index shadows the currentPageNumber field, so the
                                    // next call passes both the page's position in the book's
                                    // pages array and the field through
                                    // CreateELEBook.this.currentPageNumber.
                                    int currentPageNumber = bookdetails.getPagesArray().indexOf(selectedEnrichmentPage.getId());
                                    String[] strings = {"frombook"};
                                    addNotesView(view, "ele", strings, NotesView_New.NoteOperations.NOTE_LIST, popuplayout, currentPageNumber, CreateELEBook.this.currentPageNumber, null, selectedEnrichmentPage);
                                }
                            }
                        }
                        // As in PUBLIC_EXPORT, this runs even when the NOTE feature check refuses
                        // access.
                        if (mindmapPAge != null) {
                            mindmapEditoed = true;
                            setMindmapState(false);
                            mindmapSave(false);
                        }
                    }
                });
                break;


            case BOOKMARK:
                disableDrawing();
                if (selectedEnrichmentPage != null) {
                    // The view's selected state decides the result: selected stores bookmark 1,
                    // unselected stores 0.
                    if (view.isSelected()) {
                        if (selectedEnrichmentPage != null) {
                            selectedEnrichmentPage.setBookmarks(1);
                        }
                        Toast.makeText(this, getResources().getString(R.string.bookmarked), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.bremoved), Toast.LENGTH_SHORT).show();
                        if (selectedEnrichmentPage != null) {
                            selectedEnrichmentPage.setBookmarks(0);
                        }
                    }
                    // The drawing value is written back unchanged, or as 0 when it is null, so the
                    // page carries a drawing value before the JSON is updated.
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getDrawing() != null) {
                        selectedEnrichmentPage.setDrawing(selectedEnrichmentPage.getDrawing());
                    } else if (selectedEnrichmentPage != null) {
                        selectedEnrichmentPage.setDrawing(0);
                    }
                    // The page number is passed as text, for example "4".
                    updateJsonContent("BOOKMARK", String.valueOf(currentPageNumber));
                }
                break;

            case PRINT:
                if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                    disableDrawing();
                    UserFunctions.isValidateFeatures("ELEPRINT", childStoreBook, this, this, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccessable) {
                            if (isAccessable) {
                                // The page picked by selectedPage wins; the enrichment page is
                                // used only when no page is selected.
                                NPage npage = selectedPage != null ? selectedPage : selectedEnrichmentPage;
                                if (npage != null && npage.getType() != null) {
                                    int sharability = npage.getIsSharable();
                                    // Printing goes ahead only for a page marked sharable (1) with
                                    // a null or blank page reference. Otherwise, and also when the
                                    // page or its type is null or the feature check fails, the
                                    // same non-shareable dialog is shown.
                                    if (sharability == 1 && (npage.getPageReference() == null || npage.getPageReference().trim().isEmpty())) {
                                        // A page type matching none of these cases prints nothing
                                        // and shows no dialog.
                                        switch (npage.getType()) {
                                            case "template":
                                            case "pageFromBook":
                                            case "blankPage":
                                            case "duplicateAsImage":
                                            case "duplicateAsPage":
                                            case "translate":
                                            case "ocr":
                                                // These page types print from the preview web view,
                                                // and only when it is visible.
                                                if (webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(webView_interaction.lorrobex_web_preview, childStoreBook);
                                                }
                                                break;
                                            case "internet":
                                                // Internet pages print from the interaction web view
                                                // first, then from the search window's web view if
                                                // that one is visible.
                                                if (webView_interaction != null && webView_interaction.webView != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                                } else if (searchWindow.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                                }
                                                break;
                                            case "mindmap":
                                                if (mindMapPlayer != null && mindMapPlayer.getVisibility() == View.VISIBLE) {
                                                    // A mind map prints from a screenshot of the player,
                                                    // and only while the player is visible.
                                                    createPrintMindmap(mindMapPlayer.generateScreenShot(), childStoreBook);
                                                }
                                                break;
                                            case "youtube":
                                                if (youTubePlayerView.getVisibility() == View.VISIBLE) {
                                                    // A visible YouTube player is printed as a bitmap of
                                                    // the view. Otherwise the first visible web view is
                                                    // used.
                                                    Bitmap bitmap = getBitmapFromView(youTubePlayerView);
                                                    createPrintPDf(youTubePlayerView, childStoreBook, bitmap);
                                                } else if (webView_interaction != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(webView_interaction.webView, childStoreBook);
                                                } else if (searchWindow != null && searchWindow.webView != null && searchWindow.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                                }
                                                break;
                                            case "googleDocs":
                                            case "googleMaps":
                                            case "googleCalender":
                                            case "presentation":
                                            case "spreadSheet":
                                            case "qrcodes":
                                            case "Liquid":
                                                if (webView_interaction != null && webView_interaction.webView.getVisibility() == View.VISIBLE) {
                                                    // For these embedded types the print_layoutoption
                                                    // container is captured as a bitmap, not the web
                                                    // view itself.
                                                    Bitmap bitmap1 = getBitmapFromView(print_layoutoption);
                                                    createPrintPDf(print_layoutoption, childStoreBook, bitmap1);
                                                } else if (searchWindow != null && searchWindow.webView.getVisibility() == View.VISIBLE) {
                                                    createPrintForCurrentPage(searchWindow.webView, childStoreBook);
                                                }
                                                break;
                                        }
                                    } else {
                                        UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.app_name), getResources().getString(R.string.page_nonshare), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                                            @Override
                                            public void onClickPositive(String Text, EditText editText) {
                                                // Closing any of the non-shareable dialogs makes the
                                                // print button usable again. OK also re-enables the
                                                // tapped view.
                                                view.setEnabled(true);
                                                view.setClickable(true);
                                                rightMenuLayout.print.setEnabled(true);
                                                rightMenuLayout.print.setClickable(true);
                                            }

                                            @Override
                                            public void onClickNegative(EditText editText) {

                                            }

                                            @Override
                                            public void onDismiss() {
                                                rightMenuLayout.print.setEnabled(true);
                                                rightMenuLayout.print.setClickable(true);
                                            }
                                        }, true);
                                    }
                                } else {
                                    UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.app_name), getResources().getString(R.string.page_nonshare), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                                        @Override
                                        public void onClickPositive(String Text, EditText editText) {
                                            view.setEnabled(true);
                                            view.setClickable(true);
                                            rightMenuLayout.print.setEnabled(true);
                                            rightMenuLayout.print.setClickable(true);
                                        }

                                        @Override
                                        public void onClickNegative(EditText editText) {

                                        }

                                        @Override
                                        public void onDismiss() {
                                            rightMenuLayout.print.setEnabled(true);
                                            rightMenuLayout.print.setClickable(true);
                                        }
                                    }, true);
                                }
                            } else {
                                UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.app_name), getResources().getString(R.string.page_nonshare), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                                    @Override
                                    public void onClickPositive(String Text, EditText editText) {
                                        view.setEnabled(true);
                                        view.setClickable(true);
                                        rightMenuLayout.print.setEnabled(true);
                                        rightMenuLayout.print.setClickable(true);
                                    }

                                    @Override
                                    public void onClickNegative(EditText editText) {

                                    }

                                    @Override
                                    public void onDismiss() {
                                        rightMenuLayout.print.setEnabled(true);
                                        rightMenuLayout.print.setClickable(true);
                                    }
                                }, true);
                            }
                        }
                    });

                } else {
                    UserFunctions.setCustomDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.feature_notavailable_in_call), getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;


            case FULL_SCREEN:
                fullScreen(true);
                break;

            case PAINT_IMG_MODE:
                disableDrawing();
                // Drawing is turned off first, then the icon is set again from the page's drawing
                // flag.
                if (selectedEnrichmentPage != null && selectedEnrichmentPage.getDrawing() == 0) {
                    rightMenuLayout.disableDrawingIcon();
                } else {
                    rightMenuLayout.showDrawingIcon();
                }
                break;


            case DRAW_ERASE:
                if (mainDrawingView != null) {
                    // Eraser mode follows the erase button's selected state, and each press flips
                    // both together.
                    if (!(rightMenuLayout.erase.isSelected())) {
                        mainDrawingView.eraserMode = true;
                        rightMenuLayout.erase.setSelected(true);
                    } else {
                        rightMenuLayout.erase.setSelected(false);
                        mainDrawingView.eraserMode = false;
                    }
                }
                break;

            case PAINT:
                disableDrawing();
                if (mainDrawingView != null) {
                    mainDrawingView.setDrawingMode(LayerDrawing.DrawingMode.ENABLE);
                }
                mainDrawingView.eraserMode = false;
                // The dots button appears only for PURCHASES books.
                if (childStoreBook.getBookCategory() == ShelfTypes.PURCHASES) {
                    rightMenuLayout.dots.setVisibility(View.VISIBLE);
                }
                isDrawingEnabled = true;
                // The flag is read by DOTSVIEW, which hides the dots controls on tablets.
                piainmodeclick = true;
                break;


            case DOTSVIEW:
                disableDrawingforDotsview();
                // While the dots popup shows, phones stretch the right menu to fill the space
                // below the sub tabs at the end edge; otherwise updateRightmenuForMobile restores it.
                if (rightMenuLayout.dots_layout.getVisibility() == View.VISIBLE) {
                    dotsview = true;
                    if (!Utils.isTablet(this)) {
                        RelativeLayout.LayoutParams Rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        Rlp.addRule(RelativeLayout.BELOW, R.id.rl_subtabs);
                        Rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
                        rightMenuLayout.setLayoutParams(Rlp);
                    }
                } else {
                    dotsview = false;
                    updateRightmenuForMobile();
                }
                if (!Utils.isTablet(this)) {
                    rightMenuLayout.showDotsLayout();
                }
                if (Utils.isTablet(CreateELEBook.this)) {
                    // On tablets, the first DOTSVIEW press after PAINT hides the dots button and
                    // its layout once, then clears the flag.
                    if (piainmodeclick) {
                        piainmodeclick = false;
                        rightMenuLayout.dots.setVisibility(View.GONE);
                        rightMenuLayout.dots_layout.setVisibility(View.GONE);
                    }
                }
                break;



            case SAVE_AS_TEMPLATE:
                disableDrawing();
                // With no page selected, the enrichment page is stored in selectedPage. The value
                // stays there after this call.
                if (selectedPage == null) {
                    selectedPage = selectedEnrichmentPage;
                }
                // Template mode is entered only when canSaveasTemp allows the page. The menu is
                // tagged "saveasTemplate" and its buttons are marked selected before the templates
                // are loaded.
                if (canSaveasTemp(selectedPage, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String Text, EditText editText) {
                        // OK on the refusal dialog makes the tapped view visible again.
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onClickNegative(EditText editText) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })) {
                    rightMenuLayout.setTag("saveasTemplate");
                    rightMenuLayout.changeMode((RelativeLayout) view);
                    rightMenuLayout.saveAsTemplate.setSelected(true);
                    rightMenuLayout.save_as_template_img.setSelected(true);
                    rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.tv_btn_bg_rightmenu_rounded_rect_selectmode, getTheme()));
                    getSaveAsTemplate();
                }
                break;


            default:
                break;
        }
    }


    /**
     * On phones only, the right menu becomes a fixed 100dp-wide column below the subtabs, aligned
     * to the end edge, with its dots control deselected and hidden. Tablets keep the layout from
     * the XML.
     */
    private void updateRightmenuForMobile() {
        if (!Utils.isTablet(this)){
            RelativeLayout.LayoutParams editBookRightMenuLayoutParams = new RelativeLayout.LayoutParams(Utils.toPx(100, this), RelativeLayout.LayoutParams.MATCH_PARENT);
            editBookRightMenuLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_subtabs);
            editBookRightMenuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightMenuLayout.setLayoutParams(editBookRightMenuLayoutParams);
            rightMenuLayout.dots.setSelected(false);
            rightMenuLayout.dots_layout.setVisibility(View.GONE);

        }

    }


    /**
     * Runs only when a network is available. The task uses the thread pool executor so it does not
     * wait behind other AsyncTasks on the default serial executor.
     */
    public void showPubicexport(View view){
        if(Utils.isNetworkAvailable(this, true)) {
           // The public export task is given this activity, the clicked view and the popup
           // container.
           new PublicExportPopup(this, view, popuplayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * When offline, it shows a dialog. When online, it refreshes the preview and then opens a
     * share popup that depends on the shelf category. Categories other than creations, purchases
     * and imports do nothing.
     */
    private void showInternetDialog(PopupMainLayout popuplayout, View view) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no default network and is treated as offline.
        Boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            UserFunctions.setCustomDialog(this, getResources().getString(R.string.internet), getResources().getString(R.string.Please_check_your_internet_settings), getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onClickPositive(String Password, EditText IV) {
                    // && binds tighter than ||, so on a TV the popup is cleared whatever its tag
                    // is.
                    if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.SHARE||UserFunctions.isCurrentTv(CreateELEBook.this)) {
                        popuplayout.removeAllViews();
                        popuplayout.setTag(R.string.content_tag, null);
                        rightMenuLayout.changeMode((RelativeLayout) view);
                    }
                }

                @Override
                public void onClickNegative(EditText IV) {

                }
            }, true);
        } else {
            loadPreViewOnpageselect();
            if (bookdetails.getCategoryType()==ShelfTypes.CREATIONS) {
                // Only an isSharable value of exactly 1 opens the share popup; any other value
                // shows the non-shareable dialog.
                if (childStoreBook.getIsSharable() == 1) {
                    shareCreatedBookPopup task = new shareCreatedBookPopup(popuplayout, view);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    UserFunctions.setCustomDialog(CreateELEBook.this, "Non Shareable", getResources().getString(R.string.page_nonedit), "Okay", "no", 0, null, true);
                }
            }
            else if (bookdetails.getCategoryType()==ShelfTypes.PURCHASES||bookdetails.getCategoryType()==ShelfTypes.IMPORTS) {
                share_AlignmentPopup task = new share_AlignmentPopup(view);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    /**
     * Tells the other call members to leave full screen, then reloads the page. A message is
     * published only while in a call on an existing main channel. Any failure building or sending
     * it is printed and swallowed, so reloadPage still runs.
     */
    private void closeFullView(boolean isBeepAndMobilePresentation) {
        JSONObject fullScreenJson;

        if (isBeepAndMobilePresentation && lorrobexApplication.getMainChannel() != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bId", childStoreBook.getbId());
                jsonObject.put("topic", "full_screen");
                // This code and the "full_screen" topic must match the copy in fullScreen; only
                // the boolean in operation_data differs (false here, true there).
                jsonObject.put("operation_code", 16);
                fullScreenJson = new JSONObject();
                fullScreenJson.put("full_screen", false);
                jsonObject.put("operation_data", fullScreenJson);
                jsonObject.put("OpMsg", "CALL");
                String message = jsonObject.toString();
                mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), message,getBaseContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reloadPage();
    }


    /**
     * Enters full screen. In a call it first publishes {"bId":…, "topic":"full_screen",
     * "operation_code":16, "operation_data":{"full_screen":true}, "OpMsg":"CALL"}.
     */
    private void fullScreen(boolean isBeepAndMobilePresentation){
        JSONObject jsonObject;
        if(isBeepAndMobilePresentation && lorrobexApplication.getMainChannel() != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL){
            try {
                jsonObject = new JSONObject();
                jsonObject.put("bId", childStoreBook.getbId());
                jsonObject.put("topic", "full_screen");
                jsonObject.put("operation_code", 16);
                JSONObject fullScreenJson = new JSONObject();
                fullScreenJson.put("full_screen", true);
                jsonObject.put("operation_data", fullScreenJson);
                jsonObject.put("OpMsg", "CALL");
                String message = jsonObject.toString();
                mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), message,getBaseContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drawing is switched off and the editor is left before launching, so the preview web view
        // holds the non-edit page data when the landscape activity opens.
        disableDrawing();
        previewMode();
        rightMenuLayout.changeMode(rightMenuLayout.fullscreen);
        Intent fullScreenPresentation = new Intent(CreateELEBook.this, PreviewActivityLandScape.class);
        fullScreenPresentation.putExtra("childStoreBook", childStoreBook);
        fullScreenPresentation.putExtra("BookData", bookdetails);
        fullScreenPresentation.putExtra("isELE", true);
        fullScreenPresentation.putExtra("bookType", "ele");
        fullScreenPresentation.putExtra("presentation", "fullview");
        fullScreenPresentation.putExtra("currentPageNumber", currentPageNumber);
        // The showing page, whose tabs the presentation's drawer lists (as AlignmentView sends it).
        fullScreenPresentation.putExtra("currentPage", selectedEnrichmentPage);
        // Stops page audio so it does not keep playing behind the full-screen activity.
        webView_interaction.stopAudioData();
        // pageType is sent only when a selected page with a type exists, so the receiving activity
        // must cope with it being absent.
        if (selectedPage != null && selectedPage.getType() != null) {
            fullScreenPresentation.putExtra("pageType", selectedPage.getType());
        }
        // The result returns with request code 171, so the result handler must check for that same
        // value.
        startActivityForResult(fullScreenPresentation, 171);
    }


    /**
     * Leaves edit mode: it pushes the current page data to the preview, re-adds AR objects, clears
     * the unsaved-changes flag and hides the bottom editor menu.
     */
    private void previewMode() {
        iseditorEnterd = false;
        webView_interaction.setPreviewPageData(getPageData(true));
        addArObjects(webView_interaction.getPreviewWebView());
        lorrobexApplication.ediotrhasChanges = false;
        editor_bootom.setVisibilityB(View.GONE);
    }


    /**
     * Same as disableDrawing, and it also clears isDrawingModeEnabled.
     */
    public void disableDrawingforDotsview() {
        disableDrawing();
        if (isDrawingModeEnabled) {
            isDrawingModeEnabled = false;
        }
    }


    public void disableDrawing() {
        if (mainDrawingView != null) {
            mainDrawingView.eraserMode = false;
            rightMenuLayout.erase.setSelected(false);
            mainDrawingView
                    .setDrawingMode(LayerDrawing.DrawingMode.DISABLE);
        }
        mainDrawingView.eraserMode = false;
        if (mainDrawingView.getDrawingMode() == LayerDrawing.DrawingMode.ENABLE) {
            rightMenuLayout.paint_img_mode();
            isDrawingModeEnabled =false;

        }
        isDrawingEnabled = false;
        // The drawing icon is disabled only when an enrichment page is selected and its drawing
        // value is 0. With no enrichment page selected it is shown.
        if (selectedEnrichmentPage != null
                && selectedEnrichmentPage.getDrawing() == 0) {
            rightMenuLayout.disableDrawingIcon();

        } else {
            rightMenuLayout.showDrawingIcon();
        }
    }


    /**
     * True if at least one enrichment page has isSharable == 1. An empty list gives false.
     */
    private boolean getEnrichmentIsShareable(NPage page) {
        for (NPage ePage : page.getEnrichmentPages()) {
            if (ePage.getIsSharable() == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * True if at least one enrichment page has isSharable == 0. A page is counted here only for
     * the exact value 0, and in the method above only for the exact value 1.
     */
    private boolean getEnrichmentNonShareable(NPage page) {
        for (NPage ePage : page.getEnrichmentPages()) {
            if (ePage.getIsSharable() == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Walks the page tree depth-first, visiting each parent before its children, and collects
     * pages that have shareable enrichments or notes. pageNo and nonShareable are fields that this
     * method never resets, so a caller must reset them before starting a new walk.
     */
    private void getChildPages(NPage page, ArrayList<NPage> newPages) {
        if (page != null && page.getChildren() != null) {
            for (int i = 0; i < page.getChildren().size(); i++) {
                if (page.getChildren() != null && page.getChildren().get(i) != null) {
                    NPage currentPage = page.getChildren().get(i);
                    // Every non-null child advances the counter, whether or not it is collected,
                    // so numbers follow the page's position in the whole tree. Example: root
                    // children A (no notes) then B (notes, shareable) give A the number 1 and B
                    // the number 2, and only B is added, labelled "2".
                    pageNo += 1;
                    if ((currentPage != null && page.getEnrichmentPages() != null && currentPage.getEnrichmentPages().size() > 0 && getEnrichmentIsShareable(currentPage) && page.getIsSharable() == 1) || ((currentPage != null && page.getNotes() != null && currentPage.getNotes().size() > 0 && currentPage.getIsSharable() == 1))) {
                        currentPage.setPageNumber(String.valueOf(pageNo));
                        // Once nonShareable is true it stays true for the rest of the walk.
                        if (!nonShareable) {
                            nonShareable = getEnrichmentNonShareable(page);
                        }
                        newPages.add(currentPage);
                    }
                    // Recursion happens even when the current page was not collected, so
                    // descendants of an unlisted page can still be listed. The stack depth equals
                    // the tree depth.
                    getChildPages(currentPage, newPages);
                }
            }
        }
    }


    /**
     * Deep copy made by a Gson round trip. Fields Gson skips, such as transient or static ones,
     * are not carried over, and edits to the copy leave the original untouched.
     */
    private BookDataModel getBookdetails(BookDataModel bookDataModel) {
        String jsonRecentOpenedPages = new GsonBuilder().create().toJson(bookDataModel, BookDataModel.class);
        return new Gson().fromJson(jsonRecentOpenedPages, BookDataModel.class);
    }


    /**
     * Only pages with isEditable == 1 can be saved as a template. An open editor is closed first
     * so the template is built from the preview data.
     */
    private void getSaveAsTemplate() {
        if (selectedPage.getIsEditable() == 1) {
            typography.setVisibility(View.GONE);
            if (selectedPage != null) {
                // turn off editing if it's already on
                if (iseditorEnterd) {
                    leftmenu.setFloatingMenuVisibility(true, false);
                    iseditorEnterd = false;
                    webView_interaction.setPreviewPageData(getPageData(true));
                    addArObjects(webView_interaction.getPreviewWebView());
                    lorrobexApplication.ediotrhasChanges = false;
                    editor_bootom.setVisibilityB(View.GONE);
                }
            }
            // Embedded document, sheet, presentation, map and calendar pages are captured from the
            // main web view with the popup layout. Other page types use the preview web view and
            // no popup.
            if (selectedPage.getType().equals("googleDocs") || selectedPage.getType().equals("spreadSheet")
                    || selectedPage.getType().equals("presentation")
                    || selectedPage.getType().equals("googleMaps") ||
                    selectedPage.getType().equals("googleCalender")) {
                showSaveAsTemplateDialog(webView_interaction.webView, selectedPage, rightMenuLayout, null, popuplayout, new SaveasTemplateCallBack() {
                    @Override
                    public void saveAsTemplate() {
                        rightMenuLayout.saveAsTemplate.setSelected(false);
                        rightMenuLayout.save_as_template_img.setSelected(false);
                        rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg, getTheme()));
                        showActionbar();
                    }
                }, mindmaplayout);
            } else if (selectedPage.getType().equals("mindmap")) {
// When mindmap is missing disable save as template by opening popup
                if (no_mindmap_alert.getVisibility() == View.VISIBLE) {
                    UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.calronia), getResources().getString(R.string.mindmap_is_deleted), getResources().getString(R.string.okay),
                            getResources().getString(R.string.no), 0, null, true);
                } else {
                    showSaveAsTemplateDialog(webView_interaction.webView, selectedPage, rightMenuLayout, null, popuplayout, new SaveasTemplateCallBack() {
                        @Override
                        public void saveAsTemplate() {
                            rightMenuLayout.saveAsTemplate.setSelected(false);
                            rightMenuLayout.save_as_template_img.setSelected(false);
                            rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg, getTheme()));
                            showActionbar();
                        }
                    }, mindmaplayout);
                }
            } else {
                showSaveAsTemplateDialog(webView_interaction.lorrobex_web_preview, selectedPage, rightMenuLayout, null, null, new SaveasTemplateCallBack() {
                    @Override
                    public void saveAsTemplate() {
                        rightMenuLayout.saveAsTemplate.setSelected(false);
                        rightMenuLayout.save_as_template_img.setSelected(false);
                        rightMenuLayout.saveAsTemplate.setBackground(getResources().getDrawable(R.drawable.tv_button_background_rightmenu_bg, getTheme()));
                        showActionbar();
                    }
                }, mindmaplayout);
            }

        } else {
            UserFunctions.setCustomDialog(CreateELEBook.this, "Uneditable", getResources().getString(R.string.page_nonedit), "Okay", "no", 0, null, true);
        }
    }



    /**
     * true shows the editor on the left menu, false hides the left menu.
     */
    @Override
    public void hideEditormenu(boolean satatus) {
        if (satatus) {
            showEditor(leftmenu);
        } else {
            leftmenu.setVisibilityOfView(View.GONE);
        }
    }


    @Override
    public void addPage(View view, NPage parent, NPage cmpTab, QMBTab qmbTabRef, AddChildren.AddChild child, int pos, PopupDetails createNewBook) {
        actionBar.closeSearchLayout();
        closeSearchDrawer();
        // Both the request and the current enrichment page are required. Without them, only the
        // closing steps at the end of the method run.
        if (createNewBook != null && selectedEnrichmentPage != null) {
            parentTab = Utils.getLevel(qmbTabRef);
            this.qmbTabRef = qmbTabRef;
            // Both web views are paused before the new page is built.
            webView_interaction.webView.onPause();
            searchWindow.webView.onPause();
            childEnrichment = cmpTab;
            // "duplicateAsPage" copies the current page. Stored content is loaded only for the
            // listed local page types; any other type is duplicated with null content.
            if (createNewBook.getType().equals("duplicateAsPage")) {
                String content = null;
                if (selectedEnrichmentPage.getType().equals("template") ||
                        selectedEnrichmentPage.getType().equals("blankPage") ||
                        selectedEnrichmentPage.getType().equals("translate") ||
                        selectedEnrichmentPage.getType().equals("pageFromBook") ||
                        selectedEnrichmentPage.getType().equals("ocr") ||
                        selectedEnrichmentPage.getType().equals("duplicateAsImage")) {
                    content = loadHomePageContent(selectedEnrichmentPage);
                }
                generateDulicatePage(parent, childEnrichment, child, createNewBook, pos, content, tabScrollView, subtab_Scroll, qmbTabRef);
            } else {
                // With no current page number, the last opened page is used, and it is first set
                // to "0" when the book has none. For example, a fresh book yields "0", which is
                // passed on as a string.
                if (currentPageNumber == null || currentPageNumber.equals("")) {
                    if (bookdetails.getLastOpenedPage() == null) {
                        bookdetails.setLastOpenedPage("0");
                    }
                    currentPageNumber = bookdetails.getLastOpenedPage();
                }
                // The drawing canvas is cleared only when drawing mode is on and a canvas exists.
                if (isDrawingModeEnabled) {
                    if (canvasView != null) {
                        canvasView.clearView();
                    }
                }
                // Save as template is offered only for blank pages.
                if (createNewBook.getType().equals("blankPage")) {
                    rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
                } else {
                    rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
                }
                if (createNewBook.getType().equals("duplicateAsImage")) {
                    // Duplicating as an image is gated by the "ELEDUBASIMG" feature check. When
                    // access is refused, no tab is created, yet the count refresh and showEditor
                    // steps below still run.
                    UserFunctions.isValidateFeatures("ELEDUBASIMG", childStoreBook, this, CreateELEBook.this, new CheckIsAccessable() {
                        @Override
                        public void isAccess(boolean isAccessable) {
                            if (isAccessable) {
                                rightMenuLayout.hideDrawingForEnrichmentIcon(true);
                                // Inside the anonymous callback the tab is read from the field set
                                // earlier in this method, which holds the same value as the
                                // qmbTabRef parameter.
                                childEnrichment = creatingTabs(CreateELEBook.this, parent, child, pos,
                                        createNewBook, childStoreBook, childEnrichment, String.valueOf(currentPageNumber),
                                        subtab_Scroll, tabScrollView, searchWindow, rightMenuLayout, CreateELEBook.this.qmbTabRef, new DismissGoogleSPD() {
                                            @Override
                                            public void dismmis() {
                                                // The editor is shown again when the dismiss
                                                // callback fires.
                                                showEditor(leftmenu);
                                            }
                                        },popuplayout);

                            }
                        }
                    });
                } else {
                    rightMenuLayout.hideDrawingForEnrichmentIcon(true);
                    childEnrichment = creatingTabs(CreateELEBook.this, parent, child, pos,
                            createNewBook, childStoreBook, childEnrichment, String.valueOf(currentPageNumber),
                            subtab_Scroll, tabScrollView, searchWindow, rightMenuLayout, this.qmbTabRef, new DismissGoogleSPD() {
                                @Override
                                public void dismmis() {
                                    showEditor(leftmenu);
                                }
                            },popuplayout);
                }
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
                if (selectedEnrichmentPage.getNotes() != null) {
                    rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
                }
            }
            // Runs for every request type, including duplicateAsPage, and is skipped when the
            // enrichment list is null.
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            }
            if (selectedEnrichmentPage.getNotes() != null) {
                rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
            }
            // Internet and mind map pages never show the bottom editor bar. This check ignores
            // case, unlike the type checks above.
            if (createNewBook.getType().equalsIgnoreCase("internet") ||
                    createNewBook.getType().equalsIgnoreCase("mindmap")) {
                editor_bootom.setVisibilityB(View.GONE);
            }
            tabScrollView.invalidateTabAdapter();
            showEditor(leftmenu);
            // This comes after showEditor, so it is the last visibility change for these controls
            // in this method.
            if (createNewBook.isService()) {
                leftmenu.setFloatingMenuVisibility(false, false);
                editor_bootom.setVisibilityB(View.GONE);
            }
            dismiss(createPopup);
        }
        // These three steps run on every call, even when no page was created.
        dismisCreateView();
        setDefaultStateUndoRedo(editor_bootom);
        initaliZeView();
    }

    @Override
    public void dialogClosed() {
        // Acts only while sharing is AVAILABLE, and resumes the web view that addPage and
        // pageSelect pause.
        if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
            if (selectedPage != null) {
                rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
            } else {
                rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
            }
            // Web-backed page types never offer save as template. The same list is repeated in
            // pageSelect, and both must stay in step.
            if (selectedPage != null && (selectedPage.getType().equals("internet") ||
                    selectedPage.getType().equals("youtube") ||
                    selectedPage.getType().equals("googleDocs") ||
                    selectedPage.getType().equals("spreadSheet") ||
                    selectedPage.getType().equals("presentation") ||
                    selectedPage.getType().equals("googleCalender") ||
                    selectedPage.getType().equals("googleMaps") ||
                    selectedPage.getType().equals("qrcodes"))) {
                rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
            }
            webView_interaction.webView.onResume();
        }
    }


    /**
     * Tolerates being called before the drawing view is bound.
     */
    public void hideDrawingViewLayer(int visibility) {
        if (mainDrawingView != null)
            mainDrawingView.setVisibility(visibility);
    }


    @Override
    public void pageSelect(QMBTab cmpTab, NPage children, NPage page) {
        // The progress bar animation is stopped only while the bar is visible.
        if (download_book != null && download_book.getVisibility() == View.VISIBLE)
            download_book.setAnimation(false);
        no_mindmap_alert.setVisibility(View.GONE);
        // Leaving a mind map: the old mindmapEditoed value is passed to setTapViewLayoutVisible
        // first. The flag is then reset, and set to true again only when mindmapPAge is non-null.
        // So mindmapSave always runs with the flag true.
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
            if (mindmapPAge != null) {
                mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), true, this);
            }
            if (mindmapEditoed) {
                mindmapEditoed = false;
            }
            if (mindmapPAge != null) {
                mindmapEditoed = true;
                setMindmapState(false);
                mindmapSave(false);
            }
        }
        // Stops playback in whichever web view is showing: the preview when it is visible,
        // otherwise the editor.
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        // Loading about:blank empties the web view so the previous page content does not linger.
        webView_interaction.webView.loadUrl("about:blank");
        dismissMindmap(popuplayout, popuplayout2);
        hideDrawingViewLayer(View.GONE);
        isPageSelected = true;
        selectedPage = page;
        qmbTabRef = cmpTab;
        disableDrawing();
        pageReference.setVisibility(View.GONE);
        if (isDrawingModeEnabled) {
            if (canvasView != null) {
                canvasView.clearView();
            }
        }
        rightMenuLayout.hideDrawingIcon(true);
        if (selectedPage != null) {
            rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
        } else {
            rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
        }
        // Same type list as in dialogClosed, overriding the visibility set just above.
        if (selectedPage != null && (selectedPage.getType().equals("internet") ||
                selectedPage.getType().equals("youtube") ||
                selectedPage.getType().equals("googleDocs") ||
                selectedPage.getType().equals("spreadSheet") ||
                selectedPage.getType().equals("presentation") ||
                selectedPage.getType().equals("googleCalender") ||
                selectedPage.getType().equals("googleMaps") ||
                selectedPage.getType().equals("qrcodes"))) {
            rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
        }
        iseditorEnterd = false;
        editor_bootom.setVisibilityB(View.GONE);
        bgImageView.setVisibility(View.GONE);
        typography.setVisibility(View.GONE);
        searchWindow.setVisibility(View.GONE);
        iseditorEnterd = false;
        lorrobexApplication.setIsinLive(false);
        webView_interaction.webView.onPause();
        searchWindow.webView.onPause();
        filterselectedTabs(selectedPage, true);
        rightMenuLayout.menulayout.setVisibility(View.GONE);
        rightMenuLayout.rightarrow.setVisibility(View.VISIBLE);
        dismiss();
        qmbTabRef.setHighlighted(true);
        childEnrichList = new ArrayList<>();
        // page and cmpTab must be non-null here: both are dereferenced without a check.
        // childEnrichList is rebuilt on every selection and holds at most one list, the page's
        // children, or nothing when it has none.
        if (selectedPage.getChildren() != null && selectedPage.getChildren().size() > 0) {
            ArrayList<NPage> mEnrichments = selectedPage.getChildren();
            childEnrichList.add(mEnrichments);
        }
        // When Utils.getLevel returns true for the selected tab, the sub-tab row is hidden.
        parentTab = Utils.getLevel(qmbTabRef);
        if (parentTab) {
            subTabsRelLayout.setVisibility(View.GONE);
        }
        loadSelectedPages(selectedPage, qmbTabRef, false);
        showEditor(leftmenu);
        // The bottom bar and typography panel are hidden again after showEditor, so a selected
        // page opens without them.
        editor_bootom.setVisibilityB(View.GONE);
        typography.setVisibility(View.GONE);
    }



	/**
	 * Hides every content area, then shows only the one that matches the page type: internet or
	 * YouTube, embedded document types, mind map, liquid, or a page from a book. The editor is
	 * shown at the end for every type.
	 */
	@Override
	public void loadSelectedPages(NPage page, QMBTab qmbTab, boolean isPageSelected) {
		mindmapPAge = null;
		Utils.setLocaleProperty(this);

		page_status.setVisibility(View.GONE);
		pageReference.setVisibility(View.GONE);
		hideDrawingViewLayer(View.GONE);

		bookdetails.setLastOpenedEnrichment(page.getId());
		selectedPage = page;
		no_mindmap_alert.setVisibility(View.GONE);
		searchWindow.setVisibility(View.GONE);
		mindmapnotavailable = false;

        // Pages marked as not sharable set FLAG_SECURE, which blocks screenshots and showing the
        // window on non-secure displays. The window stays the same across page switches, so the
        // flag must be cleared again for every sharable page.
        if (selectedPage!=null && selectedPage.getIsSharable()==0){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

		findViewById(R.id.youtube_player_view).setVisibility(View.GONE);

		// The player view is hidden above, so playback is paused to keep audio from continuing
		// under another page.
		if(youTubePlay!=null){
			youTubePlay.pause();
		}
		hideKeyboard();

		mindmaplayout.setVisibility(View.GONE);
		rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
		typography.setVisibility(View.GONE);

		if (page!=null && page.getType().equals("internet") || page.getType().equals("youtube")) {
			rightMenuLayout.showSaveAsTemplateIcon(false);
			if((page.getDescription()!=null&&(page.getDescription()).url!=null)&&!(page.getDescription()).url.equals("")){
				webView_interaction.setVisibility(View.VISIBLE);
				webView_interaction.webView.onResume();
				mindmaplayout.setVisibility(View.GONE);
				// Blanking the web view first keeps the previous page from showing while the new
				// one loads.
				webView_interaction.webView.loadUrl("about:blank");
				loadSearchPage(page, false, qmbTab);
			}else {
				if (qmbTab!=null) {
					parentTab = Utils.getLevel(qmbTab);
				}
				webView_interaction.setVisibility(View.GONE);
				webView_interaction.webView.setVisibility(View.GONE);
				webView_interaction.setInvisibletoEditor();
				mindmaplayout.setVisibility(View.GONE);
				searchWindow.setVisibility(View.VISIBLE);
				searchWindow.webView.setVisibility(View.VISIBLE);
				searchWindow.webView.loadUrl("about:blank");
				webView_interaction.setVisibility(View.GONE);
				internetSearchTabSelection(page, contentlayout, searchWindow, qmbTab);
            }
			rightMenuLayout.hideDrawingIcon(true);
		} else if (page!=null && page.getType().equals("googleDocs")||page.getType().equals("spreadSheet")||page.getType().equals("presentation")||page.getType().equals("googleCalender")||page.getType().equals("googleMaps")||page.getType().equals("qrcodes")){
			loadSearchPage(page, false, qmbTab);
            bgImageView.setVisibility(View.GONE);
			rightMenuLayout.showSaveAsTemplateIcon(false);
		}else if (page!=null && page.getType().equals("mindmap") || page.getType().equalsIgnoreCase("template") && isTemplateMindMAp(page)) {
			mindMapPlayer = createMindMapPage(page, currentPageNumber + "", popuplayout, "false",null);
			// The mind map is shown only when its stored content parses. Otherwise the "no mind
			// map" alert replaces every content view.
			if (mindMapPlayer!=null && mindMapPlayer.mindMapStage!=null && mindMapPlayer.mindMapStage.parsingSemaNodeJson(couchbaseMain.getMindmapContent(page.getContentDocId()), false)!=null) {
				webView_interaction.setVisibility(View.GONE);
				searchWindow.setVisibility(View.GONE);
				mindmaplayout.setVisibility(View.VISIBLE);
                bgImageView.setVisibility(View.GONE);
				UserFunctions.dismissProgress();
				// The layout holds only the current mind map player. Clearing it first also
				// detaches a player still attached from an earlier load, since addView throws when
				// the child already has a parent.
				if(mindmaplayout.getChildCount()>0){
					mindmaplayout.removeAllViews();
				}
                mindmaplayout.refreshDrawableState();
				mindmaplayout.addView(mindMapPlayer);
			} else {
				leftmenu.setVisibilityOfView(View.GONE);
				mindmapnotavailable = true;
				webView_interaction.setVisibility(View.GONE);
				searchWindow.setVisibility(View.GONE);
				mindmaplayout.setVisibility(View.GONE);
				pageReference.setVisibility(View.GONE);
				no_mindmap_alert.setVisibility(View.VISIBLE);
			}
		} else if (page!=null) {
            boolean isExistingPage = false;
			if (page.getType() != null && page.getType().equals("Liquid")) {
				if ((page!=null && page.isPage() == 1)&&page.isPage() == 1) {
					hideDrawingView(false);
				}
				loadWebViewElesson(page, 0);
			} else if(page != null && page.getType().equals("liquidPage")){
				loadLiquidPageRender(page, 0);
			}else {
				// The purchased-book list is fetched asynchronously, so the checks below see the
				// current, possibly empty, list. On this pass a referenced book can show as not
				// downloaded.
				if (availablebooks.isEmpty()) {
					new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				// For a pageFromBook page, a null reference counts as missing and an empty one
				// counts as existing. Other page types below treat both null and empty as
				// existing.
				if((page != null && page.getType().equals("pageFromBook"))){
					String refferenceID = page.getPageReference();
					if(refferenceID != null) {
						if (refferenceID.equals("")) {
							isExistingPage = true;
						} else {
							if (availablebooks.size() > 0) {
								if (availablebooks.contains(refferenceID)) {
									isExistingPage = true;
									pageReference.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} else {
					String refferenceID = page.getPageReference();

					if (refferenceID == null || refferenceID.equals("")) {
						isExistingPage = true;
					} else {
						if (availablebooks.size() > 0) {
							if (availablebooks.contains(refferenceID)) {
								isExistingPage = true;
								pageReference.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				if(isExistingPage) {
					webView_interaction.setVisibility(View.VISIBLE);
					mindmaplayout.setVisibility(View.GONE);
					hideDrawingView(true);
					pagefrombookloaded = true;
					loadWebPage(page, false, 0, isPageSelected);
				} else {
					pagefrombookloaded = false;
					leftmenu.setFloatingMenuVisibility(false, false);
					webView_interaction.setVisibility(View.GONE);
					page_status.setVisibility(View.VISIBLE);
					pageReference.setVisibility(View.VISIBLE);
					// The download map is keyed by page reference. "downloading" and "processing"
					// show live progress, any other stored state shows "Waiting", and no entry
					// shows the download button.
					if(!lorrobexApplication.map.isEmpty()){
						if(lorrobexApplication.map.get(page.getPageReference()) != null){
							download_book.setVisibility(View.VISIBLE);
							download_btn.setVisibility(View.GONE);
							ContentData cd = lorrobexApplication.map.get(page.getPageReference());
							if(cd.getIsDownloading().equalsIgnoreCase("downloading") || cd.getIsDownloading().equalsIgnoreCase("processing")){
								if(cd.getIsDownloading().equalsIgnoreCase("processing")){
									download_book.setAnimation(true);
									download_status.setText("Processing");
								}else
									download_book.setAnimation(false);
							// The reference is recorded only while a download is running or being
							// processed.
							PreRefIdDownload = page.getPageReference();
							setDownloadFun(download_status, download_book);
							}else {
								setDownloadFun(null, null);
								download_book.setAnimation(false);
								download_status.setText("Waiting");
							}
						}else {
							setDownloadFun(null, null);
							download_btn.setVisibility(View.VISIBLE);
							download_status.setText("Click here to Download");
							download_book.setAnimation(false);
							download_book.setVisibility(View.GONE);
						}
					}else {
						download_btn.setVisibility(View.VISIBLE);
						download_status.setText("Click here to Download");
						download_book.setAnimation(false);
						download_book.setVisibility(View.GONE);
					}
				}
			}
		}
		showEditor(leftmenu);
	}


	public void loadLiquidPageRender(NPage mpage, int position){
		String IDownlaodHtml = null;
		webView_interaction.setInvisibletoEditor();
		webView_interaction.setVisibility(View.VISIBLE);
		webView_interaction.webView.setVisibility(View.VISIBLE);
		webView_interaction.webView.onResume();
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		webView_interaction.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView_interaction.webView.setWebViewClient(new WebViewClient());
		webView_interaction.webView.getSettings().setLoadWithOverviewMode(false);
		webView_interaction.webView.getSettings().setUseWideViewPort(false);
		webView_interaction.webView.setPadding(0,0,0,0);
		webView_interaction.webView.setInitialScale(getScale());

		if(mpage.getDescription()!=null&& !mpage.getDescription().getUrl().isEmpty()) {
			UserFunctions.updateProgress(CreateELEBook.this, getString(R.string.loading), "", false);
			// Descriptions containing "http" load as remote URLs. Any other value is treated as a
			// path relative to the current book folder.
			String loadUrl = mpage.getDescription().getUrl().contains("http") ? mpage.getDescription().getUrl() : "file:///" + currentbookpath + mpage.getDescription().getUrl();
			String path = currentbookpath + mpage.getDescription().getUrl();
			if (!mpage.getDescription().getUrl().equals("")) {
				File file = new File(path);
				// The page file on disk is encrypted, so its HTML is decrypted before it is loaded
				// as data.
				IDownlaodHtml = UserFunctions.decryptFile(file);

				// Stylesheet and scripts put in place of the page's head tag
				String headerHtml = "<link rel=\"stylesheet\" href=\"file:///android_asset/sample.css \"/> \n"
						+ "<script src = \"file:///android_asset/jquery-1.8.3.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/jpntext.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/rangy-core.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/rangy-serializer.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/android.selection.js\" type=\"text/javascript\"></script> \n"
						+ "<script src = \"file:///android_asset/bookViewSelection.js\" type=\"text/javascript\"></script> \n"
						+ "<head lang=\"en\"> \n";
				// Imported books and non-page entries sit two folders deeper, so the relative
				// liquid_static links get two extra "../" levels to reach the same folder.
				if (childStoreBook.getBookCategory() == ShelfTypes.IMPORTS || ((mpage!=null) && (mpage.isPage()==0))) {
					IDownlaodHtml = IDownlaodHtml.replaceAll("../../../liquid_static/", "../../../../../liquid_static/");
				}
				// The injected block ends with the original head tag, so the page keeps its head
				// after the styles and scripts. The block is added only when the page contains
				// exactly this tag.
				IDownlaodHtml = IDownlaodHtml.replace("<head lang=\"en\">", headerHtml);

				String ijstVersion = PreferenceManager.getDefaultSharedPreferences(this).getString(AllConstantVariables.IJSTversion, "");
				if (ijstVersion.contains(".zip")) {
					ijstVersion = ijstVersion.replace(".zip", "");
				}
			}
			setAudioEnable(webView_interaction.webView);

			if (!mpage.getDescription().getUrl().equals("")) {
				if (mpage.getDescription().getUrl().contains("http")) {
					webView_interaction.webView.loadUrl(loadUrl);
				} else {
					// The file URL is passed as the base so relative links in the decrypted HTML
					// resolve against the page's own folder.
					webView_interaction.webView.loadDataWithBaseURL(loadUrl, IDownlaodHtml, "text/html", "utf-8", null);
				}
			}
			// This replaces the plain client set above, so the loading progress opened for a
			// non-empty URL is dismissed once the page finishes.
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
	 * Gives the initial WebView scale as a percentage: display width divided by the popup
	 * handler's screen width, times 100, truncated. For example, 1080 / 1200 gives 90, and equal
	 * widths give 100.
	 */
	private int getScale(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		Double val = new Double(width)/new Double(PopupHandler.getScreenWidth());
		val = val * 100d;
		return val.intValue();
	}


	@Override
	public void hideSubTabLayout() {
        subTabsRelLayout.setVisibility(View.GONE);
	}


	public void hideDrawingView(boolean isHidden) {
		bgImageView.setVisibility(View.GONE);
		rightMenuLayout.hideDrawingIcon(isHidden);
	}


	/**
	 * When the content document does not exist yet, placeholder content is written and null is
	 * returned, so the first call for a new page always yields null. Later calls return the stored
	 * pageData string, or null when it is absent.
	 */
	public String loadHomePageContent(NPage page){
		JSONObject jsonObject = new JSONObject();
		if (couchbaseMain != null && couchbaseMain.getmDatabase()!= null
				&& couchbaseMain.getmDatabase().getDocument(page.getContentDocId())==null) {
			couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(""), page, childStoreBook.getbId());
			return null;
		}
		Document mDocument = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
		if(mDocument!=null && mDocument.toMutable()!=null && mDocument.toMap().get("pageData")!=null){
			return (String) mDocument.toMap().get("pageData");
		}
		return null;
	}


	/**
	 * Selection is turned off in whichever web view is showing, with the editor checked first,
	 * before the child popup opens.
	 */
	@Override
	public void addChildren(QMBTab qmbTab, View view, boolean isCurrenttab, NPage parentEnrichment, NPage childEnrichment, int tabPosition) {
		if(webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE){
			disableTextSelection(webView_interaction.lorrobex_web_editor);
		}else{
			if(webView_interaction.lorrobex_web_preview.getVisibility() == View.VISIBLE){
				disableTextSelection(webView_interaction.lorrobex_web_preview);
			}
		}
		dismiss(createPopup);
		// The tab state is kept only when a page is selected, so these fields may still hold an
		// earlier selection.
		if (selectedPage!=null) {
			addChild(qmbTab, view, parentEnrichment, childEnrichment, tabPosition);
			this.qmbTab = qmbTab;
			this.arrowView = view;
			this.clicked = isCurrenttab;
			this.parentEnrichment = parentEnrichment;
			this.childEnrichments = childEnrichment;
			this.tabPosition = tabPosition;
		}
		// Unsaved editor changes are pushed into the preview, with AR objects re-added, and the
		// change flag is then cleared so this runs once per set of changes.
		if ((selectedPage!=null) && lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
			leftmenu.setFloatingMenuVisibility(true, false);
			editor_bootom.setVisibilityB(View.GONE);
			webView_interaction.setPreviewPageData(getPageData(true));
			addArObjects(webView_interaction.getPreviewWebView());
			lorrobexApplication.ediotrhasChanges = false;
		}
	}


	private void addChild(QMBTab tab,View view, NPage parentEnichment, NPage childEnrichment, int position) {
		RelativeLayout.LayoutParams params;
		dismissMindmap(popuplayout, popuplayout2);
		AddChildren mPopUpView = new AddChildren(CreateELEBook.this, popuplayout, parentEnichment, childEnrichment);
		mPopUpView.passView(view, parentEnichment, childEnrichment, tab, position);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopUpView.setLayoutParams(params);
		GravityType type = GravityType.GRAVITY_BOTTOM;
		// Tablets open the popup below the anchor. Phones open it to the right, or to the left
		// when the anchor is near the right edge.
		if (!Utils.isTablet(this))
		{
			type = GravityType.GRAVITY_RIGHT;
			int[] locations = new int[2];
			view.getLocationOnScreen(locations);
			int x = locations[0];
			int y = locations[1];
			int screenWidth = PopupHandler.getScreenWidth();
			int xpostDiff = screenWidth - x;
			// Open to the left when the anchor is close to the right edge
			if (xpostDiff < (int) (screenWidth/2.1)){
				type  = GravityType.GRAVITY_LEFT;
			}

		}
		// A view can have only one parent, and showPopupView attaches it to the popup layout.
		if (mPopUpView.getParent()!=null){
			((ViewGroup)mPopUpView.getParent()).removeView(mPopUpView);
		}
		Properties prop = new Properties().withContentView(mPopUpView).withColor(getResources().getColor(R.color.color_white,  getTheme())).withGravity(type).withActionBar(false).withDismissEnable(true);
		createPopup = popuplayout.showPopupView(prop, view, mPopUpView);
	}


	@Override
	public void loadSelectedLevel(int position, NPage level) {
		subtab_Scroll.removeTabs();
		loadPreViewOnpageselect();
		// The level list works like a breadcrumb. Choosing level 0 keeps only the root, and the
		// root itself is displayed rather than the passed level.
		if (position==0){
			childList.subList(1, childList.size()).clear();
			displayingChilds(childList.get(position),true, false, true);
		}else{
			if (childList.size()>position){
				// Keeps entries 0 to position. For example, with 5 entries and position 2, entries
				// 3 and 4 are removed and 3 remain.
				childList.subList(position+1, childList.size()).clear();
			}
			displayingChilds(level,true, false, true);
		}
		if(createPopup!=null){
			dismiss(createPopup);
		}
	}



    public void hideMinmapPopup() {
        if (mindmapPlayer != null) {
            mindmapPlayer.clearPopups();
        }
    }


    @Override
    public void CountSelected(QMBTab qmbTab, View view, NPage parentEnrichment, NPage childEnrichmnet) {
        parentTab = Utils.getLevel((View) view.getParent());
        this.qmbTabRef = qmbTab;
        if (parentTab) {
            childList = new ArrayList<>();
            // A top-level page without children is not pushed, so the stack stays empty and back
            // navigation does nothing.
            if (childEnrichmnet.getChildren().size() > 0) {
                childList.add(childEnrichmnet);
            }
            subtab_Scroll.removeTabs();
            displayingChilds(childEnrichmnet, true, false, true);
            subTabsRelLayout.setVisibility(View.VISIBLE);

        } else {
            childList.add(childEnrichmnet);
            subtab_Scroll.removeTabs();
            displayingChilds(childEnrichmnet, true, false, true);
        }


    }



    @Override
    public void moveToLevel(View view) {
        moveToPrevLevel();

    }


    /**
     * With one entry, the stack holds only the top-level page, so the sub-tab strip is hidden and
     * that page reloads as a parent tab. With more entries, the one second from the end is the
     * parent level; for example, size 3 reloads index 1. An empty stack does nothing.
     */
    private void moveToPrevLevel() {
        if (childList.size() == 1) {
            subTabsRelLayout.setVisibility(View.GONE);
            selectedPage = childList.get(childList.size() - 1);
            parentTab = true;
            loadSelectedPages(selectedPage, null, false);

        } else if (childList.size() > 1) {
            NPage lastPage = childList.get(childList.size() - 2);
            loadSelectedLevel(childList.size() - 2, lastPage);
        }
    }


    @Override
    public void swapItems(RecyclerView.ViewHolder holder, NPage enrichmentPage, List<NPage> pageList, int currentPosition, int targetPosition) {

        Utils.getLevel(holder.itemView);

        updateJsonContent("SWAP", currentPageNumber);
    }


    @Override
    public void addHomePage(View qmbTab, NPage enrichmentPage, NPage enrichmentSelectedPage, QMBTab QMBSelectedTab, AddChildren.AddChild AddChild, int selectedPosition) {
        disableDrawing();
        rightMenuLayout.checkDotLayVisibility();
        hideKeyboard();
        if (popuplayout != null) {
            // An empty popup container drops its content tag so it is no longer treated as holding
            // content.
            if (popuplayout.getChildCount() == 0) {
                popuplayout.setTag(R.string.content_tag, null);
            }
        }

        if (popuplayout2 != null) {
            if (popuplayout2.getChildCount() == 0) {
                popuplayout2.setTag(R.string.content_tag, null);
            }
        }

        lorrobexApplication.setIsinLive(false);
        dismissMindmap(popuplayout, popuplayout2);
        switch (AddChild) {


            case HOMETAB:
                selectedPage = null;
                // Going home clears the selected child page and reopens the enrichment page at
                // currentIndex.
                webView_interaction.webView.onPause();
                filterselectedTabs(null, false);
                subTabsRelLayout.setVisibility(View.GONE);
                webView_interaction.setVisibility(View.VISIBLE);
                mindmaplayout.setVisibility(View.GONE);
                selectedEnrichmentPage = enrichmentPage;
                if (selectedEnrichmentPage != null) {
                    tabScrollView.setHomeTabEnrichment(selectedEnrichmentPage);
                    nPageSelected(selectedEnrichmentPage, currentIndex, false, true);
                }
                break;

            case SUBHOMETAB:
                // Level 0 is the home level, so no sub-child is added there.
                if (enrichmentPage.getLevel() != 0) {
                    addsubChild(qmbTab);
                }


                break;

            case ADDPAGE:
                parentTab = Utils.getLevel(qmbTab);
                // Editability is checked before the feature check, so an uneditable page shows the
                // dialog and never makes the access request.
                if (!checkPageIsEditable()) {
                    UserFunctions.setCustomDialog(this, "Uneditable", "This page is not editable. ", "Okay", "no",
                            0, null, true);
                    return;
                }

                // The create popup is built only inside the access callback; when access is denied
                // nothing is shown.
                UserFunctions.isValidateFeatures("ELECRTTAB", childStoreBook, CreateELEBook.this, CreateELEBook.this, new CheckIsAccessable() {

                    @Override
                    public void isAccess(boolean isAccess) {
                        if(isAccess){
                            // Any existing create popup is removed first, so only one is ever
                            // shown.
                            if (createPopup == null) {
                                addCreatePopup(qmbTab, null, AddChildren.AddChild.None, enrichmentPage, enrichmentSelectedPage, QMBSelectedTab, selectedPosition);
                            } else {
                                createPopup.remove();
                                createPopup = null;
                                addCreatePopup(qmbTab, null, AddChildren.AddChild.None, enrichmentPage, enrichmentSelectedPage, QMBSelectedTab, selectedPosition);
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
     * The preview is refreshed from the editor data and the unsaved-changes flag is cleared only
     * when a child page is selected and the editor was entered.
     */
    public void loadPreViewOnpageselect() {
        showActionbar();
        typography.setVisibility(View.GONE);
        if (selectedPage != null && iseditorEnterd) {
            leftmenu.setFloatingMenuVisibility(true,false);
            iseditorEnterd = false;
            webView_interaction.setPreviewPageData(getPageData(true));
            addArObjects(webView_interaction.getPreviewWebView());
            lorrobexApplication.ediotrhasChanges = false;
            editor_bootom.setVisibilityB(View.GONE);
        }
    }


    /**
     * Url popups and the mind map layouts are dismissed only for an explicit save; the edited flag
     * is cleared after any save.
     */
    public void mindmapSave(boolean isSaveButtonkCLick) {
        if (mindMapPlayer != null) {
            if (isSaveButtonkCLick) {
                mindMapPlayer.dismissUrlPopups();
            }
            if (mindmapPAge != null) {
                mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), isSaveButtonkCLick, this);
            }
            if (mindmapEditoed) {
                mindmapEditoed = false;
            }

        }
        if (isSaveButtonkCLick) {
            dismissMindmap(popuplayout, popuplayout2);
        }
    }


    @Override
    public void nPageSelected(NPage page, int currentIndex, boolean isFromThumNail, boolean isFlipGesture) {

        // Pages whose isSharable is 0 get FLAG_SECURE, which keeps the window out of screenshots
        // and non-secure displays. Every other page, and a null page, clears the flag, so it never
        // carries over from the previous page.
        if (page != null && page.getIsSharable() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Start time of the visit to this page.
        pageStartTime = System.currentTimeMillis();
        // A page change that follows a mind map node selection skips the save once and clears the
        // flag. Otherwise, pending mind map work is saved and the layouts are dismissed before the
        // page view is rebuilt.
        if (!node_selected) {
            mindmapSave(true);
            hideMinmapPopup();
            dismissMindmap(popuplayout, popuplayout2);
            if (mindmapPAge != null) {
                mindmapEditoed = true;
                setMindmapState(false);
            }
        } else {
            node_selected = false;
        }
        no_mindmap_alert.setVisibility(View.GONE);
        // Media in the search window, the YouTube player and whichever web view is visible is
        // stopped so playback does not continue on the new page.
        searchWindow.webView.onPause();
        if (youTubePlay != null) {
            youTubePlay.pause();
        }
        disableDrawing();
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        rightMenuLayout.exitFromPaintMode();
        rightMenuLayout.changeModeForBookMark();
        if (download_book != null) {
            if (download_book.getVisibility() == View.VISIBLE) {
                download_book.setAnimation(false);
            }
        }
        isPageSelected = false;
        searchWindow.setVisibility(View.GONE);
        mindmaplayout.setVisibility(View.GONE);
        mindmaplayout.removeAllViews();
        pageReference.setVisibility(View.GONE);
        if (page != null)
            bookdetails.setLastOpenedPage(page.getId());
        webView_interaction.webView.onPause();
        typography.setVisibility(View.GONE);
        lorrobexApplication.setIsinLive(false);
        findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
        // Purchased and imported books never offer save as template. Other books offer it only
        // while no file named after the page id with an html extension exists under the base
        // directory, user name and book id.
        if (childStoreBook.getBookCategory() == ShelfTypes.PURCHASES || childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) {
            rightMenuLayout.showSaveAsTemplateIcon(false);
            rightMenuLayout.hideDrawingIcon(false);
            rightMenuLayout.showPaintRootLayout(true);
        } else {
            String strPages = AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getCBUserName() + "/" + childStoreBook.getbId() + "/" + page.getId() + ".html";
            File f = new File(strPages);
            if (f.exists()) {
                rightMenuLayout.showSaveAsTemplateIcon(false);
            } else {
                rightMenuLayout.showSaveAsTemplateIcon(true);
            }
            rightMenuLayout.hideDrawingForEnrichmentIcon(true);
            rightMenuLayout.hideDrawingIcon(true);
        }

        if (page != null) {
            if ((page != null && page.isPage() == 1) && childStoreBook.getBookCategory() == ShelfTypes.PURCHASES || childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) {
                hideDrawingView(false);
            }
            selectedEnrichmentPage = page;
            if (selectedEnrichmentPage.getEnrichmentPages() != null) {
                mainDrawingView.setCurrentPage(selectedEnrichmentPage, childStoreBook);
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            } else {
                rightMenuLayout.setEnrichmentCount(0);
            }
            if (selectedEnrichmentPage.getNotes() != null) {
                rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
            }
            if (selectedEnrichmentPage.getBookmarks() != null) {
                if (selectedEnrichmentPage.getBookmarks() == 0) {
                    rightMenuLayout.disableBookMarkIcon();
                } else {
                    rightMenuLayout.showBookMarkIcon();
                }
            } else {
                rightMenuLayout.disableBookMarkIcon();
            }
            // Existing annotation data marks the page as drawn, so the drawing icon is shown.
            if (selectedEnrichmentPage.getannotationsData() != null && selectedEnrichmentPage.getannotationsData().size() > 0) {
                selectedEnrichmentPage.setDrawing(1);
            }
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getDrawing() == 0) {
                rightMenuLayout.disableDrawingIcon();
            } else {
                rightMenuLayout.showDrawingIcon();
            }
            currentPageNumber = selectedEnrichmentPage.getId();
            selectedPage = null;
            // An empty list replaces null so enrichment pages can be added later without a null
            // check.
            if (selectedEnrichmentPage.getEnrichmentPages() == null) {
                selectedEnrichmentPage.setEnrichmentPages(new ArrayList<NPage>());
            }
            tabScrollView.setHomeTabSelected();
            this.currentIndex = currentIndex;
            subTabsRelLayout.setVisibility(View.GONE);
            parentTab = true;
            loadPageContent(page, tabScrollView, subtab_Scroll, subTabsRelLayout);
            setPageSelection(page, currentIndex, true);
            // The last page is stored on the book record, and also on the store book when the book
            // has pages and a last opened page.
            couchbaseMain.updateEBEBookDataLastCurrentPage(bookdetails.getid(), bookdetails.getPagesMap(), bookdetails, currentPageNumber);
            if (bookdetails != null && bookdetails.getPagesArray() != null && bookdetails.getLastOpenedPage() != null) {
                couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(), selectedEnrichmentPage.getId(), childStoreBook.getPageCount());
            }

            childStoreBook.setLastOpened(selectedEnrichmentPage.getId());
            showEditor(leftmenu);
            // Only a flip gesture publishes the new page, and only when the sharing state is
            // anything but AVAILABLE and a main channel exists.
            if (isFlipGesture) {
                if (lorrobexApplication.getUserCurrentSharingState() != UserCurrentSharingState.AVAILABLE && lorrobexApplication.getMainChannel() != null) {
                    if (!onPagechangedatFirstTime) {
                        String pageNumber = currentPageNumber;


                        try {

                            JSONObject obj = new JSONObject();
                            obj.put("operation_code", 2);
                            obj.put("owner", lorrobexApplication.getCBUserName());

                            JSONObject dataObj = new JSONObject();
                            dataObj.put("bookType", 1);
                            dataObj.put("pageNumber", pageNumber);
                            dataObj.put("bId", childStoreBook.getbId());

                            obj.put("operation_data", dataObj);
                            obj.put("topic", "page_flip");
                            obj.put("OpMsg", "CALL");


                            mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), obj.toString(), this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }

            // Cleared after every non-null page, so at most the first flip after the flag was set
            // goes unpublished.
            onPagechangedatFirstTime = false;


        }
        // Page events are keyed by page number, not page id. A matching event is updated;
        // otherwise a new one replaces the pageEvent field before it is logged.
        PageEvent pageevent = new PageEvent();
        pageevent.setPageId(selectedEnrichmentPage.getPageNumber());
        if (isPageExists(pageevent)) {
            updateBookEventLog(false, pageevent);
        } else {
            pageEvent = new PageEvent();
            pageEvent.setPageId(selectedEnrichmentPage.getPageNumber());
            updateBookEventLog(false, pageEvent);
        }
    }


    /**
     * Routes the page by type when pageType is true. "Liquid" and "liquidPage" are matched
     * ignoring case, and the web-type names are matched exactly. When pageType is false, it enters
     * the editor with the current page data instead.
     */
    private void setPageSelection(NPage page, int itemViewType, boolean pageType) {
        page_status.setVisibility(View.GONE);
        pageReference.setVisibility(View.GONE);
        bookdetails.setLastOpenedEnrichment(page.getId());
        editor_bootom.setVisibility(View.GONE);

        if (pageType) {
            if (page.getType() != null && page.getType().equalsIgnoreCase("Liquid")) {
                loadWebViewElesson(page, itemViewType);
            } else if (page.getType() != null && page.getType().equalsIgnoreCase("liquidPage")) {
                loadLiquidPageRender(page, itemViewType);
            } else if (page.getType() != null && (page.getType().equals("internet") || page.getType().equals("youtube")
                    || page.getType().equals("googleDocs") || page.getType().equals("spreadSheet")
                    || page.getType().equals("presentation") || page.getType().equals("mindmap") ||
                    page.getType().equals("googleCalender") || page.getType().equals("googleMaps")
                    || page.getType().equals("qrcodes"))) {
                loadSelectedPages(page, null, false);
            } else if(page.getType().equalsIgnoreCase("template") && isTemplateMindMAp(page)){
                loadSelectedPages(page, null, false);
            }
            else {

                // The purchased-books fetch runs in the background, so the reference check below
                // uses availablebooks as it is now. On the first call that list is still empty, so
                // any non-empty reference is treated as unavailable.
                if(availablebooks.isEmpty()){
                    new getAvaliablePurchasedBooks(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                pageReference.setVisibility(View.GONE);
                boolean isrefrenced = false;
                // A null page reference is the only case where the two branches differ: a
                // "pageFromBook" page is then treated as unavailable and shows the download panel,
                // while any other type loads directly. An empty reference loads in both branches.
                if (page.getType().equals("pageFromBook")) {
                    //check the purchased book availablity!
                    String refno = null;
                    refno = page.getPageReference();

                    if (refno != null) {

                        if (refno.equals(""))
                            isrefrenced = true;
                        else if (availablebooks.size() > 0 && availablebooks.contains(refno)) {
                            isrefrenced = true;
                            pageReference.setVisibility(View.VISIBLE);
                        } else
                            isrefrenced = false;

                    } else
                        isrefrenced = false;

                } else {

                    String refno = null;
                    refno = page.getPageReference();

                    if (refno != null) {
                        if (refno.equals(""))
                            isrefrenced = true;
                        else if (availablebooks.size() > 0 && availablebooks.contains(refno)) {
                            isrefrenced = true;
                            pageReference.setVisibility(View.VISIBLE);
                        } else
                            isrefrenced = false;

                    } else
                        isrefrenced = true;
                }
                // A loadable page shows a cancelable progress indicator and marks
                // pagefrombookloaded before loading.
                if (isrefrenced) {
                    UserFunctions.updateProgress(this,"","",true);
                    UserFunctions.setClickCancelAble();
                    pagefrombookloaded=true;
                    loadWebPage(page, false, itemViewType, false);
                } else {
                    // An unavailable page hides the web view and floating menu and shows the
                    // page-status panel instead.
                    pagefrombookloaded=false;
                    leftmenu.setFloatingMenuVisibility(false, false);
                    webView_interaction.setVisibility(View.GONE);
                    page_status.setVisibility(View.VISIBLE);
                    pageReference.setVisibility(View.VISIBLE);
                    // Download state comes from lorrobexApplication.map, keyed by the page reference.
                    // A "downloading" or "processing" entry shows the progress bar and tracks this
                    // reference. Any other entry shows "Waiting". No entry, or an empty map,
                    // offers the download button.
                    if(!lorrobexApplication.map.isEmpty()) {
                        if (lorrobexApplication.map.get(page.getPageReference()) != null) {
                            download_book.setVisibility(View.VISIBLE);
                            download_btn.setVisibility(View.GONE);
                            ContentData data = lorrobexApplication.map.get(page.getPageReference());
                            if (data.getIsDownloading().equalsIgnoreCase("downloading") || data.getIsDownloading().equalsIgnoreCase("processing")) {
                                if(data.getIsDownloading().equalsIgnoreCase("processing")){
                                    download_book.setAnimation(true);
                                    download_status.setText("Processing");
                                }
                                else
                                    download_book.setAnimation(false);
                                // PreRefIdDownload records which reference setDownloadFun is
                                // reporting progress for.
                                PreRefIdDownload = page.getPageReference();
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
                    }else {
                        download_btn.setVisibility(View.VISIBLE);
                        download_status.setText("Click here to Download");
                        download_book.setAnimation(false);
                        download_book.setVisibility(View.GONE);
                    }
                }
                if (page.getType() != null) {
                    page.getType().equalsIgnoreCase("template");
                }
            }
            // iseditorEnterd is false whenever a page is viewed and true only after entering the
            // editor branch below.
            iseditorEnterd = false;
        } else {
            iseditorEnterd = true;
            path = AllConstantVariables.TARGET_EDITOR;
            JSONObject obj = getPageData(false);
            webView_interaction.setEditorData(obj, false);

        }

    }


    @Override
    public void addNewPage(View v, PopupDetails popupInputText) {
        leftmenu.setTag("ele");
        if (popupInputText.getType().equals("blankPage")) {
            String fileName = AllConstantVariables.TEMPLATES+"/" + childStoreBook.getTemplateId() +"/page_P.png";
            String uuid = Utils.getTimeStamp();

            NPage nPage = new NPage();
            nPage.setPageOwner(lorrobexApplication.getUserID());
            nPage.setType(popupInputText.getType());
            nPage.setTitle(popupInputText.getText());
            addPage(nPage, true);
            updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
            nPageSelected(nPage, 0, false, true);
            rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
            // The new page is selected by the last index of the pages array.
            nPageSelected(nPage, (bookdetails.getPagesArray().size() - 1), false, true);
        } else if (popupInputText.getType().equals("internet") || popupInputText.getType().equals("youtube")) {
            // Internet and YouTube pages are only created when a network is available. Their url
            // and key start null, and only the search base URL differs.
            if (Utils.isNetworkAvailable(this, true)) {
                String uuid = Utils.getTimeStamp();
                NPage nPage = new NPage();
                nPage.setPageOwner(lorrobexApplication.getUserID());
                nPage.setType(popupInputText.getType());
                nPage.setTitle(popupInputText.getText());
                Description description = new Description();
                if (popupInputText.getType().equals("youtube")) {
                    description.url = null;
                    description.key = null;
                    description.setBaseUrl("http://m.youtube.app.calronia.manahij/#/results?q=");
                } else {
                   description.url = null;
                    description.key = null;
                    description.setBaseUrl("http://www.google.app.calronia.manahij/search?q=");
                }
                nPage.setDescription(description);
                addPage(nPage, true);
                updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
                this.selectedPage = nPage;
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getSize(point);
                nPageSelected(nPage, (bookdetails.getPagesArray().size() - 1), false, true);
            }
        } else if (popupInputText.getType().equals("template")) {
            showSavedTemplatesList(couchbaseMain.searchAllDocument("pageTemplate"), null, null, null, 0, popupInputText, parentTab, tabScrollView,subtab_Scroll, currentPageNumber, true,rightMenuLayout,qmbTabRef);
        } else if (popupInputText.getType().equals("googleDocs") || popupInputText.getType().equals("spreadSheet") || popupInputText.getType().equals("presentation")) {
            if (Utils.isNetworkAvailable(this, true)) {
                // When an enrichment page is selected, its id replaces currentPageNumber for the
                // Google document popup.
                if(selectedEnrichmentPage != null) {
                    currentPageNumber = selectedEnrichmentPage.getId();
                }
                showGooglePopup(popupInputText, null, 0, null, tabScrollView,subtab_Scroll, currentPageNumber, true, new DismissGoogleSPD() {
                    @Override
                    public void dismmis() {
                        // Closing the Google popup returns to the editor.
                        showEditor(leftmenu);
                    }
                });
            }
        } else if (popupInputText.getType().equals("mindmap")) {
            showMindmapPopupAsPage(popupInputText);
        } else if (popupInputText.getType().equals("googleCalender") || popupInputText.getType().equals("googleMaps")) {
            if (Utils.isNetworkAvailable(this, true)) {
                NPage nPage = new NPage();
                nPage.setPageOwner(lorrobexApplication.getUserID());
                nPage.setType(popupInputText.getType());
                nPage.setTitle(popupInputText.getText());
                Description description = new Description();
                description.key = null;
                if (popupInputText.getType().equals("googleCalender")) {
                    description.url = "https://www.google.app.calronia.manahij/calendar";
                } else {
                    description.url = "https://www.google.app.calronia.manahij/maps";
                }
                nPage.setDescription(description);
                addPage(nPage, true);
                updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
                // Calendar and map pages keep a fixed url and a null key, and are selected at
                // index pageCount - 2, as in template and mind-map page creation.
                nPageSelected(nPage, (pageCount - 2), false, true);
            }
        } else {
            // Any type not matched above opens the import dialog for pages from a book.
            importDialog = new ImportPage(this, childStoreBook)
                    .showBookDialog(null, popupInputText, null, 0, null, false, false, tabScrollView, subtab_Scroll, currentPageNumber,rightMenuLayout,popuplayout,qmbTabRef);
        }
        initaliZeView();
    }



    @Override
    public void addTemplateToTab(ArrayList<SaveAdTemplate> templatesList, boolean isAddApage, QMBTab qmbTab) {
        for(int i=0; i<templatesList.size(); i++) {
            SaveAdTemplate template = templatesList.get(i);
            Description description = new Description();
            // This description is only used in the tab branch; template pages carry the cover page
            // as their thumbnail instead.
            description.key = "Page from Book";
            description.url = template.getCoverPage();
            String contentId = template.getContentDocId();
            if(isAddApage) {
                String uuid = Utils.getTimeStamp();
                NPage nPage = new NPage();
                nPage.setPageOwner(lorrobexApplication.getUserID());
                nPage.setThumbPath(template.getCoverPage());
                nPage.setTitle("Template");
                nPage.setType("template");
                addPage(nPage, true);
                copyTemplateContent(contentId, nPage.getContentDocId());
                initaliZeView();
                // Saving passes the first entry of the pages array, so that array must not be
                // empty here.
                couchbaseMain.updateEBEBookdata(bookdetails.getid(), bookdetails.getPagesMap(),bookdetails, bookdetails.getPagesArray().get(0));
                if(i==templatesList.size()-1) {
                    nPageSelected(nPage, (pageCount - 2), false, true);
                } else {
                    nPageSelected(nPage, (pageCount - 2), true, true);
                }
            } else {
                if(i==templatesList.size()-1) {
                    addingTemplateAsTab(template, contentId, description, false, qmbTab);
                } else {
                    addingTemplateAsTab(template, contentId, description, true,qmbTab);
                }
            }
        }
    }



    @Override
    public void addingPageFromPopup(ArrayList<PageNumbers> checkedItemsList, PopupDetails type, QMBTab qmbTabs) {
        // The selected pages are added on a background task, and initaliZeView runs without
        // waiting for it.
        new updatingSelectedpages(checkedItemsList, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        initaliZeView();
    }


    @Override
    public void getchildView() {
        // Uses the tab, arrow view, enrichments and position stored in the fields, so those must
        // be set before this callback fires.
        dismiss();
        addChild(qmbTab, arrowView, parentEnrichment, childEnrichments, tabPosition);
    }


    @Override
    public void onClickPopupView(PopUpView createPopup, View v) {
        dotsview = false;
        updateRightmenuForMobile();
        if (typography.getVisibility() == View.GONE) {
            lorrobexApplication.ismindMapopened = false;
            if(createPopup!=null) {
                if(createPopup.getProperty()!=null) {
                    if (createPopup.getProperty().isDrawerViewOfEle()) {
                        initaliZeView();
                    }
                }
            }

            if(createPopup!=null) {
                if(createPopup.getProperty()!=null) {
                    if (createPopup.getProperty().isbookMindmap()) {

                        // For CREATIONS books, closing the book mind map reselects the current
                        // enrichment page at index 0.
                        if (childStoreBook.getBookCategory() == ShelfTypes.CREATIONS) {
                            int currentIndex = 0;
                            nPageSelected(selectedEnrichmentPage, currentIndex, false, true);
                        }
                        initaliZeView();
                    }
                }
            }

            removePopupViewsForTV();

            if (popuplayout != null || popuplayout2 != null) {
                popuplayout.removeAllViews();
                popuplayout.setTag(R.string.content_tag, null);
                popuplayout2.removeAllViews();
                popuplayout2.setTag(R.string.content_tag, null);
            }
            // The second popup flag and typography tag are cleared before the mind map is
            // dismissed.
            if (secondPopUp == true) {
                secondPopUp = false;
                typography.setTag("");
                dismissMindmap(popuplayout, popuplayout2);
            }
        }
    }


    @Override
    public void onEnrichmentAsPresentation(NPage initialiseEnrichment, PopupMainLayout mainLayout) {
        UserFunctions.isValidateFeatures("ELESAVTABSASLESSON", childStoreBook, this, this, new CheckIsAccessable() {
            @Override
            public void isAccess(boolean accees) {
                if (accees) {
                    loadEleDialog(initialiseEnrichment, CreateELEBook.this, new onCustomDismissListener() {
                        @Override
                        public void onClickPositive(String msg,EditText etmapName) {
                            if (popuplayout2!=null){
                                popuplayout2.removeAllViews();
                                popuplayout2.setBackgroundColor(Color.TRANSPARENT);
                                popuplayout2.setTag(R.string.content_tag, null);
                                popuplayout2.setVisibility(View.GONE);
                                popuplayout.setVisibility(View.VISIBLE);
                                Utils.removeDimStatus(CreateELEBook.this);
                                rightMenuLayout.changeMode(rightMenuLayout.pageeditor);
                            }
                        }
                        @Override
                        public void onClickNegative(EditText etmapName) {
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
        // Clearing the reference makes a repeated dismiss a no-op.
        if (createPopup != null) {
            createPopup.remove();
            createPopup = null;
        }
    }


    @Override
    public void createTab(Description description, AddChildren.AddChild addChild, int position, NPage parentPage, PopupDetails popupDetails, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String pageNumber, boolean asPage) {
        NPage nPage = null;
        if (asPage) {
            String uuid = Utils.getTimeStamp();
            nPage = new NPage();
            nPage.setPageOwner(lorrobexApplication.getUserID());
            nPage.setType(popupDetails.getType());
            nPage.setTitle(popupDetails.getText());
            nPage.setDescription(description);
            NPage nPage1 = addPage(nPage, true);
            updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
            nPageSelected(nPage1, (pageCount - 2), false, true);
            initaliZeView();
        } else {
            nPage = createTabServices(description, addChild, position, parentPage, popupDetails, tabScrollView, subTabScrollView, pageNumber, false,qmbTabRef);
        }
        if (nPage != null) {
            loadSelectedPages(nPage, null, false);
        }
    }


    @Override
    public void updatingTabDetails(Description description, AddChildren.AddChild addChild, int position, NPage parentPage, PopupDetails popupDetails, NPage page, int isPage, String domain, boolean isFolder,QMBTab qmbTab) {
        if(qmbTab!=null) {
            // With no tab given, the change is treated as a parent-level tab.
            parentTab = Utils.getLevel(qmbTab);
        }else{
            parentTab=true;
        }

        if (isPage == 1) {
            NPage nPage;
            Bitmap bit = Utils.getBitmapFromView(webView_interaction.getEditorWebView(), CreateELEBook.this, false);
            String uuid = CouchbaseMain.getTimeStamp();
            // If the editor web view cannot be captured as a bitmap, no thumbnail is saved and no
            // page is added.
            if (bit != null) {

                // This local path shadows the field, so the field value set for the editor target
                // is left unchanged.
                String path = Utils.saveImageToSdcard(bit, AllConstantVariables.SAVE_AS_TEMPLATES, uuid);
                page.setThumbPath(AllConstantVariables.APPLICATION_MEDIA + path);
                // The thumbnail path is stored on the edited page, and the page is put back into
                // the pages map before the book is saved.
                bookdetails.getPagesMap().put(page.getId(), page);
                uuid = Utils.getTimeStamp();
                nPage = new NPage();
                nPage.setPageOwner(lorrobexApplication.getUserID());
                nPage.setType(popupDetails.getType());
                nPage.setDescription(description);
                addPage(nPage, true);
                updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
                if (nPage.getType().equals("internet")) {
                    // Only internet pages confirm the addition with a dialog.
                    UserFunctions.setCustomDialog(CreateELEBook.this, getResources().getString(R.string.page_added), null, getResources().getString(R.string.ok), "no", 0, null, true);
                }
            }
        } else {
            if (addChild != null && addChild == AddChildren.AddChild.AddChildren) {
                              // A child sits one level below its parent, e.g. parent level 0 gives
                              // child level 1. The parent's last existing child then takes the new
                              // description.
                              page.setLevel(parentPage.getLevel() + 1);
                ArrayList<NPage> enrichmentPages = parentPage.getChildren();
                if (enrichmentPages.size() > 0) {
                    enrichmentPages.get(enrichmentPages.size() - 1).setDescription(page.getDescription());
                }
            } else if((parentTab==true&&addChild==null) || (parentTab==true&&addChild!=null))
            {
                page.setLevel(parentPage.getLevel());
            }
            else {
                              page.setLevel(parentPage.getLevel());
                updateSubTabbContent(addChild, position, popupDetails, page, page.getDescription(), String.valueOf(currentPageNumber), subtab_Scroll);
            }
            // Any exception from saving is discarded, so createSearchTab still runs.
            try {
                updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
            } catch (Exception e) {
            }
            createSearchTab(description, addChild, position, parentPage, popupDetails, tabScrollView, subtab_Scroll, currentPageNumber, false, domain, isFolder,qmbTab);
        }
        initaliZeView();

        // Enrichment and note counts on the right menu are refreshed only when an enrichment page
        // is selected and the lists exist.
        if(selectedEnrichmentPage!=null) {
            if (selectedEnrichmentPage.getEnrichmentPages() != null) {
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            }
        }
        if (selectedEnrichmentPage != null && selectedEnrichmentPage.getNotes() != null) {
            rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
        }
        initaliZeView();
    }


    /**
     * Popups, the keyboard, the mind map and the typography panel are cleared first, so the action
     * never opens over stale UI.
     */
    @Override
    public void childrenListener(final View anchorView, View parentView, final AddChildren.AddChild addChild, NPage selectedPage, final NPage selectedTab, final QMBTab selectedQmb, final int selectedTabIndex) {
        dismiss(createPopup);
        hideKeyboard();
        dismissMindmap(popuplayout, popuplayout2);
        typography.setVisibility(View.GONE);
        switch (addChild) {
            case AddSiblingLeft:
                addCreatePopup(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
                break;
            case AddChildren:
                // The popup opens only if the asynchronous feature check reports access. When
                // access is denied, nothing happens.
                UserFunctions.isValidateFeatures("ELEMIULTILEVL", childStoreBook, this, this, new CheckIsAccessable() {
					@Override
					public void isAccess(boolean isAccessable) {
						if (isAccessable) {
                            addCreatePopup(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
						}
					}
				});
                break;
            case AddSiblingRight:
                addCreatePopup(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
                break;
            case Rename:
                typography.setVisibility(View.GONE);
                editor_bootom.setVisibilityB(View.GONE);
                renameSelectedTab(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
                break;
            case Delete:
                // The tab is deleted only on the positive button. Cancel and dismiss leave it
                // untouched.
                UserFunctions.setCustomDialog(this, getResources().getString(R.string.delete_dialog_text),
                        getResources().getString(R.string.are_you_sure_you_want_to_delete),
                        getResources().getString(R.string.yes), getResources().getString(R.string.no), 1,
                        new onCustomDismissListener() {
                            @Override
                            public void onClickPositive(String path, EditText editText) {
                                deleteSelectedTab(parentView, anchorView, addChild, selectedPage, selectedTab, selectedQmb, selectedTabIndex);
                                showEditor(leftmenu);
                            }

                            @Override
                            public void onClickNegative(EditText editText) {
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }, true);
                // This runs right after the dialog is shown, before the user answers, not after
                // the deletion.
                initaliZeView();
                break;
            case SaveAsTemlate:
                UserFunctions.isValidateFeatures("ELESAVASTPL", childStoreBook, this, this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccessable) {
                        if (isAccessable) {
                            // This checks the activity's selectedPage field, not the selectedPage
                            // parameter. The template list opens only when canSaveasTemp returns
                            // true.
                            if (canSaveasTemp(CreateELEBook.this.selectedPage, new onCustomDismissListener() {
                                @Override
                                public void onClickPositive(String path, EditText editText) {

                                }

                                @Override
                                public void onClickNegative(EditText editText) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })) {
                                getSaveAsTemplate();
                            }
                        }
                    }
                });

                break;
            default:
        }
    }

    @Override
    public void onMoveNode(MPNode movedNode) {
        // The move is written into the page JSON before the tabs are rebuilt, so the reload shows
        // the new position. Book data is saved only when the moved node carries an enrichment
        // page.
        updateJsonContent("MOVE", currentPageNumber);
        loadTabsContent(String.valueOf(currentPageNumber));
        if (movedNode.enrichmentPage != null) {

            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        }
    }

    /**
     * Looks the page up by its number as a map key, e.g. page 5 uses key "5". Exceptions are
     * printed and swallowed, so a failed load leaves the tabs as they were.
     */
    public void loadTabsContent(String pageNo) {
        try {
            if (bookdetails != null) {
                selectedEnrichmentPage = bookdetails.getPagesMap().get(pageNo);
                if(selectedEnrichmentPage == null){
                    contentPage = getCurrentPage(pageNo);
                }
                // contentPage is a field. Whenever it is non-null, whether set by this call or an
                // earlier one, it replaces the map entry.
                if(contentPage != null){
                    selectedEnrichmentPage = contentPage;
                }
                if(selectedEnrichmentPage != null) {
                    // Both tab rows are emptied and the sub-tab row is hidden before refilling, so
                    // tabs from the previous page never remain.
                    tabScrollView.removeTabs();
                    this.subtab_Scroll.removeTabs();
                    subTabsRelLayout.setVisibility(View.GONE);
                    if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                        for (int j = 0; j < selectedEnrichmentPage.getEnrichmentPages().size(); j++) {
                            NPage qmbTabTablayot = selectedEnrichmentPage.getEnrichmentPages().get(j);
                            tabScrollView.addTab(qmbTabTablayot, false);
                        }
                    }
                    tabScrollView.setHomeTabSelected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNodeDelete(MPNode selectedNode, boolean isSelected) {
        pageReference.setVisibility(View.GONE);
        // The node is reselected with isSelected false so counts and tabs refresh after the
        // removal. The change is saved before the view is reinitialised.
        onNodeSelected(selectedNode, false);
        if (bookdetails != null)
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        initaliZeView();

    }

    @Override
    public void onNodeSelected(MPNode selectedNode, boolean isSelected) {
        searchWindow.setVisibility(View.GONE);
        if (bookdetails != null) {
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getEnrichmentPages() != null) {
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            }
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.getNotes() != null)
                rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());


            if (selectedNode.enrichmentPage.isPage() == 1) {

                node_selected = true;
                currentIndex = bookdetails.getPagesArray().indexOf(selectedNode.enrichmentPage.getId());
                contentPage = null;
                // contentPage is cleared first so a page from an earlier selection cannot be
                // reused. A child with a description is opened at index 0 in place of the page
                // itself.
                contentPage = getChildWithDescription(selectedNode.enrichmentPage);
                if(contentPage != null){
                    nPageSelected(contentPage, 0, false, true);
                }else {
                    nPageSelected(selectedNode.enrichmentPage, currentIndex, false, true);
                }
            } else {
                // Clears the previous tab highlight before the parents' path is selected.
                tabScrollView.setUnSelectPreviousSelecteTab();
                ArrayList<NPage> parentList = new ArrayList<>();
                parentList = getParentsOfSelectedNode(selectedNode, parentList);
                if (parentList != null && selectedNode.enrichmentPage != null) {
                    loadselectedPage(parentList, selectedNode.enrichmentPage);
                }
            }

        }
        initaliZeView();
    }

    @Override
    public void onRearrangePage(MPNode selectedNode) {
        updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
        initaliZeView();
        onNodeSelected(selectedNode, false);
    }


    /**
     * The list runs from the nearest parent at index 0 to the top tab at the end. For [C, B, A], A
     * is the tab, the index is B's position among A's enrichment pages (if A is a page) or its
     * children, and childList becomes [B, C]. indexOf yields -1 when the child is not found.
     */
    public void loadselectedPage(ArrayList<NPage> mindmapParentList, NPage selectedPageTemp) {

        if (mindmapParentList != null && mindmapParentList.size() > 0) {
            NPage selectedTab = mindmapParentList.get(mindmapParentList.size() - 1);
            // Emptied on every call. With a single parent it stays empty.
            childList.clear();
            if (mindmapParentList.size() > 1) {
                NPage selectedTabChild = mindmapParentList.get(mindmapParentList.size() - 2);
                int selectedChildIndex;
                if (selectedTab.isPage() == 1) {
                    selectedChildIndex = selectedTab.getEnrichmentPages().indexOf(selectedTabChild);
                } else {
                    selectedChildIndex = selectedTab.getChildren().indexOf(selectedTabChild);
                }
                displayingChilds(mindmapParentList.get(0), this.subtab_Scroll, this.subTabsRelLayout, this.tabScrollView, selectedPageTemp, selectedChildIndex, true);
                childList = (ArrayList<NPage>) mindmapParentList.clone();
                Collections.reverse(childList);
                childList.remove(0);
            } else {
                // With only the tab itself, the page is looked up directly among the tab's
                // enrichment pages. Nothing is shown if the tab has none.
                if (selectedTab.getEnrichmentPages() != null) {
                    int selectedChildIndex = selectedTab.getEnrichmentPages().indexOf(selectedPageTemp);
                    displayingChilds(selectedTab, this.subtab_Scroll, this.subTabsRelLayout, this.tabScrollView, selectedPageTemp, selectedChildIndex, false);
                }
            }
        }
    }


    /**
     * Walks up until the parent is a page and returns the node directly under it. Returns null
     * when the root is reached first.
     */
    public NPage getSelectedTab(MPNode selectedNode) {
        if (selectedNode.m_parentNode != null) {
            if (selectedNode.m_parentNode.enrichmentPage.isPage() == 1) {
                return selectedNode.enrichmentPage;
            } else {
                return getSelectedTab(selectedNode.m_parentNode);
            }
        }
        return null;
    }


    @Override
    public void sendPageSave(final String json, boolean isGradeENable) {
        // A payload equal to the text "null" is ignored and nothing is saved.
        if (!json.equals("null")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the enrichment page when no page is selected, so the save
                    // still has a target.
                    if(selectedPage == null){
                        selectedPage = selectedEnrichmentPage;
                    }
                    // Duplicated pages send their content wrapped in a "json" field
                   if (selectedPage != null && selectedPage.getType().equalsIgnoreCase("duplicateAsPage")) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(json);
                            String updatedJson = obj.get("json").toString();
                            updatePageJsonContent(updatedJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (selectedPage != null && selectedPage.getType().equals("blankPage") && selectedPage.getTitle().contains("Duplicate")) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            String updatedJson = obj.get("json").toString();
                            updatePageJsonContent(updatedJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                       updatePageJsonContent(json);
                }
            });

        }

    }

    @Override
    public void sendCardProperties(final JSONObject property) {
        runOnUiThread(new Runnable() {
            public void run() {

                // The panel is judged hidden before any properties are shown.
                setPost = (typography.getVisibility() != View.VISIBLE) ;
                resetstate = false;
                if (setPost) {
                    if (property.has("contentType") || property.has("id")) {
                        // The Handler is created inside the UI-thread runnable, so the delayed
                        // call also runs on the main thread, 250 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callTypograpghyProp(property, true);
                            }
                        }, 250);
                    } else {
                        callTypograpghyProp(property, false);
                    }

                } else {
                    callTypograpghyProp(property, false);
                }


            }
        });
    }


    /**
     * Properties with "contentType" or "id" show the panel's back side. All other properties show
     * the front with the property list. The tag is reset on every call.
     */
    private void callTypograpghyProp(JSONObject property, boolean isSetPost) {
        typography.setTag("");
        if (property.has("contentType")) {
            typography.setToBACK();
            typography.getBackaard(property,isSetPost);
        } else if (property.has("id")) {
            typography.setToBACK();
            typography.getBackaard(property,isSetPost);

        } else {
            typography.setToFront();
            typography.showProperties(property);
        }
    }


    @Override
    public void sendCardObject(final JSONObject cardObject) {
        // Exceptions thrown inside run() are not caught here. The try covers only the posting.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    webView_interaction.sendCardObjectfromWeb(cardObject, typography, leftmenu);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendBrowserCall(final String browserData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendBrowserCallfromWeb(browserData, editor_bootom);
            }
        });
    }

    @Override
    public void sendLivePreviewState(final String livePreview) {
        runOnUiThread(new Runnable() {
            public void run() {
                webView_interaction.sendLivePreviewStatefromWeb(livePreview, editor_bootom);
                // The live-preview change also makes the left menu visible.
                leftmenu.setVisibilityOfView(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRedoStackEmpty(final String object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.onRedoStackEmptyfromWeb(object, editor_bootom);
            }
        });
    }

    @Override
    public void onUndoStackEmpty(final String object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.onUndoStackEmpty(object, editor_bootom);
            }
        });
    }

    @Override
    public void onResetStage(final String object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set and the editor's popup reset is requested before the reset is
                // forwarded to the left menu.
                resetstate = true;


                webView_interaction.getEditorWebView().addWebViewAction("resetPopup()");

                webView_interaction.onResetStagefromWeb(object, leftmenu);

            }
        });
    }

    @Override
    public void sendDeleteCard(final String isCardDeleted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.sendDeleteCard(isCardDeleted, leftmenu);
            }
        });
    }

    @Override
    public void sendInitClick(String object) {
        // Unlike its neighbours, this runs on the caller's thread, not through runOnUiThread.
        webView_interaction.sendInitClick(object, leftmenu, typography);
    }

    @Override
    public void sendCardsLoadComplete(final String webViewName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showEditor(leftmenu);
                // Marks loading complete and removes the progress dialog before choosing which
                // view to show.
                lorrobexApplication.setLoadCompleted(true);
                UserFunctions.dismissProgress();
                // For purchased or imported books with a page selected, the enrichment home tab is
                // opened instead of switching web views.
                if (childStoreBook.getBookCategory() == ShelfTypes.PURCHASES || childStoreBook.getBookCategory() == ShelfTypes.IMPORTS) {
                    if (selectedPage != null && selectedPage.getIsPage() == 1) {
                        if (selectedEnrichmentPage != null) {
                            tabScrollView.setHomeTabEnrichment(selectedEnrichmentPage);
                            nPageSelected(selectedEnrichmentPage, currentIndex, false, true);
                        }
                    } else {
                        showEditorViews(webViewName);
                    }
                } else {
                    showEditorViews(webViewName);
                }
            }

            private void showEditorViews(String webViewName) {
                // Only "preview" shows the preview. Any other name shows the editor.
                if (webViewName.equals("preview")) {
                    webView_interaction.lorrobex_web_editor.setVisibility(View.GONE);
                    webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
                } else {
                    webView_interaction.lorrobex_web_preview.setVisibility(View.GONE);
                    webView_interaction.lorrobex_web_editor.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void sendAudioCard(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(result);
                    // Plays in whichever web view the "webview" field names. If the field is
                    // missing, a JSONException is thrown and nothing is played.
                    if (object.getString("webview").equals("preview")) {
                        playAudio(result, webView_interaction.getPreviewWebView());
                    } else {
                        playAudio(result, webView_interaction.getEditorWebView());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void stopPlayingAudio(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The target is chosen by which view is visible, not by the content of result.
                if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
                    stopPlaying(webView_interaction.getPreviewWebView(), result);
                } else {
                    stopPlaying(webView_interaction.getEditorWebView(), result);
                }
            }
        });
    }

    @Override
    public void isEditorReady(String isReady) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set only after the data is pushed, so isEditorLoaded never reports
                // an empty editor.
                webView_interaction.setEditorData(getPageData(false), false);
                isEditorLoaded = true;
            }
        });

    }

    @Override
    public void isPreviewReady(String isLoaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView_interaction.setPreviewPageData(getPageData(true));
                // AR objects are added after the preview page data, then the preview is flagged as
                // loaded.
                addArObjects(webView_interaction.getPreviewWebView());
                isPreviewLoaded = true;
            }
        });
    }

    @Override
    public void showStatusMessage(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single-button dialog: the negative text and listener are null.
                UserFunctions.setCustomDialog(CreateELEBook.this, "Editor Status", status, getResources().getString(R.string.ok), null, 0, null, true);
            }
        });
    }



    /**
     * Returns an empty JSONObject when the page is null, has no content doc id, or its stored
     * content cannot be read or parsed. The caller always gets a non-null object.
     */
    public JSONObject loadPageJsonContent(NPage npage) {
        JSONObject jsonObject = new JSONObject();
        if (npage != null && npage.getContentDocId() != null) {
            // Reads only when no database is available or the document exists. If the database is
            // present but the document is missing, the else branch writes placeholder content and
            // this call still returns the empty object.
            if (couchbaseMain == null || null == couchbaseMain.getmDatabase() || null != couchbaseMain.getmDatabase().getDocument(npage.getContentDocId())) {
                String pageContent = "";
                if (npage != null) {
                    Document content = null;
                    if (couchbaseMain != null && null != couchbaseMain.getmDatabase() && null != couchbaseMain.getmDatabase().getDocument(npage.getContentDocId())) {
                        content = couchbaseMain.getmDatabase().getDocument(npage.getContentDocId());
                    }
                    if (content != null) {
                        if (content != null && content.toMap().get("pageData") != null) {
                            if (content.toMap().get("pageData") != null) {
                                // pageData can be stored either as a JSON string or as a map, so
                                // both forms are turned into one string before parsing.
                                boolean isString = content.toMap().get("pageData") instanceof String;
                                if (isString) {
                                    pageContent = (String) content.toMap().get("pageData");
                                } else {
                                    JSONObject json = new JSONObject((HashMap) content.toMap().get("pageData"));
                                    pageContent = json.toString();
                                }
                            }
                        }
                        // Parse errors are only logged, which leaves the empty object as the
                        // result.
                        try {
                            jsonObject = new JSONObject(pageContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(""), npage, childStoreBook.getbId());
            }
        }
        return jsonObject;
    }


    /**
     * Unlike loadPageJsonContent, this reads couchbaseMain and its database directly. Both must be
     * set before calling.
     */
    public String loadPageContent(NPage npage) {
        String pageContent = "";
        // A content id with no stored document gets placeholder content, which is saved and also
        // returned. The caller therefore sees the same text that was stored.
        if (npage.getContentDocId() != null && null == couchbaseMain.getmDatabase().getDocument(npage.getContentDocId())) {
            pageContent = UserFunctions.dummyPageContent("");
            couchbaseMain.updatePageContent(pageContent, npage, childStoreBook.getbId());
        } else if (npage.getContentDocId() != null) {
            Document content = couchbaseMain.getmDatabase().getDocument(npage.getContentDocId());
            if (content != null && content.toMutable() != null && content.toMap().get("pageData") != null) {
                pageContent = (String) content.toMap().get("pageData");
            }
        }
        // Returns an empty string when the page has no content id or the document has no pageData.
        return pageContent;
    }


    /**
     * Loading Books
     */
    public String loadBooksSdcard(Context context, String path) {
        // Returns the whole file decoded as UTF-8, or null on any IOException.
        String activityJson = null;
        try {
            FileInputStream is = new FileInputStream(path);
            // The buffer size comes from available(), and the file is read with a single read
            // call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            activityJson = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return activityJson;
    }


    private void getFilterdata() {
        // Rebuilds the list on every call, in a fixed order.
        filterdata = new ArrayList<>();
        filterdata.add("Bookmarks");
        filterdata.add("Drawing");
        filterdata.add("Enrichments");
        filterdata.add("Notes");
        filterdata.add("Annotations");

    }


    /**
     * Filter selected tab
     */
    private void filterselectedTabs(NPage tabenrichmentPage, boolean serachclicked) {
        rightMenuLayout.refreshViewforFitLayout();
        // Clears the editor-entered flag before showing the editor, so later popups do not treat
        // the page as having unsaved edits.
        iseditorEnterd = false;
        showEditor(leftmenu);
        if (serachclicked) {
            // A search selection starts a fresh enrichment child list. The bottom editor stays
            // visible only for internet and mindmap pages.
            childEnrichList = new ArrayList<>();
            if (!tabenrichmentPage.getType().equalsIgnoreCase("internet") && !tabenrichmentPage.getType().equalsIgnoreCase("mindmap")) {
                editor_bootom.setVisibilityB(View.GONE);
            }
        } else {
            typography.setVisibility(View.GONE);
            editor_bootom.setVisibilityB(View.GONE);
        }
        setDefaultStateUndoRedo(editor_bootom);
    }


    /**
     * Dismiss popup views
     */
    @Override
    public void dismiss(PopUpView popUpView) {
        // Null-safe, so it can be called when no popup is showing. The transparent background and
        // the dim removal undo the popup's dimming.
        if (popUpView != null) {
            popUpView.remove();
        }
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(this);
    }



    @Override
    public void loadSearchPage(NPage tabenrichmentPage, boolean showToast, QMBTab qmbTab) {
        // Hides the mindmap and drawing layers and resets any open search window before showing
        // the result in the shared web view.
        mindmaplayout.setVisibility(View.GONE);
        hideDrawingViewLayer(View.GONE);
        webView_interaction.setVisibility(View.VISIBLE);
        if (searchWindow != null) {
            searchWindow.destroyWebView();
        }
        webView_interaction.setInvisibletoEditor();
        webView_interaction.webView.setVisibility(View.VISIBLE);
        webView_interaction.webView.onResume();
        // This branch covers a non-youtube page with a non-empty url and an empty baseUrl, which
        // is loaded as a web page or as a pdf.
        if (!tabenrichmentPage.getType().equals("youtube") && tabenrichmentPage.getDescription() != null && tabenrichmentPage.getDescription().url != null && !tabenrichmentPage.getDescription().url.equals("") && tabenrichmentPage.getDescription().baseUrl.isEmpty()) {// Handle web page or pdf link
            findViewById(R.id.youtube_player_view).setVisibility(View.GONE);
            webView_interaction.webView.setVisibility(View.VISIBLE);

            // Nothing is loaded offline, and no progress indicator is shown in that case.
            if (Utils.isNetworkAvailable(CreateELEBook.this, true)) {
                UserFunctions.updateProgress(CreateELEBook.this, "", "", true);
                UserFunctions.setClickCancelAble();
                // Any url containing ".pdf" is wrapped in the viewer url below rather than loaded
                // directly. JavaScript is enabled for that viewer page.
                if (tabenrichmentPage.getDescription().url.contains(".pdf")) {
                    webView_interaction.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    webView_interaction.webView.getSettings().setJavaScriptEnabled(true);
                    webView_interaction.webView.getSettings().setBuiltInZoomControls(true);
                    String newURL = "";
                    String webViewURL = "http://drive.google.app.calronia.manahij/viewerng/viewer?embedded=true&url=";
                    newURL = tabenrichmentPage.getDescription().url;

                    if (!pdfFirstTime) {
                        pdfFirstTime = true;
                        webView_interaction.webView.loadUrl(webViewURL + newURL);
                    }
                    webView_interaction.webView.loadUrl(webViewURL + newURL);
                } else {
                    webView_interaction.webView.loadUrl(tabenrichmentPage.getDescription().url);
                }
            }
        } else if ((!tabenrichmentPage.getType().equals("youtube") && !tabenrichmentPage.getType().equals("internet")) || tabenrichmentPage.getDescription() == null || tabenrichmentPage.getDescription().url == null || tabenrichmentPage.getDescription().url.isEmpty()) {
            if (tabenrichmentPage.getType().equals("googleCalender") || tabenrichmentPage.getType().equals("googleMaps") || tabenrichmentPage.getType().equals("qrcodes")) {// Handle calender elearner html
                // The page's existing description is replaced by a new one with a null key.
                // qrcodes falls into the else branch and receives the maps url.
                Description description = new Description();
                description.key = null;
                if (tabenrichmentPage.getType().equals("googleCalender")) {
                    description.setUrl("https://www.google.app.calronia.manahij/calendar");
                    tabenrichmentPage.setDescription(description);
                } else {
                    description.setUrl("https://www.google.app.calronia.manahij/maps");
                    tabenrichmentPage.setDescription(description);
                }

                UserFunctions.updateProgress(CreateELEBook.this, "", "", true);
                UserFunctions.setClickCancelAble();
                webView_interaction.webView.loadUrl(tabenrichmentPage.getDescription().url);
            }
        } else {// Handle youtube or internet video link
            webView_interaction.webView.setVisibility(View.GONE);
            youtubeVideoPlayer(Utils.getYoutubeVideoId(tabenrichmentPage.getDescription().url));
        }
        // The client is replaced on every call, so onPageFinished checks the type of the latest
        // page. It also dismisses the progress shown above.
        webView_interaction.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (tabenrichmentPage.getType().equals("googleDocs") || tabenrichmentPage.getType().equals("spreadSheet") || tabenrichmentPage.getType().equals("presentation") || tabenrichmentPage.getType().equals("googleMaps") || tabenrichmentPage.getType().equals("googleCalender")) {
                    // Removes the Google header and promotion bar from the loaded page
                    String cssSelector = "(function(){var ele = document.getElementsByClassName('docs-ml-header-drive-link'); ele[0].remove();var promotionBar = document.getElementsByClassName('docs-ml-promotion'); promotionBar[0].parentElement.remove();var topBar = document.getElementsByClassName('docs-ml-header'); topBar[0].remove();}());";
                    webView_interaction.webView.addWebViewAction(cssSelector);
                }
                UserFunctions.dismissProgress();
            }
        });
    }


    public void youtubeVideoPlayer(String videoId) {
        // Dismisses any progress left from a web view load, because video playback shows no
        // progress of its own.
        UserFunctions.dismissProgress();
        YouTubePlayerView youtubePlayerView = findViewById(R.id.youtube_player_view);
        youtubePlayerView.setVisibility(View.VISIBLE);
        youtubePlayerView.getPlayerUIController().showYouTubeButton(false);
        youtubePlayerView.getPlayerUIController().showFullscreenButton(false);
        youtubePlayerView.enterFullScreen();
        // Detaches the shared listener from the previous player before a new one is initialised.
        // Without this, the old player would keep receiving its callbacks.
        if (null != youTubePlay) {
            youTubePlay.removeListener(youtubeListenr);
        }
        initYouTubePlayerView(youtubePlayerView, videoId);
    }


    private void initYouTubePlayerView(YouTubePlayerView youtubePlayerView, String videoId) {
        // Registers the view with the activity lifecycle on each call.
        getLifecycle().addObserver(youtubePlayerView);
        if (Utils.isNetworkAvailable(CreateELEBook.this, true)) {
            // Initialisation is skipped offline. In that case youTubePlay keeps pointing at any
            // earlier player.
            youtubePlayerView.initialize(youTubePlayer -> {
                youTubePlay = youTubePlayer;
                intiTime = true;
                youTubePlayer.addListener(youtubeListenr);
            }, true);
        }
    }



    private void loadVideo(YouTubePlayer youTubePlayer, String url) {
        // Cues the video from 0 seconds, then starts it straight away.
        youTubePlayer.cueVideo(url, 0f);
        youTubePlayer.play();
    }



    private void addsubChild(View anchor) {
        ArrayList<SubChildsList> childsList;
        AddsubChildsView subChildsView = new AddsubChildsView(CreateELEBook.this);
        childsList = getChildList(anchor);
        // No popup is shown when the anchor has no sub children. Otherwise the first entry is
        // highlighted.
        if (childsList.size() > 0) {
            subChildsView.setSubChildsData(childsList);
            subChildsView.updateHighlightPosition(0);
            Properties properties = new Properties().
                    withContentView(subChildsView).
                    withColor(getResources().getColor(R.color.color_white, getTheme())).
                    withGravity(GravityType.GRAVITY_BOTTOM).
                    withActionBar(false).
                    withDismissEnable(true);
            createPopup = popuplayout.showPopupView(properties, anchor, subChildsView);
        }

    }


    /**
     * Create popup list
     */
    private void addCreatePopup(View anchorView, View anchorStartView, AddChildren.AddChild addChild, NPage childEnrichment, NPage enrichmentPage, QMBTab qmbTab, int currentNo) {
        Gson gson = new Gson();
        AllPopups allPopups;
        if (lorrobexApplication != null) {
            // Arabic (matched case-insensitively) loads popup_ar.json, and every other language
            // loads popup.json. Nothing happens if lorrobexApplication is null.
            if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                String arActivityJson = LorrobexApplication.loadBooksAssets(this, "popup_ar.json");
                allPopups = gson.fromJson(arActivityJson, AllPopups.class);
            } else {
                String activityJson = LorrobexApplication.loadBooksAssets(this, "popup.json");
                allPopups = gson.fromJson(activityJson, AllPopups.class);
            }
            Popups popups = filterPopupList(allPopups.getPopup());
            if (selectedPage != null) {
                // Pending editor changes are rendered into the preview before the popup opens.
                // Both flags are then cleared so this runs only once per edit session.
                if (lorrobexApplication.ediotrhasChanges && iseditorEnterd) {
                    leftmenu.setFloatingMenuVisibility(true, false);
                    editor_bootom.setVisibilityB(View.GONE);
                    JSONObject pageObject = getPageData(true);
                    webView_interaction.setPreviewPageData(pageObject);
                    addArObjects(webView_interaction.getPreviewWebView());
                    lorrobexApplication.ediotrhasChanges = false;
                    iseditorEnterd = false;
                }
            }
            rightMenuLayout.exitFromPaintMode();
            // On TV, a second call while the tab-scroll popup is showing closes it instead of
            // opening another one. The tag records which content the popup layout currently holds.
            if (popuplayout.getTag(R.string.content_tag) != null && popuplayout.getTag(R.string.content_tag) == ViewContentTag.TAB_SCROLL && UserFunctions.isCurrentTv(this)) {
                popuplayout.removeAllViews();
                popuplayout.setTag(R.string.content_tag, null);
            } else {
                popuplayout.setTag(R.string.content_tag, ViewContentTag.TAB_SCROLL);
                // Purchased books get their own popup variant through isPurchase.
                boolean isPurchase = childStoreBook.getBookCategory() == ShelfTypes.PURCHASES;
                addChildPopup = createPopupforAll(popups, anchorView, anchorStartView, addChild, childEnrichment, enrichmentPage, qmbTab, currentNo,
                        popuplayout, typography, contentlayout, isPurchase);
            }
        }
    }


    /**
     * for Search pages
     */
    public NPage internetSearch(PopupDetails popupDetails, AddChildren.AddChild addChild, int currentPageNo, NPage enrichmentPage) {
        Display display = getWindowManager().getDefaultDisplay();
        Point screensize = new Point();
        display.getSize(screensize);
        // Only internet and youtube types open a search window, and they differ only by the
        // true/false flag. Other types do nothing, and the given enrichmentPage is returned
        // unchanged.
        if (popupDetails.getType().equals("internet")) {
            SearchWindow searchWindow = new SearchWindow(CreateELEBook.this);
            searchWindow.searchDialogWindow(screensize, addChild, currentPageNo, popupDetails, enrichmentPage, true, selectedPage, 0);
        } else if (popupDetails.getType().equals("youtube")) {
            SearchWindow searchWindow = new SearchWindow(CreateELEBook.this);
            searchWindow.searchDialogWindow(screensize, addChild, currentPageNo, popupDetails, enrichmentPage, false, selectedPage, 0);
        }
        return enrichmentPage;
    }



    /**
     * Add new tab
     */
    public NPage addNewPage(AddChildren.AddChild addChild, int currentPageNo, PopupDetails popupDetails, NPage enrichmentPage, TabScrollView scrollView, int qmbtab) {
        // The new tab page belongs to the current user and takes its type and title from the
        // chosen popup entry.
        NPage childEnrichment = new NPage();
        childEnrichment.setPageOwner(lorrobexApplication.getUserID());
        childEnrichment.setType(popupDetails.getType());
        childEnrichment.setTitle(popupDetails.getText());
        addtab(addChild, currentPageNo, popupDetails, childEnrichment, "", tabScrollView, currentPageNumber, false, qmbTabRef);
        initaliZeView();
        // Returns the enrichmentPage that was passed in, not the newly built childEnrichment.
        return enrichmentPage;
    }



    /**
     * Add sub child and list refresh
     */
    public NPage addSubtabb(NPage mainChildEnrichment, PopupDetails popupDetails, NPage childEnrichment, SubTabScrollView tabs_Scroll, int subNo) {
        ArrayList<NPage> pages = mainChildEnrichment.getChildren();
        // On the first child, the parent is also added to childList, so each parent is registered
        // only once. getChildren must not be null.
        if (mainChildEnrichment.getChildren().size() == 0) {
            pages.add(childEnrichment);
            mainChildEnrichment.setChildren(pages);
            childList.add(mainChildEnrichment);
        } else {
            pages.add(childEnrichment);
        }
        // The sub-tab strip is rebuilt from scratch, and single-tap mode then loads the first
        // child.
        subtab_Scroll.removeTabs();
        displayingChilds(mainChildEnrichment, true, false, false);
        return childEnrichment;
    }


    /**
     * Display list of pages in subtab
     */
    @Override
    public void displayingChilds(NPage enrichmentPage, boolean isSingleTap, boolean isfrompreview, boolean isTocLoad) {
        // enrichmentPage and its children list must be non-null here. With isSingleTap, at least
        // one child is required, because element 0 is selected.
        searchWindow.setVisibility(View.GONE);
        QMBTab cluster = getQmbtab(subtab_Scroll);
        cluster.setTag(enrichmentPage);
        subtab_Scroll.enrichmentPage = enrichmentPage;
        cluster.setTitleLabel(enrichmentPage.getTitle());
        updatingTabContent(cluster, enrichmentPage);
        // Sub tabs are added in the same order as the children list.
        for (int i = 0; i < enrichmentPage.getChildren().size(); i++) {//Add sub child to tab scroll
            NPage npage = enrichmentPage.getChildren().get(i);
            subtab_Scroll.addTab(npage, false);
        }
        subtab_Scroll.setChildHomeTabEnrichment(enrichmentPage);
        if (isSingleTap) {
            selectedPage = enrichmentPage.getChildren().get(0);
            loadSelectedPages(enrichmentPage.getChildren().get(0), cluster, isfrompreview);
        }
        subtab_Scroll.setArrowVisible(true);
        subTabsRelLayout.setVisibility(View.VISIBLE);
        tabScrollView.invalidateTabAdapter();
        if (!isTocLoad) {
            // Outside a TOC load, focus moves to the last sub tab; for example, 3 children give
            // index 2. A TOC load or an empty child list uses index 0.
            if (enrichmentPage != null && enrichmentPage.getChildren() != null && enrichmentPage.getChildren().size() > 0 && enrichmentPage.getChildren().get(0) != null) {
                subtab_Scroll.invalidateTabAdapterFirst(enrichmentPage.getChildren().size() - 1, isTocLoad);
            } else {
                subtab_Scroll.invalidateTabAdapterFirst(0, isTocLoad);
            }
        } else {
            subtab_Scroll.invalidateTabAdapterFirst(0, isTocLoad);
        }
    }


    /**
     * Two modes. With fromEnrichment, the sub-tab strip is rebuilt from NPageObject's children
     * behind a home tab tagged with that page. Otherwise the sub-tabs are hidden and the top strip
     * is rebuilt from selectedEnrichmentPage's enrichment pages.
     */
    public void displayingChilds(NPage NPageObject, SubTabScrollView subtab_Scroll, RelativeLayout subTabsRelLayout,TabScrollView tabScrollView, NPage onPageObject, int selectedPosition, boolean fromEnrichment) {
        // Counts every call, in both modes.
        alreadydispaled = alreadydispaled + 1;
        if(fromEnrichment) {
            subtab_Scroll.removeTabs();
            QMBTab qmbTab = getQmbtab(subtab_Scroll);
            qmbTab.setTag(NPageObject);
            subtab_Scroll.enrichmentPage = NPageObject;
            qmbTab.setTitleLabel(NPageObject.getTitle());
            updatingTabContent(qmbTab, NPageObject);

            for (NPage page : NPageObject.getChildren()) {
                subtab_Scroll.addTab(page, false);
            }
            subtab_Scroll.setChildHomeTabEnrichment(NPageObject);
            // This is -1 when onPageObject is not a direct child of NPageObject.
            int subtabSelectedPosition = NPageObject.getChildren().indexOf(onPageObject);
            selectedPage = onPageObject;
            loadSelectedPages(selectedPage, qmbTab, false);

            subtab_Scroll.setArrowVisible(true);
            subTabsRelLayout.setVisibility(View.VISIBLE);
            // Adapters are refreshed before selecting, so the selection applies to the rebuilt tab
            // lists.
            tabScrollView.invalidateTabAdapter();
            subtab_Scroll.invalidateTabAdapter();
            tabScrollView.selectAddedtab(selectedPosition, false);
            subtab_Scroll.selectAddedtab(subtabSelectedPosition, false);
        }else {
            subTabsRelLayout.setVisibility(View.GONE);
            tabScrollView.removeTabs();
            subtab_Scroll.removeTabs();
            for (int i = 0; i < selectedEnrichmentPage.getEnrichmentPages().size(); i++) {
                tabScrollView.addTab(selectedEnrichmentPage.getEnrichmentPages().get(i), false);
            }
            tabScrollView.selectAddedtab(selectedPosition, false);
            selectedPage = onPageObject;
            loadSelectedPages(selectedPage, null, false);
        }
        showEditor(leftmenu);
    }


    private void renameSelectedTab1(View parentView, final View source, AddChildren.AddChild item,final NPage onPageObject, final NPage selectedEnrichmentPage, final QMBTab selectedObj, final int selectedPosition) {
        Utils.getLevel(selectedObj);
        LayoutInflater factory = LayoutInflater.from(this);
        View editSectionView = factory.inflate(R.layout.enrich_edit, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(editSectionView);

        final EditText enrichEdit = editSectionView.findViewById(R.id.et_title);
        enrichEdit.setText(selectedEnrichmentPage.getTitle());
        enrichEdit.setSelection(selectedEnrichmentPage.getTitle().length());

        alert.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = enrichEdit.getText().toString();
                       parentTab = Utils.getLevel(selectedObj);
                        // An unchanged title is treated like an empty one and shows the same
                        // alert.
                        if (!title.equals("") && title.length() > 0 &&!title.equals(selectedEnrichmentPage.getTitle())) {
                            selectedEnrichmentPage.setTitle(title);
                            if (parentTab) {
                                tabScrollView.tabData.get(selectedPosition).setTitle(title);
                                tabScrollView.invalidateTabAdapter();
                            } else {
                                childList.get(childList.size() - 1).getChildren().get(selectedPosition).setTitle(title);
                                subtab_Scroll.invalidateTabAdapter();
                            }
                        } else {
                            Utils.alert(getResources().getString(R.string.empty_alert), CreateELEBook.this);
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.cancel();
                    }
                });
        AlertDialog alertd = alert.create();
        alertd.show();
        alertd.setCancelable(false);
        // AlertDialog returns its buttons only once the dialog is shown, so the colours are set
        // after show().
        Button cancelButton = alertd.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertd.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.selected_icon_color, getTheme()));
        cancelButton.setTextColor(getResources().getColor(R.color.selected_icon_color, getTheme()));

    }


    private void renameSelectedTab(View parentView, final View source, AddChildren.AddChild item,final NPage onPageObject, final NPage selectedEnrichmentPage, final QMBTab selectedObj, final int selectedPosition) {
        final Dialog renameTabDialog = new Dialog(this);
        renameTabDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renameTabDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        renameTabDialog.setCancelable(true);
        renameTabDialog.setCanceledOnTouchOutside(true);

        LayoutInflater adbInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View eleSearchLayout = adbInflater.inflate(R.layout.rename_tab, null, false);
        TextView cancelAction = eleSearchLayout.findViewById(R.id.cancel_action);
        TextView renameTabBtn = eleSearchLayout.findViewById(R.id.rename_tab_btn);

        final EditText renameTabEdt =eleSearchLayout.findViewById(R.id.rename_tab_edt);
        // mutate() gives this field its own background drawable, so the gray tint does not spread
        // to other views sharing the same drawable state.
        renameTabEdt.getBackground().mutate().setColorFilter(getResources().getColor(R.color.gray,getTheme()), PorterDuff.Mode.SRC_ATOP);
        renameTabEdt.setText(selectedEnrichmentPage.getTitle());
        renameTabEdt.setSelection(renameTabEdt.getText().toString().length());

        renameTabDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        renameTabDialog.setContentView(eleSearchLayout);
        Window window = renameTabDialog.getWindow();
        // The dialog is half the screen width. Example: 1280 px wide gives 640 px.
        window.setLayout((int) ((Utils.getScreenWidth(CreateELEBook.this)) / 2f), WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 13;
        window.setGravity(Gravity.CENTER);

        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboarddialog(renameTabDialog);
                renameTabDialog.dismiss();
            }
        });

        renameTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = renameTabEdt.getText().toString();
                parentTab = Utils.getLevel(selectedObj);
                // Unlike the other rename dialog, an unchanged title is accepted here and still
                // saved. An empty one keeps the dialog open with an inline error.
                if (!title.equals("") && title.length() > 0) {
                    selectedEnrichmentPage.setTitle(title);
                    if (parentTab) {
                        tabScrollView.tabData.get(selectedPosition).setTitle(title);
                        tabScrollView.invalidateTabAdapter();
                    } else {
                        childList.get(childList.size() - 1).getChildren().get(selectedPosition).setTitle(title);
                        subtab_Scroll.invalidateTabAdapter();
                    }

                    // The rename is written through updateJsonContent before the dialog closes.
                    updateJsonContent("RENAME", currentPageNumber);
                    hideKeyboarddialog(renameTabDialog);
                    typography.setTag("");
                    renameTabDialog.dismiss();
                }else{
                    renameTabEdt.setError(getResources().getString(R.string.empty_alert));
                }
            }
        });

        // Runs on every dismissal, including a touch outside or the back key, so the keyboard is
        // always hidden.
        renameTabDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        renameTabDialog.show();
    }


    private void  deleteSelectedTab(View parentView, final View source, AddChildren.AddChild item,final NPage onPageObject, final NPage childPage, final QMBTab selectedObj, int selectedPosition) {
        try {
            editor_bootom.setVisibilityB(View.GONE);
            parentTab = Utils.getLevel(selectedObj);
            if (parentTab) {
                // The enrichment-page list and the tab data are removed at the same index, so both
                // lists must stay in the same order.
                selectedEnrichmentPage.getEnrichmentPages().remove(selectedPosition);
                tabScrollView.tabData.remove(selectedPosition);
                tabScrollView.calculateAddviewParams();
                // Clamp after removal so the neighbour is selected. Example: 3 tabs, deleting
                // index 2 leaves 2, so index 1 is selected. Deleting the only tab gives -1, which
                // the check below sends to the home tab.
                if (selectedPosition >= tabScrollView.tabData.size()) {
                    selectedPosition = (tabScrollView.tabData.size() - 1);
                }
                // changedPage is set before updateJsonContent so the save step sees the page that
                // was showing when the tab was deleted.
                changedPage = selectedPage;
                updateJsonContent("DELETETAB", currentPageNumber);

                // A mind map draws into its own layout, which must be cleared when its page goes
                // away.
                if (selectedPage != null && selectedPage.getType() != null && selectedPage.getType().equalsIgnoreCase("mindmap")) {
                    mindmaplayout.removeAllViews();
                    mindmaplayout.setVisibility(View.GONE);
                }
                // With one tab removed, this reduces to: at least one tab is left and the clamped
                // position points at one of them. Otherwise the strip is empty and the enrichment
                // page itself is reloaded from the home tab.
                if (tabScrollView.tabData.size() > ((tabScrollView.tabData.size() - 1))
                        && tabScrollView.tabData.size()-1 >= 0 && selectedPosition < tabScrollView.tabData.size()) {
                    tabScrollView.selectAddedtab(selectedPosition, false);
                    webView_interaction.setVisibility(View.GONE);
                    searchWindow.setVisibility(View.GONE);
                    subTabsRelLayout.setVisibility(View.GONE);
                    loadSelectedPages(tabScrollView.tabData.get(selectedPosition), null, false);
                } else {
                    tabScrollView.setHomeTabSelected();
                    webView_interaction.setVisibility(View.GONE);
                    searchWindow.setVisibility(View.GONE);
                    subTabsRelLayout.setVisibility(View.GONE);
                    loadSelectedPages(selectedEnrichmentPage, selectedObj, false);
                    rightMenuLayout.saveAsTemplate.setVisibility(View.VISIBLE);
                }
                rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
                if (selectedEnrichmentPage.getNotes() != null) {
                    rightMenuLayout.noteCoutListener(selectedEnrichmentPage.getNotes().size());
                }

            } else {
                // The last entry of childList is the parent whose children fill the sub-tab strip.
                // selectedPosition indexes both that children list and the sub-tab data.
                childList.get(childList.size() - 1).getChildren().remove(selectedPosition);
                subtab_Scroll.tabData.remove(selectedPosition);
                subtab_Scroll.calculateAddviewParams();
                if (selectedPosition >= subtab_Scroll.tabData.size()) {
                    selectedPosition = (subtab_Scroll.tabData.size() - 1);
                }

                changedPage = selectedPage;
                updateJsonContent("DELETETAB", currentPageNumber);
                if (selectedPage != null && selectedPage.getType() != null&& selectedPage.getType().equalsIgnoreCase("mindmap")) {
                    mindmaplayout.removeAllViews();
                    mindmaplayout.setVisibility(View.GONE);
                }

                selectingSelectedtabs(subtab_Scroll, tabScrollView, subTabsRelLayout, selectedPosition);
                // The home sub-tab keeps position 0 free, so only positions above it mark a top
                // tab as selected.
                if (selectedPosition != 0) {
                    tabScrollView.tabData.get(selectedPosition - 1).setSelected(true);
                }
                subtab_Scroll.invalidateTabAdapter();
            }
            tabScrollView.invalidateTabAdapter();


            // This runs after the branches above, so for purchased books with no tabs left it
            // overrides the VISIBLE set in the home-tab path.
            if(childStoreBook.getBookCategory() == ShelfTypes.PURCHASES && tabScrollView.tabData.size() == 0){
                rightMenuLayout.saveAsTemplate.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void loadNewTreeListview() {
        if (bookdetails != null && bookdetails.getPagesArray() != null) {
            // Cleared before rebuilding so the tree ids, which are list indexes, start at 0 again.
            listItemObject.clear();
            if (treeStateManager != null) {
                treeStateManager.clear();
            }
            selectedid = loadNewTreeListForAdapter(bookdetails.getPagesArray(), null);
            treeStateManager = new InMemoryTreeStateManager<>();
            final TreeBuilder treeBuilder = new TreeBuilder<>(treeStateManager);
            for (int j = 0; j < listItemObject.size(); j++) {
                NPage node = (NPage) listItemObject.get(j);
                // Node ids are positions in listItemObject, so the list order and the tree order
                // must match. Levels come from each page, in the depth-first order built above.
                treeBuilder.sequentiallyAddNextNode((long) j, node.getLevel());
            }
        }
    }


    /**
     * Flattens the page tree depth-first into listItemObject, each parent directly followed by its
     * descendants. Example: pages [A(B, C), D] give A, B, C, D and return 0, the index of the
     * first top-level page. An empty array or a null page map returns parentNode unchanged.
     */
    public Long loadNewTreeListForAdapter(ArrayList<String> arry, Long parentNode) {

        HashMap<String, NPage> selectedPagesList = bookdetails.getPagesMap();
        if (selectedPagesList != null) {
            for (int i = 0; i < arry.size(); i++) {
                String pageItem = arry.get(i);
                NPage selPageObj = selectedPagesList.get(pageItem);

                // Entries with no matching page are still added as null, so listItemObject
                // positions stay aligned with the ids given to the tree.
                listItemObject.add(selPageObj);
                if(selPageObj != null) {
                    previewlistCreated.add(selPageObj);
                    selPageObj.setIndexNo(previewlist.size());
                }
                if (i == 0) {
                    parentNode = (long) listItemObject.size() - 1;

                }

                if (selPageObj.getChildren() != null && selPageObj.getChildren().size() > 0) {
                    loadNewTreeListForAdapterChild(selPageObj.getChildren(), parentNode);
                }
            }
        }
        return parentNode;
    }


    /**
     * Adds each child, then recurses, so grandchildren land right after their parent. Returns the
     * list index of the first child in arry.
     */
    public Long loadNewTreeListForAdapterChild(ArrayList<NPage> arry, Long selectedid) {

        for (int j = 0; j < arry.size(); j++) {
            NPage selPageObj = arry.get(j);

            listItemObject.add(selPageObj);

            if(selPageObj != null) {
                previewlistCreated.add(selPageObj);
                selPageObj.setIndexNo(previewlist.size());
            }

            if (j == 0) {
                selectedid = (long) listItemObject.size() - 1;
            }
            if (selPageObj.getChildren() != null && selPageObj.getChildren().size() > 0) {
                loadNewTreeListForAdapterChild(selPageObj.getChildren(), selectedid);
            }
        }
        return selectedid;
    }


    /**
     * Elapsed time is truncated to whole seconds. Example: 90,500 ms since startTime gives 90.
     * startTime must hold a millisecond clock reading from the same epoch.
     */
    public void stopMeasuringAndUpdateXml() {
        long stopTime = Calendar.getInstance().getTimeInMillis();
        long elapsedMilliSeconds = stopTime - startTime;
        elapsedTime = (int) TimeUnit.MILLISECONDS.toSeconds(elapsedMilliSeconds);
    }


    /**
     * Keeps the first non-null popup it is given. Later arguments are ignored while one is stored.
     */
    private PopUpView getPrecCreateView(PopUpView pcreatePopup) {
        if (this.pcreatePopup == null)
            this.pcreatePopup = pcreatePopup;
        return this.pcreatePopup;
    }


    @Override
    public void onStyleClick(TextStyling.TEXTSTYLE style, View v) {
        getAllStyleListeners(style, v, webView_interaction.getEditorWebView(), popuplayout, bookdetails, typography);
    }


    @Override
    public void forwardbackward(JSONObject p) {

            // Only acts while the typography panel is showing. contentType is checked before id,
            // so an object with both is treated as media. Portrait uses the style panel, landscape
            // the direct popups.
            if (typography.getVisibility() == View.VISIBLE) {
                if (p.has("contentType")) {
                    if (Utils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                        getTextStyle(typography.getMediaView(), "media", webView_interaction.getEditorWebView(), popuplayout, p, bookdetails, typography);
                    } else {
                        getDirectPopUps(typography.getMediaView(), "media", webView_interaction.getEditorWebView(), popuplayout, p, bookdetails, typography);
                    }
                } else if (p.has("id")) {
                    if (Utils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                        getTextStyle(typography.getQuestionView(), "question", webView_interaction.getEditorWebView(), popuplayout, p, bookdetails, typography);
                    } else {
                        getDirectPopUps(typography.getQuestionView(), "question", webView_interaction.getEditorWebView(), popuplayout, p, bookdetails, typography);
                    }
                } else {
                    typography.showProperties(p);
                }
            }

    }


    @Override
    public void searchResultforMediaImages(String id) {
        if (selectedPage.getTitle().equalsIgnoreCase("Home")) {
        } else {
        }
    }


    @Override
    public void searchResultforMedia(String id, Bitmap mediaDrawable) {
        if (selectedPage.getTitle().equalsIgnoreCase("Home")) {
        } else {
        }

    }


    @Override
    public void pageNumberPostion(String position) {
        setPageNumber(position);
    }


    /**
     * The page number is the 1-based position of the selected page id in the book's page array.
     * Example: the third page gives 3. An id that is not found gives 0, and no selected page gives
     * 1.
     */
    private void setPageNumber(String position) {
        JSONObject pageobj = new JSONObject();
        try {
            int index = 0;
            if (selectedPage != null && selectedPage.getId() != null) {
                index = bookdetails.getPagesArray().indexOf(selectedPage.getId());
            }

            int pagenumber = index + 1;
            pageobj.put("value", pagenumber);
            if (position.equals("invisible")) {
                pageobj.put("visible", "false");
                // Hiding the number also clears the stored editor position to -1.
                lorrobexApplication.setSelectedEditorPostion(-1);
            } else {
                pageobj.put("visible", "true");
            }
            pageobj.put("position", position);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is written into the script call as text. It is sent even if building it
        // failed part way.
        webView_interaction.getEditorWebView().addWebViewAction("setPageNumber(" + pageobj + ")");
    }


    @Override
    public void setWidthandHeight(int imageWidth, int imageHeight, int flag) {
        // Flag 0 sets a block image's size. Any other value sets an inline image's size.
        if (flag == 0) {
            webView_interaction.getEditorWebView().addWebViewAction("addImageProperties(" + imageWidth + ", " + imageHeight + ")");
        } else {
            webView_interaction.getEditorWebView().addWebViewAction("addInlineImageProperties(" + imageWidth + ", " + imageHeight + ")");
        }
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current book is saved so it can be restored when the activity is recreated.
        outState.putSerializable("book", childStoreBook);
        super.onSaveInstanceState(outState);
    }


    public void startMeasuring() {
        Calendar calendar = Calendar.getInstance();
        startTime = calendar.getTimeInMillis();
    }


    /**
     * Does nothing until bookdetails is set. The title is shown in both modes, and learning-path
     * mode also shows the path title and its thumbnail.
     */
    private void updateCoverImage() {
        if (bookdetails != null) {
            // isLearningPath is a Boolean and must be set before this runs, since unboxing a null
            // value throws outside the try block below.
            if (isLearningPath) {
                actionBar.booktitle.setText(bookdetails.getBookname());
                actionBar.lp_title.setText(lpTitle + " -->");
                Glide.with(this).load(AllConstantVariables.TARGET_BASE_DIR_PATH + learningPathThumb.trim())
                        .placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.lp_img);
            } else {
                actionBar.booktitle.setText(bookdetails.getBookname());
            }
            actionBar.book_info.setVisibility(View.GONE);
            actionBar.book_imag.setVisibility(View.VISIBLE);
            // Any failure while picking or loading the cover is logged and leaves the title that
            // was already set above.
            try {
                String coverPage = childStoreBook.getCoverPage();
                // Prefer the locally stored cover, otherwise fall back to the server thumbnail
                String coverUrl = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage()).exists()
                        && !coverPage.startsWith("http")
                        ? AllConstantVariables.TARGET_BASE_DIR_PATH + childStoreBook.getCoverPage()
                        : childStoreBook.getServerThumbUrl();
                Glide.with(this).load(coverUrl.trim()).placeholder(R.drawable.store).error(R.drawable.store)
                        .into(actionBar.book_imag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void loadWebViewElesson(final NPage currentdataobj, int pageLoc) {

        webView_interaction.setInvisibletoEditor();
        webView_interaction.setVisibility(View.VISIBLE);
        webView_interaction.webView.setVisibility(View.VISIBLE);
        webView_interaction.webView.onResume();
        webView_interaction.webView.getSettings().setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView_interaction.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_interaction.webView.setWebViewClient(new WebViewClient());
        webView_interaction.webView.setInitialScale(1);
        // Only pages whose description has a non-empty URL are loaded here, and
        // getDescription().getUrl() must not be null.
        if (currentdataobj.getDescription() != null && !currentdataobj.getDescription().getUrl().isEmpty()) {
            UserFunctions.updateProgress(CreateELEBook.this, getString(R.string.loading), "", false);
            String url = null;
            String html = null;
            if (!currentdataobj.getDescription().getUrl().equals("")) {
                if (childStoreBook != null) {
                    // Rewrites the stored URL to "/" plus what follows the last occurrence of the
                    // book id, with any further occurrences removed, so it is resolved against
                    // currentbookpath. This changes the page object itself, so later calls see the
                    // rewritten URL.
                    if (childStoreBook.getbId() != null && currentdataobj.getDescription().getUrl().contains(childStoreBook.getbId())) {
                        String uurl = currentdataobj.getDescription().getUrl();
                        String relativeUrl = uurl.substring(uurl.lastIndexOf(childStoreBook.getbId()));
                        relativeUrl = relativeUrl.replace(childStoreBook.getbId(), "");
                        currentdataobj.getDescription().setUrl("/" + relativeUrl);
                    }

                }
                // Any URL containing "http" anywhere is treated as remote and loaded directly.
                // Everything else is read from the book folder.
                if (currentdataobj.getDescription().getUrl().contains("http")) {
                    url = currentdataobj.getDescription().getUrl();
                } else {
                    url = "file:///" + currentbookpath + currentdataobj.getDescription().getUrl();
                }
                // path is built from the URL as it stands at this point, and it is the file that
                // gets decrypted below.
                String path = currentbookpath + currentdataobj.getDescription().getUrl();
                if (!currentdataobj.getDescription().getUrl().equals("")) {
                    if (childStoreBook != null) {
                        if (childStoreBook.getbId() != null && currentdataobj.getDescription().getUrl().contains(childStoreBook.getbId())) {
                            String uurl = currentdataobj.getDescription().getUrl();
                            String relativeUrl = uurl.substring(uurl.lastIndexOf(childStoreBook.getbId()));
                            relativeUrl = uurl.replace(childStoreBook.getbId(), "");
                            currentdataobj.getDescription().setUrl("/" + relativeUrl);
                        }

                    }
                    // Tries decryptFileEncodetFile first and falls back to decryptFile only when
                    // that gives null or an empty string.
                    html = UserFunctions.decryptFileEncodetFile(new File(path));
                    if (html == null || (html != null && html.length() == 0)) {
                        html = UserFunctions.decryptFile(new File(path));
                    }

                    // The assets are inserted by replacing the exact text <head lang="en"> with
                    // the links followed by the same tag. A page whose head tag differs in any way
                    // gets none of them.
                    html = html.replace("<head lang=\"en\">", "" + "<link rel=\"stylesheet\" href=\"file:///android_asset/sample.css \"/> \n"
                            + "<script src = \"file:///android_asset/jquery-1.8.3.js\" type=\"text/javascript\"></script> \n"
                            + "<script src = \"file:///android_asset/jpntext.js\" type=\"text/javascript\"></script> \n"

                            + "<script src = \"file:///android_asset/rangy-core.js\" type=\"text/javascript\"></script> \n"
                            + "<script src = \"file:///android_asset/rangy-serializer.js\" type=\"text/javascript\"></script> \n"
                            + "<script src = \"file:///android_asset/android.selection.js\" type=\"text/javascript\"></script> \n"
                            + "<script src = \"file:///android_asset/bookViewSelection.js\" type=\"text/javascript\"></script> \n"
                            + "<head lang=\"en\"> \n");

                    this.currentdataobj = currentdataobj;
                    SharedPreferences preferencesThumb = PreferenceManager.getDefaultSharedPreferences(this);
                    String version = preferencesThumb.getString(AllConstantVariables.IJSTversion, "");
                    if (version != null) {
                        if (version.contains(".zip")) {
                            version = version.replace(".zip", "");
                        }
                    }

                    // startTime is reset only when a local page is loaded, not for remote URLs.
                    startMeasuring();

                }
            } else
                html = null;

            setAudioEnable(webView_interaction.webView);

            if (!currentdataobj.getDescription().getUrl().equals("")) {
                if (currentdataobj.getDescription().getUrl().contains("http")) {
                    webView_interaction.webView.loadUrl(url);
                } else {
                    // Local pages are loaded from the decrypted string, with the file URL as base
                    // so relative links inside the page resolve in the book folder.
                    webView_interaction.webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
                }
            }

            // Replaces the plain client set earlier so onPageFinished runs for this page. It is
            // set after the load call, which only starts loading.
            webView_interaction.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    UserFunctions.dismissProgress();
                    // The script result arrives JSON-encoded, so a page without
                    // window.vrAsset3Dobject yields the text "null". Gson turns that into a null
                    // array and no AR view is added.
                    webView_interaction.webView.evaluateJavascript("(function(){return window.vrAsset3Dobject })()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            CreateELEBook.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (s != null) {

                                        // Earlier AR previews are removed first, so reloading a
                                        // page does not stack duplicate overlays in the WebView.
                                        removeArViews(webView_interaction.webView);
                                        Gson gson = new Gson();
                                        ARObject[] arObjects = gson.fromJson(s, ARObject[].class);
                                        if (arObjects != null && arObjects.length > 0) {
                                            // Models are kept per book in its Media folder, which
                                            // is created on first use.
                                            dirPath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/Media/";
                                            if (!new File(dirPath).exists()) {
                                                Utils.createNewDirectory(dirPath);
                                            }
                                            for (int loc = 0; loc < arObjects.length; loc++) {
                                                ARObject arObject = arObjects[loc];
                                                String position = arObject.getPosition();
                                                // Each object is parsed in its own try block, so one
                                                // malformed entry or bad asset URL drops only that
                                                // object.
                                                try {
                                                    // position is a CSS-like "key: value; key: value" string
                                                    Map<String, String> posMap = new HashMap<>();
                                                    // Splits an inline style such as "width: 200px;
                                                    // height: 100px; left: 15px; top: 40px" into a
                                                    // key/value map. A trailing ";" gives no empty part,
                                                    // but any part without ":" throws when reading
                                                    // subpart[1], and the catch below then skips the
                                                    // whole object.
                                                    String[] parts = position.split(";");
                                                    if (parts != null && parts.length > 0) {
                                                        for (int j = 0; j < parts.length; j++) {
                                                            String part = parts[j];
                                                            String[] subpart = part.split(":");
                                                            if (subpart != null && subpart.length > 0) {
                                                                posMap.put(subpart[0].trim(), subpart[1].trim());
                                                            }
                                                        }
                                                    }
                                                    // Width and height must be present and be whole
                                                    // numbers once "px" is removed. "200px" passes 200
                                                    // to Utils.toPx, while a missing key or "200.5px"
                                                    // throws and the object is skipped.
                                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.toPx(Integer.parseInt(posMap.get("width").replace("px", "")), CreateELEBook.this), Utils.toPx(Integer.parseInt(posMap.get("height").replace("px", "")), CreateELEBook.this));
                                                    String publicVRAssetUrl = arObject.getPublicVRAssetUrl();
                                                    // The zip file name without ".zip" names the folder
                                                    // under dirPath that holds the extracted model.
                                                    // Whether that folder exists decides between loading
                                                    // and downloading.
                                                    String arObjZipId = Utils.getFilenameFromURL(new URL(publicVRAssetUrl)).replace(".zip", "");
                                                    ObjectPreview arView = new ObjectPreview(CreateELEBook.this, new File(dirPath + arObjZipId).exists(), arObject.getName(), new IObjectListener() {
                                                        @Override
                                                        public void objectClick() {
                                                        }

                                                        @Override
                                                        public void startCameraPreview() {

                                                            String arObjectPath = dirPath + arObjZipId;
                                                            File arObjectDir = new File(arObjectPath);
                                                            if (arObjectDir.exists()) {
                                                                String sfbFileName = getSfbFileName(arObjectDir);
                                                                if (sfbFileName != null) {
                                                                    loadArCameraPreview(arObjectPath + "/" + sfbFileName);
                                                                } else {
                                                                    Toast.makeText(CreateELEBook.this, "Source File not found", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    arView.setLayoutParams(params);
                                                    // Offsets are doubled after stripping "px": "left:
                                                    // 15px" puts the view at x = 30 and "top: 40px" at y
                                                    // = 80.
                                                    arView.setX(Integer.parseInt(posMap.get("left").replace("px", "")) * 2);
                                                    arView.setY(Integer.parseInt(posMap.get("top").replace("px", "")) * 2);

                                                    webView_interaction.webView.addView(arView);
                                                    loadArObject(arView, arObject);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }

                // Loads the downloaded .sfb model into the preview, downloading the AR files first if missing
                private void loadArObject(ObjectPreview object, ARObject arObject) {
                    // AR models are only loaded from API 24 on. On older devices the preview is
                    // added but never given a model.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String publicVRAssetUrl = arObject.getPublicVRAssetUrl();
                        String arObjZipId = null;
                        try {
                            arObjZipId = Utils.getFilenameFromURL(new URL(publicVRAssetUrl)).replace(".zip", "");
                            String arObjectPath = dirPath + arObjZipId;
                            File arObjectDir = new File(arObjectPath);
                            if (arObjectDir.exists()) {
                                String sfbFileName = getSfbFileName(arObjectDir);

                                if (sfbFileName != null && !sfbFileName.isEmpty()) {
                                    object.loadObject(arObjectPath + "/" + sfbFileName);
                                    object.onResume();
                                } else {
                                    object.showSourceNotFound();
                                }


                            } else {
                                // After a successful download the method calls itself, and because
                                // the folder now exists the model is loaded from it.
                                new AR_FilesDownloadTask(arObject, arObjZipId, arObject.getPublicVRAssetUrl(), dirPath, new ARFileDownloadCallbackListener() {
                                    @Override
                                    public void onDownloadSuccess(ARObject arObject) {
                                        object.setArObjExists(false);
                                        loadArObject(object, arObject);
                                        Toast.makeText(CreateELEBook.this, "ArSuccess", Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onError(ARObject arObject) {
                                        Toast.makeText(CreateELEBook.this, "AronError", Toast.LENGTH_SHORT).show();
                                    }
                                }).startDownload();

                            }
                        } catch (MalformedURLException e) {
                        }

                    }
                }

                // Returns the first entry whose name contains ".sfb" anywhere, or null when the
                // folder is empty, unreadable or has no such file. File.list gives no fixed order,
                // so with several matches the chosen one may vary.
                private String getSfbFileName(File xArObjectDir) {
                    if (xArObjectDir.list() != null && xArObjectDir.list().length > 0) {
                        for (String xFileName : xArObjectDir.list()) {
                            if (xFileName.contains(".sfb"))
                                return xFileName;
                        }
                    }
                    return null;
                }
            });
            hideDrawingViewLayer(0);
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } else {
            // A page without its own URL shows its first child instead, descending until a page
            // with a URL is found. With no children the WebView is cleared to about:blank.
            if (currentdataobj.getChildren() != null && currentdataobj.getChildren().size() > 0) {

                initaliZeView();
                loadWebViewElesson(currentdataobj.getChildren().get(0), pageLoc);
            } else {
                webView_interaction.webView.loadUrl("about:blank");
            }
        }
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView_interaction.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }



    public void loadNPage(NPage page) {
		page.getPageNumber();
		if (page.isPage()==1)
			page.getPageNumber();
		else
			getEnrichParentpNumber(page);
	}


	/**
	 * Get Main Page Number for the given Enrichment page
	 * */
	public String getEnrichParentpNumber(NPage page) {
		return getParentPage(page).getPageNumber();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning result puts the screen back to landscape, whatever the request code or
		// result code.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (requestCode == GET_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {

			if (resultCode == Activity.RESULT_OK) {
				selectedPage.getTitle().equalsIgnoreCase("Home");
				new saveAndSetGoogleImages(data.getStringExtra("imageresponse")).execute();
				Toast.makeText(this, data.getStringExtra("imageresponse"), Toast.LENGTH_SHORT).show();
			}

		} else if ((requestCode == GET_VIDEO_ACTIVITY_REQUEST_CODE) && (data != null)) {

			if (resultCode == Activity.RESULT_OK) {

				selectedPage.getTitle().equalsIgnoreCase("Home");
				Bitmap thump = data.getParcelableExtra("thump");
				if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				if(textMedia!=null)
					textMedia.setImagePath(data.getStringExtra("searchmessagearray"), "gallery", thump, true);
				else
					questionView.setImagePath(data.getStringExtra("searchmessagearray"), "gallery", thump, true);
				}
				Toast.makeText(this, data.getStringExtra("searchmessagearray"), Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == VIDEO_GALLERY && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				// This local path shadows the field, so the thumbnail and the media view get the
				// picked file.
				String path = Utils.getPathFromGalleryForPickedItem(this, data.getData());
				if (path != null) {
					Bitmap thump = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
					// Media is applied only when the request came from the left menu. textMedia
					// takes precedence over questionView.
					if (LorrobexApplication.getInstance().isFromLeftmenu()) {
					if (textMedia != null)
						textMedia.setImagePath(path, "gallery", thump, true);
					else
						questionView.setImagePath(path, "gallery", thump, true);
				}
				}else {
					Toast.makeText(getApplicationContext(), "Please select Video gallery folder for videos", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == CAPTURE_GALLERY && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.getData()!=null) {
					// Gallery images go through CropActivity first. The cropped file comes back
					// under CROP_IMAGE in the "imagepath" extra.
					Uri uri = getPickImageResultUri(data);

					Intent intent = new Intent(CreateELEBook.this, CropActivity.class);
					intent.putExtra("uri", uri);
					startActivityForResult(intent, CROP_IMAGE);
				} else {
					Toast.makeText(getApplicationContext(), "Please select Image gallery folder for Images", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				previewCapturedImage(questionView,data);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_cancelled_image_capture),
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.sorry_failed_to_capture_image),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Uri videoUri = data.getData();
				previewCapturedVedio(questionView,videoUri);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_cancelled_video_recording),
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.sorry_failed_to_record_video),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == MEDIA_TYPE_AUDIO) {
			if (resultCode == RESULT_OK) {
				Uri audioUri = data.getData();
				if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				Bitmap thump = BitmapFactory.decodeFile(path);
				String realPathFromURI = getRealPathFromURI(audioUri);
				if (textMedia != null)
					textMedia.setImagePath(realPathFromURI, "gallery", thump, false);
				else
					questionView.setImagePath(realPathFromURI, "gallery", thump, false);
			}
		}
		} else if (requestCode == REQUEST_COVERPAGE) {
			// Nothing picked leaves the cover crop view untouched.
			if (data == null || data.getData() == null) {
				return;
			}

			Uri uri = data.getData();

			if (uri != null) {
				try {
					InputStream inputStream = CreateELEBook.this.getContentResolver().openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					pickImage.setVisibility(View.GONE);
					cropView.getOverlayView().setError(false);
					cropView.fitImage();
					// The picked image is scaled to the crop view's image size without filtering.
					// Failures while opening or decoding are only logged.
					cropView.setBitmap(Bitmap.createScaledBitmap(bitmap, (int) cropView.getImageWidth(), (int) cropView.getImageHeight(), false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 222) {
			try {
				// The flag is cleared first so that the next 222 result goes to the mind map
				// refresh branch instead.
				if (editMindmapEnter) {
					editMindmapEnter = false;
					// With a saved tab and isPage 0, the page is reselected through its tab.
					// Otherwise the selected enrichment page is reopened.
					if (qmbTabRef != null && selectedPage.isPage()==0) {
						pageSelect(qmbTabRef, null, selectedPage);
					} else {
						nPageSelected(selectedEnrichmentPage, 0, false, true);
					}

					// A non-zero level shows the sub tabs and selects the first added tab. Level 0
					// only deselects the home tab.
					if (selectedPage.getLevel() != 0) {
						subTabsRelLayout.setVisibility(View.VISIBLE);
						tabScrollView.selectAddedtab(0,true);
						subtab_Scroll.prev_subTab = qmbTabRef;
					} else
						tabScrollView.homeTab.setSelected(false);
					showEditor(leftmenu);
				} else {
					// imagePath stays null when the result carries no extras, and the refresh
					// still runs.
					String imagePath = null;
					if (data != null && data.getExtras() != null)
						imagePath = data.getExtras().getString("imagePath");
					refreshMindmapDialog(imagePath);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (requestCode == 171) {
			// Only a "presentation" extra equal to "false" reloads at the returned page number.
			// Otherwise the enrichment page is reopened, and only while the home tab is selected.
			if (data != null && data.getExtras() != null && data.getExtras().getString("presentation") != null &&
					data.getExtras().getString("presentation").equals("false")) {
				currentPageNumber = data.getExtras().getString("currentPageNumber");
				reloadPage();
			} else {
				if (data != null && data.getExtras() != null && data.getExtras().getString("lastOpenedEnrichment") != null) {
					data.getExtras().getString("lastOpenedEnrichment");
				}
				if (tabScrollView.homeTab.isSelected()) {
					nPageSelected(selectedEnrichmentPage, currentIndex,false,true);
				}
			}
		} else if (requestCode == 1003) {
			GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
					this, Utils.all())
					.setBackOff(new ExponentialBackOff());
			if(credential!=null) {
				credential.setSelectedAccountName(LorrobexApplication.getInstance().getKeyvalue());
			}
			this.dismiss();
			UserFunctions.dismissProgress();

		} else if (requestCode == CROP_IMAGE && data != null) {
			if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				// The cropped file is decoded here, and its source is taken from the application's
				// camera flag.
				String imagepath = data.getExtras().getString("imagepath");
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeFile(imagepath);
				if (textMedia != null)
					textMedia.setImagePath(imagepath, lorrobexApplication.getIsCamera(), bitmap, false);
				else
					questionView.setImagePath(imagepath, lorrobexApplication.getIsCamera(), bitmap, false);
			}

		} else if (requestCode == Utils.STORE_SUB) {
			// Without a purchase helper the result is dropped.
			if (purchaseManager.getmHelper() == null) return;
			// Pass on the activity result to the helper for
			// handling
			if (!purchaseManager.getmHelper().handleActivityResult(requestCode,
					resultCode, data)) {
				// not handled by the helper, so pass it on to the superclass
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			// Mind map player results return here, before the left menu popup cleanup below.
			if(requestCode==111&&mindMapPlayer!=null&&data!=null){
				mindMapPlayer.getImageResponse(data);
				return;
			}
			if(requestCode==22222&&mindMapPlayer!=null&&data!=null){
				mindMapPlayer.getAudioResponse(data);
				return;
			}
			if(requestCode==333&&mindMapPlayer!=null&&data!=null){
				mindMapPlayer.getVideoResponse(data);
				return;
			}
			// Any other request code closes the media popup and empties the popup layout, but only
			// when the request came from the left menu.
			if (LorrobexApplication.getInstance().isFromLeftmenu()) {
				if (createPopuptextMedia!=null) {
					createPopuptextMedia.remove();
					createPopuptextMedia = null;
				}
				if (popuplayout!=null) {
					popuplayout.removeAllViews();
					popuplayout.setTag(R.string.content_tag, null);
					popuplayout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	/**
	 * The page is looked up by currentPageNumber, not by the argument, which is passed on to
	 * addAllNpages.
	 */
	private void loadLastEnrichmentPage(String InitialpageNumber) {

		NPage enrichmentPage = bookdetails.getPagesMap().get(currentPageNumber);
		if (!enrichmentPage.getChildren().isEmpty()) {
			ArrayList<NPage> childArray = enrichmentPage.getChildren();
			addAllNpages(childArray, InitialpageNumber);
		}
	}


	private void addAllNpages(ArrayList<NPage> childArray, String InitialpageNumber) {
		for (int i = 0; i < childArray.size(); i++) {
		}

	}

	/**
	 * Clears the loaded flags so the editor and preview load again for the page named by
	 * currentPageNumber.
	 */
	private void reloadPage() {
		contentPage = null;
		isPageReload = true;
		isPreviewLoaded = false;
		isEditorLoaded = false;
		iseditorEnterd = false;
		webView_interaction.lorrobex_web_preview.onResume();
		webView_interaction.lorrobex_web_editor.onResume();
		selectedPage = bookdetails.getPagesMap().get(currentPageNumber);
		// The page is not a top-level key, so every main page's child tree is searched.
		// selectedPage stays null when no id matches.
		if (selectedPage==null) {
			// search the child pages of every main page for the current page
			for (int i = 0; i < bookdetails.getPagesArray().size(); i++) {
				String pageNum = bookdetails.getPagesArray().get(i);
				NPage mainPage = bookdetails.getPagesMap().get(pageNum);
				if (!mainPage.getChildren().isEmpty()) {
					getNPage(mainPage);
				}
			}

			// A child found by getChildWithDescription is opened in place of the page itself.
			contentPage = getChildWithDescription(selectedPage);
			if (contentPage!=null) {
				nPageSelected(contentPage, 0,false,true);
			} else if (selectedPage!=null)
				nPageSelected(selectedPage, 0,false,true);
		}else {
			// A top-level page opens at its position in the pages array, while a nested page opens
			// at index 0.
			currentIndex = bookdetails.getPagesArray().indexOf(currentPageNumber);
			contentPage = getChildWithDescription(selectedPage);
			if (contentPage!=null) {
				nPageSelected(contentPage, 0,false,true);
			} else if (selectedPage!=null)
				nPageSelected(selectedPage, currentIndex,false,true);
		}
		initaliZeView();
	}


	/**
	 * Depth-first search of the children by id against currentPageNumber. The break stops only the
	 * current level's loop, so a later match in another branch overwrites an earlier one.
	 */
	private void getNPage(NPage selectedPage) {

		for (int i = 0; i < selectedPage.getChildren().size(); i++) {
			if (selectedPage.getChildren().get(i).getId().equals(currentPageNumber)) {
				this.selectedPage = selectedPage.getChildren().get(i);
				break;
			} else if (!selectedPage.getChildren().get(i).getChildren().isEmpty())
				getNPage(selectedPage.getChildren().get(i));
		}
	}


	@Override
	public void onBackPressed() {
		// The book is left only when no popup is open. The drawer counts as open only while the
		// slider menu is visible. Otherwise the back press just closes the popups.
		if (addChildPopup == null && mindmapPopup == null && createPopup == null && bookInfoPopup == null
				&& alignmentViewPopup==null && (drawerPopup == null || sliderMenuLayout.getVisibility() != View.VISIBLE)
				&& createPopupchild == null) {
			// An open mind map is saved before the book is left.
			if(mindmapPAge!=null){
				mindmapEditoed =true;
				setMindmapState(false);
				mindmapSave(true);
			}
			try {
				// Announces the close with operation code 6 on the main channel. A failure is
				// logged and does not stop the back press.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("bId", childStoreBook.getbId());
				jsonObj.put("operation_code", 6);
				jsonObj.put("topic", "close_book");
				jsonObj.put("OpMsg", "CALL");
				mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), jsonObj.toString(),  CreateELEBook.this);
			}catch (Exception e){
				e.printStackTrace();
			}
			// During a call with a known call document, that document records the close for this
			// book.
			if(lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL&&lorrobexApplication.getCallDocId()!=null&&!lorrobexApplication.getCallDocId().isEmpty()) {
				try {
					Document jsonObject = couchbaseMain.getmDatabase().getDocument(lorrobexApplication.getCallDocId());
					couchbaseMain.updateClosePdfOperation(jsonObject,childStoreBook.getbId());
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			// The cleanup below runs after the activity has started finishing.
			super.onBackPressed();

			// With no create popup or sheet window, playback is paused, book data is saved, and a
			// running task is cancelled with interruption. Otherwise only those two are closed.
			if (createPopup == null && sheetWindow == null) {
				webView_interaction.setonPause();
				if (youTubePlay != null)
					youTubePlay.pause();
				if (bookdetails != null && bookdataID!=null)
					updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
				if (asyncTaskRunner != null && asyncTaskRunner.getStatus()!= AsyncTask.Status.FINISHED) {
					asyncTaskRunner.cancel(true);
				}

				UserFunctions.dismissProgress();
				lorrobexApplication.setIsinLive(false);
			} else {
				if (createPopup != null) {
					createPopup.remove();
					createPopup = null;
				}
				if (sheetWindow != null) {
					sheetWindow.dismissSheetWindow();
					sheetWindow = null;
				}
			}
			setAsDefault();
			if(popuplayout!=null)
			popuplayout.setBackgroundColor(Color.TRANSPARENT);
			Utils.removeDimStatus(this);
			Intent intent = new Intent();
			intent.putExtra("refreshShelf", "refreshShelf");
			setResult(Activity.RESULT_OK, intent);
			// TV is kept in landscape and phones return to portrait, while tablets keep their
			// current orientation.
			if (UserFunctions.isCurrentTv(this))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else if (!Utils.isTablet(this))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			removePopupViewsForTV();
		}
	}


	/**
	 * Clears both popup layouts and drops every popup reference. drawerPopup is kept and only its
	 * slider is hidden, which is enough for the back press check to treat it as closed.
	 */
	private void removePopupViewsForTV() {
		if(popuplayout!=null) {
			popuplayout.removeAllViews();
			popuplayout.setTag(R.string.content_tag, null);
		}
		if(popuplayout2!=null) {
			popuplayout2.removeAllViews();
			popuplayout2.setTag(R.string.content_tag, null);
		}
		if(addChildPopup!=null){
			addChildPopup.remove();
			addChildPopup = null;
		}
		if(mindmapPopup!=null){
			mindmapPopup.remove();
			mindmapPopup = null;
		}
		if(createPopup!=null){
			createPopup.remove();
			createPopup = null;
		}
		if(bookInfoPopup!=null){
			bookInfoPopup.remove();
			bookInfoPopup = null;
		}
		if(alignmentViewPopup!=null){
			alignmentViewPopup.remove();
			alignmentViewPopup = null;
		}
		if(createPopupchild!=null){
			createPopupchild.remove();
			createPopupchild = null;
		}
		if(drawerPopup!=null) {
			sliderMenuLayout.setVisibility(View.GONE);
			sliderMenuLayout.setTag(R.string.content_tag, null);
		}
		hideKeyboard();
	}


    /**
     * Shows the mind map picker as a dialog and returns the enrichmentPage field, which is reset
     * to null first. A picked map is added as a new page from the grid click handler, not through
     * the return value.
     */
    private NPage showMindmapPopupAsPage(final PopupDetails popupdetails) {
        enrichmentPage = null;
        mindmapDialog = new Dialog(this);
        mindmapDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.semi_transparent, getTheme())));
        mindmapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mindmapDialog.setContentView(getLayoutInflater().inflate(R.layout.mindmap_popup, null));
        // The dialog takes a fixed share of the screen: width / 1.1 and height / 1.2. For example,
        // 1100 x 1200 px gives 1000 x 1000.
        mindmapDialog.getWindow().setLayout((int) (Utils.getScreenWidth(this) / 1.1), (int) (Utils.getScreenHeight(this) / 1.2));
        mindmapDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        GridView addmindmapgrid = (GridView) mindmapDialog.findViewById(R.id.mindmapgrid);
        TextView addbtn = (TextView) mindmapDialog.findViewById(R.id.addmindmap);
        TextView closepop = (TextView) mindmapDialog.findViewById(R.id.closepopup);
        final EditText mindmap_et = (EditText) mindmapDialog.findViewById(R.id.mindmap_et);
        // Only phones in landscape get 3 columns; tablets keep the layout's column count.
        if (!Utils.isTablet(this) && Utils.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            addmindmapgrid.setNumColumns(3);
        }
        closepop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mindmapDialog.dismiss();
            }
        });
        // Without a database the method returns null before any map list is read. The dialog is
        // never shown, although the close listener is already attached.
        if (couchbaseMain.getmDatabase() == null)
            return null;
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mindmap_et.getText() != null && mindmap_et.getText().length() > 0) {
                    mindmapDialog.dismiss();
                    mindmapDialog.dismiss();
                }
            }
        });
        final EditText mindmap_name = (EditText) mindmapDialog.findViewById(R.id.mindmap_name);
        TextView create = (TextView) mindmapDialog.findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim check alone covers the other two conditions. A name made only of spaces
                // is rejected as well.
                if (mindmap_name.getText().toString().equals("") || mindmap_name.getText().toString().length() <= 0 || mindmap_name.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplication(), "Enter MindMap Name", Toast.LENGTH_SHORT).show();
                } else {
                    Intent mindmapIntent = new Intent(CreateELEBook.this, MindMapActivity.class);
                    // The same name is used as root node text, orphan node text and map title.
                    mindmapIntent.putExtra("MIRootNodeText", mindmap_name.getText().toString());
                    mindmapIntent.putExtra("MIOrphanNodeText", mindmap_name.getText().toString());
                    mindmapIntent.putExtra("MindMapTitle", mindmap_name.getText().toString());
                    mindmapIntent.putExtra("orientation", "SCREEN_ORIENTATION_LANDSCAPE");
                    // The result of the new mind map comes back under request code 222.
                    startActivityForResult(mindmapIntent, 222);
                }

            }
        });
        mindmapobj = couchbaseMain.getMindmapMapArray();
        if(mindmapobj!=null){
            addmindmapgrid.setAdapter(new MindmapGridAdapter(this, mindmapobj));
        }
        addmindmapgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Guards against a click position beyond the current list. The dialog is dismissed
                // whether or not a page was added.
                if (mindmapobj.size() > position) {
                    MindMap.Maps template = mindmapobj.get(position);
                    CouchbaseMain.getTimeStamp();
                    NPage mindPage = new NPage();
                    mindPage.setPageOwner(lorrobexApplication.getUserID());
                    mindPage.setTitle(popupdetails.getText());
                    mindPage.setType(popupdetails.getType());
                    mindPage.setContentDocId(template.getContentDocId());
                    // Steps run in order: add the page, persist the book data, then select it.
                    // Index size() - 1 selects the last page, which is where the new page is
                    // expected to land.
                    addPage(mindPage, true);
                    updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
                    nPageSelected(mindPage,  bookdetails.getPagesArray().size() - 1,false, true);
                    initaliZeView();
                }
                mindmapDialog.dismiss();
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


    @Override
    public void leftMenuListener(int type, View view, JSONObject jsonObject) {
        actionBar.closeSearchLayout();
        closeSearchDrawer();
        resetstate = false;
        dismiss(createPopup);
        // With no JSON payload, typography is tagged "weborsearch" for the shared handler.
        if (jsonObject==null){
            typography.setTag("weborsearch");
        }
        if (mindMapPlayer!=null){
            mindMapPlayer.dismissUrlPopups();
        }
        switch (type) {
            case 24: {
                JSONObject jsonObject1 = loadPageJsonContent(selectedPage);
                new updateUi("setPageNumber", bookdetails, jsonObject1, false, new updatedStatus() {
                    @Override
                    public void updated() {

                    }
                }).execute();
                break;
            }
            case 34:
                checkIsEditable();
                rightMenuLayout.print.setEnabled(true);
                setEnableComplete();
                CreateELEBook.this.iseditorEnterd = true;
                CreateELEBook.this.isLive = false;
                LorrobexApplication.getInstance().setLoadCompleted(false);
                UserFunctions.updateProgress(this,"","",true);
                UserFunctions.setClickCancelAble();
                editor_bootom.live_preview.setSelected(false);
                if (rightMenuLayout.menulayout.getVisibility() == View.VISIBLE || rightMenuLayout.menulayout.getVisibility() == View.INVISIBLE) {
                    rightMenuLayout.openMenu();
                    rightMenuLayout.menulayout.setVisibility(View.GONE);
                    rightMenuLayout.rightarrow.setVisibility(View.VISIBLE);
                    dismiss();
                }
                dismisCreateView();
                typography.setVisibility(View.GONE);
                editor_bootom.setVisibility(View.VISIBLE);
                editor_bootom.setVisibilityB(View.VISIBLE);
                // The first time, the editor target page is loaded. Once the editor is loaded,
                // only the page data is pushed into it.
                if (!isEditorLoaded)
                    webView_interaction.loadDataView(AllConstantVariables.TARGET_EDITOR);
                else
                    webView_interaction.setEditorData(getPageData(false), false);
                break;
            case 107:
                // leave mindmap edit mode
                if (mindMapPlayer != null && mindMapPlayer.mindMapStage.isEnableTouch()) {
                    mindmapEditoed = false;
                    mindMapPlayer.setTapViewLayoutVisible(false, true, selectedPage.getContentDocId(), true, this);
                }
                break;
            case 134: {
                // enter mindmap edit mode only when the map has nodes
                MPEbag ebag = mindMapPlayer.mindMapStage.parsingSemaNodeJson(couchbaseMain.getMindmapContent(selectedPage.getContentDocId()), false);
                ArrayList<MPNode> children = null;
                if (ebag != null) {
                    children = ebag.m_arrChildren;
                }
                // The mind map counts as existing only when the parsed bag has at least one child
                // node.
                if (ebag != null && children != null && children.size() > 0) {
                    editMindmapEnter = true;
                    if (mindMapPlayer != null && !mindMapPlayer.mindMapStage.isEnableTouch()) {
                        mindmapEditoed = true;
                        mindMapPlayer.setTapViewLayoutVisible(true, false, selectedPage.getContentDocId(), true, this);
                    }
                } else {
                    Toast.makeText(this, "Map doesn't exist", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 50:

                new updateUi("resetBackground", bookdetails, null, false, new updatedStatus() {
                    @Override
                    public void updated() {
                        // The WebView call is wrapped in runOnUiThread so it runs on the main
                        // thread, whichever thread invokes updated().
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView_interaction.getEditorWebView().addWebViewAction("resetPageBg(\"save\")");
                            }
                        });
                    }
                }).execute();

                break;
            case 51: {
                JSONObject jsonObject1 = loadPageJsonContent(selectedPage);

                new updateUi("setBackground", bookdetails, jsonObject1, false, new updatedStatus() {
                    @Override
                    public void updated() {

                    }
                }).execute();
                break;
            }
            case 65:
                setPageNumber("invisible");
                break;
            case 66:
                // The page number is hidden only after the reset update reports completion.
                new updateUi("resetPageNumber", bookdetails, null, false, new updatedStatus() {
                    @Override
                    public void updated() {
                        setPageNumber("invisible");
                    }
                }).execute();
                break;
            case 60:
                // Posting to the WebView runs the script on its own thread.
                webView_interaction.getEditorWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        webView_interaction.getEditorWebView().evaluateJavascript("savePage()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // evaluateJavascript hands back the script result JSON-encoded. A
                                // null or undefined result arrives as the string "null" and is
                                // skipped, so stored page content is not overwritten with it.
                                if (!value.equals("null")) {
                                    updatePageJsonContent(value);
                                }
                            }
                        });
                    }
                });
                break;
            case 61:
                // A selected toggle hides the left menu and applies drawing props to the editor;
                // unselected restores both. The preview script runs in either case.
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
                    public void onReceiveValue(String value) {
                    }
                });
                break;
            case 62:
                // Both preview paths clear the load-complete flag and show a cancelable progress
                // before loading preview page data and AR objects.
                LorrobexApplication.getInstance().setLoadCompleted(false);
                UserFunctions.updateProgress(this,"","",true);
                UserFunctions.setClickCancelAble();
                lorrobexApplication.setIsinLive(false);
                showActionbar();
                iseditorEnterd = false;
                editor_bootom.setVisibilityB(View.GONE);
                leftmenu.setFloatingMenuVisibility(true, false);
                typography.setVisibility(View.GONE);
                webView_interaction.lorrobex_web_editor.addWebViewAction("showHideDrawingLayer('true')");
                webView_interaction.setPreviewPageData(getPageData(true));
                addArObjects(webView_interaction.getPreviewWebView());
                break;
            case 63:
                dismiss();
                iseditorEnterd = false;
                LorrobexApplication.getInstance().setLoadCompleted(false);
                UserFunctions.updateProgress(this,"","",true);
                UserFunctions.setClickCancelAble();
                editor_bootom.setVisibilityB(View.GONE);
                rightMenuLayout.print.setEnabled(true);
                typography.setToFront();
                typography.setVisibility(View.GONE);
                showActionbar();
                webView_interaction.setPreviewPageData(getPageData(true));
                addArObjects(webView_interaction.getPreviewWebView());
                break;
            default:
                break;
        }

        getLeftMenuListener(type, view, webView_interaction.getEditorWebView(), bookdetails, popuplayout, jsonObject, textstyling, typography);

    }


    /**
     * An empty file is created first if missing, then the canvas writes into it. The canvas is
     * marked unchanged only after the write returns.
     */
    private void saveBitmap(final String localPath) {
        try {
            File f = null;
            f = new File(localPath);
            if (!f.exists()) {

                f = new File(localPath);
                f.createNewFile();
            }
            canvasView.saveBitmap(localPath);
            canvasView.changed(false);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs objContent to be set first, as checkAndApplyPaint does. The drawing toggle is selected
     * only when the page's drawing flag equals 1.
     */
    public void setBackgroundImageForDrawing(ImageView drawLayerImage) {
        if (new File(objContent).exists()) {
            // decodeFile returns null for an unreadable image, which leaves the view visible but
            // empty.
            Bitmap decodedImageBitmap = BitmapFactory.decodeFile(objContent);
            drawLayerImage.setVisibility(View.VISIBLE);
            drawLayerImage.setImageBitmap(decodedImageBitmap);
            if (selectedPage != null && selectedPage.getDrawing() != null && selectedPage.getDrawing() == 1) {
                rightMenuLayout.setDrawingSelected(true);
            } else {
                rightMenuLayout.setDrawingSelected(false);
            }
        } else {
            drawLayerImage.setImageBitmap(null);
            drawLayerImage.setVisibility(View.GONE);
            rightMenuLayout.setDrawingSelected(false);
        }
    }


    /**
     * With no page, description or URL, nothing changes and objContent keeps its previous value.
     */
    private void checkAndApplyPaint(ImageView drawLayerImage, NPage page) {
        if (page != null && page.getDescription() != null && page.getDescription().getUrl() != null) {
            String url = "file:///" + currentbookpath + page.getDescription().getUrl();
            File bgfile = new File(url);
            String fileName = page.getId();
            String path = bgfile.getParent();
            String filePath = path + File.separator + fileName + ".png";
            objContent = filePath;
            if (objContent.contains("file:")) {
                objContent = objContent.replace("file:", "");
            }
            setBackgroundImageForDrawing(drawLayerImage);
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The soft input mode is set on every editor action, not only on search.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Only the search action is consumed; an empty query still returns true after the toast.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchText=actionBar.getSearchText();
            if (searchText!=null && searchText.length()>0) {
                actionBar.hideKeyboard();
                actionBar.showSearchLayout(searchText, bookdetails.getLanguage());
                if(mSlidingLayer.isClosed()) {
                    mSlidingLayer.openLayer(true);
                }
                searchInPurchasedEle(searchText);
            }else{
                Toast.makeText(getBaseContext(),
                        "Search Text Is Empty..", Toast.LENGTH_LONG)
                        .show();
            }
            return true;
        }
        return false;
    }


    /**
     * Search.xml under Data/FxdTls is preferred, and search.json is used only when that file is
     * absent. With neither file, a "No Search Results" toast is shown.
     */
    private void searchInPurchasedEle(String findTxt) {
        String xmlPath=currentbookpath + "/Data/FxdTls/Search.xml";
        ArrayList<NPage> eleArraylist=null;

        String jsonPath =currentbookpath + "search.json";
        ArrayList<NPage> searchList=new ArrayList<>();
        if (new File(xmlPath).exists()){
            EleXmlParserForSearch eleXmlParserForSearch = new EleXmlParserForSearch();
            // Strips one leading and one trailing double quote, so "\"water\"" becomes "water".
            // This is done only in the XML branch.
            findTxt =findTxt.replaceAll("^\"|\"$", "");
            eleArraylist = eleXmlParserForSearch.parseXml(xmlPath,findTxt, bookdetails.getPagesMap());
            displaySearchResut(eleArraylist,findTxt);
        }else if (new File(jsonPath).exists()){
            try {
                File searchJsonPath = new File(jsonPath);
                InputStream ipstream = new FileInputStream(searchJsonPath);
                String jsonStr = Utils.iStream_to_String(ipstream);
                searchList=searchTextInEleJson(jsonStr,findTxt);
                displaySearchResut(searchList,findTxt);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, "No Search Results", Toast.LENGTH_SHORT).show();
        }
    }


    private void displaySearchResut(ArrayList<NPage> eleArraylist,String findTxt) {
        // A null list counts as 0. The count label is updated even when nothing was found, but the
        // drawer opens only for a non-empty list.
        int searchedPagesCount=eleArraylist!=null?eleArraylist.size():0;
        total_count.setText(getResources().getString(R.string.total_pages_found)+(searchedPagesCount>0?eleArraylist.size():0));
        if (eleArraylist!=null && !eleArraylist.isEmpty()) {
            EleSearchListAdapter searchListAdapter = new EleSearchListAdapter(eleArraylist, this);
            searchRecyclerView.setAdapter(searchListAdapter);
            actionBar.showSearchLayout(findTxt,bookdetails.getLanguage());
            openSearchDrawer();
        }
    }


    /**
     * Returns null when jsonData is null or anything throws, and an empty list when no page
     * matches.
     */
    private ArrayList<NPage> searchTextInEleJson(String jsonData, String searchText){
        ArrayList<NPage> pageWiseArray=null;
        try {
            if(jsonData!=null){
                pageWiseArray = Utils.getElePages(bookdetails.getPagesMap());//get pages map
                ArrayList<NPage> eleSearchList = new ArrayList<>();
                ArrayList<String> pageIdsList = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonData);
                // Text matching is case-sensitive contains. Entries without pageContentText are
                // skipped, but a matching entry without "_id" throws and the whole search returns
                // null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    if(object1!=null){//look for pages keys with search Text
                        if(object1.has("pageContentText")){
                            String textContent=object1.getString("pageContentText");
                            if (textContent!=null && textContent.contains(searchText)){
                                pageIdsList.add(object1.getString("_id"));
                            }
                        }
                    }
                }
                // Results follow the book's page order, not the JSON order. Ids match
                // case-insensitively, and an id listed twice in the JSON adds its page twice.
                if (pageWiseArray != null) {
                    for (NPage eachPage:pageWiseArray) {
                        for (String pgid:pageIdsList) {
                            if (pgid.equalsIgnoreCase(eachPage.getId())) {
                                eleSearchList.add(eachPage);//add searched Pages
                            }
                        }
                    }
                }
                return eleSearchList;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Kept in step with showActionbar. Each undoes the other's visibility and fullscreen changes.
     */
    private void hideActionbar() {
        actionBar.setVisibility(View.GONE);
        tabScrollView.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    private void showActionbar() {
        actionBar.setVisibility(View.VISIBLE);
        tabScrollView.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public void getInfoForReferenceBook(View view) {
        getReferenceInfo(view, popuplayout);
    }


    /**
     * Runs only with network available and at least one page reference book. If no page is
     * selected, selectedEnrichmentPage is written into selectedPage and stays there.
     */
    public void downloadbookForReference(View view) {

        if (Utils.isNetworkAvailable(this, true) && bookdetails.getPageRefBooks() != null && !bookdetails.getPageRefBooks().isEmpty()) {
            HashMap<String, Object> pageRefMap = bookdetails.getPageRefBooks();
            if (null == selectedPage) {
                selectedPage = selectedEnrichmentPage;
            }
            if (pageRefMap.get(selectedPage.getPageReference()) != null) {
                // The entry must be a HashMap<String, Object>. Any other stored type fails this
                // cast with a ClassCastException.
                HashMap<String, Object> book_details = ((HashMap<String, Object>) pageRefMap.get(selectedPage.getPageReference()));
                DocumentBook[] bookIds = new DocumentBook[]{couchbaseMain.parseBookIDs(book_details)};
                getContentData(bookIds, false, PRDownloadBooksTaskNewUI.BookFrom.BOOKS);
                // Hides the tapped control and shows the progress bar and status, so the download
                // cannot be started twice from the same view.
                view.setVisibility(View.GONE);
                download_book.setVisibility(View.VISIBLE);
                download_status.setText("processing");
            }
        }
    }


    /**
     * refresh is only raised here, never cleared, so an earlier true value is kept.
     */
    @Override
    public void downloadSuccess() {
        if (download_status.getVisibility() == View.VISIBLE)
            refresh = true;
        lorrobexApplication.setIsDownloading(true);
        new getAvaliablePurchasedBooks(refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Redraws the current page only when selectedEnrichmentPage is set. reFreshLayOut does the
     * same choice without that check.
     */
    @Override
    public void downloadSuccessBooks() {
        page_status.setVisibility(View.GONE);
        if (null != selectedEnrichmentPage) {
            if (isPageSelected) {
                pageSelect(qmbTabRef, null, selectedPage);
            } else {
                nPageSelected(selectedEnrichmentPage, 0, false, false);
            }
        }
    }


    /**
     * Only request code 3 is handled. Other codes are ignored and the purchase callback is not
     * called.
     */
    @Override
    public void graphSqlStoresResponse(String response, int requestCode, final iShowPurchaseResult iShowPurchaseResult) {
        // request code 3: app features / purchase history
        if (requestCode == 3) {
            AllPermissions allPermissions = new Gson().fromJson(response, AllPermissions.class);

            boolean hasEntitlements = false;
            // Entitlements count only when the in-app purchase list exists and holds at least one
            // entry. Any null level along the way means none.
            if (allPermissions != null && allPermissions.getData() != null && allPermissions.getData().getPurchaseHistory() != null &&
                    allPermissions.getData().getPurchaseHistory().getStoreInAppPurchase() != null && allPermissions.getData().getPurchaseHistory().getStoreInAppPurchase().size() > 0) {
                hasEntitlements = true;
            }

            if (hasEntitlements) {
                try {
                    JSONObject allFeaturesObject = new JSONObject(response);
                    // Stamps the cache time as a string of epoch milliseconds inside "data". If
                    // "data" is missing, the JSONException is caught and the features are not
                    // stored.
                    allFeaturesObject.getJSONObject("data").put("updatedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    LorrobexApplication.getInstance().setAppFeatures(allFeaturesObject.toString());
                } catch (Exception ex) {

                }

            }
            // The caller is told true for every code 3 response, whether or not entitlements were
            // found or stored.
            if(iShowPurchaseResult!=null){
                iShowPurchaseResult.purchaseResult(true);
            }

        }
    }


    private void reFreshLayOut() {
        if (isPageSelected)
            pageSelect(qmbTabRef, null, selectedPage);
        else
            nPageSelected(selectedEnrichmentPage, 0, false, false);
    }


    /**
     * Any key except delete clears both popup layers. Children, content tag and background are
     * reset, and 0 is a fully transparent color. The key still goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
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
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The close message goes out before any local state is changed. A failed publish is only
     * logged, and closing carries on.
     */
    private void closeELEBook(boolean isCallNotInitiater) {
        if (isCallNotInitiater) {
            try {
                JSONObject objectToPublish = new JSONObject();
                objectToPublish.put("bId", childStoreBook.getbId());
                // Operation code 6 together with the "close_book" topic is what this message
                // carries on the main channel.
                objectToPublish.put("operation_code", 6);
                objectToPublish.put("topic", "close_book");
                objectToPublish.put("OpMsg", "CALL");
                objectToPublish.put("OpMsg", "CALL");

                mqttSubscriptionService.publishMsg(lorrobexApplication.getMainChannel(), objectToPublish.toString(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The call document is updated only while in a call with a non-empty document id.
        if (lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL && lorrobexApplication.getCallDocId() != null && !lorrobexApplication.getCallDocId().isEmpty()) {
            try {
                Document document = couchbaseMain.getmDatabase().getDocument(lorrobexApplication.getCallDocId());
                couchbaseMain.updateClosePdfOperation(document, childStoreBook.getbId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always runs, whichever of the steps above failed.
        onBackPressed();
    }


    @Override
    public void onContactSelected(Contact contact) {
        try {
            // dismiss runs only if starting the call does not throw.
            lorrobexApplication.setCallType(String.valueOf(2));
            doStartCall(contact);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** The contacts popup of the CALL menu, closed once a call is started. */
    PopUpView contactsPopup;


    /**
     * Opens the contact picker (organization and My Contacts) beside the CALL menu over the page;
     * choosing a contact comes back through onContactSelected.
     */
    public void addBookContacts(View view, NPage currentPage, PopupMainLayout popuplayout) {
        popuplayout2.setVisibility(View.GONE);
        disableDrawing();
        dismiss(contactsPopup);
        app.calronia.manahij.elesson.ContactsInBook contactsInBook = new app.calronia.manahij.elesson.ContactsInBook(this, metrics, popuplayout);
        contactsInBook.setmDocumentBook(childStoreBook, popuplayout);
        contactsInBook.setData(bookdetails, childStoreBook, currentPage);
        contactsPopup = showInLayout(popuplayout, view, contactsInBook, GravityType.GRAVITY_RIGHT);
    }


    /**
     * Calls the contact the way the main screen does: the contact is kept as the other party of
     * the call and a start_call message with the stored call type goes to the contact's channel
     * (its email) through the MQTT service. The contacts popup is then closed.
     */
    private void doStartCall(Contact contact) throws JSONException {
        if (contact == null || contact.getEmail() == null || mqttSubscriptionService == null || lorrobexApplication.getKeyvalue() == null) {
            return;
        }
        lorrobexApplication.setCallerContact(contact);
        // the call's shared messages (page flips, drawing) go to the callee's channel
        lorrobexApplication.setMainChannel(contact.getEmail());
        JSONObject message = new JSONObject();
        message.put("topic", "start_call");
        message.put("caller_name", lorrobexApplication.getKeyvalue());
        message.put("sender_name", lorrobexApplication.getUserValue());
        message.put("call_type", lorrobexApplication.getCallType());
        message.put("OpMsg", "CALL");
        message.put(com.couchbase.lite.CBLDocumentConstants.DOCUMENT_COL_STATUS, com.couchbase.lite.CBLDocumentConstants.INCOMING_CALL);
        mqttSubscriptionService.publishMsg(contact.getEmail(), message.toString(), this);
        dismiss(contactsPopup);
        contactsPopup = null;
    }


    /**
     * True as soon as any page listed in the pages array has at least one enrichment page or note.
     * Page numbers with no entry in the map are skipped. False when the details or the array are
     * null, or the array is empty.
     */
    private boolean getEnrichments() {
        if (bookdetails != null && bookdetails.getPagesArray() != null) {
            for (int i = 0; i < bookdetails.getPagesArray().size(); i++) {
                String pageNo = bookdetails.getPagesArray().get(i);
                NPage page = bookdetails.getPagesMap().get(pageNo);
                if ((page != null) && (page.getEnrichmentPages() != null) && page.getEnrichmentPages().size() > 0) {
                    return true;
                } else if ((page != null) && (page.getNotes() != null) && page.getNotes().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        MenuInflater inflater = mode.getMenuInflater();
        Menu contextMenu = mode.getMenu();
        // The system's default selection items are dropped and replaced by the app's context menu.
        contextMenu.clear();
        inflater.inflate(R.menu.context_menu, contextMenu);
        // The selection is read from the editor web view while it is shown, otherwise from the
        // main web view. evaluateJavascript hands back the result as a JSON value, so a string
        // arrives quoted.
        if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
            webView_interaction.lorrobex_web_editor.evaluateJavascript("(function(){return window.getSelection().toString()})()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    webViewSelectedText = value;
                }
            });
        } else {
            webView_interaction.getWebView().evaluateJavascript("(function(){return window.getSelection().toString()})()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    webViewSelectedText = value;
                }
            });
        }
        contextMenu.findItem(R.id.copy_text).setOnMenuItemClickListener(new ToastMenuItemListener(this, mode, webViewSelectedText));
        contextMenu.findItem(R.id.search_text).setOnMenuItemClickListener(new ToastMenuItemListener(this, mode, webViewSelectedText));
    }


    @Override
    public void onPdfNavigationClicked(DocumentBook documentBook, int pageNo) {
        // The activity always closes, whatever book or page was chosen.
        finish();
    }


    // Receives the page bitmap once it has been rendered in the background
    interface qrCallBack {
        Void qrCallVback(Bitmap bitmap);
    }


    @Override
    public void generatingBookImage(final AddChildren.AddChild addChild, final int position, final PopupDetails popupdetails, final NPage enrichmentPage1, final String textBookTitle, final TabScrollView tabScrollView, final String currentPageNumber, final boolean linkAdded, final NPage enrichmentPage2) {
        if (popuplayout != null) {
            popuplayout.removeAllViews();
        }
        if (popuplayout2 != null) {
            popuplayout2.removeAllViews();
        }
        // Built from the activity's current page field, not the currentPageNumber parameter. For
        // page 5 this ends in "/qrcodes/thumbnail_5.png". It must match the name written by
        // savingThumbnailsQR.
        final String thumbnailImagePath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/qrcodes/thumbnail_" + this.currentPageNumber + ".png";
        if (this.QRCodeList != null && pagethumbnailImagesGenerated) {
            QrCodesDialog(this.QRCodeList, addChild, position, popupdetails, enrichmentPage1, "ADDPAGE", tabScrollView, currentPageNumber, linkAdded, enrichmentPage2,subtab_Scroll);
        } else {
            try {
                // A thumbnail already on disk is decoded instead of rendered again. decodeFile
                // gives null for a file it cannot decode.
                if(new File(thumbnailImagePath).exists()){
                    File file = new File(thumbnailImagePath);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        generateQRCodeList(myBitmap,thumbnailImagePath,addChild, position, popupdetails, enrichmentPage1, "ADDPAGE", tabScrollView, currentPageNumber, false, enrichmentPage2,subtab_Scroll);

                }else {
                    // The progress indicator is shown before the background render starts.
                    UserFunctions.updateProgress(this, "", "", false);
                    UserFunctions.setClickCancelAble();
                    getQrCodes(new qrCallBack() {
                        @Override
                        public Void qrCallVback(Bitmap bitmap) {
                            generateQRCodeList(bitmap,thumbnailImagePath,addChild, position, popupdetails, enrichmentPage1, "ADDPAGE", tabScrollView, currentPageNumber, false, enrichmentPage2,subtab_Scroll);
                            return null;
                        }
                    });
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }

    }



    /**
     * Runs on the thread pool, so it does not wait behind tasks on AsyncTask's default serial
     * executor.
     */
    protected void getQrCodes(qrCallBack qrCall) {
        new ElePageImage(qrCall).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Captures the web view as a bitmap, writes it as the page thumbnail, then hands the same
     * bitmap to the callback in onPostExecute on the main thread.
     */
    public class ElePageImage extends AsyncTask<Void, Void, Bitmap> {

        qrCallBack qrCall;

        public ElePageImage(qrCallBack qrCall) {
            this.qrCall = qrCall;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = Utils.getBitmapFromView(webView_interaction.webView, CreateELEBook.this, false);
            savingThumbnailsQR(bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            qrCall.qrCallVback(bitmap);
            super.onPostExecute(bitmap);
        }
    }



    /**
     * Creates the qrcodes folder under the book's directory and saves the image as
     * thumbnail_<currentPageNumber>.png. The returned path is the one written.
     */
    public String savingThumbnailsQR(Bitmap qrBitmap) {
        String newPath = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "/qrcodes";
        Utils.createNewDirectory(newPath);
        String thumbnailPath = newPath + "/thumbnail_" + currentPageNumber + ".png";
        saveBitmap(qrBitmap, thumbnailPath);
        return thumbnailPath;
    }


    /**
     * Reads every QR code on the page image into QRCodeList (the texts, each once, in the order
     * found), then lists them for the user to add. A null bitmap is read again from
     * thumbnailImagePath; an image with no code gives an empty list.
     */
    public void generateQRCodeList(Bitmap bitmap, String thumbnailImagePath, AddChildren.AddChild addChild, int position, PopupDetails popupdetails, NPage enrichmentPage1, String textBookTitle, TabScrollView tabScrollView, String currentPageNumber, boolean linkAdded, NPage enrichmentPage2, SubTabScrollView subTabScrollView) {
        ArrayList<String> codes = new ArrayList<>();
        if (bitmap == null && thumbnailImagePath != null && new File(thumbnailImagePath).exists()) {
            bitmap = BitmapFactory.decodeFile(thumbnailImagePath);
        }
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(width, height, pixels)));
            Map<com.google.zxing.DecodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.DecodeHintType.class);
            hints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                com.google.zxing.Result[] results = new com.google.zxing.multi.qrcode.QRCodeMultiReader().decodeMultiple(binaryBitmap, hints);
                for (com.google.zxing.Result result : results) {
                    if (result.getText() != null && !result.getText().isEmpty() && !codes.contains(result.getText())) {
                        codes.add(result.getText());
                    }
                }
            } catch (com.google.zxing.NotFoundException e) {
                // No QR code on the page: the list stays empty.
            }
        }
        this.QRCodeList = codes;
        UserFunctions.dismissProgress();
        QrCodesDialog(this.QRCodeList, addChild, position, popupdetails, enrichmentPage1, textBookTitle, tabScrollView, currentPageNumber, linkAdded, enrichmentPage2, subTabScrollView);
    }


    /**
     * Lists the page's QR codes with a check box each. OK adds every checked code as a new tab of
     * the popup's type whose address is the code's text, placed like the other new tabs (beside or
     * under enrichmentPage2 when given, else enrichmentPage1). An empty list only tells the user.
     */
    public void QrCodesDialog(final ArrayList<String> QRCodeList, final AddChildren.AddChild addChild, final int position, final PopupDetails popupdetails, final NPage enrichmentPage1, final String textBookTitle, final TabScrollView tabScrollView, final String currentPageNumber, final boolean linkAdded, final NPage enrichmentPage2, final SubTabScrollView subTabScrollView) {
        if (isFinishing()) {
            return;
        }
        if (QRCodeList == null || QRCodeList.isEmpty()) {
            Toast.makeText(this, "No QR codes found", Toast.LENGTH_LONG).show();
            return;
        }
        final boolean[] checked = new boolean[QRCodeList.size()];
        new AlertDialog.Builder(this)
                .setTitle(popupdetails != null && popupdetails.getText() != null ? popupdetails.getText() : getResources().getString(R.string.app_name))
                .setMultiChoiceItems(QRCodeList.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (popupdetails == null) {
                            return;
                        }
                        NPage anchor = enrichmentPage2 != null ? enrichmentPage2 : enrichmentPage1;
                        NPage lastTab = null;
                        for (int i = 0; i < QRCodeList.size(); i++) {
                            if (!checked[i]) {
                                continue;
                            }
                            Description description = new Description();
                            description.setUrl(QRCodeList.get(i));
                            description.setBaseUrl("");
                            NPage tab = newEnrichment(popupdetails, description, anchor);
                            placeEnrichment(tab, anchor, addChild, tabScrollView, subTabScrollView);
                            lastTab = tab;
                        }
                        if (lastTab != null) {
                            loadSelectedPages(lastTab, qmbTabRef, false);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    @Override
    protected void saveBitmap(Bitmap bitmap, String qrBitmappath) {
        if (null != bitmap) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(qrBitmappath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void setMindmapState(boolean isMindmapOpened) {
        // Acts only when a mindmap stage exists and accepts touch. Otherwise nothing changes,
        // including the edited flag.
        if (mindMapPlayer != null && mindMapPlayer.mindMapStage != null && mindMapPlayer.mindMapStage.isEnableTouch()) {
            // Popups left inside the mindmap are removed only when the mindmap is open.
            if (isMindmapOpened && (mindMapPlayer.mindMapStage.popUpLayout != null)) {
                if (((RelativeLayout) mindMapPlayer.mindMapStage.popUpLayout).getChildCount() > 0) {
                    ((RelativeLayout) mindMapPlayer.mindMapStage.popUpLayout).removeAllViews();
                }
            }
            leftmenu.mindmapBack();
            mindmapEditoed = false;
            // selectedPage must be non-null here, since its content document id is read directly.
            mindMapPlayer.setTapViewLayoutVisible(false, true, selectedPage.getContentDocId(), isMindmapOpened, this);
        }
    }


    @Override
    protected void downloadReferenceBook(DocumentBook documentBook) {
        downloadBook1(documentBook, download_status, download_book, this);
    }


    @Override
    public void ShareInfo(DocumentBook documentBook, View sharePopUp) {

    }


    @Override
    public void addInternetSearch(String searchText) {

    }


    @Override
    public void addMindmap(String mindmapName, boolean isNew) {

    }


    @Override
    public void addNote(String noteText, String[] noteDetails, boolean isNew) {

    }


    @Override
    public void closeSearchbar() {

    }


    @Override
    public void createLinkInternetSearchpage(com.artifex.mupdf.fitz.Link link) {

    }


    @Override
    public void duplicatePage(String path, AddChildren.AddChild addChild, int position, PopupDetails popupDetails, NPage page,
            NPage childPage, boolean isSubPage) {

    }


    @Override
    public void getCardObject(JSONObject cardObject) {

    }


    @Override
    public void getIndex(int index) {

    }


    /**
     * Always returns null in this activity.
     */
    public NPage getParentPage(NPage page) {
        return null;
    }


    @Override
    public void hideSearchBar() {

    }


    public void importPage(NPage page, ArrayList<PageNumbers> pageNumbers, PopupDetails popupDetails, AddChildren.AddChild addChild,
            int position, NPage childPage, boolean isSubPage, boolean linkAdded, TabScrollView tabScrollView, SubTabScrollView subTabScrollView) {

    }


    @Override
    public void itemMoved(ArrayList<String> movedItems) {

    }


    @Override
    public void learningPathStatus(String status) {

    }


    public void loadSearchPage1(NPage page) {

    }


    @Override
    public void mindMapReload(String mindmapId) {

    }


    @Override
    public void notesAnnotation(Document document, NotesView_New.NoteOperations noteOperations, String[] noteDetails, String noteText) {

    }


    @Override
    public void onBottomBarClick(String action, int position) {

    }


    @Override
    public void onDown() {

    }


    @Override
    public void onElePickImageClicked() {

    }


    @Override
    public void onMultipleContactsSelected(ArrayList<Contact> contacts) {

    }


    @Override
    public void onPageChanged(int currentPage, int totalPages) {

    }


    @Override
    public void onSearchClicked(String searchText, String searchType, ArrayList<SearchResult> searchResults) {

    }


    @Override
    public void onSearchListItemClicked(int position, ArrayList<SearchResult> searchResults) {

    }


    @Override
    public void onSingleTap() {

    }


    @Override
    public void onUpdateTemplateCallback() {

    }


    @Override
    public void pageLoadingCompleted(int pageNo) {

    }


    @Override
    public void removeAnnotation(AnnotationsData annotationsData) {

    }


    @Override
    public void removeNotes(AnnotationsData annotationsData) {

    }


    @Override
    public void resetSelectedCards(boolean reset) {

    }


    @Override
    public void saveAnnotations(PageView.AnnotationDetails annotationDetails, int pageNo) {

    }


    @Override
    public void sendBookObject(String bookObject) {

    }


    @Override
    public void sendLpAppInfo() {

    }


    @Override
    public void setCardProperties(JSONObject cardProperties) {

    }


    @Override
    public void subTabsSelected(ArrayList<NPage> allPages, View lastView, int pageNo) {

    }


    @Override
    public void viewNote(String noteName, String noteNumber, AnnotationsData annotationsData) {

    }



    /**
     * Handles the copy, search and paste items of the web view's text selection menu.
     */
    private class ToastMenuItemListener implements MenuItem.OnMenuItemClickListener {
        private final Context context;
        private final ActionMode actionMode;
        private final String text;

        private ToastMenuItemListener(Context context, ActionMode mode, String selectedText) {
            super();
            this.context = context;
            this.actionMode = mode;
            this.text = selectedText;
        }

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (item.getItemId() == R.id.copy_text) {

                ClipData clip = ClipData.newPlainText("webView", webViewSelectedText);
                clipboard.setPrimaryClip(clip);

            } else if (item.getItemId() == R.id.search_text) {

                // Search runs only after the "ELESRCH" feature check grants access, and only when
                // some text was selected.
                UserFunctions.isValidateFeatures("ELESRCH", childStoreBook, CreateELEBook.this, CreateELEBook.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {

                        if (isAccess && webViewSelectedText != null) {
                            // strip surrounding double quotes
                            webViewSelectedText = webViewSelectedText.replaceAll("^\"|\"$", "");

                            searchInPurchasedEle(webViewSelectedText);

                        }


                    }
                });

            } else if (item.getItemId() == R.id.paste_text) {
                // Only the first clip item is read. An empty clipboard leaves pasteData as the
                // empty string, so an empty value is still written.
                ClipData clipData = clipboard.getPrimaryClip();
                ClipData.Item item1 = null;
                if (clipData != null) {
                    item1 = clipData.getItemAt(0);
                }
                String pasteData = "";
                if (item1 != null) {
                    pasteData = item1.getText().toString();
                }
                // At most one leading and one trailing double quote are removed: "\"abc\"" becomes
                // "abc", while "\"\"abc" keeps one quote.
                pasteData = pasteData.replaceAll("^\"|\"$", "");
                if (actionBar.searchEditText.hasFocus()) {

                    actionBar.searchEditText.getText().insert(actionBar.searchEditText.getSelectionStart(), pasteData);
                }
                // Pasted text goes to the editor web view while it is visible, otherwise to the
                // main web view. This happens even when the search box also received the text
                // above.
                if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
                    webView_interaction.lorrobex_web_editor.evaluateJavascript(
                            "(function(){document.activeElement.value = " + JSONObject.quote(pasteData) + "})()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Toast.makeText(getBaseContext(), "...." + webViewSelectedText, Toast.LENGTH_SHORT).show();

                                }
                            });
                } else {
                    webView_interaction.getWebView().evaluateJavascript(
                            "(function(){document.activeElement.value = " + JSONObject.quote(pasteData) + "})()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                }
            }
            // Every branch, including unknown item IDs, closes the action mode and reports the
            // click as handled.
            actionMode.finish();
            return true;
        }


    }


    /**
     * Adds each selected page of another book as a new page with its own thumbnail, while progress
     * is shown.
     */
    private class updatingSelectedpages extends AsyncTask<Void, Void, Void> {

        ArrayList<PageNumbers> selectedPages;
        PopupDetails popupdetails;
        NPage addedPage;

        public updatingSelectedpages(ArrayList<PageNumbers> pagesToUpdate, PopupDetails details) {
            this.selectedPages = pagesToUpdate;
            this.popupdetails = details;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.updateProgress(CreateELEBook.this, "", getResources().getString(R.string.sharing_enrichments), true);
            UserFunctions.setClickCancelAble();
        }

        /**
         * The whole loop sits in one try. An exception skips the remaining selected pages, and
         * onPostExecute still runs with whatever was added.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Existing page references are reused when present, so new entries are added to
                // the book's map instead of replacing it. The map is written back after every
                // page.
                HashMap bookIDsRef = new HashMap<>();
                if (bookdetails != null && bookdetails.getPageRefBooks() != null && bookdetails.getPageRefBooks().size() > 0)
                    bookIDsRef = bookdetails.getPageRefBooks();
                for (PageNumbers pageModel : selectedPages) {

                    pageCount++;
                    // A base path containing the text "null" is treated as unset, and the base
                    // directories are created again before any path is built from it.
                    if (AllConstantVariables.BOOK_DIR_PATH.contains("null"))
                        Utils.createBaseDir();
                    String thumbPath = AllConstantVariables.BOOK_DIR_PATH + pageModel.getBookID() + "/" + "thumbnails" + "/thumbnail_" + pageModel.getpageNumber() + ".png";
                    String timestamp = Utils.getTimeStamp();
                    String thumbnailName = timestamp + ".png";
                    String path = AllConstantVariables.SAVE_AS_TEMPLATES + thumbnailName;
                    Utils.createNewDirectory(AllConstantVariables.SAVE_AS_TEMPLATES);

                    timestamp = Utils.getTimeStamp();
                    // Page numbers are 1-based, while the generator takes a zero-based index: page
                    // 3 becomes index 2. The thumbnail is written to the timestamped path under
                    // SAVE_AS_TEMPLATES built above.
                    generatingMiniBookPages(pageModel.getpageNumber() - 1, pageModel.getBookID(), path, pageModel.getBook().getBook().getcDoucmentId(), true);
                    NPage nPage = new NPage();
                    nPage.setPageOwner(lorrobexApplication.getUserID());
                    nPage.setType("pageFromBook");
                    nPage.setTitle(popupdetails.getText());
                    nPage.setThumbPath(path);

                    // For "pageReference" pages, the source book's data document is stored under
                    // its book ID, so the new page can resolve its origin. Other types get an
                    // empty reference.
                    if (pageModel.getSharebleType().equals("pageReference")) {
                        nPage.setPageReference(pageModel.getBookID());
                        if (couchbaseMain != null && couchbaseMain.getmDatabase() != null && pageModel != null && pageModel.getBook() != null && pageModel.getBook().getBook() != null && pageModel.getBook().getBook().getcDoucmentId() != null) {
                            Document pageDoc = couchbaseMain.getmDatabase().getDocument(pageModel.getBook().getBook().getcDoucmentId());
                            Map<String, Object> bookDataDicts = pageDoc.toMap();
                            if (bookDataDicts != null)
                                bookIDsRef.put(pageModel.getBookID(), bookDataDicts);
                        }
                    } else
                        nPage.setPageReference("");

                    addedPage = addPage(nPage, true);
                    // The sharable flag is set on nPage after addPage and before
                    // updatePageContent, which receives the same object.
                    if (UserFunctions.validate_PDF_SHARE_Feature(pageModel.getBook().getBook()))
                        nPage.setIsSharable(1);
                    else
                        nPage.setIsSharable(0);
                    // The content points to the thumbnail by a path relative to the page, under
                    // the Couchbase user's Thumbs folder.
                    String content = "../../" + couchbaseMain.getCBUUser() + "/Thumbs/" + thumbnailName;
                    content = UserFunctions.dummyPageContent(content);
                    couchbaseMain.updatePageContent(content, nPage, childStoreBook.getbId());
                    if (childStoreBook != null && childStoreBook.getBookDataDocId() != null && childStoreBook.getBookDataDocId().length() > 0)
                        couchbaseMain.updateBookPageReference(childStoreBook.getBookDataDocId(), bookIDsRef);
                    if (bookdetails != null)
                        bookdetails.setPageRefBooks(bookIDsRef);
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UserFunctions.dismissProgress();
            try {
                // Refreshing the book data may fail, for example when bookdetails is null. The
                // failure is ignored so the page selection and toast below still run.
                updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            } catch (Exception e) {

            }
            if (addedPage != null && bookdetails != null && bookdetails.getPagesMap() != null)
                nPageSelected(addedPage, bookdetails.getPagesMap().size() - 1, false, true); //to select last added nPage
            Toast.makeText(CreateELEBook.this, getResources().getString(R.string.pages_updated), Toast.LENGTH_SHORT).show();
            initaliZeView();
        }
    }


    /**
     * Collects the pages that can be shared and shows them in the share popup.
     */
    private class share_AlignmentPopup extends AsyncTask<Void, Void, ArrayList<NPage>> {


        View shareView;
        BookDataModel bookData;
        EleShareView shareAlignmentView;

        public share_AlignmentPopup(View shareView) {
            this.shareView = shareView;
        }

        /**
         * The popup opens at once with an empty model and a visible progress bar. onPostExecute
         * fills it when the background scan is done.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nonShareable = false;
            // Checks from any earlier share session are cleared so they do not carry over into
            // this popup.
            lorrobexApplication.checkedList.clear();//Clear the checked list
            lorrobexApplication.checkedNpagelist().clear();//Clear the checked list
            shareAlignmentView = new EleShareView(CreateELEBook.this, new BookDataModel(), new ArrayList<NPage>(), "" + currentPageNumber, selectedPage, childStoreBook, popuplayout);
            shareAlignmentView.progressBar.setVisibility(View.VISIBLE);
            GravityType type;
            // Phones get a dimmed, centred popup with a dimmed status bar. Tablets show it on the
            // left without dimming. The dismiss listener undoes the dimming in both cases.
            if (!Utils.isTablet(CreateELEBook.this)) {
                popuplayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(CreateELEBook.this);
                type = GravityType.GRAVITY_CENTER;
            } else {
                type = GravityType.GRAVITY_LEFT;
            }
            shareAlignmentView.visibleNonShareable(nonShareable);
            Properties properties = new Properties().withContentView(shareAlignmentView).withColor(getResources().getColor(R.color.color_white, getTheme())).
                    withGravity(type).withActionBar(false).setasDefaultstate(true).
                    withDismissEnable(true);
            createPopup = popuplayout.showPopupView(properties, shareView, new IpopupDismissListener() {
                @Override
                public void onDismiss(PopUpView view) {
                    if (view != null)
                        view.remove();
                    if (popuplayout != null)
                        popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    Utils.removeDimStatus(CreateELEBook.this);
                }
            });

        }

        @Override
        protected ArrayList<NPage> doInBackground(Void... voids) {
            ArrayList<NPage> nPages = new ArrayList<>();
            bookData = getBookdetails(bookdetails);
            // pageNo restarts at zero and counts every top-level page, listed or not, so the
            // number set on a page is its 1-based position in the book.
            pageNo = 0;
            if (bookData != null && bookData.getPagesArray() != null) {
                for (int i = 0; i < bookData.getPagesArray().size(); i++) {
                    String pageKey = bookData.getPagesArray().get(i);
                    pageNo++;
                    NPage nPage = bookData.getPagesMap().get(pageKey);
                    // A page is listed only when its sharable flag is 1 and it has either
                    // shareable enrichments or notes.
                    if ((nPage != null && nPage.getEnrichmentPages() != null && nPage.getEnrichmentPages().size() > 0 && getEnrichmentIsShareable(nPage) && nPage.getIsSharable() == 1) ||
                            (nPage != null && nPage.getNotes() != null && nPage.getNotes().size() > 0 && nPage.getIsSharable() == 1)) {
                        nPage.setPageNumber(String.valueOf(pageNo));
                        // Once any listed page reports non-shareable content, the flag stays true
                        // for the rest of the scan.
                        if (!nonShareable)
                            nonShareable = getEnrichmentNonShareable(nPage);
                        nPages.add(nPage);

                    }
                    // Child pages are collected for every top-level page, whether or not the page
                    // itself was listed.
                    getChildPages(nPage, nPages);
                }
            }
            return nPages;
        }

        @Override
        protected void onPostExecute(ArrayList<NPage> nPages) {
            super.onPostExecute(nPages);
            // Contact lists are reset only when there is something to share. Otherwise the popup
            // just shows the no-content message.
            if (nPages != null && nPages.size() > 0) {
                pContacts = new ArrayList<>();
                eContacts = new ArrayList<>();
                rightMenuLayout.changeMode((RelativeLayout) shareView);
                rightMenuLayout.share.setSelected(false);
                shareAlignmentView.bookDataModelDetails = bookData;
                shareAlignmentView.progressBar.setVisibility(View.GONE);
                shareAlignmentView.visibleNonShareable(nonShareable);
                shareAlignmentView.updateList(nPages);
            } else if (shareAlignmentView != null) {
                shareAlignmentView.progressBar.setVisibility(View.GONE);
                shareAlignmentView.tv_nocontent.setVisibility(View.VISIBLE);

            }
        }
    }



    @Override
    public void setSeekbar(final int first, final int last) {

    }


    /// reloads the book document, updates the current page and refreshes the view
    private class AsyncTaskRunner extends AsyncTask<String, String, BookDataModel> {

        MutableDocument document;

        AsyncTaskRunner(MutableDocument document) {
            this.document = document;
        }

        @Override
        protected BookDataModel doInBackground(String... strings) {
            try {
                // The document is fetched again by bookdataID when the database has it. Otherwise
                // the document passed to the constructor is used.
                if (couchbaseMain != null && couchbaseMain.getmDatabase() != null && couchbaseMain.getmDatabase().getDocument(bookdataID) != null && couchbaseMain.getmDatabase().getDocument(bookdataID).toMutable() != null)
                    document = couchbaseMain.getmDatabase().getDocument(bookdataID).toMutable();
                updateCurrentPage(document);
            } catch (Exception e) {

            }
            // Exceptions are swallowed and bookdetails is returned either way. onPostExecute
            // refreshes the UI without reading the result.
            return bookdetails;
        }

        @Override
        protected void onPostExecute(BookDataModel bookDataModel) {

            rightMenuLayout.checkFeaturesAndHideViews();
            UserFunctions.dismissProgress();
            updateUI();

        }

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(CreateELEBook.this, "", "Loading book...", true);
            UserFunctions.setClickCancelAble();
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }


    private class saveDrawnTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CreateELEBook.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Saving....");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // The spinner is shown only when something was drawn, and it is dismissed below only
            // when showing.
            if (canvasView.isDrawingExists()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            saveBitmap(canvasView.objContentPath);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The background image is updated before the canvas view is removed and drawing mode
            // is turned off.
            setBackgroundImageForDrawing(bgImageView);
            drawViewLayout.removeView(canvasView);
            isDrawingModeEnabled = false;
            // The drawing flag is 1 only when the saved file exists and a drawing was present.
            // This is checked before clearDrawingPoints, so it reflects the drawing just saved.
            if(new File(objContent).exists() &&  canvasView.isDrawingExists())
                selectedPage.setDrawing(1);
            else
                selectedPage.setDrawing(0);

            canvasView.clearDrawingPoints();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
