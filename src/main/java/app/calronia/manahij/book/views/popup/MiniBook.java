/*
 * Shows every page of a book as a grid of thumbnail cells where the user can tick pages.
 * setDataModal must be called after construction. It stores the book models and starts thumbnail
 * generation on a background executor when the thumbnails folder is missing or holds fewer files
 * than the page count. It then rebuilds the page list and attaches the StoreBookDialog adapter.
 * The inner adapter reads the outer pages list and adds or removes entries in the shared
 * selectedPages list, which outlives each rebuild of pages so earlier ticks are restored. When
 * background generation succeeds, the grid views are invalidated so the cells reload their images
 * from disk.
 */
package app.calronia.manahij.book.views.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.PopupListener;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.store.models.DocumentBook;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.util.ArrayList;

import page.BookDataModel;
import page.NPage;

public class MiniBook extends RelativeLayout implements IpopupDismissListener, PopupListener {
    LayoutInflater mInflater;
    LorrobexTextView tv_back;
    GridView grid_view;
    /**
     * Pages the user has ticked. The list is kept across rebuilds of pages and matched by page
     * number and book ID rather than by object.
     */
    ArrayList<PageNumbers> selectedPages = new ArrayList<PageNumbers>();
    Context mContext;
    BookDataModel bookData;
    boolean isGenerateThumnail;
    GenerateThumbNails.ThumbnailImages thumbnailImages;
    /**
     * Holds one PageNumbers per page, numbered from 1. It is rebuilt by getAllStoreBookPages and
     * read by the adapter by grid position.
     */
    ArrayList<PageNumbers> pages;
    DocumentBook childStoreBook;
    CouchbaseMain manager;

    public MiniBook(Context context) {
        super(context);
        mContext = context;
        iniz();
    }

    public MiniBook(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        iniz();
    }

    public MiniBook(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        iniz();
    }

    public MiniBook(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        iniz();
    }

    /**
     * Setup shared by every constructor. It inflates view_gridalignment with attachToRoot true, so
     * this RelativeLayout becomes the parent, and then looks up the grid and the back view.
     */
    private void iniz() {
        mInflater = LayoutInflater.from(mContext);
        manager = CouchbaseMain.getInstance(mContext);
        View view = mInflater.inflate(R.layout.view_gridalignment, this, true);
        grid_view = (GridView) view.findViewById(R.id.grid_view);
        tv_back = (LorrobexTextView) view.findViewById(R.id.back);
        // When the base directory path still contains the text "null", Utils.createBaseDir is
        // called before any book path is built from it.
        if (AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
            Utils.createBaseDir();
        }
    }

    public void setDataModal(DocumentBook childStoreBook, BookDataModel darsDataModel, boolean isGenerateThumbNails) {
        this.bookData = darsDataModel;
        this.childStoreBook = childStoreBook;
        this.isGenerateThumnail = isGenerateThumbNails;
        // The check uses the store ID folder. A missing folder makes list() return null, which
        // also triggers generation.
        File file = new File(AllConstantVariables.BOOK_DIR_PATH + bookData.getStoreid() + "/thumbnails/");
        String filesList[] = file.list();
        // Example: a 40-page book with 25 files in thumbnails/ is regenerated, while 40 or more
        // files start nothing. Generation runs asynchronously, so the grid is built at once and
        // cells show the placeholder until the files appear.
        if (filesList == null || (filesList != null && filesList.length < bookData.getPagecount())) {
            generateThumbnails(bookData.getStoreid());
        }
        getAllStoreBookPages(0);
        // No next button is passed, so setChanges never updates a count label from this grid.
        StoreBookDialog storeBookDialog = new StoreBookDialog(mContext, null);
        grid_view.setAdapter(storeBookDialog);
    }

    /**
     * Builds the PDF path BOOK_DIR_PATH + storeId + "/Pdf.pdf" and runs a ThumbnailImages task for
     * it with grid mode set.
     */
    public void generateThumbnails(String storeId) {
        GenerateThumbNails generateThumbNails = new GenerateThumbNails(mContext);
        String pdffilpath = AllConstantVariables.BOOK_DIR_PATH + storeId + "/Pdf.pdf";
        generateThumbNails.setfromGrid(true);
        int pageCount = 0;
        if (bookData != null) {
            pageCount = bookData.getPagecount();
        }
        // Only onSuccess reacts. If an adapter has been attached, it redraws the visible cells so
        // each setImage call reloads the files just written.
        thumbnailImages = generateThumbNails.new ThumbnailImages(pdffilpath, childStoreBook, 0, new ApiCallBackListener() {
            @Override
            public void onSuccess(Object response) {
                if (grid_view != null && grid_view.getAdapter() != null) {
                    grid_view.invalidateViews();
                }
            }

            @Override
            public void setBitmap(Bitmap bitmap, String fielPath) {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        }, false);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor.
        thumbnailImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private int getAllStoreBookPages(int number) {
        pages = new ArrayList<>();
        PageNumbers pagenumbers;
        int totalpages = bookData.getPagecount();
        for (int i = 1; i < totalpages + 1; i++) {
            pagenumbers = new PageNumbers(mContext);
            pagenumbers.setpageNumber(i);
            pagenumbers.setBookID(bookData.getBookDocId());
            // Paths use the book document ID folder. The first page maps to cover_page.png, the
            // last to end_page.png and the others to thumbnail_<n>.png. For a 3-page book that
            // gives cover_page.png, thumbnail_2.png and end_page.png. In a 1-page book only the
            // cover name is used, because the first branch wins.
            if (i == 1) {
                pagenumbers.setPath(AllConstantVariables.BOOK_DIR_PATH + pagenumbers.getBookID() + "/thumbnails/" + "cover_page.png");
            } else if (i == totalpages) {
                pagenumbers.setPath(AllConstantVariables.BOOK_DIR_PATH + pagenumbers.getBookID() + "/thumbnails/" + "end_page.png");
            } else {
                pagenumbers.setPath(AllConstantVariables.BOOK_DIR_PATH + pagenumbers.getBookID() + "/thumbnails/" + "thumbnail_" + i + ".png");
            }
            // The ticked state is copied from selectedPages, stopping at the first match. Any page
            // not found is explicitly unticked.
            boolean isinlist = false;
            for (PageNumbers pageNum : selectedPages) {
                if (pageNum.getpageNumber() == pagenumbers.getpageNumber() && pagenumbers.getBookID() == pageNum.getBookID()) {
                    isinlist = true;
                    pagenumbers.setChecked(true);
                    break;
                }
            }
            if (!isinlist) {
                pagenumbers.setChecked(false);
            }
            pages.add(pagenumbers);
        }
        return pages.size();
    }

    /**
     * MiniBook takes no action on the popup events of these listener interfaces.
     */
    @Override
    public void onDismiss(PopUpView popupView) {

    }

    @Override
    public void onBottomBarClick(String title, int popupType) {

    }

    /**
     * Grid adapter over the outer pages list. A null btn_next turns off the count label.
     */
    public class StoreBookDialog extends BaseAdapter {
        /**
         * These view fields are overwritten on every getView call. The click listeners use the
         * captured position and page rather than these fields.
         */
        ImageView image;
        String[] filesList;
        int currCount;
        String filePath;
        Button btn_next;
        Context mContext;
        LorrobexTextView tv_checkbox;
        private LayoutInflater mInflater;
        TextView tv_pageno;

        public StoreBookDialog(Context context, Button nextbtn) {
            this.btn_next = nextbtn;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Reads pages at call time, so the count follows the latest rebuild.
         */
        @Override
        public int getCount() {
            return pages.size();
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
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PageNumbers page = pages.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.importpage, parent, false);
            }

            image = (ImageView) convertView.findViewById(R.id.iv_page);
            tv_checkbox = (LorrobexTextView) convertView.findViewById(R.id.checkBox);
            tv_pageno = (TextView) convertView.findViewById(R.id.tv_pageno);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            layout.setTag(position);
            tv_checkbox.setVisibility(VISIBLE);

            convertView.setTag(position);
            int index = page.getpageNumber() - 1;
            tv_pageno.setText(mContext.getResources().getString(R.string.page) + " " + index);
            tv_pageno.setVisibility(GONE);
            setImage(page.getPath(), image, convertView);
            // Tapping the image toggles the same tick as tapping the box. It scans the image's
            // parent, which must be a RelativeLayout, for the child with id checkBox.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout parent = (RelativeLayout) v.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (parent.getChildAt(i).getId() == R.id.checkBox) {
                            setChanges(position, btn_next, (LorrobexTextView) parent.getChildAt(i), page);
                        }
                    }
                }
            });

            tv_checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setChanges(position, btn_next, (LorrobexTextView) view, page);
                }
            });

            // Colours are reapplied on every bind because recycled cells still carry the look of
            // the previous page.
            if (page.isChecked()) {
                tv_checkbox.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                tv_checkbox.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
                tv_checkbox.setText(mContext.getResources().getString(R.string.checkbox_select));
            } else {
                tv_checkbox.setTextColor(mContext.getResources().getColor(R.color.black));
                tv_checkbox.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                tv_checkbox.setText(mContext.getResources().getString(R.string.icon_checkbox));
            }

            return convertView;
        }

        /**
         * Toggles one page. Unticking removes the first selectedPages entry with the same book ID
         * and page number. Ticking is allowed only when the page's thumbnail file exists, so a
         * page whose image is not generated yet stays unticked and the tap only restyles the box.
         */
        private void setChanges(int position, Button btn_next, LorrobexTextView view, PageNumbers page) {
            if (page.isChecked()) {
                page.setChecked(false);
                for (int i = 0; i < selectedPages.size(); i++) {
                    final PageNumbers pageNumber = selectedPages.get(i);
                    if (pageNumber.getBookID() == page.getBookID() && pageNumber.getpageNumber() == page.getpageNumber()) {
                        selectedPages.remove(i);
                        break;
                    }
                }
            } else {
                boolean isfileexisted = new File((page.getPath())).exists();
                if (isfileexisted) {
                    page.setChecked(true);
                    selectedPages.add(page);
                }
            }
            // The label becomes Next (n) only while at least one page is ticked and a button was
            // supplied.
            if (btn_next != null && selectedPages.size() > 0) {
                btn_next.setText(mContext.getResources().getString(R.string.next) + " (" + selectedPages.size() + ")");
            }
            // Styles the tapped box to match the final state, which after a refused tick is still
            // unticked.
            if (page.isChecked()) {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                view.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
                view.setText(mContext.getResources().getString(R.string.checkbox_select));
            } else {
                view.setTextColor(mContext.getResources().getColor(R.color.black));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                view.setText(mContext.getResources().getString(R.string.icon_checkbox));
            }
        }

        /**
         * Loads the trimmed file path with Glide into the cell. Disk and memory caching are off,
         * so a file rewritten at the same path shows its new content after invalidateViews. The
         * width is 100 px, and Integer.MIN_VALUE is the value of Glide's Target.SIZE_ORIGINAL for
         * the height.
         */
        private void setImage(String bitmappath, ImageView image, View convertView) {

            if (convertView != null) {
                Glide.with(mContext)
                        .load(bitmappath.trim())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(100, Integer.MIN_VALUE)
                        .placeholder(R.drawable.store)
                        .into(image);

            }
        }
    }

    @Override
    public void onClickPopupView(PopUpView popupView, View view) {

    }

    @Override
    public void onEnrichmentAsPresentation(NPage page, PopupMainLayout popupMainLayout) {

    }

    @Override
    public void onDismissPopup() {

    }
}
