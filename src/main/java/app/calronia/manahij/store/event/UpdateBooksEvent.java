/*
 * Event holding a list of DocumentBook for an update; the list starts empty, so the getter returns
 * non-null unless set to null.
 */
package app.calronia.manahij.store.event;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.List;

public class UpdateBooksEvent {
    private List<DocumentBook> updateBookModelList = new ArrayList<>();

    public List<DocumentBook> getUpdateBookModelList() {
        return updateBookModelList;
    }

    public void setUpdateBookModelList(List<DocumentBook> updateBookModelList) {
        this.updateBookModelList = updateBookModelList;
    }
}
