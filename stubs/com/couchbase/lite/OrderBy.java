// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.OrderBy): a query with ORDER BY.
package com.couchbase.lite;

public final class OrderBy extends AbstractQuery {
    OrderBy(SelectResult[] results, DataSource source, Expression where, Ordering[] orderings) {
        super(results, source, where, orderings);
    }
}
