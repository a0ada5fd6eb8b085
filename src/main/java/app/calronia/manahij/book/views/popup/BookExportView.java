/*
 * Shows a popup where the user ticks pages of a book, with their notes and shareable enrichments,
 * then picks contacts and starts an export of those pages to them. selectedPosition tracks the
 * step: 0 is the page grid, 1 the enrichment tree of one page, 2 the organisation contacts read
 * from getGroups, and 3 the personal contacts built from getGmailContacts plus the local groups in
 * getGrps. Page checkboxes and tree callbacks set export flags on NPage objects and keep the ids
 * to send in pageNumbers, which the export step passes to ExportEnrichments. The contact lists
 * live on the shared LorrobexApplication instance; database work goes through manager on
 * pool-thread AsyncTasks, and displayContacts then rebuilds the adapter on the UI thread.
 * bookExportData() must be called before the done or export buttons are used, because both read
 * the model, page data and document from it.
 */
package app.calronia.manahij.book.views.popup;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.ExportEnrichments;
import app.calronia.manahij.Inbox.BookViewFactory;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.ContactsAdapter;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.books.BookExportData;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.share.MultiCheckGenreAdapter;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SegmentedRadioButton;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.interfaces.ContactCallback;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store_new.tasks.ContactRequest;
import app.calronia.manahij.treeview.BookinfoMove;
import app.calronia.manahij.treeview.NestedTreeView;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.thoughtbot.expandablecheckrecyclerview.listeners.OnCheckChildClickListener;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.Notes;
import page.ShelfTypes;

/**
 * Extends RelativeLayout so it can sit inside a popup container. It implements the dismiss,
 * tree-node selection and contact-loaded callbacks, so the popup, the enrichment TreeView and
 * Utils.getContacts can report back to the same instance that owns the selection state.
 */
public class BookExportView extends RelativeLayout implements IpopupDismissListener, NodeSelection, onContactSuccess {
    private static final int RC_RECOVERABLE = 9002;
    /**
     * Export count delivered by the getExportsCount callback in init. updateProgress copies it
     * into pExportLimit before redrawing the bars, so the bars show the latest count received.
     */
    int exportedLimit = 0;
    private Fade mFade;
    ArrayList<NPage> selectedPages;
    /**
     * Ids of the pages chosen for export, in the order they were last ticked. Grid ticks, tree
     * callbacks and note checks add, move or remove ids here, and startExportProcess hands this
     * list to ExportEnrichments. An id is removed before it is added again, so ticking a page
     * twice does not duplicate it.
     */
    ArrayList<String> pageNumbers = new ArrayList<String>();
    View v;
    RecyclerView recyclerview, gmail_recycler;
    public LinearLayout book_share,layout_enrich,layout_notes,fab_layout,export_status,non_shareable;
    RecyclerView recycler_grpName, contacts_recycler;
    public GridView grid_Pages;
    public Mupdf mupdf;
    public LorrobexRobotoRegular exp_count, public_count, tv_header;
    EditText publicExportContacts;
    public TextView tv_nocontent;
    EditText searchEditText;
    public Button done;
    Dialog dialog;
    LorrobexTextView tv_nShareable,export,zoombtn, close, clearText,tv_close;
    ContactsAdapter inbox_Adapter;
    /**
     * Organisation groups received from ContactRequest in addJsonContacts; they are also stored on
     * the application through setGroups.
     */
    ArrayList<ContactTypes> contacts = new ArrayList<>();
    LinearLayout ly_addcontact, ly_addgrp;
    TextView fab_addtext;
    RelativeLayout rl_header,switch_root_layout;
    /**
     * Whether the add-group and add-contact buttons are open; fab_addtext flips it and rotates the
     * button to match.
     */
    boolean isfab_open = false;
    /**
     * Local groups with their contacts, as returned by manager.getGroupAndConatcts. The
     * add-contact spinner lists these, and its position is used to index getGrps when the contact
     * is saved.
     */
    ArrayList<ContactTypes> types = new ArrayList<>();
    EditText et_title, et_description;
    Switch social_share,public_export_switch;
    MindMapView mindMapView;
    public ProgressBar progressBar, exp_progressbar, public_progress;
    RelativeLayout backBtn,search_bar,rl_radio_btn,socialshare_switch,publicExportRootLayout;
    RelativeLayout treeview_layout , smartviewr ,contentlayout;
    RadioButton  seg_org;
    SegmentedRadioButton btnSegmentGroup;
    RadioGroup radioGrp;
    NestedTreeView nestedTreeView;
    ScrollView layout_text;
    public LinearLayout rl_searchbar;
    LinearLayout li_share,li_editable;
    CheckBox checkBox,edit_selection,share_check,edit_check;
    public ArrayList<NPage> pageList;
    private int viewtype = 0;
    NPage bookpagesObject;
    String currentPageNumber;
    /**
     * Ids of pages that still have a ticked enrichment in the open tree. EnrichmentSelection shows
     * book_share while this list or pageNumbers is non-empty, and opening a tree or the
     * organisation step clears it.
     */
    ArrayList<String> selectedPageIds = new ArrayList<>();
    View border;
    /**
     * When either public-export or social-share flag is set, startExportProcess reads the title,
     * message and shareable and editable ticks from the public-export layout instead of the
     * private one. The social-share switch sets isSocialShare.
     */
    boolean isPublicExport = false;
    boolean isSocialShare = false;
    ArrayList<ContactsList> selectedContact = new ArrayList<>();
    CouchbaseMain manager;
    /**
     * Resize bounds in pixels, set in init from the screen size and checked during handle drags.
     * pExportLimit and publcLimit are the base counts that updateLimitProgress draws on the export
     * bars.
     */
    int maxHeight,maxWidth,minHeight,minWidth,pExportLimit,publcLimit;
    int _xDelta, _yDelta;
    LayoutInflater mInflater;
    GridViewAlignment gridViewAlignment;
    View popView;
    MultiCheckGenreAdapter mycontact_Adapter,org_Adapter;
    FrameLayout frame_square;
    RelativeLayout parent_layout;
    /**
     * Selection lists owned by the hosting activity. getSelectedContacts copies the references, so
     * clearing them here clears the activity's own lists as well.
     */
    ArrayList<ContactsList> pContacts = null;
    ArrayList<ContactsList> eContacts = null;
    EditText publicExportTitleEdtxt,publicExportMessageEdtxt;
    /**
     * onDismiss() cancels thumbnail generation only while this is true.
     */
    boolean changeViewType = true;
    // Resizes the popup while one of the zoom handles is dragged
    private View.OnTouchListener mTouchListener = new View.OnTouchListener(){
        // Last raw pointer position, shared by both handles. It is reset to 0 on ACTION_UP, so
        // each drag measures its steps from its own ACTION_DOWN.
        float previousPositionX = 0,previousPositionY = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used because the popup moves and resizes under the finger
            // during the drag, which would shift view-relative coordinates.
            if(v.getId() == R.id.zoombtn) {
                final float X = event.getRawX();
                final float Y = event.getRawY();
                // Masking removes the pointer-index bits, so only the action code is compared
                // against the cases below.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        previousPositionX = X;
                        previousPositionY = Y;
                        break;
                    case MotionEvent.ACTION_UP:
                        previousPositionX = 0;
                        previousPositionY = 0;
                        break;
                    // Each move passes only the step since the previous event. For example, moving
                    // from x 500 to x 480 gives a delta of -20, which objectMoveAndPinchUp turns
                    // into a 20-pixel wider popup.
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchUp(X, Y, previousPositionX, previousPositionY, BookExportView.this);
                        previousPositionX = X;
                        previousPositionY = Y;
                        break;
                }
            }
            // The second handle resizes through objectMoveAndPinchDown, which grows the height
            // downward and leaves the top edge in place.
            if(v.getId() == R.id.zoombtn2) {
                final float X = event.getRawX();
                final float Y = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        previousPositionX = X;
                        previousPositionY = Y;
                        break;
                    case MotionEvent.ACTION_UP:
                        previousPositionX = 0;
                        previousPositionY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchDown(X, Y, previousPositionX, previousPositionY, BookExportView.this);
                        previousPositionX = X;
                        previousPositionY = Y;
                        break;
                }
            }
            // Returning true consumes the gesture, so the move and up events keep arriving at this
            // listener.
            return true;
        }
    };
    boolean expand;
    ArrayList<ContactTypes> grp_Types;
    /**
     * Set by bookExportData(). It supplies the book model, page numbers and document to every
     * ExportEnrichments call, and its isEditable flag controls the editable checkboxes.
     */
    BookExportData bookExportData;
    DocumentBook documentBook;
    /**
     * Application-wide instance holding the contact groups, export limits, saved popup size and
     * checked values that this view reads and changes.
     */
    LorrobexApplication lorrobexApplication;
    /**
     * Set only by the five-argument constructor. onDismiss clears its tag and background when it
     * is present, and it is passed on to ExportEnrichments.
     */
    PopupMainLayout popuplayout;
    private TreeView treeView;
    public BookDataModel bookDataModelDetails;
    public Activity mContext;
    /**
     * Scratch results for getParentNode and getChildPage. getChildPage returns early once
     * childPage is set, so callers reset childPage to null before each search.
     */
    NPage parentPage, childPage ;
    private ViewGroup viewGroup;
    TreeNode childTreeNode = null;
    private TreeNode filterData;
    private TreeNode root;
    /**
     * Page whose enrichment tree is currently open; set by selectedPageEnrichments.
     */
    NPage selectedNpage,selectedPage;
    SmartView smartView;
    PopUpView sharePopup;
    /**
     * Stop flag shared by updateSelectedPages and updatingChildNodes. Once a ticked enrichment is
     * found, the remaining nodes are not visited.
     */
    boolean nPageSelection = false;
    boolean checkChildSelection = false;
    /**
     * Besides selectPages, selectedPageEnrichments sets this to 1. The value is also handed to
     * each MultiCheckGenreAdapter, and search, the social-share switch and onContactLoaded read it
     * to decide what to redraw.
     */
    int selectedPosition;
    RelativeLayout shelf_share;
    LorrobexRobotoMedium nonshareable_text;
    /**
     * Callback given to every MultiCheckGenreAdapter. Edit and delete requests from contact rows
     * come back here and are routed to the edit dialog or to the AsyncTasks below.
     */
    ContactCallback downloadListener = new ContactCallback() {
        @Override
        public void updateContact(ContactsList object, ExpandableGroup group) {
            UpdateContact(object,group);
        }

        @Override
        public void deleteContact(ContactsList object, ExpandableGroup group) {
            // The database delete runs on the pool executor; the in-memory list and the adapter
            // are updated later in onPostExecute on the UI thread.
            new deleteContact(object,group).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void deleteGroup(ContactTypes object, ExpandableGroup group) {
             new deletingGroup(object).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void updateProgress(ArrayList<ContactsList> publicContacts, ArrayList<ContactsList> privateContacts) {
            // Adds the sizes of the given lists to the stored base counts before redrawing. For
            // example, pExportLimit 4 with 2 public contacts and publcLimit 1 with 1 private
            // contact passes 6 and 2, so the bar shows 8.
            updateLimitProgress(pExportLimit + publicContacts.size(), publcLimit + privateContacts.size());
        }

        @Override
        public void updateGroup(ContactTypes object, ExpandableGroup group) {

        }

        @Override
        public void updatedSuccessfully() {

        }
    };
    /**
     * Deletes a local group from the database on a pool thread, then from memory and redraws the
     * list in onPostExecute, on the UI thread.
     */
    public class deletingGroup extends AsyncTask<Void, Void, Void> {
        ContactTypes group;
        public deletingGroup(ContactTypes group) {
            this.group = group;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Groups without a database id are not deleted. onPostExecute then also skips the
            // in-memory removal and only redraws.
            if (group != null && group.getContactGroupId() != null) {
                manager.deleteGroup(group);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (group != null && group.getContactGroupId() != null) {
                // Matching runs over a copy of the shared list. The first group with the same id
                // is removed from the shared list, and the loop stops there.
                ArrayList<ContactTypes> listViewItems = new ArrayList<>();
                listViewItems.addAll(lorrobexApplication.getGrps());

                for (ContactTypes listviewitem : listViewItems) {
                  if (listviewitem.getContactGroupId().equals(group.getContactGroupId())){
                      lorrobexApplication.getGrps().remove(listviewitem);
                      break;
                  }
                }
            }
            // scrollToFirst true makes displayContacts build a new adapter, so the removed group
            // disappears from the list.
            displayContacts(true);

        }
    }
    /**
     * Saves a new contact into the local group at the spinner position. On success it appends the
     * contact to that group's list in memory and redraws the personal contacts.
     */
    public class creatingContact extends AsyncTask<Void, Void, Void> {
        int position;
        ContactsList contact;
        EditText tv_name;
        EditText tv_email;

        /**
         * The two EditText references are kept so onPostExecute can clear the dialog fields once
         * the task finishes, whether or not a contact was stored.
         */
        public creatingContact(int position, ContactsList contact, EditText tv_email, EditText tv_name) {
            this.position = position;
            this.contact = contact;
            this.tv_name = tv_name;
            this.tv_email = tv_email;
        }

        /**
         * Set only in doInBackground after manager.createContact returns. AsyncTask makes it
         * visible to onPostExecute, which uses it to decide whether memory is updated.
         */
        boolean created;

        @Override
        protected Void doInBackground(Void... voids) {
            // A position past the end of getGrps, or a group without an item list, writes nothing
            // and leaves created false.
            if (lorrobexApplication.getGrps().size() > position && lorrobexApplication.getGrps().get(position).getItems() != null) {
                // The new document's id becomes the contact's uid, and the group id is copied onto
                // it. UpdateContact and deleteContact later match contacts by these values.
                Document document = manager.createContact(lorrobexApplication.getGrps().get(position).getContactGroupId(), contact.getName(), contact.getEmail(), CouchbaseMain.getTimeStamp());
                contact.setUid(document.getId());
                contact.setGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                created = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (created && lorrobexApplication.getGrps().size() > position && lorrobexApplication.getGrps().get(position).getItems() != null) {
                // The group's own item list is appended to. A new ContactTypes with the same
                // title, items and group id then replaces the old entry at the same index.
                ArrayList<ContactsList> contacts = (ArrayList<ContactsList>) lorrobexApplication.getGrps().get(position).getItems();
                contacts.add(contact);
                ContactTypes types = new ContactTypes(lorrobexApplication.getGrps().get(position).getTitle(), contacts);
                types.setContactGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                if (lorrobexApplication.getGrps().size() > position) {
                    types.setContactGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                    lorrobexApplication.getGrps().remove(position);
                    lorrobexApplication.getGrps().add(position, types);
                }
            }
            tv_email.getText().clear();
            tv_name.getText().clear();
            // The confirmation dialog and the redraw run every time the task finishes, including
            // when created is false.
            UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.contact_update), null, getContext().getResources().getString(R.string.ok),
                    "no", 0, null, true);
            displayContacts(true);


        }
    }
    /**
     * Deletes the contact from the database, then removes it from every in-memory group with the
     * same title, matching by uid.
     */
    public class deleteContact extends AsyncTask<Void, Void, Void> {
        ContactsList contact;
        ExpandableGroup group;

        public deleteContact(ContactsList contact, ExpandableGroup group) {
            this.contact = contact;
            this.group = group;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a pool thread; the matching contact is removed from memory afterwards in
            // onPostExecute.
            manager.deleteContact(contact);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            for (ContactTypes listViewItem : lorrobexApplication.getGrps()) {
                // Groups are matched by title rather than by id. Within each match, only the first
                // contact with the same uid is removed.
                if (listViewItem.getTitle().equals(group.getTitle())) {
                    for (int i = 0; i < listViewItem.getItems().size(); i++) {
                        if (listViewItem.getItems().get(i).getUid().equals(contact.getUid())) {
                            listViewItem.getItems().remove(i);
                            break;
                        }
                    }
                }
            }
            displayContacts(true);

        }
    }
    /**
     * Main constructor. It keeps the context as an Activity, because later code casts it for
     * keyboard handling and host-specific fields. It also stores the document that decides PDF and
     * purchase handling, the popup container and the pages shown in the grid.
     */
    public BookExportView(Activity mContext, BookDataModel bookDataModelDetails, DocumentBook documentBook, PopupMainLayout popuplayout, ArrayList<NPage> selectedPages) {
        super(mContext);
        // mContext and mInflater must be set before init, which inflates through mInflater and
        // reads mContext for screen sizes and the database.
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.bookDataModelDetails = bookDataModelDetails;
        this.documentBook = documentBook;
        lorrobexApplication = LorrobexApplication.getInstance();
        this.popuplayout = popuplayout;
        this.selectedPages = selectedPages;
        init();
    }

    /**
     * Variant without documentBook and popuplayout, which both stay null. selectedParentid then
     * prefers the page number, startExportProcess takes its non-PDF branch, and onDismiss leaves
     * the container alone.
     */
    public BookExportView(Activity mContext, BookDataModel bookDataModelDetails, ArrayList<NPage> selectedPages) {
        super(mContext);
        this.mContext = mContext;
        this.bookDataModelDetails = bookDataModelDetails;
        mInflater = LayoutInflater.from(mContext);
        lorrobexApplication = LorrobexApplication.getInstance();
        this.selectedPages = selectedPages;
        init();
    }

    public BookExportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookExportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BookExportView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    public String getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(String currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }
    /**
     * Inflates the layout, wires each view and listener, seeds the local contact groups and sizes
     * the popup. Each constructor runs it once.
     */
    public void init() {
        // With attachToRoot true the call returns this layout itself, so view and this refer to
        // the same hierarchy.
        View view = mInflater.inflate(R.layout.share_ele, this,true);
         // An empty click listener makes the root clickable, so taps on blank areas are consumed
         // by the popup and do not reach the views beneath it.
         view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
         // manager is obtained before the contact seeding below, which reads and writes groups
         // through it.
         manager = CouchbaseMain.getInstance(mContext);
        contentlayout = view.findViewById(R.id.contentlayout);
        treeview_layout = view.findViewById(R.id.treeview_layout);
        switch_root_layout = view.findViewById(R.id.switch_root_layout);
        parent_layout = view.findViewById(R.id.parent_layout);
        layout_enrich = view.findViewById(R.id.layout_enrich);
        layout_notes = view.findViewById(R.id.layout_notes);
        recyclerview = view.findViewById(R.id.recyclerview);
        rl_header = view.findViewById(R.id.rl_header);
        book_share = view.findViewById(R.id.book_share);
        grid_Pages = view.findViewById(R.id.gridView);
        progressBar = view.findViewById(R.id.progressBar);
        publicExportContacts = view.findViewById(R.id.publicexport);
        fab_layout = view.findViewById(R.id.fab_layout);
        shelf_share = view.findViewById(R.id.shelf_share);
        tv_close = view.findViewById(R.id.tv_close);
        fab_layout.setVisibility(View.GONE);
        non_shareable = view.findViewById(R.id.non_shareable);
        export_status = view.findViewById(R.id.export_status);
        exp_progressbar = view.findViewById(R.id.exp_progressbar);
        public_progress = view.findViewById(R.id.public_backup);
        exp_count = view.findViewById(R.id.exp_count);
        public_count = view.findViewById(R.id.public_count);
        public_export_switch = view.findViewById(R.id.public_export_switch_btn);
        // Tablet bounds allow growth to 2.4 times the minimum height and twice the minimum width.
        // For example, a 1600-pixel-high screen gives minHeight 551 and maxHeight 1322.
        if(Utils.isTablet(getContext())){
            minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
            minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
            maxHeight = (int) (minHeight * 2.4f);
            maxWidth = (int) (minWidth * 2f);
        }else if(Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT){
            minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
            minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
            maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1);
            maxWidth = (int) (minWidth * 2.4f);
        }else{
            minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
            minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
            maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1f);
            maxWidth = (int) (Utils.getScreenWidth(mContext) / 1.6f);
        }
        switch_root_layout.setVisibility(View.GONE);
        zoombtn = view.findViewById(R.id.zoombtn);
        tv_nocontent = view.findViewById(R.id.tv_nocontent);
        smartviewr = view.findViewById(R.id.smartview);
        contacts_recycler = view.findViewById(R.id.recycler);
        backBtn = view.findViewById(R.id.backbtn);
        backBtn.setVisibility(View.GONE);
        layout_text = view.findViewById(R.id.layout_text);
        layout_text.setVisibility(View.GONE);
        tv_header = view.findViewById(R.id.tv_header);
        done = view.findViewById(R.id.done_btn);
        et_title = view.findViewById(R.id.title_edit);
        et_description = view.findViewById(R.id.message_edit);
        export = view.findViewById(R.id.export);
        close = view.findViewById(R.id.close);
        searchEditText = view.findViewById(R.id.btn_search_edt);
        clearText = view.findViewById(R.id.clear_text);
        rl_searchbar = view.findViewById(R.id.rl_searchbar);
        search_bar = view.findViewById(R.id.search_bar);
        rl_radio_btn = view.findViewById(R.id.rl_radio_btn);
        btnSegmentGroup = view.findViewById(R.id.btn_segment_group);
        fab_addtext = view.findViewById(R.id.fab_addtxt);
        ly_addgrp = view.findViewById(R.id.ly_addgrp);
        ly_addcontact = view.findViewById(R.id.ly_addcontact);
        checkBox = view.findViewById(R.id.checkBox);
        edit_selection = view.findViewById(R.id.cb_selection);
        share_check = view.findViewById(R.id.share_check);
        edit_check = view.findViewById(R.id.edit_check);
        li_share = view.findViewById(R.id.li_share);
        li_editable = view.findViewById(R.id.li_editable);
        seg_org  = view.findViewById(R.id.seg_org);
        tv_nShareable = view.findViewById(R.id.tv_nShareable);
        nonshareable_text = view.findViewById(R.id.note);
        frame_square = view.findViewById(R.id.ly_square);
        border = view.findViewById(R.id.border);
        socialshare_switch = view.findViewById(R.id.socialshare_switch);
        social_share = view.findViewById(R.id.social_share_switch_btn);
        radioGrp = view.findViewById(R.id.radio_grp);
        publicExportRootLayout = view.findViewById(R.id.public_export_root_layout);
        publicExportTitleEdtxt= view.findViewById(R.id.public_export_title_edtxt);
        publicExportMessageEdtxt = view.findViewById(R.id.public_export_message_edtxt);
        v = view.findViewById(R.id.view);
        li_share.setVisibility(GONE);
        // The RecyclerView's size does not depend on its items, so it can skip remeasuring itself
        // when the adapter content changes.
        contacts_recycler.setHasFixedSize(true);
        LinearLayoutManager contact_mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        contacts_recycler.setLayoutManager(contact_mLayoutManager);
        // The divider takes its context from recyclerview but follows the vertical orientation of
        // the contacts layout manager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(), contact_mLayoutManager.getOrientation());
        contacts_recycler.addItemDecoration(dividerItemDecoration);
        // Shareable and editable both start ticked. bookExportData later clears and disables the
        // editable boxes for books that are not editable.
        share_check.setChecked(true);
        edit_selection.setChecked(true);
        // Step 0, the page grid, is the starting step.
        selectedPosition = 0;

        // When the contacts JSON and the account key are already cached, the organisation groups
        // are rebuilt from them at once. Otherwise Utils.getContacts loads them and reports back
        // through onContactLoaded.
        if ( LorrobexApplication.getInstance().getJsonContacts()!=null && LorrobexApplication.getInstance().getKeyvalue()!=null){


            lorrobexApplication.setGroups(Utils.updatingContacts(lorrobexApplication.getJsonContacts(), LorrobexApplication.getInstance().getKeyvalue()));
            types = manager.getGroupAndConatcts();

            // An empty local store gets one default group, written to both memory and the
            // database. The list is then read back so the group carries its stored id.
            if (types.size() == 0) {
                ContactTypes types1 = new ContactTypes("Northwind", new ArrayList<>());
                types.add(types1);
                manager.createGroup("Northwind", CouchbaseMain.getTimeStamp());
                types = manager.getGroupAndConatcts();
            }
            lorrobexApplication.setGrps(types);

        } else{
            Utils.getContacts(mContext, this);
            types = manager.getGroupAndConatcts();
            if (types.size() == 0) {
                ContactTypes types1 = new ContactTypes("Northwind", new ArrayList<>());
                types.add(types1);
                manager.createGroup("Northwind", CouchbaseMain.getTimeStamp());
                types = manager.getGroupAndConatcts();
            }


             lorrobexApplication.setGrps(types);


        }

        // The count arrives through a callback, and updateProgress runs each time it is delivered.
        LorrobexApplication.getInstance().getApiModule().getExportsCount((count) -> {
            exportedLimit = count;
            updateProgress();
        });
        clearText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.getText().clear();
            }
        });

        // Both editor listeners hide the keyboard on the done action and report the action as
        // handled. The description listener uses the title field's window token, which belongs to
        // the same window.
        et_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);                    handled = true;
                }
                return handled;
            }
        });
        et_description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);                    handled = true;
                }
                return handled;
            }
        });

        // The segmented buttons switch between the organisation list (2) and the personal contacts
        // (3). They also move the focus target below the description to done or to the add button.
        btnSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.seg_org) {
                        selectPages(2);
                        setMsgFocusToTV(false);
                    } else if (i == R.id.seg_contact) {
                        selectPages(3);
                        setMsgFocusToTV(true);
                    }
            }
        });
        // Toggling social share swaps the private-message layout for the public-export layout. It
        // clears the text of the layout being hidden and carries the shareable and editable ticks
        // over to the one being shown.
        social_share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSocialShare = isChecked;
                if (isChecked){
                    layout_text.setVisibility(View.GONE);
                    publicExportRootLayout.setVisibility(View.VISIBLE);
                    fab_layout.setVisibility(View.GONE);
                    search_bar.setVisibility(View.INVISIBLE);
                    et_title.getText().clear();
                    et_description.getText().clear();
                    share_check.setChecked(checkBox.isChecked());
                    edit_check.setChecked(edit_selection.isChecked());
                }else{
                    search_bar.setVisibility(View.VISIBLE);
                    layout_text.setVisibility(View.VISIBLE);
                    publicExportRootLayout.setVisibility(View.GONE);
                    // The add button is shown again only on the personal contacts step.
                    if (selectedPosition!=3){
                        fab_layout.setVisibility(View.GONE);
                    }else {
                        if (selectedPosition==3){
                            fab_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    publicExportTitleEdtxt.getText().clear();
                    publicExportMessageEdtxt.getText().clear();
                    checkBox.setChecked(share_check.isChecked());
                    edit_selection.setChecked(edit_check.isChecked());
                }

                // Contacts already selected in the host activity are unticked and removed from its
                // lists, and the bars are recalculated, so the switch starts with an empty
                // selection.
                getSelectedContacts();
                if (pContacts != null && pContacts.size() > 0) {
                    isContactSelected();
                    isPublicContact();
                }
                if (eContacts != null && eContacts.size() > 0) {
                    isOrganizationContactSelected();

                }
                if ((eContacts != null && eContacts.size() > 0) || (pContacts != null && pContacts.size()>0)) {
                    if (pContacts != null && pContacts.size() > 0) {
                        pContacts.clear();
                    }
                    if (eContacts != null && eContacts.size() > 0) {
                        eContacts.clear();
                    }
                    updateProgress();
                }

                // The list is redrawn only when the switch is turned on.
                if (contacts_recycler !=null && ((contacts_recycler.getAdapter() != null) && isChecked))
                    contacts_recycler.getAdapter().notifyDataSetChanged();
            }
        });
        // Close removes or dismisses the popup through the field that each known host activity
        // keeps. Other hosts get no action.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof BookViewActivity) {
                    ((BookViewActivity) mContext).createPopup.remove();
                } else if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).bookModalPopwindow.dismiss();
                } else if (mContext instanceof CreateELEBook) {
                    ((CreateELEBook) mContext).createPopup.remove();
                } else if (mContext instanceof BookViewEditActivity) {
                    ((BookViewEditActivity) mContext).createPopup.remove();
                }
            }
        });



        // Inside MainActivity the popup takes two thirds of each screen dimension and cannot be
        // resized. For example, a 1200 by 1920 screen gives 800 by 1280.
        if (mContext instanceof MainActivity) {
            minHeight = (int)(Utils.getScreenHeight(mContext)/1.5f);
            minWidth = (int)(Utils.getScreenWidth(mContext)/1.5f);
            RelativeLayout.LayoutParams rlp  = new RelativeLayout.LayoutParams(minWidth,minHeight);
            setLayoutParams(rlp);
            zoombtn.setVisibility(INVISIBLE);
            tv_close.setVisibility(View.VISIBLE);
            tv_close.requestFocus();

        }else {
            RelativeLayout.LayoutParams rlp;
            // Elsewhere the size saved by the last upper-handle drag is reused. The maximum size
            // is used instead when nothing was saved (0) or the saved height equals maxHeight.
            if (lorrobexApplication.getShareAlignmentHight() == maxHeight || (int) lorrobexApplication.getShareAlignmentHight() == 0) {
                rlp = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
            } else {
                rlp = new RelativeLayout.LayoutParams((int) lorrobexApplication.getShareAlignmentWidth(), (int) lorrobexApplication.getShareAlignmentHight());
            }
            setLayoutParams(rlp);
            tv_close.setVisibility(View.GONE);
            zoombtn.setOnTouchListener(mTouchListener);

        }
        // Phones do not show the resize handle.
        if (!Utils.isTablet(getContext())){
            zoombtn.setVisibility(INVISIBLE);
        }

        TransitionManager.beginDelayedTransition(contentlayout, mFade);

        // Back returns to the page grid. If the contacts step had changed done to the export
        // label, the label is set back to next first.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (done.getText().toString().equals(mContext.getResources().getString(R.string.export_enrich))){
                    done.setText(mContext.getResources().getString(R.string.next));
                    if (mContext instanceof MainActivity){
                        book_share.setVisibility(View.VISIBLE);
                        shelf_share.setVisibility(View.GONE);
                    }
                }
                selectPages(0);
                dismissKeyBoard(view);
            }
        });

        // done serves two steps. With the export label it starts the export; otherwise it moves
        // from the pages to the contacts step.
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (done.getText().toString().equals(mContext.getResources().getString(R.string.export_enrich))) {
                            startExportProcess();
                    } else {
                         shareDialog();
                        setMsgFocusToTV(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A toast lists the checked values kept by the application whenever there are any,
                // after either branch.
                if (lorrobexApplication.checkedlistvalues().size() != 0) {
                    Toast.makeText(mContext,"Page no : "+lorrobexApplication.checkedlistvalues(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        ly_addgrp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createGrpDialog();
            }
        });

        // A contact can be added only when at least one local group exists.
        ly_addcontact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lorrobexApplication.getGrps().size() > 0)
                    createDialog();
            }
        });
        // The same button opens and closes both add options and rotates to show the state.
        fab_addtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isfab_open) {
                    isfab_open = false;
                    ly_addgrp.setVisibility(View.GONE);
                    ly_addcontact.setVisibility(View.GONE);
                    rotateFabBackward(fab_addtext);
                } else {
                    isfab_open = true;
                    ly_addgrp.setVisibility(View.VISIBLE);
                    ly_addcontact.setVisibility(View.VISIBLE);
                    rotateFabForward(fab_addtext);
                }

            }
        });

        // Tapping the row toggles the shareable checkbox, so the whole row acts as its touch
        // target.
        li_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });



        // The editable row toggles only when the book allows editing. For other books,
        // bookExportData has already disabled the box.
        li_editable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookExportData != null && bookExportData.isEditable()) {
                    if (edit_selection.isChecked()) {
                        edit_selection.setChecked(false);
                    } else {
                        edit_selection.setChecked(true);
                    }
                }
            }
        });
        share_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share_check.isChecked()) {
                    share_check.setChecked(true);

                } else {
                    share_check.setChecked(false);
                }
            }
        });

        edit_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookExportData != null && !bookExportData.isEditable()) {
                    if (edit_check.isChecked()) {
                        edit_check.setChecked(true);
                    } else {
                        edit_check.setChecked(false);
                    }
                }
            }
        });

        // This close control appears only inside MainActivity, where it dismisses the modal window
        // if it exists.
        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof MainActivity) {
                    if (((MainActivity) mContext).bookModalPopwindow!=null){
                    ((MainActivity) mContext).bookModalPopwindow.dismiss();
                    }
                }
            }
        });

       // A second export path. It sends bookExportData.getPageNumbers instead of the pageNumbers
       // list and passes true for the public flag and false for social share.
       export.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = et_title.getText().toString();
                        String description = et_description.getText().toString();
                        int privateContacts = getContactCount() ;
                        int privateExportContacts = getPrivateContacts();
                        // Limit rule, as for the done button: the stored export count plus the
                        // organisation contacts must not exceed the private limit, and the stored
                        // public count plus the personal contacts the public limit. Example: 8
                        // stored, 3 organisation contacts and a private limit of 10 give 11, so
                        // the export does not start.
                        int exportCount = manager.getExportCount() + privateExportContacts ;
                        int pExportCount = manager.getPExportCount() + privateContacts ;
                        // Here only personal selections, as counted by getContactCount, satisfy
                        // the contact check. Title and description only have to be non-empty; they
                        // are not trimmed.
                        if (getContactCount() > 0 ) {
                            if (!title.equals("") && !description.equals("")) {
                                // When a limit is exceeded, this path shows no dialog and does
                                // nothing.
                                if (exportCount<=lorrobexApplication.getPrivateELimit() &&  pExportCount <= lorrobexApplication.getPublicELimit()) {
                                    Set<String> set = Utils.all();
                                    // An OAuth2 credential with the scopes from Utils.all and
                                    // exponential back-off is bound to the account stored in
                                    // getKeyvalue.
                                    GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), set).setBackOff(new ExponentialBackOff());
                                    if (credential != null) {
                                        credential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                                    }
                                    // Text in the public-export contacts field is handed to the
                                    // application only when it is non-empty.
                                    if (!publicExportContacts.getText().toString().isEmpty())
                                        lorrobexApplication.publicExportContacts = publicExportContacts.getText().toString();
                                    // The button is disabled before the task starts, so another
                                    // tap cannot start a second export. This handler does not
                                    // re-enable it.
                                    if (Utils.isNetworkAvailable(mContext, true)) {
                                        export.setEnabled(false);
                                        ExportEnrichments exportEnrichments = new ExportEnrichments(mContext, bookExportData.getBookDataModel(), bookExportData.getPageNumbers(), title, description, bookExportData.getDocumentBook(), null, popuplayout, share_check.isChecked(), edit_selection.isChecked(), false, true,false);
                                        exportEnrichments.new exportPages(credential).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }
                            } else {
                                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.title_alert), null, mContext.getResources().getString(R.string.ok),
                                    "no", 8, null, true);
                            }
                        }else {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_select), null, mContext.getResources().getString(R.string.ok),
                                    "no", 8, null, true);
                        }
                    }
                });

        // Typing filters the current list through getSearchedContacts. Clearing the text restores
        // the full organisation list on step 2, or the personal list otherwise.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                if (text != null && text.length() > 0) {
                    ArrayList<ContactTypes> filteredContacts = getSearchedContacts(text.toString());
                    updateContactsInView(filteredContacts,true,true);
                    clearText.setVisibility(View.VISIBLE);
                } else {
                    if (selectedPosition == 2) {
                        updateContactsInView(lorrobexApplication.getGroups(),true,true);
                    }else
                        displayContacts(true);
                    clearText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Validates in order: contacts, title, description, limits, then network. It then starts
     * ExportEnrichments with pageNumbers. Each failed check before the network one shows its own
     * dialog.
     */
    public void startExportProcess() {
        tv_header.setVisibility(View.GONE);
        String title = et_title.getText().toString();
        String description = et_description.getText().toString();
        String titleTU =   publicExportTitleEdtxt.getText().toString();
        String msg =publicExportMessageEdtxt.getText().toString();
        boolean shareAble,editable;
            // The public and social layouts carry their own title, message and ticks, which
            // replace the private ones.
            if (isPublicExport || isSocialShare) {
                shareAble = share_check.isChecked();
                editable = edit_check.isChecked();
                title = titleTU;
                description = msg;
            }else {
                shareAble = checkBox.isChecked();
                editable = edit_selection.isChecked();

            }
            int privateContacts = getContactCount() ;
            int privateExportContacts = getPrivateContacts();
            int exportCount = manager.getExportCount() + privateExportContacts ;
            int pExportCount = manager.getPExportCount() + privateContacts ;

            // At least one personal or organisation contact is required unless social share is on.
            if ((privateContacts >0 || privateExportContacts> 0) || isSocialShare) {
                // Private exports need a title that is not blank after trimming. Public and social
                // exports only need a non-empty title, so a title of spaces passes there.
                if ((!title.equals("") && !title.trim().equals("") && !isPublicExport && !isSocialShare )  || (title!= null && title.length()> 0 && (isPublicExport || isSocialShare))  ) {
                    // The description must contain something other than whitespace in both modes.
                    if (description != null && !TextUtils.isEmpty(description.trim())) {
                        // Both checks use <=, so reaching a limit exactly still passes. For
                        // example, 2 stored public exports plus 3 personal contacts against a
                        // public limit of 5 is allowed.
                        if (exportCount<=lorrobexApplication.getPrivateELimit() &&  pExportCount <= lorrobexApplication.getPublicELimit()) {
                            Set<String> set = Utils.all();
                            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), set).setBackOff(new ExponentialBackOff());
                            if (credential != null) {
                                credential.setSelectedAccount(new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                            }
                            if (!publicExportContacts.getText().toString().isEmpty())
                                lorrobexApplication.publicExportContacts = publicExportContacts.getText().toString();
                            if (Utils.isNetworkAvailable(mContext, true)) {
                                done.setEnabled(false);
                                // Imported PDF books pass the state of the public-export switch as
                                // the public flag; all other books pass true.
                                if (documentBook!=null && documentBook.getBookType() == CreationsType.PDF && documentBook.getBookCategory() != null && documentBook.getBookCategory() == ShelfTypes.IMPORTS) {
                                    ExportEnrichments exportEnrichments = new ExportEnrichments(mContext, bookExportData.getBookDataModel(), pageNumbers, title, description, bookExportData.getDocumentBook(), null, popuplayout, shareAble, editable, false, public_export_switch.isChecked(),isSocialShare);
                                    exportEnrichments.new exportPages(credential).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }else {
                                    ExportEnrichments exportEnrichments = new ExportEnrichments(mContext, bookExportData.getBookDataModel(), pageNumbers, title, description, bookExportData.getDocumentBook(), null, popuplayout, shareAble, editable, false, true,isSocialShare);
                                    exportEnrichments.new exportPages(credential).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }

                        } else {
                            UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.limit_exceded), null, mContext.getResources().getString(R.string.ok),
                                    "no", 0, null, true);
                        }
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.entr_desc), null, mContext.getResources().getString(R.string.ok),
                                "no", 0, null, true);
                    }
                } else {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.entr_title), null, mContext.getResources().getString(R.string.ok),
                            "no", 0, null, true);
                }
            } else {
                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_select), null, mContext.getResources().getString(R.string.ok),
                        "no", 0, null, true);
            }

    }
    /**
     * Checks each top-level page in the model. If any is marked not shareable (0), the user must
     * confirm before moving to the organisation step; otherwise the step opens directly.
     */
    private void shareDialog() {
        boolean notSharablePages = false;
        for (String key : bookExportData.getBookDataModel().getPagesArray()) {
            if (bookExportData.getBookDataModel().getPagesMap().get(key).getIsSharable() == 0) {
                notSharablePages = true;
            }
        }
            if (notSharablePages) {
                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.calronia), mContext.getResources().getString(R.string.export_pages),
                        mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                            @Override
                            public void onClickPositive(String tag, EditText et_password) {
                                try {
                                    // If seg_org was not already checked, check() fires the
                                    // segment listener, which also runs selectPages(2).
                                    btnSegmentGroup.check(R.id.seg_org);
                                    selectPages(2);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onClickNegative(EditText edittext) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }, true);
            } else {
                btnSegmentGroup.check(R.id.seg_org);
                selectPages(2);
            }

    }

    /**
     * Points keyboard navigation below the description to done on the organisation step, or to the
     * add button on the personal step.
     */
    private void setMsgFocusToTV(boolean msgFocusPosition) {
        if (!msgFocusPosition){
            et_description.setNextFocusDownId(R.id.done_btn);

        }else {
            et_description.setNextFocusDownId(R.id.fab_addtxt);

        }
    }

    /**
     * Looks for the page with the given id among the top-level pages, comparing
     * case-insensitively, and otherwise below each page through getChildPage. Returns null when
     * nothing matches.
     */
    public NPage getCurrentPage(String pageId) {
        NPage parentPage = null;
        // childPage is reset because getChildPage returns whatever value the field already holds.
        childPage = null ;
        for (String key : bookDataModelDetails.getPagesMap().keySet()) {
            parentPage = bookDataModelDetails.getPagesMap().get(key);
            if (!parentPage.getId().equalsIgnoreCase(pageId))
            {
              parentPage = getChildPage(parentPage, pageId);
            }
            if (parentPage!= null){
                break;
            }
        }

        return parentPage;
    }

    /**
     * Unticks every selected contact from getGmailContacts and removes it from the host's
     * pContacts list.
     */
    private void isContactSelected(){
        for (ContactsList list : lorrobexApplication.getGmailContacts()) {
            if (list.isSelected()) {
                list.setSelected(false);
                pContacts.remove(list);
            }
        }


    }
    /**
     * Clears the group ticks of the organisation groups and removes their selected contacts from
     * the host's eContacts list.
     */
    private void isOrganizationContactSelected(){
        for (ContactTypes types : lorrobexApplication.getGroups()) {
            types.setChecked(false);
            for (int j = 0; j < types.getItems().size(); j++) {
                ContactsList contacts = types.getItems().get(j);
                if (contacts.isSelected()) {
                    contacts.setSelected(false);
                    eContacts.remove(contacts);
                }
            }
        }

    }
    /**
     * Does the same for the local groups in getGrps, removing their selected contacts from
     * pContacts.
     */
    private void isPublicContact() {

        for (ContactTypes types : lorrobexApplication.getGrps()) {
            types.setChecked(false);
            for (int j = 0; j < types.getItems().size(); j++) {
                ContactsList contacts = types.getItems().get(j);
                if (contacts.isSelected()) {
                    contacts.setSelected(false);
                    pContacts.remove(contacts);
                }
            }
        }


    }
    /**
     * Returns filtered copies of the groups, matching the name or email case-insensitively. The
     * original groups and their item lists are not changed, and each copy keeps the group's check
     * state and ids.
     */
    public ArrayList<ContactTypes> getSearchedContacts( String content) {
        ArrayList<ContactTypes> newTypeList = new ArrayList<>();

        // On the organisation step every group that has contacts is kept even when none of them
        // match, so its header stays visible with an empty list.
        if (selectedPosition == 2) {
            for (ContactTypes types : lorrobexApplication.getGroups()) {
                if (types.getItems().size()>0){
                    ArrayList<ContactsList> contactsArrayList = new ArrayList<>();
                    for (int j = 0; j < types.getItems().size(); j++) {
                        ContactsList contacts = types.getItems().get(j);
                        if (StringUtils.containsIgnoreCase(contacts.getName(),content) ||
                                StringUtils.containsIgnoreCase(contacts.getEmail(), content)) {
                            contactsArrayList.add(contacts);
                        }
                    }
                    ContactTypes data = new ContactTypes(types.getTitle(), contactsArrayList);
                    data.setChecked(types.getChecked());
                    data.setContactGroupId(types.getContactGroupId());
                    data.setOrganizationId(types.getOrganizationId());
                    data.setContactGroupName(types.getContactGroupName());
                    newTypeList.add(data);
                }
            }

        } else {
            // On other steps the contacts from getGmailContacts are searched as an extra first
            // group, and groups without a match are dropped. For example, "ANN" keeps a contact
            // named Joanna, because containsIgnoreCase ignores case.
            ArrayList<ContactTypes> combineArray = new ArrayList<>();
            combineArray.add( new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts()));
            if (lorrobexApplication.getGrps().size() > 0)
                combineArray.addAll(lorrobexApplication.getGrps());
            for (ContactTypes types : combineArray) {
                if (types.getItems().size()>0){
                ArrayList<ContactsList> contactsArrayList = new ArrayList<>();
                    for (int j = 0; j < types.getItems().size(); j++) {
                        ContactsList contacts = types.getItems().get(j);
                        if (StringUtils.containsIgnoreCase(contacts.getName(),content) ||
                                StringUtils.containsIgnoreCase(contacts.getEmail(), content)) {
                            contactsArrayList.add(contacts);
                        }
                    }
                    if (contactsArrayList.size()>0){
                        ContactTypes data = new ContactTypes(types.getTitle(), contactsArrayList);
                        data.setChecked(types.getChecked());
                        data.setContactGroupId(types.getContactGroupId());
                        data.setOrganizationId(types.getOrganizationId());
                        data.setContactGroupName(types.getContactGroupName());
                        newTypeList.add(data);
                    }
                }
            }
        }
        return newTypeList;
    }

    /**
     * Stores the export data. For books that are not editable, both editable boxes are cleared and
     * disabled, so neither layout can request editing.
     */
    public void bookExportData(BookExportData bookExportData){

        this.bookExportData = bookExportData;
        if(!bookExportData.isEditable()){
            edit_selection.setChecked(false);
            edit_selection.setEnabled(false);
            edit_check.setChecked(false);
            edit_check.setEnabled(false);
        }
    }
    /**
     * Replaces the pages and model. The grid shows the new pages the next time selectPages(0)
     * builds its adapter.
     */
    public void updatedPages(ArrayList<NPage> selectedPages,BookDataModel bookDataModelDetails){
        this.selectedPages = selectedPages;
        this.bookDataModelDetails = bookDataModelDetails;
    }
    /**
     * Switches the visible step: 0 shows the page grid, 2 the organisation contacts and 3 the
     * personal contacts. Other values change nothing.
     */
    public void selectPages(int position) {
        switch (position) {
            case 0:
                // The grid gets a new adapter over selectedPages each time, and each cell reads
                // its tick back from the page's export flag.
                selectedPosition = position;
                grid_Pages.setAdapter(new EnrichmentGridAdapter(selectedPages));
                treeview_layout.setVisibility(GONE);
                grid_Pages.setVisibility(View.VISIBLE);
                tv_header.setText(mContext.getResources().getString(R.string.select_page));
                book_share.setVisibility(View.VISIBLE);
                fab_layout.setVisibility(View.GONE);
                contentlayout.setVisibility(View.GONE);
                contentlayout.removeAllViews();
                backBtn.setVisibility(View.GONE);
                grid_Pages.setVisibility(View.VISIBLE);
                grid_Pages.invalidateViews();
                tv_header.setVisibility(View.VISIBLE);
                layout_enrich.setVisibility(View.VISIBLE);
                rl_header.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                layout_text.setVisibility(View.GONE);
                layout_notes.setVisibility(View.GONE);
                shelf_share.setVisibility(View.GONE);
                contacts_recycler.setVisibility(View.GONE);
                rl_searchbar.setVisibility(View.GONE);
                rl_radio_btn.setVisibility(View.GONE);
                tv_header.setText(mContext.getResources().getString(R.string.book_export));
                hideKeyboard((Activity) getContext());
                li_share.setVisibility(View.GONE);
                li_editable.setVisibility(View.GONE);
                // book_share is hidden first and shown again only when some top-level page is
                // shareable and, as updatePageNumber keeps it, a page is picked.
                book_share.setVisibility(View.GONE);

                if (getShareableEnrichments() && pageNumbers.size() > 0){
                    border.setVisibility(VISIBLE);
                    book_share.setVisibility(View.VISIBLE);
                }
                // Shows the legend for non-shareable pages and enrichments when the model has any.
                getnonShareableEnrichments();
                // If social share was on, turning it off fires its listener, which shows
                // layout_text and clears the host selections. layout_text is hidden again
                // afterwards, because the listener showed it.
                social_share.setChecked(false);
                publicExportRootLayout.setVisibility(View.GONE);
                layout_text.setVisibility(View.GONE);
                break;
            case 2:
                // Entering the organisation step discards the selections made in the enrichment
                // tree.
                selectedPageIds.clear();
                selectedPosition = position;
                searchEditText.getText().clear();
                layout_text.setVisibility(View.VISIBLE);
                layout_notes.setVisibility(View.GONE);
                rl_header.setVisibility(View.GONE);
                contentlayout.setVisibility(View.GONE);
                tv_nocontent.setVisibility(View.GONE);
                contacts_recycler.setVisibility(View.VISIBLE);
                publicExportContacts.setVisibility(View.GONE);
                rl_radio_btn.setVisibility(View.VISIBLE);
                layout_enrich.setVisibility(View.VISIBLE);
                v.setVisibility(View.VISIBLE);
                fab_layout.setVisibility(View.GONE);
                // addJsonContacts shows the list, the search bar and the back button, fetches the
                // organisation groups when the cache is empty, and relabels done for export.
                addJsonContacts();
                li_share.setVisibility(View.VISIBLE);
                li_editable.setVisibility(View.VISIBLE);
                seg_org.requestFocus();
                hideNonShareable();
                socialshare_switch.setVisibility(View.VISIBLE);
                break;
            case 3:
                selectedPosition = position;
                searchEditText.getText().clear();
                layout_text.setVisibility(View.VISIBLE);
                layout_notes.setVisibility(View.GONE);
                rl_header.setVisibility(View.GONE);
                contentlayout.setVisibility(View.GONE);
                tv_nocontent.setVisibility(View.GONE);
                grid_Pages.setVisibility(View.GONE);
                contacts_recycler.setVisibility(View.VISIBLE);
                fab_layout.setVisibility(View.VISIBLE);
                rl_radio_btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(GONE);
                v.setVisibility(View.VISIBLE);
                ly_addgrp.setVisibility(View.GONE);
                ly_addcontact.setVisibility(View.GONE);
                progressBar.setVisibility(GONE);
                // The add button returns to its closed angle, matching the hidden add options
                // above.
                rotateFabBackward(fab_addtext);
                li_share.setVisibility(View.VISIBLE);
                li_editable.setVisibility(View.VISIBLE);
                // With false, displayContacts reuses the existing adapter when there is one.
                displayContacts(false);
                hideNonShareable();
                break;



        }

    }
    private void hideNonShareable(){
        tv_nShareable.setVisibility(GONE);
        non_shareable.setVisibility(GONE);
        frame_square.setVisibility(GONE);
        nonshareable_text.setVisibility(GONE);
    }
    /**
     * Shows the personal list: the contacts from getGmailContacts as the first group, followed by
     * the local groups from getGrps.
     */
    private void displayContacts(boolean scrollToFirst) {

                try {
                    // A new adapter is built when none exists or scrollToFirst is set. Only the
                    // first group that has contacts is expanded.
                    if (mycontact_Adapter == null || scrollToFirst) {
                        grp_Types = new ArrayList<>();
                        ContactTypes typeData = new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts());
                        if (LorrobexApplication.getInstance().getGmailContacts().size()>0){
                            // The first group takes the group id of its first contact, when it has
                            // one.
                            typeData.setContactGroupId(LorrobexApplication.getInstance().getGmailContacts().get(0).getGroupId());
                        }
                        grp_Types.add(typeData);
                        if (lorrobexApplication.getGrps().size() > 0)
                            grp_Types.addAll(lorrobexApplication.getGrps());
                        mycontact_Adapter = new MultiCheckGenreAdapter( grp_Types, mContext, downloadListener,selectedPosition);
                        mycontact_Adapter.clearChoices();
                        for (int i = 0; i < grp_Types.size(); i++) {
                            if (grp_Types.get(i).getItems().size() > 0) {
                                mycontact_Adapter.toggleGroup(grp_Types.get(i));
                                break;
                            }
                        }
                        contacts_recycler.setAdapter(mycontact_Adapter);
                        mycontact_Adapter.notifyDataSetChanged();
                    } else {
                        if (mycontact_Adapter != null) {
                            contacts_recycler.setAdapter(mycontact_Adapter);
                            mycontact_Adapter.notifyDataSetChanged();

                        }

                    }
                    // Ticking a child writes the state directly onto the ContactsList object, and
                    // getContactCount later counts those flags.
                    mycontact_Adapter.setChildClickListener(new OnCheckChildClickListener() {
                        @Override
                        public void onCheckChildCLick(View v, boolean isChecked, CheckedExpandableGroup group, int childIndex) {
                            ((ContactsList) group.getItems().get(childIndex)).setSelected(isChecked);
                        }
                    });

                }catch (Exception e) {
                }
            }

    /**
     * GONE hides the handle and also frees its space in the layout.
     */
    public void hideResizeIcon(boolean hide) {
        if (hide) {
            zoombtn.setVisibility(View.GONE);
        } else{
            zoombtn.setVisibility(View.VISIBLE);
        }
    }
    public void showCloseButton(boolean show){
        if (show){
            close.setVisibility(VISIBLE);
        }else {
            close.setVisibility(GONE);
        }
    }

    public void dialogInstance(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Opens the add-contact dialog with a spinner over the local groups. The name must not be
     * blank, and the email must pass Utils.CheckValidEmail.
     */
    private void createDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_add_contact);

        // Grab the window of the dialog, and change the width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        final Spinner tv_title = dialog.findViewById(R.id.tv_title);
        final EditText tv_name = dialog.findViewById(R.id.tv_name);
        final EditText tv_email = dialog.findViewById(R.id.tv_email);
        Button btn_add = dialog.findViewById(R.id.btn_add);
        LorrobexTextView btn_close = dialog.findViewById(R.id.close);
        tv_name.setSelection(0);
        tv_email.setSelection(0);
        btn_close.requestFocus();
        // CustomAdapter reads the types field directly for its count and titles.
        tv_title.setAdapter(new CustomAdapter(mContext, types));

        tv_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing in a field clears the red error border it may have.
                tv_name.setBackgroundResource(R.drawable.border_grey);
            }
        });
        tv_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_email.setBackgroundResource(R.drawable.border_grey);

            }
        });
        btn_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    tv_title.getSelectedItem().toString();
                    // The email is lowercased before validation, the duplicate check and storage.
                    String email = tv_email.getText().toString().toLowerCase();
                    String name = tv_name.getText().toString();


                    // A name made only of spaces also counts as empty.
                    if (name.isEmpty()|| tv_name.getText().toString().trim().equals("") ) {

                        tv_name.setBackgroundResource(R.drawable.border_red);
                        tv_email.setBackgroundResource(R.drawable.border_grey);

                    } else {
                        if (email.isEmpty()||!Utils.CheckValidEmail(email)) {
                            tv_email.setBackgroundResource(R.drawable.border_red);
                            tv_name.setBackgroundResource(R.drawable.border_grey);

                        } else {

                                // The user's own account email is refused. Otherwise the group is
                                // looked up by the spinner's selected item: CustomAdapter.getItem
                                // returns the position, so parsing its text gives the index, for
                                // example "2" for the third group.
                                if (email.equalsIgnoreCase(LorrobexApplication.getInstance().getKeyvalue())) {

                                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contacts_alert), mContext.getResources().getString(R.string.label_ok),
                                            "", 0, null, true);

                                }
                                else if (!Utils.isContactExists(types.get(Integer.parseInt(tv_title.getSelectedItem().toString())).getContactGroupId(), email)){
                                    ContactsList con = new ContactsList();
                                    con.setName(name);
                                    con.setEmail(email);
                                    // The task writes the contact on a pool thread and clears both
                                    // fields when it finishes, leaving the dialog open for another
                                    // entry.
                                    new creatingContact(tv_title.getSelectedItemPosition(),con,tv_email,tv_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    }else {
                                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contacts_exits), mContext.getResources().getString(R.string.label_ok),
                                            "", 0, null, true);

                                }
                            }


                    }

                } catch (Exception e) {

                }
            }
        });
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissKeyBoard(view);
                dialog.dismiss();

            }
        });

        // set values for the dialog

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The width depends on orientation and device. For example, a 1920-pixel-wide screen in
        // landscape gives 1600 on a tablet and 768 on a phone. The height wraps the content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(getContext())) {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
            } else {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 2.5);
            }
        } else {
            lp.width = (int) (Utils.getScreenWidth(mContext) / 1.5);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

    /**
     * Opens a dialog for adding a local group. The name must not be blank and must not already
     * exist according to checkGroupExist.
     */
    private void createGrpDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_grp);
        final EditText et_GrpName = dialog.findViewById(R.id.tv_name);
        LorrobexRobotoRegular btn_add = dialog.findViewById(R.id.tv_add);
        LorrobexTextView btn_close = dialog.findViewById(R.id.close);
        et_GrpName.setSelection(0);

        et_GrpName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_GrpName.setBackgroundResource(R.drawable.border_grey);
            }
        });
        btn_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String grpName = et_GrpName.getText().toString();
                    if (grpName.isEmpty() || et_GrpName.getText().toString().trim().equals("") ) {
                        et_GrpName.setBackgroundResource(R.drawable.border_red);
                    } else
                    {
                        if (grpName != null && !grpName.isEmpty() && !et_GrpName.getText().toString().trim().equals("")) {
                            // A duplicate name only shows a dialog; the field keeps its text.
                            if (lorrobexApplication != null && lorrobexApplication.checkGroupExist(grpName)) {
                                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.grp_name_exist), null, mContext.getResources().getString(R.string.ok),
                                        "", 0, null, true);

                            } else {
                                // The group is added to memory before the database write, and the
                                // new document's id is set on it afterwards.
                                ContactTypes types = new ContactTypes(grpName, new ArrayList<>());
                                lorrobexApplication.getGrps().add(types);
                                Document doc = manager.createGroup(grpName, CouchbaseMain.getTimeStamp());
                                types.setContactGroupId(doc.getId());
                                et_GrpName.getText().clear();
                                dismissKeyBoard(view);
                                // Rebuilding the personal list makes the new empty group visible
                                // at once.
                                displayContacts(true);
                                UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.grp_status), null, getContext().getResources().getString(R.string.ok),
                                        "", 0, null, true);
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissKeyBoard(view);
                dialog.dismiss();


            }
        });

        // set values for the dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The size depends on device and orientation. For example, a 1200 by 1920 tablet in
        // portrait gives a 666 by 480 dialog.
        if (Utils.isTablet(getContext())) {
            if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 1.8);
                lp.height = (int) (Utils.getScreenHeight(mContext) / 4.0);
            } else {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 1.6);
                lp.height = (int) (Utils.getScreenHeight(mContext) / 2.0);
            }
        } else {
            if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
                lp.height = (int) (Utils.getScreenHeight(mContext) / 1.5);
            } else {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 2.2);
                lp.height = (int) (Utils.getScreenHeight(mContext) / 1.5);
            }
        }
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        et_GrpName.setFocusable(true);
        et_GrpName.requestFocus();

    }

    /**
     * Resizes from the lower handle. A drag to the left widens the popup and moves its left edge
     * with the finger; a drag down makes it taller while the top stays in place.
     */
    public void objectMoveAndPinchDown(float rawx, float rawy, float previousPositionX, float previousPositionY, View v) {
        final MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        int differncebetweenX = (int) (rawx - previousPositionX);
        int differencebetweenY = (int) (rawy - previousPositionY);
        // The parent must be a CardView. The bounds are checked against its measured size, while
        // the new size is written to this view's layout params.
        final CardView rlp = (CardView) getParent();
        // A step that would push past a bound is zeroed. Above maxWidth, leftward drags are
        // ignored; at or below minWidth, rightward drags are ignored.
        if ((rlp.getWidth() > maxWidth && differncebetweenX < 0) || (rlp.getWidth() <= minWidth && differncebetweenX > 0)) {
            differncebetweenX = 0;
        }
        // For height, downward drags are ignored above maxHeight and upward drags at or below
        // minHeight.
        if ((rlp.getHeight() > maxHeight && differencebetweenY > 0) || (rlp.getHeight() <= minHeight && differencebetweenY < 0)) {
            differencebetweenY = 0;
        }
        int newwidyh = mlp.width - differncebetweenX;
        int newheight = mlp.height + differencebetweenY;
        // The change is applied when either dimension stays strictly inside its bounds, and both
        // are then set together. For example, with minWidth 400, maxWidth 900 and width 600, a
        // step of -20 gives 620, which is accepted.
        if ((newwidyh < maxWidth && newwidyh > minWidth) || (newheight < maxHeight && newheight > minHeight)) {
            mlp.width = newwidyh;
            mlp.height = newheight;
            v.setLayoutParams(mlp);
            rlp.setX(rlp.getX() + differncebetweenX);
            // Saved through setShareAlignmentUpWidth and setShareAlignmentUpHeight. init reads
            // getShareAlignmentWidth and getShareAlignmentHight, which objectMoveAndPinchUp
            // writes.
            lorrobexApplication.setShareAlignmentUpWidth(newwidyh);
            lorrobexApplication.setShareAlignmentUpHeight(newheight);
        }
    }

    /**
     * Resizes from the upper handle. Dragging left or up enlarges the popup while moving its left
     * and top edges with the finger, so the opposite corner stays fixed.
     */
    public void objectMoveAndPinchUp(float rawx, float rawy, float previousPositionX, float previousPositionY, View v) {
        final MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        int differncebetweenX = (int) (rawx - previousPositionX);
        int differencebetweenY = (int) (rawy - previousPositionY);
        final CardView rlp = (CardView) getParent();
        if ((rlp.getWidth() > maxWidth && differncebetweenX < 0) || (rlp.getWidth() <= minWidth && differncebetweenX > 0)) {
            differncebetweenX = 0;
        }
        // Here height growth comes from upward steps, so upward steps are ignored above maxHeight
        // and downward steps at or below minHeight.
        if ((rlp.getHeight() > maxHeight && differencebetweenY < 0) || (rlp.getHeight() <= minHeight && differencebetweenY > 0)) {
            differencebetweenY = 0;
        }
        int newwidyh = mlp.width - differncebetweenX;
        int newheight = mlp.height - differencebetweenY;
        // The same either-dimension rule as the lower handle decides whether both new values are
        // applied.
        if ((newwidyh < maxWidth && newwidyh > minWidth) || (newheight < maxHeight && newheight > minHeight)) {
            mlp.width = newwidyh;
            mlp.height = newheight;
            v.setLayoutParams(mlp);
            rlp.setX(rlp.getX() + differncebetweenX);
            rlp.setY(rlp.getY() + differencebetweenY);
            // These are the values init reuses for the popup size the next time it opens outside
            // MainActivity.
            lorrobexApplication.setShareAlignmentWidth(newwidyh);
            lorrobexApplication.setShareAlignmentHight(newheight);
        }
    }

    public void setFilterData(int selectedFilterCount) {
        nestedTreeView.setCount(selectedFilterCount);
    }
    /**
     * Cancels thumbnail generation on the grid alignment helper when one exists.
     */
    public void onDismiss() {
        if (changeViewType){
            if (gridViewAlignment != null) {
                gridViewAlignment.cancelgenerateThumbnails();
            }
        }
    }

    /**
     * Clears the content tag and background of the container when there is one, and removes the
     * screen dim through Utils.removeDimStatus.
     */
    @Override
    public void onDismiss(PopUpView popup) {
        if (popuplayout != null){
            popuplayout.setTag(R.string.content_tag,null);
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(getContext());
    }
    /**
     * Finds a page by id in three places: pageList (case-insensitive), then the top-level keys of
     * the pages map (exact match), then the children and enrichments found through getChildPage.
     * It never returns null.
     */
    public NPage getParentNode(String pageId) {
        parentPage = null ;
        if ( pageList!= null && pageList.size()>0){
            for (NPage nPage : pageList) {
                if ( nPage!= null && nPage .getId()!=null && nPage.getId().equalsIgnoreCase(pageId)){
                    parentPage = nPage;
                    break;
                }
            }
            if ( parentPage!= null){
                return parentPage;
            }
        }
        parentPage = bookDataModelDetails.getPagesMap().get(pageId);
        if(parentPage == null) {
            // childPage is reset so getChildPage does not return a match left from an earlier
            // search.
            childPage = null;
            for (String key : bookDataModelDetails.getPagesMap().keySet()) {
                parentPage = getChildPage(bookDataModelDetails.getPagesMap().get(key), pageId);
                if (parentPage != null) {
                    break;
                }

            }
            if (parentPage == null) {
                // When nothing matches, the result is a new empty NPage. Callers can set flags on
                // it without a null check, but those changes reach no page in the model.
                parentPage = new NPage();
            }
        }

        return parentPage;
    }
    /**
     * Depth-first search for pageId below mParentPage, returning the shared childPage field.
     * Children are searched when present, otherwise enrichment pages, each with its nested
     * children. Once set, the field is returned by every later call until the caller resets it to
     * null.
     */
    public NPage getChildPage(NPage mParentPage, String pageId) {
        if (mParentPage.getChildren() != null && mParentPage.getChildren().size() > 0) {
            for (NPage actPage : mParentPage.getChildren()) {
                // Stops as soon as a deeper call has stored a match.
                if (childPage!=null)
                    return  childPage ;
                if ( actPage.getId().equalsIgnoreCase(pageId)){
                    childPage = actPage ;
                    return childPage ;
                }
                if (actPage.getChildren() != null && actPage.getChildren().size() > 0) {
                    if (childPage!=null)
                        return  childPage ;
                    childPage = getChildPage(actPage, pageId);
                }

            }
        } else if (mParentPage.getEnrichmentPages() != null && mParentPage.getEnrichmentPages().size() > 0) {
            // Enrichment pages are searched only when the page has no children.
            for (NPage actPage : mParentPage.getEnrichmentPages()) {
                if (childPage != null)
                    return childPage;
                if (actPage.getId().equalsIgnoreCase(pageId)) {
                    childPage = actPage;
                    return childPage;
                }
                if (actPage.getChildren() != null && actPage.getChildren().size() > 0) {
                    if (childPage!=null)
                        return  childPage ;
                    childPage = getChildPage(actPage, pageId);
                }


            }
        }

        return childPage;
    }

    /**
     * Sets the export flag on the node's page and on each ancestor, recursing through getParent.
     * The walk stops at the first node without a value.
     */
    public void checkAllParents(TreeNode node, boolean isChecked) {
        if (node!= null && node.getValue() != null){
            ((NPage)node.getValue()).setExport(isChecked);
            if (node.getParent()!= null){
                checkAllParents(node.getParent() , isChecked);
            }
        }
    }

    /**
     * Called by the enrichment tree when a node is ticked or unticked. It resolves the top-level
     * page from the node's parent id, rechecks whether any of its enrichments is still ticked,
     * keeps the page when a note is ticked, and shows book_share while anything is selected.
     */
    @Override
    public void EnrichmentSelection(TreeNode node, boolean isSelected) {
        NPage selectedPage = null;
        if (bookDataModelDetails != null) {
            parentPage = null ;
            NPage page = (NPage) node.getValue();
            selectedPage = getParentNode(node.getParentNodeId());
            if (selectedPage!=null){
                updateSelectedPages(selectedPage,isSelected);
                if (selectedPage !=null){
                    // A page with a ticked note is put back in pageNumbers even when
                    // updateSelectedPages found no ticked enrichment.
                    if (notesCheck(selectedPage)){
                        String parentPageId = selectedParentid(selectedPage);
                        if (!pageNumbers.contains(parentPageId))
                            pageNumbers.add(parentPageId);
                    }
                    if (selectedPageIds.size() >  0 || pageNumbers.size() > 0){

                        book_share.setVisibility(View.VISIBLE);
                    }else {
                        book_share.setVisibility(View.GONE);
                    }
                }
            }

        }

      }

    /**
     * Walks the page's enrichments in order. An unticked enrichment removes the page from both
     * lists and has its children checked. The first ticked one adds the page to selectedPageIds,
     * moves it to the end of pageNumbers if present there, and stops the walk.
     */
    private void updateSelectedPages(NPage parentNode, boolean isSelected) {
        nPageSelection = false;
        for (NPage enrichNode : parentNode.getEnrichmentPages()){
            String parentId = selectedParentid(parentNode);
            if (!nPageSelection ){
                if (!enrichNode.isExport()) {
                    selectedPageIds.remove(parentId);
                    pageNumbers.remove(parentId);
                    if (!nPageSelection)
                    updatingChildNodes(enrichNode);
                }else {
                    nPageSelection = true;
                    selectedPageIds.remove(parentId);
                    selectedPageIds.add(parentId);
                    if (pageNumbers.contains(parentId)) {
                        pageNumbers.remove(parentId);
                        pageNumbers.add(parentId);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Depth-first over the children of a node. The first ticked child adds the id that
     * selectedParentid gives for the node being walked and sets nPageSelection, which stops the
     * rest of the walk. Unticked children drop that id from selectedPageIds and are descended
     * into.
     */
    private void updatingChildNodes(NPage parentNode) {
        if (!nPageSelection) {
            for (NPage childNode : parentNode.getChildren()) {
                String parentId = selectedParentid(parentNode);
                if (childNode.isExport()) {
                    nPageSelection = true;
                    selectedPageIds.remove(parentId);
                    selectedPageIds.add(parentId);

                    if (pageNumbers.contains(parentId)) {
                        pageNumbers.remove(parentId);
                        pageNumbers.add(parentId);

                    }
                    break;
                } else {
                    selectedPageIds.remove(parentId);
                    if (pageNumbers.contains(parentId)) {
                        pageNumbers.remove(parentId);
                        pageNumbers.add(parentId);

                    }
                    if (!nPageSelection)
                        updatingChildNodes(childNode);
                }


            }

        }
    }

    /**
     * Removes the first occurrence of pageNo, so the caller can append it again without creating a
     * duplicate.
     */
    public void updatingPageNumber(String pageNo) {
        if (pageNumbers.size() > 0) {
            for (int i = 0; i < pageNumbers.size(); i++) {
                if (pageNumbers.get(i).equals(pageNo)) {
                    pageNumbers.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Looks for the page's id, or its page number when the id is empty. The entry is removed, and
     * the page's export flag cleared, only when checkSelection finds nothing of the page still
     * ticked. For example, a page with a ticked note stays listed.
     */
    public void updatingPageNumber(NPage selectedPageAccepted) {
        if (pageNumbers.size() > 0 && selectedPageAccepted!= null) {
            for (int i = 0; i < pageNumbers.size(); i++) {
                if (pageNumbers.get(i).equals(selectedPageAccepted.getId()!=null&& selectedPageAccepted.getId().length()>0?selectedPageAccepted.getId():selectedPageAccepted.getPageNumber())) {
                    if (!checkSelection(selectedPageAccepted)){
                        selectedPageAccepted.setExport(false);
                        pageNumbers.remove(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * True when any note of the page is ticked, or any enrichment or a descendant of one is marked
     * for export. A null model or page gives false.
     */
    public boolean checkSelection(NPage selectedPage) {
        boolean notesCheck = false;
        if (bookDataModelDetails != null && selectedPage!= null) {
            notesCheck = notesCheck(selectedPage);
            for(NPage enrichPage : selectedPage.getEnrichmentPages()) {
                if(enrichPage.isExport()){
                    notesCheck = true;
                    break;
                }
                if(enrichPage.getChildren().size()>0 && enrichSelection(enrichPage.getChildren()))
                    notesCheck = true;
            }
        }
        return notesCheck;
    }

    /**
     * Returns the key a page is listed under. Purchased NELE or OELE books prefer the id and fall
     * back to the page number; every other book, including one without a documentBook, prefers the
     * page number and falls back to the id. A null page gives null.
     */
    private String selectedParentid(NPage selectedPage) {
        String pagerNo;
        if (selectedPage != null) {
            if (documentBook != null && (documentBook.getBookCategory()!= null && documentBook.getBookCategory() == ShelfTypes.PURCHASES) && (documentBook.getBookType() == CreationsType.NELE || documentBook.getBookType() == CreationsType.OELE)) {
                pagerNo = (selectedPage.getId() != null && selectedPage.getId().length() > 0) ? selectedPage.getId() : selectedPage.getPageNumber();
            } else {
                pagerNo = selectedPage.getPageNumber() != null ? selectedPage.getPageNumber() : selectedPage.getId();
            }
        }else {
            pagerNo = null;
        }

        return pagerNo;
    }

    private void updateNotes(NPage currentPage) {
        for (  Notes note : currentPage.getNotes()){
            if (!note.isChecked() ){
                currentPage.setExport(false);
                break;
            }else {
                currentPage.setExport(true);
            }
        }
    }

    /**
     * Returns true at the first ticked note; a page with an empty note list gives false.
     */
    private boolean notesCheck(NPage selectedPage) {
        for (  Notes note : selectedPage.getNotes()){
            if (note.isChecked() ){
                return true;
            }
        }
        return false;
    }

    /**
     * Recursive check that is true when any page in the list, or any page below it, is marked for
     * export.
     */
    private boolean enrichSelection(ArrayList<NPage> enrichNodes) {
        for(NPage page: enrichNodes) {
            if (page.isExport()) {
                return true;
            }
            if(page.getChildren().size()>0 && enrichSelection(page.getChildren()))
                return true;
        }
        return false;
    }

    /**
     * Called when Utils.getContacts finishes. It rebuilds the organisation groups when cached data
     * exists, reloads the local groups (creating the default group if there are none), clears the
     * application's checked contacts and hides the spinner.
     */
    @Override
    public void onContactLoaded(ArrayList<ContactsList> contacts) {
        if ( LorrobexApplication.getInstance().getJsonContacts()!=null && LorrobexApplication.getInstance().getKeyvalue()!=null){


            lorrobexApplication.setGroups(Utils.updatingContacts(lorrobexApplication.getJsonContacts(), LorrobexApplication.getInstance().getKeyvalue()));

        }
        types = manager.getGroupAndConatcts();
        if (  types.size()==0){
            ContactTypes types1 = new ContactTypes("Northwind" , new ArrayList<>() );
            manager.createGroup("Northwind", CouchbaseMain.getTimeStamp());
            types = manager.getGroupAndConatcts();

        }
        lorrobexApplication.setGrps(types);
        LorrobexApplication.getInstance().getCheckContacts().clear();

        progressBar.setVisibility(GONE);
        // Only a contact step is redrawn; the page grid and the enrichment tree are left as they
        // are.
        if (selectedPosition==2){
            selectPages(selectedPosition);
        }else if (selectedPosition==3){
            selectPages(selectedPosition);
        }

    }
    /**
     * Opens an edit dialog prefilled with the contact. On rename, the matching contact in its own
     * group gets the new name and email and is written back through manager.updateContact.
     */
    private void UpdateContact(ContactsList object, ExpandableGroup group) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_update_contact);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        final EditText tv_name = dialog.findViewById(R.id.tv_name);
        final EditText tv_email = dialog.findViewById(R.id.tv_email);
        LorrobexTextView btn_rename = dialog.findViewById(R.id.btn_rename);
        LorrobexTextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        tv_email.setText(object.getEmail());
        tv_name.setText(object.getName());

        tv_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_email.setBackgroundResource(R.drawable.border_grey);
            }
        });

        btn_rename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String email = tv_email.getText().toString().toLowerCase();
                    String name = tv_name.getText().toString();
                    if (name.isEmpty()) {
                        tv_name.setBackgroundResource(R.drawable.border_red);
                        tv_email.setBackgroundResource(R.drawable.border_black);
                    } else if (email.isEmpty() || !Utils.CheckValidEmail(email)) {
                        tv_email.setBackgroundResource(R.drawable.border_red);
                        tv_name.setBackgroundResource(R.drawable.border_black);
                    } else {
                                 // Only groups whose id equals the contact's group id are
                                 // searched, and in each only the first contact with the same uid
                                 // is changed.
                                 for (ContactTypes ContactTypes : lorrobexApplication.getGrps()) {
                                    if (ContactTypes.getContactGroupId().equals( object.getGroupId())) {
                                        for (int j = 0; j < ContactTypes.getItems().size(); j++) {
                                            ContactsList con = ContactTypes.getItems().get(j);
                                            if (con.getUid().equals(object.getUid())) {
                                                con.setName(name);
                                                con.setEmail(email);
                                                 manager.updateContact(con);
                                                break;
                                            }
                                        }
                                    }
                                }
                                dialog.dismiss();
                                dismissKeyBoard(view);

                    }
                    // The list is redrawn after every rename tap, valid or not, so the dialog
                    // stays open on errors while the list refreshes.
                    displayContacts(true);
                } catch (Exception e) {

                }
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissKeyBoard(view);
                dialog.dismiss();
            }
        });

        // set values for the dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Landscape uses the same widths as the add-contact dialog. Portrait uses the screen width
        // divided by 2.5, for example 480 on a 1200-pixel-wide screen.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(mContext)) {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
            } else {
                lp.width = (int) (Utils.getScreenWidth(mContext) / 2.5);
            }
        } else {
            lp.width = (int) (Utils.getScreenWidth(mContext) / 2.5);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.show();


    }
    /**
     * True when the page has at least one shareable enrichment (isSharable 1). The grid uses this
     * to decide whether tapping a page opens its tree.
     */
    private boolean getEnrichments(NPage bookPagesData){
        for (NPage childNode : bookPagesData.getEnrichmentPages()) {
            if (childNode != null && childNode.getIsSharable() == 1){
               return true;
           }
        }
        return false;
    }

    /**
     * Grid adapter over the pages passed in. Each cell shows the title, a 1-based index, badges
     * for notes and for shareable and non-shareable enrichments, a non-shareable marker and the
     * export checkbox.
     */
    public class EnrichmentGridAdapter extends BaseAdapter {
        ArrayList<NPage> enrichmentArray;
        int currCount;

        public EnrichmentGridAdapter(ArrayList<NPage> enrichmentArray) {
            this.enrichmentArray = enrichmentArray;
        }

        public int getCount() {
            return enrichmentArray.size();
        }

        /**
         * getItem returns the position, not the page.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View gridView;
            if (convertView == null) {
                LayoutInflater inflator = LayoutInflater.from(mContext);
                gridView = inflator.inflate(R.layout.ebe_share, parent, false);

            } else {
                gridView = convertView;
            }
            final LinearLayout layout = gridView.findViewById(R.id.layout);
            final ImageView imageView = (ImageView) gridView.findViewById(R.id.img_page_view);

            LorrobexRobotoMedium txtPage = gridView.findViewById(R.id.iv_page);
            TextView txtViewRef = gridView.findViewById(R.id.tv_pageno);
            //enrichment tag,Notes tag,bookmark tag
            final LorrobexTextView enrichmentTag = gridView.findViewById(R.id.enrichmenttag);
            final LorrobexTextView notesTag = gridView.findViewById(R.id.notestag);
            TextView bookNameTag = gridView.findViewById(R.id.bookname);
            TextView annoteTag = gridView.findViewById(R.id.annotetag);
            final LorrobexTextView drawingTag = gridView.findViewById(R.id.drawingtag);
            final LorrobexTextView bookmarkTag = gridView.findViewById(R.id.bookmarkicon);
            final LinearLayout nonShareableLayout = gridView.findViewById(R.id.nonShareable_layout);
            final CheckBox pageCheck = gridView.findViewById(R.id.checkBox);
            // Every tag is hidden first, because a recycled cell can still show the previous
            // page's tags.
            bookmarkTag.setVisibility(View.GONE);
            drawingTag.setVisibility(View.GONE);
            annoteTag.setVisibility(View.GONE);
            notesTag.setVisibility(View.GONE);
            enrichmentTag.setVisibility(View.GONE);
            nonShareableLayout.setVisibility(View.GONE);
            final NPage mainPage = enrichmentArray.get(position);

                if (mainPage != null) {
                    txtPage.setText(mainPage.getTitle());
                    imageView.setVisibility(INVISIBLE);
                    // Cell numbers start at 1, so position 0 shows " 1".
                    txtViewRef.setText(" "+(position + 1));
                    if (mainPage.getIsSharable() == 0) {
                        nonShareableLayout.setVisibility(View.VISIBLE);

                    }
                }
                setVisibleAllPagesData(mainPage, enrichmentTag, notesTag, annoteTag, drawingTag, bookmarkTag);



            // The checkbox picks the whole page for the export (its notes and enrichments with it).
            pageCheck.setChecked(mainPage != null && mainPage.isExport());
            // A click listener is used rather than a checked-change listener, so setting the box
            // while binding above does not trigger a selection.
            pageCheck.setOnClickListener(v -> nPagesSelection(mainPage, pageCheck.isChecked()));
            layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Tapping the page opens its enrichment tree only when it has a shareable
                    // enrichment; otherwise an alert says none was found.
                    if (getEnrichments(mainPage)) {
                                    selectedPageEnrichments(mainPage, false);
                                }else {
                                    UserFunctions.setCustomDialog(mContext, getResources().getString(R.string.alert), getContext().getResources().getString(R.string.no_enrich_found), getResources().getString(R.string.ok), null,
                                            0, null, true);
                                }

                }
            });



            return gridView;
        }
    }
    /**
     * Fills the count badges. A badge stays hidden, as the adapter set it, when its count is zero
     * or the data is missing.
     */
    private void setVisibleAllPagesData(NPage page, LorrobexTextView enrichmenttag, LorrobexTextView notestag, TextView annotetag, LorrobexTextView drawingtag, LorrobexTextView bookmarktag) {

        if (page!= null && page.getNotes() != null && page.getNotes().size() > 0) {
            notestag.setVisibility(View.VISIBLE);
            // The text shrinks for larger counts: size 5 above 99, size 12 from 10 to 99. For
            // example, 150 notes show at size 5.
            if (page.getNotes().size() > 99) {
                notestag.setTextSize(5);
            } else if (page.getNotes().size() > 9) {
                notestag.setTextSize(12);
            }
            notestag.setText("" + page.getNotes().size());
        }
        // The enrichment badge counts only shareable direct enrichments, taken from
        // getEnrichmentCount.
        if (page != null && page.getEnrichmentPages() != null && getEnrichmentCount(page).size() > 0 ) {
            enrichmenttag.setVisibility(View.VISIBLE);
            if (getEnrichmentCount(page).size() > 99) {
                enrichmenttag.setTextSize(5);
            } else if (getEnrichmentCount(page).size() > 9) {
                enrichmenttag.setTextSize(12);
            }
            enrichmenttag.setText("" + getEnrichmentCount(page).size());
        }

        // The drawing badge shows how many direct enrichments are marked non-shareable.
        if (page != null && getNonShareableEnrichments(page).size()>0){
            drawingtag.setVisibility(View.VISIBLE);
            drawingtag.setText("" + getNonShareableEnrichments(page).size());
        }
    }
    /**
     * Collects the page's direct enrichments with isSharable 0; null entries are skipped.
     */
    private ArrayList<NPage> getNonShareableEnrichments(NPage bookPagesData) {
        ArrayList<NPage> nonShareablePages = new ArrayList<>();
        for (NPage childNode : bookPagesData.getEnrichmentPages()) {
            if (childNode != null && childNode.getIsSharable() == 0 )
                nonShareablePages.add(childNode);
        }
        return nonShareablePages;
    }
    private ArrayList<NPage> getallshareablePages(ArrayList<NPage> pageEnrichments) {
        ArrayList<NPage> newpageEnrichments = new ArrayList<>();
        for (NPage bookPagesData : pageEnrichments) {
            boolean isSharablePage = false;
            if (bookPagesData.getIsSharable() == 1) {
                isSharablePage = true;
                if (bookPagesData.getNotes() != null && bookPagesData.getNotes().size() > 0) { isSharablePage = true; }
                else if(bookPagesData.getEnrichmentPages()!= null && bookPagesData.getEnrichmentPages().size() > 0){
                    for (NPage childNode : bookPagesData.getEnrichmentPages()){
                        if (childNode.getIsSharable() == 1){
                            isSharablePage = true;
                            break;
                        }
                        else {
                            isSharablePage = false;
                        }
                    }
                }
                 else {
                    isSharablePage = false;
                }
                if (isSharablePage)
                newpageEnrichments.add(bookPagesData);

            }
        }
        return newpageEnrichments;
    }
    private void setFocustoTV(CheckBox tvDescription,int nextDownID) {
        if (tvDescription!= null){
            tvDescription.setNextFocusDownId(R.id.done_btn);
            done.setNextFocusUpId(R.id.checkBox);
            done.setNextFocusLeftId(R.id.share);
            done.setNextFocusDownId(R.id.share);
            done.setNextFocusRightId(R.id.share);
        }
    }

    private void setImage(String path, ImageView imageView) {
        Glide.with(mContext)
                .load(path.trim())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(100, Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.store)
                .into(imageView);
    }
    private String getFilePath(String dir, NPage bookPagesData) {
        String path = null;
        String filename = "";
        if (!bookPagesData.getId().isEmpty()) {
            filename = "thumbnail_" + bookPagesData.getId() + ".png";
            path = dir + "/thumbnails/" + filename;
            if (!(new File(path)).exists()) {
                filename = bookPagesData.getId() + ".png";
                path = dir + "/thumbnails/" + filename;
            }
        }
        return path;
    }

    /**
     * Checks the top-level pages in getPagesArray order and returns true at the first one with
     * isSharable 1. An empty page order gives false.
     */
    private boolean getShareableEnrichments() {
        boolean isAvailable = false;
        for (String key : bookDataModelDetails.getPagesArray()) {
            NPage bookPagesData = bookDataModelDetails.getPagesMap().get(key);
            if (bookPagesData!= null && bookPagesData.getIsSharable() == 1){
                isAvailable = true;
                break;
            }
        }

        return isAvailable;
    }
    /**
     * Scans the top-level pages for any non-shareable enrichment and any non-shareable page or
     * direct child page. Both found shows the label, square and note. Enrichments only shows the
     * square without the label. Pages only shows the label without the square.
     */
    private void getnonShareableEnrichments() {
        boolean hasNonSharableEnrichments = false;
        boolean hasNonSharablePages = false;
        if (bookDataModelDetails!= null && bookDataModelDetails.getPagesArray()!= null) {
            for (String key : bookDataModelDetails.getPagesArray()) {
                NPage bookPagesData = bookDataModelDetails.getPagesMap().get(key);

                // Each flag stops its own search once set, but the loop still visits every page
                // for the other flag.
                if (!hasNonSharableEnrichments && bookPagesData != null && bookPagesData.getEnrichmentPages() != null) {
                    for (NPage page : bookPagesData.getEnrichmentPages()) {
                        if (page.getIsSharable() == 0) {
                            hasNonSharableEnrichments = true;
                            break;
                        }
                    }
                }

                if (!hasNonSharablePages && bookPagesData != null && bookPagesData.getIsSharable() == 0) {
                    hasNonSharablePages = true;
                }
                if (!hasNonSharablePages && bookPagesData != null) {
                    if (bookPagesData.getChildren() != null && bookPagesData.getChildren().size() > 0) {
                        for (NPage page : bookPagesData.getChildren()) {
                            if (page != null && page.getIsSharable() == 0) {
                                hasNonSharablePages = true;
                                break;
                            }
                        }
                    }
                }

            }

        }
        // The section is hidden only when neither kind is found; the label, square and note keep
        // the state set by earlier calls.
        if (hasNonSharableEnrichments && hasNonSharablePages ) {
            tv_nShareable.setVisibility(View.VISIBLE);
            non_shareable.setVisibility(VISIBLE);
            frame_square.setVisibility(VISIBLE);
            nonshareable_text.setVisibility(VISIBLE);
        } else {
           if (hasNonSharableEnrichments){
                non_shareable.setVisibility(View.VISIBLE);
               frame_square.setVisibility(VISIBLE);
               nonshareable_text.setVisibility(VISIBLE);


           }else {
               if (hasNonSharablePages){
               tv_nShareable.setVisibility(View.VISIBLE);
               non_shareable.setVisibility(View.VISIBLE);
               nonshareable_text.setVisibility(VISIBLE);
               }else {
                   non_shareable.setVisibility(View.GONE);
               }
           }
        }

    }
    private ArrayList<NPage> getPages() {

        ArrayList<NPage> pageReferences = new ArrayList<>();
        for (String key : bookDataModelDetails.getPagesArray()) {
            NPage bookPagesData = bookDataModelDetails.getPagesMap().get(key);
            pageReferences.add(bookPagesData);
            if (bookPagesData.getChildren() != null && bookPagesData.getChildren().size() > 0) {
                getChildPages(bookPagesData.getChildren(), pageReferences);
            }

        }

        return pageReferences;
    }
    private void getChildPages(ArrayList<NPage> pagesData, ArrayList<NPage> ref) {
        for (NPage childNode : pagesData) {
            if (childNode != null){
                ref.add(childNode);
                if (childNode.getChildren() != null && childNode.getChildren().size() > 0) {
                    getChildPages(childNode.getChildren(), ref);

                }
            }
        }
    }

    /**
     * Opens step 1 for one page. It builds a TreeView of the page's enrichments and their
     * children, with rows made by BookViewFactory and this view as the selection callback. The
     * tree replaces the content layout, and the back button appears.
     */
    private void selectedPageEnrichments(NPage bookPagesData, boolean isEditable) {
        // Tree selections start empty for each page opened.
        selectedPageIds.clear();
        selectedNpage = bookPagesData;
        selectedPosition = 1;
        // root is a field because buildTree adds the top-level nodes to it.
        root = TreeNode.root();
        buildTree(bookPagesData);
        backBtn.setVisibility(View.VISIBLE);
        treeView = new TreeView(root, mContext, new BookViewFactory(BookExportView.this, mContext), null);
        View view = treeView.getView();
        treeView.enableCheckBox(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentlayout.removeAllViews();
        tv_header.setText(""+bookPagesData.getTitle());
        contentlayout.addView(view);
        grid_Pages.setVisibility(GONE);
        if (bookPagesData.getEnrichmentPages().size()>0){
            layout_enrich.setVisibility(View.VISIBLE);
            rl_header.setVisibility(View.VISIBLE);
            contentlayout.setVisibility(View.VISIBLE);
        }else {
            layout_enrich.setVisibility(View.GONE);
        }

        recyclerview.setVisibility(GONE);
    }

    /**
     * Adds one top-level node per enrichment of the page. Each node gets a parent node wrapping
     * the page, the page id as its parent id, and its children loaded through loadChildlevel.
     */
    private void buildTree(NPage bookPagesData) {
        for (NPage child : bookPagesData.getEnrichmentPages()) {
            // A missing index counts as 0.
            int mParentIndex = child.getIndex()!=null?child.getIndex():0;
            if (child != null) {
                TreeNode childNode = new TreeNode(child);
                childNode.setLevel(child.getLevel());
                childNode.setParentLeve(child.getLevel());
                childNode.setParent(createParentNode(bookPagesData));
                childNode.setParentNodeId(bookPagesData.getId());
                childNode.setIndex(mParentIndex);
                childNode.setShowArrow(true);
                TreeNode node = loadChildlevel(child, childNode,bookPagesData);
                root.addChild(node);
            }
        }
    }
    /**
     * Wraps the page in a node with index -1. A null page gives an empty node.
     */
    public TreeNode createParentNode(NPage parentPage) {
        TreeNode parentTreeNode = new TreeNode();
        if (parentPage != null) {
            parentTreeNode = new TreeNode(parentPage);
            parentTreeNode.setLevel(parentPage.getLevel());
            parentTreeNode.setValue(parentPage);
            parentTreeNode.setIndex(-1);
        }
        return parentTreeNode;
    }

    /**
     * Recursively attaches the children of bookPagesData below parentTreeNode, one level deeper
     * each time. Each node gets the top-level page id as its parent id, which EnrichmentSelection
     * later resolves, and the parent's index, with a missing index counted as 0.
     */
    private TreeNode loadChildlevel(NPage bookPagesData, TreeNode parentTreeNode,NPage parentPage) {

        for (int i = 0; i < bookPagesData.getChildren().size(); i++) {
            int mParentIndex = bookPagesData.getIndex()!=null?bookPagesData.getIndex():0;
            NPage child = bookPagesData.getChildren().get(i);
            if (child != null) {
                TreeNode node = new TreeNode(child);
                node.setLevel(parentTreeNode.getLevel() + 1);
                node.setParentLeve(parentTreeNode.getLevel());
                node.setIndex(mParentIndex);
                node.setParentNodeId(parentPage.getId());
                // Siblings are numbered from 1, so the third child gets page number 3.
                node.setPageNo(i+1);
                node.setShowArrow(true);

                if (child.getChildren() != null && bookPagesData.getChildren().size() > 0) {
                        loadChildlevel(child, node,parentPage);
                    }
                parentTreeNode.addChild(node);
            }
        }
        return parentTreeNode;
    }

    /**
     * Applies a grid tick to the page, all of its notes, and its enrichments with their children.
     * It then updates pageNumbers and book_share through updatePageNumber.
     */
    public void nPagesSelection(NPage selectedPageAccepted, boolean isChecked) {
        if (selectedPageAccepted!= null) {
            // Without a documentBook, as with the three-argument constructor, the page is handled
            // like a non-PDF book.
            if (documentBook != null && documentBook.getBookType() == CreationsType.PDF) {
                if (bookDataModelDetails != null) {
                    // For PDF books the page is read from the pages map by id and given a page
                    // number, falling back to its id. Only shareable enrichments follow the tick.
                    NPage currentPage = bookDataModelDetails.getPagesMap().get(selectedPageAccepted.getId());
                    if (selectedPageAccepted.getPageNumber() != null)
                        currentPage.setPageNumber(selectedPageAccepted.getPageNumber());
                    else
                        currentPage.setPageNumber(selectedPageAccepted.getId());
                    currentPage.setExport(isChecked);
                    notesSelection(currentPage, isChecked);
                    for (NPage enrichPage : currentPage.getEnrichmentPages()) {
                        if (enrichPage.getIsSharable() == 1) {
                            enrichPage.setExport(isChecked);
                            if (enrichPage.getChildren().size() > 0)
                                enrichSelection(enrichPage.getChildren(), isChecked);
                        }
                    }
                    updatePageNumber(selectedPageAccepted, isChecked);
                }
            } else {
                if (bookDataModelDetails != null) {
                    // Other books resolve the page through getParentNode, which returns an empty
                    // page when nothing matches. Every non-null direct enrichment follows the
                    // tick, while enrichSelection below changes only shareable descendants.
                    NPage node = getParentNode(selectedPageAccepted.getId());
                    node.setExport(isChecked);
                    notesSelection(node, isChecked);
                    for (NPage enrichNode : node.getEnrichmentPages()) {
                        if (enrichNode!=null) {
                            enrichNode.setExport(isChecked);
                            if (enrichNode.getChildren().size() > 0)
                                enrichSelection(enrichNode.getChildren(), isChecked);
                        }
                    }
                    updatePageNumber(node, isChecked);
                }
            }
        }

    }
    /**
     * Sets every note of the page to the given state.
     */
    private void notesSelection(NPage selectedPage, boolean isChecked) {
        for (  Notes note : selectedPage.getNotes()){
            note.setChecked(isChecked);
                }
    }

    /**
     * Sets the flag on shareable pages and descends only through them, so a non-shareable page
     * also keeps its children unchanged.
     */
    private void enrichSelection(ArrayList<NPage> enrichNodes, boolean isChecked) {
        for(NPage page: enrichNodes){
            if (page.getIsSharable() == 1) {
                page.setExport(isChecked);
                if (page != null && page.getChildren().size() > 0)
                    enrichSelection(page.getChildren(), isChecked);
            }
        }
    }
    /**
     * Ticking removes any earlier entry of the id and appends it, so the id moves to the end
     * without duplication. Unticking removes the id only when nothing of the page is still ticked.
     * book_share then shows while the list is non-empty.
     */
    private void updatePageNumber(NPage selectedPageAccepted, boolean isChecked) {
        if (selectedPageAccepted!= null && selectedPageAccepted.getId()!= null){
            if (isChecked) {
                updatingPageNumber(selectedPageAccepted.getId());
                pageNumbers.add(selectedPageAccepted.getId());
            } else {
                updatingPageNumber(selectedPageAccepted);
            }
            if (pageNumbers.size() > 0) {
                book_share.setVisibility(View.VISIBLE);
            } else {
                book_share.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shows the list for the organisation step. Cached groups are drawn at once; when the cache is
     * an empty list, ContactRequest fetches the groups on a pool thread while the spinner shows. A
     * null cache shows nothing and fetches nothing.
     */
    private void addJsonContacts() {
        backBtn.setVisibility(View.VISIBLE);
        rl_header.setVisibility(View.GONE);
        contentlayout.setVisibility(View.GONE);
        contacts_recycler.setVisibility(View.VISIBLE);
        rl_searchbar.setVisibility(View.VISIBLE);
        grid_Pages.setVisibility(View.GONE);

        if (lorrobexApplication.getGroups()!= null){
            updateContactsInView(lorrobexApplication.getGroups(),true,false);
            }
        // The groups are fetched only when the cache exists but holds no groups.
        if (lorrobexApplication.getGroups()!= null && lorrobexApplication.getGroups().size( ) == 0  ) {

            progressBar.setVisibility(View.VISIBLE);

            new ContactRequest(getContext(), new ApiCallBackListener() {
                @Override
                public void setBitmap(Bitmap bitmap, String status) {

                }

                @Override
                public void onSuccess(Object obj) {
                    progressBar.setVisibility(View.GONE);

                    // Results are stored on the application, but drawn only if the user is still
                    // on step 2. The bars are refreshed either way.
                    if ((obj) != null) {
                        contacts = (ArrayList<ContactTypes>) obj;
                        lorrobexApplication.setGroups(contacts);
                        if (selectedPosition == 2) {
                            updateContactsInView(lorrobexApplication.getGroups(), true, true);
                        }
                        updateProgress();

                    }

                }

                @Override
                public void onFailure(Exception e) {
                    progressBar.setVisibility(View.GONE);
                    // Falls back to a generic alert string when the exception carries no message.
                    String message = (e != null && e.getLocalizedMessage() != null) ? e.getLocalizedMessage() : mContext.getResources().getString(R.string.alert);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // done now carries the export label, which its click handler checks to start the export.
        done.setText(mContext.getResources().getString(R.string.export_enrich));
        tv_header.setVisibility(View.GONE);
        if (mContext instanceof MainActivity) {
            book_share.setVisibility(View.VISIBLE);
            shelf_share.setVisibility(View.GONE);
        }
    }
    /**
     * Builds a new adapter over the given groups for the current step. With scrollToFirst, only
     * the first group that has contacts is expanded.
     */
    private void updateContactsInView(ArrayList<ContactTypes> listData,boolean scrollToFirst,boolean changedPosition) {
        org_Adapter = new MultiCheckGenreAdapter(listData,mContext,downloadListener,selectedPosition);
        org_Adapter.clearChoices();
        if (listData.size() > 0 && scrollToFirst) {
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getItems().size() > 0) {
                    org_Adapter.toggleGroup(listData.get(i));
                    break;
                }
            }
        }
        contacts_recycler.setAdapter(org_Adapter);
        org_Adapter.notifyDataSetChanged();
    }
    /**
     * Turns the add button to 45 degrees over 500 ms. With tension 0 the overshoot interpolator
     * eases out without passing the target.
     */
    public void rotateFabForward(View fab_addtext) {
        ViewCompat.animate(fab_addtext).rotation(45.0F).withLayer().setDuration(500).setInterpolator(new OvershootInterpolator(0)).start();
    }

    /**
     * Turns the add button back to 0 degrees with the same timing.
     */
    public void rotateFabBackward(View fab_addtext) {
        ViewCompat.animate(fab_addtext).rotation(0.0F).withLayer().setDuration(500).setInterpolator(new OvershootInterpolator(0)).start();
    }
    /**
     * With no focused view the window token of the activity's decor view is used to hide the soft
     * input.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() == null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Spinner adapter for the add-contact dialog, showing the titles from the types field.
     * Positions double as item values, which the add handler parses back into an index.
     */
    public class CustomAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        LorrobexTextView tv_checkbox;
        TextView tv_pageno;
        ImageView image;
        String[] filesList;
        int currCount;
        String filePath;

        public CustomAdapter(Context context, ArrayList<ContactTypes> values) {

            mInflater = LayoutInflater.from(context);

        }

        public int getCount() {
            return types.size();
        }

        public Object getItem(int position) {
            return position;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.grp_title, parent, false);
            }
                LorrobexRobotoMedium tvTitle = (LorrobexRobotoMedium) convertView.findViewById(R.id.tv_title);
                tvTitle.setText(types.get(position).getTitle());
                return convertView;
            }


        public long getItemId(int position) {
            return position;
        }
    }
    private void getParentNodeSelected(String parentId) {

        checkChildSelection = false;
        String parentPageId = null;
        NPage currentPage;
        for (NPage enrichNode : selectedNpage.getEnrichmentPages()){
            if (!checkChildSelection){
             parentPageId =  selectedParentid(enrichNode);
                currentPage = getCurrentPage(parentId);
             if (currentPage !=null){
                 if (!enrichNode.isExport()) {
                     currentPage.setExport(false);
                     checkChildSelection = true;
                     break;
                 }else {
                     currentPage.setExport(true);
                 }
             }
             getChildNodeSelected(enrichNode);

            }
        }
        String parentPageId1 =  selectedParentid(selectedNpage);
        NPage currentPageUpdated = getCurrentPage(parentPageId1);
        if (currentPageUpdated != null && currentPageUpdated.isExport()){
            updateNotes(currentPageUpdated);
        }
    }

    private void getChildNodeSelected(NPage parentNode) {
        NPage currentPage ;
        if (!checkChildSelection){
           for (NPage childNode : parentNode.getChildren()){
               String parentPageId =  selectedParentid(childNode);
               currentPage = getCurrentPage(parentPageId);
               if (currentPage !=null) {
                   if (!childNode.isExport()) {
                       currentPage.setExport(false);
                       checkChildSelection = true;
                       break;
                   } else {
                       currentPage.setExport(true);

                   }
                   if (!checkChildSelection){
                       getChildNodeSelected(childNode);

                   }

               }
           }
        }else {
            return;
        }

    }
    /**
     * Hides the soft keyboard using the window token of the given view, which must be attached.
     */
    private void dismissKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private View buildtree() {
        TreeLibNode root = TreeLibNode.root();
        ArrayList<NPage> nonShareablePages = new ArrayList<>();
        for (NPage bookPagesData : pageList) {
            if (bookPagesData.getIsSharable() == 0) {
                nonShareablePages.add(bookPagesData);
            } else {
                ArrayList<NPage> enrichmentDatas = bookPagesData.getEnrichmentPages();
                if (enrichmentDatas != null && enrichmentDatas.size() > 0){
                    for (NPage childNode : bookPagesData.getEnrichmentPages()) {
                        if (childNode.getIsSharable() == 1) {
                            if (!getsharableChild(childNode)) {
                                nonShareablePages.add(bookPagesData);
                                break;
                            }
                        } else {
                            nonShareablePages.add(bookPagesData);
                            break;

                        }

                    }
                }
            }
        }

        for (NPage childNode : nonShareablePages) {
            TreeLibNode pageNode = new TreeLibNode(new BookinfoMove.IconTreeItem( childNode.pageId, childNode.title)).setViewHolder(new BookinfoMove(mContext));
            if (childNode.getEnrichmentPages()!= null && childNode.getEnrichmentPages().size()>0){
                addSubChild(pageNode, childNode.getEnrichmentPages());
            }
            root.addChild(pageNode);
        }
        AndroidTreeView tView = new AndroidTreeView(mContext, root);
        tView.setDefaultAnimation(true);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
        tView.setSelectionModeEnabled(true);
        return tView.getView();
    }

    private void addSubChild(TreeLibNode root, ArrayList<NPage> bookPagesData) {
        for (NPage childNode : bookPagesData) {
            TreeLibNode pageNode = new TreeLibNode(new BookinfoMove.IconTreeItem(childNode.pageId, childNode.title)).setViewHolder(new BookinfoMove(mContext));
            root.addChild(pageNode);
            if (childNode.getChildren() != null) {
                ArrayList<NPage> subChilds = childNode.getChildren();
                if (subChilds.size() > 0) {
                    addSubChild(pageNode, subChilds);
                }
            }
        }
    }
    /**
     * True unless some descendant page of the node is marked non-shareable; the search stops at
     * the first such page. A node without children counts as shareable.
     */
    public boolean getsharableChild(NPage childNode) {
        boolean isSharable = true;
        if (childNode.getChildren()!= null && childNode.getChildren().size()>0){
            for (NPage childPage : childNode.getChildren()) {
                if (childPage.getIsSharable() == 0) {
                    isSharable = false;
                    break;
                } else {
                    isSharable = true;
                }
                isSharable =  getsharableChild(childPage);
                if (!isSharable) {
                    break;
                }
        }
        }
        return  isSharable;
    }
    /**
     * Returns the page's shareable direct enrichments. Callers use the list's size as the badge
     * count.
     */
    private ArrayList<NPage> getEnrichmentCount(NPage page) {
        ArrayList<NPage> count = new ArrayList<>();

        for (NPage nPage : page.getEnrichmentPages()) {
            if ( nPage.getIsSharable() == 1){
                count.add(nPage);
            }
        }
        return count;
    }
    /**
     * Counts the ticked contacts from getGmailContacts and the local groups. startExportProcess
     * adds this count to the stored public count and compares the sum with the public limit.
     */
    private int getContactCount(){
        int count = 0;
        for(ContactsList list: lorrobexApplication.getGmailContacts()){
            if (list.isSelected()){
                count += 1;
                }
        }

        for(ContactTypes ty: lorrobexApplication.getGrps()){
            for(int i=0;i<ty.getItems().size();i++){
                if (ty.getItems().get(i).isSelected()){
                    count += 1;
                }
            }
        }
        return count;
    }
    /**
     * Counts the ticked contacts in the organisation groups from getGroups. This count is checked
     * against the private limit.
     */
    private int getPrivateContacts(){
        int pCount = 0;
        for(ContactTypes ty: lorrobexApplication.getGroups()){
            for(int i=0;i<ty.getItems().size();i++){
                if (ty.getItems().get(i).isSelected()){
                    pCount += 1;
                }
            }
        }
        return pCount;
    }

    /**
     * Draws the sum of both arguments against the private limit and turns the bar red only when
     * the sum equals the limit exactly. For example, 7 and 3 with a limit of 10 show "10 /10" in
     * red. The public bar gets the second argument alone.
     */
    private void updateLimitProgress(int privateExportedContacts , int publicExportedContacts){
      int count = privateExportedContacts + publicExportedContacts ;
      if (count == lorrobexApplication.getPrivateELimit()){
          exp_progressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_red));

      }else {
          exp_progressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progress));

      }
        exp_count.setText(count+" /"+lorrobexApplication.getPrivateELimit());
        exp_progressbar.setProgress(count);
        public_progress.setProgress(publicExportedContacts);
    }

    /**
     * Takes the selection lists from whichever known host activity owns this view. For other hosts
     * the fields keep their previous values.
     */
    private void getSelectedContacts() {
        if (mContext instanceof MainActivity) {
            pContacts = ((MainActivity) mContext).pContacts;
            eContacts = ((MainActivity) mContext).eContacts;

        }else if (mContext instanceof BookViewActivity) {
            pContacts = ((BookViewActivity) mContext).pContacts;
            eContacts = ((BookViewActivity) mContext).eContacts;

        }else if (mContext instanceof CreateELEBook) {
            pContacts = ((CreateELEBook) mContext).pContacts;
            eContacts = ((CreateELEBook) mContext).eContacts;

        }else if (mContext instanceof BookViewEditActivity) {
            pContacts = ((BookViewEditActivity) mContext).pContacts;
            eContacts = ((BookViewEditActivity) mContext).eContacts;

        }
    }


    /**
     * Resets both bar maxima to the current limits and redraws from the export count last received
     * in init.
     */
    private void updateProgress() {
        exp_progressbar.setMax(lorrobexApplication.getPrivateELimit());
        public_progress.setMax(lorrobexApplication.getPublicELimit());
        pExportLimit = exportedLimit;
        updateLimitProgress(pExportLimit,publcLimit);
    }






}
