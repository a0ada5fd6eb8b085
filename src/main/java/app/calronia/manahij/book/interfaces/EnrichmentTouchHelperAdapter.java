/*
 * Contract an adapter implements so a drag helper can move rows, dismiss a row, mark a row
 * selected, and load pages once a drag is cleared.
 */
package app.calronia.manahij.book.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface EnrichmentTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition,RecyclerView.ViewHolder holder);
    void onItemDismiss(int position);
    void onRowSelected(RecyclerView.ViewHolder holder);
    void onLoadPages(RecyclerView.ViewHolder holder);
}
