/*
 * Builds and shows the left-pane menu list for one top/bottom tab pair, and forwards item clicks
 * to the OptionsFragment in R.id.fragment_left and to the ContainerFragment tagged
 * "rightfragment". getInstance packs the indices and a shelf map into arguments, and the
 * setArguments override unpacks them into fields. onCreateView binds the views, caches the
 * OptionsFragment and creates the empty row list. A visibility hint, or onViewCreated after a
 * deferred hint, then runs setDefaultList, which fills the rows through addRecyclerViewData1 and
 * asks the right pane to load matching content. Menu rows are loaded only for bottomNavIndex 0
 * with topIndex 1.
 */
package app.calronia.manahij.book.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.models.LeftMenuObject;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.sharing.Contact;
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
import com.google.api.services.drive.model.File;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as the click listener for its own LeftFragmentListAdapter, which receives this, so adapter
 * events arrive through the IrecyclerViewClick methods below; several of them have empty bodies
 * and do nothing.
 */
public class Cloud_LeftFragment extends Fragment implements Serializable, IrecyclerViewClick {

    /**
     * Shelf map from the "content" argument; it is not shown in the list but is handed to the
     * right pane in onItemSelection.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<String, DocumentBook>();
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.no_content_text1)
    TextView noContentText;
    @BindView(R.id.activity_layout)
    LinearLayout activitylayout;
    /**
     * setArguments replaces these defaults. 0 and 1 is also the only pair for which
     * addRecyclerViewData1 loads menu rows and setSelectedPostion marks a first launch.
     */
    int bottomNavIndex = 0, topIndex = 1;
    @BindView(R.id.pullToRefresh)
    public MaterialRefreshLayout pullToRefresh;
    @BindView(R.id.contentlayout)
    RelativeLayout contentlayout;
    ArrayList<DocumentBook> listviewdata;
    LeftFragmentListAdapter recyclerAdapter;
    /**
     * addRecyclerViewData1 creates the adapter only while this holds ASSESSMENT_NONE, which is
     * also its starting value.
     */
    ActivityContent mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
    /**
     * Together with isVisibleToUser, this records that a load was requested before the view
     * existed, so onViewCreated can run it later; onDetach clears both flags.
     */
    boolean doOnAttach = false;
    boolean isVisibleToUser = false;
    String topmenuText = null;
    OptionsFragment optionsFragment;
    /**
     * Static, so every instance shares it and it reflects whichever instance last received
     * arguments.
     */
    public static boolean isExecutionStarted;
    CouchbaseMain manager;
    String tabText;
    ArrayList<HashMap<String, String>> changedmap = new ArrayList<HashMap<String, String>>();
    CouchbaseMain mCouchbaseMain;
    ArrayList<ContactsList> contacts;
    LorrobexApplication mLorrobexApplication;

    /**
     * Creates a fragment whose setArguments override copies the values into fields right away. For
     * example, getInstance(1, 0, map) leaves topIndex 1 and bottomNavIndex 0, the pair that loads
     * the menu rows.
     */
    public static Cloud_LeftFragment getInstance(int topindex, int bottomNavIndex, LinkedHashMap<String, DocumentBook> shelfdetails) {
        Cloud_LeftFragment cloudLeftFragment = new Cloud_LeftFragment();
        Bundle args = new Bundle();
        args.putSerializable("content", shelfdetails);
        args.putInt("bottomNavIndex", bottomNavIndex);
        args.putInt("topIndex", topindex);
        cloudLeftFragment.setArguments(args);
        return cloudLeftFragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The map is only taken when the stored value is a map. It is copied into a new
        // map instance, but the DocumentBook entries themselves are shared with the caller's map.
        if (getArguments().containsKey("content") && getArguments().getSerializable("content") instanceof Map) {
            shelfdetails = new LinkedHashMap<String, DocumentBook>();
            shelfdetails.putAll((Map<String, DocumentBook>) getArguments().getSerializable("content"));
        }
        // On a new instance the held index is 0, so a bundle with bottomNavIndex 0 sets the flag
        // true and a bundle with 2 sets it false.
        if (getArguments().containsKey("bottomNavIndex")) {
            // compared against the index held before this bundle is applied
            isExecutionStarted = (Integer) getArguments().get("bottomNavIndex") == bottomNavIndex ? true : false;
            bottomNavIndex = (Integer) getArguments().get("bottomNavIndex");
        }
        if (getArguments().containsKey("topIndex")) {
            topIndex = (Integer) getArguments().get("topIndex");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View Rootview = inflater.inflate(R.layout.left_content, container, false);
        // Fills the @BindView fields through Cloud_LeftFragment_ViewBinding. Every view access
        // below depends on this call, and a required id missing from left_content fails here.
        ButterKnife.bind(this, Rootview);
        manager = CouchbaseMain.getInstance(getActivity());
        recyclerview.setHasFixedSize(true);
        // The host must be MainActivity, or this cast throws ClassCastException.
        // addRecyclerViewData1 makes the same cast again when it reads getSelectedKey.
        mLorrobexApplication = ((LorrobexApplication) ((MainActivity) getContext()).getApplication());
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setNestedScrollingEnabled(false);

        // The refresh layout is kept as a plain container, with no load-more, wave, progress
        // background, focus or clicks.
        pullToRefresh.setLoadMore(false);
        pullToRefresh.setIsOverLay(false);
        pullToRefresh.setWaveShow(false);
        pullToRefresh.setOnTouchListener(null);
        pullToRefresh.clearFocus();
        pullToRefresh.setFocusableInTouchMode(false);
        pullToRefresh.setShowProgressBg(false);
        pullToRefresh.setClickable(false);
        // swallow all touches so the refresh gesture never triggers
        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mCouchbaseMain = CouchbaseMain.getInstance(getContext());
        // Only the content layout is shown; activitylayout stays hidden in this fragment.
        activitylayout.setVisibility(View.GONE);
        contentlayout.setVisibility(View.VISIBLE);

        // Cached here for load_bottom_one_top_two. If no OptionsFragment is found, topmenuText
        // stays null and no menu rows are loaded later.
        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        if (optionsFragment != null) {
            topmenuText = optionsFragment.gettopmenuText(topIndex, bottomNavIndex);
        }
        // The row list is created here, so the view must exist before setDefaultList runs;
        // setUserVisibleHint and onViewCreated keep that order.
        listviewdata = new ArrayList<DocumentBook>();
        // With no OptionsFragment this dereference throws a NullPointerException, which is caught
        // so the view is still returned.
        try {
            optionsFragment.fab_addtext.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Rootview;
    }

    /**
     * Refills listviewdata for the current indices. The first call creates the adapter; later
     * calls push the list and topmenuText into the existing one. setSelectedPostion needs a
     * non-null adapter, so on the first call it runs right after creation and before setAdapter.
     */
    public void addRecyclerViewData1() {
        if (bottomNavIndex == 0) {
            mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
            if (topIndex == 1) {
                load_bottom_one_top_two();
            }
        }
        if (recyclerAdapter == null) {
            if (mExamModuleContent == ActivityContent.ASSESSMENT_NONE) {
                recyclerAdapter = new LeftFragmentListAdapter(((MainActivity) getActivity()).getSelectedKey(), listviewdata, getContext(), topmenuText, this);
                setSelectedPostion();
                recyclerview.setAdapter(recyclerAdapter);
            }
        } else {
            setSelectedPostion();
            recyclerAdapter.updateAdapter(((MainActivity) getActivity()).getSelectedKey(), listviewdata, topmenuText);
        }
    }

    /**
     * Copies the contact at position into a new Contact, stores it as the application's selected
     * contact and tells the right pane that a contact was chosen. It needs contacts to be set and
     * a "rightfragment" container to be present.
     */
    private void doCallUser(int position) {
        if (getActivity() instanceof MainActivity) {
            Contact contact = new Contact();
            contact.setId(contacts.get(position).getUid());
            contact.setName(contacts.get(position).getName());
            contact.setEmail(contacts.get(position).getEmail());

            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            mLorrobexApplication.setSelectedContact(contact);
            containerFragment.contactSelected(true);

        }
    }

    /**
     * Marks a first launch on the adapter, but only for the 0/1 pair; recyclerAdapter must already
     * exist.
     */
    public void setSelectedPostion() {
        if (bottomNavIndex == 0 && topIndex == 1) {
            recyclerAdapter.setFirstLaunch(true);
        }
    }

    public void setDefaultList() {
        loadContentOnTabSelect(tabText);
    }

    /**
     * Rebuilds the list, then asks the right pane to load content for the same topIndex and
     * bottomNavIndex, which keeps both panes on one tab. A detached fragment has no activity, so
     * the whole refresh is skipped.
     */
    public void loadContentOnTabSelect(String tab) {
        if (getActivity() != null) {
            addRecyclerViewData1();
            ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (containerFragment != null) {
                containerFragment.loadContentData(topIndex, bottomNavIndex);
            }
        }
    }

    /**
     * Handles a click whose payload is a map keyed by item id. Only the first key in insertion
     * order is used: for {"a": bookA, "b": bookB} the id is "a". The left pane resolves that id,
     * and the file it returns is shown in the right pane with both setCurrentFile flags false. The
     * right pane's position then moves to the id. Any payload that is not a LinkedHashMap does
     * nothing.
     */
    public void onclickItems(Object obj, final int position, String menu) {

        LinkedHashMap<String, DocumentBook> data = null;
        String json = null;

        if (obj != null && obj instanceof LinkedHashMap<?, ?>) {
            data = (LinkedHashMap<String, DocumentBook>) obj;
        }
        OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        final ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");

        // The menu label is compared case-insensitively with the localized content string, and
        // only this branch also writes the item's title into the folder_name header. An empty map
        // makes keys.get(0) throw IndexOutOfBoundsException.
        if (menu.equalsIgnoreCase(getActivity().getString(R.string.content)) && data != null) {
            ArrayList<String> keys = new ArrayList<>(data.keySet());
            json = keys.get(0);
            ((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name)).setText(data.get(json).getTitle());

            if (json != null) {
                if (optionsFragment != null) {
                    // The callback ignores a null file or a missing right pane. updateCurrentPos
                    // below does not wait on it and is called as soon as updateLeftContent
                    // returns.
                    optionsFragment.updateLeftContent(json, new MyFiles() {
                        @Override
                        public void MyFiles(File file, boolean isSharedToMe) {
                            if (containerFragment != null && file != null) {
                                containerFragment.setCurrentFile(file, false, false);
                            }
                        }
                    });
                }
                if (containerFragment != null) {
                    containerFragment.updateCurrentPos(json, topIndex, bottomNavIndex, true);
                }
            }
        }

        else if (data != null) {

                // Same routing as the content branch, without the folder title update.
                ArrayList<String> keys = new ArrayList<String>(data.keySet());
                json = keys.get(0);

                if (json != null) {
                    if (optionsFragment != null) {
                        optionsFragment.updateLeftContent(json, new MyFiles() {
                            @Override
                            public void MyFiles(File file, boolean isSharedToMe) {
                                if (containerFragment != null && file != null) {
                                    containerFragment.setCurrentFile(file, false, false);
                                }
                            }
                        });
                    }
                    if (containerFragment != null) {
                        containerFragment.updateCurrentPos(json, topIndex, bottomNavIndex, true);
                    }
                }

            }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Records the position before dispatching, so clickedItemPosition holds the latest click from
     * either onItemClick overload.
     */
    @Override
    public void onItemClick(Object object, int position, String menu) {
        this.clickedItemPosition = position;
        onclickItems(object, position, menu);
    }

    int clickedItemPosition;

    /**
     * Edit, shelf, long-press, swipe and delete events from the adapter are accepted but change
     * nothing in this fragment.
     */
    @Override
    public void onItemEdit(String id, String title, String description) {

    }

    @Override
    public void onClickShelf(View v, Object obj) {
        int id = v.getId();
        if (id != R.id.delete) {

        }
    }

    @Override
    public void onItemLongPressed(View v, SwipeLayout swipeLayout, final Object obj) {

    }

    @Override
    public void onSwipeNodeView(SwipeLayout swipeLayout, DocumentBook book) {
    }


    @Override
    public void onItemDelete(String docId, int position, String type, String status, String shelfName) {

    }


    /**
     * Routes an id-based click to the String handler, with docId as the id to resolve; updateId is
     * not passed on.
     */
    @Override
    public void onItemClick(String docId, int position, String menu, String title, String updateId) {
        this.clickedItemPosition = position;
        onclickItems(docId, menu, title);
    }


    /**
     * Same path as the map handler, without a folder title update, except that setCurrentFile gets
     * true as its third argument. A null id does nothing.
     */
    public void onclickItems(String json, String menu, String title) {
        OptionsFragment optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        final ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");

            if (json != null) {
                if (optionsFragment != null) {
                    optionsFragment.updateLeftContent(json, new MyFiles() {
                        @Override
                        public void MyFiles(File file, boolean isSharedToMe) {
                            if (containerFragment != null && file != null) {
                                containerFragment.setCurrentFile(file, false, true);
                            }
                        }
                    });
                }
                if (containerFragment != null) {
                    containerFragment.updateCurrentPos(json, topIndex, bottomNavIndex, true);
                }
            }
    }

    /**
     * Forwards the selected export and the shelf map to the right pane according to the current
     * Inbox_LeftFragment tab: tab 0 uses listSelectedContent with topIndex, and tab 1 uses
     * listOutboxSelectedContent. Any other tab, or no Inbox_LeftFragment instance, does nothing.
     */
    @Override
    public void onItemSelection(InboxImportsResponse.ExportsMin export, int toScrollPosition) {
        if (Inbox_LeftFragment.getInstance() != null && Inbox_LeftFragment.getInstance().tabSelection == 0) {
            final ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            containerFragment.listSelectedContent(export, shelfdetails, toScrollPosition, topIndex);
        } else if (Inbox_LeftFragment.getInstance() != null && Inbox_LeftFragment.getInstance().tabSelection == 1) {
            final ContainerFragment containerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            containerFragment.listOutboxSelectedContent(export, shelfdetails, toScrollPosition);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

    }


    /**
     * Rebuilds the rows from the OptionsFragment menu for the current indices. Each menu entry
     * becomes a group row with its icon and name. An entry named with the localized
     * googledrive_text, or with the fixed literal label, gets the mydrive_text and sharedme_text
     * labels as its two children. Each group is followed at once by its child rows, so a menu
     * holding only the Drive entry yields three rows: the group, the mydrive_text child and the
     * sharedme_text child.
     */
    public void load_bottom_one_top_two() {
        if (listviewdata != null && listviewdata.size() > 0)
            listviewdata.clear();
        ArrayList<LeftMenuObject.MenuDetails> menu = null;
        if (optionsFragment != null) {
            menu = optionsFragment.getMenuContent(topIndex, bottomNavIndex);
        }
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                DocumentBook group = new DocumentBook();
                group.setIcon(menu.get(i).getIcon());
                group.setTitle(menu.get(i).getName());
                Utils.setLocaleProperty(getContext());
                if (menu.get(i).getName().equals(getContext().getResources().getString(R.string.googledrive_text)) || menu.get(i).getName().equals("سحابة لجوجل")) {
                    ArrayList<String> children = new ArrayList<String>();
                    children.add(getContext().getResources().getString(R.string.mydrive_text));
                    children.add(getContext().getResources().getString(R.string.sharedme_text));
                    group.setChilds(children);
                }
                listviewdata.add(group);
                addElemenet(group.getChilds(), group.getTitle());
            }
        }
    }

    /**
     * Appends one row per child label, each with elemenet as its parent title. Labels that match
     * mydrive_text or sharedme_text, ignoring case, get the matching icon, and other labels get
     * none. An ArrayIndexOutOfBoundsException skips only that child. Afterwards the adapter, if it
     * exists, is marked as a first launch.
     */
    public void addElemenet(ArrayList<String> child, String elemenet) {

        for (String st : child) {
            try {
                DocumentBook obj = new DocumentBook();
                obj.setTitle(st);
                if (st.equalsIgnoreCase(getContext().getResources().getString(R.string.mydrive_text)))
                    obj.setIcon(getActivity().getResources().getString(R.string.mydrive));
                else if (st.equalsIgnoreCase(getContext().getResources().getString(R.string.sharedme_text)))
                    obj.setIcon(getActivity().getResources().getString(R.string.sharedtome));
                obj.setParent(elemenet);
                listviewdata.add(obj);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        if (recyclerAdapter != null) {
            recyclerAdapter.setFirstLaunch(true);
        }
    }

    /**
     * When visible and its view exists, the list loads at once. Otherwise loading is deferred to
     * onViewCreated, which only runs it if the fragment is also visible by then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && getView() != null) {
            setDefaultList();
            doOnAttach = false;
        } else {
            doOnAttach = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (doOnAttach && isVisibleToUser) {
            setDefaultList();
            doOnAttach = false;
        }
    }

    /**
     * Clears both load flags, so a reattached instance loads only after a new visibility hint.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        doOnAttach = false;
        isVisibleToUser = false;
    }

    /**
     * Always returns null.
     */
    public ArrayList<LeftMenuObject.MenuDetails> getJsonArrayFromString() {
        return null;
    }
}
