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
     * Static, so the select-all state is shared by every instance of this fragment.
     */
    public static boolean isSelectAll;

    public GoogleDriveAdapter driveAdapter;
    ExportTreeNodeBinderNew exportTreeNodeBindeinboxNew;
    int inbox_leftItemClickPosition;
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
    LinkedHashMap<String,ArrayList<File>> list_folder = new LinkedHashMap<>();
    private List<File> myParentsList = new ArrayList<>();
    Boolean islandscape=false;
    LinkedHashMap list_contact = new LinkedHashMap();
    PurchaseManager purchaseManager;
    static List<String> featureCodes;
    File MinecurrentParent;
    Boolean isAscendingTitle = false, isAscendingLastseen = false, isAscendingType = false;
    LinkedHashMap<String, DocumentBook> filtereddata = new LinkedHashMap<>();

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
    public InboxImportsResponse.ExportsMin selectedDocNew;
    ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById = new ArrayList<>(), arrListForOutBoxData = new ArrayList<>();

    int pageSize = 40;
    int pageIndex = 1;
    int totalPage = 0;
    HashMap<String, ArrayList<CircleProgressBar>> allBookProgressMap = new HashMap<>();
    LearningPathListAdaptor lpAdaptor;
    String bookId;
    String learningPathResponse;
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
}
