/*
 * Holds one student's line for an activity: the name, the count of correctly answered questions,
 * the total number of questions and a state number. Values are stored as given, with no checks.
 */
package app.calronia.manahij.activitymodule;

public class ActivityStudentDetails {
    private String student_name;

    private int noof_questions_answered_correctly;

    private int total_questions;

    /**
     * In the shown code, state holds an ActivityStudentSubmissionState id. getActivityFullInfo
     * first builds writing and submitted students as PARTIAL, then replaces the state through
     * setState.
     */
    private int state;

    public ActivityStudentDetails(String student_name,int noof_questions_answered_correctly,int total_questions,int state){
        this.student_name = student_name;
        this.noof_questions_answered_correctly = noof_questions_answered_correctly;
        this.total_questions = total_questions;
        this.state = state;
    }
    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public int getNoof_questions_answered_correctly() {
        return noof_questions_answered_correctly;
    }

    public void setNoof_questions_answered_correctly(int noof_questions_answered_correctly) {
        this.noof_questions_answered_correctly = noof_questions_answered_correctly;
    }

    public int getTotal_questions() {
        return total_questions;
    }

    public void setTotal_questions(int total_questions) {
        this.total_questions = total_questions;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
