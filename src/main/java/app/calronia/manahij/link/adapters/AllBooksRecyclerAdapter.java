/*
 * Drives a grid that first lists books and, after showPages(true, pages), lists the pages of the
 * chosen book in the same row layout. A tap on a book records its document id and reports the book
 * through OnBookClick. A tap on a page marks it checked through selectItem and reports it together
 * with that id. The shaded page comes from the first link in linkData when there is one, otherwise
 * from each page's checked flag.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.Book;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.link.fragments.AllBooksFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import page.Link;
import page.LinkData;

public class AllBooksRecyclerAdapter extends RecyclerView.Adapter<AllBooksRecyclerAdapter.ViewHolder> {
    ArrayList<PageNumbers> allPages;
    ArrayList<Book> books;

    Context context;
    boolean showPages;
    LinkData linkData;

    AllBooksFragment.OnBookClick onBookClick;
    RelativeLayout rootLayout;
    String selectedBookId;

    /**
     * Switches the data source used by binding and getItemCount but does not notify the
     * RecyclerView, so the caller must trigger a refresh. Leaving page mode forgets the selected
     * book id.
     */
    public void showPages(boolean isShow, ArrayList<PageNumbers> allPages) {
        this.showPages = isShow;
        this.allPages = allPages;
        if (!isShow) {
            selectedBookId = null;
        }
    }


    public AllBooksRecyclerAdapter(ArrayList<Book> allBooks, Context context, LinkData linkData, AllBooksFragment.OnBookClick onBookClick) {
        this.books = allBooks;
        this.context = context;
        this.onBookClick = onBookClick;
        selectedBookId = null;
        this.linkData = linkData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_all_pages_recycler_item, parent, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (showPages) {
            final PageNumbers pageNumber = allPages.get(position);

            Glide.with(context).load(pageNumber.getPath().trim())
                    .placeholder(R.drawable.default_store).error(R.drawable.default_store)
                    .into(holder.imageView);
            holder.tv_pageno.setText(allPages.get(position).getpageNumber() + "");
            // An existing link decides the shade, and checked flags are ignored. Page 12 of the
            // book whose id equals the link's publishId is shaded only when the link's pageId is
            // the text "12".
            if (linkData != null && linkData.getLink() != null && linkData.getLink().size() > 0) {
                Link link = linkData.getLink().get(0);
                if (link.getLink_publishId() != null && link.getLink_publishId().equals(pageNumber.getBookID()) &&
                        link.getLink_pageId().equals(pageNumber.getpageNumber() + "")) {
                    holder.transparentView.setVisibility(View.VISIBLE);
                } else {
                    holder.transparentView.setVisibility(View.GONE);
                }
            } else {
                // With no link, the page last tapped (checked by selectItem) is the one shaded.
                if (pageNumber.isChecked()) {
                    holder.transparentView.setVisibility(View.VISIBLE);
                } else {
                    holder.transparentView.setVisibility(View.GONE);
                }
            }

        } else {
            holder.transparentView.setVisibility(View.GONE);
            final String imagepath1 = books.get(position).getImageUrl();

            Glide.with(context).load(imagepath1.trim())
                    .placeholder(R.drawable.default_store).error(R.drawable.default_store)
                    .into(holder.imageView);
            holder.tv_pageno.setText(books.get(position).getBookName() + "");
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In book mode the document id is stored so later page taps can report which book
                // they belong to.
                if (onBookClick != null && !showPages) {
                    selectedBookId = books.get(position).getBook().getcDoucmentId();
                    onBookClick.onBookClicked(books.get(position), position);
                } else {
                    // In page mode only the tapped page is checked, and every row is redrawn so
                    // the previous shade is cleared.
                    selectItem(position);
                    notifyDataSetChanged();
                    onBookClick.onPageClicked(allPages.get(position), selectedBookId);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return showPages ? allPages.size() : books.size();
    }

    /**
     * Leaves at most one page checked; a position outside the list clears every flag. Does nothing
     * before pages were supplied.
     */
    public void selectItem(int position) {
        if (allPages != null) {
            for (int i = 0; i < allPages.size(); i++) {
                if (i == position) {
                    allPages.get(i).setChecked(true);
                } else {
                    allPages.get(i).setChecked(false);
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView imageView;
        public TextView tv_pageno;
        LorrobexTextView enrichment_tag, note_tag;
        RelativeLayout transparentView;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            imageView = (ImageView) v.findViewById(R.id.iv_page);
            tv_pageno = (TextView) v.findViewById(R.id.tv_pageno);
            enrichment_tag = (LorrobexTextView) v.findViewById(R.id.annotetag2);
            tv_pageno = (TextView) v.findViewById(R.id.tv_pageno);
            // Each new holder overwrites the adapter-wide rootLayout, so it refers to the most
            // recently created row.
            rootLayout = v.findViewById(R.id.layout);
            transparentView = (RelativeLayout) v.findViewById(R.id.transparent_view);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving every position its own view type means a holder is recycled only for that same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
