/*
 * Shows one row per assessment status in a RecyclerView, each with a localized title, a coloured
 * count of the students in that status and a nested list of those students. The status keys come
 * from the LinkedHashMap given to the constructor and are copied into keyset, so a row position
 * maps to a key in the map's insertion order. onBindViewHolder turns the key into a title, box
 * drawable and count colour. It then builds an ActivityStudentDetailsAdapter from that key's list
 * and the shared assessmentsObj.
 */
package app.calronia.manahij.activitymodule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentUserReport;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivityFullDetailsAdapter extends RecyclerView.Adapter<ActivityFullDetailsAdapter.MyViewHolder> {
    private List<AssignedAssessmentUserReport.AssessmentsObj> activityDetailsData = new ArrayList<>();
    Context mcontext;
    /**
     * Maps each status key to the reports of the students in that status; its size is the row
     * count.
     */
    LinkedHashMap<String, ArrayList<AssignedAssessmentUserReport.AssessmentsObj>> statusbasedlist;
    /**
     * Keys of statusbasedlist in iteration order, taken once at construction; row positions index
     * into this list.
     */
    ArrayList<String> keyset;
    AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj assessmentsObj;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public RecyclerView studentDetailsView;
        public LinearLayout countParentLayout;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
            studentDetailsView = view.findViewById(R.id.content);
            countParentLayout = view.findViewById(R.id.countfill);
        }
    }

     public ActivityFullDetailsAdapter(ArrayList<AssignedAssessmentUserReport.AssessmentsObj> activityDetailsData, Context mcontext, AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj assessmentsObj, LinkedHashMap<String, ArrayList<AssignedAssessmentUserReport.AssessmentsObj>> statusbasedlist) {
        this.mcontext = mcontext;
        this.activityDetailsData = activityDetailsData;
        this.statusbasedlist = statusbasedlist;
        // statusbasedlist must be non-null here, since its key set is read at once.
        keyset = new ArrayList<String>(this.statusbasedlist.keySet());
        this.assessmentsObj = assessmentsObj;
         Utils.setLocaleProperty(mcontext);
    }

    /**
     * Starts with an empty map and key list, so getItemCount returns 0.
     */
    public ActivityFullDetailsAdapter(List<ActivityDetails> activityDetailsData, Context mcontext) {
        this.mcontext = mcontext;
        this.statusbasedlist = new LinkedHashMap<>();
        keyset = new ArrayList<String>();
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_activity_full_details, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ArrayList statusbasedlistlist = statusbasedlist.get(keyset.get(position));
        String status = "" + keyset.get(position);
        // Maps a status key to a display slot: "0" to 0 (inactive), "3" to 1 (submitted), "2" to 2
        // (partial) and "1" to 3 (active); any other key stays at -1.
        int index = -1;
        switch (status) {
            case ActivityModuleConstants.INACTIVE_TITLE:
                index = 0;
                break;
            case ActivityModuleConstants.WRITING_TITLE:
                index = 3;
                break;
            case ActivityModuleConstants.PARTIAL_TITLE:
                index = 2;
                break;
            case ActivityModuleConstants.SUBMITTED_TITLE:
                index = 1;
                break;
        }
        // These defaults apply to an unknown key: red box and white count text, and the row's
        // title is not set.
        int drawableid = R.drawable.red_box;
        String color = "#ffffffff";
        switch (index) {
            case 0:
                holder.title.setText(mcontext.getResources().getString(R.string.in_active));
                drawableid = R.drawable.red_box;
                color = "#FF2711";
                break;
            case 1:
                holder.title.setText(mcontext.getResources().getString(R.string.submitted));
                drawableid = R.drawable.green_box_filled;
                color = "#ffffffff";
                break;
            case 2:
                holder.title.setText(mcontext.getResources().getString(R.string.partial));
                drawableid = R.drawable.orange_box;
                color = "#F69918";
                break;
            case 3:
                holder.title.setText(mcontext.getResources().getString(R.string.active));
                drawableid = R.drawable.green_box_empty;
                color = "#08A436";
                break;
        }
        holder.countParentLayout.setBackgroundDrawable(null);
        holder.count.setTextColor(Color.parseColor(color));
        holder.countParentLayout.setBackgroundResource(drawableid);
        // A new layout manager, animator and student adapter are created on every bind, so a
        // recycled holder never keeps another status's students.
        holder.studentDetailsView.setLayoutManager(new LinearLayoutManager(mcontext));
        holder.studentDetailsView.setItemAnimator(new DefaultItemAnimator());
        // The count is the size of this status's list; for example, three students under "2" show
        // 3 in orange.
        holder.count.setText("" + statusbasedlistlist.size());
        ActivityStudentDetailsAdapter activityStudentDetailsAdapter = new ActivityStudentDetailsAdapter(statusbasedlistlist, assessmentsObj, mcontext);
        holder.studentDetailsView.setAdapter(activityStudentDetailsAdapter);

    }

    @Override
    public int getItemCount() {
        return statusbasedlist.size();
    }
}
