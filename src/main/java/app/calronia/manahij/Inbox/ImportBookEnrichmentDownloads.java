/*
 * Downloads a zipped export from a URL into a temp folder inside a book's directory, unpacks it,
 * finds its content.json and merges the pages it describes into a book: as new pages (after first
 * building a book from a template when isNewBook is set) or as tabs on one page. doInBackground
 * does the download, unzip and merge off the UI thread; onPostExecute then drops the export from
 * the application's progress map, flags the next pending export as downloading, tells the listener
 * and shows a result dialog. The downloadSuccess flag is shared along this path: the download sets
 * it, a failed unzip or merge clears it, and onPostExecute reads it. Each merge calls
 * getSharedPages first, which fills pages and pagesContent; copyFolderFiles reads pagesContent
 * afterwards, so that order must hold.
 */
package app.calronia.manahij.Inbox;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.Zip;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.views.Book;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.popup.ImportBookEnum;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBack;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

public class ImportBookEnrichmentDownloads extends AsyncTask<String, Integer, Void> {
    HttpURLConnection connection;
    InputStream input;
    FileOutputStream outStream;
    /**
     * downloadSuccess is the single result flag: true once a chunk is written, false on
     * cancellation, on a failed unzip or on any merge exception, and onPostExecute picks the
     * dialog from it.
     */
    boolean isDownloaded, downloadSuccess;
    /**
     * Readable progress text such as "2.5 MB of 10 MB", rebuilt after every chunk read in
     * doInBackground.
     */
    public String dProgressString;
    DownloadBookCallBack downloadSucces;
    String path;
    CircleProgressBar circular_Progress;
    CouchbaseMain couchbaseMain;
    private Dialog addNewPageDialog;
    Book selectedBook;
    LorrobexApplication lorrobexApplication;
    /**
     * Top-level pages built by the latest getSharedPages call.
     */
    private ArrayList<NPage> pages = new ArrayList<>();
    /**
     * Flat list of enrichment pages and all their descendants, filled by addAllNpages and cleared
     * by updatingPages before each use.
     */
    ArrayList<NPage> nPages = new ArrayList<>();
    /**
     * Page content entries parsed from the export's "content" array; copyFolderFiles takes the
     * owner of the first entry from it.
     */
    ArrayList<NpageContent> pagesContent = new ArrayList<>();
    ImportBookEnum importBookEnum;
    /**
     * Result holder shared by checkParentpage and checkChildPages across the recursion;
     * checkChildPages returns it at once whenever it is non-null.
     */
    NPage parentMainPage = null;
    boolean isNewBook;
    TemplateData templateData;
    PageNumbers selectedPage;
    Context mContext;
    DownloadListener downloadListener;
    InboxImportsResponse.ExportsMin inBoxDoc;
     InboxDetailResponse.ExportsByPublishId exportBook;


    /**
     * Stores the inputs for later use. enrich is the export being fetched, and its export id keys
     * the application's progress map. book is the merge target in PAGES mode, selectedPage is the
     * target in other modes, and isNewBook with templateData makes doInBackground build a fresh
     * book first.
     */
    public ImportBookEnrichmentDownloads(Context context, CircleProgressBar download_view,
                                         InboxDetailResponse.ExportsByPublishId enrich, InboxImportsResponse.ExportsMin exportsMin,
                                         Book book,
                                         ImportBookEnum importBookEnum, Dialog
                                                 addNewPageDialog, boolean
                                                 isNewBook, TemplateData templateData, PageNumbers selectedPage, DownloadListener downloadListener) {

        path = "";
        dProgressString = "";
        downloadSuccess = false;
        circular_Progress = download_view;
        mContext = context;
        exportBook = enrich;
        inBoxDoc = exportsMin;
        this.importBookEnum = importBookEnum;
        this.selectedBook = book;
        // One shared database helper is used for every document read and write in this task.
        couchbaseMain = CouchbaseMain.getInstance(context);
        this.addNewPageDialog = addNewPageDialog;
        // The application object holds the maps shared between downloads (mappingprogressNew, map,
        // creatingBooksMap), so the context must belong to that application.
        lorrobexApplication = (LorrobexApplication) context.getApplicationContext();
        this.isNewBook = isNewBook;
        this.templateData = templateData;
        this.selectedPage = selectedPage;
        this.downloadListener = downloadListener;

    }

    /**
     * sUrl[0] is the URL of the zip. Runs in order: choose target, reset the temp folder,
     * download, unzip, locate content.json, merge, then mark the export as downloaded.
     */
    @Override
    protected Void doInBackground(String... sUrl) {
        // The book must exist before the path is built, because in PAGES mode the temp path uses
        // selectedBook's bId.
        if (isNewBook) {
            selectedBook = createBook(templateData);
        }
        // PAGES mode unpacks under the selected book's bId; TABS and any other mode use the book
        // of the selected page.
        if (importBookEnum == ImportBookEnum.PAGES) {
            path = AllConstantVariables.BOOK_DIR_PATH
                    + selectedBook.getBook().getbId() + "/temp";
        } else {
            path = AllConstantVariables.BOOK_DIR_PATH + selectedPage.getBook().getBookId() + "/temp";
        }
        isDownloaded = true;
        // A leftover temp folder from an earlier import is removed so its files are not copied
        // into the book a second time.
        if (new File(path).exists()) {
            Utils.deleteRecursive(new File(path));
        }
        Utils.createNewDirectory(path);

        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // The server's declared size, used only for the percent and the "of N MB" text.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            // The zip is named after the export's createdAt value; the name is built again below
            // for unzipping, so both places must use the same pattern.
            String epubFilePath = path + "/" + exportBook.getCreatedAt() + ".zip";
            outStream = new FileOutputStream(epubFilePath);
            byte[] buffer = new byte[5 * 1024];
            long total = 0;
            int count = 0;
            DecimalFormat df = new DecimalFormat("#.##");
            while ((count = input.read(buffer)) != -1) {
                total += count;
                // The "#.##" format keeps at most two decimals. Example: total 2,621,440 bytes and
                // fileLength 10,485,760 give "2.5 MB of 10 MB" and a progress of
                // 2621440*100/10485760 = 25; total is a long, so total*100 stays inside its range
                // for large files.
                dProgressString = df.format(total / (float) (1024 * 1024)) + " MB of " + df.format(fileLength / (float) (1024 * 1024)) + " MB";
                publishProgress((int) (total * 100 / fileLength));
                outStream.write(buffer, 0, count);
                // Set after each written chunk, so an empty body leaves it false and nothing is
                // unpacked.
                downloadSuccess = true;
                // The download was cancelled once the export leaves the progress map
                if (lorrobexApplication.mappingprogressNew.get(exportBook.getExportId()) == null) {
                    downloadSuccess = false;
                    break;
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Runs on every path, including cancellation and exceptions, so the stream handles and
            // the connection are released before unzipping starts.
            try {
                if (outStream != null) {
                    outStream.close();
                    outStream.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Unpacking and merging happen only when bytes were written and the download was not
        // cancelled.
        if (downloadSuccess) {
            String epubFilePath = path + "/" + exportBook.getCreatedAt() + ".zip";
            // The unzip target is a folder named like the zip without its extension.
            String temppath = path + "/" + exportBook.getCreatedAt();
            Utils.createNewDirectory(temppath);
            Zip zip = new Zip();
            Boolean result = zip.unzipDownloadfileNew(epubFilePath, temppath + "/");
            // Returns the first content.json found anywhere under the unpacked folder, or null.
            String jsonFilePath = getJsonFile(temppath + "/");
            // The unzip must succeed and content.json must exist; otherwise the import fails at
            // the else branch and no page is touched.
            if (result && jsonFilePath != null && new File(jsonFilePath).exists()) {
                // The zip is deleted before the copy loops, which also skip any name containing
                // ".zip".
                Utils.deleteRecursive(new File(epubFilePath));
                // PAGES adds whole pages to the book and TABS appends to one page; any other mode
                // merges nothing but still marks the export below.
                if (importBookEnum == ImportBookEnum.PAGES) {
                    try {
                        JSONObject jsonObject;
                        String json = UserFunctions.readFileFromPath(new File(jsonFilePath));
                        jsonObject = new JSONObject(json);
                        updatingPages(exportBook, jsonObject, temppath, selectedBook.getBook());
                    } catch (JSONException e) {
                        downloadSuccess = false;
                        e.printStackTrace();
                    }
                } else if (importBookEnum == ImportBookEnum.TABS) {
                    try {
                        JSONObject jsonObject;
                        String json = UserFunctions.readFileFromPath(new File(jsonFilePath));
                        jsonObject = new JSONObject(json);
                        updatingTabs(exportBook, jsonObject, temppath, selectedPage, selectedBook.getBook());
                    } catch (JSONException e) {
                        downloadSuccess = false;
                        e.printStackTrace();
                    }
                }
                // Marks the matching export in MainActivity's inbox list as downloaded (type 1)
                // and records its id in the database under "publicExportIds" for that document.
                // The match goes by publishId, then by exportId, and both loops stop at the first
                // hit. This needs mContext to be a MainActivity because of the cast.
                if (exportBook != null) {
                    for (InboxImportsResponse.ExportsMin exportsMin : ((MainActivity) mContext).inboxDocNew) {
                        if (exportsMin.getPublishId().equals(exportBook.getPublishId())) {
                            for (InboxDetailResponse.ExportsByPublishId export : exportsMin.getArrDocExportMinList()) {
                                if (export.getExportId().equals(exportBook.getExportId())) {
                                    export.setDownloadType(1);
                                    couchbaseMain.InsertPublicExport(exportsMin.getBook().getcDoucmentId(), "publicExportIds", export.getExportId());
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                downloadSuccess = false;
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the progress dialog with book_progress text in PAGES mode and tab_progress text in
        // every other mode.
        if (importBookEnum == ImportBookEnum.PAGES) {
            UserFunctions.showProgress(mContext, mContext.getString(R.string.book_progress), "", true, false);
        } else {
            UserFunctions.showProgress(mContext, mContext.getString(R.string.tab_progress), "", true, false);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Runs on the UI thread after doInBackground, on success and failure alike.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // This export leaves the progress map first, so the size checks below count only the
        // exports still pending.
        if (lorrobexApplication.mappingprogressNew.get(exportBook.getExportId()) != null) {
            lorrobexApplication.mappingprogressNew.remove(exportBook.getExportId());
        }

        // While other downloads are pending, hands the "downloading" state on to one waiting
        // export.
        if (lorrobexApplication.mappingprogressNew.size() > 0
                || lorrobexApplication.creatingBooksMap.size() > 0) {
            // Flags the first pending export that is not already handled by another download
            for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> doc : lorrobexApplication.mappingprogressNew.entrySet()) {
                Boolean isExists = false;
                InboxDetailResponse.ExportsByPublishId currentBook = doc.getValue();
                if (!isExists) {
                    // An export counts as already handled when any entry in map or
                    // creatingBooksMap has the same publishId, compared ignoring case.
                    if (lorrobexApplication.map.size() > 0) {
                        for (Map.Entry<String, ContentData> contentData : lorrobexApplication.map.entrySet()) {
                            if (contentData.getValue().getPublishId().equalsIgnoreCase(doc.getValue().getPublishId())) {
                                isExists = true;
                                break;
                            }
                        }
                    }
                    if (!isExists) {
                        if (lorrobexApplication.creatingBooksMap.size() > 0) {
                            for (Map.Entry<String, ContentData> contentData : lorrobexApplication.creatingBooksMap.entrySet()) {
                                if (contentData.getValue().getPublishId().equalsIgnoreCase(doc.getValue().getPublishId())) {
                                    isExists = true;
                                    break;
                                }
                            }
                        }

                    }
                    if (!isExists) {
                        // Only one export is flagged per finished download. Example: pending
                        // exports with publishIds "p1" and "p2", with map holding "P1": the first
                        // is skipped as handled and the second is flagged, if the iteration
                        // reaches them in that order.
                        currentBook.setIsDoewloading("downloading");
                        break;
                    }
                }
            }
        }

        // The listener gets the result, the progress view and the export, before any dialog
        // appears.
        if (downloadListener != null) {
            downloadListener.doneLoading(downloadSuccess, circular_Progress, exportBook);
        }
        // Both the progress dialog and the add-page dialog close whatever the result.
        UserFunctions.dismissProgress();
        if (addNewPageDialog != null) {
            addNewPageDialog.dismiss();
        }
        // A success message appears only when no other export is still in progress, while a
        // failure message appears every time. TABS shows tabs_success_msg, a newly created book
        // shows book_created and an existing book shows pages_updated.
        if (downloadSuccess) {
            if (lorrobexApplication.mappingprogressNew.size() == 0) {
                if (importBookEnum == ImportBookEnum.TABS) {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.tabs_success_msg), null,
                            this.mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                } else {
                    if (isNewBook) {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.book_created), null,
                                this.mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.pages_updated), null,
                                this.mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                    }
                }
            }
        } else {
            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.download_failed), null,
                    this.mContext.getResources().getString(R.string.ok), "no", 0, null, true);
        }
    }


    /**
     * Depth-first search over listFiles order: a matching file at this level ends the loop, and a
     * subdirectory is searched fully when reached, so a content.json inside an earlier-listed
     * folder wins over one listed later at this level. Returns null when no file matches.
     */
    private String getJsonFile(String root) {
        File node = new File(root);
        String jsonPath = null;
        File[] listFiles = node.listFiles();
        for (File child : listFiles) {
            if (child.getName().equals("content.json")) {
                jsonPath = child.getAbsolutePath();
                break;
            } else if (child.isDirectory()) {
                jsonPath = getJsonFile(child.getAbsolutePath());
                if (jsonPath != null) {
                    break;
                }
            }
        }
        return jsonPath;
    }


    /**
     * Pre-order flattening into nPages, which it never clears itself. Example: A with children B
     * and C, and B with child D, gives A, B, D, C.
     */
    private void addAllNpages(ArrayList<NPage> enrichmentPages) {
        for (int i = 0; i < enrichmentPages.size(); i++) {
            nPages.add(enrichmentPages.get(i));
            if (enrichmentPages.get(i).getChildren().size() > 0) {
                addAllNpages(enrichmentPages.get(i).getChildren());
            }
        }
    }

    /**
     * Adds the flattened enrichment pages of the export to the book's page list, then copies the
     * unpacked files into the book folder. Any exception is caught and printed, and
     * downloadSuccess is set to false.
     */
    public void updatingPages(InboxDetailResponse.ExportsByPublishId exportBook, JSONObject jsonObject, String temppath, DocumentBook documentBook) {
        try {
            // With no target book or no bookData id it returns before anything is written, and
            // downloadSuccess keeps its current value.
            if (documentBook == null || documentBook.getBookDataDocId() == null) {
                return;
            }
            // Besides returning the pages, this writes each page content document and refills
            // pagesContent, which copyFolderFiles needs further down.
            ArrayList<NPage> sharedPages = getSharedPages(jsonObject, documentBook);
            nPages.clear();
            for (NPage npag : sharedPages) {
                if (npag != null) {
                    if (npag.getEnrichmentPages() != null) {
                        addAllNpages(npag.getEnrichmentPages());
                    }
                }
            }
            // Each flattened page gets empty enrichment and child lists, so it is saved as a
            // standalone page without nested copies of the pages that already appear in nPages.
            if (sharedPages != null) {
                for (NPage page : nPages) {
                    if (page != null) {
                        page.setEnrichmentPages(new ArrayList<NPage>());
                        page.setChildren(new ArrayList<NPage>());
                    }
                }
            }

            String bookDataDocId = documentBook.getBookDataDocId();
            Document bookDataDoc = couchbaseMain.getmDatabase().getDocument(bookDataDocId);
            if (bookDataDoc != null) {
                Map<String, Object> bookData = bookDataDoc.toMap();
                couchbaseMain.getPagesArray(jsonObject);
                ArrayList<String> array = (ArrayList<String>) bookData.get("pages");
                // Pages are merged only when the stored document already has a non-empty "pages"
                // list; otherwise only the files below are copied.
                if (array != null && array.size() > 0) {
                    BookDataModel bookDataModel = couchbaseMain.prepareBookDataDocument(bookData);
                    couchbaseMain.preparePages(bookDataModel);
                    ArrayList<String> pagesArray = bookDataModel.getPagesArray();
                    // Creation books of the EBE type insert each new id before the last one, which
                    // keeps the end page last. Example: [cover, p1, end] plus n1 and n2 becomes
                    // [cover, p1, n1, end], then [cover, p1, n1, n2, end].
                    if (documentBook.getBookCategory() == ShelfTypes.CREATIONS
                            && documentBook.getBookType() == CreationsType.EBE) {
                        for (NPage npage : nPages) {
                            npage.setPage(1);
                            bookDataModel.getPagesMap().put(npage.getId(), npage);
                            pagesArray.add(pagesArray.size() - 1, npage.getId());
                        }
                        bookDataModel.setPagesArray(pagesArray);
                    } else {
                        for (NPage page : nPages) {
                            page.setPage(1);
                            page.setEnrichmentPages(new ArrayList<NPage>());
                            page.setChildren(new ArrayList<NPage>());
                            bookDataModel.getPagesMap().put(page.getId(), page);
                            pagesArray.add(page.getId());
                        }
                    }
                    // The model read from the document has no page count, which the save writes.
                    bookDataModel.setPagecount(pagesArray.size());
                    // Saves the pages map and the model, passing the stored last opened page in
                    // the fourth argument.
                    couchbaseMain.updateEBEBookdata(documentBook.getBookDataDocId(), bookDataModel.getPagesMap(), bookDataModel, bookDataModel.getLastOpenedPage());
                }
                String[] filePath;
                // Loose files other than content.json and zips go straight into the book folder.
                // freeFiles and images folders are copied into the book folder, media and thumbs
                // into the common book directory, and a folder named after the exported book's bId
                // is rewritten by copyFolderFiles.
                for (File file : new File(temppath).listFiles()) {
                    if (!file.isDirectory() && !file.getName().equals("content.json") && !file.getName().contains(".zip")) {
                        filePath = file.getPath().split("/");
                        Utils.copyFiles(file.getPath(), AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" + file.getName());
                    } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.freeFiles)) {
                        Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH
                                + documentBook.getbId() + "/" +
                                AllConstantVariables.freeFiles);
                        try {
                            UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH
                                    + documentBook.getbId() + "/" +
                                    AllConstantVariables.freeFiles));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.images)) {
                        Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH
                                + documentBook.getbId() + "/" +
                                AllConstantVariables.images);
                        try {
                            UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH
                                    + documentBook.getbId() + "/" +
                                    AllConstantVariables.images));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.media)) {
                        // media and thumbs go under the common book directory, not under this
                        // book's id.
                        Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" +
                                AllConstantVariables.media);
                        try {
                            UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + "/" +
                                    AllConstantVariables.media));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.thumbs)) {
                        Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" +
                                AllConstantVariables.thumbs);
                        try {
                            UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + "/" +
                                    AllConstantVariables.thumbs));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (file.isDirectory() && file.getName().equals(exportBook.getSelectedDownloadingDocumentBook().getbId())) {
                        copyFolderFiles(file, documentBook, exportBook, pagesContent);
                    }
                }
            }
        } catch (Exception e) {
            // Any runtime failure in the merge, a cast or a null included, marks the whole import
            // as failed.
            downloadSuccess = false;
            e.printStackTrace();
        }
    }

    /**
     * Appends the enrichment pages of the shared pages to one page of the book as tabs, then
     * copies the unpacked files. Any exception is caught and printed, and downloadSuccess is set
     * to false.
     */
    public void updatingTabs(InboxDetailResponse.ExportsByPublishId exportBook, JSONObject jsonObject, String temppath, PageNumbers pageNumber, DocumentBook documentBook) {
        // Both lists start empty here; getSharedPages also resets them.
        pages = new ArrayList<>();
        pagesContent = new ArrayList<>();
        try {
            // With no page or no book, nothing is merged, but the loop at the end still copies the
            // unpacked files.
            if (pageNumber != null && pageNumber.getBook() != null) {
                ArrayList<NPage> sharedPages = getSharedPages(jsonObject, pageNumber.getBook().getBook());
                // A blank stored id (a bought book's) is "<user>.<bId>.bookData", as the page list was read.
                String bookDataDocId = pageNumber.getBook().getBook().getBookDataDocId().trim().isEmpty() ? couchbaseMain.generateDocId("bookData", pageNumber.getBook().getBook().getbId()) : pageNumber.getBook().getBook().getBookDataDocId();
                Document bookDataDoc = couchbaseMain.getmDatabase().getDocument(bookDataDocId);
                if (bookDataDoc != null) {
                    Map<String, Object> bookDataValues = bookDataDoc.toMap();
                    // A book without tabs yet has no page order: it starts empty.
                    ArrayList<String> pagesArray = bookDataValues.get("pages") != null ? (ArrayList<String>) bookDataValues.get("pages") : new ArrayList<String>();
                    NPage pageEnrichment;
                    // Reuses the page's existing enrichment page when the page map and the
                    // enrichment id are present. Otherwise a new blank page is made whose id is
                    // the page number: for page 5 the id is "5", the title is the "page" string
                    // plus " 5", and the id moves to the end of the page order, so [3, 5, 7]
                    // becomes [3, 7, 5].
                    if (pageNumber.getPagesHashMap() != null && pageNumber.getPagesHashMap().size() > 0 && pageNumber.getPageEnrichmentId() != null) {
                        pageEnrichment = pageNumber.getPagesHashMap().get(pageNumber.getPageEnrichmentId());
                    } else {
                        pageEnrichment = new NPage();
                        pageEnrichment.setPageOwner(lorrobexApplication.getUserID());
                        pageEnrichment.setId(pageNumber.getpageNumber() + "");
                        pageEnrichment.setType("blankPage");
                        pageEnrichment.setPage(0);
                        pageEnrichment.setTitle(mContext.getResources().getString(R.string.page) + " " + pageNumber.getpageNumber());
                        pageEnrichment.setPageNumber(pageNumber.getpageNumber() + "");
                        pageEnrichment.setEnrichmentPages(new ArrayList<NPage>());
                        if (pagesArray.contains(pageEnrichment.getId())) {
                            pagesArray.remove(pageEnrichment.getId());
                            pagesArray.add(pageEnrichment.getId());
                        } else {
                            pagesArray.add(pageEnrichment.getId());
                        }
                    }
                    // Every enrichment page of each shared page is appended as a tab on the one
                    // target page, with its own children kept nested, not flattened as in
                    // updatingPages.
                    for (NPage npag : sharedPages) {
                        if (npag.getEnrichmentPages() != null && npag.getEnrichmentPages().size() > 0) {
                            for (NPage page : npag.getEnrichmentPages()) {
                                pageEnrichment.getEnrichmentPages().add(page);
                            }
                        }
                    }
                    // Saves the one updated page together with the adjusted page order.
                    couchbaseMain.updateEBEBookdata(bookDataDocId, pageEnrichment.getId(), pageEnrichment, true, pagesArray);
                }
            }
            // Loose files, freeFiles and images go under the folder named by the exported book's
            // bId. The folder named by that bId is passed to copyFolderFiles, which writes into
            // documentBook's folder.
            for (File file : new File(temppath).listFiles()) {
                if (!file.isDirectory() && !file.getName().equals("content.json") && !file.getName().contains(".zip")) {
                    String[] filePath = file.getPath().split("/");
                    Utils.copyFiles(file.getPath(), AllConstantVariables.BOOK_DIR_PATH + exportBook.getSelectedDownloadingDocumentBook().getbId() + "/" + file.getName());
                } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.freeFiles)) {
                    Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH
                            + exportBook.getSelectedDownloadingDocumentBook().getbId() + "/" +
                            AllConstantVariables.freeFiles);
                    try {
                        UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH
                                + exportBook.getSelectedDownloadingDocumentBook().getbId() + "/" +
                                AllConstantVariables.freeFiles));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.images)) {
                    Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH
                            + exportBook.getSelectedDownloadingDocumentBook().getbId() + "/" +
                            AllConstantVariables.images);
                    try {
                        UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH
                                + exportBook.getSelectedDownloadingDocumentBook().getbId() + "/" +
                                AllConstantVariables.images));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.media)) {
                    Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" +
                            AllConstantVariables.media);
                    try {
                        UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + "/" +
                                AllConstantVariables.media));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.thumbs)) {
                    Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" +
                            AllConstantVariables.thumbs);
                    try {
                        UserFunctions.copyDirectory(file, new File(AllConstantVariables.BOOK_DIR_PATH + "/" +
                                AllConstantVariables.thumbs));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (file.isDirectory() && file.getName().equals(exportBook.getSelectedDownloadingDocumentBook().getbId())) {
                    copyFolderFiles(file, documentBook, exportBook, pagesContent);
                }
            }
        } catch (Exception e) {
            downloadSuccess = false;
            e.printStackTrace();
        }
    }

    /**
     * images and freeFiles folders are copied as they are. Any other entry except cover.png and
     * Pdf.pdf is decrypted, has its ids rewritten and is written with the same name into the
     * target book's folder.
     */
    public void copyFolderFiles(File bookDataDocument, DocumentBook documentBook, InboxDetailResponse.ExportsByPublishId exportsByPublishId, ArrayList<NpageContent> pagesContent) {
        for (File bookdata : bookDataDocument.listFiles()) {
            if (bookdata.isDirectory() && bookdata.getName().equals(AllConstantVariables.images)) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" +
                        AllConstantVariables.images);
                try {
                    UserFunctions.copyDirectory(bookdata, new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" +
                            AllConstantVariables.images));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (bookdata.isDirectory() && bookdata.getName().equals(AllConstantVariables.freeFiles)) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH
                        + documentBook.getbId() + "/" +
                        AllConstantVariables.freeFiles);
                try {
                    UserFunctions.copyDirectory(bookdata, new File(AllConstantVariables.BOOK_DIR_PATH
                            + documentBook.getbId() + "/" +
                            AllConstantVariables.freeFiles));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (!bookdata.getName().equals("cover.png") && !bookdata.getName().equals("Pdf.pdf")) {
                // The last path segment is the file name reused for the written copy.
                String[] filePath = bookdata.getAbsolutePath().split("/");
                String data = UserFunctions.decryptFile(bookdata);
                // pagesContent must hold at least one entry. An empty list throws
                // IndexOutOfBoundsException, which the calling method's catch handles. The owner
                // (when the entry names one) and bId are replaced as literal text.
                if (pagesContent.get(0).getOwner() != null) {
                    data = data.replace(pagesContent.get(0).getOwner(), couchbaseMain.getUser());
                }
                // Points references at the copy. Example: with source bId "b12" and target bId
                // "b34", the text "b12/img.png" becomes "b34/img.png".
                data = data.replace(exportsByPublishId.getSelectedDownloadingDocumentBook().getbId(), documentBook.getbId());
                UserFunctions.createFile(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" + filePath[filePath.length - 1], data);
            }
        }
    }

    /**
     * Parses three parts of the export map. "content" entries become page content documents,
     * "pages" entries become NPage objects built against that content, and "dataDoc.pageRefBooks"
     * updates the book's page references. Returns the built pages, which are empty when nothing
     * parses.
     */
    private ArrayList<NPage> getSharedPages(JSONObject jsonObject, DocumentBook doucmentBook) {
        // Both fields are reset on every call, so pagesContent always matches the export being
        // merged.
        pages = new ArrayList<>();
        pagesContent = new ArrayList<>();
        Gson gson = new Gson();
        try {
            HashMap<String, Object> map = Utils.jsonToMap(jsonObject);
            if (map != null && map.get("content") != null) {
                ArrayList<HashMap> pagesContentHashMap = (ArrayList<HashMap>) map.get("content");
                for (HashMap contentObject : pagesContentHashMap) {
                    // Entries without an _id are skipped entirely: no document is written for them
                    // and they are not added to pagesContent.
                    if (contentObject.get("_id") != null && contentObject.get("_id").toString().length() > 0) {
                        NpageContent npageContent = new NpageContent();
                        if (contentObject.get("owner") != null && contentObject.get("owner").toString() != null) {
                            npageContent.setOwner(contentObject.get("owner").toString());
                        }
                        if (contentObject.get("pageData") != null && contentObject.get("pageData").toString() != null) {
                            String pageData = contentObject.get("pageData").toString();
                            // The export owner becomes the current user everywhere in the text.
                            // Example: owner "u1" and user "u9" turn "_id" "u1.p3.pageContent"
                            // into "u9.p3.pageContent"; every literal occurrence is replaced.
                            if (npageContent.getOwner() != null) {
                                pageData = pageData.replace(npageContent.getOwner(), couchbaseMain.getUser());
                            }
                            npageContent.setPageData(pageData);
                        }
                        // When an entry has both pageData and content, content wins because it is
                        // set last.
                        if (contentObject.get("content") != null && contentObject.get("content").toString() != null) {
                            HashMap value = (HashMap) contentObject.get("content");
                            String pageData = new JSONObject(value).toString();
                            if (npageContent.getOwner() != null) {
                                pageData = pageData.replace(npageContent.getOwner(), couchbaseMain.getUser());
                            }
                            npageContent.setPageData(pageData);
                        }
                        if (contentObject.get("_id") != null && contentObject.get("_id").toString() != null) {
                            npageContent.set_id(contentObject.get("_id").toString());
                            if (npageContent.getOwner() != null) {
                                npageContent.set_id(npageContent.get_id().replace(npageContent.getOwner(), couchbaseMain.getUser()));
                            }
                        }
                        if (contentObject.get("bookDocId") != null && contentObject.get("bookDocId").toString() != null) {
                            npageContent.setBookDocId(contentObject.get("bookDocId").toString());
                        }
                        if (contentObject.get("type") != null && contentObject.get("type").toString() != null) {
                            npageContent.setType(contentObject.get("type").toString());
                        }
                        // Entries of type "mindmap", in any letter case, get a mind-map document;
                        // all others are written as downloaded page content under the target
                        // book's bId.
                        if (npageContent.getType() != null && npageContent.getType().equalsIgnoreCase("mindmap")) {
                            couchbaseMain.createMindMapDocument(npageContent.get_id(), npageContent.getPageData(), doucmentBook.getbId());
                        } else {
                            couchbaseMain.updateDownloadedPageContent(npageContent.getPageData(), npageContent.get_id(), doucmentBook.getbId());

                        }
                        // The list keeps document order, and getNpage and copyFolderFiles read it
                        // later.
                        pagesContent.add(npageContent);
                    }
                }
            }
            if (map != null && map.get("pages") != null) {
                ArrayList<HashMap> pgs = (ArrayList<HashMap>) map.get("pages");
                for (HashMap hash : pgs) {
                    NPage page = couchbaseMain.getNpage(hash, doucmentBook, 0, pagesContent, lorrobexApplication);
                    pages.add(page);
                }
            }
            // dataDoc is optional; the references are applied only when pageRefBooks is itself a
            // map.
            HashMap dataDoc = (HashMap) map.get("dataDoc");
            if (dataDoc != null && dataDoc.get("pageRefBooks") != null
                    && dataDoc.get("pageRefBooks") instanceof HashMap) {
                HashMap refBook = (HashMap) dataDoc.get("pageRefBooks");
                // The inner catch keeps a failed reference update from discarding the pages
                // already built.
                try {
                    couchbaseMain.updateBookPageReference(doucmentBook.getBookDataDocId(),
                            new Gson().fromJson(new JSONObject(refBook).toString(), HashMap.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pages;
    }

    /**
     * Returns the top-level page in the book's pages map whose child tree contains childPage, or
     * the stored field when there is no model. Example: top page T with child X, which has child
     * Y; searching for Y returns T.
     */
    public NPage checkParentpage(BookDataModel bookDataModel, NPage childPage) {
        if (bookDataModel == null || bookDataModel.getPagesMap() == null) {
            return parentMainPage;
        }
        Iterator iterator = bookDataModel.getPagesMap().keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            NPage npage = bookDataModel.getPagesMap().get(key);
            parentMainPage = checkChildPages(npage, npage, childPage);
            if (parentMainPage != null) {
                break;
            }
        }
        return parentMainPage;
    }

    /**
     * parentPage is passed down unchanged, so a match at any depth reports the top-level page. A
     * page without children matches only when its own top-level page has childPage's id, compared
     * ignoring case.
     */
    public NPage checkChildPages(NPage pag, NPage parentPage, NPage childPage) {
        if (parentMainPage != null) {
            return parentMainPage;
        } else {
            if (pag.getChildren() != null && pag.getChildren().size() > 0) {
                for (NPage npage : pag.getChildren()) {
                    if (childPage != null && npage != null) {
                        if (childPage.getId().equalsIgnoreCase(npage.getId())) {
                            parentMainPage = parentPage;
                            break;
                        } else {
                            checkChildPages(npage, parentPage, childPage);
                        }
                    }
                }
            } else {
                if (parentPage != null && childPage != null) {
                    if (parentPage.getId().equalsIgnoreCase(childPage.getId())) {
                        parentMainPage = parentPage;
                    }
                }
            }
        }
        return parentMainPage;
    }

    /**
     * Creates the book folder and a creation document, then reloads the book's ids from that
     * document. When the bookData document is missing or empty, it builds one with a cover and an
     * end page and links it to the creation. If the database returns no document, the Book wraps
     * an empty DocumentBook.
     */
    public Book createBook(TemplateData templateData) {
        DocumentBook newDocumentBook = new DocumentBook();
        File file = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + templateData.getBookId());
        if (!file.exists()) {
            file.mkdir();
        }
        Document document = null;
        if (couchbaseMain != null) {
            document = couchbaseMain.addCreations(templateData, CreationsType.EBE, "", false);
        }
        if (document != null) {
            newDocumentBook.setcDoucmentId(document.getId());
            // The parsed book replaces the one set up just above, so its fields come from the
            // stored document.
            DocumentBook tempbook = couchbaseMain.parseBookIDs(document.getId(), "");
            newDocumentBook = tempbook;
            Document bookDataDocument = couchbaseMain.getmDatabase().getDocument(tempbook.getBookDataDocId());
            boolean isCreatedBookDoc = false;
            // A missing document or one with a null map both lead to a new bookData document.
            if (bookDataDocument == null) {
                isCreatedBookDoc = true;
            } else if (bookDataDocument != null && bookDataDocument.toMap() == null) {
                isCreatedBookDoc = true;
            }
            if (isCreatedBookDoc) {
                BookDataModel bookDataModel = new BookDataModel(tempbook.getTitle(), templateData.getBookId(), templateData.getBookId(), "", 2, "english", "User", "User", "User", new HashMap<String, NPage>(), "1");
                // The id has the form "<user>.<storeid>.bookData", the same form updatingTabs
                // builds for a blank id.
                String bookDataDocId = couchbaseMain.getUser() + "." + bookDataModel.getStoreid() + ".bookData";
                createDummyBookDataModel(bookDataModel, bookDataDocId, templateData);
                tempbook.setBookDataDocId(bookDataDocId);
                // Links the new bookData id into the creation document so later reads find it.
                couchbaseMain.updateDocumentWithContentId(tempbook.getcDoucmentId(), bookDataDocId, 0);
            }
        }
        return getBooks(newDocumentBook);

    }

    /**
     * Copies cover, id, download URL and title onto the view object and keeps the DocumentBook,
     * since doInBackground reads it through getBook().
     */
    private Book getBooks(DocumentBook documentBook) {
        Book book = new Book();
        book.setImageUrl(documentBook.getCoverPage());
        book.setBookId(documentBook.getbId());
        book.setDownloadURL(documentBook.getDownloadUrl());
        book.setBookName(documentBook.getTitle());
        book.setBook(documentBook);
        return book;

    }

    /**
     * Builds a two-page book of cover then end page, each with a pageContent document showing the
     * template's front_P.png or back_P.png, and saves it with the cover id in the slot
     * updatingPages fills with the last opened page. Failures are only printed, and createBook
     * links the id anyway.
     */
    private void createDummyBookDataModel(BookDataModel bookDataModel, String contentId, TemplateData templateData) {
        try {
            HashMap<String, NPage> allPages = new HashMap<>();
            ArrayList<String> pagesArray = new ArrayList<>();
            NPage coverPage = new NPage();
            coverPage.setPage(new Integer(1));
            coverPage.setTitle("Cover Page");
            coverPage.setType("blankPage");
            coverPage.setPageReference("");
            // The "0" and "2" suffixes keep the cover and end ids apart even when both timestamp
            // calls return the same value.
            coverPage.setId(CouchbaseMain.getTimeStamp() + "0");
            String covercontentId = couchbaseMain.getUser() + "." + coverPage.getId() + ".pageContent";
            coverPage.setContentDocId(covercontentId);
            coverPage.setPageOwner(lorrobexApplication.getUserID());
            coverPage.setIsEditable(1);
            coverPage.setIsSharable(1);
            allPages.put(coverPage.getId(), coverPage);
            if (AllConstantVariables.MY_TEMPLATES != null) {
                Utils.createBaseDir();
            }
            String coverPath = AllConstantVariables.DOTDOTTEMPLATES + "/" + templateData.getTemplateId() + "/front_P.png";
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(coverPath), coverPage, bookDataModel.getBookDocId());
            // The cover stays first and the end page last; updatingPages relies on the end page
            // being last when it inserts into EBE creations.
            pagesArray.add(coverPage.getId());
            String path = AllConstantVariables.BOOK_DIR_PATH;
            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.thumbs);
            NPage endPage = new NPage();
            endPage.setPage(new Integer(1));
            endPage.setId(CouchbaseMain.getTimeStamp() + "2");
            covercontentId = couchbaseMain.getUser() + "." + endPage.getId() + ".pageContent";
            endPage.setContentDocId(covercontentId);
            endPage.setPageReference("");
            endPage.setTitle("End Page");
            endPage.setType("blankPage");
            endPage.setIsEditable(1);
            endPage.setIsSharable(1);
            endPage.setPageOwner(lorrobexApplication.getUserID());
            allPages.put(endPage.getId(), endPage);
            coverPath = AllConstantVariables.DOTDOTTEMPLATES + "/" + templateData.getTemplateId() + "/back_P.png";
            couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(coverPath), endPage, bookDataModel.getBookDocId());
            pagesArray.add(endPage.getId());
            bookDataModel.setPagesArray(pagesArray);
            bookDataModel.setPagesMap(allPages);
            // pagesArray.get(0) is the cover id, passed as the page the book opens on.
            couchbaseMain.updateEBEBookdata(contentId, allPages, bookDataModel, bookDataModel.getPagesArray().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
