/*
 * Shows the stores of one StoreType as a grid, taking that type's list from a map shared with the
 * caller, and shows a single empty-state row when the list is null or empty. The constructor picks
 * the list, attaches the scroll listener only when the list has items, and reads favourite keys
 * from the Couchbase store. Scrolling down to the end calls the load-more listener with the
 * current count and sets loading. The caller is expected to pass the new page to updateStoreData
 * and then call setLoaded, because no further load-more request is sent while loading is true.
 * Taps on share, info and the card are passed to callbacks supplied by the context.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.OnStoreInfoClicked;
import app.calronia.manahij.store.interfaces.OnStoreShareClicked;
import app.calronia.manahij.store.interfaces.StoreClickCallback;
import app.calronia.manahij.store.loadmore.RefreshAndLoadMorListener;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.UserFunctions;

import com.bumptech.glide.Glide;
import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.StoreGrpc;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class StoreNewAdapter extends RecyclerView.Adapter<StoreNewAdapter.ViewHolder> {

    StoreClickCallback storeClickCallback;
    private Context mContext;
    // Store a member variable for the subStores
    private ArrayList<StoreGrpc> dataList = new ArrayList<>();
    /**
     * View type ids. getItemViewType returns one of these for every position at once, since the
     * choice depends only on whether the list has items.
     */
    int VIEW_TYPE_EMPTY = 0, VIEW_TYPE_DATA = 1;
    RecyclerView currentRecyclerView;
    StoreType storeType;
    RefreshAndLoadMorListener refreshAndLoadMorListener;
    /**
     * Scratch values that gridScrollListener overwrites on each downward scroll.
     */
    private int lastVisibleItem, totalItemCount, visibleItemCount, pastVisiblesItems;
    /**
     * True from a load-more request until setLoaded is called, so repeated scroll events near the
     * end send only one request.
     */
    private boolean loading;
    HashMap<StoreType, ArrayList<StoreGrpc>> storeList;
    /**
     * Keys of the favourites map read for the current public or private flag; an empty set when
     * the store returns null.
     */
    private Set<String> faveStores;
    CouchbaseMain couchbaseMain;
    OnStoreShareClicked onStoreShareClicked;
    OnStoreInfoClicked onStoreInfoClicked;
    LorrobexRobotoRegular storeCountTextView;

    /**
     * Order matters: storeList, storeType and currentRecyclerView must be set before getStoreData,
     * and couchbaseMain before getFavouriteStoreIds. The context must implement
     * OnStoreShareClicked and OnStoreInfoClicked or the casts throw ClassCastException, and
     * onCreateViewHolder also casts it to Activity.
     */
    public StoreNewAdapter(Context context, HashMap<StoreType, ArrayList<StoreGrpc>> storeList, StoreType storeType, RecyclerView currentRecyclerView, RefreshAndLoadMorListener refreshAndLoadMorListener, StoreClickCallback storeClickCallback) {
        this.storeType = storeType;
        this.mContext = context;
        this.storeList = storeList;
        this.currentRecyclerView = currentRecyclerView;
        this.refreshAndLoadMorListener = refreshAndLoadMorListener;
        this.storeClickCallback = storeClickCallback;
        couchbaseMain = CouchbaseMain.getInstance(mContext);
        getStoreData();
        getFavouriteStoreIds();
        onStoreShareClicked = (OnStoreShareClicked) mContext;
        onStoreInfoClicked = (OnStoreInfoClicked) mContext;

    }

    public void getFavouriteStoreIds() {
        // Only the PUBLIC type reads the public favourites; every other type reads the non-public
        // set.
        boolean isPublic = (storeType.getStoreType() == StoreRequest.StoreType.PUBLIC) ? true : false;
        HashMap<String, HashMap> favs = couchbaseMain.getFavourites(isPublic);

        // A null result becomes an empty map so faveStores is never null.
        if (favs == null)
            favs = new HashMap<>();

        faveStores = favs.keySet();
    }

    /**
     * Clearing first keeps repeated calls from stacking several copies of gridScrollListener, but
     * it also removes any other scroll listener on that RecyclerView. dataList becomes the same
     * list object held in storeList, so later appends also change the map's entry.
     */
    public void getStoreData() {
        // Clear previous scroll listeners
        currentRecyclerView.clearOnScrollListeners();
        // Get new data
        dataList = storeList.get(storeType);

        // With no items the listener is not attached, so an empty grid never asks for more.
        if (dataList != null && dataList.size() > 0)
            // Add scroll listener
            currentRecyclerView.addOnScrollListener(gridScrollListener);
    }

    /**
     * A null or empty page is ignored and the view is not refreshed. Items are appended to the
     * list found by getStoreData, then dataList is replaced by the result of UserFunctions.unique.
     * This does not clear loading; setLoaded does that.
     */
    public void updateStoreData(ArrayList<StoreGrpc> list) {

        if (list != null && list.size() > 0) {
            dataList.addAll(list);
            dataList = UserFunctions.unique(dataList);
            notifyDataSetChanged();
        }

    }

    /**
     * Call after each load-more result is handled; until then onScrolled sends no new request.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return (dataList != null && dataList.size() != 0) ? VIEW_TYPE_DATA : VIEW_TYPE_EMPTY;
    }

    @NonNull
    @Override
    public StoreNewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Requires the context to be an Activity.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View view;
        if (viewType == VIEW_TYPE_EMPTY) {
            view = inflater.inflate(R.layout.empty_view_store, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_DATA) {
            view = inflater.inflate(R.layout.stores_grid_view, parent, false);
            return new ViewHolder(view);
        }
        // Reached only for a view type other than the two above, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_DATA && dataList != null) {

            final StoreGrpc subStore = dataList.get(position);

            if (subStore != null) {

                String url = subStore.getLogo();
                // The logo URL is trimmed before loading, so getLogo must not be null. The
                // default_store image shows while loading and when loading fails.
                Glide.with(mContext).load(url.trim())
                        .placeholder(R.drawable.default_store)
                        .error(R.drawable.default_store)
                        .into(holder.storeImage);

                // The name is parsed as HTML, so markup and entities in store names are rendered,
                // not shown as raw text.
                holder.store_name.setText(Html.fromHtml(subStore.getStoreName()));
                // A null description is shown as a single space.
                holder.store_description.setText((subStore != null && subStore.getDescription() != null) ? subStore.getDescription() : " ");
                subStore.getLastModified();

                // Each listener holds the subStore of this bind; when the holder is rebound for
                // another row the listeners are replaced.
                try {
                    holder.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onStoreShareClicked.onStoreShareClicked(view, subStore, null);
                        }
                    });

                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes this adapter's storeType along with the store.
                            storeClickCallback.onStoreSelected(subStore, storeType);
                        }
                    });

                    holder.info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onStoreInfoClicked.onStoreInfoClicked(view, subStore);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (viewType == VIEW_TYPE_EMPTY) {
            // The empty-state holder uses the text view supplied by EmptyViewHolder.
            holder.lorrobexRobotoLight.setText(mContext.getResources().getString(R.string.no_stores_label));
        }


    }

    /**
     * Deletes children before their directory, since a non-empty directory cannot be deleted. The
     * boolean results of delete are ignored, and the same File object is returned whether or not
     * deletion worked.
     */
    public File deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
        return fileOrDirectory;
    }

    RecyclerView.OnScrollListener gridScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);


            // Only downward scrolling (dy > 0) can start a load.
            if (dy > 0) {

                // The RecyclerView must use a GridLayoutManager or this cast throws.
                GridLayoutManager gridLayoutManager = (GridLayoutManager) currentRecyclerView.getLayoutManager();


                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                if (!loading) {
                    // Example: 6 children attached, first visible position 14, 20 items in total
                    // gives 6 + 14 = 20 >= 20, so onLoadmore(20) is called once and loading blocks
                    // further calls.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // The current list size is passed as the offset for the next page.
                        refreshAndLoadMorListener.onLoadmore(dataList.size());
                        loading = true;

                    }
                }
            }

        }
    };

    @Override
    public int getItemCount() {

        // A null or empty list counts as one item, so the empty-state row can be bound.
        return (dataList != null && dataList.size() > 0) ? dataList.size() : 1;
    }

    /**
     * Used for both layouts. Views whose ids are absent from the inflated layout stay null, so the
     * empty-state holder has no data views. lorrobexPlusIcon and lorrobexPlus point to the same view.
     */
    protected class ViewHolder extends EmptyViewHolder {
        final TextView store_name, store_description, price, total_books;
        final LorrobexRobotoRegular subscribe;
        LorrobexTextView share, info, lorrobexPlusIcon, favourite, lorrobexPlus;
        ImageView storeImage;
        CardView cardView;
        RelativeLayout parentLayout;
        RelativeLayout priceLayout, totalBooksLayout;
        RelativeLayout addtoshelf_layout;
        LorrobexRobotoRegular storeDate;

        public ViewHolder(View holderView) {
            super(holderView);

            parentLayout = holderView.findViewById(R.id.parent_layout);

            subscribe = holderView.findViewById(R.id.subscribe);

            storeDate = holderView.findViewById(R.id.store_date);

            store_name = holderView.findViewById(R.id.store_name);

            store_description = holderView.findViewById(R.id.store_description);

            addtoshelf_layout = holderView.findViewById(R.id.addtoshelf_layout);

            total_books = holderView.findViewById(R.id.total_books);

            price = holderView.findViewById(R.id.price);

            totalBooksLayout = holderView.findViewById(R.id.total_books_layout);

            priceLayout = holderView.findViewById(R.id.price_layout);

            favourite = holderView.findViewById(R.id.favourite);

            lorrobexPlusIcon = holderView.findViewById(R.id.lorrobex_plus_icon);

            share = holderView.findViewById(R.id.share);

            info = holderView.findViewById(R.id.info);

            lorrobexPlus = holderView.findViewById(R.id.lorrobex_plus_icon);

            cardView = holderView.findViewById(R.id.card_view);
            storeImage = holderView.findViewById(R.id.sub_store_image);

        }

    }
}
