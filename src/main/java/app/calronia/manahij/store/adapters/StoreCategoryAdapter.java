/*
 * Lists StoreCategories entries, showing each name and passing a tap on the row to
 * StoreClickCallback. getItemViewType picks the empty layout whenever the list is null or empty,
 * and the view holder serves both layouts.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.grpc.StoreCategories;
import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.StoreClickCallback;
import app.calronia.manahij.store.models.StoreType;

import java.util.List;

public class StoreCategoryAdapter extends RecyclerView.Adapter<StoreCategoryAdapter.ViewHolder>{
    StoreType storeType;
    int VIEW_TYPE_EMPTY = 0;
    int VIEW_TYPE_DATA = 1;
    LorrobexRobotoRegular storeCountTextView;

    List<StoreCategories> storeCategories;

    private Context mContext;

    StoreClickCallback storeClickCallback;

    /**
     * mContext must be an Activity, because the inflater is obtained by casting it.
     */
    public StoreCategoryAdapter(Context mContext,List<StoreCategories> storeCategories,StoreClickCallback storeClickCallback) {
        this.mContext = mContext;
        this.storeCategories = storeCategories;
        this.storeClickCallback = storeClickCallback;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list gives one row in the empty layout, because getItemCount returns 1. An empty
        // list gives a count of 0, so no rows are drawn.
        if (storeCategories != null && storeCategories.size() == 0 || storeCategories == null){
            return VIEW_TYPE_EMPTY;
        }else return VIEW_TYPE_DATA;
    }

    @NonNull
    @Override
    public StoreCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = ((Activity)mContext).getLayoutInflater();
        if (viewType == VIEW_TYPE_EMPTY){
            View view = layoutInflater.inflate(R.layout.empty_view_store,parent,false);
            return new StoreCategoryAdapter.ViewHolder(view);
        }else if (viewType == VIEW_TYPE_DATA){
            View view = layoutInflater.inflate(R.layout.categories_list_item,parent,false);
            return new StoreCategoryAdapter.ViewHolder(view);
        }else return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final StoreCategoryAdapter.ViewHolder holder, final int position) {

        // A null entry leaves the row untouched. A tap is passed on only when a callback was
        // given.
        if (getItemViewType(position) == VIEW_TYPE_DATA) {
            final StoreCategories storeCat = storeCategories.get(position);

            if(storeCat != null){
                holder.categoryName.setText(storeCat.getStoreCategoryName());
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (storeClickCallback != null)
                            storeClickCallback.onStoreCategorySelected(storeCat);
                    }
                });
            }
        }else if (getItemViewType(position) == VIEW_TYPE_EMPTY) {

        }
    }

    @Override
    public int getItemCount() {
        if(storeCategories != null){
            return storeCategories.size();
        }else return 1;
    }


    /**
     * Both layouts use this holder; its fields are read only for data rows.
     */
    protected class ViewHolder extends EmptyViewHolder {

        LorrobexRobotoRegular categoryName;
        RelativeLayout parentLayout;

        public ViewHolder(View parent) {
            super(parent);
            categoryName = (LorrobexRobotoRegular) parent.findViewById(R.id.category_name);
            parentLayout = (RelativeLayout) parent.findViewById(R.id.parent_layout);
        }
    }

}
