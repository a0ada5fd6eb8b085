/*
 * Receives the selected text content as a JSON object.
 */
package app.calronia.manahij.book.interfaces;

import org.json.JSONObject;

public interface TypographyListener {
    void getSelectedTextContent(JSONObject obj);
}
