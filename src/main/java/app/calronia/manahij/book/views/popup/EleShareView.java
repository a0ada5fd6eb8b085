/*
 * Builds the popup that shares or exports a book's pages. The user picks pages in a grid, may open
 * one page to pick its enrichment pages, notes and links, then picks recipients and starts an
 * export task. Selection lives in two places: the NPage export flags inside bookDataModelDetails,
 * and the pageNumbers, selectedPageIds, NotesList and LinksList lists, which the grid, the tree
 * callbacks and the notes and links lists all update. selectedPosition records the step: 0 for the
 * page grid, 1 for the tree of one page, 2 for organization contacts, 3 for account and local
 * group contacts. The done button first moves from pages to contacts; once addJsonContacts
 * relabels it, it runs startExportProcess, which checks the title, description and export limits
 * before passing pageNumbers to ExportEnrichments. Contacts come from LorrobexApplication and the
 * CouchbaseMain store.
 */
package app.calronia.manahij.book.views.popup;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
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
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.ExportEnrichments;
import app.calronia.manahij.Inbox.ChildViewFactory;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.ContactsAdapter;
import app.calronia.manahij.book.interfaces.OnNoteitemClickListener;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.book.models.subscription.Store;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.share.MultiCheckGenreAdapter;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SegmentedRadioButton;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.interfaces.ContactCallback;
import app.calronia.manahij.interfaces.ContactCallback2;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.retrofit.ApiModule;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.tasks.ContactRequest;
import app.calronia.manahij.treeview.BookinfoMove;
import app.calronia.manahij.treeview.NestedTreeView;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.thoughtbot.expandablecheckrecyclerview.listeners.OnCheckChildClickListener;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import page.BookDataModel;
import page.CreationsType;
import page.Link;
import page.LinkData;
import page.NPage;
import page.Notes;
import page.ShelfTypes;

/**
 * Receives three callbacks: onDismiss(PopUpView) when its popup closes, EnrichmentSelection when a
 * checkbox on a tree row changes, and onContactLoaded when Utils.getContacts finishes.
 */
public class EleShareView extends RelativeLayout implements IpopupDismissListener, NodeSelection, onContactSuccess {

    //variable declaration
    public Mupdf mupdf;
    private int viewtype = 0;
    public TextView tv_nocontent;
    public Button done;
    private TreeNode filterData;
    public LorrobexRobotoRegular tv_header;
    public ProgressBar progressBar;
    /**
     * Current step: 0 is the page grid, 1 the enrichment tree of selectedNpage, 2 organization
     * contacts, 3 account and local group contacts. The search box, the switch listeners and the
     * contact redraws all branch on it.
     */
    int selectedPosition;
    /**
     * Set to true for the organization segment and to false for the contacts segment.
     */
    boolean isPublicExportValue=true;
    /**
     * Set from radioGrp. It is used as the pdf flag only for a plain private export.
     */
    boolean isWithPdf=false;
    /**
     * Set from social_radioGrp. It is used as the pdf flag whenever public export or social share
     * is on.
     */
    boolean social_isWithPdf=false;
    /**
     * Export count delivered by the getExportsCount callback. updateProgress copies it into
     * pExportLimit.
     */
    private int exportedLimit = 0;
    public LorrobexRobotoRegular exp_count;
    public LorrobexRobotoRegular public_count;
    ProgressBar public_progress;
    ProgressBar exp_progressbar;
    public GridView grid_Pages;
    public Activity mContext;
    public BookDataModel bookDataModelDetails;
    public ArrayList<NPage> pageList;
    String currentPageNumber;
    LayoutInflater mInflater;
    /**
     * Ids of the pages handed to ExportEnrichments. Most additions first remove the same id, so
     * each id stays in the list once and moves to the end.
     */
    ArrayList<String> pageNumbers = new ArrayList<>();
    /**
     * Ids of the checked links of the open page. Together with NotesList and selectedPageIds, it
     * decides whether the done bar stays visible.
     */
    ArrayList<String> LinksList = new ArrayList<>();
    /**
     * Uids of the checked notes, kept the same way as LinksList.
     */
    ArrayList<String> NotesList = new ArrayList<>();
    DocumentBook documentBook;
    LorrobexApplication lorrobexApplication;
    /**
     * Organization groups received from ContactRequest in addJsonContacts.
     */
    ArrayList<ContactTypes> contacts = new ArrayList<>();
    RelativeLayout parent_layout;
    RelativeLayout treeview_layout;
    RelativeLayout relativelayoutForTesting;
    RelativeLayout contentlayout;
    RelativeLayout switch_root_layout;
    /**
     * Whether the add-group and add-contact options under fab_addtext are showing.
     */
    boolean isfab_open = false;
    RecyclerView gmail_recycler,recycler_grpName,recyclerview,recycler_link;
    PopupMainLayout popuplayout;
    View border;
    View v;
    private TreeView treeView;
    private TreeNode root;
    MultiCheckGenreAdapter gmail_Adapter;
    NestedTreeView nestedTreeView;
    SmartView smartView;
    GridViewAlignment gridViewAlignment;
    TextView displayText;
    MultiCheckGenreAdapter org_adapter;
    LinearLayout non_shareable;
    RelativeLayout rl_header;
    RelativeLayout smartviewr;

    View popView;
    LinearLayout book_share;
    LinearLayout layout_notes,layout_enrich,layout_links;
    LinearLayout li_editable;
    LinearLayout export_status;
    CheckBox checkBox;
    CheckBox edit_selection;
    CheckBox share_check;
    CheckBox edit_check;

    LorrobexRobotoMedium nonshareable_text;
    LorrobexRobotoMedium tv_share;
    LorrobexRobotoMedium tv_edit;
    LorrobexTextView tv_nShareable;
    RelativeLayout bottom_layout;

    LinearLayout li_share;

    RadioGroup radioGrp;
    RadioGroup social_radioGrp;
    RadioButton seg_org;

    FrameLayout frame_square;

    PopUpView sharePopup;
    RelativeLayout backBtn;
    private ViewGroup viewGroup;
    LorrobexTextView zoombtn;
    SegmentedRadioButton btnSegmentGroup;

    ScrollView layout_text;
    LinearLayout layout_radiogrp;
    RelativeLayout shelf_share;
    private Fade mFade;
    LorrobexTextView close,export,clearText,tv_close;
    EditText et_title,et_description,publicExportContacts;
    ContactsAdapter inbox_Adapter;
    RelativeLayout search_bar;
    EditText searchEditText,publicExportTitleEdtxt,publicExportMessageEdtxt;
    LinearLayout rl_searchbar;

    Switch publicExportSwitch;
    Switch social_share;
    RelativeLayout publicExportRootLayout;
    RelativeLayout socialshare_switch;

    LinearLayout fab_layout,ly_addgrp,ly_addcontact;
    TextView fab_addtext;
    RecyclerView contacts_recycler;
    RelativeLayout rl_radio_btn;
    CouchbaseMain manager;
    /**
     * Local groups with their contacts, as read from the store. init also passes this list to
     * setGrps, and the add-contact spinner lists it.
     */
    ArrayList<ContactTypes> types=new ArrayList<>();
    /**
     * Rebuilt by displayContacts: the getGmailContacts pseudo group comes first, then the local
     * groups.
     */
    ArrayList<ContactTypes> grp_Types;
    /**
     * Page ids that have an exported enrichment, filled by the tree callbacks. selectPages(2) and
     * selectedPageEnrichments clear it.
     */
    ArrayList<String> selectedPageIds = new ArrayList<String>();
    ArrayList<ContactsList> selectedContact = new ArrayList<ContactsList>();
    NPage bookpagesObject;
    /**
     * Page whose enrichment tree is open. The done and back handlers use it to fold the tree
     * selection back into the page's export flag.
     */
    NPage selectedNpage;

    /**
     * Set once a bound grid page has non-shareable enrichments, so selectPages(0) shows the notice
     * again.
     */
    boolean isNonShareable;
    /**
     * The two switch listeners keep isPublicExport and isSocialShare from both being true.
     * startExportProcess picks the title, permissions and pdf flag from them.
     */
    boolean isPublicExport = false;
    boolean isSocialShare = false;
    /**
     * Selection lists read from the host activity by getSelectedContacts.
     * disableViewForPublicExport clears contact selections when these lists are not empty.
     */
    ArrayList<ContactsList> pContacts = null;
    ArrayList<ContactsList> eContacts = null;
    boolean changeViewType = true;
    /**
     * Base of the private progress bar, copied from exportedLimit. downloadListener adds the
     * current selections on top of it.
     */
    int pExportLimit;
    int publcLimit;

    public EleShareView(Context context) {
        super(context);
        init();
    }


    public EleShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public EleShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EleShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * The only constructor that sets mInflater, documentBook and lorrobexApplication before init,
     * which reads all three.
     */
    public EleShareView(Activity context, BookDataModel bookDataModelDetails, ArrayList<NPage> pageList, String currentPageNumberString, NPage bookpages, DocumentBook book, PopupMainLayout popuplayout) {
        super(context);
        this.mContext = context;
        this.currentPageNumber = currentPageNumberString;
        mInflater = LayoutInflater.from(mContext);
        this.bookDataModelDetails = bookDataModelDetails;
        this.bookpagesObject = bookpages;
        this.pageList = pageList;

        this.documentBook = book;
        lorrobexApplication = LorrobexApplication.getInstance();
        this.popuplayout = popuplayout;
        init();
    }

    public String getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(String currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    /**
     * Inflates the layout, binds the views, loads contacts and wires every listener. It needs
     * mContext, mInflater, documentBook and lorrobexApplication already set.
     */
    public void init() {
        // Because the layout is attached to this view, inflate returns this view itself. The empty
        // listener therefore makes the whole popup clickable, so taps that hit no child stop here
        // instead of reaching the views behind it.
        View view = mInflater.inflate(R.layout.share_ele, this, true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //initialize the variables

        this.manager = CouchbaseMain.getInstance(mContext);

        contentlayout = view.findViewById(R.id.contentlayout);
        treeview_layout = (RelativeLayout) view.findViewById(R.id.treeview_layout);
        switch_root_layout = (RelativeLayout)  view.findViewById(R.id.switch_root_layout);
        parent_layout=(RelativeLayout)view.findViewById(R.id.parent_layout);
        publicExportContacts = view.findViewById(R.id.publicexport);
        layout_enrich=(LinearLayout)view.findViewById(R.id.layout_enrich);
        layout_notes=(LinearLayout)view.findViewById(R.id.layout_notes);
        layout_links=(LinearLayout)view.findViewById(R.id.layout_links);
        recycler_link=(RecyclerView) view.findViewById(R.id.recycler_link);
        recyclerview=(RecyclerView) view.findViewById(R.id.recyclerview);
        rl_header=(RelativeLayout)view.findViewById(R.id.rl_header);
        book_share=(LinearLayout)view.findViewById(R.id.book_share);

        grid_Pages = (GridView) view.findViewById(R.id.gridView);

        progressBar = view.findViewById(R.id.progressBar);

        fab_layout = view.findViewById(R.id.fab_layout);
        search_bar=view.findViewById(R.id.search_bar);
        shelf_share=view.findViewById(R.id.shelf_share);
        tv_close=(LorrobexTextView)view.findViewById(R.id.tv_close);
        border=view.findViewById(R.id.border);
        frame_square=(FrameLayout)view.findViewById(R.id.ly_square);
        border =view.findViewById(R.id.border);

        export_status=(LinearLayout)view.findViewById(R.id.export_status);
        exp_progressbar = (ProgressBar) view.findViewById(R.id.exp_progressbar);
        public_progress = (ProgressBar) view.findViewById(R.id.public_backup);

        exp_count = (LorrobexRobotoRegular) view.findViewById(R.id.exp_count);
        public_count = (LorrobexRobotoRegular) view.findViewById(R.id.public_count);
        relativelayoutForTesting = (RelativeLayout) view.findViewById(R.id.relativelayout);
        layout_radiogrp=(LinearLayout)view.findViewById(R.id.layout_radiogrp);
        displayText=(TextView)view.findViewById(R.id.text_disply);

        Utils.setLocaleProperty(mContext);

        // The public-export switch row appears only when checkPublicExportEnabled returns true and
        // isBookIdExistsInRedeenBatch finds the book id.
        boolean onAccess = UserFunctions.checkPublicExportEnabled("isPublicExportEnabled");

        if (onAccess == true && lorrobexApplication.isBookIdExistsInRedeenBatch(documentBook.getbId()) == true) {
            switch_root_layout.setVisibility(VISIBLE);
        } else {
            switch_root_layout.setVisibility(GONE);
        }

        // Bounds for the drag resize in objectMoveAndPinchUp. For a portrait tablet 1200 wide and
        // 2000 high: minHeight is 2000/2.9 = 689, minWidth is 1200/2.6 = 461, maxHeight is 689*2.4
        // = 1653 and maxWidth is 461*2 = 922.
        if (Utils.isTablet(getContext()) == true) {
            if (Utils.getScreenOrientation(getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
                minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
                maxHeight = (int) (minHeight * 2.4f);
                maxWidth = (int) (minWidth * 2f);
            } else {
                minHeight = (int) (Utils.getScreenHeight(mContext) / 3.1f);
                minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
                maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1f);
                maxWidth = (int) (Utils.getScreenWidth(mContext) / 1.6f);
            }
        } else {
            // In portrait, phones take maxHeight from the screen height over 1.1 and maxWidth as
            // 2.4 times minWidth. In landscape, phones use the same maxima as tablets.
            if (Utils.getScreenOrientation(getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
                minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
                maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1);
                maxWidth = (int) (minWidth * 2.4f);
            } else {
                minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
                minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
                maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1f);
                maxWidth = (int) (Utils.getScreenWidth(mContext) / 1.6f);
            }
        }

        zoombtn = (LorrobexTextView) view.findViewById(R.id.zoombtn);
        tv_nocontent = (TextView) view.findViewById(R.id.tv_nocontent);

        smartviewr = view.findViewById(R.id.smartview);

        contacts_recycler = (RecyclerView) view.findViewById(R.id.recycler);
        backBtn = (RelativeLayout) view.findViewById(R.id.backbtn);
        backBtn.setVisibility(GONE);

        layout_text = (ScrollView) view.findViewById(R.id.layout_text);
        layout_text.setVisibility(GONE);

        tv_header = (LorrobexRobotoRegular) view.findViewById(R.id.tv_header);
        done = (Button) view.findViewById(R.id.done_btn);
        et_title = (EditText) view.findViewById(R.id.title_edit);
        et_description = (EditText) view.findViewById(R.id.message_edit);
        export = (LorrobexTextView) view.findViewById(R.id.export);
        close = (LorrobexTextView) view.findViewById(R.id.close);
        searchEditText = (EditText) view.findViewById(R.id.btn_search_edt);
        clearText = (LorrobexTextView) view.findViewById(R.id.clear_text);
        rl_searchbar = (LinearLayout) view.findViewById(R.id.rl_searchbar);

        rl_radio_btn = (RelativeLayout) view.findViewById(R.id.rl_radio_btn);
        btnSegmentGroup = (SegmentedRadioButton) view.findViewById(R.id.btn_segment_group);

        radioGrp=(RadioGroup) view.findViewById(R.id.radio_grp);
        social_radioGrp=(RadioGroup) view.findViewById(R.id.social_radioGrp);

        fab_addtext = (TextView) view.findViewById(R.id.fab_addtxt);
        ly_addgrp = (LinearLayout) view.findViewById(R.id.ly_addgrp);
        ly_addcontact = (LinearLayout) view.findViewById(R.id.ly_addcontact);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        edit_selection=(CheckBox)view.findViewById(R.id.cb_selection);
        share_check=(CheckBox)view.findViewById(R.id.share_check);
        edit_check=(CheckBox)view.findViewById(R.id.edit_check);

        li_share=(LinearLayout) view.findViewById(R.id.li_share);
        LinearLayout li_share_edit=(LinearLayout) view.findViewById(R.id.shareable);
        li_editable=(LinearLayout)view.findViewById(R.id.li_editable);
        tv_share=(LorrobexRobotoMedium)view.findViewById(R.id.tv_share);
        tv_edit=(LorrobexRobotoMedium)view.findViewById(R.id.tv_edit);
        seg_org= (RadioButton) view.findViewById(R.id.seg_org);
        non_shareable=(LinearLayout)view.findViewById(R.id.non_shareable);
        nonshareable_text=(LorrobexRobotoMedium)view.findViewById(R.id.note);

        publicExportSwitch = (Switch) view.findViewById(R.id.public_export_switch_btn);
        publicExportRootLayout = (RelativeLayout) view.findViewById(R.id.public_export_root_layout);
        publicExportTitleEdtxt = (EditText) view.findViewById(R.id.public_export_title_edtxt);
        publicExportMessageEdtxt = (EditText) view.findViewById(R.id.public_export_message_edtxt);
        bottom_layout = (RelativeLayout)view.findViewById(R.id.bottom_layout);
        tv_nShareable=(LorrobexTextView)view.findViewById(R.id.tv_nShareable);
        socialshare_switch=(RelativeLayout)view.findViewById(R.id.socialshare_switch);
        social_share = (Switch) view.findViewById(R.id.social_share_switch_btn);
        v=view.findViewById(R.id.view);

        // The share row stays hidden until a contacts step shows it.
        li_share.setVisibility(GONE);

        // Phones stack the share and edit options vertically.
        if (Utils.isTablet(mContext) == false) {
            li_share_edit.setOrientation(LinearLayout.VERTICAL);
        }
        // The contacts list is a vertical list with dividers between rows.
        contacts_recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        contacts_recycler.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(), layoutManager.getOrientation());
        contacts_recycler.addItemDecoration(dividerItemDecoration);
        getallshareablePages(pageList);
        // Sets the PDF option controls for this book type. Through disableViewForPublicExport, it
        // also sets the share and edit controls for the current switch state.
        enablePdfType();
        //Default parameters
        share_check.setChecked(true);
        edit_selection.setChecked(true);
        edit_check.setChecked(true);
        checkBox.setChecked(true);

        selectedPosition = 0;

        // With cached organization JSON and an account key, the organization groups are rebuilt
        // from that cache. Otherwise Utils.getContacts fetches them and later calls
        // onContactLoaded. Both branches then read the local groups from the store; when there are
        // none, they create one default group and read again, so the add-contact spinner has a
        // group to offer.
        if (LorrobexApplication.getInstance().getJsonContacts() != null && LorrobexApplication.getInstance().getKeyvalue() != null) {
            // setGroups receives the organization groups built from the cached JSON for this
            // account key.
            lorrobexApplication.setGroups(Utils.updatingContacts(lorrobexApplication.getJsonContacts(), LorrobexApplication.getInstance().getKeyvalue()));
            types = manager.getGroupAndConatcts();
            if (types.size() == 0) {
                ContactTypes contactTypes = new ContactTypes("Lumora", new ArrayList<>());
                types.add(contactTypes);
                manager.createGroup("Lumora", CouchbaseMain.getTimeStamp());
                types = manager.getGroupAndConatcts();
            }
            // Local groups are handed to the application. The dialogs, counts and deletions read
            // them back as getGrps.
            lorrobexApplication.setGrps(types);
        } else {
            Utils.getContacts(mContext, this);
            types = manager.getGroupAndConatcts();
            if (types.size() == 0) {
                ContactTypes contactTypes = new ContactTypes("Lumora", new ArrayList<>());
                types.add(contactTypes);
                manager.createGroup("Lumora", CouchbaseMain.getTimeStamp());
                types = manager.getGroupAndConatcts();
            }
            lorrobexApplication.setGrps(types);
        }

        // Asks the server for the export count. The callback stores it and redraws both progress
        // bars.
        LorrobexApplication.getInstance().getApiModule().getExportsCount(new ApiModule.ExpCountCallBack() {
            @Override
            public void expCount(int exportCount) {
                exportedLimit = exportCount;
                updateProgress();
            }
        });

        //Clear Filter list
        clearText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the search watcher, which restores the unfiltered list
                // for the current step.
                searchEditText.getText().clear();
                clearText.setVisibility(GONE);
            }
        });

        // Enabling Done action in title and description

        et_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // On the Done key, hides the keyboard and returns true to consume the action.
                // Other actions get the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        et_description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Both fields sit in the same window, so the title's window token hides the
                    // keyboard here too.
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });


        // Phones shrink both switch labels to size 7 and give the two switch rows one shared,
        // weighted params object.
        if (Utils.isTablet(getContext()) == false) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 0.5f;
            params.gravity = Gravity.CENTER;
            LorrobexRobotoMedium texxt = (LorrobexRobotoMedium) view.findViewById(R.id.social_share);
            LorrobexRobotoMedium txt = (LorrobexRobotoMedium) view.findViewById(R.id.public_export_txt);
            txt.setTextSize(7.0f);
            texxt.setTextSize(7.0f);
            texxt.setPadding(0,0,0,0);
            txt.setPadding(0,0,0,0);
            switch_root_layout.setLayoutParams(params);
            params.leftMargin = 4;
            socialshare_switch.setLayoutParams(params);

            // The search bar gets a fixed 150 by 30 size, passed through Utils.toPx.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Utils.toPx(150,mContext), Utils.toPx(30,mContext));
            params1.gravity = Gravity.CENTER;
            search_bar.setLayoutParams(params1);
        }

        //Segment button click
        btnSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The organization segment goes to step 2 and sends description focus down to
                // done. The contacts segment goes to step 3 and sends it down to the add button.
                if (i == R.id.seg_org) {
                    isPublicExportValue=true;
                    selectPages(2);
                    setMsgFocusToTV(false);
                } else if (i == R.id.seg_contact) {
                    isPublicExportValue=false;
                    selectPages(3);
                    setMsgFocusToTV(true);
                }
            }
        });

        radioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing "without PDF" shows the displayText hint; choosing "with PDF" hides it.
                if(i==R.id.with_pdf){
                    displayText.setVisibility(View.INVISIBLE);
                    isWithPdf=true;
                }else if(i==R.id.with_o_pdf){
                    displayText.setVisibility(View.VISIBLE);
                    isWithPdf=false;
                }

            }
        });
        social_radioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.social_with_pdf){
                    social_isWithPdf=true;
                }else if(i==R.id.social_with_o_pdf){
                    social_isWithPdf=false;
                }
            }
        });

        close.setOnClickListener(new OnClickListener() {
          @Override
            public void onClick(View view) {
                // Each host activity keeps its own popup handle, so closing picks it by activity
                // type. Any other host is left as it is.
                if (mContext instanceof BookViewActivity) {
                    BookViewActivity activity = (BookViewActivity) mContext;
                    activity.createPopup.remove();
                } else if (mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    activity.bookModalPopwindow.dismiss();
                } else if (mContext instanceof CreateELEBook) {
                    CreateELEBook createELEBook = (CreateELEBook) mContext;
                    createELEBook.createPopup.remove();
                } else if (mContext instanceof BookViewEditActivity) {
                    BookViewEditActivity activity = (BookViewEditActivity) mContext;
                    activity.createPopup.remove();
                }
            }
        });


        //Alignment for pop up


        if (mContext instanceof MainActivity) {
            minHeight = (int) (Utils.getScreenHeight(mContext) / 1.5f);
            minWidth = (int) (Utils.getScreenWidth(mContext) / 1.5f);
            LayoutParams params = new LayoutParams(minWidth, minHeight);
            setLayoutParams(params);

            zoombtn.setVisibility(INVISIBLE);
            tv_close.setVisibility(VISIBLE);
            tv_close.requestFocus();
        }else{
            // On other hosts, the size saved by the last drag is reused, unless the saved height
            // is zero or equals maxHeight; then the popup opens at maxWidth by maxHeight. For
            // example, a saved 700 by 900 opens at 700 by 900, and a saved height of 0 opens at
            // the maximum.
            if (lorrobexApplication.getShareAlignmentHight() == maxHeight || (int) lorrobexApplication.getShareAlignmentHight() == 0) {
                LayoutParams params = new LayoutParams(maxWidth, maxHeight);
                setLayoutParams(params);
            } else {
                LayoutParams params = new LayoutParams((int) lorrobexApplication.getShareAlignmentWidth(), (int) lorrobexApplication.getShareAlignmentHight());
                setLayoutParams(params);
            }

            tv_close.setVisibility(GONE);
            // Dragging the zoom handle resizes the popup through mTouchListener.
            zoombtn.setOnTouchListener(mTouchListener);
        }



        // Phones never show the zoom handle.
        if (Utils.isTablet(getContext()) == false) {
            zoombtn.setVisibility(INVISIBLE);
        }

        // Layout changes to contentlayout in the coming frame are animated with mFade.
        TransitionManager.beginDelayedTransition(contentlayout, mFade);

        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The export label means the contacts step is showing. Going back restores the
                // next label, and on MainActivity the share bar returns in place of the shelf
                // share row.
                if (done.getText().toString().equals(mContext.getResources().getString(R.string.export_enrich))) {
                    done.setText(mContext.getResources().getString(R.string.next));
                    if (mContext instanceof MainActivity) {
                        book_share.setVisibility(VISIBLE);
                        done.setVisibility(VISIBLE);
                        shelf_share.setVisibility(GONE);
                        border.setVisibility(VISIBLE);
                    }
                }
                // Going back to the grid also folds any open tree selection into its page and
                // hides the keyboard.
                selectPages(0);
                dismissKeyBoard(v);
            }
        });

        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // The label decides what done does. In the contacts step it starts the export;
                    // otherwise it folds any open tree selection into its page and moves to
                    // organization contacts.
                    if ((done.getText().toString().equals(mContext.getResources().getString(R.string.export_enrich)))) {
                        startExportProcess();

                    }else{


                        // Needs at least one selected page id or enrichment, and at least one page
                        // in the list. Otherwise the tap does nothing here.
                        if ((pageNumbers.size() > 0 ||selectedPageIds.size() > 0 ) && pageList.size() > 0 ) {

                            // Moves the tree's page id to the end of pageNumbers, adding it if it
                            // was missing. For example, ["3","5"] with page "3" becomes ["5","3"].
                            if (selectedPageIds.size() > 0 && root != null && root.getChildren().size() > 0) {
                                NPage npage = getCurrentPage(selectedPageIds.get(0));
                                selectedParentid(npage);
                                pageNumbers.remove(root.getChildren().get(0).getParentNodeId());
                                pageNumbers.add(root.getChildren().get(0).getParentNodeId());
                            }
                            // With tree nodes present, the page's export flag is recomputed from
                            // its enrichments. Without them, only its notes and then its links
                            // decide.
                            if (selectedNpage != null && root != null && root.getChildren().size() > 0) {
                                getParentNodeSelected((root.getChildren().get(0).getParentNodeId()));
                            } else {
                                if (selectedNpage != null) {
                                    updateNotes(selectedNpage);
                                    updateLinks(selectedNpage);
                                }
                            }

                            // Checking seg_org may also fire the segment listener, which makes the
                            // same step 2 change.
                            btnSegmentGroup.check(R.id.seg_org);
                            selectPages(2);
                            setMsgFocusToTV(false);
                        }

                    }



                } catch (Exception e) {
                    // Failures in this step are only printed; the toast below still runs.
                    e.printStackTrace();
                }

                // Shows the application's checked page list when it is not empty.
                if (lorrobexApplication.checkedlistvalues().size() != 0) {
                    Toast.makeText(mContext,"Page no : "+lorrobexApplication.checkedlistvalues(),Toast.LENGTH_SHORT).show();
                }

            }
        });

        ly_addgrp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            createGrpDialog();
            }
        });
        ly_addcontact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens when a local group exists, because the new contact has to go into
                // one.
                if (lorrobexApplication.getGrps().size() > 0) {
                    createDialog();
                }
            }
        });
        fab_addtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add menu toggles only when the feature check passes. Opening it rotates the
                // button to 45 degrees; closing turns it back.
                if(UserFunctions.checkValidateFeature("ACCSCONT", mContext) ) {
                    if (isfab_open) {
                        isfab_open = false;
                        ly_addgrp.setVisibility(GONE);
                        ly_addcontact.setVisibility(GONE);
                        rotateFabBackward(fab_addtext);
                    } else {
                        isfab_open = true;
                        ly_addgrp.setVisibility(VISIBLE);
                        ly_addcontact.setVisibility(VISIBLE);
                        rotateFabForward(fab_addtext);
                    }
                }
            }
        });
        li_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row toggles checkBox, so the whole row acts as its label.
                if(checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else {
                    checkBox.setChecked(true);
                }
            }
        });
        li_editable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as above, for the editable row and edit_selection.
                if(edit_selection.isChecked()){
                    edit_selection.setChecked(false);
                }else {
                    edit_selection.setChecked(true);
                }
            }
        });
        share_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(share_check.isChecked()){
                    share_check.setChecked(true);
                }else {
                    share_check.setChecked(false);
                }
            }
        });
        edit_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edit_check.isChecked()){
                    edit_check.setChecked(true);
                }else {
                    edit_check.setChecked(false);
                }
            }
        });

        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only MainActivity shows tv_close, and its popup handle may already be null.
                if (mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    if (activity.bookModalPopwindow != null) {
                        activity.bookModalPopwindow.dismiss();
                    }
                }

            }
        });

        // Private export from the export button, under the same limits as the done button: the
        // stored export count plus the selected organization contacts must not exceed the private
        // limit, and the stored public count plus the Gmail and local group contacts the public
        // limit. For example, with a private limit of 50 and 45 stored, 5 organization contacts
        // pass and 6 would exceed it.
        export.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = et_title.getText().toString();
                String description = et_description.getText().toString();

                // Both counts are taken before the checks, so both limits are tested against the
                // same selection.
                int contactcount = getContactCount();
                int privExpCount = manager.getExportCount()+getPrivateContacts();
                int pubExpCount = manager.getPExportCount() + contactcount;

                // The checks run in order: at least one selected contact, a non-empty title and
                // description, then both limits. Only the first failing check shows a dialog.
                if (getContactCount()<= 0) {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_select), null, mContext.getResources().getString(R.string.ok), "no", 8, null, true);
                } else if (title.equals("") || description.equals("")) {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.title_alert), null, mContext.getResources().getString(R.string.ok), "no", 8, null, true);
                } else if (privExpCount <= lorrobexApplication.getPrivateELimit() && pubExpCount <= lorrobexApplication.getPublicELimit()) {
                    Set<String> scope = Utils.all();
                    GoogleAccountCredential googleAccountCredential =
                            GoogleAccountCredential.usingOAuth2(
                                    getContext(),scope).setBackOff(new ExponentialBackOff());
                    // The credential uses the stored account key as the account name and the app's
                    // package as the account type.
                    if(googleAccountCredential != null) {
                        // add account names to the credential
                        googleAccountCredential.setSelectedAccount(
                                new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                    }
                    // A non-empty recipients field is copied to the application for the export
                    // task.
                    if (!publicExportContacts.getText().toString().isEmpty()) {
                        lorrobexApplication.publicExportContacts = publicExportContacts.getText().toString();
                    }
                    // The export starts only when isNetworkAvailable reports a connection.
                    if (Utils.isNetworkAvailable(mContext,true)) {
                        // Disabled so that a second tap cannot start another export.
                        export.setEnabled(false);
                        // The last two arguments sit where startExportProcess passes pdfType and
                        // isSocialShare, so this path always sends true for the pdf flag and false
                        // for social share.
                        ExportEnrichments exportEnrichments = new ExportEnrichments(mContext, bookDataModelDetails, pageNumbers, title, description,
                                documentBook, pageList, popuplayout, share_check.isChecked(), edit_selection.isChecked(), isPublicExport, true,false);
                        exportEnrichments.new exportPages(googleAccountCredential).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });



        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text filters the current step's contacts and expands the first group with
                // matches. Empty text restores the full list: the organization groups in step 2,
                // otherwise the rebuilt local list.
                if ((editable != null) && (editable.length() > 0)) {
                    // The filtered groups hold the same ContactsList objects as the stored ones,
                    // so a selection made while searching lands on the stored contact.
                    ArrayList<ContactTypes> listData = getSearchedContacts(editable.toString());
                    updateContactsInView(listData,true,true);
                    clearText.setVisibility(VISIBLE);
                } else {
                    if (selectedPosition == 2) {
                        updateContactsInView(lorrobexApplication.getGroups(),true,true);
                    } else {
                        displayContacts(true);
                    }
                    clearText.setVisibility(GONE);
                }
            }
        });

        social_share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked(false) on the public switch fires its listener immediately. By the
                // time this listener continues, isPublicExport is already false.
                isSocialShare=isChecked;
                // Turning social share on does four things: hides the search, the add menu and the
                // private text fields; shows the public export fields; and copies the private
                // share and edit choices into share_check and edit_check.
                if(isChecked){
                    if(publicExportSwitch.isChecked()){
                        publicExportSwitch.setChecked(false);
                        isPublicExport=false;
                    }
                    search_bar.setVisibility(INVISIBLE);
                    fab_layout.setVisibility(GONE);
                    layout_text.setVisibility(GONE);
                    publicExportRootLayout.setVisibility(VISIBLE);
                    share_check.setChecked(checkBox.isChecked());
                    edit_check.setChecked(edit_selection.isChecked());
                    share_check.setTextDirection(View.TEXT_DIRECTION_LTR);
                    share_check.setLayoutDirection(View.TEXT_DIRECTION_LTR);
                    tv_header.setVisibility(GONE);
                }else {
                    // Turning social share off restores the private fields only when public export
                    // is also off. It copies the choices back and shows the add menu only in step
                    // 3.
                    if(!publicExportSwitch.isChecked()) {
                        search_bar.setVisibility(VISIBLE);
                        layout_text.setVisibility(VISIBLE);
                        publicExportRootLayout.setVisibility(GONE);
                        if (selectedPosition != 3) {
                            fab_layout.setVisibility(GONE);
                        } else if (selectedPosition == 3) {
                            fab_layout.setVisibility(VISIBLE);
                        }
                        checkBox.setChecked(share_check.isChecked());
                            edit_selection.setChecked(edit_check.isChecked());
                        tv_header.setVisibility(VISIBLE);
                    }
                }
                // Refreshes the PDF options. Through disableViewForPublicExport, this also clears
                // the fields of the mode just left.
                enablePdfType();
            }
        });
        //Public export switch button change listener
        publicExportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Follows the same pattern as social share. Public export also sends no share or
                // edit permission when the export starts.
                isPublicExport = isChecked;
                if (isPublicExport) {
                    if(social_share.isChecked()){
                        social_share.setChecked(false);
                        isSocialShare=false;
                    }
                    search_bar.setVisibility(INVISIBLE);
                    fab_layout.setVisibility(GONE);
                    layout_text.setVisibility(GONE);
                    publicExportRootLayout.setVisibility(VISIBLE);
                    share_check.setChecked(checkBox.isChecked());
                    edit_check.setChecked(edit_selection.isChecked());
                } else {
                    if(!social_share.isChecked()){
                        search_bar.setVisibility(VISIBLE);
                        layout_text.setVisibility(VISIBLE);
                        publicExportRootLayout.setVisibility(GONE);
                    }
                    // Unlike the social share listener, this one resets the add menu's visibility
                    // even while social share stays on.
                    if (selectedPosition != 3) {
                        fab_layout.setVisibility(GONE);
                    } else if (selectedPosition == 3) {
                        fab_layout.setVisibility(VISIBLE);
                    }
                }
                enablePdfType();
            }
        });
    }

    /**
     * Binds the page grid to the given pages. A null or empty list hides the grid and the tree and
     * shows the no-content text instead.
     */
    public void updateList(ArrayList<NPage> pageList) {
        Utils.setLocaleProperty(mContext);
        this.pageList = pageList;
        if (this.pageList != null && this.pageList.size() > 0) {
            EnrichmentGridAdapter gridAdapter = new EnrichmentGridAdapter(this.pageList);
            grid_Pages.setAdapter(gridAdapter);
            treeview_layout.setVisibility(GONE);
            grid_Pages.setVisibility(VISIBLE);
            tv_header.setText(mContext.getResources().getString(R.string.select_pages));
            v.setVisibility(GONE);
        } else {
            grid_Pages.setVisibility(View.GONE);
            treeview_layout.setVisibility(View.GONE);
            tv_nocontent.setVisibility(View.VISIBLE);
            tv_close.requestFocus();
        }
    }

    //<------------------ Post Call To Book Share --------------------->

    public void startExportProcess() {

        // Reads both sets of fields; the switches decide which ones count.
        String titleNote = et_title.getText().toString();
        String description = et_description.getText().toString();
        String publicExportTitle = publicExportTitleEdtxt.getText().toString();
        String publicExportMessage = publicExportMessageEdtxt.getText().toString();
        boolean permissionForShare;
        boolean permissionForEdit;
        boolean pdfType;
        // Plain private export: permissions come from checkBox and edit_selection, and the pdf
        // flag from isWithPdf. publicExportTitle takes the private title, so a single title
        // variable goes to the task.
        if (!isPublicExport && !isSocialShare) {
            permissionForShare = checkBox.isChecked();
            permissionForEdit = edit_selection.isChecked();
            pdfType = isWithPdf;
            publicExportTitle = titleNote;
        } else {

            // Social share takes share_check and edit_check. Public export always sends no share
            // or edit permission. Both take the pdf flag from social_isWithPdf and use the public
            // message as the description.
            if(isSocialShare){
                permissionForShare =share_check.isChecked();
                permissionForEdit =edit_check.isChecked();
            }else {
                permissionForShare = false;
                permissionForEdit = false;
            }
            pdfType = social_isWithPdf;
            description = publicExportMessage;
        }


        // contactcount counts the selected account and local group contacts; loclaExpCount counts
        // the selected organization contacts.
        int contactcount = getContactCount();
        int loclaExpCount = getPrivateContacts();

        int privExpCount = manager.getExportCount() + loclaExpCount;
        int pubExpCount = manager.getPExportCount() + contactcount;
        // Recipients are required only when neither switch is on or both are. A public-only or
        // social-only export may go with none.
        if (contactcount <= 0 && loclaExpCount <= 0 && ((!isPublicExport && !isSocialShare) || (isPublicExport && isSocialShare))) {
            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contact_select), mContext.getResources().getString(R.string.ok), "no", 0, null, true);
        } else if ((titleNote != null && !titleNote.trim().equals("") && !publicExportTitle.trim().equals("") && !isPublicExport && !isSocialShare)
                || (publicExportTitle != null && publicExportTitle.trim().length() > 0 && (isPublicExport || isSocialShare))) {
            if (description != null && !TextUtils.isEmpty(description.trim())) {
                // Both totals must stay within the application's limits. For example, with a
                // public limit of 20 and 18 stored public exports, 2 selected contacts pass and 3
                // fail.
                if ((privExpCount <= lorrobexApplication.getPrivateELimit()) && (pubExpCount <= lorrobexApplication.getPublicELimit())) {
                    Set<String> scope = Utils.all();
                    GoogleAccountCredential googleAccountCredential =
                            GoogleAccountCredential.usingOAuth2(
                                    getContext(),scope).setBackOff(new ExponentialBackOff());
                    if(googleAccountCredential != null) {
                        // add account names to the credential
                        googleAccountCredential.setSelectedAccount(
                                new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                    }
                    if (!publicExportContacts.getText().toString().isEmpty()) {
                        lorrobexApplication.publicExportContacts = publicExportContacts.getText().toString();
                    }
                    if (Utils.isNetworkAvailable(mContext,true)) {
                        // An imported PDF book needs either an enrichment on a selected page or
                        // the "with PDF" choice. Other books always send the pdf flag as true.
                        if (documentBook != null && documentBook.getBookType() == CreationsType.PDF
                                && documentBook.getBookCategory() != null && documentBook.getBookCategory() == ShelfTypes.IMPORTS) {
                             boolean isEnrichmentExists = checkIsEnrichmentExists(bookDataModelDetails,pageNumbers);
                             if(!isEnrichmentExists && !pdfType){
                                 UserFunctions.setCustomDialog(mContext,mContext.getString(R.string.app_name),mContext.getResources().getString(R.string.please_select_atleast_enrichment_or_withpdf),mContext.getResources().getString(R.string.ok),"no",0,null,true);
                             }else{

                                 // Disabled so the same export is not started twice.
                                 done.setEnabled(false);
                                 ExportEnrichments exportEnrichments = new ExportEnrichments(mContext, bookDataModelDetails, pageNumbers, publicExportTitle, description,
                                         documentBook, pageList, popuplayout, permissionForShare,permissionForEdit,isPublicExport,pdfType,isSocialShare);
                                 exportEnrichments.new exportPages(googleAccountCredential).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                 // Hands the task the two layouts it updates, after the task has
                                 // been started.
                                 exportEnrichments.setPublicExportLayout(relativelayoutForTesting,publicExportRootLayout);
                             }
                        } else {
                                done.setEnabled(false);
                                ExportEnrichments exportEnrichments = new ExportEnrichments(mContext, bookDataModelDetails, pageNumbers, publicExportTitle, description,
                                        documentBook, pageList, popuplayout, permissionForShare,permissionForEdit,isPublicExport,true,isSocialShare);
                                exportEnrichments.new exportPages(googleAccountCredential).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                exportEnrichments.setPublicExportLayout(relativelayoutForTesting,publicExportRootLayout);
                        }

                    }
                } else {
                    // If either total is over its limit, the limit dialog is shown and nothing
                    // starts.
                    UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.limit_exceded), mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                }
            } else {
                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.entr_desc), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
            }
        } else {
            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.entr_title), mContext.getResources().getString(R.string.ok), "no", 0, null, true);
        }
    }

    /**
     * Check have any enrichment to export
     */
    private boolean checkIsEnrichmentExists(BookDataModel bookDataModelDetails, ArrayList<String> pageNumbers) {
        // Returns true at the first listed id whose page has at least one enrichment page. A null
        // or empty list or a null map gives false. For example, ["4"] where page 4 has two
        // enrichment pages gives true.
        if(bookDataModelDetails != null && pageNumbers != null && pageNumbers.size() > 0) {
            HashMap<String,NPage> hashMap = bookDataModelDetails.getPagesMap();
            if (hashMap != null) {
                for (String nPage: pageNumbers) {
                    NPage npage = hashMap.get(nPage + "");
                    if (npage != null && npage.getEnrichmentPages() != null && npage.getEnrichmentPages().size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs when Utils.getContacts finishes. It refreshes the organization groups from the cache
     * when it can, reloads the local groups, clears the checked contact list and redraws step 2 or
     * 3 if either is showing.
     */
    @Override
    public void onContactLoaded(ArrayList<ContactsList> contacts) {
        if (LorrobexApplication.getInstance().getJsonContacts() != null && LorrobexApplication.getInstance().getKeyvalue() != null) {
            lorrobexApplication.setGroups(Utils.updatingContacts(lorrobexApplication.getJsonContacts(), LorrobexApplication.getInstance().getKeyvalue()));
        }

        types = manager.getGroupAndConatcts();
        // Here only the store gets the default group; the list is then read again so that it
        // includes the group.
        if (types.size() == 0) {

            ContactTypes contactTypes = new ContactTypes("Lumora", new ArrayList<>());
            manager.createGroup("Lumora", CouchbaseMain.getTimeStamp());
            types = manager.getGroupAndConatcts();
        }
        lorrobexApplication.setGrps(types);

        // The application's list of checked contacts starts empty after a reload.
        LorrobexApplication.getInstance().getCheckContacts().clear();
        progressBar.setVisibility(GONE);
        if (selectedPosition == 2) {
            selectPages(selectedPosition);
        } else if (selectedPosition == 3) {
            selectPages(selectedPosition);
        }

    }

    public void visibleNonShareable(boolean bool){
        // true shows the non-shareable notice and its marker; false hides only the notice
        // container.
        isNonShareable=bool;
        if(isNonShareable){
            non_shareable.setVisibility(VISIBLE);
            frame_square.setVisibility(VISIBLE);
            nonshareable_text.setVisibility(VISIBLE);
            tv_nShareable.setVisibility(GONE);
        }else {
            non_shareable.setVisibility(GONE);
        }
    }

    private void setMsgFocusToTV(boolean isMore){
        // Sets where D-pad focus goes below the description: to done in the organization step, to
        // the add button in the contacts step.
        if(!isMore){
            et_description.setNextFocusDownId(R.id.done_btn);
        }else{
            et_description.setNextFocusDownId(R.id.fab_addtxt);
        }
    }

    public NPage getCurrentPage(String pageid){
        NPage correctPage =null;
        // getChildPage keeps its result in childPage and returns early once that is set, so
        // childPage must start at null for each search.
        childPage=null;
        // Walks the top-level pages in the book's order. A page whose id matches, ignoring case,
        // is returned; otherwise its subtree is searched. The first hit ends the loop, and no
        // match returns null.
        for (String nPageId : bookDataModelDetails.getPagesArray()) {
             NPage pageLoop = bookDataModelDetails.getPagesMap().get(nPageId);
             if(pageLoop!=null){
                 if(pageLoop!=null && !pageLoop.getId().equalsIgnoreCase(pageid)){
                     correctPage = getChildPage(pageLoop,pageid);
                 }else{
                      correctPage=pageLoop;


                 }
             }
            if(correctPage!=null){
                break;
            }


        }
        return correctPage;
    }

    /**
     * Clears the selection on every getGmailContacts contact.
     */
    private void isContactSelected() {
        for (ContactsList contactsList : lorrobexApplication.getGmailContacts()) {
            if (contactsList.isSelected()) {
                contactsList.setSelected(false);
            }
        }
    }
    private void isOrganizationContactSelected() {
        // Unchecks every organization group and clears the selection of its contacts.
        for (ContactTypes contactTypes : lorrobexApplication.getGroups()) {
            contactTypes.setChecked(false);

            for(int i=0;i<contactTypes.getItems().size();i++)
            {
                ContactsList contactsList=contactTypes.getItems().get(i);
                if(contactsList.isSelected())
                {
                    contactsList.setSelected(false);
                }
            }

        }
    }

    private void isPublicContact(){
        // Same as above, for the local groups in getGrps.
        for (ContactTypes contactTypes : lorrobexApplication.getGrps()) {
            contactTypes.setChecked(false);

            for(int i=0;i<contactTypes.getItems().size();i++)
            {
                ContactsList contactsList=contactTypes.getItems().get(i);
                if(contactsList.isSelected())
                {
                    contactsList.setSelected(false);
                }
            }

        }
    }

    public ArrayList<ContactTypes> getSearchedContacts(String searchText) {
        ArrayList<ContactTypes> filteredList=new ArrayList<>();
        // Matches name or email case-insensitively as a substring, so "lab" finds a contact named
        // "Physics Lab". In step 2, every organization group with members is kept even with no
        // match, so all headers stay visible.
        if(selectedPosition==2)
        {
            for (ContactTypes st : lorrobexApplication.getGroups())
            {

                if (st.getItems().size() > 0)
                {
                    ArrayList<ContactsList> matchingContacts = new ArrayList<>();
                    for (int j = 0; j < st.getItems().size(); j++)
                    {
                        ContactsList contact = st.getItems().get(j);
                        if (StringUtils.containsIgnoreCase(contact.getName(), searchText) || StringUtils.containsIgnoreCase(contact.getEmail(), searchText))
                        {
                            matchingContacts.add(contact);

                        }


                    }
                    // Copies the group's state onto a new group that holds only the matches,
                    // leaving the stored group unchanged.
                    ContactTypes filteredGroup = new ContactTypes(st.getTitle(), matchingContacts);
                    filteredGroup.setChecked(st.getChecked());
                    filteredGroup.setContactGroupId(st.getContactGroupId());
                    filteredGroup.setOrganizationId(st.getOrganizationId());
                    filteredGroup.setContactGroupName(st.getContactGroupName());
                    filteredList.add(filteredGroup);
                }
            }
        }
        else {
            ArrayList<ContactTypes> contactTypes = new ArrayList<>();
            // The account contacts form a pseudo group shown first, ahead of the local groups.
            ContactTypes Conttypes = new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts());
            contactTypes.add(Conttypes);
            if (lorrobexApplication.getGrps().size() > 0) {
                contactTypes.addAll(lorrobexApplication.getGrps());
            }
            for (ContactTypes st : contactTypes)
            {

                if (st.getItems().size() > 0) {
                    ArrayList<ContactsList> matchingContacts = new ArrayList<>();
                    for (int j = 0; j < st.getItems().size(); j++) {
                        ContactsList contact = st.getItems().get(j);
                        if (StringUtils.containsIgnoreCase(contact.getName(), searchText) || StringUtils.containsIgnoreCase(contact.getEmail(), searchText))
                        {
                            matchingContacts.add(contact);

                        }


                    }
                    // In this branch, groups with no matches are dropped.
                    if (matchingContacts.size() > 0) {
                        ContactTypes filteredGroup = new ContactTypes(st.getTitle(), matchingContacts);
                        filteredGroup.setChecked(st.getChecked());
                        filteredGroup.setContactGroupId(st.getContactGroupId());
                        filteredGroup.setOrganizationId(st.getOrganizationId());
                        filteredGroup.setContactGroupName(st.getContactGroupName());
                        filteredList.add(filteredGroup);
                    }
                }
            }
        }
        return filteredList;
    }


    private void selectPages(int pos) {

        // Step 1 has no case here; selectedPageEnrichments sets it.
        switch (pos) {
            case 0:
                selectedPosition = 0;
                // Leaving a tree folds its selection into the page, the same way the done button
                // does, before the grid is shown.
                if(selectedPageIds.size() > 0 && root != null && root.getChildren().size() > 0) {
                    NPage npage = getCurrentPage(selectedPageIds.get(0));

                    selectedParentid(npage);
                    pageNumbers.remove(root.getChildren().get(0).getParentNodeId());
                    pageNumbers.add(root.getChildren().get(0).getParentNodeId());
                }
                if(selectedNpage != null && root != null && root.getChildren().size() > 0){
                    getParentNodeSelected((root.getChildren().get(0).getParentNodeId()));
                }else {
                     if(selectedNpage != null) {
                         updateNotes(selectedNpage);
                         updateLinks(selectedNpage);
                     }
                }

                v.setVisibility(GONE);
                layout_text.setVisibility(VISIBLE);
                publicExportRootLayout.setVisibility(GONE);
                fab_layout.setVisibility(GONE);
                contentlayout.setVisibility(GONE);
                // Removing the tree view lets the next page open with a fresh tree.
                contentlayout.removeAllViews();
                backBtn.setVisibility(GONE);
                grid_Pages.setVisibility(VISIBLE);
                // Redraws the grid so the checkboxes show export flags that changed in the tree.
                grid_Pages.invalidateViews();
                Utils.setLocaleProperty(mContext);
                tv_header.setVisibility(View.VISIBLE);


                layout_enrich.setVisibility(VISIBLE);
                rl_header.setVisibility(GONE);


                // The share bar shows only while some page id is selected.
                if (pageNumbers.size() > 0) {
                    book_share.setVisibility(VISIBLE);
                    done.setVisibility(VISIBLE);
                    border.setVisibility(VISIBLE);
                } else {
                    book_share.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);
                    border.setVisibility(View.GONE);
                }
                layout_text.setVisibility(GONE);
                layout_notes.setVisibility(GONE);
                layout_links.setVisibility(GONE);

                shelf_share.setVisibility(GONE);
                contacts_recycler.setVisibility(GONE);
                rl_searchbar.setVisibility(GONE);

                rl_radio_btn.setVisibility(GONE);
                tv_header.setText(mContext.getResources().getString(R.string.select_pages));
                // hideKeyboard casts this view's context to an Activity.
                hideKeyboard((Activity) getContext());

                li_share.setVisibility(GONE);
                li_editable.setVisibility(GONE);

                // The notice returns if a bound page had non-shareable enrichments.
                if(isNonShareable){
                    non_shareable.setVisibility(VISIBLE);
                    frame_square.setVisibility(VISIBLE);
                    nonshareable_text.setVisibility(VISIBLE);
                    tv_nShareable.setVisibility(GONE);
                }

                export_status.setVisibility(GONE);
                // Leaving for the grid turns social share off, which runs its listener and
                // restores the private fields.
                social_share.setChecked(false);
                publicExportRootLayout.setVisibility(GONE);
                layout_text.setVisibility(GONE);
                break;

            case 2:
                // Clearing selectedPageIds means the tree fold in done and back runs again only
                // after a page is reopened and its nodes are checked.
                selectedPageIds.clear();
                selectedPosition = 2;
                // Clearing the search fires its watcher, which redraws the contacts for the step
                // just set.
                searchEditText.getText().clear();
                layout_text.setVisibility(VISIBLE);
                layout_notes.setVisibility(GONE);
                layout_links.setVisibility(GONE);
                rl_header.setVisibility(GONE);
                contentlayout.setVisibility(GONE);
                tv_nocontent.setVisibility(GONE);
                contacts_recycler.setVisibility(VISIBLE);
                publicExportContacts.setVisibility(GONE);

                rl_radio_btn.setVisibility(VISIBLE);
                layout_enrich.setVisibility(View.VISIBLE);
                fab_layout.setVisibility(GONE);


                // Shows the organization contacts and relabels done to the export label, which
                // switches its role.
                addJsonContacts();
                li_share.setVisibility(VISIBLE);
                li_editable.setVisibility(VISIBLE);
                seg_org.requestFocus();
                non_shareable.setVisibility(GONE);
                export_status.setVisibility(VISIBLE);
                socialshare_switch.setVisibility(VISIBLE);
                // Both switches are reset to off; each fires its listener only if it was on.
                publicExportSwitch.setChecked(false);
                social_share.setChecked(false);
                v.setVisibility(VISIBLE);
                hideNonShareable();
                tv_header.setVisibility(View.VISIBLE);
                tv_header.setText(getResources().getString(R.string.select_contact));
                break;
            case 3:

                selectedPosition = 3;
                searchEditText.getText().clear();
                layout_text.setVisibility(VISIBLE);
                layout_notes.setVisibility(GONE);
                layout_links.setVisibility(GONE);
                rl_header.setVisibility(GONE);
                contentlayout.setVisibility(GONE);
                tv_nocontent.setVisibility(GONE);
                grid_Pages.setVisibility(GONE);

                contacts_recycler.setVisibility(VISIBLE);
                // Only this step offers adding groups and contacts, and the add menu starts
                // closed.
                fab_layout.setVisibility(VISIBLE);

                rl_radio_btn.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);

                ly_addgrp.setVisibility(GONE);
                ly_addcontact.setVisibility(GONE);
                progressBar.setVisibility(View.GONE);
                // Puts the add button back at 0 degrees to match the closed menu.
                rotateFabBackward(fab_addtext);

                li_share.setVisibility(VISIBLE);
                li_editable.setVisibility(VISIBLE);
                // false reuses the existing adapter, keeping the groups it had expanded.
                displayContacts(false);
                non_shareable.setVisibility(GONE);
                hideNonShareable();
                export_status.setVisibility(VISIBLE);
                break;
        }
    }

    private void hideNonShareable(){
            // Hides the notice and its marker. selectPages(0) and visibleNonShareable show them
            // again.
            tv_nShareable.setVisibility(GONE);
            non_shareable.setVisibility(GONE);
            frame_square.setVisibility(GONE);
            nonshareable_text.setVisibility(GONE);
    }

    private void displayContacts(boolean isUpdate) {
        try {
            // The local list is rebuilt on every call, so new groups and contacts appear.
            grp_Types = new ArrayList<>();
            ContactTypes Conttypes = new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts());
            grp_Types.add(Conttypes);
            if(lorrobexApplication.getGrps().size() > 0){
                grp_Types.addAll(lorrobexApplication.getGrps());
            }

            LorrobexApplication.getInstance().getLorrobexPrefManager().setSamegroup(null);

            // A new adapter is made when none exists or isUpdate is true, and it expands the first
            // group that has contacts. Otherwise the old adapter is set again.
            if (gmail_Adapter == null || isUpdate) {
                gmail_Adapter = new MultiCheckGenreAdapter(grp_Types, mContext, downloadListener, selectedPosition);
                gmail_Adapter.clearChoices();
                for (int i = 0; i < grp_Types.size(); i++) {
                    if (grp_Types.get(i).getItems().size() > 0) {
                        gmail_Adapter.toggleGroup(grp_Types.get(i));
                        break;
                    }
                }
                contacts_recycler.setAdapter(gmail_Adapter);

            } else {
                contacts_recycler.setAdapter(gmail_Adapter);
            }
            // A child checkbox writes straight into its ContactsList object, which the count
            // methods read at export time.
            gmail_Adapter.setChildClickListener(new OnCheckChildClickListener()
            {
                @Override
                public void onCheckChildCLick(View v, boolean isChecked, CheckedExpandableGroup p, int childPosition) {
                    ((ContactsList) p.getItems().get(childPosition)).setSelected(isChecked);
                }
            });
        }catch (Exception e)
        {
        }
    }

    private void createDialog() {
        // Dialog for adding a contact to a chosen local group.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_add_contact);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        final Spinner tv_title = (Spinner) dialog.findViewById(R.id.tv_title);
        final EditText tv_name = (EditText) dialog.findViewById(R.id.tv_name);
        final EditText tv_email = (EditText) dialog.findViewById(R.id.tv_email);

        Button btn_add = (Button) dialog.findViewById(R.id.btn_add);
        final LorrobexTextView close = dialog.findViewById(R.id.close);
        tv_name.setSelection(0);
        tv_email.setSelection(0);
        close.requestFocus();
        // The spinner lists types through CustomAdapter, whose getItem returns the position.
        tv_title.setAdapter(new CustomAdapter(mContext, types));
        tv_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears the red error border.
                tv_name.setBackgroundResource(R.drawable.border_grey);
            }
        });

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
        btn_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String Group = tv_title.getSelectedItem().toString();
                    // The lowercased email is the value that gets checked and stored.
                    String Email = tv_email.getText().toString().toLowerCase();
                    String name = tv_name.getText().toString();
                    // The checks run in order: non-blank name, valid email, not the signed-in
                    // account, not already in the group. Each failure marks a field red or shows a
                    // dialog and leaves this dialog open.
                    if (name.isEmpty() ||tv_name.getText().toString().trim().equals("")) {
                        tv_name.setBackgroundResource(R.drawable.border_red);
                        tv_email.setBackgroundResource(R.drawable.border_grey);
                    } else if (Email.isEmpty() || (Utils.CheckValidEmail(Email) == false))
                    {
                        tv_email.setBackgroundResource(R.drawable.border_red);
                        tv_name.setBackgroundResource(R.drawable.border_grey);
                    }
                    else if (Email.equalsIgnoreCase(LorrobexApplication.getInstance().getKeyvalue())) {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contacts_alert), mContext.getResources().getString(R.string.label_ok), "", 0, null, true);
                    } else if (!Utils.isContactExists(types.get(Integer.parseInt(tv_title.getSelectedItem().toString())).getContactGroupId(), tv_email.getText().toString().toLowerCase()))
                    {
                        ContactsList contctName= new ContactsList();
                        contctName.setName(name);
                        contctName.setEmail(Email.toLowerCase());

                        // The dialog closes before the store write. creatingContact uses the same
                        // spinner position as an index into getGrps, which init filled from types.
                        dialog.dismiss();
                        new creatingContact(tv_title.getSelectedItemPosition(),contctName,tv_email,tv_name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contacts_exits), mContext.getResources().getString(R.string.label_ok), "", 0, null, true);
                    }

                } catch (Exception e) {
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyBoard(v);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dialog width: the screen width over 1.2 for landscape tablets, over 2.5 for landscape
        // phones, over 1.5 in portrait. A portrait screen 1080 wide gives 720.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(Utils.isTablet(getContext()) == true){
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
            }else {
                params.width = (int) (Utils.getScreenWidth(mContext) / 2.5);
            }
        } else {
            params.width = (int) (Utils.getScreenWidth(mContext) / 1.5);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();

    }
    private void createGrpDialog() {
        // Dialog for adding a local group with a unique name.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_grp);
        final EditText et_GrpName = (EditText) dialog.findViewById(R.id.tv_name);
        LorrobexRobotoRegular tv_add = (LorrobexRobotoRegular) dialog.findViewById(R.id.tv_add);
        final LorrobexTextView close = dialog.findViewById(R.id.close);

        et_GrpName.setSelection(0);
        tv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String grpNamstr = et_GrpName.getText().toString();
                    // A blank name only marks the field red. A name that already exists shows a
                    // dialog.
                    if (grpNamstr.isEmpty() || et_GrpName.getText().toString().trim().equals(""))
                    {
                        et_GrpName.setBackgroundResource(R.drawable.border_red);
                    } else if (grpNamstr == null || grpNamstr.isEmpty() || et_GrpName.getText().toString().trim().equals("")) {
                    } else if (lorrobexApplication != null && lorrobexApplication.checkGroupExist(grpNamstr)) {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.grp_name_exist), null, mContext.getResources().getString(R.string.ok), "", 0, null, true);
                    } else {
                        ContactTypes groupValues = new ContactTypes(grpNamstr, new ArrayList<>());
                        // The group is added to the application list first, then created in the
                        // store, and it takes the store document id as its group id.
                        lorrobexApplication.getGrps().add(groupValues);
                        Document grpDocument = manager.createGroup(grpNamstr, CouchbaseMain.getTimeStamp());
                        groupValues.setContactGroupId(grpDocument.getId());
                        et_GrpName.getText().clear();

                        dismissKeyBoard(v);
                        dialog.dismiss();
                        // Redraws the list with the new group and confirms with a status dialog.
                        displayContacts(true);
                        UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.grp_status), null, getContext().getResources().getString(R.string.ok), "", 0, null, true);
                    }
                } catch (Exception e)
                {
                }
            }
        });
        et_GrpName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                et_GrpName.setBackgroundResource(R.drawable.border_grey);
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyBoard(v);
                dialog.dismiss();
            }
        });
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Portrait tablets get the width over 1.8 by the height over 4; landscape tablets the
        // width over 1.6 by the height over 2. Phones get the width over 1.2 or 2.2 by the height
        // over 1.5. A portrait tablet of 1200 by 2000 gives 666 by 500.
        if(Utils.isTablet(getContext()) == true){
            if (Utils.getScreenOrientation(getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                params.width = (int)(Utils.getScreenWidth(mContext)/1.8);
                params.height = (int)(Utils.getScreenHeight(mContext)/4.0);
            }else{
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.6);
                params.height = (int) (Utils.getScreenHeight(mContext) / 2.0);
            }
        }else{
            if (Utils.getScreenOrientation(getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                params.width = (int)(Utils.getScreenWidth(mContext)/1.2);
                params.height = (int)(Utils.getScreenHeight(mContext)/1.5);
            }else{
                params.width = (int) (Utils.getScreenWidth(mContext) / 2.2);
                params.height = (int) (Utils.getScreenHeight(mContext) / 1.5);
            }
        }

        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        et_GrpName.setFocusable(true);
        et_GrpName.requestFocus();

    }


    /**
     * Size bounds for the drag resize, set in init from the screen size.
     */
    int minWidth;
    int minHeight;
    int maxHeight;
    int maxWidth;

    // Dragging the zoom button resizes the popup
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        // Raw position of the previous event, so each move reports only the change since then.
        float X = 0;
        float Y = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.zoombtn) {
                final int action = event.getAction();
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                // Masking the action drops the pointer index bits; events from a second pointer
                // match no case.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        X = currentX;
                        Y = currentY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Resizes by the change since the last event, then makes this position the
                        // new reference.
                        objectMoveAndPinchUp(currentX, currentY, X, Y, EleShareView.this);
                        X = currentX;
                        Y = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting resets the reference, so the next drag starts fresh.
                        X = 0;
                        Y = 0;
                        break;
                }
            }

            // Returns true so the handle keeps receiving the whole gesture.
            return true;
        }
    };

    int _xDelta;

    int _yDelta;

    /**
     * Dragging the handle left or up grows the popup: the width becomes width minus dx while the
     * card moves by dx, keeping its far edge in place. For example, dragging 20 left on an
     * 800-wide popup gives 820 and shifts the card 20 to the left.
     */
    public void objectMoveAndPinchUp(float currentX, float currentY, float x, float y, View zoomable) {
        ViewGroup.MarginLayoutParams dParms = (ViewGroup.MarginLayoutParams) zoomable.getLayoutParams();
        int dx = (int) (currentX - x);
        int dy = (int) (currentY - y);
        // Requires this view to sit directly inside a CardView.
        CardView localCardView = (CardView) getParent();
        // Per axis, a card already wider or taller than the maximum cannot grow, and one at or
        // under the minimum cannot shrink.
        if ((localCardView.getWidth() > maxWidth && dx < 0) || (localCardView.getWidth() <= minWidth && dx > 0))
        {
            dx = 0;
        }
        if((localCardView.getHeight() > maxHeight && dy < 0) || (localCardView.getHeight() <= minHeight && dy > 0))
        {
            dy = 0;
        }
        int w = dParms.width - dx;
        int h = dParms.height - dy;

        // The new size is applied to both axes together when either one falls inside its open
        // range.
        if((w < maxWidth  && w > minWidth) || (h < maxHeight  && h > minHeight)) {
            dParms.width = w;
            dParms.height = h;
            zoomable.setLayoutParams(dParms);
            localCardView.setX(localCardView.getX() + dx);
            localCardView.setY(localCardView.getY() + dy);
            // The saved size is what init reuses the next time the popup opens.
            lorrobexApplication.setShareAlignmentWidth(w);
            lorrobexApplication.setShareAlignmentHight(h);
        }


    }



    public void setFilterData(int count) {
        nestedTreeView.setCount(count);
    }

    /**
     * Stops thumbnail generation in gridViewAlignment when one exists.
     */
    public void onDismiss() {
        if(changeViewType) {
            if (gridViewAlignment != null) {
                gridViewAlignment.cancelgenerateThumbnails();
            }
        }

    }

    @Override
    public void onDismiss(PopUpView popup) {
        if(popuplayout != null) {
            popuplayout.setTag(R.string.content_tag, null);
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
        }
        Utils.removeDimStatus(getContext());
    }


    /**
     * Holds the result of getParentNode. EnrichmentSelection resets it before each lookup.
     */
    NPage parentPage = null;
    public NPage getParentNode(String pageId)
    {
        // Looks in three places in order: first the top-level pages in pageList, then the book's
        // page map by key, then the subtree of every mapped page. With no match it returns a new
        // empty NPage, so the result is never null.
        this.parentPage = null;
        if(pageList != null && pageList.size()>0)
        {
            for (NPage npage: pageList) {
                if(npage!=null && npage.getId()!=null && npage.getId().equalsIgnoreCase(pageId))
                {
                    this.parentPage=npage;
                    break;
                }
            }
            if(parentPage!=null)
            {
                return this.parentPage;
            }

        }


        this.parentPage=bookDataModelDetails.getPagesMap().get(pageId);
        if(this.parentPage == null){

            for (String npageid : bookDataModelDetails.getPagesMap().keySet()) {
                this.parentPage=getChildPage(bookDataModelDetails.getPagesMap().get(npageid),pageId);
                if(this.parentPage!=null)
                {
                    break;
                }
            }
            if(this.parentPage == null)
            {
                // The empty page lets callers set flags on it without a null check.
                this.parentPage=new NPage();
            }
        }



        return this.parentPage;
    }


    NPage childPage = null;

    /**
     * Depth-first search for pageId below npage, through its children when it has any, otherwise
     * through its enrichment pages. Every level returns the hit stored in childPage once it is
     * set.
     */
    public NPage getChildPage(NPage npage, String pageId) {


        if(npage.getChildren()!=null && npage.getChildren().size()>0){
            for (NPage cNpage : npage.getChildren()) {
                if(this.childPage!=null)
                {
                    return this.childPage;
                }
               // Ids are compared ignoring case.
               if(cNpage.getId().equalsIgnoreCase(pageId))
               {
                   this.childPage=cNpage;
                   return this.childPage;
               }
                if(cNpage.getChildren()!=null && cNpage.getChildren().size()>0){

                    if(this.childPage!=null)
                    {
                        return this.childPage;
                    }
                    // The result of this recursive call is read back through childPage, either at
                    // the next loop step or at the final return.
                    getChildPage(cNpage,pageId);
                }
            }

        }else if(npage.getEnrichmentPages()!=null && npage.getEnrichmentPages().size()>0){
            // Enrichment pages may be null or have a null id, so both are checked before
            // comparing.
            for (NPage cNpage : npage.getEnrichmentPages()) {
                if(this.childPage!=null)
                {
                    return this.childPage;
                }

                if(cNpage!=null && cNpage.getId()!=null && cNpage.getId().equalsIgnoreCase(pageId))
                {
                    this.childPage=cNpage;
                    return this.childPage;
                }
                if(cNpage!=null && cNpage.getChildren()!=null && cNpage.getChildren().size()>0){

                    if(this.childPage!=null)
                    {
                        return this.childPage;
                    }
                    getChildPage(cNpage,pageId);
                }
            }


        }

        return this.childPage;

    }

    public void checkAllParents(TreeNode childNode, boolean isChecked) {
        // Sets the flag on this node and on each ancestor, stopping at a node with no value or no
        // parent.
        if (childNode != null && childNode.getValue() != null) {
            ((NPage) childNode.getValue()).setExport(isChecked);
            if (childNode.getParent() != null) {
                checkAllParents(childNode.getParent(), isChecked);
            }
        }
    }

    @Override
    public void EnrichmentSelection(TreeNode node, boolean isChecked){
        if(bookDataModelDetails != null){
            parentPage = null;
            NPage cNpage =  (NPage) node.getValue();
            // getParentNode falls back to an empty NPage, so a node whose page is not found still
            // gets a page object here.
            NPage npage = getParentNode(node.getParentNodeId());
            npage.setExport(isChecked);
            if(npage != null){
                updateSelectedPages(npage, isChecked);
                if (npage != null) {
                    boolean notesDataFlag = notesCheck(npage);
                    boolean LinksDataFlag = LinksCheck(npage);
                    if (notesDataFlag || LinksDataFlag) {
                        // A page with checked notes or its own links keeps its id, moved to the
                        // end of pageNumbers.
                        String pageId = selectedParentid(npage);
                        pageNumbers.remove(pageId);
                        pageNumbers.add(pageId);
                    }
                    // The second check below decides the final visibility, using selectedPageIds,
                    // NotesList and LinksList.
                    if (selectedPageIds.size() > 0 || pageNumbers.size() > 0) {

                        book_share.setVisibility(VISIBLE);
                        done.setVisibility(VISIBLE);
                        border.setVisibility(VISIBLE);
                    } else {

                       book_share.setVisibility(GONE);
                        done.setVisibility(GONE);
                        border.setVisibility(GONE);
                    }

                    if(selectedPageIds.size() == 0 && NotesList.size()==0 && LinksList.size()==0) {
                        done.setVisibility(View.GONE);
                        book_share.setVisibility(View.GONE);
                        border.setVisibility(View.GONE);
                    } else {
                        done.setVisibility(View.VISIBLE);
                        book_share.setVisibility(View.VISIBLE);
                        border.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }


    /**
     * Set once an exported enrichment is found; it stops the search in updateSelectedPages and
     * updatingChildNodes.
     */
    boolean nPageSelection = false;

    private void updateSelectedPages(NPage npage, boolean isChecked) {
        // Goes through the page's enrichments in order, looking only at shareable ones. An
        // exported one moves the page id to the end of selectedPageIds, and of pageNumbers if it
        // is there, and ends the search. An unexported one drops the id from both lists and
        // searches its children.
        nPageSelection = false;
        for (NPage childNpage: npage.getEnrichmentPages()) {
            String pageId = selectedParentid(npage);
            if (!nPageSelection) {
                if (childNpage.getIsSharable() == 1) {
                    if (!childNpage.isExport()) {
                        selectedPageIds.remove(pageId);
                        pageNumbers.remove(pageId);
                        if (!nPageSelection) {
                            updatingChildNodes(childNpage);
                        }
                    } else {
                        nPageSelection = true;
                        selectedPageIds.remove(pageId);
                        selectedPageIds.add(pageId);
                        if (pageNumbers.contains(pageId)) {
                            pageNumbers.remove(pageId);
                            pageNumbers.add(pageId);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void updatingChildNodes(NPage npage){
         // Depth-first over the children. The first exported child moves the id to the end of
         // selectedPageIds and stops the search. Each unexported child drops the id from
         // selectedPageIds, keeps it in pageNumbers if present, and recurses. The id comes from
         // selectedParentid of the node passed in.
         if(!nPageSelection) {
             for (NPage childNpage : npage.getChildren()) {
                 String pageId = selectedParentid(npage);
                 if (childNpage.isExport()) {
                     nPageSelection = true;
                     selectedPageIds.remove(pageId);
                     selectedPageIds.add(pageId);
                     if (pageNumbers.contains(pageId)) {
                         pageNumbers.remove(pageId);
                         pageNumbers.add(pageId);
                     }
                     break;
                 } else {
                     selectedPageIds.remove(pageId);
                     if (pageNumbers.contains(pageId)) {
                         pageNumbers.remove(pageId);
                         pageNumbers.add(pageId);
                     }
                     if(!nPageSelection) {
                         updatingChildNodes(childNpage);
                     }
                 }
             }
         }
    }

    public void updatingPageNumber(String pageNumber) {
        // Removes only the first matching entry. Callers add the id back right after, so it stays
        // once at the end: ["2","7"] with "2" becomes ["7"], then ["7","2"].
        if(pageNumbers.size() > 0){
            for(int i = 0; i < pageNumbers.size(); i++){
                String pageNo = pageNumbers.get(i);
                if(pageNo.equals(pageNumber)){
                    pageNumbers.remove(i);
                    break;
                }
            }
        }
    }

    public void updatingPageNumber(NPage npage){
        // Matches by id, or by page number when the id is empty. It removes the entry and clears
        // the page's export flag only when checkSelection finds nothing else selected on the page.
        if(pageNumbers.size() > 0){
            if(npage != null) {
                for (int i = 0; i < pageNumbers.size(); i++) {
                    String pageNo = pageNumbers.get(i);
                    String pageId = npage.getId() != null && npage.getId().length() > 0 ? npage.getId() : npage.getPageNumber();
                    if (pageNo.equals(pageId)) {
                        if(!checkSelection(npage)) {
                            npage.setExport(false);
                            pageNumbers.remove(i);
                        }
                        break;
                    }
                }
            }
        }
    }
    public boolean checkSelection(NPage npage){
        // True when the page has its own links, checked notes, or an exported enrichment at any
        // depth. Own links count whether or not they are checked.
        boolean flag = false;
        if(bookDataModelDetails != null && npage != null){
            boolean notesData = notesCheck(npage);
            boolean LinksData = LinksCheck(npage);

            // Links are tried first, then notes; either one makes the flag true.
            if(LinksData){
                flag = LinksData;
            }else if(notesData) {
                flag = notesData;
            }

            for(NPage childNpage: npage.getEnrichmentPages()){
                if(childNpage.isExport()){
                    flag = true;
                    break;
                }else if (childNpage.getChildren().size() > 0){
                    // A child with no export flag of its own still counts when any page below it
                    // is exported.
                    flag = enrichSelection(childNpage.getChildren()) || flag;
                }
            }
        }
        return flag;
    }

    private String selectedParentid(NPage npage) {
        // Purchased NELE or OELE books key pages by id, falling back to the page number when the
        // id is empty. Other books key by page number, falling back to the id when it is null. A
        // page with id "a1" and number "5" gives "a1" in the first case and "5" in the second; a
        // null page gives null.
        String id = null;
        if (npage != null) {
            if (documentBook != null && documentBook.getBookCategory() != null && documentBook.getBookCategory() == ShelfTypes.PURCHASES
                    && (documentBook.getBookType() == CreationsType.NELE || documentBook.getBookType() == CreationsType.OELE)) {
                id = npage.getId() != null && npage.getId().length() > 0 ? npage.getId() : npage.getPageNumber();
            } else {
                id = npage.getPageNumber() != null ? npage.getPageNumber() : npage.getId();
            }
        }
        return id;
    }

    private void updateNotes(NPage npage) {
        // Any unchecked note clears the page's flag, and all notes checked sets it. With no notes,
        // the flag stays as it was.
        ArrayList<Notes> notes = npage.getNotes();
        for (Notes notesdata : notes) {
            if (notesdata.isChecked() == false) {
                npage.setExport(false);
                break;
            }
            else
                npage.setExport(true);
        }

    }
    private void updateLinks(NPage npage) {
        // Runs after updateNotes, so when the page has link data this result replaces the notes
        // result.
        for (LinkData linkData : npage.getLinkDataArrayList()) {
            if (!linkData.isChecked()) {
                npage.setExport(false);
                break;
            } else{
                npage.setExport(true);
            }
        }
    }
    private boolean notesCheck(NPage npage) {
        // True when at least one note is checked.
        ArrayList<Notes> notes = npage.getNotes();
        boolean flag = false;
        for (Notes notesdata : notes) {
            if (notesdata.isChecked() == true) {
                flag =  true;
                break;
            }
        }
        return flag;
    }
    private boolean LinksCheck(NPage npage) {
        // True when any link on the page has owner type own_By_me, whether checked or not. The
        // break leaves only the inner loop, but the flag stays true.
        boolean flag = false;
        if(npage != null && npage.getLinkDataArrayList() != null) {
            for (LinkData linkData : npage.getLinkDataArrayList()) {
                if (linkData.getLink() != null && linkData.getLink().size() > 0) {
                    for (Link link : linkData.getLink()) {
                        if (link != null && link.getLink_ownerType() != null && link.getLink_ownerType().equals(Link.OwnerType.own_By_me)) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        }
        return flag;
    }
    private boolean enrichSelection(ArrayList<NPage> childNpage){
        // True when any page in the list, or anywhere below it, is exported.
        boolean flag = false;
        for(NPage npage: childNpage){
            if(npage.isExport()){
                flag = true;
                break;
            }
            else if(npage.getChildren().size() > 0 && enrichSelection(npage.getChildren())){
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Deletes a contact from the store, then removes it from its local group in memory on the UI
     * thread, matched by group title and contact uid, and redraws the list.
     */
    public class deleteContact extends AsyncTask<Void, Void, Void> {
        /**
         * The contact to delete, and the group whose title locates it in memory.
         */
        ContactsList items;
        ExpandableGroup group;

        public deleteContact(ContactsList items, ExpandableGroup group) {
            this.items = items;
            this.group = group;

        }
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread; the in-memory list changes only afterwards, in
            // onPostExecute.
            manager.deleteContact(items);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Groups are matched by title, so every local group with that title is searched.
            for (ContactTypes types:lorrobexApplication.getGrps()){
                if (types.getTitle().equals(group.getTitle()))
                {
                    for (int i=0;i<types.getItems().size();i++){


                            // Removes the first contact with the same uid, then stops looking in
                            // that group.
                            if(types.getItems().get(i).getUid().equals(items.getUid()))
                            {
                                types.getItems().remove(i);
                                break;
                            }



                    }

                }
            }
            // Redraws with a new adapter so that the removed row disappears.
            displayContacts(true);

        }
    }
    private void UpdateContact(ContactsList items, final ExpandableGroup group) {
        // Dialog for renaming a contact or changing its email. Tapping outside does not close it.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_update_contact);
        dialog.setCanceledOnTouchOutside(false);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        final EditText tv_name = (EditText) dialog.findViewById(R.id.tv_name);
        final EditText tv_email = (EditText) dialog.findViewById(R.id.tv_email);
        LorrobexTextView btn_update = (LorrobexTextView) dialog.findViewById(R.id.btn_rename);
        LorrobexTextView btn_cancel = (LorrobexTextView) dialog.findViewById(R.id.btn_cancel);
        tv_email.setText(items.getEmail());
        tv_name.setText(items.getName());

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
        btn_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String Email = tv_email.getText().toString().toLowerCase();
                    String name = tv_name.getText().toString();
                   // A blank name or an invalid email marks that field red and leaves the dialog
                   // open.
                   if (name.isEmpty()) {
                        tv_name.setBackgroundResource(R.drawable.border_red);
                        tv_email.setBackgroundResource(R.drawable.border_black);
                    } else if (Email.isEmpty() || (Utils.CheckValidEmail(Email) == false)) {
                        tv_email.setBackgroundResource(R.drawable.border_red);
                        tv_name.setBackgroundResource(R.drawable.border_black);
                    }else {
                        // The contact is found by group id and uid, changed in memory, and written
                        // to the store through updateContact.
                        for (ContactTypes types:lorrobexApplication.getGrps()){
                            if (types.getContactGroupId().equals( items.getGroupId()))
                            {
                                for (int i=0;i<types.getItems().size();i++){
                                    ContactsList conts=types.getItems().get(i);
                                    if(conts.getUid().equals(items.getUid()))
                                    {
                                        conts.setName(name);
                                        conts.setEmail(Email);
                                        manager.updateContact(conts);
                                        break;
                                    }

                                }

                            }
                        }
                        dialog.dismiss();
                        dismissKeyBoard(v);
                        }
                    // Redraws after every tap, including taps that fail validation.
                    displayContacts(true);
                } catch (Exception e)
                {
                }
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyBoard(v);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(Utils.isTablet(mContext) == true){
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
            }else {
                params.width = (int) (Utils.getScreenWidth(mContext) / 2.5);
            }
        } else {
            // Portrait uses the screen width over 2.5, the same as landscape phones.
            params.width = (int) (Utils.getScreenWidth(mContext) / 2.5);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Here v is the class field bound to R.id.view; its window token is used to hide
                // the keyboard.
                dismissKeyBoard(v);
            }
        });
    }

    /**
     * Row callbacks from the contacts adapters: editing or deleting a contact, editing or deleting
     * a group, and selection changes that move the progress bars.
     */
    ContactCallback downloadListener = new ContactCallback() {

        @Override
        public void updatedSuccessfully() {

        }

        @Override
        public void updateContact(ContactsList contactsList,ExpandableGroup group) {
            UpdateContact(contactsList,group);
        }

         @Override
         public void deleteContact(ContactsList contactsList,ExpandableGroup group)
         {
             // The delete runs on the thread pool; the list is redrawn when it finishes.
             new deleteContact(contactsList, group).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         }

        @Override
        public void updateGroup(ContactTypes contactTypes,ExpandableGroup group)
        {
            // The store shows the group rename dialog and calls back to redraw the list.
            manager.UpdateGrpDialop(contactTypes, mContext, new ContactCallback2() {
                @Override
                public void updatedSuccessfully() {
                    displayContacts(true);
                }

                @Override
                public void updateGroup(ContactTypes contactTypes) {

                }
            });

        }
        @Override
        public void deleteGroup(ContactTypes contactTypes,ExpandableGroup group)
        {
            // Group deletion also runs on the thread pool and redraws when done.
            new deletingGroup(contactTypes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void updateProgress(ArrayList<ContactsList> array1,ArrayList<ContactsList> array2) {
            // The new selections are added to the bases. With pExportLimit at 40, 3 private and 2
            // public selections and publcLimit at 0, the private bar receives 43 and 2, which
            // updateLimitProgress sums to 45.
            arrprivateExport = array1;
            arrPublicExport = array2;
            updateLimitProgress(pExportLimit + arrprivateExport.size(),publcLimit + arrPublicExport.size());
        }
    };

    /**
     * Deletes a local group from the store, then from the application list.
     */
    public class deletingGroup extends AsyncTask<Void, Void, Void> {

        ContactTypes grp;

        public deletingGroup(ContactTypes grp) {
            this.grp = grp;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // A group without an id is skipped in the store and in memory.
            if (grp != null && grp.getContactGroupId() != null) {
                manager.deleteGroup(grp);
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (grp != null && grp.getContactGroupId() != null) {
                ArrayList<ContactTypes> contactTypes = new ArrayList<>();
                // Iterates over a copy while removing from the application list.
                contactTypes.addAll(lorrobexApplication.getGrps());
                for (ContactTypes itemNew : contactTypes) {
                    // Groups are matched by id here, not by title.
                    if (itemNew.getContactGroupId().equals(grp.getContactGroupId())) {
                        lorrobexApplication.getGrps().remove(itemNew);
                        break;
                    }
                }
            }
            displayContacts(true);

        }
    }

    /**
     * Adds a new contact to the local group at position in getGrps.
     */
    public class creatingContact extends AsyncTask<Void,Void,Void>
    {
        int position;
        ContactsList items;
        EditText tv_Email;
        EditText tv_name;


        public creatingContact(int i,ContactsList items,EditText tv_Email,EditText tv_name) {
            this.position=i;
            this.items=items;
            this.tv_Email=tv_Email;
            this.tv_name=tv_name;
        }

        Document document;
        boolean created = false;

        @Override
        protected Void doInBackground(Void... voids) {
            // The store write needs position to be inside getGrps and the group's item list to be
            // non-null; otherwise created stays false.
            if(lorrobexApplication.getGrps().size()>position) {
                if(lorrobexApplication.getGrps().get(position).getItems()!=null) {
                    document = manager.createContact(lorrobexApplication.getGrps().get(position).getContactGroupId(), items.getName(), items.getEmail(), CouchbaseMain.getTimeStamp());
                    created = true;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(created && lorrobexApplication.getGrps().size()>position) {
                // The store document id becomes the contact uid, and the group id is copied onto
                // the contact.
                items.setUid(document.getId());
                items.setGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());

                ArrayList<ContactsList> list = (ArrayList<ContactsList>) lorrobexApplication.getGrps().get(position).getItems();
                list.add(items);
                // The group is replaced at the same position by a new one that wraps the same item
                // list and id, so the list order is kept.
                ContactTypes homeStudent = new ContactTypes(lorrobexApplication.getGrps().get(position).getTitle(), list);
                homeStudent.setContactGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                if (lorrobexApplication.getGrps().size() > position) {

                    homeStudent.setContactGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                    lorrobexApplication.getGrps().remove(position);
                    lorrobexApplication.getGrps().add(position, homeStudent);

                }
            }
            // Clears the dialog fields and shows the status dialog whether or not the contact was
            // created.
            tv_Email.getText().clear();
            tv_name.getText().clear();
            UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.contact_update), null, getContext().getResources().getString(R.string.ok), "no", 0, null, true);
            displayContacts(true);

        }
    }

    /**
     * Spinner adapter that lists group titles. getItem returns the position, which createDialog
     * parses back as an index.
     */
    public class CustomAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    ImageView image;
    LorrobexTextView tv_checkbox;
    String filePath;
    String[] filesList;
    TextView tv_pageno;
    int currCount;

    public CustomAdapter(Context context, ArrayList<ContactTypes> types) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the outer types field, the same list the add-contact dialog indexes into.
        return types.size();
        }

    @Override
    public Object getItem(int i) {
        return i;
         }

    @Override
    public long getItemId(int i) {
        return i;
        }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a row only when no recycled view is given.
        if (view == null) {
            view = mInflater.inflate(R.layout.grp_title, viewGroup, false);
        }
        LorrobexRobotoMedium title = (LorrobexRobotoMedium) view.findViewById(R.id.tv_title);
        title.setText(types.get(position).getTitle());
            return view;
        }
    }

    /**
     * One grid cell per page: a thumbnail or title, a page label, a checkbox that mirrors the
     * page's export flag, and count badges.
     */
    public class EnrichmentGridAdapter extends BaseAdapter {
        int currCount;
        ArrayList<NPage> enrichmentArray;

        public EnrichmentGridAdapter(ArrayList<NPage> enrichmentArray) {
            this.enrichmentArray = enrichmentArray;
        }

        @Override
        public int getCount() {
            return enrichmentArray.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View currentView, ViewGroup parent)
        {
            View view = currentView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.share_page, parent, false);
            }
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
            ImageView image = (ImageView) view.findViewById(R.id.img_page_view);
            LorrobexRobotoMedium tv_Page = (LorrobexRobotoMedium) view.findViewById(R.id.iv_page);
            final CheckBox tv_checkbox = (CheckBox) view.findViewById(R.id.checkBox);
            TextView tv_pageno = (TextView) view.findViewById(R.id.tv_pageno);
            tv_checkbox.setVisibility(View.VISIBLE);
            final LorrobexTextView enrichmentTag = (LorrobexTextView) view.findViewById(R.id.enrichmenttag);
            final LorrobexTextView notesTag = (LorrobexTextView) view.findViewById(R.id.notestag);
            final TextView booknameTag = (TextView) view.findViewById(R.id.bookname);
            final TextView annotationTag = (TextView) view.findViewById(R.id.annotetag);
            final LorrobexTextView drawingTag = (LorrobexTextView) view.findViewById(R.id.drawingtag);
            final LorrobexTextView links = (LorrobexTextView) view.findViewById(R.id.links);
            // Cells are recycled, so every badge is hidden first and setVisibleAllPagesData shows
            // the ones this page needs.
            links.setVisibility(View.GONE);
            drawingTag.setVisibility(View.GONE);
            annotationTag.setVisibility(View.GONE);
            notesTag.setVisibility(View.GONE);
            enrichmentTag.setVisibility(View.GONE);

            // The first cell takes focus, and its left focus goes to the share button for D-pad
            // use.
            if(position == 0){
                tv_checkbox.requestFocus();
                tv_checkbox.setNextFocusLeftId(R.id.share);
            }
            setFocustoTV(tv_checkbox,position);
            final NPage mainPage = enrichmentArray.get(position);

            // The book's folder under BOOK_DIR_PATH, where its thumbnails are stored.
            String DIR_PATH = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId();
            // Thumbnail image for PDF imported books

            if (documentBook != null && documentBook.getBookType() == CreationsType.PDF) {
                tv_Page.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                // PDF pages use their id as the page number. An empty, null or "null" id shows 0,
                // and id "7" shows 7 after the page label.
                int pageNumber = (mainPage.getId() != null && !mainPage.getId().equals("") && !mainPage.getId().equals("null")) ? Integer.parseInt(mainPage.getId()) : 0;
                tv_pageno.setText(mContext.getResources().getString(R.string.page) + " " + pageNumber);
                String filePath = getFilePath(DIR_PATH, mainPage);
                setImage(filePath, image);
            } else {
                tv_Page.setText(mainPage.getTitle());
                image.setVisibility(View.INVISIBLE);
                // Other books show the title and the page number. INVISIBLE keeps the image's
                // space, so cells keep the same layout.
                tv_pageno.setText(mContext.getResources().getString(R.string.page) + " " + mainPage.getPageNumber());
            }

            // Set both ways, because a recycled checkbox keeps its old state.
            if(mainPage!=null && mainPage.isExport())
            {
                tv_checkbox.setChecked(true);
            }
            else{
                tv_checkbox.setChecked(false);
            }
            setVisibleAllPagesData(mainPage, enrichmentTag, notesTag, annotationTag,drawingTag,links);



            // Listeners are set on every bind, replacing the ones on a recycled view. The checkbox
            // selects or clears the whole page; tapping the cell opens the page's tree with the
            // checkbox's current state.
            tv_checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    nPagesSelection(mainPage,tv_checkbox.isChecked());
                }
            });

            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPageEnrichments(mainPage,tv_checkbox.isChecked());
                }
            });

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    /**
     * Loads with no disk or memory cache, so a changed thumbnail shows at once. The width is fixed
     * at 100, and Integer.MIN_VALUE is Glide's SIZE_ORIGINAL for the height.
     */
    private void setImage(String filePath, ImageView image__) {
        (Glide.with(mContext)
                .load(filePath.trim())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(100, Integer.MIN_VALUE))
                .placeholder(R.drawable.store)
                .into(image__);
    }
    //-------------------- Get thumbnails images  ----------------------
    private String getFilePath(String DIR_PATH, NPage npage) {
        // Prefers thumbnails/thumbnail_<id>.png; otherwise uses thumbnails/<id>.png without
        // checking that it exists. An empty id gives null.
        String filePath = null;
        if (!npage.getId().isEmpty()) {
            filePath = DIR_PATH + "/thumbnails/thumbnail_" + npage.getId() + ".png";
            if (new File(filePath).exists() == false) {
                filePath = DIR_PATH + "/thumbnails/" + npage.getId() + ".png";
            }
        }
        return filePath;
    }
    TreeNode childTreeNode=null;


    private void  selectedPageEnrichments(NPage npage,boolean isChecked)
    {
        // Opens step 1 for one page: builds a tree of its enrichment pages under a new root and
        // shows its notes and links lists. If the grid cell was checked, every tree node is
        // selected and every note and link id is added to NotesList and LinksList.
        selectedPageIds.clear();
        selectedNpage = npage;
        selectedPosition=1;
        root = TreeNode.root();
        buildTree(npage);


        backBtn.setVisibility(View.VISIBLE);
        // ChildViewFactory receives this view, so checkbox changes in the tree come back through
        // EnrichmentSelection.
        treeView = new TreeView(root, mContext, new ChildViewFactory(this,mContext), null);
        View treeviewview = treeView.getView();
        treeView.enableCheckBox(true);
        treeviewview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentlayout.removeAllViews();
        tv_header.setText(""+npage.getTitle());
        contentlayout.addView(treeviewview);
        grid_Pages.setVisibility(View.GONE);
        // The enrichment header shows only when the page has enrichment pages.
        if(npage.getEnrichmentPages().size()>0){
            layout_enrich.setVisibility(VISIBLE);
            rl_header.setVisibility(VISIBLE);
            contentlayout.setVisibility(VISIBLE);
        }else
        {
            layout_enrich.setVisibility(GONE);
        }
        recyclerview.setVisibility(GONE);
        if(isChecked) {
            treeView.selectAll();
        }
        if(npage != null && npage.getNotes() != null && npage.getNotes().size() > 0){
            if(isChecked) {
                for(Notes note: npage.getNotes()){
                    NotesList.add(note.getUid());
                }
            }
            layout_notes.setVisibility(VISIBLE);
            recyclerview.setHasFixedSize(true);
            recyclerview.setVisibility(VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recyclerview.setLayoutManager(layoutManager);
            NotesListAdapter adapter = new NotesListAdapter(mContext, npage.getNotes(),new OnNoteitemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    // Tapping a note toggles it. Clearing it removes the page id only when
                    // checkSelection finds nothing else; checking it moves the page id to the end
                    // of pageNumbers. The share bar then follows the same two checks as
                    // EnrichmentSelection, with the second one deciding.
                    if(npage != null){
                        String pageNumber = npage.getId();
                        Notes notesData = (Notes) object;
                        if(notesData.isChecked()) {
                            notesData.setChecked(false);
                            updatingPageNumber(npage);
                            NotesList.remove(notesData.getUid());
                        }else {
                            notesData.setChecked(true);
                            updatingPageNumber(npage.getId());
                            pageNumbers.add(pageNumber);
                            NotesList.add(notesData.getUid());
                        }
                        if(pageNumbers.size() > 0) {
                            border.setVisibility(View.VISIBLE);
                            done.setVisibility(View.VISIBLE);
                            book_share.setVisibility(View.VISIBLE);

                        }else {
                            border.setVisibility(View.GONE);
                            book_share.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);
                        }
                        if(selectedPageIds.size() == 0 && NotesList.size()==0 && LinksList.size()==0) {
                            done.setVisibility(View.GONE);
                           book_share.setVisibility(View.GONE);
                            border.setVisibility(View.GONE);
                        } else {
                            done.setVisibility(View.VISIBLE);
                           book_share.setVisibility(View.VISIBLE);
                            border.setVisibility(View.VISIBLE);
                        }
                        // Redraws the notes list so the toggled checkbox shows.
                        recyclerview.getAdapter().notifyDataSetChanged();
                    }
                }
            });
            recyclerview.setAdapter(adapter);
        }

        // Only links with a page number and at least one own link are listed. Tapping them works
        // the same way as the notes list.
        final ArrayList<LinkData> linkData = getLinkDataList(npage);
        if (npage != null && linkData.size() > 0) {
            if (isChecked) {
                for (LinkData data : linkData) {
                    LinksList.add(data.get_id());
                }
            }
            layout_links.setVisibility(VISIBLE);
            recycler_link.setHasFixedSize(true);
            recycler_link.setVisibility(VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recycler_link.setLayoutManager(layoutManager);

            LinkListAdapter linkListAdapter = new LinkListAdapter(mContext, linkData, documentBook, new OnNoteitemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    if (npage != null) {
                        LinkData data = (LinkData) object;
                        String pageNumber = npage.getId();
                        if (data.isChecked()) {
                            data.setChecked(false);
                            updatingPageNumber(npage);
                            LinksList.remove(data.get_id());
                        } else {
                            data.setChecked(true);
                            updatingPageNumber(npage.getId());
                            pageNumbers.add(pageNumber);
                            LinksList.add(data.get_id());
                        }
                        if (pageNumbers.size() > 0) {
                            border.setVisibility(View.VISIBLE);
                            done.setVisibility(View.VISIBLE);
                            book_share.setVisibility(View.VISIBLE);

                        } else {
                            border.setVisibility(View.GONE);
                            book_share.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);
                        }
                     if(selectedPageIds.size() == 0 && NotesList.size()==0 && LinksList.size()==0) {
                            done.setVisibility(View.GONE);
                            book_share.setVisibility(View.GONE);
                            border.setVisibility(View.GONE);
                        } else {
                            done.setVisibility(View.VISIBLE);
                            book_share.setVisibility(View.VISIBLE);
                            border.setVisibility(View.VISIBLE);
                        }
                        recycler_link.getAdapter().notifyDataSetChanged();
                    }
                }
            });
            recycler_link.setAdapter(linkListAdapter);
        }
    }

    private ArrayList<LinkData> getLinkDataList(NPage npage) {
        // Keeps link data with a non-empty page number and at least one link of owner type
        // own_By_me.
        ArrayList<LinkData> datas = new ArrayList<>();
        if(npage != null && npage.getLinkDataArrayList() != null && npage.getLinkDataArrayList().size() > 0){
            ArrayList<LinkData> linkDataArrayList = npage.getLinkDataArrayList();
            for (LinkData data: linkDataArrayList){
                if(data.getPageNo() != null && !data.getPageNo().equals("")){
                    boolean isAvailable = getLinkTypeValidation(data);
                    if(isAvailable){
                        datas.add(data);
                    }
                }
            }
        }
        return datas;
    }

    private boolean getLinkTypeValidation(LinkData data) {
        // True at the first own_By_me link. None, or a null list, gives false.
        if(data.getLink() != null && data.getLink().size() > 0){
            ArrayList<Link> links = data.getLink();
            for (Link link: links) {
                if(link != null && link.getLink_ownerType() != null && link.getLink_ownerType().equals(Link.OwnerType.own_By_me)){
                    return true;
                }
            }
        }
        return false;
    }

    private void buildTree(NPage nPage)
    {
        // One top-level node per enrichment page. Each node gets a separate parent node wrapping
        // the page, and the page id as parentNodeId, which EnrichmentSelection uses to find the
        // page. The index comes from getIndex, or 0 when unset.
        for(NPage npage:nPage.getEnrichmentPages())
        {
            int pos = 0;
            if(npage.getIndex() != null){
                pos = npage.getIndex();
            }
            if(npage != null)
            {
                TreeNode treenode = new TreeNode(npage);
                treenode.setLevel(npage.getLevel());
                treenode.setParentLeve(npage.getLevel());
                treenode.setParent(createParentNode(nPage));
                treenode.setParentNodeId(nPage.getId());
                treenode.setIndex(pos);
                treenode.setShowArrow(true);
                treenode.setClickFromExport(true);
                loadChildlevel(npage,treenode,nPage);
                root.addChild(treenode);
            }

        }
    }

    public TreeNode createParentNode(NPage nPage) {
        // Each call builds a new node with index -1. A null page gives an empty node.
        TreeNode treeNode = new TreeNode();
        if(nPage != null) {
            treeNode = new TreeNode(nPage);
            treeNode.setLevel(nPage.getLevel());
            treeNode.setValue(nPage);
            treeNode.setIndex(-1);
        }
        return treeNode;
    }

    private TreeNode loadChildlevel(NPage npage,TreeNode treenode,NPage npageNode)
    {
            // Each child gets a level one deeper than its parent node, a 1-based pageNo from its
            // position, and the index of the npage passed in. Its parentNodeId is the top page's
            // id, so a node at any depth maps back to the grid page.
            for(int i=0;i<npage.getChildren().size();i++)
        {
            int pos = 0;
            if(npage.getIndex() != null)
            pos = npage.getIndex();

            NPage npageChild=npage.getChildren().get(i);
            {
                if(npageChild!=null)
                {
                    TreeNode treenodechild = new TreeNode(npageChild);
                    treenodechild.setLevel(treenode.getLevel() + 1);
                    treenodechild.setParentLeve(treenode.getLevel());
                    treenodechild.setIndex(pos);
                    treenodechild.setParentNodeId(npageNode.getId());
                    treenodechild.setPageNo(i + 1);
                    treenodechild.setShowArrow(true);
                    treenodechild.setClickFromExport(true);
                    // Recursion continues whenever the child's children list is non-null.
                    if (npageChild.getChildren() != null && npage.getChildren().size() > 0) {
                        loadChildlevel(npageChild, treenodechild, npageNode);
                    }
                    treenode.addChild(treenodechild);
                }
            }

        }

        return treenode;

    }

    public void nPagesSelection(NPage npage,boolean isChecked)
    {
        if(npage != null) {
            // PDF books look the page up in the map by id and copy its page number, or its id,
            // onto it. Only shareable enrichments and their shareable descendants follow the flag.
            if(documentBook != null && documentBook.getBookType() == CreationsType.PDF)
            {
                if(bookDataModelDetails != null) {
                    NPage parentNPage = bookDataModelDetails.getPagesMap().get(npage.getId());
                    if(parentNPage != null){
                        if(npage.getPageNumber() != null){
                            parentNPage.setPageNumber(npage.getPageNumber());
                        }else{
                            parentNPage.setPageNumber(npage.getId());
                        }
                        parentNPage.setExport(isChecked);
                        notesSelection(parentNPage,isChecked);
                        linkSelection(parentNPage,isChecked);
                        ArrayList<NPage> npgEr =parentNPage.getEnrichmentPages();
                        for (NPage childNpage:npgEr) {
                            if(childNpage.getIsSharable() == 1){
                                childNpage.setExport(isChecked);
                                if(childNpage.getChildren().size()>0)
                                {
                                    enrichSelection(childNpage.getChildren(),isChecked);
                                }
                           }
                        }
                        updatePageNumber(npage,isChecked);
                    }
                }
            }else if(bookDataModelDetails != null){
                // Other books find the page with getParentNode. Every non-null direct enrichment
                // follows the flag; deeper pages follow it only while they are shareable.
                NPage parentNPage = getParentNode(npage.getId());
                if(parentNPage != null){
                    parentNPage.setExport(isChecked);
                    notesSelection(parentNPage,isChecked);
                    linkSelection(parentNPage,isChecked);
                    ArrayList<NPage> npgEr =parentNPage.getEnrichmentPages();
                    for (NPage childNpage:npgEr) {
                        if(childNpage != null){
                            childNpage.setExport(isChecked);
                            if(childNpage.getChildren().size()>0)
                            {
                                enrichSelection(childNpage.getChildren(),isChecked);
                            }
                        }
                    }
                    updatePageNumber(parentNPage,isChecked);
                }
            }
        }
    }

    private void notesSelection(NPage parentNPage,boolean isChecked) {
        // Every note takes the new state.
        ArrayList<Notes> notes = parentNPage.getNotes();
        for (Notes notesdata: notes) {
            notesdata.setChecked(isChecked);
        }
    }
    private void linkSelection(NPage parentNPage,boolean isChecked) {
        // Every link entry takes the new state.
        for (LinkData data: parentNPage.getLinkDataArrayList()) {
            data.setChecked(isChecked);
        }
    }
    private void enrichSelection(ArrayList<NPage> npageChild,boolean isChecked){
        // Only shareable pages change. A non-shareable page stops the descent into its subtree.
        for(NPage npage: npageChild){
            if(npage.getIsSharable() == 1) {
                npage.setExport(isChecked);
                if (npage != null && npage.getChildren().size() > 0) {
                    enrichSelection(npage.getChildren(), isChecked);
                }
            }
        }
    }
    private void updatePageNumber(NPage npage,boolean isChecked) {
        // Checking moves the id to the end of pageNumbers. Clearing removes it only when
        // checkSelection finds nothing else on the page.
        if(npage != null && npage.getId() != null){
            if(isChecked) {
                updatingPageNumber(npage.getId());
                pageNumbers.add(npage.getId());
            }else{
                updatingPageNumber(npage);
            }
            // The share bar follows whether any page id remains.
            if(pageNumbers.size() > 0) {
                border.setVisibility(View.VISIBLE);
                book_share.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);
            }else {
                border.setVisibility(View.GONE);
                book_share.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Set when an unexported shareable enrichment is found; it ends the walk in
     * getParentNodeSelected and getChildNodeSelected.
     */
    boolean checkChildSelection = false;

    private void getParentNodeSelected(String NodeId)
    {
        // Recomputes the export flag of page NodeId from selectedNpage's enrichments. The flag
        // becomes false at the first unexported shareable enrichment and true while exported ones
        // are found, and shareable enrichments are searched further down.
        checkChildSelection = false;
        for (NPage npgEr: selectedNpage.getEnrichmentPages()) {
            if(!checkChildSelection) {
                String pageId = selectedParentid(npgEr);
                NPage npage = getCurrentPage(NodeId);
                if(npage != null) {
                    if (npgEr.isExport() == false && npgEr.getIsSharable() == 1) {
                        npage.setExport(false);
                        checkChildSelection = true;
                        break;
                    } else if (npgEr.isExport() == true) {
                        npage.setExport(true);
                    }
                }
                if (npgEr.getIsSharable() == 1 ) {
                    getChildNodeSelected(npgEr);
                }
            }
        }
        // If the page then counts as exported, its notes and links have the last word through
        // updateNotes and updateLinks.
        NPage npage = getCurrentPage(selectedParentid(selectedNpage));
        if(npage != null && npage.isExport() == true){
            updateNotes(npage);
            updateLinks(npage);
        }
    }
    private void getChildNodeSelected(NPage nPage) {
        // Same walk below one enrichment, with selectedNpage as the target. A child that is
        // exported or not shareable sets the flag to true.
        if(!checkChildSelection) {
            for (NPage npg : nPage.getChildren()) {
                NPage npage = getCurrentPage(selectedNpage.getId());
                if(npage != null) {
                    if (npg.isExport() == false && npg.getIsSharable() == 1) {
                        npage.setExport(false);
                        checkChildSelection = true;
                        break;
                    } else {
                        npage.setExport(true);
                        if (checkChildSelection == false && npg.getIsSharable() == 1) {
                            getChildNodeSelected(npg);
                        }
                    }
                }
            }
        }
    }



    private void addJsonContacts() {


        // Shows the organization contacts for step 2. Cached groups are shown at once.
        backBtn.setVisibility(View.VISIBLE);
        rl_header.setVisibility(GONE);
        contentlayout.setVisibility(GONE);
        contacts_recycler.setVisibility(VISIBLE);
        rl_searchbar.setVisibility(VISIBLE);
        grid_Pages.setVisibility(GONE);
        if(lorrobexApplication.getGroups()!=null){
            updateContactsInView(lorrobexApplication.getGroups(),true,false);
        }

        // Only an empty list, not a null one, starts the request. Its result is stored, and it is
        // drawn only if step 2 is still showing.
        if (lorrobexApplication.getGroups() != null && lorrobexApplication.getGroups().size() == 0) {
            this.progressBar.setVisibility(View.VISIBLE);

            new ContactRequest(getContext(), new ApiCallBackListener() {
                @Override
                public void onSuccess(Object object) {
                    progressBar.setVisibility(View.GONE);
                    if(object != null) {
                        contacts = (ArrayList<ContactTypes>) object;
                        lorrobexApplication.setGroups(contacts);
                        if(selectedPosition == 2) {
                            updateContactsInView(lorrobexApplication.getGroups(),true,false);
                        }
                            updateProgress();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    progressBar.setVisibility(View.GONE);
                    // Shows the error's message, or the generic alert text when there is none.
                    String message = (e != null && e.getLocalizedMessage() != null) ? e.getLocalizedMessage() : mContext.getResources().getString(R.string.alert);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void setBitmap(Bitmap bitmap, String url) {

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        // The export label makes done call startExportProcess and makes back return to the grid.
        done.setText(mContext.getResources().getString(R.string.export_enrich));
        tv_header.setVisibility(View.GONE);
        // On MainActivity the share bar with done replaces the shelf share row.
        if (mContext instanceof MainActivity) {
            border.setVisibility(View.VISIBLE);
            book_share.setVisibility(View.VISIBLE);
            done.setVisibility(View.VISIBLE);
            shelf_share.setVisibility(GONE);
        }
    }

    private void updateContactsInView(ArrayList<ContactTypes> grpType,boolean isToExpand,boolean isFromLocal){
        // Builds a new adapter on every call. With isToExpand true, the first group with contacts
        // starts expanded.
        org_adapter = new MultiCheckGenreAdapter(grpType, mContext, downloadListener, selectedPosition);
            org_adapter.clearChoices();
            if(grpType.size()>0 && isToExpand) {
                for (int i = 0; i < grpType.size(); i++) {
                    if (grpType.get(i).getItems().size() > 0) {
                        org_adapter.toggleGroup(grpType.get(i));
                        break;
                    }
                }
            }
            contacts_recycler.setAdapter(org_adapter);

    }

    public void rotateFabForward(View iv) {
        // Rotates to 45 degrees over 500 ms. An OvershootInterpolator with tension 0 eases out
        // without passing the target.
        ViewCompat.animate(iv)
                .rotation(45.0F)
                .withLayer()
                .setDuration(500L)
                .setInterpolator(new OvershootInterpolator(0F))
                .start();
    }

    public void rotateFabBackward(View iv) {
        // Turns back to 0 degrees in the same way.
        ViewCompat.animate(iv)
                .rotation(0.0F)
                .withLayer()
                .setDuration(500L)
                .setInterpolator(new OvershootInterpolator(0F))
                .start();
    }

    /**
     * With no focused view, this view's window token is used to hide the keyboard.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);


        // Prefers the focused view's window token when there is one.
        if (activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), 0);

        } else {
            inputManager.hideSoftInputFromWindow(getWindowToken(), 0);

        }
    }
    private void setFocustoTV(CheckBox tv,int position){
            // D-pad links: down from the checkbox goes to done; from done, up goes to the checkbox
            // and left, right and down go to share.
            if(tv!=null){
                tv.setNextFocusDownId(R.id.done_btn);
                done.setNextFocusUpId(R.id.checkBox);
                done.setNextFocusLeftId(R.id.share);
                done.setNextFocusDownId(R.id.share);
                done.setNextFocusRightId(R.id.share);
        }
    }
    private void dismissKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
   private View buildtree(){
       // Builds a selectable tree of pages that hold non-shareable content. That is a page flagged
       // 0, or one with an enrichment flagged 0 or a descendant flagged 0.
       TreeLibNode pageNode = TreeLibNode.root();
       ArrayList<NPage> nonShareablePageArrayList = new ArrayList<>();
       for(NPage npage: pageList){
           if(npage.getIsSharable() == 0){
               nonShareablePageArrayList.add(npage);
           }else{
               ArrayList<NPage> childnpage = npage.getEnrichmentPages();
               if(childnpage != null && childnpage.size() > 0){
                   for(NPage child: childnpage){
                       if(child.getIsSharable() == 1){
                           boolean shareable = getsharableChild(child);
                           if(!shareable){
                               nonShareablePageArrayList.add(npage);
                               break;
                           }
                       }else{
                           nonShareablePageArrayList.add(npage);
                           break;
                       }
                   }
               }
           }
       }
       for(NPage page: nonShareablePageArrayList) {
           // Each such page becomes a node with its pageId and title, followed by all its
           // enrichments and their subtrees.
           TreeLibNode parentNode = new TreeLibNode(new BookinfoMove.IconTreeItem(page.pageId, page.title)).setViewHolder(new BookinfoMove(mContext));
          if(page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0){
              ArrayList<NPage> subEnrichmentPageMain = page.getEnrichmentPages();
              addSubChild(parentNode,subEnrichmentPageMain);
          }
            pageNode.addChild(parentNode);
       }
       AndroidTreeView treeView = new AndroidTreeView(mContext, pageNode);
       treeView.setDefaultAnimation(true);
       treeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
       treeView.setSelectionModeEnabled(true);
       return treeView.getView();
   }

   private void addSubChild(TreeLibNode parentNode, ArrayList<NPage> childList){
        // Adds every page in childList and its children recursively, with no filtering.
        for(NPage npage: childList){
            TreeLibNode childNode = new TreeLibNode(new BookinfoMove.IconTreeItem(npage.pageId, npage.title)).setViewHolder(new BookinfoMove(mContext));
            parentNode.addChild(childNode);
            if(npage.getChildren() != null){
                ArrayList<NPage> subChildList = npage.getChildren();
                if(subChildList.size() > 0){
                    addSubChild(childNode,subChildList);
                }
            }
        }
   }

   public boolean getsharableChild(NPage npage){
        // True unless a child at any depth is flagged 0. A page without children gives true.
        boolean isSharableValue = true;
        if(npage.getChildren() != null && npage.getChildren().size() > 0){
            for (NPage child: npage.getChildren()) {
                if(child.getIsSharable() == 0){
                    isSharableValue = false;
                    break;
                }else{
                    isSharableValue = getsharableChild(child);
                    if(!isSharableValue){
                        break;
                    }
                }
            }
        }
        return isSharableValue;
   }
    public void disableViewForPublicExport() {

        if(edit_check != null && share_check != null) {
            if (share_check != null && edit_check != null) {
                if (tv_share != null && tv_edit != null) {
                    if (isPublicExport) {
                        tv_share.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
                        tv_edit.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
                    } else {
                        tv_share.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        tv_edit.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                    shareableIcons();
                }
            }
        }

        if(search_bar != null) {
            if (!isPublicExport && !isSocialShare) {
                publicExportTitleEdtxt.getText().clear();
                publicExportMessageEdtxt.getText().clear();
                search_bar.setVisibility(VISIBLE);
                getSelectedContacts();
                // Non-empty pContacts clears the account and local group selections, and non-empty
                // eContacts clears the organization ones. Both lists are then emptied.
                if (pContacts != null && pContacts.size() > 0) {
                    isContactSelected();
                    isPublicContact();
                    pContacts.clear();
                }
                if (eContacts != null && eContacts.size() > 0) {
                    isOrganizationContactSelected();
                    eContacts.clear();
                }
                if (contacts_recycler != null && contacts_recycler.getAdapter() != null) {
                    // Redraws the list so the cleared checkboxes show.
                    contacts_recycler.getAdapter().notifyDataSetChanged();
                }
            } else {
                et_title.getText().clear();
                et_description.getText().clear();
                shareableIcons();
                search_bar.setVisibility(INVISIBLE);
            }
        }
    }

    private void shareableIcons(){
        // The share and edit boxes are hidden only for public export.
        if (isPublicExport) {
            edit_check.setVisibility(GONE);
            share_check.setVisibility(GONE);
        } else {
            edit_check.setVisibility(VISIBLE);
            share_check.setVisibility(VISIBLE);
        }
    }
    private void getSelectedContacts() {
        // Any host other than these four leaves both lists as they were.
        if (mContext instanceof MainActivity) {
            MainActivity activity = (MainActivity) mContext;
            pContacts = activity.pContacts;
            eContacts = activity.eContacts;
        } else if (mContext instanceof BookViewActivity) {
            BookViewActivity activity = (BookViewActivity) mContext;
            pContacts = activity.pContacts;
            eContacts = activity.eContacts;
        } else if (mContext instanceof CreateELEBook) {
            CreateELEBook activity = (CreateELEBook) mContext;
            pContacts = activity.pContacts;
            eContacts = activity.eContacts;
        } else if (mContext instanceof BookViewEditActivity) {
            BookViewEditActivity activity = (BookViewEditActivity) mContext;
            pContacts = activity.pContacts;
            eContacts = activity.eContacts;
        }
    }
    // Counts the selected Gmail and group contacts
    private int getContactCount() {
        int total = 0;
        for (ContactsList contactsList : lorrobexApplication.getGmailContacts()) {
            if (contactsList.isSelected()) {
                total++;
            }
        }

        // getGrps holds the local groups. Selected organization contacts are counted separately by
        // getPrivateContacts.
        for(ContactTypes contactTypes : lorrobexApplication.getGrps()){
            for (int i=0;i<contactTypes.getItems().size();i++){
                ContactsList contactsList=contactTypes.getItems().get(i);
                if(contactsList.isSelected()){
                    total++;
                }

            }
        }

        return total;
    }
    private int getPrivateContacts() {
        // Counts the selected contacts in the organization groups. Both export checks add this to
        // the stored private export count.
        int total = 0;

        for(ContactTypes contactTypes : lorrobexApplication.getGroups()){
            for (int i=0;i<contactTypes.getItems().size();i++){
                ContactsList contactsList=contactTypes.getItems().get(i);
                if(contactsList.isSelected()){
                    total++;
                }

            }
        }
        return total;
    }
    //Updating progress
    private void updateProgress() {
        // Sets both bar maxima from the application limits, then redraws with the stored export
        // count as the private base.
        exp_progressbar.setMax(lorrobexApplication.getPrivateELimit());
        public_progress.setMax(lorrobexApplication.getPublicELimit());

        pExportLimit = exportedLimit;
        updateLimitProgress(pExportLimit , publcLimit);

    }
    private ArrayList<ContactsList> arrprivateExport,arrPublicExport;

    /**
     * The private bar shows the sum of both arguments. A bar turns red only when its total equals
     * its limit exactly: with a private limit of 50, arguments 45 and 5 show "50 /50" in red.
     */
    private void updateLimitProgress(int exportedPrivateLimit, int exportedPublicLimit) {
        int pExportLimit=exportedPrivateLimit+exportedPublicLimit;
        if (pExportLimit == lorrobexApplication.getPrivateELimit()) {
            exp_progressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_red));
        } else {
            exp_progressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progress));
        }

        if (exportedPublicLimit == lorrobexApplication.getPublicELimit()) {
            public_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_red));
        } else {
            public_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progress));
        }
        exp_count.setText(pExportLimit + " /" + lorrobexApplication.getPrivateELimit());
        public_count.setText(exportedPublicLimit + " /" + lorrobexApplication.getPublicELimit());

        exp_progressbar.setProgress(pExportLimit);
        public_progress.setProgress(exportedPublicLimit);
    }

    private ArrayList<NPage> getNonShareableEnrichments(NPage npage) {
        // Direct enrichment pages flagged 0. Deeper pages are not checked.
        ArrayList<NPage> noShareable = new ArrayList<>();
        for (NPage npagee : npage.getEnrichmentPages()) {
            if (npagee != null && npagee.getIsSharable() == 0) {
                noShareable.add(npagee);
            }

        }
        return noShareable;
    }

    private void setVisibleAllPagesData(NPage npage, LorrobexTextView enrichmentTag, LorrobexTextView notesTag, TextView annotationTag,LorrobexTextView drawingTag,LorrobexTextView links) {

        // Note badge: the count as text, at size 12 above 9 and size 5 above 99, so 150 notes
        // shows "150" at size 5.
        if (npage.getNotes() != null && npage.getNotes().size() > 0) {
            notesTag.setVisibility(VISIBLE);
            if (npage.getNotes().size() > 99) {
                notesTag.setTextSize(5);
            } else if (npage.getNotes().size() > 9) {
                notesTag.setTextSize(12);
            }
            notesTag.setText(npage.getNotes().size() + "");
        }
        // Set visible enrichment page count and non - shareable check

        if (npage.getEnrichmentPages() != null && getEnrichmentCount(npage).size() > 0) {
            // The enrichment badge counts only shareable enrichment pages, with the same size
            // steps.
            enrichmentTag.setVisibility(VISIBLE);
            if (getEnrichmentCount(npage).size() > 99) {
                enrichmentTag.setTextSize(5);
            } else if (getEnrichmentCount(npage).size() > 9) {
                enrichmentTag.setTextSize(12);
            }

            enrichmentTag.setText(getEnrichmentCount(npage).size() + "");
        }

        ArrayList<NPage> noShareable=getNonShareableEnrichments(npage);

        // Any non-shareable enrichment shows its count, shows the popup's notice and sets
        // isNonShareable. Binding another page does not clear them.
        if (npage != null && noShareable.size()>0) {
            drawingTag.setVisibility(VISIBLE);
            drawingTag.setText(""+noShareable.size());
            non_shareable.setVisibility(VISIBLE);
            frame_square.setVisibility(VISIBLE);
            nonshareable_text.setVisibility(VISIBLE);
            tv_nShareable.setVisibility(GONE);
            isNonShareable=true;
        }

        // The link badge counts the entries from getLinkDataList. A page whose notes list is null
        // gets no link badge.
        if (npage.getNotes() != null && npage.getLinkDataArrayList() != null && npage.getLinkDataArrayList().size() > 0) {
            ArrayList<LinkData> linkData = getLinkDataList(npage);
            if(linkData.size() > 0){
                links.setVisibility(VISIBLE);
                links.setText("" + linkData.size());
            }
        }

    }

    /*     Get Enrichments which are only sharable*/
    private ArrayList<NPage> getEnrichmentCount(NPage npage) {
        // Collects the direct enrichment pages flagged 1.
        ArrayList<NPage> sharable = new ArrayList<>();
        for (NPage npagee : npage.getEnrichmentPages()) {
            if (npagee.getIsSharable() == 1) {
                sharable.add(npagee);
            }
        }
        return sharable;
    }
    private ArrayList<NPage> getallshareablePages(ArrayList<NPage> pagelist) {
        // Keeps pages flagged shareable that have notes or at least one shareable enrichment page.
        // A shareable page with no notes and only enrichments flagged 0 is left out.
        ArrayList<NPage> sharablePages = new ArrayList<>();
        boolean hasShareableContent=false;
        for (NPage npage: pagelist) {
            hasShareableContent=false;
            if(npage.getIsSharable()==1)
            {
                if(npage.getNotes()!=null&& npage.getNotes().size()>0)
                {
                    hasShareableContent=true;
                }
                else if(npage.getEnrichmentPages()!=null&& npage.getEnrichmentPages().size()>0)
                {
                    for (NPage ep:
                         npage.getEnrichmentPages()) {

                        if(ep.getIsSharable()==1)
                        {
                            hasShareableContent=true;
                            break;
                        }
                        else {
                            hasShareableContent = false;
                        }
                    }
                }
            }
            if(hasShareableContent==true)
            {
                sharablePages.add(npage);
            }

        }
        return sharablePages;
    }
    //-------------------- Enable pdf type for pdf imported type --------------------
    private void enablePdfType() {
        // Only imported PDF books offer the "with PDF" or "without PDF" choice. When the ExpWB
        // feature check passes, the choice shows, and the social choice shows only during social
        // share without public export. Otherwise radioGrp is set visible inside a container left
        // invisible, with the hint shown.
        if (documentBook != null && documentBook.getBookType() == CreationsType.PDF
                && documentBook.getBookCategory() != null && documentBook.getBookCategory() == ShelfTypes.IMPORTS) {
            if(UserFunctions.getFeatureValidation("ExpWB")){
                layout_radiogrp.setVisibility(VISIBLE);
                if(isSocialShare && !isPublicExport){
                    social_radioGrp.setVisibility(VISIBLE);
                }else{
                    social_radioGrp.setVisibility(GONE);
                }
                radioGrp.setVisibility(VISIBLE);
                // The hint shows only while "without PDF" is checked.
                if(radioGrp.getCheckedRadioButtonId() == R.id.with_o_pdf){
                    displayText.setVisibility(View.VISIBLE);
                }else{
                    displayText.setVisibility(View.INVISIBLE);
                }
            }else {
                radioGrp.setVisibility(VISIBLE);
                displayText.setVisibility(View.VISIBLE);
                layout_radiogrp.setVisibility(INVISIBLE);
                social_radioGrp.setVisibility(GONE);
            }
        } else {
            radioGrp.setVisibility(View.GONE);
            displayText.setVisibility(View.INVISIBLE);
            layout_radiogrp.setVisibility(GONE);
            social_radioGrp.setVisibility(GONE);

        }
        // Ends with disableViewForPublicExport, so every switch change also runs it.
        disableViewForPublicExport();
    }

    public static boolean isStoreIsAccess(Context context, DocumentBook book) {
        // Static check that the book's store id matches, ignoring case, one of the stores in the
        // user's permissions. Missing permissions or no match shows the store expiry dialog and
        // returns false.
        boolean isAccess = false;
        AllPermissions _allPermissions = LorrobexApplication.getInstance().getAllPermissions();
        if (_allPermissions != null && _allPermissions.getData() != null && _allPermissions.getData().getGetStores() != null && _allPermissions.getData().getGetStores().getStores() != null) {
            ArrayList<Store> _stores = _allPermissions.getData().getGetStores().getStores();
            if (_stores != null && !_stores.isEmpty()) {
                for (Store store : _stores) {
                    if(book.getStoreId().equalsIgnoreCase(store.getStoreId())) {
                        isAccess = true;
                        break;
                    }
                }
            }
        }
        if (!isAccess) {
            UserFunctions.setCustomDialog(context,"Store", context.getString(R.string.label_store_expire),"OK","",0,null,true);
        }
        return isAccess;
    }

}
