/*
 * Gives a view a rectangular outline matching its bounds, which elevation shadows use.
 */
package app.calronia.manahij.link.views;

import android.view.View;
import android.view.ViewOutlineProvider;

class ViewUtilsLollipop {
    static void setBoundsViewOutlineProvider(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }
}
