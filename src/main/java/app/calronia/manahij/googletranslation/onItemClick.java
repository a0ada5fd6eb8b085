/*
 * Callback that receives the language name picked from the list.
 */
package app.calronia.manahij.googletranslation;

public interface onItemClick {
    void onItemClick(String language);
}
