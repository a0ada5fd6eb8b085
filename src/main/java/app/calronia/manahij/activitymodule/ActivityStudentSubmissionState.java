/*
 * Maps each submission state to a fixed integer id. get(int) looks up a state by id and throws
 * IllegalArgumentException for any id other than 0 to 3.
 */
package app.calronia.manahij.activitymodule;

public enum ActivityStudentSubmissionState {
    WRITING(3), INACTIVE(0), PARTIAL(1), SUBMITTED(2);

    public final int id;


    ActivityStudentSubmissionState(int id) {
        this.id = id;
    }

    public static ActivityStudentSubmissionState get(int id) {
        for (ActivityStudentSubmissionState me : values()) {
            if (me.id == id) return me;
        }
        throw new IllegalArgumentException("Invalid id");
    }
}
