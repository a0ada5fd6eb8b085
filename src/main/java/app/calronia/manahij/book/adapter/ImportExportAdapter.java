/*
 * Shows the import/export list either as a grid of books or as the pages of one chosen book,
 * switching on the isBookSelected flag. The owner calls updateBooks to show books, or updatePages
 * with a book and its pages to show pages. Both replace selectedBook and call
 * notifyDataSetChanged, so the list asks getCount and getView again. getView inflates one layout
 * that holds both a book card and a page card, hides one, and fills the other. Book rows choose a
 * cover source and a badge color from the shelf category, while page rows are handed to pageViews.
 * The view fields are shared adapter state that getView points at the current row, so pageViews
 * only works right after that step.
 */
package app.calronia.manahij.book.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.Book;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import page.CreationsType;
import page.ShelfTypes;

public class ImportExportAdapter  extends BaseAdapter{
    Context mContext;
    /**
     * The constructor replaces this empty default with the caller's list by reference, so the
     * caller's later edits show at the next redraw.
     */
    ArrayList<Book> booksList = new ArrayList<>();
    Book selectedBook;
    ArrayList<PageNumbers> mPages = new ArrayList<>();
    /**
     * The constructor stores the caller's list as given, while updatePages stores a copy.
     */
    ArrayList<PageNumbers> pages = new ArrayList<>();
    private LayoutInflater mInflater;
    CardView card_view_page, card_view_book;
    ImageView iv_page_in, image;
    RelativeLayout tv_checkbox;
    TextView tv_pageno, title_book, importPageTitle,book_type;
    LorrobexTextView tv_nonEditable;
    /**
     * Starts false, so the first layout shows books until an update call passes true.
     */
    boolean isBookSelected;
    boolean isSelected = false;
    int isSelectedPos = 0;

    /**
     * isBookSelected keeps its default of false here, so the first pass counts and draws books.
     */
    public ImportExportAdapter(Context context, ArrayList<Book> list, Book book, ArrayList<PageNumbers> pages) {
        this.booksList = list;
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        selectedBook = book;
        this.pages = pages;
    }

    /**
     * The list itself is copied, so adding or removing items in the caller's list leaves getCount
     * unchanged until the next update. The PageNumbers objects are shared, so a changed checked
     * flag shows on the next redraw.
     */
    public void updatePages(Book book, ArrayList<PageNumbers> pages, boolean isBookSelected) {
        selectedBook = book;
        ArrayList<PageNumbers> temp = new ArrayList<>();
        temp.addAll(pages);
        this.pages = temp;
        this.isBookSelected = isBookSelected;
        notifyDataSetChanged();
    }

    /**
     * Leaves booksList and pages untouched, so passing true shows whatever pages the last
     * updatePages stored.
     */
    public void updateBooks(Book book, boolean isBookSelected) {
        selectedBook = book;
        this.isBookSelected = isBookSelected;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // With 5 books and 12 pages, this returns 5 in book mode and 12 after a book is selected.
        if(!isBookSelected){
            return booksList.size();
        }else{
            return pages.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the Book or page, so callers index the lists themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // A reused row keeps its old visibility and image, which is why each branch below sets
            // both cards' visibility explicitly.
            if (view == null) {
                view = mInflater.inflate(R.layout.importpage_export_flow_item, parent, false);
            }
            card_view_page = (CardView) view.findViewById(R.id.card_view_page);
            iv_page_in = (ImageView) view.findViewById(R.id.iv_page_in);
            tv_checkbox = (RelativeLayout) view.findViewById(R.id.selection_layer);
            tv_pageno = (TextView) view.findViewById(R.id.tv_pageno);
            importPageTitle = (TextView) view.findViewById(R.id.importPageTitle);
            tv_nonEditable = (LorrobexTextView) view.findViewById(R.id.tv_nonEditable);

            card_view_book = (CardView) view.findViewById(R.id.card_view_book);
            image = (ImageView) view.findViewById(R.id.iv_page_out);
            title_book = (TextView) view.findViewById(R.id.importbooktitle);
            book_type=(TextView)view.findViewById(R.id.book_type);
            // If the badge background is not a GradientDrawable, the cast throws, and the catch
            // returns the row without filling it.
            GradientDrawable shape =  (GradientDrawable)book_type.getBackground();

            if (!isBookSelected) {
                card_view_page.setVisibility(View.GONE);
                card_view_book.setVisibility(View.VISIBLE);
                // A base path holding the text "null" is taken as not yet set up, and
                // Utils.createBaseDir runs before any cover is resolved.
                if(AllConstantVariables.BOOK_DIR_PATH.contains("null")) {
                    Utils.createBaseDir();
                }
                String path = AllConstantVariables.BOOK_DIR_PATH;
                // A position beyond the book list leaves the row as it stands, with only the book
                // card shown.
                if (booksList != null && booksList.size() > position) {
                    Book book = booksList.get(position);
                    if (book.getBook() != null && book.getBook().getBookCategory() != null&&
                            book.getBook().getBookCategory()==ShelfTypes.PURCHASES) {
                        String coverpageUrl=book.getBook().getCoverPage();
                        String imageUrl="";
                        // A purchased book uses its local cover only when the file exists under
                        // TARGET_BASE_DIR_PATH and the cover value does not begin with "http". In
                        // every other case it uses the server thumbnail URL.
                        File file = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + book.getBook().getCoverPage());
                        if (file.exists()&&!coverpageUrl.startsWith("http")) {
                            imageUrl =  AllConstantVariables.TARGET_BASE_DIR_PATH + book.getBook().getCoverPage();
                        }else{
                            imageUrl=book.getBook().getServerThumbUrl();
                        }
                        // With disk caching off, each bind reads the cover from its source again.
                        Glide.with(mContext)
                                .load(imageUrl.trim())
                                .placeholder(R.drawable.store)
                                .error(R.drawable.store)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(image);
                        // The badge is red for purchases, green for creations, and orange for
                        // anything else, including a null category.
                        shape.setColor(mContext.getResources().getColor(R.color.book_type_red));
                    } else {
                        if (book.getBook() != null && book.getBook().getBookCategory() != null&&
                                book.getBook().getBookCategory()==ShelfTypes.CREATIONS) {
                            shape.setColor(mContext.getResources().getColor(R.color.book_type_green));
                        }else {
                            shape.setColor(mContext.getResources().getColor(R.color.book_type_orenge));
                        }
                        // Cover pages outside purchases always load from TARGET_BASE_DIR_PATH plus
                        // the cover value. A null cover value throws on trim and ends the fill
                        // through the catch.
                        if (book.getBook() != null) {
                            Glide.with(mContext)
                                    .load(AllConstantVariables.TARGET_BASE_DIR_PATH + book.getBook().getCoverPage().trim())
                                    .placeholder(R.drawable.store)
                                    .error(R.drawable.store)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(image);
                        } else {
                            // A book without inner data shows the placeholder cover.
                            image.setImageResource(R.drawable.store);
                        }
                    }
                    title_book.setText(book.getBookName());
                    // The selection overlay is only used for pages, so book rows hide it.
                    tv_checkbox.setVisibility(View.GONE);
                }

            } else {
                card_view_page.setVisibility(View.VISIBLE);
                card_view_book.setVisibility(View.GONE);
                // A position past the end of pages throws here. The catch below then returns the
                // view as it stands.
                PageNumbers pageNumber = pages.get(position);
                pageViews(pageNumber);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Writes to the view fields that getView has just pointed at the current row, so it must not
     * be called on its own.
     */
    private void pageViews(PageNumbers pageNumber) {
        int pageNo = pageNumber.getpageNumber();
        // The leading space is part of the label, so page 7 shows as " 7".
        tv_pageno.setText(" " + pageNo);
        try {
            // PDF pages load the page path with Glide defaults. NELE, OELE and LIQUID pages show
            // the image view emptied, without loading an image into it here.
            if (selectedBook.getDataModel() != null && selectedBook.getDataModel().getBookType() != null && selectedBook.getDataModel().getBookType() == CreationsType.PDF) {
                Glide.with(mContext)
                        .load(pageNumber.getPath().trim())
                        .into(iv_page_in);
                iv_page_in.setVisibility(View.VISIBLE);
                importPageTitle.setVisibility(View.GONE);
            } else if (selectedBook.getDataModel() != null && selectedBook.getDataModel().getBookType() != null && (selectedBook.getDataModel().getBookType() == CreationsType.NELE || selectedBook.getDataModel().getBookType() == CreationsType.OELE || selectedBook.getDataModel().getBookType() == CreationsType.LIQUID)) {
                // Clearing cancels any load still pending from an earlier binding of this reused
                // view, so an old image cannot arrive later.
                Glide.clear(iv_page_in);
                iv_page_in.setImageDrawable(null);
                iv_page_in.setVisibility(View.VISIBLE);
                importPageTitle.setVisibility(View.GONE);
            } else {
                // Any other type, including a missing data model, shows the page title and loads
                // the page path with the store placeholder.
                importPageTitle.setVisibility(View.VISIBLE);
                importPageTitle.setText(pageNumber.getTitle());
                Glide.with(mContext)
                        .load(pageNumber.getPath().trim())
                        .placeholder(R.drawable.store)
                        .error(R.drawable.store)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv_page_in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any value other than 1, such as 0 or 2, shows the non-editable label.
            if (pageNumber.getIsEditable() != 1) {
                tv_nonEditable.setVisibility(View.VISIBLE);
            } else {
                tv_nonEditable.setVisibility(View.GONE);
            }
            // Hiding before checking means a reused row never keeps the overlay from its previous
            // page.
            tv_checkbox.setVisibility(View.GONE);
            if (pageNumber.isChecked()) {
                tv_checkbox.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Only records the values and does not call notifyDataSetChanged, so no row redraws because of
     * this call.
     */
    public void setSelection(int position, boolean isSelect) {
        isSelectedPos = position;
        isSelected = isSelect;
    }
}
