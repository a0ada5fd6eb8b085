/*
 * Lists the translation languages in a RecyclerView. Each row shows the item's text with both
 * icons hidden. The row at selectedPosition gets a grey background and every other row is
 * transparent. A tap records that row as selected, redraws the list and passes the row's text to
 * the onItemClick listener.
 */
package app.calronia.manahij.googletranslation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.models.PopupList;

import java.util.List;

public class TranslationListViewAdapter extends RecyclerView.Adapter<TranslationListViewAdapter.MyViewHolder> {
    Context context;
    List<PopupList> listData;
    onItemClick onItemClickListener;
    /**
     * Starts at -1, which matches no position, so no row is highlighted until one is tapped.
     */
    int selectedPosition= -1;

    public TranslationListViewAdapter(Context context, List<PopupList> listData, onItemClick onItemClickListener) {
        this.context = context;
        this.listData = listData;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Icons are hidden on every bind because recycled rows come from the same popup_list_item
        // layout.
        PopupList data = listData.get(position);
        holder.title.setText(data.getText());
        holder.leftIcon.setVisibility(View.GONE);
        holder.rightIcon.setVisibility(View.GONE);
        if (holder.layout != null) {
            if (selectedPosition == position) {
                holder.layout.setBackgroundColor(Color.parseColor("#d6d6d6"));
            } else {
                holder.layout.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full refresh redraws every row, so the old highlight is cleared and the new
                // one is drawn.
                selectedPosition= position;
                notifyDataSetChanged();
                // The listener receives the displayed text, not a code; callers map it to a code
                // themselves.
                onItemClickListener.onItemClick(listData.get(position).getText());
            }
        });
    }
    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        if(listData.size() != 0){
            return listData.size();
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        TextView title;
        LorrobexTextView rightIcon, leftIcon;
        public MyViewHolder(View view) {
            super(view);
            // The itemlayout view must be a LinearLayout, or this cast throws.
            layout = (LinearLayout)view.findViewById(R.id.itemlayout);
            title = (TextView) view.findViewById(R.id.title);
            leftIcon = (LorrobexTextView)view.findViewById(R.id.left_icon);
            rightIcon = (LorrobexTextView)view.findViewById(R.id.right_icon);

        }
    }
}
