package app.calronia.manahij;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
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
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.book.search.EleSearchListAdapter;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.DrawingView;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.Leftmenu;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.NotesView_New;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.nooorsharing.MQTTSubscriptionService;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.RoundedHorizontalProgressBar;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.iShowPurchaseResult;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.artifex.mupdf.fitz.PageView;
import com.artifex.mupdf.fitz.SearchResult;
import com.couchbase.lite.Document;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;

import page.AnnotationsData;
import page.NPage;

/**
 * Editor screen for a book. It takes part in many listener interfaces, and callbacks with empty
 * bodies are accepted and ignored here. Shared state such as the book details, the selected page
 * and the database access is used from the parent activity.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener, AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener, MindmapActionsListener,
        SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack,
        EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener,
        LeftMenuViewsListener, ElessonPageselect, WebImageListener,
        CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode,
        OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener


        , MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked,
        Observer,SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus,PdfNavigationCallBack
        , MindMapPlayer1.MindmapReload  {

    @BindView(R.id.tab_scroll)
    TabScrollView tabScrollView;
    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;
    @BindView(R.id.popuplayout2)
    PopupMainLayout popuplayout2;
    @BindView(R.id.subtab_scroll)
    SubTabScrollView subtab_Scroll;
    @BindView(R.id.leftmenu)
    Leftmenu leftmenu;
    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;
    @BindView(R.id.page_status)
    RelativeLayout page_status;
    @BindView(R.id.doenload_status)
    LorrobexTextView download_status;
    @BindView(R.id.download_book)
    RoundedHorizontalProgressBar download_book;

    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;

    MQTTSubscriptionService mqttSubscriptionService;
    QMBTab qmbTabRef;
    /**
     * Picks how the page is redrawn after a change: true goes through pageSelect with the tab
     * reference and selectedPage, false through nPageSelected with selectedEnrichmentPage.
     */
    boolean isPageSelected;
    String webViewSelectedText;
    MindMapPlayer1 mindMapPlayer;
    boolean mindmapEditoed;
    int i;
    /**
     * Only when this is true and QRCodeList is set does generatingBookImage reuse the list instead
     * of loading or rendering a thumbnail again.
     */
    boolean pagethumbnailImagesGenerated;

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
                popuplayout.setBackgroundColor(0);
            }

            if (popuplayout2 != null) {
                popuplayout2.removeAllViews();
                popuplayout2.setTag(R.string.content_tag, null);
                popuplayout2.setBackgroundColor(0);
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
    public void duplicatePage(String pageName, AddChildren.AddChild addChild, int position, PopupDetails popupDetails, NPage page,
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
}
