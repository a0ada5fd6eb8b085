/*
 * A popup panel that lists a book's pages in a RecyclerView, lets the user jump to a page, and can
 * narrow the list to pages carrying bookmarks, notes, drawings, enrichments, annotations or links.
 * After construction, setPopupData must be called to create the adapter and scroll listener;
 * onClick and getPagesData use that adapter. Rows load in steps: currentcount holds how many rows
 * the adapter shows, and scrolling to the end grows it toward TOTAL_ITEMS_COUNT. The filter button
 * switches the adapter between this paged list and the page numbers gathered in pageNumbers.
 * onMeasure caps the panel at the size computed in init.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.adapter.PagesPopupAdapter;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.models.popup.PopupDetails;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import page.BookDataModel;
import page.LinkData;
import page.NPage;

/**
 * Serves as its own click listener for the filter buttons and as the dismiss listener for the
 * popup window that hosts it.
 */
public class PagesView extends RelativeLayout implements View.OnClickListener, IpopupDismissListener {

    public Context mContext;
    LayoutInflater mInflater;
    RecyclerView pagesRecycler;
    TextView allfilter, noresults;
    LinearLayout filterlayout;
    /**
     * Height cap, in whatever units Utils.getScreenHeight returns; set in init and applied as an
     * AT_MOST limit in onMeasure.
     */
    int maxHeightDp;
    LinearLayoutManager layoutManager;
    PagesPopupAdapter pagesPopupAdapter;
    int maxwidth;
    /**
     * Whether every filter category is selected; item clicks keep it in step with the adapter, and
     * the all button toggles it.
     */
    boolean checkall = false;
    AddPageListener addPageListener;
    ArrayList<String> filterdata;
    BookDataModel bookDataModel;
    /**
     * Page numbers that matched the active filters. prepagedata fills it, it may hold repeats
     * until removeDuplicatesFromArrayList runs, and it is cleared whenever the filter panel is
     * opened.
     */
    ArrayList<Integer> pageNumbers = new ArrayList<>();
    private int INITIAL_PAGE_SIZE = 20;
    /**
     * Total pages in the book and the upper bound for currentcount.
     */
    private int TOTAL_ITEMS_COUNT;
    private int ITEMS_PER_PAGE = 10;
    /**
     * Count of end-of-list scrolls handled so far; onScrolledToEnd uses it to decide when to load
     * every row.
     */
    private int page = 0;

    public PagesView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public PagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public PagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PagesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Finds the child views in the inflated layout and chooses size caps from the orientation and
     * device type. The cast of the Context to AddPageListener happens before the try block, so a
     * host that does not implement that interface makes construction throw ClassCastException.
     */
    public void init() {
        Utils.setLocaleProperty(mContext);
        addPageListener = (AddPageListener) mContext;
        try {
            View pageview = mInflater.inflate(R.layout.layout_pages, this, true);
            pageview.setOnClickListener(this);
            TextView filter_pages = (TextView) pageview.findViewById(R.id.filter_pages);
            filterlayout = (LinearLayout) pageview.findViewById(R.id.filterlayout);
            allfilter = (TextView) pageview.findViewById(R.id.allfilter);
            noresults = (TextView) pageview.findViewById(R.id.noresults);
            noresults.setVisibility(GONE);
            filter_pages.setOnClickListener(this);
            pagesRecycler = (RecyclerView) pageview.findViewById(R.id.recyclerview);
            layoutManager = new LinearLayoutManager(mContext);
            pagesRecycler.setLayoutManager(layoutManager);
            pagesRecycler.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            String Rotation_current = Utils.getRotation(mContext);

            // Example with a 1080-wide screen: a tablet in portrait gets 1080 / 3.2 = 337, a phone
            // gets 1080 / 2.1 = 514, and landscape gets 1080 / 4 = 270; height is screen height /
            // 1.7 in every case, e.g. 1700 gives 1000.
            if (Rotation_current.equals("portrait") || Rotation_current.equals("reverse portrait")) {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 1.7f);
                maxwidth = (int) (Utils.getScreenWidth(mContext) / 3.2f);
                if (!Utils.isTablet(getContext())) {
                    maxwidth = (int) (Utils.getScreenWidth(mContext) / 2.1);
                }
            } else {
                maxHeightDp = (int) (Utils.getScreenHeight(mContext) / 1.7f);
                maxwidth = (int) (Utils.getScreenWidth(mContext) / 4f);
            }
            allfilter.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the book and filter labels, works out the starting row count, and wires up the
     * adapter and scroll listener. It returns null when the book is null or has no pages, so
     * callers must check the result before showing the view. Example: 50 pages start with 20 rows,
     * 15 pages start with 15, and 8 pages show all 8.
     */
    public PagesView setPopupData(BookDataModel bookDataModel, ArrayList<String> filterdata) {
        this.bookDataModel = bookDataModel;
        this.filterdata = filterdata;
        currentcount = INITIAL_PAGE_SIZE;
        if (bookDataModel == null || bookDataModel.getPagecount() <= 0) {
            currentcount = 0;
        } else {
            if (currentcount > bookDataModel.getPagecount()) {
                currentcount = (int) (bookDataModel.getPagecount());
            }
        }

        if (bookDataModel != null) {
            TOTAL_ITEMS_COUNT = bookDataModel.getPagecount();
            // Books with more than 10 pages start at up to INITIAL_PAGE_SIZE rows; smaller books
            // show every page at once.
            if (bookDataModel.getPagecount() > 10) {
                currentcount = Math.min(INITIAL_PAGE_SIZE, bookDataModel.getPagecount());
            } else {
                currentcount = bookDataModel.getPagecount();
            }
        } else {
            TOTAL_ITEMS_COUNT = 0;
        }
        if (TOTAL_ITEMS_COUNT <= 0) {
            return null;
        }
        // The adapter starts with currentcount rows. Its single-view callback handles both filter
        // checkbox taps and page taps.
        pagesPopupAdapter = new PagesPopupAdapter(null, currentcount, bookDataModel, filterdata, mContext, new OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // In filter mode a tap changes the selected categories, so the all button is
                // recoloured to show whether the adapter now has every category selected.
                if (pagesPopupAdapter.getIsfilteractive()) {
                    checkall = pagesPopupAdapter.getAllfilterTrue();
                    if (checkall) {
                        allfilter.setTextColor(getResources().getColor(R.color.text_selected));
                    } else {
                        allfilter.setTextColor(getResources().getColor(R.color.icon_color));
                    }
                } else {
                    // Each page row's tag holds its page index as text; the tag is trimmed and
                    // parsed, so a non-numeric tag would throw NumberFormatException.
                    addPageListener.getIndex(Integer.valueOf(view.getTag().toString().trim()));
                }
            }

            @Override
            public void onItemClick(View view, PopupDetails popupDetails) {
            }
        });
        pagesRecycler.setAdapter(pagesPopupAdapter);

        // load more pages when scrolled to the end
        pagesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This check runs on every scroll callback, so rows keep loading step by step
                // while the user stays at the bottom.
                if (canLoadMoreItems()) {
                    onScrolledToEnd();
                }
            }
        });

        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_pages:
                // The filter panel was open, so it is closed and the chosen categories are
                // applied.
                if (pagesPopupAdapter.getIsfilteractive()) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.icon_color));
                    filterlayout.setVisibility(View.GONE);
                    if (prepagedata()) {
                        noresults.setVisibility(GONE);
                        // A page matching several categories is added once per category; for
                        // example, [5, 2, 5] becomes [2, 5] here before it reaches the adapter.
                        pageNumbers = removeDuplicatesFromArrayList(pageNumbers);
                        pagesPopupAdapter.setFilterData(pageNumbers, currentcount);
                    } else {
                        // No page matched. If categories are still active, the list is emptied and
                        // the no-results label shows when nothing was collected; otherwise the
                        // normal paged list comes back.
                        if (pagesPopupAdapter.getisfilterActive()) {
                            if (pageNumbers.size() == 0) {
                                noresults.setVisibility(VISIBLE);
                            } else {
                                noresults.setVisibility(GONE);
                            }
                            pagesPopupAdapter.setFilterData(null, 0);
                        } else {
                            pagesPopupAdapter.setFilterData(null, currentcount);
                        }
                    }
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.text_selected));
                    filterlayout.setVisibility(View.VISIBLE);
                    noresults.setVisibility(GONE);
                    // Opening the panel drops earlier matches, so the next filter pass starts from
                    // an empty list.
                    pageNumbers.clear();
                    pagesPopupAdapter.setFilterData(null, currentcount);
                }
                break;
            case R.id.allfilter:
                // Flips the all-categories state here, recolours the button, and pushes the new
                // state to the adapter.
                if (checkall) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.icon_color));
                    checkall = false;
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.text_selected));
                    checkall = true;
                }
                pagesPopupAdapter.checkAll(checkall);
                break;
        }
    }

    /**
     * Removes duplicates in place through a HashSet, then sorts ascending, and returns the same
     * list object it was given; for example, [7, 3, 7, 1] becomes [1, 3, 7].
     */
    public ArrayList<Integer> removeDuplicatesFromArrayList(ArrayList<Integer> arrayList) {
        Set<Integer> set = new HashSet<Integer>();
        set.addAll(arrayList);
        arrayList.clear();
        arrayList.addAll(set);
        Collections.sort(arrayList);
        return arrayList;
    }

    int currentcount;

    /**
     * True when the last adapter item is on screen and the adapter holds at least ITEMS_PER_PAGE
     * rows. Example: with 20 items, first visible position 12 and 8 children, 12 + 8 >= 20, so
     * more rows load.
     */
    protected boolean canLoadMoreItems() {
        int totalItemCount = layoutManager.getItemCount();
        int visibleItemCount = layoutManager.getChildCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        boolean isLastItem = (firstVisibleItem + visibleItemCount) >= totalItemCount;
        return isLastItem && totalItemCount >= ITEMS_PER_PAGE;
    }
//Pagination

    public void onScrolledToEnd() {
        // Advances the scroll counter first, then treats the list as full once page * 10 + 10
        // reaches the total. Trace for 45 pages starting at 20 rows: scroll 1 grows to 30, scroll
        // 2 to 40, scroll 3 finds only 5 left and jumps to 45, and scroll 4 gives 50 >= 45 and
        // loads all rows.
        boolean isFullyLoaded = ++page * ITEMS_PER_PAGE + 10 < TOTAL_ITEMS_COUNT ? false : true;

        if (isFullyLoaded) {
            pagesPopupAdapter.changeListData(null, TOTAL_ITEMS_COUNT);
        } else {
            int diff = ITEMS_PER_PAGE;
            int totalCount = TOTAL_ITEMS_COUNT;
            int x = totalCount % 10;
            if (currentcount < totalCount) {
                // Grows by ITEMS_PER_PAGE while more than 10 rows remain; the last partial step
                // clamps to the total, so currentcount never goes past it.
                if ((totalCount - currentcount) > 10) {
                    currentcount = currentcount + diff;
                } else {
                    currentcount = totalCount;
                }
            } else {
                currentcount = totalCount;
            }
            pagesPopupAdapter.changeListData(null, currentcount);
        }
    }


    /**
     * Walks pages 1 through the page count, looks up each one by its decimal string key and skips
     * absent pages, then appends the page number once for each enabled category it satisfies.
     * Lists count only when non-empty, and the Integer flags only when non-zero. Returns whether
     * anything was added; with no category enabled it adds nothing and returns false.
     */
    private boolean prepagedata() {
        boolean ispageAvailable = false;

        if (pagesPopupAdapter.isBookmark() || pagesPopupAdapter.isNotes() || pagesPopupAdapter.isDrawing() || pagesPopupAdapter.isEnrichment() || pagesPopupAdapter.isAnnotation() || pagesPopupAdapter.hasLinks()) {
            for (int pagenumber = 1; pagenumber <= bookDataModel.getPagecount(); pagenumber++) {
                NPage nPage = bookDataModel.getPagesMap().get("" + pagenumber);
                if (nPage != null) {
                    List enrichmentPages = nPage.getEnrichmentPages();
                    if (pagesPopupAdapter.isEnrichment()) {
                        if (enrichmentPages != null && enrichmentPages.size() > 0) {
                            pageNumbers.add(pagenumber);
                            ispageAvailable = true;
                        }
                    }

                    List notes = nPage.getNotes();
                    if (pagesPopupAdapter.isNotes()) {
                        if (notes != null && notes.size() > 0) {
                            pageNumbers.add(pagenumber);
                            ispageAvailable = true;
                        }
                    }

                    ArrayList<LinkData> linkDataArrayList = nPage.getLinkDataArrayList();
                    if (pagesPopupAdapter.hasLinks()) {
                        if (linkDataArrayList != null && linkDataArrayList.size() > 0) {
                            pageNumbers.add(pagenumber);
                            ispageAvailable = true;
                        }
                    }

                    Integer drawingstatus = nPage.getDrawing();
                    if (pagesPopupAdapter.isDrawing()) {
                        if (drawingstatus != null && drawingstatus != 0) {
                            pageNumbers.add(pagenumber);
                            ispageAvailable = true;
                        }
                    }

                    Integer bookmarksstatus = nPage.getBookmarks();
                    if (pagesPopupAdapter.isBookmark()) {
                        if (bookmarksstatus != null && bookmarksstatus != 0) {
                            pageNumbers.add(pagenumber);
                            ispageAvailable = true;
                        }
                    }
                    Integer anntationstatus = nPage.getAnnotations();
                    if (pagesPopupAdapter.isAnnotation()) {
                        if (anntationstatus != null && anntationstatus != 0) {
                            pageNumbers.add(pagenumber);
                            ispageAvailable = true;
                        }
                    }
                }
            }

        }
        return ispageAvailable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are replaced, so the panel is at most maxwidth by maxHeightDp
        // whatever the parent offers.
        int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(maxHeightDp, MeasureSpec.AT_MOST);
        int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(maxwidth, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec1, heightMeasureSpec1);
    }

    /**
     * Returns the selected page keys as strings: every key in the pages map when all categories
     * are on, an empty set when the adapter reports none, and otherwise the keys matching any
     * enabled category. TreeSet orders the strings lexically, so "10" sorts before "2".
     */
    public TreeSet<String> getPagesData() {
        TreeSet<String> treeSet = new TreeSet<>();
        if (pagesPopupAdapter.getAllfilterTrue()) {
            TreeSet<String> treeSet1 = new TreeSet<>(bookDataModel.getPagesMap().keySet());
            return treeSet1;
        } else if (pagesPopupAdapter.getAllfilterFalse()) {

            return treeSet;
        } else {
            TreeSet<String> treeSet1 = new TreeSet<>(bookDataModel.getPagesMap().keySet());
            for (String pagenumber : treeSet1) {
                NPage nPage = bookDataModel.getPagesMap().get("" + pagenumber);
                // Unlike prepagedata, notes, enrichment, drawing and links count here whenever the
                // value is non-null; only bookmarks and annotations need a non-zero value.
                if (pagesPopupAdapter.isBookmark()) {
                    if (nPage.getBookmarks() != null && nPage.getBookmarks() != 0) {
                        treeSet.add(pagenumber);
                    }
                }
                if (pagesPopupAdapter.isNotes()) {
                    if (nPage.getNotes() != null) {
                        treeSet.add(pagenumber);
                    }
                }
                if (pagesPopupAdapter.isEnrichment()) {
                    if (nPage.getEnrichmentPages() != null) {
                        treeSet.add(pagenumber);
                    }
                }
                if (pagesPopupAdapter.isDrawing()) {
                    if (nPage.getDrawing() != null) {
                        treeSet.add(pagenumber);
                    }
                }
                if (pagesPopupAdapter.hasLinks()) {
                    if (nPage.getLinkDataArrayList() != null) {
                        treeSet.add(pagenumber);
                    }
                }
                if (pagesPopupAdapter.isAnnotation()) {
                    if (nPage.getAnnotations() != null && nPage.getAnnotations() != 0) {
                        treeSet.add(pagenumber);
                    }
                }
            }
        }
        return treeSet;
    }

    /**
     * Adds the decimal strings from min through max inclusive to the given set and returns that
     * same set; when min > max it adds nothing.
     */
    private TreeSet<String> createList(TreeSet<String> pageList, int min, int max) {
        for (int i = min; i <= max; i++) {
            pageList.add("" + i);
        }
        return pageList;
    }

    @Override
    public void onDismiss(PopUpView popUpView) {
        // Removes the popup view first, then lets a hosting BookViewActivity react; any other host
        // gets only the removal.
        popUpView.remove();
        if (mContext != null && mContext instanceof BookViewActivity) {
            ((BookViewActivity) mContext).onDismissPopup();
        }
    }
}
