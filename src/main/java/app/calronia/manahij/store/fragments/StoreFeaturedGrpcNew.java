/*
 * Drives one store screen that shows store lists, featured stores, categories, favourites,
 * purchases and updates for purchased books, all in a single RecyclerView. loadDataOnTabSelection
 * picks the public tab set, the private tab set or the updates view, and the TabLayout listener
 * then maps a tab position to a TabTypes value for processSelection. Loads run as AsyncTasks on
 * the thread-pool executor, and the EventBus subscriber methods handle their results, mostly by
 * replacing the layout manager and adapter. selectedTab, isPublic, storeType, storeList, filters
 * and totalCount are shared between the tab logic, paging and those handlers. The fragment
 * registers with EventBus in onAttach, binds views in onCreateView and makes its first load in
 * onViewCreated; processSelection cancels running tasks before starting new ones.
 */
package app.calronia.manahij.store.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreFilters;
import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.graphql.ContentUpdateEvent;
import app.calronia.manahij.graphql.GetUpdatesChanges;
import app.calronia.manahij.interfaces.OnStoreContentTabChanged;
import app.calronia.manahij.store.adapters.FavouriteAdapter;
import app.calronia.manahij.store.adapters.MyPurchasesAdapter;
import app.calronia.manahij.store.adapters.StoreAdapterGrpc;
import app.calronia.manahij.store.adapters.StoreCategoryAdapter;
import app.calronia.manahij.store.adapters.StoreNewAdapter;
import app.calronia.manahij.store.adapters.StoreUpdateAdaper;
import app.calronia.manahij.store.constants.Constants;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.event.StoreSelectionEvent;
import app.calronia.manahij.store.interfaces.StoreClickCallback;
import app.calronia.manahij.store.loadmore.RefreshAndLoadMorListener;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.StoreBook;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.protobuf.GetStoreEvent;
import com.google.protobuf.GrpcPurchaseContent;
import com.google.protobuf.GrpcStoreCategories;
import com.google.protobuf.GrpcStoreSearch;
import com.google.protobuf.GrpcTaskStores;
import com.google.protobuf.MyPurchasesResponseEvent;
import com.google.protobuf.StoreGrpc;
import com.google.protobuf.StoreSearchResultEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import page.ShelfTypes;

import protocol.SearchServiceOuterClass;

/**
 * Serves as the paging listener, as the store and category click callback handed to the adapters
 * as this, and as the click listener for the back arrow and the update-all label.
 */
public class StoreFeaturedGrpcNew extends Fragment implements RefreshAndLoadMorListener, StoreClickCallback, View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Grid column count: 2 on tablets and 1 on phones, set in onCreateView. Every grid in this
     * class uses it except the fixed two-column grid shown while updates load.
     */
    private int colCount;
    /**
     * Current sub-tab. It is null until the first load, and onViewCreated and setUserVisibleHint
     * use that null to choose between a first load and a reload.
     */
    private TabTypes selectedTab;
    StoreCategoryAdapter storeCategoryAdapter;
    StoreNewAdapter subStoreGridAdapter;
    RelativeLayout categoryNav;
    LorrobexRobotoMedium catName;
    StoreUpdateAdaper rcAdapter;
    RelativeLayout navBack;
    /**
     * Store type of the latest request. getStoresByType overwrites it, onLoadmore sets its skip,
     * and the result handlers use it as the key into storeList.
     */
    StoreType storeType;
    LorrobexRobotoMedium contentCount;
    OnStoreContentTabChanged onStoreContentTabChanged;
    ShimmerFrameLayout mShimmerViewContainer;
    LinearLayout leftlinearlayout, rightlinearlayout;
    ArrayList<StoreBook> queryRows = new ArrayList<>();
    HashMap<StoreType, ArrayList<StoreGrpc>> storeBookNew = new HashMap<>();
    /**
     * Request scope written by each tab case. In the shown code it reaches a request only by being
     * passed to Utils.getStoreType when a StoreType is built.
     */
    StoreRequest.StoreType storeTypeEnum = StoreRequest.StoreType.PUBLIC;
    /**
     * True while the public tab set is shown. It decides how tab positions map to TabTypes and
     * which favourites are read.
     */
    boolean isPublic = true;
    TabLayout tabLayout;
    RelativeLayout tabNavLayout;
    /**
     * Tab labels in display order. Public positions 0 to 3 equal TabTypes ids 0 to 3, while the
     * private list holds four labels with redeem rights and three without.
     */
    ArrayList<String> publicTabs = new ArrayList<>();
    ArrayList<String> privateTabs = new ArrayList<>();
    GetUpdatesChanges getUpdatesChanges;
    LorrobexRobotoRegular updateAll;

    /**
     * Filters of the latest store request. Each request path builds a new list rather than adding
     * to the previous one.
     */
    ArrayList<StoreFilters> filters = new ArrayList<>();
    /**
     * Total count reported by the latest fresh load; onLoadmore stops requesting once skip reaches
     * it.
     */
    int totalCount = 0;
    LorrobexApplication mApplication;

    StoreFilters featuredFilter;
    private StoreFilters categoryFilter;
    /**
     * Map keyed by StoreType that holds the list shown for store tabs and search results.
     */
    HashMap<StoreType, ArrayList<StoreGrpc>> storeList;
    GrpcTaskStores grpcTaskStores;
    GrpcStoreCategories grpcStoreCategories;
    GrpcPurchaseContent grpcPurchaseContent;
    MyPurchasesAdapter myPurchasesAdapter;
    ArrayList<DocumentBook> purchasedBooks;
    /**
     * Books reported by the latest update check; the update-all label acts on its first entry.
     */
    ArrayList<DocumentBook> pBooksUpdate = new ArrayList<>();
    RelativeLayout updateTitlelayout;
    private String searchString;
    /**
     * Holds the same CouchbaseMain instance as couchbaseMain, fetched through getInstance; this
     * field serves private favourites.
     */
    CouchbaseMain manager;
    /**
     * Maps a selected tab position to a TabTypes value. addTabs attaches it and
     * removeTabsAndClearListeners removes it.
     */
    TabLayout.OnTabSelectedListener tabSelectionListener;
    CouchbaseMain couchbaseMain;
    StoreAdapterGrpc storeAdapter;
    ArrayList<String> storeCategory;
    ArrayList<StoreType> storeTypes;

    /**
     * Requests the next page for the current tab. For example, page 2 sets skip to 3, and with
     * totalCount 135 the request goes out. Requires storeType to be non-null.
     */
    @Override
    public void onLoadmore(int page) {
        // Skip is written even when the guard below then stops the request.
        storeType.setSkip(page + 1);
        // Paging stops once skip reaches the total from the latest fresh load. Category store
        // lists keep selectedTab at CATEGORIES and, like the favourites and purchases tabs, fall
        // to default and load nothing more.
        if (storeType.getSkip() < totalCount && selectedTab != null) {
            switch (selectedTab) {
                case PUBLIC_ALL:
                    filters = new ArrayList<>();
                    getStoresByType(storeType, filters,true);
                    break;
                case FEATURED:
                    filters = new ArrayList<>();
                    // Rebuilds the same featured filter that processSelection uses, so later pages
                    // stay restricted to featured stores.
                    featuredFilter = StoreFilters.newBuilder().setField("featured").setValue("1").build();
                    filters.add(featuredFilter);
                    // Passes true as the last argument, where fresh loads pass false.
                    getStoresByType(storeType, filters,true);
                    break;
                case PRIVATE_ALL:
                    filters = new ArrayList<>();
                    getStoresByType(storeType, filters,true);
                    break;
                case MY_SUBSCRIPITIONS:
                    filters = new ArrayList<>();
                    getStoresByType(storeType, filters,true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Leaves a category's store list: shows the tabs again, resets the title to the
            // categories label and reloads the category grid.
            case R.id.nav_back:
                tabLayout.setVisibility(View.VISIBLE);
                categoryNav.setVisibility(View.GONE);
                storeType.setTitle(publicTabs.get(2));
                // A new task object is needed because an AsyncTask instance can only be executed
                // once.
                grpcStoreCategories = new GrpcStoreCategories(getActivity());
                grpcStoreCategories.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.update_all:
                // Does nothing when no update list has arrived yet or it is empty.
                if (pBooksUpdate != null && pBooksUpdate.size() > 0) {
                    updateBooks(pBooksUpdate.get(0));
                }
                break;
        }
    }

    public void updateBooks(DocumentBook documentBook) {
    }

    /**
     * Sets the search icon for the current tab and redraws the store grid so that favourite
     * markers are refreshed.
     */
    public void refreshAdpater() {
        if(selectedTab != null){
            switch (selectedTab) {
                case PUBLIC_ALL:
                case PRIVATE_ALL:
                    // The search icon is hidden on the two "all" tabs and shown on every other
                    // tab.
                    onStoreContentTabChanged.onHideSearchIcon(true);
                    break;
                default:
                    onStoreContentTabChanged.onHideSearchIcon(false);
                    break;
            }
        }
        if (recyclerView != null) {
            // Only a store grid built by this fragment is refreshed; category, favourites,
            // purchases and updates adapters are left as they are.
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof StoreNewAdapter) {
                if (subStoreGridAdapter != null) {
                    // Favourite ids are refreshed before notifyDataSetChanged so that the redraw
                    // reflects them.
                    subStoreGridAdapter.getFavouriteStoreIds();
                    subStoreGridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void configurationChanged(Configuration newConfig) {
        // Only portrait sets the tab mode; landscape keeps whatever mode the TabLayout already
        // has.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("project", "configurationChanged:true");
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            Log.d("project", "configurationChanged:false");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the application, because the redeem checks in nonRedeemUserPrivateTabs and the
        // tab listener read it during and after onCreateView.
        mApplication = (LorrobexApplication) getActivity().getApplication();
    }

    /**
     * Hides the loading placeholder and shows the list; it is called as each result arrives or
     * when no request can be made.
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
        // Shows the left and right placeholder columns, then hides the right one on phones to
        // match their single grid column.
        leftlinearlayout.setVisibility(View.VISIBLE);
        rightlinearlayout.setVisibility(View.VISIBLE);
        if(!Utils.isTablet(getContext())) {
            rightlinearlayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("onCreate", "onCreateView");
        View rootView = inflater.inflate(R.layout.store_featured_new_ui, container, false);
        // manager and couchbaseMain both come from CouchbaseMain.getInstance with the same
        // activity.
        manager = CouchbaseMain.getInstance(getActivity());
        recyclerView = rootView.findViewById(R.id.store_recycler_view);
        tabNavLayout = rootView.findViewById(R.id.tab_nav_layout);
        updateAll = rootView.findViewById(R.id.update_all);
        contentCount = rootView.findViewById(R.id.content_count);
        navBack = rootView.findViewById(R.id.nav_back);
        categoryNav = rootView.findViewById(R.id.category_nav);
        updateTitlelayout = rootView.findViewById(R.id.title_layout);
        catName = rootView.findViewById(R.id.cat_name);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        leftlinearlayout = rootView.findViewById(R.id.left_linearlayout);
        rightlinearlayout = rootView.findViewById(R.id.right_linearlayout);
        couchbaseMain = CouchbaseMain.getInstance(getActivity());

        recyclerView.setHasFixedSize(true);
        // Index 2 (categories) also serves as the title that the back arrow restores, and index 3
        // is the favourites label.
        publicTabs = new ArrayList<>(Arrays.asList(getResources().getString(R.string.al), getResources().getString(R.string.featured_label), getResources().getString(R.string.categories), getResources().getString(R.string.favourites_txt)));
        privateTabs = new ArrayList<>(Arrays.asList(getResources().getString(R.string.my_redeem_label), getResources().getString(R.string.my_subs_label), getResources().getString(R.string.my_pur_label), getResources().getString(R.string.favourites_txt)));

        // Must follow the privateTabs assignment above, which it replaces for users without redeem
        // rights.
        nonRedeemUserPrivateTabs();
        // The hosting activity must implement OnStoreContentTabChanged, or this cast throws
        // ClassCastException.
        onStoreContentTabChanged = ((OnStoreContentTabChanged) getActivity());

        startShimmerAnimation();

        getArguments();
        storeTypes = new ArrayList<>();
        // Initial manager only; each result handler installs its own grid or horizontal manager.
        CustomLayoutManager layoutManager = new CustomLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        navBack.setOnClickListener(this);
        if (Utils.isTablet(getContext())) {
            colCount = 2;
        } else {
            colCount = 1;
        }
        storeTypeEnum = StoreRequest.StoreType.PUBLIC;

        // Built once per view; addTabs attaches it after the tabs are created, so tab selections
        // reach processSelection only through it.
        tabSelectionListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                startShimmerAnimation();

                // Tab meaning depends on public/private mode and on whether the user has redeem rights
                switch (tab.getPosition()) {
                    case 0:
                        // Example: in private mode without redeem rights, position 1 maps to
                        // MY_PURCHASES, matching the three-label list of subscriptions, purchases
                        // and favourites.
                        if (isPublic) {
                            selectedTab = TabTypes.PUBLIC_ALL;
                        } else {
                            if (mApplication.getRedeem()) {
                                selectedTab = TabTypes.PRIVATE_ALL;
                            } else {
                                selectedTab = TabTypes.MY_SUBSCRIPITIONS;
                            }
                        }

                        break;
                    case 1:
                        if (isPublic) {
                            selectedTab = TabTypes.FEATURED;
                        } else {
                            if (mApplication.getRedeem()) {
                                selectedTab = TabTypes.MY_SUBSCRIPITIONS;
                            } else {
                                selectedTab = TabTypes.MY_PURCHASES;
                            }
                        }
                        break;
                    case 2:
                        if (isPublic) {
                            selectedTab = TabTypes.CATEGORIES;
                        } else {
                            if (mApplication.getRedeem()) {
                                selectedTab = TabTypes.MY_PURCHASES;
                            } else {
                                selectedTab = TabTypes.PRIVATE_FAVOURITES;
                            }
                        }
                        break;
                    case 3:
                        if (isPublic) {
                            selectedTab = TabTypes.PUBLIC_FAVOURITES;
                        } else {
                            selectedTab = TabTypes.PRIVATE_FAVOURITES;
                        }
                        break;
                    default:
                        break;
                }
                // Any position above 3 leaves selectedTab unchanged, and the previous tab is
                // reloaded.
                processSelection(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        // Tabs are not added here; onViewCreated adds them and makes the first load.
        return rootView;
    }

    /**
     * Without redeem rights the redeem tab is dropped, so subscriptions, purchases and favourites
     * move to positions 0, 1 and 2. The tab listener and processSelection index privateTabs on
     * that basis.
     */
    public void nonRedeemUserPrivateTabs() {
        if (!mApplication.getRedeem()) {
            privateTabs = new ArrayList<>(Arrays.asList(getResources().getString(R.string.my_subs_label), getResources().getString(R.string.my_pur_label), getResources().getString(R.string.favourites_txt)));
        }
    }

    public void hideSoftKeyboard() {
        // Needs the fragment's view to exist, since the window token comes from getView().
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    /**
     * Appends tabs to whatever is already present, so callers first call
     * removeTabsAndClearListeners.
     */
    public void addTabs(ArrayList<String> tabTiles) {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < tabTiles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTiles.get(i));
            tabLayout.addTab(tab);
        }

        // Because the listener is added after the tabs, the automatic selection of the first added
        // tab fires no callback, and callers load that first tab themselves.
        tabLayout.addOnTabSelectedListener(tabSelectionListener);
    }

    public void removeTabsAndClearListeners() {
        // Listeners are cleared before the tabs are removed, so no selection change during removal
        // can reach tabSelectionListener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
    }

    /**
     * Position 0 shows the public tabs, 1 the private tabs and 2 the updates view; any other
     * position only cancels running tasks.
     */
    public void loadDataOnTabSelection(int position) {
        Utils.showLogTag("getSingleStoreId", "bottomIndex " + position);
        stopAllAsyncTasks();
        switch (position) {
            case 0:
                isPublic = true;
                updateTitlelayout.setVisibility(View.GONE);
                categoryNav.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                removeTabsAndClearListeners();
                addTabs(publicTabs);
                // Loaded directly because adding the tabs selects tab 0 without calling the
                // listener.
                processSelection(TabTypes.PUBLIC_ALL);
                break;
            case 1:
                updateTitlelayout.setVisibility(View.GONE);
                categoryNav.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                isPublic = false;
                removeTabsAndClearListeners();
                addTabs(privateTabs);
                selectedTab = TabTypes.PRIVATE_ALL;
                // Redeem users start on PRIVATE_ALL and others on MY_SUBSCRIPITIONS, which is
                // their first private tab.
                if(mApplication.getRedeem()) {
                    selectedTab = TabTypes.PRIVATE_ALL;
                }else {
                    selectedTab = TabTypes.MY_SUBSCRIPITIONS;
                }
                processSelection(selectedTab);
                break;
            case 2:
                onStoreContentTabChanged.onHideSearchIcon(false);
                // Hides the counter, since the updates view shows no counts.
                setContentCount(0,0, View.GONE);
                renderUpdatesStore();
                break;
        }
    }

    /**
     * Cancels each tracked task with interruption allowed and clears its field, so the next load
     * builds a new task. Search tasks from onEvent(String) are not held in a field and are not
     * touched here.
     */
    public void stopAllAsyncTasks() {
        if (grpcStoreCategories != null) {
            grpcStoreCategories.cancel(true);
            grpcStoreCategories = null;
        }
        if (grpcPurchaseContent != null) {
            grpcPurchaseContent.cancel(true);
            grpcPurchaseContent = null;
        }
        if (grpcTaskStores != null) {
            grpcTaskStores.cancel(true);
            grpcTaskStores = null;
        }
        if (getUpdatesChanges != null) {
            getUpdatesChanges.cancel(true);
            getUpdatesChanges = null;
        }
    }

    /**
     * Reloads the current tab. With no tab selected yet, it only hides the counter and cancels
     * tasks.
     */
    public void onSearchClear() {
        processSelection(selectedTab);
    }

    /**
     * Resets the counter and cancels the previous tab's tasks before switching to tabTypes. With a
     * null tabTypes nothing more happens.
     */
    public void processSelection(TabTypes tabTypes) {
        setContentCount(0,0, View.GONE);
        stopAllAsyncTasks();

        selectedTab = tabTypes;
        if (selectedTab != null) {
            if(subStoreGridAdapter != null){
                storeList = new HashMap<>();
                subStoreGridAdapter.notifyDataSetChanged();
            }
            switch (tabTypes) {
                case PUBLIC_ALL:
                    storeList = new HashMap<>();
                    startShimmerAnimation();
                    onStoreContentTabChanged.onHideSearchIcon(true);
                    filters = new ArrayList<>();
                    storeTypeEnum = StoreRequest.StoreType.PUBLIC;
                    // Each store load builds a new StoreType here; getStoresByType keeps it in
                    // storeType for paging and for reading results.
                    getStoresByType(Utils.getStoreType(0, publicTabs.get(0), storeTypeEnum,false), filters,false);
                    break;
                case MY_PURCHASES:
                    startShimmerAnimation();
                    onStoreContentTabChanged.onHideSearchIcon(false);
                    if(grpcPurchaseContent != null) {
                        grpcPurchaseContent.cancel(true);
                        grpcPurchaseContent = null;
                    }
                    grpcPurchaseContent = new GrpcPurchaseContent(getActivity());
                    grpcPurchaseContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    setContentCount(0,0, View.GONE);
                    break;
                case FEATURED:
                    storeList = new HashMap<>();
                    onStoreContentTabChanged.onHideSearchIcon(false);
                    startShimmerAnimation();
                    filters = new ArrayList<>();
                    storeTypeEnum = StoreRequest.StoreType.PUBLIC;
                    // Limits the request to stores whose featured field is 1.
                    featuredFilter = StoreFilters.newBuilder().setField("featured").setValue("1").build();
                    filters.add(featuredFilter);
                    getStoresByType(Utils.getStoreType(0, publicTabs.get(1), storeTypeEnum,true), filters,false);
                    break;
                case PRIVATE_ALL:
                    storeList = new HashMap<>();
                    startShimmerAnimation();
                    onStoreContentTabChanged.onHideSearchIcon(true);
                    storeTypeEnum = StoreRequest.StoreType.PRIVATE;
                    filters = new ArrayList<>();
                    getStoresByType(Utils.getStoreType(0, privateTabs.get(0), storeTypeEnum,false), filters,false);
                    break;
                case MY_SUBSCRIPITIONS:
                    onStoreContentTabChanged.onHideSearchIcon(false);
                    storeTypeEnum = StoreRequest.StoreType.SUBSCRIBED;
                    filters = new ArrayList<>();
                    // Without redeem rights the subscriptions tab is the first private tab
                    StoreType subscriptionsType = Utils.getStoreType(0, privateTabs.get(1), storeTypeEnum,false);
                    getStoresByType( !mApplication.getRedeem() ?
                                    Utils.getStoreType(0, privateTabs.get(0), storeTypeEnum,false) : subscriptionsType, filters,false);

                    setContentCount(0,0, View.GONE);
                    break;
                case CATEGORIES:
                    onStoreContentTabChanged.onHideSearchIcon(false);
                    startShimmerAnimation();
                    // Both placeholder columns are hidden while the category grid loads.
                    rightlinearlayout.setVisibility(View.GONE);
                    leftlinearlayout.setVisibility(View.GONE);
                    storeTypeEnum = StoreRequest.StoreType.PUBLIC;
                    // Set directly here because no store request is made; onStoreCategorySelected
                    // later retitles this object and uses it for the category's request.
                    storeType = Utils.getStoreType(0, publicTabs.get(2), storeTypeEnum,true);

                    grpcStoreCategories = new GrpcStoreCategories(getActivity());
                    grpcStoreCategories.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    setContentCount(0,0, View.GONE);
                    break;

                case PUBLIC_FAVOURITES:
                    onStoreContentTabChanged.onHideSearchIcon(false);
                    // Writes to the previous storeType before it is replaced, so some earlier load
                    // must have set it, or this line throws NullPointerException.
                    storeType.setPublic(isPublic);
                    stopShimmerAnimation();
                    storeTypeEnum = StoreRequest.StoreType.PUBLIC;
                    storeType = Utils.getStoreType(0, publicTabs.get(3), storeTypeEnum,true);
                    ArrayList<HashMap> favourites = new ArrayList<>();
                    // Public favourites come from the local database; only the map's values become
                    // items and the keys are dropped.
                    HashMap<String, HashMap> favouritesMap = couchbaseMain.getFavourites(isPublic);
                    if (favouritesMap != null) {
                        for (Map.Entry<String, HashMap> entry : favouritesMap.entrySet()) {
                            String name = entry.getKey();
                            HashMap value = entry.getValue();
                            favourites.add(value);
                        }
                    }
                    // An empty result gets a horizontal linear layout and a non-empty one gets a
                    // grid of colCount columns, the same split the other result handlers use.
                    if (favourites.size() == 0) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                    } else {
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), colCount);
                        recyclerView.setLayoutManager(layoutManager);
                    }
                    FavouriteAdapter favouriteAdapter = new FavouriteAdapter(getActivity(), favourites, storeType, recyclerView,this,this);
                    recyclerView.setAdapter(favouriteAdapter);
                    setContentCount(0,0, View.GONE);
                    break;

                case PRIVATE_FAVOURITES:
                    onStoreContentTabChanged.onHideSearchIcon(false);
                    stopShimmerAnimation();
                    ArrayList<HashMap> privateFavourites = new ArrayList<>();
                    // As in PUBLIC_FAVOURITES, this needs a non-null storeType from an earlier
                    // load.
                    storeType.setPublic(isPublic);
                    storeTypeEnum = StoreRequest.StoreType.PRIVATE;
                    // Both indexes point at the favourites label: index 2 in the three-label list
                    // without redeem rights and index 3 in the four-label list with them.
                    if (!mApplication.getRedeem()) {
                        storeType = Utils.getStoreType(0, privateTabs.get(2), storeTypeEnum,false);
                    } else {
                        storeType = Utils.getStoreType(0, privateTabs.get(3), storeTypeEnum,false);
                    }
                    HashMap<String, HashMap> usersFavouritesMap = manager.getFavourites(isPublic);
                    if (usersFavouritesMap != null) {
                        for (Map.Entry<String, HashMap> entry : usersFavouritesMap.entrySet()) {
                            String name = entry.getKey();
                            HashMap value = entry.getValue();
                            privateFavourites.add(value);
                        }
                    }

                    if (privateFavourites.size() == 0) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                    } else {

                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), colCount);
                        recyclerView.setLayoutManager(layoutManager);

                    }
                    FavouriteAdapter favouriteAdapter1 = new FavouriteAdapter(getActivity(), privateFavourites, storeType, recyclerView,this,this);
                    recyclerView.setAdapter(favouriteAdapter1);
                    setContentCount(0,0, View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("onActivityCreated", "onActivityCreated");

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A first view loads by mode; a recreated view rebuilds the tabs and restores the
        // remembered tab.
        if(selectedTab == null){
            if (isPublic) {
                loadDataOnTabSelection(0);
            }else {
                loadDataOnTabSelection(1);
            }
        }else {
            removeTabsAndClearListeners();
            addTabs(isPublic ? publicTabs : privateTabs);
            // The fresh tab bar marks the selected tab; selecting it there loads it through the
            // listener. Private positions are the ids less 4, or less 5 without redeem rights.
            TabLayout.Tab tab = tabLayout.getTabAt(isPublic ? selectedTab.id : selectedTab.id - (mApplication.getRedeem() ? 4 : 5));
            if (tab != null && !tab.isSelected()) {
                tab.select();
            } else {
                // Also covers a position with no tab, where getTabAt returns null.
                processSelection(selectedTab);
            }
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    public void setStoreData(boolean loadOnTabSelection) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from here until onDestroy unregisters. EventBus rejects a second
        // registration of the same object, so this needs that pairing.
        EventBus.getDefault().register(this);
    }

    public StoreType getStoreType() {
        return storeType;
    }

    public void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }

    /**
     * storeType is saved before the network check, so paging and result lookups use it even when
     * no request is sent.
     */
    public void getStoresByType(StoreType storeType,ArrayList<StoreFilters> filters, boolean isFilter) {
        this.storeType = storeType;
        if(Utils.isNetworkAvailable(getActivity(),true)) {
            grpcTaskStores = new GrpcTaskStores(getActivity(), storeType, null, StoreRequestTypeGrpc.BOTH, filters,isFilter);
            grpcTaskStores.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            // Offline, no task is started and the placeholder is removed so the existing list
            // shows.
            stopShimmerAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<app.calronia.grpc.StoreCategories> storeCategories) {

        // The placeholder is removed even when the list is null; the previous adapter then stays
        // in place.
        stopShimmerAnimation();
        if (storeCategories != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), colCount);
            storeCategoryAdapter = new StoreCategoryAdapter(getActivity(), storeCategories, this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(storeCategoryAdapter);

        }
    }

    /**
     * Shows "shownCount of availableCount", for example "20 of 135". When both are zero the label is hidden
     * whatever visibility is passed.
     */
    public void setContentCount(int shownCount,int availableCount,int visibiltity){
        // Example: 20 shown of 135 available reads "20 of 135".
        contentCount.setText("" + shownCount + " of " + availableCount);
        contentCount.setVisibility(visibiltity);
        if(shownCount == 0 && availableCount == 0){
            contentCount.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetStoreEvent getStoreEvent) {
        stopShimmerAnimation();
        recyclerView.setVisibility(View.VISIBLE);
        if (getStoreEvent != null && !getStoreEvent.isLoadMore()) {
            if (getStoreEvent != null && getStoreEvent.getStoreList() != null && getStoreEvent.getStoreList().size() > 0) {
                storeList = getStoreEvent.getStoreList();
                // Remove duplicate stores
                if (storeList != null && storeType != null && storeList.get(storeType) != null) {
                    storeList.put(storeType, UserFunctions.unique(storeList.get(storeType)));
                }

                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), colCount);
                recyclerView.setLayoutManager(layoutManager);
                subStoreGridAdapter = new StoreNewAdapter(getActivity(), storeList, storeType, recyclerView,this,this);
                recyclerView.setAdapter(subStoreGridAdapter);
            } else {
                // An empty or missing result gets an empty map and a horizontal layout instead of
                // a grid.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                storeList = new HashMap<>();
                subStoreGridAdapter = new StoreNewAdapter(getActivity(), storeList, storeType, recyclerView,this,this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(subStoreGridAdapter);
            }

            if (storeList != null && storeList.get(storeType) != null) {
                // totalCount is updated only here, on fresh loads that hold an entry for
                // storeType; onLoadmore compares skip against it.
                totalCount = (int) getStoreEvent.getTotalCount();
                setContentCount(storeList.get(storeType).size(),totalCount, View.VISIBLE);
            }
        } else {
            if(getStoreEvent.getStoreList() != null &&  storeType != null) {
                ArrayList<StoreGrpc> storeGrpcArrayList = getStoreEvent.getStoreList().get(storeType);
                if(storeGrpcArrayList != null && storeGrpcArrayList.size() > 0){
                    // This path needs subStoreGridAdapter from an earlier fresh load; without one,
                    // these calls throw NullPointerException.
                    subStoreGridAdapter.updateStoreData(storeGrpcArrayList);
                    if (storeList != null && storeList.get(storeType) != null) {
                        setContentCount(storeList.get(storeType).size(),totalCount, View.VISIBLE);
                    }
                }
            }
            // Marks the page as finished even when it brought no stores.
            subStoreGridAdapter.setLoaded();
        }
        // Runs after both paths, so an error is reported whether the event was a fresh load or a
        // page.
        Utils.alertException(getStoreEvent.getExceptionMessage(),getStoreEvent.isException(),getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String mSearchString) {
        startShimmerAnimation();
        if (mSearchString != null) {
            GrpcStoreSearch grpcStoreSearch = new GrpcStoreSearch(getActivity(), storeType, mSearchString, 0, 0,false, StoreRequestTypeGrpc.STORE_NAME_SEARCH);
            grpcStoreSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Subscribe
    public void onEvent(StoreSearchResultEvent event) {
        stopShimmerAnimation();
        if (event != null && event.getSearchModels() != null && event.getSearchModels().getResultsList() != null) {
            List<SearchServiceOuterClass.StoreSearchModel> resultsList = event.getSearchModels().getResultsList();
            ArrayList<StoreGrpc> stores = new ArrayList<>();
            if (resultsList != null) {
                for (SearchServiceOuterClass.StoreSearchModel model : resultsList) {
                    stores.add(new StoreGrpc(model));
                }
            }
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), colCount);
            recyclerView.setLayoutManager(layoutManager);
            // Results replace storeList with a single entry under the current storeType.
            // totalCount and the counter are left unchanged.
            storeList = new HashMap<>();
            storeList.put(storeType, stores);
            subStoreGridAdapter = new StoreNewAdapter(getActivity(), storeList, storeType, recyclerView,this,this);
            recyclerView.setAdapter(subStoreGridAdapter);
        }
    }

    @Override
    public void onStoreSelected(StoreGrpc store, StoreType storeType) {
        StoreSelectionEvent storeSelectionEvent = new StoreSelectionEvent();
        storeSelectionEvent.setStore(store, storeType);
        EventBus.getDefault().post(storeSelectionEvent);
    }

    @Override
    public void onStoreCategorySelected(app.calronia.grpc.StoreCategories storeCategory) {
        // Swaps the tab bar for the category bar with the category's name, and hides the list
        // until the store result makes it visible again.
        categoryNav.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        catName.setText(storeCategory.getStoreCategoryName());
        recyclerView.setVisibility(View.GONE);
        filters = new ArrayList<>();
        // Retitles the current storeType in place; the back arrow later restores the categories
        // label on the same object.
        storeType.setTitle(storeCategory.getStoreCategoryName());
        categoryFilter = StoreFilters.newBuilder().setField(Constants.STORE_CATEGORY_ID).setValue(storeCategory.getStoreCategoryId()).build();
        filters.add(categoryFilter);
        storeTypeEnum = StoreRequest.StoreType.PUBLIC;
        // Sent as a fresh load, so the result replaces the category grid and sets totalCount.
        getStoresByType(storeType, filters,false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyPurchasesResponseEvent myPurchasesResponseEvent) {
        stopShimmerAnimation();
        if (myPurchasesResponseEvent != null && myPurchasesResponseEvent.getcontentDataList() != null) {
            if (myPurchasesResponseEvent.getcontentDataList().size() > 0) {
                // The counter text is filled in but passed GONE, so it stays hidden.
                setContentCount(myPurchasesResponseEvent.getcontentDataList().size(), myPurchasesResponseEvent.getMyPurchasedContentCount(), View.GONE);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), colCount);
                recyclerView.setLayoutManager(layoutManager);
            }else{
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
            }
            // The adapter is built even for an empty list, with the current storeType.
            myPurchasesAdapter = new MyPurchasesAdapter(getActivity(), myPurchasesResponseEvent.getcontentDataList(), storeType, recyclerView,this,this);
            recyclerView.setAdapter(myPurchasesAdapter);

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
    }

    /**
     * Shows the updates title, hides the tabs and starts the update check for books on the
     * purchases shelf.
     */
    public void renderUpdatesStore() {
        updateTitlelayout.setVisibility(View.VISIBLE);
        updateAll.setVisibility(View.GONE);
        categoryNav.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        startShimmerAnimation();

        // Two columns are fixed while the check runs; onEvent(ContentUpdateEvent) then replaces
        // this manager with a colCount grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        purchasedBooks = couchbaseMain.getAllDocs(ShelfTypes.PURCHASES);
        // Kept in a field so that stopAllAsyncTasks can cancel it on the next tab change.
        getUpdatesChanges = new GetUpdatesChanges(getContext(),purchasedBooks);
        getUpdatesChanges.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Shows the adapter from the previous check, or none before the first one, until new
        // results replace it.
        recyclerView.setAdapter(rcAdapter);
        updateAll.setOnClickListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e("onResume", "setUserVisibleHint " + isVisibleToUser);
        // Calls before the view exists are ignored; after that the tab is loaded or reloaded
        // whether isVisibleToUser is true or false.
        if (getView() == null) {
            return;
        }

        if (selectedTab == null) {
            if (isPublic) {
                loadDataOnTabSelection(0);
            } else {
                loadDataOnTabSelection(1);
            }
        } else {
            processSelection(selectedTab);
        }
    }

    @Subscribe
    public void onEvent(ContentUpdateEvent contentUpdateEvent) {
        stopShimmerAnimation();
        setContentCount(0, 0, View.GONE);
        // Needs a non-null event, since the else branch also reads its book list.
        if (contentUpdateEvent != null && contentUpdateEvent.getpBooks().size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), colCount);
            recyclerView.setLayoutManager(layoutManager);
            pBooksUpdate = contentUpdateEvent.getpBooks();
            rcAdapter = new StoreUpdateAdaper(getActivity(), contentUpdateEvent.getpBooks());
            recyclerView.setAdapter(rcAdapter);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            pBooksUpdate = contentUpdateEvent.getpBooks();
            rcAdapter = new StoreUpdateAdaper(getActivity(), contentUpdateEvent.getpBooks());
            recyclerView.setAdapter(rcAdapter);

        }
    }

    @Override
    public void onPullToRefresh() {

    }

    /**
     * Linear manager whose vertical scrolling can be turned off; it scrolls only while
     * isScrollEnabled is true and the base manager allows vertical scrolling.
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
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Ids 0 to 3 are the public tab positions. Private ids 4 to 7 sit four above their tab
     * positions with redeem rights and five above without.
     */
    public enum TabTypes {
        PUBLIC_ALL(0),
        FEATURED(1),
        CATEGORIES(2),
        PUBLIC_FAVOURITES(3),
        PRIVATE_ALL(4),
        MY_SUBSCRIPITIONS(5),
        MY_PURCHASES(6),
        PRIVATE_FAVOURITES(7);

        public final int id;

        TabTypes(int id) {
            this.id = id;
        }

        /**
         * Scans every value in order and throws IllegalArgumentException for an id outside 0 to 7.
         */
        public static TabTypes get(final int id) {
            for (final TabTypes type : values()) {
                if (type.id == id) {
                    return type;
                }
            }

            throw new IllegalArgumentException("Invalid id");
        }
    }

}
