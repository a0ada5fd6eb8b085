/*
 * Receives calls from JavaScript running in a WebView and passes each one to the WebViewCallBack
 * given at construction, so the native side hears about card edits, page saves, audio, undo and
 * redo state, readiness and navigation requests. The WebView runs @JavascriptInterface methods on
 * its own background thread, not the UI thread, so callback implementations that touch views must
 * switch threads themselves. Card payloads arrive as JSON text and are parsed into JSONObject
 * before forwarding. The other payloads pass through as plain strings. Each method catches its own
 * exceptions, so a parse or callback failure is printed or dropped instead of being returned to
 * the calling script.
 */
package app.calronia.manahij;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
    Context mContext;
    /**
     * Every bridge method reads this field, and only the constructors set it. Only
     * getCardProperties checks it for null; in the methods that catch Exception, the
     * NullPointerException a null callback would raise is swallowed.
     */
    WebViewCallBack webViewCallBack;

    public JavaScriptInterface(WebViewCallBack webViewCallBack) {
        this.webViewCallBack = webViewCallBack;
    }
    public JavaScriptInterface(WebViewCallBack webViewCallBack,String css) {
        this.webViewCallBack = webViewCallBack;
    }

    /**
     * Parses the card text first. Malformed JSON prints a stack trace, and the callback is not
     * called.
     */
    @JavascriptInterface
    public void getCardProperties(String cardobj) {

        if (webViewCallBack != null) {
            try {
                JSONObject jsonobj = new JSONObject(cardobj);
                webViewCallBack.setCardProperties(jsonobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the message with false as the first-page flag, which sendFirstPageSave sets to
     * true. Any exception from the callback is discarded without a log entry.
     */
    @JavascriptInterface
    public void sendPageSave(String message){

        try {
            webViewCallBack.sendPageSave(message, false);
        }catch (Exception e){
        }
    }

    /**
     * Same path as sendPageSave, but it passes true and first writes an error-level log line.
     */
    @JavascriptInterface
    public void sendFirstPageSave(String message){

        try {
            Log.e("sendFirstPageSave","sendFirstPageSave");
            webViewCallBack.sendPageSave(message, true);
        }catch (Exception e){
        }
    }

    /**
     * Only null is skipped here. An empty string still reaches the JSONObject constructor, which
     * throws JSONException, so the callback is not called for it either.
     */
    @JavascriptInterface
    public void sendCardProperties(String jsonobjStr) {
        if (jsonobjStr != null) {
            try {
                JSONObject jobj = new JSONObject(jsonobjStr);
                webViewCallBack.sendCardProperties(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Goes to the same callback method as sendCardProperties, so the receiver cannot tell which of
     * these three script calls produced the object.
     */
    @JavascriptInterface
    public void sendTextMediaContent(String jsonobjStr) {
        if (jsonobjStr != null) {
            try {
                JSONObject jobj = new JSONObject(jsonobjStr);
                webViewCallBack.sendCardProperties(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also routed to sendCardProperties, with the same null and parse handling.
     */
    @JavascriptInterface
    public void sendTextQuestionContent(String jsonobjStr) {
        if (jsonobjStr != null) {
            try {
                JSONObject jobj = new JSONObject(jsonobjStr);
                webViewCallBack.sendCardProperties(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @JavascriptInterface
    public void getCardObject(String cardobj) {
    }

    /**
     * Rejects both null and empty text before parsing, unlike the three card-property methods
     * above.
     */
    @JavascriptInterface
    public void sendCardObject(String cardobj) {
        if (cardobj != null && cardobj.length() > 0) {
            try {
                JSONObject jobj = new JSONObject(cardobj);
                webViewCallBack.sendCardObject(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL text is forwarded unchanged. Nothing here parses or checks it beyond being
     * non-empty.
     */
    @JavascriptInterface
    public void sendBrowserCall(String url) {
        if (url != null && url.length() > 0) {
            try {
                webViewCallBack.sendBrowserCall(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This and the methods below forward non-empty text as a raw string without JSON parsing, so
     * any format checks are left to the callback.
     */
    @JavascriptInterface
    public void sendLivePreviewState(String jsonobjStr) {
        if (jsonobjStr != null && jsonobjStr.length() > 0) {
            try {

                webViewCallBack.sendLivePreviewState(jsonobjStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void onUndoStackEmpty(String jsonobjStr) {
        if (jsonobjStr != null && jsonobjStr.length() > 0) {
            try {

                webViewCallBack.onUndoStackEmpty(jsonobjStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void onRedoStackEmpty(String jsonobjStr) {
        if (jsonobjStr != null && jsonobjStr.length() > 0) {
            try {

                webViewCallBack.onRedoStackEmpty(jsonobjStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sendCardsLoadComplete(String jsonobjStr) {
        if (jsonobjStr != null && jsonobjStr.length() > 0) {
            try {

                webViewCallBack.sendCardsLoadComplete(jsonobjStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes no argument from the script and passes an empty string to the callback.
     */
    @JavascriptInterface
    public void onResetStage() {
        try {
            webViewCallBack.onResetStage("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like onResetStage, it sends an empty string because the script supplies no card data.
     */
    @JavascriptInterface
    public void sendDeleteCard() {
        try {
            webViewCallBack.sendDeleteCard("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendInitClick(String jsonobjStr) {
        if (jsonobjStr != null && jsonobjStr.length() > 0) {
            try {

                webViewCallBack.sendInitClick(jsonobjStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sendAudioCard(String jsonobjStr) {
        if (jsonobjStr != null && jsonobjStr.length() > 0) {
            try {
                webViewCallBack.sendAudioCard(jsonobjStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards null and empty strings too, unlike sendAudioCard, which drops them.
     */
    @JavascriptInterface
    public void stopPlayingAudio(String jsonobjStr) {
        try {

            webViewCallBack.stopPlayingAudio(jsonobjStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebView bridge converts the script's boolean argument into this Java boolean.
     */
    @JavascriptInterface
    public void resetSelectedCards(boolean reset) {
        try {

            webViewCallBack.resetSelectedCards(reset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The string, including null, is forwarded unchanged.
     */
    @JavascriptInterface
    public void isPreviewReady(String reset) {
        try {

            webViewCallBack.isPreviewReady(reset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void isEditorReady(String reset) {
        try {

            webViewCallBack.isEditorReady(reset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Forwards the message text unchanged, with no null or empty check.
     */
    @JavascriptInterface
    public void showStatusMessage(String message) {
        try {

            webViewCallBack.showStatusMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void learningPathStatus(String status) {
        try {
            webViewCallBack.learningPathStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the book id string straight through.
     */
    @JavascriptInterface
    public void sendBookObject(String bookid){
        try {
            webViewCallBack.sendBookObject(bookid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Has no payload. It only notifies the callback.
     */
    @JavascriptInterface
    public void sendLpAppInfo(){
        try {
            webViewCallBack.sendLpAppInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
