/*
 * Binds a list of StoreGrpc entries to RecyclerView rows, each showing the store name parsed as
 * HTML, its logo loaded through Glide and a favourite marker. The constructor casts the given
 * activity to both OnStoreFavouriteClicked and SubStoresListGrpc.IOnSubStoreItemClicked, so an
 * activity lacking either interface fails with a ClassCastException when the adapter is created.
 * Tapping a logo starts a GrpcTaskStoreHierarchy request for that store on the shared thread pool.
 * A single field holds that task for all rows, so a new tap cancels the previous request.
 * updateList replaces the backing list and redraws every row.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.google.protobuf.GrpcTaskStoreHierarchy;
import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;

public class StoreSearchSubstoreAdapterGrpc extends RecyclerView.Adapter<StoreSearchSubstoreAdapterGrpc.ViewHolder> {
    private Activity activity;
    ArrayList<StoreGrpc> list;
    SubStoresListGrpc.IOnSubStoreItemClicked onSubStoreItemClicked;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    /**
     * Holds the row view inflated last; each onCreateViewHolder call overwrites it.
     */
    View view;
    /**
     * The one hierarchy request in flight for this adapter, replaced on every logo tap in any row.
     */
    GrpcTaskStoreHierarchy grpcGetSingleStore;
    LorrobexApplication lorrobexApplication;
    /**
     * Callback shape for a store tap, carrying the position, the store, a sub-sub-store count and
     * a label string.
     */
    public interface OnStoreItemClicked {
        void onStoreClicked(int position, StoreBookNew.StoreNew store, int subSubStoreCount, String storeOrSubStore);
    }

    public StoreSearchSubstoreAdapterGrpc(Activity activity, ArrayList<StoreGrpc> groupTitles) {
        this.activity = activity;
        this.list = groupTitles;
        onStoreFavouriteClicked = (OnStoreFavouriteClicked) activity;
        onSubStoreItemClicked = (SubStoresListGrpc.IOnSubStoreItemClicked) activity;
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    @Override
    public StoreSearchSubstoreAdapterGrpc.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = activity.getLayoutInflater().inflate(R.layout.store_items_layout, parent, false);
        return new StoreSearchSubstoreAdapterGrpc.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StoreSearchSubstoreAdapterGrpc.ViewHolder viewHolder, final int position) {
        String storeName = list.get(position).getStoreName();
        // Html.fromHtml turns markup or entities in the name into styled text, so a name stored as
        // "A &amp; B" shows as "A & B".
        viewHolder.title.setText(Html.fromHtml(storeName));
        // The logo URL is trimmed of surrounding whitespace, and the store drawable shows both
        // while loading and when loading fails.
        Glide.with(activity).load(list.get(position).getLogo().trim()).
                placeholder(R.drawable.store).error(R.drawable.store).
                into(viewHolder.imageView);
        // Colour and icon text are set on both branches because a recycled holder still carries
        // the previous row's look.
        if(list.get(position).isFavourite()){
            viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
            viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites_fill));
        }else{
            viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.icon_color));
            viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites));
        }

        // The toggle flips isFavourite on the list entry itself and restyles only this row, so the
        // new state is what later binds of this position show; no network call or callback is made
        // here.
        viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.get(position).isFavourite()){
                    viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.icon_color));
                    viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites));
                    list.get(position).setFavourite(false);

                }else{
                    viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                    viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites_fill));
                    list.get(position).setFavourite(true);
                }
            }
        });
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set only on imageView, so the single case always matches
                // store_image.
                switch (v.getId()) {
                    case R.id.store_image:
                        // Cancelling and clearing the old task first keeps at most one hierarchy
                        // request running for the whole adapter.
                        if(grpcGetSingleStore != null) {
                            grpcGetSingleStore.cancel(true);
                            grpcGetSingleStore = null;
                        }
                        grpcGetSingleStore = new GrpcTaskStoreHierarchy(activity, list.get(position).getStoreId(), new GrpcTaskStoreHierarchy.AllStores() {
                            @Override
                            public void totalStores(ArrayList<StoreGrpc> stores) {
                            }
                        }, StoreRequestTypeGrpc.STORE_HIERARCHY);
                        grpcGetSingleStore.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public LorrobexRobotoRegular title;
        public LorrobexTextView favourite;
        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.store_image);
            this.title = itemView.findViewById(R.id.schooltitle);
            this.favourite = itemView.findViewById(R.id.store_favourite);
        }
    }

    /**
     * Swaps in the new list reference and rebinds every row, since no diff of old and new items is
     * made.
     */
    public void updateList(ArrayList<StoreGrpc> list){
        this.list = list;
        notifyDataSetChanged();
    }
}
