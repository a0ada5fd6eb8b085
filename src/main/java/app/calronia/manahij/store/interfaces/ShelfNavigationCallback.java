/*
 * Callback for shelf item clicks that passes an object, its position and the source screen.
 */
package app.calronia.manahij.store.interfaces;

public interface ShelfNavigationCallback {
    void onItemClick(Object object, int position, String fromScreen);
}
