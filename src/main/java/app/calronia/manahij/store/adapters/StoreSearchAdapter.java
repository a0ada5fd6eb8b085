/*
 * Shows StoreNew search results with each store's logo, a name chosen by app language and a
 * favourite icon. Binding sets the icon from the item's flag, and a tap on the icon flips that
 * flag and the icon only. A tap on the logo reports the store through
 * StoreListAdapter.OnStoreItemClicked, which the activity must implement together with
 * OnStoreFavouriteClicked. updateList swaps in a new list and redraws every row.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * This Class StoreSearchAdapter For Displaying List Items On Store Search Result
 */

public class StoreSearchAdapter extends RecyclerView.Adapter<StoreSearchAdapter.ViewHolder> {

    private Activity activity;
    ArrayList<StoreBookNew.StoreNew> list;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder overwrites it.
     */
    View view;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    StoreListAdapter.OnStoreItemClicked onStoreItemClicked;
    LorrobexApplication lorrobexApplication;

    /**
     * Both casts throw ClassCastException if the activity does not implement the two interfaces.
     */
    public StoreSearchAdapter(Activity context, ArrayList<StoreBookNew.StoreNew> stores) {
        this.activity = context;
        this.list = stores;
        onStoreFavouriteClicked = (OnStoreFavouriteClicked) activity;
        onStoreItemClicked = (StoreListAdapter.OnStoreItemClicked) activity;
        lorrobexApplication = LorrobexApplication.getInstance();
    }

    @Override
    public StoreSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        view = activity.getLayoutInflater().inflate(R.layout.store_items_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The language is compared ignoring case; a null language or any code other than "ar"
        // shows the English name.
        if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
            viewHolder.title.setText(list.get(position).getArabicStoreName());
        } else {
            viewHolder.title.setText(list.get(position).getEnglishStoreName());
        }
        // The logo must be non-null because it is trimmed; the store image is shown while loading
        // and on failure.
        Glide.with(activity).load(list.get(position).getLogo().trim())
                .placeholder(R.drawable.store)
               .error(R.drawable.store)
                .into(viewHolder.imageView);
        // Both branches set color and text, since a recycled holder may still show the previous
        // row's icon state.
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
                // The flag is read at tap time, so successive taps alternate between filled and
                // empty.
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
            // Only the logo opens the store; the title has no listener here.
            imageView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.store_image:
                    // The position is read at tap time, and the store is reported with fromView 0
                    // and the type label "Stores".
                    onStoreItemClicked.onStoreClicked(getAdapterPosition(), list.get(getAdapterPosition()), 0, "Stores");
                    break;
            }
        }
    }

    /**
     * Replaces the list reference instead of copying items, so later changes to the caller's list
     * show on the next redraw.
     */
    public void updateList(ArrayList<StoreBookNew.StoreNew> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //Callback interface
    public interface OnStoreItemClicked {
        void onStoreClicked(int position, StoreBookNew.StoreNew store, int fromView, String type);
    }

}
