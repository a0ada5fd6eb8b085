// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.IndexBuilder).
package com.couchbase.lite;

public final class IndexBuilder {
    private IndexBuilder() {
    }

    public static FullTextIndex fullTextIndex(FullTextIndexItem... items) {
        if (items == null || items.length == 0) {
            throw new IllegalArgumentException("at least one item is needed");
        }
        return new FullTextIndex(items);
    }
}
