/*
 * A RecyclerView adapter that lists store content items (ContentData) and binds each row's
 * thumbnail, title, date, description, author, language, page count, feature icons and one action
 * button. The button's label is open, free or a price, picked from price, subscription, the
 * purchase list and UserFunctions.getBookStatus, and a tap on it is dispatched by that label text.
 * Downloads go through application.map, an app-wide map keyed by publish id that holds queued and
 * running items. The shared PRDownloadBooksTaskNewUI instance runs the first download and later
 * taps are queued as waiting. Opening a stored item starts a type-specific activity, and purchased
 * downloaded items also get an "open_book" MQTT message. Callers refresh the rows through setData
 * and refreshpurchasedbook.
 */
package app.calronia.manahij.store.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ObjectViewActivity;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.subscription.ContentInAppPurchase;
import app.calronia.manahij.book.views.LorrobexTextView;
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
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.StoreActivityGrpcNewUi;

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
 * Serializable and registered as the click listener of the five icon layouts of each inflated row;
 * its own onClick reacts only to the download_book id.
 */
public class StoreCurriculumAdapter extends RecyclerView.Adapter<StoreCurriculumAdapter.ViewHolder> implements View.OnClickListener, Serializable {
    public Activity activity;
    /**
     * Rows are read from this list by adapter position; setData replaces it, and a null list gives
     * zero rows.
     */
    ArrayList<ContentData> allbooksQuery;
    LorrobexApplication application;
    /**
     * The constructor fills this from PRDownloadBooksTaskNewUI.getInstance(), so every row that
     * starts or shows a running download re-points the same task object at its own progress view
     * and listener.
     */
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * Purchases whose content inAppId equals an item's getInAppId let a priced item show free or
     * open instead of its price.
     */
    ArrayList<ContentInAppPurchase> purchasedBook;
    /**
     * Set to an item's inAppId when its price button is tapped; the next bind that finds that item
     * purchased starts its download once and resets this to null.
     */
    String purchasedBookId=null;
    /**
     * When true, priced items skip the purchase check and show open or free.
     */
    boolean isSubscribed=false;
    StoreBookNew.StoreNew selectedStore;
    /**
     * Holds the same object as selectedStore; it supplies the store id, price, in-app id and flags
     * for getPurchasedShelf, and isContentFree forces the button visible. It is dereferenced when
     * a download starts, so it must not be null then.
     */
    StoreBookNew.StoreNew storeid;

    /**
     * Looks up the row's views once per inflated row; on phones it also moves the progress view
     * into downloadbuttonparent so it sits where the button would be.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView bookImage;
        TextView storeDescription;
        public TextView downloadBook;
        LorrobexRobotoRegular store_date;
        TextView store_name, author_name, language, total_pages;
        DownloadStatusCustomViewToList downloadStatusCustomViewToList;
        RelativeLayout icon1,icon2,icon3,icon4,icon5;
        LinearLayout featureCodesLayout,featureCodesLayout1;
        RelativeLayout lorrobexPlusIconLayout,downloadbuttonparent;

        public ViewHolder(View itemView) {
            super(itemView);
            bookImage = (ImageView) itemView.findViewById(R.id.store_book_image);
            storeDescription = (TextView)itemView.findViewById(R.id.store_description);
            downloadBook = (TextView)itemView.findViewById(R.id.download_book);
            store_date=(LorrobexRobotoRegular)itemView.findViewById(R.id.store_date);
            store_name = (TextView)itemView.findViewById(R.id.store_name);
            author_name = (TextView)itemView.findViewById(R.id.author_name);
            language = (TextView)itemView.findViewById(R.id.language);
            total_pages = (TextView)itemView.findViewById(R.id.total_pages);
            downloadStatusCustomViewToList = (DownloadStatusCustomViewToList)itemView.findViewById(R.id.show_progress_view);
            // The progress view starts visible here, but every bind sets its final visibility from
            // whether the item is in application.map.
            downloadStatusCustomViewToList.setPropertiesToView();
            downloadStatusCustomViewToList.setVisibility(View.VISIBLE);
            icon1 = (RelativeLayout)itemView.findViewById(R.id.edit_layout);
            icon2 = (RelativeLayout)itemView.findViewById(R.id.share_layout);
            icon3 = (RelativeLayout)itemView.findViewById(R.id.import_layout);
            icon4 = (RelativeLayout)itemView.findViewById(R.id.communication_layout);
            icon5 = (RelativeLayout)itemView.findViewById(R.id.annotation_layout);
            featureCodesLayout = (LinearLayout)itemView.findViewById(R.id.feature_codes_layout);
            featureCodesLayout1 = (LinearLayout)itemView.findViewById(R.id.feature_codes_layout1);
            lorrobexPlusIconLayout = (RelativeLayout) itemView.findViewById(R.id.lorrobex_plus_icon_layout);

            downloadbuttonparent = (RelativeLayout)itemView.findViewById(R.id.downloadbuttonparent);
            // Phone-only layout: compact button padding, a weighted and hidden feature-code strip,
            // and a 40 by 30 progress view (sizes converted by Utils.toPx) aligned to the end and
            // centred vertically.
            if (!Utils.isTablet(activity)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                downloadBook.setPadding(Utils.toPx(6, activity), Utils.toPx(6, activity), Utils.toPx(6, activity), Utils.toPx(6, activity));
                params.setMargins(Utils.toPx(3, activity), Utils.toPx(3, activity), Utils.toPx(0, activity), Utils.toPx(3, activity));
                params.weight = 1;

                featureCodesLayout.setLayoutParams(params);
                featureCodesLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utils.toPx(40, activity), Utils.toPx(30, activity));
                params1.addRule(RelativeLayout.ALIGN_PARENT_END);
                params1.addRule(RelativeLayout.CENTER_VERTICAL);


                downloadStatusCustomViewToList.setLayoutParams(params1);
                // A View can have only one parent, so it must be detached before addView, which
                // would otherwise throw IllegalStateException.
                if (downloadStatusCustomViewToList.getParent() != null) {
                    ((ViewGroup) downloadStatusCustomViewToList.getParent()).removeView(downloadStatusCustomViewToList);
                }
                downloadbuttonparent.addView(downloadStatusCustomViewToList);
                Log.e("inside","came");
            }
        }

        /**
         * Shows a toast only for the download_book id; other ids do nothing.
         */
        @Override
        public void onClick(View view) {
            switch(view.getId())
            {
                case R.id.download_book:
                    Toast.makeText(activity,"onClick",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    /**
     * Passed to Utils.setSearchXmlUrl when a download is started.
     */
    String fontDomainUrl;
    BookInfoCallback bookInfoCallback;
    StoreBookNew.AppStoreDetails storeDetails;
    /**
     * With no subscription, hides the button of any item whose price is above zero.
     */
    boolean isHidePrice;

    /**
     * The downloadBookAsyncTask argument is not kept; the field takes the shared getInstance()
     * object instead.
     */
    public StoreCurriculumAdapter(Activity activity, ArrayList<ContentData> allBooksQuery, PRDownloadBooksTaskNewUI downloadBookAsyncTask, ArrayList<ContentInAppPurchase> purchasedBook, boolean isSubscribed, StoreBookNew.StoreNew selectedStore, String fontDomainUrl,boolean isHidePrice,StoreBookNew.AppStoreDetails storeDetails) {
        this.activity = activity;
        this.allbooksQuery = allBooksQuery;
        manager = CouchbaseMain.getInstance(this.activity);
        application = LorrobexApplication.getInstance();
        this.downloadBookAsyncTask = PRDownloadBooksTaskNewUI.getInstance();
        this.purchasedBook = purchasedBook;
        this.isSubscribed = isSubscribed;
        this.selectedStore = selectedStore;
        this.storeid=selectedStore;
        // The activity must implement BookInfoCallback, or this cast throws ClassCastException.
        bookInfoCallback = (BookInfoCallback) activity;
        // Maps feature codes to the text shown for each icon in the feature strip.
        iconsMap  = loadIcons("appfeatureicon.json", activity);
        this.fontDomainUrl = fontDomainUrl;
        this.storeDetails=storeDetails;
        this.isHidePrice=isHidePrice;
    }

    /**
     * Set by refreshpurchasedbook so the next downloadBook skips one notifyItemChanged, because
     * the full refresh already redraws every row.
     */
    boolean uiUpdated=false;
    /**
     * Replaces the purchase list and redraws all rows, which re-runs the label choice for each
     * priced item.
     */
    public void refreshpurchasedbook(ArrayList<ContentInAppPurchase> purchaseBookArrayList) {
        this.purchasedBook = purchaseBookArrayList;
        uiUpdated = true;
        notifyDataSetChanged();
    }

    /**
     * Couchbase access used for shelf documents, download records, passwords and stored book
     * documents.
     */
    CouchbaseMain manager;
    /**
     * Each onCreateViewHolder overwrites these, so they point at the views of the most recently
     * inflated row only.
     */
    RelativeLayout editLayout, shareLayout, importLayout, communicationLayout, annotationLayout;
    List<String> featureCodes = new ArrayList<>();
    HashMap<String, String> iconsMap = new HashMap<>();
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.store_curriculum_list, parent, false);
        editLayout = (RelativeLayout) view.findViewById(R.id.edit_layout);
        shareLayout = (RelativeLayout)view.findViewById(R.id.share_layout);
        communicationLayout = (RelativeLayout)view.findViewById(R.id.communication_layout);
        annotationLayout = (RelativeLayout)view.findViewById(R.id.annotation_layout);
        importLayout = (RelativeLayout)view.findViewById(R.id.import_layout);
        editLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        communicationLayout.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        annotationLayout.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public void onBindViewHolder(final StoreCurriculumAdapter.ViewHolder holder, final int position) {
        if (position==0){
            holder.bookImage.requestFocus();
        }
        Utils.setLocaleProperty(activity);
        final ContentData storeBook = allbooksQuery.get(position);
        int randomNumber = Utils.getRandomNumber();
        String thumbnailPath = storeBook.getThumbnailUrl();

        // Example: isHidePrice true and not subscribed; a price of 2.0 hides the button, a price
        // of 0 shows it. Any other combination shows it.
        if (isHidePrice && !isSubscribed) {
            if (storeBook.getPrice() > 0) {
                holder.downloadBook.setVisibility(View.GONE);
            } else {
                holder.downloadBook.setVisibility(View.VISIBLE);
            }
        }else{
            holder.downloadBook.setVisibility(View.VISIBLE);
        }
        // A store marked content-free shows the button even when the price rule above hid it.
        if (storeid!=null) {
            if (storeid.isContentFree()) {
                holder.downloadBook.setVisibility(View.VISIBLE);
            }
        }

        // getThumbnailUrl must not be null, since trim is called on it; load failures fall back to
        // the store drawable.
        Glide.with(activity)
                .load(thumbnailPath.trim())
                .placeholder(R.drawable.store)
                .error(R.drawable.store)
                .into(holder.bookImage);

        holder.store_name.setText(allbooksQuery.get(position).getTitle());
        // Cancels this row's download. It acts only when the tapped view's tag equals the bare
        // publish id, which the progress view carries and the button ("tv" prefix) does not. The
        // view is disabled until refreshData re-enables it, so repeated taps cannot cancel twice.
        // The case-insensitive status check tells cancelBookDownload whether a transfer was
        // active.
        final View.OnClickListener CancelBooklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tagContext = v.getTag();
                // The tag must be non-null; the progress view gets it at each bind.
                if (tagContext.toString().equalsIgnoreCase(storeBook.getPublishId())) {
                    v.setEnabled(false);
                    boolean isDownloading = false;
                    if (application.map.get(storeBook.getPublishId()) != null) {
                        ContentData aBook = application.map.get(storeBook.getPublishId());
                        if (aBook.getIsDownloading().equalsIgnoreCase("downloading") || aBook.getIsDownloading().equalsIgnoreCase("requesting") || aBook.getIsDownloading().equalsIgnoreCase("processing")) {
                            isDownloading = true;
                        }
                    }
                    // May be null when no stored document exists; it is passed on as is.
                    final DocumentBook currentDocumentBook = prepareDocument(storeBook);
                    UserFunctions.cancelBookDownload(manager, true, currentDocumentBook, activity, new RefreshDataWhenCancel() {

                        @Override
                        public void refreshData() {
                            v.setEnabled(true);
                            holder.downloadStatusCustomViewToList.setVisibility(View.GONE);
                            holder.downloadStatusCustomViewToList.setToDownloadStateInitial();
                            // Redraws the position captured at bind time, which resets the row's
                            // button from the price rules.
                            notifyItemChanged(position);
                        }
                    }, v, isDownloading, holder.downloadStatusCustomViewToList);
                }
            }
        };

        //Date
        String dateFromServer = allbooksQuery.get(position).getCreatedAt();
        // A null or empty date shows "NA". A date that does not parse is shown as received
        // (Utils.getLocalDate returns it unchanged).
        if (dateFromServer != null && dateFromServer.length() > 0) {
            try {
                // A parse exception is only printed, and store_date keeps whatever text a recycled
                // row last showed.
                String requiredDate = Utils.getLocalDate(dateFromServer, "MMMM, yyyy", false);
                holder.store_date.setText(requiredDate);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            holder.store_date.setText("NA");
        }

        holder.storeDescription.setText(allbooksQuery.get(position).getDescription());
        holder.author_name.setText(allbooksQuery.get(position).getAuthor());
        holder.language.setText(allbooksQuery.get(position).getLanguage());
        // Zero or negative page counts show "NA".
        if (allbooksQuery.get(position).getPageCount() > 0) {
            holder.total_pages.setText(allbooksQuery.get(position).getPageCount() + "");
        } else {
            holder.total_pages.setText("NA");
        }

        final String bookId = allbooksQuery.get(position).getPublishId();
        // The progress view's tag is the bare publish id the cancel listener compares against; the
        // button gets a "tv" prefix so the two never match.
        holder.downloadStatusCustomViewToList.setTag(bookId);
        // Resetting the tag on every bind clears a "Free" or "expired" tag left by the item this
        // recycled row showed before.
        holder.downloadBook.setTag("tv" + bookId);

        featureCodes = new ArrayList<>();
        // The fresh list is replaced at once; getFeatureCodes may return null, which the branch
        // below checks.
        featureCodes = storeBook.getFeatureCodes();

        // Default-feature items show the plus icon and hide the code strip.
        if (storeBook.isDefaultFeature()) {
            holder.lorrobexPlusIconLayout.setVisibility(View.VISIBLE);
            holder.featureCodesLayout.setVisibility(View.GONE);
        } else if (featureCodes != null && featureCodes.size() > 0) {

            if(holder.featureCodesLayout!=null){
                holder.featureCodesLayout.removeAllViews();
            }
            holder.lorrobexPlusIconLayout.setVisibility(View.GONE);
            // On phones the strip stays hidden even though icons are still added to it.
            if (Utils.isTablet(activity)) {
                holder.featureCodesLayout.setVisibility(View.VISIBLE);
            } else {
                holder.featureCodesLayout.setVisibility(View.GONE);
            }
            boolean isTab = Utils.isTablet(activity);
            // Each pass adds its icon before the limit check, so the icon at the breaking index is
            // still shown; a code missing from iconsMap yields an empty label.
            for (int i = 0; i < featureCodes.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                LorrobexTextView textView = new LorrobexTextView(activity);
                textView.setLayoutParams(params);
                if (!Utils.isTablet(activity)) {
                    // This size is replaced by 8 sp a few lines later on phones.
                    textView.setTextSize(5);
                }
                textView.setText(iconsMap.get(featureCodes.get(i)));
                holder.featureCodesLayout.addView(textView);

                // Phones show at most two feature icons, tablets at most five
                if (!isTab) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    if (i == 1) {
                        break;
                    }
                } else {
                    if (i == 4) {
                        break;
                    }
                }
            }
        } else {
            // No feature codes at all: the strip is emptied and both it and the plus icon are
            // hidden.
            holder.featureCodesLayout.removeAllViews();
            holder.featureCodesLayout.setVisibility(View.GONE);
            holder.lorrobexPlusIconLayout.setVisibility(View.GONE);
        }

        // Keeps the visibility chosen by the price rules so the not-in-map branch can restore it.
        final int priceVisibility = holder.downloadBook.getVisibility();
        holder.downloadBook.setVisibility(View.GONE);


        // A map entry means the item is queued or downloading, so the row shows progress with the
        // cancel listener instead of the button.
        if (application.map.get(bookId) != null) {
            holder.downloadStatusCustomViewToList.setVisibility(View.VISIBLE);
            holder.downloadStatusCustomViewToList.setOnClickListener(CancelBooklistener);
            holder.downloadStatusCustomViewToList.setTag(bookId);
            ContentData aBook = application.map.get(bookId);
            holder.downloadBook.setVisibility(View.GONE);
            // Rebinding the shared task on each bind sends progress to the row now showing this
            // item, since rows are recycled while scrolling.
            downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_LIST);
            if (aBook.getIsDownloading().equals("downloading") || aBook.getIsDownloading().equalsIgnoreCase("requesting") || aBook.getIsDownloading().equals("processing")) {
                downloadBookAsyncTask.setDownloadStatusRelativeLayoutListView(holder.downloadStatusCustomViewToList);
                downloadBookAsyncTask.setCircularProgressBarList(null);
                downloadBookAsyncTask.setCancelListener(CancelBooklistener);
                holder.downloadBook.setText(aBook.getIsDownloading());
                downloadBookAsyncTask.setContext(activity);
                // Marks the item busy so button taps return early.
                storeBook.setIsDownloading("downloading");

                downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
                holder.downloadStatusCustomViewToList.updateDownloadingState();
            } else {
                holder.downloadStatusCustomViewToList.updateWaitingState();
                holder.downloadBook.setText(aBook.getIsDownloading());
                storeBook.setIsDownloading("waiting");
            }
            holder.downloadBook.setVisibility(View.GONE);

        } else {
            holder.downloadStatusCustomViewToList.setVisibility(View.GONE);
            holder.downloadBook.setVisibility(priceVisibility);
            storeBook.setIsDownloading("");
            // Label choice for priced items. Example: price 1.99, not subscribed, no matching
            // purchase and getBookStatus false gives "$ 1.99". A matching purchase gives free (tag
            // "Free"). No purchase but getBookStatus true gives open with tag "expired", which
            // later shows a validation dialog.
            if (storeBook.getPrice() > 0) {
                if (isSubscribed) {
                    if (UserFunctions.getBookStatus(storeBook)) {
                        holder.downloadBook.setText(activity.getResources().getString(R.string.open));
                        holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                        holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.white));
                    } else {
                        holder.downloadBook.setText(activity.getResources().getString(R.string.free));
                        holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                        holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.blue));
                    }
                } else {
                    Boolean isPurchased = false;
                    if (purchasedBook != null && purchasedBook.size() > 0) {
                        for (ContentInAppPurchase contentInAppPurchase : purchasedBook) {
                            // Purchases with null content or a null or empty inAppId are skipped.
                            if (contentInAppPurchase.getContent() != null && contentInAppPurchase.getContent().inAppId != null && contentInAppPurchase.getContent().inAppId.length() > 0) {
                                if (contentInAppPurchase.getContent().inAppId.equals(storeBook.getInAppId())) {
                                    isPurchased = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (isPurchased) {
                        if (UserFunctions.getBookStatus(storeBook)) {
                            holder.downloadBook.setText(activity.getResources().getString(R.string.open));
                            holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                            holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.white));
                        } else {
                            holder.downloadBook.setText(activity.getResources().getString(R.string.free));
                            holder.downloadBook.setTag("Free");
                            holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                            holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.blue));
                        }

                        // Completes a purchase started from this list: once the bought item shows
                        // as purchased, its download starts automatically.
                        if (purchasedBookId != null && purchasedBookId.equals(storeBook.getInAppId())) {
                            onDownloadClick(position, storeBook, storeBook.getZipUrl(), bookId, holder);
                            purchasedBookId = null;
                        }
                    } else {
                        if (UserFunctions.getBookStatus(storeBook)) {
                            holder.downloadBook.setText(activity.getResources().getString(R.string.open));
                            holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                            holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.white));
                            holder.downloadBook.setTag("expired");
                        } else {
                            holder.downloadBook.setText("$ "+storeBook.getPrice());
                            holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                            holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.blue));
                        }

                    }
                }
            } else {
                // The price is always zero or below here, so only getBookStatus decides between
                // open and free.
                if (storeBook.getPrice() <= 0 && UserFunctions.getBookStatus(storeBook)) {
                    holder.downloadBook.setText(activity.getResources().getString(R.string.open));
                    holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline_active));
                    holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    holder.downloadBook.setText(activity.getResources().getString(R.string.free));
                    holder.downloadBook.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_outline));
                    holder.downloadBook.setTextColor(activity.getResources().getColor(R.color.blue));
                }
            }
            holder.downloadBook.setClickable(true);
        }

        // The label text is the state: taps are dispatched by comparing it with the localized
        // free, open, waiting and downloading strings, and any other text is treated as a price.
        holder.downloadBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items already downloading or waiting ignore taps.
                if (storeBook != null && storeBook.getIsDownloading() != null) {
                    if (storeBook.getIsDownloading().equals("downloading") || storeBook.getIsDownloading().equals("waiting")) {
                        return;
                    }
                }
                // While any download is queued, the progress view is wired to cancel.
                if (!(application.map.isEmpty())) {
                    holder.downloadStatusCustomViewToList.setOnClickListener(CancelBooklistener);
                }
                TextView tv = ((TextView) v);
                if (tv.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.free))) {
                    String zipUrl = storeBook.getZipUrl();
                    // The zip URL must contain "http"; otherwise only an invalid-path toast is
                    // shown.
                    if (zipUrl != null && zipUrl.contains("http")) {
                        allbooksQuery.get(position).setmPath(zipUrl);
                        if (!UserFunctions.getBookStatus(storeBook)) {
                            if (!holder.downloadBook.getText().equals(activity.getResources().getString(R.string.waiting))) {
                                onDownloadClick(position, storeBook, zipUrl, bookId, holder);
                            }
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.invalid_path), Toast.LENGTH_LONG).show();
                    }

                } else if (tv.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.open))) {
                    String tag = null;
                    if (v.getTag() != null) {
                        tag = v.getTag().toString();
                    }

                    // Runs before any opening path; it publishes only for purchased items that are
                    // stored and downloaded.
                    publishOpenBookMsg(storeBook);
                    if (UserFunctions.getBookStatus(storeBook)) {
                        if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                            // An "expired" tag marks a downloaded but unpurchased priced item: a
                            // dialog is shown instead of opening it.
                            if (tag != null && tag.equals("expired")) {
                                UserFunctions.setCustomDialog(activity, null, activity.getResources().getString(R.string.book_validation_txt), activity.getResources().getString(R.string.ok), null, 0, null, true);
                            } else {
                                if (storeBook.getType().equalsIgnoreCase("liquid") || storeBook.getType().equalsIgnoreCase("elesson") || storeBook.getType().equalsIgnoreCase("OLDELE")) {
                                    final DocumentBook currentDocumentBook = prepareDocument(storeBook);
                                    // Without a stored document, clear the local files and start the download again
                                    if (currentDocumentBook != null) {
                                        // The document reaches the next activity through the
                                        // static BookDataHolder, not through intent extras.
                                        Intent intent = new Intent(activity, CreateELEBook.class);
                                        BookDataHolder.setData(currentDocumentBook, "", "", "", "");
                                        activity.startActivity(intent);
                                    } else {
                                        File bookExsists = new File(AllConstantVariables.BOOK_DIR_PATH + bookId);
                                        deleteRecursive(bookExsists);
                                        onDownloadClick(position, storeBook, storeBook.getZipUrl(), bookId, holder);
                                    }
                                } else if (storeBook.getType().equalsIgnoreCase("OLDQUIZE")) {
                                    if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.downloading))) {
                                        final DocumentBook currentDocumentBook = prepareDocument(storeBook);
                                        Intent intent = new Intent(activity, QuizActivity.class);
                                        intent.putExtra("book", currentDocumentBook);
                                        activity.startActivity(intent);
                                    }
                                } else if (storeBook.getType().equalsIgnoreCase("IMAGE") || storeBook.getType().equalsIgnoreCase("VIDEO") || storeBook.getType().equalsIgnoreCase("ZIP") || storeBook.getType().equalsIgnoreCase("AUDIO")) {
                                    if (!holder.downloadBook.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                        final DocumentBook currentDocumentBook = prepareDocument(storeBook);
                                        if (currentDocumentBook != null) {
                                            Intent intent = new Intent(activity, ObjectViewActivity.class);
                                            intent.putExtra("book", currentDocumentBook);
                                            activity.startActivity(intent);
                                        }
                                    }
                                } else {
                                    if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.downloading))) {
                                        final DocumentBook currentDocumentBook = prepareDocument(storeBook);
                                        if (currentDocumentBook != null) {
                                            storeBook.setDocumentId(currentDocumentBook.getcDoucmentId());
                                            OpenBook openBook1 = new OpenBook() {

                                                @Override
                                                public void openBook() {
                                                    Intent intent = new Intent(activity, BookViewActivity.class);
                                                    BookDataHolder.setData(currentDocumentBook, "", "", "", "");
                                                    activity.startActivity(intent);
                                                }
                                            };


                                            // The password is looked up by book id first and, if
                                            // null or empty, by the document's "pdfPassword"
                                            // entry. An empty result asks the user through
                                            // Utils.getPasswordRequest, which opens the book
                                            // through openBook1.
                                            String password = manager.getPassword(currentDocumentBook.getbId());
                                            if (password == null || (password != null && password.isEmpty())) {
                                                String documentId = currentDocumentBook.getcDoucmentId();
                                                password = manager.getBookPassword(documentId, "pdfPassword");
                                            }

                                            // getBookPassword must return non-null here, since
                                            // isEmpty is called on it.
                                            if (password.isEmpty()) {
                                                Utils.getPasswordRequest(storeBook, activity, manager, openBook1);
                                            } else {
                                                Intent intent = new Intent(activity, BookViewActivity.class);
                                                BookDataHolder.setData(currentDocumentBook, "", "", "", "");
                                                activity.startActivity(intent);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        // The tag is never null here because each bind sets it; a non-expired open
                        // item with no local copy is downloaded again.
                        if (!tag.equals("expired")) {
                            if (!holder.downloadBook.getText().equals(activity.getResources().getString(R.string.waiting)) && !holder.downloadBook.getText().equals(activity.getResources().getString(R.string.downloading))) {
                                onDownloadClick(position, storeBook, storeBook.getZipUrl(), bookId, holder);
                            }
                        }

                    }
                } else {
                    // Price label: records the in-app id so a later bind can auto-start the
                    // download, then begins the purchase; items priced zero or below do nothing.
                    if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting)) && !holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.downloading))) {
                        if (storeBook.getPrice() > 0) {
                            purchasedBookId = storeBook.getInAppId();
                            purchaseBook(storeBook);
                        }
                    }

                }
            }
        });

        holder.bookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookInfoCallback != null) {
                    if (!holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.open))
                            && storeBook.getType().equalsIgnoreCase("PDF")
                            && !holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.waiting))) {
                        holder.downloadBook.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.downloading));
                    }
                }
            }
        });
        // Final progress visibility follows map membership, overriding what the branches above
        // set.
        holder.downloadStatusCustomViewToList.setVisibility(application.map.get(bookId) != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates or fetches the purchased-shelf document first so the item has a document id before
     * downloading, and records it as downloading. The download itself needs free storage and then
     * a network check to pass. storeid and storeDetails are dereferenced, so both must be non-null
     * when this runs.
     */
    private void onDownloadClick(int position, ContentData storeBook, String zipUrl, String bookId, ViewHolder holder) {
        if (manager != null) {
            Document document = manager.getPurchasedShelf(allbooksQuery.get(position), storeid.getStoreId(), "", storeBook, true,storeDetails.getStoreDetailId(),storeid.getPrice(),storeid.getInAppId(),storeid.isSubscribable(),storeid.isNoorPlusGroup());
            if (document != null) {
                manager.addDownloadingBookToDatabase(document.getId(), false);
                storeBook.setDocumentId(document.getId());
            }
        }
        if (Utils.checkInternalStorageAvailability()) {
            boolean cancelDialog = true;
            if (Utils.isNetworkAvailable(activity, cancelDialog)) {
                downloadBook(storeBook, zipUrl, position, bookId, holder);
            }

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts or queues a download. Example: if the map already holds item A, tapping B stores B as
     * "waiting". If the map is empty, tapping A makes it the task's current book and starts it. An
     * item already in the map returns after only switching the row to progress.
     */
    private void downloadBook(ContentData storeBook, String zipUrl, int position, String bookId, ViewHolder holder) {
        application.setUpdationRequired(true);
        storeBook.setmPath(zipUrl);
        application.downloadClick(storeBook.getTitle(), storeid.getStoreId());

        ContentData book = Utils.setSearchXmlUrl(storeBook,
                fontDomainUrl);
        downloadBookAsyncTask.setBookDFrom(PRDownloadBooksTaskNewUI.BookFrom.STORE_LIST);
        holder.downloadStatusCustomViewToList.setVisibility(View.VISIBLE);
        holder.downloadBook.setVisibility(View.GONE);
        // The row switches to progress before this check, so a repeated tap still shows progress
        // without adding a second entry.
        if (application.map.get(bookId) != null) {
            return;
        }

        // Another download is running: queue this one as waiting
        if (application.map.size() > 0) {
            if (application.map.get(bookId) == null) {
                allbooksQuery.get(position).setDownloaded(false);
                allbooksQuery.get(position).setIsDownloading("waiting");
                book.setIsDownloading("waiting");
                holder.downloadStatusCustomViewToList.updateWaitingState();
                application.map.put(bookId, book);
            }
        } else {
            allbooksQuery.get(position).setIsDownloading("downloading");
            book.setIsDownloading("downloading");
            // The status ends as "requesting", which binds treat as an active download.
            book.setIsDownloading("requesting");
            downloadBookAsyncTask.setContext(activity);
            downloadBookAsyncTask.setCurrentBook(book);
            downloadBookAsyncTask.setDownloadCallBackListener(downloadCallBackListener);
            downloadBookAsyncTask.setDownloadStatusRelativeLayoutListView(holder.downloadStatusCustomViewToList);
            // The entry goes into the map before the pre-check, so taps on other rows from now on
            // are queued.
            application.map.put(bookId, book);
            boolean isPreCheckRequired = UserFunctions.preCheckOfBookDownloadStatusNEW(
                    book, manager, false, downloadBookAsyncTask, activity);
            // startDownload runs only when the pre-check returns false.
            if (!isPreCheckRequired) {
                downloadBookAsyncTask.startDownload(book.getmPath());
            }

            // Consumes the flag set by refreshpurchasedbook, skipping one row redraw.
            if (uiUpdated) {
                uiUpdated = false;
            } else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Every non-null progress update and every cancel redraws all rows, which also rebinds the
     * shared task to the visible progress view.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {

        @Override
        public void updateProgressForDownload(String currentProgress, String bookName) {
            if (currentProgress != null) {
                notifyDataSetChanged();

            }
        }

        @Override
        public void downloadSuccess() {
        }

        @Override
        public void downloadCancel() {
            notifyDataSetChanged();
        }
    };

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; delete
     * results are ignored and the same File is returned.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();

        return fileOrDirectory;
    }


    /**
     * Looks up the stored document whose id generateBookDocId builds from "book" and the publish
     * id; returns the parsed DocumentBook, or null when no document exists, which callers must
     * handle.
     */
    private DocumentBook prepareDocument(ContentData currentContent) {
        DocumentBook document = null;
        String documentId = manager.generateBookDocId("book", currentContent.getPublishId());
        Document userdoc = manager.getmDatabase().getDocument(documentId);
        if (userdoc != null) {
            return manager.parseBookIDs(userdoc.getId(), "");
        }
        return document;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (allbooksQuery != null && allbooksQuery.size() > 0)
            return allbooksQuery.size();
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_book:
                Toast.makeText(activity, "onClick", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private String getDate(long timeStamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM,yyyy");
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);
        } catch (Exception ex) {
            return "xx";
        }
    }


    /**
     * Replaces the list and redraws all rows; clicks on rows bound earlier still hold their old
     * item and position until rebound.
     */
    public void setData(ArrayList<ContentData> allBooksQuery) {
        this.allbooksQuery = allBooksQuery;
        notifyDataSetChanged();
    }


    /**
     * Acts only when the hosting activity is a StoreActivityGrpcNewUi.
     */
    public void purchaseBook(ContentData contentData) {
        if (activity instanceof StoreActivityGrpcNewUi) {
            ((StoreActivityGrpcNewUi) activity).getPurchaseManager();
        }
    }

    /**
     * Reads a JSON object from the assets through UserFunctions and parses it with Gson into a
     * String-to-String map, returned as a raw HashMap.
     */
    public static HashMap loadIcons(String fileName, Context context) {
        String jsonForUiFromAssets = UserFunctions.getJsonForUiFromAssets(context, fileName);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return new Gson().fromJson(jsonForUiFromAssets, type);
    }

    /**
     * Publishes only when a stored document exists, its category is PURCHASES, the content is
     * downloaded and a main channel is present. The stored document map is serialized to JSON, and
     * every "cDoucmentId" text in it, keys and values alike, becomes "_id". It is then sent as
     * operation_data.bookInfo under topic "open_book". Exceptions are printed and swallowed, so
     * opening continues.
     */
    private void publishOpenBookMsg(ContentData storeBook) {
        DocumentBook documentBook = prepareDocument(storeBook);
        if (documentBook == null) {
            return;
        }
        ContentData contentData=new ContentData();
        contentData=manager.setChildStoreBookData(contentData,documentBook);
        boolean bookexists= UserFunctions.getBookDownloadStatus(manager,contentData);
        if(documentBook.getBookCategory()==ShelfTypes.PURCHASES && bookexists && application.getMainChannel()!=null){
            if(application!=null && application.getMainChannel()!=null){
                try {
                    JSONObject jsonObject_data = new JSONObject();
                    GsonBuilder builder = new GsonBuilder();
                    String gsonData = builder.create().toJson(manager.getmDatabase().getDocument(documentBook.getcDoucmentId()).toMap());
                    gsonData =gsonData.contains("cDoucmentId")?gsonData.replace("cDoucmentId","_id"):gsonData ;
                    jsonObject_data.put("bookInfo",new JSONObject(gsonData));
                    JSONObject jsonPublishMsg = new JSONObject();
                    jsonPublishMsg.put("operation_data", jsonObject_data);
                    jsonPublishMsg.put("topic", "open_book");
                    jsonPublishMsg.put("owner", application.getCBUserName());
                    jsonPublishMsg.put("bookOpentype", false);
                    application.getMqttSubscriptionService().publishMsg(application.getMainChannel(), jsonPublishMsg.toString(), activity);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
