/*
 * Shows a multi-select popup list in which an "All" entry switches every other entry, with a mark
 * on selected rows. A tap flips the PopupList selected flags in the shared list and recomputes the
 * "All" entry. It then reports the whole list to the ItemClick listener and rebinds every row. The
 * flags live on the PopupList objects themselves, so the caller sees the same state through its
 * own list.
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
import app.calronia.manahij.store.models.PopupList;

import java.util.ArrayList;
import java.util.List;

public class PopUpListViewAdapter extends RecyclerView.Adapter<PopUpListViewAdapter.MyViewHolder> {
    ItemClick itemClick;
    private int clickedPosition;
    Context context;
    public interface ItemClick{

        void onclickItems(int pos,List<PopupList> listData);
    }
    /**
     * The constructor replaces this with the caller's list by reference, so both share the
     * PopupList objects and their selected flags.
     */
    List<PopupList> listData=new ArrayList<>();
    public PopUpListViewAdapter(Context context, List<PopupList> listData, ItemClick itemClick) {
        this.itemClick=itemClick;
        this.context = context;
        this.listData = listData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.popup_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final PopupList popupList = listData.get(position);
        holder.title.setText(popupList.getText());
        holder.leftIcon.setVisibility(View.VISIBLE);
        // Entries whose key contains "shelf" get the folder icon from resources instead of their
        // own left icon.
        if(popupList.getKey().contains("shelf")){
            holder.leftIcon.setText(context.getResources().getString(R.string.folder));
        }else {
            holder.leftIcon.setText(popupList.getLeftIcon());
        }

        if(popupList.getSelected()){
            holder.rightIcon.setText("\uec05");
        }else{
            holder.rightIcon.setText("");
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Here the "All" entry is recognized by its key, while checkallSelected looks for
                // it by its text.
                if(!popupList.getKey().equalsIgnoreCase("All")){
                    if(popupList.getSelected()){
                        popupList.setSelected(false);
                    } else {
                        popupList.setSelected(true);
                    }

                    // The scan skips the first entry, which is the "All" entry itself.
                    // checkallSelected below settles the final state.
                    boolean isAllSelected = true;
                    for(PopupList list : listData.subList(1, listData.size())){
                        if(!list.getSelected()){
                            isAllSelected = false;
                            break;
                        }
                    }
                    listData.get(0).setSelected(isAllSelected);
                }else {
                    // Tapping "All" sets every entry, itself included, to the opposite of the
                    // "All" entry's previous state. Example: with All off and three others mixed,
                    // all four turn on.
                    if(popupList.getSelected()){
                        popupList.setSelected(false);
                        for(PopupList list : listData){
                            list.setSelected(false);
                        }
                    }else {
                        popupList.setSelected(true);
                        for(PopupList list : listData){
                            list.setSelected(true);
                        }
                    }
                }
                // checkallSelected adjusts the "All" entry before the listener sees the flags.
                checkallSelected(listData);
                // The listener runs before the rebind, with the flags already in their final
                // state.
                if (itemClick != null)
                    itemClick.onclickItems(position,listData);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Counts the selected entries whose text is not "All". The entry whose text is "All" is
     * selected only when that count equals the list size minus one, and deselected otherwise.
     * Example: with five entries, "All" plus four others, all four on gives count 4 = 5 - 1, so
     * "All" turns on; with three on, it turns off.
     */
    private void checkallSelected(List<PopupList> list) {

        int count = 0;
        if (list != null && !list.isEmpty()) {
            for(PopupList listItem : list){
                if(listItem != null && listItem.getText() != null && !listItem.getText().equalsIgnoreCase("All")){
                    if(listItem.getSelected()){
                        count++;
                    }
                }
            }

        }
        // When no entry has the text "All", neither branch changes anything.
        if(count == (list.size()) -1) {
            for (PopupList list1 : list) {
                if (list1 != null && list1.getText() != null && list1.getText().equalsIgnoreCase("All")) {
                    list1.setSelected(true);
                }
            }
        } else {
            for (PopupList list1: list) {
                if (list1 != null && list1.getText() != null && list1.getText().equalsIgnoreCase("All")) {
                    list1.setSelected(false);
                }
            }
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
       protected   LorrobexTextView leftIcon,rightIcon;
        public View layout;

        public MyViewHolder(View v) {
            super(v);
            layout = v;
            title = v.findViewById(R.id.title);
            leftIcon = v.findViewById(R.id.left_icon);
            rightIcon = v.findViewById(R.id.right_icon);
        }
    }
}
