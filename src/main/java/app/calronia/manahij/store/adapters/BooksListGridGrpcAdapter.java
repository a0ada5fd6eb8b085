/*
 * Shows store content as a RecyclerView grid in which each row has a thumbnail, a title and one
 * action button whose label (Free, Open, a price, Waiting or Downloading) decides what a tap does.
 * Download state is shared with the rest of the app through application.map, keyed by publish id.
 * One shared PRDownloadBooksTaskNewUI runs the first download, and later requests wait in that
 * map. Button and thumbnail taps first refetch content detail on the thread pool, then open,
 * download or buy. A purchase records its in-app id, so the rebind after refreshpurchasedbook
 * starts that book's download; an empty list yields one empty-message row.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.Assessment;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ObjectViewActivity;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.subscription.ContentInAppPurchase;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadStatusCustomView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.interfaces.BookInfoCallback;
import app.calronia.manahij.store.interfaces.OpenBook;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.RefreshDataWhenCancel;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.ContentData;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.GrpcStoreContentDetail;
import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreGrpc;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import page.ShelfTypes;

public class BooksListGridGrpcAdapter extends RecyclerView.Adapter<BooksListGridGrpcAdapter.ViewHolder> {

    /**
     * Host screen for inflation, resources, toasts and starting viewers; the constructor also
     * casts it to BookInfoCallback for the thumbnail popup.
     */
    private Activity activity;
    LorrobexApplication lorrobexApplication;
    /**
     * Set from PRDownloadBooksTaskNewUI.getInstance() rather than the constructor argument, so
     * every adapter drives the same task; binds re-point its views at whichever holder currently
     * shows the active book.
     */
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * Same application singleton as lorrobexApplication, reached through getInstance(); its map
     * holds every book that is downloading or queued, keyed by publish id.
     */
    LorrobexApplication application;
    CouchbaseMain manager;
    /**
     * Rows of the grid, held by reference to the caller's list; detail refreshes replace entries
     * in place, and a null or empty list produces a single empty row.
     */
    ArrayList<ContentData> allbooksQuery;
    /**
     * In-app id of the book whose purchase was last started here; a later bind that finds this
     * book purchased starts its download once and clears the value.
     */
    String purchasedBookId = null;
    /**
     * Purchases known for the user; a paid book counts as bought when one entry's content id
     * equals the book's publish id.
     */
    ArrayList<ContentInAppPurchase> purchasedBook;
    boolean isSubscribed = false;
    boolean hidePrice = false;
    BookInfoCallback bookInfoCallback;
    StoreGrpc storeid;
    String fontDomainUrl;
    /**
     * When true, the button is hidden for paid, non-free content unless the user is subscribed,
     * before the store-wide free override below.
     */
    boolean isHidePrice;
    /**
     * Detail request started by the last thumbnail tap; a new thumbnail tap cancels it so only one
     * info popup request is pending at a time.
     */
    GrpcStoreContentDetail getUpdatedContent;
    View.OnClickListener setdownload;
    boolean isSearchContext;
    StoreDetailGroup storeDetails;
    /**
     * Both view types are compared against getItemViewType, which returns 0 only when the list is
     * null or empty.
     */
    int VIEW_TYPE_EMPTY = 0;
    int VIEW_TYPE_DATA = 1;
    /**
     * Set by refreshpurchasedbook; the next download start refreshes the whole grid on a posted
     * runnable instead of one item, then clears it.
     */
    boolean uiUpdated = false;

    /**
     * The activity must implement BookInfoCallback or the cast below throws; the passed download
     * task is not kept, the shared instance is used instead.
     */
    public BooksListGridGrpcAdapter(Activity activity, ArrayList<ContentData> allbooksQuery,
                                    PRDownloadBooksTaskNewUI downloadBookAsyncTask, ArrayList<ContentInAppPurchase> purchasedBook,
                                    boolean isSubscribed, StoreGrpc storeid, String fontDomainUrl, boolean isHidePrice,
                                    StoreDetailGroup storeDetails, boolean isSearchContext) {
        this.isSearchContext = isSearchContext;
        this.activity = activity;
        lorrobexApplication = ((LorrobexApplication) activity.getApplication());
        this.allbooksQuery = allbooksQuery;
        manager = CouchbaseMain.getInstance(activity);
        application = LorrobexApplication.getInstance();
        bookInfoCallback = (BookInfoCallback) activity;
        // Single shared task: all rows and adapters feed their download through it, so only one
        // book downloads while others sit in application.map as waiting.
        this.downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        this.purchasedBook = purchasedBook;
        this.isSubscribed = isSubscribed;
        this.storeid = storeid;
        this.fontDomainUrl = fontDomainUrl;
        this.isHidePrice = isHidePrice;
        this.storeDetails = storeDetails;
        if (activity != null)
            Utils.setLocaleProperty(activity);
    }

    /**
     * Replaces the purchase list and rebinds every row; during that rebind a row whose in-app id
     * matches purchasedBookId and is now purchased starts its download.
     */
    public void refreshpurchasedbook(ArrayList<ContentInAppPurchase> purchasedBook) {
        this.purchasedBook = purchasedBook;
        uiUpdated = true;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();

        if (viewType == VIEW_TYPE_EMPTY) {
            View itemView = inflater.inflate(R.layout.empty_view_store, parent, false);
            return new ViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_DATA) {
            View itemView = inflater.inflate(R.layout.books_list_grid_view, parent, false);
            return new ViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        int type = getItemViewType(position);
        if (type == VIEW_TYPE_DATA) {

            // On TV the first row's button takes focus so remote navigation starts on the grid.
            if (lorrobexApplication.isCurrentDeviceIsTv()) {
                if (position == 0) {
                    viewHolder.book_download_grid.requestFocus();
                }
            }

            Utils.setLocaleProperty(activity);
            // One-element array so the anonymous listeners below can read and replace the row's
            // book after a detail refresh while the variable stays effectively final.
            final ContentData[] storeBook = {allbooksQuery.get(position)};
            String bookImageurl = allbooksQuery.get(position).getThumbnailUrl();

            // Glide shows the store drawable while loading and on failure; the URL is trimmed
            // because stray whitespace would make the load fail.
            Glide.with(activity)
                    .load(bookImageurl.trim())
                    .placeholder(R.drawable.store)
                    .error(R.drawable.store)
                    .into(viewHolder.book_image);
            String title = storeBook[0].getTitle();
            if (title != null && title.length() > 0)
                viewHolder.book_title.setText(Html.fromHtml(title));

            String bookId = storeBook[0].getPublishId();
            // The button's tag starts as the publish id and may be overwritten below with "Free"
            // or "expired"; the Open branch later reads that tag as the book type.
            viewHolder.book_download_grid.setTag(bookId);

            // Visibility is chosen in order: search results hide the button; hide-price hides paid
            // non-free content for non-subscribers; otherwise it shows unless the store is free,
            // the item is paid and the user is not subscribed.
            if (isSearchContext) {
                viewHolder.book_download_grid.setVisibility(View.GONE);
            } else if (isHidePrice && !isSubscribed && !storeBook[0].isContentFree() && storeBook[0].getPrice() > 0) {
                viewHolder.book_download_grid.setVisibility(View.GONE);
            } else if (!(storeid.isIs_content_free() && !storeBook[0].isContentFree() && storeBook[0].getPrice() > 0 && !isSubscribed)) {
                viewHolder.book_download_grid.setVisibility(View.VISIBLE);
            } else {
                viewHolder.book_download_grid.setVisibility(View.GONE);
            }

            // A content-free store or a book reported by getBookStatus forces the button visible
            // and zeroes the price, so the label logic treats it as free; e.g. a 3.5 book in a
            // free store shows Free or Open.
            if (storeid != null && (storeid.isIs_content_free() || UserFunctions.getBookStatus(storeBook[0]))) {
                viewHolder.book_download_grid.setVisibility(View.VISIBLE);
                storeBook[0].setPrice(0.0);
            }

            // Cancels this row's download or queued entry when the progress view is tapped; the
            // tag check makes a recycled view whose tag names another book do nothing.
            final View.OnClickListener CancelBooklistener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (v.getTag().toString().equalsIgnoreCase(storeBook[0].getPublishId())) {
                        // The view stays disabled until refreshData runs, so repeated taps cannot
                        // start a second cancel.
                        v.setEnabled(false);
                        boolean isDownloading = false;
                        if (application.map.get(storeBook[0].getPublishId()) != null) {
                            ContentData book = application.map.get(storeBook[0].getPublishId());
                            // Downloading, requesting and processing count as an active transfer;
                            // any other state in the map, such as waiting, is passed as not
                            // downloading.
                            isDownloading = book.getIsDownloading().equalsIgnoreCase("downloading") || book.getIsDownloading().equalsIgnoreCase("requesting") ||
                                    book.getIsDownloading().equalsIgnoreCase("processing");

                        }
                        DocumentBook currentDoucmentBook = manager.prepareDocument(storeBook[0]);
                        // refreshData re-enables the row, hides and resets the progress view and
                        // rebinds the position captured at bind time.
                        UserFunctions.cancelBookDownload(manager, false, currentDoucmentBook, activity, new RefreshDataWhenCancel() {
                            @Override
                            public void refreshData() {

                                v.setEnabled(true);
                                viewHolder.progress_layout.setEnabled(true);
                                viewHolder.progress_layout.setClickable(true);
                                viewHolder.book_download_grid.setEnabled(true);
                                viewHolder.book_download_grid.setClickable(true);
                                viewHolder.progress_layout.setVisibility(View.GONE);
                                viewHolder.progress_layout.setToDownloadStateInitial();
                                notifyItemChanged(position);

                            }
                        }, v, isDownloading, viewHolder.progress_layout);
                    }
                }
            };
            viewHolder.progress_layout.setTag(bookId);
            // A map entry means the book is downloading or queued, so the row shows progress and a
            // tap on it cancels.
            if (application.map.get(bookId) != null) {

                viewHolder.progress_layout.setVisibility(View.VISIBLE);
                viewHolder.progress_layout.setOnClickListener(CancelBooklistener);
                ContentData book = application.map.get(bookId);
                downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_GRID);
                // For an active transfer the shared task is re-pointed at this holder's progress
                // view, button and cancel listener, so progress lands on the row now on screen
                // after recycling.
                if (book.getIsDownloading().equals("downloading") || book.getIsDownloading().equalsIgnoreCase("requesting") ||
                        book.getIsDownloading().equals("processing")) {
                    viewHolder.book_download_grid.setVisibility(View.VISIBLE);
                    downloadBookAsyncTask.setStatusRelativeLayout(viewHolder.progress_layout);
                    downloadBookAsyncTask.setCircularProgressBarList(null);
                    downloadBookAsyncTask.setCancelListener(CancelBooklistener);
                    downloadBookAsyncTask.setDownloadText(viewHolder.book_download_grid);
                    viewHolder.progress_layout.updateDownloadingState();
                    viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.downloading));
                    viewHolder.book_download_grid.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.white));
                    viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.button_outline_active));
                    downloadBookAsyncTask.setContext(activity);
                    storeBook[0].setIsDownloading("downloading");
                    downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                } else {
                    // Queued book: the label is looked up from the state string, and any failure
                    // is ignored, leaving the previous text on the button.
                    try {
                        viewHolder.book_download_grid.setText(Utils.StringbyIdName(activity,book.getIsDownloading()));
                    }catch (Exception e){}
                    viewHolder.progress_layout.updateWaitingState();
                    storeBook[0].setIsDownloading("waiting");
                    viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                    viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                    viewHolder.book_download_grid.setVisibility(View.VISIBLE);
                }
            } else {
                // No download in the map: the label comes from price, subscription, purchase and
                // getBookStatus. Paid and subscribed gives Open or Free; paid and bought gives
                // Open or Free; paid and not bought gives Open tagged expired or the price; unpaid
                // gives Open or Free.
                viewHolder.progress_layout.setVisibility(View.GONE);
                if (storeBook[0].getPrice() > 0) {
                    if (isSubscribed) {
                        if (UserFunctions.getBookStatus(storeBook[0])) {
                            viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                        } else {
                            viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                        }
                    } else {
                        Boolean isPurchased = false;
                        // Linear scan that stops at the first purchase whose non-empty content id
                        // equals this book's publish id.
                        if (purchasedBook != null && purchasedBook.size() > 0) {
                            for (ContentInAppPurchase book : purchasedBook) {
                                if (book.getContent() != null && book.getContent().id != null && book.getContent().getId().length() > 0 &&
                                        book.getContent().getId().equals(storeBook[0].getPublishId())) {
                                    isPurchased = true;
                                    break;
                                }
                            }
                        }
                        if (isPurchased) {
                            if (UserFunctions.getBookStatus(storeBook[0])) {
                                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                            } else {
                                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));
                                // The "Free" tag marks a bought book waiting to download; a tap
                                // reads the label, not this tag, to choose the download path.
                                viewHolder.book_download_grid.setTag("Free");
                                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                            }
                            // Completes a purchase started from this adapter: the bought book's
                            // in-app id matches purchasedBookId, so its download starts during
                            // this bind and the id is cleared so later binds do not repeat it.
                            if (purchasedBookId != null && purchasedBookId.equals(storeBook[0].getInAppId())) {
                                onDownloadClick(position, storeBook[0], storeBook[0].getZipUrl(), bookId, viewHolder);
                                purchasedBookId = null;
                            }
                        } else {
                            if (UserFunctions.getBookStatus(storeBook[0])) {
                                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                                // The "expired" tag keeps the Open label, but an Open tap then
                                // shows the validation dialog instead of opening the book.
                                viewHolder.book_download_grid.setTag("expired");
                            } else {
                                // The raw price follows a dollar sign, e.g. 4.5 gives "$ 4.5"; the
                                // thumbnail tap checks for "$" to hide the popup's download
                                // option.
                                viewHolder.book_download_grid.setText("$ " + storeBook[0].getPrice());
                                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                            }

                        }
                    }
                } else if ((storeBook[0].getPrice() <= 0) && UserFunctions.getBookStatus(storeBook[0])) {
                    viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                    viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                    viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));
                    viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                    viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                }
                viewHolder.book_download_grid.setClickable(true);

            }

            viewHolder.book_download_grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Every tap first fetches fresh content detail on the thread pool. The row is
                    // only acted on in the callback, after this book's list entry, wherever it is
                    // now, has been replaced; a book no longer in the list is left alone.
                    new GrpcStoreContentDetail(activity, storeBook[0], storeDetails,false, new GrpcStoreContentDetail.UpdatedContent() {
                        @Override
                        public void updatedContentData(ContentData content) {
                            int current = indexOfBook(storeBook[0].getPublishId());
                            if (current < 0)
                                return;
                            allbooksQuery.set(current, content);
                            storeBook[0] = allbooksQuery.get(current);


                            // The action depends on the button's current text: Free downloads,
                            // Open opens or downloads, and any other label buys a paid book;
                            // nothing happens while this book is already in the download map.
                            Log.e("bookclick", "bookclick");
                            if (application.map.isEmpty() || application.map.get(storeBook[0].getPublishId()) == null) {

                                // When another download is running, the progress view's tap is
                                // wired to cancel, because this book will be queued behind it.
                                if (!application.map.isEmpty())
                                    viewHolder.progress_layout.setOnClickListener(CancelBooklistener);
                                if (((TextView) v).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.free))) {

                                    String url = storeBook[0].getZipUrl();
                                    // Only a zip URL containing "http" can download; otherwise the
                                    // invalid-path toast is shown while online and the tap is
                                    // silent offline.
                                    if (url != null && url.contains("http")) {
                                        allbooksQuery.get(current).setmPath(url);
                                        if (!UserFunctions.getBookStatus(storeBook[0])) {
                                            // A queued book shows Waiting, so a tap in that state
                                            // does not queue it twice.
                                            if (!viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                                onDownloadClick(current, storeBook[0], url, bookId, viewHolder);
                                            }
                                        }
                                    } else {
                                        if (Utils.isDeviceOnline(activity)) {
                                            Toast.makeText(activity, activity.getResources().getString(R.string.invalid_path), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else if (((TextView) v).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.open))) {
                                    // Tag values here are "expired", "Free" or the publish id;
                                    // only "expired" changes what happens next.
                                    String bookType = null;
                                    if (v.getTag() != null) {
                                        bookType = v.getTag().toString();
                                    }

                                    // Sends the open-book message first, whichever viewer below
                                    // ends up opening the book.
                                    publishOpenBookMsg(storeBook[0]);
                                    if (UserFunctions.getBookStatus(storeBook[0])) {
                                        application.setCurrentBookDocument(null); // a book on the device opened now: a download's end does not open its book over it
                                        if (bookType != null && bookType.equals("expired")) {
                                            UserFunctions.setCustomDialog(activity, null, activity.getResources().getString(R.string.book_validation_txt), activity.getResources().getString(R.string.ok)
                                                    , null, 0, null, true);
                                        } else if (!viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                            // Opens by content type: liquid, elesson and OLDELE go
                                            // to CreateELEBook, OLDQUIZE to QuizActivity, IMAGE,
                                            // VIDEO, ZIP and AUDIO to ObjectViewActivity,
                                            // ASSESSMENT to Assessment, LPATH to
                                            // LearningPathActivity, and anything else to
                                            // BookViewActivity.
                                            if (storeBook[0].getType().equalsIgnoreCase("liquid") || storeBook[0].getType().equalsIgnoreCase("elesson")
                                                    || storeBook[0].getType().equalsIgnoreCase("OLDELE")) {
                                                DocumentBook LiquidBook = manager.prepareDocument(storeBook[0]);
                                                if (LiquidBook != null) {
                                                    Intent intent = new Intent(activity, CreateELEBook.class);
                                                    // CreateELEBook and BookViewActivity get their
                                                    // document through the static BookDataHolder rather
                                                    // than an intent extra.
                                                    BookDataHolder.setData(LiquidBook, "", "", "", "");
                                                    activity.startActivity(intent);
                                                } else {
                                                    // With no local document, the book is downloaded
                                                    // instead.
                                                    onDownloadClick(current, storeBook[0], storeBook[0].getZipUrl(), bookId, viewHolder);
                                                }
                                            } else if (storeBook[0].getType().equalsIgnoreCase("OLDQUIZE")) {
                                                // Each viewer branch does nothing while the label
                                                // shows Downloading or when no local document can be
                                                // prepared.
                                                if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                    DocumentBook currentquizBook = manager.prepareDocument(storeBook[0]);
                                                    if (currentquizBook != null) {
                                                        Intent intent = new Intent(activity, QuizActivity.class);
                                                        intent.putExtra("book", currentquizBook);
                                                        activity.startActivity(intent);
                                                    }
                                                }
                                            } else if (storeBook[0].getType().equalsIgnoreCase("IMAGE") || storeBook[0].getType().equalsIgnoreCase("VIDEO") ||
                                                    storeBook[0].getType().equalsIgnoreCase("ZIP") || storeBook[0].getType().equalsIgnoreCase("AUDIO")) {
                                                if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                    DocumentBook currentdocumentBook = manager.prepareDocument(storeBook[0]);
                                                    if (currentdocumentBook != null) {
                                                        Intent intent = new Intent(activity, ObjectViewActivity.class);
                                                        intent.putExtra("book", currentdocumentBook);
                                                        activity.startActivity(intent);
                                                    }
                                                }
                                            } else if (storeBook[0].getType().equalsIgnoreCase("ASSESSMENT")) {
                                                if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                    DocumentBook currentdocumentBook = manager.prepareDocument(storeBook[0]);
                                                    if (currentdocumentBook != null) {
                                                        Intent intent = new Intent(activity, Assessment.class);
                                                        intent.putExtra("book", currentdocumentBook);
                                                        activity.startActivity(intent);
                                                    }
                                                }
                                            } else if (storeBook[0].getType().equalsIgnoreCase("LPATH")) {
                                                if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                    DocumentBook currentdocumentBook = manager.prepareDocument(storeBook[0]);
                                                    if (currentdocumentBook != null) {
                                                        Intent in = new Intent(activity, LearningPathActivity.class);
                                                        in.putExtra("book", currentdocumentBook);
                                                        // Started for a result so the store activity
                                                        // receives STOREACTIVITYFINISHED_REQUEST_CODE when
                                                        // the learning path closes.
                                                        activity.startActivityForResult(in, AllConstantVariables.STOREACTIVITYFINISHED_REQUEST_CODE);
                                                    }
                                                }
                                            } else {
                                                if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                    DocumentBook currentBook = null;
                                                    if (storeBook[0] != null) {
                                                        currentBook = manager.prepareDocument(storeBook[0]);
                                                    }
                                                    // The default viewer needs a stored document id,
                                                    // which is copied onto the book before the password
                                                    // lookup.
                                                    if (currentBook != null && currentBook.getcDoucmentId() != null) {
                                                        storeBook[0].setDocumentId(currentBook.getcDoucmentId());
                                                        // Password lookup tries the book id first and falls
                                                        // back to the document's "pdfPassword" value when
                                                        // that is empty; with nothing found,
                                                        // Utils.getPasswordRequest runs and opens the book
                                                        // from its callback.
                                                        String bookPwdText = manager.getPassword(currentBook.getbId());
                                                        if (bookPwdText == null || (bookPwdText != null && bookPwdText.isEmpty())) {
                                                            bookPwdText = manager.getBookPassword(currentBook.getcDoucmentId(), "pdfPassword");
                                                        }

                                                        if (bookPwdText.isEmpty()) {
                                                            // Copied into an effectively final local so the
                                                            // OpenBook callback can use it.
                                                            DocumentBook finalCurrentDocumentBook = currentBook;
                                                            Utils.getPasswordRequest(storeBook[0], activity, manager, new OpenBook() {
                                                                @Override
                                                                public void openBook() {
                                                                    Intent intent = new Intent(activity, BookViewActivity.class);
                                                                    BookDataHolder.setData(finalCurrentDocumentBook, "", "", "", "");
                                                                    activity.startActivity(intent);
                                                                }
                                                            });
                                                        } else {
                                                            Intent intent = new Intent(activity, BookViewActivity.class);
                                                            BookDataHolder.setData(currentBook, "", "", "", "");
                                                            activity.startActivity(intent);
                                                        }

                                                    }

                                                }
                                            }

                                        } else {
                                            // Label says Open but getBookStatus is false, so the
                                            // book is downloaded again unless it is expired,
                                            // queued or already downloading.
                                            if (!bookType.equals("expired")) {
                                                if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.waiting))) {
                                                    if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                        onDownloadClick(current, storeBook[0], storeBook[0].getZipUrl(), bookId, viewHolder);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Any other label is a price: the purchase starts only for a
                                    // price above zero, and the in-app id is stored so the rebind
                                    // after purchase starts the download.
                                    if (!viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                        if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                            if (storeBook[0].getPrice() > 0) {
                                                purchasedBookId = storeBook[0].getInAppId();
                                                purchaseBook(storeBook[0]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                }
            });


            // Thumbnail tap refreshes the content detail, then shows the info popup through
            // bookInfoCallback; the popup's download action repeats the button's logic.
            viewHolder.book_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookInfoCallback != null) {
                        // The popup offers download only for PDF content whose label is not Open,
                        // Waiting, Cancel or Downloading, and never for a price label; e.g. PDF
                        // with Free gives true, PDF with "$ 2.0" false, other types false.
                        final boolean[] isVisible = {false};
                        if (viewHolder.book_download_grid.getText() != null && !viewHolder.book_download_grid.getText().toString().
                                equalsIgnoreCase(activity.getResources().getString(R.string.open))) {
                            if (storeBook[0].getType() != null && storeBook[0].getType().equalsIgnoreCase("PDF")) {
                                isVisible[0] = !viewHolder.book_download_grid.getText().toString().
                                        equalsIgnoreCase(activity.getResources().getString(R.string.waiting)) && !viewHolder.book_download_grid.getText().toString().
                                        equalsIgnoreCase(activity.getResources().getString(R.string.cancel)) && !viewHolder.book_download_grid.getText().toString().
                                        equalsIgnoreCase(activity.getResources().getString(R.string.downloading));
                            }
                        }

                        if(viewHolder.book_download_grid.getText().toString().contains("$")){
                            isVisible[0] = false;
                        }

                        // A separate copy receives the refreshed detail; storeBook[0] is not
                        // replaced here, so the popup's download callback works from the row's
                        // bound book.
                        ContentData storeBookref[] = {storeBook[0]};
                       if(getUpdatedContent != null){
                           getUpdatedContent.cancel(true);
                           getUpdatedContent = null;
                       }
                        getUpdatedContent = new GrpcStoreContentDetail(activity, storeBookref[0], storeDetails,
                                false, new GrpcStoreContentDetail.UpdatedContent() {
                            @Override
                            public void updatedContentData(ContentData content) {
                                // The list entry is replaced only if the book is still present,
                                // but the popup is shown either way with the fresh content.
                                int current = indexOfBook(storeBookref[0].getPublishId());
                                if (current >= 0)
                                    allbooksQuery.set(current, content);
                                storeBookref[0] = content;
                                // The download callback first resets the label (Open when
                                // getBookStatus reports true, Free for free content), then acts on
                                // it; it uses the position captured at bind time, not a fresh
                                // index.
                                bookInfoCallback.bookInfo(v, storeBookref[0], storeDetails, storeid, isVisible[0], new IDownloadBookFromInfoPopup() {
                                    @Override
                                    public void downloadBook() {
                                        if (application.map.isEmpty() || application.map.get(storeBook[0].getPublishId()) == null) {
                                            if (!application.map.isEmpty())
                                                viewHolder.progress_layout.setOnClickListener(CancelBooklistener);

                                            if (UserFunctions.getBookStatus(storeBook[0])) {
                                                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                                                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                                                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));

                                            } else if (storeBook[0].isContentFree()) {
                                                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));
                                                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                                                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));

                                            }
                                            if (viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.free))) {
                                                String url = storeBook[0].getZipUrl();
                                                if (url != null && url.contains("http")) {
                                                    allbooksQuery.get(position).setmPath(url);
                                                    if (!UserFunctions.getBookStatus(storeBook[0])) {
                                                        if (!viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                                            onDownloadClick(position, storeBook[0], url, bookId, viewHolder);
                                                        }
                                                    }
                                                } else {
                                                    if (Utils.isDeviceOnline(activity)) {
                                                        Toast.makeText(activity, activity.getResources().getString(R.string.invalid_path), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            } else if (viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.open))) {
                                                String bookType = null;
                                                if (viewHolder.book_download_grid.getTag() != null) {
                                                    bookType = viewHolder.book_download_grid.getTag().toString();
                                                }

                                                publishOpenBookMsg(storeBook[0]);
                                                if (UserFunctions.getBookStatus(storeBook[0])) {
                                                    if (bookType != null && bookType.equals("expired")) {
                                                        UserFunctions.setCustomDialog(activity, null, activity.getResources().getString(R.string.book_validation_txt), activity.getResources().getString(R.string.ok)
                                                                , null, 0, null, true);
                                                    } else if (!viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                                        if (storeBook[0].getType().equalsIgnoreCase("liquid") || storeBook[0].getType().equalsIgnoreCase("elesson")
                                                                || storeBook[0].getType().equalsIgnoreCase("OLDELE")) {
                                                            DocumentBook LiquidBook = manager.prepareDocument(storeBook[0]);
                                                            if (LiquidBook != null) {
                                                                Intent intent = new Intent(activity, CreateELEBook.class);
                                                                BookDataHolder.setData(LiquidBook, "", "", "", "");
                                                                activity.startActivity(intent);
                                                            } else {
                                                                // With no local liquid document, the button's own
                                                                // click path runs, which refetches the detail and
                                                                // downloads the book.
                                                                viewHolder.book_download_grid.performClick();
                                                            }
                                                        } else if (storeBook[0].getType().equalsIgnoreCase("OLDQUIZE")) {
                                                            if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                                DocumentBook currentquizBook = manager.prepareDocument(storeBook[0]);
                                                                if (currentquizBook != null) {
                                                                    Intent intent = new Intent(activity, QuizActivity.class);
                                                                    intent.putExtra("book", currentquizBook);
                                                                    activity.startActivity(intent);
                                                                }
                                                            }
                                                        } else if (storeBook[0].getType().equalsIgnoreCase("IMAGE") || storeBook[0].getType().equalsIgnoreCase("VIDEO") ||
                                                                storeBook[0].getType().equalsIgnoreCase("ZIP") || storeBook[0].getType().equalsIgnoreCase("AUDIO")) {
                                                            if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                                DocumentBook currentdocumentBook = manager.prepareDocument(storeBook[0]);
                                                                if (currentdocumentBook != null) {
                                                                    Intent intent = new Intent(activity, ObjectViewActivity.class);
                                                                    intent.putExtra("book", currentdocumentBook);
                                                                    activity.startActivity(intent);
                                                                }
                                                            }
                                                        } else if (storeBook[0].getType().equalsIgnoreCase("ASSESSMENT")) {
                                                            if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                                DocumentBook currentdocumentBook = manager.prepareDocument(storeBook[0]);
                                                                if (currentdocumentBook != null) {
                                                                    Intent intent = new Intent(activity, Assessment.class);
                                                                    intent.putExtra("book", currentdocumentBook);
                                                                    activity.startActivity(intent);
                                                                }
                                                            }
                                                        } else if (storeBook[0].getType().equalsIgnoreCase("LPATH")) {
                                                            if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                                DocumentBook currentdocumentBook = manager.prepareDocument(storeBook[0]);
                                                                if (currentdocumentBook != null) {
                                                                    Intent in = new Intent(activity, LearningPathActivity.class);
                                                                    in.putExtra("book", currentdocumentBook);
                                                                    activity.startActivityForResult(in, AllConstantVariables.STOREACTIVITYFINISHED_REQUEST_CODE);
                                                                }
                                                            }
                                                        } else {
                                                            if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                                DocumentBook currentBook = null;
                                                                if (storeBook[0] != null) {
                                                                    currentBook = manager.prepareDocument(storeBook[0]);
                                                                }
                                                                if (currentBook != null && currentBook.getcDoucmentId() != null) {
                                                                    storeBook[0].setDocumentId(currentBook.getcDoucmentId());
                                                                    String bookPwdText = manager.getPassword(currentBook.getbId());
                                                                    if (bookPwdText == null || (bookPwdText != null && bookPwdText.isEmpty())) {
                                                                        bookPwdText = manager.getBookPassword(currentBook.getcDoucmentId(), "pdfPassword");
                                                                    }

                                                                    if (bookPwdText.isEmpty()) {
                                                                        DocumentBook finalCurrentDocumentBook = currentBook;
                                                                        Utils.getPasswordRequest(storeBook[0], activity, manager, new OpenBook() {
                                                                            @Override
                                                                            public void openBook() {
                                                                                Intent intent = new Intent(activity, BookViewActivity.class);
                                                                                BookDataHolder.setData(finalCurrentDocumentBook, "", "", "", "");
                                                                                activity.startActivity(intent);
                                                                            }
                                                                        });
                                                                    } else {
                                                                        Intent intent = new Intent(activity, BookViewActivity.class);
                                                                        BookDataHolder.setData(currentBook, "", "", "", "");
                                                                        activity.startActivity(intent);
                                                                    }

                                                                }

                                                            }
                                                        }

                                                    } else {
                                                        if (!bookType.equals("expired")) {
                                                            if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.waiting))) {
                                                                if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                                    onDownloadClick(position, storeBook[0], storeBook[0].getZipUrl(), bookId, viewHolder);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (!viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                                    if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                        if (storeBook[0].getPrice() > 0) {
                                                            purchasedBookId = storeBook[0].getInAppId();
                                                            purchaseBook(storeBook[0]);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });

                        getUpdatedContent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                    }
                }
            });

        } else if (type == VIEW_TYPE_EMPTY) {
            // Only the empty layout's text view is filled, with the no-content message.
            viewHolder.lorrobexRobotoLight.setText(activity.getResources().getString(R.string.no_content_to_show));
        }
    }

    /**
     * Starts the in-app purchase through the store activity's purchase manager using the book's
     * in-app id and the current user; on any other host activity nothing happens.
     */
    public void purchaseBook(ContentData book) {
        if(activity instanceof StoreActivityGrpcNewUi){
            ((StoreActivityGrpcNewUi) activity).getPurchaseManager().buyClick(book.getInAppId(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null,storeid);
        }
    }

    /**
     * Depth-first delete: children go before their directory, because File.delete cannot remove a
     * non-empty directory; delete results are ignored and the same File is returned.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    /**
     * Registers the book for download: sets its path and document, then queues it as waiting if
     * another book is in the map or starts it on the shared task; a book already in the map is
     * left as is.
     */
    private void downloadBook(ContentData book, String url, int position, String bookId, ViewHolder viewHolder) {
        application.setUpdationRequired(true);
        book.setmPath(url);

        if (application != null) {
            application.downloadClick(book.getTitle(), storeid.getStoreId());
        }
        DocumentBook doucmentBook = manager.prepareDocument(book);
        book.setDocumentBook(doucmentBook);
        downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_GRID);
        if (application.map.get(bookId) == null) {
            viewHolder.progress_layout.setVisibility(View.VISIBLE);
            if (application.map.size() > 0) {
                // another download is running, so this one is queued
                if (application.map.get(bookId) == null) {
                    allbooksQuery.get(position).setDownloaded(false);
                    allbooksQuery.get(position).setIsDownloading("waiting");
                    book.setIsDownloading("waiting");
                    viewHolder.progress_layout.updateWaitingState();
                    application.map.put(bookId, book);
                    // The state was just set to waiting, so the outline button style is applied.
                    switch (book.getIsDownloading()) {
                        case "open":
                        case "processing":
                        case "downloading":
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                            break;
                        case "waiting":
                        case "free":
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                            break;
                    }
                    try {
                        viewHolder.book_download_grid.setText(Utils.StringbyIdName(activity, book.getIsDownloading()));
                    }catch (Exception e){}
                }
            } else {
                viewHolder.progress_layout.setVisibility(View.VISIBLE);
                // The list entry is marked downloading while the book object ends at requesting,
                // the state the cancel check counts as active.
                allbooksQuery.get(position).setIsDownloading("downloading");
                book.setIsDownloading("downloading");
                book.setIsDownloading("requesting");
                downloadBookAsyncTask.setContext(activity);
                downloadBookAsyncTask.setCurrentBook(book);
                downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                downloadBookAsyncTask.setStatusRelativeLayout(viewHolder.progress_layout);
                // Added to the map before starting, so rebinds triggered by callbacks already see
                // this book as active.
                application.map.put(bookId, book);
                viewHolder.progress_layout.setTag(book.getPublishId());
                // startDownload runs only when the pre-check returns false.
                if (!UserFunctions.preCheckOfBookDownloadStatusNEW(book, manager, false, downloadBookAsyncTask, activity)) {
                    downloadBookAsyncTask.startDownload(book.getmPath());
                }
                // After a purchase refresh the whole-grid refresh is posted, so it runs after the
                // current bind and layout pass instead of inside it.
                if (!uiUpdated) {
                    notifyItemChanged(position);
                } else {
                    uiUpdated = false;
                    Handler handler =new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Every progress update, success and cancel rebinds all rows; binding re-points the shared
     * task at the holder now showing the active book.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String value, String id) {
            notifyDataSetChanged();
        }

        @Override
        public void downloadSuccess() {
            notifyDataSetChanged();
        }

        @Override
        public void downloadCancel() {
            notifyDataSetChanged();
        }
    };

    /**
     * Prepares a download: sets the search XML URL from the font domain, records the book on the
     * purchased shelf with store metadata and marks it downloading in the database, then downloads
     * only with free storage and an available network.
     */
    private void onDownloadClick(int position, ContentData book, String url, String bookId, ViewHolder viewHolder) {

        book = Utils.setSearchXmlUrl(book, fontDomainUrl);
        Document shelfDoc = null;
        if (manager != null) {
            // The shelf entry is built from the list entry at the given position as well as the
            // passed book, so the position must still match this book.
            shelfDoc = manager.getPurchasedShelf(allbooksQuery.get(position), storeid.getStoreId(), "", book, true, storeDetails.getStoreDetailId(),
                    storeid.getPrice(), storeid.getInAppId(), storeid.isIs_subscribable(),storeid.isIs_noor_plus_group());

        }
        if (shelfDoc != null){
            manager.addDownloadingBookToDatabase(shelfDoc.getId(), false);
            book.setDocumentId(shelfDoc.getId());
        }
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(activity, true)) {
                downloadBook(book, url, position, bookId, viewHolder);
            }
        } else {
            // With storage full, only the toast is shown; the shelf record above has already been
            // written.
            Toast.makeText(activity, activity.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (allbooksQuery == null || allbooksQuery.size() == 0)
            return VIEW_TYPE_EMPTY;
        else
            return VIEW_TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        return allbooksQuery != null && allbooksQuery.size() > 0 ? allbooksQuery.size() : 1;
    }

    /**
     * Swaps the list reference without notifying; the caller must refresh the grid.
     */
    public void updateBooksData(ArrayList<ContentData> filteredlistSearch) {
        this.allbooksQuery = filteredlistSearch;
    }

    /**
     * Clears the shared list in place, so the caller's list empties too; no refresh is triggered.
     */
    public void clearAdapter() {
        if (allbooksQuery != null && allbooksQuery.size() > 0) {
            allbooksQuery.clear();
        }
    }

    /**
     * Finds a book's current row by publish id, since rows may shift while a detail request runs;
     * returns the first match, or -1 when absent or the list is null.
     */
    private int indexOfBook(String publishId) {
        for (int i = 0; allbooksQuery != null && i < allbooksQuery.size(); i++) {
            String id = allbooksQuery.get(i).getPublishId();
            if (id != null && id.equals(publishId))
                return i;
        }
        return -1;
    }

    /**
     * Publishes an open_book message only for a downloaded book in the PURCHASES shelf while a
     * main channel exists; the payload wraps the stored document as bookInfo with owner,
     * bookOpentype false and OpMsg CALL.
     */
    private void publishOpenBookMsg(ContentData book) {
        DocumentBook currentDocumentBook = manager.prepareDocument(book);
        ContentData childrenBook = new ContentData();
        // Downloaded status is checked on a child ContentData filled from the prepared document,
        // not on the store book itself.
        boolean downloadedStatus = UserFunctions.getBookDownloadStatus(manager, manager.setChildStoreBookData(childrenBook, currentDocumentBook));
        if (currentDocumentBook != null && currentDocumentBook.getBookCategory() == ShelfTypes.PURCHASES && downloadedStatus) {
            if (lorrobexApplication.getMainChannel() != null) {
                if (application != null && application.getMainChannel() != null) {
                    try {
                        JSONObject jsonarrayTransmit = new JSONObject();
                        final Gson gson1 = new GsonBuilder().create();
                        final Map<String, Object> map1 = manager.getmDatabase().getDocument(currentDocumentBook.getcDoucmentId()).toMap();
                        String json = gson1.toJson(map1);
                        // A plain text replace renames every occurrence in the JSON, e.g.
                        // {"cDoucmentId":"a1"} becomes {"_id":"a1"}.
                        if (json.contains("cDoucmentId")) {
                            json = json.replace("cDoucmentId", "_id");
                        }
                        JSONObject jsonobjData = new JSONObject();
                        jsonobjData.put("bookInfo", new JSONObject(json));
                        jsonarrayTransmit.put("operation_data", jsonobjData);
                        jsonarrayTransmit.put("topic", "open_book");
                        jsonarrayTransmit.put("owner", application.getCBUserName());
                        jsonarrayTransmit.put("bookOpentype", false);
                        jsonarrayTransmit.put("OpMsg", "CALL");
                        application.getMqttSubscriptionService().publishMsg(application.getMainChannel(), jsonarrayTransmit.toString(), activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Serves both the data and the empty layout; views a layout lacks stay null, and the progress
     * view starts hidden until a bind finds a download.
     */
    public class ViewHolder extends EmptyViewHolder {
        TextView subscribe;
        TextView book_title;
        private ImageView book_image;
        public TextView book_download_grid;
        DownloadStatusCustomView progress_layout;

        public ViewHolder(View view) {
            super(view);
            subscribe = (TextView) itemView.findViewById(R.id.subscribe);
            book_title = (TextView) view.findViewById(R.id.book_title);
            book_image = (ImageView) view.findViewById(R.id.book_image);
            progress_layout = (DownloadStatusCustomView) itemView.findViewById(R.id.progress_layout_grid);
            if (progress_layout != null)
                progress_layout.setVisibility(View.GONE);
            this.book_download_grid = (TextView) view.findViewById(R.id.book_download_grid);
        }
    }


}
