// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.QueryChangeListener).
package com.couchbase.lite;

public interface QueryChangeListener {
    void changed(QueryChange change);
}
