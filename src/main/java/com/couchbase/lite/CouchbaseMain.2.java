package com.couchbase.lite;
import android.content.Context;
import android.os.AsyncTask;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.fragments.CreatedDocumentListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.ContentData;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import page.CreationsType;
import page.ShelfTypes;

/**
 * Writes book and shelf documents into the shared local database. mDatabase is static, so every
 * instance reads and writes the same database; context is per instance and goes only to the
 * thumbnail download tasks.
 */
public class CouchbaseMain {

    private static Database mDatabase;
    Context context;

    /*
    * Function use to store <BOOK> Document in local Database
    * */
    public Document createBookDocument(final ContentData contentData, String storeId, String refshelfId,
                                       String cover, String storeDetailId, double storePrice, String inappId,
                                       boolean storeSubscriblePrice, boolean noorPlus, ShelfTypes shelfType) {
        Document finalDocument = null;
        try {
            if (isDatabaseOpen()) {
                // The id depends only on the user, publish id and type, e.g. user "u1" and publish
                // id "42" give "u1.42.book". Saving the same publish id again updates that
                // document rather than adding a second one.
                String docId = generateBookDocId("book", contentData.getPublishId());
                // An existing document is reused, so fields this method skips keep their old
                // values: thumbnail when cover is empty, inAppId when empty, zipPassword when
                // null, and bookType for an unknown type.
                Document document = mDatabase.getDocument(docId);
                MutableDocument mutableDocument = null;
                if (document == null) {
                    mutableDocument = new MutableDocument(docId);
                } else
                    mutableDocument = document.toMutable();
                // The cover is stored relative to the base directory
                if (cover != null && cover.length() > 0)
                    cover = cover.replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                mutableDocument.setString("type", "book");
                mutableDocument.setString("title", contentData.getTitle());
                // createdAt is reset to the current time on every save, including updates of an
                // existing book.
                mutableDocument.setString("createdAt", "" + getCurrentTimeStamp());
                mutableDocument.setString("modifiedAt", contentData.getUpdatedAt());
                mutableDocument.setString("owner", getUser());
                mutableDocument.setString("author", contentData.getAuthor());
                mutableDocument.setString("bId", contentData.getPublishId());
                // A null type throws inside the try, so the method returns null and saves nothing.
                String boType = contentData.getType();
                if (boType.equalsIgnoreCase("pdf")) {
                    mutableDocument.setInt("bookType", CreationsType.PDF.id);
                } else if (boType.equalsIgnoreCase("ebook") || boType.equalsIgnoreCase("ebe")) {
                    mutableDocument.setInt("bookType", CreationsType.EBE.id);
                } else if (boType.equalsIgnoreCase("NELE") || boType.equalsIgnoreCase("ele")
                        || boType.equalsIgnoreCase("elesson") || boType.equalsIgnoreCase("liquid")) {
                    mutableDocument.setInt("bookType", CreationsType.NELE.id);
                } else if (boType.equalsIgnoreCase("IMAGE") || boType.equalsIgnoreCase("VIDEO") ||
                        boType.equalsIgnoreCase("ZIP") || boType.equalsIgnoreCase("AUDIO")) {
                    mutableDocument.setInt("bookType", CreationsType.OBJECT.id);
                    // objectType is written only for the four object types, keeping the raw type
                    // as given.
                    mutableDocument.setString("objectType", boType);
                } else if (boType.equalsIgnoreCase("OLDQUIZE")) {
                    mutableDocument.setInt("bookType", CreationsType.QUIZ.id);
                } else if (boType.equalsIgnoreCase("OLDELE")) {
                    mutableDocument.setInt("bookType", CreationsType.OELE.id);
                } else if (boType.equalsIgnoreCase("ASSESSMENT")) {
                    mutableDocument.setInt("bookType", CreationsType.ASSESSMENT.id);
                } else if (boType.equalsIgnoreCase("LPATH")) {
                    mutableDocument.setInt("bookType", CreationsType.LEARNINGPATH.id);
                }

                mutableDocument.setString("bookDataDocId", "");
                mutableDocument.setString("clientId", "");
                mutableDocument.setString("storeId", storeId);
                if (cover != null && cover.length() > 0)
                    mutableDocument.setString("thumbnail", cover);
                mutableDocument.setString("serverThumbUrl", contentData.getThumbnailUrl());
                mutableDocument.setString("language", contentData.getLanguage());
                mutableDocument.setString("zipUrl", contentData.getZipUrl());
                mutableDocument.setString("activeDays", "");
                mutableDocument.setString("description", contentData.getDescription());
                mutableDocument.setInt("bookCategory", shelfType.id);
                mutableDocument.setInt("isFavorite", 0);
                mutableDocument.setString("templateId", "");
                mutableDocument.setString("lastOpenedPage", "");
                mutableDocument.setString("isCustomTemplate", "0");
                mutableDocument.setNumber("price", contentData.getPrice());
                mutableDocument.setInt("pageCount", contentData.getPageCount());
                // A reference shelf is kept only if a document with that id exists; otherwise the
                // field is set to null explicitly.
                if (refshelfId != null && refshelfId.length() > 0 && isDocExist(refshelfId))
                    mutableDocument.setString("refShelfId", refshelfId);
                else
                    mutableDocument.setString("refShelfId", null);
                mutableDocument.setValue("features", new ArrayList<>());
                mutableDocument.setString("previewUrl", contentData.getPreviewUrl());
                mutableDocument.setString("modifiedSearchXmlDate", contentData.getModifiedSearchXmlDate());
                if (contentData.getXmlSearchUrl() != null)
                    mutableDocument.setString("xmlSearchUrl", contentData.getXmlSearchUrl());
                else
                    mutableDocument.setString("xmlSearchUrl", "");
                mutableDocument.setBoolean("isDefaultFeature", contentData.isDefaultFeature());
                mutableDocument.setBoolean("isFeaturesSubscribe", contentData.isFeaturesSubscribe());
                mutableDocument.setValue("featureCodes", contentData.getFeatureCodes());
                // xmlVersion is stored as a string when present and as the number 0 when absent,
                // so readers see either type.
                if (contentData.getFontVersion() != null)
                    mutableDocument.setString("xmlVersion", contentData.getFontVersion());
                else
                    mutableDocument.setInt("xmlVersion", 0);
                mutableDocument.setInt("isSharable", 1);
                mutableDocument.setInt("isEditable", 1);
                mutableDocument.setString("storeDetailId", storeDetailId);
                if (contentData.getInAppId() != null && contentData.getInAppId().length() > 0) {
                    mutableDocument.setString("inAppId", contentData.getInAppId());
                }
                mutableDocument.setNumber("storePrice", storePrice);
                mutableDocument.setString("storeInappID", inappId);
                // Boolean inputs are stored as 0 or 1 integers.
                if (storeSubscriblePrice) {
                    mutableDocument.setInt("isStoreSubscribable", new Integer(1));
                } else {
                    mutableDocument.setInt("isStoreSubscribable", new Integer(0));
                }
                if (noorPlus) {
                    mutableDocument.setInt("isLorrobexPlus", new Integer(1));
                } else {
                    mutableDocument.setInt("isLorrobexPlus", new Integer(0));
                }
                if (contentData.isLandscape()) {
                    mutableDocument.setInt("isLandscape", new Integer(1));
                } else {
                    mutableDocument.setInt("isLandscape", new Integer(0));
                }
                // The literal text "null" counts as no file size, the same as null or empty.
                if (contentData.getFileSize() != null && !contentData.getFileSize().equalsIgnoreCase("null") && !contentData.getFileSize().isEmpty()) {
                    mutableDocument.setString("fileSize", contentData.getFileSize());
                } else
                    mutableDocument.setString("fileSize", "");
                // startIndexFile depends on the file size check, not on its own value, so it is
                // blanked whenever the file size is missing.
                if (contentData.getFileSize() != null && !contentData.getFileSize().equalsIgnoreCase("null") && !contentData.getFileSize().isEmpty())
                    mutableDocument.setString("startIndexFile", contentData.getStartIndexFile());
                else
                    mutableDocument.setString("startIndexFile", "");

                if (contentData.getZipPassword() != null)
                    mutableDocument.setString("zipPassword", contentData.getZipPassword());
                // LAST_WRITE_WINS overwrites any concurrent change to the same document without
                // raising a conflict.
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                finalDocument = mutableDocument;
                // Reached only after a successful save, so only saved ids are queued.
                addDocsToPush(docId);
            } else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null, the same result as a closed database, so callers cannot tell
            // the two apart.
            return null;
        }

        return finalDocument;
    }

    /*
     * Updates book to the shelf, if shelf is given.
     * */
    public Document getPurchasedShelf(ContentData contentData, String storeId, String refshelfId,
                                      ContentData document, boolean addBookToDatabase, String storeDetailId,
                                      double storePrice, String inappId, boolean storeSubscriblePrice, boolean noorPlus) {
        // A one-element array holds the result so it can be set from inside a block, the same
        // pattern used with inBatch below.
        Document[] document1 = new Document[1];
        if (isDatabaseOpen()) {
            try {
                String coverpath;
                String coverDir = AllConstantVariables.BOOK_DIR_PATH + "/" + contentData.getPublishId() + "/";
                java.io.File file = new java.io.File(coverDir);
                if (!file.exists())
                    Utils.createNewDirectory(coverDir);
                coverpath = coverDir + "cover.png";
                java.io.File cfile = new java.io.File(coverpath);
                // When the cover is missing, its download starts in the background and the book is
                // saved at once with the cover path, before the file may exist. The listener only
                // returns its argument.
                if (!cfile.exists()) {
                    ServerThumbDownloadAsync downloadAsync = new ServerThumbDownloadAsync(context, contentData.getPublishId(), contentData.getThumbnailUrl(),
                            storeId, refshelfId, contentData, addBookToDatabase, storeDetailId, storePrice, inappId,
                            storeSubscriblePrice, noorPlus, new CreatedDocumentListener() {
                        @Override
                        public Document CreatedDocument(Document document) {
                            return document;
                        }
                    });
                    downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                document1[0] = createBookDocument(contentData, storeId, refshelfId, coverpath, storeDetailId,
                        storePrice, inappId, storeSubscriblePrice, noorPlus, ShelfTypes.PURCHASES);
                // Shelf updates run only when the book was saved.
                if (document1[0] != null) {
                    checkBooksAlreadyinShelf(document1[0].getId());
                    // The default Purchases shelf is looked up by its generated id and created if
                    // absent.
                    String shelfDocId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                    Document sDoc = getmDatabase().getDocument(shelfDocId);
                    if (sDoc == null)
                        sDoc = AddUpdateShelf("Purchases", new ArrayList<String>(), "01", ShelfTypes.PURCHASES, 2);
                    updateBookInDoc(sDoc, document1[0].getId());
                    // The book also goes to the reference shelf, but only if that shelf document
                    // exists.
                    if (refshelfId != null && !refshelfId.equals("")) {
                        sDoc = getmDatabase().getDocument(refshelfId);
                        if (sDoc != null) {
                            updateBookInDoc(sDoc, document1[0].getId());
                        }
                    }
                }
            } catch (Exception e) {
                // A failure after the book was saved is only logged, so the saved book can still
                // be returned without its shelf updates.
                e.printStackTrace();
            }
        } else
            return null;

        return document1[0];

    }

    public Document getImportedShelf(ContentData bookDoc, String storeid, String refshelfId,
                                     ContentData document, boolean addBookToDatabase, String storeDetailId, double storePrice,
                                     String inappId, boolean storeSubscriblePrice, boolean noorPlus) {
        Document[] document1 = new Document[1];
        if (isDatabaseOpen()) {
            try {
                // inBatch groups the saves from the book and shelf updates into one batch.
                // Exceptions inside createBookDocument are caught there and do not end the batch.
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        String coverpath;
                        String coverDir = AllConstantVariables.BOOK_DIR_PATH + "/" + bookDoc.getPublishId() + "/";
                        java.io.File file = new java.io.File(coverDir);
                        if (!file.exists())
                            Utils.createNewDirectory(coverDir);
                        coverpath = coverDir + "cover.png";
                        java.io.File cfile = new java.io.File(coverpath);
                        if (!cfile.exists()) {
                            ServerThumbDownloadAsync downloadAsync = new ServerThumbDownloadAsync(context, bookDoc.getPublishId(),
                                    bookDoc.getThumbnailUrl(), storeid, refshelfId, bookDoc, addBookToDatabase, storeDetailId,
                                    storePrice, inappId, storeSubscriblePrice, noorPlus, new CreatedDocumentListener() {
                                @Override
                                public Document CreatedDocument(Document document) {
                                    return document;
                                }
                            });
                            downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        document1[0] = createBookDocument(bookDoc, storeid, refshelfId, coverpath, storeDetailId,
                                storePrice, inappId, storeSubscriblePrice, noorPlus, ShelfTypes.IMPORTS);
                        if (document1[0] != null) {
                            // Unlike the Purchases path, nothing is checked here before adding the
                            // book to the Imports shelf.
                            String shelfDocId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
                            Document sDoc = getmDatabase().getDocument(shelfDocId);
                            if (sDoc == null)
                                sDoc = AddUpdateShelf("Imports", new ArrayList<String>(), "03", ShelfTypes.IMPORTS, 4);
                            updateBookInDoc(sDoc, document1[0].getId());
                            if (refshelfId != null && !refshelfId.equals("")) {
                                sDoc = getmDatabase().getDocument(refshelfId);
                                if (sDoc != null) {
                                    updateBookInDoc(sDoc, document1[0].getId());
                                }
                            }
                        }
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        } else
            return null;
        return document1[0];
    }

    /**
     * Saves an imported book and adds it to the Imports shelf, creating the shelf if needed. The
     * open state of the database is not checked here.
     */
    public Document getImportedShelf(ContentData contentData) {
        Document doc = createImportedBookDocument(contentData);
        if (doc != null) {
            String shelfDocId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
            Document document = getmDatabase().getDocument(shelfDocId);
            MutableDocument shelfDocument = document != null ? document.toMutable() : null;

            // A shelf whose map is null is replaced as if it were absent.
            if (shelfDocument == null || (shelfDocument != null && shelfDocument.toMap() == null))
                document = AddUpdateShelf("Imports", new ArrayList<String>(), "03", ShelfTypes.IMPORTS, 4);

            MutableDocument bookDocument = doc.toMutable();
            // The book goes to the imports shelf only when it has no reference shelf
            if (doc != null && (bookDocument.getString("refShelfId") == null
                    || bookDocument.getValue("refShelfId") != null && bookDocument.getString("refShelfId").equals("")))
                updateBookInDoc(document, doc.getId());
        }
        return doc;
    }

    public Document createImportedBookDocument(ContentData contentData) {
        // Uses the same id scheme as store books, so an imported book with the same publish id
        // shares their document.
        String docId = generateBookDocId("book", contentData.getPublishId());

        // This lookup runs outside the try, so its exceptions reach the caller.
        Document doc = mDatabase.getDocument(docId);
        MutableDocument document;
        if (doc != null && doc.toMutable() != null) {
            document = doc.toMutable();
        } else {
            document = new MutableDocument(docId);
        }
        try {
            document.setString("type", "book");
            document.setString("title", contentData.getTitle());
            document.setString("createdAt", "" + getCurrentTimeStamp());
            document.setString("modifiedAt", "");
            document.setString("owner", getUser());
            document.setString("author", contentData.getAuthor());
            document.setString("bId", contentData.getPublishId());
            String boType = contentData.getType();
            if (boType.equalsIgnoreCase("pdf")) {
                document.setInt("bookType", CreationsType.PDF.id);
            } else if (boType.equalsIgnoreCase("ebook") || boType.equalsIgnoreCase("ebe")) {
                document.setInt("bookType", CreationsType.EBE.id);
            } else if (boType.equalsIgnoreCase("ele") || boType.equalsIgnoreCase("elesson")) {
                document.setInt("bookType", CreationsType.NELE.id);
            } else if (boType.equalsIgnoreCase("learningpathviewer")) {
                document.setInt("bookType", CreationsType.LEARNINGPATH.id);
            }

            document.setString("bookDataDocId", "");
            document.setString("clientId", "");
            document.setString("creator", "");
            document.setString("producer", "");
            document.setString("storeId", "");
            // The thumbnail is the server URL here, not a local file path.
            document.setString("thumbnail", contentData.getThumbnailUrl());
            document.setString("serverThumbUrl", contentData.getThumbnailUrl());
            document.setString("language", contentData.getLanguage());
            document.setString("zipUrl", contentData.getZipUrl());
            document.setString("activeDays", "0");
            document.setString("description", contentData.getDescription());
            document.setInt("bookCategory", ShelfTypes.IMPORTS.id);
            document.setValue("members", new ArrayList<String>());
            // isFavorite is reset only when the field already exists; new documents lack it.
            if (document.getValue("isFavorite") != null)
                document.setInt("isFavorite", 0);
            document.setInt("pageCount", contentData.getPageCount());
            // refShelfId is cleared only when present, so a new document has none and
            // getImportedShelf then adds it to the Imports shelf.
            if (document.getValue("refShelfId") != null)
                document.setString("refShelfId", "");
            // features is an empty string here, whereas createBookDocument stores a list.
            document.setString("features", "");
            document.setString("previewUrl", "");
            document.setString("storeDetailId", "");
            document.setBoolean("isDefaultFeature", true);
            document.setBoolean("isFeaturesSubscribe", false);
            document.setString("inAppId", "");
            if (contentData.getFileSize() != null && !contentData.getFileSize().equalsIgnoreCase("null") && !contentData.getFileSize().isEmpty()) {
                document.setString("fileSize", contentData.getFileSize());
            } else
                document.setString("fileSize", "");
            mDatabase.save(document, ConcurrencyControl.LAST_WRITE_WINS);
            addDocsToPush(docId);
            // Returns a fresh read of the saved document rather than the mutable copy.
            return mDatabase.getDocument(docId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Document createLpBookDtaDocument(ContentData contentData, String download_url, String content, String createdAt, String modifiedAt) {
        // The id is built from the download URL, e.g. user "u1" and URL "x" give "u1.x.bookData".
        String docId = getUser() + "." + download_url + ".bookData";

        if (isDatabaseOpen()) {
            Map<String, Object> map;
            try {
                Document doc = getmDatabase().getDocument(docId);
                MutableDocument document;
                if (doc == null) {
                    document = new MutableDocument(docId);
                } else
                    document = doc.toMutable();

                // The content is parsed as JSON and converted to a map; invalid JSON goes to the
                // catch blocks and returns null.
                JSONObject jsonObject = new JSONObject(content);
                ObjectMapper mapper = new ObjectMapper();
                String json = jsonObject.toString();
                map = mapper.readValue(json, HashMap.class);
                // setData replaces all fields with the parsed content; type, owner and createdAt
                // are set afterwards so they override any same-named keys in it.
                document.setData(map);
                document.setString("type", "bookData");
                document.setString("owner", getUser());
                document.setString("createdAt", createdAt);

                // The id is queued before the save, so it stays queued even if the save fails.
                addDocsToPush(docId);
                mDatabase.save(document, ConcurrencyControl.LAST_WRITE_WINS);
                doc = mDatabase.getDocument(docId);
                // The imported book is saved after the book data and then linked to it. If this
                // step fails, null is returned although the book data is already saved.
                Document importedBook = getImportedShelf(contentData);
                updateBookDataID(importedBook.getId(), doc.getId());
                return doc;

            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (JsonParseException e) {
                e.printStackTrace();
                return null;
            } catch (JsonMappingException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /**
     * Unlike getImportedShelf, the book is always added to the Purchases shelf, whatever its
     * refShelfId.
     */
    public Document getPurchasedShelfDocument(ContentData contentData) {
        Document doc = createPurchasedBookDocument(contentData);
        if (doc != null) {
            String shelfDocId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
            Document document = getmDatabase().getDocument(shelfDocId);

            if (document == null || (document != null && document.toMap() == null))
                document = AddUpdateShelf("Purchases", new ArrayList<String>(), "01", ShelfTypes.PURCHASES, 2);

            updateBookInDoc(document, doc.getId());
        }
        return doc;
    }

    public Document createPurchasedBookDocument(ContentData contentData) {
        // The full field set is built first because setData below replaces the whole document.
        Map<String, Object> map = new HashMap<>();
        try {

            map.put("type", "book");
            map.put("title", contentData.getTitle());
            map.put("createdAt", "" + getCurrentTimeStamp());
            map.put("modifiedAt", "");
            map.put("owner", getUser());
            map.put("author", contentData.getAuthor());
            map.put("bId", contentData.getPublishId());
            String boType = contentData.getType();
            // bookType is left out of the map for unknown types, so an earlier value is lost when
            // the document is updated.
            if (boType.equalsIgnoreCase("pdf")) {
                map.put("bookType", CreationsType.PDF.id);
            } else if (boType.equalsIgnoreCase("ebook") || boType.equalsIgnoreCase("ebe")) {
                map.put("bookType", CreationsType.EBE.id);
            } else if (boType.equalsIgnoreCase("ele") || boType.equalsIgnoreCase("elesson")) {
                map.put("bookType", CreationsType.NELE.id);
            } else if (boType.equalsIgnoreCase("learningpathviewer")) {
                map.put("bookType", CreationsType.LEARNINGPATH.id);
            }

            map.put("bookDataDocId", "");
            map.put("clientId", "");
            map.put("creator", "");
            map.put("producer", "");
            map.put("storeId", "");
            map.put("thumbnail", contentData.getThumbnailUrl());
            map.put("serverThumbUrl", contentData.getThumbnailUrl());
            map.put("language", contentData.getLanguage());
            map.put("zipUrl", contentData.getZipUrl());
            map.put("activeDays", "0");
            map.put("description", contentData.getDescription());
            map.put("bookCategory", ShelfTypes.PURCHASES.id);
            map.put("members", new ArrayList<String>());
            map.put("isFavorite", 0);
            map.put("pageCount", contentData.getPageCount());
            map.put("refShelfId", "");
            map.put("features", "");
            map.put("previewUrl", "");
            map.put("storeDetailId", contentData.getStoreDetailId());
            map.put("price", contentData.getPrice());
            map.put("xmlSearchUrl", contentData.getXmlSearchUrl());
            // publishId repeats the value stored under bId.
            map.put("publishId", contentData.getPublishId());
            map.put("isDefaultFeature", true);
            map.put("isFeaturesSubscribe", contentData.isFeaturesSubscribe());
            map.put("inAppId", "");

            String docId = generateBookDocId("book", contentData.getPublishId());
            Document document = mDatabase.getDocument(docId);
            MutableDocument mutableDocument;
            if (document != null && document.toMutable() != null) {
                mutableDocument = document.toMutable();
            } else {
                mutableDocument = new MutableDocument(docId);
            }
            // Every field from an earlier save that is not in the map is dropped, unlike
            // createBookDocument, which updates fields in place.
            mutableDocument.setData(map);
            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            addDocsToPush(docId);
            return mDatabase.getDocument(docId);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /* Builds an unsaved book model from store content data */
    public DocumentBook generateBookDocForContentData(ContentData contentData, String storeId) {
        DocumentBook documentBook = new DocumentBook();
        try {
            documentBook.setType("book");
            documentBook.setTitle(contentData.getTitle());
            documentBook.setOwner(getUser());

            documentBook.setAuthor(contentData.getAuthor());
            // Falls back to the content id when there is no publish id.
            if (contentData.getPublishId() != null) {
                documentBook.setbId(contentData.getPublishId());
            } else {
                documentBook.setbId(contentData.getId());
            }
            String type = contentData.getType();
            if (type.equalsIgnoreCase("pdf")) {
                documentBook.setBookType(CreationsType.PDF);
            } else if (type.equalsIgnoreCase("ebook") || type.equalsIgnoreCase("ebe")) {
                documentBook.setBookType(CreationsType.EBE);
            } else if (type.equalsIgnoreCase("ele") || type.equalsIgnoreCase("elesson") || type.equalsIgnoreCase("Liquid") || type.equalsIgnoreCase("oldele")) {
                documentBook.setBookType(CreationsType.NELE);
            } else if (type.equalsIgnoreCase("learningpathviewer")) {
                documentBook.setBookType(CreationsType.LEARNINGPATH);
            }

            documentBook.setBookDataDocId("");
            documentBook.setClientId("");

            if (storeId != null && storeId.length() > 0)
                documentBook.setStoreId(storeId);
            else
                documentBook.setStoreId("");

            documentBook.setLanguage(contentData.getLanguage());
            documentBook.setCoverPage(contentData.getThumbnailUrl());
            documentBook.setServerThumbUrl(contentData.getThumbnailUrl());
            documentBook.setDownloadUrl(contentData.getZipUrl());
            documentBook.setActiveDays("0");
            documentBook.setDescription(contentData.getDescription());
            documentBook.setBookCategory(ShelfTypes.PURCHASES);
            documentBook.setFavourite(0);
            documentBook.setPageCount(contentData.getPageCount());
            documentBook.setPreviewUrl("");
            documentBook.setPrice(contentData.getPrice());
            documentBook.setXmlSearchUrl(contentData.getXmlSearchUrl());
            documentBook.setStoreDetailId(contentData.getStoreDetailId());
            documentBook.setIsDefaultFeature(contentData.isDefaultFeature());
            documentBook.setFeaturesSubscribe(contentData.isFeaturesSubscribe());
            // This list is replaced at the setFeatureCodes call below, which always leaves a new
            // list, empty when the content has no codes.
            if (contentData.getFeatureCodes() != null) {
                documentBook.setFeatureCodes(new ArrayList<String>());
                documentBook.getFeatureCodes().addAll(contentData.getFeatureCodes());
            }
            documentBook.setStoreDetailId(contentData.getStoreDetailId());
            // Always built from the publish id, even when bId fell back to the content id.
            documentBook.setcDoucmentId(generateDocId("book", contentData.getPublishId()));
            ArrayList<String> codes = new ArrayList<>();
            if (contentData.getFeatureCodes() != null)
                codes.addAll(contentData.getFeatureCodes());
            documentBook.setFeatureCodes(codes);
            if (contentData.getInAppId() != null)
                documentBook.setInAppId(contentData.getInAppId());
            else
                documentBook.setInAppId("");
            return documentBook;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Gives "<user>.<bid>.<type>", e.g. "u1.42.book".
     */
    public String generateBookDocId(String type, String bid) {
        String docId = getUser() + "." + bid + "." + type;
        return docId;
    }
}
