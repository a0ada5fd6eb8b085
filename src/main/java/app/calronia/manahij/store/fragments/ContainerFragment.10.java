package app.calronia.manahij.store.fragments;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import app.calronia.manahij.Inbox.EnrichementDownloadNew;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.recyclertreeview.TreeViewAdapterNew;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.DownloadCreatedBookCallBackNew;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.api.services.drive.model.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.NPage;
import page.ShelfTypes;

/**
 * Inbox fragment that drives the export tree's selection controls and queues book and enrichment
 * downloads. Downloads go through the shared PRDownloadBooksTaskNewUI instance and the maps held
 * by LorrobexApplication.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions,View.OnTouchListener,View.OnClickListener, onContactSuccess,ShelfNavigationCallback {

    public ImageView btn_delete;
    public CheckBox checkBox;
        public LorrobexTextView download_btn;
        public int top_BelowIndex;
        public boolean isCheckBox;
        public LorrobexApplication lorrobexApplication;
        public InboxImportsResponse.ExportsMin selectedDocNew;

        TreeViewAdapterNew exportTreeViewAdapterNew;
        ExportTreeNodeBinderNew exportTreeNodeBindeinboxNew;

        PRDownloadBooksTaskNewUI downloadBookAsyncTaskNew;
        DownloadBookCallBackNew downloadSuccessNew;
        DownloadCreatedBookCallBackNew downloadCreatedSuccess;

        boolean downloadallenrichments_with_or_without_book;

        EnrichementDownloadNew enrichTask;
      HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap;

        CouchbaseMain couchbaseMain;

    /**
     * Starts a created book's zip download from the inbox, or queues it behind a running one. When
     * lorrobexApplication.map already holds any entry, the book and its enrichments are only marked
     * "waiting" and nothing is started here; otherwise this call becomes the active download. With
     * a null or empty selection, only the progress-bar registration, the tree refresh and the flag
     * reset happen.
     */
    private void downloadCreatedBookZip(final ContentData bookObj, final String downloadUrl, final ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDoc, final int position, final ExportTreeNodeBinderNew.ViewHolder inboxHolder) {

        downloadBookAsyncTaskNew = PRDownloadBooksTaskNewUI.getInstance();
        lorrobexApplication=LorrobexApplication.getInstance();

        bookObj.setmPath(downloadUrl);
        bookObj.setLanguage("CREATIONS");

        // Progress bars are keyed by publish id so the shared task can update every bar for this
        // book. exportTreeNodeBindeinboxNew must be non-null whenever allBookProgressMap is.
        if (allBookProgressMap!=null&&exportTreeNodeBindeinboxNew.progressBarList != null && exportTreeNodeBindeinboxNew.progressBarList.size( ) > 0) {
            allBookProgressMap.put(bookObj.getPublishId( ), exportTreeNodeBindeinboxNew.progressBarList);
        }

        if (selectedDoc != null && selectedDoc.size( ) > 0) {
            if (lorrobexApplication.map.size()>0){
                bookObj.setDownloaded(false);
                bookObj.setIsDownloading("waiting");
                bookObj.setDownloadPosition(position);
                bookObj.setSelectedDocNew(selectedDoc);
                bookObj.sethasEnrichment(true);

                selectedDoc.get(0).setIsDoewloading("waiting");
                lorrobexApplication.map.put(bookObj.getPublishId(),bookObj);
                for (int i = 0; i < selectedDoc.size(); i++) {

                    selectedDoc.get(i).setIsDoewloading("waiting");
                    lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                }
            }else{

                for (int i = 0; i < selectedDoc.size(); i++) {

                    InboxDetailResponse.ExportsByPublishId enrichdoc = selectedDoc.get(i);

                    if(i==0){
                        enrichdoc.setIsDoewloading("downloading");
                        enrichTask.setEnrichmentNew(enrichdoc);
                        downloadBookAsyncTaskNew.setInboxHolderr(inboxHolder);
                    }else{
                        enrichdoc.setIsDoewloading("waiting");
                    }
                    lorrobexApplication.mappingprogressNew.put(enrichdoc.getExportId(), enrichdoc);
                }

                bookObj.setIsDownloading("downloading");
                downloadBookAsyncTaskNew.setContext(getActivity());
                bookObj.setDownloadPosition(position);
                selectedDoc.get(0).setIsDoewloading("downloading");

                bookObj.setSelectedDocNew(selectedDoc);
                bookObj.sethasEnrichment(true);

                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                downloadBookAsyncTaskNew.setAllBInboxProgressMap(allBookProgressMap);
                downloadBookAsyncTaskNew.setCurrentBook(bookObj);
                downloadBookAsyncTaskNew.setEnrichmentFromRetrofit_Indox(selectedDoc.get(0));

                // inboxHolder may be null when there is no visible row. In that case the row is
                // not swapped from the download label to the progress view, and no status layout
                // is handed to the task.
                if (inboxHolder!=null){
                    inboxHolder.tvDownload.setVisibility(View.GONE);
                    inboxHolder.show_progress_inbox.setVisibility(View.VISIBLE);
                    inboxHolder.show_progress_inbox.setTag(bookObj.getPublishId());
                }
                // This put makes the map non-empty, so a later call while this download is
                // registered takes the "waiting" branch above.
                lorrobexApplication.map.put(bookObj.getPublishId(),bookObj);
                if (inboxHolder!=null) {
                    downloadBookAsyncTaskNew.setDownloadStatusRelativeLayoutInbox( inboxHolder.show_progress_inbox);
                }
                downloadBookAsyncTaskNew.setEnrichmentId(selectedDoc.get(0).getExportId());
                downloadBookAsyncTaskNew.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);

                downloadBookAsyncTaskNew.setSuccessCallBackforCreations(downloadCreatedSuccess);
                // getActivity() must be non-null here, so the fragment has to be attached when a
                // download starts.
                lorrobexApplication.setUpdRecentstate(getActivity().getResources().getString(R.string.requesting));
                downloadBookAsyncTaskNew.startCreateBookZipDownload(bookObj.getmPath());
            }
        }
        // The tree is refreshed and the flag cleared on every path, including an empty selection
        // and the queued case.
        exportTreeViewAdapterNew.notifyDataSetChanged();
        downloadallenrichments_with_or_without_book = false;

    }


    /**
     * Same flow as downloadCreatedBookZip, but for a normal book. It uses the regular success
     * callback, and the transfer starts only after UserFunctions.preCheckOfBookDownloadStatusNEW
     * has run.
     */
    private void downloadBook(final ContentData bookObj, final String url, final ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDocNew, final int position, final ExportTreeNodeBinderNew.ViewHolder inboxHolder) {

        downloadBookAsyncTaskNew = PRDownloadBooksTaskNewUI.getInstance();
        lorrobexApplication=LorrobexApplication.getInstance();

        bookObj.setmPath(url);
        bookObj.setLanguage(bookObj.getLanguage());

        // Progress bars are keyed by publish id so the shared task can update every bar for this
        // book. exportTreeNodeBindeinboxNew must be non-null whenever allBookProgressMap is.
        if (allBookProgressMap!=null&&exportTreeNodeBindeinboxNew.progressBarList != null && exportTreeNodeBindeinboxNew.progressBarList.size( ) > 0) {
            allBookProgressMap.put(bookObj.getPublishId( ), exportTreeNodeBindeinboxNew.progressBarList);
        }

        if (selectedDocNew != null && selectedDocNew.size( ) > 0) {
            // A non-empty map means another book is already registered as downloading or waiting.
            // This book then joins the queue and no download is started from this call.
            if (lorrobexApplication.map.size()>0){
                bookObj.setDownloaded(false);
                bookObj.setIsDownloading("waiting");
                bookObj.setDownloadPosition(position);
                bookObj.setSelectedDocNew(selectedDocNew);
                bookObj.sethasEnrichment(true);

                selectedDocNew.get(0).setIsDoewloading("waiting");
                lorrobexApplication.map.put(bookObj.getPublishId(),bookObj);
                for (int i = 0; i < selectedDocNew.size(); i++) {

                    selectedDocNew.get(i).setIsDoewloading("waiting");
                    lorrobexApplication.mappingprogressNew.put(selectedDocNew.get(0).getExportId(), selectedDocNew.get(0));
                }
            }else{

                // For three selected exports, the first is set to "downloading" and the second and
                // third to "waiting". All three are stored in mappingprogressNew under their
                // export ids, so later progress can find them by id.
                for (int i = 0; i < selectedDocNew.size(); i++) {

                    InboxDetailResponse.ExportsByPublishId enrichdoc = selectedDocNew.get(i);

                    if(i==0){
                        enrichdoc.setIsDoewloading("downloading");

                        enrichTask.setEnrichmentNew(enrichdoc);
                        downloadBookAsyncTaskNew.setInboxHolderr(inboxHolder);
                    }else{
                        enrichdoc.setIsDoewloading("waiting");
                    }
                    lorrobexApplication.mappingprogressNew.put(enrichdoc.getExportId(), enrichdoc);
                }
                bookObj.setIsDownloading("downloading");

                downloadBookAsyncTaskNew.setContext(getActivity());
                bookObj.setDownloadPosition(position);
                selectedDocNew.get(0).setIsDoewloading("downloading");

                bookObj.setSelectedDocNew(selectedDocNew);
                bookObj.sethasEnrichment(true);

                lorrobexApplication.mappingprogressNew.put(selectedDocNew.get(0).getExportId(), selectedDocNew.get(0));
                downloadBookAsyncTaskNew.setAllBInboxProgressMap(allBookProgressMap);
                downloadBookAsyncTaskNew.setCurrentBook(bookObj);
                downloadBookAsyncTaskNew.setEnrichmentFromRetrofit_Indox(selectedDocNew.get(0));

                if (inboxHolder!=null){
                    inboxHolder.tvDownload.setVisibility(View.GONE);
                    inboxHolder.show_progress_inbox.setVisibility(View.VISIBLE);
                    inboxHolder.show_progress_inbox.setTag(bookObj.getPublishId());
                }
                // This put makes the map non-empty, so a later call while this download is
                // registered takes the "waiting" branch above.
                lorrobexApplication.map.put(bookObj.getPublishId(),bookObj);
                if (inboxHolder!=null) {
                    downloadBookAsyncTaskNew.setDownloadStatusRelativeLayoutInbox( inboxHolder.show_progress_inbox);
                }
                downloadBookAsyncTaskNew.setEnrichmentId(selectedDocNew.get(0).getExportId());
                downloadBookAsyncTaskNew.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);

                downloadBookAsyncTaskNew.setSuccessCallBack(downloadSuccessNew);


                // The download starts here only when this check returns false. On true, nothing is
                // started from this method.
                boolean needsToDownload = UserFunctions.preCheckOfBookDownloadStatusNEW(bookObj, couchbaseMain, false, downloadBookAsyncTaskNew, getContext());
                if (!needsToDownload)
                    downloadBookAsyncTaskNew.startDownload(bookObj.getmPath());

            }
        }
        exportTreeViewAdapterNew.notifyDataSetChanged();

        downloadallenrichments_with_or_without_book = false;
    }


/**
 * A null documentBook yields an empty ContentData, not null.
 */
public ContentData prepareBookData(DocumentBook documentBook) {
    ContentData dObjNormalBook = new ContentData();

    if (documentBook != null) {
        dObjNormalBook.setPublishId(documentBook.getbId() );
        dObjNormalBook.setLanguage( documentBook.getLanguage() );
        dObjNormalBook.setmPath( documentBook.getDownloadUrl());
        dObjNormalBook.setDocumentId( documentBook.getcDoucmentId() );
        setBookType(documentBook, dObjNormalBook);
        dObjNormalBook.setDocumentBook(documentBook);

        dObjNormalBook.setThumbnailUrl( documentBook.getServerThumbUrl()) ;
        dObjNormalBook.setTitle( documentBook.getTitle()) ;
        dObjNormalBook.setPrice( documentBook.getPrice() );
        dObjNormalBook.setAuthor( documentBook.getAuthor() );
        dObjNormalBook.setDefaultFeature( documentBook.getIsDefaultFeature() );
        dObjNormalBook.setFeaturesSubscribe( documentBook.getIsFeaturesSubscribe() );
        dObjNormalBook.setCreatedAt( documentBook.getCreatedAt() );

        dObjNormalBook.setZipUrl( documentBook .getDownloadUrl());
        dObjNormalBook.setDescription( documentBook.getDescription() );

        dObjNormalBook.setPageCount( documentBook.getPageCount() );
        dObjNormalBook.setPreviewUrl( documentBook.getPreviewUrl() );
        dObjNormalBook.setModifiedSearchXmlDate( documentBook.getModifiedSearchXmlDate() );

        dObjNormalBook.setXmlSearchUrl( documentBook.getXmlSearchUrl() );
        dObjNormalBook.setFeatureCodes( documentBook.getFeatureCodes() );
        dObjNormalBook.setStoreDetailId( documentBook.getStoreDetailId()) ;
        dObjNormalBook.setFontVersion(""+ documentBook.getFontVersion() );
        dObjNormalBook.setFeaturesSubscribe( documentBook.getIsFeaturesSubscribe() );
        dObjNormalBook.setStoreDetailId( documentBook.getStoreDetailId());
        // The page count stored in the book-data document replaces the one copied from
        // documentBook. The stored value must print as a whole number, since Integer.parseInt
        // throws NumberFormatException otherwise.
        if (documentBook.getBookDataDocId()!=null){
            Document document = CouchbaseMain.getInstance(getActivity()).getmDatabase().getDocument(documentBook.getBookDataDocId());

            if (document!=null&&document.toMap().containsKey("pageCount")&&(document.toMap().get("pageCount") != null)) {
                dObjNormalBook.setPageCount( Integer.parseInt(document.toMap().get("pageCount").toString()));
            }
        }
    }
    return dObjNormalBook;
}


    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. listFiles returns null if the directory cannot be read. The result of delete is
     * not checked, so the returned File may still exist.
     */
    public java.io.File deleteRecursive(java.io.File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (java.io.File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    public void setBookType(DocumentBook book, ContentData bookObj) {
        // The URL is copied only when present, so an existing value is not overwritten with null.
        if (book.getXmlSearchUrl() != null) {
            bookObj.setXmlSearchUrl( book.getXmlSearchUrl() );
        }
        // Cases fall through: NELE, OELE and LIQUID all map to "ele", and EBE and PDF map to
        // "pdf". Other types leave the existing type unchanged. A null book type throws
        // NullPointerException at the switch.
        switch (book.getBookType()) {
            case QUIZ:
                bookObj.setType("OLDQUIZE");
                break;
            case NELE:

            case OELE:

            case LIQUID:
                bookObj.setType("ele");
                break;
            case EBE:

            case PDF:
                bookObj.setType("pdf");
                break;

            default:
                break;
        }
    }


    /**
     * Missing keys become defaults: optString gives "", optInt gives 0, optBoolean gives false. A
     * null JSON object yields an empty DocumentBook.
     */
    public DocumentBook prepareBookData(JSONObject book) {
        DocumentBook bookObj = new DocumentBook();
     if (book != null) {

        bookObj.setTitle(book.optString("title"));
        bookObj.setActiveDays(book.optString("activeDays"));
        bookObj.setAuthor(book.optString("author"));
        bookObj.setBookType(CreationsType.get(book.optInt("bookType")));
        bookObj.setClientId(book.optString("clientId"));
        bookObj.setStoreId(book.optString("storeId"));
        bookObj.setThumbUrl(book.optString("thumbnail"));
        bookObj.setTemplateId(book.optString("templateId"));
        bookObj.setBookCategory ( ShelfTypes.get(book.optInt("bookCategory")) );
        bookObj.setDescription(book.optString("description"));
        bookObj.setDownloadUrl(book.optString("zipUrl"));
        bookObj.setPrice(book.optInt("price"));
        bookObj.setLanguage(book.optString("language"));
        bookObj.setPageCount(book.optInt("pageCount"));
        bookObj.setbId(book.optString("bId"));
        bookObj.setOwner(book.optString("owner"));
        bookObj.setBookDataDocId(book.optString("bookDataDocId"));
        bookObj.setType(book.optString("type"));
        // isFavorite is stored as 1 or 0, while isDownloading below is stored as the text "1" or
        // "0".
        int fav = book.optBoolean("isFavorite") ? 1 : 0;
        bookObj.setFavourite(fav);
        bookObj.setCustomTemplate(book.optInt("isCustomTemplate"));
        bookObj.setPreviewUrl(book.optString("previewUrl"));
        bookObj.setRefShelfId(book.optString("refShelfId"));
        bookObj.setLastOpened(book.optString("lastOpened"));
        bookObj.setServerThumbUrl(book.optString("serverThumbUrl"));

        bookObj.setModifiedAt(book.optString("modifiedAt"));
        bookObj.setInAppId(book.optString("inAppId"));
        String isDownloading = book.optBoolean("isDownloading") ? "1" : "0";
        bookObj.setIsDownloading(isDownloading);
        bookObj.setIsDefaultFeature(book.optBoolean("isDefaultFeature"));
        bookObj.setIsEditable(book.optInt("isEditable"));
        bookObj.setIsSharable(book.optInt("isSharable"));
        bookObj.setObjectType(book.optString("objectType"));
        bookObj.setFileSize(book.optString("fileSize"));

        bookObj.setIsLandscape(book.optInt("isLandscape"));
        bookObj.setStartIndexFile(book.optString("startIndexFile"));

        bookObj.setZipPassword(book.optString("zipPassword"));
        bookObj.setStoreDetailId(book.optString("storeDetailId"));
    }
        return bookObj;
    }

    /**
     * The select-all box is checked exactly when every export in selectedDocNew is selected.
     * selectedDocNew must be non-null.
     */
    private void updateCheckList()
    {
            if (selectedDocNew.getArrDocExportMinList().size()==exportTreeNodeBindeinboxNew.selectedEnrichments.size() ) {
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }

        if(exportTreeNodeBindeinboxNew.selectedEnrichments.size()>0){
            btn_delete.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the button's space in the layout, while the download button uses
            // GONE.
            btn_delete.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Delete shows whenever an item is checked. Download shows only for a checked item that is not
     * already downloaded, outside top_BelowIndex 1.
     */
    public void getCheckedItemsCount(boolean ischecked, boolean isDownloadDeBook) {

        if (ischecked) {
            btn_delete.setVisibility(View.VISIBLE);
            if (isDownloadDeBook) {
               download_btn.setVisibility(View.GONE);
            } else {
                if (top_BelowIndex == 1) {
                      download_btn.setVisibility(View.GONE);
                } else {
                  download_btn.setVisibility(View.VISIBLE);
                }
            }


        } else {
            btn_delete.setVisibility(View.INVISIBLE);
           download_btn.setVisibility(View.GONE);
        }

        // This final check wins over every branch above, so top_BelowIndex 1 never shows the
        // download button.
        if (top_BelowIndex == 1) {

           download_btn.setVisibility(View.GONE);
        }


    }


    /**
     * Only ever clears isCheckBox, and only in top_BelowIndex 1 with nothing selected. It never
     * sets it back to true.
     */
    private void updateLayouts() {

        if (top_BelowIndex == 1) {
            if (exportTreeNodeBindeinboxNew.selectedEnrichments.size() == 0) {

                isCheckBox = false;

            }
        }

    }

    /**
     * Returns the first stored book on the same shelf category with an equal, non-empty bId.
     * Returns null when the category is null or nothing matches.
     */
    private DocumentBook getBookDetailsFromShelfInbox(DocumentBook bookObj) {
        if (bookObj.getBookCategory ()!=null) {
            ArrayList<DocumentBook> books = couchbaseMain.getDocument(bookObj.getBookCategory ());
            if (books != null && books.size() > 0) {
                for (DocumentBook book : books) {
                    if (book != null && book.getbId() !=null && book.getbId().length() > 0 && book.getbId().equals(bookObj.getbId())) {
                        return book;
                    }
                }
            }
        }
        return null;
    }

/**
 * Creates a single blank page and stores its content before writing the book data. Exceptions are
 * swallowed, so the caller gets no signal if a step fails.
 */
public void createEleBook(BookDataModel bookDataModel,  DocumentBook selectedBook) {


        try {
        HashMap<String, NPage> pagesMap = new HashMap<String, NPage>();
            NPage page = new NPage ( );
        page.setPage(new Integer(1));
        page.setType ( "blankPage" );
        String temp=CouchbaseMain.getTimeStamp()+"0";
        page.setId(temp);
        String pageContentDocId = couchbaseMain.getUser() + "." + page.getId()+ ".pageContent";
        page.setContentDocId(pageContentDocId);

        pagesMap.put(page.getId(), page);
        couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(""), page,selectedBook.getbId());


        ArrayList<String> pagesArray = new ArrayList<String>();
        pagesArray.add(page.getId());
        bookDataModel.setPagesArray(pagesArray);
        bookDataModel.setPageMaxId(1);
        // The title is built after setPageMaxId(1), so it reads as the page string followed by "
        // 1".
        page.setTitle(getResources().getString ( R.string.page) + " " + bookDataModel.getPageMaxId());
        bookDataModel.setPagesMap(pagesMap);
        bookDataModel.setLastOpenedPage(page.getId());
        updateBookData(bookDataModel.getBookDocId(), bookDataModel.getPagesMap(), bookDataModel,selectedBook);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new book with three pages in reading order: cover, first content page, end page.
     * Any exception ends the method silently, after whatever page content had already been
     * written.
     */
    public void createDummyBookDataModel(BookDataModel bookDataModel, DocumentBook selectedBook) {
        HashMap<String, NPage> pagesMap = new HashMap<String, NPage>();
        try {
        NPage page = new NPage ( );
        page.setPage(new Integer(1));
        // The suffixes "0", "1" and "2" keep the three page ids distinct even if getTimeStamp
        // returns the same value for all three. With a timestamp T, the ids are "T0", "T1" and
        // "T2", and the content doc ids are "<user>.T0.pageContent" and so on.
        page.setId(CouchbaseMain.getTimeStamp()+"0");
        String pageContentDocId = couchbaseMain.getUser() + "." + page.getId()+ ".pageContent";
        page.setType ( "blankPage" );
        page.setTitle(getResources().getString(R.string.cover_page));
        page.setContentDocId(pageContentDocId);
        page.setDescription(new Description ());
        pagesMap.put(page.getId(), page);
        String pageCoverUrl = "";
        //setting up a proper thumbnail path for creations
        if (selectedBook.getBookCategory ( ) == ShelfTypes.CREATIONS && selectedBook.getBookType ( ) == CreationsType.ALBUM) {
            pageCoverUrl = AllConstantVariables.DOTDOTALBUM_THEMES + selectedBook.getTemplateId ( ) + "/" + "front_P.png";
        } else {
            pageCoverUrl = AllConstantVariables.DOTDOTTEMPLATES + selectedBook.getTemplateId ( ) + "/" + "front_P.png";
        }
        page.setThumbPath(pageCoverUrl);

        couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(pageCoverUrl), page,selectedBook.getbId());

            NPage startAddPage = new NPage ( );
        startAddPage.setPage(new Integer(1));
        startAddPage.setId(CouchbaseMain.getTimeStamp()+"1");
        startAddPage.setType ( "blankPage" );
        startAddPage.setTitle("Page 1");
        startAddPage.setDescription(new Description ());
        pageContentDocId = couchbaseMain.getUser() + "." + startAddPage.getId()+ ".pageContent";
        startAddPage.setContentDocId(pageContentDocId);
        pagesMap.put(startAddPage.getId(), startAddPage);

        if (selectedBook.getBookCategory ( ) == ShelfTypes.CREATIONS && selectedBook.getBookType ( ) == CreationsType.ALBUM) {
            pageCoverUrl = AllConstantVariables.DOTDOTALBUM_THEMES + selectedBook.getTemplateId ( ) + "/" + "front_P.png";
        } else {
            pageCoverUrl = AllConstantVariables.DOTDOTTEMPLATES + selectedBook.getTemplateId ( ) + "/" + "page_P.png";
        }
        startAddPage.setThumbPath(pageCoverUrl);
        couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(pageCoverUrl), startAddPage,selectedBook.getbId());

            NPage endPage = new NPage ( );
        endPage.setPage(new Integer(1));
        endPage.setId(CouchbaseMain.getTimeStamp()+"2");
        pageContentDocId = couchbaseMain.getUser() + "." + endPage.getId()+ ".pageContent";
        endPage.setContentDocId(pageContentDocId);
        endPage.setType ( "blankPage" );
        startAddPage.setDescription(new Description ());
        endPage.setTitle("End Page");
        pagesMap.put(endPage.getId(), endPage);

        pageCoverUrl = AllConstantVariables.TEMPLATES + "/" + selectedBook.getTemplateId() + "/" + "back_P.png";
        // For albums all three pages take the front_P image. The value assigned just above is
        // always replaced by one of these branches.
        if (selectedBook.getBookCategory ( ) == ShelfTypes.CREATIONS && selectedBook.getBookType ( ) == CreationsType.ALBUM) {
            pageCoverUrl = AllConstantVariables.DOTDOTALBUM_THEMES + selectedBook.getTemplateId ( ) + "/" + "front_P.png";
        } else {

            pageCoverUrl = AllConstantVariables.DOTDOTTEMPLATES + selectedBook.getTemplateId ( ) + "/" + "back_P.png";
        }


        endPage.setThumbPath(pageCoverUrl);
        couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(pageCoverUrl), endPage,selectedBook
                .getbId());//setting dummy page content for end page

        ArrayList<String> pagesArray = new ArrayList<String>();

        // The order of this list is the page order. The map alone carries no order.
        pagesArray.add(page.getId());
        pagesArray.add(startAddPage.getId());
        pagesArray.add(endPage.getId());

        bookDataModel.setPagesArray(pagesArray);
        bookDataModel.setPageMaxId(1);
        bookDataModel.setPagesMap(pagesMap);
        bookDataModel.setLastOpenedPage(page.getId());
        updateBookData(selectedBook.getBookDataDocId(), bookDataModel.getPagesMap(), bookDataModel,selectedBook);

        } catch (Exception e){

        }
    }

    /**
     * Does nothing when UserFunctions.getBookStatus returns true. Otherwise it registers the book
     * on its shelf and then downloads it, or reports full storage.
     */
    private void getBookSubscription(final DocumentBook documentBook, final CouchbaseMain couchbaseMain, final  ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDocNew, final int i, final ExportTreeNodeBinderNew.ViewHolder  inboxHolder) {
        ContentData bookObj = prepareBookData(documentBook);
        bookObj.setZipPassword(documentBook .getZipPassword());
        if (  !UserFunctions.getBookStatus(documentBook )) {
            Document properties = null;
            if (couchbaseMain != null) {
                // Only PURCHASES and IMPORTS get a shelf document. For other categories,
                // properties stays null and the download still proceeds without a document id from
                // the shelf.
                if (documentBook!=null&&documentBook.getBookCategory()== ShelfTypes.PURCHASES){
                    properties = couchbaseMain.getPurchasedShelf(bookObj, documentBook.getStoreId(), "",bookObj, true, documentBook.getStoreDetailId(),documentBook.getStorePrice(),documentBook.getStoreInappID(),documentBook.getIsStoreSubscribable(),documentBook.getIsLorrobexPlus());
                }else if (documentBook!=null&&documentBook.getBookCategory ()== ShelfTypes.IMPORTS){
                    properties = couchbaseMain.getImportedShelf ( bookObj, documentBook.getStoreId(), "" ,bookObj, true, documentBook.getStoreDetailId(),documentBook.getStorePrice(), documentBook.getStoreInappID(),documentBook.getIsStoreSubscribable(),documentBook.getIsLorrobexPlus());
                }
                if (properties != null) {
                    boolean bookDownloadedStatus = false;
                    // The shelf document is recorded as not yet downloaded before the transfer
                    // starts.
                    couchbaseMain.addDownloadingBookToDatabase(properties.getId(), bookDownloadedStatus);
                    bookObj.setDocumentId(properties.getId());
                    bookObj.setDocumentBook(documentBook);
                }
            }
            if (Utils.checkInternalStorageAvailability()) {
                if (inboxHolder != null)
                {
                    downloadBook(bookObj, documentBook.getDownloadUrl(),  selectedDocNew, i, inboxHolder);
                } else {
                    downloadBook(bookObj, documentBook.getDownloadUrl(), selectedDocNew, i, null);
                }

            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
                // The download button is re-enabled so the user can try again after freeing space.
                download_btn.setEnabled(true);
                download_btn.setClickable(true);
            }
        }
    }

    /**
     * Returns the first stored book on the same shelf category with an equal, non-empty bId.
     * Returns null when the category is null or nothing matches.
     */
    private DocumentBook getBookDetailsFromShelf(DocumentBook bookObj) {
        if (bookObj.getBookCategory () != null) {
            ArrayList<DocumentBook> books = couchbaseMain.getDocument(bookObj.getBookCategory ());
            if (books != null && books.size() > 0) {
                for (DocumentBook book : books) {
                    if (book != null && book.getbId () != null && book.getbId().length() > 0 && book.getbId().equals(bookObj.getbId())) {
                        return book;
                    }
                }
            }
        }
        return null;
    }
}
