/*
 * Shows a grid of page thumbnails for a book so a page can be chosen as a link target.
 * onCreateView only sets up the grid and reads an optional "book" argument. The page list and
 * adapter are built in setBookData, which must run after the view exists because it sets the
 * adapter on the recycler view. If the book has no thumbnails folder, generateThumbnails starts a
 * background job whose callback refreshes single grid items. Page clicks are forwarded to the
 * OnLinkClicked listener registered through setOnlinkClicked.
 */
package app.calronia.manahij.link.fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.popup.ApiCallBackListener;
import app.calronia.manahij.book.views.popup.GenerateThumbNails;
import app.calronia.manahij.link.LinkView;
import app.calronia.manahij.link.adapters.CurrentBookPagesAdapter;
import app.calronia.manahij.store.models.DocumentBook;

import java.io.File;
import java.util.ArrayList;

import page.BookDataModel;
import page.LinkData;
import page.NPage;

public class CurrentBookPagesFragment extends Fragment {
    RecyclerView currentBookPagesRecyclerView;
    ArrayList<PageNumbers> pages = new ArrayList<>();
    BookDataModel bookData;
    private GenerateThumbNails.ThumbnailImages thumbnailImages;
    DocumentBook documentBook;
    LinkView.OnLinkClicked onLinkClicked;
    int spanCount = 3;
    /**
     * Set to true once any page has enrichment pages; nothing in this class resets it to false.
     */
    boolean hasEnrichments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.current_book_pages_layout, container,false);
        init(layoutView);
        if(getArguments()!=null) {
            if(getArguments().getSerializable("book")!=null){
                bookData = (BookDataModel) getArguments().getSerializable("book");
            }
        }
        return layoutView;
    }

    private void init(View layoutView) {
        currentBookPagesRecyclerView = layoutView.findViewById(R.id.current_book_pages_recycler_view);
        if(Utils.getScreenOrientation(getActivity())== Configuration.ORIENTATION_PORTRAIT){
            // && binds before ||, so this means (width 1500–1600 at density 3.0) or any
            // non-tablet. Those cases get 2 columns, other portrait tablets get 3, and landscape
            // keeps the default of 3.
            if ((Utils.getScreenWidth(getContext())>= 1500 && Utils.getScreenWidth(getContext()) <= 1600)
                    && (getContext().getResources().getDisplayMetrics().density == 3.0) || (!Utils.isTablet(getContext())))
                spanCount = 2;
            else
                spanCount = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        currentBookPagesRecyclerView.setLayoutManager(gridLayoutManager);
        currentBookPagesRecyclerView.setHasFixedSize(true);
    }

    /**
     * Reads the PDF at BOOK_DIR_PATH/<bId>/Pdf.pdf, so documentBook must already be set, as it is
     * when called from setBookData.
     */
    public void generateThumbnails() {
        final GenerateThumbNails generateThumbNails = new GenerateThumbNails(getContext());
        generateThumbNails.setfromGrid(true);
        String bookPath = AllConstantVariables.BOOK_DIR_PATH+documentBook.getbId()+"/Pdf.pdf";
        thumbnailImages = generateThumbNails.new ThumbnailImages(bookPath,documentBook, 0,new ApiCallBackListener() {
            @Override
            public void onSuccess(Object responseObject) {
                if(currentBookPagesRecyclerView!=null && currentBookPagesRecyclerView.getAdapter()!=null){
                    // The success payload is used as the adapter position of the thumbnail that
                    // finished.
                    currentBookPagesRecyclerView.getAdapter().notifyItemChanged((int)responseObject);
                }
            }
            @Override
            public void onFailure(Exception e) {

            }
            @Override
            public void setBitmap(Bitmap bitmap, String path) {

            }
        },false);
        thumbnailImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds pages with one entry per page from 1 to pagecount, looking each page up by its
     * number as a string key. It returns the count, or 0 when bookData is null.
     */
    private int getAllStoreBookPages() {

        pages = new ArrayList<PageNumbers>();
        if (bookData != null) {
            int pagecount = bookData.getPagecount();
            for (int i = 1; i < pagecount + 1; i++) {
                PageNumbers pagenumber = new PageNumbers(getContext());
                pagenumber.setpageNumber(i);
                pagenumber.setBookID(bookData.getStoreid());
                NPage npage = bookData.getPagesMap().get(pagenumber.getpageNumber() + "");
                if(npage!= null && npage.getEnrichmentPages().size()>0)
                    hasEnrichments = true;
                pagenumber.setBookPagesArray(bookData.getPagesArray());
                pagenumber.setPagesHashMap(bookData.getPagesMap());
                String imgpath;
                // Image fallback rules: page 1 uses cover.png, the last page uses
                // thumbnails/end_page.png, and middle pages use thumbnails/thumbnail_i.png. Each
                // falls back to thumbnails/i.png when its file is missing. With pagecount 1, the
                // page takes the cover branch because i == 1 is checked first.
                if (i == 1) {
                    imgpath = AllConstantVariables.BOOK_DIR_PATH +pagenumber.getBookID() + "/cover.png";
                    File coverImage = new File(imgpath);
                    if (!coverImage.exists()) {
                        imgpath = AllConstantVariables.BOOK_DIR_PATH +pagenumber.getBookID() + "/thumbnails/" + i + ".png";
                    }
                } else if (i == pagecount) {
                    imgpath = AllConstantVariables.BOOK_DIR_PATH +pagenumber.getBookID() + "/thumbnails/end_page.png";
                    File endPageImage = new File(imgpath);
                    if (!endPageImage.exists())
                        imgpath = AllConstantVariables.BOOK_DIR_PATH +pagenumber.getBookID() + "/thumbnails/" + i + ".png";
                } else {
                    imgpath = AllConstantVariables.BOOK_DIR_PATH +pagenumber.getBookID()+ "/thumbnails/thumbnail_" + i + ".png";
                    File thumbnailImage = new File(imgpath);
                    if (!thumbnailImage.exists()) {
                        imgpath = AllConstantVariables.BOOK_DIR_PATH +pagenumber.getBookID() + "/thumbnails/" + i + ".png";
                    }
                }
                pagenumber.setPath(imgpath);
                if(npage!= null) {
                    pagenumber.setTitle(npage.getTitle());
                    pagenumber.setType(npage.getType());
                    pagenumber.setPageEnrichmentId(npage.getId());
                }else{
                    pagenumber.setPageEnrichmentId(i+"");
                    pagenumber.setTitle("Page "+i);
                }
                pages.add(pagenumber);
            }
        }
        return pages.size();
    }
    public BookDataModel getBookData(){
        return this.bookData;
    }
    public void setBookData(BookDataModel bookData, LinkData linkData, DocumentBook eBBook) {

        this.bookData = bookData;
        this.documentBook = eBBook;
        // Generation starts only when the thumbnails folder is absent; an existing folder skips it
        // even if some images are missing.
        if(this.documentBook!=null && this.documentBook.getbId()!=null && this.documentBook.getbId().length()>0) {
            File thumbnailsDir = new File(AllConstantVariables.BOOK_DIR_PATH + this.documentBook.getbId() + "/thumbnails/");
            if (!thumbnailsDir.exists()) {
                generateThumbnails();
            }
        }
        // The returned count is ignored; the refreshed pages field is what feeds the adapter.
        getAllStoreBookPages();
        CurrentBookPagesAdapter currentBookPagesAdapter = new CurrentBookPagesAdapter(pages, getContext(), true, linkData, new OnPageClicked() {
            @Override
            public void onPageClicked(PageNumbers pageClicked) {
                if(onLinkClicked!=null){
                    // Only the clicked page and its book id are passed to the listener; the other
                    // arguments are null.
                    onLinkClicked.onLinkAdded(pageClicked,null, pageClicked.getBookID(), null, null);
                }
            }
        });
        currentBookPagesRecyclerView.setAdapter(currentBookPagesAdapter);
    }
    /**
     * Lets the adapter report a tapped page back to this fragment, which then forwards it to
     * onLinkClicked.
     */
    public interface OnPageClicked{
        void onPageClicked(PageNumbers pageClicked);
    }
    public void setOnlinkClicked(LinkView.OnLinkClicked onLinkClicked) {
        this.onLinkClicked = onLinkClicked;
    }
}
