package com.couchbase.lite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.WindowManager;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.interfaces.CouchbaseSyncListener;
import app.calronia.manahij.book.views.GetPageCount;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.enums.ReplicationState;
import app.calronia.manahij.store.constants.Constants;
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

import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store_new.ContentData;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import java.util.Map;
import org.json.JSONException;
import page.CreationsType;
import android.graphics.RectF;
import app.calronia.manahij.Inbox.NpageContent;
import com.google.protobuf.StoreGrpc;
import page.Description;
import page.Link;
import page.LinkData;
import page.LinkExtras;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import java.util.Comparator;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import page.AnnotationsData;
import page.BookDataModel;
import page.Notes;
import app.calronia.manahij.book.models.books.MyTemplate;
import app.calronia.manahij.book.models.books.SaveAdTemplate;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import app.calronia.manahij.store.fragments.MyDriveFiles;
import app.calronia.manahij.store.models.ChildStoreBook;
import app.calronia.manahij.store.models.StoreBook;
import java.text.SimpleDateFormat;
import java.util.Objects;
import app.calronia.manahij.R;
import com.google.gson.JsonElement;
import org.apache.commons.lang3.StringUtils;
import android.annotation.SuppressLint;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.mindmap.models.MindMap;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.Collections;
import app.calronia.manahij.Inbox.InBoxModel;
import app.calronia.manahij.Inbox.ShareDocProp;
import com.google.gson.JsonSyntaxException;
import java.util.HashSet;
import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.Inbox.ExportDocs;
import app.calronia.manahij.Inbox.InBoxDoc;
import app.calronia.manahij.Inbox.InboxList;
import app.calronia.manahij.Inbox.PagesList;
import app.calronia.manahij.Inbox.PublicExportDocModel;
import app.calronia.manahij.enums.ExportType;
import android.accounts.Account;
import app.calronia.manahij.Inbox.BookDocs;
import app.calronia.manahij.Inbox.ShareContacts;
import app.calronia.manahij.Inbox.ShareDocs;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.drive.OnPermissionGranted;
import org.json.JSONArray;
import app.calronia.manahij.JsonHashMapConvertionUtil;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadStatusCustomView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.StoreUpdateAdaper;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.ContactCallback2;
import page.BookDownloadStatus;
import java.util.LinkedHashSet;
import android.app.ProgressDialog;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Database helpers for reading and writing book, inbox, mind map, search and
 * answer sheet data, plus backup and book creation.
 *
 * Writes book and shelf documents into the shared local database. mDatabase is static, so every
 * instance reads and writes the same database; context is per instance and goes only to the
 * thumbnail download tasks.
 *
 * Reads and writes shelf and book documents in the Couchbase Lite database and turns stored maps
 * into page and link models. The database and application references are static, so all instances
 * share them.
 *
 * Reads and writes book, book data and shelf documents in the shared static database. It also
 * merges incoming shared pages into stored book data.
 *
 * The database and application references are static, so every instance shares them.
 *
 * The database and application are static, so every instance shares the same handles.
 *
 * Turns stored Couchbase Lite documents into DocumentBook objects.
 *
 * Turns loosely typed book maps into DocumentBook objects. The same key can arrive as Integer,
 * Long, Boolean or String, so each field is checked against several types before it is stored.
 *
 * Data access for the app's Couchbase Lite database and its cached Google Drive file list.
 * mDatabase is static, so every instance reads and writes the same database. Every save uses
 * LAST_WRITE_WINS, so a write replaces a concurrent change instead of failing.
 *
 * Writes pages, book data and shelves to one shared Couchbase Lite database. Methods that wrap
 * their work in AsyncTask on THREAD_POOL_EXECUTOR can run in parallel and finish in any order;
 * combined with LAST_WRITE_WINS, two calls touching the same document can overwrite each other's
 * fields with whichever save lands last.
 *
 * Works on one static database shared by every instance. Every save uses LAST_WRITE_WINS, so a
 * conflicting revision is overwritten rather than reported. Public methods do nothing, or return
 * an empty result, while the database is closed.
 *
 * Database and application references are static, so all instances share one database. Most
 * operations first check isDatabaseOpen() and return null, 0 or an empty result when it fails.
 *
 * The database and application references are static, so every instance of this class works on the
 * same database.
 *
 * Holds the Couchbase Lite databases in static fields, so every instance works on the same
 * mDatabase and tempDatabase. Contact, group and book documents live in mDatabase; download
 * bookkeeping lives in tempDatabase.
 *
 * Two static database handles are used. tempDatabase holds a single download-status document with
 * one entry per book id, and mDatabase holds book and shelf documents. Most methods catch and
 * print exceptions instead of throwing, and return their default value.
 */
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
    // All document read and write done on mDatabase
    /**
     * Static, so every instance reads and writes the same database.
     */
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
    /**
     * Turns NPage beans into plain maps before they are stored as document properties.
     */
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

    /**
     * Backup and callback flags read and cleared by the shelf menu's backup action
     * (PopupHandler) when the Drive request for a backup calls back.
     */
    private boolean backUp;
    private boolean callBack;

    public boolean getBackUp() {
        return backUp;
    }

    public void setBackUp(boolean backUp) {
        this.backUp = backUp;
    }

    public boolean getCallBack() {
        return callBack;
    }

    public void setCallBack(boolean callBack) {
        this.callBack = callBack;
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
                startPullReplication();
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
     * Pulls the user's documents (learning paths, answer sheets) from the Sync Gateway, with the
     * session the sign-in fetched, as long as she is signed in; its states go to the UI, and its
     * stop, on logout, closes the database.
     */
    private void startPullReplication() throws java.net.URISyntaxException {
        if (isDatabaseOpen()) {
            String endpoint = app.calronia.manahij.network.APIClient.getServerUrl(Constants.mSyncGatewayEndpoint);
            ReplicatorConfiguration config = new ReplicatorConfiguration(mDatabase, new URLEndpoint(new java.net.URI(endpoint.replaceFirst("^http", "ws"))));
            config.setReplicatorType(ReplicatorConfiguration.ReplicatorType.PULL);
            config.setContinuous(true);
            config.setAuthenticator(new SessionAuthenticator(mainApplication.getSessionId(), mainApplication.getCookieName()));
            Replicator replicator = new Replicator(config);
            replicationTokens.add(replicator.addChangeListener(change -> {
                ReplicationState state = ReplicationState.valueOf(change.getStatus().getActivityLevel().name());
                if (state == ReplicationState.STOPPED) {
                    onReplicationStoped();
                } else {
                    updateUi(OperationCode.REPLICATION_STATE_CHANGE.id, state.id, new String[] {Constants.REPLICATION_MSG_IDLE,
                            Constants.REPLICATION_MSG_BUSY, Constants.REPLICATION_MSG_CONNECTING, Constants.REPLICATION_MSG_OFFLINE}[state.id]);
                }
            }));
            mReplicatorList.add(replicator);
            replicator.start();
        }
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
        mainApplication.setJsonContacts(null);
        mainApplication.setGroups(new ArrayList<>());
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

    /**
     * Looks only in the user's default Purchases shelf. Returns false when that document, its
     * bookIds list, or the list's content is absent.
     */
    public boolean checkBooksAlreadyinShelf(String bid){
        String docPurchasesId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
        Map<String, Object> purchasesDocMap = null;
        if(getmDatabase().getDocument(docPurchasesId) != null) {
            purchasesDocMap = getmDatabase().getDocument(docPurchasesId).toMap();
        }
        ArrayList<String> bookIDS = null;
        if(purchasesDocMap != null) {
            bookIDS = (ArrayList<String>) purchasesDocMap.get("bookIds");
        }
        boolean bookavail = false;
        if(bookIDS != null && !bookIDS.isEmpty()) {
            if(bookIDS.contains(bid)) {
                bookavail = true;
            }
        }
        return bookavail;
    }

    /**
     * purchases shelf --- START
     **/

    public Document getPurchasedShelf(final DocumentBook bookDetails, boolean isCopy, ContentData bookContents){
        // The folder is keyed by the content's publishId, not the book id, and is created so the
        // downloaded cover has somewhere to land.
        String bookPath = AllConstantVariables.BOOK_DIR_PATH + "/" + bookContents.getPublishId() + "/";
        if(!new java.io.File(bookPath).exists()) {
            Utils.createNewDirectory(bookPath);
        }
        String cover = bookPath + "cover.png";
        // The cover download runs on the thread pool, so this method does not wait for it. The
        // document below is created with the cover path even while the file is still missing. The
        // listener only hands the document back and is not used further here.
        if (!new java.io.File(cover).exists()){
            // download the cover from the server in the background
            new CouchbaseMain.ServerThumbDownloadAsync(context, bookDetails.getbId(), bookDetails.getServerThumbUrl(), bookDetails.getStoreId(), "", bookContents, isCopy, bookDetails.getStoreDetailId(), bookDetails.getStorePrice(), bookDetails.getStoreInappID(), bookDetails.getIsStoreSubscribable(),bookDetails.getIsLorrobexPlus(), new CreatedDocumentListener() {
                @Override
                public Document CreatedDocument(Document created) {
                    return created;
                }
            } ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        Document doc = createBookDocument(bookContents, bookDetails.getStoreId(), bookDetails.getRefShelfId(), cover, bookDetails.getStoreDetailId(), bookDetails.getStorePrice(), bookDetails.getStoreInappID(), bookDetails.getIsStoreSubscribable(), bookDetails.getIsLorrobexPlus(), ShelfTypes.PURCHASES);

        if (doc != null){
            // The book goes into its referenced shelf only when that id is non-empty and the
            // document exists. Otherwise it goes to the user's default Purchases shelf, which is
            // created empty if it is missing.
            if(bookDetails.getRefShelfId() != null && bookDetails.getRefShelfId().length() > 0 && isDocExist(bookDetails.getRefShelfId())) {
                Document document = mDatabase.getDocument(bookDetails.getRefShelfId());
                updateBookInDoc(document, doc.getId());
            } else {
                String docPurchasesId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                Document purchasesDoc = getmDatabase().getDocument(docPurchasesId);
                if (purchasesDoc == null){
                    purchasesDoc = AddUpdateShelf("Purchases", new ArrayList<String>(), "01", ShelfTypes.PURCHASES, 2);
                }
                updateBookInDoc(purchasesDoc, doc.getId());
            }
        }
        return doc;
    }

    /**
     * Unlike getPurchasedShelf, this creates the book without a store detail id and never falls
     * back to the Purchases shelf. When refShelfId is empty or names no document, the book
     * document exists but sits on no shelf.
     */
    public Document createBookDoc(ContentData bookContents, String storeId, String refShelfId, String bookCoverPath, StoreGrpc bookDetails){
        Document doc = createBookDocument(bookContents, storeId, refShelfId, bookCoverPath, null, bookDetails.getPrice(), bookDetails.getInAppId(), bookDetails.isIs_subscribable(), bookDetails.isIs_noor_plus_group(), ShelfTypes.PURCHASES);
        if(doc != null && refShelfId != null && !refShelfId.equals("")) {
            Document document = getmDatabase().getDocument(refShelfId);
            if (document != null) {
                updateBookInDoc(document, doc.getId());
            }
        }
        return doc;
    }

    /**
     * Returns an empty DocumentBook when the database or the Purchases shelf is missing. This
     * shelf is not created here, unlike the Creations shelf.
     */
    public DocumentBook getPurchasedShelfDocument(){
        DocumentBook allBooks = new DocumentBook();
        String docPurchasesId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
        if (getmDatabase()!= null && getmDatabase().getDocument(docPurchasesId) != null){
            Document purchasesDoc= getmDatabase().getDocument(docPurchasesId);
            allBooks.setcDoucmentId(purchasesDoc.toMutable().getId());
            parseDocumentAsDBook(purchasesDoc, allBooks, true);
        }
        return allBooks;
    }

    /**
     * purchases shelf --- END
     **/

    /**
     * imports shelf --- START
     **/

    public DocumentBook getImportShelfDocument(){
        // Imports use the default shelf id built with "03". The shelf is read only when the
        // database is open, and it is never created here.
        String docImportsId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
        DocumentBook allBooks = new DocumentBook();
        if(docImportsId != null && docImportsId.length() > 0 && getmDatabase() != null && getmDatabase().isOpen() && getmDatabase().getDocument(docImportsId) != null) {
            Document importsDoc = getmDatabase().getDocument(docImportsId);
            if (importsDoc != null && importsDoc.toMutable() != null) {
                allBooks.setcDoucmentId(importsDoc.toMutable().getId());
                parseDocumentAsDBook(importsDoc, allBooks, true);
            }
        }
        return allBooks;
    }

    /**
     * imports shelf --- END
     **/
    public boolean isDatabaseOpen() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return true;
        } else
            return false;
    }

    /**
     * creations shelf --- START
     **/

    public DocumentBook getCreatedShelfDocument(){
        DocumentBook allBooks = new DocumentBook();
        if (isDatabaseOpen()) {
            if (getmDatabase() != null && getmDatabase().isOpen()) {
                String docCreationsId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                Document creationsDoc = getmDatabase().getDocument(docCreationsId);
                if (creationsDoc == null) {
                    creationsDoc = AddUpdateShelf("Creations", new ArrayList<String>(), "02", ShelfTypes.CREATIONS, 3);
                }

                allBooks.setcDoucmentId(creationsDoc.toMutable().getId());
                parseDocumentAsDBook(creationsDoc, allBooks, true);
            }
        }
        return allBooks;
    }

    /**
     * creations shelf --- END
     **/
    public DocumentBook getBookDetailsFromShelf(DocumentBook book) {
        if(book != null && book.getBookCategory() != null) {
            // the book as stored now: the book map fills only when the shelves' update, parsed on its own thread, arrives, which can be after the caller's own save
            DocumentBook stored = parseBookIDs(generateBookDocId("book", book.getbId()), "");
            if(stored != null && stored.getBookCategory() == book.getBookCategory()) {
                return stored;
            }
            ArrayList<DocumentBook> daDocumentBooks = getDocument(book.getBookCategory());
            if(daDocumentBooks != null && daDocumentBooks.size() > 0) {
                for(DocumentBook dbook : daDocumentBooks) {
                    if(dbook != null && dbook.getbId() != null && dbook.getbId().length() > 0 && dbook.getbId().equals(book.getbId())) {
                        return dbook;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Expects a nested "dataDoc" map holding a "pages" list. Returns null when either is absent or
     * the JSON cannot be parsed.
     */
    public ArrayList<String> getPagesArray(JSONObject obj){
        ArrayList<String> pageArray = null;
        try {
            HashMap<String, Object> bookContent = Utils.jsonToMap(obj);
            HashMap<String, Object> dataDoc=null;
            if(bookContent != null && bookContent.get("dataDoc") != null && bookContent.get("dataDoc") instanceof HashMap){
                dataDoc = (HashMap<String, Object>) bookContent.get("dataDoc");
                if (dataDoc.containsKey("pages")) {
                    pageArray = (ArrayList<String>) dataDoc.get("pages");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageArray;
    }

    /**
     * Builds one page and, recursively, its children and enrichment pages from a stored map.
     * pageId and title are required. If either is missing, the exception is caught below and a
     * partly filled page is returned. Any later failure also returns the page as filled so far.
     */
    public NPage getNpage(HashMap<String, Object> child, DocumentBook book, int level, ArrayList<NpageContent> pageContentInfos, LorrobexApplication noorApplication) {
        NPage page = new NPage();
        try {
            Gson gson = new Gson();
            page.setId(child.get("pageId").toString());
            page.setTitle((child.get("title").toString()));

            if(child.get("description") != null && child.get("description") instanceof HashMap) {
                page.setDescription(gson.fromJson(gson.toJsonTree(child.get("description")), Description.class));
            }

            if (child.containsKey("pageType") && child.get("pageType") != null) {
                page.setType((child.get("pageType").toString()));
            }
            if (child.containsKey("pageReference") && child.get("pageReference") != null) {
                page.setPageReference((child.get("pageReference").toString()));
            }
            if (child.get("notes") != null && child.containsKey("notes")) {
                ArrayList<Notes> notes  = getNotes(child);
                notes = removeDuplictesFromNotesList(notes);
                page.setNotes(notes);
            }
            if (child.get("annotation_data") != null && child.containsKey("annotation_data")) {
                ArrayList<AnnotationsData> annotations = getAnnotationsData(child);
                page.setannotationsData(annotations);
            }

            // The level argument is applied only when the map has a "level" key. Otherwise the
            // page keeps NPage's default, which also feeds the children's level below.
            if (child.get("level") != null && child.containsKey("level")){
                page.setLevel(level);
            }
            if (child.get("isPage") != null && child.containsKey("isPage")) {
                page.setPage((Integer) child.get("isPage"));
            }
            if (child.get("isCustomBg") != null && child.containsKey("isCustomBg")) {
                // isCustomBg may be stored as a numeric String or as an Integer.
                if(child.get("isCustomBg") instanceof String) {
                    page.setIsCustomBg(Integer.parseInt(child.get("isCustomBg").toString()));
                } else  {
                    page.setIsCustomBg((Integer) child.get("isCustomBg"));
                }
            }

            Object thumbObj = child.get("thumbPath");
            // Thumbnail paths are resolved only for creations of type EBE or ALBUM. Purchased and
            // imported pages never get one here.
            if (thumbObj != null && (child.containsKey("thumbPath") && (book.getBookCategory() == ShelfTypes.CREATIONS) && (book.getBookType() == CreationsType.EBE || book.getBookType() == CreationsType.ALBUM) )) {
                String thumbPath = updateThumbpath(pageContentInfos, child);
                page.setThumbPath(thumbPath);
            }

            if (child.get("links") != null && child.get("links").toString() != null){
                ArrayList<LinkData> linkDatas = getLinkData(child, noorApplication);
                page.setLinkDataArrayList(linkDatas);
            }

            if (child.get("contentDocId") != null && child.containsKey("contentDocId")) {
                page.setContentDocId(child.get("contentDocId").toString());
                // Runs after setContentDocId so the page handed over already carries its content
                // id.
                updatePageDocId(pageContentInfos, page);
            }

            if(child.get("pageOwner") != null && child.containsKey("pageOwner")) {
                page.setPageOwner(child.get("pageOwner").toString());
            }
            if(child.containsKey("isSharable") && child.get("isSharable") != null) {
                // This override depends on isPage having been read above. Purchased and imported
                // pages with isPage 1 always get sharable 1, whatever the stored value says.
                if((book.getBookCategory() == ShelfTypes.PURCHASES && page.isPage() == 1) || (book.getBookCategory() == ShelfTypes.IMPORTS && page.isPage() == 1)) {
                    page.setIsSharable(1);  // for purchased and imported page is sharable always 1
                }else {
                    // Stored numbers can come back as Integer or Long. Any other type leaves the
                    // flag at its default.
                    if (child.get("isSharable") instanceof Integer) {
                        page.setIsSharable((Integer)child.get("isSharable"));
                    } else if(child.get("isSharable") instanceof Long) {
                        page.setIsSharable(((Long) child.get("isSharable")).intValue());
                    }
                }
            }
            if(child.containsKey("isEditable") && child.get("isEditable") != null) {
                if((book.getBookCategory() == ShelfTypes.PURCHASES && page.isPage() == 1) || (book.getBookCategory() == ShelfTypes.IMPORTS && page.isPage() == 1)) {
                    page.setIsEditable(1);  // for purchased and imported page is editable always 1
                }
                else {
                    if (child.get("isEditable") instanceof Integer) {
                        page.setIsEditable((Integer)child.get("isEditable"));
                    } else if(child.get("isEditable") instanceof Long) {
                        page.setIsEditable(((Long) child.get("isEditable")).intValue());
                    }
                }
            }

            // This runs after the stored flags are read, so it wins over them. A page owned by the
            // current user becomes sharable and editable. A page with no owner is claimed by the
            // current user and gets both flags. Pages owned by someone else keep their stored
            // flags.
            if(page.getPageOwner() != null && ! page.getPageOwner().isEmpty()) {
                if (page.getPageOwner().equals(mainApplication.getUserID())) {
                    page.setIsSharable(1);
                    page.setIsEditable(1);
                }
            } else  if(page.getPageOwner() == null || page.getPageOwner().isEmpty()){
                page.setIsSharable(1);
                page.setIsEditable(1);
                page.setPageOwner(mainApplication.getUserID());
            }

            if(child.get("children") != null && child.containsKey("children")) {
                ArrayList<HashMap> hashMaps = (ArrayList<HashMap>) child.get("children");
                // Children sit one level below this page.
                ArrayList<NPage> pages = updatingChildEnrichments(hashMaps, book,( page.getLevel() + 1), pageContentInfos, noorApplication);
                page.setChildren(pages);
            }

            ArrayList<HashMap> enrPages = (ArrayList<HashMap>) child.get("enrichmentPages");
            // Enrichment pages stay at the same level as the page that holds them.
            page.setEnrichmentPages(updatingChildEnrichments(enrPages, book, page.getLevel(), pageContentInfos, noorApplication));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Each link entry is parsed on its own. If one entry throws, it is logged and left out, and
     * the rest are still returned.
     */
    public ArrayList<LinkData> getLinkData(HashMap<String, Object> map, LorrobexApplication noorApplication) {
        ArrayList<LinkData> linkDatas = new ArrayList<>();

        ArrayList<HashMap> linkhashMaps = (ArrayList<HashMap>) map.get("links");
        for(HashMap pageHashmap: linkhashMaps) {
            LinkData linkData = new LinkData();
            try {
                if (pageHashmap.containsKey("_id") && pageHashmap.get("_id") != null) {
                    linkData.set_id((pageHashmap.get("_id").toString()));
                }
                if (pageHashmap.containsKey("created_at") && pageHashmap.get("created_at") != null) {
                    linkData.setCreatedAt((pageHashmap.get("created_at").toString()));
                }
                if (pageHashmap.containsKey("modifiedAt") && pageHashmap.get("modifiedAt") != null) {
                    linkData.setModifiedAt((pageHashmap.get("modifiedAt").toString()));
                }
                if (pageHashmap.containsKey("publishId") && pageHashmap.get("publishId") != null) {
                    linkData.setPublishId((pageHashmap.get("publishId").toString()));
                }
                if (pageHashmap.containsKey("link") && pageHashmap.get("link") != null) {
                    ArrayList<Link> linkLists = getPagesLink((ArrayList<HashMap>) pageHashmap.get("link"));
                    linkData.setLink(linkLists);
                }
                if (pageHashmap.containsKey("style") && pageHashmap.get("style") != null) {
                    LinkData.Style style = getLinkStyle(linkData.getStyle(), pageHashmap);
                    linkData.setStyle(style);
                }
                if (pageHashmap.containsKey("title") && pageHashmap.get("title") != null) {
                    linkData.setPublishTitle(map.get("title").toString());
                }
                if (pageHashmap.containsKey("rectangle") && pageHashmap.get("rectangle") != null) {
                    RectF rectF = new Gson().fromJson(new Gson().toJsonTree(pageHashmap.get("rectangle").toString()), RectF.class);
                    linkData.setRect(rectF);
                }
                if (pageHashmap.containsKey("pageNo") && pageHashmap.get("pageNo") != null) {
                    linkData.setPageNo((pageHashmap.get("pageNo").toString()));
                }
                if (pageHashmap.containsKey("userId") && pageHashmap.get("userId") != null) {
                    linkData.setUserId((pageHashmap.get("userId").toString()));
                }
                if (pageHashmap.containsKey("linkAnimation") && pageHashmap.get("linkAnimation") != null) {
                    LinkExtras linkExtras = new Gson().fromJson(new Gson().toJsonTree(pageHashmap.get("linkAnimation").toString()), LinkExtras.class);
                    linkData.setLinkExtras(linkExtras);
                }
                if (pageHashmap.containsKey("userName") && pageHashmap.get("userName") != null) {
                    linkData.setUserName((pageHashmap.get("userName").toString()));
                }
                linkDatas.add(linkData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return linkDatas;
    }

    private ArrayList<Link> getPagesLink(ArrayList<HashMap> linkArrayList) {
        ArrayList<Link> list = new ArrayList<>();

        // Each link map is parsed on its own. A failing entry is logged and left out of the list.
        for(HashMap m : linkArrayList) {
            Link link = new Link();
            try {
                if (m.containsKey("link_enrichmentId") && m.get("link_enrichmentId") != null) {
                    link.setLink_enrichmentId(m.get("link_enrichmentId").toString());
                }
                if (m.containsKey("link_enrichmentTitle") && m.get("link_enrichmentTitle") != null) {
                    link.setLink_enrichmentTitle(m.get("link_enrichmentTitle").toString());
                }
                if (m.containsKey("link_enrichmentType") && m.get("link_enrichmentType") != null) {
                    link.setLink_enrichmentType(m.get("link_enrichmentType").toString());
                }
                if (m.containsKey("link_publicExportId") && m.get("link_publicExportId") != null) {
                    link.setLink_publicExportId(m.get("link_publicExportId").toString());
                }
                if (m.containsKey(CBLDocumentConstants.LINK_ID) && m.get(CBLDocumentConstants.LINK_ID) != null) {
                    link.setLink_id((m.get(CBLDocumentConstants.LINK_ID).toString()));
                }
                if (m.containsKey("link_pageId") && m.get("link_pageId") != null) {
                    link.setLink_pageId((m.get("link_pageId").toString()));
                }
                if (m.containsKey("link_pageTitle") && m.get("link_pageTitle") != null) {
                    link.setLink_pageTitle((m.get("link_pageTitle").toString()));
                }
                if (m.containsKey("link_password") && m.get("link_password") != null) {
                    link.setLink_password((m.get("link_password").toString()));
                }
                if (m.containsKey("link_publishThumb") && m.get("link_publishThumb") != null) {
                    link.setLink_publishThumb((m.get("link_publishThumb").toString()));
                }
                if (m.containsKey("link_url") && m.get("link_url") != null) {
                    link.setLink_url((m.get("link_url").toString()));
                }
                if (m.containsKey("link_storeId") && m.get("link_storeId") != null) {
                    link.setLink_storeId((m.get("link_storeId").toString()));
                }
                if (m.containsKey("link_storeDetailId") && m.get("link_storeDetailId") != null) {
                    link.setLink_storeDetailId((m.get("link_storeDetailId").toString()));
                }
                if (m.containsKey(CBLDocumentConstants.LINK_TYPE) && m.get(CBLDocumentConstants.LINK_TYPE) != null) {
                    link.setLink_type(m.get(CBLDocumentConstants.LINK_TYPE));
                }
                if (m.containsKey("link_enrichmentId") && m.get("link_enrichmentId") != null) {
                    link.setLink_enrichmentId((m.get("link_enrichmentId").toString()));
                }
                if (m.containsKey("link_publishId") && m.get("link_publishId") != null) {
                    link.setLink_publishId((m.get("link_publishId").toString()));
                }
                if (m.get("link_publishTitle") != null && m.containsKey("link_publishTitle")) {
                    link.setLink_publishTitle((m.get("link_publishTitle").toString()));
                }
                // The owner type is read from the same link_password value. It may be Integer,
                // Long or numeric String. An empty string means private_export. A non-numeric
                // string throws, which drops the whole link entry. Any other type leaves the owner
                // type unset.
                Object owner = m.get("link_password");
                if (owner != null && m.containsKey("link_password")) {
                    if (m.get("link_password") instanceof Integer) {
                        link.setLink_ownerType(Link.OwnerType.get((int) m.get("link_password")));
                    } else if (m.get("link_password") instanceof String) {
                        String type = (String) m.get("link_password");
                        if (type != null && !type.isEmpty()) {
                            link.setLink_ownerType(Link.OwnerType.get(Integer.parseInt(m.get("link_password").toString())));
                        } else {
                            link.setLink_ownerType(Link.OwnerType.private_export);
                        }
                    } else if (m.get("link_password") instanceof Long) {
                        link.setLink_ownerType(Link.OwnerType.get(((Long) m.get("link_password")).intValue()));
                    }
                }
                list.add(link);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Fills the passed style object in place and returns that same object. The fields are read in
     * order. The first cast that fails, such as a Long where an Integer is expected, ends the loop
     * and leaves the later fields unset.
     */
    private LinkData.Style getLinkStyle(LinkData.Style style , HashMap<String, Object> child) {
        ArrayList<String> rectangleArr= new ArrayList<>();
        HashMap<String, Object> styleHashmap = (HashMap<String, Object>) child.get("style");
        try {
            if (styleHashmap.containsKey("animationId") && styleHashmap.get("animationId") != null) {
                style.setAnimationId((Integer) styleHashmap.get("animationId"));
            }
            if (styleHashmap.containsKey("annot_type") && styleHashmap.get("annot_type") != null) {
                style.setAnnot_type((Integer) styleHashmap.get("annot_type"));
            }
            if (styleHashmap.containsKey("color") && styleHashmap.get("color") != null) {
                style.setColor((String) styleHashmap.get("color"));
            }
            if (styleHashmap.containsKey("height") && styleHashmap.get("height") != null) {
                // Only Integer and Float heights are applied. Any other numeric type is ignored
                // silently.
                if (styleHashmap.get("height") instanceof Integer) {
                    style.setHeight((int) styleHashmap.get("height"));
                } else if(styleHashmap.get("height") instanceof Float) {
                    style.setHeight((float) styleHashmap.get("height"));
                }
            }
            if (styleHashmap.containsKey("rectangle") && styleHashmap.get("rectangle") != null) {
                rectangleArr = (ArrayList<String>) styleHashmap.get("rectangle");
                String[] array = new String[rectangleArr.size()];
                for (int i = 0; i < rectangleArr.size(); i++) {
                    array[i] = rectangleArr.get(i);
                }
                style.setRectangle(array);
            }
            if (styleHashmap.containsKey("type") && styleHashmap.get("type") != null) {
                style.setType((Integer) styleHashmap.get("type"));
            }
            if (styleHashmap.containsKey("width") && styleHashmap.get("width") != null) {
                // Width is applied only when stored as Float. Integer widths are ignored.
                if(styleHashmap.get("width") instanceof Float) {
                    style.setWidth((float) styleHashmap.get("width"));
                }
            }
            if (styleHashmap.containsKey("styleMode") && styleHashmap.get("styleMode") != null) {
                // styleMode may arrive as Integer or numeric String. A non-numeric string throws
                // and skips nothing further, since it is the last field.
                if(styleHashmap.get("styleMode") instanceof Integer) {
                    style.setStyleMode((Integer) styleHashmap.get("styleMode"));
                } else if(styleHashmap.get("styleMode") instanceof String) {
                    style.setStyleMode(Integer.parseInt(styleHashmap.get("styleMode").toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * folder must be an existing directory, because its listing is iterated directly. Sub-folders
     * are copied whole under the book id. cover.png is copied unchanged.
     */
    public void copyFolderFiles(java.io.File folder, DocumentBook book, ArrayList<NpageContent> pageContentInfos) {
        for (java.io.File file : folder.listFiles()) {
            if (file.isDirectory() && file.getName().equals(AllConstantVariables.images)) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + AllConstantVariables.images);
                try {
                    UserFunctions.copyDirectory(file, new java.io.File(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + AllConstantVariables.images));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (file.isDirectory() && file.getName().equals(AllConstantVariables.freeFiles)) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + AllConstantVariables.freeFiles);
                try {
                    UserFunctions.copyDirectory(file, new java.io.File(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + AllConstantVariables.freeFiles));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (file.isDirectory()) {
                Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + file.getName());
                try {
                    UserFunctions.copyDirectory(file, new java.io.File(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + file.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (file.getName().equals("cover.png")) {
                Utils.copyFiles(file.getPath(), AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + "cover.png");
            } else if (!file.getName().equals("Pdf.pdf")) {
                // content files are decrypted and re-owned by the current user
                String[] contentDocSplitValues = file.getAbsolutePath().split("/");
                String decryptedJson = UserFunctions.decryptFile(file);
                // Requires a non-empty pageContentInfos. Every occurrence of the first entry's
                // owner string in the decrypted text is replaced. For example, owner "u1" with
                // current user "u2" turns each "u1" into "u2", including inside longer values that
                // contain it. An entry without an owner leaves the text as it is.
                if (pageContentInfos.get(0).getOwner() != null) {
                    decryptedJson = decryptedJson.replace(pageContentInfos.get(0).getOwner(), getUser());
                }
                UserFunctions.createFile(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/" + contentDocSplitValues[contentDocSplitValues.length - 1], decryptedJson);
            }
        }
    }

    public ArrayList<AnnotationsData> getAnnotationsData(HashMap<String, Object> pageProps) {
        ArrayList<AnnotationsData> arrAnnotationData = new ArrayList<AnnotationsData>();

        Gson gson = new Gson();
        try {
            // "annotation_data" wins when both keys are present. Any exception, including a bad
            // cast, is swallowed and the annotations collected so far are returned.
            if (pageProps.get("annotation_data") != null || pageProps.get("annotationsData") != null) {
                ArrayList<HashMap<String, Object>> arrayList = null;
                if (pageProps.containsKey("annotation_data") && pageProps.get("annotation_data") != null) {
                    arrayList = (ArrayList<HashMap<String, Object>>) pageProps.get("annotation_data");
                } else if (pageProps.containsKey("annotationsData") && pageProps.get("annotationsData") != null) {
                    arrayList = (ArrayList<HashMap<String, Object>>) pageProps.get("annotationsData");
                }

                if (arrayList != null) {
                    for (HashMap<String, Object> annData : arrayList) {
                        if (annData.containsKey("annot_type") && annData.get("annot_type") != null) {
                            // Only entries whose annot_type equals "24", ignoring case, are kept.
                            // Each map is converted to AnnotationsData through a Gson JSON tree.
                            if (((String) annData.get("annot_type")).equalsIgnoreCase("24")) {
                                AnnotationsData annotationsData = gson.fromJson(gson.toJsonTree(annData), AnnotationsData.class);
                                arrAnnotationData.add(annotationsData);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return arrAnnotationData;
    }

    /**
     * function to get  bookdata model from document
     * @param map
     * @return
     */
    public BookDataModel prepareBookDataDocument(Map<String, Object> map) {
        BookDataModel bookDataModel = new BookDataModel();
        bookDataModel.setPagesMap(new HashMap<>());
        if (map != null) {
            // The pages array keeps page order. The pages map gets an entry only for names that
            // also exist as keys in the document.
            ArrayList<String> pages = (ArrayList<String>) map.get("pages");
            bookDataModel.setPagesArray(pages);

            // A non-String lastOpenedPage is ignored and the model keeps its default.
            if (map.get("lastOpenedPage") != null && map.get("lastOpenedPage") instanceof String) {
                bookDataModel.setLastOpenedPage("" + map.get("lastOpenedPage"));
            }
            if (pages != null) {
                for (String pageName : pages) {
                    // check if page exist in document then get page detail
                    if (map.keySet().contains(pageName)) {
                        // Page values may already be NPage objects or raw maps from the database.
                        // Maps are converted through Gson, and null values are skipped.
                        if (map.get(pageName) instanceof NPage) {
                            NPage page = (NPage) map.get(pageName);
                            bookDataModel.getPagesMap().put(pageName, page);
                        }else {
                            Map pageData = (Map) map.get(pageName);
                            if (pageData != null) {
                                Gson gson = new Gson();
                                NPage npage = gson.fromJson(gson.toJsonTree(pageData), NPage.class);
                                bookDataModel.getPagesMap().put(pageName, npage);
                            }
                        }
                    }
                }
            }
        }
        return bookDataModel;
    }

    /**
     * function to check bookdata doc
     * @param mDocumentBook
     * @return
     */
    public Map<String, Object> checkBookDataDoc(DocumentBook mDocumentBook) {
        Map<String, Object> newBookDataMap = null;
        try {
            newBookDataMap = new HashMap<String, Object>();
            String newBookDataDocumentId = mDocumentBook.getBookDataDocId();
            // A null or empty bookDataDocId falls back to the deterministic id user.bId.bookData.
            // If getUser returns u1 and bId is 42, the id is u1.42.bookData.
            if ((mDocumentBook != null && (mDocumentBook.getBookDataDocId() != null && mDocumentBook.getBookDataDocId().length() == 0)) || (mDocumentBook != null && mDocumentBook.getBookDataDocId() == null)) {
                newBookDataDocumentId = generateDocId("bookData", mDocumentBook.getbId());
            }
            Document documentBookData = mDatabase.getDocument(newBookDataDocumentId);

            if (documentBookData != null && documentBookData.toMutable() != null) {
                MutableDocument mutableDocumentBookData = mDatabase.getDocument(newBookDataDocumentId).toMutable();
                newBookDataMap = mutableDocumentBookData.toMap();
            } else {
                MutableDocument newBookData = new MutableDocument(newBookDataDocumentId);
                mDatabase.save(newBookData, ConcurrencyControl.LAST_WRITE_WINS);
                MutableDocument mutableDocumentBookData = mDatabase.getDocument(newBookDataDocumentId).toMutable();
                newBookDataMap = mutableDocumentBookData.toMap();
            }
            return newBookDataMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * prepare array list of npages
     * @param bookDataModel
     * @return
     */
    public ArrayList<NPage> preparePages(BookDataModel bookDataModel) {
        ArrayList<NPage> npages = new ArrayList<>();
        if (bookDataModel != null) {
            if (bookDataModel.getPagesMap() != null){
                // Pages come out in the pages map's iteration order, not the pages array order.
                // Each page is followed by all of its descendants.
                for (String key : bookDataModel.getPagesMap().keySet()) {
                    NPage page = bookDataModel.getPagesMap().get(key);
                    npages.add(page);
                    npages = checkChildPages(page, npages);
                }
            }
        }
        return npages;
    }

    /**
     * function to remove duplicates from  npages array
     * @param npages
     * @param npage
     * @return
     */
    public boolean removeDuplicateEnrichments(ArrayList<NPage> npages, NPage npage) {
        for (NPage page : npages) {
            // Copies the incoming page's fields onto the first page with the same id. Returns true
            // so the caller does not append it again.
            if (page.getId().equals(npage.getId())) {
                page.setEnrichmentPages(npage.getEnrichmentPages());
                page.setChildren(npage.getChildren());
                page.setIsEditable(npage.getIsEditable());
                page.setIsSharable(npage.getIsSharable());
                page.setTitle(npage.getTitle());
                page.setNotes(removeDuplictesFromNotesList(npage.getNotes()));
                page.setannotationsData(npage.getannotationsData());
                page.setDescription(npage.getDescription());
                page.setBookmarks(npage.getBookmarks());
                page.setIsCustomBg(npage.getIsCustomBg());
                page.setThumbPath(npage.getThumbPath());
                page.setPageReference(npage.getPageReference());
                page.setPageRefNo(npage.getPageRefNo());
                return true;
            }
        }
        return false;
    }

    /**
     * function to remove duplictes from notes list
     * @param notesJsonArrayList
     * @return
     */
    private ArrayList<Notes> removeDuplictesFromNotesList(ArrayList<Notes> notesJsonArrayList) {
        // Notes compare as 0 only when their uids match ignoring case, and as 1 otherwise, so kept
        // notes stay in insertion order and a note matching one it is compared against is dropped.
        Set<Notes> notesSet = new TreeSet<Notes>(new Comparator<Notes>() {
            @Override
            public int compare(Notes o1, Notes o2) {
                if (o1.getUid().equalsIgnoreCase(o2.getUid()))
                    return 0;
                return 1;
            }
        });
        notesSet.addAll(notesJsonArrayList);
        ArrayList<Notes> notesArrayList = new ArrayList<>();
        notesArrayList.addAll(notesSet);
        return notesArrayList;
    }

    /**
     * funtion to merge the incoming npage to  the existing page.
     * @param mutableDocument
     * @param npageKey
     * @param npage
     * @param mDocumentBook
     * @param publishData
     * @param newDocumentIdsArr
     */
    public void updatingPages(Document mutableDocument, String npageKey, NPage npage, DocumentBook mDocumentBook, InboxDetailResponse.ExportsByPublishId publishData, ArrayList<String> newDocumentIdsArr) {
        Gson gson = new Gson();


        MutableDocument newDocumentBookData = mutableDocument.toMutable();

        // In this branch notes are merged by uid, bookmarks are replaced, and the incoming
        // enrichment pages are appended to the stored page's children list.
        if (newDocumentBookData.getValue(npageKey) instanceof NPage) {
            NPage page = (NPage) newDocumentBookData.getValue(npageKey);

            // merge the notes arraylist
            page.getNotes().addAll(npage.getNotes());
            page.setNotes(removeDuplictesFromNotesList(page.getNotes()));
            page.setBookmarks(npage.getBookmarks());

            ArrayList<NPage> enrichmentPage = page.getChildren();

            // merge the enrichmet pages
            for (NPage enrPage : npage.getEnrichmentPages()) {
                enrichmentPage.add(enrPage);
            }
        }else {
            // A stored page arrives either as a Dictionary or, when written earlier in this
            // session, as an NPage; this branch rebuilds an NPage from the Dictionary's map and
            // merges the incoming page into it.
            Map<String, Object> pageMap = ((Dictionary) newDocumentBookData.getValue(npageKey)).toMap();
            if (pageMap != null) {
                try {
                    // get incoming notes
                    ArrayList<Notes> notesArrayList = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> notesJsonArr = (ArrayList<HashMap<String, Object>>) pageMap.get("notes");
                    if (notesJsonArr != null && notesJsonArr.size() > 0) {
                        for (HashMap<String, Object> notesMap : notesJsonArr) {
                            try {
                                if (notesMap != null && !notesMap.isEmpty() && notesMap.equals("null")) {
                                    continue;
                                } else {
                                    Notes notes = gson.fromJson(gson.toJsonTree(notesMap), Notes.class);
                                    notesArrayList.add(notes);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // merge the enrichment page
                    ArrayList<NPage> enrichmentArr = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> enrichmentInc = (ArrayList<HashMap<String, Object>>) pageMap.get("enrichmentPages");
                    if (enrichmentInc != null && enrichmentInc.size() > 0) {
                        for (HashMap<String, Object> enrMap : enrichmentInc) {
                            try {
                                NPage enrPage = gson.fromJson(gson.toJsonTree(enrMap), NPage.class);
                                enrichmentArr.add(enrPage);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // get incoming child data
                    ArrayList<NPage> innerChildArr = new ArrayList<>();
                    ArrayList<String> childIncoming = (ArrayList<String>) pageMap.get("children");
                    if (childIncoming != null && childIncoming.size() > 0) {
                        for (String enrPage : childIncoming) {
                            try {
                                // Stored children are kept as JSON strings, so each is parsed
                                // directly rather than round-tripped through toJsonTree.
                                NPage innerPage = gson.fromJson(enrPage, NPage.class);
                                innerChildArr.add(innerPage);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    Description description = null;
                    if (pageMap.get("description") instanceof HashMap) {
                        description = gson.fromJson(gson.toJsonTree((HashMap) pageMap.get("description")), Description.class);
                    } else if (pageMap.get("description") instanceof Description) {
                        description = (Description) pageMap.get("description");
                    }

                    if (description == null || description.equals("null")) {
                        description = new Description();
                    }

                    // convert mutable object tp json object
                    pageMap.put("description", description);
                    // The description and the three list fields are cleared before the JSONObject
                    // is built, so Gson fills mergedPage from the scalar fields only. The parsed
                    // notes, enrichment pages and children are set back on it afterwards.
                    pageMap.put("notes", new ArrayList<>());
                    pageMap.put("enrichmentPages", new ArrayList<>());
                    pageMap.put("children", new ArrayList<>());
                    JSONObject jsonObject = new JSONObject(pageMap);

                    NPage mergedPage;
                    // For EBE creations the incoming page replaces the stored one. The stored
                    // children, incoming edit/share flags and de-duplication below still apply to
                    // it.
                    if (publishData.getSelectedDownloadingDocumentBook().getBookCategory() == ShelfTypes.CREATIONS && publishData.getSelectedDownloadingDocumentBook().getBookType() == CreationsType.EBE) {
                        // no merging needed, the incoming page is used as is
                        mergedPage = npage;
                    } else {
                        mergedPage = gson.fromJson(jsonObject.toString(), NPage.class);
                        mergedPage.setNotes(notesArrayList);
                        mergedPage.setDescription(description);

                        // An incoming enrichment page whose id matches a stored one overwrites
                        // that entry's fields in place. Only pages with a new id are appended.
                        for (NPage page : npage.getEnrichmentPages()) {
                            if (!removeDuplicateEnrichments(enrichmentArr, page))
                                enrichmentArr.add(page);
                        }

                        mergedPage.setEnrichmentPages(enrichmentArr);
                        for (int i = 0; i < npage.getNotes().size(); i++) {
                            Notes notes = npage.getNotes().get(i);
                            mergedPage.getNotes().add(notes);
                        }

                        if (npage.getBookmarks() != null) {
                            mergedPage.setBookmarks(npage.getBookmarks());
                        }

                        mergedPage.setThumbPath(npage.getThumbPath());
                        if (npage.getAnnotations() != null) {
                            mergedPage.setAnnotations(npage.getAnnotations());
                        }


                        if (npage.getannotationsData().size() > 0) {
                            mergedPage.getannotationsData().addAll(npage.getannotationsData());

                        }

                        for (LinkData linkData : npage.getLinkDataArrayList()) {
                            if (!removeDuplicateLinksList(mergedPage.getLinkDataArrayList(), linkData))
                                mergedPage.getLinkDataArrayList().add(linkData);
                        }
                    }

                    if (mergedPage != null && mergedPage.getLinkDataArrayList() != null && mergedPage.getLinkDataArrayList().size() > 0) {
                        mergedPage.setLinkDataArrayList(removeDuplicatesFromLinkList(mergedPage.getLinkDataArrayList()));
                    }

                    if (mergedPage != null && mergedPage.getannotationsData() != null && mergedPage.getannotationsData().size() > 0) {
                        mergedPage.setannotationsData(removeDuplicatesFromAnnotationList(mergedPage.getannotationsData()));
                    }


                    mergedPage.setNotes(removeDuplictesFromNotesList(mergedPage.getNotes()));
                    // Children always come from the stored page, never from npage, in both
                    // branches above.
                    mergedPage.setChildren(innerChildArr);
                    mergedPage.setIsEditable(npage.getIsEditable());
                    mergedPage.setIsSharable(npage.getIsSharable());
                    // The merged page is persisted only here; any exception above skips the save
                    // and is only printed.
                    updateEBEBookdata(mDocumentBook.getBookDataDocId(), npageKey, mergedPage, true, newDocumentIdsArr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void setShareableType(ArrayList<NPage> pages, InboxDetailResponse.ExportsByPublishId publishData) {
        int isSharable = 0;
        int isEdiatble = 0;
        // A flag becomes 1 if any page has it set to 1. An empty list gives 0 for both flags.
        for (NPage page : pages) {
            if (page.getIsSharable() == 1) {
                isSharable = 1;
                break;
            }
        }

        for (NPage page : pages) {
            if (page.getIsEditable() == 1) {
                isEdiatble = 1;
                break;
            }
        }
        // The flags are written only onto the selected downloading book and are not saved here.
        if (publishData != null && publishData.getSelectedDownloadingDocumentBook() != null) {
            publishData.getSelectedDownloadingDocumentBook().setIsSharable(isSharable);
            publishData.getSelectedDownloadingDocumentBook().setIsEditable(isEdiatble);
        }

    }

    /**
     * function to remove duplicates from exported shared book
     * @param notesJsonArrayList
     * @return
     */
    private ArrayList<Notes> removeDuplicatesFromExportedBooksList(ArrayList<Notes> notesJsonArrayList) {
        Set<Notes> notesSet = new TreeSet<Notes>(new Comparator<Notes>() {
            @Override
            public int compare(Notes o1, Notes o2) {
                // The TreeSet calls compare with the incoming element first and the stored one
                // second, so a note already in the set takes the colour and description of a later
                // note with the same uid before that later note is dropped.
                if (o1.getUid().equalsIgnoreCase(o2.getUid())) {
                    o2.setColorValue(o1.getColorValue());
                    o2.setDescription(o1.getDescription());
                    return 0;
                }
                return 1;
            }
        });
        notesSet.addAll(notesJsonArrayList);
        ArrayList<Notes> notesArrayList = new ArrayList<>(notesSet);
        return notesArrayList;
    }

    /**
     * function to remove duplicates from links array
     * @param newList   existing link list
     * @param link  incoming link
     * @return
     */
    private boolean removeDuplicateLinksList(ArrayList<LinkData> newList, LinkData link) {
        for (LinkData linkData : newList) {
            // The _id match here is case-sensitive, unlike removeDuplicatesFromLinkList. Only the
            // first matching link is updated in place and the list keeps its size.
            if (linkData.get_id().equals(link.get_id())) {
                linkData.setCreatedAt(link.getCreatedAt());

                linkData.setLink(link.getLink());
                linkData.setModifiedAt(link.getModifiedAt());
                linkData.setPageNo(link.getPageNo());
                linkData.setPublishId(link.getPublishId());
                linkData.setPublishTitle(link.getPublishTitle());
                linkData.setRect(link.getRect());
                linkData.setStyle(link.getStyle());
                linkData.setLinkExtras(link.getLinkExtras());
                linkData.setUserId(link.getUserId());
                linkData.setUserName(link.getUserName());
                return true;
            }
        }
        return false;
    }

    /**
     * function of remove  duplicates from links array list
     * @param newList
     * @return
     */
    private ArrayList<LinkData> removeDuplicatesFromLinkList(ArrayList<LinkData> newList) {
        // Same scheme as the notes set, keyed on the link _id ignoring case.
        Set<LinkData> mSet = new TreeSet<LinkData>(new Comparator<LinkData>() {
            @Override
            public int compare(LinkData o1, LinkData o2) {
                if (o1.get_id().equalsIgnoreCase(o2.get_id()))
                    return 0;
                return 1;
            }
        });
        mSet.addAll(newList);
        ArrayList<LinkData> arrayList = new ArrayList<>(mSet);
        return arrayList;
    }

    /**
     * function to remove duplicates from annotation data array list
     * @param annotationsArr
     * @return
     */
    private ArrayList<AnnotationsData> removeDuplicatesFromAnnotationList(ArrayList<AnnotationsData> annotationsArr) {
        // Same scheme as the notes set, keyed on the annotation uid ignoring case.
        Set<AnnotationsData> mSet = new TreeSet<AnnotationsData>(new Comparator<AnnotationsData>() {
            @Override
            public int compare(AnnotationsData o1, AnnotationsData o2) {
                if (o1.getUid().equalsIgnoreCase(o2.getUid()))
                    return 0;
                return 1;
            }
        });
        mSet.addAll(annotationsArr);
        ArrayList<AnnotationsData> arrayList = new ArrayList<>(mSet);
        return arrayList;
    }

    /**
     * function to get child pages arry list
     * @param npage
     * @param pagesArr
     * @return
     */
    public ArrayList<NPage> checkChildPages(NPage npage, ArrayList<NPage> pagesArr) {
        // Depth-first pre-order walk that appends into pagesArr in place and returns the same
        // list. Children must form a tree, or the recursion does not end.
        if (npage.getChildren() != null && npage.getChildren().size() > 0) {
            for (NPage childPage : npage.getChildren()) {
                pagesArr.add(childPage);
                checkChildPages(childPage, pagesArr);
            }
        }
        return pagesArr;
    }

    // replaces the first known content owner in the page's content doc id with the current user
    private void updatePageDocId(ArrayList<NpageContent> inboxDetail, NPage npage) {
        for (NpageContent content : inboxDetail) {
            if (content.getOwner() != null) {
                // String.replace swaps every occurrence of the owner in the id, not only the
                // first. An empty list leaves the id unchanged.
                npage.setContentDocId(npage.getContentDocId().replace(content.getOwner(), getUser()));
                break;
            }
        }
    }

    /**
     * function to returr notes arraylist
     * @param npage
     * @return
     */
    private ArrayList<Notes> getNotes(HashMap<String, Object> npage) {
        ArrayList<Notes> notesArr = new ArrayList<>();
        // The map must hold a "notes" list, and any present title, rectangle or description key
        // must be non-null, or toString throws.
        ArrayList<HashMap<String, Object>> notesFromAlbum = (ArrayList<HashMap<String, Object>>) npage.get("notes");
        for (HashMap<String, Object> notesPage : notesFromAlbum) {
            int colorValue = 0;
            String title = notesPage.containsKey("title") ? notesPage.get("title").toString() : "";
            String rect = notesPage.containsKey("rectangle") ? notesPage.get("rectangle").toString() : "";
            String description = notesPage.containsKey("description") ? notesPage.get("description").toString() : "";
            // colorValue may be stored as Integer, Long (narrowed to int) or numeric String. A
            // non-numeric string throws NumberFormatException, and a missing key leaves 0.
            if (notesPage.containsKey("colorValue")) {
                if (notesPage.get("colorValue") instanceof Integer) {
                    colorValue = (Integer) notesPage.get("colorValue");
                } else if (notesPage.get("colorValue") instanceof Long) {
                    colorValue = (int) (long) notesPage.get("colorValue");
                } else if (notesPage.get("colorValue") instanceof String) {
                    colorValue = Integer.parseInt((String) notesPage.get("colorValue"));
                }
            }
            Notes notesObj = new Notes(title, rect, description, colorValue);
            // Only a non-empty String or a Long uid is copied. Anything else leaves the uid the
            // Notes constructor gives.
            if (notesPage.get("uid") != null) {
                if (notesPage.get("uid") instanceof String && notesPage.get("uid").toString().length() > 0) {
                    notesObj.setUid(notesPage.get("uid").toString());
                } else if (notesPage.get("uid") instanceof Long) {
                    notesObj.setUid(((Long) notesPage.get("uid")).toString());
                }
            }
            notesArr.add(notesObj);
        }
        return notesArr;
    }

    /**
     * function to get thumnail path if notes is of user album format.
     *
     * @param inboxDetail only the owner of the first content is checked
     * @param npage       page props
     * @return
     */
    private String updateThumbpath(ArrayList<NpageContent> inboxDetail, HashMap<String, Object> npage) {
        for (NpageContent content : inboxDetail) {
            // Only the first entry is inspected. A null owner there returns null even if later
            // entries have one.
            if (content.getOwner() != null) {
                String thumbPath = null;
                // Paths pointing into the templates or album-theme folders are kept unchanged. The
                // page map must contain a non-null thumbPath.
                if (npage.get("thumbPath").toString().contains(AllConstantVariables.DOTDOTTEMPLATES) || npage.get("thumbPath").toString().contains(AllConstantVariables.DOTDOTALBUM_THEMES)) {
                    thumbPath = npage.get("thumbPath").toString();
                } else {
                    String path = npage.get("thumbPath").toString();
                    String imageName = path.substring(path.lastIndexOf("/") + 1);
                    thumbPath = mainApplication.getCBUserName() + "/Thumbs/" + imageName;
                }
                return thumbPath;
            }
            return null;
        }
        return null;
    }

    /**
     * function to build npages from the child page maps
     *
     * @param childPages
     * @param mDocumentBook
     * @param newDocumentIdsArr
     * @param inboxDetail
     * @param mainApplication
     * @return
     */
    private ArrayList<NPage> updatingChildEnrichments(ArrayList<HashMap> childPages, DocumentBook mDocumentBook,
                                                      int newDocumentIdsArr, ArrayList<NpageContent> inboxDetail, LorrobexApplication mainApplication) {
        ArrayList<NPage> childAndEnrichmentPages = new ArrayList<>();
        Gson gson = new Gson();
        // Builds one NPage per child map through getNpage, in input order.
        for (HashMap childMap : childPages) {

            NPage page = getNpage(childMap, mDocumentBook, newDocumentIdsArr, inboxDetail, mainApplication);

            childAndEnrichmentPages.add(page);
        }
        return childAndEnrichmentPages;
    }

    /**
     * function to update book in shelf list array
     * @param mainDoc
     * @param bookId
     */
    public void updateBookInDoc(Document mainDoc, String bookId) {
        if (!isDatabaseOpen() || bookId == null) {
            return;
        }
        // update main document bookids
        try {
            MutableDocument mainDocument = mainDoc.toMutable();
            Map<String, Object> mapMain = mainDocument.toMap();
            if (mainDocument.getValue("bookIds") != null) {
                // The book id is moved to the front, so the most recently touched book is first.
                // For example [a, b, c] with b gives [b, a, c], and a new id d gives [d, a, b, c].
                // remove drops only the first occurrence.
                if (!((ArrayList<String>) mapMain.get("bookIds")).contains(bookId)) {
                    ArrayList<String> bookIdArray = (ArrayList<String>) mapMain.get("bookIds");
                    bookIdArray.add(0, bookId);
                    mainDocument.setValue("bookIds", bookIdArray);
                } else {
                    ArrayList<String> bookIdArray = (ArrayList<String>) mapMain.get("bookIds");
                    bookIdArray.remove(bookId);
                    bookIdArray.add(0, bookId);
                    mainDocument.setValue("bookIds", bookIdArray);
                }
            } else {
                ArrayList<String> bookIdArray = new ArrayList<>();
                bookIdArray.add(bookId);
                mainDocument.setValue("bookIds", bookIdArray);
            }
            // Saved with last-write-wins, then queued for push by the main document's id. Failures
            // are printed and nothing is queued.
            mDatabase.save(mainDocument, ConcurrencyControl.LAST_WRITE_WINS);
            addDocsToPush(mainDoc.getId());
        } catch (Exception cex) {
            cex.printStackTrace();
        }
    }

    // get timestamp that used in document id
    public static String getTimeStamp() {
        // The random UUID makes the id unique. The appended part is whole seconds since the epoch,
        // not milliseconds.
        return UUID.randomUUID().toString() + "_" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    // get current time string
    public static String getCurrentTimeStamp() {
        // Milliseconds since the epoch as a decimal string.
        Date date = new Date();
        long datenew = date.getTime();
        String datestring = String.valueOf(datenew);
        return datestring;
    }

    // function to generate the document id for creations
    public String generateDocId(String suffix) {
        // Unique on every call: user.uuid_seconds.suffix.
        return getUser() + "." + this.getTimeStamp() + "." + suffix;
    }

    // function to generate the document id for creations
    public String generateDocId(String suffix, String bookId) {
        // Deterministic, so the same user and book always map to the same document id.
        return getUser() + "." + bookId + "." + suffix;
    }

    // function to generate the document id for creations
    public String generateStaticDocId(String suffix) {
        // One id per user and suffix, so repeated calls address the same document.
        return getUser() + "." + suffix;
    }

    public Document createEBEDocument(TemplateData templateData, String refshelfId, boolean dummyModel) {
        try {
            if (isDatabaseOpen()) {
                // The book document id is user.bookId.book, and the book data id below follows the
                // same user.bookId.bookData pattern as generateDocId.
                String docId = generateDocId("book", templateData.getBookId());
                Map<String, Object> returnMap = new HashMap<>();
                returnMap.put("type", templateData.getType());
                returnMap.put("title", templateData.getBookName());
                returnMap.put("createdAt", getCurrentTimeStamp());
                returnMap.put("modifiedAt", "");
                returnMap.put("owner", templateData.getOwner());
                returnMap.put("author", templateData.getAuthor());
                returnMap.put("bId", templateData.getBookId());
                returnMap.put("bookType", templateData.getBookType().id);
                returnMap.put("creator", templateData.getCreator());
                returnMap.put("producer", templateData.getProducer());
                returnMap.put("thumbnail", templateData.getCoverPage());
                returnMap.put("isDefaultFeature", true);
                returnMap.put("isFeaturesSubscribe", false);
                returnMap.put("featureCodes", new ArrayList<>());
                returnMap.put("serverThumbUrl", templateData.getCoverPage());
                returnMap.put("language", templateData.getLanguage());
                returnMap.put("zipUrl", templateData.getDownloadUrl());
                returnMap.put("activeDays", templateData.getActiveDays());
                returnMap.put("description", templateData.getDescription());
                returnMap.put("bookCategory", ShelfTypes.CREATIONS.id);
                String bookDataDocumentId = getUser() + "." + templateData.getBookId() + ".bookData";
                if (dummyModel)
                    createDummyBookDataModel(bookDataDocumentId, templateData, docId, bookDataDocumentId);

                updateDocumentWithContentId(docId, bookDataDocumentId, 0);
                returnMap.put("bookDataDocId", bookDataDocumentId);
                returnMap.put("members", new ArrayList<>());
                returnMap.put("templateId", templateData.getTemplateId());
                returnMap.put("isCustomTemplate", templateData.isCustomTemplate());
                returnMap.put("lastOpenedPage", "0");
                returnMap.put("isFavorite", 0);
                returnMap.put("features", "");
                returnMap.put("clientId", "");
                returnMap.put("creator", "");
                returnMap.put("producer", "");
                returnMap.put("previewUrl", "");
                returnMap.put("storeId", "");
                returnMap.put("price", "");
                returnMap.put("pageCount", 3);
                returnMap.put("isSharable", templateData.getIsSharable());
                returnMap.put("isEditable", templateData.getIsEditable());
                returnMap.put("refShelfId", refshelfId);
                returnMap.put("storeDetailId", "");
                returnMap.put("storeId", "");
                returnMap.put("inAppId", "");
                returnMap.put("storePrice", 0);
                returnMap.put("storeInappID", "");
                returnMap.put("isStoreSubscribable", new Integer(0));
                returnMap.put("isLorrobexPlus", new Integer(0));

                Document mutableDocument = mDatabase.getDocument(docId);
                MutableDocument booksData;
                // An existing document is reused, but setData replaces its whole content with
                // returnMap.
                if (mutableDocument!= null && mutableDocument.toMutable()!=null) {
                    booksData = mutableDocument.toMutable();
                }else {
                    booksData = new MutableDocument(docId);
                }

                booksData.setData(returnMap);
                mDatabase.save(booksData, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(docId);
                // The saved document is read back. Null is returned when the database is closed or
                // any step throws.
                return mDatabase.getDocument(docId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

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

                String docId = bookDocId;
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

    /**
     * Builds a Creations book for an album. It saves the book document, then writes the bookData
     * with one page per image plus cover and end pages, queues the book for push and adds it to the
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
                // Parameter names in the callee do not match what is passed: its first parameter
                // gets the bookData document id, and its third gets the book document id. The
                // bookData document and its page content are written once the book document is
                // saved, as their background updates of the book document read and rewrite it.
                createAlbumDummyBookDataModel(bookDataDocumentId, offlineTemplateData, bookDocumentId, bookDataDocumentId, albumImageList);

                updateDocumentWithContentId(bookDocumentId, bookDataDocumentId, 0);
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
                        Document storedFolder = mDatabase.getDocument(id);
                        MutableDocument document;
                        if (storedFolder == null) {
                            document = new MutableDocument(id);
                        } else
                            document = storedFolder.toMutable();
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
                                document.setValue("children", tempMap.get("children"));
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
                // One parent's update at a time: two children added at once each read the parent and saved it with
                // only its own child added.
                if (isDatabaseOpen()) synchronized (CouchbaseMain.this) {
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

    // Builds a DocumentBook from the stored document with the given id; null if the id or the document is missing.
    public DocumentBook parseBookIDs(String cDoucmentID, String bookFrom) {

        DocumentBook pmaNewBook = new DocumentBook();
        if (getmDatabase() == null) {
            return null;
        }

        // True for both a null and an empty id.
        if (cDoucmentID != null && cDoucmentID.length() == 0 || cDoucmentID == null) {
            return null;
        }


        if (getmDatabase() == null) {
            return pmaNewBook;
        }
        // A closed database yields an empty book rather than null, so callers have to handle both
        // results.
        if (!getmDatabase().isOpen()) {
            return pmaNewBook;
        }
        Document orginaldoc = this.getmDatabase().getDocument(cDoucmentID);

        MutableDocument mobj;
        if (orginaldoc == null) {
            return null;
        } else
            mobj = orginaldoc.toMutable();


         // The map is used only for featureCodes, which is passed on as the stored list.
         Map<String, Object>  map = mobj.toMap();
          pmaNewBook.setcDoucmentId(orginaldoc.getId());
          pmaNewBook.setTitle(mobj.getString(
             "title"));
          pmaNewBook.setCreator(mobj.getString("creator"));
          // A Long type code is kept as its decimal text, e.g. 7 becomes "7".
          if(mobj.getString("objectType") != null)
              if(mobj.getNumber("objectType") instanceof Long )
                  pmaNewBook.setObjectType(""+mobj.getLong("objectType"));
              else if(mobj.getValue("objectType") instanceof String)
                  pmaNewBook.setObjectType(mobj.getString("objectType"));
          // Concatenating with "" turns a missing value into the text "null" rather than null. The
          // same holds for clientId, zipUrl, type and author.
          pmaNewBook.setStoreId(""+mobj.getString("storeId"));
          // Normalised to an int: an Integer is kept, true becomes 1, false becomes 0, and any
          // other value is taken as a Long and narrowed. An absent value gives 0.
          if(mobj.getValue("isFavorite") != null) {
              if (mobj.getValue("isFavorite") instanceof Integer) {
                  pmaNewBook.setFavourite((Integer) mobj.getValue("isFavorite"));
              }else if(mobj.getValue("isFavorite") instanceof Boolean){
                  Boolean isFav = (Boolean) mobj.getValue("isFavorite");
                  if(isFav)
                      pmaNewBook.setFavourite(new Integer(1));
                  else
                      pmaNewBook.setFavourite(new Integer(0));

              }else
                  pmaNewBook.setFavourite(((Long)mobj.getValue("isFavorite")).intValue());
          }else{
              pmaNewBook.setFavourite(0);
          }

          if(mobj.getValue("bId") != null) {
              pmaNewBook.setbId("" + mobj.getString("bId"));
          }

          pmaNewBook.setClientId(""+mobj.getString("clientId"));

          pmaNewBook.setProducer(mobj.getString("producer"));
          pmaNewBook.setDescription(mobj.getString("description"));
          pmaNewBook.setDownloadUrl(""+mobj.getString("zipUrl"));
          // Defaults to "english" when no language is stored.
          if(mobj.getString("language") != null)
          pmaNewBook.setLanguage(""+mobj.getString("language"));
        else
          pmaNewBook.setLanguage("english");

          // Left unset when the page is missing or empty.
          if(mobj.getString("lastOpenedPage") != null &&(""+mobj.getString("lastOpenedPage")).length()>0) {
              if(mobj.getString("lastOpenedPage") instanceof  String) {
                  pmaNewBook.setLastOpened(mobj.getString("lastOpenedPage"));
              }else if(mobj.getValue("lastOpenedPage") instanceof Integer){
                  pmaNewBook.setLastOpened(""+mobj.getValue("lastOpenedPage"));
              }else if(mobj.getValue("lastOpenedPage") instanceof Long){
                  pmaNewBook.setLastOpened(""+mobj.getValue("lastOpenedPage"));
              }
          }
          if(mobj.getValue("bookDataDocId") != null) {
              pmaNewBook.setBookDataDocId("" + mobj.getString("bookDataDocId"));
          }

          // Stored as text whatever its numeric type. Left unset when absent or of another type.
          if(mobj.getValue("activeDays") instanceof Integer) {
              pmaNewBook.setActiveDays("" + mobj.getInt("activeDays"));
          }else if(mobj.getValue("activeDays") instanceof Long) {
              pmaNewBook.setActiveDays("" + mobj.getLong("activeDays"));
          }else if(mobj.getValue("activeDays") instanceof  String) {
              pmaNewBook.setActiveDays("" + mobj.getString("activeDays"));
          }

          pmaNewBook.setType(""+mobj.getString("type"));
          // Stays 0 when bookCategory is absent, is neither Integer nor Long, or conversion
          // throws, so ShelfTypes.get always receives an int.
          int category = 0;
          if(mobj.getValue("bookCategory")!= null) {
              try {
                  if(mobj.getValue("bookCategory") instanceof Integer) {

                      category = Integer.valueOf(mobj.getInt("bookCategory"));
                  }else if(mobj.getValue("bookCategory") instanceof Long){
                      // intValue keeps only the low 32 bits, e.g. a stored 4294967297 gives
                      // category 1.
                      category = Long.valueOf(mobj.getLong("bookCategory")).intValue();
                  }
              } catch (Exception e) {
                  category = 0;
              }
          }
          pmaNewBook.setBookCategory(ShelfTypes.get(category));
          // Wrapped so that a failure while reading bookType or templateId is only logged and the
          // remaining fields are still parsed.
          try {
              int bookTypeCode=0;
              if(mobj.getValue("bookType")!= null) {
                  try {
                      if(mobj.getValue("bookType") instanceof Integer) {

                          bookTypeCode = Integer.valueOf(mobj.getInt("bookType"));
                      }else if(mobj.getValue("bookType") instanceof Long){
                          bookTypeCode = Long.valueOf(mobj.getLong("bookType")).intValue();
                      }
                  } catch (Exception e) {
                      Log.e("setBookCategory2",e.getMessage());
                      bookTypeCode = 0;
                  }
              }
              if(mobj.getValue("templateId")!= null) {
                  pmaNewBook.setTemplateId("" + mobj.getString("templateId"));
              }

              pmaNewBook.setBookType(CreationsType.get(bookTypeCode));
              pmaNewBook.setType(""+mobj.getString("type"));
          }catch (Exception e){
              Log.e("setBookCategory",e.getMessage());
          }
          // Parsed before isDefaultFeature and isFeaturesSubscribe because both fall back to
          // getCustomTemplate() == 1 when their own key is absent. The text "null" gives 0, other
          // text is parsed as an int, and a Boolean value gives 1.
          if(mobj.getValue("isCustomTemplate") != null) {
              Object value = mobj.getValue("isCustomTemplate");
              if( value instanceof String) {
                      if(value.equals("null")) {
                          pmaNewBook.setCustomTemplate(0);
                      }else {
                          // Non-numeric text throws NumberFormatException here, outside any try,
                          // so the whole parse fails instead of defaulting.
                          pmaNewBook.setCustomTemplate(Integer.parseInt((String)value));
                      }

              }else if(value instanceof Boolean){
                  pmaNewBook.setCustomTemplate(1);
              }else if(value instanceof Long){
                  pmaNewBook.setCustomTemplate((Long.valueOf(mobj.getLong("isCustomTemplate")).intValue()));
              }
          }

          // Text is parsed as an int and a Long is narrowed. An absent value gives 0, and any
          // other type leaves the count unset.
          if(mobj.getValue("pageCount") != null) {
              if(mobj.getValue("pageCount") instanceof String)
                  pmaNewBook.setPageCount(Integer.parseInt(mobj.getString("pageCount")));
              else if(mobj.getValue("pageCount") instanceof Integer)
                  pmaNewBook.setPageCount(mobj.getInt("pageCount"));
              else if(mobj.getValue("pageCount") instanceof Long)
                  pmaNewBook.setPageCount(Long.valueOf(mobj.getLong("pageCount")).intValue());
          }else
              pmaNewBook.setPageCount(0);

          if(mobj.getValue("zipPassword") != null) {
              pmaNewBook.setZipPassword("" + mobj.getValue("zipPassword"));
          }

          if(mobj.getValue("pdfPassword") != null) {
              pmaNewBook.setZipPassword("" + mobj.getValue("pdfPassword"));
          }
          if(mobj.getValue("previewUrl") != null) {
              pmaNewBook.setPreviewUrl(""+mobj.getValue("previewUrl").toString());
          }

        pmaNewBook.setAuthor(""+mobj.getValue("author"));
        if (mobj.getValue("createdAt") != null && mobj.getValue("createdAt") instanceof String)
            pmaNewBook.setCreatedAt(""+mobj.getValue("createdAt"));
        else
            pmaNewBook.setCreatedAt(""+mobj.getValue("createdAt"));

        if (mobj.getValue("modifiedAt") != null && !(mobj.getString("modifiedAt").equals("null")))
            pmaNewBook.setModifiedAt(""+mobj.getString("modifiedAt"));

          if (mobj.getString("shelfType") != null)
              pmaNewBook.setShelfType(""+mobj.getString("shelfType"));

          if (mobj.getString("shelf") != null)
              pmaNewBook.setShelf(""+mobj.getString("shelf"));

          if (mobj.getString("owner") != null)
              pmaNewBook.setOwner(mobj.getString("owner"));


          // Only a Double price is copied. A price stored as a Long or as text leaves it unset.
          if (mobj.getValue("price") != null && mobj.getValue("price") != "" && mobj.getValue("price") instanceof Double) {
              pmaNewBook.setPrice(mobj.getDouble("price"));
          }

        // A Boolean is kept as is. Integer, Long and digit-only text are true when non-zero, e.g.
        // "0" is false and "12" true. Other text is false. With no value it follows the custom
        // template flag.
        if (mobj.getValue("isDefaultFeature") != null && mobj.getValue("isDefaultFeature") instanceof Boolean) {
            pmaNewBook.setIsDefaultFeature(mobj.getBoolean("isDefaultFeature"));
        }else if (mobj.getValue("isDefaultFeature") != null && mobj.getValue("isDefaultFeature") instanceof Integer) {
            pmaNewBook.setIsDefaultFeature(mobj.getInt("isDefaultFeature") != 0);
        }else if (mobj.getValue("isDefaultFeature") != null && mobj.getValue("isDefaultFeature") instanceof String) {
                if(TextUtils.isDigitsOnly((String)mobj.getValue("isDefaultFeature"))) {
                    pmaNewBook.setIsDefaultFeature(Long.parseLong((String) mobj.getValue("isDefaultFeature")) != 0L);
                }else{
                    pmaNewBook.setIsDefaultFeature(false);
                }
        }else if (mobj.getValue("isDefaultFeature") != null && mobj.getValue("isDefaultFeature") instanceof Long) {
            pmaNewBook.setIsDefaultFeature(((Long) mobj.getValue("isDefaultFeature")).longValue() != 0L);
        }else if(pmaNewBook.getCustomTemplate() == 1){
            pmaNewBook.setIsDefaultFeature(true);
        }else{
            pmaNewBook.setIsDefaultFeature(false);
        }
        // Same rules as isDefaultFeature.
        if (mobj.getValue("isFeaturesSubscribe") != null && mobj.getValue("isFeaturesSubscribe") instanceof Boolean) {
            pmaNewBook.setFeaturesSubscribe(((Boolean) mobj.getValue("isFeaturesSubscribe")).booleanValue());
        }else if (mobj.getValue("isFeaturesSubscribe") != null && mobj.getValue("isFeaturesSubscribe") instanceof Integer) {
            pmaNewBook.setFeaturesSubscribe(mobj.getInt("isFeaturesSubscribe") != 0);
        }else if (mobj.getValue("isFeaturesSubscribe") != null && mobj.getValue("isFeaturesSubscribe") instanceof String) {
            if(TextUtils.isDigitsOnly(mobj.getString("isFeaturesSubscribe"))) {
                pmaNewBook.setFeaturesSubscribe(Long.parseLong((String) mobj.getValue("isFeaturesSubscribe")) != 0L);
            }else{
                pmaNewBook.setFeaturesSubscribe(false);
            }
        } else if (mobj.getValue("isFeaturesSubscribe") != null && mobj.getValue("isFeaturesSubscribe") instanceof Long) {
            pmaNewBook.setFeaturesSubscribe(((Long) mobj.getValue("isFeaturesSubscribe")).longValue() != 0L);
        }else if(pmaNewBook.getCustomTemplate() == 1){
            pmaNewBook.setFeaturesSubscribe(true);
        }else{
            pmaNewBook.setFeaturesSubscribe(false);
        }  if(map.get("featureCodes")!= null) {
            pmaNewBook.setFeatureCodes((ArrayList) map.get("featureCodes"));
        }
        // For a creation or import whose thumbnail file exists locally, the cover page keeps the
        // path with the base directory stripped. Otherwise the trimmed URL is used.
        if(mobj.getValue("serverThumbUrl") != null) {
            pmaNewBook.setServerThumbUrl(""+mobj.getString("serverThumbUrl"));
            java.io.File newFile = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH+pmaNewBook.getServerThumbUrl());
            if(newFile.exists() && (pmaNewBook.getBookCategory() == ShelfTypes.CREATIONS || pmaNewBook.getBookCategory() == ShelfTypes.IMPORTS) ) {
                // replaceAll treats the base directory path as a regular expression, so characters
                // such as '.' in it match any character.
                pmaNewBook.setCoverPage(pmaNewBook.getServerThumbUrl().replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
            }else
                pmaNewBook.setCoverPage(pmaNewBook.getServerThumbUrl().trim());


        }
        // Runs after serverThumbUrl, so when both keys are present the thumbnail decides the cover
        // page. The base directory is stripped, leaving a relative path.
        if(mobj.getValue("thumbnail") != null) {
            String   loc = mobj.getString("thumbnail").replaceAll(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
            java.io.File newFile = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH + loc);
            if(!newFile.exists() && !loc.contains(pmaNewBook.getbId())){
                pmaNewBook.setCoverPage(loc);
            }else{
                pmaNewBook.setCoverPage(loc);

            }
        }
          if(mobj.getValue("modifiedSearchXmlDate") != null) {
              pmaNewBook.setModifiedSearchXmlDate(""+mobj.getValue("modifiedSearchXmlDate"));
          }
          if(mobj.getValue("xmlSearchUrl") != null) {
              pmaNewBook.setXmlSearchUrl("" + mobj.getString("xmlSearchUrl"));
          }
        // Read into the font version. Non-Integer values go through their text, so a Long 5
        // becomes 5, while non-numeric text throws.
        if(mobj.getValue("xmlVersion") != null) {
            if (mobj.getValue("xmlVersion") instanceof Integer)
                pmaNewBook.setFontVersion(mobj.getInt("xmlVersion"));
            else
                pmaNewBook.setFontVersion(Integer.parseInt("" + mobj.getValue("xmlVersion")));
        }

        // A non-empty refShelfId other than the text "null" is copied, and updateReferenceBookDoc
        // is called with the book as filled so far. Fields parsed below, from isSharable onward,
        // are not yet set when it runs.
        if(mobj.getValue("refShelfId") != null) {
            if(mobj.getValue("refShelfId").toString().length() > 0 && !mobj.getValue("refShelfId").toString().equals("null")) {

                pmaNewBook.setRefShelfId("" + mobj.getValue("refShelfId"));
                if (pmaNewBook.getcDoucmentId() != null)
                    updateReferenceBookDoc(pmaNewBook, "");
            }
        }
          // Defaults to 1 when absent. isEditable uses the same default.
          if(mobj.getValue("isSharable") != null) {
              if(mobj.getValue("isSharable") instanceof Integer)
                  pmaNewBook.setIsSharable(mobj.getInt("isSharable"));
              else
              if(mobj.getValue("isSharable") instanceof Long)
                  pmaNewBook.setIsSharable(Integer.parseInt(mobj.getValue("isSharable").toString()));
              else
                  pmaNewBook.setIsSharable(((Long) mobj.getValue("isSharable")).intValue());
          }else
              pmaNewBook.setIsSharable(1);

          if(mobj.getValue("isEditable") != null) {
              if(mobj.getValue("isEditable") instanceof Integer)
                  pmaNewBook.setIsEditable((Integer) mobj.getValue("isEditable"));
              else
              if(mobj.getValue("isEditable") instanceof Long)
                  pmaNewBook.setIsEditable(Integer.parseInt(mobj.getValue("isEditable").toString()));
              else
                  pmaNewBook.setIsEditable(((Long) mobj.getValue("isEditable")).intValue());
          }else {
              pmaNewBook.setIsEditable(1);
          }
          if(mobj.getValue("storeDetailId") != null) {
              // A non-String value here throws ClassCastException.
              pmaNewBook.setStoreDetailId((String) mobj.getValue("storeDetailId"));
          }
          if(mobj.getValue("inAppId") != null) {
              pmaNewBook.setInAppId("" + mobj.getValue("inAppId"));
          }

          // A Long price is widened to double. An absent value gives 0, and other types leave it
          // unset.
          if(mobj.getValue("storePrice") != null) {
              if(mobj.getValue("storePrice") instanceof Double)
                  pmaNewBook.setStorePrice(mobj.getDouble("storePrice"));
              else if(mobj.getValue("storePrice") instanceof Long)
                  pmaNewBook.setStorePrice(mobj.getLong("storePrice"));

          }else
              pmaNewBook.setStorePrice(0d);

          if(mobj.getString("storeInappID") != null) {
              pmaNewBook.setStoreInappID("" + mobj.getValue("storeInappID"));
          }

          // A Long counts as true unless it is 0. Any other type, or no value, gives false.
          if(mobj.getValue("isStoreSubscribable") != null) {
              if(mobj.getValue("isStoreSubscribable") instanceof Boolean)
                  pmaNewBook.setIsStoreSubscribable(((Boolean) mobj.getValue("isStoreSubscribable")));
              else if(mobj.getValue("isStoreSubscribable") instanceof Long)
              {
                  if(((Long)mobj.getValue("isStoreSubscribable")).intValue() == 0)
                      pmaNewBook.setIsStoreSubscribable(false);
                  else
                      pmaNewBook.setIsStoreSubscribable(true);
              }

              else
                  pmaNewBook.setIsStoreSubscribable(false);

          }else
              pmaNewBook.setIsStoreSubscribable(false);
          // Unlike isStoreSubscribable, a value of another type leaves the flag unset.
          if(mobj.getValue("isLorrobexPlus") != null) {
              if(mobj.getValue("isLorrobexPlus") instanceof Boolean)
                  pmaNewBook.setIsLorrobexPlus(((Boolean) mobj.getValue("isLorrobexPlus")));
              else if(mobj.getValue("isLorrobexPlus") instanceof Long)
              {
                  if(((Long)mobj.getValue("isLorrobexPlus")).intValue() == 0)
                      pmaNewBook.setIsLorrobexPlus(false);
                  else
                      pmaNewBook.setIsLorrobexPlus(true);
              }

          }else
              pmaNewBook.setIsLorrobexPlus(false);
          // No default: the flag stays unset when the key is absent.
          if(mobj.getValue("isLandscape") != null) {
              if(mobj.getValue("isLandscape") != null ){

                  if(mobj.getValue("isLandscape") instanceof String)
                      pmaNewBook.setIsLandscape(Integer.parseInt((String)mobj.getValue("isLandscape")));
                  else if(mobj.getValue("isLandscape") instanceof Integer)
                      pmaNewBook.setIsLandscape((Integer) mobj.getValue("isLandscape"));
                  else if(mobj.getValue("isLandscape") instanceof Long)
                      pmaNewBook.setIsLandscape(((Long)mobj.getValue("isLandscape")).intValue());
              }
          }
          // An absent value gives an empty string, so the size is not null after parsing.
          // startIndexFile follows the same rule.
          if(mobj.getValue("fileSize") != null) {
              pmaNewBook.setFileSize((String) mobj.getValue("fileSize"));
          }else{
              pmaNewBook.setFileSize("");
          }
          if(mobj.getValue("startIndexFile") != null) {
              pmaNewBook.setStartIndexFile((String) mobj.getValue("startIndexFile"));
          }else{
              pmaNewBook.setStartIndexFile("");
          }


        return pmaNewBook;
    }

    /**
     * A null map returns an empty DocumentBook. Types that no branch handles leave that field
     * unset, except where a default is written. Cast and parse failures are not caught here.
     */
    public DocumentBook parseBookIDs(HashMap Book) {
        DocumentBook documentBook = new DocumentBook();
        int bookDocumentType;
        if (Book != null) {
            documentBook.setTitle((String)Book.get("title"));
            documentBook.setCreator((String)Book.get("creator"));
            if (Book.get("objectType") != null) {
                documentBook.setObjectType((String)Book.get("objectType"));
            }
            documentBook.setStoreId((String) Book.get("storeId"));
            if (Book.get("isFavorite") != null) {
                if (Book.get("isFavorite") instanceof Integer) {
                    // Integer is stored as is and Boolean becomes 1 or 0. Any other type is cast
                    // to Long and throws ClassCastException on a String.
                    documentBook.setFavourite((int) Book.get("isFavorite"));
                } else if (Book.get("isFavorite") instanceof Boolean) {
                    boolean isFav = (boolean) Book.get("isFavorite");
                    if (isFav ) {
                        documentBook.setFavourite(new Integer(1));
                    } else {
                        documentBook.setFavourite(new Integer(0));
                    }

                } else {
                    documentBook.setFavourite(((Long) Book.get("isFavorite")).intValue());
                }
            } else {
                documentBook.setFavourite(0);
            }
            if (Book.get("bId") != null) {
                // Appending to "" turns a numeric id into text, so 42 becomes "42". The thumbnail
                // check below reads this value, so it must be set first.
                documentBook.setbId(Book.get("bId") + "");
            }
            documentBook.setClientId((String)Book.get("clientId"));
            documentBook.setProducer((String)Book.get("producer"));

                documentBook.setDescription((String) Book.get("description"));

            documentBook.setDownloadUrl((String)Book.get("zipUrl"));
            if (Book.get("language") != null) {
                documentBook.setLanguage((String) Book.get("language"));
            } else {
                documentBook.setLanguage("english");
            }
            // An empty string fails the length check, so it never overwrites lastOpened. Types
            // other than String, Integer and Long are ignored.
            if (Book.get("lastOpenedPage") != null && Book.get("lastOpenedPage").toString().length() > 0) {
                if (Book.get("lastOpenedPage") instanceof String) {
                    documentBook.setLastOpened((String) Book.get("lastOpenedPage"));
                }else if (Book.get("lastOpenedPage") instanceof Integer) {
                    documentBook.setLastOpened(Book.get("lastOpenedPage") + "");
                }else if (Book.get("lastOpenedPage") instanceof Long) {
                    documentBook.setLastOpened(Book.get("lastOpenedPage")+"");
                }
            }
            if(Book.get("bookDataDocId") != null)
            {
                documentBook.setBookDataDocId((String) Book.get("bookDataDocId"));
            }
            Book.containsKey("templateId");
            // All three branches store the value's text. A null value, or any other type, leaves
            // activeDays unset.
            if(Book.get("activeDays") instanceof Integer){
                documentBook.setActiveDays(Book.get("activeDays")+"");
            }else if(Book.get("activeDays") instanceof Long) {
                documentBook.setActiveDays(Book.get("activeDays")+"");
            }else if (Book.get("activeDays") instanceof String){
                documentBook.setActiveDays(Book.get("activeDays")+"");
            }
            documentBook.setType((String)Book.get("type"));
            // bookDocumentType is used twice: first for the category, then for the book type. The
            // category must be stored before the variable is reused.
            if (Book.get("bookCategory") != null) {
                try {
                    if (Book.get("bookCategory") instanceof Integer) {
                        bookDocumentType = (int) Book.get("bookCategory");
                    } else if (Book.get("bookCategory") instanceof Long) {
                        // intValue keeps only the low 32 bits of a Long.
                        bookDocumentType = ((Long) Book.get("bookCategory")).intValue();
                    } else {
                        bookDocumentType = 0;
                    }
                } catch (Exception e) {
                    bookDocumentType = 0;
                }
            } else {
                bookDocumentType = 0;
            }

            // Non-numeric or absent categories reach this call as 0.
            documentBook.setBookCategory(ShelfTypes.get(bookDocumentType));
            if (Book.get("bookType") != null) {
                try {
                    if (Book.get("bookType") instanceof Integer) {
                        bookDocumentType = (int) Book.get("bookType");
                    } else if (Book.get("bookType") instanceof Long) {
                        bookDocumentType = ((Long) Book.get("bookType")).intValue();
                    } else {
                        bookDocumentType = 0;
                    }
                } catch (Exception e) {
                    bookDocumentType = 0;
                }
            } else {
                bookDocumentType = 0;
            }


            if(Book.get("templateId")!= null){
                    documentBook.setTemplateId(Book.get("templateId").toString());
            }
            // The book type is set before the thumbnail block because that block compares
            // getBookType() with CreationsType.EBE.
            documentBook.setBookType(CreationsType.get(bookDocumentType));

            documentBook.setType((String)Book.get("type"));

            if (Book.get("isCustomTemplate") != null) {
                if(Book.get("isCustomTemplate") instanceof  String){
                    // A non-numeric string throws NumberFormatException. It is not caught in this
                    // method.
                    documentBook.setCustomTemplate(Integer.parseInt((String) Book.get("isCustomTemplate")));
                }else if(Book.get("isCustomTemplate") instanceof  Boolean){
                    documentBook.setCustomTemplate(1);
                }else if(Book.get("isCustomTemplate") instanceof  Long){
                    documentBook.setCustomTemplate(((Long) Book.get("isCustomTemplate")).intValue());
                }
            }
            if (Book.get("pageCount") != null) {
                if(Book.get("pageCount") instanceof String){
                    documentBook.setPageCount(Integer.parseInt((String) Book.get("pageCount")));
                }else if(Book.get("pageCount") instanceof Integer){
                    documentBook.setPageCount((int) Book.get("pageCount"));
                }else if(Book.get("pageCount") instanceof Long){
                    documentBook.setPageCount(((Long) Book.get("pageCount")).intValue());
                }
            } else {
                // Only a missing pageCount defaults to 0. An unknown type leaves the field unset.
                documentBook.setPageCount(0);
            }
            if (Book.get("zipPassword") != null) {
                documentBook.setZipPassword((String)Book.get("zipPassword"));
            }
            if (Book.get("pdfPassword") != null) {
                // Both keys write the zip password. When both are present, pdfPassword wins
                // because it is applied second.
                documentBook.setZipPassword((String)Book.get("pdfPassword"));
            }
            if (Book.get("previewUrl") != null) {
                documentBook.setPreviewUrl(Book.get("previewUrl").toString());
            }

            documentBook.setAuthor((String)Book.get("author"));
            if (Book.get("createdAt") != null) {
                documentBook.setCreatedAt((String)Book.get("createdAt"));
            }

            if ( Book.get("modifiedAt") != null) {
                documentBook.setModifiedAt((String)Book.get("modifiedAt"));
            }

            if (Book.get("shelfType") != null) {
                documentBook.setShelfType((String)Book.get("shelfType"));
            }
            if (Book.get("shelf") != null) {
                documentBook.setShelf((String)Book.get("shelf"));
            }
            if (Book.get("owner") != null) {
                documentBook.setOwner((String)Book.get("owner"));
            }

            if(Book.get("price") != null && Book.get("price") != "" && (Book.get("price") instanceof Double)){
                documentBook.setPrice((Double)Book.get("price"));
            }
            if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Boolean){
                documentBook.setIsDefaultFeature((Boolean) Book.get("isDefaultFeature"));
            }
            else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Integer){
                // The numeric flags count any non-zero value as true, so 2 gives true.
                documentBook.setIsDefaultFeature((int)Book.get("isDefaultFeature") != 0);
            }
            else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof String){
                // isDigitsOnly rejects signs, so "-1" or "yes" gives false. A digit string too
                // long for a long makes parseLong throw.
                if (TextUtils.isDigitsOnly((String) Book.get("isDefaultFeature"))) {
                    documentBook.setIsDefaultFeature(Long.valueOf(Long.parseLong((String) Book.get("isDefaultFeature"))) != 0);
                }else{
                    documentBook.setIsDefaultFeature(false);
                }
            }
            else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Long){
                documentBook.setIsDefaultFeature(((Long) Book.get("isDefaultFeature")).intValue() != 0);
            }
            else {
                documentBook.setIsDefaultFeature(false);
            }
            if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Boolean){
                documentBook.setFeaturesSubscribe((boolean) Book.get("isFeaturesSubscribe"));
            }else if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Integer){
                documentBook.setFeaturesSubscribe((int)Book.get("isFeaturesSubscribe") != 0);
            }else if(Book.get("isFeaturesSubscribe") != null &&  Book.get("isFeaturesSubscribe") instanceof String){
                if (TextUtils.isDigitsOnly((String) Book.get("isFeaturesSubscribe"))) {
                    documentBook.setFeaturesSubscribe(Long.valueOf(Long.parseLong((String) Book.get("isFeaturesSubscribe"))) != 0);
                }else{
                    documentBook.setFeaturesSubscribe(false);
                }


            }else if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Long){
                documentBook.setFeaturesSubscribe(((Long) Book.get("isFeaturesSubscribe")).intValue() != 0);
            }
            else{
                documentBook.setFeaturesSubscribe(false);
            }
            if(Book.get("featureCodes")!=null){
                documentBook.setFeatureCodes((ArrayList) Book.get("featureCodes"));
            }
            String thumbnailPath="";
            if(Book.get("thumbnail")!=null) {
                // EBE books, and paths that contain the bId, are treated as relative to
                // TARGET_BASE_DIR_PATH. For example, bId "42" and "books/42/c.png" become
                // TARGET_BASE_DIR_PATH + "books/42/c.png". Other paths are stored unchanged.
                thumbnailPath = (String) Book.get("thumbnail");
                if(documentBook.getBookType()==CreationsType.EBE||thumbnailPath.contains(documentBook.getbId())){
                    documentBook.setCoverPage(AllConstantVariables.TARGET_BASE_DIR_PATH+thumbnailPath);
                }else{
                    documentBook.setCoverPage(thumbnailPath);
                }


            }
            // serverThumbUrl has to be set before the existence check below, which reads it back.
            if(Book.get("serverThumbUrl")!=null){
                documentBook.setServerThumbUrl((String) Book.get("serverThumbUrl"));
            }


            // Fall back to the server thumbnail when the local file is missing
            java.io.File thumbnail = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH + thumbnailPath);
            // With no thumbnail, thumbnailPath is "", so the check tests the base directory
            // itself. The path checked always has the base prefix, even when the cover was stored
            // without it.
            if(!thumbnail.exists()&&documentBook.getServerThumbUrl()!=null){
                documentBook.setCoverPage(documentBook.getServerThumbUrl().trim());
            }

            if(Book.get("modifiedSearchXmlDate")!=null){
                documentBook.setModifiedSearchXmlDate((String) Book.get("modifiedSearchXmlDate"));
            }

            if(Book.get("xmlSearchUrl")!=null){
                documentBook.setXmlSearchUrl((String) Book.get("xmlSearchUrl"));
            }

            if(Book.get("xmlVersion")!=null){
                if(Book.get("xmlVersion") instanceof  Integer){
                    // xmlVersion is stored as the font version. The fallback parses the value's
                    // text, so a Double such as 2.0 becomes "2.0" and throws.
                    documentBook.setFontVersion((int) Book.get("xmlVersion"));
                }else{
                    documentBook.setFontVersion(Integer.parseInt(Book.get("xmlVersion").toString()));
                }

            }
            if(Book.get("refShelfId")!=null){
                documentBook.setRefShelfId((String)Book.get("refShelfId"));
                // The reference document is updated only once a cDoucmentId is set on this object.
                // Nothing earlier in this method sets one.
                if(documentBook.getcDoucmentId()!=null) {
                    this.updateReferenceBookDoc(documentBook, "");
                }

            }
            if(Book.get("isSharable")!=null){
                if(Book.get("isSharable") instanceof Integer){
                    documentBook.setIsSharable((int) Book.get("isSharable"));
                }else{
                    // Any non-Integer value is cast to Long. An absent key defaults to 1, not 0.
                    documentBook.setIsSharable(((Long) Book.get("isSharable")).intValue());
                }
            }else{
                documentBook.setIsSharable(1);
            }
            if(Book.get("storeDetailId")!=null){
                documentBook.setStoreDetailId((String) Book.get("storeDetailId"));
            }
            if(Book.get("inAppId") != null)
            {
                documentBook.setInAppId(Book.get("inAppId")+"");
            }

            if (Book.get("storePrice") != null ) {
                if (Book.get("storePrice") instanceof Double ) {
                    documentBook.setStorePrice((double) Book.get("storePrice"));
                }else if(Book.get("storePrice") instanceof Long){
                    // A Long price is widened to double. Other types leave storePrice unset, and
                    // only an absent key gives 0.0.
                    documentBook.setStorePrice((long)Book.get("storePrice"));
                }

            } else {
                documentBook.setStorePrice(0.0);
            }
            if(Book.get("storeInappID") != null)
            {
                documentBook.setStoreInappID(Book.get("storeInappID")+"");
            }

            if(Book.get("isStoreSubscribable") != null && Book.get("isStoreSubscribable") instanceof  Long ){
                // Unlike the other numeric flags, only exactly 1 counts as true here. 2 gives
                // false.
                documentBook.setIsStoreSubscribable(((Long)Book.get("isStoreSubscribable")).intValue() == 1 ? true : false);
            }else  if(Book.get("isStoreSubscribable") != null && Book.get("isStoreSubscribable") instanceof  Boolean ){
                documentBook.setIsStoreSubscribable((boolean) Book.get("isStoreSubscribable") );
            }else{
                documentBook.setIsStoreSubscribable(false);
            }
            if(Book.get("isLorrobexPlus") != null){
                if(Book.get("isLorrobexPlus") instanceof Long){
                    // The long is narrowed to int before the zero test. Types other than Long and
                    // Boolean leave the flag unset.
                    int is_plus = ((int)(long) Book.get("isLorrobexPlus"));
                    if (is_plus == 0) {
                        documentBook.setIsLorrobexPlus(false);
                    }else{
                        documentBook.setIsLorrobexPlus(true);
                    }

                }else if (Book.get("isLorrobexPlus") instanceof Boolean){
                    documentBook.setIsLorrobexPlus((boolean) Book.get("isLorrobexPlus"));
                }

            }else{
                documentBook.setIsLorrobexPlus(false);
            }

            // containsKey separates an absent key from a key with a null value. For isLandscape,
            // both leave the field untouched.
            if(Book.containsKey("isLandscape")){
                if(Book.get("isLandscape") != null){
                    if(Book.get("isLandscape") instanceof String){
                        documentBook.setIsLandscape(Integer.parseInt((String) Book.get("isLandscape")));
                    }else if(Book.get("isLandscape") instanceof  Integer){
                        documentBook.setIsLandscape((int) Book.get("isLandscape"));
                    }else if(Book.get("isLandscape") instanceof  Long){
                        documentBook.setIsLandscape(((Long)Book.get("isLandscape")).intValue());
                    }
                }

            }
            // A key present with a null value clears fileSize to "". An absent key leaves it
            // untouched.
            if(Book.containsKey("fileSize")){
                if(Book.get("fileSize") != null){
                    documentBook.setFileSize((String)Book.get("fileSize"));

                }else{
                    documentBook.setFileSize("");
                }
            }
            if(Book.containsKey("startIndexFile")){
                if(Book.get("startIndexFile") != null){
                    documentBook.setStartIndexFile((String)Book.get("startIndexFile"));

                }else{
                    documentBook.setStartIndexFile("");
                }
            }
        }

        return documentBook;
    }

    /**
     * Second mapper for documents that may carry "_id". Several text fields are built with + "",
     * so a missing key becomes the text "null" rather than null. A null map is not handled.
     */
    public DocumentBook prepareDocumentBook(Map<String, Object> Book) {

        DocumentBook documentBook = new DocumentBook();
        int bookDocumentType;

        try {
            // "_id" takes precedence over "cDoucmentId". A non-String id is logged and skipped,
            // and mapping continues.
            if (Book.keySet().contains("_id")) {
                documentBook.setcDoucmentId((String)Book.get("_id"));
            } else {
                documentBook.setcDoucmentId((String)Book.get("cDoucmentId"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        documentBook.setTitle((String)Book.get("title"));
        documentBook.setCreator((String)Book.get("creator"));
            // Unlike parseBookIDs, a missing storeId becomes "null" here.
            documentBook.setStoreId(Book.get("storeId") + "");
        if (Book.get("isFavorite") != null) {
            if (Book.get("isFavorite") instanceof Integer) {
                documentBook.setFavourite((int) Book.get("isFavorite"));
            } else if (Book.get("isFavorite") instanceof Boolean) {
                boolean isFav = (boolean) Book.get("isFavorite");
                if (isFav ) {
                    documentBook.setFavourite(new Integer(1));
                } else {
                    documentBook.setFavourite(new Integer(0));
                }

            } else {
                documentBook.setFavourite(((Long) Book.get("isFavorite")).intValue());
            }
        } else {
            documentBook.setFavourite(0);
        }
        if (Book.get("bId") != null) {
            documentBook.setbId(Book.get("bId") + "");
        }
        // clientId and producer also become "null" when the key is missing.
        documentBook.setClientId(Book.get("clientId") + "");
            documentBook.setProducer(Book.get("producer") + "");

            documentBook.setDescription((String) Book.get("description"));

        documentBook.setDownloadUrl((String) Book.get("zipUrl"));
        if (Book.get("language") != null) {
                documentBook.setLanguage(Book.get("language") + "");
        } else {
            documentBook.setLanguage("english");
        }
        if (Book.get("lastOpenedPage") != null && Book.get("lastOpenedPage").toString().length() > 0) {
            if (Book.get("lastOpenedPage") instanceof String) {
                documentBook.setLastOpened((String) Book.get("lastOpenedPage"));
            }else if (Book.get("lastOpenedPage") instanceof Integer) {
                documentBook.setLastOpened(Book.get("lastOpenedPage") + "");
            }else if (Book.get("lastOpenedPage") instanceof Long) {
                documentBook.setLastOpened(Book.get("lastOpenedPage")+"");
            }
        }
        if(Book.get("bookDataDocId") != null)
        {
            documentBook.setBookDataDocId(Book.get("bookDataDocId") + "");
        }
        Book.containsKey("templateId");
        if(Book.get("activeDays") instanceof Integer){
            documentBook.setActiveDays(Book.get("activeDays")+"");
        }else if(Book.get("activeDays") instanceof Long) {
            documentBook.setActiveDays(Book.get("activeDays") + "");
        }else if (Book.get("activeDays") instanceof String){
            documentBook.setActiveDays(Book.get("activeDays")+"");
        }

            // A missing type is stored as "null".
            documentBook.setType(Book.get("type") + "");
        if (Book.get("bookCategory") != null) {
            try {
                if (Book.get("bookCategory") instanceof Integer) {
                    bookDocumentType = (int) Book.get("bookCategory");
                } else if (Book.get("bookCategory") instanceof Long) {
                    bookDocumentType = ((Long) Book.get("bookCategory")).intValue();
                } else {
                    bookDocumentType = 0;
                }
            } catch (Exception e) {

                bookDocumentType = 0;
            }
        } else {
            bookDocumentType = 0;
        }

        // The category must be stored before bookDocumentType is reused for the book type below.
        documentBook.setBookCategory(ShelfTypes.get(bookDocumentType));
            if (Book.get("bookType") != null) {
                try {
                    if (Book.get("bookType") instanceof Integer) {
                        bookDocumentType = (int) Book.get("bookType");
                    } else if (Book.get("bookType") instanceof Long) {
                        bookDocumentType = ((Long) Book.get("bookType")).intValue();
                    }else if(Book.get("bookType") instanceof String){
                        // Book type given by name: PDF, EBE or any other
                        String bookTypeString = (String) Book.get("bookType");
                        // Names are matched without regard to case: "pdf" gives 0, "Ebe" gives 1,
                        // and any other text gives 2.
                        if (bookTypeString.equalsIgnoreCase("PDF")) {
                            bookDocumentType = 0;
                        } else if (bookTypeString.equalsIgnoreCase("EBE")) {
                            bookDocumentType = 1;
                        } else {
                            bookDocumentType = 2;
                        }
                    }
                    else {
                        bookDocumentType = 0;
                    }
                } catch (Exception e) {
                    bookDocumentType = 0;
                }
            } else {
                bookDocumentType = 0;
            }

        if(Book.get("templateId") != null){
            documentBook.setTemplateId(Book.get("templateId").toString());
        }
        // The book type is set before the thumbnail block, which tests it against
        // CreationsType.EBE.
        documentBook.setBookType(CreationsType.get(bookDocumentType));

        if (Book.get("isCustomTemplate") != null) {
            if(Book.get("isCustomTemplate") instanceof  String){
                // isCustomTemplate is read before isFeaturesSubscribe, whose last fallback reads
                // getCustomTemplate().
                documentBook.setCustomTemplate(Integer.parseInt((String) Book.get("isCustomTemplate")));
            }else if(Book.get("isCustomTemplate") instanceof  Boolean){
                documentBook.setCustomTemplate(1);
            }else if(Book.get("isCustomTemplate") instanceof  Long){
                documentBook.setCustomTemplate(((Long) Book.get("isCustomTemplate")).intValue());
            }
        }
        if (Book.get("pageCount") != null) {
            if(Book.get("pageCount") instanceof String){
                documentBook.setPageCount(Integer.parseInt((String) Book.get("pageCount")));
            }else if(Book.get("pageCount") instanceof Integer){
                documentBook.setPageCount((int) Book.get("pageCount"));
            }else if(Book.get("pageCount") instanceof Long){
                documentBook.setPageCount(((Long) Book.get("pageCount")).intValue());
            }
        } else {
            documentBook.setPageCount(0);
        }
        if (Book.get("zipPassword") != null) {
            // The zip password is set from either key. pdfPassword is written last, so it wins
            // when both are present.
            documentBook.setZipPassword(Book.get("zipPassword")+"");
        }
        if (Book.get("pdfPassword") != null) {
            documentBook.setZipPassword(Book.get("pdfPassword")+"");
        }
        if (Book.get("previewUrl") != null) {
            documentBook.setPreviewUrl(Book.get("previewUrl").toString());
        }

            documentBook.setAuthor((String)Book.get("author"));
        if (Book.get("createdAt") != null) {
            documentBook.setCreatedAt(Book.get("createdAt") + "");
        }

        if (Book.get("shelfType") != null) {
            documentBook.setShelfType(Book.get("shelfType") + "");
        }
        if (Book.get("shelf") != null) {
            documentBook.setShelf((String)Book.get("shelf"));
        }
        if (Book.get("owner") != null) {
            documentBook.setOwner((String)Book.get("owner"));
        }

        if(Book.get("price") != null && Book.get("price") != "" && (Book.get("price") instanceof Double)){
            documentBook.setPrice((Double)Book.get("price"));
        }
        if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Boolean){
            documentBook.setIsDefaultFeature((Boolean) Book.get("isDefaultFeature"));
        }
        else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof Integer){
            documentBook.setIsDefaultFeature((int)Book.get("isDefaultFeature") != 0);
        }
        else if(Book.get("isDefaultFeature") != null && Book.get("isDefaultFeature") instanceof String){
            if (TextUtils.isDigitsOnly((String) Book.get("isDefaultFeature"))) {
                documentBook.setIsDefaultFeature(Long.valueOf(Long.parseLong((String) Book.get("isDefaultFeature"))) != 0);
            }else{
                documentBook.setIsDefaultFeature(false);
            }
        }
        else{
            documentBook.setIsDefaultFeature(false);
        }
        // The instanceof check skips featureCodes of any other collection type instead of
        // throwing.
        if(Book.get("featureCodes")!=null&&Book.get("featureCodes") instanceof ArrayList){
            documentBook.setFeatureCodes((ArrayList) Book.get("featureCodes"));
        }
        if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Boolean){
            documentBook.setFeaturesSubscribe((boolean) Book.get("isFeaturesSubscribe"));
        }else if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Integer){
            documentBook.setFeaturesSubscribe((int)Book.get("isFeaturesSubscribe") != 0);
        }else if(Book.get("isFeaturesSubscribe") != null &&  Book.get("isFeaturesSubscribe") instanceof String){
            if (TextUtils.isDigitsOnly((String) Book.get("isFeaturesSubscribe"))) {
                documentBook.setFeaturesSubscribe(Long.valueOf(Long.parseLong((String) Book.get("isFeaturesSubscribe"))) != 0);
            }else{
                documentBook.setFeaturesSubscribe(false);
            }


        }else if(Book.get("isFeaturesSubscribe") != null && Book.get("isFeaturesSubscribe") instanceof Long){
            // The Long is unboxed, so the whole 64-bit value is compared with 0.
            documentBook.setFeaturesSubscribe((Long)Book.get("isFeaturesSubscribe") != 0);
        }
        else if(documentBook.getCustomTemplate() == 1){
            documentBook.setFeaturesSubscribe(true);
        }
        else{
            documentBook.setFeaturesSubscribe(false);
        }
        // bookType and bId are already set at this point. Both are read by the prefix check below.
        String thumbnailPath="";
        if(Book.get("thumbnail")!=null) {
            thumbnailPath = (String) Book.get("thumbnail");
            if(documentBook.getBookType()==CreationsType.EBE||thumbnailPath.contains(documentBook.getbId())){
                documentBook.setCoverPage(AllConstantVariables.TARGET_BASE_DIR_PATH+thumbnailPath);
            }else{
                documentBook.setCoverPage(thumbnailPath);
            }


        }
        if(Book.get("inAppId") != null)
        {
            documentBook.setInAppId(Book.get("inAppId")+"");
        }
        // serverThumbUrl must be set before the existence check, which falls back to it.
        if(Book.get("serverThumbUrl")!=null){
            documentBook.setServerThumbUrl((String) Book.get("serverThumbUrl"));
        }


        // Fall back to the server thumbnail when the local file is missing
        java.io.File thumbnail = new java.io.File(AllConstantVariables.TARGET_BASE_DIR_PATH + thumbnailPath);
        // With no thumbnail, the base directory itself is tested. A server URL replaces the cover
        // only if that path does not exist.
        if(!thumbnail.exists()&&documentBook.getServerThumbUrl()!=null){
            documentBook.setCoverPage(documentBook.getServerThumbUrl().trim());
        }

        if(Book.get("modifiedSearchXmlDate")!=null&&Book.get("modifiedSearchXmlDate") instanceof String){
            documentBook.setModifiedSearchXmlDate(Book.get("modifiedSearchXmlDate")+"");
        }

        if(Book.get("xmlSearchUrl")!=null&&Book.get("modifiedSearchXmlDate") instanceof String){
            documentBook.setXmlSearchUrl((String) Book.get("xmlSearchUrl"));
        }
        // Unlike parseBookIDs, a non-numeric xmlVersion is caught and logged here, and the font
        // version stays unset.
        try{
            if(Book.get("xmlVersion")!=null){
                if(Book.get("xmlVersion") instanceof  Integer){
                    documentBook.setFontVersion((int) Book.get("xmlVersion"));
                }else{
                    documentBook.setFontVersion(Integer.parseInt(Book.get("xmlVersion").toString()));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return documentBook;
    }

    /**
     * Returns the saved albumData document re-read from the database. Returns null when the
     * database is not open or any step throws.
     */
    public Document createAlbumDataDocument(ArrayList<String> imagesarray, String audioid,String bookid){
        try {
            if (isDatabaseOpen()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type","albumData");
                map.put("title",audioid);
                Object albumArray = map.get("imageUrls");
                if (albumArray != null) {
                    ArrayList<String> arrayAlbum = (ArrayList<String>) map.get("imageUrls");
                    arrayAlbum.addAll(imagesarray);
                } else {
                    map.put("imageUrls",imagesarray);
                }
                map.put("createdAt", getTimeStamp());
                map.put("owner", getUser());
                MutableDocument mutabledocsf = null;
                String docid = generateDocId("bookdata",bookid);
                Document prevDoc = mDatabase.getDocument(docid);
                if (prevDoc == null || prevDoc.toMutable() == null)
                    mutabledocsf = new MutableDocument(docid);
                else
                    mutabledocsf = prevDoc.toMutable();
                // setData replaces the whole content of an existing document. Fields stored before
                // under this id and not in map are dropped.
                mutabledocsf.setData(map);
                mDatabase.save(mutabledocsf, ConcurrencyControl.LAST_WRITE_WINS);
                Document doc = mDatabase.getDocument(docid);
                addDocsToPush(docid);
                return doc;
            }}
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Missing keys become null. A stored value of another type throws ClassCastException, which is
     * not caught here.
     */
    public StoreBook parseDocumentAsStoreBook(Document doc1) {
        Map<String, Object> map1 = doc1.toMutable().toMap();
        StoreBook getStoreBook = new StoreBook();
        getStoreBook.setStoreBookId(doc1.getId());
        getStoreBook.setEnglishDescription((String) map1.get("englishDescription"));
        getStoreBook.set_rev((String) map1.get("_rev"));
        getStoreBook.setStoreAccess((String) map1.get("storeAccess"));
        getStoreBook.setThumbnailUrl((String) map1.get("thumbnailUrl"));
        getStoreBook.setEnglishStoreName((String) map1.get("englishStoreName"));
        getStoreBook.setUnivercity((String) map1.get("univercity"));
        getStoreBook.setStoreId((String) map1.get("storeId"));
        getStoreBook.setOwner((String) map1.get("owner"));
        getStoreBook.setCreatedAt((String) map1.get("createdAt"));
        getStoreBook.setStoreType((String) map1.get("storeType"));
        getStoreBook.setStoreDetails((ArrayList) map1.get("storeDetails"));
        getStoreBook.setPrice((String) map1.get("price"));
        getStoreBook.setCountry((String) map1.get("country"));
        getStoreBook.setPeriod((String) map1.get("period"));
        getStoreBook.setChildrenStores((ArrayList) map1.get("childrenStores"));
        getStoreBook.setArabicDescription((String) map1.get("arabicDescription"));
        getStoreBook.setArabicStoreName((String) map1.get("arabicStoreName"));
        getStoreBook.setType((String) map1.get("type"));
        getStoreBook.setStoreParentId((String) map1.get("storeParentId"));
        return getStoreBook;
    }

    /**
     * Any exception, such as a field that is not a String, stops the copying. Fields copied before
     * it stay set, and bookType is forced to "pdf".
     */
    public ChildStoreBook parseDocumentAsChildStoreBook(Document doc) {
        ChildStoreBook childStoreBook = new ChildStoreBook();
        try {
            Map<String, Object> map1 = doc.toMutable().toMap();
            childStoreBook.setStoreBookId(doc.getId());
            childStoreBook.setmLanguage((String) map1.get("language"));
            // Stored keys differ from setter names: "bId" goes to the book id, "thumbnail" to the
            // cover page, "zipUrl" to the download URL.
            childStoreBook.setBookId((String) map1.get("bId"));
            childStoreBook.setActiveDays((String) map1.get("activeDays"));
            childStoreBook.setAuthor((String) map1.get("author"));
            childStoreBook.setType((String) map1.get("type"));
            childStoreBook.setFilterType((String) map1.get("filterType"));
            childStoreBook.set_rev((String) map1.get("_rev"));
            childStoreBook.setCoverPage((String) map1.get("thumbnail"));
            childStoreBook.setOwner((String) map1.get("owner"));
            childStoreBook.setPrice((String) map1.get("price"));
            childStoreBook.setBook_title((String) map1.get("title"));
            childStoreBook.setDescription((String) map1.get("description"));
            childStoreBook.setDownloadUrl((String) map1.get("zipUrl"));
            childStoreBook.setBookType((String) map1.get("bookType"));
        }
        catch (Exception e){
            childStoreBook.setBookType("pdf");
        }
        return childStoreBook;
    }

    /*
       moves a book from one shelf to another*/
    public void moveBook(DocumentBook moveingBook, DocumentBook newShelf, String bookid) {
        if (isDatabaseOpen()) {
            String DocumentBookDocicd = moveingBook.getcDoucmentId();
            Document bookTobeMoved = mDatabase.getDocument(DocumentBookDocicd);
            if (bookTobeMoved == null || bookTobeMoved.toMutable() == null) {
                return;
            } else {
                MutableDocument document_bookrTobeMoved = bookTobeMoved.toMutable();
                // Nothing is written when the book is missing or already points at the target
                // shelf, so a repeated move does nothing.
                if (document_bookrTobeMoved.getValue("refShelfId") != null) {
                    if (((String) document_bookrTobeMoved.getValue("refShelfId")).equals(newShelf.getcDoucmentId()))
                        return;
                }
            }
            Document prevDoc = mDatabase.getDocument(newShelf.getcDoucmentId());
            MutableDocument muatableprevDoc = prevDoc.toMutable();
            Map<String, Object> map = muatableprevDoc.toMap();
            try {
                if (map.get("bookIds") != null) {
                    ArrayList<String> booksids = (ArrayList<String>)map.get("bookIds");
                    // The contains check keeps the shelf list free of duplicates. A new id goes to
                    // index 0, so the most recently moved book comes first.
                    if (!booksids.contains(DocumentBookDocicd))
                        booksids.add(0, DocumentBookDocicd);
                    muatableprevDoc.setValue("bookIds", booksids);
                } else {
                    ArrayList<String> booksids = new ArrayList<>();
                    booksids.add(DocumentBookDocicd);
                    muatableprevDoc.setValue("bookIds", booksids);
                }
                // The book and the old parent are saved before the shelf. A failure on the shelf
                // save leaves those two already changed.
                updateBookDoc(DocumentBookDocicd,newShelf.getcDoucmentId());
                updateParentBook(bookid, DocumentBookDocicd);
                mDatabase.save(muatableprevDoc, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(newShelf.getcDoucmentId());
            }
            catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The document is saved and passed to addDocsToPush even when it has no bookIds field.
     */
    private void updateParentBook(String bookdocId, String DocumentBookDocicd) {
        if (isDatabaseOpen()) {

            Document prevDoc = mDatabase.getDocument(bookdocId);
            if (prevDoc == null || prevDoc.toMap() == null) {
                return;
            } else {
                MutableDocument muatbleDoc = prevDoc.toMutable();
                Map<String,Object> map = muatbleDoc.toMap();
                try {
                    if (muatbleDoc.getValue("bookIds") != null) {
                        ArrayList<String> bookIds_array = (ArrayList<String>) map.get("bookIds");
                        bookIds_array.remove(DocumentBookDocicd);
                        muatbleDoc.setValue("bookIds",bookIds_array);
                    }
                    mDatabase.save(muatbleDoc, ConcurrencyControl.LAST_WRITE_WINS);
                    addDocsToPush(bookdocId);
                }
                catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean deleteAllDocuments() {
        try {
            if (isDatabaseOpen()) {
                // delete() closes the database and removes it, so the close after it does nothing.
                // mDatabase is then null, and a later call needs it set again.
                mDatabase.delete();
                mDatabase.close();
                mDatabase=null;
                return true;
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
    }
        // Returns false when the database was not open or deletion threw.
        return false;
    }

    /*
        returns the drive files whose MIME type contains the given type.
     */
    public ArrayList<File> openFiles(String filetype) {
        ArrayList<File> folders = new ArrayList<>();
        if (allDriveFiles != null) {
            for (File f : allDriveFiles) {
                // This is a substring match, so "folder" matches
                // "application/vnd.google-apps.folder". An empty filetype matches every file.
                if (f.getMimeType().contains(filetype)) {
                    folders.add(f);
                }
            }
        }
        return folders;
    }

    /*
        all drive files.
     */
    public void setAllDriveFiles(List<File> allDriveFilesList) {
        allDriveFiles = allDriveFilesList;
    }

    public List<File> getAllDriveFiles() {
        return allDriveFiles;
    }

    /*
        returns the files whose parents include the given ID.
     */
    public List<File> getChildsOfParent(String parentId, List<File> allfiles) {
        List<File> folderlist = new ArrayList<>();
        // A null or empty list gives an empty result, never null.
        if (allfiles == null || allfiles.size() == 0)
            return folderlist;
        for (File f : allfiles) {
            if (f.getParents() != null && f.getParents().size() > 0 && f.getParents().contains(parentId)) {
                folderlist.add(f);
            }
        }
        return folderlist;
    }

    public List<File> getParentDetails(String parentId, List<File> allfiles) {
        List<File> folderlist = new ArrayList<>();
        for (File f : allfiles) {
            if (Objects.equals(f.getId(), parentId)) {
                folderlist.add(f);
            }
        }
        // The My Drive file from the application is added only when nothing in allfiles matched
        // and the ID equals the stored My Drive ID.
        if (LorrobexApplication.getInstance().getMyDriveFileID()!=null&&folderlist.size() == 0) {
            if (parentId.equals(LorrobexApplication.getInstance().getMyDriveFileID()) && LorrobexApplication.getInstance().getMyDriveFile() != null) {
                File myDrive = LorrobexApplication.getInstance().getMyDriveFile();
                folderlist.add(myDrive);
            }
        }
        return folderlist;
    }

    /*creates and starts the drive request AsyncTask*/
    public void getDriveRequest(Context context, GoogleAccountCredential mCredential, String universityId, ProgressBar bar, MyDriveFiles myDriveFiles) {
        // A request started earlier is not cancelled here. The field just points at the new one.
        driveRequest= new DriveRequest(context, mCredential, myDriveFiles,true,universityId, bar);
        driveRequest.execute();
    }

    /*cancels the drive request while it is running*/
    public void cancelDriveRequest() {
        // Only a RUNNING request is cancelled and cleared. A pending or finished one stays
        // referenced.
        if(driveRequest!=null && driveRequest.getStatus()== AsyncTask.Status.RUNNING) {
            driveRequest.cancel(true);
            driveRequest=null;
        }

    }

    /**
     * Runs on the thread pool, so it returns before the save.
     */
    public void AddBookdata(BookDataModel bookdatamodel,DocumentBook document){
        AsyncTask<Object, Void, Object> valueAsyncTask = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                if (isDatabaseOpen()) {
                    Map<String, Object> map = null;
                    Document BookDataDoc = mDatabase.getDocument(bookdatamodel.getid());
                    if (BookDataDoc == null)
                        map = new HashMap<String, Object>();
                    else
                        map = BookDataDoc.toMap();
                    try {
                        map.put("creator",bookdatamodel.getCreator());
                        map.put("Producer",bookdatamodel.getProducer());
                        map.put("lastOpenedPage",bookdatamodel.getLastOpenedPage());
                        map.put("type", bookdatamodel.getType());
                        map.put("bookname", bookdatamodel.getBookname());
                        map.put("storeid", bookdatamodel.getStoreid());
                        map.put("pageCount", bookdatamodel.getPagecount());
                        map.put("language", bookdatamodel.getLanguage());
                        map.put("owner", getUser());
                        MutableDocument mutabledocsf = null;
                        if (BookDataDoc == null || BookDataDoc.toMutable() == null)
                            mutabledocsf = new MutableDocument(bookdatamodel.getid());
                        else
                            mutabledocsf = BookDataDoc.toMutable();
                        mutabledocsf.setData(map);
                        mDatabase.save(mutabledocsf, ConcurrencyControl.LAST_WRITE_WINS);
                        // The book document is linked to this bookdata id only once, when it has
                        // none yet. The link is saved on another background task.
                        if(document.getBookDataDocId()==null){
                            updateBookDataID(document.getcDoucmentId(),bookdatamodel.getid());
                        }
                        addDocsToPush(bookdatamodel.getid());
                } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        valueAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updateBookDataID(String docid,String bookdataID){
        AsyncTask<Void, Void, Void> bookUpdate = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (isDatabaseOpen()) {
                    Document document = mDatabase.getDocument(docid);
                    try {
                        MutableDocument txtdoc = document.toMutable();
                        txtdoc.setString("bookDataDocId", bookdataID);
                        addDocsToPush(docid);
                        mDatabase.save(txtdoc, ConcurrencyControl.LAST_WRITE_WINS);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        bookUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void deleteDocument(String docid){
        if (isDatabaseOpen()) {
            Document document=mDatabase.getDocument(docid);
            try {
                // addDocsToPush still gets the id when the document does not exist, so the id is
                // queued either way.
                if(document!=null) {
                    mDatabase.delete(document);
                }
                addDocsToPush(docid);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e){

            }

        }
    }

    /**
     * Adds PageId to the book's page list only when it is not listed yet and the page holds
     * content. Content means enrichment pages, notes, a drawing, or both bookmarks and annotations
     * non-null.
     */
    public void updatePdfPageArray(String PageId, BookDataModel document, NPage pageObject){
        ArrayList<String> bookdata_array=document.getPagesArray();
        HashMap<String,NPage>pagesHash=document.getPagesMap();
        if(pagesHash ==null)
            pagesHash =new HashMap<>();
        if (bookdata_array != null) {
            if (!bookdata_array.contains(PageId) && pageObject != null) {
                if ((pageObject.getEnrichmentPages() != null && pageObject.getEnrichmentPages().size() > 0)
                        || (pageObject.getNotes() != null && pageObject.getNotes().size() > 0)
                        || (pageObject.getDrawing() != null)
                        || (pageObject.getBookmarks() != null && pageObject.getAnnotations() != null)) {
                    bookdata_array.add(PageId);
                    pagesHash.put(PageId, pageObject);
                }
            }
        } else {
            bookdata_array = new ArrayList<String>();
            bookdata_array.add(PageId);
            pagesHash.put(PageId, pageObject);
        }
        // Only the page list is written back to the model.
        document.setPagesArray(bookdata_array);
    }

    public void updatePDFBookdata(final BookDataModel document, final String currentPageNumber, final NPage pageObject, final boolean P1toP2transition) {
        if (isDatabaseOpen()) {
            try {
                // inBatch groups the reads and the save into one batch of database work.
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        updatePdfPageArray(currentPageNumber,document,pageObject);
                        Document pageDocument = mDatabase.getDocument(document.getid());
                        MutableDocument pageMutableDocument;
                        Gson gson = new Gson();
                        if (pageDocument == null)
                            pageMutableDocument = new MutableDocument(document.getid());
                        else
                            pageMutableDocument = pageDocument.toMutable();
                        if (pageMutableDocument != null) {
                            try {
                                pageMutableDocument.setString("lastOpenedPage", currentPageNumber);
                                pageMutableDocument.setString("owner", getUser());
                                pageMutableDocument.setValue("pages", document.getPagesArray());
                                pageMutableDocument.setInt("pageCount", document.getPagecount());
                                Map<String, Object> map1 = oMapper.convertValue(pageObject, Map.class);
                                // Each page is stored under its page number as a top-level key,
                                // converted by Jackson into a map. For example, page "12" is
                                // stored under key "12" next to "pages" and "pageCount".
                                pageMutableDocument.setValue(currentPageNumber, map1);
                                addDocsToPush(document.getid());
                                // The database is checked again because it can be closed between
                                // the outer check and the save.
                                if(mDatabase !=null && mDatabase.isOpen())
                                    mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes every page listed in the page array that has an entry in the page map. Each goes
     * under its own key, and pages without a map entry are skipped.
     */
    public void updatePDFBookdataComplete(final BookDataModel document) {
        if (isDatabaseOpen()) {
            Document pageDocument=mDatabase.getDocument(document.getid());
            MutableDocument pageMutableDocument;
            Gson gson = new Gson();
            if (pageDocument==null)
                pageMutableDocument=new MutableDocument(document.getid());
            else
                pageMutableDocument=pageDocument.toMutable();
            if (pageMutableDocument != null) {
                try {
                    pageMutableDocument.setValue("pages", document.getPagesArray());
                    pageMutableDocument.setInt("pageCount", document.getPagecount());
                    if (document.getPagesArray()!=null && document.getPagesMap()!=null)
                        for (String pageKey: document.getPagesArray()){
                            if(document.getPagesMap().get(pageKey)!=null){
                                NPage page = document.getPagesMap().get(pageKey);
                                Map<String, Object> map = oMapper.convertValue(page, Map.class);
                                pageMutableDocument.setValue(pageKey, map);
                            }
                        }
                    pageMutableDocument.setString("owner", getUser());

                    addDocsToPush(document.getid());
                    mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Updates only an existing document and writes no page content. Unlike the other updates, it
     * does not call addDocsToPush.
     */
    public void updatePDFBookdataCountPages(final BookDataModel document,final String currentPageNumber,final NPage pageObject, final boolean P1toP2transition) {
        AsyncTask<Object, Void, Object> valueAsyncTask = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                if (isDatabaseOpen()) {
                    updatePdfPageArray(currentPageNumber,document,pageObject);

                    Document pageDocument=mDatabase.getDocument(document.getid());
                    if (pageDocument!=null) {
                        try {
                            if (pageDocument.toMutable()!=null) {
                                MutableDocument pageMutableDocument = pageDocument.toMutable();
                                pageMutableDocument.setString("lastOpenedPage", currentPageNumber);
                                pageMutableDocument.setInt("pageMaxId", document.getPageMaxId());
                                pageMutableDocument.setValue("pages", document.getPagesArray());
                                pageMutableDocument.setInt("pageCount", document.getPagecount());
                                mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                            }
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                        catch (OutOfMemoryError e){
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        };
        valueAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * updates the bookdata document together with the given page object.
     */
    public void updateEBEBookdata(final String bookDataDocID, final String currentPageNumber,
                                  final NPage pageObject, final boolean P1toP2transition, ArrayList<String> pages_array) {
        if (isDatabaseOpen()) {
            Document pageDocument=mDatabase.getDocument(bookDataDocID);
            MutableDocument pageMutableDocument;
            Gson gson= new Gson();
            if (pageDocument!=null) {
                try {
                    pageMutableDocument=pageDocument.toMutable();
                    pageMutableDocument.setString("lastOpenedPage",currentPageNumber);
                    pageMutableDocument.setValue("pages",pages_array);
                    Map<String, Object> map=oMapper.convertValue(pageObject, Map.class);
                    pageMutableDocument.setValue(currentPageNumber,map);
                    pageMutableDocument.setString("owner",getUser());
                    addDocsToPush(bookDataDocID);
                    mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * returns the number of exports for the current date.
     */
    public int getExportCount(){
        int count=0;
        if(isDatabaseOpen()){
            try {
                /*
                 * a single export count document per account, its id built from the static key "exportCount"
                 */
                String docid = generateStaticDocId("exportCount");
                Document doc = getmDatabase().getDocument(docid);
                MutableDocument mutableDocsf = null;
                if (doc == null) {
                    mutableDocsf = new MutableDocument(docid);
                } else if (doc.toMutable() == null) {
                    mutableDocsf = new MutableDocument(docid);
                } else
                    mutableDocsf = doc.toMutable();
                Map<String, Object> docMap = mutableDocsf.toMap();
                // The owner is put only into this copy of the map. Nothing is saved back.
                docMap.put("owner", getUser());
                int exportCount;
                // The count may be stored as Integer, Long or String, so each is read into an int.
                // Any other value counts as 0.
                if (docMap.get("exportCount") instanceof Integer) {
                    exportCount = (int) docMap.get("exportCount");
                }else if(docMap.get("exportCount") instanceof Long){
                    long value= (long) docMap.get("exportCount");
                    exportCount=(int) value;
                }else if(docMap.get("exportCount") instanceof String){
                    exportCount=Integer.parseInt(docMap.get("exportCount").toString());
                }else {
                    exportCount = 0;
                }
                // A new document has no "exportDate" yet: nothing exported today, the count is 0.
                String exportDate = docMap.get("exportDate") != null ? docMap.get("exportDate").toString() : null;
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                if (exportDate != null) {
                    // The dates are parsed before comparing because day-first text does not sort
                    // in calendar order.
                    if (sdf.parse(exportDate).after(sdf.parse(getCurrentDate()))) {
                        count = LorrobexApplication.getInstance().getPrivateELimit();
                    }
                    else if(sdf.parse(exportDate).equals(sdf.parse(getCurrentDate()))){
                        count=exportCount;
                    }
                    else{
                        count=0;
                    }
                }   else{
                        count=0;
                    }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Uses the same "dd-MM-yyyy" pattern that getExportCount parses, in the device's default time
     * zone.
     */
    public String getCurrentDate(){
        String date=null;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            java.util.Calendar cal = java.util.Calendar.getInstance();
            date=sdf.format(cal.getTime());
        return  date;
    }

    /*
     * updates the last opened page in the bookdata doc on a background thread.
     */
    public void updateEBELastPagedata(final String currentPageId, final String currentPageNumber) {
        AsyncTask<Object, Void, Object> valueAsyncTask = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                if (isDatabaseOpen()) {
                    Document pageDocument=mDatabase.getDocument(currentPageId);
                    MutableDocument pageMutableDocument;
                    Gson gson= new Gson();
                    if (pageDocument!=null) {
                        try {
                            pageMutableDocument=pageDocument.toMutable();
                            pageMutableDocument.setString("lastOpenedPage",currentPageNumber);
                            pageMutableDocument.setString("owner",getUser());
                            addDocsToPush(currentPageId);
                            mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        };
        valueAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates the bookdata document when it is missing. It always marks it as type "bookData" and
     * editable, and stores the page under currentpagenumber.
     */
    public void updateEBEBookPage(final String bookDataDocID , final NPage pageObject, final String currentpagenumber, final ArrayList<String> pages_array, final DocumentBook document) {
        if (isDatabaseOpen()) {
            try {
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        Document pageDocument = mDatabase.getDocument(bookDataDocID);
                        MutableDocument pageMutableDocument;
                        // A document that cannot be made mutable is replaced by a new one with the
                        // same id.
                        if (pageDocument == null || pageDocument.toMutable() == null)
                            pageMutableDocument = new MutableDocument(bookDataDocID);
                        else {
                            pageMutableDocument = pageDocument.toMutable();
                        }
                        Gson gson = new Gson();
                        try {
                            pageMutableDocument.setValue("pages", pages_array);
                            pageMutableDocument.setString("owner", getUser());
                            pageMutableDocument.setString("type", "bookData");
                            pageMutableDocument.setInt("isCustomBg", pageObject.getIsCustomBg());
                            pageMutableDocument.setString("title", document.getTitle());
                            pageMutableDocument.setInt("isSharable", document.getIsSharable());
                            pageMutableDocument.setInt("isEditable", 1);
                            Map<String, Object> map1 = oMapper.convertValue(pageObject, Map.class);
                            pageMutableDocument.setString("owner", getUser());
                            pageMutableDocument.setValue(currentpagenumber, map1);
                            addDocsToPush(bookDataDocID);
                            mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /*
     * updates the reference books in the bookdata doc
     */
    public void updateBookPageReference(final String bookDataDocID , final HashMap bookreferences) {
        if (isDatabaseOpen()) {
            Document pageDocument=mDatabase.getDocument(bookDataDocID);
            MutableDocument pageMutableDocument;
            Gson gson= new Gson();
            if(pageDocument==null||pageDocument.toMutable()==null)
                pageMutableDocument=new MutableDocument(bookDataDocID);
            else {
                pageMutableDocument = pageDocument.toMutable();
            }
            try {
                pageMutableDocument.setString("owner",getUser());
                pageMutableDocument.setString("type", "bookData");
                pageMutableDocument.setValue("pageRefBooks",bookreferences);
                addDocsToPush(bookDataDocID);
                mDatabase.save(pageMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void getPageData(NPage contentDoc, JSONObject pageBgStyle, String bid, String pagenumber) {

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {

                if (contentDoc.getContentDocId() != null) {
                    Document document = getmDatabase().getDocument(contentDoc.getContentDocId());
                    MutableDocument mutableDocument = null;
                    if (document == null) {
                        mutableDocument = new MutableDocument(contentDoc.getContentDocId());

                    } else {
                        mutableDocument = document.toMutable();
                    }

                    if (mutableDocument != null) {
                        try {

                            Map<String, Object> map = mutableDocument.toMap();

                            String pageData = "";
                            if (map.get("pageData") != null) {
                                pageData = (String) map.get("pageData");
                            }
                            // When the document has no pageData yet, this parses an empty string,
                            // which org.json rejects with a JSONException; the catch below then
                            // skips the write, so only documents that already hold page data are
                            // updated here.
                            JSONObject jsonObject = new JSONObject(pageData);

                            // The literal "background" is a marker, not a page number: it switches
                            // this call from writing the pageNumber entry to writing the
                            // pageBgStyle entry.
                            if (!pagenumber.equals("background")) {

                                if (pageBgStyle != null) {
                                    jsonObject.remove("pageNumber");

                                    JSONObject pageNumberObj = new JSONObject();
                                    // A "Page" key in pageBgStyle forces the number to hidden
                                    // whatever its own visible value is; getString throws
                                    // JSONException for a missing "visible" or "position", which
                                    // aborts the whole update.
                                    if (!pageBgStyle.has("Page"))
                                        pageNumberObj.put("visible", pageBgStyle.getString("visible"));
                                    else
                                        pageNumberObj.put("visible", "hidden");

                                    pageNumberObj.put("value", pagenumber);
                                    pageNumberObj.put("position", pageBgStyle.getString("position"));
                                    // The nested object is stored as a JSON string inside pageData
                                    // rather than as a nested object, so readers must parse it a
                                    // second time.
                                    jsonObject.put("pageNumber", pageNumberObj.toString());
                                }
                            } else {
                                if (pageBgStyle != null) {
                                    jsonObject.remove("pageBgStyle");
                                    JSONObject pageBgStyleObject = new JSONObject();
                                    // Only "image" (in any case) keeps a url; every other type is
                                    // treated as a colour and keeps bgcolor, so a missing bgcolor
                                    // throws and skips the update.
                                    if (pageBgStyle.getString("type").equalsIgnoreCase("image")) {
                                        pageBgStyleObject.put("type", pageBgStyle.getString("type"));
                                        pageBgStyleObject.put("url", pageBgStyle.getString("url"));
                                    } else {
                                        pageBgStyleObject.put("type", pageBgStyle.getString("type"));
                                        pageBgStyleObject.put("bgcolor", pageBgStyle.getString("bgcolor"));
                                    }
                                    jsonObject.put("pageBgStyle", pageBgStyleObject.toString());
                                }
                            }

                            // Runs synchronously on this background thread; updatePageContent
                            // re-reads the document inside its own batch before saving.
                            CouchbaseMain.this.updatePageContent(jsonObject.toString(), contentDoc, bid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updatePageContent(final String pagecontent, final NPage nPage, final String bid) {
        // When the database is closed the call does nothing and reports nothing.
        if (isDatabaseOpen()) {
            try {

                // Any exception from the batch is swallowed, so a failed write gives the caller no
                // sign.
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        if (nPage != null && nPage.getContentDocId() != null) {
                            MutableDocument mutableDocument = null;
                            Document document = mDatabase.getDocument(nPage.getContentDocId());
                            if (document != null && document.toMutable() != null) {
                                mutableDocument = document.toMutable();
                            } else {
                                mutableDocument = new MutableDocument(nPage.getContentDocId());
                            }

                            try {
                                mutableDocument.setString("pageData", pagecontent);
                                mutableDocument.setString("bookDocId", bid);
                                mutableDocument.setString("thumbPath", nPage.getThumbPath());
                                mutableDocument.setString("type", "pageContent");
                                mutableDocument.setString("owner", getUser());

                                mutableDocument.setInt("isCustomBg", nPage.getIsCustomBg());

                                // Queued before save, so the ID is recorded even when save throws.
                                CouchbaseMain.this.addDocsToPush(nPage.getContentDocId());
                                // LAST_WRITE_WINS overwrites any newer revision instead of failing
                                // with a conflict.
                                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);


                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public void updateDownloadedPageContent(final String pagecontent, final String contentDocId, final String bid) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    // Null or empty IDs are ignored; an unknown ID creates a new document.
                    if (contentDocId != null && contentDocId.length() > 0) {
                        MutableDocument mutableDocument = null;
                        Document document = mDatabase.getDocument(contentDocId);
                        if (document != null && document.toMutable() != null) {
                            mutableDocument = document.toMutable();
                        } else {
                            mutableDocument = new MutableDocument(contentDocId);
                        }

                        try {
                            // pagecontent is stored as given. thumbPath and isCustomBg are not
                            // touched, so an existing document keeps its values for them.
                            mutableDocument.setValue("pageData", pagecontent);
                            mutableDocument.setString("bookDocId", bid);
                            mutableDocument.setString("type", "pageContent");
                            mutableDocument.setString("owner", getUser());

                            CouchbaseMain.this.addDocsToPush(contentDocId);
                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);


                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }


                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void deleteTabDocument(final String id) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    if (id != null) {
                        // Documents that are not found are skipped, so deleting an absent ID is a
                        // no-op.
                        if (mDatabase.getDocument(id) != null && mDatabase.getDocument(id).toMutable() != null) {
                            Document document = mDatabase.getDocument(id);
                            try {
                                CouchbaseMain.this.addDocsToPush(id);
                                mDatabase.delete(document);


                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setGoogleDriveDatatoList(final List<File> fileList, final File root, final boolean system) {
        setAllDriveFiles(fileList);
    }

    public void updateDocumentWithContentId(final String docID, final String ContentID, final int isBook) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    Document document = null;

                    if (docID != null) {
                        document = mDatabase.getDocument(docID);
                        // Unlike the other updaters, this never creates a document: an unknown
                        // docID leaves the store unchanged.
                        if (document != null && document.toMutable() != null) {
                            MutableDocument mutableDocument = null;
                            if (document != null) {
                                try {
                                    mutableDocument = document.toMutable();
                                    mutableDocument.setString("bookDataDocId", ContentID);

                                    CouchbaseMain.this.addDocsToPush(docID);
                                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

                                } catch (CouchbaseLiteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the caller's thread, unlike the AsyncTask-based updaters. bookDataModel and
     * pagesdata must be non-null, since getPagecount and entrySet are called outside the null
     * guard.
     */
    public void updateEBEBookdata(final String docId, final HashMap<String, NPage> pagesdata, final BookDataModel bookDataModel, final String lastpage) {
        Document document;
        MutableDocument mutableDocument;
        if (isDatabaseOpen()) {
            document = mDatabase.getDocument(docId);
            if (document != null && document.toMutable() != null) {
                mutableDocument = document.toMutable();

            } else {
                mutableDocument = new MutableDocument(docId);
            }

            try {
                mutableDocument.setString("lastOpenedPage", lastpage);

                if (bookDataModel != null && bookDataModel.getPagesArray() != null) {
                    // pageMaxId mirrors the pages array length, e.g. 12 entries give pageMaxId 12.
                    mutableDocument.setInt("pageMaxId",
                            bookDataModel.getPagesArray().size());
                    mutableDocument.setValue("pages",
                            bookDataModel.getPagesArray());
                }
                mutableDocument.setString("owner", getUser());
                mutableDocument.setString("type", "bookData");
                mutableDocument.setInt("pageCount", bookDataModel.getPagecount());


                for (Map.Entry<String, NPage> entry : pagesdata.entrySet()) {
                    String pageNum = entry.getKey();
                    NPage nPage = entry.getValue();
                    Map<String, Object> mapedata = oMapper.convertValue(nPage, Map.class);
                    mutableDocument.setString("owner", getUser());

                    // Each page becomes a top-level property named by its key, holding the Jackson
                    // map of the NPage; a key equal to "pages", "type" or "owner" would replace
                    // that field.
                    mutableDocument.setValue(pageNum, mapedata);


                }
                CouchbaseMain.this.addDocsToPush(docId);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }
    }

    public void updateEBEBookDataLastCurrentPage(final String bookdataid, final HashMap<String, NPage> pagesdata, final BookDataModel bookDataModel, final String currentpagenumber) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                if (isDatabaseOpen()) {
                    Document document = null;
                    MutableDocument mutableDocument = null;
                    document = mDatabase.getDocument(bookdataid);
                    if (document != null && document.toMutable() != null) {
                        mutableDocument = document.toMutable();

                    } else {
                        mutableDocument = new MutableDocument(bookdataid);

                    }

                    Gson gson = new Gson();

                    try {


                        // bookDataModel must be non-null; a NullPointerException here is not
                        // caught and ends the background task without saving.
                        mutableDocument.setString("lastOpenedPage", currentpagenumber);
                        mutableDocument.setValue("pages", bookDataModel.getPagesArray());
                        mutableDocument.setString("owner", getUser());
                        mutableDocument.setString("type", "bookData");

                        CouchbaseMain.this.addDocsToPush(bookdataid);
                        mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updateEBEBookdataCurrentPage(final String bookdataid, final NPage currentPage, final BookDataModel bookDataModel, final String currentpagenumber) {
        if (isDatabaseOpen()) {
            try {


                // Runs synchronously on the caller's thread, and unlike most updaters the save is
                // not preceded by addDocsToPush.
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        Document document = null;
                        MutableDocument mutableDocument = null;
                        document = mDatabase.getDocument(bookdataid);
                        if (document != null && document.toMutable() != null) {
                            mutableDocument = document.toMutable();

                        } else {
                            mutableDocument = new MutableDocument(bookdataid);
                        }

                        Gson gson = new Gson();

                        try {
                            mutableDocument.setString("lastOpenedPage", currentpagenumber);
                            mutableDocument.setValue("pages", bookDataModel.getPagesArray());
                            mutableDocument.setString("owner", getUser());
                            mutableDocument.setString("type", "bookData");
                            mutableDocument.setInt("isCustomBg", currentPage.getIsCustomBg());


                            Map<String, Object> nPageMap = oMapper.convertValue(currentPage, Map.class);
                            // The current page is stored under its page number as key, next to the
                            // document's own fields.
                            mutableDocument.setValue(currentpagenumber, nPageMap);

                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);


                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a MIME type to a display label, in Arabic when the app language is "ar" and otherwise
     * in English; a null language gives English. Google Apps types match exactly and the rest by
     * substring, e.g. "audio/mpeg" becomes Audio. The first matching branch wins, unmatched input
     * is returned unchanged, and null input throws.
     */
    public String getMimeTypeNameForPopup(String pEntries) {
        String language = LorrobexApplication.getInstance().getLanguage();
        if (pEntries.equals("application/vnd.google-apps.spreadsheet")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "جداول جوجل";
            } else {
                pEntries = "Spread sheet";
            }
        } else if (pEntries.equals("application/vnd.google-apps.file")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "ملف";
            } else {
                pEntries = "File";
            }
        } else if (pEntries.contains("audio/")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "صوت";
            } else {
                pEntries = "Audio";
            }
        } else if (pEntries.equals("application/vnd.google-apps.document")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "وثيقة";
            } else {
                pEntries = "Document";
            }
        } else if (pEntries.equals("application/vnd.google-apps.folder")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "مجلد";
            } else {
                pEntries = "Folder";
            }
        } else if (pEntries.equals("application/vnd.google-apps.form")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "إستمارات";
            } else {
                pEntries = "Forms";
            }

        } else if (pEntries.contains("application/vnd.google-apps.fusiontable")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "الجداول";
            } else {
                pEntries = "Tables";
            }
        } else if (pEntries.equals("application/vnd.google-apps.presentation")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "عرض تقديمي جوجل";
            } else {
                pEntries = "Presentation";
            }
        } else if (pEntries.contains("application/vnd.ms-powerpoint")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "عرض تقديمي";
            } else {
                pEntries = "Power point";
            }
        } else if (pEntries.contains("image/")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "صورة";
            } else {
                pEntries = "Image";
            }
        } else if (pEntries.contains("application/vnd.android.package-archive")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "ملف APK";
            } else {
                pEntries = "APK file";
            }
        } else if (pEntries.contains("application/pdf")) {
            // PDF, RAR and ZIP get the same label in every language.
            if (language != null) {
                language.equalsIgnoreCase("ar");
            }
            pEntries = "PDF";
        } else if (pEntries.contains("application/rar")) {
            if (language != null) {
                language.equalsIgnoreCase("ar");
            }
            pEntries = "RAR";
        } else if (pEntries.contains("application/zip")) {
            if (language != null) {
                language.equalsIgnoreCase("ar");
            }
            pEntries = "ZIP";
        } else if (pEntries.contains("video/")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "فيديو";
            } else {
                pEntries = "Video";
            }
        } else if (pEntries.contains("application/msword")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "مايكروسوفت وورد";
            } else {
                pEntries = "Microsoft word";
            }
        } else if (pEntries.contains("text/plain")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "ملف نصي";
            } else {
                pEntries = "Text file";
            }
        } else if (pEntries.contains("application/vnd.ms-excel")) {
            if (language != null && language.equalsIgnoreCase("ar")) {
                pEntries = "جوجل اكسل";
            } else {
                pEntries = "Google Excel";
            }
        }

        return pEntries;
    }

    /**
     * Turns a localized label from string resources back into a MIME type. Audio, image and video
     * yield only a prefix such as "audio/", which pairs with the substring checks in
     * getMimeTypeNameForPopup. From the powerpoint branch on, matching uses contains, so any input
     * that includes that resource text matches; the first hit wins.
     */
    public String getMimeTypeForPopup(Context context, String pEntries) {
        if (pEntries.equals(context.getResources().getString(R.string.spreedsheet))) {
            pEntries = "application/vnd.google-apps.spreadsheet";

        } else if (pEntries.equals(context.getResources().getString(R.string.file))) {
            pEntries = "application/vnd.google-apps.file";

        } else if (pEntries.equals(context.getResources().getString(R.string.google_excel))) {
            pEntries = "application/vnd.ms-excel";

        } else if (pEntries.equals(context.getResources().getString(R.string.audio_mime))) {
            pEntries = "audio/";

        } else if (pEntries.equals(context.getResources().getString(R.string.document_mime))) {
            pEntries = "application/vnd.google-apps.document";

        } else if (pEntries.equals(context.getResources().getString(R.string.folder_mime))) {
            pEntries = "application/vnd.google-apps.folder";

        } else if (pEntries.equals(context.getResources().getString(R.string.forms_mime))) {
            pEntries = "application/vnd.google-apps.form";

        } else if (pEntries.equals(context.getResources().getString(R.string.tables_mime))) {
            pEntries = "application/vnd.google-apps.fusiontable";

        } else if (pEntries.equals(context.getResources().getString(R.string.presentation_mime))) {
            pEntries = "application/vnd.google-apps.presentation";

        } else if (pEntries.contains(context.getResources().getString(R.string.powerpoint))) {
            pEntries = "application/vnd.ms-powerpoint";

        } else if (pEntries.contains(context.getResources().getString(R.string.image_mime))) {
            pEntries = "image/";

        } else if (pEntries.contains(context.getResources().getString(R.string.apk_file_mime))) {
            pEntries = "application/vnd.android.package-archive";

        } else if (pEntries.contains(context.getResources().getString(R.string.pdf_mime))) {
            pEntries = "application/pdf";

        } else if (pEntries.contains(context.getResources().getString(R.string.rar_mime))) {
            pEntries = "application/rar";

        } else if (pEntries.contains(context.getResources().getString(R.string.zip_mime))) {
            pEntries = "application/zip";

        } else if (pEntries.contains(context.getResources().getString(R.string.video_mime))) {
            pEntries = "video/";

        } else if (pEntries.contains(context.getResources().getString(R.string.microsoft_word))) {
            pEntries = "application/msword";

        } else if (pEntries.contains(context.getResources().getString(R.string.textfile_mime))) {
            pEntries = "text/plain";

        }
        // Unmatched labels come back trimmed but otherwise unchanged.
        return pEntries.trim();


    }

    public void addDeleteBookTofav(final String favoriteShelfID, final DocumentBook bookdocument) {
        Document document;
        // A null shelf ID is handled like a missing shelf.
        if (favoriteShelfID != null) {
            document = mDatabase.getDocument(favoriteShelfID);
        } else {
            document = null;
        }
        // Create the favourites shelf when it does not exist yet
        if (document == null) {
            document = AddUpdateShelf("Favourites", new ArrayList<>(), "04", ShelfTypes.FAVOURITES, 5);
        }
        if (isDatabaseOpen()) {
            try {
                final Document finalFavDoc = document;
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MutableDocument mutableDocument = finalFavDoc.toMutable();
                            Map<String, Object> map = mutableDocument.toMap();
                            ArrayList bookIds = new ArrayList<>();
                            Document bookDoc = mDatabase.getDocument(bookdocument.getcDoucmentId());
                            // Toggle the book in the favourites list
                            if (map.get("bookIds") != null) {
                                // A stored value that is not an ArrayList throws
                                // ClassCastException, caught below, which drops the toggle.
                                bookIds = (ArrayList) map.get("bookIds");
                                if (!bookIds.contains(bookdocument.getcDoucmentId())) {
                                    // New favourites go to the front, so the list stays newest
                                    // first.
                                    bookIds.add(0, bookdocument.getcDoucmentId());
                                    updateBookFav(bookDoc, 1, bookdocument.getcDoucmentId());
                                } else {
                                    // With a String argument this resolves to remove(Object),
                                    // deleting the ID rather than an index.
                                    bookIds.remove(bookdocument.getcDoucmentId());
                                    updateBookFav(bookDoc, 0, bookdocument.getcDoucmentId());
                                }
                            } else {
                                bookIds.add(0, bookdocument.getcDoucmentId());
                                updateBookFav(bookDoc, 1, bookdocument.getcDoucmentId());
                            }
                            mutableDocument.setValue("bookIds", bookIds);
                            // createdAt is rewritten as epoch-millisecond text on every toggle.
                            mutableDocument.setString("createdAt", "" + System.currentTimeMillis());
                            CouchbaseMain.this.addDocsToPush(favoriteShelfID);
                            mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

                            String shelfDocId = null;
                            // The name and number pairs must match those used elsewhere for
                            // default shelf IDs, e.g. Recents with "00" in updateRecent.
                            // Categories not listed leave shelfDocId null.
                            switch (bookdocument.getBookCategory()) {
                                case CREATIONS:
                                    shelfDocId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                                    break;
                                case PURCHASES:
                                    shelfDocId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                                    break;
                                case IMPORTS:
                                    shelfDocId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
                                    break;
                                case RECENTS:
                                    shelfDocId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");
                                    break;
                                default:
                                    break;
                            }
                            updateDocument(shelfDocId);
                            // Only references ending in "shelf" are refreshed; null or empty
                            // references are skipped.
                            if (bookdocument.getRefShelfId() != null && !bookdocument.getRefShelfId().equals("")
                                    && bookdocument.getRefShelfId().endsWith("shelf")) {
                                updateDocument(bookdocument.getRefShelfId());
                            }
                            updateRecent(bookdocument.getcDoucmentId());
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateRecent(String bookId) {
        String recentShelfId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");
        Document document = mDatabase.getDocument(recentShelfId);
        if (document != null) {
            MutableDocument mutableDocument = document.toMutable();
            if (mutableDocument.toMap().containsKey("bookIds")) {
                ArrayList bookIds = (ArrayList) mutableDocument.toMap().get("bookIds");
                // The Recents shelf is refreshed only when it already lists the book; a missing
                // shelf or bookIds entry does nothing.
                if (bookIds != null && bookIds.contains(bookId)) {
                    updateDocument(recentShelfId);
                }
            }
        }
    }

    /**
     * isFavorite is 1 when the book is added and 0 when removed. document must be non-null, since
     * toMutable is called on it without a check. When called from addDeleteBookTofav this save
     * runs inside that batch.
     */
    public void updateBookFav(Document document, int isFavorite, String docId) {
        if (isDatabaseOpen()) {
            try {
                MutableDocument mutableDocument = document.toMutable();
                mutableDocument.setInt("isFavorite", isFavorite);
                addDocsToPush(docId);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a page template under a fresh id and queues it for push. Returns the stored
     * document, or null when the database is closed or any step throws.
     */
    public Document createTemplatePage(SaveAdTemplate myTemplate) {
        Document afterDocument = null;
        if (isDatabaseOpen()) {
            try {
                Map<String, Object> pageMap = new HashMap<>();
                pageMap.put("contentDocId", myTemplate.getContentDocId());
                pageMap.put("name", myTemplate.getName());
                pageMap.put("owner", myTemplate.getOwner());
                pageMap.put("type", myTemplate.getType());
                pageMap.put("thumbnail", myTemplate.getCoverPage());

                String templateId = generateDocId("pageTemplate");
                Document document = mDatabase.getDocument(templateId);
                MutableDocument mutableDoc;
                if (document == null || document.toMutable() == null) {
                    mutableDoc = new MutableDocument(templateId);
                } else {
                    mutableDoc = document.toMutable();
                }
                // setData replaces the whole content, so any property of an existing document that
                // is not in pageMap is dropped.
                mutableDoc.setData(pageMap);
                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                // Re-read after the save, so the caller gets the saved document rather than the
                // mutable copy.
                afterDocument = mDatabase.getDocument(templateId);
                addDocsToPush(templateId);
               } catch (Exception e) {
                return null;
            }
        }
        return afterDocument;
    }

    public ArrayList<Document> searchAllDocument(String type) {
        ArrayList<Document> docList = new ArrayList<>();
        if (isDatabaseOpen()) {
            try {
                // Meta.id is selected so each row can be read as "id" and the full document
                // fetched by that id.
                Query query = QueryBuilder.select(SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type").equalTo(Expression.string(type)));
                for (Result result : query.execute()) {
                    docList.add(mDatabase.getDocument(result.getString("id")));
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return docList;
    }

    public List<Document> searchAllCreatedShelfDocument(String type, String name) {
        List<Document> docList = new ArrayList<>();
        if (isDatabaseOpen()) {
            try {
                Query query = QueryBuilder.select(SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type").equalTo(Expression.string(type))
                                .and(Expression.property("shelfType").equalTo(Expression.string("created")))
                                .or(Expression.property("shelfType").equalTo(Expression.string("Created"))));
                for (Result result : query.execute()) {
                    docList.add(mDatabase.getDocument(result.getString("id")));
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return docList;
    }

    public List<Document> searchAllOutboxDocuments()
    {
        List<Document> docList = new ArrayList<>();
        if (isDatabaseOpen()){
            try {
                // Only exports owned by the current user are returned.
                Query query = QueryBuilder.select(SelectResult.all(), SelectResult.expression(Meta.id))
                        .from(DataSource.database(mDatabase))
                        .where(Expression.property("type").equalTo(Expression.string("export"))
                                .and(Expression.property("owner").equalTo(Expression.string(getUser()))));
                for (Result result:query.execute()) {
                    docList.add(mDatabase.getDocument(result.getString("id")));
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return docList;
    }

    /**
     * Both books are repointed to the new folder id before the folder document itself is saved.
     * Each book is first taken off its previous shelf by updateBookDoc.
     */
    public void createFolder(String titleName, String bookId1, String bookId2) {
        if (isDatabaseOpen()){
            String folderDocId = generateDocId("shelf");
            Document document = mDatabase.getDocument(folderDocId);
            MutableDocument mutableDoc;
            updateBookDoc(bookId1, folderDocId);
            updateBookDoc(bookId2, folderDocId);
            try{
                if (document == null || document.toMutable() == null){
                    mutableDoc = new MutableDocument(folderDocId);
                }
                else{
                    mutableDoc = document.toMutable();
                }
                mutableDoc.setString("type", "shelf");
                mutableDoc.setString("title", titleName);
                // Stored as a string of epoch milliseconds, not as a number.
                mutableDoc.setString("createdAt", System.currentTimeMillis() + "");
                mutableDoc.setString("owner", getUser());
                mutableDoc.setString("createdBy", getUser());
                // Set explicitly to null rather than left absent.
                mutableDoc.setString("bookTimeStamps", null);

                ArrayList<String> books = new ArrayList<>();
                books.add(bookId1);
                books.add(bookId2);
                mutableDoc.setValue("bookIds", books);
                // Stored capitalised. The created-shelf search matches both "created" and
                // "Created".
                mutableDoc.setString("shelfType", "Created");

                mutableDoc.setInt("category", ShelfTypes.FOLDER.id);

                //nested folder
                ArrayList<String> children = new ArrayList<>();
                mutableDoc.setValue("children", children);
                // An empty parentId marks a top-level folder. isShelfContainsParent and moveFolder
                // both treat "" as having no parent.
                mutableDoc.setString("parentId", "");


                addDocsToPush(folderDocId);
                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bookId must name an existing document. Only CouchbaseLiteException is caught here.
     */
    public void updateBookDoc(String bookId, String shelfId)
    {
        if(isDatabaseOpen()) {
            Document document = mDatabase.getDocument(bookId);
            try {
                MutableDocument mutable = document.toMutable();

                //check existing shelf id
                if (mutable.getValue("refShelfId") != null) {
                    String prevShelfId = (String) mutable.getValue("refShelfId");

                    if (prevShelfId != null && prevShelfId.trim().length() > 0) {
                        // The old shelf is read and updated before refShelfId is overwritten.
                        // After this line the previous value is gone.
                        updateParentBook(prevShelfId, bookId);
                    }
                }

                mutable.setString("refShelfId", shelfId);
                // The id is queued before the save, so it stays queued even if the save throws.
                addDocsToPush(bookId);
                mDatabase.save(mutable, ConcurrencyControl.LAST_WRITE_WINS);
            }
            catch(CouchbaseLiteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the book already has a refShelfId. The default shelf for the book's category
     * is chosen, and updateParentBook runs only if that shelf's bookIds contains the book. A
     * category other than the three listed leaves the id empty, and nothing changes.
     */
    public void updateReferenceBookDoc(DocumentBook documentBook, String shelfId)
    {
        if(isDatabaseOpen()) {
            Document bookDocument = mDatabase.getDocument(documentBook.getcDoucmentId());
            try {
                MutableDocument mutable = bookDocument.toMutable();

                //check existing shelf id
                if (mutable.getValue("refShelfId") != null) {

                    String defaultShelfDocId = "";

                    switch (documentBook.getBookCategory()){

                        case CREATIONS:{
                            defaultShelfDocId = Shelf.generateDefaultDocId(getUser(), "Creations", "02");
                        }
                        break;

                        case PURCHASES:{
                            defaultShelfDocId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                        }
                        break;

                        case IMPORTS:{
                            defaultShelfDocId = Shelf.generateDefaultDocId(getUser(), "Imports", "03");
                        }
                        break;
                    }


                    if (defaultShelfDocId != null && defaultShelfDocId.trim().length() > 0) {

                        Document shelfDoc = mDatabase.getDocument(defaultShelfDocId);

                        if (shelfDoc != null && shelfDoc.toMap() != null) {
                            MutableDocument mutableDocumentShelf = shelfDoc.toMutable();
                            Map<String, Object> originalContent = mutableDocumentShelf.toMap();

                            if (originalContent.get("bookIds") != null && ((ArrayList) originalContent.get("bookIds")).contains(documentBook.getcDoucmentId())) {
                                updateParentBook(defaultShelfDocId, documentBook.getcDoucmentId());
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateBookFontVersion(DocumentBook documentBook, String fXmlVersion)
    {
        // fXmlVersion must be decimal integer text; "3" is stored as the int 3. Text that is not a
        // number throws NumberFormatException, which this catch does not handle.
        if(isDatabaseOpen() && documentBook != null && fXmlVersion != null && documentBook.getcDoucmentId() != null) {
            Document bookDocument = mDatabase.getDocument(documentBook.getcDoucmentId());
            try {
                MutableDocument mutable = bookDocument.toMutable();

               if(mutable != null)
                   mutable.setInt("xmlVersion", Integer.parseInt(fXmlVersion));

                mDatabase.save(mutable, ConcurrencyControl.LAST_WRITE_WINS);
            }
            catch(CouchbaseLiteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs in one batch. The dragged id is appended to the destination's children, the dragged
     * folder gets its new parentId and sequence, and it is removed from its old parent. An empty
     * destinationId skips the first step and sets parentId to "", which makes the folder top
     * level.
     */
    public void moveFolder(final String draggedID, final String destinationId, final String parentId, final int order){
        if (isDatabaseOpen()){
            try {
                mDatabase.inBatch(new Runnable() {
                    @Override
                    public void run() {
                        if(destinationId != null && destinationId.length() > 0) {
                            Document destinationParentDoc = mDatabase.getDocument(destinationId);
                            if (destinationParentDoc == null) {
                                // This return leaves only the batch runnable. The dragged folder's
                                // parentId and its old parent's children stay unchanged when the
                                // destination document is missing.
                                return;
                            }
                            MutableDocument mutableParent = destinationParentDoc.toMutable();
                            Map<String, Object> mapParent = destinationParentDoc.toMap();
                            ArrayList<String> childFolders = new ArrayList<>();
                            if (mapParent.get("children") != null) {
                                childFolders = (ArrayList<String>) mapParent.get("children");
                            }
                            // The contains check keeps the children list free of duplicates when a
                            // folder is dropped into a parent that already lists it.
                            if (!childFolders.contains(draggedID)) {
                                childFolders.add(draggedID);

                                mutableParent.setValue("children", childFolders);

                                try {
                                    mDatabase.save(mutableParent, ConcurrencyControl.LAST_WRITE_WINS);
                                } catch (CouchbaseLiteException e) {
                                    e.printStackTrace();
                                }

                            }
                        }


                        //update dragged folder traker
                        updateDraggedFolder(draggedID, destinationId, order);

                        //remove dragged from the current parent
                        if(parentId != null && !parentId.equals("")){
                            updateParentFolder(parentId, draggedID);
                        }
                    }
                });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the parentId chain upward from folderId and returns true when parentId is met. For C
     * under B under A, ("A","C") reads C's parent B, then B's parent A, and returns true. A
     * missing folder or an empty or absent parentId ends the walk with false. The chain must not
     * loop, since each step is a recursive call.
     */
    public boolean isShelfContainsParent(String parentId, String folderId) {
        Document folderDoc = mDatabase.getDocument(folderId);
        MutableDocument mutableDocument;
        Map<String, Object> map = null;
        if (folderDoc != null) {
            mutableDocument = folderDoc.toMutable();
            map = mutableDocument.toMap();
        }

        if (map != null && map.containsKey("parentId")) {
            String parentFolderId = "";
            if (map.get("parentId") != null) {
                parentFolderId = (String) map.get("parentId");
            }
            if(!parentFolderId.equals("")) {
                if (!parentFolderId.equals(parentId)) {
                    return isShelfContainsParent(parentId, parentFolderId);
                } else {
                    return true;
                }
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * An order of -1 keeps the existing sequence. Any other value overwrites it. Both the dragged
     * folder and its destination are queued for push.
     */
    private void updateDraggedFolder(String draggedUid, String destinationId, int order) {
        if (isDatabaseOpen()){
            Document shelfDocument = mDatabase.getDocument(draggedUid);
            if (shelfDocument == null){
                return;
            }
            try {
                MutableDocument mutableShelf = shelfDocument.toMutable();
                mutableShelf.setString("parentId", destinationId);
                //update sequence when an order is given
                if(order != -1){
                    mutableShelf.setInt(CBLDocumentConstants.SEQUENCE, order);
                }
                mDatabase.save(mutableShelf, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(draggedUid);
                addDocsToPush(destinationId);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * parentId must name an existing document. Nothing is saved or queued when the dragged id is
     * not among its children.
     */
    private void updateParentFolder(String parentId, String draggedId) {
        if (isDatabaseOpen()) {
            Document parentDocument = mDatabase.getDocument(parentId);

            try {
                ArrayList<String> newChildren = new ArrayList<>();
                MutableDocument mutableShelf = parentDocument.toMutable();
                Map<String, Object> map = parentDocument.toMap();
                if (map.get("children") != null) {
                    newChildren = (ArrayList<String>) map.get("children");
                }

                if(newChildren.contains(draggedId)){
                    newChildren.remove(draggedId);
                    mutableShelf.setValue("children", newChildren);

                    addDocsToPush(parentId);
                    mDatabase.save(mutableShelf, ConcurrencyControl.LAST_WRITE_WINS);
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the saved document, or null when the database is closed or anything throws.
     */
    public Document addMyTemplatesToCDB(MyTemplate myTemplate) {
        if (!isDatabaseOpen())
            return null;
        Document afterDocument = null;
        try {
            String templateDocId = generateDocId("bookTemplate", myTemplate.getTemplateId());
            Document document = mDatabase.getDocument(templateDocId);
            MutableDocument mutableDoc;
            if (document == null) {
                mutableDoc = new MutableDocument(templateDocId);
            } else {
                mutableDoc = document.toMutable();
            }
            // setValue changes only these properties and keeps any others on an existing document.
            // Because the id is built from templateId, saving the same template again updates one
            // document.
            mutableDoc.setValue("type",myTemplate.getType());
            mutableDoc.setValue("owner",myTemplate.getOwner());
            mutableDoc.setValue("id",myTemplate.get_id());
            mutableDoc.setValue("cover",objectToHashMap(myTemplate.getCover()));
            mutableDoc.setValue("page",objectToHashMap(myTemplate.getPage()));
            mutableDoc.setValue("back",objectToHashMap(myTemplate.getBack()));
            mutableDoc.setValue("templateId",myTemplate.getTemplateId());
            mutableDoc.setValue("templateName",myTemplate.getTemplateName());

            mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
            addDocsToPush(templateDocId);
            afterDocument = mDatabase.getDocument(templateDocId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return afterDocument;
    }

    /**
     * Only type, thumbUrl and contentDocId are kept. Any other property is not stored.
     */
    public HashMap<String, Object> objectToHashMap(MyTemplate.TemplateProperties templateProperties)
    {
        HashMap<String, Object> templateMap =new HashMap<>();
        templateMap.put("type",templateProperties.getType());
        templateMap.put("thumbUrl",templateProperties.getThumbUrl());
        templateMap.put("contentDocId",templateProperties.getContentDocId());
        return templateMap;
    }

    /**
     * With deleteFromDatabase true, only the book's data documents, page content documents and
     * local folder are removed, and updateDocument(parentId) runs at the end. With it false, the
     * book is also taken off its shelves, its download status is cleared and its document is
     * deleted. With removeAllBooks, the shelf's bookIds ends up empty.
     */
    public void deleteBook(ArrayList<DocumentBook> documents, String parentId, boolean deleteFromDatabase, boolean removeAllBooks){

        if (!isDatabaseOpen())
            return;
        try {
            /**get shelf**/
            String shelfId = parentId;
            Document shelfDoc = mDatabase.getDocument(shelfId);
            MutableDocument mutableDocumentShelf;
            Map<String, Object> originalContent;

            // A missing shelf stops the whole call before any book is processed.
            if (shelfDoc == null || shelfDoc.toMutable() == null) {
                return;
            }
            mutableDocumentShelf = shelfDoc.toMutable();
            originalContent = mutableDocumentShelf.toMap();

            ArrayList<String> newBooksIds = new ArrayList<>();

            //get shelf books ids
            if (originalContent.get("bookIds") != null) {
                newBooksIds = (ArrayList<String>) originalContent.get("bookIds");
            }

            if(newBooksIds == null){
                newBooksIds = new ArrayList<>();
            }

            for(DocumentBook documentBook : documents) {

                Document bookDoc = mDatabase.getDocument(documentBook.getcDoucmentId());

                // Removal goes into the local list, which is saved once after the loop.
                if (newBooksIds.contains(documentBook.getcDoucmentId())
                        && !deleteFromDatabase
                        && !removeAllBooks) {
                    newBooksIds.remove(documentBook.getcDoucmentId());
                }

                // With no book document, this book's data, page documents and local folder are not
                // cleaned up either.
                if (bookDoc == null) {
                    continue;
                }

                MutableDocument bookMutableDocument = bookDoc.toMutable();

                ArrayList<String> docIdsToDelete = new ArrayList<>();

                    if(!deleteFromDatabase) {

                        // On the Favourites shelf the book is handed to addDeleteBookTofav and the
                        // rest of the iteration is skipped. Its data, files and document stay, and
                        // updateDocument is not called for it.
                        if (parentId != null && parentId.endsWith("Favourites")) {
                            addDeleteBookTofav(parentId, documentBook);
                            continue;
                        }

                        // On the Recents shelf the book is only dropped from Recents and the
                        // iteration ends. On any other shelf it is also dropped from Recents
                        // before it leaves its parent shelf.
                        if (parentId.endsWith("Recents") && !parentId.contains("shelf")) {
                            removeBookFromRecent(documentBook.getcDoucmentId());

                            if (parentId.contains("Recents")) {
                                continue;
                            }
                        }
                        else
                        {
                            removeBookFromRecent(documentBook.getcDoucmentId());
                        }

                        // When the book has no refShelfId but the parent id ends with "shelf", the
                        // parent id is used as the shelf to remove it from.
                        if(bookMutableDocument.getString("refShelfId") != null || parentId.endsWith("shelf")) {
                            String refShelfId = bookMutableDocument.getString("refShelfId");

                            if(refShelfId == null) {
                                refShelfId = parentId;
                            }
                            if (refShelfId != null && refShelfId.length() > 0) {
                                //removing from de-reference(parent shelfId) shelf-booksId
                                removeBookFromParent(documentBook.getcDoucmentId(), refShelfId);
                            }
                        }
                    }

                    String bookDataDocId = documentBook.getBookDataDocId();

                    // The book data document is deleted together with the page content documents
                    // collected below.
                    if(bookDataDocId != null && bookDataDocId.length() > 0) {

                        docIdsToDelete.add(documentBook.getBookDataDocId());
                        Document bookDataDocument = mDatabase.getDocument(documentBook.getBookDataDocId());

                        if (bookDataDocument != null) {
                            MutableDocument mutableBookDoc = null;
                            Map<String, Object> originalBookContent = null;

                            // Only purchased PDFs are walked. Their pages are the numeric keys of
                            // the data document: "12" counts as a page, "cover" does not.
                            if (documentBook.getBookType() == CreationsType.PDF) {
                                if(documentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                                    mutableBookDoc = bookDataDocument.toMutable();
                                    originalBookContent = mutableBookDoc.toMap();
                                    if (mutableBookDoc != null) {
                                        ArrayList<String> pagesList = new ArrayList<>(originalBookContent.keySet());
                                        NPage npage;

                                        for (String pageId : pagesList) {
                                            if(StringUtils.isNumeric(pageId)){
                                                npage = new NPage();
                                                if(originalBookContent.get(pageId) instanceof  NPage){
                                                    npage = (NPage) mutableBookDoc.getValue(pageId);
                                                }
                                                else {
                                                    Map<String, Object>  content = (Map<String, Object>) originalBookContent.get(pageId);
                                                    if(content != null) {
                                                        try {
                                                            Gson gson = new Gson();
                                                            JsonElement jsonTree = gson.toJsonTree(content);
                                                            // A page stored as a map is turned into an NPage
                                                            // through a Gson tree. If that fails, the page stays
                                                            // an empty NPage and contributes no ids.
                                                            npage = gson.fromJson(jsonTree, NPage.class);
                                                        }
                                                        catch (Exception ex){
                                                        }
                                                    }
                                                }

                                                // A page's own contentDocId is collected only when
                                                // that page has enrichment pages or children, so a
                                                // plain page adds nothing here. A page with both
                                                // adds its id twice, and deleteDocument then runs
                                                // twice for it.
                                                if (npage.getEnrichmentPages() != null && npage.getEnrichmentPages().size() > 0) {
                                                    getChildNpage(docIdsToDelete, npage.getEnrichmentPages());
                                                    String docId = npage.getContentDocId();
                                                    if (docId != null) {
                                                        docIdsToDelete.add(docId);
                                                    }
                                                }
                                                if (npage.getChildren() != null && npage.getChildren().size() > 0) {
                                                    getChildNpage(docIdsToDelete, npage.getChildren());
                                                    String docId = npage.getContentDocId();
                                                    if (docId != null) {
                                                        docIdsToDelete.add(docId);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else if(documentBook.getBookType() == CreationsType.EBE
                                     || documentBook.getBookType() == CreationsType.QUIZ
                                     || documentBook.getBookType() == CreationsType.WEBBOOK
                                     || documentBook.getBookType() == CreationsType.NELE
                                     || documentBook.getBookType() == CreationsType.LIQUID
                                     || documentBook.getBookType() == CreationsType.OELE){
                                // For these types, page ids come in order from the "pages" list of
                                // the book document, and each page is stored in that same document
                                // under its id.
                                ArrayList<String> pagesList = (ArrayList<String>) bookMutableDocument.toMap().get("pages");
                                NPage npage;
                                if (pagesList != null && pagesList.size() > 0) {
                                    npage = new NPage();

                                    for (String pageId : pagesList) {
                                        if(bookMutableDocument.toMap().get(pageId) instanceof NPage){
                                            npage = (NPage) bookMutableDocument.toMap().get(pageId);
                                        } else {
                                            Map map = (Map) bookMutableDocument.toMap().get(pageId);
                                            if (map != null && map.size() > 0) {
                                                Gson gson = new Gson();
                                                JsonElement jsonTree = gson.toJsonTree(map);
                                                npage = gson.fromJson(jsonTree, NPage.class);
                                            }
                                        }
                                        if (npage.getEnrichmentPages() != null && npage.getEnrichmentPages().size() > 0) {
                                            getChildNpage(docIdsToDelete, npage.getEnrichmentPages());
                                            String docId = npage.getContentDocId();
                                            if (docId != null) {
                                                docIdsToDelete.add(docId);
                                            }
                                        }
                                        if (npage.getChildren() != null && npage.getChildren().size() > 0) {
                                            getChildNpage(docIdsToDelete, npage.getChildren());
                                            String docId = npage.getContentDocId();
                                            if (docId != null) {
                                                docIdsToDelete.add(docId);
                                            }
                                        }
                                    }
                                }
                            }
                            else if(documentBook.getBookType() == CreationsType.ALBUM){}
                            else if(documentBook.getBookType() == CreationsType.MINDMAP){}
                        }
                    }

                    // Each deleted id is also queued for push so the deletion reaches the server.
                    if(docIdsToDelete.size() > 0){
                        for(String docId : docIdsToDelete){
                            if(docId != null && docId.length() > 0) {
                                deleteDocument(docId);
                                addDocsToPush(docId);
                            }
                        }
                    }

                    // The book's local folder, BOOK_DIR_PATH followed by the book id, is removed
                    // in both modes.
                    if(new java.io.File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId()).exists()){
                        deleteRecursive(new java.io.File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId()));
                    }


                if(!deleteFromDatabase) {

                    // isFavorite is stored either as a Long, with 1 meaning favourite, or as a
                    // Boolean. Both forms give favStatus 1 for a favourite, and only then is the
                    // book removed from the Favourites shelf.
                    if (bookMutableDocument.getValue("isFavorite") != null){

                        if (bookMutableDocument.getValue("isFavorite") != null){
                            int favStatus = 0;

                            if (bookMutableDocument.getValue("isFavorite") instanceof Long)
                            {
                                favStatus = ((Long) bookMutableDocument.getValue("isFavorite")).intValue();
                            }
                            else if (bookMutableDocument.getValue("isFavorite") instanceof Boolean)
                            {
                                if ((Boolean) bookMutableDocument.getValue("isFavorite") == true)
                                    favStatus = 1;
                            }

                            if (favStatus == 1) {

                                String favShelfDocId = Shelf.generateDefaultDocId(getUser(), "Favourites", "04");
                                //removing from favourites shelf-booksIds
                                removeBookFromParent(documentBook.getcDoucmentId(), favShelfDocId);
                            }
                        }

                    }



                    // The book id is queued before the document is deleted.
                    addDocsToPush(bookDoc.getId());
                    try {
                        if(documents != null && documentBook.getcDoucmentId() != null){
                            deleteDownloadStatusOfBook(documentBook.getcDoucmentId());
                        }

                        if(bookDoc != null){
                            mDatabase.delete(bookDoc);
                        }
                    }
                    catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every book that has a document, in both modes.
                updateDocument(documentBook.getcDoucmentId());

            }
            if(shelfDoc != null) {
                if (!deleteFromDatabase) {
                    if (removeAllBooks) {
                        newBooksIds = new ArrayList<>();
                    }
                    //update new books
                    try {
                        // The shelf is written back once, after the loop, from the revision read
                        // at the start, and only bookIds is replaced. With removeAllBooks the list
                        // is emptied whatever the loop removed. When deleteFromDatabase is true
                        // the shelf is left as it is.
                        mutableDocumentShelf = shelfDoc.toMutable();
                        mutableDocumentShelf.setValue("bookIds", newBooksIds);
                        mDatabase.save(mutableDocumentShelf, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush(shelfId);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(deleteFromDatabase){
                updateDocument(parentId);
            }
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete does not
     * remove a non-empty directory. The results of delete are not checked. The same File is
     * returned.
     */
    public java.io.File deleteRecursive(java.io.File fileOrDirectory) {
        try {
            if (fileOrDirectory != null && fileOrDirectory.exists()) {
                // listFiles returns null when the directory cannot be read. In that case the
                // directory itself is still attempted.
                if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
                    for (java.io.File child : fileOrDirectory.listFiles())
                        deleteRecursive(child);

                fileOrDirectory.delete();
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        return fileOrDirectory;
    }

    /**
     * Does nothing when the shelf is missing or does not list the book.
     */
    private void removeBookFromParent(String documentId, String shelfDocument)
    {
        if(isDatabaseOpen() && shelfDocument != null)
        {
            Document shelfDoc = mDatabase.getDocument(shelfDocument);
            if(shelfDoc == null)
            {
                return;
            }
            MutableDocument mutableDocument = shelfDoc.toMutable();
            Map<String, Object> originalContent = mutableDocument.toMap();
            ArrayList<String> newBooksIds = (ArrayList<String>) originalContent.get("bookIds");
            if(newBooksIds != null && newBooksIds.contains(documentId)) {
                newBooksIds.remove(documentId);
                try {
                    MutableDocument mutableDocumentShelf = shelfDoc.toMutable();
                    mutableDocumentShelf.setValue("bookIds", newBooksIds);
                    mDatabase.save(mutableDocumentShelf, ConcurrencyControl.LAST_WRITE_WINS);
                    addDocsToPush(documentId);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the book from the user's default Recents shelf, if it is listed there.
     */
    private void removeBookFromRecent(String documentId)
    {
        if(isDatabaseOpen())
        {
            String favShelfDocId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");

            if (favShelfDocId != null) {
                Document shelfDoc = mDatabase.getDocument(favShelfDocId);
                if (shelfDoc == null) {
                    return;
                }
                MutableDocument mutableDocument = shelfDoc.toMutable();
                Map<String, Object> originalContent = mutableDocument.toMap();
                ArrayList<String> newBooksIds = (ArrayList<String>) originalContent.get("bookIds");

                if (newBooksIds != null && newBooksIds.contains(documentId)) {
                    newBooksIds.remove(documentId);
                    try {
                        MutableDocument mutableDocumentShelf = shelfDoc.toMutable();
                        mutableDocumentShelf.setValue("bookIds", newBooksIds);
                        mDatabase.save(mutableDocumentShelf, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush(favShelfDocId);
                    } catch (CouchbaseLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Follows enrichment pages and children to any depth, one recursive call per level.
     */
    private void getChildNpage(ArrayList<String> docIds, ArrayList<NPage> childrenNpage) {
        for (NPage npage : childrenNpage) {
            if (npage.getContentDocId() != null) {
                if (!npage.pageType.equalsIgnoreCase("mindmap"))
                    docIds.add(npage.getContentDocId());
            }

            if (npage.getEnrichmentPages() != null && npage.getEnrichmentPages().size() > 0) {
                getChildNpage(docIds, npage.getEnrichmentPages());

            }
            if (npage.getChildren() != null && npage.getChildren().size() > 0) {
                getChildNpage(docIds, npage.getChildren());
            }
        }
    }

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
     * Stores the given list as storeIds, keeping the rest of the stored content (the
     * publicStoresList and privateStoresList maps). Returns the document as read before the save,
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
                        map = doc1.toMap();
                    } else {
                        doc1 = new MutableDocument(docId);
                    }

                    map.put("storeIds", list);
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

	/***
	 * This method is responsible for parsing inbox document list from couch db(For counting)
	 */
	public ExportDocs getInboxCount() {
		ExportDocs exportDocs = new ExportDocs();
		if (mDatabase == null) {
			// With no open database the caller gets an empty ExportDocs, with unread count unset
			// and no docs, rather than null.
			return exportDocs;
		}
		try {
			String docTag = generateStaticDocId("inboxBids");
			Map<String, Object> data = new HashMap<String,Object>();
			ArrayList<String> keyList = new ArrayList<String>();
			Gson gson = new Gson();
			Document document = mDatabase.getDocument(docTag);
            if (document != null && document.toMutable() != null) {
                data = document.toMutable().toMap();
				keyList = new ArrayList<String>(data.keySet());
				if(data.containsKey("UnreadCount")){
					// A stored number may come back as Integer or Long, so both are accepted. A
					// Long is narrowed with intValue, so values outside int range wrap. Any other
					// type, such as a Double, leaves the unread count unset.
					if (data.get("UnreadCount") instanceof Integer) {
						exportDocs.setUnreadCount((Integer)data.get("UnreadCount"));
					} else if (data.get("UnreadCount") instanceof Long) {
						exportDocs.setUnreadCount(((Long)data.get("UnreadCount")).intValue());
					}
				}
			}else{
				document = new MutableDocument(docTag);
			}

            for (String key : keyList) {
				// "owner" and "type" are fields of the document itself, not book entries. Every
				// other key is a book id whose value holds that book's bids.
				if (!key.equals("owner") && !key.equals("type")) {
					List<String> outBoxBooks = new ArrayList<>();
					InBoxModel inBoxBook = getObject(data.get(key));
					if (inBoxBook != null && inBoxBook.getBids() != null) {
						HashMap<String, ShareDocProp> bids = inBoxBook.getBids();
						List<String> perBookOutBox = new ArrayList<>();
						if (bids != null) {
							for (Map.Entry<String,ShareDocProp> entry : bids.entrySet()) {
								// Bid ids are appended per book without de-duplication, so a bid
								// listed under two books is counted twice.
								exportDocs.getInboxDocs().add(entry.getKey());
							}
						}
					}

				}

            }

        } catch (ClassCastException e) {
            e.printStackTrace();

        } catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exportDocs;
	}

	/***
	 * This method is responsible for parsing inbox document list from couch db(For counting)
	 */
	public ArrayList<String> getInboxCount(Map<String, Object> data) {
		ArrayList<String> keyList = new ArrayList<String>();
		ArrayList<String> inboxDocs = new ArrayList<>();
		Map<String, String> existingReceipents = new HashMap<String,String>();
		try {	
				keyList = new ArrayList<String>(data.keySet());

			for (String key : keyList) {
				// Same key filter as the database-backed overload. "UnreadCount" is not excluded,
				// but getObject returns null for numeric values, so it adds nothing.
				if (!key.equals("owner") && !key.equals("type")) {
					InBoxModel inBoxBook = getObject(	data.get(key));
					if (inBoxBook != null) {
						HashMap<String, ShareDocProp> bids = inBoxBook.getBids();
						if (bids != null) {
							for (Map.Entry<String,ShareDocProp> entry : bids.entrySet()) {
								inboxDocs.add(entry.getKey());
							}
						}
					}
				}

			}
		} catch (ClassCastException e) {
			e.printStackTrace();

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inboxDocs;
	}

   
    
    
    
	public InBoxModel getObject(Object data){
		Gson gson = new Gson();
		InBoxModel document = null;
		try {
			// An entry may be stored as a JSON string or as a nested map. Both are turned into
			// InBoxModel through Gson. Plain numbers, such as the unread counter kept in the same
			// document, yield null.
			if (data instanceof String) {
				document = gson.fromJson(data.toString(),InBoxModel.class);
			} else if(data instanceof Long){
				return  null;
			} else if(data instanceof Integer){
				return  null;
			} else {
				JsonElement jsonElement = gson.toJsonTree(data);
				document = gson.fromJson(jsonElement,InBoxModel.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.e("notificationExatExport",e.getMessage());
		}
		
		return document;
	}

		

	public PublicExportDocModel getPublicInboxExportDoc(List<PublicExportDocModel> pubExpList,String docId){
		// Linear scan that returns the first model whose "exportId" equals docId. Each model's
		// data must hold "exportId": a missing one makes the equals call throw
		// NullPointerException. Returns null when nothing matches.
		for(PublicExportDocModel publicExportDocModel : pubExpList){
			Map<String, Object> data = publicExportDocModel.getData();
			Object expId = data.get("exportId");
			if(expId.equals(docId)){
				return publicExportDocModel;
			}
		}
		return null;
	}

	/***
	 * This method is responsible for parsing array of inbox documents
	 */
	public InboxList parseInBoxDocument(String inboxDoc, boolean isOutbox) {
		// Null here means no database. The later check returns an empty list instead.
		if (getmDatabase() == null) {
			return null;
		}
		InboxList inboxList = new InboxList();
		if (mDatabase == null) {
			return inboxList;
		}
		try {
			Map<String, Object> data = new HashMap<String,Object>();
			ArrayList<String> keyList = new ArrayList<String>();
			Gson gson = new Gson();
			Document document = mDatabase.getDocument(inboxDoc);
            if (document != null && document.toMutable() != null) {
                data = document.toMutable().toMap();
                keyList = new ArrayList<String>(data.keySet());
            }else{
				document = new MutableDocument(inboxDoc);
			}

            ArrayList<InBoxDoc> inboxDocList = new ArrayList<>();
			for (String key : keyList) {
				InBoxDoc inBoxDoc=new InBoxDoc();
				if (!key.equals("owner") && !key.equals("type")) {
					List<String> outBoxBooks = new ArrayList<>();
					InBoxModel inBoxBook = getObject(data.get(key));
						inBoxDoc.setBookId(key);
						ArrayList<ExportBook> exportBookList = new ArrayList<>();
						if (inBoxBook != null && inBoxBook.getBids() != null) {
						HashMap<String, ShareDocProp> bids = inBoxBook.getBids();
							List receipents = new ArrayList<>();
							if (bids != null) {
								for (Map.Entry<String,ShareDocProp> entry : bids.entrySet()) {
									String bidId = entry.getKey();
									if (isDatabaseOpen()) {
										// The loop reuses the document variable, so after the
										// first bid it holds that bid's export document, not the
										// inbox document.
										document = mDatabase.getDocument(bidId);
										if(document!=null){
											HashMap<String, Object> map = (HashMap<String, Object>) document.toMap();
											ExportBook exportBook=null;
											// An export document without "contentURL" is removed
											// from the local database rather than shown.
											if(map.get("contentURL")!=null){
												exportBook = parseMapContent(map ,entry, exportBookList,ExportType.EXPORT_PRIVATE);
											}else{
												getmDatabase().delete(document);
											}

											ShareDocProp expModel=entry.getValue();
											expModel.getTimeStamp().replace("T"," ");
											try {
												receipents.add(Utils.getUTCToLocalDate(expModel.getTimeStamp()));
											} catch (Exception e) {
											}
											// In outbox mode only books owned by the current user
											// are kept. In inbox mode only bids whose recipients
											// include the current user are kept.
											if (isOutbox) {
												if (exportBook.getOwner().equals(getUser())) {
													exportBookList.add(exportBook);
												}
											} else {
												if(expModel.getReceipents().contains(getUser())  && expModel.getReceipents().size()>0){
													exportBookList.add(exportBook);
												}
											}
											inBoxDoc.setExportBooks(exportBookList);
											// The entry's cover book is the first export's book.
											// For an EBE creation the latest added export's book
											// is used instead.
											if(exportBookList.size()>0 && exportBookList.get(0)!=null && exportBookList.get(0).getBook()!=null) {
												inBoxDoc.setBook(exportBookList.get(0).getBook());
												if (exportBook.getBook().getBookCategory()== ShelfTypes.CREATIONS && exportBook.getBook().getBookType() == CreationsType.EBE) {
													inBoxDoc.setBook(exportBookList.get(exportBookList.size() - 1).getBook());
												}
											}
										}
										if(inBoxDoc.getOutBoxBooks() !=null && inBoxDoc.getOutBoxBooks().size()>0 && inBoxDoc.getOutBoxBooks().get(0)!=null && inBoxDoc.getOutBoxBooks().get(0).getTime() != null){
											inBoxDoc.setTime(inBoxDoc.getOutBoxBooks().get(0).getTime());
											inBoxDoc.setSenders(inBoxBook.getSenders());
										}
										// This runs after the outbox-books check, so when both
										// exist the export book time and senders win.
										if(inBoxDoc.getExportBooks() != null && inBoxDoc.getExportBooks().size()>0 && inBoxDoc.getExportBooks().get(0)!=null && inBoxDoc.getExportBooks().get(0).getTime() != null) {
											inBoxDoc.setTime(inBoxDoc.getExportBooks().get(0).getTime());
											inBoxDoc.setSenders(inBoxBook.getSenders());
										}
									}
								}
								// Books left with no matching exports are dropped from the list.
								if(inBoxDoc.getExportBooks() != null && inBoxDoc.getExportBooks().size() >0){
								inboxDocList.add(inBoxDoc);
							}
						}
					}

				}

			}
			inboxList.setExportInboxDocs(inboxDocList);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();

		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inboxList;
	}

	
	
	/***
	 * This method is responsible for parsing the public inbox document
	 */
	public InboxList parsePublicInboxDocument(Map<String, Object> data, List<PublicExportDocModel> pubExpList) {
		InboxList inboxList = new InboxList();
		try {
			ArrayList<String> keyList = new ArrayList<String>();
			Gson gson = new Gson();

			keyList = new ArrayList<String>(data.keySet());
			ArrayList<InBoxDoc> inboxDocList = new ArrayList<>();
			for (String key : keyList) {
				InBoxDoc inBoxDoc=new InBoxDoc();
				// Public inbox data also carries "count" and "_id" bookkeeping fields, which are
				// skipped alongside "owner" and "type".
				if (!key.equals("owner") && !key.equals("type") && !key.equals("count") && !key.equals("_id")) {
						InBoxModel inBoxBook = getObject(data.get(key));
						inBoxDoc.setBookId(key);
						ArrayList<ExportBook> exportBookList = new ArrayList<>();
						List<String> receipents = new ArrayList<>();
						if (inBoxBook != null && inBoxBook.getBids() != null) {
							HashMap<String, ShareDocProp> bids = inBoxBook.getBids();
							if (bids != null) {
								for (Map.Entry<String,ShareDocProp> entry : bids.entrySet()) {
									String bidId = entry.getKey();
									PublicExportDocModel pubExpModel = getPublicInboxExportDoc(pubExpList,bidId);
									// Bids with no matching entry in pubExpList are silently
									// ignored.
									if(pubExpModel != null) {
										HashMap<String, Object> map = (HashMap<String, Object>) pubExpModel.getData();
										ExportBook exportBook = parseMapContent(map, entry, exportBookList, ExportType.EXPORT_PUBLIC);
										exportBookList.add(exportBook);
										inBoxDoc.setExportBooks(exportBookList);
										if(exportBookList.size()>0){
											inBoxDoc.setBook(exportBookList.get(0).getBook());
											if(exportBook.getBook().getBookCategory() == ShelfTypes.CREATIONS && exportBook.getBook().getBookType() == CreationsType.EBE){
												inBoxDoc.setBook(exportBookList.get(exportBookList.size() - 1).getBook());
											}
										}
									}
								}
							if(inBoxDoc.getExportBooks().size() > 0) {
								inBoxDoc.setTime(inBoxDoc.getExportBooks().get(0).getTime());
								inBoxDoc.setSenders(inBoxBook.getSenders());
								inboxDocList.add(inBoxDoc);
							}
							}
					}

				}

			}
			inboxList.setExportInboxDocs(inboxDocList);
		} catch (Exception e) {
			android.util.Log.e("notificationExatExport",e.getMessage());
			e.printStackTrace();
		}
		return inboxList;
	}

	
	private ExportBook parseMapContent(HashMap map, Map.Entry<String, ShareDocProp> entry, ArrayList<ExportBook> exportBookList,ExportType exportType){
		ShareDocProp expModel=entry.getValue();
		expModel.getTimeStamp().replace("T"," ");
		ExportBook exportBook = new ExportBook();
		String isDownloaded = "0";
		// isDownloaded is normalised case-insensitively: "1" or "true" gives 1; "0", "false", any
		// other text or null gives 0. For example, "TRUE" gives 1 and "yes" gives 0. This keeps
		// Integer.parseInt below from ever seeing anything but "0" or "1".
		if(expModel.getIsDownloaded() != null && expModel.getIsDownloaded() instanceof String){
			isDownloaded = expModel.getIsDownloaded().toLowerCase();
			switch (isDownloaded) {
				case "0": isDownloaded = "0"; break;
				case "1" :	isDownloaded="1"; break;
				case "true" :	isDownloaded="1"; break;
				case "false" : isDownloaded = "0" ; break;
				default:     	isDownloaded="0"; break;
			}
		}
		exportBook.setDownloadType(Integer.parseInt(isDownloaded));
		exportBook.setDocId(entry.getKey());
		// Counts may arrive as Integer or Long depending on how they were stored. Long values are
		// narrowed with intValue, and other types leave the count unset.
		if(map.containsKey("enrichmentsCount")){
			if (map.get("enrichmentsCount") instanceof Integer) {
				exportBook.setEnrichCount((Integer)map.get("enrichmentsCount"));
			} else if (map.get("enrichmentsCount") instanceof Long) {
				int enrichCount = ((Long)map.get("enrichmentsCount")).intValue();
				exportBook.setEnrichCount(enrichCount);
			}
		}

		if(map.containsKey("notesCount")) {
			if (map.get("notesCount") instanceof Integer) {
				exportBook.setNotesCount((Integer) map.get("notesCount"));
			} else if (map.get("notesCount") instanceof Long) {
				int notesCount = ((Long) map.get("notesCount")).intValue();
				exportBook.setNotesCount(notesCount);
			}
		}

		if(map.containsKey("linksCount")) {
			if (map.get("linksCount") instanceof Integer) {
				exportBook.setLinksCount((Integer) map.get("linksCount"));
			} else if (map.get("linksCount") instanceof Long) {
				int linksCount = ((Long) map.get("linksCount")).intValue();
				exportBook.setLinksCount(linksCount);
			}
		}
		if (map.get("bId") != null) {
			exportBook.setbId(map.get("bId").toString());
		}
		if (map.get("description") != null) {
			exportBook.setDescription(map.get("description").toString());
		}
		if (map.get("from") != null) {
			exportBook.setFrom(map.get("from").toString());
		}
		if (map.get("contentURL") != null) {
			exportBook.setContentURL(map.get("contentURL").toString());
		}
		if (map.get("time") != null) {
			exportBook.setTime(map.get("time").toString().replace("T"," "));
		}
		if (map.get("title") != null) {
			exportBook.setTitle(map.get("title").toString());
		}
		if (map.get("sender") != null) {
			exportBook.setSender(map.get("sender").toString());
		}
		if (map.get("owner") != null) {
			exportBook.setOwner(map.get("owner").toString());
		}
		if (map.get("type") != null) {
			exportBook.setType(map.get("type").toString());
		}
	
		exportBook.setExportType(exportType);
		
		DocumentBook bk = null;
		if (map != null && map.get("book") != null) {
			try {
				// export_with_book is read before the book is built. A LIQUID export below
				// therefore overrides it with 1.
				if(map.containsKey("export_with_book")) {
					if (map.get("export_with_book") instanceof Integer) {
						exportBook.setExportWithBook((Integer) map.get("export_with_book"));
					} else if (map.get("export_with_book") instanceof Long) {
						int exportWithBook = ((Long) map.get("export_with_book")).intValue();
						exportBook.setExportWithBook(exportWithBook);
					}
				}

				// The book may be stored as a JSON string or as a map. Only the map form gets the
				// LIQUID override.
				if (map.get("book") instanceof String) {
					JSONObject jsonObject = new JSONObject(map.get("book").toString());
					Map<String, Object> bookMap = Utils.jsonToMap(jsonObject);
					bk = parseBookData((HashMap) bookMap);
				} else {
					bk = parseBookData((HashMap) map.get("book"));
					// A LIQUID export is turned into a read-only NELE import that is fetched from
					// googleDriveExportUrl. contentURL is cleared so the regular content download
					// is not used.
					if (map.containsKey("exportType") && map.get("exportType") != null &&
							((String) map.get("exportType")).equalsIgnoreCase("LIQUID")) {
						bk.setDownloadUrl((String) map.get("googleDriveExportUrl"));
						bk.setTitle((String) map.get("title"));
						bk.setBookCategory(ShelfTypes.IMPORTS);
						bk.setBookType(CreationsType.NELE);
						bk.setServerThumbUrl((String) map.get("thumbnail"));
						bk.setIsSharable(0);
						bk.setIsEditable(0);
						bk.setZipPassword((String) map.get("zipPassword"));

						exportBook.setExportWithBook(1);
						exportBook.setContentURL("");
					}

				}

				exportBook.setBook(bk);
			} catch (JSONException e) {
				// If the book JSON cannot be parsed, the first already-parsed export's book is
				// borrowed. When the list is empty the book stays null.
				if(exportBookList  != null && exportBookList.size()>0)
					exportBook.setBook(exportBookList.get(0).getBook());
				e.printStackTrace();
			}
		} else {
			// With no "book" field, the book is also borrowed from the first export already
			// collected.
			if (exportBookList  != null && exportBookList.size()>0)
				exportBook.setBook(exportBookList.get(0).getBook());
		}

		//Parse the page list for books that are not creations
		try {
			// Pages lists are kept only for non-creation books. pagesList is round-tripped through
			// JSON to build a PagesList. If the book is null, the exception is caught and the
			// pages list stays unset.
			if (map.containsKey("pagesList") && (map.get("pagesList") != null) && (exportBook.getBook().getBookCategory() != ShelfTypes.CREATIONS)) {
				PagesList pagesList = new Gson().fromJson(new Gson().toJson(map.get("pagesList")), PagesList.class);
				exportBook.setPagesList(pagesList);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	    return exportBook;
	}

	/**
	 * Variant for whole documents: the download type is always 1 and the doc id comes from the
	 * document. Links count and pages list are not read. The LIQUID override here does not touch
	 * sharable, editable or exportWithBook.
	 */
	public ExportBook parseDocContent(HashMap map, Document document, ArrayList<ExportBook> exportBookList,ExportType exportType){
		ExportBook exportBook = new ExportBook();
		exportBook.setDownloadType(1);
		exportBook.setDocId(document.getId());
		if(map.containsKey("enrichmentsCount")){
			if (map.get("enrichmentsCount") instanceof Integer) {
				exportBook.setEnrichCount((Integer)map.get("enrichmentsCount"));
			} else if (map.get("enrichmentsCount") instanceof Long) {
				int enrichCount = ((Long)map.get("enrichmentsCount")).intValue();
				exportBook.setEnrichCount(enrichCount);
			}
		}
		if(map.containsKey("notesCount")) {
			if (map.get("notesCount") instanceof Integer) {
				exportBook.setNotesCount((Integer) map.get("notesCount"));
			} else if (map.get("notesCount") instanceof Long) {
				int notesCount = ((Long) map.get("notesCount")).intValue();
				exportBook.setNotesCount(notesCount);
			}
		}
		if (map.get("bId") != null) {
			exportBook.setbId(map.get("bId").toString());
		}
		if (map.get("description") != null) {
			exportBook.setDescription(map.get("description").toString());
		}
		if (map.get("from") != null) {
			exportBook.setFrom(map.get("from").toString());
		}
		if (map.get("contentURL") != null) {
			exportBook.setContentURL(map.get("contentURL").toString());
		}
		if (map.get("time") != null) {
			exportBook.setTime(map.get("time").toString().replace("T"," "));
		}
		if (map.get("title") != null) {
			exportBook.setTitle(map.get("title").toString());
		}
		if (map.get("sender") != null) {
			exportBook.setSender(map.get("sender").toString());
		}
		if (map.get("owner") != null) {
			exportBook.setOwner(map.get("owner").toString());
		}
		if (map.get("type") != null) {
			exportBook.setType(map.get("type").toString());
		}
	
		exportBook.setExportType(exportType);
		
		DocumentBook bk = null;
		if (map != null && map.get("book") != null) {
			try {
				if (map.get("book") instanceof String) {
					JSONObject jsonObject = new JSONObject(map.get("book").toString());
					Map<String, Object> bookMap = Utils.jsonToMap(jsonObject);
					bk = parseBookData((HashMap) bookMap);
				} else {
					bk = parseBookData((HashMap) map.get("book"));
					if (map.containsKey("exportType") && map.get("exportType") != null &&
							((String) map.get("exportType")).equalsIgnoreCase("LIQUID")) {
						bk.setDownloadUrl((String) map.get("googleDriveExportUrl"));
						bk.setTitle((String) map.get("title"));
						bk.setBookCategory(ShelfTypes.IMPORTS);
						bk.setBookType(CreationsType.NELE);
						bk.setServerThumbUrl((String) map.get("thumbnail"));
						bk.setZipPassword((String) map.get("zipPassword"));

						exportBook.setContentURL("");
					}

				}

				exportBook.setBook(bk);
			} catch (JSONException e) {
				if(exportBookList  != null && exportBookList.size()>0)
					exportBook.setBook(exportBookList.get(0).getBook());
				e.printStackTrace();
			}
		} else {
			if (exportBookList  != null && exportBookList.size()>0)
				exportBook.setBook(exportBookList.get(0).getBook());
		}
		// Read after the book is built, so any stored export_with_book value is kept as is.
		if (map.containsKey("export_with_book")) {
			if (map.get("export_with_book") instanceof Integer) {
				exportBook.setExportWithBook((Integer) map.get("export_with_book"));
			} else if (map.get("export_with_book") instanceof Long) {
				int exportWithBook = ((Long) map.get("export_with_book")).intValue();
				exportBook.setExportWithBook(exportWithBook);
			}
		}
		return exportBook;
	}

	public void updateDownloadstate(ExportBook book,DocumentBook bsBook,int isDownloaded){
		String docTag = generateStaticDocId("inboxBids");
		if (isDatabaseOpen()) {
			try {
				Map<String,Object> data = new HashMap<String,Object>();
				Gson gson = new Gson();
				Document document = mDatabase.getDocument(docTag);
				MutableDocument mutableDoc = null;
                if (document != null && document.toMutable() != null) {
					mutableDoc = document.toMutable();
					data = mutableDoc.toMap();
                }else{
					mutableDoc = new MutableDocument(docTag);
				}
				InBoxModel inBoxBook;
				// The book's entry may be a JSON string or a map. Either way it is written back
				// below as a map produced by Jackson.
				if (data.get(bsBook.getbId()) != null &&data.get(bsBook.getbId()) instanceof String) {
					inBoxBook = gson.fromJson(data.get(bsBook.getbId()).toString(),InBoxModel.class);
				} else {
					JsonElement jsonElement = gson.toJsonTree(data.get(bsBook.getbId()));
					inBoxBook = gson.fromJson(jsonElement,InBoxModel.class);
				}

				if (inBoxBook != null && inBoxBook.getBids()!= null) {
					ShareDocProp setDocProp = inBoxBook.getBids().get(book.getDocId());
					// Stored as the string "0" or "1", which parseMapContent maps back to the
					// download type.
					if(setDocProp != null)
						setDocProp.setIsDownloaded(String.valueOf(isDownloaded));
					// When the book has no entry or no bids, the document is saved with its data
					// unchanged. It is created first if it did not exist.
					Map<String, Object> mapObject1 = new ObjectMapper().convertValue(inBoxBook, Map.class);
					data.put(bsBook.getbId(), mapObject1);
				}

				mutableDoc.setData(data);
				// LAST_WRITE_WINS means a concurrent change to the same inbox document is
				// overwritten, not merged.
				mDatabase.save(mutableDoc,ConcurrencyControl.LAST_WRITE_WINS);
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
			}
		}
	}

	
	public void updateUnreadCount(int unreadcount){
		String docTag = generateStaticDocId("inboxBids");
		if (isDatabaseOpen()) {
			try {
				Map<String,Object> data = new HashMap<String,Object>();
				Gson gson = new Gson();
				Document document = null;
				MutableDocument mutableDoc = null;
				if (isDatabaseOpen()) {
					document = mDatabase.getDocument(docTag);
				}

				if (document != null && document.toMutable() != null) {
					mutableDoc = document.toMutable();
					data = mutableDoc.toMap();
				} else {
					mutableDoc = new MutableDocument(docTag);
				}

				// Stored as an Integer. getInboxCount also accepts a Long, which is how the value
				// may come back after a sync.
				data.put("UnreadCount", unreadcount);
				mutableDoc.setData(data);
				mDatabase.save(mutableDoc,
						ConcurrencyControl.LAST_WRITE_WINS);
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
			}
		}
	}

	public Document deleteShareEnrichment(ExportBook book,DocumentBook bsBook, int convertToUnShared, ArrayList<String> senders) {
		String docTag = generateStaticDocId("inboxBids");
		if (isDatabaseOpen()) {
			try {
				Map<String,Object> data = new HashMap<String,Object>();
				Gson gson = new Gson();
				Document document = mDatabase.getDocument(docTag);
				MutableDocument mutableDoc = null;
                if (document != null && document.toMutable() != null) {
					mutableDoc = document.toMutable();
					data = mutableDoc.toMap();
                }else{
					mutableDoc = new MutableDocument(docTag);
				}
				InBoxModel inBoxBook;
				if (data.get(bsBook.getbId()) != null &&data.get(bsBook.getbId()) instanceof String) {
					inBoxBook = gson.fromJson(data.get(bsBook.getbId()).toString(),InBoxModel.class);
				} else {
					JsonElement jsonElement = gson.toJsonTree(data.get(bsBook.getbId()));
					inBoxBook = gson.fromJson(jsonElement,InBoxModel.class);
				}

				if (inBoxBook != null && inBoxBook.getBids()!= null) {
					// The doc id is removed from the recipients, and the senders list is replaced
					// wholesale by the given one.
					removeFromReceipents(inBoxBook, book.getDocId());
					inBoxBook.setSenders(senders);

					Map<String, Object> mapObject1 = new ObjectMapper().convertValue(inBoxBook, Map.class);
					data.put(bsBook.getbId(), mapObject1);
				}

				mutableDoc.setData(data);
				// The document is queued for push before saving, so the next replication carries
				// the change.
				addDocsToPush(docTag);
				mDatabase.save(mutableDoc,ConcurrencyControl.LAST_WRITE_WINS);
				// Returns the document as re-read after the save. Returns null when the database
				// is closed or the save fails.
				return mDatabase.getDocument(docTag);
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
				return null;
			}
		}
	 return null;
	}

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
                    // When the document has no list yet, this call stores a list of just this bid,
                    // and only when not downloaded.
                    ArrayList<String> tempBookIds = new ArrayList<String>();
                    tempBookIds.add(bid);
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
            Document tempbidsDucument = tempDatabase.getDocument(tempDocid);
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

    // Deletes the group document and every contact document it references.
    public ArrayList<ContactTypes> deleteGroup(ContactTypes types) {
        ArrayList<ContactTypes> contactTypes = new ArrayList<>();
        if(types!=null){
            try {
                if(types.getContactGroupId()!=null && isDatabaseOpen()){
                    Document document = mDatabase.getDocument(types.getContactGroupId());
                    if(document!=null && document.toMutable()!=null && document.toMap()!=null){
                        Map<String, Object> groupMap = document.toMutable().toMap();
                        if(groupMap.containsKey("contacts")){
                            ArrayList<String> contacts = (ArrayList<String>) groupMap.get("contacts");
                            if(contacts!=null){
                                // The loop walks a copy because each id is also removed from
                                // contacts inside it. Iterating contacts directly would throw
                                // ConcurrentModificationException after the first removal.
                                ArrayList<String> contactsCopy = new ArrayList<>();
                                contactsCopy.addAll(contacts);
                                for(String contactId : contactsCopy){
                                    contacts.remove(contactId);
                                    Document contactDoc = mDatabase.getDocument(contactId);
                                    // An id whose document no longer exists is skipped, so a group
                                    // listing stale ids is still deleted.
                                    if(contactDoc!=null){
                                        mDatabase.delete(contactDoc);
                                    }
                                }
                            }
                            groupMap.put("contacts", contacts);
                        }
                        mDatabase.delete(document);
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return contactTypes;
    }

    // Removes the contact from its group and deletes the contact document.
    public ArrayList<ContactTypes> deleteContact(ContactsList contact) {
        ArrayList<ContactTypes> contactTypes = new ArrayList<>();
        if(contact!=null){
            try {
                // A contact without a groupId is not deleted at all. Its document is only reached
                // through its group's list.
                if(contact.getGroupId()!=null){
                    Document document = mDatabase.getDocument(contact.getGroupId());
                    if(document!=null && document.toMutable()!=null && document.toMap()!=null){
                        MutableDocument mutableDoc = document.toMutable();
                        Map<String, Object> groupMap = mutableDoc.toMap();
                        if(groupMap.containsKey("contacts")){
                            ArrayList<String> contacts = (ArrayList<String>) groupMap.get("contacts");
                            if(contacts!=null){
                                for(String contactId : contacts){
                                    if(contactId.equals(contact.getUid())){
                                        contacts.remove(contact.getUid());
                                        Document contactDoc = mDatabase.getDocument(contactId);
                                        if(contactDoc!=null){
                                            mDatabase.delete(contactDoc);
                                        }
                                        // Leaving the loop right after the removal is required.
                                        // The for-each runs over contacts itself, so one more step
                                        // after contacts.remove would throw
                                        // ConcurrentModificationException.
                                        break;
                                    }
                                }
                            }
                            groupMap.put("contacts", contacts);
                        }
                        mutableDoc.setData(groupMap);
                        // LAST_WRITE_WINS means a concurrent change to the same group document is
                        // overwritten rather than rejected.
                        mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush("group");
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return contactTypes;
    }

    /**
     * Saves the contact's fields and links it to its group, but only while the sharing state is
     * AVAILABLE; otherwise it shows the not-available dialog. Returns the re-read contact
     * document. Returns null when the state is not AVAILABLE, when the database is closed, or when
     * anything throws.
     */
    public Document updateContact(ContactsList contact) {
        if(UserCurrentSharingState.AVAILABLE == LorrobexApplication.getInstance().getmUserCurrentSharingState()){
            Map<String, Object> contactMap = new HashMap<>();
            try {
                if(isDatabaseOpen()){
                    String uid = contact.getUid();
                    Document document = mDatabase.getDocument(contact.getUid());
                    // Only an existing contact document is rewritten. setData replaces all of its
                    // properties with the five set below, so any other stored field is dropped.
                    if(document!=null){
                        contactMap.put("type", "contact");
                        contactMap.put("name", contact.getName());
                        contactMap.put("email", contact.getEmail());
                        contactMap.put("owner", getCBUUser());
                        contactMap.put("groupId", contact.getGroupId());
                        MutableDocument mutableDoc;
                        if(document==null){
                            mutableDoc = new MutableDocument(contact.getUid());
                        }else{
                            mutableDoc = document.toMutable();
                        }
                        mutableDoc.setData(contactMap);
                        mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                        addDocsToPush(uid);
                    }
                    // The group's contact list is updated even when no contact document was found
                    // for the uid.
                    updateContactInGroup(mDatabase.getDocument(contact.getGroupId()), uid);
                    return mDatabase.getDocument(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else{
            Context context = this.context;
            UserFunctions.setCustomDialog(context, context.getString(R.string.app_name),
                    this.context.getString(app.calronia.manahij.R.string.feature_notavailable_in_call),
                    this.context.getResources().getString(app.calronia.manahij.R.string.ok), "", 0, null, true);
        }
        return null;
    }

    /**
     * Returns null when no document has this id. Fields that are absent or null in the document
     * stay unset on the returned contact. The uid comes from the document id, not from a stored
     * property.
     */
    public ContactsList parseContact(String contactId) {
        Document document = mDatabase.getDocument(contactId);
        ContactsList contact;
        if(document!=null && document.toMutable()!=null && document.toMap()!=null){
            Map<String, Object> contactMap = document.toMutable().toMap();
            contact = new ContactsList();
            contact.setUid(document.getId());
            if(contactMap.get("name")!=null)
                contact.setName((String) contactMap.get("name"));
            if(contactMap.get("email")!=null)
                contact.setEmail((String) contactMap.get("email"));
            if(contactMap.get("groupId")!=null)
                contact.setGroupId((String) contactMap.get("groupId"));
        }else{
            contact = null;
        }
        return contact;
    }

    // Shows the dialog used to rename a contact group.
    public void UpdateGrpDialop(ContactTypes contact, Context context, ContactCallback2 contactCallback) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(app.calronia.manahij.R.layout.ly_update_group);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes, so only the width, height and
        // gravity set below change.
        params.copyFrom(dialog.getWindow().getAttributes());
        EditText tv_name = (EditText) dialog.findViewById(app.calronia.manahij.R.id.tv_name);
        View view = dialog.findViewById(app.calronia.manahij.R.id.view);
        LorrobexTextView btnRename = (LorrobexTextView) dialog.findViewById(app.calronia.manahij.R.id.btn_rename);
        LorrobexTextView btnCancel = (LorrobexTextView) dialog.findViewById(app.calronia.manahij.R.id.btn_cancel);
        tv_name.setText(contact.getTitle());
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserCurrentSharingState.AVAILABLE == LorrobexApplication.getInstance().getmUserCurrentSharingState()){
                    try {
                        // An empty or blank name only turns the field border red; the dialog stays
                        // open.
                        if(tv_name.getText().toString().trim().isEmpty()){
                            tv_name.setBackgroundResource(app.calronia.manahij.R.drawable.border_red);
                        }else{
                            tv_name.setBackgroundResource(app.calronia.manahij.R.drawable.border_black);
                            if(contact!=null && contact.getContactGroupId()!=null){
                                ArrayList<ContactTypes> groups = new ArrayList<>();
                                // Iterates a copy of the application's group list and writes the
                                // renamed group back at the same index, so the list order is kept.
                                groups.addAll(LorrobexApplication.getInstance().getGrps());
                                for(int i=0;i<groups.size();i++){
                                    ContactTypes group = groups.get(i);
                                    if(group.getContactGroupId().equals(contact.getContactGroupId())){
                                        group.setTitle(tv_name.getText().toString());
                                        LorrobexApplication.getInstance().getGrps().remove(i);
                                        LorrobexApplication.getInstance().getGrps().add(i, group);
                                        editGroup(tv_name.getText().toString(), group.getContactGroupId());
                                        dismissKeyBoard(v);
                                        dialog.dismiss();
                                        if(contactCallback!=null){
                                            contactCallback.updatedSuccessfully();
                                        }
                                        // Only the first group with a matching id is renamed. If
                                        // none matches, the dialog stays open and the callback is
                                        // not called.
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {}
                }else{
                    UserFunctions.setCustomDialog(context, context.getString(R.string.app_name),
                            context.getString(app.calronia.manahij.R.string.feature_notavailable_in_call),
                            context.getResources().getString(app.calronia.manahij.R.string.ok), "", 0, null, true);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyBoard(v);
                dialog.dismiss();
            }
        });
        // A fully transparent window background (ARGB 0), so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is a fraction of the screen width: landscape tablet /1.2, landscape phone /2.5,
        // portrait tablet /2.5, portrait phone /1.5. For example, a 1080 px portrait phone gives
        // 720 px.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(Utils.isTablet(context)){
                params.width = (int) (Utils.getScreenWidth(context) / 1.2);
            }else{
                params.width = (int) (Utils.getScreenWidth(context) / 2.5);
            }
        }else if(Utils.isTablet(context)){
            params.width = (int) (Utils.getScreenWidth(context) / 2.5);
        }else{
            params.width = (int) (Utils.getScreenWidth(context) / 1.5);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // The listener is attached after show(). It hides the keyboard using the window token of
        // the layout view, however the dialog is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissKeyBoard(view);
            }
        });
    }

    /**
     * Uses this.context rather than the dialog's context parameter, so this object's context must
     * be set before the dialog is used.
     */
    private void dismissKeyBoard(View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Adds the contact id to the group's "contacts" list if it is not there yet.
    public void updateContactInGroup(Document document, String contactId) {
        // document must not be null. A null group document makes toMutable throw; the exception is
        // caught and printed, and nothing is saved.
        if(isDatabaseOpen()){
            try {
                MutableDocument mutableDoc = document.toMutable();
                Map<String, Object> groupMap = mutableDoc.toMap();
                if(groupMap.containsKey("contacts")){
                    // The check keeps each contact id at most once in the list. The save and push
                    // still happen when the id was already present.
                    if(!((ArrayList) groupMap.get("contacts")).contains(contactId)){
                        ArrayList<String> contacts = (ArrayList<String>) groupMap.get("contacts");
                        contacts.add(contactId);
                        groupMap.put("contacts", contacts);
                    }
                }else{
                    ArrayList<String> contacts = new ArrayList<>();
                    contacts.add(contactId);
                    groupMap.put("contacts", contacts);
                }
                mutableDoc.setData(groupMap);
                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(document.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setChangeListener(DataBaseChangeListener listener) {
        this.changeListener = listener;
    }

    public DataBaseChangeListener getChangeListener() {
        return changeListener;
    }

    public void setInboxListener(InboxChangeListener listener) {
        this.inboxListener = listener;
    }

    public void setLPListener(LPChangeListener listener) {
        this.lpListener = listener;
    }

    /**
     * Saves the document back without changing any property. Returns the instance read before the
     * save. Returns null when uid is null or empty, when the database is closed, or when no
     * document has that id.
     */
    public Document updateLastSeen(String uid)
    {
        Document document=null;
        try {
            if(uid!=null && uid.length()>0 && isDatabaseOpen() && mDatabase.getDocument(uid) != null)
            {
                document = mDatabase.getDocument(uid);

                MutableDocument mutableDoc = document.toMutable();

                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return document;
    }

    /**
     * Creates the book document with id bId or updates it. Existing properties are kept and the
     * listed ones overwritten, and the feature fields are always reset to defaults. Returns the
     * saved document, or null when the database is closed or anything throws.
     */
    public Document UpdateEBEDocument(DocumentBook bookDetails, String refShelfId,String bId ,HashMap wordsMap,String Doucmentid) {
        try{
            if(isDatabaseOpen()) {

                Document document = mDatabase.getDocument(bId);

                MutableDocument mutableDoc;
                if (document != null && document.toMutable()!=null){
                    mutableDoc = document.toMutable();
                }else{
                    mutableDoc = new MutableDocument(bId);
                }
                Map<String, Object> updateDocument = mutableDoc.toMap();
                if(updateDocument==null)
                    updateDocument = new HashMap<>();
                updateDocument.put("type", bookDetails.getType());
                updateDocument.put("title", bookDetails.getTitle());
                updateDocument.put("modifiedAt", bookDetails.getModifiedAt());
                updateDocument.put("owner", bookDetails.getOwner());
                updateDocument.put("author", bookDetails.getAuthor());
                // getBookType() must be non-null; otherwise the exception makes the method return
                // null without saving.
                updateDocument.put("bookType", bookDetails.getBookType().id);

                String thumbnail="";
                if(!TextUtils.isEmpty(bookDetails.getCoverPage()))
                {
                    // The cover page wins over serverThumbUrl. Every occurrence of the owner
                    // string is replaced by getUser(). For example, "a/u1/c.png" with owner "u1"
                    // and user "u2" becomes "a/u2/c.png".
                    thumbnail=bookDetails.getCoverPage().replace(bookDetails.getOwner(),getUser());
                }
                else if(!TextUtils.isEmpty(bookDetails.getServerThumbUrl()))
                {
                    thumbnail=bookDetails.getServerThumbUrl().replace(bookDetails.getOwner(),getUser());
                }
                // Strips the base directory path so the stored thumbnail is relative. The same
                // value is also stored as "serverThumbUrl".
                if (thumbnail != null && !TextUtils.isEmpty(thumbnail) && thumbnail.contains(AllConstantVariables.TARGET_BASE_DIR_PATH))
                    thumbnail = thumbnail.replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");


                updateDocument.put("thumbnail", thumbnail);
                updateDocument.put("isDefaultFeature", true);
                updateDocument.put("isFeaturesSubscribe", false);
                updateDocument.put("featureCodes", new ArrayList<String>());
                updateDocument.put("serverThumbUrl", thumbnail);

                updateDocument.put("language", bookDetails.getLanguage());
                updateDocument.put("activeDays", bookDetails.getActiveDays());
                updateDocument.put("description", bookDetails.getDescription());
                updateDocument.put("templateId", bookDetails.getTemplateId());
                updateDocument.put("isCustomTemplate", bookDetails.getCustomTemplate());
                updateDocument.put("isSharable", bookDetails.getIsSharable());
                updateDocument.put("isEditable", bookDetails.getIsEditable());
                updateDocument.put("refShelfId", refShelfId);

                mutableDoc.setData(updateDocument);

                mDatabase.save(mutableDoc, ConcurrencyControl.LAST_WRITE_WINS);
                addDocsToPush(bId);

                return mDatabase.getDocument(bId);
            }
        } catch (Exception e) {}

        return null;
    }

    public boolean checkDataBaseIsOpen(){
        return getmDatabase()!=null && getmDatabase().isOpen();
    }

    /**
     * Fills newBook in place and returns the same instance, unchanged when bookDetail is null. An
     * exception part way leaves it partly filled. The download URL is used both as the zip URL and
     * as the path.
     */
    public ContentData setChildStoreBookData(ContentData newBook, DocumentBook bookDetail) {
        try{
            if(bookDetail!=null){
                if(bookDetail.getbId()!=null)
                    newBook.setPublishId(bookDetail.getbId());

                newBook.setLanguage(bookDetail.getLanguage());
                newBook.setZipUrl(bookDetail.getDownloadUrl());
                newBook.setmPath(bookDetail.getDownloadUrl());
                newBook.setTitle(bookDetail.getTitle());
                newBook.setDescription(bookDetail.getDescription());
                newBook.setAuthor(bookDetail.getAuthor());
                newBook.setDefaultFeature(bookDetail.getIsDefaultFeature());
                newBook.setFeaturesSubscribe(bookDetail.getIsFeaturesSubscribe());
                newBook.setFeatureCodes(bookDetail.getFeatureCodes());
                newBook.setFontVersion("" + bookDetail.getFontVersion());
                newBook.setPreviewUrl(bookDetail.getPreviewUrl());
                newBook.setXmlSearchUrl(bookDetail.getXmlSearchUrl());
                newBook.setDocumentId(bookDetail.getcDoucmentId());
                newBook.setDocumentBook(bookDetail);
                newBook.setPrice(bookDetail.getPrice());
                setBookType(bookDetail,newBook);

                newBook.setThumbnailUrl(bookDetail.getServerThumbUrl());
                newBook.setStoreDetailId(bookDetail.getStoreDetailId());
                newBook.setFileSize(bookDetail.getFileSize());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBook;
    }

    /**
     * Book types not listed leave the ContentData type unchanged. A null book type throws
     * NullPointerException from the switch.
     */
    public void setBookType(DocumentBook documentBook,ContentData newBook){
        if(documentBook.getXmlSearchUrl()!=null)
            newBook.setXmlSearchUrl(documentBook.getXmlSearchUrl());

        switch (documentBook.getBookType()){
            case QUIZ:
                newBook.setType("OLDQUIZE");
                break;
            case ASSESSMENT:
                newBook.setType("assessment");
                break;
            case NELE:
            case OELE:
            case LIQUID:
                newBook.setType("ele");
                break;
            case EBE:
            case PDF:
                newBook.setType("pdf");
                break;
            case OBJECT:
                newBook.setType("ZIP");
                break;
        }
    }

    /**
     * All tempDatabase helpers share one document, with id
     * generateStaticDocId("downloadingBookStatus"). It holds a map per key whose entries are keyed
     * by innerkey. Nothing is stored when tempDatabase is null, and errors are printed and
     * swallowed. InsertBookPassword and InsertDownloadStatusOfBook take turns: a download writes
     * from the main thread and its extraction tasks at once, and each reads the whole document and
     * saves it back, so one of two at once lost the other's value (zip password, EXTRACT_SUCESS).
     */
    public synchronized void InsertBookPassword(String key, String innerkey, String value) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(key)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(key);
                    map.put(innerkey,value);
                    documentMap.put(key,map);
                }else{
                    // A key seen for the first time starts from prepareBookDownloadStatusObject()
                    // before the value is added.
                    HashMap<String,Object> map = prepareBookDownloadStatusObject();
                    map.put(innerkey,value);
                    documentMap.put(key,map);
                }

                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the same per-key map as InsertBookPassword and InsertDownloadStatusOfBook. A
     * key/innerkey pair used by one of them is overwritten by the others.
     */
    public void insertLinkModifyDate(String key, String innerkey, String value) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(key)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(key);
                    map.put(innerkey,value);
                    documentMap.put(key,map);
                }else{
                    HashMap<String,Object> map = prepareBookDownloadStatusObject();
                    map.put(innerkey,value);
                    documentMap.put(key,map);
                }

                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLinkModifiedDate(String bookPath, String downloadId) {
        String linkModifiedDate="";
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                // Read-only: the mutable copy is never saved, so a missing document is not created
                // here.
                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(bookPath)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(bookPath);
                    // Returns "" when bookPath has no entry, but null when the entry exists
                    // without downloadId, since map.get yields null there. Callers must handle
                    // both.
                    linkModifiedDate = (String) map.get(downloadId);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkModifiedDate;
    }

    public String getBookPassword(String key, String downloadId) {
        String password="";
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(key)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(key);
                    // Returns "" when key has no entry, but null when the entry exists without
                    // downloadId. Callers must handle both.
                    password = (String) map.get(downloadId);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return password;
    }

    public synchronized void InsertDownloadStatusOfBook(String key, String innerkey, BookDownloadStatus bookDownloadStatus) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null){
                    documentMap= new HashMap<>();
                }

                if(documentMap.containsKey(key)){
                    HashMap<String,Object> map = (HashMap)documentMap.get(key);
                    // Stores the status's id rather than the enum itself. A null status throws,
                    // and nothing is saved.
                    map.put(innerkey,bookDownloadStatus.id);
                    documentMap.put(key,map);
                }else{
                    HashMap<String,Object> map = prepareBookDownloadStatusObject();
                    map.put(innerkey,bookDownloadStatus.id);
                    documentMap.put(key,map);
                }

                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InsertPublicExport(String key, String innerkey, String storeDetailId) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null)
                    documentMap = new HashMap<>();

                if(documentMap.containsKey(key)){
                    HashMap values= (HashMap)documentMap.get(key);
                    ArrayList<String> storeIdTemp=new ArrayList<>();

                    if(values.containsKey(innerkey))
                    {
                        storeIdTemp=(ArrayList<String>) values.get(innerkey);
                        if(storeIdTemp!=null){
                            // Appends without checking for an existing entry, so the same
                            // storeDetailId can appear more than once.
                            storeIdTemp.add(storeDetailId);
                        }else{
                            storeIdTemp=new ArrayList<>();
                            storeIdTemp.add(storeDetailId);
                        }
                    }else{
                        storeIdTemp=new ArrayList<>();
                        storeIdTemp.add(storeDetailId);
                    }
                    values.put(innerkey,storeIdTemp);
                    documentMap.put(key,values);
                }else{
                    // Unlike the other insert methods, a new key starts from an empty map rather
                    // than prepareBookDownloadStatusObject().
                    HashMap<String,Object> bookMap=new HashMap<>();
                    ArrayList<String> storeDetailIdTemp=new ArrayList<>();
                    storeDetailIdTemp.add(storeDetailId);
                    bookMap.put(innerkey,storeDetailIdTemp);
                    documentMap.put(key,bookMap);
                }

                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePublicExport(String key, String innerkey, ArrayList<String> storeDetailId) {
        try{
            if(tempDatabase!=null){
                String docId = generateStaticDocId("downloadingBookStatus");
                Document document = tempDatabase.getDocument(docId);

                MutableDocument mutableDoc;
                if (document == null){
                    mutableDoc = new MutableDocument(docId);
                }else{
                    mutableDoc = document.toMutable();
                }

                Map<String, Object> documentMap = mutableDoc.toMap();

                if(documentMap==null)
                    documentMap = new HashMap<>();

                if(documentMap.containsKey(key)){
                    HashMap values= (HashMap)documentMap.get(key);
                    ArrayList<String> storeIdTemp=new ArrayList<>();

                    if(values.containsKey(innerkey))
                    {
                        storeIdTemp=(ArrayList<String>) values.get(innerkey);
                        if(storeIdTemp!=null){
                            // removeAll drops every occurrence of each given id, including repeats
                            // added by InsertPublicExport.
                            storeIdTemp.removeAll(storeDetailId);
                        }
                    }
                    // When innerkey was absent, an empty list is stored under it.
                    values.put(innerkey,storeIdTemp);
                    documentMap.put(key,values);
                }

                // The document is saved even when key was absent and nothing changed, which
                // creates it if it did not exist yet.
                mutableDoc.setData(documentMap);
                tempDatabase.save(mutableDoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    /**
     * Merges a backed-up JSON record into the document with id contentDocId, creating the document
     * if absent. Only owner, title, type, createdAt and maps are copied; other JSON keys are
     * ignored, and stored keys the JSON lacks are kept.
     */
    public void restoreMindmap(String key, String contentDocId) {
        if (isDatabaseOpen()) {
            Document existingSheltTopicDoc = mDatabase.getDocument(contentDocId);
            MutableDocument shelfTopicDoc = null;
            if (existingSheltTopicDoc != null && existingSheltTopicDoc.toMutable() != null) {
                shelfTopicDoc = existingSheltTopicDoc.toMutable();
            } else {
                shelfTopicDoc = new MutableDocument(contentDocId);
            }
            Map<String, Object> props = shelfTopicDoc.toMap();
            try {
                JSONObject obj = new JSONObject(key);
                if (obj.has("owner")) {
                    props.put("owner", obj.get("owner"));
                }
                if (obj.has("title")) {
                    props.put("title", obj.get("title"));
                }
                if (obj.has("type")) {
                    props.put("type", obj.get("type"));
                }
                if (obj.has("createdAt")) {
                    props.put("createdAt", obj.get("createdAt"));
                }
                // When both sides have maps, the incoming list comes first and stored entries are
                // appended only if their contentDocId is not in it. A map present on both sides
                // keeps the incoming version. An empty incoming list keeps every stored entry.
                if (props != null && (props.get("maps") != null)) {
                    ArrayList<HashMap<String, String>> fileList = (ArrayList<HashMap<String, String>>) props.get("maps");
                    if (obj.has("maps")) {

                        ArrayList<String> fileIds = new ArrayList<String>();
                        Type type = new TypeToken<List<HashMap<String, String>>>() {
                        }.getType();
                        ArrayList<HashMap<String, String>> fileIdList = new Gson().fromJson(obj.getJSONArray("maps").toString(), type);

                        if (fileIdList != null && fileIdList.size() > 0) {
                            for (HashMap<String, String> hashMap : fileIdList) {
                                fileIds.add(hashMap.get("contentDocId"));
                            }
                        }
                        for (HashMap<String, String> hashMap : fileList) {
                            String docId = hashMap.get("contentDocId");
                            if (!fileIds.contains(docId)) {
                                fileIdList.add(hashMap);
                            }
                        }

                        props.put("maps", fileIdList);
                    }
                } else {
                    // With no stored maps, an empty incoming list is not written, so the document
                    // gets no maps key.
                    if (obj.has("maps")) {

                        Type type = new TypeToken<List<HashMap<String, String>>>() {
                        }.getType();
                        ArrayList<HashMap<String, String>> fileIdList = new Gson().fromJson(obj.getJSONArray("maps").toString(), type);
                        if (fileIdList != null && fileIdList.size() > 0) {
                            props.put("maps", fileIdList);
                        }
                    }
                }
                shelfTopicDoc.setData(props);
                try {
                    // The document is queued for push only after a successful save.
                    mDatabase.save(shelfTopicDoc);
                    addDocsToPush(contentDocId);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole document body with the JSON, so stored keys missing from the JSON are
     * dropped. Gson reads untyped JSON numbers as Double, so integer fields come back as doubles.
     */
    public void restoreDocument(String key, String contentDocId) {

        if (isDatabaseOpen()) {
            Document existingSheltTopicDoc = mDatabase.getDocument(contentDocId);
            MutableDocument shelfTopicDoc = null;
            if (existingSheltTopicDoc != null && existingSheltTopicDoc.toMutable() != null) {
                shelfTopicDoc = existingSheltTopicDoc.toMutable();
            } else {
                shelfTopicDoc = new MutableDocument(contentDocId);
            }
            try {
                JSONObject obj = new JSONObject(key);

                Type stringObjectMap = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> mapFromJson = new Gson().fromJson(obj.toString(), stringObjectMap);
                shelfTopicDoc.setData(mapFromJson);
                try {
                    mDatabase.save(shelfTopicDoc);
                    addDocsToPush(contentDocId);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns how many public exports count as used today. A missing document or a missing
     * exportDate gives 0.
     */
    public int getPExportCount() {
        if (isDatabaseOpen()) {
            try {
                String docId = generateStaticDocId("exportCount");
                Document mDocument = getmDatabase().getDocument(docId);
                MutableDocument mutableDocument = null;
                if (mDocument != null) {
                    mutableDocument = mDocument.toMutable();
                } else {
                    mutableDocument = new MutableDocument(docId);
                }
                Map<String, Object> map = mutableDocument.toMap();
                map.put("owner", getUser());
                int eCount = 0;
                // updateExportCount stores the count as a String, but synced copies may hold a
                // number, so all three types are read. Any other type counts as 0.
                if (map.get("publicExportCount") instanceof Integer) {
                    eCount = (int) map.get("publicExportCount");
                } else if (map.get("publicExportCount") instanceof Long) {
                    eCount = (int) (long) (map.get("publicExportCount"));
                } else if (map.get("publicExportCount") instanceof String) {
                    eCount = Integer.parseInt(map.get("publicExportCount").toString());
                }

                String exportDate = map.get("exportDate") != null ? map.get("exportDate").toString() : null;
                // Both dates are parsed with this pattern, so getCurrentDate must return
                // dd-MM-yyyy.
                SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
                // A stored date later than today reports the full limit. The same day keeps the
                // stored count. An earlier date means a new day, so the count is 0.
                if (exportDate != null && simpleDate.parse(exportDate).after(simpleDate.parse(getCurrentDate()))) {
                    eCount = LorrobexApplication.getInstance().getPublicELimit();
                } else if (exportDate != null && simpleDate.parse(exportDate).equals(simpleDate.parse(getCurrentDate()))) {
                    // same day: the stored count stays
                } else {
                    eCount = 0;
                }
                return eCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Writes both counts as Strings together with today's date, which getPExportCount uses to
     * decide whether the counts still apply. Returns the saved document, or null if the database
     * is closed or the save fails.
     */
    public Document updateExportCount(int i, int pCount) {
        if (isDatabaseOpen()) {
            try {
                String docId = generateStaticDocId("exportCount");
                Document mDocument = getmDatabase().getDocument(docId);
                MutableDocument mutableDocument = null;
                if (mDocument == null) {
                    mutableDocument = new MutableDocument(docId);
                } else {
                    mutableDocument = mDocument.toMutable();
                }
                Map<String, Object> map = mutableDocument.toMap();
                map.put("type", "exportCount");
                map.put("owner", getUser());
                map.put("exportDate", getCurrentDate());
                map.put("exportCount", String.valueOf(i));
                map.put("publicExportCount", String.valueOf(pCount));
                mutableDocument.setData(map);
                addDocsToPush(docId);
                mDatabase.save(mutableDocument);
                return mDatabase.getDocument(docId);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void printAllDocs() {
    }

    /**
     * Keeps only books whose category is the given shelf type. Books with no category are never
     * returned.
     */
    public ArrayList<DocumentBook> getAllDocs(ShelfTypes store) {

        ArrayList<DocumentBook> mDocBooks = new ArrayList<>();
        if (getAllBooksDocument() != null) {
            for (String key : getAllBooksDocument().keySet()) {
                DocumentBook docBook = getAllBooksDocument().get(key);
                if (docBook != null && docBook.getBookCategory() != null && docBook.getBookCategory() == store) {
                    mDocBooks.add(docBook);
                }
            }
        }
        return mDocBooks;
    }

    /**
     * Builds the id of a built-in shelf, for example "<user>.01.Purchases". The two-digit codes do
     * not follow the order of the names: Recents 00, Purchases 01, Creations 02, Imports 03,
     * Favourites 04. Names are matched case-sensitively, and any other name returns null.
     */
    public String getDefaultShelfID(String shelfName) {

        String shelfID = null;
        int npos = -1;
        switch (shelfName) {
            case "Creations":
                npos = 0;
                break;
            case "Purchases":
                npos = 1;
                break;
            case "Recents":
                npos = 2;
                break;
            case "Favourites":
                npos = 3;
                break;
            case "Imports":
                npos = 4;
                break;
        }
        switch (npos) {
            case 0:
                shelfID = "02";
                break;
            case 1:
                shelfID = "01";
                break;
            case 2:
                shelfID = "00";
                break;
            case 3:
                shelfID = "04";
                break;
            case 4:
                shelfID = "03";
                break;
        }

        if (shelfID != null) {
            return mainApplication.getCBUserName() + "." + shelfID + "." + shelfName;
        }
        return null;
    }

    public void createOrUpdateOutboxDocument(ExportBook book) {

    }

    public ArrayList<DocumentBook> getDocument(ShelfTypes store) {
        return getAllDocs(store);

    }

    public void saveCallHistoryDocs() {
    }

    public void addBookToRecent(String bookId) {
        // The opened book goes to the front of the default Recents shelf, made first if missing.
        if (!isDatabaseOpen() || bookId == null) {
            return;
        }
        String recentShelfId = Shelf.generateDefaultDocId(getUser(), "Recents", "00");
        if (!isDocExist(recentShelfId)) {
            AddUpdateShelf("Recents", new ArrayList<String>(), "00", ShelfTypes.RECENTS, 1);
        }
        Document recentShelf = getmDatabase().getDocument(recentShelfId);
        if (recentShelf != null) {
            updateBookInDoc(recentShelf, bookId);
        }
    }

    public void reOrderList(ArrayList<String> booksInShelf) {
        try {
            // Runs all sequence updates in one batch, so they are committed together.
            mDatabase.inBatch(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < booksInShelf.size(); i++) {

                        String docId = booksInShelf.get(i);
                        // Only ids ending in "shelf" are renumbered. The index still counts every
                        // entry, so skipped entries leave gaps in the numbering.
                        if (docId.endsWith("shelf")) {

                            Document mDocument = mDatabase.getDocument(docId);
                            MutableDocument mutableDocument = mDocument.toMutable();
                            // The stored sequence may be a Long or a String. Any other type is
                            // read as 0, which always differs from the new value and forces a
                            // save.
                            int sequence = mutableDocument.getValue(CBLDocumentConstants.SEQUENCE) instanceof Long ? ((Long) mutableDocument.getValue(CBLDocumentConstants.SEQUENCE)).intValue() : (mutableDocument.getValue(CBLDocumentConstants.SEQUENCE) instanceof String ? Integer.valueOf((String) mutableDocument.getValue(CBLDocumentConstants.SEQUENCE)) : 0);
                            // The first position gets 6, so a list of shelves at indexes 0, 1 and
                            // 3 gets 6, 7 and 9.
                            int newSequence = i + 6;
                            // A shelf that is already in place is not saved or pushed again.
                            if (sequence != newSequence) {
                                mutableDocument.setValue(CBLDocumentConstants.SEQUENCE, newSequence);
                                try {
                                    addDocsToPush(docId);
                                    mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
                                } catch (CouchbaseLiteException e) {
                                    e.printStackTrace();
                                }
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
     * Runs on the thread pool, off the main thread. Removes from the Purchases shelf every book id
     * that also appears in a shelf found as a created shelf.
     */
    public void deleteReferenceBooksAvailableinBothShelfs() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    if (isDatabaseOpen()) {
                        // "01" matches the Purchases code used by getDefaultShelfID.
                        String docId = Shelf.generateDefaultDocId(getUser(), "Purchases", "01");
                        Document mDocument = getmDatabase().getDocument(docId);
                        if (mDocument != null) {
                            MutableDocument mutableDocument = mDocument.toMutable();
                            Map<String, Object> propMap = mutableDocument.toMap();
                            ArrayList<String> bookListsInDb = (ArrayList<String>) propMap.get("bookIds");

                            List<Document> allShelfResult = searchAllCreatedShelfDocument("shelf", "Created");
                            if (allShelfResult != null && allShelfResult.size() > 0 && bookListsInDb != null && bookListsInDb.size() > 0) {
                                for (Document mShelfDoc : allShelfResult) {
                                    if (mShelfDoc != null && mShelfDoc.getId() != null) {
                                        ArrayList<String> mBookList = getBookListInDocument(mShelfDoc.getId());
                                        // A created shelf with no bookIds passes null here.
                                        // removeAll then throws, and the outer catch skips the
                                        // save.
                                        bookListsInDb.removeAll(mBookList);
                                    }
                                }
                            }
                            // The Purchases document is saved even when nothing was removed.
                            propMap.put("bookIds", bookListsInDb);
                            mutableDocument.setData(propMap);
                            mDatabase.save(mutableDocument);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null when the database is closed, the document is missing, or it has no bookIds.
     */
    public ArrayList<String> getBookListInDocument(String docId) {
        ArrayList<String> bookList = null;
        try {
            if (isDatabaseOpen() && mDatabase.isOpen()) {
                Document mDocument = getmDatabase().getDocument(docId);
                if (mDocument != null) {
                    MutableDocument mutableDocument = mDocument.toMutable();
                    Map<String, Object> propMap = mutableDocument.toMap();
                    bookList = (ArrayList<String>) propMap.get("bookIds");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookList;
    }

    public void updateExportBookDoc(ExportBook exportBook) {
        // Books from the Creations shelf are never written here.
        if (isDatabaseOpen() && exportBook.getBook().getBookCategory() != ShelfTypes.CREATIONS) {
            try {
                Document mDocument = mDatabase.getDocument(exportBook.getDocId());
                MutableDocument mutableDocument = null;
                if (mDocument == null) {
                    mutableDocument = new MutableDocument(exportBook.getDocId());
                } else {
                    mutableDocument = mDocument.toMutable();
                }
                Map<String, Object> props = mutableDocument.toMap();
                // pagesList is written only the first time. Later calls leave the stored pages
                // unchanged.
                if (!props.containsKey("pagesList")) {
                    ObjectMapper emObjectMapper = new ObjectMapper();
                    props.put("pagesList", emObjectMapper.convertValue(exportBook.getPagesList(), Map.class));
                }
                Log.e("updateExportBookDoc", "updateExportBookDoc");
                mutableDocument.setData(props);
                mDatabase.save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            } catch (Exception e2) {
                Log.e("updateExportBookDoc", "" + e2.getMessage());
                e2.printStackTrace();
            }

        }
    }

    /**
     * Returns null when no book document exists for the publish id.
     */
    public DocumentBook prepareDocument(ContentData bookData) {
        DocumentBook documentBook = null;
        String docId = generateBookDocId("book", bookData.getPublishId());
        if (getmDatabase() != null && docId != null && docId.length() > 0) {
            Document memDb = getmDatabase().getDocument(docId);
            if (memDb != null) {
                documentBook = parseBookIDs(memDb.getId(), "");
            }
        }
        return documentBook;
    }

    /**
     * Downloads a book cover into the book's directory. The listener is called only when a
     * document is produced and addBookToDatabase is set.
     */
    public class ServerThumbDownloadAsync extends AsyncTask<Void, Void, Document> {
        String imageUrl, publishId, DestPath, storeid, referenceID;
        ProgressDialog dialog;
        ContentData bookDoc;
        Context context;
        boolean addBookToDatabase;
        boolean isStoreSubscrible;
        boolean isStoreNoorPlus;
        boolean isDownloaded = false;
        Document createdDocument;
        String storeDetailId,storeInAppId;
        double storePrice;
        CreatedDocumentListener createdDocumentListener;

        public ServerThumbDownloadAsync(Context activity, String publishID, String img) {
            imageUrl = img;
            publishId = publishID;
            context = activity;
        }

        public ServerThumbDownloadAsync(Context activity, String publishID, String img, String id, String referenceID, ContentData bookDoc, boolean addBookToDatabase, String storeDetailId, double price, String cbInAppPurchaseId, boolean isStoreSubscrible, boolean isStoreNoorPlus, CreatedDocumentListener listener) {
            imageUrl = img;
            publishId = publishID;
            context = activity;
            storeid = id;
            this.referenceID = referenceID;
            this.bookDoc = bookDoc;
            this.createdDocumentListener = listener;
            this.addBookToDatabase = addBookToDatabase;
            this.storeDetailId = storeDetailId;
            this.storePrice = price;
            this.storeInAppId = cbInAppPurchaseId;
            this.isStoreNoorPlus = isStoreNoorPlus;
            this.isStoreSubscrible = isStoreSubscrible;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The trailing slash matters: doInBackground appends "cover.png" directly to this
            // path.
            DestPath = AllConstantVariables.BOOK_DIR_PATH + "/" + publishId + "/";
            java.io.File filePath = new java.io.File(DestPath);
            if (!filePath.exists())
                Utils.createNewDirectory(DestPath);
        }

        @Override
        protected Document doInBackground(Void... params) {
            try {

                if (imageUrl != null && imageUrl.length() > 0) {
                    URL url = new URL(imageUrl.trim());
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input;
                    try {
                        input = connection.getInputStream();
                        Utils.getTimeStamp();
                        DestPath = DestPath + "cover.png";
                        FileOutputStream fOut = new FileOutputStream(DestPath);
                        byte data[] = new byte[1024];
                        int count;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((count = input.read(data)) > 0) {
                            fOut.write(data, 0, count);
                        }
                        fOut.close();
                        // isDownloaded is set only after the whole file has been written. Any
                        // failure leaves it false.
                        isDownloaded = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return createdDocument;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Document createdDocument) {
            super.onPostExecute(createdDocument);
            if (createdDocumentListener != null && createdDocument != null && addBookToDatabase)
                createdDocumentListener.CreatedDocument(createdDocument);

        }
    }

    private void removeDuplicateLinks(NPage mAuxPage) {

    }

    /**
     * Pushes the user's documents named in docList (all of hers when it names none) to the Sync
     * Gateway once, with the session the sign-in fetched; when it ends, a push that a sign-out or
     * an unlink waits for reports so (unLinkStatus).
     */
    public void startPushReplicationForCurrentUser(ArrayList<String> docList, boolean isStatic, Context context, OperationCode operation) {
        operationCode = operation;
        try {
            String endpoint = app.calronia.manahij.network.APIClient.getServerUrl(Constants.mSyncGatewayEndpoint);
            ReplicatorConfiguration config = new ReplicatorConfiguration(mDatabase, new URLEndpoint(new java.net.URI(endpoint.replaceFirst("^http", "ws"))));
            config.setReplicatorType(ReplicatorConfiguration.ReplicatorType.PUSH);
            config.setAuthenticator(new SessionAuthenticator(mainApplication.getSessionId(), mainApplication.getCookieName()));
            if (docList.size() > 0) {
                config.setDocumentIDs(docList);
            }
            Replicator replicator = new Replicator(config);
            replicator.addChangeListener(change -> {
                if (change.getStatus().getActivityLevel() == Replicator.ActivityLevel.STOPPED) {
                    isPushReplicationIsActive = false;
                    unLinkStatus("");
                }
            });
            isPushReplicationIsActive = true;
            replicator.start();
        } catch (java.net.URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
