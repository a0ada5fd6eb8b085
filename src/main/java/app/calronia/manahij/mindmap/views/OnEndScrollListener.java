package app.calronia.manahij.mindmap.views;

/**
 * Told when a TwoDScrollView has stopped scrolling.
 */
public interface OnEndScrollListener {
    void onEndScroll();
}
