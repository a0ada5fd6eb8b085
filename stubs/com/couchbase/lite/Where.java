// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Where): a query with a WHERE clause.
package com.couchbase.lite;

public final class Where extends AbstractQuery {
    Where(SelectResult[] results, DataSource source, Expression where) {
        super(results, source, where, null);
    }

    public OrderBy orderBy(Ordering... orderings) {
        if (orderings == null || orderings.length == 0) {
            throw new IllegalArgumentException("at least one ordering is needed");
        }
        return new OrderBy(results, source, where, orderings);
    }
}
