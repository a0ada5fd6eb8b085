package com.couchbase.lite;

/**
 * One shelf or book document from a database change, as DocumentParser hands it to
 * DataBaseChangeListener.updateShelf: the document, the kind it was recognised as (its shelfType,
 * e.g. "Default" or "Created", or the type "book"), and whether it was deleted.
 */
public class CustDocument {
    private final Document document;
    private final String type;
    private final boolean deleted;

    public CustDocument(Document document, String type, boolean deleted) {
        this.document = document;
        this.type = type;
        this.deleted = deleted;
    }

    public Document getDocument() {
        return document;
    }

    public String getType() {
        return type;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
