// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Select): the SELECT part of a query.
package com.couchbase.lite;

public final class Select {
    private final SelectResult[] results;

    Select(SelectResult[] results) {
        this.results = results;
    }

    public From from(DataSource dataSource) {
        if (dataSource == null) {
            throw new IllegalArgumentException("dataSource cannot be null");
        }
        return new From(results, dataSource);
    }
}
