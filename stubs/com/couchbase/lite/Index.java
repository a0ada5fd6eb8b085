// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Index): an index definition given to
// Database.createIndex.
package com.couchbase.lite;

import java.util.List;

public abstract class Index {
    Index() {
    }

    /** The indexed properties, as recorded in the database folder. */
    abstract List<String> describe();
}
