/*
 * Callback passing a DocumentBook together with a View to ShareInfo.
 */
package app.calronia.manahij.interfaces;

import android.view.View;

import app.calronia.manahij.store.models.DocumentBook;

public interface InfoCallBack {
    void ShareInfo(DocumentBook documentBook, View view);
}
