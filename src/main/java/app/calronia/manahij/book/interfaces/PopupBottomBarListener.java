/*
 * Bottom bar click callback with the view, a tag string and a position.
 */
package app.calronia.manahij.book.interfaces;

import android.view.View;

public interface PopupBottomBarListener {
    void onClickBottombar(View v, String tag, int pos);
}
