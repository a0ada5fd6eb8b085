/*
 * Shows a popup for the notes on a book page: it lists the page's notes, opens a two-sided card to
 * add or edit one, filters the list by note color and deletes notes. The caller builds it with a
 * PopupMainLayout and then calls setContent, whose NoteOperations value picks the first screen: an
 * empty editor, the editor filled with the note whose uid matches an annotation, or the list. The
 * list screen and the editor share the two EditText fields, bg_color, back_ground_color and
 * selectedNotes, so a note opened from the list is edited through the same fields as a new one.
 * Leaving the editor through viewnotes, or dismissing the popup, commits it. A commit is a
 * saveNotes call or a DELETE_NOTE call to the hosting MupdfListener, which receives each saved or
 * deleted note. The color chips in the editor set the note's color index, and the chips on top of
 * the list filter it by that index through setSelectedColor.
 */
package app.calronia.manahij.book.views.popup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEvent;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import page.AnnotationsData;
import page.BookDataModel;
import page.NPage;
import page.Notes;
import page.NotesData;

/**
 * Handles clicks for its own controls through onClick and acts as the dismiss listener of the
 * popup that holds it.
 */
public class NotesView_New extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {
    RelativeLayout desc_layout;
    /**
     * Swatch drawables indexed by a note's color value; onBindViewHolder calls
     * get(getColorValue()), so stored values from 0 to 5 are the only ones that load a swatch.
     */
    ArrayList<Integer> drawableResources = new ArrayList<Integer>(Arrays.asList(R.drawable.btn_color1, R.drawable.btn_color2, R.drawable.btn_color3, R.drawable.btn_color4, R.drawable.btn_color5, R.drawable.btn_color6));
    Context mContext;
    TextView textView;
    TextView nonotes_addnew;
    TextView head_note;
    LinearLayout top_container;
    CouchbaseMain couchbaseManger;
    LorrobexTextView nonotes_icon, fab_addtxt;
    RelativeLayout card_container_parent;
    LorrobexTextView refresh_icon;
    /**
     * Title backgrounds in chip order imgBtnC1..imgBtnC6, so bg_color doubles as the index here;
     * e.g. chip 3 sets bg_color 2 and picks the third entry.
     */
    ArrayList<Integer> resources_title = new ArrayList<Integer>(Arrays.asList(R.drawable.note_bg_yellow, R.drawable.note_bg_green, R.drawable.note_bg_blue, R.drawable.note_bg_pink, R.drawable.note_bg_purple, R.drawable.note_bg_white));
    /**
     * Description backgrounds in the same order as resources_title; both lists must keep the same
     * length and order, because a single bg_color indexes both.
     */
    ArrayList<Integer> resources_desc = new ArrayList<Integer>(Arrays.asList(R.drawable.note_bg_yellow_desc, R.drawable.note_bg_green_desc, R.drawable.note_bg_blue_desc, R.drawable.note_bg_pink_desc, R.drawable.note_bg_purple_desc, R.drawable.note_bg_white_desc));
    LorrobexTextView viewnotes;
    NoteOperations checkNotesStatus;
    BookDataModel bookDataModel;
    /**
     * Null means notes come from pagesMap by mCurrentPage; non-null makes setAdapter use
     * currentSelectedPage's notes instead.
     */
    String elePageNumber;
    /**
     * Used as a string key into pagesMap, e.g. page 7 is looked up as "7".
     */
    int mCurrentPage;
    /**
     * Page whose notes list is read and edited in place; setContent does nothing visible while it
     * is null, and setAdapter then shows the empty message.
     */
    NPage currentSelectedPage = null;
    RecyclerView notesrecycler;
    RelativeLayout list_layout, add_layout, title_layout;
    /**
     * Color index of the note in the editor, from 0 to 5, stored into the note by
     * getCurrenrSelectedNote; setTitleBg maps any value of -1 or less to index 0.
     */
    int bg_color = 0;
    EditText title_edittext, description_edittext;
    private ImageView noteColor1, noteColor2, noteColor3, noteColor4, noteColor5, noteColor6;
    LorrobexTextView noteColor1_top, noteColor2_top, noteColor3_top, noteColor4_top, noteColor5_top, noteColor6_top;
    LorrobexTextView flip_icon, flip_icon_desc;
    /**
     * Color string sent with every notesAnnotation call; each editor chip sets it together with
     * bg_color, and this default belongs to chip 1, index 0.
     */
    String back_ground_color = "#80f2dd0e";
    NotesData selectedNotesData;
    /**
     * Note open in the editor; null means getCurrenrSelectedNote builds a new note with a fresh
     * uid instead of updating one.
     */
    Notes selectedNotes;
    /**
     * Set when an existing note is opened; only then may emptying both fields delete that note on
     * commit.
     */
    boolean isEdited = false;
    /**
     * Toggle view with id viewId, kept so its text can switch between the two list modes.
     */
    TextView v;
    /**
     * isAllpages makes setAdapter gather notes from every page; hidekeybrd records that the flip
     * to the description side must hide the keyboard on the next flip back.
     */
    boolean isAllpages = false, hidekeybrd = false;
    /**
     * rectangle is taken from the opened note; rectangleold comes from setContent and is the one
     * saveNotes sends to the listener.
     */
    String rectangle[], rectangleold[];
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Set only by the popup constructor, from the context; the layout constructors leave it null.
     */
    public MupdfListener mupdfListener;
    PopupMainLayout popuplayout;
    private ImageView header_image;
    public String[] getRectangle() {
        return rectangle;
    }

    public void setRectangle(String[] rectangle) {
        this.rectangle = rectangle;
    }

    DocumentBook childStoreBook;
    /**
     * Pixel bounds computed in initilize from the screen size and applied in onMeasure.
     */
    int maxHeightDp;
    int maxwidth;

    /**
     * View id matched by the case 1 branch of onClick, which toggles current-page and all-pages
     * listing.
     */
    public static final int viewId = 1;
    PopUpView resizePopup;

    Switch sw;
    /**
     * Last filter index applied by setSelectedColor; setAdapter reapplies the filter only when
     * this is above 0, so e.g. 3 makes setAdapter call setSelectedColor(3) instead of listing
     * every note.
     */
    int recentColor = 0;


    /**
     * The three layout constructors run initilize without setting mContext, mupdfListener or
     * popuplayout.
     */
    public NotesView_New(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initilize();
    }

    public NotesView_New(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initilize();
    }

    public NotesView_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        initilize();
    }


    /**
     * Popup constructor; the context is cast to MupdfListener here and later to Activity in
     * getPopupHeight, so it must be both or a ClassCastException is thrown.
     */
    public NotesView_New(final Context context, final PopupMainLayout popuplayout) {
        super(context);
        mContext = context;
        mupdfListener = (MupdfListener) context;
        this.popuplayout = popuplayout;
        initilize();
    }

    int orientation;

    /**
     * Works out the size bounds for the host and orientation, inflates notes_view into this view,
     * looks up the child views and prepares the list; everything else assumes it finished.
     */
    private void initilize() {
        couchbaseManger = CouchbaseMain.getInstance(mContext);
        orientation = Utils.getScreenOrientation(mContext);
        Utils.setLocaleProperty(mContext);
        // The book-creation host ignores orientation; e.g. a tablet 1600 px high gives maxHeightDp
        // 1600 / 2.2 = 727.
        if (mContext instanceof CreateELEBook) {
            if (Utils.isTablet(getContext())) {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 2.2);
                maxwidth = (int) (Utils.getScreenWidth(mContext) / 3.2);

            } else {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 1.3);
                maxwidth = (int) (Utils.getScreenWidth(mContext) / 2.2);
            }
        } else {
            // Other hosts use Utils screen size on tablets, split by orientation, and PopupHandler
            // screen size on phones; e.g. a phone 1080 px wide in portrait gives maxwidth 1080 /
            // 1.3 = 830.
            if (Utils.isTablet(getContext())) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 2.5f);
                    maxwidth = (int) (Utils.getScreenWidth(mContext) / 2.3f);
                } else {
                    maxHeightDp = Utils.getScreenHeight(mContext) / 3;
                    maxwidth = (int) (Utils.getScreenWidth(mContext) / 3.2);
                }

            } else {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    maxwidth = (int) (PopupHandler.getScreenWidth() / 1.3);
                    maxHeightDp = PopupHandler.getScreenHeight() / 2;
                } else {
                    maxwidth = (int) (PopupHandler.getScreenWidth() / 2.3);
                    maxHeightDp = (int) (PopupHandler.getScreenHeight() / 1.1);
                }
            }
        }

        // Inflation is tried once more after System.gc on OutOfMemoryError; if that also fails the
        // method returns, no child views are looked up and every view field stays null.
        try {
            inflate(mContext, R.layout.notes_view, this).setOnClickListener(this);
        } catch (
                OutOfMemoryError outOfMemoryError) {
            System.gc();
            try {
                inflate(mContext, R.layout.notes_view, this).setOnClickListener(this);
            } catch (
                    OutOfMemoryError error) {
                return;
            }
        }

        // Child views are then assigned by findViewById in initializeDialogLayouts, which must run
        // before anything below touches notesrecycler or fab_addtxt.
        ButterKnife.bind(this);
        initializeDialogLayouts();
        notesrecycler.setVerticalScrollBarEnabled(true);
        notesrecycler.setBackgroundColor(Color.parseColor("#ffffff"));

        // Notes are shown as a vertical list with default item animations on a white background.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        notesrecycler.setLayoutManager(llm);

        notesrecycler.setItemAnimator(new DefaultItemAnimator());
        fab_addtxt.setOnClickListener(this);
        viewnotes.setOnClickListener(this);
    }

    private void switchColor(boolean isChecked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sw.getThumbDrawable().setColorFilter(isChecked ? Color.BLACK : Color.WHITE, PorterDuff.Mode.OVERLAY);
            sw.getTrackDrawable().setColorFilter(isChecked ? Color.WHITE : Color.BLACK, PorterDuff.Mode.OVERLAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec gets maxwidth and the height spec maxHeightDp. Both are AT_MOST, so the
        // popup may be smaller than the bound but never larger.
        int heightSpec = MeasureSpec.makeMeasureSpec(maxHeightDp, MeasureSpec.AT_MOST);
        int widthSpec = MeasureSpec.makeMeasureSpec(maxwidth, MeasureSpec.AT_MOST);
        // The parent's own specs are dropped, so the bounds from initilize hold even when the
        // parent offers more room.
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Stores the page, book and rectangle context, then picks the first screen from status; every
     * branch depends on page being non-null, and with a null page no layout changes.
     */
    public void setContent(final BookDataModel bookDataModel, final int mCurrentPage, final String content, final String[] rectangle,
                           final NoteOperations status, String elePageNumber, AnnotationsData annotationsData, NPage page, DocumentBook book) {
        this.bookDataModel = bookDataModel;
        this.elePageNumber = elePageNumber;
        this.mCurrentPage = mCurrentPage;
        currentSelectedPage = page;
        checkNotesStatus = status;
        this.rectangleold = rectangle;
        childStoreBook = book;
        if (currentSelectedPage != null) {
            switch (status) {
                // Opens an empty editor on the title side, with content as the starting title and
                // the keyboard requested.
                case NEW_NOTE:
                    list_layout.setVisibility(GONE);
                    add_layout.setVisibility(VISIBLE);
                    title_edittext.setText(content);
                    desc_layout.setVisibility(GONE);
                    title_layout.setVisibility(VISIBLE);
                    title_edittext.requestFocus();
                    openKeyboard();
                    head_note.setText(getResources().getString(R.string.add_note));
                    title_edittext.setBackground(getResources().getDrawable(R.drawable.note_bg_yellow));
                    break;
                // Same as NEW_NOTE, but setTitleBg(false) then replaces the yellow title
                // background with the one for the current bg_color.
                case PDF_NEW_NOTE:
                    list_layout.setVisibility(GONE);
                    add_layout.setVisibility(VISIBLE);
                    title_edittext.setText(content);
                    desc_layout.setVisibility(GONE);
                    title_layout.setVisibility(VISIBLE);
                    title_edittext.requestFocus();
                    openKeyboard();
                    head_note.setText(getResources().getString(R.string.add_note));
                    title_edittext.setBackground(getResources().getDrawable(R.drawable.note_bg_yellow));
                    setTitleBg(false);
                    break;
                // Opens the first note on the page whose uid equals the annotation's uid, ignoring
                // case; with no match the screen is left as it was.
                case VIEW_NOTE:
                    if (annotationsData != null && annotationsData.getUid() != null && !annotationsData.getUid().isEmpty() &&
                            currentSelectedPage != null && currentSelectedPage.getNotes() != null) {
                        for (Notes note : currentSelectedPage.getNotes()) {
                            if (note != null && note.getUid() != null && annotationsData.getUid() != null &&
                                    note.getUid().equalsIgnoreCase(annotationsData.getUid())) {
                                selectedNote(0, note);
                                break;
                            }
                        }
                    }
                    break;
                // NOTE_LIST shows the list, and DELETE_NOTE changes nothing on screen.
                case NOTE_LIST:
                    setAdapter();
                    break;
                case DELETE_NOTE:
                    break;
            }
        }
    }

    /**
     * Switches to the list screen, clears both fields and rebuilds the adapter from page notes,
     * either unfiltered or through setSelectedColor when recentColor is above 0.
     */
    private void setAdapter() {
        if (list_layout != null) {
            list_layout.setVisibility(VISIBLE);
        }
        if (desc_layout != null) {
            desc_layout.setVisibility(GONE);
        }
        if (title_layout != null) {
            title_layout.setVisibility(GONE);
        }
        if (add_layout != null) {
            add_layout.setVisibility(GONE);
        }
        if (title_edittext != null) {
            title_edittext.setText("");
        }
        if (description_edittext != null) {
            description_edittext.setText("");
        }

        ArrayList<Notes> notesList = new ArrayList<Notes>();
        if (currentSelectedPage != null) {
            textView.setVisibility(View.GONE);
            nonotes_addnew.setVisibility(View.GONE);
            nonotes_icon.setVisibility(View.GONE);
            top_container.setVisibility(VISIBLE);
            // The null check is made on currentSelectedPage even in all-pages mode, so a page with
            // no notes list shows the empty message before other pages are read.
            if (currentSelectedPage.getNotes() == null) {
                displayMsg();
            } else {
                notesList.clear();
                // All-pages mode reads keys "1" to the page count, in page order, skipping pages
                // missing from the map or without notes.
                if (isAllpages) {
                    textView.setVisibility(View.GONE);
                    nonotes_addnew.setVisibility(View.GONE);
                    nonotes_icon.setVisibility(View.GONE);
                    top_container.setVisibility(VISIBLE);
                    for (int i = 1; i <= bookDataModel.getPagecount(); i++) {
                        NPage page = bookDataModel.getPagesMap().get(i + "");
                        if (page != null) {
                            ArrayList<Notes> notesData = page.getNotes();
                            if (notesData != null && notesData.size() > 0) {

                                for (int loop = 0; loop < notesData.size(); loop++) {

                                    notesList.add(page.getNotes().get(loop));
                                }
                            }
                        }
                    }
                } else {
                    // Without elePageNumber the list comes from pagesMap by mCurrentPage; if that
                    // key is missing, notesList stays empty and the empty message shows.
                    if (elePageNumber == null && bookDataModel.getPagesMap().get(mCurrentPage + "") != null) {
                        NPage page = bookDataModel.getPagesMap().get(mCurrentPage + "");
                        notesList = page.getNotes();
                    } else if (elePageNumber != null) {
                        notesList = currentSelectedPage.getNotes();
                    }
                }

                if (notesList == null || notesList.isEmpty()) {
                    displayMsg();
                } else {
                    textView.setVisibility(View.GONE);
                    nonotes_addnew.setVisibility(View.GONE);
                    nonotes_icon.setVisibility(View.GONE);
                    top_container.setVisibility(VISIBLE);
                }

                // A remembered filter above 0 is reapplied instead of the full list;
                // setSelectedColor reads only currentSelectedPage's notes, whatever isAllpages is.
                if (recentColor <= 0)
                    notesrecycler.setAdapter(new NotesAdapter(notesList));
                else  setSelectedColor(recentColor);
            }
        } else {
            displayMsg();
        }

        notesrecycler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Looks up the child views, sets up D-pad focus between the add button, refresh icon and list,
     * and registers this view as click handler for the flip icons and all color chips.
     */
    private void initializeDialogLayouts() {
        notesrecycler = (RecyclerView) findViewById(R.id.note_list_rview);
        list_layout = (RelativeLayout) findViewById(R.id.list_layout);
        add_layout = (RelativeLayout) findViewById(R.id.add_layout);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        desc_layout = (RelativeLayout) findViewById(R.id.desc_layout);
        card_container_parent = (RelativeLayout) findViewById(R.id.card_container_parent);
        textView = (TextView) findViewById(R.id.nonotes);
        nonotes_addnew = (TextView) findViewById(R.id.nonotes_addnew);
        nonotes_icon = (LorrobexTextView) findViewById(R.id.nonotes_icon);
        fab_addtxt = (LorrobexTextView) findViewById(R.id.fab_addtxt);
        flip_icon = (LorrobexTextView) findViewById(R.id.flip_icon);
        viewnotes = (LorrobexTextView) findViewById(R.id.viewnotes);
        title_edittext = (EditText) findViewById(R.id.title_edittext);
        description_edittext = (EditText) findViewById(R.id.description_edittext);
        head_note = (TextView) findViewById(R.id.head_note);
        top_container = (LinearLayout) findViewById(R.id.top_container);
        refresh_icon = (LorrobexTextView) findViewById(R.id.refresh_icon);
        flip_icon_desc = (LorrobexTextView) findViewById(R.id.flip_icon_desc);
        fab_addtxt.requestFocus();
        fab_addtxt.setNextFocusUpId(R.id.note_title_layout);
        refresh_icon.setNextFocusRightId(R.id.note);
        fab_addtxt.setNextFocusRightId(R.id.note);


        flip_icon.setOnClickListener(this);
        flip_icon_desc.setOnClickListener(this);
        noteColor1 = (ImageView) findViewById(R.id.imgBtnC1);
        noteColor1.setOnClickListener(this);
        noteColor2 = (ImageView) findViewById(R.id.imgBtnC2);
        noteColor2.setOnClickListener(this);
        noteColor3 = (ImageView) findViewById(R.id.imgBtnC3);
        noteColor3.setOnClickListener(this);
        noteColor4 = (ImageView) findViewById(R.id.imgBtnC4);
        noteColor4.setOnClickListener(this);
        noteColor5 = (ImageView) findViewById(R.id.imgBtnC5);
        noteColor5.setOnClickListener(this);
        noteColor6 = (ImageView) findViewById(R.id.imgBtnC6);
        noteColor6.setOnClickListener(this);
        refresh_icon.setOnClickListener(this);
        topNoteColors();


    }

    /**
     * Looks up the six filter chips above the list; each chip's text, either the tick string or
     * empty, is the selection state that onClick reads.
     */
    private void topNoteColors() {
        noteColor1_top = (LorrobexTextView) findViewById(R.id.imgBtnC1_top);
        noteColor1_top.setOnClickListener(this);
        noteColor2_top = (LorrobexTextView) findViewById(R.id.imgBtnC2_top);
        noteColor2_top.setOnClickListener(this);
        noteColor3_top = (LorrobexTextView) findViewById(R.id.imgBtnC3_top);
        noteColor3_top.setOnClickListener(this);
        noteColor4_top = (LorrobexTextView) findViewById(R.id.imgBtnC4_top);
        noteColor4_top.setOnClickListener(this);
        noteColor5_top = (LorrobexTextView) findViewById(R.id.imgBtnC5_top);
        noteColor5_top.setOnClickListener(this);
        noteColor6_top = (LorrobexTextView) findViewById(R.id.imgBtnC6_top);
        noteColor6_top.setOnClickListener(this);
    }

    /**
     * Empty state: shows the no-notes icon and texts and hides the filter bar.
     */
    private void displayMsg() {
        nonotes_icon.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        nonotes_addnew.setVisibility(View.VISIBLE);
        top_container.setVisibility(View.GONE);
    }

    /**
     * One handler for every control in the popup, dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a new note: clears selectedNotes so getCurrenrSelectedNote will build one,
            // and resets both color fields to chip 1; rectangleold keeps whatever setContent
            // stored.
            case R.id.fab_addtxt:
                list_layout.setVisibility(GONE);
                add_layout.setVisibility(View.VISIBLE);
                title_layout.setVisibility(View.VISIBLE);
                title_edittext.requestFocus();
                checkNotesStatus = NoteOperations.NEW_NOTE;
                selectedNotes = null;
                setFocusToTV();
                bg_color = 0;
                back_ground_color = "#80f2dd0e";
                setEditTextBg(getResources().getDrawable(resources_title.get(0)), getResources().getDrawable(resources_desc.get(0)));
                openKeyboard();
                break;
            // Flips the card back to the title side and hides the keyboard if the forward flip
            // asked for it.
            case R.id.flip_icon_desc:
                FlipAnimation flipAnimation1 = new FlipAnimation(title_layout, desc_layout);
                flipAnimation1.reverse();
                card_container_parent.startAnimation(flipAnimation1);
                head_note.setText(getResources().getString(R.string.add_note));
                setTitleBg(false);
                if (hidekeybrd) {
                    hideKeyboard(title_edittext);
                    hidekeybrd = false;
                }
                break;
            // When the description side is already showing, only its header and background are
            // refreshed; otherwise the card flips forward to the description side.
            case R.id.flip_icon:
                Utils.setLocaleProperty(mContext);
                if (desc_layout.getVisibility() == View.VISIBLE) {
                    head_note.setText(getResources().getString(R.string.add_note));
                    setTitleBg(true);
                    if (hidekeybrd) {
                        hideKeyboard(title_edittext);
                        hidekeybrd = false;
                    }
                } else {
                    head_note.setText(getResources().getString(R.string.note_desciption));
                    description_edittext.setBackground(getResources().getDrawable(R.drawable.note_bg_yellow));
                    description_edittext.requestFocus();
                    setTitleBg(true);
                    // The icon's selected state toggles; going from selected to unselected also
                    // resets its glyph.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        LorrobexTextView text = (LorrobexTextView) v;
                        text.setText("\uEA03");
                    } else {
                        v.setSelected(true);
                    }
                    // Recorded so the next flip back to the title side hides the keyboard.
                    hidekeybrd = true;
                    turnLayout();
                }
                break;
            // Commits the editor and returns to the list; it only acts in the two new-note modes
            // and VIEW_NOTE.
            case R.id.viewnotes:
                if (checkNotesStatus == NoteOperations.NEW_NOTE || checkNotesStatus == NoteOperations.PDF_NEW_NOTE || checkNotesStatus == NoteOperations.VIEW_NOTE) {
                    closeKeyboard();
                    // Both fields blank after trimming: back to the list without saving or
                    // deleting.
                    if (description_edittext.getText().toString().trim().length() == 0 && title_edittext.getText().toString().trim().length() == 0) {
                        title_layout.setVisibility(View.GONE);
                        add_layout.setVisibility(View.GONE);
                        fab_addtxt.setVisibility(View.VISIBLE);
                        list_layout.setVisibility(View.VISIBLE);
                    } else if (title_edittext.getText().toString().length() > 0 && description_edittext.getText().toString().trim().length() == 0) {
                        UserFunctions.setCustomDialog(getContext(), "Please Enter Title", null, "OK", "", 0, null, true);
                    } else {
                        add_layout.setVisibility(View.GONE);
                        title_layout.setVisibility(View.GONE);
                        if (title_edittext.getText().toString().trim().isEmpty() && description_edittext.getText().toString().trim().isEmpty() && isEdited) {
                            if (currentSelectedPage != null && currentSelectedPage.getNotes() != null) {
                                currentSelectedPage.getNotes().remove(getCurrenrSelectedNote());
                            }
                            mupdfListener.notesAnnotation(getCurrenrSelectedNote(), NoteOperations.DELETE_NOTE, null, back_ground_color);
                            isEdited = false;
                        } else if (title_edittext.getText().toString().isEmpty() && title_edittext.getText().toString().equals("") && (description_edittext.getText().toString().length() > 0) ||
                                !title_edittext.getText().toString().isEmpty()) {
                            saveNotes();
                            title_edittext.setText(null);
                            description_edittext.setText(null);
                        }
                        // Clears the filter ticks and rebuilds the list; recentColor is not
                        // changed here.
                        reSetSelectedColor();
                        setAdapter();
                    }
                }
                // Focus goes back to the add button whatever the branch.
                fab_addtxt.requestFocus();
                break;
            // Each editor chip sets back_ground_color and bg_color as a pair; bg_color must equal
            // the chip's position in resources_title and resources_desc.
            case R.id.imgBtnC6:
                back_ground_color = "#80ffffff";
                setEditTextBg(getResources().getDrawable(resources_title.get(5)), getResources().getDrawable(resources_desc.get(5)));
                bg_color = 5;
                break;
            case R.id.imgBtnC5:
                back_ground_color = "#80d5a7ea";
                setEditTextBg(getResources().getDrawable(resources_title.get(4)), getResources().getDrawable(resources_desc.get(4)));
                bg_color = 4;
                break;
            case R.id.imgBtnC4:
                back_ground_color = "#80f489c5";
                setEditTextBg(getResources().getDrawable(resources_title.get(3)), getResources().getDrawable(resources_desc.get(3)));
                bg_color = 3;
                break;
            case R.id.imgBtnC3:
                back_ground_color = "#8089c1f4";
                setEditTextBg(getResources().getDrawable(resources_title.get(2)), getResources().getDrawable(resources_desc.get(2)));
                bg_color = 2;
                break;
            case R.id.imgBtnC2:
                back_ground_color = "#809df489";
                setEditTextBg(getResources().getDrawable(resources_title.get(1)), getResources().getDrawable(resources_desc.get(1)));
                bg_color = 1;
                break;
            case R.id.imgBtnC1:
                back_ground_color = "#80f2dd0e";
                setEditTextBg(getResources().getDrawable(resources_title.get(0)), getResources().getDrawable(resources_desc.get(0)));
                bg_color = 0;
                break;
            // Tapping an unticked filter chip ticks it and clears the other five; tapping the
            // ticked chip clears it, and the list is then filtered or shown in full.
            case R.id.imgBtnC1_top:
                if (noteColor1_top.getText().toString().equals("")) {
                    noteColor1_top.setText(R.string.tick);
                    noteColor5_top.setText("");
                    noteColor4_top.setText("");
                    noteColor3_top.setText("");
                    noteColor2_top.setText("");
                    noteColor6_top.setText("");
                } else {
                    noteColor1_top.setText("");
                }
                refresh_icon.setTextColor(getResources().getColor(R.color.rightmenu_icon));
                // Chip 1 needs no recentColor reset: setSelectedColor(0) stores 0, and setAdapter
                // already treats 0 as no filter.
                if (noteColor1_top.getText().toString().equals(getResources().getString(R.string.tick))) {
                    setSelectedColor(0);
                } else setAdapter();
                break;
            case R.id.imgBtnC2_top:
                if (noteColor2_top.getText().toString().equals("")) {
                    noteColor2_top.setText(R.string.tick);
                    noteColor5_top.setText("");
                    noteColor4_top.setText("");
                    noteColor3_top.setText("");
                    noteColor6_top.setText("");
                    noteColor1_top.setText("");
                } else {
                    noteColor2_top.setText("");
                }
                refresh_icon.setTextColor(getResources().getColor(R.color.rightmenu_icon));
                // Unticking resets recentColor first, because setAdapter would otherwise reapply
                // index 1 instead of listing every note.
                if (noteColor2_top.getText().toString().equals(getResources().getString(R.string.tick))) {
                    setSelectedColor(1);
                } else {
                    recentColor = 0;
                    setAdapter();
                }
                break;
            case R.id.imgBtnC3_top:
                if (noteColor3_top.getText().toString().equals("")) {
                    noteColor3_top.setText(R.string.tick);
                    noteColor5_top.setText("");
                    noteColor4_top.setText("");
                    noteColor6_top.setText("");
                    noteColor2_top.setText("");
                    noteColor1_top.setText("");
                } else {
                    noteColor3_top.setText("");
                }
                refresh_icon.setTextColor(getResources().getColor(R.color.rightmenu_icon));
                if (noteColor3_top.getText().toString().equals(getResources().getString(R.string.tick))) {
                    setSelectedColor(2);
                } else {
                    recentColor = 0;
                    setAdapter();
                }
                break;
            case R.id.imgBtnC4_top:
                if (noteColor4_top.getText().toString().equals("")) {
                    noteColor4_top.setText(R.string.tick);
                    noteColor5_top.setText("");
                    noteColor6_top.setText("");
                    noteColor3_top.setText("");
                    noteColor2_top.setText("");
                    noteColor1_top.setText("");
                } else {
                    noteColor4_top.setText("");
                }
                refresh_icon.setTextColor(getResources().getColor(R.color.rightmenu_icon));
                if (noteColor4_top.getText().toString().equals(getResources().getString(R.string.tick))) {
                    setSelectedColor(3);
                } else {
                    recentColor = 0;
                    setAdapter();
                }
                break;
            case R.id.imgBtnC5_top:
                if (noteColor5_top.getText().toString().equals("")) {
                    noteColor5_top.setText(R.string.tick);
                    noteColor6_top.setText("");
                    noteColor4_top.setText("");
                    noteColor3_top.setText("");
                    noteColor2_top.setText("");
                    noteColor1_top.setText("");
                } else {
                    noteColor5_top.setText("");
                }
                refresh_icon.setTextColor(getResources().getColor(R.color.rightmenu_icon));
                if (noteColor5_top.getText().toString().equals(getResources().getString(R.string.tick))) {
                    setSelectedColor(4);
                } else {
                    recentColor = 0;
                    setAdapter();
                }
                break;
            case R.id.imgBtnC6_top:
                if (noteColor6_top.getText().toString().equals("")) {
                    noteColor6_top.setText(R.string.tick);
                    noteColor5_top.setText("");
                    noteColor4_top.setText("");
                    noteColor3_top.setText("");
                    noteColor2_top.setText("");
                    noteColor1_top.setText("");
                } else {
                    noteColor6_top.setText("");
                }
                refresh_icon.setTextColor(getResources().getColor(R.color.rightmenu_icon));
                if (noteColor6_top.getText().toString().equals(getResources().getString(R.string.tick))) {
                    setSelectedColor(5);
                } else {
                    recentColor = 0;
                    setAdapter();
                }
                break;
            // Clears any filter, untick all chips and marks the refresh icon as active.
            case R.id.refresh_icon:
                recentColor = 0;
                setAdapter();
                refresh_icon.setTextColor(getResources().getColor(R.color.blue));
                noteColor1_top.setText("");
                noteColor5_top.setText("");
                noteColor4_top.setText("");
                noteColor3_top.setText("");
                noteColor2_top.setText("");
                noteColor6_top.setText("");
                break;
            case 1:
                // toggles between the notes of the current page and of all pages
                this.v = (TextView) v;
                if (v.isSelected()) {
                    v.setSelected(false);
                    this.v.setText("currentpage");
                    isAllpages = false;
                } else {
                    isAllpages = true;
                    this.v.setText("allpages");
                    v.setSelected(true);
                }
                setAdapter();
                break;
        }
    }

    /**
     * Sets the D-pad focus chain among the fields, flip icons and first color chip; viewnotes
     * leads down to whichever field is visible.
     */
    private void setFocusToTV() {
        title_edittext.setNextFocusDownId(R.id.flip_icon);
        title_edittext.setNextFocusUpId(R.id.viewnotes);
        description_edittext.setNextFocusDownId(R.id.flip_icon_desc);
        description_edittext.setNextFocusUpId(R.id.viewnotes);
        flip_icon.setNextFocusDownId(R.id.imgBtnC1);
        flip_icon.setNextFocusUpId(R.id.title_edittext);
        flip_icon_desc.setNextFocusDownId(R.id.imgBtnC1);
        flip_icon_desc.setNextFocusUpId(R.id.description_edittext);
        if (title_edittext.getVisibility() == VISIBLE) {
            viewnotes.setNextFocusDownId(R.id.title_edittext);
        } else if (description_edittext.getVisibility() == VISIBLE) {
            viewnotes.setNextFocusDownId(R.id.description_edittext);
        }
    }

    /**
     * Only the chip ticks are cleared; recentColor keeps its value.
     */
    private void reSetSelectedColor() {
        noteColor1_top.setText("");
        noteColor5_top.setText("");
        noteColor4_top.setText("");
        noteColor3_top.setText("");
        noteColor2_top.setText("");
        noteColor6_top.setText("");
    }

    /**
     * Enables the six editor chips and applies the background for bg_color to the description side
     * (isdesc true) or the title side; a bg_color of -1 or less uses index 0.
     */
    private void setTitleBg(boolean isdesc) {
        noteColor1.setEnabled(true);
        noteColor2.setEnabled(true);
        noteColor3.setEnabled(true);
        noteColor4.setEnabled(true);
        noteColor5.setEnabled(true);
        noteColor6.setEnabled(true);
        // On the description side the texts are written back, and the stored text "no DeSripTion"
        // is shown as an empty description.
        String title = title_edittext.getText().toString();
        String desc = description_edittext.getText().toString();
        if (isdesc) {
            if (bg_color <= -1) {
                description_edittext.setBackground(getResources().getDrawable(resources_desc.get(0)));
                if (title != null && title.length() > 0) {
                    title_edittext.setText(title);
                }
                if (desc != null && desc.length() > 0 && !desc.equals("no DeSripTion")) {
                    description_edittext.setText(desc);
                } else
                    description_edittext.setText("");
            } else {
                description_edittext.setBackground(getResources().getDrawable(resources_desc.get(bg_color)));
                if (title != null && title.length() > 0) {
                    title_edittext.setText(title);
                }
                if (desc != null && desc.length() > 0 && !desc.equals("no DeSripTion")) {
                    description_edittext.setText(desc);
                } else
                    description_edittext.setText("");
            }
        } else {
            if (bg_color <= -1) {
                title_edittext.setBackground(getResources().getDrawable(resources_title.get(0)));
            } else {
                title_edittext.setBackground(getResources().getDrawable(resources_title.get(bg_color)));
            }
        }
    }

    /**
     * Lists the current page's notes whose color value equals selColor; selColor 0 also takes
     * notes with -1, e.g. colors [2, -1, 0, 2] give the second and third for 0, and the first and
     * fourth for 2.
     */
    private void setSelectedColor(int selColor) {
        ArrayList<Notes> notesList = new ArrayList<Notes>();
        if (currentSelectedPage != null && currentSelectedPage.getNotes() != null) {
            ArrayList<Notes> pageNotes = currentSelectedPage.getNotes();
            if (pageNotes != null && pageNotes.size() > 0) {
                for (int loop = 0; loop < pageNotes.size(); loop++) {
                    if (pageNotes.get(loop).getColorValue() == selColor) {
                        notesList.add(pageNotes.get(loop));
                    } else if (selColor == 0 && pageNotes.get(loop).getColorValue() == -1) {
                        notesList.add(pageNotes.get(loop));
                    }
                }
            }
            // The adapter is replaced only when the page has a notes list, but recentColor below
            // is stored either way.
            notesrecycler.setAdapter(new NotesAdapter(notesList));
        }
        recentColor = selColor;
    }


    /**
     * Applies the background to whichever side is showing: the title only when the title side is
     * visible and the description side is gone, otherwise the description.
     */
    private void setEditTextBg(Drawable title_bg, Drawable desc_bg) {
        head_note.setText(getResources().getString(R.string.add_note));
        if (desc_layout.getVisibility() == GONE && title_layout.getVisibility() == VISIBLE) {
            title_edittext.setBackground(title_bg);
        } else {
            description_edittext.setBackground(desc_bg);
        }
    }

    /**
     * Forward flip from title side to description side; flip_icon_desc runs the same animation
     * reversed.
     */
    private void turnLayout() {
        FlipAnimation flipAnimation = new FlipAnimation(title_layout, desc_layout);
        card_container_parent.startAnimation(flipAnimation);
    }

    /**
     * Hides the soft keyboard 50 ms later, using the field's window token; posting through the
     * field lets the focus changes before it take effect first.
     */
    public void hideKeyboard(final EditText searchEditText) {
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }, 50);
    }

    /**
     * Adapter over one list of notes; the swipe, delete and title views sit in adapter fields that
     * each new holder's constructor overwrites.
     */
    private class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.MyViewHolder> {
        LorrobexTextView delete_note;
        SwipeLayout note_swipelayout;
        /**
         * Row that was swiped last, so a new swipe on another row can close it and keep at most
         * one row open.
         */
        SwipeLayout tempSwipeLayout = null;
        LinearLayout note_title_layout;
        ArrayList<NotesData> notesData;
        List<Notes> notesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title, decription;
            ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.note_list_item_title);
                decription = (TextView) view.findViewById(R.id.note_list_item_description);
                imageView = (ImageView) view.findViewById(R.id.color_btn);
                note_swipelayout = (SwipeLayout) view.findViewById(R.id.note_swipelayout);
                delete_note = (LorrobexTextView) view.findViewById(R.id.delete_note);
                note_title_layout = (LinearLayout) view.findViewById(R.id.note_title_layout);
                // D-pad up from a row goes to the first filter chip.
                note_title_layout.setNextFocusUpId(R.id.imgBtnC1_top);
            }
        }

        NotesAdapter(List<Notes> notesList) {
            this.notesList = notesList;
        }

        @Override
        public NotesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout li = new LinearLayout(getContext());
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_item_layout, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The holder stays out of the recycle pool; the listeners below are set on adapter
            // fields that hold the views of the latest holder created.
            holder.setIsRecyclable(false);
            final Notes data = notesList.get(position);
            holder.title.setText(data.getTitle());
            // Notes with a negative color value get no swatch.
            if (data.getColorValue() >= 0) {
                Glide.with(mContext).load(drawableResources.get(data.getColorValue())).into(holder.imageView);
            }
            if (data.getDescription() != null && data.getDescription().length() > 0) {
                holder.decription.setVisibility(View.VISIBLE);
                // The stored text "no DeSripTion" is shown as an empty description; an empty or
                // null description hides the line.
                if (!data.getDescription().equals("no DeSripTion"))
                    holder.decription.setText(data.getDescription());
                else holder.decription.setText("");
            } else
                holder.decription.setVisibility(View.GONE);

            // Tapping the title opens this note in the editor through selectedNote.
            note_title_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedNote(position, data);
                }
            });

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    note_swipelayout.setSwipeEnabled(false);
                }
            });


            // Removes the note from the page's list, reports it to the listener as DELETE_NOTE
            // with its own rectangle, then rebuilds the list.
            delete_note.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LorrobexApplication.getInstance().setFromNotePopUp(true);
                    String[] rect = new String[]{data.getRectangle()};
                    if (currentSelectedPage != null && currentSelectedPage.getNotes() != null) {
                        currentSelectedPage.getNotes().remove(data);
                    }
                    mupdfListener.notesAnnotation(data, NoteOperations.DELETE_NOTE, rect, back_ground_color);
                    setAdapter();
                }
            });

            note_swipelayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onViewVisibily(SwipeLayout visibleView, boolean isVisible) {

                }

                @Override
                public void onBeginSwipe(SwipeLayout layout, boolean moveToRight) {
                    // Starting a swipe on another row closes the one swiped before.
                    if (tempSwipeLayout == null) {
                        tempSwipeLayout = layout;
                    } else {
                        if (tempSwipeLayout != layout) {
                            tempSwipeLayout.animateReset();
                        }
                        tempSwipeLayout = layout;
                    }
                }

                @Override
                public void onLeftStickyEdge(SwipeLayout layout, boolean moveToRight) {

                }

                @Override
                public void onRightStickyEdge(SwipeLayout layout, boolean moveToRight) {

                }

                @Override
                public void onSwipeClampReached(SwipeLayout layout, boolean wasOpened) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return notesList.size();
        }
    }


    /**
     * Builds count random characters from the 36-character alphabet; count 0 gives an empty
     * string, and the loop stops only when count reaches exactly zero.
     */
    public static String noteId(int count) {
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            int character = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }

    /**
     * With a note open, that same note is updated from the fields and bg_color and returned; with
     * none open, a new note is built with an 8-character id, so two such calls give two different
     * notes.
     */
    public Notes getCurrenrSelectedNote() {
        Notes selectedNote;
        if (selectedNotes != null) {
            selectedNote = selectedNotes;
            selectedNote.setTitle(title_edittext.getText().toString());
            if (description_edittext.getText().length() >= 0) {
                selectedNote.setDescription(description_edittext.getText().toString());
            }
            selectedNote.setColorValue(bg_color);
        } else {
            String randomStringId = UserFunctions.generateAnnotationId(8);
            selectedNote = new Notes(title_edittext.getText().toString(), "", description_edittext.getText().toString(), bg_color);
            selectedNote.setUid(randomStringId);
        }

        return selectedNote;
    }

    private boolean checkSelectedNotes(String title, String desc) {
        boolean flag = false;
        if (bookDataModel.getPagesMap() != null && bookDataModel.getPagesMap().get(mCurrentPage + "") != null &&
                bookDataModel.getPagesMap().get(mCurrentPage + "").getNotes() != null) {
            ArrayList<Notes> currentNotesList = bookDataModel.getPagesMap().get(mCurrentPage + "").getNotes();
            if (currentNotesList != null && currentNotesList.size() > 0) {
                for (int loop = 0; loop < currentNotesList.size(); loop++) {
                    if (currentNotesList.get(loop).getTitle().equals(title) && currentNotesList.get(loop).getDescription().equals(desc)) {
                        flag = false;
                        break;
                    } else
                        flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * When the editor is showing, dismissal commits it: blank fields on an opened note delete it,
     * and any text in either field saves. Unlike viewnotes, a title with no description is saved
     * here.
     */
    @Override
    public void onDismiss(PopUpView view) {
        if (title_layout.getVisibility() == VISIBLE || desc_layout.getVisibility() == VISIBLE) {
            title_edittext.clearFocus();
            description_edittext.clearFocus();
            hideKeyboard(title_edittext);
            hideKeyboard(description_edittext);
            if (title_edittext.getText().toString().trim().isEmpty() && description_edittext.getText().toString().trim().isEmpty() && isEdited) {
                if (currentSelectedPage != null && currentSelectedPage.getNotes() != null) {
                    currentSelectedPage.getNotes().remove(getCurrenrSelectedNote());
                }
                mupdfListener.notesAnnotation(getCurrenrSelectedNote(), NoteOperations.DELETE_NOTE, null, back_ground_color);
                isEdited = false;
            } else if (!title_edittext.getText().toString().trim().isEmpty() || !description_edittext.getText().toString().trim().isEmpty()) {
                saveNotes();
                title_edittext.setText(null);
                description_edittext.setText(null);
            }
            closeKeyboard();
        }
        // The popup is removed after the commit, then the host overlay's background and content
        // tag are cleared and the dim is removed.
        view.remove();

        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag, null);
        }
        closeKeyboard();
        Utils.removeDimStatus(getContext());
    }

    /**
     * Asks for the soft keyboard and makes sure the keyboard listener is registered.
     */
    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        getPopupHeight();
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Stores the popup that holds this view.
     */
    public void setPopupHeight(PopUpView popUpView) {
        this.resizePopup = popUpView;
    }

    /**
     * PDF_NEW_NOTE and NEW_NOTE open an empty editor, VIEW_NOTE edits an existing note, NOTE_LIST
     * opens the list, and DELETE_NOTE goes to the listener when a note is removed.
     */
    public enum NoteOperations {
        PDF_NEW_NOTE,
        NEW_NOTE,
        VIEW_NOTE,
        DELETE_NOTE,
        NOTE_LIST
    }

    /**
     * Makes sure getPopupHeight registers its keyboard listener once per view.
     */
    private boolean keyboardListenerRegistered = false;

    /**
     * Registers the keyboard visibility listener on the host Activity at most once per instance.
     */
    public void getPopupHeight() {
        if (keyboardListenerRegistered) {
            return;
        }
        keyboardListenerRegistered = true;
        KeyboardVisibilityEvent.registerEventListener((Activity) getContext(), (isOpen, height) -> {
            boolean isCreateELEBook = getContext() instanceof CreateELEBook;
        });
    }


    /**
     * Opens an existing note in the editor on the title side: it becomes selectedNotes, isEdited
     * is set so emptying it can delete it, and its rectangle is kept.
     */
    public void selectedNote(int position, Notes data) {
        checkNotesStatus = NoteOperations.VIEW_NOTE;
        selectedNotes = data;
        list_layout.setVisibility(GONE);
        add_layout.setVisibility(View.VISIBLE);
        title_layout.setVisibility(View.VISIBLE);
        title_edittext.requestFocus();
        openKeyboard();
        desc_layout.setVisibility(View.GONE);
        head_note.setText(getResources().getString(R.string.add_note));
        // setTitleBg runs with the previous bg_color; the note's own color replaces it just below.
        setTitleBg(false);
        isEdited = true;
        title_edittext.setText(data.getTitle());
        description_edittext.setText(data.getDescription());
        // Only a color above 0 is kept; 0 or a negative value such as -1 is edited as index 0.
        if (data.getColorValue() > 0) {
            title_edittext.setBackground(getResources().getDrawable(resources_title.get(data.getColorValue())));
            description_edittext.setBackground(getResources().getDrawable(resources_desc.get(data.getColorValue())));
            bg_color = data.getColorValue();
        } else {
            title_edittext.setBackground(getResources().getDrawable(resources_title.get(0)));
            description_edittext.setBackground(getResources().getDrawable(resources_desc.get(0)));
            bg_color = 0;
        }
        setRectangle(new String[]{data.getRectangle()});
    }

    /**
     * Same as selectedNote for a NotesData, whose color is a string read with Integer.parseInt, so
     * text that is not a number throws NumberFormatException; selectedNotes is not changed.
     */
    public void selectedNote2(int position, NotesData data) {
        checkNotesStatus = NoteOperations.VIEW_NOTE;
        selectedNotesData = data;
        list_layout.setVisibility(GONE);
        add_layout.setVisibility(View.VISIBLE);
        title_layout.setVisibility(View.VISIBLE);
        title_edittext.requestFocus();
        openKeyboard();
        desc_layout.setVisibility(View.GONE);
        head_note.setText(getResources().getString(R.string.add_note));
        setTitleBg(false);
        isEdited = true;
        title_edittext.setText(data.getTitle());
        description_edittext.setText(data.getDescription());

        // e.g. "3" gives index 3 and the fourth background.
        int color = Integer.parseInt(data.getColorValue());
        if (color > 0) {
            title_edittext.setBackground(getResources().getDrawable(resources_title.get(color)));
            description_edittext.setBackground(getResources().getDrawable(resources_desc.get(color)));
            bg_color = color;
        } else {
            title_edittext.setBackground(getResources().getDrawable(resources_title.get(0)));
            description_edittext.setBackground(getResources().getDrawable(resources_desc.get(0)));
            bg_color = 0;
        }
    }

    /**
     * Sends the current note to the listener with checkNotesStatus, rectangleold and
     * back_ground_color when the mode is one of the two new-note modes or VIEW_NOTE; other modes
     * send nothing, and both keyboards are hidden in every case.
     */
    private void saveNotes() {
        if (mupdfListener != null) {
            switch (checkNotesStatus) {
                case NEW_NOTE:
                    if (mupdfListener != null) {
                        mupdfListener.notesAnnotation(getCurrenrSelectedNote(), checkNotesStatus, rectangleold, back_ground_color);
                    }
                    break;
                case PDF_NEW_NOTE:
                    if (mupdfListener != null) {
                        mupdfListener.notesAnnotation(getCurrenrSelectedNote(), checkNotesStatus, rectangleold, back_ground_color);
                    }
                    break;
                case VIEW_NOTE:
                    if (mupdfListener != null) {
                        mupdfListener.notesAnnotation(getCurrenrSelectedNote(), checkNotesStatus, rectangleold, back_ground_color);
                    }
                    break;
            }
        }
        hideKeyboard(title_edittext);
        hideKeyboard(description_edittext);
    }

}
