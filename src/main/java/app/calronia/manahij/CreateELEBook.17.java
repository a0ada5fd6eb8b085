package app.calronia.manahij;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.book.adapter.MindmapGridAdapter;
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
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.paint.PainterCanvas;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.slidinglayout.SlidingLayer;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;
import app.calronia.manahij.xmlparser.EleXmlParserForSearch;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import page.NPage;

/**
 * Book editor screen. Left-menu actions arrive as numeric types in leftMenuListener, and the
 * editor and preview web views are driven from here.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener,AddSubTabsListener, AddPageListener, BookEditRightMenuListener, PaintCallBack,
        LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks,NPageSelection,onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    @BindView(R.id.slidingLayer)
    SlidingLayer mSlidingLayer;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.search_recycler_view)
    RecyclerView searchRecyclerView;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    private String bookdataID;
    public boolean isEditorLoaded;
    private String currentbookpath;
    PainterCanvas canvasView;
    String objContent;
    @BindView(R.id.total_count)
    TextView total_count;
    MindMapPlayer1 mindMapPlayer;
    int i;
    boolean resetstate;
    boolean mindmapEditoed;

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

}
