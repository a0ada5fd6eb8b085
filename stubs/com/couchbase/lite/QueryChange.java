// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.QueryChange): new results of a live query.
package com.couchbase.lite;

public final class QueryChange {
    private final ResultSet results;

    QueryChange(Query query, ResultSet results) {
        this.results = results;
    }

    public ResultSet getResults() {
        return results;
    }
}
