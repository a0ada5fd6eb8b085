/*
 * ItemTouchHelper callback for album rows that allows dragging in all four directions and no
 * swiping, forwarding events to an ItemTouchHelperContract. Long-press dragging is off, so a drag
 * starts only when a caller starts it on the helper, for example with startDrag. Each move reports
 * source and target positions; selection and clear events reach the contract only for
 * AlbumRecyclerViewAdapter.MyViewHolder rows.
 */
package app.calronia.manahij.book.interfaces;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.fragments.AlbumRecyclerViewAdapter;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions let a row be dropped on a neighbour in any direction, as in a grid
        // layout; swipe flags of 0 disable swiping for every row.
        final int dragFlags = ItemTouchHelper.UP
                | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returns true every time, so ItemTouchHelper treats each hover over another row as a
        // completed move; the contract must reorder its data and notify the adapter itself.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives with a null holder, so only active drag states reach the
        // contract; the instanceof check also filters out null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof AlbumRecyclerViewAdapter.MyViewHolder) {
                AlbumRecyclerViewAdapter.MyViewHolder myViewHolder = (AlbumRecyclerViewAdapter.MyViewHolder) viewHolder;
                mAdapter.onRowSelected(myViewHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Pairs with onRowSelected, so the contract sees the end of each drag it saw start.
        if (viewHolder instanceof AlbumRecyclerViewAdapter.MyViewHolder) {
            AlbumRecyclerViewAdapter.MyViewHolder myViewHolder = (AlbumRecyclerViewAdapter.MyViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * The contract this callback reports to; row events are typed to
     * AlbumRecyclerViewAdapter.MyViewHolder, and onRowMoved gets the adapter positions of the
     * source and target rows.
     */
    public interface ItemTouchHelperContract{
        void onRowMoved(int fromPosition, int toPostion);
        void onRowSelected(AlbumRecyclerViewAdapter.MyViewHolder myViewHolder);
        void onRowClear(AlbumRecyclerViewAdapter.MyViewHolder myViewHolder);
    }
}
