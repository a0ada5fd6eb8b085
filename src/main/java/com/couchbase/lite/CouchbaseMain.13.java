package com.couchbase.lite;
import android.os.AsyncTask;
import app.calronia.manahij.Inbox.InBoxModel;
import app.calronia.manahij.Inbox.ShareDocProp;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.StoreGrpc;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.json.JSONObject;
import page.BookDataModel;
import page.ShelfTypes;

/**
 * Database and application references are static, so all instances share one database. Most
 * operations first check isDatabaseOpen() and return null, 0 or an empty result when it fails.
 */
public class CouchbaseMain {
    private static Database mDatabase;
    private static LorrobexApplication mainApplication;
    ObjectMapper oMapper = new ObjectMapper();

    /**
     * Runs on an AsyncTask and returns at once. Public and private favourites live in one
     * document, in separate maps keyed by storeId. Every exception is swallowed, so a failed
     * change leaves the document as it was with no signal.
     */
    public void addOrRemoveStoreFavourites(final StoreGrpc store, final boolean isFavourite, final boolean isPublic) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object... voids) {
                if (isDatabaseOpen()) {
                    try {
                        String docId = generateStaticDocId("storeFavourites");

                        Map<String, Object> map = new HashMap<>();
                        if (docId != null) {

                            Document doc = mDatabase.getDocument(docId);
                            MutableDocument doc1 = null;
                            // Starts from the stored map so keys not touched below survive the
                            // save. Otherwise a new document is made under the same fixed id.
                            if (doc != null && doc.toMutable() != null) {
                                doc1 = doc.toMutable();
                                map = doc1.toMap();
                            } else {
                                doc1 = new MutableDocument(docId);
                            }

                            if (isPublic) {
                                HashMap<String, HashMap> publicStoreDetailsList = new HashMap<>();
                                if (map.get("publicStoresList") != null) {
                                    // If the stored value is not a HashMap this cast throws, and
                                    // the catch below drops the whole change.
                                    publicStoreDetailsList = (HashMap<String, HashMap>) map.get("publicStoresList");
                                }

                                if (isFavourite) {
                                    HashMap<String, Object> favouritesContent = new HashMap<>();

                                    favouritesContent.put("lastmodified", store.getLastModified());
                                    favouritesContent.put("description", store.getDescription());
                                    favouritesContent.put("storeName", store.getStoreName());
                                    favouritesContent.put("storeId", store.getStoreId());
                                    favouritesContent.put("logo", store.getLogo());
                                    // Stored as a string, for example a count of 3 becomes "3".
                                    favouritesContent.put("substores", "" + store.getSub_store_count());
                                    // storeType is 1 for public stores and 0 for private ones,
                                    // matching the two maps.
                                    favouritesContent.put("storeType", 1);
                                    // Keyed by storeId, so favouriting the same store again
                                    // replaces its entry with the latest details instead of adding
                                    // a second one.
                                    publicStoreDetailsList.put(store.getStoreId(), favouritesContent);
                                } else {
                                    // Removing a store that is not listed changes nothing, but the
                                    // document is still saved.
                                    if (publicStoreDetailsList != null && publicStoreDetailsList.keySet() != null && publicStoreDetailsList.keySet().contains(store.getStoreId())) {
                                        publicStoreDetailsList.remove(store.getStoreId());
                                    }
                                }
                                map.put("publicStoresList", publicStoreDetailsList);
                            } else {
                                HashMap<String, HashMap> privateStoreDetailsList = new HashMap<>();
                                if (map.get("privateStoresList") != null) {
                                    privateStoreDetailsList = (HashMap<String, HashMap>) map.get("privateStoresList");
                                }
                                if (isFavourite) {
                                    HashMap<String, Object> favouritesContent = new HashMap<>();
                                    favouritesContent.put("lastmodified", store.getLastModified());
                                    favouritesContent.put("description", store.getDescription());
                                    favouritesContent.put("storeName", store.getStoreName());
                                    favouritesContent.put("storeId", store.getStoreId());
                                    favouritesContent.put("logo", store.getLogo());
                                    favouritesContent.put("substores", "" + store.getSub_store_count());
                                    favouritesContent.put("storeType", 0);
                                    privateStoreDetailsList.put(store.getStoreId(), favouritesContent);
                                } else {
                                    if (privateStoreDetailsList != null && privateStoreDetailsList.keySet() != null && privateStoreDetailsList.keySet().contains(store.getStoreId())) {
                                        privateStoreDetailsList.remove(store.getStoreId());
                                    }
                                }
                                map.put("privateStoresList", privateStoreDetailsList);
                            }


                            map.put("type", "storeFavourites");
                            map.put("owner", getUser());
                            doc1.setData(map);
                            // The id is queued for push before saving, so it stays queued even if
                            // the save throws.
                            addDocsToPush(docId);
                            // LAST_WRITE_WINS overwrites a concurrent write to the same document
                            // instead of raising a conflict.
                            mDatabase.save(doc1, ConcurrencyControl.LAST_WRITE_WINS);
                        }
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        };
        task.execute();
    }


    /**
     * Returns the public or private favourites map, or an empty map when the document or key is
     * absent. Returns null when the database is not open, no id can be generated, or an exception
     * occurs.
     */
    public HashMap<String, HashMap> getFavourites(boolean isPublic) {
        if (isDatabaseOpen()) {
            try {
                HashMap<String, HashMap> storeDetailsList = new HashMap<>();
                String docId = generateStaticDocId("storeFavourites");

                Map<String, Object> map = new HashMap<>();
                if (docId != null) {

                    Document doc = mDatabase.getDocument(docId);
                    MutableDocument doc1 = null;
                    if (doc != null && doc.toMutable() != null) {
                        doc1 = doc.toMutable();
                        map = doc1.toMap();
                    } else {
                        doc1 = new MutableDocument(docId);
                    }
                    if (isPublic) {
                        if (map.get("publicStoresList") != null) {
                            storeDetailsList = (HashMap<String, HashMap>) map.get("publicStoresList");
                        }
                    } else {
                        storeDetailsList = new HashMap<>();
                        if (map.get("privateStoresList") != null) {
                            storeDetailsList = (HashMap<String, HashMap>) map.get("privateStoresList");
                        }
                    }
                    return storeDetailsList;
                }


            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Replaces the whole content with only type and owner, so any publicStoresList or
     * privateStoresList already stored is dropped. Returns the document as read before the save,
     * or null if none existed.
     */
    public Document createStoreFavouritesDocument(ArrayList<String> list) {
        if (isDatabaseOpen()) {
            try {
                String docId = generateStaticDocId("storeFavourites");
                Map<String, Object> map = new HashMap<>();
                Document doc = null;
                if (isDatabaseOpen() && docId != null) {
                    if (mDatabase.getDocument(docId) != null) {
                        doc = mDatabase.getDocument(docId);
                    }
                    MutableDocument doc1 = null;
                    if (doc != null && doc.toMutable() != null) {
                        doc1 = doc.toMutable();
                    } else {
                        doc1 = new MutableDocument(docId);
                    }

                    map.put("type", "storeFavourites");
                    map.put("owner", getUser());
                    doc1.setData(map);
                    addDocsToPush(docId);
                    mDatabase.save(doc1, ConcurrencyControl.LAST_WRITE_WINS);

                }

                return doc;
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                return null;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Replaces the whole content, so storeIds becomes exactly the given list. Returns the document
     * as read before the save, so the first call returns null.
     */
    public Document createStoreRecentlyAccessedDocument(ArrayList<String> list) {
        if (isDatabaseOpen()) {
            try {
                String docId = generateStaticDocId("storeRecents");
                Map<String, Object> map = new HashMap<>();
                Document doc = null;
                if (isDatabaseOpen() && mDatabase.getDocument(docId) != null) {
                    doc = mDatabase.getDocument(docId);
                }
                MutableDocument doc1 = null;
                if (doc != null && doc.toMutable() != null) {
                    doc1 = doc.toMutable();
                } else {
                    doc1 = new MutableDocument(docId);
                }


                map.put("storeIds", list);
                map.put("type", "storeRecents");
                map.put("owner", getUser());
                doc1.setData(map);
                addDocsToPush(docId);
                if (mDatabase != null)
                    mDatabase.save(doc1, ConcurrencyControl.LAST_WRITE_WINS);

                return doc;
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                return null;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Uses exportId as the document id and replaces its whole content. Unlike
     * generateExportDocumentContent, it sets isPrivate to 1 and sets owner from the given sender.
     * Returns the document re-read after the save.
     */
    public Document createExportDocument(DocumentBook documentBook, BookDataModel bookDataModel, String contentURL, String description, String title, ArrayList<String> to, ArrayList<String> receivers, String time, String language, int enrichmentsCount, int notesCount, boolean isEditable, boolean isSharable, boolean withBook, String exportId, String bookDataDocId, String from, String sender, int linkCount, HashMap<String, Object> docs_and_pages_list) {
        Map<String, Object> map = new HashMap<>();
        try {
            if (isDatabaseOpen()) {


                Document doc = null;
                if (mDatabase.getDocument(exportId) != null) {
                    doc = mDatabase.getDocument(exportId);
                }
                MutableDocument doc1 = null;
                if (doc != null && doc.toMutable() != null) {
                    doc1 = doc.toMutable();
                } else {
                    doc1 = new MutableDocument(exportId);
                }

                map.put("description", description);
                map.put("bId", documentBook.getbId());
                HashMap bookMap = getBookDetails(documentBook, bookDataModel, bookDataDocId, language, isEditable, isSharable);
                map.put("book", bookMap);
                map.put("from", from);
                map.put("contentURL", contentURL);
                map.put("time", time);
                map.put("title", title);
                map.put("sender", sender);
                map.put("recipients", to);
                map.put("storeDetailId", documentBook.getStoreDetailId());

                map.put("exportId", exportId);
                map.put("enrichmentsCount", enrichmentsCount);
                map.put("notesCount", notesCount);
                map.put("linksCount", linkCount);
                map.put("type", "export");
                map.put("owner", from);
                map.put("isPrivate", 1);
                map.put("deviceType", "Android");
                map.put("pagesList", docs_and_pages_list);
                if (withBook) {
                    map.put("export_with_book", 1);
                } else {
                    map.put("export_with_book", 0);
                }
                doc1.setData(map);
                addDocsToPush(exportId);
                mDatabase.save(doc1, ConcurrencyControl.LAST_WRITE_WINS);
                return mDatabase.getDocument(exportId);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the nested book map. If documentBook is null the map is empty. Any exception is
     * printed and the map filled so far is returned, so later keys may be missing.
     */
    private HashMap getBookDetails(DocumentBook documentBook, BookDataModel bookDataModel, String booksId, String zipPassword, boolean isEditable, boolean isSharable) {
        HashMap<String, Object> bookMap = new HashMap<>();
        try {
            if (documentBook != null) {
                // A book without a language is stored as "English".
                if (documentBook.getLanguage() != null) {
                    bookMap.put("language", documentBook.getLanguage());
                } else {
                    bookMap.put("language", "English");
                }
                bookMap.put("lastOpenedPage", documentBook.getLastOpened());
                bookMap.put("title", documentBook.getTitle());
                bookMap.put("owner", getUser());
                bookMap.put("bookCategory", documentBook.getBookCategory().id);
                bookMap.put("activeDays", documentBook.getActiveDays());
                bookMap.put("type", documentBook.getType());
                bookMap.put("pageCount", bookDataModel.getPagecount());
                bookMap.put("bookDataDocId", documentBook.getBookDataDocId());
                bookMap.put("storeId", documentBook.getStoreId());
                bookMap.put("storeDetailId", documentBook.getStoreDetailId());
                bookMap.put("bId", documentBook.getbId());
                bookMap.put("zipUrl", documentBook.getDownloadUrl());
                bookMap.put("serverThumbUrl", documentBook.getServerThumbUrl());
                bookMap.put("_id", booksId);

                if (documentBook.getClientId() != null) {
                    bookMap.put("clientId", documentBook.getClientId());
                } else {
                    bookMap.put("clientId", "");
                }
                bookMap.put("bookType", documentBook.getBookType().id);
                // The cover path is stored relative to TARGET_BASE_DIR_PATH, with that prefix
                // removed.
                String thumbImage = documentBook.getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                if (documentBook.getBookCategory() == ShelfTypes.CREATIONS) {
                    bookMap.put("thumbnail", thumbImage);
                } else {
                    bookMap.put("thumbnail", thumbImage);
                }
                if (documentBook.getPreviewUrl() != null && documentBook.getPreviewUrl().length() > 0) {
                    bookMap.put("previewUrl", documentBook.getPreviewUrl());
                } else {
                    bookMap.put("previewUrl", "");
                }
                bookMap.put("price", documentBook.getPrice());
                bookMap.put("isDefaultFeature", documentBook.getIsDefaultFeature());
                bookMap.put("isFeaturesSubscribe", documentBook.getIsFeaturesSubscribe());
                bookMap.put("featureCodes", documentBook.getFeatureCodes());
                bookMap.put("author", documentBook.getAuthor());
                bookMap.put("description", documentBook.getDescription());
                bookMap.put("modifiedSearchXmlDate", documentBook.getModifiedSearchXmlDate());
                bookMap.put("isFavorite", 0);
                bookMap.put("templateId", documentBook.getTemplateId());
                bookMap.put("isCustomTemplate", documentBook.getCustomTemplate());
                bookMap.put("previewUrl", documentBook.getPreviewUrl());
                bookMap.put("xmlSearchUrl", documentBook.getXmlSearchUrl());
                bookMap.put("isSharable", documentBook.getIsSharable());


                // pageRefBooks is converted to JSON with Gson and back into a map. The key is
                // written only when the list is non-empty.
                if (bookDataModel.getPageRefBooks() != null && bookDataModel.getPageRefBooks().size() > 0) {
                    Gson gson = new Gson();
                    HashMap<Object, Object> mapData = (HashMap) Utils.jsonToMap(new JSONObject(new Gson().toJson(bookDataModel.getPageRefBooks())));
                    bookMap.put("pageRefBooks", mapData);
                }

                // These two flags are stored as 1 or 0. The isSharable put below replaces the
                // value copied from documentBook above.
                if (isEditable) {
                    bookMap.put("isEditable", 1);
                } else {
                    bookMap.put("isEditable", 0);
                }
                if (isSharable) {
                    bookMap.put("isSharable", 1);
                } else {
                    bookMap.put("isSharable", 0);
                }


                //Store
                if (documentBook.getStoreDetailId() != null) {
                    bookMap.put("storeDetailId", documentBook.getStoreDetailId());
                } else {
                    bookMap.put("storeDetailId", "");
                }
                if (documentBook.getInAppId() != null) {
                    bookMap.put("inAppId", documentBook.getInAppId());
                } else {
                    bookMap.put("inAppId", "");
                }
                bookMap.put("storePrice", documentBook.getStorePrice());
                if (documentBook.getStoreInappID() != null) {
                    bookMap.put("storeInappID", documentBook.getStoreInappID());
                } else {
                    bookMap.put("storeInappID", "");
                }
                if (documentBook.getIsStoreSubscribable()) {
                    bookMap.put("isStoreSubscribable", new Integer(1));
                } else {
                    bookMap.put("isStoreSubscribable", new Integer(0));
                }
                if (documentBook.getIsLorrobexPlus()) {
                    bookMap.put("isLorrobexPlus", new Integer(1));
                } else {
                    bookMap.put("isLorrobexPlus", new Integer(0));
                }
                bookMap.put("createdAt", documentBook.getCreatedAt());
                bookMap.put("modifiedAt", documentBook.getModifiedAt());
                bookMap.put("creator", documentBook.getCreator());
                bookMap.put("producer", documentBook.getProducer());
                bookMap.put("createdAt", documentBook.getCreatedAt());

                // zipPassword is omitted entirely rather than stored empty when the book has none.
                if (documentBook.getZipPassword() != null) {
                    bookMap.put("zipPassword", documentBook.getZipPassword());
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookMap;
    }

    // Returns 1 when a new bid entry was added to the inbox document, otherwise 0
    public int createInBoxDocument(String docKey, String exportId, String documentId, String docType) {

        boolean isDocAlreadyExist = false;
        Gson gson = new Gson();
        try {
            if (isDatabaseOpen()) {
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> mapToAdd = new HashMap<>();
                Document doc = mDatabase.getDocument(documentId);
                MutableDocument doc1 = null;
                if (doc != null && doc.toMutable() != null) {
                    doc1 = doc.toMutable();
                    map = doc1.toMap();
                } else {
                    doc1 = new MutableDocument(documentId);
                }
                if (docKey != null && map.get(docKey) != null) {
                    // An existing entry for docKey gets a new bid only if exportId is not already
                    // present. Its senders list is rebuilt either way.
                    InBoxModel model = getObject(map.get(docKey));
                    if (model != null && model.getBids() != null) {
                        HashMap<String, ShareDocProp> bids = model.getBids();
                        HashMap<String, Object> bid = new HashMap<>();
                        if (!bids.containsKey(exportId))
                        {
                            ShareDocProp prop = new ShareDocProp();
                            prop.setIsDownloaded("0");
                            prop.setTmp_inbox("" + Utils.getTimeStamp());
                            // Recipients are copied from the export document when the bid is
                            // added. tmp_inbox holds the timestamp as a string.
                            prop.setReceipents(getReceipentOFExportDocument(exportId));
                            bids.put(exportId, prop);
                            isDocAlreadyExist = true;
                        }
                        model.setSenders(getSendersExistInDoc(model, true));
                        map.put(docKey, oMapper.convertValue(model, Map.class));
                    } else {
                        // An entry without a model or bids is removed by deleting the document.
                        deleteDocument(doc.getId());
                        mDatabase.delete(doc);
                    }
                } else {
                    // No entry under docKey yet, so a model is created with this single bid and
                    // the export document's sender.
                    InBoxModel model = new InBoxModel();
                    HashMap<String, ShareDocProp> bids = new HashMap<>();
                    ShareDocProp prop = new ShareDocProp();
                    prop.setIsDownloaded("0");
                    prop.setTmp_inbox("" + Utils.getTimeStamp());
                    prop.setReceipents(getReceipentOFExportDocument(exportId));
                    bids.put(exportId, prop);
                    isDocAlreadyExist = true;
                    model.getSenders().add(getSenderOFExportDocument(exportId));
                    model.setBids(bids);
                    mapToAdd.put(docKey, oMapper.convertValue(model, Map.class));
                }
                // mapToAdd holds the new entry only when docKey had no value. Merging map over it
                // keeps every other key of the document, and type and owner always end up
                // refreshed.
                map.put("type", docType);
                map.put("owner", getUser());
                mapToAdd.putAll(map);
                map.clear();
                doc1.setData(mapToAdd);
                if (isDatabaseOpen()) {
                    mDatabase.save(doc1, ConcurrencyControl.LAST_WRITE_WINS);
                }

                // The flag is true exactly when a bid was added in either branch. Exceptions after
                // that point still report it.
                return isDocAlreadyExist ? 1 : 0;
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            return isDocAlreadyExist ? 1 : 0;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return isDocAlreadyExist ? 1 : 0;
        }
        return 0;
    }


    /**
     * Collects distinct senders from bids that have at least one recipient, in the map's iteration
     * order. A missing export document or one without a sender yields "", which is added like any
     * other value.
     */
    public ArrayList<String> getSendersExistInDoc(InBoxModel model, boolean ischeckToRemove) {
        ArrayList<String> senders = new ArrayList<>();
        for (Map.Entry<String, ShareDocProp> bid : model.getBids().entrySet()) {
            String docKey = bid.getKey();
            if (bid.getValue().getReceipents().size() > 0) {
                String sender = getSenderOFExportDocument(docKey);
                if (sender != null && !senders.contains(sender)) {
                    senders.add(sender);
                }
            }
        }
        return senders;
    }

    /**
     * The sender comes from exportedDocument, not from each bid, so the result holds at most one
     * sender. It is empty when no bid has recipients or when exportedDocument has no sender.
     */
    public ArrayList<String> getSendersExitInDoc(InBoxModel model, boolean ischeckToRemove, HashMap exportedDocument) {
        ArrayList<String> senders = new ArrayList<>();
        for (Map.Entry<String, ShareDocProp> bid : model.getBids().entrySet()) {
            String docKey = bid.getKey();
            if (bid.getValue().getReceipents().size() > 0) {
                String sender = null;
                if (exportedDocument != null && exportedDocument.get("sender") != null) {
                    sender = exportedDocument.get("sender").toString();
                }
                if (sender != null && !senders.contains(sender)) {
                    senders.add(sender);
                }
            }
        }
        return senders;
    }

    /**
     * Refreshes every bid's recipients from its export document; a missing document gives an empty
     * list.
     */
    private void getReceipents(HashMap<String, ShareDocProp> bids) {
        for (Map.Entry<String, ShareDocProp> bid : bids.entrySet()) {
            String docKey = bid.getKey();
            ShareDocProp docProp = bid.getValue();
            ArrayList<String> receipents = getReceipentOFExportDocument(docKey);
            docProp.setReceipents(receipents);
        }
    }

    /**
     * Loops over a copy so that removing from the live recipient list inside the loop cannot throw
     * ConcurrentModificationException. Each matching element removes one occurrence, so every copy
     * of the current user goes.
     */
    private void removeFromReceipents(InBoxModel doc, String docKey) {
        if (doc.getBids().get(docKey) != null) {
            ArrayList<String> recipients = new ArrayList<>();
            recipients.addAll(doc.getBids().get(docKey).getReceipents());
            for (String r : recipients) {
                if (r.equals(getUser())) {
                    doc.getBids().get(docKey).getReceipents().remove(getUser());
                }
            }
        }
    }

    /**
     * Order is not kept, because the list is rebuilt from a HashSet.
     */
    private void removeDuplicateItems(ArrayList<String> list) {
        HashSet<String> set = new HashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
    }


    /**
     * Returns "" rather than null when the id is null, the document is missing, or it has no
     * sender.
     */
    public String getSenderOFExportDocument(String docId) {
        if (isDatabaseOpen() && docId != null) {
            Document document = mDatabase.getDocument(docId);
            if (document != null) {
                HashMap map = (HashMap) document.toMap();

                if (map != null && map.get("sender") != null) {
                    String bid = map.get("sender").toString();
                    return bid;
                }

            }
        }
        return "";
    }

    /**
     * Recipients are returned only when stored as an ArrayList; any other form gives an empty
     * list.
     */
    public ArrayList<String> getReceipentOFExportDocument(String docId) {
        ArrayList<String> receipents = new ArrayList<>();
        if (isDatabaseOpen()) {
            Document document = mDatabase.getDocument(docId);
            if (document != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) document.toMap();
                if (map.get("recipients") != null) {
                    if (map.get("recipients") instanceof ArrayList) {
                        receipents = (ArrayList<String>) map.get("recipients");
                    }
                }
            }
        }
        return receipents;
    }

    /**
     * The stored recipients are not read. When the map has an ArrayList there, the result holds
     * only the current user.
     */
    public ArrayList<String> getReceipentOFDocument(HashMap map) {
        ArrayList<String> receipents = new ArrayList<>();
        if (map != null && (map.get("recipients")) != null) {
            if ((map.get("recipients")) instanceof ArrayList) {

                receipents.add(getUser());
            }
        }

        return receipents;
    }


    /**
     * Builds export content without saving it, and generates a new exportId on every call. If
     * receivers is null, the size call throws and null is returned.
     */
    public Map<String, Object> generateExportDocumentContent(DocumentBook documentBook, BookDataModel bookDataModel, String contentURL, String description, String title, ArrayList<String> to, ArrayList<String> receivers, String time, String language, int enrichmentsCount, int notesCount, boolean isEditable, boolean isSharable, boolean withBook, int link_count, ArrayList<HashMap<String, Object>> page_id_list) {
        Map<String, Object> map = new HashMap<>();
        try {
            String exportId = generateDocId("export");
            map.put("description", description);
            map.put("bId", documentBook.getbId());
            // The book document id is user.bId.book; for example, user "u1" with bId 42 gives
            // "u1.42.book".
            map.put("book", getBookDetails(documentBook, bookDataModel, getUser() + "." + documentBook.getbId() + ".book", language, isEditable, isSharable));
            map.put("count", "" + receivers.size());
            map.put("from", getUser());
            map.put("contentURL", contentURL);
            map.put("time", time);
            map.put("title", title);
            // sender comes from the application's user value, while from and owner use getUser().
            map.put("sender", mainApplication.getUserValue());
            map.put("enrichmentsCount", enrichmentsCount);
            map.put("notesCount", notesCount);
            map.put("linksCount", link_count);
            map.put("to", to);
            map.put("exportId", exportId);
            map.put("type", "export");
            map.put("owner", getUser());
            map.put("isPrivate", 0);
            map.put("deviceType", "Android");
            map.put("pagesList", page_id_list);
            if (withBook) {
                map.put("export_with_book", 1);
            } else {
                map.put("export_with_book", 0);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads UnreadCount from the inboxBids document. Only Integer or Long values are read; a
     * missing key, another type, a missing document or any exception gives 0. Nothing is saved
     * here.
     */
    public int getInboxUnreadCount() {
        if(mDatabase==null){
            return 0;
        }
        int count = 0;
        try {
            String inBoxBidsDocId = generateStaticDocId("inboxBids");
            Map<String, Object> map = new HashMap<>();
            Document doc = mDatabase.getDocument(inBoxBidsDocId);
            MutableDocument doc1 = null;
            if (doc != null && doc.toMutable() != null) {
                doc1 = doc.toMutable();
                map = doc1.toMap();
                if (map.containsKey("UnreadCount")) {
                    if (map.get("UnreadCount") instanceof Integer) {
                        int unreadCount = (int) map.get("UnreadCount");
                        count = unreadCount;
                    } else if (map.get("UnreadCount") instanceof Long) {
                        // The stored count may come back as a Long. The (int) cast narrows it, so
                        // 5L gives 5, while values above 2147483647 wrap around.
                        int unreadCount = (int) ((long) map.get("UnreadCount"));
                        count = unreadCount;
                    }
                }

            } else {
                doc1 = new MutableDocument(inBoxBidsDocId);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;


    }

}
