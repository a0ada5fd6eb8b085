// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Result): one row of a query result,
// its values read by column name.
package com.couchbase.lite;

import java.util.List;

public final class Result {
    private final List<String> names;
    private final List<Object> values;

    Result(List<String> names, List<Object> values) {
        this.names = names;
        this.values = values;
    }

    public String getString(String key) {
        int i = names.indexOf(key);
        return i < 0 ? null : Values.asString(values.get(i));
    }

    /** The row's values in plain form, to tell whether a live query's results changed. */
    List<Object> plainValues() {
        return values;
    }
}
