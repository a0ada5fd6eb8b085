package app.calronia.manahij;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.calronia.manahij.book.adapter.MindmapGridAdapter;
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
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.ImportPage;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import page.CreationsType;
import page.Description;
import page.NPage;

/**
 * Book editor screen. It acts as the listener for its menus, tabs, popups, web views and mind map
 * player, and it holds the current page, tab and child selection across those callbacks.
 */
public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener,
        DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, LeftMenuListener, ChildrenListener,
        PopupListener, SearchListener, NPageSelection, EditorCallBacks,
        LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener,
        WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected,
        CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback,
        RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked,
        onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.no_mindmap_alert)
    TextView no_mindmap_alert;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    boolean isPageClicked = false;
    boolean isMainTabSelected;
    private String bookdataID;
    boolean isPageSelected = false;
    private CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    /**
     * This is replaced on every pageSelect and then holds at most one list, the selected page's
     * children.
     */
    public ArrayList<ArrayList<NPage>> childEnrichList = new ArrayList<>();
    NPage childEnrichments;
    NPage parentEnrichment;
    int tabPosition;
    View arrowView;
    QMBTab qmbTab;
    int i = 0;
    QMBTab qmbTabRef;
    MindMapPlayer1 mindMapPlayer;
    /**
     * pageSelect passes this to the mind map player and then resets it to false.
     */
    boolean mindmapEditoed = false;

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
            // The first page_P.png found wins: the book template for non-album books, then the
            // user's own templates for any book type, then the album theme. If none exists, the
            // page gets an empty thumb path and empty page data, and that data is still written.
            if(childStoreBook.getBookType() != CreationsType.ALBUM && (new File(AllConstantVariables.TEMPLATES + "/" + childStoreBook.getTemplateId()+
                    "/page_P.png").exists())) {
                thumbPath = AllConstantVariables.DOTDOTTEMPLATES + childStoreBook.getTemplateId() + "/page_P.png";
                pageData = UserFunctions.dummyPageContent(thumbPath);
            } else if((new File(AllConstantVariables.MY_TEMPLATES + childStoreBook.getTemplateId()+
                    "/page_P.png").exists())) {
                // This turns the absolute file path into a path relative to the book, starting
                // with "../../". If the replace leaves no such prefix, any "../.." in the path is
                // widened to "../../".
                thumbPath = (AllConstantVariables.MY_TEMPLATES + childStoreBook.getTemplateId() + "/page_P.png").replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "../../");
                if (!thumbPath.startsWith("../../")) {
                    thumbPath = thumbPath.replace("../..", "../../");
                }
                // The loop does not stop at a match, so the last bookTemplate document with this
                // templateId sets pageData. Its stored content document is preferred, and its
                // thumbUrl is wrapped as dummy content only when it has no contentDocId.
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
            // The page is added before the book data is saved, the right menu is updated and the
            // page is selected, so each of those steps sees the new page.
            addPage(page,false);
            if(pageData !=null) {
                couchbaseMain.updatePageContent(pageData, page, childStoreBook.getbId());
            }
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            rightMenuLayout.addpage(pageCount, bookdetails);
            // pageCount is read after addPage, and pageCount - 2 is the index given for the new
            // page.
            nPageSelected(page, pageCount - 2, false, false);
        } else if (popupdetails.getType().equals("internet")||popupdetails.getType().equals("youtube")){
            // With no network nothing is added, but changeMode at the end of this method still
            // runs.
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
                // Only this branch sets selectedPage directly before selecting the page.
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
                    // Only the maps page makes the interaction web view visible here.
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

            // Every type not matched above opens the import dialog. That dialog is kept in
            // importDialog.
            importDialog = new ImportPage(this, childStoreBook).showBookDialog(null,
                    popupdetails, null, 0, null, false, false, tabScrollView, subtab_Scroll,
                    currentPageNumber, rightMenuLayout, popuplayout, qmbTabRef);
        }
        // This runs for every type, including when no page was added or only a dialog was opened.
        rightMenuLayout.changeMode(rightMenuLayout.addListItem);
    }



    /**
     * Shows the mind map chooser. It clears enrichmentPage and returns that field. A map picked
     * from the grid is added as a page inside the click listener, not returned from here.
     */
    private NPage showMindmapPopup(PopupDetails details) {
        enrichmentPage = null;
        mindmapDialog = new Dialog(this);
        mindmapDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.semi_transparent)));
        mindmapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater=getLayoutInflater();
        mindmapDialog.setContentView(inflater.inflate(R.layout.mindmap_popup, null));
        // The size comes from the screen size, e.g. a 1920x1080 screen gives a 1745x900 dialog,
        // since 1920/1.1 is cast down to 1745 and 1080/1.2 is 900.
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


        // Without a database this returns before the other listeners are set and before show().
        // The dialog is then never displayed, and only the cancel listener is wired.
        if(couchbaseMain.getmDatabase()==null)
            return enrichmentPage;
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog, and only when the field has text. It creates nothing.
                if (!(mindmap_et.getText()==null)
                        &&mindmap_et.getText().length()>0) {

                    mindmapDialog.dismiss();
                }
            }
        });


        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed check covers the two before it, so a name made only of whitespace is
                // rejected.
                if(!mindmap_name.getText().toString().equals("")
                        &&mindmap_name.getText().toString().length()>0
                        &&!mindmap_name.getText().toString().trim().equals("")) {
                    Intent in = new Intent(BookViewEditActivity.this, MindMapActivity.class);
                    // The single name becomes the root node text, the orphan node text and the map
                    // title.
                    in.putExtra("MIRootNodeText", mindmap_name.getText().toString());
                    in.putExtra("MIOrphanNodeText", mindmap_name.getText().toString());
                    in.putExtra("MindMapTitle", mindmap_name.getText().toString());
                    in.putExtra("orientation", Utils.getScreenOrientation(BookViewEditActivity.this));
                    // The new map comes back under request code 222.
                    startActivityForResult(in,222);
                }
                else{
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(getApplication(),"Enter MindMap Name",0).show();
                }
            }
        });


        mindmapobj = couchbaseMain.getMindmapMapArray();
        // Without map data the grid has no adapter. The click listener still checks the position
        // against the list.
        if(mindmapobj!=null)
            gridview.setAdapter(new MindmapGridAdapter(this,mindmapobj));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                try {

                    // The bounds check and the catch keep a stale click from crashing. Exceptions
                    // are only printed.
                    if(mindmapobj!=null&&position<mindmapobj.size()) {
                        Toast.makeText(getApplication(), "mindmapclick", 0).show();
                        MindMap.Maps maps = mindmapobj.get(position);
                        CouchbaseMain.getTimeStamp();
                        NPage page = new NPage();
                        page.setPageOwner(lorrobexApplication.getUserID());
                        page.setThumbPath(maps.getThumbUrl());
                        page.setTitle(details.getText());
                        page.setType(details.getType());
                        // The page points at the chosen map's content document by its id.
                        page.setContentDocId(maps.getContentDocId());

                        // In this branch the right menu is updated after selection and dismiss,
                        // the reverse of the other add paths.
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
     * Each template becomes a page when isPage is true, and a tab otherwise. The third argument to
     * nPageSelected, and the fourth to addingTemplateAsTab, is false only for the last item. An
     * empty list does nothing.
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
                page.setContentDocId(saveAsTemplate.getContentDocId());
                page.setIsCustomBg(1);
                addPage(page,false);
                // The type is set after addPage, so addPage sees the page without it.
                page.setType("template");
                // This reads the first entry of pagesArray, so the book must already have at least
                // one page or this throws.
                couchbaseMain.updateEBEBookdata(bookdetails.getid(),bookdetails.getPagesMap(),bookdetails,(String) bookdetails.getPagesArray().get(0));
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
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new updatingSelectedpages(BookViewEditActivity.this, arrayList, popupdetails, rightMenuLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void getchildView() {
        // This relies on qmbTab, arrowView, parentEnrichment, childEnrichments and tabPosition
        // being stored before the callback. The open popup is dismissed first.
        dismiss();
        addChild(qmbTab, arrowView, parentEnrichment, childEnrichments, tabPosition);

    }

    /**
     * Switches the editor to another page. Playback and mind map popups of the old page are
     * stopped before any selection state changes.
     */
    @Override
    public void pageSelect(QMBTab qmbTabRef,NPage parentNPage, NPage selectedpage){
        no_mindmap_alert.setVisibility(View.GONE);
        // This stops whichever web view is showing, preview or editor.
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
        // Both web views are paused, and the search window is hidden, before the new page loads.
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
        boolean level = Utils.getLevel(qmbTabRef);
        // When the level is false the sub tab row keeps its current visibility.
        parentTab = level;
        if (level) {
            subTabsRelLayout.setVisibility(View.GONE);
        }
        // Loading a blank page first clears the old page from the view before loadSelectedPages
        // fills it.
        webView_interaction.webView.loadUrl("about:blank");
        loadSelectedPages(selectedpage, qmbTabRef, false);
        if (!selectedpage.getType().equals("internet") && !selectedpage.getType().equals("youtube")
                && !selectedpage.getType().equals("spreadSheet") && !selectedpage.getType().equals("googleDocs")
                && !selectedpage.getType().equals("presentation") && !selectedpage.getType().equals("googleMaps")
                && !selectedpage.getType().equals("mindmap")) {
            selectedpage.getType().equals("googleCalender");
        }

    }
}
