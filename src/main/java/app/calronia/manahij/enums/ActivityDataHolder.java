/*
 * Holds activity and exam data in one enum instance, so one part of the app can store it and
 * another can read it later. Each getter of an object field returns its value once and then sets
 * the field to null, so a second read gives null until a setter runs again. The boolean flags are
 * read without being reset. The has... checks must therefore run before the matching getters.
 */
package app.calronia.manahij.enums;

import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;

public enum ActivityDataHolder {
    /**
     * INSTANCE is the only constant, so every field lives on it and acts as process-wide shared
     * state.
     */
    INSTANCE;

    String activityId;
    String answerDocId;
    String activityJSON;
    String selectedActivity;
    ListAnswerSheets.Answersheets selectedAnswersheet;
    String assessmentData;
    String selectedEXAMfullData;

    boolean revealFeedBack;

    /**
     * Writes five fields together but leaves selectedAnswersheet, assessmentData,
     * selectedEXAMfullData, onSpotFeedback and revealScore untouched, so values set earlier for
     * those survive.
     */
    public static void setData(String activityId, String answerDocId,
                               String activityJSON, String selectedActivity, boolean revealFeedBack){
        ActivityDataHolder.INSTANCE.activityId = activityId;
        ActivityDataHolder.INSTANCE.activityJSON = activityJSON;
        ActivityDataHolder.INSTANCE.answerDocId = answerDocId;
        ActivityDataHolder.INSTANCE.selectedActivity = selectedActivity;
        ActivityDataHolder.INSTANCE.revealFeedBack = revealFeedBack;
    }

    /**
     * True only while activityId, activityJSON and answerDocId are all non-null; once
     * getActivityId() has run, the field is null and this returns false.
     */
    public static boolean hasExamPreviewActivityData(){
        return ActivityDataHolder.INSTANCE.activityId != null &&
                ActivityDataHolder.INSTANCE.activityJSON != null &&
                ActivityDataHolder.INSTANCE.answerDocId != null;
    }

    /**
     * Becomes false as soon as getSelectedActivity() has consumed the value.
     */
    public static boolean hasActivityTeacherModuleData(){
        return ActivityDataHolder.INSTANCE.selectedActivity != null;
    }

    /**
     * Copies the field to a local before nulling it, so the caller gets the stored value and the
     * next call gets null.
     */
    public static String getActivityId(){
        String activityId = ActivityDataHolder.INSTANCE.activityId;
        ActivityDataHolder.INSTANCE.activityId = null;
        return activityId;
    }

    public static ListAnswerSheets.Answersheets getSelectedAnswersheet() {
        ListAnswerSheets.Answersheets sheets = ActivityDataHolder.INSTANCE.selectedAnswersheet;
        ActivityDataHolder.INSTANCE.selectedAnswersheet = null; return sheets;
    }

    public static void setSelectedAnswersheet(ListAnswerSheets.Answersheets selectedAnswersheet) {
        ActivityDataHolder.INSTANCE.selectedAnswersheet = selectedAnswersheet;
    }

    public static void setAssessmentData(String assessmentData) {
        ActivityDataHolder.INSTANCE.assessmentData = assessmentData;
    }

    public static String getAssessmentData() {
        String assessmentData = ActivityDataHolder.INSTANCE.assessmentData;
        ActivityDataHolder.INSTANCE.assessmentData = null; return assessmentData;
    }

    public static void setSelectedEXAMfullData(String selectedEXAMfullData) {
        ActivityDataHolder.INSTANCE.selectedEXAMfullData = selectedEXAMfullData;
    }

    public static String getSelectedEXAMfullData() {
        String answerData = ActivityDataHolder.INSTANCE.selectedEXAMfullData;
        ActivityDataHolder.INSTANCE.selectedEXAMfullData = null; return answerData;
    }

    /**
     * An instance method unlike the static getter; with a single constant it still writes
     * INSTANCE's field and is called as ActivityDataHolder.INSTANCE.setActivityId(...).
     */
    public void setActivityId(String activityId) {
        ActivityDataHolder.INSTANCE.activityId = activityId;
    }

    public static String getAnswerDocId() {
        String answerDocId = ActivityDataHolder.INSTANCE.answerDocId;
        ActivityDataHolder.INSTANCE.answerDocId = null;
        return answerDocId;
    }

    /**
     * These two flags keep their last written value, false by default, because their getters never
     * clear them.
     */
    boolean onSpotFeedback, revealScore;

    public void setAnswerDocId(String answerDocId) {
        ActivityDataHolder.INSTANCE.answerDocId = answerDocId;
    }

    public static String getActivityJSON() {
        String activityJSON = ActivityDataHolder.INSTANCE.activityJSON;
        ActivityDataHolder.INSTANCE.activityJSON = null;
        return activityJSON;
    }

    public void setActivityJSON(String activityJSON) {
        ActivityDataHolder.INSTANCE.activityJSON = activityJSON;
    }

    public static String getSelectedActivity() {
        String selectedActivity = ActivityDataHolder.INSTANCE.selectedActivity;
        ActivityDataHolder.INSTANCE.selectedActivity = null; return selectedActivity;
    }

    public void setSelectedActivity(String selectedActivity) {
        ActivityDataHolder.INSTANCE.selectedActivity = selectedActivity;
    }

    /**
     * Reads revealFeedBack without resetting it, so the value from the last setData or setter call
     * persists.
     */
    public static boolean isRevealFeedBack() {
        return ActivityDataHolder.INSTANCE.revealFeedBack;
    }

    /**
     * Writes through this, which is the same object as INSTANCE since the enum has one constant.
     */
    public void setRevealFeedBack(boolean revealFeedBack) { this.revealFeedBack = revealFeedBack; }

    public static void setOnSpotFeedback(boolean showFeedback) {
        ActivityDataHolder.INSTANCE.onSpotFeedback = showFeedback;
    }

    public static boolean getOnSpotFeedback() {
        return ActivityDataHolder.INSTANCE.onSpotFeedback;
    }

    public static void setRevealScore(boolean revealScore) {
        ActivityDataHolder.INSTANCE.revealScore = revealScore;
    }

    public static boolean getRevealScore() {
        return ActivityDataHolder.INSTANCE.revealScore;
    }
}
