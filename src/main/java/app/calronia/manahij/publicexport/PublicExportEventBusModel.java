/*
 * Holds the data for one public-export event: an event type that starts as NONE, the export user
 * model, a book, and two integers for position and total size. Plain getters and setters give
 * access to these fields, and the class adds no checks.
 */
package app.calronia.manahij.publicexport;

import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.store.models.DocumentBook;

public class PublicExportEventBusModel {
    /**
     * Starts as NONE, so an event built without calling setEventType still has a non-null type.
     */
    PublicExportEventEnum eventType = PublicExportEventEnum.NONE;
    PublicExportUserModel publicExportUserModel;
    DocumentBook documentBook;
    int positon;
    int totalSize;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public DocumentBook getDocumentBook() {
        return documentBook;
    }

    public void setDocumentBook(DocumentBook documentBook) {
        this.documentBook = documentBook;
    }

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public PublicExportUserModel getPublicExportUserModel() {
        return publicExportUserModel;
    }

    public void setPublicExportUserModel(PublicExportUserModel publicExportUserModel) {
        this.publicExportUserModel = publicExportUserModel;
    }

    public PublicExportEventEnum getEventType() {
        return eventType;
    }

    public void setEventType(PublicExportEventEnum eventType) {
        this.eventType = eventType;
    }
}
