package com.couchbase.lite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.store.models.DocumentBook;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import page.NPage;

public class CouchbaseMain {

    /**
     * One database handle is shared by every CouchbaseMain instance.
     */
    private static Database mDatabase;

    public String generateDocument(String fetchDoc, String targetDocId, String bookDocId) {
        if (isDatabaseOpen()) {
            if (fetchDoc != null) {
                // Copies "pageData" from the source document into the target, creating the target
                // when it does not exist. If the source is missing or the database is closed,
                // nothing is written.
                Document document = mDatabase.getDocument(fetchDoc);
                if (document != null) {
                    MutableDocument mutableDocument = document.toMutable();
                    String pageData = mutableDocument.getString("pageData");

                    Document targetDocument = mDatabase.getDocument(targetDocId);
                    MutableDocument targetMutableDocument = null;
                    if (targetDocument != null && targetDocument.toMutable() != null) {
                        targetMutableDocument = targetDocument.toMutable();
                    } else {
                        targetMutableDocument = new MutableDocument(targetDocId);
                    }
                    if (targetMutableDocument != null) {
                        try {
                            // Starting from the target's existing map keeps its other fields. Only
                            // pageData, bookDocId, type and owner are overwritten.
                            Map<String, Object> docMap = targetMutableDocument.toMap();
                            docMap.put("pageData", pageData);
                            docMap.put("bookDocId", bookDocId);
                            docMap.put("type", "pageContent");
                            docMap.put("owner",getUser());
                            targetMutableDocument.setData(docMap);
                            addDocsToPush(targetDocId);
                            // LAST_WRITE_WINS makes this save overwrite any concurrent change
                            // instead of failing on conflict.
                            mDatabase.save(targetMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The target id is returned whether or not anything was saved.
        return targetDocId;
    }


    public void updateDocumentBook(final DocumentBook documentBook, final String author, final String title, final String bookcoverpath, final String templateId) {

        try {
            final MutableDocument mutableDocument = mDatabase.getDocument(documentBook.getcDoucmentId()).toMutable();

            // Everything in run, including the shelf updates, executes inside one database batch.
            // A failed save is only printed, so the later steps still run.
            mDatabase.inBatch(new Runnable() {
                @Override
                public void run() {
                    if (bookcoverpath != null) {
                        // Cover paths are stored relative to the app base directory. With a base
                        // of "/base/", "/base/c/1.png" is saved as "c/1.png" in both thumbnail and
                        // serverThumbUrl.
                        String bookcoverpathsave = bookcoverpath.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                        mutableDocument.setValue("thumbnail", bookcoverpathsave);
                        mutableDocument.setValue("serverThumbUrl", bookcoverpathsave);
                    }
                    if (title != null) {
                        mutableDocument.setValue("title", title);
                    }
                    if (author != null) {
                        mutableDocument.setValue("author", author);
                    }
                    if (templateId != null) {
                        mutableDocument.setValue("templateId", templateId);
                    }

                    try {

                        mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                    } catch (CouchbaseLiteException e1) {
                        e1.printStackTrace();
                    }

                    addDocsToPush(documentBook.getcDoucmentId());

                    ArrayList<String> defaultShelfIDs = new ArrayList<>();
                    // An existing non-empty "refShelfId" goes first in the list, so the category
                    // and Favourites ids are added only if they differ from it.
                    if (mutableDocument.toMap().containsKey("refShelfId") && mutableDocument.toMap().get("refShelfId") != null && !mutableDocument.toMap().get("refShelfId").equals("")) {
                        defaultShelfIDs.add((String) mutableDocument.toMap().get("refShelfId"));
                    }
                    String shelfDocumentId = null;
                    // Any category not listed here leaves shelfDocumentId null. That null is still
                    // added to the list below, and updateDocument ignores null and empty ids.
                    switch (documentBook.getBookCategory()) {
                        case PURCHASES:
                            shelfDocumentId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                            break;
                        case CREATIONS:
                            shelfDocumentId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                            break;
                        case IMPORTS:
                            shelfDocumentId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
                            break;
                        case RECENTS:
                            shelfDocumentId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");
                            break;
                    }
                    if (!defaultShelfIDs.contains(shelfDocumentId)) {
                        defaultShelfIDs.add(shelfDocumentId);
                    }

                    if (documentBook.isFavourite() == 1) {
                        String shelfDocumentId_favourites = Shelf.generateDefaultDocId(getUser(), "Favourites", "04");
                        if (!defaultShelfIDs.contains(shelfDocumentId_favourites)) {
                            defaultShelfIDs.add(shelfDocumentId_favourites);
                        }

                    }

                    // updateRecent runs only when the Recents shelf is not already among the
                    // shelves. Here it runs before the shelf timestamps are touched;
                    // updateELEBookDocument runs it after.
                    if (!defaultShelfIDs.contains(Shelf.generateDefaultDocId(getUser(), "Recents", "00"))) {
                        updateRecent(documentBook.getcDoucmentId());

                    }
                    for (String defaultShelfID : defaultShelfIDs) {
                        updateDocument(defaultShelfID);
                    }
                }
            });

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    public void updateBookCoverPage(String documnetID, String coverPage) {
        Document document = mDatabase.getDocument(documnetID);
        try {
            MutableDocument mutableDocument = document.toMutable();
            // With a null coverPage the document is saved back unchanged.
            if (coverPage != null) {
                coverPage = coverPage.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                mutableDocument.setValue("thumbnail", coverPage);
                mutableDocument.setValue("serverThumbUrl", coverPage);
            }
            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public void updateEBEDoucument(NPage nPage) {
        if (isDatabaseOpen()) {
            Document document = mDatabase.getDocument(nPage.getContentDocId());

            try {
                MutableDocument mutableDocument = document.toMutable();
                Map<String, Object> hashMap = mutableDocument.toMap();

                // Only the thumbnail and custom-background fields of the page content document
                // change; all others are kept.
                hashMap.put("thumbnailUrl", nPage.getThumbPath());
                hashMap.put("isCustomBg", nPage.getIsCustomBg());

                mutableDocument.setData(hashMap);

                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

    }

    public void updateELEBookDocument(final TemplateForDisplaying selectedtemplate, final MyTemplate selectedMyTemplate, final String author, final String title, final DocumentBook bookdocument, final Context context, final Boolean myTemplate) {
        if (isDatabaseOpen()) {
            final Document document = mDatabase.getDocument(bookdocument.getcDoucmentId());
            if (document == null) {
                return;
            }
            try {
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        MutableDocument mutableDocument = document.toMutable();
                        if (mutableDocument == null) {
                            return;
                        }
                        //the book Title is always set
                        mutableDocument.setValue("title", title);

                        if (author != null) {
                            // if author exists add otherwise not
                            mutableDocument.setValue("author", author);
                        }
                        String cover = null;
                        if (selectedtemplate != null) {
                            // The cover is chosen by whether the book's current cover path
                            // contains the signed-in user's name. Without the name, the template's
                            // cover is used, stored relative to TARGET_BASE_DIR_PATH. With it, the
                            // book's own path is kept as is.
                            if (bookdocument != null && !bookdocument.getCoverPage().contains(LorrobexApplication.getInstance().getCBUserName())) {
                                //if bookdocument cover path not contains username then the selected
                                // template's cover page path is set
                                cover = selectedtemplate.getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                            } else {
                                // if have username then take bookdocuments cover page path
                                cover = bookdocument.getCoverPage();
                            }
                            mutableDocument.setValue("thumbnail", cover);
                            mutableDocument.setValue("serverThumbUrl", cover);
                            mutableDocument.setValue("templateId", selectedtemplate.getId());
                        }
                        // This runs after the selectedtemplate branch, so when both templates are
                        // given, the MyTemplate cover and templateId are the ones saved.
                        if (selectedMyTemplate != null) {
                            cover = selectedMyTemplate.getCover().getThumbUrl().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                            mutableDocument.setValue("thumbnail", cover);
                            mutableDocument.setValue("serverThumbUrl", cover);
                            mutableDocument.setValue("templateId", selectedMyTemplate.getTemplateId());
                        }

                        addDocsToPush(bookdocument.getcDoucmentId());

                        try {
                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        } catch (CouchbaseLiteException e1) {
                            e1.printStackTrace();
                        }
                        ArrayList<String> defaultShelfIDs = new ArrayList<>();
                        if (mutableDocument.toMap().containsKey("refShelfId") && mutableDocument.toMap().get("refShelfId") != null && !mutableDocument.toMap().get("refShelfId").equals("")) {
                            defaultShelfIDs.add((String) mutableDocument.toMap().get("refShelfId"));
                        }
                        String shelfDocumentId = null;
                        switch (bookdocument.getBookCategory()) {
                            case PURCHASES:
                                shelfDocumentId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                                break;
                            case CREATIONS:
                                shelfDocumentId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                                break;
                            case IMPORTS:
                                shelfDocumentId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
                                break;
                            case RECENTS:
                                shelfDocumentId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");
                                break;
                        }
                        if (!defaultShelfIDs.contains(shelfDocumentId)) {
                            defaultShelfIDs.add(shelfDocumentId);
                        }

                        if (bookdocument.isFavourite() == 1) {
                            String shelfDocumentId_favourites = Shelf.generateDefaultDocId(getUser(), "Favourites", "04");
                            if (!defaultShelfIDs.contains(shelfDocumentId_favourites)) {
                                defaultShelfIDs.add(shelfDocumentId_favourites);
                            }

                        }

                        // Every shelf collected above gets its "createdAt" rewritten, in list
                        // order: refShelfId first, then the category shelf, then Favourites.
                        for (String defaultShelfID : defaultShelfIDs) {
                            updateDocument(defaultShelfID);
                        }
                        if (!defaultShelfIDs.contains(Shelf.generateDefaultDocId(getUser(), "Recents", "00"))) {
                            updateRecent(bookdocument.getcDoucmentId());
                        }
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateDocument(String documnetID) {
        if (isDatabaseOpen()) {
            if (documnetID != null && !documnetID.equals("")) {
                Document document = mDatabase.getDocument(documnetID);
                if (document != null && document.toMutable() != null) {
                    try {
                        MutableDocument mutableDocument = document.toMutable();
                        mutableDocument.toMap();

                        // The timestamp is stored as a string of epoch milliseconds, not a number.
                        // Every other field is left untouched.
                        mutableDocument.setValue("createdAt", "" + System.currentTimeMillis());

                        mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public void createMindMapDocument(String documentId, String msg, String bookId) {
        if (isDatabaseOpen()) {
            try {
                Map<String, Object> docMap = new HashMap<>();
                docMap.put("content", msg);
                docMap.put("bookDocId", bookId);
                docMap.put("type", "mindmap");
                docMap.put("owner", getUser());
                Document document = mDatabase.getDocument(documentId);
                MutableDocument targetMutableDocument = null;
                if (document != null && document.toMutable() != null) {
                    targetMutableDocument = document.toMutable();
                } else {
                    targetMutableDocument = new MutableDocument(documentId);
                }

                // setData replaces all existing fields of a reused document with just these four.
                targetMutableDocument.setData(docMap);
                addDocsToPush(documentId);
                mDatabase.save(targetMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public void getMindMapShelf(MindMap mindMap) {
        String documentId = Shelf.generateDocId(getUser(), "mindmaps");
        updateMindMapDoc(documentId, mindMap);
    }

    public ArrayList<MindMap.Maps> getMindmapMapArray() {
        if (isDatabaseOpen()) {
            String shelfDocId = Shelf.generateDocId(getUser(), "mindmaps");

            if (getmDatabase() != null) {
                Document shelfDocument = getmDatabase().getDocument(shelfDocId);
                if (shelfDocument != null && shelfDocument.toMutable() != null) {
                    MutableDocument mutableShelfDoc = shelfDocument.toMutable();
                    if (mutableShelfDoc != null && mutableShelfDoc.toMap() != null) {

                        ArrayList object = (ArrayList) mutableShelfDoc.toMap().get("maps");
                        Gson gson = new Gson();
                        if (object != null) {
                            // The stored list holds plain maps. Serialising it to a JSON tree and
                            // parsing it back with the TypeToken turns each entry into a
                            // MindMap.Maps.
                            JsonElement jsonElement = gson.toJsonTree(object);

                            Type type = new TypeToken<List<MindMap.Maps>>() {
                            }.getType();
                            if (jsonElement != null) {
                                ArrayList<MindMap.Maps> allmaps = new Gson().fromJson(jsonElement.getAsJsonArray().toString(), type);
                                // updateMindMapDoc appends new entries to the end of "maps", so
                                // reversing puts the most recently added map first.
                                Collections.reverse(allmaps);
                                return allmaps;
                            }


                        }
                    }
                }

            }
        }
        // Returns null when the database is closed, the shelf document is absent, or it has no
        // "maps" entry. Callers cannot tell these cases apart.
        return null;
    }

    public void deleteMindmap(String docId) {
        if (isDatabaseOpen()) {
            try {

                String shelfDocId = Shelf.generateDocId(getUser(), "mindmaps");

                if (getmDatabase() != null) {
                    Document shelfDocument = getmDatabase().getDocument(shelfDocId);
                    if (shelfDocument != null && shelfDocument.toMutable() != null) {
                        MutableDocument mutableShelfDoc = shelfDocument.toMutable();
                        if (mutableShelfDoc != null && mutableShelfDoc.toMap() != null) {
                            Map<String, Object> mapData = mutableShelfDoc.toMap();
                            ArrayList<HashMap> defaultShelfMapList = (ArrayList<HashMap>) (mapData.get("maps"));
                            for (HashMap mapObj : defaultShelfMapList) {
                                if (mapObj.get("contentDocId").equals(docId)) {
                                    // Removing while iterating is only valid because the loop
                                    // breaks straight away. Continuing after remove would make the
                                    // for-each iterator throw. Only the first entry with a
                                    // matching contentDocId is removed.
                                    defaultShelfMapList.remove(mapObj);
                                    break;
                                }
                            }
                            mapData.put("maps", defaultShelfMapList);
                            mutableShelfDoc.setData(mapData);

                            mDatabase.save(mutableShelfDoc, ConcurrencyControl.LAST_WRITE_WINS);
                        }
                    }

                    // The mind map's own document is deleted even when the shelf has no entry for
                    // it.
                    Document mindmapDocument = getmDatabase().getDocument(docId);
                    if (mindmapDocument != null) {
                        mDatabase.delete(mindmapDocument);
                    }

                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    public void renameMindmap(String contentDocId, String newTitle) {

        if (isDatabaseOpen()) {
            try {

                String shelfDocId = Shelf.generateDocId(getUser(), "mindmaps");

                if (getmDatabase() != null) {
                    Document shelfDocument = getmDatabase().getDocument(shelfDocId);
                    if (shelfDocument != null && shelfDocument.toMutable() != null) {
                        MutableDocument mutableShelfDoc = shelfDocument.toMutable();
                        if (mutableShelfDoc != null && mutableShelfDoc.toMap() != null) {
                            Map<String, Object> mapData = mutableShelfDoc.toMap();
                            ArrayList<HashMap> defaultShelfMapList = (ArrayList<HashMap>) (mapData.get("maps"));
                            // The entry is renamed in place inside the list, and the list is then
                            // written back so the change reaches the document. Only the first
                            // match is renamed.
                            for (HashMap mapObj : defaultShelfMapList) {
                                if (mapObj.get("contentDocId").equals(contentDocId)) {
                                    mapObj.put("title", newTitle);
                                    break;
                                }
                            }
                            mapData.put("maps", defaultShelfMapList);
                            mutableShelfDoc.setData(mapData);

                            mDatabase.save(mutableShelfDoc, ConcurrencyControl.LAST_WRITE_WINS);
                        }
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }
    }



    public void updateMindMapDoc(String documentId, MindMap mindMap) {
        if (isDatabaseOpen()) {
            Document document = getmDatabase().getDocument(documentId);

            try {
                MutableDocument mutableDocument;
                if (document != null && document.toMutable() != null) {
                    mutableDocument = document.toMutable();
                } else {
                    // Only a newly created shelf takes title, createdAt, owner and type from the
                    // MindMap; an existing shelf keeps its own values.
                    mutableDocument = new MutableDocument(documentId);
                    mutableDocument.setString("title",mindMap.getTitle());
                    mutableDocument.setString("createdAt", "" + getCurrentTimeStamp());
                    mutableDocument.setString("owner", getUser());
                    mutableDocument.setString("type", mindMap.getType());
                }
                Map<String, Object> hashMap = mutableDocument.toMap();
                // Each "maps" entry holds exactly title, thumbUrl and contentDocId.
                HashMap<String, String> map = new HashMap<>();
                map.put("title", mindMap.getMaps().getTitle());
                map.put("thumbUrl", mindMap.getMaps().getThumbUrl());
                map.put("contentDocId", mindMap.getMaps().getContentDocId());
                if (hashMap != null && hashMap.get("maps") != null) {
                    ArrayList media = (ArrayList) hashMap.get("maps");
                    Boolean flag = false;
                    // skip adding when an entry for the same content document already exists
                    for (HashMap mapdata : (ArrayList<HashMap>) media) {
                        Object existingId = mapdata.get("contentDocId");
                        if (existingId != null && existingId.equals(mindMap.getMaps().getContentDocId())) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        media.add(map);
                    }
                    mutableDocument.setValue("maps", media);
                } else {
                    // The first entry creates the "maps" list when the document has none.
                    ArrayList<HashMap<String, String>> media = new ArrayList<>();
                    media.add(map);
                    mutableDocument.setValue("maps", media);
                }
                addDocsToPush(documentId);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    //for storing mindmap inside shelf

    public Document createMindMapDoc(MindMap mindMap) {
        Map<String, Object> hashMap = new HashMap<>();
        Document mindmapDoc = null;
        try {
            String documnetId = Shelf.generateDocId(getUser(), "mindmaps");
            hashMap.put("id", documnetId);
            hashMap.put("title", mindMap.getTitle());
            hashMap.put("createdAt", "" + getTimeStamp());
            hashMap.put("owner", getUser());
            hashMap.put("maps", new ArrayList<>());
            hashMap.put("type", mindMap.getType());

            Document document = mDatabase.getDocument(documnetId);
            MutableDocument mutableDocument;
            if (document != null && document.toMutable() != null) {
                mutableDocument = document.toMutable();
            } else {
                mutableDocument = new MutableDocument(documnetId);
            }

            // setData replaces the whole body, so an existing shelf loses its fields and its
            // "maps" list is reset to empty. The document is then read back, and null is returned
            // if anything throws.
            mutableDocument.setData(hashMap);
            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            mindmapDoc = mDatabase.getDocument(documnetId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mindmapDoc;
    }


    public boolean updateMindMapDoucument(String docId, String content) {
        if (isDatabaseOpen()) {
            if (docId != null) {
                Document document = mDatabase.getDocument(docId);
                try {
                    MutableDocument mutableDocument = null;
                    if (document != null && document.toMutable() != null) {
                        mutableDocument = document.toMutable();
                    } else {
                        // A missing document is created with fixed defaults. An existing one keeps
                        // all its fields, and only "content" is replaced.
                        mutableDocument = new MutableDocument(docId);
                        mutableDocument.setString("title", "mindmaps");
                        mutableDocument.setString("createdAt", "" + getCurrentTimeStamp());
                        mutableDocument.setString("owner", getUser());
                        mutableDocument.setString("type", "mindmap");
                    }
                    Map<String, Object> docMap = mutableDocument.toMap();
                    docMap.put("content", content);
                    mutableDocument.setData(docMap);
                    addDocsToPush(docId);
                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    public void updateMindMapMainDoucument(String thumbpath, String contentDocId) {
        if (isDatabaseOpen()) {
            //here in content doc id checks so no need of checking of shelf document id
            String defaultDocId = Shelf.generateDocId(getUser(), "mindmaps");
            Document document = null;
            try {
                document = getmDatabase().getDocument(defaultDocId);
                if (document == null) {
                    return;
                }

                MutableDocument mutableDocument = document.toMutable();
                ArrayList<HashMap<String, String>> mapsList = (ArrayList<HashMap<String, String>>) mutableDocument.toMap().get("maps");
                // Only the first entry with a matching contentDocId gets the new thumbnail.
                // Entries without that key are skipped.
                for (int i = 0; i < mapsList.size();i++) {
                    if (mapsList.get(i).containsKey("contentDocId") && mapsList.get(i).get("contentDocId").equals(contentDocId)) {
                        mapsList.get(i).put("thumbUrl",thumbpath);
                        break;
                    }
                }

                mutableDocument.setValue("maps", mapsList);
                mutableDocument.setValue("type","mindmaps");
                addDocsToPush(defaultDocId);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void addOrRemoveStoreFavourites(final String storeGrpc, boolean addTofavourites, final boolean isPublic) {
        // The work runs on an AsyncTask background thread, and any exception inside it is
        // discarded without trace.
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    try {
                        String documentId = generateStaticDocId("storeFavourites");
                        Map<String, Object> docMap = new HashMap<>();
                        MutableDocument mutableDocument = null;
                        if (documentId != null) {
                            Document document = mDatabase.getDocument(documentId);
                            // For a new document docMap starts empty, so the chosen store list
                            // starts as an empty map.
                            if (document != null && document.toMutable() != null) {
                                mutableDocument = document.toMutable();
                                docMap = mutableDocument.toMap();
                            } else {
                                mutableDocument = new MutableDocument(documentId);
                            }
                            if (isPublic) {
                                HashMap<String, String> publicMap = new HashMap<>();
                                if (docMap.get("publicStoresList") != null) {
                                    publicMap = (HashMap<String, String>) docMap.get("publicStoresList");
                                }
                                // The store list is keyed by storeGrpc, and the public or private
                                // list is picked by isPublic. A key that is absent leaves the list
                                // unchanged.
                                if (publicMap != null && publicMap.keySet() != null && publicMap.keySet().contains(storeGrpc)) {
                                    publicMap.remove(storeGrpc);
                                }
                                docMap.put("publicStoresList", publicMap);
                            } else {
                                HashMap<String, String> privateMap = new HashMap<>();
                                if (docMap.get("privateStoresList") != null) {
                                    privateMap = (HashMap<String, String>) docMap.get("privateStoresList");
                                }
                                if (privateMap != null && privateMap.keySet() != null && privateMap.keySet().contains(storeGrpc)) {
                                    privateMap.remove(storeGrpc);
                                }
                                docMap.put("privateStoresList", privateMap);
                            }
                            docMap.put("type", "storeFavourites");
                            docMap.put("owner", getUser());
                            mutableDocument.setData(docMap);

                            addDocsToPush(documentId);

                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        }
                    } catch (Exception e) {

                    }
                }
                return null;
            }
        }.execute();
    }
}
