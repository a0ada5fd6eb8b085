/*
 * Shows NPage search results as rows of the search_list_item layout, one title per row, and
 * reports taps to the hosting Context. Binding stripes rows by position, and a tapped row stores
 * its index in the shared selectedPosition and isSearchItemClicked fields, then rebinds every row
 * so only that row shows the selected colour.
 */
package app.calronia.manahij.book.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.ArrayList;

import page.NPage;

public class EleSearchListAdapter extends RecyclerView.Adapter<EleSearchListAdapter.ViewHolder> {
    ArrayList<NPage> searchResultList;
    Context context;
    OnEleSearchItemClicked onEleSearchItemClicked;
    int selectedPosition;
    boolean isSearchItemClicked;

    public EleSearchListAdapter(ArrayList<NPage> searchResultList, Context context) {
        this.searchResultList = searchResultList;
        this.context=context;
        // The cast throws ClassCastException at construction unless the Context implements
        // OnEleSearchItemClicked.
        this.onEleSearchItemClicked = (OnEleSearchItemClicked) context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.pageNo.setText(searchResultList.get(position).getTitle());
        // Selection takes priority over striping; otherwise even positions get
        // searh_layout_background and odd ones white, so rows 0, 1 and 2 show background, white,
        // background.
        if(selectedPosition==position && isSearchItemClicked){
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.selected_icon_color));
        }else if(position%2==0)
            holder.view.setBackgroundResource(R.color.searh_layout_background);
        else
            holder.view.setBackgroundResource(R.color.white);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                isSearchItemClicked = true;
                // Rebinding every row moves the highlight off the previously selected row and onto
                // this one before the host is told.
                notifyDataSetChanged();
                onEleSearchItemClicked.onEleSearchItemClicked(position,searchResultList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is read without a null check, so it must be non-null.
        return searchResultList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LorrobexRobotoRegular pageNo;
        View view;
        TextView wordsCount;
        public ViewHolder(View view) {
            super(view);
            this.view=view;
            pageNo=view.findViewById(R.id.search_page_no);
            wordsCount=view.findViewById(R.id.words_count);
        }
    }

    public interface OnEleSearchItemClicked{
        public void onEleSearchItemClicked(int selectedPosition,NPage searchItem);
    }
}
