// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite): internal helper of the replacement,
// not part of the library's API. It converts document values between the forms the API hands out
// and the JSON stored on disk, and compares values the way queries need.
package com.couchbase.lite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Values {
    /** Stands for a property that a document does not have (N1QL MISSING). */
    static final Object MISSING = new Object();

    private Values() {
    }

    /**
     * Turns a value given to a setter into the plain stored form: String, Number, Boolean, null,
     * or (deep-copied) HashMap / ArrayList of those. Other objects are rejected, as the library does.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            if (value instanceof Float) {
                return ((Float) value).doubleValue();
            }
            return value;
        }
        if (value instanceof Dictionary) {
            return copy(((Dictionary) value).data);
        }
        if (value instanceof Array) {
            return copy(((Array) value).list);
        }
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Dictionary keys must be strings: " + e.getKey());
                }
                out.put((String) e.getKey(), normalize(e.getValue()));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                out.add(normalize(o));
            }
            return out;
        }
        if (value instanceof Object[]) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Object[]) value) {
                out.add(normalize(o));
            }
            return out;
        }
        if (value instanceof java.util.Date) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return f.format((java.util.Date) value);
        }
        throw new IllegalArgumentException(value.getClass().getSimpleName() + " is not a valid type. "
                + "Valid types are String, Number, Boolean, Map, List, Array, Dictionary and null.");
    }

    /**
     * The form a value is stored in: a deep copy in which integers are Long and floats Double,
     * the way the library reads numbers back from storage.
     */
    @SuppressWarnings("unchecked")
    static Object canonical(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), canonical(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                out.add(canonical(o));
            }
            return out;
        }
        return value;
    }

    /** Deep copy of a stored value; maps become HashMap and lists ArrayList. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                out.add(copy(o));
            }
            return out;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Object> copyMap(Map<String, Object> map) {
        return (HashMap<String, Object>) copy(map);
    }

    /** What getValue hands out: nested maps and lists as Dictionary and Array. */
    @SuppressWarnings("unchecked")
    static Object wrap(Object value) {
        if (value instanceof Map) {
            return new Dictionary((Map<String, Object>) copy(value));
        }
        if (value instanceof List) {
            return new Array((List<Object>) copy(value));
        }
        return value;
    }

    // ---- JSON ----

    @SuppressWarnings("unchecked")
    static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                o.put(e.getKey(), toJson(e.getValue()));
            }
            return o;
        }
        if (value instanceof List) {
            JSONArray a = new JSONArray();
            for (Object v : (List<Object>) value) {
                a.put(toJson(v));
            }
            return a;
        }
        return value;
    }

    /** Stored integers come back as Long and fractions as Double, as the library reads them. */
    static Object fromJson(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> out = new HashMap<>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                out.put(k, fromJson(o.get(k)));
            }
            return out;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                out.add(fromJson(a.get(i)));
            }
            return out;
        }
        if (json instanceof Integer || json instanceof Short || json instanceof Byte) {
            return ((Number) json).longValue();
        }
        return json;
    }

    // ---- typed getters, shared by Document and Result ----

    static String asString(Object v) {
        return v instanceof String ? (String) v : null;
    }

    static Number asNumber(Object v) {
        if (v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        return null;
    }

    static boolean asBoolean(Object v) {
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return true;
    }

    // ---- query comparison (N1QL collation: missing < null < false < true < number < string < array < object) ----

    private static int rank(Object v) {
        if (v == MISSING) return 0;
        if (v == null) return 1;
        if (v instanceof Boolean) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        return 6;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        switch (ra) {
            case 2:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 3:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 4:
                return ((String) a).compareTo((String) b);
            case 5: {
                List<Object> la = (List<Object>) a, lb = (List<Object>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            case 6:
                // Maps that differ but have the same number of keys compare as 0 here, whereas
                // N1QL collation orders such objects further by their keys and values.
                return equal(a, b) ? 0 : Integer.compare(((Map<?, ?>) a).size(), ((Map<?, ?>) b).size());
            default:
                return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof List && b instanceof List) {
            List<Object> la = (List<Object>) a, lb = (List<Object>) b;
            if (la.size() != lb.size()) return false;
            for (int i = 0; i < la.size(); i++) {
                if (!equal(la.get(i), lb.get(i))) return false;
            }
            return true;
        }
        if (a instanceof Map && b instanceof Map) {
            Map<String, Object> ma = (Map<String, Object>) a, mb = (Map<String, Object>) b;
            if (!ma.keySet().equals(mb.keySet())) return false;
            for (String k : ma.keySet()) {
                if (!equal(ma.get(k), mb.get(k))) return false;
            }
            return true;
        }
        return a == null ? b == null : a.equals(b);
    }
}
