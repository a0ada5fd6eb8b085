/*
 * Shows the contacts pane on the left side of the main screen and keeps a shared "selected
 * contact" in sync with a right-hand ContainerFragment, which it finds under the tag
 * "rightfragment". It has two tabs. Position 0 lists organisation groups, taken from the
 * application or fetched with ContactRequest. Position 1 lists locally stored groups from
 * CouchbaseMain, with an extra group from getGmailContacts() at the front. Every list rebuild
 * makes a new ContactsGenreAdapter, opens a group, publishes its first contact through doCallUser
 * and tells the right pane. Edits and deletions of contacts and groups arrive through the two
 * callback objects, change the application's in-memory lists and the store, then redraw through
 * ContactDialogs.
 */
package app.calronia.manahij.book.fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.models.LeftMenuObject;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.share.ContactsGenreAdapter;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.ApiCallBackListener;
import app.calronia.manahij.dialogs.ContactDialogs;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.interfaces.ContactCallback;
import app.calronia.manahij.interfaces.ContactCallback2;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.adapters.LeftFragmentListAdapter;
import app.calronia.manahij.store.adapters.OrganizationContactsAdapter;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.tasks.ContactRequest;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.couchbase.lite.CouchbaseMain;
import com.google.android.material.tabs.TabLayout;
import com.google.api.services.drive.model.File;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Besides hosting the contacts tabs, this fragment receives IrecyclerViewClick callbacks from list
 * adapters. Those callbacks route document clicks, mindmap deletes, inbox selections and folder
 * drags to the options and right-hand fragments.
 */
public class Contacts_LeftFragment extends Fragment implements Serializable, IrecyclerViewClick {
     @BindView(R.id.pullToRefresh)
    public MaterialRefreshLayout pullToRefresh ;
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;
    /**
     * Store handle used for every contact, group, mindmap and file write in this fragment; it is
     * set in onCreateView, so no store call may run before the view exists.
     */
    CouchbaseMain manager;
    int clickedItemPosition;
    SwipeLayout swipedNode;
    /**
     * Set when a visibility hint arrives while the fragment is hidden or has no activity; onAttach
     * then runs setDefaultList if the fragment is visible by that point.
     */
    boolean doOnAttach = false;
    /**
     * Document map taken from the arguments or from updateShelfFragment; onItemSelection forwards
     * it to the right-hand fragment unchanged.
     */
    LinkedHashMap<String, DocumentBook> shelfdetails = new LinkedHashMap<String, DocumentBook>();
    public static boolean isExecutionStarted;
    /**
     * Recreated empty by each addRecyclerViewData1 call and filled only by
     * load_bottom_one_top_two; loadContentOnTabSelect takes the header text from its first entry
     * when one exists.
     */
    ArrayList<DocumentBook> listviewdata;
    /**
     * The defaults 2 and 1 hold until setArguments overwrites them. Tabs and the organisation list
     * are built only for the pair bottomNavIndex 2, topIndex 0.
     */
    int bottomNavIndex = 2;
    int topIndex = 1;
    LeftFragmentListAdapter recyclerAdapter;
    OptionsFragment optionsFragment;
    /**
     * Tab positions index this list. load_bottom_two_top_two appends the two titles on each call,
     * so positions 0 and 1 always keep the organisation and own-contacts titles even after
     * repeated calls.
     */
    ArrayList<String> inboxTabsTitles = new ArrayList<>();
    @BindView(R.id.contentlayout)
    RelativeLayout contentlayout;
    /**
     * Organisation groups shown on tab 0; it is filled from the application's groups in
     * getContacts or from a ContactRequest result, and reused while it is non-empty.
     */
    ArrayList<ContactTypes> contacts;
    LorrobexApplication mLorrobexApplication;
    OrganizationContactsAdapter organizationContactsAdapter;

    @BindView(R.id.no_content_text1)
    TextView noContentText;
    ActivityContent mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
    String tabText;
    private boolean isVisibleToUser = false;
    @BindView(R.id.content_layout)
    RelativeLayout content_layout;
    @BindView(R.id.contacts_tabLayout)
    TabLayout contactsTabLayout;
    /**
     * Kept by searchContacts so that switching tabs can clear a query that is still active in the
     * view.
     */
    SearchView searchView;
    String searchString = "";
    CouchbaseMain mCouchbaseMain;
     ArrayList<HashMap<String, String>> changedmap = new ArrayList<HashMap<String, String>>();
    /**
     * topIndex and bottomNavIndex go under their own keys. The arguments are parsed in
     * setArguments, before any view exists.
     */
    public static Contacts_LeftFragment getInstance(int topIndex, int bottomNavIndex, LinkedHashMap<String,DocumentBook> shelfDetails) {
        Contacts_LeftFragment fragment = new Contacts_LeftFragment();
        Bundle bundle = new Bundle();
        // setArguments copies this map back into shelfdetails; the indexes are read back with the
        // same key strings.
        bundle.putSerializable("content", shelfDetails);
        bundle.putInt("bottomNavIndex", bottomNavIndex);
        bundle.putInt("topIndex", topIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(final Bundle args) {
        // The arguments are applied right away instead of in onCreate, so the indexes and document
        // map are in place before onCreateView reads them.
        super.setArguments(args);
        //Check if it is get calling with extras then set it
        if (getArguments().containsKey("content")) {
            // A value of another type under "content" is ignored, and shelfdetails keeps its empty
            // initial map.
            if ((getArguments().getSerializable("content") instanceof LinkedHashMap)) {
                // Entries go into a map this fragment owns, so the clear() in updateShelfFragment
                // leaves the argument map untouched.
                shelfdetails = new LinkedHashMap<String, DocumentBook>();
                shelfdetails.putAll((LinkedHashMap<String, DocumentBook>) getArguments().getSerializable("content"));
            }
        }
            if (getArguments().containsKey("bottomNavIndex")) {
            // The comparison must run before the next line overwrites bottomNavIndex. It compares
            // the passed position with the default of 2, so a passed 2 sets the static flag to true
            // and a passed 1 sets it to false. The flag is shared by every instance.
            isExecutionStarted = (int)getArguments().get("bottomNavIndex") == bottomNavIndex;
            // The unboxing cast expects an Integer under this key; any other stored type throws
            // ClassCastException here.
            bottomNavIndex = (int)getArguments().get("bottomNavIndex");
        }
        if (getArguments().containsKey("topIndex")) {
            topIndex = (int)getArguments().get("topIndex");
        }
        // The preference is reset to null on every argument change, including the one made by
        // getInstance.
        LorrobexApplication.getInstance().getLorrobexPrefManager().setSamegroup(null);
    }

    /**
     * Replaces the document map and rebuilds the pane. A null map leaves shelfdetails empty, and
     * the rebuild then runs with no documents.
     */
    public void updateShelfFragment(LinkedHashMap<String, DocumentBook> shelfdetails,String filterPostion){
        this.shelfdetails.clear();
        if (shelfdetails!=null) {
            LinkedHashMap<String, DocumentBook> sDetails = new LinkedHashMap<>(shelfdetails);
            this.shelfdetails.putAll(sDetails);
        }
        addRecyclerViewData1();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        //Initialize the view with layout
        View view = inflater.inflate(R.layout.left_content, container, false);
        //Injecting xml object fields
        ButterKnife.bind(this, view);
        // manager is taken from the activity and the later mCouchbaseMain from the context. Every
        // store call below goes through manager.
        manager = CouchbaseMain.getInstance(getActivity());
        contactsTabLayout.setVisibility(View.VISIBLE);
        content_layout.setVisibility(View.GONE);
        contentlayout.setVisibility(View.VISIBLE);
        // Casts the context to MainActivity, so the fragment may only be attached to that
        // activity; any other host throws ClassCastException.
        mLorrobexApplication=(LorrobexApplication) ((MainActivity)getContext()).getApplication();

        //adding pull to refresh
        pullToRefresh.setLoadMore(false);
        pullToRefresh.setIsOverLay(false);
        pullToRefresh.setWaveShow(false);
        // Consume all touches so the pull gesture never triggers
        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mCouchbaseMain = CouchbaseMain.getInstance(getContext());
        // The list is drawn before addJsonContacts starts the network fetch. On a first launch
        // contacts is still null, so an empty organisation list appears, and the ContactRequest
        // callback redraws it once groups arrive.
        if (getActivity() != null)
            addRecyclerViewData1();
        addJsonContacts();
        // These calls replace only the layout manager; the adapter that the calls above attached
        // stays on the list.
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManager);

        //Adding item decoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(),
                mLayoutManager.getOrientation());
        // The divider goes on the RecyclerView bound from this inflation; each new view gets its
        // own decoration.
        recyclerview.addItemDecoration(dividerItemDecoration);
        return view;
    }


    /**
     * Tabs are created only while the layout has none, so a later call adds no duplicate tabs; the
     * selection listener is registered on every call.
     */
    public void addContactsTabs() {
        if (contactsTabLayout != null && contactsTabLayout.getTabCount() == 0) {
            for (int i = 0; i < inboxTabsTitles.size(); i++) {
                // Passes bottomNavIndex as indexPosition and i as selectedPos with a count of 0.
                // With the usual bottomNavIndex of 2 the badge branch in prepareTabView is
                // skipped, and the count view keeps its layout state.
                contactsTabLayout.addTab(contactsTabLayout.newTab().setCustomView(prepareTabView(i, inboxTabsTitles.get(i), bottomNavIndex, i, 0)));
                contactsTabLayout.setTabMode(TabLayout.MODE_FIXED);
                contactsTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
        }

        recyclerview.setVisibility(View.VISIBLE);
        // A tab switch rebuilds the list for that tab, selects a first contact, reloads the right
        // pane and updates the header title.
        contactsTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A query from the previous tab is cleared without submitting it, and the search
                // field stays expanded. Each tab therefore starts with its full list instead of
                // results filtered for the other tab's data.
                if (searchString != null && searchString.length() > 0 && searchView != null) {
                    searchView.setQuery("", false);
                    searchView.setIconified(false);
                    searchView.clearFocus();
                    searchView.cancelPendingInputEvents();
                }
                // Organisation tab: the floating action buttons are hidden because these groups
                // are not edited here, and getContacts rebuilds the list and picks its first
                // contact.
                if (tab.getPosition() == 0) {
                    if (optionsFragment != null)
                        optionsFragment.fabLayout.setVisibility(View.GONE);

                    recyclerview.setVisibility(View.VISIBLE);
                    getContacts();
                    ContainerFragment rightContainerFragment = (ContainerFragment)getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");

                    // When there are no organisation groups, the shared selection is cleared so
                    // the right pane does not keep a contact from the other tab.
                    if (contacts == null || (contacts != null && contacts.size() == 0))
                        mLorrobexApplication.setSelectedContact(null);

                    if (rightContainerFragment != null)
                        rightContainerFragment.loadContentData(topIndex, bottomNavIndex);

                } else if (tab.getPosition() == 1) {
                    // Own-contacts tab: the action buttons are shown, and the list is built from
                    // the front group plus the application's stored groups. Any failure during the
                    // rebuild is printed and the rest of the block is skipped.
                    try {
                        if (optionsFragment != null) {
                            optionsFragment.fabLayout.setVisibility(View.VISIBLE);
                            optionsFragment.closeMyContactsFab();
                        }
                        recyclerview.setVisibility(View.VISIBLE);

                        recyclerview.setHasFixedSize(true);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
                        recyclerview.setLayoutManager(mLayoutManager);
                        ArrayList<ContactTypes> itemaList = new ArrayList<>();
                        // Builds the front group from getGmailContacts(). It is not stored in
                        // getGrps(), so group deletes and edits here never reach it.
                        ContactTypes item = new ContactTypes("Gmail",LorrobexApplication.getInstance().getGmailContacts());
                        // A new timestamp id is given on every selection of this tab, so the front
                        // group's id differs between rebuilds.
                        item.setContactGroupId(CouchbaseMain.getTimeStamp());
                        itemaList.add(item);
                        if (mLorrobexApplication.getGrps().size() > 0)
                            itemaList.addAll(mLorrobexApplication.getGrps());
                        ContactsGenreAdapter adapter = new ContactsGenreAdapter(itemaList, getContext(), downloadListener, false, contactCallback2);
                        adapter.clearChoices();
                        // Finds the first group that has contacts, opens it and selects its first
                        // contact without replacing the right fragment (setFragment false), then
                        // stops. Each empty group met before it clears the selection. Example:
                        // groups [A empty, B with 2] clear the selection at A, then open B and
                        // select B's first contact.
                        if (itemaList.size() > 0) {
                            for (int i = 0; i < itemaList.size(); i++) {
                                ContactTypes contactGroup = itemaList.get(i);
                                if (contactGroup.getItems().size() > 0) {
                                    adapter.toggleGroup(i);
                                   ContactsList firstContact = contactGroup.getItems().get(0);
                                    adapter.selectedContact = contactGroup.getItems().get(0);
                                    doCallUser(firstContact,false);
                                    break;
                                } else
                                    mLorrobexApplication.setSelectedContact(null);
                            }
                        }
                        if (itemaList.size() == 0)
                            mLorrobexApplication.setSelectedContact(null);

                        // The adapter is attached only after the selection is made, so it shows
                        // with selectedContact already set.
                        recyclerview.setAdapter(adapter);
                        ContainerFragment rightContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                        if (rightContainerFragment != null) {
                            rightContainerFragment.loadContentData(topIndex, bottomNavIndex);
                            rightContainerFragment.setselectedContactAdaptor(false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The header is set from the tab position, so inboxTabsTitles must hold at least
                // as many entries as there are tabs.
                LorrobexRobotoMedium tvFolderName = (LorrobexRobotoMedium)getActivity().findViewById(R.id.folder_name);
                tvFolderName.setText(inboxTabsTitles.get(tab.getPosition()));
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
     * Builds the organisation list only when the application's JSON contacts exist and contain
     * "data". Existing contacts are reused; otherwise they are loaded from the application's
     * groups, which happens only when a key value is present.
     */
    private void getContacts() {
        if (LorrobexApplication.getInstance().getJsonContacts()!=null) {
            try {

                if (LorrobexApplication.getInstance().getJsonContacts().has("data")) {
                    // initializeOrganizationList already selects this same first contact, so
                    // contactSelected(true) is reached twice on this path.
                    if (contacts!= null && contacts.size()>0) {
                        initializeOrganizationList(contacts);
                        if(contacts.get(0).getItems()!=null && contacts.get(0).getItems().size() > 0)
                            doCallUser(contacts.get(0).getItems().get(0), true);
                    }
                    else if(LorrobexApplication.getInstance().getKeyvalue() !=null) {
                        // Makes a new list so later changes to contacts do not alter the
                        // application's group list, and the reverse.
                        contacts = new ArrayList<>();
                        contacts.addAll(mLorrobexApplication.getGroups());
                        initializeOrganizationList(contacts);

                        // With no groups on topIndex 0, doCallUser(null) clears the shared
                        // selection and still notifies the right pane.
                        if (contacts.size() == 0 && topIndex == 0) {
                            doCallUser(null, true);
                        }
                        // For topIndex 1 the first contact is selected again here after
                        // initializeOrganizationList has done the same.
                        if(topIndex == 1 && contacts.size()>0 && (contacts.get(0).getItems()!=null && contacts.get(0).getItems().size() > 0))
                            doCallUser(contacts.get(0).getItems().get(0), true);
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Draws the organisation groups with a new adapter in organisation mode. A null list becomes
     * an empty one, so the RecyclerView always ends up with an adapter.
     */
    private void initializeOrganizationList(ArrayList<ContactTypes> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        recyclerview.setVisibility(View.VISIBLE);
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManager);
        ContactsGenreAdapter adapter = new ContactsGenreAdapter(items, getContext(), downloadListener, true, contactCallback2);
        // Only the first group is checked. When it is empty, no group is opened and the shared
        // selection is left as it was, even if later groups have contacts.
        if (items != null && items.size() > 0) {
            if(items.get(0).getItems()!=null && items.get(0).getItems().size() > 0) {
                adapter.selectedContact = items.get(0).getItems().get(0);
                doCallUser(adapter.selectedContact,true);
               adapter.toggleGroup(0);

            }
        }

        // Choices are cleared after toggleGroup has opened the first group, so the open group
        // stays while any checked items are reset.
        adapter.clearChoices();
        recyclerview.setAdapter(adapter);
        recyclerview.invalidate();
    }

    /**
     * Builds one custom tab view. The count badge is touched only when indexPosition is 0 and
     * selectedPos is 1. A count of 3 shows "3" and tags the view with 3, a count of 0 or less
     * hides it, and every other combination leaves the badge as inflated.
     */
    public  View prepareTabView(int pos, String text, int indexPosition, int selectedPos, int count) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout parameters in the tab layout's root are not applied;
        // the TabLayout sizes the view itself.
        View view = inflater.inflate(R.layout.custom_tab, null);
        LorrobexRobotoRegular tab_text = (LorrobexRobotoRegular) view.findViewById(R.id.tv_title);
        LorrobexTextView tabCount = (LorrobexTextView) view.findViewById(R.id.tv_count);
        tab_text.setText(text);
        tab_text.setTag(text);
        // The title text doubles as the view's tag, so callers can read the tab title from the
        // view.
        if (indexPosition == 0 && selectedPos == 1) {
            if (count > 0) {
                tabCount.setVisibility(View.VISIBLE);
                tabCount.setText("" + count);
                tabCount.setTag(count);
            } else
                tabCount.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Rebuilds the pane for the current pair of indexes. For bottomNavIndex 2 and topIndex 0 the
     * tabs and organisation contacts are loaded first. Then the options fragment is looked up and
     * its buttons and header are set for the list shown.
     */
    public void addRecyclerViewData1(){
                listviewdata = new ArrayList<DocumentBook>();
                 // load_bottom_two_top_two runs before optionsFragment is looked up below, so its
                 // button hiding uses the options fragment from an earlier call, or does nothing
                 // on the first call.
                 if (bottomNavIndex == 2) {
                    mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
                    if (topIndex == 0) {
                        load_bottom_two_top_two();

                    }
                }

                try {
                    // Everything in this try shares one catch, so any failure, including a missing
                    // view or title, is printed and the later steps are skipped.
                    optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                    String searchingText = null;
                    if (optionsFragment != null) {
                        searchingText = optionsFragment.gettopmenuText(topIndex, bottomNavIndex);
                    }
                    optionsFragment.fabLayout.setVisibility(View.GONE);

                    // The organisation list hides the add-text button and is redrawn from
                    // contacts. Other index pairs refresh recyclerAdapter with listviewdata and
                    // the options fragment's search text, and show the button.
                    if (topIndex == 0 && bottomNavIndex == 2 ) {
                        optionsFragment.fab_addtext.setVisibility(View.GONE);
                        initializeOrganizationList(contacts);
                    }
                    else {
                        recyclerAdapter.updateAdapter(((MainActivity) getActivity()).getSelectedKey(), listviewdata, searchingText);
                        optionsFragment.fab_addtext.setVisibility(View.VISIBLE);
                    }
                    // The header title comes from inboxTabsTitles at topIndex; that list is filled
                    // only on the organisation path, so other pairs reach the catch here.
                    LorrobexRobotoMedium tvFolderName = (LorrobexRobotoMedium)getActivity().findViewById(R.id.folder_name);
                    tvFolderName.setText(inboxTabsTitles.get(topIndex));
                }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Publishes a contact as the application's selected contact and tells the right-hand fragment.
     * setFragment is passed on to contactSelected; the tab-1 first pick passes false, and the
     * other callers here pass true.
     */
    private void doCallUser(ContactsList contact, boolean setFragment) {
        // Does nothing outside MainActivity. Inside it, the fragment tagged "rightfragment" must
        // exist, because contactSelected is called on it without a null check.
        if (getActivity() instanceof MainActivity) {
            Contact contactItem = new Contact();
            if (contact != null) {
                contactItem.setId(contact.getUid());
                contactItem.setName(contact.getName());
                contactItem.setEmail(contact.getEmail());
                contactItem.setOrganizationId(contact.getOrganizationId());
                contactItem.setGroupId(contact.getGroupId());
                mLorrobexApplication.setSelectedContact(contactItem);
            }else{
                mLorrobexApplication.setSelectedContact(null);
            }
            // A null contact still reaches this call, so the right pane is told that the selection
            // was cleared.
            ContainerFragment rightContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            rightContainerFragment.contactSelected(setFragment);
        }
    }

    //Search Contact
    public void searchContacts(String query,SearchView searchView) {
        // The view and query are kept so that a later tab switch can clear this search.
        this.searchView = searchView;
        this.searchString = query;
        // Filtering and redrawing are separate steps: the filter only builds groups, and
        // updateContactsInView opens them and picks contacts.
        ArrayList<ContactTypes> contacts = getSearchedContacts(query);
        updateContactsInView(contacts, true);
    }
    //Search Contact
    public  ArrayList<ContactTypes> getSearchedContacts(String query) {
        // Filters by case-insensitive substring on a contact's name or email;
        // StringUtils.containsIgnoreCase is false when either side is null. Example: the query
        // "ann" keeps a contact named "Joanna" and drops "Mark".
        ArrayList<ContactTypes> containerItems = new ArrayList<>();
        // On the organisation tab, every non-empty source group is kept even when nothing in it
        // matches, so organisation groups stay visible with zero rows. The own-contacts branch
        // drops groups with no matches.
        if (contactsTabLayout != null && contactsTabLayout.getSelectedTabPosition() == 0) {
            if (query != null && query.length() > 0) {
                for (ContactTypes sourceGroup : mLorrobexApplication.getGroups()) {
                    if (sourceGroup.getItems().size()>0) {
                        ArrayList<ContactsList> items = new ArrayList<>();
                        for (int i = 0; i < sourceGroup.getItems().size(); i++) {
                           ContactsList contact = sourceGroup.getItems().get(i);
                            // The match is tested per contact, and each result group holds only
                            // matching contacts in their original order.
                            if (StringUtils.containsIgnoreCase((contact.getName()), (query)) || StringUtils.containsIgnoreCase((contact.getEmail()), (query)))
                                items.add(contact);
                        }
                        // The result group copies the id, organisation id and group name from the
                        // source, so edit and delete callbacks find the stored group by these
                        // fields.
                        ContactTypes item = new ContactTypes(sourceGroup.getTitle(),items);
                        item.setContactGroupId(sourceGroup.getContactGroupId());
                        item.setOrganizationId(sourceGroup.getOrganizationId());
                        item.setContactGroupName(sourceGroup.getContactGroupName());
                        containerItems.add(item);
                    }
                }

            } else {
                // With an empty query the application's own list is returned, not a copy, so the
                // adapter shows that live list.
                containerItems = mLorrobexApplication.getGroups();
            }
        } else {
            if (query != null && query.length() > 0) {
                for (ContactTypes sourceGroup : LorrobexApplication.getInstance().getGrps()) {
                    if (sourceGroup.getItems().size()>0) {
                        ArrayList<ContactsList> items = new ArrayList<>();
                        for (int i = 0; i < sourceGroup.getItems().size(); i++) {
                           ContactsList contact = sourceGroup.getItems().get(i);
                            if (StringUtils.containsIgnoreCase((contact.getName()), (query)) || StringUtils.containsIgnoreCase((contact.getEmail()), (query)))
                                items.add(contact);
                        }
                        // Outside the organisation tab, a group appears in the results only when
                        // at least one contact matched.
                        if(items.size()>0) {
                            ContactTypes item = new ContactTypes(sourceGroup.getTitle(), items);
                            item.setContactGroupId(sourceGroup.getContactGroupId());
                            item.setOrganizationId(sourceGroup.getOrganizationId());
                            item.setContactGroupName(sourceGroup.getContactGroupName());
                            containerItems.add(item);
                        }
                    }
                }

            } else {

                // An empty query restores the full own-contacts list only when position 1 is
                // selected; any other position returns an empty list.
                if (contactsTabLayout.getSelectedTabPosition() == 1) {
                    ArrayList<ContactsList> items = new ArrayList<>();
                    ContactTypes item = new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts());
                    containerItems.add(item);
                    containerItems.addAll(LorrobexApplication.getInstance().getGrps());
                }
            }
        }
        return containerItems;
    }

    /**
     * Redraws the list with a new adapter. Organisation mode is chosen from the selected tab so
     * the adapter behaves like the tab it belongs to.
     */
    private void updateContactsInView(ArrayList<ContactTypes> itemaList, boolean setFirstItem) {
        boolean isOrganization = false;
        if (contactsTabLayout != null && contactsTabLayout.getSelectedTabPosition() == 0)
            isOrganization = true;
        ContactsGenreAdapter adapter = new ContactsGenreAdapter(itemaList, getContext(), downloadListener, isOrganization,contactCallback2);
        adapter.clearChoices();
        // Unlike the tab-1 loop, this loop does not stop. Each non-empty group is opened and its
        // first contact selected in turn, so the final selection is the first contact of the last
        // non-empty group. Example: A(2), B(0), C(1) opens A and C, and the selection ends on C's
        // first contact.
        if (itemaList.size() > 0 && setFirstItem) {
            for (int i = 0; i < itemaList.size(); i++) {
                if (itemaList.get(i).getItems().size() > 0) {
                    ContactsList contact = itemaList.get(i).getItems().get(0);
                    adapter.toggleGroup(itemaList.get(i));
                    adapter.selectedContact = contact;
                    doCallUser(contact,true);
                }
            }
        }
        recyclerview.setAdapter(adapter);
        // notifyDataSetChanged runs after setAdapter, so the RecyclerView redraws with the groups
        // opened in the loop above.
        adapter.notifyDataSetChanged();
    }


    /**
     * Default state for when the fragment becomes visible. The right pane is reloaded for the
     * current indexes, then its earlier activity data is cleared.
     */
    public void setDefaultList(){
        loadContentOnTabSelect(tabText);
        if (getActivity() != null) {
            ContainerFragment rightContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (rightContainerFragment != null) {
                rightContainerFragment.clearActivityOldData();
            }
        }
    }

     /**
      * The service_text argument is not read. The header comes from listviewdata when it has
      * entries, and the organisation's first contact is reselected only for the pair topIndex 1,
      * bottomNavIndex 2.
      */
     public void loadContentOnTabSelect(String service_text) {
        if (getActivity() != null) {
            ContainerFragment rightContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (listviewdata != null && listviewdata.size() > 0) {
                LorrobexRobotoMedium tvFolderName = (LorrobexRobotoMedium)getActivity().findViewById(R.id.folder_name);
                tvFolderName.setText(listviewdata.get(0).getTitle());
            }
            if (rightContainerFragment != null ) {
                rightContainerFragment.loadContentData(topIndex, bottomNavIndex);
            }
           // Needs contacts loaded and a non-empty first group; otherwise the selection stays as
           // it is.
           if (topIndex == 1 && bottomNavIndex == 2 && contacts != null && contacts.size() > 0)
                if(contacts.get(0).getItems()!=null && contacts.get(0).getItems().size() > 0)
                    doCallUser(contacts.get(0).getItems().get(0),true);

        }

    }
    /**
     * Two sources are refreshed. Organisation groups are fetched over the network when the
     * application has none, and own groups are reloaded from the store straight away, without
     * waiting for that fetch.
     */
    private void addJsonContacts() {
        // A fetch starts when the group list is present but empty, or when no JSON contacts exist.
        // A null group list with JSON present starts no fetch.
        if ( (LorrobexApplication.getInstance().getGroups()!=null && LorrobexApplication.getInstance().getGroups().size()== 0) || LorrobexApplication.getInstance().getJsonContacts() == null) {
                // THREAD_POOL_EXECUTOR runs the request alongside other AsyncTasks instead of
                // queueing it behind them on the serial default executor.
                new ContactRequest(getContext(), new ApiCallBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // Results that are not an ArrayList are ignored, and contacts keeps its
                        // previous value. The organisation list (the first page of the contacts
                        // tab, the only one OptionsLIstFragment makes) is redrawn from here.
                        if(object!=null && object instanceof ArrayList) {
                            contacts = (ArrayList<ContactTypes>)object;
                            LorrobexApplication.getInstance().setGroups(contacts);
                        }
                        // The redraw happens for the organisation index pair even when the result
                        // was not a list, and then shows the contacts held before. Failures leave
                        // the pane unchanged.
                        if(topIndex==0 && bottomNavIndex==2)
                            initializeOrganizationList(contacts);
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void setBitmap(Bitmap bitmap, String path) {

                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        // Cleared and refilled in place, so any holder of the application's list sees the store's
        // current groups.
        mLorrobexApplication.getGrps().clear();
        mLorrobexApplication.getGrps().addAll(manager.getGroupAndConatcts());
        // Create the default group when no group exists yet
        if (mLorrobexApplication.getGrps().size() == 0) {
            // When the store has no groups, one default group is added in memory and created in
            // the store with a timestamp id. setGrps then replaces the in-memory list with a fresh
            // read, so the stored copy with its id takes the placeholder's place.
            ContactTypes item1 = new ContactTypes("Calronia",new ArrayList<>());
            mLorrobexApplication.getGrps().add(item1);
            manager.createGroup("Calronia",CouchbaseMain.getTimeStamp());
            // deleteGroup in downloadListener refuses to delete a group with this exact title, so
            // at least this default group stays.
            mLorrobexApplication.setGrps(manager.getGroupAndConatcts());
        }
    }

    /**
     * Handles clicks only when the key equals the "content" string. obj must be a non-empty
     * LinkedHashMap of documents, and its first key is the document that was opened.
     */
    public void onclickItems(final Object obj, int Position, String contentName) {
        if( contentName.equalsIgnoreCase(getActivity().getString(R.string.content))){
            LinkedHashMap<String,DocumentBook> shelfdetails = (LinkedHashMap<String,DocumentBook>)obj;

            OptionsFragment options = (OptionsFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            final ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");

            ArrayList<String> shelfKeys = new ArrayList<>(shelfdetails.keySet());
            // An empty map makes get(0) throw IndexOutOfBoundsException here; nothing in this
            // method catches it.
            String cDocumentId = shelfKeys.get(0);
            LorrobexRobotoMedium tvFolderName = (LorrobexRobotoMedium)getActivity().findViewById(R.id.folder_name);
            tvFolderName.setText(shelfdetails.get(cDocumentId).getTitle());

            if (cDocumentId != null) {
                if(options!=null){
                    // The options fragment loads that document's folder content and reports the
                    // current file back asynchronously. The right pane gets the file only when
                    // both the right pane and the file are non-null.
                    options.updateLeftContent(cDocumentId, new MyFiles() {
                        @Override
                        public void MyFiles(File myFile, boolean isRootExists) {
                            if(rightfragment!=null && myFile!=null) {
                                rightfragment.setCurrentFile(myFile,false,false);
                            }
                        }
                    });
                }


                if (rightfragment != null) {
                    // The right pane gets the document id and both indexes whether or not the
                    // options fragment is present.
                    rightfragment.updateCurrentPos(cDocumentId, topIndex, bottomNavIndex,true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A layout pass is requested on every resume so the list is measured again after returning
        // to the screen.
        recyclerview.requestLayout();
    }


    /**
     * Marks the node and each ancestor expanded by recursing up the parent chain until a node with
     * no parent. A node at depth 2 sets three nodes: itself, its parent and the root. The
     * recursion depth equals the node's depth.
     */
    public void expandNode(TreeLibNode getParentNode){
        getParentNode.setExpanded(true);
        if(getParentNode.getParent()!=null){
            expandNode(getParentNode.getParent());
        }
    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

    }


    /**
     * Needs listviewdata to exist (addRecyclerViewData1 creates it). It replaces its contents with
     * five entries titled service_text plus a space and 0 to 4, each with the same icon-font
     * character. The returned list is a separate empty list.
     */
    public ArrayList<DocumentBook> load_bottom_one_top_two(String service_text) {
        ArrayList<DocumentBook> cloudsadapter = new ArrayList<>();
        listviewdata.clear();
        for (int i = 0; i < 5; i++) {
            DocumentBook lmObj = new DocumentBook();
            lmObj.setIcon("\uec9a");
            lmObj.setTitle(service_text + " " + i);
            listviewdata.add(lmObj);
        }
        return cloudsadapter;
    }

    /**
     * Organisation setup, done only when the application has a key value. The titles are appended
     * before addContactsTabs because that method builds tabs from them.
     */
    public void load_bottom_two_top_two() {
        if(LorrobexApplication.getInstance().getKeyvalue() !=null) {
            if (optionsFragment != null)
                optionsFragment.fabLayout.setVisibility(View.GONE);
            contactsTabLayout.setVisibility(View.VISIBLE);
            // The order of these two adds fixes tab 0 as organisation and tab 1 as own contacts,
            // which the listener in addContactsTabs relies on.
            inboxTabsTitles.add(getResources().getString(R.string.organisation));
            inboxTabsTitles.add(getResources().getString(R.string.my_contact));
            addContactsTabs();
            recyclerview.setVisibility(View.VISIBLE);
            getContacts();
        }
    }

    @Override
    public void onItemClick(Object object, int position, String keyValue) {
        // The position is stored first; onclickItems then acts only on "content" clicks.
        clickedItemPosition = position;
        onclickItems(object, position, keyValue );

    }

    @Override
    public void onItemDelete(String id,int position,String name,String fileType, String mText) {
        // Only mindmap items with an id are deleted. The mindmap is removed from the store, then
        // the options fragment reloads its first entry to drop the deleted row.
        if (mText != null && mText.equals("mindmap") && id != null) {
            manager.deleteMindmap(id);
            optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
            optionsFragment.loadFragmentAtFirstIndex();
        }
    }

    @Override
    public void onClickShelf(View view, Object obj) {
    }

    @Override
    public void onItemSelection(InboxImportsResponse.ExportsMin exportsMin, int position) {
        // The action depends on the inbox fragment's current tab through its static instance: 0
        // shows the chosen inbox item, and 1 shows it as outbox content. Any other state, or no
        // inbox fragment, does nothing.
        if (Inbox_LeftFragment.getInstance() != null && Inbox_LeftFragment.getInstance().tabSelection == 0) {
            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            rightfragment.listSelectedContent(exportsMin, shelfdetails, position, topIndex);
        } else if (Inbox_LeftFragment.getInstance() != null && Inbox_LeftFragment.getInstance().tabSelection == 1) {
            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            rightfragment.listOutboxSelectedContent(exportsMin, shelfdetails, position);
        }

    }

    @Override
    public void onItemClick(String id, int position, String name, String fileType, String mText) {
        organizationContactsAdapter.setSelectedPosition(position);
        clickedItemPosition = position;
    }

    @Override
    public void onSwipeNodeView(SwipeLayout swipedNode,DocumentBook shelfItem) {
    }

    @Override
    public void onItemLongPressed(View view, SwipeLayout swipedNode, Object obj) {
        // Only a long press on the title view starts a drag; other views in the row are ignored.
        if (view.getId() == R.id.title) {
            // The clip carries the plain-text label "folder" only. The dragged DocumentBook
            // travels as local state, so a drop target in this app gets the object itself.
            ClipData.Item item = new ClipData.Item("folder");
            ClipData dragData =
                    new ClipData("folder",
                            new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                            item);
            DocumentBook shelfItem = (DocumentBook) obj;

            // The shadow is drawn from the whole swiped row rather than the title view alone.
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(swipedNode);
            view.startDrag(dragData,  // ClipData
                    myShadow,  // View.DragShadowBuilder
                    shelfItem,   // Object myLocalState
                    0);            // flags
        }
    }


    /**
     * Folder rename dialog. It is filled from the DocumentBook, and only a press of the edit
     * control wires the create and cancel buttons; otherwise only the close icon does anything.
     */
    public void showCustomDialog(View view,Object obj){
        final DocumentBook docshelf = (DocumentBook)obj;
        final Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.createfolder_dialog, null, false);
        TextView canceldialog = (TextView)dialogView.findViewById(R.id.cancel_action);
        TextView buttonCreate = (TextView)dialogView.findViewById(R.id.create);
        TextView header = (TextView)dialogView.findViewById(R.id.header);
        final EditText foldername = (EditText)dialogView.findViewById(R.id.etfolder);
        TextView closeIcon = (TextView)dialogView.findViewById(R.id.closeicon);
        // The cursor is put after the filled-in title so typing appends to the current name.
        if(docshelf!=null){
            foldername.setText(docshelf.getTitle());
            foldername.setSelection(foldername.getText().toString().length());
        }
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Only the edit control sets the rename header and actions, so other callers get a dialog
        // whose create button does nothing.
        if(view.getId()==R.id.edit){
            header.setText(R.string.renamefolder);
            canceldialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
            buttonCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(foldername!=null && !foldername.getText().equals("")){
                        String foldertype = foldername.getText().toString();
                        // A name that is blank after trimming, or equal to the current title,
                        // leaves the dialog open and writes nothing. Otherwise Editfile stores the
                        // name for the document's id.
                        if(foldertype.trim().length()>0 && !docshelf.getTitle().equals(foldertype)){

                            manager.Editfile(foldertype,docshelf.getcDoucmentId());
                            customDialog.dismiss();
                        }

                    }
                }
            });
        }

        // ADJUST_NOTHING keeps the keyboard from resizing or panning the dialog.
        customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
         customDialog.setContentView(dialogView);
         Window window = customDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // x is an offset from the left edge once gravity is LEFT; these attributes are changed on
        // the window's own parameter object.
        wlp.x = 13;
        window.setGravity(Gravity.LEFT);
        customDialog.show();
    }

    public  ArrayList<LeftMenuObject.MenuDetails> getJsonArrayFromString(){
        return null;
    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Retaining the instance keeps fields such as contacts and inboxTabsTitles across
        // configuration changes, while onCreateView still binds and fills a new view each time.
        setRetainInstance(true);

        // Runs a load that setUserVisibleHint had to defer, and only if the fragment is visible by
        // now.
        if (doOnAttach && isVisibleToUser) {
            setDefaultList();
            doOnAttach = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible fragment with an activity loads at once. Any other hint leaves doOnAttach set,
        // and onAttach acts on it only when the fragment is visible.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && getActivity() != null) {
            setDefaultList();
            doOnAttach = false;
        } else {
            doOnAttach = true;
        }
    }

    @Override
    public void onDetach() {
        // Both flags are reset so a later attach does not run a load requested before the detach.
        super.onDetach();
        doOnAttach = false;
        isVisibleToUser = false;
    }


    /**
     * Row-action callbacks passed to every ContactsGenreAdapter made here. Contact edits open
     * UpdateContact, deletes run as AsyncTasks, and a successful update redraws through
     * ContactDialogs.
     */
    ContactCallback downloadListener = new ContactCallback() {
        @Override
        public void updateContact(ContactsList item , ExpandableGroup item1) {
            UpdateContact(item,item1);
        }

        @Override
        public void deleteContact(ContactsList item,ExpandableGroup group) {
            ContainerFragment rightContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            deleteContact contact = new deleteContact(item,group);
            contact.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void updateGroup(ContactTypes group , ExpandableGroup item) {
        }

        @Override
        public void deleteGroup(ContactTypes group,ExpandableGroup item) {
            // The default group title, matched exactly and with case, is refused with a permission
            // dialog; it is the group addJsonContacts creates when none exist.
            if (group.getTitle().equals("Calronia")){
                UserFunctions.setCustomDialog(getContext(), getContext().getString(R.string.grp_permission), null, getContext().getResources().getString(R.string.ok), "", 0, null, true);
                return;
            }

            // Group deletes are refused with a notice while the user is in a call; otherwise the
            // delete runs off the UI thread.
            if (UserCurrentSharingState.IN_CALL == LorrobexApplication.getInstance().getmUserCurrentSharingState()) {
                UserFunctions.setCustomDialog(getContext(), getContext().getString(R.string.app_name), getContext().getString(R.string.feature_notavailable_in_call), getContext().getResources().getString(R.string.ok), "", 0, null, true);
            } else {
                deletingGroups deletingGroup = new deletingGroups(group);
                deletingGroup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        public void updatedSuccessfully() {
            ContactDialogs dialogs = new ContactDialogs(getContext(), recyclerview, contactCallback2);
            dialogs.displayContacts(recyclerview);
        }



        @Override
        public void updateProgress(ArrayList<ContactsList> Selecteditems, ArrayList<ContactsList> contactIds) {

        }
    };

    @Override
    public void onItemEdit(String id, String name,String filename) {
    }

         /**
          * Edit dialog for one contact. The name and email are filled in and checked on save, and
          * the stored contact found in getGrps() is changed in place and written through
          * manager.updateContact.
          */
         private void UpdateContact(ContactsList contact , ExpandableGroup group) {
        final Dialog openDialog = new Dialog(getContext());
             openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
             openDialog.setContentView(R.layout.ly_update_contact);
             WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
             lWindowParams.copyFrom(openDialog.getWindow().getAttributes());
        final EditText tv_name = openDialog.findViewById(R.id.tv_name);
        final EditText tv_email = openDialog.findViewById(R.id.tv_email);
        LorrobexTextView btn_rename = openDialog.findViewById(R.id.btn_rename);
        LorrobexTextView btn_cancel = openDialog.findViewById(R.id.btn_cancel);
        tv_email.setText(contact.getEmail());
        tv_name.setText(contact.getName() );
        // Any edit of the email resets its border from red to grey, so the error mark clears as
        // the user corrects it.
        tv_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_email.setBackgroundResource(R.drawable.border_grey);
            }
        });
        btn_rename.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              try {
                                                  // The email is lowercased before it is checked and
                                                  // stored, so "Ann" and "ann" are stored the same
                                                  // way.
                                                  String email = tv_email.getText().toString().toLowerCase();
                                                  String name = tv_name.getText().toString();
                                                  // An empty name is checked first and marks only the
                                                  // name red; an email that is empty or fails
                                                  // CheckValidEmail marks only the email red. Either
                                                  // case leaves the dialog open.
                                                  if (name.isEmpty()) {
                                                      tv_name.setBackgroundResource(R.drawable.border_red);
                                                      tv_email.setBackgroundResource(R.drawable.border_black);
                                                  } else if (!email.isEmpty() && Utils.CheckValidEmail(email)) {
                                                      // The group is found by matching contactGroupId to
                                                      // the contact's group id, and the contact by uid.
                                                      // The inner loop stops at the first uid match, so
                                                      // one stored record per matching group is updated.
                                                      for (ContactTypes appGroup : mLorrobexApplication.getGrps()) {
                                                          if (appGroup.getContactGroupId().equals(contact.getGroupId())) {
                                                              for (int i = 0; i < appGroup.getItems().size(); i++) {
                                                                  ContactsList storedContact = appGroup.getItems().get(i);
                                                                  if (storedContact.getUid().equals(contact.getUid())) {
                                                                      storedContact.setName(name);
                                                                      storedContact.setEmail(email);
                                                                      manager.updateContact(storedContact);
                                                                      break;
                                                                  }
                                                              }
                                                          }
                                                      }
                                                      // After the update the contacts view is redrawn and
                                                      // the keyboard hidden; any exception in this handler
                                                      // is swallowed and the dialog stays open.
                                                      ContactDialogs dialogs = new ContactDialogs(getContext(), recyclerview,contactCallback2);
                                                      dialogs.displayContacts(recyclerview);
                                                      openDialog.dismiss();
                                                      dismissKeyBoard(view);
                                                  } else {
                                                       tv_email.setBackgroundResource(R.drawable.border_red);
                                                      tv_name.setBackgroundResource(R.drawable.border_black);
                                                  }
                                              } catch (Exception e) {

                                              }
                                          }
                                      }

        );
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Contacts_LeftFragment.this.dismissKeyBoard(view);
                openDialog.dismiss();
            }
        });
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is the screen width divided by 1.5 on a landscape tablet and by 2.5 otherwise.
        // Example: a 1200-pixel width gives 800 on a landscape tablet and 480 elsewhere.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(Utils.isTablet(getContext())){
                lWindowParams.width = (int) ((double) Utils.getScreenWidth(getContext()) / 1.5d);
            }else {
                lWindowParams.width = (int) ((double) Utils.getScreenWidth(getContext()) / 2.5d);
            }
        } else {
            lWindowParams.width = (int) ((double) Utils.getScreenWidth(getContext()) / 2.5d);
        }
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.gravity = Gravity.CENTER;
        // The parameters were copied from the window's own attributes before being changed, so
        // only width, height and gravity differ when they are applied.
        openDialog.getWindow().setAttributes(lWindowParams);
        openDialog.show();
    }

    /**
     * Hides the soft keyboard for the window that contains view; the flag 0 requests no special
     * hide mode.
     */
    private void dismissKeyBoard(View view) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Deletes one contact. It leaves the in-memory list first, on the UI thread, then the store in
     * the background, then the view and right pane are refreshed.
     */
    public class deleteContact extends AsyncTask<Void, Void, Void> {
        ContactsList contact;
        ExpandableGroup group;

        public deleteContact(ContactsList contact,ExpandableGroup group) {
            this.contact = contact;
            this.group = group;
        }

        /**
         * Runs on the UI thread before the background work, so the list no longer holds the
         * contact while the store delete runs. Groups are matched by title, not id, and the first
         * contact with the same uid is removed from each matching group.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            for (ContactTypes appGroup : mLorrobexApplication.getGrps()) {
                if (appGroup.getTitle().equals(group.getTitle())) {
                    for(int i=0; i<appGroup.getItems().size(); i++){
                        ContactsList item = appGroup.getItems().get(i);
                        if(item.getUid().equals(contact.getUid())){
                            appGroup.getItems().remove(i);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Only the store delete runs off the UI thread, on the pool executor chosen by the caller.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            manager.deleteContact(contact);

            return null;
        }


        /**
         * Needs the fragment still attached, because getActivity() is dereferenced to find the
         * right pane.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ContainerFragment rightContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            ContactDialogs dialogs = new ContactDialogs(getContext(), recyclerview,contactCallback2);
            dialogs.displayContacts(recyclerview);
            if (rightContainerFragment != null) {
                rightContainerFragment.setselectedContactAdaptor(false);
            }

        }
    }

    /**
     * Group-level callbacks shared by every adapter and dialog made here. The update path passes
     * this object to UpdateGrpDialop so that it can report back through updatedSuccessfully, which
     * redraws the contacts view.
     */
    public ContactCallback2 contactCallback2 = new ContactCallback2() {
        @Override
        public void updateGroup(ContactTypes group) {
            // Passing this, not the field, gives the dialog the same callback object.
            manager.UpdateGrpDialop(group,getActivity(),this);

        }

        @Override
        public void updatedSuccessfully() {
            ContactDialogs dialogs = new ContactDialogs(getContext(), recyclerview,contactCallback2);
            dialogs.displayContacts(recyclerview);
        }

    };


    /**
     * Deletes a group from the store in the background, then removes every in-memory group with
     * the same id and refreshes the view and right pane; its steps are the same as deletingGroups.
     */
    public class UpdatingGroups extends AsyncTask<Void, Void, Void> {
        ContactTypes group;
        public UpdatingGroups(ContactTypes group) {
            this.group = group;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Groups without an id are never sent to the store.
            if (group!=null && group.getContactGroupId()!= null){
                manager.deleteGroup(group);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The same null checks skip the in-memory removal, but the redraw and right-pane
            // update below still run.
            if (group!=null && group.getContactGroupId()!= null){
                ArrayList<ContactTypes> items = new ArrayList<>();
                items.addAll(mLorrobexApplication.getGrps());
                for (ContactTypes c : items) {
                    if (c.getContactGroupId().equals(group.getContactGroupId())){
                        mLorrobexApplication.getGrps().remove(c);
                    }
                }
            }
            ContactDialogs dialogs = new ContactDialogs(getContext(), recyclerview,contactCallback2);
            dialogs.displayContacts(recyclerview);
            ContainerFragment rightContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (rightContainerFragment != null) {
                rightContainerFragment.setselectedContactAdaptor(false);
            }
        }
    }

    /**
     * Runs the group delete started by deleteGroup in downloadListener. The store is changed in
     * the background, then the in-memory list and the view on the UI thread.
     */
    public class deletingGroups extends AsyncTask<Void, Void, Void> {
        ContactTypes group;
        public deletingGroups(ContactTypes group) {
            this.group = group;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A group with no id, such as the front group built for tab 1, is never sent to the
            // store.
            if (group!=null && group.getContactGroupId()!= null){
                manager.deleteGroup(group);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Removal matches by id, so a group with a matching id is removed even if it is a
            // different object from the one passed in.
            if (group!=null && group.getContactGroupId()!= null){
                ArrayList<ContactTypes> items = new ArrayList<>();
                items.addAll(mLorrobexApplication.getGrps());
                // This loops over a copy so that removing from the live getGrps() list inside the
                // loop cannot throw ConcurrentModificationException. Every group whose id matches
                // is removed.
                for (ContactTypes c : items) {
                    if (c.getContactGroupId().equals(group.getContactGroupId())){
                        mLorrobexApplication.getGrps().remove(c);
                    }
                }
            }
            ContactDialogs dialogs = new ContactDialogs(getContext(), recyclerview,contactCallback2);
            dialogs.displayContacts(recyclerview);
            ContainerFragment rightContainerFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (rightContainerFragment != null) {
                rightContainerFragment.setselectedContactAdaptor(false);
            }
        }
    }

}
