package app.calronia.manahij;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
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
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

import page.BookDataModel;
import page.Description;
import page.NPage;

public class BookViewEditActivity extends LorrobexActivity implements ActionbarListener, DrawingView.OnPaintViewItemClickListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener, LeftMenuListener, ChildrenListener, PopupListener, SearchListener, NPageSelection, EditorCallBacks, LeftMenuViewsListener, WebViewCallBack, MindmapActionsListener, WebImageListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, CreationsBookInfoView.onUpdateTemplateCallback, SaveEleDraw, SearchWindowLayout.WebViewOnPageFinishedCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, PageFromBookCallback, Observer, TreeViewAdapter.OnTreeViewItemClicked, onSubscribeorLorrobexPlusListener, TaskRequest.GraphSqlResponse, MindMapPlayer1.MindmapReload {
    public boolean isPreviewLoaded = false;
    AsyncTaskRunner asyncTaskRunner;
    ProgressDialog progress;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.rl_subtabs)
    RelativeLayout subTabsRelLayout;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    MindMapPlayer1 mindMapPlayer;
    QMBTab qmbTabRef;
    boolean mindmapEditoed = false;
    boolean isActivityCalledFirstTime = false;
    boolean dataChangedtoUpdateCoverPage = false;
    private String bookdataID;
    private boolean addtoRecent = true;
    private CouchbaseMain couchbaseMain;
    int i = 0;
    LorrobexApplication lorrobexApplication;

    @Override
    public void onMindMapNodeRenamed(String affectedNodeText, NPage pageData) {
        tabScrollView.invalidateTabAdapter();
        subtab_Scroll.invalidateTabAdapter();
        // Tab refresh and saving only happen while the right menu shows one of the mind map views.
        if (rightMenuLayout.getView().getId() == R.id.mindmap || rightMenuLayout.getView().getId() == R.id.mindmap2) {
            // Level 0 nodes are top tabs; every other node, including a null one, is refreshed in
            // the sub-tab strip.
            if (pageData != null && pageData.getLevel() == 0) {
                tabScrollView.invalidateText(pageData);
            } else {
                subtab_Scroll.invalidateText(pageData);

            }
            if (pageData != null && selectedEnrichmentPage != null && selectedEnrichmentPage.getId() != null && pageData.getId() != null) {
                // The tab title only changes when the renamed node is the page that is currently
                // open.
                if (selectedEnrichmentPage.getId().equals(pageData.getId())) {
                    getQmbtab(tabScrollView).setTitleLabel(affectedNodeText);
                }
            }
            // A renamed node that is itself a page is saved as the current page; otherwise the
            // open enrichment page is saved.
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

    @Override
    public void pageAddedToBookCallback(NPage page) {
        if (page != null) {
            // The new page is selected at index pageCount - 2, so with a pageCount of 5 the
            // selection goes to index 3.
            int cureentPageIndex = pageCount - 2;
            nPageSelected(page, cureentPageIndex, false, false);
        }
    }

    @Override
    public void isSubscribetoNoor() {
        if (purchaseManager != null) {
            // A purchase is only started for books with an in-app id and a price above zero.
            if (childStoreBook.getStoreInappID() != null && childStoreBook.getPrice() > 0) {
                purchaseManager.buyClick(childStoreBook.getStoreInappID(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null, null);
            }
        }
    }

    @Override
    public void isLorrobexPlus() {
        Utils.showLorrobexPopup(this);
    }

    @Override
    public void update(String message) {
        Log.e("boookviewdele", "closed");
        try {
            JSONObject object = new JSONObject(message);
            int mudocde = object.getInt("operation_code");
            // Only operation code 6 closes the screen; other codes are ignored, and bad JSON is
            // only logged.
            switch (mudocde) {
                case 6:
                    Log.e("boookviewdele", "closed");
                    finish();
                    // finishAndRemoveTask also removes this task from the recent apps list.
                    finishAndRemoveTask();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the current page off the main thread behind a progress dialog. Exceptions from the
     * load are dropped, so onPostExecute still runs updateUI with whatever bookdetails holds.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, BookDataModel> {
        MutableDocument document;

        AsyncTaskRunner(MutableDocument document) {
            this.document = document;
        }

        @Override
        protected BookDataModel doInBackground(String... params) {
            try {
                updateCurrentPage(document);
            } catch (Exception e) {
            }
            return bookdetails;
        }

        @Override
        protected void onPostExecute(BookDataModel result) {
            // The progress dialog is dismissed before the UI is rebuilt.
            UserFunctions.dismissProgress();
            updateUI();

        }

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(BookViewEditActivity.this, "", "Loading book...", false);
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    public void updateUI() {
        rightMenuLayout.setTemplateData(pageCount, childStoreBook.getTemplateId(), bookdetails, childStoreBook.getCustomTemplate(), childStoreBook);
        // Falls back to the first page in the page order when the last opened id has no entry in
        // the pages map.
        selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getLastOpenedPage());
        if (selectedEnrichmentPage == null) {
            if (bookdetails.getPagesArray() != null && bookdetails.getPagesArray().size() > 0) {
                selectedEnrichmentPage = bookdetails.getPagesMap().get(bookdetails.getPagesArray().get(0));
            }
        }
        loadPageContent(selectedEnrichmentPage, tabScrollView, subtab_Scroll, subTabsRelLayout);
        selectedPage = selectedEnrichmentPage;
        if (bookdetails.getPagesArray() != null) {
            // indexOf gives -1 when the last opened id is not in the pages array, even if the
            // first page was picked above.
            currentIndex = bookdetails.getPagesArray().indexOf(bookdetails.getLastOpenedPage());
            currentPageNumber = bookdetails.getLastOpenedPage();
            nPageSelected(selectedEnrichmentPage, currentIndex, false, false);
            if (childStoreBook != null && childStoreBook.getType().equalsIgnoreCase("liquid")) {
                String index = AllConstantVariables.BOOK_DIR_PATH + childStoreBook.getbId() + "//index.html";
                // The first call loads the liquid book's index.html into the preview; later calls
                // push the current page data into the preview that is already loaded.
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

    private void updateRightmenuForMobile() {
        // On phones the right menu is pinned to a 100dp column under the sub-tabs at the end edge,
        // and its dots toggle is hidden.
        if (!Utils.isTablet(this)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.toPx(100, BookViewEditActivity.this), RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.rl_subtabs);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightMenuLayout.setLayoutParams(lp);
            rightMenuLayout.dots.setSelected(false);
            rightMenuLayout.dots_layout.setVisibility(View.GONE);
        }
    }

    public void checkDataDoc() {
        if (childStoreBook != null) {
            if (childStoreBook != null && childStoreBook.getBookDataDocId() != null && !childStoreBook.getBookDataDocId().equals("")) {
                bookdataID = childStoreBook.getBookDataDocId();
            } else {
                // Derived id is user + "." + book id + ".bookData", e.g. user "u1" and book 42
                // give "u1.42.bookData". It is stored on the book so later opens reuse the same
                // document.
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
            // With no stored book data document, a default three-page book is written first and
            // the document is fetched again, so the load below can run on a fresh book.
            if (existingDocument == null || existingDocument.toMutable() == null) {
                createDummyBookDataModel(bookdataID);
                couchbaseMain.updateDocumentWithContentId(childStoreBook.getcDoucmentId(), bookdataID, childStoreBook.getCustomTemplate());
                existingDocument = couchbaseMain.getmDatabase().getDocument(bookdataID);
            }

            // The background load and its updateUI only run when a document exists; otherwise the
            // screen keeps the placeholder details from createDummyBookDetails.
            if (existingDocument != null && existingDocument.toMutable() != null) {
                asyncTaskRunner = new AsyncTaskRunner(existingDocument.toMutable());
                asyncTaskRunner.execute();
            }
        }
    }

    private void createDummyBookDataModel(String _id) {
        int isCustomTemplate = childStoreBook.getCustomTemplate();
        try {
            boolean isTamplatePage = false;
            // A custom template value of 1 switches all three thumbnails to the user's custom
            // template folder.
            if (isCustomTemplate == 1) {
                isTamplatePage = true;
            }
            HashMap<String, NPage> namesholderDict = new HashMap<String, NPage>();
            // The pages map passed here is empty; the map holding the three default pages replaces
            // it before saving.
            bookdetails = new BookDataModel(childStoreBook.getTitle(), childStoreBook.getbId(), childStoreBook.getStoreId(), "", 3, "english", childStoreBook.getAuthor(), childStoreBook.getAuthor(), childStoreBook.getAuthor(), new HashMap<String, NPage>(), "1");
            bookdetails.setid(_id);
            bookdetails.setType("bookData");
            bookdetails.setBookType(childStoreBook.getBookType());
            bookdetails.setCategoryType(childStoreBook.getBookCategory());
            NPage coverpagedetails = new NPage();
            Integer coverpageno = 1;
            coverpagedetails.setPage(coverpageno);
            // The three default pages share one timestamp and differ only by the suffix 0, 1 or 2,
            // e.g. timestamp T gives ids "T0", "T1" and "T2", so their ids and content document
            // ids stay distinct.
            coverpagedetails.setId(CouchbaseMain.getTimeStamp() + "0");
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
            if (isTamplatePage) {
                // Custom template images are resolved under the user's own folder with a "../../"
                // prefix; built-in templates use the shared templates path.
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

            // Page order is cover, first page, end page, and the cover is the page opened first.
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

    public void updateBookData(String bookDocId, HashMap<String, NPage> hashPageData, BookDataModel bookDataModel) {
        couchbaseMain.updateEBEBookdata(bookDocId, hashPageData, bookDataModel, bookDataModel.getLastOpenedPage());
        if (bookDataModel != null && bookDataModel.getPagesArray() != null) {
            // The last opened index is sent as text along with the page total; a fresh book with
            // the cover open sends "0" and 3.
            couchbaseMain.updateBookLastOpenPage(childStoreBook.getcDoucmentId(), "" + bookDataModel.getPagesArray().indexOf(bookDataModel.getLastOpenedPage()), bookDataModel.getPagesArray().size());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        leftmenu.setEditor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reference flag is cleared right away, so the layout refresh happens once per flag
        // set.
        if (lorrobexApplication != null && lorrobexApplication.getOpendInfoFromReference()) {
            lorrobexApplication.setOpendInfoFromReference(false);
            reFreshLayOut();
        }
        lorrobexApplication.setStoreActivityVisible(false);
        lorrobexApplication.setMainActivityVisible(false);
        if (childStoreBook != null) {
            // Adds the book to recents only on the first resume of this activity instance.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView_interaction.setonPause();
        unRegisterKeyBoard();
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
        isActivityCalledFirstTime = false;
        removeArViews(webView_interaction.getPreviewWebView());

    }

    @Override
    public void actionBarListener(int id, View topMenuView) {
        // Pending mind map popups are closed and the tap view hidden before any action bar action,
        // passing the edit flag, which is then reset for the next edit.
        if (mindMapPlayer != null) {
            mindMapPlayer.dismissUrlPopups();
            if (mindmapPAge != null)
                mindMapPlayer.setTapViewLayoutVisible(false, mindmapEditoed, mindmapPAge.getContentDocId(), true, BookViewEditActivity.this);
            if (mindmapEditoed)
                mindmapEditoed = false;
        }
        // Id 0 closes the editor. The result extra tells the caller whether the cover needs
        // redrawing or only the shelf needs a refresh.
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

    @Override
    public void addPage(View view, NPage selectedPage, NPage page, QMBTab qmbTab, AddChildren.AddChild addChild, int position, PopupDetails popupDetails) {
        disableAllCards();
        if (popupDetails != null) {
            parentTab = Utils.getLevel(qmbTab);
            webView_interaction.webView.onPause();
            qmbTabRef = qmbTab;
            if (popupDetails.getType().equals("duplicateAsPage")) {
                String docId = null;
                // A home page content id is only looked up for template, blank, translate and
                // page-from-book pages; other types duplicate with a null doc id.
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
            rightMenuLayout.setEnrichmentCount(selectedEnrichmentPage.getEnrichmentPages().size());
            // Internet and mind map pages, and service popups, hide the bottom editor menu.
            if (popupDetails.getType().equalsIgnoreCase("internet") || popupDetails.getType().equalsIgnoreCase("mindmap")) {
                editor_bootom.setVisibilityB(View.GONE);
            }
            tabScrollView.invalidateTabAdapter();
            showEditor(leftmenu);
            if (popupDetails.isService()) {
                leftmenu.setFloatingMenuVisibility(false, false);
                editor_bootom.setVisibilityB(View.GONE);
            }
            dismiss(createPopup);
        }
        // Create view teardown, undo/redo reset and dim removal run even when no popup details
        // were passed.
        dismisCreateView();
        setDefaultStateUndoRedo(editor_bootom);
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(this);
    }
}
