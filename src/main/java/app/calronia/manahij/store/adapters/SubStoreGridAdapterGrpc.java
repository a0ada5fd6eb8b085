/*
 * Fills a RecyclerView grid with one card per child store in sublistQuery and passes taps on each
 * card back to the hosting Activity. The constructor casts the Context to four listener interfaces
 * and reads favourite-store ids from the CouchbaseMain singleton. onBindViewHolder fills each card
 * from its StoreGrpc, rereads favourites on every bind and attaches handlers for shelf, favourite,
 * share, info and image. The parent selectedStore supplies the public flag passed to getFavourites
 * and addOrRemoveStoreFavourites. A subscribe date on the parent shows every child card as
 * subscribed.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.StoreInAppItem;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.DownloadCallBackListener;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.interfaces.OnStoreInfoClicked;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store.models.StoreType;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreGrpc;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The row count follows sublistQuery, and setSublistQuery sends no notify call, so the caller must
 * trigger a redraw after replacing the list.
 */
public class SubStoreGridAdapterGrpc extends RecyclerView.Adapter<SubStoreGridAdapterGrpc.ViewHolder> {

    private Context mContext;
    ArrayList<StoreGrpc> sublistQuery;
    /**
     * Comes from the constructor's cast of the Context and receives taps on a card's image.
     */
    SubStoresListGrpc.IOnSubStoreItemClicked onSubStoreItemClicked;
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    List<StoreInAppItem> subscribedStore;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    LorrobexApplication lorrobexApplication;
    LorrobexTextView store_favourite;
    LorrobexRobotoRegular storeCountTextView;

    /**
     * Every ViewHolder constructor assigns these two fields, so they hold the views of the most
     * recently created row.
     */
    RelativeLayout priceLayout;
    RelativeLayout totalBooksLayout;
    OnStoreInfoClicked onStoreInfoClicked;
    OnStoreShareClicked onStoreShareClicked;
    /**
     * This is the parent of the listed stores: its type picks the public or non-public favourites,
     * and its parent subscribe date forces the subscribed display.
     */
    StoreGrpc selectedStore;
    StoreType storeType;
    boolean hasChilds;

    public ArrayList<StoreGrpc> getSublistQuery() {
        return sublistQuery;
    }

    public void setSublistQuery(ArrayList<StoreGrpc> sublistQuery) {
        this.sublistQuery = sublistQuery;
    }

    public StoreGrpc getSelectedStore() {
        return selectedStore;
    }

    public void setSelectedStore(StoreGrpc selectedStore) {
        this.selectedStore = selectedStore;
    }

    /**
     * Returns the keys of the favourites map for the parent's store type, or an empty set when the
     * manager returns null. selectedStore must be non-null, because its type is read without a
     * check. It runs at construction and on every bind, so a toggle written through the manager
     * appears on the next bind.
     */
    public Set<String> getFavouriteStoreIds(){
        boolean isPublicStore = selectedStore.getStoreType().getStoreType() == StoreRequest.StoreType.PUBLIC;
        HashMap<String, HashMap> storeFave = manager.getFavourites(isPublicStore);
        if(storeFave ==null){
            storeFave = new HashMap<>();
        }
        return storeFave.keySet();
    }
    /**
     * This shared instance serves favourites, the current user name and the lookup of the
     * shelf-folder document.
     */
    private CouchbaseMain manager;
    /**
     * This is a snapshot taken at construction, while binding calls getFavouriteStoreIds again
     * instead of reading it.
     */
    private Set<String> faveStores;
    /**
     * The Context must be an Activity that implements IOnSubStoreItemClicked,
     * OnStoreFavouriteClicked, OnStoreInfoClicked and OnStoreShareClicked, or a cast throws
     * ClassCastException. selectedStore is assigned before the final line because reading
     * favourites depends on it.
     */
    public SubStoreGridAdapterGrpc(Context context, ArrayList<StoreGrpc> sublistQuery,
                                   PRDownloadBooksTaskNewUI downloadBookAsyncTask, List<StoreInAppItem> subscribedStore,
                                   StoreGrpc selectedStore, LorrobexTextView store_favourite, LorrobexRobotoRegular storeCountTextView, StoreType storeType) {
        this.mContext = context;
        this.sublistQuery = sublistQuery;
        manager = CouchbaseMain.getInstance(mContext);
        this.onSubStoreItemClicked = (SubStoresListGrpc.IOnSubStoreItemClicked) context;
        this.hasChilds = hasChilds;
        this.downloadBookAsyncTask = downloadBookAsyncTask;
        this.onStoreFavouriteClicked = (OnStoreFavouriteClicked) context;
        this.subscribedStore = subscribedStore;
        lorrobexApplication = LorrobexApplication.getInstance();
        this.onStoreInfoClicked = (OnStoreInfoClicked) context;
        this.onStoreShareClicked = (OnStoreShareClicked) context;
        this.selectedStore = selectedStore;
        this.store_favourite = store_favourite;
        this.storeCountTextView = storeCountTextView;
        this.storeType = storeType;
        faveStores = getFavouriteStoreIds();
    }



    /**
     * Finds each card view once by id from sub_stores_grid_view, so binding never searches the
     * view tree again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {


        LorrobexRobotoRegular storeDate,subscribe;
        final TextView store_name;
        final TextView store_description;
        LorrobexTextView addtoshelf;
        final TextView total_books;
        final TextView price;
        final LorrobexTextView favourite;
        LorrobexTextView lorrobexPlusIcon,share,info;
        CardView cardView;
        ImageView storeImage;
        RelativeLayout subLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            subscribe = itemView.findViewById(R.id.subscribe);
            storeDate = itemView.findViewById(R.id.store_date);
            store_name = itemView.findViewById(R.id.store_name);
            store_description = itemView.findViewById(R.id.store_description);
            addtoshelf = itemView.findViewById(R.id.addtoshelf);
            total_books = itemView.findViewById(R.id.total_books);
            price = itemView.findViewById(R.id.price);
            totalBooksLayout = itemView.findViewById(R.id.total_books_layout);
            priceLayout = itemView.findViewById(R.id.price_layout);
            favourite = itemView.findViewById(R.id.favourite);
            lorrobexPlusIcon = itemView.findViewById(R.id.lorrobex_plus_icon);
            share = itemView.findViewById(R.id.share);
            info = itemView.findViewById(R.id.info);
            cardView = itemView.findViewById(R.id.card_view);
            subLayout = itemView.findViewById(R.id.sub_layout);
            storeImage = itemView.findViewById(R.id.sub_store_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed for layout params with attachToRoot false, because RecyclerView
        // attaches the row itself; the cast requires the Context to be an Activity.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.sub_stores_grid_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        final int position = i;
        final StoreGrpc subStore =sublistQuery.get(position);
        String image = sublistQuery.get(position).getLogo();
        // trim() needs a non-null logo string, and Glide shows default_store both while loading
        // and when the load fails.
        Glide.with(mContext).load(image.trim()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(viewHolder.storeImage);
        viewHolder.store_name.setText(subStore.getStoreName());
        viewHolder.store_description.setText(subStore != null && subStore.getDescription() != null ? subStore.getDescription() : " ");
        // Favourite state is worked out again on every bind by comparing the numeric id as text,
        // so store id 42 matches the key "42".
        subStore.setFavourite(getFavouriteStoreIds().contains(String.valueOf(subStore.getStoreId())));
        if (subStore.isFavourite()) {
            viewHolder.favourite.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
            viewHolder.favourite.setText(mContext.getResources().getString(R.string.favorites_fill));
        } else {
            viewHolder.favourite.setTextColor(mContext.getResources().getColor(R.color.icon_color));
            viewHolder.favourite.setText(mContext.getResources().getString(R.string.favorites));
        }

        // A subscribed child shows the days label and the sub layout. Any other child keeps the
        // label text but hides it with INVISIBLE, which keeps its space, and collapses the sub
        // layout with GONE.
        if (subStore.isSubscribed()) {
            viewHolder.subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.tv_button_background_button_outline_active));
            viewHolder.subscribe.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.subscribe.setClickable(false);

            viewHolder.subscribe.setVisibility(View.VISIBLE);
            viewHolder.subLayout.setVisibility(View.VISIBLE);
            Log.d("project", "onBindViewHolder:dayss"+ subStore.getSubscriptionDays());
            viewHolder.subscribe.setText(subStore.getSubscriptionDays()+" days");

        } else {
            viewHolder.subscribe.setText(subStore.getSubscriptionDays()+" days");
            viewHolder.subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.tv_button_background_button_outline_active));
            viewHolder.subscribe.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.subscribe.setClickable(false);
            viewHolder.subscribe.setVisibility(View.INVISIBLE);
            viewHolder.subLayout.setVisibility(View.GONE);
        }
        // A subscribe date on the parent overrides the child's own state: the label shows the
        // parent's days, the child is marked subscribed and the sub layout is shown. Without that
        // date, an unsubscribed child gets INVISIBLE in place of the earlier GONE, so the row
        // keeps its space.
        if (selectedStore != null && selectedStore.getParentSuscribeDate() != null ) {
            viewHolder.subscribe.setText(selectedStore.getSubscriptionDays()+" days");
            subStore.setSubscribed(true);
            viewHolder.subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.tv_button_background_button_outline_active));
            viewHolder.subscribe.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.subscribe.setClickable(false);
            viewHolder.subLayout.setVisibility(View.VISIBLE);
        } else {
            if(!subStore.isSubscribed()) {
                viewHolder.subLayout.setVisibility(View.INVISIBLE);
            }
        }

        viewHolder.addtoshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the network check fails.
                if (Utils.isNetworkAvailable(mContext, true)) {
                    // The folder id joins the user, the parent store id and "shelf" with dots, so
                    // user u1 and store 7 give "u1.7.shelf". The parent store, not the tapped
                    // child, is the one passed to addStoretoFolder.
                    String folderId = manager.getUser() + "." + selectedStore.getStoreId() +".shelf";
                    // Only add the store to a shelf folder if one doesn't exist yet
                    if (manager.getmDatabase().getDocument(folderId) == null) {
                        ((StoreActivityGrpcNewUi) mContext).addStoretoFolder(selectedStore);
                    }
                }
            }
        });

        // Updates the icon at once, then saves the change through the manager, using a public flag
        // taken from the parent's store type; the write is skipped when that type is missing.
        viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subStore.isFavourite()) {
                    viewHolder.favourite.setTextColor(mContext.getResources().getColor(R.color.icon_color));
                    viewHolder.favourite.setText(mContext.getResources().getString(R.string.favorites));
                    if(selectedStore != null && selectedStore.getStoreType() != null && selectedStore.getStoreType().getStoreType() != null){
                        if(selectedStore.getStoreType().getStoreType()  == StoreRequest.StoreType.PUBLIC){
                            manager.addOrRemoveStoreFavourites(subStore, false, true);
                        }else{
                            manager.addOrRemoveStoreFavourites(subStore, false, false);
                        }
                        subStore.setFavourite(false);
                    }

                } else {
                    viewHolder.favourite.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
                    viewHolder.favourite.setText(mContext.getResources().getString(R.string.favorites_fill));
                    subStore.setFavourite(true);

                    if(selectedStore != null && selectedStore.getStoreType() != null && selectedStore.getStoreType().getStoreType() != null){
                        if(selectedStore.getStoreType().getStoreType()  == StoreRequest.StoreType.PUBLIC){
                            manager.addOrRemoveStoreFavourites(subStore, true, true);
                        }else{
                            manager.addOrRemoveStoreFavourites(subStore, true, false);
                        }
                    }
                }
            }
        });
        // The share request reaches the host with null as its third argument.
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onStoreShareClicked!=null){
                    onStoreShareClicked.onStoreShareClicked(view, subStore,null);
                }
            }
        });

        // Reads the item at the position captured at bind time when the tap happens, and does
        // nothing if the list or that entry is null.
        viewHolder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onStoreInfoClicked!=null){
                    if(sublistQuery!=null && sublistQuery.get(position)!=null) {
                      onStoreInfoClicked.onStoreInfoClicked(view, sublistQuery.get(position));
                    }
                }
            }
        });
        // Sets the adapter's storeType on the child when one is present, then passes the position,
        // child and parent to the host, with false as the last argument here.
        viewHolder.storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(storeType!=null) {
                    subStore.setStoreType(storeType);
                }
                onSubStoreItemClicked.onSubStoreItemClicked(position, subStore,selectedStore,false);
            }
        });
    }

    /**
     * Deletes the children depth-first before the directory itself, because File.delete removes
     * only empty directories, and returns the same File object it was given.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    /**
     * Redraws every card when download progress or a cancel is reported; a successful download
     * triggers no redraw.
     */
    DownloadCallBackListener downloadCallBackListener = new DownloadCallBackListener() {
        @Override
        public void updateProgressForDownload(String progress, String format) {
            notifyDataSetChanged();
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
     * Swaps in the list of purchased stores and redraws every item.
     */
    public void updatePurchasedStore(ArrayList<StoreInAppItem> subscribedStore) {
        this.subscribedStore = subscribedStore;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // sublistQuery must be non-null here.
        return sublistQuery.size();
    }

}
