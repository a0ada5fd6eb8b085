/*
 * Callback with a single argument-free onLoadMore method returning nothing.
 */
package app.calronia.manahij.interfaces;

public interface OnLoadMoreRecyclerListener {
    void onLoadMore();
}
