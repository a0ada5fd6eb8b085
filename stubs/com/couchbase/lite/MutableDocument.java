// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.MutableDocument): a document being
// edited before Database.save. Values are copied into plain stored form when set (String, Number,
// Boolean, null, nested Map/List); other object types are refused, as the library does.
package com.couchbase.lite;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MutableDocument extends Document {

    /** A new document with a generated id. */
    public MutableDocument() {
        this(null);
    }

    public MutableDocument(String id) {
        super(id != null ? id : "-" + UUID.randomUUID().toString().replace("-", ""), new HashMap<String, Object>());
    }

    MutableDocument(String id, Map<String, Object> data) {
        super(id, data);
    }

    @Override
    public MutableDocument toMutable() {
        return this;
    }

    public MutableDocument setValue(String key, Object value) {
        data.put(key, Values.normalize(value));
        return this;
    }

    public MutableDocument setString(String key, String value) {
        data.put(key, value);
        return this;
    }

    public MutableDocument setInt(String key, int value) {
        data.put(key, value);
        return this;
    }

    public MutableDocument setNumber(String key, Number value) {
        data.put(key, Values.normalize(value));
        return this;
    }

    public MutableDocument setBoolean(String key, boolean value) {
        data.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public MutableDocument setData(Map<String, Object> data) {
        this.data = data == null ? new HashMap<String, Object>() : (Map<String, Object>) Values.normalize(data);
        return this;
    }
}
