/*
 * Holds one reading session: the books involved, the page events recorded in it, and when the book
 * was opened and closed. It implements Serializable for Java serialization, which succeeds only if
 * DocumentBook and PageEvent are serializable too; ArrayList already is.
 */
package app.calronia.manahij.nooorevents;

import app.calronia.manahij.store.models.DocumentBook;

import java.io.Serializable;
import java.util.ArrayList;

public class BookEventLog implements Serializable {

    private ArrayList<DocumentBook> books;
    private ArrayList<PageEvent> pageEvents;
    /**
     * The open and close times are package-private, so classes in this package can read them
     * without the getters.
     */
    long bookOpenTime;
    long bookCloseTime;

    public ArrayList<DocumentBook> getBooks() {
        return books;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * object; the page-event setter does the same.
     */
    public void setBooks(ArrayList<DocumentBook> books) {
        this.books = books;
    }

    public ArrayList<PageEvent> getPageEvents() {
        return pageEvents;
    }

    public void setPageEvents(ArrayList<PageEvent> pageEvents) {
        this.pageEvents = pageEvents;
    }

    public long getBookCloseTime() {
        return bookCloseTime;
    }

    public void setBookCloseTime(long bookCloseTime) {
        this.bookCloseTime = bookCloseTime;
    }

    public long getBookOpenTime() {
        return bookOpenTime;
    }

    public void setBookOpenTime(long bookOpenTime) {
        this.bookOpenTime = bookOpenTime;
    }
}
