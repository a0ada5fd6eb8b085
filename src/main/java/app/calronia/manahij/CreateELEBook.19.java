package app.calronia.manahij;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.editormenuviews.LeftMenuViewsListener;
import app.calronia.manahij.book.views.menus.EditBookRightMenuLayout;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.EleShareView;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.interfaces.InfoCallBack;
import app.calronia.manahij.interfaces.OnElePickImageClicked;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.interfaces.RenameMindMapNode;
import app.calronia.manahij.link.interfaces.PdfNavigationCallBack;
import app.calronia.manahij.mindmap.MindMapPlayer1;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.paint.PaintCallBack;
import app.calronia.manahij.paint.PainterCanvas;
import app.calronia.manahij.sharing.ContactsDialog;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onSubscribeorLorrobexPlusListener;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.manahij.treeview.treeview_library.TreeViewAdapter;

import butterknife.BindView;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import page.AnnotationsData;
import page.BookDataModel;
import page.NPage;

/**
 * Editor activity for an ELE book. It implements the listener interfaces so it can pass itself as
 * the callback to menus, popups, web views and tasks.
 */
public class CreateELEBook extends LorrobexActivity implements ActionbarListener, PopupListener,
        AddSubTabsListener, AddPageListener,
        BookEditRightMenuListener, PaintCallBack, LeftMenuListener, SearchListener, ChildrenListener,
        MindmapActionsListener, SaveAsTemplatesAdapter.OnSaveAsTemplateItemClicked, SaveAsTemplatesAdapter.OnTemplateSelected, WebViewCallBack,
        EditorCallBacks, NPageSelection, onSubscribeorLorrobexPlusListener, LeftMenuViewsListener, ElessonPageselect, WebImageListener, CreationsBookInfoView.onUpdateTemplateCallback, RenameMindMapNode, OnElePickImageClicked, InfoCallBack, DrawingView.OnPaintViewItemClickListener, MupdfListener, TreeViewAdapter.OnTreeViewItemClicked, View.OnClickListener, TextView.OnEditorActionListener, EleSearchListAdapter.OnEleSearchItemClicked, Observer, SaveEleDraw, TaskRequest.GraphSqlResponse, ContactsDialog.ContactsSelectionResponseListener, PublicExportDownloadStatus, PdfNavigationCallBack, MindMapPlayer1.MindmapReload {

    @BindView(R.id.action_bar)
    ActionbarLayout actionBar;

    /**
     * ID of the book data document in the Couchbase database, used to reload the book.
     */
    private String bookdataID;

    Properties properties;

    PainterCanvas canvasView;

    @BindView(R.id.drawView)
    FrameLayout drawViewLayout;
    @BindView(R.id.bgImgView)
    ImageView bgImageView;

    boolean isDrawingModeEnabled;

    /**
     * Path of the drawing file whose existence decides the page's drawing flag after saving.
     */
    String objContent;

    @BindView(R.id.popuplayout)
    PopupMainLayout popuplayout;

    String webViewSelectedText;

    public class ElePageImage extends AsyncTask<Void, Void, Bitmap> {

        qrCallBack qrCallBack;

        public ElePageImage(qrCallBack qrCallBack) {

            this.qrCallBack = qrCallBack;

        }

        /**
         * Captures the web view as a bitmap and saves the QR thumbnails from it before returning
         * it.
         */
        @Override
        protected Bitmap doInBackground(Void... varg0) {
            Bitmap bitmap = Utils.getBitmapFromView(webView_interaction.webView, CreateELEBook.this, false);


            savingThumbnailsQR(bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            qrCallBack.qrCallVback(bitmap);
            super.onPostExecute(bitmap);
        }
    }

    /**
     * The callback returns Void, so implementations must return null.
     */
    interface qrCallBack {

        Void qrCallVback(Bitmap bitmap);
    }

    @Override
    public void subTabsSelected(ArrayList<NPage> allPages, View lastView, int pageNo) {

    }

    @Override
    public void viewNote(String noteName, String noteNumber, AnnotationsData annotationsData) {

    }


    /**
     * Handles the copy, search and paste items of the web view's text selection menu.
     */
    private class ToastMenuItemListener implements MenuItem.OnMenuItemClickListener {
        private final Context context;
        private final ActionMode actionMode;
        private final String text;

        private ToastMenuItemListener(Context context, ActionMode mode, String selectedText) {
            super();
            this.context = context;
            this.actionMode = mode;
            this.text = selectedText;
        }

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (item.getItemId() == R.id.copy_text) {

                ClipData clip = ClipData.newPlainText("webView", webViewSelectedText);
                clipboard.setPrimaryClip(clip);

            } else if (item.getItemId() == R.id.search_text) {

                // Search runs only after the "ELESRCH" feature check grants access, and only when
                // some text was selected.
                UserFunctions.isValidateFeatures("ELESRCH", childStoreBook, CreateELEBook.this, CreateELEBook.this, new CheckIsAccessable() {
                    @Override
                    public void isAccess(boolean isAccess) {

                        if (isAccess && webViewSelectedText != null) {
                            // strip surrounding double quotes
                            webViewSelectedText = webViewSelectedText.replaceAll("^\"|\"$", "");

                            searchInPurchasedEle(webViewSelectedText);

                        }


                    }
                });

            } else if (item.getItemId() == R.id.paste_text) {
                // Only the first clip item is read. An empty clipboard leaves pasteData as the
                // empty string, so an empty value is still written.
                ClipData abc = clipboard.getPrimaryClip();
                ClipData.Item item1 = null;
                if (abc != null) {
                    item1 = abc.getItemAt(0);
                }
                String pasteData = "";
                if (item1 != null) {
                    pasteData = item1.getText().toString();
                }
                // At most one leading and one trailing double quote are removed: "\"abc\"" becomes
                // "abc", while "\"\"abc" keeps one quote.
                pasteData = pasteData.replaceAll("^\"|\"$", "");
                if (actionBar.searchEditText.hasFocus()) {

                    actionBar.searchEditText.getText().insert(actionBar.searchEditText.getSelectionStart(), pasteData);
                }
                // Pasted text goes to the editor web view while it is visible, otherwise to the
                // main web view. This happens even when the search box also received the text
                // above.
                if (webView_interaction.lorrobex_web_editor.getVisibility() == View.VISIBLE) {
                    String finalPasteData = pasteData;
                    webView_interaction.lorrobex_web_editor.evaluateJavascript(
                            "(function(){document.activeElement.value = " + JSONObject.quote(finalPasteData) + "})()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Toast.makeText(getBaseContext(), "...." + webViewSelectedText, Toast.LENGTH_SHORT).show();

                                }
                            });
                } else {
                    final String finalPasteData1 = pasteData;
                    webView_interaction.getWebView().evaluateJavascript(
                            "(function(){document.activeElement.value = " + JSONObject.quote(finalPasteData1) + "})()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                }
            }
            // Every branch, including unknown item IDs, closes the action mode and reports the
            // click as handled.
            actionMode.finish();
            return true;
        }


    }




    boolean nonShareable;
    @BindView(R.id.right_menu)
    EditBookRightMenuLayout rightMenuLayout;
    @BindView(R.id.lorrobex_web_interaction)
    LorrobexWebViewInteraction webView_interaction;

    /**
     * Adds each selected page of another book as a new page with its own thumbnail, while progress
     * is shown.
     */
    private class updatingSelectedpages extends AsyncTask<Void, Void, Void> {

        ArrayList<PageNumbers> selectedPages;
        PopupDetails popupdetails;
        NPage addedPage;

        public updatingSelectedpages(ArrayList<PageNumbers> pagesToUpdate, PopupDetails details) {
            this.selectedPages = pagesToUpdate;
            this.popupdetails = details;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.updateProgress(CreateELEBook.this, "", getResources().getString(R.string.sharing_enrichments), true);
            UserFunctions.setClickCancelAble();
        }

        /**
         * The whole loop sits in one try. An exception skips the remaining selected pages, and
         * onPostExecute still runs with whatever was added.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Existing page references are reused when present, so new entries are added to
                // the book's map instead of replacing it. The map is written back after every
                // page.
                HashMap bookIDsRef = new HashMap<>();
                if (bookdetails != null && bookdetails.getPageRefBooks() != null && bookdetails.getPageRefBooks().size() > 0)
                    bookIDsRef = bookdetails.getPageRefBooks();
                for (PageNumbers pageModel : selectedPages) {

                    pageCount++;
                    // A base path containing the text "null" is treated as unset, and the base
                    // directories are created again before any path is built from it.
                    if (AllConstantVariables.BOOK_DIR_PATH.contains("null"))
                        Utils.createBaseDir();
                    String thumbPath = AllConstantVariables.BOOK_DIR_PATH + pageModel.getBookID() + "/" + "thumbnails" + "/thumbnail_" + pageModel.getpageNumber() + ".png";
                    String timestamp = Utils.getTimeStamp();
                    String thumbnailName = timestamp + ".png";
                    String path = AllConstantVariables.SAVE_AS_TEMPLATES + thumbnailName;
                    Utils.createNewDirectory(AllConstantVariables.SAVE_AS_TEMPLATES);

                    timestamp = Utils.getTimeStamp();
                    // Page numbers are 1-based, while the generator takes a zero-based index: page
                    // 3 becomes index 2. The thumbnail is written to the timestamped path under
                    // SAVE_AS_TEMPLATES built above.
                    generatingMiniBookPages(pageModel.getpageNumber() - 1, pageModel.getBookID(), path, pageModel.getBook().getBook().getcDoucmentId(), true);
                    NPage nPage = new NPage();
                    nPage.setPageOwner(lorrobexApplication.getUserID());
                    nPage.setType("pageFromBook");
                    nPage.setTitle(popupdetails.getText());
                    nPage.setThumbPath(path);

                    // For "pageReference" pages, the source book's data document is stored under
                    // its book ID, so the new page can resolve its origin. Other types get an
                    // empty reference.
                    if (pageModel.getSharebleType().equals("pageReference")) {
                        nPage.setPageReference(pageModel.getBookID());
                        if (couchbaseMain != null && couchbaseMain.getmDatabase() != null && pageModel != null && pageModel.getBook() != null && pageModel.getBook().getBook() != null && pageModel.getBook().getBook().getcDoucmentId() != null) {
                            Document pageDoc = couchbaseMain.getmDatabase().getDocument(pageModel.getBook().getBook().getcDoucmentId());
                            Map<String, Object> bookDataDicts = pageDoc.toMap();
                            if (bookDataDicts != null)
                                bookIDsRef.put(pageModel.getBookID(), bookDataDicts);
                        }
                    } else
                        nPage.setPageReference("");

                    addedPage = addPage(nPage, true);
                    // The sharable flag is set on nPage after addPage and before
                    // updatePageContent, which receives the same object.
                    if (UserFunctions.validate_PDF_SHARE_Feature(pageModel.getBook().getBook()))
                        nPage.setIsSharable(1);
                    else
                        nPage.setIsSharable(0);
                    // The content points to the thumbnail by a path relative to the page, under
                    // the Couchbase user's Thumbs folder.
                    String content = "../../" + couchbaseMain.getCBUUser() + "/Thumbs/" + thumbnailName;
                    content = UserFunctions.dummyPageContent(content);
                    couchbaseMain.updatePageContent(content, nPage, childStoreBook.getbId());
                    if (childStoreBook != null && childStoreBook.getBookDataDocId() != null && childStoreBook.getBookDataDocId().length() > 0)
                        couchbaseMain.updateBookPageReference(childStoreBook.getBookDataDocId(), bookIDsRef);
                    if (bookdetails != null)
                        bookdetails.setPageRefBooks(bookIDsRef);
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UserFunctions.dismissProgress();
            try {
                // Refreshing the book data may fail, for example when bookdetails is null. The
                // failure is ignored so the page selection and toast below still run.
                updateBookData(bookdataID, bookdetails.getPagesMap(), bookdetails);
            } catch (Exception e) {

            }
            if (addedPage != null && bookdetails != null && bookdetails.getPagesMap() != null)
                nPageSelected(addedPage, bookdetails.getPagesMap().size() - 1, false, true); //to select last added nPage
            Toast.makeText(CreateELEBook.this, getResources().getString(R.string.pages_updated), Toast.LENGTH_SHORT).show();
            initaliZeView();
        }
    }

    /**
     * Collects the pages that can be shared and shows them in the share popup.
     */
    private class share_AlignmentPopup extends AsyncTask<Void, Void, ArrayList<NPage>> {


        View shareView;
        BookDataModel bookData;
        EleShareView shareAlignmentView;

        public share_AlignmentPopup(View shareView) {
            this.shareView = shareView;
        }

        /**
         * The popup opens at once with an empty model and a visible progress bar. onPostExecute
         * fills it when the background scan is done.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nonShareable = false;
            // Checks from any earlier share session are cleared so they do not carry over into
            // this popup.
            lorrobexApplication.checkedList.clear();//Clear the checked list
            lorrobexApplication.checkedNpagelist().clear();//Clear the checked list
            shareAlignmentView = new EleShareView(CreateELEBook.this, new BookDataModel(), new ArrayList<NPage>(), "" + currentPageNumber, selectedPage, childStoreBook, popuplayout);
            shareAlignmentView.progressBar.setVisibility(View.VISIBLE);
            GravityType type;
            // Phones get a dimmed, centred popup with a dimmed status bar. Tablets show it on the
            // left without dimming. The dismiss listener undoes the dimming in both cases.
            if (!Utils.isTablet(CreateELEBook.this)) {
                popuplayout.setBackgroundColor(Color.parseColor("#80000000"));
                Utils.setDimStatusBar(CreateELEBook.this);
                type = GravityType.GRAVITY_CENTER;
            } else {
                type = GravityType.GRAVITY_LEFT;
            }
            shareAlignmentView.visibleNonShareable(nonShareable);
            Properties properties = new Properties().withContentView(shareAlignmentView).withColor(getResources().getColor(R.color.color_white, getTheme())).
                    withGravity(type).withActionBar(false).setasDefaultstate(true).
                    withDismissEnable(true);
            createPopup = popuplayout.showPopupView(properties, shareView, new IpopupDismissListener() {
                @Override
                public void onDismiss(PopUpView view) {
                    if (view != null)
                        view.remove();
                    if (popuplayout != null)
                        popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    Utils.removeDimStatus(CreateELEBook.this);
                }
            });

        }

        @Override
        protected ArrayList<NPage> doInBackground(Void... voids) {
            ArrayList<NPage> nPages = new ArrayList<>();
            bookData = getBookdetails(bookdetails);
            // pageNo restarts at zero and counts every top-level page, listed or not, so the
            // number set on a page is its 1-based position in the book.
            pageNo = 0;
            if (bookData != null && bookData.getPagesArray() != null) {
                for (int i = 0; i < bookData.getPagesArray().size(); i++) {
                    String pageKey = bookData.getPagesArray().get(i);
                    pageNo++;
                    NPage nPage = bookData.getPagesMap().get(pageKey);
                    // A page is listed only when its sharable flag is 1 and it has either
                    // shareable enrichments or notes.
                    if ((nPage != null && nPage.getEnrichmentPages() != null && nPage.getEnrichmentPages().size() > 0 && getEnrichmentIsShareable(nPage) && nPage.getIsSharable() == 1) ||
                            (nPage != null && nPage.getNotes() != null && nPage.getNotes().size() > 0 && nPage.getIsSharable() == 1)) {
                        nPage.setPageNumber(String.valueOf(pageNo));
                        // Once any listed page reports non-shareable content, the flag stays true
                        // for the rest of the scan.
                        if (!nonShareable)
                            nonShareable = getEnrichmentNonShareable(nPage);
                        nPages.add(nPage);

                    }
                    // Child pages are collected for every top-level page, whether or not the page
                    // itself was listed.
                    getChildPages(nPage, nPages);
                }
            }
            return nPages;
        }

        @Override
        protected void onPostExecute(ArrayList<NPage> nPages) {
            super.onPostExecute(nPages);
            // Contact lists are reset only when there is something to share. Otherwise the popup
            // just shows the no-content message.
            if (nPages != null && nPages.size() > 0) {
                pContacts = new ArrayList<>();
                eContacts = new ArrayList<>();
                rightMenuLayout.changeMode((RelativeLayout) shareView);
                rightMenuLayout.share.setSelected(false);
                shareAlignmentView.bookDataModelDetails = bookData;
                shareAlignmentView.progressBar.setVisibility(View.GONE);
                shareAlignmentView.visibleNonShareable(nonShareable);
                shareAlignmentView.updateList(nPages);
            } else if (shareAlignmentView != null) {
                shareAlignmentView.progressBar.setVisibility(View.GONE);
                shareAlignmentView.tv_nocontent.setVisibility(View.VISIBLE);

            }
        }
    }

    int i;


    @Override
    public void setSeekbar(final int first, final int last) {

    }


    int pageNo;

    /// reloads the book document, updates the current page and refreshes the view
    private class AsyncTaskRunner extends AsyncTask<String, String, BookDataModel> {

        MutableDocument document;

        AsyncTaskRunner(MutableDocument document) {
            this.document = document;
        }

        @Override
        protected BookDataModel doInBackground(String... strings) {
            try {
                // The document is fetched again by bookdataID when the database has it. Otherwise
                // the document passed to the constructor is used.
                if (couchbaseMain != null && couchbaseMain.getmDatabase() != null && couchbaseMain.getmDatabase().getDocument(bookdataID) != null && couchbaseMain.getmDatabase().getDocument(bookdataID).toMutable() != null)
                    document = couchbaseMain.getmDatabase().getDocument(bookdataID).toMutable();
                updateCurrentPage(document);
            } catch (Exception e) {

            }
            // Exceptions are swallowed and bookdetails is returned either way. onPostExecute
            // refreshes the UI without reading the result.
            return bookdetails;
        }

        @Override
        protected void onPostExecute(BookDataModel bookDataModel) {

            rightMenuLayout.checkFeaturesAndHideViews();
            UserFunctions.dismissProgress();
            updateUI();

        }

        @Override
        protected void onPreExecute() {
            UserFunctions.updateProgress(CreateELEBook.this, "", "Loading book...", true);
            UserFunctions.setClickCancelAble();
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }

    private class saveDrawnTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CreateELEBook.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Saving....");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // The spinner is shown only when something was drawn, and it is dismissed below only
            // when showing.
            if (canvasView.isDrawingExists()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            saveBitmap(canvasView.objContentPath);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The background image is updated before the canvas view is removed and drawing mode
            // is turned off.
            setBackgroundImageForDrawing(bgImageView);
            drawViewLayout.removeView(canvasView);
            isDrawingModeEnabled = false;
            // The drawing flag is 1 only when the saved file exists and a drawing was present.
            // This is checked before clearDrawingPoints, so it reflects the drawing just saved.
            if(new File(objContent).exists() &&  canvasView.isDrawingExists())
                selectedPage.setDrawing(1);
            else
                selectedPage.setDrawing(0);

            canvasView.clearDrawingPoints();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

}
