/*
 * Callback that passes one int visibility value to its only method.
 */
package app.calronia.manahij.interfaces;

public interface EmptyViewCallBack {
    void emptyViewListner(int visibility);
}
