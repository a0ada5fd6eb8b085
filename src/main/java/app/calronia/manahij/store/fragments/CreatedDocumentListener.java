/*
 * Callback that receives a Couchbase Lite Document and returns a Document.
 */
package app.calronia.manahij.store.fragments;

import com.couchbase.lite.Document;

public interface CreatedDocumentListener {

    Document CreatedDocument(Document document);
}
