/*
 * Runs on its own thread to sort the IDs of one database change into groups and pass each group to
 * a listener. For each ID it reads the document: "export" documents owned by someone other than
 * the user and not yet recorded in the user's inboxBids document go to an inbox list, and
 * "learningpathviewer" documents go to a learning-path list. When a change listener is set,
 * missing documents whose IDs end in book, shelf or one of five list names are reported one by one
 * as deleted, while Default or Created shelves and book-type documents are wrapped for a shelf
 * update. After the loop each batch callback runs at most once.
 */
package com.couchbase.lite;

import app.calronia.manahij.Inbox.InBoxModel;

import com.google.gson.Gson;

import java.util.ArrayList;

public class DocumentParser extends Thread{

    Database mDatabase;
    DatabaseChange change;
    DocumentChangeListener changeListener;
    LPChangeListener lpChangeListener;
    /**
     * Current user name: documents it owns are left out of the inbox list, and it prefixes the
     * inboxBids document ID.
     */
    String user;

    public DocumentParser(Database database, DatabaseChange databaseChange, DocumentChangeListener changeListener,LPChangeListener lpChangeListener, String user) {
        this.mDatabase = database;
        this.change = databaseChange;
        this.changeListener = changeListener;
        this.lpChangeListener = lpChangeListener;
        this.user = user;
    }

    public void run() {
        super.run();
                // Nothing happens, and no listener is called, when the database is closed or the
                // change carries no ID list.
                if (mDatabase!=null && mDatabase.isOpen()){
                    if (change != null && change.getDocumentIDs()!=null){
                        Boolean  updateChanges = false;
                        Boolean updateShelfData = false;
                        Boolean isLearningPathDoc = false;
                        ArrayList<CustDocument> documentArrayList = new ArrayList<>();
                        ArrayList<String> docIdList = new ArrayList<>();
                        ArrayList<String> lpDocIds = new ArrayList<>();


                        for (String docId : change.getDocumentIDs()){

                            // Checked per ID because the database can be closed while this thread
                            // runs; IDs after that point are skipped, but the lists already built
                            // are still delivered.
                            if (mDatabase!=null && mDatabase.isOpen()){
                                Document document = mDatabase.getDocument(docId);

                                if (document != null && docId.endsWith("export")){
                                    // Example: with user "u1", a document "k.export" owned by "u2"
                                    // is queued for the inbox unless u1.inboxBids already records
                                    // it; one owned by "u1", or with no owner, is ignored.
                                    if  (document != null && document.toMutable() != null && docId.endsWith("export") && (document.toMap()!=null) && (document.toMap().containsKey("owner")) && document.toMap().get("owner")!=null && !document.toMap().get("owner").toString().equals(user) && !isDocumentExist(document, generateStaticDocId("inboxBids"))){
                                        updateChanges = true;
                                        docIdList.add(docId);
                                    }
                                } else  if (document != null && document.getId()!=null && document.getId().endsWith("learningpathviewer")){
                                    isLearningPathDoc = true;
                                    lpDocIds.add(docId);
                                }

                                if (changeListener != null) {
                                    // A null read here means the document is gone, which is how
                                    // deletions are detected.
                                    Document doc = mDatabase.getDocument(docId);
                                    if (doc == null) {
                                        if (docId.endsWith("book") || docId.endsWith("shelf") || docId.endsWith("Purchases") || docId.endsWith("Creations") || docId.endsWith("Imports") || docId.endsWith( "Favourites") || docId.endsWith("Recents")) {
                                            changeListener.deletedDocument(docId);
                                            updateShelfData = true;
                                        }
                                    }
                                    if (doc != null && doc.toMutable() != null && (doc.toMutable().toMap().containsKey("shelfType") || doc.toMutable().toMap().containsKey("type"))) {
                                        String shelfType = (String) doc.toMutable().toMap().get("shelfType");
                                        String type = (String) doc.toMutable().toMap().get("type");
                                        // "Created" is matched in any letter case but "Default"
                                        // only exactly, so "created" qualifies and "default" does
                                        // not; shelfType is tried before type.
                                        if (shelfType != null && (shelfType.equals("Default") || shelfType.toLowerCase().equals("Created".toLowerCase()))) {
                                            updateShelfData = true;
                                            documentArrayList.add(new CustDocument(doc, shelfType, doc.isDeleted()));
                                        } else if (type != null && type.equals("book")) {
                                            updateShelfData = true;
                                            documentArrayList.add(new CustDocument(doc, type, doc.isDeleted()));

                                        }
                                    }
                                }

                            }


                        }

                        // shelf data
                        if (changeListener != null && updateShelfData){
                            // changesFound is always true here; the list may be empty when the
                            // only changes were deletions.
                            changeListener.updateShelf(documentArrayList, updateShelfData);
                        }

                        // inbox
                        if (changeListener != null && updateChanges && docIdList.size()>0) {
                            changeListener.updateInboxDoc(docIdList);
                        }
                        // learning path
                        if (lpChangeListener != null && isLearningPathDoc && lpDocIds!=null && lpDocIds.size()>0){
                            lpChangeListener.updateLPDoc(lpDocIds, isLearningPathDoc);
                        }
                    }
                }
    }

    public interface DocumentChangeListener {
        void onDataChanged(Document document, String type, boolean deleted);

        void updateShelf(ArrayList<CustDocument> documentArrayList, Boolean changesFound);

        void updateInboxDoc(ArrayList<String> docIdList);

        void deletedDocument(String documentId);
    }

    public interface LPChangeListener{
        void updateLPDoc(ArrayList<String> docIdList, boolean changesFound);
    }

    /**
     * Reads the docId document, takes its entry keyed by fromDoc's bId, parses it to an InBoxModel
     * and returns true only if its bids map holds fromDoc's ID. Example: "k.export" with bId "b7"
     * counts as present when u1.inboxBids has key "b7" whose bids include "k.export".
     */
    public  boolean isDocumentExist(Document fromDoc, String docId){
        if (mDatabase!=null && mDatabase.isOpen() && fromDoc!=null && fromDoc.toMap()!=null){
            Document document = mDatabase.getDocument(docId);
            if (document!=null && document.toMap()!=null && fromDoc!=null && fromDoc.toMap()!=null && fromDoc.toMap().get("bId")!=null && document.toMap().get(fromDoc.toMap().get("bId"))!=null){
                InBoxModel inBoxModel = getObject(mDatabase.getDocument(docId).toMap().get(fromDoc.toMap().get("bId")));
                if (inBoxModel!=null && inBoxModel.getBids()!=null && inBoxModel.getBids().containsKey(fromDoc.toMutable().getId())){
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * JSON strings are parsed directly, and other non-null values such as maps from toMap go
     * through a JSON tree first; null or an Integer gives null, and a parse error is printed and
     * also gives null.
     */
    public InBoxModel getObject(Object object) {
        InBoxModel inBoxModel = null;
        Gson gson = new Gson();
        try {
            if (object != null) {
                if (object instanceof String) {
                    inBoxModel = gson.fromJson(object.toString(), InBoxModel.class);
                } else if (object instanceof Integer) {
                } else {
                    inBoxModel = gson.fromJson(gson.toJsonTree(object), InBoxModel.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inBoxModel;
    }

    /**
     * Example: user "u1" and "inboxBids" give "u1.inboxBids".
     */
    public String generateStaticDocId(String docType) {
        return user + "." + docType;
    }

}
