// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.DatabaseChangeListener).
package com.couchbase.lite;

public interface DatabaseChangeListener {
    void changed(DatabaseChange change);
}
