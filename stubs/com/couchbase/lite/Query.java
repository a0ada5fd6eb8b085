// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Query).
package com.couchbase.lite;

public interface Query {
    ResultSet execute() throws CouchbaseLiteException;

    /** Live query: the listener gets the current results, then new results after each change that alters them. */
    ListenerToken addChangeListener(QueryChangeListener listener);

    void removeChangeListener(ListenerToken token);
}
