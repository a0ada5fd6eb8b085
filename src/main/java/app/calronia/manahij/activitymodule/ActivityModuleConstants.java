/*
 * Holds the string keys, values and display texts used across the activity module.
 */
package app.calronia.manahij.activitymodule;

public class ActivityModuleConstants {
    /**
     * Content type value for JSON bodies.
     */
    public static final String HEADER_CONTENT_TYPE = "application/json";
    public static final String TAG_GET_ACTIVITIES = "getAssignedAssessments";
    public static final String TAG_ACTIVITY_FULL_INFO = "assessmentfullinfo";
    public static final String TAG_DATA = "data";
    public static final String TAG_QUESTIONS = "questions";
    /**
     * TAG_STATUS and EXAM_STATUS hold the same string "status", so either name gives the same key.
     */
    public static final String TAG_STATUS = "status";
    public static final String TAG_USERS = "users";
    public static final String TAG_STUDENT_NAME = "userName";
    public static final String TAG_ANSWERS = "answers";
    public static final String TAG_RESULT = "result";
    public static final String TAG_ANSWER_SHEET_ID = "answerSheetId";

    public static final String VALUE_CREATED_AT = "createdAt";
    public static final String VALUE_ORDER = "DESC";
    public static final String TITLE = "title";
    public static final String TOTALDURATION = "timeDuration";
    public static final String FROMDTIME = "fromDateTime";
    public static final String ACTIVITY_NAME = "assessmentName";
    public static final String OWNER_NAME = "ownerName";
    /**
     * Status keys "0" to "3"; ActivityFullDetailsAdapter switches on them to choose a row's title
     * and colour, showing "1" as active and "3" as submitted.
     */
    public static final String INACTIVE_TITLE = "0";
    public static final String WRITING_TITLE = "1";
    public static final String PARTIAL_TITLE = "2";
    public static final String SUBMITTED_TITLE = "3";
    /**
     * Fixed English state texts, separate from the localized titles the adapter reads from
     * resources.
     */
    public static final String ACTIVITY_STATE_LIVE = "writing...";
    public static final String ACTIVITY_STATE_INACTIVE = "N/A";
    public static final String ACTIVITY_STATE_SUBMITTED = "submitted";
    public static final String ACTIVITY_STATE_PARTIAL = "Left Exam";
    public static final String ANSWER_CORRECT = "correct";
    public static final String TAG_ID = "_id";
    public static final String EXAM_STATUS = "status";
    public static final String ACTIVITY_TITLE = "name";
    public static final String EXAM_CODE = "examCode";
    public static final String TAG_ACTIVITIES = "assessments";
    public static final String EXAM_SCORE = "score";
    public static final String EXAM_MARKS = "marks";
    public static final String EXAM_SUB_TITLE = "subTitle";
}
