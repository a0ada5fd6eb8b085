/*
 * Callback that delivers created shelves as an insertion-ordered map of string keys to
 * DocumentBook.
 */
package app.calronia.manahij.book.views.popup;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.LinkedHashMap;

public interface OnCreatedShelfsCallBack {
    public void createdShelfs(LinkedHashMap<String, DocumentBook> stringListHashMap);
}
