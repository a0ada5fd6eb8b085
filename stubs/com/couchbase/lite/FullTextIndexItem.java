// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.FullTextIndexItem): one property of a
// full-text index.
package com.couchbase.lite;

public final class FullTextIndexItem {
    final String property;

    private FullTextIndexItem(String property) {
        this.property = property;
    }

    public static FullTextIndexItem property(String property) {
        if (property == null) {
            throw new IllegalArgumentException("property cannot be null");
        }
        return new FullTextIndexItem(property);
    }
}
