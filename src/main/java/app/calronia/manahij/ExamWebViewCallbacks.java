/*
 * Methods a host implements to receive exam page events from ExamJavaScriptInterface.
 */
package app.calronia.manahij;

public interface ExamWebViewCallbacks {
    public void updateDBAnswerDocument(String message, String dataAnswer);
    public void isStageReady(String message);
    public void submitActivityToDB(String message);
}
