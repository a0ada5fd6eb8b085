// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.AbstractQuery): runs a query of the
// replacement over the documents of its database: WHERE filters the rows (only a true condition
// keeps a row), ORDER BY sorts them, and each row gets the selected columns.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractQuery implements Query {
    final SelectResult[] results;
    final DataSource source;
    final Expression where;
    final Ordering[] orderings;
    private final Map<ListenerToken, ListenerToken> liveTokens = new HashMap<>();

    AbstractQuery(SelectResult[] results, DataSource source, Expression where, Ordering[] orderings) {
        this.results = results;
        this.source = source;
        this.where = where;
        this.orderings = orderings;
    }

    @Override
    public ResultSet execute() throws CouchbaseLiteException {
        List<Map.Entry<String, Map<String, Object>>> rows = new ArrayList<>();
        // This stub scans every document of a snapshot and evaluates each expression in Java per
        // row, whereas the library hands the whole query to its native LiteCore engine, which can
        // use the database's indexes.
        for (Map.Entry<String, Map<String, Object>> e : source.database.snapshot().entrySet()) {
            if (where == null || Boolean.TRUE.equals(Expression.truth(where.eval(e.getKey(), e.getValue())))) {
                rows.add(e);
            }
        }
        if (orderings != null) {
            Collections.sort(rows, (a, b) -> {
                for (Ordering o : orderings) {
                    int c = Values.compare(o.expression.eval(a.getKey(), a.getValue()),
                            o.expression.eval(b.getKey(), b.getValue()));
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            });
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            names.add(results[i].columnName(source, i));
        }
        List<Result> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> row : rows) {
            List<Object> values = new ArrayList<>();
            for (SelectResult r : results) {
                if (r.expression == null) {
                    values.add(row.getValue());
                } else {
                    Object v = r.expression.eval(row.getKey(), row.getValue());
                    values.add(v == Values.MISSING ? null : v);
                }
            }
            out.add(new Result(names, values));
        }
        return new ResultSet(out);
    }

    @Override
    public ListenerToken addChangeListener(final QueryChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        final Query query = this;
        final Object[] last = {null};
        final Runnable rerun = () -> {
            try {
                ResultSet rs = execute();
                List<Object> rows = rs.plainRows();
                synchronized (last) {
                    if (last[0] != null && Values.equal(last[0], rows)) {
                        return;
                    }
                    last[0] = rows;
                }
                listener.changed(new QueryChange(query, rs));
            } catch (CouchbaseLiteException | IllegalStateException e) {
                e.printStackTrace();
            }
        };
        ListenerToken dbToken = source.database.addChangeListener(change -> rerun.run());
        ListenerToken token = new ListenerToken();
        synchronized (liveTokens) {
            liveTokens.put(token, dbToken);
        }
        Database.NOTIFIER.execute(rerun);
        return token;
    }

    @Override
    public void removeChangeListener(ListenerToken token) {
        ListenerToken dbToken;
        synchronized (liveTokens) {
            dbToken = liveTokens.remove(token);
        }
        if (dbToken != null) {
            source.database.removeChangeListener(dbToken);
        }
    }
}
