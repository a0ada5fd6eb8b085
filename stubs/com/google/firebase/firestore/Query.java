// Stand-in for Cloud Firestore's Query (firebase-firestore, not served): filters and orders the
// documents of one collection of the in-memory store, once (get) or live (addSnapshotListener).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private enum Op {
        EQUAL,
        GREATER_OR_EQUAL,
        LESS_OR_EQUAL
    }

    private static final class Filter {
        final String field;
        final Op op;
        final Object value;

        Filter(String field, Op op, Object value) {
            this.field = field;
            this.op = op;
            this.value = Values.copy(value);
        }

        boolean matches(DocumentSnapshot document) {
            Map<String, Object> data = document.data;
            if (!Values.has(data, field)) {
                return false;
            }
            Object actual = Values.get(data, field);
            int cmp = Values.compare(actual, value);
            boolean sameKind = (actual == null) == (value == null)
                    && (actual == null || (actual instanceof Number) == (value instanceof Number));
            switch (op) {
                case EQUAL:
                    return cmp == 0 && sameKind;
                case GREATER_OR_EQUAL:
                    return cmp >= 0 && sameKind;
                default:
                    return cmp <= 0 && sameKind;
            }
        }
    }

    private static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<Filter>(), new ArrayList<Order>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    private Query with(Filter filter) {
        List<Filter> f = new ArrayList<>(filters);
        f.add(filter);
        return new Query(firestore, collectionPath, f, orders, limit);
    }

    public Query whereEqualTo(String field, Object value) {
        return with(new Filter(field, Op.EQUAL, value));
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return with(new Filter(field, Op.GREATER_OR_EQUAL, value));
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return with(new Filter(field, Op.LESS_OR_EQUAL, value));
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> o = new ArrayList<>(orders);
        o.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, o, limit);
    }

    public Query limit(long limit) {
        // Any limit is accepted, including zero or a negative value, which means no limit here.
        // Firestore throws IllegalArgumentException unless the limit is positive.
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    /** Runs the query over the store; called under the store's lock or on its own. */
    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : firestore.readCollection(collectionPath)) {
            boolean keep = true;
            for (Filter filter : filters) {
                keep &= filter.matches(document);
            }
            for (Order order : orders) {
                // A document without the ordered field is left out, as Firestore does.
                keep &= Values.has(document.data, order.field);
            }
            if (keep) {
                result.add((QueryDocumentSnapshot) document);
            }
        }
        Collections.sort(result, (a, b) -> {
            Direction last = Direction.ASCENDING;
            for (Order order : orders) {
                int cmp = Values.compare(Values.get(a.data, order.field), Values.get(b.data, order.field));
                if (cmp != 0) {
                    return order.direction == Direction.DESCENDING ? -cmp : cmp;
                }
                last = order.direction;
            }
            int cmp = a.getId().compareTo(b.getId());
            return last == Direction.DESCENDING ? -cmp : cmp;
        });
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = run();
        return Tasks.forResult(new QuerySnapshot(this, documents, diff(Collections.<QueryDocumentSnapshot>emptyList(), documents)));
    }

    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        final Query query = this;
        return firestore.watch(new FirebaseFirestore.Watch() {
            List<QueryDocumentSnapshot> last;

            @Override
            Runnable refresh() {
                List<QueryDocumentSnapshot> now = run();
                List<DocumentChange> changes = diff(last == null ? Collections.<QueryDocumentSnapshot>emptyList() : last, now);
                if (last != null && changes.isEmpty()) {
                    return null;
                }
                last = now;
                final QuerySnapshot snapshot = new QuerySnapshot(query, now, changes);
                return () -> {
                    if (!removed) {
                        listener.onEvent(snapshot, null);
                    }
                };
            }
        });
    }

    /** The changes that turn the old result into the new one: removals, then additions and modifications. */
    static List<DocumentChange> diff(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        // Indices are positions in the whole before and after lists. Firestore's oldIndex assumes
        // the earlier changes have already been applied: with before [a, b] and after [b'], b's
        // MODIFIED change here has oldIndex 1, where Firestore gives 0 because a's removal comes
        // first.
        Map<String, Integer> oldIndex = new HashMap<>();
        for (int i = 0; i < before.size(); i++) {
            oldIndex.put(before.get(i).getId(), i);
        }
        Map<String, Integer> newIndex = new HashMap<>();
        for (int i = 0; i < after.size(); i++) {
            newIndex.put(after.get(i).getId(), i);
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = 0; i < before.size(); i++) {
            if (!newIndex.containsKey(before.get(i).getId())) {
                changes.add(new DocumentChange(before.get(i), DocumentChange.Type.REMOVED, i, -1));
            }
        }
        for (int i = 0; i < after.size(); i++) {
            QueryDocumentSnapshot document = after.get(i);
            Integer was = oldIndex.get(document.getId());
            if (was == null) {
                changes.add(new DocumentChange(document, DocumentChange.Type.ADDED, -1, i));
            } else if (!before.get(was).data.equals(document.data)) {
                changes.add(new DocumentChange(document, DocumentChange.Type.MODIFIED, was, i));
            }
        }
        return changes;
    }
}
