/*
 * Callback interface reporting, through a boolean flag, whether a double tap occurred.
 */
package app.calronia.manahij;

public interface DoubleTapCallback {
    void onDoubleTap(boolean doubleTapped);
}
