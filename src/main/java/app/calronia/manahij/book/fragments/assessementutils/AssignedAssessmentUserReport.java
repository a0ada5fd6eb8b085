package app.calronia.manahij.book.fragments.assessementutils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The data of the assignedAssessmentUserReport query: one entry per user an assessment was
 * assigned to, with the user's status ("0" to "3") and score.
 */
public class AssignedAssessmentUserReport {

    @SerializedName("assignedAssessmentUserReport")
    ArrayList<AssessmentsObj> assessments = new ArrayList<>();

    public ArrayList<AssessmentsObj> getAssessments() {
        return assessments;
    }

    public static class AssessmentsObj {
        String _id;
        String userId;
        String userName;
        String status;
        String score;

        public String getUserName() {
            return userName;
        }

        public String getStatus() {
            return status;
        }

        public String getScore() {
            return score;
        }
    }
}
