/*
 * Binds child-store cards in a RecyclerView. onCreateViewHolder inflates a card, ViewHolder looks
 * up its views once, and onBindViewHolder fills them from sublistQuery and the purchase list. The
 * parent store passed as selectedStore also drives state shared by all cards: whether the
 * add-to-shelf area shows and, when the parent has a subscribe date, the subscribed look of every
 * card. Taps on a card image go to the host through SubStoresList.IOnSubStoreItemClicked,
 * favourite taps change the store objects in place, and updatePurchasedStore and the download
 * callbacks force a full rebind. deleteRecursive is an independent file helper.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.StoreInAppItem;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.SubStoresList;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.interfaces.OnStoreInfoClicked;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubStoreGridAdapter1 extends RecyclerView.Adapter<SubStoreGridAdapter1.ViewHolder> {
    private Context mContext;
    private CouchbaseMain manager;
    ArrayList<StoreBookNew.StoreNew> sublistQuery;
    boolean hasChilds;
    ArrayList<StoreBookNew.StoreNew> allStores;
    LorrobexRobotoRegular storeCountTextView;
    /**
     * Written by each ViewHolder constructor, so these fields point at the views of the most
     * recently created holder; per-row code uses the holder's own price_layout instead.
     */
    RelativeLayout totalBooksLayout,priceLayout;;
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    /**
     * A view outside the list, supplied by the caller, that every bind makes focusable and asks to
     * take focus.
     */
    LorrobexTextView store_favourite;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    ArrayList<StoreInAppItem> subscribedStore;
    LorrobexApplication lorrobexApplication;
    OnStoreInfoClicked onStoreInfoClicked;
    OnStoreShareClicked onStoreShareClicked;
    /**
     * Parent store of this grid; onBindViewHolder reads it for every row, not only for one card.
     */
    StoreBookNew.StoreNew selectedStore;
    SubStoresList.IOnSubStoreItemClicked onSubStoreItemClicked;

    /**
     * The context is cast to IOnSubStoreItemClicked, OnStoreFavouriteClicked, OnStoreInfoClicked
     * and OnStoreShareClicked here and to Activity in onCreateViewHolder, so it must be an
     * Activity implementing all four. The application is taken from the LorrobexApplication
     * singleton instead of the context.
     */
    public SubStoreGridAdapter1(Context c, ArrayList<StoreBookNew.StoreNew> sublistQuery,
                                ArrayList<StoreBookNew.StoreNew> allStores, PRDownloadBooksTaskNewUI downloadBookAsyncTask, ArrayList<StoreInAppItem> subscribedStore, StoreBookNew.StoreNew selectedStore, LorrobexTextView store_favourite, LorrobexRobotoRegular storeCountTextView) {
       mContext = c;
       this.sublistQuery = sublistQuery;
       manager = CouchbaseMain.getInstance(mContext);
       onSubStoreItemClicked = (SubStoresList.IOnSubStoreItemClicked) c;
       this.hasChilds = hasChilds;
       this.allStores = allStores;
       this.downloadBookAsyncTask = downloadBookAsyncTask;
       onStoreFavouriteClicked = (OnStoreFavouriteClicked) c;
       this.subscribedStore = subscribedStore;
       lorrobexApplication = LorrobexApplication.getInstance();
       onStoreInfoClicked = (OnStoreInfoClicked)c;
       onStoreShareClicked = (OnStoreShareClicked)c;
       this.selectedStore = selectedStore;
       this.store_favourite = store_favourite;
       this.storeCountTextView = storeCountTextView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself; the parent is still
        // passed so the card's layout params are resolved against the list.
        View view = ((Activity) mContext)
                .getLayoutInflater().inflate(R.layout.sub_stores_grid_view, parent,
                        false);
        return new ViewHolder(view);
    }
    /**
     * Progress updates and cancellation both rebind every card through notifyDataSetChanged, so
     * each progress tick costs a full rebind. A finished download triggers nothing here.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String bookId, String value) {
            notifyDataSetChanged();
        }

        @Override
        public void downloadCancel() {
            notifyDataSetChanged();
        }

        @Override
        public void downloadSuccess() {

        }
    };
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Because this runs on every bind, focus is requested again on the external favourite view
        // each time a card scrolls in or the data set changes.
        store_favourite.setFocusable(true);
        store_favourite.requestFocus();

        final StoreBookNew.StoreNew store = sublistQuery.get(position);
        String imagePath = sublistQuery.get(position).getLogo();
        // The logo URL is trimmed, so each store needs a non-null logo; default_store is shown
        // while the image loads and if it fails.
        Glide.with(mContext).load(imagePath.trim()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(viewHolder.storeImage);

        // Arabic only for an "ar" language in any case; a null or other language shows the English
        // name.
        if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
            viewHolder.store_name.setText(store.getArabicStoreName());
        }else {
            viewHolder.store_name.setText(store.getEnglishStoreName());
        }
        viewHolder.store_description.setText(store != null && store.getDescription() != null ? store.getDescription() : " ");
        // Zero or negative prices show "NA". A price of 5 shows as "$ 5.0", because the double is
        // concatenated unformatted.
        double storePrice = store.getPrice() > 0 ? store.getPrice() : 0.0;
        if(storePrice>0.0){
            viewHolder.price.setText("$ "+storePrice);
        }else{
            viewHolder.price.setText("NA");
        }
        // A count of 12 shows "12"; 0 or less shows "NA".
        if(store.getCount()>0){
            viewHolder.total_books.setText(""+store.getCount());
        }else{
            viewHolder.total_books.setText("NA");
        }

        // This depends on the parent store rather than the row, so all cards agree. selectedStore
        // is dereferenced here, so it must be non-null even though a later step checks it.
        viewHolder.addtoshelf_layout.setVisibility(selectedStore.isAddToShelf() ? View.VISIBLE:View.GONE);

        // Any casing of "null", as well as a null or empty link, counts as no link; INVISIBLE
        // keeps the icon's space.
        viewHolder.info.setVisibility(store.getStoreDetailLink()!=null && (!store.getStoreDetailLink().equalsIgnoreCase("null")) && store.getStoreDetailLink().length()>0 ? View.VISIBLE:View.INVISIBLE );
        String lastModified = store.getLastModified();
        // The stored value must match "yyyy-MM-dd HH:mm:ss". Only the full month name and the year
        // are shown, with the month in the device locale. A parse failure is logged, and the
        // date text is cleared.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(lastModified);
            CharSequence day  = DateFormat.format("dd",   d);
            CharSequence month = DateFormat.format("MMMM",  d);
            CharSequence year  = DateFormat.format("yyyy", d);
            viewHolder.storeDate.setText(month+", "+year);
        }catch(Exception ex){
            ex.printStackTrace();
            viewHolder.storeDate.setText("");
        }

        // The button is hidden when the store is not subscribable or its content is free, and the
        // price area goes INVISIBLE so the card keeps its layout. The else branch restores the
        // unsubscribed style, which a recycled holder may still show from an earlier row.
        if (!store.isSubscribable() || store.isContentFree() ){
            viewHolder.subscribe.setVisibility(View.GONE);
            viewHolder.price_layout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.subscribe.setVisibility(View.VISIBLE);
            viewHolder.price_layout.setVisibility(View.VISIBLE);
            viewHolder.share.setVisibility(View.VISIBLE);
            viewHolder.subscribe.setText(mContext.getResources().getString(R.string.subscribe));
            viewHolder.subscribe.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
            viewHolder.subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.tv_button_background_button_outline));
            viewHolder.subscribe.setClickable(true);
        }

        viewHolder.lorrobex_plus_icon.setVisibility(store.isNoorPlusGroup()? View.VISIBLE : View.GONE);

        // The first unexpired purchase with a matching in-app id ends the loop, whether or not its
        // expiry date validates. Both getInAppId() and item.getStore() must be non-null. A valid
        // date, formatted as dd-MM-yy, becomes the button text, locks the button and marks the
        // store object subscribed in sublistQuery.
        if (subscribedStore != null && subscribedStore.size() > 0) {
            for (StoreInAppItem item : subscribedStore) {
                if (!item.isExpired() && store.getInAppId().equals(item.getStore().getInAppId())) {
                    String formattedDate = Utils.validateExpiryDate(item.getExpiryDate(), "dd-MM-yy");
                    if (formattedDate != null) {
                        viewHolder.subscribe.setText(formattedDate);
                        store.setSubscribed(true);
                        viewHolder.subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.tv_button_background_button_outline_active));
                        viewHolder.subscribe.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.subscribe.setClickable(false);
                    }
                    break;
                }
            }
        }

        // This runs after the purchase loop, so a parent subscribe date overrides whatever the
        // loop set. The same parent date then shows on every card, and each bound store is marked
        // subscribed.
        if(selectedStore!=null){
            if(selectedStore.getParentSuscribeDate()!=null){
                viewHolder.subscribe.setText(selectedStore.getParentSuscribeDate());
                store.setSubscribed(true);
                viewHolder.subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.tv_button_background_button_outline_active));
                viewHolder.subscribe.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.subscribe.setClickable(false);
            }
        }

        viewHolder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.subscribe.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.subscribe))) {

                }
            }
        });

        // The icon is redrawn from the model flag on every bind, so a toggled state survives
        // recycling.
        if(sublistQuery.get(position).isFavourite()){
            viewHolder.favourite.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
            viewHolder.favourite.setText(mContext.getResources().getString(R.string.favorites_fill));
        }else{
            viewHolder.favourite.setTextColor(mContext.getResources().getColor(R.color.icon_color));
            viewHolder.favourite.setText(mContext.getResources().getString(R.string.favorites));
        }

        // A click flips the flag on the list entry and repaints only this card; the position is
        // the one captured at bind time.
        viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sublistQuery.get(position).isFavourite()){
                    viewHolder.favourite.setTextColor(mContext.getResources().getColor(R.color.icon_color));
                    viewHolder.favourite.setText(mContext.getResources().getString(R.string.favorites));
                    sublistQuery.get(position).setFavourite(false);
                }else{
                    viewHolder.favourite.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
                    viewHolder.favourite.setText(mContext.getResources().getString(R.string.favorites_fill));
                    sublistQuery.get(position).setFavourite(true);
                }
            }
        });

        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewHolder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Reports the bound position, the store and its parent store to the host; the position is
        // the one fixed when the card was bound.
        viewHolder.storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubStoreItemClicked.onSubStoreItemClicked(position, store,selectedStore,false);
            }
        });
    }

    /**
     * Looks up every card view once per holder, so binds reuse these references instead of
     * searching the view tree.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        final LorrobexRobotoRegular subscribe;
        LorrobexRobotoRegular storeDate;
        final TextView store_name;
        final TextView store_description;
        RelativeLayout addtoshelf_layout;
        final TextView total_books;
        final TextView price;
        RelativeLayout price_layout;
        final LorrobexTextView favourite;
        LorrobexTextView lorrobex_plus_icon;
        LorrobexTextView share;
        LorrobexTextView info;
        CardView cardView;
        ImageView storeImage;
        public ViewHolder(View itemView) {
            super(itemView);
            subscribe = itemView.findViewById(R.id.subscribe);
            storeDate = itemView.findViewById(R.id.store_date);
            store_name = itemView.findViewById(R.id.store_name);
            store_description = itemView.findViewById(R.id.store_description);
            addtoshelf_layout = itemView.findViewById(R.id.addtoshelf_layout);
            total_books = itemView.findViewById(R.id.total_books);
            price = itemView.findViewById(R.id.price);
            // Also overwrites the adapter's shared layout fields; price_layout keeps this holder's
            // own reference, so later binds act on the right card.
            totalBooksLayout= itemView.findViewById(R.id.total_books_layout);
            priceLayout = itemView.findViewById(R.id.price_layout);
            price_layout = priceLayout;
            favourite = itemView.findViewById(R.id.favourite);
            lorrobex_plus_icon = itemView.findViewById(R.id.lorrobex_plus_icon);
            share = itemView.findViewById(R.id.share);
            info = itemView.findViewById(R.id.info);
            cardView = itemView.findViewById(R.id.card_view);
            storeImage =  itemView.findViewById(R.id.sub_store_image);
        }
    }
    /**
     * Deletes depth-first, because File.delete removes only empty directories, so the children
     * must go first. Delete results are not checked: a file that can't be removed is left in place
     * silently, and the same File object is returned either way.
     */
    public File deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete();
        return file;
    }

    /**
     * Replaces the purchase list by reference and rebinds every card, so the matching loop runs
     * against the new purchases.
     */
    public void updatePurchasedStore(ArrayList<StoreInAppItem> purchasedStore){
        this.subscribedStore = purchasedStore;
        notifyDataSetChanged();
    }

    /**
     * The card count follows sublistQuery directly, so edits to it appear only after a notify
     * call.
     */
    @Override
    public int getItemCount() {
            return sublistQuery.size();
        }
}
