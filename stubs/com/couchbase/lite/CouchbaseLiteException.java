// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.CouchbaseLiteException): thrown by the
// replacement when storing, reading or querying fails.
package com.couchbase.lite;

public final class CouchbaseLiteException extends Exception {
    CouchbaseLiteException(String message) {
        super(message);
    }

    CouchbaseLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
