/*
 * Listener given a list of CustDocument with a boxed changesFound flag, which may be null, or a
 * deleted document's id.
 */
package app.calronia.manahij.interfaces;

import com.couchbase.lite.CustDocument;

import java.util.ArrayList;

public interface DataBaseChangeListener {
    void updateShelf(ArrayList<CustDocument> documentArrayList, Boolean changesFound);

    void deletedDocument(String documentId);
}
