/*
 * Callback that passes a clicked view together with an option view.
 */
package app.calronia.manahij.link.interfaces;

import android.view.View;

public interface OnLinkOptionClicked {
    void onLinkOptionClicked(View view, View optionView);
}
