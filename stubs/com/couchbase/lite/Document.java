// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Document): a document read from a
// Database of the replacement. Holds a private copy of the stored properties; nested dictionaries
// and arrays come out of getValue as Dictionary and Array, and toMap gives plain HashMap/ArrayList.
package com.couchbase.lite;

import java.util.HashMap;
import java.util.Map;

public class Document {
    final String id;
    Map<String, Object> data;

    Document(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data != null ? data : new HashMap<String, Object>();
    }

    public String getId() {
        return id;
    }

    public Object getValue(String key) {
        return Values.wrap(data.get(key));
    }

    public String getString(String key) {
        return Values.asString(data.get(key));
    }

    public Number getNumber(String key) {
        return Values.asNumber(data.get(key));
    }

    public int getInt(String key) {
        Number n = Values.asNumber(data.get(key));
        return n == null ? 0 : n.intValue();
    }

    public long getLong(String key) {
        Number n = Values.asNumber(data.get(key));
        return n == null ? 0L : n.longValue();
    }

    public double getDouble(String key) {
        Number n = Values.asNumber(data.get(key));
        return n == null ? 0.0 : n.doubleValue();
    }

    public boolean getBoolean(String key) {
        return Values.asBoolean(data.get(key));
    }

    public boolean contains(String key) {
        return data.containsKey(key);
    }

    public Map<String, Object> toMap() {
        return Values.copyMap(data);
    }

    public MutableDocument toMutable() {
        return new MutableDocument(id, Values.copyMap(data));
    }

    /**
     * Database.getDocument returns null for a deleted document, so a document obtained from it is
     * never a deleted one.
     */
    public boolean isDeleted() {
        return false;
    }

    @Override
    public String toString() {
        return "Document{" + id + "}";
    }
}
