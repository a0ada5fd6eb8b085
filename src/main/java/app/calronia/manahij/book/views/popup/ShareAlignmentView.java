/*
 * A popup panel, built as a RelativeLayout, that lets the user pick book pages and their
 * enrichment items and then send them to chosen contacts. init inflates the layout, sizes the
 * panel from the screen or from a size saved earlier, and wires the buttons; setPopupdata then
 * fills the content frame with a grid, a nested tree or a smart view, chosen by viewtype and
 * changeViewType. Picks made in the enrichment tree (addTreeView, EnrichmentSelection) or in the
 * notes list add and remove strings in pageNumbers, and that list decides whether the share bar
 * shows. The done button first moves to a contacts step; once its label reads the export text, it
 * checks the title, message and contacts before building an OAuth2 credential. A drag handle
 * resizes and moves the parent CardView and saves the new size in the application object.
 */
package app.calronia.manahij.book.views.popup;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.ContactsAdapter;
import app.calronia.manahij.book.interfaces.EshareSelection;
import app.calronia.manahij.book.interfaces.OnNoteitemClickListener;
import app.calronia.manahij.book.interfaces.PopupBottomBarListener;
import app.calronia.manahij.book.models.books.SharePage;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.Group;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.tasks.ContactRequest;
import app.calronia.manahij.treeview.EshareNavigationView;
import app.calronia.manahij.treeview.NestedTreeView;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;
import app.calronia.manahij.treeview.treeview_library.TreeNode;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import page.BookDataModel;
import page.NPage;
import page.Notes;

public class ShareAlignmentView extends RelativeLayout implements View.OnClickListener, PopupBottomBarListener, TreeLibNode.TreeNodeClickListener, IpopupDismissListener, EshareSelection {

    LinearLayout layout_notes, layout_enrich;
    public Context mContext;
    public Mupdf mupdf;
    GridViewAlignment gridViewAlignment;
    MindMapView mindMapView;
    /**
     * Picks what setPopupdata builds: 0 gives the grid or the tree, 1 gives nothing, and 2 gives
     * the smart view. Nothing in this class assigns it, so it stays 0.
     */
    private int viewtype = 0;
    RelativeLayout parent_layout;
    FrameLayout contentlayout;
    SmartView smartView;
    RelativeLayout smartviewr;
    LayoutInflater mInflater;
    LinearLayout layout_text;
    RelativeLayout titleText;
    public Button done;
    LorrobexTextView close, export;
    RelativeLayout book_share, backBtn;
    EditText et_title, et_description, searchEditText;
    RelativeLayout rl_header, shelf_share, shareUserLayout;
    RelativeLayout rl_searchbar;
    ContactsAdapter inbox_Adapter;
    ArrayList<Group> contacts;
    RecyclerView contacts_recycler, recyclerview;
    LorrobexTextView zoombtn;
    /**
     * Pixel bounds for drag resizing. init derives them from the screen size, and for a
     * MainActivity host it overwrites minHeight and minWidth with larger fractions.
     */
    int minHeight, maxHeight, minWidth, maxWidth;
    /**
     * Page numbers picked for export, stored as strings. Adding does not check for an existing
     * entry, so a number can appear more than once; updatingPageNumber removes one copy per call.
     * The share bar is shown only while this list is non-empty.
     */
    ArrayList<String> pageNumbers = new ArrayList<>();
    EditText publicExportContacts;
    DocumentBook documentBook;
    ArrayList<NPage> pageList;
    BookDataModel bookdata;
    BookDataModel bookDataModelDetails;
    NPage bookpagesObject;
    NPage selectedPage;
    private Fade mFade;
    /**
     * True shows the page grid; false shows the nested tree in its place. onClick(change_view) and
     * onClickBottombar flip it, and onDismiss reads it to decide whether grid thumbnails need
     * cancelling.
     */
    boolean changeViewType = true;
    LorrobexRobotoRegular tv_header;
    boolean expand;
    TextView tv_nocontent;
    String currentPageNumber;


    /**
     * The layout-inflation constructors set only the context and the inflater before running init.
     * The book, page list and renderer fields stay unset.
     */
    public ShareAlignmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public ShareAlignmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareAlignmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Stores the book model, page list, current and selected pages, renderer and document before
     * init runs. setPopupdata and createGridView read pageList, documentBook and mupdf later, and
     * createTreeView uses bookDataModelDetails.
     */
    public ShareAlignmentView(Context context, Mupdf mupdf, BookDataModel bookDataModelDetails, ArrayList<NPage> pageList, String currentPageNumber, NPage bookpagesObject, NPage selectedPage, DocumentBook documentBook) {
        super(context);
        this.currentPageNumber = currentPageNumber;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mupdf = mupdf;
        this.bookDataModelDetails = bookDataModelDetails;
        this.bookpagesObject = bookpagesObject;
        this.selectedPage = selectedPage;
        this.pageList = pageList;
        this.documentBook = documentBook;
        init();
    }

    public String getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(String currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    public void init() {
        // The layout is inflated with this view as root and attachToRoot true, so the returned
        // view is this layout itself, and the click listener set on it is this class's onClick.
        View view = mInflater.inflate(R.layout.share_layout_alignment, this, true);
        view.setOnClickListener(this);
        contentlayout = (FrameLayout) view.findViewById(R.id.contentlayout);
        parent_layout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        parent_layout.setOnClickListener(this);
        layout_enrich = (LinearLayout) view.findViewById(R.id.layout_enrich);
        layout_notes = (LinearLayout) view.findViewById(R.id.layout_notes);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
        book_share = (RelativeLayout) view.findViewById(R.id.book_share);
        publicExportContacts = (EditText) view.findViewById(R.id.publicexport);
        shelf_share = (RelativeLayout) view.findViewById(R.id.shelf_share);
        // Worked example: with a screen height of 1920 and a width of 1200, minHeight = 1920/2.9 =
        // 662, minWidth = 1200/2.6 = 461, maxHeight = 662*2.4 = 1588 and maxWidth = 461*2.2 =
        // 1014, each truncated to an int.
        minHeight = (int) ((float) Utils.getScreenHeight(mContext) / 2.9f);
        minWidth = (int) ((float) Utils.getScreenWidth(mContext) / 2.6f);
        maxHeight = (int) ((float) minHeight * 2.4f);
        maxWidth = (int) ((float) minWidth * 2.2f);
        zoombtn = (LorrobexTextView) view.findViewById(R.id.zoombtn);
        tv_nocontent = (TextView) view.findViewById(R.id.tv_nocontent);
        smartviewr = (RelativeLayout) view.findViewById(R.id.smartview);
        contacts_recycler = (RecyclerView) view.findViewById(R.id.contacts_recycler);
        backBtn = (RelativeLayout) view.findViewById(R.id.backbtn);
        layout_text = (LinearLayout) view.findViewById(R.id.layout_text);
        layout_text.setVisibility(View.GONE);
        tv_header = (LorrobexRobotoRegular) view.findViewById(R.id.tv_header);
        done = (Button) view.findViewById(R.id.done_btn);
        et_title = (EditText) view.findViewById(R.id.title_edit);
        shareUserLayout = (RelativeLayout) view.findViewById(R.id.share_user_edit_layout);
        et_description = (EditText) view.findViewById(R.id.message_edit);
        export = (LorrobexTextView) view.findViewById(R.id.export);
        close = (LorrobexTextView) view.findViewById(R.id.close);
        contacts_recycler.setHasFixedSize(true);
        searchEditText = (EditText) view.findViewById(R.id.btn_search_edt);
        clearText = (LorrobexTextView) view.findViewById(R.id.clear_text);
        rl_searchbar = (RelativeLayout) view.findViewById(R.id.rl_searchbar);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        contacts_recycler.setLayoutManager(mLinearLayoutManager);
        // Contacts are fetched only when the cached list exists but is empty; a null list skips
        // the request. The result is written to the application cache and this view is not
        // refreshed. addJsonContacts reads the cache later, when the user reaches the contacts
        // step.
        if (LorrobexApplication.getInstance().getContacts() != null) {
            if (LorrobexApplication.getInstance().getContacts().size() == 0) {
                ContactRequest contactRequest = new ContactRequest(getContext(), new ApiCallBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            if (object instanceof ContactsList) {
                                ArrayList<ContactsList> contacts = (ArrayList<ContactsList>) object;
                                LorrobexApplication.getInstance().setContacts(contacts);
                            }
                        }
                    }

                    // A failed contact request is ignored, so the cache stays empty and the
                    // contacts step will not show a list.
                    @Override
                    public void onFailure(Exception error) {

                    }

                    @Override
                    public void setBitmap(Bitmap bitmap, String url) {

                    }
                });
                // Running on THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                // instead of queueing behind them on the serial default executor.
                contactRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        // The keyboard's Done action hides the soft keyboard and reports the event as handled. Any
        // other action returns false, so the default editor handling still runs.
        et_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            et_title.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        et_description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            et_title.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        // A MainActivity host gets a fixed panel of two thirds of the screen in each direction.
        // For example, a 1920 height gives 1280. The zoom handle is hidden there, so no drag
        // resizing is possible.
        if (mContext instanceof MainActivity) {
            minHeight = (int) ((float) Utils.getScreenHeight(mContext) / 1.5f);
            minWidth = (int) ((float) Utils.getScreenWidth(mContext) / 1.5f);
            RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(minWidth, minHeight);
            setLayoutParams(lparam);
            zoombtn.setVisibility(INVISIBLE);
        } else {
            RelativeLayout.LayoutParams lparam;
            // Other hosts reuse the width and height saved by the last drag in
            // objectMoveAndPinchUp. When the stored height is zero or equal to maxHeight, the
            // panel opens at maxWidth by maxHeight instead.
            if (LorrobexApplication.getInstance().getShareAlignmentHight() != maxHeight && (int) LorrobexApplication.getInstance().getShareAlignmentHight() != 0) {
                lparam = new RelativeLayout.LayoutParams((int) LorrobexApplication.getInstance().getShareAlignmentWidth(), (int) LorrobexApplication.getInstance().getShareAlignmentHight());
            } else {
                lparam = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
            }
            setLayoutParams(lparam);
            // Touches on the zoom handle drive mTouchListener, which resizes and moves the parent
            // card.
            zoombtn.setOnTouchListener(mTouchListener);
            book_share.setVisibility(VISIBLE);
        }
        // Animates the layout changes made to contentlayout during the next frame.
        TransitionManager.beginDelayedTransition(contentlayout, mFade);
        ArrayList<String> first = new ArrayList<>();
        first.add(getResources().getString(R.string.download));
        first.add(getResources().getString(R.string.fullscreen));
        ArrayList<String> second = new ArrayList<>();
        second.add("Pages");
        second.add("Structure View");
        if (!(mContext instanceof MainActivity)) {
            zoombtn.setVisibility(VISIBLE);
        }
        smartviewr.setVisibility(VISIBLE);
        backBtn.setVisibility(GONE);
        // Returns from the contacts step to page selection. An export label turns back into the
        // next label, and on a MainActivity host the shelf share bar replaces the book share bar.
        // The share bar then follows whether any pages are picked, and setPopupdata rebuilds the
        // content and hides the contacts views.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = done.getText().toString();
                if (str.equals(mContext.getResources().getString(R.string.export_enrich))) {
                    done.setText(mContext.getResources().getString(R.string.next));
                    if (mContext instanceof MainActivity) {
                        book_share.setVisibility(GONE);
                        shelf_share.setVisibility(VISIBLE);
                    }
                }
                tv_header.setVisibility(VISIBLE);
                layout_enrich.setVisibility(VISIBLE);
                if (pageNumbers.size() > 0) {
                    book_share.setVisibility(VISIBLE);
                } else {
                    book_share.setVisibility(GONE);
                }
                setPopupdata(bookdata, currentPageNumber);
            }
        });
        // Sends the share from the contacts step. It needs at least one checked contact or some
        // typed public address, and both the title and the message field (held in email) must be
        // non-empty; otherwise a dialog explains what is missing. When the input passes, it builds
        // a credential for the account named by getKeyvalue, stores any typed public addresses on
        // the application object, and calls the network check.
        export.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_title.getText().toString();
                LorrobexApplication instance = LorrobexApplication.getInstance();
                String email = et_description.getText().toString();
                if (instance.getCheckContacts().size() <= 0 && publicExportContacts.getText().toString().isEmpty()) {
                    UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_select), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                } else {
                    if (!title.equals("") && !email.equals("")) {

                        Set<String> scopes = Utils.all();
                        // ExponentialBackOff makes the credential retry token requests with
                        // growing waits. The scopes come from Utils.all().
                        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), scopes).setBackOff(new ExponentialBackOff());
                        if (credential != null) {
                            credential.setSelectedAccount(new Account(instance.getKeyvalue(), "app.calronia.manahij"));
                        }
                        if (!publicExportContacts.getText().toString().isEmpty()) {
                            instance.publicExportContacts = publicExportContacts.getText().toString();
                        }
                        Utils.isNetworkAvailable(mContext, true);
                    } else {
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.title_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                    }
                }
            }
        });

        // Cancels grid thumbnail work through onDismiss before closing, and on a MainActivity host
        // also dismisses its modal popup window.
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onDismiss();
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).bookModalPopwindow.dismiss();
                }
            }
        });
        // The done label decides the step. The export label runs the same checks and credential
        // setup as the export button. Any other label moves to the contacts step. Exceptions in
        // either branch are caught and printed, so a failure leaves the popup open in its current
        // step.
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String str = done.getText().toString();
                    if (str.equals(mContext.getResources().getString(R.string.export_enrich))) {
                        // The header is hidden before the checks run, so it stays hidden even when
                        // a dialog rejects the input.
                        tv_header.setVisibility(GONE);
                        String title = et_title.getText().toString();
                        String email = et_description.getText().toString();
                        LorrobexApplication instance = LorrobexApplication.getInstance();
                        if (instance.getCheckContacts().size() <= 0 && publicExportContacts.getText().toString().isEmpty()) {
                            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.contact_select), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                        } else {
                            if (!title.equals("") && !email.equals("")) {
                                Set<String> scopes = Utils.all();
                                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), scopes).setBackOff(new ExponentialBackOff());
                                if (credential != null) {
                                    credential.setSelectedAccount(new Account(instance.getKeyvalue(), "app.calronia.manahij"));
                                }
                                if (!publicExportContacts.getText().toString().isEmpty()) {
                                    instance.publicExportContacts = publicExportContacts.getText().toString();
                                }
                                Utils.isNetworkAvailable(mContext, true);
                            } else {
                                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.title_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                            }
                        }
                    } else {
                        // The contacts step needs both a picked page and a non-empty page list.
                        // For example, pageNumbers ["12"] with 40 pages moves on, while an empty
                        // pageNumbers leaves the view unchanged.
                        if (pageNumbers.size() > 0 && pageList.size() > 0) {
                            layout_text.setVisibility(VISIBLE);
                            layout_notes.setVisibility(GONE);
                            rl_header.setVisibility(GONE);
                            contentlayout.setVisibility(GONE);
                            tv_nocontent.setVisibility(GONE);
                            contacts_recycler.setVisibility(VISIBLE);
                            publicExportContacts.setVisibility(VISIBLE);
                            addJsonContacts();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after either branch and after any caught exception. The toast shows the
                // list's string form, for example "Page no : [3, 7]".
                if (LorrobexApplication.getInstance().checkedlistvalues().size() != 0)
                    Toast.makeText(mContext, "Page no : " + LorrobexApplication.getInstance().checkedlistvalues(), Toast.LENGTH_SHORT).show();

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
            }
        });
    }

    /**
     * Switches the panel to the contacts step by showing the back button, contact editor, public
     * address field, contact list and search bar, and by hiding the page content. Only a non-empty
     * contact cache changes the done label to export; the adapter is attached only when
     * getKeyvalue is also set. With an empty cache the label stays, and pressing done again
     * re-enters this step.
     */
    private void addJsonContacts() {
        backBtn.setVisibility(VISIBLE);
        shareUserLayout.setVisibility(VISIBLE);
        rl_header.setVisibility(GONE);
        contentlayout.setVisibility(GONE);
        publicExportContacts.setVisibility(VISIBLE);
        contacts_recycler.setVisibility(VISIBLE);
        rl_searchbar.setVisibility(VISIBLE);
        if (LorrobexApplication.getInstance().getContacts().size() > 0) {
            done.setText(getResources().getString(R.string.export_enrich));
            tv_header.setVisibility(GONE);
            if (mContext instanceof MainActivity) {
                book_share.setVisibility(GONE);
                shelf_share.setVisibility(VISIBLE);
            }
            if (LorrobexApplication.getInstance().getKeyvalue() != null) {
                inbox_Adapter = new ContactsAdapter(mContext, LorrobexApplication.getInstance().getContacts());
                contacts_recycler.setAdapter(inbox_Adapter);
            }
        }
    }

    /**
     * Resets the panel to the page-selection step: it hides every contacts-step view, shows the
     * content frame, and stores the book model and page number that the back button later reuses.
     * For viewtype 0 the frame is cleared before the grid or tree is added. Case 2 adds the smart
     * view without clearing first.
     */
    public void setPopupdata(BookDataModel bookData, String pageNumber) {
        backBtn.setVisibility(GONE);
        book_share.setVisibility(VISIBLE);
        shareUserLayout.setVisibility(GONE);
        layout_notes.setVisibility(GONE);
        shelf_share.setVisibility(GONE);
        publicExportContacts.setVisibility(GONE);
        contentlayout.setVisibility(VISIBLE);
        contacts_recycler.setVisibility(GONE);
        rl_searchbar.setVisibility(GONE);
        this.bookdata = bookData;
        this.currentPageNumber = pageNumber;
        switch (viewtype) {
            case 0:
                if (contentlayout.getChildCount() > 0) {
                    contentlayout.removeAllViews();
                }
                // With changeViewType false the tree view is added in place of the grid.
                if (changeViewType) {
                    rl_header.setVisibility(GONE);
                    layout_text.setVisibility(GONE);
                    // With an empty page list no grid is built. The no-content message shows and
                    // both share bars are hidden.
                    if (pageList.size() > 0) {
                        contentlayout.setVisibility(VISIBLE);
                        contentlayout.addView(createGridView());
                    } else {
                        tv_nocontent.setVisibility(VISIBLE);
                        book_share.setVisibility(GONE);
                        shelf_share.setVisibility(GONE);
                    }
                    break;
                }
                // selectedNodes holds the ticks saved by the last filter toggle in onClick, or
                // null when none were saved.
                contentlayout.addView(createTreeView(selectedNodes));
                break;
            case 1:
                break;
            case 2:
                layout_text.setVisibility(GONE);
                contentlayout.addView(createSmartView());
                break;
        }
    }

    /**
     * Builds the enrichment tree for one page, looked up in pagesMap by the number's decimal
     * string (5 becomes "5"). An unknown page returns before any tree is built. A null bookData
     * only changes the back button and contact editor visibility. Each enrichment page becomes a
     * top-level node with its subtree from addSubChild. The finished AndroidTreeView replaces
     * whatever contentlayout held, and the page's notes, if any, fill the notes list.
     */
    public void addTreeView(BookDataModel bookData, int pageNumber) {
        backBtn.setVisibility(VISIBLE);
        shareUserLayout.setVisibility(GONE);
        TreeLibNode root = TreeLibNode.root();
        SharePage sharePage;
        if (bookData != null) {
            NPage page = bookData.getPagesMap().get("" + pageNumber);
            if (page == null) {
                return;
            }
            if (page != null) {
                // The number is written back onto the page so the notes click handler can read it
                // as the string it adds to pageNumbers.
                page.setPageNumber(String.valueOf(pageNumber));
                if (page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0) {
                    rl_header.setVisibility(VISIBLE);
                    layout_enrich.setVisibility(VISIBLE);
                    for (NPage parentPage : page.getEnrichmentPages()) {
                        sharePage = new SharePage(page, parentPage, null);
                        // Each node carries a SharePage linking the looked-up page to this
                        // enrichment, with no parent, and gets its own EshareNavigationView holder
                        // that receives this view as its callback.
                        TreeLibNode node = new TreeLibNode(new EshareNavigationView.IconTreeItem(null, sharePage, bookData.getPagesMap())).setViewHolder(new EshareNavigationView(mContext, this));
                        if (parentPage.getChildren() != null && parentPage.getChildren().size() > 0) {
                            addSubChild(node, parentPage, parentPage.getChildren(), sharePage, bookData.getPagesMap());
                        }
                        root.addChild(node);
                    }
                } else {
                    // A page without enrichments hides the header, frame and enrichment section.
                    // An empty tree is still built and added below, but the frame stays hidden.
                    rl_header.setVisibility(GONE);
                    contentlayout.setVisibility(GONE);
                    layout_enrich.setVisibility(GONE);
                }
            }
            tView = new AndroidTreeView(mContext, root);
            tView.setDefaultNodeClickListener(this);
            tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            tView.setSelectionModeEnabled(true);
            tv_header.setVisibility(VISIBLE);
            tv_header.setText("" + page.getTitle());
            // Selecting the first top-level node gives the tree a highlighted entry when it opens.
            if (root.getChildren() != null && root.getChildren().size() > 0 && pageNumber >= 0) {
                TreeLibNode node = root.getChildren().get(0);
                tView.selectNode(node, true);
            }
            if (tView != null) {
                contentlayout.removeAllViews();
                contentlayout.addView(tView.getView());
            }
            if (page.getNotes() != null && page.getNotes().size() > 0) {
                layout_notes.setVisibility(VISIBLE);
                recyclerview.setHasFixedSize(true);
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                recyclerview.setLayoutManager(mLinearLayoutManager);
                // A note click toggles the note's checked mark and the whole page's export flag
                // together. Checking adds the page number, and unchecking removes one copy.
                // Unchecking any note clears the page flag even when other notes on that page stay
                // checked. The share bar then follows whether any numbers remain, and the adapter
                // is refreshed so the marks redraw.
                NotesListAdapter adapter = new NotesListAdapter(mContext, page.getNotes(), new OnNoteitemClickListener() {
                    @Override
                    public void onItemClick(int position, Object object) {
                        String pageno = page.getPageNumber();
                        Notes notes = (Notes) object;
                        if (notes.isChecked()) {
                            notes.setChecked(false);
                            page.setExport(false);
                            updatingPageNumber(pageno);
                        } else {
                            notes.setChecked(true);
                            page.setExport(true);
                            pageNumbers.add(pageno);
                        }
                        if (pageNumbers.size() > 0) {
                            book_share.setVisibility(VISIBLE);
                        } else {
                            book_share.setVisibility(GONE);
                        }
                        recyclerview.getAdapter().notifyDataSetChanged();
                    }
                });
                recyclerview.setAdapter(adapter);
            }
        }
    }

    /**
     * Adds each non-null child of pageList under node, depth-first. Each node's SharePage links
     * the child to its direct parent page and to the parent's SharePage, which lets
     * selectTreelevel walk back up. A null entry is skipped together with its whole subtree.
     * Expansion comes from np.isExpand(), which selectTreelevel sets to match export, so branches
     * picked for export open again when the tree is rebuilt.
     */
    private void addSubChild(TreeLibNode node, NPage page, ArrayList<NPage> pageList, SharePage parentSharePage, HashMap<String, NPage> hashMap) {
        for (NPage np : pageList) {
            if (np != null) {
                SharePage sharePage = new SharePage(page, np, parentSharePage);
                TreeLibNode savepdfNode = new TreeLibNode(new EshareNavigationView.IconTreeItem(null, sharePage, hashMap)).setViewHolder(new EshareNavigationView(mContext, this));
                savepdfNode.setExpanded(np.isExpand());
                node.addChild(savepdfNode);
                if (np.getChildren() != null && np.getChildren().size() > 0) {
                    addSubChild(savepdfNode, np, np.getChildren(), sharePage, hashMap);
                }
            }
        }
    }

    /**
     * The smart view is built once and cached; later calls only invalidate it. Its image and page
     * markers are fixed in code and do not come from the book data.
     */
    private ViewGroup createSmartView() {
        if (smartView != null) {
            smartView.invalidate();
        } else {
            smartView = new SmartView(mContext);
            smartView.setPageImage(R.drawable.image1);
            ArrayList<pageNo> pageMarkers = new ArrayList<pageNo>();
            pageMarkers.add(new pageNo("2", Color.RED));
            pageMarkers.add(new pageNo("9", Color.LTGRAY));
            pageMarkers.add(new pageNo("10", Color.BLUE));
            pageMarkers.add(new pageNo("20", Color.CYAN));
            pageMarkers.add(new pageNo("26", Color.MAGENTA));
            pageMarkers.add(new pageNo("70", Color.RED));
            smartView.setPageNumbers(pageMarkers);
        }
        return smartView;
    }

    /**
     * The grid instance is reused, but its data is reset on every call, so a changed filterlist
     * from the last filter toggle takes effect. This view is passed to the grid along with the
     * renderer.
     */
    private ViewGroup createGridView() {
        if (gridViewAlignment != null) {
            gridViewAlignment.invalidate();
            gridViewAlignment.setGridData(documentBook, bookdata, filterlist, pageList, this, mupdf);
        } else {
            gridViewAlignment = new GridViewAlignment(mContext);
            gridViewAlignment.setGridData(documentBook, bookdata, filterlist, pageList, this, mupdf);
        }
        return gridViewAlignment;
    }

    /**
     * The nested tree is built once and then reused; callers set nestedTreeView to null to force a
     * rebuild with new filter settings. The selectedNodes argument matters only when a new tree is
     * built. The page count comes from the renderer's core, or is 0 without a renderer.
     */
    private RelativeLayout createTreeView(List<TreeNode> selectedNodes) {
        if (nestedTreeView != null) {
            nestedTreeView.invalidate();
        } else {
            int countPages = 0;
            if (mupdf != null) {
                countPages = mupdf.getCore().countPages();
            }
            nestedTreeView = new NestedTreeView(mContext, countPages, bookDataModelDetails, isFilterDataActive, selectedNodes);
            nestedTreeView.invalidate();
        }
        return nestedTreeView;
    }

    /**
     * The current enrichment tree from addTreeView. Node clicks in onClick(TreeLibNode, Object)
     * create one when it is missing.
     */
    private AndroidTreeView tView;
    private TreeNode filterData;
    NestedTreeView nestedTreeView;
    /**
     * True while the nested tree is rebuilt in filter mode. onClick toggles it, and createTreeView
     * passes it to each new tree.
     */
    boolean isFilterDataActive = false;
    List<TreeNode> selectedNodes = null;
    /**
     * String values of the nodes ticked at the last exit from filter mode. It is replaced, not
     * merged, on each exit and is passed to the grid.
     */
    ArrayList<String> filterlist = new ArrayList<>();
    LorrobexTextView clearText;

    /**
     * change_view flips between grid and tree and rebuilds through setPopupdata. Going back to the
     * grid drops selectedNodes but keeps filterlist. filter_pages toggles filter mode and rebuilds
     * the tree each time. Leaving filter mode first copies the ticked nodes into selectedNodes and
     * filterlist. Clicks on the root and parent_layout reach this method but match no case, so
     * they only consume the touch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_view:
                if (changeViewType) {
                    changeViewType = false;
                } else {
                    changeViewType = true;
                    selectedNodes = null;
                }
                if (contentlayout.getChildCount() > 0) {
                    contentlayout.removeAllViews();
                }
                setPopupdata(bookDataModelDetails, currentPageNumber);
                break;
            case R.id.filter_pages:
                if (isFilterDataActive) {
                    isFilterDataActive = false;
                    if (nestedTreeView != null) {
                        selectedNodes = nestedTreeView.getSelectedTickMarkNodes();
                        if (selectedNodes != null) {
                            filterlist.clear();
                            // For example, ticked nodes whose values are "1" and "4" leave
                            // filterlist as ["1", "4"].
                            for (int i = 0; i < selectedNodes.size(); i++) {
                                filterlist.add(selectedNodes.get(i).getValue().toString());
                            }
                        }
                    }
                    if (contentlayout.getChildCount() > 0) {
                        contentlayout.removeAllViews();
                    }
                    nestedTreeView = null;
                    contentlayout.addView(createTreeView(selectedNodes));
                } else {
                    isFilterDataActive = true;
                    if (contentlayout.getChildCount() > 0) {
                        contentlayout.removeAllViews();
                    }
                    nestedTreeView = null;
                    contentlayout.addView(createTreeView(selectedNodes));
                    // When a tree enters filter mode, its results status view is hidden after the
                    // rebuild.
                    if (nestedTreeView != null && nestedTreeView.results_status != null) {
                        nestedTreeView.results_status.setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only the "ALIGNMENT" module is handled. Position 0 rebuilds the current grid, or the tree
     * with no preselected nodes. Position 1 clears the frame and switches to tree mode without
     * adding anything. Position 2 shows the smart view and switches to tree mode, so a later
     * rebuild produces the tree.
     */
    @Override
    public void onClickBottombar(View view, String modId, int position) {
        if (modId.equals("ALIGNMENT")) {
            switch (position) {
                case 0:
                    contentlayout.removeAllViews();
                    if (changeViewType) {
                        contentlayout.addView(createGridView());
                    } else {
                        contentlayout.addView(createTreeView(null));
                    }
                    break;
                case 1:
                    contentlayout.removeAllViews();
                    changeViewType = false;
                    break;
                case 2:
                    contentlayout.removeAllViews();
                    contentlayout.addView(createSmartView());
                    changeViewType = false;
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    int _xDelta;
    int _yDelta;

    /**
     * Handles drags on the second handle. The width changes by -dx and the height by +dy, and the
     * card moves horizontally by dx, so its right edge stays put while the bottom edge follows the
     * finger. The parent must be a CardView. The size is saved under separate keys from
     * objectMoveAndPinchUp, and init does not read them.
     */
    public void objectMoveAndPinchDown(float currentX, float currentY, float previousX, float previousY, View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int dx = (int) (currentX - previousX);
        int dy = (int) (currentY - previousY);
        CardView layout = (CardView) getParent();
        // Growth is blocked once the card is wider than maxWidth, and shrinking is blocked at or
        // below minWidth. The checks use the card's current size, not the layout params.
        if ((layout.getWidth() > maxWidth && dx < 0) || (layout.getWidth() <= minWidth && dx > 0)) {
            dx = 0;
        }
        if ((layout.getHeight() > maxHeight && dy > 0) || (layout.getHeight() <= minHeight && dy < 0)) {
            dy = 0;
        }
        int w = layoutParams.width - dx;
        int h = layoutParams.height + dy;
        // Both new values are applied when either one lies strictly inside its range, so the other
        // dimension can step past its bound.
        if ((w < maxWidth && w > minWidth) || (h < maxHeight && h > minHeight)) {
            layoutParams.width = w;
            layoutParams.height = h;
            view.setLayoutParams(layoutParams);
            layout.setX(layout.getX() + dx);
            LorrobexApplication.getInstance().setShareAlignmentUpWidth(w);
            LorrobexApplication.getInstance().setShareAlignmentUpHeight(h);
        }
    }

    /**
     * Handles drags on the top-left handle. The width changes by -dx and the height by -dy, and
     * the card moves by dx and dy, so its bottom-right corner stays fixed. Worked example: params
     * of 1000x1500 and a drag from (500,300) to (480,290) give dx -20 and dy -10, so the panel
     * becomes 1020x1510 and the card moves 20 left and 10 up. The result is saved under the keys
     * init reads when the panel reopens.
     */
    public void objectMoveAndPinchUp(float currentX, float currentY, float previousX, float previousY, View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int dx = (int) (currentX - previousX);
        int dy = (int) (currentY - previousY);
        CardView layout = (CardView) getParent();
        if ((layout.getWidth() > maxWidth && dx < 0) || (layout.getWidth() <= minWidth && dx > 0)) {
            dx = 0;
        }
        // Vertical growth (dy < 0) is blocked above maxHeight, and shrinking is blocked at or
        // below minHeight.
        if ((layout.getHeight() > maxHeight && dy < 0) || (layout.getHeight() <= minHeight && dy > 0)) {
            dy = 0;
        }
        int w = layoutParams.width - dx;
        int h = layoutParams.height - dy;
        if ((w < maxWidth && w > minWidth) || (h < maxHeight && h > minHeight)) {
            layoutParams.width = w;
            layoutParams.height = h;
            view.setLayoutParams(layoutParams);
            layout.setX(layout.getX() + dx);
            layout.setY(layout.getY() + dy);
            LorrobexApplication.getInstance().setShareAlignmentWidth(w);
            LorrobexApplication.getInstance().setShareAlignmentHight(h);
        }
    }

    /**
     * Uses raw screen coordinates because the card moves under the finger, so view-relative
     * positions would shift during the drag. DOWN records the start point, each MOVE passes the
     * delta since the previous event and then advances it, and UP resets the stored point to zero.
     * Returning true consumes every event so the handle keeps the whole gesture.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        float previousPositionX = 0.0f;
        float previousPositionY = 0.0f;
        float currentPositionX = 0.0f;
        float currentPositionY = 0.0f;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.zoombtn) {
                final int action = event.getAction();
                currentPositionX = event.getRawX();
                currentPositionY = event.getRawY();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    case MotionEvent.ACTION_UP:
                        previousPositionX = 0.0f;
                        previousPositionY = 0.0f;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchUp(currentPositionX, currentPositionY, previousPositionX, previousPositionY, ShareAlignmentView.this);
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                }
            }
            if (v.getId() == R.id.zoombtn2) {
                final int action = event.getAction();
                currentPositionX = event.getRawX();
                currentPositionY = event.getRawY();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                    case MotionEvent.ACTION_UP:
                        previousPositionX = 0.0f;
                        previousPositionY = 0.0f;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchDown(currentPositionX, currentPositionY, previousPositionX, previousPositionY, ShareAlignmentView.this);
                        previousPositionX = currentPositionX;
                        previousPositionY = currentPositionY;
                        break;
                }
            }

            return true;
        }
    };

    /**
     * Requires the nested tree to exist, which means it has been built in tree mode.
     */
    public void setFilterData(int count) {
        nestedTreeView.setCount(count);
    }

    /**
     * Thumbnail generation is cancelled only in grid mode; the tree and smart views need nothing
     * here.
     */
    public void onDismiss() {
        if (changeViewType) {
            if (gridViewAlignment != null) {
                gridViewAlignment.cancelgenerateThumbnails();
            }
        }
    }

    /**
     * Keeps a single selection: everything is deselected before the clicked node is selected. A
     * missing tree is created rooted at the clicked node.
     */
    @Override
    public void onClick(TreeLibNode node, Object value) {
        if (tView == null) {
            tView = new AndroidTreeView(mContext, node);
        }
        tView.deselectAll();
        tView.selectNode(node, true);
    }

    @Override
    public void onDismiss(PopUpView value) {
        value.remove();
    }

    /**
     * The child page always takes the check value. The parent page takes it too, but only when the
     * parent has no enrichment list. sharePage and its child page must be non-null.
     */
    public void updateCheckedPages(SharePage sharePage, boolean check) {
        if (sharePage.getParentPage() != null && sharePage.getParentPage().getEnrichmentPages() == null) {
            sharePage.getParentPage().setSelected(check);
        }
        sharePage.getChildPage().setSelected(check);
    }


    /**
     * Toggles a tree entry by its export flag and then rebuilds the tree for the child's page.
     * That page number must parse as an integer. A null number is skipped when adding, and the
     * tree is then not rebuilt.
     */
    @Override
    public void EnrichmentSelection(SharePage sharePage, TreeLibNode treeLibNode) {
        if (sharePage.getChildPage().isExport()) {
            updatingPageNumber(sharePage.getChildPage().getPageNumber());
            selectTreelevel(sharePage, false);
        } else {
            if (sharePage.getChildPage().getPageNumber() != null) {
                pageNumbers.add(sharePage.getChildPage().getPageNumber());
            }
            selectTreelevel(sharePage, true);
        }
        if (pageNumbers.size() > 0) {
            book_share.setVisibility(VISIBLE);
        } else {
            book_share.setVisibility(GONE);
        }
        if (sharePage.getChildPage().getPageNumber() != null) {
            // The rebuild makes the expand flags that selectTreelevel has just set visible,
            // because addSubChild reads them when it recreates the nodes.
            addTreeView(bookdata, Integer.parseInt(sharePage.getChildPage().getPageNumber()));
        }
    }

    /**
     * Removes only the first entry equal to pageno and then stops; a number that is not in the
     * list leaves it unchanged. For example, removing "3" from ["3", "7", "3"] leaves ["7", "3"].
     */
    public void updatingPageNumber(String pageno) {
        if (pageNumbers.size() > 0) {
            for (int n = 0; n < pageNumbers.size(); n++) {
                if (pageNumbers.get(n).equals(pageno)) {
                    pageNumbers.remove(n);
                    break;
                }
            }
        }
    }

    /**
     * Sets the child's export and expand flags to the given value. When the child is not
     * page-level (isPage() other than 1), it recurses through parent SharePages, so picking a
     * nested item marks and expands each ancestor up to a page-level entry or the top of the
     * chain.
     */
    public void selectTreelevel(SharePage sharePage, boolean export) {
        if (sharePage != null) {
            if (sharePage.getChildPage().isPage() == 1) {
                sharePage.getChildPage().setExport(export);
                sharePage.getChildPage().setExpand(export);
            } else {
                sharePage.getChildPage().setExport(export);
                sharePage.getChildPage().setExpand(export);
                if (sharePage.parent != null) {
                    selectTreelevel(sharePage.getParent(), export);
                }
            }

        }
    }

    private boolean pageSelection(ArrayList<NPage> pages, NPage page) {
        if (pages != null) {
            for (NPage nPage : pages) {
                if (nPage.getContentDocId() == page.getContentDocId()) {
                    nPage.setSelected(true);
                    return true;
                } else {
                    nPage.setSelected(pageSelection(nPage.getChildren(), page));
                    return pageSelection(nPage.getChildren(), page);
                }
            }
        }
        return false;
    }
}
