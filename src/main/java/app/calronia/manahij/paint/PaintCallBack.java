/*
 * Single-method callback interface whose startedPaint takes no arguments and returns nothing.
 */
package app.calronia.manahij.paint;

public interface PaintCallBack {

    void startedPaint();
}
