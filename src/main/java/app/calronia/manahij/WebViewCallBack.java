package app.calronia.manahij;

import org.json.JSONObject;

/**
 * Receives the messages that page JavaScript sends through JavaScriptInterface ("Android" bridge).
 * The bridge calls these on the WebView's background thread.
 */
public interface WebViewCallBack {

    void getCardObject(JSONObject notesObject);

    /**
     * isAutoSave is true for the first save of a page (sendFirstPageSave), false otherwise.
     */
    void sendPageSave(String message, boolean isAutoSave);

    void resetSelectedCards(boolean isFromColortext);

    void onResetStage(String message);

    void sendDeleteCard(String message);

    void sendInitClick(String message);

    void isPreviewReady(String message);

    void isEditorReady(String message);

    void sendBrowserCall(String message);

    void onUndoStackEmpty(String message);

    void onRedoStackEmpty(String message);

    void stopPlayingAudio(String message);

    void sendLivePreviewState(String message);

    void sendCardObject(JSONObject message);

    void setCardProperties(JSONObject message);

    void sendCardProperties(JSONObject message);

    void sendBookObject(String message);

    void showStatusMessage(String message);

    void sendAudioCard(String message);

    void sendLpAppInfo();

    void learningPathStatus(String message);

    void sendCardsLoadComplete(String message);
}
