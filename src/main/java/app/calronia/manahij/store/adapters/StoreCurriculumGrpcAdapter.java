/*
 * Shows store content as a RecyclerView list and drives download, open and purchase from each row.
 * Each row is bound from a ContentData in allbooksQuery, and the action button is labelled Open,
 * Free or a price from the book's price, the subscription, the purchases list and whether the book
 * is on the device. A tap on the button or the cover first fetches fresh details through
 * GrpcStoreContentDetail on the thread pool, then acts on the refreshed data. Downloads are
 * tracked in application.map by publish id. The first entry starts at once on the shared
 * PRDownloadBooksTaskNewUI, later ones are queued as "waiting", and downloadCallBackListener
 * rebinds the list as progress arrives. A null or empty list shows one placeholder row.
 */
package app.calronia.manahij.store.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreDetailGroup;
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
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.DownloadStatusCustomViewToList;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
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
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.GrpcStoreContentDetail;
import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreGrpc;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import page.ShelfTypes;

/**
 * Registered as the click listener for the icon layouts of data rows, but its onClick only reacts
 * to the download_book id.
 */
public class StoreCurriculumGrpcAdapter extends RecyclerView.Adapter<StoreCurriculumGrpcAdapter.ViewHolder> implements View.OnClickListener, Serializable {
    public Activity activity;
    /**
     * Rows backing the list; null or empty produces a single empty-type row. The whole list is
     * replaced by updateBooksData or setData, and single entries are replaced in place when a
     * content detail fetch returns for a row that still holds the same publish id.
     */
    ArrayList<ContentData> allbooksQuery;
    CouchbaseMain manager;
    /**
     * In-app id of a book whose purchase was started from its price button. When a later bind
     * finds that book in the purchases list with the same in-app id, its download starts
     * automatically and this is reset to null, so it fires once.
     */
    String purchasedBookId = null;
    /**
     * When true, paid content is labelled Free or Open instead of showing a price, and paid items
     * are not hidden by isHidePrice.
     */
    boolean isSubscribed = false;
    LorrobexApplication application;
    /**
     * Shared instance from getInstance. Binds and downloads repoint it at the current row's status
     * view, cancel listener, context and callback, so progress reaches whichever recycled view now
     * shows the active book.
     */
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * Purchases scanned on each bind; an entry counts when its content id equals the row's publish
     * id.
     */
    ArrayList<ContentInAppPurchase> purchasedBook;
    StoreGrpc storeid;
    BookInfoCallback bookInfoCallback;
    /**
     * Overwritten on every data-row bind with that book's codes, so it holds the codes of the most
     * recently bound row.
     */
    List<String> featureCodes = new ArrayList<>();
    /**
     * Filled once in the constructor from the appfeatureicon.json asset.
     */
    HashMap<String, String> iconsMap = new HashMap<>();
    String fontDomainUrl;
    StoreDetailGroup storeDetails;
    /**
     * Together with no subscription, hides the button of any row that is not free and has a price
     * above zero.
     */
    boolean isHidePrice;
    RecyclerView recycler;
    /**
     * In a search context the download button of every row starts hidden, although the store-free
     * or on-device check further down can show it again.
     */
    boolean isSearchContext;
    /**
     * These five layout fields are reassigned each time a data row is created, so they refer to
     * the views of the last created row.
     */
    RelativeLayout editLayout;
    RelativeLayout shareLayout;
    RelativeLayout communicationLayout;
    RelativeLayout annotationLayout;
    RelativeLayout importLayout;
    /**
     * Detail fetch started by a cover tap. It is cancelled before a new one starts, so only the
     * latest tap opens an info popup.
     */
    GrpcStoreContentDetail getUpdatedContent;
    /**
     * Row types returned by getItemViewType: 0 for the placeholder row, 1 for a content row.
     */
    int VIEW_TYPE_EMPTY = 0, VIEW_TYPE_DATA = 1;

    /**
     * The activity must implement BookInfoCallback, because the cast throws ClassCastException
     * otherwise. storeid and storeDetails are read without null checks in onDownloadClick and in
     * the click handlers.
     */
    public StoreCurriculumGrpcAdapter(Activity photosGridActivityNew, ArrayList<ContentData> queryEnum, PRDownloadBooksTaskNewUI prDownloadBooksTask, ArrayList<ContentInAppPurchase> purchasedBookList,
                                      boolean isSubscribed, StoreGrpc storeid, String fontDomainUrl, boolean isHidePrice, StoreDetailGroup storeDetails,
                                      boolean isSearchContext) {
        this.activity = photosGridActivityNew;
        this.allbooksQuery = queryEnum;
        this.isSearchContext = isSearchContext;
        manager = CouchbaseMain.getInstance(activity);
        application = LorrobexApplication.getInstance();
        downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        this.purchasedBook = purchasedBookList;
        this.isSubscribed = isSubscribed;
        this.storeid = storeid;
        bookInfoCallback = (BookInfoCallback) activity;
        iconsMap = loadIcons("appfeatureicon.json", activity);
        this.fontDomainUrl = fontDomainUrl;
        this.storeDetails = storeDetails;
        this.isHidePrice = isHidePrice;
    }

    /**
     * Setting uiUpdated makes the next downloadBook call reset the flag instead of calling
     * notifyItemChanged. This covers the automatic purchasedBookId download that runs inside the
     * rebind triggered here.
     */
    public void refreshpurchasedbook(ArrayList<ContentInAppPurchase> purchasedBookList) {
        this.purchasedBook = purchasedBookList;
        uiUpdated = true;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (viewType == VIEW_TYPE_EMPTY) {
            View view1 = inflater.inflate(R.layout.empty_view_store, parent, false);
            return new ViewHolder(view1);
        }
        if (viewType == VIEW_TYPE_DATA) {
            View view = inflater.inflate(R.layout.store_curriculum_list, parent, false);
            View itemView = inflater.inflate(R.layout.store_curriculum_list, parent, false);

            editLayout = (RelativeLayout) itemView.findViewById(R.id.edit_layout);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.share_layout);
            communicationLayout = (RelativeLayout) itemView.findViewById(R.id.communication_layout);
            annotationLayout = (RelativeLayout) itemView.findViewById(R.id.annotation_layout);
            importLayout = (RelativeLayout) itemView.findViewById(R.id.import_layout);


            // These icons get the adapter as listener; their ids never match download_book, so a
            // tap on them has no effect in onClick.
            editLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            communicationLayout.setOnClickListener(this);
            importLayout.setOnClickListener(this);
            annotationLayout.setOnClickListener(this);

            return new ViewHolder(itemView);
        }
        return null;
    }

    /**
     * One-shot flag consumed by downloadBook; see refreshpurchasedbook.
     */
    boolean uiUpdated = false;

    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_DATA) {
            // Gives the first row's cover focus so key navigation starts at the top of the list.
            if (position == 0) {
                holder.bookImage.requestFocus();
            }
            Utils.setLocaleProperty(activity);
            // A one-element array lets the anonymous listeners below read and replace the row's
            // ContentData after a detail fetch.
            final ContentData[] storeBook = {allbooksQuery.get(position)};
            int ranNum = Utils.getRandomNumber();
            final String thumbnailUrl = storeBook[0].getThumbnailUrl();
            // First visibility pass. Example: not in search, isHidePrice true, unsubscribed, not
            // free, price 4.99, so the button is hidden. The second branch hides it when the store
            // is flagged free but this item is paid and there is no subscription.
            if (isSearchContext || (isHidePrice && !isSubscribed && !storeBook[0].isContentFree() && storeBook[0].getPrice() > (double) 0)) {
                holder.downloadBook.setVisibility(View.GONE);
            } else if (this.storeid.isIs_content_free() && !storeBook[0].isContentFree() && storeBook[0].getPrice() > (double) 0 && !isSubscribed) {
                holder.downloadBook.setVisibility(View.GONE);
            } else {
                holder.downloadBook.setVisibility(View.VISIBLE);
            }
            // Second pass: for a free store, or a book already on the device, the button is shown
            // and the price forced to 0. A 2.99 book then falls into the price 0 branch below and
            // reads Free or Open.
            if (this.storeid != null) {
                if (this.storeid.isIs_content_free() || UserFunctions.getBookStatus(storeBook[0])) {
                    holder.downloadBook.setVisibility(View.VISIBLE);
                    storeBook[0].setPrice(0);
                }
            }

            // The thumbnail URL is trimmed before loading; the store drawable is shown while
            // loading and on error.
            Glide.with(activity).load(thumbnailUrl.trim()).placeholder(R.drawable.store).error(R.drawable.store).into(holder.bookImage);
            String tittle = storeBook[0].getTitle();

            // Titles can carry HTML markup, so they are rendered through Html.fromHtml.
            holder.store_name.setText(Html.fromHtml(tittle));

            // Cancels this row's download. The tag check matches the status view's tag against the
            // publish id. The book counts as actively downloading only when its map entry reads
            // downloading, requesting or processing. A waiting entry, or no entry, passes false to
            // cancelBookDownload.
            final View.OnClickListener CancelBooklistener = new View.OnClickListener() {
                @Override
                public void onClick(final View v1) {
                    String cancelDownloadBookId = v1.getTag().toString();
                    if (cancelDownloadBookId.equalsIgnoreCase(storeBook[0].getPublishId())) {
                        // Disabled until refreshData runs, so repeated taps don't start a second
                        // cancel for the same book.
                        v1.setEnabled(false);
                        final boolean isBookDownloading;

                        if (application.map.get(storeBook[0].getPublishId()) != null) {
                            ContentData contentData1 = application.map.get(storeBook[0].getPublishId());
                            if (contentData1.getIsDownloading().equalsIgnoreCase("downloading") || contentData1.getIsDownloading().equalsIgnoreCase("requesting") || contentData1.getIsDownloading().equalsIgnoreCase("processing")) {
                                isBookDownloading = true;
                            } else {
                                isBookDownloading = false;
                            }
                        } else {
                            isBookDownloading = false;
                        }
                        DocumentBook currentDocumentBook = prepareDocument(storeBook[0]);
                        UserFunctions.cancelBookDownload(manager, false, currentDocumentBook, activity, new RefreshDataWhenCancel() {
                            @Override
                            public void refreshData() {
                                // After cancellation the status view is hidden and reset, and the
                                // row is rebound so the label logic below runs again without a map
                                // entry.
                                v1.setEnabled(true);
                                holder.downloadStatusCustomViewToList.setVisibility(View.GONE);
                                holder.downloadStatusCustomViewToList.setToDownloadStateInitial();
                                notifyItemChanged(position);
                            }
                        }, v1, isBookDownloading, holder.downloadStatusCustomViewToList);
                    }
                }
            };
            // The created date is used when present. A null or blank created date falls back to
            // the updated date. If both are empty, "NA" is shown. A date that does not parse is
            // shown as received (Utils.getLocalDate returns it unchanged).
            String date = allbooksQuery.get(position).getCreatedAt();
            if (date == null || (date != null && date.trim().isEmpty())) {
                date = allbooksQuery.get(position).getUpdatedAt();
            }
            if (date != null && date.length() > 0) {
                try {
                    String parsedDate = Utils.getLocalDate(date, "MMMM, yyyy", false);
                    holder.store_date.setText(parsedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.store_date.setText("NA");
            }
            // The description may carry HTML markup.
            holder.storeDescription.setText(Html.fromHtml(allbooksQuery.get(position).getDescription()));
            // On phones the author is cut to 5 characters plus "...", and the description to one
            // line. "Science" becomes "Scien...", and because the test is >= 5, a 5-letter "Maths"
            // becomes "Maths..." as well.
            if (!Utils.isTablet(activity)) {
                String author = allbooksQuery.get(position).getAuthor();
                if (author.length() >= 5) {
                    author = author.substring(0, 5) + "...";
                }
                holder.author_name.setText(author);
                holder.storeDescription.setMaxLines(1);
            } else {
                holder.author_name.setText(allbooksQuery.get(position).getAuthor());
            }
            holder.language.setText(allbooksQuery.get(position).getLanguage());

            // A page count of 0 or less is shown as "NA".
            if (allbooksQuery.get(position).getPageCount() > 0) {
                holder.total_pages.setText("" + allbooksQuery.get(position).getPageCount());
            } else {
                holder.total_pages.setText("NA");
            }

            final String bookId = allbooksQuery.get(position).getPublishId();
            // The status view's tag must equal the publish id, because CancelBooklistener compares
            // against it. The button's tag is later replaced by "Free" or "expired" in some label
            // branches, and the Open path reads that tag.
            holder.downloadStatusCustomViewToList.setTag(bookId);
            holder.downloadBook.setTag("tv" + bookId);


            featureCodes = new ArrayList<>();
            featureCodes = storeBook[0].getFeatureCodes();

            // A map entry means the book is queued or downloading, so the button is hidden and the
            // status view shown with the cancel listener.
            if (application.map.get(bookId) != null) {
                holder.downloadStatusCustomViewToList.setVisibility(View.VISIBLE);
                holder.downloadStatusCustomViewToList.setOnClickListener(CancelBooklistener);
                holder.downloadStatusCustomViewToList.setTag(bookId);
                ContentData contentData = application.map.get(bookId);
                holder.downloadBook.setVisibility(View.GONE);
                downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_LIST);

                // For an active download the shared task is repointed to this holder's status
                // view, so a recycled row keeps showing progress for the book it now displays.
                if (contentData.getIsDownloading().equals("downloading") || contentData.getIsDownloading().equalsIgnoreCase("requesting") || contentData.getIsDownloading().equals("processing")) {
                    downloadBookAsyncTask.setDownloadStatusRelativeLayoutListView(holder.downloadStatusCustomViewToList);
                    downloadBookAsyncTask.setCircularProgressBarList(null);
                    downloadBookAsyncTask.setCancelListener(CancelBooklistener);
                    holder.downloadBook.setText(contentData.getIsDownloading());
                    downloadBookAsyncTask.setContext(activity);
                    storeBook[0].setIsDownloading("downloading");
                    downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                    holder.downloadStatusCustomViewToList.updateDownloadingState();
                } else {
                    holder.downloadStatusCustomViewToList.updateWaitingState();
                    holder.downloadBook.setText(contentData.getIsDownloading());
                    storeBook[0].setIsDownloading("waiting");
                }
                holder.downloadBook.setVisibility(View.GONE);
            } else {
                holder.downloadStatusCustomViewToList.setVisibility(View.GONE);
                storeBook[0].setIsDownloading("");
                if (storeBook[0].getPrice() > 0) {
                    // Subscribed users see Open when the book is on the device and Free otherwise,
                    // whatever the price.
                    if (isSubscribed) {
                        if (UserFunctions.getBookStatus(storeBook[0])) {
                            holder.downloadBook.setText(activity.getResources().getString(R.string.open));
                            holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                            holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.white));
                            if (!Utils.isTablet(activity)) {
                                // Smaller text keeps the label inside the narrower phone button.
                                holder.downloadBook.setTextSize(9);
                            }
                        } else {
                            holder.downloadBook.setText(activity.getResources().getString(R.string.free));
                            holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                            holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.blue));
                        }

                    } else {
                        Boolean isPurchasedBook = false;
                        if (purchasedBook != null && purchasedBook.size() > 0) {
                            // Entries with null content or a null or empty id are skipped; the
                            // first match ends the scan.
                            for (ContentInAppPurchase cBook : purchasedBook) {
                                if (cBook.getContent() != null && cBook.getContent().getId() != null && cBook.getContent().getId().length() > 0) {
                                    if (cBook.getContent().getId().equals(storeBook[0].getPublishId())) {
                                        isPurchasedBook = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // A purchased book reads Open when on the device, otherwise Free with tag
                        // "Free".
                        if (isPurchasedBook) {

                            if (UserFunctions.getBookStatus(storeBook[0])) {
                                holder.downloadBook.setText(activity.getResources().getString(R.string.open));
                                holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                                holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.white));
                                if (!Utils.isTablet(activity)) {
                                    holder.downloadBook.setTextSize(9);
                                }
                            } else {
                                holder.downloadBook.setText(activity.getResources().getString(R.string.free));
                                holder.downloadBook.setTag("Free");
                                holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                                holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.blue));
                            }
                            // Completes a purchase started from this row: when the purchased
                            // in-app id matches, the download starts during this bind and the id
                            // is cleared.
                            if (purchasedBookId != null) {
                                if (purchasedBookId.equals(storeBook[0].getInAppId())) {
                                    onDownloadClick(position, storeBook[0], storeBook[0].getZipUrl(), bookId, holder);
                                    purchasedBookId = null;
                                }
                            }
                        } else {
                            // A paid, unpurchased book that is still on the device reads Open but
                            // is tagged "expired", so tapping it shows the validation dialog
                            // instead of opening it.
                            if (UserFunctions.getBookStatus(storeBook[0])) {
                                holder.downloadBook.setText(activity.getResources().getString(R.string.open));
                                holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                                holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.white));
                                holder.downloadBook.setTag("expired");
                                if (!Utils.isTablet(activity)) {
                                    holder.downloadBook.setTextSize(9);
                                }
                            } else {
                                // The price is shown as "$" followed by the raw double, e.g. 4.99
                                // becomes "$4.99".
                                holder.downloadBook.setText("$" + storeBook[0].getPrice());
                                if (!Utils.isTablet(activity)) {
                                    holder.downloadBook.setTextSize(9);
                                }
                                holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                                holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.blue));
                            }
                        }
                    }
                } else {
                    // Price 0 or less: Open when the book is on the device, Free otherwise.
                    if (storeBook[0].getPrice() <= 0 && UserFunctions.getBookStatus(storeBook[0])) {
                        holder.downloadBook.setText(activity.getResources().getString(R.string.open));
                        holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                        holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.white));
                        if (!Utils.isTablet(activity)) {
                            holder.downloadBook.setTextSize(9);
                        }
                    } else {
                        holder.downloadBook.setText(activity.getResources().getString(R.string.free));
                        holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                        holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.blue));
                    }
                }
                holder.downloadBook.setClickable(true);
            }
            // Each tap first fetches fresh details on the thread pool; all actions run in the
            // fetch callback and are chosen by the button text at that moment: Free downloads,
            // Open opens, and any other label buys.
            holder.downloadBook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    new GrpcStoreContentDetail(activity, storeBook[0], storeDetails, false, new GrpcStoreContentDetail.UpdatedContent() {
                        @Override
                        public void updatedContentData(ContentData contentData) {
                            // The row may have been rebound to another book, or the list replaced,
                            // while the fetch ran; the result is then dropped.
                            if (allbooksQuery == null || position >= allbooksQuery.size()
                                    || !TextUtils.equals(allbooksQuery.get(position).getPublishId(), bookId)) {
                                return;
                            }
                            allbooksQuery.set(position, contentData);
                            storeBook[0] = allbooksQuery.get(position);

                            if (storeBook[0] != null
                                    && storeBook[0].getIsDownloading() != null &&
                                    (storeBook[0].getIsDownloading().equals("downloading") || storeBook[0].getIsDownloading().equals("waiting"))) {
                                // Already queued; the download is not requested again
                            } else {
                                // If any download is tracked, the status view gets the cancel
                                // listener before a new download may be queued.
                                if (!application.map.isEmpty()) {
                                    holder.downloadStatusCustomViewToList.setOnClickListener(CancelBooklistener);
                                }
                                if (((TextView) v).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.free))) {
                                    final String zipUrl = storeBook[0].getZipUrl();
                                    // A zip URL without "http" is rejected. The invalid path toast
                                    // only appears when the device is online.
                                    if (zipUrl != null && zipUrl.contains("http")) {
                                        allbooksQuery.get(position).setmPath(zipUrl);
                                        // The download is skipped when the book is already on the
                                        // device or the button reads waiting.
                                        if (!UserFunctions.getBookStatus(storeBook[0]) &&
                                                !holder.downloadBook.getText().equals(activity.getResources().getString(R.string.waiting))) {
                                            onDownloadClick(position, storeBook[0], zipUrl, bookId, holder);
                                        }
                                    } else {
                                        if (Utils.isDeviceOnline(activity)) {
                                            Toast.makeText(activity, activity.getResources().getString(R.string.invalid_path), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else if (((TextView) v).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.open))) {
                                    String tag = null;
                                    if (v.getTag() != null) {
                                        tag = v.getTag().toString();
                                    }
                                    // Sent before the type check, so the message goes out even
                                    // when the book is expired or about to be downloaded again.
                                    publishOpenBookMsg(storeBook[0]);
                                    if (UserFunctions.getBookStatus(storeBook[0])) {
                                        application.setCurrentBookDocument(null); // a book on the device opened now: a download's end does not open its book over it
                                        if (!((TextView) v).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                         // Expired tag: only a dialog is shown, and the book is
                                         // not opened.
                                         if (tag != null && tag.equals("expired")) {
                                                UserFunctions.setCustomDialog(activity, null, activity.getResources().getString(R.string.book_validation_txt),
                                                        activity.getResources().getString(R.string.ok), null, 0, null, true);
                                            } else if (storeBook[0].getType().equalsIgnoreCase("liquid")
                                                    || storeBook[0].getType().equalsIgnoreCase("elesson")
                                                    || storeBook[0].getType().equalsIgnoreCase("OLDELE")) {
                                                final DocumentBook currentDocumentBook = prepareDocument(storeBook[0]);
                                                if (currentDocumentBook != null) {
                                                    Intent i = new Intent(activity, CreateELEBook.class);
                                                    BookDataHolder.setData(currentDocumentBook, "", "", "", "");
                                                    activity.startActivity(i);
                                                } else {
                                                    // With no local book document, the book folder is
                                                    // deleted and the book is downloaded again.
                                                    File file = new File(AllConstantVariables.BOOK_DIR_PATH + bookId);
                                                    deleteRecursive(file);
                                                    onDownloadClick(position, storeBook[0], storeBook[0].getZipUrl(), bookId, holder);
                                                }
                                            } else if (storeBook[0].getType().equalsIgnoreCase("OLDQUIZE")) {

                                                if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.downloading))) {
                                                    DocumentBook currentBook = prepareDocument(storeBook[0]);
                                                    Intent i = new Intent(activity, QuizActivity.class);
                                                    i.putExtra("book", currentBook);
                                                    activity.startActivity(i);
                                                }

                                            } else if (storeBook[0].getType().equalsIgnoreCase("IMAGE")
                                                    || storeBook[0].getType().equalsIgnoreCase("VIDEO")
                                                    || storeBook[0].getType().equalsIgnoreCase("ZIP")
                                                    || storeBook[0].getType().equalsIgnoreCase("AUDIO")
                                            ) {
                                                if (!holder.downloadBook.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                    DocumentBook currentBook = prepareDocument(storeBook[0]);
                                                    if (currentBook != null) {
                                                        Intent i = new Intent(activity, ObjectViewActivity.class);
                                                        i.putExtra("book", currentBook);
                                                        activity.startActivity(i);
                                                    }
                                                }
                                            } else if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.downloading))) {
                                                final DocumentBook currentDocumentBook = prepareDocument(storeBook[0]);
                                                if (currentDocumentBook != null) {
                                                    storeBook[0].setDocumentId(currentDocumentBook.getcDoucmentId());

                                                    // The password is looked up by book id first, then
                                                    // in the document's "pdfPassword" field. If both are
                                                    // empty, Utils.getPasswordRequest runs and the book
                                                    // opens through its OpenBook callback; otherwise the
                                                    // book opens directly.
                                                    String currentPass = manager.getPassword(currentDocumentBook.getbId());

                                                    if ((currentPass == null) || (currentPass != null && currentPass.isEmpty())) {
                                                        currentPass = manager.getBookPassword(currentDocumentBook.getcDoucmentId(), "pdfPassword");
                                                    }
                                                    if (currentPass.isEmpty()) {
                                                        Utils.getPasswordRequest(storeBook[0], activity, manager, new OpenBook() {
                                                            @Override
                                                            public void openBook() {
                                                                Intent i = new Intent(activity, BookViewActivity.class);
                                                                BookDataHolder.setData(currentDocumentBook, "", "", "", "");
                                                                activity.startActivity(i);
                                                            }
                                                        });
                                                    } else {
                                                        Intent i = new Intent(activity, BookViewActivity.class);
                                                        BookDataHolder.setData(currentDocumentBook, "", "", "", "");
                                                        activity.startActivity(i);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (!tag.equals("expired")) {
                                            if (!((TextView) v).getText().equals(activity.getResources().getString(R.string.waiting))) {
                                                if (!((TextView) v).getText().equals(activity.getResources().getString(R.string.downloading))) {
                                                    onDownloadClick(position, storeBook[0], storeBook[0].getZipUrl(), bookId, holder);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (!(holder.downloadBook.getText().toString()).equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                                        if (!(holder.downloadBook.getText().toString()).equalsIgnoreCase(activity.getResources().getString(R.string.downloading))) {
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

            // A cover tap opens the info popup with freshly fetched details.
            holder.bookImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (bookInfoCallback != null) {
                        final boolean[] isVisible = {false};
                        // The popup's flag is true only for a PDF whose button reads neither Open,
                        // waiting nor downloading; for any other type or state it stays false.
                        if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.open)) && storeBook[0].getType().equalsIgnoreCase("PDF")) {

                            if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))
                                    && !holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.downloading))) {
                                isVisible[0] = true;
                            } else {
                                isVisible[0] = false;
                            }
                        }
                        final ContentData[] storeBookrefer = {storeBook[0]};
                        if (getUpdatedContent != null) {
                            getUpdatedContent.cancel(true);
                            getUpdatedContent = null;
                        }
                        getUpdatedContent = new GrpcStoreContentDetail(activity, storeBookrefer[0], storeDetails, false, new GrpcStoreContentDetail.UpdatedContent() {
                            @Override
                            public void updatedContentData(ContentData contentData) {
                                // The list entry is replaced only when the row still holds the
                                // same book, but the popup is shown with the fetched data either
                                // way.
                                if (allbooksQuery != null && position < allbooksQuery.size()
                                        && TextUtils.equals(allbooksQuery.get(position).getPublishId(), bookId)) {
                                    allbooksQuery.set(position, contentData);
                                }
                                storeBookrefer[0] = contentData;

                                bookInfoCallback.bookInfo(v, storeBookrefer[0], storeDetails, storeid, isVisible[0], new IDownloadBookFromInfoPopup() {
                                    @Override
                                    public void downloadBook() {
                                        storeBookrefer[0] = contentData;

                                        final String zipUrl = storeBookrefer[0].getZipUrl();
                                        if (zipUrl != null && zipUrl.contains("http")) {
                                            storeBookrefer[0].setmPath(zipUrl);
                                            if (!UserFunctions.getBookStatus(storeBookrefer[0]) &&
                                                    !holder.downloadBook.getText().equals(activity.getResources().getString(R.string.waiting))) {
                                                holder.downloadStatusCustomViewToList.setOnClickListener(CancelBooklistener);
                                                onDownloadClick(position, storeBookrefer[0], zipUrl, bookId, holder);
                                            }
                                        } else {
                                            if (Utils.isDeviceOnline(activity)) {
                                                Toast.makeText(activity, activity.getResources().getString(R.string.invalid_path), Toast.LENGTH_LONG).show();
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

        } else if (viewType == VIEW_TYPE_EMPTY) {
            // Placeholder row text when the list is empty.
            holder.lorrobexRobotoLight.setText(activity.getResources().getString(R.string.no_content_to_show));
        }
    }

    /**
     * Registers the book on the purchases shelf with this store's metadata. When that yields a
     * document, it is marked as downloading in the database and its id stored on the book. The
     * download starts only if internal storage and the network are available; a full storage shows
     * a toast instead.
     */
    private void onDownloadClick(int position, ContentData storeBook, String zipUrl, String bookId, final ViewHolder holder) {
        Document purchasedDoc;
        if (manager != null) {
            purchasedDoc = manager.getPurchasedShelf(allbooksQuery.get(position), storeid.getStoreId(), "", storeBook, true, storeDetails.getStoreDetailId(), storeid.getPrice(), storeid.getInAppId(), storeid.isIs_subscribable(), storeid.isIs_noor_plus_group());
        } else {
            purchasedDoc = null;
        }
        if (purchasedDoc != null) {
            manager.addDownloadingBookToDatabase(purchasedDoc.getId(), false);
            storeBook.setDocumentId(purchasedDoc.getId());
        }
        if (Utils.checkInternalStorageAvailability()) {
            if (Utils.isNetworkAvailable(activity, true)) {
                downloadBook(storeBook, zipUrl, position, bookId, holder);
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues or starts a download. application.map holds one entry per publish id. If the book is
     * already tracked, only the status view is shown and nothing else changes. If other books are
     * tracked, it is added as waiting. If the map is empty, it becomes the active download on the
     * shared task.
     */
    private void downloadBook(ContentData storeBook, String zipUrl, int position, String bookId, ViewHolder holder) {
        application.setUpdationRequired(true);
        storeBook.setmPath(zipUrl);
        application.downloadClick(storeBook.getTitle(), storeid.getStoreId());
        // The download uses a ContentData built by Utils.setSearchXmlUrl from the book and
        // fontDomainUrl, and that object is the one stored in the map.
        ContentData url = Utils.setSearchXmlUrl(storeBook, fontDomainUrl);
        downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_LIST);
        holder.downloadStatusCustomViewToList.setVisibility(View.VISIBLE);
        holder.downloadBook.setVisibility(View.GONE);
        if (application.map.get(bookId) == null) {
            if (application.map.size() > 0) {
                if (application.map.get(bookId) == null) {
                    allbooksQuery.get(position).setDownloaded(false);
                    allbooksQuery.get(position).setIsDownloading("waiting");
                    url.setIsDownloading("waiting");
                    holder.downloadStatusCustomViewToList.updateWaitingState();
                    application.map.put(bookId, url); // add new book to map
                }
            } else {
                allbooksQuery.get(position).setIsDownloading("downloading");
                url.setIsDownloading("downloading");
                // The stored state ends as "requesting", which onBindViewHolder and the cancel
                // listener count as an active download.
                url.setIsDownloading("requesting");
                downloadBookAsyncTask.setContext(activity);
                downloadBookAsyncTask.setCurrentBook(url);
                downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                downloadBookAsyncTask.setDownloadStatusRelativeLayoutListView(holder.downloadStatusCustomViewToList);
                application.map.put(bookId, url); // add new book to map
                // The precheck returns true when the book is already downloaded, and then no new
                // download is started.
                boolean isAlreadyDownloaded = UserFunctions.preCheckOfBookDownloadStatusNEW(url, manager, false, downloadBookAsyncTask, activity);
                if (!isAlreadyDownloaded) {
                    downloadBookAsyncTask.startDownload(url.getmPath());
                }

                // After a refreshpurchasedbook rebind the flag is consumed instead of rebinding
                // this row again during its own bind.
                if (uiUpdated) {
                    uiUpdated = false;
                } else {
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Progress with a publish id and a cancellation both rebind the whole list so every row
     * re-reads application.map; success needs no action here.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String publishBookId, String message) {
            if (publishBookId != null) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void downloadCancel() {
            notifyDataSetChanged();
        }

        @Override
        public void downloadSuccess() {

        }
    };

    /**
     * Deletes depth-first: children before their directory, because a directory must be empty
     * before File.delete succeeds. It returns the same File it was given.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    /**
     * Looks up the book document by the id generated from "book" and the publish id; it returns
     * null when no such document exists in the local database.
     */
    private DocumentBook prepareDocument(ContentData storeBook) {
        DocumentBook currentDocumentBook = null;
        String id = manager.generateBookDocId("book", storeBook.getPublishId());
        Document d = manager.getmDatabase().getDocument(id);
        if (d != null) {
            currentDocumentBook = manager.parseBookIDs(d.getId(), "");
        }
        return currentDocumentBook;
    }

    @Override
    public int getItemViewType(int position) {
        if ((allbooksQuery != null && allbooksQuery.size() == 0) || allbooksQuery == null) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    @Override
    public int getItemCount() {
        if (allbooksQuery != null && allbooksQuery.size() > 0) {
            return allbooksQuery.size();
        }
        return 1;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_book:
                Toast.makeText(activity, "onClick", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Replaces the data without notifying; the caller must notify the adapter, unlike setData.
     */
    public void updateBooksData(ArrayList<ContentData> allBooks) {
        this.allbooksQuery = allBooks;
    }

    /**
     * Used for both row types. In the empty layout the content lookups find nothing, and
     * lorrobexRobotoLight comes from EmptyViewHolder.
     */
    public class ViewHolder extends EmptyViewHolder implements View.OnClickListener {
        ImageView bookImage;
        TextView store_name, author_name, language, total_pages, storeDescription;
        public TextView downloadBook;
        LorrobexRobotoRegular store_date;
        DownloadStatusCustomViewToList downloadStatusCustomViewToList;
        LinearLayout featureCodesLayout,featureCodesLayout1;
        RelativeLayout icon1, icon2, icon3, icon4, icon5, lorrobexPlusIconLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            bookImage = itemView.findViewById(R.id.store_book_image);
            storeDescription = itemView.findViewById(R.id.store_description);
            downloadBook = itemView.findViewById(R.id.download_book);
            store_date = itemView.findViewById(R.id.store_date);
            store_name = itemView.findViewById(R.id.store_name);
            author_name = itemView.findViewById(R.id.author_name);
            language = itemView.findViewById(R.id.language);
            total_pages = itemView.findViewById(R.id.total_pages);
            downloadStatusCustomViewToList = itemView.findViewById(R.id.show_progress_view);
            // The null check covers the empty layout, which has no status view.
            if (downloadStatusCustomViewToList != null) {
                downloadStatusCustomViewToList.setPropertiesToView();
            }

            icon1 = itemView.findViewById(R.id.edit_layout);
            icon2 = itemView.findViewById(R.id.share_layout);
            icon3 = itemView.findViewById(R.id.import_layout);
            icon4 = itemView.findViewById(R.id.communication_layout);
            icon5 = itemView.findViewById(R.id.annotation_layout);
            featureCodesLayout = itemView.findViewById(R.id.feature_codes_layout);
            featureCodesLayout1 = itemView.findViewById(R.id.feature_codes_layout1);
            lorrobexPlusIconLayout = itemView.findViewById(R.id.lorrobex_plus_icon_layout);

            // Phone layout: the button gets 6dp padding, the feature-code strip is hidden, and the
            // status view becomes a 30dp square aligned to the end and centred vertically. Its end
            // margin of 20 is set in raw pixels, not through toPx.
            if (!Utils.isTablet(activity) && downloadBook != null && featureCodesLayout != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                downloadBook.setPadding(Utils.toPx(6, activity), Utils.toPx(6, activity), Utils.toPx(6, activity), Utils.toPx(6, activity));
                params.setMargins(Utils.toPx(3, activity), Utils.toPx(3, activity), Utils.toPx(0, activity), Utils.toPx(3, activity));
                params.weight = 1.0f;
                featureCodesLayout.setLayoutParams(params);
                featureCodesLayout.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.toPx(30, activity), Utils.toPx(30, activity));
                params1.setMarginEnd(20);
                params1.addRule(RelativeLayout.ALIGN_PARENT_END);
                params1.addRule(RelativeLayout.CENTER_VERTICAL);
                downloadStatusCustomViewToList.setLayoutParams(params1);
            }
        }

        @Override
        public void onClick(View view) {
            // Only the download_book id shows a toast.
            switch (view.getId()) {
                case R.id.download_book:
                    Toast.makeText(activity, "onClick", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Formats epoch milliseconds as full month name, comma and year in the default locale, and
     * returns "xx" if formatting throws.
     */
    private String getDate(long timeInMilliseconds) {


        try {

            SimpleDateFormat formatter = new SimpleDateFormat("MMMM,yyyy");
            return formatter.format(new Date(timeInMilliseconds));

        } catch (Exception e) {
            return "xx";
        }


    }

    /**
     * Replaces the data and rebinds every row.
     */
    public void setData(ArrayList<ContentData> allbooks) {
        this.allbooksQuery = allbooks;
        notifyDataSetChanged();
    }


    /**
     * Starts the in-app purchase through the activity's purchase manager with the book's in-app
     * id, the current user name and the store. It does nothing when the host is not a
     * StoreActivityGrpcNewUi.
     */
    public void purchaseBook(ContentData storeBook) {
        if (activity instanceof StoreActivityGrpcNewUi) {
            ((StoreActivityGrpcNewUi) activity).getPurchaseManager().buyClick(storeBook.getInAppId(), LorrobexApplication.getInstance().getCBUserName(), Utils.STORE_SUB, null, storeid);
        }
    }


    /**
     * Reads a JSON object from the app assets and parses it with Gson into a String-to-String map.
     */
    public static HashMap loadIcons(String fileName, Context context) {
        String jsonIcons = UserFunctions.getJsonForUiFromAssets(context, fileName);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Gson g = new Gson();
        return g.fromJson(jsonIcons, type);
    }

    /**
     * The message is sent only for a book on the purchases shelf that is on the device, and only
     * when a main channel exists. Nothing is sent when prepareDocument returns no document.
     */
    private void publishOpenBookMsg(ContentData storeBook) {
        // Builds a temporary ContentData from the local document to check, through
        // UserFunctions.getBookDownloadStatus, that the book is available on the device.
        DocumentBook currentDocumentBook = prepareDocument(storeBook);
        if (currentDocumentBook == null) {
            return;
        }
        ContentData updatedBook = new ContentData();
        boolean isBookAvailable = UserFunctions.getBookDownloadStatus(manager, manager.setChildStoreBookData(updatedBook, currentDocumentBook));
        if (currentDocumentBook.getBookCategory() == ShelfTypes.PURCHASES && isBookAvailable
                && application.getMainChannel() != null && application != null
                && application.getMainChannel() != null) {

            try {
                JSONObject json = new JSONObject();
                // The whole document is serialized with Gson. Every occurrence of the text
                // "cDoucmentId" in that JSON, keys and values alike, is renamed "_id".
                String bookData = new GsonBuilder().create().toJson(manager.getmDatabase().getDocument(currentDocumentBook.getcDoucmentId()).toMap());
                if (bookData.contains("cDoucmentId")) {
                    bookData = bookData.replace("cDoucmentId", "_id");
                }
                // Payload shape: operation_data.bookInfo holds the document, topic is "open_book",
                // owner is the current user and bookOpentype is false. It is published on the main
                // channel through the MQTT subscription service.
                JSONObject jsonOperationData = new JSONObject();
                jsonOperationData.put("bookInfo", new JSONObject(bookData));
                json.put("operation_data", jsonOperationData);
                json.put("topic", "open_book");
                json.put("owner", application.getCBUserName());
                json.put("bookOpentype", false);
                application.getMqttSubscriptionService().publishMsg(application.getMainChannel(), json.toString(), activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
