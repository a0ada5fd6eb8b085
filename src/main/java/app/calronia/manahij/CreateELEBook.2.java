package app.calronia.manahij;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.NotesView_New;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.adapters.PdfNavigationAdapter;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.nooorsharing.MQTTSubscriptionService;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.slidinglayout.SlidingLayer;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdf.SaveEleDraw;
import java.util.ArrayList;
import org.json.JSONObject;
import page.LinkData;
import page.NPage;
import page.Notes;
import page.ShelfTypes;

public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload
{
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    int brushSize;
    float opacity;
    int deviceheight;
    String brushColor;

    String lpTitle, learningPathThumb;

    Boolean isLearningPath;
    MQTTSubscriptionService mqttSubscriptionService;
    LinearLayoutManager layoutManager;
    @BindView(R.id.search_recycler_view)
    RecyclerView searchRecyclerView;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.slidingLayer)
    SlidingLayer mSlidingLayer;
    boolean isFromLink;
    LinkData linkData;
    @BindView(R.id.pdf_navigation_view)
    RecyclerView linkNavigationRecyclerView;
    PdfNavigationAdapter pdfNavigationAdapter;
    DocumentBook linkNavigationDocBook;

    @butterknife.BindView(R.id.main_drawing_view)
    LayerDrawing mainDrawingView;
    private String currentbookpath;
    NPage contentPage;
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
            isLearningPath = BookDataHolder.isLearningPath();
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
    int i;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.mindmaplayout)
    RelativeLayout mindmaplayout;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    String bookName;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @butterknife.BindView(R.id.DesignPageLayout)
    RelativeLayout contentlayout;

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
}
