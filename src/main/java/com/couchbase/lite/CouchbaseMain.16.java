package com.couchbase.lite;
import android.content.Context;
import app.calronia.manahij.JsonHashMapConvertionUtil;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadStatusCustomView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.StoreUpdateAdaper;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import page.CreationsType;

/**
 * The database and application references are static, so every instance of this class works on the
 * same database.
 */
public class CouchbaseMain {

    private static LorrobexApplication mainApplication;
    private static Database mDatabase;

    public void updateBookContentFromUpdates(Context context, DocumentBook book, ContentData contentData,
            StoreUpdateAdaper.ViewHolder holder) {
        if (book != null && book.getDownloadUrl() != null && contentData != null && contentData.getZipUrl() != null) {
            // This runs for every valid update, whether or not the zip url matches.
            LorrobexApplication.getInstance().updateUpdateBooksList(contentData.getPublishId());
            // Same zip url: only the book info changed, so the local content is removed and downloaded again
            if (book.getDownloadUrl().trim().equalsIgnoreCase(contentData.getZipUrl().trim())) {
                // The record is saved before the local files are deleted and before the book is
                // built again from the same document id.
                updatePurchasedDocumentData(contentData);
                // Only non-pdf books lose their whole folder. For pdf books only these four
                // entries are removed and anything else in the folder stays.
                if (contentData != null && contentData.getType() != null && !contentData.getType().equalsIgnoreCase("pdf")) {
                    if (new java.io.File(AllConstantVariables.BOOK_DIR_PATH + contentData.getPublishId()).exists()) {
                        deleteRecursive(new java.io.File(AllConstantVariables.BOOK_DIR_PATH + contentData.getPublishId()));
                    }
                } else {
                    String bookPath = AllConstantVariables.BOOK_DIR_PATH + contentData.getPublishId();
                    deleteRecursive(new java.io.File(bookPath + "/Pdf.pdf"));
                    deleteRecursive(new java.io.File(bookPath + "/thumbnails"));
                    deleteRecursive(new java.io.File(bookPath + "/cover.png"));
                    deleteRecursive(new java.io.File(bookPath + "/search.zip"));
                }
                DocumentBook updatedBook = parseBookIDs(generateBookDocId("book", contentData.getPublishId()), "");
                // The old download status is cleared first because downloadBook adds a fresh
                // downloading entry for the same document id.
                deleteDownloadStatusOfBook(updatedBook.getcDoucmentId());
                contentData.setDocumentId(updatedBook.getcDoucmentId());
                contentData.setDocumentBook(updatedBook);
                downloadBook(context, contentData, updatedBook, null, PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
                Utils.showLogTag("BookConent", "InfoUpdate");
            } else {
                Utils.showLogTag("BookConent", "CompleteUpdate");
            }
        }
    }

    public void downloadBook(Context context, ContentData contentData, DocumentBook book, DownloadStatusCustomView statusView,
            PRDownloadBooksTaskNewUI.BookFrom bookFrom) {
        android.util.Log.e("downloadbook", "downloadbook");
        // A shelf document is created only when the book's document id is not yet in the database.
        if (book != null && book.getcDoucmentId() != null && getmDatabase().getDocument(book.getcDoucmentId()) == null) {
            Document purchasedShelf = getPurchasedShelf(contentData, book.getStoreId(), "", contentData, true,
                    book.getStoreDetailId(), book.getStorePrice(), book.getStoreInappID(),
                    book.getIsStoreSubscribable(), book.getIsLorrobexPlus());
            if (purchasedShelf != null) {
                contentData.setDocumentId(purchasedShelf.getId());
                contentData.setDocumentBook(book);
            }
        }
        // book must not be null here, because the null check above guards only the shelf document
        // creation and this line dereferences book unconditionally.
        addDownloadingBookToDatabase(book.getcDoucmentId(), false);
        PRDownloadBooksTaskNewUI downloadTask = PRDownloadBooksTaskNewUI.getInstance();
        contentData.setmPath(book.getDownloadUrl());
        contentData.setLanguage(contentData.getLanguage());
        // Another download is running: queue this one
        if (LorrobexApplication.getInstance().map.size() > 0) {
            contentData.setDownloaded(false);
            contentData.setIsDownloading("waiting");
            LorrobexApplication.getInstance().map.put(contentData.getPublishId(), contentData);
        } else {
            contentData.setIsDownloading("downloading");
            downloadTask.setContext(context);
            downloadTask.setCurrentBook(contentData);
            if (statusView != null) {
                statusView.setTag(contentData.getPublishId());
                downloadTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.LINK);
            } else {
                downloadTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.BOOKS);
            }
            downloadTask.setDownloadCallBackListener(new DownloadCallBackListener() {
                @Override
                public void downloadCancel() {}

                @Override
                public void downloadSuccess() {}

                @Override
                public void updateProgressForDownload(String progress, String status) {}
            });
            LorrobexApplication.getInstance().map.put(contentData.getPublishId(), contentData);
            downloadTask.setDocumentObject(book);
            // startDownload runs only when the pre-check returns false. The book is already in the
            // map at this point either way.
            if (!UserFunctions.preCheckOfBookDownloadStatusNEW(contentData, this, false, downloadTask, context)) {
                downloadTask.startDownload(contentData.getmPath());
            }
        }
    }

    /**
     * Writes the book document for this publish id inside one batch. Creates it if absent,
     * otherwise updates it in place.
     */
    public void updatePurchasedDocumentData(ContentData newDocument) {
        try {
            if (isDatabaseOpen()) {
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String documentId = generateBookDocId("book", newDocument.getPublishId());
                            Document document = mDatabase.getDocument(documentId);
                            Map<String, Object> bookData = new HashMap<>();
                            MutableDocument mutableDocument;
                            if (document == null) {
                                mutableDocument = new MutableDocument(documentId);
                            } else {
                                mutableDocument = document.toMutable();
                                // Starting from the stored map keeps any keys this method does not
                                // set. Keys written below overwrite the stored values, so
                                // isFavorite, templateId and lastOpenedPage go back to their
                                // defaults and createdAt takes the current time on every update.
                                bookData = mutableDocument.toMap();
                            }
                            bookData.put("type", "book");
                            bookData.put("title", newDocument.getTitle());
                            bookData.put("createdAt", "" + getCurrentTimeStamp());
                            bookData.put("modifiedAt", newDocument.getUpdatedAt());
                            bookData.put("owner", getUser());
                            bookData.put("author", newDocument.getAuthor());
                            bookData.put("bId", newDocument.getPublishId());
                            String type = newDocument.getType();
                            // type must not be null here. A type matching none of these branches
                            // writes no bookType, so an existing document keeps its old value and
                            // a new one has none.
                            if (type.equalsIgnoreCase("pdf")) {
                                bookData.put("bookType", CreationsType.PDF.id);
                            } else if (type.equalsIgnoreCase("ebook") || type.equalsIgnoreCase("ebe")) {
                                bookData.put("bookType", CreationsType.EBE.id);
                            } else if (type.equalsIgnoreCase("NELE") || type.equalsIgnoreCase("ele")
                                    || type.equalsIgnoreCase("elesson") || type.equalsIgnoreCase("liquid")) {
                                bookData.put("bookType", CreationsType.NELE.id);
                            } else if (type.equalsIgnoreCase("IMAGE") || type.equalsIgnoreCase("VIDEO")
                                    || type.equalsIgnoreCase("ZIP") || type.equalsIgnoreCase("AUDIO")) {
                                bookData.put("bookType", CreationsType.OBJECT.id);
                                bookData.put("objectType", type);
                            } else if (type.equalsIgnoreCase("OLDQUIZE")) {
                                bookData.put("bookType", CreationsType.QUIZ.id);
                            } else if (type.equalsIgnoreCase("OLDELE")) {
                                bookData.put("bookType", CreationsType.OELE.id);
                            } else if (type.equalsIgnoreCase("ASSESSMENT")) {
                                bookData.put("bookType", CreationsType.ASSESSMENT.id);
                            } else if (type.equalsIgnoreCase("LPATH")) {
                                bookData.put("bookType", CreationsType.LEARNINGPATH.id);
                            }
                            bookData.put("serverThumbUrl", newDocument.getThumbnailUrl());
                            bookData.put("language", newDocument.getLanguage());
                            bookData.put("zipUrl", newDocument.getZipUrl());
                            bookData.put("description", newDocument.getDescription());
                            bookData.put("isFavorite", 0);
                            bookData.put("templateId", "");
                            bookData.put("lastOpenedPage", "");
                            bookData.put("isCustomTemplate", "0");
                            bookData.put("price", newDocument.getPrice());
                            bookData.put("pageCount", newDocument.getPageCount());
                            bookData.put("previewUrl", newDocument.getPreviewUrl());
                            bookData.put("modifiedSearchXmlDate", newDocument.getModifiedSearchXmlDate());
                            if (newDocument.getXmlSearchUrl() != null) {
                                bookData.put("xmlSearchUrl", newDocument.getXmlSearchUrl());
                            } else {
                                bookData.put("xmlSearchUrl", "");
                            }
                            bookData.put("isDefaultFeature", newDocument.isDefaultFeature());
                            bookData.put("isFeaturesSubscribe", newDocument.isFeaturesSubscribe());
                            bookData.put("featureCodes", newDocument.getFeatureCodes());
                            if (newDocument.getFontVersion() != null) {
                                bookData.put("xmlVersion", newDocument.getFontVersion());
                            } else {
                                bookData.put("xmlVersion", 0);
                            }
                            bookData.put("isSharable", 1);
                            bookData.put("isEditable", 1);
                            // inAppId and zipPassword are written only when present, so on an
                            // existing document their previous values stay when the new data lacks
                            // them.
                            if (newDocument.getInAppId() != null && newDocument.getInAppId().length() > 0) {
                                bookData.put("inAppId", newDocument.getInAppId());
                            }
                            if (newDocument.isLandscape()) {
                                bookData.put("isLandscape", new Integer(1));
                            } else {
                                bookData.put("isLandscape", new Integer(0));
                            }
                            // The literal string "null" is treated the same as a missing size.
                            if (newDocument.getFileSize() != null && !newDocument.getFileSize().equalsIgnoreCase("null")
                                    && !newDocument.getFileSize().isEmpty()) {
                                bookData.put("fileSize", newDocument.getFileSize());
                            } else {
                                bookData.put("fileSize", "");
                            }
                            if (newDocument.getFileSize() != null && !newDocument.getFileSize().equalsIgnoreCase("null")
                                    && !newDocument.getFileSize().isEmpty()) {
                                bookData.put("startIndexFile", newDocument.getStartIndexFile());
                            } else {
                                bookData.put("startIndexFile", "");
                            }
                            if (newDocument.getZipPassword() != null) {
                                bookData.put("zipPassword", newDocument.getZipPassword());
                            }
                            mutableDocument.setData(bookData);
                            // LAST_WRITE_WINS overwrites any concurrent change to the document
                            // instead of failing with a conflict. The other saves in this class
                            // use the same policy.
                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCallStatus(Document document, int status) {
        try {
            MutableDocument mutableDocument = document.toMutable();
            Map<String, Object> map = mutableDocument.toMap();
            map.put("callee_response", 1);
            mutableDocument.setData(map);
            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareOpenBookJSON(DocumentBook book, String owner) {
        try {
            if (getmDatabase() == null) {
                return;
            }
            Document document = getmDatabase().getDocument(book.getcDoucmentId());
            JSONObject operation = new JSONObject();
            operation.put("operation_code", 5);
            operation.put("owner", owner);
            JSONObject operation_data = new JSONObject();
            try {
                operation_data.put("bookInfo", document.toMap());
                operation_data.put("typeOfTheBook", book.getBookType().id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            operation.put("operation_data", operation_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePageFlipOperation(int page, Document doc, String prevPageNumber,int from,String bId) {
        try {
            JSONObject operation = new JSONObject();
            operation.put("operation_code", 2);
            operation.put("owner", getCBUUser());
            JSONObject operation_data = new JSONObject();
            operation_data.put("bookType",from);
            // Only bookType 0 carries pageNumber and bId; any other value sends bookType alone.
            if(from==0){
                operation_data.put("pageNumber", new Integer(page));
                operation_data.put("bId",bId);
            }
            operation.put("operation_data", operation_data);
            saveSharingOperationToDoc(doc, operation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePageEleFlipOperation(String page, Document doc, String prevPageNumber, int from, String bId) {
        try {
            JSONObject operation = new JSONObject();
            operation.put("operation_code", 2);
            operation.put("owner", getCBUUser());
            JSONObject operation_data = new JSONObject();
            operation_data.put("bookType",from);
            if(from==0){
                operation_data.put("pageNumber", page);
                operation_data.put("bId",bId);
            }else if(from==2){
                operation_data.put("pageNumber", page);
                operation_data.put("bId",bId);
            }
            operation.put("operation_data", operation_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateClosePdfOperation(Document doc, String bId) {
        try {
            JSONObject operation = new JSONObject();
            operation.put("operation_code", 6);
            operation.put("owner", getCBUUser());
            JSONObject operation_data = new JSONObject();
            // Operation code 6 carries closePdf and bId and is appended to the shared document's
            // operations.
            operation_data.put("closePdf", true);
            operation_data.put("bId",bId);
            operation.put("operation_data", operation_data);
            saveSharingOperationToDoc(doc, operation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The document must already hold an "operations" list; call documents start with an empty one.
     * If the JSON cannot be converted, the entry is skipped but the document is still saved.
     * Entries added here are maps, while sendOperation adds JSON strings under the same key.
     */
    public void saveSharingOperationToDoc(Document document, JSONObject operation) throws CouchbaseLiteException {
        if (isDatabaseOpen()) {
            MutableDocument mutableDocument = document.toMutable();
            Map<String, Object> map = mutableDocument.toMap();
            ArrayList operationsArray = (ArrayList) map.get("operations");
            try {
                operationsArray.add(JsonHashMapConvertionUtil.jsonToMap(operation));
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("operations", operationsArray);
            mutableDocument.setData(map);
            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
        }
    }

    public void sendOperation(Document document, JSONObject operation) {
        if (isDatabaseOpen()) {
            try {
                MutableDocument mutableDocument = document.toMutable();
                Map<String, Object> map = mutableDocument.toMap();
                // Appends the operation as its JSON string; the document must already hold an
                // "operations" list.
                ArrayList<String> operationsArray = (ArrayList<String>) map.get("operations");
                operationsArray.add(operation.toString());
                mutableDocument.setData(map);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallStateToInActive(Document document) {
        if (isDatabaseOpen()) {
            try {
                // The app flags are reset before the document is touched, so they are cleared even
                // if the save below fails.
                LorrobexApplication.getInstance().setReceiverAcceptedCall(false);
                MutableDocument mutableDocument = document.toMutable();
                Map<String, Object> map = mutableDocument.toMap();
                map.put("call_status", false);
                LorrobexApplication.getInstance().setCallStartedRequesttoElimateMultiUserCallConnection(false);
                LorrobexApplication.getInstance().seteliminateMultipleIncomingCalls(false);
                // callee_response 4 is written together with call_status false.
                map.put("callee_response", 4);
                mutableDocument.setData(map);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Returns "<outgoing call doc id>$<incoming call doc id>"
    public String createCallDocument(Contact contact) {
        String documentId = null;
        if (mDatabase != null) {
            try {
                // The incoming document is created first so its id can be stored in this outgoing
                // document's call_operations, and it stores this id in turn, so each call document
                // points to the other. The two ids take separate currentTimeMillis readings, so
                // their middle parts can differ, for example
                // "u_42.1000.outgoing_call$u_42.1002.incoming_call". If the incoming document is
                // not created, its id is null and the result ends in "$null".
                String outgoingCallDocId = mainApplication.getCBUserName() + "." + System.currentTimeMillis() + ".outgoing_call";
                String roomName = generateRoomName();
                String incomingCallDocId = createCallOperationsDocument(contact, outgoingCallDocId, roomName);
                MutableDocument callDocument = new MutableDocument(outgoingCallDocId);
                Map<String, Object> callDocumentData = new HashMap<>();
                callDocumentData.put("type", "outgoing_call");
                callDocumentData.put("callee_name", contact.getEmail());
                callDocumentData.put("callee_id", contact.getId());
                callDocumentData.put("owner", getCBUUser());
                callDocumentData.put("room_name", roomName);
                callDocumentData.put("operations", new ArrayList<Map<String, Object>>());
                String callerName = mainApplication.getKeyvalue();
                callDocumentData.put("caller_name", callerName);
                callDocumentData.put("timestamp", new Long(System.currentTimeMillis()));
                callDocumentData.put("call_status", true);
                callDocumentData.put("callee_response", new Integer(0));
                callDocumentData.put("duration", new Integer(0));
                callDocumentData.put("call_res_timestamp", new Long(0));
                callDocumentData.put("other_info", "");
                callDocumentData.put("call_operations", incomingCallDocId);
                callDocument.setData(callDocumentData);
                mDatabase.save(callDocument, ConcurrencyControl.LAST_WRITE_WINS);
                documentId = outgoingCallDocId + "$" + incomingCallDocId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return documentId;
    }

    public String createCallOperationsDocument(Contact contact, String outgoingCallDocId, String roomName) {
        String operations_id = null;
        try {
            if (isDatabaseOpen()) {
                String documentId = mainApplication.getCBUserName() + "." + System.currentTimeMillis() + ".incoming_call";
                MutableDocument callDocument = new MutableDocument(documentId);
                Map<String, Object> callDocumentData = new HashMap<>();
                callDocumentData.put("type", "incoming_call");
                callDocumentData.put("callee_name", contact.getEmail());
                callDocumentData.put("callee_id", contact.getId());
                callDocumentData.put("room_name", roomName);
                callDocumentData.put("owner", getCBUUser());
                callDocumentData.put("operations", new ArrayList<Map<String, String>>());
                String callerName = mainApplication.getKeyvalue();
                callDocumentData.put("caller_name", callerName);
                callDocumentData.put("timestamp", new Long(System.currentTimeMillis()));
                callDocumentData.put("call_status", true);
                callDocumentData.put("callee_response", new Integer(0));
                callDocumentData.put("duration", new Integer(0));
                callDocumentData.put("call_res_timestamp", new Long(0));
                callDocumentData.put("other_info", "");
                callDocumentData.put("call_operations", outgoingCallDocId);
                callDocument.setData(callDocumentData);
                mDatabase.save(callDocument, ConcurrencyControl.LAST_WRITE_WINS);
                operations_id = documentId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operations_id;
    }

    public String generateRoomName() {
        // Drops everything up to and including the first "_" of the user name and appends the
        // current millis, so "ab_cd" at 1000 gives "cd1000". With no "_" the index is -1, the
        // substring starts at 0 and the whole name is kept.
        return mainApplication.getCBUserName().substring(mainApplication.getCBUserName().indexOf("_") + 1) + System.currentTimeMillis();
    }

    /**
     * Matches the single document whose id equals docId. Returns null if building the query
     * throws.
     */
    public Query getLorrobexCallChangeEventsQuery(String docId, boolean gettingAllCalls) {
        Query query = null;
        try {
            query = QueryBuilder
                    .select(SelectResult.all(), SelectResult.expression(Meta.id))
                    .from(DataSource.database(mDatabase))
                    .where(Meta.id.equalTo(Expression.value(docId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query;
    }

    public Query incomingCallEventsQuery() {
        Query query = null;
        try {
            // Returns null when the database is not open, so callers must check before observing.
            if (isDatabaseOpen()) {
                query = QueryBuilder
                        .select(SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type")
                                .equalTo(Expression.string("incoming_call")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query;
    }

    public Document createGroup(String groupName, String id) {

        Map<String, Object> groupData = new HashMap<>();
        Document groupDocument = null;
        try {
            if (isDatabaseOpen()) {
                String documentId = generateBookDocId("group", id);
                groupDocument = mDatabase.getDocument(documentId);
                // An existing group is returned as it is; its name is not changed here. Use
                // editGroup to rename.
                if (groupDocument == null) {

                    groupData.put("type", "group");
                    groupData.put("contacts", new ArrayList<Map<String, Object>>());
                    groupData.put("name", groupName);
                    groupData.put("owner", getCBUUser());
                    MutableDocument mutableDocument = null;
                    if (groupDocument == null) {
                        mutableDocument = new MutableDocument(documentId);
                    } else {
                        mutableDocument = groupDocument.toMutable();
                    }
                    mutableDocument.setData(groupData);
                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                    addDocsToPush(documentId);
                }
                // The document is read back after saving so the caller gets the stored version.
                // Any exception returns null.
                groupDocument = mDatabase.getDocument(documentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return groupDocument;
    }



    public Document editGroup(String groupName, String id) {

        Map<String, Object> groupData = new HashMap<>();
        Document groupDocument = null;
        try {
            if (isDatabaseOpen()) {
                // Unlike createGroup, id is used as the full document id with no prefix added.
                String documentId = id;
                groupDocument = mDatabase.getDocument(documentId);
                // Only existing groups are edited; for an unknown id nothing is saved and the
                // lookup below returns null.
                if (groupDocument != null) {

                    groupData.put("type", "group");
                    groupData.put("contacts", new ArrayList<Map<String, Object>>());
                    groupData.put("name", groupName);
                    groupData.put("owner", getCBUUser());
                    MutableDocument mutableDocument = null;
                    if (groupDocument == null) {
                        mutableDocument = new MutableDocument(documentId);
                    } else {
                        mutableDocument = groupDocument.toMutable();

                        // Keep the existing group data and only rename it
                        groupData = mutableDocument.toMap();
                        groupData.put("name",groupName);

                    }
                    mutableDocument.setData(groupData);
                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                    addDocsToPush(documentId);

                }
                groupDocument = mDatabase.getDocument(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return groupDocument;
    }

    public Document createContact(String groupDocumentKey, String name, String email, String contactId) {
        Map<String, Object> contactData = new HashMap<>();
        Document contactDocument = null;
        try {
            if (isDatabaseOpen()) {
                // Contact ids are built with the "contact" prefix through generateBookDocId, so
                // the same contactId always maps to the same document.
                String documentId = generateBookDocId("contact", contactId);
                contactDocument = mDatabase.getDocument(documentId);
                if (contactDocument == null) {

                    contactData.put("type", "contact");
                    contactData.put("name", name);
                    contactData.put("email", email);
                    contactData.put("owner", getCBUUser());
                    contactData.put("groupId", groupDocumentKey);
                    MutableDocument mutableDocument = null;
                    if (contactDocument == null) {
                        mutableDocument = new MutableDocument(documentId);
                    } else {
                        mutableDocument = contactDocument.toMutable();
                    }
                    mutableDocument.setData(contactData);
                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                    addDocsToPush(documentId);

                }
                Document groupDocument = mDatabase.getDocument(groupDocumentKey);
                // The group link is updated even when the contact already existed. groupId,
                // however, is written only at creation, so an existing contact keeps its first
                // groupId.
                updateContactInGroup(groupDocument, documentId);
                contactDocument = mDatabase.getDocument(documentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return contactDocument;
    }


    public ArrayList<ContactTypes> getGroupAndConatcts()
    {
        ArrayList<ContactTypes> list=new ArrayList<>();
        Document document;
        // When the database is not open, an empty list is returned, never null.
        if (isDatabaseOpen()) {

           List<Document> results = searchAllDocument("group");
            for (int i = 0; i < results.size(); i++) {
                document = results.get(i);
                if(document!=null && document.toMutable()!=null && document.toMap()!=null)
                {
                    Map<String, Object> readResultData = document.toMutable().toMap();

                    // Only group documents that have a "contacts" key appear in the result.
                    // Contacts are stored as strings; entries parseContact rejects are skipped,
                    // and a missing name becomes "".
                    if (readResultData.containsKey("contacts")){
                        ArrayList<String> contacts=(ArrayList<String>)readResultData.get("contacts");
                        ArrayList<ContactsList>conlist=new ArrayList<>();
                        if(contacts!=null){
                            for(String str:contacts){
                                ContactsList contactsList=parseContact(str);
                                if(contactsList!=null){
                                    conlist.add(contactsList);
                                }
                            }
                        }

                        String gpName="";
                        if (readResultData.get("name")!=null) {
                            gpName = (String) readResultData.get("name");
                        }
                        ContactTypes contactTypes=new ContactTypes(gpName,conlist);
                        contactTypes.setContactGroupId(document.getId());
                        list.add(contactTypes);
                    }
                }
            }
        }
        return list;
    }


}
