// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Dictionary): a nested dictionary value
// of a document, as returned by Document.getValue.
package com.couchbase.lite;

import java.util.Map;

public class Dictionary {
    final Map<String, Object> data;

    Dictionary(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> toMap() {
        return Values.copyMap(data);
    }
}
