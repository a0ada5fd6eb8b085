/*
 * Shows a list of strings, one per row, by writing each string into the search_item text view of
 * the store_search_list_item layout; the rows have no click handling.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.ArrayList;

public class StoreSearchTrendingAdapter extends RecyclerView.Adapter<StoreSearchTrendingAdapter.MyViewHolder> {
    ArrayList<String> listItems;
    Context context;
    public StoreSearchTrendingAdapter(ArrayList<String> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_search_list_item, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, final int position) {
        // The string at the row's position is shown as is, with no HTML parsing.
        holder.searchTitle.setText(listItems.get(position));

    }

    @Override
    public int getItemCount() {
        // The count comes straight from listItems, so the list given to the constructor must not
        // be null.
        return listItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LorrobexRobotoRegular searchTitle;
        public MyViewHolder(View itemView) {
            super(itemView);

           searchTitle = itemView.findViewById(R.id.search_item);

        }
    }
}
