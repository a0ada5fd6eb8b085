// Stands in for Google Drive's server side (Drive REST API v3): the partial-response "fields"
// parameter, e.g. "nextPageToken, files(id, name, parents)", applied to a JSON answer.
package drivestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed "fields" selector. Each selected name maps to the selector of its sub-fields, or to
 * null when the whole value is kept. "*" keeps everything.
 */
final class FieldMask {

    private final Map<String, FieldMask> fields = new LinkedHashMap<>();
    private boolean all;

    private FieldMask() {
    }

    /** Parses a selector; throws IllegalArgumentException when it is malformed. */
    static FieldMask parse(String text) {
        FieldMask mask = new FieldMask();
        int[] pos = {0};
        mask.parseList(text, pos);
        if (pos[0] != text.length()) {
            throw new IllegalArgumentException("Invalid field selection " + text);
        }
        return mask;
    }

    private void parseList(String text, int[] pos) {
        while (true) {
            skipSpaces(text, pos);
            int start = pos[0];
            while (pos[0] < text.length() && "(),".indexOf(text.charAt(pos[0])) < 0) {
                pos[0]++;
            }
            String path = text.substring(start, pos[0]).trim();
            if (path.isEmpty()) {
                throw new IllegalArgumentException("Invalid field selection " + text);
            }
            FieldMask child = null;
            if (pos[0] < text.length() && text.charAt(pos[0]) == '(') {
                pos[0]++;
                child = new FieldMask();
                child.parseList(text, pos);
                if (pos[0] >= text.length() || text.charAt(pos[0]) != ')') {
                    throw new IllegalArgumentException("Invalid field selection " + text);
                }
                pos[0]++;
            }
            addPath(path.split("/"), 0, child);
            skipSpaces(text, pos);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ',') {
                pos[0]++;
                continue;
            }
            return;
        }
    }

    /** "a/b/c" selects c inside b inside a. */
    private void addPath(String[] parts, int index, FieldMask leaf) {
        String name = parts[index].trim();
        if (name.equals("*") && index == parts.length - 1) {
            all = true;
            return;
        }
        if (index == parts.length - 1) {
            if (fields.containsKey(name) && (fields.get(name) == null || leaf == null)) {
                fields.put(name, null);
            } else if (fields.containsKey(name)) {
                fields.get(name).fields.putAll(leaf.fields);
                fields.get(name).all |= leaf.all;
            } else {
                fields.put(name, leaf);
            }
            return;
        }
        FieldMask child = fields.get(name);
        if (fields.containsKey(name) && child == null) {
            return;
        }
        if (child == null) {
            child = new FieldMask();
            fields.put(name, child);
        }
        child.addPath(parts, index + 1, leaf);
    }

    private static void skipSpaces(String text, int[] pos) {
        while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    /** A copy of the object with only the selected members. */
    JsonObject apply(JsonObject object) {
        if (all) {
            return object.deepCopy();
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, FieldMask> entry : fields.entrySet()) {
            JsonElement value = object.get(entry.getKey());
            // A name the object lacks is skipped here, and only malformed syntax throws; the Drive
            // API instead rejects a selector that names an unknown field with a 400 "Invalid field
            // selection" error.
            if (value == null) {
                continue;
            }
            result.add(entry.getKey(), entry.getValue() == null ? value.deepCopy() : entry.getValue().applyTo(value));
        }
        return result;
    }

    private JsonElement applyTo(JsonElement value) {
        if (value.isJsonObject()) {
            return apply(value.getAsJsonObject());
        }
        if (value.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                array.add(applyTo(item));
            }
            return array;
        }
        return value.deepCopy();
    }
}
