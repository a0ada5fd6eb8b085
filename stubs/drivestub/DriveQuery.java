// Stands in for Google Drive's server side (Drive REST API v3): the files.list search query "q",
// e.g. "'<folderId>' in parents and trashed=false", "mimeType='application/zip'",
// "appProperties has { key='parentFolder' and value='appDataFolder' }".
package drivestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A parsed search query, evaluated against stored file resources. Terms: "field op value" with
 * = != < <= > >= contains (name, mimeType, fullText, trashed, starred, createdTime, modifiedTime,
 * sharedWithMeTime, viewedByMeTime, description), "'value' in parents|owners|writers|readers",
 * "appProperties|properties has { key='k' and value='v' }", "sharedWithMe"; joined with and, or,
 * not and parentheses. Keywords are case-insensitive.
 */
final class DriveQuery {

    /** Resolves an id or alias ("root", "appDataFolder") of the space the query runs in. */
    interface IdResolver {
        String resolve(String id);
    }

    private interface Node {
        boolean matches(JsonObject file);
    }

    private final Node root;

    private DriveQuery(Node root) {
        this.root = root;
    }

    /** A query that keeps every file when q is null or blank. Throws IllegalArgumentException. */
    static DriveQuery parse(String q, IdResolver resolver) {
        if (q == null || q.trim().isEmpty()) {
            return new DriveQuery(file -> true);
        }
        Parser parser = new Parser(tokenize(q), resolver);
        Node node = parser.parseOr();
        if (parser.pos != parser.tokens.size()) {
            throw new IllegalArgumentException("Invalid Value");
        }
        return new DriveQuery(node);
    }

    boolean matches(JsonObject file) {
        return root.matches(file);
    }

    // ---- tokens ----

    private static final class Token {
        final String text;
        final boolean quoted;

        Token(String text, boolean quoted) {
            this.text = text;
            this.quoted = quoted;
        }

        boolean is(String word) {
            return !quoted && text.equalsIgnoreCase(word);
        }
    }

    private static List<Token> tokenize(String q) {
        List<Token> tokens = new ArrayList<>();
        int i = 0;
        while (i < q.length()) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                StringBuilder value = new StringBuilder();
                i++;
                while (true) {
                    if (i >= q.length()) {
                        throw new IllegalArgumentException("Invalid Value");
                    }
                    char d = q.charAt(i++);
                    if (d == '\\' && i < q.length()) {
                        value.append(q.charAt(i++));
                    } else if (d == c) {
                        break;
                    } else {
                        value.append(d);
                    }
                }
                tokens.add(new Token(value.toString(), true));
            } else if ("(){}".indexOf(c) >= 0) {
                tokens.add(new Token(String.valueOf(c), false));
                i++;
            } else if (c == '!' || c == '<' || c == '>' || c == '=') {
                if (i + 1 < q.length() && q.charAt(i + 1) == '=') {
                    tokens.add(new Token(q.substring(i, i + 2), false));
                    i += 2;
                } else if (c == '!') {
                    throw new IllegalArgumentException("Invalid Value");
                } else {
                    tokens.add(new Token(String.valueOf(c), false));
                    i++;
                }
            } else {
                int start = i;
                while (i < q.length() && !Character.isWhitespace(q.charAt(i)) && "(){}!<>='\"".indexOf(q.charAt(i)) < 0) {
                    i++;
                }
                tokens.add(new Token(q.substring(start, i), false));
            }
        }
        return tokens;
    }

    // ---- grammar ----

    private static final class Parser {
        final List<Token> tokens;
        final IdResolver resolver;
        int pos;

        Parser(List<Token> tokens, IdResolver resolver) {
            this.tokens = tokens;
            this.resolver = resolver;
        }

        Token peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        Token next() {
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("Invalid Value");
            }
            return tokens.get(pos++);
        }

        void expect(String word) {
            if (!next().is(word)) {
                throw new IllegalArgumentException("Invalid Value");
            }
        }

        Node parseOr() {
            Node left = parseAnd();
            while (peek() != null && peek().is("or")) {
                pos++;
                Node a = left;
                Node b = parseAnd();
                left = file -> a.matches(file) || b.matches(file);
            }
            return left;
        }

        Node parseAnd() {
            Node left = parseNot();
            while (peek() != null && peek().is("and")) {
                pos++;
                Node a = left;
                Node b = parseNot();
                left = file -> a.matches(file) && b.matches(file);
            }
            return left;
        }

        Node parseNot() {
            if (peek() != null && peek().is("not")) {
                pos++;
                Node inner = parseNot();
                return file -> !inner.matches(file);
            }
            if (peek() != null && peek().is("(")) {
                pos++;
                Node inner = parseOr();
                expect(")");
                return inner;
            }
            return parseTerm();
        }

        Node parseTerm() {
            Token first = next();
            if (first.quoted) {
                // 'value' in collection
                expect("in");
                String collection = next().text;
                String value = first.text;
                switch (collection.toLowerCase(Locale.ROOT)) {
                    case "parents": {
                        String id = resolver.resolve(value);
                        return file -> contains(file.getAsJsonArray("parents"), id);
                    }
                    case "owners":
                    case "writers":
                    case "readers":
                        return file -> hasPerson(file, collection.toLowerCase(Locale.ROOT), value);
                    default:
                        throw new IllegalArgumentException("Invalid Value");
                }
            }
            String field = first.text;
            Token op = peek();
            if (op != null && op.is("has")) {
                pos++;
                expect("{");
                expect("key");
                expect("=");
                String key = next().text;
                expect("and");
                expect("value");
                expect("=");
                String value = next().text;
                expect("}");
                String member = field;
                return file -> {
                    JsonElement map = file.get(member);
                    if (map == null || !map.isJsonObject()) {
                        return false;
                    }
                    JsonElement v = map.getAsJsonObject().get(key);
                    return v != null && !v.isJsonNull() && v.getAsString().equals(value);
                };
            }
            // A bare sharedWithMe term never matches in this stub, whereas Drive matches the files
            // that other users have shared with the account.
            if (field.equalsIgnoreCase("sharedWithMe") && (op == null || op.is("and") || op.is("or") || op.is(")"))) {
                // Everything in a space belongs to its own account; nothing is shared with it.
                return file -> false;
            }
            String operator = next().text.toLowerCase(Locale.ROOT);
            Token valueToken = next();
            String value = valueToken.text;
            switch (field) {
                case "name":
                case "mimeType":
                case "description":
                    return file -> compareText(text(file, field), operator, value);
                case "fullText":
                    // Here fullText looks only at the name and the description, while Drive also
                    // searches the file's indexed content.
                    return file -> compareText(text(file, "name") + "\n" + text(file, "description"), operator, value);
                case "trashed":
                case "starred":
                case "sharedWithMe": {
                    boolean wanted = Boolean.parseBoolean(value);
                    return file -> {
                        JsonElement v = file.get(field);
                        boolean actual = v != null && !v.isJsonNull() && v.getAsBoolean();
                        return operator.equals("!=") ? actual != wanted : actual == wanted;
                    };
                }
                case "createdTime":
                case "modifiedTime":
                case "viewedByMeTime":
                case "sharedWithMeTime": {
                    Instant wanted = parseTime(value);
                    return file -> {
                        JsonElement v = file.get(field);
                        if (v == null || v.isJsonNull()) {
                            return false;
                        }
                        int c = parseTime(v.getAsString()).compareTo(wanted);
                        return compare(c, operator);
                    };
                }
                default:
                    throw new IllegalArgumentException("Invalid Value");
            }
        }
    }

    private static String text(JsonObject file, String field) {
        JsonElement v = file.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean compareText(String actual, String operator, String value) {
        switch (operator) {
            case "=":
                return actual.equals(value);
            case "!=":
                return !actual.equals(value);
            case "contains":
                // Here contains is a case-insensitive substring match on every text field, while
                // Drive matches a name term only as a prefix of the name.
                return actual.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            case "<":
            case "<=":
            case ">":
            case ">=":
                return compare(actual.compareTo(value), operator);
            default:
                throw new IllegalArgumentException("Invalid Value");
        }
    }

    private static boolean compare(int c, String operator) {
        switch (operator) {
            case "=":
                return c == 0;
            case "!=":
                return c != 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            default:
                throw new IllegalArgumentException("Invalid Value");
        }
    }

    /** RFC 3339; a time without a zone is taken as UTC. */
    static Instant parseTime(String value) {
        String v = value.trim();
        if (v.length() == 10) {
            v = v + "T00:00:00";
        }
        if (!(v.endsWith("Z") || v.matches(".*[+-]\\d\\d:\\d\\d$"))) {
            v = v + "Z";
        }
        try {
            return java.time.OffsetDateTime.parse(v).toInstant();
        } catch (java.time.format.DateTimeParseException e) {
            throw new IllegalArgumentException("Invalid Value");
        }
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null || value == null) {
            return false;
        }
        for (JsonElement item : array) {
            if (value.equals(item.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Owners are the owner list; writers and readers also count the user permissions. */
    private static boolean hasPerson(JsonObject file, String role, String email) {
        JsonArray owners = file.getAsJsonArray("owners");
        if (owners != null) {
            for (JsonElement owner : owners) {
                JsonElement address = owner.getAsJsonObject().get("emailAddress");
                if (address != null && address.getAsString().equalsIgnoreCase(email)) {
                    return true;
                }
            }
        }
        if (role.equals("owners")) {
            return false;
        }
        JsonArray permissions = file.getAsJsonArray("permissions");
        if (permissions != null) {
            for (JsonElement p : permissions) {
                JsonObject permission = p.getAsJsonObject();
                JsonElement address = permission.get("emailAddress");
                String r = permission.has("role") ? permission.get("role").getAsString() : "";
                boolean writes = r.equals("owner") || r.equals("organizer") || r.equals("fileOrganizer") || r.equals("writer");
                if (address != null && address.getAsString().equalsIgnoreCase(email) && (writes || role.equals("readers"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
