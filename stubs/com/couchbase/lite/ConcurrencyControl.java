// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.ConcurrencyControl): how Database.save
// treats a document changed since it was read. The app only uses LAST_WRITE_WINS.
package com.couchbase.lite;

public enum ConcurrencyControl {
    LAST_WRITE_WINS
}
