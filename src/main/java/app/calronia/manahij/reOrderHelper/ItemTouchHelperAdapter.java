package app.calronia.manahij.reOrderHelper;

/**
 * An adapter whose rows can be moved by drag and removed by swipe.
 */
public interface ItemTouchHelperAdapter {
    /**
     * Called when a dragged row passes over another one. Returns true when the row was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when a row was swiped away.
     */
    void onItemDismiss(int position);
}
