// Stand-in for Cloud Firestore's CollectionReference (firebase-firestore, not served): a collection
// of the in-memory store, queried as a whole.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Map;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getId() {
        return Paths.lastSegment(collectionPath);
    }

    public String getPath() {
        return collectionPath;
    }

    /** A new document with a random 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        return firestore.document(collectionPath + "/" + Paths.normalize(documentPath));
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        final DocumentReference reference = document();
        // The task is already complete on return because the in-memory write happens at once. In
        // Firestore it completes only when the server acknowledges the write.
        return reference.set(data).continueWith(task -> reference);
    }
}
