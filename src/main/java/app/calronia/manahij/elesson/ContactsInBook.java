/*
 * Builds a popup panel for choosing contacts from inside a book. It inflates a layout, sizes it
 * from display metrics and shows contact groups in a RecyclerView through ContactsGenreAdapter. A
 * segmented control switches between two lists: the organization list (selectedPosition 1), which
 * is fetched by ContactRequest or taken from the application's cached groups, and My Contacts
 * (selectedPosition 2), which is a Gmail group followed by the stored groups. Text in the search
 * field filters the selected list by name or email, and empty text restores the full list.
 * onDismiss undoes the popup's dimming and removes the popup view.
 */
package app.calronia.manahij.elesson;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.share.ContactsGenreAdapter;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SegmentedRadioButton;
import app.calronia.manahij.book.views.popup.ApiCallBackListener;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.elesson.treeview.TreeStateManager;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store_new.tasks.ContactRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import page.BookDataModel;
import page.NPage;

/**
 * Implements IpopupDismissListener so that the popup host can call onDismiss when this panel
 * closes.
 */
public class ContactsInBook extends RelativeLayout implements IpopupDismissListener {
    Context mContext;
    DisplayMetrics metrics;
    CouchbaseMain manager;
    LorrobexApplication lorrobexApplication;
    /**
     * Holds the last organization group list that ContactRequest returned; the same list is also
     * stored as the application's groups.
     */
    ArrayList<ContactTypes> contacts;
    @BindView(R.id.contactList)
    RecyclerView contactList;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.btn_segment_group)
    SegmentedRadioButton btnSegmentGroup;
    @BindView(R.id.btn_search_edt)
    EditText searchEditText;
    @BindView(R.id.clear_text)
    LorrobexTextView clearSearch;

    /**
     * 1 selects the organization segment and 2 selects My Contacts. It starts at 1, so searches
     * and empty-text reloads use the organization list until the user switches segments.
     */
    int selectedPosition = 1;
    TreeStateManager<Long> treeStateManager = null;
    DocumentBook mDocumentBook;
    PopupMainLayout popupMainLayout;
    DocumentBook childStoreBook;
    BookDataModel bookDataModel;
    NPage currentpage;

    public DocumentBook getmDocumentBook() {
        return mDocumentBook;
    }

    /**
     * Keeps the popup layout that onDismiss resets later. If it is left null, onDismiss only
     * removes the popup view.
     */
    public void setmDocumentBook(DocumentBook mDocumentBook, PopupMainLayout popupMainLayout) {
        this.mDocumentBook = mDocumentBook;
        this.popupMainLayout = popupMainLayout;
    }

    /**
     * The attribute-set constructors only forward to RelativeLayout. They do not run initViews, so
     * the bound view fields and listeners stay unset.
     */
    public ContactsInBook(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ContactsInBook(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContactsInBook(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * metrics may be null; in that case initViews skips sizing parentLayout and keeps the size the
     * layout defines.
     */
    public ContactsInBook(Context context, DisplayMetrics metrics) {
        super(context);
        this.mContext = context;
        this.metrics = metrics;
        this.manager = CouchbaseMain.getInstance(context);
        lorrobexApplication = LorrobexApplication.getInstance();
        initViews();
    }

    /**
     * manager and lorrobexApplication must be set before initViews, because it reads both when
     * building the My Contacts groups.
     */
    public ContactsInBook(Context context, DisplayMetrics metrics, PopupMainLayout popupMainLayout) {
        super(context);
        this.mContext = context;
        this.metrics = metrics;
        this.manager = CouchbaseMain.getInstance(context);
        lorrobexApplication = LorrobexApplication.getInstance();
        initViews();
    }

    private void initViews() {
        View view=inflate(mContext, R.layout.list_contact_book,this);
        // A click listener, even an empty one, makes the root clickable, so taps on the panel are
        // consumed and do not reach views behind it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Binding has to come after inflation, because ContactsInBook_ViewBinding looks up all
        // five views inside this layout and fails if one is missing.
        ButterKnife.bind(this);
        if (metrics != null) {
            // On a phone, 1080x1920 pixels give 720x1280. On a portrait tablet, 1200x1920 gives
            // 600x960. On a landscape tablet the width comes from heightPixels, so 1920x1200 gives
            // a width of 1200/2.5 = 480 and a height of 1920/2 = 960.
            if (!Utils.isTablet(mContext)) {
                setViewParams((int) (metrics.widthPixels / 1.5), (int) (metrics.heightPixels / 1.5));
            } else {
                if(Utils.getScreenOrientation(getContext())==Configuration.ORIENTATION_PORTRAIT){
                    setViewParams((int) (metrics.widthPixels / 2.0), metrics.heightPixels / 2);
                }else {
                    setViewParams((int) (metrics.heightPixels / 2.5), metrics.widthPixels / 2);
                }
            }
        }
        contactList.setVisibility(VISIBLE);
        contactList.setHasFixedSize(true);
        contactList.addItemDecoration(new DividerItemDecoration(contactList.getContext(), DividerItemDecoration.VERTICAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        contactList.setLayoutManager(linearLayoutManager);
        // This list is built once, and the listeners below capture it. My Contacts therefore shows
        // the groups as they were when the view was created.
        ArrayList<ContactTypes> grp_Types = new ArrayList<>();

        // The Gmail group gets a fresh timestamp as its group id and always comes first, ahead of
        // the stored groups.
        ContactTypes googleTypes = new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts());
        googleTypes.setContactGroupId(CouchbaseMain.getTimeStamp());
        grp_Types.add(googleTypes);
        if (lorrobexApplication.getGrps().size() > 0) {
            grp_Types.addAll(lorrobexApplication.getGrps());
        } else {
            // With no stored groups, a default "Calronia" group is persisted and the groups are
            // then reloaded from the database.
            ContactTypes types = new ContactTypes("Calronia", new ArrayList<>());
            lorrobexApplication.getGrps().add(types);
            manager.createGroup("Calronia", CouchbaseMain.getTimeStamp());
            lorrobexApplication.setGrps(manager.getGroupAndConatcts());
            grp_Types.addAll(lorrobexApplication.getGrps());
        }
        btnSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The organization list loads only after setData has supplied a BookDataModel.
                if (checkedId == R.id.seg_orglist) {
                    selectedPosition = 1;
                    if(bookDataModel!=null) {
                        getContacts();
                    }
                }else if(checkedId == R.id.seg_mycontact){
                    selectedPosition = 2;
                    initData(grp_Types);
                }
                // clear search text
                clearSearchText();
            }
        });
        // search
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable content) {
                // Every edit refilters from the full source lists, so deleting characters widens
                // the result again without needing any saved state.
                if (content != null && content.length() > 0) {
                    // search for contacts
                    clearSearch.setVisibility(VISIBLE);
                    ArrayList<ContactTypes> types = getSearchedContacts(content.toString());
                    initData(types);
                } else {
                    clearSearch.setVisibility(GONE);
                    // get the actual contacts
                    if (selectedPosition == 2) {
                        // my contact
                        initData(grp_Types);
                    } else {
                        getContacts();
                    }
                }
            }
        });
        clearSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEditText != null) {
                    // Text is cleared only when there is some, so the TextWatcher reloads only
                    // when the text actually changes.
                    if (searchEditText.getText().toString() != null && searchEditText.getText().toString().length() > 0) {
                        searchEditText.setText("");
                    }
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key filters the list the same way the TextWatcher does. Returning
                // true consumes the action, and other IME actions return false so they keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEditText != null && searchEditText.getText() != null && searchEditText.getText().toString().length() > 0) {
                        ArrayList<ContactTypes> types = getSearchedContacts(searchEditText.getText().toString());
                        initData(types);
                    } else {
                        if (selectedPosition == 2) {
                            // my contact
                            initData(grp_Types);
                        } else
                            getContacts();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void clearSearchText() {
        if (searchEditText != null) {
            searchEditText.setText("");
        }
    }

    public ArrayList<ContactTypes> getSearchedContacts(String filter_text) {
        ArrayList<ContactTypes> mcontacts = new ArrayList<>();
        if (selectedPosition == 1) {
            // get searched contact from organization
            for (ContactTypes type : lorrobexApplication.getGroups()) {
                ArrayList<ContactsList> contactsLists=new ArrayList<>();
                // Organization groups with no contacts are skipped. A group that has contacts but
                // no match is still added with an empty list, so its header stays visible.
                if (type.getItems().size()>0) {
                    for (int i = 0; i < type.getItems().size(); i++) {
                        ContactsList contactsList = type.getItems().get(i);
                        if (StringUtils.containsIgnoreCase(contactsList.getName(), filter_text) || StringUtils.containsIgnoreCase(contactsList.getEmail(), filter_text)) {
                            contactsLists.add(contactsList);
                        }
                    }
                    ContactTypes types = new ContactTypes(type.getTitle(), contactsLists);
                    types.setChecked(type.getChecked());
                    types.setContactGroupId(type.getContactGroupId());
                    types.setOrganizationId(type.getOrganizationId());
                    types.setContactGroupName(type.getContactGroupName());
                    mcontacts.add(types);
                }

            }
        } else {
            // my contact list
            ArrayList<ContactTypes> types = new ArrayList<>();
            // The Gmail group is rebuilt here without the group id that initViews assigns. Only
            // groups with at least one match are kept.
            types.add(new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts()));
            if (lorrobexApplication.getGrps().size() > 0)
                types.addAll(lorrobexApplication.getGrps());
            for(ContactTypes type:types){
                if(type.getItems().size()>0) {
                    ArrayList<ContactsList> contactsLists=new ArrayList<>();
                    for (int i = 0; i < type.getItems().size(); i++) {
                        ContactsList contactsList = type.getItems().get(i);
                        if (StringUtils.containsIgnoreCase(contactsList.getName(), filter_text) || StringUtils.containsIgnoreCase(contactsList.getEmail(), filter_text)) {
                            contactsLists.add(contactsList);
                        }
                    }
                    if(contactsLists.size()>0) {
                        ContactTypes types1 = new ContactTypes(type.getTitle(), contactsLists);
                        types1.setChecked(type.getChecked());
                        types1.setContactGroupId(type.getContactGroupId());
                        types1.setOrganizationId(type.getOrganizationId());
                        types1.setContactGroupName(type.getContactGroupName());
                        mcontacts.add(types1);
                    }
                }
            }
        }
        return mcontacts;
    }

    /**
     * Stores the book context. When bookDataModel is non-null it loads the organization list
     * straight away, either from the cache or over the network.
     */
    public void setData(BookDataModel bookDataModel,DocumentBook childStoreBook,NPage currentpage){
        this.currentpage=currentpage;
        this.childStoreBook=childStoreBook;
        this.bookDataModel=bookDataModel;
        if(this.bookDataModel!=null){
            getContacts();
        }
    }

    /**
     * Sets only parentLayout's size; the outer ContactsInBook keeps its own layout params.
     */
    private void setViewParams(int widht, int height) {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(widht, height);
        parentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Each call creates a new adapter. A null list is shown as empty. When the first group has
     * contacts, its first contact becomes selectedContact, and toggleGroup(0) is always called on
     * a non-empty list.
     */
    private void initData(ArrayList<ContactTypes> contacts_list) {
        if(contacts_list==null){
            contacts_list=new ArrayList<>();
        }
        contactList.setVisibility(VISIBLE);
        ContactsGenreAdapter contactsGenreAdapter = new ContactsGenreAdapter(contacts_list, getContext(), null, true,null);
        contactsGenreAdapter.clearChoices();
        if (contacts_list.size() > 0) {
            if(contacts_list.get(0).getItems()!=null && contacts_list.get(0).getItems().size()>0) {
                contactsGenreAdapter.selectedContact = contacts_list.get(0).getItems().get(0);
            }
            contactsGenreAdapter.toggleGroup(0);
        }
        contactList.setAdapter(contactsGenreAdapter);
    }

    private void getContacts() {
        // With Java precedence this reads as (groups non-null and empty) or jsonContacts null. A
        // request is made in either case; otherwise the cached groups are shown without one.
        if (LorrobexApplication.getInstance().getGroups() != null && LorrobexApplication.getInstance().getGroups().size() == 0 || LorrobexApplication.getInstance().getJsonContacts()==null) {
            ContactRequest contactRequest=new ContactRequest(getContext(), new ApiCallBackListener() {
                @Override
                public void onSuccess(Object object) {
                    // The cast trusts that an ArrayList result holds ContactTypes. The cache is
                    // updated even when the user has switched to My Contacts.
                    if (object != null && object instanceof ArrayList) {
                        contactList.setVisibility(VISIBLE);
                        ArrayList<ContactTypes> types = (ArrayList<ContactTypes>) object;
                        contacts=types;
                        LorrobexApplication.getInstance().setGroups(contacts);
                        // The result replaces the adapter only if the organization segment is
                        // still selected when the request completes.
                        if (selectedPosition == 1) {
                            initData(contacts);
                        }
                    } else {
                        // A null or non-list result hides the list only while the organization
                        // segment is selected. onFailure leaves the current list as it is.
                        if (selectedPosition == 1) {
                            contactList.setVisibility(GONE);
                        }
                    }

                }

                @Override
                public void onFailure(Exception exception) {
                }

                @Override
                public void setBitmap(Bitmap bitmap, String isProfilePicSame) {
                }
            });
            // The thread pool executor lets this request run alongside other AsyncTasks instead of
            // waiting in the serial queue.
            contactRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            initData(LorrobexApplication.getInstance().getGroups());
        }
    }


    @Override
    public void onDismiss(PopUpView mPopupView) {
        // Undoes the dimming applied while the popup was shown: the background becomes
        // transparent, the content tag is cleared and the dim status is removed.
        if (this.popupMainLayout != null) {
            this.popupMainLayout.setBackgroundColor(Color.TRANSPARENT);
            this.popupMainLayout.setTag(R.string.content_tag, null);
            Utils.removeDimStatus(getContext());
        }
        if(mPopupView!=null) {
            mPopupView.remove();
        }
    }
}
