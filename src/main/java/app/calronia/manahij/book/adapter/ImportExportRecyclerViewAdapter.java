/*
 * Provides the RecyclerView form of the import/export list, with the same book and page modes as
 * the list adapter. onCreateViewHolder inflates the shared layout. Both the holder constructor and
 * onBindViewHolder call findViews, which points the adapter's shared view fields at one row. The
 * bind step then fills either the book card or the page card, depending on isBookSelected.
 * updateBooks and updatePages switch the mode and redraw. Book covers load from the cover value as
 * stored. A page that fails to bind falls back to the placeholder image and is logged.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.Book;
import app.calronia.manahij.book.views.PageNumbers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import page.CreationsType;
import page.ShelfTypes;

public class ImportExportRecyclerViewAdapter extends RecyclerView.Adapter<ImportExportRecyclerViewAdapter.MyViewHolder>{
    Context mContext;
    ArrayList<Book> booksList = new ArrayList<>();
    Book selectedBook;
    ArrayList<PageNumbers> mPages = new ArrayList<>();
    /**
     * updatePages stores the caller's list by reference, so added items change getItemCount at
     * once, while rows only redraw after a notify.
     */
    ArrayList<PageNumbers> pages = new ArrayList<>();
    private LayoutInflater mInflater;
    CardView card_view_page, card_view_book;
    ImageView iv_page_in, image;
    RelativeLayout tv_checkbox;
    TextView tv_pageno, title_book,importPageTitle;
    /**
     * Starts false, so the adapter shows books until an update passes true.
     */
    boolean isBookSelected;
    public ImportExportRecyclerViewAdapter(Context context, ArrayList<Book> list, Book book, ArrayList<PageNumbers> pages) {
        this.booksList = list;
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        selectedBook = book;
        this.pages = pages;
    }
    @Override
    public ImportExportRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.importpage_export_flow_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Binding writes to the adapter's view fields, which are pointed at this holder's views
        // before each bind.
        findViews(holder.itemView);
        if (!isBookSelected) {
            card_view_page.setVisibility(View.GONE);
            card_view_book.setVisibility(View.VISIBLE);
            // A base path holding the text "null" triggers Utils.createBaseDir before covers load.
            if(AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
                Utils.createBaseDir();
            }
            String path = AllConstantVariables.BOOK_DIR_PATH;
            // This branch has no try, so a bad position or a failing cover lookup throws out of
            // the bind.
            Book book = booksList.get(position);
            if (book.getBook() != null && book.getBook().getBookCategory() != null&&
                    book.getBook().getBookCategory()== ShelfTypes.PURCHASES) {
                Glide.with(mContext)
                        .load(book.getBook().getCoverPage().trim())
                        .placeholder(R.drawable.store)
                        .error(R.drawable.store)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(image);

            } else {
                // A book without inner data hands Glide a null model, which leaves the row to
                // Glide's placeholder or error drawable.
                Glide.with(mContext)
                        .load(book.getBook() != null ? book.getBook().getCoverPage().trim() : null)
                        .placeholder(R.drawable.store)
                        .error(R.drawable.store)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(image);
            }
            title_book.setText(book.getBookName());
            // The selection overlay is only used for pages, so book rows hide it.
            tv_checkbox.setVisibility(View.GONE);
        } else {
            card_view_page.setVisibility(View.VISIBLE);
            card_view_book.setVisibility(View.GONE);
            // This lookup sits outside the try, so a position beyond the page list throws out of
            // the bind.
            PageNumbers pageNumber = pages.get(position);
            int pageNo = pageNumber.getpageNumber();
            // The leading space is part of the label, so page 7 shows as " 7".
            tv_pageno.setText(" " + pageNo);
            try {
                if (selectedBook.getDataModel() != null && selectedBook.getDataModel().getBookType() != null && selectedBook.getDataModel().getBookType() == CreationsType.PDF) {
                    Glide.with(mContext)
                            .load(pageNumber.getPath().trim())
                            .into(iv_page_in);
                    iv_page_in.setVisibility(View.VISIBLE);
                    importPageTitle.setVisibility(View.GONE);
                } else if (selectedBook.getDataModel() != null && selectedBook.getDataModel().getBookType() != null && (selectedBook.getDataModel().getBookType() == CreationsType.NELE || selectedBook.getDataModel().getBookType() == CreationsType.OELE || selectedBook.getDataModel().getBookType() == CreationsType.LIQUID)) {
                    // Clearing cancels a load still pending from this holder's earlier binding, so
                    // an old image cannot arrive later.
                    Glide.clear(iv_page_in);
                    iv_page_in.setImageDrawable(null);
                    iv_page_in.setVisibility(View.VISIBLE);
                    importPageTitle.setVisibility(View.GONE);
                } else {
                    importPageTitle.setVisibility(View.VISIBLE);
                    importPageTitle.setText(pageNumber.getTitle());
                    Glide.with(mContext)
                            .load(pageNumber.getPath().trim())
                            .placeholder(R.drawable.store)
                            .error(R.drawable.store)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(iv_page_in);
                }
                // Hiding before checking means a recycled holder never keeps the overlay from its
                // previous page.
                tv_checkbox.setVisibility(View.GONE);
                if (pageNumber.isChecked()) {
                    tv_checkbox.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // The pending load is cleared and the placeholder is shown. The overlay is still
                // set from the page, so selection stays visible even when the image fails.
                Glide.clear(iv_page_in);
                iv_page_in.setImageResource(R.drawable.store);
                tv_checkbox.setVisibility(pageNumber.isChecked() ? View.VISIBLE : View.GONE);
                Log.e("ImportExportRecyclerView", "Unable to bind page at position " + position, e);
            }
        }

    }

    /**
     * Unlike the list adapter, this stores the given list without copying it.
     */
    public void updatePages(Book book, ArrayList<PageNumbers> pages, boolean isBookSelected) {
        selectedBook = book;
        this.pages = pages;
        this.isBookSelected = isBookSelected;
        notifyDataSetChanged();
    }

    /**
     * Leaves both lists in place, so passing true shows the pages stored by the last updatePages.
     */
    public void updateBooks(Book book, boolean isBookSelected) {
        selectedBook = book;
        this.isBookSelected = isBookSelected;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // With 5 books and 12 pages, this returns 5 in book mode and 12 in page mode.
        if(!isBookSelected){
            return booksList.size();
        }else{
            return pages.size();
        }
    }
    /**
     * Holds no views of its own. RecyclerView can create and bind holders in any order, so the
     * lookup here does not replace the one done at bind time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            findViews(itemView);
        }
    }

    /** Points the adapter's view fields at the views of one row. */
    private void findViews(View itemView) {
        // The book type badge and the non-editable label are not looked up, so this adapter leaves
        // those views as the layout defines them.
        card_view_page = (CardView) itemView.findViewById(R.id.card_view_page);
        iv_page_in = (ImageView) itemView.findViewById(R.id.iv_page_in);
        tv_checkbox = (RelativeLayout) itemView.findViewById(R.id.selection_layer);
        tv_pageno = (TextView) itemView.findViewById(R.id.tv_pageno);
        importPageTitle = (TextView) itemView.findViewById(R.id.importPageTitle);

        card_view_book = (CardView) itemView.findViewById(R.id.card_view_book);
        image = (ImageView) itemView.findViewById(R.id.iv_page_out);
        title_book = (TextView) itemView.findViewById(R.id.importbooktitle);
    }
}
