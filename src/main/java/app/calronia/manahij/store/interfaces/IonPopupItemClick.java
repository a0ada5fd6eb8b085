/*
 * Callback that reports the position of a clicked popup item.
 */
package app.calronia.manahij.store.interfaces;

public interface IonPopupItemClick {
    void onPopupItemClick(int position);
}
