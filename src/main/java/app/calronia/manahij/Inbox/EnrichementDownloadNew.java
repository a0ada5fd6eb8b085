package app.calronia.manahij.Inbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.Zip;
import app.calronia.manahij.book.fragments.Inbox_LeftFragment;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.DownloadCallBack;
import app.calronia.manahij.store.DownloadCreatedBCallBack;
import app.calronia.manahij.store.DownloadStatusCustomViewToInbox;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.Notes;
import page.ShelfTypes;

public class EnrichementDownloadNew {
    /**
     * Used for the database helper, string resources and dialogs. Both enrichment download tasks
     * cast it to MainActivity to reach inboxDocNew, so it must be a MainActivity whenever those
     * tasks run.
     */
    Context ctx;
    /**
     * The export being downloaded now. Both download tasks read its publish id, export id,
     * created-at time and download type, so it must be set before a task is executed. Chaining
     * replaces it through setEnrichmentNew.
     */
    InboxDetailResponse.ExportsByPublishId enrichmentNew;
    ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentsList;
    private DownloadListener downloadListener;
    /**
     * Starts at the book directory root. Both enrichment download tasks reassign it to "<book
     * dir><publishId>/temp", and updatingPages and the onPostExecute methods delete whatever
     * directory it points to at that moment. ImportPdfDownloadFromGDrive appends its file names to
     * the current value.
     */
    String path = AllConstantVariables.BOOK_DIR_PATH;
    private CircleProgressBar circularPrgressBar;
    /**
     * Human-readable progress such as "2.5 MB of 10 MB", rewritten on every chunk read by any
     * download task of this instance.
     */
    public String dProgressString = "";
    /**
     * Page content entries parsed by the latest getSharedPages call. updatingPages later passes
     * them to copyFolderFiles, so they have to be filled before the copy phase.
     */
    ArrayList<NpageContent> pagesContent = new ArrayList<>();
    /**
     * Outcome flag shared by all download tasks of this instance. Each read loop sets it to true,
     * cancellation or an I/O error sets it to false, and onPostExecute reads it to choose the
     * dialog and listener result.
     */
    public boolean downloadSuccess;
    /**
     * Pages built by getSharedPages. updatePagesData walks this same list, so it only sees pages
     * from the most recent parse.
     */
    ArrayList<NPage> pages;
    DownloadCreatedBCallBack downloadBCallBack;
    private InboxImportsResponse.ExportsMin selectedData;
    private DownloadStatusCustomViewToInbox show_progress_inbox;
    /**
     * The download loops shown here do not read this flag. They stop when the export's or book's
     * entry disappears from its queue map.
     */
    boolean cancelDownload;
    CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    /**
     * Result slot for the recursive parent search in checkChildPages. Once it is non-null the
     * search returns it at once, so callers reset it to null before each new lookup.
     */
    NPage parentMainPage = null;

    /**
     * Fetches the database helper and the application singleton once. Every task then uses them to
     * reach the book documents and the download queues.
     */
    public EnrichementDownloadNew(Context ctx) {
        this.ctx = ctx;
        couchbaseMain = CouchbaseMain.getInstance(ctx);
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    /**
     * Stores the export to download, which doInBackground of the download tasks reads straight
     * away.
     */
    public EnrichementDownloadNew(Context ctx, InboxDetailResponse.ExportsByPublishId enrichmentNew) {
        this.ctx = ctx;
        this.enrichmentNew = enrichmentNew;
        couchbaseMain = CouchbaseMain.getInstance(ctx);
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    public EnrichementDownloadNew(Context ctx, ArrayList<ExportBook> enrichmentNew) {
        this.ctx = ctx;
        couchbaseMain = CouchbaseMain.getInstance(ctx);
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public boolean isCancelDownload() {
        return cancelDownload;
    }

    public void setCancelDownload(boolean cancelDownload) {
        this.cancelDownload = cancelDownload;
    }

    public void setdownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public InboxDetailResponse.ExportsByPublishId getEnrichmentNew() {
        return enrichmentNew;
    }

    public void setEnrichmentNew(InboxDetailResponse.ExportsByPublishId enrichmentNew) {
        this.enrichmentNew = enrichmentNew;
    }

    public DownloadCreatedBCallBack getDownloadBCallBack() {
        return downloadBCallBack;
    }

    public void setdownloadBCallBack(DownloadCreatedBCallBack downloadBCallBack) {
        this.downloadBCallBack = downloadBCallBack;
    }

    public CircleProgressBar getCircularPrgressBar() {
        return circularPrgressBar;
    }

    public void setCircularPrgressBar(CircleProgressBar circularPrgressBar) {
        this.circularPrgressBar = circularPrgressBar;
    }

    public InboxImportsResponse.ExportsMin getSelectedData() {
        return selectedData;
    }

    public void setSelectedData(InboxImportsResponse.ExportsMin selectedData) {
        this.selectedData = selectedData;
    }

    public DownloadStatusCustomViewToInbox getShow_progress_inbox() {
        return show_progress_inbox;
    }

    public void setShow_progress_inbox(DownloadStatusCustomViewToInbox show_progress_inbox) {
        this.show_progress_inbox = show_progress_inbox;
    }

    /**
     * Builds the ContentData record that the download queue and book tasks use, copying the shelf
     * book's metadata. It always marks the record as having enrichment. When mBook or its data
     * document id is null, it returns an empty ContentData, so callers such as onPostExecute still
     * get a non-null object. The page count comes from the book data document's "pageCount" field,
     * parsed from its string form: a stored 12 or "12" both give 12, while a non-numeric value
     * throws NumberFormatException out of this method.
     */
    public ContentData prepareBookData(DocumentBook mBook) {
        ContentData contentData = new ContentData();
        if (mBook != null && mBook.getBookDataDocId() != null) {
            Document document = CouchbaseMain.getInstance(ctx).getmDatabase().getDocument(mBook.getBookDataDocId());
            setBookType(mBook, contentData);
            contentData.setTitle(mBook.getTitle());
            contentData.setAuthor(mBook.getAuthor());
            contentData.setPublishId(mBook.getbId());
            contentData.setThumbnailUrl(mBook.getServerThumbUrl());
            contentData.setLanguage(mBook.getLanguage());
            contentData.setZipUrl(mBook.getDownloadUrl());
            contentData.setDescription(mBook.getDescription());
            contentData.setDefaultFeature(mBook.getIsDefaultFeature());
            contentData.setFeaturesSubscribe(mBook.getIsFeaturesSubscribe());
            contentData.setXmlSearchUrl(mBook.getXmlSearchUrl());
            contentData.setStoreDetailId(mBook.getStoreId());
            contentData.sethasEnrichment(true);
            contentData.setPrice(mBook.getPrice());
            if (document != null) {
                if (document.toMap().containsKey("pageCount")) {
                    if (document.toMap().get("pageCount") != null) {
                        contentData.setPageCount(Integer.parseInt(document.toMap().get("pageCount").toString()));
                    }
                }
            }
        }
        return contentData;
    }

    /**
     * Maps the shelf book type to the content type string. PDF and EBE both become "pdf", QUIZ
     * becomes "OLDQUIZE", and NELE, OELE and LIQUID become "ele". Any other type leaves the type
     * unset. Switching on a null book type throws NullPointerException.
     */
    public void setBookType(DocumentBook mBook, ContentData contentData) {
        if (mBook.getXmlSearchUrl() != null)
            contentData.setXmlSearchUrl(mBook.getXmlSearchUrl());
        switch (mBook.getBookType()) {
            case PDF:
                contentData.setType("pdf");
                break;
            case EBE:
                contentData.setType("pdf");
                break;
            case QUIZ:
                contentData.setType("OLDQUIZE");
                break;
            case NELE:
            case OELE:
            case LIQUID:
                contentData.setType("ele");
                break;
        }
    }

    /**
     * Guards file copies whose target path is built from a book id or file name. Canonical paths
     * resolve "..", "." and symbolic links before the comparison. The target is accepted only if
     * it equals the base or starts with the base plus a separator, so with base "/data/books" the
     * path "/data/books/42/a.png" passes while "/data/booksX/a.png" and "/data/books/../x" do not.
     * If canonicalisation fails, the method returns false and the caller skips the copy.
     */
    private boolean isInsideBookDir(String target) {
        try {
            String base = new File(AllConstantVariables.BOOK_DIR_PATH).getCanonicalPath();
            String resolved = new File(target).getCanonicalPath();
            return resolved.equals(base) || resolved.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth-first search for content.json below path. A content.json directly in the folder is
     * taken and ends the scan. Otherwise the last subdirectory, in listFiles order, whose subtree
     * holds one wins, because later matches overwrite earlier ones. It returns null when none is
     * found. listFiles returns null when path is not a readable directory, and iterating that null
     * throws, so callers pass a freshly unzipped folder.
     */
    private String getJsonFile(String path) {
        File[] files = new File(path).listFiles();
        String jsonName = null;
        for (File file : files) {
            if (file.getName().equals("content.json")) {
                jsonName = file.getAbsolutePath();
                break;
            } else {
                if (file.isDirectory()) {
                    String childJson = getJsonFile(file.getAbsolutePath());
                    if (childJson != null) {
                        jsonName = childJson;
                    }
                }
            }
        }
        return jsonName;
    }

    /**
     * Recursively checks whether misplacedPage lies under mainPage. The answer goes into
     * parentMainPage, not into the return of the recursive calls, whose results are discarded.
     * Example: with top-level page A holding child B, which holds C, the call for A, A, C compares
     * B with C, recurses into B, matches C and stores A. A page without children matches only when
     * mainPage itself has misplacedPage's id, compared case-insensitively.
     */
    public NPage checkChildPages(NPage page, NPage mainPage, NPage misplacedPage) {
        if (parentMainPage != null) {
            return parentMainPage;
        }
        if (page.getChildren() != null && page.getChildren().size() > 0) {
            for (NPage child : page.getChildren()) {
                if (misplacedPage != null && child != null) {
                    if (misplacedPage.getId().equalsIgnoreCase(child.getId())) {
                        parentMainPage = mainPage;
                        break;
                    } else {
                        checkChildPages(child, mainPage, misplacedPage);
                    }
                }
            }
        } else {
            if (mainPage != null && misplacedPage != null) {
                if (mainPage.getId().equalsIgnoreCase(misplacedPage.getId())) {
                    parentMainPage = mainPage;
                }
            }
        }
        return parentMainPage;
    }

    /**
     * Finds the top-level page in the book model that contains childPage by trying each page of
     * the pages map in iteration order and stopping at the first hit. If parentMainPage was not
     * cleared beforehand, the first checkChildPages call returns the old value and the loop stops.
     */
    public NPage checkParentpage(BookDataModel bookDataModel, NPage childPage) {
        if (bookDataModel != null && bookDataModel.getPagesMap() != null) {
            for (String id : bookDataModel.getPagesMap().keySet()) {
                NPage page = bookDataModel.getPagesMap().get(id);
                parentMainPage = checkChildPages(page, page, childPage);
                if (parentMainPage != null) {
                    break;
                }
            }
        }
        return parentMainPage;
    }

    /**
     * Merges one unpacked enrichment into the local book. It finds the shelf copy of the target
     * book, parses the archive through getSharedPages and then takes one of two paths. If the book
     * already lists pages, matching pages are updated or merged and new ones are appended. If the
     * list is empty, the archive's pages are written in the archive's order. Finally the archive's
     * files are copied into the book and shared folders. Nothing happens when the book is not on
     * the shelf or has no data document id. Any exception is logged, and writes already made stay
     * in place.
     */
    public void updatingPages(InboxDetailResponse.ExportsByPublishId exportsByPublishId, JSONObject jsonObject, LinkedHashMap<String, DocumentBook> shelfBooks, String bookPath) {
        DocumentBook documentBook = couchbaseMain.getBookDetailsFromShelf(exportsByPublishId.getSelectedDownloadingDocumentBook());
        if (documentBook != null) {
            try {
                if (documentBook.getBookDataDocId() != null) {
                    // Must run before the page merge and the file copy. Besides returning the
                    // pages, it saves each content entry as its own database document and refills
                    // pagesContent, which copyFolderFiles uses below.
                    ArrayList<NPage> newPages = getSharedPages(jsonObject, documentBook);
                    Document document = couchbaseMain.getmDatabase().getDocument(documentBook.getBookDataDocId());
                    if (document != null) {
                        Map<String, Object> json;
                        json = document.toMap();

                        // The page id order that the archive itself declares, used below to
                        // replace the book's order when the book has no pages yet.
                        ArrayList<String> updatedPages = couchbaseMain.getPagesArray(jsonObject);
                        ArrayList<String> pageRows;
                        if ((documentBook.getBookCategory() == ShelfTypes.PURCHASES || documentBook.getBookCategory() == ShelfTypes.IMPORTS) && documentBook.getBookType() == CreationsType.NELE || documentBook.getBookType() == CreationsType.OELE) {
                            pageRows = (ArrayList<String>) json.get("pages");
                        } else {
                            pageRows = (ArrayList<String>) json.get("pages");
                        }
                        // For created EBE, ALBUM and NELE books the existing page list is emptied.
                        // These books then take the archive's pages and order wholesale through
                        // the empty-list branch instead of merging.
                        if (exportsByPublishId.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && (exportsByPublishId.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE || exportsByPublishId.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.ALBUM)) {
                            pageRows.clear();
                        } else if (exportsByPublishId.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && exportsByPublishId.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.NELE) {
                            pageRows.clear();
                        }
                        if (pageRows.size() > 0) {
                            // For purchased or imported books that are neither NELE nor OELE, each
                            // incoming page is matched to an existing page by exact id. A match is
                            // updated in place through updatingPages. A page with no match is
                            // appended to pageRows and written as a new page together with the
                            // grown order.
                            if ((documentBook.getBookCategory() == ShelfTypes.PURCHASES || documentBook.getBookCategory() == ShelfTypes.IMPORTS) && documentBook.getBookType() != CreationsType.NELE && documentBook.getBookType() != CreationsType.OELE) {
                                for (NPage npage : newPages) {
                                    boolean save = false;
                                    for (String pageId : pageRows) {
                                        if (npage.getId().equals(pageId)) {
                                            couchbaseMain.updatingPages(document, pageId, npage, documentBook, exportsByPublishId, pageRows);
                                            save = true;
                                            break;
                                        }
                                    }
                                    if (!save) {
                                        pageRows.add(npage.getId());
                                        if (exportsByPublishId.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && exportsByPublishId.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE) {
                                            couchbaseMain.updateEBEBookPage(documentBook.getBookDataDocId(), npage, npage.getId(), pageRows, exportsByPublishId.getSelectedDownloadingDocumentBook());
                                        } else {
                                            couchbaseMain.updateEBEBookdata(documentBook.getBookDataDocId(), npage.getId(), npage, true, pageRows);
                                        }
                                    }
                                }
                            } else {
                                // merge the shared enrichments and notes into the existing pages and save their parent page
                                BookDataModel bookDataModel = couchbaseMain.prepareBookDataDocument(json);
                                ArrayList<NPage> bookPages = couchbaseMain.preparePages(bookDataModel);
                                for (NPage npage1 : newPages) {
                                    for (NPage npage : bookPages) {
                                        if (npage != null && npage.getId() != null && npage.getId().equals(npage1.getId())) {
                                            // Incoming enrichment pages are added only when
                                            // removeDuplicateEnrichments reports no duplicate in
                                            // the existing list. If the page had no list, it takes
                                            // the incoming list as is. Notes are appended with no
                                            // duplicate check.
                                            if (npage.getEnrichmentPages() != null) {
                                                for (NPage enrichmentPage : npage1.getEnrichmentPages()) {
                                                    if (!couchbaseMain.removeDuplicateEnrichments(npage.getEnrichmentPages(), enrichmentPage)) {
                                                        npage.getEnrichmentPages().add(enrichmentPage);
                                                    }
                                                }
                                            } else {
                                                npage.setEnrichmentPages(npage1.getEnrichmentPages());
                                            }
                                            if (npage.getNotes() != null) {
                                                npage.getNotes().addAll(npage1.getNotes());
                                            } else {
                                                npage.setNotes(npage1.getNotes());
                                            }
                                            // The reset is required because checkChildPages
                                            // returns any non-null parentMainPage at once. Without
                                            // it, every merged page would be saved under the
                                            // parent found for the first one.
                                            parentMainPage = null;
                                            parentMainPage = checkParentpage(bookDataModel, npage);
                                            if (couchbaseMain != null && parentMainPage != null && parentMainPage.getId() != null) {
                                                // Writes the top-level page holding the merged page,
                                                // as found by checkParentpage, rather than the
                                                // merged page itself. If no parent is found, nothing
                                                // is saved for that page.
                                                couchbaseMain.updateEBEBookdata(documentBook.getBookDataDocId(), parentMainPage.getId(), parentMainPage, true, pageRows);
                                            }
                                            // Stops at the first existing page with this id, so
                                            // each incoming page merges into one page only.
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-empty order from the archive replaces pageRows outright. Ids
                            // from newPages are appended one by one only when getPagesArray
                            // returned null. When it returned an empty list, pageRows stays empty.
                            if (updatedPages != null && updatedPages.size() > 0) {
                                pageRows = updatedPages;
                            }
                            for (NPage npage : newPages) {
                                if (updatedPages == null) {
                                    pageRows.add(npage.getId());
                                }
                                // Created EBE, NELE and ALBUM books are saved page by page through
                                // updateEBEBookPage with the whole order. Every other book goes
                                // through updateEBEBookdata with the page marked as new.
                                if (exportsByPublishId.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && (exportsByPublishId.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE || exportsByPublishId.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.NELE || exportsByPublishId.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.ALBUM)) {
                                    couchbaseMain.updateEBEBookPage(documentBook.getBookDataDocId(), npage, npage.getId(), pageRows, exportsByPublishId.getSelectedDownloadingDocumentBook());
                                } else {
                                    couchbaseMain.updateEBEBookdata(documentBook.getBookDataDocId(), npage.getId(), npage, true, pageRows);
                                }
                            }

                            if (documentBook != null) {
                                if (documentBook.getcDoucmentId() != null) {
                                    if (exportsByPublishId.getSelectedDownloadingDocumentBook() != null) {
                                        // For a created book the shelf record takes over the
                                        // sender's template id (when set), title, description and
                                        // sharable flag.
                                        if (exportsByPublishId.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS) {
                                            if (exportsByPublishId.getSelectedDownloadingDocumentBook().getTemplateId() != null) {
                                                documentBook.setTemplateId(exportsByPublishId.getSelectedDownloadingDocumentBook().getTemplateId());
                                            }
                                            documentBook.setTitle(exportsByPublishId.getSelectedDownloadingDocumentBook().getTitle());
                                            documentBook.setDescription(exportsByPublishId.getSelectedDownloadingDocumentBook().getDescription());
                                            // Rewrites the cover path so it points into the
                                            // receiver's folders. The sender's name in the
                                            // thumbnail URL is replaced by the local user, and the
                                            // TARGET_BASE_DIR_PATH prefix is removed, leaving a
                                            // relative path. Example: TARGET_BASE_DIR_PATH +
                                            // "senderUser/77/cover.png" sent by senderUser,
                                            // received by localUser, becomes
                                            // "localUser/77/cover.png".
                                            String updateCoverPage = exportsByPublishId.getSelectedDownloadingDocumentBook().getServerThumbUrl().replace(exportsByPublishId.getSenderName(), couchbaseMain.getUser());
                                            if (updateCoverPage != null) {
                                                if (updateCoverPage.contains(AllConstantVariables.TARGET_BASE_DIR_PATH)) {
                                                    updateCoverPage = updateCoverPage.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                                                }
                                            }
                                            documentBook.setCoverPage(updateCoverPage);
                                            documentBook.setIsSharable(exportsByPublishId.getSelectedDownloadingDocumentBook().getIsSharable());
                                            // The book is editable when at least one incoming page
                                            // has isEditable equal to 1. Otherwise it is reset to
                                            // 0.
                                            documentBook.setIsEditable(0);
                                            for (NPage nPage : newPages) {
                                                if (nPage.getIsEditable() == 1) {
                                                    documentBook.setIsEditable(1);
                                                }
                                            }
                                            // Applies the sharable type derived from the new
                                            // pages, then saves the updated shelf document under
                                            // the current user id.
                                            couchbaseMain.setShareableType(newPages, exportsByPublishId);
                                            couchbaseMain.UpdateEBEDocument(exportsByPublishId.getSelectedDownloadingDocumentBook(), "", documentBook.getcDoucmentId(), null, lorrobexApplication.getUserID());
                                        }
                                    }
                                }
                            }
                        }
                        // Copy phase over the top-level entries of the unpacked folder. The
                        // freeFiles and images folders go under the book's own folder. The media,
                        // thumbs and templates folders go into shared folders at the book
                        // directory root. A folder named after the book id is merged through
                        // copyFolderFiles. Other folders, content.json and zip files are skipped,
                        // and each remaining plain file is copied into the book's folder. A failed
                        // folder copy is logged and the loop goes on.
                        File bookData = new File(bookPath);
                        for (File file : bookData.listFiles()) {
                            if (file.isDirectory() || file.getName().equals("content.json") || file.getName().contains(".zip")) {
                                if (file.isDirectory() && file.getName().equals(AllConstantVariables.freeFiles)) {
                                    String freeFilePath = AllConstantVariables.BOOK_DIR_PATH + exportsByPublishId.getSelectedDownloadingDocumentBook().getbId() + "/" + AllConstantVariables.freeFiles;
                                    // The target contains the book id, so it is checked with
                                    // isInsideBookDir. A target that would resolve outside the
                                    // book directory is skipped, not created.
                                    if (isInsideBookDir(freeFilePath)) {
                                        Utils.createNewDirectory(freeFilePath);
                                        try {
                                            UserFunctions.copyDirectory(file, new File(freeFilePath));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.images)) {
                                    String imagePath = AllConstantVariables.BOOK_DIR_PATH + exportsByPublishId.getSelectedDownloadingDocumentBook().getbId() + "/" + AllConstantVariables.images;
                                    if (isInsideBookDir(imagePath)) {
                                        Utils.createNewDirectory(imagePath);
                                        try {
                                            UserFunctions.copyDirectory(file, new File(imagePath));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (file.isDirectory() && (file.getName().equals(AllConstantVariables.media) || file.getName().equals("media"))) {
                                    // Media from every book share one folder at the root of the
                                    // book directory, so files with the same name from different
                                    // enrichments land in the same place.
                                    String mediaPath = AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.media;
                                    Utils.createNewDirectory(mediaPath);
                                    try {
                                        UserFunctions.copyDirectory(file, new File(mediaPath));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.thumbs)) {
                                    String thumbsPath = AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.thumbs;
                                    Utils.createNewDirectory(thumbsPath);
                                    try {
                                        UserFunctions.copyDirectory(file, new File(thumbsPath));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.templates)) {
                                    String templatePath = AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.templates;
                                    Utils.createNewDirectory(templatePath);
                                    try {
                                        UserFunctions.copyDirectory(file, new File(templatePath));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else if (file.isDirectory() && file.getName().equals(documentBook.getbId())) {
                                    couchbaseMain.copyFolderFiles(file, exportsByPublishId.getSelectedDownloadingDocumentBook(), pagesContent);
                                }
                            } else {
                                String[] fileName = file.getPath().split("/");
                                // Plain files land directly in the book's folder under their own
                                // name, replacing any file already there with that name, provided
                                // the resolved target stays inside the book directory.
                                String targetFile = AllConstantVariables.BOOK_DIR_PATH + exportsByPublishId.getSelectedDownloadingDocumentBook().getbId() + "/" + file.getName();
                                if (isInsideBookDir(targetFile)) {
                                    Utils.copyFiles(file.getPath(), targetFile);
                                }
                            }
                        }
                        // Removes the temp folder at path, which the download task set to
                        // "<publishId>/temp" and which still holds the unpacked archive.
                        UserFunctions.deleteDir(new File(path));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getShareableType(Document document, ExportBook exportBook, ArrayList<String> pageRows) {
        HashMap<String, Object> json = (HashMap<String, Object>) document.toMap();
        if (json.containsKey("pages")) {
            ArrayList<String> pages = (ArrayList<String>) json.get("pages");
            if (pageRows != null) {
                if (pageRows.size() > 0) {
                    pages = pageRows;
                }
            }
            int shareable = 0;
            for (String pageId : pages) {
                if (json.containsKey(pageId)) {
                    HashMap<String, Object> pageInfo = (HashMap<String, Object>) json.get(pageId);
                    int pageShareable = 0;
                    if (pageInfo.get("isSharable") instanceof Integer) {
                        pageShareable = (int) pageInfo.get("isSharable");
                    } else if (pageInfo.get("isSharable") instanceof Long) {
                        pageShareable = ((Long) pageInfo.get("isSharable")).intValue();
                    }
                    if (pageShareable == 1) {
                        shareable = pageShareable;
                        break;
                    }
                }
            }
            if (exportBook != null) {
                if (exportBook.getBook() != null) {
                    exportBook.getBook().setIsSharable(shareable);
                }
            }
        }
    }

    /**
     * Parses content.json into pages for mBook. Each "content" entry with a non-empty _id becomes
     * an NpageContent whose owner name is replaced by the local user in both its data and its id.
     * Example: owner u1 with _id "u1_page_5" becomes "<localUser>_page_5". Each entry is saved
     * right away, as a mind-map document for type "mindmap" and as downloaded page content
     * otherwise. The "pages" array is then turned into NPage objects that can see those contents,
     * and "dataDoc" adds annotation data and page reference books. A JSONException is logged and
     * the pages built so far are returned.
     */
    private ArrayList<NPage> getSharedPages(JSONObject jsonObject, DocumentBook mBook) {
        // Both shared lists are replaced, not cleared, so lists handed out by an earlier call keep
        // their old contents.
        pages = new ArrayList<>();
        pagesContent = new ArrayList<>();
        Gson gson = new Gson();
        try {
            Map<String, Object> json = Utils.jsonToMap(jsonObject);
            if (json != null) {
                if (json.get("content") != null) {
                    ArrayList<HashMap<String, Object>> content = (ArrayList<HashMap<String, Object>>) json.get("content");
                    for (HashMap<String, Object> hashMap : content) {
                        if (hashMap.get("_id") != null) {
                            if (!hashMap.get("_id").toString().isEmpty() && hashMap.get("_id").toString().length() > 0) {
                                NpageContent pageContent = new NpageContent();
                                if (hashMap.get("owner") != null) {
                                    if (hashMap.get("owner").toString() != null) {
                                        pageContent.setOwner(hashMap.get("owner").toString());
                                    }
                                }
                                if (hashMap.get("pageData") != null) {
                                    if (hashMap.get("pageData").toString() != null) {
                                        String pageDataText = hashMap.get("pageData").toString();
                                        pageContent.setPageData(pageContent.getOwner() != null ? pageDataText.replace(pageContent.getOwner(), couchbaseMain.getUser()) : pageDataText);
                                    }
                                }
                                // An entry's "content" map, serialised back to JSON text,
                                // overrides any "pageData" string read just above, because it is
                                // set later.
                                if (hashMap.get("content") != null) {
                                    if (hashMap.get("content").toString() != null) {
                                        String contentText = new JSONObject((HashMap) hashMap.get("content")).toString();
                                        pageContent.setPageData(pageContent.getOwner() != null ? contentText.replace(pageContent.getOwner(), couchbaseMain.getUser()) : contentText);
                                    }
                                }
                                if (hashMap.get("_id") != null) {
                                    if (hashMap.get("_id").toString() != null) {
                                        pageContent.set_id(hashMap.get("_id").toString());
                                        if (pageContent.getOwner() != null) {
                                            pageContent.set_id(pageContent.get_id().replace(pageContent.getOwner(), couchbaseMain.getUser()));
                                        }
                                    }
                                }
                                if (hashMap.get("bookDocId") != null) {
                                    if (hashMap.get("bookDocId").toString() != null) {
                                        pageContent.setBookDocId(hashMap.get("bookDocId").toString());
                                    }
                                }
                                if (hashMap.get("type") != null) {
                                    if (hashMap.get("type").toString() != null) {
                                        pageContent.setType(hashMap.get("type").toString());
                                    }
                                }
                                // The type check is case-insensitive, so "MindMap" also gets a
                                // mind-map document.
                                if (pageContent.getType() != null && pageContent.getType().equalsIgnoreCase("mindmap")) {
                                    couchbaseMain.createMindMapDocument(pageContent.get_id(), pageContent.getPageData(), mBook.getbId());
                                } else {
                                    couchbaseMain.updateDownloadedPageContent(pageContent.getPageData(), pageContent.get_id(), mBook.getbId());
                                }
                                pagesContent.add(pageContent);
                            }
                        }
                    }
                }
                if (json != null) {
                    if (json.containsKey("pages")) {
                        if (json.get("pages") != null) {
                            ArrayList<HashMap<String, Object>> pagesList = (ArrayList<HashMap<String, Object>>) json.get("pages");
                            for (HashMap<String, Object> npage : pagesList) {
                                // getNpage receives the whole pagesContent list, so every page can
                                // link to content entries parsed earlier in this call. This is why
                                // the "content" loop has to finish before the "pages" loop.
                                NPage page = couchbaseMain.getNpage(npage, mBook, 0, pagesContent, lorrobexApplication);
                                pages.add(page);
                            }
                        }
                    }
                }

                if (json != null) {
                    if (json.containsKey("dataDoc")) {
                        if (json.get("dataDoc") != null) {
                            HashMap<String, Object> dataDoc = (HashMap<String, Object>) json.get("dataDoc");
                            // Runs after the pages loop because updatePagesData walks the pages
                            // field that loop filled.
                            updatePagesData(dataDoc);
                            if (dataDoc.get("pageRefBooks") != null) {
                                if (dataDoc.get("pageRefBooks") instanceof HashMap<?, ?>) {
                                    HashMap<String, Object> relatedBooks = (HashMap<String, Object>) dataDoc.get("pageRefBooks");
                                    try {
                                        // The reference map is turned into JSON text and read back
                                        // through Gson as a plain HashMap before saving. A failure
                                        // here is logged without dropping the pages already built.
                                        couchbaseMain.updateBookPageReference(mBook.getBookDataDocId(), gson.fromJson(new JSONObject(relatedBooks).toString(), HashMap.class));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pages;
    }

    /**
     * Gives annotation data only to pages that already carry notes and whose id is a key in
     * dataDoc. The value under that id is handed to getAnnotationsData. Other pages keep their
     * annotation data unchanged.
     */
    private void updatePagesData(HashMap<String, Object> dataDoc) {
        for (NPage page : pages) {
            if (page.getNotes().size() > 0) {
                if (dataDoc != null) {
                    if (page.getId() != null) {
                        if (dataDoc.containsKey(page.getId())) {
                            HashMap<String, Object> hashMapPages = (HashMap<String, Object>) dataDoc.get(page.getId());
                            page.setannotationsData(couchbaseMain.getAnnotationsData(hashMapPages));
                        }
                    }
                }
            }
        }
    }

    private String copyImages(String jsonFile, String oldText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonFile);
            Map<String, Object> json = Utils.jsonToMap(jsonObject);
            ArrayList<String> appMediaList = (ArrayList<String>) json.get("pageAssets");
            for (int i = 0; i < appMediaList.size(); i++) {
                String imgPath = appMediaList.get(i);
                imgPath = imgPath.replace(oldText, couchbaseMain.getUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonFile;
    }

    /**
     * Removes duplicates in place by passing the list through a HashSet, so element equals and
     * hashCode decide what counts as a duplicate, and then sorts by natural order. The elements
     * must be mutually Comparable, or Collections.sort throws ClassCastException. The same list
     * object that came in is returned, now changed.
     */
    public ArrayList<Notes> removeDuplicatesFromArrayList(ArrayList notes) {
        Set set = new HashSet<>();
        set.addAll(notes);
        notes.clear();
        notes.addAll(set);
        Collections.sort(notes);
        return notes;
    }

    /**
     * Fetches and decodes an image over HTTP. It returns null on an I/O failure, and BitmapFactory
     * also returns null when the bytes do not decode. The stream is closed and the connection
     * dropped in finally blocks on every path. createEleBook uses it for the cover.
     */
    public Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // convert from base64 to image and save in dir
    private String convertBase64toImage(String base64) {
        String imgPath;
        imgPath = AllConstantVariables.ELE + CouchbaseMain.getTimeStamp() + ".png";
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        Utils.saveBitmapImageToPath(decodedByte, imgPath);
        return imgPath;
    }

    /**
     * Registers a downloaded PDF on the imported shelf. The thumbnail points at the generated
     * cover path passed in, the file size is taken from the download URL, and getImportedShelf
     * builds and returns the shelf document.
     */
    private Document createImportedBook(DocumentBook files, String pdfImage) {
        ContentData contentData = new ContentData();
        contentData.setTitle(files.getTitle());
        contentData.setPublishId(files.getbId());
        contentData.setType(files.getType());
        contentData.setThumbnailUrl(pdfImage);
        contentData.setLanguage(files.getLanguage());
        contentData.setZipUrl(files.getDownloadUrl());
        contentData.setPageCount(files.getPageCount());
        if (files.getDescription() != null) {
            contentData.setDescription(files.getDescription());
        } else {
            contentData.setDescription(files.getDescription());
        }
        contentData.setAuthor(files.getAuthor());
        contentData.setFileSize(Utils.getFileSize(files.getDownloadUrl()));
        Document document = CouchbaseMain.getInstance(ctx).getImportedShelf(contentData);
        return document;
    }

    /**
     * Starts the creation task for the next entry of creatingBooksMap, choosing by the first
     * selected document's book. A created EBE gets createEbeBook and a created NELE gets
     * createEleBook. A PDF in the imports shelf gets ImportPdfDownloadFromGDrive. Any other
     * combination starts nothing, which ends the chain. Each of those tasks calls back into this
     * method when it finishes, so the queue is worked through one entry after another on the
     * thread pool.
     */
    private void downloadIngBooks(ContentData currentBook, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap) {
        if (currentBook != null) {
            if (currentBook.getSelectedDoc() != null) {
                if (currentBook.getSelectedDoc().size() > 0) {
                    if (currentBook.getSelectedDoc().get(0).getBook().getBookCategory() == ShelfTypes.CREATIONS) {
                        if (currentBook.getSelectedDoc().get(0).getBook().getBookType() == CreationsType.EBE) {
                            new createEbeBook(currentBook.getSelectedBook(), 0, currentBook.getSelectedDocNew(), getCircularPrgressBar(), allBookProgressMap, getDownloadBCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (currentBook.getSelectedDoc().get(0).getBook().getBookType() == CreationsType.NELE) {
                            new createEleBook(currentBook.getSelectedBook(), 0, currentBook.getSelectedDocNew(), getCircularPrgressBar(), allBookProgressMap, getDownloadBCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else if (currentBook.getSelectedDoc().get(0).getBook().getBookType() == CreationsType.PDF) {
                        if (currentBook.getSelectedDoc().get(0).getBook().getBookCategory() != null) {
                            if (currentBook.getSelectedDoc().get(0).getBook().getBookCategory() == ShelfTypes.IMPORTS) {
                                new ImportPdfDownloadFromGDrive(currentBook.getSelectedDocNew(), currentBook.getSelectedBook().getBook(), 0, currentBook.getSelectedBook(), getCircularPrgressBar(), allBookProgressMap, getDownloadBCallBack()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the read and unread counts of the inbox row at ContainerFragment's current
     * position, using the export ids stored under "publicExportIds" in the book document for the
     * selected publish id. Example: count 5 with 3 stored ids gives unread 2 and read 3. With
     * count 2 and 3 ids, the difference is -1, so unread is set to 3 + (-1) = 2 and read to 0.
     * Nothing changes when either fragment instance is missing, no ids are stored or the count is
     * 0.
     */
    private void updateInbox() {
        if (Inbox_LeftFragment.getInstance() != null) {
            if (ContainerFragment.getInstance() != null) {
                InboxImportsResponse.ExportsMin readBooks = ContainerFragment.getInstance().selectedDocNew;
                String docId = couchbaseMain.generateDocId("book", readBooks.getPublishId());
                ArrayList<String> readIDs = couchbaseMain.getInboxExportReadCount(docId, "publicExportIds");
                if (readIDs != null) {
                    if (readBooks.getCount() > 0) {
                        int unReadCount = readBooks.getCount() - readIDs.size();
                        if (unReadCount >= 0) {
                            Inbox_LeftFragment.getInstance().arrayListInbox.get(ContainerFragment.getInstance().position).setUnRead(unReadCount);
                            Inbox_LeftFragment.getInstance().arrayListInbox.get(ContainerFragment.getInstance().position).setRead(readIDs.size());
                        } else {
                            Inbox_LeftFragment.getInstance().arrayListInbox.get(ContainerFragment.getInstance().position).setUnRead(readIDs.size() + unReadCount);
                            Inbox_LeftFragment.getInstance().arrayListInbox.get(ContainerFragment.getInstance().position).setRead(0);
                        }
                        if (Inbox_LeftFragment.getInstance().inbox_Adapter != null) {
                            Inbox_LeftFragment.getInstance().inbox_Adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private void addPagesList(DocumentBook currentBook, InboxDetailResponse.ExportsByPublishId exportBook) {

    }

    /**
     * Downloads one enrichment archive, merges it into its book, then starts the next queued
     * enrichment or book. Queue state lives in LorrobexApplication: mappingprogressNew holds
     * enrichments by export id, map holds book downloads, creatingBooksMap holds books being
     * created.
     */
    public class EnrichmentDownloads extends AsyncTask<String, Integer, Void> {
        boolean isDownloaded;
        LinkedHashMap<String, DocumentBook> shelfDetails;
        DownloadListener callBackListener;
        DownloadListener enrichmentCallBack;
        ContentData currentBook;
        DownloadBookCallBackNew downloadSuccesNew;
        InboxDetailResponse.ExportsByPublishId exportBook;
        DownloadCreatedBCallBack downloadBookSucces;
        DocumentBook mBook;

        /**
         * Used when chaining from onPostExecute. The listener is kept as enrichmentCallBack, so
         * callBackListener stays null here. The progress bar is written into the outer instance's
         * field, where every task of this instance reads it.
         */
        public EnrichmentDownloads(LinkedHashMap<String, DocumentBook> shelfDetails, CircleProgressBar circular_Progress, DownloadListener callBackListener, ContentData currentBook, DocumentBook mBook, InboxDetailResponse.ExportsByPublishId exportBook) {
            this.shelfDetails = shelfDetails;
            circularPrgressBar = circular_Progress;
            this.currentBook = currentBook;
            this.enrichmentCallBack = callBackListener;
            this.mBook = mBook;
            this.exportBook = exportBook;
        }

        /**
         * Entry constructor that also keeps the success callbacks. onPostExecute passes them to
         * the book downloader when this enrichment succeeded.
         */
        public EnrichmentDownloads(LinkedHashMap<String, DocumentBook> shelfDetails, CircleProgressBar circular_Progress, DownloadListener callBackListener, ContentData currentBook, DownloadBookCallBackNew downloadSuccesNew, DownloadCreatedBCallBack downloadBookSucces, DocumentBook mBook, InboxDetailResponse.ExportsByPublishId exportBook) {
            this.shelfDetails = shelfDetails;
            setCircularPrgressBar(circular_Progress);
            this.callBackListener = callBackListener;
            this.downloadSuccesNew = downloadSuccesNew;
            this.downloadBookSucces = downloadBookSucces;
            this.mBook = mBook;
            this.exportBook = exportBook;
        }

        @Override
        protected Void doInBackground(String... f_url) {
            isDownloaded = true;
            ArrayList<String> stringList = new ArrayList<>();
            if (f_url.length > 0) {
                stringList.add(f_url[0]);
            }
            path = AllConstantVariables.BOOK_DIR_PATH + enrichmentNew.getPublishId() + "/temp";
            Utils.createNewDirectory(path);
            try {
                for (String file_url : stringList) {
                    // Share links on either of two hosts are rewritten into a direct files API
                    // URL. The file id is the text after "id=" up to the first "&":
                    // "...?id=abc123&export=download" gives "abc123". The API key is a decrypted
                    // resource string.
                    if (file_url.contains("https://drive.google.app.calronia.manahij") || file_url.contains("https://docs.google.app.calronia.manahij")) {
                        if (file_url.contains("id=")) {
                            String fileId = file_url.split("id=")[1];
                            if (fileId != null) {
                                if (fileId.contains("&")) {
                                    String[] splitIds = fileId.split("&");
                                    if (splitIds != null) {
                                        if (splitIds.length > 0) {
                                            fileId = splitIds[0];
                                        }
                                    }
                                }
                            }
                            String decriptKey = UserFunctions.decriptString(ctx.getString(R.string.crypt_drive_download_key));
                            String tempUrl = "https://www.googleapis.app.calronia.manahij/drive/v3/files/" + fileId + "/?key=" + decriptKey + "&alt=media";
                            file_url = tempUrl;
                        }
                    }

                    URL url = new URL(file_url);
                    // Open a connection to that URL.
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Gives up after 30 s without a connection or 5 s without data between reads.
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setConnectTimeout(30000);
                    String timeStamp = "" + Utils.getTimeStamp();
                    String savePath = path + "/" + timeStamp + ".zip";
                    BufferedInputStream bis = null;
                    FileOutputStream fos = null;
                    try {
                        urlConnection.connect();

                        int lenghtOfFile = urlConnection.getContentLength();
                        long timeInMillis = System.currentTimeMillis();
                        InputStream input = urlConnection.getInputStream();
                        bis = new BufferedInputStream(input, 1024 * 5);
                        fos = new FileOutputStream(savePath);
                        byte data[] = new byte[1024 * 5];
                        long total = 0;
                        int count;
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        while ((count = bis.read(data)) != -1) {
                            total += count;
                            String progress = decimalFormat.format(total / (1024 * 1024f));
                            String fileSize = decimalFormat.format(lenghtOfFile / (1024 * 1024f));
                            dProgressString = progress + " MB of " + fileSize + " MB";
                            // Percentage from bytes so far over the reported length: 2,621,440 of
                            // 10,485,760 bytes gives 25, and the text becomes "2.5 MB of 10 MB".
                            publishProgress((int) (100 * total / lenghtOfFile));
                            fos.write(data, 0, count);
                            downloadSuccess = true;
                            // Cancellation: once another part of the app removes this export from
                            // mappingprogressNew, the loop stops after the current chunk and the
                            // download counts as failed.
                            if (lorrobexApplication.mappingprogressNew.get(enrichmentNew.getExportId()) == null) {
                                downloadSuccess = false;
                                break;
                            }
                        }

                        fos.flush();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        urlConnection.disconnect();
                    }
                    // The archive must unzip and contain a content.json somewhere. Otherwise the
                    // download is marked failed and nothing is merged. The zip is deleted only
                    // after content.json is found.
                    if (downloadSuccess) {

                        String outputPath = savePath.replace(".zip", "");
                        Utils.createNewDirectory(outputPath);
                        Zip zip = new Zip();
                        Boolean success = zip.unzipDownloadfileNew(savePath, outputPath + "/");
                        String jsonName = getJsonFile(outputPath + "/");
                        if (success && jsonName != null) {
                            File file = new File(jsonName);
                            if (file.exists()) {
                                new File(savePath).delete();
                                String json = UserFunctions.readFileFromPath(file);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    updatingPages(enrichmentNew, jsonObject, shelfDetails, outputPath);
                                    // Marks the matching export as downloaded (type 1) in
                                    // MainActivity's inbox list. It records the export id under
                                    // "publicExportIds" in the shelf book's document, or in the
                                    // document id generated from the publish id when the book has
                                    // no stored id. The labelled break leaves both loops once it
                                    // is marked. If the publish id matches but the export is not
                                    // in that entry's list, the method returns at once.
                                    status:
                                    for (InboxImportsResponse.ExportsMin exportsMin : ((MainActivity) ctx).inboxDocNew) {
                                        if (exportsMin.getPublishId().equals(enrichmentNew.getPublishId())) {
                                            for (InboxDetailResponse.ExportsByPublishId exportBook : exportsMin.getArrDocExportMinList()) {
                                                if (exportBook.getExportId().equals(enrichmentNew.getExportId())) {
                                                    exportBook.setDownloadType(1);
                                                    if (mBook != null && mBook.getcDoucmentId() != null) {
                                                        couchbaseMain.InsertPublicExport(mBook.getcDoucmentId(), "publicExportIds", enrichmentNew.getExportId());
                                                    } else {
                                                        String docId = couchbaseMain.generateDocId("book", enrichmentNew.getPublishId());
                                                        couchbaseMain.InsertPublicExport(docId, "publicExportIds", enrichmentNew.getExportId());
                                                    }
                                                    Log.e("Enrichments", "status true");
                                                    break status;
                                                }
                                            }
                                            Log.e("Enrichments", "status fail");
                                            return null;
                                        }
                                    }
                                    Log.e("Enrichments", "status fail");

                                } catch (JSONException e) {
                                    downloadSuccess = false;
                                    e.printStackTrace();
                                }
                            } else {
                                downloadSuccess = false;
                            }
                        } else {
                            downloadSuccess = false;
                        }
                    }

                    // Only one URL is handled, so the loop ends after its first pass.
                    return null;
                }
            } catch (IOException e) {
                downloadSuccess = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (getCircularPrgressBar() != null) {
                getCircularPrgressBar().setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (getCircularPrgressBar() != null) {
                getCircularPrgressBar().setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            UserFunctions.dismissProgress();
            boolean startDownload = false;
            // Rebuilt from the shelf book. When mBook is null this gives an empty ContentData, so
            // the log line below prints a null title.
            currentBook = prepareBookData(mBook);
            if (selectedData != null) {
                // Each export of the selected inbox entry whose id the database reports with
                // download type 1 is unchecked, so the list stops offering it for download.
                for (int i = 0; i < selectedData.getArrDocExportMinList().size(); i++) {
                    InboxDetailResponse.ExportsByPublishId sBook = selectedData.getArrDocExportMinList().get(i);
                    String exportDocId = mBook != null && mBook.getcDoucmentId() != null ? mBook.getcDoucmentId() : couchbaseMain.generateDocId("book", enrichmentNew.getPublishId());
                    int downloadType = couchbaseMain.getPublicExport(exportDocId, "publicExportIds", sBook.getExportId());
                    if (downloadType == 1) {
                        selectedData.getArrDocExportMinList().get(i).setChecked(false);
                        Log.e("Enrichments", "onPostExecute status true"+couchbaseMain.getPublicExport(exportDocId, "publicExportIds", sBook.getExportId()));
                    }
                }
            }
            Log.d("currentBook", "currentBook" + currentBook.getTitle());
            // Must come before the search below, or the finished export could be picked again as
            // the next one.
            if (lorrobexApplication.mappingprogressNew.get(enrichmentNew.getExportId()) != null) {
                lorrobexApplication.mappingprogressNew.remove(enrichmentNew.getExportId());
            }
            if (lorrobexApplication.mappingprogressNew.size() > 0 || lorrobexApplication.creatingBooksMap.size() > 0) {
                InboxDetailResponse.ExportsByPublishId eBook = null;
                // Picks the first queued export, in map order, whose publish id is not waiting in
                // map (books being downloaded) or creatingBooksMap (books being created). Such
                // enrichments wait until their book exists. Example: with E1 for book P1 and E2
                // for P2 queued and P1 in map, E2 is chosen.
                for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : lorrobexApplication.mappingprogressNew.entrySet()) {
                    eBook = entry.getValue();
                    boolean val = false;
                    if (lorrobexApplication.map.size() > 0) {
                        for (Map.Entry<String, ContentData> entryMap : lorrobexApplication.map.entrySet()) {
                            ContentData cBook = entryMap.getValue();
                            if (cBook.getPublishId().equalsIgnoreCase(eBook.getPublishId())) {
                                val = true;
                                break;
                            }
                        }
                    }
                    if (!val && lorrobexApplication.creatingBooksMap.size() > 0) {
                        for (Map.Entry<String, ContentData> entryMap : lorrobexApplication.creatingBooksMap.entrySet()) {
                            ContentData cBook = entryMap.getValue();
                            if (cBook.getPublishId().equalsIgnoreCase(eBook.getPublishId())) {
                                val = true;
                                break;
                            }
                        }
                    }
                    if (!val) {
                        eBook.setIsDoewloading("downloading");
                        startDownload = true;
                        break;
                    }
                }
                if (startDownload) {
                    // An export queued without a target book falls back to the book of the
                    // currently selected inbox entry.
                    if (eBook.getSelectedDownloadingDocumentBook() == null && selectedData != null)
                        eBook.setSelectedDownloadingDocumentBook(selectedData.getBook());
                    setEnrichmentNew(eBook);
                    DocumentBook mBook = couchbaseMain.getBookDetailsFromShelf(eBook.getSelectedDownloadingDocumentBook());
                    if (mBook != null) {
                        if (mBook.getcDoucmentId() != null) {
                            // A created EBE book's document is refreshed from the sender's copy
                            // before its next enrichment is merged.
                            if (eBook.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && eBook.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE)
                                couchbaseMain.UpdateEBEDocument(eBook.getSelectedDownloadingDocumentBook(), "", mBook.getcDoucmentId(), null, lorrobexApplication.getUserID());
                        }
                    }
                    EnrichementDownloadNew enrichementDownloadNew = EnrichementDownloadNew.this;
                    enrichementDownloadNew.setSelectedData(selectedData);
                    // The chained task reuses this outer instance, so it overwrites enrichmentNew,
                    // path and downloadSuccess while the rest of this method still reads them.
                    new EnrichmentDownloads(shelfDetails, getCircularPrgressBar(), getDownloadListener(), prepareBookData(eBook.getSelectedDownloadingDocumentBook()), eBook.getSelectedDownloadingDocumentBook(), eBook).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eBook.getZip());
                }
            }
            // Runs only when no enrichment remains queued. It deletes the temp folder and shows
            // one summary dialog, chosen from the outcome of this last task only.
            if (lorrobexApplication.mappingprogressNew.size() == 0) {
                UserFunctions.deleteDir(new File(path));
                if (downloadSuccess) {
                    UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.download_status), null, ctx.getResources().getString(R.string.ok), "no", 0, null, true);
                    updateInbox();
                } else {
                    UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.problem_downloading), null, ctx.getResources().getString(R.string.ok), "no", 0, null, true);
                }
            }
            // Reports the outcome of this export to the listener set through setdownloadListener,
            // when one is set.
            if (isDownloaded) {
                if (downloadSuccess) {
                    UserFunctions.dismissProgress();
                    String alert = ctx.getResources().getString(R.string.download_status);
                    if (downloadListener != null)
                        downloadListener.doneLoading(true, getCircularPrgressBar(), exportBook);

                } else {
                    String alert = ctx.getResources().getString(R.string.something_wrong);
                    if (downloadListener != null)
                        downloadListener.doneLoading(false, getCircularPrgressBar(), exportBook);
                }
            } else {
                if (downloadListener != null) {
                    downloadListener.doneLoading(false, getCircularPrgressBar(), exportBook);
                }
                String alert = ctx.getResources().getString(R.string.enrich_downloaded);
                if (callBackListener != null) {
                    callBackListener.doneLoading(false, getCircularPrgressBar(), exportBook);
                }
            }
            ContentData book = null;
            // With no enrichment started, only the first entry of map is examined. If it is not
            // already downloading, it is marked and prepared for PRDownloadBooksTaskNewUI. If that
            // first entry is already downloading, no book is started from here.
            if (!startDownload) {
                PRDownloadBooksTaskNewUI newUI = PRDownloadBooksTaskNewUI.getInstance();
                boolean val = false;
                if (lorrobexApplication.map.size() > 0) {
                    // only the first queued book is considered
                    for (Map.Entry<String, ContentData> entry : lorrobexApplication.map.entrySet()) {
                        book = entry.getValue();
                        if (!book.getIsDownloading().equalsIgnoreCase("downloading")) {
                            val = true;
                            book.setIsDownloading("downloading");
                            newUI.setCurrentBook(book);
                        }
                        break;
                    }
                }

                if (val) {
                    newUI.setCurrentBook(book);
                    newUI.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);
                    // Attaches the queued enrichment that belongs to this book, so the book
                    // downloader can apply it after fetching the book.
                    if (lorrobexApplication.mappingprogressNew.size() > 0) {
                        InboxDetailResponse.ExportsByPublishId eBook = null;
                        for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : lorrobexApplication.mappingprogressNew.entrySet()) {
                            eBook = entry.getValue();
                            if (eBook.getPublishId().equals(book.getPublishId())) {
                                eBook.setIsDoewloading("downloading");
                                newUI.setEnrichmentFromRetrofit_Indox(eBook);
                                break;
                            }
                        }
                    }

                    newUI.setEnrichmentCallBack(getDownloadListener());
                    // The success callback is passed on only when this enrichment download
                    // succeeded.
                    if (downloadSuccesNew != null) {
                        if (downloadSuccess)
                            newUI.setSuccessCallBack(downloadSuccesNew);
                    } else if (downloadSuccesNew != null) {
                        if (downloadSuccess)
                            newUI.setSuccessCallBack(downloadSuccesNew);
                    }
                    final ContentData finalBook = book;
                    // Starts the book download after a 1 s delay on the main thread's Handler, and
                    // only if the network is available at that moment. After starting, it
                    // refreshes the download views and the inbox.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isNetworkAvailable = Utils.isNetworkAvailable(ctx, true);
                            if (isNetworkAvailable) {
                                newUI.startDownload(finalBook.getmPath());
                                newUI.setREfreshViews();
                                if (ctx != null) {
                                    if (ctx instanceof MainActivity) {
                                        ((MainActivity)ctx).invalidateInbox();
                                    }
                                }
                            }
                        }
                    }, 1000);
                }
            }
            if (mBook != null) {
                if (mBook.getBookCategory() != ShelfTypes.CREATIONS) {
                    addPagesList(mBook, exportBook);
                }
            }
        }
    }

    public class createEbeBook extends AsyncTask<Void, Void, Document> {
        ArrayList<InboxDetailResponse.ExportsByPublishId> exportIds;
        InboxImportsResponse.ExportsMin inBoxDoc;
        DownloadCreatedBCallBack callBackListener;
        int downloadedPosition = 0;
        CircleProgressBar circular_Progress;
        HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap;

        public createEbeBook(InboxImportsResponse.ExportsMin inBoxDoc, int downloadedPosition, ArrayList<InboxDetailResponse.ExportsByPublishId> exportIds, CircleProgressBar circular_Progress, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap, DownloadCreatedBCallBack callBackListener) {
            this.inBoxDoc = inBoxDoc;
            this.callBackListener = callBackListener;
            this.downloadedPosition = downloadedPosition;
            this.exportIds = exportIds;
            this.circular_Progress = circular_Progress;
            this.allBookProgressMap = allBookProgressMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (circular_Progress != null) {
                circular_Progress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds the creation template for the first export's book. A custom template keeps the
         * book's own template id and cover, with the TARGET_BASE_DIR_PATH prefix removed.
         * Otherwise the template id is a 1-based index into Utils.getData(): "3" selects element
         * 2, and an index past the end leaves the template unset. The book is created only while
         * its id is still in creatingBooksMap, so removing the entry earlier makes this return
         * null.
         */
        protected Document doInBackground(Void... Void) {
            DocumentBook bok = exportIds.get(0).getSelectedDownloadingDocumentBook();
            ArrayList<TemplateForDisplaying> trainingsDetails = Utils.getData();
            TemplateData tData = new TemplateData();
            tData.setBookName(bok.getTitle());
            if (bok.getBookCategory() != ShelfTypes.CREATIONS || bok.getBookType() != CreationsType.NELE || bok.getBookCategory() != ShelfTypes.CREATIONS || bok.getBookType() != CreationsType.OELE) {
                if (bok.getCustomTemplate() == 1 && bok.getTemplateId() != null) {
                    tData.setCustomTemplate(bok.getCustomTemplate());
                    tData.setTemplateId(bok.getTemplateId());
                    tData.setCoverPage(bok.getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
                } else if (bok.getTemplateId() != null) {
                    int templateId = Integer.parseInt(bok.getTemplateId()) - 1;
                    if (trainingsDetails != null && trainingsDetails.size() > templateId) {
                        tData.setSelectedTemplate(trainingsDetails.get(templateId));
                        tData.setCoverPage(trainingsDetails.get(templateId).getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
                    }
                }
            }
            tData.setTemplateId(bok.getTemplateId());
            tData.setOwner(couchbaseMain.getUser());
            tData.setCreatedTime("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            tData.setCreator(bok.getCreator());
            tData.setBookId(bok.getbId());
            tData.setAuthor(bok.getAuthor());
            tData.setProducer("");
            tData.setLanguage(bok.getLanguage());
            tData.setDownloadUrl("");
            tData.setActiveDays(bok.getActiveDays());
            tData.setType(bok.getType());
            tData.setBookType(bok.getBookType());
            tData.setDescription(bok.getDescription());
            tData.setPageCount(bok.getPageCount());
            tData.setIsEditable(bok.getIsEditable());
            tData.setIsSharable(bok.getIsSharable());
            if (couchbaseMain != null && lorrobexApplication.creatingBooksMap.get(bok.getbId()) != null) {
                return couchbaseMain.addCreations(tData, CreationsType.EBE, "", true);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Document documentId) {
            super.onPostExecute(documentId);
            boolean startDownload = false;
            lorrobexApplication.creatingBooksMap.remove(exportIds.get(0).getSelectedDownloadingDocumentBook().getbId());
            ContentData contentData = null;
            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                for (Map.Entry<String, ContentData> entry : lorrobexApplication.creatingBooksMap.entrySet()) {
                    contentData = entry.getValue();
                    contentData.setIsDownloading("downloading");
                    startDownload = true;
                    break;
                }
            }
            if (startDownload)
                downloadIngBooks(contentData, allBookProgressMap);
            callBackListener.setDownloadSuccues(0, exportIds, exportIds.get(0).getExportId(), circular_Progress, allBookProgressMap, documentId);
        }
    }

    public class createEleBook extends AsyncTask<Void, Void, Document> {
        ArrayList<InboxDetailResponse.ExportsByPublishId> exportIds;
        InboxImportsResponse.ExportsMin inBoxDoc;
        DownloadCreatedBCallBack callBackListener;
        int downloadedPosition;
        CircleProgressBar circular_Progress;
        HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap;

        public createEleBook(InboxImportsResponse.ExportsMin inBoxDoc, int downloadedPosition, ArrayList<InboxDetailResponse.ExportsByPublishId> exportIds, CircleProgressBar circular_Progress, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap, DownloadCreatedBCallBack callBackListener) {
            this.inBoxDoc = inBoxDoc;
            this.callBackListener = callBackListener;
            this.downloadedPosition = downloadedPosition;
            this.exportIds = exportIds;
            this.circular_Progress = circular_Progress;
            this.allBookProgressMap = allBookProgressMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a NELE creation for the first export's book. The cover is downloaded into "<book
         * dir><bookId>/cover.png". tData points at that path whether or not the image could be
         * fetched and saved, and any error during the fetch is swallowed. As with createEbeBook,
         * the book is created only while it is still in creatingBooksMap.
         */
        protected Document doInBackground(Void... Void) {
            DocumentBook bok = exportIds.get(0).getSelectedDownloadingDocumentBook();
            TemplateData tData = new TemplateData();
            tData.setBookName(bok.getTitle());
            tData.setOwner(couchbaseMain.getUser());
            tData.setCreatedTime("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            tData.setBookId(bok.getbId());
            tData.setCreator(bok.getCreator());
            tData.setAuthor(bok.getAuthor());
            tData.setProducer("");
            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + tData.getBookId());
            String coverPage = AllConstantVariables.BOOK_DIR_PATH + tData.getBookId() + "/cover.png";
            try {
                Bitmap bitmap = getBitmapFromURL(bok.getCoverPage());
                if (bitmap != null) {
                    Utils.saveBitmapImageToPath(bitmap, coverPage);
                }
            } catch (Exception e) {
            }
            tData.setCoverPage(coverPage);
            tData.setLanguage(bok.getLanguage());
            tData.setDownloadUrl("");
            tData.setActiveDays(bok.getActiveDays());
            tData.setType(bok.getType());
            tData.setBookType(bok.getBookType());
            tData.setDescription(bok.getDescription());
            tData.setPageCount(bok.getPageCount());
            tData.setIsEditable(bok.getIsEditable());
            tData.setIsSharable(bok.getIsSharable());
            if (couchbaseMain != null && lorrobexApplication.creatingBooksMap.get(bok.getbId()) != null) {
                return couchbaseMain.addCreations(tData, CreationsType.NELE, "", true);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Document documentId) {
            super.onPostExecute(documentId);
            boolean startDownload = false;
            lorrobexApplication.creatingBooksMap.remove(exportIds.get(0).getSelectedDownloadingDocumentBook().getbId());
            ContentData contentData = null;
            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                for (Map.Entry<String, ContentData> entry : lorrobexApplication.creatingBooksMap.entrySet()) {
                    contentData = entry.getValue();
                    contentData.setIsDownloading("downloading");
                    startDownload = true;
                    break;
                }
            }
            if (startDownload)
                downloadIngBooks(contentData, allBookProgressMap);
            callBackListener.setDownloadSuccues(0, exportIds, exportIds.get(0).getExportId(), circular_Progress, allBookProgressMap, documentId);
        }
    }

    public class createAlbum extends AsyncTask<Void, Void, Document> {
        ArrayList<InboxDetailResponse.ExportsByPublishId> exportIds;
        InboxImportsResponse.ExportsMin inBoxDoc;
        DownloadCreatedBCallBack callBackListener;
        int selectedPosition;
        CircleProgressBar circular_Progress;
        HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap;

        public createAlbum(InboxImportsResponse.ExportsMin inBoxDoc, int selectedPosition, ArrayList<InboxDetailResponse.ExportsByPublishId> exportIds, CircleProgressBar circular_Progress, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap, DownloadCreatedBCallBack callBackListener) {
            this.inBoxDoc = inBoxDoc;
            this.callBackListener = callBackListener;
            this.selectedPosition = selectedPosition;
            this.exportIds = exportIds;
            this.circular_Progress = circular_Progress;
            this.allBookProgressMap = allBookProgressMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (circular_Progress != null) {
                circular_Progress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds an album creation with an empty page list. Unlike the EBE and NELE tasks, it
         * creates the album without checking creatingBooksMap. The cover path has the
         * TARGET_BASE_DIR_PATH prefix removed.
         */
        protected Document doInBackground(Void... Void) {
            DocumentBook bok = exportIds.get(0).getSelectedDownloadingDocumentBook();
            TemplateData tData = new TemplateData();
            ArrayList<TemplateForDisplaying> trainingsDetails = Utils.getData();
            int templateId = Integer.parseInt(bok.getTemplateId()) - 1;
            tData.setBookName(bok.getTitle());
            tData.setCoverPage(bok.getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
            tData.setTemplateId(bok.getTemplateId());
            tData.setOwner(couchbaseMain.getUser());
            tData.setCreatedTime("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            tData.setCreator(bok.getCreator());
            tData.setBookId(bok.getbId());
            tData.setAuthor(bok.getAuthor());
            tData.setProducer("");
            tData.setLanguage(bok.getLanguage());
            tData.setDownloadUrl("");
            tData.setActiveDays(bok.getActiveDays());
            tData.setType(bok.getType());
            tData.setBookType(bok.getBookType());
            tData.setDescription(bok.getDescription());
            tData.setPageCount(bok.getPageCount());
            tData.setIsEditable(bok.getIsEditable());
            tData.setIsSharable(bok.getIsSharable());
            ArrayList<String> nelePages = new ArrayList<>();
            return couchbaseMain.addAlbumCreations(tData, "", nelePages);
        }

        @Override
        protected void onPostExecute(Document documentId) {
            super.onPostExecute(documentId);
            boolean startDownload = false;
            lorrobexApplication.creatingBooksMap.remove(exportIds.get(0).getSelectedDownloadingDocumentBook().getbId());
            ContentData contentData = null;
            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                for (Map.Entry<String, ContentData> entry : lorrobexApplication.creatingBooksMap.entrySet()) {
                    contentData = entry.getValue();
                    contentData.setIsDownloading("downloading");
                    startDownload = true;
                    break;
                }
            }
            if (startDownload)
                downloadIngBooks(contentData, allBookProgressMap);
            callBackListener.setDownloadSuccues(0, exportIds, exportIds.get(0).getExportId(), circular_Progress, allBookProgressMap, documentId);
        }
    }

    public class createEbeBookFromInbox extends AsyncTask<Void, Void, Void> {
        DownloadCallBack callBackListener;
        CircleProgressBar circular_Progress;
        ArrayList<ExportBook> exportIds;
        InBoxDoc inBoxDoc;
        int selectedPosition;

        public createEbeBookFromInbox(InBoxDoc inBoxDoc, DownloadCallBack callBackListener) {
            this.inBoxDoc = inBoxDoc;
            this.callBackListener = callBackListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (circular_Progress != null) {
                circular_Progress.setVisibility(View.VISIBLE);
            }
        }


        protected Void doInBackground(Void... Void) {
            DocumentBook bok = inBoxDoc.getBook();
            ArrayList<TemplateForDisplaying> trainingsDetails = Utils.getData();
            // The stored template id is 1-based, so "1" selects the first template returned by
            // Utils.getData().
            int templateId = Integer.parseInt(bok.getTemplateId()) - 1;
            TemplateForDisplaying template = trainingsDetails.get(templateId);
            TemplateData tData = new TemplateData();
            tData.setBookName(bok.getTitle());
            tData.setSelectedTemplate(template);
            tData.setTemplateId(bok.getTemplateId());
            tData.setOwner(couchbaseMain.getUser());
            tData.setCreatedTime("" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            tData.setCreator(bok.getCreator());
            tData.setBookId(bok.getbId());
            tData.setAuthor(bok.getAuthor());
            tData.setProducer("");
            tData.setCoverPage(template.getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
            tData.setLanguage(bok.getLanguage());
            tData.setDownloadUrl("");
            tData.setActiveDays(bok.getActiveDays());
            tData.setType(bok.getType());
            tData.setBookType(bok.getBookType());
            tData.setDescription(bok.getDescription());
            tData.setPageCount(bok.getPageCount());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reports position 0 with an empty export list and no document.
            callBackListener.setDownloadSuccues(0, inBoxDoc, new ArrayList<>(), null);
        }
    }

    public class ImportPdfDownloadFromGDrive extends AsyncTask<Void, Integer, Void> {
        ArrayList<InboxDetailResponse.ExportsByPublishId> exportIds;
        InboxImportsResponse.ExportsMin selectedDoc;
        DownloadCreatedBCallBack downloadCallBack;
        Document importedPdf;
        int downloadedPosition = 0;
        CircleProgressBar circular_Progress;
        String coverPage;
        InboxDetailResponse.ExportsByPublishId pdfEnrichment;
        DocumentBook sBook;
        HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap;

        /**
         * The first export in the list is taken as the PDF archive to download, so the list must
         * not be empty.
         */
        public ImportPdfDownloadFromGDrive(ArrayList<InboxDetailResponse.ExportsByPublishId> exportIds, DocumentBook sBook, int downloadedPosition, InboxImportsResponse.ExportsMin inBoxDoc, CircleProgressBar circular_Progress, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap, DownloadCreatedBCallBack callBackListener) {
            this.exportIds = exportIds;
            pdfEnrichment = this.exportIds.get(0);
            this.sBook = sBook;
            downloadCallBack = callBackListener;
            this.downloadedPosition = downloadedPosition;
            selectedDoc = inBoxDoc;
            this.circular_Progress = circular_Progress;
            this.allBookProgressMap = allBookProgressMap;
        }

        /**
         * Runs on the main thread before the download. It reserves a timestamped cover image path
         * in the application media folder and makes sure that folder exists.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            coverPage = AllConstantVariables.APPLICATION_MEDIA + Utils.getTimeStamp() + ".png";
            Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
        }

        @Override
        protected Void doInBackground(Void... Void) {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(pdfEnrichment.getZip());

                URLConnection connection = url.openConnection();
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(30000);
                connection.connect();

                int fileLength = connection.getContentLength();
                long timeInMillis = System.currentTimeMillis();
                InputStream input = connection.getInputStream();
                bis = new BufferedInputStream(input, 1024 * 5);
                String savePath = path + pdfEnrichment.getCreatedAt() + ".zip";
                fos = new FileOutputStream(savePath);
                byte data[] = new byte[1024 * 5];
                long total = 0;
                int count;
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                while ((count = bis.read(data)) != -1) {
                    total += count;
                    String progress = decimalFormat.format(total / (1024 * 1024f));
                    String fileSize = decimalFormat.format(fileLength / (1024 * 1024f));
                    dProgressString = progress + " MB of " + fileSize + " MB";
                    // Same percentage formula as the enrichment download: bytes read times 100
                    // over the reported length.
                    publishProgress((int) (100 * total / fileLength));
                    fos.write(data, 0, count);
                    downloadSuccess = true;
                    if (lorrobexApplication.creatingBooksMap.get(pdfEnrichment.getSelectedDownloadingDocumentBook().getbId()) == null) {
                        downloadSuccess = false;
                        break;
                    }
                }
                fos.flush();
                fos.close();
                bis.close();
                if (downloadSuccess) {
                    importedPdf = createImportedBook(sBook, coverPage);
                }

            } catch (IOException e) {
                downloadSuccess = false;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (circular_Progress != null) {
                circular_Progress.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void Void) {
            super.onPostExecute(Void);
            // Unpacking and page generation run only after a successful download. Dequeuing and
            // the callback run in every case, with a null document when nothing was imported.
            boolean startDownload = false;
            if (downloadSuccess) {
                // Unpacks next to the zip and looks one folder level deep for a file named exactly
                // "Pdf.pdf". It is copied to "<book dir><bookId>/Pdf.pdf" when that target stays
                // inside the book directory. The break ends only the inner loop, so a Pdf.pdf in a
                // later subfolder overwrites the first.
                String outputPath = path + pdfEnrichment.getCreatedAt();
                Utils.createNewDirectory(outputPath);
                String zipPath = path + pdfEnrichment.getCreatedAt() + ".zip";
                Zip zip = new Zip();
                boolean success = zip.unzipDownloadfileNew(zipPath, outputPath + "/");
                File dir = new File(outputPath);
                if (success) {
                    for (File file : dir.listFiles()) {
                        if (file.isDirectory()) {
                            for (File subFile : file.listFiles()) {
                                if (!subFile.isDirectory()) {
                                    if (subFile.getName().equals("Pdf.pdf")) {
                                        String[] fileName = subFile.getPath().split("/");
                                        String targetPdf = AllConstantVariables.BOOK_DIR_PATH + sBook.getbId() + "/Pdf.pdf";
                                        if (isInsideBookDir(targetPdf)) {
                                            Utils.copyFiles(subFile.getPath(), targetPdf);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    couchbaseMain = CouchbaseMain.getInstance(ctx);
                    // The PDF password comes from the per-book store first. When that is null or
                    // empty, the "pdfPassword" field of the book's document is used instead.
                    String pdfPassword = couchbaseMain.getPassword(sBook.getbId());
                    if (pdfPassword == null || pdfPassword != null && pdfPassword.isEmpty()) {
                        pdfPassword = couchbaseMain.getBookPassword(sBook.getcDoucmentId(), "pdfPassword");
                    }
                    // Generates the book's page images from the copied PDF, using the cover path
                    // reserved in onPreExecute. Only after that are the unpacked folder and the
                    // zip deleted.
                    Utils.generatingMiniBookPages(0, sBook.getbId(), coverPage, couchbaseMain, ctx, pdfPassword);
                    UserFunctions.deleteDir(dir);
                    if (new File(zipPath).exists()) {
                        new File(zipPath).delete();
                    }
                }
            }
            // Dequeues the book whether the download succeeded or not, starts the next queued
            // creation, and reports importedPdf, which stays null when the download or import
            // failed.
            lorrobexApplication.creatingBooksMap.remove(exportIds.get(0).getSelectedDownloadingDocumentBook().getbId());
            ContentData currentBook = null;
            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                for (Map.Entry<String, ContentData> entry : lorrobexApplication.creatingBooksMap.entrySet()) {
                    currentBook = entry.getValue();
                    currentBook.setIsDownloading("downloading");
                    startDownload = true;
                    break;
                }
            }
            if (startDownload)
                downloadIngBooks(currentBook, allBookProgressMap);
            downloadCallBack.setDownloadSuccues(0, exportIds, exportIds.get(0).getExportId(), circular_Progress, allBookProgressMap, importedPdf);
        }

    }

    public class EnrichmentDownloadFromGDrive extends AsyncTask<String, Integer, Void> {
        boolean isDownloaded;
        LinkedHashMap<String, DocumentBook> shelfDetails;
        CircleProgressBar circular_Progress;
        DownloadListener callBackListener;
        DownloadBookCallBackNew enrichmentCallBack;

        /**
         * The listener is stored as callBackListener, and enrichmentCallBack is the success
         * callback passed on to the book downloader.
         */
        public EnrichmentDownloadFromGDrive(LinkedHashMap<String, DocumentBook> shelfDetails, CircleProgressBar circular_Progress, DownloadListener callBackListener, DownloadBookCallBackNew enrichmentCallBack, DocumentBook mBook) {
            this.shelfDetails = shelfDetails;
            this.circular_Progress = circular_Progress;
            this.callBackListener = callBackListener;
            this.enrichmentCallBack = enrichmentCallBack;
        }

        /**
         * Used when chaining from onPostExecute. The listener given to the outer instance through
         * setdownloadListener is still what receives the results.
         */
        public EnrichmentDownloadFromGDrive(LinkedHashMap<String, DocumentBook> shelfDetails, CircleProgressBar circular_Progress, DownloadBookCallBackNew enrichmentCallBack) {
            this.shelfDetails = shelfDetails;
            this.enrichmentCallBack = enrichmentCallBack;
            this.circular_Progress = circular_Progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (circular_Progress != null) {
                circular_Progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... f_url) {
            if (enrichmentNew.getDownloadType() == 0) {
                isDownloaded = true;
                ArrayList<String> stringList = new ArrayList<>();
                if (f_url.length > 0) {
                    stringList.add(f_url[0]);
                }
                path = AllConstantVariables.BOOK_DIR_PATH + enrichmentNew.getPublishId() + "/temp";
                Utils.createNewDirectory(path);
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                try {
                    for (String file_url : stringList) {
                        URL url = new URL(file_url);
                        // Open a connection to that URL.
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.setReadTimeout(5000);
                        urlConnection.setConnectTimeout(30000);
                        urlConnection.connect();

                        int lenghtOfFile = urlConnection.getContentLength();
                        long timeInMillis = System.currentTimeMillis();
                        InputStream input = urlConnection.getInputStream();
                        bis = new BufferedInputStream(input, 1024 * 5);
                        String savePath = path + "/" + enrichmentNew.getCreatedAt() + ".zip";
                        fos = new FileOutputStream(savePath);
                        byte data[] = new byte[1024 * 5];
                        long total = 0;
                        int count;
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        while ((count = bis.read(data)) != -1) {
                            total += count;
                            String progress = decimalFormat.format(total / (1024 * 1024f));
                            String fileSize = decimalFormat.format(lenghtOfFile / (1024 * 1024f));
                            dProgressString = progress + " MB of " + fileSize + " MB";
                            publishProgress((int) (100 * total / lenghtOfFile));
                            fos.write(data, 0, count);
                            downloadSuccess = true;
                            // Same cancellation rule: removing this export from mappingprogressNew
                            // ends the download as failed.
                            if (lorrobexApplication.mappingprogressNew.get(enrichmentNew.getExportId()) == null) {
                                downloadSuccess = false;
                                break;
                            }
                        }
                        fos.flush();
                        fos.close();
                        bis.close();
                        if (downloadSuccess) {
                            String zipPath = path + "/" + enrichmentNew.getCreatedAt() + ".zip";
                            String outputPath = path + "/" + enrichmentNew.getCreatedAt();
                            Utils.createNewDirectory(outputPath);
                            Zip zip = new Zip();
                            Boolean success = zip.unzipDownloadfileNew(zipPath, outputPath + "/");
                            String jsonName = getJsonFile(outputPath + "/");
                            if (success && jsonName != null) {
                                File file = new File(zipPath);
                                file.delete();
                                File jsonFile = new File(jsonName);
                                String json = UserFunctions.readFileFromPath(jsonFile);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    updatingPages(enrichmentNew, jsonObject, shelfDetails, outputPath);
                                    // Marks the export as downloaded in the inbox list and records
                                    // its id under "publicExportIds" in the inbox entry's book
                                    // document. After the first inbox entry with this publish id
                                    // has been handled, the labelled break ends the search whether
                                    // or not the export was found there.
                                    if (enrichmentNew != null) {
                                        status:
                                        for (InboxImportsResponse.ExportsMin exportsMin : ((MainActivity) ctx).inboxDocNew) {
                                            if (exportsMin.getPublishId().equals(enrichmentNew.getPublishId())) {
                                                for (InboxDetailResponse.ExportsByPublishId exportBook : exportsMin.getArrDocExportMinList()) {
                                                    if (exportBook.getExportId().equals(enrichmentNew.getExportId())) {
                                                        exportBook.setDownloadType(1);
                                                        couchbaseMain.InsertPublicExport(exportsMin.getBook().getcDoucmentId(), "publicExportIds", enrichmentNew.getExportId());
                                                        break status;
                                                    }
                                                }
                                                break status;
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    downloadSuccess = false;
                                    e.printStackTrace();
                                }
                            } else {
                                downloadSuccess = false;
                            }
                        }
                        return null;
                    }
                } catch (IOException e) {
                    downloadSuccess = false;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The bar is made visible on every update, because the chained constructor gets a bar
            // that may still be hidden.
            if (circular_Progress != null) {
                circular_Progress.setVisibility(View.VISIBLE);
                circular_Progress.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            UserFunctions.dismissProgress();
            boolean startDownload = false;
            InboxDetailResponse.ExportsByPublishId eBook = null;
            if (enrichmentNew.isChecked()) {
                enrichmentNew.setChecked(false);
            }
            if (lorrobexApplication.mappingprogressNew.get(enrichmentNew.getExportId()) != null) {
                lorrobexApplication.mappingprogressNew.remove(enrichmentNew.getExportId());
            }
            UserFunctions.deleteDir(new File(path));
            if (lorrobexApplication.mappingprogressNew.size() > 0 || lorrobexApplication.creatingBooksMap.size() > 0) {
                // Same selection rule as in EnrichmentDownloads: the first queued export whose
                // book is waiting neither in map nor in creatingBooksMap.
                for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : lorrobexApplication.mappingprogressNew.entrySet()) {
                    eBook = entry.getValue();
                    boolean val = false;
                    if (lorrobexApplication.map.size() > 0) {
                        for (Map.Entry<String, ContentData> entryMap : lorrobexApplication.map.entrySet()) {
                            ContentData cBook = entryMap.getValue();
                            if (cBook.getPublishId().equalsIgnoreCase(eBook.getPublishId())) {
                                val = true;
                                break;
                            }
                        }
                    }
                    if (!val && lorrobexApplication.creatingBooksMap.size() > 0) {
                        for (Map.Entry<String, ContentData> entryMap : lorrobexApplication.creatingBooksMap.entrySet()) {
                            ContentData cBook = entryMap.getValue();
                            if (cBook.getPublishId().equalsIgnoreCase(eBook.getPublishId())) {
                                val = true;
                                break;
                            }
                        }
                    }
                    if (!val) {
                        eBook.setIsDoewloading("downloading");
                        startDownload = true;
                        break;
                    }
                }
                if (startDownload) {
                    setEnrichmentNew(eBook);
                    DocumentBook mBook = couchbaseMain.getBookDetailsFromShelf(eBook.getSelectedDownloadingDocumentBook());
                    if (mBook != null) {
                        if (mBook.getcDoucmentId() != null) {
                            if (eBook.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && eBook.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE)
                                couchbaseMain.UpdateEBEDocument(eBook.getSelectedDownloadingDocumentBook(), "", mBook.getcDoucmentId(), null, lorrobexApplication.getUserID());
                        }
                    }
                    new EnrichmentDownloadFromGDrive(shelfDetails, circular_Progress, enrichmentCallBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eBook.getZip());
                }
            }
            // An export skipped as already downloaded keeps the status dialog; a failed download
            // reports the problem.
            if (lorrobexApplication.mappingprogressNew.size() == 0) {
                if (!isDownloaded || downloadSuccess) {
                    UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.download_status), null, ctx.getResources().getString(R.string.ok), "no", 0, null, true);
                    updateInbox();
                } else {
                    UserFunctions.setCustomDialog(ctx, ctx.getResources().getString(R.string.problem_downloading), null, ctx.getResources().getString(R.string.ok), "no", 0, null, true);
                }
            }
            // eBook here holds the export chosen, or last examined, in the queue search above, or
            // null when nothing was queued. It is not the export that just finished.
            if (isDownloaded) {
                String alert;
                if (downloadSuccess) {
                    UserFunctions.dismissProgress();
                    alert = ctx.getResources().getString(R.string.download_status);
                    downloadListener.doneLoading(true, circular_Progress, eBook);
                } else {
                    alert = ctx.getResources().getString(R.string.something_wrong);
                    downloadListener.doneLoading(false, circular_Progress, eBook);
                }
            } else {
                String alert = ctx.getResources().getString(R.string.enrich_downloaded);
                downloadListener.doneLoading(false, circular_Progress, eBook);
            }
            ContentData book = null;
            if (!startDownload) {
                PRDownloadBooksTaskNewUI newUI = PRDownloadBooksTaskNewUI.getInstance();
                // Only the first entry of map is examined. If it is not already downloading, it is
                // marked, its queued enrichment is attached, and the progress bar is tagged with
                // its publish id so the bar can be matched to the book. The download starts after
                // 2 s if the network is available.
                if (lorrobexApplication.map.size() > 0) {
                    // only the first queued book is considered
                    for (Map.Entry<String, ContentData> entry : lorrobexApplication.map.entrySet()) {
                        book = entry.getValue();
                        if (!book.getIsDownloading().equalsIgnoreCase("downloading")) {
                            startDownload = true;
                            book.setIsDownloading("downloading");
                            newUI.setCurrentBook(book);
                        }
                        break;
                    }
                }
                if (startDownload) {
                    newUI.setCurrentBook(book);
                    newUI.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);
                    if (lorrobexApplication.mappingprogressNew.size() > 0) {
                        InboxDetailResponse.ExportsByPublishId exportsByPublishId;
                        for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : lorrobexApplication.mappingprogressNew.entrySet()) {
                            exportsByPublishId = entry.getValue();
                            if (exportsByPublishId.getPublishId().equals(book.getPublishId())) {
                                exportsByPublishId.setIsDoewloading("downloading");
                                newUI.setEnrichmentFromRetrofit_Indox(exportsByPublishId);
                                break;
                            }
                        }
                    }
                    newUI.setEnrichmentCallBack(getDownloadListener());
                    if (circular_Progress != null) {
                        circular_Progress.setTag(book.getPublishId());
                    }
                    newUI.setSuccessCallBack(enrichmentCallBack);
                    final ContentData finalBook = book;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isNetworkAvailable = Utils.isNetworkAvailable(ctx, true);
                            if (isNetworkAvailable) {
                                newUI.startDownload(finalBook.getmPath());
                                newUI.setREfreshViews();
                                if (ctx != null) {
                                    if (ctx instanceof MainActivity) {
                                        ((MainActivity)ctx).invalidateInbox();
                                    }
                                }
                            }
                        }
                    }, 2000);
                }
            }
        }
    }

}
