/*
 * Shows one category's stores as tiles in a RecyclerView and loads more pages as the user scrolls.
 * The constructor attaches a grid or a linear scroll listener, chosen by isExpanded. When that
 * listener sees the end of the list coming near, onLoadMore starts a GrpcTaskStores request that
 * skips as many stores as are already loaded. Its callback appends the page both to storesList and
 * to the per-type map the caller passed in, then clears the loading flag. Null entries in
 * storesList render as progress rows, and taps on a tile or its favourite star are passed to
 * callbacks the activity supplies.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.subscription.AllPermissions;
import app.calronia.manahij.book.models.subscription.StoreInAppItem;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.AutoFitGridLayoutManager;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.UserFunctions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.GrpcTaskStores;
import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreListAdapterGrpc extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private int visibleThreshold = 4; // Threshold to trigger load more items before reaching the end
    private int lastVisibleItem, totalItemCount;
    /**
     * Shared by both scroll listeners: set true right after they call onLoadMore, and set false
     * only through setLoaded.
     */
    private boolean loading;
    private Activity activity;
    /**
     * Sent as the request limit in onLoadMore, so each fetch asks for at most this many stores.
     */
    private int PAGE_NATION_SIZE_OBJECT = 10; // Max no of objects to be in a page
    OnStoreItemClicked onStoreItemClicked;
    ArrayList<StoreGrpc> storesList; // Store list to show
    /**
     * Not used for layout; only passed back through onStoreClicked so the listener can tell which
     * parent row was tapped.
     */
    int parentIndex;
    StoreType storeType;
    RecyclerView storeItemsRecyclerView;
    LinearLayoutManager layoutManager;
    boolean isExpanded;
    View view;
    private final CouchbaseMain manager;
    OnStoreFavouriteClicked onStoreFavouriteClicked;

    /**
     * The constructor replaces this empty map with the caller's map, so updateData adds to the
     * caller's own object.
     */
    HashMap<StoreType, ArrayList<StoreGrpc>> storeTypeArrayListHashMap = new HashMap<>();
    LorrobexApplication lorrobexApplication;

    public StoreListAdapterGrpc(Activity activity, OnStoreItemClicked onStoreClicked, ArrayList<StoreGrpc> stores, HashMap<StoreType, ArrayList<StoreGrpc>> storeTypeArrayListHashMap, int parentIndex, StoreType storeType, RecyclerView collectionRecycler, LinearLayoutManager layoutManager, boolean isExpanded) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.onStoreItemClicked = onStoreClicked;
        this.storesList = stores;
        this.storeType = storeType;
        manager = CouchbaseMain.getInstance(activity);
        // The cast throws ClassCastException at construction unless the activity implements
        // OnStoreFavouriteClicked.
        this.onStoreFavouriteClicked = (OnStoreFavouriteClicked) activity;
        this.storeItemsRecyclerView = collectionRecycler;
        this.isExpanded = isExpanded;
        this.parentIndex = parentIndex;
        this.storeTypeArrayListHashMap = storeTypeArrayListHashMap;
        // The activity's application must be a LorrobexApplication.
        lorrobexApplication = (LorrobexApplication) activity.getApplication();
        // The listener is chosen once, from the recycler and isExpanded passed to the constructor;
        // setData and setExpanded do not call this again.
        setLoadMoreListener(); // set scroll listener for recyclerview

    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    // update the adapter with new data
    public void setData(ArrayList<StoreGrpc> stores, int parentIndex, StoreType storeType, RecyclerView collectionRecycler, boolean isExpanded) {
        // Only swaps references: it does not notify the adapter, reset the loading flag or change
        // which scroll listener is attached.
        this.storesList = stores;
        this.storeType = storeType;
        this.storeItemsRecyclerView = collectionRecycler;
        this.isExpanded = isExpanded;
        this.parentIndex = parentIndex;
    }


    /**
     * Used in expanded mode, where the recycler's layout manager must be an
     * AutoFitGridLayoutManager, or the casts below throw. It only reacts to downward scrolls (dy >
     * 0).
     */
    RecyclerView.OnScrollListener gridScrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                visibleItemCount = ((AutoFitGridLayoutManager) storeItemsRecyclerView.getLayoutManager()).getChildCount();
                totalItemCount = ((AutoFitGridLayoutManager) storeItemsRecyclerView.getLayoutManager()).getItemCount();
                pastVisiblesItems = ((AutoFitGridLayoutManager) storeItemsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (!loading) {
                    // Fires once the first visible index plus the number of visible children
                    // reaches the total, e.g. 12 items, first visible 6, 6 children gives 12 >=
                    // 12.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        onLoadMore();
                        // This flag blocks further triggers while a page is in flight. Only
                        // setLoaded clears it, and it is called from the success and error callbacks.
                        loading = true;

                    }
                }
            }
        }
    };

    /**
     * Removes the other listener before adding this one, so switching mode leaves only the
     * matching listener; with a null recycler nothing is attached.
     */
    public void setLoadMoreListener() {
        if (storeItemsRecyclerView != null) {
            if (isExpanded) {
                storeItemsRecyclerView.removeOnScrollListener(listScrollListener);
                storeItemsRecyclerView.addOnScrollListener(gridScrollListener);
            } else {
                storeItemsRecyclerView.removeOnScrollListener(gridScrollListener);
                storeItemsRecyclerView.addOnScrollListener(listScrollListener);
            }
        }
    }

    private int visibleItemCount, pastVisiblesItems;

    RecyclerView.OnScrollListener listScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Checks both axes because the linear layout may scroll horizontally or vertically.
            if (dy > 0 || dx > 0) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) storeItemsRecyclerView.getLayoutManager();
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = (mLayoutManager).findLastVisibleItemPosition();
                // With the threshold of 4, 20 items and the last visible at 16, 20 <= 20 triggers
                // a load; at 15 it waits.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    onLoadMore();
                    loading = true;
                }
            }
        }
    };

    GrpcTaskStores storeRequest;

    /**
     * Skip is the current list size, e.g. 10 loaded stores give skip 10, limit 10. Type ids 0, 1
     * and 2 map to PUBLIC, PRIVATE and SUBSCRIBED; any other id, or a null storeType, leaves BOTH.
     */
    public void onLoadMore() {
        StoreRequestTypeGrpc requestType = StoreRequestTypeGrpc.BOTH;
        if (storeType != null) {
            storeType.setSkip(storesList.size());
            storeType.setLimit(PAGE_NATION_SIZE_OBJECT);
            // Set request type based on storeType ID
            switch (storeType.getId()) {
                case 0:
                    requestType = StoreRequestTypeGrpc.PUBLIC;
                    break;
                case 1:
                    requestType = StoreRequestTypeGrpc.PRIVATE;
                    break;
                case 2:
                    requestType = StoreRequestTypeGrpc.SUBSCRIBED;
                    break;
            }
        }

        // Initialize and execute AsyncTask to fetch store data
        if (storeRequest == null && storeType != null) {
            storeRequest = new GrpcTaskStores(activity, storeType, new GrpcTaskStores.AllStores() {
                @Override
                public void totalStores(HashMap<StoreType, ArrayList<StoreGrpc>> allStores) {
                    // Cleared first, here and in errorInStores, so the next scroll can start a new
                    // request.
                    storeRequest = null;
                    if (allStores != null) {
                        // Update store list if new data is received
                        if (storeType != null && allStores.get(storeType) != null) {
                            // The shared map is extended before storesList, and only when the
                            // result holds a list for this type.
                            updateData(allStores);
                            storesList.addAll(allStores.get(storeType));
                            // Pages can overlap, so duplicates are removed; the result is assigned
                            // back because unique returns the list the adapter then reads.
                            storesList = UserFunctions.unique(storesList);
                        }

                        // Notify adapter of changes and update load state
                        notifyDataSetChanged();
                        setLoaded();
                    }
                }

                @Override
                public void errorInStores() {
                    storeRequest = null;
                    setLoaded();
                }
            }, requestType, null, false);
            // Runs on AsyncTask's shared thread pool rather than the default serial executor.
            storeRequest.execute(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // update the map with new values
    public void updateData(HashMap<StoreType, ArrayList<StoreGrpc>> storeArrayListHashMap) {
        // If the type is already present, the page is appended to the existing list in place;
        // otherwise the page list itself becomes the entry. The caller must pass a map that holds
        // a list for storeType, or addAll throws.
        if (storeTypeArrayListHashMap.containsKey(storeType)) {
            ArrayList<StoreGrpc> storeGrpcArrayList = storeTypeArrayListHashMap.get(storeType);
            storeGrpcArrayList.addAll(storeArrayListHashMap.get(storeType));
            storeTypeArrayListHashMap.put(storeType, storeGrpcArrayList);
        } else {
            storeTypeArrayListHashMap.put(storeType, storeArrayListHashMap.get(storeType));
        }
    }

    public void setLoaded() {
        loading = false;
    }


    /**
     * Holds one store tile; only the image gets a click listener here, while the favourite star's
     * listener is set in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView bookImage;
        TextView schoolTitle;
        LorrobexTextView favorite;

        public ViewHolder(View view) {
            super(view);
            bookImage = (ImageView) view.findViewById(R.id.store_image);
            favorite = (LorrobexTextView) view.findViewById(R.id.store_favourite);
            schoolTitle = (TextView) view.findViewById(R.id.schooltitle);
            this.bookImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.store_image) {
                StoreGrpc store = storesList.get(getAdapterPosition());
                AllPermissions allPermissions = LorrobexApplication.getInstance().getAllPermissions();
                // mark the store as subscribed if its first matching in-app purchase has not expired
                if (allPermissions != null && allPermissions.getData() != null && allPermissions.getData().getPurchaseHistory() != null && allPermissions.getData().getPurchaseHistory().getStoreInAppPurchase() != null && allPermissions.getData().getPurchaseHistory().getStoreInAppPurchase().size() > 0) {
                    for (StoreInAppItem storeItem : allPermissions.getData().getPurchaseHistory().getStoreInAppPurchase()) {
                        // Matches by in-app id and stops at the first match, even if it has
                        // expired, so later purchases with the same id are not checked.
                        if (storesList.get(getAdapterPosition()).getInAppId().equals(storeItem.getStore().getInAppId())) {
                            // A non-null result counts as unexpired; the flag is only ever set to
                            // true here, never cleared.
                            String validDate = Utils.validateExpiryDate(storeItem.getExpiryDate(), "dd/MM/yyyy");
                            if (validDate != null) {
                                storesList.get(getAdapterPosition()).setSubscribed(true);
                            }
                            break;
                        }
                    }
                }
                // The click is reported whether or not a purchase matched.
                onStoreItemClicked.onStoreClicked(getAdapterPosition(), storesList.get(getAdapterPosition()), parentIndex, storeType);
            }
        }

    }

    public interface OnStoreItemClicked {
        public void onStoreClicked(int position, StoreGrpc data, int storeIndex, StoreType storeType);

        public void onStoreSearchClicked(int position, StoreGrpc data, int storeIndex, StoreType storeType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder rcv;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Item rows are inflated with the activity's inflater and also kept in the view field; any
        // other view type gets the progress layout.
        if (viewType == VIEW_TYPE_ITEM) {
            view = inflater.inflate(R.layout.store_items_layout, parent, false);
            rcv = new ViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_items_layout_progress, parent, false);
            rcv = new LoadingViewHolder(v);
        }

        return rcv;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in storesList is how a loading row is represented.
        return storesList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StoreGrpc store = storesList.get(position);

        if (holder instanceof ViewHolder) {
            ViewHolder contentHolder = (ViewHolder) holder;
            // The first tile takes focus, and moving focus up from it goes to the view with id
            // web.
            if (position == 0) {
                contentHolder.bookImage.requestFocus();
                contentHolder.bookImage.setNextFocusUpId(R.id.web);
            }
            if (storesList != null && storesList.size() > 0) {
                contentHolder.schoolTitle.setText(store.getStoreName());
                String imagePath = store.getLogo();
                // The logo path is trimmed before loading; the default_store drawable shows while
                // loading and on error, and the source image is cached on disk.
                Glide.with(activity).load(imagePath.trim()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_store)
                        .error(R.drawable.default_store)
                        .into(contentHolder.bookImage);

                if (store.isFavourite()) {
                    contentHolder.favorite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                    contentHolder.favorite.setText(activity.getResources().getString(R.string.favorites_fill));
                } else {
                    contentHolder.favorite.setTextColor(activity.getResources().getColor(R.color.icon_color));
                    contentHolder.favorite.setText(activity.getResources().getString(R.string.favorites));
                }
            }
            // Set again on every bind so the listener holds this position's store and holder. It
            // updates the star at once, flips the model's flag, then reports the new state.
            contentHolder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (store.isFavourite()) {
                        contentHolder.favorite.setTextColor(activity.getResources().getColor(R.color.icon_color));
                        contentHolder.favorite.setText(activity.getResources().getString(R.string.favorites));
                        store.setFavourite(false);
                        onStoreFavouriteClicked.onStoreFavouriteClicked(store, false);
                    } else {
                        contentHolder.favorite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                        contentHolder.favorite.setText(activity.getResources().getString(R.string.favorites_fill));
                        store.setFavourite(true);
                        onStoreFavouriteClicked.onStoreFavouriteClicked(store, true);
                    }
                }
            });


        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            showLoadingView(loadingViewHolder, position);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound until data arrives.
        return storesList != null ? storesList.size() : 0;
    }

    /**
     * Binds nothing; the progress bar shows as the layout defines it.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    /**
     * Progress row, created for null entries in storesList; it only looks up its ProgressBar by
     * id.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.proBagress);
        }
    }

}
