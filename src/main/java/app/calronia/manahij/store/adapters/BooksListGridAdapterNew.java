/*
 * Shows store catalogue items as a RecyclerView grid where each cell has a cover, a title and one
 * action button. The button label (price, Free, Open, Waiting, Downloading) comes from the price,
 * the subscription flag, the purchase list, whether a local copy exists, and the application's
 * shared download map keyed by publish id. A tap on Free goes through onDownloadClick, which
 * creates the shelf document, and then downloadBook, which either queues the book as waiting or
 * starts the shared download task. A tap on Open routes by content type to a viewer activity, and
 * a tap on a price starts a purchase. The click handler later reads the label text back to decide
 * what to do.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.StoreActivityGrpcNewUi;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import page.ShelfTypes;

/**
 * Button labels are compared against localized resource strings in the click handler, so any
 * change to how a label is set must keep it equal to one of the strings checked there.
 */
public class BooksListGridAdapterNew extends RecyclerView.Adapter<BooksListGridAdapterNew.ViewHolder> {
    /**
     * Store record whose id, price, in-app id and flags go with every purchased-shelf document and
     * download click; a content-free store always shows the button.
     */
    StoreBookNew.StoreNew storeid;
    /**
     * Purchases checked by in-app id for priced books when the user is not subscribed;
     * refreshpurchasedbook replaces this list.
     */
    ArrayList<ContentInAppPurchase> purchasedBook;
    /**
     * Backing list of the grid; binding and clicks write the zip name, path and download state
     * back into its items.
     */
    ArrayList<ContentData> allbooksQuery;
    CouchbaseMain manager;
    LorrobexApplication application;
    BookInfoCallback bookInfoCallback;
    StoreBookNew.AppStoreDetails storeDetails;
    View.OnClickListener setdownload;
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * In-app id of a book whose purchase began from this grid; when a later rebind finds it
     * bought, its download starts once and the field returns to null.
     */
    String purchasedBookId = null;
    String fontDomainUrl;
    /**
     * isHidePrice hides the button of priced books for non-subscribers; isSubscribed makes every
     * priced book act as free.
     */
    boolean isSubscribed = false, isHidePrice = false;
    /**
     * Set by refreshpurchasedbook; the next download started while it is set posts its row refresh
     * through a Handler and then clears the flag.
     */
    boolean uiUpdated = false;
    boolean hidePrice = false;
    LorrobexApplication lorrobexApplication;
    private Activity activity;
    /**
     * Progress, success and cancel events all rebind every row, because the id and progress values
     * are not used to target a single row.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String id, String progress) {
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
     * The download task used is the shared instance from PRDownloadBooksTaskNewUI.getInstance(),
     * and the activity is cast to BookInfoCallback, so an activity that does not implement it
     * throws ClassCastException here.
     */
    public BooksListGridAdapterNew(Activity activity, ArrayList<ContentData> allbooksQuery, PRDownloadBooksTaskNewUI downloadBookAsyncTask, ArrayList<ContentInAppPurchase> purchasedBook, boolean isSubscribed, StoreBookNew.StoreNew storeid, String fontDomainUrl, boolean isHidePrice, StoreBookNew.AppStoreDetails storeDetails) {
        this.activity = activity;
        lorrobexApplication = (LorrobexApplication) activity.getApplication();
        this.allbooksQuery = allbooksQuery;
        this.manager = CouchbaseMain.getInstance(activity);
        this.application = LorrobexApplication.getInstance();
        this.bookInfoCallback = (BookInfoCallback) activity;
        this.downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        this.purchasedBook = purchasedBook;
        this.isSubscribed = isSubscribed;
        this.storeid = storeid;
        this.fontDomainUrl = fontDomainUrl;
        this.isHidePrice = isHidePrice;
        this.storeDetails = storeDetails;
        if (activity != null) {
            Utils.setLocaleProperty(activity);
        }
    }

    /**
     * Replaces the purchase list and rebinds every row; the purchasedBookId match in
     * onBindViewHolder is what turns a completed purchase into an automatic download.
     */
    public void refreshpurchasedbook(ArrayList<ContentInAppPurchase> purchasedBook) {
        this.purchasedBook = purchasedBook;
        uiUpdated = true;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View gridView = inflater.inflate(R.layout.books_list_grid_view, parent, false);
        return new ViewHolder(gridView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // On TV the first cell's button takes focus, which gives D-pad navigation a starting
        // point.
        if (lorrobexApplication.isCurrentDeviceIsTv()) {
            if (position == 0) {
                viewHolder.book_download_grid.requestFocus();
            }
        }
        Utils.setLocaleProperty(activity);
        final ContentData storeBook = allbooksQuery.get(position);
        storeBook.getThumbnailUrl();
        // The zip name is the file name of the zip URL without its last extension, e.g.
        // ".../math.v2.zip" gives "math.v2"; a name with no dot, or one starting with a dot such
        // as ".zip", is kept whole because indexOf must be above 0.
        File f = new File(allbooksQuery.get(position).getZipUrl());
        String zipName = f.getName();
        if (zipName.indexOf(".") > 0) {
            zipName = zipName.substring(0, zipName.lastIndexOf("."));
        }
        storeBook.setZipName(zipName);
        String url = allbooksQuery.get(position).getThumbnailUrl();
        // The URL is trimmed before loading; the store drawable shows while loading and on
        // failure.
        Glide.with(activity).load(url.trim())
                .placeholder(R.drawable.store)
                .error(R.drawable.store)
                .into(viewHolder.book_image);
        viewHolder.book_title.setText(storeBook.getTitle());
        final String publishId = storeBook.getPublishId();
        // The publish id tag is what the cancel listener checks, but the priced branches below may
        // overwrite this button's tag with "Free" or "expired".
        viewHolder.book_download_grid.setTag(publishId);
        // Example: price 2.0, isHidePrice true and not subscribed hides the button; the
        // content-free check right after shows it again in any case.
        if (isHidePrice && !isSubscribed && storeBook.getPrice() > 0)
            viewHolder.book_download_grid.setVisibility(View.GONE);
        else {
            viewHolder.book_download_grid.setVisibility(View.VISIBLE);
        }
        if (storeid != null && storeid.isContentFree()) {
            viewHolder.book_download_grid.setVisibility(View.VISIBLE);
        }

        // Cancels only when the tapped view still carries this book's publish id. The view is
        // disabled until the refresh callback runs so that repeated taps do not cancel twice.
        // isDownloading tells cancelBookDownload whether the book is active (downloading,
        // requesting or processing) or only queued.
        final View.OnClickListener CancelBooklistener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getTag().toString().equalsIgnoreCase(storeBook.getPublishId())) {
                    view.setEnabled(false);
                    ContentData data;
                    boolean isDownloading = false;
                    if (application.map.get(storeBook.getPublishId()) != null) {
                        data = application.map.get(storeBook.getPublishId());
                        if (data.getIsDownloading().equalsIgnoreCase("downloading") || data.getIsDownloading().equalsIgnoreCase("requesting")
                                || data.getIsDownloading().equalsIgnoreCase("processing")) {
                            isDownloading = true;
                        }
                    }
                    DocumentBook book = prepareDocument(storeBook);
                    UserFunctions.cancelBookDownload(manager, true, book, activity, new RefreshDataWhenCancel() {
                        @Override
                        public void refreshData() {
                            // The refresh callback restores clickability, hides the progress view,
                            // resets it to its initial state and rebinds this position so the
                            // label is recomputed from the map.
                            view.setEnabled(true);
                            viewHolder.progress_layout.setEnabled(true);
                            viewHolder.progress_layout.setClickable(true);
                            viewHolder.book_download_grid.setEnabled(true);
                            viewHolder.book_download_grid.setClickable(true);
                            viewHolder.progress_layout.setVisibility(View.GONE);
                            viewHolder.progress_layout.setToDownloadStateInitial();
                            notifyItemChanged(position);
                        }
                    }, view, isDownloading,viewHolder.progress_layout);
                }
            }
        };

        viewHolder.progress_layout.setTag(publishId);
        // An entry in the application's map means this book is queued or downloading; in that case
        // the progress view is shown and its tap cancels.
        if (application.map.get(publishId) != null) {
            viewHolder.progress_layout.setVisibility(View.VISIBLE);

            viewHolder.progress_layout.setOnClickListener(CancelBooklistener);
            ContentData data = application.map.get(publishId);
            downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_GRID);
            // Any state other than the three active ones is treated as queued: the label is looked
            // up by the state's name, and a failed lookup leaves the previous text in place.
            if (!data.getIsDownloading().equals("downloading") && !data.getIsDownloading().equalsIgnoreCase("requesting") && !data.getIsDownloading().equals("processing")) {
                viewHolder.book_download_grid.setVisibility(View.VISIBLE);
                try {
                    viewHolder.book_download_grid.setText(Utils.StringbyIdName(activity, data.getIsDownloading()));
                } catch (Exception e) {
                }
                viewHolder.progress_layout.updateWaitingState();
                storeBook.setIsDownloading("waiting");
                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));


            } else {
                // Active download: each bind hands this holder's progress view, button and cancel
                // listener to the shared download task, so progress is drawn on the holder that
                // currently shows the book.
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
                storeBook.setIsDownloading("downloading");
                downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
            }

        } else {
            // No map entry: the label depends only on price, subscription, purchases and whether
            // getBookStatus finds a local copy.
            viewHolder.progress_layout.setVisibility(View.GONE);

            if (storeBook.getPrice() > 0.0) {
                // Subscribers get Open when a local copy exists and Free otherwise, so a
                // subscriber never sees a price.
                if (isSubscribed) {
                    boolean status = UserFunctions.getBookStatus(storeBook);
                    if (status) {
                        viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                        viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));

                        viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                    } else {
                        viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));
                        viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                        viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                    }
                } else {

                    // The book counts as bought when one of the purchases has its in-app id
                    Boolean isBought = false;
                    // Purchases with a null content or an empty in-app id never match, so a book
                    // with an empty in-app id is never counted as bought.
                    if (purchasedBook!=null && purchasedBook.size() > 0) {
                        for (ContentInAppPurchase bookInfo : purchasedBook) {
                            if (bookInfo.getContent() != null) {
                                if (bookInfo!=null && bookInfo.getContent() != null && bookInfo.getContent().inAppId != null && bookInfo.getContent().inAppId.length() > 0 && bookInfo.getContent().inAppId.equals(storeBook.getInAppId())) {
                                    isBought = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isBought) {
                        boolean status = UserFunctions.getBookStatus(storeBook);
                        if (status) {
                            viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));

                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                        } else {
                            viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));
                            // The "Free" tag replaces the publish id here; the click handler
                            // dispatches on the label text, not on this tag.
                            viewHolder.book_download_grid.setTag("Free");
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                        }
                        // Only the book whose purchase started from this grid downloads
                        // automatically, and clearing the id afterward stops a second rebind from
                        // starting it again.
                        if (purchasedBookId != null && purchasedBookId.equals(storeBook.getInAppId())) {
                            onDownloadClick(position, storeBook, storeBook.getZipUrl(), publishId, viewHolder);
                            purchasedBookId = null;
                        }
                    } else {
                        boolean status = UserFunctions.getBookStatus(storeBook);
                        if (status) {
                            viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));

                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                            // A local copy with no matching purchase is marked "expired"; tapping
                            // Open then shows the validation dialog instead of opening.
                            viewHolder.book_download_grid.setTag("expired");
                        } else {
                            // The price label is built from the raw value, e.g. 4.99 shows as "$
                            // 4.99".
                            viewHolder.book_download_grid.setText("$ " + storeBook.getPrice());
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));

                        }

                    }
                }
            } else if (storeBook.getPrice() <= 0.0) {
                // Free books show Open when a local copy exists and Free otherwise.
                boolean status = UserFunctions.getBookStatus(storeBook);
                if (status) {
                    viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.open));
                    viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));

                    viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));

                    viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                    viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                }
            } else {
                viewHolder.book_download_grid.setText(activity.getResources().getString(R.string.free));

                viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
            }
            // Rows without a map entry are always made clickable; rows in the map keep whatever
            // clickability the cancel refresh set.
            viewHolder.book_download_grid.setClickable(true);
        }


        viewHolder.book_download_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Taps are handled only while this book is not in the download map; queued or
                // active books are cancelled through the progress view instead.
                if (application.map.isEmpty() || application.map.get(storeBook.getPublishId()) == null) {
                    // The cancel listener goes on the progress view before the download starts, so
                    // a book added to the queue can be cancelled right away.
                    if (!application.map.isEmpty())
                        viewHolder.progress_layout.setOnClickListener(CancelBooklistener);

                    TextView btnDownload = (TextView) view;
                    if (btnDownload.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.free))) {

                        String bookUrl = storeBook.getZipUrl();
                        // Only a zip URL containing "http" is downloaded; any other value shows
                        // the invalid-path toast.
                        if (bookUrl != null && bookUrl.contains("http")) {
                            allbooksQuery.get(position).setmPath(bookUrl);

                            // A book that already has a local copy, or whose label shows waiting,
                            // is not downloaded again.
                            if (!UserFunctions.getBookStatus(storeBook) && !viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                onDownloadClick(position, storeBook, bookUrl, publishId, viewHolder);
                            }


                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.invalid_path), Toast.LENGTH_LONG).show();
                        }

                    } else if (btnDownload.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.open))) {
                        DocumentBook currentDocumentBook;
                        String tag = null;
                        // The tag is read before anything else because it carries the "expired"
                        // marker set during binding.
                        if (view.getTag() != null) tag = view.getTag().toString();
                        // The open-book message is published before the type check, so it is sent
                        // whether or not a viewer is started afterward.
                        publishOpenBookMsg(storeBook);
                        if (UserFunctions.getBookStatus(storeBook)) {
                            if (tag != null && tag.equals("expired")) {
                                UserFunctions.setCustomDialog(activity, null, activity.getResources().getString(R.string.book_validation_txt), activity.getResources().getString(R.string.ok), null, 0, null, true);
                            } else {
                                if (!viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {

                                    // Lesson-type content goes to CreateELEBook with the document
                                    // passed through BookDataHolder rather than the Intent; when
                                    // no local document exists the book is downloaded instead.
                                    if (storeBook.getType().equalsIgnoreCase("liquid") || storeBook.getType().equalsIgnoreCase("elesson") || storeBook.getType().equalsIgnoreCase("OLDELE")) {
                                        currentDocumentBook = prepareDocument(storeBook);
                                        if (currentDocumentBook != null) {

                                            final Intent intent = new Intent(activity, CreateELEBook.class);
                                            BookDataHolder.setData(currentDocumentBook,"","","","");

                                            activity.startActivity(intent);
                                        } else {
                                            onDownloadClick(position, storeBook, storeBook.getZipUrl(), publishId, viewHolder);
                                        }
                                    } else if (storeBook.getType().equalsIgnoreCase("OLDQUIZE")) {
                                        if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                            currentDocumentBook = prepareDocument(storeBook);
                                            if (currentDocumentBook != null) {
                                                Intent intent = new Intent(activity, QuizActivity.class);
                                                intent.putExtra("book", currentDocumentBook);
                                                activity.startActivity(intent);
                                            }
                                        }
                                    } else if (storeBook.getType().equalsIgnoreCase("IMAGE") || storeBook.getType().equalsIgnoreCase("VIDEO") || storeBook.getType().equalsIgnoreCase("ZIP") || storeBook.getType().equalsIgnoreCase("AUDIO")) {
                                        if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                            currentDocumentBook = prepareDocument(storeBook);
                                            if (currentDocumentBook != null) {
                                                Intent intent = new Intent(activity, ObjectViewActivity.class);
                                                intent.putExtra("book", currentDocumentBook);
                                                activity.startActivity(intent);
                                            }
                                        }

                                    } else if (storeBook.getType().equalsIgnoreCase("ASSESSMENT")) {
                                        if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                            currentDocumentBook = prepareDocument(storeBook);
                                            if (currentDocumentBook != null) {
                                                Intent intent = new Intent(activity, Assessment.class);
                                                intent.putExtra("book", currentDocumentBook);
                                                activity.startActivity(intent);
                                            }
                                        }
                                    } else if (storeBook.getType().equalsIgnoreCase("LPATH")) {
                                        if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                            currentDocumentBook = prepareDocument(storeBook);
                                            if (currentDocumentBook != null) {
                                                Intent intent = new Intent(activity, LearningPathActivity.class);
                                                intent.putExtra("book", currentDocumentBook);
                                                // The learning path is started for a result with the
                                                // store-finished request code so the hosting
                                                // activity can react when it closes.
                                                activity.startActivityForResult(intent, AllConstantVariables.STOREACTIVITYFINISHED_REQUEST_CODE);
                                            }
                                        }
                                    } else {
                                        if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                            if (storeBook != null)
                                                currentDocumentBook = prepareDocument(storeBook);
                                            else
                                                currentDocumentBook = null;
                                            if (currentDocumentBook != null && currentDocumentBook.getcDoucmentId() != null) {
                                                storeBook.setDocumentId(currentDocumentBook.getcDoucmentId());
                                                String password = manager.getPassword(currentDocumentBook.getbId());
                                                if (password == null || password != null && password.isEmpty()) {
                                                    password = manager.getBookPassword(currentDocumentBook.getcDoucmentId(), "pdfPassword");
                                                }
                                                if (password.isEmpty()) {
                                                    final DocumentBook finalCurrentDocumentBook = currentDocumentBook;
                                                    Utils.getPasswordRequest(storeBook, activity, manager, new OpenBook() {
                                                        @Override
                                                        public void openBook() {
                                                            final Intent intent = new Intent(activity, BookViewActivity.class);
                                                            BookDataHolder.setData(finalCurrentDocumentBook,"","","","");
                                                            activity.startActivity(intent);
                                                        }
                                                    });
                                                } else {

                                                    final Intent intent = new Intent(activity, BookViewActivity.class);
                                                    BookDataHolder.setData(currentDocumentBook,"","","","");

                                                    activity.startActivity(intent);
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                        } else {
                            if (!tag.equals("expired")) {
                                if (!viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.waiting)) && !viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading)))
                                    onDownloadClick(position, storeBook, storeBook.getZipUrl(), publishId, viewHolder);
                            }
                        }
                    } else if (!viewHolder.book_download_grid.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting)) && !viewHolder.book_download_grid.getText().equals(activity.getResources().getString(R.string.downloading))) {
                        if (storeBook.getPrice() > 0) {
                            purchasedBookId = storeBook.getInAppId();
                            purchaseBook(storeBook);
                        }
                    }
                }
            }
        });

    }

    /**
     * Purchasing goes through the hosting store activity; from any other activity the call does
     * nothing.
     */
    public void purchaseBook(ContentData contentData) {
        if (activity instanceof StoreActivityGrpcNewUi) {
            ((StoreActivityGrpcNewUi) activity).getPurchaseManager();
        }
    }

    /**
     * Depth-first: children are deleted before their parent, so each directory is empty when it is
     * deleted; the same File object is returned.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles())
            deleteRecursive(child);

        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    /**
     * Marks that an update is needed, records the click with the title and store id, and attaches
     * the local document before deciding between queueing and starting.
     */
    private void downloadBook(ContentData contentData, String bookUrl, int position, String publishId, ViewHolder viewHolder) {

        application.setUpdationRequired(true);
        contentData.setmPath(bookUrl);
        if (application != null)
            application.downloadClick(contentData.getTitle(), storeid.getStoreId());
        contentData.setDocumentBook(prepareDocument(contentData));

        downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_GRID);
        // A book already in the map is left untouched, so a duplicate click neither queues nor
        // starts it twice.
        if (application.map.get(publishId) == null) {
            viewHolder.progress_layout.setVisibility(View.VISIBLE);
            // Another download is running, so this one is queued as waiting
            if (application.map.size() > 0) {
                if (lorrobexApplication.map.get(publishId) == null) {
                    allbooksQuery.get(position).setDownloaded(false);
                    allbooksQuery.get(position).setIsDownloading("waiting");
                    contentData.setIsDownloading("waiting");
                    viewHolder.progress_layout.updateWaitingState();
                    application.map.put(publishId, contentData);
                    // The state was just set to "waiting", so the waiting case applies here; the
                    // other cases give the colours used for the other states.
                    switch (contentData.getIsDownloading()) {
                        case "open":
                        case "processing":
                        case "downloading":
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.white));
                            break;
                        case "free":
                        case "waiting":
                            viewHolder.book_download_grid.setBackground(ContextCompat.getDrawable(activity, R.drawable.tv_button_background_button_outline));
                            viewHolder.book_download_grid.setTextColor(activity.getResources().getColor(R.color.blue));
                            break;
                    }

                    try {
                        viewHolder.book_download_grid.setText(Utils.StringbyIdName(activity, contentData.getIsDownloading()));
                    } catch (Exception e) {
                    }

                }

            } else {
                // Nothing else is in the map, so this book starts now. Its state is set to
                // "downloading" and then to "requesting", and "requesting" is the value the label
                // lookup below reads.
                viewHolder.progress_layout.setVisibility(View.VISIBLE);
                allbooksQuery.get(position).setIsDownloading("downloading");
                contentData.setIsDownloading("downloading");
                contentData.setIsDownloading("requesting");
                downloadBookAsyncTask.setContext(activity);
                downloadBookAsyncTask.setCurrentBook(contentData);
                downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                downloadBookAsyncTask.setStatusRelativeLayout(viewHolder.progress_layout);
                application.map.put(publishId, contentData);
                viewHolder.progress_layout.setTag(contentData.getPublishId());
                // The download is started with the stored path only when the pre-check returns
                // false.
                boolean preCheckOfBookDownloadStatusNEW = UserFunctions.preCheckOfBookDownloadStatusNEW(contentData, manager, false, downloadBookAsyncTask, activity);
                if (!preCheckOfBookDownloadStatusNEW)
                    downloadBookAsyncTask.startDownload(contentData.getmPath());
                // After refreshpurchasedbook this path runs from inside a bind. RecyclerView
                // rejects notify calls made while it computes a layout, so the row refresh is
                // posted to the next message loop turn.
                if (uiUpdated) {
                    viewHolder.book_download_grid.setText(Utils.StringbyIdName(activity, contentData.getIsDownloading()));
                    new Handler().post(() -> {
                        notifyItemChanged(position);
                    });
                    uiUpdated = false;
                } else {
                    notifyItemChanged(position);
                }

            }

        }
    }

    /**
     * Adds the search XML URL to the book using the font domain, then creates the purchased-shelf
     * document with the store's id, detail id, price, in-app id and flags. The document is
     * registered as downloading, and its id is stored on the book before any storage or network
     * check. The download starts only when internal storage is available and the network check
     * passes; a full storage shows a toast.
     */
    private void onDownloadClick(int position, ContentData storeBook, String bookUrl, String publishId, ViewHolder viewHolder) {

        ContentData contentData = Utils.setSearchXmlUrl(storeBook, fontDomainUrl);
        final Document tempDoc;
        if (manager != null) {
            tempDoc = manager.getPurchasedShelf(allbooksQuery.get(position), storeid.getStoreId(), "", contentData, true, storeDetails.getStoreDetailId(), storeid.getPrice(), storeid.getInAppId(), storeid.isSubscribable(), storeid.isNoorPlusGroup());
        } else tempDoc = null;
        if (tempDoc != null) {
            manager.addDownloadingBookToDatabase(tempDoc.getId(), false);
            contentData.setDocumentId(tempDoc.getId());
        }
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(activity, true)) {
                downloadBook(contentData, bookUrl, position, publishId, viewHolder);
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (this.allbooksQuery != null && this.allbooksQuery.size() > 0) {
            return this.allbooksQuery.size();
        }
        return 0;
    }

    /**
     * Holds the cell's views; the progress view starts hidden, and binding shows it only for books
     * in the download map.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView book_download_grid;
        TextView subscribe;
        private ImageView book_image;
        TextView book_title;
        DownloadStatusCustomView progress_layout;

        public ViewHolder(final View itemView) {
            super(itemView);
            subscribe = (TextView) itemView.findViewById(R.id.subscribe);
            book_title = (TextView) itemView.findViewById(R.id.book_title);
            book_image = (ImageView) itemView.findViewById(R.id.book_image);
            progress_layout = (DownloadStatusCustomView) itemView.findViewById(R.id.progress_layout_grid);
            progress_layout.setVisibility(View.GONE);
            book_download_grid = (TextView) itemView.findViewById(R.id.book_download_grid);
        }
    }

    /**
     * The document id comes from generateBookDocId with "book" and the publish id. A null return
     * means no local document exists, and callers treat that as not downloaded, for example by
     * downloading instead of opening.
     */
    private DocumentBook prepareDocument(ContentData contentData) {
        String cDocumentId = manager.generateBookDocId("book", contentData.getPublishId());
        if (manager != null && manager.getmDatabase() != null && cDocumentId != null && cDocumentId.length() > 0) {
            Document bookDoc = manager.getmDatabase().getDocument(cDocumentId);
            if (bookDoc != null) {
                return manager.parseBookIDs(bookDoc.getId(), "");
            }
        }
        return null;
    }

    /**
     * Empties the list object given to the constructor in place, so the caller's reference is
     * cleared as well; getItemCount then returns 0.
     */
    public void clearAdapter() {
        if (allbooksQuery != null && allbooksQuery.size() > 0) {
            allbooksQuery.clear();
        }
    }

    /**
     * Publishes an "open_book" message on the main MQTT channel, but only for books in the
     * purchases shelf that are downloaded. The stored document is serialized with Gson, and the
     * text "cDoucmentId" is replaced with "_id" anywhere in the JSON, values included. The result
     * is nested under operation_data.bookInfo with the owner name and OpMsg "CALL". Any exception
     * is printed and swallowed, so opening the book goes on.
     */
    private void publishOpenBookMsg(ContentData storeBook) {
        DocumentBook book = prepareDocument(storeBook);
        ContentData contentData = new ContentData();
        boolean downloadStatus = UserFunctions.getBookDownloadStatus(manager, manager.setChildStoreBookData(contentData, book));
        if (book != null && book.getBookCategory() == ShelfTypes.PURCHASES) {
            if (downloadStatus) {
                if (lorrobexApplication.getMainChannel() != null) {
                    if (application != null && application.getMainChannel() != null) {
                        try {
                            JSONObject jsonData = new JSONObject();
                            Gson googleJson = new GsonBuilder().create();
                            String json = googleJson.toJson(manager.getmDatabase().getDocument(book.getcDoucmentId()).toMap());
                            if (json.contains("cDoucmentId")) {
                                json = json.replace("cDoucmentId", "_id");
                            }
                            JSONObject jsonData2 = new JSONObject();
                            jsonData2.put("bookInfo", new JSONObject(json));
                            jsonData.put("operation_data", jsonData2);
                            jsonData.put("topic", "open_book");
                            jsonData.put("owner", application.getCBUserName());
                            jsonData.put("bookOpentype", false);
                            jsonData.put("OpMsg", "CALL");

                            application.getMqttSubscriptionService().publishMsg(application.getMainChannel(), jsonData.toString(), activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
