/*
 * Shows the user's call history as a left-pane list, one row per other party. Tapping a row hands
 * that person to the right-hand container fragment as the selected contact. Showing the tab runs
 * setDefaultList, either at once from setUserVisibleHint or later from onAttach through the
 * doOnAttach flag when the fragment was not yet attached. setDefaultList clears contacts and asks
 * the call-history helper for outgoing and incoming calls. Each reply comes back through
 * callDocReadRespons, which matches the other side of each call against the application's contact
 * groups and rebuilds listviewdata for the adapter. Rows and contacts are kept in the same order,
 * so a row position is also an index into contacts.
 */
package app.calronia.manahij.book.fragments;

import android.content.Context;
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
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.models.LeftMenuObject;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.googledrive.SetContactsTitle;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.adapters.LeftFragmentListAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
import com.google.api.services.drive.model.File;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Calls_LeftFragment extends Fragment implements Serializable, IrecyclerViewClick,
        app.calronia.manahij.callhistory.UserCallHistoryCallBackListener {

    /**
     * Static, so one value is shared by every instance; setArguments sets it true only when the
     * incoming bottomNavIndex equals the value this instance held before.
     */
    public static boolean isExecutionStarted = false;
    int topIndex = 0;
    int bottomNavIndex;
    String tabText;
    int clickedItemPosition;
    /**
     * Other parties of the loaded calls, in row order; emptied only by loadCallHistory and
     * appended to by each call-history reply.
     */
    ArrayList<ContactsList> contacts = new ArrayList<>();
    CouchbaseMain manager;
    OptionsFragment optionsFragment;

    CouchbaseMain mCouchbaseMain;
    /**
     * Shelf entries copied from a "content" argument; handed to the container when an inbox or
     * outbox item is selected.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<>();
    /**
     * Set when the tab is hidden, or shown before the fragment is attached, so that onAttach can
     * run setDefaultList later.
     */
    boolean doOnAttach = false;
    boolean flag = false;

    @BindView(R.id.contacts_tabLayout)
    TabLayout contactsTabLayout;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.pullToRefresh)
    public MaterialRefreshLayout pullToRefresh;

    @BindView(R.id.contacts_layout)
    LinearLayout contactsLayout;
    @BindView(R.id.no_content_text1)
    TextView noContentText;

    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;
    @BindView(R.id.activity_tabs)
    TabLayout activityTabs;

    @BindView(R.id.activity_layout)
    LinearLayout activity_data;

    @BindView(R.id.contentlayout)
    RelativeLayout contentlayout;

    LeftFragmentListAdapter recyclerAdapter;

    @BindView(R.id.activity_inbox_list)
    RecyclerView activity_inbox_list;
    @BindView(R.id.activity_outbox_list)
    RecyclerView activity_outbox_list;
    ActivityContent mExamModuleContent = ActivityContent.ASSESSMENT_NONE;

    /**
     * Rows shown by the adapter; replaced by addRecyclerViewData1, and cleared and refilled in
     * place by loadContactAdapter and getGroupListFromLocal.
     */
    ArrayList<DocumentBook> listviewdata;

    /**
     * Both indices travel as arguments; the setArguments override below copies them into fields as
     * soon as they are set.
     */
    public static Calls_LeftFragment getInstance(int topIndex, int bottomNavIndex) {
        Calls_LeftFragment calls_leftFragment = new Calls_LeftFragment();
        Bundle args = new Bundle();
        args.putInt("bottomNavIndex", bottomNavIndex);
        args.putInt("topIndex", topIndex);
        calls_leftFragment.setArguments(args);
        return calls_leftFragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must be non-null, since getArguments returns the bundle just stored and is
        // dereferenced here.
        if (getArguments().containsKey("content")) {
            if (getArguments().getSerializable("content") instanceof LinkedHashMap) {
                // A fresh map replaces the old one, so entries from an earlier bundle do not
                // survive.
                shelfdetails = new LinkedHashMap<>();
                shelfdetails.putAll((LinkedHashMap) getArguments().getSerializable("content"));
            }
        }
        if (getArguments().containsKey("bottomNavIndex")) {
            // Compared before the field is overwritten: on a new instance the field is still 0, so
            // getInstance(t, 0) sets isExecutionStarted true and getInstance(t, 2) sets it false.
            if ((int) getArguments().get("bottomNavIndex") == bottomNavIndex) {
                isExecutionStarted = true;
            } else isExecutionStarted = false;
            bottomNavIndex = (int) getArguments().get("bottomNavIndex");
        }
        if (getArguments().containsKey("topIndex")) {
            topIndex = (int) getArguments().get("topIndex");
        }
    }

    private boolean isVisibleToUser = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    LorrobexApplication mLorrobexApplication;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_content, container, false);
        ButterKnife.bind(this, view);
        manager = CouchbaseMain.getInstance(getActivity());
        contentlayout.setVisibility(View.VISIBLE);
        recyclerview.setHasFixedSize(true);
        pullToRefresh.setLoadMore(false);
        pullToRefresh.setIsOverLay(false);
        pullToRefresh.setWaveShow(false);
        // The listener returns true for every event, so all touches sent to the refresh layout
        // itself are consumed there.
        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The hosting context must be a MainActivity, or this cast throws.
        mLorrobexApplication = (LorrobexApplication) ((MainActivity)getContext()).getApplication();
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setNestedScrollingEnabled(false);
        mCouchbaseMain = CouchbaseMain.getInstance(getContext());
        // The list starts empty here; call rows arrive later through callDocReadRespons.
        if (getActivity() != null) {
            addRecyclerViewData1();
        }

        return view;
    }

    /** The user's call history, read each time the tab shows: the calls made and the calls taken, a row for the other side of each. */
    private void loadCallHistory() {
        // Emptied first because each reply to the two requests below appends to contacts rather
        // than replacing it.
        contacts.clear();
        app.calronia.manahij.callhistory.UserCallHistoryHelper history = new app.calronia.manahij.callhistory.UserCallHistoryHelper(this,
                LorrobexApplication.getInstance().getFirebaseFirestore());
        history.getUserOutGoingCallHistoryDocuments(LorrobexApplication.getInstance().getKeyvalue());
        history.getUserIncomingCallHistoryDocuments(LorrobexApplication.getInstance().getKeyvalue());
    }

    @Override
    public void callDocReadRespons(ArrayList<app.calronia.manahij.callhistory.CallHistoryDocument> callHistoryDocuments) {
        // A reply arriving after the view is gone is dropped, since the views used below would be
        // missing.
        if (getActivity() == null || getView() == null) {
            return;
        }
        ArrayList<ContactsList> called = new ArrayList<>();
        for (app.calronia.manahij.callhistory.CallHistoryDocument call : callHistoryDocuments) {
            // the organisation's contact of that email when the contacts are loaded, so that it can be called again
            ContactsList other = new ContactsList(call.getOtherName(), call.getOtherId());
            // Without loaded groups every row keeps the name and id from the call record itself.
            if (mLorrobexApplication.getGroups() != null) {
                for (app.calronia.manahij.book.share.ContactTypes group : mLorrobexApplication.getGroups()) {
                    for (ContactsList contact : group.getContacts()) {
                        // There is no break, so when several group contacts share the email the
                        // last one met wins; a call whose other id matches no contact's email
                        // keeps the plain entry.
                        if (contact.getEmail() != null && contact.getEmail().equals(call.getOtherId())) {
                            other = contact;
                        }
                    }
                }
            }
            called.add(other);
        }
        loadContactAdapter(called);
        // Tested on contacts after the append, so an empty reply still hides the message when an
        // earlier reply already brought rows.
        noContentText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        noContentText.setText(getContext().getResources().getString(R.string.no_calls_to_show));
    }

    @Override
    public void callDocWriteOperationFailed(app.calronia.manahij.callhistory.CallHistoryDocument callHistoryDocument, String message) {
    }

    @Override
    public void callDocumentInsertUpdateSuccessResponse(app.calronia.manahij.callhistory.CallHistoryDocument callHistoryDocument, String resposnse) {
    }

    public void addRecyclerViewData1() {
        // The options pane is looked up anew on each call; when it is absent, menuText stays null
        // and the fab line below throws, which the catch absorbs.
        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        String menuText = null;
        if (optionsFragment != null) {
            menuText = optionsFragment.gettopmenuText(topIndex, bottomNavIndex);
        }
        // A new empty list on every call, so rows from a previous load are dropped until
        // callDocReadRespons refills them.
        listviewdata = new ArrayList<>();
        try {
            optionsFragment.fab_addtext.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the calls tab, bottomNavIndex 2 with topIndex 0, shows the no-calls message before
        // any reply has arrived.
        if (bottomNavIndex == 2) {
            mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
            if (topIndex == 0) {
                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(getContext().getResources().getString(R.string.no_calls_to_show));
            }
        }
            // The adapter is built once and then reused: later calls hand it the new list and menu
            // text, and reattach it if the RecyclerView holds a different adapter.
            if (recyclerAdapter == null) {
                if (mExamModuleContent == ActivityContent.ASSESSMENT_NONE) {
                    recyclerAdapter = new LeftFragmentListAdapter(((MainActivity) getActivity()).getSelectedKey(), listviewdata, getContext(), menuText, this);
                    recyclerview.setAdapter(recyclerAdapter);
                }
            } else {
                recyclerAdapter.updateAdapter(((MainActivity) getActivity()).getSelectedKey(), listviewdata, menuText);
                if (recyclerview.getAdapter() != recyclerAdapter) {
                    recyclerview.setAdapter(recyclerAdapter);
                }
            }
        }

    /**
     * position must be a valid index into contacts, which holds because rows are built from
     * contacts in the same order; the container must exist under the tag "rightfragment".
     */
    private void doCallUser(int position) {
        if (getActivity() instanceof MainActivity) {
            Contact contact = new Contact();
            contact.setId(contacts.get(position).getUid());
            contact.setName(contacts.get(position).getName());
            contact.setEmail(contacts.get(position).getEmail());
            contact.setOrganizationId(contacts.get(position).getOrganizationId());
            ContainerFragment mContainer = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            mLorrobexApplication.setSelectedContact(contact);
            mContainer.contactSelected(true);
        }
    }

    /**
     * The argument must be an ArrayList of ContactsList. Rows are rebuilt from all of contacts,
     * not only the new ones, so replies of 2 and then 3 calls end with 5 rows.
     */
    private void loadContactAdapter(Object calledContacts) {
        ArrayList<ContactsList> contactsLists = (ArrayList<ContactsList>) calledContacts;
        contacts.addAll(contactsLists);
        listviewdata.clear();
        if(contacts.size()!=0){
            for (ContactsList contactsList : contacts) {
                DocumentBook bookDetails = new DocumentBook();
                bookDetails.setIcon("\u260E"); // a telephone, a shape the screen's font has
                bookDetails.setTitle(contactsList.getName());
                listviewdata.add(bookDetails);
            }
        }
        // Tells whichever adapter is attached, if any, that the whole data set changed.
        if (recyclerview.getAdapter() != null) {
            recyclerview.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Puts a default shelf titled from the string resource al under the key "All", replacing any
     * entry already stored under that key.
     */
    private void addAllCategory() {
        DocumentBook bookDetails2 = new DocumentBook();
        bookDetails2.setTitle(getActivity().getResources().getString(R.string.al));
        bookDetails2.setShelfType("Default");
        shelfdetails.put("All", bookDetails2);
    }

    // adding contacts menu
    private void addContacts(ArrayList<LeftMenuObject.MenuDetails> leftcontent) {
         // Builds the rows once now, then registers a callback with the options pane that saves
         // each reported title and rebuilds the rows.
         getGroupListFromLocal(leftcontent);
        if(optionsFragment != null){
            optionsFragment.updatefolder(new SetContactsTitle() {
                @Override
                public void ContactTitle(String title) {
                    LorrobexApplication.getInstance().setContactGroupName(title);//Saving grouped contacts list
                    getGroupListFromLocal( leftcontent);//getting Grouped list from local
                }
            });
        }

    }

    /**
     * leftcontent must hold at least one entry, whose icon both fixed rows use; after the two
     * fixed rows comes one row per group name, so two group names give four rows. The adapter is
     * not notified here.
     */
    private void getGroupListFromLocal(ArrayList<LeftMenuObject.MenuDetails> leftcontent) {
        listviewdata.clear();

        DocumentBook googleContactBookDetails = new DocumentBook();
        googleContactBookDetails.setIcon(leftcontent.get(0).getIcon());
        googleContactBookDetails.setTitle("Google Contacts");
        listviewdata.add(googleContactBookDetails);


        DocumentBook bookDetails = new DocumentBook();
        bookDetails.setIcon(leftcontent.get(0).getIcon());
        bookDetails.setTitle("LORROBEX Contacts");
        listviewdata.add(bookDetails);

        // The application must return a non-null list here.
        List<String> GroupdList = LorrobexApplication.getInstance().getContactGroupName();
            if (GroupdList.size() != 0) {
                for(int i = 0;i<GroupdList.size();i++){
                    DocumentBook bookDetails1 = new DocumentBook();
                    bookDetails1.setIcon("\u263A"); // the Contacts icon
                    bookDetails1.setTitle(GroupdList.get(i));
                    listviewdata.add(bookDetails1);
                }
            }
        }

    /**
     * The header is set only when tabText is non-null and the host activity exists.
     */
    public void setDefaultList() {
        if (tabText != null) {
            if (getActivity() != null) {
                LorrobexRobotoMedium txt_header = (LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name);
                txt_header.setText(tabText);
            }
        }
        tabText = tabText;
        // History is requested before the container is asked to load, and the container's earlier
        // activity data is cleared last.
        loadCallHistory();
        loadContentOnTabSelect(tabText);
        if (getActivity() != null) {
            ContainerFragment mContainer = ((ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment"));
            if(mContainer!=null)
                mContainer.clearActivityOldData();
        }
    }

    public void loadContentOnTabSelect(final String tabText) {
        if (getActivity() != null) {
            final ContainerFragment mContainer = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            // The title follows whatever row listviewdata holds first at this moment, if any.
            if (listviewdata != null && listviewdata.size() > 0) {
                LorrobexRobotoMedium title = getActivity().findViewById(R.id.folder_name);
                title.setText(listviewdata.get(0).getTitle());
            }
            if (mContainer != null) {
                mContainer.loadContentData(topIndex, bottomNavIndex);
            }
        }
    }

    public void onclickItems(Object object, int position, String value) {

        // Only clicks tagged with the content string, compared ignoring case, are handled; any
        // other value does nothing.
        if (value.equalsIgnoreCase(getActivity().getString(R.string.content))) {
            final LinkedHashMap<String, DocumentBook> infoMap = (LinkedHashMap<String, DocumentBook>) object;
            OptionsFragment options = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            ContainerFragment mContainer = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            ArrayList<String> keys = new ArrayList<String>(infoMap.keySet());
            // The map needs at least one key, or get(0) throws; its first key in insertion order
            // decides the title and the content loaded.
            String key = keys.get(0);
            LorrobexRobotoMedium title = getActivity().findViewById(R.id.folder_name);
            title.setText(infoMap.get(key).getTitle());
            if (key != null) {
                if(options!=null) {
                    // The callback passes the file on only when both the container and the file
                    // are non-null.
                    options.updateLeftContent(key, new MyFiles() {
                        @Override
                        public void MyFiles(File file, boolean isDownloaded) {
                            if (mContainer != null && file != null)
                                mContainer.setCurrentFile(file, false, false);
                        }
                    });
                }
                if (mContainer != null) {
                    mContainer.updateCurrentPos(key, topIndex, bottomNavIndex, true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks the node and then, recursively, each ancestor as expanded, stopping at the root whose
     * parent is null.
     */
    public void expandNode(TreeLibNode node) {
        node.setExpanded(true);
        if (node.getParent() != null) {
            expandNode(node.getParent());
        }
    }

    @Override
    public void onItemClick(Object object, int position, String value) {
        clickedItemPosition = position;
        onclickItems(object, position, value);
    }

    @Override
    public void onClickShelf(View view, Object object) {
        if (view.getId() != R.id.delete) {}
    }

    @Override
    public void onItemLongPressed(View view, SwipeLayout swipeLayout, Object object) {
    }

    @Override
    public void onSwipeNodeView(SwipeLayout view, DocumentBook object) {
    }

    /**
     * A call of the history: its other side is shown in the right pane, to be called again.
     */
    @Override
    public void onItemClick(String object, int position, String value, String parent, String childs) {
        clickedItemPosition = position;
        doCallUser(position);
    }

    @Override
    public void onItemDelete(String object, int position, String value, String parent, String childs) {
    }

    @Override
    public void onItemEdit(String object, String parent, String childs) {
    }

    @Override
    public void onItemSelection(InboxImportsResponse.ExportsMin exportsMin, int isCheck) {
        // The branch follows the inbox fragment's static instance: tab 0 sends the selection to
        // the inbox handler with topIndex, and tab 1 sends it to the outbox handler. With no
        // instance, or any other tab, nothing happens.
        if(Inbox_LeftFragment.getInstance()!=null && Inbox_LeftFragment.getInstance().tabSelection == 0) {
            ContainerFragment mContainer = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            mContainer.listSelectedContent(exportsMin, shelfdetails, isCheck, topIndex);
        }
        else if(Inbox_LeftFragment.getInstance()!=null && Inbox_LeftFragment.getInstance().tabSelection == 1){
            ContainerFragment mContainer = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            mContainer.listOutboxSelectedContent(exportsMin, shelfdetails, isCheck);
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // When the tab is visible and attached the list loads at once; otherwise loading is
        // deferred to onAttach.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                setDefaultList();
                doOnAttach = false;
            } else doOnAttach = true;
        } else {
            // Hiding also sets the flag, but onAttach still needs isVisibleToUser before it loads
            // anything.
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

    public void onDetach() {
        super.onDetach();
        // Both flags are reset, so a later attach does not load until the tab is shown again.
        doOnAttach = false;
        isVisibleToUser = false;
    }


}
