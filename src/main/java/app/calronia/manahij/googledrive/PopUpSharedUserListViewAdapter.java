/*
 * Drives a multi-select filter popup of users with an entry for everyone, known by the R.string.al
 * text and kept at index 0. Rows show a shortened name, the entry's left icon and a selection
 * mark; a tap toggles that entry, or every entry when it is the everyone entry. Each tap first
 * seeds the application-wide filter data if it is unset, then reports the tapped text and the
 * selected texts through SelectedSharedUser, keeps entry 0's mark in step with the rest and
 * rebinds every row.
 */
package app.calronia.manahij.googledrive;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.models.PopupList;

import java.util.ArrayList;
import java.util.List;

public class PopUpSharedUserListViewAdapter extends RecyclerView.Adapter<PopUpSharedUserListViewAdapter.MyViewHolder> {
    Context context;
    List<PopupList> listData;
    private int clickedPosition;
    SelectedSharedUser sharedUser;

    ArrayList<String> filtereddata;


    public PopUpSharedUserListViewAdapter(Context context, List<PopupList> listData, SelectedSharedUser sharedUser) {
        this.context = context;
        this.listData = listData;
        this.sharedUser = sharedUser;
        this.filtereddata=filtereddata;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.drive_popup_filterlist_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PopupList popupList = listData.get(position);

        holder.leftIcon.setVisibility(View.VISIBLE);
        String sharedwith = getSafeSubstring(popupList.getText(), 19);
        holder.title.setText(sharedwith);

        if (popupList.getSelected()) {
            holder.rightIcon.setText("\uEC05");
        }else {
            holder.rightIcon.setText("");
        }

        holder.leftIcon.setText(listData.get(position).getLeftIcon());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListDAta();
                // The everyone entry toggles from its own state and copies that state to every
                // entry, itself included; selecting reports every text, deselecting reports an
                // empty list.
                if (popupList.getText().equalsIgnoreCase(context.getResources().getString(R.string.al))) {
                    if (popupList.getSelected()) {
                        popupList.setSelected(false);
                        for (PopupList ls : listData) {
                            ls.setSelected(false);
                        }
                    } else {
                        popupList.setSelected(true);
                        for (PopupList ls : listData) {
                            ls.setSelected(true);
                        }
                    }
                    sharedUser.sharedUser(context.getResources().getString(R.string.al), getPopuplist());
                } else {
                    if (popupList.getSelected()) {
                        popupList.setSelected(false);
                        sharedUser.sharedUser(popupList.getText(), getPopuplist());
                    } else {
                        popupList.setSelected(true);
                        sharedUser.sharedUser(popupList.getText(), getPopuplist());
                    }
                    // getPopuplist, already run while the report was built, may have marked entry
                    // 0; this loop then leaves entry 0 selected only if every entry is. For
                    // everyone, A and B with only A selected, tapping B makes getPopuplist count
                    // two of three, mark entry 0 and return A and B, and the loop then finds all
                    // selected.
                    boolean allflag = true;
                    for (PopupList ls : listData) {
                        if (!ls.getSelected()) {
                            allflag = false;
                            break;
                        }
                    }
                    listData.get(0).setSelected(allflag);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Truncates at lengths of maxLength or more: a 25-character name becomes its first 19
     * characters plus "...", and a name of exactly 19 also gains the dots; null or empty input
     * comes back unchanged.
     */
    private String getSafeSubstring(String s, int maxLength) {
        if (!TextUtils.isEmpty(s)) {
            if(s.length() >= maxLength) {
                return s.substring(0, maxLength) + "...";
            }
        }
        return s;
    }


    /**
     * Stores every entry's text as the application's filter data, only when none is stored yet.
     */
    public void getListDAta() {
        ArrayList<String> filteredData = new ArrayList<>();
        if (LorrobexApplication.getInstance().getFilterData() == null) {
            for (PopupList ls : listData) {
                filteredData.add(ls.getText());

            }
            LorrobexApplication.getInstance().setFilterData(filteredData);

        }

    }

    /**
     * Collects the selected entries' texts in list order; when exactly one entry is unselected and
     * it is the everyone entry, entry 0 is marked selected, after the returned list was already
     * built without it.
     */
    private ArrayList<String> getPopuplist() {
        int noOfselectedItems = 0;
        ArrayList<String> filteredData = new ArrayList<>();
        boolean allflag = false;
        for (PopupList ls : listData) {
            if (ls.getSelected()) {
                noOfselectedItems++;
                filteredData.add(ls.getText());
            } else if (ls.getText().equalsIgnoreCase(context.getResources().getString(R.string.al))) {
                allflag = true;
            }
        }
        if (noOfselectedItems == (listData.size() - 1) && allflag) {
            listData.get(0).setSelected(true);

        }
        return filteredData;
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
