/*
 * Shows answer sheets as a list with owner name, bold assessment name and a submitted marker, and
 * colours the last tapped row. A tap clears the application's stored assessment object, records
 * the row as selected, passes the sheet to the click listener and redraws every row so the old
 * highlight goes away. The list can be swapped through setAnswerSheets or updateData, neither of
 * which notifies the view.
 */
package app.calronia.manahij;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import com.couchbase.lite.Document;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityInboxAdapter extends RecyclerView.Adapter<ActivityInboxAdapter.MyViewHolder> {

    ArrayList<ListAnswerSheets.Answersheets> answersheets;
    /**
     * Row 0 starts highlighted; the two colours are resolved in onCreateViewHolder, so they are
     * set before any row is bound.
     */
    int lastSelectedIndex = 0, text_selected,normalColor;
    OnItemInboxClickListener mOnItemClickListener;

    public ActivityInboxAdapter(ArrayList<ListAnswerSheets.Answersheets> answersheets, OnItemInboxClickListener onItemInboxClickListener) {
        this.answersheets = answersheets;
        this.mOnItemClickListener = onItemInboxClickListener;
    }

    public void setAnswerSheets(ArrayList<ListAnswerSheets.Answersheets> answersheets) {
        this.answersheets = answersheets;
    }

    @NonNull
    @Override
    public ActivityInboxAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_activity_inbox, parent, false);
        text_selected = parent.getContext().getResources().getColor(R.color.text_selected);
        normalColor = parent.getContext().getResources().getColor(R.color.text_color);
        return new ActivityInboxAdapter.MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull ActivityInboxAdapter.MyViewHolder holder, final int position) {
        final ListAnswerSheets.Answersheets answer = answersheets.get(position);
        holder.teacher_name.setText(answer.getOwnerName());
        // Hidden first because holders are reused; only status "3" shows the marker, and a null
        // status keeps it hidden.
        holder.issubmitted.setVisibility(View.GONE);
        if(answer.getStatus() != null && answer.getStatus().equals("3")){
            holder.issubmitted.setVisibility(View.VISIBLE);
        }
        holder.title.setText(answer.getAssessmentName());
        // Asks for bold on top of the title's current typeface.
        holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
        // Both text views are recoloured on every bind, since a reused holder may still carry the
        // highlight colour from another row.
        if (lastSelectedIndex == position) {
            holder.title.setTextColor(text_selected);
            holder.teacher_name.setTextColor(text_selected);
        } else {
            holder.title.setTextColor(normalColor);
            holder.teacher_name.setTextColor(normalColor);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LorrobexApplication.getInstance().setAssessmentObjectFromLp(null);
                // Records position as the selection through both the field assignment and the
                // setter, then notifies the listener; this adapter always passes true as the
                // second argument.
                setLastSelectedIndex(lastSelectedIndex = position);
                mOnItemClickListener.onItemClick(answersheets.get(position), true);

                // A full redraw is needed so the previously highlighted row, which belongs to
                // another holder, goes back to the normal colour.
                ActivityInboxAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LorrobexRobotoRegular title,teacher_name;
        public final View layout;
        TextView issubmitted;

        public MyViewHolder(View v) {
            super(v);
            this.layout = v;
            title = v.findViewById(R.id.title);
            teacher_name = v.findViewById(R.id.teacher_name);
            issubmitted = v.findViewById(R.id.issubmitted);

        }
    }

    @Override
    public int getItemCount() {
        return answersheets.size();
    }

    /**
     * Formats milliseconds since the epoch in the device's default time zone and locale as
     * day-month-year with 24-hour time; a new formatter per call means no SimpleDateFormat
     * instance is shared between calls.
     */
    public String convertToTimeStatmp(long timestamp) {
        String timeStatmp;
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        timeStatmp = sdf.format(date);
        return timeStatmp;
    }

    public interface OnItemInboxClickListener {
        public void onItemClick(ListAnswerSheets.Answersheets answersheets, boolean cameFromAVD);
    }

    /**
     * Replaces the reference without notifying, so the rows change only once the caller notifies
     * the adapter.
     */
    public void updateData(ArrayList<ListAnswerSheets.Answersheets> newRows) {
        this.answersheets = newRows;
    }
    public void searchedContent(ArrayList<Document> searchResults){
    }

    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    public void setLastSelectedIndex(int lastSelectedIndex) {
        this.lastSelectedIndex = lastSelectedIndex;
    }
}
