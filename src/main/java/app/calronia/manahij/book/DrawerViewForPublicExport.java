/*
 * A resizable panel that lists a book's public exports, fetched page by page from a GraphQL
 * service into a RecyclerView. setData supplies the book and sends the first request. The search
 * field, the sort popup and the downloaded-only filter each go back to page 1 and call loadData
 * again, and scrolling to the end asks for the next page through onLoadMoreListener. Each answer
 * is parsed with Gson, merged into the item lists, marked with a download status read through
 * CouchbaseMain, and redrawn. A request counter drops superseded answers, and dragging the zoom
 * handle resizes the panel between limits derived from the screen size.
 */
package app.calronia.manahij.book;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.PublicExportAdapter;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.graphql.GarphQlRequest;
import app.calronia.manahij.graphql.PublishedContentPublicExportOrderByInput;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.interfaces.OnLoadMoreRecyclerListener;
import app.calronia.manahij.interfaces.PublicExportDownloadStatus;
import app.calronia.manahij.models.PublicExportModel;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.store.adapters.PopUpSortListViewAdapter;
import app.calronia.manahij.store.fragments.StoreBooksListGrpc;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseMain;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import page.BookDataModel;
import page.NPage;

/**
 * Implements tree-click, popup-dismiss, node-selection and page-select callbacks, each with an
 * empty body here. The working paths are the search, sort, filter, paging and resize handlers set
 * up in initViews and initData.
 */
public class DrawerViewForPublicExport extends RelativeLayout implements TreeLibNode.TreeNodeClickListener, IpopupDismissListener, NodeSelection, ElessonPageselect {
    Context mContext;
    LayoutInflater mInflater;
    RelativeLayout contentlayout;
    LorrobexTextView zoomBtn;
    private Fade mFade;
    LorrobexApplication lorrobexApplication;
    /**
     * Size limits in pixels, computed from the screen in initViews and checked by both resize
     * methods on every drag step.
     */
    int maxHeight, maxWidth, minHeight, minWidth;
    BookDataModel bookDataModel;
    /**
     * Supplies the book id written into both parts of every query in loadData, so it must be set
     * through setData before the first request.
     */
    DocumentBook childStoreBook;
    NPage selectedPage;
    public PublicExportAdapter publicExportAdapter;
    /**
     * The list the adapter displays. The downloaded-only filter can replace this reference, so
     * code must always read it through the field rather than keep its own copy.
     */
    ArrayList<PublicExportUserModel.PublicExportUserItem> publicExportUserItems = new ArrayList<>();
    /**
     * Set by the scroll listener when it asks for a page, and cleared in loadData's finally block
     * only for the newest request, so one scroll cannot fire several page requests.
     */
    private boolean isLoading = false;
    private int totalItemCount, lastVisibleItem;

    /**
     * Only the superclass is set up here. initViews, and with it view binding and every listener,
     * runs only from the six-argument constructor.
     */
    public DrawerViewForPublicExport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerViewForPublicExport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawerViewForPublicExport(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A shallow copy of the full, unfiltered item list from the last answer. The filter restores
     * it when switched off, and later pages are appended to it while the filter is on.
     */
    private ArrayList<PublicExportUserModel.PublicExportUserItem> actualData = new ArrayList<>();

    /**
     * Stores the collaborators and builds the views, but loads nothing. setData must still be
     * called to create the adapter and send the first request. documentBook is used for the
     * Couchbase status lookups and is handed to every adapter.
     */
    public DrawerViewForPublicExport(Context context, DisplayMetrics metrics, PopupMainLayout sliderMenu,
                                     BookDataModel bookDataModel, DocumentBook documentBook, PublicExportDownloadStatus publicExportDownloadStatus) {
        super(context);
        this.mContext = context;
        this.sliderMenuLayout = sliderMenu;
        this.metrics = metrics;
        this.bookDataModel = bookDataModel;
        this.documentBook = documentBook;
        this.publicExportDownloadStatus = publicExportDownloadStatus;
        initViews(context);
    }

    /**
     * The drag positions live in this single listener instance, so one handle's gesture must
     * finish before the next begins, or the deltas would mix.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float previousPositionX = 0;
        float previousPositionY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (v.getId() == R.id.zoombtn) {
                final int action = event.getAction();
                final float currentPositionX = event.getRawX();
                final float currentPositionY = event.getRawY();

                // Masking strips the pointer-index bits, so the action compares as a plain DOWN,
                // MOVE or UP code.
                switch (action & MotionEvent.ACTION_MASK) {
                    case  MotionEvent.ACTION_DOWN:
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each MOVE passes only the distance since the previous event, and the
                        // previous position is updated right after, so the resize builds up in
                        // small steps. For example, raw x going 300, 310, 325 gives deltas of 10
                        // and then 15.
                        objectMoveAndPinchUp(currentPositionX, currentPositionY, previousPositionX, previousPositionY, DrawerViewForPublicExport.this);
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Zeroed so the next gesture starts from its own DOWN position, not from
                        // where the last one ended.
                        previousPositionX = 0;
                        previousPositionY = 0;
                        break;
                }
            }
            // Same tracking as above, but routed to objectMoveAndPinchDown, which grows the height
            // downward instead of upward.
            if (v.getId() == R.id.zoombtn2) {
                final int action = event.getAction();
                final float currentPositionX = event.getRawX();
                final float currentPositionY = event.getRawY();

                switch (action & MotionEvent.ACTION_MASK) {
                    case  MotionEvent.ACTION_DOWN:
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchDown(currentPositionX, currentPositionY, previousPositionX, previousPositionY, DrawerViewForPublicExport.this);
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    case MotionEvent.ACTION_UP:
                        previousPositionX = 0;
                        previousPositionY = 0;
                        break;
                }
            }
            return true;
        }
    };

    private void initViews(Context context) {
        mInflater = LayoutInflater.from(context);
        // With attachToRoot true the inflater returns this panel itself, so view and this are the
        // same object in the lines below.
        View view = mInflater.inflate(R.layout.public_export, this, true);
        // An empty listener still makes the panel clickable, so taps on its blank areas are
        // consumed here instead of reaching views behind the popup.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Must run after inflation and before the field uses below. It fills the @BindView fields,
        // which are null until this call.
        ButterKnife.bind(this);
        lorrobexApplication = LorrobexApplication.getInstance();
        metrics = new DisplayMetrics();
        int width;
        int height;
        // Example for a tablet with a 1000 px screen height: minHeight is 1000/2.3 = 434 after
        // truncation, and maxHeight is 434*2.4 = 1041. The maximum width is always the full screen
        // width.
        if (Utils.isTablet(getContext())) {
            height = Utils.getScreenHeight(mContext);
            width = Utils.getScreenWidth(mContext);
            minHeight = (int) (height/2.3f);
            minWidth = (int) (width/2.2f);
            maxWidth = Utils.getScreenWidth(mContext);
            maxHeight = (int) (minHeight*2.4f);
        } else {
            int screenOrientation1 = Utils.getScreenOrientation(getContext());
            if (screenOrientation1 == Configuration.ORIENTATION_PORTRAIT) {
                // Example for a phone with a 1920 by 1080 screen: minHeight 1920/2.9 = 662,
                // minWidth 1080/2.6 = 415, and maxHeight 1920/1.1 = 1745. The landscape branch
                // below uses the same formulas.
                height = Utils.getScreenHeight(mContext);
                width = Utils.getScreenWidth(mContext);
                minHeight = (int) (height / 2.9f);
                minWidth = (int) (width / 2.6f);
                maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1);
                maxWidth = Utils.getScreenWidth(mContext);
            } else {
                height = Utils.getScreenHeight(mContext);
                width = Utils.getScreenWidth(mContext);
                minHeight = (int) (height / 2.9f);
                minWidth = (int) (width / 2.6f);
                maxWidth = Utils.getScreenWidth(mContext);
                maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1f);
            }
        }
        zoomBtn = view.findViewById(R.id.zoombtn);
        contentlayout = view.findViewById(R.id.contentlayout);
        // mFade is never assigned in this class, so null is passed here, and the platform then
        // uses its default transition for the next layout change.
        TransitionManager.beginDelayedTransition(contentlayout, mFade);
        zoomBtn.setOnTouchListener(mTouchListener);
        view.findViewById(R.id.tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close: the popup that holds the panel goes.
                for (android.view.ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                    if (parent instanceof PopUpView) {
                        ((PopUpView) parent).remove();
                        return;
                    }
                }
            }
        });
        // The panel always opens at its minimum size. The resize methods later cast these params
        // to MarginLayoutParams, which RelativeLayout.LayoutParams extends.
        DrawerViewForPublicExport.this.setLayoutParams(new RelativeLayout.LayoutParams(minWidth, minHeight));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts paging at page 1 with an emptied list, so each keystroke
                // sends its own request, and lastRequest keeps only the newest answer. This needs
                // publicExportAdapter to exist, which happens only after setData with a non-null
                // model.
                if (s != null && s.length() > 0) {
                    pageIndex = 1;
                    publicExportUserItems.clear();
                    publicExportAdapter.notifyDataSetChanged();
                    clearText.setVisibility(VISIBLE);
                    // Searches always use createdAt_DESC here, even after another order was picked
                    // in the sort popup.
                    loadData(s.toString(), (int) pageSize, pageIndex, PublishedContentPublicExportOrderByInput.createdAt_DESC);
                } else {
                    clearText.setVisibility(GONE);
                    publicExportUserItems.clear();
                    pageIndex = 1;
                    publicExportAdapter.notifyDataSetChanged();
                    loadData("", (int) pageSize, pageIndex, PublishedContentPublicExportOrderByInput.createdAt_DESC);
                }
            }
        });

        clearText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This resets the list and page before clearing the field. Clearing the text
                // triggers afterTextChanged above, which loads the first page.
                publicExportUserItems.clear();
                pageIndex = 1;
                publicExportAdapter.notifyDataSetChanged();
                if (searchEditText.getText().toString() != null) {
                    searchEditText.getText().clear();
                }
            }
        });
        filterExports.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the three sort choices. Their positions 0, 1 and 2 map to created, likes
                // and updated in onclickItems below.
                PopupHandler popup = new PopupHandler(mContext);
                ArrayList<String> sortItems = new ArrayList<String>();
                sortItems.add(mContext.getString(R.string.sort_by_created_at));
                sortItems.add(mContext.getString(R.string.sort_by_likes));
                sortItems.add(mContext.getString(R.string.sort_by_updated_at));
                // The shared static sort state in StoreBooksListGrpc is passed as the popup's
                // initial choice, and isFilterOn is passed so the popup can show the filter's
                // current state.
                popup.showSortBooksPopup(filterExports, sortItems, sliderMenuLayout, 0,
                        StoreBooksListGrpc.sortType, StoreBooksListGrpc.isAscending, isFilterOn, new PopUpSortListViewAdapter.ItemClick() {
                            @Override
                            public void onclickItems(int pos, boolean isAssending) {
                                // Any position other than 0 to 2 keeps createdAt_DESC. For
                                // example, position 1 with ascending picked gives likesCount_ASC.
                                PublishedContentPublicExportOrderByInput orderByInput = PublishedContentPublicExportOrderByInput.createdAt_DESC;
                                pageIndex = 1;
                                if (isAssending) {
                                    if (pos == 0) {
                                        orderByInput = PublishedContentPublicExportOrderByInput.createdAt_ASC;
                                    } else if (pos == 1) {
                                        orderByInput = PublishedContentPublicExportOrderByInput.likesCount_ASC;
                                    } else if (pos == 2) {
                                        orderByInput = PublishedContentPublicExportOrderByInput.updatedAt_ASC;
                                    }
                                } else {
                                    if (pos == 0) {
                                        orderByInput = PublishedContentPublicExportOrderByInput.createdAt_DESC;
                                    } else if (pos == 1) {
                                        orderByInput = PublishedContentPublicExportOrderByInput.likesCount_DESC;
                                    } else if (pos == 2) {
                                        orderByInput = PublishedContentPublicExportOrderByInput.updatedAt_DESC;
                                    }
                                }
                                publicExportUserItems.clear();
                                pageIndex = 1;
                                publicExportAdapter.notifyDataSetChanged();
                                // The trimmed search term is reused, so the new order applies to
                                // the current search. loadData records this order, and the pages
                                // that follow use it too.
                                loadData(searchEditText.getText().toString().trim(), (int) pageSize, pageIndex, orderByInput);
                            }

                            @Override
                            public void onclickItems(int position, String selectedKey) {

                            }

                            @Override
                            public void filterOn(boolean ison) {
                                // Switching on keeps only the loaded items with download status 1
                                // and makes that new list the field's value. Switching off points
                                // the field back at actualData. No request is sent either way.
                                isFilterOn = ison;
                                ArrayList<PublicExportUserModel.PublicExportUserItem> exportUserItems = new ArrayList<>();
                                if (ison) {
                                    for (PublicExportUserModel.PublicExportUserItem item : publicExportUserItems) {
                                        if (item != null) {
                                            if (item.getDownloadStatus() == 1) {
                                                exportUserItems.add(item);
                                            }
                                        }
                                    }
                                    publicExportUserItems = exportUserItems;
                                    publicExportAdapter.notifyDataSetChanged();
                                } else {
                                    publicExportUserItems = actualData;
                                    publicExportAdapter.notifyDataSetChanged();
                                }
                                // A fresh adapter is built on whatever list the field now holds
                                // and attached, so the view shows the filtered or full list just
                                // chosen.
                                publicExportAdapter = new PublicExportAdapter(mContext,
                                        publicExportUserItems, documentBook,
                                        bookDataModel, publicExportDownloadStatus, treeViewList, onLoadMoreListener);
                                treeViewList.setAdapter(publicExportAdapter);
                            }
                        }, true);
            }
        });
    }

    //region Binding
    @BindView(R.id.drawer)
    RelativeLayout drawer;
    @BindView(R.id.clear_text)
    LorrobexTextView clearText;
    @BindView(R.id.btn_search_edt)
    EditText searchEditText;
    @BindView(R.id.treeViewList)
    RecyclerView treeViewList;
    @BindView(R.id.filter_exports)
    LorrobexTextView filterExports;
    PopupMainLayout sliderMenuLayout;
    //endregion

    //region global data
    DisplayMetrics metrics;
    DocumentBook documentBook;
    boolean isFilterOn;
    PublicExportDownloadStatus publicExportDownloadStatus;
    //endregion

    public void setData(BookDataModel bookDataModel, DocumentBook childStoreBook, NPage selectedPage) {
        // Requires childStoreBook to be non-null whenever bookDataModel is, because initData's
        // first request reads its book id. Each call with a model creates another adapter and adds
        // another scroll listener.
        this.bookDataModel = bookDataModel;
        this.selectedPage = selectedPage;
        this.childStoreBook = childStoreBook;
        if (bookDataModel != null) {
            initData();
        }
    }

    /**
     * Resizes the bound drawer child to the given width and height in pixels, leaving this panel's
     * own params unchanged.
     */
    private void setViewParams(int wid, int hight) {
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(wid, hight);
        drawer.setLayoutParams(layoutParams2);
    }

    OnLoadMoreRecyclerListener onLoadMoreListener = new OnLoadMoreRecyclerListener() {
        @Override
        public void onLoadMore() {
            // totalPage is a float rounded up from the server count, so pageIndex matches it
            // exactly on the last page. Later pages are requested in the order of the last request.
            if (pageIndex != totalPage) {
                // With 13 results and a page size of 6, totalPage is 3.0, so pages 2 and 3 are
                // requested and loading stops once pageIndex reaches 3. Before the first answer
                // arrives totalPage is still 1, so nothing more is asked for from page 1.
                pageIndex = pageIndex + 1;
                loadData(searchEditText.getText().toString().trim(), (int) pageSize, pageIndex, currentOrderBy);
            }
        }
    };
    /**
     * Fetched again on each answer in loadData and used to look up each item's download status.
     */
    CouchbaseMain couchbaseMain;

    /**
     * The first page is requested before the adapter is attached. The response fills the list
     * that adapter holds.
     */
    private void initData() {
        // The request is sent before the adapter exists. Its answer arrives later and fills
        // publicExportUserItems, the same list handed to the adapter just below.
        loadData(searchEditText.getText().toString().trim(), (int) pageSize, pageIndex, PublishedContentPublicExportOrderByInput.createdAt_DESC);
        publicExportAdapter = new PublicExportAdapter(mContext,
                publicExportUserItems, documentBook,
                bookDataModel, publicExportDownloadStatus, treeViewList, onLoadMoreListener);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        treeViewList.setLayoutManager(mLayoutManager);
        treeViewList.setAdapter(publicExportAdapter);
        treeViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set a few lines above.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Turns the zero-based index into a count, so it compares directly with item
                // counts. For example, with 6 items and index 5 visible this gives 6.
                lastVisibleItem += 1;
                // RecyclerView also reports a layout pass as a scroll with dy 0. When the last
                // visible item is the end of the list on such a pass, it is skipped, so a short
                // list that fits on screen does not keep paging on its own.
                if (!(lastVisibleItem == publicExportUserItems.size() && dy == 0)) {
                    if (!isLoading && totalItemCount <= lastVisibleItem) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after the call whether or not onLoadMore actually sent a request.
                        // Only the finally block of the newest request clears it again.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Page numbers start at 1. Callers set this field before calling loadData, and the paging
     * check compares it with totalPage.
     */
    int pageIndex = 1;
    float totalPage = 1;
    /**
     * Stored as a double but cast to int at every call. Inside loadData's answer handler, the int
     * parameter of the same name is the one used.
     */
    double pageSize = 6;
    /** The last request made: an answer to an earlier one (a term since changed) is dropped. */
    int lastRequest;
    /** The sort order of the last request, used for the pages that follow it. */
    PublishedContentPublicExportOrderByInput currentOrderBy = PublishedContentPublicExportOrderByInput.createdAt_DESC;

    /**
     * Builds one GraphQL query with two aliased parts, exports for the requested page and total
     * for the match count under the same filter. The answer either fills the list (page 1) or
     * extends it (later pages), which is why callers clear publicExportUserItems and set pageIndex
     * to 1 before asking for page 1. The order value is written bare with %s, as its string form.
     */
    public void loadData(String searchTerm, int pageSize, int pageIndex, PublishedContentPublicExportOrderByInput orderByInput) {
        // Escape the search term so it cannot break out of the GraphQL string literals
        String escapedTerm = searchTerm == null ? null : searchTerm.replace("\\", "\\\\").replace("\"", "\\\"");
        // The format arguments below must stay in the same order as the placeholders: book id,
        // term three times, page size, page index, sort order, then book id and term three times
        // again for the count query. A null term is formatted as the text "null".
        // Western digits whatever the app's language: the page size and index are GraphQL numbers
        String query = String.format(java.util.Locale.ROOT, "query publishedContentPublicExport{\n" +
                        " exports : publishedContentPublicExports(where:{\n" +
                        "  publishedcontentId:\"%s\"\n" +
                        "  OR:[{title_contains:\"%s\"},\n" +
                        "  {author_contains:\"%s\"},\n" +
                        "  {description_contains:\"%s\"}]\n" +
                        " \n}," +
                        "pageSize : %d," +
                        "pageIndex : %d," +
                        "orderBy:%s){\n" +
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
                        "  \n" +
                        "total : publishedContentPublicExportsConnection(where:{\n" +
                        "  publishedcontentId:\"%s\"OR:[\n  {title_contains:\"%s\"},\n  {author_contains:\"%s\"},\n  {description_contains:\"%s\"}]\n" +
                        "}){\n" +
                        "  aggregate {count}\n" +
                        "}\n" +
                        "}",
                childStoreBook.getbId(), escapedTerm, escapedTerm,
                escapedTerm, pageSize, pageIndex, orderByInput, childStoreBook.getbId(), escapedTerm, escapedTerm, escapedTerm);
        // Recorded before sending, so pages fetched through onLoadMore keep the order of the
        // request that started the list.
        currentOrderBy = orderByInput;
        // Each call takes the next number. If "a" and then "ab" are typed, the answer for request
        // 1 is ignored when it arrives after request 2 was sent.
        final int request = ++lastRequest;
        // The task runs on AsyncTask's thread pool, so several requests can be in flight at once
        // and their answers can come back in any order.
        new GarphQlRequest(query, mContext,
                new GarphQlRequest.GraphSqlResponse() {
                    @Override
                    public void graphSqlStoresResponse(String apiResponse, int requestCode) {
                        try {
                            // Stale, null or empty answers change nothing, and the finally block
                            // clears isLoading only if this is still the newest request.
                            if (request != lastRequest || apiResponse == null || (apiResponse != null && apiResponse.isEmpty())) {
                            } else {
                                JSONObject conSubsUrlObj = new JSONObject(apiResponse);
                                // An answer without a data object is ignored, and the lists stay
                                // as they were.
                                if (conSubsUrlObj.has("data")) {
                                    JSONObject object = conSubsUrlObj.getJSONObject("data");
                                    String array = object.toString();
                                    Gson gson = new Gson();
                                    // The data object is expected to hold the exports list and the
                                    // total aggregate that the aliases in the query produce.
                                    PublicExportUserModel publicExportUserModel = gson.fromJson(array.toString(), PublicExportUserModel.class);
                                    if (publicExportUserModel != null) {
                                        publicExportUserModel.getExports().size();
                                        // The count comes as a string. For 13 matches and a page
                                        // size of 6, ceil(13/6.0) gives totalPage 3.0, which
                                        // onLoadMore compares with pageIndex.
                                        float value = Float.parseFloat(publicExportUserModel.getTotal().getAggregate().getCount());
                                        totalPage = (float) Math.ceil(value / pageSize);
                                        // On page 1 the list is empty and takes the response
                                        // items. Later pages are appended to the existing list,
                                        // or to the full list while the downloaded-only filter is on.
                                        ArrayList<PublicExportUserModel.PublicExportUserItem> allItems = isFilterOn && pageIndex > 1 ? actualData : publicExportUserItems;
                                        // pageIndex here is this request's parameter, not the
                                        // field, so the page this answer belongs to decides the
                                        // target list.
                                        allItems.addAll(publicExportUserModel.getExports());
                                        if (allItems != null) {
                                            couchbaseMain = CouchbaseMain.getInstance(mContext);
                                            if (allItems != null) {
                                                for (PublicExportUserModel.PublicExportUserItem item : allItems) {
                                                    // Every item in the accumulated list is looked up
                                                    // again, not only the new ones, so statuses for
                                                    // earlier pages are refreshed on each answer. The
                                                    // lookup is keyed by the document id and
                                                    // "publicExportIds".
                                                    int status = couchbaseMain.getPublicExport(documentBook.getcDoucmentId(), "publicExportIds", item.getId());
                                                    item.setDownloadStatus(status);
                                                }
                                            }
                                            // ArrayList.clone copies the list but not the items,
                                            // so status updates on an item show up in both lists.
                                            actualData = (ArrayList<PublicExportUserModel.PublicExportUserItem>) allItems.clone();
                                            // While the filter is on, the displayed list is
                                            // rebuilt from the full copy. It holds only status-1
                                            // items, including any that arrived on this page.
                                            if (isFilterOn) {
                                                publicExportUserItems.clear();
                                                publicExportUserItems.addAll(downloadedOnly(actualData));
                                            }
                                            // Creates and attaches an adapter if none exists yet
                                            // when this answer arrives.
                                            if (publicExportAdapter == null) {
                                                publicExportAdapter = new PublicExportAdapter(mContext,
                                                        publicExportUserItems, documentBook,
                                                        bookDataModel, publicExportDownloadStatus, treeViewList, onLoadMoreListener);
                                                treeViewList.setAdapter(publicExportAdapter);
                                            }
                                            publicExportAdapter.notifyDataSetChanged();
                                        }
                                        treeViewList.requestFocus();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Only JSON parsing errors are caught and printed. The lists keep what
                            // they held before this answer.
                            e.printStackTrace();
                        } finally {
                            // Clearing the flag lets the scroll listener request the next page
                            // again, whatever the answer to the last request was.
                            if (request == lastRequest) {
                                isLoading = false;
                            }
                        }
                    }
                }, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns a new list of the non-null items whose download status is 1, leaving the input
     * unchanged. An empty input gives an empty result.
     */
    private ArrayList<PublicExportUserModel.PublicExportUserItem> downloadedOnly(ArrayList<PublicExportUserModel.PublicExportUserItem> items) {
        ArrayList<PublicExportUserModel.PublicExportUserItem> result = new ArrayList<>();
        for (PublicExportUserModel.PublicExportUserItem item : items) {
            if (item != null && item.getDownloadStatus() == 1) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Not read or written by any method in this class.
     */
    TreeLibNode node;

    /**
     * Left empty: node selections have no effect on this panel.
     */
    @Override
    public void EnrichmentSelection(app.calronia.manahij.treeview.treeview_library.TreeNode node, boolean isSelected) {

    }

    /**
     * Left empty: page selections have no effect on this panel.
     */
    @Override
    public void elessonPageSelect(NPage page, int selectedElesson) {

    }

    /**
     * Left empty: tree node clicks have no effect on this panel.
     */
    @Override
    public void onClick(TreeLibNode node, Object value) {

    }

    private TreeViewAdapter adapter;
    AndroidTreeView tView = null;

    /**
     * Filled by expandParent. Nothing here clears it, so repeated calls keep appending.
     */
    ArrayList<TreeNode> parents = new ArrayList<>();

    /**
     * Collects every ancestor, nearest first. For a node C under B under root A, it adds B,
     * recurses on B, adds A, and stops because A has no parent, leaving [B, A]. A node with no
     * parent adds nothing.
     */
    public void expandParent(TreeNode treeNode) {
        if (treeNode != null) {
            if (treeNode.getParent() != null) {
                parents.add(treeNode.getParent());
                if (treeNode.getParent().getParent() != null) {
                    expandParent(treeNode.getParent());
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Wraps each non-null page in its own TreeNode and adds it under parentNode in list order.
     * Null pages are skipped.
     */
    private void addSubChild(TreeNode parentNode, ArrayList<PublicExportModel.Pages> pages) {

        for (PublicExportModel.Pages page : pages) {
            if (page != null) {
                TreeNode<PublicExportModel.Pages> treeNode = new TreeNode<>(page);
                parentNode.addChild(treeNode);

            }
        }
    }

    /**
     * While the node's parent reports itself as a leaf, it expands the node if collapsed, selects
     * it in tView, and repeats one level up. Every level it reaches must have a parent, since
     * getParent is dereferenced without a check.
     */
    private void checkParent(TreeLibNode node) {
        if (node.getParent().isLeaf()) {
            if (!node.isExpanded()) {
                node.getViewHolder().getTreeView().expandNode(node);
                tView.selectNode(node, true);

            }
            checkParent(node.getParent());
        }

    }

    /**
     * Left empty: popup dismissal needs no handling here.
     */
    @Override
    public void onDismiss(PopUpView popup) {

    }

    /**
     * Resizes this panel from the second handle. Width grows as the finger moves left, and the
     * card's x moves by the same amount, so the right edge stays put. Height grows as the finger
     * moves down, and the top edge stays put. This view's params must be margin params, and its
     * parent must be a CardView.
     */
    public void objectMoveAndPinchDown(float moveToX, float moveToY, float moveFromX, float moveFromY, View v) {

        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        int xDiff = (int) (moveToX - moveFromX);
        int yDiff = (int) (moveToY - moveFromY);
        int actualWidth = lp2.width;
        ViewGroup parent = (ViewGroup) getParent();
        CardView cardView = (CardView) parent;
        // Horizontal movement is dropped when the card is already wider than maxWidth and would
        // grow further, or is at or below minWidth and would shrink further.
        if ((cardView.getWidth() > maxWidth && xDiff < 0) || (cardView.getWidth() <= minWidth && xDiff > 0)) {
            xDiff = 0;
        }
        // The same rule vertically: here a positive yDiff grows the height, so growth stops above
        // maxHeight and shrinking stops at minHeight.
        if ((cardView.getHeight() > maxHeight && yDiff > 0) || (cardView.getHeight() <= minHeight && yDiff < 0)) {
            yDiff = 0;
        }
        // Example: width 500 with the finger moving 20 px left gives xDiff -20, so the new width
        // is 520 and the card shifts 20 px left.
        int currentVisibalWidth = actualWidth - xDiff;
        int actualHeight = lp2.height;
        int currentVisibalHeight = actualHeight + yDiff;
        // The new size is applied when either the width or the height falls strictly inside its
        // limits, so one of them can pass its own limit while the other is still in range.
        if ((currentVisibalWidth < maxWidth && currentVisibalWidth > minWidth) || (currentVisibalHeight < maxHeight && currentVisibalHeight > minHeight)) {

            lp2.width = currentVisibalWidth;
            lp2.height = currentVisibalHeight;
            v.setLayoutParams(lp2);
            cardView.setX(cardView.getX() + xDiff);
            // The new size is recorded on the application object with the Up setters.
            lorrobexApplication.setShareAlignmentUpWidth(currentVisibalWidth);
            lorrobexApplication.setShareAlignmentUpHeight(currentVisibalHeight);
        }
    }

    /**
     * Resizes this panel from the zoom handle. Width behaves as in objectMoveAndPinchDown. Height
     * grows as the finger moves up, and the card's y moves with the finger, so the bottom edge
     * stays put.
     */
    public void objectMoveAndPinchUp(float moveToX, float moveToY, float moveFromX, float moveFromY, View v) {

        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        int xDiff = (int) (moveToX - moveFromX);
        int yDiff = (int) (moveToY - moveFromY);
        int actualWidth = lp2.width;
        ViewGroup parent = (ViewGroup) getParent();
        CardView cardView = (CardView) parent;
        if ((cardView.getWidth() > maxWidth && xDiff < 0) || (cardView.getWidth() <= minWidth && xDiff > 0)) {
            xDiff = 0;
        }
        // Here a negative yDiff grows the height, so upward movement is dropped above maxHeight,
        // and downward movement is dropped at or below minHeight.
        if ((cardView.getHeight() > maxHeight && yDiff < 0) || (cardView.getHeight() <= minHeight && yDiff > 0)) {
            yDiff = 0;
        }
        int currentVisibalWidth = actualWidth - xDiff;
        int actualHeight = lp2.height;
        // Example: height 662 with the finger moving 30 px up gives yDiff -30, so the new height
        // is 692 and the card moves 30 px up.
        int currentVisibalHeight = actualHeight - yDiff;
        if ((currentVisibalWidth < maxWidth && currentVisibalWidth > minWidth) || (currentVisibalHeight < maxHeight && currentVisibalHeight > minHeight)) {

            lp2.width = currentVisibalWidth;
            lp2.height = currentVisibalHeight;
            v.setLayoutParams(lp2);
            cardView.setX(cardView.getX() + xDiff);
            cardView.setY(cardView.getY() + yDiff);
            // The new size is recorded on the application object with the setters without Up,
            // separate from the values stored by the other handle.
            lorrobexApplication.setShareAlignmentWidth(currentVisibalWidth);
            lorrobexApplication.setShareAlignmentHight(currentVisibalHeight);
        }
    }
}
