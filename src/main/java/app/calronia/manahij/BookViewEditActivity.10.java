package app.calronia.manahij;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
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
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.AR3dPreviewobject;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AlignmentView;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PageFromBookCallback;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import page.NPage;

public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener,
        DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener
        , LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {

    private CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    public boolean isEditorLoaded = false, isPreviewLoaded = false;
    private AlignmentView alignmentView;
    LorrobexPreferenceManager noorPrefManger;
    UpdatePageBge updatePageBgeAsyncTask;
    private String bookdataID;
    NPage callbackNPage;
    int nPagePosition;
    boolean isActivityCalledFirstTime = false;
    int i = 0;
    boolean isThumpUpdating = false;
    boolean editorComplete = false;
    boolean isPage = false;
    boolean isFromNodeSelectedCallback = false;
    int childatFirsttime = 0;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;

    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;

    @Override
    public void sendCardsLoadComplete(String preview) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editorComplete = true;
                // Pauses the shared web view once the cards have loaded.
                webView_interaction.webView.onPause();
                if (preview.equals("preview")) {
                    webView_interaction.lorrobex_web_editor.setVisibility(View.GONE);
                    webView_interaction.lorrobex_web_preview.setVisibility(View.VISIBLE);
                    // The preview background update runs only when not leaving full screen, not on
                    // the first call, and only after the background changed.
                    if (!noorPrefManger.getFullScreen()) {
                        if (!isActivityCalledFirstTime){
                            if (isPageBackgroundChanged) {
                                Toast.makeText(BookViewEditActivity.this, "Preview", Toast.LENGTH_SHORT).show();
                                // Cancels any running background update first, so that only one
                                // UpdatePageBge task is in flight.
                                cancelUpdatePageBgAsynckTask();
                                if (selectedPage != null && selectedPage.isPage() == 1 && !isThumpUpdating) {
                                    updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                                    // Uses the serial executor, so queued background updates run
                                    // one after another.
                                    updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[]{});
                                }
                            }
                        }
                    }
                    if(checkIsEditable()) {
                        leftmenu.setFloatingMenuVisibility(true,false);
                    }

                    // Resets full screen, first call and orientation state, so the next preview
                    // load takes the normal path.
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
                // Keeps the left menu above the web views that were just shown.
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
                    // The "webview" key picks which web view plays the card. A missing key throws
                    // JSONException, which is only logged, and nothing plays.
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
                // Audio is stopped in whichever web view is visible at the moment.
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
        if(isBackPressed) {
            cancelUpdatePageBgAsynckTask();
            if (selectedEnrichmentPage != null && selectedEnrichmentPage.isPage() == 1) {
                if (selectedEnrichmentPage.isPage() == 1 && !isThumpUpdating) {
                    updatePageBgeAsyncTask = new UpdatePageBge(selectedEnrichmentPage, webView_interaction.getEditorWebView(), null, true);
                    // On back press the background update goes to the thread pool executor, not
                    // the serial one used on page load.
                    updatePageBgeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iseditorEnterd = false;
                // Reselects the page stored in callbackNPage and nPagePosition once the editor is
                // left.
                nPageSelected(callbackNPage, nPagePosition, false, false);
            }
        });
    }

    @Override
    public void isEditorReady(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Java evaluates arguments left to right, so getPageData runs before isPage is
                // read. The editor therefore gets the isPage value of the page just built, not of
                // the previous one.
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
                // Building the preview data refills ar3dobjectArrayList, so it must run before
                // addArObjects, which places the AR views for this page.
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
        previousAudioId = "";
        getPageBgLaod();
        removeArViews(webView_interaction.getPreviewWebView());
        if (webView_interaction.getPreviewWebView().getVisibility() == View.VISIBLE) {
            stopPlaying(webView_interaction.getPreviewWebView(), "");
        } else {
            stopPlaying(webView_interaction.getEditorWebView(), "");
        }
        // Falls back to the enrichment page when no page is selected. Code below calls methods on
        // selectedPage, so one of the two must be set.
        if (selectedPage == null) {
            selectedPage = selectedEnrichmentPage;
        }
        setAsDefault();
        JSONObject json = new JSONObject();
        try {
            String pageData = loadPageJsonContent(selectedPage).toString();
            // Empty page content "{}" is replaced with dummy content so both web views always
            // receive a page structure.
            if (pageData == null) {
                pageData = UserFunctions.dummyPageContent("");
            } else if (pageData != null && pageData.equals("{}")) {
                pageData = UserFunctions.dummyPageContent("");
            }

            String pageType = AllConstantVariables.EBE_BLANK;
            // On duplicate pages the page number is hidden whenever its JSON text contains "true".
            // The whole pageNumber object becomes {"visibile":false}, dropping any "position", so
            // the block below then sets no editor position at all, not even -1.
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

            String language = "en_US";
            // Any app language other than "en" gives the editor "ar_SA".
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
                ar3dobjectArrayList = new ArrayList<>();
                JSONArray childernArray = new JSONArray(jsoObject.get("pageChildren").toString());
                for (int i = 0; i < childernArray.length(); i++) {
                    JSONObject jsonObject = childernArray.getJSONObject(i);
                    if (jsonObject.get("name").equals("3dobject")) {
                        if (jsonObject.has("content")) {
                            JSONObject jsonObject1 = null;
                            // Content that is not valid JSON is skipped quietly, so one bad 3D
                            // object does not stop the others from loading.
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
                    // Maps the page number position to the editor position. For example,
                    // bottomLeft gives 4, topLeft 1, topCenter 2, topRight 3, bottomRight 6 and
                    // bottomCenter 5. An unknown position leaves index at -1 and the stored
                    // position unchanged.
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
                // A page with no pageNumber entry resets the editor position to -1.
                lorrobexApplication.setSelectedEditorPostion(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return json;
    }

//get page html from local
    public String getSelectedEnrichHtmlPage(NPage enrichmentPage) {
        // The path is built as base dir + user + "/" + book id + "/" + page id + ".html", whether
        // or not the file exists.
        String htmlPageUrl = AllConstantVariables.TARGET_BASE_DIR_PATH + couchbaseMain.getUser() + "/" + childStoreBook.getbId() + "/" + enrichmentPage.getId() + ".html";
        return htmlPageUrl;
    }

    //get html page
    private String getHtmlPage() {
        // Returns an empty string when no local html file exists, so "duplicationHtml" is only
        // sent for pages saved on disk.
        String fileName = getSelectedEnrichHtmlPage(selectedPage);
        File file = new File(fileName);
        if (file.exists()) {
            // Turns the absolute file path into one relative to the web view page. Each call
            // appends the current time as "?v=", so the URL differs every time and a cached copy
            // is not reused.
            fileName = "../../" + fileName.replace("data/data/app.calronia.manahij/files/Lorrobex/", "");
            long m = System.currentTimeMillis();
            return fileName + "?v=" + m;
        }
        return "";
    }

    private int getScreenWidthDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp; //The current width of the available screen space, in dp units, corresponding to screen width resource qualifier.
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        return screenWidthDp;
    }

    private int getScreenHeightDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenHeightDp = configuration.screenHeightDp;//The current height of the available screen space, in dp units, corresponding to screen height resource qualifier.
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        return screenHeightDp;
    }
    @Override
    public void onMoveNode(MPNode node) {
        updateJsonContent("MOVE", currentPageNumber);
        loadPageContent(String.valueOf(currentPageNumber));
        if (createPopup != null && alignmentView != null) {
            // The popup is refreshed 100 ms later, after the page content has been reloaded.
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
        pageReference.setVisibility(View.GONE);
        onNodeSelected(node, false);
        if (bookdetails != null) {
            updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
        }
        // The right menu is refreshed only when an enrichment node was deleted. The book data is
        // saved on every delete.
        if(enrchmentNodeDeleted) {
            rightMenuLayout.refreshData(bookdetails);
        }
    }

    @Override
    public void onNodeSelected(MPNode node, boolean isFromBackButton) {
        searchWindow.setVisibility(View.GONE);
        isFromNodeSelectedCallback=true;
        if (bookdetails != null) {
            // selectedEnrichmentPage must be non-null whenever bookdetails is set.
            rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            if (node.enrichmentPage.isPage() == 1) {
                // Page nodes are located by id in the book page array. Other nodes rebuild the tab
                // bars from their parent chain.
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
        onNodeSelected(node, false);
        rightMenuLayout.refreshData(bookdetails);
        updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
    }

    /**
     * array runs from array.get(0), which becomes the sub tab home page, up to the top-level entry
     * at the end. With [A, B, C], index is B's position under C, and childList becomes [B, A]. A
     * null or empty array changes nothing.
     */
    public void loadselectedPage(ArrayList<NPage> array, NPage enrichmentPage) {
        if (array != null && array.size() > 0) {
            NPage parentOrLibrary = array.get(array.size() - 1);
            int index;
            NPage previousParent;
            childList.clear();
            if (array.size() > 1) {
                previousParent = array.get(array.size() - 2);
                // The index is looked up in the enrichment pages when the top entry is a page, and
                // in its children otherwise.
                index = parentOrLibrary.isPage() == 1 ? parentOrLibrary.getEnrichmentPages().indexOf(previousParent) : parentOrLibrary.getChildren().indexOf(previousParent);
                displayingChilds(array.get(0), subtab_Scroll, subTabsRelLayout, tabScrollView, enrichmentPage, index, true);
                childList = (ArrayList<NPage>) array.clone();
                Collections.reverse(childList);
                childList.remove(0);
            } else {
                // With a single entry whose enrichment pages are null, nothing is displayed, but
                // childList has already been cleared.
                if (parentOrLibrary.getEnrichmentPages() != null) {
                    index= parentOrLibrary.getEnrichmentPages().indexOf(enrichmentPage);
                    displayingChilds(parentOrLibrary, subtab_Scroll, subTabsRelLayout, tabScrollView, enrichmentPage, index, false);
                }
            }
        }

    }

    // Rebuilds the tab and sub tab bars for the given page and loads the selected page.
   public void displayingChilds(NPage EnrichmentPage, SubTabScrollView stScrollView, RelativeLayout rlSubTabs, TabScrollView tabScrollView, NPage selectedPage, int childIndex, boolean isHide) {
        // Both counters grow on every call, whichever branch runs.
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
            // indx is -1 when selectedPage is not a direct child of EnrichmentPage.
            int indx = EnrichmentPage.getChildren().indexOf(selectedPage);
            this.selectedPage = selectedPage;
            loadSelectedPages(this.selectedPage, tab, false);
            stScrollView.setArrowVisible(true);
            // The adapters are invalidated before selectAddedtab, so the selection applies to the
            // tabs just added.
            tabScrollView.invalidateTabAdapter();
            stScrollView.invalidateTabAdapter();
            tabScrollView.selectAddedtab(childIndex, false);
            stScrollView.selectAddedtab(indx, false);


            rlSubTabs.setVisibility(View.VISIBLE);

            // The tag records which bar layout is showing: "child" when the sub tab bar is shown,
            // "parent" when only the top tabs are.
            rlSubTabs.setTag("child");
        } else {
            tabScrollView.removeTabs();
            stScrollView.removeTabs();
            // The top tabs are always rebuilt from selectedEnrichmentPage in this branch, not from
            // the EnrichmentPage argument.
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

}
