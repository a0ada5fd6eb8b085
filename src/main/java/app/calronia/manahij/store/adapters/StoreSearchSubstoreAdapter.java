/*
 * Shows substores as grid cells with a name in the app language, a logo and a favourite star that
 * toggles on tap. The hosting activity must implement both `OnStoreFavouriteClicked` and
 * `SubStoresList.IOnSubStoreItemClicked`, because the constructor casts it to each. A logo tap is
 * forwarded to the activity's sub-store callback. A favourite tap changes only the item's flag and
 * the star's look, with no redraw.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.SubStoresList;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StoreSearchSubstoreAdapter extends RecyclerView.Adapter<StoreSearchSubstoreAdapter.ViewHolder> {
    ArrayList<StoreBookNew.StoreNew> list;
    private Activity activity;
    View view;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    SubStoresList.IOnSubStoreItemClicked onSubStoreItemClicked;
    LorrobexApplication lorrobexApplication;
    public StoreSearchSubstoreAdapter(Activity activity, ArrayList<StoreBookNew.StoreNew> list) {
        super();
        this.activity = activity;
        this.list = list;
        // Both casts throw `ClassCastException` at construction if the activity lacks either
        // interface.
        this.onStoreFavouriteClicked =(OnStoreFavouriteClicked)activity;
        this.onSubStoreItemClicked =(SubStoresList.IOnSubStoreItemClicked)activity;
        this.lorrobexApplication =LorrobexApplication.getInstance();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = activity.getLayoutInflater().inflate(R.layout.store_items_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        // Only the language code "ar" (any case) picks the Arabic name. A null language or any
        // other code shows the English name.
        if(lorrobexApplication.getLanguage()!=null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")){
            viewHolder.title.setText(list.get(position).getArabicStoreName());
        }else{
            viewHolder.title.setText(list.get(position).getEnglishStoreName());
        }

        // The logo URL is trimmed before loading, and the store drawable is shown while loading
        // and on failure.
        Glide.with(activity).load(list.get(position).getLogo().trim())
                .placeholder(R.drawable.store).error(R.drawable.store).into(viewHolder.imageView);

        // A favourite shows the filled glyph in yellow. Any other store shows the outline glyph in
        // the icon colour.
        if (list.get(position).isFavourite()) {
            viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
            viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites_fill));
        } else {
            viewHolder.favourite.setTextColor(activity.getResources().getColor(R.color.icon_color));
            viewHolder.favourite.setText(activity.getResources().getString(R.string.favorites));
        }

        viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the list item so a later rebind shows the same state.
                // Text and colour are set directly, so the cell updates without
                // `notifyDataSetChanged`.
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

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bind-time position, the same store object as both store arguments,
                // and true.
                onSubStoreItemClicked.onSubStoreItemClicked(position, list.get(position), list.get(position),true);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        LorrobexRobotoRegular title;
        LorrobexTextView favourite;
        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView)itemView.findViewById(R.id.store_image);
            title = (LorrobexRobotoRegular)itemView.findViewById(R.id.schooltitle);
            favourite = (LorrobexTextView) itemView.findViewById(R.id.store_favourite);
        }

    }
    /**
     * Replaces the list reference and redraws every row. Positions captured by existing click
     * handlers then index into the new list.
     */
    public void updateList(ArrayList<StoreBookNew.StoreNew> list)
    {
        this.list=list;
        notifyDataSetChanged();
    }
    public interface OnStoreItemClicked {
        void onStoreClicked(int parentPosition, StoreBookNew.StoreNew storeNew, int position, String type);
    }



}
