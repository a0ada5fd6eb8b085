/*
 * Shows the learning paths stored in the local Couchbase database in a left-hand list, one row per
 * owner name, and sends the chosen owner's paths to the right-pane ContainerFragment found by the
 * tag "rightfragment". setLearningPathData drives this. It runs from onViewCreated, from both
 * pull-to-refresh callbacks, from setUserVisibleHint when topIndex is 3, and from the
 * learningPathupdate broadcast. It builds LearningPathObjects, groups them with groupLpWithAuthor,
 * orders the groups with sortAuthorWithCreatedAt, stores the result on the application and binds a
 * LearningPathAdaptor whose clicks go to setLpSelectedPositionList. The inbox helpers share
 * MainActivity's inboxDoc lists and isChanged flag with the right pane, and the broadcast receiver
 * is registered in onCreate and released in onDestroy.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import app.calronia.manahij.networkresponse.InboxImportsResponse;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IrecyclerViewClick so list adapters can report clicks, edits, swipes, long presses
 * and folder actions back here; getInboxContent passes this object as the listener to
 * InboxListAdaptr.
 */
public class LearningPath_LeftFragment extends Fragment implements Serializable, IrecyclerViewClick {


    /**
     * ButterKnife fills these bound views in onCreateView, so they are null until then; every
     * method that touches them needs the view to exist first.
     */
    @BindView(R.id.pullToRefresh)
    public MaterialRefreshLayout pullToRefresh;
    @BindView(R.id.no_content_text1)
    public TextView noContentText;
    @BindView(R.id.contacts_tabLayout)
    public TabLayout inbox_tabLayout;
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;
    @BindView(R.id.activity_inbox_list)
    RecyclerView activity_inbox_list;
    @BindView(R.id.activity_outbox_list)
    RecyclerView activity_outbox_list;
    @BindView(R.id.contentlayout)
    RelativeLayout contentlayout;
    @BindView(R.id.activity_layout)
    LinearLayout activitylayout;
    @BindView(R.id.dropedlayout)
    RelativeLayout dropedlayout;
    TreeLibNode root;
    LeftFragmentListAdapter recyclerAdapter;

    OptionsFragment optionsFragment;
    /**
     * Top tab index from the arguments. A value of 3 makes setUserVisibleHint reload the learning
     * paths, and 1 turns on the inbox selection branches in getInboxContent and doUpdateUI.
     */
    int topIndex = 0;
    AndroidTreeView tView = null;
    ActivityContent mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
    /**
     * Set true in onViewCreated and onResume. setUserVisibleHint reloads only after this is true,
     * so a visibility hint that arrives before the views are bound just records the flag.
     */
    boolean isFragmentIsLoaded = false;
    /**
     * The row that was swiped open last, so onSwipeNodeView can reset it when a different row is
     * swiped.
     */
    SwipeLayout swipedNode;
    ArrayList<DocumentBook> listviewdata;
    /**
     * Bottom navigation index from the arguments. prepareTabView shows a count badge only when
     * this is 0, and loadContentOnTabSelect passes it to the right pane.
     */
    int bottomNavIndex;
    /**
     * Copied from the "content" argument. onClickShelf looks a folder's parent up in it, and
     * onItemSelection and doUpdateUI pass it on to the right pane.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap();
    CouchbaseMain manager;
    CouchbaseMain mCouchbaseMain;
    LorrobexApplication lorrobexApplication;
    String tabText;
    public FirebaseFirestore firebaseFirestore;
    /**
     * Written by setUserVisibleHint and cleared in onDetach. setLearningPathData updates the
     * activity's folder title and the right pane only while this is true.
     */
    private boolean isVisibleToUser = false;
    private boolean doOnAttach = false;
    LorrobexApplication mLorrobexApplication;
    public InboxListAdaptr inbox_Adapter;
    public OutboxListAdaptr outbox_Adapter;
    ArrayList<String> inboxTabsTitles = new ArrayList<>();
    public boolean isPublicRegistrationReqSent = false;
    /**
     * While this is 0, refresh reloads the learning paths and onItemSelection lists inbox content.
     * A value of 1 makes onItemSelection list outbox content instead.
     */
    public int tabSelection = 0;
    ArrayList<HashMap<String, String>> changedmap = new ArrayList<>();
    int clickedItemPosition;
    /**
     * Cached by updateSearchResults on its first call; the other methods look the right pane up
     * again each time they need it.
     */
    ContainerFragment containerFragment;
    /**
     * Created by setLearningPathData only when at least one named path exists. updateSearchResults
     * calls updateView1 on it, so it depends on such a load having happened.
     */
    LearningPathAdaptor adapter;
    HashMap<String, List<LearningPathObject>> searchLpList;
    MaterialRefreshListener materialRefreshListener;
    /**
     * Static, so every instance shares it. setArguments sets it true when the incoming
     * bottomNavIndex equals the field's current value.
     */
    public static boolean isExecutionStarted;


    /**
     * topIndex and bottomNavIndex go under their own keys. The map is passed under "content", and
     * setArguments copies it back out.
     */
    public static LearningPath_LeftFragment getInstance(int topIndex, int bottomNavIndex, LinkedHashMap<String, DocumentBook> shelfdetails) {
        LearningPath_LeftFragment fragmentActivity = new LearningPath_LeftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", shelfdetails);
        bundle.putInt("bottomNavIndex", bottomNavIndex);
        bundle.putInt("topIndex", topIndex);
        // Calls the overridden setArguments below, so the fields are filled at this point, before
        // the fragment is ever attached.
        fragmentActivity.setArguments(bundle);
        return fragmentActivity;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (getArguments().containsKey("content")) {
            // The instanceof check skips the copy unless "content" holds a Map. The entries go
            // into a new LinkedHashMap, which keeps their order, so replacing entries in the
            // caller's map later does not change this field.
            if (getArguments().getSerializable("content") instanceof Map) {
                shelfdetails = new LinkedHashMap<>();
                shelfdetails.putAll((Map) getArguments().getSerializable("content"));
            }
        }
        if (getArguments().containsKey("bottomNavIndex")) {
            // The comparison happens before the field is overwritten. On a fresh instance
            // bottomNavIndex is still 0, so passing 0 sets isExecutionStarted true and passing 2
            // sets it false.
            isExecutionStarted = (int) getArguments().get("bottomNavIndex") == bottomNavIndex;
            bottomNavIndex = (int) getArguments().get("bottomNavIndex");
        }
        if (getArguments().containsKey("topIndex")) {
            topIndex = (int) getArguments().get("topIndex");
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * state comes back through setArguments.
     */
    public LearningPath_LeftFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views, the list and the refresh listener here; the data itself is loaded
        // later, in onViewCreated, once the bound views exist.
        View myInflatedView = inflater.inflate(R.layout.left_content, container, false);
        ButterKnife.bind(this, myInflatedView);
        manager = CouchbaseMain.getInstance(getActivity());
        recyclerview.setHasFixedSize(true);
        // Vertical scrolling stays enabled while nested scrolling is turned off below, so the
        // RecyclerView scrolls by itself rather than through a parent.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mLorrobexApplication = (LorrobexApplication) getActivity().getApplication();
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setNestedScrollingEnabled(false);
        activitylayout.setVisibility(View.GONE);
        contentlayout.setVisibility(View.VISIBLE);
        inbox_tabLayout.setVisibility(View.VISIBLE);
        // The options fragment sits in the activity's fragment_left container. Its add button is
        // made visible, and the catch absorbs the failure when that fragment or its button is
        // absent.
        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        listviewdata = new ArrayList<>();
        try {
            optionsFragment.fab_addtext.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCouchbaseMain = CouchbaseMain.getInstance(getActivity());
        lorrobexApplication = LorrobexApplication.getInstance();
        // Hides the tab strip for the learning path view, overriding the VISIBLE set a few lines
        // above; addInboxTabs is where it gets filled.
        if (inbox_tabLayout != null) {
            inbox_tabLayout.setVisibility(View.GONE);
        }

        doOnAttach = false;

        // Pull-down and load-more both rebuild the list from the store when tabSelection is 0 and
        // then stop their indicator. A failure in finishRefresh is swallowed, but one in
        // finishRefreshLoadMore is not.
        materialRefreshListener = new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (tabSelection == 0) {
                    setLearningPathData(0);
                }
                try {
                    pullToRefresh.finishRefresh();
                } catch (Exception ex) {
                }

            }

            @Override
            public void onfinish() {
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (tabSelection == 0) {
                    setLearningPathData(0);
                }
                pullToRefresh.finishRefreshLoadMore();
            }
        };
        pullToRefresh.setMaterialRefreshListener(materialRefreshListener);
        return myInflatedView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the flag before loading, so later visibility hints can trigger a reload; the first
        // load happens here because the views are now bound.
        isFragmentIsLoaded = true;
        setLearningPathData(0);

    }

    private void addInboxTabs() {
        // Clears the tab strip and rebuilds it from inboxTabsTitles with one custom view per
        // title. Each tab gets count 0, so on bottom index 0 the badge of tab 1 is hidden and the
        // other tabs keep the layout's badge.
        recyclerview.setVisibility(View.VISIBLE);
        if (inbox_tabLayout != null && inbox_tabLayout.getTabCount() > 0) {
            inbox_tabLayout.removeAllTabs();
        }
        for (int i = 0; i < inboxTabsTitles.size(); i++) {
            inbox_tabLayout.addTab(inbox_tabLayout.newTab().setCustomView(prepareTabView(i, inboxTabsTitles.get(i), bottomNavIndex, i, 0)));
            inbox_tabLayout.setTabMode(TabLayout.MODE_FIXED);
            inbox_tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        // The listener callbacks are empty, so selecting a tab changes nothing here.
        inbox_tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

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
     * Linear search for the first InBoxDoc whose book id equals map's "bId" value as a string.
     * When nothing matches it returns a new empty InBoxDoc rather than null. A map without "bId"
     * makes toString throw.
     */
    private InBoxDoc getexportIdExist(ArrayList<InBoxDoc> inbox2, HashMap map) {
        InBoxDoc inbox = null;
        boolean isExist = false;
        for (int i = 0; i < inbox2.size(); i++) {
            InBoxDoc item = inbox2.get(i);
            if (item.getBookId().equals(map.get("bId").toString())) {
                isExist = true;
                inbox = item;
                break;
            }
        }
        if (!isExist) {
            inbox = new InBoxDoc();
            return inbox;
        } else {
            return inbox;
        }
    }


    public void setLearningPathData(int position) {
        // Reads every document from the "learningpathviewer" query and keeps only those with a
        // non-empty learningPathName. Their string fields are copied onto LearningPathObject;
        // description, milestones and thumbnail are set only when non-empty, so blank values leave
        // the object's defaults.
        List<Document> lpdata = new ArrayList<>();
        ArrayList<LearningPathObject> list = new ArrayList<>();
        lpdata = mCouchbaseMain.searchAllDocument("learningpathviewer");
        Document doc;

        for (int i = 0; i < lpdata.size(); i++) {
            doc = lpdata.get(i);
            if (doc.getString("learningPathName") != null && doc.getString("learningPathName").length() > 0) {
                LearningPathObject learningPathObject = new LearningPathObject();
                learningPathObject.setCreatedAt(doc.getString("createdAt"));
                learningPathObject.setLearningPathId(doc.getString("learningPathId"));
                learningPathObject.setLearningPathName(doc.getString("learningPathName"));
                learningPathObject.setOwner(doc.getString("owner"));
                learningPathObject.setOwnerName(doc.getString("ownerName"));
                learningPathObject.setType(doc.getString("type"));
                learningPathObject.setUserId(doc.getString("userId"));
                learningPathObject.setUserName(doc.getString("userName"));
                if (doc.getString("description") != null && doc.getString("description").length() > 0) {
                    learningPathObject.setDescription(doc.getString("description"));
                }
                if (doc.getString("milestones") != null && doc.getString("milestones").length() > 0) {
                    learningPathObject.setMilestone(doc.getString("milestones"));
                }
                if (doc.getString("thumbnail") != null && doc.getString("thumbnail").length() > 0) {
                    learningPathObject.setThumbNail(doc.getString("thumbnail"));
                }
                list.add(learningPathObject);
            }
        }
        // Groups the paths by ownerName and orders the owners by their newest path. For example, X
        // at time 100, Y at 300 and X at 200 give X:[200,100] and Y:[300], and the owner order
        // becomes Y, X. The map is published to the application, and the owner names become the
        // adapter's rows.
        if (list.size() > 0) {
            LinkedHashMap<String, List<LearningPathObject>> sortedList = sortAuthorWithCreatedAt(groupLpWithAuthor(list));
            lorrobexApplication.setLearningPathList(sortedList);
            final List<String> keyList = new ArrayList<String>(sortedList.keySet());
            adapter = new LearningPathAdaptor(getActivity(), (ArrayList<String>) keyList, new onLPDownloadClick() {
                @Override
                public void onLPClick(String keyPosition, LorrobexTextView mTitle) {
                    // The adapter reports the row as a string index into keyList, which is parsed
                    // back to choose the owner group; "1" selects the second owner.
                    int position = Integer.parseInt(keyPosition);
                    setLpSelectedPositionList(position, keyList, sortedList);
                }
            }, true);
            noContentText.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            recyclerview.setAdapter(adapter);
            recyclerview.invalidate();

            // Touches the activity's folder title and the right pane only when visible, and
            // preselects the first owner so the right pane shows that owner's paths.
            if (isVisibleToUser) {
                LorrobexRobotoMedium folderName = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                folderName.setText(Utils.getStringByLocal(getActivity(),R.string.learningpath,Utils.getLanguage(getContext())));
                ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                setLpSelectedPositionList(0, keyList, sortedList);
            }

        } else {
            // With no named paths, the list is hidden and the empty text is shown; when visible,
            // the right pane is cleared by passing null.
            recyclerview.setVisibility(View.GONE);
            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getActivity().getResources().getString(R.string.no_content_to_show));
            if (isVisibleToUser) {
                LorrobexRobotoMedium folderName = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                folderName.setText(getContext().getResources().getString(R.string.learningpath));
                ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                containerFragment.setLearningPathList(null);
            }
        }


    }

    private void setLpSelectedPositionList(int position, List<String> keyList, LinkedHashMap<String, List<LearningPathObject>> sortedList) {
        // Shows the owner name at position as the activity's folder title and passes that owner's
        // paths to the right pane. position must be within keyList, and the right pane must be
        // present under "rightfragment".
        List<LearningPathObject> lpObjects = sortedList.get(keyList.get(position));
        LorrobexRobotoMedium folderName = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
        folderName.setText(keyList.get(position));
        ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
        containerFragment.setLearningPathList(lpObjects);
    }


    public View prepareTabView(int i, String typeName, int bottomnavIndex, int toptabIndex, int count) {
        // Inflates one custom tab view and stores its title text as the tag too. The count badge
        // is handled only for bottom index 0 and top tab 1: a count of 3 shows "3" and is kept as
        // the tag, while 0 or less hides the badge.
        View view = null;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.custom_tab, null);
        LorrobexRobotoRegular tv = (LorrobexRobotoRegular) view.findViewById(R.id.tv_title);
        LorrobexTextView tvCount = (LorrobexTextView) view.findViewById(R.id.tv_count);
        tv.setText(typeName);
        tv.setTag(typeName);
        if (bottomnavIndex == 0 && toptabIndex == 1) {
            if (count > 0) {
                tvCount.setText(count + "");
                tvCount.setTag(count);
            } else {
                tvCount.setVisibility(View.GONE);
            }
        }
        return view;
    }


    public void setDefaultList() {
        // The folder title is set to tabText only when both tabText and the activity exist.
        // loadContentOnTabSelect may then replace it with listviewdata's first title.
        if (tabText != null) {
            if (getActivity() != null) {
                LorrobexRobotoMedium folderName = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                folderName.setText(tabText);
            }
        }
        loadContentOnTabSelect(tabText);
        // Clears any tree selection, then tells the right pane, if it is present, to drop its old
        // activity data.
        if (tView != null) {
            tView.deselectAll();
        }
        if (getActivity() != null) {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (containerFragment != null) {
                containerFragment.clearActivityOldData();
            }
        }
    }

    public void loadContentOnTabSelect(String title) {
        // Does nothing once the fragment has no activity. Otherwise the first listviewdata title,
        // if there is one, becomes the folder title, the right pane reloads for the current
        // topIndex and bottomNavIndex, and the empty text is updated from the inbox.
        if (getActivity() != null) {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            LorrobexRobotoMedium folderName;
            if (listviewdata != null && listviewdata.size() > 0) {
                folderName = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                folderName.setText(listviewdata.get(0).getTitle());
            }
            if (containerFragment != null) {
                containerFragment.loadContentData(topIndex, bottomNavIndex);
            }
            load_bottom_one_top_one();
        }
    }

    public void onclickItems(Object o, int position, String type) {
        // Acts only when type matches the localised "content" string. o must then be a
        // LinkedHashMap<String, DocumentBook> with at least one entry; its first key picks the
        // item and supplies the title.
        if (type.equalsIgnoreCase(getActivity().getString(R.string.content))) {
            LinkedHashMap<String, DocumentBook> tm = (LinkedHashMap<String, DocumentBook>) o;
            OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            final ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            List<String> keyList = new ArrayList<String>(tm.keySet());
            String key = keyList.get(0);
            LorrobexRobotoMedium folderName = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
            folderName.setText(tm.get(key).getTitle());
            if (key != null) {
                if (optionsFragment != null) {
                    // The options fragment resolves the key and answers through the MyFiles
                    // callback, which hands the right pane only non-null files. Separately, the
                    // right pane is told to move to the key with the current indices.
                    optionsFragment.updateLeftContent(key, new MyFiles() {
                        @Override
                        public void MyFiles(File files, boolean isLocalFile) {
                            if (containerFragment != null && files != null) {
                                containerFragment.setCurrentFile(files, false, false);
                            }
                        }
                    });
                }

                if (containerFragment != null) {
                    containerFragment.updateCurrentPos(key, topIndex, bottomNavIndex, true);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isFragmentIsLoaded = true;
        // Asks the list to lay itself out again whenever the fragment returns to the foreground.
        recyclerview.requestLayout();
    }


    public void expandNode(TreeLibNode node) {
        // Expands this node, then recurses through every ancestor up to the root, so a deep node
        // ends up with an open path to it; the recursion depth equals the node's depth.
        node.setExpanded(true);
        if (node.getParent() != null) expandNode(node.getParent());
    }

    @Override
    public void onItemClick(Object folder, int position, String type) {
        // Records the row before delegating, so clickedItemPosition is current while onclickItems
        // runs.
        this.clickedItemPosition = position;
        onclickItems(folder, position, type);

    }

    @Override
    public void onItemSelection(InboxImportsResponse.ExportsMin folder, int position) {
        // Sends an inbox or outbox export to the right pane depending on tabSelection; any other
        // value does nothing. Only the inbox call also passes topIndex.
        if (tabSelection == 0) {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            containerFragment.listSelectedContent(folder, shelfdetails, position, topIndex);
        } else if (tabSelection == 1) {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            containerFragment.listOutboxSelectedContent(folder, shelfdetails, position);
        }
    }

    @Override
    public void onItemEdit(String edittextvalue, String namestring, String shelfid) {
        // Renames through the store with the edited value and namestring, then looks up the
        // options fragment again and asks it to reload its first index.
        manager.renameMindmap(edittextvalue, namestring);
        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        optionsFragment.loadFragmentAtFirstIndex();
    }


    /*swipe toggle node */
    @Override
    public void onSwipeNodeView(SwipeLayout mSwipeLayout, DocumentBook object) {
        //Current node swipe values changed but the old node swipe values are not changing so we r doing this.
        if ((swipedNode != null) && (mSwipeLayout != swipedNode)) {
            swipedNode.animateReset();

        }
        // Remembers the current row, so the next swipe on a different row resets this one; swiping
        // the same row again leaves it as it is.
        swipedNode = mSwipeLayout;
    }

    @Override
    public void onItemDelete(String edittextvalue, int namestring, String shelfid, String reSync, String share) {


    }

    /*Folder editing and delete handling*/
    @Override
    public void onClickShelf(View view, Object object) {
        // For delete, the folder's parent is looked up in shelfdetails and passed with the
        // document id to the store's delete; for edit, the rename dialog opens. Other view ids are
        // ignored, and object must be a DocumentBook.
        switch (view.getId()) {
            case R.id.delete:
                DocumentBook folder = (DocumentBook) object;
                DocumentBook i = shelfdetails.get(folder.getParent());
                manager.DeleteDocument(folder.getcDoucmentId(), i, getActivity());
                break;
            case R.id.edit:
                showCustomDialog(view, object);
                break;
        }
    }

    @Override
    public void onItemClick(String edittextvalue, int position, String inxboxContent, String activityModuleContent, String optionMenu) {

        // Only records the row; this overload triggers no navigation.
        this.clickedItemPosition = position;
    }

    @Override
    public void onItemLongPressed(View view, SwipeLayout mSwipeLayout, Object listmodel) {
        // A drag starts only on a long press of the title view. The clip carries plain text
        // "folder", while the DocumentBook itself travels as the drag's local state for an
        // in-process drop target.
        if (view.getId() == R.id.title) {
            ClipData.Item clipDataItemTitle = new ClipData.Item("folder");
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData(
                    "folder",
                    mimeTypes,
                    clipDataItemTitle);

            DocumentBook param = (DocumentBook) listmodel;
            view.startDrag(dragData,  // the data to be dragged
                    new View.DragShadowBuilder(mSwipeLayout),  // the drag shadow builder
                    param,      // local state handed to the drop target
                    0           // flags (not currently used, set to 0)
            );
        }

    }

    /*Folder name dialog*/
    public void showCustomDialog(View view, Object object) {

        // Only the edit id wires the cancel and create buttons; for any other id the dialog opens
        // with only the close icon active.
        final DocumentBook docshelf = (DocumentBook) object;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.createfolder_dialog, null, false);

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_action);
        TextView create = (TextView) dialogView.findViewById(R.id.create);
        TextView header = (TextView) dialogView.findViewById(R.id.header);
        final EditText foldnamepet = (EditText) dialogView.findViewById(R.id.etfolder);
        final TextView closeicon = (TextView) dialogView.findViewById(R.id.closeicon);
        // Pre-fills the current title and puts the cursor at its end.
        if (docshelf != null) {
            foldnamepet.setText(docshelf.getTitle());
            foldnamepet.setSelection(foldnamepet.getText().toString().length());
        }
        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        switch (view.getId()) {
            case R.id.edit:
                header.setText(R.string.renamefolder);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (foldnamepet != null && !foldnamepet.getText().equals("")) {
                            String title = foldnamepet.getText().toString();
                            // Blank or whitespace-only names and an unchanged title do nothing and
                            // leave the dialog open; only a new, non-blank title is saved and
                            // closes it.
                            if (title.trim().length() > 0) {
                                if (!docshelf.getTitle().equals(title)) {
                                    manager.Editfile(title, docshelf.getcDoucmentId());
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
                break;
        }
        // The soft keyboard does not resize the dialog. The window is left-aligned, and wlp.x
        // shifts it from that edge.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 13;
        window.setGravity(Gravity.LEFT);
        dialog.show();
    }

    /*Setting the listview on dummy values*/
    public ArrayList<DocumentBook> load_bottom_one_top_two(String bottompos) {
        // Clears listviewdata and fills it with five entries titled with bottompos plus an index,
        // for example "Math 0" to "Math 4"; loadContentOnTabSelect reads the first of them as a
        // title.
        ArrayList<DocumentBook> objects = new ArrayList<>();
        listviewdata.clear();
        DocumentBook mindmap;
        for (int i = 0; i < 5; i++) {
            mindmap = new DocumentBook();
            mindmap.setIcon("\uec9a");
            mindmap.setTitle(bottompos + " " + i);
            listviewdata.add(mindmap);
        }
        return objects;
    }

    public void load_bottom_one_top_one() {

        // Acts only when the host is MainActivity and its inboxDoc is non-null: an empty list
        // shows the empty text, otherwise the text is hidden.
        if (getContext() instanceof MainActivity) {
            if (((MainActivity) getActivity()).inboxDoc != null) {
                if (((MainActivity) getActivity()).inboxDoc.size() == 0) {
                    noContentText.setVisibility(View.VISIBLE);
                    noContentText.setText(getContext().getResources().getString(R.string.no_content_to_show));
                } else {
                    noContentText.setVisibility(View.GONE);
                }

            }
        }

    }

    public void getInboxContent() {

        // Runs only behind the INXB feature check. The first call builds the adapter from the
        // application's inbox export docs with this fragment as listener; later calls reuse it
        // when it is already attached and reselect row 0.
        recyclerview.setVisibility(View.VISIBLE);
        int toptabIndex = topIndex;
        if (UserFunctions.getFeatureValidation("INXB")) {
            if (inbox_Adapter == null && mLorrobexApplication != null) {
                inbox_Adapter = new InboxListAdaptr(getActivity(), mLorrobexApplication.getApplicationInbox().getExportInboxDocs(), this);
                recyclerview.setAdapter(inbox_Adapter);
                // When MainActivity.isChanged is set and the top index is 1, this resets the
                // shared count, starts the unread-count task on the thread pool and selects row 0.
                // Clearing isChanged makes this a one-shot until doUpdateUI sets it again.
                if (((MainActivity) getActivity()).isChanged) {
                    if (toptabIndex == 1) {
                        ((MainActivity) getActivity()).sharedCount = 0;
                        ((MainActivity) getActivity()).new updatePrivateUnreadCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                        inbox_Adapter.setSelectedPosition(0);
                        ((MainActivity) getActivity()).isChanged = false;
                        if (((MainActivity) getActivity()).inboxDoc != null && ((MainActivity) getActivity()).inboxDoc.size() > 0) {
                            containerFragment.inbox_header.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if (recyclerview != null && recyclerview.getAdapter() != null && recyclerview.getAdapter() instanceof InboxListAdaptr) {
                    inbox_Adapter.setSelectedPosition(0);
                    if (((MainActivity) getActivity()).isChanged) {
                        if (toptabIndex == 1) {
                            ((MainActivity) getActivity()).sharedCount = 0;
                            ((MainActivity) getActivity()).new updatePrivateUnreadCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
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
        } else {
            // Without the feature, the list just gets whatever inbox_Adapter currently holds.
            recyclerview.setAdapter(inbox_Adapter);
        }


    }
    private void showSelectedActivity(Map<String, Object> snapshot) {
        // Any exception from the lookup, such as one thrown with no activity attached, is printed
        // and ignored.
        try {
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores visibility for setLearningPathData. It reloads only for top index 3 once the view
        // has loaded, so an early hint only records the flag.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isFragmentIsLoaded) {
            if (topIndex == 3) {
                setLearningPathData(0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onDetach() {
        // Resets the flags so a detached fragment skips the visible-only branches of
        // setLearningPathData.
        super.onDetach();
        doOnAttach = false;
        isVisibleToUser = false;
    }

    public LinkedHashMap<String, List<LearningPathObject>> groupLpWithAuthor(ArrayList<LearningPathObject> learningPathObjects) {
        // Works in two passes. It first collects the distinct owner names in first-seen order, so
        // owners X, Y, X give keys X, Y. It then gathers each owner's paths in input order and
        // sorts them newest first; the work grows with owners times paths.
        ArrayList<String> owners = new ArrayList<>();
        LinkedHashMap<String, List<LearningPathObject>> lpObjects = new LinkedHashMap<>();
        for (LearningPathObject learnObj : learningPathObjects) {
            String url = learnObj.getOwnerName();
            if (owners.size() == 0) {
                owners.add(learnObj.getOwnerName());
            } else {
                boolean isDuplicate = false;
                for (String value : owners) {
                    if (value.equals(url)) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (!isDuplicate) {
                    owners.add(learnObj.getOwnerName());
                }
            }
        }

        if (owners.size() > 0) {
            for (String ownerName : owners) {
                List<LearningPathObject> mLearnPathObjects = new ArrayList<>();
                for (LearningPathObject learnObj : learningPathObjects) {
                    if (learnObj.getOwnerName().equals(ownerName)) {
                        mLearnPathObjects.add(learnObj);
                    }
                }
                List<LearningPathObject> data = sortLPWithCreatedAtObjects(mLearnPathObjects);
                lpObjects.put(ownerName, data);
            }
        }
        return lpObjects;
    }

    private List<LearningPathObject> sortLPWithCreatedAtObjects(List<LearningPathObject> lpObjects) {
        // Sorts the list in place, newest first, and returns the same list. Each createdAt is
        // parsed as a long, formatted by Utils.parsingAssessmentTimeStamp and read back with the
        // pattern, so two times compare as they do at minute precision.
        if (lpObjects != null && lpObjects.size() > 0) {
            Collections.sort(lpObjects, new Comparator<LearningPathObject>() {
                @Override
                public int compare(LearningPathObject s1, LearningPathObject s2) {
                    if (s1 != null && s2 != null) {
                        try {
                            // A new SimpleDateFormat for each comparison means no formatter
                            // instance is shared, since SimpleDateFormat keeps mutable state.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            String s1Date = Utils.parsingAssessmentTimeStamp(Long.valueOf(Long.parseLong(s1.getCreatedAt())));
                            String s2Date = Utils.parsingAssessmentTimeStamp(Long.valueOf(Long.parseLong(s2.getCreatedAt())));
                            Date parsex = format.parse(s1Date);
                            Date parsey = format.parse(s2Date);
                            if (parsex != null && parsey != null) {
                                if (parsex.compareTo(parsey) > 0) {
                                    return -1;
                                } else if (parsex.compareTo(parsey) < 0) {
                                    return 1;
                                } else if (parsex.compareTo(parsey) == 0) {
                                    return 0;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return 0;
                }
            });
        }
        return lpObjects;
    }

    private LinkedHashMap<String, List<LearningPathObject>> sortAuthorWithCreatedAt(LinkedHashMap<String, List<LearningPathObject>> sortedList) {
        // Each group is already newest first, so its first entry is that owner's newest path.
        // These heads are sorted, and the owners are re-inserted in that order: heads X at 200 and
        // Y at 300 give the order Y, X. Every group must be non-empty, or get(0) throws.
        List<String> keyList = new ArrayList<String>(sortedList.keySet());
        List<LearningPathObject> lpList = new ArrayList<>();
        LinkedHashMap<String, List<LearningPathObject>> mNewLinkedHashMap = new LinkedHashMap<>();
        ArrayList ownerNames = new ArrayList();
        for (int i = 0; i < sortedList.size(); i++) {
            List<LearningPathObject> obe = sortedList.get(keyList.get(i));
            LearningPathObject lo = obe.get(0);
            lpList.add(lo);
        }
        List<LearningPathObject> mlist = sortLPWithCreatedAtObjects(lpList);
        for (int i = 0; i < mlist.size(); i++) {
            LearningPathObject lo = mlist.get(i);
            ownerNames.add(lo.getOwnerName());
        }

        for (int j = 0; j < ownerNames.size(); j++) {
            // Owner names come from distinct map keys, so each is put once and the new map holds
            // the same groups in the new order.
            mNewLinkedHashMap.put((String) ownerNames.get(j), sortedList.get(ownerNames.get(j)));
        }
        return mNewLinkedHashMap;
    }

    /**
     * inboxLeftSelection is the inbox row to select. It is used only for top index 1 when the right
     * pane's lower index is 0.
     */
    private void doUpdateUI(int inboxLeftSelection) {
        if (recyclerview != null && recyclerview.getAdapter() != null) {
            // Redraws the current adapter before any selection changes, whichever adapter is
            // attached.
            recyclerview.getAdapter().notifyDataSetChanged();
        }
        if (getContext() != null) {
            if (getContext() != null) {
                ContainerFragment containerFragment = (ContainerFragment) ((MainActivity) getContext()).getSupportFragmentManager().findFragmentByTag("rightfragment");
                // Scrolls only when the list has children; scrollToPosition needs a position that
                // the adapter actually holds.
                if (recyclerview != null && recyclerview.getChildCount() > 0) {
                    recyclerview.scrollToPosition(inboxLeftSelection);
                }
                int toptabIndex = topIndex;
                if (containerFragment != null) {
                    if (toptabIndex == 1) {
                        if (containerFragment.top_BelowIndex == 0) {
                            containerFragment.inboxLeftSelection = inboxLeftSelection;
                            if (recyclerview != null && recyclerview.getChildCount() > 0) {
                                recyclerview.scrollToPosition(inboxLeftSelection);
                            }
                            // Selects the requested row when inboxDoc is long enough and otherwise
                            // falls back to row 0; with an empty inbox it hides the header. For
                            // example, a size of 3 with selection 5 falls back to row 0.
                            if ((((MainActivity) getContext()).inboxDoc.size() > containerFragment.inboxLeftSelection) && inbox_Adapter != null) {
                                containerFragment.listSelectedContent(((MainActivity) getContext()).inboxDocNew.get(containerFragment.inboxLeftSelection), shelfdetails, containerFragment.inboxLeftSelection, topIndex);
                                if (inbox_Adapter != null) {
                                    inbox_Adapter.setSelectedPosition(containerFragment.inboxLeftSelection);
                                }
                                containerFragment.inbox_header.setVisibility(View.VISIBLE);
                                containerFragment.checkBox.setChecked(false);
                            } else if ((((MainActivity) getContext()).inboxDoc.size() > 0) && inbox_Adapter != null) {
                                containerFragment.listSelectedContent(((MainActivity) getContext()).inboxDocNew.get(0), shelfdetails, 0, topIndex);
                                containerFragment.inbox_header.setVisibility(View.VISIBLE);
                                containerFragment.checkBox.setChecked(false);
                            } else if (inbox_Adapter != null) {
                                containerFragment.inbox_header.setVisibility(View.GONE);
                                containerFragment.checkBox.setChecked(false);
                            }
                        }
                    }

                }
                // Updates the empty text as load_bottom_one_top_one does, but here inboxDoc must
                // be non-null.
                if (getContext() instanceof MainActivity) {
                    if (((MainActivity) getContext()).inboxDoc.size() == 0) {
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(getContext().getResources().getString(R.string.no_content_to_show));
                    } else {
                        noContentText.setVisibility(View.GONE);
                    }

                }
                // Outside top index 1 the activity is flagged as changed, so the next
                // getInboxContent call at top index 1 refreshes the unread count and selection.
                if (topIndex != 1) {
                    if (getContext() != null) {
                        ((MainActivity) getContext()).isChanged = true;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the learning path update action on the context; onDestroy must unregister
        // the same receiver to balance this registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.calronia.manahij.learningPathupdate");
        getContext().registerReceiver(localBroadCastReceiver, filter);
    }

    BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The inbox branch needs a "position" extra; an intent without one is ignored.
            if (action.equals("app.calronia.manahij.inboxdataupdate")) {
                if (intent.getExtras().containsKey("position")) {
                    int position = intent.getExtras().getInt("position");
                    doUpdateUI(position);
                }
            } else if (action.equals("app.calronia.manahij.learningPathupdate")) {
                // Rebuilds the list from the store whenever learning paths change.
                setLearningPathData(0);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy to match the registration made in onCreate;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(localBroadCastReceiver);
        super.onDestroy();
    }

    public void updateSearchResults(HashMap<String, List<LearningPathObject>> arrayList, FragmentActivity activity) {
        // The first key's paths go to the right pane, an empty map clears it with null, and the
        // left adapter's rows become the result keys. HashMap has no defined key order, so "first"
        // is whichever key iteration yields first.
        this.searchLpList = arrayList;
        ArrayList<String> keyList = new ArrayList<String>(searchLpList.keySet());
        List<LearningPathObject> learningPathObjects = new ArrayList<>();
        if (containerFragment == null) {
            containerFragment = (ContainerFragment) (((MainActivity) getContext())).getSupportFragmentManager().findFragmentByTag("rightfragment");
        }
        if (searchLpList != null && searchLpList.size() > 0) {
            learningPathObjects = searchLpList.get(keyList.get(0));
            if (getContext() != null) {
                if (((MainActivity) getContext()).getSupportFragmentManager() != null) {
                    containerFragment.setLearningPathList(learningPathObjects);
                }
            }
        } else {
            containerFragment.setLearningPathList(null);
        }
        adapter.updateView1(keyList);
    }

    public ArrayList<LeftMenuObject.MenuDetails> getJsonArrayFromString() {
        // Returns null, so every caller must handle a null result.
        return null;
    }
}
