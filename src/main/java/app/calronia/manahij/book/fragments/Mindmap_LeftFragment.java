/*
 * Shows the left-hand list for the mind map section: a RecyclerView holding one entry, with its
 * delete, rename and selection actions passed to the database manager, the options fragment in
 * R.id.fragment_left and the container tagged "rightfragment". getInstance packs a shelf map and
 * two indices, and setArguments unpacks them into shelfdetails, bottomNavIndex and topIndex.
 * onCreateView binds the views and calls addRecyclerViewData1, which builds listviewdata and
 * creates or refreshes the adapter. setUserVisibleHint(true) runs setDefaultList at once when an
 * activity is present; otherwise, if an earlier hidden hint had set doOnAttach, onAttach runs it
 * later.
 */
package app.calronia.manahij.book.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.adapters.LeftFragmentListAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.couchbase.lite.CouchbaseMain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Mindmap_LeftFragment extends Fragment implements Serializable, IrecyclerViewClick {

    /**
     * Set true whenever the fragment is hinted hidden; onAttach runs setDefaultList only when this
     * is true and the fragment is also visible, and a visible hint with an activity, onAttach
     * itself and onDetach reset it to false.
     */
    boolean doOnAttach = false;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.contentlayout)
    RelativeLayout contentlayout;
    @BindView(R.id.content_layout)
    RelativeLayout content_layout;
    @BindView(R.id.pullToRefresh)
    public MaterialRefreshLayout pullToRefresh;
    LeftFragmentListAdapter recyclerAdapter;
    /**
     * Static, so one value is shared by every instance; setArguments sets it true when the
     * incoming bottomNavIndex equals the value already in the field (3 on a fresh fragment), so
     * arguments carrying 3 give true and 2 gives false.
     */
    public static boolean isExecutionStarted = false;

    private boolean isVisibleToUser = false;
    ArrayList<DocumentBook> listviewdata;
    LorrobexApplication mLorrobexApplication;
    CouchbaseMain mCouchbaseMain;
    /**
     * The fragment's own copy of the shelf map: setArguments and updateShelfFragment replace its
     * contents rather than keep the caller's map, and onItemSelection passes it on to the right
     * container.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<>();
    OptionsFragment optionsFragment;
    String tabText;
    CouchbaseMain manager;
    /**
     * Only bottomNavIndex 3 with topIndex 0 makes addRecyclerViewData1 add a row; any other pair
     * leaves the list empty.
     */
    int bottomNavIndex = 3;
    int topIndex = 0;
    int clickedItemPosition;
    /**
     * Stores the map under "content" and the indices under "bottomNavIndex" and "topIndex"; the
     * overridden setArguments reads them back as soon as they are set.
     */
    public static Mindmap_LeftFragment getInstance(int folderIndex, int bottomNavIndex,
                                               LinkedHashMap<String, DocumentBook> shelfdetails){
        Mindmap_LeftFragment fragment = new Mindmap_LeftFragment();
        Bundle args = new Bundle();
        args.putSerializable("content", shelfdetails);
        args.putInt("bottomNavIndex", bottomNavIndex);
        args.putInt("topIndex", folderIndex);
        fragment.setArguments(args);
        return fragment;
    }
    ActivityContent mExamModuleContent = ActivityContent.ASSESSMENT_NONE;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // The map is copied only when "content" is present and really is a Map; otherwise the
        // existing shelfdetails is kept.
        if (getArguments().containsKey("content")) {
            if(getArguments().getSerializable("content") instanceof Map) {
                shelfdetails = new LinkedHashMap<>();
                shelfdetails.putAll((Map)getArguments().getSerializable("content"));
            }
        }
        if(getArguments().containsKey("bottomNavIndex")) {
            // This comparison must run before the next line overwrites the field, because it
            // compares against the old value.
            isExecutionStarted = (Integer) getArguments().get("bottomNavIndex") == bottomNavIndex;
            bottomNavIndex = (Integer) getArguments().get("bottomNavIndex");
        }
        if(getArguments().containsKey("topIndex")) {
            topIndex = (Integer) getArguments().get("topIndex");
        }
    }

    /**
     * Replaces the shelf contents with a copy of shelfLd, or leaves them empty when it is null,
     * then rebuilds the list; an attached activity is needed because addRecyclerViewData1 reads
     * its fragment manager.
     */
    public void updateShelfFragment(LinkedHashMap<String, DocumentBook> shelfLd, String folderName ){
        shelfdetails.clear();
        if(shelfLd != null)
            shelfdetails.putAll(new LinkedHashMap<>(shelfLd));

        addRecyclerViewData1();
    }

    public Mindmap_LeftFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.left_content, container, false);
        ButterKnife.bind(this, rootView);
        // Both manager and mCouchbaseMain come from CouchbaseMain.getInstance; the delete and
        // rename handlers use manager, so they depend on this view having been created.
        manager = CouchbaseMain.getInstance(getActivity());
        recyclerview.setHasFixedSize(true);
        content_layout.setVisibility(View.GONE);
        contentlayout.setVisibility(View.VISIBLE);
        // The context is cast to MainActivity, so hosting this fragment in any other activity
        // throws ClassCastException here.
        mLorrobexApplication = (LorrobexApplication) ((MainActivity) getContext()).getApplication();
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setNestedScrollingEnabled(false);
        pullToRefresh.setLoadMore(false);
        pullToRefresh.setIsOverLay(false);
        pullToRefresh.setWaveShow(false);
        // Consume all touches so the pull-to-refresh gesture never triggers
        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mCouchbaseMain = CouchbaseMain.getInstance(getContext());
        if(getActivity()!=null) {
            addRecyclerViewData1();
        }
        return rootView;
    }

    /**
     * Builds a fresh listviewdata on each call; the header text comes from the options fragment
     * when it exists and is null otherwise. The first call creates the adapter, and later calls
     * pass the new list to updateAdapter so the same adapter is reused.
     */
    public void addRecyclerViewData1() {
        optionsFragment  = (OptionsFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        String toptext = null;
        if(optionsFragment!=null)
            toptext = optionsFragment.gettopmenuText(topIndex, bottomNavIndex);

        listviewdata = new ArrayList<>();
        // Any exception here, including the one thrown when no options fragment was found, is
        // printed and ignored so the list is still built.
        try{
            optionsFragment.fab_addtext.setVisibility(View.VISIBLE);
        }catch(Exception e){e.printStackTrace();}

        // Section 3 resets the content mode to ASSESSMENT_NONE before the adapter check below
        // relies on it.
        if(bottomNavIndex == 3){
            mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
            if(topIndex == 0){
                load_bottom_four_top_two();
            }
        }

        if(recyclerAdapter == null){
            // The adapter is created only in ASSESSMENT_NONE mode; with any other mode the
            // RecyclerView gets no adapter.
            if (mExamModuleContent == ActivityContent.ASSESSMENT_NONE) {
                recyclerAdapter = new LeftFragmentListAdapter(toptext, listviewdata, getContext(), toptext, this);
                recyclerview.setAdapter(recyclerAdapter);
            }

        }else {
           recyclerAdapter.updateAdapter(toptext, listviewdata, toptext);
        }
    }
    /**
     * Runs in this order: write tabText to the folder_name header when both tabText and an
     * activity exist, let loadContentOnTabSelect set the header and load the right container, then
     * call clearActivityOldData on that container.
     */
    public void setDefaultList() {
        if (tabText != null && getActivity() != null) {
            LorrobexRobotoMedium textView = getActivity().findViewById(R.id.folder_name);
            textView.setText(tabText);
        }
        tabText = tabText;
        loadContentOnTabSelect(tabText);
        if (getActivity() != null) {
            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (rightfragment != null)
                rightfragment.clearActivityOldData();
        }
    }

    /**
     * With an activity present, sets the folder_name header to the first row's title, for example
     * the mind map string added by load_bottom_four_top_two, then asks the "rightfragment"
     * container to load data for topIndex and bottomNavIndex. The header is left alone when the
     * list is empty or not yet built, and nothing happens without an activity.
     */
    public void loadContentOnTabSelect(String sheltTxt) {
        if (getActivity() != null) {
            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (listviewdata != null && listviewdata.size() > 0) {
                LorrobexRobotoMedium textView = getActivity().findViewById(R.id.folder_name);
                textView.setText(listviewdata.get(0).getTitle());
            }
            if (rightfragment != null) {
                rightfragment.loadContentData(topIndex, bottomNavIndex);
            }
        }
    }

    public void onclickItems(Object item, int clickedItemPosition, String runActivity) { }

    @Override
    public void onItemClick(String menuID, int position, String Title, String gradeName, String subjectName) {
        this.clickedItemPosition = position;

    }

    /**
     * Records the position, then forwards to onclickItems, whose body here is empty.
     */
    @Override
    public void onItemClick(Object item, int clickedItemPosition, String runActivity) {
        this.clickedItemPosition = clickedItemPosition;
        onclickItems(item, clickedItemPosition ,runActivity);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Deletes only entries whose entityType is "mindmap" and whose title is non-null, then has the
     * options fragment reload its first index so the list reflects the deletion.
     */
    @Override
    public void onItemDelete(String docTitle, int ImgId, String description, String labelColor, String entityType) {
        if (entityType != null && entityType.equals("mindmap") && docTitle != null) {
            manager.deleteMindmap(docTitle);
            optionsFragment  = (OptionsFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            optionsFragment.loadFragmentAtFirstIndex();
        }
    }

    @Override
    public void onItemLongPressed(View row, SwipeLayout layout, Object shelfItem) {
    }

    /**
     * Routes by Inbox_LeftFragment's tabSelection: 0 calls listSelectedContent with topIndex and 1
     * calls listOutboxSelectedContent; no instance, or any other tab value, does nothing.
     */
    @Override
    public void onItemSelection(InboxImportsResponse.ExportsMin exportsMin, int ImgId) {

        if(Inbox_LeftFragment.getInstance()!=null && Inbox_LeftFragment.getInstance().tabSelection == 0){
            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            rightfragment.listSelectedContent(exportsMin,shelfdetails,ImgId,topIndex);
        } else if(Inbox_LeftFragment.getInstance()!=null && Inbox_LeftFragment.getInstance().tabSelection == 1) {
            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            rightfragment.listOutboxSelectedContent(exportsMin, shelfdetails, ImgId);
        }
    }

    /**
     * Renames through the database manager without checking entityType, then reloads the options
     * fragment's first index.
     */
    @Override
    public void onItemEdit(String folderName, String newFolderName, String entityType) {

        manager.renameMindmap(folderName,newFolderName);
        optionsFragment  = (OptionsFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        optionsFragment.loadFragmentAtFirstIndex();
    }

    @Override
    public void onSwipeNodeView(SwipeLayout swipeLayout, DocumentBook docbook) {
    }

    @Override
    public void onClickShelf(View row, Object shelfItem) {
        row.getId();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    public void load_bottom_four_top_two() {
            DocumentBook book = new DocumentBook();
            book.setTitle(getContext().getResources().getString(R.string.mindmap_toptext));
            LorrobexRobotoMedium textView = getActivity().findViewById(R.id.folder_name);
            textView.setText(R.string.mindmap_toptext);
            book.setIcon("\uEC7B");
            listviewdata.add(book);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Stored so that onAttach can tell whether a pending setDefaultList should run.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (getActivity() != null) {
                setDefaultList();
                doOnAttach = false;
            }
        } else {

            doOnAttach = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (doOnAttach && isVisibleToUser) {
            setDefaultList();
            doOnAttach = false;
        }
    }

    /**
     * Clearing both flags stops a later attach from replaying a pending setDefaultList.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        doOnAttach = false;
        isVisibleToUser = false;
    }

}
