/*
 * Two callbacks: one without arguments and one taking a boolean showIcon.
 */
package app.calronia.manahij.interfaces;

public interface OnStoreContentTabChanged {
    void onStoreContentTabChanged();

    void onHideSearchIcon(boolean showIcon);
}
