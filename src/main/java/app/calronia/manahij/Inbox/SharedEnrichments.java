/*
 * Lists ExportBook entries as inbox rows showing sender, title, description, formatted time and
 * the sender's first letter. Rows switch into checkbox mode whenever at least one book is checked.
 * getItemCount recomputes that mode on each call, and onBindViewHolder reads the result.
 * enableCheckBox checks or unchecks every book and then refreshes the list.
 */
package app.calronia.manahij.Inbox;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SharedEnrichments extends RecyclerView.Adapter<SharedEnrichments.MyViewHolder> {

    Activity activity;
    LinkedHashMap<String, DocumentBook> shelfDetails;
    /**
     * isCheckBox is true while any book is checked, refreshed in getItemCount; isChecked keeps the
     * last value given to enableCheckBox.
     */
    boolean isCheckBox, isChecked;
    ArrayList<ExportBook> exportBooks;

    public SharedEnrichments(Activity activity, ArrayList<ExportBook> exportBooks, LinkedHashMap<String, DocumentBook> shelfDetails) {
        this.activity = activity;
        this.exportBooks = exportBooks;
        this.shelfDetails = shelfDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_items_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ExportBook exportBook = exportBooks.get(position);
        holder.tv_from.setText(exportBook.getSender());
        holder.tv_desc.setText(exportBook.getDescription());
        holder.tv_title.setText(exportBook.getTitle());
        // If formatting throws, the exception is dropped and the date view is cleared.
        try {
            holder.tv_time.setText(Utils.formateddate(exportBook.getTime(), activity));
        } catch (Exception e) {
            holder.tv_time.setText("");
        }
        // The sender must be non-empty, since its first character is shown as the initial.
        holder.tv_nameStart.setText(exportBook.getSender().charAt(0) + "");

        // Clearing the old listener first stops setChecked on a recycled holder from firing the
        // previous row's listener and writing into another ExportBook.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(exportBook.isChecked());
        holder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // In checkbox mode the initial is hidden in favour of the checkbox, and outside it the
        // reverse, so the two views never show at once.
        if (isCheckBox) {
            holder.check.setVisibility(View.VISIBLE);
            holder.tv_nameStart.setVisibility(View.GONE);
        } else {
            holder.check.setVisibility(View.GONE);
            holder.tv_nameStart.setVisibility(View.VISIBLE);
        }
        // The listener only updates this row's model and notifies nothing, so other rows keep
        // their current mode until they are bound again.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                exportBook.setChecked(b);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Recomputing here is a side effect that keeps isCheckBox current before rows are bound,
        // because RecyclerView asks for the count during layout.
        isCheckBox = getCheckedlist();
        return exportBooks.size();
    }

    private boolean getCheckedlist() {
        boolean isCheck = false;
        // The scan visits every book even after a match; for example [false, true, false] gives
        // true, and an empty list gives false.
        for (int i = 0; i < exportBooks.size(); i++) {
            if (exportBooks.get(i).isChecked()) {
                isCheck = true;
            }
        }
        return isCheck;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LorrobexRobotoMedium tv_from;
        LorrobexRobotoRegular tv_title, tv_desc, tv_time;
        CheckBox check;
        LorrobexTextView tv_download, tv_nameStart;


        /**
         * Each holder looks up its views once from inbox_items_list, and reused rows keep those
         * references.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_from = itemView.findViewById(R.id.tv_from);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_time = itemView.findViewById(R.id.tv_date);
            tv_download = itemView.findViewById(R.id.tv_download);
            tv_nameStart = itemView.findViewById(R.id.tv_nameStart);
            check = itemView.findViewById(R.id.check);

        }
    }

    /**
     * Passing true checks every book, so the next count switches every row to checkboxes; false
     * clears them all and brings the initials back. notifyDataSetChanged makes that count run
     * again and rebinds the rows.
     */
    public void enableCheckBox(boolean isChecked, CheckBox check) {
        this.isChecked = isChecked;
        for (int i = 0; i < exportBooks.size(); i++) {
            exportBooks.get(i).setChecked(isChecked);
        }
        notifyDataSetChanged();
    }
}
