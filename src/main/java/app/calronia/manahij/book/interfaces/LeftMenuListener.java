/*
 * Left menu callback passing an index, the clicked view and a JSON object.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

import org.json.JSONObject;

public interface LeftMenuListener {

    void leftMenuListener(int index, View v, JSONObject obj);
}
