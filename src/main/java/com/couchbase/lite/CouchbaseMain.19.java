package com.couchbase.lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.store.fragments.CreatedDocumentListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import page.NPage;
import page.ShelfTypes;

public class CouchbaseMain {
    private static LorrobexApplication mainApplication;
    private static Database mDatabase;
    CreatedDocumentListener createdDocumentListener;
    Context context;

    /**
     * Merges a backed-up JSON record into the document with id contentDocId, creating the document
     * if absent. Only owner, title, type, createdAt and maps are copied; other JSON keys are
     * ignored, and stored keys the JSON lacks are kept.
     */
    public void restoreMindmap(String key, String contentDocId) {
        if (isDatabaseOpen()) {
            Document existingSheltTopicDoc = mDatabase.getDocument(contentDocId);
            MutableDocument shelfTopicDoc = null;
            if (existingSheltTopicDoc != null && existingSheltTopicDoc.toMutable() != null) {
                shelfTopicDoc = existingSheltTopicDoc.toMutable();
            } else {
                shelfTopicDoc = new MutableDocument(contentDocId);
            }
            Map<String, Object> props = shelfTopicDoc.toMap();
            try {
                JSONObject obj = new JSONObject(key);
                if (obj.has("owner")) {
                    props.put("owner", obj.get("owner"));
                }
                if (obj.has("title")) {
                    props.put("title", obj.get("title"));
                }
                if (obj.has("type")) {
                    props.put("type", obj.get("type"));
                }
                if (obj.has("createdAt")) {
                    props.put("createdAt", obj.get("createdAt"));
                }
                // When both sides have maps, the incoming list comes first and stored entries are
                // appended only if their contentDocId is not in it. A map present on both sides
                // keeps the incoming version. An empty incoming list keeps every stored entry.
                if (props != null && (props.get("maps") != null)) {
                    ArrayList<HashMap<String, String>> fileList = (ArrayList<HashMap<String, String>>) props.get("maps");
                    if (obj.has("maps")) {

                        ArrayList<String> fileIds = new ArrayList<String>();
                        Type type = new TypeToken<List<HashMap<String, String>>>() {
                        }.getType();
                        ArrayList<HashMap<String, String>> fileIdList = new Gson().fromJson(obj.getJSONArray("maps").toString(), type);

                        if (fileIdList != null && fileIdList.size() > 0) {
                            for (HashMap<String, String> hashMap : fileIdList) {
                                fileIds.add(hashMap.get("contentDocId"));
                            }
                        }
                        for (HashMap<String, String> hashMap : fileList) {
                            String docId = hashMap.get("contentDocId");
                            if (!fileIds.contains(docId)) {
                                fileIdList.add(hashMap);
                            }
                        }

                        props.put("maps", fileIdList);
                    }
                } else {
                    // With no stored maps, an empty incoming list is not written, so the document
                    // gets no maps key.
                    if (obj.has("maps")) {

                        Type type = new TypeToken<List<HashMap<String, String>>>() {
                        }.getType();
                        ArrayList<HashMap<String, String>> fileIdList = new Gson().fromJson(obj.getJSONArray("maps").toString(), type);
                        if (fileIdList != null && fileIdList.size() > 0) {
                            props.put("maps", fileIdList);
                        }
                    }
                }
                shelfTopicDoc.setData(props);
                try {
                    // The document is queued for push only after a successful save.
                    mDatabase.save(shelfTopicDoc);
                    addDocsToPush(contentDocId);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole document body with the JSON, so stored keys missing from the JSON are
     * dropped. Gson reads untyped JSON numbers as Double, so integer fields come back as doubles.
     */
    public void restoreDocument(String key, String contentDocId) {

        if (isDatabaseOpen()) {
            Document existingSheltTopicDoc = mDatabase.getDocument(contentDocId);
            MutableDocument shelfTopicDoc = null;
            if (existingSheltTopicDoc != null && existingSheltTopicDoc.toMutable() != null) {
                shelfTopicDoc = existingSheltTopicDoc.toMutable();
            } else {
                shelfTopicDoc = new MutableDocument(contentDocId);
            }
            try {
                JSONObject obj = new JSONObject(key);

                Type stringObjectMap = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> mapFromJson = new Gson().fromJson(obj.toString(), stringObjectMap);
                shelfTopicDoc.setData(mapFromJson);
                try {
                    mDatabase.save(shelfTopicDoc);
                    addDocsToPush(contentDocId);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns how many public exports count as used today. A missing document or a missing
     * exportDate throws inside the try, so the result is 0.
     */
    public int getPExportCount() {
        if (isDatabaseOpen()) {
            try {
                String docId = generateStaticDocId("exportCount");
                Document mDocument = getmDatabase().getDocument(docId);
                MutableDocument mutableDocument = null;
                if (mDocument != null) {
                    mutableDocument = mDocument.toMutable();
                } else {
                    mutableDocument = new MutableDocument(docId);
                }
                Map<String, Object> map = mutableDocument.toMap();
                map.put("owner", getUser());
                int eCount = 0;
                // updateExportCount stores the count as a String, but synced copies may hold a
                // number, so all three types are read. Any other type counts as 0.
                if (map.get("publicExportCount") instanceof Integer) {
                    eCount = (int) map.get("publicExportCount");
                } else if (map.get("publicExportCount") instanceof Long) {
                    eCount = (int) (long) (map.get("publicExportCount"));
                } else if (map.get("publicExportCount") instanceof String) {
                    eCount = Integer.parseInt(map.get("publicExportCount").toString());
                }

                String exportDate = map.get("exportDate").toString();
                // Both dates are parsed with this pattern, so getCurrentDate must return
                // dd-MM-yyyy.
                SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
                // A stored date later than today reports the full limit. The same day keeps the
                // stored count. An earlier date means a new day, so the count is 0.
                if (exportDate != null && simpleDate.parse(exportDate).after(simpleDate.parse(getCurrentDate()))) {
                    eCount = LorrobexApplication.getInstance().getPublicELimit();
                } else if (exportDate != null && simpleDate.parse(exportDate).equals(simpleDate.parse(getCurrentDate()))) {
                    // same day: the stored count stays
                } else {
                    eCount = 0;
                }
                return eCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Writes both counts as Strings together with today's date, which getPExportCount uses to
     * decide whether the counts still apply. Returns the saved document, or null if the database
     * is closed or the save fails.
     */
    public Document updateExportCount(int i, int pCount) {
        if (isDatabaseOpen()) {
            try {
                String docId = generateStaticDocId("exportCount");
                Document mDocument = getmDatabase().getDocument(docId);
                MutableDocument mutableDocument = null;
                if (mDocument == null) {
                    mutableDocument = new MutableDocument(docId);
                } else {
                    mutableDocument = mDocument.toMutable();
                }
                Map<String, Object> map = mutableDocument.toMap();
                map.put("type", "exportCount");
                map.put("owner", getUser());
                map.put("exportDate", getCurrentDate());
                map.put("exportCount", String.valueOf(i));
                map.put("publicExportCount", String.valueOf(pCount));
                mutableDocument.setData(map);
                addDocsToPush(docId);
                mDatabase.save(mutableDocument);
                return mDatabase.getDocument(docId);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void printAllDocs() {
    }

    /**
     * Keeps only books whose category is the given shelf type. Books with no category are never
     * returned.
     */
    public ArrayList<DocumentBook> getAllDocs(ShelfTypes store) {

        ArrayList<DocumentBook> mDocBooks = new ArrayList<>();
        if (getAllBooksDocument() != null) {
            for (String key : getAllBooksDocument().keySet()) {
                DocumentBook docBook = getAllBooksDocument().get(key);
                if (docBook != null && docBook.getBookCategory() != null && docBook.getBookCategory() == store) {
                    mDocBooks.add(docBook);
                }
            }
        }
        return mDocBooks;
    }


    /**
     * Builds the id of a built-in shelf, for example "<user>.01.Purchases". The two-digit codes do
     * not follow the order of the names: Recents 00, Purchases 01, Creations 02, Imports 03,
     * Favourites 04. Names are matched case-sensitively, and any other name returns null.
     */
    public String getDefaultShelfID(String shelfName) {

        String shelfID = null;
        int npos = -1;
        switch (shelfName) {
            case "Creations":
                npos = 0;
                break;
            case "Purchases":
                npos = 1;
                break;
            case "Recents":
                npos = 2;
                break;
            case "Favourites":
                npos = 3;
                break;
            case "Imports":
                npos = 4;
                break;
        }
        switch (npos) {
            case 0:
                shelfID = "02";
                break;
            case 1:
                shelfID = "01";
                break;
            case 2:
                shelfID = "00";
                break;
            case 3:
                shelfID = "04";
                break;
            case 4:
                shelfID = "03";
                break;
        }

        if (shelfID != null) {
            return mainApplication.getCBUserName() + "." + shelfID + "." + shelfName;
        }
        return null;
    }

    public void createOrUpdateOutboxDocument(ExportBook book) {

    }

    public ArrayList<DocumentBook> getDocument(ShelfTypes store) {
        return getAllDocs(store);

    }

    public void saveCallHistoryDocs() {
    }

    public void addBookToRecent(String bookId) {
    }

    public void reOrderList(ArrayList<String> booksInShelf) {
        try {
            // Runs all sequence updates in one batch, so they are committed together.
            mDatabase.inBatch(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < booksInShelf.size(); i++) {

                        String docId = booksInShelf.get(i);
                        // Only ids ending in "shelf" are renumbered. The index still counts every
                        // entry, so skipped entries leave gaps in the numbering.
                        if (docId.endsWith("shelf")) {

                            Document mDocument = mDatabase.getDocument(docId);
                            MutableDocument mutableDocument = mDocument.toMutable();
                            // The stored sequence may be a Long or a String. Any other type is
                            // read as 0, which always differs from the new value and forces a
                            // save.
                            int sequence = mutableDocument.getValue(CBLDocumentConstants.SEQUENCE) instanceof Long ? ((Long) mutableDocument.getValue(CBLDocumentConstants.SEQUENCE)).intValue() : (mutableDocument.getValue(CBLDocumentConstants.SEQUENCE) instanceof String ? Integer.valueOf((String) mutableDocument.getValue(CBLDocumentConstants.SEQUENCE)) : 0);
                            // The first position gets 6, so a list of shelves at indexes 0, 1 and
                            // 3 gets 6, 7 and 9.
                            int newSequence = i + 6;
                            // A shelf that is already in place is not saved or pushed again.
                            if (sequence != newSequence) {
                                mutableDocument.setValue(CBLDocumentConstants.SEQUENCE, newSequence);
                                try {
                                    addDocsToPush(docId);
                                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                                } catch (CouchbaseLiteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread pool, off the main thread. Removes from the Purchases shelf every book id
     * that also appears in a shelf found as a created shelf.
     */
    public void deleteReferenceBooksAvailableinBothShelfs() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    if (isDatabaseOpen()) {
                        // "01" matches the Purchases code used by getDefaultShelfID.
                        String docId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                        Document mDocument = getmDatabase().getDocument(docId);
                        if (mDocument != null) {
                            MutableDocument mutableDocument = mDocument.toMutable();
                            Map<String, Object> propMap = mutableDocument.toMap();
                            ArrayList<String> bookListsInDb = (ArrayList<String>) propMap.get("bookIds");

                            List<Document> allShelfResult = searchAllCreatedShelfDocument("shelf", "Created");
                            if (allShelfResult != null && allShelfResult.size() > 0 && bookListsInDb != null && bookListsInDb.size() > 0) {
                                for (Document mShelfDoc : allShelfResult) {
                                    if (mShelfDoc != null && mShelfDoc.getId() != null) {
                                        ArrayList<String> mBookList = getBookListInDocument(mShelfDoc.getId());
                                        // A created shelf with no bookIds passes null here.
                                        // removeAll then throws, and the outer catch skips the
                                        // save.
                                        bookListsInDb.removeAll(mBookList);
                                    }
                                }
                            }
                            // The Purchases document is saved even when nothing was removed.
                            propMap.put("bookIds", bookListsInDb);
                            mutableDocument.setData(propMap);
                            mDatabase.save(mutableDocument);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null when the database is closed, the document is missing, or it has no bookIds.
     */
    public ArrayList<String> getBookListInDocument(String docId) {
        ArrayList<String> bookList = null;
        try {
            if (isDatabaseOpen() && mDatabase.isOpen()) {
                Document mDocument = getmDatabase().getDocument(docId);
                if (mDocument != null) {
                    MutableDocument mutableDocument = mDocument.toMutable();
                    Map<String, Object> propMap = mutableDocument.toMap();
                    bookList = (ArrayList<String>) propMap.get("bookIds");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookList;
    }

    public void updateExportBookDoc(ExportBook exportBook) {
        // Books from the Creations shelf are never written here.
        if (isDatabaseOpen() && exportBook.getBook().getBookCategory() != ShelfTypes.CREATIONS) {
            try {
                Document mDocument = mDatabase.getDocument(exportBook.getDocId());
                MutableDocument mutableDocument = null;
                if (mDocument == null) {
                    mutableDocument = new MutableDocument(exportBook.getDocId());
                } else {
                    mutableDocument = mDocument.toMutable();
                }
                Map<String, Object> props = mutableDocument.toMap();
                // pagesList is written only the first time. Later calls leave the stored pages
                // unchanged.
                if (!props.containsKey("pagesList")) {
                    ObjectMapper emObjectMapper = new ObjectMapper();
                    props.put("pagesList", emObjectMapper.convertValue(exportBook.getPagesList(), Map.class));
                }
                Log.e("updateExportBookDoc", "updateExportBookDoc");
                mutableDocument.setData(props);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (Exception e2) {
                Log.e("updateExportBookDoc", "" + e2.getMessage());
                e2.printStackTrace();
            }

        }
    }

    /**
     * Returns null when no book document exists for the publish id.
     */
    public DocumentBook prepareDocument(ContentData bookData) {
        DocumentBook documentBook = null;
        String docId = generateBookDocId("book", bookData.getPublishId());
        if (getmDatabase() != null && docId != null && docId.length() > 0) {
            Document memDb = getmDatabase().getDocument(docId);
            if (memDb != null) {
                documentBook = parseBookIDs(memDb.getId(), "");
            }
        }
        return documentBook;
    }

    /**
     * Downloads a book cover into the book's directory. The listener is called only when a
     * document is produced and addBookToDatabase is set.
     */
    public class ServerThumbDownloadAsync extends AsyncTask<Void, Void, Document> {
        String imageUrl, publishId, DestPath, storeid, referenceID;
        ProgressDialog dialog;
        ContentData bookDoc;
        Context context;
        boolean addBookToDatabase;
        boolean isStoreSubscrible;
        boolean isStoreNoorPlus;
        boolean isDownloaded = false;
        Document createdDocument;
        String storeDetailId,storeInAppId;
        double storePrice;
        CreatedDocumentListener createdDocumentListener;

        public ServerThumbDownloadAsync(Context activity, String publishID, String img) {
            imageUrl = img;
            publishId = publishID;
            context = activity;
        }

        public ServerThumbDownloadAsync(Context activity, String publishID, String img, String id, String referenceID, ContentData bookDoc, boolean addBookToDatabase, String storeDetailId, double price, String cbInAppPurchaseId, boolean isStoreSubscrible, boolean isStoreNoorPlus, CreatedDocumentListener listener) {
            imageUrl = img;
            publishId = publishID;
            context = activity;
            storeid = id;
            this.referenceID = referenceID;
            this.bookDoc = bookDoc;
            this.createdDocumentListener = listener;
            this.addBookToDatabase = addBookToDatabase;
            this.storeDetailId = storeDetailId;
            this.storePrice = price;
            this.storeInAppId = cbInAppPurchaseId;
            this.isStoreNoorPlus = isStoreNoorPlus;
            this.isStoreSubscrible = isStoreSubscrible;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The trailing slash matters: doInBackground appends "cover.png" directly to this
            // path.
            DestPath = AllConstantVariables.BOOK_DIR_PATH + "/" + publishId + "/";
            java.io.File filePath = new java.io.File(DestPath);
            if (!filePath.exists())
                Utils.createNewDirectory(DestPath);
        }

        @Override
        protected Document doInBackground(Void... params) {
            try {

                if (imageUrl != null && imageUrl.length() > 0) {
                    URL url = new URL(imageUrl.trim());
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input;
                    try {
                        input = connection.getInputStream();
                        Utils.getTimeStamp();
                        DestPath = DestPath + "cover.png";
                        FileOutputStream fOut = new FileOutputStream(DestPath);
                        byte data[] = new byte[1024];
                        int count;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((count = input.read(data)) > 0) {
                            fOut.write(data, 0, count);
                        }
                        fOut.close();
                        // isDownloaded is set only after the whole file has been written. Any
                        // failure leaves it false.
                        isDownloaded = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return createdDocument;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Document createdDocument) {
            super.onPostExecute(createdDocument);
            if (createdDocumentListener != null && createdDocument != null && addBookToDatabase)
                createdDocumentListener.CreatedDocument(createdDocument);

        }
    }

    private void removeDuplicateLinks(NPage mAuxPage) {

    }

    public void startPushReplicationForCurrentUser(ArrayList<String> docList, boolean isStatic, Context context, OperationCode operation) {

    }

}
