/*
 * A resizable popup for sharing parts of a book: the user ticks pages, opens a page to pick its
 * enrichments and notes, then picks contacts and enters a title and description. init() inflates
 * the layout, sizes the popup and wires the buttons. The page grid adapter binds each NPage from
 * pageList, and its checkbox and tile clicks feed nPagesSelection and selectedPageEnrichments.
 * Those set export and checked flags on the NPage objects held in bookDataModelDetails' page map
 * and keep pageNumbers up to date. pageNumbers decides whether the share bar shows and whether
 * Done may move on to the contact step. The text of the done button marks the current step, and
 * the drag handles save the popup size in the application singleton, which init() reads back on
 * the next open.
 */
package app.calronia.manahij.book.views.popup;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Inbox.ChildViewFactory;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.ContactsAdapter;
import app.calronia.manahij.book.interfaces.OnNoteitemClickListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.Group;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.tasks.ContactRequest;
import app.calronia.manahij.treeview.NestedTreeView;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.Notes;

public class EleShareVieww extends RelativeLayout implements IpopupDismissListener, NodeSelection {
    public Mupdf mupdf;
    LayoutInflater mInflater;
    boolean expand;
    RelativeLayout contentlayout;
    private Fade mFade;
    RecyclerView contacts_recycler;

    RecyclerView recyclerview;
    RelativeLayout layout_enrich;
    RelativeLayout rl_header;
    LinearLayout layout_notes;
    RelativeLayout book_share;
    public ProgressBar progressBar;
    RelativeLayout shareUserLayout;

    LinearLayout layout_text;
    RelativeLayout shelf_share;
    private ViewGroup viewGroup;
    /**
     * Holds 0 and is not read by any method in this class.
     */
    private int viewtype = 0;
    /**
     * Page identifiers that have something selected for export; a non-empty list shows book_share
     * and lets Done advance, and removing before adding keeps one entry per page in most paths.
     */
    ArrayList<String> pageNumbers = new ArrayList<>();
    public TextView tv_nocontent;
    EditText publicExportContacts;
    RelativeLayout backBtn;
    /**
     * The pages shown in the grid; init() reads its size, so the data constructor must assign it
     * before calling init(), and a null argument there would throw on that size check.
     */
    public ArrayList<NPage> pageList = new ArrayList<>();
    public GridView grid_Pages;
    public Button done;
    LorrobexRobotoRegular tv_header;
    EditText et_title, et_description;
    RelativeLayout parent_layout;
    RelativeLayout rl_searchbar;
    EditText searchEditText;
    /**
     * Contact groups searched by getSearchedContacts; it starts empty, so a search returns nothing
     * until groups are added.
     */
    ArrayList<Group> contacts = new ArrayList<>();
    LorrobexTextView close;
    ContactsAdapter inbox_Adapter;
    private TreeNode root;
    private TreeView treeView;
    private TreeNode filterData;
    BookDataModel bookDataModelDetails;
    NestedTreeView nestedTreeView;
    LorrobexTextView export;
    LorrobexTextView clearText;
    RelativeLayout smartviewr;
    SmartView smartView;
    PopUpView sharePopup;
    GridViewAlignment gridViewAlignment;

    String currentPageNumber;
    DocumentBook documentBook;
    NPage bookpagesObject;

    /**
     * Starts true and gates the thumbnail cancellation in onDismiss().
     */
    boolean changeViewType = true;
    /**
     * The framework constructors leave pageList empty, so init() hides the grid and shows the
     * no-content message; without a book or data model, getView would have nothing to bind anyway.
     */
    public EleShareVieww(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public EleShareVieww(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public EleShareVieww(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }


    public EleShareVieww(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }
    /**
     * Fields are stored before init() because the grid adapter and the empty-list check inside
     * init() read pageList, documentBook and bookDataModelDetails.
     */
    public EleShareVieww(Context context, BookDataModel bookDataModel, ArrayList<NPage> pageList, String currentPageNumber, NPage bookPage, DocumentBook book) {
        super(context);
        this.mContext = context;
        this.currentPageNumber = currentPageNumber;
        mInflater = LayoutInflater.from(context);
        this.bookDataModelDetails = bookDataModel;
        this.bookpagesObject = bookPage;
        this.pageList = pageList;
        this.documentBook = book;
        init();
    }

    public String getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(String currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    /**
     * Declared after the constructors but assigned in each of them before init(), which together
     * with every listener reads it for resources and system services.
     */
    public Context mContext;

    /**
     * Inflates with attachToRoot true so the layout's children become children of this view, then
     * caches the views, computes the size limits, picks the starting size and wires the listeners;
     * the size limits must exist before the touch listener can run.
     */
    public void init() {
        View v = mInflater.inflate(R.layout.sharee_ele, this, true);
        // The empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views behind the popup.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contentlayout = (RelativeLayout) v.findViewById(R.id.contentlayout);
        parent_layout = (RelativeLayout) v.findViewById(R.id.parent_layout);
        layout_enrich = (RelativeLayout) v.findViewById(R.id.layout_enrich);

        layout_notes = (LinearLayout) v.findViewById(R.id.layout_notes);
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview);

        rl_header = (RelativeLayout) v.findViewById(R.id.rl_header);

        book_share = (RelativeLayout) v.findViewById(R.id.book_share);
        grid_Pages = (GridView) v.findViewById(R.id.gridView);
        progressBar = v.findViewById(R.id.progressBar);
        publicExportContacts = (EditText) v.findViewById(R.id.publicexport);
        shelf_share = v.findViewById(R.id.shelf_share);
        // Size limits in pixels, truncated by the int casts: on a 1000 x 800 screen, minHeight =
        // 344, minWidth = 307, maxHeight = 825 and maxWidth = 675.
        minHeight = (int) (Utils.getScreenHeight(mContext) / 2.9F);
        minWidth = (int) (Utils.getScreenWidth(mContext) / 2.6F);
        maxHeight = (int) (minHeight*2.4F);
        maxWidth = (int) (minWidth*2.2F);
        zoombtn = v.findViewById(R.id.zoombtn);


        tv_nocontent = (TextView) v.findViewById(R.id.tv_nocontent);

        smartviewr = (RelativeLayout) v.findViewById(R.id.smartview);
        contacts_recycler = (RecyclerView) v.findViewById(R.id.recycler);

        backBtn = (RelativeLayout) v.findViewById(R.id.backbtn);
        backBtn.setVisibility(GONE);
        layout_text = (LinearLayout) v.findViewById(R.id.layout_text);
        layout_text.setVisibility(GONE);
        tv_header = (LorrobexRobotoRegular) v.findViewById(R.id.tv_header);
        done = (Button) v.findViewById(R.id.done_btn);
        et_title = v.findViewById(R.id.title_edit);
        shareUserLayout = v.findViewById(R.id.share_user_edit_layout);
        et_description = v.findViewById(R.id.message_edit);
        export = v.findViewById(R.id.export);
        close = v.findViewById(R.id.close);

        contacts_recycler.setHasFixedSize(true);
        searchEditText = (EditText) v.findViewById(R.id.btn_search_edt);
        clearText = (LorrobexTextView) v.findViewById(R.id.clear_text);
        rl_searchbar = (RelativeLayout) v.findViewById(R.id.rl_searchbar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        contacts_recycler.setLayoutManager(layoutManager);
        grid_Pages.setAdapter(new pagesDialog());

        // With no pages the grid is hidden and the no-content text takes its place; the grid
        // adapter is still set, with a count of 0.
        if (pageList.size() == 0) {
            grid_Pages.setVisibility(GONE);
            tv_nocontent.setVisibility(VISIBLE);
        }


        // Load the contact groups once if none are cached yet
        if (LorrobexApplication.getInstance().getContacts() != null && LorrobexApplication.getInstance().getContacts().size() == 0) {
            // Only a non-null, empty cache triggers the request; a null cache skips it. An
            // ArrayList result is stored through setGroups, other results are dropped, and
            // failures are ignored. The task runs on the shared thread pool, so it does not queue
            // behind other AsyncTasks.
            new ContactRequest(getContext(), new ApiCallBackListener() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        if (object instanceof ArrayList) {
                            ArrayList<ContactTypes> listGroups = (ArrayList<ContactTypes>) object;
                            LorrobexApplication.getInstance().setGroups(listGroups);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void setBitmap(Bitmap bitmap, String link) {

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        // The keyboard's Done action hides the keyboard and reports the event as handled; any
        // other action returns false, so the default editor behaviour still runs.
        et_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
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
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });



        // Inside MainActivity the popup gets a fixed size of two thirds of the screen in each
        // direction (a 1500-pixel-high screen gives 1000) and the resize handle is hidden, though
        // it keeps its space. This overwrites minHeight and minWidth, while maxHeight and maxWidth
        // keep the values computed above.
        if (mContext instanceof MainActivity) {
            minHeight = (int) (Utils.getScreenHeight(mContext)/1.5F);
            minWidth = (int) (Utils.getScreenWidth(mContext)/1.5F);
            LayoutParams layoutParams = new RelativeLayout.LayoutParams( minWidth, minHeight);
            setLayoutParams(layoutParams);
            zoombtn.setVisibility(INVISIBLE);
        }else {
            LayoutParams layoutParams ;
            // A saved size is reused only when the saved height is non-zero and differs from
            // maxHeight; on a first open the saved height is 0, so the popup starts at maxWidth x
            // maxHeight. The saved values come from objectMoveAndPinchUp.
            if (LorrobexApplication.getInstance().getShareAlignmentHight() != maxHeight &&
                    (int)LorrobexApplication.getInstance().getShareAlignmentHight() !=0) {
                layoutParams = new RelativeLayout.LayoutParams((int)LorrobexApplication.getInstance().getShareAlignmentWidth(), (int)LorrobexApplication.getInstance().getShareAlignmentHight());
            }else {
                layoutParams = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
            }
            setLayoutParams(layoutParams);
            // The touch listener is attached here only to zoombtn, so only its branch of
            // mTouchListener can fire.
            zoombtn.setOnTouchListener(mTouchListener);
        }
        TransitionManager.beginDelayedTransition(contentlayout, mFade);

        // The done button's label tells which step is showing: when it reads as the export label,
        // the contact step is open and the label goes back to the next label. selectPages(0) then
        // sets book_share and shelf_share again, so their final visibility comes from that call.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (done.getText().toString().equals(mContext.getResources().getString(R.string.export_enrich))) {
                    done.setText("" + mContext.getResources().getString(R.string.next));
                    if (mContext instanceof MainActivity) {
                        book_share.setVisibility(View.GONE);
                        shelf_share.setVisibility(VISIBLE);
                    }
                }
                selectPages(0);
            }
        });
        // In the contact step (export label), sharing needs at least one checked contact or some
        // public-export text, plus a non-empty title and description; otherwise an alert dialog
        // opens. In the page step, Done moves on to contacts only when both pageNumbers and
        // pageList are non-empty.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (done.getText().toString().equals(mContext.getResources().getString(R.string.export_enrich))) {
                        tv_header.setVisibility(GONE);
                        String title = et_title.getText().toString();
                        String description = et_description.getText().toString();
                        LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
                        if (lorrobexApplication.getCheckContacts().size() > 0 || !publicExportContacts.getText().toString().isEmpty()) {
                            if (!title.equals("") && !description.equals("")) {
                                Set<String> scopes = Utils.all();
                                // The credential is built from the scopes in Utils.all() with
                                // exponential backoff, and it uses the account name stored under
                                // getKeyvalue() together with the package name as the account
                                // type.
                                GoogleAccountCredential credential = GoogleAccountCredential
                                        .usingOAuth2(getContext(), scopes)
                                        .setBackOff(new ExponentialBackOff());
                                if (credential != null)
                                    credential.setSelectedAccount(new Account(
                                            lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                                // Text typed in the public-export field is copied to the
                                // application singleton so it outlives this popup.
                                if (!publicExportContacts.getText().toString().isEmpty()) {
                                    lorrobexApplication.publicExportContacts = publicExportContacts.getText().toString();
                                }
                                if (Utils.isNetworkAvailable(mContext, true)) {

                                }
                            } else {
                                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.title_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);

                            }
                        }else {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_select), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                        }
                    } else {
                        if (pageNumbers.size() > 0 && pageList.size() > 0) {
                            selectPages(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both branches, whichever step is showing, and lists the checked
                // values in a short toast.
                if (LorrobexApplication.getInstance().checkedlistvalues().size() != 0) {
                    Toast.makeText(mContext, "Page no : " + LorrobexApplication.getInstance().checkedlistvalues(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs the same contact, title and description checks as Done's export branch, but without
        // checking the button label, so it works from any step where this control is visible.
        export.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = et_title.getText().toString();
                LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
                String description = et_description.getText().toString();
                if (lorrobexApplication.getCheckContacts().size() > 0 || !publicExportContacts.getText().toString().isEmpty()) {
                    if (!title.equals("") && !description.equals("")) {
                        Set<String> scopes = Utils.all();
                        GoogleAccountCredential credential = GoogleAccountCredential
                                .usingOAuth2(getContext(), scopes)
                                .setBackOff(new ExponentialBackOff());
                        if (credential != null)
                            credential.setSelectedAccount(new Account(
                                    lorrobexApplication.getKeyvalue(), "app.calronia.manahij"));
                        if (!publicExportContacts.getText().toString().isEmpty()) {
                            lorrobexApplication.publicExportContacts = publicExportContacts.getText().toString();
                        }
                        if (Utils.isNetworkAvailable(mContext, true)) {

                        }
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.title_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);

                    }
                }else {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_select), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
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
            }
        });


    }

    /**
     * Compares each group's name, ignoring case, with searchTxt and returns the contacts of every
     * matching group in one flat list. With groups "Class A" (3 contacts) and "Teachers" (2), the
     * search "class" returns the 3 contacts of the first group. containsIgnoreCase returns false
     * for null input, so a null search yields an empty list.
     */
    public ArrayList<ContactsList> getSearchedContacts(String searchTxt) {
        ArrayList<ContactsList> searchQueryList = new ArrayList<>();

        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                boolean equals = StringUtils.containsIgnoreCase(contacts.get(i).getName(), searchTxt);
                if (equals) {
                    searchQueryList.addAll(contacts.get(i).getContacts());
                }

            }
        }
        return searchQueryList;
    }

    // 0 shows the page grid, 2 shows the contact selection
    private void selectPages(int value) {
        // Any value other than 0 or 2 changes nothing.
        switch (value) {
            case 0:
                // Clears the enrichment tree and every contact and notes view, then shows the grid
                // again. invalidateViews() rebinds the tiles so their checkboxes pick up export
                // flags changed while the tree or notes were open.
                contentlayout.setVisibility(GONE);
                contentlayout.removeAllViews();
                backBtn.setVisibility(GONE);
                if (pageNumbers.size() > 0) {
                    book_share.setVisibility(View.VISIBLE);
                }else{
                    book_share.setVisibility(View.GONE);
                }
                layout_text.setVisibility(GONE);
                shareUserLayout.setVisibility(GONE);
                layout_notes.setVisibility(GONE);
                shelf_share.setVisibility(GONE);
                publicExportContacts.setVisibility(GONE);
                contacts_recycler.setVisibility(GONE);
                rl_searchbar.setVisibility(GONE);
                rl_header.setVisibility(GONE);
                grid_Pages.setVisibility(VISIBLE);
                grid_Pages.invalidateViews();

                tv_header.setVisibility(VISIBLE);
                layout_enrich.setVisibility(VISIBLE);
                tv_header.setText("" + mContext.getResources().getString(R.string.select_pages));
                break;

            // Shows the fields and contact list; addJsonContacts() then hides the grid and
            // switches the done label, which the Done and back handlers rely on.
            case 2:
                layout_text.setVisibility(VISIBLE);
                layout_notes.setVisibility(GONE);
                rl_header.setVisibility(GONE);
                contentlayout.setVisibility(GONE);
                tv_nocontent.setVisibility(GONE);
                contacts_recycler.setVisibility(VISIBLE);
                publicExportContacts.setVisibility(VISIBLE);
                addJsonContacts();
                break;
        }

    }

    // Resizes the popup while a zoom handle is dragged
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float previousPositionX = 0;
        float previousPositionY = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view.getId() == R.id.zoombtn) {

                int maskedAction = event.getAction();
                float x, y;
                x = event.getRawX();
                y = event.getRawY();
                switch (maskedAction & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        previousPositionX = x;
                        previousPositionY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchUp(x , y, previousPositionX, previousPositionY, EleShareVieww.this);
                        previousPositionX = x;
                        previousPositionY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        previousPositionX = 0;
                        previousPositionY = 0;
                        break;
                }
            }
            // zoombtn2 drives objectMoveAndPinchDown, which keeps the top edge fixed, while
            // zoombtn drives objectMoveAndPinchUp.
            if (view.getId() == R.id.zoombtn2) {

                int maskedAction = event.getAction();
                float x, y;
                x = event.getRawX();
                y = event.getRawY();
                switch (maskedAction & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        previousPositionX = x;
                        previousPositionY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchDown(x , y, previousPositionX, previousPositionY, EleShareVieww.this);
                        previousPositionX = x;
                        previousPositionY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        previousPositionX = 0;
                        previousPositionY = 0;
                        break;
                }
            }
            // Always consuming the event, including ACTION_DOWN, is what lets the handle receive
            // the following move and up events.
            return true;
        }
    };
    LorrobexTextView zoombtn;


    @Override
    public void onDismiss(PopUpView popUp) {
    }

    /**
     * Resize bounds in pixels, set in init(); the min values are overwritten when the popup is
     * shown inside MainActivity.
     */
    int maxHeight, minHeight;
    int maxWidth,minWidth;


    /**
     * Resizes while keeping the top edge and the card's right edge in place: a leftward drag
     * (negative scalex) widens the view and the card shifts left by the same amount, and a
     * downward drag (positive scaley) makes it taller. The parent must be a CardView, and the
     * current layout params must be margin params for the cast.
     */
    public void objectMoveAndPinchDown(float dx, float dy, float prevx, float prevy, View view) {

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int _widthDelta, _heightDelta = 0;

        int scalex = (int) (dx - prevx);
        int scaley = (int) (dy - prevy);
        CardView card = (CardView) getParent();
        // Limits are checked against the card's current size: growth stops once the card is over
        // max, and shrinking stops at or below min. For height, positive scaley means growth, the
        // opposite of the vertical rule in objectMoveAndPinchUp.
        if (card.getWidth() > maxWidth && scalex < 0) {
            scalex = 0;
        }else if (card.getWidth() <= minWidth && scalex > 0) {
            scalex = 0;
        }
        if (card.getHeight() > maxHeight && scaley > 0) {
            scaley = 0;
        }else if (card.getHeight() <= minHeight && scaley < 0) {
            scaley = 0;
        }
        _widthDelta = params.width - scalex;
        _heightDelta = params.height + scaley;
        // The new size is applied when either dimension lands strictly inside its range, so the
        // other one may step outside it. With params 600 x 700, bounds 307-675 by 344-825, and a
        // move of -20, +30, the new size is 620 x 730, both in range: it is applied and the card
        // moves 20 pixels left.
        if ((_widthDelta < maxWidth && _widthDelta > minWidth) || (_heightDelta < maxHeight && _heightDelta > minHeight)) {
            params.width = _widthDelta;
            params.height = _heightDelta;

            view.setLayoutParams(params);
            card.setX(card.getX() + scalex);
            // These setters are the Up variants, which init() does not read when it picks the
            // starting size.
            LorrobexApplication.getInstance().setShareAlignmentUpWidth(_widthDelta);
            LorrobexApplication.getInstance().setShareAlignmentUpHeight(_heightDelta);
        }

    }

    /**
     * Resizes while keeping the bottom-right corner in place: dragging up and left (negative
     * deltas) grows both dimensions, and the card moves by the same deltas. A move of -10, -15 on
     * a 600 x 700 view gives 610 x 715, and the card shifts 10 pixels left and 15 pixels up.
     */
    public void objectMoveAndPinchUp(float dx, float dy, float prevx, float prevy, View view) {

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int _widthDelta, _heightDelta = 0;

        int scalex = (int) (dx - prevx);
        int scaley = (int) (dy - prevy);
        CardView card = (CardView) getParent();
        if (card.getWidth() > maxWidth && scalex < 0) {
            scalex = 0;
        }else if (card.getWidth() <= minWidth && scalex > 0) {
            scalex = 0;
        }
        if (card.getHeight() > maxHeight && scaley < 0) {
            scaley = 0;
        }else if (card.getHeight() <= minHeight && scaley > 0) {
            scaley = 0;
        }
        _widthDelta = params.width - scalex;
        _heightDelta = params.height - scaley;
        if ((_widthDelta < maxWidth && _widthDelta > minWidth) || (_heightDelta < maxHeight && _heightDelta > minHeight)) {
            params.width = _widthDelta;
            params.height = _heightDelta;
            view.setLayoutParams(params);
            card.setX(card.getX() + scalex);
            card.setY(card.getY() + scaley);
            // Saves the size that init() restores the next time the popup opens, unless the saved
            // height equals maxHeight.
            LorrobexApplication.getInstance().setShareAlignmentWidth(_widthDelta);
            LorrobexApplication.getInstance().setShareAlignmentHight(_heightDelta);
        }
    }

    public void setFilterData(int level) {
        nestedTreeView.setCount(level);
    }


    /**
     * Stops the thumbnail generation of gridViewAlignment, if one exists, as long as
     * changeViewType is still true.
     */
    public void onDismiss() {
        if (changeViewType) {
            if (gridViewAlignment != null) {
                gridViewAlignment.cancelgenerateThumbnails();
            }
        }
    }

    @Override
    public void EnrichmentSelection(TreeNode node, boolean isSelected) {
        NPage taskNode = (NPage) node.getValue();
        NPage rootPage = bookDataModelDetails.getPagesMap().get(taskNode.getPageNumber());
        if (rootPage != null) {
            updatePageNumber(rootPage, isSelected);

            if (treeView.getSelectedNodes().size() == treeView.getAllNodes().size()) {
                rootPage.setExport(true);
            } else {
                rootPage.setExport(false);
            }
        }

    }

    /**
     * Removes only the first matching entry and does nothing when the page is absent; callers run
     * it before adding so a page is not listed twice.
     */
    public void updatingPageNumber(String pageNumber) {
        if (pageNumbers.size() > 0) {
            for (int i = 0; i < pageNumbers.size(); i++) {
                String pageNo = pageNumbers.get(i);
                if (pageNo.equals(pageNumber)) {
                    pageNumbers.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * One grid tile for each pageList entry; items and ids are simply the positions.
     */
    public class pagesDialog extends BaseAdapter {
        String filePath;
        String[] filesList;
        int currCount;
        private LayoutInflater mInflater;

        @Override
        public int getCount() {
            return pageList.size();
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
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Recycled rows keep their old checkbox state and listeners, so both are set again on
            // every bind.
            View myView = convertView;
            if (myView == null) {
                myView = LayoutInflater.from(mContext).inflate(R.layout.page_share, parent, false);
            }

            String bookPagePath = "";
            RelativeLayout layout = myView.findViewById(R.id.layout);
            ImageView imgView = myView.findViewById(R.id.img_page_view);
            LorrobexRobotoMedium iv_Page = myView.findViewById(R.id.iv_page);
            CheckBox checkBox = myView.findViewById(R.id.checkBox);
            TextView tv_pageno = myView.findViewById(R.id.tv_pageno);
            checkBox.setVisibility(VISIBLE);
            final NPage pageNo = pageList.get(pos);
            String bookPath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId();
            // The map entry, looked up by id, holds the export flag used for the checkbox, while
            // the pageList entry supplies the title and numbers shown on the tile.
            NPage nPage = bookDataModelDetails.getPagesMap().get(pageNo.getId());
            // PDF books show a thumbnail labelled with the numeric id. Other books show the title
            // and a one-based label, so pageNumber "0" shows as page 1. Both paths use parseInt,
            // which throws on a non-numeric value.
            if (bookDataModelDetails!= null && bookDataModelDetails.getBookType() == CreationsType.PDF) {
                iv_Page.setVisibility(GONE);
                imgView.setVisibility(VISIBLE);
                int pageNumber = Integer.parseInt(pageNo.getId());
                int pageno = pageNumber;
                tv_pageno.setText("" + mContext.getResources().getString(R.string.page) + " " + pageno);
                bookPagePath = bookPath + getFilePath(nPage);
                setImage(bookPagePath, imgView);
            } else {
                iv_Page.setText(pageNo.getTitle());
                int pageNumber = Integer.parseInt(pageNo.getPageNumber());
                int pageno = pageNumber + 1;
                tv_pageno.setText("" + mContext.getResources().getString(R.string.page) + " " + pageno);
            }
            if (nPage.isExport()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }


            // Ticking the box cascades the new state to the page's notes and every nested
            // enrichment.
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    nPagesSelection(pageNo, checkBox.isChecked());
                }
            });
            // Tapping the tile opens the page's enrichment tree; a ticked page opens with every
            // node selected.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPageEnrichments(pageNo, checkBox.isChecked());
                }
            });

            return myView;
        }
    }

    /**
     * Caching is turned off on disk and in memory, so a regenerated thumbnail at the same path is
     * reloaded. The override asks for 100 pixels of width, and Integer.MIN_VALUE is Glide's
     * constant for keeping the original height. The placeholder shows while the image loads.
     */
    private void setImage(String fpath, ImageView imgView) {
        String filePath = fpath.trim();
        Glide.with(mContext)
                .load(filePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(100, Integer.MIN_VALUE)
                .placeholder(R.drawable.store)
                .into(imgView);
    }

    /**
     * Id "1" maps to the cover image and an id equal to the book's page count maps to the end
     * page; any other id maps to its own thumbnail. For a 40-page book, "7" gives
     * /thumbnails/thumbnail_7.png. The result is appended to the book's directory.
     */
    private String getFilePath(NPage bookPage) {
        String filePath = "";
        if (bookPage.getId().equals("1")) {
            filePath = "/thumbnails/cover_page.png";
        } else if (bookPage.getId().equals(documentBook.getPageCount() + "")) {
            filePath = "/thumbnails/end_page.png";
        } else {
            filePath = "/thumbnails/thumbnail_" + bookPage.getId() + ".png";
        }
        return filePath;

    }

    /**
     * Each call builds a new tree root, which buildTree fills, and replaces whatever contentlayout
     * held, so an earlier tree is discarded. The grid is hidden and the back button shown so
     * selectPages(0) can return to it.
     */
    private void selectedPageEnrichments(NPage pageNomber, boolean isFromCheckBox) {
        root = TreeNode.root();
        buildTree(pageNomber);
        backBtn.setVisibility(VISIBLE);
        treeView = new TreeView(root, mContext, new ChildViewFactory(this, mContext), null);
        final View view = treeView.getView();
        treeView.enableCheckBox(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentlayout.removeAllViews();
        tv_header.setText("" + pageNomber.getTitle());
        rl_header.setVisibility(VISIBLE);
        contentlayout.addView(view);
        contentlayout.setVisibility(VISIBLE);

        grid_Pages.setVisibility(GONE);
        if (isFromCheckBox) {
            treeView.selectAll();
        }

        // The notes list appears only for pages with notes; a page without notes leaves
        // layout_notes in whatever state it was in.
        if (pageNomber.getNotes() != null && pageNomber.getNotes().size() > 0) {
            layout_notes.setVisibility(VISIBLE);
            recyclerview.setHasFixedSize(true);
            recyclerview.setVisibility(View.VISIBLE);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recyclerview.setLayoutManager(layoutManager);
            NotesListAdapter adapter = new NotesListAdapter(mContext, pageNomber.getNotes(), new OnNoteitemClickListener() {

                @Override
                public void onItemClick(int position, Object object) {
                    String pageNo = pageNomber.getPageNumber();
                    Notes notes = (Notes) object;
                    if (notes.isChecked()) {
                        notes.setChecked(false);
                        pageNomber.setExport(false);
                        updatingPageNumber(pageNo);
                    } else {
                        notes.setChecked(true);
                        pageNomber.setExport(true);
                        pageNumbers.add(pageNo);
                    }
                    if(pageNumbers.size() > 0){
                        book_share.setVisibility(View.VISIBLE);
                    }else{
                        book_share.setVisibility(View.GONE);
                    }
                    recyclerview.getAdapter().notifyDataSetChanged();
                }


            });
            recyclerview.setAdapter(adapter);
        }

    }

    /**
     * Adds one top-level node for each enrichment page, using that page's level and its index (0
     * when null). The root field must be created before this call, because nodes are added
     * straight to it.
     */
    private void buildTree(NPage taskNode) {
        ArrayList<NPage> nPages = taskNode.getEnrichmentPages();
        for (int i = 0; i < nPages.size(); i++) {
            NPage rootNode = nPages.get(i);
            int index = 0;
            if (rootNode.getIndex() != null) {
                index = rootNode.getIndex();
            }
            TreeNode Taskilrd = new TreeNode(rootNode);
            Taskilrd.setLevel(rootNode.getLevel());
            Taskilrd.setParentLeve(rootNode.getLevel());
            Taskilrd.setIndex(index);
            Taskilrd.setShowArrow(true);
            loadChildlevel(rootNode, Taskilrd);
            root.addChild(Taskilrd);
        }
    }

    /**
     * Each child gets its parent node's level + 1, the index of the parent page, and a one-based
     * position among its siblings. A level-1 node with two children yields two level-2 nodes
     * numbered 1 and 2. The method recurses whenever the child has a children list, and each child
     * is attached after its own subtree is built.
     */
    private TreeNode loadChildlevel(NPage currentnode, TreeNode node) {
        for (int i = 0; i < currentnode.getChildren().size(); i++) {
            int index = 0;
            if (currentnode.getIndex() != null) {
                index = currentnode.getIndex();
            }
            NPage childNodes = currentnode.getChildren().get(i);
            TreeNode childlevel = new TreeNode(childNodes);
            childlevel.setLevel(node.getLevel() + 1);
            childlevel.setParentLeve(node.getLevel());
            childlevel.setIndex(index);
            childlevel.setPageNo(i + 1);
            childlevel.setShowArrow(true);
            if (childNodes.getChildren() != null && currentnode.getChildren().size() > 0) {
                loadChildlevel(childNodes, childlevel);
            }
            node.addChild(childlevel);
        }

        return node;

    }

    /**
     * Applies one checkbox state to the page's map entry, all its notes and every enrichment at
     * any depth, then recomputes pageNumbers from the grid entry. The page number is copied onto
     * the map entry first. A null data model makes this a no-op.
     */
    public void nPagesSelection(NPage pageNomber, boolean isFromCheckBox) {
        if (bookDataModelDetails != null) {
            NPage nPage = bookDataModelDetails.getPagesMap().get(pageNomber.getId());

            nPage.setPageNumber(pageNomber.getPageNumber());
            nPage.setExport(isFromCheckBox);
            notesSelection(nPage, isFromCheckBox);
            ArrayList<NPage> pagesEnrichments = nPage.getEnrichmentPages();
            for (int i = 0; i < pagesEnrichments.size(); i++) {
                NPage eMenrich = pagesEnrichments.get(i);
                eMenrich.setExport(isFromCheckBox);
                if (eMenrich.getChildren().size() > 0) {
                    enrichSelection(eMenrich.getChildren(), isFromCheckBox);
                }
            }
            updatePageNumber(pageNomber, isFromCheckBox);
        }
    }

    /**
     * Sets every note on the page to the given checked state.
     */
    private void notesSelection(NPage nPage, boolean isFromCheckBox) {
        ArrayList<Notes> pageNotes = nPage.getNotes();
        for (int i = 0; i < pageNotes.size(); i++) {
            Notes notes = pageNotes.get(i);
            notes.setChecked(isFromCheckBox);
        }
    }

    /**
     * Walks the enrichment tree depth-first, setting each node's export flag.
     */
    private void enrichSelection(ArrayList<NPage> pageEMenrichments, boolean isFromCheckBox) {
        for (int i = 0; i < pageEMenrichments.size(); i++) {
            NPage enrichments = pageEMenrichments.get(i);
            enrichments.setExport(isFromCheckBox);
            if (enrichments.getChildren().size() > 0) {
                enrichSelection(enrichments.getChildren(), isFromCheckBox);
            }
        }
    }

    /**
     * Enrichment state is applied first. If any note is checked, the page id is listed exactly
     * once through remove-then-add; the loop stops at the first checked note. The share bar then
     * follows whether pageNumbers is empty.
     */
    private void updatePageNumber(NPage pageNomber, boolean isFromCheckBox) {
        updatePages(pageNomber.getEnrichmentPages());

        for (int i = 0; i < pageNomber.getNotes().size(); i++) {
            Notes notes = pageNomber.getNotes().get(i);
            if (notes.isChecked()) {
                updatingPageNumber(pageNomber.getId());
                pageNumbers.add(pageNomber.getId());
                break;
            }
        }

        if (pageNumbers.size() > 0) {
            book_share.setVisibility(View.VISIBLE);
        }else{
            book_share.setVisibility(View.GONE);
        }
    }

    /**
     * Scans enrichments in order. Each unexported one before the first exported one has its page
     * number removed and its children scanned. If one is exported, the first entry's page number
     * is listed once. For [A unexported, B exported], A's number is removed, A's children are
     * scanned, and then A's number is added back. An empty list changes nothing.
     */
    private void updatePages(ArrayList<NPage> pageEMenrichment) {
        boolean update = false;
        for (NPage nPage : pageEMenrichment) {
            if (nPage.isExport()) {
                update = true;
                break;
            } else {
                pageNumbers.remove(nPage.getPageNumber());
                if (nPage.getChildren().size() > 0) {
                    updatePages(nPage.getChildren());
                }
            }
        }
        if (update) {
            updatingPageNumber(pageEMenrichment.get(0).getPageNumber());
            pageNumbers.add(pageEMenrichment.get(0).getPageNumber());
        }
    }

    /**
     * Shows the contact step and switches the done label to the export label, which is how Done
     * and back tell the steps apart. The header is hidden only when contacts are already cached,
     * and inside MainActivity the shelf bar then replaces the book bar.
     */
    private void addJsonContacts() {
        backBtn.setVisibility(VISIBLE);
        shareUserLayout.setVisibility(VISIBLE);
        rl_header.setVisibility(GONE);
        contentlayout.setVisibility(GONE);
        publicExportContacts.setVisibility(VISIBLE);
        contacts_recycler.setVisibility(VISIBLE);
        rl_searchbar.setVisibility(VISIBLE);
        grid_Pages.setVisibility(GONE);
        done.setText("" + mContext.getResources().getString(R.string.export_enrich));
        if (LorrobexApplication.getInstance().getContacts().size() > 0) {
            tv_header.setVisibility(GONE);
            if (mContext instanceof MainActivity) {
                book_share.setVisibility(View.GONE);
                shelf_share.setVisibility(VISIBLE);
            }
        }
    }

}
