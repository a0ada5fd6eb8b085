// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.QueryBuilder).
package com.couchbase.lite;

public final class QueryBuilder {
    private QueryBuilder() {
    }

    public static Select select(SelectResult... results) {
        if (results == null || results.length == 0) {
            throw new IllegalArgumentException("at least one select result is needed");
        }
        return new Select(results);
    }
}
