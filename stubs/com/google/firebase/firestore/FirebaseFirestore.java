// Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore, not served):
// an in-memory document store kept in this process, one per FirebaseApp name.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final Map<String, FirebaseFirestore> INSTANCES = new HashMap<>();

    /** Document path ("col/doc/sub/doc") to its stored fields. */
    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        // Only the default app's name is used, so no initialized FirebaseApp is needed. Firestore
        // instead calls FirebaseApp.getInstance() and throws IllegalStateException when the
        // default app is not set up.
        return getInstance(FirebaseApp.DEFAULT_APP_NAME);
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        return getInstance(app.getName());
    }

    private static synchronized FirebaseFirestore getInstance(String appName) {
        FirebaseFirestore instance = INSTANCES.get(appName);
        if (instance == null) {
            instance = new FirebaseFirestore();
            INSTANCES.put(appName, instance);
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // The settings are simply replaced at any time. Firestore throws IllegalStateException
        // once the instance has been used.
        this.settings = settings;
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public CollectionReference collection(String collectionPath) {
        String path = Paths.normalize(collectionPath);
        if (Paths.segments(path) % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference: " + collectionPath);
        }
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String documentPath) {
        String path = Paths.normalize(documentPath);
        if (Paths.segments(path) % 2 != 0 || path.isEmpty()) {
            throw new IllegalArgumentException("Invalid document reference: " + documentPath);
        }
        return new DocumentReference(this, path);
    }

    // ---- store ----

    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> data = documents.get(documentPath);
        return data == null ? null : Values.copyMap(data);
    }

    /** Documents directly inside the collection. */
    synchronized List<DocumentSnapshot> readCollection(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (collectionPath.equals(Paths.parent(entry.getKey()))) {
                result.add(new QueryDocumentSnapshot(this, entry.getKey(), Values.copyMap(entry.getValue())));
            }
        }
        return result;
    }

    /** Replaces (data != null) or deletes (data == null) a document, then updates the listeners. */
    void write(String documentPath, Map<String, Object> data) {
        List<Runnable> events;
        synchronized (this) {
            if (data == null) {
                documents.remove(documentPath);
            } else {
                documents.put(documentPath, Values.copyMap(data));
            }
            events = new ArrayList<>();
            for (Watch watch : watches) {
                Runnable event = watch.refresh();
                if (event != null) {
                    events.add(event);
                }
            }
        }
        for (Runnable event : events) {
            mainHandler.post(event);
        }
    }

    ListenerRegistration watch(Watch watch) {
        Runnable first;
        synchronized (this) {
            watches.add(watch);
            first = watch.refresh();
        }
        if (first != null) {
            mainHandler.post(first);
        }
        return () -> {
            synchronized (FirebaseFirestore.this) {
                watch.removed = true;
                watches.remove(watch);
            }
        };
    }

    /** A live listener: keeps its last result and reports the differences. */
    abstract static class Watch {
        volatile boolean removed;

        /** Called under the store's lock; returns the delivery to post, or null when nothing changed. */
        abstract Runnable refresh();
    }
}
