// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Ordering): a sort key of a query,
// ascending, with N1QL collation (missing < null < booleans < numbers < strings < arrays < objects).
package com.couchbase.lite;

public class Ordering {
    final Expression expression;

    private Ordering(Expression expression) {
        this.expression = expression;
    }

    public static Ordering expression(Expression expression) {
        if (expression == null) {
            throw new IllegalArgumentException("expression cannot be null");
        }
        return new Ordering(expression);
    }
}
