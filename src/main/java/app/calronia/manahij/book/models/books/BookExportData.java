/*
 * Gathers a book's document, page-number strings, data model, editable flag, title, description
 * and page list into one Serializable object filled through setters.
 */
package app.calronia.manahij.book.models.books;

import app.calronia.manahij.store.models.DocumentBook;

import java.io.Serializable;
import java.util.ArrayList;

import page.BookDataModel;
import page.NPage;

public class BookExportData implements Serializable {


    /**
     * Java serialization writes every non-transient field here. Serializing an instance therefore
     * succeeds only if each non-null referenced object, including the document, the data model and
     * every page, is itself serializable.
     */
    DocumentBook documentBook;
    ArrayList<String> pageNumbers;
    BookDataModel bookDataModel;
    boolean isEditable;
    String title;
    String description;
    /**
     * Only pageArray starts as an empty list; every other reference stays null until set, and
     * setPageArray may replace the list with null.
     */
    ArrayList<NPage> pageArray = new ArrayList<>();

    public ArrayList<NPage> getPageArray() {
        return pageArray;
    }

    public void setPageArray(ArrayList<NPage> pageArray) {
        this.pageArray = pageArray;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public BookDataModel getBookDataModel() {
        return bookDataModel;
    }

    public void setBookDataModel(BookDataModel bookDataModel) {
        this.bookDataModel = bookDataModel;
    }

    public ArrayList<String> getPageNumbers() {
        return pageNumbers;
    }

    public void setPageNumbers(ArrayList<String> pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    public DocumentBook getDocumentBook() {
        return documentBook;
    }

    public void setDocumentBook(DocumentBook documentBook) {

        this.documentBook = documentBook;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
