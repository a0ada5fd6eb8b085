/*
 * Callback with no arguments, sent when a link view popup is dismissed.
 */
package app.calronia.manahij.link.interfaces;

public interface OnLinkViewPopupDismiss {
    void onLinkViewPopupDismiss();
}
