/*
 * Declares three callbacks a WebView host implements: stage readiness, answer-document update and
 * activity submission.
 */
package app.calronia.manahij.activitymodule;

public interface ActivityTeacherModuleWebViewCallbacks {

    void isStageReady(String stage);

    void updateDBAnswerDocument(String assessmentId, String stageTag);

    void submitActivityToDB(String assessmentId);
}
