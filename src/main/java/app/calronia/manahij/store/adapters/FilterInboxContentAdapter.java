/*
 * Binds each sender to a popup_list_item row whose right icon follows its flag, plus a header icon
 * and layout passed in from outside for the all toggle. Tapping a row flips that sender and
 * tapping the header flips every sender; both paths report the current selection through ItemClick
 * and rebind the whole list. The item whose sender equals the R.string.al text, ignoring case,
 * stands for all and is left out of the completeness check.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.networkresponse.InboxDetailResponse;

import java.util.ArrayList;

/**
 * Sender filter list with an "all" toggle. Selection lives in each item's filter flag, and the
 * all-state is saved in LorrobexApplication.
 */
public class FilterInboxContentAdapter extends RecyclerView.Adapter<FilterInboxContentAdapter.MyViewHolder> {

    ArrayList<InboxDetailResponse.ExportsByPublishId> listData = new ArrayList<>();
    Context context;
    ItemClick itemClick;
    LorrobexTextView rightIcon;
    boolean isallselected = true;
    LorrobexApplication lorrobexApplication;
    boolean isFirstTimeLoading = true;
    LinearLayout checkAllLayout;
    boolean checkAll;
    public FilterInboxContentAdapter(Context context, ArrayList<InboxDetailResponse.ExportsByPublishId> listData, ItemClick itemClick,LorrobexTextView rightIcon,LinearLayout checkAllLayout){
        this.itemClick = itemClick;
        this.context = context;
        this.listData = listData;
        this.rightIcon = rightIcon;
        this.checkAllLayout = checkAllLayout;
        this.lorrobexApplication = LorrobexApplication.getInstance();
        // The saved all-state replaces the default true, so the state carries over between adapter
        // instances.
        this.isallselected = this.lorrobexApplication.getInboxFilterPopupState();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LorrobexTextView leftIcon,rightIcon;
        public View layout;

        public MyViewHolder(View view) {
            super(view);
            layout = view;
            title = view.findViewById(R.id.title);
            leftIcon = view.findViewById(R.id.left_icon);
            rightIcon = view.findViewById(R.id.right_icon);
        }
    }


    private int clickedPosition;
    public void clickedPosition(int position)
    {
        this.clickedPosition=position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.popup_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        InboxDetailResponse.ExportsByPublishId exportedBook = listData.get(position);

        holder.title.setText(exportedBook.getSenderName());


        // While the all-state is on, every bind sets every flag true, so a single item cannot stay
        // unchecked until a row tap clears the all-state.
        if (isallselected){
            rightIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            setAllChecked(true);
        }else {
            rightIcon.setVisibility(View.GONE);
        }
        // Runs after the all-state block so the row icon follows the flag just set.
        if (exportedBook.getFilter()) {
            holder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rightIcon.setVisibility(View.GONE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                exportedBook.setFilter(!exportedBook.getFilter());
                // Toggling one item clears the all-state. It is set again only when the selected
                // items other than the R.string.al sender number as many as all such items.
                isallselected = false;
                // For example, with senders all, A, B and C where A and B are checked, checking C
                // makes three selected equal three counted, which checks every item including all.
                if(getSelectedUsersExceptAll().size() ==  countUsersExceptAll()){
                    setAllChecked(true);
                    rightIcon.setVisibility(View.VISIBLE);
                    isallselected = true;
                }
                lorrobexApplication.setInboxFilterPopupState(isallselected);
                if (itemClick != null) {
                    // Reports the full selection, which includes the all item when its flag is
                    // set.
                    itemClick.onclickItems(position, listData.get(position), getSelectedUsers());
                }
                notifyDataSetChanged();
            }
        });
        // Set again on each bind, so the header keeps the listener of the last bound row and
        // passes that row's position and item to onclickItems.
        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isallselected = !isallselected;
                // Sets every flag, the all item's included, to the new state.
                setAllChecked(isallselected);
                rightIcon.setVisibility(isallselected ? View.VISIBLE : View.GONE);
                if (itemClick != null) {
                    itemClick.onclickItems(position, listData.get(position), getSelectedUsers());
                }
                lorrobexApplication.setInboxFilterPopupState(isallselected);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the text unchanged when it is null, empty or shorter than maxLength; otherwise it
     * cuts to maxLength characters and adds three dots, so with maxLength 4 both abcdef and abcd
     * come out as abcd followed by three dots.
     */
    private String getSafeSubstring(String str, int maxLength) {
        if (TextUtils.isEmpty(str) || str.length() < maxLength) {
            return str;
        } else {
            return str.substring(0, maxLength) + "...";
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(listData == null || listData.size() == 0) {
            return 0;
        }else return listData.size();
    }

    public interface ItemClick {
        void onclickItems(int position, InboxDetailResponse.ExportsByPublishId selectedUser,
                          ArrayList<InboxDetailResponse.ExportsByPublishId> listOfSelectedIds);
    }

    public ArrayList<InboxDetailResponse.ExportsByPublishId> getSelectedUsers() {
        ArrayList<InboxDetailResponse.ExportsByPublishId> list =new ArrayList<>();
        for (InboxDetailResponse.ExportsByPublishId user : listData) {
            if (user.getFilter()) {
                list.add(user);
            }
        }
        return list;
    }
    /**
     * Selected items other than the all item, compared with countUsersExceptAll after a row tap.
     */
    private ArrayList<InboxDetailResponse.ExportsByPublishId> getSelectedUsersExceptAll() {
        ArrayList<InboxDetailResponse.ExportsByPublishId> list =new ArrayList<>();
        for (InboxDetailResponse.ExportsByPublishId user : listData) {
            if (user.getFilter() && !user.getSender().equalsIgnoreCase(context.getResources().getString(R.string.al))) {
                list.add(user);
            }
        }
        return list;
    }
    private int countUsersExceptAll() {
        int count = 0;
        for (InboxDetailResponse.ExportsByPublishId user : listData) {
            if (!user.getSender().equalsIgnoreCase(context.getResources().getString(R.string.al))) {
                count++;
            }
        }
        return count;
    }
    /**
     * Overwrites each item's flag, including any the user set by hand.
     */
    private void setAllChecked(boolean isChecked) {
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setFilter(isChecked);
        }
    }

    /**
     * Sets the flag on the first all item only and returns it, or returns null when no sender
     * matches.
     */
    private InboxDetailResponse.ExportsByPublishId unCheckAllItemOnly(boolean isChecked) {
        for (InboxDetailResponse.ExportsByPublishId user : listData) {
            if (user.getSender().equalsIgnoreCase(context.getResources().getString(R.string.al))) {
                user.setFilter(isChecked);
                return user;
            }
        }
        return null;
    }

}
