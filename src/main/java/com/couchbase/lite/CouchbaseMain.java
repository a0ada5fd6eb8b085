package com.couchbase.lite;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.WindowManager;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.interfaces.CouchbaseSyncListener;
import app.calronia.manahij.book.views.GetPageCount;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.enums.ReplicationState;
import app.calronia.manahij.enums.UserLoginState;
import app.calronia.manahij.googledrive.DriveRequest;
import app.calronia.manahij.interfaces.DataBaseChangeListener;
import app.calronia.manahij.interfaces.InboxChangeListener;
import app.calronia.manahij.learningpath.LPChangeListener;
import app.calronia.manahij.store.fragments.CreatedDocumentListener;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import page.NPage;
import page.ShelfTypes;

public class CouchbaseMain{
    public static final String TAG = "Nooorlite";

    /**
     * Requests only the Drive app-data scope.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/drive.appdata" };
    private static LorrobexApplication mainApplication;

    private static CouchbaseMain instance;
    Context context;
    private static String dbName;
    private static Database mDatabase;
    public static UserLoginState mUserLoginState;
    private Throwable mReplError;

    private ArrayList<Replicator> mReplicatorList= new ArrayList<>();
    private ArrayList<ListenerToken> replicationTokens= new ArrayList<>();
    GoogleAccountCredential mCredential;
    public OperationCode operationCode = OperationCode.NONE;
    public DriveRequest driveRequest;
    private List<File> allDriveFiles;
    boolean statusValue;
    CouchbaseSyncListener couchbaseSyncListener;
    InboxChangeListener inboxListener;
    LPChangeListener lpListener;
    CreatedDocumentListener createdDocumentListener;
    DataBaseChangeListener changeListener;
    HashMap<String, DocumentBook> allBooksDocument = new HashMap<>();
    ObjectMapper oMapper = new ObjectMapper();
    public static boolean isPushReplicationIsActive;

    /**
     * Never returns null, even after a null was passed to the setter.
     */
    public HashMap<String, DocumentBook> getAllBooksDocument() {
        if(allBooksDocument == null){
            allBooksDocument = new HashMap<>();
        }
        return allBooksDocument;
    }

    public void setAllBooksDocument(HashMap<String, DocumentBook> allBooksDocument) {
        this.allBooksDocument = allBooksDocument;
    }

    private ArrayList<String> pushDocIds = new ArrayList<>();


    public ArrayList<String> getPushDocIds() {
        return pushDocIds;
    }

    public void setPushDocIds(ArrayList<String> pushDocIds) {
        this.pushDocIds = pushDocIds;
    }

    /**
     * Duplicate ids are ignored, and the list is recreated if it was set to null.
     */
    public void addDocsToPush(String docId){
        if(pushDocIds == null){
            pushDocIds = new ArrayList<>();
        }
        if(!pushDocIds.contains(docId)){
            pushDocIds.add(docId);
        }
    }

    public static Database tempDatabase;


    /**
     * A new instance has no credential yet, so one is always created here with exponential
     * backoff.
     */
    protected CouchbaseMain(Context context){
        this.context = context;

        if (getmCredential() == null){
            // Initialize credentials and service object.
            mCredential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(SCOPES))
                    .setBackOff(new ExponentialBackOff());
            setmCredential(mCredential);
        }
    }

    public GoogleAccountCredential getmCredential() {
        return mCredential;
    }

    public void setmCredential(GoogleAccountCredential mCredential) {
        this.mCredential = mCredential;
    }

    public Database getmDatabase() {
        return mDatabase;
    }

    public void setmDatabase(Database mDatabase) {
        CouchbaseMain.mDatabase = mDatabase;
    }

    public CouchbaseSyncListener getCouchbaseSyncListener() {
        return couchbaseSyncListener;
    }

    public void setCouchbaseSyncListener(CouchbaseSyncListener couchbaseSyncListener) {
        this.couchbaseSyncListener = couchbaseSyncListener;
    }

    public String getCBUUser() {
        return mainApplication.getCBUserName();
    }

    public String getDefaultUser(){return mainApplication.getDefaultUser();}

    /**
     * Fills in mainApplication from the context if it is missing. It falls back to the default
     * user when the Couchbase user name is null or empty.
     */
    public String getUser(){
        if (mainApplication == null){
            mainApplication = (LorrobexApplication) context.getApplicationContext();
        }
        if(mainApplication.getCBUserName() != null && mainApplication.getCBUserName().length() > 0){
            return mainApplication.getCBUserName();
        }
        return mainApplication.getDefaultUser();
    }

    /**
     * Any open database is closed first; closeDB also closes the temp database and stops
     * replicators. The database is named after the logged-in user, or the default user when there
     * is none, so each user gets a separate store. Exceptions are only printed, so mDatabase can
     * stay null, and login then handles that through checkDataBase.
     */
    private void openDBCreateIndex() {
        // Open the user's database (or the default one) and listen for document changes.
        final DatabaseConfiguration dbConfig = new DatabaseConfiguration(context);
        try {
            if (mDatabase != null) {
                closeDB();
                mDatabase = null;
            }
            if(getCBUUser() != null && getCBUUser().length() > 0) {
                mDatabase = new Database(getCBUUser(), dbConfig);
            }else{
                mDatabase = new Database(getDefaultUser(), dbConfig);
            }
            if(isDatabaseOpen()){
                mDatabase.addChangeListener(new DatabaseChangeListener() {
                    @Override
                    public void changed(DatabaseChange change) {
                        // Every change batch is handed to a new DocumentParser that is started
                        // with start(). The listener fields are read when a callback fires, so
                        // listeners set after the database opens still receive updates.
                        new DocumentParser(mDatabase,change, new DocumentParser.DocumentChangeListener() {
                            @Override
                            public void onDataChanged(Document document, String type, boolean isInserted) {

                            }

                            @Override
                            public void updateShelf(ArrayList<CustDocument> allShelves, Boolean isShelfUpdated) {
                                // Shelf changes are forwarded only when the parser reports that a
                                // shelf was actually updated.
                                if(changeListener != null &&  isShelfUpdated){
                                    changeListener.updateShelf(allShelves,isShelfUpdated);
                                }

                            }

                            @Override
                            public void deletedDocument(String documentId) {
                                if (changeListener != null){
                                    changeListener.deletedDocument(documentId);
                                }
                            }

                            @Override
                            public void updateInboxDoc(ArrayList<String> inboxList) {
                                if (inboxListener != null){
                                    inboxListener.updateInboxDoc(inboxList);
                                }
                            }
                        },new DocumentParser.LPChangeListener() {
                            @Override
                            public void updateLPDoc(ArrayList<String> lpList, boolean isUpdate) {
                                // Learning-path updates with an empty list, or with isUpdate
                                // false, are dropped.
                                if (lpListener != null && isUpdate && lpList.size() > 0){
                                    lpListener.updateLPDoc(lpList);
                                }

                            }
                        },getUser()).start();
                    }
                });
            }
            // The temp database is reopened on every call and replaces the previous static
            // reference.
            tempDatabase = openOtherDataBase("tempDb");

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the name is null or empty, or when opening fails.
     */
    public Database openOtherDataBase(String dbName){
        Database otherDatabase = null;
        final DatabaseConfiguration dbConfig = new DatabaseConfiguration(context);

        try {
            if(dbName != null && dbName.length() > 0) {
                otherDatabase = new Database(dbName, dbConfig);
            }
            // createFTSQueryIndex works on mDatabase, not on the database opened here, so every
            // call also applies the description index to the main database.
            createFTSQueryIndex();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherDatabase;
    }

    /**
     * The database is opened before the credential is rebuilt. Each login creates a new
     * credential, even when one already exists.
     */
    public void login(boolean disconnected){
        openDBCreateIndex();

        try {
            // Initialize credentials and service object.
            mCredential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(SCOPES))
                    .setBackOff(new ExponentialBackOff());
            setmCredential(mCredential);

            // Only a real Couchbase user name moves the state to LOGIN and clears the app inbox.
            // The default user leaves the state unchanged.
            if (mainApplication.getCBUserName() != null && mainApplication.getCBUserName().length() > 0) {
                mainApplication.clearAppInbox();
                mUserLoginState = UserLoginState.LOGIN;
            }
        }catch (Exception e){
            checkDataBase();
            e.printStackTrace();

        }catch (OutOfMemoryError e){
            e.printStackTrace();
            checkDataBase();
        }
        checkDataBase();
    }

    /**
     * Expects context to be a MainActivity; any other context makes the cast throw.
     */
    public void checkDataBase(){
        if (mDatabase == null){
            MainActivity mainActivity = (MainActivity)context;
            mainActivity.logoutAction();
            mainActivity.showLoginPopUp();
        }
    }
    /**
     * Returns 0 when no database is open.
     */
    public long checkDocumentCount(){
        if (mDatabase != null){
            return mDatabase.getCount();
        }
        return 0;
    }
    private void createFTSQueryIndex() {
        try {
            if(isDatabaseOpen()) {
                // Full-text index on the "description" property
                mDatabase.createIndex(
                        "descFTSIndex",
                        IndexBuilder.fullTextIndex(FullTextIndexItem.property("description")));
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Round-trips through JSON, so Gson fills NPage fields only from keys whose names match.
     */
    public NPage convertMaptoNapage(HashMap nPageHashmap){
        Gson gson = new Gson();

        JSONObject jsonObj = new JSONObject(nPageHashmap);
        NPage nPage = gson.fromJson(jsonObj.toString(), NPage.class);

        return nPage;
    }

    /**
     * Returns 3 when the database is not open or something fails before the count is read. A
     * missing document is created with just pageCount. Exceptions from GetPageCount are swallowed
     * silently.
     */
    public int updatePageCount(Context context, String documentID, String bookPath, String manifestId ){
        int pageCount = 3;
        try {
            if(isDatabaseOpen()){

                GetPageCount pageCountObject = new GetPageCount(context, bookPath);
                pageCount = pageCountObject.getPageCount(manifestId, documentID);
                Document document = mDatabase.getDocument(documentID);
                MutableDocument mutableDocument = null;
                if (document != null) {
                     mutableDocument = document.toMutable();
                }else{
                    mutableDocument = new MutableDocument(documentID);
                }

                if (mutableDocument != null){
                    try {
                        mutableDocument.setInt("pageCount",pageCount);
                        mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){

        }
        return pageCount;
    }

    /**
     * Always returns the pageCount it was given, whether or not the save succeeded.
     */
    public int updateBoookPageCount(String documentID, int pageCount ){
        try {
            if(isDatabaseOpen()){

                Document document = mDatabase.getDocument(documentID);
                MutableDocument mutableDocument = null;
                if (document != null) {
                     mutableDocument = document.toMutable();
                }else{
                    mutableDocument = new MutableDocument(documentID);
                }

                if (mutableDocument != null){
                    try {
                        mutableDocument.setInt("pageCount",pageCount);
                        mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){

        }
        return pageCount;
    }

    /**
     * The page document and the book document are saved separately, not atomically. If the second
     * save fails, the first one is still kept. documentBook and pageDta must not be null. A
     * missing document of either kind is created.
     */
    public void updatePageData(String documentId, JSONObject pageDta, final String customTemplateName, String thumbPath,
                               DocumentBook documentBook){
        if(isDatabaseOpen()){
            Document document = mDatabase.getDocument(documentId);
            Document bookDocument = mDatabase.getDocument(documentBook.getcDoucmentId());
            MutableDocument mutableDocument = null;
            MutableDocument bookMutableDocument = null;
            if (document != null) {
                mutableDocument = document.toMutable();
            }else{
                mutableDocument = new MutableDocument(documentId);
            }
            if (bookDocument != null) {
                bookMutableDocument = bookDocument.toMutable();
            }else{
                bookMutableDocument = new MutableDocument(documentBook.getcDoucmentId());
            }
            try {
                if (mutableDocument != null) {
                    mutableDocument.setString("pageData",pageDta.toString());
                    mutableDocument.setString("thumbPath",thumbPath);
                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                }
                if (bookMutableDocument != null){
                    bookMutableDocument.setString("isCustomTemplate",customTemplateName);
                    mDatabase.save(bookMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The write happens on the shared thread pool and is not awaited, so a getPassword call made
     * right away may still return "". All passwords are stored in one document in the temp
     * database, keyed by bId, so a second put for the same bId overwrites the first.
     */
    public void putPassword(final String bId, final String filePsw){
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] params) {
                try{
                    if(tempDatabase != null){
                        String passWordBidsID="passwordBids";
                        String tempDoc = generateStaticDocId(passWordBidsID);
                        Document passWordDoc = tempDatabase.getDocument(tempDoc);
                        MutableDocument passWordDocument = null;
                        if(passWordDoc == null){
                            passWordDocument = new MutableDocument(tempDoc);
                        }else{
                            passWordDocument = passWordDoc.toMutable();
                        }

                        passWordDocument.setString(bId,filePsw);
                        passWordDocument.setString("type","passwordBids");
                        tempDatabase.save(passWordDocument);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns "" when there is no temp database, no password document, no entry for bId, or an
     * error. The mutable copy is only read and is never saved.
     */
    public String getPassword(String bId){
        String retPassWord = "";
        try{
            if(tempDatabase != null ){
                String passWordBidsID="passwordBids";
                String tempDoc = generateStaticDocId(passWordBidsID);
                Document passWordDoc =  tempDatabase.getDocument(tempDoc);
                MutableDocument passWordDocument = null;
                if(passWordDoc == null){
                    passWordDocument = new MutableDocument(tempDoc);
                }else{
                    passWordDocument = passWordDoc.toMutable();
                }
                if(passWordDocument.getString(bId)!=null){
                    retPassWord = passWordDocument.getString(bId);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return retPassWord;
    }

    private void showToast(final String message){
        try {
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * After reporting, the operation code is reset to NONE, so a second call has no effect.
     */
    public void unLinkStatus(final String message) {
        if(operationCode != null && (operationCode == OperationCode.UNLINK_SYNC || operationCode == OperationCode.LOGOUT_SYNC)){
            updateUi(operationCode.id,-1,"Logout process completed successfully.");
            operationCode = OperationCode.NONE;
        }

    }

    /**
     * Order matters here. Listeners are detached first, then this thread sleeps for one second,
     * and only then are both lists cleared, so the indexes still match while tokens are removed.
     * When the user has logged out, the database is closed and LOGOUT_COMPLETED is sent instead of
     * the STOPPED state.
     */
    private void onReplicationStoped(){
        releaseListeners(false);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mReplicatorList.clear();
        replicationTokens.clear();

        if (mUserLoginState == UserLoginState.LOGOUT){
            closeDB();
            updateUi(OperationCode.LOGOUT_COMPLETED.id,-1,"Logout process completed successfully.");
            return;
        }

        updateUi(OperationCode.REPLICATION_STATE_CHANGE.id,ReplicationState.STOPPED.id,"The replication is finished or hit a fatal error.");
    }

    /**
     * A replicationState of -1 means the ReplicationState key is left out of the JSON sent to
     * observers.
     */
    public void updateUi(int operationCode, int replicationState, String message){

        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OperationCode",operationCode);
            if(replicationState != -1){
                jsonObject.put("ReplicationState",replicationState);
            }
            jsonObject.put("Message",message);
            mainApplication.notifyObservers(jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lazy singleton with no synchronization. Only the context from the first call is kept, and
     * later contexts are ignored until onNewLoginSession clears the instance. mainApplication is
     * set before the constructor runs, which getCBUUser and getDefaultUser rely on.
     */
    public static CouchbaseMain getInstance(Context context) {
        if(instance == null){
            mainApplication  = LorrobexApplication.getInstance();
            instance = new CouchbaseMain(context);
        }
        return instance;
    }
    /**
     * Only the singleton reference is cleared. The static database, temp database, login state and
     * application reference remain, and no database is closed here.
     */
    public static void onNewLoginSession(){
        instance = null;
    }
    /**
     * The id is derived from the user, shelf name and type, so calling again with the same name
     * and type updates the same document instead of adding a new one. createdAt is the current
     * time in milliseconds, stored as a string.
     */
    public Document AddUpdateShelf(String shelfName, ArrayList<String> bookIds, String type, ShelfTypes shelfTypes, int sequence){
        HashMap<String,String> bookTimeStampMap = new HashMap<>();
        String shlefId = Shelf.generateDefaultDocId(getUser(), shelfName, type);
        Shelf shelf = new Shelf(shlefId, shelfName, bookIds, getUser(), System.currentTimeMillis()+"", bookTimeStampMap, shelfName, getUser(), shelfTypes);
        return updateDocument(shlefId, shelf, sequence);
    }

    /**
     * Each call overwrites the shelf's metadata, forces shelfType to "Default", and resets
     * children and parentId. Given bookIds are appended to an existing list without removing
     * duplicates. A ClassCastException on that list is caught, so the document is still saved.
     * Returns the re-read document, or null if the database is not open or the save fails.
     */
    public Document updateDocument(String docID, Shelf model, int sequence){
        try {
            if(isDatabaseOpen()) {
                Document document = mDatabase.getDocument(docID);
                MutableDocument mutableDocument = null;
                if (document != null && document.toMutable() != null) {
                    mutableDocument = document.toMutable();
                } else {
                    mutableDocument = new MutableDocument(docID);
                }
                mutableDocument.setString("type", model.getType());
                mutableDocument.setString("title", model.getTitle());
                mutableDocument.setString("createdAt", model.getCreatedTime());
                mutableDocument.setString("owner", model.getOwner());
                mutableDocument.setString("shelfType", "Default");
                mutableDocument.setInt("category", model.getShelfCategory().id);
                mutableDocument.setValue("children", new ArrayList<String>());
                mutableDocument.setString("parentId", "");
                mutableDocument.setInt(CBLDocumentConstants.SEQUENCE, sequence);
                ArrayList<String> bookIds = new ArrayList<>();
                try {
                    bookIds = model.getBookIds();
                    if (mutableDocument.getValue("bookIds") != null) {
                        ((ArrayList<String>) mutableDocument.getValue("bookIds")).addAll(bookIds);
                    } else {
                        mutableDocument.setValue("bookIds", bookIds);
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }

                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

                return mDatabase.getDocument(docID);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void showErrorMessage(final String errorMessage, final Throwable error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = String.format("%s: %s", errorMessage,
                        (error == null) ? "" : error);
            }
        });
    }

    /**
     * The runnable is posted to the context's main looper and runs later, not inline.
     */
    public void runOnUiThread(Runnable runnable) {
        Handler handler = new Handler(this.context.getMainLooper());
        handler.post(runnable);
    }
    /**
     * Built against whatever database is open when called. Returns null if building throws.
     */
    public Query getAnswerSheetsForActivity(String assessmentId){
        Query query = null;
        try {
            query = QueryBuilder.select(SelectResult.all(),SelectResult.expression(Meta.id))
                    .from(DataSource.database(mDatabase))
                    .where(Expression.property("type").equalTo(Expression.string("answersheet"))
                            .and(Expression.property("assessmentId").equalTo(Expression.string(assessmentId))));

        }catch (Exception e){
            e.printStackTrace();
        }

        return query;
    }
    /**
     * Matches "Default" shelves whose category is 0. Returns null if building throws.
     */
    public Query getPurchasedDefaultSelf(){
        Query query = null;
        try {
            query = QueryBuilder.select(SelectResult.all(),SelectResult.expression(Meta.id))
                    .from(DataSource.database(mDatabase))
                    .where(Expression.property("shelfType").equalTo(Expression.string("Default"))
                            .and(Expression.property("category").equalTo(Expression.intValue(0))));

        }catch (Exception e){
            e.printStackTrace();
        }

        return query;
    }
    /**
     * Both "created" and "Created" are matched, because the comparison is case-sensitive. Results
     * are ordered by the stored sequence value, ascending.
     */
    public Query getDefaultSelf(){
        Query query = null;
        try {
            query = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.property("type"),
                    SelectResult.property("createdAt"), SelectResult.property("owner"),
                    SelectResult.property("createdBy"), SelectResult.property("bookTimeStamps"),
                    SelectResult.property("bookIds"), SelectResult.property("shelfType"),
                    SelectResult.property("category"), SelectResult.property("children"),
                    SelectResult.property("parentId"), SelectResult.property("title"))
                    .from(DataSource.database(mDatabase))
                    .where(Expression.property("shelfType").equalTo(Expression.string("Default"))
                            .or(Expression.property("shelfType").equalTo(Expression.string("created")))
                            .or(Expression.property("shelfType").equalTo(Expression.string("Created"))))
                    .orderBy(Ordering.expression(Expression.property(CBLDocumentConstants.SEQUENCE)));

        }catch (Exception e){
            e.printStackTrace();
        }

        return query;
    }

    /**
     * The current user is captured when the query is built, so after the user changes the query
     * has to be built again. Returns null if building throws.
     */
    public Query getInbox(){
        Query query = null;
        try {
            query = QueryBuilder.select(SelectResult.expression(Meta.id),SelectResult.all())
                    .from(DataSource.database(mDatabase))
                    .where(Expression.property("type").equalTo(Expression.string("export"))
                            .and(Expression.property("owner").notEqualTo(Expression.string(getUser()))));

        }catch (Exception e){
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Order matters: detach listeners, then stop replicators, then delete or close. Deleting
     * removes the database itself, not just the handle. Nothing happens when the database is not
     * open.
     */
    public void release(boolean delete) {
        if(isDatabaseOpen()) {
            // Cleanup replicator by removing listeners, then stop replicator
            stopContinuousReplicator();
            stopReplications();
            try {
                if (delete) {
                    mDatabase.delete();
                } else {
                    mDatabase.close();
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only detaches the change listeners; the replicators keep running.
     */
    public void releaseListeners(boolean delete) {
        stopContinuousReplicator();
    }

    /**
     * An exception from one stop() ends the loop, so the replicators after it are not stopped.
     */
    public void stopReplications(){

        try{
            for(Replicator replicator : mReplicatorList){
                replicator.stop();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void logout(){
        if(isDatabaseOpen()) {
            LorrobexApplication mainApplication = (LorrobexApplication) this.context.getApplicationContext();
            mainApplication.clearAppInbox();
            mainApplication.fetchHierarchyRecord(null);
            mainApplication.setAppFeatures(null);
            mainApplication.setStudentRole(null);
            setInboxListener(null);
            setLPListener(null);

            // The state is set to LOGOUT before the replicators are stopped, so that when stopping
            // is handled the database is closed instead of a plain STOPPED update being sent.
            mUserLoginState = UserLoginState.LOGOUT;
            if (mDatabase != null && mDatabase.getActiveReplications() != null && mDatabase.getActiveReplications().size() > 0) {
                for (Replicator replicator : mDatabase.getActiveReplications()) {
                    replicator.stop();
                }
            } else {
                UserFunctions.dismissProgress();
                if(context instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity)context;
                    mainActivity.showLoginPopUp();
                }
            }

            getAllBooksDocument().clear();
        }
    }
    /**
     * The temp database is closed first. If release throws, the fallback stops the active
     * replications and closes the main database directly.
     */
    public void closeDB(){

        try{
            closeTempDB(tempDatabase);
            release(false);
        }catch(Exception e){
            try{
                if(mDatabase != null){
                    for(Replicator replication : mDatabase.getActiveReplications()){
                        replication.stop();
                    }
                }
            }catch(Exception e1){
                e.printStackTrace();
            }
            try{
                mDatabase.close();
            }catch(Exception e2){
                e.printStackTrace();
            }
        }
    }

    public void closeTempDB(Database tempDatabase){
            try {
                if(tempDatabase != null){
                    tempDatabase.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
    }

    public void clearData() {
        mainApplication.setCouchBaseLoginUser(null);
        mainApplication.setUserValue(null);
        mainApplication.setNASToken(null);
        mainApplication.setIdToken(null);
        mainApplication.setKeyValue(null);
        mainApplication.setUserImage(null);
        mainApplication.setSubscription(null);
        mainApplication.setGmailContacts(new ArrayList<>());
    }




    /**
     * Removes each replicator's listener using the token at the same index, so mReplicatorList and
     * replicationTokens must stay parallel, with one token per replicator in the same order. A
     * shorter token list throws part way through, and the catch leaves the remaining listeners
     * attached.
     */
    private void stopContinuousReplicator() {
        try{
            for(int i=0;i<mReplicatorList.size();i++){
                mReplicatorList.get(i).removeChangeListener(replicationTokens.get(i));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
