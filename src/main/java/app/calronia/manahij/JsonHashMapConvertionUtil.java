/*
 * Converts a JSONObject by walking it recursively. jsonToMap guards the root, toMap visits each
 * key and toList each index, and toValue chooses the conversion for every value. At any depth,
 * nested objects become HashMaps, arrays become ArrayLists and JSONObject.NULL becomes a Java
 * null.
 */
package app.calronia.manahij;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSONObject into plain maps and lists, the form Couchbase Lite documents take
 * (MutableDocument.setData). JSON null becomes a Java null.
 */
public class JsonHashMapConvertionUtil {

    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        // Starts as an empty map, so a null or JSONObject.NULL input returns {} rather than null.
        Map<String, Object> retMap = new HashMap<String, Object>();
        if (json != null && json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value == JSONObject.NULL) {
            // The key or slot is kept with a null value, e.g. {"a":null} gives a map holding key a
            // mapped to null.
            return null;
        }
        // Strings, numbers and booleans pass through unchanged.
        return value;
    }
}
