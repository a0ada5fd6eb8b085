// Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore, not served): a copy of one
// document of the in-memory store as it was when read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final FirebaseFirestore firestore;
    private final String path;
    /** null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return Paths.lastSegment(path);
    }

    public DocumentReference getReference() {
        return new DocumentReference(firestore, path);
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Values.copyMap(data);
    }

    public boolean contains(String field) {
        return Values.has(data, field);
    }

    public Object get(String field) {
        return Values.copy(Values.get(data, field));
    }

    public String getString(String field) {
        return (String) Values.get(data, field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) Values.get(data, field);
    }

    public Long getLong(String field) {
        Number value = (Number) Values.get(data, field);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = (Number) Values.get(data, field);
        return value == null ? null : value.doubleValue();
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{" + path + "=" + data + "}";
    }
}
