package app.calronia.manahij.book.fragments.assessementutils;

import java.util.ArrayList;

/**
 * The data of the listAnswerSheet query: one page of the user's answer sheets and how many there
 * are in all.
 */
public class ListAnswerSheets {

    ListAnswerSheet listAnswerSheet;

    public ListAnswerSheet getListAnswerSheet() {
        return listAnswerSheet;
    }

    public static class ListAnswerSheet {
        String totalCount;
        ArrayList<Answersheets> answersheets = new ArrayList<>();

        public String getTotalCount() {
            return totalCount;
        }

        public ArrayList<Answersheets> getAnswersheets() {
            return answersheets;
        }
    }

    /**
     * One answer sheet: the assessment it answers, whose it is, its status and score, and whether
     * the assessment gives feedback on the spot.
     */
    public static class Answersheets {
        String _id;
        String assessmentId;
        String assessmentName;
        String ownerName;
        String userName;
        String createdAt;
        String status;
        String score;
        public boolean onSpotFeedBack;

        public String get_id() {
            return _id;
        }

        public String getAssessmentId() {
            return assessmentId;
        }

        public String getAssessmentName() {
            return assessmentName;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setOnSpotFeedBack(boolean onSpotFeedBack) {
            this.onSpotFeedBack = onSpotFeedBack;
        }
    }
}
