/*
 * RecyclerView adapter that lists autocomplete suggestions and reports taps on them. getItemCount
 * and getItemViewType agree on two cases. A non-empty list gives one data row per suggestion. A
 * null or empty list gives a single empty-type row, which shows either a loading spinner or a red
 * message depending on isLoading. Tapping a data row passes its text to the onSearchItemCick
 * callback.
 */
package app.calronia.manahij.store.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.store.adapters.EmptyViewHolder;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import java.util.ArrayList;
import java.util.List;

import protocol.SearchServiceOuterClass;

public class CustomAutoCompleteAdapter extends RecyclerView.Adapter<CustomAutoCompleteAdapter.ViewHolder> {
    private List<SearchServiceOuterClass.AutoComplete> mOriginalValues = new ArrayList<>();
    private List<SearchServiceOuterClass.AutoComplete> fullList = new ArrayList<>();
    private List<SearchServiceOuterClass.AutoComplete> dataListAllItems;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    int VIEW_TYPE_EMPTY = 0;
    int VIEW_TYPE_DATA = 1;
    Context mContext;
    onSearchItemCick onSearchItemCick;

    public interface onSearchItemCick {
        void onItemSelected(String item);
    }

    /**
     * Fixed at construction; chooses between the spinner and the message in the empty row.
     */
    boolean isLoading;

    public CustomAutoCompleteAdapter(Context mContext, List<SearchServiceOuterClass.AutoComplete> completeList, boolean isLoading, onSearchItemCick onSearchItemCick1) {
        this.mContext = mContext;
        // The list is kept by reference, not copied.
        this.fullList = completeList;
        this.onSearchItemCick = onSearchItemCick1;
        this.isLoading = isLoading;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext must be an Activity, since its inflater is reached through this cast.
        LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();

        if (viewType == VIEW_TYPE_EMPTY) {
            View view = mInflater.inflate(R.layout.search_auto_empty_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_DATA) {
            View view = mInflater.inflate(R.layout.search_auto_list_item, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            return holder;
        }
        // Not reached for this adapter's own view types, which are only 0 and 1.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_DATA) {
            // Captured by the click listener below, so each row reports the text it was bound
            // with; rebinding replaces the listener.
            String searchHintName = fullList.get(position).getValue();

            holder.nameText.setText(searchHintName);
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSearchItemCick != null && searchHintName != null && !searchHintName.trim().isEmpty()) {
                        onSearchItemCick.onItemSelected(searchHintName);
                    }

                }
            });
        } else if (viewType == VIEW_TYPE_EMPTY) {

            // spinKitView is null-checked but lorrobexRobotoLight, inherited from EmptyViewHolder,
            // is not, so the empty layout must provide the latter.
            if (isLoading) {
                if (holder.spinKitView != null) {
                    holder.spinKitView.setVisibility(View.VISIBLE);
                }
                holder.lorrobexRobotoLight.setVisibility(View.GONE);
            } else {
                if (holder.spinKitView != null) {
                    holder.spinKitView.setVisibility(View.GONE);
                }
                holder.lorrobexRobotoLight.setVisibility(View.VISIBLE);
                holder.lorrobexRobotoLight.setTextColor(mContext.getColor(R.color.book_type_red));
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Example: a null list or one of size 0 gives type 0, and with getItemCount returning 1,
        // position 0 becomes the empty row.
        if ((fullList != null && fullList.size() == 0) || fullList == null) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or missing list still shows one row for the empty/loading state
        if (fullList != null && fullList.size() > 0) {
            return fullList.size();
        } else {
            return 1;
        }
    }

    protected class ViewHolder extends EmptyViewHolder {
        LorrobexRobotoRegular nameText;

        public ViewHolder(View v) {
            super(v);
            // Looked up in both layouts but only used for data rows.
            nameText = (LorrobexRobotoRegular) v.findViewById(R.id.search_page_no);

        }
    }
}
