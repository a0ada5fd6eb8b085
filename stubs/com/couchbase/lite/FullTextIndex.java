// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.FullTextIndex): a full-text index over
// one or more properties, made by IndexBuilder.fullTextIndex.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public final class FullTextIndex extends Index {
    private final FullTextIndexItem[] items;

    FullTextIndex(FullTextIndexItem... items) {
        this.items = items;
    }

    @Override
    List<String> describe() {
        List<String> out = new ArrayList<>();
        out.add("fulltext");
        for (FullTextIndexItem i : items) {
            out.add(i.property);
        }
        return out;
    }
}
