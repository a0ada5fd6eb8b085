/*
 * Shows an in-app popup that takes a book's pages through a two-step export to chosen contacts.
 * The export button's label drives the steps: with the Next label it shows a page grid and a tree
 * of pages that cannot be shared, and with the export label it shows a contact picker, title and
 * message fields, and the share and editable options. Contact lists live in the
 * LorrobexApplication singleton, as organization groups from getGroups and local groups from
 * getGrps, while a CouchbaseMain store keeps local groups, contacts and the export count.
 * Background AsyncTasks write to that store and then rebuild the list through displayContacts on
 * the main thread. Callers must pass export data through bookExportData before the second step's
 * export runs, and may pass the host Dialog through dialogInstance for the close button.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.ExportEnrichments;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.ContactsListAdapter;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.books.BookExportData;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.share.MultiCheckGenreAdapter;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SegmentedRadioButton;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.interfaces.ContactCallback;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.tasks.ContactRequest;
import app.calronia.manahij.treeview.BookinfoMove;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeView;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;

/**
 * Acts as a dismiss listener so the host popup's tag, background and dim state are reset, and as
 * an onContactSuccess listener so contacts loaded through Utils.getContacts come back into
 * onContactLoaded.
 */
public class BookExport extends RelativeLayout implements IpopupDismissListener,onContactSuccess {

    public GridView grid_Pages;
    /**
     * Source of page ids and of the id-to-page map used by the grid, the non-shareable tree and
     * every sharability check.
     */
    BookDataModel bookDetails;
    /**
     * Set only by bookExportData(). The export step reads its model, page numbers and
     * DocumentBook, so it must be set before that step.
     */
    BookExportData bookExportData;
    LorrobexTextView zoombtn;
    LinearLayout layout;
    RelativeLayout rl_searchbar, shelf_share;
    Button bookExport;
    LayoutInflater mInflater;
    public Activity mContext;
    RecyclerView recyclerview;
    EditText searchEditText;
    RelativeLayout notshareable_layout, rl_back;
    RelativeLayout export_content;
    RelativeLayout export_layout;
    LorrobexRobotoRegular topbartext;
    private TreeView treeView;
    private TreeNode root;
    /**
     * The tree view currently attached to notshareable_layout, kept so the next rebuild can remove
     * it first.
     */
    View nonShareableTree;
    /**
     * Its checked state is passed to the export task as the share flag, next to edit_selection's
     * state as the editable flag.
     */
    CheckBox share_check;
    CheckBox edit_selection;
    TextView fab_addtext;
    LinearLayout fab_layout,li_share,li_editable;
    LinearLayout ly_addgrp, ly_addcontact;
    private Fade mFade;
    LorrobexApplication lorrobexApplication;
    ContactsListAdapter inbox_Adapter;
    EditText et_description, et_title;
    /**
     * Host layout of the popup. Only the four-argument constructor sets it, and both onDismiss and
     * the export task use it.
     */
    PopupMainLayout popuplayout;
    LorrobexTextView close;
    /**
     * Free-text field whose content, when non-empty, is copied to the application's
     * publicExportContacts on export.
     */
    EditText publicExportContacts;
    /**
     * Local store for groups, contacts and the running export count, obtained in init.
     */
    CouchbaseMain manager;

    /**
     * Builds the full popup at once. popuplayout stays null with this constructor.
     */
    public BookExport(Activity context, BookDataModel bookDetails) {
        super(context);
        this.mContext = context;
        this.bookDetails = bookDetails;
        mInflater = LayoutInflater.from(mContext);
        init(bookDetails);
    }

    /**
     * Also keeps the popup host layout, which onDismiss clears and the export task receives. The
     * DocumentBook argument is not stored.
     */
    public BookExport(Activity context, BookDataModel bookDetails, PopupMainLayout popuplayout, DocumentBook book) {
        super(context);
        this.mContext = context;
        this.popuplayout = popuplayout;
        mInflater = LayoutInflater.from(mContext);
        this.bookDetails = bookDetails;
        init(bookDetails);
    }

    /**
     * The attribute-set constructors skip init, so no layout is inflated and the view fields stay
     * null. Methods that touch those fields would fail on such an instance.
     */
    public BookExport(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    public BookExport(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    public BookExport(Activity context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Rebuilt by each displayContacts call: a Gmail group first, then every local group.
     */
    ArrayList<ContactTypes> grp_Types;

    LorrobexTextView clearText;
    /**
     * Host dialog passed in through dialogInstance. The close button dismisses it and does nothing
     * while it is null.
     */
    Dialog dialog;
    /**
     * Organization groups from the last successful ContactRequest. selectPages skips the request
     * only when this list is non-empty.
     */
    ArrayList<ContactTypes> contacts = new ArrayList<>();
    /**
     * Whether the add-group and add-contact rows are shown; the add button flips it.
     */
    boolean isfab_open = false;

    /**
     * Inflates the export layout into this view, looks up its children, sizes the popup and wires
     * every listener. Contact data is prepared first, either rebuilt from cached JSON or requested
     * through Utils.getContacts, and selectPages(0) then opens the page step. The lookups must
     * come before the listeners, which capture the fields. The final layout params reuse a size
     * saved by an earlier resize when there is one.
     */
    public void init(final BookDataModel bookDetails ) {
        lorrobexApplication = LorrobexApplication.getInstance();
        manager = CouchbaseMain.getInstance(mContext);
        view = mInflater.inflate(R.layout.export_book, this, true);
        // An empty click listener makes the root clickable, so taps on blank parts of the popup
        // are consumed instead of reaching views behind it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
         layout = (LinearLayout) view.findViewById(R.id.layout);
         recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
         searchEditText = (EditText) view.findViewById(R.id.btn_search_edt);
        clearText = (LorrobexTextView) view.findViewById(R.id.clear_text);
        bookExport = (Button) view.findViewById(R.id.export);
        close = (LorrobexTextView) view.findViewById(R.id.close);
        publicExportContacts = (EditText) view.findViewById(R.id.publicexport);
        zoombtn = (LorrobexTextView) view.findViewById(R.id.zoombtn);
        et_title = (EditText) view.findViewById(R.id.title_edit);
        et_description = (EditText) view.findViewById(R.id.message_edit);
         notshareable_layout = (RelativeLayout) view.findViewById(R.id.notshareable_layout);
         export_content = (RelativeLayout) view.findViewById(R.id.export_content);
         rl_searchbar = (RelativeLayout) view.findViewById(R.id.rl_searchbar);
         export_layout = (RelativeLayout) view.findViewById(R.id.export_layout);
         topbartext = (LorrobexRobotoRegular) view.findViewById(R.id.topbartext);
        fab_layout = (LinearLayout) view.findViewById(R.id.fab_layout);
        fab_addtext = (TextView) view.findViewById(R.id.fab_addtxt);
        ly_addgrp = (LinearLayout) view.findViewById(R.id.ly_addgrp);
        ly_addcontact = (LinearLayout) view.findViewById(R.id.ly_addcontact);
        share_check = (CheckBox) view.findViewById(R.id.checkBox);
        edit_selection = (CheckBox) view.findViewById(R.id.cb_selection);
        li_share = (LinearLayout)view.findViewById(R.id.li_share);
        li_editable = (LinearLayout)view.findViewById(R.id.li_editable);
         shelf_share = (RelativeLayout) view.findViewById(R.id.shelf_share);
         rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
         grid_Pages = (GridView) view.findViewById(R.id.gridView);
         seg_org = (RadioButton) view.findViewById(R.id.seg_org);

        // try to get first focus at share tick mark.
        export_layout.setNextFocusRightId(R.id.share);
        // Both option rows start shown and checked. bookExportData later unchecks and disables the
        // editable row for non-editable data.
        li_share.setVisibility(VISIBLE);
        li_editable.setVisibility(VISIBLE);


        share_check.setChecked(true);
        edit_selection.setChecked(true);



        // Tells RecyclerView that item changes do not alter its own size, which lets it skip
        // re-laying out itself.
        recyclerview.setHasFixedSize(true);
        // Set the Layout Manager.

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        // A divider in the list's own vertical orientation separates contact rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(),
                layoutManager.getOrientation());
        recyclerview.addItemDecoration(dividerItemDecoration);

        // Sets the size bounds for the resize handle and the initial popup size. On a tablet
        // reporting 2000 high by 1200 wide, minHeight is 2000/2.9 = 689, minWidth is 1200/2.6 =
        // 461, maxHeight is 689*2.4 = 1653 and maxWidth is 461*2.2 = 1014, each truncated by the
        // int cast.
        if(Utils.isTablet(getContext())) {
            minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
            minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
            maxHeight = (int) (minHeight * 2.4f);
            maxWidth = (int) (minWidth * 2.2f);
        }
        else {
            // In phone landscape, minHeight
            // and minWidth are not set and stay 0, so the popup can shrink with no lower bound
            // above zero.
            if(Utils.getScreenOrientation(mContext)== Configuration.ORIENTATION_PORTRAIT) {
                // Phone portrait: a 2000 by 1000 screen gives minHeight 689, minWidth 384 and
                // maxWidth 1000/1.1 = 909. maxHeight below is 2000/1.1 = 1818 in both phone
                // orientations.
                minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9f);
                minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6f);
                maxWidth = (int) (Utils.getScreenWidth(mContext) / 1.1);
            }else{
                // Landscape phones only get a wider cap: screen width divided by 1.3.
                maxWidth = (int) (Utils.getScreenWidth(mContext) / 1.3);
            }
            maxHeight = (int) (Utils.getScreenHeight(mContext) / 1.1);
        }


        // The resize handle is offered on tablets only. INVISIBLE on phones hides it but keeps its
        // space in the layout.
        if(Utils.isTablet(getContext())) {
            zoombtn.setVisibility(VISIBLE);
        } else {
            zoombtn.setVisibility(INVISIBLE);
        }




        final SegmentedRadioButton btnSegmentGroup = (SegmentedRadioButton) view.findViewById(R.id.btn_segment_group);
        // With cached contact JSON and an account key, the organization groups are rebuilt right
        // away and the local groups are reloaded from the store. Otherwise Utils.getContacts is
        // called with this view passed as the onContactSuccess listener.
        if (LorrobexApplication.getInstance().getJsonContacts() != null && LorrobexApplication.getInstance().getKeyvalue()!=null) {
            lorrobexApplication.setGroups(Utils.updatingContacts(lorrobexApplication.getJsonContacts(), LorrobexApplication.getInstance().getKeyvalue()));
            lorrobexApplication.grps = manager.getGroupAndConatcts();
            // A store with no local groups gets a default one. The list is then reloaded from the
            // store so the in-memory group carries the stored group id.
            if (lorrobexApplication.getGrps().size() == 0) {
                ContactTypes contactTypes = new ContactTypes("Brightleaf", new ArrayList<ContactsList>());
                lorrobexApplication.getGrps().add(contactTypes);
                manager.createGroup("Brightleaf", CouchbaseMain.getTimeStamp());
                lorrobexApplication.grps = manager.getGroupAndConatcts();
            }
            // Opens the first step: the page grid, the non-shareable area and the Next label.
            selectPages(0);
        } else {
            Utils.getContacts(mContext, this);
        }

        // Resets to the organization tab value whichever branch ran above.
        selectedPosition = 0;

        ly_addgrp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createGrpDialog();
            }
        });

        ly_addcontact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-contact dialog's spinner lists local groups, so the dialog is only
                // opened when at least one exists.
                if (lorrobexApplication.getGrps().size() > 0) {
                    createDialog();
                }
            }
        });


        fab_addtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles both add rows together and turns the add icon 45 degrees open, or back
                // to 0.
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
        });

        et_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on the search action and consumes it. Other actions fall
                // through to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        et_description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });


        // The button is a two-state control keyed on its label text, compared against localized
        // strings. Changing either string resource, or setting the label elsewhere, changes which
        // branch runs.
        bookExport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves from the page step to the contact step.
                if (bookExport.getText().toString().equals(mContext.getResources().getString(R.string.next))) {
                    notshareable_layout.setVisibility(GONE);
                    layout.setVisibility(VISIBLE);
                    rl_searchbar.setVisibility(VISIBLE);
                    topbartext.setText(mContext.getResources().getString(R.string.book_export));
                    bookExport.setText(mContext.getResources().getString(R.string.export_enrich));
                    rl_back.setVisibility(VISIBLE);

                    // check() only fires the segment listener when the checked button changes. The
                    // direct selectPages(1) call makes sure the organization list loads even when
                    // it was already checked.
                    btnSegmentGroup.check(R.id.seg_org);
                    selectPages(1);

                } else if (bookExport.getText().toString().equals(mContext.getResources().getString(R.string.export_enrich))) {

                    // Checks run in order: at least one selected contact, then a non-empty title
                    // and message, then the limit. Only the first failing check shows its dialog.
                    final String title = et_title.getText().toString();
                    final String descrip = et_description.getText().toString();
                    LorrobexApplication instance = LorrobexApplication.getInstance();
                    int contactcount = getContactCount();
                    // The limit covers past exports plus this one. With 8 stored exports, 2
                    // selected Gmail contacts and 1 selected organization contact, exportcount is
                    // 11: it fails a limit of 10 but passes a limit of 11.
                    int exportcount = manager.getExportCount() + contactcount;

                    if (contactcount > 0) {

                        if (title !=null && title.length()>0 && descrip !=null && descrip.length() > 0) {
                            if (exportcount <= instance.getPrivateELimit()) {
                                // The OAuth credential covers the account names from Utils.all and
                                // retries with exponential back-off. It is pinned to the account
                                // named by the application's key value.
                                Set<String> Accounts = Utils.all();
                                GoogleAccountCredential credential =
                                        GoogleAccountCredential.usingOAuth2(getContext(), Accounts)
                                                .setBackOff(new ExponentialBackOff());
                                if (credential != null) {
                                    credential.setSelectedAccount(new Account(instance.getKeyvalue(), "app.calronia.manahij"));
                                }

                                // An empty field leaves any earlier value in the application
                                // untouched.
                                if(!publicExportContacts.getText().toString().isEmpty()){
                                    instance.publicExportContacts = publicExportContacts.getText().toString();
                                }

                                // With no network no task starts. Otherwise the button is disabled
                                // first, so repeated taps cannot start a second export.
                                if(Utils.isNetworkAvailable(mContext,true)) {
                                    bookExport.setEnabled(false);
                                    // Arguments come from bookExportData, so this line throws if
                                    // bookExportData() was never called. The share and editable
                                    // checkboxes become the task's flags.
                                    ExportEnrichments exportTask = new ExportEnrichments(mContext,
                                            bookExportData.getBookDataModel(),
                                            bookExportData.getPageNumbers(), title, descrip,
                                            bookExportData.getDocumentBook(), null, popuplayout,
                                            share_check.isChecked(), edit_selection.isChecked(), false, true, false);
                                    // The thread-pool executor lets the export run beside other
                                    // AsyncTasks instead of queuing behind them on the serial
                                    // default executor.
                                    exportTask.new exportPages(credential).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                            } else {
                                // Over the limit, only an alert is shown and no task starts.
                                UserFunctions.setCustomDialog(mContext, mContext.getString(R.string.limit_exceded),
                                        null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                            }


                        } else {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.title_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                        }
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_select), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                    }

                    // The count toast appears after every press in this step, including presses
                    // that failed validation.
                    if (manager != null) {
                        Toast.makeText(mContext, "Exported Count" + manager.getExportCount(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Back only acts in the contact step. It restores the page step's label, title and
        // visibility, and rebuilds the non-shareable tree.
        this.rl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bookExport.getText().toString().equals(mContext.getResources().getString(R.string.export_enrich))) {

                    bookExport.setText(mContext.getResources().getString(R.string.next));
                    topbartext.setText(mContext.getResources().getString(R.string.non_shareablepages));
                    notshareable_layout.setVisibility(VISIBLE);
                    rl_searchbar.setVisibility(GONE);
                    layout.setVisibility(GONE);
                    rl_back.setVisibility(GONE);
                    showNonShareableTree();

                }
            }

        });

        // The whole row toggles its checkbox, so taps on the label count too.
        li_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (share_check.isChecked()) {
                    share_check.setChecked(false);

                } else {
                    share_check.setChecked(true);
                }

            }
        });

        // Works the same for the editable row. bookExportData disables this row for non-editable
        // data.
        li_editable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edit_selection.isChecked()) {
                    edit_selection.setChecked(false);

                } else {
                    edit_selection.setChecked(true);
                }

            }
        });

        // The organization tab loads getGroups and sends focus from the message field down to the
        // done button. The local tab loads Gmail and local groups and sends that focus to the add
        // button.
        btnSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.seg_org) {
                    selectPages(1);
                    setMsgFocusToTV(false);
                } else if (checkedId == R.id.seg_contact) {
                    selectPages(2);
                    setMsgFocusToTV(true);
                }
            }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until dialogInstance has supplied a dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query replaces the list with filtered groups. Clearing it restores
                // the full list of the current tab: organization groups for selectedPosition 0,
                // Gmail plus local groups otherwise.
                if (s != null && s.length() > 0) {

                    updateContactsInView(getSearchedContacts(s.toString()),true);
                } else {

                    if (selectedPosition == 0) {

                        updateContactsInView(lorrobexApplication.getGroups(),true);
                    } else {
                        displayContacts();
                    }
                }
            }
        });

        RelativeLayout.LayoutParams params = null;

        // A size saved by an earlier resize is reused when its height is non-zero and differs from
        // maxHeight; otherwise the popup opens at the maximum. For example, a saved 900 by 1200
        // with maxHeight 1818 opens 900 wide and 1200 high.
        if(LorrobexApplication.getInstance().getBookShareHeight() != maxHeight && (int)LorrobexApplication.getInstance().getBookShareHeight()!= 0) {
            params = new LayoutParams((int) LorrobexApplication.getInstance().getBookShareWidth(), (int) LorrobexApplication.getInstance().getBookShareHeight());
        }
        else {
            params = new LayoutParams(maxWidth, maxHeight);
        }
        setLayoutParams(params);

        // Clearing and then setting focusability lets this view take focus in touch mode. The
        // keyboard is hidden afterwards.
        setFocusableInTouchMode(false);
        setFocusable(false);
        setFocusableInTouchMode(true);
        setFocusable(true);
        dismissKeyBoard(this);

        // Only the resize handle gets the drag listener, which resizes and moves the enclosing
        // card.
        zoombtn.setOnTouchListener(mTouchListener);

        // Animates the next visibility or layout change inside the contact container.
        TransitionManager.beginDelayedTransition(layout, mFade);


    }

    /**
     * Stores the data the export step needs. Non-editable data forces the editable option off and
     * disables its row, so the row can no longer switch it back on.
     */
    public void bookExportData(BookExportData bookExportData){

        this.bookExportData = bookExportData;

        if(!bookExportData.isEditable()){
            edit_selection.setChecked(false);
            li_editable.setEnabled(false);
        }

    }

    /**
     * Hides the handle with GONE, which frees its space and overrides the INVISIBLE phone default
     * set in init.
     */
    public void hideResizeIcon(boolean value) {
        if (value) {
            zoombtn.setVisibility(GONE);
        } else {
            zoombtn.setVisibility(VISIBLE);
        }
    }
    /**
     * Shows or removes the close button; GONE also frees its space.
     */
    public void showCloseButton(boolean show){
        if (show) {
            close.setVisibility(VISIBLE);
        }else{
            close.setVisibility(GONE);
        }
    }

    View view;
    /**
     * Bounds computed in init, read by the resize listener and by the initial size check.
     */
    int minHeight, maxHeight, maxWidth, minWidth, _xDelta, _yDelta;
    /**
     * Which contact list the current tab shows: 0 for organization groups, 1 for Gmail plus local
     * groups. selectPages maps its cases 0 and 1 to 0, and case 2 to 1.
     */
    int selectedPosition;
    String searchText;


    /**
     * Keeps the host dialog so the close button can dismiss it.
     */
    public void dialogInstance(Dialog dialog) {
        this.dialog = dialog;
    }

    public String getSearchText() {
        return searchText;
    }

    RadioButton seg_org;

    /**
     * Filters contacts case-insensitively. A contact is kept when its name contains the text or,
     * failing that, its email does, so each contact is added at most once. With selectedPosition 1
     * the search runs over getGroups and keeps matched groups even when they end up empty.
     * Otherwise it runs over a Gmail group plus the local groups and drops groups with no match.
     * Groups with no items are skipped in both cases. Searching "an" keeps a contact named "Anna"
     * whatever its email.
     */
    public ArrayList<ContactTypes> getSearchedContacts(String searchText) {
        ArrayList<ContactTypes> searchedContacts = new ArrayList<>();
        ArrayList<ContactsList> array_sort;
        if (selectedPosition == 1) {
            for (ContactTypes contactTypes : lorrobexApplication.getGroups()) {
                if (contactTypes.getItems().size() > 0) {
                    array_sort = new ArrayList<>();
                    for (int i = 0; i < contactTypes.getItems().size(); i++) {
                        ContactsList contact = contactTypes.getItems().get(i);
                        // StringUtils.containsIgnoreCase returns false when either side is null,
                        // so a contact without a name is still checked by email.
                        if (StringUtils.containsIgnoreCase(contact.getName(), searchText)) {
                            array_sort.add(contact);
                        } else if (StringUtils.containsIgnoreCase(contact.getEmail(), searchText)) {
                            array_sort.add(contact);
                        }
                    }
                    // Copies the group's id, organization and name so the filtered group still
                    // points to its source.
                    ContactTypes contactTypes_ = new ContactTypes(contactTypes.getTitle(), array_sort);
                    contactTypes_.setContactGroupId(contactTypes.getContactGroupId());
                    contactTypes_.setOrganizationId(contactTypes.getOrganizationId());
                    contactTypes_.setContactGroupName(contactTypes.getContactGroupName());
                    searchedContacts.add(contactTypes_);
                }
            }

        } else {
            // The Gmail group leads, matching the order displayContacts uses.
            ArrayList<ContactTypes> merged_Contact = new ArrayList<>();
            merged_Contact.add(new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts()));
            if (lorrobexApplication.getGrps().size() > 0) {
                merged_Contact.addAll(lorrobexApplication.getGrps());
            }
            for (ContactTypes contactTypes : merged_Contact) {
                if (contactTypes.getItems().size() > 0) {
                    array_sort = new ArrayList<>();
                    for (int i = 0; i < contactTypes.getItems().size(); i++) {
                        ContactsList contact = contactTypes.getItems().get(i);
                        if (StringUtils.containsIgnoreCase(contact.getName(), searchText)) {
                            array_sort.add(contact);
                        } else if (StringUtils.containsIgnoreCase(contact.getEmail(), searchText)) {
                            array_sort.add(contact);
                        }
                    }
                    if (array_sort.size() > 0) {
                        ContactTypes contactTypes_ = new ContactTypes(contactTypes.getTitle(), array_sort);
                        contactTypes_.setContactGroupId(contactTypes.getContactGroupId());
                        contactTypes_.setOrganizationId(contactTypes.getOrganizationId());
                        contactTypes_.setContactGroupName(contactTypes.getContactGroupName());
                        searchedContacts.add(contactTypes_);
                    }
                }
            }
        }
        return searchedContacts;
    }

    /**
     * Opens the add-contact dialog, with a spinner of local groups, a name field and an email
     * field. Add validates the fields and rejects the account's own address and addresses already
     * in the chosen group. It then stores the contact in the background with creatingContact. The
     * dialog stays open after adding, so more contacts can be entered.
     */
    private void createDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_add_contact);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the window's current attributes, so only size and gravity are overridden
        // below.
        params.copyFrom(dialog.getWindow().getAttributes());
        final Spinner tv_title = (Spinner) dialog.findViewById(R.id.tv_title);
        final EditText tv_name = (EditText) dialog.findViewById(R.id.tv_name);
        final EditText tv_email = (EditText) dialog.findViewById(R.id.tv_email);
        Button btn_add = (Button) dialog.findViewById(R.id.btn_add);
        LorrobexTextView btn_close = (LorrobexTextView) dialog.findViewById(R.id.close);
        CustomAdapter customAdapter = new CustomAdapter(mContext);
        tv_title.setAdapter(customAdapter);
        btn_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no group selected this throws, and the catch below ends the click with
                    // no feedback.
                    tv_title.getSelectedItem().toString();
                    // Emails are lower-cased before validation, comparison and storage.
                    String email = tv_email.getText().toString().toLowerCase();
                    String name = tv_name.getText().toString();
                    // The name is checked before the email, so one field at a time is marked red
                    // while the other is reset to black.
                    if (name.isEmpty() || tv_name.getText().toString().trim().equals("")) {
                        tv_name.setBackgroundResource(R.drawable.border_red);
                        tv_email.setBackgroundResource(R.drawable.border_black);
                    } else if (email.isEmpty() || !Utils.CheckValidEmail(email)) {
                        tv_email.setBackgroundResource(R.drawable.border_red);
                        tv_name.setBackgroundResource(R.drawable.border_black);


                    } else {
                        // The account's own address cannot be added as a contact.
                        if (email.equalsIgnoreCase(LorrobexApplication.getInstance().getKeyvalue())) {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contacts_alert), mContext.getResources().getString(R.string.label_ok), "", 0, null, true);

                        } else if (Utils.isContactExists(lorrobexApplication.getGrps().get(Integer.parseInt(tv_title.getSelectedItem().toString())).getContactGroupId(), email)) {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.contacts_exits), mContext.getResources().getString(R.string.label_ok), "", 0, null, true);
                        } else {
                            ContactsList contact = new ContactsList();
                            contact.setName(name);
                            contact.setEmail(email);
                            // The spinner position picks the group inside creatingContact. The two
                            // fields are passed so they can be cleared afterwards.
                            creatingContact creat = new creatingContact(tv_title.getSelectedItemPosition(), contact, tv_email, tv_name);
                            creat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }
                } catch (Exception e) {
                }
            }
        });

        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyBoard(v);
                dialog.dismiss();

            }
        });
        // A transparent window background lets the layout's own shape show. Size depends on device
        // and orientation: a phone in portrait at 2000 by 1000 gets 2000/1.8 = 1111 high and
        // 1000/1.2 = 833 wide.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(Utils.isTablet(getContext())) {
            if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                params.height = (int) (Utils.getScreenHeight(mContext) / 2.8);
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.5);
            } else {
                params.height = (int) (Utils.getScreenHeight(mContext) / 1.2);
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.5);
            }
        }else {
            if(Utils.getScreenOrientation(getContext())==Configuration.ORIENTATION_PORTRAIT) {
                params.height = (int) (Utils.getScreenHeight(mContext) / 1.8);
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
            } else{
                params.height = (int) (Utils.getScreenHeight(mContext) / 1.1);
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.6);
            }
        }
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }


    /**
     * Spinner adapter over the live local group list. getCount reads getGrps each time, so added
     * groups show up. getItem returns the position, which the add handler parses back into a group
     * index.
     */
    public class CustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        String[] filesList;
        String filePath;
        ImageView image;
        TextView tv_pageno;
        LorrobexTextView tv_checkbox;
        int currCount;

        public CustomAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lorrobexApplication.getGrps().size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycles the row when the spinner passes one back, re-setting only the title.
            if (view == null) {
                view = mInflater.inflate(R.layout.grp_title, viewGroup, false);
            }
            LorrobexRobotoMedium name = (LorrobexRobotoMedium) view.findViewById(R.id.tv_title);
            name.setText(lorrobexApplication.getGrps().get(i).getTitle());
            return view;
        }
    }

    /**
     * Opens a dialog for a new local group. A non-empty name that checkGroupExist does not report
     * is added to the in-memory list, stored, given the stored document id, and shown through
     * displayContacts. A duplicate shows an alert, and an empty name does nothing. Any exception
     * is swallowed, and the dialog stays open for further names.
     */
    private void createGrpDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_grp);
        final EditText et_GrpName = (EditText) dialog.findViewById(R.id.tv_name);
        LorrobexRobotoRegular tv_add = (LorrobexRobotoRegular) dialog.findViewById(R.id.tv_add);
        LorrobexTextView close = (LorrobexTextView) dialog.findViewById(R.id.close);
        tv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String grpName = et_GrpName.getText().toString();
                    if (grpName != null && !grpName.isEmpty()) {
                        if (lorrobexApplication != null) {
                            if (lorrobexApplication.checkGroupExist(grpName)) {
                                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.grp_name_exist), null, mContext.getResources().getString(R.string.ok), "", 0, null, true);
                            } else {
                                ContactTypes contactTypes = new ContactTypes(grpName, new ArrayList<ContactsList>());
                                // The group is added in memory before the store write, and only
                                // gets its id after createGroup returns.
                                lorrobexApplication.getGrps().add(contactTypes);
                                Document document = manager.createGroup(grpName, CouchbaseMain.getTimeStamp());
                                contactTypes.setContactGroupId(document.getId());
                                et_GrpName.getText().clear();
                                UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.grp_status), null, getContext().getResources().getString(R.string.ok), "no", 0, null, true);
                                displayContacts();
                            }
                        }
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

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width defaults to screen width over 1.8, overridden to 1.3 only on phones in portrait.
        // On a 2000 by 1000 phone in portrait the dialog is 2000/2.8 = 714 high and 1000/1.3 = 769
        // wide.
        params.width = (int) (Utils.getScreenWidth(mContext) / 1.8);
        if(Utils.isTablet(getContext())) {
            if (Utils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                params.height = (int) (Utils.getScreenHeight(mContext) / 4.0);
            } else {
                params.height = (int) (Utils.getScreenHeight(mContext) / 2.0);
            }
        }else {
            if(Utils.getScreenOrientation(getContext())==Configuration.ORIENTATION_PORTRAIT) {
                params.height = (int) (Utils.getScreenHeight(mContext) / 2.8);
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.3);
            } else{
                params.height = (int) (Utils.getScreenHeight(mContext)/1.8);
            }
        }
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    ArrayList<ContactTypes> types = new ArrayList<>();


    /**
     * Rebuilds the local tab list: a Gmail group first, then every local group. A fresh adapter is
     * made each time, toggleGroup is called on each group that has contacts, checked choices are
     * cleared, and the new adapter replaces the old one. Any exception before setAdapter leaves
     * the previous list shown.
     */
    private void displayContacts() {
        try {
            grp_Types = new ArrayList<>();
            ContactTypes type = new ContactTypes("Gmail", LorrobexApplication.getInstance().getGmailContacts());
            grp_Types.add(type);
            if (lorrobexApplication.getGrps().size() > 0) {
                grp_Types.addAll(lorrobexApplication.getGrps());
            }

            final MultiCheckGenreAdapter adapter = new MultiCheckGenreAdapter(grp_Types, mContext, downloadListener, selectedPosition);
            for (int i = 0; i < grp_Types.size(); i++) {
                if (grp_Types.get(i).getItems().size() > 0) {
                    adapter.toggleGroup(grp_Types.get(i));
                }
            }
            adapter.clearChoices();
            recyclerview.setAdapter(adapter);

        } catch (Exception e) {
        }
    }

    /**
     * Row actions from the local tab's adapter. Editing a contact opens UpdateContact, and
     * deleting a contact or a group runs the matching background task. The other callbacks do
     * nothing here.
     */
    ContactCallback downloadListener = new ContactCallback() {
        @Override
        public void updateProgress(ArrayList<ContactsList> contacts, ArrayList<ContactsList> merged_Contact) {

        }

        @Override
        public void updateContact(ContactsList contactsList, ExpandableGroup group) {
            UpdateContact(contactsList, group);
        }

        @Override
        public void deleteContact(ContactsList contactsList, ExpandableGroup group) {

            deleteContact deleteC = new deleteContact(contactsList, group);
            deleteC.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void updateGroup(ContactTypes group, ExpandableGroup groups) {

        }

        @Override
        public void deleteGroup(ContactTypes contacts, ExpandableGroup groups) {
            new deletingGroups(contacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void updatedSuccessfully() {

        }
    };

    /**
     * Clears the host layout's content tag, makes the popup background transparent and lifts the
     * dim state. A non-null popUpView needs popuplayout, so the popup must come from the
     * four-argument constructor.
     */
    @Override
    public void onDismiss(PopUpView popUpView) {
        if (popUpView != null) {
            popuplayout.setTag(R.string.content_tag, null);
            popUpView.setBackgroundColor(Color.TRANSPARENT);
            Utils.removeDimStatus(getContext());
        }
    }

    /**
     * Runs when contacts arrive through Utils.getContacts. Local groups are reloaded from the
     * store, and organization groups are rebuilt when cached JSON and a key exist. A default group
     * is created when the store has none, and the checked-contact set is cleared. Finally the
     * current selectedPosition is passed to selectPages as the case to redraw. The passed list
     * itself is not read.
     */
    @Override
    public void onContactLoaded(ArrayList<ContactsList> mContactsList) {
        lorrobexApplication.getGrps().clear();
        lorrobexApplication.getGrps().addAll(manager.getGroupAndConatcts());
        if (LorrobexApplication.getInstance().getJsonContacts() != null && LorrobexApplication.getInstance().getKeyvalue()!=null) {
            lorrobexApplication.setGroups(Utils.updatingContacts(lorrobexApplication.getJsonContacts(), LorrobexApplication.getInstance().getKeyvalue()));
        }

        // The default group is created in the store, then the list is refilled from the store so
        // the entry carries its stored id.
        if (lorrobexApplication.getGrps().size() == 0) {
            ContactTypes contactTypes = new ContactTypes("Brightleaf", new ArrayList<ContactsList>());
            lorrobexApplication.getGrps().clear();
            manager.createGroup("Brightleaf", CouchbaseMain.getTimeStamp());
            lorrobexApplication.getGrps().addAll(manager.getGroupAndConatcts());
        }
        LorrobexApplication.getInstance().getCheckContacts().clear();

        selectPages(selectedPosition);

    }


    /**
     * Stores one contact under a local group off the main thread. Afterwards it adds the contact
     * to the in-memory group, clears the dialog fields, shows a confirmation and redraws the local
     * list.
     */
    public class creatingContact extends AsyncTask<Void, Void, Void> {
        EditText tv_name, tv_email;
        int position;
        ContactsList contact;
        boolean created;

        public creatingContact(int position, ContactsList contacts, EditText tv_email, EditText tv_name) {
            this.position = position;
            contact = contacts;
            this.tv_name = tv_name;
            this.tv_email = tv_email;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Guards against the group list having shrunk since the dialog opened. created is only
            // set when a document was written.
            if (lorrobexApplication.getGrps().size() > position && lorrobexApplication.getGrps().get(position).getItems() != null) {

                Document document = manager.createContact(lorrobexApplication.getGrps().get(position).getContactGroupId(), contact.getName(), contact.getEmail(), CouchbaseMain.getTimeStamp());
                // The stored document id becomes the contact's uid, which later updates and
                // deletions match on.
                contact.setUid(document.getId());
                contact.setGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                created = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The group's list is appended in place, then wrapped in a new ContactTypes with the
            // same title and id, which replaces the old entry at the same position.
            if (created && lorrobexApplication.getGrps().size() > position && lorrobexApplication.getGrps().get(position).getItems() != null) {
                ArrayList<ContactsList> contactTypesArray = (ArrayList<ContactsList>) lorrobexApplication.getGrps().get(position).getItems();
                contactTypesArray.add(contact);
                ContactTypes contactTypes = new ContactTypes(lorrobexApplication.getGrps().get(position).getTitle(), contactTypesArray);
                contactTypes.setContactGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                if (lorrobexApplication.getGrps().size() > position) {
                    contactTypes.setContactGroupId(lorrobexApplication.getGrps().get(position).getContactGroupId());
                    lorrobexApplication.getGrps().remove(position);
                    lorrobexApplication.getGrps().add(position, contactTypes);
                }
            }
            // Runs on the main thread, so the dialog fields and the list can be touched here.
            tv_email.getText().clear();
            tv_name.getText().clear();
            UserFunctions.setCustomDialog(getContext(), getContext().getResources().getString(R.string.contact_update), null, getContext().getResources().getString(R.string.ok), "no", 0, null, true);
            displayContacts();
        }
    }

    /**
     * Removes the stored group, then every in-memory group with the same id. A null group or group
     * id does nothing.
     */
    public class deletingGroups extends AsyncTask<Void, Void, Void> {
        ContactTypes group;

        public deletingGroups(ContactTypes group) {
            this.group = group;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (group != null && group.getContactGroupId() != null) {
                manager.deleteGroup(group);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (group != null && group.getContactGroupId() != null) {
                // Iterates over a copy, so removing from the live list inside the loop cannot
                // throw ConcurrentModificationException.
                ArrayList<ContactTypes> grpaTypesArray = new ArrayList<>();
                grpaTypesArray.addAll(lorrobexApplication.getGrps());
                for (ContactTypes contactTypes : grpaTypesArray) {
                    if (contactTypes.getContactGroupId().equals(group.getContactGroupId())) {
                        lorrobexApplication.getGrps().remove(contactTypes);
                    }
                }
            }
            // The list is redrawn even when nothing was removed.
            displayContacts();
        }
    }


    /**
     * Deletes one contact from the store in the background. Then, on the main thread, it removes
     * the first item with the same uid from each in-memory local group whose title equals the
     * adapter group's title, and redraws.
     */
    public class deleteContact extends AsyncTask<Void, Void, Void> {
        ContactsList contact;
        ExpandableGroup group;

        public deleteContact(ContactsList contact, ExpandableGroup group) {
            this.contact = contact;
            this.group = group;
        }

        @Override
        protected Void doInBackground(Void... params) {
            manager.deleteContact(contact);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            for (ContactTypes contactTypes : lorrobexApplication.getGrps()) {
                // Groups are matched by title, not id, so every group sharing that title is
                // searched.
                if (contactTypes.getTitle().equals(group.getTitle())) {
                    for (int i = 0; i < contactTypes.getItems().size(); i++) {
                        if (contactTypes.getItems().get(i).getUid().equals(contact.getUid())) {
                            contactTypes.getItems().remove(i);
                            // Stops after the first match in a group, which also avoids the index
                            // shift that removing inside the loop would cause.
                            break;
                        }
                    }
                }
            }
            displayContacts();
        }
    }

    /**
     * Opens an edit dialog prefilled with the contact's name and email. Rename needs a non-empty
     * name and a valid email. It then updates the matching contact in the group whose id equals
     * the contact's group id, persists it through updateContact, redraws and closes. An invalid
     * entry marks the bad field red and keeps the dialog open.
     */
    private void UpdateContact(final ContactsList contact, ExpandableGroup group) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_update_contact);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        final EditText tv_name = (EditText) dialog.findViewById(R.id.tv_name);
        final EditText tv_email = (EditText) dialog.findViewById(R.id.tv_email);
        LorrobexTextView btn_rename = (LorrobexTextView) dialog.findViewById(R.id.btn_rename);
        LorrobexTextView btn_cancel = (LorrobexTextView) dialog.findViewById(R.id.btn_cancel);
        tv_email.setText(contact.getEmail());
        tv_name.setText(contact.getName());
        // Any edit of the email resets its red border to grey.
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
        btn_rename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String email = tv_email.getText().toString().toLowerCase();
                    String name = tv_name.getText().toString();
                    if (name.isEmpty()) {
                        tv_name.setBackgroundResource(R.drawable.border_red);
                        tv_email.setBackgroundResource(R.drawable.border_black);
                    } else if (!email.isEmpty() && Utils.CheckValidEmail(email)) {
                        for (ContactTypes contactTypes : lorrobexApplication.getGrps()) {
                            // Matching uses the group id and then the uid, and the inner loop
                            // stops at the first hit in that group.
                            if (contactTypes.getContactGroupId().equals(contact.getGroupId())) {
                                for (int i = 0; i < contactTypes.getItems().size(); i++) {
                                    ContactsList contactsList = contactTypes.getItems().get(i);
                                    if (contactsList.getUid().equals(contact.getUid())) {
                                        contactsList.setName(name);
                                        contactsList.setEmail(email);
                                        manager.updateContact(contactsList);
                                        break;
                                    }
                                }
                            }
                        }
                        displayContacts();
                        dialog.dismiss();
                        dismissKeyBoard(v);
                    } else {
                        tv_email.setBackgroundResource(R.drawable.border_red);
                        tv_name.setBackgroundResource(R.drawable.border_black);
                    }
                } catch (Exception e) {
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
        // Width follows the configuration's orientation: a landscape phone 2000 wide gets 2000/2.5
        // = 800. Height always wraps the content.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Utils.isTablet(mContext)) {
                params.width = (int) (Utils.getScreenWidth(mContext) / 1.2);
            } else {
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

    /**
     * True at the first selected Gmail contact; false for an empty list.
     */
    private boolean isContactSelected() {
        for (ContactsList contactType : lorrobexApplication.getGmailContacts()) {
            if (contactType.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True at the first selected contact in any organization group.
     */
    private boolean isOrganizationContactSelected() {
        for (ContactTypes contacts : lorrobexApplication.getGroups()) {
            for (int i = 0; i < contacts.getItems().size(); i++) {
                if (contacts.getItems().get(i).isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True at the first selected contact in any local group.
     */
    private boolean isPublicContact() {
        for (ContactTypes contacts : lorrobexApplication.getGrps()) {
            for (int i = 0; i < contacts.getItems().size(); i++) {
                if (contacts.getItems().get(i).isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Counts selected contacts across the Gmail list, the organization groups and the local
     * groups. A contact object held in two of these lists with its flag set counts once per list.
     * With 2 selected Gmail contacts, 1 selected organization contact and none local, the count is
     * 3; a count of 0 makes the export step ask for a contact.
     */
    private int getContactCount() {
        int count = 0;

        for (ContactsList contacts : lorrobexApplication.getGmailContacts()) {
            if (contacts.isSelected()) {
                count++;
            }
        }
        for (ContactTypes types : lorrobexApplication.getGroups()) {
            for (int j = 0; j < types.getItems().size(); j++) {
                if(types.getItems().get(j).isSelected()){
                    count++;
                }
            }
        }

        for (ContactTypes contactTypes : lorrobexApplication.getGrps()) {
            for (int i = 0; i < contactTypes.getItems().size(); i++) {
                if (contactTypes.getItems().get(i).isSelected()) {
                    count++;
                }
            }
        }

        return count;
    }



    /**
     * Turns the view to 45 degrees over 500 ms on a hardware layer. OvershootInterpolator with
     * tension 0 reduces to 1 + (t-1)^3, an ease-out curve with no overshoot.
     */
    public void rotateFabForward(View view) {

        ViewCompat.animate(view).
                rotation(45.0f).withLayer().setDuration(500).
                setInterpolator(new OvershootInterpolator(0)).start();
    }

    /**
     * Turns the view back to 0 degrees with the same timing and curve.
     */
    public void rotateFabBackward(View view) {
        ViewCompat.animate(view).
                rotation(0.0f).withLayer().setDuration(500).
                setInterpolator(new OvershootInterpolator(0)).start();
    }

    /**
     * Shows the given groups in a fresh adapter. Choices are cleared, and when the flag is true
     * and the list non-empty, toggleGroup is called on each group.
     */
    private void updateContactsInView(ArrayList<ContactTypes> contactTypes, boolean isTogglePublic){

        MultiCheckGenreAdapter adapter =  new MultiCheckGenreAdapter(contactTypes, mContext, downloadListener, selectedPosition);
        adapter.clearChoices();
        if(contactTypes.size()>0 && isTogglePublic) {
            for (ContactTypes dataObject : contactTypes) {
                adapter.toggleGroup(dataObject);
            }
        }

        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Switches the popup between its views. Case 0 is the page step: grid of pages, non-shareable
     * area and Next label, followed by the same organization-list setup as case 1. Case 1 shows
     * organization groups and sets selectedPosition to 0. Case 2 shows Gmail and local groups with
     * the add button and sets it to 1. Each case clears the search text, and other values change
     * nothing.
     */
    private void selectPages(int pages) {


        switch (pages) {
            case 0:

                // The grid lists every page id of the book, in order.
                grid_Pages.setAdapter(new EnrichmentGridAdapter(bookDetails.getPagesArray()));
                notshareable_layout.setVisibility(VISIBLE);
                rl_searchbar.setVisibility(GONE);
                layout.setVisibility(GONE);
                shelf_share.setVisibility(VISIBLE);
                bookExport.setText(mContext.getResources().getString(R.string.next));

                selectedPosition = 0;
                searchEditText.getText().clear();
                recyclerview.setAdapter(inbox_Adapter);
                // The organization list is drawn from getGroups when a ContactRequest has filled
                // contacts; otherwise getContactsList fetches or shows it.
                if (contacts.size() > 0) {
                    updateContactsInView(lorrobexApplication.getGroups(),true);
                } else {
                    getContactsList();

                }
                // The free-text contact field and the add button stay hidden on organization
                // views.
                publicExportContacts.setVisibility(GONE);
                fab_layout.setVisibility(GONE);
                li_share.setVisibility(VISIBLE);
                li_editable.setVisibility(VISIBLE);

                break;
            case 1:

                selectedPosition = 0;
                searchEditText.getText().clear();
                recyclerview.setAdapter(inbox_Adapter);
                if (contacts.size() > 0) {
                    updateContactsInView(lorrobexApplication.getGroups(),true);
                } else {
                    getContactsList();

                }
                publicExportContacts.setVisibility(GONE);
                fab_layout.setVisibility(GONE);
                li_share.setVisibility(VISIBLE);
                li_editable.setVisibility(VISIBLE);

                break;
            case 2:

                selectedPosition = 1;
                searchEditText.getText().clear();
                publicExportContacts.setVisibility(GONE);
                // Shows the add button with both add rows collapsed and the icon turned back.
                fab_layout.setVisibility(VISIBLE);
                ly_addgrp.setVisibility(View.GONE);
                ly_addcontact.setVisibility(View.GONE);
                li_share.setVisibility(VISIBLE);
                li_editable.setVisibility(VISIBLE);

                rotateFabBackward(fab_addtext);

                displayContacts();
                break;
        }
    }



    /**
     * Fetches organization groups only when the application holds an empty list; otherwise the
     * held list is shown. On success the results are stored in this view and in the application.
     * The list is redrawn only if the organization tab is still selected, since the request may
     * finish after a tab switch. Null results and failures leave things unchanged.
     */
    private void getContactsList() {

        if (lorrobexApplication.getGroups() != null && lorrobexApplication.getGroups().size() == 0) {

            ContactRequest contactRequest = new ContactRequest(getContext(), new ApiCallBackListener() {
                @Override
                public void onSuccess(Object results) {
                    if (results == null) return;
                    ArrayList<ContactTypes> contactTypes = (ArrayList<ContactTypes>) results;
                    contacts = contactTypes;
                    LorrobexApplication.getInstance().setGroups(contacts);
                    if (selectedPosition == 0) {
                        updateContactsInView(lorrobexApplication.getGroups(),true);
                    }
                }

                @Override
                public void onFailure(Exception error) {
                }

                @Override
                public void setBitmap(Bitmap bitmap, String userId) {

                }
            });
            contactRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            updateContactsInView(lorrobexApplication.getGroups(),true);
        }


    }


    /**
     * Sets where focus goes down from the message field: the done button on the organization tab,
     * the add button on the local tab.
     */
    private void setMsgFocusToTV(boolean key) {
        if (!key) {
            et_description.setNextFocusDownId(R.id.done_btn);
        } else {
            et_description.setNextFocusDownId(R.id.fab_addtxt);
        }
    }

    /**
     * Picks the starting step from the book's sharability. When checkallpagesSharable passes, the
     * contact step's labels and views are shown directly. Otherwise the non-shareable tree is
     * shown. The shelf share area and the Next label appear only when getShareablePages finds at
     * least one page.
     */
    public void checkSharable() {
        if (checkallpagesSharable(bookDetails)) {
            notshareable_layout.setVisibility(GONE);
            layout.setVisibility(VISIBLE);
            rl_searchbar.setVisibility(VISIBLE);
            topbartext.setText(mContext.getResources().getString(R.string.book_export));
            bookExport.setText(mContext.getResources().getString(R.string.export_enrich));

        } else {

            topbartext.setText(mContext.getResources().getString(R.string.non_shareablepages));
            notshareable_layout.setVisibility(VISIBLE);
            rl_searchbar.setVisibility(GONE);
            layout.setVisibility(GONE);
            showNonShareableTree();
            shelf_share.setVisibility(GONE);
            if ((getShareablePages().size()) > 0) {
                shelf_share.setVisibility(VISIBLE);
                bookExport.setText(mContext.getResources().getString(R.string.next));

            }

        }
    }

    /**
     * Replaces the tree shown in notshareable_layout with a freshly built one, so repeated calls
     * never stack trees.
     */
    private void showNonShareableTree() {
        notshareable_layout.removeView(nonShareableTree);
        nonShareableTree = buildtree();
        notshareable_layout.addView(nonShareableTree);
    }

    /**
     * Builds a tree of the pages that cannot be fully shared. A page flagged 0 joins the tree. A
     * page flagged 1 joins when one of its enrichments is flagged other than 1, or when
     * getsharableChild finds a descendant flagged 0. Example: a page flagged 1 with enrichments E1
     * (flag 1, all descendants 1) and E2 (flag 0) joins on E2. Each page joins once, and
     * addSubChild hangs its non-shareable enrichments below it. The tree view has animation and
     * selection mode on.
     */
    private View buildtree() {
        TreeLibNode rootNode = TreeLibNode.root();
        ArrayList<NPage> nonsharablePages = new ArrayList<>();
        HashMap<String, NPage> hashmap = bookDetails.getPagesMap();
        for (String s : bookDetails.getPagesArray()) {
            NPage page = hashmap.get(s);
            if (page.getIsSharable() == 0) {
                nonsharablePages.add(page);
            } else {
                ArrayList<NPage> enrichmentpages = page.getEnrichmentPages();
                if (enrichmentpages != null && enrichmentpages.size() > 0) {
                    for (NPage enrichment : enrichmentpages) {
                        if (enrichment.getIsSharable() == 1) {
                            if(!getsharableChild(enrichment)){
                                nonsharablePages.add(page);
                                break;
                            }
                        } else {
                            nonsharablePages.add(page);
                            break;
                        }
                    }
                }
            }
        }
        for(NPage page1:nonsharablePages){
            TreeLibNode pagenode = new TreeLibNode(new BookinfoMove.IconTreeItem(page1.pageId,page1.title)).setViewHolder(new BookinfoMove(mContext));
            if(page1.getEnrichmentPages()!=null && page1.getEnrichmentPages().size() > 0){
                addSubChild(pagenode,page1.getEnrichmentPages());
            }
            rootNode.addChild(pagenode);
        }

        AndroidTreeView androidTreeView = new AndroidTreeView(mContext, rootNode);
        androidTreeView.setDefaultAnimation(true);
        androidTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided,true);
        androidTreeView.setSelectionModeEnabled(true);

        return androidTreeView.getView();
    }
    /**
     * Adds only children flagged 0 and recurses into their own children. A child with any other
     * flag is skipped with its whole subtree, even if deeper pages are flagged 0.
     */
    private void addSubChild(TreeLibNode parent, ArrayList<NPage> children){

        for(NPage page:children){
            if(page.getIsSharable() == 0){
                TreeLibNode childnode = new TreeLibNode(new BookinfoMove.IconTreeItem(page.pageId,page.title)).setViewHolder(new BookinfoMove(mContext));
                parent.addChild(childnode);
                if(page.getChildren() !=null){
                    ArrayList<NPage> subchild = page.getChildren();
                    if(subchild.size() > 0){
                        addSubChild(childnode,subchild);
                    }
                }

            }
        }
    }

    /**
     * Collects pages flagged 1 for the shelf check. For an EBE book the first and last entries are
     * skipped. In a five-page book only indices 1 to 3 are checked. A one-page book yields an
     * empty list, since index 0 is both first and last.
     */
    private ArrayList<NPage> getShareablePages() {

        ArrayList<NPage> shareablePage = new ArrayList<>();
        HashMap<String, NPage> hashmap = bookDetails.getPagesMap();
        for (int i=0;i<bookDetails.getPagesArray().size();i++) {
            boolean isfirstorlastPage = false;
            if((i==0 || i==bookDetails.getPagesArray().size() - 1) && bookDetails.getBookType() == CreationsType.EBE){
                isfirstorlastPage = true;
            }
            if(!isfirstorlastPage) {
                NPage page = hashmap.get(bookDetails.getPagesArray().get(i));
                if (page.getIsSharable() == 1) {
                    shareablePage.add(page);
                    ArrayList<NPage> enrichmentpages = page.getEnrichmentPages();
                    if (enrichmentpages != null && enrichmentpages.size() > 0) {
                        for (NPage enrichment : enrichmentpages) {
                            if (enrichment.getIsSharable() == 1) {
                                if (getsharableChild(enrichment)) {
                                    shareablePage.add(page);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return shareablePage;
    }

    public boolean getsharablChild(NPage page){

        if(page.getChildren()!=null && page.getChildren().size() > 0){
            boolean hasSharablechild = true;
            for(NPage child:page.getChildren()){
                if(child.getIsSharable() == 1){
                    hasSharablechild = getsharablChild(child);
                    if(!hasSharablechild){
                        return hasSharablechild;
                    }
                }
            }
            return hasSharablechild;
        }

        return true;
    }

    /**
     * True when no descendant of the page, at any depth, is flagged 0; any other flag passes. It
     * stops at the first 0. Example: E with child C (flag 1) whose own child G is flagged 0 gives
     * false at G. A page without children gives true.
     */
    public boolean getsharableChild(NPage page){

        boolean hasSharablechild = true;
        if(page.getChildren()!=null && page.getChildren().size() > 0){
            for(NPage child:page.getChildren()){
                if(child.getIsSharable() == 0){
                    hasSharablechild = false;
                    break;
                }
                hasSharablechild = getsharableChild(child);
                if(!hasSharablechild){
                    break;
                }
            }
        }

        return hasSharablechild;
    }

    /**
     * True unless some page is flagged 0, some enrichment of a page is flagged other than 1, or
     * some descendant of an enrichment is flagged 0. Ids with no entry in the map are skipped, and
     * an empty book gives true. Pages only need a non-zero flag, while enrichments must be exactly
     * 1.
     */
    public boolean checkallpagesSharable(BookDataModel bookDetails) {

        boolean isAllPagesSharable = true;
        HashMap<String, NPage> hashmap = bookDetails.getPagesMap();
        for (String s : bookDetails.getPagesArray()) {

            if (!isAllPagesSharable) {
                break;
            }

            NPage page = hashmap.get(s);
            if (page != null && page.getIsSharable() == 0) {
                isAllPagesSharable = false;
                break;
            }

            if (page != null && page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0) {
                ArrayList<NPage> enrichmentpages = page.getEnrichmentPages();
                if (enrichmentpages != null && enrichmentpages.size() > 0) {

                    for (NPage enrichment : enrichmentpages) {

                        if (isAllPagesSharable) {
                            if (enrichment.getIsSharable() == 1) {
                                isAllPagesSharable = checkIsSharableChild(enrichment, isAllPagesSharable);
                            } else {
                                isAllPagesSharable = false;
                                break;
                            }

                        } else {
                            isAllPagesSharable = false;
                            break;
                        }
                    }
                }
            }
        }
        return isAllPagesSharable;

    }

    /**
     * Returns the flag it was given, unless a descendant at any depth is flagged 0, in which case
     * it returns false. Children are visited depth first, and it stops at the first 0.
     */
    public Boolean checkIsSharableChild(NPage page, boolean isAllPagesSharable) {

        if (page.getChildren() != null && page.getChildren().size() > 0) {
            for (NPage childPage : page.getChildren()) {

                if (childPage.getIsSharable() != 0) {

                    boolean result = checkIsSharableChild(childPage, isAllPagesSharable);
                    if (result == false) {
                        isAllPagesSharable = false;
                        break;
                    }
                } else {
                    isAllPagesSharable=false;
                    break;
                }

            }
        }

        return isAllPagesSharable;
    }

    /**
     * Hides the soft keyboard using the given view's window token, so any view attached to the
     * same window works.
     */
    private void dismissKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Grid adapter for the page step, with one cell per page id. Each cell shows the page title,
     * its 1-based number and a badge counting the page's enrichments flagged 1. The other tags and
     * the page image are hidden, and the checkbox is invisible.
     */
    public class EnrichmentGridAdapter extends BaseAdapter {
        ArrayList<String> enrichmentArray;
        int currCount;

        public EnrichmentGridAdapter(ArrayList<String> enrichmentArray) {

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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                v = inflater.inflate(R.layout.share_page, parent, false);
            }

            LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout);
            ImageView pageImage = (ImageView) v.findViewById(R.id.img_page_view);
            LorrobexRobotoMedium title = (LorrobexRobotoMedium) v.findViewById(R.id.iv_page);
            final CheckBox checkBoxView = (CheckBox) v.findViewById(R.id.checkBox);
            TextView pageNumber = (TextView) v.findViewById(R.id.tv_pageno);
            checkBoxView.setVisibility(VISIBLE);
            LorrobexTextView bookmarkiconview = (LorrobexTextView) v.findViewById(R.id.enrichmenttag);
            LorrobexTextView notesView = (LorrobexTextView) v.findViewById(R.id.notestag);
            TextView pageview = (TextView) v.findViewById(R.id.bookname);
            TextView annotationView = (TextView) v.findViewById(R.id.annotetag);
            LorrobexTextView drawingview = (LorrobexTextView) v.findViewById(R.id.drawingtag);
            LorrobexTextView bookmarkunicode = (LorrobexTextView) v.findViewById(R.id.bookmarkicon);
            // Reset on every bind, because a recycled cell may still show a tag from another page.
            bookmarkunicode.setVisibility(View.GONE);
            drawingview.setVisibility(View.GONE);
            annotationView.setVisibility(View.GONE);
            notesView.setVisibility(View.GONE);
            bookmarkiconview.setVisibility(View.GONE);

            // The first cell asks for focus and points left focus at the share control.
            if (position == 0) {
                checkBoxView.requestFocus();
                checkBoxView.setNextFocusLeftId(R.id.share);
            }
            checkBoxView.setVisibility(View.INVISIBLE);

            NPage page = bookDetails.getPagesMap().get(enrichmentArray.get(position));
            if(page!=null){

                if (bookDetails != null) {

                    title.setText(page.getTitle());
                    pageImage.setVisibility(INVISIBLE);
                    // Numbers start at 1 with a leading space, so position 0 shows " 1".
                    pageNumber.setText(" "+ (position + 1));
                }

                // The badge counts only enrichments flagged 1: flags 1, 0 and 1 show "2". Counts
                // above 9 get text size 12, and counts above 99 get size 5.
                if(page.getEnrichmentPages() != null && getEnrichmentCount(page).size() > 0){
                    bookmarkiconview.setVisibility(VISIBLE);
                    if(getEnrichmentCount(page).size() > 99 ) {
                        bookmarkiconview.setTextSize(5);
                    } else if(getEnrichmentCount(page).size() > 9) {
                        bookmarkiconview.setTextSize(12);
                    }
                    bookmarkiconview.setText("" + getEnrichmentCount(page).size());
                }
            }

            checkBoxView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {



                }
            });


            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return v;
        }

        /**
         * The caller checks the enrichment list for null first; this method does not.
         */
        private ArrayList<NPage> getEnrichmentCount(NPage page){

            ArrayList<NPage> enrichmentcount = new ArrayList<>();
            ArrayList<NPage> enrichmentpages = page.getEnrichmentPages();
            for(NPage mpage:enrichmentpages){
                if(mpage.getIsSharable() == 1){
                    enrichmentcount.add(mpage);
                }
            }

            return enrichmentcount;
        }
    }

    /**
     * Turns each enrichment of the given page into a TreeNode under the root field. Each node gets
     * the enrichment's level as both its level and its parent level, a fresh parent node for the
     * page, and the page id as parent node id. It also gets the enrichment's index, or 0, and its
     * children through loadChildlevel.
     */
    private void buildTree(NPage enrichmentPage) {

        ArrayList<NPage> enrichAry = enrichmentPage.getEnrichmentPages();
        for (NPage item : enrichAry) {
            int parentIndex = item.getIndex() != null ? item.getIndex() : 0;
            TreeNode root = null;

            if (item != null) {
                root = new TreeNode(item);
                root.setLevel(item.getLevel());
                root.setParentLeve(item.getLevel());
                root.setParent(createParentNode(enrichmentPage));
                root.setParentNodeId(enrichmentPage.getId());
                root.setIndex(parentIndex);
                root.setShowArrow(true);
                root = loadChildlevel(item, root, enrichmentPage);

                this.root.addChild(root);
            }
        }
    }

    /**
     * Wraps the page in a node with index -1. A null page gives an empty TreeNode.
     */
    public TreeNode createParentNode(NPage enrichmentPage) {
        TreeNode node = new TreeNode();
        if (enrichmentPage != null) {
            node = new TreeNode(enrichmentPage);
            node.setLevel(enrichmentPage.getLevel());
            node.setValue(enrichmentPage);
            node.setIndex(-1);
        }
        return node;
    }

    /**
     * Adds a node for each non-null child of innerItem under the given node, and recurses. A child
     * sits one level deeper than its parent and records the parent's level. It takes innerItem's
     * index or 0, keeps the top page's id as parent node id, and gets a 1-based page number among
     * its siblings. Under a node at level 2, the third child gets level 3 and page number 3.
     * innerItem's children list must be non-null.
     */
    private TreeNode loadChildlevel(NPage innerItem, TreeNode root, NPage enrichmentPage) {
        for (int j = 0; j < innerItem.getChildren().size(); j++) {

            int parentIndex = innerItem.getIndex() != null ? innerItem.getIndex() : 0;
            NPage page = innerItem.getChildren().get(j);
            if (page != null) {
                TreeNode child = new TreeNode(page);
                child.setLevel(root.getLevel() + 1);
                child.setParentLeve(root.getLevel());
                child.setIndex(parentIndex);
                child.setParentNodeId(enrichmentPage.getId());
                child.setPageNo(j + 1);
                child.setShowArrow(true);
                if (page.getChildren() != null && innerItem.getChildren().size() > 0) {
                    child = loadChildlevel(page, child, enrichmentPage);
                }
                root.addChild(child);
            }
        }
        return root;
    }

    /**
     * Drag listener for the resize handle. Raw screen coordinates keep the steps correct while the
     * popup itself moves under the finger. Each move event applies the change since the previous
     * event, and every event is consumed.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float previousPositionX=0, previousPositionY=0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (view.getId() == R.id.zoombtn) {

                int action = motionEvent.getAction();
                float xPosition = motionEvent.getRawX();
                float yPosition = motionEvent.getRawY();

                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        previousPositionX = xPosition;
                        previousPositionY = yPosition;
                        break;

                    // Resets the stored position when the finger lifts.
                    case MotionEvent.ACTION_UP:
                        previousPositionX=0;
                        previousPositionY=0;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The previous position is updated after applying, so each move applies
                        // only the step since the last event.
                        objectMoveAndPinchUp(xPosition, yPosition, previousPositionX, previousPositionY,BookExport.this);
                        previousPositionX = xPosition;
                        previousPositionY = yPosition;
                        break;
                }
            }

            return true;
        }

        // Resizes this view by the finger's step and moves the enclosing card by the same step.
        // Dragging left or up therefore grows the popup while its right and bottom edges stay put.
        // The parent must be a CardView.
        public void objectMoveAndPinchUp(float xPosition, float yPosition, float previousPositionX, float previousPositionY, View view){

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            int diffX =  (int)(xPosition - previousPositionX);
            int diffY =  (int)(yPosition - previousPositionY);

            CardView findlayout= (CardView)getParent();

            // && binds before ||. Growth stops once the card is wider than maxWidth, and shrinking
            // stops once it is at or below minWidth. Height works the same way.
            if (findlayout.getWidth() > maxWidth && diffX < 0 || findlayout.getWidth() <= minWidth && diffX > 0) {
                diffX = 0;
            }
            if (findlayout.getHeight() > maxHeight && diffY < 0 || findlayout.getHeight() <= minHeight && diffY > 0) {
                diffY = 0;
            }

            int difference_MaxWidth = layoutParams.width - diffX;
            int difference_maxheight = layoutParams.height - diffY;

            // Both new sizes are applied when either one lies strictly inside its bounds. Example:
            // width 800, height 1200, width bounds 384 to 909, and a step of -10 in x and +5 in y
            // give 810 by 1195. That is accepted, and the card moves 10 left and 5 down.
            if (difference_MaxWidth < maxWidth && difference_MaxWidth > minWidth || difference_maxheight < maxHeight && difference_maxheight > minHeight) {
                layoutParams.width = difference_MaxWidth;
                layoutParams.height = difference_maxheight;
                view.setLayoutParams(layoutParams);
                findlayout.setX(findlayout.getX() + diffX);
                findlayout.setY(findlayout.getY() + diffY);

                // The size is saved in the application so init reopens the popup at it.
                LorrobexApplication.getInstance().setBookShareWidth(difference_MaxWidth);
                LorrobexApplication.getInstance().setBookShareHeight(difference_maxheight);
            }
        }
    };


}
