// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.DatabaseChange): the ids of the
// documents that one save, delete or batch changed.
package com.couchbase.lite;

import java.util.Collections;
import java.util.List;

public final class DatabaseChange {
    private final List<String> documentIDs;

    DatabaseChange(Database database, List<String> documentIDs) {
        this.documentIDs = Collections.unmodifiableList(documentIDs);
    }

    public List<String> getDocumentIDs() {
        return documentIDs;
    }
}
