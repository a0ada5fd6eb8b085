/*
 * Callback that passes a clicked view, its color string and a related color view.
 */
package app.calronia.manahij.link.interfaces;

import android.view.View;

public interface MoreColorClicked {
    void onMoreColorClicked(View view, String colorString, View colorView);
}
