/*
 * Runs the "My Stores" screen: four tabs, each filling one RecyclerView with a different kind of
 * store content. Selecting a tab goes through processSelection. That either starts a background
 * gRPC task or reads favourites from CouchbaseMain. Most results come back later as EventBus
 * events, handled by the onEvent methods, which rebuild the layout manager and adapter. The
 * current StoreType, filters and running task are kept in fields, so load-more, search and
 * cancellation all act on the tab that is selected.
 */
package app.calronia.manahij.store.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreCategories;
import app.calronia.grpc.StoreFilters;
import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.adapters.FavouriteAdapter;
import app.calronia.manahij.store.adapters.MyPurchasesAdapter;
import app.calronia.manahij.store.adapters.StoreAdapterGrpc;
import app.calronia.manahij.store.adapters.StoreNewAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.event.StoreSelectionEvent;
import app.calronia.manahij.store.interfaces.StoreClickCallback;
import app.calronia.manahij.store.loadmore.RefreshAndLoadMorListener;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.StoreBook;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.StoreBookNew;

import com.couchbase.lite.CouchbaseMain;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.protobuf.GetStoreEvent;
import com.google.protobuf.GrpcPurchaseContent;
import com.google.protobuf.GrpcStoreSearch;
import com.google.protobuf.GrpcTaskStores;
import com.google.protobuf.MyPurchasesResponseEvent;
import com.google.protobuf.StoreGrpc;
import com.google.protobuf.StoreSearchResultEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import protocol.SearchServiceOuterClass;

/**
 * Registered on the default EventBus from onAttach to onDestroy; the onEvent overloads are picked
 * by the type of the posted event.
 */
public class MyStores extends Fragment implements RefreshAndLoadMorListener, StoreClickCallback {

    private RecyclerView recyclerView;
    StoreAdapterGrpc storeAdapter;
    /**
     * Grid column count, set in onCreateView: 2 on tablets and 1 otherwise.
     */
    private int colCount;
    MyPurchasesAdapter myPurchasesAdapter;
    LorrobexRobotoMedium catName;
    /**
     * Request of the tab being shown; search, load-more and the adapters all read it.
     */
    StoreType storeType;
    CouchbaseMain manager;
    /**
     * Stores keyed by StoreType for the list on screen; it is replaced whole by each new result
     * rather than merged.
     */
    HashMap<StoreType, ArrayList<StoreGrpc>> storeList;
    ArrayList<String> storeCategory;
    StoreNewAdapter subStoreGridAdapter;
    Boolean isPublic;
    TabLayout tabLayout;
    LorrobexApplication mApplication;
    ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Tab whose data is loaded; onLoadmore reads it to rebuild the matching filters.
     */
    private TabTypes selectedTab;
    ArrayList<StoreType> storeTypes;
    /**
     * Number of stores asked for per request, passed as the limit by getStoreType.
     */
    public static int PAGE_SIZE = 30;
    /**
     * Last store task started; processSelection cancels it when the tab changes.
     */
    GrpcTaskStores grpcTaskStores;
    HashMap<StoreType, ArrayList<StoreGrpc>> storeBookNew = new HashMap<>();
    /**
     * Request type of the current tab: PRIVATE for the first tab, SUBSCRIBED for the second.
     */
    StoreRequest.StoreType storeTypeEnum = StoreRequest.StoreType.PRIVATE;
    GrpcPurchaseContent grpcPurchaseContent;
    ArrayList<StoreFilters> filters = new ArrayList<>();
    StoreFilters featuredFilter;
    RelativeLayout categoryNav, tabNavLayout, navBack;
    ArrayList<StoreBookNew.StoreNew> filteredStores;
    ArrayList<StoreBook> queryRows = new ArrayList<>();

    /**
     * Fetches the next page for the current tab by moving the skip of the shared StoreType and
     * requesting again with the load-more flag set. The filters are rebuilt to match the tab: none
     * for ALL, featured=1 for MY_SUBSCRIPITIONS. Other tabs ignore the call.
     */
    @Override
    public void onLoadmore(int skip) {
        storeType.setSkip(skip);
        if(selectedTab != null) {
            switch (selectedTab) {
                case ALL:
                    filters = new ArrayList<>();
                    getStoresByType(storeType, filters, true);
                    break;
                case MY_SUBSCRIPITIONS:
                    filters = new ArrayList<>();
                    featuredFilter = StoreFilters.newBuilder()
                            .setField("featured")
                            .setValue("1")
                            .build();
                    filters.add(featuredFilter);
                    getStoresByType(storeType, filters, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPullToRefresh() {
    }

    @Override
    public void onStoreCategorySelected(StoreCategories storeCategories) {

    }

    /**
     * Linear layout manager whose vertical scrolling can be switched off; it scrolls only while
     * the flag is true and the base class also allows it.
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

    /**
     * Wraps the tapped store and its StoreType in a StoreSelectionEvent and posts it on the
     * default EventBus, so other subscribers handle the navigation.
     */
    @Override
    public void onStoreSelected(StoreGrpc storeSelected, StoreType storeType) {
        StoreSelectionEvent selectedStore = new StoreSelectionEvent();
        selectedStore.setStore(storeSelected, storeType);
        EventBus.getDefault().post(selectedStore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts, so the hosting application must be a LorrobexApplication.
        mApplication = (LorrobexApplication) getActivity().getApplication();
    }

    public void setStoreData(boolean isPrivate) {

    }

    /**
     * Hides the shimmer placeholder and shows the list; startShimmerAnimation does the reverse.
     * Each data handler calls one of them so only one of the two views is visible.
     */
    public void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void startShimmerAnimation() {
        recyclerView.setVisibility(View.GONE);
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Binds the views and sets up the tabs. It only records ALL as the selected tab; the first
        // load happens in onActivityCreated.
        final View view = inflater.inflate(R.layout.store_featured_new_ui, container, false);
        manager = CouchbaseMain.getInstance(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.store_recycler_view);
        mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabNavLayout = (RelativeLayout) view.findViewById(R.id.tab_nav_layout);
        navBack = (RelativeLayout) view.findViewById(R.id.nav_back);
        categoryNav = (RelativeLayout) view.findViewById(R.id.category_nav);
        catName = (LorrobexRobotoMedium) view.findViewById(R.id.cat_name);
        recyclerView.setHasFixedSize(true);
        startShimmerAnimation();
        Bundle args = getArguments();
        // Without arguments isPublic stays null; with them a missing key gives false.
        if (args != null) {
            isPublic = args.getBoolean("isPublic", false);
        }
        storeTypes = new ArrayList<>();
        storeTypes = UserFunctions.getStoreType(getActivity());
        CustomLayoutManager customLayoutManager = new CustomLayoutManager(getActivity());
        recyclerView.setLayoutManager(customLayoutManager);
        // Label order must match the TabTypes ids, because a tab's position is turned into a
        // TabTypes through TabTypes.get.
        ArrayList<String> tabData = new ArrayList<>();
        tabData.add("My Stores");
        tabData.add("My Subcriptions");
        tabData.add("My Purchases");
        tabData.add("Favourites");
        addTabs(tabData);

        if (Utils.isTablet(getContext()))
            colCount = 2;
        else
            colCount = 1;
        storeTypeEnum = StoreRequest.StoreType.PRIVATE;
        selectedTab = TabTypes.ALL;
        return view;
    }

    /**
     * Adds one tab per label, in order. The listener shows the shimmer and loads the tapped tab;
     * reselecting the current tab does nothing.
     */
    public void addTabs(ArrayList<String> tabData) {
        for (int i = 0; i < tabData.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabData.get(i)));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                startShimmerAnimation();
                TabTypes selectedTabType = TabTypes.get(tab.getPosition());
                processSelection(selectedTabType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Tabs of this screen, each id equal to its tab position.
     */
    enum TabTypes {
        ALL(0),
        MY_SUBSCRIPITIONS(1),
        MY_PURCHASES(2),
        FAVOURITES(3);

        public final int id;

        TabTypes(int id) {
            this.id = id;
        }

        /**
         * Linear search over the four values; any position outside 0 to 3 throws
         * IllegalArgumentException.
         */
        public static TabTypes get(int id) {
            for (TabTypes tabType : TabTypes.values()) {
                if (tabType.id == id) {
                    return tabType;
                }
            }
            throw new IllegalArgumentException("Invalid id");
        }
    }

    /**
     * Switches the shown data to the given tab. ALL and MY_SUBSCRIPITIONS start a first-page store
     * request with skip 0. MY_PURCHASES starts a purchase task. FAVOURITES reads local data and
     * fills the list at once. The selected tab is stored before loading so a later onLoadmore uses
     * its filters.
     */
    private void processSelection(TabTypes selectedTabType) {
        selectedTab = selectedTabType;
        // A store request still running for the previous tab is cancelled so its result does not
        // replace the list of the tab now shown.
        if (grpcTaskStores != null) {
            grpcTaskStores.cancel(true);
            grpcTaskStores = null;
        }
        if (selectedTab != null) {
            {
                // Drops the stored map and refreshes the old adapter before new data arrives.
                if (subStoreGridAdapter != null) {
                    storeList = new HashMap<>();
                    subStoreGridAdapter.notifyDataSetChanged();
                }
            }
            startShimmerAnimation();
            switch (selectedTab) {
                case ALL:
                    storeTypeEnum = StoreRequest.StoreType.PRIVATE;
                    filters = new ArrayList<>();
                    // First page of private stores: skip 0, limit 30, not featured, no filters.
                    getStoresByType(getStoreType(0, "Private Stores", storeTypeEnum, false), filters, false);
                    break;
                case MY_SUBSCRIPITIONS:
                    storeTypeEnum = StoreRequest.StoreType.SUBSCRIBED;
                    filters = new ArrayList<>();
                    featuredFilter = StoreFilters.newBuilder()
                            .setField("featured")
                            .setValue("1")
                            .build();
                    filters.add(featuredFilter);
                    // Subscribed stores are requested as featured, and also with the featured=1
                    // filter.
                    getStoresByType(getStoreType(0, "My Subscriptions", storeTypeEnum, true), filters, false);
                    break;
                case MY_PURCHASES:
                    // A running purchase task is cancelled before a new one starts. Its result
                    // arrives as a MyPurchasesResponseEvent.
                    if (grpcPurchaseContent != null) {
                        grpcPurchaseContent.cancel(true);
                        grpcPurchaseContent = null;
                    }
                    grpcPurchaseContent = new GrpcPurchaseContent(getActivity());
                    grpcPurchaseContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case FAVOURITES:
                    // Favourites are read synchronously, so the shimmer is stopped here rather
                    // than in an event handler.
                    stopShimmerAnimation();
                    ArrayList<HashMap> favStores = new ArrayList<>();
                    HashMap<String, HashMap> favouritesHash = manager.getFavourites(false);
                    // Only the stored store maps are kept; the keys of the favourites map are not
                    // passed on.
                    for (Map.Entry<String, HashMap> entry : favouritesHash.entrySet()) {
                        String key = entry.getKey();
                        HashMap store = entry.getValue();
                        favStores.add(store);
                    }
                    // An empty list gets a horizontal linear layout; otherwise a grid of colCount
                    // columns is used, as in the other handlers.
                    if (favStores.size() == 0) {
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(mLayoutManager);
                    } else {
                        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), colCount);
                        recyclerView.setLayoutManager(mLayoutManager);
                    }
                    FavouriteAdapter favouriteAdapter = new FavouriteAdapter(getActivity(), favStores, storeType, recyclerView, this, this);
                    recyclerView.setAdapter(favouriteAdapter);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the tab chosen in onCreateView, ALL on first creation, once the activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        processSelection(selectedTab);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the request for a first page. For example, getStoreType(0, "Private Stores", PRIVATE,
     * false) asks for skip 0 and limit 30. onLoadmore later overwrites the skip on this same
     * object.
     */
    public StoreType getStoreType(int id, String title, StoreRequest.StoreType storeRequestType, boolean isFeatured) {
        StoreType storeType = new StoreType();
        storeType.setTitle(title);
        storeType.setLimit(PAGE_SIZE);
        storeType.setStoreType(storeRequestType);
        storeType.setSkip(0);
        storeType.setFeatured(isFeatured);
        storeType.setId(id);
        return storeType;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    /**
     * Saves the StoreType so the event handlers and onLoadmore use it, and saves the task so it
     * can be cancelled. The thread pool executor lets the task run alongside other AsyncTasks
     * instead of queuing behind them.
     */
    public void getStoresByType(StoreType storeType, ArrayList<StoreFilters> filters, boolean isLoadMore) {
        this.storeType = storeType;
        grpcTaskStores = new GrpcTaskStores(getActivity(), storeType, null, StoreRequestTypeGrpc.BOTH, filters, isLoadMore);
        grpcTaskStores.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles store results on the main thread. A load-more result appends the stores for the
     * current StoreType to the existing adapter and marks loading done. A fresh non-empty result
     * replaces the map and adapter in a grid. Any other result installs an adapter over an empty
     * map in a horizontal linear layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final GetStoreEvent getStoreEvent) {
        stopShimmerAnimation();
        if (getStoreEvent == null || getStoreEvent.isLoadMore()) {
            if (getStoreEvent.getStoreList() != null && storeType != null) {
                ArrayList<StoreGrpc> stores = getStoreEvent.getStoreList().get(storeType);
                if (stores != null && stores.size() > 0) {
                    subStoreGridAdapter.updateStoreData(stores);
                }
                subStoreGridAdapter.setLoaded();
            }
        } else if (getStoreEvent != null && getStoreEvent.getStoreList() != null && getStoreEvent.getStoreList().size() > 0) {
            storeList = getStoreEvent.getStoreList();
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), colCount);
            recyclerView.setLayoutManager(mLayoutManager);
            subStoreGridAdapter = new StoreNewAdapter(getActivity(), storeList, storeType, recyclerView, this, this);
            recyclerView.setAdapter(subStoreGridAdapter);

        } else {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            storeList = new HashMap<>();
            subStoreGridAdapter = new StoreNewAdapter(getActivity(), storeList, storeType, recyclerView, this, this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(subStoreGridAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any String posted on the default bus is taken as a search query. A non-empty one starts a
     * store-name search within the current StoreType, with both numeric arguments 0. An empty one
     * leaves the shimmer showing and starts nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final String query) {
        startShimmerAnimation();
        if (query != null && query.length() > 0) {
            new GrpcStoreSearch(getActivity(), storeType, query, 0, 0, false, StoreRequestTypeGrpc.STORE_NAME_SEARCH).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event. Each search model
     * becomes a StoreGrpc, and the list is stored under the current StoreType as the only map
     * entry. An empty result still installs an adapter over one empty list.
     */
    @Subscribe
    public void onEvent(final StoreSearchResultEvent storeSearchResultEvent) {
        stopShimmerAnimation();
        if (storeSearchResultEvent != null && storeSearchResultEvent.getSearchModels() != null && storeSearchResultEvent.getSearchModels().getResultsList() != null) {
            List<SearchServiceOuterClass.StoreSearchModel> storeSearchModels = storeSearchResultEvent.getSearchModels().getResultsList();
            ArrayList<StoreGrpc> stores = new ArrayList<>();
            if (storeSearchModels != null && storeSearchModels.size() > 0) {
                for (SearchServiceOuterClass.StoreSearchModel storeSearch : storeSearchModels) {
                    StoreGrpc store = new StoreGrpc(storeSearch);
                    stores.add(store);
                }
            }
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), colCount);
            recyclerView.setLayoutManager(mLayoutManager);
            storeList = new HashMap<>();
            storeList.put(storeType, stores);
            subStoreGridAdapter = new StoreNewAdapter(getActivity(), storeList, storeType, recyclerView, this, this);
            recyclerView.setAdapter(subStoreGridAdapter);
        }
    }

    /**
     * Shows purchased content in a grid. If the event or its content list is null, the shimmer
     * still stops but the previous adapter stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MyPurchasesResponseEvent storeContentResponseEvent) {
        stopShimmerAnimation();
        if (storeContentResponseEvent != null && storeContentResponseEvent != null && storeContentResponseEvent.getcontentDataList() != null) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), colCount);
            recyclerView.setLayoutManager(mLayoutManager);
            myPurchasesAdapter = new MyPurchasesAdapter(getActivity(), storeContentResponseEvent.getcontentDataList(), storeType, recyclerView, this, this);
            recyclerView.setAdapter(myPurchasesAdapter);
        }
    }
}
