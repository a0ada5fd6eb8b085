// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.SelectResult): one column of a query
// result. all() gives the whole document under the database's name; property("a.b") gives the
// value under "b"; expression(Meta.id) gives the id under "id".
package com.couchbase.lite;

public final class SelectResult {
    /** null for all(). */
    final Expression expression;

    private SelectResult(Expression expression) {
        this.expression = expression;
    }

    public static SelectResult all() {
        return new SelectResult(null);
    }

    public static SelectResult property(String property) {
        return new SelectResult(Expression.property(property));
    }

    public static SelectResult expression(Expression expression) {
        if (expression == null) {
            throw new IllegalArgumentException("expression cannot be null");
        }
        return new SelectResult(expression);
    }

    String columnName(DataSource source, int index) {
        if (expression == null) {
            return source.database.name;
        }
        String n = expression.columnName();
        return n != null ? n : "$" + (index + 1);
    }
}
