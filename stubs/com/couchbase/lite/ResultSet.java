// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.ResultSet): the rows of one query run.
// As in the library, rows are read once: iterating or allResults() consumes them.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class ResultSet implements Iterable<Result> {
    private final List<Result> rows;
    private int position;

    ResultSet(List<Result> rows) {
        this.rows = rows;
    }

    public synchronized List<Result> allResults() {
        List<Result> rest = new ArrayList<>(rows.subList(position, rows.size()));
        position = rows.size();
        return rest;
    }

    @Override
    public Iterator<Result> iterator() {
        return new Iterator<Result>() {
            @Override
            public boolean hasNext() {
                synchronized (ResultSet.this) {
                    return position < rows.size();
                }
            }

            @Override
            public Result next() {
                synchronized (ResultSet.this) {
                    if (position >= rows.size()) {
                        throw new NoSuchElementException();
                    }
                    return rows.get(position++);
                }
            }
        };
    }

    /**
     * Reads every row whatever the read position and moves no position, so rows already consumed
     * by iterating or allResults() still appear here.
     */
    List<Object> plainRows() {
        List<Object> out = new ArrayList<>();
        for (Result r : rows) {
            out.add(r.plainValues());
        }
        return out;
    }
}
