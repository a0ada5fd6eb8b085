/*
 * Shows one store's header (logo, name, description, price, subscription and favourite state)
 * above a tab strip with one tab per store detail group, and leaves the book list itself to the
 * child BookdetailstabGrpc fragment. onCreateView reads the store from the arguments, fills the
 * header through setUpData and starts a GrpcStoreDetailGroups task. That task's callback passes
 * the groups to setStoreData, which builds the tabs with addTabs and loads the first group's
 * books. Tab, filter, sort and view-toggle clicks pass state (selectedPosition, booksContent,
 * filteredStores, sortType, isAscending) to the child fragment or to the host activity through
 * callback interfaces cast from getActivity(). Purchase updates come in from outside through
 * updatePurchase and updateSubscribedStore, and classification results arrive over the EventBus,
 * which is registered in onAttach and unregistered in onDestroy.
 */
package app.calronia.manahij.store.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.ContentInAppPurchase;
import app.calronia.manahij.book.models.subscription.PurchaseHistory;
import app.calronia.manahij.book.models.subscription.StoreInAppItem;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.interfaces.OnStoreContentTabChanged;
import app.calronia.manahij.interfaces.StoreFamilyFetch;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.event.StoreClassificationsEvent;
import app.calronia.manahij.store.interfaces.OnBackPressedListener;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.interfaces.OnStoreInfoClicked;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.StoreHierarchyResponseCallBack;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.Content;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.StoreBookNew;
import app.calronia.manahij.store_new.tasks.ContentRequest;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.protobuf.ClassificationExtra;
import com.google.protobuf.GrpcStoreDetailGroups;
import com.google.protobuf.GrpcTaskClassifications;
import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreGrpc;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * The lint suppression covers the extra constructor below. The framework recreates fragments
 * through the empty constructor, so after recreation downloadBookAsyncTask is null and only the
 * arguments Bundle carries state.
 */
@SuppressLint("ValidFragment")
public class StoreBooksListGrpc extends Fragment implements View.OnClickListener {

    /**
     * Records which branch the next change_view click takes. That click passes the current value
     * to the child and then flips it. Tab selection sets it back to true.
     */
    public boolean isListView = true;

    /**
     * Child fragment declared in store_books_list under R.id.book_details_grpc. onCreateView calls
     * resetFilters on it straight away, so that layout must contain it or onCreateView fails with
     * a NullPointerException.
     */
    private BookdetailstabGrpc bookDetailsTab;
    /**
     * Store detail id mapped to tab title, filled in tab order by addTabs. A LinkedHashMap keeps
     * insertion order, and putting a duplicate id keeps its first position but takes the latest
     * name.
     */
    LinkedHashMap<String, String> tabData = new LinkedHashMap<>();
    /**
     * Set only by the second constructor; the group-fetch callback hands it on to setStoreData.
     */
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * Optional store detail id from the arguments. addTabs compares it case-insensitively with
     * each group id to choose the tab selected first.
     */
    String Index;
    CouchbaseMain manager;
    String documentId;
    /**
     * Index of the tab selected first. It stays 0 when Index is null or matches nothing; if
     * several groups match, the last one wins.
     */
    int ordersequence = 0;
    /**
     * Groups returned by the fetch. selectedPosition and ordersequence index into this list, so
     * both must stay below its size.
     */
    private List<StoreDetailGroup> storeData;
    RelativeLayout subscribeLayout;
    CardView card_view;
    private FragmentManager fragmentManager;
    LorrobexApplication lorrobexApplication;
    /**
     * Snapshot of the child's books, refreshed on each filter click and passed both to the filter
     * callback and to the list toggle when no filter is applied.
     */
    ArrayList<ContentData> booksContent;
    /**
     * Last list given through setFilterContent or setSearchContent. The list toggle uses it
     * instead of booksContent while isFilterApplied is true.
     */
    ArrayList<ContentData> filteredStores;
    /**
     * Group fetch in progress. It is cancelled before a new one replaces it and again in
     * onDestroy, so a late result cannot reach a view that is being rebuilt or destroyed.
     */
    GrpcStoreDetailGroups grpcStoreDetailGroups;
    private StoreBookNew allStores;
    int count = 0;

    /**
     * Constructor the framework uses when it recreates the fragment; the store then comes only
     * from getArguments().
     */
    public StoreBooksListGrpc() {
    }

    public StoreBooksListGrpc(PRDownloadBooksTaskNewUI downloadBookAsyncTask) {
        this.downloadBookAsyncTask = downloadBookAsyncTask;
    }

    /**
     * Registration is paired with the unregister in onDestroy. Without it, onEvent never receives
     * the classification results requested by fetchClassifications.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Each cast requires the host activity to implement every callback interface; a host that does
     * not implement one fails here with a ClassCastException. The stored language is applied
     * before onCreateView inflates the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = CouchbaseMain.getInstance(getActivity());
        onBackPressedListener = (OnBackPressedListener) getActivity();
        onStoreFavouriteClicked = (OnStoreFavouriteClicked) getActivity();
        onStoreContentTabChanged = (OnStoreContentTabChanged) getActivity();
        onStoreInfoClicked = (OnStoreInfoClicked) getActivity();
        onStoreShareClicked = (OnStoreShareClicked) getActivity();
        lorrobexApplication = LorrobexApplication.getInstance();
        if (lorrobexApplication.getLanguage() != null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), getContext());
        }
    }

    /**
     * Requires getArguments() to be non-null. Views are found first, then the child fragment is
     * looked up, and only then are the arguments read, because setUpData and the fetch callback
     * write into those views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_books_list, container, false);
        onStoreBooksFilterClicked = (OnStoreBooksFilterClicked) getActivity();
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        changeListType = (LorrobexTextView) view.findViewById(R.id.change_view);
        pricelayout = (RelativeLayout) view.findViewById(R.id.pricelayout);
        changeListType.setOnClickListener(this);
        addtoshelf = (LorrobexTextView) view.findViewById(R.id.addtoshelf);
        addtoshelf.setVisibility(View.GONE);
        isAscending = false;
        store_iamge = (ImageView) view.findViewById(R.id.store_iamge);
        storename = (TextView) view.findViewById(R.id.store_name);
        description = (TextView) view.findViewById(R.id.store_description);
        totalBooks = (LorrobexRobotoRegular) view.findViewById(R.id.book_count);
        filterData = (LorrobexTextView) view.findViewById(R.id.filter_books);
        lorrobex_plus_icon = (LorrobexTextView) view.findViewById(R.id.lorrobex_plus_icon);
        subscriptionLabel = (LorrobexRobotoMedium) view.findViewById(R.id.subscription_label);
        totalBooksLabel = (LorrobexRobotoMedium) view.findViewById(R.id.total_books);
        filterData.setOnClickListener(this);
        sortView = (LorrobexTextView) view.findViewById(R.id.sort_view);
        sortView.setOnClickListener(this);
        price = (LorrobexRobotoRegular) view.findViewById(R.id.price);
        date = (TextView) view.findViewById(R.id.store_date);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        collapseLayout = (RelativeLayout) view.findViewById(R.id.collapseLayout);
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        restoreInApp = (LorrobexRobotoRegular) view.findViewById(R.id.restore_in_app);
        subscribe = (LorrobexRobotoRegular) view.findViewById(R.id.subscribe);
        emptyBooksDescription = (LorrobexRobotoRegular) view.findViewById(R.id.empty_books_description);
        favourite = (LorrobexTextView) view.findViewById(R.id.store_favourite);
        subscribeLayout = (RelativeLayout) view.findViewById(R.id.subscribelayout);
        subscriptionParent = (LinearLayout) view.findViewById(R.id.subscriptionParent);
        card_view = (CardView) view.findViewById(R.id.card_view);
        info = (LorrobexTextView) view.findViewById(R.id.info);
        share = (LorrobexTextView) view.findViewById(R.id.share);
        tabsLayoutParent = (LinearLayout) view.findViewById(R.id.tabs_layout_parent);
        fragmentManager = getChildFragmentManager();
        bookDetailsTab = (BookdetailstabGrpc) fragmentManager.findFragmentById(R.id.book_details_grpc);
        // Hands card_view to the child class through a static setter, so the value is shared by
        // every BookdetailstabGrpc rather than held by a single instance.
        BookdetailstabGrpc.setCardView(card_view);
        // Clears any filter state the child still holds from an earlier store before new books are
        // loaded into it.
        bookDetailsTab.resetFilters();
        restoreInApp.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        // On phones the subscribe button gets smaller padding and text, and the subscription row
        // stacks vertically to fit a narrow header.
        if (!Utils.isTablet(getContext())) {
            subscribe.setPadding(8, 0, 10, 8);
            subscribe.setTextSize(10f);
            subscriptionParent.setOrientation(LinearLayout.VERTICAL);
            subscriptionParent.invalidate();
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        // On tablets, scroll flags of 0 and no AppBarLayout behavior keep the header fixed. On
        // phones, SCROLL with ENTER_ALWAYS scrolls the header away and brings it back on any
        // downward scroll.
        if (Utils.isTablet(getActivity())) {
            params.setScrollFlags(0);
            params1.setBehavior(null);
            appbar.setLayoutParams(params1);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            params1.setBehavior(new AppBarLayout.Behavior());
            appbar.setLayoutParams(params1);
        }
        favourite.setOnClickListener(this);
        // A second requirement on the host: it must be a StoreActivityGrpcNewUi, because the
        // purchase manager is taken from it here and subscribeToStore and addtoshelf call it
        // later.
        purchaseManager = ((StoreActivityGrpcNewUi) getActivity()).getPurchaseManager();
        lorrobexApplication = LorrobexApplication.getInstance();
        info.setOnClickListener(this);
        share.setOnClickListener(this);
        // Each argument is optional and is read only when present, so fields keep their earlier
        // values when a key is missing.
        if (getArguments().getParcelable("purchasedData") != null) {
            purchasedData = getArguments().getParcelable("purchasedData");
        }
        if (getArguments().getString("Index") != null) {
            Index = getArguments().getString("Index");
        }
        // Header setup and the group fetch both depend on this argument. Any exception inside the
        // block is printed and the rest is skipped, for example a null clickedSubStore failing on
        // its first getter, which leaves the header empty and starts no fetch.
        if (getArguments().getSerializable("store") != null) {
            try {
                currentStore = getArguments().getSerializable("store");
                // The store actually displayed is clickedSubStore; the "store" argument is kept
                // only as a Serializable in currentStore.
                selectedStore = (StoreGrpc) getArguments().getSerializable("clickedSubStore");
                // Static copy taken once here. updateSubscribedStore later replaces selectedStore,
                // but this copy is not updated with it.
                staticSelectedStore = selectedStore;
                selectedSubStore = (StoreGrpc) getArguments().getSerializable("navigation_list");
                // The info button needs a detail link that is non-null, not the literal text
                // "null" and not empty. setUpData repeats the same test after each refresh.
                if (selectedStore.getStore_detail_link() != null && !selectedStore.getStore_detail_link().equals("null") && !selectedStore.getStore_detail_link().isEmpty()) {
                    info.setVisibility(View.VISIBLE);
                } else {
                    info.setVisibility(View.GONE);
                }
                lorrobex_plus_icon.setVisibility(selectedStore.isIs_noor_plus_group() ? View.VISIBLE : View.GONE);
                HashMap<String, HashMap> favouritesMap;
                // Public and non-public stores keep separate favourite maps. The favourite flag is
                // recomputed from local storage each time the view is built, so it overrides
                // whatever the argument carried.
                if (selectedStore.getStoreType().getStoreType() == StoreRequest.StoreType.PUBLIC) {
                    favouritesMap = manager.getFavourites(true);
                } else {
                    favouritesMap = manager.getFavourites(false);
                }
                if (favouritesMap != null && favouritesMap.containsKey(selectedStore.getStoreId())) {
                    selectedStore.setFavourite(true);
                } else {
                    selectedStore.setFavourite(false);
                }
                // A subscribed store keeps the button visible but without a listener, because
                // setUpData turns it into a read-only days label. Unsubscribed subscribable stores
                // get the click handler.
                if (selectedStore.isIs_subscribable() || selectedStore.isSubscribed()) {
                    subscribe.setVisibility(View.VISIBLE);
                    subscribe.setOnClickListener(this);
                    if (selectedStore.isSubscribed()) {
                        subscribe.setOnClickListener(null);
                    }
                } else {
                    subscribe.setVisibility(View.GONE);
                    subscribe.setOnClickListener(null);
                }

                if (selectedStore != null) {
                    // This runs after the block above and overrides it: a free-content store the
                    // user has not subscribed to hides the button even when it is subscribable.
                    if (selectedStore.isIs_content_free() && !selectedStore.isSubscribed()) {
                        subscribe.setVisibility(View.GONE);
                        subscribe.setOnClickListener(null);
                    }
                }
                // The shelf document id is the user, a dot, the store id and ".shelf". If that
                // document exists the store is already on the shelf. The listener is attached only
                // when it is missing, and visibility stays as set earlier.
                if (selectedStore.isAdd_to_shelf()) {
                    String shlefDocumentId = manager.getUser() + "." + selectedStore.getStoreId() + ".shelf";
                    Document doc = manager.getmDatabase().getDocument(shlefDocumentId);
                    if (doc != null) {
                        addtoshelf.setVisibility(View.GONE);
                    } else {
                        addtoshelf.setOnClickListener(this);
                    }
                }
                // The purchase manager is initialised with the lowercased in-app id only when the
                // network is up and the id is non-empty, so offline opens skip product lookup.
                if (Utils.isNetworkAvailable(getActivity(), false) && selectedStore.getInAppId() != null && selectedStore.getInAppId().length() > 0) {
                    ArrayList<String> inAppbooks = new ArrayList<>();
                    inAppbooks.add(selectedStore.getInAppId().toLowerCase());
                    purchaseManager.initialize(inAppbooks);
                }
                // Fills the header from the argument data before the groups arrive, so the store
                // is shown while tabs are still loading.
                setUpData();
                // onCreateView can run again on the same instance when its view is rebuilt, for
                // example on return from the back stack, so an earlier fetch is cancelled first.
                if (grpcStoreDetailGroups != null) {
                    grpcStoreDetailGroups.cancel(true);
                    grpcStoreDetailGroups = null;
                }
                // The callback keeps the groups and builds the tabs. It captures
                // downloadBookAsyncTask as it stands when the callback runs.
                grpcStoreDetailGroups = new GrpcStoreDetailGroups(getActivity(), selectedStore, new GrpcStoreDetailGroups.StoreDetailGroupRequest() {
                    @Override
                    public void storeDetailGroupDetail(List<StoreDetailGroup> storeData) {
                        StoreBooksListGrpc.this.storeData = storeData;
                        StoreBooksListGrpc.this.setStoreData(storeData, downloadBookAsyncTask);
                    }
                }, StoreRequestTypeGrpc.STORE_DETAIL, true);
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queueing behind them on the default serial executor.
                grpcStoreDetailGroups.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On phones the list/grid toggle gets a larger 16-unit text size and margins of
        // Utils.toPx(3) on every side, centred vertically in its row.
        if (!Utils.isTablet(getActivity())) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Utils.toPx(3, getActivity()), Utils.toPx(3, getActivity()), Utils.toPx(3, getActivity()), Utils.toPx(3, getActivity()));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            changeListType.setTextSize(16);
            changeListType.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * Either list may be null; each non-null list updates only its own part of the purchase
     * history.
     */
    public void updatePurchase(ArrayList<ContentInAppPurchase> contentInAppPurchase, ArrayList<StoreInAppItem> storeInAppItems) {
        if (contentInAppPurchase != null) {
            updatePurchasedBook(contentInAppPurchase);
        }
        if (storeInAppItems != null) {
            updateSubscribedStore(storeInAppItems);
        }
    }

    /**
     * Creates the PurchaseHistory on first use and replaces only its content-purchase list, so
     * store purchases recorded earlier are kept.
     */
    public void updatePurchasedBook(ArrayList<ContentInAppPurchase> inAppPurchase) {
        if (purchasedData != null) {
            purchasedData.setContentInAppPurchase(inAppPurchase);
        } else {
            purchasedData = new PurchaseHistory();
            purchasedData.setContentInAppPurchase(inAppPurchase);
        }
        if (bookDetailsTab != null) {
            // purchasedData is always set by this point; the check guards against a null list
            // being passed in.
            if (purchasedData != null && purchasedData.getContentInAppPurchase() != null) {
                bookDetailsTab.updatePurchasedBook(purchasedData.getContentInAppPurchase());
            }

        }
    }

    /**
     * Records the store purchases, then fetches the store again by id so that subscription fields
     * come from the server. The response handler reads storeData at selectedPosition, so groups
     * must be loaded by the time it arrives.
     */
    public void updateSubscribedStore(ArrayList<StoreInAppItem> storeInAppItems) {
        Utils.showLogTag("graphSqlStoresResponse", "3 StoreBooksListGrpc updateSubscribedStore" + selectedStore.isSubscribed());
        if (purchasedData != null) {
            purchasedData.setStoreInAppPurchase(storeInAppItems);
        } else {
            purchasedData = new PurchaseHistory();
            purchasedData.setStoreInAppPurchase(storeInAppItems);
        }
        if (selectedStore != null && selectedStore.getStoreType() != null) {
            UserFunctions.getSingleStoreId(getActivity(), selectedStore.getStoreId(), new StoreFamilyFetch() {
                @Override
                public void storeInfo(ArrayList<StoreGrpc> list, StoreGrpc storeGrpc) {

                }

                @Override
                public void storeDetail(StoreGrpc storeGrpc, StoreRequest.StoreType storeType) {
                    if (storeGrpc != null) {
                        // The fetched store takes on the StoreType of the old object, because
                        // later favourite and subscribe branches depend on that type.
                        StoreType type = selectedStore.getStoreType();
                        selectedStore = storeGrpc;
                        selectedStore.setStoreType(type);
                        setUpData();
                        // Add-to-shelf is hidden after a purchase refresh whatever the shelf
                        // state.
                        addtoshelf.setVisibility(View.GONE);
                        bookDetailsTab.loadBookData(selectedStore, storeData.get(selectedPosition), selectedStore.isSubscribed(), selectedStore.isHide_price(), totalBooks, filterData, purchasedData.getContentInAppPurchase(), totalBooksLabel, totalBooks);
                    }
                }
            }, selectedStore.getStoreType().getStoreType());
        }

        // A parent subscription date counts as subscribed even when the store's own flag is false.
        // Because the flag is set to true here, the block below also runs and makes the button and
        // label visible.
        if (selectedStore != null && selectedStore.getParentSuscribeDate() != null) {
            subscribe.setText(selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
            Utils.showLogTag("graphSqlStoresResponse", "3 StoreBooksListGrpc" + selectedStore.isSubscribed());
        }
        if (selectedStore.isSubscribed()) {
            Log.d("project", "updateSubscribedStore1:days3" + selectedStore.getSubscriptionDays());
            subscribe.setText(selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
            subscribe.setVisibility(View.VISIBLE);
            subscriptionLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the whole purchase history object instead of merging it. The child reloads only on
     * the parent-subscription path, and no refetch is made.
     */
    public void updateSubscribedStore(PurchaseHistory purchasedData) {
        Utils.showLogTag("graphSqlStoresResponse", "3 StoreBooksListGrpc updateSubscribedStore purchasedData" + selectedStore.isSubscribed());
        this.purchasedData = purchasedData;
        if (selectedStore != null && selectedStore.getParentSuscribeDate() != null) {
            subscribe.setText(selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
            // Needs storeData loaded with an entry at selectedPosition, and a non-null
            // purchasedData argument.
            bookDetailsTab.loadBookData(selectedStore, storeData.get(selectedPosition), selectedStore.isSubscribed(), selectedStore.isHide_price(), totalBooks, filterData, purchasedData.getContentInAppPurchase(), totalBooksLabel, totalBooks);
        }
        if (selectedStore.isSubscribed()) {
            subscribe.setText(selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
            subscribe.setVisibility(View.VISIBLE);
            subscriptionLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters here. For a store that is not subscribed but has a parent subscription date,
     * the first block is skipped, and the second sets the days text and marks the store subscribed
     * but does not change button or label visibility in this call.
     */
    public void setUpData() {
        if (selectedStore.isSubscribed()) {
            subscribe.setText(selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
            subscribe.setVisibility(View.VISIBLE);
            subscriptionLabel.setVisibility(View.VISIBLE);
        }
        if (selectedStore != null && selectedStore.getParentSuscribeDate() != null) {
            subscribe.setText(selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
            subscribe.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
            subscribe.setTextColor(getContext().getResources().getColor(R.color.white));
            subscribe.setClickable(false);
            selectedStore.setSubscribed(true);
        }
        if (selectedStore != null) {
            // The logo URL is trimmed before loading, and default_store is shown both while
            // loading and on failure.
            Glide.with(getActivity()).load(selectedStore.getLogo().trim()).placeholder(R.drawable.default_store)
                    .error(R.drawable.default_store).into(store_iamge);
            // Store names may contain HTML markup, so they are rendered through Html.fromHtml
            // instead of shown raw.
            storename.setText(Html.fromHtml(selectedStore.getStoreName()));
            // A missing description becomes a single space instead of null text.
            description.setText(selectedStore != null && selectedStore.getDescription() != null ? selectedStore.getDescription() : " ");
            selectedStore.getLastModified();
            // Only unsubscribed, non-free stores show a price. For price 5 and 30 days, a tablet
            // shows "$ 5" followed by for_, 30 and _storedays on one line; a phone in English
            // breaks the line before the days; other languages show for_, "5$", a line break, then
            // _storedays and 30.
            if (!selectedStore.isSubscribed() && !selectedStore.isIs_content_free()) {
                if (Utils.isTablet(getActivity())) {
                    price.setText("$ " + selectedStore.getPrice() + getActivity().getResources().getString(R.string.for_) + selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
                } else {
                    if (Utils.getLanguage(getActivity()).equals("en")) {
                        price.setText("$ " + selectedStore.getPrice() + getActivity().getResources().getString(R.string.for_) + " \n" + selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));
                    } else {
                        price.setText(getActivity().getResources().getString(R.string.for_) + selectedStore.getPrice() + "$\n" + getActivity().getResources().getString(R.string._storedays) + " " + selectedStore.getSubscriptionDays());
                    }
                }
            } else {
                // For subscribed or free stores the whole price layout is hidden; the text is
                // still filled but not visible.
                pricelayout.setVisibility(View.GONE);
                price.setText("$ " + selectedStore.getPrice() + getActivity().getResources().getString(R.string.for_) + selectedStore.getSubscriptionDays() + getActivity().getResources().getString(R.string._storedays));

            }
            // onClick reads the favourite state back from this text colour, so colour and glyph
            // must always be set together.
            if (selectedStore.isFavourite()) {
                favourite.setTextColor(getContext().getResources().getColor(R.color.color_yellow));
                favourite.setText(getContext().getResources().getString(R.string.favorites_fill));
            } else {
                favourite.setTextColor(getContext().getResources().getColor(R.color.icon_color));
                favourite.setText(getContext().getResources().getString(R.string.favorites));
            }
            if (selectedStore.getStore_detail_link() != null && !selectedStore.getStore_detail_link().equals("null") && !selectedStore.getStore_detail_link().isEmpty()) {
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }
            lorrobex_plus_icon.setVisibility(selectedStore.isIs_noor_plus_group() ? View.VISIBLE : View.GONE);
            // Moves the current store to the front of the recents list and keeps the rest in
            // stored order without duplicates. For stored [B, A, C] with current store A, the
            // saved list is [A, B, C].
            recentlyAccessedStoreIds.clear();
            ArrayList<String> stores = getRecentStoresStores();
            recentlyAccessedStoreIds.add(0, selectedStore.getStoreId());
            if (stores != null) {
                for (int i = 0; i < stores.size(); i++) {
                    if (!recentlyAccessedStoreIds.contains(stores.get(i))) {
                        recentlyAccessedStoreIds.add(stores.get(i));
                    }
                }
            }
            manager.createStoreRecentlyAccessedDocument(recentlyAccessedStoreIds);
        }
    }


    /**
     * Returns a new list of entries whose store detail group id equals id, ignoring case. Entries
     * with a null group id are skipped, no match gives an empty list, and categoryList must not be
     * null.
     */
    public ArrayList<ContentData> getChildsOfParentAppDetails(String id,
                                                              ArrayList<ContentData> categoryList) {

        ArrayList<ContentData> categories = new ArrayList<>();
        for (ContentData classifications : categoryList) {
            if (classifications.getStoreDetailGroupId() != null && classifications.getStoreDetailGroupId().equalsIgnoreCase(id)) {
                categories.add(classifications);
            }
        }

        return categories;
    }

    /**
     * Scratch list rebuilt from scratch on every setUpData call before it is saved.
     */
    ArrayList<String> recentlyAccessedStoreIds = new ArrayList<>();

    /**
     * Returns null when the database is closed or missing, when the document does not exist, or
     * when it has no values. The storeIds value is cast unchecked to a list of strings.
     */
    public ArrayList<String> getRecentStoresStores() {
        String docId = manager.generateStaticDocId("storeRecents");
        ArrayList<String> stores = null;
        if (manager != null && manager.isDatabaseOpen()) {
            Document doc;
            if (manager.getmDatabase() != null) {
                doc = manager.getmDatabase().getDocument(docId);
            } else {
                doc = null;
            }
            if (doc != null) {
                Map<String, Object> docValues = doc.toMap();
                if (docValues != null && docValues.size() > 0) {
                    stores = (ArrayList<String>) docValues.get("storeIds");
                }
            }
        }
        return stores;
    }

    /**
     * For each group, records its id and name, adds a tab, then walks TabLayout's child views:
     * child 0 is the tab strip, its child at position is the new tab, and that tab's child 1 is
     * its TextView, which is mirrored with setScaleY(-1). This depends on TabLayout's internal
     * view layout.
     */
    public void addTabs() {
        int position = 0;
        for (int i = 0; i < storeData.size(); i++) {
            if (Index != null) {
                if (storeData.get(i).getStoreDetailId().equalsIgnoreCase(Index)) {
                    ordersequence = i;
                }
            }
            tabData.put(storeData.get(i).getStoreDetailId(), storeData.get(i).getStoreDetailName());

            tabLayout.addTab(tabLayout.newTab().setText(storeData.get(i).getStoreDetailName()));

            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            LinearLayout tabLinearLayout = (LinearLayout) linearLayout.getChildAt(position);
            TextView tabTextView = (TextView) tabLinearLayout.getChildAt(1);
            tabTextView.setScaleY(-1);

            position += 1;
        }
        // The first tab is chosen only while no group has been picked yet. The tab listener is
        // added after addTabs returns, so this select() does not reach it, and setStoreData loads
        // the first books itself.
        if (selectedCurrentStoreDetail == null) {
            if (storeData != null && storeData.size() > ordersequence) {
                selectedCurrentStoreDetail = storeData.get(ordersequence);
                totalBooks.setText("" + selectedCurrentStoreDetail.getPublishedContentCount());
                tabLayout.getTabAt(ordersequence).select();
            }
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Formats epoch milliseconds as full month name and year, for example "March, 2020", in the
     * default locale and time zone, and returns "xx" if formatting throws.
     */
    private String getDate(long time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM, yyyy");
            Date currentTime = new Date(time);
            return formatter.format(currentTime);
        }
        catch (Exception e) {
            return "xx";
        }
    }


    /**
     * Requests classifications for selectedCurrentStoreDetail. The result comes back later as a
     * StoreClassificationsEvent through the EventBus to onEvent.
     */
    public void fetchClassifications(View v) {
        GrpcTaskClassifications grpcTaskClassifications = new GrpcTaskClassifications(getActivity(), selectedCurrentStoreDetail, StoreRequestTypeGrpc.STORE_DETAIL_CLASSIFICATIONS);
        grpcTaskClassifications.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Caches the event so later filter clicks on the same group can skip the request, then opens
     * the filter with filterData as the anchor view and the current booksContent.
     */
    @Subscribe
    public void onEvent(StoreClassificationsEvent event) {
        storeClassificationsEvent = event;
        onStoreBooksFilterClicked.onStoreBooksListFilterClicked(filterData, event, selectedPosition, storeData.get(selectedPosition), booksContent);
    }

    @Override
    public void onClick(View v) {
        // The child gets the mode from before the flip, together with filteredStores when a filter
        // is applied or booksContent otherwise. The label and isListView change even when there
        // are no groups yet, and any exception is printed.
        if (v.getId() == R.id.change_view) {
            try {
                if (isListView) {
                    if (storeData != null && storeData.size() > 0) {
                        if (isFilterApplied) {
                            bookDetailsTab.changeListType(isListView, allStores, storeData.get(selectedPosition), filteredStores);
                        } else {
                            bookDetailsTab.changeListType(isListView, allStores, storeData.get(selectedPosition), booksContent);
                        }
                    }
                    changeListType.setText(getContext().getResources().getString(R.string.grid_main));
                    isListView = false;
                } else {
                    if (storeData != null && storeData.size() > 0) {
                        if (isFilterApplied) {
                            bookDetailsTab.changeListType(isListView, allStores, storeData.get(selectedPosition), filteredStores);
                        } else {
                            bookDetailsTab.changeListType(isListView, allStores, storeData.get(selectedPosition), booksContent);
                        }
                    }
                    changeListType.setText(getContext().getResources().getString(R.string.list));
                    isListView = true;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (v.getId() == R.id.filter_books) {
            if (bookDetailsTab != null && storeData != null && storeData.size() > 0) {
                booksContent = bookDetailsTab.getBooksContent();
                if (selectedCurrentStoreDetail.getStoreDetailId().equalsIgnoreCase(storeData.get(selectedPosition).getStoreDetailId())) {
                    if (storeClassificationsEvent != null && storeClassificationsEvent.getClassificationList() != null) {
                        onStoreBooksFilterClicked.onStoreBooksListFilterClicked(v, storeClassificationsEvent, selectedPosition, storeData.get(selectedPosition), booksContent);
                    } else {
                        fetchClassifications(v);
                    }
                } else {
                    fetchClassifications(v);
                }

            }
        } else if (v.getId() == R.id.sort_view) {
            // Sorting is offered only once groups exist, and this fragment is passed along with
            // the current static sort state.
            if (storeData != null && storeData.size() > 0) {
                onStoreBooksFilterClicked.onStoreSortClicked(v, sortType, isAscending, this);
            }
        } else if (v.getId() == R.id.restore_in_app) {
            // Toggles between two states, with the current text deciding which: the restore_in_app
            // string with outline styling, or a fixed label with the active styling.
            if (restoreInApp.getText().toString().equalsIgnoreCase(getContext().getResources().getString(R.string.restore_in_app))) {
                restoreInApp.setText("Restore In App Clicked");
                restoreInApp.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline_active));
                restoreInApp.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                restoreInApp.setText(getContext().getResources().getString(R.string.restore_in_app));
                restoreInApp.setTextColor(getContext().getResources().getColor(R.color.selected_icon_color));
                restoreInApp.setBackground(getContext().getResources().getDrawable(R.drawable.button_outline));
            }
        } else if (v.getId() == R.id.subscribe) {
            // Clicks act only while the label still equals the subscribe string. Once setUpData
            // shows the days text, clicks do nothing.
            if (subscribe.getText().toString().equalsIgnoreCase(getContext().getResources().getString(R.string.subscribe))) {
                // For public stores the store is fetched again first. If the server already
                // reports a subscription, a dialog is shown instead of starting a new purchase.
                if (selectedStore != null && selectedStore.getStoreType() != null && selectedStore.getStoreType().getStoreType() == StoreRequest.StoreType.PUBLIC) {
                    UserFunctions.getSingleStoreId(getActivity(), selectedStore.getStoreId(), new StoreFamilyFetch() {
                        @Override
                        public void storeInfo(ArrayList<StoreGrpc> list, StoreGrpc storeGrpc) {

                        }

                        @Override
                        public void storeDetail(StoreGrpc storeGrpc, StoreRequest.StoreType storeType) {
                            if (storeGrpc != null && storeGrpc.isSubscribed()) {
                                UserFunctions.setCustomDialog(getActivity(), "Store", StoreBooksListGrpc.this.getString(R.string.label_store_subscribe_public),
                                        "OK", "",
                                        0, null, true);
                            } else {
                                subscribeToStore();
                            }
                        }
                    }, StoreRequest.StoreType.PUBLIC);
                } else {
                    subscribeToStore();
                }
            }

        } else if (v.getId() == R.id.store_favourite) {
            // The text colour decides the current state: yellow means favourite, so this branch
            // removes it. The last argument picks the public or the non-public favourites list,
            // matching the lookup in onCreateView.
            if (favourite.getCurrentTextColor() == getContext().getResources().getColor(R.color.color_yellow)) {
                favourite.setTextColor(getContext().getResources().getColor(R.color.icon_color));
                favourite.setText(getContext().getResources().getString(R.string.favorites));

                if (selectedStore != null && selectedStore.getStoreType() != null && selectedStore.getStoreType().getStoreType() != null) {
                    if (selectedStore.getStoreType().getStoreType() == StoreRequest.StoreType.PUBLIC) {
                        manager.addOrRemoveStoreFavourites(selectedStore, false, true);
                    } else {
                        manager.addOrRemoveStoreFavourites(selectedStore, false, false);
                    }
                    selectedStore.setFavourite(false);
                }
            } else {
                favourite.setTextColor(getContext().getResources().getColor(R.color.color_yellow));
                favourite.setText(getContext().getResources().getString(R.string.favorites_fill));
                selectedStore.setFavourite(true);
                if (selectedStore != null && selectedStore.getStoreType() != null && selectedStore.getStoreType().getStoreType() != null) {
                    if (selectedStore.getStoreType().getStoreType() == StoreRequest.StoreType.PUBLIC) {
                        manager.addOrRemoveStoreFavourites(selectedStore, true, true);
                    } else {
                        manager.addOrRemoveStoreFavourites(selectedStore, true, false);
                    }
                    selectedStore.setFavourite(true);
                }
            }
        } else if (v.getId() == R.id.addtoshelf) {
            // Requires a network connection, which Utils may report to the user, and checks the
            // shelf document again so a store already on the shelf is not added twice.
            if (Utils.isNetworkAvailable(getContext(), true)) {
                String shlefDocumentId = manager.getUser() + "." + selectedStore.getStoreId() + ".shelf";
                Document doc = manager.getmDatabase().getDocument(shlefDocumentId);
                if (doc == null) {
                    ((StoreActivityGrpcNewUi) getActivity()).addStoretoFolder(selectedStore);
                }
            }
        } else if (v.getId() == R.id.info) {
            // Info and share are passed to the host; share gets null as its third argument.
            if (onStoreInfoClicked != null) {
                onStoreInfoClicked.onStoreInfoClicked(v, selectedStore);
            }
        } else if (v.getId() == R.id.share) {
            if (onStoreShareClicked != null) {
                onStoreShareClicked.onStoreShareClicked(v, selectedStore, null);
            }
        }

    }

    /**
     * Starts a purchase only for a subscribable store with an in-app id under a
     * StoreActivityGrpcNewUi host. The store's child hierarchy is fetched first, and buyClick gets
     * it along with the user name and the Utils.STORE_SUB type.
     */
    public void subscribeToStore() {
        if (selectedStore != null && selectedStore.isIs_subscribable() && selectedStore.getInAppId() != null && getActivity() instanceof StoreActivityGrpcNewUi) {
            UserFunctions.getChildStoreIds(selectedStore, getActivity(), new StoreHierarchyResponseCallBack() {
                @Override
                public void hierarchyResponse(JSONArray hierarchy) {
                    purchaseManager.buyClick(hierarchy, selectedStore.getInAppId(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null, selectedStore);
                    ((StoreActivityGrpcNewUi) getActivity()).setclickedStore(selectedStore);
                }
            });
        }
    }

    /**
     * An empty or null list hides the tabs, shows the empty message and stops the child's shimmer.
     * Otherwise it builds the tabs, attaches the selection listener and loads group 0, passing an
     * empty purchase list when none is known.
     */
    public void setStoreData(final List<StoreDetailGroup> storeData, PRDownloadBooksTaskNewUI downloadTask) {
        this.storeData = storeData;
        if (storeData ==  null || storeData.size() <= 0) {
            tabsLayoutParent.setVisibility(View.INVISIBLE);
            emptyBooksDescription.setVisibility(View.VISIBLE);
            bookDetailsTab.stopShimmerAnimation();
        } else {
            emptyBooksDescription.setVisibility(View.GONE);
            addTabs();

            if (purchasedData != null && purchasedData.getContentInAppPurchase() != null) {
                purchasedData.getContentInAppPurchase();
            }

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Clearing the cached classifications and filters makes the next filter click
                    // fetch again for the new group. The list toggle ends with label list and
                    // isListView true, and the shared-book state in the application is cleared.
                    storeClassificationsEvent = null;
                    bookDetailsTab.resetFilters();
                    selectedPosition = tab.getPosition();
                    selectedCurrentStoreDetail = storeData.get(tab.getPosition());
                    bookDetailsTab.loadBookData(selectedStore, storeData.get(tab.getPosition()), selectedStore.isSubscribed(), selectedStore.isHide_price(), totalBooks, filterData, purchasedData != null ? purchasedData.getContentInAppPurchase() : new ArrayList<ContentInAppPurchase>(), totalBooksLabel, totalBooks);
                    bookDetailsTab.indicateFilterIsSelected();
                    // Shows loaded versus published count for the newly selected group; see
                    // updateBookSize.
                    updateBookSize(storeData.get(tab.getPosition()));
                    LorrobexApplication.getInstance().getLorrobexPrefManager().setUserInfoinProfile(false);
                    changeListType.setText(getContext().getResources().getString(R.string.list));
                    isListView = false;
                    lorrobexApplication.setBookIdfromHandleIntent(null);
                    lorrobexApplication.setSharedBookFound(false);
                    isListView = true;
                    if (onStoreContentTabChanged != null) {
                        onStoreContentTabChanged.onStoreContentTabChanged();
                        onStoreContentTabChanged.onHideSearchIcon(true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Sort state is static, so leaving a tab puts every instance back to sortType
                    // 1 with isAscending false.
                    StoreBooksListGrpc.isAscending = false;
                    StoreBooksListGrpc.sortType = 1;
                    LorrobexApplication.getInstance().setBookIdfromHandleIntent(null);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            if (purchasedData != null) {
                bookDetailsTab.loadBookData(selectedStore, storeData.get(0), selectedStore.isSubscribed(), selectedStore.isHide_price(), totalBooks, filterData, purchasedData.getContentInAppPurchase(), totalBooksLabel, totalBooks);
            } else {
                bookDetailsTab.loadBookData(selectedStore, storeData.get(0), selectedStore.isSubscribed(), selectedStore.isHide_price(), totalBooks, filterData, new ArrayList<ContentInAppPurchase>(), totalBooksLabel, totalBooks);
            }
        }
    }

    /**
     * Keeps the filtered list for the list toggle and lets the child apply the six chosen
     * classifications.
     */
    public void setFilterContent(ArrayList<ContentData> filterBooks, ClassificationExtra languageSelected, ClassificationExtra skillsSelected, ClassificationExtra gradeSelected, ClassificationExtra levelSelected, ClassificationExtra subjectsSelected, ClassificationExtra topicsSelected) {
        filteredStores = filterBooks;
        if (bookDetailsTab != null) {
            bookDetailsTab.setFilteredBooks(filterBooks, languageSelected, skillsSelected, gradeSelected, levelSelected, subjectsSelected, topicsSelected);
        }
    }

    /**
     * Builds the count from the child's loaded size, the of_ string and the group's published
     * count. With 20 books loaded out of 150 published, the text is "20" followed by of_ and
     * "150".
     */
    public void updateBookSize(StoreDetailGroup storeDetail) {
        totalBooks.setText(bookDetailsTab.getBooksContentSize() + getActivity().getResources().getString(R.string.of_) + storeDetail.getPublishedContentCount());
    }

    /**
     * Search results share filteredStores with the filter, so the list toggle shows whichever was
     * set last.
     */
    public void setSearchContent(ArrayList<ContentData> filterbooks, boolean isSearchFocus) {
        filteredStores = filterbooks;
        if (bookDetailsTab != null) {
            bookDetailsTab.setSearchContent(filterbooks, isSearchFocus);
        }

    }

    /**
     * Set from outside; it only decides which list the list toggle passes to the child.
     */
    public void isFilterApplied(boolean isFilterApplied) {
        this.isFilterApplied = isFilterApplied;
    }

    public void setBookscontent(Content booksContent) {
        if (booksContent != null && booksContent.getContent() != null) {
            booksContent.getContent().size();
        }
    }

    /**
     * Writes the shared static sort fields, which tab changes reset, and then asks the child to
     * sort.
     */
    public void sortData(int sortindex, boolean ascending) {
        sortType = sortindex;
        isAscending = ascending;
        if (bookDetailsTab != null) {
            bookDetailsTab.sortBooksBy(sortType, isAscending);
        }
    }

    /**
     * Gives the root view focus so its key listener receives events. Only the key-up of BACK is
     * consumed, so it is handled inside the view tree before the activity's own key handling;
     * key-down and every other key return false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // consume the back key
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * selectedStore is the store on display. updateSubscribedStore replaces it with a refetched
     * copy that keeps the old StoreType.
     */
    private StoreGrpc selectedStore, selectedSubStore;
    Serializable currentStore;
    public static StoreGrpc staticSelectedStore;

    TextView description, date;
    TextView storename;
    ImageView store_iamge;
    OnStoreBooksFilterClicked onStoreBooksFilterClicked;
    OnStoreContentTabChanged onStoreContentTabChanged;
    /**
     * Static sort state shared by every instance. sortData changes it, and leaving a tab resets it
     * to type 1 with isAscending false.
     */
    public static int sortType = 1;
    public static boolean isAscending = false;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    OnStoreInfoClicked onStoreInfoClicked;
    OnStoreShareClicked onStoreShareClicked;
    TabLayout tabLayout;
    LorrobexTextView filterData;
    LorrobexTextView changeListType, sortView, info, share;
    LorrobexTextView lorrobex_plus_icon;
    LorrobexTextView addtoshelf;
    RecyclerView navigationRecyclerView;
    CollapsingToolbarLayout collapsingToolbar;
    RelativeLayout collapseLayout, pricelayout;
    AppBarLayout appbar;
    LorrobexRobotoRegular subscribe, restoreInApp, price, totalBooks;
    LorrobexRobotoMedium subscriptionLabel;
    private PopupHandler mPopupHandler;
    LinearLayout subscriptionParent, tabsLayoutParent;
    PopupMainLayout popupUpLayout;
    /**
     * Index into storeData of the selected tab; it stays 0 until a tab is selected through the
     * listener.
     */
    private int selectedPosition = 0;
    LorrobexTextView favourite;
    PurchaseManager purchaseManager;
    LorrobexRobotoRegular emptyBooksDescription;
    LorrobexRobotoMedium totalBooksLabel;
    OnBackPressedListener onBackPressedListener;
    /**
     * Null until the arguments or a purchase update supply it; callers that load books pass an
     * empty list when it is null.
     */
    PurchaseHistory purchasedData;
    /**
     * Cached classifications for the current group, cleared on every tab selection.
     */
    StoreClassificationsEvent storeClassificationsEvent;
    /**
     * Null until addTabs picks the first group. Once set, it is not replaced by later addTabs
     * calls, only by tab selection.
     */
    StoreDetailGroup selectedCurrentStoreDetail = null;
    boolean isFilterApplied;
    ContentRequest contentRequest;

    /**
     * Same filter as getChildsOfParentAppDetails but matched on storeDetailId: case-insensitive,
     * null ids skipped, and a new list that may be empty.
     */
    public ArrayList<StoreBookNew.Classifications> getChildsOfParentClassification(String id,
                                                                                   ArrayList<StoreBookNew.Classifications> categoryList) {

        ArrayList<StoreBookNew.Classifications> categories = new ArrayList<>();
        for (StoreBookNew.Classifications classifications : categoryList) {
            if (classifications.getStoreDetailId() != null && classifications.getStoreDetailId().equalsIgnoreCase(id)) {
                categories.add(classifications);
            }
        }

        return categories;
    }

    /**
     * Implemented by the host activity and cast in onCreateView. onStoreSortClicked receives this
     * fragment so it can be called back through sortData.
     */
    public interface OnStoreBooksFilterClicked {
        void onStoreBooksListFilterClicked(View view, StoreClassificationsEvent storeClassificationsEvent, int selectedPosition, StoreDetailGroup storeDetailGroup, ArrayList<ContentData> contentData);

        void onStoreSortClicked(View v, int sortType, boolean isAscending, StoreBooksListGrpc storeBooksListNew);
    }

    /**
     * Never returns null: an empty list is returned when the child or its content is absent.
     */
    public ArrayList<ContentData> getBooksList() {
        if (bookDetailsTab != null && bookDetailsTab.getBooksContent() != null) {
            return bookDetailsTab.getBooksContent();
        } else {
            return new ArrayList<ContentData>();
        }
    }

    /**
     * Returns null whenever the child has no content list yet, even if it already holds store
     * details.
     */
    public StoreDetailGroup getCurrentStoreDetailGroup() {
        if (bookDetailsTab != null && bookDetailsTab.getBooksContent() != null) {
            return bookDetailsTab.getStoreDetails();
        } else {
            return null;
        }
    }

    /**
     * Called from outside to hide the add-to-shelf button.
     */
    public void updateAddfolder() {
        addtoshelf.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // unregister the event Bus
        // A group fetch still running would fill this store's tabs after they are gone.
        if (grpcStoreDetailGroups != null) {
            grpcStoreDetailGroups.cancel(true);
            grpcStoreDetailGroups = null;
        }
    }
}
