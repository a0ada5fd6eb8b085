/*
 * Displays one row per assigned assessment with its name and four student counts, and tracks one
 * selected row by position. A row click stores that position, passes the row's assessment to the
 * OutboxItemClick listener, then redraws every row so the highlight follows the selection. Callers
 * can read or replace the selected index through the getter and setter, and the setter also
 * redraws. updateOutBoxData swaps in a new list and redraws.
 */
package app.calronia.manahij.activitymodule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;

import java.util.ArrayList;
import java.util.Map;

public class ActivityShortInfoAdapter extends RecyclerView.Adapter<ActivityShortInfoAdapter.MyViewHolder> {

    ArrayList<AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj> assessments;
    RecyclerView.LayoutManager linearLayoutManager;

    public interface OutboxItemClick {
        void onOutBoxItemClick(AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj outbox);
    }

    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted before any
     * click, and it is not checked against the list size.
     */
    int lastSelectedIndex = 0;

    /**
     * Selected and normal title colors are read from resources in onCreateViewHolder and cached
     * here. Binding reads them, which works because RecyclerView creates a holder before binding
     * one.
     */
    int text_selected;
    int normalColor;

    OutboxItemClick mOnItemClickListener;

    public ActivityShortInfoAdapter(ArrayList<AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj> data,
                                    OutboxItemClick itemClick) {
        assessments = data;
        this.mOnItemClickListener = itemClick;
    }

    /**
     * Keeps the given list itself rather than a copy, and redraws every row. lastSelectedIndex is
     * left unchanged, so the highlight stays on the same position in the new data.
     */
    public void updateOutBoxData(ArrayList<AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj> data) {
        this.assessments = data;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView live_student_count;
        public TextView submitted_student_count;
        public TextView inactive_student_count;
        public TextView partial_student_count;
        public View parent;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.activity_name);
            live_student_count = (TextView) view.findViewById(R.id.live_count);
            submitted_student_count = (TextView) view.findViewById(R.id.submitted_count);
            inactive_student_count = (TextView) view.findViewById(R.id.in_active_count);
            partial_student_count = (TextView) view.findViewById(R.id.partial_count);
            parent = view;
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_short_info, parent, false);
        linearLayoutManager = new LinearLayoutManager(parent.getContext());
        text_selected = parent.getContext().getResources().getColor(R.color.text_selected);
        normalColor = parent.getContext().getResources().getColor(R.color.text_color);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {
            final AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj document = assessments.get(position);
            holder.title.setText(document.getName());
            // The color is set on every bind in both branches because recycled views keep the
            // color of the row they showed before.
            if (lastSelectedIndex == position)
                holder.title.setTextColor(text_selected);
            else {
                holder.title.setTextColor(normalColor);
            }

            // Each count falls back to the text 0 when its getter returns null, so a missing count
            // shows 0 rather than a blank or leftover value.
            holder.inactive_student_count.setText(document.getNA() == null ? "0" : document.getNA());
            holder.partial_student_count.setText(document.getLeftExam() == null ? "0" : document.getLeftExam());
            holder.submitted_student_count.setText(document.getSubmitted() == null ? "0" : document.getSubmitted());
            holder.live_student_count.setText(document.getWriting() == null ? "0" : document.getWriting());

            // position is captured at bind time. The full redraw after each click rebinds every
            // row, so the listeners pick up fresh positions.
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastSelectedIndex = position;
                    mOnItemClickListener.onOutBoxItemClick(document);
                    // Redraws all rows because both the previously selected row and the newly
                    // selected row change color.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Any failure while binding is printed and swallowed. The row keeps whatever was set
            // before the failure.
            e.printStackTrace();
        }
    }


    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    @Override
    public int getItemCount() {
        return this.assessments.size();
    }

    public ArrayList<Map<String, Object>> getCurrentData() {
        return new ArrayList<>();
    }

    /**
     * Replacing the selection redraws all rows so the highlight moves without a click. The click
     * listener is not called.
     */
    public void setLastSelectedIndex(int lastSelectedIndex) {
        this.lastSelectedIndex = lastSelectedIndex;
        notifyDataSetChanged();
    }
}
