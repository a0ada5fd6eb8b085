/*
 * Declares a single-method callback that hands a Bitmap to whoever implements it.
 */
package app.calronia.manahij.mindmap.widget;

import android.graphics.Bitmap;

public interface OnCompleteImage {
    void imageLoaded(Bitmap bitmap);
}
