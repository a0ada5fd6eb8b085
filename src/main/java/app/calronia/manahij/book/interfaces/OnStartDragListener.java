/*
 * Lets a row ask for a drag to start on its view holder.
 */
package app.calronia.manahij.book.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
