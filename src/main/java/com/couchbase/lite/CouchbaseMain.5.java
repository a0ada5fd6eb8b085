package com.couchbase.lite;

import android.os.AsyncTask;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.store.utils.UserFunctions;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import page.BookDataModel;
import page.CreationsType;
import page.Description;
import page.NPage;
import page.ShelfTypes;

/**
 * The database and application references are static, so every instance shares them.
 */
public class CouchbaseMain {

    private static Database mDatabase;
    private static LorrobexApplication mainApplication;

    /**
     * Builds the three-page bookData skeleton for a new book from a bundled template. Cover, first
     * and end page thumbnails come from the template's front_P, page_P and back_P images.
     */
    private void createDummyBookDataModel(final String bookDataDocumentId, TemplateData templateData, String bookDocId,
                                          String bookDataContentDocId) {

        try {
            HashMap<String, NPage> pagesMap = new HashMap<String, NPage>();

            BookDataModel bookDataModel = new BookDataModel(templateData.getBookName(), templateData.getBookId(), "", "",
                    3, "english", templateData.getAuthor(), templateData.getAuthor(), templateData.getAuthor(),
                    new HashMap<String, NPage>(), "0");
            bookDataModel.setid(bookDataContentDocId);
            bookDataModel.setType("bookData");
            bookDataModel.setBookType(templateData.getBookType());
            bookDataModel.setCategoryType(ShelfTypes.CREATIONS);

            //Cover page
            NPage coverPage = new NPage();
            coverPage.setPage(1);
            // The suffixes "0", "1" and "2" keep the three page ids distinct even when
            // getTimeStamp() returns the same value. With a timestamp T the ids are T0, T1 and T2.
            coverPage.setId(getTimeStamp() + "0");
            // Each page's content lives in its own document named after the user and page id,
            // ending in ".pageContent".
            String coverPageContentId = getUser() + "." + coverPage.getId() + ".pageContent";

            coverPage.setType("blankPage");
            coverPage.setPageOwner(mainApplication.getUserID());
            coverPage.setTitle("Cover Page");
            coverPage.setContentDocId(coverPageContentId);
            coverPage.setDescription(new Description());
            pagesMap.put(coverPage.getId(), coverPage);

            String thumb = AllConstantVariables.DOTDOTTEMPLATES + templateData.getTemplateId() + "/front_P.png";
            coverPage.setThumbPath(thumb);
            String pageContent = UserFunctions.dummyPageContent(thumb);
            // Page content is handed to updatePageContent while each page is built, before
            // updateBookData runs at the end.
            updatePageContent(pageContent, coverPage, templateData.getBookId());

            //First page of book
            NPage firstPage = new NPage();
            firstPage.setPage(1);
            firstPage.setId(getTimeStamp() + "1");
            firstPage.setType("blankPage");
            firstPage.setTitle("Page 1");
            firstPage.setDescription(new Description());
            firstPage.setPageOwner(mainApplication.getUserID());
            firstPage.setContentDocId(getUser() + "." + firstPage.getId() + ".pageContent");
            pagesMap.put(firstPage.getId(), firstPage);

            thumb = AllConstantVariables.DOTDOTTEMPLATES + templateData.getTemplateId() + "/page_P.png";
            firstPage.setThumbPath(thumb);
            pageContent = UserFunctions.dummyPageContent(thumb);
            updatePageContent(pageContent, firstPage, templateData.getBookId());

            // Finish page
            NPage finishPage = new NPage();
            finishPage.setPage(1);
            finishPage.setId(getTimeStamp() + "2");
            finishPage.setContentDocId(getUser() + "." + finishPage.getId() + ".pageContent");

            finishPage.setType("blankPage");
            finishPage.setDescription(new Description());
            finishPage.setPageOwner(mainApplication.getUserID());
            finishPage.setTitle("End Page");
            pagesMap.put(finishPage.getId(), finishPage);

            thumb = AllConstantVariables.TEMPLATES + "/" + templateData.getTemplateId() + "/back_P.png";
            thumb = AllConstantVariables.DOTDOTTEMPLATES + templateData.getTemplateId() + "/back_P.png";
            finishPage.setThumbPath(thumb);
            pageContent = UserFunctions.dummyPageContent(thumb);
            updatePageContent(pageContent, finishPage, templateData.getBookId());

            // Page order is cover, first page, end page, and the pages map is keyed by the same
            // ids.
            ArrayList<String> listArray = new ArrayList<>();
            listArray.add(coverPage.getId());
            listArray.add(firstPage.getId());
            listArray.add(finishPage.getId());

            bookDataModel.setPagesArray(listArray);
            bookDataModel.setPageMaxId(1);

            bookDataModel.setPagesMap(pagesMap);
            // A new book opens on its cover page.
            bookDataModel.setLastOpenedPage(coverPage.getId());
            updateBookData(bookDataDocumentId, bookDataModel.getPagesMap(), bookDataModel, bookDocId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bookData document first, then records the last opened page position and page
     * count on the book document.
     */
    public void updateBookData(final String bookDataDocumentId, HashMap<String, NPage> pagesMap,
                               BookDataModel bookDataModel, String bookDocId) {
        updateEBEBookdata(bookDataDocumentId, pagesMap, bookDataModel, bookDataModel.getLastOpenedPage());
        // The last opened page is stored as its position in the page order, as text. For a fresh
        // book the cover is first, so this stores "0" with a page count of 3.
        updateBookLastOpenPage(bookDocId,""+bookDataModel.getPagesArray().indexOf(bookDataModel.getLastOpenedPage()), bookDataModel.getPagesArray().size());
    }

    /**
     * Creates the book document for a user template, together with its bookData and page contents,
     * and lists it on a shelf. Returns the saved document, or null when the database is closed or
     * any step fails.
     */
    public Document createMyTemplateDocument(MyTemplate myTemplate, ArrayList<String> pageDocuments, String categodyDocID) {
        Document document = null;
        try {
            if (isDatabaseOpen()) {
                Map<String, Object> documentProperties = new HashMap<>();

                documentProperties.put("type", myTemplate.getType());
                documentProperties.put("title", myTemplate.getBookName());
                documentProperties.put("createdAt", getCurrentTimeStamp());
                documentProperties.put("owner", myTemplate.getOwner());
                documentProperties.put("author", myTemplate.getAuthor());
                documentProperties.put("bId", myTemplate.getBookId());
                documentProperties.put("bookType", myTemplate.getBookType().id);
                documentProperties.put("creator", myTemplate.getCreator());
                documentProperties.put("producer", myTemplate.getProducer());
                documentProperties.put("thumbnail", myTemplate.getCoverPage());
                documentProperties.put("serverThumbUrl", myTemplate.getCoverPage());
                documentProperties.put("language", myTemplate.getLanguage());
                documentProperties.put("zipUrl", myTemplate.getDownloadUrl());
                documentProperties.put("activeDays", myTemplate.getActiveDays());
                documentProperties.put("description", myTemplate.getDescription());
                documentProperties.put("bookCategory", ShelfTypes.CREATIONS.id);
                documentProperties.put("refShelfId", categodyDocID);
                documentProperties.put("isSharable", 1);
                documentProperties.put("isEditable", 1);
                String bookDocId = generateDocId("book", myTemplate.getBookId());
                //create bookData document
                String bookDataDocumentId = getUser() + "." + myTemplate.getBookId() + ".bookData";
                // The bookData id is passed twice: once as the document to write and once as the
                // model's own id, so both always match.
                createDummyBookDataModelMyTemplate(bookDataDocumentId, myTemplate, bookDocId, bookDataDocumentId, pageDocuments);
                // The bookData document and its page contents are built before the book document
                // below is saved.
                updateDocumentWithContentId(bookDocId, bookDataDocumentId, 0);
                documentProperties.put("bookDataDocId", bookDataDocumentId);

                documentProperties.put("members", new ArrayList<>());
                documentProperties.put("templateId", myTemplate.getTemplateId());
                documentProperties.put("isFavorite", 0);
                documentProperties.put("isCustomTemplate", myTemplate.isCustomTemplate());

                documentProperties.put("isDefaultFeature", true);
                documentProperties.put("isFeaturesSubscribe", false);

                String docId = generateDocId("book");
                Document document2 = mDatabase.getDocument(docId);
                // An existing document is reused, but setData replaces all of its properties, so
                // fields not listed above are dropped.
                MutableDocument mutableDocument = (document2 == null || document2.toMutable() == null) ? new MutableDocument(docId) : document2.toMutable();
                mutableDocument.setData(documentProperties);
                // LAST_WRITE_WINS makes this save overwrite a conflicting concurrent change
                // instead of failing.
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(docId);
                Document refShelfDocument;
                // A null or empty shelf id sends the book to the default "Creations" shelf instead
                // of a chosen one.
                if (categodyDocID != null && (categodyDocID == null || categodyDocID.length() > 0)) {
                    refShelfDocument = mDatabase.getDocument(categodyDocID);
                } else {
                    String uniqueDefaultShelfDocId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                    refShelfDocument = getmDatabase().getDocument(uniqueDefaultShelfDocId);
                }
                updateBookInDoc(refShelfDocument, docId);
                document = mDatabase.getDocument(docId);
            }
        } catch (Exception e) {

        }
        return document;
    }

    /**
     * Same three-page skeleton as createDummyBookDataModel, but for a custom template. Thumbnails
     * point into the user's custom template folder, and page content can be copied from existing
     * page documents.
     */
    private void createDummyBookDataModelMyTemplate(String bookDataDocumentId, MyTemplate template, String bookDocId,
                                                    String bookDataContentDocId,  ArrayList<String> pageDocuments) {

        try {
            HashMap<String, NPage> pagesMap = new HashMap<String, NPage>();

            BookDataModel bookDataModel = new BookDataModel(template.getBookName(), template.getBookId(), "", "",
                    3, "english", template.getAuthor(), template.getAuthor(), template.getAuthor(),
                    new HashMap<String, NPage>(), "0");
            bookDataModel.setid(bookDataContentDocId);
            bookDataModel.setType("bookData");
            bookDataModel.setBookType(template.getBookType());
            bookDataModel.setCategoryType(ShelfTypes.CREATIONS);

            //Cover page
            NPage coverPage = new NPage();
            coverPage.setPage(1);
            coverPage.setId(getTimeStamp() + "0");
            String coverPageContentId = getUser() + "." + coverPage.getId() + ".pageContent";

            coverPage.setType("blankPage");
            coverPage.setPageOwner(mainApplication.getUserID());
            coverPage.setTitle("Cover Page");
            coverPage.setContentDocId(coverPageContentId);
            coverPage.setDescription(new Description());
            pagesMap.put(coverPage.getId(), coverPage);

            String thumb;
            thumb = "../../"+getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + template.getTemplateId() + "/front_P.png";
            coverPage.setThumbPath(thumb);
            String pageContent = "";
                // When pageDocuments is non-null it is read at indexes 0, 1 and 2 for cover, first
                // and end page, so it needs at least three entries. An entry that is null or the
                // text "null" falls back to generated dummy content for that page's thumbnail.
                if (pageDocuments != null && pageDocuments.get(0) != null && !pageDocuments.get(0).equals("null")) {
                    Document coverPageDocument = getmDatabase().getDocument(pageDocuments.get(0));
                    // The stored "pageData" property of the referenced document becomes this
                    // page's content as it stands.
                    pageContent = (String) coverPageDocument.toMap().get("pageData");
                } else
                    pageContent = UserFunctions.dummyPageContent(thumb);
            updatePageContent(pageContent, coverPage, template.getBookId());

            //First page of book
            NPage firstPage = new NPage();
            firstPage.setPage(1);
            firstPage.setId(getTimeStamp() + "1");
            firstPage.setType("blankPage");
            firstPage.setTitle("Page 1");
            firstPage.setDescription(new Description());
            firstPage.setPageOwner(mainApplication.getUserID());
            firstPage.setContentDocId(getUser() + "." + firstPage.getId() + ".pageContent");
            pagesMap.put(firstPage.getId(), firstPage);

            thumb = "../../"+getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + template.getTemplateId() + "/page_P.png";
            firstPage.setThumbPath(thumb);
            pageContent = "";
            if (pageDocuments != null && pageDocuments.get(1) != null && !pageDocuments.get(1).equals("null")) {
                Document coverPageDocument = getmDatabase().getDocument(pageDocuments.get(1));
                pageContent = (String) coverPageDocument.toMap().get("pageData");
            } else
                pageContent = UserFunctions.dummyPageContent(thumb);
            updatePageContent(pageContent, firstPage, template.getBookId());

            // Finish page
            NPage finishPage = new NPage();
            finishPage.setPage(1);
            finishPage.setId(getTimeStamp() + "2");
            finishPage.setContentDocId(getUser() + "." + finishPage.getId() + ".pageContent");

            finishPage.setType("blankPage");
            finishPage.setDescription(new Description());
            finishPage.setPageOwner(mainApplication.getUserID());
            finishPage.setTitle("End Page");
            pagesMap.put(finishPage.getId(), finishPage);

            thumb = AllConstantVariables.TEMPLATES + "/" + template.getTemplateId() + "/back_P.png";
            thumb = "../../"+getCBUUser() + AllConstantVariables.CUSTOMTEMPLATE + template.getTemplateId() + "/back_P.png";
            finishPage.setThumbPath(thumb);
            pageContent = "";
            if (pageDocuments != null && pageDocuments.get(2) != null && !pageDocuments.get(2).equals("null")) {
                Document coverPageDocument = getmDatabase().getDocument(pageDocuments.get(2));
                pageContent = (String) coverPageDocument.toMap().get("pageData");
            } else
                pageContent = UserFunctions.dummyPageContent(thumb);
            updatePageContent(pageContent, finishPage, template.getBookId());

            ArrayList<String> listArray = new ArrayList<>();
            listArray.add(coverPage.getId());
            listArray.add(firstPage.getId());
            listArray.add(finishPage.getId());

            bookDataModel.setPagesArray(listArray);
            bookDataModel.setPageMaxId(1);

            bookDataModel.setPagesMap(pagesMap);
            bookDataModel.setLastOpenedPage(coverPage.getId());
            updateBookData(bookDataDocumentId, bookDataModel.getPagesMap(), bookDataModel, bookDocId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the last opened page and page count on the book document. It does nothing when the
     * database is closed or documentId is null.
     */
    public void updateBookLastOpenPage(final String documentId, final String lastOpenPage, final int pageCount) {
        if(!isDatabaseOpen()) {
            return;
        }
        if(documentId == null) {
            return;
        }
        // The write runs on a background task, so this method returns before the document is
        // saved.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    mDatabase.inBatch(new Runnable() {
                        @Override
                        public void run() {
                            Document bookDocument = mDatabase.getDocument(documentId);
                            // If the book document does not exist yet, a new one is created that
                            // holds only these fields.
                            MutableDocument bookMutableDocument = (bookDocument == null || bookDocument.toMutable() == null) ? new MutableDocument(documentId) : bookDocument.toMutable();
                            Gson gson = new Gson();

                            try {
                                    bookMutableDocument.setString("lastOpenedPage", lastOpenPage);
                                    // A pageCount of zero or less leaves any stored count
                                    // unchanged, and only lastOpenedPage is written.
                                    if(pageCount>0)
                                        bookMutableDocument.setInt("pageCount", pageCount);
                                    addDocsToPush(documentId);
                                    mDatabase.save(bookMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates or overwrites the book document for an NELE or MINDMAP creation. The id comes from
     * the book id, so repeating a book id replaces the earlier document.
     */
    public Document createELEDocument(TemplateData templateData, String categoryDocID) {
        try {
            if (isDatabaseOpen()) {
                Document document = null;
                Map<String, Object> documentProperties = new HashMap<>();

                documentProperties.put("type", templateData.getType());
                documentProperties.put("title", templateData.getBookName());
                documentProperties.put("createdAt", getCurrentTimeStamp());
                documentProperties.put("owner", templateData.getOwner());
                documentProperties.put("author", templateData.getAuthor());
                documentProperties.put("bId", templateData.getBookId());
                documentProperties.put("bookType", templateData.getBookType().id);
                documentProperties.put("creator", templateData.getCreator());
                documentProperties.put("producer", templateData.getProducer());
                documentProperties.put("thumbnail", templateData.getCoverPage());

                documentProperties.put("isDefaultFeature", true);
                documentProperties.put("isFeaturesSubscribe", false);
                documentProperties.put("featureCodes", new ArrayList<String>());
                documentProperties.put("serverThumbUrl", templateData.getCoverPage());
                documentProperties.put("language", templateData.getLanguage());
                documentProperties.put("zipUrl", templateData.getDownloadUrl());
                documentProperties.put("activeDays", templateData.getActiveDays());
                documentProperties.put("description", templateData.getDescription());
                documentProperties.put("bookCategory", ShelfTypes.CREATIONS.id);
                documentProperties.put("templateId", "");
                documentProperties.put("lastOpenedPage", "0");
                documentProperties.put("members", new ArrayList<>());
                // No bookData document is linked yet, and the book opens at page "0".
                documentProperties.put("bookDataDocId", "");
                documentProperties.put("isFavorite", 0);
                documentProperties.put("storePrice", 0);
                documentProperties.put("storeInappID", "");
                documentProperties.put("storeDetailId", "");
                documentProperties.put("storeId", "");
                documentProperties.put("isStoreSubscribable", new Integer(0));
                documentProperties.put("isLorrobexPlus", new Integer(0));
                documentProperties.put("isSharable", templateData.getIsSharable());
                documentProperties.put("isEditable", templateData.getIsEditable());
                documentProperties.put("refShelfId", categoryDocID);
                String docId = generateDocId("book", templateData.getBookId());
                Document document2 = mDatabase.getDocument(docId);
                MutableDocument mutableDocument = (document2 == null || document2.toMutable() == null) ? new MutableDocument(docId) : document2.toMutable();
                mutableDocument.setData(documentProperties);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                document = mDatabase.getDocument(docId);
                addDocsToPush(docId);
                return document;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates or overwrites the album book document keyed by book id. This only checks that the
     * database reference is set, not whether it is open.
     */
    public Document createAlbumDocument(TemplateData templateData, String categoryDocID) {
        Document document = null;
        try {
            if (mDatabase != null) {
                Map<String, Object> documentProperties = new HashMap<>();

                documentProperties.put("type", templateData.getType());
                documentProperties.put("title", templateData.getBookName());
                // createdAt is stored as text here, while the other creators store
                // getCurrentTimeStamp() as returned.
                documentProperties.put("createdAt", "" + getCurrentTimeStamp());
                documentProperties.put("owner", templateData.getOwner());
                documentProperties.put("author", templateData.getAuthor());
                documentProperties.put("bId", templateData.getBookId());
                documentProperties.put("bookType", templateData.getBookType().id);
                documentProperties.put("creator", templateData.getCreator());
                documentProperties.put("producer", templateData.getProducer());
                documentProperties.put("thumbnail", templateData.getCoverPage());
                documentProperties.put("serverThumbUrl", templateData.getCoverPage());
                documentProperties.put("language", templateData.getLanguage());
                documentProperties.put("zipUrl", templateData.getDownloadUrl());
                documentProperties.put("activeDays", templateData.getActiveDays());
                documentProperties.put("description", templateData.getDescription());

                documentProperties.put("templateId", templateData.getTemplateId());
                documentProperties.put("bookCategory", ShelfTypes.CREATIONS.id);
                documentProperties.put("bookDataDocId", "");

                documentProperties.put("isDefaultFeature", true);
                documentProperties.put("isFeaturesSubscribe", false);
                documentProperties.put("featureCodes", new ArrayList<String>());
                documentProperties.put("members", new ArrayList<>());
                documentProperties.put("isFavorite", 0);
                documentProperties.put("refShelfId", categoryDocID);
                documentProperties.put("isSharable", templateData.getIsSharable());
                documentProperties.put("isEditable", templateData.getIsEditable());
                String docId = generateDocId("book", templateData.getBookId());
                Document document2 = mDatabase.getDocument(docId);
                MutableDocument mutableDocument = (document2 == null || document2.toMutable() == null) ? new MutableDocument(docId) : document2.toMutable();
                mutableDocument.setData(documentProperties);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                document = mDatabase.getDocument(docId);
                addDocsToPush(docId);
                return document;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes a page content document at the template's content doc id. Inline content goes under
     * "content"; without it, the page document id goes under "pageData". The document holds one or
     * the other, never both.
     */
    public Document createTemplateDocument(SaveAdTemplate template, String pageDocumentId, String pageContent) {
        try {
            if (isDatabaseOpen()) {
                Document document = null;
                Map<String, Object> documentProperties = new HashMap<>();
                if (pageContent != null) {
                    documentProperties.put("content", pageContent);
                } else {
                    documentProperties.put("pageData", pageDocumentId);
                }
                documentProperties.put("bookDocId", template.get_id());
                documentProperties.put("type", "pageContent");
                documentProperties.put("owner", getUser());

                String contentDocId = template.getContentDocId();
                Document contentDoc = mDatabase.getDocument(contentDocId);
                MutableDocument contentDocumentMutable = (contentDoc == null || contentDoc.toMutable() == null) ? new MutableDocument(contentDocId) : contentDoc.toMutable();
                contentDocumentMutable.setData(documentProperties);
                mDatabase.save(contentDocumentMutable, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(contentDocId);
                document = mDatabase.getDocument(contentDocId);
                return document;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes a page content document whose id is pageDocId and whose "pageData" holds the given
     * page document id.
     */
    public Document createDocumentForELessonPresentation(String pageDocumentId, String bookId, String pageDocId) {
        Document document = null;
        try {
            if(isDatabaseOpen()) {
                Map<String, Object> documentProperties = new HashMap<>();
                documentProperties.put("pageData", pageDocumentId);
                documentProperties.put("bookDocId", bookId);
                documentProperties.put("type", "pageContent");
                documentProperties.put("owner", getUser());

                String contentDocId = pageDocId;
                Document contentDoc = mDatabase.getDocument(contentDocId);
                MutableDocument contentDocumentMutable = (contentDoc == null || contentDoc.toMutable() == null) ? new MutableDocument(contentDocId) : contentDoc.toMutable();
                contentDocumentMutable.setData(documentProperties);
                mDatabase.save(contentDocumentMutable, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(contentDocId);
                document = mDatabase.getDocument(contentDocId);
                return document;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a creation's book document by type and lists it on shelves in one batch. Returns
     * null when the database is closed.
     */
    public Document addCreations(final TemplateData data, final CreationsType creationsType, final String shelfID, final boolean isDefaultpages) {
        if(!isDatabaseOpen()) {
            return null;
        }
        // A one-element array lets the batch Runnable hand its result back, since an anonymous
        // class cannot assign a local variable.
        final Document[] doc = {null};
        try {
            // inBatch groups the book write and both shelf updates into one database transaction.
            mDatabase.inBatch(new Runnable() {
                @Override
                public void run() {
                    if (creationsType == CreationsType.EBE) {
                        doc[0] = createEBEDocument(data,shelfID, isDefaultpages);
                    } else if (creationsType == CreationsType.NELE) {
                        doc[0] = createELEDocument(data, shelfID);
                    } else if (creationsType == CreationsType.MINDMAP) {
                        // MINDMAP creations are stored with the same book document layout as NELE.
                        doc[0] =createELEDocument(data, shelfID);
                    }
                    // Every creation is listed in the user's default "Creations" shelf with code
                    // "02". That shelf is created with an empty listing the first time it is
                    // needed.
                    String shelfDocId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                    Document folderDocument = getmDatabase().getDocument(shelfDocId);
                    if (folderDocument == null) {
                        ArrayList<String> listing = new ArrayList<String>();
                        folderDocument = AddUpdateShelf("Creations", listing, "02", ShelfTypes.CREATIONS, 3);
                    }
                    updateBookInDoc(folderDocument, doc[0].getId());
                    // A caller-chosen shelf additionally lists the book, but only when its id is
                    // non-empty and the document exists.
                    if(shelfID !=null && shelfID.length()>0){
                        Document  FolderDocument = getmDatabase().getDocument(shelfID);
                        if(FolderDocument != null){
                            updateBookInDoc(FolderDocument, doc[0].getId());
                        }
                    }
                }
            });
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return doc[0];
    }

    /**
     * The album book document is created first, outside the batch; shelves are updated only if it
     * was created.
     */
    public Document addAlbumCreations(final TemplateData data, final String shelfID, final ArrayList<String> pageDocuments) {
        if(!isDatabaseOpen()) {
            return null;
        }
        final Document document = createAlbumBookDocument(data, shelfID, pageDocuments);
        if(document !=null) {
            try {
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        String shelfDocId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                        Document folderDocument = getmDatabase().getDocument(shelfDocId);
                        if (folderDocument == null) {
                            ArrayList<String> listing = new ArrayList<String>();
                            folderDocument = AddUpdateShelf("Creations", listing, "02", ShelfTypes.CREATIONS, 3);
                        }
                        updateBookInDoc(folderDocument, document.getId());
                        if (shelfID != null && shelfID.length() > 0) {
                            Document FolderDocument = getmDatabase().getDocument(shelfID);
                            if (FolderDocument != null) {
                                updateBookInDoc(FolderDocument, document.getId());
                            }
                        }
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return document;
    }
}
