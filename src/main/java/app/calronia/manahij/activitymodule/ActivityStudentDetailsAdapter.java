/*
 * Lists each student's result for one assessment: the student's name, its first letter as a label,
 * and a formatted score out of the assessment's total marks. The per-student rows come from
 * AssignedAssessmentUserReport objects, while the marks come from the single assessment passed to
 * the constructor, so every row shares one total. The Context is kept for reading the score label
 * string.
 */
package app.calronia.manahij.activitymodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentUserReport;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityStudentDetailsAdapter extends RecyclerView.Adapter<ActivityStudentDetailsAdapter.MyViewHolder> {

    ArrayList<AssignedAssessmentUserReport.AssessmentsObj> activityStudentDetailsData;
    AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj assessmentsObj;
    Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView studentname;
        public TextView namestartingcahrecter;
        public TextView score;

        public MyViewHolder(View view) {
            super(view);
            studentname = (TextView) view.findViewById(R.id.student_name);
            namestartingcahrecter = (TextView) view.findViewById(R.id.name_start_charecter);
            score = (TextView) view.findViewById(R.id.score);
        }
    }


    public ActivityStudentDetailsAdapter(ArrayList<AssignedAssessmentUserReport.AssessmentsObj> data,
                                         AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj assessmentsObj, Context mContext) {
        this.activityStudentDetailsData=data;
        this.assessmentsObj=assessmentsObj;
        this.mContext = mContext;
        // Runs once at construction with the given Context, before any row is bound.
        Utils.setLocaleProperty(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_activity_student_details, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AssignedAssessmentUserReport.AssessmentsObj activityStudentDetails = activityStudentDetailsData.get(position);
        // Both texts are cleared first so that a recycled row never keeps the previous student's
        // name when this student has none.
        holder.studentname.setText("");
        holder.namestartingcahrecter.setText("");
        if(activityStudentDetails.getUserName() != null) {
            holder.studentname.setText(activityStudentDetails.getUserName());
            // The length check avoids calling charAt(0) on an empty name; the first-letter label
            // then stays blank.
            if(activityStudentDetails.getUserName().length() > 0) {
                holder.namestartingcahrecter.setText(activityStudentDetails.getUserName().charAt(0) + "");
            }
        }
        if(assessmentsObj.getMarks() != null){
            // The score is rendered according to the shape of its string. 7.0 or 7.00 splits into
            // 7 and 0 or 00 and shows as 7. 7.05 contains .0, but its fraction 05 is kept and it
            // shows as 7.05. 7 with no dot is shown unchanged. 7.5 falls to the last branch and
            // shows as 7.50.
            if(activityStudentDetails.getScore().contains(".0")){
                // The dot is swapped for @ before splitting because split takes a regular
                // expression, where a bare dot would match every character.
                String[] tmp=activityStudentDetails.getScore().replace(".","@").split("@");
                if(!tmp[1].equals("0")&&!tmp[1].equals("00")){
                    holder.score.setText(mContext.getResources().getString(R.string.score) + "  " + String.format(Locale.US, "%.2f", Double.parseDouble(activityStudentDetails.getScore())) + "/" + assessmentsObj.getMarks());
                }else {
                    // Casting to int drops the zero fraction, so a score of 12.0 with marks 20
                    // displays as 12/20.
                    holder.score.setText(mContext.getResources().getString(R.string.score) + "  " + String.format(Locale.US, (int) (Double.parseDouble(activityStudentDetails.getScore())) + "/" + assessmentsObj.getMarks()));
                }
            }else if(!activityStudentDetails.getScore().contains(".")) {
                holder.score.setText(mContext.getResources().getString(R.string.score) + "  " + String.format(Locale.US, (activityStudentDetails.getScore()) + "/" + assessmentsObj.getMarks()));
            }else {
                // Locale.US keeps a dot as the decimal separator whatever the device locale, so
                // 7.5 becomes 7.50 rather than 7,50.
                holder.score.setText(mContext.getResources().getString(R.string.score) + "  " + String.format(Locale.US, "%.2f", Double.parseDouble(activityStudentDetails.getScore())) + "/" + assessmentsObj.getMarks());

            }
        }
    }

    @Override
    public int getItemCount() {
        return this.activityStudentDetailsData.size();
    }

}
