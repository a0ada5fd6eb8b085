/*
 * Callback pair: one method for pull-to-refresh and one for loading a given page number.
 */
package app.calronia.manahij.store.loadmore;

public interface RefreshAndLoadMorListener {
    void onPullToRefresh();
    void onLoadmore(int page);
}
