/*
 * Names three assessment content choices: inbox, outbox or none.
 */
package app.calronia.manahij.activitymodule;

public enum ActivityContent {
    ASSESSMENT_INBOX,
    ASSESSMENT_OUTBOX,
    ASSESSMENT_NONE
}
