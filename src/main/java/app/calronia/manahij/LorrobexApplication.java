/*
 * Holds process-wide state that activities and services reach through getInstance: login and
 * session values, call and sharing status, editor layout sizes, inbox exports, store data,
 * contacts and cached permissions. Startup runs in two stages. onCreate sets the singleton and
 * starts InitilaizeData on a thread pool, which configures the libraries and assigns
 * sharedPreferences; its onPostExecute later creates the JsEvaluator on the main thread.
 * Persistent values go to the default SharedPreferences through setter and getter pairs that
 * commit at once, while the language lives in its own preferences file. Feature permissions are
 * stored as a JSON string and parsed with Gson into a cached AllPermissions, and sharing-state
 * changes reach registered Observers as a JSON message.
 */
package app.calronia.manahij;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.Inbox.InBoxDoc;
import app.calronia.manahij.Inbox.InboxList;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;
import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.book.interfaces.MyImage;
import app.calronia.manahij.book.models.books.SharePage;
import app.calronia.manahij.book.models.popup.AllPopups;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.book.models.subscription.Feature;
import app.calronia.manahij.book.models.subscription.Subscription;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.tabscroll.SubTabScrollView;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;
import app.calronia.manahij.callhistory.CallHistoryDocument;
import app.calronia.manahij.callhistory.CallStatus;
import app.calronia.manahij.callhistory.UserCallHistoryHelper;
import app.calronia.manahij.enums.AppLoginState;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.export.ExportTreeNodeBinder;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.jsevaluator.JsEvaluator;
import app.calronia.manahij.jsevaluator.interfaces.AesCallBack;
import app.calronia.manahij.jsevaluator.interfaces.JsCallback;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.link.models.publicLinks;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.models.RedeemBatchBookExports;
import app.calronia.manahij.models.RedeemBatchExports;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.nooorsharing.MQTTSubscriptionService;
import app.calronia.manahij.nooorsharing.LorrobexSharingUtils;
import app.calronia.manahij.observerpattern.Observables;
import app.calronia.manahij.observerpattern.Observer;
import app.calronia.manahij.pushnotifications.NotifyServiceMessage;
import app.calronia.manahij.retrofit.ApiModule;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.sharing.IncomingCallDialog;
import app.calronia.manahij.store.DownloadBookAsyncTask;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.grpc.AccessHierarchy;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.StoreBookNew;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;
import app.calronia.manahij.utils.ConnectivityReceiver;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ConnectionQuality;
import com.androidnetworking.interfaces.ConnectionQualityChangeListener;
import com.bumptech.glide.request.target.ViewTarget;
import com.cjj.CircleProgressBar;
import com.crashlytics.android.Crashlytics;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.people.v1.model.Person;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.protobuf.ClassificationExtra;
import com.google.protobuf.GrpcConnector;
import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreGrpc;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Scanner;
import java.util.Set;

import net.danlew.android.joda.JodaTimeAndroid;

import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

import page.NPage;

/**
 * ACRA reads this annotation. On a crash it shows crash_toast_text as a toast and sends a report
 * limited to the listed fields: version code and name, Android version, phone model, custom data,
 * stack trace and logcat. The class below gets every activity's lifecycle callbacks once
 * InitilaizeData registers it, and gets process-wide start, pause, stop and destroy events through
 * ProcessLifecycleOwner.
 */
@ReportsCrashes(
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text,
        customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT },
        mailTo = "crash-reports@mail.example")

public class LorrobexApplication extends MultiDexApplication implements Observables, Application.ActivityLifecycleCallbacks, LifecycleObserver {
    // Both screen sizes are filled from Utils during background initialization, so they read 0
    // until InitilaizeData has reached that step.
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;
    // Default tag for Volley requests added without a tag of their own, so
    // cancelPendingRequests(TAG) cancels all of them together.
    public static final String TAG = "LorrobexApplication";
    public static boolean isIncomingCall;
    // Assigned on the InitilaizeData worker thread and read from other threads. volatile makes
    // that write visible to them. The field is null until the background step has run.
    public static volatile LayoutInflater mMainLayoutInflater;
    // Set as the first step of onCreate, so getInstance returns null before the Application is
    // created and the singleton from then on.
    private static LorrobexApplication sInstance;

    // setSelectedActivityData replaces this map rather than mutating it, so a reference taken
    // earlier keeps the old, cleared content.
    Map<String,Object> selectedActivityData = new HashMap<String,Object>();
    // Lazily filled with the ANDROID_ID from Settings.Secure by getDEVICE_ID and then cached for
    // the life of the process.
    public String DEVICE_ID;
    private boolean isLoadCompleted;
    public boolean mqttConnection;
    private boolean callStarted;
    private boolean isinLive;
    private boolean isaudio;
    private boolean isShape;
    private boolean isMindmap;
    private boolean isText;
    private boolean isVedio;
    private boolean isMediaImage;
    public boolean inboxFilterPopupState;
    private boolean isDownloading;
    private boolean isPushNotifForExport = false;
    private String typeOfNotification ;
    private View audioButton;
    private View videoButton;
    public boolean callConnection;
    private String audioPlayingId;
    private String answerSheetDatatoStartExam;
    private JSONObject tempQuestion;
    private String bookIdfromHandleIntent;
    private float BookShareWidth;
    private float BookShareHeight;
    private float BookShareUpWidth;
    private float BookShareUpHeight;
    private float ShareAlignmentWidth;
    private float ShareAlignmentHight;
    private float ShareAlignmentUpWidth;
    private float ShareAlignmentUpHeight;
    private float MiniAlignmentUpWidth;
    private float MiniAlignmentUpHeight;
    private float MiniAlignmentWidth;
    private float MiniAlignmentHight;
    boolean getIndex;
    boolean isStoreActivityVisible = false;
    boolean isMainActivityVisible = false;
    // Kept apart from allPermissions: it changes only through setAllPermissionsStore and is never
    // rebuilt from the stored AppFeatures JSON.
    private AllPermissions allPermissionsStore;
    private ImageLoader mImageLoader;
    // Created lazily by getRequestQueue, so no Volley queue exists until the first request is
    // queued.
    private RequestQueue mRequestQueue;
    private boolean cancelCalled;
    long currentTime;
    RedeemBatchExports redeemBatchEXportBooks;
    String domainUrl;
    private ArrayList<String> sharedUserList;
    private ArrayList<String> mimeList;
    private ArrayList<String> grouplist;
    public ArrayList<String> linkList = new ArrayList<>();
    private boolean videoWeb = false;
    private float screenhight;
    private float screenwidth;
    private float alignmentWidth;
    private float alignmentHight;
    private float alignmentUpWidth;
    private float alignmentUpHight;
    String Assessment;
    String Cookie_name;
    boolean userinfo;
    String Expires;
    String session_id;
    // Default SharedPreferences, assigned during InitilaizeData. Only getKeyvalue, getUserValue
    // and getVersionCode create it on demand. Every other preference accessor here dereferences it
    // directly, so it needs the background initialization to have passed that point.
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private Person contact;
    GoogleSignInAccount acct;
    Drive mService;
    String DriveID;
    File myDriveFile;
    private boolean viewFeedBackClick;
    private boolean selectedCalled;
    private boolean assementsLoaded;
    int editBookAlignmentHight;
    int editBookAlignmentWidth;
    private int editAlignmentHight;
    private int editAlignmentWidth;
    private boolean cancelBook;
    private boolean opendInfoFromReference;

    int loadMailBoxChild;
    public WindowManager windowManager;
    View mFloatingView;
    public boolean isReceiverAcceptedCall;
    private MQTTSubscriptionService mqttSubscriptionService;
    private String subscribeChannel;
    private String roomName;
    public String mainChannel;
    private int webRtcCallType;
    public IncomingCallDialog incomingCallDialog;
    String callType;
    int callMode;
    public LorrobexSharingUtils lorrobexSharingUtils;
    ServiceConnection serviceBindConnection;

    private View nodeView;
    private View view;
    private List<Person> googleContacts;
    private TreeLibNode lorrobexNode;
    DocumentBook currentBookDocument;
    private String editMindMapTitle;
    private ArrayList<String> filterData;
    private ArrayList<StoreBookNew.StoreNew>  storeBooks;
    private String connectType;
    public AllPopups allPopups;
    private JSONObject jsonContacts;
    // Flat key-to-value contact map that callers swap out as a whole through setContactsList.
    HashMap<String, String> contactsList = new HashMap<>();
    ArrayList<ContactsList> contacts = new ArrayList<>();
    ArrayList<ContactTypes> groups = new ArrayList<>();
    public ArrayList<ContactTypes> grps = new ArrayList<>();
    // Daily export limits. setJsonContacts overwrites both whenever the contacts payload carries
    // them, and they stay 0 otherwise.
    int privateELimit = 0;
    int publicELimit = 0;
    ArrayList<ContactsList> gmailContacts = new ArrayList<>();
    // Contacts the user has checked. addCheckedContact keeps at most one entry per uid.
    ArrayList<ContactsList> selectedContacts = new ArrayList<>();
    // Filled by setContact. It is a plain list: the same Person can be added more than once, and
    // only null is refused.
    List<Person> set = new ArrayList<Person>();
    // A List despite its name, so setContactGroupName appends duplicates as they come.
    List<String> contactGroupNameSet = new ArrayList<String>();
    // Checked page numbers. addCheckedList adds a value only when it is absent, so each number
    // appears at most once.
    ArrayList<Integer> checkedList = new ArrayList<>();
    private ArrayList<NPage> checkedNpageList = new ArrayList<NPage>();
    // A LinkedHashMap, so iterating it yields content entries in the order they were first put.
    public HashMap<String,ContentData> map = new LinkedHashMap<>();
    // Book ids that have an update pending. The accessors recreate it if it was set to null.
    public ArrayList<String> updatesList = new ArrayList<>();
    private boolean updationRequired;
    // Sharing status shown to other parts of the app. It starts as AVAILABLE and changes only
    // through setUserCurrentSharingState, which also notifies observers.
    private UserCurrentSharingState mUserCurrentSharingState = UserCurrentSharingState.AVAILABLE;
    public RelativeLayout primary_layout;
    // Content entries being created. The LinkedHashMap keeps creation order for iteration.
    public HashMap<String,ContentData> creatingBooksMap = new LinkedHashMap<>();
    // Exports grouped under a string key. Insertion order is kept for display.
    public HashMap<String, ArrayList<ExportBook>> exportDocs = new LinkedHashMap<String, ArrayList<ExportBook>>();
    public LinkedHashMap<String,ExportBook> mappingprogress = new LinkedHashMap<String,ExportBook>();
    public LinkedHashMap<String,InboxDetailResponse.ExportsByPublishId> mappingprogressNew = new LinkedHashMap<String,InboxDetailResponse.ExportsByPublishId>();
    // Ties each progress widget to the export it shows, so a progress update can find its
    // ExportBook from the view.
    public HashMap<CircleProgressBar, ExportBook> mappingDocs = new HashMap<CircleProgressBar, ExportBook>();
    ArrayList<InboxDetailResponse.ExportsByPublishId> exportId = new ArrayList<>();
    ArrayList<InBoxDoc> inboxDoc = new ArrayList<>();
    // applicationInbox is created empty during InitilaizeData and merged into by
    // updateApplicationInbox. The search copy is only set from outside.
    public InboxList applicationInbox ,applicationInboxForSearch;
    public LinearLayout primary_view;
    public String publicExportData;
    public String publicExportContacts = "";
    public String senderDeviceId;
    // -1 until setSelectedEditorPostion stores a real position.
    private int selectedEditorPostion = -1;
    public RelativeLayout secondLayout;
    private int deviceHeight;
    private int deviceWidth;
    public boolean isEditorLoaded = false;
    public boolean isPageNumberApplied = false;
    public boolean ismindMapopened = false;
    public boolean ediotrhasChanges = false;
    boolean isPageContentChanged = false;
    // addActivityData refills this same list instance, so references obtained from getActivityData
    // see each new batch.
    private ArrayList<Map<String, Object>> activityData = new ArrayList<>();
    public boolean callStart = false;
    private int deviceDrawWidth;
    private int deviceDrawHeight;
    private GoogleApiClient mGoogleApiClient;
    NotifyServiceMessage mSensorService;
    private String noticationReqBody;
    private JSONObject callData;
    List<File> myDriveFiles;
    List<File> sharedWithMeFiles;
    private String notificationBookId;
    private boolean typoMediaEnabled;
    private boolean drawingEnabled;
    private boolean zoomEnabled;

    String selectedSpin;

    String detectedTransLanguage;
    private View profileView;
    private MyImage profileImage;
    // Raw cache for getAppFeaturesMap. It is refilled from preferences whenever it is null or
    // empty.
    HashMap appFeaturesMap = new HashMap<>();
    private int loginViewWidth;
    boolean isFromLPDownload;
    // Created on first call of getLorrobexPrefManager.
    LorrobexPreferenceManager pref;
    public SurfaceViewRenderer fullscreenRenderer;
    public SurfaceViewRenderer pipRenderer;
    // Parsed cache of the AppFeatures preference. It is rebuilt by the feature setters and lazily
    // by getAllPermissions.
    AllPermissions allPermissions;
    private GrpcConnector grpcConnector;
    private boolean callStartedRequesttoElimateMultiUserCallConnection;
    private boolean callStartedRequesttoElimateMultiUserOtherCallConnection = false;
    boolean isCart;
    // The startup task. onCreate cancels any earlier one before starting a new one.
    InitilaizeData initilaizeData;

    String dbName;
    private ContainerFragment fragment;
    ContentData data;

    private int updRecentProgress;
    private String updRecentstate;
    public publicLinks publicLinks;
    public boolean isFromLeftmenu = false;
    boolean isMailBox;
    public String recentColor = null;
    int replicationAttempt = 0;

    public String path = null;
    public String drawingColorInfo;
    public long startCallTime;
    public long endCallTime;
    Integer recentOpacity;
    int colorProgress = 111;
    Integer editorOpacity;
    int recentColorPosition;
    int EditorcolorProgress = 111;
    boolean isEditor = false;
    boolean fromNotePopUp = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean isLeftmenuVisible = false;

    boolean isOcr = false;
    public ArrayList<ClassificationExtra> priceClassifications = new ArrayList<>();
    public ArrayList<ClassificationExtra> bookTypeClassifications = new ArrayList<>();
    public ArrayList<ClassificationExtra> authorClassifications = new ArrayList<>();
    // Starts as an empty StoreGrpc, so getSetStoreData never returns null unless null is set
    // explicitly.
    public StoreGrpc storeData = new StoreGrpc();
    boolean isCurrentDeviceIsTv = false;
    private LinkedHashMap<String, ArrayList<Feature>> semaFeatures;
    // English curriculum labels mapped to their Arabic labels. languageKeyWords fills it in
    // onCreate, and getWordBasedOnLanguage reads it.
    HashMap<String,String> languageWords = new HashMap<>();
    public boolean onPageChangePublish = false;
    boolean isCheckedCallPermission = false;
    boolean onMsgOnResume = false;
    boolean activityStatusofOnStartOrOnResume = false;
    boolean syncClicked = false;

    String currentPageNumber;
    boolean isEnrichment;
    boolean sharedBookFound = false;
    AddChildren.AddChild addChild;
    int position;
    PopupDetails popupdetails;
    NPage parentEnrichment;
    DocumentBook childStoreBook;
    NPage childEnrichment;
    SubTabScrollView subtab_Scroll;
    TabScrollView tabScrollView;
    SearchWindowLayout searchWindow;
    LorrobexWebViewInteraction webView_interaction;
    boolean ispublichdownload = false;
    float toMindmapStateHieght;
    float toMindmapStateWidth;
    // Created in InitilaizeData.onPostExecute on the main thread. Until then it is null, and the
    // AES and OCR helpers that evaluate scripts through it cannot run.
    JsEvaluator mJsEvaluator;
    private String fullExamData;
    private JSONObject tempAnswer;
    private ListAnswerSheets.Answersheets selectedAnswerSheet;
    private AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedAssessmentsObj;
    String traceKey;
    private boolean learningPath;
    public FirebaseFirestore firebaseFirestore;
    public FirebaseApp firebaseApp;
    /** Glide's tag id is set once per process (see InitilaizeData). */
    private static boolean glideTagIdSet;
    String gDriveFreeSpace,gDriveFreeSpaceFormat;
    private ExportTreeNodeBinderNew.ViewHolder  viewHolderClass;
    private ExportTreeNodeBinder.ViewHolder  viewHolderClasss;
    private boolean eliminateMultipleIncomingCalls = false;
    boolean inOut = false;
    ApiModule apiModule;
    String studentRole = null;
    private CallHistoryDocument callHistoryDocument;
    Subscription subscription;
    private Contact selectedContact;
    private Contact callerContact;
    private PopUpView userPopUpView;
    public ArrayList<Integer> alredyLoadedPages = new ArrayList<>();
    // Image source choice. It starts as "gallery" and is changed through setIsCamera.
    private String isCamera = "gallery";
    private String callDocId;
    // InitilaizeData replaces this map with an empty one, so records inserted before that
    // background step are dropped.
    HashMap<String,AccessHierarchy> storeAccessHierarchyHashMap = new HashMap<>();
    // Login screen state. It starts at LOGIN.
    public AppLoginState appLoginState = AppLoginState.LOGIN;
    private boolean isPopUpOpen = false;
    public TextToSpeech textToSpeech;
    DownloadBookAsyncTask downloadBookAsyncTask;
    private boolean bookUpdatedNewly;
    private int dradientX;
    private int dradientY;
    private boolean inboxCirProgress;
    private boolean CAllAcceptedinNotification;
    HashMap<String, List<LearningPathObject>> learningPathList;
    // Scratch buffer for the script being evaluated. Each AES or OCR call overwrites it completely
    // before handing it to the JsEvaluator.
    String jsCode;
    private Scanner scanner;
    // Registered observers in registration order. addObserver keeps each one at most once.
    private ArrayList<Observer> mObservers = new ArrayList<Observer>();


    public long getStartCallTime() {
        return startCallTime;
    }

    public void setStartCallTime(long startCallTime) {
        this.startCallTime = startCallTime;
    }

    public long getEndCallTime() {
        return endCallTime;
    }

    public void setEndCallTime(long endCallTime) {
        this.endCallTime = endCallTime;
    }

    public ExportTreeNodeBinder.ViewHolder getViewHolderClasss() {
        return viewHolderClasss;
    }

    public void setViewHolderClasss(ExportTreeNodeBinder.ViewHolder viewHolderClasss) {
        this.viewHolderClasss = viewHolderClasss;
    }

    public boolean isCallStartedRequesttoElimateMultiUserOtherCallConnection() {
        return callStartedRequesttoElimateMultiUserOtherCallConnection;
    }

    public HashMap<String, AccessHierarchy> getStoreAccessHierarchyHashMap() {
        return storeAccessHierarchyHashMap;
    }

    public void setStoreAccessHierarchyHashMap(HashMap<String, AccessHierarchy> storeAccessHierarchyHashMap) {
        this.storeAccessHierarchyHashMap = storeAccessHierarchyHashMap;
    }

    // Ignores a null id or a null record. A second insert with the same productId replaces the
    // earlier record.
    public void insetHierarchyRecord( String productId, AccessHierarchy accessHierarchy){
           if ( accessHierarchy == null||productId == null )
                return;
           storeAccessHierarchyHashMap.put(productId, accessHierarchy);
        }

    // Returns null for a null id, for a null map, or when no record was stored under that id.
    public AccessHierarchy fetchHierarchyRecord( String productId){
            if ( storeAccessHierarchyHashMap == null||productId == null )
                return null;
           return  storeAccessHierarchyHashMap.get(productId);
       }



    public GrpcConnector getGrpcConnector() {
        return grpcConnector;
    }

    public void setGrpcConnector(GrpcConnector grpcConnector) {
        this.grpcConnector = grpcConnector;
    }

    public String getNoticationReqBody() {
        return noticationReqBody;
    }

    public String getNotificationBookId() {
        return notificationBookId;
    }

    public int getSelectedEditorPostion() {
        return selectedEditorPostion;
    }

    public Contact getSelectedContact() {
        return selectedContact;
    }

    public void setSelectedContact(Contact selectedContact) {
        this.selectedContact = selectedContact;
    }

    public String getTypeOfNotification() {
        return typeOfNotification;
    }

    public void setTypeOfNotification(String typeOfNotification) {
        this.typeOfNotification = typeOfNotification;
    }

    public boolean isPushNotifForExport() {
        return isPushNotifForExport;
    }

    public void setPushNotifForExport(boolean pushNotifForExport) {
        isPushNotifForExport = pushNotifForExport;
    }



    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isStoreActivityVisible() {
        return isStoreActivityVisible;
    }

    public void setStoreActivityVisible(boolean storeActivityVisible) {
        isStoreActivityVisible = storeActivityVisible;
    }

    public boolean isMainActivityVisible() {
        return isMainActivityVisible;
    }

    public void setMainActivityVisible(boolean mainActivityVisible) {
        isMainActivityVisible = mainActivityVisible;
    }

    public String getAudioPlayingId() {
        return audioPlayingId;
    }
    public void setCallStarted(boolean callStarted) {
        this.callStarted = callStarted;
    }

    public int getWebRtcCallType() {
        return webRtcCallType;
    }

    public String getMainChannel() {
        return mainChannel;
    }
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public MQTTSubscriptionService getMqttSubscriptionService() {
        return mqttSubscriptionService;
    }

    public void setMqttSubscriptionService(MQTTSubscriptionService mqttSubscriptionService) {
        this.mqttSubscriptionService = mqttSubscriptionService;
    }



    public PopUpView getUserPopUpView() {
        return userPopUpView;
    }

    public String getEditMindMapTitle() {
        return editMindMapTitle;
    }

    public boolean getInboxFilterPopupState() {
        return inboxFilterPopupState;
    }

    public void setInboxFilterPopupState(boolean inboxFilterPopupState) {
        this.inboxFilterPopupState = inboxFilterPopupState;
    }
    public boolean isVideoWeb() {
        return videoWeb;
    }


    // Reads a whole asset file as UTF-8 text. On an IOException it prints the trace and returns
    // null, and callers such as getPopupdata pass that null on to Gson.
    public static String loadBooksAssets(Context context,String file) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public ExportTreeNodeBinderNew.ViewHolder getViewHolderClass() {
        return viewHolderClass;
    }

    public boolean isUpdationRequired() {
        return updationRequired;
    }

    public String getBookIdfromHandleIntent() {
        return bookIdfromHandleIntent;
    }

    public ArrayList<StoreBookNew.StoreNew> getStoreBooks() {
        return storeBooks;
    }

    public  int getDeviceDrawWidth() {
        return deviceDrawWidth;
    }

    public  int getDeviceDrawHeight() {
        return deviceDrawHeight;
    }

    public boolean isGetIndex() {
        return getIndex;
    }

    public void setGetIndex(boolean getIndex) {
        this.getIndex = getIndex;
    }

    public ArrayList<Integer> getAlredyLoadedPages() {
        return alredyLoadedPages;
    }

    public void setAlredyLoadedPages(ArrayList<Integer> alredyLoadedPages) {
        this.alredyLoadedPages = alredyLoadedPages;
    }

    public String getIsCamera() {
        return isCamera;
    }

    public void setIsCamera(String isCamera) {
        this.isCamera = isCamera;
    }

    public ArrayList<ContactTypes> getGrps() {
        return grps;
    }

    public void setGrps(ArrayList<ContactTypes> grps) {
        this.grps = grps;
    }



    public View getNodeView() {
        return nodeView;
    }

    public TreeLibNode getLorrobexNode() {
        return lorrobexNode;
    }

    public UserCurrentSharingState getUserCurrentSharingState() {
        return mUserCurrentSharingState;
    }

    public void setCallDocId(String callDocId) {
        this.callDocId = callDocId;
    }

    public String getCallDocId() {
        return callDocId;
    }

    // The new state is stored first and then broadcast, so an observer that reacts by calling
    // getUserCurrentSharingState already reads the new value.
    public void setUserCurrentSharingState(UserCurrentSharingState userCurrentSharingState) {
        mUserCurrentSharingState = userCurrentSharingState;
        try{
            // The message only carries the operation code, for example {"OperationCode": <id of
            // LORROBEX_SHARING_STATE_CHANE>}. Observers learn that the state changed and must read
            // it back through the getter. A JSON failure is printed and no observer is told.
            JSONObject jsonObject  = new JSONObject();
            jsonObject.put("OperationCode", OperationCode.LORROBEX_SHARING_STATE_CHANE.id);
            notifyObservers(jsonObject.toString());
        }catch (Exception error){
            error.printStackTrace();
        }

    }

    public UserCurrentSharingState getmUserCurrentSharingState() {
        return mUserCurrentSharingState;
    }

    public boolean isDrawingEnabled() {
        return drawingEnabled;
    }

    public boolean isTypoMediaEnabled() {
        return typoMediaEnabled;
    }

    // MultiDex.install runs here, before onCreate, so classes from secondary dex files can load
    // before any other app code needs them.
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    // Builds the TextToSpeech engine once per process. A second call is a no-op while textToSpeech
    // is non-null. The locale is Arabic with country EG.
    public  void initializeTextToSpeech(){
        if(textToSpeech == null) {
            try {
                Locale locale = new Locale("ar", "EG");
                // The last argument names the engine package to bind to. The listener below runs
                // later, once the engine has finished connecting.
                textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int i) {
                        // The language is applied again only after a successful init, because the
                        // call made right after construction may reach an engine that is not ready
                        // yet. The textToSpeech check covers the case where the field was cleared
                        // in between.
                        if (i == TextToSpeech.SUCCESS && textToSpeech!=null){
                            textToSpeech.setLanguage(locale);
                            List<Locale> locales = new ArrayList<Locale>();
                            try {
                                Locale[] availableLocales = Locale.getAvailableLocales();
                                if (availableLocales != null) {
                                    for (Locale loc : availableLocales) {
                                        if (loc != null && textToSpeech != null) {
                                            if (textToSpeech.isLanguageAvailable(loc) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                                locales.add(loc);
                                            }
                                        }
                                    }
                                }
                            } catch (MissingResourceException mre) {
                                //do nothing
                            }

                    }
                    }
                },"app.calronia.manahij.google.android.tts");

                // Runs right after the constructor returns, before onInit has necessarily fired.
                if(textToSpeech!=null) {
                    textToSpeech.setLanguage(locale);
                }
            } catch (IllegalArgumentException le) {
                le.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public InboxList getApplicationInbox() {
        return applicationInbox;
    }

    public void setApplicationInbox(InboxList applicationInbox) {
        this.applicationInbox = applicationInbox;
    }

    public InboxList getApplicationInboxForSearch() {
        return applicationInboxForSearch;
    }

    public void setApplicationInboxForSearch(InboxList applicationInboxForSearch) {
        this.applicationInboxForSearch = applicationInboxForSearch;
    }

    public float getMiniAlignmentHight() {
        return MiniAlignmentHight;
    }

    public void setMiniAlignmentHight(float miniAlignmentHight) {
        MiniAlignmentHight = miniAlignmentHight;
    }

    public float getMiniAlignmentWidth() {
        return MiniAlignmentWidth;
    }

    public void setMiniAlignmentWidth(float miniAlignmentWidth) {
        MiniAlignmentWidth = miniAlignmentWidth;
    }

    public float getShareAlignmentHight() {
        return ShareAlignmentHight;
    }

    public void setShareAlignmentHight(float shareAlignmentHight) {
        ShareAlignmentHight = shareAlignmentHight;
    }

    public float getShareAlignmentWidth() {
        return ShareAlignmentWidth;
    }

    public void setShareAlignmentWidth(float shareAlignmentWidth) {
        ShareAlignmentWidth = shareAlignmentWidth;
    }

    public float getBookShareWidth() {
        return BookShareWidth;
    }

    public void setBookShareWidth(float bookShareWidth) {
        BookShareWidth = bookShareWidth;
    }

    public float getBookShareHeight() {
        return BookShareHeight;
    }

    public void setBookShareHeight(float bookShareHeight) {
        BookShareHeight = bookShareHeight;
    }

    public float getBookShareUpWidth() {
        return BookShareUpWidth;
    }

    public void setBookShareUpWidth(float bookShareUpWidth) {
        BookShareUpWidth = bookShareUpWidth;
    }

    public float getBookShareUpHeight() {
        return BookShareUpHeight;
    }

    public void setBookShareUpHeight(float bookShareUpHeight) {
        BookShareUpHeight = bookShareUpHeight;
    }

    public float getShareAlignmentUpWidth() {
        return ShareAlignmentUpWidth;
    }

    public void setShareAlignmentUpWidth(float shareAlignmentUpWidth) {
        ShareAlignmentUpWidth = shareAlignmentUpWidth;
    }

    public float getShareAlignmentUpHeight() {
        return ShareAlignmentUpHeight;
    }

    public void setShareAlignmentUpHeight(float shareAlignmentUpHeight) {
        ShareAlignmentUpHeight = shareAlignmentUpHeight;
    }

    public float getMiniAlignmentUpWidth() {
        return MiniAlignmentUpWidth;
    }

    public void setMiniAlignmentUpWidth(float miniAlignmentUpWidth) {
        MiniAlignmentUpWidth = miniAlignmentUpWidth;
    }

    public float getMiniAlignmentUpHeight() {
        return MiniAlignmentUpHeight;
    }

    public void setMiniAlignmentUpHeight(float miniAlignmentUpHeight) {
        MiniAlignmentUpHeight = miniAlignmentUpHeight;
    }

    public boolean isIsinLive() {
        return isinLive;
    }

    public boolean isEditorLoaded() {
        return isEditorLoaded;
    }

    public void setEditorLoaded(boolean editorLoaded) {
        isEditorLoaded = editorLoaded;
    }

    public boolean isPageNumberApplied() {
        return isPageNumberApplied;
    }

    public void setPageNumberApplied(boolean pageNumberApplied) {
        isPageNumberApplied = pageNumberApplied;
    }

    public boolean isPageContentChanged() {
        return isPageContentChanged;
    }

    public void setPageContentChanged(boolean pageContentChanged) {
        isPageContentChanged = pageContentChanged;
    }

    public void addActivityData(ArrayList<Map<String, Object>> list) {
        activityData.clear();
        activityData.addAll(list);
    }

    public ArrayList<Map<String, Object>> getActivityData() {
        return activityData;
    }

    public void setIsinLive(boolean isinLive) {
        this.isinLive = isinLive;
    }

    public boolean isLoadCompleted() {
        return isLoadCompleted;
    }

    public void setLoadCompleted(boolean loadCompleted) {
        isLoadCompleted = loadCompleted;
    }

    public boolean isText() {
        return isText;
    }

    public void setText(boolean text) {
        isText = text;
    }

    public boolean isMediaImage() {
        return isMediaImage;
    }

    public void setMediaImage(boolean mediaImage) {
        isMediaImage = mediaImage;
    }

    public boolean isVedio() {
        return isVedio;
    }

    public void setVedio(boolean vedio) {
        isVedio = vedio;
    }

    public boolean isIsaudio() {
        return isaudio;
    }

    public void setIsaudio(boolean isaudio) {
        this.isaudio = isaudio;
    }

    public boolean isMindmap() {
        return isMindmap;
    }

    public void setMindmap(boolean mindmap) {
        isMindmap = mindmap;
    }

    // Read from Settings.Secure once and cached in DEVICE_ID. Later calls return the cached value
    // without asking the system again.
    public String getDEVICE_ID() {
        if (DEVICE_ID == null) {
            DEVICE_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return DEVICE_ID;
    }

    // The old map is cleared before being replaced, so anyone still holding it sees it empty. The
    // new map is a copy of selectedData, so later changes by the caller do not show through.
    public void setSelectedActivityData(Map<String, Object> selectedData) {
        if (selectedActivityData != null) {
            selectedActivityData.clear();
        }
        selectedActivityData = new HashMap<>();
        selectedActivityData.putAll(selectedData);
    }

    public Map<String, Object> getSelectedActivityData() {
        return selectedActivityData;
    }

    public boolean isShape() {
        return isShape;
    }

    public void setShape(boolean shape) {
        isShape = shape;
    }

    public float getScreenhight() {
        return screenhight;
    }

    public void setScreenhight(float screenhight) {
        this.screenhight = screenhight;
    }

    public float getScreenwidth() {
        return screenwidth;
    }

    public void setScreenwidth(float screenwidth) {
        this.screenwidth = screenwidth;
    }

    // Loads the popup definitions from assets on first use. If loading returns null, the next call
    // tries again.
    public AllPopups getAllPopups() {
        if (allPopups == null){
            allPopups = getPopupdata();
        }
        return allPopups;
    }

    public void setAllPopups(AllPopups allPopups) {
        this.allPopups = allPopups;
    }

    public HashMap<String, String> getContactsList() {
        return contactsList;
    }

    public void setContactsList(HashMap<String, String> contactsList) {
        this.contactsList = contactsList;
    }

    public ArrayList<ContactsList> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ContactsList> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<ContactTypes> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<ContactTypes> groups) {
        this.groups = groups;
    }

    public int getPrivateELimit() {
        return privateELimit;
    }

    public void setPrivateELimit(int privateELimit) {
        this.privateELimit = privateELimit;
    }

    public int getPublicELimit() {
        return publicELimit;
    }

    public void setPublicELimit(int publicELimit) {
        this.publicELimit = publicELimit;
    }

    public ArrayList<ContactsList> getGmailContacts() {
        return gmailContacts;
    }

    public void setGmailContacts(ArrayList<ContactsList> gmailContacts) {
        this.gmailContacts = gmailContacts;
    }

    public ArrayList<ContactsList> getCheckContacts() {
        return selectedContacts;
    }

    public void setCheckContacts(ArrayList<ContactsList> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    public float getAlignmentWidth() {
        return alignmentWidth;
    }

    public float getAlignmentHight() {
        return alignmentHight;
    }

    public float getAlignmentUpWidth() {
        return alignmentUpWidth;
    }

    public void setAlignmentUpWidth(float alignmentUpWidth) {
        this.alignmentUpWidth = alignmentUpWidth;
    }

    // Only the two "up" alignment values are zeroed. alignmentWidth and alignmentHight keep their
    // values.
    public void resetWithAndHeight() {
        alignmentUpHight = 0;
        alignmentUpWidth = 0;
    }

    public float getAlignmentUpHight() {
        return alignmentUpHight;
    }

    public void setAlignmentUpHight(float alignmentUpHight) {
        this.alignmentUpHight = alignmentUpHight;
    }

    public HashMap<String, ContentData> getMap() {
        return map;
    }

    public void setMap(HashMap<String, ContentData> map) {
        this.map = map;
    }

    // Appends without a duplicate check, so the same book id can be queued twice.
    // removeUpdateBooksList then removes only the first occurrence.
    public void updateUpdateBooksList(String bookId) {
        if (updatesList == null) {
            updatesList = new ArrayList<>();
        }
        updatesList.add(bookId);
    }

    // List.remove(Object) removes the first element equal to bookId. An absent id or a null list
    // leaves everything unchanged.
    public void removeUpdateBooksList(String bookId) {
        if (updatesList != null) {
            updatesList.remove(bookId);
        }
    }

    // Recreates the list when it was set to null, so callers always get a non-null list to
    // iterate.
    public ArrayList<String> getUpdateBooksList() {
        if (updatesList == null) {
            updatesList = new ArrayList<>();
        }
        return updatesList;
    }

    public HashMap<String, ContentData> getCreatingBooksMap() {
        return creatingBooksMap;
    }

    public void setCreatingBooksMap(HashMap<String, ContentData> creatingBooksMap) {
        this.creatingBooksMap = creatingBooksMap;
    }

    public HashMap<String, ArrayList<ExportBook>> getExportDocs() {
        return exportDocs;
    }

    public void setExportDocs(HashMap<String, ArrayList<ExportBook>> exportDocs) {
        this.exportDocs = exportDocs;
    }

    public void setViewHolderClass(ExportTreeNodeBinderNew.ViewHolder viewHolderClass) {
        this.viewHolderClass = viewHolderClass;
    }

    public Integer getRecentColorPosition() {
        return recentColorPosition;
    }

    public void setRecentColorPosition(int recentColorPosition) {
        this.recentColorPosition = recentColorPosition;
    }

    public Integer getRecentOpacity() {
        return recentOpacity;
    }

    public void setRecentOpacity(Integer recentOpacity) {
        this.recentOpacity = recentOpacity;
    }

    public Integer getEditorOpacity() {
        return editorOpacity;
    }

    public void setEditorOpacity(Integer editorOpacity) {
        this.editorOpacity = editorOpacity;
    }

    public Integer getColorProgress() {
        return colorProgress;
    }

    public void setColorProgress(int colorProgress) {
        this.colorProgress = colorProgress;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public Integer getEditorcolorProgress() {
        return EditorcolorProgress;
    }

    public void setEditorcolorProgress(int editorcolorProgress) {
        EditorcolorProgress = editorcolorProgress;
    }

    public boolean isFromLeftmenu() {
        return isFromLeftmenu;
    }

    public void setFromLeftmenu(boolean fromLeftmenu) {
        isFromLeftmenu = fromLeftmenu;
    }

    public JsEvaluator getmJsEvaluator() {
        return mJsEvaluator;
    }

    public void setmJsEvaluator(JsEvaluator mJsEvaluator) {
        this.mJsEvaluator = mJsEvaluator;
    }

    public FirebaseFirestore getFirebaseFirestore() {
        return firebaseFirestore;
    }

    public void setFirebaseFirestore(FirebaseFirestore firebaseFirestore) {
        this.firebaseFirestore = firebaseFirestore;
    }


    public ApiModule getApiModule() {
        return apiModule;
    }

    public void setApiModule(ApiModule apiModule) {
        this.apiModule = apiModule;
    }

    // Setup is split so the main thread returns quickly. Only the singleton, the ApiModule, the
    // lifecycle observer and the language table are set here. Everything else happens in
    // InitilaizeData on a pool thread, so code that runs right after onCreate may still see
    // sharedPreferences, mJsEvaluator and the screen sizes unset.
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: InitilaizeData and many accessors reach the Application through
        // sInstance rather than this.
        sInstance = this;
        // Cancels a startup task left in this field before creating the next one, so at most one
        // is tracked here.
        if(initilaizeData != null){
            initilaizeData.cancel(true);
            initilaizeData = null;
        }
        apiModule = new ApiModule(this);
        initilaizeData = new InitilaizeData();
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queueing behind them on the serial executor.
        initilaizeData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Registers the process lifecycle callbacks below, which fire when the app as a whole
        // enters or leaves the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Fills the English-to-Arabic label table synchronously, so getWordBasedOnLanguage can use
        // it as soon as onCreate returns.
        languageKeyWords();
    }

    // Background startup. Each step in doInBackground depends on the ones above it: preferences
    // must exist before enableCrashAnalytics reads the stored user values, and the Firestore
    // settings must be applied before the instance is used elsewhere.
    public class InitilaizeData extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            // The API key comes from an encrypted string resource and goes through
            // UserFunctions.decriptString before use. The other options are fixed literals.
            FirebaseOptions options = new FirebaseOptions.Builder()

                    .setApplicationId("YOUR_FIREBASE_APPLICATION_ID")
                    .setApiKey(UserFunctions.decriptString(getResources().getString(R.string.crypt_google_api_key)))
                    .setDatabaseUrl("https://YOUR_FIREBASE_PROJECT_ID.firebaseio.com")

                    .setProjectId("YOUR_FIREBASE_PROJECT_ID")
                    .build();
            // This creates a named secondary Firebase app from explicit options, not the default
            // app. FirebaseApp.initializeApp throws if an app with this name already exists in the
            // process, so a later start of the Application in the same process takes that app.
            firebaseApp = null;
            // Looks for an app already registered under the same name in this process, so it is
            // reused instead of initialized again.
            for (FirebaseApp app : FirebaseApp.getApps(sInstance)) {
                if (app.getName().equals("calroniaLive")) {
                    firebaseApp = app;
                }
            }
            if (firebaseApp == null) {
                firebaseApp = FirebaseApp.initializeApp(sInstance,options, "calroniaLive");
            }

            // Firestore settings only take effect if set before the instance is used. Persistence
            // is off, so no offline cache is kept on the device.
            firebaseFirestore = FirebaseFirestore.getInstance(firebaseApp);
            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                    .setPersistenceEnabled(false)
                    .build();
            firebaseFirestore.setFirestoreSettings(settings);
            // Loads the Joda-Time zone data for Android before any date code uses it.
            JodaTimeAndroid.init(sInstance);

            // Assigned before enableCrashAnalytics further down, which reads the stored user name,
            // id and key through this field.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sInstance);
            // Published through the volatile static so other threads can inflate layouts without a
            // Context of their own.
            mMainLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inbox starts empty on each startup. updateApplicationInbox relies on it being
            // non-null.
            applicationInbox = new InboxList();
            // Glide only accepts a tag id before its first load into a view, and only once per
            // process, so this has to run ahead of any image loading and only at the first start.
            if (!glideTagIdSet) {
                ViewTarget.setTagId(R.id.glide_tag);
                glideTagIdSet = true;
            }
            resetWithAndHeight();
            // Registers this Application for activity callbacks. Until this point
            // onActivityResumed does not run and the visibility flags keep their defaults.
            registerActivityLifecycleCallbacks(sInstance);
            storeAccessHierarchyHashMap = new HashMap<>();

            enableCrashAnalytics();
            // Cached once per process. setCurrentDeviceIsTv can still override it.
            isCurrentDeviceIsTv = UserFunctions.isCurrentTv(sInstance);
            initializeTextToSpeech();
            // getLanguage falls back to "ar", so it never returns null and changeLang always runs
            // with the stored or default language.
            if(getLanguage() != null){
                UserFunctions.changeLang(getLanguage(), sInstance);
            }

            // Screen size is measured once here. A later rotation does not update these statics.
            SCREEN_WIDTH = Utils.getScreenWidth(sInstance);
            SCREEN_HEIGHT = Utils.getScreenHeight(sInstance);
            initializePRDownloader();
            // Clears any sender device id left from before, so a new session starts without one.
            setSenderDeviceId(null);
            grpcConnector = new GrpcConnector(sInstance);
            return null;
        }

        /**
         * Runs on the main thread once doInBackground finishes. The JsEvaluator is built here
         * rather than in the background, and it is the last part of startup to become available.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mJsEvaluator  = new JsEvaluator(sInstance);
        }
    }

    // Sets up the two download libraries. PRDownloader keeps its state in a database so downloads
    // can resume, with 60*1000 = 60000 ms timeouts for connecting and reading. cleanUp(10) lets it
    // drop stored download entries older than 10 days.
    private void initializePRDownloader() {
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(60*1000)
                .setConnectTimeout(60*1000)
                .build();
        PRDownloader.initialize(this, config);
        PRDownloader.cleanUp(10);

        // Fast Android Networking is initialized with the application context and logs its
        // traffic.
        AndroidNetworking.initialize(getApplicationContext());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        AndroidNetworking.enableLogging();
        AndroidNetworking.setConnectionQualityChangeListener(new ConnectionQualityChangeListener() {
            @Override
            public void onChange(ConnectionQuality currentConnectionQuality, int currentBandwidth) {
                             }
        });


    }

    // Created lazily on first call and then reused for the life of the process.
    public LorrobexPreferenceManager getLorrobexPrefManager() {
        if(pref == null){
        pref = new LorrobexPreferenceManager(this);
        }
        return pref;
    }

    public void setUserProperties() {
    }

    // Sets up Firebase Analytics once and the Crashlytics kit through Fabric. When they are
    // stored, the Couchbase-style user name from "cbusername", the "userID" value and the
    // "username" value are attached as identifier, name and email to crash reports.
    public void enableCrashAnalytics() {
        if(mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        Fabric.with(this, new Crashlytics());
        if (  getCBUserName()!= null){
            Crashlytics.setUserIdentifier(getCBUserName());
        }
        if (getUserValue()!= null){
            Crashlytics.setUserName(getUserValue());}
        if ( getKeyvalue()!= null){

            Crashlytics.setUserEmail(getKeyvalue());
        }

        // The builder sets up a debuggable Crashlytics kit. Fabric.with(fabric) further down is
        // what starts it.
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)            // Enables Crashlytics debugger
                .build();

        if (  getCBUserName()!= null){
            Crashlytics.setUserIdentifier(getCBUserName());
        }
        if (getUserValue()!= null){
            Crashlytics.setUserName(getUserValue());}
        if ( getKeyvalue()!= null){

            Crashlytics.setUserEmail(getKeyvalue());
        }
        Fabric.with(fabric);

    }

    // Returns null until onCreate has run.
    public static LorrobexApplication getInstance(){
        return sInstance;
    }

    public void setRecentColor(String recentColor) {
        this.recentColor = recentColor;
    }
    public String getRecentColor() {

        return recentColor;

    }
    public void setDrawingColorInfo(String drawingColorInfo) {
        this.drawingColorInfo = drawingColorInfo;

    }

    // Only an empty string is replaced by the default pen of thickness 5, color #ff4444 and
    // opacity 1. With a null field, isEmpty throws inside the try, the catch prints it, and null
    // is returned.
    public String getDrawingColorInfo() {
        try {
            // fall back to the default pen settings
            if (drawingColorInfo.isEmpty()) {
                JSONObject object = new JSONObject();
                object.put("thickness", 5d);
                object.put("color", "#ff4444");
                object.put("opacity", 1d);
                setDrawingColorInfo(object.toString());
            }
        }catch(Exception error){
            error.printStackTrace();
        }
        return drawingColorInfo;
    }

    public void setpath(String path) {
        this.path = path;
    }
    public String getpath() {

        return path;

    }

    // Caches whatever DownloadBookAsyncTask.getInstance returns on the first call and hands back
    // that same object afterwards.
    public DownloadBookAsyncTask getDownloadBookAsyncTask(){
        if(downloadBookAsyncTask == null) {
             new DownloadBookAsyncTask();
            downloadBookAsyncTask = DownloadBookAsyncTask.getInstance();
        }
        return  downloadBookAsyncTask;
    }

    // The Volley queue is built on first use from the application context, so it outlives any
    // single activity.
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
    // Adds the request to the shared queue with the given tag so it can later be cancelled by that
    // tag.
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    // Uses TAG, grouping these requests with the untagged ones of the other overload for
    // cancelPendingRequests(TAG).
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    // Does nothing when no queue was ever created, because nothing could be pending then.
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    // Stored under "username". getKeyvalue reads it back, and it is used as the Crashlytics email
    // and as User_Id in the store analytics events.
    public void setKeyValue(String keyValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", keyValue);
        editor.commit();
    }

    // Creates the preferences on demand, because enableCrashAnalytics and the analytics helpers
    // may call this very early.
    public String getKeyvalue() {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    sInstance);
        return sharedPreferences.getString("username", null);
    }

    // Stored under "userID". downloadClick reports this value as User_Id, and enableCrashAnalytics
    // uses it as the crash-report user name.
    public void setUserValue(String userID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userID", userID);
        editor.commit();
    }

    public String getUserValue() {
        if (sharedPreferences == null)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                sInstance);
        return sharedPreferences.getString("userID", null);
    }

    public void setUserImage(String userImage) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userImage", userImage);
        editor.commit();
    }

    // Unlike getKeyvalue, this does not create sharedPreferences on demand.
    public String getUserImage() {
        return sharedPreferences.getString("userImage", null);
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient){
        this.mGoogleApiClient = googleApiClient;
    }

    public GoogleApiClient getGoogleApiClient(){
        return mGoogleApiClient;
    }


    // Writes the same "cbusername" key as putSessionData and setCBUserName, and also remembers the
    // name as dbName for this process.
    public void setCouchBaseLoginUser(String cbUsername) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cbusername", cbUsername);
        editor.commit();
        dbName=cbUsername;
    }

    public void getSessionData() {
        String sessionId = sharedPreferences.getString("session_id", "");
        String cookieName = sharedPreferences.getString("cookiename", "");
        String expiry = sharedPreferences.getString("expiry", "");
        String cbUserName = sharedPreferences.getString("cbusername", "");
        if (!sessionId.isEmpty() && !cookieName.isEmpty() && !expiry.isEmpty() && !cbUserName.isEmpty()) {
        }
    }

    // Parameter names do not match the keys: the first value goes under "session_id", the second
    // under "cookiename", the third under "expiry". The user name goes under "cbusername" and the
    // id under "nas_userId", which setUserID writes too.
    public void putSessionData(String Cookies_name, String Cookie_domain, String Cookie_value, String cbusername,String NASUserId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("session_id", Cookies_name);
        editor.putString("cookiename", Cookie_domain);
        editor.putString("expiry", Cookie_value);
        editor.putString("cbusername", cbusername);
        editor.putString("nas_userId", NASUserId);
        editor.commit();
    }

    public String getSessionId() {
        return sharedPreferences.getString("session_id", null);
    }

    public String getCookieName() {
        return sharedPreferences.getString("cookiename", null);
    }

    public String getExpiry() {
        return sharedPreferences.getString("expiry", null);
    }

    // Returns the last value written by putSessionData, setCouchBaseLoginUser or setCBUserName,
    // since all three share this key.
    public String getCBUserName() {
        return sharedPreferences.getString("cbusername", null);
    }

    public void setCBUserName(String userName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cbusername", userName);
        editor.commit();
    }

    // Returns a built-in default address while "defUser" was never set.
    public String getDefaultUser() {
        return sharedPreferences.getString("defUser", "default.user@mail.example");
    }

    // Also sets dbName, so the last of setDefaultUser and setCouchBaseLoginUser to run decides
    // dbName.
    public void setDefaultUser(String userName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("defUser", userName);
        editor.commit();
        dbName=userName;
    }

    public void setIdToken(String idToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("idToken", idToken);
        editor.commit();
    }
    public String getIdToken() {
        return sharedPreferences.getString("idToken", null);
    }

    public void setNASToken(String nasToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("nasToken", nasToken);
        editor.commit();
    }

    // Raw response text. getUserEmailId parses it as JSON to read "email".
    public void storeNASResponse(String responseNASToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("nasResponse", responseNASToken);
        editor.commit();
    }

    public String getNasResponse() {
        return sharedPreferences.getString("nasResponse", null);
    }
    public String getNASToken() {
        return sharedPreferences.getString("nasToken", null);
    }

    public void setSharedUserList(ArrayList<String> list){
        this.sharedUserList = list;
    }
    public ArrayList<String> getSharedUserList(){
        return sharedUserList;
    }

    public void setMimeList(ArrayList<String> mimeList){
        this.mimeList = mimeList;
    }
    // Clears the current list instance in place, so anyone holding it sees it empty. The list must
    // have been set first.
    public void clearMimeList() {
        this.mimeList.clear();
    }
    public ArrayList<String> getMimeList(){
        return mimeList;
    }

    public void setAlignmentWidth(float w){
        this.alignmentWidth = w;
    }
    public void setAlignmentHight(float h){
        this.alignmentHight = h;
    }

    public void setGoogleContacts(List<Person> list){
        this.googleContacts = list;
    }
    public List<Person> getGoogleContacts(){
        return googleContacts;
    }
    public void setGoogleContactsGroups(ArrayList<String> grouplist){
        this.grouplist = grouplist;
    }
    public ArrayList<String> getGoogleContactsGroups(){
        return grouplist;
    }


    // Null is skipped. Every other call appends, so getContact can hold the same person more than
    // once.
    public void setContact(Person person){
        if (person !=null)
        this.set.add(person);
    }
    public List<Person> getContact(){
        return set;
    }

    public void setContactGroupName(String name){
        this.contactGroupNameSet.add(name);
    }

    public List<String> getContactGroupName(){
        return contactGroupNameSet;
    }

    // Kept in its own "languagePref" file, not the default preferences, so it survives code that
    // rewrites the default file.
    public void setLanguage(String language) {
        SharedPreferences preferences=getSharedPreferences("languagePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("language", language);
        editor.commit();
    }


    // English curriculum and grade labels mapped to the Arabic labels shown to the user. Calling
    // it again overwrites the same keys with the same values.
    public void languageKeyWords() {
        languageWords.put("Smart Curriculum", "المناهج الذكية");
        languageWords.put("First Grade", "الأول الإبتدائي");
        languageWords.put("Second Grade", "الثاني الإبتدائي");
        languageWords.put("Third Grade", "الثالث الابتدائي");
        languageWords.put("Fourth Grade", "الرابع الابتدائي");
        languageWords.put("Fifth Grade", "الخامس الابتدائي");
        languageWords.put("Sixth Grade", "السادس الابتدائي");
        languageWords.put("Seventh Grade", "الأول المتوسط");
        languageWords.put("Eighth Grade", "الثاني المتوسط");
        languageWords.put("Ninth Grade", "الثالث المتوسط");
        languageWords.put("Natural Sciences", "العلوم الطبيعية");
        languageWords.put("Humanities Sciences", "العلوم الإنسانية");
        languageWords.put("Optional program", "البرنامج الاختياري");
        languageWords.put("Common Program", "البرنامج المشترك");
    }



    // In Arabic mode the book's own Arabic title wins, then the table entry, then the English
    // title. For example, a book titled "First Grade" with no Arabic title shows the table's
    // label, while "Algebra" is returned unchanged. In any other language the English title is
    // used.
    public String getWordBasedOnLanguage(DocumentBook book) {
        String title = "";
        if (getLanguage().equals("ar")) {
            if (book.getArabicTitle() != null) {
                title = book.getArabicTitle();
            } else {
                title = languageWords.get(book.getTitle()) != null ? languageWords.get(book.getTitle()) : book.getTitle();
            }
        } else {
            title = book.getTitle();
        }
        return title;
    }

    // Defaults to "ar" when nothing was stored. Writing null removes the key, so this still
    // returns "ar" afterwards.
    public String getLanguage() {
        SharedPreferences preferences=getSharedPreferences("languagePref", Context.MODE_PRIVATE);
        return preferences.getString("language", "ar");
    }

    public int getDeviceHeight() {
        return deviceHeight;
    }

    public int getDeviceWidth() {
        return deviceWidth;
    }

    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public String getBarcode(){
        return sharedPreferences.getString("barcode",null);
    }
    public void setBarcode(String barcodeNumber){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("barcode",barcodeNumber);
        editor.commit();
    }

    // The contacts object is stored first, then the export limits are read from its
    // data.appPremissions object.
    public void setJsonContacts(JSONObject contacts){
        this.jsonContacts = contacts;
        // the organisation's exports per day come with its contacts (appPremissions)
        JSONObject permissions = contacts != null && contacts.optJSONObject("data") != null ? contacts.optJSONObject("data").optJSONObject("appPremissions") : null;
        // The limits change only when privateExportsPerDay is present. publicExportsPerDay falls
        // back to 0 through optInt if it is missing in the same payload.
        if (permissions != null && permissions.has("privateExportsPerDay")) {
            setPrivateELimit(permissions.optInt("privateExportsPerDay"));
            setPublicELimit(permissions.optInt("publicExportsPerDay"));
        }
    }
    public JSONObject getJsonContacts(){
        return jsonContacts;
    }

    // Adds i1 only when no equal value is already stored. The loop sets the flag for each
    // non-matching entry and clears it with a break on a match. With [3, 5], adding 5 leaves the
    // list as is, while adding 7 gives [3, 5, 7].
    public void addCheckedList(Integer i1){

        boolean checkedpages = false;
        if (checkedList.size() != 0) {
            for (int i=0;i<checkedList.size();i++){
                if(!checkedList.get(i).equals(i1)){
                    checkedpages = true;
                }else{
                    checkedpages = false;
                    break;
                }
            }

        }else if (checkedList.size() == 0) {
            checkedList.add(i1);
        }
        if (checkedpages){
            checkedList.add(i1);
        }

    }
    // Because i1 is an Integer, checkedList.remove resolves to remove(Object) and deletes the
    // first equal value, not the element at index i1. Removing 5 from [3, 5] gives [3].
    public void removeCheckedList(Integer i1){
        boolean checkedpages = false;
        for (int i=0;i<checkedList.size();i++){
            if (checkedList.get(i).equals(i1)){
                checkedpages = true;
                break;
            }
        }
        if (checkedpages){
            checkedList.remove(i1);
        }
    }

    public ArrayList<Integer> checkedlistvalues(){
        return checkedList;
    }


    // Pages are matched by id. Entries with a null id never match, so a page is added, and marked
    // selected, unless a stored page has the same non-null id. When it is already present, i1 is
    // neither added nor marked.
    public void addCheckedNpageList(NPage i1){
        boolean checkedpages = false;
        if (checkedNpageList.size() != 0) {
            for (int i=0;i<checkedNpageList.size();i++){
                if (checkedNpageList.get(i).getId() == null || !checkedNpageList.get(i).getId().equals(i1.getId())){
                    checkedpages = true;
                }else{
                    checkedpages = false;
                    break;
                }
            }

        }else if (checkedNpageList.size() == 0) {
            i1.setSelected(true);
            checkedNpageList.add(i1);
        }
        if (checkedpages){
            i1.setSelected(true);
            checkedNpageList.add(i1);
        }
    }
    // A contact counts as present when any stored entry has the same uid. Only then is it left
    // out.
    public void addCheckedContact(ContactsList contactsList){
        boolean isExit = false;
        if (selectedContacts.size() != 0) {
            for (ContactsList contactsList2 : selectedContacts){
                if (contactsList2.getUid().equals(contactsList.getUid())){
                    isExit = true;
                    break;
                }
            }
        }

        if (!isExit) {
            selectedContacts.add(contactsList);
        }
    }
    // Removal uses the list's equals on the object itself, not the uid used when adding.
    public void removeCheckedContact(ContactsList contactsList){
        selectedContacts.remove(contactsList);
    }
    // The selected flag is cleared only when a stored page shares i1's id. The removal afterwards
    // always runs and uses equals on the page object.
    public void removeCheckedNpageList(NPage i1){
        boolean checkedpages = false;
        for (int i=0;i<checkedNpageList.size();i++){
            if (checkedNpageList.get(i).getId() != null && checkedNpageList.get(i).getId().equals(i1.getId())){
                checkedpages = true;
                break;
            }
        }

        if (checkedpages){
            i1.setSelected(false);
        }
        checkedNpageList.remove(i1);


    }
    public  ArrayList<NPage> checkedNpagelist(){
        return  checkedNpageList;
    }

    // The parent page follows the checkbox only when it has no enrichment pages. The child page
    // always does.
    public void updateCheckedPages(SharePage page, boolean checked,HashMap<String,NPage> map){
        if (page.getParentPage()  !=null  && page.getParentPage().getEnrichmentPages() == null){
            page.getParentPage().setSelected(checked);
        }

        page.getChildPage().setSelected(checked);
    }

    public void setOrgId(String Organization_Id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("orgId", Organization_Id);
        editor.commit();
    }

    public String getOrgId() {
        return sharedPreferences.getString("orgId", null);
    }

    // Shares "nas_userId" with putSessionData, so whichever ran last is what getUserID returns.
    public void setUserID(String userId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("nas_userId", userId);
        editor.commit();
    }

    public String getUserID() {
        return sharedPreferences.getString("nas_userId", null);
    }

    // Returns null when nothing is stored or when the stored text is not valid JSON. Parse errors
    // are only printed.
    public JSONObject getAppFeatures(){
        JSONObject jsonObject = null;
        try {
            if(sharedPreferences.getString("AppFeatures", null)!=null) {
                jsonObject = new JSONObject(sharedPreferences.getString("AppFeatures", null));
            }
        }catch (JSONException jex){
            jex.printStackTrace();
        }
        return jsonObject;
    }

    public String getAppFeaturesString(){
       return  sharedPreferences.getString("AppFeatures", null);
    }

    // The store ids are kept as one opaque string under "Allstores".
    public void setStoreids(String geStoreId){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Allstores",geStoreId);
        editor.commit();
    }

    public String getStoreids(){
        return  sharedPreferences.getString("Allstores", null);
    }

    // Writes the feature JSON to the "AppFeatures" preference and refreshes allPermissions from
    // it. A failure to get an editor aborts without changing anything.
    public void setAppFeatures(String jsonObject) {
        SharedPreferences.Editor editor;
        try {
            editor = sharedPreferences.edit();
        } catch (Exception jex) {
            jex.printStackTrace();
            return;
        }
        try {
            if (jsonObject == null){
                // keep only the last updated time of the stored features
                JSONObject object = getAppFeatures();
                String updatedTime = null;
                // When the stored object has no "data", getJSONObject throws. The outer catch
                // swallows it, nothing is written, and the commit below saves no change.
                if (object != null && object.getJSONObject("data")!=null){
                   if (object.getJSONObject("data").has("updatedTime"))
                    updatedTime = (String) object.getJSONObject("data").get("updatedTime");
                }
                JSONObject temp = null;
                // For example, stored data {"updatedTime": "t", "x": 1} becomes {"data":
                // {"updatedTime": "t"}}, and allPermissions is rebuilt from that reduced object.
                if (updatedTime!=null){
                    temp = new JSONObject();
                    JSONObject objData = new JSONObject();
                    objData.put("updatedTime",updatedTime);
                    temp.put("data",objData);

                }
                // Without an updatedTime the key is removed and allPermissions is cleared.
                if (temp==null){
                    editor.putString("AppFeatures", null);
                    setAllPermissions(null);
                }else{
                    editor.putString("AppFeatures", temp.toString());
                    setAllPermissions(new Gson().fromJson(temp.toString(),AllPermissions.class));
                }



            }else{
                // carry over the stored stores list when the new data has none
                JSONObject object1 = getAppFeatures();
                // If the new JSON is malformed or lacks "data", the exception is swallowed below
                // and the stored features stay as they were.
                JSONObject object2 = new JSONObject(jsonObject);
                JSONObject otherobj = null;
                JSONObject obj1 = object2.getJSONObject("data");

                // The merge only happens when both old and new objects carry "data". Otherwise the
                // new text is stored unchanged.
                if (object1!=null && object1.has("data")&&obj1!=null) {
                    JSONObject object11 = object1.getJSONObject("data");
                    if (object11.has("getStoresV2")) {
                        otherobj = object1.getJSONObject("data").getJSONObject("getStoresV2");
                    }

                    // If the stored data had no getStoresV2 either, otherobj is null, and putting
                    // null on an Android JSONObject removes the key, so nothing is added.
                    if (!obj1.has("getStoresV2")){
                        obj1.put("getStoresV2", otherobj);
                    }else{
                        JSONObject st= obj1.getJSONObject("getStoresV2");
                        obj1.put("getStoresV2",st);
                    }
                    object2.put("data", obj1);

                    editor.putString("AppFeatures", object2.toString());
                }else{
                    editor.putString("AppFeatures", jsonObject);
                }
            }
        } catch (Exception ignore) {
        }

        // allPermissions is re-parsed from whatever is now stored, which after a swallowed failure
        // is still the previous value.
        try {
            editor.commit();
            if(getAppFeatures() != null) {
                allPermissions = new Gson().fromJson(getAppFeatures().toString(), AllPermissions.class);


            }
        } catch (Exception jex1) {
            jex1.printStackTrace();
        }
    }

    public ArrayList<InboxDetailResponse.ExportsByPublishId> getExportId() {
        return exportId;
    }

    // With stored features, only getStoresV2 is taken from the input and placed at the top level
    // of the stored object. The rest of the input is ignored. Without stored features, the whole
    // input goes through setAppFeatures.
    public void setV2Data(String jsonObject) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        JSONObject existingObject =null;
        String getString = sharedPreferences.getString("AppFeatures", null);

        try {
            if (getString != null) {
                 existingObject = new JSONObject(getString);
                JSONObject inputObject = new JSONObject(jsonObject);
                JSONObject resutData = (JSONObject) inputObject.get("data");
                // When the input's data lacks getStoresV2, the stored object is written back
                // unchanged and re-parsed.
                if (resutData.has("getStoresV2")){
                    Object value =resutData.get("getStoresV2");
                    existingObject.put("getStoresV2",value);
                }
                editor.putString("AppFeatures", existingObject.toString());
                editor.commit();

                setAllPermissions(new Gson().fromJson(existingObject.toString(),AllPermissions.class));
            }else{
                setAppFeatures(jsonObject);
            }
        }catch (JSONException jex){
            jex.printStackTrace();
        }
    }

    // Uses contains, which relies on the observer's equals, so registering the same observer twice
    // keeps one entry.
    @Override
    public void addObserver(Observer observer) {
        if(!mObservers.contains(observer)){
            mObservers.add(observer);
        }
    }
    public void setExportId(ArrayList<InboxDetailResponse.ExportsByPublishId> exportId) {
        this.exportId = exportId;
    }
    // Calls each observer synchronously on the caller's thread, in registration order, with the
    // same JSON string.
    @Override
    public void notifyObservers(String jsonString) {
        for(Observer observer : mObservers){
            observer.update(jsonString);
        }

    }

    // The shelf id itself is the preference key. Returns null when no default shelf was stored for
    // it.
    public String getDefaultShelf(String bookshelfId) {
        return sharedPreferences.getString(bookshelfId,null);
    }

    public void setDefaultShelf(String bookshelfId, String defaultBookShelfId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(bookshelfId, defaultBookShelfId);
        editor.commit();
    }

    // Chooses popup_ar.json in Arabic mode, popup.json otherwise, and caches the parsed result in
    // allPopups. A missing asset yields null, and Gson returns null for null input, so the cache
    // stays empty.
    public AllPopups getPopupdata(){

        Gson gson = new Gson();
        if (getLanguage()!=null && getLanguage().equalsIgnoreCase("ar")){
            AllPopups p = gson.fromJson(loadBooksAssets(this,"popup_ar.json"), AllPopups.class);
            setAllPopups(p);
            return p;
        }else{
            AllPopups p = gson.fromJson(loadBooksAssets(this,"popup.json"), AllPopups.class);
            setAllPopups(p);
            return p;
        }
    }

    // A variant of setAppFeatures. The null case keeps only updatedTime the same way. The non-null
    // case stores a wrapper around the new text when the stored data had a non-empty getStoresV2.
    public void setAppFeatures1(String jsonObject) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
     if(jsonObject == null)
        {
            JSONObject temp = null;
            try{
                JSONObject object = getAppFeatures();
                String updatedTime = null;
                if (object != null && object.getJSONObject("data")!=null){
                    if (object.getJSONObject("data").has("updatedTime"))
                        updatedTime = (String) object.getJSONObject("data").get("updatedTime");
                }
                if (updatedTime!=null){
                    temp = new JSONObject();
                    JSONObject objData = new JSONObject();
                    objData.put("updatedTime",updatedTime);
                    temp.put("data",objData);

                }
            }catch (Exception ignore){


            }
            if (temp==null){
                editor.putString("AppFeatures", null);
                setAllPermissions(null);
            }else{
                editor.putString("AppFeatures", temp.toString());
                setAllPermissions(new Gson().fromJson(temp.toString(),AllPermissions.class));
            }

        }
        else
            {
                JSONObject objectData = null;
                JSONObject objectResult = new JSONObject();


                // For example, if the stored data holds a getStoresV2 value, the new input J is
                // stored as {"getStoresV2": "<that value as text>", "data": "<J as text>"}. Both
                // parts become strings, not nested objects.
                String oldObj = sharedPreferences.getString("AppFeatures", null);
               try {
                   if (oldObj != null) {
                        objectResult = new JSONObject(oldObj);
                       String otherobj = "";

                       if (objectResult.has("data")) {
                           objectData = (JSONObject) objectResult.get("data");
                           if (objectData.has("getStoresV2")) {
                               otherobj = objectData.getString("getStoresV2");
                           }
                           if (!otherobj.isEmpty()) {
                               JSONObject temp = new JSONObject();
                               temp.put("getStoresV2", otherobj);
                               temp.put("data", jsonObject);
                               jsonObject =temp.toString();
                           }

                      } else {
                           // This only changes the local copy of the old object. What gets stored
                           // is the new input itself.
                           objectResult.put("data", jsonObject);
                       }
                       editor.putString("AppFeatures", jsonObject);
                       // allPermissions is parsed from exactly the text written to the editor. A
                       // JSON error skips both the put and the parse.
                       allPermissions = new Gson().fromJson(jsonObject, AllPermissions.class);

                   }else {
                       editor.putString("AppFeatures", jsonObject);
                       allPermissions = new Gson().fromJson(jsonObject, AllPermissions.class);

                   }

               }catch (JSONException jex){
                   jex.printStackTrace();
               }
            }
        // The commit runs in every branch, including after a parse error that left the editor
        // untouched.
        editor.commit();
    }

    public String getMyDriveFileID() {
        return DriveID;
    }

    public void setMyDriveFileID(String driveID) {
        this.DriveID = driveID;
    }

    public File getMyDriveFile() {
        return myDriveFile;
    }
    public void setMyDriveFile(File myDriveFile) {
        this.myDriveFile = myDriveFile;
    }


    // Returns null when no ids were ever saved or after setSyncDocValue(null).
    public Set<String> getPushDocIds() {
        return sharedPreferences.getStringSet("pushDocIds",null);

    }

    // The ids go into a HashSet, so duplicates collapse and order is lost. A null list removes the
    // key.
    public void setSyncDocValue(ArrayList<String> doc) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Set<String> set = new HashSet<String>();

        if(doc != null) {

            set.addAll(doc);
            editor.putStringSet("pushDocIds", set);

        }else{
            editor.putStringSet("pushDocIds", null);
        }
        editor.commit();

    }


    public boolean isFromNotePopUp() {
        return fromNotePopUp;
    }

    public void setFromNotePopUp(boolean fromNotePopUp) {
        this.fromNotePopUp = fromNotePopUp;
    }

    public void setMservice(Drive service) {
        mService = service;
    }
    public Drive getmService() {
        return mService;
    }
    // This getter and its setter use the editBookAlignment fields, not the private editAlignment
    // fields of the same meaning.
    public int getEditAlignmentHight() {
        return editBookAlignmentHight;
    }
    public int getEditAlignmentWidth() {
        return editBookAlignmentWidth;
    }
    public void setEditAlignmentHight(int editAlignmentHight) {
        this.editBookAlignmentHight = editAlignmentHight;
    }

    public void setEditAlignmentWidth(int editAlignmentWidth) {
        this.editBookAlignmentWidth = editAlignmentWidth;
    }

    public void setmClient(GoogleSignInAccount account) {
        this.acct = account;
    }
    public GoogleSignInAccount getmClient() {
        return acct;
    }

    // Returns the cache when present. Otherwise it parses the stored features once and caches
    // them. It returns null when nothing is stored.
    public AllPermissions getAllPermissions(){
        if(allPermissions != null) {
            return allPermissions;
        }

        if(getAppFeatures() != null) {
            allPermissions = new Gson().fromJson(getAppFeatures().toString(), AllPermissions.class);

            return allPermissions;
        }

        return null;
    }

    public void setAllPermissions(AllPermissions allPermissions){
        this.allPermissions = allPermissions;
    }


    public void setRedeem(boolean redeem) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("redeem", redeem);
        editor.commit();
    }

    public boolean getRedeem(){

        return sharedPreferences.getBoolean("redeem", false);
    }

    public void setLiquidMathjaxVersion(String version) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mathversion", version);
        editor.commit();
    }

    public String getLiquidMathjaxVersion(){
        return sharedPreferences.getString("mathversion",null);
    }

    public void setLiquidFontsVersion(String version) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fontversion", version);
        editor.commit();
    }

    public String getLiquidFontsVersion(){
        return sharedPreferences.getString("fontversion",null);
    }

    public void setLiquidMindmapVersion(String version) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mindmapversion", version);
        editor.commit();
    }

    public String getLiquidMindmapVersion(){
        return sharedPreferences.getString("mindmapversion",null);
    }

    public void setEnableSearch(boolean version) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("enable_search", version);
        editor.commit();
    }

    public boolean getEnableSearch(){
        return sharedPreferences.getBoolean("enable_search",false);
    }

    public String getOrganisationName() {
        return sharedPreferences.getString("orgName", null);
    }
    public void setOrganisationName(String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("orgName", name);
        editor.commit();
    }



    // The current list is emptied before the inbox is replaced, so screens still holding the old
    // InboxList or its document list see it empty rather than stale.
    public void clearAppInbox() {
        applicationInbox.getExportInboxDocs().clear();
        this.applicationInbox=null;
        this.applicationInbox=new InboxList();
    }

    // Merges a freshly fetched inbox into applicationInbox, then orders books newest first inside
    // each document and documents newest first overall. Matching uses the equals of InBoxDoc and
    // ExportBook. Any exception aborts the rest of the merge and is only printed.
    public void updateApplicationInbox(InboxList list) {
            try {

                // On an empty inbox, incoming documents are copied in only if they hold at least
                // one export book.
                if (applicationInbox.getExportInboxDocs().size() == 0) {
                    for (InBoxDoc doc : list.getExportInboxDocs()) {
                        if (doc.getExportBooks().size() > 0) {
                            applicationInbox.getExportInboxDocs().add(doc);
                        }
                    }

                } else {
                    ArrayList<InBoxDoc> applicationInboxDocs = applicationInbox.getExportInboxDocs();
                    // Drops documents that have no books left. After a removal i steps back one,
                    // so the element that slid into this slot is checked too.
                    for (int i = 0; i < applicationInboxDocs.size(); i++) {
                        InBoxDoc inBoxDoc = applicationInbox.getExportInboxDocs().get(i);
                        if (inBoxDoc.getExportBooks().size() == 0) {
                            applicationInbox.getExportInboxDocs().remove(inBoxDoc);
                            i--;
                        }
                    }
                    for (InBoxDoc newInBoxDoc : list.getExportInboxDocs()) {
                        // A known document gets its books merged and its new senders appended.
                        // Unknown documents are added only when they carry books.
                        if (applicationInbox.getExportInboxDocs().contains(newInBoxDoc)) {
                            int pos = applicationInbox.getExportInboxDocs().indexOf(newInBoxDoc);
                            for (ExportBook book : newInBoxDoc.getExportBooks()) {
                                if (applicationInbox.getExportInboxDocs().size() > pos) {
                                    // A book already present is removed and the new copy appended.
                                    // The newer data wins, and the sort below puts it back in time
                                    // order.
                                    if (applicationInbox.getExportInboxDocs().get(pos).getExportBooks().contains(book)) {
                                        int bookPos = applicationInbox.getExportInboxDocs().get(pos).getExportBooks().indexOf(book);
                                        if (applicationInbox.getExportInboxDocs().get(pos).getExportBooks().size() > bookPos) {
                                            applicationInbox.getExportInboxDocs().get(pos).getExportBooks().remove(bookPos);
                                        }
                                        applicationInbox.getExportInboxDocs().get(pos).getExportBooks().add(book);
                                    } else {
                                        applicationInbox.getExportInboxDocs().get(pos).getExportBooks().add(book);
                                    }
                                }
                            }
                            // Only senders that are not yet listed for this document are appended.
                            ArrayList<String> senders = updateSenders(pos, newInBoxDoc.getSenders());
                            if (senders.size() > 0) {
                                applicationInbox.getExportInboxDocs().get(pos).getSenders().addAll(senders);
                            }
                        } else {
                            if (newInBoxDoc.getExportBooks().size() > 0) {
                                applicationInbox.getExportInboxDocs().add(newInBoxDoc);
                            }
                        }
                    }
                }
                // Each document's books are sorted newest first, and the document's time is then
                // set to its newest book's time, which the document sort below depends on.
                if (applicationInbox != null && applicationInbox.getExportInboxDocs().size() > 0) {
                    for (InBoxDoc doc : applicationInbox.getExportInboxDocs()) {
                        Collections.sort(doc.getExportBooks(), new Comparator<ExportBook>() {
                            @Override
                            public int compare(ExportBook item, ExportBook item1) {
                                try {
                                    // Times are stored with a T between date and clock. The
                                    // comparator rewrites it to a space in place before parsing
                                    // with yyyy-MM-dd HH:mm:ss. A time that fails to parse makes
                                    // the pair compare as equal.
                                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    item.setTime(item.getTime().replace("T", " "));
                                    item1.setTime(item1.getTime().replace("T", " "));
                                    Date date1 = fmt.parse(item.getTime());
                                    Date date2 = fmt.parse(item1.getTime());
                                    // A later date sorts first: date1 after date2 returns -1, so
                                    // item comes before item1.
                                    if (date1.compareTo(date2) > 0) {
                                        return -1;
                                    } else if (date1.compareTo(date2) < 0) {
                                        return 1;
                                    } else if (date1.compareTo(date2) == 0) {
                                        return 0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                        if (doc.getExportBooks().size() > 0) {
                            doc.setTime(doc.getExportBooks().get(0).getTime());
                        }
                    }
                }
                if (applicationInbox != null && applicationInbox.getExportInboxDocs().size() > 0) {
                    // Documents without a time compare equal to every other document, so their
                    // relative order depends on the sort.
                    Collections.sort(applicationInbox.getExportInboxDocs(), new Comparator<InBoxDoc>() {
                        @Override
                        public int compare(InBoxDoc item, InBoxDoc item1) {
                            try {
                                if (item.getTime() != null && item1.getTime() != null) {
                                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    item.setTime(item.getTime().replace("T", " "));
                                    item1.setTime(item1.getTime().replace("T", " "));
                                    Date date1 = fmt.parse(item.getTime());
                                    Date date2 = fmt.parse(item1.getTime());
                                    if (date1.compareTo(date2) > 0) {
                                        return -1;
                                    } else if (date1.compareTo(date2) < 0) {
                                        return 1;
                                    } else if (date1.compareTo(date2) == 0) {
                                        return 0;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
    }

    // Returns the senders from the incoming list that the stored document at pos lacks. A name
    // repeated in the incoming list is returned once per occurrence.
    private ArrayList<String> updateSenders(int pos, ArrayList<String> senders) {
        ArrayList<String> newSenders = new ArrayList<>();
        ArrayList<String> list = applicationInbox.getExportInboxDocs().get(pos).getSenders();
        for (String sender : senders){
           if (!list.contains(sender)){
               newSenders.add(sender);
           }
        }
        return newSenders;
    }

    protected void encryptData(){

        jsCode = "";
        jsCode = "var jsEvaluatorResult = ''; ";
        jsCode += loadJs("real_library/aes.js");

        jsCode += "jsEvaluatorResult += ' '+encrypt('',''" +");";

        jsCode += "jsEvaluatorResult;";

    }
    protected void decryptData(){

        jsCode = "";
        jsCode = "var jsEvaluatorResult = ''; ";
        jsCode += loadJs("real_library/aes.js");

        jsCode += "jsEvaluatorResult += ' '+decrypt('',''" +");";

        jsCode += "jsEvaluatorResult;";

    }



    // Returns the asset text, or null on an IOException. A null result is appended to scripts as
    // the text "null".
    private String loadJs(String fileName) {
        try {
            return ReadFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    // The \A delimiter makes the whole stream one token, so next() returns the entire file. An
    // empty file makes next() throw NoSuchElementException, which loadJs does not catch. Closing
    // the Scanner also closes the asset stream.
    protected String ReadFile(String filename) throws IOException {
        InputStream stream=this.getAssets().open(filename);
        Scanner scanner = new Scanner(stream,"UTF-8");
        try {
            return scanner.useDelimiter("\\A").next();
        } finally {
            scanner.close();
        }
    }

    public void getDeviceId_2() {
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    // Avoids repeating the maker when the model already starts with it. Manufacturer "abc" with
    // model "abc 10" gives "Abc 10", and with model "Z5" gives "Abc Z5". The startsWith check is
    // case-sensitive.
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    // Null or empty input gives "". Only the first character is uppercased, and the rest is kept
    // as is.
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // Builds a script from aes.js plus an encrypt call and runs it in the JsEvaluator. The
    // callback gets the script's last value, jsEvaluatorResult. mJsEvaluator must already exist,
    // so this can only run after InitilaizeData.onPostExecute.
    protected void encryptMessage(String str,String screteKey,AesCallBack aesCallBack){

        jsCode = "";
        jsCode = "var jsEvaluatorResult = ''; ";
        // The whole library source is inlined into each script, so every call reloads aes.js from
        // assets.
        jsCode += loadJs("aes.js");

        // arguments are passed as quoted JS string literals
        jsCode += "jsEvaluatorResult += ' '+encrypt("+JSONObject.quote(str) +"," +JSONObject.quote(screteKey)+ ");";

        // The final bare expression is what the evaluator returns. Because of the ' '+ prefix, a
        // result of X arrives as " X", with a leading space the caller must trim.
        jsCode += "jsEvaluatorResult;";


        // Both outcomes are forwarded to aesCallBack when it is non-null. A null callback silently
        // drops the result.
        mJsEvaluator.evaluate(jsCode, new JsCallback() {
            @Override
            public void onResult(final String resultValue) {
                if(aesCallBack!=null){
                    aesCallBack.sucessResult(resultValue);
                }
            }
            @Override
            public void onError(final String errorMsg) {
                if(aesCallBack!=null){
                    aesCallBack.failureResult(errorMsg);
                }
            }
        });

    }

    // Mirrors encryptMessage with decrypt from aes.js. The result also arrives with a leading
    // space, and mJsEvaluator must already exist.
    public void decryptMessage(String str,String screteKey,AesCallBack aesCallBack){

        jsCode = "";
        jsCode = "var jsEvaluatorResult = ''; ";
        jsCode += loadJs("aes.js");

        // arguments are passed as quoted JS string literals
        jsCode += "jsEvaluatorResult += ' '+decrypt("+JSONObject.quote(str) +"," +JSONObject.quote(screteKey)+ ");";

        jsCode += "jsEvaluatorResult;";


        mJsEvaluator.evaluate(jsCode, new JsCallback() {
            @Override
            public void onResult(final String resultValue) {
                if(aesCallBack!=null){
                    aesCallBack.sucessResult(resultValue);
                }

            }
            @Override
            public void onError(final String errorMsg) {
                if(aesCallBack!=null){
                    aesCallBack.failureResult(errorMsg);
                }
            }
        });

    }

    // Passes the OCR pages as JSON text, together with the book width and height as strings, to
    // parseOCRJson from ocr.js. The parsed result reaches aesCallBack with a leading space.
    public void decryptOcrResponse(TextAnnotation textAnnotation, int bookWidth, int bookHeight, AesCallBack aesCallBack) {
        if (textAnnotation  != null && textAnnotation.getPages() != null) {
            jsCode = "";
            jsCode = "var jsEvaluatorResult = ''; ";
            jsCode += loadJs("ocr.js");

            // arguments are passed as quoted JS string literals
            jsCode += "jsEvaluatorResult += ' '+parseOCRJson(" + JSONObject.quote(textAnnotation.getPages().toString()) + "," + JSONObject.quote(String.valueOf(bookWidth)) + "," + JSONObject.quote(String.valueOf(bookHeight)) + ");";

            jsCode += "jsEvaluatorResult;";


            mJsEvaluator.evaluate(jsCode, new JsCallback() {
                @Override
                public void onResult(final String resultValue) {
                    if (aesCallBack != null) {
                        aesCallBack.sucessResult(resultValue);
                    }
                }

                @Override
                public void onError(final String errorMsg) {
                    if (aesCallBack != null) {
                        aesCallBack.failureResult(errorMsg);
                    }
                }
            });
        } else if(aesCallBack != null) {
            aesCallBack.failureResult("Response Error");
        }
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public void setTypoMediaEnabled(boolean enabled) {
        this.typoMediaEnabled = enabled;
    }

    public void setDrawingEnabled(boolean enabled) {
        this.drawingEnabled = enabled;
    }



    public ArrayList<ClassificationExtra> getPriceClassifications() {
        return priceClassifications;
    }

    public void setPriceClassifications(ArrayList<ClassificationExtra> priceClassifications) {
        this.priceClassifications = priceClassifications;
    }

    public ArrayList<ClassificationExtra> getBookTypeClassifications() {
        return bookTypeClassifications;
    }

    public void setBookTypeClassifications(ArrayList<ClassificationExtra> bookTypeClassifications) {
        this.bookTypeClassifications = bookTypeClassifications;
    }

    public ArrayList<ClassificationExtra> getAuthorClassifications() {
        return authorClassifications;
    }

    public void setAuthorClassifications(ArrayList<ClassificationExtra> authorClassifications) {
        this.authorClassifications = authorClassifications;
    }

    public void setLorrobexNode(TreeLibNode lorrobexNode) {
        this.lorrobexNode = lorrobexNode;
    }

    public void setNodeView(View view) {
        this.nodeView = view;
    }

    public Contact getCallerContact() {
        return callerContact;
    }

    public void setCallerContact(Contact callerContact) {
        this.callerContact = callerContact;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setSetStoreData(StoreGrpc storeData)
    {
        this.storeData   =   storeData   ;
    }

    public StoreGrpc getSetStoreData()
    {
        return      storeData    ;
    }



    public void setDeviceDrawWidth(int deviceDrawWidth) {
        this.deviceDrawWidth = deviceDrawWidth;
    }

    public void setDeviceDrawHeight(int deviceDrawHeight) {
        this.deviceDrawHeight = deviceDrawHeight;
    }

    public NPage getParentEnrichment() {
        return parentEnrichment;
    }

    public AddChildren.AddChild getAddChild() {
        return addChild;
    }

    public int getPosition() {
        return position;
    }

    public PopupDetails getPopupdetails() {
        return popupdetails;
    }

    public DocumentBook getChildStoreBook() {
        return childStoreBook;
    }

    public NPage getChildEnrichment() {
        return childEnrichment;
    }

    public String getCurrentPageNumber() {
        return currentPageNumber;
    }

    public SubTabScrollView getSubtab_Scroll() {
        return subtab_Scroll;
    }

    public TabScrollView getTabScrollView() {
        return tabScrollView;
    }

    public SearchWindowLayout getSearchWindow() {
        return searchWindow;
    }

    public LorrobexWebViewInteraction getWebView_interaction() {
        return webView_interaction;
    }

    public boolean isLeftmenuVisible() {
        return isLeftmenuVisible;
    }

    // Stores a snapshot of the open tab and page context so another screen can read it back
    // through the matching getters. Every value is replaced together, nulls included.
    public void setTabDetails(NPage parentEnrichment, AddChildren.AddChild addChild,int position, PopupDetails popupDetails, DocumentBook storeBook,NPage childEnrichment,String currentPageNumber,SubTabScrollView subtab_Scroll, TabScrollView tabScrollView, SearchWindowLayout searchWindow,LorrobexWebViewInteraction webView_interaction){
        this.parentEnrichment = parentEnrichment;
       this.addChild = addChild;
       this.position = position;
       this.popupdetails = popupDetails;
       this.childStoreBook = storeBook;
      this.childEnrichment = childEnrichment;
       this.currentPageNumber = currentPageNumber;
      this.subtab_Scroll = subtab_Scroll;
       this.tabScrollView = tabScrollView;
       this.searchWindow = searchWindow;
       this.webView_interaction = webView_interaction;


    }

    public void setLeftmenuForOCR(boolean isLeftmenuVisible) {
        this.isLeftmenuVisible = isLeftmenuVisible;
    }
    public void isOcr(boolean isOcr) {
        this.isOcr = isOcr;
    }

    public  void setStoreBooks(ArrayList<StoreBookNew.StoreNew> storeBooks) {
        this.storeBooks = storeBooks;
    }

    public void setBookIdfromHandleIntent(String bookIdfromHandleIntent) {
        this.bookIdfromHandleIntent = bookIdfromHandleIntent;
    }

    public void setUpdationRequired(boolean updationRequired) {
        this.updationRequired = updationRequired;
    }

    public void setVideoWeb(boolean videoWeb) {
        this.videoWeb = videoWeb;
    }

    public void setEditMindMapTitle(String editMindMapTitle) {
        this.editMindMapTitle = editMindMapTitle;
    }

    public void setUserPopUpView(PopUpView userPopUpView) {
        this.userPopUpView = userPopUpView;
    }


    public boolean isCurrentDeviceIsTv() {
        return isCurrentDeviceIsTv;
    }

    public void setCurrentDeviceIsTv(boolean currentDeviceIsTv) {
        isCurrentDeviceIsTv = currentDeviceIsTv;
    }

    public void setcallStart(boolean callStart) {
        this.callStart = callStart;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public void setWebRtcCallType(int webRtcCallType) {
        this.webRtcCallType = webRtcCallType;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public int getCallMode() {
        return callMode;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }
    public void setSubscribeChannel(String subscribeChannel) {
        this.subscribeChannel = subscribeChannel;
    }

    public String getSubscribeChannel() {
        return subscribeChannel;
    }

    public LorrobexSharingUtils getLorrobexSharingUtils() {
        return lorrobexSharingUtils;
    }

    public void setLorrobexSharingUtils(LorrobexSharingUtils lorrobexSharingUtils) {
        this.lorrobexSharingUtils = lorrobexSharingUtils;
    }

    public IncomingCallDialog getIncomingCallDialog() {
        return incomingCallDialog;
    }

    public void setIncomingCallDialog(IncomingCallDialog incomingCallDialog) {
        this.incomingCallDialog = incomingCallDialog;
    }

    public boolean isCheckedCallPermission() {
        return isCheckedCallPermission;
    }

    public void setCheckedCallPermission(boolean checkedCallPermission) {
        isCheckedCallPermission = checkedCallPermission;
    }

    public ServiceConnection getServiceBindConnection() {
        return serviceBindConnection;
    }

    public void setServiceBindConnection(ServiceConnection serviceBindConnection) {
        this.serviceBindConnection = serviceBindConnection;
    }
    public boolean isCallStarted() {
        return callStarted;
    }

    public  void setAudioPlayingId(String audioPlayingId){

        this.audioPlayingId = audioPlayingId;
    }
    public DocumentBook getCurrentBookDocument() {
        return currentBookDocument;
    }

    public void setCurrentBookDocument(DocumentBook currentBookDocument) {
        this.currentBookDocument = currentBookDocument;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public View getmFloatingView() {
        return mFloatingView;
    }

    public void setmFloatingView(View mFloatingView) {
        this.mFloatingView = mFloatingView;
    }

    public boolean isReceiverAcceptedCall() {
        return isReceiverAcceptedCall;
    }

    public void setReceiverAcceptedCall(boolean receiverAcceptedCall) {
        isReceiverAcceptedCall = receiverAcceptedCall;
    }



    public boolean isMqttConnection() {
        return mqttConnection;
    }

    public void setMqttConnection(boolean mqttConnection) {
        this.mqttConnection = mqttConnection;
    }


    public boolean isCallConnection() {
        return callConnection;
    }

    public void setCallConnection(boolean callConnection) {
        this.callConnection = callConnection;
    }

    // Marks that at least one activity has started since the flag was last reset through its
    // setter.
    @Override
    public void onActivityStarted(Activity activity) {

        activityStatusofOnStartOrOnResume = true;

    }

    public boolean isActivityStatusofOnStartOrOnResume() {
        return activityStatusofOnStartOrOnResume;
    }

    public void setActivityStatusofOnStartOrOnResume(boolean activityStatusofOnStartOrOnResume) {
        this.activityStatusofOnStartOrOnResume = activityStatusofOnStartOrOnResume;
    }

    // Each resume also sets the message-on-resume flag. It records which of the main and store
    // screens is in front: a reader, editor or mind-map activity clears both flags, and any other
    // activity leaves them as they were.
    @Override
    public void onActivityResumed(Activity activity) {


        activityStatusofOnStartOrOnResume = true;
        LorrobexApplication.getInstance().setOnMsgOnResume(true);
        if(activity!=null) {
            if (activity instanceof MainActivity) {
                setMainActivityVisible(true);
                setStoreActivityVisible(false);
            } else if (activity instanceof StoreActivityGrpcNewUi) {
                setMainActivityVisible(false);
                setStoreActivityVisible(true);


            } else if (activity instanceof BookViewActivity
                    || activity instanceof BookViewEditActivity
                    || activity instanceof CreateELEBook
                    || activity instanceof WebBookActivity
            ||activity instanceof  MindMapActivity) {
                setMainActivityVisible(false);
                setStoreActivityVisible(false);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

   @Override
    public void onActivityStopped(Activity activity) {

        if(activity instanceof MainActivity) {
        }else if(activity instanceof StoreActivityGrpcNewUi){
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public String getSelectedSpin() {
        return selectedSpin;
    }

    public void setSelectedspin(String selectedSpin) {
        this.selectedSpin = selectedSpin;
    }


    public void setDetectedTransLanguage(String detectedTransLanguage) {
        this.detectedTransLanguage = detectedTransLanguage;
    }

    public String getDetectedTransLanguage() {
        return detectedTransLanguage;
    }

    public boolean checkGroupExist(String grpName) {
        boolean status = false;
        String grpname = grpName.toLowerCase();
        for (ContactTypes contactTypes : getGrps()) {
            if (contactTypes.getTitle().toLowerCase().equals(grpname.toLowerCase())){
                status = true;
                break;
            }else {
                status = false;
            }
        }
        return status;
    }

    public String getgDriveFreeSpace() {
        return gDriveFreeSpace;
    }

    public void setGDriveFreeSpace(String gDriveFreeSpace) {
        this.gDriveFreeSpace = gDriveFreeSpace;
    }

    public void setGDriveFreeSpaceFormat(String gDriveFreeSpaceFormat) {
        this.gDriveFreeSpaceFormat = gDriveFreeSpaceFormat;
    }

    public String getGDriveFreeSpaceFormat() {
        return gDriveFreeSpaceFormat;
    }


    public MyImage getProfileImage() {
        return profileImage;
    }

    public View getProfileView() {
        return profileView;
    }

    public int getLoginViewWidth() {
        return loginViewWidth;
    }

    public void setProfileImage(MyImage profileImage) {
        this.profileImage = profileImage;
    }

    public void setProfileView(View profileView) {
        this.profileView = profileView;
    }

    public void setLoginViewWidth(int loginViewWidth) {
        this.loginViewWidth = loginViewWidth;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }
    public String getPublicExportData() {
        return publicExportData;
    }

    public void setPublicExportData(String publicExportData) {
        this.publicExportData = publicExportData;
    }

    public String getSenderDeviceId() {
        return senderDeviceId;
    }
    public void setSenderDeviceId(String senderDeviceId) {
        this.senderDeviceId = senderDeviceId;
    }

    public void setSelectedEditorPostion(int selectedEditorPostion) {
        this.selectedEditorPostion = selectedEditorPostion;
    }

    public void setNotificationBookId(String bookId) {
        this.notificationBookId = bookId;
    }

    public List<File> getMyDriveFiles() {
        return myDriveFiles;
    }

    // Keeps only the files whose id differs from trashedFile's and stores that list as the new
    // myDriveFiles. A null trashedFile keeps no file, and null entries are dropped.
    public List<File> removeTrashedDriveFiles(File trashedFile){

        List<File> resultFiles = new ArrayList<>();

        if(myDriveFiles!=null&&myDriveFiles.size()>0){
            for(int i=0; i<myDriveFiles.size(); i++){
                File file = myDriveFiles.get(i);
                if(trashedFile!=null&&file!=null &&!trashedFile.getId().equals(file.getId())){
                    resultFiles.add(file);
                }
            }
        }
        myDriveFiles = resultFiles;
        return resultFiles;
    }

    public List<File> getSharedWithMeFiles() {
        return sharedWithMeFiles;
    }

    public void setMyDriveFiles(List<File> myDriveFiles) {
        this.myDriveFiles = myDriveFiles;
    }

    public void setSharedWithMeFiles(List<File> sharedWithMeFiles) {
        this.sharedWithMeFiles = sharedWithMeFiles;
    }

    // Logs a Store_Download analytics event with the title, the path as store id, the platform and
    // the "username" value. Before enableCrashAnalytics has run no event is sent.
    public void storeCurriculmCick(String title,String path){
        Bundle bundle = new Bundle();
        bundle.putString("store_Title",title);
        bundle.putString("store_Id",path);
        bundle.putString("OS","ANDROID");
        String user  = LorrobexApplication.getInstance().getKeyvalue();
        bundle.putString("User_Id",user);
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("Store_Download", bundle);

        }

    }

    // Logs Subscribe_store with the store name, id and the "username" value. It is skipped while
    // analytics is not set up.
    public void subscribe_storeCick(String title,String storeId){
        Bundle bundle = new Bundle();
        bundle.putString("store_Name",title);
        bundle.putString("store_Id",storeId);
        String user  = LorrobexApplication.getInstance().getKeyvalue();
        bundle.putString("User_Id",user);
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("Subscribe_store", bundle);

        }

    }

    // Logs Store_Access for a store opening, with the same user value as the other store events.
    public void storeCick(String title,String storeId){
        Bundle bundle = new Bundle();
        bundle.putString("store_Title",title);
        bundle.putString("store_Id",storeId);

        String user  = LorrobexApplication.getInstance().getKeyvalue();
        bundle.putString("User_Id",user);
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("Store_Access", bundle);

        }

    }

    // Logs last_open with the "username" value and the current epoch time in milliseconds.
    public void updateLastOpen(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_properties", LorrobexApplication.getInstance().getKeyvalue());
        bundle.putSerializable("open", System.currentTimeMillis());
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("last_open", bundle);

        }

    }

    // Unlike the store events, this uses the "userID" value as User_Id. It adds a formatted local
    // time in the device's default locale.
    public void downloadClick(String title,String storeId){
        Bundle bundle = new Bundle();
        bundle.putString("book_Title",title  );
        bundle.putString("store_Id",storeId);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        bundle.putString("time",currentDateandTime);
        bundle.putString("OS","Android");
        String user  = LorrobexApplication.getInstance().getUserValue();
        bundle.putString("User_Id",user);
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("Book_Download", bundle);

        }
    }


    public NotifyServiceMessage getmNotifyServiceMessage() {
           return mSensorService;
    }

    public void NotifyServiceMessage(NotifyServiceMessage mSensorService) {
        this.mSensorService = mSensorService;
    }

    public void setNoticationReqBody(String messageBody) {
        this.noticationReqBody = messageBody;
    }

    public void setAssessmentObjectFromLp(String assessmentObjectFromLp) {
        this.Assessment = assessmentObjectFromLp;
    }

    public String getAssessmentObjectFromLp() {
        return Assessment;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }


    public String getDomainUrl() {
        return domainUrl;
    }

    public boolean isOnMsgOnResume() {
        return onMsgOnResume;
    }

    public void setOnMsgOnResume(boolean onMsgOnResume) {
        this.onMsgOnResume = onMsgOnResume;
    }

    public SurfaceViewRenderer getFullscreenRenderer() {
        return fullscreenRenderer;
    }

    public void setFullscreenRenderer(SurfaceViewRenderer fullscreenRenderer) {
        this.fullscreenRenderer = fullscreenRenderer;
    }

    public SurfaceViewRenderer getPipRenderer() {
        return pipRenderer;
    }

    public void setPipRenderer(SurfaceViewRenderer pipRenderer) {
        this.pipRenderer = pipRenderer;
    }

    public LinearLayout getPrimary_view() {
        return primary_view;
    }

    public void setPrimary_view(LinearLayout primary_view) {
        this.primary_view = primary_view;
    }

    public RelativeLayout getPrimary_layout() {
        return primary_layout;
    }

    public void setPrimary_layout(RelativeLayout primary_layout) {
        this.primary_layout = primary_layout;
    }

    public RelativeLayout getSecondLayout() {
        return secondLayout;
    }

    public void setSecondLayout(RelativeLayout secondLayout) {
        this.secondLayout = secondLayout;
    }

    public void setRedeemBatchExportBooks(RedeemBatchExports body) {
        this.redeemBatchEXportBooks = body;
    }

    public RedeemBatchExports getRedeemBatchExportBooks() {
        return this.redeemBatchEXportBooks;

    }

    // Compares ids without regard to case. Returns false when no batch is set or bookId is null.
    public  boolean isBookIdExistsInRedeenBatch(String bookId){
        boolean isExists = false;
        if (redeemBatchEXportBooks != null && bookId != null) {
            for (RedeemBatchBookExports batchBookExports : redeemBatchEXportBooks.getGetRedeembatchPublicExport()) {
                if (batchBookExports != null && batchBookExports.getId() != null && batchBookExports.getId().equalsIgnoreCase(bookId)) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }

    public publicLinks getPublicLinks() {
       return this.publicLinks;
    }
    public void setPublicLinks(publicLinks links) {
       this.publicLinks=links;
    }


    public boolean isSyncClicked() {
        return syncClicked;
    }

    public void setSyncClick(boolean b) {
        this.syncClicked =b;
    }

    public long getMsgArraivalTime() {
        return currentTime;
    }

    public void setMsgArraivalTime(long msgArraivalTime) {
        this.currentTime = msgArraivalTime;
    }

    public boolean isEnrichment() {

        return isEnrichment;
    }

    // Returns the value just stored, so a caller can set and test in one expression.
    public boolean setEnrichment(boolean enrichment) {
        isEnrichment = enrichment;
        return isEnrichment;
    }

    public boolean isSharedBookFound() {
        return sharedBookFound;
    }

    public void setSharedBookFound(boolean sharedBookFound) {
        this.sharedBookFound = sharedBookFound;
    }

    public boolean isFromLPDownload() {
        return isFromLPDownload;
    }

    public void setIsFromLPDownload(boolean fromLPDownload) {
        isFromLPDownload = fromLPDownload;
    }


    public void setPublicExportDownloading(boolean b) {
        this.ispublichdownload = b;
    }
    public boolean getPublicExportDownloading() {
        return ispublichdownload;
    }

    public void setPurchaseBookContentData(ContentData contentData) {
        this.data = contentData;
    }
    public ContentData getPurchaseBookContentData() {
        return data;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public float getToMindmapStateHieght() {
        return toMindmapStateHieght;

    }

    public void setToMindmapStateHieght(float toMindmapStateHieght) {
        this.toMindmapStateHieght = toMindmapStateHieght;

    }

    public float getToMindmapStateWidth() {
        return toMindmapStateWidth;

    }

    public void setToMindmapStateWidth(float toMindmapStateWidth) {
        this.toMindmapStateWidth = toMindmapStateWidth;

    }

    public Integer loadMailBoxChild() {
        return loadMailBoxChild;
    }

    public void loadMailBoxChild(Integer loadMailBoxChild) {
        this.loadMailBoxChild = loadMailBoxChild;
    }

    public Boolean isMailBox() {
        return isMailBox;
    }

    public void isMailBox(Boolean mailBox) {
        isMailBox = mailBox;
    }

    public ArrayList<InBoxDoc> getInboxDoc() {
        return inboxDoc;
    }

    public void setInboxDoc(ArrayList<InBoxDoc> inboxDoc) {
        this.inboxDoc = inboxDoc;
    }

    public void setSemaFeatures(LinkedHashMap<String,ArrayList<Feature>> semaFeatures) {
        this.semaFeatures=semaFeatures;
    }

    public LinkedHashMap<String,ArrayList<Feature>> getSemaFeatures() {
        return semaFeatures;
    }

    // The map is saved as JSON text under "appFeaturesMap". The call to getAppFeaturesMap reloads
    // the cache only when it is empty or null.
    public void setAppFeaturesMap(HashMap<String, LinkedTreeMap<String,String>> appFeaturesMap) {
        JSONObject jsHashMap = new JSONObject(appFeaturesMap);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appFeaturesMap", jsHashMap.toString());
        editor.commit();
        getAppFeaturesMap();
    }

    // Gson parses into a plain HashMap, so nested objects come back as LinkedTreeMap. With nothing
    // stored, fromJson(null) returns null and the method returns null.
    public HashMap<String, LinkedTreeMap<String,String>> getAppFeaturesMap() {
        if (appFeaturesMap == null || appFeaturesMap.isEmpty()){
            String stringHM =  sharedPreferences.getString("appFeaturesMap", null);
            appFeaturesMap = new Gson().fromJson(stringHM, HashMap.class);
        }

        return appFeaturesMap;
    }

    public Integer getGradientX() {
        return dradientX;
    }

    public void setDradientX(int dradientX) {
        this.dradientX = dradientX;
    }

    public int getGradientY() {
        return dradientY;
    }

    public void setDradientY(int dradientY) {
        this.dradientY = dradientY;
    }

    public void setBookUpdatedNewly(boolean isBookUpdatedNewly) {
        this.bookUpdatedNewly = isBookUpdatedNewly;
    }

    public boolean isBookUpdatedNewly() {
        return bookUpdatedNewly;
    }

    public void setLearningPath(boolean learningPath) {
        this.learningPath = learningPath;
    }

    public boolean getLearningPath() {
        return learningPath;
    }

    public boolean isUserinfo() {
        return userinfo;
    }

    public void setUserinfo(boolean userinfo) {
        this.userinfo = userinfo;
    }

    public boolean isCart() {
        return isCart;
    }

    public void fromCart(boolean isCart) {
        this.isCart = isCart;
    }

    public int getReplicationAttempt() {
        return replicationAttempt;
    }

    public void setReplicationAttempt(int replicationAttempt) {
        this.replicationAttempt = replicationAttempt;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void setFilterData(ArrayList<String> filterData) {
        this.filterData = filterData;
    }



    public ArrayList<String> getFilterData() {
        return filterData;
    }

    public  void setAllPermissionsStore (AllPermissions permissionsStore){
       this.allPermissionsStore = permissionsStore;
    }
    public AllPermissions getAllPermissionsStore() {
        return allPermissionsStore;
    }

    public void setInboxCirProgress(boolean state){
        this.inboxCirProgress = state;
    }

    public boolean getInboxCirProgress(){
        return inboxCirProgress;
    }

    public void setCAllAcceptedinNotification(boolean earlierState){
          CAllAcceptedinNotification = earlierState;
    }

    public boolean getCAllAcceptedinNotification(){
        return CAllAcceptedinNotification;
    }

    public HashMap<String, List<LearningPathObject>> getLearningPathList() {
        return learningPathList;
    }

    public void setLearningPathList(HashMap<String, List<LearningPathObject>> learningPathList) {
        this.learningPathList = learningPathList;
    }

    public void setVideoButton(View view){
        videoButton = view;
    }

    public View getVideoButton(){
        return videoButton;
    }

    public void setAudioButton(View view){
        audioButton = view;
    }

    public View getAudioButton(){
        return audioButton;
    }

    public void setCallStartedRequesttoElimateMultiUserCallConnection(boolean b) {
    this.callStartedRequesttoElimateMultiUserCallConnection = b;
    }

    public boolean getCallStartedRequesttoElimateMultiUserCallConnection() {
        return callStartedRequesttoElimateMultiUserCallConnection;
    }

    public boolean geteliminateMultipleIncomingCalls() {
        return eliminateMultipleIncomingCalls;
    }

    public void seteliminateMultipleIncomingCalls(boolean eliminateMultipleIncomingCalls) {
        this.eliminateMultipleIncomingCalls = eliminateMultipleIncomingCalls;
    }

    public void setCallStartedRequesttoElimateMultiUserOtherCallConnection(boolean b) {
        this.callStartedRequesttoElimateMultiUserOtherCallConnection =b;
    }
    public void setUpdRecentProgress(int progress) {
        this.updRecentProgress = progress;
    }

    public int getUpdRecentProgress() {
        return updRecentProgress;
    }

    public void setUpdRecentstate(String updRecentstate) {
        this.updRecentstate = updRecentstate;
    }

    public String getUpdRecentstate() {
        return updRecentstate;
    }

    public void setCancelCalled(boolean isCancel){
        this.cancelCalled = isCancel;
    }

    public boolean getCancelCalled(){
        return cancelCalled ;
    }

    @Override
    public void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void setStudentRole(String role) {
        this.studentRole = role;
    }

    public String getStudentRole(){
        return studentRole;
    }

    public void setNasUserName(String nasUserName){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("nasUserName", nasUserName);
        editor.commit();
    }

    public String getNasUserName(){
        return sharedPreferences.getString("nasUserName", null);
    }


    public boolean isInoutActivity() {
        return inOut;
    }

    public void setisInoutActivity(boolean yes) {
        inOut= yes;
    }


    public void setTraceKey(String traceid) {
        this.traceKey = traceid;
    }

    public String getTraceKey() {
        return traceKey;
    }

    public void setFullExamData(String examData) {
        this.fullExamData = examData;
    }

    public String getFullExamData() {
        return fullExamData;
    }


    public void setSelectedCalled(boolean selected) {
        this.selectedCalled = selected;
    }

    public boolean getSelectedCalled() {
        return selectedCalled;
    }

    public void setAssementsLoaded(boolean selected) {
        this.assementsLoaded = selected;
    }

    public boolean getAssementsLoaded() {
        return assementsLoaded;
    }

    public void setViewFeedBackClick(boolean selected) {
        this.viewFeedBackClick = selected;
    }

    public boolean getViewFeedBackClick() {
        return viewFeedBackClick;
    }

    public void setCancelBook(boolean cancel) {
        this.cancelBook = cancel;
    }

    public boolean getCancelBook() {
        return cancelBook;
    }

    public void setOpendInfoFromReference(boolean opendfrm) {
        this.opendInfoFromReference = opendfrm;
    }

    public boolean getOpendInfoFromReference() {
        return opendInfoFromReference;
    }

    // ProcessLifecycleOwner sends ON_PAUSE when the last activity pauses. This observer only logs
    // it.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppBackgrounded() {

        Log.e("app state...","ON_PAUSE");
       }

    // Sent once no activity is started, meaning the whole app went to the background. Only logged.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded1() {

        Log.e("app state...","ON_STOP");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onAppBackgrounded2() {

        Log.e("app state...","ON_DESTROY");
    }

    // Sent when the first activity starts, meaning the app came to the foreground. Only logged.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {

        Log.e("app state...","onAppForegrounded");
    }

    public void setCurrentCallHistory(CallHistoryDocument historyDocument) {
       this.callHistoryDocument = historyDocument;
    }


    public CallHistoryDocument getCallHistoryDocument() {
        return callHistoryDocument;
    }


    // Does nothing when no call history is set. Otherwise it stores the status and an end time,
    // then writes the document through the Firestore helper. With i == 0 the end time equals the
    // start timestamp. Any other i uses now in seconds, for example 12345678 ms becomes 12345.
    public void updateCallHistory(CallStatus value, int i) {
        if(getCallHistoryDocument()!=null) {
            CallHistoryDocument callHistoryDocument = getCallHistoryDocument();
            callHistoryDocument.setState(value.getValue());
            if (i == 0) {
                callHistoryDocument.setEndTimestamp(callHistoryDocument.getTimestamp());
            } else {
                callHistoryDocument.setEndTimestamp(System.currentTimeMillis() / 1000);
            }
            UserCallHistoryHelper userCallHistoryHelper = new UserCallHistoryHelper(null, firebaseFirestore);
            userCallHistoryHelper.updateCallDocument(callHistoryDocument);
        }
    }

    // Parses the stored response from storeNASResponse and returns its "email". It returns null
    // when nothing is stored, the text is not JSON, or the key is missing.
    public String getUserEmailId(){
        try{
            return new JSONObject(getNasResponse()).getString("email");
        }catch (Exception error){
            error.printStackTrace();
        }
        return null;
    }

    public JSONObject getCallData() {
        return callData;
    }

    public void setCallData(JSONObject data) {
        this.callData = data;
    }

    // A status given as the literal text "null" is turned into "0" before the sheet is stored. A
    // null sheet is stored as null.
    public void setSelectedAnswerSheet(ListAnswerSheets.Answersheets selectedAnswerSheet){
        if(selectedAnswerSheet!=null&&selectedAnswerSheet.getStatus().equals("null")){
            selectedAnswerSheet.setStatus("0");
        }
        this.selectedAnswerSheet = selectedAnswerSheet;
    }

    public ListAnswerSheets.Answersheets getSelectedAnswerSheet(){
        return this.selectedAnswerSheet;
    }

    public void setAnswerSheetDatatoStartExam(String answerSheetDatatoStartExam) {
        this.answerSheetDatatoStartExam = answerSheetDatatoStartExam;
    }

    public String getAnswerSheetDatatoStartExam() {
        return answerSheetDatatoStartExam;
    }


    public void setTempAnswer(JSONObject tempAnswer){
        this.tempAnswer = tempAnswer;
    }

    public JSONObject getTempAnswer(){
        return this.tempAnswer;
    }

    public void setTempQuestion(JSONObject tempQuestion){
        this.tempQuestion = tempQuestion;
    }

    public JSONObject getTempQuestion(){
        return this.tempQuestion;
    }

    public void setSelectedAssessmentsObj(AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj assessmentsObj){
        this.selectedAssessmentsObj = assessmentsObj;
    }

    public AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj getSelectedAssessmentsObj(){
        return selectedAssessmentsObj;
    }

    // The code is stored under "version_code". getVersionCode returns 0 until it is written.
    public void insertVersionCode(int versionCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("version_code", versionCode);
        editor.commit();
    }

    // Creates the preferences on demand, so this can be read before InitilaizeData has assigned
    // them.
    public int getVersionCode() {
        if(sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    sInstance);
        }
        return sharedPreferences.getInt("version_code", 0);
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
    }

}
