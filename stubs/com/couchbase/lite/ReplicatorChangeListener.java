// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.ReplicatorChangeListener).
package com.couchbase.lite;

public interface ReplicatorChangeListener {
    void changed(ReplicatorChange change);
}
