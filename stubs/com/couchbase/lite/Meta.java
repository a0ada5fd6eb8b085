// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Meta): document metadata in queries.
package com.couchbase.lite;

import java.util.Map;

public final class Meta {
    private Meta() {
    }

    /** The document id; selected, it is the result column "id". */
    public static final Expression id = new Expression() {
        @Override
        Object eval(String docId, Map<String, Object> doc) {
            return docId;
        }

        @Override
        String columnName() {
            return "id";
        }
    };
}
