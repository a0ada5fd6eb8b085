/*
 * Callback for action bar clicks, passing an index and the clicked view.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

public interface ActionbarListener {

    void actionBarListener(int index, View v);
}
