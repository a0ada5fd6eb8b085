/*
 * Lists the user names of an export's assigned users, one popup_list_info_item row per entry, with
 * no click handling.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.networkresponse.AssignedExportUsersResponse;

import java.util.ArrayList;

public class ExportAssignedUsersAdapter extends RecyclerView.Adapter<ExportAssignedUsersAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, which may be null.
     */
    ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> listData = new ArrayList<>();
    Context context;
    LorrobexApplication lorrobexApplication;

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show once the adapter is
     * notified.
     */
    public ExportAssignedUsersAdapter(Context context, ArrayList<AssignedExportUsersResponse.ExportAssignedUsers> listData){
        this.context = context;
        this.listData = listData;
        this.lorrobexApplication = LorrobexApplication.getInstance();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LorrobexTextView leftIcon;
        public View layout;

        public MyViewHolder(View view) {
            super(view);
            layout = view;
            title = view.findViewById(R.id.title);
            leftIcon = view.findViewById(R.id.left_icon);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.popup_list_info_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the title is filled; the left icon keeps whatever the layout sets.
        AssignedExportUsersResponse.ExportAssignedUsers exportedBook = listData.get(position);
        holder.title.setText(exportedBook.getUserName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created and no NullPointerException is
        // thrown.
        if(listData == null || listData.size() == 0) {
            return 0;
        }else return listData.size();
    }
}
