/*
 * Runs the book store screen, with a bottom bar of tabs, a main container that holds the
 * featured-stores fragment, and a second container where sub-store lists, book lists, search and
 * update fragments are swapped in through the fragment manager. Store clicks from adapters,
 * fragments and EventBus events all end in one routine: a store with sub-stores and no store
 * details opens a sub-store list; any other store opens its book list. Each step also records a
 * breadcrumb entry and pushes the store onto a stack used by the book info dialog. Back presses
 * and breadcrumb clicks unwind both of these. Network replies arrive through callbacks keyed by
 * request type, refresh the cached purchase history, and push it into whichever fragment is
 * current. Search text goes to background autocomplete tasks whose results come back as EventBus
 * events, so the activity must be registered with EventBus while visible.
 */
package com.google.protobuf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.LorrobexPreferenceManager;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.ViewContentTag;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.book.models.subscription.ContentInAppPurchase;
import app.calronia.manahij.book.models.subscription.Data;
import app.calronia.manahij.book.models.subscription.LorrobexPlus;
import app.calronia.manahij.book.models.subscription.PurchaseHistory;
import app.calronia.manahij.book.models.subscription.StoreInAppItem;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.export.ExportTreeNodeBinder;
import app.calronia.manahij.interfaces.OnStoreContentTabChanged;
import app.calronia.manahij.interfaces.StoreFamilyFetch;
import app.calronia.manahij.interfaces.StoreRecentSearchCallBack;
import app.calronia.manahij.purchaseUtils.PurchaseManager;
import app.calronia.manahij.store.CircleProgressBar;
import app.calronia.manahij.store.CreateSubscribedFolders;
import app.calronia.manahij.store.DownloadBookCallBack;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.IDownloadBookFromInfoPopup;
import app.calronia.manahij.store.adapters.NavigationAdapter;
import app.calronia.manahij.store.adapters.PopUpSortListViewAdapter;
import app.calronia.manahij.store.adapters.StoreListAdapterGrpc;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.event.StoreClassificationsEvent;
import app.calronia.manahij.store.event.StoreSelectionEvent;
import app.calronia.manahij.store.fragments.CustomAutoCompleteAdapter;
import app.calronia.manahij.store.fragments.MyStores;
import app.calronia.manahij.store.fragments.SearchViewCallback;
import app.calronia.manahij.store.fragments.SearchViewClassImp;
import app.calronia.manahij.store.fragments.StoreBooksListGrpc;
import app.calronia.manahij.store.fragments.StoreFeaturedGrpcNew;
import app.calronia.manahij.store.fragments.StoreSearch;
import app.calronia.manahij.store.fragments.StoreUpdate;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;
import app.calronia.manahij.store.interfaces.BackNavigationCallback;
import app.calronia.manahij.store.interfaces.BookInfoCallback;
import app.calronia.manahij.store.interfaces.OnBackPressedListener;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.interfaces.OnStoreInfoClicked;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store.interfaces.StoreBooksFilter;
import app.calronia.manahij.store.interfaces.StoreLanguagesRequestCallback;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.BackNavigation;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.store.StoreFinished;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.iShowPurchaseResult;
import app.calronia.manahij.store_new.Content;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.Continents;
import app.calronia.manahij.store_new.StoreBookNew;
import app.calronia.manahij.store_new.StoreLanguages;
import app.calronia.manahij.store_new.tasks.ContentRequest;
import app.calronia.manahij.store_new.tasks.StoreDetailsRequest;
import app.calronia.manahij.store_new.tasks.StoreLanguagesRequest;
import app.calronia.manahij.store_new.tasks.SubStoreRequest;
import app.calronia.manahij.store_new.tasks.TaskRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Optional;

import com.artifex.mupdf.SaveEleDraw;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import page.NPage;

import protocol.SearchServiceOuterClass;

/**
 * Implements the callback interfaces of the fragments, adapters, popups and request tasks it
 * hosts, so each of them calls back into this activity directly instead of through listeners set
 * one by one.
 */
public class StoreActivityGrpcNewUi extends LorrobexActivity implements PopupListener, View.OnClickListener,
        SubStoresListGrpc.IOnSubStoreItemClicked, StoreFinished, TaskRequest.GraphSqlResponse,
        SubStoreRequest.SubStoresResponse, StoreDetailsRequest.StoreDetailsResponse,StoreBooksListGrpc.OnStoreBooksFilterClicked ,
        BackNavigationCallback, BookInfoCallback, OnBackPressedListener, OnStoreFavouriteClicked, StoreBooksFilter, SaveEleDraw, SearchView.OnQueryTextListener, OnStoreContentTabChanged, ContentRequest.OnBooksContentLoaded, StoreRecentSearchCallBack, DownloadBookCallBack, OnStoreInfoClicked, OnStoreShareClicked, StoreListAdapterGrpc.OnStoreItemClicked {
    /**
     * Featured tab, tagged 0 in init; the tag is what selectLayout compares against the selected
     * index.
     */
    @BindView(R.id.featured_layout)
    @Nullable
    RelativeLayout featuredLayout;
    /**
     * My-stores tab, tagged 1 in init; a click selects bottom index 1 and reloads the featured
     * fragment for that tab.
     */
    @BindView(R.id.my_stores)
    @Nullable
    RelativeLayout myStores;
    /**
     * Updates tab, tagged 2 in init, matching the bottom index the updates click sets.
     */
    @BindView(R.id.update_layout)
    RelativeLayout updateLayout;

    /**
     * selectLayout parses every child's tag as an integer and casts it to RelativeLayout, so each
     * child placed here needs a numeric tag and TextView children only.
     */
    @BindView(R.id.bottombar)
    @Nullable
    LinearLayout bottombar;

    /**
     * Holds the featured fragment. Its visibility is the switch the search code reads: when
     * visible, searches go to the store autocomplete; otherwise they go to the current book list.
     */
    @BindView(R.id.store_container)
    FrameLayout mainStoreContainer;

    @BindView(R.id.lorrobex_image)
    ImageView noootImageView;


    @BindView(R.id.navigation_recycler_view)
    @Nullable
    RecyclerView navigationRecyclerView;
    @BindView(R.id.web)
    @Nullable
    LorrobexTextView web;
    /**
     * Found by id in onCreate and used without null checks by the tab, back-navigation and search
     * code, so the layout must declare this fragment.
     */
    StoreFeaturedGrpcNew storeFeaturedGrpcNew;

    LorrobexPreferenceManager noorPrefManager;
    @BindView(R.id.search_layout)
    @Nullable
    RelativeLayout searchLayout;
    @BindView(R.id.progress_layout)
    @Nullable
    RelativeLayout progressLayout;
    @BindView(R.id.cancel_search)
    LorrobexRobotoMedium cancelSearch;
    /**
     * Replaced in onCreate with the activity's own manager; later code reassigns it again before
     * reading the back stack.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    @BindView(R.id.searchContainer)
    @Nullable
    RelativeLayout searchContainer;
    @BindView(R.id.search_recycler_view)
    RecyclerView searchRecyclerView;
    /**
     * The fragment most recently created or shown. Purchase replies, filters, search and
     * breadcrumbs use instanceof checks on it to decide where to push data.
     */
    Fragment fragment;
    FrameLayout frameLayout;
    @BindView(R.id.sub_store_container)
    FrameLayout subStoreContainer;

    /**
     * Breadcrumb adapter for the horizontal navigation row; addNavigationItem passes it the
     * current list each time an entry is added.
     */
    NavigationAdapter navigationAdapter;
    /**
     * Four tab titles, in the order featured, categories, search, updates. They also serve as
     * fragment and back-stack tags, so index 2 is the search fragment's tag.
     */
    private String[] bottomMenuTitles;
    private PopupHandler mPopupHandler;
    private PopupMainLayout popupUpLayout;
    LayoutInflater inflater;
    PurchaseHistory purchasedData;
    /**
     * Snapshot of the current book list, taken when the search icon opens the search bar;
     * searchForBooks filters this copy.
     */
    ArrayList<ContentData> booksList;
    Dialog storeBookInfoDialog;
    Content storeBooksContent;
    boolean isRecentAccessItemClicked;
    /**
     * Created empty on each filter apply and handed to the book list fragment with the chosen
     * classifications; searchForBooksWhenFilterApplied searches whatever it holds.
     */
    ArrayList<ContentData> filterContentSearchResult;
    GrpcStoreSearch grpcStoreSearch;
    @BindView(com.cjj.R.id.home)
    @Nullable
    LorrobexTextView home;

    @BindView(R.id.search)
    @Nullable
    LorrobexTextView searchIcon;

    /**
     * Last suggestion the user picked. Search callbacks skip a new request when the text equals
     * it, ignoring case, so picking a suggestion does not start a second search for the same text.
     */
    private String searchSelectedString;
    private Disposable disposable;
    PurchaseManager purchaseManager;
    @BindView(R.id.search_view)
    SearchView searchView;

    View loadingCircle;
    Dialog continentDialog;
    /**
     * Index last passed to selectLayout. Tab clicks compare against it so that tapping the tab
     * already shown reloads nothing; it is -1 after the search tab.
     */
    int previndex = 0;
    /**
     * Currently selected bottom tab. Store and back navigation read it to decide which tab's root
     * to return to: 0 featured, 1 my stores, 2 updates.
     */
    int bottomMenuIndex = 0;



    /**
     * Counter flag kept with the selection state; the shown methods do not read it.
     */
    int isStoreClicked = 0;

    /**
     * Top-level store last opened from the featured list or an event; passed as "store_navigation"
     * when sub-store lists are reloaded.
     */
    StoreGrpc selectedMainStore;
    StoreGrpc selectedStoreForNavigation;
    private StoreGrpc selectedSubStore;
    CouchbaseMain couchbaseMain;
    StoreFinished storeFinished;
    /**
     * Extra map from the launching intent. When it has more than one entry, ShowLinkData reads its
     * "cId" and "bId" keys to open a specific content and book.
     */
    HashMap<String, String> storeIDList;
    /**
     * Store id from the launching intent. When set, onCreate opens that store through ShowLinkData
     * and graphSqlStoresResponse takes its link-specific path.
     */
    String strorid;
    CustomAutoCompleteAdapter customAutoCompleteAdapter;
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * Shelf position from the intent's "sequence" extra, 0 when absent; handed to
     * CreateSubscribedFolders when a subscribed store gets shelf folders.
     */
    int shelfSequence;
    StoreGrpc storeData;
    /**
     * Background request cancelled when the user leaves through home or back, so its reply is not
     * delivered to a closing screen.
     */
    AsyncTask<String, String, String> taskRequest;
    LorrobexApplication lorrobexApplication;
    /**
     * GraphQL query template whose %s placeholders take device fields. It asks for stores, their
     * details, categories, countries and languages in a single round trip.
     */
    String query = "query getStoresV2 { " +
            "getStoresV2 (device :  { UDID: \"%s\" , MacId: \"%s\" , deviceType: ANDROID , browser: \"%s\" , deviceName: \"%s\" , client: APP , appVersion: \"%s\" , hardwareStats: \"%s\" , systemIP: \"%s\",networkIP: \"%s\"  })" +
            "{stores { isContentFree storeId addToShelf parentStoreId orderSequence arabicStoreName englishStoreName logo inAppId lastModified description price isSubscribable " +
            "isNoorPlusGroup lastModified featured count hidePrice storeDetailLink }" +
            " storeDetails{  storeId storeDetailId  storeDetailGroupId englishName arabicName  orderSequence  classificationTwoEnglishName " +
            "subClassificationOneEnglishName classificationOneEnglishName  classificationOneArabicName classificationTwoArabicName subClassificationOneArabicName }" +
            " storeCategories{storeId categoryId englishName arabicName}" +
            "storeCountries{storeId countryId continent countryEnglishName countryArabicName}" +
            "storeLanguages{storeId languageId language}} }";
    /**
     * Store chosen for subscription through setclickedStore; when a store purchase reply arrives,
     * its shelf folders are created if missing.
     */
    StoreGrpc subscribedstore = null;
    boolean isStoreDataLoaded = false;
    boolean isBookFrom = false;
    /**
     * Breadcrumb entries, each pairing a store with the fragment shown when it was added. Index 0
     * is the label-only root built by getShelfCategory, and an empty list means the user is at the
     * top of a tab.
     */
    ArrayList<BackNavigation> navigationList = new ArrayList<>();
    /**
     * Stack of stores the user walked through. Each navigation pushes one, each back navigation
     * pops the last, and the whole stack is given to the book info dialog.
     */
    ArrayList<StoreGrpc> navigationListForBookInfo = new ArrayList<>();
    ArrayList<StoreBookNew.StoreNew> recentlyAccessed = new ArrayList<>();
    /**
     * Set when the root breadcrumb of the featured tab is clicked. The next store-list reply then
     * rebuilds a fresh featured fragment instead of refreshing the current one.
     */
    boolean storeRequestFromBackPress = false;

    boolean hasSubStores = false;
    ArrayList<BackNavigation> navigationListForDirectLoading = new ArrayList<>();
    ArrayList<ContentData> matchedStores = null;
    boolean isContentFilterApplied = false;
    StoreLanguages languages = null;
    Continents continents = null;
    /**
     * Favourite store ids, newest first, because new ones are inserted at position 0. The whole
     * list is written back to the local database after each change.
     */
    ArrayList<String> favoriteStoreIds = new ArrayList<>();
    PopUpView storeFilterPopupView;
    private HashMap<StoreType, ArrayList<StoreGrpc>> storesList;
    List<SearchServiceOuterClass.AutoComplete> searchContentAuto = new ArrayList<>();
    private List<SearchServiceOuterClass.AutoComplete> autoHintData = new ArrayList<>();
    /**
     * Content purchases read by isPurchasedBook. While it is null or empty, no book counts as
     * purchased for the price filter.
     */
    ArrayList<ContentInAppPurchase> purchaseContentList;

    /**
     * Builds the screen, reads the launch intent, then picks the first view: a linked store, the
     * my-stores tab after a redeem, or the featured tab that init selects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind; otherwise every bound view would be null
        // and init would fail.
        setContentView(R.layout.activity_store_new_ui);
        ButterKnife.bind(this);
        inflater = getLayoutInflater();
        // Gives the featured tab the initial focus.
        featuredLayout.setFocusable(true);
        featuredLayout.requestFocus();
        fragmentManager = getSupportFragmentManager();
        // TVs are locked to landscape and phones to portrait; tablets keep the orientation the
        // system chooses.
        if (UserFunctions.isCurrentTv(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!Utils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        lorrobexApplication = LorrobexApplication.getInstance();
        lorrobexApplication.getSessionId();
        // The order here fixes the tag indices used by loadFragmentBasedOnBottomIndex,
        // loadStoreSearch and loadMystores.
        bottomMenuTitles = new String[]{getResources().getString(R.string.featured),
                getResources().getString(R.string.categories),
                getResources().getString(R.string.search),
                getResources().getString(R.string.updates)
        };
        couchbaseMain = CouchbaseMain.getInstance(this);
        storeFinished = this;
        Utils.setLocaleProperty(this);
        // init reads the bound views and the bottom bar, so it has to run after bind and after the
        // titles are built.
        init();
        noorPrefManager = LorrobexApplication.getInstance().getLorrobexPrefManager();
        Utils.setLocaleProperty(this);
        downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        // After every back-stack change, the fragment now on top of the main store container is
        // passed to updateFragment.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.store_container);
                if (f != null) {
                    updateFragment(f);
                }
            }
        });
        storeFeaturedGrpcNew = (StoreFeaturedGrpcNew) fragmentManager.findFragmentById(R.id.parentFragment);

        loadingCircle = findViewById(R.id.mouse);
        // A "storeID" extra marks that the screen was opened from a link. With that flag set, home
        // and back go to the main activity instead of simply finishing.
        Intent intent = getIntent();
        if (intent != null) {
            strorid = intent.getStringExtra("storeID");
            if (strorid != null) {
                isBookFrom = true;
            }
            storeIDList = (HashMap<String, String>) intent.getSerializableExtra("storeIDList");
        }
        if (intent.hasExtra("sequence")) {
            shelfSequence = intent.getIntExtra("sequence", 0);
        }
        addOrRemoveSearchView(true);
        // The cached app-features JSON is parsed once here so that purchasedData can be put into
        // every fragment bundle. A cache without purchase history leaves purchasedData null.
        if (lorrobexApplication.getAppFeaturesString() != null) {
            Gson gson = new Gson();
            AllPermissions allPermission = gson.fromJson(lorrobexApplication.getAppFeaturesString(), AllPermissions.class);
            if (allPermission != null && allPermission.getData() != null && allPermission.getData().getPurchaseHistory() != null) {
                purchasedData = allPermission.getData().getPurchaseHistory();
            }
        }
        // A link store id takes priority. Otherwise a pending redeem opens the my-stores tab and
        // asks the featured fragment to load that tab's data.
        if (strorid != null && !strorid.isEmpty()) {
            ShowLinkData();
        } else if (lorrobexApplication.getRedeem()) {
            bottomMenuIndex = 1;
            selectLayout(bottomMenuIndex);
            storeFeaturedGrpcNew.loadDataOnTabSelection(bottomMenuIndex);
        }
        purchaseManager = PurchaseManager.getInstance(this, this);
        // Billing setup starts only when the network is reachable; without a connection the
        // manager stays uninitialised until later use.
        if (Utils.isNetworkAvailable(this, false))
            purchaseManager.initialize(null);
        web.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the content purchases out of the application's permissions. A null at any level
     * leaves purchaseContentList unchanged.
     */
    private void getPurchasedBooks() {
        AllPermissions allPermission = lorrobexApplication.getAllPermissions();
        if (allPermission != null) {
            Data data = allPermission.getData();
            if (data != null) {
                PurchaseHistory purchaseHistory = data.getPurchaseHistory();
                if (purchaseHistory != null) {
                    purchaseContentList = purchaseHistory.getContentInAppPurchase();
                }
            }
        }
    }

    /**
     * Marks this screen as the visible one and the main activity as hidden, in the
     * application-wide flags other screens read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lorrobexApplication.setStoreActivityVisible(true);
        lorrobexApplication.setMainActivityVisible(false);

    }

    /**
     * Wires click listeners for the search icon, home and the bottom tabs, tags the three tabs 0
     * to 2, highlights the featured tab, and builds the breadcrumb row.
     */
    public void init() {
        web.setVisibility(View.GONE);


        searchIcon.setOnClickListener(this);
        home.setOnClickListener(this);
        popupUpLayout = findViewById(R.id.popup);
        mPopupHandler = new PopupHandler(this);
        bottombar.setVisibility(View.VISIBLE);
        updateLayout.setOnClickListener(this);
        featuredLayout.setOnClickListener(this);
        myStores.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        cancelSearch.setOnClickListener(this);

        // These tags must match the indices used by selectLayout and the tab click handlers.
        featuredLayout.setTag(0);
        myStores.setTag(1);
        updateLayout.setTag(2);
        selectLayout(0);
        initializeNavigationRecyclerView();
    }

    /**
     * The adapter starts with the current navigationList object. Since that field is sometimes
     * replaced with a new list, addNavigationItem passes the current list to the adapter again on
     * every add.
     */
    public void initializeNavigationRecyclerView() {
        navigationRecyclerView = findViewById(R.id.navigation_recycler_view);
        navigationAdapter = new NavigationAdapter(navigationList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        navigationRecyclerView.setLayoutManager(layoutManager);
        navigationRecyclerView.setAdapter(navigationAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the filter popup and both dialogs on a configuration change, then lets the featured
     * fragment relayout. Clearing the popup tag means the next filter click opens a new popup
     * instead of treating the click as a close.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (storeFilterPopupView != null && popupUpLayout != null) {

            popupUpLayout.setTag(R.string.content_tag, null);
            popupUpLayout.removeView(storeFilterPopupView);
        }
        if (continentDialog != null) {
            continentDialog.dismiss();
        }
        if (storeBookInfoDialog != null) {
            storeBookInfoDialog.dismiss();
        }
        if (storeFeaturedGrpcNew != null) {
            storeFeaturedGrpcNew.configurationChanged(newConfig);
        }

    }

    /**
     * Called when the content tab changes; clears the query, the suggestion list and the filter
     * flag, so a search or filter from the old tab does not carry over.
     */
    @Override
    public void onStoreContentTabChanged() {
        hideSearchlayout();
        searchView.setQuery("", false);
        searchView.clearFocus();
        isContentFilterApplied = false;
    }

    /**
     * Lets a fragment show or hide the search icon; the search bar is closed in either case.
     */
    @Override
    public void onHideSearchIcon(boolean showIcon) {
        if (searchView != null && searchIcon != null) {
            hideSearchlayout();
            if (showIcon) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches bottom-bar, search, home and continents clicks. Each click first clears any book
     * id queued from an incoming link, so a later store load does not reopen that book.
     */
    @Override
    @Optional
    public void onClick(View v) {
        LorrobexApplication.getInstance().setBookIdfromHandleIntent(null);
        switch (v.getId()) {
            // When the featured view is showing, the featured fragment clears its own search.
            // Otherwise an empty ContentSearchSelctedName is posted so the book list drops its
            // search results.
            case R.id.cancel_search: {
                hideSearchlayout();
                if (mainStoreContainer != null && mainStoreContainer.getVisibility() == View.VISIBLE) {
                    if (mainStoreContainer != null && mainStoreContainer.getVisibility() == View.VISIBLE) {
                        storeFeaturedGrpcNew.onSearchClear();
                    }
                } else if (fragment != null && fragment instanceof StoreBooksListGrpc) {
                    ContentSearchSelctedName selctedName = new ContentSearchSelctedName("");
                    searchRecyclerView.setVisibility(View.GONE);
                    EventBus.getDefault().post(selctedName);
                }
                searchIcon.setVisibility(View.VISIBLE);
            }
            break;
            // The tab reloads only when it differs from the tab last highlighted, so repeat taps
            // on the same tab do nothing.
            case R.id.featured_layout: {
                resetFilterList();
                bottomMenuIndex = 0;
                if (previndex != bottomMenuIndex) {
                    selectLayout(bottomMenuIndex);
                    loadFragmentBasedOnBottomIndex(bottomMenuIndex);
                }
            }
            break;
            case R.id.my_stores: {

                resetFilterList();

                bottomMenuIndex = 1;
                if (previndex != bottomMenuIndex) {
                    selectLayout(bottomMenuIndex);
                    loadFragmentBasedOnBottomIndex(bottomMenuIndex);
                }
            }
            break;
            // the Search tab: store search with the recent searches; it is none of the tagged
            // tabs, so none stays highlighted and each shows again when tapped
            case R.id.search_layout: {
                resetFilterList();
                selectLayout(-1);
                loadStoreSearch();
            }
            break;
            // Unlike the other tabs, this one also closes the search bar before switching.
            case R.id.update_layout: {
                hideSearchlayout();
                resetFilterList();
                bottomMenuIndex = 2;
                if (previndex != bottomMenuIndex) {
                    selectLayout(bottomMenuIndex);
                    loadFragmentBasedOnBottomIndex(bottomMenuIndex);
                }
            }
            break;
            // From a link the user returns to the main activity; otherwise this screen just
            // finishes. A pending request is cancelled first in both cases.
            case com.cjj.R.id.home: {

                // When the store was opened from a reference view, that view is told through a
                // broadcast to refresh its layout.
                if (lorrobexApplication != null && lorrobexApplication.getOpendInfoFromReference()) {
                    notifyToBookToRefreshLayoutOnDownLoadingStage();
                }
                noorPrefManager.setUserInfoinProfile(false);
                lorrobexApplication.setSharedBookFound(false);
                LorrobexApplication.getInstance().setBookIdfromHandleIntent(null);
                if (taskRequest != null) {
                    taskRequest.cancel(true);
                }
                if (isBookFrom) {
                    getMainActivity();
                } else {
                    finish();
                }
            }
            break;
            // Toggles the search bar. Opening it hides the icon and, on a book list, snapshots
            // that list's books so the local search has data to filter.
            case R.id.search: {
                if (searchView != null && searchView.getQuery() != null && searchView.getQuery().toString() != null && searchView.getQuery().toString().length() > 0) {
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                }
                if (searchContainer.getVisibility() == View.VISIBLE) {
                    hideSearchlayout();
                } else {
                    searchIcon.setVisibility(View.GONE);
                    searchContainer.setVisibility(View.VISIBLE);
                    if (fragment instanceof StoreBooksListGrpc && fragment != null) {
                        booksList = ((StoreBooksListGrpc) fragment).getBooksList();
                    }

                }

            }
            break;
            // Replaces any open continents dialog with a new one built from the cached continents,
            // languages and the current fragment.
            case R.id.web: {
                if (continentDialog != null) {
                    continentDialog.dismiss();
                }
                continentDialog = Utils.showContinentsDialog(this, continents, lorrobexApplication.getNASToken(), fragment, languages);
            }
            break;

        }
    }

    /**
     * The action "lorrobex_sharing" and the extra key "Refresh" must match what the receiving side
     * filters for.
     */
    private void notifyToBookToRefreshLayoutOnDownLoadingStage() {
        Intent intent_on_back_to_reference_pdf = new Intent();
        intent_on_back_to_reference_pdf.setAction("lorrobex_sharing");
        intent_on_back_to_reference_pdf.putExtra("key", "Refresh");
        // Broadcast through an implicit intent, so any registered receiver with a matching filter
        // receives it.
        sendBroadcast(intent_on_back_to_reference_pdf);
    }

    /**
     * Closes the search bar and empties its suggestion list. The query is reset only when it has
     * text, which avoids an extra setQuery call on an already-empty view.
     */
    public void hideSearchlayout() {
        if(searchView!=null && searchView.getQuery()!=null && searchView.getQuery().toString()!=null && searchView.getQuery().toString().length()>0) {
            searchView.setQuery("", false);
            searchView.clearFocus();
        }
        searchRecyclerView.setAdapter(null);
        searchRecyclerView.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);
    }

    private void resetFilterList() {
        isContentFilterApplied = false;
    }

    /**
     * Outside the cart flow, the main activity is started and finishAffinity closes the activities
     * of this task beneath it. From the cart, the application is flagged and only this screen
     * finishes. In both cases the link flag is reset.
     */
    private void getMainActivity() {

        if (!lorrobexApplication.isCart()) {
            Intent mainActIntent = new Intent(this, MainActivity.class);
            startActivity(mainActIntent);
            finishAffinity();
        } else {
            lorrobexApplication.fromCart(true);
            finish();
        }
        isBookFrom = false;
    }

    public void updateFragment(Fragment fragment) {
        String fragmentClass = fragment.getClass().getName();
        if (fragmentClass.equals(StoreFeaturedGrpcNew.class.getName())) {
        } else if (fragmentClass.equals(SubStoresListGrpc.class.getName())) {
        }
    }

    /**
     * Shows a tab's root. Tabs 0 to 2 pop the whole back stack, bring back the featured container
     * and have the featured fragment load data for the tab. Tab 3 puts an update fragment into the
     * sub-store container. All tabs clear the breadcrumbs.
     */
    public void loadFragmentBasedOnBottomIndex(int bottomIndex) {
        fragment = getSupportFragmentManager().findFragmentByTag(bottomMenuTitles[bottomIndex]);
        switch (bottomIndex) {
            case 0: {
                navigationRecyclerView.setVisibility(View.GONE);
                if (navigationList != null && navigationList.size() > 0) {
                    navigationList.clear();
                }
                bottomMenuIndex = 0;
                web.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                // Popping with a null name and the inclusive flag removes every back-stack entry,
                // so no sub-store or book list is left under the featured view.
                fragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mainStoreContainer.setVisibility(View.VISIBLE);
                storeFeaturedGrpcNew.refreshAdpater();
                subStoreContainer.setVisibility(View.GONE);
                onStoreContentTabChanged();
                storeFeaturedGrpcNew.loadDataOnTabSelection(bottomMenuIndex);
            }

            break;
            case 1: {
                navigationRecyclerView.setVisibility(View.GONE);
                if (navigationList != null && navigationList.size() > 0) {
                    navigationList.clear();
                }
                bottomMenuIndex = 1;
                web.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                fragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mainStoreContainer.setVisibility(View.VISIBLE);
                storeFeaturedGrpcNew.refreshAdpater();
                subStoreContainer.setVisibility(View.GONE);
                onStoreContentTabChanged();
                storeFeaturedGrpcNew.loadDataOnTabSelection(bottomMenuIndex);
            }
            break;
            // Same reset as tabs 0 and 1, except that the search icon is hidden for this tab.
            case 2: {
                onStoreContentTabChanged();

                web.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);


                navigationRecyclerView.setVisibility(View.GONE);
                if (navigationList != null && navigationList.size() > 0) {
                    navigationList.clear();
                }

                fragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mainStoreContainer.setVisibility(View.VISIBLE);
                storeFeaturedGrpcNew.refreshAdpater();
                subStoreContainer.setVisibility(View.GONE);
                storeFeaturedGrpcNew.loadDataOnTabSelection(bottomMenuIndex);
            }
            break;
            case 3: {
                web.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);


                navigationRecyclerView.setVisibility(View.GONE);
                if (navigationList != null && navigationList.size() > 0) {
                    navigationList.clear();
                }
                // Reuses a fragment already registered under the updates title; only when none
                // exists is a new one created.
                if (fragment == null) {
                    fragment = new StoreUpdate();
                }
                replaceFragment(fragment, true, bottomMenuTitles[bottomIndex]);
            }
            break;
        }

    }

    /**
     * Installs the search listeners and makes a tap on the collapsed search view expand it.
     */
    public void addOrRemoveSearchView(boolean isRemove) {

        setSearchListener();

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });


    }

    /**
     * Connects the search view to store or content autocomplete through the callback's three
     * hooks.
     */
    public void setSearchListener() {
        new SearchViewClassImp(searchView, new SearchViewCallback() {
            @Override
            public void crossClick(SearchView searchView, String name) {
                // Clearing non-empty text forgets the picked suggestion, so the same text can be
                // searched again. Clearing empty text just hides the keyboard.
                if (name != null && !name.trim().isEmpty()) {
                    searchSelectedString = "";
                } else {
                    hideKeyboard();
                }
            }

            @Override
            public void onNext(String name) {

                // Searches unless the text equals the last picked suggestion, ignoring case.
                // Example: after picking "abc", a callback with "ABC" is skipped, while "abd"
                // starts a search.
                if (searchSelectedString != null && !searchSelectedString.equalsIgnoreCase(name) || searchSelectedString == null) {
                    processSearchResult(name.trim());
                }
            }

            @Override
            public void onComplete(String name) {

                // Needs at least three characters. The featured view receives the raw text as a
                // String event; a book list receives it wrapped in ContentSearchSelctedName.
                if (!name.isEmpty() && name.length() > 2) {
                    if ((searchSelectedString != null && !searchSelectedString.equalsIgnoreCase(name)) || searchSelectedString == null) {
                        if (mainStoreContainer != null && mainStoreContainer.getVisibility() == View.VISIBLE) {
                            searchRecyclerView.setVisibility(View.GONE);
                            EventBus.getDefault().post(name);
                        } else if (fragment != null && fragment instanceof StoreBooksListGrpc) {
                            ContentSearchSelctedName selctedName = new ContentSearchSelctedName(name);
                            searchRecyclerView.setVisibility(View.GONE);
                            EventBus.getDefault().post(selctedName);
                        }
                    }
                }
            }
        }).setListenersForSearchView();
    }

    /**
     * Builds a search fragment and shows it under the search title tag. If an entry with that tag
     * is already on the back stack, replaceFragment pops back to it instead of adding the new one.
     */
    public void loadStoreSearch() {
        web.setVisibility(View.GONE);
        if (navigationList != null && navigationList.size() > 0) {
            navigationList.clear();
        }

        fragment = new StoreSearch();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        replaceFragment(fragment, true, bottomMenuTitles[2]);
    }

    /**
     * Shows the my-stores list in the sub-store container under the categories title tag, with
     * arguments that request private stores and carry the session token.
     */
    private void loadMystores() {
        web.setVisibility(View.GONE);

        if (fragment == null) {
            fragment = new MyStores();
        }
        if (navigationList != null && navigationList.size() > 0) {
            navigationList.clear();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isPublic", false);
        bundle.putString("nas_token", lorrobexApplication.getNASToken());
        fragment.setArguments(bundle);
        replaceFragment(fragment, true, bottomMenuTitles[1]);

    }

    /**
     * Shows a fragment in the sub-store container and hides the featured one.
     * popBackStackImmediate with flags 0 pops the entries above the one with this tag, leaving
     * that entry on top. A new transaction is committed only when no such entry exists and no
     * fragment carries the tag. Timestamp tags are new on each call, so those calls always add an
     * entry.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack, String currentFragment) {
        try {
            subStoreContainer.setVisibility(View.VISIBLE);
            mainStoreContainer.setVisibility(View.GONE);
            hideSearchlayout();
            // The search icon stays visible only for fragments that handle search: book lists,
            // featured and my stores.
            if (fragment instanceof StoreBooksListGrpc || fragment instanceof StoreFeaturedGrpcNew || fragment instanceof MyStores) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
            FragmentManager manager = getSupportFragmentManager();
            boolean fragmentPopped = manager.popBackStackImmediate(currentFragment, 0);
            if (!fragmentPopped && manager.findFragmentByTag(currentFragment) == null) {
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.sub_store_container, fragment, currentFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Always added to the back stack, whatever addToBackStack says.
                transaction.addToBackStack(currentFragment);
                transaction.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like replaceFragment, but adds on top of the main store container instead of replacing
     * the sub-store container, and leaves container visibility unchanged.
     */
    private void addFragment(Fragment fragment, boolean addToBackStack, String currentFragment) {
        try {
            hideSearchlayout();
            if (fragment instanceof StoreBooksListGrpc || fragment instanceof StoreFeaturedGrpcNew || fragment instanceof MyStores) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }

            FragmentManager manager = getSupportFragmentManager();
            boolean fragmentPopped = manager.popBackStackImmediate(currentFragment, 0);
            if (!fragmentPopped && manager.findFragmentByTag(currentFragment) == null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.store_container, fragment, currentFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.addToBackStack(currentFragment);
                transaction.commit();
            }
        } catch (Exception e) {
        }
    }


    /**
     * On a TV with the filter popup open, back only closes the popup. Otherwise, with no
     * breadcrumbs the screen is left, and with breadcrumbs a link-opened screen goes to the main
     * activity while a normal one pops one fragment. A pending request is cancelled in every case.
     */
    @Override
    public void onBackPressed() {
        if (storeFilterPopupView != null && storeFilterPopupView.getChildCount() > 0 && UserFunctions.isCurrentTv(this)) {
            popupUpLayout.setTag(R.string.content_tag, null);
            storeFilterPopupView.remove();
            storeFilterPopupView = null;
        } else {
            if (navigationList != null && navigationList.size() == 0) {
                FragmentManager fm = getSupportFragmentManager();
                // popBackStack is asynchronous, so the entry count stays fixed during the loop and
                // exactly one pop is queued per entry.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                if (isBookFrom) {
                    getMainActivity();
                } else {
                    finish();
                }
            } else {
                if (isBookFrom) {
                    getMainActivity();
                } else {
                    super.onBackPressed();
                }
            }
        }
        if (taskRequest != null) {
            taskRequest.cancel(true);
        }
    }

    /**
     * Highlights the bottom tab whose tag equals index and resets the colour of all others. An
     * index such as -1 matches no tab, so all are shown unselected. The index is remembered in
     * previndex.
     */
    private void selectLayout(int index) {
        for (int j = 0; j < bottombar.getChildCount(); j++) {
            View childView = bottombar.getChildAt(j);
            String viewTag = childView.getTag().toString();
            int tag = Integer.parseInt(viewTag);
            RelativeLayout mContainer = (RelativeLayout) childView;
            int mInset = mContainer.getChildCount();
            for (int k = 0; k < mInset; k++) {
                TextView layout = (TextView) mContainer.getChildAt(k);
                if (index == tag) {
                    layout.setSelected(true);
                    layout.setTextColor(getResources().getColor(R.color.selected_icon_color));
                } else {
                    layout.setSelected(false);
                    layout.setTextColor(getResources().getColor(R.color.bottom_nav_text_color));
                }
            }
        }
        previndex = index;
    }

    /**
     * Shows the fragment, then highlights the current tab again, since replaceFragment does not
     * change the highlight.
     */
    public void loadStoreListFragment(Fragment fragment, boolean addToStact, String tag) {
        replaceFragment(fragment, addToStact, tag);
        selectLayout(bottomMenuIndex);

    }

    /**
     * Only records the click with the application and shows the breadcrumb row; this overload
     * opens no fragment.
     */
    public void onStoreClicked(int position, StoreBookNew.StoreNew storeNew, int bottomIndex, String bottombarTitle) {
        if (Utils.isNetworkAvailable(this, true)) {
            web.setVisibility(View.GONE);
            navigationRecyclerView.setVisibility(View.VISIBLE);
            hideKeyboard();
            if (lorrobexApplication != null)
                lorrobexApplication.storeCick(storeNew.getEnglishStoreName(), storeNew.getStoreId());
        }
    }

    /**
     * Tags the store with the list type it was clicked from, opens it, and keeps it as the main
     * store for later sub-store bundles. Nothing happens without a network connection.
     */
    @Override
    public void onStoreClicked(int position, StoreGrpc storeNew, int bottomIndex, StoreType storeType) {
        if (Utils.isNetworkAvailable(this, true)) {
            web.setVisibility(View.GONE);
            navigationRecyclerView.setVisibility(View.VISIBLE);
            hideKeyboard();
            if (lorrobexApplication != null)
                lorrobexApplication.storeCick(storeNew.getStoreName(), storeNew.getStoreId());
            storeNew.setStoreType(storeType);
            loadStores(storeNew, storeType.getTitle());
            selectedMainStore = storeNew;
        }
    }

    /**
     * Delivered on the main thread, so it may touch views. The event carries both the store and
     * its list type, and the type's title becomes the breadcrumb root.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StoreSelectionEvent storeSelectionEvent) {
        if (Utils.isNetworkAvailable(this, true) && storeSelectionEvent != null) {
            navigationRecyclerView.setVisibility(View.VISIBLE);
            StoreGrpc storeId = storeSelectionEvent.getStoreNew();
            hideKeyboard();
            if (lorrobexApplication != null)
                lorrobexApplication.storeCick(storeId.getStoreName(), storeId.getStoreId());
            storeId.setStoreType(storeSelectionEvent.getStoreType());
            navigateFormMainStoreToSubStore(storeId, storeSelectionEvent.getStoreType().getTitle());
            selectedMainStore = storeId;
        }
    }

    /**
     * Opens a store from a selection event. A store with sub-stores and no store details gets a
     * sub-store list; any other store gets its book list. Example: 3 sub-stores and no details
     * gives a sub-store list; the same store with details gives books. The fixed tag means a later
     * call finds its earlier entry, pops back to it and commits nothing new.
     */
    public void navigateFormMainStoreToSubStore(StoreGrpc store, String title) {
        isRecentAccessItemClicked = false;
        if (downloadBookAsyncTask == null) {
            downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        }
        // The field must point at the new fragment before addNavigationItem runs, because the
        // breadcrumb stores the current fragment.
        fragment = new SubStoresListGrpc(downloadBookAsyncTask);
        navigationListForBookInfo.add(store);
        if (store != null) {
            if (store.getSub_store_count() != 0 && !store.isHasStoreDetails()) {
                this.selectedStoreForNavigation = store;
                Bundle bundle = new Bundle();
                if (purchasedData != null)
                    bundle.putParcelable("purchasedData", purchasedData);
                bundle.putSerializable("store", store);
                fragment.setArguments(bundle);
                addNavigationItem(getShelfCategory(title).getStoreNewGrpc());
                loadStoreListFragment(fragment, false, "navigateFormMainStoreToSubStore");
            }
            else {
                selectedSubStore = store;
                this.selectedStoreForNavigation = store;
                hasSubStores = false;
                fragment = new StoreBooksListGrpc(downloadBookAsyncTask);
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                bundle.putSerializable("clickedSubStore", this.selectedStoreForNavigation);
                bundle.putSerializable("navigation_list", selectedSubStore);
                if (purchasedData != null)
                    bundle.putParcelable("purchasedData", purchasedData);
                fragment.setArguments(bundle);
                addNavigationItem(getShelfCategory(title).getStoreNewGrpc());
                loadStoreListFragment(fragment, false, "navigateFormMainStoreToSubStore");
            }
            this.selectedStoreForNavigation = store;
        }
    }

    /**
     * Same path as a store click from the featured list, but a null store is ignored instead of
     * being dereferenced.
     */
    @Override
    public void onStoreSearchClicked(int position, StoreGrpc mainStore, int bottomIndex, StoreType storeType) {
        if (Utils.isNetworkAvailable(this, true) && mainStore != null) {
            web.setVisibility(View.GONE);
            navigationRecyclerView.setVisibility(View.VISIBLE);
            hideKeyboard();
            if (lorrobexApplication != null)
                lorrobexApplication.storeCick(mainStore.getStoreName(), mainStore.getStoreId());
            mainStore.setStoreType(storeType);
            loadStores(mainStore, storeType.getTitle());
            selectedMainStore = mainStore;
        }
    }

    /**
     * Same branch rule as navigateFormMainStoreToSubStore, with timestamp tags, so each call adds
     * a new back-stack entry. Only the sub-store branch updates selectedSubStore. The book branch
     * passes the previous sub-store, possibly null, as "navigation_list".
     */
    public void loadStores(StoreGrpc storeId, String title) {
        isRecentAccessItemClicked = false;
        if (downloadBookAsyncTask == null) {
            downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        }
        fragment = new SubStoresListGrpc(downloadBookAsyncTask);
        navigationListForBookInfo.add(storeId);
        if (storeId != null) {
            if (storeId.getSub_store_count() != 0 && !storeId.isHasStoreDetails()) {
                this.selectedStoreForNavigation = storeId;
                Bundle bundle = new Bundle();
                if (purchasedData != null)
                    bundle.putParcelable("purchasedData", purchasedData);
                bundle.putSerializable("store", storeId);
                fragment.setArguments(bundle);

                addNavigationItem(getShelfCategory(title).getStoreNewGrpc());
                loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
                selectedSubStore = storeId;
                this.selectedStoreForNavigation = storeId;
                hasSubStores = false;
            }
            else {
                this.selectedStoreForNavigation = storeId;
                fragment = new StoreBooksListGrpc(downloadBookAsyncTask);
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", storeId);
                bundle.putSerializable("clickedSubStore", this.selectedStoreForNavigation);
                bundle.putSerializable("navigation_list", selectedSubStore);
                if (purchasedData != null)
                    bundle.putParcelable("purchasedData", purchasedData);
                fragment.setArguments(bundle);
                addNavigationItem(getShelfCategory(title).getStoreNewGrpc());
                loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
            }
            this.selectedStoreForNavigation = storeId;
        }
    }

    /**
     * Returns the formatted expiry date of the first active store purchase whose in-app id matches
     * this store. Returns null when nothing matches, or when the store or purchase data is
     * missing.
     */
    public String IsStoreSubscribe(StoreGrpc store) {
        String enddate = null;
        if (store != null && purchasedData != null) {
            // The first active subscription for this store decides the result.
            for (StoreInAppItem storeInAppItem : purchasedData.getStoreInAppPurchase()) {
                if (!storeInAppItem.isExpired() && store.getInAppId().equals(storeInAppItem.getStore().getInAppId())) {
                    enddate = Utils.validateExpiryDate(storeInAppItem.getExpiryDate(), "dd/MM/yyyy");
                    break;
                }
            }
            return enddate;
        }
        return null;

    }

    /**
     * Handles a click inside a sub-store list. A store with sub-stores either opens a new
     * sub-store list, when the sub-stores link was used, or reloads the current list in place. A
     * store without sub-stores opens its book list. Each click pushes the store onto the book-info
     * stack.
     */
    @Override
    public void onSubStoreItemClicked(int position, StoreGrpc store, StoreGrpc currentSubStore, boolean isSubStoresLinkClicked) {
        hideKeyboard();

        if (Utils.isNetworkAvailable(this, true) && lorrobexApplication != null) {
            web.setVisibility(View.GONE);
            navigationListForBookInfo.add(store);
            if (store != null && store.getSub_store_count() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                bundle.putSerializable("store_navigation", selectedMainStore);
                // These arguments go to the fragment that is currently shown; the in-place branch
                // below casts that fragment to a sub-store list, so it must be one.
                fragment.setArguments(bundle);
                hasSubStores = true;
                selectedStoreForNavigation = store;
                if (isSubStoresLinkClicked) {
                    fragment = new SubStoresListGrpc(downloadBookAsyncTask);
                    Bundle bundlesubStore = new Bundle();
                    bundlesubStore.putSerializable("store", store);
                    if (purchasedData != null)
                        bundlesubStore.putParcelable("purchasedData", purchasedData);
                    fragment.setArguments(bundlesubStore);
                    addNavigationItem(getShelfCategory("Sub Stores").getStoreNewGrpc());
                    loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
                } else {


                    // The breadcrumb is added before the list reloads, so it records the fragment
                    // being reused.
                    addNavigationItem(currentSubStore);
                    ((SubStoresListGrpc) fragment).setStoreData(store, currentSubStore, downloadBookAsyncTask);
                }
            } else {
                // currentSubStore becomes both the breadcrumb and the "navigation_list" argument
                // of the new book list.
                selectedSubStore = currentSubStore;
                selectedStoreForNavigation = store;
                hasSubStores = false;
                fragment = new StoreBooksListGrpc(downloadBookAsyncTask);
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                bundle.putSerializable("clickedSubStore", selectedStoreForNavigation);
                bundle.putSerializable("navigation_list", selectedSubStore);
                if (purchasedData != null)
                    bundle.putParcelable("purchasedData", purchasedData);
                fragment.setArguments(bundle);
                addNavigationItem(selectedSubStore);
                loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
            }
        }
    }


    /**
     * Compares ids ignoring case; returns false for a null store or an empty recent list.
     */
    public boolean isListContainsObject(StoreBookNew.StoreNew store) {
        if (store != null && recentlyAccessed != null && recentlyAccessed.size() > 0) {
            for (StoreBookNew.StoreNew storeData : recentlyAccessed) {
                if (storeData.getStoreId().equalsIgnoreCase(store.getStoreId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void finished() {

    }

    /**
     * Queues one asynchronous pop per back-stack entry, the same way onBackPressed does.
     */
    public void clearFragmentBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }


    private void previous() {

    }

    /**
     * Receives GraphQL replies. Null or empty replies are ignored. Without a link store id every
     * reply goes to callAllCases. With one, a reply that carries a top-level "getStoresV2" key
     * stores the store data and opens my stores on tab 1, and any other reply goes to
     * callAllCases.
     */
    @Override
    public void graphSqlStoresResponse(String response, int requestType, iShowPurchaseResult iPurchaseResult) {
        Utils.showLogTag("graphSqlStoresResponse", "graphSqlStoresResponse");
        if (response != null && response.length() > 0) {

            try {
                if (strorid == null) {
                    callAllCases(requestType, response, iPurchaseResult);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(response);
                // org.json's getJSONObject throws instead of returning null when the key is
                // missing, so a reply without "data" ends in the catch and nothing changes.
                if (jsonObj.getJSONObject("data") != null) {
                    if (jsonObj.has("getStoresV2")) {
                        if (jsonObj.getJSONObject("data") != null && jsonObj.getJSONObject("data").getJSONObject("getStoresV2") != null) {
                            jsonObj.getJSONObject("data").getJSONObject("getStoresV2");
                            lorrobexApplication.setSetStoreData(storeData);
                          if (bottomMenuIndex==1)
                          {
                              loadMystores();
                          }
                        }
                    }
                    else
                    {
                        callAllCases(requestType, response, iPurchaseResult);

                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Opens the store named by the incoming link. It first checks access. It then fetches the
     * store with its family, picks the tab from the store's type, and shows either its books or
     * its sub-stores. Without access, or without a store, an expiry dialog is shown instead.
     */
    private void ShowLinkData() {
        isBookFrom = true;
        new GrpcTaskCheckStoreAccess(this, strorid, "", new GrpcTaskCheckStoreAccess.AccessToStore() {
            @Override
            public void hasAccess(CheckAccessGrpc permission, ArrayList<StoreGrpc> myStores) {
                if (permission != null && permission.getHasAcess()) {
                    StoreRequest.StoreType accessType = StoreRequest.StoreType.PRIVATE;
                    // Private wins over public, and a store that is neither is treated as private.
                    accessType = permission.isPrivate() ? StoreRequest.StoreType.PRIVATE : permission.getIsPublic() ? StoreRequest.StoreType.PUBLIC : StoreRequest.StoreType.PRIVATE;
                    UserFunctions.getSingleStoreId(StoreActivityGrpcNewUi.this, strorid, new StoreFamilyFetch() {
                        @Override
                        public void storeInfo(ArrayList<StoreGrpc> parentStores, StoreGrpc linkdStore) {
                            UserFunctions.setCustomDialog(StoreActivityGrpcNewUi.this, "Store", getString(R.string.label_store_expire), "OK", "", 0, null, true);
                        }

                        @Override
                        public void storeDetail(StoreGrpc store, StoreRequest.StoreType storeType) {
                            BackNavigation backNavigation = getShelfCategory(getResources().getString(R.string.my_redeem_label));
                            StoreGrpc myRedeemStore = backNavigation.getStoreNewGrpc();
                            // Private stores open under the my-stores tab with the redeem label as
                            // breadcrumb root; public stores open under featured with the all
                            // label. Both the root and the store receive the same type.
                            if (storeType == StoreRequest.StoreType.PRIVATE) {
                                bottomMenuIndex = 1;
                                selectLayout(bottomMenuIndex);
                                storeFeaturedGrpcNew.loadDataOnTabSelection(bottomMenuIndex);
                                StoreType smaeStoreType = Utils.getStoreType(0, getResources().getString(R.string.my_redeem_label), storeType, false);
                                myRedeemStore.setStoreType(smaeStoreType);
                                store.setStoreType(smaeStoreType);
                                addNavigationItem(myRedeemStore);
                                Utils.showLogTag("matchedStore","d PRIVATE +"+store.hasStoreDetails+"c  "+store.getSub_store_count()+" c"+smaeStoreType.getStoreType());
                            } else {
                                bottomMenuIndex = 0;
                                selectLayout(bottomMenuIndex);
                                storeFeaturedGrpcNew.loadDataOnTabSelection(bottomMenuIndex);
                                BackNavigation backNavigation1 = getShelfCategory(getResources().getString(R.string.all_label));
                               StoreGrpc  myStore= backNavigation1.getStoreNewGrpc();
                                StoreType smaeStoreType = Utils.getStoreType(0, getResources().getString(R.string.all_label), storeType, false);
                                myStore.setStoreType(smaeStoreType);
                                store.setStoreType(smaeStoreType);
                                Utils.showLogTag("matchedStore","d PUBLIC+"+store.hasStoreDetails+"c  "+store.getSub_store_count()+" c"+smaeStoreType.getStoreType());
                                addNavigationItem(myStore);
                            }
                            if (store != null) {
                                {
                                    if (downloadBookAsyncTask == null) {
                                        downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
                                    }
                                    fragment = new SubStoresListGrpc(downloadBookAsyncTask);
                                    navigationListForBookInfo.add(store);
                                    // With no parent subscription date, the purchase history is
                                    // fetched again in parallel. The reply, matched by request
                                    // type 77, refreshes the cache and updates whichever list
                                    // fragment is current when it arrives.
                                    if (store != null && (store.getParentSuscribeDate() == null)) {

                                        String query = "query{appPremissions(uuid:\"%s\"){ directExport isPublicExportEnabled contacts{ groups{ id name organizationId }} appFeatures { id featuresType code name arabicName isFeatureOverridable}} purchaseHistory(deviceId:\"%s\"){ storeInAppPurchase { id isExpired  expiryDate store { id englishStoreName subscriptionEndDate inAppId rootNode  parentStoreId} } contentInAppPurchase { content{ id title inAppId } }  noorplusInAppPurchase (where:{isExpired:false}) { expiryDate nprGroup { id englishName inAppId  } }} }";
                                        String query1 = String.format(query, LorrobexApplication.getInstance().getDEVICE_ID(), LorrobexApplication.getInstance().getDEVICE_ID());
                                        TaskRequest taskRequest = new TaskRequest(StoreActivityGrpcNewUi.this);
                                        taskRequest.new GetPurchaseDataAsync(null, query1, "https://graphql.bookstore.example", 77, null, null, new TaskRequest.GraphSqlResponse() {
                                            @Override
                                            public void graphSqlStoresResponse(String response, int requestType, iShowPurchaseResult iPurchaseResult) {
                                                if (requestType == 77) {
                                                    Log.e("12325", "11111");
                                                    try {
                                                        Gson gson = new Gson();
                                                        AllPermissions allPermission = gson.fromJson(response, AllPermissions.class);
                                                        if (allPermission != null && allPermission.getData() != null && allPermission.getData().getPurchaseHistory() != null) {
                                                            purchasedData = allPermission.getData().getPurchaseHistory();
                                                            JSONObject jsonObj1 = new JSONObject(response);
                                                            // The stored JSON gets an "updatedTime" field with
                                                            // the current epoch milliseconds as a string.
                                                            jsonObj1.getJSONObject("data").put("updatedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                                                            LorrobexApplication.getInstance().setAppFeatures((jsonObj1.toString()));
                                                            LorrobexApplication.getInstance().setAllPermissionsStore(allPermission);

                                                            if (fragment != null && fragment instanceof StoreBooksListGrpc)
                                                                ((StoreBooksListGrpc) fragment).updateSubscribedStore(purchasedData);
                                                            else if (fragment != null && fragment instanceof SubStoresListGrpc) {
                                                                ((SubStoresListGrpc) fragment).updateSubscribedStore(purchasedData);
                                                            }
                                                            Log.e("12325", "111111");
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        })
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                    if (store != null) {
                                        Utils.showLogTag("matchedStore","d +"+store.hasStoreDetails+"c  "+store.getSub_store_count()+" c"+store.getStoreType().getStoreType());
                                        // The inverse of the rule used elsewhere: no sub-stores,
                                        // or store details present, means the book list is shown.
                                        // Example: 0 sub-stores opens books; 2 sub-stores without
                                        // details opens a sub-store list.
                                        if (store != null && (store.getSub_store_count() == 0 || store.isHasStoreDetails())) {
                                            selectedSubStore = store;
                                            selectedStoreForNavigation = store;
                                            hasSubStores = false;
                                            fragment = new StoreBooksListGrpc(downloadBookAsyncTask);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("store", store);
                                            bundle.putSerializable("clickedSubStore", selectedStoreForNavigation);
                                            bundle.putSerializable("navigation_list", selectedSubStore);
                                            if (purchasedData != null)
                                                bundle.putParcelable("purchasedData", purchasedData);
                                            // A map with more than one entry points at a specific
                                            // content: its "cId" goes into the bundle as "Index"
                                            // and its "bId" is queued as the book to open.
                                            if(storeIDList!=null&&storeIDList.size()>1) {
                                                bundle.putString("Index", "" + storeIDList.get("cId"));
                                                lorrobexApplication.setBookIdfromHandleIntent(storeIDList.get("bId"));
                                            }
                                            fragment.setArguments(bundle);
                                            loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
                                            web.setVisibility(View.GONE);
                                        } else {
                                            fragment = new SubStoresListGrpc(downloadBookAsyncTask);
                                            selectedStoreForNavigation = store;
                                            Bundle bundle = new Bundle();
                                            if (purchasedData != null)
                                                bundle.putParcelable("purchasedData", purchasedData);
                                            bundle.putSerializable("store", store);
                                            fragment.setArguments(bundle);
                                            loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
                                            // Only when no store-level permissions are cached, the
                                            // general permissions are copied into them.
                                            if (lorrobexApplication.getAllPermissionsStore() == null)
                                                lorrobexApplication.setAllPermissions(lorrobexApplication.getAllPermissions());
                                        }
                                    }
                                }
                            } else {
                                UserFunctions.setCustomDialog(StoreActivityGrpcNewUi.this, "Store", getString(R.string.label_store_expire), "OK", "", 0, null, true);
                            }
                        }
                    }, accessType);
                } else {
                    UserFunctions.setCustomDialog(StoreActivityGrpcNewUi.this, "Store", getString(R.string.label_store_expire), "OK", "", 0, null, true);
                }

            }
        }, StoreRequestTypeGrpc.STORE_ACCESS).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Routes a reply by request type: -1 is the store list, 1 a full purchase history, 2 content
     * purchases only, and 3 store purchases only. Each purchase case stores the JSON with an
     * update stamp and pushes the new data into the current list fragment.
     */
    private void callAllCases(int requestType, String response, iShowPurchaseResult iPurchaseResult) {
        switch (requestType) {

            case -1: {
                try {
                    isStoreDataLoaded = true;
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getJSONObject("data") != null && jsonObj.getJSONObject("data").getJSONObject("getStoresV2") != null) {
                        jsonObj.getJSONObject("data").getJSONObject("getStoresV2");
                        lorrobexApplication.setSetStoreData(storeData);
                        // A normal load refreshes the featured fragment in place. After a
                        // root-breadcrumb back press, the breadcrumbs are reset and a new featured
                        // fragment is loaded under a timestamp tag.
                        if (!storeRequestFromBackPress) {
                            if (fragment instanceof StoreFeaturedGrpcNew) {

                                ((StoreFeaturedGrpcNew) fragment).setStoreData(false);
                            }
                        } else {
                            if (navigationList != null && navigationList.size() > 0) {
                                navigationList.clear();
                                initializeNavigationRecyclerView();
                                navigationList = new ArrayList<>();
                            }
                            fragment = new StoreFeaturedGrpcNew();
                            Bundle bundle = new Bundle();
                            fragment.setArguments(bundle);

                            loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
                        }
                    }
                    // Reloads favourites from the local database; this may set the list to null,
                    // which onStoreFavouriteClicked handles.
                    favoriteStoreIds = getFavouriteStores();
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(getBaseContext(), "Exception" + e, Toast.LENGTH_SHORT)
                            .show();

                }
            }
            break;
            case 1: {
                Log.e("12325", "case1");

                try {
                    Gson gson = new Gson();
                    AllPermissions allPermission = gson.fromJson(response, AllPermissions.class);
                    if (allPermission != null && allPermission.getData() != null && allPermission.getData().getPurchaseHistory() != null) {
                        purchasedData = allPermission.getData().getPurchaseHistory();
                        JSONObject jsonObj1 = new JSONObject(response);
                        jsonObj1.getJSONObject("data").put("updatedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        LorrobexApplication.getInstance().setAppFeatures((jsonObj1.toString()));
                        LorrobexApplication.getInstance().setAllPermissionsStore(allPermission);
                        // Book lists receive both content and store purchases; sub-store lists
                        // receive store purchases only.
                        if (fragment != null && fragment instanceof StoreBooksListGrpc)
                            ((StoreBooksListGrpc) fragment).updatePurchase(allPermission.getData().getPurchaseHistory().getContentInAppPurchase(), allPermission.getData().getPurchaseHistory().getStoreInAppPurchase());
                        else if (fragment != null && fragment instanceof SubStoresListGrpc) {
                            ((SubStoresListGrpc) fragment).updateSubscribedStore(allPermission.getData().getPurchaseHistory().getStoreInAppPurchase());
                        }
                        Log.e("12325", "111111");
                    }
                } catch (Exception e) {

                }
            }
            break;
            case 2: {

                Log.e("12325", "case2");
                Gson gson = new Gson();
                AllPermissions allPermission = gson.fromJson(response, AllPermissions.class);
                // Runs only when the reply has at least one content purchase. Only that array is
                // replaced inside the cached features JSON; the other cached fields are kept. The
                // reply itself is used when nothing is cached.
                if (allPermission != null && allPermission.getData() != null && allPermission.getData().getPurchaseHistory() != null && allPermission.getData().getPurchaseHistory().getContentInAppPurchase() != null && allPermission.getData().getPurchaseHistory().getContentInAppPurchase().size() > 0) {
                    try {
                        JSONObject appJsonObj = lorrobexApplication.getAppFeatures();
                        if (appJsonObj == null)
                            appJsonObj = new JSONObject(response);
                        JSONObject jsonObj1 = appJsonObj.getJSONObject("data");
                        jsonObj1.put("updatedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        JSONObject purchasedHistory = jsonObj1.getJSONObject("purchaseHistory");
                        Gson gson1 = new Gson();
                        String contentInApps = gson1.toJson(allPermission.getData().getPurchaseHistory().getContentInAppPurchase(), new TypeToken<ArrayList<ContentInAppPurchase>>() {
                        }.getType());
                        purchasedHistory.put("contentInAppPurchase", new JSONArray(contentInApps));
                        LorrobexApplication.getInstance().setAppFeatures(appJsonObj.toString());
                        LorrobexApplication.getInstance().setAllPermissionsStore(allPermission);
                        Utils.showLogTag("graphSqlStoresResponse", "2 StoreBooksListGrpc");
                        if (fragment != null && fragment instanceof StoreBooksListGrpc) {
                            ((StoreBooksListGrpc) fragment).updatePurchasedBook(allPermission.getData().getPurchaseHistory().getContentInAppPurchase());
                        }
                        Log.e("12325", "2222222");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 3: {

                Log.e("12325", "case3");
                Gson gson = new Gson();
                AllPermissions allPermission = gson.fromJson(response, AllPermissions.class);
                // Runs only when the reply has at least one store purchase. The cache is replaced,
                // then the current list is updated.
                if (allPermission != null && allPermission.getData() != null && allPermission.getData().getPurchaseHistory() != null && allPermission.getData().getPurchaseHistory().getStoreInAppPurchase() != null && allPermission.getData().getPurchaseHistory().getStoreInAppPurchase().size() > 0) {

                    try {
                        JSONObject jsonObj1 = new JSONObject(response);
                        jsonObj1.getJSONObject("data").put("updatedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        LorrobexApplication.getInstance().setAppFeatures((jsonObj1.toString()));
                        LorrobexApplication.getInstance().setAllPermissionsStore(allPermission);
                    } catch (Exception e) {

                    }


                    if (this.fragment != null && this.fragment instanceof StoreBooksListGrpc) {
                        Utils.showLogTag("graphSqlStoresResponse", "3 StoreBooksListGrpc");
                        ((StoreBooksListGrpc) this.fragment).updateSubscribedStore(allPermission.getData().getPurchaseHistory().getStoreInAppPurchase());
                    } else if (this.fragment != null && this.fragment instanceof SubStoresListGrpc) {
                        Utils.showLogTag("graphSqlStoresResponse", "3 SubStoresListGrpc");
                        ((SubStoresListGrpc) this.fragment).updateSubscribedStore(allPermission.getData().getPurchaseHistory().getStoreInAppPurchase());
                    }

                    // When a store was picked for subscription, its shelf document id is user,
                    // store id and "shelf" joined by dots, for example "u1.42.shelf". Folders are
                    // created only when that document is missing and the store is marked to be
                    // added to the shelf.
                    if (subscribedstore != null) {
                        String document_id = couchbaseMain.getUser() + "." + subscribedstore.getStoreId() + ".shelf";
                        Document document = couchbaseMain.getmDatabase().getDocument(document_id);
                        if (document == null && subscribedstore.isAdd_to_shelf()) {
                            new CreateSubscribedFolders(couchbaseMain, subscribedstore, this, lorrobexApplication.getSetStoreData(), fragment, lorrobexApplication.getLanguage(), shelfSequence).execute();
                        }
                    }
                }
                Log.e("12325", "case4");

            }
            break;
        }
    }

    /**
     * Reads the stream line by line and adds the platform line separator after each line, the last
     * one included. Example: lines "a" and "b" give "a\nb\n" on Android. An empty stream gives "".
     */
    public String fromStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return out.toString();
            }
            out.append(line);
            out.append(newLine);
        }
    }

    @Override
    public void onSubStoresDataLoaded(StoreBookNew storeBook, String navigation) {
        try {
            if (lorrobexApplication.getSetStoreData() != null) {
                if (fragment instanceof SubStoresListGrpc) {
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the filter popup. The popup layout's content tag records which popup is open, so a
     * second click on the filter closes it instead of opening a second one.
     */
    @Override
    public void onStoreBooksListFilterClicked(View filterImageView, StoreClassificationsEvent classificationsEvents, int filterIndex, StoreDetailGroup storeDetailGroup, ArrayList<ContentData> storeContents) {
        mPopupHandler = new PopupHandler(this);

        if (popupUpLayout.getTag(R.string.content_tag) != null && (ViewContentTag) popupUpLayout.getTag(R.string.content_tag) == ViewContentTag.STOREFILTERPOPUP) {
            popupUpLayout.removeAllViews();
            popupUpLayout.setTag(R.string.content_tag, null);

        } else {
            popupUpLayout.setTag(R.string.content_tag, ViewContentTag.STOREFILTERPOPUP);
            storeFilterPopupView = mPopupHandler.showStoreBooksFilterPopup(this, filterImageView, popupUpLayout, classificationsEvents, filterIndex, storeDetailGroup, storeContents);
            // The shown contents are kept as matchedStores only when non-empty, so an empty list
            // does not erase an earlier match.
            if (storeContents != null && storeContents.size() > 0) {
                this.matchedStores = storeContents;
            }
        }
    }

    /**
     * Toggles the sort popup in the same way as the filter popup, using its own content tag.
     */
    @Override
    public void onStoreSortClicked(View view, int sortPopupSelectedIndex, boolean isSortOrderAsc, StoreBooksListGrpc storeBooksListGrpc) {
        mPopupHandler = new PopupHandler(this);
        if (popupUpLayout.getTag(R.string.content_tag) != null && (ViewContentTag) popupUpLayout.getTag(R.string.content_tag) == ViewContentTag.STORESORTPOPUP) {
            popupUpLayout.removeAllViews();
            popupUpLayout.setTag(R.string.content_tag, null);

        } else {
            popupUpLayout.setTag(R.string.content_tag, ViewContentTag.STORESORTPOPUP);
            // Sort options in the order name, created, published; the clicked position is passed
            // straight to the book list's sortData, so the order must match what that method
            // expects.
            ArrayList<String> sortList = new ArrayList<>();
            sortList.add(getString(R.string.sort_by_name));
            sortList.add(getString(R.string.sort_by_created));
            sortList.add(getString(R.string.sort_by_published));
            storeFilterPopupView = mPopupHandler.showSortBooksPopup(view, sortList, popupUpLayout, 8, sortPopupSelectedIndex, isSortOrderAsc, false, new PopUpSortListViewAdapter.ItemClick() {
                @Override
                public void onclickItems(int position, String name) {

                }

                @Override
                public void filterOn(boolean isFilter) {

                }

                @Override
                public void onclickItems(int position, boolean isFilter) {
                    if (storeBooksListGrpc != null) {
                        storeBooksListGrpc.sortData(position, isFilter);
                    }
                }
            }, false);
        }
    }


    /**
     * Marks a filter as applied and hands the chosen classifications to the current book list,
     * together with a new empty result list.
     */
    @Override
    public void onStoreBooksFilter(StoreDetailGroup appStoreDetails, ClassificationExtra classificationExtraBookType, ClassificationExtra classificationExtraIjaza, ClassificationExtra classificationExtraAllAges, ClassificationExtra selectedClassificationExtraPrice, ClassificationExtra selectedClassificationExtraTopic, ClassificationExtra selectedClassificationExtraAuthor) {

        filterContentSearchResult = new ArrayList<>();
        isContentFilterApplied = true;
        if (fragment instanceof StoreBooksListGrpc) {
            ((StoreBooksListGrpc) fragment).setFilterContent(filterContentSearchResult, classificationExtraBookType, classificationExtraIjaza, classificationExtraAllAges, selectedClassificationExtraPrice, selectedClassificationExtraTopic, selectedClassificationExtraAuthor);
        }

    }


    /**
     * Narrows the contents by each selected classification in turn, so the result holds only items
     * that pass every active filter. A classification named like the "all" string is skipped,
     * except for price, which filterDataByBookType handles itself.
     */
    public ArrayList<ContentData> processDataByClassification(ArrayList<ContentData> filteredContent, ClassificationExtra classificationExtraBookType, ClassificationExtra classificationExtraIjaza, ClassificationExtra classificationExtraAllAges, ClassificationExtra selectedClassificationExtraPrice, ClassificationExtra selectedClassificationExtraTopic, ClassificationExtra selectedClassificationExtraAuthor) {
        ArrayList<ContentData> filteredStores = new ArrayList<>();
        if (classificationExtraBookType != null && !getResources().getString(R.string.al).equals(classificationExtraBookType.getClassificationName()))
            filteredContent = filterClassification(filteredContent, classificationExtraBookType);
        if (classificationExtraIjaza != null && !getResources().getString(R.string.al).equals(classificationExtraIjaza.getClassificationName()))
            filteredContent = filterClassification(filteredContent, classificationExtraIjaza);
        if (classificationExtraAllAges != null && !getResources().getString(R.string.al).equals(classificationExtraAllAges.getClassificationName()))
            filteredContent = filterClassification(filteredContent, classificationExtraAllAges);
        if (selectedClassificationExtraPrice != null)
            filteredContent = filterDataByBookType(filteredContent, selectedClassificationExtraPrice );
        if (selectedClassificationExtraTopic != null && !getResources().getString(R.string.al).equals(selectedClassificationExtraTopic.getClassificationName()))
            filteredContent = filterClassificationByBookType(filteredContent, selectedClassificationExtraTopic);
        if (selectedClassificationExtraAuthor != null && !getResources().getString(R.string.al).equals(selectedClassificationExtraAuthor.getClassificationName()))
            filteredContent = filterClassificationByAuthor(filteredContent, selectedClassificationExtraAuthor);

        return filteredContent;
    }

    /**
     * Keeps items whose classification id list contains the selected id; items with no id list are
     * dropped.
     */
    public ArrayList<ContentData> filterClassification(ArrayList<ContentData> filteredContent, ClassificationExtra classificationExtra) {
        ArrayList<ContentData> filteredStores = new ArrayList<>();
        for (ContentData content : filteredContent) {
            ArrayList classificationIds = content.getClassificationIds();
            if (classificationIds != null && classificationExtra != null && classificationExtra.getClassificationId() != null && classificationIds.contains(classificationExtra.getClassificationId())) {
                filteredStores.add(content);
            }
        }
        return filteredStores;
    }

    /**
     * For "all" the same list object is returned, not a copy. Otherwise each item goes to at most
     * one bucket. Example: with "paid" selected, an unpurchased item of price 0 is kept by the
     * second clause. With "free" selected, a purchased item of price 5 is kept.
     */
    public ArrayList<ContentData> filterDataByBookType(ArrayList<ContentData> filteredContent, ClassificationExtra classificationExtra) {
        ArrayList<ContentData> filteredStores = new ArrayList<>();
        boolean isBookPurchased = false;
        if (classificationExtra != null && classificationExtra.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.al))) {
            filteredStores = filteredContent;

        } else {

            for (ContentData content : filteredContent) {
                isBookPurchased = isPurchasedBook(content);
                if ((!isBookPurchased && content.getPrice() > 0.00 && classificationExtra.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.paid))) || (!isBookPurchased && classificationExtra.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.paid)))) {
                    filteredStores.add(content);
                } else if ((content.getPrice() == 0.00 && classificationExtra.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.free))) || isBookPurchased && classificationExtra.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.free))) {
                    filteredStores.add(content);
                }

            }

        }
        return filteredStores;
    }

    /**
     * A book counts as purchased when a purchase's content id equals its publish id, ignoring
     * case.
     */
    private boolean isPurchasedBook(ContentData content) {
        if (purchaseContentList != null && purchaseContentList.size() > 0) {
            for (ContentInAppPurchase bookPurchased : purchaseContentList) {
                if (bookPurchased.content != null && bookPurchased.content.id != null && bookPurchased.content.id.equalsIgnoreCase(content.getPublishId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps items whose author equals the selected name, ignoring case.
     */
    public ArrayList<ContentData> filterClassificationByAuthor(ArrayList<ContentData> filteredContent, ClassificationExtra classificationExtra) {
        ArrayList<ContentData> filteredStores = new ArrayList<>();
        for (ContentData content : filteredContent) {
            if (content.getAuthor().equalsIgnoreCase(classificationExtra.getClassificationName())) {
                filteredStores.add(content);
            }
        }
        return filteredStores;
    }

    /**
     * Keeps an item when its type contains the selected name, or when its type, compiled as a
     * pattern, is found in the selection's type. Example: type "book" with name "books" fails the
     * first test, but is kept if the selection's type is "books".
     */
    public ArrayList<ContentData> filterClassificationByBookType(ArrayList<ContentData> filteredContent, ClassificationExtra classificationExtra) {
        ArrayList<ContentData> filteredStores = new ArrayList<>();
        if (classificationExtra != null) {
            for (ContentData content : filteredContent) {
                if (content.getType().toLowerCase().contains(classificationExtra.getClassificationName().toLowerCase())) {
                    filteredStores.add(content);
                } else if (classificationExtra.getType() != null && Pattern.compile(content.getType().toLowerCase()).matcher(classificationExtra.getType().toLowerCase()).find()) {
                    filteredStores.add(content);
                }
            }
        }
        return filteredStores;
    }

    /**
     * Returns the items of storeBooks whose publish id appears nowhere in filteredStores, keeping
     * their order. Each item is checked against the whole second list.
     */
    public ArrayList<ContentData> removeDuplicatesFromList(ArrayList<ContentData> storeBooks, ArrayList<ContentData> filteredStores) {
        ArrayList<ContentData> filteredContents = new ArrayList<>();
        for (ContentData content : storeBooks) {
            boolean isContains = false;
            for (ContentData data : filteredStores) {
                if (data.getPublishId().equals(content.getPublishId())) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains)
                filteredContents.add(content);
        }
        return filteredContents;
    }

    /**
     * Keeps items whose detail-group id and detail id both match the given details, ignoring case.
     * Items missing either id are dropped.
     */
    public ArrayList<ContentData> getMatchedStores(StoreBookNew.AppStoreDetails appStoreDetails, ArrayList<ContentData> storesContent) {
        ArrayList<ContentData> matchedStores = new ArrayList<>();
        for (ContentData content : storesContent) {
            if (content.getStoreDetailGroupId() != null && content.getStoreDetailId() != null && content.getStoreDetailGroupId().equalsIgnoreCase(appStoreDetails.getStoreDetailGroupId()) && content.getStoreDetailId().equalsIgnoreCase(appStoreDetails.getStoreDetailId())) {
                matchedStores.add(content);
            }
        }
        return matchedStores;
    }

    /**
     * Clearing the content tag lets the next filter or sort click open a popup instead of being
     * read as a close.
     */
    @Override
    public void onClickPopupView(PopUpView popupView, View view) {
        if (popupUpLayout != null) {
            popupUpLayout.setTag(R.string.content_tag, null);
        }
    }

    @Override
    public void onDismissPopup() {
        if (popupUpLayout != null) {
            popupUpLayout.setTag(R.string.content_tag, null);
        }
    }

    @Override
    public void onBottomBarClick(String title, int index) {

    }

    @Override
    public void onEnrichmentAsPresentation(NPage page, PopupMainLayout popupMainLayout) {

    }

    /**
     * A breadcrumb click clears the queued book id, the shared-book flag and the search text
     * before navigating, so none of them leaks into the store that is shown next.
     */
    @Override
    public void onStoreBackNavigationClicked(BackNavigation backNavigation, int index) {
        noorPrefManager.setUserInfoinProfile(false);
        LorrobexApplication.getInstance().setBookIdfromHandleIntent(null);
        lorrobexApplication.setSharedBookFound(false);
        if(searchView!=null){
            searchView.setQuery("",false);
            searchView.clearFocus();
        }
        storeNavigation(backNavigation, index);
    }

    /**
     * Index 0 is the root breadcrumb and returns to the current tab's top. A higher index reopens
     * that breadcrumb's store as a sub-store list, pops one book-info entry, and trims the
     * breadcrumbs from the end down to that index.
     */
    public void storeNavigation(BackNavigation backNavigation, int index) {
        isContentFilterApplied = false;

        if (index == 0) {

            // Featured tab: the book-info stack is emptied and the back-press flag set. The
            // current featured fragment is refreshed, or, when another fragment is shown, the back
            // stack is cleared and the tab reloaded.
            if (bottomMenuIndex == 0) {
                if (navigationListForBookInfo != null) {
                    navigationListForBookInfo.clear();
                }
                storeRequestFromBackPress = true;
                navigationRecyclerView.setVisibility(View.GONE);
                if (fragment instanceof StoreFeaturedGrpcNew) {
                    ((StoreFeaturedGrpcNew) fragment).setStoreData(false);
                } else {
                    fragmentManager = getSupportFragmentManager();
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
                        // Popping the first entry with the inclusive flag removes every entry
                        // above it as well.
                        fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    loadFragmentBasedOnBottomIndex(bottomMenuIndex);
                    subStoreContainer.setVisibility(View.GONE);
                    mainStoreContainer.setVisibility(View.VISIBLE);
                    storeFeaturedGrpcNew.refreshAdpater();
                }
                if (navigationList != null && navigationList.size() > 0) {
                    navigationList.clear();
                    navigationList = new ArrayList<>();
                }
            } else if (bottomMenuIndex == 1) {
                navigationRecyclerView.setVisibility(View.GONE);
                if (index != 0) {
                    if (backNavigation != null && backNavigation.getStoreNewGrpc() != null && backNavigation.getStoreNewGrpc().getStoreId() != null) {
                        if (fragment instanceof SubStoresListGrpc) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("store", backNavigation.getStoreNewGrpc());
                            bundle.putSerializable("store_navigation", selectedMainStore);
                            if (purchasedData != null)
                                bundle.putParcelable("purchasedData", purchasedData);
                            fragment.setArguments(bundle);
                            ((SubStoresListGrpc) fragment).setStoreData(backNavigation.getStoreNewGrpc(), selectedMainStore, downloadBookAsyncTask);
                        } else {
                            fragment = new SubStoresListGrpc(downloadBookAsyncTask);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("store", backNavigation.getStoreNewGrpc());
                            bundle.putSerializable("store_navigation", selectedMainStore);
                            bundle.putBoolean("from_back_navigation", true);
                            if (purchasedData != null)
                                bundle.putParcelable("purchasedData", purchasedData);
                            fragment.setArguments(bundle);
                            loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
                        }
                        ArrayList<StoreGrpc> navigationListForBookInfo = this.navigationListForBookInfo;
                        if (navigationListForBookInfo != null && navigationListForBookInfo.size() > 0) {
                            navigationListForBookInfo.remove(navigationListForBookInfo.size() - 1);
                        }

                        for (int i = navigationList.size() - 1; i >= index; i--) {
                            if (i >= 0 && navigationList.size() > i) {
                                navigationList.remove(i);
                            }
                        }
                    }
                } else {
                    // Returning to the my-stores root clears the breadcrumbs and the back stack,
                    // then reloads that tab.
                    if (navigationList != null && navigationList.size() > 0) {
                        navigationList.clear();
                        navigationList = new ArrayList<>();
                    }
                    fragmentManager = getSupportFragmentManager();

                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
                        fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    loadFragmentBasedOnBottomIndex(bottomMenuIndex);
                    subStoreContainer.setVisibility(View.GONE);
                    mainStoreContainer.setVisibility(View.VISIBLE);
                    storeFeaturedGrpcNew.refreshAdpater();
                }
            } else if (bottomMenuIndex == 2) {
                navigationRecyclerView.setVisibility(View.GONE);
                navigationList.clear();
            }


        } else {
            // Needs a store with an id; otherwise nothing changes. A current sub-store list is
            // reloaded in place; any other fragment is replaced by a new sub-store list flagged as
            // coming from back navigation.
            if (backNavigation != null && backNavigation.getStoreNewGrpc() != null && backNavigation.getStoreNewGrpc().getStoreId() != null) {
                if (fragment instanceof SubStoresListGrpc) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("store", backNavigation.getStoreNewGrpc());
                    bundle.putSerializable("store_navigation", selectedMainStore);
                    if (purchasedData != null)
                        bundle.putParcelable("purchasedData", purchasedData);
                    fragment.setArguments(bundle);
                    ((SubStoresListGrpc) fragment).setStoreData(backNavigation.getStoreNewGrpc(), selectedMainStore, downloadBookAsyncTask);
                } else {
                    fragment = new SubStoresListGrpc(downloadBookAsyncTask);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("store", backNavigation.getStoreNewGrpc());
                    bundle.putSerializable("store_navigation", selectedMainStore);
                    bundle.putBoolean("from_back_navigation", true);
                    if (purchasedData != null)
                        bundle.putParcelable("purchasedData", purchasedData);
                    fragment.setArguments(bundle);
                    loadStoreListFragment(fragment, false, String.valueOf(System.currentTimeMillis()));
                }
                ArrayList<StoreGrpc> navigationListForBookInfo = this.navigationListForBookInfo;
                if (navigationListForBookInfo != null && navigationListForBookInfo.size() > 0) {
                    navigationListForBookInfo.remove(navigationListForBookInfo.size() - 1);
                }

                // Removes entries from the end down to and including index. Example: with 4
                // entries and index 1, entries 3, 2 and 1 go, leaving only the root.
                for (int i = navigationList.size() - 1; i >= index; i--) {
                    if (i >= 0 && navigationList.size() > i) {
                        navigationList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Adds a breadcrumb that records the store and the current fragment, so callers set the
     * fragment field first. The row is shown each time.
     */
    public void addNavigationItem(StoreGrpc selectedMainStore) {
        navigationRecyclerView.setVisibility(View.VISIBLE);
        BackNavigation backNavigation = new BackNavigation();
        backNavigation.setFragment(fragment);
        backNavigation.setStoreNewGrpc(selectedMainStore);
        navigationList.add(backNavigation);
        navigationAdapter.addData(navigationList);
    }

    /**
     * Dismisses any open info dialog before showing a new one, so at most one is open. The dialog
     * receives the book-info stack to show where the book sits.
     */
    @Override
    public void bookInfo( View rowView,ContentData contentData, StoreDetailGroup appStoreDetails, StoreGrpc storeData, boolean fromDownLoad, IDownloadBookFromInfoPopup downloadBookOnClickFromPopupListener) {
        if (storeBookInfoDialog != null) {
            storeBookInfoDialog.dismiss();
            storeBookInfoDialog = null;
        }
        this.storeBookInfoDialog = Utils.storeBookInfoDialog(this, contentData, getSupportFragmentManager(), navigationListForBookInfo, storeData, appStoreDetails, fromDownLoad, downloadBookOnClickFromPopupListener);
    }

    /**
     * Closes any popup, then navigates to the last breadcrumb. Example: with 3 entries it targets
     * index 2; with 1 entry it targets index 0, the tab root.
     */
    @Override
    public void goBack(StoreGrpc store) {
        if (popupUpLayout != null) {
            popupUpLayout.setTag(R.string.content_tag, null);
            popupUpLayout.removeAllViews();
        }
        BackNavigation backNavigation = new BackNavigation();
        backNavigation.setStoreNew(store);
        storeNavigation(backNavigation, navigationList.size() - 1);
    }

    /**
     * Builds a label-only store whose name and id are both the title; it is used as a breadcrumb
     * root and matches no real store.
     */
    public BackNavigation getShelfCategory(String title) {
        BackNavigation backNavigation = new BackNavigation();
        StoreGrpc store = new StoreGrpc();
        store.setStoreName(title);
        store.setStoreId("" + title);
        backNavigation.setStoreNewGrpc(store);
        return backNavigation;
    }

    /**
     * Returning false leaves submit handling to the search view's default behaviour.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {

        return false;

    }

    /**
     * Each change to the text goes to the content autocomplete; false lets the view handle the
     * change as usual.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        processSearch(newText);
        return false;
    }

    /**
     * On a book list, text of four or more characters starts a content autocomplete scoped to the
     * list's current detail group. Shorter or empty text clears the list's search content.
     * Example: "abc" clears; "abcd" requests suggestions.
     */
    public void processSearch(String searchText) {

        if (searchText != null && !searchText.isEmpty() && searchText.length()>3) {
            if (fragment != null && fragment instanceof StoreBooksListGrpc) {
                StoreDetailGroup storeDetailGroup = ((StoreBooksListGrpc) fragment).getCurrentStoreDetailGroup();
                if (storeDetailGroup != null && storeDetailGroup.getStoreDetailsGroupId() != null) {
                    GrpcStoreSearch contentSearch = new GrpcStoreSearch(this, null, searchText, 0, 0, false, StoreRequestTypeGrpc.CONTENT_AUTO);
                    contentSearch.setStoreDetailGroupId(storeDetailGroup.getStoreDetailsGroupId());
                    contentSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
        } else {
            if (fragment != null && fragment instanceof StoreBooksListGrpc) {

                ((StoreBooksListGrpc) fragment).setSearchContent(null, true);
            }
        }
    }

    /**
     * Keeps filtered items whose title or author contains the text, ignoring case; null titles or
     * authors simply do not match. Returns an empty list when nothing is filtered.
     */
    public ArrayList<ContentData> searchForBooksWhenFilterApplied(String searchText) {
        ArrayList<ContentData> filteredContent = new ArrayList<>();
        if (filterContentSearchResult != null && filterContentSearchResult.size() > 0)
            for (ContentData content : filterContentSearchResult) {
                if (StringUtils.containsIgnoreCase(content.getTitle(), searchText) || StringUtils.containsIgnoreCase(content.getAuthor(), searchText)) {
                    filteredContent.add(content);
                }
            }
        return filteredContent;
    }

    /**
     * Same matching as the filtered search, but over the snapshot taken when the search bar
     * opened.
     */
    public ArrayList<ContentData> searchForBooks(String searchText) {
        ArrayList<ContentData> filteredContent = new ArrayList<>();
        if (booksList != null && booksList.size() > 0)
            for (ContentData content : booksList) {
                if (StringUtils.containsIgnoreCase(content.getTitle(), searchText) || StringUtils.containsIgnoreCase(content.getAuthor(), searchText)) {
                    filteredContent.add(content);
                }
            }
        return filteredContent;
    }

    /**
     * Caches the loaded content and passes it to the book list when that is the current fragment.
     */
    @Override
    public void onBooksContentLoaded(Content content) {
        this.storeBooksContent = content;
        if (fragment instanceof StoreBooksListGrpc) {
            ((StoreBooksListGrpc) fragment).setBookscontent(content);
        }
    }

    /**
     * Starts an asynchronous request and returns the field's value at that moment. That value is
     * the result of an earlier completed request, or null the first time; this request's result
     * only lands in the field later.
     */
    public StoreLanguages requestForStoreLanguages() {
        String query = " query { languages{  id isActive name } }";
        StoreLanguagesRequest storeLanguagesRequest = new StoreLanguagesRequest(query, this, lorrobexApplication.getNASToken(), new StoreLanguagesRequestCallback() {
            @Override
            public void storeLanguagesRequestCallback(String languageJson) {
                if (languageJson != null && languageJson.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(languageJson);
                        if (jsonObject.has("data")) {
                            languages = new Gson().fromJson(jsonObject.get("data").toString(), StoreLanguages.class);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        storeLanguagesRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return languages;
    }

    /**
     * Adds the store id at the front, or removes matching ids, then persists the whole list. When
     * the featured fragment is current, it also redraws with the new favourites.
     */
    @Override
    public void onStoreFavouriteClicked(StoreGrpc store, boolean isFavourite) {
        // The current fragment is taken from the main store container, so the featured check
        // refers to what that container shows.
        fragment = getSupportFragmentManager().findFragmentById(R.id.store_container);
        if (favoriteStoreIds == null) {
            favoriteStoreIds = new ArrayList<>();
        }
        if (fragment instanceof StoreFeaturedGrpcNew) {
            if (isFavourite) {
                if (favoriteStoreIds == null) {
                    favoriteStoreIds = new ArrayList<>();
                }
                favoriteStoreIds.add(0, store.getStoreId());
            } else {
                for (int i = 0; i < favoriteStoreIds.size(); i++) {
                    if (favoriteStoreIds.get(i).equalsIgnoreCase(store.getStoreId())) {
                        favoriteStoreIds.remove(i);
                    }
                }
            }
            couchbaseMain.createStoreFavouritesDocument(favoriteStoreIds);
            if (fragment != null) {
                ((StoreFeaturedGrpcNew) fragment).setStoreData(true);
            }
        } else {
            if (isFavourite) {
                favoriteStoreIds.add(0, store.getStoreId());
            } else {
                for (int i = 0; i < favoriteStoreIds.size(); i++) {
                    if (favoriteStoreIds.get(i).equalsIgnoreCase(store.getStoreId())) {
                        favoriteStoreIds.remove(i);
                    }
                }
            }
            couchbaseMain.createStoreFavouritesDocument(favoriteStoreIds);
        }
    }

    /**
     * Reads the "storeIds" list from the fixed favourites document. Returns null when the database
     * is closed, the document is missing, or it has no properties.
     */
    public ArrayList<String> getFavouriteStores() {
        if (couchbaseMain != null && couchbaseMain.isDatabaseOpen()) {
            String documentId = couchbaseMain.generateStaticDocId("storeFavourites");
            Document document = couchbaseMain.getmDatabase().getDocument(documentId);
            if (document != null) {
                Map<String, Object> properties = document.toMap();
                if (properties != null && properties.size() > 0) {
                    return (ArrayList<String>) properties.get("storeIds");
                }
            }
        }
        return null;
    }

    /**
     * "All" returns the given list itself. "paid" keeps prices above 0, and "free" keeps prices of
     * exactly 0. Any other value gives an empty list.
     */
    public ArrayList<ContentData> getFilteredStores(String storeFilter, ArrayList<ContentData> storeBooks, StoreBookNew.AppStoreDetails appStoreDetails) {
        ArrayList<ContentData> filteredContent = new ArrayList<>();
        if (storeFilter.equalsIgnoreCase("All")) {
            filteredContent = storeBooks;
        } else {
            for (ContentData content : storeBooks) {
                if (storeFilter.equalsIgnoreCase("paid")) {
                    if (content.getPrice() > 0.00) {
                        filteredContent.add(content);
                    }
                } else if (storeFilter.equalsIgnoreCase("free") && content.getPrice() == 0.00) {
                    filteredContent.add(content);
                }
            }
        }
        return filteredContent;
    }

    /**
     * Keeps contents whose detail-group id equals the given id, ignoring case.
     */
    public ArrayList<ContentData> getChildsOfParentAppDetails(String storeDetailGroupId, ArrayList<ContentData> storesContent) {
        ArrayList<ContentData> childContents = new ArrayList<>();
        for (ContentData content : storesContent) {
            if (content.getStoreDetailGroupId() != null && content.getStoreDetailGroupId().equalsIgnoreCase(storeDetailGroupId)) {
                childContents.add(content);
            }
        }
        return childContents;
    }

    @Override
    public void setDownloadSuccues(int i, ArrayList<ExportBook> booksTodownload, String cloudid, ExportTreeNodeBinder.ViewHolder holder, HashMap<String, ArrayList<CircleProgressBar>> circleProgressBarHashMap) {

    }

    @Override
    public void storeDetailsResponse(StoreBookNew storeBook, boolean isAppDetailsLoaded) {

    }

    /**
     * A recent search is replayed only when the search fragment is current.
     */
    @Override
    public void onStoreRecentSearchItemClicked(String value) {
        if (fragment instanceof StoreSearch) {
            ((StoreSearch) fragment).searchStores(value, this);
        }

    }

    /**
     * Remembers the store being subscribed, so a later store-purchase reply can create its shelf
     * folders.
     */
    public void setclickedStore(StoreGrpc store) {
        this.subscribedstore = store;
    }

    /**
     * Creates shelf folders for the store right away, without checking for an existing shelf
     * document.
     */
    public void addStoretoFolder(StoreGrpc store) {
        new CreateSubscribedFolders(couchbaseMain, store, this, lorrobexApplication.getSetStoreData(), fragment, lorrobexApplication.getLanguage(), shelfSequence).execute();
    }


    /**
     * The info popup opens only when the detail link is non-null, non-empty and not the literal
     * text "null".
     */
    @Override
    public void onStoreInfoClicked(View view, StoreGrpc storeGrpc) {
        if (storeGrpc.getStore_detail_link() != null && !storeGrpc.getStore_detail_link().equals("null") && !storeGrpc.getStore_detail_link().isEmpty()) {
            Utils.showStoreInfoPopup(this, storeGrpc);
        }
    }

    /**
     * Builds a share link with the store id, then the book id. Book wording replaces store wording
     * when both are given. Example: a store only gives "?sId=<id>"; a book only gives
     * "?&bId=<id>". With neither name available, the text stays null.
     */
    @Override
    public void onStoreShareClicked(View view, StoreGrpc storeGrpc, ContentData booksContent) {

        StringBuilder shareLink = new StringBuilder();
        shareLink.append("https://share.bookstore.example/?");
        if (storeGrpc != null) {
            shareLink.append("sId=" + storeGrpc.getStoreId());
        }
        if (booksContent != null) {
            shareLink.append("&bId=" + booksContent.getPublishId());
        }
        String text = null;
        String subject = "";

        if (storeGrpc != null && storeGrpc.getStoreName() != null) {
            text = String.format(getResources().getString(R.string.book_share_message), lorrobexApplication.getUserValue(), storeGrpc.getStoreName(), shareLink.toString());
            subject = String.format(getResources().getString(R.string.store_share_message_subject), storeGrpc.getStoreName());

        }
        if (booksContent != null && booksContent.getTitle() != null) {
            text = String.format(getResources().getString(R.string.book_share_message), lorrobexApplication.getUserValue(), booksContent.getTitle(), shareLink.toString());
            subject = String.format(getResources().getString(R.string.store_share_message_subject), booksContent.getTitle());

        }

        Utils.shareLink(this, subject, text, false);
    }

    /**
     * Rebuilds the suggestion list from a content autocomplete reply. Picking a suggestion records
     * it first, so any onNext call for the same text is skipped. It then sets and submits the
     * query and posts the name for the book list to filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentAutoSearchEvent contentAutoSearchEvent) {
        searchContentAuto = new ArrayList<>();
        for (SearchServiceOuterClass.AutoComplete autoComplete : contentAutoSearchEvent.getAutoCompletenes().getStoreContentAutoCompleteList()) {
            searchContentAuto.add(autoComplete);

        }
        searchRecyclerView.setVisibility(View.VISIBLE);
        customAutoCompleteAdapter = new CustomAutoCompleteAdapter(this, searchContentAuto, false, new CustomAutoCompleteAdapter.onSearchItemCick() {
            @Override
            public void onItemSelected(String name) {
                searchSelectedString = name;
                ContentSearchSelctedName selctedName = new ContentSearchSelctedName(name);
                searchRecyclerView.setVisibility(View.GONE);
                searchView.setQuery(name, true);
                EventBus.getDefault().post(selctedName);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setAdapter(customAutoCompleteAdapter);
    }

    /**
     * Puts an empty adapter in loading mode into the suggestion list. When shown, the list is
     * brought to the front so it covers the views below.
     */
    public void showEmptyLoadingSearchResults(int viewFlag) {

        CustomAutoCompleteAdapter loadingAdapter = new CustomAutoCompleteAdapter(this, new ArrayList<>(), true, null);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setAdapter(loadingAdapter);
        searchRecyclerView.setVisibility(viewFlag);
        if (viewFlag == View.VISIBLE)
            searchRecyclerView.bringToFront();
    }

    /**
     * Three or more characters start an autocomplete. On the featured view, any running store
     * search is cancelled before a new one starts. On a book list, the search is scoped to its
     * detail group. Empty text hides the list; one or two characters change nothing.
     */
    public void processSearchResult(String name) {
        if (name != null && name.length() > 2) {
            showEmptyLoadingSearchResults(View.VISIBLE);
            if (mainStoreContainer != null && mainStoreContainer.getVisibility() == View.VISIBLE) {
                if (grpcStoreSearch != null) {
                    grpcStoreSearch.cancel(true);
                    grpcStoreSearch = null;
                }
                grpcStoreSearch = new GrpcStoreSearch(this, storeFeaturedGrpcNew.getStoreType(), name, 0, 0, false, StoreRequestTypeGrpc.STORE_AUTO);
                grpcStoreSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (fragment != null && fragment instanceof StoreBooksListGrpc) {
                StoreDetailGroup storeDetailGroup = ((StoreBooksListGrpc) fragment).getCurrentStoreDetailGroup();
                if (storeDetailGroup != null && storeDetailGroup.getStoreDetailsGroupId() != null) {
                    GrpcStoreSearch contentSearch = new GrpcStoreSearch(this, null, name, 0, 0, false, StoreRequestTypeGrpc.CONTENT_AUTO);
                    contentSearch.setStoreDetailGroupId(storeDetailGroup.getStoreDetailsGroupId());
                    contentSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
        } else if (name != null && name.length() == 0) {
            showEmptyLoadingSearchResults(View.GONE);
        }
    }

    /**
     * Has no thread mode, so EventBus calls it on the posting thread; since it updates views, the
     * event must be posted from the main thread.
     */
    @Subscribe
    public void onEvent(StoreAutoSearchEvent storeAutoCompleteResponse) {
        if (storeAutoCompleteResponse != null && storeAutoCompleteResponse.getAutoCompletenes() != null) {
            Log.e("StoreAutoSearchEvent", "StoreAutoSearchEvent  " + storeAutoCompleteResponse.getAutoCompletenes().getStoreAutoCompleteList().size());
            SearchServiceOuterClass.StoreAutoCompleteResponse autoCompletenes = storeAutoCompleteResponse.getAutoCompletenes();
            if (autoCompletenes != null && autoCompletenes.getStoreAutoCompleteList() != null) {
                autoCompletenes.getTimeTook();
                List<SearchServiceOuterClass.AutoComplete> autoList = autoCompletenes.getStoreAutoCompleteList();
                ArrayList<SearchServiceOuterClass.AutoComplete> arrayList = new ArrayList<>();
                for (SearchServiceOuterClass.AutoComplete storeAuto : autoList) {

                    arrayList.add(storeAuto);

                }
                // Drop duplicates while keeping the original order.
                LinkedHashSet<SearchServiceOuterClass.AutoComplete> prodlistHS = new LinkedHashSet<SearchServiceOuterClass.AutoComplete>(arrayList);
                ArrayList<SearchServiceOuterClass.AutoComplete> localList = new ArrayList<SearchServiceOuterClass.AutoComplete>();
                localList.addAll(prodlistHS);
                autoHintData = localList;

                CustomAutoCompleteAdapter hintAdapter = new CustomAutoCompleteAdapter(this, autoHintData, false, new CustomAutoCompleteAdapter.onSearchItemCick() {
                    @Override
                    public void onItemSelected(String name) {
                        // Picking a store suggestion posts the plain name as a String event, the
                        // same event type sent for typed store searches.
                        searchSelectedString = name;

                        searchRecyclerView.setVisibility(View.GONE);
                        searchView.setQuery(name, true);
                        EventBus.getDefault().post(name);
                    }
                });
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                searchRecyclerView.setLayoutManager(layoutManager);
                searchRecyclerView.setAdapter(hintAdapter);
                searchRecyclerView.bringToFront();
                searchRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    /**
     * Releases the purchase manager, resets the shared filter flag and disposes any subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPurchaseManager().destroy();
        Utils.isFilterApplied = false;
        if (disposable!=null)
            disposable.dispose();
    }


    /**
     * Store-subscription results go to the billing helper and reach super only if the helper does
     * not handle them; nothing happens without a helper. Plus-subscription results go to the
     * dialog tagged "nooorplus" only while it is showing. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Utils.STORE_SUB) {
            if (purchaseManager.getmHelper() == null)
                return;
            if (!purchaseManager.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else if (requestCode == Utils.NOOORPLUS_SUB) {
            LorrobexPlus noorplus = (LorrobexPlus) getSupportFragmentManager().findFragmentByTag("nooorplus");
            if (noorplus != null) {
                if (noorplus.getDialog() != null && noorplus.getDialog().isShowing())
                    noorplus.onSubscriptionResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    @Override
    public void saveEleDraw(NPage nPage) {

    }
}
