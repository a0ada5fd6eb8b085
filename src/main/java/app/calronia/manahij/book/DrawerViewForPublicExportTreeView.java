/*
 * Shows a resizable popup panel that lists the public exports of one published content item as an
 * expandable tree in a RecyclerView, fetched page by page with a GraphQL query. setData stores the
 * book, page and popup host, and initData then wires a download callback and scroll listeners and
 * sends the first request. loadData escapes the keyword and book id into the query and cancels any
 * request still running. Its response handler merges the new page into actualData, reads each
 * item's download state from Couchbase, filters by the download segment and rebuilds the adapter.
 * Search, sort, pull-to-refresh and the segment buttons all restart at page 1, while
 * export_progress being visible blocks them. Dragging the zoom button resizes the parent CardView
 * within bounds taken from the screen size.
 */
package app.calronia.manahij.book;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.PublicExportPage;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SegmentedRadioButton;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.graphql.GarphQlRequest;
import app.calronia.manahij.graphql.PublishedContentPublicExportOrderByInput;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.interfaces.OnLoadMoreRecyclerListener;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.publicexport.PublicExportEnrichmentDownload;
import app.calronia.manahij.publicexport.PublicExportTreeNodeBinder;
import app.calronia.manahij.publicexport.RefreshAdapter;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.store.adapters.PopUpSortListViewAdapter;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.couchbase.lite.CouchbaseMain;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.NPage;

/**
 * The panel acts as its own listener for tree clicks, popup dismissal, node selection and page
 * selection, and it owns all paging, filter and tree state shown below.
 */
public class DrawerViewForPublicExportTreeView extends RelativeLayout implements  TreeLibNode.TreeNodeClickListener,IpopupDismissListener, NodeSelection, ElessonPageselect {

    RelativeLayout contentlayout;
    LorrobexTextView zoomBtn,des_asc_icon;
    LorrobexApplication lorrobexApplication;
    /**
     * Pixel bounds for resizing the panel, computed once in initViews from screen size and
     * orientation. objectMoveAndPinchUp and objectMoveAndPinchDown compare the parent CardView's
     * size against them.
     */
    int maxWidth, maxHeight, minWidth, minHeight;
    DisplayMetrics metrics;
    Context mContext;
    private RecyclerViewReadyCallback recyclerViewReadyCallback;
    @BindView(R.id.treeViewList)
    RecyclerView treeViewList;
    @BindView(R.id.pullToRefresh)
    public MaterialRefreshLayout pullToRefresh;
    LayoutInflater mInflater;
    private TreeViewAdapter adapter;
    RadioButton downloadedbutton, new_dbutton;

    /**
     * Items currently turned into tree rows. After filterDataOnDownloads runs, this holds only the
     * items whose download status matches the selected segment, not everything fetched.
     */
    ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems = new ArrayList<>();
    private boolean isLoading = false;
    /**
     * True while the "downloaded" segment is selected. filterDataOnDownloads then keeps status 1
     * items instead of status 0 items, and enblePullToRefresh limits load-more to lists longer
     * than five rows.
     */
    boolean isFilterOn = false;
    private int lastVisibleItem, totalItemCount;
    /**
     * Index into the sort popup's list: 0 is created date, 1 is likes, 2 is updated date.
     */
    int filterPosition;
    /**
     * Despite the name, loadDataBasedonFilter maps true to the _DESC orderings and false to the
     * _ASC ones.
     */
    boolean filterIsAscending = true;
    /**
     * Every item fetched across all loaded pages, with download status set, before the download
     * filter. Later pages are appended to it, and the "downloaded" segment filters it locally
     * without a network call.
     */
    private ArrayList<PublicExportUserModel.PublicExportUserItem> actualData = new ArrayList<PublicExportUserModel.PublicExportUserItem>();
    GarphQlRequest garphQlRequest;
    BookDataModel bookDataModel;
    DocumentBook documentBook, childStoreBook;
    CouchbaseMain couchbaseMain;
    View publicExportView;
    PopUpView storeFilterPopupView;
    /**
     * The order sent in the query. It starts as newest-created first, and initData resets it to
     * that value.
     */
    PublishedContentPublicExportOrderByInput publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_DESC;
    private boolean mShowProgress = false;
    /**
     * Set when a tree row is tapped, so the next scroll load-more callback turns load-more off
     * once instead of on.
     */
    boolean isItemClick = false;
    /**
     * True until the RecyclerView finishes a layout. While it is set, the scroll listener does not
     * enable load-more, and setAdapter passes the current value to the row binder.
     */
    boolean isFirstLoad = false;
    AndroidTreeView tView = null;
    RefreshAdapter refreshAdapter;
    /**
     * One-based page number sent as pageIndex. Every reset path sets it back to 1, and load-more
     * raises it while it stays below totalPage.
     */
    int pageIndex = 1;
    NPage selectedPage;
    /**
     * Root tree nodes. generateTreeData replaces the list with a new one on each call, so any
     * adapter must be built from the current list.
     */
    ArrayList<TreeNode> nodes = new ArrayList<>();
    OnLoadMoreRecyclerListener onLoadMoreListener = new OnLoadMoreRecyclerListener() {
        @Override
        public void onLoadMore() {

        }
    };
    /**
     * Page count from the server's aggregate count divided by pageSize and rounded up. pageSize is
     * a double so the division is not integer division.
     */
    float totalPage = 1;
    double pageSize = 40;
    private Fade mFade;
    /**
     * Ancestors collected by expandParent. The list is never cleared there, so repeated calls keep
     * adding to it.
     */
    ArrayList<TreeNode> parents = new ArrayList<>();
    PopupMainLayout sliderMenuLayout;
    @BindView(R.id.drawer)
    RelativeLayout drawer;
    TreeLibNode node;
    LoadDataFromServer loadDataFromServer;
    @BindView(R.id.filter_exports)
    TextView filterExports;
    PublicExportDownloadStatus publicExportDownloadStatus;
    /**
     * Drag handler for the zoom button. It keeps the previous raw pointer position and, on each
     * move, passes the current and previous positions to objectMoveAndPinchUp so the panel grows
     * or shrinks by the finger's movement since the last event.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float x = 0, y = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.zoombtn) {
                int action = event.getAction();
                float curX = event.getRawX();
                float curY = event.getRawY();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x = curX;
                        y = curY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: DOWN at raw (500, 800) and then MOVE to (480, 790) gives deltas
                        // of -20 and -10 inside objectMoveAndPinchUp. The stored point then
                        // becomes (480, 790), so each move is measured only from the last one.
                        objectMoveAndPinchUp(curX, curY, x, y, DrawerViewForPublicExportTreeView.this);
                        x = curX;
                        y = curY;
                        break;
                    case MotionEvent.ACTION_UP:
                        x = 0;
                        y = 0;
                        break;
                }
            }
            // Returning true for every event keeps the rest of the gesture coming to this listener
            // once a DOWN arrives.
            return true;
        }
    };
    /**
     * Listener for the new/downloaded segment. It is detached while a request or download runs and
     * reattached when it ends, so taps during loading cannot start another load.
     */
    RadioGroup.OnCheckedChangeListener checkListenr;
    @BindView(R.id.btn_search_edt)
    EditText searchEditText;
    @BindView(R.id.clear_text)
    LorrobexTextView clearText;
    SegmentedRadioButton btn_segment_new_download;
    @BindView(R.id.export_progress)
    RelativeLayout export_progress;
    @BindView(R.id.no_alert)
    TextView no_alert;
    @BindView(R.id.downloadingMsg)
    TextView downloadingMsg;

    /**
     * These framework constructors only call the superclass. initViews does not run, so the bound
     * views, listeners and size bounds stay unset.
     */
    public DrawerViewForPublicExportTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerViewForPublicExportTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawerViewForPublicExportTreeView(Context context, AttributeSet attrs,
                                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Main constructor. It keeps the collaborators, applies the app locale before any strings are
     * read, and then inflates and wires the views in initViews.
     */
    public DrawerViewForPublicExportTreeView(Context context, View publicExportView, DisplayMetrics metrics,
                                             PopupMainLayout sliderMenuLayout, BookDataModel bookDataModel,
                                             DocumentBook documentBook, PublicExportDownloadStatus publicExportDownloadStatus) {
        super(context);
        this.mContext = context;
        this.sliderMenuLayout = sliderMenuLayout;
        this.metrics = metrics;
        this.bookDataModel = bookDataModel;
        this.documentBook = documentBook;
        this.publicExportDownloadStatus = publicExportDownloadStatus;
        Utils.setLocaleProperty(context);
        this.publicExportView = publicExportView;
        initViews(context);
    }

    /**
     * Inflates the layout into this view, binds views, computes size bounds and attaches every
     * control listener. checkListenr is only created here; it is attached to the segment group
     * later, when a response arrives with no progress showing.
     */
    private void initViews(final Context context) {
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.public_export, this, true);
        // Setting a click listener makes the root clickable, so taps on empty parts of the panel
        // are consumed here instead of reaching views behind it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Binding must follow the inflate, because @BindView fields are looked up in the inflated
        // children; every later line relies on them.
        ButterKnife.bind(this);
        lorrobexApplication = LorrobexApplication.getInstance();
        metrics = new DisplayMetrics();
        String rotatiom = Utils.getRotation(context);
        // Portrait example with a 1080x1920 screen: minHeight = 1920/2.9 = 662, minWidth =
        // 1080/2.6 = 415, maxHeight = 662*2.4 = 1588 and maxWidth = 415*2.2 = 913. On a
        // non-tablet, maxWidth becomes 1080/1.1 = 981.
        if (rotatiom.equals("portrait")||rotatiom.equals("reverse portrait")) {
            minHeight = (int) (Utils.getScreenHeight(context) / 2.9f);
            minWidth = (int) (Utils.getScreenWidth(context) / 2.6f);
            maxHeight =  (int) (minHeight * 2.4f);
            maxWidth = (int) (minWidth * 2.2f);

            if (!Utils.isTablet(getContext())) {
                maxWidth = (int) (Utils.getScreenWidth(context) / 1.1);
            }

        } else {
            // Landscape example with a 1920x1080 screen: minHeight = 1080/3.2 = 337, minWidth =
            // 1920/2.6 = 738, maxHeight = 1080/1.1 = 981 and maxWidth = 1920/1.6 = 1200.
            minHeight = (int) (Utils.getScreenHeight(context) /3.2f);
            minWidth = (int) (Utils.getScreenWidth(context) / 2.6f);
            maxHeight = (int) (Utils.getScreenHeight(context) /1.1f);
            maxWidth = (int) (Utils.getScreenWidth(context) / 1.6f);
        }
        zoomBtn = view.findViewById(R.id.zoombtn);
        contentlayout = (RelativeLayout) view.findViewById(R.id.contentlayout);
        //Fade transitions are used to create a fade animation on the window animation.
        TransitionManager.beginDelayedTransition(contentlayout,mFade); //start delayed transition
        zoomBtn.setOnTouchListener(mTouchListener);
        zoomBtn.setVisibility(View.VISIBLE);

        // The panel opens at its maximum size. These RelativeLayout params are MarginLayoutParams,
        // which the resize methods cast them to.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
        setLayoutParams(parms);
        final LorrobexTextView fermeture = (LorrobexTextView) view.findViewById(R.id.tv_close);
        fermeture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing empties the shared popup host and clears its content tag and background,
                // so the host no longer records this panel. The export toggle is unselected and
                // the screen dim is removed even when no host was set.
                if (popuplayout != null) {
                    publicExportView.setSelected(false);
                    popuplayout.removeAllViews();
                    popuplayout.setTag(R.string.content_tag, null);
                    popuplayout.setBackgroundColor(Color.TRANSPARENT);
                }
                Utils.removeDimStatus(context);
            }
        });
        //Load more items,if there is more data on server.
        materialRefreshListener = new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh is ignored while the application flag says an export download is
                // running. Load-more is turned back on either way.
                if (!LorrobexApplication.getInstance().getPublicExportDownloading()) {
                    pageIndex = 1;
                    publicExportUserItems.clear();
                    filterPosition = 0;
                    // This resets the sort flags but not publishedContentPublicExportOrderByInput,
                    // so the refresh still uses the last chosen order until loadDataBasedonFilter
                    // runs again.
                    filterIsAscending = false;
                    // A value of 1 for isRefresh makes the response call finishRefresh; the other
                    // values call finishRefreshLoadMore.
                    loadData(searchEditText.getText().toString().trim(), (int) pageSize,
                            pageIndex, publishedContentPublicExportOrderByInput, 1, mShowProgress);

                }
                pullToRefresh.setLoadMore(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (!LorrobexApplication.getInstance().getPublicExportDownloading()) {
                    // Example: a count of 95 with pageSize 40 gives totalPage 3. Pages 2 and 3
                    // load on the next two pulls, and at page 3 the spinner just stops.
                    if (pageIndex < totalPage) {
                        pageIndex = pageIndex + 1;
                        loadData(searchEditText.getText().toString().trim(), (int) pageSize,
                                pageIndex, publishedContentPublicExportOrderByInput, 0, mShowProgress);
                    } else {
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }


            }

            @Override
            public void onfinish() {

            }
        };
        pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
        setLanguageDirection();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                mShowProgress = false;
                if (editable != null && editable.length() > 0) {
                    pageIndex = 1;
                    publicExportUserItems.clear();
                    clearText.setVisibility(View.VISIBLE);
                    loadData(editable.toString(), (int) pageSize,
                            pageIndex, publishedContentPublicExportOrderByInput, 2, mShowProgress);
                } else {

                    clearText.setVisibility(View.GONE);
                    publicExportUserItems.clear();
                    pageIndex = 1;
                    loadData("", (int) pageSize,
                            pageIndex, publishedContentPublicExportOrderByInput, 2, mShowProgress);

                }
            }

        });
        // Search is only enabled when no progress overlay is showing.
        searchBarProperty();
        clearText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing non-empty text also fires afterTextChanged, which starts its own load.
                // The loadData below then cancels that request and sends the same empty-keyword
                // query again.
                publicExportUserItems.clear();
                pageIndex = 1;
                if (searchEditText.getText().toString() != null) {
                    searchEditText.getText().clear();
                    loadData(searchEditText.getText().toString().trim(), (int) pageSize,
                            pageIndex, publishedContentPublicExportOrderByInput, 2, mShowProgress);
                }


            }
        });

        filterExports.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sorting is only offered when export_progress is hidden, meaning no request or
                // download is showing progress.
                if (export_progress.getVisibility() == View.GONE) {
                    PopupHandler handler = new PopupHandler(context);
                    ArrayList<String> filterList = new ArrayList<String>();
                    Utils.setLocaleProperty(context);
                    filterList.add(context.getString(R.string.sort_by_created_newui));
                    filterList.add(context.getString(R.string.sort_by_likes_newui));
                    filterList.add(context.getString(R.string.sort_by_updated_newui));


                    // The popup is opened with the current sort index, direction and filter state
                    // so it can show what is already chosen.
                    storeFilterPopupView = handler.showSortBooksPopup(filterExports, filterList, sliderMenuLayout, 0, filterPosition, filterIsAscending, isFilterOn, new PopUpSortListViewAdapter.ItemClick() {

                        @Override
                        public void onclickItems(int pos, String value) {
                            // The progress check is repeated because a load may have started while
                            // the popup was open.
                            if (export_progress.getVisibility() == View.GONE) {
                                filterPosition = pos;
                                filterExports.setText(value);
                                mShowProgress = true;
                                loadDataBasedonFilter();
                            }
                        }

                        @Override
                        public void onclickItems(int pos, boolean value) {

                        }

                        @Override
                        public void filterOn(boolean value) {

                        }
                    }, true);
                }
            }
        });
        des_asc_icon = view.findViewById(R.id.des_asc_icon);
        des_asc_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's selected state tracks the direction: selected means filterIsAscending
                // is false and the label reads descending. Each toggle flips both and reloads from
                // page 1.
                if (export_progress.getVisibility() == View.GONE) {
                    mShowProgress = true;
                    if (view.isSelected()) {
                        filterIsAscending = true;
                        view.setSelected(false);

                        ((LorrobexTextView) view).setText(mContext.getResources().getString(R.string.sort_ascending));
                    } else {
                        ((LorrobexTextView) view).setText(mContext.getResources().getString(R.string.sort_descending));
                        filterIsAscending = false;
                        view.setSelected(true);
                    }
                    loadDataBasedonFilter();
                }
            }
        });

        // Both segment buttons start disabled. The first response's finally block enables them
        // once no progress overlay is visible.
        btn_segment_new_download = view.findViewById(R.id.btn_segment_new_download);
        downloadedbutton = (RadioButton) findViewById(R.id.downloaded);
        new_dbutton = (RadioButton) findViewById(R.id.new_);
        new_dbutton.setEnabled(false);
        downloadedbutton.setEnabled(false);

        checkListenr = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // While a load is busy, the tapped button is unchecked again so the selection does
                // not change without a reload.
                if(export_progress.getVisibility() == View.GONE) {
                    // Clearing the search text fires the text watcher, which queues a keyword-free
                    // load before the branch below runs.
                    if (!searchEditText.getText().toString().isEmpty()) {
                        searchEditText.getText().clear();
                        searchEditText.clearFocus();
                    }
                    // find which radio button is selected
                    if (checkedId == R.id.new_) {
                        // The segment listener is detached before reloading. loadData's response
                        // reattaches it once export_progress is hidden.
                        btn_segment_new_download.setOnCheckedChangeListener(null);
                        mShowProgress = true;
                        isFilterOn = false;
                        no_alert.setVisibility(View.GONE);
                        loadDataBasedonFilter();
                    } else if (checkedId == R.id.downloaded) {
                        // The downloaded view is built locally from actualData with no network
                        // request, and the empty message appears when no row remains.
                        isFilterOn = true;
                        no_alert.setVisibility(View.GONE);
                        filterDataOnDownloads();
                        setAdapter();
                        if (treeViewList.getAdapter() != null && treeViewList.getAdapter().getItemCount() == 0) {
                            no_alert.setText(mContext.getResources().getString(R.string.no_exported_data));
                            no_alert.setVisibility(VISIBLE);
                        } else {
                            no_alert.setVisibility(GONE);
                        }
                    }
                    // The download flag is cleared after any segment change, so the pull and
                    // load-more handlers stop ignoring gestures.
                    LorrobexApplication.getInstance().setPublicExportDownloading(false);
                }
                else {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    radioButton.setChecked(false);
                }
            }
        };

    }



    /**
     * The search box is enabled or disabled to match the progress overlay; a download's dismiss
     * callback calls this to restore it.
     */
    private void searchBarProperty(){
        if (export_progress.getVisibility() == GONE)
            searchEditText.setEnabled(true);
        else {
            searchEditText.setEnabled(false);
        }
    }

    /**
     * Maps the sort index and direction to a server order and reloads from page 1. Example:
     * filterPosition 1 with filterIsAscending false selects likesCount_ASC. Any index other than 0
     * to 2 leaves the previous order in place.
     */
    private void loadDataBasedonFilter() {
        isFirstLoad = true;
        pageIndex = 1;
        if (filterIsAscending) {
            if (filterPosition == 0) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_DESC;
            } else if (filterPosition == 1) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.likesCount_DESC;
            } else if (filterPosition == 2) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.updatedAt_DESC;
            }
        } else {
            if (filterPosition == 0) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_ASC;
            } else if (filterPosition == 1) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.likesCount_ASC;
            } else if (filterPosition == 2) {
                publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.updatedAt_ASC;
            }
        }
        publicExportUserItems.clear();
        pageIndex = 1;
        loadData(searchEditText.getText().toString().trim(), (int) pageSize,
                pageIndex, publishedContentPublicExportOrderByInput, 2, mShowProgress);
        // A one-shot layout listener is registered so isFirstLoad goes false again after the
        // reloaded list has been laid out.
        getloadView();

    }

    //Aligns the search text according to the application language.
    public void setLanguageDirection() {
        // Arabic text is aligned to the right edge and every other language to the left.
        if (LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar"))
            searchEditText.setGravity(Gravity.RIGHT);
        else {
            searchEditText.setGravity(Gravity.LEFT);
        }
    }

    //Cancels the pending GraphQL request.
    public void cancelePreviousExecution() {
        // The request is cancelled with interruption allowed, and the field is cleared so a later
        // call does not cancel it again.
        if (garphQlRequest != null) {
            garphQlRequest.cancel(true);
            garphQlRequest = null;
        }

    }

    /**
     * Rebuilds the tree and a new adapter from publicExportUserItems instead of notifying the
     * current adapter.
     */
    public void notifyDataSetChanged() {
        setAdapter();
    }


    /**
     * Only acts when an export download was flagged as running. With the download filter on,
     * load-more needs more than five rows or nodes. The flag is cleared on every call.
     */
    public void enblePullToRefresh() {
        if (LorrobexApplication.getInstance().getPublicExportDownloading()) {
            pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
            if (isFilterOn) {
                if ((adapter != null && adapter.getItemCount() > 5) || (!nodes.isEmpty() && nodes.size() > 5)) {
                    pullToRefresh.setLoadMore(true);
                } else {
                    pullToRefresh.setLoadMore(false);
                }

            } else {
                pullToRefresh.setLoadMore(true);
            }
        }
        LorrobexApplication.getInstance().setPublicExportDownloading(false);
    }

    /**
     * Restores the pull listener and load-more, for example after a row tap detached them.
     */
    public void settoPull() {
        pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
        pullToRefresh.setLoadMore(true);
    }

    /**
     * Popup host passed in through setData; the close button empties it.
     */
    PopupMainLayout popuplayout;

    /**
     * Entry point after construction. A null bookDataModel skips initData, so nothing loads. When
     * it is non-null, childStoreBook must be set too, because loadData reads its id for the query.
     */
    public void setData(BookDataModel bookDataModel, DocumentBook childStoreBook, NPage selectedPage, PopupMainLayout popuplayout) {
        this.bookDataModel = bookDataModel;
        this.selectedPage = selectedPage;
        this.childStoreBook = childStoreBook;
        this.popuplayout = popuplayout;
        if (bookDataModel != null) {
            initData();
        }
    }


    /**
     * Keeps the actualData items whose download status is 1 when the download filter is on and 0
     * when it is off, and drops null items. Example: statuses [1, 0, 1] give two items with the
     * filter on and one item with it off.
     */
    public void filterDataOnDownloads() {
        ArrayList<PublicExportUserModel.PublicExportUserItem> filteredList = new ArrayList<>();
        isFirstLoad = true;
        int downloadStatus = isFilterOn ? 1 : 0;
        for (PublicExportUserModel.PublicExportUserItem publicExportUserItem : actualData) {
            if (publicExportUserItem != null && publicExportUserItem.getDownloadStatus() == downloadStatus) {
                filteredList.add(publicExportUserItem);
            }
        }
        // The shown list is replaced by a new list; actualData keeps the unfiltered items.
        publicExportUserItems = filteredList;
    }

    /**
     * Gives the drawer child fixed pixel dimensions.
     */
    private void setViewParams(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        drawer.setLayoutParams(params);
    }

    /**
     * Sets up the download callback, sends the first query, installs scroll and touch listeners
     * and creates an initial adapter over whatever items are already held.
     */
    private void initData() {
        refreshAdapter = new RefreshAdapter() {
            @Override
            public void refreshAdapter(int position) {
                setAdapter();
            }

            @Override
            public void downloadEnrichments(PublicExportUserModel.PublicExportUserItem publicExportUserItem, DocumentBook childDocumentBook) {
                // Builds the download request from the tapped export and the child book. The
                // export's title is used for both the title and the description.
                InboxDetailResponse.ExportsByPublishId exportsByPublishId = new InboxDetailResponse.ExportsByPublishId();
                exportsByPublishId.setPublishId(childDocumentBook.getbId());
                exportsByPublishId.setZip(publicExportUserItem.getZipurl());
                exportsByPublishId.setSelectedDownloadingDocumentBook(childDocumentBook);
                exportsByPublishId.setDescription(publicExportUserItem.getTitle());
                exportsByPublishId.setCreatedAt(publicExportUserItem.getCreatedAt());
                exportsByPublishId.setTitle(publicExportUserItem.getTitle());
                PublicExportEnrichmentDownload publicExportEnrichmentDownload = new PublicExportEnrichmentDownload(mContext,
                        exportsByPublishId, publicExportDownloadStatus, publicExportUserItem, null,
                        bookDataModel, childDocumentBook, DrawerViewForPublicExportTreeView.this, pullToRefresh, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String editText, EditText folderNameEditText) {
                        // Choosing the positive action reattaches the segment listener.
                        btn_segment_new_download.setOnCheckedChangeListener(checkListenr);
                    }

                    @Override
                    public void onClickNegative(EditText folderNameEditText) {

                    }

                    // When the download dialog closes, the segment buttons are enabled again and
                    // search follows the progress overlay state.
                    @Override
                    public void onDismiss() {
                        new_dbutton.setEnabled(true);
                        downloadedbutton.setEnabled(true);
                        searchBarProperty();
                        btn_segment_new_download.setOnCheckedChangeListener(checkListenr);
                    }
                });
                // The download reports progress in export_progress. Every control in this panel
                // checks that view's visibility before acting.
                publicExportEnrichmentDownload.setProgressBar(export_progress, downloadingMsg);
                new_dbutton.setEnabled(false);
                downloadedbutton.setEnabled(false);
                searchEditText.setEnabled(false);
                // The segment and search controls are locked before the task starts so a reload
                // cannot replace the list during the download.
                btn_segment_new_download.setOnCheckedChangeListener(null);
                PublicExportEnrichmentDownload.EnrichmentDownloads enrichmentDownloads = publicExportEnrichmentDownload.new EnrichmentDownloads();
                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the default serial queue.
                enrichmentDownloads.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exportsByPublishId.getZip());

            }
        };

        // Each initData resets the sort label and order to created date, newest first.
        filterExports.setText(mContext.getString(R.string.sort_by_created_newui));
        publishedContentPublicExportOrderByInput = PublishedContentPublicExportOrderByInput.createdAt_DESC;
        mShowProgress = true;
        //here loading for 1st time
        loadData(searchEditText.getText().toString().trim(), (int) pageSize,
                pageIndex, publishedContentPublicExportOrderByInput, 2, mShowProgress);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        treeViewList.setLayoutManager(linearLayoutManager);
        // Load-more stays off until the scroll listener enables it after the first layout.
        pullToRefresh.setLoadMore(false);
        isFirstLoad = true;
        treeViewList.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
                if (isItemClick) {
                    pullToRefresh.setLoadMore(false);
                    isItemClick = false;
                } else if (!isFirstLoad) {
                    pullToRefresh.setLoadMore(true);
                }

            }

        });

        // Fired once per getloadView call, after the next global layout, to end the first-load
        // phase.
        recyclerViewReadyCallback = new RecyclerViewReadyCallback() {
            @Override
            public void onLayoutReady() {
                isFirstLoad = false;
            }
        };
        getloadView();
        // Records the press position and time on DOWN and measures offset and duration on UP. MOVE
        // returns early without updating anything.
        pullToRefresh.setOnTouchListener(new OnTouchListener() {
            long startClickTime;
            int MAX_CLICK_DURATION = 200;
            int MAX_CLICK_DISTANCE = 10;
            int recButtonLastX, recButtonLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event != null) {

                    int action = event.getActionMasked();

                    switch (action) {

                        case MotionEvent.ACTION_DOWN:
                            recButtonLastX = (int) event.getRawX();
                            recButtonLastY = (int) event.getRawY();

                            startClickTime = Calendar.getInstance()
                                    .getTimeInMillis();
                            break;

                        case MotionEvent.ACTION_MOVE:

                            return false;

                        case MotionEvent.ACTION_UP:
                            int dx = (int) (event.getRawX() - recButtonLastX);
                            int dy = (int) event.getRawY() - recButtonLastY;
                            long clickDuration = Calendar.getInstance()
                                    .getTimeInMillis()
                                    - startClickTime;
                            break;
                    }
                }

                // the touch is never consumed here
                return false;
            }
        });
        // At this point the request is still running, so the adapter is built from any items
        // already held; the response rebuilds it.
        setAdapter();
    }

    /**
     * Adds a global layout listener that removes itself after its first call. Each call adds
     * another listener, and each one fires the ready callback once.
     */
    private void getloadView() {

        treeViewList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerViewReadyCallback != null) {
                    recyclerViewReadyCallback.onLayoutReady();
                }
                treeViewList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Regenerates nodes from the shown items and installs a fresh adapter and binder on every
     * call. The binder receives the current isFirstLoad value, not a live reference to it.
     */
    public void setAdapter() {
        if (publicExportUserItems != null)
            generateTreeData(publicExportUserItems);
        adapter = new TreeViewAdapter(
                nodes, Arrays.asList(new PublicExportTreeNodeBinder(mContext, false, documentBook,
                selectedPage, bookDataModel, refreshAdapter, pullToRefresh, isFirstLoad, export_progress, new PublicExportTreeNodeBinder.PublicExportDownloadCallback() {
            @Override
            public void onOpen(DocumentBook publicExportBook, TreeNode rootNode, PublicExportTreeNodeBinder.ViewHolder dirViewHolder, int position) {

            }
        })), pullToRefresh);
        treeViewList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int pos) {
                // A row tap disables pull and load-more so expanding a row does not trigger
                // paging. onExpanded or settoPull turns them back on.
                pullToRefresh.setMaterialRefreshListener(null);
                pullToRefresh.setLoadMore(false);
                pullToRefresh.setShowProgressBg(false);
                isItemClick = true;
                isFirstLoad = false;
                if (node != null && node.getContent() instanceof PublicExportUserModel.PublicExportUserItem) {
                    PublicExportUserModel.PublicExportUserItem publicExportUserItem = (PublicExportUserModel.PublicExportUserItem) node.getContent();
                    // The structure JSON is fetched only for an export whose page list is null or
                    // empty. The previous fetch is cancelled first, so only the latest tap's
                    // result is applied.
                    if (publicExportUserItem.getItems() == null || publicExportUserItem != null && publicExportUserItem.getItems().size() == 0) {
                        if (loadDataFromServer != null) {
                            loadDataFromServer.cancel(true);
                            loadDataFromServer = null;
                        }
                        loadDataFromServer = new LoadDataFromServer(mContext, publicExportUserItem, holder, pos, node);
                        loadDataFromServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }

                return false;
            }

            @Override
            public void onToggle(boolean expand, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onExpanded(boolean val) {

                // Collapsing a row restores pull-to-refresh and load-more.
                if (!val) {
                    pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
                    pullToRefresh.setLoadMore(true);
                }
            }

        });
        getloadView();
    }

    MaterialRefreshListener materialRefreshListener;

    /**
     * Queries one page of exports. isRefresh 1 ends the pull spinner and any other value ends the
     * load-more spinner. When the network check fails, no request is made and no spinner is
     * finished here.
     */
    public void loadData(final String keyword, int pageSize, final int pageIndex, PublishedContentPublicExportOrderByInput orderBy, final int isRefresh, boolean showProgress) {
        if (Utils.isNetworkAvailable(mContext, true)) {
            // Segment switching is locked while the request is in flight; the response's finally
            // block restores it.
            btn_segment_new_download.setOnCheckedChangeListener(null);
            new_dbutton.setEnabled(false);
            downloadedbutton.setEnabled(false);
            // The exports part requires title, author and description all to contain the keyword,
            // while the count part matches the id and any one of those fields. A keyword found
            // only in titles can therefore be counted without being returned. The order value is
            // inserted unquoted as an enum name.
            String loadDocuments = String.format(Locale.ENGLISH, "query publishedContentPublicExport{\n" +
                    " exports : publishedContentPublicExports(where:{\n" +
                    "  publishedcontentId:\"%s\"\n" +
                    "  title_contains:\"%s\"\n" +
                    "  author_contains:\"%s\"\n" +
                    "  description_contains:\"%s\"\n" +
                    " \n" +
                    "},pageSize : %d,pageIndex : %d,orderBy:%s){\n" +
                    "   id\n" +
                    "   publishedcontentId\n" +
                    "   title\n" +
                    "   author\n" +
                    "   zipurl\n" +
                    "   thumbnailUrl\n" +
                    "   structureJsonUrl\n" +
                    "   userId\n" +
                    "   idslist\n" +
                    "  description\n" +
                    "   type\n" +
                    "   language\n" +
                    "   lcsExportId\n" +
                    "   createdAt\n" +
                    "   updatedAt\n" +
                    "   isLike\n" +
                    "   likesCount\n" +
                    "   active\n" +
                    "   zippassword\n" +
                    "   publicExportFrom\n" +
                    " }\n" +
                    "  \n" + "total : publishedContentPublicExportsConnection(where:{\n" +
                    "  publishedcontentId:\"%s\"OR:[\n" +
                    "  {title_contains:\"%s\"},\n" +
                    "  {author_contains:\"%s\"},\n" +
                    "  {description_contains:\"%s\"}]\n" +
                    "}){\n" +
                    "  aggregate {count}\n" +
                    "}\n" +
                    "}", escapeGraphQlString(childStoreBook.getbId()), escapeGraphQlString(keyword), escapeGraphQlString(keyword), escapeGraphQlString(keyword), pageSize, pageIndex, orderBy, escapeGraphQlString(childStoreBook.getbId()), escapeGraphQlString(keyword), escapeGraphQlString(keyword), escapeGraphQlString(keyword));
            // Cancelling first means a slow earlier response cannot overwrite the list after a
            // newer query.
            cancelePreviousExecution();
            garphQlRequest = new GarphQlRequest(loadDocuments, mContext, new GarphQlRequest.GraphSqlResponse() {

                @Override
                public void graphSqlStoresResponse(String dataResponse, int status) {
                    // Records whether the response was fully applied. The finally block uses it to
                    // keep the segment locked while progress is still showing.
                    boolean handled = false;
                    try {

                        if (dataResponse != null && !dataResponse.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(dataResponse);
                            if (jsonObject.has("data")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                PublicExportUserModel publicExportUserModel = new Gson().fromJson(dataObject.toString(), PublicExportUserModel.class);
                                if (publicExportUserModel != null) {
                                    publicExportUserModel.getExports().size();
                                    // Example: a count of "95" is parsed as a float, and 95 / 40 =
                                    // 2.375 rounds up to 3 pages.
                                    totalPage = (int) Math.ceil(Float.parseFloat(publicExportUserModel.getTotal().getAggregate().getCount()) / pageSize);
                                    // On page 1, or when nothing is held yet, the list is
                                    // replaced by the model's own list object. Later pages are
                                    // appended to a copy of every item fetched so far, before
                                    // the download filter.
                                    if (pageIndex == 1 || actualData.isEmpty()) {
                                        publicExportUserItems = publicExportUserModel.getExports();
                                    } else {
                                        publicExportUserItems = new ArrayList<>(actualData);
                                        publicExportUserItems.addAll(publicExportUserModel.getExports());
                                    }


                                    if (publicExportUserItems != null) {

                                        // The download state of every item is read from local
                                        // Couchbase data keyed by the main book's document id, so
                                        // already downloaded exports can be told apart.
                                        couchbaseMain = CouchbaseMain.getInstance(mContext);

                                        if (publicExportUserItems != null) {
                                            for (PublicExportUserModel.PublicExportUserItem publicExportUserItem : publicExportUserItems) {
                                                publicExportUserItem.setDownloadStatus(couchbaseMain.getPublicExport(documentBook.getcDoucmentId(), "publicExportIds", publicExportUserItem.getId()));
                                            }
                                        }

                                        // ArrayList.clone is a shallow copy, so actualData and the
                                        // shown list share the same item objects. Status changes
                                        // on an item appear in both.
                                        actualData = (ArrayList<PublicExportUserModel.PublicExportUserItem>) publicExportUserItems.clone();
                                        // After this step publicExportUserItems holds only the
                                        // subset matching the current download filter. Pages
                                        // loaded later are appended to actualData and filtered
                                        // again.
                                        filterDataOnDownloads();
                                        setAdapter();
                                        // An empty result with the download filter off disables
                                        // sorting, since there is nothing to order. With the
                                        // filter on, an empty downloaded view leaves the sort
                                        // controls as they were.
                                        if (treeViewList.getAdapter() != null && treeViewList.getAdapter().getItemCount() == 0) {
                                            if (!isFilterOn) {
                                                des_asc_icon.setEnabled(false);
                                                des_asc_icon.setClickable(false);
                                                filterExports.setEnabled(false);
                                                filterExports.setClickable(false);
                                            }
                                            no_alert.setText(mContext.getResources().getString(R.string.no_exported_data));
                                            no_alert.setVisibility(VISIBLE);
                                        } else {
                                            des_asc_icon.setEnabled(true);
                                            des_asc_icon.setClickable(true);
                                            filterExports.setEnabled(true);
                                            filterExports.setClickable(true);
                                            no_alert.setVisibility(GONE);
                                        }

                                        handled = true;


                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged; the finally block still restores
                        // controls and stops spinners.
                        e.printStackTrace();
                    } finally {
                        // Controls are restored only if no progress overlay remains. If a download
                        // is still showing progress and the page was applied, the segment stays
                        // detached.
                        if(export_progress.getVisibility() == GONE){
                            new_dbutton.setEnabled(true);
                            downloadedbutton.setEnabled(true);
                            btn_segment_new_download.setOnCheckedChangeListener(checkListenr);
                        }
                        else if (handled) {
                            btn_segment_new_download.setOnCheckedChangeListener(null);
                        }
                        isLoading = false;
                        // Spinner calls are wrapped so a failure there cannot stop the flags below
                        // from resetting.
                        try {
                            if (isRefresh == 1) {
                                pullToRefresh.finishRefresh();
                            } else {
                                pullToRefresh.finishRefreshLoadMore();
                            }
                        } catch (Exception e) {

                        }
                        mShowProgress = false;
                    }
                }
            }, true, showProgress);
            // With a visible progress overlay, the segment is detached until the response arrives.
            if (showProgress)
                btn_segment_new_download.setOnCheckedChangeListener(null);
            garphQlRequest.setProgressBar(export_progress);
            garphQlRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    private static String escapeGraphQlString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

        /**
         * Notified once the RecyclerView has been laid out; initData uses it to clear isFirstLoad.
         */
        public interface RecyclerViewReadyCallback {
            void onLayoutReady();
        }

        /**
         * Makes one root node per item and attaches each item's pages below it, recursively. A new
         * list is assigned each time, so the caller must pass nodes to a new adapter or to
         * setCurrrentNode.
         */
        public void generateTreeData (ArrayList < PublicExportUserModel.PublicExportUserItem > pages) {
            nodes = new ArrayList<>();
            for (PublicExportUserModel.PublicExportUserItem publicExportUserItem : pages) {
                TreeNode root = new TreeNode<>(publicExportUserItem);
                if (publicExportUserItem.getItems() != null && publicExportUserItem.getItems().size() > 0) {
                    addSubChild(root, (ArrayList) publicExportUserItem.getItems());
                }
                nodes.add(root);

            }
        }

        /**
         * Walks upward from a node and appends every ancestor up to the top. Example: for a chain
         * C under P under G, expandParent(C) appends P and then G.
         */
        public void expandParent (TreeNode rootNode){

            if (rootNode != null && rootNode.getParent() != null) {
                parents.add(rootNode.getParent());
                if (rootNode.getParent().getParent() != null) {
                    expandParent(rootNode.getParent());
                }
            }
        }

        /**
         * Depth-first: each non-null page becomes a child of root, and its own children are added
         * under it before the next sibling. Null entries are skipped.
         */
        private void addSubChild (TreeNode root, ArrayList < PagesItem > pages){
            for (PagesItem pagesItem : pages) {
                if (pagesItem != null) {
                    TreeNode<PagesItem> e1 = new TreeNode<>(pagesItem);
                    root.addChild(e1);
                    if (pagesItem.getChildren() != null && pagesItem.getChildren().size() > 0) {
                        addSubChild(e1, pagesItem.getChildren());
                    }

                }

            }
        }

        @Override
        public void EnrichmentSelection (app.calronia.manahij.treeview.treeview_library.TreeNode treeNode,boolean isAllSelect){

        }

        @Override
        public void elessonPageSelect (NPage page,int positionOfPage){

        }

        @Override
        public void onClick (TreeLibNode node, Object value){

        }

        /**
         * Moves up the tree while the parent reports itself as a leaf, expanding and selecting
         * each node that is not yet expanded.
         */
        private void checkParent (TreeLibNode node){
            if (node.getParent().isLeaf()) {
                if (!node.isExpanded()) {
                    node.getViewHolder().getTreeView().expandNode(node);
                    tView.selectNode(node, true);
                }
                checkParent(node.getParent());
            }
        }

        /**
         * Resizes for a drag that moves the bottom edge: height grows by the downward delta and
         * width by the leftward delta, and only the card's x shifts. Example: a 600-wide view
         * dragged 20 px left becomes 620 wide and moves 20 px left, so its right edge stays put.
         */
        public void objectMoveAndPinchDown ( float x, float y, float x1, float y1, View v){
            ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            int lastX = (int) (x - x1);
            int lastY = (int) (y - y1);
            CardView cardView = ((CardView) getParent());
            if ((cardView.getWidth() > maxWidth && lastX < 0) || (cardView.getWidth() <= minWidth && lastX > 0)) {
                lastX = 0;
            }
            if ((cardView.getHeight() > maxHeight && lastY > 0) || (cardView.getHeight() <= minHeight && lastY < 0)) {
                lastY = 0;
            }
            int width = lParams.width - lastX;
            int height = lParams.height + lastY;
            // The size is applied when either dimension stays strictly inside its bounds, and then
            // both dimensions are written together.
            if ((width < maxWidth && width > minWidth) || (height < maxHeight && height > minHeight)) {
                lParams.width = width;
                lParams.height = height;
                v.setLayoutParams(lParams);
                cardView.setX(cardView.getX() + lastX);
                lorrobexApplication.setShareAlignmentUpWidth(width);
                lorrobexApplication.setShareAlignmentUpHeight(height);

            }
        }

        /**
         * Resizes for a drag on the top-left corner: dragging up or left grows the view, and the
         * card moves by the same delta so the bottom-right corner stays fixed. Example: 800x1200
         * with deltas (-20, -10) becomes 820x1210, and the card moves 20 left and 10 up.
         */
        public void objectMoveAndPinchUp ( float x, float y, float x1, float y1, View v){
            ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            int lastX = (int) (x - x1);
            int lastY = (int) (y - y1);

            // The parent must be a CardView, and the view's params must be MarginLayoutParams, as
            // the RelativeLayout params set in initViews are.
            CardView cardView = ((CardView) getParent());
            // Deltas that would grow an already oversized card, or shrink one at or under its
            // minimum, are zeroed. The other axis can still change.
            if ((cardView.getWidth() > maxWidth && lastX < 0) || (cardView.getWidth() <= minWidth && lastX > 0)) {
                lastX = 0;
            }
            if ((cardView.getHeight() > maxHeight && lastY < 0) || (cardView.getHeight() <= minHeight && lastY > 0)) {
                lastY = 0;
            }
            int width = lParams.width - lastX;
            int height = lParams.height - lastY;
            if ((width < maxWidth && width > minWidth) || (height < maxHeight && height > minHeight)) {
                lParams.width = width;
                lParams.height = height;
                v.setLayoutParams(lParams);
                cardView.setX(cardView.getX() + lastX);
                cardView.setY(cardView.getY() + lastY);
                lorrobexApplication.setShareAlignmentWidth(width);
                lorrobexApplication.setShareAlignmentHight(height);
            }
        }

        /**
         * Downloads an export's structure JSON on a worker thread and parses it into pages. The
         * UI-thread step attaches those pages to the export and updates that row's subtree.
         */
        public class LoadDataFromServer extends AsyncTask<Void, Void, PublicExportPage> {
            String uriPath;
            Context mContext;
            PublicExportUserModel.PublicExportUserItem publicExportUserItem;
            TreeNode currentTree;
            RecyclerView.ViewHolder mHolder;
            int adapterPostion;
            View view;

            public LoadDataFromServer(Context context, PublicExportUserModel.PublicExportUserItem publicExportUserItem, RecyclerView.ViewHolder mHolder, int adapterPostion, TreeNode currentTree) {
                this.uriPath = uriPath;
                this.mContext = context;
                this.publicExportUserItem = publicExportUserItem;
                this.currentTree = currentTree;
                this.mHolder = mHolder;
                this.adapterPostion = adapterPostion;
            }

            @Override
            protected PublicExportPage doInBackground(Void... voids) {
                try {
                    // The URL comes from the export record; an IOException on connect or read
                    // makes the task return null, which leaves the row unchanged.
                    URL url = new URL(publicExportUserItem.getStructureJsonUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    if (inputStream != null) {
                        String jsonDataNew = Utils.iStream_to_String(inputStream);
                        return new Gson().fromJson(jsonDataNew, PublicExportPage.class);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(PublicExportPage pages) {
                super.onPostExecute(pages);
                if (publicExportUserItem != null && pages != null) {
                    // The item is the same object held in the shown list, so regenerating the tree
                    // from that list now includes its pages.
                    this.publicExportUserItem.setItems(pages.getPages());
                    generateTreeData(publicExportUserItems);
                    // The whole node list is rebuilt first, and then the adapter is handed the new
                    // nodes together with the tapped row's holder and position.
                    adapter.setCurrrentNode(mHolder, adapterPostion, nodes, this.publicExportUserItem, currentTree, true);

                }
            }
        }

        /**
         * Classifies a fling as a horizontal swipe. Example: x from 500 to 300 is a distance of
         * 200, above 120, and at 250 px/s, above 200, it counts as a left swipe. A vertical drift
         * above 250 px rejects the fling outright.
         */
        public class PullToRefreshDetector extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_MIN_DISTANCE = 120;
            private static final int SWIPE_THRESHOLD_VELOCITY = 200;
            private static final int SWIPE_MAX_OFF_PATH = 250;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX,
                                   final float velocityY) {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                float distance = e1.getX() - e2.getX();
                // right to left fling
                boolean fastEnough = Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY;
                if (distance > SWIPE_MIN_DISTANCE && fastEnough) {
                    onSwipeLeft();
                    return true;
                }
                // left to right fling
                if (-distance > SWIPE_MIN_DISTANCE && fastEnough) {
                    onSwipeRight();
                    return true;
                }
                return false;
            }

            protected void onSwipeLeft() {

            }

            protected void onSwipeRight() {

            }
        }

        @Override
        public void onDismiss (PopUpView isOpen){

        }
    }
