/*
 * Callback that reports a layout change as a single boolean flag.
 */
package app.calronia.manahij.store.adapters;

public interface OnLoadMoreListener {
    void onLayoutChanged(boolean flag);
}
