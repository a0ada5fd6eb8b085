// Stands in for Google Drive's server side (Drive REST API v3): one account's Drive, i.e. its
// "My Drive" tree and its hidden appDataFolder, kept in a local folder.
package drivestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * One account's files. Each file is its Drive file resource (JSON) in meta/ID.json, and the bytes
 * of a file with content in content/ID. space.json names the ids of the account's root folder and
 * appDataFolder. Everything is written through at once, so a new server on the same folder sees
 * the same Drive.
 */
final class DriveSpace {

    static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    /**
     * Kept with a Docs Editors file that was uploaded with content: the type of that content,
     * the one format it can be exported in here. Never part of an answer.
     */
    static final String SOURCE_TYPE = "drivestub.sourceType";

    /** Thrown for a request Drive refuses; carries Drive's status, reason and message. */
    static final class DriveException extends Exception {
        final int status;
        final String reason;
        final String location;

        DriveException(int status, String reason, String message, String location) {
            super(message);
            this.status = status;
            this.reason = reason;
            this.location = location;
        }

        static DriveException notFound(String id) {
            return new DriveException(404, "notFound", "File not found: " + id + ".", "fileId");
        }
    }

    final String account;
    private final File metaDir;
    private final File contentDir;
    private final File spaceFile;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private String rootId;
    private String appDataId;

    DriveSpace(File dir, String account) throws IOException {
        this.account = account;
        metaDir = new File(dir, "meta");
        contentDir = new File(dir, "content");
        spaceFile = new File(dir, "space.json");
        if (!metaDir.isDirectory() && !metaDir.mkdirs() || !contentDir.isDirectory() && !contentDir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        List<JsonObject> loaded = new ArrayList<>();
        File[] metas = metaDir.listFiles((d, name) -> name.endsWith(".json"));
        if (metas != null) {
            for (File meta : metas) {
                loaded.add(new JsonParser().parse(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        loaded.sort((a, b) -> {
            int c = a.get("createdTime").getAsString().compareTo(b.get("createdTime").getAsString());
            return c != 0 ? c : a.get("id").getAsString().compareTo(b.get("id").getAsString());
        });
        for (JsonObject file : loaded) {
            files.put(file.get("id").getAsString(), file);
        }
        if (spaceFile.isFile()) {
            JsonObject space = new JsonParser().parse(new String(Files.readAllBytes(spaceFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            rootId = space.get("root").getAsString();
            appDataId = space.get("appDataFolder").getAsString();
        } else {
            rootId = newId();
            appDataId = newId();
            JsonObject root = newFile(rootId, "My Drive", FOLDER_MIME, "drive");
            JsonObject appData = newFile(appDataId, "Application Data", FOLDER_MIME, "appDataFolder");
            files.put(rootId, root);
            files.put(appDataId, appData);
            save(root);
            save(appData);
            JsonObject space = new JsonObject();
            space.addProperty("root", rootId);
            space.addProperty("appDataFolder", appDataId);
            Files.write(spaceFile.toPath(), space.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The id an alias stands for: "root" is My Drive, "appDataFolder" (or "appdata") the app's folder. */
    synchronized String resolve(String id) {
        if ("root".equals(id)) {
            return rootId;
        }
        if ("appDataFolder".equals(id) || "appdata".equalsIgnoreCase(id)) {
            return appDataId;
        }
        return id;
    }

    synchronized JsonObject get(String id) throws DriveException {
        JsonObject file = files.get(resolve(id));
        if (file == null) {
            throw DriveException.notFound(id);
        }
        return file.deepCopy();
    }

    synchronized boolean has(String id) {
        return files.containsKey(id);
    }

    /** The stored bytes of a file; empty for a file created without content. */
    synchronized byte[] content(String id) throws DriveException, IOException {
        JsonObject file = get(id);
        File data = new File(contentDir, file.get("id").getAsString());
        return data.isFile() ? Files.readAllBytes(data.toPath()) : new byte[0];
    }

    /**
     * Files of the given spaces matching the query, in creation order. The root folder and the
     * appDataFolder themselves are never listed.
     */
    synchronized List<JsonObject> list(Set<String> spaces, DriveQuery query) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject file : files.values()) {
            String id = file.get("id").getAsString();
            if (id.equals(rootId) || id.equals(appDataId)) {
                continue;
            }
            if (!spaces.contains(spaceOf(file)) || !query.matches(file)) {
                continue;
            }
            result.add(file.deepCopy());
        }
        return result;
    }

    /**
     * Creates a file from the given metadata, with content when content is not null. A file
     * without parents goes into My Drive; one under appDataFolder (or a folder in it) belongs to
     * the appDataFolder space.
     */
    synchronized JsonObject create(JsonObject metadata, byte[] content, String contentType) throws DriveException, IOException {
        if (metadata == null) {
            metadata = new JsonObject();
        }
        if (metadata.has("id")) {
            // This stub refuses any id given in the metadata, while Drive accepts an id taken from
            // its generateIds call.
            throw new DriveException(400, "invalid", "Generated IDs are not supported here.", "id");
        }
        List<String> parents = new ArrayList<>();
        JsonArray given = metadata.has("parents") && metadata.get("parents").isJsonArray() ? metadata.getAsJsonArray("parents") : null;
        if (given == null || given.size() == 0) {
            parents.add(rootId);
        } else {
            for (JsonElement parent : given) {
                String id = resolve(parent.getAsString());
                JsonObject folder = files.get(id);
                if (folder == null) {
                    throw new DriveException(404, "notFound", "File not found: " + parent.getAsString() + ".", "fileId");
                }
                if (!FOLDER_MIME.equals(folder.get("mimeType").getAsString())) {
                    throw new DriveException(400, "invalidParent", "The parent " + parent.getAsString() + " is not a folder.", "parents");
                }
                parents.add(id);
            }
        }
        String space = spaceOf(files.get(parents.get(0)));
        for (String parent : parents) {
            if (!spaceOf(files.get(parent)).equals(space)) {
                throw new DriveException(400, "invalidParent", "A file cannot be in two spaces.", "parents");
            }
        }
        String mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString()
                : contentType != null ? contentType : "application/octet-stream";
        String name = metadata.has("name") ? metadata.get("name").getAsString() : "Untitled";
        if (content != null && FOLDER_MIME.equals(mimeType)) {
            throw new DriveException(400, "badContent", "A folder cannot have content.", null);
        }
        String id = newId();
        JsonObject file = newFile(id, name, mimeType, space);
        JsonArray parentArray = new JsonArray();
        for (String parent : parents) {
            parentArray.add(parent);
        }
        file.add("parents", parentArray);
        for (String member : new String[]{"description", "starred", "createdTime", "modifiedTime", "originalFilename"}) {
            if (metadata.has(member) && !metadata.get(member).isJsonNull()) {
                file.add(member, metadata.get(member).deepCopy());
            }
        }
        copyMap(metadata, file, "appProperties");
        copyMap(metadata, file, "properties");
        if (content != null) {
            writeContent(file, content, contentType);
        }
        files.put(id, file);
        save(file);
        return file.deepCopy();
    }

    /**
     * Changes the given metadata members, moves the file between parents and replaces its content
     * when content is not null. Parents are changed only through addParents / removeParents.
     */
    synchronized JsonObject update(String fileId, JsonObject patch, byte[] content, String contentType, List<String> addParents, List<String> removeParents)
            throws DriveException, IOException {
        String id = resolve(fileId);
        JsonObject file = files.get(id);
        if (file == null) {
            throw DriveException.notFound(fileId);
        }
        if (patch == null) {
            patch = new JsonObject();
        }
        if (patch.has("parents")) {
            throw new DriveException(403, "fieldNotWritable",
                    "The resource body includes fields which are not directly writable.", null);
        }
        for (Map.Entry<String, JsonElement> entry : patch.entrySet()) {
            String member = entry.getKey();
            JsonElement value = entry.getValue();
            switch (member) {
                case "name":
                case "description":
                case "mimeType":
                case "modifiedTime":
                case "originalFilename":
                    if (value.isJsonNull()) {
                        file.remove(member);
                    } else {
                        file.add(member, value.deepCopy());
                    }
                    break;
                case "starred":
                case "trashed":
                    file.addProperty(member, !value.isJsonNull() && value.getAsBoolean());
                    break;
                case "appProperties":
                case "properties":
                    mergeMap(value, file, member);
                    break;
                case "id":
                case "kind":
                    break;
                default:
                    throw new DriveException(403, "fieldNotWritable",
                            "The resource body includes fields which are not directly writable.", null);
            }
        }
        if (patch.has("trashed")) {
            boolean trashed = file.get("trashed").getAsBoolean();
            file.addProperty("explicitlyTrashed", trashed);
            setTrashedBelow(id, trashed);
        }
        JsonArray parents = file.getAsJsonArray("parents");
        // A file may gain several parents here, while Drive now allows each file only one parent
        // and refuses a second.
        for (String parent : addParents) {
            String pid = resolve(parent);
            JsonObject folder = files.get(pid);
            if (folder == null || !FOLDER_MIME.equals(folder.get("mimeType").getAsString())) {
                throw DriveException.notFound(parent);
            }
            if (!contains(parents, pid)) {
                parents.add(pid);
            }
        }
        for (String parent : removeParents) {
            String pid = resolve(parent);
            for (int i = parents.size() - 1; i >= 0; i--) {
                if (parents.get(i).getAsString().equals(pid)) {
                    parents.remove(i);
                }
            }
        }
        if (content != null) {
            if (FOLDER_MIME.equals(file.get("mimeType").getAsString())) {
                throw new DriveException(400, "badContent", "A folder cannot have content.", null);
            }
            writeContent(file, content, contentType);
        }
        if (!patch.has("modifiedTime")) {
            file.addProperty("modifiedTime", now());
        }
        file.addProperty("version", String.valueOf(Long.parseLong(file.get("version").getAsString()) + 1));
        save(file);
        return file.deepCopy();
    }

    /** Deletes the file; a folder takes everything under it along. */
    synchronized void delete(String fileId) throws DriveException, IOException {
        String id = resolve(fileId);
        if (!files.containsKey(id)) {
            throw DriveException.notFound(fileId);
        }
        if (id.equals(rootId) || id.equals(appDataId)) {
            throw new DriveException(403, "insufficientFilePermissions", "The user does not have sufficient permissions for this file.", null);
        }
        for (String child : childrenOf(id)) {
            JsonArray parents = files.get(child).getAsJsonArray("parents");
            if (parents.size() <= 1) {
                delete(child);
            } else {
                for (int i = parents.size() - 1; i >= 0; i--) {
                    if (parents.get(i).getAsString().equals(id)) {
                        parents.remove(i);
                    }
                }
                save(files.get(child));
            }
        }
        files.remove(id);
        Files.deleteIfExists(new File(metaDir, id + ".json").toPath());
        Files.deleteIfExists(new File(contentDir, id).toPath());
    }

    /** Adds a permission (type user, group, domain or anyone) to the file and returns it. */
    synchronized JsonObject addPermission(String fileId, JsonObject request) throws DriveException, IOException {
        String id = resolve(fileId);
        JsonObject file = files.get(id);
        if (file == null) {
            throw DriveException.notFound(fileId);
        }
        String type = request.has("type") ? request.get("type").getAsString() : null;
        String role = request.has("role") ? request.get("role").getAsString() : null;
        if (type == null || !(type.equals("user") || type.equals("group") || type.equals("domain") || type.equals("anyone"))) {
            throw new DriveException(400, "invalid", "Invalid value for: type", "permission.type");
        }
        if (role == null || !(role.equals("owner") || role.equals("organizer") || role.equals("fileOrganizer")
                || role.equals("writer") || role.equals("commenter") || role.equals("reader"))) {
            throw new DriveException(400, "invalid", "Invalid value for: role", "permission.role");
        }
        if ((type.equals("user") || type.equals("group")) && !request.has("emailAddress")) {
            throw new DriveException(400, "required", "Permission emailAddress is required.", "permission.emailAddress");
        }
        if (type.equals("domain") && !request.has("domain")) {
            throw new DriveException(400, "required", "Permission domain is required.", "permission.domain");
        }
        JsonObject permission = new JsonObject();
        permission.addProperty("kind", "drive#permission");
        permission.addProperty("id", type.equals("anyone") ? "anyoneWithLink" : newId());
        permission.addProperty("type", type);
        permission.addProperty("role", role);
        for (String member : new String[]{"emailAddress", "domain", "allowFileDiscovery"}) {
            if (request.has(member)) {
                permission.add(member, request.get(member).deepCopy());
            }
        }
        JsonArray permissions = file.getAsJsonArray("permissions");
        for (int i = permissions.size() - 1; i >= 0; i--) {
            if (permissions.get(i).getAsJsonObject().get("id").getAsString().equals(permission.get("id").getAsString())) {
                permissions.remove(i);
            }
        }
        permissions.add(permission);
        file.addProperty("shared", true);
        save(file);
        return permission.deepCopy();
    }

    /** Bytes stored in this account (file contents). */
    synchronized long usage() {
        long total = 0;
        for (JsonObject file : files.values()) {
            if (file.has("size")) {
                total += Long.parseLong(file.get("size").getAsString());
            }
        }
        return total;
    }

    /** Bytes stored in trashed files. */
    synchronized long trashUsage() {
        long total = 0;
        for (JsonObject file : files.values()) {
            if (file.has("size") && file.get("trashed").getAsBoolean()) {
                total += Long.parseLong(file.get("size").getAsString());
            }
        }
        return total;
    }

    /** Free bytes on the disk that holds this space. */
    long freeSpace() {
        return metaDir.getUsableSpace();
    }

    synchronized List<JsonObject> children(String folderId) {
        List<JsonObject> result = new ArrayList<>();
        for (String child : childrenOf(resolve(folderId))) {
            result.add(files.get(child).deepCopy());
        }
        return result;
    }

    JsonObject owner() {
        JsonObject user = new JsonObject();
        user.addProperty("kind", "drive#user");
        int at = account.indexOf('@');
        user.addProperty("displayName", at > 0 ? account.substring(0, at) : account);
        user.addProperty("emailAddress", account);
        user.addProperty("me", true);
        user.addProperty("permissionId", Integer.toHexString(account.hashCode()));
        return user;
    }

    // ---- helpers ----

    private List<String> childrenOf(String id) {
        List<String> result = new ArrayList<>();
        for (JsonObject file : files.values()) {
            if (contains(file.getAsJsonArray("parents"), id)) {
                result.add(file.get("id").getAsString());
            }
        }
        return result;
    }

    private void setTrashedBelow(String id, boolean trashed) throws IOException {
        for (String child : childrenOf(id)) {
            JsonObject file = files.get(child);
            if (!file.has("explicitlyTrashed") || !file.get("explicitlyTrashed").getAsBoolean()) {
                file.addProperty("trashed", trashed);
                save(file);
                setTrashedBelow(child, trashed);
            }
        }
    }

    private static String spaceOf(JsonObject file) {
        return file.getAsJsonArray("spaces").get(0).getAsString();
    }

    private JsonObject newFile(String id, String name, String mimeType, String space) {
        JsonObject file = new JsonObject();
        String now = now();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        file.addProperty("name", name);
        file.addProperty("mimeType", mimeType);
        file.add("parents", new JsonArray());
        JsonArray spaces = new JsonArray();
        spaces.add(space);
        file.add("spaces", spaces);
        file.addProperty("starred", false);
        file.addProperty("trashed", false);
        file.addProperty("explicitlyTrashed", false);
        file.addProperty("createdTime", now);
        file.addProperty("modifiedTime", now);
        file.addProperty("version", "1");
        file.addProperty("ownedByMe", true);
        file.addProperty("shared", false);
        JsonArray owners = new JsonArray();
        owners.add(owner());
        file.add("owners", owners);
        file.add("permissions", new JsonArray());
        int dot = name.lastIndexOf('.');
        // Here fullFileExtension takes only the last part, the same as fileExtension, while
        // Drive's keeps every part. So a name ending in .tar.gz gives gz here and tar.gz in Drive.
        if (!FOLDER_MIME.equals(mimeType) && dot > 0 && dot < name.length() - 1) {
            file.addProperty("fileExtension", name.substring(dot + 1));
            file.addProperty("fullFileExtension", name.substring(dot + 1));
        }
        return file;
    }

    private void writeContent(JsonObject file, byte[] content, String contentType) throws IOException {
        String id = file.get("id").getAsString();
        if (file.get("mimeType").getAsString().startsWith("application/vnd.google-apps.") && contentType != null) {
            file.addProperty(SOURCE_TYPE, contentType);
        }
        Files.write(new File(contentDir, id).toPath(), content);
        file.addProperty("size", String.valueOf(content.length));
        file.addProperty("quotaBytesUsed", String.valueOf(content.length));
        file.addProperty("md5Checksum", md5(content));
        file.addProperty("headRevisionId", newId());
    }

    private void save(JsonObject file) throws IOException {
        // written beside the folder, then moved in whole: a reader of the folder never sees a part of it
        File part = new File(metaDir.getParentFile(), file.get("id").getAsString() + ".part");
        Files.write(part.toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(part.toPath(), new File(metaDir, file.get("id").getAsString() + ".json").toPath(),
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static void copyMap(JsonObject from, JsonObject to, String member) {
        if (from.has(member) && from.get(member).isJsonObject()) {
            JsonObject map = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : from.getAsJsonObject(member).entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    map.addProperty(entry.getKey(), entry.getValue().getAsString());
                }
            }
            to.add(member, map);
        }
    }

    /** A null value removes the key. */
    private static void mergeMap(JsonElement patch, JsonObject file, String member) {
        if (patch.isJsonNull()) {
            file.remove(member);
            return;
        }
        JsonObject map = file.has(member) ? file.getAsJsonObject(member) : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : patch.getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonNull()) {
                map.remove(entry.getKey());
            } else {
                map.addProperty(entry.getKey(), entry.getValue().getAsString());
            }
        }
        file.add(member, map);
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null) {
            return false;
        }
        for (JsonElement item : array) {
            if (item.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String newId() {
        return "1" + UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format(java.util.Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> splitIds(String ids) {
        if (ids == null || ids.trim().isEmpty()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                result.add(id.trim());
            }
        }
        return result;
    }
}
