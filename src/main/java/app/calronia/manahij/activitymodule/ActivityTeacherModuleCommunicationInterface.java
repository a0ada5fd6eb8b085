/*
 * Exposes methods that JavaScript running in a WebView can call, and forwards each call to a
 * WebCallBacks implementation supplied with a Context at construction. Two bridge methods drop
 * null or empty first arguments before forwarding; the others pass their arguments through
 * unchanged, nulls included. Methods annotated with @JavascriptInterface are invoked on a WebView
 * background thread rather than the UI thread, so callback implementations must post any UI work
 * themselves.
 */
package app.calronia.manahij.activitymodule;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class ActivityTeacherModuleCommunicationInterface {

    Context mContext;
    ActivityTeacherModuleCommunicationInterface.WebCallBacks mWebCallBacks;

    public interface WebCallBacks {
        void isStageReady(String stage);

        void updateDBAnswerDocument(String assessmentId, String stageTag);

        void submitActivityToDB(String assessmentId);

        void updateAssessmentInfoById(String assessmentInfo, String stageTag);

        void resetAnswersheetsById(String assessmentId);

        void getAssessmentAnswersheetReport(String assessmentId);

        void getAnswerByQuestionId(String questionId);
    }

    public ActivityTeacherModuleCommunicationInterface(Context c, ActivityTeacherModuleCommunicationInterface.WebCallBacks webCallBacks) {
        mContext = c;
        mWebCallBacks = webCallBacks;
    }

    @JavascriptInterface
    public void isStageReady(String stage) {
        // A null or empty stage is ignored, so the callback only ever sees a non-empty stage name.
        if (stage != null && stage.length() > 0) {
            mWebCallBacks.isStageReady(stage);
        }
    }

    @JavascriptInterface
    public void updateDBAnswerDocument(String assessmentId, String stageTag) {
        mWebCallBacks.updateDBAnswerDocument(assessmentId, stageTag);
    }

    @JavascriptInterface
    public void updateAssessmentInfoById(String assessmentId, String stageTag) {
        // Only a non-empty assessment id is forwarded; stageTag is passed on even when it is null.
        if (assessmentId != null && assessmentId.length() > 0) {
            mWebCallBacks.updateAssessmentInfoById(assessmentId, stageTag);
        }
    }

    @JavascriptInterface
    public void resetAnswersheetsById(String assessmentId) {
        mWebCallBacks.resetAnswersheetsById(assessmentId);
    }

    @JavascriptInterface
    public void getAssessmentAnswersheetReport(String assessmentId) {
        mWebCallBacks.getAssessmentAnswersheetReport(assessmentId);
    }

    @JavascriptInterface
    public void getAnswerByQuestionId(String questionId) {
        mWebCallBacks.getAnswerByQuestionId(questionId);
    }

    @JavascriptInterface
    public void submitActivityToDB(final String assessmentId) {
        if (((Activity) mContext).isFinishing()) return;
        Toast.makeText(mContext, "submitActivityToDB()", Toast.LENGTH_LONG).show();
    }
}
