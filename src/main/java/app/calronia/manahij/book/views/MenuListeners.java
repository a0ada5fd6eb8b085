/*
 * Callbacks for menu buttons such as fullscreen, share, paint or bookmark, plus two that receive
 * page and note counts.
 */
package app.calronia.manahij.book.views;

public interface MenuListeners {
    void fullscreenListener();
    void shareListener();
    void paintListener();
    void addListener();
    void noteListener();
    void bookmarkListener();
    void importListener();
    void pageeditorListener();
    void bookeditorListener();
    void callListener();
    void pageCoutListener(int count);
    void noteCoutListener(int count);
}
