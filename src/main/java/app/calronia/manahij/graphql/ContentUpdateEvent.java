/*
 * Carries the list of DocumentBook items that GetUpdatesChanges posts on the EventBus once its
 * update check finishes.
 */
package app.calronia.manahij.graphql;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;

public class ContentUpdateEvent {

    ArrayList<DocumentBook> pBooks = new ArrayList<>();

    public ArrayList<DocumentBook> getpBooks() {
        return pBooks;
    }

    public void setpBooks(ArrayList<DocumentBook> pBooks) {
        this.pBooks = pBooks;
    }
}
