/*
 * Shows one store's header (name, description, logo, date, favourite, info, share and subscribe
 * controls) above a grid of its child stores that loads in pages. The host activity is cast to
 * this fragment's listener interfaces in onCreate and to StoreActivityGrpcNewUi in onCreateView,
 * so it must implement them. onCreateView binds the views, sets the layout for tablet or phone,
 * reads the arguments, fills the header with setUpdata and asks for the first page through
 * loadSubStores. Each response lands in one callback that either builds the adapter or appends to
 * the shared list sublistquery. Scrolling to the end asks for the next page, gated by the loading
 * flag. setStoreData reuses the same fragment for another store.
 */
package app.calronia.manahij.store.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.PurchaseHistory;
import app.calronia.manahij.book.models.subscription.StoreInAppItem;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.SubStoreGridAdapterGrpc;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.BackNavigationCallback;
import app.calronia.manahij.store.interfaces.OnBackPressedListener;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.interfaces.OnStoreInfoClicked;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.StoreHierarchyResponseCallBack;
import app.calronia.manahij.store.utils.UserFunctions;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.protobuf.GrpcTaskSubStores;
import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreGrpc;
import com.google.protobuf.StoreResponseEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class SubStoresListGrpc extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Page sizes: the first request uses INITIAL_STORES_LIMIT at offset 0, and each later request
     * from onLoadMore uses LOAD_STORES_LIMIT at an offset equal to the count already held. For
     * example, after a first page of 30 the next request is limit 10, offset 30, then limit 10,
     * offset 40.
     */
    public int INITIAL_STORES_LIMIT = 30;
    public int LOAD_STORES_LIMIT = 10;

    LinearLayout leftlinearlayout;

    IOnSubStoreItemClicked onSubStoreItemClicked;
    RecyclerView gridView;
    SubStoreGridAdapterGrpc subStoreGridAdapter;
    /**
     * Scroll counters, refreshed in onScrolled only while the user scrolls down.
     */
    private int totalItemCount, pastVisiblesItems, visibleItemCount;
    /**
     * Set true once onLoadMore is triggered and back to false when the page callback runs, so
     * scrolling asks for at most one page at a time.
     */
    private boolean loading;
    ImageView store_iamge;
    TextView storeName, storeDescription;
    LorrobexRobotoRegular storeCount;
    ArrayList<String> childstores;
    StoreType storeType;
    CouchbaseMain manager;
    LorrobexApplication lorrobexApplication;
    ProgressDialog progress;
    OnBackPressedListener onBackPressedListener;
    private Query countryListLiveQueary;
    /**
     * The list the adapter shows. setStoreData replaces it with an empty list, and because the
     * adapter already exists by then, the next callback takes the append branch at offset 0 and
     * builds a fresh adapter.
     */
    ArrayList<StoreGrpc> sublistquery = new ArrayList<>();
    int clickedPosition;
    private StoreGrpc storeNavigation, selectedStore;
    boolean direction;
    Document mSubstoreDoc;
    String documentId;
    LorrobexApplication mApplication;
    boolean isFromBackNavigation;
    public LorrobexTextView store_favourite;
    LorrobexTextView addtoshelf, share, info;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appbar;
    RelativeLayout collapseLayout;
    LorrobexRobotoRegular storeDate, subscribe;
    LorrobexTextView lorrobex_plus_icon;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    OnStoreInfoClicked onStoreInfoClicked;
    OnStoreShareClicked onStoreShareClicked;
    BackNavigationCallback backNavigationCallback;
    CardView card_view;

    LorrobexRobotoMedium subscriptionLabel;
    LinearLayout subscriptionParent;
    RelativeLayout subscribelayout;
    PurchaseManager purchaseManager;
    PurchaseHistory purchasedData;
    ShimmerFrameLayout mShimmerViewContainer;
    LinearLayout rightlinearlayout;

    /**
     * Implemented by the host activity and cast from it in onCreate; callback tells the receiver
     * whether the click came from a callback path, and onItemClick always passes false.
     */
    public interface IOnSubStoreItemClicked {
        void onSubStoreItemClicked(int position, StoreGrpc store, StoreGrpc selectedStore, boolean callback);
    }

    /**
     * With this constructor downloadBookAsyncTask stays null, and that null is what every adapter
     * built here receives.
     */
    public SubStoresListGrpc() {

    }

    /**
     * The one request in flight, if any; loadSubStores, onCreateView and onDestroyView all cancel
     * it before dropping the reference.
     */
    GrpcTaskSubStores grpcTaskSubStores;

    /**
     * Keeps the download task so it can be handed to each SubStoreGridAdapterGrpc this fragment
     * creates.
     */
    @SuppressLint("ValidFragment")
    public SubStoresListGrpc(PRDownloadBooksTaskNewUI downloadBookAsyncTask) {
        this.downloadBookAsyncTask = downloadBookAsyncTask;
    }

    PRDownloadBooksTaskNewUI downloadBookAsyncTask;

    /**
     * Called from the page callback: stops the placeholder shimmer and shows the grid in its
     * place.
     */
    public void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid behind the shimmer placeholder while a request runs; on phones the right-hand
     * panel is hidden as well.
     */
    public void startShimmerAnimation() {
        gridView.setVisibility(View.GONE);
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        if (!Utils.isTablet(getContext())) {
            rightlinearlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each cast throws ClassCastException if the activity does not implement that interface,
        // so every host must implement all five.
        onSubStoreItemClicked = (IOnSubStoreItemClicked) getActivity();
        onBackPressedListener = (OnBackPressedListener) getActivity();
        onStoreFavouriteClicked = (OnStoreFavouriteClicked) getActivity();
        onStoreInfoClicked = (OnStoreInfoClicked) getActivity();
        onStoreShareClicked = (OnStoreShareClicked) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called after onCreate, so the listener fields are already set; the purchase manager
        // comes from the host activity, which must be a StoreActivityGrpcNewUi.
        View rootView = inflater.inflate(R.layout.sub_stores_list, container, false);

        manager = CouchbaseMain.getInstance(getActivity());

        lorrobexApplication = (LorrobexApplication) getActivity().getApplication();
        purchaseManager = ((StoreActivityGrpcNewUi) getActivity()).getPurchaseManager();
        gridView = (RecyclerView) rootView.findViewById(R.id.sub_store_grid_view);
        store_iamge = (ImageView) rootView.findViewById(R.id.store_iamge);
        storeName = (TextView) rootView.findViewById(R.id.store_name);
        storeDescription = (TextView) rootView.findViewById(R.id.store_description);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        collapseLayout = (RelativeLayout) rootView.findViewById(R.id.collapseLayout);
        appbar = (AppBarLayout) rootView.findViewById(R.id.appbar);
        storeDate = (LorrobexRobotoRegular) rootView.findViewById(R.id.store_date);
        addtoshelf = (LorrobexTextView) rootView.findViewById(R.id.addtoshelf);
        storeCount = (LorrobexRobotoRegular) rootView.findViewById(R.id.store_count);
        store_favourite = (LorrobexTextView) rootView.findViewById(R.id.store_favourite);
        subscriptionLabel = (LorrobexRobotoMedium) rootView.findViewById(R.id.subscription_label);
        subscriptionParent = (LinearLayout) rootView.findViewById(R.id.subscriptionParent);
        lorrobex_plus_icon = (LorrobexTextView) rootView.findViewById(R.id.lorrobex_plus_icon);
        card_view = (CardView) rootView.findViewById(R.id.card_view);
        subscribelayout = (RelativeLayout) rootView.findViewById(R.id.subscribelayout);
        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container);
        subscribe = (LorrobexRobotoRegular) rootView.findViewById(R.id.subscribe);
        info = (LorrobexTextView) rootView.findViewById(R.id.info);
        share = (LorrobexTextView) rootView.findViewById(R.id.share);
        rightlinearlayout = (LinearLayout) rootView.findViewById(R.id.right_linearlayout);
        store_favourite.setOnClickListener(this);
        subscribelayout.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        info.setOnClickListener(this);
        share.setOnClickListener(this);
        // On tablets the header is pinned: no scroll flags and no behaviour. On phones it scrolls
        // off when the list moves up and comes back on any downward scroll because of
        // ENTER_ALWAYS.
        AppBarLayout.LayoutParams collapseParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        CoordinatorLayout.LayoutParams appbarParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        if (Utils.isTablet(getActivity())) {
            collapseParams.setScrollFlags(0);
            appbarParams.setBehavior(null);
            appbar.setLayoutParams(appbarParams);
        } else {
            collapseParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            appbarParams.setBehavior(new AppBarLayout.Behavior());
            appbar.setLayoutParams(appbarParams);
        }
        // Gives the favourite button initial focus, which matters for key and remote navigation.
        store_favourite.setFocusable(true);
        store_favourite.requestFocus();
        startShimmerAnimation();
        // Phones get one column and a three-line description; tablets get two columns, four lines
        // and a horizontal subscription row.
        int columns = 1;
        int lines = 3;
        if (Utils.isTablet(getContext())) {
            columns = 2;
            lines = 4;
            subscriptionParent.setOrientation(LinearLayout.HORIZONTAL);
            subscriptionParent.invalidate();
        } else {
            subscriptionParent.setOrientation(LinearLayout.VERTICAL);
            subscriptionParent.invalidate();
        }
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
        gridView.setLayoutManager(mLayoutManager);
        storeDescription.setLines(lines);

        // Arguments read: "purchasedData", "callback", "store", "store_navigation" and
        // "from_back_navigation". When "callback" is 1 nothing is loaded and the fragment waits
        // for setStoreData; a missing key reads as 0, so a plain bundle loads the store.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getParcelable("purchasedData") != null) {
                    purchasedData = bundle.getParcelable("purchasedData");
                }
                if (bundle.getInt("callback") != 1) {
                    selectedStore = (StoreGrpc) bundle.getSerializable("store");
                    // Favourites are kept locally, split into public and private maps, and keyed
                    // by store id; the flag on the store is set from whether its id is present.
                    HashMap<String, HashMap> hashMap = manager.getFavourites(selectedStore.getStoreType().isPublic());
                    if (hashMap != null && hashMap.containsKey(selectedStore.getStoreId())) {
                        selectedStore.setFavourite(true);
                    } else {
                        selectedStore.setFavourite(false);
                    }
                    storeType = selectedStore.getStoreType();
                    if (bundle.getSerializable("store_navigation") != null) {
                        storeNavigation = (StoreGrpc) bundle.getSerializable("store_navigation");
                    }

                    // The back-navigation flag is only taken from the bundle when the application
                    // already holds store data.
                    if (lorrobexApplication != null && lorrobexApplication.getSetStoreData() != null) {
                        isFromBackNavigation = bundle.getBoolean("from_back_navigation");
                    }
                    // Drops any earlier request so two responses cannot both write into the list.
                    if (grpcTaskSubStores != null) {
                        grpcTaskSubStores.cancel(true);
                        grpcTaskSubStores = null;
                    }

                    // The purchased in-app items are read before the first load so the first
                    // adapter receives them.
                    if (purchasedData != null) {
                        storeinappItems = purchasedData.getStoreInAppPurchase();
                    }
                    // The header is filled before the request starts, so it shows while the grid
                    // is still a shimmer.
                    setUpdata();
                    loadSubStores(INITIAL_STORES_LIMIT, 0);
                }
            }

        } catch (Exception e) {
            // Any failure here, such as a missing "store" argument, is only printed; the view is
            // still returned with the shimmer running.
            e.printStackTrace();
        }
        return rootView;
    }

    private void setCardVisibility(CardView card_view) {
        LinearLayoutManager mLayoutManager1 = (LinearLayoutManager) gridView.getLayoutManager();
        mLayoutManager1.findFirstVisibleItemPosition();
    }

    /**
     * Pages on scroll. It is attached only when the list holds more than 4 stores, and it is
     * cleared and re-added on every response so it is registered once.
     */
    RecyclerView.OnScrollListener gridScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Utils.showLogTag("onScrolled", "newState " + newState);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Utils.showLogTag("onScrolled", "dx " + dx + "  dy " + dy);
            // The cast works because GridLayoutManager extends LinearLayoutManager.
            LinearLayoutManager mLayoutManager1 = (LinearLayoutManager) gridView.getLayoutManager();
            int completVisageItemCount = mLayoutManager1.findFirstCompletelyVisibleItemPosition();
            int firstVisibleItmeCount = mLayoutManager1.findFirstVisibleItemPosition();
            Utils.showLogTag("onScrolled", "currentFirstVisibleItem " + firstVisibleItmeCount);
            Utils.showLogTag("onScrolled", "findFirstCompletelyVisibleItemPosition " + mLayoutManager1.findFirstCompletelyVisibleItemPosition());
            Utils.showLogTag("onScrolled", "currentFirstVisibleItem " + completVisageItemCount);
            Utils.showLogTag("onScrolled", "currentFirstVisibleItem " + completVisageItemCount);
            if (!Utils.isTablet(getContext())) {
                Utils.showLogTag("onScrolled", " isTablet dy " + dy);
                setCardVisibility(card_view);
            }
            // Only downward scrolls can trigger a load. The end is reached when visible children
            // plus the first visible position cover the item count: with 30 items, 8 children and
            // first visible 22, 8 + 22 = 30 and the next page is requested.
            if (dy > 0) {
                GridLayoutManager layoutManager = (GridLayoutManager) gridView.getLayoutManager();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (!loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        onLoadMore();
                        loading = true;
                    }
                }
            }
        }
    };
    ArrayList<StoreGrpc> allStores;
    RecyclerView navigationRecyclerView;
    ArrayList<StoreInAppItem> storeinappItems = null;

    /**
     * The offset is the number of stores already held, so each page starts where the last ended;
     * with no stores loaded yet nothing is requested.
     */
    private void onLoadMore() {
        if (allStores != null && allStores.size() > 0) {
            loadSubStores(LOAD_STORES_LIMIT, allStores.size());
        }
    }

    /**
     * Starts a request for one page of private-type child stores of selectedStore. It cancels any
     * earlier request first. It runs on the thread-pool executor, so it does not wait behind other
     * AsyncTasks queued on the default serial executor.
     */
    public void loadSubStores(int limit, int offset) {
        // The add-to-shelf control is hidden on every page load, including the first.
        addtoshelf.setVisibility(View.GONE);
        if (grpcTaskSubStores != null) {
            grpcTaskSubStores.cancel(true);
            grpcTaskSubStores = null;
        }
        grpcTaskSubStores = new GrpcTaskSubStores(getActivity(), selectedStore, new GrpcTaskSubStores.AllStores() {
            @Override
            public void totalStores(StoreResponseEvent storeResponseEvent) {
                stopShimmerAnimation();
                // First page: build the list from scratch; later pages are appended below.
                if ((sublistquery == null || (sublistquery != null && sublistquery.size() == 0)) && subStoreGridAdapter == null) {
                    // allStores and sublistquery both point at the response list, so later appends
                    // keep the paging offset in step with what is shown.
                    allStores = storeResponseEvent.getStoreList();
                    if (storeResponseEvent != null) {
                        sublistquery = storeResponseEvent.getStoreList();
                    }
                    stopShimmerAnimation();
                    subStoreGridAdapter = new SubStoreGridAdapterGrpc(getActivity(), sublistquery, downloadBookAsyncTask, storeinappItems, selectedStore, store_favourite, storeCount, storeType);
                    gridView.setAdapter(subStoreGridAdapter);
                    gridView.clearOnScrollListeners();
                    // With 4 or fewer stores on the first page no scroll listener is attached, so
                    // no further pages are requested.
                    if (allStores.size() > 4) {
                        gridView.addOnScrollListener(gridScrollListener);
                    }
                    // The info button shows only when the detail link is non-null, non-empty and
                    // not the text "null".
                    if (selectedStore.getStore_detail_link() != null && !selectedStore.getStore_detail_link().equals("null") && !selectedStore.getStore_detail_link().isEmpty()) {
                        info.setVisibility(View.VISIBLE);
                    } else {
                        info.setVisibility(View.GONE);
                    }

                    // With a network and a non-empty in-app id, the purchase manager is
                    // initialised with a one-element list holding the lowercased id.
                    if (Utils.isNetworkAvailable(getContext(), false) && selectedStore.getInAppId() != null && selectedStore.getInAppId().length() > 0) {
                        ArrayList<String> inAppItems = new ArrayList<>();
                        inAppItems.add(selectedStore.getInAppId().toLowerCase());
                        purchaseManager.initialize(inAppItems);
                    }
                    loading = false;
                } else if (subStoreGridAdapter != null && storeResponseEvent != null) {
                    // Later pages are appended, and allStores is pointed at the same list, so a
                    // 30-store first page plus a 10-store page gives the next offset 40.
                    sublistquery.addAll(storeResponseEvent.getStoreList());
                    allStores = sublistquery;
                    // A fresh adapter is needed at offset 0, which happens after setStoreData
                    // resets the list, or when the grid holds a different adapter; otherwise the
                    // existing one is refreshed in place.
                    if (offset == 0 || gridView.getAdapter() != subStoreGridAdapter) {
                        subStoreGridAdapter = new SubStoreGridAdapterGrpc(getActivity(), sublistquery, downloadBookAsyncTask, storeinappItems, selectedStore, store_favourite, storeCount, storeType);
                        gridView.setAdapter(subStoreGridAdapter);
                    }
                    subStoreGridAdapter.setSublistQuery(sublistquery);
                    subStoreGridAdapter.setSelectedStore(selectedStore);
                    if (offset == 0) {
                        // The card is shown again only when a new store's first page arrives.
                        card_view.setVisibility(View.VISIBLE);
                    }
                    gridView.clearOnScrollListeners();
                    if (sublistquery.size() > 4) {
                        gridView.addOnScrollListener(gridScrollListener);
                    }
                    subStoreGridAdapter.notifyDataSetChanged();
                    loading = false;
                }

            }
        }, StoreRequestTypeGrpc.PRIVATE, limit, offset);
        grpcTaskSubStores.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Stores the new purchase list in purchasedData, creating it when absent, and pushes it to the
     * adapter. A null list is ignored. The adapter must already exist, which is the case once the
     * first page has arrived.
     */
    public void updateSubscribedStore(ArrayList<StoreInAppItem> storeInAppItems) {
        if (storeInAppItems == null) {
            return;
        }
        // Logs the size of the incoming purchase list.
        Utils.showLogTag("graphSqlStoresResponse", " updateSubscribedStore" + storeInAppItems.size());
        if (purchasedData != null) {
            purchasedData.setStoreInAppPurchase(storeInAppItems);
        } else {
            purchasedData = new PurchaseHistory();
            purchasedData.setStoreInAppPurchase(storeInAppItems);
        }
        subStoreGridAdapter.updatePurchasedStore(storeInAppItems);
    }

    /**
     * Only replaces the stored purchase history; the grid is not refreshed, and the items reach an
     * adapter at the next setStoreData.
     */
    public void updateSubscribedStore(PurchaseHistory purchaseHistory) {
        purchasedData = purchaseHistory;
    }

    /**
     * Fills the header from selectedStore. The name is parsed as HTML, and a missing description
     * becomes a single space so the label keeps its height.
     */
    private void setUpdata() {
        mApplication = LorrobexApplication.getInstance();
        if (storeName != null && selectedStore != null && selectedStore.getStoreName() != null) {
            storeName.setText(Html.fromHtml(selectedStore.getStoreName()));
        }
        storeDescription.setText(selectedStore != null && selectedStore.getDescription() != null ? selectedStore.getDescription() : " ");
        storeCount.setText("" + selectedStore.getSub_store_count());
        // The date is parsed as year-month-day and shown as the full month name, a comma and the
        // four-digit year. A parse failure is caught and leaves the label unchanged.
        String lastmodifyddate = selectedStore.getLastModified();
        info.setVisibility((selectedStore.getStore_detail_link() != null && selectedStore.getStore_detail_link().length() > 0 && !selectedStore.getStore_detail_link().equals("null")) ? View.VISIBLE : View.GONE);
        if (lastmodifyddate != null) {
            try {
                if (lastmodifyddate != null && lastmodifyddate.length() > 0) {
                    String result;
                    Date dt1 = new SimpleDateFormat("yyyy-MM-dd").parse(lastmodifyddate);
                    String dateString = (String) DateFormat.format("dd", dt1);
                    String monthText = (String) DateFormat.format("MMMM", dt1);
                    String yearString = (String) DateFormat.format("yyyy", dt1);
                    result = monthText + ", " + yearString;
                    storeDate.setText(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The logo URL is trimmed before loading, and the store drawable stands in both while
        // loading and on error.
        Glide.with(getActivity()).load(selectedStore.getLogo().trim()).placeholder(R.drawable.store).error(R.drawable.store).into(store_iamge);
        // The favourite text colour doubles as state: onClick reads it to decide whether the tap
        // adds or removes the favourite, so the two colours must stay distinct.
        if (selectedStore.isFavourite()) {
            store_favourite.setTextColor(getContext().getResources().getColor(R.color.color_yellow));
            store_favourite.setText(getContext().getResources().getString(R.string.favorites_fill));
        } else {
            store_favourite.setTextColor(getContext().getResources().getColor(R.color.icon_color));
            store_favourite.setText(getContext().getResources().getString(R.string.favorites));
        }
        lorrobex_plus_icon.setVisibility(selectedStore.isIs_noor_plus_group() ? View.VISIBLE : View.GONE);
        if (selectedStore.getStore_detail_link() != null && !selectedStore.getStore_detail_link().equals("null") && !selectedStore.getStore_detail_link().isEmpty()) {
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }
        // Three cases. A subscribed store shows its remaining days and the button cannot be
        // clicked. A subscribable store whose content is not free shows a clickable button. Any
        // other store hides the button and its label.
        if (selectedStore.isSubscribed()) {
            subscribe.setText(selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            subscriptionLabel.setVisibility(View.VISIBLE);
            subscribe.setVisibility(View.VISIBLE);
            selectedStore.setSubscribed(true);
        } else {
            if (selectedStore.isIs_subscribable() && !selectedStore.isIs_content_free()) {
                subscribe.setVisibility(View.VISIBLE);
                subscribe.setOnClickListener(this);
            } else {
                subscribe.setVisibility(View.GONE);
                subscriptionLabel.setVisibility(View.GONE);
                subscribe.setOnClickListener(null);
            }
        }
    }

    /**
     * Records the position and forwards the tapped store together with the current parent store;
     * parent must be a GridView for the cast to succeed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {
        clickedPosition = position;
        onSubStoreItemClicked.onSubStoreItemClicked(position, (StoreGrpc) ((GridView) parent).getAdapter().getItem(position), selectedStore, false);
    }

    /**
     * Reuses this fragment for another store. It needs onCreateView to have run, since it uses the
     * manager and the views. Clearing sublistquery makes the next response build a new adapter at
     * offset 0.
     */
    public void setStoreData(StoreGrpc storesWithParentPath, StoreGrpc storeNavigation, PRDownloadBooksTaskNewUI downloadBookAsyncTask) {
        sublistquery = new ArrayList<>();
        if (purchasedData != null) {
            storeinappItems = purchasedData.getStoreInAppPurchase();
        }
        this.storeNavigation = storeNavigation;
        selectedStore = storesWithParentPath;
        // Without a store type the favourite flag is left as it came in, because the public or
        // private favourites map cannot be chosen.
        if (selectedStore.getStoreType() != null) {
            HashMap<String, HashMap> hashMap = manager.getFavourites(selectedStore.getStoreType().isPublic());
            selectedStore.setFavourite(hashMap != null && hashMap.containsKey(selectedStore.getStoreId()));
        }
        storeType = selectedStore.getStoreType();
        setUpdata();
        startShimmerAnimation();
        loadSubStores(INITIAL_STORES_LIMIT, 0);
    }

    /**
     * Dispatches the clicks of the favourite, info, share, subscribe and subscribe-layout views.
     */
    @Override
    public void onClick(View v) {
        // Favourite toggles on the current colour: yellow means it is a favourite and the tap
        // removes it, any other colour adds it. The change is saved to the public or private list
        // by store type; when the type is missing only the on-screen state and the in-memory flag
        // change.
        if (v.getId() == R.id.store_favourite) {
            if (store_favourite.getCurrentTextColor() == getContext().getResources().getColor(R.color.color_yellow)) {
                store_favourite.setTextColor(getContext().getResources().getColor(R.color.icon_color));
                store_favourite.setText(getContext().getResources().getString(R.string.favorites));
                selectedStore.setFavourite(false);
                if (selectedStore != null && selectedStore.getStoreType() != null && selectedStore.getStoreType().getStoreType() != null) {
                    if (selectedStore.getStoreType().getStoreType() == StoreRequest.StoreType.PUBLIC) {
                        manager.addOrRemoveStoreFavourites(selectedStore, false, true);
                    } else {
                        manager.addOrRemoveStoreFavourites(selectedStore, false, false);
                    }
                    selectedStore.setFavourite(false);
                }
            } else {
                store_favourite.setTextColor(getContext().getResources().getColor(R.color.color_yellow));
                store_favourite.setText(getContext().getResources().getString(R.string.favorites_fill));
                selectedStore.setFavourite(true);
                if (selectedStore != null && selectedStore.getStoreType() != null && selectedStore.getStoreType().getStoreType() != null) {
                    if (selectedStore.getStoreType().getStoreType() == StoreRequest.StoreType.PUBLIC) {
                        manager.addOrRemoveStoreFavourites(selectedStore, true, true);
                    } else {
                        manager.addOrRemoveStoreFavourites(selectedStore, true, false);
                    }
                }
            }
        } else if (R.id.info == v.getId()) {
            // Info and share are handed to the host activity with the current store; share passes
            // no extra argument.
            if (onStoreInfoClicked != null) {
                onStoreInfoClicked.onStoreInfoClicked(v, selectedStore);
            }
        } else if (v.getId() == R.id.share) {
            if (onStoreShareClicked != null) {
                onStoreShareClicked.onStoreShareClicked(v, selectedStore, null);
            }
        } else if (v.getId() == R.id.subscribe) {
            // Acts only while the button text equals the subscribe string, ignoring case, so the
            // days-remaining label never starts a purchase. The store's child ids are fetched
            // first, then the purchase starts with them and the activity records which store was
            // clicked.
            String subscribed = subscribe.getText().toString();
            if (subscribed.equalsIgnoreCase(getContext().getResources().getString(R.string.subscribe))) {
                if (selectedStore != null) {
                    if (selectedStore.isIs_subscribable() && selectedStore.getInAppId() != null) {
                        if (getActivity() instanceof StoreActivityGrpcNewUi) {
                            UserFunctions.getChildStoreIds(selectedStore, getActivity(), new StoreHierarchyResponseCallBack() {
                                @Override
                                public void hierarchyResponse(JSONArray storeArray) {
                                    purchaseManager.buyClick(storeArray, selectedStore.getInAppId(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null, selectedStore);
                                    ((StoreActivityGrpcNewUi) getActivity()).setclickedStore(selectedStore);
                                }
                            });
                        }

                    }

                }
            }
        } else if (v.getId() == R.id.subscribelayout) {
            // Tapping the surrounding layout runs the same purchase flow as the subscribe button.
            String subscribed = subscribe.getText().toString();
            if (subscribed.equalsIgnoreCase(getContext().getResources().getString(R.string.subscribe))) {
                if (selectedStore != null) {
                    if (selectedStore.isIs_subscribable() && selectedStore.getInAppId() != null) {
                        if (getActivity() instanceof StoreActivityGrpcNewUi) {

                            UserFunctions.getChildStoreIds(selectedStore, getActivity(), new StoreHierarchyResponseCallBack() {
                                @Override
                                public void hierarchyResponse(JSONArray storeArray) {
                                    purchaseManager.buyClick(storeArray, selectedStore.getInAppId(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null, selectedStore);
                                    ((StoreActivityGrpcNewUi) getActivity()).setclickedStore(selectedStore);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the request in flight before the views go, so no more pages are fetched for a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (grpcTaskSubStores != null) {
            grpcTaskSubStores.cancel(true);
            grpcTaskSubStores = null;
        }
        super.onDestroyView();
    }

    /**
     * Catches the back key on the fragment's root view. Only the key-up event is consumed and
     * passed to the host with storeNavigation; key-down returns false. Without a view nothing is
     * registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }

        // The root view must be focusable and focused to receive key events at all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (onBackPressedListener != null) {
                        onBackPressedListener.goBack(storeNavigation);
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
