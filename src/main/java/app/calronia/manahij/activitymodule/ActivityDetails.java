/*
 * Holds one activity category's display data: its title, the students in it, how many attend and
 * an int state. Each value is read and written through a getter and setter pair.
 */
package app.calronia.manahij.activitymodule;

import java.util.ArrayList;

public class ActivityDetails {

    private int noof_students_attending_activity;
    private String category_title;
    private ArrayList<ActivityStudentDetails> category_students;
    private int state;

    /**
     * The student list is stored by reference, so later changes the caller makes to it show
     * through; the attendance count is kept separately and is not derived from the list size.
     */
    public ActivityDetails(int noof_students_attending_activity, String category_title, ArrayList<ActivityStudentDetails> category_students, int state) {
        this.noof_students_attending_activity = noof_students_attending_activity;
        this.category_title = category_title;
        this.category_students = category_students;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getNoof_students_attending_activity() {
        return noof_students_attending_activity;
    }

    public void setNoof_students_attending_activity(int noof_students_attending_activity) {
        this.noof_students_attending_activity = noof_students_attending_activity;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public ArrayList<ActivityStudentDetails> getCategory_students() {
        return category_students;
    }

    public void setCategory_students(ArrayList<ActivityStudentDetails> category_students) {
        this.category_students = category_students;
    }
}
