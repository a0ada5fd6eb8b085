package com.couchbase.lite;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import app.calronia.manahij.Inbox.BookDocs;
import app.calronia.manahij.Inbox.ShareContacts;
import app.calronia.manahij.Inbox.ShareDocs;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.drive.OnPermissionGranted;
import app.calronia.manahij.googledrive.DriveRequest;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

// Database helpers for reading and writing book, inbox, mind map, search and
// answer sheet data, plus backup and book creation. Members used here but
// declared elsewhere in the class:
//   public void addDocsToPush(String s)
//   public Database getmDatabase()
//   public String getUser()
//   public boolean isDatabaseOpen()
//   public static String getTimeStamp()
//   public String generateStaticDocId(String s)
//   public void updateBookData(String s, HashMap<String, NPage> map, BookDataModel model, String s1)
//   public DocumentBook parseBookIDs(String s, String s1)
//   public void updatePageContent(String pagecontent, NPage nPage, String bid)
//   public void updateDocumentWithContentId(String docID, String ContentID, int i)
public class CouchbaseMain {

    Context context;

    /**
     * Static, so every instance reads and writes the same main database.
     */
    private static Database mDatabase;

    public static Database tempDatabase;

    /**
     * Builds a DocumentBook from a raw document map. Each key is type-checked because the same
     * field can arrive as Integer, Long, Boolean or String. Missing keys leave the book's
     * defaults, except isFavorite and isDefaultFeature, which fall back to 0 and false.
     */
    public DocumentBook parseBookData(HashMap document) {

        DocumentBook book = new DocumentBook();

        try {
            if (document.get("title") != null){
                book.setTitle((String)document.get("title"));
            }

            if (document.get("creator") != null && document.get("creator") instanceof String) {
                book.setCreator((String)document.get("creator"));
            }

            if (document.get("thumbnail") != null){
                book.setCoverPage((String)document.get("thumbnail"));
            }

            if (document.get("storeId") != null){
                book.setStoreId((String)document.get("storeId"));
            }

            if (document.get("isFavorite") != null){

                if(document.get("isFavorite") instanceof Integer){
                    book.setFavourite((Integer) document.get("isFavorite"));
                }else if(document.get("isFavorite") instanceof Boolean){

                    if((Boolean) document.get("isFavorite")){
                        book.setFavourite(new Integer(1));
                    }else {
                        book.setFavourite(new Integer(0));
                    }
                        }else{
                            // A value that is not Integer or Boolean is cast to Long. Any other
                            // type throws into the outer catch, which skips every field after this
                            // one and returns the book only partly filled.
                            book.setFavourite(((Long) document.get("isFavorite")).intValue());
                        }
            }else{
                book.setFavourite(0);

            }

            if (document.get("bId") != null){
                // Concatenating with "" turns any stored type into text, so a Long 42 becomes
                // "42".
                book.setbId("" + document.get("bId"));

            }

            if (document.get("clientId") != null){

                book.setClientId((String)document.get("clientId"));

            }

            if (document.get("producer") != null && document.get("producer") instanceof String)
                book.setProducer((String)document.get("producer"));

            if (document.get("description") != null && document.get("description") instanceof String)
                book.setDescription((String)document.get("description"));

            if (document.get("zipUrl") != null && document.get("zipUrl") instanceof String)
                book.setDownloadUrl((String)document.get("zipUrl"));

            if (document.get("language") != null && document.get("language") instanceof String)
                book.setLanguage((String) document.get("language"));

            if (document.get("bookDataDocId") != null && document.get("bookDataDocId") instanceof String)
                book.setBookDataDocId((String) document.get("bookDataDocId"));
            if (document.containsKey("templateId")) {
                boolean isStringTemplateId = document.get("templateId") instanceof String;
            }

            if (document.containsKey("storeDetailId")) {
                if (document.get("storeDetailId") != null) {
                    if (document.get("storeDetailId") instanceof String) {
                        book.setStoreDetailId((String) document.get("storeDetailId"));
                    }
                }
            }
            if(document.get("activeDays") instanceof Integer){
                book.setActiveDays(""+document.get("activeDays"));
            }else if(document.get("activeDays") instanceof Long){
                book.setActiveDays(""+document.get("activeDays"));
            }else if(document.get("activeDays") instanceof String){
                book.setActiveDays(""+document.get("activeDays"));
            }

            if (document.get("type") != null)
                book.setType((String)document.get("type"));

            if (document.get("featureCodes") != null && document.get("featureCodes") instanceof ArrayList){
                book.setFeatureCodes((ArrayList<String>) document.get("featureCodes"));
            }

            if (document.get("isDefaultFeature") != null && document.get("isDefaultFeature") instanceof Boolean){
                book.setIsDefaultFeature((Boolean) document.get("isDefaultFeature"));
            }else if (document.get("isDefaultFeature") != null && document.get("isDefaultFeature") instanceof Long){
                book.setIsDefaultFeature(((Long) document.get("isDefaultFeature")).intValue() == 1);
            }else if (document.get("isDefaultFeature") != null && document.get("isDefaultFeature") instanceof String){
                // Only digit strings are parsed, so "1" gives true and "true" or "yes" give false.
                if (TextUtils.isDigitsOnly((String) document.get("isDefaultFeature"))) {
                    book.setIsDefaultFeature(Long.valueOf(Long.parseLong((String) document.get("isDefaultFeature"))).intValue() == 1);
                }else{
                    book.setIsDefaultFeature(false);
                }
            }else if (document.get("isDefaultFeature") != null && document.get("isDefaultFeature") instanceof Integer){
                book.setIsDefaultFeature(((Integer) document.get("isDefaultFeature")) == 1);
            }else {
                book.setIsDefaultFeature(false);
            }


            if (document.get("isFeaturesSubscribe") != null && document.get("isFeaturesSubscribe") instanceof Boolean){
                book.setFeaturesSubscribe((Boolean) document.get("isFeaturesSubscribe"));
            }else if (document.get("isFeaturesSubscribe") != null && document.get("isFeaturesSubscribe") instanceof Integer){
                // Any non-zero Integer counts as subscribed, while isDefaultFeature is true only
                // for exactly 1. A stored 2 gives a subscribed book that is not a default feature.
                book.setFeaturesSubscribe(((Integer) document.get("isFeaturesSubscribe")) != 0);
            }else if (document.get("isFeaturesSubscribe") != null && document.get("isFeaturesSubscribe") instanceof String){
                if (TextUtils.isDigitsOnly((String) document.get("isFeaturesSubscribe"))) {
                    book.setFeaturesSubscribe(Long.valueOf(Long.parseLong((String) document.get("isFeaturesSubscribe"))).longValue() != 0);
                }else {
                    book.setFeaturesSubscribe(false);
                }
            }else if (document.get("isFeaturesSubscribe") != null && document.get("isFeaturesSubscribe") instanceof Long){
                book.setFeaturesSubscribe(((Long) document.get("isFeaturesSubscribe")) != 0);
            }else {
                // This branch runs when isFeaturesSubscribe is absent or of another type. It reads
                // the book's custom template flag before isCustomTemplate is parsed further down,
                // so it sees whatever value the new DocumentBook holds at this point.
                if(book.getCustomTemplate()==1){
                    book.setFeaturesSubscribe(true);
                }else {

                    book.setFeaturesSubscribe(false);
                }
            }



            if (document.get("zipUrl") != null)
                book.setDownloadUrl((String) document.get("zipUrl"));

            if (document.get("serverThumbUrl") != null && document.get("serverThumbUrl") instanceof String)
                book.setServerThumbUrl((String) document.get("serverThumbUrl"));

            // Stays 0 when bookCategory is missing or is neither Integer nor Long. ShelfTypes.get
            // then receives 0.
            int shelfTypes = 0;

            if (document.get("bookCategory") != null){
                try {
                    if((document.get("bookCategory") instanceof Integer) ) {
                        shelfTypes = (Integer) document.get("bookCategory");
                    }else if( (document.get("bookCategory") instanceof Long) ){
                        shelfTypes = ((Long) document.get("bookCategory")).intValue();
                    }
                } catch (Exception e){
                    shelfTypes = 0;
                }

            }

            if (document.get("price") != null && document.get("price")instanceof Double)
                book.setPrice((Double) document.get("price"));

            if(document.get("modifiedSearchXmlDate") != null && document.get("modifiedSearchXmlDate") instanceof String){
                book.setModifiedSearchXmlDate((String) document.get("modifiedSearchXmlDate"));
            }

            if(document.get("xmlSearchUrl") != null && document.get("xmlSearchUrl") instanceof String){
                book.setXmlSearchUrl((String) document.get("xmlSearchUrl"));
            }
            book.setBookCategory(ShelfTypes.get(shelfTypes));
            // Defaults to 0 in the same way as shelfTypes, then goes to CreationsType.get.
            int creationsType=0;
            if (document.get("bookType") != null){
                try {
                    if((document.get("bookType") instanceof Integer) ) {
                        creationsType = (Integer) document.get("bookType");
                    }else if( (document.get("bookType") instanceof Long) ){
                        creationsType = ((Long) document.get("bookType")).intValue();
                    }
                } catch (Exception e){
                    creationsType = 0;
                }

            }
            if (document.get("templateId") != null){
                        book.setTemplateId(document.get("templateId").toString());
            }
            book.setBookType(CreationsType.get(creationsType));
            if (document.get("type") != null && document.get("type") instanceof String){
                book.setType((String)document.get("type"));
            }
            if (document.get("isSharable") != null){

                if (document.get("isSharable") instanceof Integer){
                    book.setIsSharable((Integer) document.get("isSharable"));
                }else if (document.get("isSharable") instanceof Long){
                    book.setIsSharable(((Long) document.get("isSharable")).intValue());
                }
            }
            if (document.get("isEditable") != null){

                if (document.get("isEditable") instanceof Integer){
                    book.setIsEditable((Integer) document.get("isEditable"));
                }else if (document.get("isEditable") instanceof Long){
                    book.setIsEditable(((Long) document.get("isEditable")).intValue());
                }
            }

            if (document.get("isCustomTemplate") != null){

                if (document.get("isCustomTemplate") instanceof String){
                    // A non-numeric string throws into the outer catch and ends parsing at this
                    // field.
                    book.setCustomTemplate(Integer.parseInt((String) document.get("isCustomTemplate")));
                } else if (document.get("isCustomTemplate") instanceof Boolean){
                    book.setCustomTemplate(1);
                }  else if (document.get("isCustomTemplate") instanceof Long){
                    book.setCustomTemplate(((Long) document.get("isCustomTemplate")).intValue());
                }
            }

            if (document.get("inAppId") != null)
                book.setInAppId(""+document.get("inAppId"));

            // Set unconditionally, so a missing author leaves the book's author null. A non-String
            // value throws into the outer catch.
            book.setAuthor((String) document.get("author"));

            if(document.get("created_at")!= null)
                book.setCreatedAt((String) document.get("createdAt"));

            if(document.get("shelfType") != null)
                book.setShelfType((String) document.get("shelfType"));

            if(document.get("shelf") != null)
                book.setShelf((String) document.get("shelf"));

            if(document.get("owner") != null)
                book.setOwner((String) document.get("owner"));

            if(document.get("modifiedAt") != null)
                book.setModifiedAt((String) document.get("modifiedAt"));

            if(document.get("lastOpenedPage") != null)
                book.setLastOpened(document.get("lastOpenedPage").toString());

            if(document.containsKey("zipPassword")) {
                if (document.get("zipPassword") != null)
                    book.setZipPassword((String) document.get("zipPassword"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return book;
    }


    /**
     * Parses each array element's JSON text into a Contacts object with Gson and skips empty
     * strings. A JSONException stops the loop and keeps the contacts parsed so far. A null array
     * gives an empty list.
     */
    public ArrayList<ShareContacts.Contacts> converJsonArrAyToObject(JSONArray arr) {
        ArrayList<ShareContacts.Contacts> arrData = new ArrayList<>();
        Gson gson = new Gson();

        if (arr != null) {
            try {

                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {

                        String str = arr.get(i).toString();

                        if (str != null && !str.equals("")) {
                            ShareContacts.Contacts con = gson.fromJson(str, ShareContacts.Contacts.class);
                            arrData.add(con);
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return arrData;
    }

    /**
     * Returns the content field as JSON text. A string is returned as is and a map is serialised
     * with JSONObject. It returns null when the database, document or content is missing or of
     * another type.
     */
    public String getMindmapContent(String documentId){
        String mindmapJson=null;
            if (getmDatabase()!=null) {
                Document document = getmDatabase().getDocument(documentId);
                if(document !=null && document.toMap()!=null && document.toMap().containsKey("content"))
                    if(document.toMap().get("content") instanceof String)
                        mindmapJson = (String) document.toMap().get("content");
                    else if(document.toMap().get("content") instanceof HashMap) {
                        HashMap<String, Object> map = ((HashMap<String, Object>) document.toMap().get("content"));
                                mindmapJson=new JSONObject(map).toString();

                    }

            }

        return mindmapJson;
    }

    /**
     * Keeps the list of bids still downloading in the temp database, under a fixed document id.
     */
    public void addDownloadingBookToDatabase(String bid, boolean isDownloaded) {
        try {
            if (tempDatabase != null) {
                String tempDocid = generateStaticDocId("downloadingBids");
                Document tempbidsDucument = tempDatabase.getDocument(tempDocid);
                MutableDocument mutableTempDocument;
                if (tempbidsDucument == null) {
                    mutableTempDocument = new MutableDocument(tempDocid);
                } else {
                    mutableTempDocument = tempbidsDucument.toMutable();
                }
                Map<String, Object> documentProperties = mutableTempDocument.toMap();
                if (documentProperties.containsKey("bookIds")) {
                    // New ids go in at index 0, so the list stays newest first. An id already
                    // present is removed only when isDownloaded is true, and is otherwise left
                    // where it is.
                    if (!((ArrayList<String>)documentProperties.get("bookIds")).contains(bid)) {
                        ((ArrayList<String>)documentProperties.get("bookIds")).add(0, bid);
                    }else {
                        if (isDownloaded)
                            ((ArrayList<String>)documentProperties.get("bookIds")).remove(bid);
                    }
                } else {
                    // When the document has no list yet, this call stores only an empty list, and
                    // only when not downloaded. The bid itself is added by a later call that finds
                    // the list.
                    ArrayList<String> tempBookIds = new ArrayList<String>();
                    if (!isDownloaded)
                        documentProperties.put("bookIds", tempBookIds);
                }
                mutableTempDocument.setData(documentProperties);
                tempDatabase.save(mutableTempDocument);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a book only for ids that are non-empty and whose document exists in the main
     * database. Failures are printed and yield the books collected so far.
     */
    public ArrayList<DocumentBook> getDownloadingBooksFromDatabase() {
        ArrayList<DocumentBook> bookDownloadingList = new ArrayList<>();
        try {
            String tempDocid = generateStaticDocId("downloadingBids");
            Document tempbidsDucument = mDatabase.getDocument(tempDocid);
            MutableDocument mutableTempDocument;
            if (tempbidsDucument == null) {
                mutableTempDocument = new MutableDocument();
            } else {
                mutableTempDocument = tempbidsDucument.toMutable();
            }
            Map<String, Object> documentProperties = mutableTempDocument.toMap();
            if (documentProperties.containsKey("bookIds")) {
                ArrayList<String> bids = (ArrayList<String>)documentProperties.get("bookIds");
                if (bids != null) {
                    for (String bid : bids) {
                        if (bid != null) {
                            if (bid.length() > 0) {
                                if (mDatabase.getDocument(bid) != null) {
                                    bookDownloadingList.add(parseBookIDs(bid, ""));
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bookDownloadingList;
    }

    /**
     * Groups inbox share documents by book. A closed database or missing inbox document returns an
     * empty ShareDocs.
     */
    public ShareDocs inBoxCount(Map<String, Object> docMap) {
        Document inboxDucument;
        MutableDocument mutableInboxDocument;
        ShareDocs shareDocs=new ShareDocs();

        if(isDatabaseOpen()) {
            try {

                String docid = generateStaticDocId("inboxBids");
                HashMap<String, ArrayList<BookDocs>> mapData=new HashMap<String, ArrayList<BookDocs>>();

                inboxDucument = mDatabase.getDocument(docid);
                if (inboxDucument != null && inboxDucument.toMutable()!=null ) {
                    Map<String, Object> arrInboxList = inboxDucument.toMutable().toMap();
                   ArrayList<String> mapList= new ArrayList<String>(arrInboxList.keySet());
                   for(String key : mapList){
                       // owner and type are document metadata. Every other key holds a list of
                       // share document ids, and each of those documents must carry count, sender
                       // and bId.
                       if(!key.equals("owner") && !key.equals("type")){
                           ArrayList<String> docList = (ArrayList<String>) inboxDucument.toMap().get(key);
                           ArrayList<BookDocs> listDocs=new ArrayList<BookDocs>();
                           for(int i=0;i<docList.size();i++) {
                               Document doc = null;
                               doc = mDatabase.getDocument(docList.get(i));
                               BookDocs bookdocs = new BookDocs();
                               if(doc != null) {
                                   HashMap shareArray = (HashMap) doc.toMap();
                                   bookdocs.setShareCount(Integer.parseInt(shareArray.get("count").toString()));
                                   bookdocs.setBid(docList.get(i));
                                   bookdocs.setSenders(shareArray.get("sender").toString());
                                   listDocs.add(bookdocs);
                                   // A key's list is stored only when the loop reaches its last
                                   // entry, under the bId of that last document. If that document
                                   // is missing, nothing is stored for the key.
                                   if (i == docList.size()-1){
                                       mapData.put(shareArray.get("bId").toString(), listDocs);

                                   }
                               }
                           }
                       }
                   }

                shareDocs.setOwner("inboxBids");
                shareDocs.setType(getUser());
                shareDocs.setDocs(mapData);

                } else {
                    mutableInboxDocument = new MutableDocument(docid);

                }
            }catch (ClassCastException ex){
                ex.printStackTrace();
            }
        }
        return shareDocs;
    }

    /**
     * Only the first map whose contentDocId matches is used. If it has no thumbUrl, the result is
     * null even when a later entry matches.
     */
    public String getmindmapImagepath(String generateBid) {
        String searchIndex = null;
        String documentid = Shelf.generateDocId(getUser(), "mindmaps");
          Document doc;
          if (getmDatabase() != null) {
              doc = getmDatabase().getDocument(documentid);
              if (doc != null && doc.toMutable() != null) {
                  MutableDocument form;
                  form = doc.toMutable();
                  if (form != null && form.toMap() != null) {
                      ArrayList<HashMap<String, String>> formsdoc = null;
                      Map<String, Object> mDocument = form.toMap();
                      if (mDocument.containsKey("maps")) {
                          formsdoc = (ArrayList<HashMap<String, String>>) mDocument.get("maps");
                      }
                      if (formsdoc != null) {
                          for (HashMap<String, String> map : formsdoc) {
                              if (map.get("contentDocId").equals(generateBid)) {
                                  if (map.containsKey("thumbUrl"))
                                      searchIndex = map.get("thumbUrl");
                                  break;
                              }
                          }
                      }
                  }
              }
          }
        return searchIndex;
    }

    /**
     * Same lookup as the thumbnail path, returning the first matching map's title or null.
     */
    public String getMindmapTitle(String generateBid) {
        String searchIndex = null;
        String documentid = Shelf.generateDocId(getUser(), "mindmaps");
        Document doc;
        if (getmDatabase() != null) {
            doc = getmDatabase().getDocument(documentid);
            if (doc != null && doc.toMutable() != null) {
                MutableDocument form;
                form = doc.toMutable();
                if (form != null && form.toMap() != null) {
                    ArrayList<HashMap<String, String>> formsdoc = null;
                    Map<String, Object> mDocument = form.toMap();
                    if (mDocument.containsKey("maps")) {
                        formsdoc = (ArrayList<HashMap<String, String>>) mDocument.get("maps");
                    }
                    if (formsdoc != null) {
                        for (HashMap<String, String> map : formsdoc) {
                            if (map.get("contentDocId").equals(generateBid)) {
                                if (map.containsKey("title"))
                                    searchIndex = map.get("title");
                                break;
                            }
                        }
                    }
                }
            }
        }
        return searchIndex;
    }

    /**
     * Replaces the whole recents document with the given list. Any earlier properties are dropped
     * by setData.
     */
    public Document saveStoreSearch(ArrayList<String> searchIndex) {
        String docid = null;

        Document eObj = null;

        Map<String, Object> docMap = null;

        Document document = null;
        try {
            if (isDatabaseOpen()) {

                docid = getUser() + "." + "storeSearchRecents";

                docMap = new HashMap<String, Object>();

                docMap.put("recentlySearched", searchIndex);

                docMap.put("type", "storeSearchRecents");

                docMap.put("owner", LorrobexApplication.getInstance().getCBUserName());

                document = mDatabase.getDocument(docid);

                MutableDocument eMutObj;

                if (document != null && document.toMutable() != null) {
                    eMutObj = document.toMutable();
                } else {
                    eMutObj = new MutableDocument(docid);
                }

                eMutObj.setData(docMap);

                // LAST_WRITE_WINS lets this save override a concurrent change instead of failing
                // on the conflict.
                mDatabase.save(eMutObj, ConcurrencyControl.LAST_WRITE_WINS);

                // add to push in background
                addDocsToPush(docid);

                // The document is read back so the caller gets the saved revision. Any exception
                // is swallowed and null is returned.
                eObj = mDatabase.getDocument(docid);
            }

        } catch (Exception e) {

        }
        return eObj;
    }

    /**
     * Matches export documents owned by users other than the current one. Returns null when the
     * database is closed.
     */
    public List<Result> searchBidDocument() {
        List<Result> searchDoc=null;
        ResultSet mResult=null;



        try {
            if (isDatabaseOpen()) {
                mResult = QueryBuilder.select(
                        SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type").equalTo(Expression.string("export")).and((Expression.property("owner")).notEqualTo(Expression.string(getUser()))))
                        .execute();
                return mResult.allResults();
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return mResult != null && mResult.allResults()!=null ? mResult.allResults() : searchDoc;

    }

    /**
     * Builds the answer sheet query without running it, oldest createdAt first. Returns null when
     * the database is closed.
     */
    public Query getAnswerSheets() {
        Query quesQuery = null;

        try {
            if (isDatabaseOpen()) {
                quesQuery = QueryBuilder.select(
                        SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type").equalTo(Expression.string("answersheet"))
                                .and(Expression.property("userId").equalTo(Expression.string(getUser()))))
                        .orderBy(Ordering.expression(Expression.property("createdAt")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quesQuery;
    }

    public void getDriveRequestForBackup(Context context, boolean isSilentLogin, OnPermissionGranted mOnPermissionGranted) {
        if(UserFunctions.getFeatureValidation("BKUP")) {
            // The drive.appdata scope limits access to the app's own data folder. Exponential
            // back-off spaces out retries of failed requests.
            GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(context,
                    Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.appdata"}))
                    .setBackOff(new ExponentialBackOff());
            mCredential.setSelectedAccount(new Account(LorrobexApplication.getInstance().getKeyvalue(), "app.calronia.manahij"));
            new DriveRequest(context, mCredential, isSilentLogin, mOnPermissionGranted).execute();
        }else {
            // Without the BKUP feature the context must be a LorrobexActivity, because its purchase
            // manager is used to offer a subscription.
            UserFunctions.subscribeOnlyLorrobexPlus(context,((LorrobexActivity)context).getPurchaseManager());
        }
    }

    /**
     * Creates the bookData document for a new book with one blank page. For user "u1" and bid "42"
     * the id is "u1.42.bookData".
     */
    public void createEleBookData(DocumentBook book) {
        String docId = getUser() + "." + book.getbId() + ".bookData";
        try {
            HashMap<String, NPage> pMap = new HashMap<String, NPage>();
            BookDataModel bookModeldata = new BookDataModel(book.getTitle(), book.getbId(), book.getStoreId(), "", 3, "english", book.getAuthor(), book.getAuthor(), book.getAuthor(), new HashMap<String, NPage>(), "1");
            bookModeldata.setid(docId);
            bookModeldata.setType("bookData");
            bookModeldata.setBookType(book.getBookType());
            bookModeldata.setCategoryType(book.getBookCategory());

            String downloadLocalDirectry = AllConstantVariables.PROJECTLOCAL_DIRECTORY + book.getbId() + "/Data/" + "Lesson.xml";
            NPage pageModel = new NPage();
            pageModel.setPageOwner(LorrobexApplication.getInstance().getUserID());
            pageModel.setPage(new Integer(1));
            pageModel.setType("blankPage");
            // Page ids are a timestamp plus "0". The content id wraps that id in user and
            // ".pageContent".
            String pId = getTimeStamp() + "0";
            pageModel.setId(pId);
            pageModel.setContentDocId(getUser() + "." + pageModel.getId() + ".pageContent");
            pMap.put(pageModel.getId(),pageModel);
            // The page content is written before the bookData document that refers to it.
            updatePageContent(UserFunctions.dummyPageContent(""), pageModel, book.getbId());
            ArrayList<String> sArray = new ArrayList<String>();
            sArray.add(pageModel.getId());
            bookModeldata.setPagesArray(sArray);
            // Must be set before the title below, which appends it, so the first page is titled
            // with the page string followed by "1".
            bookModeldata.setPageMaxId(1);
            pageModel.setTitle(context.getResources().getString(app.calronia.manahij.R.string.page) + bookModeldata.getPageMaxId());
            bookModeldata.setPagesMap(pMap);
            bookModeldata.setLastOpenedPage(pageModel.getId());

            updateBookData(docId, bookModeldata.getPagesMap(), bookModeldata, book.getcDoucmentId());

            // Update Book Data Doc ID into Book document
            updateDocumentWithContentId(book.getcDoucmentId(), docId, book.getCustomTemplate());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
