/*
 * Builds a vertical list of icon categories. Each row holds a title and its own horizontal list
 * driven by a LinkStyleHorizontalRecyclerAdapter. Rows 0 to 4 take the book, elesson, enrichments,
 * media and emoji lists from the Emoji data held by the host BookViewActivity. The adapter also
 * coordinates selection across rows. horizontalAdapter, parentPosition and childPosition remember
 * the last selected item, so that setSelectionState can redraw it when a new item is picked. Each
 * position has its own view type and its holder is marked non-recyclable.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.link.models.Emoji;
import app.calronia.manahij.link.utils.GridSpacingItemDecoration1;

import java.util.ArrayList;

import page.LinkData;

public class LinkVerticalRecylerAdapter extends RecyclerView.Adapter<LinkVerticalRecylerAdapter.ViewHolder> {
    Context context;
    ArrayList<String>smilieTitles;
    LinkStyleHorizontalRecyclerAdapter.OnSmilyItemClicked onSmilyItemClicked;
    LinkData linkData;
    LinkStyleHorizontalRecyclerAdapter horizontalAdapter;
    RecyclerView recyclerView;
    /**
     * The row and the item index within it from the most recent setSelectionState call.
     */
    int parentPosition, childPosition;
    Emoji emojiData;

    public LinkVerticalRecylerAdapter(Context context, ArrayList<String> smilieData,LinkData linkData, LinkStyleHorizontalRecyclerAdapter.OnSmilyItemClicked onSmilyItemClicked, RecyclerView recyclerView) {
        this.context = context;
        this.smilieTitles = smilieData;
        // Throws ClassCastException unless the Context is a BookViewActivity. If getLinkEmoji
        // returns null, rows show only their titles.
        emojiData =  ((BookViewActivity)context).getLinkEmoji();
        this.linkData = linkData;
        this.recyclerView = recyclerView;
        this.onSmilyItemClicked = onSmilyItemClicked;
    }

    @NonNull
    @Override
    public LinkVerticalRecylerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_vertical_layout, parent, false);
        return new LinkVerticalRecylerAdapter.ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkVerticalRecylerAdapter.ViewHolder holder, int position) {
            holder.title.setText(smilieTitles.get(position));
            // Keeps a row's holder, and the horizontal adapter inside it, from being reused for a
            // different row.
            holder.setIsRecyclable(false);

            if(emojiData!=null) {
                // For a position above 4 no adapter is created here, so the field keeps its
                // previous value, which is null on a new holder.
                if (position == 0) {
                    // Each bind creates a fresh horizontal adapter, so its flag is 1 again and the
                    // default first-icon selection can run again.
                    holder.linkStyleHorizontalRecyclerAdapter = new LinkStyleHorizontalRecyclerAdapter(context, position,emojiData.getBook(), linkData, onSmilyItemClicked, this, holder.horizontalRecyclerView);
                } else if (position == 1) {
                    holder.linkStyleHorizontalRecyclerAdapter = new LinkStyleHorizontalRecyclerAdapter(context,position, emojiData.getElesson(), linkData, onSmilyItemClicked, this, holder.horizontalRecyclerView);
                } else if (position == 2) {
                    holder.linkStyleHorizontalRecyclerAdapter = new LinkStyleHorizontalRecyclerAdapter(context, position,emojiData.getEnrichments(), linkData, onSmilyItemClicked, this, holder.horizontalRecyclerView);
                } else if (position == 3) {
                    holder.linkStyleHorizontalRecyclerAdapter = new LinkStyleHorizontalRecyclerAdapter(context, position,emojiData.getMedia(), linkData, onSmilyItemClicked, this, holder.horizontalRecyclerView);
                } else if (position == 4) {
                    holder.linkStyleHorizontalRecyclerAdapter = new LinkStyleHorizontalRecyclerAdapter(context, position,emojiData.getEmoji(), linkData, onSmilyItemClicked, this, holder.horizontalRecyclerView);
                }
                holder.horizontalRecyclerView.setAdapter(holder.linkStyleHorizontalRecyclerAdapter);
            }
    }

    @Override
    public int getItemCount() {
        return smilieTitles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView horizontalRecyclerView;
        TextView title;
        ImageView titleBackgroundImageView;
        RelativeLayout titleLayout;
        LinkStyleHorizontalRecyclerAdapter linkStyleHorizontalRecyclerAdapter;
        int popupWidth;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            horizontalRecyclerView = itemView.findViewById(R.id.horizontal_recyclerView);
            title = itemView.findViewById(R.id.titel);
            titleBackgroundImageView = itemView.findViewById(R.id.title_background_img);
            titleLayout = itemView.findViewById(R.id.title_layout);
            horizontalRecyclerView.setNestedScrollingEnabled(false);
            horizontalRecyclerView.addItemDecoration(new GridSpacingItemDecoration1(25,40, true));
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(
                    context, RecyclerView.HORIZONTAL, false);
            horizontalRecyclerView.setLayoutManager(horizontalLayoutManager);
            // The title layout width is half the screen width divided by 1.5. Example: a 1080 px
            // screen gives 540, and 540 / 1.5 = 360 px.
            popupWidth =  Utils.getScreenWidth(context) / 2;
            ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
            int popupHeight = (int) (popupWidth / 1.5);
            params.width = popupHeight;

        }
    }

    /**
     * If the selection moved to a different row, that row's old child is refreshed directly. If it
     * stayed in the same row, which can happen during a bind, the refresh is posted. The posted
     * refresh uses the old childPosition, captured before it is set to the new position below.
     */
    public void setSelectionState(LinkStyleHorizontalRecyclerAdapter adapter1, int parentPos, int position) {
            if(horizontalAdapter!=null && horizontalAdapter!=adapter1){
                horizontalAdapter.notifyItemChanged(childPosition);
            }else if(adapter1!=null) {
                final int oldChildPosition = childPosition;
                recyclerView.post(new Runnable() {
                    public void run() {
                        adapter1.notifyItemChanged(oldChildPosition);
                    }
                });
            }
            // Stored after the refresh so that the old row and index are the ones redrawn. On a
            // first call, with horizontalAdapter null and adapter1 non-null, only a posted refresh
            // of index 0 in the new row happens.
            horizontalAdapter = adapter1;
            parentPosition = parentPos;
            childPosition = position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type puts every row in its own view-type pool, so a
        // holder built for one category is never offered to another.
        return position;
    }
}
