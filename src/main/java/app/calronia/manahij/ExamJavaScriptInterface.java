/*
 * Exposes four methods to JavaScript in a WebView. isStageReady and updateDBAnswerDocument forward
 * to the host Context as ExamWebViewCallbacks; the other two only show a long Toast naming the
 * method.
 */
package app.calronia.manahij;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class ExamJavaScriptInterface {
    Context mContext;
    ExamWebViewCallbacks webViewCallBack;

    /**
     * The context must implement ExamWebViewCallbacks, or this cast throws ClassCastException.
     */
    public ExamJavaScriptInterface(Context context) {
        mContext = context;
        webViewCallBack = (ExamWebViewCallbacks) mContext;
    }

    public ExamJavaScriptInterface(Context context, String inAppUrl) {
        mContext = context;
        webViewCallBack = (ExamWebViewCallbacks) mContext;
    }
    @JavascriptInterface
    public void isStageReady(String message) {
        // Null or empty messages are dropped before reaching the host.
        if(message!=null && message.length()>0) {
            webViewCallBack.isStageReady(message);
        }
    }
    /**
     * Both arguments are passed to the host unchecked, including null.
     */
    @JavascriptInterface
        public void updateDBAnswerDocument(String message, String dataAnswer){
            webViewCallBack.updateDBAnswerDocument(message,dataAnswer);

        }

        @JavascriptInterface
        public void listenAnalyticsChange(String message){
            Toast.makeText(mContext, "listenAnalyticsChange()", Toast.LENGTH_LONG).show();
        }
        @JavascriptInterface
        public void submitActivityToDB(String message){
            Toast.makeText(mContext, "submitActivityToDB()", Toast.LENGTH_LONG).show();
        }
}
