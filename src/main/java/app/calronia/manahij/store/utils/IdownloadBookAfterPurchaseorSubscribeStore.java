/*
 * Callback that receives a DocumentBook whose download should begin.
 */
package app.calronia.manahij.store.utils;

import app.calronia.manahij.store.models.DocumentBook;

public interface IdownloadBookAfterPurchaseorSubscribeStore {
    void startDownload(DocumentBook book);
}
