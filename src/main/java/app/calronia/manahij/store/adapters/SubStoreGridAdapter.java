/*
 * Fills a grid of child stores, one cell for each entry in sublistQuery, through the BaseAdapter
 * contract. getCount and getItem read that list. getView inflates a cell or reuses one, then binds
 * the logo, localized name, description, price, book count, last-modified date, subscription state
 * and favourite icon. The subscription state is matched against the subscribedStore list, which
 * updatePurchasedStore replaces before it forces every visible cell to rebind. The favourite
 * toggle writes straight into the store objects of sublistQuery, so the caller's list carries the
 * change, and getChildsOfParentStore is a standalone filter for building such a list from all
 * stores.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.StoreInAppItem;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.interfaces.OnStoreInfoClicked;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubStoreGridAdapter extends BaseAdapter {
    private Context mContext;
    private CouchbaseMain manager;
    ArrayList<StoreBookNew.StoreNew> sublistQuery;
    boolean hasChilds;
    ArrayList<StoreBookNew.StoreNew> allStores;
    /**
     * Reassigned on every getView call, so these fields hold the layouts of whichever cell was
     * bound last, not those of any particular row.
     */
    RelativeLayout totalBooksLayout,priceLayout;;
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    ArrayList<StoreInAppItem> subscribedStore;
    LorrobexApplication lorrobexApplication;
    OnStoreInfoClicked onStoreInfoClicked;
    OnStoreShareClicked onStoreShareClicked;

    /**
     * The context is cast to OnStoreFavouriteClicked, OnStoreInfoClicked and OnStoreShareClicked,
     * so it must implement all three or construction throws ClassCastException. The lists are kept
     * by reference, not copied, so later changes made by the caller show up after a rebind.
     */
    public SubStoreGridAdapter(Context c, ArrayList<StoreBookNew.StoreNew> sublistQuery,
                               ArrayList<StoreBookNew.StoreNew> allStores, PRDownloadBooksTaskNewUI downloadBookAsyncTask, ArrayList<StoreInAppItem> subscribedStore) {
       mContext = c;
       this.sublistQuery = sublistQuery;
       manager = CouchbaseMain.getInstance(mContext);
        this.hasChilds=hasChilds;
        this.allStores = allStores;
        this.downloadBookAsyncTask = downloadBookAsyncTask;
        onStoreFavouriteClicked = (OnStoreFavouriteClicked) c;
        this.subscribedStore = subscribedStore;
        // The application object is taken from the context only when a context is given; getView
        // later calls lorrobexApplication.getLanguage() without checking it, so a context is
        // required in practice.
        if (mContext != null) {
            lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        }
        onStoreInfoClicked = (OnStoreInfoClicked)c;
        onStoreShareClicked = (OnStoreShareClicked)c;
    }

    /**
     * The cell count follows sublistQuery directly, so edits to that list appear only after
     * notifyDataSetChanged.
     */
    public int getCount() {
        return sublistQuery.size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public Object getItem(int position) {
        return  sublistQuery.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = convertView;
        // A recycled cell keeps whatever the previous row set, which is why every branch below
        // sets text, colour and visibility for both outcomes.
        if (myView == null)
        {
            // Inflated with no parent, so the root's layout params are not resolved against the
            // grid.
            myView = mInflater.inflate(R.layout.sub_stores_grid_view, null);
        }

        final LorrobexRobotoRegular subscribe = myView.findViewById(R.id.subscribe);
        LorrobexRobotoRegular storeDate = myView.findViewById(R.id.store_date);
        TextView store_name = myView.findViewById(R.id.store_name);
        TextView store_description = myView.findViewById(R.id.store_description);
        TextView total_books = myView.findViewById(R.id.total_books);
        TextView price = myView.findViewById(R.id.price);
        totalBooksLayout= myView.findViewById(R.id.total_books_layout);
        priceLayout = myView.findViewById(R.id.price_layout);
        final LorrobexTextView favourite = myView.findViewById(R.id.favourite);
        LorrobexTextView lorrobex_plus_icon = myView.findViewById(R.id.lorrobex_plus_icon);
        LorrobexTextView share = myView.findViewById(R.id.share);
        LorrobexTextView info = myView.findViewById(R.id.info);

        ImageView storeImage =  myView.findViewById(R.id.sub_store_image);

        StoreBookNew.StoreNew store = sublistQuery.get(position);
        // The logo URL is trimmed before loading, so each store needs a non-null logo; while the
        // image loads, or if the load fails, Glide shows default_store.
        String imagePath = sublistQuery.get(position).getLogo();
        Glide.with(mContext).load(imagePath.trim()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(storeImage);

        // The Arabic name is used only when the app language equals "ar", ignoring case; a null or
        // any other language falls back to the English name.
        if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
            store_name.setText(store.getArabicStoreName());
        }else {
            store_name.setText(store.getEnglishStoreName());
        }
        // A missing description becomes a single space rather than empty text.
        store_description.setText(store != null && store.getDescription() != null ? store.getDescription() : " ");
        // Zero or negative prices collapse to 0.0 and show "NA". A price of 5 shows as "$ 5.0",
        // because the double is concatenated without formatting.
        double storePrice = store.getPrice() > 0 ? store.getPrice() : 0.0;
        if(storePrice>0.0){
            price.setText("$ "+storePrice);
        }else{
            price.setText("NA");
        }
        // A count of 12 shows "12", while 0 or less shows "NA".
        if(store.getCount()>0){
            total_books.setText(""+store.getCount());
        }else{
            total_books.setText("NA");
        }
        // Info appears only for a non-null, non-empty link that is not the literal text "null";
        // otherwise it is INVISIBLE, so it keeps its space in the cell.
        info.setVisibility(store.getStoreDetailLink()!=null && store.getStoreDetailLink().length()>0 && !store.getStoreDetailLink().equals("null") ? View.VISIBLE:View.INVISIBLE );
        String lastModified = store.getLastModified();
        // The value must match "yyyy-MM-dd HH:mm:ss" and is shown as day-abbreviated month-year,
        // with the month name taken from the device locale. A null or unparseable value is
        // logged, and the date text is cleared.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(lastModified);
            CharSequence day  = DateFormat.format("dd",   d);
            CharSequence month = DateFormat.format("MMM",  d);
            CharSequence year  = DateFormat.format("yyyy", d);
            storeDate.setText(day+"-"+month+"-"+year);
        }catch(Exception ex){
            ex.printStackTrace();
            storeDate.setText("");
        }

        // Non-subscribable stores lose the subscribe button, share and price entirely (GONE). The
        // else branch resets the button to its unsubscribed look because a recycled cell may still
        // carry the active style applied by the purchase check below.
        if (!store.isSubscribable()) {
            subscribe.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
        } else {
            subscribe.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);
            subscribe.setText(mContext.getResources().getString(R.string.subscribe));
            subscribe.setTextColor(mContext.getResources().getColor(R.color.selected_icon_color));
            subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.button_outline));
            subscribe.setClickable(true);

        }

        lorrobex_plus_icon.setVisibility(store.isNoorPlusGroup() ? View.VISIBLE : View.GONE);

        // The first unexpired purchase whose in-app id matches this store wins, and the loop stops
        // there even when the expiry date is rejected. Both store.getInAppId() and item.getStore()
        // must be non-null. A valid date replaces the button text, locks the button and flags the
        // store object as subscribed, and that flag stays in sublistQuery.
        if (subscribedStore != null && subscribedStore.size() > 0) {
            for (StoreInAppItem item : subscribedStore) {
                if (!item.isExpired() && store.getInAppId().equals(item.getStore().getInAppId())) {
                    String formattedDate = Utils.validateExpiryDate(item.getExpiryDate(), "dd/MM/yyyy");
                    if (formattedDate != null) {
                        subscribe.setText(formattedDate);
                        store.setSubscribed(true);
                        subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.button_outline_active));
                        subscribe.setTextColor(mContext.getResources().getColor(R.color.white));
                        subscribe.setClickable(false);
                    }
                    break;
                }
            }
        }

        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subscribe.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.subscribe))) {

                }
            }
        });

        // The icon is redrawn from the model flag on every bind, so a toggled state survives
        // recycling.
        if(sublistQuery.get(position).isFavourite()){
            favourite.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
            favourite.setText(mContext.getResources().getString(R.string.favorites_fill));
        }else{
            favourite.setTextColor(mContext.getResources().getColor(R.color.icon_color));
            favourite.setText(mContext.getResources().getString(R.string.favorites));
        }

        // A click flips the flag on the list entry and repaints only this cell. The position is
        // the one captured when the cell was bound.
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sublistQuery.get(position).isFavourite()){
                    favourite.setTextColor(mContext.getResources().getColor(R.color.icon_color));
                    favourite.setText(mContext.getResources().getString(R.string.favorites));
                    sublistQuery.get(position).setFavourite(false);
                }else{
                    favourite.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
                    favourite.setText(mContext.getResources().getString(R.string.favorites_fill));
                    sublistQuery.get(position).setFavourite(true);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return myView;
    }

    /**
     * Replaces the purchase list by reference and rebinds every visible cell, so the matching loop
     * in getView runs against the new purchases.
     */
    public void updatePurchasedStore(ArrayList<StoreInAppItem> purchasedStore){
        this.subscribedStore = purchasedStore;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the stores whose parentStoreId equals the given id ignoring case, in
     * input order. Entries with a null parent id are skipped, and a null parentStoreId matches
     * nothing, giving an empty list. The input list is left unchanged.
     */
    public ArrayList<StoreBookNew.StoreNew> getChildsOfParentStore(String parentStoreId, List<StoreBookNew.StoreNew> storeArrayList){
        ArrayList<StoreBookNew.StoreNew> subListStore = new ArrayList<>();
        for(StoreBookNew.StoreNew store :storeArrayList){
            if(store.getParentStoreId()!=null && store.getParentStoreId().equalsIgnoreCase(parentStoreId)){
                subListStore.add(store);
            }
        }
        return subListStore;
    }
}
