/*
 * Callback that carries a target document and the page number in it to navigate to.
 */
package app.calronia.manahij.link.interfaces;

import app.calronia.manahij.store.models.DocumentBook;

public interface PdfNavigationCallBack {
    void onPdfNavigationClicked(DocumentBook documentBook, int linkPageNo);
}
