package app.calronia.manahij.store.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.calronia.manahij.Inbox.EnrichementDownloadNew;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.activitymodule.ActivityInboxFullDetailsAdapter;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;
import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.book.fragments.assessementutils.LorrobexProgressbar;
import app.calronia.manahij.book.interfaces.DriveFolderSelection;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.subscription.Store;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.export.ExportTreeNodeBinderNew;
import app.calronia.manahij.googledrive.DriveRequest;
import app.calronia.manahij.googledrive.GoogleContactsAdapter;
import app.calronia.manahij.googledrive.GoogleDriveAdapter;
import app.calronia.manahij.graphql.PublishedContentPublicExportOrderByInput;
import app.calronia.manahij.learningpath.LearningPathListAdaptor;
import app.calronia.manahij.mindmap.models.MindMap;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.publicexport.PublicExportTreeNodeBinder;
import app.calronia.manahij.publicexport.RefreshAdapter;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.recyclertreeview.TreeViewAdapterNew;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.DownloadBookCallBackNew;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadCreatedBCallBack;
import app.calronia.manahij.store.DownloadCreatedBookCallBackNew;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.BookShelfListAdapter;
import app.calronia.manahij.store.adapters.VerticalListAdapter;
import app.calronia.manahij.store.interfaces.DownloadListener;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.recyclerview.widget.SimpleItemAnimator;
import app.calronia.manahij.R;
import app.calronia.manahij.store.utils.UserFunctions;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.DriveScopes;
import java.util.Arrays;
import page.CreationsType;
import page.ShelfTypes;
import android.accounts.Account;
import android.os.Handler;
import android.os.Looper;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.learningpath.onLPDownloadClick;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import java.text.ParseException;
import android.widget.Toast;
import app.calronia.manahij.ParseEleDataAndCreateDoc;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.utils.CheckIsAccessable;
import app.calronia.manahij.store.utils.IdownloadBookAfterPurchaseorSubscribeStore;
import app.calronia.manahij.store_new.ContentData;
import com.google.protobuf.CheckAccessGrpc;
import com.google.protobuf.GrpcStoreContentDetail;
import com.google.protobuf.GrpcTaskCheckStoreAccess;
import com.google.protobuf.StoreGrpc;
import android.app.Activity;
import android.view.Gravity;
import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.JsonHashMapConvertionUtil;
import app.calronia.manahij.activitymodule.ActivityFullDetailsAdapter;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentUserReport;
import app.calronia.manahij.learningpath.GetLearningPathDataCallback;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.learningpath.SendLearningPathRequest;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import java.util.Locale;
import org.json.JSONException;
import android.annotation.SuppressLint;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.models.PopupList;
import app.calronia.manahij.interfaces.EmptyViewCallBack;
import app.calronia.manahij.nooorsharing.LorrobexSelectedContactAdapter;
import java.util.Set;
import android.widget.FrameLayout;
import app.calronia.manahij.CustomDialogs.LorrobexCustomDialog;
import android.widget.EditText;
import app.calronia.manahij.interfaces.CurriculumDataDialog;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.people.v1.model.ContactGroupMembership;
import com.google.api.services.people.v1.model.FieldMetadata;
import com.google.api.services.people.v1.model.Membership;
import com.google.api.services.people.v1.model.Name;
import com.google.api.services.people.v1.model.Person;
import com.google.api.services.people.v1.model.Source;
import org.json.JSONArray;
import page.BookDataModel;
import page.Description;
import page.NPage;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.APIInterface;
import app.calronia.manahij.networkresponse.DeleteInboxContentResponse;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import androidx.viewpager.widget.ViewPager;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.publicexport.PublicExportEnrichmentDownload;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import android.content.IntentFilter;
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.views.ImportBookExportFlow;
import app.calronia.manahij.book.views.popup.ImportBookAsPagesCreation;
import app.calronia.manahij.networkresponse.ExportDownloadFileResponse;
import app.calronia.manahij.publicexport.PublicExportEventBusModel;
import app.calronia.manahij.publicexport.PublicExportEventEnum;
import app.calronia.manahij.store.utils.PopupHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.text.TextUtils;
import app.calronia.manahij.networkresponse.DetailResponseData;
import page.BookTypes;
import app.calronia.manahij.LorrobexActivity;
import java.io.BufferedReader;
import java.io.FileReader;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.calronia.manahij.Inbox.Pages;
import app.calronia.manahij.book.EndlessRecyclerViewScrollListener;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.graphql.GarphQlRequest;
import app.calronia.manahij.networkresponse.AssignedExportUsersResponse;
import app.calronia.manahij.nooorevents.LorrobexEvents;
import app.calronia.manahij.store.adapters.ExportAssignedUsersAdapter;
import app.calronia.manahij.store.adapters.PopUpSortListViewAdapter;
import com.couchbase.lite.Shelf;
import android.widget.ProgressBar;
import androidx.fragment.app.FragmentActivity;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.book.adapter.PublicExportPage;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.enums.UserCurrentSharingState;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.ListConnectionsResponse;
import hud.KProgressHUD;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Hosts one RecyclerView that shows shelf books, Google Drive folders, inbox and outbox exports,
 * and paged public exports, switching by the tab indices below.
 * <p>
 * One RecyclerView shows shelf books, Drive files, learning paths or inbox content. Each entry
 * point swaps the adapter and resets the shared header, empty-state and activity views it uses.
 * <p>
 * This fragment starts inbox book and enrichment downloads. It records their state in the shared
 * maps on LorrobexApplication, so other screens see the same queue.
 * <p>
 * Shows the content for one bottom section and top tab, chosen by prevBottomIndex and topIndex.
 * shelfdetails holds every shelf. updatedshelf holds the shelves currently shown. filtereddata
 * holds what remains after a filter or search is applied to updatedshelf.
 * <p>
 * Fills the main recycler view for the drawer section given by position and the item given by
 * selectedPosition, and switches to empty or placeholder views when there is nothing to list.
 * <p>
 * Shows local media from the app folder or Google Drive listings (My Drive and shared with me) in
 * one RecyclerView, switching between the media grid, the Drive adapter and an empty-state text.
 * <p>
 * Hosts the shelf list, Google contacts, Google Drive and inbox/outbox views in one RecyclerView.
 * topIndex is the top tab and top_BelowIndex picks inbox (0) or outbox (1).
 * <p>
 * Inbox fragment that drives the export tree's selection controls and queues book and enrichment
 * downloads. Downloads go through the shared PRDownloadBooksTaskNewUI instance and the maps held
 * by LorrobexApplication.
 * <p>
 * Fragment that manages the store shelves and the inbox export tree, deleting inbox exports on the
 * server first and then clearing local download state and stored data.
 * <p>
 * Fragment that lists inbox exports as a tree and drives their downloads, opening and deletion.
 * Most of the wiring is built inside loadData, so the callbacks below read whatever the fields
 * hold when they fire, not when they were created.
 * <p>
 * Fragment that holds the export tree state and shows assigned-user, sort and download results
 * through popups and the tree adapter.
 * <p>
 * Fragment hosting the shelf tree. Its inner tasks are non-static so they read and update the
 * fragment's adapter, nodes, couchbaseMain and selection fields.
 */
public class ContainerFragment extends Fragment implements MainActivity.OnMenuItemsClickInteractions, View.OnTouchListener, View.OnClickListener, onContactSuccess, ShelfNavigationCallback {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    LorrobexTextView fab_xtstoreadd;
    public SearchView searchView;
    PopUpView storeFilterPopupView;
    TextView title_sort,lastseen_icon,lastseen_sort;
    MaterialRefreshListener materialRefreshListener;
    TextView type_icon,favorite,sorticon_title,type,rootTextview;
    MaterialRefreshLayout pullToRefresh;
    public static final int MINDMAP = 222;
    /**
     * Static, so the select-all state is shared by every instance of this fragment. It is reset to
     * false whenever loadData finds no exports.
     */
    public static boolean isSelectAll;

    public GoogleDriveAdapter driveAdapter;
    ExportTreeNodeBinderNew exportTreeNodeBindeinboxNew;
    int inbox_leftItemClickPosition;
    /**
     * An index into MainActivity.inboxDocNew. It is checked against that list's size before use.
     */
    public int inboxLeftSelection;
    public LinearLayout inbox_header;
    public VerticalListAdapter verticalAdapter;
    private boolean isScrolled;
    boolean oldRefreshRecyclerview;
    public CheckBox checkBox;
    public LorrobexTextView download_btn;
    RelativeLayout delete_layout;
    public TextView no_content_text;
    public LorrobexTextView no_content_text_image;
    public RelativeLayout emptyView;
    public ImageView btn_delete;
    int filterPosition;
    ActivityInboxFullDetailsAdapter activityFullDetailsAdapter;
    GoogleContactsAdapter contactAdapter;
    BookShelfListAdapter bookShelfListAdapter;
    View bookshelf_header;
    public TreeViewAdapter adapter;
    public DriveRequest driveRequest;
    private static final int RC_RECOVERABLE = 9002;
    public Dialog dialog;
    public Dialog exportDailog;
    public LorrobexProgressbar assesse_fragment_progress;
    RelativeLayout export_progress;
    public PublicExportTreeNodeBinder publicExportTreeNodeBinder;
    // New Export Tree view
    TreeViewAdapterNew exportTreeViewAdapterNew;
    MindmapRecyclerviewAdapter mindmapRecyclerviewAdapter;
    public static final int RC_AUTHORIZE_CONTACTS = 500;
    private MyFiles myFiles;
    private List<File> allFiles, myFilesList;
    MediaRecyclerviewAdapter grid_recycleradapter;
    TreeViewAdapter exportTreeViewAdapter;

    public LorrobexApplication lorrobexApplication;

    DownloadCallBackListener downloadCallBackListener;
    DownloadListener downloadListener;
    DownloadBookCallBackNew downloadSuccessNew;
    DownloadCreatedBCallBack downloadBookSuccess;
    DownloadCreatedBookCallBackNew downloadCreatedSuccess;
    PRDownloadBooksTaskNewUI downloadBookAsyncTaskNew;
    EnrichementDownloadNew enrichTask;
    public RelativeLayout parentLayout,rootlayout;
    /**
     * The drive.appdata scope limits Drive access to the app's own hidden app-data folder.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/drive.appdata"};
    GoogleAccountCredential mCredential;
    CouchbaseMain couchbaseMain;
    Boolean isShelf_list=false;
    boolean isFilteractive=false;
    public int topIndex=0;
    static HashMap<String, String> iconsMap = new HashMap<>();
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<>();
    LinkedHashMap<String, DocumentBook> subShefshelfdetails = new LinkedHashMap<>();
    HashMap<String, DocumentBook> allBooks;
    public int position;
    int progress;
    List<File> childs = new ArrayList<>();
    /**
     * Maps section title to entries; LinkedHashMap insertion order is the on-screen section order.
     */
    LinkedHashMap<String,ArrayList<File>> list_folder = new LinkedHashMap<>();
    private List<File> myParentsList = new ArrayList<>();
    Boolean islandscape=false;
    LinkedHashMap list_contact = new LinkedHashMap();
    PurchaseManager purchaseManager;
    static List<String> featureCodes;
    File MinecurrentParent;
    Boolean isAscendingTitle = false, isAscendingLastseen = false, isAscendingType = false;
    /**
     * Map handed to the shelf adapters; it is a subset of updatedshelf while a filter is active
     * and a copy of it otherwise.
     */
    LinkedHashMap<String, DocumentBook> filtereddata = new LinkedHashMap<>();

    /**
     * Set in onCreateView, so it always points at the fragment whose view was created most
     * recently.
     */
    private static ContainerFragment instance = null;
    private ActivityContent activityContent = ActivityContent.ASSESSMENT_NONE;
    LoadPublicExportDataFromServer loadDataFromServer;
    LoadActivityTeacherModule loadActivityTeacherModule;
    private int skipInbox = 0, skipOutbox = 0;
    private boolean isDowloadPresses = false;
    boolean isOwned;
    DriveFolderSelection driveFolderSelection;
    public boolean isCheckBox;
    boolean isFilterOn;
    public int limit = 10;
    ArrayList<Store> accessableStores = new ArrayList<>();
    /**
     * The inbox entry that is currently selected. It is passed to the download tasks as the
     * selected book.
     */
    public InboxImportsResponse.ExportsMin selectedDocNew;
    /**
     * Indexed by childPosition from the tree view holder.
     */
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById = new ArrayList<>(), arrListForOutBoxData = new ArrayList<>();

    int pageSize = 40;
    int pageIndex = 1;
    int totalPage = 0;
    /**
     * Progress bars grouped by a string key. The map is handed to every creation and import task
     * started here.
     */
    HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap = new HashMap<>();
    LearningPathListAdaptor lpAdaptor;
    String bookId;
    String learningPathResponse;
    /**
     * loadContentData only drops the cached adapters when prevBottomIndex and topIndex differ from
     * the pair it is called with. Otherwise the existing adapter is reused and refreshed.
     * top_BelowIndex and prevBottomIndex also decide whether a download result is applied in
     * getDownloadFile.
     */
    public int top_BelowIndex, prevBottomIndex = 0;
    public boolean isItemClick;
    Map<String, Object> currentSelectedActivityDocument;

    File currentParent, myDriveFile, saveDriveFileID;
    List<String> myList = new LinkedList<>();

    ArrayList<DocumentBook> listviewdata = new ArrayList<>();

    boolean isFirstLoad = false;

    ArrayList<String> endWithType = new ArrayList<>();

    boolean checkMedia = false;
    boolean downloadallenrichments_with_or_without_book = false;

    // Refreshes the shelf when the shelf-update broadcast arrives
    BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            switch (action) {
                case "app.calronia.manahij.updateshelf":

                    String key = intent.getExtras().getString("key");
                    boolean doDownload = intent.getExtras().getBoolean("isChanged");
                    // The fragment must be attached to a MainActivity, since the activity is cast
                    // to read its subShelfDetails; the whole books document map is read again from
                    // Couchbase on every broadcast.
                    refreshView(key, shelfdetails, couchbaseMain.getAllBooksDocument(), doDownload, ((MainActivity) getActivity()).subShelfDetails);
                    break;
            }
        }

    };

    ArrayList<TreeNode> parents = new ArrayList<>();
    public ArrayList<TreeNode> nodes = null;

    boolean filterIsAscending = true;

    String activityData, activityDataNewDAtaNewData;

    private boolean mShowProgress = false;

    RefreshAdapter refreshAdapter;
    DocumentBook selectedPublicExportDocBook;
    ListAnswerSheets.Answersheets selectedAnswersheet;
    AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedassessmentsObj;
    ShelfNavigationCallback shelfNavigationCallback;

    int widthoflayout;
    boolean isDriveGoogle = false;
    ArrayList<String> googleDriveFilterList = new ArrayList<>();
    private Parcelable recyclerViewState;
    /**
     * Shelves of the current selection; rebuilt on every shelf navigation.
     */
    LinkedHashMap<String, DocumentBook> updatedshelf = new LinkedHashMap<>();
    View rootView;
    /**
     * Public exports are ordered by creation time, descending, until another order is set.
     */
    public PublishedContentPublicExportOrderByInput publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_DESC;

    public ArrayList<String> getGoogleDriveFilterList() {
        return googleDriveFilterList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getGoogleDriveFilterList.
     */
    public void setGoogleDriveFilterList(ArrayList<String> selectedFilterList) {
        googleDriveFilterList = selectedFilterList;
    }

    public void disablePullToRefresh() {
        pullToRefresh.setLoadMore(false);
        pullToRefresh.setIsOverLay(false);
        pullToRefresh.setWaveShow(false);
        // Returning true consumes every touch, so the pull gesture cannot start while this
        // listener is set.
        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returns the static instance field, which stays null until it is assigned.
     */
    public static ContainerFragment getInstance() {
        return instance;
    }

    public void settoPull() {
        pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
        pullToRefresh.setLoadMore(true);
    }

    public void doClickMoreBtn() {
        JSONObject jsonObjectContent = new JSONObject();
        String exportId = "";
        if (activityContent == ActivityContent.ASSESSMENT_OUTBOX) {
            try {
                ((LorrobexApplication) getActivity().getApplication()).setSelectedAssessmentsObj(selectedassessmentsObj);

                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    ((MainActivity) getActivity()).launchTeacherPreview(exportId, activityContent, jsonObjectContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (selectedAnswersheet != null) {
            // Any running teacher-module task is cancelled before a new one starts, so a stale
            // task does not keep running alongside the new one.
            if (loadActivityTeacherModule != null) {
                loadActivityTeacherModule.cancel(true);
                loadActivityTeacherModule = null;
            }
            loadActivityTeacherModule = new LoadActivityTeacherModule();
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            loadActivityTeacherModule.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void updateConfiguration() {
        try {
            if (activityFullDetailsAdapter != null) {
                activityFullDetailsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void refreshView(String key, LinkedHashMap<String, DocumentBook> shelfdetails, HashMap<String, DocumentBook> stringDocumentBookMap, Boolean isChanged, LinkedHashMap<String, DocumentBook> shelfbooks) {
        // A fresh map is built instead of clearing the old one, so any reference taken earlier to
        // the previous shelf map keeps its old entries, and later changes to the caller's map do
        // not reach this fragment.
        this.shelfdetails = new LinkedHashMap<>();
        if (shelfdetails != null) {
            this.shelfdetails.putAll(shelfdetails);
        }
        this.allBooks = stringDocumentBookMap;
        // Unlike the shelf map, this one is cleared and refilled in place, so anything already
        // holding this map sees the new sub-shelf entries.
        this.subShefshelfdetails.clear();
        if (shelfbooks != null) {
            this.subShefshelfdetails.putAll(shelfbooks);
        }
        System.out.print("LORROBEX refreshView ");
        Log.e("LORROBEX", "refreshView1234567 ");
        if (shelfdetails.size() == 0) {
            bookshelf_header.setVisibility(View.GONE);
        }
        // The current position is reset only when topIndex is 0 or 2 and prevBottomIndex is 0; for
        // any other pair the stored maps are updated but updateCurrentPos is not called here.
        if ((topIndex == 0) && prevBottomIndex == 0) {
            updateCurrentPos(key, 0, 0, false);
        }
        if (topIndex == 2 && prevBottomIndex == 0) {
            updateCurrentPos(key, 2, 0, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    public void loadMindmapData() {
        // The first map of the list: the list has no adapter yet, the map list is made.
        if (mindmapRecyclerviewAdapter == null && topIndex == 0 && prevBottomIndex == 3) {
            getMindmapList(shelfdetails);
            return;
        }
        // Runs only when the mindmap adapter exists. The list is cleared before the database
        // check, so a missing database returns with an empty list and the adapter is not notified.
        if (mindmapRecyclerviewAdapter != null) {
            listviewdata.clear();
            CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(getActivity());
            if (couchbaseMain.getmDatabase() == null) {
                return;
            }
            List<MindMap.Maps> mindmapItemList = couchbaseMain.getMindmapMapArray();
            // With no maps, the list and empty views keep their visibility and the adapter keeps
            // its contents.
            if (mindmapItemList != null && mindmapItemList.size() > 0) {
                // An exception part way through keeps the entries added so far, and those are
                // still handed to the adapter below.
                try {
                    for (MindMap.Maps items : mindmapItemList) {
                        DocumentBook documentBook = new DocumentBook();
                        documentBook.setThumbUrl(items.getThumbUrl());
                        documentBook.setTitle(items.getTitle());
                        documentBook.setType("mindmap");
                        documentBook.setBookDataDocId(items.getContentDocId());
                        listviewdata.add(documentBook);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                recyclerView.setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);
                no_content_text_image.setVisibility(View.GONE);
                mindmapRecyclerviewAdapter.setData(listviewdata);
                mindmapRecyclerviewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(Object object, int position, String updateTheNode) {
        onclickItems(object, position, updateTheNode);
    }

    public void setDefault() {

        // The "All" filter is applied only when filter data has been set on the application.
        if (lorrobexApplication.getFilterData() != null) {
            getSelectedSharedUserFiles("All", lorrobexApplication.getFilterData());
        }
    }

    public void setIsDrawer(Boolean isDrawerOpen) {

        // The branches are tried in order, so a non-null verticalAdapter wins even if another
        // adapter is attached to the list; only the grid branches check which adapter is attached.
        if (verticalAdapter != null) {
            verticalAdapter.setIsdrawerOpen(isDrawerOpen);
        } else if (driveAdapter != null) {
            driveAdapter.setIsdrawerOpen(isDrawerOpen);
        } else if (mindmapRecyclerviewAdapter != null && recyclerView.getAdapter() instanceof MindmapRecyclerviewAdapter) {
            // The GridLayoutManager is rebuilt because the column count depends on the drawer
            // state; getSpanCount reads MainActivity.isDrawerOpen, not the isDrawerOpen argument,
            // so that static must already hold the new state.
            int spanCount = getSpanCount(islandscape);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            recyclerView.setAdapter(mindmapRecyclerviewAdapter);
        } else if (grid_recycleradapter != null && recyclerView.getAdapter() instanceof MediaRecyclerviewAdapter) {
            grid_recycleradapter.setIsdrawerOpen(isDrawerOpen);
            int spanCount = getSpanCount(islandscape);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            grid_recycleradapter.notifyDataSetChanged();
        } else if (recyclerView != null && lpAdaptor != null) {
            lpAdaptor.setIsdrawerOpen(isDrawerOpen);
        }
    }

    public void setIsLandscape(Boolean isLandscape) {
        // Stored so that later drawer changes in setIsDrawer compute columns for the current
        // orientation.
        this.islandscape = isLandscape;
        if (recyclerView.getAdapter() instanceof VerticalListAdapter && verticalAdapter != null) {
            verticalAdapter.setLandscape(isLandscape);
        } else if (recyclerView.getAdapter() instanceof MindmapRecyclerviewAdapter && mindmapRecyclerviewAdapter != null) {
            int spanCount = getSpanCount(isLandscape);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            recyclerView.setAdapter(mindmapRecyclerviewAdapter);
        }
        else if (grid_recycleradapter != null && recyclerView.getAdapter() instanceof MediaRecyclerviewAdapter) {
            int spanCount = getSpanCount(isLandscape);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            grid_recycleradapter.notifyDataSetChanged();
        }
        else if (recyclerView != null && lpAdaptor != null) {
            lpAdaptor.notifyDataSetChanged();
        }
    }

    // Grid column count by orientation, device type and drawer state
    private int getSpanCount(Boolean isLandscape) {
        // For example, tablet landscape gives 5 columns, or 3 with the drawer open; tablet
        // portrait gives 4, or 2 with the drawer open; phones get 4 in landscape and 2 in portrait
        // whatever the drawer state.
        if (isLandscape) {
            if (Utils.isTablet(getContext())) {
                return MainActivity.isDrawerOpen ? 3 : 5;
            }
            return 4;
        } else {
            if (Utils.isTablet(getContext())) {
                return MainActivity.isDrawerOpen ? 2 : 4;
            }
            return 2;
        }
    }

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeGlobalOnLayoutListener was replaced by removeOnGlobalLayoutListener in API 16, so
        // the old name is used only below that level.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_right_main_activity, container, false);
        // The fragment object survives configuration changes, so fields such as paging indices and
        // the folder stack keep their values when the view is rebuilt.
        setRetainInstance(true);
        allBooks = new HashMap<>();
        instance = this;
        lorrobexApplication = LorrobexApplication.getInstance();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        parentLayout = rootView.findViewById(R.id.parent_layout);
        inbox_header = rootView.findViewById(R.id.inbox_header);
        rootlayout = rootView.findViewById(R.id.drive_root);
        export_progress = rootView.findViewById(R.id.export_progress);
        pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        rootTextview = rootView.findViewById(R.id.root_textview);
        bookshelf_header = rootView.findViewById(R.id.bookshelf_header);
        title_sort = bookshelf_header.findViewById(R.id.title);
        sorticon_title = bookshelf_header.findViewById(R.id.sorticon_title);
        favorite = bookshelf_header.findViewById(R.id.favorite);
        type = bookshelf_header.findViewById(R.id.type);
        lastseen_sort = bookshelf_header.findViewById(R.id.lastseen);
        lastseen_sort.setText(getActivity().getResources().getString(R.string.last_seen));
        lastseen_icon = bookshelf_header.findViewById(R.id.lastseen_icon);
        type_icon = bookshelf_header.findViewById(R.id.type_icon);
        checkBox = rootView.findViewById(R.id.check);
        searchView = rootView.findViewById(R.id.search_view);
        no_content_text = rootView.findViewById(R.id.no_content_text);
        emptyView = rootView.findViewById(R.id.emptyView);
        assesse_fragment_progress = rootView.findViewById(R.id.assesse_fragment_progress);
        no_content_text_image = rootView.findViewById(R.id.no_content_text_image);
        fab_xtstoreadd = rootView.findViewById(R.id.fab_xtstoreadd);
        download_btn = rootView.findViewById(R.id.download_btn);
        btn_delete = rootView.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        title_sort.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        lastseen_sort.setOnClickListener(this);
        type.setOnClickListener(this);

        download_btn.setOnClickListener(this);
        checkBox.setTag(1);
        if (lorrobexApplication.getLanguage() != null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), getContext());
        }
        bookshelf_header.setVisibility(View.GONE);
        checkBox.setOnClickListener(this);
        fab_xtstoreadd.setOnClickListener(this);
        couchbaseMain = CouchbaseMain.getInstance(getActivity());
        recyclerView.setHasFixedSize(true);
        layoutManager = new CustomLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setItemAnimator(null);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Looked up in the host activity's layout rather than rootView, so the activity must
        // provide this id.
        delete_layout = getActivity().findViewById(R.id.delete_layout);
        activityData = "";
        parentLayout.setOnTouchListener(this);

        // now we will set resources according to current language.
        Utils.setLocaleProperty(getActivity());
        // The host activity must implement DriveFolderSelection, or this cast throws
        // ClassCastException.
        driveFolderSelection = (DriveFolderSelection) getActivity();
        // Drive credential limited to the app-data scope; ExponentialBackOff spaces out retries of
        // failed requests.
        mCredential = GoogleAccountCredential.usingOAuth2(getContext(), Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());

        myFiles = new MyFiles() {
            @Override
            public void MyFiles(File myFile, boolean addFile) {
                // Cached folder listings and filters are cleared before moving to another folder
                // so entries from the old folder do not mix in.
                list_folder.clear();
                googleDriveFilterList.clear();
                if (addFile) {
                    addFiles(myFile);
                }
                if (couchbaseMain != null) {
                    if (driveFolderSelection != null) {
                        driveFolderSelection.selectedDriveFolder(myFile);
                    }
                    currentParent = myFile;
                    setCurrentFile(myFile, false, false);
                    // The up button is hidden only for a folder named "My Drive" that has no
                    // parent list and whose kind is "drive#file"; every other folder shows it with
                    // its own name.
                    if ((currentParent != null && !currentParent.getName().equals("My Drive") && currentParent.getParents() != null) || currentParent == null || currentParent.getKind() == null || !currentParent.getKind().equals("drive#file")) {

                        rootlayout.setVisibility(View.VISIBLE);
                        rootTextview.setText(currentParent.getName());
                    } else {
                        rootlayout.setVisibility(View.GONE);
                    }
                    // isOwned follows the up button: true only when it is hidden, at the top-level
                    // "My Drive".
                    isOwned = rootlayout.getVisibility() == View.GONE;

                }
            }

            private void addFiles(File file) {
                // Keeps the visited-folder list free of duplicates; it is passed to
                // getParentDetails when going up.
                if (!myParentsList.contains(file)) {
                    myParentsList.add(file);
                }
            }

        };

        // This listener replaces the fragment's own listener set earlier, so checkbox clicks are
        // handled here and not in onClick(View).
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBookLevelSelection;

                // Selection only works with an export tree loaded and an inbox document in the
                // activity; otherwise the box is forced back to unchecked.
                if (exportTreeViewAdapterNew != null && ((MainActivity) getContext()).inboxDoc != null) {

                    // Selection is book-level in the inbox tab for an IMPORTS book whose first
                    // export has withImportedBook other than "1", or for any IMPORTS book whose
                    // type is neither NELE nor OELE.
                    if ((top_BelowIndex == 0)
                            && ((selectedDocNew != null && selectedDocNew.getArrDocExportMinList() != null
                            && selectedDocNew.getArrDocExportMinList().get(0) != null
                            && selectedDocNew.getBook().getBookCategory() == ShelfTypes.IMPORTS
                            && !selectedDocNew.getArrDocExportMinList().get(0).getWithImportedBook().equalsIgnoreCase("1")) ||
                            (selectedDocNew.getBook().getBookCategory() == ShelfTypes.IMPORTS
                                    &&
                                    (selectedDocNew.getBook().getBookType() != CreationsType.NELE && selectedDocNew.getBook().getBookType() != CreationsType.OELE)))) {
                        isBookLevelSelection = true;
                    } else {
                        isBookLevelSelection = false;
                    }

                    if (checkBox.isChecked()) {
                        isCheckBox = true;
                        checkBox.setChecked(true);
                    } else {
                        isCheckBox = false;
                        checkBox.setChecked(false);
                    }
                    // Applies the new state to the items, then redraws every row so their
                    // checkboxes match.
                    getCheckedItemsCount(isCheckBox, isBookLevelSelection);
                    if (recyclerView.getAdapter() != null)
                        recyclerView.getAdapter().notifyDataSetChanged();

                } else {
                    checkBox.setChecked(false);
                }
            }
        });

        // The adapter is only attached when a Couchbase user name exists, so the list may have no
        // adapter; code below checks for that.
        if (LorrobexApplication.getInstance().getCBUserName() != null) {
            verticalAdapter = new VerticalListAdapter(getActivity(), shelfdetails, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, this, ((MainActivity) getActivity()).getIsMultiSelected(), ((MainActivity) getActivity()).getSelectedKey());
            recyclerView.setAdapter(verticalAdapter);
        }
        // navigates up to the parent drive folder, or back to the shared files.
        rootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_folder.clear();
                googleDriveFilterList.clear();
                if (currentParent != null && currentParent.getParents() != null && couchbaseMain != null && currentParent.getOwnedByMe()) {
                    // Only the first parent id is followed when moving up.
                    List<File> files = couchbaseMain.getParentDetails(currentParent.getParents().get(0), myParentsList);
                    // isBack is true when the folder found differs from the current folder's first
                    // parent id.
                    boolean isBack = false;
                    if (files.get(0) != null && files.get(0).getId() != null && currentParent.getParents() != null && currentParent.getParents().get(0) != null) {
                        if (!files.get(0).getId().equalsIgnoreCase(currentParent.getParents().get(0))) {
                            isBack = true;
                        }
                    }
                    // isDriveGoogle turns true when the resolved parent is the stored
                    // MinecurrentParent named "My Drive"; it is not reset here.
                    if (files.get(0) != null && files.get(0).getId() != null && MinecurrentParent != null) {
                        if (files.get(0).getId().equalsIgnoreCase(MinecurrentParent.getId()) && files.get(0).getName().equals("My Drive")) {
                            isDriveGoogle = true;
                        }
                    }

                    // Called with the folder being left, before currentParent moves to the parent
                    // at the end of this block.
                    setCurrentFile(currentParent, true, isBack);

                    if (files != null && files.size() > 0) {
                        if ((files.get(0) != null && !files.get(0).getName().equals("My Drive") && files.get(0).getParents() != null) || files.get(0) == null || files.get(0).getKind() == null || !files.get(0).getKind().equals("drive#file")) {
                            rootlayout.setVisibility(View.VISIBLE);
                            rootTextview.setText(files.get(0).getName());
                        } else {
                            rootlayout.setVisibility(View.GONE);
                        }

                        isOwned = rootlayout.getVisibility() == View.GONE;

                        currentParent = files.get(0);
                        if (driveFolderSelection != null && files.get(0) != null) {
                            driveFolderSelection.selectedDriveFolder(files.get(0));
                        }
                    }
                } else {
                    // Without an owned parent the up button hides and the shared-with-me list is
                    // shown instead.
                    rootlayout.setVisibility(View.GONE);
                    sharedWithmeFiles();
                }
            }
        });
        pullToRefresh.setVisibility(View.VISIBLE);

        materialRefreshListener = new MaterialRefreshListener() {
            @Override
            public void onfinish() {
            }

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts paging at page 1 and resets the filter to position 0,
                // descending.
                pageIndex = 1;
                filterPosition = 0;
                filterIsAscending = false;
                pullToRefresh.finishRefresh();
                // Inbox mode is topIndex 0 with prevBottomIndex 1; top_BelowIndex 0 loads ASSIGNED
                // items and 1 loads CREATED items, each from offset 0. Other tabs only reset
                // paging state here.
                if (topIndex == 0 && top_BelowIndex == 0 && prevBottomIndex == 1) {
                    skipInbox = 0;
                    getInboxDetails("ASSIGNED", skipInbox, selectedDocNew, inboxLeftSelection);
                } else if (topIndex == 0 && prevBottomIndex == 1 && top_BelowIndex == 1) {
                    skipOutbox = 0;
                    getInboxDetails("CREATED", skipOutbox, selectedDocNew, inboxLeftSelection);
                }
                pullToRefresh.finishRefreshing();
            }


            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                Log.d("onRefreshLoadMore", "onRefreshLoadMore initiated");
                // Loading more is skipped while isItemClick is set.
                if (!isItemClick) {
                    Log.d("onRefreshLoadMore", "onRefreshLoadMore isItemClick true ");
                    if (topIndex == 0 && top_BelowIndex == 0 && prevBottomIndex == 1) {
                        // Inbox and outbox continue from their stored skip offsets.
                        getInboxDetails("ASSIGNED", skipInbox, selectedDocNew, inboxLeftSelection);
                    } else if (topIndex == 0 && prevBottomIndex == 1 && top_BelowIndex == 1) {
                        getInboxDetails("CREATED", skipOutbox, selectedDocNew, inboxLeftSelection);
                    } else {
                        // Paging stops once pageIndex reaches totalPage: with totalPage 3 and
                        // pageIndex 1, two more loads fetch pages 2 and 3, then nothing more is
                        // loaded.
                        if (pageIndex != totalPage) {
                            pageIndex = pageIndex + 1;
                            if (selectedPublicExportDocBook != null)
                                Utils.loadData(getContext(), selectedPublicExportDocBook, searchView.getQuery().toString().trim(), pageSize, pageIndex, publishedContentPublicExportOrderByInput, 0, false, materialRefreshLayout);
                        }
                    }
                } else {
                    Log.d("onRefreshLoadMore", "onRefreshLoadMore isItemClick false ");
                }

                // Runs on every path so the load-more indicator always stops.
                pullToRefresh.finishRefreshLoadMore();
            }
        };
        pullToRefresh.setMaterialRefreshListener(materialRefreshListener);

        // Filter and sort controls live in the activity layout, so these ids must exist there.
        getActivity().findViewById(R.id.public_export_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPublicExportFilterPopup();
            }
        });

        getActivity().findViewById(R.id.des_asc_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort changes are ignored while export_progress is visible, so a new load cannot
                // start during the current one.
                if (export_progress.getVisibility() == View.GONE) {
                    LorrobexTextView textView = (LorrobexTextView) v;
                    mShowProgress = true;
                    // The selected state marks descending order. A tap flips it, and the label
                    // shows the order now in effect.
                    if (v.isSelected()) {
                        filterIsAscending = true;
                        v.setSelected(false);
                        textView.setText(getContext().getResources().getString(R.string.sort_ascending));
                    } else {
                        textView.setText(getContext().getResources().getString(R.string.sort_descending));
                        filterIsAscending = false;
                        v.setSelected(true);
                    }
                    loadDataBasedonFilter();
                }
            }
        });

        disablePullToRefresh();
        return rootView;
    }

    /**
     * LinearLayoutManager whose vertical scrolling can be switched off; when disabled it never
     * scrolls, whatever the base class allows.
     */
    public class CustomLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    @Override
    public void onMenuItemClicked(View view) {
        String currentLang = Utils.getLanguage(getActivity());
        // Toggles the display mode. The button label then names the other mode, so it reads "list"
        // while the vertical adapter is showing.
        isShelf_list = !isShelf_list;
        if (!isShelf_list) {
            ((TextView) view).setText(getResources().getString(R.string.list));
        } else {
            ((TextView) view).setText(getResources().getString(R.string.grid_main));
        }
        // Scrolling may have been turned off on the custom manager, so it is turned back on before
        // either adapter is attached.
        if (recyclerView.getLayoutManager() instanceof CustomLayoutManager) {
            ((CustomLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(true);
        }
        if (isShelf_list) {
            // Each adapter is built once and reused. Switching modes nulls the other adapter, so
            // returning to it builds a fresh one with the current filtereddata and multi-select
            // state.
            if (bookShelfListAdapter == null) {
                bookShelfListAdapter = new BookShelfListAdapter(getActivity(), (OnContentItemClick) getActivity(), filtereddata, recyclerView, bookshelf_header, allBooks, accessableStores,
                        ((MainActivity) getActivity()).getIsMultiSelected());
            }

            recyclerView.setAdapter(bookShelfListAdapter);

            // The sort header is shown only when there are books. Otherwise it keeps whatever
            // visibility it had.
            if (allBooks.size() > 0) {
                bookshelf_header.setVisibility(View.VISIBLE);
                lastseen_sort.setText(getActivity().getResources().getString(R.string.last_seen));
                title_sort.setText(getActivity().getResources().getString(R.string.title));
                favorite.setText(getActivity().getResources().getString(R.string.favorite));
                type.setText(getActivity().getResources().getString(R.string.type));
            }
            verticalAdapter = null;
            if (getActivity() != null) {
                if (getActivity().findViewById(R.id.filter) != null) {
                    // Focus moving down from the grid toggle goes to the favorite sort column in
                    // list mode and to expand_shelf in vertical mode.
                    getActivity().findViewById(R.id.grid_view).setNextFocusDownId(R.id.fav_value);
                }
            }
        } else {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.VERTICAL);
            if (verticalAdapter == null) {
                verticalAdapter = new VerticalListAdapter(getActivity(), filtereddata, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, this,
                        ((MainActivity) getActivity()).getIsMultiSelected(), ((MainActivity) getActivity()).getSelectedKey());
            }
            recyclerView.setAdapter(verticalAdapter);

            bookShelfListAdapter = null;
            bookshelf_header.setVisibility(View.GONE);
            getActivity().findViewById(R.id.grid_view).setNextFocusDownId(R.id.expand_shelf);
        }
    }

    public void setCurrentFile(final File myFile, final boolean addFile, final boolean refreshRecyclerview) {
        // The map is cleared right away, but it is refilled only when the posted runnable runs.
        // Until then the adapter may be holding an empty map.
        list_folder.clear();
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    public void run() {
                        // The credential must carry an account before getDriveRequest uses it.
                        mCredential.setSelectedAccount(
                                new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));

                        String parentID = "";
                        // When adding, the listing is of the folder that contains myFile, taken
                        // from its first parent. Otherwise it is of myFile's own children.
                        if (addFile) {
                            parentID = myFile.getParents().get(0);
                        } else {
                            parentID = myFile.getId();
                        }
                        // Use the cached file lists when available, otherwise query Drive
                        if (lorrobexApplication.getMyDriveFiles() != null && lorrobexApplication.getMyDriveFiles().size() > 0 && !refreshRecyclerview
                                && isDriveGoogle) {
                            List<File> childFiles = couchbaseMain.getChildsOfParent(parentID, lorrobexApplication.getMyDriveFiles());
                            currentFile(childFiles, myFile);
                        } else if (!isDriveGoogle && lorrobexApplication.getSharedWithMeFiles() != null && lorrobexApplication.getSharedWithMeFiles().size() > 0
                                && !refreshRecyclerview) {
                            List<File> childFiles = couchbaseMain.getChildsOfParent(parentID, lorrobexApplication.getSharedWithMeFiles());
                            currentFile(childFiles, myFile);
                        } else {
                            couchbaseMain.getDriveRequest(getActivity(), mCredential, parentID, null, new MyDriveFiles() {
                                @Override
                                public void myDriveFiles(final List<File> childs, final File file, final boolean isFromMyDrive) {
                                    googleDriveFilterList.clear();
                                    ContainerFragment.this.childs = childs;
                                    allFiles = childs;
                                    File tempFile = null;
                                    // If the response is for the file selected in the left
                                    // OptionsFragment, the children come from the My Drive cache
                                    // by myFile's id instead of from the response.
                                    tempFile = ((OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left)).selectedFile;

                                    if (tempFile != null && file != null && tempFile.getId().equalsIgnoreCase(file.getId())) {
                                        List<File> files = couchbaseMain.getChildsOfParent(myFile.getId(), lorrobexApplication.getMyDriveFiles());
                                        currentFile(files, myFile);
                                    } else {
                                        currentFile(childs, myFile);
                                    }
                                }
                            });
                        }


                        oldRefreshRecyclerview = refreshRecyclerview;
                    }
                });
    }

    /**
     * Fills list_folder with up to three sections. The LinkedHashMap keeps them in insertion
     * order: quick access, then folders, then files.
     */
    private void currentFile(List<File> childs, final File myFile) {
        lorrobexApplication.clearMimeList();
        if (childs != null && childs.size() > 0) {
            prepareMimeList(childs);
        }
        boolean isDriveOrSharedWithMe = true;
        final ArrayList<File> fold = new ArrayList<>();
        final ArrayList<File> fil = new ArrayList<>();
        // The branch is chosen by the text shown in folder_name. All three branches split folders
        // from files the same way. Only the shared-with-me branch turns off quick access, and it
        // is taken only when allFiles is non-null.
        if (((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).getText().equals(getResources().getString(R.string.mydrive_text))) {
            for (File file : childs) {
                // Any mime type containing "folder" is listed as a folder. Everything else is
                // listed as a file.
                if (file.getMimeType().contains("folder")) {
                    fold.add(file);
                } else {
                    fil.add(file);
                }
            }

        } else if (((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).getText().equals(getResources().getString(R.string.sharedme_text))
                && allFiles != null) {
            {
                isDriveOrSharedWithMe = false;
                for (File file : childs) {
                    if (file.getMimeType().contains("folder")) {
                        fold.add(file);
                    } else {
                        fil.add(file);
                    }
                }
            }

        } else {
            for (File file : childs) {
                if (file.getMimeType().contains("folder")) {
                    fold.add(file);
                } else {
                    fil.add(file);
                }
            }
        }

        if (fold.size() != 0 || fil.size() != 0) {
            // Quick access appears only at the My Drive root or in a folder whose first parent is
            // the saved root.
            if (myFile.getName().equals("My Drive") || (saveDriveFileID != null && myFile.getParents() != null && myFile.getParents().get(0) != null
                    && myFile.getParents().get(0).equals(saveDriveFileID.getId()))) {


                if (myFile.getName().equals("My Drive")) {
                    saveDriveFileID = myFile;

                }
                ArrayList<File> arrangedFil = new ArrayList<>();
                // If sorting fails, arrangedFil stays an empty list and no quick access section is
                // added.
                try {
                    arrangedFil = getSortedList(fil);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The sorted files are shown a second time, under quick access, ahead of the
                // regular files section. This happens only while rootlayout is hidden and not in
                // shared-with-me.
                if (arrangedFil != null && arrangedFil.size() != 0 && rootlayout.getVisibility() == View.GONE) {
                    if (isDriveOrSharedWithMe) {
                        list_folder.put(getContext().getResources().getString(R.string.quick_access), arrangedFil);
                    }
                }

            }
            if (fold.size() != 0) {
                list_folder.put(getContext().getResources().getString(R.string.folders), fold);
            }
            if (fil.size() != 0) {
                list_folder.put(getContext().getResources().getString(R.string.files), fil);
            }

        }

        // An existing adapter is handed the new map. On first use an adapter is created, but it is
        // attached only when there is something to list.
        if (driveAdapter != null) {
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                driveAdapter.refreshView(list_folder, myFiles);

                if (list_folder != null && list_folder.size() == 0) {
                    getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                }

                no_content_text.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                no_content_text_image.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        } else {
            driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
            if (list_folder != null && list_folder.size() == 0) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
            }
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(driveAdapter);
                no_content_text.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                no_content_text_image.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
            }
        }
    }

    public void setLearningPathList(final List<LearningPathObject> selectedAuthorObjects) {
        topIndex = 3;
        prevBottomIndex = 1;
        btn_delete.setVisibility(View.GONE);
        download_btn.setVisibility(View.GONE);
        inbox_header.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);


        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);

        if (selectedAuthorObjects != null && selectedAuthorObjects.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            no_content_text.setVisibility(View.GONE);
            no_content_text_image.setVisibility(View.GONE);
            LinkedHashMap<String, List<LearningPathObject>> learningpathlist = new LinkedHashMap<String, List<LearningPathObject>>();
            learningpathlist.put(getContext().getResources().getString(R.string.learningpath),  selectedAuthorObjects);
            lpAdaptor = new LearningPathListAdaptor(getContext(), learningpathlist, new onLPDownloadClick() {
                @Override
                public void onLPClick(String pathID, LorrobexTextView renderTextView) {
                    // pathID is an index into selectedAuthorObjects, optionally followed by
                    // "isForDocument". For example, "2isForDocument" opens entry 2 as a document,
                    // and "2" opens it as a path. A non-numeric prefix throws
                    // NumberFormatException.
                    if (!(pathID.endsWith("isForDocument"))) {
                        int pathPosition = Integer.parseInt(pathID);
                        LearningPathObject selectedPathDocument = selectedAuthorObjects.get( pathPosition );
                        showLearningPathView(selectedPathDocument, false, renderTextView);
                    } else {
                        int pathPosition = Integer.parseInt(pathID.replace("isForDocument", ""));
                        LearningPathObject selectedPathDocument = selectedAuthorObjects.get( pathPosition );
                        showLearningPathView(selectedPathDocument, true, renderTextView);
                    }


                }
            }, false);
            recyclerView.setAdapter(lpAdaptor);
        } else {
            // With no paths the list stays hidden. Only the icon text is set, and no_content_text
            // keeps its previous visibility.
            no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
        }
    }

    /**
     * Resets paging and header state for a newly chosen inbox item, then loads its first page.
     */
    public void listSelectedContent(InboxImportsResponse.ExportsMin selectedDocNew, LinkedHashMap<String, DocumentBook> allContentList, final int position, int topIndex) {
        this.topIndex = topIndex;
        prevBottomIndex = 1;
        top_BelowIndex = 0;


        skipInbox = 0;
        arrayListExportsById = new ArrayList<>();
        Log.d("Morgan....", "listSelectedContent");
        this.position = position;
        // The old adapter is detached and the list hidden until details arrive. Restoring
        // layoutManager replaces any manager set by the shelf or Drive views.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.GONE);

        if (lorrobexApplication.getCBUserName() != null && lorrobexApplication.getCBUserName().length() > 0) {
            ((TextView) getActivity().findViewById(R.id.folder_name)).setText(selectedDocNew.getPublishTitle());
        } else {
            ((TextView) getActivity().findViewById(R.id.folder_name)).setText("");
        }

        // top_BelowIndex and prevBottomIndex were just set to 0 and 1. So this loads only when
        // selectedDocNew is non-null and the topIndex argument is 0.
        if (selectedDocNew != null && top_BelowIndex == 0 && topIndex == 0 && prevBottomIndex == 1) {

            this.selectedDocNew = selectedDocNew;
            // skipInbox is 0 here, so this requests the first page of ASSIGNED items.
            getInboxDetails("ASSIGNED", skipInbox, this.selectedDocNew, position);
            Log.d("Morgan....", "getInboxDetails");
        }

        enblePullToRefresh();
        setLoadMoreListener();
        // Selection UI starts cleared. The checkbox and delete button are INVISIBLE and keep their
        // space, while download is GONE but left enabled.
        checkBox.setChecked(false);
        isCheckBox = false;
        inbox_leftItemClickPosition = position;
        btn_delete.setVisibility(View.INVISIBLE);
        download_btn.setVisibility(View.GONE);
        download_btn.setEnabled(true);
        download_btn.setClickable(true);
        checkBox.setVisibility(View.INVISIBLE);

        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);

        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
    }

    /**
     * This method starts or queues enrichment downloads for the selected exports of one book. It
     * needs free internal storage and a network connection, and selectedDoc must hold at least one
     * item, since item 0 is read directly. Without a network it does nothing further.
     */
    private void downloadSelectedEnrichmentsNewUI(DocumentBook sBook, ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDoc, LinkedHashMap<String, DocumentBook> bidSelectedTrees, ExportTreeNodeBinderNew.ViewHolder holder) {
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(getActivity(), true)) {
                try {
                    DocumentBook palnModeBook = null;
                    // The shelf lookup runs only when inboxLeftSelection is a valid index into the
                    // host activity's inboxDocNew. If it is not, palnModeBook stays null and the
                    // non-ELE path below is taken. The cast requires the fragment to be hosted by
                    // MainActivity.
                    if (((MainActivity) getContext()).inboxDocNew.size() > inboxLeftSelection) {
                        palnModeBook = getBookDetailsFromShelf(sBook);
                    }

                    // Only purchased books of type NELE or OELE take the generate-then-download
                    // path. Every other case falls through to the direct enrichment download.
                    if (palnModeBook != null && palnModeBook.getBookCategory() != null && palnModeBook.getBookCategory() == ShelfTypes.PURCHASES && (palnModeBook.getBookType() == CreationsType.NELE || palnModeBook.getBookType() == CreationsType.OELE)) {

                        // The local bookData document is created only when the book has no data
                        // doc id yet and no download is mapped for the first item's publish id.
                        // For example, user "u1" and bId "42" give the id "u1.42.bookData".
                        if (palnModeBook != null && (palnModeBook.getBookDataDocId() == null || palnModeBook.getBookDataDocId().equals("")) && !lorrobexApplication.map.containsKey(selectedDoc.get(0).getPublishId())) {
                            String docId = couchbaseMain.getUser() + "." + palnModeBook.getbId() + ".bookData";
                            createDocument(docId, palnModeBook);
                        }
                        // Purchased ELE books are generated first; the enrichment download starts once the book data exists
                        new ParseEleDataAndCreateDoc(getContext(), palnModeBook, new ParseEleDataAndCreateDoc.BoookStatus() {
                            @Override
                            public void bookCreatedSucess(DocumentBook documentBook) {
                                // The enrichment download starts only when generation returns a
                                // book with a non-empty data doc id. Otherwise nothing is queued
                                // and the tree is not refreshed.
                                if (documentBook != null && documentBook.getBookDataDocId() != null && !documentBook.getBookDataDocId().equals("")) {

                                    // A non-empty mappingprogressNew means a download is already
                                    // tracked. In that case nothing new starts: every selected
                                    // item is marked "waiting", and items with download type 1 are
                                    // left out of the map. updateBokDetails runs once per item,
                                    // each time with the whole list.
                                    if (lorrobexApplication.mappingprogressNew.size() > 0) {
                                        for (int i = 0; i < selectedDoc.size(); i++) {
                                            InboxDetailResponse.ExportsByPublishId latestInvoice = selectedDoc.get(i);
                                            latestInvoice.setIsDoewloading("waiting");
                                            if (latestInvoice.getDownloadType() != 1) {
                                                lorrobexApplication.mappingprogressNew.put(latestInvoice.getExportId(), latestInvoice);
                                            }
                                            updateBokDetails(selectedDoc);
                                        }
                                    } else {

                                        for (int i = 0; i < selectedDoc.size(); i++) {
                                            InboxDetailResponse.ExportsByPublishId latestInvoice = selectedDoc.get(i);

                                            // Only the first selected item may start, and only
                                            // when the application map holds no entry for its
                                            // publish id. Every other item is marked "waiting".
                                            // All of them, whatever their download type, go into
                                            // mappingprogressNew.
                                            if (i == 0 && !lorrobexApplication.map.containsKey(latestInvoice.getPublishId())) {
                                                latestInvoice.setIsDoewloading("downloading");
                                                enrichTask.setEnrichmentNew(latestInvoice);
                                            } else {
                                                latestInvoice.setIsDoewloading("waiting");
                                            }
                                            lorrobexApplication.mappingprogressNew.put(latestInvoice.getExportId(), latestInvoice);
                                        }
                                        enrichTask.setdownloadListener(downloadListener);
                                        // The status strings are compared with equals.
                                        // "downloading" and "waiting" must be spelled the same
                                        // everywhere they are set. If the first item was not
                                        // started, the list is only refreshed.
                                        if (selectedDoc.get(0) != null && selectedDoc.get(0).getIsDoewloading().equals("downloading")) {
                                            enrichTask.setEnrichmentNew(selectedDoc.get(0));
                                            // The progress bar stored on the item's own holder is
                                            // preferred, with the holder passed in as the
                                            // fallback. The task itself is still built with the
                                            // passed holder's bar.
                                            if (selectedDoc.get(0).getHolder() != null)
                                                enrichTask.setCircularPrgressBar(selectedDoc.get(0).getHolder().circleProgressBar);
                                            else
                                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                            // THREAD_POOL_EXECUTOR lets this task run alongside
                                            // other AsyncTasks instead of waiting on the default
                                            // serial executor.
                                            enrichTask.new EnrichmentDownloadFromGDrive(bidSelectedTrees, holder.circleProgressBar, downloadListener, downloadSuccessNew, sBook)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedDoc.get(0).getZip());
                                        } else {
                                            updateBokDetails(selectedDoc);
                                        }
                                        exportTreeViewAdapterNew.notifyDataSetChanged();
                                    }
                                }
                            }
                        }).generateBook();
                    } else {
                        if (palnModeBook != null && (palnModeBook.getBookDataDocId() == null || palnModeBook.getBookDataDocId().equals("")) && !lorrobexApplication.map.containsKey(selectedDoc.get(0).getPublishId())) {
                            String docId = couchbaseMain.getUser() + "." + palnModeBook.getbId() + ".bookData";
                            createDocument(docId, palnModeBook);
                        }
                        if (lorrobexApplication.mappingprogressNew.size() > 0) {
                            for (int i = 0; i < selectedDoc.size(); i++) {
                                InboxDetailResponse.ExportsByPublishId latestInvoice = selectedDoc.get(i);
                                latestInvoice.setIsDoewloading("waiting");
                                if (latestInvoice.getDownloadType() != 1) {
                                    lorrobexApplication.mappingprogressNew.put(latestInvoice.getExportId(), latestInvoice);
                                }
                                updateBokDetails(selectedDoc);
                            }
                        } else {

                            for (int i = 0; i < selectedDoc.size(); i++) {
                                InboxDetailResponse.ExportsByPublishId latestInvoice = selectedDoc.get(i);

                                // This branch checks the application map by the item's export id
                                // before starting the first item. The purchased ELE path checks it
                                // by publish id.
                                if (i == 0 && !lorrobexApplication.map.containsKey(latestInvoice.getExportId())) {
                                    latestInvoice.setIsDoewloading("downloading");
                                    enrichTask.setEnrichmentNew(latestInvoice);
                                } else {
                                    latestInvoice.setIsDoewloading("waiting");
                                }
                                lorrobexApplication.mappingprogressNew.put(latestInvoice.getExportId(), latestInvoice);
                            }
                            enrichTask.setdownloadListener(downloadListener);
                            if (selectedDoc.get(0).getIsDoewloading().equals("downloading")) {
                                enrichTask.setEnrichmentNew(selectedDoc.get(0));
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                enrichTask.setSelectedData(selectedDocNew);
                                // Non-ELE enrichments use the EnrichmentDownloads task. It
                                // receives prepared content data and the currently selected inbox
                                // entry.
                                enrichTask.new EnrichmentDownloads(bidSelectedTrees, holder.circleProgressBar, downloadListener, prepareBookData(sBook), sBook, selectedDoc.get(0))
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedDoc.get(0).getZip());
                            } else {
                                updateBokDetails(selectedDoc);
                            }
                        }
                        exportTreeViewAdapterNew.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached only when internal storage is unavailable. A missing network is handled
            // inside the inner check.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method starts or queues the download of one inbox book. It dispatches on category and
     * type: EBE, NELE and ALBUM creations, PDF imports, other imports, and store books. For the
     * queue branches, selectedDoc must hold at least one item.
     */
    private void downloadSelectedInboxBooks(DocumentBook sBook, ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDoc, int position, ExportTreeNodeBinderNew.ViewHolder holder) {
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(getActivity(), true)) {

                try {
                    Utils.showLogTag("Samir","getInstance");
                    if (sBook != null) {
                        // This local instance, not the field, is the one passed to
                        // getBookSubscription and storeBookInfoDialog below.
                        CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(getActivity());
                        sBook.getDownloadUrl();
                        ContentData contentData = prepareBookData(sBook);
                        if (sBook.getBookCategory() == ShelfTypes.CREATIONS && sBook.getBookType() == CreationsType.EBE) {
                            if (holder!=null){
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.GONE);
                                // EBE creations tag the progress bar with the content's publish
                                // id. The other types tag it with the book's bId.
                                holder.circleProgressBar.setTag(contentData.getPublishId());
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                            }

                            // Another creation is in progress: queue this one as waiting
                            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                                // Only the waiting branch records the list position on the content
                                // data. The starting branch passes the position straight to the
                                // task instead.
                                contentData.setDownloadPosition(position);
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                contentData.setIsDownloading("waiting");
                                selectedDoc.get(0).setIsDoewloading("waiting");

                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                            } else {
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                // The holder is null-checked only for the view updates above. The
                                // starting branch reads its views directly.
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                enrichTask.setShow_progress_inbox(holder.show_progress_inbox);
                                contentData.setIsDownloading("downloading");
                                selectedDoc.get(0).setIsDoewloading("downloading");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                                enrichTask.new createEbeBook(selectedDocNew, position, selectedDoc, holder.circleProgressBar, allBookProgressMap, downloadBookSuccess)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else if (sBook.getBookCategory() == ShelfTypes.CREATIONS && sBook.getBookType() == CreationsType.NELE) {
                            if (holder!=null){
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                                holder.circleProgressBar.setTag(sBook.getbId());
                            }

                            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                                contentData.setDownloadPosition(position);
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                contentData.setIsDownloading("waiting");
                                selectedDoc.get(0).setIsDoewloading("waiting");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                            } else {
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                contentData.setIsDownloading("downloading");
                                selectedDoc.get(0).setIsDoewloading("downloading");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                                enrichTask.new createEleBook(selectedDocNew, position, selectedDoc, holder.circleProgressBar, allBookProgressMap, downloadBookSuccess)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else if (sBook.getBookCategory() == ShelfTypes.CREATIONS && sBook.getBookType() == CreationsType.ALBUM) {
                            if (holder!=null){
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                                holder.circleProgressBar.setTag(sBook.getbId());
                            }


                            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                                contentData.setDownloadPosition(position);
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                contentData.setIsDownloading("waiting");
                                selectedDoc.get(0).setIsDoewloading("waiting");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                            } else {
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                contentData.setIsDownloading("downloading");
                                selectedDoc.get(0).setIsDoewloading("downloading");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                                enrichTask.new createAlbum(selectedDocNew, position, selectedDoc, holder.circleProgressBar, allBookProgressMap, downloadBookSuccess)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }


                        } else if (sBook != null && sBook.getBookType() == CreationsType.PDF && sBook.getBookCategory() != null && sBook.getBookCategory() == ShelfTypes.IMPORTS) {

                            // The book directory is created and the export is mapped before the
                            // queue check. The later put on the same export id replaces that
                            // entry.
                            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + sBook.getbId());
                            lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));

                            if (holder!=null){
                                holder.tvDownload.setVisibility(View.GONE);
                                holder.tv_open.setVisibility(View.GONE);
                                holder.show_progress_inbox.setVisibility(View.GONE);
                                holder.circleProgressBar.setVisibility(View.VISIBLE);
                                holder.circleProgressBar.setTag(sBook.getbId());
                            }

                            if (lorrobexApplication.creatingBooksMap.size() > 0) {
                                contentData.setDownloadPosition(position);
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                contentData.setIsDownloading("waiting");
                                selectedDoc.get(0).setIsDoewloading("waiting");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                            } else {
                                contentData.setSelectedDocNew(selectedDoc);
                                contentData.setSelectedBook(selectedDocNew);
                                enrichTask.setdownloadBCallBack(downloadBookSuccess);
                                enrichTask.setCircularPrgressBar(holder.circleProgressBar);
                                contentData.setIsDownloading("downloading");
                                selectedDoc.get(0).setIsDoewloading("downloading");
                                lorrobexApplication.creatingBooksMap.put(sBook.getbId(), contentData);
                                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                                enrichTask.new ImportPdfDownloadFromGDrive(selectedDoc, sBook, position, selectedDocNew, holder.circleProgressBar, allBookProgressMap, downloadBookSuccess)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }


                        } else {
                            // Books that are neither creations nor PDF imports proceed only when
                            // the application has store ids. Otherwise the call does nothing.
                            if (lorrobexApplication != null && lorrobexApplication.getStoreids() != null && !lorrobexApplication.getStoreids().isEmpty()) {
                                if (sBook != null && sBook.getBookCategory() != null && sBook.getBookCategory() == ShelfTypes.IMPORTS) {
                                    // Imports of types other than PDF go through the subscription
                                    // check instead of the store content lookup.
                                    getBookSubscription(sBook, couchbaseMain, selectedDoc, position, holder);

                                } else {
                                    // Store book: fetch the current content details before checking access
                                    ContentData rowdata = new ContentData();
                                    // The store lookup uses the book's bId as the publish id.
                                    rowdata.setPublishId(sBook.getbId());
                                    GrpcStoreContentDetail storeContent = new GrpcStoreContentDetail(getContext(), rowdata, null, false, new GrpcStoreContentDetail.UpdatedContent() {
                                        @Override
                                        public void updatedContentData(ContentData data) {
                                            if (data != null) {
                                                // The price shown in the dialog comes from the
                                                // freshly fetched content, not the shelf copy.
                                                sBook.setPrice(data.getPrice());
                                                // Free content skips the store access check and
                                                // opens the info dialog directly.
                                                if (data.isContentFree()) {
                                                    storeBookInfoDialog(getActivity(), prepareBookData(sBook), sBook, couchbaseMain, selectedDoc, position, holder, false);
                                                } else {
                                                    UserFunctions.isStoreIsAccess(getContext(), sBook, new GrpcTaskCheckStoreAccess.AccessToStore() {
                                                        @Override
                                                        public void hasAccess(CheckAccessGrpc hasAccess, ArrayList<StoreGrpc> storedata) {
                                                            // Either an explicit grant or a public store is
                                                            // enough to continue.
                                                            if (hasAccess.getHasAcess() || hasAccess.getIsPublic()) {

                                                                // Both validation outcomes that allow the download
                                                                // open the same info dialog. A negative access
                                                                // result does nothing.
                                                                UserFunctions.validateDownloadBook(sBook, getContext(), new IdownloadBookAfterPurchaseorSubscribeStore() {
                                                                    @Override
                                                                    public void startDownload(DocumentBook book) {
                                                                        storeBookInfoDialog(getActivity(), prepareBookData(sBook), sBook, couchbaseMain, selectedDoc, position, holder, false);

                                                                    }
                                                                }, new CheckIsAccessable() {
                                                                    @Override
                                                                    public void isAccess(boolean isCheck) {
                                                                        if (isCheck) {
                                                                            storeBookInfoDialog(getActivity(), prepareBookData(sBook), sBook, couchbaseMain, selectedDoc, position, holder, false);
                                                                            return;
                                                                        }
                                                                        return;
                                                                    }
                                                                });
                                                            } else {
                                                                // Without access, an expiry dialog is shown and the
                                                                // download button is turned back on.
                                                                UserFunctions.setCustomDialog(getContext(), "Store", ContainerFragment.this.getString(R.string.label_store_expire), "OK", "", 0, null, true);
                                                                download_btn.setEnabled(true);
                                                                download_btn.setClickable(true);

                                                            }
                                                        }
                                                    });

                                                }

                                            }

                                        }
                                    });
                                    // The details request runs on the thread pool. Its result
                                    // reaches the callback above rather than being returned here.
                                    storeContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }

    public void showLearningPathView(LearningPathObject selectedPathDocument, boolean isForLPDocument, final LorrobexTextView view) {
        // The request runs on the shared thread pool, not AsyncTask's default serial queue, so it
        // does not wait behind other tasks. A null response is ignored, with no message and no
        // change to the view.
        new SendLearningPathRequest(getContext(), selectedPathDocument.getLearningPathId(), true, new GetLearningPathDataCallback() {
            @Override
            public void learningPathData(String learningPathData) {
                if (learningPathData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(learningPathData);
                        JSONObject dataAreaObj = jsonObject.getJSONObject("data");
                        // A response without data.getLearningPath throws here. The catch below
                        // re-enables the tapped view and shows the "not available" dialog.
                        JSONObject getLearningPathObj = dataAreaObj.getJSONObject("getLearningPath");
                        if (!isForLPDocument) {
                            // When the path is only being viewed, its JSON is passed as a string
                            // to LearningPathActivity and nothing is stored.
                            Intent intent = new Intent(getContext(), LearningPathActivity.class);
                            intent.putExtra("response", getLearningPathObj + "");
                            intent.putExtra("learningpathname", selectedPathDocument.getLearningPathName());
                            intent.putExtra("learningpaththumb", selectedPathDocument.getThumbNail());
                            // the path as the book its screen reads (its title, its thumbnail in the way back of a sub-path)
                            DocumentBook pathBook = new DocumentBook();
                            pathBook.setbId(selectedPathDocument.getLearningPathId());
                            pathBook.setTitle(selectedPathDocument.getLearningPathName());
                            pathBook.setBookType(CreationsType.LEARNINGPATH);
                            pathBook.setCoverPage(selectedPathDocument.getThumbNail());
                            pathBook.setServerThumbUrl(selectedPathDocument.getThumbNail() != null ? selectedPathDocument.getThumbNail() : "");
                            intent.putExtra("book", pathBook);
                            LorrobexApplication.getInstance().setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                            getContext().startActivity(intent);
                        } else {
                            String toastMesg = "";
                            ContentData data = new ContentData();
                            if (getLearningPathObj.toString() != null && getLearningPathObj.toString().length() > 0) {

                                data.setTitle(selectedPathDocument.getLearningPathName());
                                data.setPublishId(selectedPathDocument.getLearningPathId());
                                data.setType(selectedPathDocument.getType());
                                data.setPageCount(1);
                                data.setThumbnailUrl(selectedPathDocument.getThumbNail());
                                // An "ar" language setting picks both the Arabic toast text and
                                // the "Arabic" language tag. Any other setting, including none,
                                // uses English.
                                if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                                    toastMesg = "مسار التعلم مضاف إلى رف الاستيراد";
                                    data.setLanguage("Arabic");
                                } else {
                                    toastMesg = "Learning Path Added To Import Shelf";
                                    data.setLanguage("English");
                                }
                                if (getLearningPathObj.has("description")) {
                                    data.setDescription(getLearningPathObj.getString("description"));
                                }
                                data.setAuthor(LorrobexApplication.getInstance().getUserValue());
                                // Both documents are created first so their ids exist before
                                // updateBookDataID links the import-shelf entry to the stored path
                                // data.
                                Document importDoc = couchbaseMain.getImportedShelf(data);
                                Document lpDoc = couchbaseMain.createLpBookDtaDocument(data,selectedPathDocument.getLearningPathId(),getLearningPathObj.toString(),selectedPathDocument.getCreatedAt(),data.getUpdatedAt() );
                                couchbaseMain.updateBookDataID(importDoc.getId(),lpDoc.getId());
                                if (lorrobexApplication.getLanguage() != null) {
                                    UserFunctions.changeLang(lorrobexApplication.getLanguage(), getActivity());
                                }
                                // getContext() is cast to Activity here. The toast is skipped when
                                // that activity is already finishing.
                                if (!((Activity) getContext()).isFinishing()) {
                                    Toast toast = Toast.makeText(getContext(), toastMesg, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (view != null) {
                            view.setEnabled(true);
                            view.setTextColor(getContext().getResources().getColor(R.color.black));
                        }
                        UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.lp_not_available), "", getContext().getResources().getString(R.string.ok), "", 0, null, false);
                        e.printStackTrace();
                    }
                }
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void downloadEnrichmentsForExport(InboxDetailResponse.ExportsByPublishId enrichmentNew, CircleProgressBar circularPrgressBar, DocumentBook selectedData) {
        // The shared enrichTask is configured before the null check, so its listener and callbacks
        // are set even when there is nothing to download.
        enrichTask.setdownloadListener(downloadListener);
        enrichTask.setEnrichmentNew(enrichmentNew);
        enrichTask.setCircularPrgressBar(circularPrgressBar);
        enrichTask.setdownloadBCallBack(downloadBookSuccess);
        enrichTask.setSelectedData(selectedDocNew);
        if (enrichmentNew != null) {
            if (enrichmentNew.getSelectedDownloadingDocumentBook() != null && enrichmentNew.getZip() != null && !enrichmentNew.getZip().isEmpty()) {
                // A zip URL starts a real download on the thread pool. This needs both the zip and
                // a selected book; prepareBookData is given that book.
                enrichTask.new EnrichmentDownloads(shelfdetails, circularPrgressBar, downloadListener, prepareBookData(enrichmentNew.getSelectedDownloadingDocumentBook()), downloadSuccessNew, downloadBookSuccess, selectedData,enrichmentNew).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, enrichmentNew.getZip());
            } else if (enrichmentNew.getExportId() != null) {
                // Without a zip, an export that has an id is recorded against the book under
                // publicExportIds. Its progress entry is dropped, and the inbox and tree are
                // redrawn with no download.
                enrichmentNew.setDownloadType(1);
                couchbaseMain.InsertPublicExport(selectedData.getbId(), "publicExportIds", enrichmentNew.getExportId());
                if (lorrobexApplication.mappingprogressNew.get(enrichmentNew.getExportId()) != null) {
                    lorrobexApplication.mappingprogressNew.remove(enrichmentNew.getExportId());
                }
                ((MainActivity) getContext()).invalidateContent(inboxLeftSelection);
                exportTreeViewAdapterNew.notifyDataSetChanged();
            }
        }
    }

    public void clearActivityOldData() {
        rootTextview.setText("");
    }

    /**
     * All other shelf views are hidden before one of the detail lists is shown. ASSESSMENT_OUTBOX
     * shows the assignment report; every other content type shows the inbox answer sheet.
     */
    public void showActivityDetails(ListAnswerSheets.Answersheets selectedAnswerSheets, ActivityContent activityContent, String assessmentObj, AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedAssessmentsObj) {
        this.activityContent = activityContent;
        Utils.setLocaleProperty(getActivity());
        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
        no_content_text.setVisibility(View.GONE);
        no_content_text_image.setVisibility(View.GONE);
        inbox_header.setVisibility(View.GONE);
        bookshelf_header.setVisibility(View.GONE);
        updateVisibilityOfAddButton(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        rootTextview.setText("");
        if (activityContent == ActivityContent.ASSESSMENT_OUTBOX) {
            showSelectedActivityOutBoxDetails(selectedAssessmentsObj, assessmentObj);
        } else {
            showSelectedActivityInboxDetails(selectedAnswerSheets, assessmentObj);
        }
    }

    private void showSelectedActivityOutBoxDetails(AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedassessmentsObj, String assessmentObj) {
        this.selectedassessmentsObj = selectedassessmentsObj;
        if (selectedassessmentsObj != null) {
            AssignedAssessmentUserReport report = null;
            try {
                JSONObject jsonObject = new JSONObject(assessmentObj);
                report = new Gson().fromJson(jsonObject.getString("data"), AssignedAssessmentUserReport.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LinkedHashMap<String, ArrayList<AssignedAssessmentUserReport.AssessmentsObj>> list_assessment = new LinkedHashMap<>();
            ArrayList<AssignedAssessmentUserReport.AssessmentsObj> list_AssessmentsObj = new ArrayList<>();
            ArrayList<AssignedAssessmentUserReport.AssessmentsObj> list_completed = new ArrayList<>();
            ArrayList<AssignedAssessmentUserReport.AssessmentsObj> list_overdue = new ArrayList<>();
            ArrayList<AssignedAssessmentUserReport.AssessmentsObj> list_ongoing = new ArrayList<>();
            if (!report.getAssessments().isEmpty()) {
                // Group the assessments by their status code
                for (AssignedAssessmentUserReport.AssessmentsObj obj : report.getAssessments()) {
                    String status_String = obj.getStatus();
                    switch (status_String) {
                        case "0":
                            list_AssessmentsObj.add(obj);
                            break;
                        case "1":
                            list_overdue.add(obj);
                            break;
                        case "2":
                            list_ongoing.add(obj);
                            break;
                        case "3":
                            list_completed.add(obj);
                            break;
                    }

                }
                // Insertion order sets the display order of the groups: overdue ("1") first, then
                // "0", ongoing ("2") and completed ("3"). A status outside "0" to "3" joins no
                // group, but it is still in the full list handed to the adapter. If there are no
                // assessments, the map stays empty.
                list_assessment.put("1", list_overdue);
                list_assessment.put("0", list_AssessmentsObj);
                list_assessment.put("2", list_ongoing);
                list_assessment.put("3", list_completed);
            }
            ActivityFullDetailsAdapter adapter = new ActivityFullDetailsAdapter(report.getAssessments(), getActivity(), selectedassessmentsObj, list_assessment);
            if (selectedassessmentsObj.getName() != null) {
                rootTextview.setText(selectedassessmentsObj.getName());
            } else {
                rootTextview.setText("");
            }
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            assesse_fragment_progress.setVisibility(View.GONE);
        } else {
            assesse_fragment_progress.setVisibility(View.GONE);
        }
    }

    private void showSelectedActivityInboxDetails(ListAnswerSheets.Answersheets selectedAnswerSheets, String assessmentObj) {
        this.selectedAnswersheet = selectedAnswerSheets;
        // This field keeps the last payload even when it fails the checks below, so UpdateStatus
        // can redraw with it. activityData is set only for a non-empty payload that comes with an
        // answer sheet.
        this.activityDataNewDAtaNewData = assessmentObj;
        if (assessmentObj != null && assessmentObj.length() > 0 && selectedAnswerSheets != null) {
            this.activityData = assessmentObj;
            try {
                // getBoolean throws if revealFeedBack is absent. The catch below then only hides
                // the progress bar, and the list is left unchanged.
                JSONObject jsonObject = new JSONObject(assessmentObj);
                // Get revealFeedBack
                boolean revealFeedBack = jsonObject.getBoolean("revealFeedBack");
                final Map<String, Object> list_Item = JsonHashMapConvertionUtil.jsonToMap(jsonObject);
                if (selectedAnswerSheets.getStatus() != null) {
                    // A status of the literal text "null" is shown as "0". A real null status
                    // leaves the map's own status entry as it came from the JSON.
                    if (selectedAnswerSheets.getStatus().equals("null")) {
                        list_Item.put("status", "0");
                    } else {
                        list_Item.put("status", selectedAnswerSheets.getStatus());
                    }

                }
                // The score is shown in one of four forms. The text "null" shows as "0". A value
                // containing ".0" drops whole-number fractions ("12.00" becomes "12"). A value
                // with no dot is passed through unchanged ("12" stays "12"). Any other decimal is
                // rounded to two places ("8.333" becomes "8.33", "7.5" becomes "7.50").
                if (selectedAnswerSheets.getScore().equals("null")) {
                    list_Item.put("score", "" + String.format(Locale.US, "0"));
                } else if (selectedAnswerSheets.getScore().contains(".0")) {
                    // split() takes a regex, so the dot is swapped for "@" first; a plain "."
                    // would match every character and leave no parts. Only the text after the
                    // first dot is compared, so "7.0" and "7.00" both become "7", while "7.05"
                    // becomes "7.05".
                    String[] str = selectedAnswerSheets.getScore().replace(".", "@").split("@");
                    if (str[1].equals("0") || str[1].equals("00")) {
                        list_Item.put("score", String.format(Locale.US, "" + (int) Double.parseDouble(selectedAnswerSheets.getScore())));
                    } else {
                        list_Item.put("score", String.format(Locale.US, "%.2f", Double.parseDouble(selectedAnswerSheets.getScore())));
                    }

                } else if (!selectedAnswerSheets.getScore().contains(".")) {
                    // Here the score itself is the format string, so it is passed through as
                    // typed.
                    list_Item.put("score", String.format(Locale.US, selectedAnswerSheets.getScore()));
                } else {
                    list_Item.put("score", String.format(Locale.US, "%.2f", Double.parseDouble(selectedAnswerSheets.getScore())));
                }
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(manager);
                activityFullDetailsAdapter = new ActivityInboxFullDetailsAdapter(list_Item, new ActivityInboxFullDetailsAdapter.ActivityButtonOnClickListener() {
                    @Override
                    public void onActivityStateBtnClick() {
                        boolean isNetworkAvailable = Utils.isNetworkAvailable(getActivity(), true);
                        if (isNetworkAvailable){
                            ((MainActivity) getActivity()).launchExamPreview(selectedAnswersheet.getAssessmentId(), activityData, selectedAnswersheet.get_id(), "", revealFeedBack, selectedAnswersheet, false,false);
                        }
                    }
                }, getActivity());
                recyclerView.setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                recyclerView.setAdapter(activityFullDetailsAdapter);
                assesse_fragment_progress.setVisibility(View.GONE);
            } catch (Exception e) {
                assesse_fragment_progress.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            // The empty view is hidden only when the previous data is an empty string. A null
            // activityData leaves the screen unchanged.
            if (activityData != null && activityData.isEmpty()) {
                setVisibleOfEmptyView(View.GONE);
            }
        }
    }

    public void resetOrUpdateData(final ListAnswerSheets.Answersheets selectedAnswerSheets, final JSONObject data) throws JSONException {
        // JSON parsing runs on a plain background thread. Every view change is posted back through
        // runOnUiThread, because views may only be touched on the UI thread.
        new Thread(() -> {
            if (activityData != null) {
                try {
                    JSONObject actJson = new JSONObject(activityData);
                    Map<String, Object> list_map = JsonHashMapConvertionUtil.jsonToMap(actJson);
                    // This value is read from the data held before this update. The preview button
                    // launched below receives it, not the new data's revealFeedBack.
                    boolean isRevealed = actJson.getBoolean("revealFeedBack");
                    // Each of the four flags is overwritten from data, whether or not the key was
                    // already present. data must carry all four booleans; if one is missing, a
                    // JSONException ends the update and the list is not rebuilt.
                    if (list_map.get("revealFeedBack") != null) {
                        list_map.put("revealFeedBack", data.getBoolean("revealFeedBack"));
                    } else {
                        list_map.put("revealFeedBack", data.getBoolean("revealFeedBack"));
                    }
                    if (list_map.get("revealScore") != null) {
                        list_map.put("revealScore", data.getBoolean("revealScore"));
                    } else {
                        list_map.put("revealScore", data.getBoolean("revealScore"));
                    }
                    if (list_map.get("startAssessment") != null) {
                        list_map.put("startAssessment", data.getBoolean("startAssessment"));
                    } else {
                        list_map.put("startAssessment", data.getBoolean("startAssessment"));
                    }
                    if (list_map.get("endAssessment") != null) {
                        list_map.put("endAssessment", data.getBoolean("endAssessment"));
                    } else {
                        list_map.put("endAssessment", data.getBoolean("endAssessment"));
                    }
                    getActivity().runOnUiThread(() -> {
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setVisibility(View.VISIBLE);
                        // activityData is replaced only on the UI thread, just before the adapter
                        // is rebuilt. The button launched later therefore passes the new data.
                        activityData = data.toString();
                        activityFullDetailsAdapter = new ActivityInboxFullDetailsAdapter(list_map, new ActivityInboxFullDetailsAdapter.ActivityButtonOnClickListener() {
                            @Override
                            public void onActivityStateBtnClick() {
                                boolean isNetworkAvailable = Utils.isNetworkAvailable(getActivity(), true);
                                if (isNetworkAvailable){
                                    ((MainActivity) getActivity()).launchExamPreview(selectedAnswerSheets.getAssessmentId(), activityData, selectedAnswerSheets.get_id(), "", isRevealed, selectedAnswerSheets, false,false);
                                }
                            }
                        }, getActivity());
                        recyclerView.setAdapter(activityFullDetailsAdapter);
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void UpdateStatus(ListAnswerSheets.Answersheets selectedAnserSheet) {
        showSelectedActivityInboxDetails(selectedAnserSheet, activityDataNewDAtaNewData);
    }

    public void setVisibleOfEmptyView(int visibility) {
        recyclerView.setVisibility(visibility);
        no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
        no_content_text.setVisibility(visibility == 0 ? 1 : 0);
        no_content_text_image.setVisibility(visibility != 0 ? 0 : 1);
    }

    /**
     * This returns a new list holding the same ExportBook objects, so adding or removing entries
     * does not touch the caller's list. An empty input gives an empty list.
     */
    private ArrayList<ExportBook> getList(ArrayList<ExportBook> publicexportdetails) {
        ArrayList<ExportBook> newExportBookslist = new ArrayList<ExportBook>();
        for (int i = 0; i < publicexportdetails.size(); i++) {
            newExportBookslist.add(publicexportdetails.get(i));
        }
        return newExportBookslist;
    }

    public void searchQueryOnDriveFiles(String newText) {
        // The previous results are cleared before the empty check. With no Drive files loaded, the
        // method returns with an empty map and no view refresh.
        list_folder.clear();
        if (allFiles.size() == 0)
            return;
        ArrayList<File> folderFile = new ArrayList<File>();
        ArrayList<File> files = new ArrayList<File>();
        // The folder label decides the filter. My Drive keeps files owned by the user. Shared with
        // me keeps files not owned by the user. Google Drive keeps everything, and also matches on
        // the sharer's name or email. A file whose ownership is null is left out of the first two.
        // Matching is a case-insensitive substring test, so an empty query matches every file in
        // that view.
        String selection = ((TextView) getActivity().findViewById(R.id.folder_name)).getText().toString();
        for (File driveFile : allFiles) {
            if (selection.equals(getResources().getString(R.string.mydrive_text))) {
                if (driveFile.getOwnedByMe() != null && driveFile.getOwnedByMe() == true && (driveFile.getName().toLowerCase().contains(newText.toLowerCase()) || driveFile.getMimeType().toLowerCase().contains(newText.toLowerCase()))) {
                    // Any file whose MIME type contains "folder" is listed under Folders;
                    // everything else goes under Files.
                    if (driveFile.getMimeType().contains("folder")) {
                        folderFile.add(driveFile);
                    } else {
                        files.add(driveFile);
                    }
                }
            }
            if (selection.equalsIgnoreCase(getResources().getString(R.string.sharedme_text))) {
                if (driveFile.getOwnedByMe() != null && driveFile.getOwnedByMe() == false &&
                        (driveFile.getName().toLowerCase().contains(newText.toLowerCase()) || driveFile.getMimeType().toLowerCase().contains(newText.toLowerCase()))) {
                    if (driveFile.getMimeType().contains("folder")) {
                        folderFile.add(driveFile);
                    } else {
                        files.add(driveFile);
                    }
                }
            }
            if (selection.equals(getResources().getString(R.string.googledrive_text))) {
                if (driveFile.getName().toLowerCase().contains(newText.toLowerCase())
                        || driveFile.getMimeType().toLowerCase().contains(newText.toLowerCase())
                        || (driveFile.getSharingUser() != null && driveFile.getSharingUser().getDisplayName().toLowerCase().contains(newText.toLowerCase()))
                        || (driveFile.getSharingUser() != null && driveFile.getSharingUser().getEmailAddress().toLowerCase().contains(newText.toLowerCase()))) {
                    if (driveFile.getMimeType().contains("folder")) {
                        folderFile.add(driveFile);
                    } else {
                        files.add(driveFile);
                    }
                }
            }
        }
        // Folders are put in before files, so the linked map shows them first. An empty group gets
        // no heading.
        if (folderFile.size() != 0) {
            list_folder.put(getContext().getResources().getString(R.string.folders), folderFile);
        }
        if (files.size() != 0) {
            list_folder.put(getContext().getResources().getString(R.string.files), files);
        }
        // The adapter is built on the first search and attached to the list. Later searches
        // refresh that same adapter in place.
        if (driveAdapter != null) {
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                driveAdapter.refreshView(list_folder, myFiles);
                if (list_folder != null && list_folder.size() == 0)
                    getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                else
                    getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                no_content_text_image.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.image));
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        } else {
            driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
            if (list_folder != null && list_folder.size() == 0)
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            else
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(driveAdapter);
                no_content_text.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                no_content_text_image.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        }
    }

    /**
     * Builds a new VerticalListAdapter rather than notifying the old one. The new adapter picks up
     * the current drawer state, multi-select flag and selected key. This only happens when a
     * vertical adapter is attached and the field is set.
     */
    public void NotifyDataSetChanged() {
        if (recyclerView.getAdapter() instanceof VerticalListAdapter && verticalAdapter != null) {
            verticalAdapter = new VerticalListAdapter(getActivity(), updatedshelf, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, this, ((MainActivity) getActivity()).getIsMultiSelected(), ((MainActivity) getActivity()).getSelectedKey());
            recyclerView.setAdapter(verticalAdapter);
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter && bookShelfListAdapter != null) {
            bookShelfListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Plain notify on whichever adapter is attached; the drawer, multi-select and selected-key
     * state already held by the adapter is kept.
     */
    public void NotifyDataSetChange() {
        if (recyclerView.getAdapter() instanceof VerticalListAdapter && verticalAdapter != null) {
            verticalAdapter.notifyDataSetChanged();
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter && bookShelfListAdapter != null) {
            bookShelfListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Afterwards filtereddata mirrors updatedshelf again, so any active filter is dropped.
     * filtereddata must already exist here.
     */
    public void updateRecent(boolean isRecent) {
        if (recyclerView.getAdapter() instanceof VerticalListAdapter) {
            verticalAdapter.onChangeRecent(isRecent, updatedshelf);
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter) {
            ((BookShelfListAdapter) recyclerView.getAdapter()).onChangeRecent(isRecent, updatedshelf);
        }
        filtereddata.clear();
        filtereddata.putAll(updatedshelf);
    }

    /**
     * With originalfilters 0, only the first popup entry matters: if it is selected, every shelf
     * is shown. Otherwise, each selected popup key that names a shelf is copied in popup order.
     */
    public void updateContentByFilter(int originalfilters, List<PopupList> popuplist) {
        Utils.getLanguage(getActivity());

        // "Recents" is put first so it stays first. A later putAll or put for the same key does
        // not move it in a LinkedHashMap.
        filtereddata = new LinkedHashMap<>();

        if (updatedshelf.containsKey("Recents"))
        {
            filtereddata.put("Recents", updatedshelf.get("Recents"));
        }
        if (originalfilters == 0) {
            if (popuplist != null && popuplist.size()>originalfilters) {
                if (popuplist.get(originalfilters).getSelected())
                    filtereddata.putAll(new LinkedHashMap<>(updatedshelf));
            }
        }

        else {
            for (PopupList popuplists : popuplist) {
                if (popuplists.getSelected()) {
                    if(updatedshelf.containsKey(popuplists.getKey()))
                        filtereddata.put(popuplists.getKey(), updatedshelf.get(popuplists.getKey()));
                }
            }
        }

        ((TextView)getActivity().findViewById(R.id.folder_name)).getText().toString();

        // For example, 5 shelves including Recents with two other keys selected gives 3 entries,
        // so the filter counts as active. When every shelf passes, it is inactive.
        isFilteractive = filtereddata.size() != updatedshelf.size() ? true : false;

        if (recyclerView.getAdapter() instanceof VerticalListAdapter) {
            verticalAdapter.refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), true);
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter) {
            ((BookShelfListAdapter) recyclerView.getAdapter()).refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
        }
    }

    /**
     * The filter button is hidden only on the drive tab (top 1, bottom 0) when the folder list
     * exists and is empty. A null folder list leaves it visible.
     */
    public void updateDriveShelf() {
        if(driveAdapter!=null)
            driveAdapter.refreshView(list_folder, myFiles);

        if (topIndex == 1 && prevBottomIndex == 0) {
            if (list_folder != null && list_folder.size() == 0)
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            else
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty query restores every shelf. Otherwise each shelf is kept, but its book IDs
     * are cut down to books whose title contains the query, ignoring case. For example, "math"
     * keeps a book titled "Basic Math". IDs missing from allBooks are dropped.
     */
    public void refreshSearchData(String query) {
        filtereddata = new LinkedHashMap<>();
        if (query == null || query.length() == 0) {
            filtereddata.putAll(new LinkedHashMap<>(updatedshelf));
        } else {
            for (Map.Entry<String, DocumentBook> entry : updatedshelf.entrySet()) {
                String key = entry.getKey();
                // Works on a new DocumentBook built from the entry, so setting its ID list does
                // not replace the list held by the entry in updatedshelf.
                DocumentBook operationDate = new DocumentBook(entry.getValue());
                if (operationDate.getBookIDs() != null && operationDate.getBookIDs().size() > 0) {
                    ArrayList<String> copyList = new ArrayList<>();
                    for (String bookkey : operationDate.getBookIDs()) {
                        if (allBooks.containsKey(bookkey)) {
                            DocumentBook child = allBooks.get(bookkey);
                            if (bookkey != null && child.getTitle() != null && child.getTitle().toLowerCase().contains(query.toLowerCase())) {
                                copyList.add(bookkey);
                            }
                        }
                    }
                    operationDate.setBookIDs(copyList);
                    // Decided per shelf, so the last shelf that has book IDs sets the reset
                    // button's visibility. It is never shown while the selected key equals the
                    // R.string.al text.
                    if ((copyList.size() > 0) && !((MainActivity) getActivity()).getSelectedKey().equalsIgnoreCase(getContext().getResources().getString(R.string.al)))
                        getActivity().findViewById(R.id.reset_shelf).setVisibility(View.VISIBLE);
                    else
                        getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
                }
                // Shelves with no matching books stay in the map with an empty ID list, so the
                // shelf rows remain.
                filtereddata.put(key, operationDate);
            }
        }
        if (recyclerView.getAdapter() instanceof VerticalListAdapter) {
            verticalAdapter.setSelectedKey(((MainActivity) getActivity()).getSelectedKey());
            verticalAdapter.refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
        }
        else if (recyclerView.getAdapter() instanceof BookShelfListAdapter) {
            ((BookShelfListAdapter) recyclerView.getAdapter()).refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
        }
    }

    /**
     * Clearing the adapter here matters because the indices go back to 0. A following
     * loadContentData(0, 0) would then skip its own reset branch, but it still builds a fresh
     * adapter because none is attached.
     */
    public void reloadIndex() {
        topIndex = 0;
        prevBottomIndex = 0;
        if (list_contact != null && list_contact.size() > 0) {
            list_contact.clear();
        }
        if (list_folder != null && list_folder.size() > 0) {
            list_folder.clear();
        }

        if (recyclerView != null)
            recyclerView.setAdapter(null);
    }

    @SuppressLint("RestrictedApi")
    public void loadContentData(int topIndex, int prevBottomIndex) {
        Log.e("drawerMenu", "loadContentData");
        Utils.getLanguage(getActivity());
        checkMedia = false;
        googleDriveFilterList.clear();

        layoutManager = new CustomLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        bookshelf_header.setVisibility(View.GONE);
        no_content_text.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        updateVisibilityOfAddButton(0);
        no_content_text_image.setVisibility(View.GONE);
        inbox_header.setVisibility(View.GONE);

        // Switching section or tab discards every cached adapter, so the new view never refreshes
        // one built for another content type.
        if (this.topIndex != topIndex || this.prevBottomIndex != prevBottomIndex) {
            recyclerView.setAdapter(null);
            verticalAdapter = null;
            driveAdapter = null;
            contactAdapter = null;
            grid_recycleradapter = null;

            this.topIndex = topIndex;
            this.prevBottomIndex = prevBottomIndex;
            mindmapRecyclerviewAdapter = null;
            if(endWithType!= null)
                endWithType.clear();
        }

        if (list_folder != null && list_folder.size() > 0) {
            list_folder.clear();
        }

        if (allFiles != null && allFiles.size() > 0) {
            allFiles.clear();
        }

        // The drive adapter is dropped on every load, even when the indices are unchanged.
        if (driveAdapter != null) {
            driveAdapter = null;
        }

        Utils.setLocaleProperty(getActivity());

        // Cleared before the switch so each branch rebuilds the shown shelves from scratch.
        updatedshelf.clear();

        // Cancels any pending drive request so its results cannot arrive into the freshly cleared
        // folder lists.
        if (couchbaseMain != null) {
            couchbaseMain.cancelDriveRequest();
        }

        googleDriveFilterList.clear();
        checkMedia = false;

        ((TextView)getActivity().findViewById(R.id.grid_view)).setText(getResources().getString(R.string.list));
        switch (prevBottomIndex) {
            case 0:
                switch (topIndex) {
                    case 0:
                        OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                        if (optionsFragment != null) {
                            optionsFragment.fabLayout.setVisibility(View.VISIBLE);
                        }
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        rootlayout.setVisibility(View.GONE);

                        // Only top-level shelves (no parent) are shown
                        for (String key : new ArrayList<>(shelfdetails.keySet())) {
                            if (shelfdetails.get(key).getParent() == null || shelfdetails.get(key).getParent().equals("")) {
                                updatedshelf.put(key, shelfdetails.get(key));
                            }
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        inbox_header.setVisibility(View.GONE);

                        // An attached adapter is refreshed in place, which keeps list or grid
                        // mode. The bookshelf header is shown only for the BookShelfListAdapter.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof VerticalListAdapter) {
                            verticalAdapter.setSelectedKey(((MainActivity) getActivity()).getSelectedKey());
                            verticalAdapter.refreshView(updatedshelf, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
                        }
                        else if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                            ((BookShelfListAdapter) recyclerView.getAdapter()).refreshView(updatedshelf, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
                            bookshelf_header.setVisibility(View.VISIBLE);
                        }
                        else {
                            verticalAdapter = new VerticalListAdapter(getActivity(), updatedshelf, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, this, ((MainActivity) getActivity()).getIsMultiSelected(), ((MainActivity) getActivity()).getSelectedKey());
                            Log.e("drawerMenu", "verticalAdapter");
                            recyclerView.setAdapter(verticalAdapter);
                            isShelf_list = false;
                        }
                        filtereddata.clear();
                        filtereddata.putAll(updatedshelf);

                        // The empty message depends on whether the database holds any books at
                        // all, not on whether any top-level shelf was found.
                        if (couchbaseMain != null && couchbaseMain.getAllBooksDocument() != null && couchbaseMain.getAllBooksDocument().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(0);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.VISIBLE);
                            no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                        }
                        break;
                    case 1:
                        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                        if (optionsFragment != null) {
                            optionsFragment.fabLayout.setVisibility(View.VISIBLE);
                        }
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        // The cloud list is loaded only when a network is available. With no
                        // network, the cleared recycler view is left as it was.
                        if(Utils.isNetworkAvailable(getActivity(), true))
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            loadCloud();
                        }
                        inbox_header.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1:
                switch (topIndex) {
                    case 0:
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        no_content_text_image.setVisibility(View.VISIBLE);
                        no_content_text_image.setText(getContext().getResources().getString(R.string.assessment_icon));
                        no_content_text.setVisibility(View.VISIBLE);
                        no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                        break;
                    case 1:

                        no_content_text_image.setVisibility(View.VISIBLE);
                        no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
                        no_content_text.setVisibility(View.VISIBLE);
                        no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        break;
                    case 2:
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        break;
                }
                break;
            case 2:
                switch (topIndex) {
                    case 0:
                        // When no groups exist, a default "Calronia" group is created and the list
                        // is read again, so setGrps receives the stored group. The Gmail entry is
                        // always first in the local contacts list.
                        ArrayList<ContactTypes> grplist = couchbaseMain.getGroupAndConatcts();
                        ArrayList<ContactTypes> contacts = new ArrayList<>();
                        contacts.add(new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts()));
                        if(grplist.size()==0)
                        {
                            grplist.add(new ContactTypes("Calronia", new ArrayList<>()));
                            couchbaseMain.createGroup("Calronia", CouchbaseMain.getTimeStamp());
                            grplist = couchbaseMain.getGroupAndConatcts();
                        }
                        else
                            contacts.addAll(grplist);

                        // Gmail contacts are fetched only when none are cached yet.
                        if(LorrobexApplication.getInstance().getGmailContacts().size()==0)
                            Utils.getContacts((MainActivity) getContext(), this);

                        lorrobexApplication.setGrps(grplist);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        break;
                }
                break;
            case 3:
                ((TextView)getActivity().findViewById(R.id.reset_shelf)).setTextColor(getResources().getColor(R.color.icons_color));
                ((MainActivity)getContext()). isMultiSelectEnabled = false;
                delete_layout.setVisibility(View.GONE);

                switch (topIndex) {
                    case 0:
                        OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                        if (optionsFragment != null) {
                            optionsFragment.fabLayout.setVisibility(View.VISIBLE);
                        }
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        getMindmapList(shelfdetails);
                        break;
                    case 1:
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        // The extension of the first endWithType entry chooses the media type;
                        // "images" is used when the list is null, empty or starts with null.
                        // endWithType is cleared whenever the indices change.
                        String type = "images";
                        if (endWithType != null && endWithType.size() > 0 && endWithType.get(0) != null) {
                            String endtype = endWithType.get(0);
                            if (endtype != null && endtype.toLowerCase().endsWith("png") || endtype.toLowerCase().endsWith("jpeg") || endtype.toLowerCase().endsWith("jpg")) {
                                type = "images";
                            } else if (endtype != null && endtype.toLowerCase().endsWith("mp4") || endtype.toLowerCase().endsWith("mov")) {
                                type = "video";
                            } else if (endtype != null && endtype.toLowerCase().endsWith("mp3")) {
                                type = "audio";
                            }
                        }

                        loadLorrobexImages(type);
                        break;

                    case 2:
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    /**
     * Selects the first contact of the first contact type built from the stored JSON and key
     * value. Nothing is selected when the JSON has no "data", no key value is set, or the first
     * type has no contacts. Any exception is printed and leaves the previous selection unchanged.
     */
    private void setDefaultContact()
    {
        if (LorrobexApplication.getInstance().getJsonContacts() != null) {
            try {
                JSONObject jsonContacts = LorrobexApplication.getInstance().getJsonContacts();
                if (jsonContacts.has("data")) {
                    ArrayList<ContactTypes> contactTypes = new ArrayList<>();
                    if (LorrobexApplication.getInstance().getKeyvalue() != null) {
                        contactTypes.addAll(Utils.updatingContacts(jsonContacts, LorrobexApplication.getInstance().getKeyvalue()));
                    }

                    if (contactTypes.size() > 0 && contactTypes.get(0).getContacts().size() > 0) {
                        ContactsList firstContact = contactTypes.get(0).getContacts().get(0);
                        Contact selectedContact = new Contact();
                        selectedContact.setId(firstContact.getUid());
                        selectedContact.setName(firstContact.getName());
                        selectedContact.setEmail(firstContact.getEmail());
                        selectedContact.setOrganizationId(firstContact.getOrganizationId());
                        lorrobexApplication.setSelectedContact(selectedContact);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setCallBack(DownloadCallBackListener listener) {
        downloadCallBackListener = listener;
    }

    /**
     * Adds the shelf and, recursively, all its descendants to updatedshelf. An unknown key stops
     * that branch. This assumes the child links form a tree.
     */
    public void childCreatedShelf(String Selectedkey, ArrayList<String> childList) {
        if (shelfdetails.get(Selectedkey) != null) {
            DocumentBook shelf = shelfdetails.get(Selectedkey);
            updatedshelf.put(Selectedkey, shelf);

            for (String key : shelf.getChilds()) {
                childCreatedShelf(key, childList);
            }
        }
    }

    /**
     * Starts the recursive add from key with a new, empty child list.
     */
    public void updateCreatedShelfBuBookIds(String key) {
        ArrayList<String> childList = new ArrayList<>();
        childCreatedShelf(key, childList);
    }

    @SuppressLint("RestrictedApi")
    public void updateCurrentPos(String key, int selectedPosition, int position, boolean updateFab) {
        Utils.setLocaleProperty(getActivity());
        // The header is hidden on every call; only the shelf list adapter branch shows it again,
        // and only when allBooks is not empty.
        bookshelf_header.setVisibility(View.GONE);
        String folderName;

        // The call permission for the current user key is stored again on every navigation.
        LorrobexApplication.getInstance().getLorrobexPrefManager().setCallPermission(lorrobexApplication.getKeyvalue(), UserFunctions.checkCallFeature("CALL",getActivity()));
        Log.e("drawerMenu", "updateCurrentPos");
        switch (position) {
            case 3:
                switch (selectedPosition) {
                    case 0:
                        checkMedia = false;
                        if (updateFab) {

                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(View.VISIBLE);

                            // Mind maps are loaded only when updateFab is true and the key matches
                            // the localized mind map label.
                            if (key.equalsIgnoreCase(getContext().getResources().getString(R.string.mindmap_toptext))) {
                                getMindmapList(shelfdetails);
                            }

                        }
                        break;
                    case 1:
                        ((TextView) getActivity().findViewById(R.id.reset_shelf)).setTextColor(getResources().getColor(R.color.icons_color));
                        ((MainActivity) getContext()).isMultiSelectEnabled = false;
                        delete_layout.setVisibility(View.GONE);
                        // Multi-select and the delete bar are cleared even when the key matches
                        // none of the media labels and nothing is loaded.
                        if(key.equalsIgnoreCase(getContext().getResources().getString(R.string.images_text))){
                            loadLorrobexImages("images");
                        } else if(key.equalsIgnoreCase(getContext().getResources().getString(R.string.audio_text))){
                            loadLorrobexImages("audio");
                        }else if(key.equalsIgnoreCase(getContext().getResources().getString(R.string.video_text))){
                            loadLorrobexImages("video");
                        }
                        break;
                    case 2:
                        checkMedia = false;
                        break;
                }
                break;
            case 2:
                switch (selectedPosition) {
                    case 0:
                        checkMedia = false;
                        setselectedContactAdaptor(true);
                        break;
                    case 2:
                        checkMedia = false;
                        break;
                }
                break;
            case 1:
                switch (selectedPosition) {
                    case 0:
                        checkMedia = false;
                        break;
                    case 1:
                        checkMedia = false;
                        break;
                    case 2:
                        checkMedia = false;
                        break;
                }
                break;
            case 0:
                switch (selectedPosition) {
                    case 0:
                        checkMedia = false;
                        // updatedshelf is cleared first so it holds only the shelves of this
                        // selection; filtereddata is then derived from it.
                        updatedshelf.clear();
                        getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.grid_view).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                        recyclerView.setVisibility(View.VISIBLE);
                        no_content_text.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        updateVisibilityOfAddButton(View.VISIBLE);
                        no_content_text_image.setVisibility(View.GONE);

                        rootlayout.setVisibility(View.GONE);
                        // Read the old key before overwriting it. After this block
                        // previousFolderKey always equals key by value; only the fallback at 218
                        // can change it again, to the localized All label.
                        String previousFolderKey = ((MainActivity) getActivity()).getSelectedKey();
                        if (!previousFolderKey.equals(key)) {
                            // Switching to another folder drops any active filter, so the
                            // intersect branch at 192 can only run when the same All folder is
                            // shown again; it leaves multi-select too, which a refresh of the
                            // same folder keeps.
                            isFilteractive = false;
                            ((MainActivity) getActivity()).resetDeleteBooks();
                            ((MainActivity) getActivity()).setSelectedKey(key);
                            previousFolderKey = key;
                        }
                        // The All folder is matched by the literal "All" or by its localized
                        // label. Only top-level shelves, whose parent is null or empty, are shown
                        // there.
                        if (key.equalsIgnoreCase("All") || key.equalsIgnoreCase(getActivity().getResources().getString(R.string.al))) {
                            List<String> list = new ArrayList<String>(shelfdetails.keySet());
                            for (String shelfKey : list) {
                                if (shelfdetails.get(shelfKey).getParent() == null || shelfdetails.get(shelfKey).getParent().equals("")) {
                                    updatedshelf.put(shelfKey, shelfdetails.get(shelfKey));
                                }
                            }
                        } else {
                            // A created shelf is filled by updateCreatedShelfBuBookIds. A key in
                            // shelfdetails shows its child shelves from subShefshelfdetails, keyed
                            // by document id. Any other key is treated as a sub-shelf and shown
                            // alone. An unknown key stores a null value, which the data check at
                            // 261 treats as empty.
                            if(shelfdetails != null && shelfdetails.get(key) != null && shelfdetails.get(key).getShelfType() != null && shelfdetails.get(key).getShelfType().equalsIgnoreCase("Created".toLowerCase())) {
                                updateCreatedShelfBuBookIds(key);
                            }else if(shelfdetails.containsKey(key)){
                                for(DocumentBook documentBook : subShefshelfdetails.values()){
                                    if(documentBook.getParent() != null && documentBook.getParent().equals(key)){
                                        updatedshelf.put(documentBook.getcDoucmentId(),documentBook);
                                    }
                                }
                            }
                            else
                                updatedshelf.put(key, subShefshelfdetails.get(key));
                        }


                        // The active filter is kept only while staying on the All folder.
                        // filtereddata is rebuilt as its own keys that are still present in
                        // updatedshelf, in its existing order. Example: filtered {a, b} and
                        // updated {b, c} give {b}. The copy is needed because filtereddata is
                        // cleared before the loop reads the old keys.
                        if (filtereddata != null && filtereddata.size() > 0 && key.equalsIgnoreCase(getActivity().getResources().getString(R.string.al)) && isFilteractive) {
                            LinkedHashMap tempshelf = new LinkedHashMap<>(filtereddata);
                            filtereddata.clear();
                            for (String bookkey : (Set<String>) tempshelf.keySet()) {
                                if (updatedshelf.containsKey(bookkey)) {
                                    filtereddata.put(bookkey, updatedshelf.get(bookkey));
                                }
                            }
                            tempshelf.clear();
                        } else {
                            filtereddata.clear();
                            filtereddata.putAll(updatedshelf);
                        }


                        // Keys ending in "shelf" and top-level shelves use the shelfdetails title,
                        // or the Arabic title when the app language is "ar". Unknown keys fall
                        // back to the All label, and previousFolderKey is reset with it so the
                        // adapter and the filter check treat them as All.
                        if (previousFolderKey.endsWith("shelf") || shelfdetails.containsKey(previousFolderKey)) {
                            if(lorrobexApplication != null && lorrobexApplication.getLanguage().equals("ar")){
                                folderName = shelfdetails.get(previousFolderKey).getArabicTitle();
                            } else {
                                folderName = shelfdetails.get(previousFolderKey).getTitle();
                            }
                        } else if (!previousFolderKey.equals("All") && subShefshelfdetails != null && subShefshelfdetails.containsKey(previousFolderKey)) {
                            folderName = subShefshelfdetails.get(previousFolderKey).getTitle();
                        } else if (previousFolderKey.equals(getResources().getString(R.string.al))) {
                            folderName = previousFolderKey;
                        } else {
                            folderName = getResources().getString(R.string.al);
                            previousFolderKey = getResources().getString(R.string.al);
                        }
                        ((TextView) getActivity().findViewById(R.id.folder_name)).setText(folderName);
                        // There are three adapter cases: refresh the vertical adapter, refresh the
                        // shelf list adapter, or create a vertical adapter when none is set. Any
                        // other adapter, such as the contact or mind map one, is left as it is.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof VerticalListAdapter) {
                            // Multi-select is cleared only when updateFab is true and the
                            // adapter's selected key differs from the new one, so refreshing the
                            // same folder keeps the current selection.
                            if (updateFab && !verticalAdapter.getSelectedKey().equals(previousFolderKey)) {
                                ((MainActivity) getActivity()).resetIsMultiSelectEnable();
                                verticalAdapter.enableDisableBookSelect(false);
                            }
                            verticalAdapter.setSelectedKey(previousFolderKey);
                            verticalAdapter.refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), updateFab);
                        } else if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                            ((BookShelfListAdapter) recyclerView.getAdapter()).refreshView(filtereddata, allBooks, ((MainActivity) getActivity()).getIsMultiSelected(), false);
                            if (allBooks.size() > 0) {
                                bookshelf_header.setVisibility(View.VISIBLE);
                            }
                        } else if (recyclerView.getAdapter() == null) {
                            verticalAdapter = new VerticalListAdapter(getActivity(), filtereddata, recyclerView, MainActivity.isDrawerOpen, allBooks, accessableStores, ContainerFragment.this, ((MainActivity) getActivity()).getIsMultiSelected(),previousFolderKey);
                            recyclerView.setAdapter(verticalAdapter);
                            isShelf_list = false;
                        }

                        // The reset action is shown for a specific shelf and hidden on All, with
                        // the delete bar.
                        if (!key.equalsIgnoreCase("All") && !key.equalsIgnoreCase(getActivity().getResources().getString(R.string.al))) {
                            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.VISIBLE);
                        } else {
                            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
                            delete_layout.setVisibility(View.GONE);
                        }

                        // The filter is offered only on All with more than one shelf; a single
                        // shelf hides it.
                        if (previousFolderKey.equals(getResources().getString(R.string.al)) && updatedshelf.size() > 1) {
                            getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                        } else {
                            getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                        }


                        // Content counts as available when at least one shelf in updatedshelf has
                        // one or more book IDs. Null entries and null or empty ID lists count as
                        // empty, and in that case the empty state with the book icon is shown.
                        Boolean isdataAvailable = false;
                        List<String> list = new ArrayList<String>(updatedshelf.keySet());
                        for (String shelfKey : list) {
                            if (updatedshelf.get(shelfKey) != null && updatedshelf.get(shelfKey).getBookIDs()!=null && updatedshelf.get(shelfKey).getBookIDs().size() > 0) {
                                isdataAvailable = true;
                                break;
                            }
                        }
                        if (isdataAvailable) {
                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(View.VISIBLE);
                            no_content_text_image.setVisibility(View.GONE);
                        } else {
                            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
                            delete_layout.setVisibility(View.GONE);

                            emptyView.setVisibility(View.VISIBLE);
                            updateVisibilityOfAddButton(View.GONE);
                            no_content_text_image.setVisibility(View.VISIBLE);
                            no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));

                        }
                        break;
                    case 1:
                        checkMedia = false;
                        ((TextView) getActivity().findViewById(R.id.folder_name)).setText(key);
                        // My Drive is matched by its localized label or by the Arabic label as a
                        // substring. Contacts are cleared before the Drive list is refreshed.
                        if (key.equalsIgnoreCase(getActivity().getResources().getString(R.string.mydrive_text)) || key.contains("سحابتي")) {
                            getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(View.VISIBLE);
                            list_contact.clear();
                            setDriveRefresh(key, updateFab);

                        } else if (key.equalsIgnoreCase(getResources().getString(R.string.sharedme_text))) {
                            googleDriveFilterList.clear();
                            getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            no_content_text_image.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            updateVisibilityOfAddButton(View.VISIBLE);
                            list_contact.clear();
                            list_folder.clear();
                            if (lorrobexApplication.getKeyvalue() != null && couchbaseMain != null && lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
                                // Shared-with-me files cached in the application are reused. Only
                                // when that cache is empty is a "sharedwithme" request executed,
                                // and its callback reports the folder to driveFolderSelection
                                // before filling the list.
                                if (lorrobexApplication.getSharedWithMeFiles() != null && lorrobexApplication.getSharedWithMeFiles().size() > 0) {
                                    setGoogleDriveDatatoList(lorrobexApplication.getSharedWithMeFiles(), myDriveFile, false);
                                } else {
                                    // The account type passed here is the app package name.
                                    mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                                    driveRequest = new DriveRequest(getActivity(), mCredential, new MyDriveFiles() {
                                        @Override
                                        public void myDriveFiles(List<File> allFiles, File myDrive, boolean isDataUpdated) {
                                            if (driveFolderSelection != null) {
                                                driveFolderSelection.selectedDriveFolder(myDrive);
                                            }
                                            setGoogleDriveDatatoList(allFiles, myDrive, isDataUpdated);
                                        }
                                    }, false, "sharedwithme", null);
                                    driveRequest.execute();
                                }
                            }
                        } else if (key.equalsIgnoreCase(getResources().getString(R.string.dropbox_text)) || key.contains("دروب بوكس")) {
                            getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                            rootlayout.setVisibility(View.GONE);

                            recyclerView.setVisibility(View.GONE);
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text_image.setVisibility(View.VISIBLE);

                            no_content_text_image.setText(getContext().getResources().getString(R.string.comingsoon));
                            no_content_text.setText(getContext().getResources().getString(R.string.coming_soon));
                        }else if (key.equalsIgnoreCase(getResources().getString(R.string.box_text)) || key.contains("بوكس")) {
                            getActivity().findViewById(R.id.fab_addtxt).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                            rootlayout.setVisibility(View.GONE);

                            recyclerView.setVisibility(View.GONE);
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text_image.setVisibility(View.VISIBLE);

                            no_content_text_image.setText(getContext().getResources().getString(R.string.comingsoon));
                            no_content_text.setText(getContext().getResources().getString(R.string.coming_soon));
                        }
                        break;
                    // Inbox case: the first inbox document is listed with index 0 and the
                    // select-all box is unchecked. An empty inbox hides the header but leaves the
                    // recycler view as it is.
                    case 111:
                        checkMedia = false;
                        if (((MainActivity) getContext()).inboxDocNew != null && ((MainActivity) getContext()).inboxDocNew.size() > 0) {
                            inbox_header.setVisibility(View.VISIBLE);
                            checkBox.setChecked(false);
                            listSelectedContent(((MainActivity) getContext()).inboxDocNew.get(0), shelfdetails, 0, selectedPosition);
                        } else {
                            inbox_header.setVisibility(View.GONE);
                            checkBox.setChecked(false);

                        }
                        break;
                }
                break;

        }
    }

    /**
     * This has no effect when the fragment has no activity or the activity does not implement
     * EmptyViewCallBack.
     */
    public void updateVisibilityOfAddButton(int visible){
        if(getActivity()!= null && getActivity() instanceof  EmptyViewCallBack){
            ((EmptyViewCallBack)getActivity()).emptyViewListner(visible);
        }
    }

    /**
     * Does nothing while MainActivity is downloading a Drive file. Otherwise it clears the folder
     * list and the Drive filter, then reuses the cached My Drive files or fetches from "root" when
     * that cache is empty.
     */
    private void setDriveRefresh(String folderName, boolean forceRefresh) {
        if (getContext() instanceof MainActivity && !((MainActivity) getContext()).isDownloadingDriveFile) {
            list_folder.clear();
            googleDriveFilterList.clear();
            if (lorrobexApplication.getKeyvalue() != null && couchbaseMain != null && lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
                mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                if (lorrobexApplication.getMyDriveFiles() != null && lorrobexApplication.getMyDriveFiles().size() > 0) {
                    setGoogleDriveDatatoList(lorrobexApplication.getMyDriveFiles(), myDriveFile, true);
                    if (driveFolderSelection != null) {
                        driveFolderSelection.selectedDriveFolder(myDriveFile);
                    }
                } else {
                    couchbaseMain.getDriveRequest(getActivity(), mCredential, "root", null, new MyDriveFiles() {
                        @Override
                        public void myDriveFiles(List<File> allFiles, File myDrive, boolean isDataUpdated) {
                            if (driveFolderSelection != null) {
                                driveFolderSelection.selectedDriveFolder(myDrive);
                            }
                            // Keeps the fetched list on the fragment.
                            ContainerFragment.this.allFiles = allFiles;
                            setGoogleDriveDatatoList(lorrobexApplication.getMyDriveFiles(), myDrive, isDataUpdated);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a new adapter for the selected contact on every call. With no selected contact the
     * list is hidden, but the empty-state views are left as they are.
     */
    public void setselectedContactAdaptor(boolean isSelected) {
        if (lorrobexApplication.getSelectedContact() != null) {
            no_content_text.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            updateVisibilityOfAddButton(View.VISIBLE);
            no_content_text_image.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Contact contact = lorrobexApplication.getSelectedContact();
            LorrobexSelectedContactAdapter lorrobexSelectedContactAdapter = new LorrobexSelectedContactAdapter(contact, getContext(), isSelected);
            recyclerView.setAdapter(lorrobexSelectedContactAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * listviewdata is cleared first. Without a database the method returns early and leaves the
     * current views unchanged. The local couchbaseMain and the parameter shadow the fields of the
     * same names.
     */
    private void getMindmapList(LinkedHashMap<String, DocumentBook> shelfdetails) {
        listviewdata.clear();
        CouchbaseMain couchbaseMain = CouchbaseMain.getInstance(getActivity());
        if (couchbaseMain.getmDatabase() == null)
            return;
        List mindMapsList = couchbaseMain.getMindmapMapArray();
        if (mindMapsList != null && mindMapsList.size() > 0) {
            try {
                recyclerView.setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.VISIBLE);
                // Each map becomes a "mindmap" DocumentBook carrying its content document id. An
                // exception stops the loop, and the maps converted so far are still shown.
                for (MindMap.Maps map : (List<MindMap.Maps>) mindMapsList) {
                    DocumentBook package1 = new DocumentBook();
                    package1.setThumbUrl(map.getThumbUrl());
                    package1.setTitle(map.getTitle());
                    package1.setType("mindmap");
                    package1.setBookDataDocId(map.getContentDocId());
                    listviewdata.add(package1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // findFragmentById returns null when no fragment is in the left pane, and that null is
            // passed to the adapter.
            OptionsFragment mOptinsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            mindmapRecyclerviewAdapter = new MindmapRecyclerviewAdapter(getContext(), listviewdata, shelfdetails, mOptinsFragment);
            mindmapExpand(recyclerView, mindmapRecyclerviewAdapter);
            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            no_content_text.setVisibility(View.VISIBLE);
            no_content_text.setText(getContext().getResources().getString(R.string.no_mindmap_to_show));
            no_content_text_image.setVisibility(View.VISIBLE);
            no_content_text_image.setText(getContext().getResources().getString(R.string.mindmap_icon));

            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
        }
    }

    /**
     * The grid set last replaces the earlier layout manager, so its span count from
     * getSpanCount(islandscape) decides the columns.
     */
    private void mindmapExpand(RecyclerView listview, final MindmapRecyclerviewAdapter mindmapRecyclerviewAdapter) {

        AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(getContext(), mindmapRecyclerviewAdapter.getCellwidth(), mindmapRecyclerviewAdapter.getIsdrawerOpen());
        listview.setLayoutManager(gridLayoutManager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.header);
        listview.setHasFixedSize(true);

        int nooftrails = getSpanCount(islandscape);
        listview.setLayoutManager(new GridLayoutManager(getContext(), nooftrails));
        listview.setAdapter(mindmapRecyclerviewAdapter);

    }

    private void loadLorrobexImages(String type) {
        myList.clear();
        checkMedia = true;
        endWithType.clear();
        if (type.equalsIgnoreCase("images")) {
            endWithType.add("png");
            endWithType.add("jpeg");
            endWithType.add("jpg");
        } else if (type.equalsIgnoreCase("video")) {
            endWithType.add("mp4");
            endWithType.add("mov");
        } else {
            endWithType.add("mp3");
        }
        java.io.File folder = new java.io.File(AllConstantVariables.APPLICATION_MEDIA);

        java.io.File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null) {
            for (int file = 0; file < listOfFiles.length; file++) {
                String fileName = listOfFiles[file].getAbsolutePath();
                String selectedexts = null;
                // The extension is taken after the last dot of the full path and lowercased before
                // the check, so "photo.JPG" matches "jpg"; with no dot, or a dot only at index 0,
                // no extension is found and the file is skipped.
                int selectedi = fileName.lastIndexOf('.');
                if (selectedi > 0) {
                    selectedexts = fileName.substring(selectedi + 1);
                }
                if (selectedexts != null && endWithType.contains(selectedexts.toLowerCase())) {

                    myList.add(listOfFiles[file].getName());

                }
            }
        }
        // The old grid adapter is cleared before a new one is built or the empty state is shown.
        if (grid_recycleradapter != null)
            grid_recycleradapter.clear();
        if (myList.toArray(new String[myList.size()]).length > 0) {
            no_content_text.setVisibility(View.GONE);
            no_content_text_image.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            updateVisibilityOfAddButton(0);
            grid_recycleradapter = new MediaRecyclerviewAdapter(getContext(), myList.toArray(new String[myList.size()]));
            recyclerView.setVisibility(View.VISIBLE);
            expandView(recyclerView, grid_recycleradapter);
            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.VISIBLE);


        } else {
            no_content_text.setVisibility(View.VISIBLE);
            no_content_text_image.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.reset_shelf).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // Empty-state text is set only for types containing "images", "audio" or "video"; any
            // other type keeps the text shown before.
            if (type.contains("images")) {
                no_content_text_image.setText(getContext().getResources().getString(R.string.image));
                no_content_text.setText(getContext().getResources().getString(R.string.no_image_files));
            } else if (type.contains("audio")) {
                no_content_text_image.setText(getContext().getResources().getString(R.string.audio_icon));
                no_content_text.setText(getContext().getResources().getString(R.string.no_audio_files));
            } else if (type.contains("video")) {
                no_content_text_image.setText(getContext().getResources().getString(R.string.video_icon));
                no_content_text.setText(getContext().getResources().getString(R.string.no_video_files));
            }
        }
    }

    public void expandView(RecyclerView recyclerView, MediaRecyclerviewAdapter recyclerviewAdapter) {

        // Runs only for local media, which loadLorrobexImages flags through checkMedia.
        if (checkMedia == true) {
            recyclerView.setLayoutManager(new AutoFitGridLayoutManager(getContext(), recyclerviewAdapter.getCellwidth(), recyclerviewAdapter.getIsdrawerOpen()));
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setHasFixedSize(true);

            int spanCount = getSpanCount(islandscape);
            // This GridLayoutManager replaces the one set above, so the span count from
            // getSpanCount decides the columns.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(recyclerviewAdapter);
        }
    }

    public void createDialog() {
        final LorrobexCustomDialog mAlert = new LorrobexCustomDialog(getContext(), false, 0);

        mAlert.setTitle("Login");
        mAlert.setMessage(getResources().getString(R.string.please_login_to_check_my_drive_files));
        mAlert.setPositveButton(getResources().getString(R.string.okay), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mAlert != null) {
                    mAlert.dismiss();
                }
            }
        });
        mAlert.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mAlert != null) {
                    mAlert.dismiss();
                }
            }
        });
        mAlert.show();
        // Both buttons only dismiss the dialog; the no button is made visible after show().
        mAlert.setNoButtonVisibility(View.VISIBLE);
    }

    private void sharedWithmeFiles() {
        rootlayout.setVisibility(View.GONE);
        list_folder.clear();

        // Without the store, the application or its key value nothing is loaded and the list stays
        // cleared.
        if (couchbaseMain != null && lorrobexApplication != null && lorrobexApplication.getKeyvalue() != null) {
            // A cached non-empty shared-with-me list is reused; only a missing or empty cache
            // starts a Drive request.
            if (lorrobexApplication.getSharedWithMeFiles() != null && lorrobexApplication.getSharedWithMeFiles().size() > 0) {
                sharedFile(lorrobexApplication.getSharedWithMeFiles());
            } else {
                // The account name is the stored key value and the account type is the app package
                // string.
                mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));

                driveRequest = new DriveRequest(getActivity(), mCredential, new MyDriveFiles() {
                    @Override
                    public void myDriveFiles(List<File> files, File parent, boolean isMyDesk) {
                        // Kept in allFiles so later filtering in getSelectedSharedUserFiles works
                        // on this result.
                        ContainerFragment.this.allFiles = files;
                        sharedFile(files);
                    }
                }, false, "sharedwithme", null);
                driveRequest.execute();
            }
        }
    }

    private void sharedFile(List<File> allFiles) {
        ArrayList<File> folderArrayList = new ArrayList<>();
        ArrayList<File> filesArrayList = new ArrayList<>();
        ArrayList<String> sharedUserArrayList = new ArrayList<>();

        if (allFiles != null) {

            for (File files : allFiles) {
                // Only entries whose parents are null are grouped; all others are left out of both
                // sections.
                if (files != null && files.getParents() == null) {
                    if (files.getMimeType().contains("folder")) {
                        folderArrayList.add(files);
                    } else {
                        filesArrayList.add(files);
                    }
                    if (files.getSharingUser() != null) {
                        String sharedUserName = files.getSharingUser().getDisplayName();
                        if (sharedUserArrayList.size() == 0) {
                            sharedUserArrayList.add(sharedUserName);

                        } else {
                            Boolean duplicates = false;
                            for (String name : sharedUserArrayList) {
                                // A name is skipped when any name already listed contains it as a
                                // substring, e.g. "Ann" after "Anna"; otherwise it is added once.
                                if (name.contains(sharedUserName)) {
                                    duplicates = false;
                                    break;
                                } else {
                                    duplicates = true;
                                }
                            }
                            if (duplicates) {
                                sharedUserArrayList.add(sharedUserName);
                            }
                        }
                    }
                }
            }
        }

        // Stored even when nothing matched, so each load resets the sharer list, possibly to
        // empty.
        lorrobexApplication.setSharedUserList(sharedUserArrayList);


        if (folderArrayList.size() != 0 || filesArrayList.size() != 0) {
            if (folderArrayList.size() != 0)
                list_folder.put(getContext().getResources().getString(R.string.folders), folderArrayList);
            if (filesArrayList.size() != 0)
                list_folder.put(getContext().getResources().getString(R.string.files), filesArrayList);

        }
        if (driveAdapter != null) {
            if (list_folder.size() > 0) {
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);
                driveAdapter.refreshView(list_folder, myFiles);
                if (list_folder != null && list_folder.size() == 0) {
                    getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                }

            } else {
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                if (driveAdapter != null) {
                    driveAdapter.refreshView(list_folder, myFiles);
                }
            }
        } else {
            // The first adapter is created here but attached to the RecyclerView only when there
            // is something to show.
            driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
            if (list_folder != null && list_folder.size() == 0) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            }
            if (list_folder.size() > 0) {
                recyclerView.setAdapter(driveAdapter);
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);
            } else {
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        }
    }

    public void prepareMimeList(List<File> fileList) {
        ArrayList<String> mimeType = new ArrayList<>();
        for (File file : fileList) {

            String mimeTypes = file.getMimeType();
            if (mimeType.size() == 0) {
                mimeType.add(mimeTypes);

            } else {
                Boolean duplicates = false;
                for (String name : mimeType) {
                    // Same rule as for sharer names: a type is added only if no listed type
                    // contains it, so an exact repeat is dropped.
                    if (name.contains(mimeTypes)) {
                        duplicates = false;
                        break;
                    } else {
                        duplicates = true;
                    }
                }
                if (duplicates) {

                    mimeType.add(mimeTypes);
                }
            }
        }

        lorrobexApplication.setMimeList(mimeType);
    }

    public void prepareDriveListByCategory(List<File> fileList, boolean isMyDrive) {
        if (list_folder != null) {
            list_folder.clear();
            ArrayList<File> folderArrayList = new ArrayList<>();
            ArrayList<File> filesArrayList = new ArrayList<>();
            ArrayList<File> forQuickAccess = new ArrayList<>();
            // Walks the childs field, which setGoogleDriveDatatoList fills just before calling in;
            // a mime type containing "folder" sends an entry to Folders.
            for (File files : childs) {
                if (files.getMimeType().contains("folder")) {

                    folderArrayList.add(files);
                } else {

                    filesArrayList.add(files);
                }
            }

            if (childs != null && childs.size() > 0) {
                prepareMimeList(childs);
            }
            if (folderArrayList.size() != 0 || filesArrayList.size() != 0) {
                try {

                    forQuickAccess = getSortedList(filesArrayList);
                } catch (
                        ParseException e)

                {
                    e.printStackTrace();
                }

                // Quick access shows at most the first 10 entries
                if (forQuickAccess != null && forQuickAccess.size() != 0 && isMyDrive && rootlayout.getVisibility() == View.GONE) {
                    ArrayList<File> quickaccess = new ArrayList<>();
                    for (int j = 0; j < ((forQuickAccess.size() <= 10 ? forQuickAccess.size() : 10)); j++) {
                        quickaccess.add(forQuickAccess.get(j));
                    }
                    // Inserted before Folders and Files, so the LinkedHashMap shows quick access
                    // first; it holds files only, never folders, and only at the My Drive root,
                    // where the back row is hidden.
                    list_folder.put(getContext().getResources().getString(R.string.quick_access), quickaccess);
                }
                if (folderArrayList.size() != 0) {
                    list_folder.put(getContext().getResources().getString(R.string.folders), folderArrayList);
                }
                if (filesArrayList.size() != 0) {
                    list_folder.put(getContext().getResources().getString(R.string.files), filesArrayList);
                }

                if (driveAdapter != null) {
                    driveAdapter.refreshView(list_folder, myFiles);
                    if (list_folder != null && list_folder.size() == 0) {
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                    } else {
                        getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                    }
                } else {
                    driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
                    if (list_folder != null && list_folder.size() == 0) {
                        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                    } else {
                        getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                    }
                    if (list_folder.size() > 0) {
                        recyclerView.setAdapter(driveAdapter);
                        no_content_text.setVisibility(View.GONE);
                        no_content_text_image.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        updateVisibilityOfAddButton(0);
                    } else {
                        if (getContext() != null) {
                            recyclerView.setVisibility(View.GONE);
                            no_content_text.setVisibility(View.VISIBLE);
                            no_content_text_image.setVisibility(View.VISIBLE);
                            no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                            no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                        }
                    }
                }
            }
        }
    }

    // Collects the files whose modified time is earlier than that of the file before them
    private ArrayList<File> getSortedList(ArrayList<File> files) throws ParseException {
        ArrayList<File> comparingList = new ArrayList<>();
        // Starts at 1 so each file is compared with the one before it; a list of 0 or 1 files
        // gives an empty result.
        for (int i = 1; i < files.size(); i++) {


            // Times are compared as text after "T" becomes a space and "Z" is dropped; text order
            // follows time order while both strings share one layout, such as "yyyy-MM-dd
            // HH:mm:ss.SSS".
            String selectedModifiedData = files.get(i).getModifiedTime().toStringRfc3339().replace("Z", "").replace("T", " ");
            String previousModifiedData = files.get(i - 1).getModifiedTime().toStringRfc3339().replace("Z", "").replace("T", " ");

            if (selectedModifiedData != null && previousModifiedData != null) {
                try {
                    int k = selectedModifiedData.compareTo(previousModifiedData);
                    if (k < 0) {
                        comparingList.add(files.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return null;
            }
        }


        return comparingList;
    }

    public void setGoogleDriveDatatoList(List<File> files, File currentFile, boolean isMyDrive) {
        // Cleared first so each call rebuilds the sections; when couchbaseMain is null the map
        // stays empty.
        list_folder.clear();

        if (couchbaseMain != null) {
            this.allFiles = files;
            couchbaseMain.setAllDriveFiles(allFiles);

            if (isMyDrive) {
                if (getActivity() != null && (TextView) getActivity().findViewById(R.id.folder_name) != null) {
                    ((TextView) getActivity().findViewById(R.id.folder_name)).setText(getActivity().getResources().getString(R.string.mydrive_text));
                }

                MinecurrentParent = currentFile;
                myDriveFile = currentFile;

                currentParent = myDriveFile;
                // A folder named exactly "My Drive" is remembered in saveDriveFileID.
                if (currentParent != null && currentParent.getName() != null && currentParent.getName().equals("My Drive")) {
                    saveDriveFileID = currentParent;
                }
                // The back row with the folder name shows only for a current folder that has
                // parents and is either not named "My Drive" or is of kind "drive#file".
                if (currentParent != null && currentParent.getName() != null && !currentParent.getName().equals("My Drive") && currentParent.getParents() != null) {
                    rootlayout.setVisibility(View.VISIBLE);
                    rootTextview.setText(currentParent.getName());
                } else if (currentParent != null && currentParent.getName() != null && currentParent.getKind() != null && currentParent.getKind().equals("drive#file") && currentParent.getParents() != null) {
                    rootlayout.setVisibility(View.VISIBLE);
                    rootTextview.setText(currentParent.getName());
                } else {
                    rootlayout.setVisibility(View.GONE);
                }
                if (myFilesList == null) {
                    // myFilesList is set only on the first call and becomes the same list object
                    // as files, so adding currentFile below also adds it to files and allFiles.
                    myFilesList = files;
                    if (currentFile != null && currentFile.getId() != null && lorrobexApplication.getMyDriveFile() != null && lorrobexApplication.getMyDriveFile().getId() != null) {

                        // currentFile is appended only when its id differs, ignoring case, from
                        // the app's My Drive file.
                        if (!currentFile.getId().equalsIgnoreCase(lorrobexApplication.getMyDriveFile().getId()))

                            myFilesList.add(currentFile);
                    }

                }
                // Falls back to the app's My Drive file when no current folder was passed.
                if (myDriveFile == null) {
                    myDriveFile = lorrobexApplication.getMyDriveFile();
                }

                // Without an id, childs keeps the value from the previous call.
                if (myDriveFile != null && myDriveFile.getId() != null) {
                    childs = couchbaseMain.getChildsOfParent(myDriveFile.getId(), files);
                }


                prepareDriveListByCategory(childs, isMyDrive);

            } else {

                sharedWithmeFiles();
            }
        }
    }

    public void getSelectedSharedUserFiles(String selectedUser, ArrayList<String> selectedList) {
        googleDriveFilterList = selectedList;
        Log.e("caling", "calling");
        // "All" or its localized label resets the source to all My Drive files before filtering.
        if (selectedUser.equals("All") || selectedUser.equalsIgnoreCase(getActivity().getResources().getString(R.string.al)))
            allFiles = lorrobexApplication.getMyDriveFiles();
        // The header title picks the filter branch; any title other than the shared-with-me, My
        // Drive, Google Drive or "Cloud" labels leaves the result empty.
        String folderName = ((TextView) getActivity().findViewById(R.id.folder_name)).getText().toString();
        list_folder.clear();
        ArrayList<File> folderArrayList = new ArrayList<>();
        ArrayList<File> filesArrayList = new ArrayList<>();
        ArrayList<File> forQuickAccess = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (allFiles != null && files.size() == 0) {
            if (folderName.equals(getResources().getString(R.string.sharedme_text))) {

                for (File file : allFiles) {
                    for (String selectedString : selectedList) {
                        if (!selectedString.equals(getResources().getString(R.string.al))) {
                            String getMimeType = couchbaseMain.getMimeTypeForPopup(getContext(), selectedString);
                            if (file.getMimeType().trim().contains(getMimeType) && checkFileAlreadyAdded(files, file)) {
                                files.add(file);

                            } else if (file.getSharingUser() != null && file.getSharingUser().getDisplayName() != null) {
                                String sharingUser = file.getSharingUser().getDisplayName();
                                if (sharingUser.equals(selectedString) && checkFileAlreadyAdded(files, file)) {
                                    files.add(file);
                                }
                            }
                        }
                    }
                }
            } else if (folderName.equals(getResources().getString(R.string.mydrive_text)) || folderName.equals(getResources().getString(R.string.googledrive_text)) || folderName.equals("Cloud")) {
                for (File file : allFiles) {
                    for (String selectedString : selectedList) {
                        if (!selectedString.equals("All")) {
                            String getMimeType = couchbaseMain.getMimeTypeForPopup(getContext(), selectedString);
                            String filemimetype = file.getMimeType().trim();
                            String convertedMimeCountt = couchbaseMain.getMimeTypeNameForPopup(filemimetype);
                            // A My Drive file matches by raw or converted mime type and must sit
                            // directly in currentParent, compared on its first parent id ignoring
                            // case.
                            if ((filemimetype.contains(getMimeType) || convertedMimeCountt.contains(getMimeType)) && file.getParents() != null && file.getParents().get(0) != null) {
                                if (currentParent != null && currentParent.getId() != null && file.getParents().get(0).equalsIgnoreCase(currentParent.getId())) {
                                    files.add(file);
                                }

                            }
                        }
                    }
                }
            }
        }
        for (File files1 : files) {

            if (files1.getMimeType().contains("folder")) {

                folderArrayList.add(files1);
            } else {

                filesArrayList.add(files1);
            }
        }
        // Quick access shows here only when every file in allFiles passed the filter, and unlike
        // the My Drive listing it is not capped at 10 entries.
        if (files.size() == allFiles.size()) {
            try {

                forQuickAccess = getSortedList(filesArrayList);
            } catch (
                    ParseException e)

            {
                e.printStackTrace();
            }

            if (forQuickAccess != null && forQuickAccess.size() != 0 && rootlayout.getVisibility() == View.GONE) {
                list_folder.put(getContext().getResources().getString(R.string.quick_access), forQuickAccess);
            }
        }
        if (folderArrayList.size() != 0) {

            list_folder.put(getContext().getResources().getString(R.string.folders), folderArrayList);
        }
        if (filesArrayList.size() != 0) {
            list_folder.put(getContext().getResources().getString(R.string.files), filesArrayList);

        }

        if (recyclerView.getAdapter() instanceof GoogleDriveAdapter) {
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                ((GoogleDriveAdapter) recyclerView.getAdapter()).refreshView(list_folder, myFiles);
                if (list_folder != null && list_folder.size() == 0) {
                    getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                }
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);

            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        } else {
            driveAdapter = new GoogleDriveAdapter(getActivity(), list_folder, myFiles);
            if (list_folder != null && list_folder.size() == 0) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
            }
            if (list_folder.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(driveAdapter);
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(0);
            } else {
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.cloud));
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            }
        }
        // Called last with the section sizes, after the list and the empty state are updated.
        prepareSelectedGroupContacts(selectedUser, folderArrayList.size(), filesArrayList.size());
    }

    /**
     * Returns the live map, which each load clears and refills.
     */
    public LinkedHashMap<String, ArrayList<File>> getFilesList() {

        return list_folder;
    }

    /**
     * Returns true when result is not yet in fileList, including for an empty list. Ids are
     * compared with contains, so an id that merely includes result's id counts as already present.
     */
    private boolean checkFileAlreadyAdded(List<File> fileList, File result){
        Boolean isNotAdded = false;
        if (fileList.size() == 0) {
            isNotAdded = true;
        } else {
            for (File file: fileList) {
                if(file.getId().contains(result.getId())){
                    isNotAdded = false;
                     break;
                }
                 isNotAdded = true;
            }
        }
        return isNotAdded;
    }

    public LinkedHashMap<String, DocumentBook> getUpdatedshelf() {
        return updatedshelf;
    }

    public LinkedHashMap<String, DocumentBook> getCurrentShelf() {
        return filtereddata;
    }

    public GoogleDriveAdapter getDriveAdapter() {
        return driveAdapter;
    }

    public LinkedHashMap<String, ArrayList<File>> getGoogleDriveData(){
        return list_folder;
    }

    @Override
    public void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        switch (requestCode){

            case 9002: // Google sign-in
                // Contacts load only when sign-in succeeded; a cancelled or failed sign-in leaves
                // the list as it is.
                if (resultCode == Activity.RESULT_OK) {
                    getContacts();
                }
                break;
        }
    }

    private void prepareContacts(){
        List<Person> contacts = lorrobexApplication.getGoogleContacts();
        ArrayList<Person> googleContacts = new ArrayList<>();
        ArrayList<String> addedContactGroups = new ArrayList<>();
        googleContacts.clear();
        for(Person result : contacts) {
            // Only the source type of the first name decides whether the person is listed as a
            // contact; group memberships are collected for every person.
            Name name = result.getNames().get(0);
            FieldMetadata md = name.getMetadata();
            Source source = md.getSource();
            String type = source.getType();
            if(type.equals("CONTACT")){
                googleContacts.add(result);
            }
            if(result.getMemberships() != null) {
                List<Membership> memberships = result.getMemberships();
                // Group ids are recorded once each, so further passes over the same memberships
                // add nothing. Matching uses contains, so an id contained in an already recorded
                // id is skipped.
                for (int s = 0; s < result.getMemberships().size(); s++) {
                    for (Membership m : memberships) {
                        ContactGroupMembership cg = m.getContactGroupMembership();
                        String id = cg.getContactGroupId();

                        Boolean isNotAdded = false;
                        if (addedContactGroups.size() == 0) {
                            isNotAdded = true;
                            addedContactGroups.add("" + id);
                        } else {
                            for (String contactGroup : addedContactGroups) {
                                if(contactGroup.contains(id)){
                                    isNotAdded = false;
                                    break;
                                }
                                isNotAdded = true;
                            }
                            if(isNotAdded){
                                addedContactGroups.add("" + id);
                            }
                        }
                    }
                }
            }
        }
        // When no person qualifies, the "Google Contacts" entry is left as it was rather than
        // removed.
        if(googleContacts.size() != 0) {
            list_contact.put("Google Contacts", googleContacts);
        }
        if(addedContactGroups.size() != 0) {
            lorrobexApplication.setGoogleContactsGroups(addedContactGroups);
        }
        // Adapter changes are posted to the UI thread so this method can run from background work.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(contactAdapter == null || recyclerView.getAdapter() != contactAdapter) { // none yet, or one a reload took off the list
                    contactAdapter = new GoogleContactsAdapter(getActivity(), list_contact);
                    recyclerView.setAdapter(contactAdapter);
                } else {
                    contactAdapter.refreshView(list_contact);
                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void getContacts() {
        // Does nothing when no Google account is signed in.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (lastSignedInAccount != null) {

            Account googlesignaccount=lastSignedInAccount.getAccount();
            new GetContactsTask(getActivity(),googlesignaccount).execute();

        }
    }

    /**
     * Acts only for the first row of the first group. It touches the adapter directly, so it must
     * be called on the main thread.
     */
    private void prepareSelectedGroupContacts( String contacts, int parentIndex, int pos) {
        if(parentIndex == 0 && pos == 0) {
            List<Person> contss = lorrobexApplication.getGoogleContacts();
            ArrayList<Person> selectedContactsByGrp = new ArrayList<>();
            if (contss != null && contss.size() != 0) {
                for (Person result : contss) {
                    List<Membership> memberships = result.getMemberships();
                    if (memberships != null) {
                        for (Membership m : memberships) {
                            ContactGroupMembership cg = m.getContactGroupMembership();
                            for (int k = 0; k < cg.size(); k++) {
                                // Group ids are matched with contains, so a group id that includes
                                // the given id also selects the person.
                                if (cg.getContactGroupId().contains(contacts)) {
                                    selectedContactsByGrp.add(result);
                                }
                            }
                        }
                    }
                }
            }
            if(selectedContactsByGrp.size() != 0) {
                list_contact.put("Google Contacts", selectedContactsByGrp);
            }
            if(contactAdapter == null) {
                contactAdapter = new GoogleContactsAdapter(getActivity(), list_contact);
                recyclerView.setAdapter(contactAdapter);
            } else {
                contactAdapter.refreshView(list_contact);
            }
        }
    }

    public void contactSelected(boolean nonselect) {
        setselectedContactAdaptor(nonselect);
    }

    /**
     * Reads activityData as {"users":[{"userId", "answerSheetId"}]} and returns the sheet id of
     * the user whose id equals the current document's userId. Returns "" when no user matches or
     * on any parse failure, including null activityData.
     */
    public String getAnswerSheetId() {
        try {
            Log.e("activityData", "activityData : " + activityData);
            JSONObject jobject = new JSONObject(activityData);
            JSONArray jsonArray = jobject.getJSONArray("users");
            for (int g = 0; g < jsonArray.length(); g++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(g);
                // String.equals(Object) matches only when the stored userId is a String with the
                // same text.
                if (jsonObject2.getString("userId").equals(currentSelectedActivityDocument.get("userId"))) {
                    return jsonObject2.getString("answerSheetId");

                }
            }
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    public void onContactLoaded(ArrayList<ContactsList> contact) {
        if (LorrobexApplication.getInstance().getJsonContacts() != null &&  LorrobexApplication.getInstance().getKeyvalue() != null) {
            lorrobexApplication.setGroups(Utils.updatingContacts(lorrobexApplication.getJsonContacts(),LorrobexApplication.getInstance().getKeyvalue()));
        }
        // At least one group must exist; a "Calronia" group is created on first use and the list
        // is read again so it includes the new group.
        ArrayList<ContactTypes> contactGroups = couchbaseMain.getGroupAndConatcts();
        if(contactGroups.size()==0){
            ContactTypes c=new ContactTypes("Calronia",new ArrayList<>());
            couchbaseMain.createGroup("Calronia",CouchbaseMain.getTimeStamp());
            contactGroups=couchbaseMain.getGroupAndConatcts();
        }
        lorrobexApplication.setGrps(contactGroups);
        LorrobexApplication.getInstance().getCheckContacts().clear();
        // An empty contact list with no network gets a connectivity dialog; an empty list while
        // online shows nothing.
        if (contact.size() == 0) {
            if (!Utils.isNetworkAvailable(getContext(), false))
                UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.internet), getContext().getResources().getString(R.string.Please_check_your_internet_settings), getContext().getResources().getString(R.string.ok), "", 0,
                        null, true);
        }
    }

    public int getTabIndex() {
        return topIndex;
    }

    /**
     * Hides the more and grid views and clears both cloud lists before reloading. Without a stored
     * account key a dialog is shown instead of loading.
     */
    public void loadCloud(){

        getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
        list_contact.clear();
        list_folder.clear();
        if(lorrobexApplication.getKeyvalue()!=null){
            if(couchbaseMain!=null && lorrobexApplication!=null && lorrobexApplication.getKeyvalue()!=null ) {
                mCredential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                // Cached drive files are reused; only an empty cache triggers a request for the
                // root folder.
                if(lorrobexApplication.getMyDriveFiles() != null && lorrobexApplication.getMyDriveFiles().size() > 0) { // drive list already loaded
                    setGoogleDriveDatatoList(lorrobexApplication.getMyDriveFiles(), myDriveFile, true);
                } else // fetch the root folder of the drive
                    couchbaseMain.getDriveRequest(getActivity(), mCredential, "root", null, (File, myDriveFile, isFile) -> {

                            if (driveFolderSelection != null)
                                driveFolderSelection.selectedDriveFolder(myDriveFile);

                            allFiles = File;
                        // The list passed on is the application's cached drive files; the
                        // callback's own list is kept only in allFiles.
                        setGoogleDriveDatatoList(lorrobexApplication.getMyDriveFiles(), myDriveFile, isFile);


                    });

            }
        }else createDialog();


    }

    /**
     * Returns the book of the first entry with a non-null publish id. HashMap order is
     * unspecified, so with several such entries which one wins is not fixed.
     */
    private DocumentBook getBookFromSelectedList(HashMap<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> selectedMappedList){
        for (Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : selectedMappedList.entrySet()){
            InboxDetailResponse.ExportsByPublishId exportsByPublishId=entry.getKey();
            if(exportsByPublishId !=null && exportsByPublishId.getPublishId() !=null){
                return exportsByPublishId.getSelectedDownloadingDocumentBook();
            }
        }
        return null;
    }

    /**
     * Unlike getBookFromSelectedList, this follows list order and also requires the book to have a
     * bId.
     */
    private DocumentBook getBook(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishId){
        for (int i=0; i<exportsByPublishId.size();i++){
            InboxDetailResponse.ExportsByPublishId model=exportsByPublishId.get(i);
            if(model!=null && model.getSelectedDownloadingDocumentBook()!=null && model.getSelectedDownloadingDocumentBook().getbId()!=null){
                return model.getSelectedDownloadingDocumentBook();
            }
        }
        return  null;
    }

    private ArrayList<InboxDetailResponse.ExportsByPublishId> removeDownlaodedType(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishId){
        ArrayList<InboxDetailResponse.ExportsByPublishId> exportsList = new ArrayList<>();
        exportsList.addAll(exportsByPublishId);
        for (int i=0;i<exportsList.size();i++){
            InboxDetailResponse.ExportsByPublishId exports =exportsList.get(i);
        }
        return exportsByPublishId;
    }

    /**
     * True when any non-null entry has download type 0.
     */
    private boolean checkEnrichmentDownlaodType(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishId){
        for (int m=0; m<exportsByPublishId.size();m++){
            InboxDetailResponse.ExportsByPublishId model=exportsByPublishId.get(m);
            if(model!=null && model.getDownloadType()==0){
                return true;
            }
        }
        return false;
    }

    /**
     * True when the publish id is already tracked in mappingprogressNew. Each tracked entry must
     * have a non-null publish id.
     */
    private boolean enrichmentDownlaodType(InboxDetailResponse.ExportsByPublishId model){
        if(lorrobexApplication!=null && lorrobexApplication.mappingprogressNew!=null && lorrobexApplication.mappingprogressNew.size()>0){
            for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : lorrobexApplication.mappingprogressNew.entrySet()){
                InboxDetailResponse.ExportsByPublishId exportsByPublishId=entry.getValue();
                if(exportsByPublishId.getPublishId().equals(model.getPublishId())){
                    return  true;
                }
            }
        }
        return false;
    }

    // Removes the entry from the selected inbox (top_BelowIndex 0) or outbox (top_BelowIndex 1) document
    private void deleteInboxContent(InboxDetailResponse.ExportsByPublishId exportsByPublishId){
        try {
            if(selectedDocNew!=null){
                if(top_BelowIndex==0){
                    // When selectedDocNew is not in the list, indexOf gives -1 and get(-1) throws;
                    // the catch below absorbs it, so nothing is removed.
                    int index=((MainActivity) getContext()).inboxDocNew.indexOf(selectedDocNew);
                    if(((MainActivity) getContext()).inboxDocNew.size()>index && selectedDocNew.getPublishId()!=null && selectedDocNew.getPublishId().equals(((MainActivity) getContext()).inboxDocNew.get(index).getPublishId())){
                        // The entry is removed from both this fragment's list and the activity's
                        // copy so the two stay in step; removal matches by equals.
                        arrayListExportsById.remove(exportsByPublishId);
                        ((MainActivity) getContext()).inboxDocNew.get(index).getArrDocExportMinList().remove(exportsByPublishId);
                    }
                }else if(top_BelowIndex==1){
                    int index=((MainActivity) getContext()).outboxDocNew.indexOf(selectedDocNew);
                    if(((MainActivity) getContext()).outboxDocNew.size()>index && selectedDocNew.getPublishId()!=null && selectedDocNew.getPublishId().equals(((MainActivity) getContext()).outboxDocNew.get(index).getPublishId())){
                        arrListForOutBoxData.remove(exportsByPublishId);
                        ((MainActivity) getContext()).outboxDocNew.get(index).getArrDocExportMinList().remove(exportsByPublishId);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view and the add button both open the curriculum picker, and only when the
            // host activity implements CurriculumDataDialog.
            case R.id.emptyView:
            case R.id.fab_xtstoreadd:
                if (getActivity() != null && getActivity() instanceof CurriculumDataDialog)
                    ((CurriculumDataDialog) getActivity()).curriculumData();
                break;
            case R.id.btn_delete:
                // Network is checked before the dialog and again on confirm, since the connection
                // can drop while the dialog is open.
                if (Utils.isNetworkAvailable(getContext(), true)) {
                        // With nothing selected, an informational dialog is shown instead of the
                        // confirmation.
                        if (exportTreeNodeBindeinboxNew.selectedEnrichments!=null && exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                            UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.delete_dialog_text), getActivity().getResources().getString(R.string.are_you_sure_you_want_to_delete),
                                    getActivity().getResources().getString(R.string.yes), getActivity().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                        @Override
                                        public void onClickPositive(String text, EditText passwordText) {
                                            if (!Utils.isNetworkAvailable(getContext(), true))
                                                return;
                                            deleteInboxContentUsingRetrofitApi();
                                        }

                                        @Override
                                        public void onClickNegative(EditText passwordText) {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    }, true);

                        } else {
                            UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.enrichment_delete), null,
                                    getActivity().getResources().getString(R.string.ok), "no", 0, null, true);
                        }
                }
                break;
            case R.id.title:  //sorting by title
                // Sorting applies only while the shelf adapter is showing. The Boolean flags are
                // unboxed here, so each must be set before the first click.
                if (bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                    isAscendingTitle = !isAscendingTitle;
                    bookShelfListAdapter.sortBooksBy("Title",isAscendingTitle);

                    // The other two indicators are cleared so only the active sort column shows
                    // one.
                    lastseen_icon.setText("");
                    type_icon.setText("");

                    if(isAscendingTitle){
                        sorticon_title.setText(getActivity().getResources().getText(R.string.sort_descending));
                    }else {
                        sorticon_title.setText(getActivity().getResources().getText(R.string.sort_ascending));
                    }
                }
                break;

            case R.id.lastseen: //sorting by lastseen
                if (bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                    isAscendingLastseen = !isAscendingLastseen;
                    bookShelfListAdapter.sortBooksBy("LastSeen",isAscendingLastseen);
                    sorticon_title.setText("");
                    type_icon.setText("");

                    if(isAscendingLastseen){
                        lastseen_icon.setText(getActivity().getResources().getText(R.string.sort_descending));
                    }else {
                        lastseen_icon.setText(getActivity().getResources().getText(R.string.sort_ascending));
                    }
                }
                break;
            case R.id.type: //sorting by type
                if (bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                    isAscendingType = !isAscendingType;
                    bookShelfListAdapter.sortBooksBy("type",isAscendingType);

                    sorticon_title.setText("");
                    lastseen_icon.setText("");

                    if(isAscendingType){
                        type_icon.setText(getActivity().getResources().getText(R.string.sort_descending));
                    }else {
                        type_icon.setText(getActivity().getResources().getText(R.string.sort_ascending));
                    }
                }
                break;

        }
    }

    private void updateBokDetails(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishIds){
        // Precondition: exportsByPublishIds is non-empty, since get(0) supplies the publish id. If
        // the running download is for that publish id, its book is marked and the callback is
        // re-attached. Otherwise the queued ContentData in lorrobexApplication.map is marked.
        if(downloadBookAsyncTaskNew!=null && downloadBookAsyncTaskNew.getCurrentBook()!=null && downloadBookAsyncTaskNew.getCurrentBook().getPublishId()!=null && downloadBookAsyncTaskNew.getCurrentBook().getPublishId().equals(exportsByPublishIds.get(0).getPublishId())){
            downloadBookAsyncTaskNew.currentBook.sethasEnrichment(true);
            downloadBookAsyncTaskNew.setSuccessCallBack(downloadSuccessNew);
            // The selected documents are set only when the list is still empty, so an earlier
            // selection is never replaced.
            if(downloadBookAsyncTaskNew.currentBook.getSelectedDocNew().size()==0){
                downloadBookAsyncTaskNew.currentBook.setSelectedDocNew(exportsByPublishIds);
            }
        }else if(lorrobexApplication.map.get(exportsByPublishIds.get(0).getPublishId())!=null){
            ContentData contentData=lorrobexApplication.map.get(exportsByPublishIds.get(0).getPublishId());
            contentData.sethasEnrichment(true);
            if(contentData.getSelectedDocNew().size()==0){
                contentData.setSelectedDocNew(exportsByPublishIds);
            }
        }
    }

    /**
     * Starts a created book's zip download from the inbox, or queues it behind a running one. When
     * lorrobexApplication.map already holds any entry, the book and its enrichments are only marked
     * "waiting" and nothing is started here; otherwise this call becomes the active download. With
     * a null or empty selection, only the progress-bar registration, the tree refresh and the flag
     * reset happen.
     */
    private void downloadCreatedBookZip(final ContentData bookObj, final String downloadUrl, final ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDoc, final int position, final ExportTreeNodeBinderNew.ViewHolder inboxHolder) {

        downloadBookAsyncTaskNew = PRDownloadBooksTaskNewUI.getInstance();
        lorrobexApplication=LorrobexApplication.getInstance();

        bookObj.setmPath(downloadUrl);
        bookObj.setLanguage("CREATIONS");

        // Progress bars are keyed by publish id so the shared task can update every bar for this
        // book. exportTreeNodeBindeinboxNew must be non-null whenever allBookProgressMap is.
        if (allBookProgressMap!=null&&exportTreeNodeBindeinboxNew.progressBarList != null && exportTreeNodeBindeinboxNew.progressBarList.size( ) > 0) {
            allBookProgressMap.put(bookObj.getPublishId( ), exportTreeNodeBindeinboxNew.progressBarList);
        }

        if (selectedDoc != null && selectedDoc.size( ) > 0) {
            if (lorrobexApplication.map.size()>0){
                bookObj.setDownloaded(false);
                bookObj.setIsDownloading("waiting");
                bookObj.setDownloadPosition(position);
                bookObj.setSelectedDocNew(selectedDoc);
                bookObj.sethasEnrichment(true);

                selectedDoc.get(0).setIsDoewloading("waiting");
                lorrobexApplication.map.put(bookObj.getPublishId(),bookObj);
                for (int i = 0; i < selectedDoc.size(); i++) {

                    selectedDoc.get(i).setIsDoewloading("waiting");
                    lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                }
            }else{

                for (int i = 0; i < selectedDoc.size(); i++) {

                    InboxDetailResponse.ExportsByPublishId enrichdoc = selectedDoc.get(i);

                    if(i==0){
                        enrichdoc.setIsDoewloading("downloading");
                        enrichTask.setEnrichmentNew(enrichdoc);
                        downloadBookAsyncTaskNew.setInboxHolderr(inboxHolder);
                    }else{
                        enrichdoc.setIsDoewloading("waiting");
                    }
                    lorrobexApplication.mappingprogressNew.put(enrichdoc.getExportId(), enrichdoc);
                }

                bookObj.setIsDownloading("downloading");
                downloadBookAsyncTaskNew.setContext(getActivity());
                bookObj.setDownloadPosition(position);
                selectedDoc.get(0).setIsDoewloading("downloading");

                bookObj.setSelectedDocNew(selectedDoc);
                bookObj.sethasEnrichment(true);

                lorrobexApplication.mappingprogressNew.put(selectedDoc.get(0).getExportId(), selectedDoc.get(0));
                downloadBookAsyncTaskNew.setAllBInboxProgressMap(allBookProgressMap);
                downloadBookAsyncTaskNew.setCurrentBook(bookObj);
                downloadBookAsyncTaskNew.setEnrichmentFromRetrofit_Indox(selectedDoc.get(0));

                // inboxHolder may be null when there is no visible row. In that case the row is
                // not swapped from the download label to the progress view, and no status layout
                // is handed to the task.
                if (inboxHolder!=null){
                    inboxHolder.tvDownload.setVisibility(View.GONE);
                    inboxHolder.show_progress_inbox.setVisibility(View.VISIBLE);
                    inboxHolder.show_progress_inbox.setTag(bookObj.getPublishId());
                }
                // This put makes the map non-empty, so a later call while this download is
                // registered takes the "waiting" branch above.
                lorrobexApplication.map.put(bookObj.getPublishId(),bookObj);
                if (inboxHolder!=null) {
                    downloadBookAsyncTaskNew.setDownloadStatusRelativeLayoutInbox( inboxHolder.show_progress_inbox);
                }
                downloadBookAsyncTaskNew.setEnrichmentId(selectedDoc.get(0).getExportId());
                downloadBookAsyncTaskNew.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);

                downloadBookAsyncTaskNew.setSuccessCallBackforCreations(downloadCreatedSuccess);
                // getActivity() must be non-null here, so the fragment has to be attached when a
                // download starts.
                lorrobexApplication.setUpdRecentstate(getActivity().getResources().getString(R.string.requesting));
                downloadBookAsyncTaskNew.startCreateBookZipDownload(bookObj.getmPath());
            }
        }
        // The tree is refreshed and the flag cleared on every path, including an empty selection
        // and the queued case.
        exportTreeViewAdapterNew.notifyDataSetChanged();
        downloadallenrichments_with_or_without_book = false;

    }

    /**
     * Same flow as downloadCreatedBookZip, but for a normal book. It uses the regular success
     * callback, and the transfer starts only after UserFunctions.preCheckOfBookDownloadStatusNEW
     * has run.
     */
    private void downloadBook(final ContentData bookObj, final String url, final ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDocNew, final int position, final ExportTreeNodeBinderNew.ViewHolder inboxHolder) {

        downloadBookAsyncTaskNew = PRDownloadBooksTaskNewUI.getInstance();
        lorrobexApplication=LorrobexApplication.getInstance();

        bookObj.setmPath(url);
        bookObj.setLanguage(bookObj.getLanguage());

        // Progress bars are keyed by publish id so the shared task can update every bar for this
        // book. exportTreeNodeBindeinboxNew must be non-null whenever allBookProgressMap is.
        if (allBookProgressMap!=null&&exportTreeNodeBindeinboxNew.progressBarList != null && exportTreeNodeBindeinboxNew.progressBarList.size( ) > 0) {
            allBookProgressMap.put(bookObj.getPublishId( ), exportTreeNodeBindeinboxNew.progressBarList);
        }

        if (selectedDocNew != null && selectedDocNew.size( ) > 0) {
            // A non-empty map means another book is already registered as downloading or waiting.
            // This book then joins the queue and no download is started from this call.
            if (lorrobexApplication.map.size()>0){
                bookObj.setDownloaded(false);
                bookObj.setIsDownloading("waiting");
                bookObj.setDownloadPosition(position);
                bookObj.setSelectedDocNew(selectedDocNew);
                bookObj.sethasEnrichment(true);

                selectedDocNew.get(0).setIsDoewloading("waiting");
                lorrobexApplication.map.put(bookObj.getPublishId(),bookObj);
                for (int i = 0; i < selectedDocNew.size(); i++) {

                    selectedDocNew.get(i).setIsDoewloading("waiting");
                    lorrobexApplication.mappingprogressNew.put(selectedDocNew.get(0).getExportId(), selectedDocNew.get(0));
                }
            }else{

                // For three selected exports, the first is set to "downloading" and the second and
                // third to "waiting". All three are stored in mappingprogressNew under their
                // export ids, so later progress can find them by id.
                for (int i = 0; i < selectedDocNew.size(); i++) {

                    InboxDetailResponse.ExportsByPublishId enrichdoc = selectedDocNew.get(i);

                    if(i==0){
                        enrichdoc.setIsDoewloading("downloading");

                        enrichTask.setEnrichmentNew(enrichdoc);
                        downloadBookAsyncTaskNew.setInboxHolderr(inboxHolder);
                    }else{
                        enrichdoc.setIsDoewloading("waiting");
                    }
                    lorrobexApplication.mappingprogressNew.put(enrichdoc.getExportId(), enrichdoc);
                }
                bookObj.setIsDownloading("downloading");

                downloadBookAsyncTaskNew.setContext(getActivity());
                bookObj.setDownloadPosition(position);
                selectedDocNew.get(0).setIsDoewloading("downloading");

                bookObj.setSelectedDocNew(selectedDocNew);
                bookObj.sethasEnrichment(true);

                lorrobexApplication.mappingprogressNew.put(selectedDocNew.get(0).getExportId(), selectedDocNew.get(0));
                downloadBookAsyncTaskNew.setAllBInboxProgressMap(allBookProgressMap);
                downloadBookAsyncTaskNew.setCurrentBook(bookObj);
                downloadBookAsyncTaskNew.setEnrichmentFromRetrofit_Indox(selectedDocNew.get(0));

                if (inboxHolder!=null){
                    inboxHolder.tvDownload.setVisibility(View.GONE);
                    inboxHolder.show_progress_inbox.setVisibility(View.VISIBLE);
                    inboxHolder.show_progress_inbox.setTag(bookObj.getPublishId());
                }
                // This put makes the map non-empty, so a later call while this download is
                // registered takes the "waiting" branch above.
                lorrobexApplication.map.put(bookObj.getPublishId(),bookObj);
                if (inboxHolder!=null) {
                    downloadBookAsyncTaskNew.setDownloadStatusRelativeLayoutInbox( inboxHolder.show_progress_inbox);
                }
                downloadBookAsyncTaskNew.setEnrichmentId(selectedDocNew.get(0).getExportId());
                downloadBookAsyncTaskNew.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);

                downloadBookAsyncTaskNew.setSuccessCallBack(downloadSuccessNew);


                // The download starts here only when this check returns false. On true, nothing is
                // started from this method.
                boolean needsToDownload = UserFunctions.preCheckOfBookDownloadStatusNEW(bookObj, couchbaseMain, false, downloadBookAsyncTaskNew, getContext());
                if (!needsToDownload)
                    downloadBookAsyncTaskNew.startDownload(bookObj.getmPath());

            }
        }
        exportTreeViewAdapterNew.notifyDataSetChanged();

        downloadallenrichments_with_or_without_book = false;
    }

/**
 * A null documentBook yields an empty ContentData, not null.
 */
public ContentData prepareBookData(DocumentBook documentBook) {
    ContentData dObjNormalBook = new ContentData();

    if (documentBook != null) {
        dObjNormalBook.setPublishId(documentBook.getbId() );
        dObjNormalBook.setLanguage( documentBook.getLanguage() );
        dObjNormalBook.setmPath( documentBook.getDownloadUrl());
        dObjNormalBook.setDocumentId( documentBook.getcDoucmentId() );
        setBookType(documentBook, dObjNormalBook);
        dObjNormalBook.setDocumentBook(documentBook);

        dObjNormalBook.setThumbnailUrl( documentBook.getServerThumbUrl()) ;
        dObjNormalBook.setTitle( documentBook.getTitle()) ;
        dObjNormalBook.setPrice( documentBook.getPrice() );
        dObjNormalBook.setAuthor( documentBook.getAuthor() );
        dObjNormalBook.setDefaultFeature( documentBook.getIsDefaultFeature() );
        dObjNormalBook.setFeaturesSubscribe( documentBook.getIsFeaturesSubscribe() );
        dObjNormalBook.setCreatedAt( documentBook.getCreatedAt() );

        dObjNormalBook.setZipUrl( documentBook .getDownloadUrl());
        dObjNormalBook.setDescription( documentBook.getDescription() );

        dObjNormalBook.setPageCount( documentBook.getPageCount() );
        dObjNormalBook.setPreviewUrl( documentBook.getPreviewUrl() );
        dObjNormalBook.setModifiedSearchXmlDate( documentBook.getModifiedSearchXmlDate() );

        dObjNormalBook.setXmlSearchUrl( documentBook.getXmlSearchUrl() );
        dObjNormalBook.setFeatureCodes( documentBook.getFeatureCodes() );
        dObjNormalBook.setStoreDetailId( documentBook.getStoreDetailId()) ;
        dObjNormalBook.setFontVersion(documentBook.getFontVersion() == null ? null : ""+ documentBook.getFontVersion() );
        dObjNormalBook.setFeaturesSubscribe( documentBook.getIsFeaturesSubscribe() );
        dObjNormalBook.setStoreDetailId( documentBook.getStoreDetailId());
        // The page count stored in the book-data document replaces the one copied from
        // documentBook. The stored value must print as a whole number, since Integer.parseInt
        // throws NumberFormatException otherwise.
        if (documentBook.getBookDataDocId()!=null){
            Document document = CouchbaseMain.getInstance(getActivity()).getmDatabase().getDocument(documentBook.getBookDataDocId());

            if (document!=null&&document.toMap().containsKey("pageCount")&&(document.toMap().get("pageCount") != null)) {
                dObjNormalBook.setPageCount( Integer.parseInt(document.toMap().get("pageCount").toString()));
            }
        }
    }
    return dObjNormalBook;
}

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. listFiles returns null if the directory cannot be read. The result of delete is
     * not checked, so the returned File may still exist.
     */
    public java.io.File deleteRecursive(java.io.File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (java.io.File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    public void setBookType(DocumentBook book, ContentData bookObj) {
        // The URL is copied only when present, so an existing value is not overwritten with null.
        if (book.getXmlSearchUrl() != null) {
            bookObj.setXmlSearchUrl( book.getXmlSearchUrl() );
        }
        // Cases fall through: NELE, OELE and LIQUID all map to "ele", and EBE and PDF map to
        // "pdf". Other types leave the existing type unchanged. A null book type throws
        // NullPointerException at the switch.
        switch (book.getBookType()) {
            case QUIZ:
                bookObj.setType("OLDQUIZE");
                break;
            case NELE:

            case OELE:

            case LIQUID:
                bookObj.setType("ele");
                break;
            case EBE:

            case PDF:
                bookObj.setType("pdf");
                break;

            default:
                break;
        }
    }

    /**
     * Missing keys become defaults: optString gives "", optInt gives 0, optBoolean gives false. A
     * null JSON object yields an empty DocumentBook.
     */
    public DocumentBook prepareBookData(JSONObject book) {
        DocumentBook bookObj = new DocumentBook();
     if (book != null) {

        bookObj.setTitle(book.optString("title"));
        bookObj.setActiveDays(book.optString("activeDays"));
        bookObj.setAuthor(book.optString("author"));
        bookObj.setBookType(CreationsType.get(book.optInt("bookType")));
        bookObj.setClientId(book.optString("clientId"));
        bookObj.setStoreId(book.optString("storeId"));
        bookObj.setThumbUrl(book.optString("thumbnail"));
        bookObj.setTemplateId(book.optString("templateId"));
        bookObj.setBookCategory ( ShelfTypes.get(book.optInt("bookCategory")) );
        bookObj.setDescription(book.optString("description"));
        bookObj.setDownloadUrl(book.optString("zipUrl"));
        bookObj.setPrice(book.optInt("price"));
        bookObj.setLanguage(book.optString("language"));
        bookObj.setPageCount(book.optInt("pageCount"));
        bookObj.setbId(book.optString("bId"));
        bookObj.setOwner(book.optString("owner"));
        bookObj.setBookDataDocId(book.optString("bookDataDocId"));
        bookObj.setType(book.optString("type"));
        // isFavorite is stored as 1 or 0, while isDownloading below is stored as the text "1" or
        // "0".
        int fav = book.optBoolean("isFavorite") ? 1 : 0;
        bookObj.setFavourite(fav);
        bookObj.setCustomTemplate(book.optInt("isCustomTemplate"));
        bookObj.setPreviewUrl(book.optString("previewUrl"));
        bookObj.setRefShelfId(book.optString("refShelfId"));
        bookObj.setLastOpened(book.optString("lastOpened"));
        bookObj.setServerThumbUrl(book.optString("serverThumbUrl"));

        bookObj.setModifiedAt(book.optString("modifiedAt"));
        bookObj.setInAppId(book.optString("inAppId"));
        String isDownloading = book.optBoolean("isDownloading") ? "1" : "0";
        bookObj.setIsDownloading(isDownloading);
        bookObj.setIsDefaultFeature(book.optBoolean("isDefaultFeature"));
        bookObj.setIsEditable(book.optInt("isEditable"));
        bookObj.setIsSharable(book.optInt("isSharable"));
        bookObj.setObjectType(book.optString("objectType"));
        bookObj.setFileSize(book.optString("fileSize"));

        bookObj.setIsLandscape(book.optInt("isLandscape"));
        bookObj.setStartIndexFile(book.optString("startIndexFile"));

        bookObj.setZipPassword(book.optString("zipPassword"));
        bookObj.setStoreDetailId(book.optString("storeDetailId"));
    }
        return bookObj;
    }

    /**
     * The select-all box is checked exactly when every export in selectedDocNew is selected.
     * selectedDocNew must be non-null.
     */
    private void updateCheckList()
    {
            if (selectedDocNew.getArrDocExportMinList().size()==exportTreeNodeBindeinboxNew.selectedEnrichments.size() ) {
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }

        if(exportTreeNodeBindeinboxNew.selectedEnrichments.size()>0){
            btn_delete.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the button's space in the layout, while the download button uses
            // GONE.
            btn_delete.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Delete shows whenever an item is checked. Download shows only for a checked item that is not
     * already downloaded, outside top_BelowIndex 1.
     */
    public void getCheckedItemsCount(boolean ischecked, boolean isDownloadDeBook) {

        if (ischecked) {
            btn_delete.setVisibility(View.VISIBLE);
            if (isDownloadDeBook) {
               download_btn.setVisibility(View.GONE);
            } else {
                if (top_BelowIndex == 1) {
                      download_btn.setVisibility(View.GONE);
                } else {
                  download_btn.setVisibility(View.VISIBLE);
                }
            }


        } else {
            btn_delete.setVisibility(View.INVISIBLE);
           download_btn.setVisibility(View.GONE);
        }

        // This final check wins over every branch above, so top_BelowIndex 1 never shows the
        // download button.
        if (top_BelowIndex == 1) {

           download_btn.setVisibility(View.GONE);
        }


    }

    /**
     * Only ever clears isCheckBox, and only in top_BelowIndex 1 with nothing selected. It never
     * sets it back to true.
     */
    private void updateLayouts() {

        if (top_BelowIndex == 1) {
            if (exportTreeNodeBindeinboxNew.selectedEnrichments.size() == 0) {

                isCheckBox = false;

            }
        }

    }

    /**
     * Returns the first stored book on the same shelf category with an equal, non-empty bId.
     * Returns null when the category is null or nothing matches.
     */
    private DocumentBook getBookDetailsFromShelfInbox(DocumentBook bookObj) {
        if (bookObj.getBookCategory ()!=null) {
            ArrayList<DocumentBook> books = couchbaseMain.getDocument(bookObj.getBookCategory ());
            if (books != null && books.size() > 0) {
                for (DocumentBook book : books) {
                    if (book != null && book.getbId() !=null && book.getbId().length() > 0 && book.getbId().equals(bookObj.getbId())) {
                        return book;
                    }
                }
            }
        }
        return null;
    }

/**
 * Creates a single blank page and stores its content before writing the book data. Exceptions are
 * swallowed, so the caller gets no signal if a step fails.
 */
public void createEleBook(BookDataModel bookDataModel,  DocumentBook selectedBook) {


        try {
        HashMap<String, NPage> pagesMap = new HashMap<String, NPage>();
            NPage page = new NPage ( );
        page.setPage(new Integer(1));
        page.setType ( "blankPage" );
        String pageId=CouchbaseMain.getTimeStamp()+"0";
        page.setId(pageId);
        String pageContentDocId = couchbaseMain.getUser() + "." + page.getId()+ ".pageContent";
        page.setContentDocId(pageContentDocId);

        pagesMap.put(page.getId(), page);
        couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(""), page,selectedBook.getbId());


        ArrayList<String> pagesArray = new ArrayList<String>();
        pagesArray.add(page.getId());
        bookDataModel.setPagesArray(pagesArray);
        bookDataModel.setPageMaxId(1);
        // The title is built after setPageMaxId(1), so it reads as the page string followed by "
        // 1".
        page.setTitle(getResources().getString ( R.string.page) + " " + bookDataModel.getPageMaxId());
        bookDataModel.setPagesMap(pagesMap);
        bookDataModel.setLastOpenedPage(page.getId());
        updateBookData(bookDataModel.getBookDocId(), bookDataModel.getPagesMap(), bookDataModel,selectedBook);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new book with three pages in reading order: cover, first content page, end page.
     * Any exception ends the method silently, after whatever page content had already been
     * written.
     */
    public void createDummyBookDataModel(BookDataModel bookDataModel, DocumentBook selectedBook) {
        HashMap<String, NPage> pagesMap = new HashMap<String, NPage>();
        try {
        NPage page = new NPage ( );
        page.setPage(new Integer(1));
        // The suffixes "0", "1" and "2" keep the three page ids distinct even if getTimeStamp
        // returns the same value for all three. With a timestamp T, the ids are "T0", "T1" and
        // "T2", and the content doc ids are "<user>.T0.pageContent" and so on.
        page.setId(CouchbaseMain.getTimeStamp()+"0");
        String pageContentDocId = couchbaseMain.getUser() + "." + page.getId()+ ".pageContent";
        page.setType ( "blankPage" );
        page.setTitle(getResources().getString(R.string.cover_page));
        page.setContentDocId(pageContentDocId);
        page.setDescription(new Description ());
        pagesMap.put(page.getId(), page);
        String pageCoverUrl = "";
        //setting up a proper thumbnail path for creations
        if (selectedBook.getBookCategory ( ) == ShelfTypes.CREATIONS && selectedBook.getBookType ( ) == CreationsType.ALBUM) {
            pageCoverUrl = AllConstantVariables.DOTDOTALBUM_THEMES + selectedBook.getTemplateId ( ) + "/" + "front_P.png";
        } else {
            pageCoverUrl = AllConstantVariables.DOTDOTTEMPLATES + selectedBook.getTemplateId ( ) + "/" + "front_P.png";
        }
        page.setThumbPath(pageCoverUrl);

        couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(pageCoverUrl), page,selectedBook.getbId());

            NPage startAddPage = new NPage ( );
        startAddPage.setPage(new Integer(1));
        startAddPage.setId(CouchbaseMain.getTimeStamp()+"1");
        startAddPage.setType ( "blankPage" );
        startAddPage.setTitle("Page 1");
        startAddPage.setDescription(new Description ());
        pageContentDocId = couchbaseMain.getUser() + "." + startAddPage.getId()+ ".pageContent";
        startAddPage.setContentDocId(pageContentDocId);
        pagesMap.put(startAddPage.getId(), startAddPage);

        if (selectedBook.getBookCategory ( ) == ShelfTypes.CREATIONS && selectedBook.getBookType ( ) == CreationsType.ALBUM) {
            pageCoverUrl = AllConstantVariables.DOTDOTALBUM_THEMES + selectedBook.getTemplateId ( ) + "/" + "front_P.png";
        } else {
            pageCoverUrl = AllConstantVariables.DOTDOTTEMPLATES + selectedBook.getTemplateId ( ) + "/" + "page_P.png";
        }
        startAddPage.setThumbPath(pageCoverUrl);
        couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(pageCoverUrl), startAddPage,selectedBook.getbId());

            NPage endPage = new NPage ( );
        endPage.setPage(new Integer(1));
        endPage.setId(CouchbaseMain.getTimeStamp()+"2");
        pageContentDocId = couchbaseMain.getUser() + "." + endPage.getId()+ ".pageContent";
        endPage.setContentDocId(pageContentDocId);
        endPage.setType ( "blankPage" );
        startAddPage.setDescription(new Description ());
        endPage.setTitle("End Page");
        pagesMap.put(endPage.getId(), endPage);

        pageCoverUrl = AllConstantVariables.TEMPLATES + "/" + selectedBook.getTemplateId() + "/" + "back_P.png";
        // For albums all three pages take the front_P image. The value assigned just above is
        // always replaced by one of these branches.
        if (selectedBook.getBookCategory ( ) == ShelfTypes.CREATIONS && selectedBook.getBookType ( ) == CreationsType.ALBUM) {
            pageCoverUrl = AllConstantVariables.DOTDOTALBUM_THEMES + selectedBook.getTemplateId ( ) + "/" + "front_P.png";
        } else {

            pageCoverUrl = AllConstantVariables.DOTDOTTEMPLATES + selectedBook.getTemplateId ( ) + "/" + "back_P.png";
        }


        endPage.setThumbPath(pageCoverUrl);
        couchbaseMain.updatePageContent(UserFunctions.dummyPageContent(pageCoverUrl), endPage,selectedBook
                .getbId());//setting dummy page content for end page

        ArrayList<String> pagesArray = new ArrayList<String>();

        // The order of this list is the page order. The map alone carries no order.
        pagesArray.add(page.getId());
        pagesArray.add(startAddPage.getId());
        pagesArray.add(endPage.getId());

        bookDataModel.setPagesArray(pagesArray);
        bookDataModel.setPageMaxId(1);
        bookDataModel.setPagesMap(pagesMap);
        bookDataModel.setLastOpenedPage(page.getId());
        updateBookData(selectedBook.getBookDataDocId(), bookDataModel.getPagesMap(), bookDataModel,selectedBook);

        } catch (Exception e){

        }
    }

    /**
     * Does nothing when UserFunctions.getBookStatus returns true. Otherwise it registers the book
     * on its shelf and then downloads it, or reports full storage.
     */
    private void getBookSubscription(final DocumentBook documentBook, final CouchbaseMain couchbaseMain, final  ArrayList<InboxDetailResponse.ExportsByPublishId> selectedDocNew, final int i, final ExportTreeNodeBinderNew.ViewHolder  inboxHolder) {
        ContentData bookObj = prepareBookData(documentBook);
        bookObj.setZipPassword(documentBook .getZipPassword());
        if (  !UserFunctions.getBookStatus(documentBook )) {
            Document properties = null;
            if (couchbaseMain != null) {
                // Only PURCHASES and IMPORTS get a shelf document. For other categories,
                // properties stays null and the download still proceeds without a document id from
                // the shelf.
                if (documentBook!=null&&documentBook.getBookCategory()== ShelfTypes.PURCHASES){
                    properties = couchbaseMain.getPurchasedShelf(bookObj, documentBook.getStoreId(), "",bookObj, true, documentBook.getStoreDetailId(),documentBook.getStorePrice(),documentBook.getStoreInappID(),documentBook.getIsStoreSubscribable(),documentBook.getIsLorrobexPlus());
                }else if (documentBook!=null&&documentBook.getBookCategory ()== ShelfTypes.IMPORTS){
                    properties = couchbaseMain.getImportedShelf ( bookObj, documentBook.getStoreId(), "" ,bookObj, true, documentBook.getStoreDetailId(),documentBook.getStorePrice(), documentBook.getStoreInappID(),documentBook.getIsStoreSubscribable(),documentBook.getIsLorrobexPlus());
                }
                if (properties != null) {
                    boolean bookDownloadedStatus = false;
                    // The shelf document is recorded as not yet downloaded before the transfer
                    // starts.
                    couchbaseMain.addDownloadingBookToDatabase(properties.getId(), bookDownloadedStatus);
                    bookObj.setDocumentId(properties.getId());
                    bookObj.setDocumentBook(documentBook);
                }
            }
            if (Utils.checkInternalStorageAvailability()) {
                if (inboxHolder != null)
                {
                    downloadBook(bookObj, documentBook.getDownloadUrl(),  selectedDocNew, i, inboxHolder);
                } else {
                    downloadBook(bookObj, documentBook.getDownloadUrl(), selectedDocNew, i, null);
                }

            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
                // The download button is re-enabled so the user can try again after freeing space.
                download_btn.setEnabled(true);
                download_btn.setClickable(true);
            }
        }
    }

    /**
     * Returns the first stored book on the same shelf category with an equal, non-empty bId.
     * Returns null when the category is null or nothing matches.
     */
    private DocumentBook getBookDetailsFromShelf(DocumentBook bookObj) {
        if (bookObj.getBookCategory () != null) {
            ArrayList<DocumentBook> books = couchbaseMain.getDocument(bookObj.getBookCategory ());
            if (books != null && books.size() > 0) {
                for (DocumentBook book : books) {
                    if (book != null && book.getbId () != null && book.getbId().length() > 0 && book.getbId().equals(bookObj.getbId())) {
                        return book;
                    }
                }
            }
        }
        return null;
    }

    //create Document
    public void createDocument(String docId, DocumentBook documentBook) {
        BookDataModel bookDataModel = new BookDataModel(documentBook.getTitle(), documentBook.getbId(), documentBook.getStoreId(), "",
                Integer.valueOf(3),"","","","", new HashMap<String, NPage>(), "1");
        bookDataModel.setid(docId);
        bookDataModel.setPagecount(documentBook.getPageCount());
        bookDataModel.setType("bookData");
        bookDataModel.setBookType(documentBook.getBookType());
        bookDataModel.setCategoryType(documentBook.getBookCategory());
        couchbaseMain.AddBookdata(bookDataModel,documentBook);
        documentBook.setBookDataDocId(docId);
        bookDataModel.setBookDocId(docId);
        if (documentBook.getBookCategory() == ShelfTypes.CREATIONS && documentBook.getBookType() == CreationsType.NELE){
            createEleBook(bookDataModel, documentBook);
        }else if (documentBook.getBookCategory() == ShelfTypes.CREATIONS && (documentBook.getBookType() == CreationsType.EBE || documentBook.getBookType() == CreationsType.ALBUM)){
            createDummyBookDataModel(bookDataModel, documentBook);
        }else if ((documentBook.getBookCategory() == ShelfTypes.PURCHASES || documentBook.getBookCategory() == ShelfTypes.IMPORTS)
                && documentBook.getBookType() == CreationsType.PDF){
            // PDF books start with a single page entry
            HashMap<String, NPage> pagesMap = new HashMap<>();
            NPage page = new NPage();
            page.setId("1");
            page.setPage(1);
            page.setTitle("Page 1");
            page.setPageNumber("1");
            pagesMap.put(page.getId(), page);
            bookDataModel.setPagesMap(pagesMap);
            couchbaseMain.updatePDFBookdata(bookDataModel,"1",page,false);
        }
        // Runs for every book type, so the content document always points at docId even when no
        // branch above matched.
        couchbaseMain.updateDocumentWithContentId(documentBook.getcDoucmentId(), docId, documentBook.getCustomTemplate());
        documentBook.setBookDataDocId(docId);
    }

    /**
     * Falls back to the last selected export when the inbox list is missing, too short for the
     * stored position, or holds null there; returns null if nothing was ever selected.
     */
    public InboxImportsResponse.ExportsMin getSelectedDoc(){
        if(((MainActivity)getContext()).inboxDocNew != null && ((MainActivity)getContext()).inboxDocNew.size() > inbox_leftItemClickPosition && ((MainActivity)getContext()).inboxDocNew.get(inbox_leftItemClickPosition) != null) {
            selectedDocNew = ((MainActivity)getContext()).inboxDocNew.get(inbox_leftItemClickPosition);
        }
        return selectedDocNew;
    }

    /**
     * Only two tab states send a real mutation: 0/1 deletes assigned exports and 1/1 deletes own
     * exports. Only the 0/1 state collects ids for the local record cleanup.
     */
    public void deleteInboxContentUsingRetrofitApi(){
        JSONArray jsArrExportsToDelete = new JSONArray(); //list of seleted exports ids to be deleted
        ArrayList<String> docExportsIdsToDelete = new ArrayList<>();
        UserFunctions.updateProgress(getActivity(),getActivity().getResources().getString(R.string.loading),"",false);
        if(top_BelowIndex == 0 && prevBottomIndex == 1) {
            for(Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : exportTreeNodeBindeinboxNew.selectedEnrichments.entrySet()) {
                jsArrExportsToDelete.put(entry.getKey().getExportId());
                docExportsIdsToDelete.add(entry.getKey().getExportId());
            }
        }else if(top_BelowIndex == 1 && prevBottomIndex == 1){
            for(Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : exportTreeNodeBindeinboxNew.selectedEnrichments.entrySet()) {
                jsArrExportsToDelete.put(entry.getKey().getExportId());
            }
        }
        APIInterface apiInterface = APIClient.getClient("https://api.store-backend.example/").create(APIInterface.class);
        Log.d("TAG...","https://api.store-backend.example/");

        // The ids go into the GraphQL text as a JSON array, for example ["a","b"].
        JsonObject param = new JsonObject();
        if(top_BelowIndex == 0 && prevBottomIndex == 1) {
            param.addProperty("query", "mutation deleteAssExp{deleteAssignedExports(ids:" + jsArrExportsToDelete + ")}");
        }else if(top_BelowIndex == 1 && prevBottomIndex == 1){
            param.addProperty("query", "mutation deleteAssExp{deleteExports(ids:" + jsArrExportsToDelete + ")}");
        }
        Log.d("TAG","Request Started");
        Call<DeleteInboxContentResponse> listCall = apiInterface.doDeleteInboxContent(param);
        listCall.enqueue(new Callback<DeleteInboxContentResponse>() {
            @Override
            public void onResponse(Call<DeleteInboxContentResponse> call, Response<DeleteInboxContentResponse> response) {
                try {
                // Local cleanup and the UI reset run only when the server returns a body; any
                // exception is printed and the progress dialog still closes below.
                if (response != null && response.body() != null) {
                    if (top_BelowIndex == 0 && prevBottomIndex == 1) {
                        for (Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : exportTreeNodeBindeinboxNew.selectedEnrichments.entrySet()) {
                            InboxDetailResponse.ExportsByPublishId inboxExportChildDoc = entry.getKey();
                            jsArrExportsToDelete.put(inboxExportChildDoc.getExportId());
                            deleteInboxContent(inboxExportChildDoc);
                            // mappingprogressNew is keyed by export id; an entry is dropped once
                            // its export is deleted.
                            if (
                                    lorrobexApplication != null &&
                                            lorrobexApplication.mappingprogressNew != null &&
                                            lorrobexApplication.mappingprogressNew.get(inboxExportChildDoc.getExportId()) != null
                            ) {
                                InboxDetailResponse.ExportsByPublishId exportsByPublishId = lorrobexApplication.mappingprogressNew.get(inboxExportChildDoc.getExportId());
                                // If the deleted export was the one downloading, the download
                                // state passes to a sibling export of the same publication.
                                if (exportsByPublishId.getIsDoewloading().equals("downloading")) {
                                    updatingDownloadState(exportsByPublishId);
                                }
                                lorrobexApplication.mappingprogressNew.remove(inboxExportChildDoc.getExportId());
                            }
                        }

                        // The whole-book download entry is dropped only when every export of the
                        // selected document was deleted, for example 3 selected out of 3; a
                        // partial deletion keeps it.
                        if (lorrobexApplication.map.size() > 0 && lorrobexApplication.map.get(selectedDocNew.getBook().getbId()) != null) {
                            if (exportTreeNodeBindeinboxNew.selectedEnrichments.size() == selectedDocNew.getArrDocExportMinList().size()) {
                                ContentData contentData = lorrobexApplication.map.get(selectedDocNew.getBook().getbId());
                                lorrobexApplication.map.remove(selectedDocNew.getBook().getbId());
                                //Stop Downloading the Content
                                if (contentData.getIsDownloading().equals("downloading")) {
                                        stopPdfDownloading(selectedDocNew.getBook());
                                }
                            }
                        } else if (lorrobexApplication.creatingBooksMap.size() > 0 &&
                                lorrobexApplication.creatingBooksMap.get(selectedDocNew.getBook().getbId()) != null) {
                            if (exportTreeNodeBindeinboxNew.selectedEnrichments.size() == selectedDocNew.getArrDocExportMinList().size()) {
                                ContentData contentData = lorrobexApplication.creatingBooksMap.get(selectedDocNew.getBook().getbId());
                                lorrobexApplication.creatingBooksMap.remove(selectedDocNew.getBook().getbId());
                            }
                        }
                        // The book record id comes from the publish id, so this removes the
                        // deleted export ids from that book's "publicExportIds".
                        String docId = couchbaseMain.generateDocId("book", selectedDocNew.getPublishId());
                        couchbaseMain.deletePublicExport(docId, "publicExportIds", docExportsIdsToDelete);
                        // Clears the selection only after the loops above, which read it.
                        if (exportTreeNodeBindeinboxNew.selectedEnrichments != null &&
                                exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                            exportTreeNodeBindeinboxNew.selectedEnrichments.clear();
                        }
                    } else if (top_BelowIndex == 1 && prevBottomIndex == 1) {
                        for (Map.Entry<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> entry : exportTreeNodeBindeinboxNew.selectedEnrichments.entrySet()) {
                            InboxDetailResponse.ExportsByPublishId inboxExportChildDoc = entry.getKey();
                            jsArrExportsToDelete.put(inboxExportChildDoc.getExportId());
                            deleteInboxContent(inboxExportChildDoc);
                        }
                        if (exportTreeNodeBindeinboxNew.selectedEnrichments != null &&
                                exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                            exportTreeNodeBindeinboxNew.selectedEnrichments.clear();
                        }
                    }
                checkBox.setChecked(false);
                ((MainActivity) getContext()).sharedCount = 0;
                btn_delete.setVisibility(View.INVISIBLE);
                download_btn.setVisibility(View.GONE);
                //Reset Data
                Intent intent = new Intent();
                intent.setAction("app.calronia.manahij.inboxdataupdate");
                intent.putExtra("position", inboxLeftSelection);
                intent.putExtra("sharedCount", 0);
                intent.putExtra("from", "container");
                getContext().sendBroadcast(intent);
                }
            }catch (Exception e) {
                    e.printStackTrace();
                }
                UserFunctions.dismissProgress();

            }

            @Override
            public void onFailure(Call<DeleteInboxContentResponse> call, Throwable t) {
                call.cancel();
                UserFunctions.dismissProgress();
                Log.d("Error", t.getMessage());
            }

        });
    }

    /**
     * The last opened page is stored as its index in the pages array as text, with the page count;
     * for example, if page "b" in [a, b, c] was last opened, this stores "1" and 3, and a page not
     * in the array gives "-1".
     */
    public void updateBookData(String docId, HashMap<String, NPage> pages,BookDataModel bookDataModel,DocumentBook documentBook){
        couchbaseMain.updateEBEBookdata(docId,pages,bookDataModel,bookDataModel.getLastOpenedPage());
        couchbaseMain.updateBookLastOpenPage(documentBook.getcDoucmentId(),
                bookDataModel.getPagesArray().indexOf(bookDataModel.getLastOpenedPage())+"", bookDataModel.getPagesArray().size());

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the scroll position saved in onPause once the layout manager exists again.
        if(recyclerView != null && recyclerView.getLayoutManager() != null && recyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    /**
     * The field list is cleared and refilled, so it must already exist. Only one adapter gets the
     * stores, the vertical one first.
     */
    public void setAllStores(ArrayList<Store> accessableStores) {
        this.accessableStores.clear();
        this.accessableStores.addAll(accessableStores);
        if (verticalAdapter != null) {
            verticalAdapter.setStores(accessableStores);
        }else if (bookShelfListAdapter != null) {
            bookShelfListAdapter.setStoresId(accessableStores);
        }
    }

    /**
     * Marks only the first other export of the same publication (publish ids compared ignoring
     * case) as downloading, then drops the deleted export from any pending download.
     */
    private void updatingDownloadState(InboxDetailResponse.ExportsByPublishId deletedExportsByPublishId){
        for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : lorrobexApplication.mappingprogressNew.entrySet()) {
            InboxDetailResponse.ExportsByPublishId exportsByPublishId = entry.getValue();
            if (exportsByPublishId != null && exportsByPublishId.getPublishId() != null && deletedExportsByPublishId.getPublishId() !=null
                    &&     exportsByPublishId.getPublishId().equalsIgnoreCase(deletedExportsByPublishId.getPublishId()) && !exportsByPublishId.getExportId().equals(deletedExportsByPublishId.getExportId())) {
                exportsByPublishId.setIsDoewloading("downloading");
                break;
            }
        }
        deleteDocsFromDownloadingBook(deletedExportsByPublishId);
    }

    private void deleteDocsFromDownloadingBook(InboxDetailResponse.ExportsByPublishId exportsByPublishId) {
        // Matches the running download by comparing its publish id with the book id of the
        // export's downloading book.
        if (downloadBookAsyncTaskNew != null && downloadBookAsyncTaskNew.getCurrentBook() != null && downloadBookAsyncTaskNew.getCurrentBook().getPublishId() != null &&
                downloadBookAsyncTaskNew.getCurrentBook().getPublishId().equals(exportsByPublishId.getSelectedDownloadingDocumentBook().getbId())) {
            // Reattaches the success callback so the running task still reports to this fragment
            // after its export list changes.
            downloadBookAsyncTaskNew.setSuccessCallBack(downloadSuccessNew);
            if (downloadBookAsyncTaskNew.currentBook.getSelectedDocNew().size() > 0) {
                downloadBookAsyncTaskNew.currentBook.getSelectedDocNew().remove(exportsByPublishId);
            }
            // With no exports left, the task downloads the plain book and treats it as an inbox
            // book.
            if (downloadBookAsyncTaskNew.currentBook.getSelectedDocNew().size() == 0) {
                downloadBookAsyncTaskNew.currentBook.sethasEnrichment(false);
                downloadBookAsyncTaskNew.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.INBOX);
            }
        } else if (lorrobexApplication.map.get(exportsByPublishId.getPublishId()) != null) {
            ContentData contentData = lorrobexApplication.map.get(exportsByPublishId.getPublishId());
            if (contentData.getSelectedDoc().size() > 0) {
                contentData.getSelectedDoc().remove(exportsByPublishId);
            }
            if (contentData.getSelectedDoc().size() == 0) {
                contentData.sethasEnrichment(false);
            }
        }
    }

    /**
     * Builds and shows the book info dialog and keeps it in the dialog field until it is
     * dismissed. isPrice chooses between a red "$ price" label and a blue download label. Clicking
     * that label starts the subscription flow for the given exports.
     */
    public Dialog storeBookInfoDialog(final Context context, ContentData shelfContent, final DocumentBook sBook, final CouchbaseMain couchbase, final ArrayList<InboxDetailResponse.ExportsByPublishId>exportIds, final int position, final ExportTreeNodeBinderNew.ViewHolder holder, boolean isPrice) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inbox_book_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView book_image= (ImageView)dialog.findViewById(R.id.store_book_image);
        LorrobexRobotoMedium book_title= (LorrobexRobotoMedium)dialog.findViewById(R.id.store_book_title);
        LorrobexRobotoRegular book_type= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_type);
        LorrobexRobotoRegular book_language= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_language);
        LorrobexRobotoRegular book_autor= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_autor);
        LorrobexRobotoRegular book_pages= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_pages);
        LorrobexRobotoRegular book_description= (LorrobexRobotoRegular)dialog.findViewById(R.id.store_book_description);
        LorrobexTextView titem_iconIds  = (LorrobexTextView) dialog.findViewById(R.id.edit);
        LorrobexTextView tshare_iconIds = (LorrobexTextView) dialog.findViewById(R.id.share);
        LorrobexTextView timport_iconIds= (LorrobexTextView) dialog.findViewById(R.id.import_book);
        LorrobexTextView tcommunication_iconIds= (LorrobexTextView) dialog.findViewById(R.id.communication);
        LorrobexTextView tannotation_iconIds= (LorrobexTextView) dialog.findViewById(R.id.annotation);
        LorrobexTextView twishList_iconIds= (LorrobexTextView) dialog.findViewById(R.id.wishlist);
        LorrobexRobotoRegular book_size= (LorrobexRobotoRegular)dialog.findViewById(R.id.book_size);
        LinearLayout viewPager_layout = (LinearLayout) dialog.findViewById(R.id.viewPager_layout);
        LinearLayout bottom_layout = (LinearLayout) dialog.findViewById(R.id.bottom_layout);
        LorrobexTextView collapseIcon = (LorrobexTextView) dialog.findViewById(R.id.collapse_icons);
        LinearLayout static_icons_layout = (LinearLayout) dialog.findViewById(R.id.static_icons_layout);
        LinearLayout collapse_layout = (LinearLayout) dialog.findViewById(R.id.collapse_layout);
        twishList_iconIds.setTag("0");
        ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_layout);
        LorrobexRobotoMedium purchase = (LorrobexRobotoMedium)dialog.findViewById(R.id.book_price);

        twishList_iconIds.setVisibility(View.GONE);

        // With autoRefresh set to true, the tabs rebuild whenever the pager's adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
        // iconsMap and featureCodes are static, so every instance shares them. They are rebuilt
        // each time a dialog opens.
        iconsMap.clear();
        featureCodes = new ArrayList<>();
        // Reset per dialog so the dismiss listener only reacts to a click on this dialog.
        isDowloadPresses = false;
        iconsMap = Utils.loadIcons("appfeatureicon.json", context);
        String priceType;
        if (isPrice) {
            purchase.setTextColor(context.getResources().getColor(R.color.color_red));
            priceType = "$ "+shelfContent.getPrice();
        }else {
            purchase.setTextColor(context.getResources().getColor(R.color.blue));
            priceType = context.getResources().getString(R.string.book_download);
        }
        purchase.setText(priceType);
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set this before dismiss(), because the dismiss listener reads it to decide
                // whether download_btn stays disabled. Reversing the two lines would re-enable the
                // button on a purchase click.
                isDowloadPresses = true;
                if(dialog != null) {
                    dialog.dismiss();
                }
                // The context is cast to MainActivity, so this dialog must be opened from a
                // MainActivity context or the click throws ClassCastException.
                purchaseManager = PurchaseManager.getInstance(context, (MainActivity) context);

                // The purchase helper is only initialised with a network, but getBookSubscription
                // below is called in either case.
                if (Utils.isNetworkAvailable(context, false)) {
                    purchaseManager.initialize(null);
                }
                // Stored on the application so downloadBooks can later resume the same
                // subscription call from getExportId() and getViewHolderClass().
                lorrobexApplication.setExportId(exportIds);
                lorrobexApplication.setViewHolderClass(holder);
                getBookSubscription(sBook, couchbase, exportIds, position, holder);
            }
        });
        // The window size is a fraction of the screen. For example, a 1080x2400 phone gets
        // 900x1714 (1080/1.2, 2400/1.4), and a 2560-wide landscape tablet gets 1024 wide
        // (2560/2.5).
        final int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(context)) {
                dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 2.5), (int) (Utils.getScreenHeight(context) / 1.3));
            } else {
                dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 1.2), (int) (Utils.getScreenHeight(context) / 1.4));
            }
        } else { //portrait mode
            if (Utils.isTablet(context)) {
                dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 2.2), (int) (Utils.getScreenHeight(context) / 1.3));
            } else {
                dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 1.2), (int) (Utils.getScreenHeight(context) / 1.4));
            }
        }
        // Collapsing hides the pager and shows the bottom bar, then resizes the window. It uses
        // the orientation captured when the dialog opened, not the current one.
        collapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottom_layout.setVisibility(View.VISIBLE);
                collapse_layout.setVisibility(View.GONE);
                viewPager_layout.setVisibility(View.GONE);
                if (Utils.isTablet(context)) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 2.5), (int) (Utils.getScreenHeight(context) / 1.3));
                    } else {
                        dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 2.2), (Utils.getDeviceDpi(context)));
                    }
                } else {
                    dialog.getWindow().setLayout((int) (Utils.getScreenWidth(context) / 1.2), (int) (Utils.getScreenHeight(context) / 1.4));
                }
            }
        });
        // The thumbnail field is a comma-separated list and only the first entry is shown. For
        // example, "a.png, b.png" loads "a.png". A value of only commas splits into zero entries
        // and falls to the else branch with an empty URL.
        if (shelfContent.getThumbnailUrl()!= null&&shelfContent.getThumbnailUrl().length() > 0) {
            String[] thumbList = shelfContent.getThumbnailUrl().split(",");
            String tempThumbUrl = "";
            if(thumbList != null && thumbList.length > 0) {
                for (int i = 0; i < thumbList.length; i++) {
                    tempThumbUrl = thumbList[i];
                    Log.d("project", "storeBookInfoDialog:thumbList" + thumbList + "thumbList.length" + thumbList.length + "thumbList[0]" + thumbList[0]);
                    break;
                }
                if(thumbList != null && thumbList.length > 0) {
                    tempThumbUrl = thumbList[0];

                    Log.d("project", "storeBookInfoDialog:tempThumbUrl" + tempThumbUrl);
                    // trim() drops spaces left around an entry by the comma split.
                    Glide.with(context).load(tempThumbUrl.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(book_image);
                }
            }else{
                Log.d("project", "storeBookInfoDialog1:tempThumbUrl" + tempThumbUrl);
                Glide.with(context).load(tempThumbUrl.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(book_image);
            }
        }
        book_autor.setText(shelfContent.getAuthor());
        book_title.setText(shelfContent.getTitle());
        // Only books on the PURCHASES shelf get short codes: PDF gives "EBE", ASSESSMENT gives
        // "ASMT", and NELE, OELE or LIQUID give "ELE". Any other book shows its type name, and a
        // missing book or type shows an empty string.
        book_type.setText(sBook != null && sBook.getBookCategory() != null && shelfContent.getType() != null && sBook.getBookCategory() == ShelfTypes.PURCHASES && sBook.getBookType() == CreationsType.PDF ? "EBE" : (sBook != null && sBook.getBookCategory() != null && sBook.getBookType() != null && sBook.getBookCategory() == ShelfTypes.PURCHASES && sBook.getBookType() == CreationsType.ASSESSMENT ? "ASMT" : (sBook != null && sBook.getBookCategory() != null && sBook.getBookType() != null &&  sBook.getBookCategory() == ShelfTypes.PURCHASES && (sBook.getBookType() == CreationsType.NELE || sBook.getBookType() == CreationsType.OELE || sBook.getBookType() == CreationsType.LIQUID)) ? "ELE" : (sBook != null && sBook.getBookType() != null ? sBook.getBookType().toString() : "")));
        book_language.setText(shelfContent.getLanguage());
        // A page count of zero or less is shown as "0".
        book_pages.setText(shelfContent != null && shelfContent.getPageCount() > 0 ? ""+shelfContent.getPageCount() : "0");
        book_size.setText("0");
        book_description.setText(shelfContent.getDescription());

        // Any dismissal except the price/download click re-enables download_btn. Clearing the
        // field lets the click handler's null check and later callers see that no dialog is open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(isDowloadPresses){
                    download_btn.setEnabled(false);
                    download_btn.setClickable(false);

                }else {
                    download_btn.setEnabled(true);
                    download_btn.setClickable(true);
                }
                dialog = null;
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        return dialog;
    }

    /**
     * Downloads the enrichments ticked in the export tree. Entries whose type is already
     * downloaded are removed first. If nothing remains, the user is told and the download button
     * and checkbox mode are reset.
     */
    private void downloadAll() {
        LinkedHashMap<InboxDetailResponse.ExportsByPublishId, ExportTreeNodeBinderNew.ViewHolder> map = exportTreeNodeBindeinboxNew.selectedEnrichments;
        if(map != null) {
            Set<InboxDetailResponse.ExportsByPublishId> set = map.keySet();

            ArrayList<InboxDetailResponse.ExportsByPublishId> keysList = new ArrayList<>();
            keysList.addAll(set);
            DocumentBook sBook = null;
            // The book comes from the selected export when it has an id, otherwise from the ticked
            // entries.
            if(selectedDocNew != null && selectedDocNew.getBook().getbId() != null) {
                sBook = selectedDocNew.getBook();
            }else {
                sBook = getBookFromSelectedList(map);
            }
            keysList = removeDownlaodedType(keysList);
            if(!keysList.isEmpty() && map.size() >0) {
                downloadallenrichments_with_or_without_book = true;
                // Only the first remaining entry's view holder is passed, so position stays 0.
                int position = 0;
                // A book whose status check passes only needs its enrichments. Otherwise the book
                // is downloaded together with them.
                if (selectedDocNew.getPublishId() != null && (selectedDocNew.getPublishId() == null || UserFunctions.getBookStatus(selectedDocNew.getBook()))) {
                    if (checkEnrichmentDownlaodType(keysList)) {
                        downloadSelectedEnrichmentsNewUI(sBook, keysList, shelfdetails, map.get(keysList.get(position)));
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.enrich_downloaded), null, getActivity().getResources().getString(R.string.ok), "no", 0, null, true);
                        download_btn.setEnabled(true);
                        download_btn.setClickable(true);
                    }
                } else {
                    downloadSelectedInboxBooks(sBook, keysList, position, map.get(keysList.get(position)));
                }
            }else {
                UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.enrich_downloaded), null, getActivity().getResources().getString(R.string.ok), "no", 0, null, true);
                download_btn.setEnabled(true);
                download_btn.setClickable(true);
                isCheckBox = false;
                exportTreeViewAdapterNew.notifyDataSetChanged();
            }
        }
    }

    /**
     * Storage is checked before network. At the top level (both indices 0) only the purchased list
     * is refreshed. Deeper levels resume the subscription with the exports and holder stored when
     * the dialog's download was pressed.
     */
    public void downloadBooks(InboxImportsResponse.ExportsMin selected ) {
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(getContext(), true)) {
                if (topIndex == 0 && prevBottomIndex == 0) {
                    if(recyclerView.getAdapter() instanceof VerticalListAdapter) {
                        if (verticalAdapter != null) {
                            verticalAdapter.updatePurchasedBook();
                        }
                    }
                } else if(lorrobexApplication!=null&&lorrobexApplication.getExportId()!=null&&selected!=null){
                    getBookSubscription(selected.getBook(), CouchbaseMain.getInstance(getContext()), lorrobexApplication.getExportId(), 0, lorrobexApplication.getViewHolderClass());
                }
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
        // The export tree is redrawn on every path, including the storage-full one.
        if (exportTreeViewAdapterNew != null) {
            exportTreeViewAdapterNew.notifyDataSetChanged();
        }
    }

    /**
     * Opens one outbox export: resets selection state, hides the shelf controls and clears the
     * list before fetching, so the old list is not shown while loading.
     */
    public void listOutboxSelectedContent(InboxImportsResponse.ExportsMin selected, LinkedHashMap<String, DocumentBook> shelfdetails, int position) {

            downloadBookAsyncTaskNew = PRDownloadBooksTaskNewUI.getInstance();
            topIndex = 0;
            enblePullToRefresh();
            checkBox.setChecked(false);
            isCheckBox = false;
            this.inbox_leftItemClickPosition = position;
            btn_delete.setVisibility(View.INVISIBLE);
            download_btn.setVisibility(View.GONE);
            if (getActivity().findViewById(R.id.filter) != null) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            }
            TextView fNameTxt = (TextView) getActivity().findViewById(R.id.folder_name);
            fNameTxt.setText(selected.getPublishTitle());
            // topIndex 0 with both below indices at 1 marks the outbox detail level that the check
            // below requires.
            top_BelowIndex = 1;
            prevBottomIndex = 1;
            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);

            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
            getActivity().findViewById(R.id.grid_view).setVisibility(View.GONE);
            getActivity().findViewById(R.id.activity_more).setVisibility(View.GONE);
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(layoutManager);
         if(selected!= null) {
             if(topIndex == 0 && top_BelowIndex == 1 && prevBottomIndex == 1){
                selectedDocNew = selected;
                // Paging restarts from the first page for each newly selected export.
                skipOutbox = 0;
                getInboxDetails("CREATED", skipOutbox, selectedDocNew, position);
                TextView fNamText = (TextView) getActivity().findViewById(R.id.folder_name);
                fNamText.setText(selected.getPublishTitle());
            }
        }

    }

    /**
     * Prepares the callback used by public export rows. The list is only shown when the navigation
     * indices are at the public export level (topIndex 1, prevBottomIndex 1).
     */
    public void loadPublicExportData(final PublicExportUserModel model, final DocumentBook selected, final int position) {
        enblePullToRefresh();
        refreshAdapter = new RefreshAdapter() {
            @Override
            public void refreshAdapter(int positions) {
                adapter.notifyItemChanged(positions);
            }

            @Override
            public void downloadEnrichments(PublicExportUserModel.PublicExportUserItem item, DocumentBook documentBook) {
                // Wraps a public export item as an ExportsByPublishId keyed by the book id, so the
                // shared enrichment download can handle it.
                InboxDetailResponse.ExportsByPublishId exports1 = new InboxDetailResponse.ExportsByPublishId();
                exports1.setPublishId(documentBook.getbId());
                exports1.setZip(item.getZipurl());
                exports1.setSelectedDownloadingDocumentBook(documentBook);
                exports1.setDescription(item.getTitle());
                exports1.setCreatedAt(item.getCreatedAt());
                exports1.setTitle(item.getTitle());
                Map<String,Object> map = couchbaseMain.checkBookDataDoc(documentBook);
                BookDataModel bookDataModel = couchbaseMain.prepareBookDataDocument(map);
                // The book data document id is derived from "bookData" and the book id, so
                // repeated downloads for one book target the same document.
                bookDataModel.setid(couchbaseMain.generateDocId("bookData",documentBook.getbId()));
                // the merge (PublicExportEnrichmentDownload.updatingPages) writes into the book's own book data
                documentBook.setBookDataDocId(bookDataModel.getid());
                PublicExportEnrichmentDownload downloadExport = new PublicExportEnrichmentDownload(getContext(), exports1, new PublicExportDownloadStatus() {
                    @Override
                    public void onEnrichmentDownloadCompleted(PublicExportUserModel.PublicExportUserItem publicEnrichmentItem, NPage page, BookDataModel bookDataModel, boolean b) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void publicEnrichmentPageSelect(TreeNode node) {

                    }
                }, item, null, bookDataModel, documentBook, null, pullToRefresh, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String selectedEnrichFolderName, EditText editText) {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickNegative(EditText editText) {

                    }
                });
                // THREAD_POOL_EXECUTOR lets several enrichment downloads run in parallel instead
                // of queuing on AsyncTask's default serial executor.
                downloadExport.new EnrichmentDownloads().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exports1.getZip());

            }
        };
        if (model != null && topIndex == 1 && prevBottomIndex == 1) {
            setAdapter(model.getExports(), position, selected);
        }
    }

    /**
     * Hides the empty-state views before attaching the adapter, so they do not overlap a populated
     * list.
     */
    public void refreshItemOnPublicExportItemClick() {
        no_content_text.setVisibility(View.GONE);
        no_content_text_image.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwards a purchase activity result to the billing helper. Results the helper does not
     * consume fall through to the fragment's default handling, and nothing happens until the
     * helper exists.
     */
    public void updateSubscription(int requestCode, int resultCode, Intent data) {
        if (purchaseManager.getmHelper() == null) {
            return;
        }
        if (!purchaseManager.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Offers the two ways to import an export (as tabs or as pages) plus cancel. The chosen flow's
     * dialog is kept in exportDailog.
     */
    private void showImportedBookOptions(final Context context, final InboxImportsResponse.ExportsMin selectedDoc, final InboxDetailResponse.ExportsByPublishId exportBook,
                                         final DocumentBook docBook, final ExportTreeNodeBinderNew.ViewHolder holder) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can't be cancelled, so only one of the three buttons closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_bookbackup_popup);
        // The layout is shared with the book backup popup, so its views are relabelled below for
        // the import choice.
        final LorrobexRobotoRegular bookBackUpGpPopup = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup);
        final LorrobexRobotoRegular alertBookBackUp = (LorrobexRobotoRegular) dialog.findViewById(R.id.confirm_msg);
        final LorrobexRobotoRegular bb_no = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup_delete);
        final LorrobexRobotoRegular bb_cancel = (LorrobexRobotoRegular) dialog.findViewById(R.id.book_backup_cancel);
        alertBookBackUp.setText(context.getString(R.string.msg_download_as_enrichments));
        bookBackUpGpPopup.setText(context.getString(R.string.as_tabs));
        bb_no.setText(context.getString(R.string.as_pages));
        bookBackUpGpPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                // Both import flows get the same allBooks map and downloadListener, and progress
                // is drawn on the tapped row's circleProgressBar.
                ImportBookExportFlow importBookExportFlow = new ImportBookExportFlow(getContext(), allBooks, selectedDoc,
                        exportBook, holder.circleProgressBar, downloadListener);
                exportDailog = importBookExportFlow.showBookDialog();
                Utils.removeDimStatus(getContext());
            }
        });
        bb_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                ImportBookAsPagesCreation importBookAsPagesCreation = new ImportBookAsPagesCreation(getActivity(), allBooks, selectedDoc,
                        exportBook, docBook, holder.circleProgressBar, downloadListener);
                exportDailog = importBookAsPagesCreation.showBookDialog();
                Utils.removeDimStatus(getContext());
            }
        });
        bb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // On tablets the dialog is half the screen width. On phones it is width / 1.2, so a 1080
        // px screen gives 900 px.
        if (Utils.isTablet(context))
            dialog.getWindow().setLayout(Utils.getScreenWidth(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            dialog.getWindow().setLayout((int) (PopupHandler.getScreenWidth() / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The cast requires context to be an Activity. Showing a dialog on a finishing activity
        // fails in the window manager, so show is skipped then.
        if (!((Activity) context).isFinishing())
            dialog.show();
    }

    private void stopPdfDownloading(DocumentBook docbook) {
        if (downloadBookAsyncTaskNew != null)
            downloadBookAsyncTaskNew.getDownLoadZipfile("", "inbox");
    }

    @Override
    public void onclickItems(Object itemName, int position, String from) {
        Utils.getLanguage(getActivity());
        if (from.equalsIgnoreCase(getActivity().getResources().getString(R.string.content))) {
            String docId;
            // itemName must be a LinkedHashMap here. Its first key in insertion order becomes the
            // selected document, so an empty map fails at get(0).
            LinkedHashMap<String, DocumentBook> docList_new = (LinkedHashMap<String, DocumentBook>) itemName;
            OptionsFragment myFrag = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            ArrayList<String> selectedDocIds_new = new ArrayList<String>(docList_new.keySet());
            docId = selectedDocIds_new.get(0);
            LorrobexRobotoMedium folderNameTv = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
            // The folder title is set from the map before the null check on docId.
            folderNameTv.setText(docList_new.get(docId).getTitle());
            if (docId != null) {
                if (myFrag != null) {
                    // The left pane refreshes for the new document, and its callback makes the
                    // returned file current without adding it or refreshing the list.
                    myFrag.updateLeftContent(docId, new MyFiles() {

                        @Override
                        public void MyFiles(File myfile, boolean addFile) {
                            if (myfile != null)
                                setCurrentFile(myfile, false, false);
                        }
                    });
                }
                updateCurrentPos(docId,topIndex,prevBottomIndex,true);
            }
        }
    }

    /**
     * topIndex and prevBottomIndex together pick the active list. (0,0) is books, (0,3) mindmaps
     * and (1,3) media. Any other pair is left untouched.
     */
    public void updateMultiDeleteFunc(boolean enabled) {
        if (topIndex == 0 && prevBottomIndex == 0) {
            // On the books view, whichever adapter is attached to recyclerView decides between the
            // vertical list and the shelf list.
            if ( verticalAdapter !=null && recyclerView.getAdapter() instanceof VerticalListAdapter) {
                verticalAdapter.enableDisableBookSelect(enabled);
            } else if ( bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                bookShelfListAdapter.enableDisableBookSelect(enabled);
            }
        }else if (topIndex == 0 && prevBottomIndex == 3) {
            if (mindmapRecyclerviewAdapter != null) {
                mindmapRecyclerviewAdapter.setIsMultiSelected(enabled);
            }
        }else if (topIndex == 1 && prevBottomIndex == 3) {
            if (grid_recycleradapter != null) {
                grid_recycleradapter.setIsMultiSelected(enabled);
            }
        }
    }

    /**
     * Uses the same (topIndex, prevBottomIndex) mapping as updateMultiDeleteFunc. fromAllTab is
     * passed on only to the vertical list adapter.
     */
    public void selectAllBooks(Boolean isSelectAll, boolean fromAllTab) {
        if (topIndex == 0 && prevBottomIndex == 0) {
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof VerticalListAdapter) {
                if (verticalAdapter != null) {
                    verticalAdapter.isSelectAllBooks(isSelectAll, fromAllTab);
                }
            } else if (recyclerView.getAdapter() != null &&  bookShelfListAdapter != null && recyclerView.getAdapter() instanceof BookShelfListAdapter) {
                 bookShelfListAdapter.isSelectAllBooks(isSelectAll);
            }
        } else if (topIndex == 0 && prevBottomIndex == 3) {
            if (mindmapRecyclerviewAdapter != null) {
                mindmapRecyclerviewAdapter.isSelectAllMaps(isSelectAll);
            }
        } else if (topIndex == 1 && prevBottomIndex == 3) {
            if (grid_recycleradapter != null) {
                grid_recycleradapter.isSelectAllMedia(isSelectAll);
            }
        }
    }

    /**
     * Returns null unless the mindmap view (0,3) is active and its adapter exists, so callers must
     * check for null.
     */
    public ArrayList<String> getSelectedMindmaps() {
        if (topIndex == 0 && prevBottomIndex == 3) {
            if (mindmapRecyclerviewAdapter != null) {
                return mindmapRecyclerviewAdapter.getSelectedMaps();
            }
        }
        return null;
    }

    /**
     * Returns null unless the media view (1,3) is active and its adapter exists.
     */
    public ArrayList<String> getSelectedMedia() {
        if (topIndex == 1 && prevBottomIndex == 3) {
            if (grid_recycleradapter != null) {
                return grid_recycleradapter.getSelectedMedia();
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDestroy, so events may arrive while the view is
        // not created.
        EventBus.getDefault().register(this);
    }

    /**
     * Rebuilds nodes from scratch, one root per inbox export with its full child tree.
     * arrayListExportsById must be set before this call.
     */
    public void generateTreeDataInbox() {
        nodes = new ArrayList<>();
        for (InboxDetailResponse.ExportsByPublishId b : arrayListExportsById) {
            TreeNode node = new TreeNode<>(b);
            addSubChildExport(node, node.getChildList());
            nodes.add(node);
        }
    }

    /**
     * Builds the public-export tree adapter. It is attached to recyclerView only when the
     * public-export view (1,1) is active.
     */
    public void setAdapter(final ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems, int position,
                           final DocumentBook selectedDocBook ) {
        if (publicExportUserItems != null) {
            generateTreeData(publicExportUserItems);
        }
        publicExportTreeNodeBinder = new PublicExportTreeNodeBinder(getContext(), false, selectedDocBook,
                null, null, refreshAdapter, pullToRefresh, true, export_progress, new PublicExportTreeNodeBinder.PublicExportDownloadCallback() {
            @Override
            public void onOpen(DocumentBook documentBook, TreeNode node, PublicExportTreeNodeBinder.ViewHolder holder, int language) {
                new openSelectedBookExport(selectedDocBook, node, language, holder.tv_enrich_open).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        if (publicExportTreeNodeBinder != null) {
            adapter = new TreeViewAdapter(nodes, Arrays.asList(publicExportTreeNodeBinder), pullToRefresh);
            recyclerView.setNestedScrollingEnabled(false);
            if (adapter != null && topIndex == 1 && prevBottomIndex == 1) {
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int position) {
                // While a node is opened, pull-to-refresh and load-more are switched off.
                // onExpanded turns them back on when the node collapses.
                isItemClick = true;
                pullToRefresh.setMaterialRefreshListener(null);
                pullToRefresh.setLoadMore(false);
                pullToRefresh.setShowProgressBg(false);
                isFirstLoad = false;
                if (node != null && node.getContent() instanceof PublicExportUserModel.PublicExportUserItem) {
                    PublicExportUserModel.PublicExportUserItem publicExportTreeNode = (PublicExportUserModel.PublicExportUserItem) node.getContent();
                    // Items not loaded yet: fetch them from the server
                    if (publicExportTreeNode.getItems() == null || publicExportTreeNode.getItems().size() == 0) {
                        // Any earlier fetch is cancelled first, so at most one load started here
                        // is running.
                        if (loadDataFromServer != null) {
                            loadDataFromServer.cancel(true);
                            loadDataFromServer = null;
                        }
                        loadDataFromServer = new LoadPublicExportDataFromServer(getContext(), publicExportTreeNode, holder, position, node, publicExportUserItems);
                        loadDataFromServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        generateTreeData(publicExportUserItems);
                        adapter.setCurrrentNode(holder, position, nodes, publicExportTreeNode, node, false);
                    }
                }
                // Returning false leaves the adapter's own click handling in place.
                return false;
            }

            @Override
            public void onExpanded(boolean isExpanded) {
                if (!isExpanded) {
                    pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
                    pullToRefresh.setLoadMore(true);
                }
            }

            @Override
            public void onToggle(boolean isExpanded, RecyclerView.ViewHolder holder) {

            }
        });

    }

    /**
     * Each call adds another global layout listener to recyclerView.
     */
    private void getloadView() {

        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });
    }

    /**
     * Appends to the current public-export nodes. The list is replaced only when it is empty or
     * its first node holds an inbox export, so inbox roots are not mixed in. nodes must not be
     * null.
     */
    public void generateTreeData(ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems) {
        if (nodes != null && (nodes.isEmpty())) {
            nodes = new ArrayList<>();
        } else if (nodes.get(0).getContent() instanceof InboxDetailResponse.ExportsByPublishId) {
            nodes = new ArrayList<>();
        }
        for (PublicExportUserModel.PublicExportUserItem c : publicExportUserItems) {
            TreeNode<PublicExportUserModel.PublicExportUserItem> node = new TreeNode<>(c);
            // Only items with a non-empty items list get children. PagesItem entries are nested
            // recursively below the root.
            if (c.getItems() != null && c.getItems().size() > 0) {
                addSubChild_publicExport(node, (ArrayList<PagesItem>) c.getItems());
            }
            nodes.add(node);
        }
    }

    /**
     * Recursion follows getChildren() to any depth, and null entries are skipped along with their
     * subtrees.
     */
    private void addSubChild_publicExport(TreeNode parent, ArrayList<PagesItem> children) {
        for (PagesItem pi : children) {
            if (pi != null) {
                TreeNode<PagesItem> node = new TreeNode<>(pi);
                parent.addChild(node);
                if (pi.getChildren() != null && pi.getChildren().size() > 0) {
                    addSubChild_publicExport(node, pi.getChildren());
                }
            }
        }
    }

      /**
       * Same recursive build as addSubChild_publicExport, for inbox export files; children must
       * not be null.
       */
      private void addSubChildExport(TreeNode parent, List<ExportDownloadFileResponse> children) {
        for (ExportDownloadFileResponse c : children) {
            if (c != null) {
                TreeNode<ExportDownloadFileResponse> node = new TreeNode<>(c);
                parent.addChild(node);
                if (c.getChildren() != null && c.getChildren().size() > 0) {
                    addSubChildExport(node, c.getChildren());
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions reach localBroadCastReceiver, which is unregistered in onDestroy to pair
        // with this call.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app.calronia.manahij.inboxdataupdate");
        intentFilter.addAction("app.calronia.manahij.updateshelf");
        getContext().registerReceiver(localBroadCastReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        // The receiver and the EventBus subscription are released before super.onDestroy.
        getContext().unregisterReceiver(localBroadCastReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events change the screen only while the public-export view (1,1) is active. The filter
     * button is hidden for every event.
     */
    @Subscribe
    public void onEvent(PublicExportEventBusModel event) {
        Utils.setLocaleProperty(getActivity());
        getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
        if (topIndex == 1 && prevBottomIndex == 1) {
            Log.d("Devon....", "listSelectedContent    rgesewwer");
            // The tree is cleared before each event, so the next load starts from empty nodes.
            nodes = new ArrayList<>();
            inbox_header.setVisibility(View.GONE);
            if (event.getEventType() == PublicExportEventEnum.CONTAINER_FRAG) {
                no_content_text.setVisibility(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                if (event.getPublicExportUserModel() != null) {
                    if (event.getDocumentBook() !=null) {
                        LorrobexRobotoMedium folderNameTv = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                        folderNameTv.setText(event.getDocumentBook().getTitle());
                    }
                    // totalPage and the selected book are stored before loading, and later filter
                    // reloads use that book.
                    totalPage = event.getTotalSize();
                    selectedPublicExportDocBook = event.getDocumentBook();
                    loadPublicExportData(event.getPublicExportUserModel(), event.getDocumentBook(), event.getPositon());
                    getActivity().findViewById(R.id.public_export_filter).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.folder_name).setVisibility(View.VISIBLE);
                }
                // For CONTAINER_FRAG the public-export filter stays visible even when the event
                // carries no model.
                getActivity().findViewById(R.id.public_export_filter).setVisibility(View.VISIBLE);
            } else {
                // Any other event type shows the empty state and clears the folder title.
                UserFunctions.dismissProgress();
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.public_export));
                getActivity().findViewById(R.id.public_export_filter).setVisibility(View.GONE);
                LorrobexRobotoMedium folderNameTv = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                folderNameTv.setText("");
            }
        }

    }

    /**
     * The touch listener returns false, so the layout's own pull and load-more handling still
     * receives every touch.
     */
    public void enblePullToRefresh() {

        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int possition = position;
                return false;
            }
        });
        pullToRefresh.setLoadMore(true);
    }

    /**
     * Restarts public-export loading from page 1 with the chosen sort and the trimmed search text.
     */
    private void loadDataBasedonFilter(){
        isFirstLoad = true;
        pageIndex = 1;
        // filterPosition 0, 1 and 2 pick createdAt, likesCount and updatedAt. filterIsAscending
        // true selects the _DESC orders and false the _ASC ones. Any other position keeps the
        // previous order.
        if (filterIsAscending) {
            if (filterPosition == 0) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_DESC;
            } else if(filterPosition == 1) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.likesCount_DESC;
            } else if(filterPosition == 2) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.updatedAt_DESC;
            }
        } else {
            if (filterPosition == 0) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_ASC;
            } else if(filterPosition == 1) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.likesCount_ASC;
            } else if(filterPosition == 2) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.updatedAt_ASC;
            }
        }
        // Existing nodes are cleared so results for the new order replace, rather than follow, the
        // old ones.
        if (nodes != null) {
            nodes.clear();
        }
        pageIndex = 1;
        // The last argument 0 and true are passed as-is for this first-page load, with no
        // callback.
        Utils.loadData(getContext(), selectedPublicExportDocBook, searchView.getQuery().toString().trim(), pageSize, pageIndex,
                publishedContentPublicExportOrderByInput, 0, true, null);
        getloadView();
    }

    private void getInboxDetails(String inboxPublishType, int skip, InboxImportsResponse.ExportsMin inBoxDocNew, int position) {
        updateVisibilityOfAddButton(View.GONE);

        pullToRefresh.setShowProgressBg(false);
        // This dialog is dismissed in both onSuccess and onError, so every request path closes it.
        UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        ((MainActivity) getContext()).getInboxDetailRes(inboxPublishType, inBoxDocNew, skip,
                limit, new DetailResponseData() {
                    @Override
                    public void onSuccess(ArrayList<InboxDetailResponse.ExportsByPublishId> exportsByPublishIds) {
                        UserFunctions.dismissProgress();
                        updateVisibilityOfAddButton(View.GONE);
                        // Null or empty pages are dropped, and so is any response that arrives
                        // unless topIndex is 0 and prevBottomIndex is 1. The progress dialog is
                        // already dismissed, so nothing stays blocked.
                        if (exportsByPublishIds == null || exportsByPublishIds.size() <= 0 || topIndex != 0 || prevBottomIndex != 1) {
                            return;
                        }
                        if (inboxPublishType.equalsIgnoreCase("ASSIGNED")) {
                            // A skip of 0 is the first page, so the list starts fresh. Later pages
                            // are appended to it.
                            if (skip == 0) {
                                arrayListExportsById = null;
                                arrayListExportsById = new ArrayList<>();
                            }
                            arrayListExportsById.addAll(exportsByPublishIds);
                            selectedDocNew.setArrDocExportMinList(arrayListExportsById);

                            // Only the first export decides the path. PURCHASES entries go through
                            // getBookDetailsHere, and all others are turned into a DocumentBook
                            // here.
                            if (arrayListExportsById.get(0).getPublishCategory().equalsIgnoreCase(ShelfTypes.PURCHASES.toString())){
                                getBookDetailsHere(arrayListExportsById.get(0),inBoxDocNew,  position);
                            }else {
                                selectedDocNew.setBook(createdBooks(arrayListExportsById.get(0)));
                                loadData(inBoxDocNew, position);
                            }
                            // The inbox offset grows by the page size. For example, skip 0 with 20
                            // results leaves skipInbox at 20, ready for the next request.
                            skipInbox += exportsByPublishIds.size();
                        } else {
                            if (skip == 0) {
                                arrayListExportsById = null;
                                arrayListExportsById = new ArrayList<>();
                            }
                            arrayListExportsById.addAll(exportsByPublishIds);
                            selectedDocNew.setArrDocExportMinList(arrayListExportsById);
                            recyclerView.setVisibility(View.VISIBLE);
                            no_content_text.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);

                            // The adapter is detached first so loadData binds the merged list from
                            // scratch.
                            recyclerView.setAdapter(null);
                            loadData(inBoxDocNew, position);
                            if (arrayListExportsById != null && arrayListExportsById.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                no_content_text.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                            // Outbox paging keeps its own offset, separate from skipInbox.
                            skipOutbox += exportsByPublishIds.size();
                        }
                    }

                    @Override
                    public void onError() {
                        UserFunctions.dismissProgress();
                        // On failure the screen is still reloaded with whatever the document
                        // already holds.
                        loadData(inBoxDocNew, position);
                    }
                });
    }

    /**
     * A book already on the shelf is returned as is. Category "IMPORTS" is looked up on the
     * IMPORTS shelf and any other category on CREATIONS. Only when no book is found is a new one
     * built from the export's fields.
     */
    private DocumentBook createdBooks(InboxDetailResponse.ExportsByPublishId currentDO) {
        DocumentBook book;
        if (currentDO.getPublishCategory().equalsIgnoreCase("IMPORTS")) {
            book = checkDocumentsAvailableinShelf(ShelfTypes.IMPORTS, currentDO.getPublishId());
        } else {
            book = checkDocumentsAvailableinShelf(ShelfTypes.CREATIONS, currentDO.getPublishId());
        }
        if (book == null) {
            book = new DocumentBook();
            // EBOOK, WEBBOOK and ALBUM all map to EBE. A publish type outside the listed ones
            // leaves the book type unset.
            if (book.getBookType() == null || TextUtils.isEmpty(book.getBookType().toString())) {
                if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.EBOOK.toString())) {
                    book.setBookType(CreationsType.EBE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.OLDELESSON.toString())) {
                    book.setBookType(CreationsType.OELE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.NEWELESSON.toString())) {
                    book.setBookType(CreationsType.NELE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.WEBBOOK.toString())) {
                    book.setBookType(CreationsType.EBE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.ALBUM.toString())) {
                    book.setBookType(CreationsType.EBE);
                } else if (currentDO.getPublishType()
                        .equalsIgnoreCase(BookTypes.PDF.toString())) {
                    book.setBookType(CreationsType.PDF);
                }
            }
            if (book.getBookCategory() == null || TextUtils.isEmpty(book.getBookCategory().toString())) {
                // The type string and the category enum both come from the same publish category,
                // which keeps them consistent.
                book.setType(Utils.getBookCategoryType(currentDO.getPublishCategory()).toString());
                book.setBookCategory(Utils.getBookCategoryType(currentDO.getPublishCategory()));
            }
            book.setDownloadUrl(currentDO.getZip());
            book.setbId(currentDO.getPublishId());
            book.setCreatedAt(currentDO.getCreatedAt());
            book.setCustomTemplate(currentDO.getIsCustomTemplate());
            book.setAuthor(currentDO.getSenderName());
            book.setTitle(currentDO.getPublishTitle());
            book.setDescription(currentDO.getDescription());
            book.setCoverPage(currentDO.getThumb());
            book.setTemplateId(currentDO.getTemplateId());
        }
        return book;
    }

    /**
     * The list is rebuilt from the document's own export list rather than fetched again. A null or
     * empty list shows the no-content message and clears select-all.
     */
    public void loaddataFromFilter(InboxImportsResponse.ExportsMin inBoxDocNew, int position) {
        arrayListExportsById = null;
        arrayListExportsById = new ArrayList<>();
        if (inBoxDocNew.getArrDocExportMinList() != null && inBoxDocNew.getArrDocExportMinList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            no_content_text.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            updateVisibilityOfAddButton(View.VISIBLE);
            no_content_text_image.setVisibility(View.GONE);
            inbox_header.setVisibility(View.VISIBLE);
            arrayListExportsById.addAll(inBoxDocNew.getArrDocExportMinList());
            loadData(inBoxDocNew, position);
        } else {
            isSelectAll = false;
            recyclerView.setVisibility(View.GONE);
            no_content_text.setVisibility(View.VISIBLE);
            no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
            no_content_text_image.setVisibility(View.VISIBLE);
            no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
        }
    }

    /**
     * Rebuilds the export tree, its adapter and all download callbacks. The adapter and callbacks
     * are only rebuilt when exports exist, topIndex is 0 and prevBottomIndex is 1. The empty or
     * non-empty view state below is applied on every call.
     */
    public void loadData(InboxImportsResponse.ExportsMin inBoxDocNew, int inboxLeftSelection) {
            updateVisibilityOfAddButton(View.GONE);
            boolean isFilterHidden = false;
        // The filter is shown for top_BelowIndex 0 and hidden for 1, both only when
        // prevBottomIndex is 1. In any other combination its visibility is left as it was and
        // isFilterHidden stays false. The flag is passed to the binder further down.
        if (top_BelowIndex == 0 && prevBottomIndex == 1) {
            isFilterHidden = false;
            getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
        } else if (top_BelowIndex == 1 && prevBottomIndex == 1) {
            getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            isFilterHidden = true;
        }
            if (arrayListExportsById != null && arrayListExportsById.size() > 0 && topIndex == 0 && prevBottomIndex == 1) {

                // Stored in the field so downloadListener reads the current selection when a
                // download finishes, not the value from this call.
                this.inboxLeftSelection = inboxLeftSelection;
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when the view's tag equals this document's publish id. The
                        // view is disabled before the state check.
                        if (v.getTag().toString().equalsIgnoreCase(inBoxDocNew.getPublishId())) {
                            v.setEnabled(false);
                            LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
                            if (lorrobexApplication.map.get(inBoxDocNew.getPublishId()) != null) {
                                ContentData contentData = lorrobexApplication.map.get(inBoxDocNew.getPublishId());
                                // A publish id that is already downloading or requesting is left
                                // alone, so a second tap does not start a parallel download.
                                if (contentData.getIsDownloading().equalsIgnoreCase("downloading") || (contentData.getIsDownloading().equalsIgnoreCase("requesting"))) {
                                    return;
                                } else if (contentData.getIsDownloading().equalsIgnoreCase("processing")) {

                                }
                            }

                        }
                    }
                };
                downloadListener = new DownloadListener() {
                    @Override
                    public void doneLoading(boolean complete,
                                            CircleProgressBar productDownloadImg,
                                            InboxDetailResponse.ExportsByPublishId exportMinList) {
                        // Only refreshes when hosted by MainActivity. Once no enrichments remain
                        // selected, the header checkbox is cleared and the download button is made
                        // usable again.
                        if (getContext() instanceof MainActivity) {
                            ((MainActivity) getContext()).invalidateContent(ContainerFragment.this.inboxLeftSelection);
                            if (exportTreeNodeBindeinboxNew.selectedEnrichments.isEmpty()){
                                checkBox.setChecked(false);
                                download_btn.setEnabled(true);
                                download_btn.setClickable(true);
                            }
                            exportTreeViewAdapterNew.notifyDataSetChanged();
                        }
                        if (exportMinList != null) {
                            prepareExportDownloadForFirebaseLog(exportMinList);
                        }
                    }
                };
                downloadBookSuccess = new DownloadCreatedBCallBack() {
                    @Override
                    public void setDownloadSuccues(int pos, ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentArray, String zipPath, CircleProgressBar progressBar, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap, Document doc) {

                        if (progressBar != null) {
                            progressBar.setTag(zipPath);
                        }

                        download_btn.setEnabled(true);
                        download_btn.setClickable(true);

                        Log.e("downloadsucces", "hasEnrichmenttrue1213");
                        InboxDetailResponse.ExportsByPublishId finalBookenrich = null;
                        // Looks for the tracked entry that is downloading and whose parent book id
                        // matches the first enrichment's publish id. If nothing matches, the loop
                        // ends holding the last entry it visited, and that entry is what gets
                        // passed on.
                        if (lorrobexApplication != null && lorrobexApplication.mappingprogressNew != null && lorrobexApplication.mappingprogressNew.size() > 0) {
                            Set<Map.Entry<String, InboxDetailResponse.ExportsByPublishId>> entrySet = lorrobexApplication.mappingprogressNew.entrySet();
                            for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : entrySet) {
                                finalBookenrich = entry.getValue();
                                if (finalBookenrich.getIsDoewloading().equalsIgnoreCase("downloading")) {
                                    // enrichmentArray must be non-empty here, because index 0 is
                                    // read before any size check.
                                    if (finalBookenrich.getSelectedDownloadingDocumentBook().getbId().equalsIgnoreCase(enrichmentArray.get(0).getPublishId())) {
                                        break;
                                    }
                                }
                            }
                        }
                        // Adds each enrichment not yet tracked under its export id, marked as
                        // waiting. Entries already in the map keep their current state and are not
                        // overwritten.
                        for (int i = 0; i < enrichmentArray.size(); i++) {
                            InboxDetailResponse.ExportsByPublishId newInboxModelMap = enrichmentArray.get(i);
                            if (newInboxModelMap != null) {
                                if (lorrobexApplication.mappingprogressNew != null && !lorrobexApplication.mappingprogressNew.containsKey(newInboxModelMap.getExportId())) {
                                    newInboxModelMap.setIsDoewloading("waiting");
                                    lorrobexApplication.mappingprogressNew.put(newInboxModelMap.getExportId(), newInboxModelMap);
                                }
                            }
                        }
                        // Effectively final copy so the anonymous BoookStatus callback can capture
                        // it.
                        InboxDetailResponse.ExportsByPublishId finalBookenrich1 = finalBookenrich;
                        if (doc!=null && doc.getId()!=null) {

                            DocumentBook finalDoc = couchbaseMain.parseBookIDs(doc.getId(), "");
                            if (finalDoc != null && (finalDoc.getBookDataDocId() == null || finalDoc.getBookDataDocId().equals(""))) {
                                if (!lorrobexApplication.map.containsKey(enrichmentArray.get(0).getPublishId())) {
                                    // Book data document id is user + "." + bId + ".bookData". For
                                    // example, user "u1" and bId "B7" give "u1.B7.bookData". It is
                                    // only created when the book has none yet and its publish id
                                    // is not already in the download map.
                                    String docId = couchbaseMain.getUser() + "." + finalDoc.getbId() + ".bookData";
                                    createDocument(docId, finalDoc);
                                }
                            }
                            if (finalDoc != null && finalDoc.getBookCategory()!=null && finalDoc.getBookCategory() == ShelfTypes.PURCHASES && (finalDoc.getBookType() == CreationsType.NELE || finalDoc.getBookType() == CreationsType.OELE)) { // purchased NELE/OELE books need their EleData parsed first
                                new ParseEleDataAndCreateDoc(getContext(), finalDoc, new ParseEleDataAndCreateDoc.BoookStatus() {
                                    @Override
                                    public void bookCreatedSucess(DocumentBook docBook) {
                                        // The enrichment download only starts once the book data
                                        // document id is set and not empty.
                                        if (finalDoc != null && finalDoc.getBookDataDocId() != null && !finalDoc.getBookDataDocId().equals("")) {
                                            downloadEnrichmentsForExport(finalBookenrich1, progressBar, finalDoc);
                                        }
                                    }
                                }).generateBook();
                            } else {
                                downloadEnrichmentsForExport(finalBookenrich, progressBar, finalDoc);
                            }
                        }
                        if (enrichmentArray!=null && enrichmentArray.size()>0) {
                            // pos indexes enrichmentArray, so it must be within its size.
                            prepareExportDownloadForFirebaseLog(enrichmentArray.get(pos));
                        }
                    }
                };
                downloadSuccessNew = new DownloadBookCallBackNew() {
                    @Override
                    public void setDownloadSuccues(int pos, ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentArray, String zipPath, ExportTreeNodeBinderNew.ViewHolder progressBar, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap) {
                        // Offline, every tracked download state is discarded by clearing both
                        // maps, and the tree is redrawn so no item stays shown as in progress.
                        if (Utils.isNetworkAvailable(getActivity(),false)) {
                            DocumentBook doc;
                            InboxDetailResponse.ExportsByPublishId finalBookenrich = null;
                            if (lorrobexApplication != null && lorrobexApplication.mappingprogressNew != null && lorrobexApplication.mappingprogressNew.size() > 0) {
                                Set<Map.Entry<String, InboxDetailResponse.ExportsByPublishId>> entrySet = lorrobexApplication.mappingprogressNew.entrySet();
                                for (Map.Entry<String, InboxDetailResponse.ExportsByPublishId> entry : entrySet) {
                                    finalBookenrich = entry.getValue();
                                    if (finalBookenrich.getIsDoewloading().equalsIgnoreCase("downloading")) {
                                        if (finalBookenrich.getSelectedDownloadingDocumentBook().getbId().equalsIgnoreCase(enrichmentArray.get(0).getPublishId())) { // the downloading entry belongs to the same parent book
                                            break;
                                        }
                                    }
                                }
                            }
                            for (int i = 0; i < enrichmentArray.size(); i++) {
                                InboxDetailResponse.ExportsByPublishId newInboxModelMap = enrichmentArray.get(i);
                                if (lorrobexApplication.mappingprogressNew != null && !lorrobexApplication.mappingprogressNew.containsKey(newInboxModelMap.getExportId())) {
                                    newInboxModelMap.setIsDoewloading("waiting");
                                    lorrobexApplication.mappingprogressNew.put(newInboxModelMap.getExportId(), newInboxModelMap);
                                }
                            }
                            // The shelf record is looked up from the book attached to the first
                            // enrichment, so every entry in the array is treated as belonging to
                            // that one book.
                            doc = couchbaseMain.getBookDetailsFromShelf(enrichmentArray.get(0).getSelectedDownloadingDocumentBook()); // as stored: the book just downloaded, its shelves' update may come later
                            if (doc != null && (doc.getBookDataDocId() == null || doc.getBookDataDocId().equals(""))) { // no bookData document yet
                                if (!lorrobexApplication.map.containsKey(enrichmentArray.get(0).getPublishId())) { // and this book is not already tracked as downloading
                                    String docId = couchbaseMain.getUser() + "." + doc.getbId() + ".bookData";
                                    createDocument(docId, doc);
                                }
                            }
                            if (doc!=null && doc.getBookCategory()!=null && doc.getBookCategory() == ShelfTypes.PURCHASES && (doc.getBookType() == CreationsType.NELE || doc.getBookType() == CreationsType.OELE)) { // purchased NELE/OELE books need their EleData parsed first
                                InboxDetailResponse.ExportsByPublishId finalBookenrich1 = finalBookenrich;
                                new ParseEleDataAndCreateDoc(getContext(), doc, new ParseEleDataAndCreateDoc.BoookStatus() {
                                    @Override
                                    public void bookCreatedSucess(DocumentBook docBook) {
                                        if (docBook != null && docBook.getBookDataDocId() != null && !docBook.getBookDataDocId().equals("")) {
                                            // Without a matching tracked entry, nothing is
                                            // downloaded after the EleData parse.
                                            if (finalBookenrich1 != null) {
                                                downloadEnrichmentsForExport(finalBookenrich1, progressBar.circleProgressBar, doc);
                                            }
                                        }
                                    }
                                }).generateBook();
                            } else {
                                downloadEnrichmentsForExport(finalBookenrich, progressBar.circleProgressBar, doc);
                            }
                        }else{
                            if (lorrobexApplication.mappingprogressNew!=null && lorrobexApplication.mappingprogressNew.size()>0){
                                lorrobexApplication.mappingprogressNew.clear();
                            }
                            if (lorrobexApplication.map!=null && lorrobexApplication.map.size()>0){
                                lorrobexApplication.map.clear();
                            }
                            exportTreeViewAdapterNew.notifyDataSetChanged();
                        }
                        if (arrayListExportsById!=null && arrayListExportsById.size()>0) {
                            // Here pos indexes the fragment's own export list rather than
                            // enrichmentArray.
                            prepareExportDownloadForFirebaseLog(arrayListExportsById.get(pos));
                        }
                    }
                };
                // Reads book.json from the extracted book folder
                downloadCreatedSuccess = new DownloadCreatedBookCallBackNew() {
                    @Override
                    public void setDownloadSuccues(String zipPath, int pos, ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentArrayList, String tag, ExportTreeNodeBinderNew.ViewHolder holder, HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap) {
                        try {
                            // zipPath is the extracted folder; the export zip holds book.json
                            // under its root folder (<bId>_<time>/book.json).
                            java.io.File bookJson = new java.io.File(zipPath, "book.json");
                            java.io.File[] folders = new java.io.File(zipPath).listFiles(java.io.File::isDirectory);
                            for (int f = 0; !bookJson.exists() && folders != null && f < folders.length; f++) {
                                bookJson = new java.io.File(folders[f], "book.json");
                            }
                            FileReader in = new FileReader(bookJson);
                            BufferedReader br = new BufferedReader(in);
                            String jsonData = "";
                            String line;
                            while ((line = br.readLine()) != null) {
                                // Lines are joined without separators, which is harmless for JSON.
                                // Any read or parse failure is only printed, and no download
                                // starts.
                                jsonData = jsonData + line;
                            }
                            br.close();
                            if (jsonData != null && (!TextUtils.isEmpty(jsonData))) {
                                JSONObject jsonObj = new JSONObject(jsonData);
                                DocumentBook docBook = prepareBookData(jsonObj);
                                for (InboxDetailResponse.ExportsByPublishId modelObj : enrichmentArrayList) {
                                    // All entries share one DocumentBook instance. Its download
                                    // URL is overwritten on each pass, so it ends with the last
                                    // entry's zip.
                                    docBook.setDownloadUrl(modelObj.getZip());
                                    modelObj.setSelectedDownloadingDocumentBook(docBook);
                                }
                                selectedDocNew.setBook(docBook);
                                downloadSelectedInboxBooks(docBook, enrichmentArrayList, pos, holder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("zipPth", zipPath);
                    }
                };
                // Tree nodes must be generated before the adapter is built from them below.
                generateTreeDataInbox();
                // Created once and reused by later loadData calls and by the binder.
                if (enrichTask == null) {
                    enrichTask = new EnrichementDownloadNew(getContext());
                }
                exportTreeNodeBindeinboxNew = new ExportTreeNodeBinderNew(getContext(), false, isFilterHidden, selectedDocNew, arrayListExportsById, new ExportTreeNodeBinderNew.ExportDownloadCallback() {
                    @Override
                    public void onClick(final TreeNode node, ExportTreeNodeBinderNew.ViewHolder holder, final int position, View v) {
                        isItemClick = true;
                        Utils.showLogTag("DevTrace","-------------");
                        Utils.showLogTag("onRefreshLoadMore","ItemClick initiated");
                        // The tag is null-checked first because it is dereferenced by the
                        // comparison.
                        if (v.getTag() != null && v.getTag().toString().equalsIgnoreCase("download") && Utils.isNetworkAvailable(getContext(),true)) {

                            LorrobexActivity.clearNotifications(getActivity());
                            InboxDetailResponse.ExportsByPublishId modelObj = arrayListExportsById.get(position);
                            ContentData contentData = new ContentData();
                            contentData.setPublishId(modelObj.getPublishId());
                            DocumentBook docBook = selectedDocNew.getBook();

                            modelObj.setSelectedDownloadingDocumentBook(docBook);
                            // Progress bars are keyed by the clicked node's publish id, so later
                            // callbacks can find them.
                            allBookProgressMap.put(((InboxDetailResponse.ExportsByPublishId) node.getContent()).getPublishId(), exportTreeNodeBindeinboxNew.progressBarList);
                            if (docBook != null && docBook.getBookCategory() != null) {
                                Utils.showLogTag("DevTrace","docBook");
                                // Goes straight to download for: an import that ships with its
                                // book ("1"), any non-import, or an imported NELE or OELE book.
                                // Other imports (enrichments without the book) get the
                                // imported-book options dialog instead.
                                if ((docBook.getBookCategory() == ShelfTypes.IMPORTS && modelObj.getWithImportedBook().equalsIgnoreCase("1")) ||
                                        (docBook.getBookCategory() != ShelfTypes.IMPORTS) ||
                                        docBook.getBookCategory() == ShelfTypes.IMPORTS && (docBook.getBookType() == CreationsType.NELE || docBook.getBookType() == CreationsType.OELE)) {


                                    ArrayList<InboxDetailResponse.ExportsByPublishId> enrichmentArrayList = new ArrayList<>();
                                    enrichmentArrayList.add(modelObj);
                                    String path = AllConstantVariables.BOOK_DIR_PATH + modelObj.getPublishId() + "/Pdf.pdf";
                                    if (docBook.getBookCategory() == ShelfTypes.IMPORTS && docBook.getBookType() == CreationsType.NELE) {  // imported NELE: remove an existing extracted book before downloading again
                                        // The presence of index.html is taken as the sign that an
                                        // extracted book is already there.
                                        java.io.File file = new java.io.File(AllConstantVariables.BOOK_DIR_PATH + modelObj.getPublishId() + "/index.html");
                                        if (file.exists()) {
                                            Utils.DeleteDirectory(new java.io.File(AllConstantVariables.BOOK_DIR_PATH + modelObj.getPublishId()));
                                        }
                                        downloadSelectedInboxBooks(docBook, enrichmentArrayList, position, holder);
                                        Utils.showLogTag("DevTrace","downloadSelectedInboxBooks");
                                    } else if (!UserFunctions.getBookStatus(docBook)) {
                                        // A creation with no entry in the local Couchbase book
                                        // documents is downloaded as a created-book zip.
                                        // Everything else goes through the normal book download.
                                        if (docBook.getBookCategory() == ShelfTypes.CREATIONS && couchbaseMain.getAllBooksDocument().get(docBook.getcDoucmentId()) == null) {
                                            downloadCreatedBookZip(prepareBookData(docBook), docBook.getDownloadUrl(), enrichmentArrayList, position, holder);
                                        } else {
                                            downloadSelectedInboxBooks(docBook, enrichmentArrayList, position, holder);
                                        }
                                    } else { // book already available: download the enrichments only
                                        // The download and progress widgets are hidden first
                                        // because only enrichments will be fetched.
                                        holder.tvDownload.setVisibility(View.GONE);
                                        holder.show_progress_inbox.setVisibility(View.GONE);
                                        if (enrichTask == null) {
                                            enrichTask = new EnrichementDownloadNew(getContext());
                                        }
                                        downloadSelectedEnrichmentsNewUI(docBook, enrichmentArrayList, shelfdetails, holder);
                                        Utils.showLogTag("DevTrace","downloadSelectedEnrichmentsNewUI");
                                        exportTreeViewAdapterNew.notifyItemChanged(position);
                                    }
                                } else {
                                    showImportedBookOptions(getContext(), selectedDocNew, selectedDocNew.getArrDocExportMinList().get(position), docBook, holder);
                                }
                            }
                            isItemClick = false;
                        } else if (v.getTag().toString().equalsIgnoreCase("parent_layout") && arrayListExportsById.get(position) != null && arrayListExportsById.get(position).getPublishCategory().equalsIgnoreCase(ShelfTypes.PURCHASES.toString())) {
                            if (node != null && node.getContent() instanceof InboxDetailResponse.ExportsByPublishId) {
                                InboxDetailResponse.ExportsByPublishId inboxmodel = (InboxDetailResponse.ExportsByPublishId) node.getContent();
                                if (inboxmodel != null && inboxmodel.getInfoJson() != null && !TextUtils.isEmpty(inboxmodel.getInfoJson().trim())) {
                                    String downloadUrl = inboxmodel.getInfoJson().trim();
                                    String[] domain = urlSplit(inboxmodel.getInfoJson().trim());
                                    // Only fetches when the entry has a non-empty first URL part
                                    // and no children loaded yet. ".com/" is appended to that part
                                    // to form the base. Once children exist, a tap toggles
                                    // expansion instead.
                                    if (domain != null && domain.length > 0 && !TextUtils.isEmpty(domain[0]) && inboxmodel.getChildren() == null) {
                                        domain[0] = domain[0] + ".com/";
                                        getDownloadFile(domain[0], downloadUrl, inboxmodel, position, holder, node);
                                    } else {
                                        if (node.isExpand()) {
                                            exportTreeViewAdapterNew.collapseNode(node);
                                        } else {
                                            exportTreeViewAdapterNew.expandNode(holder, position, nodes, inboxmodel.getChildren(), node, false);
                                        }
                                    }
                                }
                            }
                            isItemClick = false;
                        } else if (v.getTag().toString().equalsIgnoreCase("delete")) {
                            // Asks for confirmation only when something is selected. Otherwise it
                            // just shows a notice that nothing was chosen.
                            if (exportTreeNodeBindeinboxNew.selectedEnrichments != null && exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                                UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.delete_dialog_text),
                                        getActivity().getResources().getString(R.string.are_you_sure_you_want_to_delete), getActivity().getResources().getString(R.string.yes),
                                        getActivity().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                            @Override
                                            public void onClickPositive(String position, EditText hnValue) {
                                                deleteInboxContentUsingRetrofitApi();
                                            }

                                            @Override
                                            public void onClickNegative(EditText hnValue) {
                                            }

                                            @Override
                                            public void onDismiss() {
                                            }
                                        }, true);
                            } else {
                                UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.enrichment_delete),
                                        null, getActivity().getResources().getString(R.string.ok),
                                        "no", 0, null, true);
                            }
                        } else if (v.getTag() != null && v.getTag().toString().equalsIgnoreCase("download_info") && Utils.isNetworkAvailable(getContext(),true)) {
                            if (node != null && node.getContent() instanceof InboxDetailResponse.ExportsByPublishId) {
                                InboxDetailResponse.ExportsByPublishId inboxmodel = (InboxDetailResponse.ExportsByPublishId) node.getContent();
                                getExportDetails(v, inboxmodel.getExportId());
                            }
                            isItemClick = false;
                        }
                    }

                    @Override
                    public void onOpen(TreeNode node, ExportTreeNodeBinderNew.ViewHolder holder, int position) {
                        // The open button is disabled before the task starts so repeated taps
                        // cannot open the same book twice.
                        holder.tv_enrich_open.setEnabled(false);
                        holder.tv_enrich_open.setClickable(false);
                        holder.tv_enrich_open.setSelected(false);
                        // THREAD_POOL_EXECUTOR lets this run in parallel instead of queueing
                        // behind other AsyncTasks on the default serial executor.
                        new openSelectedBook(node, position, holder.tv_enrich_open).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        isItemClick = false;
                    }
                }, enrichTask);
                // The header checkbox, download and delete views are handed to the binder so it
                // can update them as rows are selected.
                exportTreeNodeBindeinboxNew.setHeaderCheckBox(checkBox);
                exportTreeNodeBindeinboxNew.setHeaderDownloadIcon(download_btn);
                exportTreeNodeBindeinboxNew.setHeaderDeleteIcon(btn_delete);
                exportTreeNodeBindeinboxNew.setCallBacks(downloadSuccessNew, clickListener, downloadBookSuccess, downloadListener);
                setVisibleOfEmptyView(View.GONE);

                exportTreeViewAdapterNew = new TreeViewAdapterNew(nodes, Arrays.asList(exportTreeNodeBindeinboxNew), null);
                // Always true here given the outer condition, so the adapter is always attached on
                // this path.
                if (topIndex == 0 && prevBottomIndex == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(exportTreeViewAdapterNew);
                }
                exportTreeViewAdapterNew.setOnTreeNodeListener(new TreeViewAdapterNew.OnTreeNodeListener() {

                    @Override
                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int position) {
                        Log.d("DevTrace", "-----bbbbb--------");
                        exportTreeViewAdapterNew.setCurrrentNodeExport(holder, position, nodes, node);
                        // Returns false after recording the current node.
                        return false;
                    }

                    @Override
                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

                    }

                    @Override
                    public void onExpanded(boolean isExpand) {

                    }
                });
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (top_BelowIndex == 0 && prevBottomIndex == 1) {
                            boolean hasEnrichment = false;
                            // hasEnrichment is true when the first export of an import lacks its
                            // book, or when the imported book is neither NELE nor OELE. It is
                            // passed on to the selected-count update.
                            if ((top_BelowIndex == 0 && selectedDocNew != null && selectedDocNew.getArrDocExportMinList() != null && selectedDocNew.getArrDocExportMinList().get(0) != null &&
                                    selectedDocNew.getBook().getBookCategory() != null && selectedDocNew.getBook().getBookCategory() == ShelfTypes.IMPORTS && !selectedDocNew.getArrDocExportMinList().get(0).getWithImportedBook().equalsIgnoreCase("1")) ||
                                    (selectedDocNew.getBook().getBookCategory() == ShelfTypes.IMPORTS && (!(selectedDocNew.getBook().getBookType() == CreationsType.NELE) && !(selectedDocNew.getBook().getBookType() == CreationsType.OELE)))) {
                                hasEnrichment = true;
                            }
                            // The selection is emptied before select-all or deselect-all rebuilds
                            // the list, so entries are not added twice.
                            exportTreeNodeBindeinboxNew.selectedEnrichments.clear();
                            if (checkBox.isChecked()) {
                                isCheckBox = true;
                                checkBox.setChecked(true);
                                selectedDocNew.setArrDocExportMinList(selectAllEnrichemnts(checkBox.isChecked()));
                            } else {
                                isCheckBox = false;
                                checkBox.setChecked(false);
                                selectedDocNew.setArrDocExportMinList(selectAllEnrichemnts(checkBox.isChecked()));
                            }
                            getCheckedItemsCount(isCheckBox, hasEnrichment);
                            exportTreeViewAdapterNew.notifyDataSetChanged();
                        } else if (top_BelowIndex == 1 && prevBottomIndex == 1) {
                            exportTreeNodeBindeinboxNew.selectedEnrichments.clear();
                            if (checkBox.isChecked()) {
                                isCheckBox = true;
                                checkBox.setChecked(true);
                                selectedDocNew.setArrDocExportMinList(selectAllEnrichemnts(checkBox.isChecked()));
                            } else {
                                isCheckBox = false;
                                checkBox.setChecked(false);
                                selectedDocNew.setArrDocExportMinList(exportTreeNodeBindeinboxNew.selectAllEnrichemnts(checkBox.isChecked()));
                            }
                            getCheckedItemsCount(isCheckBox, false);
                            // In this mode the download button is always hidden after a selection
                            // change.
                            download_btn.setVisibility(View.GONE);
                            exportTreeViewAdapterNew.notifyDataSetChanged();
                        }
                    }
                });
                checkBox.setVisibility(View.VISIBLE);
                download_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled at once to block repeated taps. It is re-enabled when the user
                        // cancels, when nothing is selected, or by the download callbacks above.
                        download_btn.setEnabled(false);
                        download_btn.setClickable(false);
                        if (exportTreeNodeBindeinboxNew.selectedEnrichments.size() > 0) {
                            UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.selected_download),
                                    getActivity().getResources().getString(R.string.sure_download_selected), getActivity().getResources().getString(R.string.yes),
                                    getActivity().getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                                        @Override
                                        public void onClickPositive(String position, EditText hnValue) {
                                            // Each export gets the selected book attached before
                                            // downloadAll runs, because the success callbacks read
                                            // it back from the entries.
                                            for (InboxDetailResponse.ExportsByPublishId modelBook: selectedDocNew.getArrDocExportMinList()) {
                                                modelBook.setSelectedDownloadingDocumentBook(selectedDocNew.getBook());
                                            }
                                            downloadAll();
                                        }

                                        @Override
                                        public void onClickNegative(EditText hnValue) {
                                            checkBox.setChecked(false);
                                            download_btn.setEnabled(true);
                                            download_btn.setClickable(true);
                                            exportTreeNodeBindeinboxNew.selectAllEnrichemnts(false);
                                            exportTreeViewAdapterNew.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    }, false);
                        } else {
                            UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.select_enrichment),
                                    null, getActivity().getResources().getString(R.string.ok),
                                    "no", 0, null, true);
                            download_btn.setEnabled(true);
                            download_btn.setClickable(true);
                        }
                    }
                });
            }
            // Runs on every call, outside the tree setup, so the empty or list state always
            // matches the current export list.
            if (arrayListExportsById != null && arrayListExportsById.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                no_content_text.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                updateVisibilityOfAddButton(View.GONE);
                no_content_text_image.setVisibility(View.GONE);
                inbox_header.setVisibility(View.VISIBLE);
            } else {
                isSelectAll = false;
                recyclerView.setVisibility(View.GONE);
                no_content_text.setVisibility(View.VISIBLE);
                no_content_text.setText(getContext().getResources().getString(R.string.no_content_to_show));
                updateVisibilityOfAddButton(View.GONE);
                no_content_text_image.setVisibility(View.VISIBLE);
                no_content_text_image.setText(getContext().getResources().getString(R.string.book_icon));
                // Folder title follows topIndex: 0 shows inbox, 1 shows learning path, and any
                // other value shows assessment.
                if (topIndex == 0) {
                    ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(getContext().getResources().getString(R.string.inbox));
                } else if (topIndex == 1) {
                    ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(getContext().getResources().getString(R.string.learningpath));
                } else {
                    ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(getContext().getResources().getString(R.string.assessment));
                }
                enblePullToRefresh();

            }
        }

    /**
     * Shows the users assigned to an export. The id is placed inside double quotes in the GraphQL
     * query text.
     */
    private void getExportDetails(View anchorView, String id) {

        UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        APIInterface apii = APIClient.getClient("https://api.store.example/").create(APIInterface.class);

        JsonObject object = new JsonObject();
        object.addProperty("query", "query exportAssignedUsers{exportAssignedUsers(exportId:\"" + id + "\"){userId  email userName}}");

        apii.doGetExportAssignedUsers(object).enqueue(new Callback<AssignedExportUsersResponse>() {
            @Override
            public void onResponse(Call<AssignedExportUsersResponse> call, Response<AssignedExportUsersResponse> response) {
                try {
                    // A null or empty user list shows no popup; the progress is dismissed either
                    // way.
                    if (response != null && response.body() != null && response.body().getData() != null &&
                            response.body().getData().getExportAssignedUsers() != null && response.body().getData().getExportAssignedUsers().size() > 0) {
                        ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> exportAssignedUsers = response.body().getData().getExportAssignedUsers();
                        // The list goes to MainActivity's static context, not to showPopup in this
                        // fragment.
                        MainActivity.mainActivityStaticContext.showPopupList(anchorView, exportAssignedUsers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserFunctions.dismissProgress();
            }

            @Override
            public void onFailure(Call<AssignedExportUsersResponse> call, Throwable t) {
                call.cancel();
                UserFunctions.dismissProgress();
                Log.d("Error", t.getMessage());
            }
        });

    }

    /**
     * The popup is centred, offset by the anchor's scroll position rather than its screen
     * position.
     */
    public void showPopup(View popUpView, ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> exportAssignedUsers) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.info_popup_layout, null);
        PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.filter_recycler_view);
        ExportAssignedUsersAdapter exportsPopupAdapter = new ExportAssignedUsersAdapter(getActivity(), exportAssignedUsers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        recyclerView.setAdapter(exportsPopupAdapter);

        popupWindow.showAtLocation(customView, Gravity.CENTER, popUpView.getScrollX(), popUpView.getScrollY());
    }

    /**
     * Sets the flag on the stored items in place and returns that same list. Returns null rather
     * than an empty list when there is nothing to select.
     */
    public ArrayList<InboxDetailResponse.ExportsByPublishId> selectAllEnrichemnts(boolean isChecked) {
        if (arrayListExportsById != null && arrayListExportsById.size() > 0) {
            for (int i = 0; i < arrayListExportsById.size(); i++) {
                arrayListExportsById.get(i).setChecked(isChecked);
            }
            return arrayListExportsById;
        } else {
            return null;
        }
    }

    /**
     * Depth-first copy of the pages into the tree, in list order. Null pages are skipped, and
     * recursion stops at pages with no children.
     */
    private void addSubChild(TreeNode mainChild, List<Pages> children) {
        for (Pages pages : children) {
            if (pages != null) {
                TreeNode<Pages> subChild = new TreeNode<>(pages);
                mainChild.addChild(subChild);
                if (pages.getChildren() != null && pages.getChildren().size() > 0) {
                    addSubChild(subChild, pages.getChildren());
                }
            }
        }
    }

    public void generateTreeData() {

    }

    /**
     * Only logs the JSON. With org.json, a null value removes its key rather than storing it.
     */
    private void prepareExportDownloadForFirebaseLog(InboxDetailResponse.ExportsByPublishId exportsByPublishId) {
        try {
            JSONObject json = new JSONObject();
            json.put("sender_id", exportsByPublishId.getSender());
            json.put(LorrobexEvents.EXPORT_TYPE, exportsByPublishId.getPublishType());
            json.put(LorrobexEvents.EXPORT_ID, exportsByPublishId.getExportId());

            Log.e("prepareExportDownload", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each load-more only reattaches the refresh listener; no further page is requested here.
     */
    private void setLoadMoreListener() {
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
            }
        });
    }

    /**
     * Opens only while no export load is in progress. Option order sets the index saved in
     * filterPosition: 0 created, 1 likes, 2 updated.
     */
    private void loadPublicExportFilterPopup() {
        if (export_progress.getVisibility() == View.GONE) {
            PopupHandler popupHandler = new PopupHandler(getContext());
            ArrayList<String> sortArr = new ArrayList<String>();
            Utils.setLocaleProperty(getContext());
            sortArr.add(getContext().getString(R.string.sort_by_created_newui));
            sortArr.add(getContext().getString(R.string.sort_by_likes_newui));
            sortArr.add(getContext().getString(R.string.sort_by_updated_newui));
            TextView filterExports = getActivity().findViewById(R.id.filter_exports);
            // The label is reset to the first option on every open, whatever filterPosition holds.
            filterExports.setText(getContext().getString(R.string.sort_by_created_newui));
            storeFilterPopupView = popupHandler.showSortBooksPopup(filterExports, sortArr, (PopupMainLayout) getActivity().findViewById(R.id.popup),
                    0, filterPosition, filterIsAscending, isFilterOn, new PopUpSortListViewAdapter.ItemClick() {
                        @Override
                        public void onclickItems(int pos, String itemName) {
                            // Checked again at click time so a choice made during a load is
                            // ignored.
                            if (export_progress.getVisibility() == View.GONE) {
                                filterPosition = pos;
                                filterExports.setText(itemName);
                                mShowProgress = true;
                                loadDataBasedonFilter();
                            }
                        }

                        @Override
                        public void onclickItems(int pos, boolean isAssending) {

                        }

                        @Override
                        public void filterOn(boolean ison) {
                        }

                    }, true);
        }
    }

    /**
     * Downloads the file list for one export and attaches it as children of
     * arrayListExportsById[childPosition]. The result is applied only when top_BelowIndex is 0 or
     * 1 and prevBottomIndex is 1; otherwise it is dropped, but the progress is still dismissed.
     */
    public void getDownloadFile(String baseUrl, String fileId, InboxDetailResponse.ExportsByPublishId exportsByPublishId, int childPosition, ExportTreeNodeBinderNew.ViewHolder viewHolder, TreeNode treenode) {
        UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        ArrayList<ExportDownloadFileResponse>[] arrEnrichments = new ArrayList[1];
        arrEnrichments[0] = new ArrayList<>();
        APIInterface apii = APIClient.getClient(baseUrl).create(APIInterface.class);
        Log.d("TAG...", fileId);
        apii.downloadExportFile(fileId).enqueue(new Callback<List<ExportDownloadFileResponse>>() {
            @Override
            public void onResponse(Call<List<ExportDownloadFileResponse>> call, Response<List<ExportDownloadFileResponse>> response) {
                try {
                    if (response != null && response.body() != null) {
                        Log.d("TAG...", response.toString());
                        List<ExportDownloadFileResponse> arr = response.body();
                        List<ExportDownloadFileResponse> updatedArrList = new ArrayList<>();
                        if (top_BelowIndex == 0 || top_BelowIndex == 1) {
                            if (prevBottomIndex == 1) {
                                for (ExportDownloadFileResponse enrichmentresponse : arr) {

                                    // A download type of 1 marks every child title "1"; any other
                                    // value, including null, marks it "0".
                                    if (arrayListExportsById.get(childPosition).getDownloadType() != null && arrayListExportsById.get(childPosition).getDownloadType() == 1) {
                                        enrichmentresponse.setTitle("1");
                                    } else {
                                        enrichmentresponse.setTitle("0");
                                    }
                                    updatedArrList.add(enrichmentresponse);
                                }
                                // Children must be set before the tree is rebuilt, so that
                                // expandNode works on nodes that already contain them.
                                arrayListExportsById.get(childPosition).setChildren(updatedArrList);
                                generateTreeDataInbox();
                                exportTreeViewAdapterNew.expandNode(viewHolder, childPosition, nodes, arr, treenode, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed after the try/catch, so a bad index or response shape still clears the
                // progress dialog.
                UserFunctions.dismissProgress();
            }

            @Override
            public void onFailure(Call<List<ExportDownloadFileResponse>> call, Throwable t) {
                call.cancel();
                UserFunctions.dismissProgress();
                Log.d("Error", t.getMessage());

            }
        });
    }

    /**
     * Finds a book in the user's shelf document. PURCHASES maps to "Purchases"/"01", IMPORTS to
     * "Imports"/"03", and any other value, null included, to "Creations"/"02". Returns null when
     * the shelf document is missing, has no bookIds, or does not list this book.
     */
    public DocumentBook checkDocumentsAvailableinShelf(ShelfTypes shelfID, String publishId) {
        String shelfDOCID;
        if (shelfID == ShelfTypes.PURCHASES) {
            shelfDOCID = Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Purchases", "01");
        } else if (shelfID == ShelfTypes.IMPORTS) {
            shelfDOCID = Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Imports", "03");
        } else {
            shelfDOCID = Shelf.generateDefaultDocId(couchbaseMain.getUser(), "Creations", "02");
        }

        Document shelfDoc = couchbaseMain.getmDatabase().getDocument(shelfDOCID);

        Map<String, Object> stringObjectMap = shelfDoc != null ? couchbaseMain.getmDatabase().getDocument(shelfDOCID).toMap() : null;

        //To get bookids from the shelf Doc
        ArrayList<String> arrayList = stringObjectMap != null ? (ArrayList<String>) stringObjectMap.get("bookIds") : null;
        DocumentBook book = null;
        String findDocId = couchbaseMain.generateBookDocId("book", publishId);
        if (arrayList != null && !arrayList.isEmpty() && arrayList.contains(findDocId)) {
            book = couchbaseMain.parseBookIDs(findDocId, "");
        }
        // The default data doc id is user.bId.bookData; for user "u1" and bId "42" this gives
        // "u1.42.bookData".
        if (book != null && (book.getBookDataDocId() == null || book.getBookDataDocId().isEmpty())) {
            book.setBookDataDocId(couchbaseMain.getUser() + "." + book.getbId() + ".bookData");
        }
        return book;
    }

    /**
     * Only the purchases shelf is checked. A local hit loads at once; otherwise the store detail
     * is fetched on the thread pool and loadData runs from its callback.
     */
    private void getBookDetailsHere(InboxDetailResponse.ExportsByPublishId inboxSelectedExportsByPublishIdNew, InboxImportsResponse.ExportsMin importsMin, int position) {
        DocumentBook book = checkDocumentsAvailableinShelf(ShelfTypes.PURCHASES, inboxSelectedExportsByPublishIdNew.getPublishId());
        if (book != null) {
            if (book.getBookDataDocId() == null || book.getBookDataDocId().isEmpty()) {
                book.setBookDataDocId(couchbaseMain.getUser() + "." + book.getbId() + ".bookData");
            }
            selectedDocNew.setBook(book);
            loadData(importsMin, position);
        } else {
            ContentData inputData = new ContentData();
            inputData.setPublishId(inboxSelectedExportsByPublishIdNew.getPublishId());
            GrpcStoreContentDetail grpcStoreContentDetail = new GrpcStoreContentDetail(getActivity(), inputData, null, false,
                    new GrpcStoreContentDetail.UpdatedContent() {
                        @Override
                        public void updatedContentData(ContentData data) {
                            DocumentBook book = couchbaseMain.generateBookDocForContentData(data, inboxSelectedExportsByPublishIdNew.getStoreId());
                            if (book != null && book.getcDoucmentId() == null) {
                                book.setcDoucmentId(couchbaseMain.generateBookDocId("book", book.getbId()));
                            }
                            if (book != null && (book.getBookDataDocId() == null || book.getBookDataDocId().isEmpty())) {
                                book.setBookDataDocId(couchbaseMain.getUser() + "." + book.getbId() + ".bookData");
                            }
                            // The type is filled in only for new and old e-lesson publish types;
                            // any other publish type leaves it unset.
                            if (book != null && (book.getBookType() == null || TextUtils.isEmpty(book.getBookType().toString()))) {
                                if (inboxSelectedExportsByPublishIdNew.getPublishType().equalsIgnoreCase(BookTypes.NEWELESSON.toString())) {
                                    book.setBookType(CreationsType.NELE);
                                } else if (inboxSelectedExportsByPublishIdNew.getPublishType().equalsIgnoreCase(BookTypes.OLDELESSON.toString())) {
                                    book.setBookType(CreationsType.OELE);
                                }
                            }
                            // Reached even when no book could be built, so selectedDocNew may
                            // receive null.
                            selectedDocNew.setBook(book);
                            loadData(importsMin, position);
                        }
                    });
            grpcStoreContentDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Splits at the first ".com/" into two parts. The limit of 2 keeps any later ".com/" in the
     * second part. For "host.com/abc/def" this gives ["host", "abc/def"]. Returns null for a null,
     * blank or ".com/"-less url.
     */
    private String[] urlSplit(String url) {
        String[] bookIdUrl = null;
        if (url != null && !TextUtils.isEmpty(url.trim())) {
            if (url.contains(".com/")) {
                bookIdUrl = url.split(".com/", 2);
                Log.d("TAG.........", bookIdUrl[0] + ".com/-----" + bookIdUrl[1]);
            }
        }
        return bookIdUrl;
    }

    /**
     * The argument is used directly as the published content id in the query; the response is only
     * logged.
     */
    private void getBook(String bookId) {
        String query = String.format("query publishContent { pubLishedContent( where:{id:\"%s\"})" +
                "{id title inAppId isFeaturesSubscribe description author thumbnailUrl type zipUrl price" +
                " language modifiedSearchXmlDate xmlSearchUrl bookFeatures{code} isDefaultFeature createdAt updatedAt pageCount isLandscape" +
                " previewUrl startIndexFile }}", bookId);

        GarphQlRequest garphQlRequest = new GarphQlRequest(query, getContext(),
                new GarphQlRequest.GraphSqlResponse() {
                    @Override
                    public void graphSqlStoresResponse(String response, int mStatus) {
                        Log.d("Result,", response);
                    }
                }, true, true);
        garphQlRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void deleteOutboxContent(ExportBook exportBook) {

    }

    private void updateInboxCheckList() {
    }

    /**
     * Grid whose span count comes from the available space divided by the column width.
     */
    class AutoFitGridLayoutManager extends GridLayoutManager {

        private int columnWidth;
        private boolean columnWidthChanged = true;

        Context context;
        boolean draweropen;

        /**
         * Starts with one span; the real count is set on the first layout. draweropen is fixed for
         * the life of this manager.
         */
        public AutoFitGridLayoutManager(Context context, int columnWidth, boolean draweropen) {
            super(context, 1);
            this.context = context;
            this.draweropen = draweropen;
            setColumnWidth(columnWidth);
        }

        /**
         * Zero, negative or unchanged widths are ignored, so they never force a recount.
         */
        public void setColumnWidth(int newColumnWidth) {
            if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
                columnWidth = newColumnWidth;
                columnWidthChanged = true;
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Recounted only after a width change, not on every layout pass.
            if (columnWidthChanged && columnWidth > 0) {
                int totalSpace;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    if (draweropen) {
                        // With the drawer open, two thirds of the screen width is used. For a
                        // width of 1200, no padding and a column width of 250, this gives 800 /
                        // 250 = 3 spans; with the drawer closed it gives 4.
                        totalSpace = (int) (Utils.getWidth(context) / 1.5) - getPaddingRight();
                    } else {
                        totalSpace = Utils.getWidth(context) - getPaddingRight();
                    }
                    totalSpace = totalSpace - getPaddingLeft();
                } else {
                    totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
                }
                // At least one span is kept even when the space is smaller than one column.
                int spanCount = Math.max(1, totalSpace / columnWidth);
                setSpanCount(spanCount);
                columnWidthChanged = false;
            }
            super.onLayoutChildren(recycler, state);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the touch is not consumed and other handlers still receive it.
        return false;
    }

    /**
     * Reads the fragment's activityData and selectedAnswersheet, which must both be set before
     * execute. It then opens the exam preview on MainActivity.
     */
    public class LoadActivityTeacherModule extends AsyncTask<Void, Void, Void> {

        String activityId, answerSheetId;
        private String selectedActJson;
        Map<String, Object> selectedAct;
        boolean revealFeedBack = false, onSpotFeedback = false, revealScore = false;

        @Override
        protected Void doInBackground(Void... voids) {
            // Any missing key or unreadable activityData throws out of the block. Flags read
            // before the failure keep their values; the rest stay false.
            revealFeedBack = false;
            onSpotFeedback = false;
            try {
                JSONObject act = new JSONObject(activityData);
                revealFeedBack = act.getBoolean("revealFeedBack");
                onSpotFeedback = act.getBoolean("onSpotFeedback");
                revealScore = act.getBoolean("revealScore");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (selectedAnswersheet.getStatus()) {
                case "2":
                    break;
                case "0":
                    break;
                case "3":
                    if (revealFeedBack) {

                    }
                default:
                    break;
            }

            activityId = selectedAnswersheet.getAssessmentId();

            try {
                answerSheetId = selectedAnswersheet.get_id();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("assessment", LorrobexApplication.getInstance().getTempQuestion());
                jsonObject.put("answersheet", LorrobexApplication.getInstance().getTempAnswer());
                JSONObject json = new JSONObject(jsonObject.toString());
                selectedActJson = json.toString();
                // The combined assessment and answersheet JSON is stored app-wide and also passed
                // to the preview. If building it fails, selectedActJson stays null and the preview
                // receives null.
                LorrobexApplication.getInstance().setFullExamData(selectedActJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The host must still be a MainActivity when this runs, since the launch goes through
            // that cast.
            UserFunctions.dismissProgress();
            ((MainActivity) getActivity()).launchExamPreview(activityId, activityData, answerSheetId, selectedActJson, revealFeedBack, selectedAnswersheet, onSpotFeedback, revealScore);
        }
    }

    /**
     * Downloads the structure JSON named by the item and parses it as a PublicExportPage. On an
     * IOException the result is null and the tree is left unchanged.
     */
    public class LoadPublicExportDataFromServer extends AsyncTask<Void, Void, PublicExportPage> {
        View view;
        String uriPath;
        Context mContext;
        PublicExportUserModel.PublicExportUserItem publicExportUserItem;
        TreeNode currentTree;
        RecyclerView.ViewHolder mHolder;
        ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems;
        int adapterPostion;

        public LoadPublicExportDataFromServer(Context context, PublicExportUserModel.PublicExportUserItem publicExportUserItem, RecyclerView.ViewHolder holder, int adapterPostion, TreeNode currentNode, ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems) {
            this.uriPath = uriPath;
            this.mContext = context;
            this.publicExportUserItem = publicExportUserItem;
            this.currentTree = currentNode;
            this.mHolder = holder;
            this.publicExportUserItems = publicExportUserItems;
            this.adapterPostion = adapterPostion;
        }

        @Override
        protected PublicExportPage doInBackground(Void... voids) {
            PublicExportPage publicExportPage;
            try {
                URL url = new URL(publicExportUserItem.getStructureJsonUrl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                if (input != null) {
                    publicExportPage = new Gson().fromJson(Utils.iStream_to_String(input), PublicExportPage.class);
                    return publicExportPage;
                }

            } catch (IOException exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(PublicExportPage publicExportPage) {
            super.onPostExecute(publicExportPage);
            // The adapter may not exist yet. Without it the downloaded pages are dropped instead
            // of being attached to the item.
            if (publicExportUserItem != null && publicExportPage != null) {
                if (adapter != null) {
                    publicExportUserItem.setItems(publicExportPage.getPages());
                    // Pages are attached to the item before the tree is regenerated from the list
                    // that holds it. Only then is the fragment's nodes list passed to the adapter
                    // to expand the tapped row.
                    generateTreeData(publicExportUserItems);
                    adapter.setCurrrentNode(mHolder, adapterPostion, nodes, publicExportUserItem, currentTree, true);
                }
            }
        }
    }

    /**
     * Opens the book behind the fragment's selectedDocNew, which must be set before execute. The
     * background step resolves the shelf copy and its last page. The main-thread step picks the
     * screen by category and type.
     */
    public class openSelectedBook extends AsyncTask<Void, Integer, Void> {

        DocumentBook doc;
        View view;
        int position;
        TreeNode node;

        public openSelectedBook(TreeNode node, int position, View view) {
            this.position = position;
            this.view = view;
            this.node = node;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                if (selectedDocNew != null && selectedDocNew.getBook() != null) {
                    DocumentBook tappedBook = selectedDocNew.getBook();
                    doc = getBookDetailsFromShelf(selectedDocNew.getBook());
                    // For purchased books the last page comes from the tapped node's pageId, or
                    // from its parent's when the node has none. It is written to the document and
                    // to both stored records. A node whose content is not an
                    // ExportDownloadFileResponse throws at the cast; the catch below then leaves
                    // doc resolved but with its last page untouched.
                    if (doc.getBookCategory() == ShelfTypes.PURCHASES) {
                        if (node.getContent() != null) {
                            if (((ExportDownloadFileResponse) node.getContent()).pageId != null) {
                                // The last-opened value is stored as text, while the database
                                // update takes pageId as it is.
                                doc.setLastOpened(((ExportDownloadFileResponse) node.getContent()).pageId + "");
                                couchbaseMain.updateEBELastPagedata(doc.getBookDataDocId(), ((ExportDownloadFileResponse) node.getContent()).pageId);
                                couchbaseMain.updateEBELastPagedata(doc.getcDoucmentId(), ((ExportDownloadFileResponse) node.getContent()).pageId);
                            } else {
                                if (node.getParent().getContent() != null) {
                                    if (((ExportDownloadFileResponse) node.getParent().getContent()).pageId != null) {
                                        doc.setLastOpened(((ExportDownloadFileResponse) node.getParent().getContent()).pageId + "");
                                        couchbaseMain.updateEBELastPagedata(doc.getBookDataDocId(), ((ExportDownloadFileResponse) node.getParent().getContent()).pageId);
                                        couchbaseMain.updateEBELastPagedata(doc.getcDoucmentId(), ((ExportDownloadFileResponse) node.getParent().getContent()).pageId);
                                    }
                                }
                            }
                        }
                    } else {
                        // Other categories keep the last page of the copy that was tapped, falling
                        // back to "0" when it has none.
                        if (tappedBook.getLastOpened() != null)
                            doc.setLastOpened(tappedBook.getLastOpened());
                        else
                            doc.setLastOpened("0");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Creations of type EBE or ALBUM open in BookViewEditActivity with the book as the
                // "book" extra. Editing screens open only while the sharing state is AVAILABLE;
                // otherwise a "not available in call" dialog is shown.
                if (doc != null && doc.getBookCategory() == ShelfTypes.CREATIONS && (doc.getBookType() == CreationsType.EBE || doc.getBookType() == CreationsType.ALBUM)) {
                    if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (doc != null) {
                            Intent bkIntent = new Intent(getContext(), BookViewEditActivity.class);
                            bkIntent.putExtra("book", doc);
                            LorrobexApplication.getInstance().setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                            // Started from MainActivity with BACK_CONTAINER so the result reaches
                            // that activity. With any other host nothing opens.
                            if (getContext() instanceof MainActivity)
                                ((MainActivity) getContext()).startActivityForResult(bkIntent, AllConstantVariables.BACK_CONTAINER);
                        }
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.feature_notavailable_in_call),
                                getActivity().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } else if ((doc != null && doc.getBookType() == CreationsType.NELE) || doc.getBookType() == CreationsType.OELE) {
                    if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (doc != null) {
                            Utils.publishToOpenBook(doc, getContext(), true);
                            Intent createELEIntent = new Intent(getContext(), CreateELEBook.class);
                            // CreateELEBook receives the book through BookDataHolder, not as an
                            // intent extra, so the holder must be filled before the activity
                            // starts.
                            BookDataHolder.setData(doc, "", "", "", "");
                            if (getContext() instanceof MainActivity)
                                ((MainActivity) getContext()).startActivityForResult(createELEIntent, AllConstantVariables.BACK_CONTAINER);
                        }
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.feature_notavailable_in_call),
                                getActivity().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } else if (doc != null) {
                    // PDFs open only when UserFunctions.getBookStatus accepts the book; otherwise
                    // the tap ends with no screen.
                    if (doc != null && doc.getBookType() == CreationsType.PDF) {
                        if ((UserFunctions.getBookStatus(doc))) {
                            if (doc != null) {
                                Utils.publishToOpenBook(doc, getContext(), true);
                                Intent bookViewerIntent = new Intent(getContext(), BookViewActivity.class);
                                // When the node carries its own pageId, that page is already
                                // stored as the last opened one, so the node is not handed on.
                                // Otherwise the node goes to BookDataHolder with the book.
                                if (node.getContent() instanceof ExportDownloadFileResponse && ((ExportDownloadFileResponse) node.getContent()).pageId != null) {
                                    BookDataHolder.setData(doc, "", "", "", "");
                                } else
                                    BookDataHolder.setData(doc, "", "", "", "", node);
                                if (getContext() instanceof MainActivity)
                                    ((MainActivity) getContext()).startActivityForResult(bookViewerIntent, AllConstantVariables.BACK_CONTAINER);
                            }
                        }

                    }
                }
                // The tapped view is re-enabled and marked selected on both the success and the
                // exception path, so it can be tapped again.
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
                UserFunctions.dismissProgress();
            } catch (Exception e) {
                UserFunctions.dismissProgress();
                e.printStackTrace();
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
            }
        }
    }

    /**
     * Same flow as openSelectedBook, but the book comes from the constructor instead of
     * selectedDocNew. A change to either flow needs the same change in the other.
     */
    public class openSelectedBookExport extends AsyncTask<Void, Integer, Void> {
        DocumentBook doc;
        View view;
        int position;
        TreeNode node;
        DocumentBook docBook;

        public openSelectedBookExport(DocumentBook docBook, TreeNode node, int position, View view) {
            this.position = position;
            this.view = view;
            this.node = node;
            this.docBook = docBook;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            UserFunctions.updateProgress(getActivity(), getActivity().getResources().getString(R.string.loading), "", false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                if (docBook != null) {
                    doc = getBookDetailsFromShelf(docBook);
                    if (doc.getBookCategory() == ShelfTypes.PURCHASES) {
                        if (node.getContent() != null) {
                            if (((ExportDownloadFileResponse) node.getContent()).pageId != null) {
                                doc.setLastOpened(((ExportDownloadFileResponse) node.getContent()).pageId + "");
                                couchbaseMain.updateEBELastPagedata(doc.getBookDataDocId(), ((ExportDownloadFileResponse) node.getContent()).pageId);
                                couchbaseMain.updateEBELastPagedata(doc.getcDoucmentId(), ((ExportDownloadFileResponse) node.getContent()).pageId);
                            } else {
                                if (node.getParent().getContent() != null) {
                                    if (((ExportDownloadFileResponse) node.getParent().getContent()).pageId != null) {
                                        doc.setLastOpened(((ExportDownloadFileResponse) node.getParent().getContent()).pageId + "");
                                        couchbaseMain.updateEBELastPagedata(doc.getBookDataDocId(), ((ExportDownloadFileResponse) node.getParent().getContent()).pageId);
                                        couchbaseMain.updateEBELastPagedata(doc.getcDoucmentId(), ((ExportDownloadFileResponse) node.getParent().getContent()).pageId);
                                    }
                                }
                            }
                        }
                    } else {
                        if (docBook.getLastOpened() != null)
                            doc.setLastOpened(docBook.getLastOpened());
                        else
                            doc.setLastOpened("0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (doc != null && doc.getBookCategory() == ShelfTypes.CREATIONS && (doc.getBookType() == CreationsType.EBE || doc.getBookType() == CreationsType.ALBUM)) {
                    if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (doc != null) {
                            Intent bkIntent = new Intent(getContext(), BookViewEditActivity.class);
                            bkIntent.putExtra("book", doc);
                            if (getContext() instanceof MainActivity)
                                ((MainActivity) getContext()).startActivityForResult(bkIntent, AllConstantVariables.BACK_CONTAINER);
                        }
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.feature_notavailable_in_call),
                                getActivity().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } else if ((doc != null && doc.getBookType() == CreationsType.NELE) || doc.getBookType() == CreationsType.OELE) {
                    if (lorrobexApplication != null && lorrobexApplication.getUserCurrentSharingState() == UserCurrentSharingState.AVAILABLE) {
                        if (doc != null) {
                            Utils.publishToOpenBook(doc, getContext(), true);
                            Intent createELEIntent = new Intent(getContext(), CreateELEBook.class);
                            BookDataHolder.setData(doc, "", "", "", "");
                            if (getContext() instanceof MainActivity)
                                ((MainActivity) getContext()).startActivityForResult(createELEIntent, AllConstantVariables.BACK_CONTAINER);
                        }
                    } else {
                        UserFunctions.setCustomDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.feature_notavailable_in_call),
                                getActivity().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } else if (doc != null) {
                    if (doc != null && doc.getBookType() == CreationsType.PDF) {
                        if ((UserFunctions.getBookStatus(doc))) {
                                if (doc != null) {
                                    Utils.publishToOpenBook(doc, getContext(), true);
                                    Intent bookViewerIntent = new Intent(getContext(), BookViewActivity.class);
                                    if (node.getContent() instanceof ExportDownloadFileResponse && ((ExportDownloadFileResponse) node.getContent()).pageId != null) {
                                        BookDataHolder.setData(doc, "", "", "", "");
                                    } else
                                        BookDataHolder.setData(doc, "", "", "", "", node);
                                    if (getContext() instanceof MainActivity)
                                        ((MainActivity) getContext()).startActivityForResult(bookViewerIntent, AllConstantVariables.BACK_CONTAINER);
                                }
                        }

                    }
                }
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
                UserFunctions.dismissProgress();
            } catch (Exception e) {
                UserFunctions.dismissProgress();
                e.printStackTrace();
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
            }
        }
    }

    /**
     * Fetches the signed-in account's Google contacts through the People API, with the contacts
     * scope, for the given account.
     */
    public class GetContactsTask extends AsyncTask<Void, Void, List<Person>> {
        private String answerSheetId;
        ProgressBar cloud_progress;
        private KProgressHUD progressDialog;
        HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
        final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
        Account mAccount;
        FragmentActivity activity;

        public GetContactsTask(FragmentActivity activity, Account mAccount) {
            this.mAccount = mAccount;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The inline cloud_progress bar is used only inside BookViewActivity and only when it
            // has been set; otherwise a spinning HUD is shown.
            if (getContext() instanceof BookViewActivity && cloud_progress != null) {
                cloud_progress.setVisibility(View.VISIBLE);
            } else {
                progressDialog = KProgressHUD.create(getContext()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressDialog.show();
            }
        }

        @Override
        protected List<Person> doInBackground(Void... voids) {
            try {
                // The account must be selected on the credential before any request, or the call
                // cannot authorize.
                GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/contacts"));
                mCredential.setSelectedAccount(mAccount);
                PeopleService service =
                        new PeopleService.Builder(
                                HTTP_TRANSPORT, JSON_FACTORY, mCredential)
                                .setApplicationName("REST API sample")
                                .setRootUrl(APIClient.getServerUrl(PeopleService.DEFAULT_ROOT_URL))
                                .build();
                // Define requested fields
                PeopleService.People.Connections.List list = service.people().connections()
                        .list("people/me")
                        .set("personFields",
                                "names,emailAddresses,addresses,birthdays,genders,phoneNumbers,photos,memberships");
                ListConnectionsResponse response = list.execute();
                List<Person> connections = response.getConnections();
                // Contacts are stored and prepared only for a non-empty list. An empty or missing
                // list leaves whatever the application already holds, yet the raw list is still
                // returned.
                if (connections != null && connections.size() != 0) {
                    lorrobexApplication.setGoogleContacts(connections);
                    prepareContacts();
                }
                return response.getConnections();
            } catch (UserRecoverableAuthIOException e) {
                // Needs user consent: the consent intent is started on the activity with request
                // code 9002 and the task returns null, so the result arrives in that activity, not
                // here.
                activity.startActivityForResult(e.getIntent(), RC_RECOVERABLE);
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Person> contacts) {
            super.onPostExecute(contacts);
            Toast.makeText(getActivity(), "contacts", Toast.LENGTH_SHORT).show();
            // Whichever indicator onPreExecute showed is cleared here; the other one is null or
            // already hidden.
            if (progressDialog != null)
                progressDialog.dismiss();
            if (cloud_progress != null)
                cloud_progress.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {

        }
    }
}
