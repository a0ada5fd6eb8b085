/*
 * Receives the new and old offsets of an ObservableVScrollView after each scroll.
 */
package app.calronia.manahij.book.views.text.colorpicker;

public interface VScrollViewListener {

	void onVScrollChanged(ObservableVScrollView scrollView, int x, int y, int oldx, int oldy);

}
