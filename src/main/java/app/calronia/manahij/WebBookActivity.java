/*
 * Lets the user build a book whose pages are web pages, then saves it to the Couchbase-backed
 * store. onCreate reads the template and the optional shelf id from the intent, builds the root
 * search page with getEnrichment and shows it through loadSelectedPage. loadSelectedPage shows the
 * plain web view when the page has a url and the search window when it does not. The tab callbacks
 * (pageSelect, addHomePage, updatingTabDetails) add NPage objects to tabScrollView and show them.
 * The done action runs creatingBook in the background, which creates the creation document and
 * then calls createDummyBookDataModel to write the ordered page list and page map. Each finished
 * load in the search window starts UpdatePageBge, which captures the web view as that page's
 * thumbnail; most other listener methods are empty.
 */
package app.calronia.manahij;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.interfaces.ActionbarListener;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.SearchListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdf.SaveEleDraw;
import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.NPage;

public class WebBookActivity extends LorrobexActivity implements AddPageListener, ActionbarListener, WebViewCallBack, SearchListener, SearchWindowLayout.WebViewOnPageFinishedCallback, IKeyEventListener, onSubscribeorLorrobexPlusListener, SaveEleDraw {
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.search_window)
    SearchWindowLayout searchWindow;
    @BindView(R.id.content_layout)
    RelativeLayout content_layout;
    @BindView(R.id.lorrobex_web)
    LorrobexWebView webView;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;

    /**
     * Catalogue template from the intent. When both this and customTemplate arrive, book creation
     * uses this one, but the title shows the custom one because it is set second.
     */
    TemplateData selectedTemplate;
    MyTemplate customTemplate;
    /**
     * Stays null unless the intent has "shelf_id"; it is passed as-is to the store when the
     * creation document is made.
     */
    String refShelfId;
    View searchView;
    /**
     * Shared store instance. It supplies the user prefix for every document id built here and
     * performs all the writes.
     */
    CouchbaseMain manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webbook);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout;
        // every later use of tabScrollView, searchWindow and webView depends on it.
        ButterKnife.bind(this);
        webView.removeJavascriptInterface("Android"); // a web book's tabs show outside pages, which get no app bridge
        Utils.preventScreenShot(this);
        actionBar=(ActionbarLayout) findViewById(R.id.action_bar);
        actionBar.hideSearchAndMoreIcons();
        actionBar.showDoneIcon(true);
        manager = CouchbaseMain.getInstance(this);
        // Either extra may be absent. If both are null, no title is set and creatingBook writes
        // nothing, because no creation document is made.
        selectedTemplate = (TemplateData) getIntent().getSerializableExtra("selectedTemplate");
        customTemplate = (MyTemplate) getIntent().getSerializableExtra("custom_template");
        if (getIntent().hasExtra("shelf_id")) {
            refShelfId = getIntent().getStringExtra("shelf_id");
        }
        if(selectedTemplate!=null&&selectedTemplate.getBookName()!=null){
            actionBar.booktitle.setText(selectedTemplate.getBookName());
        }
        if(customTemplate!=null&&customTemplate.getBookName()!=null){
            actionBar.booktitle.setText(customTemplate.getBookName());
        }
        // Marks the catalogue template editable and sharable before addCreations stores it.
        if(selectedTemplate!=null){
            selectedTemplate.setIsSharable(1);
            selectedTemplate.setIsEditable(1);
        }

        // The layout must already hold the home tab that getQmbtab looks for, otherwise webBookTab
        // is null and the setTag call below throws.
        QMBTab webBookTab = getQmbtab(tabScrollView);
        PopupDetails details = new PopupDetails();
        details.setType("internet");
        details.setText("Google");

        Description description = new Description();
        // Leaving url null makes loadSelectedPage open the search window for this page instead of
        // the plain web view.
        description.url = null;
        description.key = null;
        // The base url holds the search prefix. It stays here only until createDummyBookDataModel
        // moves it into url when the book is saved.
        description.setBaseUrl("http://www.google.app.calronia.manahij/search?q=");

        details.setColor("#FF724F");
        details.setIcon("\ue92c");
        details.setService(false);

        NPage enrichmentTab = getEnrichment(details, description);
        webBookTab.setTag(enrichmentTab);
        webBookTab.setTitleLabel("Google");
        webBookTab.iconImageView.setText(getResources().getString(R.string.internetsearch));
        // The root page is kept on the tab strip so that createDummyBookDataModel can later save
        // it as "page 1", ahead of every added tab.
        tabScrollView.enrichmentPage = enrichmentTab;
        loadSelectedPage(enrichmentTab);

        LorrobexApplication.getInstance().setLoadCompleted(true);
        // Rebuilds the base directory when the project path is unset or holds the text "null", as
        // happens when a path is concatenated from a null value.
        if(AllConstantVariables.PROJECTLOCAL_DIRECTORY==null||(AllConstantVariables.PROJECTLOCAL_DIRECTORY!=null&&AllConstantVariables.PROJECTLOCAL_DIRECTORY.contains("null"))) {
            Utils.createBaseDir();
        }

        if(selectedTemplate!=null) {
            // The cover path is the target base dir plus the template's cover page. Trimming drops
            // stray whitespace, and the store drawable shows both while loading and on error.
            String imagePath = AllConstantVariables.TARGET_BASE_DIR_PATH + selectedTemplate.getCoverPage();
            Glide.with(this).load(imagePath.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(actionBar.lp_img);
        }

    }

    /**
     * Shows the page passed as the last argument and ignores the other two pages.
     */
    @Override
    public void pageSelect(QMBTab pageTab, NPage selectedPage, NPage previousPage) {
        // The tab strip passes the parent page second and the tapped tab's page last.
        loadSelectedPage(previousPage);

    }

    /**
     * HOMETAB goes back to the root page. ADDPAGE first saves the search window's state on the
     * selected page, then appends and shows a fresh search tab. Any other enum value does nothing.
     */
    @Override
    public void addHomePage(View tapView, NPage enrichmentTab, NPage selectedPage, QMBTab pageTab, AddChildren.AddChild addChildType, int clickId) {
        switch (addChildType) {
            case HOMETAB:
                loadSelectedPage(enrichmentTab);
                break;
            case ADDPAGE:
                Description description = new Description();
                // Records the search window's current address as the base url and its current
                // query as the key. Both come from the search window, not from the plain webView
                // field.
                description.baseUrl = searchWindow.webView.getUrl();
                description.key = searchWindow.searchText;
                selectedPage.setDescription(description);
                PopupDetails details = new PopupDetails();
                details.setType("internet");
                details.setText("Google");

                Description childDescription = new Description();
                childDescription.url = null;
                childDescription.key = null;
                childDescription.setBaseUrl("http://www.google.app.calronia.manahij/search?q=");

                details.setColor("#FF724F");
                details.setIcon("\ue92c");
                details.setService(false);

                NPage childTab = getEnrichment(details, childDescription);
                // Passing true to addTab differs from updatingTabDetails, which passes false and
                // does not show the new tab.
                tabScrollView.addTab(childTab, true);
                loadSelectedPage(childTab);
                break;
        }
    }


    /**
     * Builds an unsaved page of the details' type and title, with the given description and page
     * number 1. Its id is Utils.getTimeStamp() as a string. createDummyBookDataModel keys pagesMap
     * by id, so two pages created with the same timestamp would share one map entry.
     */
    public NPage getEnrichment(PopupDetails details, Description description) {
        String timeStamp = Utils.getTimeStamp();
        NPage enrichmentTab = new NPage();
        enrichmentTab.setType(details.getType());
        enrichmentTab.setTitle(details.getText());
        enrichmentTab.setDescription(description);
        enrichmentTab.setId("" + timeStamp);
        String documentName = manager.getUser() + "." + enrichmentTab.getId() + ".pageContent";
        enrichmentTab.setPage(new Integer(1));
        return enrichmentTab;
    }

    @Override
    public Point getTabSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }


    /**
     * Chooses the view from the page's description url. A non-empty url loads it in the plain
     * webView and hides the search window. A null or empty url, as on the root page, shows the
     * search window filled from the page. The popup details carry only the page's type plus a
     * fixed label, colour and icon.
     */
    private void loadSelectedPage(NPage selectedTabData) {
        final PopupDetails popupDetails = new PopupDetails();
        popupDetails.setType(selectedTabData.getType());
        popupDetails.setText("Internet search");
        popupDetails.setColor("#FF724F");
        popupDetails.setIcon("\ue92c");
        popupDetails.setService(false);
        if (selectedTabData.getDescription() != null && selectedTabData.getDescription().url != null && !selectedTabData.getDescription().url.equals("")) {
            webView.setVisibility(View.VISIBLE);
            searchWindow.setVisibility(View.GONE);
            webView.loadUrl(selectedTabData.getDescription().getUrl());
        } else {
            webView.setVisibility(View.GONE);
            searchWindow.setVisibility(View.VISIBLE);
            if (searchWindow != null) {
                // Only the "youtube" type passes false as the fifth argument to
                // updatetabsWithData; every other type, "internet" included, passes true.
                if(popupDetails.getType().equals("youtube")){
                    searchWindow.setVisibility(View.VISIBLE);
                    searchWindow.updatetabsWithData(null, popupDetails, selectedTabData, selectedTabData, false, 0, null, null, null, null);
                }else {
                    searchWindow.setVisibility(View.VISIBLE);
                    searchWindow.updatetabsWithData(null, popupDetails, selectedTabData, selectedTabData, true, 0, null, null, null, null);
                }
            }


            // The link button is hidden each time the search window is shown.
            searchWindow.hideLinkButton();
        }
    }

    /**
     * Scans only the direct children of the given group, in order, and returns the first one whose
     * view id is 14 cast to QMBTab. It returns null when none matches.
     */
    @Override
    public QMBTab getQmbtab(ViewGroup tabScroll) {
        int tabcount = tabScroll.getChildCount();
        QMBTab qmbTab = null;
        for (int i = 0; i < tabcount; i++) {
            View child = tabScroll.getChildAt(i);
            if (child.getId() == 14) {
                qmbTab = (QMBTab) child;
                break;
            }
        }
        return qmbTab;
    }

    @Override
    public void CountSelected(QMBTab enrichmentTab, View popupView, NPage enrichment, NPage page) {

    }

    @Override
    public void addNewPage(View view, PopupDetails popupDetails) {

    }

    @Override
    public void actionBarListener(int actionBarId, View actionbarView) {
        // 0 closes the screen, 65 is the done action that creates the book
        if (actionBarId != 0) {
            if (actionBarId == 65) {
                new creatingBook().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            finish();
        }
    }

    @Override
    public void addChildren(QMBTab baseTab, View tapView, boolean isCustom, NPage baseEnrichmentTab, NPage baseTabPage, int size) {

    }


    /**
     * Adds a tab from the given description without selecting or showing it, unlike ADDPAGE in
     * addHomePage.
     */
    @Override
    public void updatingTabDetails(Description baseTabDescription, AddChildren.AddChild addChildType, int tabIndex, NPage selectedPage, PopupDetails popupDetails,NPage enrichmentTab,  int isPage, String domain, boolean isFolder, QMBTab pageTab) {
        // The level is copied onto the enrichmentTab argument; the child built below gets no level
        // here.
        enrichmentTab.setLevel(selectedPage.getLevel());
        PopupDetails details = new PopupDetails();
        details.setType("internet");
        // Uses the default search label when the popup details carry no text.
        if (popupDetails.getText() == null) {
            details.setText("Google");
        } else {
            details.setText(popupDetails.getText());
        }

        Description childDescription = new Description();
        // The child takes the url and key of the base tab, and its base url stays unset. If that
        // url is non-empty, loadSelectedPage will later open it in the plain web view.
        childDescription.url = baseTabDescription.getUrl();
        childDescription.key = baseTabDescription.getKey();

        details.setColor("#FF724F");
        details.setIcon("\ue92c");
        details.setService(false);

        NPage childTab = getEnrichment(details, childDescription);
        tabScrollView.addTab(childTab, false);
    }

    @Override
    public void onPageFinishedInWebView(WebView webView, boolean enrichment, NPage page) {
        new UpdatePageBge(page,webView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs book creation off the main thread behind a progress dialog. failed is set only when the
     * content step throws, and onPostExecute reads it.
     */
    private class creatingBook extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(WebBookActivity.this);
            dialog.setMessage(getResources().getString(R.string.book_progress));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Document pageDoc = null;
            // Prefers the catalogue template. A custom template goes through
            // createMyTemplateDocument with no second argument. With neither template, or with no
            // manager, pageDoc stays null, nothing is written, failed stays false, and the success
            // alert still appears.
            if (manager != null && selectedTemplate != null) {
                pageDoc = manager.addCreations(selectedTemplate, CreationsType.EBE, refShelfId, false);
            } else if (manager != null && customTemplate != null) {
                pageDoc = manager.createMyTemplateDocument(customTemplate, null, refShelfId);
            }
            if (pageDoc != null) {
                DocumentBook documentBook = new DocumentBook();
                documentBook.setcDoucmentId(pageDoc.getId());
                documentBook = manager.parseDocumentAsDBook(pageDoc, documentBook, true);
                BookDataModel bookDataModel;
                if (selectedTemplate != null) {
                    // The page count passed is the tab count plus three (cover, root page, end
                    // page). For example, two added tabs give 5, which matches the sequence size
                    // that createDummyBookDataModel sets later.
                    bookDataModel = new BookDataModel(selectedTemplate.getBookName(), selectedTemplate.getBookId(), selectedTemplate.getBookId(), "", tabScrollView.tabData.size() + 3, selectedTemplate.getLanguage(), selectedTemplate.getCreator(), selectedTemplate.getProducer(), selectedTemplate.getAuthor(), new HashMap<String, NPage>(), "1");
                } else {
                    bookDataModel = new BookDataModel(customTemplate.getBookName(), customTemplate.getBookId(), customTemplate.getBookId(), "", tabScrollView.tabData.size() + 3, customTemplate.getLanguage(), customTemplate.getCreator(), customTemplate.getProducer(), customTemplate.getAuthor(), new HashMap<String, NPage>(), "1");
                }
                // The book content id is the user prefix, the store id and ".bookData". It names
                // the saved page data and is then linked into the creation document.
                String bookContentId = manager.getUser() + "." + bookDataModel.getStoreid() + ".bookData";
                try {
                    // The content is written before the creation document is linked to it. If
                    // writing throws, the link is never made.
                    createDummyBookDataModel(bookDataModel, bookContentId);

                    //to update document with content Id

                    manager.updateDocumentWithContentId(documentBook.getcDoucmentId(), bookContentId, 0);
                } catch (RuntimeException e) {
                    failed = true;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground, so the dialog always closes, on
            // failure too.
            dialog.dismiss();
            // The alert is skipped if the screen is already closing; when the book data was not
            // written, a failure message is shown instead. Its OK button closes this screen.
            if(!isFinishing() && failed){
                Toast.makeText(WebBookActivity.this, R.string.label_failed, Toast.LENGTH_SHORT).show();
            } else if(!isFinishing()){
                UserFunctions.setCustomDialog(WebBookActivity.this, getResources().getString(R.string.webbook_alert), null, getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String text, EditText etext ) {
                        finish();
                    }

                    @Override
                    public void onClickNegative( EditText etext) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }, false);
            }

        }
    }

    /**
     * Lays out the book as cover page, root search page, each added tab in tabData order, then end
     * page. pageSequence holds that order and pagesMap holds each page by id. Only the cover and
     * end pages get page content written here; the rest are saved inside the book data by
     * updateEBEBookdata.
     */
    private void createDummyBookDataModel(BookDataModel bookDataModel, String bookContentId) {
        LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
        // Any failure is printed and rethrown, so the book data may be partly written. The cover page
        // content may already be saved when a later step throws.
        try {
            HashMap<String, NPage> pagesMap = new HashMap<String, NPage>();

            ArrayList<String> pageSequence = new ArrayList<String>();
            NPage homeTab = new NPage();
            homeTab.setPage(new Integer(1));
            // A "0" suffix on a timestamp. For timestamp T the cover is "T0" and the end page
            // "T2", so the two differ even when both read the same timestamp.
            homeTab.setId("" + CouchbaseMain.getTimeStamp() + "0");
            homeTab.setTitle("Cover Page");
            String pageContentId = manager.getUser() + "." + homeTab.getId() + ".pageContent";
            homeTab.setContentDocId(pageContentId);
            homeTab.setType("blankPage");
            homeTab.setPageOwner(lorrobexApplication.getUserID());
            homeTab.setIsEditable(1);
            homeTab.setIsSharable(1);
            pagesMap.put(homeTab.getId(), homeTab);
            String filePath;
            // A catalogue template's thumbnail sits under the relative templates dir. A custom
            // template's sits under the store user's custom-template folder, two levels up.
            if (selectedTemplate != null && selectedTemplate.getTemplateId() != null) {
                filePath = AllConstantVariables.DOTDOTTEMPLATES + "/" + selectedTemplate.getTemplateId() + "/front_P.png";
            } else {
                filePath = "../../" + manager.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + customTemplate.getTemplateId() + "/front_P.png";
            }
            homeTab.setThumbPath(filePath);
            // The cover's dummy content is built from its thumbnail path and saved under the book
            // doc id before any other page is handled.
            manager.updatePageContent(UserFunctions.dummyPageContent(filePath), homeTab, bookDataModel.getBookDocId());
            pageSequence.add(homeTab.getId());

            if (selectedTemplate != null && selectedTemplate.getTemplateId() != null) {
                filePath = AllConstantVariables.TEMPLATES + "/" + selectedTemplate.getTemplateId() + "/page_P.png";
            } else {
                filePath = AllConstantVariables.APPLICATION_MEDIA + "/" + customTemplate.getTemplateId() + "/page_P.png";
            }

            tabScrollView.enrichmentPage.setTitle("page " + 1);
            // The root page's search prefix becomes its url, and base url and key are cleared, so
            // the saved page opens that address directly. These edits change the live tab objects,
            // so the screen's tabs show the new titles and urls too.
            tabScrollView.enrichmentPage.getDescription().setUrl(tabScrollView.enrichmentPage.getDescription().getBaseUrl());
            tabScrollView.enrichmentPage.getDescription().setBaseUrl(null);
            tabScrollView.enrichmentPage.getDescription().setKey(null);
            tabScrollView.enrichmentPage.setIsEditable(1);
            tabScrollView.enrichmentPage.setIsSharable(1);
            tabScrollView.enrichmentPage.setPageOwner(lorrobexApplication.getUserID());
            pagesMap.put(tabScrollView.enrichmentPage.getId(), tabScrollView.enrichmentPage);
            pageSequence.add(tabScrollView.enrichmentPage.getId());
            for (int i = 0; i < tabScrollView.tabData.size(); i++) {
                NPage page = tabScrollView.tabData.get(i);
                // Tabs are numbered from 2 because the root page is "page 1". For example, the
                // third tab in tabData becomes "page 4".
                page.setTitle("page " + (i + 2));
                String timeStamp = CouchbaseMain.getTimeStamp();
                page.setType("internet");
                // A tab with a non-empty url keeps it. Otherwise its base url, the address the
                // search window recorded, becomes the url.
                if (page.getDescription() != null && page.getDescription().url != null && !page.getDescription().url.equals("")) {
                    page.getDescription().setUrl(page.getDescription().getUrl());
                } else {
                    page.getDescription().setUrl(page.getDescription().getBaseUrl());
                }
                page.getDescription().setBaseUrl(null);
                page.getDescription().setKey(null);
                page.setIsEditable(1);
                page.setIsSharable(1);
                page.setPageOwner(lorrobexApplication.getUserID());
                if (selectedTemplate != null && selectedTemplate.getTemplateId() != null) {
                    filePath = AllConstantVariables.TEMPLATES + "/" + selectedTemplate.getTemplateId() + "/page_P.png";
                } else {
                    filePath = AllConstantVariables.TEMPLATES + "/" + customTemplate.getTemplateId() + "/page_P.png";
                }
                pagesMap.put(page.getId(), page);
                pageSequence.add(page.getId());
                Log.e("pageslist", "pages" + i);
            }

            NPage endTab = new NPage();
            endTab.setPage(new Integer(1));
            endTab.setTitle("End Page");
            endTab.setType("blankPage");
            // The "2" suffix keeps the end page id apart from the cover's "0" id when both come
            // from the same timestamp.
            endTab.setId("" + CouchbaseMain.getTimeStamp() + 2);
            pageContentId = new String(manager.getUser() + "." + endTab.getId() + ".pageContent");
            endTab.setContentDocId(pageContentId);
            endTab.setIsEditable(1);
            endTab.setIsSharable(1);
            endTab.setPageOwner(lorrobexApplication.getUserID());
            pagesMap.put(endTab.getId(), endTab);
            if (selectedTemplate != null && selectedTemplate.getTemplateId() != null) {
                filePath = AllConstantVariables.DOTDOTTEMPLATES + "/" + selectedTemplate.getTemplateId() + "/back_P.png";
            } else {
                filePath = "../../" + manager.getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + customTemplate.getTemplateId() + "/back_P.png";
            }
            endTab.setThumbPath(filePath);
            manager.updatePageContent(UserFunctions.dummyPageContent(filePath), endTab, bookDataModel.getBookDocId());
            pageSequence.add(endTab.getId());
            // The page count is the sequence size, covering cover, root, tabs and end. The book
            // data is saved with the first id in the sequence, the cover, as its start page.
            bookDataModel.setPagesArray(pageSequence);
            bookDataModel.setPagecount(pageSequence.size());
            bookDataModel.setPagesMap(pagesMap);
            Log.e("pageslist", "pages" + pageSequence.size() + "book" + bookDataModel.getPagesArray().size() + "map" + bookDataModel.getPagesMap().size() + "inter" + pagesMap.size());
            manager.updateEBEBookdata(bookContentId, pagesMap, bookDataModel, bookDataModel.getPagesArray().get(0));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void resetSelectedCards(boolean isAllNodesDeleted) {

    }

    @Override
    public void swapItems(RecyclerView.ViewHolder holder, NPage item, List<NPage> templates, int fromPosition, int toPosition) {

    }

    @Override
    public void getIndex(int index) {

    }
    @Override
    public void getchildView() {

    }

    @Override
    public void moveToLevel(View popuoView) {

    }

    @Override
    public void loadSelectedLevel(int noOfLevel, NPage item) {

    }

    @Override
    public void addingPageFromPopup(ArrayList<PageNumbers> getpagenumbers, PopupDetails popupDetails, QMBTab tapView) {

    }

    @Override
    public void addPage(View tapView, NPage enrichmentTab, NPage selectedPage, QMBTab pageTab, AddChildren.AddChild addChildType, int tabIndex, PopupDetails details) {

    }


    @Override
    public void createTab(Description description, AddChildren.AddChild addChildType, int tabIndex, NPage parentPage, PopupDetails popupDetails, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String pageNumber, boolean asPage) {

    }

    @Override
    public void importPageAsTab(Context context, NPage enrichmentTab, ArrayList<PageNumbers> getpagenumbers, PopupDetails popupDetails, AddChildren.AddChild addChildType, int size, NPage selectedpage, boolean isBaseTab, boolean hasChildren, final TabScrollView tabScroll, final SubTabScrollView subTabScroll, String atype, QMBTab baseTab) {

    }

    public void nPageSelected(NPage nPage, int position) {

    }

    /**
     * Captures a page's web view as an image and stores it as the page's thumbnail with a
     * custom-background flag.
     */
    public class UpdatePageBge extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pdia;
        Bitmap bitmap=null;
        WebView _webView;
        String changedImagePath=null;
        NPage enrichmentPage;
        boolean isMindMap;

        /**
         * Holds the page and the web view it came from until onPostExecute drops the view
         * reference.
         */
        UpdatePageBge(NPage page, WebView webView) {
            this.enrichmentPage=page;
            this._webView=webView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(WebBookActivity.this);
            pdia.setMessage("Please Wait...");
            pdia.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        bitmap= Utils.getBitmapFromView(_webView,WebBookActivity.this,false);
                        // With an existing thumbnail, the dir is created first and the old path is
                        // passed along. Otherwise an empty string is passed. Both save a new file
                        // named by timestamp in the save-as-templates dir.
                        if(enrichmentPage.getThumbPath()!=null){
                            String dirPath = AllConstantVariables.SAVE_AS_TEMPLATES;
                            Utils.createNewDirectory(dirPath);
                            changedImagePath = Utils.saveImageToSdcardAndDeleteExisting(bitmap, dirPath, CouchbaseMain.getTimeStamp(), enrichmentPage.getThumbPath());
                        } else {
                            changedImagePath = Utils.saveImageToSdcardAndDeleteExisting(bitmap, AllConstantVariables.SAVE_AS_TEMPLATES, CouchbaseMain.getTimeStamp(), "");
                        }
                        // The page object now points at the new image and is flagged as having a
                        // custom background; only the in-memory page changes here.
                        enrichmentPage.setThumbPath(changedImagePath);
                        enrichmentPage.setIsCustomBg(new Integer(1));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Drops the view reference once the queued capture has run.
            _webView=null;
        }
    }

    @Override
    public void duplicatePage(String path, AddChildren.AddChild addChld, int selectedTabIndex, PopupDetails details, NPage parentEnrichment, NPage childEnrichment, boolean isParent) {

    }

    /**
     * This and the later card, editor, audio, preview and undo callbacks do nothing here, so such
     * events reaching this screen have no effect.
     */
    @Override
    public void setCardProperties(JSONObject cardObject) {

    }

    @Override
    public void sendAudioCard(String card) {

    }

    @Override
    public void sendCardObject(JSONObject cardObject) {

    }

    @Override
    public void sendBrowserCall(String data) {

    }

    @Override
    public void sendCardProperties(JSONObject cardObject) {

    }

    @Override
    public void sendInitClick(String data) {

    }

    @Override
    public void sendBookObject(String bookOBject) {

    }

    @Override
    public void sendLpAppInfo() {

    }

    @Override
    public void isPreviewReady(String value) {

    }

    @Override
    public void isEditorReady(String value) {

    }

    /**
     * After a configuration change, the tab strip's scroller is redrawn and its adapter refreshed
     * so the tabs fit the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tabScrollView != null) {
            tabScrollView.horizontalScrollView.invalidate();
        }
        tabScrollView.invalidateTabAdapter();
    }

    @Override
    public void learningPathStatus(String string) {

    }

    @Override
    public void getCardObject(JSONObject cardObject) {

    }

    @Override
    public void showStatusMessage(String message) {

    }

    @Override
    public void stopPlayingAudio(String data) {

    }

    @Override
    public void sendDeleteCard(String data) {

    }

    @Override
    public void sendCardsLoadComplete(String data) {

    }

    @Override
    public void sendLivePreviewState(String value) {

    }

    @Override
    public void saveEleDraw(NPage page) {

    }


    @Override
    public void onResetStage(String value) {

    }

    @Override
    public void onUndoStackEmpty(String value) {

    }

    @Override
    public void onRedoStackEmpty(String value) {

    }

    @Override
    public void sendPageSave(String pageContent, boolean isFirstSave) {

    }

    @Override
    public void onBackSpace() {

    }

    /**
     * The subscription callbacks do nothing on this screen.
     */
    @Override
    public void isSubscribetoNoor() {

    }

    @Override
    public void isLorrobexPlus() {

    }

}
