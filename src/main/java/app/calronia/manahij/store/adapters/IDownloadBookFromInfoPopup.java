/*
 * Single-method callback contract: implementers supply downloadBook(), which takes no arguments
 * and returns nothing.
 */
package app.calronia.manahij.store.adapters;

public interface IDownloadBookFromInfoPopup {
    void downloadBook();
}
