/*
 * Stands in for the GraphQL engine of the app's outside GraphQL services (the NAS/admin, LCS,
 * publisher and assessment GraphQL hosts). It reads a GraphQL request document (operations,
 * variables with defaults, fields with aliases and arguments, fragments) and shapes the results
 * of the root fields by the selection sets, so LocalServer can answer the documents the app sends.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A small GraphQL document reader and result shaper. */
public final class GraphQl {

    /** One selected field: alias, name, arguments (variables already bound) and sub-selection. */
    public static final class Field {
        public final String alias;
        public final String name;
        public final Map<String, Object> args;
        /** Null for a leaf field. */
        public final List<Field> selection;

        Field(String alias, String name, Map<String, Object> args, List<Field> selection) {
            this.alias = alias;
            this.name = name;
            this.args = args;
            this.selection = selection;
        }

        public String key() {
            return alias != null ? alias : name;
        }

        public Object arg(String name) {
            Object value = args.get(name);
            return value == JSONObject.NULL ? null : value;
        }

        /** The named field of the object argument "where" (or of the named object argument). */
        public Object arg(String objectArg, String field) {
            Object value = arg(objectArg);
            if (value instanceof JSONObject) {
                Object inner = ((JSONObject) value).opt(field);
                return inner == JSONObject.NULL ? null : inner;
            }
            return null;
        }

        public String string(String objectArg, String field) {
            Object value = objectArg == null ? arg(field) : arg(objectArg, field);
            return value == null ? null : String.valueOf(value);
        }

        public int integer(String objectArg, String field, int fallback) {
            Object value = objectArg == null ? arg(field) : arg(objectArg, field);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String) {
                try {
                    return Integer.parseInt(((String) value).trim());
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
            return fallback;
        }
    }

    /** A parsed operation: "query", "mutation" or "subscription", its name and root fields. */
    public static final class Operation {
        public final String type;
        public final String name;
        public final List<Field> fields;

        Operation(String type, String name, List<Field> fields) {
            this.type = type;
            this.name = name;
            this.fields = fields;
        }
    }

    /** A syntax or binding fault in the document. */
    public static final class GraphQlException extends Exception {
        public GraphQlException(String message) {
            super(message);
        }
    }

    private final String src;
    private int pos;
    private final JSONObject variables;
    private final Map<String, List<Object>> fragments = new HashMap<>();

    private GraphQl(String src, JSONObject variables) {
        this.src = src;
        this.variables = variables == null ? new JSONObject() : variables;
    }

    /**
     * Reads the document and returns the operation to run: the one named operationName, else the
     * first. Variables are bound into the arguments.
     */
    public static Operation parse(String document, JSONObject variables, String operationName) throws GraphQlException {
        GraphQl reader = new GraphQl(document == null ? "" : document, variables);
        return reader.document(operationName);
    }

    // ---------------------------------------------------------------------------------------
    // Documents
    // ---------------------------------------------------------------------------------------

    private Operation document(String operationName) throws GraphQlException {
        List<Object[]> operations = new ArrayList<>();
        skip();
        while (pos < src.length()) {
            if (peek('{')) {
                operations.add(new Object[]{"query", null, null, pos});
                skipBlock();
            } else {
                String keyword = name();
                if ("fragment".equals(keyword)) {
                    String fragmentName = name();
                    expectName("on");
                    name();
                    directives();
                    fragments.put(fragmentName, java.util.Arrays.<Object>asList(pos));
                    skipBlock();
                } else if ("query".equals(keyword) || "mutation".equals(keyword) || "subscription".equals(keyword)) {
                    String opName = null;
                    skip();
                    if (pos < src.length() && isNameStart(src.charAt(pos))) {
                        opName = name();
                    }
                    int varsAt = -1;
                    if (peek('(')) {
                        varsAt = pos;
                        skipParens();
                    }
                    directives();
                    if (!peek('{')) {
                        throw error("Expected {");
                    }
                    operations.add(new Object[]{keyword, opName, varsAt, pos});
                    skipBlock();
                } else {
                    throw error("Unexpected " + keyword);
                }
            }
            skip();
        }
        if (operations.isEmpty()) {
            throw new GraphQlException("The document has no operation");
        }
        // With several operations and no operationName, or a name that matches none, this stub
        // runs the first operation, and with two of one name it runs the last; a standard GraphQL
        // server answers an error in each of these cases.
        Object[] chosen = operations.get(0);
        if (operationName != null) {
            for (Object[] op : operations) {
                if (operationName.equals(op[1])) {
                    chosen = op;
                }
            }
        }
        if (chosen[2] instanceof Integer && (Integer) chosen[2] >= 0) {
            pos = (Integer) chosen[2];
            variableDefinitions();
        }
        pos = (Integer) chosen[3];
        return new Operation((String) chosen[0], (String) chosen[1], selectionSet());
    }

    private void variableDefinitions() throws GraphQlException {
        expect('(');
        while (!peek(')')) {
            expect('$');
            String var = name();
            expect(':');
            // The declared type is only read past, so a variable's value is never checked or
            // coerced against it and a missing non-null variable is no error here, unlike a
            // standard GraphQL server, which rejects both.
            type();
            Object defaultValue = null;
            boolean hasDefault = false;
            if (peek('=')) {
                pos++;
                defaultValue = value(true);
                hasDefault = true;
            }
            directives();
            // A variable sent as an explicit null also takes the default here, where a standard
            // server keeps the null the request gave.
            if (hasDefault && (!variables.has(var) || variables.isNull(var))) {
                try {
                    variables.put(var, defaultValue);
                } catch (JSONException e) {
                    throw new GraphQlException(e.getMessage());
                }
            }
        }
        expect(')');
    }

    private void type() throws GraphQlException {
        if (peek('[')) {
            pos++;
            type();
            expect(']');
        } else {
            name();
        }
        if (peek('!')) {
            pos++;
        }
    }

    private void directives() throws GraphQlException {
        while (peek('@')) {
            pos++;
            name();
            if (peek('(')) {
                arguments();
            }
        }
    }

    private List<Field> selectionSet() throws GraphQlException {
        expect('{');
        List<Field> fields = new ArrayList<>();
        while (!peek('}')) {
            if (src.startsWith("...", pos)) {
                pos += 3;
                skip();
                String next = isNameStart(current()) ? peekName() : null;
                if (next != null && !"on".equals(next)) {
                    name();
                    directives();
                    List<Object> fragment = fragments.get(next);
                    if (fragment == null) {
                        throw new GraphQlException("Unknown fragment " + next);
                    }
                    int back = pos;
                    pos = (Integer) fragment.get(0);
                    fields.addAll(selectionSet());
                    pos = back;
                } else {
                    // The type condition is read and dropped, for inline fragments here and for
                    // named fragments where they are defined, so their fields are taken for every
                    // object, while a standard server applies them only to objects of that type.
                    if (next != null) {
                        name();
                        name();
                    }
                    directives();
                    fields.addAll(selectionSet());
                }
                continue;
            }
            String first = name();
            String alias = null;
            String fieldName = first;
            if (peek(':')) {
                pos++;
                alias = first;
                fieldName = name();
            }
            Map<String, Object> args = peek('(') ? arguments() : new LinkedHashMap<String, Object>();
            // Directives here and on fragment spreads are read and dropped, so @skip(if: true) or
            // @include(if: false) still keeps the field, unlike a standard GraphQL server, which
            // leaves it out.
            directives();
            List<Field> sub = peek('{') ? selectionSet() : null;
            // A second field with the same response key is kept as its own entry and, in project,
            // overwrites the earlier one, where a standard server merges their selection sets into
            // one result.
            fields.add(new Field(alias, fieldName, args, sub));
        }
        expect('}');
        return fields;
    }

    private Map<String, Object> arguments() throws GraphQlException {
        expect('(');
        Map<String, Object> args = new LinkedHashMap<>();
        while (!peek(')')) {
            String argName = name();
            expect(':');
            args.put(argName, value(false));
        }
        expect(')');
        return args;
    }

    /** A value literal; constant values may not name variables. */
    private Object value(boolean constant) throws GraphQlException {
        skip();
        if (pos >= src.length()) {
            throw error("Unexpected end of document");
        }
        char c = src.charAt(pos);
        try {
            // A variable the operation never declared still binds here, and one that was not sent
            // gives null, where a standard server rejects a document that uses an undeclared
            // variable.
            if (c == '$' && !constant) {
                pos++;
                String var = name();
                Object bound = variables.opt(var);
                return bound == null ? JSONObject.NULL : bound;
            }
            if (c == '[') {
                pos++;
                JSONArray list = new JSONArray();
                while (!peek(']')) {
                    list.put(value(constant));
                }
                pos++;
                return list;
            }
            if (c == '{') {
                pos++;
                JSONObject object = new JSONObject();
                while (!peek('}')) {
                    String key = name();
                    expect(':');
                    object.put(key, value(constant));
                }
                pos++;
                return object;
            }
            if (c == '"') {
                return string();
            }
            if (c == '-' || Character.isDigit(c)) {
                return number();
            }
            if (isNameStart(c)) {
                String word = name();
                if ("true".equals(word)) {
                    return Boolean.TRUE;
                }
                if ("false".equals(word)) {
                    return Boolean.FALSE;
                }
                if ("null".equals(word)) {
                    return JSONObject.NULL;
                }
                return word;
            }
        } catch (JSONException e) {
            throw new GraphQlException(e.getMessage());
        }
        throw error("Unexpected character '" + c + "'");
    }

    private String string() throws GraphQlException {
        if (src.startsWith("\"\"\"", pos)) {
            int end = src.indexOf("\"\"\"", pos + 3);
            if (end < 0) {
                throw error("Unterminated block string");
            }
            String text = src.substring(pos + 3, end).replace("\\\"\"\"", "\"\"\"");
            pos = end + 3;
            // Only the ends are trimmed; the common indentation of the lines, which a standard
            // server strips from a block string, is kept.
            return text.trim();
        }
        pos++;
        StringBuilder out = new StringBuilder();
        while (pos < src.length()) {
            char c = src.charAt(pos++);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\' && pos < src.length()) {
                char e = src.charAt(pos++);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        if (pos + 4 > src.length()) {
                            throw error("Bad unicode escape");
                        }
                        out.append((char) Integer.parseInt(src.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: out.append(e);
                }
            } else {
                out.append(c);
            }
        }
        throw error("Unterminated string");
    }

    private Number number() {
        int start = pos;
        if (src.charAt(pos) == '-') {
            pos++;
        }
        boolean decimal = false;
        while (pos < src.length()) {
            char c = src.charAt(pos);
            if (Character.isDigit(c)) {
                pos++;
            } else if (c == '.' || c == 'e' || c == 'E' || ((c == '+' || c == '-') && decimal)) {
                decimal = true;
                pos++;
            } else {
                break;
            }
        }
        String text = src.substring(start, pos);
        if (decimal) {
            return Double.parseDouble(text);
        }
        long value = Long.parseLong(text);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (Number) (int) value : (Number) value;
    }

    // ---------------------------------------------------------------------------------------
    // Tokens
    // ---------------------------------------------------------------------------------------

    private void skip() {
        while (pos < src.length()) {
            char c = src.charAt(pos);
            if (c == '#') {
                while (pos < src.length() && src.charAt(pos) != '\n') {
                    pos++;
                }
            } else if (Character.isWhitespace(c) || c == ',' || c == '\uFEFF') {
                pos++;
            } else {
                return;
            }
        }
    }

    private char current() {
        skip();
        return pos < src.length() ? src.charAt(pos) : '\0';
    }

    private boolean peek(char c) {
        skip();
        return pos < src.length() && src.charAt(pos) == c;
    }

    private void expect(char c) throws GraphQlException {
        if (!peek(c)) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private static boolean isNameStart(char c) {
        return c == '_' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    private String peekName() {
        int back = pos;
        try {
            return name();
        } catch (GraphQlException e) {
            return null;
        } finally {
            pos = back;
        }
    }

    private String name() throws GraphQlException {
        skip();
        int start = pos;
        if (pos >= src.length() || !isNameStart(src.charAt(pos))) {
            throw error("Expected a name");
        }
        while (pos < src.length() && (isNameStart(src.charAt(pos)) || Character.isDigit(src.charAt(pos)))) {
            pos++;
        }
        return src.substring(start, pos);
    }

    private void expectName(String expected) throws GraphQlException {
        String got = name();
        if (!expected.equals(got)) {
            throw error("Expected " + expected);
        }
    }

    /** Skips a balanced {...} block, strings included. */
    private void skipBlock() throws GraphQlException {
        skipBalanced('{', '}');
    }

    private void skipParens() throws GraphQlException {
        skipBalanced('(', ')');
    }

    private void skipBalanced(char open, char close) throws GraphQlException {
        expect(open);
        int depth = 1;
        while (pos < src.length() && depth > 0) {
            char c = src.charAt(pos);
            if (c == '"') {
                string();
                continue;
            }
            if (c == '#') {
                skip();
                continue;
            }
            if (c == open) {
                depth++;
            } else if (c == close) {
                depth--;
            }
            pos++;
        }
        if (depth > 0) {
            throw error("Unbalanced '" + open + "'");
        }
    }

    private GraphQlException error(String message) {
        int line = 1;
        int column = 1;
        for (int i = 0; i < Math.min(pos, src.length()); i++) {
            if (src.charAt(i) == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
        }
        return new GraphQlException("Syntax Error: " + message + " (" + line + ":" + column + ")");
    }

    // ---------------------------------------------------------------------------------------
    // Results
    // ---------------------------------------------------------------------------------------

    /**
     * Shapes a resolved value by a selection set: objects keep the selected fields under their
     * aliases (fields the object lacks are left out), lists are shaped item by item, and a leaf
     * selection keeps the value whole (JSON scalars stay as they are).
     */
    public static Object project(Object value, List<Field> selection) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return JSONObject.NULL;
        }
        // An object with no selection is answered whole here, where a standard server rejects an
        // object-typed field without a selection set; a scalar given a selection set likewise
        // passes through unchanged at the end.
        if (selection == null) {
            return copy(value);
        }
        if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                out.put(project(in.opt(i), selection));
            }
            return out;
        }
        if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value;
            JSONObject out = new JSONObject();
            for (Field field : selection) {
                if ("__typename".equals(field.name)) {
                    // An object without its own __typename answers "Object" here, where a standard
                    // server gives the name of the object's type.
                    out.put(field.key(), in.optString("__typename", "Object"));
                } else if (in.has(field.name)) {
                    out.put(field.key(), project(in.opt(field.name), field.selection));
                }
            }
            return out;
        }
        return value;
    }

    /** A deep copy of a JSON value, so answers never share objects with the store. */
    public static Object copy(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value;
            JSONObject out = new JSONObject();
            Iterator<String> keys = in.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                out.put(key, copy(in.opt(key)));
            }
            return out;
        }
        if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                out.put(copy(in.opt(i)));
            }
            return out;
        }
        return value;
    }
}
