package app.calronia.manahij.reOrderHelper;

/**
 * The same listener as book.interfaces.OnStartDragListener (a row asks for a drag of its own
 * view holder), under the name the reorder helpers use.
 */
public interface OnStartDragListener extends app.calronia.manahij.book.interfaces.OnStartDragListener {
}
