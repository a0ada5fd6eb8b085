/*
 * Drives RecyclerView drag gestures for one of two adapters, an EditBookTemplateAdapter or a
 * TabAdapter, chosen by the constructor. Each gesture callback checks whether the edit adapter is
 * set and forwards to it, otherwise to the tab adapter. Long-press dragging is on and swiping is
 * off; edit rows drag vertically and tab rows horizontally. Selection and clear events reach only
 * the tab adapter, which is asked to load pages when a drag is cleared.
 */
package app.calronia.manahij.book.interfaces;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.adapter.EditBookTemplateAdapter;
import app.calronia.manahij.book.views.tabscroll.TabAdapter;

public class EnrichmentTouchHelperCallback extends ItemTouchHelper.Callback{

    /**
     * A non-null mEditAdapter marks edit mode; every adapter-specific callback tests it first, so
     * each instance uses one adapter only.
     */
    private EditBookTemplateAdapter mEditAdapter=null;
    private TabAdapter mAdapter;
    /**
     * moved holds the result of the most recent onMove; targetPositon gets the row's adapter
     * position when a drag is cleared.
     */
    boolean moved=false;
    int selectedPosition, targetPositon;

    /**
     * Edit mode: mAdapter stays null, so selection and clear events do nothing beyond the base
     * class.
     */
    public EnrichmentTouchHelperCallback(EditBookTemplateAdapter adapter, Context mContext) {

        mEditAdapter=adapter;

    }

    /**
     * Tab mode: mEditAdapter stays null, so every check below routes to this adapter.
     */
    public EnrichmentTouchHelperCallback(TabAdapter adapter) {
        mAdapter = adapter;

    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags, swipeFlags;

        // Edit rows drag up and down and tab rows drag sideways; the swipe flags only take effect
        // if isItemViewSwipeEnabled returns true.
        if(mEditAdapter!=null){
            dragFlags=ItemTouchHelper.UP|ItemTouchHelper.DOWN;
            swipeFlags=ItemTouchHelper.START|ItemTouchHelper.END;

        }else{
            dragFlags=ItemTouchHelper.START|ItemTouchHelper.END;
            swipeFlags=ItemTouchHelper.UP|ItemTouchHelper.DOWN;

        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning the adapter's answer lets it refuse a move; ItemTouchHelper calls onMoved only
        // when this returns true.
        if(mEditAdapter!=null){
            moved = mEditAdapter.onItemMove(source.getAdapterPosition(),target.getAdapterPosition(),source);
        }else {
            moved = mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition(),source);
        }
        return moved;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Not reached through a swipe gesture while isItemViewSwipeEnabled returns false;
        // otherwise the row's position is forwarded.
        if(mEditAdapter!=null){
            mEditAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }else {
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        // A drag starts on a long press anywhere on the row.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
       return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // This is also called with a null holder when the action goes idle, and the tab adapter
        // receives that call as well, so it must accept null.
        if(mAdapter!=null){
            mAdapter.onRowSelected(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the drag or swipe animation ends, so the adapter position is the row's final
        // place, or NO_POSITION if the row has been removed.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder!=null) {
            targetPositon=viewHolder.getAdapterPosition();
        }
        if(mAdapter!=null) {
            mAdapter.onLoadPages(viewHolder);
        }
    }
}
