/*
 * Shows sort options in a popup, colouring the chosen option and reporting choices through
 * ItemClick. When uiTypeChanged is set, a tap on the title selects an option and reports its text.
 * Otherwise each row offers ascending and descending icons that select the option and set the
 * direction. selectedPosition and isAscending start from the constructor, change on each click,
 * and drive the colours on the rebind that follows.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import java.util.ArrayList;
import java.util.List;

public class PopUpSortListViewAdapter extends RecyclerView.Adapter<PopUpSortListViewAdapter.MyViewHolder> {
    ItemClick itemClick;
    private int clickedPosition;
    Context context;
    /**
     * Colours are resolved once in the constructor: text_selected marks the chosen option and
     * direction, and darkColor marks the rest.
     */
    int selectedColor = 0;
    int unSelectedColr;
    int selectedPosition = 0;
    boolean isAscending;
    /**
     * Fixed at construction. True hides the direction icons and makes the title the only tap
     * target.
     */
    boolean uiChanged;
    public interface ItemClick{

        void onclickItems(int pos, String text);

        public void onclickItems(int pos, boolean isAscending);

        public void filterOn(boolean isFilterOn);
    }
    /**
     * Held by reference. Each string is both the shown label and, in title mode, the text sent to
     * the listener.
     */
    List<String> listData=new ArrayList<>();
    public PopUpSortListViewAdapter(Context context, List<String> listData, int selectedPosition, boolean isAscending, ItemClick itemClick, boolean uiTypeChanged) {
        this.itemClick=itemClick;
        this.context = context;
        this.listData = listData;
        this.selectedPosition= selectedPosition;
        this.isAscending = isAscending;
        this.uiChanged = uiTypeChanged;
        selectedColor = this.context.getResources().getColor(R.color.text_selected);
        unSelectedColr = this.context.getResources().getColor(R.color.darkColor);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.popup_list_item_sort, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final String text = listData.get(position);
        holder.title.setText(text);
        // The left icon is hidden in both modes.
        holder.leftIcon.setVisibility(View.GONE);
        if(uiChanged){
            holder.ascIcon.setVisibility(View.GONE);
            holder.desIcon.setVisibility(View.GONE);
            // In this mode only the title colour marks the selection.
            if (selectedPosition == position) {
                holder.title.setTextColor(selectedColor);
            } else {
                holder.title.setTextColor(unSelectedColr);
            }
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener the selection stays as it was, but the rows are still
                    // rebound.
                    if (itemClick != null) {
                        selectedPosition = position;
                        itemClick.onclickItems(position, holder.title.getText().toString());
                    }
                    notifyDataSetChanged();
                }
            });
        }else{
            // On the selected row, only the icon matching isAscending is highlighted. Example:
            // selectedPosition 2 with isAscending false colours row 2's title and descending icon.
            // Row 2's ascending icon and all other rows stay in darkColor.
            if (selectedPosition == position) {
                if (isAscending) {
                    holder.ascIcon.setTextColor(selectedColor);
                    holder.desIcon.setTextColor(unSelectedColr);
                } else {
                    holder.ascIcon.setTextColor(unSelectedColr);
                    holder.desIcon.setTextColor(selectedColor);
                }
                holder.title.setTextColor(selectedColor);
            } else {
                holder.ascIcon.setTextColor(unSelectedColr);
                holder.desIcon.setTextColor(unSelectedColr);
                holder.title.setTextColor(unSelectedColr);
            }

            // Selects this row and sets descending order. The listener receives the position and
            // false, and the rebind moves the highlight off the previous row.
            holder.desIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClick != null) {
                        selectedPosition = position;
                        isAscending = false;
                        itemClick.onclickItems(position, isAscending);
                    }
                    notifyDataSetChanged();
                }
            });

            // Same as the descending handler but sets ascending order, so the listener receives
            // true.
            holder.ascIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClick != null) {
                        selectedPosition = position;
                        isAscending = true;
                        itemClick.onclickItems(position, isAscending);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (listData.size() != 0) {
            return listData.size();
        }else {
            return 0;
        }
    }
    public void clickedPosition(int clickedPosition){
        this.clickedPosition = clickedPosition;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        protected LorrobexTextView leftIcon,desIcon,ascIcon;
        public View layout;

        public MyViewHolder(View v) {
            super(v);
            layout = v;
            title = v.findViewById(R.id.title);
            leftIcon = v.findViewById(R.id.left_icon);
            desIcon = v.findViewById(R.id.des_icon);
            ascIcon = v.findViewById(R.id.asc_icon);
        }
    }
}
