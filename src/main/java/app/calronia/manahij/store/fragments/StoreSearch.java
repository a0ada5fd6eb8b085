/*
 * Drives a store search screen that swaps between a recents/trending panel and a results panel
 * depending on the text in the search box. Typed text goes to processSearchQuery, which starts an
 * autocomplete request once the trimmed text reaches four characters. Picking a suggestion or
 * submitting the box starts a store-name search. Each request runs as a GrpcStoreSearch task, and
 * its answer comes back through one of the three EventBus onEvent handlers, which fill the
 * adapters and layouts. Recent searches are read from a Couchbase document, replaced by server
 * history when it arrives, and extended when a suggestion is chosen. One isExpanded flag is shared
 * by the three expand toggles and picks a grid or horizontal layout for each list.
 */
package app.calronia.manahij.store.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.adapters.StoreRecentsSearchAdapter;
import app.calronia.manahij.store.adapters.StoreSearchAdapterGrpc;
import app.calronia.manahij.store.adapters.StoreSearchBooksAdapter;
import app.calronia.manahij.store.adapters.StoreSearchSubstoreAdapterGrpc;
import app.calronia.manahij.store.adapters.StoreSearchTrendingAdapter;
import app.calronia.manahij.store.customui.AutoFitGridLayoutManager;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.StoreBookNew;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.protobuf.GrpcStoreSearch;
import com.google.protobuf.StoreAutoSearchEvent;
import com.google.protobuf.StoreGrpc;
import com.google.protobuf.StoreSearchResultEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import protocol.SearchHistoryServiceOuterClass;
import protocol.SearchServiceOuterClass;

public class StoreSearch extends Fragment implements View.OnClickListener {

    RecyclerView mainStoresRecyclerView;
    RecyclerView subStoresRecyclerView;
    RecyclerView storeBooksRecyclerView;

    RecyclerView recentsRecyclerView;
    RecyclerView trendingRecyclerView;

    LinearLayout recentsTrendingLayout;
    LinearLayout searchListItemLayout;

    RelativeLayout storesTitle;
    RelativeLayout subStoresTitle;
    RelativeLayout booksTitle;

    boolean isExpanded = false; //Used as global variable if one list is expands other lists never expand
    LorrobexTextView expandStores, expandSubStores, expandBooks;
    int itemWidth, screenWidth;
    LorrobexRobotoRegular resultTime;
    TextView noResultFound;
    ProgressBar progressSpinner;
    /**
     * Last text received from the search view callbacks; crossClick resets it to "" when the box
     * still holds text.
     */
    String searchString = "";


    StoreSearchAdapterGrpc searchAdapter;
    StoreSearchSubstoreAdapterGrpc subStoreSearchAdapter;
    StoreSearchBooksAdapter booksAdapter;
    StoreRecentsSearchAdapter mRecentsSearchAdapter;
    StoreSearchTrendingAdapter mTrendingAdapter;

    Context instance;

    LinearLayoutManager layoutManagerOne;
    LinearLayoutManager layoutManagerTwo;
    LinearLayoutManager layoutManagerThree;

    LinearLayoutManager recentsLayoutManager;
    LinearLayoutManager trendingLayoutManager;


    /**
     * Null until the first StoreSearchResultEvent, then replaced by every later one; onClick
     * expects it to be set, so the expand toggles assume a search result has already been shown.
     */
    SearchStores matchedStores;
    ArrayList<ContentData> matchedBooks;

    /**
     * searchForBooks matches against this object's content list; while it is null that method
     * returns an empty list.
     */
    StoreBookNew storeBookNew;

    LorrobexApplication lorrobexApplication;

    private Disposable disposable;
    private boolean isOnCompleted;

    CouchbaseMain couchbaseMain;
    /**
     * Built as the user id plus ".storeSearchRecents", so user "u1" reads the document
     * "u1.storeSearchRecents".
     */
    String recentSearchDocumentId;
    /**
     * Newest entries sit at index 0, because chosen suggestions are inserted at the front before
     * the whole list is saved.
     */
    ArrayList<String> recentSearchList;
    View root_view;
    SearchView searchView;
    /**
     * Replaced by each non-empty autocomplete response and handed to the dropdown adapter of the
     * search text field.
     */
    private List<SearchServiceOuterClass.AutoComplete> autoHintData = new ArrayList<>();
    /**
     * Holds the autocomplete task in flight, so that a newer query can cancel an older request
     * before starting its own.
     */
    GrpcStoreSearch grpcStoreSearch;
    /**
     * Last suggestion the user picked; processSearchQuery sends no autocomplete request for text
     * equal to it ignoring case, and every new autocomplete request resets it to "".
     */
    String selectedString = "";
    public StoreSearch() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemWidth = (int) getContext().getResources().getDimension(R.dimen.store_book_width);
        instance = getContext();
        screenWidth = Utils.getScreenWidth(getContext());

        // couchbaseMain must be assigned before getRecentSearchList runs; otherwise that method
        // returns early and recentSearchList stays null.
        couchbaseMain = CouchbaseMain.getInstance(getContext());
        getRecentSearchList();

        lorrobexApplication = LorrobexApplication.getInstance();

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from onAttach to onDestroy, which is longer than the view's lifetime,
        // so the @Subscribe handlers can run whenever a matching event is posted during that span.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Leaves the list untouched unless the database is open and both the database and the user are
     * available.
     */
    public void getRecentSearchList(){

        if(couchbaseMain != null && couchbaseMain.isDatabaseOpen()) {
            if(couchbaseMain.getmDatabase() != null && couchbaseMain.getUser() != null) {
              String documentId = couchbaseMain.getUser() + ".storeSearchRecents";
                this.recentSearchDocumentId = documentId;
                // The list is reset to empty before the read, so a missing document gives an empty
                // list rather than the previous user's entries.
                this.recentSearchList = new ArrayList<>();
                CouchbaseMain couchbaseDetaObject = couchbaseMain;

                if (couchbaseDetaObject != null) {
                    Document document = couchbaseDetaObject.getmDatabase().getDocument(recentSearchDocumentId);
                    if (document != null) {
                        // The value stored under "recentlySearched" is cast to ArrayList<String>;
                        // if the key is absent the list becomes null, and loadRecents then shows
                        // nothing new.
                        this.recentSearchList = (ArrayList<String>) document.toMap().get("recentlySearched");
                    }
                }
            }
        }
    }

    /**
     * Needs the fragment attached and its view created, because both getActivity() and getView()
     * are dereferenced without checks.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // init must run before anything else here, since it assigns every view field that the
        // callbacks and loaders use.
        root_view = inflater.inflate(R.layout.store_search, container, false);
        init(root_view);
        getArguments();
        if(lorrobexApplication!= null){
            lorrobexApplication.getSetStoreData();
        }

        // crossClick resets to the recents panel only when the query is blank; onNext passes each
        // emitted text to processSearchQuery; onComplete hides the keyboard and runs a store-name
        // search on the current text.
        SearchViewClassImp searchViewClassImp = new SearchViewClassImp(searchView, new SearchViewCallback() {
            @Override
            public void crossClick(SearchView searchView,String query) {
                if(query != null && !query.trim().isEmpty()){
                    searchString  = "";
                }
                else {
                    resultTime.setText("");
                    searchListItemLayout.setVisibility(View.GONE);
                    recentsTrendingLayout.setVisibility(View.VISIBLE);
                    getRecentSearchList();
                    loadRecents();
                    hideSoftKeyboard();
                }
            }

            @Override
            public void onNext(String searchValue){
                searchString = searchValue;
                Log.d("Sam", "onQueryTextSubmit"+searchValue);

                processSearchQuery(searchValue) ;
            }

            @Override
            public void onComplete(String searchValue){
                Log.d("Sam", "onQuerySumbitted"+searchView.getQuery().toString());

                hideSoftKeyboard();
                searchStores(searchView.getQuery().toString(), instance);
            }
        });
        searchViewClassImp.setListenersForSearchView();


        // Shows the locally stored recents at once, before any server history has arrived.
        loadRecents();
        // the account's recent store searches replace the device's list once they arrive
        new GrpcStoreSearch(getActivity(), null, "", 0, 0, false, StoreRequestTypeGrpc.SEARCH_HISTORY).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return root_view;
    }

    @Subscribe
    public void onEvent(SearchHistoryServiceOuterClass.RecentHistoryDocResponse recentHistory) {
        // Replaces the recents only when the response has entries and the view exists; an empty
        // response keeps the local list. Entries keep the server's order.
        if (recentHistory.getHistoryDocCount() > 0 && recentsRecyclerView != null) {
            recentSearchList = new ArrayList<>();
            for (SearchHistoryServiceOuterClass.HistoryDoc doc : recentHistory.getHistoryDocList()) {
                recentSearchList.add(doc.getSearchKey());
            }
            loadRecents();
        }
    }

    /**
     * Fills the results panel from matchedStores; the main list is loaded only when both of its
     * lists are non-null.
     */
    public void loadSearchResult() {

        if (matchedStores != null && matchedStores.getMainStores() != null && matchedStores.getSubStores() != null)
            loadMainStoresList(matchedStores.getMainStores(), isExpanded);
        if (matchedStores != null && matchedStores.getSubStores() != null)
            loadSubStoresList(matchedStores.getSubStores(), isExpanded);

        searchListItemLayout.setVisibility(View.VISIBLE);
        recentsTrendingLayout.setVisibility(View.GONE);

        // The "no result" text appears when matchedStores is null or both lists are empty. Because
        // onEvent always builds an empty sub-store list, the main-store count decides this in
        // practice.
        if((matchedStores !=null && matchedStores.getMainStores() !=null && matchedStores.getMainStores().size() > 0)
        ||(matchedStores !=null && matchedStores.getSubStores() !=null && matchedStores.getSubStores().size() > 0)){
            noResultFound.setVisibility(View.GONE);
            storesTitle.setVisibility(View.VISIBLE);
            subStoresTitle.setVisibility(View.VISIBLE);
        }
        else{
            noResultFound.setVisibility(View.VISIBLE);
            storesTitle.setVisibility(View.GONE);
            subStoresTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from processSearchQuery only for text made entirely of whitespace, for example "  ".
     * It hands null lists to both loaders and then shows the recents/trending panel again.
     */
    public void loadSearchResultOnEmptyText() {

        loadMainStoresList(null, isExpanded);
        loadSubStoresList(null, isExpanded);
        searchListItemLayout.setVisibility(View.GONE);
        recentsTrendingLayout.setVisibility(View.VISIBLE);
    }

    public void init(View view) {
        searchView = (SearchView) view.findViewById(R.id.search_view);
        mainStoresRecyclerView = (RecyclerView) view.findViewById(R.id.main_stores_recycler_view);
        subStoresRecyclerView = (RecyclerView) view.findViewById(R.id.sub_stores_recycler_view);
        storeBooksRecyclerView = (RecyclerView) view.findViewById(R.id.stores_books_recycler_view);
        recentsRecyclerView = (RecyclerView) view.findViewById(R.id.recents_recycler_view);
        trendingRecyclerView = (RecyclerView) view.findViewById(R.id.trending_recycler_view);
        recentsTrendingLayout = (LinearLayout) view.findViewById(R.id.recents_trending_root_layout);
        searchListItemLayout = (LinearLayout) view.findViewById(R.id.search_list_items_layout);

        expandStores = (LorrobexTextView) view.findViewById(R.id.expand_stores);
        expandSubStores = (LorrobexTextView) view.findViewById(R.id.expand_sub_stores);
        noResultFound = (TextView) view.findViewById(R.id.no_result_found);
        expandBooks = (LorrobexTextView) view.findViewById(R.id.expand_books);

        storesTitle = (RelativeLayout) view.findViewById(R.id.stores);
        subStoresTitle = (RelativeLayout) view.findViewById(R.id.sub_stores);
        booksTitle = (RelativeLayout) view.findViewById(R.id.books);
        resultTime = (LorrobexRobotoRegular) view.findViewById(R.id.resulttime);
        progressSpinner = (ProgressBar) view.findViewById(R.id.progress_spinner);

        // Tells each RecyclerView that adapter changes will not resize it.
        mainStoresRecyclerView.setHasFixedSize(true);
        subStoresRecyclerView.setHasFixedSize(true);
        storeBooksRecyclerView.setHasFixedSize(true);
        recentsRecyclerView.setHasFixedSize(true);
        trendingRecyclerView.setHasFixedSize(true);

        // All three expand toggles go through the single onClick below, which sorts them by view
        // id.
        expandStores.setOnClickListener(this);
        expandSubStores.setOnClickListener(this);
        expandBooks.setOnClickListener(this);

        resultTime.setText("");


    }

    /**
     * Each call installs a new two-column vertical grid. When recentSearchList is null, no
     * setAdapter call is made, so any earlier adapter stays attached.
     */
    public void loadRecents() {
        LinearLayout.LayoutParams layoutRecents = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recentsRecyclerView.setLayoutParams(layoutRecents);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recentsRecyclerView.setLayoutManager(layoutManager);
        if(recentSearchList != null) {
            mRecentsSearchAdapter = new StoreRecentsSearchAdapter(recentSearchList, getActivity());
            recentsRecyclerView.setAdapter(mRecentsSearchAdapter);
        }

    }

    /**
     * Works like loadRecents, but its two-column grid is filled from the fixed list returned by
     * getTrending.
     */
    public void loadTrending() {
        LinearLayout.LayoutParams layoutTrending = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        trendingRecyclerView.setLayoutParams(layoutTrending);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        trendingRecyclerView.setLayoutManager(layoutManager);
        mTrendingAdapter = new StoreSearchTrendingAdapter(getTrending(), getActivity());
        trendingRecyclerView.setAdapter(mTrendingAdapter);
    }

    /**
     * Returns a new list of the same ten fixed labels on every call.
     */
    private ArrayList<String> getTrending() {
        ArrayList<String> items = new ArrayList<>();
        items.add("Smart School");
        items.add("Doroob");
        items.add("Daily English");
        items.add("Liqud");
        items.add("Fakieh School");
        items.add("King Saud University");
        items.add("King Salman Center");
        items.add("Smart Book Dar");
        items.add("Digital Library");
        items.add("Wajeb");
        return items;
    }

    /**
     * The parameter shadows the field. When it is true, a grid sized by store_book_width is used;
     * otherwise a horizontal row is used. The adapter is created once and afterwards only receives
     * updateList, and it is reattached after the layout manager changes.
     */
    public void loadMainStoresList(ArrayList<StoreGrpc> mainStoresList, boolean isExpanded) {

        if (isExpanded) {
            AutoFitGridLayoutManager gridLayoutManager =
                    new AutoFitGridLayoutManager(getContext(), (int) getContext().getResources().getDimension(R.dimen.store_book_width));
            mainStoresRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            layoutManagerOne = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mainStoresRecyclerView.setLayoutManager(layoutManagerOne);
        }
        if (searchAdapter == null) {
            searchAdapter = new StoreSearchAdapterGrpc(getActivity(), mainStoresList);
        } else {
            searchAdapter.updateList(mainStoresList);
        }
        mainStoresRecyclerView.setAdapter(searchAdapter);
    }

    /**
     * Same pattern as loadMainStoresList, applied to the sub-store list and its own adapter.
     */
    public void loadSubStoresList(ArrayList<StoreGrpc> subStoresList, boolean isExpanded) {

        if (isExpanded) {
            AutoFitGridLayoutManager gridLayoutManager =
                    new AutoFitGridLayoutManager(getContext(), (int) getContext().getResources().getDimension(R.dimen.store_book_width));
            subStoresRecyclerView.setLayoutManager(gridLayoutManager);

        } else {
            layoutManagerTwo = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            subStoresRecyclerView.setLayoutManager(layoutManagerTwo);
        }
        if (subStoreSearchAdapter == null) {
            subStoreSearchAdapter = new StoreSearchSubstoreAdapterGrpc(getActivity(), subStoresList);
        } else {
            subStoreSearchAdapter.updateList(subStoresList);
        }
        subStoresRecyclerView.setAdapter(subStoreSearchAdapter);
    }

    /**
     * Same pattern again, for book results and booksAdapter.
     */
    public void loadBooksList(ArrayList<ContentData> searchBooksList, boolean isExpanded) {

        if (isExpanded) {
            AutoFitGridLayoutManager gridLayoutManager =
                    new AutoFitGridLayoutManager(getContext(), (int) getContext().getResources().getDimension(R.dimen.store_book_width));
            storeBooksRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            layoutManagerThree = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            storeBooksRecyclerView.setLayoutManager(layoutManagerThree);
        }
        if (booksAdapter == null) {
            booksAdapter = new StoreSearchBooksAdapter(getActivity(), searchBooksList);
        } else {
            booksAdapter.updateList(searchBooksList);
        }
        storeBooksRecyclerView.setAdapter(booksAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.expand_stores) {
            // The flag is shared by all three toggles: a first tap sets it to true and shows this
            // list as a grid with the other rows hidden; the next tap sets it to false, shows a
            // horizontal row again and restores the other rows.
            isExpanded = !isExpanded;
            loadMainStoresList(matchedStores.getMainStores(), isExpanded);
            if (isExpanded) {
                expandStores.setText(getContext().getResources().getString(R.string.contract_bottom_arrow));
                subStoresRecyclerView.setVisibility(View.GONE);
                storeBooksRecyclerView.setVisibility(View.GONE);
                subStoresTitle.setVisibility(View.GONE);

            } else {
                expandStores.setText(getContext().getResources().getString(R.string.expand_bottom_arrow));
                // Only this collapse branch resets the arrow rotation to 0, over 200 ms.
                expandStores.animate().rotation(0).setDuration(200).start();
                subStoresRecyclerView.setVisibility(View.VISIBLE);
                storeBooksRecyclerView.setVisibility(View.VISIBLE);
                subStoresTitle.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.expand_sub_stores) {
            isExpanded = !isExpanded;
            loadSubStoresList(matchedStores.getSubStores(), isExpanded);
            if (isExpanded) {
                expandSubStores.setText(getContext().getResources().getString(R.string.contract_bottom_arrow));
                mainStoresRecyclerView.setVisibility(View.GONE);
                storeBooksRecyclerView.setVisibility(View.GONE);
                storesTitle.setVisibility(View.GONE);
            } else {
                expandSubStores.setText(getContext().getResources().getString(R.string.expand_bottom_arrow));
                mainStoresRecyclerView.setVisibility(View.VISIBLE);
                storeBooksRecyclerView.setVisibility(View.VISIBLE);
                storesTitle.setVisibility(View.VISIBLE);

            }
        } else if (view.getId() == R.id.expand_books) {
            // The books toggle only changes visibility and labels; it does not reload the book
            // list with a different layout.
            isExpanded = !isExpanded;
            if (isExpanded) {
                expandBooks.setText(getContext().getResources().getString(R.string.contract_bottom_arrow));
                mainStoresRecyclerView.setVisibility(View.GONE);
                subStoresRecyclerView.setVisibility(View.GONE);
                storesTitle.setVisibility(View.GONE);
                subStoresTitle.setVisibility(View.GONE);
            } else {
                expandBooks.setText(getContext().getResources().getString(R.string.expand_bottom_arrow));
                mainStoresRecyclerView.setVisibility(View.VISIBLE);
                subStoresRecyclerView.setVisibility(View.VISIBLE);
                storesTitle.setVisibility(View.VISIBLE);
                subStoresTitle.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Starts a STORE_NAME_SEARCH task; its result comes back as a StoreSearchResultEvent. A null
     * context skips the request.
     */
    public void searchForStores(String query, Context context) {
        if (context != null) {
           new GrpcStoreSearch(context,null, query, 0, 0, false, StoreRequestTypeGrpc.STORE_NAME_SEARCH).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Plain holder for the two result lists. Both start empty, and the setters replace the list
     * references.
     */
    public class SearchStores implements Serializable {
        ArrayList<StoreGrpc> mainStores = new ArrayList<>();
        ArrayList<StoreGrpc> subStores = new ArrayList<>();

        public ArrayList<StoreGrpc> getMainStores() {
            return mainStores;
        }

        public void setMainStores(ArrayList<StoreGrpc> mainStores) {
            this.mainStores = mainStores;
        }

        public ArrayList<StoreGrpc> getSubStores() {
            return subStores;
        }

        public void setSubStores(ArrayList<StoreGrpc> subStores) {
            this.subStores = subStores;
        }
    }

    /**
     * Case-insensitive substring match on title or author. For example, the query "phys" keeps a
     * book titled "Physics Basics". commons-lang's containsIgnoreCase returns false for a null
     * title, author or query. The result is empty, never null, when nothing matches.
     */
    public ArrayList<ContentData> searchForBooks(String query) {
        ArrayList<ContentData> tempBooks = new ArrayList<>();
        if (storeBookNew != null && storeBookNew.getStoreContent() != null && storeBookNew.getStoreContent().size() > 0) {
            for (ContentData storebooks : storeBookNew.getStoreContent()) {
                if (StringUtils.containsIgnoreCase(storebooks.getTitle(), query) ||StringUtils.containsIgnoreCase(storebooks.getAuthor(), query)) {
                    tempBooks.add(storebooks);
                }
            }
        }
        return tempBooks;
    }


    /**
     * Looks up the appcompat search plate by its id. The first call inserts loading_progress at
     * index 1 of the plate. Later calls fade in the view found by the search_progress_bar id.
     */
    public void showProgressBar(SearchView sv, Context context) {
        int id = androidx.appcompat.R.id.search_plate;

        if (sv.findViewById(id).findViewById(R.id.search_progress_bar) != null)
            sv.findViewById(id).findViewById(R.id.search_progress_bar).animate().setDuration(200).alpha(1.0f).start();
        else {
            // The inflated layout has to contain the search_progress_bar id; otherwise later calls
            // will not find it and will insert another copy.
            final View progress = LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
            ((ViewGroup) sv.findViewById(id)).addView(progress, 1);
        }
    }

    /**
     * Fades the bar to transparent instead of removing it, so showProgressBar can later fade the
     * same view back in. It does nothing if the bar was never inserted.
     */
    public void hideProgressBar(SearchView sv) {
        int id = androidx.appcompat.R.id.search_plate;
        if (sv.findViewById(id).findViewById(R.id.search_progress_bar) != null)
            sv.findViewById(id).findViewById(R.id.search_progress_bar).animate().setDuration(200).alpha(0.0f).start();
    }

    /**
     * Thin wrapper that passes straight through to searchForStores.
     */
    public void searchStores(String query, Context context) {
        searchForStores(query, context);
    }

    public void getAutoCompleteSearchView(String query) {
        selectedString = "";
        if (grpcStoreSearch != null) {
            // Cancelling the previous task first keeps only the newest query's request running.
            grpcStoreSearch.cancel(true);
            grpcStoreSearch = null;
        }
        grpcStoreSearch = new GrpcStoreSearch(getActivity(), null, query, 0, 0, false, StoreRequestTypeGrpc.STORE_AUTO);
        grpcStoreSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Subscribe
    public void onEvent(StoreSearchResultEvent searchResultEvent) {
        // Runs only when the event carries a non-null results list; otherwise matchedStores keeps
        // its previous value.
        if (searchResultEvent != null && searchResultEvent.getSearchModels() != null && searchResultEvent.getSearchModels().getResultsList() != null) {
            List<SearchServiceOuterClass.StoreSearchModel> storesName = searchResultEvent.getSearchModels().getResultsList();
            /*Get Time took*/
            int timeTook  = searchResultEvent.getSearchModels().getTimeTook();
            // For example, 3 results with timeTook 1 gives "About 3 results (1 seconds) ".
            resultTime.setText("About "+storesName.size()+" results"+" ("+timeTook+" seconds) ");

            ArrayList<StoreGrpc> storesNameList = new ArrayList<>();
            ArrayList<StoreGrpc> substoresNameList = new ArrayList<>();
            if(storesName != null && storesName.size()> 0){
                for(SearchServiceOuterClass.StoreSearchModel storeModel : storesName){
                    // Each search model becomes a main store, and the sub-store list is left
                    // empty.
                    storesNameList.add(new StoreGrpc(storeModel));
                }
            }
            matchedStores  = new SearchStores();
            matchedStores.setMainStores(storesNameList);
            matchedStores.setSubStores(substoresNameList);
        }

        // Refreshes the panel even when the event had no usable results, so the previous
        // matchedStores or the "no result" state is shown.
        if (searchView != null) {
                loadSearchResult();
        }

    }

    /**
     * Waits 300 ms after the last keystroke, then lowercases and trims the text and drops values
     * equal to the previous one. Typing "Math " and pausing emits "math"; a later pause on the
     * same text emits nothing. The switchMap over Observable.just passes each value through
     * unchanged.
     */
    private void observeSearchView() {

        RxSearchObservable.fromView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS)
                .map(text -> text.toLowerCase().trim())
                .distinctUntilChanged()
                .switchMap(query -> Observable.just(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<String>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String query) {
                                searchString = query;
                                Log.d("Sam", "onQueryTextSubmit"+query);

                                processSearchQuery(query) ;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                Log.d("Sam", "onQuerySumbitted"+searchView.getQuery().toString());
                                searchView.clearFocus();
                                hideSoftKeyboard();
                                processSearchQuery(searchView.getQuery().toString()) ;
                                isOnCompleted = true;
                                // Completion ends the stream, so the method subscribes again to
                                // keep receiving text after a submit.
                                observeSearchView();

                            }
                        });
    }

    /**
     * Has four outcomes: "" shows the recents; whitespace only calls loadSearchResultOnEmptyText;
     * one to three non-blank characters do nothing; four or more trimmed characters request
     * autocomplete.
     */
    public void processSearchQuery(String newText){

        if(newText.trim().isEmpty()){
            resultTime.setText("");
            if (newText != null && newText.equalsIgnoreCase("")) {
                searchListItemLayout.setVisibility(View.GONE);
                recentsTrendingLayout.setVisibility(View.VISIBLE);
                getRecentSearchList();
                loadRecents();
            }
            else {
                loadSearchResultOnEmptyText();
            }
        }
        else if(newText.trim().length() >= 4  ){
            // && binds tighter than ||, so a request is sent when selectedString is null or
            // differs from the text ignoring case. The untrimmed text is sent, so " abcd"
            // qualifies with a trimmed length of 4 and goes out with its leading space.
            if(selectedString != null && !selectedString.equalsIgnoreCase(newText) || selectedString == null)
                getAutoCompleteSearchView(String.valueOf(newText));
        }

    }

    @Subscribe
    public void onEvent(StoreAutoSearchEvent autoSearchEvent) {
        // Clears the result text first, so it stays empty if the event or its response is null.
        resultTime.setText("");
        if(autoSearchEvent != null && autoSearchEvent.getAutoCompletenes() != null){
            Log.e("StoreAutoSearchEvent", "StoreAutoSearchEvent  "+ autoSearchEvent.getAutoCompletenes().getStoreAutoCompleteList().size());
        SearchServiceOuterClass.StoreAutoCompleteResponse autoCompleteResponse = autoSearchEvent.getAutoCompletenes();
        if(autoCompleteResponse != null && autoCompleteResponse.getStoreAutoCompleteList() != null && autoCompleteResponse.getStoreAutoCompleteList().size() >0 ){
            /*Get Time took*/
            int timeTook  = autoCompleteResponse.getTimeTook();
            // For example, 5 suggestions with timeTook 2 gives "Match 5 results (2 seconds) ".
            resultTime.setText("Match "+autoCompleteResponse.getStoreAutoCompleteList().size()+" results"+" ("+timeTook+" seconds) ");
            List<SearchServiceOuterClass.AutoComplete> autoCompleteList = autoCompleteResponse.getStoreAutoCompleteList();
            ArrayList<SearchServiceOuterClass.AutoComplete> autoCompleteArrayList = new ArrayList<>();
            for(SearchServiceOuterClass.AutoComplete autoComplete : autoCompleteList){
                autoCompleteArrayList.add(autoComplete);
            }

            /*Set the list as a auto complete list*/
            autoHintData =  autoCompleteArrayList;
            SearchView.SearchAutoComplete mSearchAutoComplete=(SearchView.SearchAutoComplete)searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            // Each response installs a new adapter and opens the dropdown straight away.
            mSearchAutoComplete.setAdapter(new AutoCompleteAdapter(getActivity(), R.layout.search_auto_list_item, autoHintData));
            mSearchAutoComplete.showDropDown();
            mSearchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String queryStringInString=((SearchServiceOuterClass.AutoComplete)parent.getItemAtPosition(position)).getValue();
                    // Choosing a suggestion starts a full store-name search for its value.
                    searchStores(queryStringInString, instance);
                      /*Keep track of selected word, so if the same word is sending on text change then it should not make service call*/
                    selectedString = queryStringInString;
                    // Passing false sets the text without submitting it; the text change this
                    // causes matches selectedString, so no new autocomplete request follows.
                    searchView.setQuery(queryStringInString, false);
                    if(recentSearchList ==null)
                        recentSearchList = new ArrayList<>();

                            /*Add the selected text to the recent searches*/
                    if(queryStringInString.toString() != null && queryStringInString.toString().length() > 0) {
                        // The choice goes to the front without removing earlier copies, so picking
                        // the same suggestion twice stores it twice. The whole list is then saved.
                        recentSearchList.add(0, queryStringInString.toString());
                        couchbaseMain.saveStoreSearch(recentSearchList);
                    }
                }
            });
        }
        else
            if(autoCompleteResponse != null && autoCompleteResponse.getStoreAutoCompleteList() != null){
                /*Get Time took*/
                int timeTook  = autoCompleteResponse.getTimeTook();
                // An empty suggestion list still reports "Match 0 results", with the reported
                // time.
                resultTime.setText("Match "+autoCompleteResponse.getStoreAutoCompleteList().size()+" results"+" ("+timeTook+" seconds) ");
            }
            else
                resultTime.setText("No results");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // disposable stays null unless something assigns it, so this call is skipped in that case.
        if (disposable != null)
            disposable.dispose();
    }

}
