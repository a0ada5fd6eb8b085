/*
 * Lists recent search strings and reports the tapped string to the context, which must implement
 * StoreRecentSearchCallBack. The list is shown as given; a null list yields no rows.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.interfaces.StoreRecentSearchCallBack;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.ArrayList;

public class StoreRecentsSearchAdapter extends RecyclerView.Adapter<StoreRecentsSearchAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> listItems;
    StoreRecentSearchCallBack recentSearchCallBack;

    public StoreRecentsSearchAdapter(ArrayList<String> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
        // Throws ClassCastException if the context does not implement StoreRecentSearchCallBack;
        // the field is null only when the context itself is null.
        recentSearchCallBack = (StoreRecentSearchCallBack) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_search_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The whole string is shown as the row title.
        holder.searchTitle.setText(listItems.get(position));

        // The listener keeps the position from bind time, so it reads whatever item is at that
        // index when the tap happens.
        holder.searchTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (recentSearchCallBack != null) {
                    recentSearchCallBack.onStoreRecentSearchItemClicked(listItems.get(position));
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (listItems != null)
            return listItems.size();

        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LorrobexRobotoRegular searchTitle;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            searchTitle = itemView.findViewById(R.id.search_item);
        }
    }
}
