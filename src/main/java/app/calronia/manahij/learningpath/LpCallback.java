/*
 * Lets a dialog hand the tapped view back to whoever opened it.
 */
package app.calronia.manahij.learningpath;

import android.view.View;

public interface LpCallback {
    void lpCallback(View view);
}
