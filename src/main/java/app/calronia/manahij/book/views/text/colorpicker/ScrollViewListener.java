/*
 * Receives the new and old offsets of an ObservableScrollView after each scroll.
 */
package app.calronia.manahij.book.views.text.colorpicker;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

}
