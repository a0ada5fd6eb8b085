/*
 * Callback that receives the translated text when it is handed back.
 */
package app.calronia.manahij.googletranslation;

public interface onTranslateText {
    void onResponse(String response);
}
