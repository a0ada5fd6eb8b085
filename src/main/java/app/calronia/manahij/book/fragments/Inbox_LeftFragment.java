/*
 * Runs the left pane of the inbox screen: one RecyclerView shows either the paged inbox
 * ("ASSIGNED") or outbox ("CREATED") list, and the chosen row is pushed to the right-pane
 * ContainerFragment found by tag "rightfragment". Pages come from MainActivity.getImportInboxRes
 * in steps of limit rows. Skip 0 replaces a list, and a drag to the bottom asks for the next page
 * at skip equal to the current row count. tabSelection, selectedPosition, the skip counters and
 * isVisibleToUser are shared by the tab listener, scroll listener, pull-to-refresh task, broadcast
 * receiver and fetch callbacks. onCreate registers the receiver and onDestroy unregisters it.
 * onCreateView binds views and asks for the first inbox page, then onViewCreated runs
 * setInboxData, which creates the inbox adapter when the INXB feature is on. Learning-path
 * grouping helpers and folder rename, delete and drag handlers for shelf rows live here as well.
 */
package app.calronia.manahij.book.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Inbox.InBoxDoc;
import app.calronia.manahij.Inbox.InboxListAdaptr;
import app.calronia.manahij.Inbox.OutboxListAdaptr;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.models.LeftMenuObject;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.learningpath.LearningPathAdaptor;
import app.calronia.manahij.learningpath.LearningPathObject;
import app.calronia.manahij.learningpath.onLPDownloadClick;
import app.calronia.manahij.networkresponse.InboxImportsResponse.ExportsMin;
import app.calronia.manahij.networkresponse.ResponseData;
import app.calronia.manahij.store.adapters.LeftFragmentListAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.android.material.tabs.TabLayout;
import com.google.api.services.drive.model.File;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IrecyclerViewClick so the list adapters call back into onItemSelection, onItemClick,
 * onClickShelf, onItemLongPressed and onSwipeNodeView; the adapters are built with this as the
 * listener.
 */
public class Inbox_LeftFragment extends Fragment implements Serializable, IrecyclerViewClick {
    /**
     * Static, so every instance shares it. setArguments sets it by comparing the passed
     * bottomNavIndex with the field before the field is overwritten; on a new fragment that field
     * is still 0, so getInstance(0, 1, map) sets it false and getInstance(0, 0, map) sets it true.
     */
    public static boolean isExecutionStarted ;

    @BindView(R.id.pullToRefresh)
    public MaterialRefreshLayout pullToRefresh;
    /**
     * Copy of the "content" map from the arguments, in its original key order; it is passed to
     * every right-pane listSelectedContent call and looked up by parent id when a shelf row is
     * deleted.
     */
    LinkedHashMap<String,DocumentBook> shelfdetails=new LinkedHashMap<>();
    /**
     * Created in onCreateView; load_bottom_one_top_two refills it and loadContentOnTabSelect reads
     * the title of its first entry.
     */
    ArrayList<DocumentBook> listviewdata;

    @BindView(R.id.contacts_tabLayout)
    public TabLayout inbox_tabLayout;

    @BindView(R.id.activity_inbox_list)
    RecyclerView activity_inbox_list;

    @BindView(R.id.activity_outbox_list)
    RecyclerView activity_outbox_list;

    @BindView(R.id.notification_tag)
    FrameLayout notification_Tag;

    @BindView(R.id.activity_layout)
    LinearLayout activitylayout;

    @BindView(R.id.dropedlayout)
    RelativeLayout dropedlayout;

    @BindView(R.id.contentlayout)
    RelativeLayout contentlayout;

    @BindView(R.id.no_content_text1)
    public TextView noContentText;


    /**
     * Set from the arguments, but onCreateView resets it to 0, so once a view exists the topIndex
     * == 0 checks pass.
     */
    int topIndex = 0;
    int bottomNavIndex;
    /**
     * True from the start of a finger drag until one page request is made, so a single drag that
     * reaches the bottom asks for at most one more page.
     */
    private boolean isScrolled;

    LinearLayoutManager linearLayoutManager;


    CouchbaseMain mCouchbaseMain;
    AndroidTreeView tView = null;
    TreeLibNode root;
    LorrobexApplication lorrobexApplication;
    SwipeLayout swipedNode;
    ActivityContent mExamModuleContent = ActivityContent.ASSESSMENT_NONE;

    public FirebaseFirestore firebaseFirestore;
    LeftFragmentListAdapter recyclerAdapter;

    /**
     * Set in onViewCreated and onResume; setUserVisibleHint and the broadcast receiver only act
     * once it is true.
     */
    boolean isFragmentIsLoaded = false;

    /**
     * Mirrors setUserVisibleHint and is cleared in onDetach; most right-pane updates run only
     * while it is true, so a hidden page does not take over the shared right pane.
     */
    private boolean isVisibleToUser = false;
    private boolean doOnAttach = false;

    /**
     * Titles for the two tabs, in tab order: index 0 is the inbox and index 1 is the outbox,
     * matching tabSelection.
     */
    ArrayList<String> inboxTabsTitles = new ArrayList<String>();

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;

    public InboxListAdaptr inbox_Adapter;
    public OutboxListAdaptr outbox_Adapter;


    /**
     * Same CouchbaseMain singleton as mCouchbaseMain; used for folder rename and delete and for
     * the mind-map rename in onItemEdit.
     */
    CouchbaseMain manager;
    private boolean loading = false;
    int clickedItemPosition;

    String tabText;
    /**
     * Set in onCreateView, so the no-argument getInstance returns the fragment whose view was
     * created last, or null before any view exists.
     */
    private static Inbox_LeftFragment instance;

    /**
     * Set by the receiver when a reload comes from the container. While it is true, the first
     * outbox page reselects selectedPosition instead of row 0.
     */
    private boolean isFromDeleteOutBox = false;

    /**
     * Packs the shelf map and both indexes into a Bundle; the overridden setArguments parses them
     * at once, so the fields are filled before the fragment is attached.
     */
    public static Inbox_LeftFragment getInstance(int top_BelowIndex, int bottomNavIndex,
                                                 LinkedHashMap<String, DocumentBook> shelfContent) {
        Inbox_LeftFragment fragment = new Inbox_LeftFragment();

        Bundle args = new Bundle();
        args.putSerializable("content", shelfContent);
        args.putInt("bottomNavIndex", bottomNavIndex);
        args.putInt("topIndex", top_BelowIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the static instance without creating one.
     */
    public static Inbox_LeftFragment getInstance() {
        return instance;
    }

    /**
     * Reads the arguments straight back after storing them, so args must be non-null; each key is
     * applied only when present, and a missing key leaves the field's default.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The instanceof check skips a "content" value of another type, and putAll into a fresh
        // LinkedHashMap keeps the caller's key order.
        if (getArguments().containsKey("content") && getArguments().getSerializable("content") instanceof LinkedHashMap){
            shelfdetails = new LinkedHashMap<>();
            shelfdetails.putAll((LinkedHashMap<String, DocumentBook>) getArguments().getSerializable("content"));
        }
        if (getArguments().containsKey("bottomNavIndex")){
            // The comparison uses the old field value, so it must stay before the assignment on
            // the next line.
            isExecutionStarted = (int)getArguments().get("bottomNavIndex") == bottomNavIndex ? true : false;
            bottomNavIndex = (int) getArguments().get("bottomNavIndex");
        }
        if (getArguments().containsKey("topIndex"))
            topIndex = (int) getArguments().get("topIndex");
    }

    OptionsFragment optionsFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife fills every @BindView field from this layout; the view fields are null until
        // this runs.
        View view = inflater.inflate(R.layout.inbox_left, container, false);
        ButterKnife.bind(this, view);

        // Both page counters restart at 0 so a recreated view loads from the first page.
        skipInbox = 0;
        skipOutBox = 0;

        instance = this;
        topIndex = 0;

        // Asks for the first inbox page as soon as the view is bound; the rows are applied in the
        // getListDetails callback.
        getListDetails("ASSIGNED",skipInbox);

        // manager and mCouchbaseMain are both taken from CouchbaseMain.getInstance with the same
        // activity.
        manager= CouchbaseMain.getInstance(getActivity());

        recyclerview.setHasFixedSize(true);
        // use a linear layout manager
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Kept for getInboxContent, which creates the inbox adapter only when this is non-null,
        // and for the receiver's negative-position lookup.
        mLorrobexApplication = (LorrobexApplication) getActivity().getApplication();
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(),
                linearLayoutManager.getOrientation());
        recyclerview.addItemDecoration(mDividerItemDecoration);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Starts with the content list shown and the activity panel hidden; the new-items tag
        // stays hidden until an "mqttnotification" broadcast arrives.
        activitylayout.setVisibility(View.GONE);
        contentlayout.setVisibility(View.VISIBLE);

        inbox_tabLayout.setVisibility(View.VISIBLE);
        notification_Tag.setVisibility(View.GONE);



        // The options fragment may be missing; clearSearchText and load_bottom_zero_top_one check
        // for null, and the fab call below is wrapped in try/catch for the same case.
        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        listviewdata = new ArrayList<DocumentBook>();


        try {
            optionsFragment.fab_addtext.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCouchbaseMain = CouchbaseMain.getInstance(getActivity());
        lorrobexApplication = LorrobexApplication.getInstance();

        // Builds the Inbox and Outbox tabs; load_bottom_zero_top_one only does this when the
        // application's key value is non-null.
        if (inbox_tabLayout != null) {
            inbox_tabLayout.setVisibility(View.VISIBLE);
            load_bottom_zero_top_one();
        }


        // Built over the current arrayListOutbox; each outbox page later hands its list to this
        // adapter through setItems.
        outbox_Adapter = new OutboxListAdaptr(getActivity(), arrayListOutbox, this);
        doOnAttach = false;
        pullToRefresh.setVisibility(View.VISIBLE);

        // Pull-to-refresh cancels any RefreshInbox still held, resets the right pane's
        // inboxLeftSelection and selectedPosition to 0, and starts a new task on the shared thread
        // pool; RefreshInbox reloads the first page of the current tab.
        materialRefreshListener = new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                clearSearchText();

                // Only one refresh task is kept in refreshInbox; an earlier one is cancelled and
                // dropped before the next starts.
                if(refreshInbox!= null)
                {
                    refreshInbox.cancel(true);
                    refreshInbox = null;
                }


                // The container is found lazily and cached in the field that setInboxData and
                // onError also use.
                if (containerFragment == null)
                    containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                containerFragment.inboxLeftSelection = 0;
                selectedPosition = 0;
                refreshInbox = new RefreshInbox();
                refreshInbox.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }

            @Override
            public void onfinish() { }

            // The library's load-more gesture is closed at once; paging is done by the scroll
            // listener below.
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                pullToRefresh.finishRefreshLoadMore();
            }


        };
        pullToRefresh.setMaterialRefreshListener(materialRefreshListener);


        // Tapping the new-items tag reloads the first page; both branches request "ASSIGNED" with
        // skip 0, and the tag is hidden afterwards whichever branch ran.
        notification_Tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(topIndex ==0 && bottomNavIndex ==1)
                {
                    skipInbox = 0;
                    getListDetails("ASSIGNED", skipInbox);
                }
                else if(topIndex ==1 && bottomNavIndex ==1)
                {
                    skipOutBox = 0;
                    getListDetails("ASSIGNED", skipOutBox);
                }
                notification_Tag.setVisibility(View.GONE);
            }
        });




        // Pages by scroll position: once a drag has started and the last row is on screen, the
        // next page of the current tab is requested.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's SCROLL_STATE_TOUCH_SCROLL and RecyclerView's SCROLL_STATE_DRAGGING
                // both equal 1, so only a finger drag sets the flag; flings and scrollToPosition
                // calls alone do not.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolled = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isScrolled) {

                    // visible + first visible == total means the last row is showing. Example: 15
                    // rows, first visible 8, 7 on screen gives 15 == 15, so skip becomes 15 and
                    // rows 15–29 are asked for.
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    Log.d("srcolled11","data"+visibleItemCount+ "--"+pastVisibleItems+"--"+totalItemCount);

                    if (tabSelection == 0) {
                        if (isScrolled) {
                            if ((visibleItemCount + pastVisibleItems) == totalItemCount) {

                                Log.d("srcolled","data"+visibleItemCount+ "--"+pastVisibleItems+"--"+totalItemCount);
                                skipInbox = totalItemCount ;
                                getListDetails("ASSIGNED", skipInbox);

                                // Clearing the flag stops further onScrolled calls in the same
                                // drag from asking for the same page again.
                                isScrolled = false;

                            }
                        }
                    }
                    else if (tabSelection == 1) {
                        if (isScrolled) {
                            if ((visibleItemCount + pastVisibleItems) == totalItemCount) {

                                Log.d("srcolled1221","data"+visibleItemCount+ "--"+pastVisibleItems+"--"+totalItemCount);
                                skipOutBox = totalItemCount ;
                                getListDetails("CREATED", skipOutBox);

                                isScrolled = false;

                            }
                        }
                    }
                }
            }
        });


        return view;
    }

    /**
     * Swaps the current tab's adapter items for the search results and shows the first result, or
     * an empty ExportsMin when there is none, on the right pane. mContext must be a MainActivity,
     * and selectedPosition goes back to 0.
     */
    public void updateSearchResults(ArrayList<ExportsMin> searchResults, Context mContext){

        if(mContext != null) {
            MainActivity mainActivity = (MainActivity) mContext;

            if(mainActivity.getSupportFragmentManager() != null){
                ContainerFragment containerFragment = (ContainerFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("rightfragment");
                if (tabSelection == 0) {
                    if (inbox_Adapter != null) {

                        inbox_Adapter.setItems(searchResults);
                        inbox_Adapter.notifyDataSetChanged();

                        // Checks size and the first element before get(0), so null, empty and
                        // null-first lists all take the empty-ExportsMin path.
                        if (searchResults != null && searchResults.size() > 0 && searchResults.get(0) != null)
                        {
                            containerFragment.listSelectedContent(searchResults.get(0), shelfdetails, 0, topIndex);
                        }
                        else
                        {
                            containerFragment.listSelectedContent(new ExportsMin(), shelfdetails, 0, topIndex);
                        }
                    }
                } else if (tabSelection == 1) {
                    if (outbox_Adapter != null) {
                        outbox_Adapter.setItems(searchResults);
                        outbox_Adapter.notifyDataSetChanged();
                        if (searchResults != null && searchResults.size() > 0  && searchResults.get(0) != null)
                        {
                            containerFragment.listOutboxSelectedContent(searchResults.get(0), shelfdetails, 0);
                        }
                        else
                        {
                            containerFragment.listOutboxSelectedContent(new ExportsMin(), shelfdetails, 0);
                        }
                    }
                }
                selectedPosition = 0;
            }
        }
    }


    /**
     * Inbox only. searchResults is not handed to the adapter; the adapter is only notified,
     * and its first entry is shown on the right pane when visible.
     */
    public void updateSearchResultsNew(ArrayList<ExportsMin> searchResults, Context mContext){

        if(mContext != null) {
            MainActivity mainActivity = (MainActivity) mContext;

            if(mainActivity.getSupportFragmentManager() != null){
                ContainerFragment containerFragment = (ContainerFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("rightfragment");

                inbox_Adapter.notifyDataSetChanged();

                if (searchResults != null && searchResults.size() > 0 && searchResults.get(0) != null)
                {
                    if(isVisibleToUser)
                        containerFragment.listSelectedContent(searchResults.get(0), shelfdetails, 0, topIndex);
                }
                else
                {
                    if(isVisibleToUser)
                        containerFragment.listSelectedContent(new ExportsMin(), shelfdetails, 0, topIndex);
                }

                selectedPosition = 0;
            }
        }
    }



    /**
     * Applies the locale, then, only when the application's key value is set, hides the options
     * fab and rebuilds the two tabs from string resources.
     */
    private void load_bottom_zero_top_one() {
        Utils.setLocaleProperty(getContext());


        if(LorrobexApplication.getInstance().getKeyvalue()!= null)
        {
            if (optionsFragment != null) {
                optionsFragment.fabLayout.setVisibility(View.GONE);
            }

            inbox_tabLayout.setVisibility(View.VISIBLE);
            // Cleared first so repeated calls do not append the Inbox and Outbox titles twice.
            inboxTabsTitles.clear();
            inboxTabsTitles.add(getActivity().getResources().getString(R.string.inbox));
            inboxTabsTitles.add(getActivity().getResources().getString(R.string.outbox));
            addInboxTabs();
            recyclerview.setVisibility(View.VISIBLE);

        }
        else {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");

        }
    }

    /**
     * Removes existing tabs, adds one custom view per title in fixed, fill-width mode, then
     * attaches the selection listener that switches lists.
     */
    private void addInboxTabs() {
        recyclerview.setVisibility(View.VISIBLE);
        if (inbox_tabLayout != null && inbox_tabLayout.getTabCount() > 0)
            inbox_tabLayout.removeAllTabs();
        for (int i = 0; i < inboxTabsTitles.size(); i++) {
            // Each tab passes its own index as top_BelowIndex and a count of 0, so prepareTabView
            // never shows a number here; it hides the badge only for bottomNavIndex 0 and index 1.
            inbox_tabLayout.addTab(inbox_tabLayout.newTab().setCustomView(prepareTabView(i, inboxTabsTitles.get(i), bottomNavIndex, i, 0)));
            inbox_tabLayout.setTabMode(TabLayout.MODE_FIXED);
            inbox_tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        inbox_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab change clears the search box and resets selectedPosition, so the right
                // pane starts again at row 0 of the new list.
                clearSearchText();
                selectedPosition=0;
                if (tab.getPosition() == 0) {

                    // tabSelection is set before the fetch; the callback, scroll listener and
                    // refresh task all read it to choose which list they touch.
                    skipInbox = 0;
                    tabSelection = 0;
                    getListDetails("ASSIGNED", skipInbox);

                } else if(tab.getPosition() == 1) {
                    // Without the OUTBOX feature, setScrollPosition moves only the indicator back
                    // to the inbox and a dialog is shown; tabSelection and the list stay on the
                    // inbox.
                    if(!UserFunctions.getFeatureValidation(("OUTBOX")))
                    {
                        inbox_tabLayout.setScrollPosition(0, 0f, false);
                        UserFunctions.setCustomDialog(getActivity(), "Outbox", getActivity().getResources().getString(R.string.you_donot_have_access_outbox), getActivity().getResources().getString(R.string.ok), null, 0, null, true);

                    }else {
                        notification_Tag.setVisibility(View.GONE);

                        skipOutBox = 0;
                        tabSelection = 1;
                        getListDetails("CREATED", skipOutBox);
                    }
                }

            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // A second tap on the denied Outbox tab counts as a reselect, so the access check and
            // dialog are repeated here.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if(tab.getPosition() == 1)
                {
                    if(!UserFunctions.getFeatureValidation(("OUTBOX")))
                    {
                        inbox_tabLayout.setScrollPosition(0, 0f, false);
                        UserFunctions.setCustomDialog(getActivity(), "Outbox", getActivity().getResources().getString(R.string.you_donot_have_access_outbox), getActivity().getResources().getString(R.string.ok), null, 0, null, true);

                    }
                }
            }
        });

    }
    ContainerFragment containerFragment;
    /**
     * Resets the right pane (its index, adapter, tree binder and search view) and then fills the
     * list for the given index: 0 attaches the inbox adapter and shows its first row, and 1
     * fetches the first outbox page. The context used must be a MainActivity; the fragment's own
     * context is preferred when attached.
     */
    public void setInboxData( int top_BelowIndex,Context mContext) {
        clearSearchText();
        if (getContext() != null)
            mContext = getContext();

        containerFragment = (ContainerFragment) ((MainActivity) mContext).getSupportFragmentManager().findFragmentByTag("rightfragment");

        // Clearing the container's adapter and binder makes the right pane rebuild them on its
        // next listing call.
        containerFragment.top_BelowIndex = top_BelowIndex;
        containerFragment.adapter = null;
        containerFragment.publicExportTreeNodeBinder = null;
        containerFragment.searchView.setVisibility(View.GONE);
        if (top_BelowIndex == 0) {
            containerFragment.inboxLeftSelection = 0;
            tabSelection = 0;
            recyclerview.setLayoutManager(linearLayoutManager);
            // Without the INXB feature the inbox list is not built and the right pane shows the
            // no-content text instead.
            if(UserFunctions.getFeatureValidation(("INXB")))
               {

                // The inbox adapter is made once and reused; later pages reach it through setItems
                // in getListDetails.
                if(inbox_Adapter == null)
                {
                    inbox_Adapter = new InboxListAdaptr(mContext, arrayListInbox, this , false);
                }
                recyclerview.setAdapter(inbox_Adapter);
                if (isVisibleToUser) {
                    // Three cases while visible: a non-null first row is shown on the right; a
                    // non-empty list with a null first row sends an empty ExportsMin; an empty
                    // list hides both lists and shows the no-content text. Example: [null, x]
                    // takes the second case.
                    if (arrayListInbox != null &&
                            arrayListInbox.size() > 0 &&
                            arrayListInbox.get(0) != null) {
                        if (isVisibleToUser) {
                            containerFragment.listSelectedContent(arrayListInbox.get(0), shelfdetails, 0, topIndex);
                            recyclerview.setVisibility(View.VISIBLE);
                            noContentText.setVisibility(View.GONE);
                        }
                    } else if(!arrayListInbox.isEmpty()) {
                        if (isVisibleToUser) {
                            containerFragment.listSelectedContent(new ExportsMin(), shelfdetails, 0, topIndex);
                            recyclerview.setVisibility(View.VISIBLE);
                            noContentText.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        containerFragment.recyclerView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                    }
                    selectedPosition = 0;
                }

            } else {

                // No inbox feature: the right pane's list is hidden and its no-content text and
                // book icon text are shown.
                ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                containerFragment.recyclerView.setVisibility(View.GONE);
                containerFragment.no_content_text.setVisibility(View.VISIBLE);
                containerFragment.no_content_text.setText(getActivity().getResources().getString(R.string.no_content_to_show));
                containerFragment.no_content_text_image.setVisibility(View.VISIBLE);
                containerFragment.no_content_text_image.setText(getActivity().getResources().getString(R.string.book_icon));

            }

        } else if (top_BelowIndex == 1) {
            // The outbox right pane is filled later in the getListDetails callback, not here.
            tabSelection = 1;
            skipOutBox= 0;
            getListDetails("CREATED",skipOutBox);

        }
    }
    /**
     * Collapses the options search view, empties its query without submitting it and drops focus,
     * so an old filter does not carry over to the newly shown list.
     */
    private void clearSearchText() {

        if(optionsFragment != null  && optionsFragment.searchView != null) {
            optionsFragment.searchView.setIconified(true);
            optionsFragment.searchView.setQuery("", false);
            optionsFragment.searchView.clearFocus();
        }
    }

    /**
     * Inflates one custom tab view with its title as text and tag. The count badge is handled only
     * for bottomNavIndex 0 and top_BelowIndex 1: count 3 shows "3" with tag 3, and 0 hides it.
     * Inflating with a null parent means the layout's root layout params are not applied.
     */
    public View prepareTabView(int index, String text, int bottomNavIndex, int top_BelowIndex, int count) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_tab, null);
        LorrobexRobotoRegular tv_title = (LorrobexRobotoRegular) view.findViewById(R.id.tv_title);
        LorrobexTextView tv_count = (LorrobexTextView) view.findViewById(R.id.tv_count);

        tv_title.setText(text);
        tv_title.setTag(text);
        if (bottomNavIndex == 0 && top_BelowIndex == 1) {
            if (count > 0) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(count + "");
                tv_count.setTag(count);
            } else
                tv_count.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Reads every "learningpathviewer" document and keeps those with a non-empty learningPathName,
     * then groups them by owner name and orders the authors by their newest path. The authors go
     * to the left list and the first author's paths to the right pane. With no paths, the left
     * list shows the no-content text and the right pane gets a null list.
     */
    public void setLearningPathData(int custome_bottom){

        ArrayList<LearningPathObject> lp_Lis = new ArrayList<>();
        List<Document> lpSrch = mCouchbaseMain.searchAllDocument("learningpathviewer");

        for (int i = 0; i < lpSrch.size(); i++) {
            Document document = lpSrch.get(i);
            if (document.getString("learningPathName") != null && document.getString("learningPathName").length() > 0) {

                LearningPathObject learningPathObject = new LearningPathObject();
                learningPathObject.setCreatedAt(document.getString("createdAt"));
                learningPathObject.setLearningPathId(document.getString("learningPathId"));
                learningPathObject.setLearningPathName(document.getString("learningPathName"));
                learningPathObject.setOwner(document.getString("owner"));
                learningPathObject.setOwnerName(document.getString("ownerName"));
                learningPathObject.setType(document.getString("type"));
                learningPathObject.setUserId(document.getString("userId"));
                learningPathObject.setUserName(document.getString("userName"));
                // The thumbnail is set only when non-empty, so otherwise the object keeps its
                // default.
                if (document.getString("thumbnail") != null && document.getString("thumbnail").length() > 0) {
                    learningPathObject.setThumbNail(document.getString("thumbnail"));
                }
                lp_Lis.add(learningPathObject);
            }
        }
        if (lp_Lis.size() > 0) {

            // sortAuthorWithCreatedAt returns a LinkedHashMap, so this key list is newest-author
            // first and its indexes match the adapter positions.
            HashMap<String, List<LearningPathObject>> map = sortAuthorWithCreatedAt(groupLpWithAuthor(lp_Lis));
            List<String> authorList = new ArrayList<>(map.keySet());

            //by default setting the first object of LP
            int selectedPosition = 0;
            setLpSelectedPositionList(selectedPosition, authorList, map);

            // The adapter reports a tapped position as a String; it is parsed back to an index
            // into the same authorList.
            LearningPathAdaptor adaptor = new LearningPathAdaptor(getActivity(), (ArrayList<String>) authorList, new onLPDownloadClick() {
                @Override
                public void onLPClick(String position, LorrobexTextView tv_download) {
                    int selectedPosition = Integer.parseInt(position);
                    setLpSelectedPositionList(selectedPosition, authorList, map);

                }
            }, true);

            noContentText.setVisibility(View.GONE);
            recyclerview.setAdapter(adaptor);
            recyclerview.invalidate();
        } else {
            recyclerview.setVisibility(View.GONE);
            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getActivity().getResources().getString(R.string.no_content_to_show));


            // folder_name lives in the activity layout, so it is found through getActivity rather
            // than this fragment's view.
            LorrobexRobotoMedium selectedLpTittle = getActivity().findViewById(R.id.folder_name);
            selectedLpTittle.setText(getContext().getResources().getString(R.string.learningpath));


            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            containerFragment.setLearningPathList(null);
        }
    }
    /**
     * Shows one author's paths: the title becomes the author name and the right pane gets that
     * author's list. selectedPosition must be within authorList, since get throws otherwise.
     */
    private void setLpSelectedPositionList(int selectedPosition, List<String> authorList, HashMap<String, List<LearningPathObject>> map) {
        List<LearningPathObject> learningPathObjects = map.get(authorList.get(selectedPosition));

        LorrobexRobotoMedium selectedLpTittle = getActivity().findViewById(R.id.folder_name);
        selectedLpTittle.setText(authorList.get(selectedPosition));

        ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
        containerFragment.setLearningPathList(learningPathObjects);
    }

    /**
     * Called by the list adapters on a row tap. For the inbox it remembers the export and updates
     * the right pane only while visible; for the outbox it updates the right pane whether visible
     * or not.
     */
    @Override
    public void onItemSelection(ExportsMin selectedExport, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (tabSelection == 0) {
            selectedInboxDocNew = selectedExport;

            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if(isVisibleToUser)
                containerFragment.listSelectedContent(selectedExport, shelfdetails, selectedPosition, topIndex);
        } else if (tabSelection == 1) {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            containerFragment.listOutboxSelectedContent(selectedExport, shelfdetails, selectedPosition);
        }
    }

    /**
     * Sets the folder title from tabText when both it and the activity exist, reloads the content
     * view, deselects every tree node and clears the right pane's old activity data.
     */
    public void setDefaultList() {
        if (tabText != null && getActivity() != null) {
            LorrobexRobotoMedium selectedLpTittle = getActivity().findViewById(R.id.folder_name);
            selectedLpTittle.setText(tabText);
        }

        loadContentOnTabSelect(tabText);


        if (tView != null)
            tView.deselectAll();
        if (getActivity() != null) {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (containerFragment != null) {
                containerFragment.clearActivityOldData();
            }
        }
    }


    /**
     * Takes the title from the first listviewdata entry, asks the container to load content for
     * the current topIndex and bottomNavIndex, then sets the no-content text from the activity's
     * inboxDoc.
     */
    public void loadContentOnTabSelect(String tabText){
        if(getActivity() != null){
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (listviewdata != null && listviewdata.size() > 0) {
                LorrobexRobotoMedium selectedLpTittle = getActivity().findViewById(R.id.folder_name);
                selectedLpTittle.setText(listviewdata.get(0).getTitle());
            }

            if (containerFragment != null) {
                containerFragment.loadContentData(topIndex, bottomNavIndex);

            }
            load_bottom_one_top_one();
        }
    }

    /**
     * Acts only when from matches the content string. item must then be a LinkedHashMap of
     * DocumentBook whose first key is the book id; that book's title goes to the folder title. The
     * options fragment is asked to update the left content, and the file it returns is set on the
     * right pane.
     */
    public void onclickItems(Object item, int clickedItemPosition, String from) {

        if (from.equalsIgnoreCase(getActivity().getString(R.string.content))) {

            LinkedHashMap<String, DocumentBook> shelfContentGlob = (LinkedHashMap<String, DocumentBook>) item;
            OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            final ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");

            // keySet().get(0) needs a non-empty map; an empty one throws here.
            List<String> keySet = new ArrayList(shelfContentGlob.keySet());
            String bookId = keySet.get(0);
            LorrobexRobotoMedium selectedLpTittle = getActivity().findViewById(R.id.folder_name);
            selectedLpTittle.setText(shelfContentGlob.get(bookId).getTitle());
            if (bookId != null) {
                if (optionsFragment != null) {
                    optionsFragment.updateLeftContent(bookId,new MyFiles() {
                        @Override
                        public void MyFiles(File files, boolean noNetIteam) {
                            if (containerFragment != null && files != null)
                              {
                                    containerFragment.setCurrentFile(files, false, false);

                              }
                            }
                        });
                }
                if (containerFragment != null)
                    containerFragment.updateCurrentPos(bookId, topIndex, bottomNavIndex, true);
            }
        }
    }

    /**
     * Also called straight from the receiver, outside the lifecycle, to set the loaded flag and
     * relayout the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentIsLoaded=true;

        recyclerview.requestLayout();

    }


    /**
     * Expands the node and then each ancestor in turn up to the root, so the node becomes
     * reachable in the tree; recursion depth equals the node's depth.
     */
    public void expandNode(TreeLibNode n) {
        n.setExpanded(true);
        if (n.getParent() != null) {
            expandNode(n.getParent());
        }
    }


    @Override
    public void onItemClick(Object shelfTitle, int position, String type) {
        clickedItemPosition = position;
        onclickItems(shelfTitle, clickedItemPosition, type);

    }
    // Shows the folder dialog; when opened from the edit action it renames the folder
    public void showCustomDialog(View title, Object object) {
        // object must be a DocumentBook or null, because of the cast; the name field is prefilled
        // from it with the caret at the end.
        DocumentBook docshelf= (DocumentBook) object;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.createfolder_dialog, null, false);

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_action);
        TextView create = (TextView) dialogView.findViewById(R.id.create);
        TextView heading = (TextView) dialogView.findViewById(R.id.header);
        final EditText folderName = (EditText) dialogView.findViewById(R.id.etfolder);
        TextView close = (TextView) dialogView.findViewById(R.id.closeicon);

        if (docshelf != null) {
            folderName.setText(docshelf.getTitle());
            folderName.setSelection(folderName.getText().toString().length());

        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Only the edit action wires cancel and create, so any other view gives a dialog that
        // closes only through the close icon or a touch outside.
        if (title.getId() == R.id.edit) {
            heading.setText(R.string.renamefolder);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (folderName != null) {
                        if (!folderName.getText().equals("")) {
                            String foldertitle = folderName.getText().toString();
                            // A title that is blank after trimming, or equal to the current title,
                            // leaves the dialog open without saving; "  " has trimmed length 0 and
                            // does nothing.
                            if (foldertitle.trim().length() > 0) {
                                if (!docshelf.getTitle().equals(foldertitle)) {
                                    manager.Editfile(foldertitle, docshelf.getcDoucmentId());
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }
            });
        }
        // ADJUST_NOTHING keeps the dialog window from resizing when the keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // With LEFT gravity, the x value is an offset in pixels from the left edge of the screen.
        wlp.x = 13;

        window.setGravity(Gravity.LEFT);
        dialog.show();

    }

    /**
     * Makes sure the inbox list has an adapter. With INXB and no adapter yet, it creates and
     * attaches one; if the activity's isChanged is set and topIndex is 1, it also resets the
     * unread count, selects row 0 and clears isChanged. Without INXB it attaches whatever
     * inbox_Adapter holds, and null detaches the list.
     */
    public void getInboxContent() {
        recyclerview.setVisibility(View.VISIBLE);
        if(UserFunctions.getFeatureValidation(("INXB")))
        {
        if ((inbox_Adapter == null) && (mLorrobexApplication != null))
        {

            inbox_Adapter = new InboxListAdaptr(getActivity(), arrayListInbox, this,false);
            recyclerview.setAdapter(inbox_Adapter);

            if (((MainActivity) getActivity()).isChanged) {
                if (topIndex == 1) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.sharedCount = 0;
                    // updatePrivateUnreadCount is an inner class of MainActivity, so it is created
                    // from this activity instance and run on the shared thread pool.
                    mainActivity.new updatePrivateUnreadCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                          inbox_Adapter.setSelectedPosition(0);
                        ((MainActivity) getActivity()).isChanged = false;

                        if(((MainActivity) getActivity()).inboxDoc != null && ((MainActivity) getActivity()).inboxDoc.size()>0)
                        {
                            containerFragment.inbox_header.setVisibility(View.VISIBLE);
                        }
                    }


            }
        }
        else
            {
            // The existing-adapter path runs only when the attached adapter is an InboxListAdaptr,
            // so an outbox adapter is left alone.
            if (recyclerview != null && recyclerview.getAdapter() != null &&
                    recyclerview.getAdapter() instanceof InboxListAdaptr)
            {

                   inbox_Adapter.setSelectedPosition(0);

                    if (((MainActivity) getActivity()).isChanged) {
                        if (topIndex == 1) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.sharedCount = 0;
                            mainActivity.new updatePrivateUnreadCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                            inbox_Adapter.setSelectedPosition(0);
                            ((MainActivity) getActivity()).isChanged = false;

                            if (((MainActivity) getActivity()).inboxDoc != null && ((MainActivity) getActivity()).inboxDoc.size() > 0) {
                                containerFragment.inbox_header.setVisibility(View.VISIBLE);
                            }
                        }


                    }
               }
            }
    }else {

            recyclerview.setAdapter(inbox_Adapter);
        }
    }




    /**
     * Delete callbacks from the adapters take no action in this fragment.
     */
    @Override
    public void onItemDelete(String s, int position, String type, String from, String bookDocId) {


    }

    /**
     * Renames the mind map through the database, then reloads the options fragment at its first
     * index so the new name shows.
     */
    @Override
    public void onItemEdit(String document,String id,String title) {
        manager.renameMindmap(document, id);
        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        optionsFragment.loadFragmentAtFirstIndex();

    }

    /**
     * Keeps at most one row swiped open: a different row resets the previous one, and the same row
     * swiped again is not reset.
     */
    @Override
    public void onSwipeNodeView(SwipeLayout swipeLayout, DocumentBook shelfContent) {
        if (swipedNode != null && swipeLayout != swipedNode) {
            swipedNode.animateReset();
        }
        swipedNode = swipeLayout;
    }

    /**
     * Edit opens the rename dialog. Delete looks up the row's parent folder in shelfdetails and
     * passes it, null if the parent is not in the map, to DeleteDocument.
     */
    @Override
    public void onClickShelf(View view, Object object) {
        switch (view.getId()) {
            case R.id.edit:
                showCustomDialog(view, object);
                break;
            case R.id.delete:
                DocumentBook docshelf= (DocumentBook) object;
                DocumentBook currentFolder=  shelfdetails.get(docshelf.getParent());
                manager.DeleteDocument(docshelf.getcDoucmentId(),currentFolder, getActivity());

                break;
        }

    }

    /**
     * Records the position only; this overload does not change the list or the right pane.
     */
    @Override
    public void onItemClick(String s, int position, String type, String from, String id) {
        clickedItemPosition = position;
    }

    /**
     * A long press on a title starts a drag with a plain-text ClipData labelled "folder" and
     * passes the DocumentBook as local state, so a drop target reads the folder from getLocalState
     * rather than the clip.
     */
    @Override
    public void onItemLongPressed(View title, SwipeLayout swipeLayout, Object object) {

        if (title.getId() == R.id.title) {
            ClipData dragData = new ClipData("folder", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item("folder"));
            DocumentBook docshelf2=(DocumentBook)object;
            title.startDrag(dragData,  // the data to be dragged
                    new View.DragShadowBuilder(swipeLayout),    // the drag shadow builder
                    docshelf2,        // the dragged folder as local state
                    0          // no flags
            );

        }
    }


    /**
     * Replaced by a new list on every first inbox page, and the same object is handed to
     * MainActivity as inboxDocNew; doUpdateUI reads the activity's list back into this field.
     */
    public ArrayList<ExportsMin> arrayListInbox = new ArrayList<>();
    ArrayList<ExportsMin> arrayListOutbox = new ArrayList<>();
    MaterialRefreshListener materialRefreshListener;
    /**
     * Held so pull-to-refresh can cancel the previous task before starting a new one.
     */
    RefreshInbox refreshInbox;


    /**
     * Reloads the first page of the current tab: doInBackground resets the tab's skip counter and
     * selectedPosition, then calls getListDetails.
     */
    class RefreshInbox extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... voids) {

            if (tabSelection == 0)
            {
                skipInbox = 0;
                selectedPosition = 0;
                getListDetails("ASSIGNED", skipInbox);

            } else if ((tabSelection == 1))
            {
                skipOutBox = 0;
                selectedPosition = 0;
                getListDetails("CREATED", skipOutBox);
            }



            return null;
        }

        /**
         * Stops the refresh spinner on the main thread; any exception from finishRefresh is
         * swallowed so a torn-down layout does not crash the task.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (pullToRefresh != null)
                    pullToRefresh.finishRefresh();
            }catch (Exception e)
            {

            }

        }
    }
    /**
     * Set by onItemSelection for inbox taps.
     */
    public ExportsMin selectedInboxDocNew = null;
    /**
     * Matched by indexOf in the receiver when an update arrives with a negative position.
     */
    public InBoxDoc selectedInboxDoc = null;
    /**
     * 0 is the inbox and 1 the outbox; it picks the type string used by paging, refresh, search
     * results and the receiver.
     */
    public int tabSelection = 0;

    /**
     * Index of the chosen row in the current list; reset to 0 on tab changes, refresh and search,
     * and kept across a container reload.
     */
    public int selectedPosition = 0;

    ArrayList<HashMap<String,String>> changedmap =new ArrayList<>();

    /**
     * Rows already loaded for the inbox; the scroll listener sets it to the adapter's item count
     * before asking for the next page.
     */
    private int skipInbox = 0;
    /**
     * Page size passed to every fetch.
     */
    private int limit=15;

    private int skipOutBox = 0;

    LorrobexApplication mLorrobexApplication ;

    /**
     * Builds a fresh adapter over data on each call and attaches it, so selection held by the old
     * adapter is dropped.
     */
    public void refreashAdapter(ArrayList<ExportsMin> data) {

        inbox_Adapter = new InboxListAdaptr(getActivity(), data, this,false);
        recyclerview.setAdapter(inbox_Adapter);
        inbox_Adapter.notifyDataSetChanged();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    public ArrayList<LeftMenuObject.MenuDetails> getJsonArrayFromString()
    {
        return null;
    }


    /**
     * Clears listviewdata and fills it with five entries titled prefix, a space and the index, so
     * prefix "Doc" gives "Doc 0" to "Doc 4". The returned list is a separate one that stays empty.
     */
    public ArrayList<DocumentBook>load_bottom_one_top_two(String prefixvalue)
    {
        ArrayList<DocumentBook>shelfcontent=new ArrayList<>();
        listviewdata.clear();

        for(int i=0;i<5;i++)
        {
            DocumentBook docshelf=new DocumentBook();
            docshelf.setIcon("\uec9a");
            docshelf.setTitle(prefixvalue+" "+i);
            listviewdata.add(docshelf);
        }
        return shelfcontent;
    }
    /**
     * Shows the no-content text only when the activity's inboxDoc is non-null and empty; a null
     * list or a non-empty one hides it.
     */
    public void load_bottom_one_top_one() {

        if (getContext() instanceof MainActivity) {
            if (((MainActivity)getActivity()).inboxDoc != null && ((MainActivity)getActivity()).inboxDoc.size() ==0) {
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(getContext().getResources().getString(R.string.no_content_to_show));
            } else {
                noContentText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Rebuilds the inbox view around a row after an update broadcast. It takes the activity's
     * inboxDocNew; if that row's export list is empty it reloads the first page, otherwise it
     * stores the list size as the row's count and refreshes the adapter. It then scrolls to the
     * row, shows it on the right pane and resets the header checkbox. For the outbox it reloads
     * through setInboxData(1).
     */
    private void doUpdateUI(int position) {
        recyclerview.setVisibility(View.GONE);
        if ((tabSelection == 0))
        {
            selectedPosition=position;
            if ((((MainActivity) getContext()).inboxDocNew != null) &&
                    (((MainActivity) getContext()).inboxDocNew.size() > 0))
            {
                arrayListInbox = ((MainActivity) getContext()).inboxDocNew;

                // The bounds check keeps a stale or negative position from indexing the list; such
                // positions skip the count update.
                if(arrayListInbox != null && position >= 0 && position < arrayListInbox.size() && arrayListInbox.get(position).getArrDocExportMinList()!= null)
                {
                    // An emptied row triggers a full first-page reload with the selection back at
                    // 0.
                    if( arrayListInbox.get(position).getArrDocExportMinList().size() == 0)
                    {
                        selectedPosition = 0;
                        skipInbox = 0;
                        getListDetails("ASSIGNED",skipInbox);
                    }
                    else
                    {
                        // The row's count becomes the size of its export list; a row holding 3
                        // exports gets count 3.
                        int count = arrayListInbox.get(position).getArrDocExportMinList().size();
                        arrayListInbox.get(position).setCount(count);
                        refreashAdapter(arrayListInbox);
                    }
                }

            }

            // Stops here when the fragment has no context, since everything below casts the
            // context to MainActivity.
            if (getContext() == null || getContext() == null)
                return;

            ContainerFragment container_fragment = (ContainerFragment) ((MainActivity) getContext()).getSupportFragmentManager().findFragmentByTag("rightfragment");

            if (recyclerview != null) {
                if (recyclerview.getChildCount() > 0)
                    recyclerview.scrollToPosition(position);
            }
            if (container_fragment != null) {
                // The right pane is touched only in the inbox layout, topIndex 0 with
                // bottomNavIndex 1.
                if (topIndex == 0 && bottomNavIndex == 1) {
                    container_fragment.inboxLeftSelection = position;
                    if (recyclerview != null) {
                        if (recyclerview.getChildCount() > 0)
                            recyclerview.scrollToPosition(position);
                    }
                    if (arrayListInbox != null && arrayListInbox.size() > selectedPosition && inbox_Adapter != null) {
                        // If showing the chosen row throws, the first row is shown instead.
                        try {
                            if (isVisibleToUser) {
                                container_fragment.listSelectedContent(arrayListInbox.get(selectedPosition), shelfdetails, selectedPosition, topIndex);
                            }
                        }catch (Exception e)
                        {
                            if (isVisibleToUser) {
                                container_fragment.listSelectedContent(arrayListInbox.get(0), shelfdetails, 0, topIndex);
                            }
                        }
                        // A fresh adapter is attached with selectedPosition restored so the
                        // highlighted row matches the right pane.
                        inbox_Adapter = new InboxListAdaptr(getActivity(), arrayListInbox, this,false);
                        recyclerview.setAdapter(inbox_Adapter);
                        if (inbox_Adapter != null) {
                            inbox_Adapter.setSelectedPosition(selectedPosition);
                            inbox_Adapter.notifyDataSetChanged();
                        }

                        recyclerview.setVisibility(View.VISIBLE);
                        container_fragment.inbox_header.setVisibility(View.VISIBLE);
                        container_fragment.checkBox.setChecked(false);

                    } else {
                        // Reached when the position is past the end of the list, for example
                        // position 7 with 5 rows: row 0 is shown if the activity still has rows;
                        // otherwise the header is hidden.
                        if (((MainActivity) getContext()).inboxDocNew.size() > 0 && inbox_Adapter != null) {
                            selectedPosition = 0;
                            if (isVisibleToUser) {
                                container_fragment.listSelectedContent(arrayListInbox.get(0), shelfdetails, 0, topIndex);
                            }

                            container_fragment.inbox_header.setVisibility(View.VISIBLE);
                            container_fragment.checkBox.setChecked(false);
                        } else {
                            if (inbox_Adapter != null) {
                                container_fragment.inbox_header.setVisibility(View.GONE);
                                container_fragment.checkBox.setChecked(false);
                            }
                        }
                    }
                }

            }

            if (getContext() instanceof MainActivity) {
                if (((MainActivity) getContext()).inboxDocNew.size() == 0) {
                    noContentText.setVisibility(View.VISIBLE);
                    noContentText.setText(getContext().getResources().getString(R.string.no_content_to_show));
                } else {
                    recyclerview.setVisibility(View.VISIBLE);
                    noContentText.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }

            // Sets the activity's isChanged flag for any topIndex other than 1; getInboxContent
            // reads and clears that flag.
            if(topIndex != 1)
            {
                if(getContext() != null)
                {
                    ((MainActivity)getContext()).isChanged = true;
                }
            }

        }
        else if (tabSelection == 1)
        {
            setInboxData(1,getActivity());
        }



    }


    /**
     * Loads one page of the inbox ("ASSIGNED") or outbox ("CREATED") through MainActivity, so
     * getContext() must be a MainActivity. A skip of 0 replaces the list, and any other skip
     * appends to it. With limit 15, skip 0 fills rows 0–14 and skip 15 appends rows 15–29. Any
     * other type string only shows the no-content text. Without "INXB" the inbox is not asked for
     * (setInboxData makes no inbox adapter then).
     */
    public void getListDetails(String type,int skip) {
        // With the INXB feature off, inbox requests return before the progress dialog is shown.
        if (type.equalsIgnoreCase("ASSIGNED") && !UserFunctions.getFeatureValidation("INXB")) return;

        // The progress dialog opened here is closed in both onSuccess and onError.
        UserFunctions.updateProgress(getActivity(),getActivity().getResources().getString(R.string.loading),"",false);
        ((MainActivity)getContext()).getImportInboxRes(skip,limit,type, new ResponseData() {
            @Override
            public void onSuccess(ArrayList<ExportsMin> responseobj) {
                if (type.equalsIgnoreCase("ASSIGNED")) {
                    // A first page makes a new list object, so MainActivity and the adapter are
                    // both given the new reference below.
                    if (skip == 0) {
                        arrayListInbox = null;
                        arrayListInbox = new ArrayList<>();
                        arrayListInbox.addAll(responseobj);
                    } else {
                        arrayListInbox.addAll(responseobj);
                    }
                    // the activity's inboxDocNew is this list (read back in the inbox updates and the container's delete)
                    if (getContext() instanceof MainActivity) {
                        ((MainActivity) getContext()).setInboxDocNew(arrayListInbox);
                    }

                    // Reads as non-null and non-empty: rows show the list, and an empty page shows
                    // the no-content text.
                    if (arrayListInbox != null && !(arrayListInbox != null && arrayListInbox.size() == 0)) {
                        recyclerview.setVisibility(View.VISIBLE);
                        noContentText.setVisibility(View.GONE);
                    } else {
                        recyclerview.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                    }


                    // Only a first page moves the right pane to row 0; appended pages keep the
                    // current selection.
                    if (skip == 0) {
                        if (arrayListInbox != null && arrayListInbox.size() > 0 && getContext() != null) {
                            if (isVisibleToUser) {
                                ContainerFragment containerFragment= (ContainerFragment) ((MainActivity)getContext()).getSupportFragmentManager().findFragmentByTag("rightfragment");
                                if(isVisibleToUser)
                                    containerFragment.listSelectedContent(arrayListInbox.get(0), shelfdetails, 0, topIndex);
                            }


                        }
                    }
                    // inbox_Adapter is created in setInboxData, which runs from onViewCreated, before this callback.
                    inbox_Adapter.setItems(arrayListInbox);

                    // setAdapter resets the scroll position, so it runs only on a first page;
                    // appended pages just notify and the user stays where they scrolled.
                    if(skip == 0)
                        recyclerview.setAdapter(inbox_Adapter);
                    inbox_Adapter.notifyDataSetChanged();

                } else if (type.equalsIgnoreCase("CREATED"))
                {
                    if(skip == 0) {
                        arrayListOutbox = null;
                        arrayListOutbox = new ArrayList<>();
                        arrayListOutbox.addAll(responseobj);
                    } else {
                        arrayListOutbox.addAll(responseobj);
                    }
                    // The activity's outboxDocNew now refers to this same list object.
                    if (getContext() instanceof MainActivity) {
                        ((MainActivity) getContext()).outboxDocNew = arrayListOutbox;
                    }


                    if (arrayListOutbox != null && !(arrayListOutbox != null &&  arrayListOutbox.size() == 0 )) {
                        recyclerview.setVisibility(View.VISIBLE);
                        noContentText.setVisibility(View.GONE);
                    } else {
                        recyclerview.setVisibility(View.GONE);
                        noContentText.setVisibility(View.VISIBLE);
                    }

                    if (skip == 0) {
                        if (getContext() != null) {
                            if (isVisibleToUser) {
                                ContainerFragment containerFragment= (ContainerFragment) ((MainActivity)getContext()).getSupportFragmentManager().findFragmentByTag("rightfragment");
                                if (arrayListOutbox != null && arrayListOutbox.size() > 0) {
                                        // After a reload from the container, the old position is
                                        // reselected if it still exists, else row 0. Example:
                                        // removing row 4 of 6 leaves 5 rows, so row 4 shows the
                                        // next item; removing row 5 of 6 gives row 0.
                                        if (isFromDeleteOutBox && arrayListOutbox.size() > selectedPosition) {
                                            containerFragment.listOutboxSelectedContent(arrayListOutbox.get(selectedPosition), shelfdetails, selectedPosition);
                                        }else
                                            containerFragment.listOutboxSelectedContent(arrayListOutbox.get(0), shelfdetails, 0);
                                } else {
                                    // An empty outbox still sends an empty ExportsMin so the right
                                    // pane clears.
                                    containerFragment.listOutboxSelectedContent(new ExportsMin(), shelfdetails, 0);
                                }
                            }

                        }
                    }

                    // The adapter receives the list object built above on every page, first or
                    // appended.
                    outbox_Adapter.setItems(arrayListOutbox);
                    if(skip == 0)
                        recyclerview.setAdapter(outbox_Adapter);
                    outbox_Adapter.notifyDataSetChanged();

                }
                else
                {
                    // Any type other than "ASSIGNED" or "CREATED" only shows the no-content text.
                    recyclerview.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                }
                UserFunctions.dismissProgress();
            }

            // The failure branches check tabSelection and the field counters, not the type and
            // skip of this request, and use the containerFragment field that setInboxData or the
            // refresh listener assigns. A failed first page clears the list and the right pane; a
            // failed later page keeps the rows already loaded.
            @Override
            public void onError() {

                UserFunctions.dismissProgress();


                if (tabSelection == 0 && skipInbox == 0) {
                    recyclerview.setAdapter(null);
                    recyclerview.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    containerFragment.listSelectedContent(new ExportsMin(), shelfdetails, 0, topIndex);

                } else if (tabSelection == 1 && skipOutBox == 0) {
                    recyclerview.setAdapter(null);
                    recyclerview.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    containerFragment.listOutboxSelectedContent(new ExportsMin(), shelfdetails, 0);

                }
            }
        });
    }




    private void showSelectedActivity(final Map<String ,Object> data){

        try {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the hint; when the fragment becomes visible after its view exists and topIndex is 0,
     * it reloads for the current tab, so tabSelection 1 fetches the first outbox page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if(isVisibleToUser && isFragmentIsLoaded && topIndex==0)
            setInboxData(tabSelection,getActivity());
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        // Clears the visibility flag so late callbacks and broadcasts stop updating the shared
        // right pane.
        super.onDetach();
        doOnAttach = false;
        isVisibleToUser = false;
    }

    /**
     * Collects unique owner names in first-seen order by scanning the list of names seen so far,
     * then builds each owner's paths sorted newest first. Owners [A, B, A] give keys A with two
     * paths and B with one. The result is a plain HashMap, so key order is lost until
     * sortAuthorWithCreatedAt reorders it. Every owner name must be non-null because equals is
     * called on it.
     */
    public HashMap<String, List<LearningPathObject>> groupLpWithAuthor(ArrayList<LearningPathObject> lp_Lis) {
        ArrayList<String> users = new ArrayList<>();
        HashMap<String, List<LearningPathObject>> groupedHashMap = new HashMap<String, List<LearningPathObject>>();
        for (LearningPathObject lp : lp_Lis) {
            String hashMapKey = lp.getOwnerName();
            // Adding unique authors to array list
            if (users.size() == 0)
                users.add(hashMapKey);
            else {
                boolean doContains = false;
                for (String lp_item : users) {
                    if (!lp_item.equals(hashMapKey))
                        continue;
                    else {
                        doContains = true;
                        break;
                    }
                }
                if (!doContains)
                    users.add(hashMapKey);
            }
        }

        if (users.size() > 0)
        {
            for (String users_data : users)
            {
                List<LearningPathObject> list = new ArrayList<>();
                for (LearningPathObject pathObject : lp_Lis)
                {
                    if (pathObject.getOwnerName().equals(users_data))
                        list.add(pathObject);
                }
                // Sorting lp_objects with created time.
                list = sortLPWithCreatedAtObjects(list);
                groupedHashMap.put(users_data, list);
            }
        }
        return groupedHashMap;
    }

    /**
     * Sorts the given list in place, newest first, and returns the same list. createdAt must parse
     * as a decimal int, or Integer.valueOf throws NumberFormatException. Values "100", "300" and
     * "200" end up as 300, 200, 100.
     */
    private List<LearningPathObject> sortLPWithCreatedAtObjects(List<LearningPathObject> lp_Lis) {

        // Sorting list with createdAt time
        Collections.sort(lp_Lis, new Comparator<LearningPathObject>() {
            @Override
            public int compare(LearningPathObject lhs, LearningPathObject rhs) {
                // Comparing rhs to lhs reverses the natural order, which gives the descending
                // sort.
                return Integer.valueOf(rhs.getCreatedAt()).compareTo(Integer.valueOf(lhs.getCreatedAt()));
            }
        });

        return lp_Lis;
    }

    /**
     * Orders authors by their newest path. Each group is already sorted, so data.get(0) is the
     * newest. Those entries are sorted newest first. Author A at 300 and B at 100 give [A, B].
     * sortedMap is a LinkedHashMap, so its key iteration order follows sorted_Authors.
     */
    private HashMap<String, List<LearningPathObject>> sortAuthorWithCreatedAt(HashMap<String, List<LearningPathObject>> map) {

         List<String> authorList = new ArrayList<>(map.keySet());
        List<LearningPathObject> lp_object = new ArrayList<>();

         HashMap<String, List<LearningPathObject>> sortedMap = new LinkedHashMap<>();
        ArrayList<String> sorted_Authors = new ArrayList<>();

        // data.get(0) needs each group to be non-empty, which groupLpWithAuthor ensures because a
        // key exists only for an owner seen in the list.
        for (int i = 0; i < map.size(); i++) {
            List<LearningPathObject> data = map.get(authorList.get(i));
            lp_object.add(data.get(0));
        }
        lp_object = sortLPWithCreatedAtObjects( lp_object);
        for (int i = 0; i < lp_object.size(); i++){
            sorted_Authors.add( lp_object.get(i).getOwnerName());
        }

        for (int i = 0; i < sorted_Authors.size(); i++){
            sortedMap.put(sorted_Authors.get(i), map.get(sorted_Authors.get(i)));
        }

        return sortedMap;
    }


    /**
     * Registers the receiver for the inbox-update and notification actions on the host context;
     * onDestroy unregisters it, so the two must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.calronia.manahij.inboxdataupdate");
        filter.addAction("app.calronia.manahij.mqttnotification");
        getContext().registerReceiver(localBroadCastReceiver, filter);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the fragment as loaded before setInboxData so the visibility hint and receiver may
        // act from now on; tabSelection is 0 on first creation, which builds the inbox adapter.
        isFragmentIsLoaded = true;
        setInboxData(tabSelection, getActivity());
    }

    /**
     * Handles two broadcasts: an inbox update carrying a "position" extra, and a notification that
     * shows the new-items tag.
     */
    BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("app.calronia.manahij.inboxdataupdate")) {
                // Inbox updates without a "position" extra are ignored, and those with it act only
                // while the fragment is loaded and visible.
                if (intent.getExtras() != null && intent.getExtras().containsKey("position")) {
                    int position = intent.getExtras().getInt("position");
                    if(isFragmentIsLoaded && isVisibleToUser)
                    {
                        Inbox_LeftFragment.this.onResume();
                        if(intent.getExtras().containsKey("from"))
                        {
                            // A reload from the container keeps the given position as
                            // selectedPosition and sets isFromDeleteOutBox, then fetches the first
                            // page of the current tab.
                            if("container".equalsIgnoreCase(intent.getExtras().getString("from")))
                            {
                                selectedPosition = position;
                                isFromDeleteOutBox = true;
                                if (tabSelection == 0) {
                                    skipInbox = 0;
                                    getListDetails("ASSIGNED", skipInbox);
                                } else if (tabSelection == 1) {
                                    skipOutBox = 0;
                                    getListDetails("CREATED", skipOutBox);
                                }
                            }
                        }
                        else
                        {
                            // A non-negative position is rebuilt directly. A negative one is
                            // replaced by the index of selectedInboxDoc in the application's
                            // export docs; indexOf returns -1 when the doc is absent, which fails
                            // doUpdateUI's bounds check.
                            if (position >= 0)
                            {
                                doUpdateUI(position);
                            }
                            else
                            {
                                if(mLorrobexApplication.getApplicationInbox() != null
                                        && mLorrobexApplication.getApplicationInbox().getExportInboxDocs() != null
                                && selectedInboxDoc != null) {
                                    selectedPosition = mLorrobexApplication.getApplicationInbox().getExportInboxDocs().indexOf(selectedInboxDoc);
                                }
                                doUpdateUI(selectedPosition);
                            }
                        }
                    }

                }
            }

            else if (action.equals("app.calronia.manahij.mqttnotification"))
            {
                // The new-items tag is shown only on the inbox tab; the outbox ignores the
                // notification.
                if(tabSelection == 0) {
                    notification_Tag.setVisibility(View.VISIBLE);
                    Log.d("Jordan","Broad cast called");
                }
            }


        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while getContext is still the host that registered
        // the receiver in onCreate.
        getContext().unregisterReceiver(localBroadCastReceiver);
        super.onDestroy();
    }



    AsyncTask loadPublicErxportTask;


    public boolean isPublicRegistrationReqSent = false;
}
