package app.calronia.manahij.book.fragments;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a list item ask its owner to start dragging it.
 */
public interface StartDragListener {
    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
