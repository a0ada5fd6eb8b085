// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.From): a query with SELECT and FROM.
package com.couchbase.lite;

public final class From extends AbstractQuery {
    From(SelectResult[] results, DataSource source) {
        super(results, source, null, null);
    }

    public Where where(Expression expression) {
        if (expression == null) {
            throw new IllegalArgumentException("expression cannot be null");
        }
        return new Where(results, source, expression);
    }
}
