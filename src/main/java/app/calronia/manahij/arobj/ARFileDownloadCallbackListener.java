/*
 * Callback contract through which an AR file download reports success or failure for an ARObject.
 */
package app.calronia.manahij.arobj;

import app.calronia.manahij.book.views.editormenuviews.ARObject;

public interface ARFileDownloadCallbackListener {
    void onDownloadSuccess(ARObject arObject);
    void onError(ARObject arObject);
}
