// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Expression): a query expression of the
// replacement, evaluated against each document when a query runs. Comparisons follow N1QL: a
// comparison with a missing property or null is neither true nor false, so WHERE drops the row;
// AND/OR use three-valued logic.
package com.couchbase.lite;

import java.util.Map;

public abstract class Expression {

    Expression() {
    }

    /** The value of this expression for one document. */
    abstract Object eval(String id, Map<String, Object> doc);

    /** The result column name when selected through SelectResult.expression. */
    String columnName() {
        return null;
    }

    public static Expression property(final String path) {
        if (path == null) {
            throw new IllegalArgumentException("property cannot be null");
        }
        return new Expression() {
            @Override
            @SuppressWarnings("unchecked")
            Object eval(String id, Map<String, Object> doc) {
                // Unlike the library's key paths, which also accept array indexes such as
                // "names[0]", this stub splits the path only at dots, so such a path gives MISSING
                // here.
                Object cur = doc;
                for (String part : path.split("\\.")) {
                    if (!(cur instanceof Map) || !((Map<String, Object>) cur).containsKey(part)) {
                        return Values.MISSING;
                    }
                    cur = ((Map<String, Object>) cur).get(part);
                }
                return cur;
            }

            @Override
            String columnName() {
                return path.substring(path.lastIndexOf('.') + 1);
            }
        };
    }

    public static Expression string(String value) {
        return constant(value);
    }

    public static Expression intValue(int value) {
        return constant((long) value);
    }

    public static Expression value(Object value) {
        return constant(Values.canonical(Values.normalize(value)));
    }

    private static Expression constant(final Object value) {
        return new Expression() {
            @Override
            Object eval(String id, Map<String, Object> doc) {
                return value;
            }
        };
    }

    public Expression equalTo(final Expression other) {
        final Expression self = this;
        return new Expression() {
            @Override
            Object eval(String id, Map<String, Object> doc) {
                Object a = self.eval(id, doc), b = other.eval(id, doc);
                if (a == Values.MISSING || b == Values.MISSING) return Values.MISSING;
                if (a == null || b == null) return null;
                return Values.equal(a, b);
            }
        };
    }

    public Expression notEqualTo(final Expression other) {
        final Expression self = this;
        return new Expression() {
            @Override
            Object eval(String id, Map<String, Object> doc) {
                Object a = self.eval(id, doc), b = other.eval(id, doc);
                if (a == Values.MISSING || b == Values.MISSING) return Values.MISSING;
                if (a == null || b == null) return null;
                return !Values.equal(a, b);
            }
        };
    }

    public Expression and(final Expression other) {
        final Expression self = this;
        return new Expression() {
            @Override
            Object eval(String id, Map<String, Object> doc) {
                Object a = self.eval(id, doc), b = other.eval(id, doc);
                if (Boolean.FALSE.equals(truth(a)) || Boolean.FALSE.equals(truth(b))) return false;
                if (Boolean.TRUE.equals(truth(a)) && Boolean.TRUE.equals(truth(b))) return true;
                return null;
            }
        };
    }

    public Expression or(final Expression other) {
        final Expression self = this;
        return new Expression() {
            @Override
            Object eval(String id, Map<String, Object> doc) {
                Object a = self.eval(id, doc), b = other.eval(id, doc);
                if (Boolean.TRUE.equals(truth(a)) || Boolean.TRUE.equals(truth(b))) return true;
                if (Boolean.FALSE.equals(truth(a)) && Boolean.FALSE.equals(truth(b))) return false;
                return null;
            }
        };
    }

    /** TRUE, FALSE, or null for unknown (missing or null). */
    static Boolean truth(Object v) {
        if (v == null || v == Values.MISSING) {
            return null;
        }
        return Values.asBoolean(v);
    }
}
