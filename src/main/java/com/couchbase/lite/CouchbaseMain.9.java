package com.couchbase.lite;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.googledrive.DriveRequest;
import app.calronia.manahij.store.fragments.MyDriveFiles;
import app.calronia.manahij.store.models.ChildStoreBook;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.StoreBook;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import page.BookDataModel;
import page.NPage;

/**
 * Data access for the app's Couchbase Lite database and its cached Google Drive file list.
 * mDatabase is static, so every instance reads and writes the same database. Every save uses
 * LAST_WRITE_WINS, so a write replaces a concurrent change instead of failing.
 */
public class CouchbaseMain {
    private static Database mDatabase;
    ObjectMapper oMapper = new ObjectMapper();
    private List<File> allDriveFiles;
    public DriveRequest driveRequest;

    /**
     * Returns the saved albumData document re-read from the database. Returns null when the
     * database is not open or any step throws.
     */
    public Document createAlbumDataDocument(ArrayList<String> imagesarray, String audioid,String bookid){
        try {
            if (isDatabaseOpen()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type","albumData");
                map.put("title",audioid);
                Object albumArray = map.get("imageUrls");
                if (albumArray != null) {
                    ArrayList<String> arrayAlbum = (ArrayList<String>) map.get("imageUrls");
                    arrayAlbum.addAll(imagesarray);
                } else {
                    map.put("imageUrls",imagesarray);
                }
                map.put("createdAt", getTimeStamp());
                map.put("owner", getUser());
                MutableDocument mutabledocsf = null;
                String docid = generateDocId("bookdata",bookid);
                Document prevDoc = mDatabase.getDocument(docid);
                if (prevDoc == null || prevDoc.toMutable() == null)
                    mutabledocsf = new MutableDocument(docid);
                else
                    mutabledocsf = prevDoc.toMutable();
                // setData replaces the whole content of an existing document. Fields stored before
                // under this id and not in map are dropped.
                mutabledocsf.setData(map);
                mDatabase.save(mutabledocsf, ConcurrencyControl.LAST_WRITE_WINS);
                Document doc = mDatabase.getDocument(docid);
                addDocsToPush(docid);
                return doc;
            }}
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Missing keys become null. A stored value of another type throws ClassCastException, which is
     * not caught here.
     */
    public StoreBook parseDocumentAsStoreBook(Document doc1) {
        Map<String, Object> map1 = doc1.toMutable().toMap();
        StoreBook getStoreBook = new StoreBook();
        getStoreBook.setStoreBookId(doc1.getId());
        getStoreBook.setEnglishDescription((String) map1.get("englishDescription"));
        getStoreBook.set_rev((String) map1.get("_rev"));
        getStoreBook.setStoreAccess((String) map1.get("storeAccess"));
        getStoreBook.setThumbnailUrl((String) map1.get("thumbnailUrl"));
        getStoreBook.setEnglishStoreName((String) map1.get("englishStoreName"));
        getStoreBook.setUnivercity((String) map1.get("univercity"));
        getStoreBook.setStoreId((String) map1.get("storeId"));
        getStoreBook.setOwner((String) map1.get("owner"));
        getStoreBook.setCreatedAt((String) map1.get("createdAt"));
        getStoreBook.setStoreType((String) map1.get("storeType"));
        getStoreBook.setStoreDetails((ArrayList) map1.get("storeDetails"));
        getStoreBook.setPrice((String) map1.get("price"));
        getStoreBook.setCountry((String) map1.get("country"));
        getStoreBook.setPeriod((String) map1.get("period"));
        getStoreBook.setChildrenStores((ArrayList) map1.get("childrenStores"));
        getStoreBook.setArabicDescription((String) map1.get("arabicDescription"));
        getStoreBook.setArabicStoreName((String) map1.get("arabicStoreName"));
        getStoreBook.setType((String) map1.get("type"));
        getStoreBook.setStoreParentId((String) map1.get("storeParentId"));
        return getStoreBook;
    }

    /**
     * Any exception, such as a field that is not a String, stops the copying. Fields copied before
     * it stay set, and bookType is forced to "pdf".
     */
    public ChildStoreBook parseDocumentAsChildStoreBook(Document doc) {
        ChildStoreBook childStoreBook = new ChildStoreBook();
        try {
            Map<String, Object> map1 = doc.toMutable().toMap();
            childStoreBook.setStoreBookId(doc.getId());
            childStoreBook.setmLanguage((String) map1.get("language"));
            // Stored keys differ from setter names: "bId" goes to the book id, "thumbnail" to the
            // cover page, "zipUrl" to the download URL.
            childStoreBook.setBookId((String) map1.get("bId"));
            childStoreBook.setActiveDays((String) map1.get("activeDays"));
            childStoreBook.setAuthor((String) map1.get("author"));
            childStoreBook.setType((String) map1.get("type"));
            childStoreBook.setFilterType((String) map1.get("filterType"));
            childStoreBook.set_rev((String) map1.get("_rev"));
            childStoreBook.setCoverPage((String) map1.get("thumbnail"));
            childStoreBook.setOwner((String) map1.get("owner"));
            childStoreBook.setPrice((String) map1.get("price"));
            childStoreBook.setBook_title((String) map1.get("title"));
            childStoreBook.setDescription((String) map1.get("description"));
            childStoreBook.setDownloadUrl((String) map1.get("zipUrl"));
            childStoreBook.setBookType((String) map1.get("bookType"));
        }
        catch (Exception e){
            childStoreBook.setBookType("pdf");
        }
        return childStoreBook;
    }
    /*
       moves a book from one shelf to another*/
    public void moveBook(DocumentBook moveingBook, DocumentBook newShelf, String bookid) {
        if (isDatabaseOpen()) {
            String DocumentBookDocicd = moveingBook.getcDoucmentId();
            Document bookTobeMoved = mDatabase.getDocument(DocumentBookDocicd);
            if (bookTobeMoved == null || bookTobeMoved.toMutable() == null) {
                return;
            } else {
                MutableDocument document_bookrTobeMoved = bookTobeMoved.toMutable();
                // Nothing is written when the book is missing or already points at the target
                // shelf, so a repeated move does nothing.
                if (document_bookrTobeMoved.getValue("refShelfId") != null) {
                    if (((String) document_bookrTobeMoved.getValue("refShelfId")).equals(newShelf.getcDoucmentId()))
                        return;
                }
            }
            Document prevDoc = mDatabase.getDocument(newShelf.getcDoucmentId());
            MutableDocument muatableprevDoc = prevDoc.toMutable();
            Map<String, Object> map = muatableprevDoc.toMap();
            try {
                if (map.get("bookIds") != null) {
                    ArrayList<String> booksids = (ArrayList<String>)map.get("bookIds");
                    // The contains check keeps the shelf list free of duplicates. A new id goes to
                    // index 0, so the most recently moved book comes first.
                    if (!booksids.contains(DocumentBookDocicd))
                        booksids.add(0, DocumentBookDocicd);
                    muatableprevDoc.setValue("bookIds", booksids);
                } else {
                    ArrayList<String> booksids = new ArrayList<>();
                    booksids.add(DocumentBookDocicd);
                    muatableprevDoc.setValue("bookIds", booksids);
                }
                // The book and the old parent are saved before the shelf. A failure on the shelf
                // save leaves those two already changed.
                updateBookDoc(DocumentBookDocicd,newShelf.getcDoucmentId());
                updateParentBook(bookid, DocumentBookDocicd);
                mDatabase.save(muatableprevDoc, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(newShelf.getcDoucmentId());
            }
            catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The document is saved and passed to addDocsToPush even when it has no bookIds field.
     */
    private void updateParentBook(String bookdocId, String DocumentBookDocicd) {
        if (isDatabaseOpen()) {

            Document prevDoc = mDatabase.getDocument(bookdocId);
            if (prevDoc == null || prevDoc.toMap() == null) {
                return;
            } else {
                MutableDocument muatbleDoc = prevDoc.toMutable();
                Map<String,Object> map = muatbleDoc.toMap();
                try {
                    if (muatbleDoc.getValue("bookIds") != null) {
                        ArrayList<String> bookIds_array = (ArrayList<String>) map.get("bookIds");
                        bookIds_array.remove(DocumentBookDocicd);
                        muatbleDoc.setValue("bookIds",bookIds_array);
                    }
                    mDatabase.save(muatbleDoc, ConcurrencyControl.LAST_WRITE_WINS);
                    addDocsToPush(bookdocId);
                }
                catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean deleteAllDocuments() {
        try {
            if (isDatabaseOpen()) {
                // The database is closed before it is deleted. mDatabase is then null, and a later
                // call needs it set again.
                mDatabase.close();
                mDatabase.delete();
                mDatabase=null;
                return true;
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
    }
        // Returns false when the database was not open or deletion threw.
        return false;
    }


    /*
        returns the drive files whose MIME type contains the given type.
     */
    public ArrayList<File> openFiles(String filetype) {
        ArrayList<File> folders = new ArrayList<>();
        if (allDriveFiles != null) {
            for (File f : allDriveFiles) {
                // This is a substring match, so "folder" matches
                // "application/vnd.google-apps.folder". An empty filetype matches every file.
                if (f.getMimeType().contains(filetype)) {
                    folders.add(f);
                }
            }
        }
        return folders;
    }

    /*
        all drive files.
     */
    public void setAllDriveFiles(List<File> allDriveFilesList) {
        allDriveFiles = allDriveFilesList;
    }

    public List<File> getAllDriveFiles() {
        return allDriveFiles;
    }

    /*
        returns the files whose parents include the given ID.
     */
    public List<File> getChildsOfParent(String parentId, List<File> allfiles) {
        List<File> folderlist = new ArrayList<>();
        // A null or empty list gives an empty result, never null.
        if (allfiles == null || allfiles.size() == 0)
            return folderlist;
        for (File f : allfiles) {
            if (f.getParents() != null && f.getParents().size() > 0 && f.getParents().contains(parentId)) {
                folderlist.add(f);
            }
        }
        return folderlist;
    }

    public List<File> getParentDetails(String parentId, List<File> allfiles) {
        List<File> folderlist = new ArrayList<>();
        for (File f : allfiles) {
            if (Objects.equals(f.getId(), parentId)) {
                folderlist.add(f);
            }
        }
        // The My Drive file from the application is added only when nothing in allfiles matched
        // and the ID equals the stored My Drive ID.
        if (LorrobexApplication.getInstance().getMyDriveFileID()!=null&&folderlist.size() == 0) {
            if (parentId.equals(LorrobexApplication.getInstance().getMyDriveFileID()) && LorrobexApplication.getInstance().getMyDriveFile() != null) {
                File myDrive = LorrobexApplication.getInstance().getMyDriveFile();
                folderlist.add(myDrive);
            }
        }
        return folderlist;
    }
    /*creates and starts the drive request AsyncTask*/
    public void getDriveRequest(Context context, GoogleAccountCredential mCredential, String universityId, ProgressBar bar, MyDriveFiles myDriveFiles) {
        // A request started earlier is not cancelled here. The field just points at the new one.
        driveRequest= new DriveRequest(context, mCredential, myDriveFiles,true,universityId, bar);
        driveRequest.execute();
    }
    /*cancels the drive request while it is running*/
    public void cancelDriveRequest() {
        // Only a RUNNING request is cancelled and cleared. A pending or finished one stays
        // referenced.
        if(driveRequest!=null && driveRequest.getStatus()== AsyncTask.Status.RUNNING) {
            driveRequest.cancel(true);
            driveRequest=null;
        }

    }


    /**
     * Runs on the thread pool, so it returns before the save.
     */
    public void AddBookdata(BookDataModel bookdatamodel,DocumentBook document){
        AsyncTask<Object, Void, Object> valueAsyncTask = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                if (isDatabaseOpen()) {
                    Map<String, Object> map = null;
                    Document BookDataDoc = mDatabase.getDocument(bookdatamodel.getid());
                    if (BookDataDoc == null)
                        map = new HashMap<String, Object>();
                    else
                        map = BookDataDoc.toMap();
                    try {
                        map.put("creator",bookdatamodel.getCreator());
                        map.put("Producer",bookdatamodel.getProducer());
                        map.put("lastOpenedPage",bookdatamodel.getLastOpenedPage());
                        map.put("type", bookdatamodel.getType());
                        map.put("bookname", bookdatamodel.getBookname());
                        map.put("storeid", bookdatamodel.getStoreid());
                        map.put("pageCount", bookdatamodel.getPagecount());
                        map.put("language", bookdatamodel.getLanguage());
                        map.put("owner", getUser());
                        MutableDocument mutabledocsf = null;
                        if (BookDataDoc == null || BookDataDoc.toMutable() == null)
                            mutabledocsf = new MutableDocument(bookdatamodel.getid());
                        else
                            mutabledocsf = BookDataDoc.toMutable();
                        mutabledocsf.setData(map);
                        mDatabase.save(mutabledocsf, ConcurrencyControl.LAST_WRITE_WINS);
                        // The book document is linked to this bookdata id only once, when it has
                        // none yet. The link is saved on another background task.
                        if(document.getBookDataDocId()==null){
                            updateBookDataID(document.getcDoucmentId(),bookdatamodel.getid());
                        }
                        addDocsToPush(bookdatamodel.getid());
                } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        valueAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updateBookDataID(String docid,String bookdataID){
        AsyncTask<Void, Void, Void> bookUpdate = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (isDatabaseOpen()) {
                    Document document = mDatabase.getDocument(docid);
                    try {
                        MutableDocument txtdoc = document.toMutable();
                        txtdoc.setString("bookDataDocId", bookdataID);
                        addDocsToPush(docid);
                        mDatabase.save(txtdoc, ConcurrencyControl.LAST_WRITE_WINS);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        bookUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void deleteDocument(String docid){
        if (isDatabaseOpen()) {
            Document document=mDatabase.getDocument(docid);
            try {
                // addDocsToPush still gets the id when the document does not exist, so the id is
                // queued either way.
                if(document!=null) {
                    mDatabase.delete(document);
                }
                addDocsToPush(docid);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e){

            }

        }
    }

    /**
     * Adds PageId to the book's page list only when it is not listed yet and the page holds
     * content. Content means enrichment pages, notes, a drawing, or both bookmarks and annotations
     * non-null.
     */
    public void updatePdfPageArray(String PageId, BookDataModel document, NPage pageObject){
        ArrayList<String> bookdata_array=document.getPagesArray();
        HashMap<String,NPage>pagesHash=document.getPagesMap();
        if(pagesHash ==null)
            pagesHash =new HashMap<>();
        if (bookdata_array != null) {
            if (!bookdata_array.contains(PageId) && pageObject != null) {
                if ((pageObject.getEnrichmentPages() != null && pageObject.getEnrichmentPages().size() > 0)
                        || (pageObject.getNotes() != null && pageObject.getNotes().size() > 0)
                        || (pageObject.getDrawing() != null)
                        || (pageObject.getBookmarks() != null && pageObject.getAnnotations() != null)) {
                    bookdata_array.add(PageId);
                    pagesHash.put(PageId, pageObject);
                }
            }
        } else {
            bookdata_array = new ArrayList<String>();
            bookdata_array.add(PageId);
            pagesHash.put(PageId, pageObject);
        }
        // Only the page list is written back to the model.
        document.setPagesArray(bookdata_array);
    }

    public void updatePDFBookdata(final BookDataModel document, final String currentPageNumber, final NPage pageObject, final boolean P1toP2transition) {
        if (isDatabaseOpen()) {
            try {
                // inBatch groups the reads and the save into one batch of database work.
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        updatePdfPageArray(currentPageNumber,document,pageObject);
                        Document pageDocument = mDatabase.getDocument(document.getid());
                        MutableDocument pageMutableDocument;
                        Gson gson = new Gson();
                        if (pageDocument == null)
                            pageMutableDocument = new MutableDocument(document.getid());
                        else
                            pageMutableDocument = pageDocument.toMutable();
                        if (pageMutableDocument != null) {
                            try {
                                pageMutableDocument.setString("lastOpenedPage", currentPageNumber);
                                pageMutableDocument.setString("owner", getUser());
                                pageMutableDocument.setValue("pages", document.getPagesArray());
                                pageMutableDocument.setInt("pageCount", document.getPagecount());
                                Map<String, Object> map1 = oMapper.convertValue(pageObject, Map.class);
                                // Each page is stored under its page number as a top-level key,
                                // converted by Jackson into a map. For example, page "12" is
                                // stored under key "12" next to "pages" and "pageCount".
                                pageMutableDocument.setValue(currentPageNumber, map1);
                                addDocsToPush(document.getid());
                                // The database is checked again because it can be closed between
                                // the outer check and the save.
                                if(mDatabase !=null && mDatabase.isOpen())
                                    mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes every page listed in the page array that has an entry in the page map. Each goes
     * under its own key, and pages without a map entry are skipped.
     */
    public void updatePDFBookdataComplete(final BookDataModel document) {
        if (isDatabaseOpen()) {
            Document pageDocument=mDatabase.getDocument(document.getid());
            MutableDocument pageMutableDocument;
            Gson gson = new Gson();
            if (pageDocument==null)
                pageMutableDocument=new MutableDocument(document.getid());
            else
                pageMutableDocument=pageDocument.toMutable();
            if (pageMutableDocument != null) {
                try {
                    pageMutableDocument.setValue("pages", document.getPagesArray());
                    pageMutableDocument.setInt("pageCount", document.getPagecount());
                    if (document.getPagesArray()!=null && document.getPagesMap()!=null)
                        for (String pageKey: document.getPagesArray()){
                            if(document.getPagesMap().get(pageKey)!=null){
                                NPage page = document.getPagesMap().get(pageKey);
                                Map<String, Object> map = oMapper.convertValue(page, Map.class);
                                pageMutableDocument.setValue(pageKey, map);
                            }
                        }
                    pageMutableDocument.setString("owner", getUser());

                    addDocsToPush(document.getid());
                    mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Updates only an existing document and writes no page content. Unlike the other updates, it
     * does not call addDocsToPush.
     */
    public void updatePDFBookdataCountPages(final BookDataModel document,final String currentPageNumber,final NPage pageObject, final boolean P1toP2transition) {
        AsyncTask<Object, Void, Object> valueAsyncTask = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                if (isDatabaseOpen()) {
                    updatePdfPageArray(currentPageNumber,document,pageObject);

                    Document pageDocument=mDatabase.getDocument(document.getid());
                    if (pageDocument!=null) {
                        try {
                            if (pageDocument.toMutable()!=null) {
                                MutableDocument pageMutableDocument = pageDocument.toMutable();
                                pageMutableDocument.setString("lastOpenedPage", currentPageNumber);
                                pageMutableDocument.setInt("pageMaxId", document.getPageMaxId());
                                pageMutableDocument.setValue("pages", document.getPagesArray());
                                pageMutableDocument.setInt("pageCount", document.getPagecount());
                                mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                            }
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                        catch (OutOfMemoryError e){
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        };
        valueAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /*
     * updates the bookdata document together with the given page object.
     */
    public void updateEBEBookdata(final String bookDataDocID, final String currentPageNumber,
                                  final NPage pageObject, final boolean P1toP2transition, ArrayList<String> pages_array) {
        if (isDatabaseOpen()) {
            Document pageDocument=mDatabase.getDocument(bookDataDocID);
            MutableDocument pageMutableDocument;
            Gson gson= new Gson();
            if (pageDocument!=null) {
                try {
                    pageMutableDocument=pageDocument.toMutable();
                    pageMutableDocument.setString("lastOpenedPage",currentPageNumber);
                    pageMutableDocument.setValue("pages",pages_array);
                    Map<String, Object> map=oMapper.convertValue(pageObject, Map.class);
                    pageMutableDocument.setValue(currentPageNumber,map);
                    pageMutableDocument.setString("owner",getUser());
                    addDocsToPush(bookDataDocID);
                    mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /*
     * returns the number of exports for the current date.
     */
    public int getExportCount(){
        int count=0;
        if(isDatabaseOpen()){
            try {
                /*
                 * a single export count document per account, its id built from the static key "exportCount"
                 */
                String docid = generateStaticDocId("exportCount");
                Document doc = getmDatabase().getDocument(docid);
                MutableDocument mutableDocsf = null;
                if (doc == null) {
                    mutableDocsf = new MutableDocument(docid);
                } else if (doc.toMutable() == null) {
                    mutableDocsf = new MutableDocument(docid);
                } else
                    mutableDocsf = doc.toMutable();
                Map<String, Object> docMap = mutableDocsf.toMap();
                // A new document has no "type" or "exportDate", so toString throws here and the
                // method returns 0.
                String bookType = docMap.get("type").toString();
                // The owner is put only into this copy of the map. Nothing is saved back.
                docMap.put("owner", getUser());
                int exportCount;
                // The count may be stored as Integer, Long or String, so each is read into an int.
                // Any other value counts as 0.
                if (docMap.get("exportCount") instanceof Integer) {
                    exportCount = (int) docMap.get("exportCount");
                }else if(docMap.get("exportCount") instanceof Long){
                    long value= (long) docMap.get("exportCount");
                    exportCount=(int) value;
                }else if(docMap.get("exportCount") instanceof String){
                    exportCount=Integer.parseInt(docMap.get("exportCount").toString());
                }else {
                    exportCount = 0;
                }
                String exportDate = docMap.get("exportDate").toString();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                if (exportDate != null) {
                    // The dates are parsed before comparing because day-first text does not sort
                    // in calendar order.
                    if (sdf.parse(exportDate).after(sdf.parse(getCurrentDate()))) {
                        count = LorrobexApplication.getInstance().getPrivateELimit();
                    }
                    else if(sdf.parse(exportDate).equals(sdf.parse(getCurrentDate()))){
                        count=exportCount;
                    }
                    else{
                        count=0;
                    }
                }   else{
                        count=0;
                    }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Uses the same "dd-MM-yyyy" pattern that getExportCount parses, in the device's default time
     * zone.
     */
    public String getCurrentDate(){
        String date=null;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            date=sdf.format(cal.getTime());
        return  date;
    }
    /*
     * updates the last opened page in the bookdata doc on a background thread.
     */
    public void updateEBELastPagedata(final String currentPageId, final String currentPageNumber) {
        AsyncTask<Object, Void, Object> valueAsyncTask = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                if (isDatabaseOpen()) {
                    Document pageDocument=mDatabase.getDocument(currentPageId);
                    MutableDocument pageMutableDocument;
                    Gson gson= new Gson();
                    if (pageDocument!=null) {
                        try {
                            pageMutableDocument=pageDocument.toMutable();
                            pageMutableDocument.setString("lastOpenedPage",currentPageNumber);
                            pageMutableDocument.setString("owner",getUser());
                            addDocsToPush(currentPageId);
                            mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        };
        valueAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Creates the bookdata document when it is missing. It always marks it as type "bookData" and
     * editable, and stores the page under currentpagenumber.
     */
    public void updateEBEBookPage(final String bookDataDocID , final NPage pageObject, final String currentpagenumber, final ArrayList<String> pages_array, final DocumentBook document) {
        if (isDatabaseOpen()) {
            try {
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        Document pageDocument = mDatabase.getDocument(bookDataDocID);
                        MutableDocument pageMutableDocument;
                        // A document that cannot be made mutable is replaced by a new one with the
                        // same id.
                        if (pageDocument == null || pageDocument.toMutable() == null)
                            pageMutableDocument = new MutableDocument(bookDataDocID);
                        else {
                            pageMutableDocument = pageDocument.toMutable();
                        }
                        Gson gson = new Gson();
                        try {
                            pageMutableDocument.setValue("pages", pages_array);
                            pageMutableDocument.setString("owner", getUser());
                            pageMutableDocument.setString("type", "bookData");
                            pageMutableDocument.setInt("isCustomBg", pageObject.getIsCustomBg());
                            pageMutableDocument.setString("title", document.getTitle());
                            pageMutableDocument.setInt("isSharable", document.getIsSharable());
                            pageMutableDocument.setInt("isEditable", 1);
                            Map<String, Object> map1 = oMapper.convertValue(pageObject, Map.class);
                            pageMutableDocument.setString("owner", getUser());
                            pageMutableDocument.setValue(currentpagenumber, map1);
                            addDocsToPush(bookDataDocID);
                            mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /*
     * updates the reference books in the bookdata doc
     */
    public void updateBookPageReference(final String bookDataDocID , final HashMap bookreferences) {
        if (isDatabaseOpen()) {
            Document pageDocument=mDatabase.getDocument(bookDataDocID);
            MutableDocument pageMutableDocument;
            Gson gson= new Gson();
            if(pageDocument==null||pageDocument.toMutable()==null)
                pageMutableDocument=new MutableDocument(bookDataDocID);
            else {
                pageMutableDocument = pageDocument.toMutable();
            }
            try {
                pageMutableDocument.setString("owner",getUser());
                pageMutableDocument.setString("type", "bookData");
                pageMutableDocument.setValue("pageRefBooks",bookreferences);
                addDocsToPush(bookDataDocID);
                mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
