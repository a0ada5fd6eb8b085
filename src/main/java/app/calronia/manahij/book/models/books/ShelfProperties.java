/*
 * Bundles a document id, a Couchbase Lite Document, a shelf type and a category, all given to the
 * constructor and read back through getters.
 */
package app.calronia.manahij.book.models.books;

import com.couchbase.lite.Document;

import java.io.Serializable;

public class ShelfProperties implements Serializable
{
    /**
     * No setters exist, but the fields are package-private, so other code in this package can
     * still change them after construction.
     */
    String docID;
    Document document;
    String shelftype;
    String category;

    public String getDocID() {
        return docID;
    }

    public Document getDocument() {
        return document;
    }

    public String getShelftype() {
        return shelftype;
    }

    public String getCategory() {
        return category;
    }

    public ShelfProperties(String docID, Document document, String shelftype, String category) {
        this.docID = docID;
        this.document = document;
        this.shelftype = shelftype;
        this.category = category;
    }
}
