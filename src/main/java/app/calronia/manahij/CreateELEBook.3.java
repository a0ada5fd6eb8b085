package app.calronia.manahij;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.AR3dPreviewobject;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.ContactsDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.AnnotationsData;
import page.BookDataModel;
import page.NPage;
import page.ShelfTypes;

/**
 * This activity edits and previews an ELE book and serves as the callback target for its menus,
 * page tree, drawing, search and purchase flows.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener,
        AddSubTabsListener, AddPageListener, BookEditRightMenuListener,
        PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener,
        MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked,
        SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks,
        NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener,
        ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback,
        RenameMindMapNode, OnElePickImageClicked, InfoCallBack,
        DrawingView.OnPaintViewItemClickListener, MupdfListener,
        TreeViewAdapter.OnTreeViewItemClicked,
        View.OnClickListener, TextView.OnEditorActionListener,
        EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener,
        PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.mindmaplayout)
    RelativeLayout mindmaplayout;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.main_drawing_view)
    LayerDrawing mainDrawingView;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;

    private int currentIndex;
    AsyncTaskRunner asyncTaskRunner;
    public boolean isPreviewLoaded;

    int i;
    HashMap<String, NPage> nPageHashMap;
    ArrayList<String> nPages;
    private String bookdataID;

    boolean isDrawingEnabled;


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
            if (drawerViewForPublicExport != null && publicExportUserItem != null) {
                publicExportUserItem.setDownloadStatus(1);
                if (publicExportUserItem.getItems() != null) {
                    PagesItem pagesItem = (PagesItem) publicExportUserItem.getItems().get(0);
                    if (pagesItem != null) {
                        selectedEnrichmentPage = getCurrentPage(pagesItem.getPageId());
                        if (selectedEnrichmentPage != null) {
                            nPageSelected(selectedEnrichmentPage, currentIndex, false, true);
                        }
                    }
                }
                drawerViewForPublicExport.notifyDataSetChanged();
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
            // data/data/app.calronia.manahij/files/Lorrobex/u1/b1/p1.html becomes
            // ../../u1/b1/p1.html?v=<current millis>.
            String actualDuplicateTemplatePath = "../../" + (templatePath.replace("data/data/app.calronia.manahij/files/Lorrobex/", ""));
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
}
