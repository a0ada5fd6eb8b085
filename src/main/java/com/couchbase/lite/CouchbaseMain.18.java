package com.couchbase.lite;

import android.text.TextUtils;
import app.calronia.manahij.Inbox.InBoxModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import page.BookDownloadStatus;
import page.ShelfTypes;

/**
 * Two static database handles are used. tempDatabase holds a single download-status document with
 * one entry per book id, and mDatabase holds book and shelf documents. Most methods catch and
 * print exceptions instead of throwing, and return their default value.
 */
public class CouchbaseMain {

    private static Database mDatabase;
    public static Database tempDatabase;

    /**
     * Returns 1 only when senderId appears in the list stored under exportId in the book's status
     * entry. Otherwise, including on any cast or lookup error, it returns 0.
     */
    public  int  getPublicExport(String bid, String exportId, String senderId){
        int isRead = 0;
        try {
            if (tempDatabase != null) {

                // A single document, looked up by this name, holds the status entries of every
                // book, keyed by book id.
                String docId =  generateStaticDocId("downloadingBookStatus");
                Map<String, Object> downloadDocs = null;
                Document doc = tempDatabase.getDocument(docId);

                if (doc == null) {
                    // This placeholder is never saved here; it only supplies an empty map to read
                    // from.
                    doc = new MutableDocument(docId);
                }
                downloadDocs = doc.toMutable().toMap();
                if (downloadDocs == null) {
                    downloadDocs = new HashMap<>();
                }
                // No entry for the book means it was never read, so the result is 0.
                if (!downloadDocs.containsKey(bid))return isRead;
                Map<String, Object> statusObject = (HashMap<String, Object>) downloadDocs.get(bid);
                ArrayList<String> readedArray = new ArrayList<>();
                if (statusObject.containsKey(exportId) ){
                    readedArray = (ArrayList<String>) statusObject.get(exportId);
                    if(readedArray != null && readedArray.contains(senderId)){
                        isRead = 1;
                    }

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isRead ;
    }
    /**
     * Returns the ids stored under exportId in the book's entry, with duplicates removed. Returns
     * an empty list when the database is unset or the book or exportId is missing.
     */
    public  ArrayList<String>  getInboxExportReadCount(String bid, String exportId){
        ArrayList<String> readedArray = new ArrayList<>();
        try {
            if (tempDatabase != null) {

                String docId =  generateStaticDocId("downloadingBookStatus");
                Map<String, Object> downloadDocs = null;
                Document doc = tempDatabase.getDocument(docId);

                if (doc == null) {
                    doc = new MutableDocument(docId);
                }
                downloadDocs = doc.toMutable().toMap();
                if (downloadDocs == null) {
                    downloadDocs = new HashMap<>();
                }
                if (!downloadDocs.containsKey(bid))return readedArray;
                Map<String, Object> statusObject = (HashMap<String, Object>) downloadDocs.get(bid);
                readedArray = new ArrayList<>();
                if (statusObject.containsKey(exportId) ){
                    readedArray = (ArrayList<String>) statusObject.get(exportId);
                    // Remove duplicates while keeping the original order
                    LinkedHashSet<String> set = new LinkedHashSet<>(readedArray);
                    // The same list object is cleared and refilled in first-seen order; for
                    // example ["a","b","a"] becomes ["a","b"]. Nothing is saved back to the
                    // database here.
                    readedArray.clear();
                    readedArray.addAll(set);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return readedArray ;
    }

    /*
        This function deletes the stored download details of the book.
        Following are the downloads details that are removed
        passwordStatus,coverPageStatus,xmlStatus,thumbsStatus,bookStatus
     */

    public void deleteDownloadStatusOfBook(String bookId) {
        try {
            if (tempDatabase != null) {
                String docId = generateStaticDocId("downloadingBookStatus");
                Document doc = tempDatabase.getDocument(docId);
                if(doc != null && doc.toMutable() != null) {
                    MutableDocument mutableDocument = doc.toMutable();
                    Map<String, Object> dictDownloadStatus = mutableDocument.toMap();
                    // The document is saved only when an entry was actually removed, so deleting
                    // an unknown book writes nothing.
                    if (dictDownloadStatus != null && dictDownloadStatus.containsKey(bookId)) {
                        dictDownloadStatus.remove(bookId);
                        mutableDocument.setData(dictDownloadStatus);
                        tempDatabase.save(mutableDocument);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
        This function retrieves the document details about existing download status.
        Book ID and type of downloads are provided as arguments.
        If download details exist in the document, then it returns the stored status.
     */
    public  BookDownloadStatus getBookDownLoadStatus(String bid, String statusType){
        BookDownloadStatus downloadStatus = BookDownloadStatus.NONE;
        try {
            if (tempDatabase != null) {

                String docId = generateStaticDocId("downloadingBookStatus");
                Map<String, Object> downloadDocs = null;
                Document doc = tempDatabase.getDocument(docId);

                if (doc == null) {
                    doc = new MutableDocument(docId);
                }
                downloadDocs = doc.toMutable().toMap();
                if (downloadDocs == null) {
                    downloadDocs = new HashMap<>();
                }
                if (!downloadDocs.containsKey(bid)){
                    downloadStatus =  BookDownloadStatus.NONE;
                    return downloadStatus;
                }
                Map<String, Object> statusObject = (HashMap<String, Object>) downloadDocs.get(bid);
                // Stored numbers may come back as Long while freshly built entries hold Integer,
                // so both are converted to int. If statusType is missing, the null Integer is
                // unboxed and throws; the catch then leaves the result as NONE.
                downloadStatus = BookDownloadStatus.get( statusObject.get(statusType) instanceof Long?((Long)statusObject.get(statusType)).intValue():(Integer) statusObject.get(statusType));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return downloadStatus;

    }

    /*
        This function clears the entries related to downloads of the book.
        Entries - coverPageStatus, passwordStatus, xmlStatus, thumbsStatus, bookStatus and its values are reset.

        Once the values are reset, the document is saved to the database.

     */
    public  void clearDownloadStatusOfBook(String bid, BookDownloadStatus downloadStatus) {
        try {
            if (tempDatabase != null) {
                String docId = generateStaticDocId("downloadingBookStatus");
                Map<String, Object> downloadDocs = null;
                Document doc = tempDatabase.getDocument(docId);

                if (doc == null) {
                    doc = new MutableDocument(docId);
                }
                MutableDocument mutableDoc = doc.toMutable();
                downloadDocs = mutableDoc.toMap();

                if (downloadDocs == null) {
                    downloadDocs = new HashMap<>();
                }
                // The book's whole entry is replaced with fresh defaults, which also clears any
                // stored export read lists and passwords. The status document is created if it
                // does not exist yet.
                HashMap bookDownloadStatusObject = prepareBookDownloadStatusObject();
                downloadDocs.put(bid,bookDownloadStatusObject );
                mutableDoc.setData(downloadDocs);
                tempDatabase.save(mutableDoc);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
        This function creates the dictionary object related to download status.

        Entries
         1.coverPageStatus - Holds value of cover page download status
         2.passwordStatus - Holds value of password download status
         3.xmlStatus - Holds value of xml download status
         4.thumbsStatus - Holds value of thumbs download status
         5.bookStatus - Holds value of book download status
         6.pdfPassword - Holds value of pdf password
         7.zipPassword - Holds value of Zip Password

         All statuses start as NONE and the passwords as empty strings.
     */

    public HashMap prepareBookDownloadStatusObject(){

         // The map mixes status ids and password strings, so it is left untyped.
         HashMap dictStatusDetails = new HashMap();
         dictStatusDetails.put("coverPageStatus", BookDownloadStatus.NONE.id);
         dictStatusDetails.put("passwordStatus",BookDownloadStatus.NONE.id);
         dictStatusDetails.put("xmlStatus", BookDownloadStatus.NONE.id);
         dictStatusDetails.put("thumbsStatus", BookDownloadStatus.NONE.id);
         dictStatusDetails.put("bookStatus", BookDownloadStatus.NONE.id);
         dictStatusDetails.put("pdfPassword","");
         dictStatusDetails.put("zipPassword","");
         return dictStatusDetails;
    }

    /**
     * Looks up doc's "bId" as a key inside the document docId and converts that value with
     * getObject. Returns true only when the resulting bids map contains doc's own id. Returns
     * false when the database is unset or closed, or when any value along the way is null.
     */
    public boolean isDocumentExist(Document doc, String docId) {
        if (getmDatabase() != null && isDatabaseOpen() && doc != null && doc.toMap() != null) {

                Document itemDoc = getmDatabase().getDocument(docId);
                if(itemDoc!= null && itemDoc.toMap()!= null && doc.toMap()!= null && doc.toMap().get("bId") != null &&
                        (itemDoc.toMap().get(doc.toMap().get("bId")) != null)
                ){
                    InBoxModel inBoxModel = getObject(getmDatabase().getDocument(docId).toMap().get(doc.toMap().get("bId")));
                    if(inBoxModel!= null && inBoxModel.getBids() != null && inBoxModel.getBids().containsKey(doc.toMutable().getId())){
                        return true;
                    }

                }


        }
        return false;
    }

    /**
     * mDatabase must already be set; unlike isDocumentExist, there is no open check here.
     */
    public boolean isDocExist(String docId) {
        Document doc = mDatabase.getDocument(docId);
        if (doc != null) {
            return true;
        }
        return false;
    }

    public void restoreBook(String bookJson, final String bookid) {
        try {
            // All reads and writes for one book, including the Favourites and parent shelf
            // updates, run inside a single batch. The incoming JSON is merged into the existing
            // document, so keys absent from the JSON keep their stored values unless a default is
            // written below.
            mDatabase.inBatch(new Runnable() {
                @Override
                public void run() {
                    String bookDataDocId = null;
                    int bookcategory=-1;
                    Map<String, Object> bookmap = new HashMap<String, Object>();
                    MutableDocument inDoc = null;
                    if(isDocExist(bookid)){
                        inDoc  = mDatabase.getDocument(bookid).toMutable();
                        bookmap = inDoc.toMap();
                    }

                    String relativeParentId = null;
                    try {
                        JSONObject jsonbook = new JSONObject(bookJson);

                        bookmap.put("type", "book");
                        if(jsonbook.has("title")) {
                            // Prefixing with "" stores the string form whatever the JSON type. For
                            // example, a numeric value 42 is stored as "42".
                            bookmap.put("title", "" + jsonbook.get("title"));
                        }else{
                            bookmap.put("title","No Title"+ "");
                        }
                        if(jsonbook.has("createdAt")) {
                            bookmap.put("createdAt", "" + jsonbook.get("createdAt"));

                        }else{
                            bookmap.put("createdAt",  "" + getCurrentTimeStamp());
                        }
                        if(jsonbook.has("modifiedAt") && jsonbook.get("modifiedAt") != null) {
                            bookmap.put("modifiedAt", "" + jsonbook.get("modifiedAt"));
                        }else{
                            bookmap.put("modifiedAt",  "");
                        }

                        if(jsonbook.has("owner")) {
                            bookmap.put("owner", "" + jsonbook.get("owner"));
                        }
                        if(jsonbook.has("author")) {
                            bookmap.put("author", "" + jsonbook.get("author"));
                        }
                        if (jsonbook.has("bId")) {
                            bookmap.put("bId", "" + jsonbook.get("bId"));

                        }
                        if(jsonbook.has("bookDataDocId")) {
                            bookmap.put("bookDataDocId", "" + jsonbook.get("bookDataDocId"));
                            bookDataDocId = (String) jsonbook.get("bookDataDocId");
                        }

                        if(jsonbook.has("clientId")) {
                            bookmap.put("clientId", "" + jsonbook.get("clientId"));
                        }
                        if(jsonbook.has("storeId")) {
                            bookmap.put("storeId", "" + jsonbook.get("storeId"));
                        }
                        if(jsonbook.has("thumbnail") && jsonbook.get("thumbnail") != null) {
                            bookmap.put("thumbnail", "" + jsonbook.get("thumbnail"));

                        }
                        if(jsonbook.has("serverThumbUrl")) {
                            bookmap.put("serverThumbUrl", "" + jsonbook.get("serverThumbUrl"));
                        }

                        if(jsonbook.has("language")) {
                            bookmap.put("language", jsonbook.get("language"));
                        }
                        if(jsonbook.has("zipUrl")) {
                            bookmap.put("zipUrl", "" + jsonbook.get("zipUrl"));
                        }
                        if(jsonbook.has("activeDays")) {
                            bookmap.put("activeDays", "" + jsonbook.get("activeDays"));
                        }else{
                            bookmap.put("activeDays", "");
                        }
                        if(jsonbook.has("description")) {
                            bookmap.put("description", "" + jsonbook.get("description"));
                        }else{
                            bookmap.put("description", "");
                        }
                        // Besides a missing key, this also rejects the literal string "null" sent
                        // in place of a value; both cases store 0.
                        if (jsonbook.has("isLandscape") && jsonbook.get("isLandscape") != null && !jsonbook.get("isLandscape").equals("null")) {
                            bookmap.put("isLandscape", jsonbook.get("isLandscape"));
                        } else {
                            bookmap.put("isLandscape", new Integer(0));
                        }

                        try {
                            // Only a String fileSize is kept. Numbers, other types and lookup
                            // errors all store an empty string.
                            if (jsonbook.has("fileSize") && jsonbook.get("fileSize") != null && jsonbook.get("fileSize") instanceof String) {
                                bookmap.put("fileSize", jsonbook.get("fileSize"));
                            } else {
                                bookmap.put("fileSize", "");
                            }
                        }catch (Exception jsonException){
                            bookmap.put("fileSize", "");
                        }

                        if(jsonbook.has("startIndexFile") && jsonbook.get("startIndexFile") != null) {
                            bookmap.put("startIndexFile", jsonbook.get("startIndexFile"));
                        }else{
                            bookmap.put("startIndexFile", "");
                        }
                        if(jsonbook.has("objectType") && jsonbook.get("objectType") != null) {
                            bookmap.put("objectType", jsonbook.get("objectType"));
                        }else{
                            bookmap.put("objectType", "");
                        }

                        // Favourites shelf sync: an Integer flag is used as is and a Boolean maps
                        // to 1 or 0. Any other type leaves the value at 0, which removes the book
                        // from the shelf. The shelf is saved only when its list actually changed.
                        if(jsonbook.has("isFavorite")) {
                            bookmap.put("isFavorite",jsonbook.get("isFavorite"));
                            boolean isSetFavourite = false;
                            int favouriteValue = 0;
                            if(jsonbook.get("isFavorite") instanceof Integer){
                                favouriteValue = (Integer)jsonbook.get("isFavorite");
                            }else if(jsonbook.get("isFavorite") instanceof Boolean){
                                favouriteValue = (boolean)jsonbook.get("isFavorite")?1:0;
                            }
                            // Keep the Favourites shelf in sync with the book's favourite flag
                            Document favouritDoc = mDatabase.getDocument(getDefaultShelfID("Favourites"));
                            if (favouritDoc == null) {
                                 favouritDoc = AddUpdateShelf("Favourites", new ArrayList<String>(), "04", ShelfTypes.FAVOURITES,5);
                            }
                             Map<String, Object> favouritData = favouritDoc.toMutable().toMap();
                             ArrayList<String> bids = (ArrayList<String>) favouritData.get("bookIds");
                             if (bids == null) {
                                 bids = new ArrayList<>();
                             }
                             if(favouriteValue == 0 && bids.contains(bookid)){
                                 bids.remove(bookid);
                                 isSetFavourite = true;
                             } else if(favouriteValue == 1 && !bids.contains(bookid)){
                                  // Newly favourited books are inserted at index 0, so the shelf
                                  // lists the latest favourite first.
                                  bids.add(0, bookid);
                                  isSetFavourite = true;
                             }
                             if(isSetFavourite == true) {
                                 MutableDocument mutableDoc = favouritDoc.toMutable();
                                 mutableDoc.setValue("bookIds", bids);
                                 mDatabase.save(mutableDoc);
                             }
                        }
                        if(jsonbook.has("templateId")) {
                            bookmap.put("templateId", jsonbook.get("templateId"));
                        }

                        if(jsonbook.has("lastOpened")) {
                            bookmap.put("lastOpened", jsonbook.get("lastOpened"));
                        }else{
                            bookmap.put("lastOpened", "");
                        }
                        if(jsonbook.has("isCustomTemplate")) {
                            bookmap.put("isCustomTemplate", jsonbook.get("isCustomTemplate"));
                        }
                        if(jsonbook.has("price")) {
                            bookmap.put("price", jsonbook.get("price"));

                        }
                        if(jsonbook.has("pageCount")) {
                            bookmap.put("pageCount", jsonbook.get("pageCount"));
                        }

                        if(jsonbook.has("previewUrl")) {
                            bookmap.put("previewUrl", "" + jsonbook.get("previewUrl"));
                        }

                        if(jsonbook.has("modifiedSearchXmlDate")){
                            bookmap.put("modifiedSearchXmlDate","" + jsonbook.get("modifiedSearchXmlDate"));
                        }
                        if(jsonbook.has("xmlSearchUrl")){
                            bookmap.put("xmlSearchUrl","" + jsonbook.get("xmlSearchUrl"));
                        }

                        if(jsonbook.has("isDefaultFeature")){
                            // isDefaultFeature is always stored as a Boolean. Integer 1 and a
                            // digit string that parses to 1 become true, and a Boolean is copied.
                            // Anything else, including "0", "abc" or a missing key, becomes false.
                            if (jsonbook.has("isDefaultFeature") && jsonbook.get("isDefaultFeature") instanceof Integer && jsonbook.getInt("isDefaultFeature") == 1 ){
                                bookmap.put("isDefaultFeature",true);
                            }else if (jsonbook.has("isDefaultFeature") && jsonbook.get("isDefaultFeature") instanceof Boolean ){
                                bookmap.put("isDefaultFeature",jsonbook.get("isDefaultFeature"));
                            }else if (jsonbook.has("isDefaultFeature") && jsonbook.get("isDefaultFeature") instanceof String){
                               if(TextUtils.isDigitsOnly((String) jsonbook.get("isDefaultFeature"))) {
                                   bookmap.put("isDefaultFeature", Long.valueOf(Long.parseLong((String) jsonbook.get("isDefaultFeature"))).intValue()==1);
                               }else{
                                   bookmap.put("isDefaultFeature", false);
                               }
                            }else{
                                bookmap.put("isDefaultFeature",false);
                            }
                        }else{
                            bookmap.put("isDefaultFeature",false);
                        }
                        if(jsonbook.has("isFeaturesSubscribe")){

                            // Same normalisation as isDefaultFeature: the stored value is always a
                            // Boolean.
                            if (jsonbook.has("isFeaturesSubscribe") && jsonbook.get("isFeaturesSubscribe") instanceof Integer && jsonbook.getInt("isFeaturesSubscribe") == 1 ){
                                bookmap.put("isFeaturesSubscribe",true);
                            }else if (jsonbook.has("isFeaturesSubscribe") && jsonbook.get("isFeaturesSubscribe") instanceof Boolean ){
                                bookmap.put("isFeaturesSubscribe",jsonbook.get("isFeaturesSubscribe"));
                            }else if (jsonbook.has("isFeaturesSubscribe") && jsonbook.get("isFeaturesSubscribe") instanceof String){
                                if(TextUtils.isDigitsOnly((String) jsonbook.get("isFeaturesSubscribe"))) {
                                    bookmap.put("isFeaturesSubscribe", Long.valueOf(Long.parseLong((String) jsonbook.get("isFeaturesSubscribe"))).intValue() == 1);
                                }else{
                                    bookmap.put("isFeaturesSubscribe",false);
                                }
                            }else{
                                bookmap.put("isFeaturesSubscribe",false);
                            }
                        }else{

                            bookmap.put("isFeaturesSubscribe",false);
                        }
                        // Each array element is stored as a string. If the value is not an array,
                        // an empty list is stored instead.
                        if(jsonbook.has("featureCodes") && jsonbook.get("featureCodes") != null){
                            try {
                                JSONArray features = jsonbook.getJSONArray("featureCodes");
                                if(features != null){
                                    ArrayList<String> featuresList =  new ArrayList<>();
                                    for(int i = 0; i < features.length(); i++){
                                        featuresList.add(features.getString(i));
                                    }
                                    bookmap.put("featureCodes",featuresList);
                                }
                            }catch (JSONException jsonException){
                                jsonException.printStackTrace();
                                bookmap.put("featureCodes",new ArrayList<String>());
                            }
                        }
                        if(jsonbook.has("xmlVersion")){
                            bookmap.put("xmlVersion",jsonbook.get("xmlVersion"));
                        }else{
                            bookmap.put("xmlVersion",0);
                        }
                        if(jsonbook.has("isSharable")){
                            bookmap.put("isSharable",jsonbook.get("isSharable"));
                        }else{
                            bookmap.put("isSharable",1);
                        }
                        if(jsonbook.has("isEditable")){
                            bookmap.put("isEditable",jsonbook.get("isEditable"));
                        }else{
                            bookmap.put("isEditable",1);
                        }
                        if(jsonbook.has("storeDetailId")){
                            bookmap.put("storeDetailId","" + jsonbook.get("storeDetailId"));
                        }
                        if(jsonbook.has("inAppId")){
                            bookmap.put("inAppId","" + jsonbook.get("inAppId"));
                        }else{
                            bookmap.put("inAppId","");
                        }
                        if(jsonbook.has("storePrice")){
                            bookmap.put("storePrice",jsonbook.get("storePrice"));
                        }else{
                            bookmap.put("storePrice",0);
                        }
                        if(jsonbook.has("storeInappID")){
                            bookmap.put("storeInappID","" + jsonbook.get("storeInappID"));
                        }else{
                            bookmap.put("storeInappID","");
                        }
                        if(jsonbook.has("isStoreSubscribable")){
                            // Stored as an int: Boolean becomes 1 or 0 and Long is narrowed. Any
                            // other type leaves the existing value untouched.
                            if(jsonbook.get("isStoreSubscribable") instanceof Boolean) {
                                bookmap.put("isStoreSubscribable", (boolean) jsonbook.get("isStoreSubscribable") ? 1 : 0);
                            }else if(jsonbook.get("isStoreSubscribable") instanceof Long) {
                                bookmap.put("isStoreSubscribable", ((Long)jsonbook.get("isStoreSubscribable")).intValue());
                            }
                        }
                        if(jsonbook.has("isLorrobexPlus")){
                            bookmap.put("isLorrobexPlus",jsonbook.get("isLorrobexPlus"));
                        }
                        if(jsonbook.has("bookCategory")){
                            // This value decides the default shelf chosen below when no valid
                            // refShelfId is given.
                            bookcategory = (Integer) jsonbook.get("bookCategory");
                            bookmap.put("bookCategory",bookcategory);
                        }

                        if(jsonbook.has("bookType")){
                            bookmap.put("bookType",((Integer) jsonbook.get("bookType")).intValue());
                        }
                        if(jsonbook.has("refShelfId") && jsonbook.get("refShelfId") != null && !jsonbook.get("refShelfId").equals("null")){
                            relativeParentId = (String) jsonbook.get("refShelfId");
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        relativeParentId = null;
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                        relativeParentId = null;
                    }
                    // The book is detached from its previous shelf before any new reference is
                    // applied. The field is then blanked, so a new reference that fails validation
                    // leaves no stale id behind.
                    if(bookmap.containsKey("refShelfId")){
                        String oldRelativeParentId = (String) bookmap.get("refShelfId");
                        if(oldRelativeParentId != null && oldRelativeParentId.length() > 0  && isDocExist(oldRelativeParentId)){
                             removeBookFromParent(bookid,oldRelativeParentId);
                        }
                        bookmap.put("refShelfId","");
                    }
                    // A referenced shelf is kept only if its document exists. Otherwise the
                    // reference stays empty and the category fallback below applies.
                    if(relativeParentId != null && relativeParentId.length() > 0){
                        if(isDocExist(relativeParentId)){
                            bookmap.put("refShelfId", relativeParentId);
                        }else{
                            relativeParentId = null;
                            bookmap.put("refShelfId", "");

                        }
                    }else{
                        relativeParentId = null;
                    }

                    // Without a valid shelf reference, fall back to the default shelf of the book's category
                    if(relativeParentId == null) {
                        // bookcategory stays -1 when the JSON has no bookCategory. Each recognised
                        // category gets its default shelf id, and that shelf is created first if
                        // it does not exist yet.
                        switch (ShelfTypes.get(bookcategory)){
                            case PURCHASES:{
                                relativeParentId = Shelf.generateDefaultDocId(getUser(),"Purchases","01");
                                if(!isDocExist(relativeParentId)){
                                    AddUpdateShelf("Purchases", new ArrayList<String>(), "01",  ShelfTypes.PURCHASES, 2);
                                }
                                break;
                            }
                            case CREATIONS:{
                                relativeParentId = Shelf.generateDefaultDocId(getUser(),"Creations","02");
                                if(!isDocExist(relativeParentId)){
                                    AddUpdateShelf("Creations", new ArrayList<String>(), "02", ShelfTypes.CREATIONS,3);
                                }
                                break;
                            }
                            case IMPORTS:{
                                relativeParentId = Shelf.generateDefaultDocId(getUser(),"Imports","03");
                                if(!isDocExist(relativeParentId)){
                                    AddUpdateShelf("Imports", new ArrayList<String>(), "03", ShelfTypes.IMPORTS, 4);
                                }
                                break;
                            }
                            case RECENTS:{
                                relativeParentId = Shelf.generateDefaultDocId(getUser(),"Recents","00");
                                if(!isDocExist(relativeParentId)){
                                    AddUpdateShelf("Recents", new ArrayList<String>(), "00", ShelfTypes.RECENTS, 1);
                                }
                                break;
                            }
                            default:
                                break;
                        }

                    }
                    Document parentShelf = getmDatabase().getDocument(relativeParentId);
                    if (parentShelf != null) {

                        updateBookInDoc(parentShelf,bookid);
                    }
                    // An existing document's mutable copy is reused. A new one is created only for
                    // a book that was not stored before.
                    if(inDoc == null){
                        inDoc = new MutableDocument(bookid);
                    }

                    inDoc.setData(bookmap);
                    try {
                        // addDocsToPush runs only after the save succeeds, because a failing save
                        // throws first.
                        mDatabase.save(inDoc);
                        addDocsToPush(bookid);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }
    /**
     * setData replaces every property rather than merging. For example, stored {a:1, b:2} saved
     * with {a:3} becomes {a:3}.
     */
    public void createDocument(String docId, Map<String, Object> dataMap) {

        Document doc = mDatabase.getDocument(docId);
        MutableDocument docMain = null;
        if (doc == null) {
            docMain = new MutableDocument(docId);
        } else {
            docMain = doc.toMutable();
        }
        docMain.setData(dataMap);
        try {
            mDatabase.save(docMain);
            addDocsToPush(docId);

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }



    public void restoreShelfs(String shelfdata, String docId) {
        // Nothing is read or written when the database is not open.
        if (isDatabaseOpen()) {

            Document docshelfs = null;
            MutableDocument docMain = null;
            docshelfs = mDatabase.getDocument(docId);
            if (docshelfs != null && docshelfs.toMutable() !=null) {
                docMain = docshelfs.toMutable();

            } else {
                docMain = new MutableDocument(docId);
            }
            Map<String, Object> shelfs = docMain.toMap();
            try {
                JSONObject jsonshelfs = new JSONObject(shelfdata);
                if(jsonshelfs.has("category")) {
                    shelfs.put("category", jsonshelfs.get("category"));
                }
                 String oldShelfParentId = null;
                 String newShelfParentId = null;
                if(shelfs.containsKey("parentId") && shelfs.get("parentId") != null)
                    oldShelfParentId = (String) shelfs.get("parentId");
                // updateParent is called with the old parent only when the stored parent id is
                // non-empty and differs from the new one.
                if(jsonshelfs.has("parentId")) {
                    newShelfParentId = (String) jsonshelfs.get("parentId");
                     if(oldShelfParentId != null && oldShelfParentId.length() > 0 && newShelfParentId != null && oldShelfParentId.equals(newShelfParentId) ==  false){
                         updateParent(docId,mDatabase.getDocument(oldShelfParentId));
                     }
                }
                // parentId is always written: when the JSON has no parentId it is stored as null.
                shelfs.put("parentId", newShelfParentId);
                if(jsonshelfs.has("owner")) {
                    shelfs.put("owner", jsonshelfs.get("owner"));
                }
                if(jsonshelfs.has("title")) {
                    shelfs.put("title", jsonshelfs.get("title"));
                }
                if(jsonshelfs.has("type")) {
                    shelfs.put("type", jsonshelfs.get("type"));
                }
                if(jsonshelfs.has("createdAt")) {
                    shelfs.put("createdAt", jsonshelfs.get("createdAt"));
                }
                if(jsonshelfs.has("shelfType")) {
                    shelfs.put("shelfType", jsonshelfs.get("shelfType"));
                }
                // Children are merged as a union that keeps the stored order and appends new ids.
                // For example, stored [a, b] with JSON [b, c] gives [a, b, c]. An empty JSON array
                // leaves the stored list unchanged.
                if(jsonshelfs.has("children")) {
                    ArrayList<String> childrens = new ArrayList<>();
                    if(shelfs.containsKey("children") && shelfs.get("children") != null && ((ArrayList<String>)shelfs.get("children")).size() > 0){
                        childrens = (ArrayList<String>)shelfs.get("children");
                    }

                    JSONArray jsonChildren = jsonshelfs.getJSONArray("children");
                    if (jsonChildren != null && jsonChildren.length() > 0) {
                        for(int i = 0; i < jsonChildren.length(); i++){
                            if(childrens.contains(jsonChildren.getString(i)) == false) {
                                childrens.add(jsonChildren.getString(i));
                            }
                        }
                        shelfs.put("children",childrens);
                    }
                }

                docMain.setData(shelfs);
                mDatabase.save(docMain);
                addDocsToPush(docId);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }
    }


}
