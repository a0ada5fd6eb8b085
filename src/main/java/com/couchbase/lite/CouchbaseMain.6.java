package com.couchbase.lite;
import android.content.Context;
import android.os.AsyncTask;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import page.BookDataModel;
import page.Description;
import page.NPage;
import page.ShelfTypes;

/**
 * The database and application are static, so every instance shares the same handles.
 */
public class CouchbaseMain {
    private static Database mDatabase;
    private static LorrobexApplication mainApplication;
    Context context;

    /**
     * Builds a Creations book for an album. It writes the bookData with one page per image plus
     * cover and end pages, then saves the book document, queues it for push and adds it to the
     * user's default Creations shelf.
     */
    public Document createAlbumBookDocument(TemplateData offlineTemplateData, String shelfId, ArrayList<String> albumImageList) {
        try {
            if (isDatabaseOpen()) {
                String bookDocumentId = generateDocId("book", offlineTemplateData.getBookId());
                Map<String, Object> map = new HashMap();
                map.put("type", offlineTemplateData.getType());
                map.put("title", offlineTemplateData.getBookName());
                map.put("createdAt", getCurrentTimeStamp());
                map.put("modifiedAt", "");
                map.put("owner", offlineTemplateData.getOwner());
                map.put("author", offlineTemplateData.getAuthor());
                map.put("bId", offlineTemplateData.getBookId());
                map.put("bookType", offlineTemplateData.getBookType().id);
                map.put("creator", offlineTemplateData.getCreator());
                map.put("producer", offlineTemplateData.getProducer());
                map.put("thumbnail", offlineTemplateData.getCoverPage());
                map.put("isDefaultFeature", true);

                map.put("isFeaturesSubscribe", false);
                map.put("featureCodes", new ArrayList());

                map.put("serverThumbUrl", offlineTemplateData.getCoverPage());
                map.put("language", offlineTemplateData.getLanguage());
                map.put("zipUrl", offlineTemplateData.getDownloadUrl());
                map.put("activeDays", offlineTemplateData.getActiveDays());
                map.put("description", offlineTemplateData.getDescription());
                map.put("bookCategory", ShelfTypes.CREATIONS.id);


                String bookDataDocumentId = getUser() + "." + offlineTemplateData.getBookId() + ".bookData";
                // Parameter names in the callee do not match what is passed: its first parameter
                // gets the bookData document id, and its third gets the book document id. The
                // bookData document and its page content are written before the book document is
                // saved.
                createAlbumDummyBookDataModel(bookDataDocumentId, offlineTemplateData, bookDocumentId, bookDataDocumentId, albumImageList);

                updateDocumentWithContentId(bookDocumentId, bookDataDocumentId, 0);
                map.put("bookDataDocId", bookDataDocumentId);

                map.put("members", new ArrayList<String>());

                map.put("templateId", offlineTemplateData.getTemplateId());
                map.put("isCustomTemplate", offlineTemplateData.isCustomTemplate());
                map.put("lastOpenedPage", "0");

                map.put("isFavorite", 0);

                // store related map keys
                map.put("features", "");
                map.put("clientId", "");
                // These puts replace the creator and producer values set above, so the saved
                // document always carries empty strings for both. storeId is likewise written
                // twice, both times empty.
                map.put("creator", "");
                map.put("producer", "");
                map.put("previewUrl", "");
                map.put("storeId", "");
                map.put("price", "");
                map.put("isSharable", offlineTemplateData.getIsSharable());
                map.put("isEditable", offlineTemplateData.getIsEditable());
                map.put("refShelfId", shelfId);


                map.put("storeDetailId", "");
                map.put("storeId", "");
                map.put("inAppId", "");
                map.put("storePrice", 0);
                map.put("storeInappID", "");

                map.put("isStoreSubscribable", new Integer(0));
                map.put("isLorrobexPlus", new Integer(0));
                // An existing document is reused so the save builds on its current revision.
                // LAST_WRITE_WINS makes this save overwrite a conflicting revision instead of
                // failing.
                Document bookDocument = mDatabase.getDocument(bookDocumentId);
                MutableDocument bookMutableDocument = null;
                if (bookDocument != null && bookDocument.toMutable() != null) {
                    bookMutableDocument = bookDocument.toMutable();
                } else {
                    bookMutableDocument = new MutableDocument(bookDocumentId);
                }

                // setData replaces the whole property set. Keys not in the map are dropped from an
                // existing document rather than merged.
                bookMutableDocument.setData(map);
                mDatabase.save(bookMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                // The document is read back after saving so the caller gets the stored state. Null
                // is returned when the database is closed or any step throws.
                Document document = mDatabase.getDocument(bookDocumentId);
                addDocsToPush(bookDocumentId);
                String shelfDocId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                Document shelfDoc = getmDatabase().getDocument(shelfDocId);
                updateBookInDoc(shelfDoc, bookDocumentId);
                return document;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Any failure here is only printed. The caller still goes on to save the book document.
     */
    private void createAlbumDummyBookDataModel(String bookDocumentId, TemplateData templateData, String bookId,
                                               String bookDataDocId, ArrayList<String> albumImageList) {
        try {
            final HashMap<String, NPage> pagesMap = new HashMap<>();
            BookDataModel bookDataModel1 = new BookDataModel(templateData.getBookName(), templateData.getBookId(), "", "",
                    (Integer) 3, "english", templateData.getAuthor(), templateData.getAuthor(), templateData.getAuthor(), new HashMap<String, NPage>(), "0");
            bookDataModel1.setid(bookDataDocId);
            bookDataModel1.setType("bookData");
            bookDataModel1.setBookType(templateData.getBookType());
            bookDataModel1.setCategoryType(ShelfTypes.CREATIONS);

            NPage nPage1 = new NPage();
            nPage1.setPage(new Integer(1));
            // The suffixes "0" here and "2" on the end page keep the cover and end ids apart from
            // the timestamp ids used for the image pages.
            nPage1.setId(getTimeStamp() + "0");
            String contentDocumentId1 = getUser() + "." + nPage1.getId() + ".pageContent";

            nPage1.setType("blankPage");
            nPage1.setPageOwner(mainApplication.getUserID());
            nPage1.setTitle("Cover Page");
            nPage1.setContentDocId(contentDocumentId1);
            nPage1.setDescription(new Description());

            pagesMap.put(nPage1.getId(), nPage1);
            String thumb1 = AllConstantVariables.DOTDOTALBUM_THEMES + templateData.getTemplateId() + "/front_P.png";
            nPage1.setThumbPath(thumb1);
            /*Dummy Page Content In Page*/
            String pageContent1 = UserFunctions.dummyPageContent(thumb1);

            //create page content and update its attribute in page
            updatePageContent(pageContent1, nPage1, templateData.getBookId());
            ArrayList<String> sequence= new ArrayList<>();
            sequence.add(nPage1.getId());

            /*Dummy Page */
            int i = 0;
            String thumb2 = AllConstantVariables.DOTDOTALBUM_THEMES + templateData.getTemplateId() + "/page_P.png";
            while (i < albumImageList.size()) {
                int pageCount = i+1;
                String pageTitle = "Page " +pageCount;

                NPage nPage = new NPage();
                nPage.setPage(new Integer(1));
                // pagesMap is keyed by page id while sequence keeps every id, so each timestamp
                // must differ between loop passes. Otherwise a later page replaces an earlier one
                // in the map but still appears twice in the order.
                nPage.setId(getTimeStamp());
                String contentDocumentId = getUser() + "." + nPage.getId() + ".pageContent";
                nPage.setContentDocId(contentDocumentId);

                nPage.setType("blankPage");
                nPage.setDescription(new Description());
                nPage.setPageOwner(mainApplication.getUserID());
                nPage.setTitle(pageTitle);

                pagesMap.put(nPage.getId(), nPage);
                // Image pages point at the user's media folder by a relative path. The theme's
                // page background, thumb2, is passed separately to the content builder.
                String thumb = "../../"+getUser() + "/"+AllConstantVariables.media + "/" + albumImageList.get(i);
                nPage.setThumbPath(thumb);
                /*Dummy Page Content In Page*/
                String pageContent = UserFunctions.albumPageContent(thumb,  pageTitle, thumb2);
                //create page content and update its attribute in page
                updatePageContent(pageContent, nPage, templateData.getBookId());
                sequence.add(nPage.getId());
                i++;

            }

            /*Dummy Page */
            NPage nPage2 = new NPage();
            nPage2.setPage(new Integer(1));
            nPage2.setId(getTimeStamp() + "2");
            String contentDocumentId2 = getUser() + "." + nPage2.getId() + ".pageContent";
            nPage2.setContentDocId(contentDocumentId2);

            nPage2.setType("blankPage");
            nPage2.setDescription(new Description());
            nPage2.setPageOwner(mainApplication.getUserID());
            nPage2.setTitle("End Page");

            pagesMap.put(nPage2.getId(), nPage2);
            String thumb3 = AllConstantVariables.DOTDOTALBUM_THEMES + templateData.getTemplateId() + "/back_P.png";
            nPage2.setThumbPath(thumb3);
            /*Dummy Page Content In Page*/
            String pageContent2 = UserFunctions.dummyPageContent(thumb3);
            //create page content and update its attribute in page
            updatePageContent(pageContent2, nPage2, templateData.getBookId());
            sequence.add(nPage2.getId());


            bookDataModel1.setPagesArray(sequence);
            if (sequence.size() == 1) {
                bookDataModel1.setPageMaxId(1);
            } else {
                // The sequence always holds the cover and the end page, so its size is the image
                // count plus two and the max id equals the image count. For example, 3 images give
                // a sequence of 5 and a pageMaxId of 3. With no images it is 0.
                bookDataModel1.setPageMaxId(sequence.size() - 2);
            }
            bookDataModel1.setPagesMap(pagesMap);
            // A new album always opens on the cover page.
            bookDataModel1.setLastOpenedPage(nPage1.getId());
            updateBookData(bookDocumentId, bookDataModel1.getPagesMap(), bookDataModel1, bookId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the folder and saves it inside one batch, then walks its descendants.
     */
    public void Editfile(final String foldername, final String key) {
        try {
            mDatabase.inBatch(new Runnable() {
                @Override
                public void run() {
                    if (isDatabaseOpen()) {

                        MutableDocument document = mDatabase.getDocument(key).toMutable();
                        document.setString("title", foldername);
                        try {
                            mDatabase.save(document, ConcurrencyControl.LAST_WRITE_WINS);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                        Map<String, Object> mapTemp = document.toMap();
                        if (document.getValue("children") != null) {
                            ArrayList<String> ids = (ArrayList<String>) mapTemp.get("children");
                            if (ids != null && ids.size() > 0) {
                                upDateChildFolders(ids);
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
     * Recurses through children. The folder graph must have no cycles, or this never ends.
     */
    private void upDateChildFolders(ArrayList<String> ids) {
        for (String id : ids) {
            if (mDatabase.getDocument(id) != null) {
                MutableDocument document = mDatabase.getDocument(id).toMutable();
                Map<String, Object> map = document.toMap();

                if (map.get("bookIds") != null) {
                    ArrayList<String> bookIds = (ArrayList<String>) map.get("bookIds");
                    if (bookIds != null && bookIds.size() > 0) {
                            // Only folders that hold at least one book get createdAt refreshed,
                            // stored as a string timestamp.
                            document.setString("createdAt", "" + getCurrentTimeStamp());
                            try {
                                mDatabase.save(document, ConcurrencyControl.LAST_WRITE_WINS);
                            } catch (CouchbaseLiteException e2) {
                                e2.printStackTrace();
                            }
                    }
                }

                if (map.get("children") != null) {
                    ArrayList<String> childIds = (ArrayList<String>) map.get("children");
                    if (childIds != null && childIds.size() > 0) {
                        upDateChildFolders(childIds);
                    }
                }
            }
        }
    }

    /**
     * The id is first removed from the parent's children, then the folder and everything beneath
     * it is deleted.
     */
    public void DeleteDocument(String id,DocumentBook doc,Context context) {

        if (doc != null)
            updateParent(id, mDatabase.getDocument(doc.getcDoucmentId()));
        deletechildFolder(id,context);
    }

    private void deletechildFolder(String id,Context context) {
        try {
            if (isDatabaseOpen()) {
                Document document = mDatabase.getDocument(id);
                if (document != null && document.toMutable() != null) {
                    MutableDocument mutableDocument = document.toMutable();

                    Map<String, Object> map = document.toMutable().toMap();

                    if (map.get("bookIds") != null) {
                        ArrayList<String> bookIds = (ArrayList<String>) map.get("bookIds");
                        if (bookIds != null && bookIds.size() > 0) {
                            for (String bookId : bookIds) {
                                if (getAllBooksDocument() != null && getAllBooksDocument().get(bookId) != null) {
                                    ArrayList<DocumentBook> docBookList = new ArrayList<>();
                                    docBookList.add(getAllBooksDocument().get(bookId));
                                    // The context must be a MainActivity, because its inboxDoc is
                                    // read before each book is deleted.
                                    UserFunctions.updatingExportEnrichments(getAllBooksDocument().get(bookId),((MainActivity)context).inboxDoc,this,context);
                                    deleteBook(docBookList, id, false, false);
                                }
                            }
                        }
                    }

                    if (mutableDocument.getValue("children") != null) {
                        // children may be stored either as a single id string or as a list, so
                        // both forms are followed.
                        if (map.get("children") instanceof String) {
                            deletechildFolder((String) map.get("children"),context);
                        } else if (map.get("children") instanceof ArrayList) {
                            ArrayList<String> ids = (ArrayList<String>) map.get("children");
                            if (ids != null && ids.size() > 0) {
                                for (String str : ids) {
                                    deletechildFolder(str,context);
                                }
                            }
                        }
                    }
                    // The id is queued for push before deletion. Descendants are deleted first, so
                    // a folder always goes after its contents.
                    addDocsToPush(document.getId());
                    mDatabase.delete(document);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the books on a shelf but keeps the shelf document itself. Ids without an existing
     * document are skipped.
     */
    public void resetShelf(DocumentBook documentBook,Context context) {
        if (isDatabaseOpen()) {
            Document document = mDatabase.getDocument(documentBook.getcDoucmentId());
            if (document != null && document.toMutable() != null) {
                Map<String, Object> map = document.toMutable().toMap();
                document.toMutable();
                if (map.get("bookIds") != null) {
                    ArrayList<String> bookIds = (ArrayList<String>) map.get("bookIds");
                    if (bookIds != null && bookIds.size() > 0) {
                        ArrayList<DocumentBook> docBookList = new ArrayList<>();
                        for (String bookId : bookIds) {
                            if (isDocExist(bookId)) {
                                docBookList.add(getAllBooksDocument().get(bookId));
                                UserFunctions.updatingExportEnrichments(getAllBooksDocument().get(bookId),((MainActivity)context).inboxDoc,this,context);
                            }
                        }
                        // deleteBook runs once for the whole collected list, and only when bookIds
                        // is non-empty.
                        deleteBook(docBookList, documentBook.getcDoucmentId(), false, true);
                    }
                }
            }
        }
    }

    /**
     * The document is re-read by id before writing. The children list written is the one read from
     * the passed document.
     */
    private void updateParent(String id, Document document) {
        if (isDatabaseOpen() && document != null) {
            Map<String, Object> map = document.toMutable().toMap();
            if (map.containsKey("children") && map.get("children") != null && map.get("children") instanceof ArrayList) {
                ArrayList<String> ids = (ArrayList<String>) map.get("children");
                if (ids != null && ids.contains(id)) {
                    Document doc = mDatabase.getDocument(document.getId());
                    if (doc != null && doc.toMutable() != null) {
                        // Only the first occurrence of the id is removed. Nothing is saved unless
                        // children is a list that holds it.
                        ids.remove(ids.indexOf(id));
                        try {
                            MutableDocument mutableDocument = doc.toMutable();
                            Map<String, Object> mapTemp = mutableDocument.toMap();
                            mapTemp.put("children", ids);
                            mutableDocument.setData(mapTemp);
                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                            addDocsToPush(document.getId());
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    public void AddFolder(final String id, final String title, final String arabicTitle, final String parentId, final ArrayList<String> childs,final int sequence) {
        if (isDatabaseOpen()) {
            try {
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        Document temp = mDatabase.getDocument(id);
                        MutableDocument document;
                        if (temp == null) {
                            document = new MutableDocument(id);
                        } else
                            document = temp.toMutable();
                        try {
                            Map<String, Object> tempMap = document.toMap();
                            document.setString("type", "shelf");
                            document.setString("title", title);
                            document.setString("arabicTitle", arabicTitle);
                            document.setString("createdAt", "" + System.currentTimeMillis());
                            document.setString("owner", getUser());
                            // Every call resets bookIds to empty and createdAt to now, even when
                            // the folder document already exists.
                            document.setValue("bookIds", new ArrayList<String>());
                            document.setString("shelfType", "Created");
                            document.setInt("category", ShelfTypes.FOLDER.id);
                            document.setInt(CBLDocumentConstants.SEQUENCE, sequence);
                            // For an existing children list, only ids not already present are
                            // appended. New ids are never duplicated.
                            if (tempMap.get("children") != null) {
                                for (String str : childs) {
                                    if (!((ArrayList<String>) tempMap.get("children")).contains(str))
                                        ((ArrayList<String>) tempMap.get("children")).add(str);
                                }
                            } else {
                                document.setValue("children", childs);
                            }
                            document.setString("parentId", parentId);
                            if (parentId != null && !parentId.equals(""))
                                UpdateParentChild(parentId, id);
                            mDatabase.save(document, ConcurrencyControl.LAST_WRITE_WINS);
                            addDocsToPush(id);
                        } catch (CouchbaseLiteException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } catch (CouchbaseLiteException e2) {
                e2.printStackTrace();
            }
        }
    }

    private void UpdateParentChild(final String parentid, final String child) {

        // The parent is updated on a thread-pool task. This runs outside any surrounding inBatch
        // and may finish after the child's own save.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                if (isDatabaseOpen()) {
                    Document document = mDatabase.getDocument(parentid);
                    try {
                        // A missing parent document makes toMutable throw. The outer catch ends
                        // the task with nothing saved.
                        MutableDocument mutableDocument = document.toMutable();
                        Map<String, Object> mapTemp = mutableDocument.toMap();
                        ArrayList<String> ids = new ArrayList<>();
                        try {
                            if (mapTemp.get("children") != null) {
                                ids = (ArrayList<String>) mapTemp.get("children");
                                // The child is added only when absent, so repeated calls leave one
                                // entry.
                                if (!ids.contains(child))
                                    ids.add(child);
                                mutableDocument.setValue("children", ids);
                            } else {
                                ids.add(child);
                                mutableDocument.setValue("children", ids);
                            }
                        } catch (ClassCastException exp) {
                            exp.printStackTrace();
                        }
                        mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush(parentid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public DocumentBook parseDocumentAsFolder(Document document, DocumentBook documentBook, boolean flag) {
        try {
            MutableDocument mutableDocument = document.toMutable();
            Map<String, Object> mapTemp = mutableDocument.toMap();
            if (mutableDocument.getString("parentId") != null) {
                documentBook.setParent(mutableDocument.getString("parentId"));
            }
            if (mutableDocument.getString("createdAt") != null) {
                documentBook.setCreatedAt(mutableDocument.getString("createdAt"));
            }
            documentBook.setShelfType(mutableDocument.getString("shelfType"));
            if (mutableDocument.getString("title") != null) {
                documentBook.setTitle(mutableDocument.getString("title"));
            }
            if (mutableDocument.getString("arabicTitle") != null) {
                documentBook.setArabicTitle(mutableDocument.getString("arabicTitle"));
            }
            if (mutableDocument.getString("type") != null) {
                documentBook.setType(mutableDocument.getString("type"));
            }
            if (mutableDocument.getValue("children") != null) {
                documentBook.setChilds((ArrayList<String>) mapTemp.get("children"));
            }
            if (mutableDocument.getValue("bookIds") != null) {
                ArrayList<String> ids = (ArrayList<String>) mapTemp.get("bookIds");
                documentBook.setBookIDs(ids);
                // Book entries are parsed only when flag is set. Ids that parse to null are left
                // out.
                if (ids != null && ids.size() > 0 && flag) {
                    ArrayList<DocumentBook> bookList = new ArrayList<>();
                    for (String str : ids) {
                        DocumentBook innerDoc = parseBookIDs(str,document.getId());
                        if (innerDoc != null)
                            bookList.add(innerDoc);
                    }
                    documentBook.setBooks(bookList);
                }
                // The order is read only for folders that have a bookIds value. It is accepted as
                // Long or String, and any other type leaves the shelf order unset.
                if(mutableDocument.contains(CBLDocumentConstants.SEQUENCE)) {
                    if(mutableDocument.getValue(CBLDocumentConstants.SEQUENCE) instanceof Long)
                        documentBook.setShelfOrder(((Long) mutableDocument.getValue(CBLDocumentConstants.SEQUENCE)).intValue());
                    else if(mutableDocument.getValue(CBLDocumentConstants.SEQUENCE) instanceof String)
                        documentBook.setShelfOrder(Integer.valueOf((String) mutableDocument.getValue(CBLDocumentConstants.SEQUENCE)));
                }
            }
        } catch (Exception e1) {

        }

        return documentBook;
    }


    public DocumentBook parseDocumentAsDBook(Document document, DocumentBook book, boolean flagBooks) {
        MutableDocument mutableDocument = document.toMutable();
        Utils.getLanguage(context);
        book.setcDoucmentId(document.getId());
        if (mutableDocument != null && mutableDocument.getString("title") != null) {
            // The stored title is used as a string resource key, lowercased with "_txt" appended,
            // so "Creations" looks up "creations_txt". If the lookup fails, the title stays unset.
            String key = mutableDocument.getString("title").toLowerCase() + "_txt";
            try {
                book.setTitle(Utils.StringbyIdName(context, key));
            } catch (Exception exce) {
            }
        } else {
            book.setTitle("");
        }
        if (mutableDocument.getString("createdAt") != null) {
            book.setCreatedAt("" + mutableDocument.getString("createdAt"));

        }
        book.setShelfType(mutableDocument.getString("shelfType"));
        book.setShelf(mutableDocument.getString("shelf"));
        book.setOwner(mutableDocument.getString("owner"));
        Map<String, Object> mapTemp = mutableDocument.toMap();
        ArrayList<String> ids = (ArrayList<String>) mapTemp.get("bookIds");

        book.setShelfType(mutableDocument.getString("shelfType"));
        book.setShelf(mutableDocument.getString("shelf"));
        book.setOwner(mutableDocument.getString("owner"));
        if (mutableDocument.getString("modifiedAt") != null) {
            book.setModifiedAt(mutableDocument.getString("modifiedAt"));
        }
        // getInt yields 0 for a missing sequence, so 0 is treated as no order.
        if (mutableDocument.getInt(CBLDocumentConstants.SEQUENCE) != 0) {
            book.setShelfOrder(mutableDocument.getNumber(CBLDocumentConstants.SEQUENCE).intValue());
        }
        if (mutableDocument.getValue("bookIds") instanceof String) {
            ids.add((String) mutableDocument.getValue("bookIds"));
        } else {
            ids = (ArrayList<String>) mutableDocument.toMap().get("bookIds");
        }
        book.setBookIDs(ids);
        if (ids != null && ids.size() > 0 && flagBooks) {
            ArrayList<DocumentBook> bookList = new ArrayList<>();
            for (String str : ids) {
                mutableDocument.getValue("category").toString();
                // Books are parsed with an empty parent id. Null results are kept in the list,
                // unlike in parseDocumentAsFolder.
                DocumentBook documentBook = parseBookIDs(str, "");
                bookList.add(documentBook);
            }
            book.setBooks(bookList);
        }
        return book;
    }

}
