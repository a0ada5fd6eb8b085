/*
 * Lists contact-group entries in a popup as a single-choice list: each row shows an entry's text
 * and a selection mark, and tapping a row makes it the only selected entry. The choice is reported
 * through SelectedSharedUser with the entry's text and a null list, after which all rows are
 * rebound so the mark moves.
 */
package app.calronia.manahij.googledrive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.models.PopupList;

import java.util.List;

public class PopUpGoogleContactsGroupListViewAdapter extends RecyclerView.Adapter<PopUpGoogleContactsGroupListViewAdapter.MyViewHolder> {
    Context context;
    List<PopupList> listData;
    private int clickedPosition;
    SelectedSharedUser sharedUser;


    public PopUpGoogleContactsGroupListViewAdapter(Context context, List<PopupList> listData, SelectedSharedUser sharedUser) {
        this.context = context;
        this.listData = listData;
        this.sharedUser = sharedUser;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.popup_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PopupList popupList = listData.get(position);
        holder.title.setText(listData.get(position).getText());

        // Selected rows get the mark text and others get blank text, so a recycled row never keeps
        // a stale mark.
        if (popupList.getSelected()) {
            holder.rightIcon.setText("\uEC05");
        } else {
            holder.rightIcon.setText("");
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every entry first keeps at most one selected; the entries belong to the
                // list passed in, so the selection stays in the caller's objects.
                for (PopupList popup : listData) {
                    popup.setSelected(false);
                }
                popupList.setSelected(true);
                String username= popupList.getText();
                // The list argument is null here, unlike the shared-user adapter, which sends the
                // selected texts.
                sharedUser.sharedUser(username,null);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        if (listData.size() != 0) {
            return listData.size();
        } else
            return 0;

    }

    public void clickedPosition(int pos) {
        clickedPosition = pos;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LorrobexTextView leftIcon;
        LorrobexTextView rightIcon;

        public View layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView;
            title = itemView.findViewById(R.id.title);
            leftIcon = itemView.findViewById(R.id.left_icon);
            rightIcon = itemView.findViewById(R.id.right_icon);
        }
    }
}
