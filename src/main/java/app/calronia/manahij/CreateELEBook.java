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
}
