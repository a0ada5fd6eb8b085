/*
 * Receives a finished translation together with its original text.
 */
package app.calronia.manahij.googletranslation;

public interface TranslateCallBack {
    void onTranslateDone(onTranslateText onTranslateText,String translatedText, String originalText);

}
