package app.calronia.manahij.book.views.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.BookTemplateAdapter;
import app.calronia.manahij.book.adapter.TemplatesAdapter;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.TemplateData;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.book.views.Book;
import app.calronia.manahij.book.views.NonSwipeableViewPager;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.SegmentedRadioButton;
import app.calronia.manahij.book.views.menus.RightMenuLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.segmentedview.SegmentedGroup;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Document;
import com.couchbase.lite.ListenerToken;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryChange;
import com.couchbase.lite.QueryChangeListener;
import com.couchbase.lite.ResultSet;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import page.ShelfTypes;

public class MiniBookCreation extends RelativeLayout implements IpopupDismissListener, PopupListener{

    /**
     * Must be an Activity that also implements PopupListener, AddPageListener and
     * TemplatesAdapter.OnRadioButtonChecked, because the constructor, init and the template page
     * cast it to each of these; the create and add buttons also cast it to BookViewActivity.
     */
    public Context mContext;
    public TemplateForDisplaying selectedTemplate;
    /**
     * Holds the thumbnail task started most recently by generateThumbnails or
     * generatingMiniBookPages; each call replaces it.
     */
    GenerateThumbNails.ThumbnailImages thumbnailImages;
    /**
     * Adapter of the page-selection grid, created again each time pager page 0 is instantiated.
     */
    StoreBookDialog bookPageAdapter;
    View view;
    LinearLayout checkingLayout;
    /**
     * Resize bounds in pixels, set in init from the screen size and orientation and checked by
     * both objectMoveAndPinch methods.
     */
    int maxHeight, minHeight;
    AddPageListener addPageListener;
    int maxWidth, minWidth;
    /**
     * Live query started by prepareBookData; token is its listener handle, which onDismiss passes
     * to removeChangeListener before dropping the query.
     */
    private Query shelfsListLiveQueary;
    private ListenerToken token;
    Book prevSelection;
    /**
     * Database record of the source book; its bId and cDoucmentId find the PDF password, the
     * folders copied with enrichments and the document stored for page references.
     */
    DocumentBook childStoreBook;
    /**
     * One entry per page of the source book in page order, so index i holds page i+1;
     * getAllStoreBookPages replaces the whole list.
     */
    ArrayList<PageNumbers> pages = new ArrayList<PageNumbers>();
    /**
     * Pages the user has checked, in click order until a create or add button sorts them; the
     * entries are the same objects as in pages, so a checked flag and membership in this list
     * change together.
     */
    ArrayList<PageNumbers> selectedPages = new ArrayList<PageNumbers>();
    RelativeLayout pages_View,rl_headertext, rl_radio_btn;
    private Fade mFade;
    CheckBox enrichments_selection_checkbox;
    LorrobexTextView tv_back;
    SegmentedRadioButton btnSegmentGroup;
    ProgressBar mini_progress;
    View mView;
    LorrobexApplication lorrobexApplication;
    boolean isGenerateThumnail;
    /**
     * Editable EBE creations shown on pager page 2; getCreatedBooks and getShelfData only append
     * to it, and singleSelection and the grid click keep at most one of them checked.
     */
    ArrayList<Book> books = new ArrayList<>();
    /**
     * Data model of the source book; its page count, store id and page map drive the selection
     * grid and the copying of enrichments.
     */
    BookDataModel bookData;
    /**
     * Mode given to init: the value both shows the reference/copy toggle and lets it decide, while
     * any other value is passed on as the page type, where pageReference makes new pages point
     * back to the source book.
     */
    String copyOrPage;
    ViewPagerAdapter viewPageradapter;
    /**
     * Maps a referenced book id to that book's stored document map; the constructors of
     * createBookClicked and updatePagesCount reset it, and it fills while pages and enrichments
     * are copied.
     */
    private HashMap pageRefBooks;
    /**
     * Existing creation picked on pager page 2; updatePagesCount reads it in onPreExecute, so the
     * Add button must only be reachable after a pick.
     */
    Book selectedBook;
    CouchbaseMain manager;
    int _xDelta,_yDelta;
    /**
     * Id of the destination book: a new timestamp in createBookClicked or the chosen book's store
     * id in updatePagesCount; getChildernsOfPage and generateContent use it as the target folder
     * and as the replacement id inside copied HTML.
     */
    String bookID;
    /**
     * hasEnrichments turns true when any source page has enrichment pages, and it makes the
     * enrichments checkbox visible; enrichments_selection_checked follows that checkbox and
     * decides whether enrichments are copied.
     */
    boolean hasEnrichments,enrichments_selection_checked;
    /**
     * Turned on whenever a copied page or enrichment has isSharable 0; nothing in this class turns
     * it off again.
     */
    boolean bookShouldNonSharable = false;
    /**
     * Layout Inflater
     */
    LayoutInflater mInflater;
    /**
     * Optional page numbers as decimal strings counting from 1, given through setSearchPageNumbers
     * and preselected once the pages have loaded; the first manual tap in the page grid clears
     * them, and so does onDismiss.
     */
    ArrayList<String> pageNumbers;
    SegmentedGroup toggleButton;
    /**
     * View that setPopUp disables while the panel is open; onDismiss and the create and add
     * buttons enable it again.
     */
    View parentView;
    NonSwipeableViewPager viewPager;
    LorrobexRobotoRegular tv_title;
    /**
     * Popup wrapper given to setPopUp; onDismiss removes it and sets it to null, so onDismiss
     * needs setPopUp to have run first.
     */
    PopUpView createPopupMiniBook;

    PopupListener popupListener;
    PopupMainLayout popuplayout;
    RightMenuLayout rightMenuLayout;
    /**
     * Constructor
     */
    public MiniBookCreation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public MiniBookCreation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so this overload
     * carries the same limit.
     */
    @RequiresApi(api = 21)
    public MiniBookCreation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Used when the panel is built in code: the context must implement PopupListener or the cast
     * throws ClassCastException, and the view stays empty until init inflates its layout.
     */
    public MiniBookCreation(Context context, final PopupMainLayout popuplayout, RightMenuLayout rightMenuLayout, View bottomBar) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        popupListener=(PopupListener)context;
        this.popuplayout = popuplayout;
        this.rightMenuLayout = rightMenuLayout;
        if (pageNumbers != null)
            pageNumbers.clear();

    }

    /**
     * Inflates the panel, wires its controls and sets its size, so it must run before setPopUp,
     * which uses mini_progress. The panel opens at the last dragged size if one was saved, and
     * otherwise at maxWidth by maxHeight.
     */
    public void init(DocumentBook childStoreBook, BookDataModel bookData, boolean isGenerateThumnail, String copyOrPage) {
        // The getAllStoreBookPages task replaces this adapter with a new one before any adapter is
        // attached to the pager.
        viewPageradapter  = new ViewPagerAdapter();
        this.bookData = bookData;
        this.childStoreBook = childStoreBook;
        this.isGenerateThumnail = isGenerateThumnail;
        addPageListener=(AddPageListener) mContext;
        this.copyOrPage = copyOrPage;
        // The cast needs an Activity context; the application object supplies the user id written
        // into every new page.
        lorrobexApplication = (LorrobexApplication)((Activity)mContext).getApplication();
        Utils.setLocaleProperty(mContext);
        manager = CouchbaseMain.getInstance(mContext);
        // With attachToRoot true the layout is added as a child of this view and the call returns
        // this view, so later lookups on view search the whole panel.
        view = mInflater.inflate(R.layout.enrich_viewpager, this,true);
        toggleButton = (SegmentedGroup)view.findViewById(R.id.btn_copyreference);
        mini_progress = view.findViewById(R.id.mini_progress);
        mini_progress.setVisibility(View.VISIBLE);
        toggleButton.setVisibility(View.GONE);
        // Giving the root a click listener makes it clickable, so taps on empty parts of the panel
        // are consumed here and do not reach views behind it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rl_radio_btn = view.findViewById(R.id.rl_radio_btn);
        enrichments_selection_checkbox = view.findViewById(R.id.enrichments_selection_checkbox);
        // An RTL layout direction places the checkbox box after its label on the right, whatever
        // the app's own direction.
        enrichments_selection_checkbox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        checkingLayout = view.findViewById(R.id.checkingLayout);
        btnSegmentGroup = (SegmentedRadioButton)view.findViewById(R.id.btn_segment_group);
        pages_View = (RelativeLayout)view.findViewById(R.id.layout);
        viewPager = (NonSwipeableViewPager)view.findViewById(R.id.viewPager);
        rl_headertext = (RelativeLayout)view.findViewById(R.id.rl_headertext);
        LorrobexTextView zoombtn = (LorrobexTextView)view.findViewById(R.id.zoombtn);
        tv_title = (LorrobexRobotoRegular)view.findViewById(R.id.tv_title);
        tv_back = (LorrobexTextView) view.findViewById(R.id.back);
        view.findViewById(R.id.tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
        // Orientation value 1 takes the first branch. Example for a 1080 x 1920 phone: minHeight =
        // 1920/2.9 = 662, minWidth = 1080/2.4 = 450, maxHeight = 662*2.4 = 1588 and maxWidth =
        // 450*2.2 = 990; a tablet divides the width by 2.6 instead.
        if(Utils.getScreenOrientation(getContext())==1){
            minHeight = (int)(Utils.getScreenHeight(mContext)/2.9f);
            minWidth = (int)(Utils.getScreenWidth(mContext)/2.6f);
            if (!Utils.isTablet(mContext))
                minWidth = (int) (Utils.getScreenWidth(mContext) / 2.4f);
            maxHeight = (int)(minHeight*2.4f);
            maxWidth = (int)(minWidth*2.2f);
        }else{
            minHeight = (int)(Utils.getScreenHeight(mContext)/3.5f);
            // In the other orientation the minimum width depends on the right menu's dots layout
            // and on screen density, and maxWidth is two thirds of the screen width rather than a
            // multiple of minWidth.
            if(rightMenuLayout!=null && rightMenuLayout.isDotsLayoutSelected) {
                if(getContext().getResources().getDisplayMetrics().density>=3.0f)
                    minWidth = (int)(Utils.getScreenWidth(mContext)/4.5f);
                else
                    minWidth = (int)(Utils.getScreenWidth(mContext)/4.0f);
            }else {
                minWidth = (int)(Utils.getScreenWidth(mContext)/2.8f);
            }
            maxHeight = (int)(minHeight*2.4f);
            maxWidth = (int)(Utils.getScreenWidth(mContext)/1.5);
        }
        // The drag handle is hidden on non-tablets, so only tablets can resize the panel.
        if (!Utils.isTablet(mContext))
            zoombtn.setVisibility(GONE);
        zoombtn.bringToFront();
        zoombtn.setOnTouchListener(mTouchListener);
        // These stored values are the hard caps that both objectMoveAndPinch methods check before
        // they accept a new size.
        LorrobexApplication.getInstance().setScreenhight(maxHeight);
        LorrobexApplication.getInstance().setScreenwidth(maxWidth);
        LayoutParams lp = null;
        // The size saved by objectMoveAndPinchUp wins when its height is nonzero and differs from
        // maxHeight; otherwise the size saved by objectMoveAndPinchDown is tried under the same
        // test, and if both fail the panel uses maxWidth by maxHeight. Example: saved heights 0
        // and 900 with maxHeight 1588 give the size saved by objectMoveAndPinchDown.
        if(LorrobexApplication.getInstance().getMiniAlignmentHight() == maxHeight || (int)LorrobexApplication.getInstance().getMiniAlignmentHight()==0) {
            if(LorrobexApplication.getInstance().getMiniAlignmentUpHeight() == maxHeight || (int)LorrobexApplication.getInstance().getMiniAlignmentUpHeight()==0)
                lp = new LayoutParams(maxWidth, maxHeight);
            else
                lp = new LayoutParams((int) LorrobexApplication.getInstance().getMiniAlignmentUpWidth(),(int) LorrobexApplication.getInstance().getMiniAlignmentUpHeight());

        }else{
            lp = new LayoutParams((int) LorrobexApplication.getInstance().getMiniAlignmentWidth(),(int) LorrobexApplication.getInstance().getMiniAlignmentHight());

        }
        this.setLayoutParams(lp);
        TransitionManager.beginDelayedTransition(viewPager, mFade);
        // Returning true consumes the touch events that reach the pager itself, so its own touch
        // handling never runs; pages change only through setCurrentItem calls.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        enrichments_selection_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enrichments_selection_checked = isChecked;
            }
        });

        // The segment buttons switch between the template page and the existing-book page, and
        // each switch resets the selection on the page being shown.
        btnSegmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.seg_new) {
                    tv_title.setText(getResources().getString(R.string.select_theme));
                    // The reset and the page change run in a Runnable posted 3 ms later on the
                    // main thread: selectedPosition -1 clears the highlighted template and
                    // createBookLayout, which the template adapter also holds, is hidden.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // standardRecyclerView stays null until pager page 1 has been
                            // instantiated, so before that only the page change happens.
                            if(viewPageradapter.standardRecyclerView!=null){
                                viewPageradapter.mAdapter.selectedPosition = -1;
                                viewPageradapter.createBookLayout.setVisibility(GONE);
                                viewPageradapter.standardRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                            viewPager.setCurrentItem(1);
                        }
                    }, 3);
                }
                else if(checkedId==R.id.seg_existing) {

                    viewPager.setCurrentItem(2);
                    tv_title.setText(getResources().getString(R.string.select_book));
                    // Unchecks the book picked before and hides the Add button, so each visit
                    // starts with nothing checked in the grid; selectedBook itself keeps its old
                    // value.
                    singleSelection();

                    if( viewPageradapter!=null && viewPageradapter.gridView!=null) {
                        viewPageradapter.layout.setVisibility(View.GONE);
                        viewPageradapter.gridView.invalidateViews();
                    }
                }
            }
        });

        // Returns to page selection and restores the header state that the Next button changed.
        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(0);
                rl_radio_btn.setVisibility(GONE);
                tv_title.setText(getResources().getString(R.string.select_pages));
                tv_back.setVisibility(GONE);
                // The toggle appears again only in both mode, because only then does it choose
                // between reference and copy.
                if(copyOrPage.equalsIgnoreCase("both")){
                    toggleButton.setVisibility(View.VISIBLE);
                }
                checkingLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Turns drags on a resize handle into size changes. pre_x and pre_y hold the raw screen
     * position of the previous event and both handle branches share them; each ACTION_MOVE passes
     * the current and the previous positions and then stores the current one, so every call
     * resizes by the distance moved since the last event. Masking with ACTION_MASK removes the
     * pointer index so multi-touch actions match the cases.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {
        float pre_x=0,pre_y=0;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(view.getId()==R.id.zoombtn) {
                final float x = event.getRawX();
                final float y = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        pre_x=x;
                        pre_y=y;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        pre_x=0;
                        pre_y=0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: moving from raw x 500 to 510 passes a change of +10, which
                        // narrows the panel by 10 px and moves its card 10 px to the right.
                        objectMoveAndPinchUp(x,y,pre_x,pre_y,MiniBookCreation.this);
                        pre_x = x;
                        pre_y = y;
                        break;
                }
            }

            if(view.getId()==R.id.zoombtn2) {
                final float x = event.getRawX();
                final float y = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        pre_x=x;
                        pre_y=y;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        pre_x=0;
                        pre_y=0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        objectMoveAndPinchDown(x,y,pre_x,pre_y,MiniBookCreation.this);
                        pre_x = x;
                        pre_y = y;
                        break;
                }
            }
            // Returning true consumes every event, including ACTION_DOWN, so the handle goes on
            // receiving the move events of the same gesture.
            return true;
        }
    };

    /**
     * Closes the panel. parentView and createPopupMiniBook are used without checks, so setPopUp
     * must have run. The live query listener is removed before the query is dropped, so no later
     * change callback adds to the books list.
     */
    public void onDismiss() {
        if (pageNumbers != null)
            pageNumbers.clear();
        parentView.setEnabled(true);
        parentView.setClickable(true);
        if (shelfsListLiveQueary != null) {
            shelfsListLiveQueary.removeChangeListener(token);
            shelfsListLiveQueary = null;

        }
        createPopupMiniBook.remove();
        createPopupMiniBook = null;
        if (popuplayout != null) {
            popuplayout.setBackgroundColor(Color.TRANSPARENT);
            popuplayout.setTag(R.string.content_tag,null);
        }
        Utils.removeDimStatus(getContext());

    }

    /**
     * Attaches the panel to its popup wrapper and disables the given view while the panel is open,
     * then starts loading; it must follow init, where mini_progress is created.
     */
    public void setPopUp(PopUpView popUpview,View view) {
        createPopupMiniBook = popUpview;
        parentView = view;
        parentView.setEnabled(false);
        parentView.setClickable(false);

        // The load is posted 3 ms later, and the task runs on AsyncTask's shared thread pool
        // rather than the default serial executor, so it does not queue behind other AsyncTasks.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mini_progress.bringToFront();
                new getAllStoreBookPages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 3);

    }

    /**
     * Keeps the caller's list itself; the pages are preselected about one second after they finish
     * loading, so the list must be set before then to take effect.
     */
    public void setSearchPageNumbers(ArrayList<String> pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    /**
     * These popup callbacks have empty bodies: the panel does nothing when they are called.
     */
    @Override
    public void onClickPopupView(PopUpView v, View bottombar) {

    }

    @Override
    public void onEnrichmentAsPresentation(NPage npage, PopupMainLayout popuplayout) {

    }

    @Override
    public void onDismiss(PopUpView popuplayout) {

    }

    @Override
    public void onDismissPopup() {

    }

    @Override
    public void onBottomBarClick(String data, int pageNo) {

    }

    /**
     * Builds the three pager pages on demand and keeps their widgets in fields so the outer class
     * can reset or refresh them; each field stays null until its page has been instantiated.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        ProgressBar progress;
        EditText createBookEditText;
        RelativeLayout createBookLayout;
        RelativeLayout layout,create_book;
        Button btn_add,btn_next;
        BookTemplateAdapter mAdapter;
        GridView grid_pages,gridView;
        RecyclerView standardRecyclerView;

        /**
         * Page 0 is the page grid, page 1 the template list with the title field, and page 2 the
         * grid of existing creations; each view is added to the container and returned as its own
         * key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = null;

            switch (position) {
                case 0:
                    // Inflated with a null parent, so the root's layout attributes are not
                    // applied; pages 1 and 2 pass the container instead.
                    view = inflater.inflate(R.layout.recyclerview, null);
                    ViewGroup viewGroup = view.findViewById(R.id.layout);
                    create_book = viewGroup.findViewById(R.id.next_layout);
                    grid_pages = viewGroup.findViewById(R.id.gridView1);
                    btn_next = viewGroup.findViewById(R.id.btn_next);
                    progress = viewGroup.findViewById(R.id.progressBar);

                    bookPageAdapter = new StoreBookDialog(mContext);
                    grid_pages.setAdapter(bookPageAdapter);

                    // Restores the Next button when the page is built with pages already selected;
                    // its label is the next string followed by the count, so three selected pages
                    // give (3).
                    if (selectedPages.size() > 0) {
                        create_book.setVisibility(View.VISIBLE);
                        btn_next.setText(mContext.getResources().getString(R.string.next) + " (" + selectedPages.size() + ")");
                    } else
                        create_book.setVisibility(View.GONE);

                    grid_pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long itemID) {
                            // Any manual tap empties the preselection list, so a tap made before
                            // the delayed preselection in getAllStoreBookPages runs cancels it.
                            if(pageNumbers!=null)
                                pageNumbers.clear();
                            PageNumbers pageNumber = pages.get(pos);
                            // Unchecking removes the matching entry from selectedPages by book id
                            // and page number, stopping at the first match.
                            if (pageNumber.isChecked()) {
                                pageNumber.setChecked(false);
                                for (int t=0; t<selectedPages.size(); t++) {
                                    PageNumbers pageNum = selectedPages.get(t);
                                    if (pageNum.getBookID()==pageNumber.getBookID() && pageNum.getpageNumber() == pageNumber.getpageNumber()) {
                                        selectedPages.remove(t);
                                        break;
                                    }
                                }
                            } else {
                                // A page can be selected only when its thumbnail file exists;
                                // tapping a page without one changes nothing.
                                File thumb = new File(pageNumber.getPath());
                                if (thumb.exists()) {
                                    pageNumber.setChecked(true);
                                    selectedPages.add(pageNumber);
                                }

                            }
                            if (selectedPages.size() > 0) {

                                create_book.setVisibility(View.VISIBLE);
                                btn_next.setText(mContext.getResources().getString(R.string.next) + " (" + selectedPages.size() + ")");

                            } else
                                create_book.setVisibility(View.GONE);

                            // invalidateViews redraws the visible cells, so getView paints the new
                            // checked state.
                            grid_pages.invalidateViews();
                        }
                    });

                    // Moves to template selection: shows the segment buttons, checks New and shows
                    // the back link. check fires the segment listener, which resets the template
                    // list, only when the checked button actually changes.
                    btn_next.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rl_radio_btn.setVisibility(VISIBLE);
                            viewPager.setCurrentItem(1);
                            btnSegmentGroup.check(R.id.seg_new);
                            tv_title.setText(getResources().getString(R.string.select_theme));
                            tv_back.setVisibility(View.VISIBLE);
                            checkingLayout.setVisibility(View.GONE);
                        }
                    });

                    // Starts thumbnail rendering for the source book every time this page is
                    // instantiated; the grid redraws when the task reports success.
                    generateThumbnails(bookData.getStoreid());


                    break;
                case 1:
                    view = inflater.inflate(R.layout.layout_standard, container, false);

                    standardRecyclerView = view.findViewById(R.id.recycler_view_standard);
                    createBookLayout    = view.findViewById(R.id.create_book_layout);
                    createBookEditText  = view.findViewById(R.id.book_name_edit_text);
                    LorrobexRobotoRegular create_book1     = view.findViewById(R.id.create_book);

                    // The template adapter and its layout manager are created only on the first
                    // instantiation of this page.
                    if(mAdapter==null) {
                        mAdapter = new BookTemplateAdapter((Activity) mContext, (TemplatesAdapter.OnRadioButtonChecked) mContext, Utils.getData(), createBookLayout,false,null,"","");
                        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        standardRecyclerView.setLayoutManager(manager);
                        standardRecyclerView.setAdapter(mAdapter);

                    }

                    create_book1.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The parent view is enabled at the start of the click, before the
                            // input is checked, so it stays enabled even when a toast rejects the
                            // input.
                            parentView.setEnabled(true);
                            parentView.setClickable(true);
                            // Sorting by page number makes the new book follow source order; picks
                            // made as 7, 2, 5 become 2, 5, 7.
                            setSelectedPagesByPageOrder(selectedPages);
                            String bookName =  createBookEditText.getText().toString();
                            // Validation: an empty name with no template shows
                            // select_theme_btitle; any other name, even whitespace only, with no
                            // template shows select_t_alert; a template with an empty or
                            // whitespace-only name shows enter_book_title.
                            if(bookName.equals("")||createBookEditText.getText().toString().trim().isEmpty()||selectedTemplate==null)
                            {
                                if(bookName.equals("")&&selectedTemplate==null){
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.select_theme_btitle), Toast.LENGTH_SHORT).show();
                                }else if(selectedTemplate==null){
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.select_t_alert), Toast.LENGTH_SHORT).show();
                                }
                                else {

                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.enter_book_title), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                // The activity's own popup is reported to the popup listener and
                                // then removed, and its tag is cleared from popuplayout, before
                                // the book is built in the background.
                                PopUpView popUpview = ((BookViewActivity) mContext).createPopup;
                                popupListener.onClickPopupView(popUpview, mView);
                                if(((BookViewActivity) mContext).createPopup!=null) {
                                    ((BookViewActivity) mContext).createPopup.remove();
                                    ((BookViewActivity) mContext).createPopup = null;
                                    if (popuplayout != null) {
                                        popuplayout.setTag(R.string.content_tag,null);
                                    }
                                }
                                // In both mode the toggle decides: reference gives pageReference
                                // pages that link back to the source book, anything else gives
                                // copy; other modes pass copyOrPage on unchanged.
                                if(copyOrPage.equalsIgnoreCase("both")){
                                    if(toggleButton.getCheckedRadioButtonId()==R.id.reference){
                                        new createBookClicked(bookName, selectedPages,"pageReference").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }else{
                                        new createBookClicked(bookName, selectedPages,"copy").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }else{
                                    new createBookClicked(bookName, selectedPages,copyOrPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                            }
                        }
                    });

                    break;
                case 2:
                    view = inflater.inflate(R.layout.recyclerview, container, false);
                    prevSelection = null;
                    gridView = view.findViewById(R.id.gridView1);
                    createdBooks bookAdapter = new createdBooks(mContext);
                    layout = view.findViewById(R.id.next_layout);
                    layout.setVisibility(View.GONE);
                    btn_add = view.findViewById(R.id.btn_next);
                    btn_add.setText(mContext.getResources().getString(R.string.add_book));
                    gridView.setAdapter(bookAdapter);

                    btn_add.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            parentView.setEnabled(true);
                            parentView.setClickable(true);
                            // Sorted before the task starts so the pages are inserted in source
                            // order.
                            setSelectedPagesByPageOrder(selectedPages);
                            setSelectedPagesByPageOrder(selectedPages);
                            PopUpView popUpview = ((BookViewActivity) mContext).createPopup;
                            popupListener.onClickPopupView(popUpview, mView);
                            if(((BookViewActivity) mContext).createPopup!=null) {
                                ((BookViewActivity) mContext).createPopup.remove();
                                ((BookViewActivity) mContext).createPopup = null;
                            }
                            // Picks the page type the same way as the create button on page 1.
                            if(copyOrPage.equalsIgnoreCase("both")){
                                if(toggleButton.getCheckedRadioButtonId()==R.id.reference){
                                    new updatePagesCount("pageReference").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }else{
                                    new updatePagesCount("copy").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                            else{
                                new updatePagesCount(copyOrPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });

                    // singleSelection runs first, so at most one book is checked; the picked book
                    // becomes selectedBook and the Add button appears.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long itemID) {

                            singleSelection();

                            Book selectedBookT = books.get(pos);
                            selectedBookT.setIsChecked(true);
                            selectedBook = selectedBookT;
                            gridView.invalidateViews();
                            if (selectedBook != null) {
                                layout.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                    break;
            }
            container.addView(view, 0);
            return view;
        }

        /**
         * Sorts the list in place by ascending page number; subtraction is safe as a comparison
         * because page numbers are small positive ints that cannot overflow.
         */
        private void setSelectedPagesByPageOrder(ArrayList<PageNumbers> selectedPage) {

            Collections.sort(selectedPage, new Comparator<PageNumbers>() {
                @Override
                public int compare(PageNumbers pageNumber1, PageNumbers pageNumber2) {

                    return pageNumber1.getpageNumber()- pageNumber2.getpageNumber();
                }
            });
        }

        /**
         * Fixed at three pages: page selection, template selection and existing-book selection.
         */
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }
        /**
         * instantiateItem returns the page view itself as the key, so comparing references is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View v, Object object) {
            return v == object;
        }

    }



    /**
     * Grid adapter over the outer pages list; each cell shows a page thumbnail, its number, how
     * many enrichment pages it has and whether it is checked.
     */
    public class StoreBookDialog extends BaseAdapter {
        /**
         * Layout Inflater
         */
        private LayoutInflater mInflater;

        ImageView image;
        int currCount;
        TextView tv_pageno;
        String[] filesList;
        String filePath;
        LorrobexTextView tv_checkbox, enrichment_tag;
        GradientDrawable enrichment;

        /**
         * Constructor
         *
         * @param context
         */
        public StoreBookDialog(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * One item per page of the book.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return pages.size();
        }

        /**
         * Returns the index as the item.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // When convertView is not null, we can reuse it directly; we only
            // inflate a new View when the convertView supplied is null.
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.importpage, parent, false);


            }
            // Cells are recycled, so every widget is looked up again on each call, and the fields
            // only hold the widgets of the cell bound last.
            image = convertView.findViewById(R.id.iv_page);
            LorrobexTextView checkbox = convertView.findViewById(R.id.checkBox);
            enrichment_tag = convertView.findViewById(R.id.enrichment_tag);
            // The enrichment tag is hidden first because a recycled cell may still show the tag of
            // another page.
            enrichment_tag.setVisibility(View.GONE);
            tv_pageno = convertView.findViewById(R.id.tv_pageno);
            checkbox.setVisibility(View.VISIBLE);
            enrichment = (GradientDrawable) enrichment_tag.getBackground();

            PageNumbers photo = pages.get(position);

            // When the base path string contains the text null, Utils.createBaseDir is called
            // before the path is used.
            if (AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
                Utils.createBaseDir();
            }

            checkbox.setTag("" + photo.getpageNumber());

            int pageno = photo.getpageNumber();
            tv_pageno.setText(" " + pageno);
            tv_pageno.setVisibility(View.VISIBLE);
            // Enrichments are looked up in the page map with the page number as a string key, so
            // page 12 uses key 12; a page with no entry or no enrichments shows no tag.
            NPage npage = photo.getPagesHashMap().get("" + photo.getpageNumber());
            if (npage != null && npage.getEnrichmentPages().size() > 0) {
                enrichment_tag.setText("" + npage.getEnrichmentPages().size());
                enrichment_tag.setVisibility(VISIBLE);
                enrichment.setColor(getResources().getColor(R.color.color_purple));
            }
            setImage(photo.getPath(), image);

            // Checked cells get a white background, the selected icon colour and the checked
            // glyph; the rest get black text on a transparent background and the empty glyph.
            if (photo.isChecked()) {
                checkbox.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                checkbox.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
                checkbox.setText(mContext.getResources().getString(R.string.checkbox_select));
                Log.e("Pagenumberinsideif", "pagem+" + photo.getpageNumber());
            } else {
                checkbox.setTextColor(mContext.getResources().getColor(R.color.black));
                checkbox.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                checkbox.setText(mContext.getResources().getString(R.string.icon_checkbox));
            }

            return convertView;
        }
    }

    /**
     * Trims the path and loads it with Glide at a width of 100 px; Integer.MIN_VALUE is the value
     * of Glide's Target.SIZE_ORIGINAL, and the store drawable shows until the image loads.
     */
    private void setImage(String page, ImageView imageView) {
        page=page.trim();
        Glide.with(mContext).load(page).override(100, Integer.MIN_VALUE)
                .placeholder(R.drawable.store).into(imageView);
    }

    /**
     * Holds a page number and orders itself against a PageNumbers by that number; compareTo
     * unboxes pageNumber, so it must be set first or a NullPointerException is thrown.
     */
    public class PageOrder implements Comparable<PageNumbers> {

        private Integer pageNumber;

        public Integer getpageNumber() {

            return pageNumber;
        }

        public void setpageNumber(Integer pageNumber) {

            this.pageNumber = pageNumber;
        }


        @Override
        public String toString() {

            return "PageNumbers [pageNumber=" + pageNumber + "]";
        }

        @Override
        public int compareTo(PageNumbers compareTo) {
            return getpageNumber().compareTo(compareTo.getpageNumber());
        }

    }

    /**
     * Builds a new pages list with one entry per source page, numbered from 1, and returns its
     * size; it runs on a background thread inside the task of the same name. Every entry shares
     * the source book's pages array and page map, and the list is replaced rather than cleared, so
     * earlier checked flags are lost.
     */
    private int getAllStoreBookPages() {
        pages = new ArrayList<>();
        int pageCount = bookData.getPagecount();
        for (int i = 1; i < pageCount + 1; i++) {
            PageNumbers pageNumber = new PageNumbers(mContext);
            pageNumber.setpageNumber(i);
            pageNumber.setBookID(bookData.getStoreid());
            NPage pageInfo = bookData.getPagesMap().get("" + pageNumber.getpageNumber());
            // Any page with at least one enrichment page makes the enrichments checkbox visible
            // later.
            if(pageInfo!=null && pageInfo.getEnrichmentPages().size()>0)
                hasEnrichments=true;
            pageNumber.setBookPagesArray(bookData.getPagesArray());
            pageNumber.setPagesHashMap(bookData.getPagesMap());
            String img;

            // Each page has a preferred image and falls back to thumbnails/<n>.png when that file
            // is missing: page 1 prefers cover.png, the last page thumbnails/end_page.png and any
            // other page thumbnails/thumbnail_<n>.png. Example: page 5 of 10 tries
            // .../thumbnails/thumbnail_5.png, then .../thumbnails/5.png; a one-page book takes the
            // page 1 branch.
            if (i == 1) {
                img = AllConstantVariables.BOOK_DIR_PATH + pageNumber.getBookID() + "/cover.png";
                if (!new File(img).exists())
                    img = AllConstantVariables.BOOK_DIR_PATH + pageNumber.getBookID() + "/thumbnails/" + i + ".png";
            } else if (i == pageCount) {
                img = AllConstantVariables.BOOK_DIR_PATH + pageNumber.getBookID() + "/thumbnails/end_page.png";
                if (!new File(img).exists())
                    img = AllConstantVariables.BOOK_DIR_PATH + pageNumber.getBookID() + "/thumbnails/" + i + ".png";
            } else {
                img = AllConstantVariables.BOOK_DIR_PATH + pageNumber.getBookID() + "/thumbnails/thumbnail_" + i + ".png";
                if (!new File(img).exists())
                    img = AllConstantVariables.BOOK_DIR_PATH + pageNumber.getBookID() + "/thumbnails/" + i + ".png";
            }

            pageNumber.setPath(img);

            pages.add(pageNumber);
        }
        return pages.size();
    }

    /**
     * Loads the page list off the main thread, then shows the pager and starts loading the
     * existing creations.
     */
    private class getAllStoreBookPages extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new adapter replaces the one made in init, so the pager starts with no stored page
            // widgets.
            viewPageradapter = new ViewPagerAdapter();
            mini_progress.bringToFront();
            if(pages.size()==0){
                if(viewPageradapter!=null && viewPageradapter.progress !=null)
                    viewPageradapter.progress.setVisibility(VISIBLE);

            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            getAllStoreBookPages();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(hasEnrichments)
                enrichments_selection_checkbox.setVisibility(View.VISIBLE);

            if(viewPager!=null ) {
                mini_progress.bringToFront();
                mini_progress.setVisibility(GONE);
                // In both mode the toggle appears with reference checked by default.
                if(copyOrPage.equalsIgnoreCase("both")){
                    toggleButton.setVisibility(View.VISIBLE);
                    toggleButton.check(R.id.reference);
                }
                else
                    toggleButton.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                // Setting the adapter makes the pager instantiate its current page and the next
                // one, which starts thumbnail rendering for the page grid.
                viewPager.setAdapter(viewPageradapter);
                // One second later any preselected numbers replace the current selection; each
                // string is parsed as a page number counting from 1, so 5 selects pages.get(4),
                // and a non-numeric string or a number above the page count throws. Pages without
                // a thumbnail file are skipped, as with a manual tap.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(pageNumbers!=null && !pageNumbers.isEmpty()){
                            selectedPages.clear();
                            if(viewPageradapter.create_book!=null) {
                                viewPageradapter.create_book.setVisibility(VISIBLE);
                            }

                            for (String  pageNumber : pageNumbers){
                                PageNumbers photo = pages.get(Integer.parseInt(pageNumber) -1);
                                File thumb = new File(photo.getPath());
                                if (thumb.exists()) {
                                    photo.setChecked(true);
                                    selectedPages.add(photo);
                                }

                            }
                            if( viewPageradapter!=null && viewPageradapter.btn_next!=null) {
                                viewPageradapter.btn_next.setText(mContext.getResources().getString(R.string.next) + " (" + selectedPages.size() + ")");
                            }
                            if(viewPageradapter!=null && viewPageradapter.grid_pages!=null) {
                                viewPageradapter.grid_pages.invalidateViews();
                            }

                        }
                    }
                }, 1000);
            }
            // Creations are loaded only after the pager is set, and the page 2 grid is refreshed
            // from getCreatedBooks's onPostExecute.
            new getCreatedBooks().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



        }
    }

    /**
     * Writes the page list of a new book: a cover, one page per selected source page, then an end
     * page, storing each page's content and finally the book data document. The bookData parameter
     * is the new book's model and hides the field, while this.bookData still means the source
     * book. Any exception ends the method after printing its trace, and content already written by
     * updatePageContent stays in the database.
     */
    private void createDummyBookDataModel(BookDataModel bookData, String bookdocID, TemplateData td,String pageType) {
        try {
            // Nothing is written when the database manager is missing or its database is closed.
            if (manager == null || !manager.isDatabaseOpen())
                return;
            HashMap<String, NPage> pagesMap = new HashMap<>();
            boolean isPDFShareVisible=UserFunctions.validate_PDF_SHARE_Feature(childStoreBook);

            ArrayList<String> pageOrder = new ArrayList<>();
            NPage cover = new NPage();
            cover.setPage(1);
            cover.setTitle("Cover Page");
            cover.setType("blankPage");
            cover.setPageReference("");
            cover.setId(CouchbaseMain.getTimeStamp() + "0");
            cover.setContentDocId(manager.getUser() + "." + cover.getId() + ".pageContent");
            cover.setPageOwner(lorrobexApplication.getUserID());
            cover.setIsEditable(1);
            cover.setIsSharable( 1);
            pagesMap.put(cover.getId(), cover);
            if (AllConstantVariables.MY_TEMPLATES != null)
                Utils.createBaseDir();

            // The cover's content shows the template's front_P.png; the end page below uses
            // back_P.png from the same template folder.
            String coverPageImage = AllConstantVariables.DOTDOTTEMPLATES + "/" + td.getTemplateId() + "/front_P.png";
            manager.updatePageContent(UserFunctions.dummyPageContent(coverPageImage),
                    cover, bookData.getBookDocId());
            pageOrder.add(cover.getId());
            String documentPath = AllConstantVariables.BOOK_DIR_PATH;
            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" + AllConstantVariables.thumbs);
            Log.e("selectedPages","updateselectedPages"+": "+selectedPages.size());
            // Pages of the source book are looked up in the source book's data document
            Document document = manager.getmDatabase().getDocument(this.bookData.getid());
            for (int i=0; i<selectedPages.size(); i++) {

                PageNumbers page = selectedPages.get(i);

                // Page ids and image names come from getTimeStamp; the 20 ms pause spaces out
                // successive calls so two pages do not get the same id.
                String timeStampForFileName = "mini_book" + CouchbaseMain.getTimeStamp();
                Thread.sleep(20);
                String filePath = AllConstantVariables.BOOK_DIR_PATH + "/Thumbs/" + timeStampForFileName + ".png";
                // The PDF password is looked up by book id first, and the pdfPassword entry of the
                // book's document is used when that lookup is null or empty.
                String deviceId = manager.getPassword(childStoreBook.getbId());
                if (deviceId==null || (deviceId!=null && deviceId.isEmpty()) ) {
                    deviceId = manager.getBookPassword(childStoreBook.getcDoucmentId(),"pdfPassword");
                }

                // Renders the source page into filePath; the helper takes a 0-based index, so page
                // 1 passes 0.
                Utils.generatingMiniBookPages(page.getpageNumber()-1,childStoreBook.getbId(),filePath,manager,mContext,deviceId);
                NPage newPage = new NPage();
                newPage.setPage(1);
                newPage.setType("blankPage");
                newPage.setId(timeStampForFileName);
                // Titles follow the position in the new book, not the source page: the third
                // selected page is titled Page 3 whatever its source number.
                newPage.setTitle("Page "+(i+1));
                newPage.setThumbPath(documentPath + "/" + AllConstantVariables.thumbs + "/" + timeStampForFileName + ".png");
                String contentDocId = manager.getUser() + "." + newPage.getId() + ".pageContent";
                // In pageReference mode the page keeps the source book id; otherwise the reference
                // is empty and the page is an independent copy.
                if(pageType.equals("pageReference"))
                    newPage.setPageReference(page.getBookID());
                else
                    newPage.setPageReference("");
                newPage.setContentDocId(contentDocId);
                // New pages are sharable only when the source book's PDF share feature check
                // passes.
                if (isPDFShareVisible) {
                    newPage.setIsSharable(1);

                }
                else {
                    newPage.setIsSharable(0);
                }
                newPage.setIsEditable( 1);

                newPage.setPageOwner(lorrobexApplication.getUserID());
                // With the checkbox on, the source page's enrichments are copied; a page missing
                // from the source map is read from the source book's data document, and
                // getPageOfBook returns a blank NPage when it cannot read it, so pageInfo is never
                // null here.
                if(enrichments_selection_checked) {
                    NPage pageInfo = this.bookData.getPagesMap().get("" + page.getpageNumber());
                    if (pageInfo == null) {
                        pageInfo = getPageOfBook("" + page.getpageNumber(), document);
                    }
                    if (pageInfo != null) {
                        newPage = getChildernsOfPage(pageInfo, newPage,pageType);
                        Log.e("Currentpage", "updatecurrentpage" + ": " + pageInfo);
                    }
                    if (pageInfo.getIsSharable()==0)
                        bookShouldNonSharable=true;
                }

                pagesMap.put(newPage.getId(), newPage);
                pageOrder.add(newPage.getId());
                // The stored content points at the rendered image by a relative path: two folders
                // up, then the user folder and its thumbs folder.
                String thumbnailPath = "../../" + manager.getUser() + "/" + AllConstantVariables.thumbs + "/" + timeStampForFileName + ".png";
                manager.updatePageContent(UserFunctions.dummyPageContent(thumbnailPath),
                        newPage, bookData.getBookDocId());

            }
            Log.e("AfterForloop","updateselectedpageAfter"+": "+selectedPages.size());
            NPage endPage = new NPage();
            endPage.setPage(1);
            endPage.setId(CouchbaseMain.getTimeStamp() + "2");
            endPage.setContentDocId(manager.getUser() + "." + endPage.getId() + ".pageContent");
            endPage.setPageReference("");
            endPage.setTitle("End Page");
            endPage.setType("blankPage");
            endPage.setIsEditable( 1);
            endPage.setIsSharable(1);
            endPage.setPageOwner(lorrobexApplication.getUserID());
            pagesMap.put(endPage.getId(), endPage);
            String endPageImage = AllConstantVariables.DOTDOTTEMPLATES + "/" + td.getTemplateId() + "/back_P.png";
            manager.updatePageContent(UserFunctions.dummyPageContent(endPageImage),
                    endPage, bookData.getBookDocId());
            pageOrder.add(endPage.getId());
            bookData.setPagesArray(pageOrder);
            bookData.setPagesMap(pagesMap);
            // The cover id, the first entry of the pages array, is passed along with the full page
            // map.
            manager.updateEBEBookdata(bookdocID, pagesMap, bookData, bookData.getPagesArray().get(0));

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the page entry for one page number from the source book's data document and turns it
     * into an NPage by a Gson round trip through JSON; a successful read is also cached in the
     * source page map. A missing key, a null document or a failed conversion is swallowed and the
     * blank NPage made first is returned, so the result is never null.
     */
    private NPage getPageOfBook(String pageNumber, Document document) {
        Gson gson = new Gson();

        NPage data = new NPage();
        try {
            Dictionary objects = (Dictionary) document.getValue(""+pageNumber);
            String json = gson.toJsonTree(objects.toMap()).toString();
            data = gson.fromJson(json, NPage.class);
            bookData.getPagesMap().put(""+pageNumber,data);
        } catch (Exception E) {

        }
        return data;
    }

    /**
     * Starts a thumbnail task for the source book's PDF, stored as Pdf.pdf in the book's folder
     * under BOOK_DIR_PATH; the page count is 0 when bookData is null.
     */
    public void generateThumbnails(String storeId) {

        GenerateThumbNails gt = new GenerateThumbNails(mContext);
        String filePath = AllConstantVariables.BOOK_DIR_PATH + storeId + "/Pdf.pdf";
        gt.setfromGrid(true);
        int pageCount = 0;
        if (bookData != null)
            pageCount = bookData.getPagecount();
        // Only the success callback acts, redrawing the page grid once its adapter exists;
        // failures and bitmap callbacks are ignored.
        thumbnailImages = gt.new ThumbnailImages(filePath, childStoreBook, pageCount, new ApiCallBackListener() {

            @Override
            public void onSuccess(Object response) {
                if(viewPageradapter!=null&&viewPageradapter.grid_pages!=null && viewPageradapter.grid_pages.getAdapter()!=null )
                    viewPageradapter.grid_pages.invalidateViews();
            }

            @Override
            public void onFailure(Exception e) {


            }

            @Override
            public void setBitmap(Bitmap myBitmap, String string) {

            }
        }, false);
        thumbnailImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Grid adapter over the outer books list; each cell shows a book's name and cover, and the
     * checked book also shows an overlay and a check mark.
     */
    public class createdBooks extends BaseAdapter {
        /**
         * Layout Inflater
         */
        private LayoutInflater mInflater;

        ImageView image;
        int currCount;
        TextView tv_pageno;
        String[] filesList;
        String filePath;
        LorrobexTextView tv_checkbox;
        FrameLayout layout;

        /**
         * Constructor
         *
         * @param context
         */
        public createdBooks(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * One item per created book.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return books.size();
        }

        /**
         * Returns the index as the item.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // When convertView is not null, we can reuse it directly; we only
            // inflate a new View when the convertView supplied is null.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.importpage, parent, false);

            }

            // The iv_smoke overlay and checkBox1 are visible only for the checked book, and both
            // are set on every call because cells are recycled.
            layout =convertView.findViewById(R.id.iv_smoke);
            image = convertView.findViewById(R.id.iv_page);
            tv_checkbox = convertView.findViewById(R.id.checkBox1);
            tv_pageno = convertView.findViewById(R.id.tv_pageno);
            LorrobexTextView checkbox = convertView.findViewById(R.id.checkBox);


            Book photo = books.get(position);

            if (AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
                Utils.createBaseDir();
            }

            tv_pageno.setText(photo.getBookName());

            // The cover comes from the local path or the server URL that getBooks chose.
            Glide.with(mContext).load(photo.getImageUrl().trim()).into(image);


            if(photo.getIsChecked()){

                layout.setVisibility(View.VISIBLE);
                tv_checkbox.setVisibility(View.VISIBLE);
            }else {
                layout.setVisibility(View.GONE);
                tv_checkbox.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Unchecks the first checked book and stops; that is enough because every place that checks a
     * book calls this first, so at most one is checked.
     */
    private void singleSelection(){
        for(int i=0 ; i < books.size(); i++){
            if(books.get(i).getIsChecked()){
                books.get(i).setIsChecked(false);
                break;
            }
        }
    }

    /**
     * Creates a new EBE book from selectedPages and selectedTemplate: onPreExecute shows progress,
     * doInBackground writes the book, its pages and its page references, and onPostExecute closes
     * the progress and confirms. It keeps the list it is given, which is the panel's own
     * selectedPages list.
     */
    private class createBookClicked extends AsyncTask<Void, Void, Void>
    {
        String bookName;
        ArrayList<PageNumbers> selectedPages;
        String bookType;
        public createBookClicked( String bookName,ArrayList<PageNumbers> selectedPages,String bookType){
            this.bookName = bookName;
            this.selectedPages = selectedPages;
            this.bookType=bookType;
            // Starts a new map of referenced books for this run; getChildernsOfPage and
            // generateContent add to it while copying.
            pageRefBooks = new HashMap();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            UserFunctions.updateProgress(mContext, getContext().getString(R.string.generate_book), getContext().getString(R.string.generate_book),false);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            TemplateData td  = new TemplateData();
            // bookID must be set before createDummyBookDataModel, because copied enrichment files
            // and HTML are written under this id.
            bookID = "" + CouchbaseMain.getTimeStamp();
            td.setBookName(bookName);
            td.setSelectedTemplate(selectedTemplate);
            // selectedTemplate must be non-null here; the create button starts this task only
            // after checking it.
            td.setTemplateId(selectedTemplate.getId());
            td.setOwner(manager.getUser());
            td.setCreatedTime(CouchbaseMain.getTimeStamp());
            td.set_id(1);
            td.setCreator(lorrobexApplication.getUserValue());
            td.setBookId(bookID);
            td.setAuthor(lorrobexApplication.getUserValue());
            td.setProducer("");
            if(selectedTemplate!=null && selectedTemplate.getCoverPage() !=null)
                td.setCoverPage(selectedTemplate.getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, ""));
            td.setLanguage("Arabic");
            td.setDownloadUrl("");
            td.setActiveDays("0");
            td.setType("book");
            td.setCustomTemplate(0);
            td.setBookType(CreationsType.EBE);
            td.setDescription("Sample book created by user");
            // The selected pages plus the cover and end page: three picks make a five-page book.
            td.setPageCount(selectedPages.size()+2);
            td.setIsEditable(1);
            td.setIsSharable(1);
            Document bookDoc = null;
            File fileEbe = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID);
            if (!fileEbe.exists())
                fileEbe.mkdir();
            // When the manager is null or addCreations returns no document, no pages are written.
            if (manager != null)
                bookDoc = manager.addCreations(td, CreationsType.EBE,"",false);
            if (bookDoc != null)
            {
                DocumentBook myBook = new DocumentBook();
                myBook.setcDoucmentId(bookDoc.getId());
                myBook = manager.parseDocumentAsDBook(bookDoc, myBook, true);
                BookDataModel bookData = new BookDataModel(bookName, td.getBookId(), td.getBookId(), "",
                        selectedPages.size()+2, "english", "User", "User", "User", new HashMap<String, NPage>(), "1");
                // The book data document id joins the user, the new store id and bookData with
                // dots.
                String bookDataDocID = manager.getUser() + "." + bookData.getStoreid() + ".bookData";
                Log.e("doInBackground","updatePageDinB"+": "+bookData.getPagesArray().size());
                createDummyBookDataModel(bookData, bookDataDocID, td,bookType);
                myBook.setBookDataDocId(bookDataDocID);
                // For page references, the source book's whole stored document is kept under its
                // book id so the new book can resolve pages that point back to it.
                if(bookType.equals("pageReference")){
                    if(manager!=null && manager.getmDatabase()!=null) {
                        Map<String, Object> map = manager.getmDatabase().getDocument(childStoreBook.getcDoucmentId()).toMap();
                        if (map != null)
                            pageRefBooks.put(childStoreBook.getbId(), map);
                    }
                    bookData.setPageRefBooks(pageRefBooks);
                    if(myBook!=null && myBook.getBookDataDocId()!=null && myBook.getBookDataDocId().length()>0) {
                        manager.updateBookPageReference(bookDataDocID, pageRefBooks);
                    }
                }
                // Links the creation document to its new book data document.
                manager.updateDocumentWithContentId(myBook.getcDoucmentId(), bookDataDocID,childStoreBook.getCustomTemplate());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            UserFunctions.dismissProgress();
            // The confirmation dialog is shown once the background work has returned.
            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.calronia),
                    mContext.getResources().getString(R.string.book_created),
                    mContext.getResources().getString(R.string.ok),
                    "no", 0, null,false);

            if (popuplayout != null) {
                popuplayout.setBackgroundColor(Color.TRANSPARENT);
            }
            Utils.removeDimStatus(mContext);
        }
    }

    /**
     * Adds selectedPages to the existing book in selectedBook, placing them before its last page.
     * onPreExecute reads the target's data document on the main thread, doInBackground renders and
     * records each page, and onPostExecute writes the updated book data and reports the result.
     */
    private class updatePagesCount extends AsyncTask<Void, Void, Void> {
        Document document;
        BookDataModel bookdetails;
        String pageType;
        boolean pageFailed;
        public updatePagesCount(String pageType){
            this.pageType=pageType;
            // Starts a new map of referenced books; onPreExecute replaces it with the target
            // book's own map when it has one.
            pageRefBooks = new  HashMap<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.updateProgress(mContext, getContext().getString(R.string.update_pages), getContext().getString(R.string.update_pages),false);
            // Needs selectedBook and its DocumentBook; the Add button appears only after a book is
            // picked.
            bookdetails = new BookDataModel(selectedBook.getBook().getTitle(),selectedBook.getBook().getbId(),selectedBook.getBook().getStoreId(),"",selectedBook.getPageCount(),"english",selectedBook.getBook().getAuthor(),selectedBook.getBook().getAuthor(),selectedBook.getBook().getAuthor(),new HashMap<String, NPage>(),"0");
            document = manager.getmDatabase().getDocument(selectedBook.getBook().getBookDataDocId());
            Map<String, Object> map = document.toMap();
            ArrayList<Object> ob = (ArrayList<Object>) document.toMap().get("pages");
            bookdetails.setid(selectedBook.getBook().getBookDataDocId());
            // The current page order is taken from the document's pages entry, so new ids go into
            // the real order.
            bookdetails.setPagesArray((ArrayList) document.toMap().get("pages"));
            // The target book's existing references are kept and extended, or a new map is started
            // when it has none.
            if(document.toMap().get("pageRefBooks")!=null)
                pageRefBooks = (HashMap<String, Object>) document.toMap().get("pageRefBooks");
            else
                pageRefBooks =  new HashMap();
            // bookID becomes the target's store id, so copied enrichment files go into that book's
            // folder.
            bookID=bookdetails.getStoreid();
            File pagePath = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID);
            if(!pagePath.exists())
                pagePath.mkdir();
            bookdetails.setPageRefBooks(pageRefBooks);
            ArrayList<String> keyset = new ArrayList<>(map.keySet());
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + selectedBook.getBook().getbId() + "/Thumbs");
            String thumbPath;
            boolean isPDFShareVisible=UserFunctions.validate_PDF_SHARE_Feature(childStoreBook);
            // Each page has its own try block: a failure sets pageFailed, and the loop goes on
            // with the next page.
            for (PageNumbers page : selectedPages) {
                try {
                    String timeStampForFileName = "mini_book" + Utils.getTimeStamp();
                    thumbPath = AllConstantVariables.BOOK_DIR_PATH + "/Thumbs/" + timeStampForFileName + ".png";
                    Thread.sleep(20);
                    String deviceId = manager.getPassword(childStoreBook.getbId());
                    if (deviceId==null || (deviceId!=null && deviceId.isEmpty()) ) {
                        deviceId = manager.getBookPassword(childStoreBook.getcDoucmentId(),"pdfPassword");
                    }

                    Utils.generatingMiniBookPages(page.getpageNumber()-1,childStoreBook.getbId(),thumbPath,manager,mContext,deviceId);

                    NPage newPage = new NPage();
                    newPage.setType("blankPage");
                    newPage.setId(timeStampForFileName);
                    newPage.setIsCustomBg(1);
                    String contentDocId = manager.getUser() + "." + newPage.getId() + ".pageContent";
                    if(newPage.getContentDocId()==null || newPage.getContentDocId().equals(""))
                        newPage.setContentDocId(contentDocId);
                    if(pageType.equals("pageReference"))
                        newPage.setPageReference(page.getBookID());
                    else
                        newPage.setPageReference("");
                    newPage.setPage(1);
                    newPage.setThumbPath(thumbPath);
                    if (isPDFShareVisible) {
                        newPage.setIsSharable(1);

                    } else {
                        newPage.setIsSharable(0);
                    }
                    newPage.setIsEditable(  1);
                    newPage.setPageOwner(lorrobexApplication.getUserID());
                    if(enrichments_selection_checked) {
                        NPage pageInfo = bookData.getPagesMap().get("" + page.getpageNumber());
                        if (pageInfo != null) {
                            newPage = getChildernsOfPage(pageInfo, newPage,pageType);

                            if (pageInfo.getIsSharable()==0)
                                bookShouldNonSharable=true;
                        }
                    }

                    // Inserts before the last entry. Example: [cover, p1, p2, end] has size 4, so
                    // the new id goes to index 3, giving [cover, p1, p2, new, end]; pageMaxId
                    // becomes 5-2 = 3 and the title is Page 3.
                    bookdetails.getPagesArray().add(bookdetails.getPagesArray().size() - 1,newPage.getId());
                    bookdetails.getPagesMap().put(newPage.getId(), newPage);

                    bookdetails.setPageMaxId(bookdetails.getPagesArray().size()-2);
                    newPage.setTitle("Page "+(bookdetails.getPagesArray().size()-2));
                    String imgpathB = "../../" + manager.getUser() + "/Thumbs/" + timeStampForFileName + ".png";
                    manager.updatePageContent(UserFunctions.dummyPageContent(imgpathB), newPage, bookdetails.getBookDocId());
                }catch (Exception e){
                    e.printStackTrace();
                    pageFailed = true;
                }
            }
            // In pageReference mode the source book's document is added to the references and
            // saved to the target's data document.
            if(pageType.equals("pageReference")) {
                if(manager!=null&&manager.getmDatabase()!=null&&childStoreBook!=null&&childStoreBook.getcDoucmentId()!=null) {
                    Map<String, Object> map = manager.getmDatabase().getDocument(childStoreBook.getcDoucmentId()).toMap();
                    if (map != null)
                        pageRefBooks.put(childStoreBook.getbId(), map);
                }
                if(selectedBook.getBook()!=null && selectedBook.getBook().getBookDataDocId()!=null && selectedBook.getBook().getBookDataDocId().length()>0) {
                    manager.updateBookPageReference(selectedBook.getBook().getBookDataDocId(), pageRefBooks);
                }
                if(bookdetails !=null)
                    bookdetails.setPageRefBooks(pageRefBooks);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The book data is written on the main thread with the first page id, then a failure
            // toast or a success dialog is shown.
            manager.updateEBEBookdata(bookdetails.getid(), bookdetails.getPagesMap(), bookdetails, bookdetails.getPagesArray().get(0));
            if (pageFailed)
                Toast.makeText(mContext, "failure", Toast.LENGTH_LONG).show();
            else
                UserFunctions.setCustomDialog(mContext,
                        mContext.getResources().getString(R.string.pages_updated),
                        null,
                        mContext.getResources().getString(R.string.ok),
                        "no", 0, null, false);
            UserFunctions.dismissProgress();
            if (popuplayout != null) {
                popuplayout.setBackgroundColor(Color.TRANSPARENT);
            }
            Utils.removeDimStatus(mContext);
        }
    }

    /**
     * Starts the live shelf query in the background and then refreshes the template list and the
     * book grid; the query's listener can add books later as changes arrive.
     */
    private class getBookDetails extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... voids) {
            prepareBookData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if(viewPageradapter.standardRecyclerView!=null)
               viewPageradapter.standardRecyclerView.getAdapter().notifyDataSetChanged();
            if(viewPageradapter.gridView!=null)
                viewPageradapter.gridView.invalidateViews();
        }
    }

    private class getCreatedBooks extends AsyncTask<Void, Void, Void>
    {

        /**
         * Collects books in the CREATIONS category and keeps the EBE ones that have a book data
         * document id and isEditable 1, appending them to books in map iteration order.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<DocumentBook> data = new ArrayList<>();
            if (manager != null && manager.getAllBooksDocument() != null) {
                for (String key : manager.getAllBooksDocument().keySet()) {
                    DocumentBook myBook = manager.getAllBooksDocument().get(key);
                    if (myBook != null && myBook.getBookCategory() != null && myBook.getBookCategory()  == ShelfTypes.CREATIONS)
                        data.add(myBook);
                }
            }

            for (DocumentBook myBook : data) {
                if (myBook != null && myBook.getBookDataDocId() != null && !myBook.getBookDataDocId().equals("")
                        && myBook.getBookType() == CreationsType.EBE && !myBook.getBookDataDocId().equals("") && myBook.getBookType() == CreationsType.EBE) {
                    if (myBook.getIsEditable() == 1)
                        books.add(getBooks(myBook));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // Runs on the main thread; standardRecyclerView's adapter is set when that page is
            // built, so it exists whenever the view does.
            if(viewPageradapter.standardRecyclerView!=null)
               viewPageradapter.standardRecyclerView.getAdapter().notifyDataSetChanged();
            if(viewPageradapter.gridView!=null)
                viewPageradapter.gridView.invalidateViews();
        }
    }


    /**
     * Starts the live query for the purchased default shelf and attaches the listener that fills
     * books from it.
     */
    public void prepareBookData() {
        shelfsListLiveQueary = manager.getPurchasedDefaultSelf();
        setUpLiveQuearyForSelf();
    }

    /**
     * Keeps the listener token so onDismiss can remove the listener.
     */
    private void setUpLiveQuearyForSelf() {
        if (shelfsListLiveQueary != null) {
            token = shelfsListLiveQueary.addChangeListener(new QueryChangeListener() {
                @Override
                public void changed(QueryChange change) {
                    updateUi(change.getResults());
                }
            });
        }
    }

    /**
     * Each change is handled on the main thread. Every result's id is loaded as a document, and a
     * missing document ends the whole pass, so later results are skipped. A document with a
     * shelfType whose title is Creations is parsed as a shelf, and getShelfData appends its
     * editable EBE books to the books field; the local books list here is separate from that
     * field.
     */
    private void updateUi(final ResultSet results) {
        // Update the UI

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DocumentBook bookScel;
                ArrayList<DocumentBook> books = new ArrayList<>();
                List<com.couchbase.lite.Result> rows = results.allResults();
                if (rows == null)
                    return;
                for (com.couchbase.lite.Result result : rows) {

                    Document doc = null;
                    if (manager.getmDatabase() != null)
                        doc = manager.getmDatabase().getDocument(result.getString("id"));
                    if (doc == null) {
                        return;
                    }
                    bookScel = new DocumentBook();
                    bookScel.setcDoucmentId(doc.getId());
                    if (doc != null && doc.toMap().get("shelfType") != null) {
                        if (doc.toMap().get("title").toString().equals("Creations")){
                            bookScel = manager.parseDocumentAsDBook(doc, bookScel, true);
                            getShelfData(bookScel);
                        }

                    } else
                        books.add(bookScel);
                }

            }
        });

    }


    /**
     * Appends each editable EBE book of the shelf that has a book data document id; books already
     * in the list are not checked for, so a second call adds them again.
     */
    private void getShelfData(DocumentBook book)
    {
        for (DocumentBook myBook : book.getBooks())
        {
            if (myBook != null && myBook.getBookDataDocId() != null && !myBook.getBookDataDocId().equals("")
                    && myBook.getBookType() == CreationsType.EBE && !myBook.getBookDataDocId().equals("") && myBook.getBookType() == CreationsType.EBE) {
                if (myBook.getIsEditable() == 1)
                    books.add(getBooks(myBook));
            }
        }
    }

    /**
     * Wraps a stored book for the grid. The cover is the local file under TARGET_BASE_DIR_PATH
     * when that file exists and the stored cover does not start with http; otherwise the server
     * thumbnail URL is used.
     */
    private Book getBooks(DocumentBook documentBook)
    {

        String coverUrl = documentBook.getCoverPage();

        if (new File(AllConstantVariables.TARGET_BASE_DIR_PATH + documentBook.getCoverPage()).exists() && !coverUrl.startsWith("http")) {
            coverUrl = AllConstantVariables.TARGET_BASE_DIR_PATH + documentBook.getCoverPage();
        } else {
            coverUrl = documentBook.getServerThumbUrl();
        }
        Book book = new Book();
        book.setImageUrl(coverUrl);
        book.setBookId(documentBook.getbId());
        book.setDownloadURL(documentBook.getDownloadUrl());
        book.setBookName(documentBook.getTitle());
        book.setBook(documentBook);

        return book;
    }

    /**
     * Resizes by dragging a handle: the width changes by minus the horizontal movement while the
     * card moves by the same amount, so the left edge follows the finger; the height grows with
     * downward movement and the card's Y stays, so the bottom edge follows. Example: width 800 and
     * height 900 with a drag of (-20, +30) give 820 by 930, and the card moves 20 px left. The
     * result is saved with setMiniAlignmentUpWidth and setMiniAlignmentUpHeight.
     */
    public void objectMoveAndPinchDown(float x, float y,float pre_x,float pre_y, View parent) {
        ViewGroup.MarginLayoutParams data = (ViewGroup.MarginLayoutParams) parent
                .getLayoutParams();
        int differmove = (int) (x - pre_x);
        int differmoveY = (int) (y - pre_y);
        CardView pdfMainView = (CardView) getParent();
        // The card's current size stops growth past the maximum and shrinking at or below the
        // minimum, one axis at a time; the new size itself is computed from this view's layout
        // parameters.
        if((pdfMainView.getWidth()>maxWidth && differmove<0)||(pdfMainView.getWidth()<=minWidth && differmove>0))
            differmove = 0;
        if((pdfMainView.getHeight()>maxHeight && differmoveY>0)||(pdfMainView.getHeight()<=minHeight && differmoveY<0))
            differmoveY = 0;

        int move = data.width - differmove;
        int moveY = data.height + differmoveY;
        // The size is accepted when either dimension lies strictly inside its range and both are
        // within the caps stored by init. Example with widths 450 to 990 and heights 662 to 1588:
        // 1000 by 900 passes the range test through its height but fails the 990 width cap.
        if((move<maxWidth && move>minWidth) || (moveY<maxHeight&&moveY>minHeight)) {
            // The cap is the maxWidth/maxHeight stored into LorrobexApplication during init, not the
            // current screen size.
            if(move<=LorrobexApplication.getInstance().getScreenwidth() && moveY<=LorrobexApplication.getInstance().getScreenhight()) {
                data.width = (move);
                data.height = (moveY);
                parent.setLayoutParams(data);
                pdfMainView.setX(pdfMainView.getX() + differmove);
                LorrobexApplication.getInstance().setMiniAlignmentUpWidth(move);
                LorrobexApplication.getInstance().setMiniAlignmentUpHeight(moveY);
            }
        }
    }

    /**
     * Resizes the other way: the horizontal and vertical movement are both subtracted from the
     * size while the card moves by the same amounts, so its top and left edges follow the finger.
     * Example: a drag of (+10, +10) makes 600 by 700 into 590 by 690 and moves the card 10 px
     * right and down. The result is saved with setMiniAlignmentWidth and setMiniAlignmentHight,
     * the size init checks first.
     */
    public void objectMoveAndPinchUp(float x, float y, float pre_x, float pre_y, View parent) {
        ViewGroup.MarginLayoutParams data = (ViewGroup.MarginLayoutParams) parent
                .getLayoutParams();
        int differmove = (int) (x - pre_x);
        int differmoveY = (int) (y - pre_y);
        CardView pdfMainView = (CardView) getParent();
        // Same clamping as objectMoveAndPinchDown, but here a negative vertical change grows the
        // height, so the vertical test signs are reversed.
        if ((pdfMainView.getWidth() > maxWidth && differmove < 0) || (pdfMainView.getWidth() <= minWidth && differmove > 0))
            differmove = 0;
        if ((pdfMainView.getHeight() > maxHeight && differmoveY < 0) || (pdfMainView.getHeight() <= minHeight && differmoveY > 0))
            differmoveY = 0;
        int move = data.width - differmove;
        int moveY = data.height - differmoveY;
        if ((move < maxWidth && move > minWidth) || (moveY < maxHeight && moveY > minHeight)) {
            if(move<=LorrobexApplication.getInstance().getScreenwidth() && moveY<=LorrobexApplication.getInstance().getScreenhight()) {
                data.width = (move);
                data.height = (moveY);
                parent.setLayoutParams(data);
                pdfMainView.setX(pdfMainView.getX() + differmove);
                pdfMainView.setY(pdfMainView.getY() + differmoveY);
                LorrobexApplication.getInstance().setMiniAlignmentWidth(move);
                LorrobexApplication.getInstance().setMiniAlignmentHight(moveY);
            }
        }
    }

    /**
     * Starts a thumbnail task for one page of the source book's PDF with fromGrid false and the
     * output path set on the generator; a toast reports success or failure, and exceptions raised
     * while starting are only printed.
     */
    private void generatingMiniBookPages(int currentPageNo, String filePath) {

        try {
            String thumbPath = AllConstantVariables.BOOK_DIR_PATH + bookData.getStoreid() + "/Pdf.pdf";
            GenerateThumbNails gt = new GenerateThumbNails(mContext);
            gt.setfromGrid(false);
            gt.filePath = filePath;
            thumbnailImages = gt.new ThumbnailImages(thumbPath, childStoreBook, currentPageNo, new ApiCallBackListener() {
                @Override
                public void onSuccess(Object response) {
                    Toast.makeText(mContext, "Success", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(mContext, "failure", Toast.LENGTH_LONG).show();
                }

                @Override
                public void setBitmap(Bitmap myBitmap, String filepath) {

                }
            }, false);
            thumbnailImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the media directory exists, then saves the bitmap as PNG at the given path.
     */
    public void savingThumbnails(Bitmap thumbnail, String filePath) {
        Utils.createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
        saveBitmap(thumbnail, filePath);
    }


    /**
     * A null bitmap writes nothing; the stream is closed in finally even when compress throws, and
     * errors are only printed.
     */
    private void saveBitmap(Bitmap bm, String filename) {
        if (bm != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename);
                // PNG is a lossless format, the compression factor (100) is
                // ignored
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the enrichment pages of source page p onto newPage as new entries with timestamp ids,
     * copying their fields, content documents and files into the destination book bookID. Any
     * exception ends the copy with a printed trace and leaves newPage without enrichment pages,
     * because they are attached only after the loop finishes.
     */
    public NPage getChildernsOfPage(NPage p, NPage newPage, String pageType) {

        try {
            ArrayList<NPage> attached_RefPageArray = new ArrayList<>();
            if (p.getEnrichmentPages() != null) {
                ArrayList<NPage> pages = p.getEnrichmentPages();
                // The loop walks a shallow copy of the enrichment list.
                ArrayList<NPage> pagesClone = (ArrayList<NPage>) pages.clone();
                for (NPage page : pagesClone) {
                    NPage np = new NPage();
                    String timeStamp = CouchbaseMain.getTimeStamp();
                    np.setId(timeStamp);
                    np.setPageNumber(timeStamp);

                    np.setPage(page.getIsPage());
                    np.setDescription(page.getDescription());
                    np.setNotes(page.getNotes());
                    np.setType(page.getType());
                    np.setIsSharable( page.getIsSharable());
                    np.setIsEditable( page.getIsEditable());
                    np.setPageOwner(page.getPageOwner());
                    np.setTitle(page.getTitle());
                    np.setLevel(page.getLevel());
                    if (page.getIsSharable()==0)
                        bookShouldNonSharable=true;
                    // Only pageReference mode keeps an enrichment's own reference; copies get an
                    // empty one.
                    if(pageType.equals("pageReference"))
                        np.setPageReference(page.getPageReference());
                    else
                        np.setPageReference("");
                    // When an enrichment refers to a book whose document the source book holds,
                    // that document is carried into pageRefBooks.
                    if (page.getPageReference() != null && page.getPageReference().length() > 0) {
                        if (bookData.getPageRefBooks() != null && bookData.getPageRefBooks().get(page.getPageReference()) != null ) {
                            pageRefBooks.put(page.getPageReference(), bookData.getPageRefBooks().get(page.getPageReference()));
                        }
                    }

                    String contentDocId = page.getContentDocId();
                    if (contentDocId != null && contentDocId.length() > 0) {

                        // Mindmap enrichments keep their original content id; every other type
                        // gets a new content document.
                        if (!page.getType().equalsIgnoreCase("mindmap")) {
                            // For duplicateAsPage the stylesheet is copied under the new timestamp
                            // name, and the source HTML, if present, is decrypted, has the source
                            // book id and stylesheet name replaced and is written as
                            // <timestamp>.html; the images and FreeFiles folders are copied as
                            // well.
                            if (page.getType().equalsIgnoreCase("duplicateAsPage")) {
                                Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" + "style"+page.getPageNumber()+".css", AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + "style"+timeStamp+".css");
                                File filepath = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" +page.getId()+".html");
                                if(filepath.exists()){
                                    String data = UserFunctions.decryptFile(filepath);

                                    data = data.replaceAll(childStoreBook.getbId(), bookID);
                                    data = data.replaceAll("style"+page.getPageNumber()+".css", "style"+timeStamp+".css");
                                    Utils.createFileWithContent(mContext,AllConstantVariables.BOOK_DIR_PATH +"/"+bookID+"/"+timeStamp+".html",data);
                                }
                                Utils.copyFolder(new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/images/"),new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/images/"));
                                Utils.copyFolder(new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/FreeFiles/"),new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/FreeFiles/"));

                            }
                            //generate a new contentDocumentID for newBookDoc
                            String newContentDocuId = manager.getUser() + "." + CouchbaseMain.getTimeStamp() + ".pageContent";
                            Map<String, Object> myMap = null;
                            if (manager.getmDatabase().getDocument(contentDocId) != null && manager.getmDatabase().getDocument(contentDocId).toMap() != null)
                                myMap = manager.getmDatabase().getDocument(contentDocId).toMap();
                            if (myMap != null && myMap.get("pageData") != null) {
                                String contentString = (String) myMap.get("pageData");
                                // The new content document gets the source page's pageData, or
                                // placeholder content when the source document or its pageData is
                                // missing.
                                manager.createDocumentForELessonPresentation(contentString, bookID, newContentDocuId);
                            } else {
                                manager.createDocumentForELessonPresentation(UserFunctions.dummyPageContent(""), bookID, newContentDocuId);
                            }
                            contentDocId=newContentDocuId;
                        }
                        if (contentDocId != null) {
                            np.setContentDocId(contentDocId);
                        }
                    }
                    else if (page.getType().equalsIgnoreCase("liquidPage")) {

                        // A liquidPage without content keeps its original id and page number; the
                        // folder named by the first segment of its description URL is copied, so a
                        // URL of pack/index.html copies the pack folder.
                        np.setId(page.getId());
                        np.setPageNumber(page.getPageNumber());
                        np.setDescription(page.getDescription());
                        if (page.getDescription() != null && page.getDescription().url != null && !page.getDescription().url.isEmpty()) {
                            String zipFolder = page.getDescription().url.split("\\/")[0];

                            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + zipFolder);
                            Utils.copyFolder(new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" + zipFolder + "/"), new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + zipFolder + "/"));
                        }
                    }


                    // Nested children are copied by generateContent, which recurses through every
                    // level.
                    if (page.getChildren() != null && page.getChildren().size() > 0) {
                        generateContent(page, np);
                    }
                    attached_RefPageArray.add(np);
                }
                newPage.setEnrichmentPages(attached_RefPageArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newPage;
    }


    /**
     * Copies the children of p recursively onto newPage with new timestamp ids, the same way as
     * getChildernsOfPage. Children always keep their own page reference, and exceptions are not
     * caught here, so they end the copy in getChildernsOfPage's catch.
     */
    public void generateContent(NPage p, NPage newPage) {
        ArrayList<NPage> children = new ArrayList<>();
        for (NPage page : p.getChildren()) {
            NPage np = new NPage();
            String timeStamp = CouchbaseMain.getTimeStamp();
            np.setId(timeStamp);
            np.setPageNumber(timeStamp);
            np.setPage(page.getIsPage());
            np.setDescription(page.getDescription());
            np.setNotes(page.getNotes());
            np.setType(page.getType());
            np.setTitle(page.getTitle());

            np.setIsEditable( page.getIsEditable());
            np.setIsSharable( page.getIsSharable());
            np.setPageOwner(page.getPageOwner());
            np.setPageReference(page.getPageReference());
            np.setLevel(page.getLevel());
            if (np.getIsSharable()==0)
                bookShouldNonSharable=true;
            if (page.getPageReference() != null && page.getPageReference().length() > 0) {
                if (bookData.getPageRefBooks() != null && bookData.getPageRefBooks().get(page.getPageReference()) != null ) {
                    pageRefBooks.put(page.getPageReference(), bookData.getPageRefBooks().get(page.getPageReference()));
                }
            }

            String contentDocId = page.getContentDocId();
            if (contentDocId != null && contentDocId.length() > 0) {
                String targetContentDocId = contentDocId;
                if (!page.getType().equalsIgnoreCase("mindmap")) {
                    if (page.getType().equalsIgnoreCase("duplicateAsPage")) {
                        // For duplicateAsPage the HTML file is first copied as is and then
                        // overwritten by the decrypted, rewritten version when the source file
                        // exists.
                        Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" + page.getId()+".html", AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + timeStamp+".html");
                        Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" + "style"+page.getPageNumber()+".css", AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/" + "style"+timeStamp+".css");
                        File filepath = new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/" +page.getId()+".html");
                        if(filepath.exists()){
                            String data = UserFunctions.decryptFile(filepath);
                            data = data.replaceAll(childStoreBook.getbId(), bookID);
                            data = data.replaceAll("style"+page.getPageNumber()+".css", "style"+timeStamp+".css");
                            Utils.createFileWithContent(mContext,AllConstantVariables.BOOK_DIR_PATH +"/"+bookID+"/"+timeStamp+".html",data);
                        }
                        Utils.copyFolder(new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/images/"),new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/images/"));
                        Utils.copyFolder(new File(AllConstantVariables.BOOK_DIR_PATH + "/" + childStoreBook.getbId() + "/FreeFiles/"),new File(AllConstantVariables.BOOK_DIR_PATH + "/" + bookID + "/FreeFiles/"));

                    }
                    //generate a new contentDocumentID for newBookDoc
                    String newContentDocuId = manager.getUser() + "." + CouchbaseMain.getTimeStamp() + ".pageContent";
                    Map<String, Object> myMap = null;
                    if (manager.getmDatabase().getDocument(contentDocId) != null && manager.getmDatabase().getDocument(contentDocId).toMap() != null)
                        myMap = manager.getmDatabase().getDocument(contentDocId).toMap();
                    if (myMap != null && myMap.get("pageData") != null) {
                        String contentString = (String) myMap.get("pageData");
                        manager.createDocumentForELessonPresentation(contentString, bookID, newContentDocuId);

                    } else {
                        manager.createDocumentForELessonPresentation(UserFunctions.dummyPageContent(""), bookID, newContentDocuId);
                    }
                    targetContentDocId = newContentDocuId;
                }
                // Called for every child with content; for a mindmap child the source and target
                // ids are the same.
                manager.generateDocument(contentDocId, targetContentDocId, bookID);
                np.setContentDocId(targetContentDocId);
            }
            // Recursion ends at children with no children, so the copy mirrors the full tree
            // depth.
            if (page.getChildren() != null && page.getChildren().size() > 0)
                generateContent(page, np);
            children.add(np);
        }
        newPage.setChildren(children);
    }

}
