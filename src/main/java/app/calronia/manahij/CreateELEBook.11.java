package app.calronia.manahij;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.ImportPage;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.editormenuviews.TypographyLayout;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.menus.EditorBottomMenuLayout;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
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
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import java.util.ArrayList;
import org.json.JSONObject;
import page.Description;
import page.NPage;
import page.ShelfTypes;

public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener, BookEditRightMenuListener,PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack, EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    @BindView(R.id.typography)
    public TypographyLayout typography;
    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    /**
     * Reset to false whenever a popup view is clicked.
     */
    boolean dotsview;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.editor_bootom)
    EditorBottomMenuLayout editor_bootom;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    int i;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;
    @BindView(R.id.pageReference)
    RelativeLayout pageReference;
    @BindView(R.id.page_status)
    RelativeLayout page_status;
    /**
     * Set to the editor target when the editor is entered.
     */
    private String path;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.download_btn)
    Button download_btn;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;
    @BindView(R.id.doenload_status)
    LorrobexTextView download_status;
    private String bookdataID;
    /**
     * qmbTab, arrowView, parentEnrichment, childEnrichments and tabPosition hold the arguments
     * getchildView later passes to addChild.
     */
    QMBTab qmbTab;
    NPage parentEnrichment;
    NPage childEnrichments;
    View arrowView;
    /**
     * Tab reference passed on to the template list, the import dialog and createTabServices.
     */
    QMBTab qmbTabRef;
    int tabPosition;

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
                nPage.setContentDocId(contentId);
                nPage.setTitle("Template");
                nPage.setType("template");
                addPage(nPage, true);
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
    public void createTab(Description description, AddChildren.AddChild addChild, int position, NPage initialiseEnrichment, PopupDetails input_type, TabScrollView tabScrollView, SubTabScrollView subTabScrollView, String pageNumbers, boolean mindmapStatus) {
        NPage nPage = null;
        if (mindmapStatus) {
            String uuid = Utils.getTimeStamp();
            nPage = new NPage();
            nPage.setPageOwner(lorrobexApplication.getUserID());
            nPage.setType(input_type.getType());
            nPage.setTitle(input_type.getText());
            nPage.setDescription(description);
            NPage nPage1 = addPage(nPage, true);
            updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
            nPageSelected(nPage1, (pageCount - 2), false, true);
            initaliZeView();
        } else {
            nPage = createTabServices(description, addChild, position, initialiseEnrichment, input_type, tabScrollView, subTabScrollView, pageNumbers, false,qmbTabRef);
        }
        if (nPage != null) {
            loadSelectedPages(nPage, null, false);
        }
    }

    @Override
    public void updatingTabDetails(Description description, AddChildren.AddChild addChild, int position, NPage initialiseEnrichment, PopupDetails input_type, NPage text, int flag, String pageNumbers, boolean mindmapStatus,QMBTab qmbTab) {
        if(qmbTab!=null) {
            // With no tab given, the change is treated as a parent-level tab.
            parentTab = Utils.getLevel(qmbTab);
        }else{
            parentTab=true;
        }

        if (flag == 1) {
            NPage nPage;
            Bitmap bit = Utils.getBitmapFromView(webView_interaction.getEditorWebView(), CreateELEBook.this, false);
            String uuid = CouchbaseMain.getTimeStamp();
            // If the editor web view cannot be captured as a bitmap, no thumbnail is saved and no
            // page is added.
            if (bit != null) {

                // This local path shadows the field, so the field value set for the editor target
                // is left unchanged.
                String path = Utils.saveImageToSdcard(bit, AllConstantVariables.SAVE_AS_TEMPLATES, uuid);
                text.setThumbPath(AllConstantVariables.APPLICATION_MEDIA + path);
                // The thumbnail path is stored on the edited page, and the page is put back into
                // the pages map before the book is saved.
                bookdetails.getPagesMap().put(text.getId(), text);
                uuid = Utils.getTimeStamp();
                nPage = new NPage();
                nPage.setPageOwner(lorrobexApplication.getUserID());
                nPage.setType(input_type.getType());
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
                              text.setLevel(initialiseEnrichment.getLevel() + 1);
                ArrayList<NPage> enrichmentPages = initialiseEnrichment.getChildren();
                if (enrichmentPages.size() > 0) {
                    enrichmentPages.get(enrichmentPages.size() - 1).setDescription(text.getDescription());
                }
            } else if((parentTab==true&&addChild==null) || (parentTab==true&&addChild!=null))
            {
                text.setLevel(initialiseEnrichment.getLevel());
            }
            else {
                              text.setLevel(initialiseEnrichment.getLevel());
                updateSubTabbContent(addChild, position, input_type, text, text.getDescription(), String.valueOf(currentPageNumber), subtab_Scroll);
            }
            // Any exception from saving is discarded, so createSearchTab still runs.
            try {
                updateBookData(bookdataID,bookdetails.getPagesMap(),bookdetails);
            } catch (Exception e) {
            }
            createSearchTab(description, addChild, position, initialiseEnrichment, input_type, tabScrollView, subtab_Scroll, currentPageNumber, false, pageNumbers, mindmapStatus,qmbTab);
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
}
