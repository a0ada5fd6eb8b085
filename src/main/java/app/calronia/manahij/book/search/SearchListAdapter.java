/*
 * Lists mupdf SearchResult hits, one row per result, each labelled with the page string and a
 * one-based page number, and reports taps to the hosting Context through MupdfListener. Rows are
 * striped by position. The tapped row is highlighted through the shared selectedPosition and
 * isSearchItemClicked fields, followed by a rebind of every row. updateSearchResultList swaps in a
 * new list and redraws it, and a null list shows no rows.
 */
package app.calronia.manahij.book.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.interfaces.MupdfListener;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.artifex.mupdf.fitz.SearchResult;

import java.util.ArrayList;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {
    ArrayList<SearchResult> searchResultList;
    Context context;
    MupdfListener onSearchListItemClicked;
    int selectedPosition;
    boolean isSearchItemClicked;

    public SearchListAdapter(ArrayList<SearchResult> searchResultList, Context context) {
        this.searchResultList = searchResultList;
        this.context=context;
        // The Context must implement MupdfListener, or this cast throws.
        this.onSearchListItemClicked = (MupdfListener) context;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // For the language code "ar", compared case-insensitively, the label is forced
        // right-to-left; no other language changes the direction here.
        if(LorrobexApplication.getInstance().getLanguage() != null && LorrobexApplication.getInstance().getLanguage().equalsIgnoreCase("ar")) {
            holder.pageNo.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        // getPageNo() is shown plus one, so a result with page 0 reads as the page string followed
        // by 1.
        holder.pageNo.setText(context.getResources().getString(R.string.page)+" "+(searchResultList.get(position).getPageNo()+1));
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
                notifyDataSetChanged();
                // The listener receives the whole result list and the tapped index, not a single
                // result.
                onSearchListItemClicked.onSearchListItemClicked(position,searchResultList);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is bound until updateSearchResultList
        // supplies a list.
        if(searchResultList!=null){
            return searchResultList.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void updateSearchResultList(ArrayList<SearchResult> searchResultList){
        this.searchResultList=searchResultList;
        notifyDataSetChanged();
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

    public interface OnSearchListItemClicked{
        void onSearchListItemClicked(int selectedPosition,ArrayList<SearchResult> searchResultList);
    }
}
