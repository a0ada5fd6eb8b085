/*
 * Callbacks for list rows: selection, long press, swipe, shelf click, edit, click and delete.
 * Implementers must provide every method. onItemClick has two overloads: one keyed by id, type,
 * status and shelf name, the other by an arbitrary object and a source-screen string.
 */
package app.calronia.manahij.store.interfaces;

import android.view.View;

import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;

public interface IrecyclerViewClick {
    void onItemSelection(InboxImportsResponse.ExportsMin name, int position);

    void onItemLongPressed(View v, SwipeLayout swipeLayout, Object docObj);

    void onSwipeNodeView(SwipeLayout swipeLayout, DocumentBook documentBook);

    void onClickShelf(View v, Object obj);

    void onItemEdit(String id, String oldShelfName, String newShelfName);

    void onItemClick(String id, int position, String type, String status, String shelfName);

    void onItemDelete(String id, int position, String type, String status, String shelfName);

    /**
     * Same signature as ShelfNavigationCallback.onItemClick, but the two interfaces are not
     * related by inheritance.
     */
    void onItemClick(Object object, int position, String fromScreen);
}
