/*
 * Hooks a row view holder implements to react when it is picked up and when it is released.
 */
package app.calronia.manahij.book.interfaces;

public interface EnrichmentTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
