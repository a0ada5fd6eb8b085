// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Array): a nested array value of a
// document, as returned by Document.getValue.
package com.couchbase.lite;

import java.util.List;

public class Array {
    final List<Object> list;

    Array(List<Object> list) {
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    public List<Object> toList() {
        return (List<Object>) Values.copy(list);
    }
}
