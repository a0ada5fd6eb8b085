/*
 * Shows the books of one store detail group as a vertical list on phones or a grid on tablets,
 * with sorting, filtering, search and paged loading. The host builds the fragment with init and
 * then calls loadBookData, which stores the store, flags and the count and label views, then calls
 * loadContent. loadContent and onLoadMore start background tasks and never read a result from them
 * directly. The list is replaced or extended in the onEvent handlers, which run on the main thread
 * and act only on events whose store detail group id matches storeDetails. The fields shared by
 * all paths are allbooks, filtersArrayList, sortFilter, sortColoumn, isSearchContext and the
 * loading flag. The loading flag is set by the scroll listeners and cleared by setLoaded, so only
 * one page request is started per scroll to the end.
 */
package app.calronia.manahij.store.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.LorrobexPreferenceManager;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.ContentInAppPurchase;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.adapters.BooksListGridGrpcAdapter;
import app.calronia.manahij.store.adapters.StoreCurriculumGrpcAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.utils.DateSorter;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.StoreBookNew;
import app.calronia.manahij.store_new.tasks.ContentRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.protobuf.ClassificationExtra;
import com.google.protobuf.ContentListSearchEvent;
import com.google.protobuf.ContentSearchSelctedName;
import com.google.protobuf.GrpcStoreContent;
import com.google.protobuf.GrpcStoreContentDetail;
import com.google.protobuf.GrpcStoreSearch;
import com.google.protobuf.StoreContentResponseEvent;
import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import protocol.SearchServiceOuterClass;
import protocol.StoreContentServiceOuterClass;

/**
 * The views booksCount, totalBooksLabel, totalBooks and filterView are passed in by loadBookData
 * and are not found in this fragment's layout. setContentCount and indicateFilterIsSelected
 * dereference some of them without a null check, so loadBookData has to run before any content
 * event is handled.
 */
public class BookdetailstabGrpc extends Fragment {

    LayoutInflater inflater;
    View rootView;
    /**
     * The list currently shown. A refresh replaces it and a page load appends to it, and its size
     * is the offset for the next page request.
     */
    ArrayList<ContentData> allbooks;
    ArrayList<ContentInAppPurchase> purchasedBooks = new ArrayList<>();
    StoreBookNew.AppStoreDetails appStoreDetails;
    StoreBookNew allStores;
    LorrobexRobotoRegular totalBooks;
    LinearLayout leftlinearlayout, rightlinearlayout;
    LorrobexTextView filterView;

    boolean isSubscribed = false;
    private StoreCurriculumGrpcAdapter curriculumAdapter;
    BooksListGridGrpcAdapter booksItemsAdapter;
    /**
     * Holds the single matching book when the fragment was opened for a shared book, so that
     * allbooks can be narrowed to that one entry.
     */
    ArrayList<ContentData> tempbook = null;
    public RecyclerView curriculumRecyclerView;
    /**
     * Passed unchanged to every adapter this fragment builds.
     */
    public String fontDomainUrl = "";
    /**
     * Size of the first content page and of every search page. The first load asks for 30 items
     * from offset 0.
     */
    public static int INITIAL_PAGE_SIZE = 30;
    public static int INITIAL_PAGE_NATION = 10;
    /**
     * Static, so every instance shares the one download task that init takes from
     * PRDownloadBooksTaskNewUI.getInstance().
     */
    static PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * Columns of the grid layout manager. onCreateView overwrites this with 3 on tablets and 2 on
     * phones before loadCurriculumData uses it.
     */
    int spanCount = 3;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True from the moment a scroll listener calls onLoadMore until an event handler calls
     * setLoaded. This stops further page requests while one is still pending.
     */
    private boolean loading;
    /**
     * Look-ahead used by listScrollListener. With 30 items and the last visible position at 26,
     * the check 30 <= 26 + 4 passes and the next page is requested.
     */
    private int visibleThreshold = 4;
    private int lastVisibleItem;
    /**
     * Page size for content pages after the first. With 30 books shown, the next request asks for
     * 20 items from offset 30.
     */
    private int PAGE_NATION_SIZE = 20;
    LorrobexRobotoRegular noContentText;
    /**
     * List saved by the last refresh event. allbooks may later be narrowed to a shared book or
     * replaced by search results, and setStoreContent puts this list back.
     */
    ArrayList<ContentData> storeContent;
    ShimmerFrameLayout mShimmerViewContainer;
    ContentRequest contentRequest;
    com.google.protobuf.GrpcStoreContentDetail getUpdatedContent;
    GrpcStoreContent grpcStoreContent;
    private GrpcStoreSearch grpcStoreSearch;
    int tabcount;
    String docID;
    boolean isHidePrice;
    public StoreDetailGroup getStoreDetails() {
        return storeDetails;
    }

    public void setStoreDetails(StoreDetailGroup storeDetails) {
        this.storeDetails = storeDetails;
    }

    StoreDetailGroup storeDetails;
    ArrayList<ContentData> filteredStores;
    StoreGrpc selectedStore;
    LorrobexRobotoMedium contentCount;
    LorrobexRobotoRegular booksCount;
    /**
     * Static and set through setCardView. On phones the scroll listeners hide this card once the
     * first item scrolls out of view and show it again at the top.
     */
    static CardView card_view;
    LorrobexApplication lorrobexApplication;
    LorrobexRobotoMedium totalBooksLabel;

    /**
     * Total reported by the server for the current query. It is kept so that appended pages can
     * still show "shown of total".
     */
    int totlaContentCount = 0;

    /**
     * Packs the arguments into a Bundle. storeDetailGroup is stored as its byte form, so it must
     * not be null. The shared download task is taken from the singleton here, not from the
     * downloadTask parameter.
     */
    public static BookdetailstabGrpc init(int tabCnt, StoreDetailGroup storeDetailGroup, PRDownloadBooksTaskNewUI downloadTask, ArrayList<ContentInAppPurchase> allAppPurchasedBooks, boolean isSubscribed, StoreGrpc selectedStore, boolean isHidePrice) {
        BookdetailstabGrpc bookdetailstab = new BookdetailstabGrpc();
        Bundle bundle = new Bundle();
        bundle.putInt("index", tabCnt);
        bundle.putParcelableArrayList("purchasedBooks", allAppPurchasedBooks);
        bundle.putBoolean("isSubscribed", isSubscribed);
        bundle.putSerializable("storeid", selectedStore);
        bundle.putByteArray("storeDetailGroup", storeDetailGroup.toByteArray());
        bundle.putBoolean("isHidePrice", isHidePrice);
        downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        bookdetailstab.setArguments(bundle);
        return bookdetailstab;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applies the language stored in the application before any views are inflated, so that
        // strings load in that language.
        super.onCreate(savedInstanceState);
        lorrobexApplication = LorrobexApplication.getInstance();
        if (lorrobexApplication.getLanguage() != null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), getActivity());
        }
    }

    /**
     * Swaps the placeholder for the list. It touches views found in onCreateView, so it must not
     * be called before the view exists.
     */
    public void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmerAnimation();
        curriculumRecyclerView.setVisibility(View.VISIBLE);
        mShimmerViewContainer.setVisibility(View.GONE);
    }


    /**
     * Hides the list and shows the placeholder. On phones it also hides bookslistdummy and the
     * right pane, and on tablets it hides substoredummy.
     */
    public void startShimmerAnimation() {
        curriculumRecyclerView.setVisibility(View.GONE);
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        if (!Utils.isTablet(getContext())) {
            bookslistdummy.setVisibility(View.GONE);
            rightlinearlayout.setVisibility(View.GONE);
        } else {
            substoredummy.setVisibility(View.GONE);
        }
    }

    View bookslistdummy, substoredummy;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.store_curriculum, container, false);
        noContentText = rootView.findViewById(R.id.empty_books_description);
        curriculumRecyclerView = rootView.findViewById(R.id.curriculum_recycler_view);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        contentCount = rootView.findViewById(R.id.content_count);
        leftlinearlayout = rootView.findViewById(R.id.left_linearlayout);
        rightlinearlayout = rootView.findViewById(R.id.right_linearlayout);
        bookslistdummy = rootView.findViewById(R.id.bookslistdummy);


        substoredummy = rootView.findViewById(R.id.substoredummy);
        startShimmerAnimation();
        curriculumRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        if (Utils.isTablet(getContext())) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * The cast works for both managers used here, because GridLayoutManager extends
     * LinearLayoutManager. On an empty list the first position is -1, so neither branch runs and
     * the card keeps its state.
     */
    private void setCardVisibility(CardView card_view) {
        int firstItemvisible = ((LinearLayoutManager)
                curriculumRecyclerView.getLayoutManager()).
                findFirstVisibleItemPosition();
        if (firstItemvisible > 0) {
            card_view.setVisibility(View.GONE);
        } else if (firstItemvisible == 0) {
            card_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCurriculumData();
        lorrobexApplication = (LorrobexApplication) getActivity().getApplication();
    }

    /**
     * Entry point used by the host. It resets allbooks, storeContent and the filters, then stores
     * the views and flags that later methods need. Online, it shows the placeholder and requests
     * the first page. Offline, it builds the list or grid at once from the empty list.
     */
    public void loadBookData(StoreGrpc selectedStore, StoreDetailGroup storeDetails, boolean isSubscribed, boolean isHidePrice, LorrobexRobotoRegular totalBooks, LorrobexTextView filterView, ArrayList<ContentInAppPurchase> allAppPurchasedBooks, LorrobexRobotoMedium totalBooksLabel, LorrobexRobotoRegular booksCount) {
        this.purchasedBooks = allAppPurchasedBooks;
        this.booksCount = booksCount;
        this.totalBooksLabel = totalBooksLabel;
        allbooks = new ArrayList<>();
        storeContent = new ArrayList<>();
        filtersArrayList = new ArrayList<>();
        this.selectedStore = selectedStore;
        this.storeDetails = storeDetails;
        this.isSubscribed = isSubscribed;
        this.isHidePrice = isHidePrice;
        this.totalBooks = totalBooks;
        this.filterView = filterView;
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            startShimmerAnimation();
            loadContent(true);
        } else {
            stopShimmerAnimation();
            if (Utils.isTablet(getContext())) {
                loadGridView();
            } else {
                loadListView();
            }
        }
    }

    /**
     * The filter icon is highlighted when at least one filter is set. For the label, search takes
     * priority over filters, and filters take priority over the plain total.
     */
    public void indicateFilterIsSelected() {
        if (lorrobexApplication.getLanguage() != null) {
            UserFunctions.changeLang(lorrobexApplication.getLanguage(), getActivity());
        }
        if (filterView != null && filtersArrayList != null && filtersArrayList.size() > 0) {
            filterView.setTextColor(getContext().getColor(R.color.selected_icon_color));
        } else if (filterView != null) {
            filterView.setTextColor(getContext().getColor(R.color.icon_color));
        }
        if (isSearchContext) {
            totalBooksLabel.setText(getString(R.string.search_books));
        } else {
            if (filtersArrayList != null && filtersArrayList.size() != 0) {
                totalBooksLabel.setText(getString(R.string.filter_books));
            } else {
                totalBooksLabel.setText(getString(R.string.total_books));
            }
        }
    }

    /**
     * Has two paths. If a shared book id is pending, only that single item is fetched. Otherwise a
     * content page is requested from offset 0 with INITIAL_PAGE_SIZE and the current sort and
     * filters. Cancelling the previous task first keeps a single request in flight, and a
     * cancelled AsyncTask does not deliver its onPostExecute.
     */
    public void loadContent(boolean refresh) {
        Utils.showLogTag("updatedContentData", "loadContent");
        if (lorrobexApplication.getBookIdfromHandleIntent() != null && lorrobexApplication.getBookIdfromHandleIntent().length() > 0) {
            Utils.showLogTag("updatedContentData", "getBookIdfromHandleIntent");
            ContentData content = new ContentData();
            content.setPublishId(lorrobexApplication.getBookIdfromHandleIntent());
            if (getUpdatedContent != null) {
                getUpdatedContent.cancel(true);
                getUpdatedContent = null;
            }
            indicateFilterIsSelected();
            // The callback rebuilds allbooks with at most one entry. A null result or a result
            // with an empty title leaves it empty.
            getUpdatedContent = new com.google.protobuf.GrpcStoreContentDetail(getActivity(), content, storeDetails, false, new GrpcStoreContentDetail.UpdatedContent() {
                @Override
                public void updatedContentData(ContentData content) {
                    stopShimmerAnimation();
                    Utils.showLogTag("updatedContentData", "stopShimmerAnimation GrpcStoreContentDetail" + (content != null ? content.getPublishId() : null));
                    allbooks = new ArrayList<>();
                    if (content != null && content.getTitle() != null && content.getTitle().length() > 0) {
                        allbooks.add(content);
                    }
                    if (Utils.isTablet(getContext())) {
                        loadGridView();
                    } else {
                        loadListView();
                    }
                }
            });
            getUpdatedContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            Utils.showLogTag("updatedContentData", "grpcStoreContent");
            if (grpcStoreContent != null) {
                grpcStoreContent.cancel(true);
                grpcStoreContent = null;
            }
            // Arguments are the page size 30 and offset 0. The refresh flag is passed through
            // unchanged, and loadBookData passes true for it.
            grpcStoreContent = new GrpcStoreContent(getActivity(), selectedStore, storeDetails, INITIAL_PAGE_SIZE, 0, sortFilter, sortColoumn, filtersArrayList, true, refresh);
            grpcStoreContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows loaded count against the group's published count. For example, 30 loaded books in a
     * group of 120 gives "30 of 120".
     */
    public void updateBookSize() {
        if (totalBooks != null && storeDetails != null) {
            totalBooks.setText(getBooksContentSize() + " of " + storeDetails.getPublishedContentCount());
        }
    }

    public void loadCurriculumData() {
        if (curriculumRecyclerView != null) {
            curriculumRecyclerView.setHasFixedSize(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            curriculumRecyclerView.setLayoutParams(layoutParams);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount, RecyclerView.VERTICAL, false);
            curriculumRecyclerView.setLayoutManager(layoutManager);
            // The listeners are cleared before gridScrollListener is added, so repeated calls
            // never stack duplicate listeners.
            curriculumRecyclerView.clearOnScrollListeners();
            curriculumRecyclerView.addOnScrollListener(gridScrollListener);
        }
    }

    /**
     * Uses the number of books already shown as the offset. Outside search this requests
     * PAGE_NATION_SIZE items. In search mode it repeats the last query text from selectedStoreName
     * with INITIAL_PAGE_SIZE.
     */
    public void onLoadMore() {
        if (grpcStoreContent != null) {
            grpcStoreContent.cancel(true);
            grpcStoreContent = null;
        }
        if (!isSearchContext) {
            grpcStoreContent = new GrpcStoreContent(getActivity(), selectedStore, storeDetails, PAGE_NATION_SIZE, allbooks.size(), sortFilter, sortColoumn, filtersArrayList, false, false);
            grpcStoreContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (grpcStoreSearch != null) {
                grpcStoreSearch.cancel(true);
                grpcStoreSearch = null;
            }
            // The boolean here is false, while the handler that starts a new search passes true
            // for the same position.
            grpcStoreSearch = new GrpcStoreSearch(getActivity(), null, selectedStoreName, allbooks.size(), INITIAL_PAGE_SIZE, false, StoreRequestTypeGrpc.CONTENT_AUTO_RESULT);
            grpcStoreSearch.setStoreDetailGroupId(storeDetails.getStoreDetailsGroupId());
            grpcStoreSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Requests the next page once the last row is on screen. With first visible position 24, 6
     * visible children and 30 items, 24 + 6 >= 30, so onLoadMore runs.
     */
    RecyclerView.OnScrollListener gridScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!Utils.isTablet(getContext())) {
                setCardVisibility(card_view);
            }
            // Only downward scrolls are checked, so layout passes with dy equal to 0 never start a
            // load.
            if (dy > 0) { //check for scroll down
                GridLayoutManager layoutManager = (GridLayoutManager) curriculumRecyclerView.getLayoutManager();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // loading is set after onLoadMore returns and stays true until an event handler
                // calls setLoaded.
                if (!loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) { // End has been reached
                        onLoadMore();
                        Log.e("onScrolled", "AutoFitGridLayoutManager");
                        loading = true;
                    }
                }
            }
        }
    };
    /**
     * Used with the vertical LinearLayoutManager from loadListView. It starts the next page
     * visibleThreshold items before the end instead of waiting for the last row.
     */
    RecyclerView.OnScrollListener listScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!Utils.isTablet(getContext())) {
                setCardVisibility(card_view);
            }
            if (dy > 0 || dx > 0) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) curriculumRecyclerView.getLayoutManager();
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!loading) {
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        Log.e("onScrolled", "LinearLayoutManager");
                        onLoadMore();
                        loading = true;
                    }
                }
            }

        }
    };

    /**
     * Looks up the RecyclerView again and builds a new adapter from the current allbooks and flags
     * on every call. The paging listener is added only when more than 4 books are shown, so short
     * lists never request more.
     */
    public void loadListView() {
        curriculumRecyclerView = rootView.findViewById(R.id.curriculum_recycler_view);
        if (allbooks != null) {
            noContentText.setVisibility(View.GONE);
            curriculumRecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            curriculumRecyclerView.setLayoutManager(linearLayoutManager);
            curriculumAdapter = new StoreCurriculumGrpcAdapter(getActivity(), allbooks, downloadBookAsyncTask,
                    purchasedBooks, isSubscribed, selectedStore, fontDomainUrl, isHidePrice, storeDetails, isSearchContext);
            stopShimmerAnimation();
            curriculumRecyclerView.setAdapter(curriculumAdapter);
            curriculumRecyclerView.clearOnScrollListeners();
            if (allbooks.size() > 4) {
                curriculumRecyclerView.addOnScrollListener(listScrollListener);
            }
        }
    }

    /**
     * A non-empty list gets a grid with spanCount columns, and an empty list gets a horizontal
     * linear manager. Afterwards, in cart mode the view scrolls to the requested shared book.
     * Otherwise a missing shared book triggers a single dialog.
     */
    public void loadGridView() {

        if (curriculumRecyclerView != null && allbooks != null) {
            noContentText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            curriculumRecyclerView.setLayoutParams(layoutParams);
            if (allbooks != null && allbooks.size() > 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount, RecyclerView.VERTICAL, false);
                curriculumRecyclerView.setLayoutManager(layoutManager);
            } else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                curriculumRecyclerView.setLayoutManager(linearLayoutManager);
            }
            booksItemsAdapter = new BooksListGridGrpcAdapter(getActivity(), allbooks, downloadBookAsyncTask, purchasedBooks, isSubscribed, selectedStore, fontDomainUrl, isHidePrice, storeDetails, isSearchContext);
            stopShimmerAnimation();
            curriculumRecyclerView.setAdapter(booksItemsAdapter);
            curriculumRecyclerView.setVisibility(View.VISIBLE);
            curriculumRecyclerView.clearOnScrollListeners();
            if (allbooks.size() > 4) {
                curriculumRecyclerView.addOnScrollListener(gridScrollListener);
            }
            ArrayList<ContentData> searchContent = new ArrayList<>();
        }
        LorrobexPreferenceManager preferenceManager  = lorrobexApplication.getLorrobexPrefManager();
        // Scrolls to the first book whose publish id equals the pending shared id, ignoring case.
        if(lorrobexApplication.isCart()) {
            for (int i = 0; i < allbooks.size(); i++) {
                if (allbooks.get(i).getPublishId().equalsIgnoreCase(lorrobexApplication.getBookIdfromHandleIntent())) {
                    curriculumRecyclerView.scrollToPosition(i);
                    break;
                }
            }
        }else {
            // A shared book was requested but is not in the loaded content: tell the user once
            if(lorrobexApplication.getBookIdfromHandleIntent()!=null && !lorrobexApplication.isSharedBookFound() && allbooks.isEmpty() && !preferenceManager.getUserInfoinProfile()){
                // The preference is set before the dialog appears, so later calls skip the dialog
                // because they read true.
                preferenceManager.setUserInfoinProfile(true);
                UserFunctions.setCustomDialog(getActivity(),"Store","The Shared book is Not Available","OK","",0, null, true);
            }
        }

    }

    /**
     * Returns true as soon as any loaded book's publish id matches the pending shared book id,
     * ignoring case. An empty list returns false.
     */
    private boolean checkAvailabilty() {
        for (int i = 0; i < allbooks.size(); i++) {
            if (allbooks.get(i).getPublishId().equalsIgnoreCase(LorrobexApplication.getInstance().getBookIdfromHandleIntent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only islistView and the presence of an activity decide the layout. A list is used when
     * either one calls for it, and a grid otherwise.
     */
    public void changeListType(boolean islistView, StoreBookNew store, StoreDetailGroup selectedStore, ArrayList<ContentData> allbooks) {
        if (islistView || getActivity() == null) {
            loadListView();
        } else {
            loadGridView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the event handlers when a page arrives, which lets the scroll listeners request
     * the next one.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * True while search results are shown. It picks the search branch in onLoadMore, changes the
     * label text, and is passed to the adapters.
     */
    boolean isSearchContext = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StoreContentResponseEvent storeContentResponseEvent) {
        stopShimmerAnimation();
        if (storeContentResponseEvent != null && storeContentResponseEvent.getStoreDetailGroup() != null
                && storeDetails != null
                && storeContentResponseEvent.getStoreDetailGroup().getStoreDetailsGroupId().equalsIgnoreCase(storeDetails.getStoreDetailsGroupId())) {
            isSearchContext = false;
            setLoaded();
            // On refresh the old list is dropped first. A refresh event without a content list
            // therefore leaves an empty allbooks.
            if (storeContentResponseEvent.isDataRefresh()) {
                allbooks = new ArrayList<>();
            }
            if (storeContentResponseEvent.getcontentDataList() != null && storeContentResponseEvent.isDataRefresh()) {
                allbooks = storeContentResponseEvent.getcontentDataList();
                if (storeContent == null) {
                    storeContent = new ArrayList<>();
                }
                storeContent = storeContentResponseEvent.getcontentDataList();
                // Opened through a shared link: show only the shared book
                if(!lorrobexApplication.isCart() && allbooks.size() > 0 && LorrobexApplication.getInstance().getBookIdfromHandleIntent() != null) {
                    tempbook = new ArrayList<>();
                    for (int i = 0; i < allbooks.size(); i++) {
                        if (allbooks.get(i).getPublishId().equalsIgnoreCase(LorrobexApplication.getInstance().getBookIdfromHandleIntent())) {
                            tempbook.add(allbooks.get(i));
                            allbooks = tempbook;
                            lorrobexApplication.setSharedBookFound(true);
                            break;
                        }
                    }
                }
                // The server total is narrowed to int and kept, so that later appended pages show
                // the same "of" value.
                totlaContentCount = (int) storeContentResponseEvent.getTotalCount();
                setContentCount(allbooks.size(), totlaContentCount, 0);
                StoreBooksListGrpc.sortType = 1;
                // Only the createdAt ascending combination is re-sorted on the device with
                // DateSorter. Every other combination keeps the order the server returned.
                if ("createdAt".equals(sortColoumn.getValue()) && "ASC".equals(sortFilter.getValue())) {
                    Collections.sort(allbooks, new DateSorter(false, false));
                }
                updateBookSize();
                // When the event signals a change, the view is rebuilt according to device type.
                // Otherwise the adapter type already in place is rebuilt. If no adapter exists
                // yet, nothing is rebuilt.
                if (storeContentResponseEvent.getIsChange()) {
                    if (Utils.isTablet(getContext())) {
                        loadGridView();
                    } else {
                        loadListView();
                    }
                } else if (curriculumRecyclerView.getAdapter() instanceof StoreCurriculumGrpcAdapter && curriculumAdapter != null) {
                    loadListView();
                } else if (getActivity() != null && booksItemsAdapter != null) {
                    loadGridView();
                }
            } else if (storeContentResponseEvent.getcontentDataList() != null) {
                Log.e("onScrolled", "AutoFitGridLayoutManager storeAutoSearchEvent.getcontentDataList()" + storeContentResponseEvent.getcontentDataList().size());
                allbooks.addAll(storeContentResponseEvent.getcontentDataList());
                if (curriculumRecyclerView.getAdapter() instanceof StoreCurriculumGrpcAdapter && curriculumAdapter != null) {
                    curriculumAdapter.updateBooksData(allbooks);
                    curriculumAdapter.notifyDataSetChanged();
                } else if (getActivity() != null && booksItemsAdapter != null) {
                    booksItemsAdapter.updateBooksData(allbooks);
                    booksItemsAdapter.notifyDataSetChanged();
                }
                setContentCount(allbooks.size(), totlaContentCount, 0);
            }
            updateBookSize();
            indicateFilterIsSelected();
        }
    }

    /**
     * Replaces allbooks and rebuilds the filter list from scratch. Each non-null classification
     * whose name differs, ignoring case, from the R.string.al text adds one field and value pair.
     * For example, a book type with type "audio" adds contentType=AUDIO. A fresh first page is
     * then requested.
     */
    public void setFilteredBooks(ArrayList<ContentData> booksResponse, ClassificationExtra classificationOne,
                                 ClassificationExtra subClassificationOne, ClassificationExtra subClassificationTwo,
                                 ClassificationExtra price, ClassificationExtra bookType, ClassificationExtra author) {
        this.allbooks = booksResponse;
        filtersArrayList = new ArrayList<>();
        // The filter value differs by field. contentType uses the upper-cased type, price uses the
        // type, author uses the name, and the three classification fields use the classification
        // id.
        if (bookType != null && !bookType.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.al))) {
            StoreContentServiceOuterClass.Filters filterSearch1 =
                    StoreContentServiceOuterClass.Filters.newBuilder()
                            .setField("contentType").setValue(bookType.getType().toUpperCase()).build();
            filtersArrayList.add(filterSearch1);
        }
        if (price != null && !price.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.al))) {
            StoreContentServiceOuterClass.Filters filterSearch1 =
                    StoreContentServiceOuterClass.Filters.newBuilder()
                            .setField("price").setValue(price.getType()).build();
            filtersArrayList.add(filterSearch1);
        }
        if (author != null && !author.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.al))) {
            StoreContentServiceOuterClass.Filters filterSearch1 =
                    StoreContentServiceOuterClass.Filters.newBuilder()
                            .setField("author").setValue(author.getClassificationName()).build();
            filtersArrayList.add(filterSearch1);
        }
        if (classificationOne != null && !classificationOne.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.al))) {
            StoreContentServiceOuterClass.Filters filterSearch1 =
                    StoreContentServiceOuterClass.Filters.newBuilder()
                            .setField("classificationOne").setValue(classificationOne.getClassificationId()).build();
            filtersArrayList.add(filterSearch1);
        }
        if (subClassificationOne != null && !subClassificationOne.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.al))) {
            StoreContentServiceOuterClass.Filters filterSearch3 =
                    StoreContentServiceOuterClass.Filters.newBuilder()
                            .setField("subClassificationOne").setValue(subClassificationOne.getClassificationId()).build();
            filtersArrayList.add(filterSearch3);
        }
        if (subClassificationTwo != null && !subClassificationTwo.getClassificationName().equalsIgnoreCase(getResources().getString(R.string.al))) {
            StoreContentServiceOuterClass.Filters filterSearch4 =
                    StoreContentServiceOuterClass.Filters.newBuilder()
                            .setField("subClassificationTwo").setValue(subClassificationTwo.getClassificationId()).build();
            filtersArrayList.add(filterSearch4);
        }
        startShimmerAnimation();
        loadContent(false);
    }

    /**
     * Returns a new list with the contents whose store detail group id equals parentAppDetailsId,
     * ignoring case. Entries with a null id are skipped. Empty input gives an empty list.
     */
    public ArrayList<ContentData> getChildsOfParentAppDetails(String parentAppDetailsId, ArrayList<ContentData> storeContents1) {
        ArrayList<ContentData> secondLevelCustomContentPackages = new ArrayList<>();
        for (ContentData contentData : storeContents1) {
            if (contentData.getStoreDetailGroupId() != null && contentData.getStoreDetailGroupId().equalsIgnoreCase(parentAppDetailsId)) {
                secondLevelCustomContentPackages.add(contentData);
            }
        }
        return secondLevelCustomContentPackages;
    }

    /**
     * Passes the new purchase list to whichever adapter is attached. With no adapter attached, the
     * list is only stored for the next adapter build.
     */
    public void updatePurchasedBook(ArrayList<ContentInAppPurchase> allAppPurchasedBooks) {
        purchasedBooks = allAppPurchasedBooks;
        if (curriculumRecyclerView.getAdapter() != null && curriculumRecyclerView.getAdapter() instanceof BooksListGridGrpcAdapter) {
            booksItemsAdapter.refreshpurchasedbook(allAppPurchasedBooks);
        } else if (curriculumRecyclerView.getAdapter() != null && curriculumRecyclerView.getAdapter() instanceof StoreCurriculumGrpcAdapter) {
            curriculumAdapter.refreshpurchasedbook(allAppPurchasedBooks);
        }
    }

    public ArrayList<ContentData> getBooksContent() {
        return allbooks;
    }

    /**
     * Returns 0 when allbooks is null.
     */
    public int getBooksContentSize() {
        return allbooks != null && allbooks.size() > 0 ? allbooks.size() : 0;
    }

    /**
     * Static, so the card set here is the one every instance hides or shows while scrolling.
     */
    public static void setCardView(CardView cardView) {
        card_view = cardView;
    }

    /**
     * Puts back the list saved by the last refresh event and rebuilds the view according to device
     * type.
     */
    public void setStoreContent() {
        allbooks = storeContent;
        if (Utils.isTablet(getContext())) {
            loadGridView();
        } else {
            loadListView();
        }
    }

    /**
     * Default sort sent with every content request: ascending on createdAt. This is also the one
     * combination the refresh handler re-sorts locally.
     */
    StoreContentServiceOuterClass.Filters sortFilter = StoreContentServiceOuterClass.Filters.newBuilder()
            .setField("sort").setValue("ASC")
            .build();
    StoreContentServiceOuterClass.Filters sortColoumn = StoreContentServiceOuterClass.Filters.newBuilder()
            .setField("sortColumn").setValue("createdAt")
            .build();
    /**
     * An empty list means no filters. Its size decides the filter icon color and the label in
     * indicateFilterIsSelected.
     */
    ArrayList<StoreContentServiceOuterClass.Filters> filtersArrayList = new ArrayList<>();

    /**
     * orderBy false gives ASC and true gives DESC. Positions 1, 2 and 0 select createdAt,
     * updatedAt and title, and any other position keeps the current column. For example, (2, true)
     * gives updatedAt DESC. The first page is then requested again.
     */
    public void sortBooksBy(int sortByPos, boolean orderBy) {
        if (!orderBy) {
            sortFilter = sortFilter.toBuilder().setValue("ASC").build();
        } else {
            sortFilter = sortFilter.toBuilder().setValue("DESC").build();
        }
        if (sortByPos == 1) {
            if (allbooks != null) {
                sortColoumn = sortColoumn.toBuilder().setValue("createdAt").build();
            }
        } else if (sortByPos == 2) {
            if (allbooks != null) {
                sortColoumn = sortColoumn.toBuilder().setValue("updatedAt").build();
            }
        } else if (sortByPos == 0) {
            if (allbooks != null) {
                sortColoumn = sortColoumn.toBuilder().setValue("title").build();
            }
        }
        loadContent(false);
    }

    /**
     * When isChange is true, the full store content is requested again. The refresh handler then
     * sets isSearchContext back to false. Otherwise non-empty results are shown with the adapter
     * type already in place, and empty results show the not-found message.
     */
    public void setSearchContent(ArrayList<ContentData> searchContent, boolean isChange) {
        allbooks = searchContent;
        isSearchContext = true;
        if (isChange) {
            loadContent(false);
        } else if (allbooks != null && allbooks.size() > 0) {
            noContentText.setVisibility(View.GONE);
            curriculumRecyclerView.setVisibility(View.VISIBLE);
            if (curriculumRecyclerView.getAdapter() instanceof StoreCurriculumGrpcAdapter)
                loadListView();
            else if (getActivity() != null) {
                loadGridView();
            }
        } else {
            if (noContentText != null && curriculumRecyclerView != null) {
                stopShimmerAnimation();
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(getResources().getString(R.string.books_not_found));
                curriculumRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last search text. onLoadMore reuses it to fetch further search pages.
     */
    String selectedStoreName;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentSearchSelctedName selctedName) {
        startShimmerAnimation();
        if (selctedName != null && !selctedName.getSelectedText().trim().isEmpty()) {
            if (storeDetails != null && storeDetails.getStoreDetailsGroupId() != null) {
                selectedStoreName = selctedName.getSelectedText();
                if (grpcStoreSearch != null) {
                    grpcStoreSearch.cancel(true);
                    grpcStoreSearch = null;
                }
                grpcStoreSearch = new GrpcStoreSearch(getActivity(), null, selctedName.getSelectedText(), 0, INITIAL_PAGE_SIZE, true, StoreRequestTypeGrpc.CONTENT_AUTO_RESULT);
                grpcStoreSearch.setStoreDetailGroupId(storeDetails.getStoreDetailsGroupId());
                grpcStoreSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            selectedStoreName = "";
            setSearchContent(new ArrayList<>(), true);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentListSearchEvent contentListSearchEvent) {
        if (contentListSearchEvent != null && contentListSearchEvent.getStoreContentSearchResponse() != null && contentListSearchEvent.getStoreContentSearchResponse().getStoreContentSearchResultList() != null
                && storeDetails != null && storeDetails.getStoreDetailsGroupId().equalsIgnoreCase(contentListSearchEvent.getStoreDetailGroupId())) {
            isSearchContext = true;
            List<SearchServiceOuterClass.StoreContentSearch> contentSearchList = contentListSearchEvent.getStoreContentSearchResponse().getStoreContentSearchResultList();
            ArrayList<ContentData> searchContent = new ArrayList<>();
            for (SearchServiceOuterClass.StoreContentSearch contentSearch : contentSearchList) {
                searchContent.add(new ContentData(contentSearch));
            }
            if (contentListSearchEvent.isDataRefresh()){
                totlaContentCount = contentListSearchEvent.getStoreContentSearchResponse().getTotalHits();
                if (searchContent.size() > 0) {
                    // The count text is updated only when the page has results. An empty refresh
                    // keeps the previous count text.
                    setContentCount(searchContent.size(), totlaContentCount, 0);
                }
                setSearchContent(searchContent, false);
            } else {
                setLoaded();
                allbooks.addAll(searchContent);
                if (curriculumRecyclerView.getAdapter() instanceof StoreCurriculumGrpcAdapter && curriculumAdapter != null) {
                    curriculumAdapter.updateBooksData(allbooks);
                    curriculumAdapter.notifyDataSetChanged();
                } else if (getActivity() != null && booksItemsAdapter != null) {
                    booksItemsAdapter.updateBooksData(allbooks);
                    booksItemsAdapter.notifyDataSetChanged();
                }
            }
            indicateFilterIsSelected();

        }
    }

    /**
     * Clears the local filters and the price, book type and author classification lists held by
     * the application. It does not reload, so the next loadContent call sends no filters.
     */
    public void resetFilters() {
        if (lorrobexApplication == null) {
            lorrobexApplication = LorrobexApplication.getInstance();
        }
        filtersArrayList = new ArrayList<>();
        lorrobexApplication.setPriceClassifications(new ArrayList<>());
        lorrobexApplication.setBookTypeClassifications(new ArrayList<>());
        lorrobexApplication.setAuthorClassifications(new ArrayList<>());
    }

    /**
     * Shows "shown of available", for example "30 of 120". contentCount is hidden in every case,
     * including when both counts are 0.
     */
    public void setContentCount(int shownCount, int availableCount, int contentType) {
        this.booksCount.setText(shownCount + " of " + availableCount);
        this.contentCount.setVisibility(View.GONE);

        if (shownCount == 0 && availableCount == 0) {
            this.contentCount.setVisibility(View.GONE);
        }
    }
}
