/*
 * Shows StoreGrpc search results with an HTML-parsed name, the logo and a favourite icon whose tap
 * flips only the item's flag and the icon. A tap on the logo starts a store-hierarchy request for
 * that store's id on the AsyncTask thread pool, after cancelling any request still held by the
 * adapter. When stores come back, the ones whose id matches the tapped id are reported to the
 * activity through StoreListAdapterGrpc.OnStoreItemClicked.onStoreSearchClicked. The activity must
 * implement that interface and OnStoreFavouriteClicked.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreRequest;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.google.protobuf.GrpcTaskStoreHierarchy;
import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;

/**
 * This Class StoreSearchAdapterGrpc For Displaying List Items On Store Search Result
 */

public class StoreSearchAdapterGrpc extends RecyclerView.Adapter<StoreSearchAdapterGrpc.ViewHolder> {

    private Activity activity;
    ArrayList<StoreGrpc> list;
    View view;
    /**
     * A StoreType titled with the search string, built once in the constructor.
     */
    StoreType storeType;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    StoreListAdapterGrpc.OnStoreItemClicked onStoreItemClicked;
    LorrobexApplication lorrobexApplication;
    /**
     * The latest hierarchy request. It is a field of the adapter, so it is shared by all holders
     * and a tap on any row cancels the one before.
     */
    GrpcTaskStoreHierarchy grpcGetSingleStore;

    public StoreSearchAdapterGrpc(Activity context, ArrayList<StoreGrpc> stores) {
        this.activity = context;
        this.list = stores;
        onStoreFavouriteClicked = (OnStoreFavouriteClicked) activity;
        // Throws ClassCastException if the activity does not implement
        // StoreListAdapterGrpc.OnStoreItemClicked.
        onStoreItemClicked = (StoreListAdapterGrpc.OnStoreItemClicked) activity;
        lorrobexApplication = LorrobexApplication.getInstance();
        storeType = new StoreType();
        storeType.setTitle(activity.getResources().getString(R.string.search));

    }

    @Override
    public StoreSearchAdapterGrpc.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        view = activity.getLayoutInflater().inflate(R.layout.store_items_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The name is parsed as HTML so entities and tags in store names render.
        String storeName = list.get(position).getStoreName();
        viewHolder.title.setText(Html.fromHtml(storeName));

        // getLogo must be non-null since it is trimmed; the store image covers loading and
        // failure.
        Glide.with(activity).load(list.get(position).getLogo().trim())
                .placeholder(R.drawable.store)
                 .error(R.drawable.store)
                .into(viewHolder.imageView);

        // Icon color and text are reset on every bind because holders are recycled.
        if (list.get(position).isFavourite()) {
            viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
            viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites_fill));
        } else {
            viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.icon_color));
            viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites));
        }
        viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked at tap time, so each tap reverses the previous one.
                if (list.get(position).isFavourite()) {
                    viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.icon_color));
                    viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites));
                    list.get(position).setFavourite(false);
                } else {
                    viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                    viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites_fill));
                    list.get(position).setFavourite(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ((list != null) ? list.size() : 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LorrobexRobotoRegular title;
        LorrobexTextView favourite;
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.store_image);
            title = (LorrobexRobotoRegular) view.findViewById(R.id.schooltitle);
            favourite = (LorrobexTextView) view.findViewById(R.id.store_favourite);
            imageView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.store_image:
                    // Cancelling the earlier request before starting a new one keeps two quick
                    // taps from leaving two requests running.
                    if (grpcGetSingleStore != null) {
                        grpcGetSingleStore.cancel(true);
                        grpcGetSingleStore = null;
                    }
                    // Position and id are captured before the asynchronous call, because the row
                    // at a position can change before results return.
                    final int tappedPosition = getAdapterPosition();
                    final String tappedStoreId = list.get(tappedPosition).getStoreId();
                    grpcGetSingleStore = new GrpcTaskStoreHierarchy(activity, tappedStoreId, new GrpcTaskStoreHierarchy.AllStores() {
                        @Override
                        public void totalStores(ArrayList<StoreGrpc> stores) {

                            // A null or empty result reports nothing, so the tap has no visible
                            // effect.
                            if (stores != null && !stores.isEmpty()) {
                                for (StoreGrpc store:stores){
                                    // Ids are compared ignoring case. The position and id are
                                    // captured when the tap happened. Each matching
                                    // store is tagged PUBLIC with its own name as title and
                                    // reported, so duplicates produce several callbacks.
                                    if (store.getStoreId()!= null && !store.getStoreId().isEmpty() && store.getStoreId().equalsIgnoreCase(tappedStoreId)){
                                        StoreType storeTy = new StoreType();
                                        storeTy.setTitle(store.getStoreName());
                                        storeTy.setStoreType(StoreRequest.StoreType.PUBLIC);
                                        store.setStoreType(storeTy);
                                        onStoreItemClicked.onStoreSearchClicked(tappedPosition, store, 0, storeTy);
                                    }
                                }
                            }
                        }
                    }, StoreRequestTypeGrpc.STORE_HIERARCHY);
                    // THREAD_POOL_EXECUTOR runs the request alongside other AsyncTasks instead of
                    // waiting in the default serial queue.
                    grpcGetSingleStore.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                    break;
            }
        }
    }

    /**
     * Replaces the list reference and redraws all rows; a request already running still reports
     * the position and id captured at its tap.
     */
    public void updateList(ArrayList<StoreGrpc> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //Callback interface
    public interface OnStoreItemClicked {
        void onStoreClicked(int position, StoreBookNew.StoreNew store, int fromView, String type);
    }

}
