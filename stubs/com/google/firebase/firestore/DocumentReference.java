// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore, not served): one document
// of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public String getId() {
        return Paths.lastSegment(path);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, Paths.parent(path));
    }

    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + Paths.normalize(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        // The snapshot is read synchronously and the task is already complete, where Firestore
        // reads from the server or cache in the background.
        return Tasks.forResult(new DocumentSnapshot(firestore, path, firestore.read(path)));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        firestore.write(path, data);
        return Tasks.forResult(null);
    }

    /** Changes the given fields (dotted paths reach into maps); fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> fields) {
        synchronized (firestore) {
            Map<String, Object> data = firestore.read(path);
            if (data == null) {
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path,
                        FirebaseFirestoreException.Code.NOT_FOUND));
            }
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                Values.put(data, entry.getKey(), entry.getValue());
            }
            firestore.write(path, data);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(field, value);
        // A trailing field with no value is silently skipped here. Firestore throws
        // IllegalArgumentException for an odd-length varargs list; for example, update("a", 1,
        // "b") keeps only a.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch() {
            boolean first = true;
            Map<String, Object> last;

            @Override
            Runnable refresh() {
                Map<String, Object> now = firestore.read(path);
                if (!first && (now == null ? last == null : now.equals(last))) {
                    return null;
                }
                first = false;
                last = now;
                final DocumentSnapshot snapshot = new DocumentSnapshot(firestore, path, now);
                return () -> {
                    if (!removed) {
                        listener.onEvent(snapshot, null);
                    }
                };
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).firestore == firestore
                && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
