/*
 * Shows the books of one shelf as RecyclerView rows and lets the user open them, start or queue a
 * download, cancel a download, mark favourites, select books and drag them. The full list passed
 * in is kept in booksToLoad, and allBooks, the list the rows show, grows from it 20 books at a
 * time. onLoadMore appends each page after a one-second delay, and a scroll listener calls it when
 * the user nears the end. Tapping a book either opens the screen for its type or hands it to the
 * shared PRDownloadBooksTaskNewUI instance. application.map is shared download state, keyed by
 * book id, that every bind reads to choose the row's status view and to point the task at this
 * row's views. updateView and setData replace the data and reset the paging state.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Assessment;
import app.calronia.manahij.BookViewEditActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ObjectViewActivity;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.NoorSeekBar;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadStatusCustomView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.interfaces.OnContentItemClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.RefreshDataWhenCancel;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import page.CreationsType;
import page.ShelfTypes;

public class ShelfBooksItemsAdapter extends RecyclerView.Adapter<ShelfBooksItemsAdapter.ViewHolder> {
    /**
     * The book at the position being bound, overwritten by each onBindViewHolder call; click
     * listeners read allBooks.get(position) instead, because this field already holds a later
     * row's book by the time a click arrives.
     */
    DocumentBook currentDocumentBook;
    /**
     * Maps a shelf document id to the document ids of the selected books on that shelf; it is
     * fetched again from MainActivity on every bind, so changes made there show on the next bind.
     */
    HashMap<String, ArrayList<String>> selectedBooks;
    LorrobexApplication application;
    PRDownloadBooksTaskNewUI prDownloadBooksTaskNewUI;
    CouchbaseMain manager;
    private Activity activity;
    /**
     * The books the rows show; getItemCount counts this list, and onLoadMore or setData grow or
     * replace it, always as a leading part of booksToLoad.
     */
    ArrayList<DocumentBook> allBooks = new ArrayList<DocumentBook>();
    /**
     * The whole list handed to the adapter; allBooks is filled from it page by page.
     */
    ArrayList<DocumentBook> booksToLoad = new ArrayList<DocumentBook>();

    /**
     * Number of books each delayed onLoadMore run appends to allBooks.
     */
    int maxperLoad = 20;
    /**
     * How close the last visible row may get to the item count before the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set after a scroll-triggered load so that further scroll events request nothing until
     * setLoaded clears it, either at the end of the delayed page append or in updateView.
     */
    private boolean loading;
    OnContentItemClick onItemClickListener;
    /**
     * The shelf whose books are listed; its document id keys selectedBooks, it is passed to every
     * click callback, and its id and parent decide whether rows can be dragged.
     */
    DocumentBook currentShelfId;
    VerticalListAdapter verticalListAdapter;
    DownloadCallBackListener downloadCallBackListener;
    VerticalListAdapter.DownloadCallBack downloadCallBack;
    RecyclerView recyclerView;
    /**
     * When true, every bind shows the row's multi-select checkbox layout.
     */
    boolean isMultiSelected = false;
    View view;
    ViewHolder viewHolder;
    /**
     * Compared with the flag passed to updateView to tell a select-all toggle apart from a data
     * refresh.
     */
    Boolean isSelectAll = false;

    /**
     * A Handler with no argument uses the Looper of the thread that builds the adapter, so
     * onLoadMore's delayed appends and their notifyDataSetChanged run on that thread.
     */
    Handler handler = new Handler();


    /**
     * Requires a RecyclerView and a DocumentBook shelf (or null); the activity is later cast to
     * MainActivity during binding and when opening PDFs.
     */
    public ShelfBooksItemsAdapter(final Activity act, OnContentItemClick onItemClickListener, ArrayList<DocumentBook> records,
                                  VerticalListAdapter verticalListAdapter, VerticalListAdapter.DownloadCallBack downloadCallBack,
                                  DownloadCallBackListener downloadCallBackListener, PRDownloadBooksTaskNewUI ddTask,
                                  RecyclerView recyclerView, DocumentBook currentShelfId, Boolean isMultiSelectAction, Boolean isSelectAll) {
        this.activity = act;
        this.onItemClickListener = onItemClickListener;
        this.currentShelfId = currentShelfId;
        // The caller's list is copied into a new ArrayList, so later adding to or removing from
        // the caller's list does not change booksToLoad. The book objects themselves are still
        // shared.
        ArrayList<DocumentBook> tempRecords = new ArrayList<>();
        tempRecords.addAll(records);
        this.booksToLoad = tempRecords;
        this.downloadCallBackListener = downloadCallBackListener;
        this.isSelectAll = isSelectAll;

        application = LorrobexApplication.getInstance();
        prDownloadBooksTaskNewUI = PRDownloadBooksTaskNewUI.getInstance();
        manager = CouchbaseMain.getInstance(act);

        this.verticalListAdapter = verticalListAdapter;
        this.recyclerView = recyclerView;
        this.downloadCallBack = downloadCallBack;
        this.isMultiSelected = isMultiSelectAction;
        // Schedules the first page; allBooks starts empty, so getItemCount is 0 for about a second
        // until the posted append runs.
        onLoadMore();


        // Paging by scroll is wired only for a LinearLayoutManager or a subclass such as
        // GridLayoutManager; with any other layout manager only the first scheduled page and later
        // setData calls fill the list.
        if (this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only forward scrolling counts; scrolling back or a zero-delta layout pass
                    // never requests a page.
                    if (dy > 0 || dx > 0) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Example: 20 rows shown and last visible position 16 gives 20 <= 16 + 5,
                        // so the next page is requested. loading is set even when onLoadMore finds
                        // nothing left to add, and then stays set until updateView calls
                        // setLoaded.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            onLoadMore();
                            loading = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the scroll guard so the next scroll near the end can request another page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Called with fresh shelf data. When only the select-all flag differs, it stores the flag and
     * rebinds every row, and the list, shelf and multi-select values of that call are not applied.
     */
    public void updateView(ArrayList<DocumentBook> uniqueBooks, HashMap<String, DocumentBook> allBooks, DocumentBook currentShelfId, boolean isMultiSelectAction, Boolean isSelectAll) {
        if (this.isSelectAll != isSelectAll) {
            this.isSelectAll = isSelectAll;
            notifyDataSetChanged();

        } else {
            this.currentShelfId = currentShelfId;
            setLoaded();
            // The list is copied before setData keeps it, so the caller can reuse uniqueBooks
            // without changing what the adapter pages through.
            ArrayList<DocumentBook> tempRecords = new ArrayList<>();
            tempRecords.addAll(uniqueBooks);
            if (isMultiSelected != isMultiSelectAction) {
                isMultiSelected = isMultiSelectAction;

            }
            setData(tempRecords);
            // The rows are bound again: a book's download state (waiting, started next, done) is
            // kept on the same book objects, in which the diff finds no change.
            notifyDataSetChanged();
        }
    }

    /**
     * The viewType argument is the row position (see getItemViewType) and is not needed to build
     * the row. The row is inflated without being attached, because RecyclerView attaches it
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        view = activity.getLayoutInflater().inflate(R.layout.book_shelf_items, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Utils.setLocaleProperty(activity);
        // Thumb and touch are switched off on every bind, before the early returns, so each row's
        // reading bar only displays progress and cannot be dragged.
        viewHolder.noorSeekBar.setEnableThumb(false);
        viewHolder.noorSeekBar.setEnableTouch(false);
        // A position at or past the shown list leaves the row as it is; this can happen while
        // setData is swapping lists.
        if (allBooks != null && allBooks.size() <= position) {
            return;
        }
        currentDocumentBook = allBooks.get(position);
        if (currentDocumentBook == null) {
            return;
        }

        // Visibility is set both ways on every bind, because a row keeps whatever its previous
        // bind set.
        if (isMultiSelected) {
            viewHolder.multiselect_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.multiselect_layout.setVisibility(View.GONE);

        }
        // Needs the activity to be a MainActivity; the cast throws otherwise.
        selectedBooks = ((MainActivity) activity).getSelectedBook();
        // Select all puts the books it ticks into the selection, so a box unticked after it shows unticked.
        if (selectedBooks != null && currentShelfId != null && selectedBooks.containsKey(currentShelfId.getcDoucmentId())) {
            if (selectedBooks.get(currentShelfId.getcDoucmentId()).contains(currentDocumentBook.getcDoucmentId())) {
                viewHolder.book_select.setChecked(true);
            } else {
                viewHolder.book_select.setChecked(false);
            }
        } else {
            viewHolder.book_select.setChecked(false);
        }
        viewHolder.title.setText(currentDocumentBook.getTitle());
        this.viewHolder = viewHolder;

        // Built per bind and attached to the status view. A click acts only when the view's tag,
        // the book id set on it below, still matches the book now at this position. The view is
        // disabled until cancelBookDownload calls refreshData back. isFromProgress is true only
        // for the downloading, requesting and processing states, so a queued book is cancelled
        // with false.
        View.OnClickListener CancelBooklistener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (view.getTag().toString().equalsIgnoreCase(allBooks.get(position).getbId())) {
                    boolean isFromProgress = false;


                    view.setEnabled(false);
                    if (application.map.get(allBooks.get(position).getbId()) != null) {

                        ContentData data = application.map.get(allBooks.get(position).getbId());

                        if (data.getIsDownloading().equalsIgnoreCase("downloading") || data.getIsDownloading().equalsIgnoreCase("requesting") || data.getIsDownloading().equalsIgnoreCase("processing")) {
                            isFromProgress = true;
                        }
                    }
                    UserFunctions.cancelBookDownload(manager, false, allBooks.get(position), activity, new RefreshDataWhenCancel() {
                                @Override
                                public void refreshData() {

                                    view.setEnabled(true);
                                    viewHolder.show_progress.setToDownloadStateInitial();

                                    // When Utils.checkMultiShelf is true for the book, the
                                    // vertical list callback handles the cancel; otherwise only
                                    // this row is rebound.
                                    if (Utils.checkMultiShelf(allBooks.get(position), manager)) {
                                        if (downloadCallBack != null) {
                                            downloadCallBack.downloadBookCancel();

                                        }
                                    } else {
                                        notifyItemChanged(position);
                                    }

                                }
                            }, view,
                            isFromProgress, viewHolder.show_progress);


                }
            }
        };
        String bookThumb = currentDocumentBook.getCoverPage();

        // An empty or null cover path skips loading and shows the store drawable.
        if (bookThumb != null && !bookThumb.isEmpty()) {
            if (currentDocumentBook.getBookCategory() != null && currentDocumentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                // Use the copy under the target directory when only that one exists, otherwise the server thumbnail
                File file_ = new File(bookThumb);
                if (!file_.exists() && new File(AllConstantVariables.TARGET_BASE_DIR_PATH + bookThumb).exists()) {
                    bookThumb = AllConstantVariables.TARGET_BASE_DIR_PATH + bookThumb;
                } else {
                    bookThumb = currentDocumentBook.getServerThumbUrl();
                }
                // Memory and disk caches are both skipped, so every bind decodes the file or URL
                // again and a cover replaced at the same path shows its new image. The bitmap is
                // set on this holder's image view when the load completes.
                Glide.with(activity).load(bookThumb).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        viewHolder.bookThumb.setImageBitmap(resource);

                    }
                });


            } else {
                // Examples: "abc/cover.png" becomes TARGET_BASE_DIR_PATH + "abc/cover.png"; a
                // value starting with http, or one already containing TARGET_BASE_DIR_PATH, is
                // loaded as it is; "Templates/x.png" becomes BOOK_DIR_PATH + "Templates/x.png".
                if (bookThumb != null && !bookThumb.contains(AllConstantVariables.TARGET_BASE_DIR_PATH) && !bookThumb.startsWith("http") && !bookThumb.startsWith("Templates")) {
                    bookThumb = AllConstantVariables.TARGET_BASE_DIR_PATH + bookThumb;
                } else if (bookThumb != null && bookThumb.startsWith("Templates")) {
                    bookThumb = AllConstantVariables.BOOK_DIR_PATH + currentDocumentBook.getCoverPage();
                }
                Glide.with(activity).load(bookThumb).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        viewHolder.bookThumb.setImageBitmap(resource);
                    }
                });
            }
        } else {
            Log.e("cover", "nocovepage");
            viewHolder.bookThumb.setImageDrawable(activity.getResources().getDrawable(R.drawable.store));
        }

        // Reset to visible on each bind because only the learning path branch below hides it.
        viewHolder.export.setVisibility(View.VISIBLE);
        // PDF and EBE share the EBE label; NELE, OELE and LIQUID share ELE. Types without a branch
        // here, such as MINDMAP or WEBBOOK, leave the label text as the layout or the previous
        // bind left it.
        if (currentDocumentBook.getBookType() == CreationsType.PDF || currentDocumentBook.getBookType() == CreationsType.EBE) {
            viewHolder.type.setText("EBE");
        } else if (currentDocumentBook.getBookType() == CreationsType.NELE || currentDocumentBook.getBookType() == CreationsType.OELE || currentDocumentBook.getBookType() == CreationsType.LIQUID) {
            viewHolder.type.setText("ELE");
        } else if (currentDocumentBook.getBookType() == CreationsType.ALBUM) {
            viewHolder.type.setText("ALB");
        } else if (currentDocumentBook.getBookType() == CreationsType.QUIZ) {
            viewHolder.type.setText("QZ");
        } else if (currentDocumentBook.getBookType() == CreationsType.OBJECT) {
            viewHolder.type.setText("OBJ");
        } else if (currentDocumentBook.getBookType() == CreationsType.ASSESSMENT) {
            viewHolder.type.setText("ASMT");
        } else if (currentDocumentBook.getBookType() == CreationsType.LEARNINGPATH) {
            viewHolder.type.setText("LP");
            viewHolder.export.setVisibility(View.GONE);
        }

        // Colours the type label by where the book came from; a null category or any other
        // category leaves the background unchanged.
        if (currentDocumentBook.getBookCategory() != null) {
            if (currentDocumentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                viewHolder.type.setBackgroundResource(R.drawable.booktype_red_bg);
            } else if (currentDocumentBook.getBookCategory() == ShelfTypes.CREATIONS) {
                viewHolder.type.setBackgroundResource(R.drawable.booktype_green_bg);
            } else if (currentDocumentBook.getBookCategory() == ShelfTypes.IMPORTS) {
                viewHolder.type.setBackgroundResource(R.drawable.booktype_orange_bg);
            }
        }


        // A favourite flag of exactly 1 shows the filled label in the selected colour; any other
        // value shows the plain one.
        if (currentDocumentBook.isFavourite() == 1) {
            viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites_fill));
            viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.Fav_selected));
        } else {
            viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites));
            viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.book_title));
        }

        // Each control passes its own view to the shared onItemClick, so the listener can tell
        // export, info, favourite and checkbox taps apart. Positions past the list are ignored.
        viewHolder.export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickListener != null && allBooks.size() > position) {
                    onItemClickListener.onItemClick(viewHolder.export, allBooks.get(position), currentShelfId);
                }
            }
        });

        // The whole info layout is the tap area, but the info text view is what gets passed on, so
        // the listener sees an info tap.
        viewHolder.infolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickListener != null && allBooks != null && allBooks.size() > position && allBooks.get(position) != null) {
                    onItemClickListener.onItemClick(viewHolder.info, allBooks.get(position), currentShelfId);
                }
            }
        });


        // The label flips right away from the book's current flag, before the listener runs; the
        // book's flag itself is not changed here. A position past the list counts as not
        // favourite, so the label turns filled.
        viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocumentBook docBook = null;
                if (allBooks.size() > position) {
                    docBook = allBooks.get(position);
                }
                if (docBook != null && docBook.isFavourite() == 1) {
                    viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites));
                    viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.book_title));
                } else {
                    viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites_fill));
                    viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.Fav_selected));
                }

                if (onItemClickListener != null && allBooks != null && allBooks.size() > position) {
                    onItemClickListener.onItemClick(viewHolder.favourite, allBooks.get(position), currentShelfId);
                }
            }
        });

        // Long press is passed on only when booklayout carries a tag, which happens only when the
        // row is set up as a drag source below. Returning true consumes the press either way, so
        // no click follows it.
        viewHolder.bookThumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null && viewHolder.booklayout.getTag() != null && allBooks != null && allBooks.size() > position) {
                    onItemClickListener.onItemLongPressed(viewHolder.booklayout, allBooks.get(position), currentShelfId);
                }
                return true;
            }
        });
        // Unlike the other controls, this one has no null or bounds check, so onItemClickListener
        // must be set and the position must still be within allBooks.
        viewHolder.book_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(viewHolder.book_select, allBooks.get(position), currentShelfId);
            }
        });

        // Progress is shown only when lastOpened is neither null, empty, "0" nor "null".
        if (currentDocumentBook.getLastOpened() != null && currentDocumentBook.getLastOpened().length() > 0 && !currentDocumentBook.getLastOpened().equalsIgnoreCase("0") && !currentDocumentBook.getLastOpened().equalsIgnoreCase("null")) {
            viewHolder.noorSeekBar.setVisibility(View.VISIBLE);
            try {
                if (currentDocumentBook.getLanguage() != null && currentDocumentBook.getLanguage().contains("ar")) {
                    viewHolder.noorSeekBar.setArabic(true);
                } else {
                    viewHolder.noorSeekBar.setArabic(false);
                }
                // StringUtils.isNumeric accepts digits only, so "12" moves the bar to 12 while
                // "-3" or "1.5" leave it where it is. A long digit string such as "99999999999"
                // passes the check, but parseInt throws on it; the catch prints the error and
                // keeps the bar visible.
                if (currentDocumentBook.getLastOpened() instanceof String && StringUtils.isNumeric(currentDocumentBook.getLastOpened())) {

                    viewHolder.noorSeekBar.setReadSlidingX(Integer.parseInt(currentDocumentBook.getLastOpened()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.noorSeekBar.setMaxValue(currentDocumentBook.getPageCount());
        } else {
            viewHolder.noorSeekBar.setVisibility(View.GONE);
        }

        // Both tags hold the book id, and the cancel listener compares the clicked view's tag
        // against it.
        viewHolder.show_progress.setTag(currentDocumentBook.getbId());
        viewHolder.show_progress.setEnabled(true);
        viewHolder.isBookDownloaded.setTag(currentDocumentBook.getbId());
        // When a vertical list adapter was given, its getProgressReletedToBook receives this
        // book's id and this row's status view.
        if (verticalListAdapter != null) {
            verticalListAdapter.getProgressReletedToBook(currentDocumentBook.getbId(), viewHolder.show_progress);
        }
        viewHolder.show_progress.setVisibility(View.GONE);

        // The status view is shown only for books with an entry in application.map, which
        // downloadBook and downloadPublish fill with a book that is running or queued.
        if (currentDocumentBook.getbId() != null && application.map.get(currentDocumentBook.getbId().trim()) != null) {
            viewHolder.show_progress.setOnClickListener(CancelBooklistener);
            viewHolder.show_progress.setVisibility(View.VISIBLE);

            ContentData data = application.map.get(currentDocumentBook.getbId());

            // For an active download the shared download task is pointed at views that exist now,
            // because rows are rebuilt. A book on several shelves reports through the vertical
            // list's progress views and callback with no single status view; otherwise it reports
            // to this row's status view.
            if (data.getIsDownloading().equalsIgnoreCase("downloading") || data.getIsDownloading().equalsIgnoreCase("requesting") || data.getIsDownloading().equalsIgnoreCase("processing")) {
                if (Utils.checkMultiShelf(currentDocumentBook, manager)) {
                    prDownloadBooksTaskNewUI.setProgressViewList(verticalListAdapter.getProgressOfBook());
                    prDownloadBooksTaskNewUI.setVerticalCallBack(downloadCallBack);
                    prDownloadBooksTaskNewUI.setStatusRelativeLayout(null);


                } else {

                    prDownloadBooksTaskNewUI.setVerticalCallBack(null);
                    prDownloadBooksTaskNewUI.setProgressViewList(null);
                    prDownloadBooksTaskNewUI.setStatusRelativeLayout(viewHolder.show_progress);

                }
                prDownloadBooksTaskNewUI.setCancelListener(CancelBooklistener);
                viewHolder.show_progress.updateDownloadingState();
                prDownloadBooksTaskNewUI.setContext(activity);
                prDownloadBooksTaskNewUI.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
                viewHolder.isBookDownloaded.setVisibility(View.VISIBLE);
                prDownloadBooksTaskNewUI.setDownloadCallBackListener(downloadCallBackListener);
                currentDocumentBook.setIsDownloading("downloading");

            } else {
                // Any other status in the map entry is shown as queued.
                viewHolder.show_progress.updateWaitingState();
                viewHolder.isBookDownloaded.setVisibility(View.VISIBLE);
                currentDocumentBook.setIsDownloading("waiting");

            }
            viewHolder.bookThumb.setClickable(false);
        } else {
            viewHolder.bookThumb.setClickable(true);
            currentDocumentBook.setIsDownloading("");

            viewHolder.show_progress.setVisibility(View.GONE);
            if (currentDocumentBook.getBookCategory() != null) {
                if (currentDocumentBook.getBookCategory() == ShelfTypes.PURCHASES) {
                    // For purchases, the isBookDownloaded layout shows when
                    // UserFunctions.getBookStatus returns false and hides when it returns true;
                    // other categories hide it, and a null category leaves it as it was.
                    if (UserFunctions.getBookStatus(currentDocumentBook)) {
                        viewHolder.isBookDownloaded.setVisibility(View.GONE);
                    } else {
                        viewHolder.isBookDownloaded.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.isBookDownloaded.setVisibility(View.GONE);
                }
            }
        }


        // Rows become drag sources, with MainActivity as the drag listener and the book's document
        // id as tag, only when the shelf is not one whose id or whose parent ends in "Favourites".
        // For example, a shelf with id "xFavourites" gets no drag and no long press.
        if (activity instanceof MainActivity && currentShelfId != null && !currentShelfId.getcDoucmentId().endsWith("Favourites")) {


            if (currentShelfId.getParent() != null && currentShelfId.getParent().endsWith("Favourites")) {
                viewHolder.booklayout.setTag(null);
                viewHolder.booklayout.setOnDragListener(null);
            } else {
                viewHolder.booklayout.setTag(currentDocumentBook.getcDoucmentId());
                viewHolder.booklayout.setOnDragListener((MainActivity) activity);
            }

        } else {

            viewHolder.booklayout.setTag(null);
            viewHolder.booklayout.setOnDragListener(null);
        }
        // With more than one map entry the cancel listener is attached to the status view again
        // before the book opens or its download starts.
        viewHolder.bookThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (application.map.size() > 1) {
                    viewHolder.show_progress.setEnabled(true);
                    viewHolder.show_progress.setOnClickListener(CancelBooklistener);

                }
                openBook(allBooks.get(position), viewHolder, true, position);
            }
        });
        // setOnClickListener makes a view clickable, so clickability has to be set after the
        // listener: off while the book has a map entry, on otherwise.
        viewHolder.bookThumb.setClickable(!(currentDocumentBook.getbId() != null && application.map.get(currentDocumentBook.getbId().trim()) != null));

    }

    /**
     * Every type is first passed to Utils.publishToOpenBook. The listed downloadable types do
     * nothing while their map entry is downloading or waiting. Otherwise a new ContentData is
     * filled from the book by the manager. A purchase whose files pass getBookStatus opens, a
     * purchase that fails it starts the download path, and any other category opens through
     * gotoExistedBooks.
     */
    private void openBook(DocumentBook docBook, ViewHolder viewHolder,
                          boolean updateThisBook, int position) {
        Utils.publishToOpenBook(docBook, activity, updateThisBook);
        switch (docBook.getBookType()) {
            case PDF:
            case NELE:
            case OELE:
            case QUIZ:
            case OBJECT:
            case ASSESSMENT:
            case LIQUID:
                ContentData data = application.map.get(docBook.getbId());
                if (data != null && data.getIsDownloading() != null && (data.getIsDownloading().equals("downloading") || data.getIsDownloading().equals("waiting"))) {
                } else {
                    ContentData data2 = new ContentData();
                    manager.setChildStoreBookData(data2, docBook);
                    if (docBook.getBookCategory() == ShelfTypes.PURCHASES) {
                        if (UserFunctions.getBookStatus(data2)) {
                            openBook(docBook, data2, viewHolder);
                        } else {
                            // The book is recorded as downloading in the database, and its folder
                            // is created, before the download starts.
                            manager.addDownloadingBookToDatabase(docBook.getcDoucmentId(), false);

                            String bookCoverPage = AllConstantVariables.BOOK_DIR_PATH + "/" + docBook.getbId() + "/";
                            File bookCoveFile = new File(bookCoverPage);
                            if (!bookCoveFile.exists()) {
                                Utils.createNewDirectory(bookCoverPage);
                            }
                            String bookCoverImage = bookCoverPage + "cover.png";
                            File bookCoverImageFile = new File(bookCoverImage);
                            if (!bookCoverImageFile.exists()) {
                                // A missing cover.png is fetched on the thread pool executor, so
                                // it runs alongside other AsyncTasks instead of queuing behind
                                // them on the default serial executor.
                                manager.new ServerThumbDownloadAsync(activity, docBook.getbId(), docBook.getServerThumbUrl(), docBook.getStoreId(),
                                        "", data2, true, data2.getStoreDetailId(), docBook.getPrice(), docBook.getInAppId(), docBook.getIsStoreSubscribable(), docBook.getIsLorrobexPlus(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            downloadBooks(docBook, viewHolder, data2, position);

                        }
                    } else {
                        CreationsType bType = docBook.getBookType();
                        gotoExistedBooks(bType, docBook, data2, viewHolder);
                    }
                }
                break;
            case EBE:
            case WEBBOOK:
                UserCurrentSharingState shareState = ((LorrobexApplication) activity.getApplication()).getUserCurrentSharingState();
                // These screens open only when the sharing state is AVAILABLE; otherwise the
                // not-available-in-call dialog is shown. EBE and web books open for a result with
                // request code 909.
                if (shareState == UserCurrentSharingState.AVAILABLE) {
                    application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                    Intent intent = new Intent(activity, BookViewEditActivity.class);
                    intent.putExtra("book", docBook);
                    activity.startActivityForResult(intent, 909);
                } else {
                    UserFunctions.setCustomDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.feature_notavailable_in_call), activity.getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            case ALBUM:
                UserCurrentSharingState shareState2 = ((LorrobexApplication) activity.getApplication()).getUserCurrentSharingState();
                if (shareState2 == UserCurrentSharingState.AVAILABLE) {
                    application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                    Intent intent = new Intent(activity, BookViewEditActivity.class);
                    intent.putExtra("book", docBook);
                    intent.putExtra("view_mode", "");
                    // Albums open with an empty view_mode and without waiting for a result.
                    activity.startActivity(intent);
                } else {
                    UserFunctions.setCustomDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.feature_notavailable_in_call), activity.getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            case LEARNINGPATH:
                // Learning paths open with no sharing-state check.
                application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                openLearningPathBook(docBook);
                break;
            case MINDMAP:
                UserCurrentSharingState mindmapShareState = ((LorrobexApplication) activity.getApplication()).getUserCurrentSharingState();
                if (mindmapShareState == UserCurrentSharingState.AVAILABLE) {
                    application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
                    Intent intent = new Intent(activity, MindMapActivity.class);
                    intent.putExtra("book", docBook);
                    intent.putExtra("view_mode", "");
                    // The mind map screen also receives the current screen orientation.
                    intent.putExtra("orientation", Utils.getScreenOrientation(activity));
                    activity.startActivity(intent);
                } else {
                    UserFunctions.setCustomDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.feature_notavailable_in_call), activity.getResources().getString(R.string.ok), "", 0, null, true);
                }
                break;
            // Types not listed do nothing when tapped.
            default:
                break;
        }
    }

    /**
     * Opens a downloaded purchase through gotoExistedBooks, using the book's own type.
     */
    private void openBook(DocumentBook docBook, ContentData data,
                          ViewHolder viewHolder) {
        gotoExistedBooks(docBook.getBookType(), docBook, data, viewHolder);
    }


    /**
     * Storage is checked before the network. When storage is short, a toast reports it. When the
     * network check fails, nothing further happens in this method.
     */
    private void downloadBooks(DocumentBook docBook, ViewHolder viewHolder,
                               ContentData data, int position) {
        boolean isStorageAvailable = Utils.checkInternalStorageAvailability();
        if (isStorageAvailable) {
            if (Utils.isNetworkAvailable(activity, true)) {

                downloadBook(docBook, viewHolder, data, position);
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * When the book has a map entry, only a downloading or waiting entry shows the please-wait
     * toast, and other states do nothing. Without an entry, the screen for the book's type opens.
     */
    private void gotoExistedBooks(CreationsType bType, DocumentBook docBook,
                                  ContentData data, ViewHolder viewHolder) {
        ContentData data1 = application.map.get(docBook.getbId());
        if (data1 != null) {
            if (data1.getIsDownloading().equals("downloading") || data1.getIsDownloading().equals("waiting")) {
                setStatus(viewHolder);
            }
        } else {
            application.setCurrentBookDocument(null); // a book opened now: a download's end does not open its book over it
            switch (bType) {
                case PDF:
                    if (docBook.getBookCategory() == ShelfTypes.IMPORTS) {
                        getBookActivity(docBook);
                    } else {
                        getBookActivity(docBook);
                    }
                    break;
                case NELE:
                case OELE:
                case LIQUID:
                    getELEBOOK(docBook);
                    break;
                case QUIZ:
                    getQuiz(docBook);
                    break;
                case OBJECT:
                    getObject(docBook);
                    break;
                case ASSESSMENT:
                    getAssessment(docBook);
                    break;
                case LEARNINGPATH:
                    openLearningPathBook(docBook);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Looks for index.html in the book folder and then in learningpathoffline/. When neither file
     * exists but the book's data document is in the database, the document travels as a JSON
     * "response" extra. When a file exists, only the book and its cover go along. With neither a
     * file nor a document, nothing opens.
     */
    private void openLearningPathBook(DocumentBook docBook) {

        if (docBook != null) {
            File bookFile = new File(AllConstantVariables.BOOK_DIR_PATH + docBook.getbId() + "/index.html");
            if (!bookFile.exists()) {
                bookFile = new File(AllConstantVariables.BOOK_DIR_PATH + docBook.getbId() + "/learningpathoffline/index.html");
            }
            if (docBook.getBookDataDocId() != null && docBook.getBookDataDocId().length() > 0 && manager.getmDatabase().getDocument(docBook.getBookDataDocId()) != null && !bookFile.exists()) {
                Map<String, Object> docMap = manager.getmDatabase().getDocument(docBook.getBookDataDocId()).toMap();
                Intent intent = new Intent(activity, LearningPathActivity.class);
                intent.putExtra("response", new JSONObject(docMap).toString());
                intent.putExtra("learningpathname", docBook.getTitle());
                intent.putExtra("learningpaththumb", docBook.getCoverPage());
                intent.putExtra("book", docBook);
                activity.startActivity(intent);
            } else {

                if (bookFile.exists()) {
                    Intent lpIntent = new Intent(activity, LearningPathActivity.class);
                    lpIntent.putExtra("book", docBook);
                    lpIntent.putExtra("learningpaththumb", docBook.getCoverPage());
                    activity.startActivity(lpIntent);
                }

            }
        }

    }

    /**
     * Opens an ELE book; while in a channel, creations are not opened.
     */
    private void getELEBOOK(DocumentBook book) {
        // The book reaches CreateELEBook through BookDataHolder, set before the start, not as an
        // intent extra. With a main channel, books outside CREATIONS open and then
        // prepareOpenBookJSON runs for the current user.
        LorrobexApplication application = (LorrobexApplication) activity.getApplication();
        Intent intent = new Intent(activity, CreateELEBook.class);
        BookDataHolder.setData(book, "", "", "", "");
        if (application.getMainChannel() == null) {
            activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
        } else if (application.getMainChannel() == null || book.getBookCategory() == ShelfTypes.CREATIONS) {
            UserFunctions.setCustomDialog(activity, "Bookverse", "This feature is currently not available.", "Ok", "", 0, null, true);
        } else {
            activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
            manager.prepareOpenBookJSON(book, manager.getCBUUser());
        }
    }

    /*
     * Opens an object
     */
    private void getObject(DocumentBook docBook) {
        // Objects open for a result under the DOWNLOADER request code, as do assessments, quizzes
        // and ELE books.
        Intent intent = new Intent(activity, ObjectViewActivity.class);
        intent.putExtra("book", docBook);
        activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
    }

    /**
     * Opens an assessment
     */
    private void getAssessment(DocumentBook docBook) {
        Intent intent = new Intent(activity, Assessment.class);
        intent.putExtra("book", docBook);
        activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
    }

    /*
     * Opens a quiz
     */
    private void getQuiz(DocumentBook docBook) {
        // Quizzes are blocked unless the sharing state is AVAILABLE, and then show the
        // feature-not-available dialog.
        UserCurrentSharingState shareState = ((LorrobexApplication) activity.getApplication()).getUserCurrentSharingState();
        if (shareState == UserCurrentSharingState.AVAILABLE) {
            Intent intent = new Intent(activity, QuizActivity.class);
            intent.putExtra("book", docBook);
            activity.startActivityForResult(intent, AllConstantVariables.DOWNLOADER);
        } else {
            UserFunctions.setCustomDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.feature_notavailable), activity.getResources().getString(R.string.label_ok), "", View.GONE, null, true);
        }
    }

    /**
     * Starts the download, or queues it as waiting when another download is running
     */
    private void downloadBook(DocumentBook docBook, ViewHolder viewHolder,
                              ContentData data, int position) {
        // The book's type is copied into the ContentData first. Nothing happens when the book
        // already has a map entry. Example: with book A downloading, tapping B queues B as waiting
        // and the map grows to two entries; tapping B again is stopped earlier, in openBook.
        manager.setBookType(docBook, data);
        if (application.map.get(docBook.getbId()) == null) {
            application.setCurrentBookDocument(docBook); // the touched book: the download's callback opens it when it ends
            if (application.map.size() > 0) {


                if (application.map.get(docBook.getbId()) != null) {
                    viewHolder.show_progress.setVisibility(View.VISIBLE);

                }
                waitingPublish(data, docBook, viewHolder);
                // A queued book is stored under its trimmed id, so later binds, which look up the
                // trimmed id, find it and show it as waiting.
                application.map.put(docBook.getbId().trim(), data);
                prDownloadBooksTaskNewUI.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
            } else {
                downloadPublish(data, docBook, viewHolder);
                // The row is rebound so that onBindViewHolder shows the downloading state and
                // points the shared task at this row's views.
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Keeps the map entry and the row's book in the same "waiting" state, and shows the waiting
     * look on the row.
     */
    private void waitingPublish(ContentData data, DocumentBook docBook,
                                ViewHolder viewHolder) {
        viewHolder.show_progress.setVisibility(View.VISIBLE);

        viewHolder.show_progress.updateWaitingState();
        data.setIsDownloading("waiting");
        docBook.setIsDownloading("waiting");
    }

    /**
     * Marks the book as downloading, then hands the task its context, book, source, callback and
     * this row's status view. The map entry is stored before the pre-check, so a bind that runs
     * meanwhile already sees the download. startDownload runs only when
     * preCheckOfBookDownloadStatusNEW returns false.
     */
    private void downloadPublish(ContentData data, DocumentBook docBook,
                                 ViewHolder viewHolder) {
        data.setIsDownloading("downloading");
        docBook.setIsDownloading("downloading");

        prDownloadBooksTaskNewUI.setContext(activity);
        prDownloadBooksTaskNewUI.setCurrentBook(data);
        prDownloadBooksTaskNewUI.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
        prDownloadBooksTaskNewUI.setDownloadCallBackListener(downloadCallBackListener);
        prDownloadBooksTaskNewUI.setCircularProgressBarList(null);
        viewHolder.show_progress.setVisibility(View.VISIBLE);

        application.map.put(docBook.getbId(), data);
        prDownloadBooksTaskNewUI.setStatusRelativeLayout(viewHolder.show_progress);

        if (!(UserFunctions.preCheckOfBookDownloadStatusNEW(data, manager, true, prDownloadBooksTaskNewUI, activity))) {

            prDownloadBooksTaskNewUI.startDownload(data.getmPath());
        }
    }


    /**
     * Shows only the please-wait toast; the holder passed in is not touched.
     */
    private void setStatus(ViewHolder viewHolder) {
        Toast.makeText(activity, activity.getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens a downloaded PDF book
     */
    private void getBookActivity(DocumentBook documentBook) {
        // A PDF opens through MainActivity only when Pdf.pdf exists in the book's folder;
        // otherwise a toast is shown.
        String pdfPath = AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/Pdf.pdf";
        if (new File(pdfPath).exists()) {
            ((MainActivity) activity).openBook(documentBook, true);
        } else {
            Toast.makeText(activity, "Book Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        if (allBooks == null) {
            return 0;
        } else {
            return allBooks.size();
        }
    }

    /**
     * The diff against the shown list is dispatched first, then both lists are replaced. Fewer
     * than 20 shown rows means every new record is shown at once; otherwise the shown count is
     * kept and onLoadMore adds the rest. Examples: 10 shown with 100 new gives 100; 45 shown with
     * 60 new gives 45; 45 shown with 30 new gives 30.
     */
    public void setData(ArrayList<DocumentBook> records) {
        int oldCount = allBooks.size();


        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BooksDiffUtilCallBack(records, allBooks));
        diffResult.dispatchUpdatesTo(this);

        this.booksToLoad = records;
        ArrayList<DocumentBook> firstLoad = new ArrayList<DocumentBook>();
        if (oldCount < 20) {
            firstLoad.addAll(records);
        } else {
            for (int i = 0; i < oldCount; i++) {
                if (records.size() > i) {
                    firstLoad.add(records.get(i));
                }
            }
        }
        this.allBooks = firstLoad;
    }

    /**
     * Sizes are checked at call time and again when the runnable runs one second later, so several
     * queued runs append consecutive pages rather than the same one. Example: with 20 shown of 47,
     * one run adds 20..39, the next adds 40..46, and after that nothing is posted.
     */
    public void onLoadMore() {

        if (allBooks.size() < booksToLoad.size()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentCount = allBooks.size();
                    int start = currentCount;
                    int end = start + maxperLoad;

                    for (int i = start; i < end; i++) {
                        if (i < booksToLoad.size()) {
                            allBooks.add(booksToLoad.get(i));
                        }
                    }


                    // The whole list is rebound, then the scroll guard is cleared for the next
                    // page.
                    notifyDataSetChanged();
                    setLoaded();
                }
            }, 1000);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row's position, so it changes whenever a book moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position, and a new row is inflated for each new position.
        return position;
    }

    /**
     * Finds the row's views once; the status view, the isBookDownloaded layout and the
     * multi-select layout start hidden until a bind shows them.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private LorrobexTextView export;
        private NoorSeekBar noorSeekBar;
        private ImageView bookThumb;
        private TextView title;
        private TextView type;
        private LorrobexTextView info;
        LorrobexTextView favourite;
        DownloadStatusCustomView show_progress;
        LinearLayout infolayout;
        CardView booklayout;
        RelativeLayout isBookDownloaded;
        CheckBox book_select;
        RelativeLayout multiselect_layout;

        public ViewHolder(View view) {
            super(view);
            info = (LorrobexTextView) view.findViewById(R.id.info);
            export = (LorrobexTextView) view.findViewById(R.id.export);
            noorSeekBar = (NoorSeekBar) view.findViewById(R.id.seek_bar);
            bookThumb = (ImageView) view.findViewById(R.id.book_image_thumb);
            title = (TextView) view.findViewById(R.id.name);
            type = (TextView) view.findViewById(R.id.book_type);
            infolayout = (LinearLayout) view.findViewById(R.id.infolayout);
            booklayout = (CardView) view.findViewById(R.id.booklayout);
            favourite = (LorrobexTextView) view.findViewById(R.id.fav);
            show_progress = (DownloadStatusCustomView) view.findViewById(R.id.show_progress_);
            isBookDownloaded = (RelativeLayout) view.findViewById(R.id.isBookDownloaded);
            show_progress.setVisibility(View.GONE);
            isBookDownloaded.setVisibility(View.GONE);
            book_select = (CheckBox) view.findViewById(R.id.book_select);
            multiselect_layout = (RelativeLayout) view.findViewById(R.id.multiselect_layout);
            multiselect_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position, List payloads) {

        if (allBooks != null && allBooks.size() <= position) {
            return;
        }
        // Multi-select visibility is applied before the payload check, so it updates on both full
        // and partial rebinds.
        if (isMultiSelected) {
            viewHolder.multiselect_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.multiselect_layout.setVisibility(View.GONE);

        }
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        } else {
            DocumentBook docBook = allBooks.get(position);
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {


                if (key.equals("title")) {
                    viewHolder.title.setText(docBook.getTitle());

                }
                if (key.equals("templateId")) {

                    // Loads getCoverPage as it is, without the path rewriting the full bind
                    // applies.
                    Glide.with(activity).load(docBook.getCoverPage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            viewHolder.bookThumb.setImageBitmap(resource);
                        }
                    });

                }
                if (key.equals("isFavourite")) {
                    if (docBook.isFavourite() == 1) {
                        viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites_fill));
                        viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.Fav_selected));
                    } else {
                        viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites));
                        viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.book_title));
                    }

                }
                if (key.equals("lastOpened")) {
                    if (docBook.getLastOpened() != null && docBook.getLastOpened().length() > 0 && !docBook.getLastOpened().equalsIgnoreCase("0") && !docBook.getLastOpened().equalsIgnoreCase("null")) {
                        // The reading bar is shown again here only for PDF books, but its maximum
                        // is set from the page count for every book whenever the lastOpened key is
                        // present.
                        if (docBook.getBookType() == CreationsType.PDF) {
                            viewHolder.noorSeekBar.setVisibility(View.VISIBLE);
                            try {
                                if (docBook.getLastOpened() instanceof String && StringUtils.isNumeric(docBook.getLastOpened())) {
                                    viewHolder.noorSeekBar.setReadSlidingX(Integer.parseInt(docBook.getLastOpened()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    viewHolder.noorSeekBar.setMaxValue(docBook.getPageCount());
                }
                // Same cancel flow as the full bind: the tag must match the book at this position,
                // the view stays disabled until refreshData, and multi-shelf books defer to the
                // vertical list callback.
                View.OnClickListener CancelBooklistener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        if (view.getTag().toString().equalsIgnoreCase(allBooks.get(position).getbId())) {

                            boolean isFromProgress = false;
                            view.setEnabled(false);
                            if (application.map.get(allBooks.get(position).getbId()) != null) {

                                ContentData data = application.map.get(allBooks.get(position).getbId());


                                if (data.getIsDownloading().equalsIgnoreCase("downloading") || data.getIsDownloading().equalsIgnoreCase("requesting") || data.getIsDownloading().equalsIgnoreCase("processing")) {
                                    isFromProgress = true;
                                }

                            }
                            UserFunctions.cancelBookDownload(manager, false, allBooks.get(position), activity, new RefreshDataWhenCancel() {
                                        @Override
                                        public void refreshData() {
                                            view.setEnabled(true);
                                            viewHolder.show_progress.setToDownloadStateInitial();
                                            if (Utils.checkMultiShelf(allBooks.get(position), manager)) {
                                                if (downloadCallBack != null) {
                                                    downloadCallBack.downloadBookCancel();

                                                }
                                            } else {
                                                notifyItemChanged(position);

                                            }


                                        }
                                    }, view,
                                    isFromProgress, viewHolder.show_progress);

                        }
                    }
                };
                // These status-view resets run once for every key in the bundle, whatever the key;
                // only the createdAt key below decides the download display.
                viewHolder.show_progress.setEnabled(true);
                viewHolder.show_progress.setTag(docBook.getbId());
                viewHolder.show_progress.setEnabled(true);
                viewHolder.isBookDownloaded.setTag(docBook.getbId());
                viewHolder.show_progress.setVisibility(View.GONE);
                if (key.equals("createdAt")) {


                    if (application.map.get(docBook.getbId()) != null) {
                        viewHolder.show_progress.setOnClickListener(CancelBooklistener);
                        final ContentData data = application.map.get(docBook.getbId());
                        if (data.getIsDownloading().equalsIgnoreCase("downloading") || data.getIsDownloading().equalsIgnoreCase("requesting") || data.getIsDownloading().equalsIgnoreCase("processing")) {
                            prDownloadBooksTaskNewUI.setCancelListener(CancelBooklistener);

                            // Same choice as the full bind: a multi-shelf book reports through the
                            // vertical list's views and callback, and any other book reports
                            // through this row's status view.
                            if (Utils.checkMultiShelf(docBook, manager)) {
                                prDownloadBooksTaskNewUI.setProgressViewList(verticalListAdapter.getProgressOfBook());
                                prDownloadBooksTaskNewUI.setVerticalCallBack(downloadCallBack);
                                prDownloadBooksTaskNewUI.setStatusRelativeLayout(null);


                            } else {
                                prDownloadBooksTaskNewUI.setVerticalCallBack(null);
                                prDownloadBooksTaskNewUI.setProgressViewList(null);
                                prDownloadBooksTaskNewUI.setStatusRelativeLayout(viewHolder.show_progress);
                            }
                            prDownloadBooksTaskNewUI.setContext(activity);
                            viewHolder.show_progress.updateDownloadingState();
                            prDownloadBooksTaskNewUI.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.SHELF_GRID);
                            viewHolder.isBookDownloaded.setVisibility(View.VISIBLE);
                            prDownloadBooksTaskNewUI.setDownloadCallBackListener(downloadCallBackListener);

                            docBook.setIsDownloading("downloading");

                        } else {
                            docBook.setIsDownloading("waiting");
                            viewHolder.isBookDownloaded.setVisibility(View.VISIBLE);
                            viewHolder.show_progress.updateWaitingState();

                        }


                        viewHolder.bookThumb.setClickable(false);

                        viewHolder.show_progress.setVisibility(View.VISIBLE);


                    } else {
                        viewHolder.bookThumb.setClickable(true);
                        docBook.setIsDownloading("");

                        viewHolder.show_progress.setVisibility(View.GONE);
                        if (docBook.getBookCategory() != null) {
                            if (docBook.getBookCategory() == ShelfTypes.PURCHASES) {
                                File bookFile;
                                // The file proving a purchase is on the device depends on type:
                                // Pdf.pdf for PDF, Book.xml for QUIZ, otherwise index.html or else
                                // Index.html. The isBookDownloaded layout hides when the file
                                // exists.
                                if (docBook.getBookType().name().equalsIgnoreCase("PDF")) {
                                    bookFile = new File(AllConstantVariables.BOOK_DIR_PATH + docBook.getbId() + "/Pdf.pdf");
                                } else if (docBook.getBookType().name().equalsIgnoreCase("QUIZ")) {
                                    bookFile = new File(AllConstantVariables.BOOK_DIR_PATH + docBook.getbId() + "/Book.xml");
                                } else {
                                    bookFile = new File(AllConstantVariables.BOOK_DIR_PATH + docBook.getbId() + "/index.html");
                                    if (!bookFile.exists()) {
                                        bookFile = new File(AllConstantVariables.BOOK_DIR_PATH + docBook.getbId() + "/Index.html");
                                    }

                                }
                                if (bookFile.exists()) {
                                    viewHolder.isBookDownloaded.setVisibility(View.GONE);
                                } else {
                                    viewHolder.isBookDownloaded.setVisibility(View.VISIBLE);
                                }
                            } else {
                                viewHolder.isBookDownloaded.setVisibility(View.GONE);
                            }
                        }
                    }


                }
            }
        }
    }

    /**
     * Holds the progressBar1 view found in the row it wraps.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


}
