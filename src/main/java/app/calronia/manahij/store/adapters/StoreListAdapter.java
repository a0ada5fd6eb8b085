/*
 * Shows the stores of one category as tiles with a logo, a name in the app's language and a
 * favourite star. The category is picked by parentIndex into storeCategory. When a logo is tapped,
 * the category's title goes to the OnStoreItemClicked callback together with the tapped item and
 * its position. Tapping the star only flips the item's favourite flag and redraws that star in
 * place. The item list is the caller's list, held by reference, so flag changes are visible to the
 * caller.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.interfaces.OnStoreFavouriteClicked;
import app.calronia.manahij.store.models.StoreBook;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store_new.StoreBookNew;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> {
    private Activity activity;
    ArrayList<StoreType> storeCategory;
    ArrayList<StoreBookNew.StoreNew> list;
    ArrayList<StoreBookNew.StoreNew> newList = new ArrayList<>();
    private final CouchbaseMain manager;
    StoreBookNew storesList;
    OnStoreItemClicked onStoreItemClicked;
    OnStoreFavouriteClicked onStoreFavouriteClicked;
    private ArrayList<StoreBook> queryRows;
    View v;
    LorrobexApplication lorrobexApplication;
    int parentIndex;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView bookImage;
        LorrobexTextView favorite;
        TextView schoolTitle;

        public ViewHolder(View view) {
            super(view);
            bookImage = (ImageView) view.findViewById(R.id.store_image);
            favorite = (LorrobexTextView) view.findViewById(R.id.store_favourite);
            schoolTitle = (TextView) view.findViewById(R.id.schooltitle);
            // Only the logo image uses the holder as its click listener; the star gets its own
            // listener in onBindViewHolder.
            bookImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position, not the position at bind time, to pick
            // the item.
            if (v.getId() == R.id.store_image) {
                onStoreItemClicked.onStoreClicked(getAdapterPosition(), list.get(getAdapterPosition()), parentIndex, storeCategory.get(parentIndex).getTitle());
            }
        }
    }

    /**
     * The activity must implement OnStoreFavouriteClicked and its application must be
     * LorrobexApplication, or the casts throw ClassCastException. index selects this adapter's
     * category in storeCategory.
     */
    public StoreListAdapter(Activity activity, OnStoreItemClicked onStoreItemClicked, StoreBookNew storesList, ArrayList<StoreBookNew.StoreNew> list, int index, ArrayList<StoreType> storeCategory) {
        this.activity = activity;
        this.onStoreItemClicked = onStoreItemClicked;
        this.storesList = storesList;
        manager = CouchbaseMain.getInstance(activity);
        this.list = list;
        this.storeCategory = storeCategory;
        this.onStoreFavouriteClicked = (OnStoreFavouriteClicked) activity;
        this.parentIndex = index;
        lorrobexApplication = (LorrobexApplication) activity.getApplication();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        v = activity.getLayoutInflater().inflate(R.layout.store_items_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The first tile takes focus, and moving focus up from it goes to the view with id web,
        // which sets where key navigation starts and how it leaves this row.
        if (position == 0) {
            holder.bookImage.requestFocus();
            holder.bookImage.setNextFocusUpId(R.id.web);
        }
        if (list != null && list.size() > 0) {
            // A null language falls back to English names; only a case-insensitive match of ar
            // picks the Arabic name.
            if (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) {
                holder.schoolTitle.setText(list.get(position).getArabicStoreName());
            } else {
                holder.schoolTitle.setText(list.get(position).getEnglishStoreName());
            }
            // The logo URL must not be null, since it is trimmed before loading. Glide caches the
            // downloaded source on disk and shows default_store both while loading and when
            // loading fails.
            String url = list.get(position).getLogo();
            Glide.with(activity)
                    .load(url.trim())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_store)
                    .error(R.drawable.default_store)
                    .into(holder.bookImage);
            // A favourite gets a yellow filled star, any other item an outline in the icon colour.
            // Colour and text are both set in each case, so a recycled view never keeps the
            // previous item's look.
            if (list.get(position).isFavourite()) {
            holder.favorite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
            holder.favorite.setText(activity.getResources().getString(R.string.favorites_fill));
        } else{
                holder.favorite.setTextColor(activity.getResources().getColor(R.color.icon_color));
                holder.favorite.setText(activity.getResources().getString(R.string.favorites));
            }
        }
        // The listener captures the bind-time position and changes only the in-memory flag and
        // this star's view, without notifying the adapter.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isFavourite()) {
                    holder.favorite.setTextColor(activity.getResources().getColor(R.color.icon_color));
                    holder.favorite.setText(activity.getResources().getString(R.string.favorites));
                    list.get(position).setFavourite(false);
                } else {
                    holder.favorite.setTextColor(activity.getResources().getColor(R.color.color_yellow));
                    holder.favorite.setText(activity.getResources().getString(R.string.favorites_fill));
                    list.get(position).setFavourite(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the guard in onBindViewHolder.
        return list != null ? list.size() : 0;
    }

    /**
     * Receives the tapped store with its position, the category index and the category title.
     */
    public interface OnStoreItemClicked {
        void onStoreClicked(int position, StoreBookNew.StoreNew storeItems, int parentIndex, String title);
    }

}
