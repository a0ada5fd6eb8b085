/*
 * Shows a book's pages as a grid of thumbnails with badges for notes, enrichments, drawings,
 * annotations, bookmarks and links, and lets the user tick pages for export. setGridData takes the
 * page count from the Mupdf core and starts background thumbnail generation when the thumbnails
 * folder holds fewer files than pages. It then builds a GridAdapter over one of three sources: all
 * pages, a sorted list of pages matching the chosen filters, or a supplied NPage list. A grid tap
 * reads the page number from the cell's tag and passes it either to the hosting AddPageListener or
 * to a ShareAlignmentView. Ticking a cell goes through nPagesSelection, which sets the export flag
 * on the page, its notes and its whole enrichment tree. RecyclerAdapter applies the same binding
 * rules for a RecyclerView and reports taps through OnIndexListener.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.AddPageListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.Mupdf;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import page.BookDataModel;
import page.LinkData;
import page.NPage;
import page.Notes;

import static app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH;

/**
 * Compound view that inflates view_gridalignment into itself. It holds the state both adapters
 * read: the book data, the page count, the running thumbnail task and the shareAlignmentView
 * owner, which decides how taps and checkboxes behave.
 */
public class GridViewAlignment extends RelativeLayout {

    GridView grid_view;
    GridAdapter gridAdapter;
    BookDataModel bookDataModel;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    DocumentBook pagesdata;
    GridLayoutManager manager;
    File thumbnailssrcDir;
    /**
     * Set equal to currentcount in setGridData and compared with the number of files in the
     * thumbnails folder to decide whether thumbnails must be regenerated.
     */
    int TOTAL_PAGE = 0;
    int currentcount;
    /**
     * Read only by canLoadMoreItems, as the smallest total item count at which loading more items
     * is allowed.
     */
    int ITEMS_PER_PAGE = 20;
    int PAGE = 0;
    String pdfPathName;
    private int columnWidth = -1;
    /**
     * Overwritten by the grid's scroll listener on every scroll callback, so they always hold the
     * most recent visible window.
     */
    int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
    AddPageListener addPageListener;
    /**
     * Kept in a field so cancelgenerateThumbnails can stop the task started by generateThumbnails.
     */
    GenerateThumbNails.ThumbnailImages thumbnailImages;
    LayoutInflater mInflater;
    /**
     * Either an AlignmentView or another host; every tap and checkbox handler checks for
     * AlignmentView first and casts anything else to ShareAlignmentView.
     */
    Object shareAlignmentView;
    public Context mContext;
    /**
     * Status text that setGridData shows when a filter matches no pages and hides otherwise.
     */
    TextView results_status;


    /**
     * Every constructor stores mContext and mInflater before calling init, because init uses both
     * to read preferences and inflate the layout.
     */
    public GridViewAlignment(@NonNull Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init(null);
    }

    public GridViewAlignment(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init(attrs);
    }

    public GridViewAlignment(@NonNull Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init(attrs);
    }

    /**
     * Four-argument form that exists only on API 21 and later, matching the RelativeLayout
     * constructor it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GridViewAlignment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init(attrs);
    }
    public void init(AttributeSet attrs){
        // Opens the private preferences file named GenerateThumbNails and keeps an editor for it
        // in edit.
        prefs = mContext.getSharedPreferences("GenerateThumbNails", Context.MODE_PRIVATE);
        edit = prefs.edit();
        // The hosting Context must implement AddPageListener; otherwise this cast throws
        // ClassCastException while the view is being built.
        addPageListener = (AddPageListener) mContext;
        // attachToRoot is true, so the layout's children are added to this view, and the lookups
        // below find them through v.
        View v = mInflater.inflate(R.layout.view_gridalignment, this, true);
        grid_view = v.findViewById(R.id.grid_view);
        results_status =v.findViewById(R.id.results_status);
    }

    public void setErrorVisibility(int visibility) {
        results_status.setVisibility(visibility);
    }


    /**
     * Rebuilds the grid for one book. The caller must pass a Mupdf whose core is open, because the
     * page count comes from it. bookFilterList holds localized filter labels; null or empty means
     * no filtering. nPageList, when given, is the per-page export state the checkboxes read and
     * write.
     */
    public void setGridData(DocumentBook pagesdata, BookDataModel bookDataModel, ArrayList<String> bookFilterList, ArrayList<NPage> nPageList, Object shareAlignmentView, Mupdf doc)
    {
        this.bookDataModel = bookDataModel;
        this.pagesdata = pagesdata;
        // The PDF is expected at BOOK_DIR_PATH/<book id>/Pdf.pdf; generateThumbnails renders from
        // this path.
        pdfPathName = BOOK_DIR_PATH+pagesdata.getbId()+"/Pdf.pdf";
        this.shareAlignmentView = shareAlignmentView;
        thumbnailssrcDir = new File(AllConstantVariables.BOOK_DIR_PATH + pagesdata.getbId()+"/thumbnails/");
        currentcount = doc.getCore().countPages();
        // File.list returns null when the folder does not exist or cannot be read, so files is
        // null before the first generation.
        String[] files = thumbnailssrcDir.list();
        TOTAL_PAGE = currentcount;
        // Example: with 120 pages and 80 thumbnail files, generation starts in the background.
        // files keeps the listing taken before generation, so the rest of this method sees the
        // older state.
        if(files == null || (files != null && files.length<TOTAL_PAGE)) {
            generateThumbnails();
        }


        // The filtered path runs only when the thumbnails folder already exists; with no folder,
        // every page is shown even if filters were passed.
        if (files != null && bookFilterList != null && bookFilterList.size() > 0) {
            boolean isenrichment = false, notes = false, isdrawing = false, bookmarks = false, annotations = false, links = false;
            if (bookFilterList != null) {
                // Each label is compared with the string resources, so matching depends on the
                // current locale. Flags are only ever set to true, so the order and repeats of
                // labels do not matter; unknown labels are ignored.
                for (String filter : bookFilterList) {
                    if (filter.equals(getResources().getString(R.string.enrichments)))
                        isenrichment = filter.equals(getResources().getString(R.string.enrichments));
                    if (filter.equals(getResources().getString(R.string.notes)))
                        notes = filter.equals(getResources().getString(R.string.notes));
                    if (filter.equals(getResources().getString(R.string.drawing)))
                        isdrawing = filter.equals(getResources().getString(R.string.drawing));
                    if (filter.equals(getResources().getString(R.string.bookmarks)))
                        bookmarks = filter.equals(getResources().getString(R.string.bookmarks));
                    if (filter.equals(getResources().getString(R.string.annotations)))
                        annotations = filter.equals(getResources().getString(R.string.annotations));
                    if (filter.equals(getResources().getString(R.string.links)))
                        links = filter.equals(getResources().getString(R.string.links));
                }
            }


            // If no label matched a known filter, this block is skipped and no new adapter is
            // built in this call.
            if (isenrichment || notes || isdrawing || bookmarks || annotations || links) {


                ArrayList<Integer> pageNumbersList = new ArrayList<>();
                NPage nPage;
                List<NPage> enrichmentPages;
                List<Notes> notesList;
                ArrayList<LinkData> linkList;
                Integer drawingPages;
                Integer bookmarkpage;
                Integer annotationpage;
                // Pages are keyed in the map by their 1-based number as a string, so page i is
                // looked up as i + "".
                for (int i = 1; i <= currentcount; i++) {

                    nPage = bookDataModel.getPagesMap().get(i + "");
                    if (nPage != null) {
                        enrichmentPages = nPage.getEnrichmentPages();
                        // A page that matches several chosen filters is added once per match; the
                        // duplicates are removed after the loop.
                        if (isenrichment && enrichmentPages != null && enrichmentPages.size() > 0) {
                            pageNumbersList.add(Integer.valueOf(i));
                        }
                        notesList = nPage.getNotes();
                        if (notes && notesList != null && notesList.size() > 0) {
                            pageNumbersList.add(Integer.valueOf(i));
                        }

                        linkList = nPage.getLinkDataArrayList();

                        if (links && linkList != null && linkList.size() > 0) {
                            pageNumbersList.add(Integer.valueOf(i));
                        }
                        drawingPages = nPage.getDrawing();
                        // Drawing, bookmark and annotation are stored as Integer values where null
                        // or 0 means absent; any other value counts as present.
                        if (isdrawing && drawingPages != null && drawingPages != 0) {
                            pageNumbersList.add(Integer.valueOf(i));
                        }
                        bookmarkpage = nPage.getBookmarks();
                        if (bookmarks && bookmarkpage != null && bookmarkpage != 0) {
                            pageNumbersList.add(Integer.valueOf(i));
                        }
                        annotationpage = nPage.getAnnotations();
                        if (annotations && annotationpage != null && annotationpage != 0) {
                            pageNumbersList.add(Integer.valueOf(i));
                        }

                    }

                }
                // Example: [3, 5, 3, 1] from a page with both notes and links becomes [1, 3, 5],
                // and grid cell i then shows page i+1 of that list.
                ArrayList<Integer> pageNumbers_Pdf = removeDuplicatesFromArrayList(pageNumbersList);

                // An empty result still gets an adapter below; that adapter has no items, so only
                // the status text is visible.
                if (pageNumbers_Pdf.size() == 0) {
                    results_status.setVisibility(VISIBLE);
                } else {
                    results_status.setVisibility(GONE);
                }
                // isFilterApplied is true here, so GridAdapter.getView reads the link badge's page
                // from pageNumbers_Pdf rather than from the cell position.
                gridAdapter = new GridAdapter(mContext, bookDataModel, currentcount, pageNumbers_Pdf,nPageList, shareAlignmentView, true);

            }

        } else {
            results_status.setVisibility(GONE);
            // Unfiltered: a null page-number list makes the adapter show nPageList if given, or
            // else pages 1 to currentcount.
            gridAdapter = new GridAdapter(mContext, bookDataModel, currentcount, null,nPageList, shareAlignmentView, false);
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Any earlier adapter is replaced, so calling setGridData again fully rebuilds the grid.
        grid_view.setAdapter(gridAdapter);

        // The cell's tag is the page number that GridAdapter.showThumbnails stores with setTag. An
        // AlignmentView host receives it through AddPageListener.getIndex; any other host has a
        // tree view added for that page.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shareAlignmentView instanceof AlignmentView) {
                    addPageListener.getIndex(Integer.parseInt(view.getTag().toString()));
                } else {
                    ((ShareAlignmentView) shareAlignmentView).addTreeView(bookDataModel, Integer.parseInt(view.getTag().toString()));
                }

            }
        });
        // onScroll copies the grid's current window into the outer fields, using the qualified
        // this so the parameters do not hide those fields.
        grid_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                GridViewAlignment.this.firstVisibleItem = firstVisibleItem;
                GridViewAlignment.this.visibleItemCount = visibleItemCount;
                GridViewAlignment.this.totalItemCount = totalItemCount;
            }
        });



    }

    /**
     * Works in place: the given list is emptied, refilled from a HashSet and sorted ascending, and
     * the same list object is returned. The raw parameter type means non-Integer elements would
     * only fail at runtime, in the sort or when read as Integer.
     */
    public ArrayList<Integer> removeDuplicatesFromArrayList(ArrayList arrayList) {
        Set<Integer> hashSet = new HashSet<Integer>();
        hashSet.addAll(arrayList);
        arrayList.clear();
        arrayList.addAll(hashSet);
        Collections.sort(arrayList);
        return arrayList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns true once the last visible item reaches the end and at least ITEMS_PER_PAGE items
     * are loaded. Example: first 10, visible 10, total 20 gives 20 >= 20 and 20 >= 20, so true;
     * with total 15 the second test fails.
     */
    protected boolean canLoadMoreItems(int mLastItem, int mVisibleItemCount, int mTotalItemCount) {
        if (((mLastItem + mVisibleItemCount) >= mTotalItemCount) && (mTotalItemCount >= ITEMS_PER_PAGE))
            return true;
        else
            return false;
    }

    /**
     * Applies a checkbox state to a page and everything under it: the page's export flag, every
     * note's checked flag, and the export flag of each enrichment page and all its descendants.
     * Does nothing until setGridData has set pagesdata. It expects the page number to be a key in
     * the map and the page's notes, enrichment and children lists to be non-null.
     */
    public void nPagesSelection(NPage checkedPosition,boolean ischeck) {
        if(pagesdata != null) {
            NPage nPage = bookDataModel.getPagesMap().get(checkedPosition.getPageNumber());
            // The page number is copied onto the map's own NPage, which may be a different object
            // from checkedPosition.
            nPage.setPageNumber(checkedPosition.getPageNumber());
            nPage.setExport(ischeck);

            notesSelection(nPage, ischeck);
            List<NPage> enrichmentPages = nPage.getEnrichmentPages();

            for (NPage enPage : enrichmentPages) {
                enPage.setExport(ischeck);

                ArrayList<NPage> subpage = enPage.getChildren();
                if (subpage.size() > 0) {
                    enrichSelection(subpage, ischeck);
                }
            }
        }
    }

    /**
     * Depth-first recursion over the enrichment tree; each child is flagged before its own
     * children, and recursion stops at nodes with empty child lists.
     */
    private void enrichSelection(ArrayList<NPage> subPage, boolean ischeck1) {
        for (NPage subPageNPage : subPage) {
            subPageNPage.setExport(ischeck1);

            ArrayList<NPage> subpage = subPageNPage.getChildren();
            if (subpage.size() > 0) {
                enrichSelection(subpage, ischeck1);
            }
        }
    }

    /**
     * Marks every note on the page with the same state as the page's export flag.
     */
    private void notesSelection(NPage nPage, boolean export) {
        for(Notes note : nPage.getNotes()) {
            note.setChecked(export);
        }
    }

    /**
     * Renders thumbnails from the book's PDF on a background thread. The task starts at page 0 and
     * runs in grid mode. On success the grid's cells are rebuilt so getView reloads the new image
     * files from disk. Nothing is refreshed if the grid has no adapter yet.
     */
    public void generateThumbnails() {
        GenerateThumbNails generateThumbNails = new GenerateThumbNails(mContext);
        generateThumbNails.setfromGrid(true);
        thumbnailImages = generateThumbNails.new ThumbnailImages(pdfPathName, pagesdata, 0, new ApiCallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (grid_view != null && grid_view.getAdapter() != null) {
                    grid_view.invalidateViews();
                }
            }

            @Override
            public void setBitmap(Bitmap bmp, String imgPath) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        }, false);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        thumbnailImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelgenerateThumbnails() {
        if (thumbnailImages != null) {

            // Sets the task's own cancel flag and also calls AsyncTask.cancel(true), which
            // interrupts its thread. Has no effect if generation was never started.
            thumbnailImages.setCancel(true);
            thumbnailImages.cancel(true);
        }
    }


    /**
     * Callback used by RecyclerAdapter to report the page number of a tapped item.
     */
    public interface OnIndexListener {
        void OnIndexListener(int post);
    }

    /**
     * RecyclerView version of GridAdapter with the same three data modes and badge rules. It uses
     * a view holder and reports taps through OnIndexListener instead of tags.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        private Context mContext;
        BookDataModel pagesPopupdata;
        ArrayList<String> pages;
        int currCount;
        ArrayList<Integer> mPageNumbers;
        /**
         * These badge backgrounds are assigned in each MyViewHolder constructor, so they hold the
         * drawables of the most recently created holder.
         */
        GradientDrawable annoate;
        GradientDrawable drawing;
        GradientDrawable enrichment;
        GradientDrawable notes;
        GradientDrawable bookmarkimage_c;
        int mainp = -1;
        LinearLayout checkLayout;
        Object shareAlignmentView;
        ArrayList<NPage> pageList;
        GridViewAlignment.OnIndexListener onIndexListener;

        /***
         * constructor for the RecyclerAdapter
         ***/
        public RecyclerAdapter(Context context, BookDataModel pagesPopupdata, int PageCount, ArrayList<Integer> mPageNumbers,ArrayList<NPage> nPagesList,Object shareAlignmentView, GridViewAlignment.OnIndexListener onIndexListener) {
            mContext = context;
            this.pagesPopupdata = pagesPopupdata;
            // Snapshot of the map's keys at construction; pages added to the map later are not
            // seen by the contains checks in onBindViewHolder.
            pages = new ArrayList<String>(pagesPopupdata.getPagesMap().keySet());
            this.currCount = PageCount;
            this.mPageNumbers = mPageNumbers;
            this.shareAlignmentView = shareAlignmentView;
            this.pageList = nPagesList;
            this.onIndexListener = onIndexListener;
        }

        @Override
        public GridViewAlignment.RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are inflated without attaching, so RecyclerView can add them to the parent
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_griditem, parent, false);
            GridViewAlignment.RecyclerAdapter.MyViewHolder myViewHolder = new GridViewAlignment.RecyclerAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int pos) {
            // Adapter positions are 0-based; position is the 1-based page index used for
            // unfiltered pages, and position - 1 indexes the lists.
            final int position = pos+1;
            // The checkbox row is shown for any host other than AlignmentView; it is never hidden
            // again in this method.
            if(!(shareAlignmentView instanceof AlignmentView)){
                holder.itemView.findViewById(R.id.check_layout).setVisibility(View.VISIBLE);
            }
            // The checkbox is a text icon; its glyph shows the page's export flag, with pageList
            // indexed in step with the adapter position.
            if(pageList != null){
                if(pageList.get(position-1).isExport()){
                    holder.checkBox_select.setText(getResources().getString(R.string.checkbox_select));
                }else{
                    holder.checkBox_select.setText(getResources().getString(R.string.icon_checkbox));
                }
            }
            // The share button is visible only while the host has at least one selected page;
            // every bind recomputes this.
            if(shareAlignmentView instanceof ShareAlignmentView){
                if(((ShareAlignmentView)shareAlignmentView).pageNumbers.size()>0) {
                    ((ShareAlignmentView) shareAlignmentView).book_share.setVisibility(View.VISIBLE);
                }else {
                    ((ShareAlignmentView) shareAlignmentView).book_share.setVisibility(View.GONE);
                }
            }
            holder.checkBox_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current glyph decides the action. Checking sets export, cascades through
                    // nPagesSelection and appends the page number to the host's list. Unchecking
                    // clears export, removes the number through updatingPageNumber and, if pages
                    // remain checked application-wide, shows them in a toast.
                    if(!holder.checkBox_select.getText().toString().equals(getResources().getString(R.string.checkbox_select))) {
                        holder.checkBox_select.setText(getResources().getString(R.string.checkbox_select));
                        pageList.get(position-1).setExport(true);
                        nPagesSelection(pageList.get(position-1),true);
                        ((ShareAlignmentView) shareAlignmentView).pageNumbers.add(pageList.get(position-1).getPageNumber());
                    }else{
                        holder.checkBox_select.setText(getResources().getString(R.string.icon_checkbox));
                        pageList.get(position-1).setExport(false);
                        ((ShareAlignmentView) shareAlignmentView).updatingPageNumber(pageList.get(position-1).getPageNumber());
                        nPagesSelection(pageList.get(position-1),false);
                        if (LorrobexApplication.getInstance().checkedlistvalues().size()!= 0){
                            Toast.makeText(mContext, "Page no's selected : " + LorrobexApplication.getInstance().checkedlistvalues(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Rebinds every item so the share button and glyphs reflect the new selection.
                    notifyDataSetChanged();
                }
            });
            // Three modes in order: filtered page numbers, a supplied page list, or every page
            // from 1 to currCount.
            if (mPageNumbers != null) {
                if (pages.contains(mPageNumbers.get(position - 1) + "")) {
                    NPage nPage = pagesPopupdata.getPagesMap().get(String.valueOf(mPageNumbers.get(position - 1)) + "");
                    if (nPage != null) {
                        setVisibleAllPagesData(nPage, holder);
                    } else {
                        holder.annotation_layout.setVisibility(INVISIBLE);
                    }
                    // Filtered pages are drawn even when their NPage is null; only the badges are
                    // hidden then.
                    showThumbnails(false, mPageNumbers.get(position - 1), holder);
                }
            } else if(pageList != null){
                // The pageList mode draws only the thumbnail, and only when that page number is a
                // key in the map.
                if(pages.contains(pageList.get(position-1).getPageNumber())){
                    showThumbnails(false,Integer.parseInt(pageList.get(position-1).getPageNumber()),holder);
                }
            } else {
                showThumbnails(true, position, holder);

                if (pages.contains(position + "")) {

                    NPage nPage = pagesPopupdata.getPagesMap().get(position + "");

                    if (nPage != null) {

                        holder.annotation_layout.setVisibility(VISIBLE);
                        // isRecycler records whether any badge was shown. INVISIBLE rather than
                        // GONE keeps the badge row's space so cells stay the same height.
                        boolean isRecycler = false;
                        if (nPage.getNotes() != null && nPage.getNotes().size() > 0) {
                            isRecycler = true;
                            holder.notestag.setVisibility(VISIBLE);
                            holder.notestag.setText(nPage.getNotes().size() + "");
                            // The color is set on the shared drawable field, not on this holder's
                            // own badge background.
                            notes.setColor(getResources().getColor(R.color.color_yellow));
                        } else {
                            holder.notestag.setVisibility(GONE);
                        }
                        if (nPage.getEnrichmentPages() != null && nPage.getEnrichmentPages().size() > 0) {
                            isRecycler = true;
                            holder.enrichmenttag.setVisibility(VISIBLE);
                            holder.enrichmenttag.setText(nPage.getEnrichmentPages().size() + "");
                            enrichment.setColor(getResources().getColor(R.color.color_purple));
                        } else {
                            holder.enrichmenttag.setVisibility(GONE);
                        }
                        if (nPage.getDrawing() != null && nPage.getDrawing() != 0) {
                            isRecycler = true;
                            holder.drawingtag.setVisibility(VISIBLE);
                            drawing.setColor(getResources().getColor(R.color.color_green));
                        } else {
                            holder.drawingtag.setVisibility(GONE);
                        }
                        if (nPage.getAnnotations() != null && nPage.getAnnotations() != 0) {
                            isRecycler = true;
                            holder.annotetag.setVisibility(VISIBLE);
                            holder.annotetag.setText("A");
                            annoate.setColor(getResources().getColor(R.color.annot_all));
                        } else {
                            holder.annotetag.setVisibility(GONE);
                        }

                        if (nPage.getBookmarks() != null && nPage.getBookmarks() != 0) {
                            isRecycler = true;
                            holder.bookmarkimage.setVisibility(VISIBLE);
                            holder.bookmarkimage.setText(getResources().getString(R.string.bookmark));
                            holder.bookmarkimage.setTextColor(getResources().getColor(R.color.white));
                            bookmarkimage_c.setColor(getResources().getColor(R.color.thumb_color));
                        } else {
                            holder.bookmarkimage.setVisibility(GONE);
                        }

                        if (isRecycler) {
                            holder.annotation_layout.setVisibility(VISIBLE);
                        } else {
                            holder.annotation_layout.setVisibility(INVISIBLE);
                        }

                    } else {
                        holder.annotation_layout.setVisibility(INVISIBLE);
                    }
                }else {
                    holder.annotation_layout.setVisibility(INVISIBLE);
                }
            }

        }

        /**
         * Picks an image file for a page number. Page 1 prefers cover_page.png and the last page
         * prefers end_page.png; any other page N prefers thumbnail_N.png. Each falls back to
         * N.png. Example: page 7 of 40 loads thumbnail_7.png if present, else 7.png.
         */
        private void showThumbnails(boolean isSavedPage, int position, MyViewHolder holder) {
            if (holder != null) {
                // For page 1 both values of isSavedPage give the same label and path. The image is
                // loaded only if the chosen file exists; the other branches load without that
                // check.
                if (position == 1) {

                    String path;
                    if(!isSavedPage) {

                        if (position == 1) {
                            holder.bookname.setText(position+"");
                        } else {
                            holder.bookname.setText(position+"");
                        }

                        path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/cover_page.png";
                        File file = new File(path);
                        if (!file.exists()) {
                            path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/" + position + ".png";
                        }
                    }
                    else{
                        holder.bookname.setText(position+"");

                        path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/cover_page.png";
                        File file = new File(path);
                        if (!file.exists()) {
                            path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/" + position + ".png";
                        }
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        setImage(path, holder);
                    }
                }
                else if(position == pagesdata.getPageCount()){
                    // The last page is compared with pagesdata's page count, not with the Mupdf
                    // count used for the grid size.
                    String endPage = getResources().getString(R.string.end_page);
                    String path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/end_page.png";
                    File endFile = new File(path);
                    if(!endFile.exists()){
                        path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/" + position + ".png";
                    }
                    holder.bookname.setText(position+"");
                    setImage(path,holder);
                }else {
                    String path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/thumbnail_" + position + ".png";
                    File file = new File(path);

                    if (!file.exists()) {
                        path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/" + position + ".png";
                    }

                    // Middle-page labels carry a trailing space, unlike the first and last page
                    // labels.
                    holder.bookname.setText(position + " ");
                    setImage(path, holder);
                }
            }
        }
        private void setImage(String path, MyViewHolder mViewHolder){
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so only the width is fixed at 100
            // pixels; the store drawable shows until the image loads. The path is trimmed before
            // loading.
            Glide.with(mContext).load(path.trim()).override(100, Integer.MIN_VALUE).placeholder(R.drawable.store).into(mViewHolder.bookimage);
        }

        /**
         * Badge binding for filtered pages. Unlike the unfiltered branch, it leaves
         * annotation_layout visible even when no badge is shown.
         */
        private void setVisibleAllPagesData(NPage nPage, MyViewHolder mviewHolder) {

            mviewHolder.annotation_layout.setVisibility(VISIBLE);

            if (nPage.getNotes() != null && nPage.getNotes().size() > 0) {
                mviewHolder.notestag.setVisibility(VISIBLE);
                mviewHolder.notestag.setText(nPage.getNotes().size() + "");
                notes.setColor(getResources().getColor(R.color.color_yellow));
            } else {
                mviewHolder.notestag.setVisibility(View.GONE);
            }
            if (nPage.getEnrichmentPages() != null && nPage.getEnrichmentPages().size() > 0) {
                mviewHolder.enrichmenttag.setVisibility(VISIBLE);
                mviewHolder.enrichmenttag.setText(nPage.getEnrichmentPages().size() + "");
                enrichment.setColor(getResources().getColor(R.color.color_purple));
            } else {
                mviewHolder.enrichmenttag.setVisibility(View.GONE);
            }
            if (nPage.getDrawing() != null && nPage.getDrawing() != 0) {
                mviewHolder.drawingtag.setVisibility(VISIBLE);
                drawing.setColor(getResources().getColor(R.color.color_green));
            } else {
                mviewHolder.drawingtag.setVisibility(View.GONE);
            }

            if (nPage.getAnnotations() != null && nPage.getAnnotations() != 0) {
                mviewHolder.annotetag.setVisibility(VISIBLE);
                mviewHolder.annotetag.setText("A");
                annoate.setColor(getResources().getColor(R.color.annot_all));
            } else {
                mviewHolder.annotetag.setVisibility(View.GONE);
            }
            if (nPage.getBookmarks() != null && nPage.getBookmarks() != 0) {

                mviewHolder.bookmarkimage.setVisibility(VISIBLE);
                mviewHolder.bookmarkimage.setText(getResources().getString(R.string.bookmark));
                mviewHolder.bookmarkimage.setTextColor(getResources().getColor(R.color.white));
                bookmarkimage_c.setColor(getResources().getColor(R.color.thumb_color));
            } else {
                mviewHolder.bookmarkimage.setVisibility(View.GONE);
            }

            mviewHolder.annotation_layout.setVisibility(VISIBLE);
        }


        /**
         * The count follows the same mode order as onBindViewHolder, so the two always agree on
         * which list positions index.
         */
        @Override
        public int getItemCount() {
            if (mPageNumbers != null) {
                return mPageNumbers.size();
            }  else if(pageList != null){
                return pageList.size();
            } else {
                return currCount;
            }
        }

        /**
         * Caches a cell's views, starts with every badge hidden and registers itself as the cell's
         * click handler.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView bookimage;
            LorrobexTextView checkBox_select;
            TextView annotetag, bookname;
            LorrobexTextView  enrichmenttag, notestag, bookmarkimage, drawingtag;
            RelativeLayout annotation_layout;

            public MyViewHolder(View view) {
                super(view);
                bookimage = (ImageView) view.findViewById(R.id.img_page_view);
                bookimage.setImageDrawable(getResources().getDrawable(R.drawable.store));
                checkBox_select = (LorrobexTextView) view.findViewById(R.id.checkBox);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(Utils.dpToPx(190), 0, 0, 0);


                bookmarkimage = (LorrobexTextView) view.findViewById(R.id.bookmarkicon);

                enrichmenttag = (LorrobexTextView) view.findViewById(R.id.enrichmenttag);
                notestag = (LorrobexTextView) view.findViewById(R.id.notestag);
                bookname = (TextView) view.findViewById(R.id.bookname);

                annotetag = (TextView) view.findViewById(R.id.annotetag);
                drawingtag = (LorrobexTextView) view.findViewById(R.id.drawingtag);
                annotation_layout = (RelativeLayout) view.findViewById(R.id.annotation_layout);
                notestag.setVisibility(View.GONE);
                enrichmenttag.setVisibility(View.GONE);
                bookmarkimage.setVisibility(View.GONE);
                annotetag.setVisibility(View.GONE);
                drawingtag.setVisibility(View.GONE);
                // The badge backgrounds in view_griditem must be shape drawables; any other type
                // makes these casts throw ClassCastException.
                annoate = (GradientDrawable) annotetag.getBackground();
                drawing = (GradientDrawable) drawingtag.getBackground();
                enrichment = (GradientDrawable) enrichmenttag.getBackground();
                notes = (GradientDrawable) notestag.getBackground();
                bookmarkimage_c = (GradientDrawable) bookmarkimage.getBackground();


                checkLayout =(LinearLayout)view.findViewById(R.id.check_layout);

                view.setOnClickListener(this);


            }

            @Override
            public void onClick(View v) {
                // With a ShareAlignmentView host the page number comes from pageList at the item's
                // position; otherwise it is that position plus one. No listener means taps are
                // ignored.
                if (onIndexListener != null) {
                    if (shareAlignmentView instanceof ShareAlignmentView) {
                        onIndexListener.OnIndexListener(Integer.parseInt(pageList.get(getAdapterPosition()).getPageNumber()));
                    } else {
                        onIndexListener.OnIndexListener(getAdapterPosition() + 1);
                    }
                }
            }
        }
    }

    public void updateRecycler(int pageNumber) {

    }

    /**
     * Adapter used by grid_view. Each getView fully rebinds a cell and tags it with its page
     * number, which the click listener in setGridData reads back.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;
        BookDataModel pagesPopupdata;
        ArrayList<String> pages;
        int currCount;
        ArrayList<Integer> mPageNumbers;
        /**
         * These view fields hold the views of the cell most recently bound in getView.
         * showThumbnails, setImage and setVisibleAllPagesData write into them, so getView must
         * assign them first.
         */
        TextView annotetag, bookname;
        LorrobexTextView enrichmenttag, notestag,  bookmarkimage, drawingtag, linkIcon;
        ImageView bookimage;
        GradientDrawable annoate;
        GradientDrawable drawing;
        GradientDrawable enrichment;
        GradientDrawable notes;
        GradientDrawable bookmarkimage_c;
        int mainp = -1;
        LinearLayout checkLayout;
        Object shareAlignmentView;
        ArrayList<NPage> pageList;
        /**
         * True only when built from a filter list; it selects how the link badge finds its page.
         */
        boolean isFilterApplied;

        /***
         * constructor for the GridAdapter
         ***/
        public GridAdapter(Context context, BookDataModel pagesPopupdata, int PageCount, ArrayList<Integer> mPageNumbers,ArrayList<NPage> nPagesList,Object shareAlignmentView,boolean isFilterApplied) {
            mContext = context;
            this.pagesPopupdata = pagesPopupdata;
            pages = new ArrayList<String>(pagesPopupdata.getPagesMap().keySet());
            this.currCount = PageCount;
            this.mPageNumbers = mPageNumbers;
            this.shareAlignmentView = shareAlignmentView;
            this.pageList = nPagesList;
            this.isFilterApplied = isFilterApplied;
        }

        /***
         * updating the grid view...
         ***/
        public void changeData(int PageCount) {
            // Replaces the page count used in the unfiltered mode and redraws the grid.
            this.currCount = PageCount;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The mode order here matches getView: filtered numbers, then pageList, then currCount
            // pages.
            if (mPageNumbers != null) {
                return mPageNumbers.size();
            } else if(pageList != null){
                return pageList.size();
            }else {
                return currCount;
            }
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself, boxed as an Integer; callers read the page from the
            // view tag, not from this.
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // position is the 1-based page index for unfiltered mode; position - 1 indexes
            // mPageNumbers and pageList.
            final int position = pos+1;
            // In filtered mode this maps the cell to the pageList entry with the same page number.
            // Example: filtered [4, 9] and pos 1 searches pageList for "9". Without a filter it is
            // simply pos.
            final int listIndex = pageList != null ? pageListIndex(pos) : pos;

            // Recycled cells are reused and inflated only when none is given, so every view below
            // must be reset for the new page.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.view_griditem, parent, false);
            }
            bookimage = (ImageView) convertView.findViewById(R.id.img_page_view);
            // Resetting to the placeholder clears a recycled cell's previous page image before
            // Glide loads the new one.
            bookimage.setImageDrawable(getResources().getDrawable(R.drawable.store));

            LorrobexTextView checkBox_select = convertView.findViewById(R.id.checkBox);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Utils.dpToPx(190), 0, 0, 0);

            bookmarkimage = (LorrobexTextView) convertView.findViewById(R.id.bookmarkicon);

            enrichmenttag = (LorrobexTextView) convertView.findViewById(R.id.enrichmenttag);
            notestag = (LorrobexTextView) convertView.findViewById(R.id.notestag);
            bookname = (TextView) convertView.findViewById(R.id.bookname);

            annotetag = (TextView) convertView.findViewById(R.id.annotetag);
            drawingtag = (LorrobexTextView) convertView.findViewById(R.id.drawingtag);

            // Every badge is hidden first; setVisibleAllPagesData only turns badges on, so this
            // stops a recycled cell from keeping another page's badges.
            notestag.setVisibility(View.GONE);
            enrichmenttag.setVisibility(View.GONE);
            bookmarkimage.setVisibility(View.GONE);
            annotetag.setVisibility(View.GONE);
            drawingtag.setVisibility(View.GONE);
            annoate = (GradientDrawable) annotetag.getBackground();
            drawing = (GradientDrawable) drawingtag.getBackground();
            enrichment = (GradientDrawable) enrichmenttag.getBackground();
            notes = (GradientDrawable) notestag.getBackground();
            bookmarkimage_c = (GradientDrawable) bookmarkimage.getBackground();

            checkLayout =(LinearLayout)convertView.findViewById(R.id.check_layout);
            linkIcon =(LorrobexTextView) convertView.findViewById(R.id.link_icon);

            if(!(shareAlignmentView instanceof AlignmentView)){
                checkLayout.setVisibility(View.VISIBLE);
            }
            if(pageList != null){
                // Checkbox state and toggling use listIndex, so in filtered mode they follow the
                // matched pageList entry rather than the cell position.
                if(pageList.get(listIndex).isExport()){
                    checkBox_select.setText(getResources().getString(R.string.checkbox_select));
                }
                else{
                    checkBox_select.setText(getResources().getString(R.string.icon_checkbox));
                }
            }

            // The share button is visible only while the host has at least one selected page,
            // rechecked on every cell bind.
            if(shareAlignmentView instanceof ShareAlignmentView){
                if(((ShareAlignmentView)shareAlignmentView).pageNumbers.size() > 0){
                    ((ShareAlignmentView)shareAlignmentView).book_share.setVisibility(VISIBLE);
                }else{
                    ((ShareAlignmentView)shareAlignmentView).book_share.setVisibility(GONE);
                }
            }

            checkBox_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as in RecyclerAdapter: checking cascades the export flag and
                    // adds the page number; unchecking removes it and shows a toast of any
                    // still-checked pages. The whole grid then redraws.
                    if (!checkBox_select.getText().toString().equals(getResources().getString(R.string.checkbox_select))) {
                        checkBox_select.setText(getResources().getString(R.string.checkbox_select));
                        pageList.get(listIndex).setExport(true);
                        nPagesSelection(pageList.get(listIndex), true);
                        ((ShareAlignmentView) shareAlignmentView).pageNumbers.add(pageList.get(listIndex).getPageNumber());
                    } else {
                        checkBox_select.setText(getResources().getString(R.string.icon_checkbox));
                        pageList.get(listIndex).setExport(false);
                        ((ShareAlignmentView) shareAlignmentView).updatingPageNumber(pageList.get(listIndex).getPageNumber());
                        nPagesSelection(pageList.get(listIndex), false);
                        if (LorrobexApplication.getInstance().checkedlistvalues().size() != 0) {
                            Toast.makeText(mContext, "Page no's selected : " + LorrobexApplication.getInstance().checkedlistvalues(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            // Filtered mode draws badges and thumbnail only when the page number is a key in the
            // map; other cells keep the placeholder and have no tag set.
            if (mPageNumbers != null) {
                if (pages.contains(mPageNumbers.get(position - 1) + "")) {
                    NPage nPage = pagesPopupdata.getPagesMap().get(String.valueOf(mPageNumbers.get(position - 1)) + "");
                    setVisibleAllPagesData(nPage);
                    showThumbnails(false, mPageNumbers.get(position - 1), convertView);
                }
            } else if(pageList != null){
                // The pageList mode draws only a thumbnail; contains works because page numbers
                // are stored as strings here.
                if(pages.contains(pageList.get(position - 1).getPageNumber())){
                    showThumbnails(false,Integer.parseInt(pageList.get(position - 1).getPageNumber()),convertView);
                }
            }  else {
                // Unfiltered mode always draws the thumbnail, with or without an NPage.
                if (pages.contains(position + "")) {
                    NPage nPage = pagesPopupdata.getPagesMap().get(position + "");
                    setVisibleAllPagesData(nPage);
                }
                showThumbnails(true, position, convertView);
            }



            // The border is applied whenever the image view holds a drawable, including the
            // placeholder.
            if (bookimage.getDrawable() != null) {
                bookimage.setBackground(getResources().getDrawable(R.drawable.image_border));
            }

            // The link badge is worked out after the other badges. In filtered mode
            // mPageNumbers.get(pos) is the same page as mPageNumbers.get(position - 1) above.
            if(pagesPopupdata != null && pagesPopupdata.getPagesMap() != null && pagesPopupdata.getPagesMap().size() >0) {
                NPage nPage = null;
                if (isFilterApplied && mPageNumbers != null) {

                    nPage = pagesPopupdata.getPagesMap().get(String.valueOf(mPageNumbers.get(pos)) + "");
                } else {
                    nPage = pagesPopupdata.getPagesMap().get(position + "");
                }
                if (nPage != null && nPage.getLinkDataArrayList() != null && nPage.getLinkDataArrayList().size() > 0) {
                    linkIcon.setVisibility(VISIBLE);
                    linkIcon.setText(nPage.getLinkDataArrayList().size() + "");
                } else {
                    linkIcon.setVisibility(GONE);
                }
            }

            return convertView;
        }

        /**
         * Same file choice as RecyclerAdapter.showThumbnails. Page 1 uses cover_page.png, the last
         * page uses end_page.png, and page N otherwise uses thumbnail_N.png; each falls back to
         * N.png. It writes into the bookname and bookimage fields set by getView.
         */
        private void showThumbnails(boolean isSavedPage, int position, View convertView) {
            if (convertView != null) {
                if (position == 1) {

                    String path;
                    if(!isSavedPage) {

                        if (position == 1) {
                            bookname.setText(position+"");
                        } else {
                            bookname.setText(position+"");
                        }

                        path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/cover_page.png";
                        File file = new File(path);
                        if (!file.exists()) {
                            path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/" + position + ".png";
                        }
                    }
                    else{
                        bookname.setText(position+"");

                        path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/cover_page.png";
                        File file = new File(path);
                        if (!file.exists()) {
                            path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/" + position + ".png";
                        }
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        setImage(path);
                    }
                }
                else if(position == pagesdata.getPageCount()){
                    String endPage = getResources().getString(R.string.end_page);
                    String path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/end_page.png";
                    File endFile = new File(path);
                    if(!endFile.exists()){
                        path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/" + position + ".png";
                    }
                    bookname.setText(position+"");
                    setImage(path);
                }else {
                    String path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/thumbnail_" + position + ".png";
                    File file = new File(path);

                    if (!file.exists()) {
                        path = BOOK_DIR_PATH + pagesdata.getbId() + "/thumbnails/" + position + ".png";
                    }

                    bookname.setText(position + " ");
                    setImage(path);
                }
            }
            // The tag is the page number as an Integer; the grid's click listener parses its
            // toString value to find the page.
            convertView.setTag(position);

        }

        /**
         * Linear search over pageList on every call. If filtering is off or no entry has that page
         * number, the grid position itself is returned.
         */
        private int pageListIndex(int pos) {
            if (mPageNumbers != null) {
                String pageNumber = String.valueOf(mPageNumbers.get(pos));
                for (int i = 0; i < pageList.size(); i++) {
                    if (pageNumber.equals(pageList.get(i).getPageNumber())) {
                        return i;
                    }
                }
            }
            return pos;
        }

        private void setImage(String path){
            // No placeholder is given here because getView has already put the store drawable into
            // the view.
            Glide.with(mContext).load(path.trim()).override(100, Integer.MIN_VALUE).into(bookimage);
        }

        /**
         * Only ever shows badges, since getView hid them all first. Counts above 99 drop the text
         * size to 5 and counts from 10 to 99 set it to 12; example: 150 notes gives size 5, and
         * counts under 10 keep the current size. nPage must be non-null because its notes are read
         * first.
         */
        private void setVisibleAllPagesData( NPage nPage) {


            if (nPage.getNotes() != null && nPage.getNotes().size() > 0) {
                notestag.setVisibility(VISIBLE);
                if(nPage.getNotes().size() > 99){
                    notestag.setTextSize(5);
                }else if(nPage.getNotes().size() > 9){
                    notestag.setTextSize(12);
                }
                notestag.setText(nPage.getNotes().size() + "");
                notes.setColor(getResources().getColor(R.color.color_yellow));
            }
            if (nPage.getEnrichmentPages() != null && nPage.getEnrichmentPages().size() > 0) {
                enrichmenttag.setVisibility(VISIBLE);
                if(nPage.getEnrichmentPages().size() > 99){
                    enrichmenttag.setTextSize(5);
                }else if(nPage.getEnrichmentPages().size() > 9){
                    enrichmenttag.setTextSize(12);
                }
                enrichmenttag.setText(nPage.getEnrichmentPages().size() + "");
                enrichment.setColor(getResources().getColor(R.color.color_purple));
            }
            if (nPage.getDrawing() != null && nPage.getDrawing() != 0) {
                drawingtag.setVisibility(VISIBLE);
                drawing.setColor(getResources().getColor(R.color.color_green));
            }

            if (nPage.getAnnotations() != null && nPage.getAnnotations() != 0) {
                annotetag.setVisibility(VISIBLE);
                annotetag.setText("A");
                annoate.setColor(getResources().getColor(R.color.annot_all));
            }
            if (nPage.getBookmarks() != null && nPage.getBookmarks() != 0) {

                bookmarkimage.setVisibility(VISIBLE);
                bookmarkimage.setText(getResources().getString(R.string.bookmark));
                bookmarkimage.setTextColor(getResources().getColor(R.color.white));
                bookmarkimage_c.setColor(getResources().getColor(R.color.thumb_color));
            }

            // Repeats the link badge logic of getView for this page; getView then sets the badge
            // again using its own page lookup.
            if (nPage != null && nPage.getLinkDataArrayList() != null && nPage.getLinkDataArrayList().size() > 0) {
                linkIcon.setVisibility(VISIBLE);
                linkIcon.setText(nPage.getLinkDataArrayList().size() + "");
            } else {
                linkIcon.setVisibility(GONE);
            }
        }
    }
}
