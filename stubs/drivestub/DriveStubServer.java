// Stands in for Google Drive (the Drive REST API v3 at www.googleapis.com, which can't be reached
// here): a small HTTP server on this machine that answers the calls the app's Drive client
// (google-api-services-drive v3 over google-http-client) makes, over a local folder.
package drivestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/**
 * The Drive v3 calls served (paths under the root URL the client is built with):
 * <ul>
 * <li>GET drive/v3/files: list, with q, spaces (drive, appDataFolder), pageSize, pageToken, fields</li>
 * <li>GET drive/v3/files/ID: metadata; with alt=media the content (Range requests answered)</li>
 * <li>GET drive/v3/files/ID/export: content of a Docs Editors file in the format it was stored in</li>
 * <li>POST drive/v3/files: create from metadata; POST upload/drive/v3/files with uploadType media,
 * multipart or resumable (then PUT to the session address): create with content</li>
 * <li>PATCH drive/v3/files/ID (also POST with X-HTTP-Method-Override): metadata, addParents,
 * removeParents; PATCH upload/drive/v3/files/ID: the same with new content</li>
 * <li>DELETE drive/v3/files/ID</li>
 * <li>POST and GET drive/v3/files/ID/permissions</li>
 * <li>GET drive/v3/about (storageQuota, user)</li>
 * <li>the links it hands out: uc?id=ID&amp;export=download, file/d/ID/view and drive/folders/ID
 * (for files shared with "anyone", or with the owner's token), thumbnail?id=ID (images) and
 * drivestub/icon/SIZE/type/MIME (a solid square)</li>
 * </ul>
 * Each API call must carry "Authorization: Bearer TOKEN"; the token names the account, and each
 * account has its own Drive in folder/ACCOUNT (see {@link DriveSpace}). Errors come back in Drive's
 * JSON error form, so the client throws GoogleJsonResponseException as it would against Drive.
 */
public final class DriveStubServer {

    private final File folder;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, DriveSpace> spaces = new HashMap<>();
    private final Map<String, UploadSession> uploads = new HashMap<>();

    /** An upload begun with uploadType=resumable, waiting for its content. */
    private static final class UploadSession {
        DriveSpace space;
        String fileId;
        JsonObject metadata;
        String contentType;
        long length = -1;
        String fields;
        String addParents;
        String removeParents;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    /**
     * A server keeping its Drives in folder, listening on 127.0.0.1 at port (0 picks a free
     * port). Call start().
     */
    public DriveStubServer(File folder, int port) throws IOException {
        this.folder = folder;
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        HttpServer bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The app widens Drive's icon links by replacing "16" with "128" (DriveCategoryAdapter): Drive's hold "16" only as
        // the icon size, so a picked port holds none, or the widened link names another port
        while (port == 0 && String.valueOf(bound.getAddress().getPort()).contains("16")) {
            bound.stop(0);
            bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        }
        server = bound;
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "drive-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public DriveStubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's drive_root_url setting, e.g. "http://127.0.0.1:41234/". */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public File getFolder() {
        return folder;
    }

    /** Runs the server alone: java drivestub.DriveStubServer FOLDER [PORT]. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: DriveStubServer FOLDER [PORT]");
            System.exit(2);
        }
        DriveStubServer server = new DriveStubServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("Drive stand-in at " + server.getRootUrl() + " over " + server.getFolder().getAbsolutePath());
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null && method.equals("POST")) {
                method = override.toUpperCase(Locale.ROOT);
            }
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String[] parts = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).map(DriveStubServer::decode).toArray(String[]::new);
            if (parts.length >= 4 && parts[0].equals("download") && parts[1].equals("drive") && "media".equals(query.get("alt"))) {
                // The client asks for content at download/drive/v3/files/ID?alt=media.
                parts = Arrays.copyOfRange(parts, 1, parts.length);
            }

            if (parts.length >= 3 && parts[0].equals("drive") && parts[1].equals("v3")) {
                DriveSpace space = spaceFor(exchange);
                if (parts[2].equals("about") && parts.length == 3 && method.equals("GET")) {
                    about(exchange, space, query);
                } else if (parts[2].equals("files") && parts.length == 3 && method.equals("GET")) {
                    list(exchange, space, query);
                } else if (parts[2].equals("files") && parts.length == 3 && method.equals("POST")) {
                    JsonObject created = space.create(readJson(exchange), null, null);
                    sendFile(exchange, 200, created, query);
                } else if (parts[2].equals("files") && parts.length == 4 && method.equals("GET")) {
                    if ("media".equals(query.get("alt"))) {
                        sendMedia(exchange, space, parts[3]);
                    } else {
                        sendFile(exchange, 200, space.get(parts[3]), query);
                    }
                } else if (parts[2].equals("files") && parts.length == 4 && method.equals("PATCH")) {
                    JsonObject updated = space.update(parts[3], readJson(exchange), null, null,
                            DriveSpace.splitIds(query.get("addParents")), DriveSpace.splitIds(query.get("removeParents")));
                    sendFile(exchange, 200, updated, query);
                } else if (parts[2].equals("files") && parts.length == 4 && method.equals("DELETE")) {
                    space.delete(parts[3]);
                    send(exchange, 204, null, null);
                } else if (parts[2].equals("files") && parts.length == 5 && parts[4].equals("export") && method.equals("GET")) {
                    export(exchange, space, parts[3], query);
                } else if (parts[2].equals("files") && parts.length == 5 && parts[4].equals("permissions") && method.equals("POST")) {
                    JsonObject request = readJson(exchange);
                    JsonObject permission = space.addPermission(parts[3], request == null ? new JsonObject() : request);
                    sendJson(exchange, 200, mask(permission, query.get("fields"), "kind,id,type,role"));
                } else if (parts[2].equals("files") && parts.length == 5 && parts[4].equals("permissions") && method.equals("GET")) {
                    JsonObject list = new JsonObject();
                    list.addProperty("kind", "drive#permissionList");
                    list.add("permissions", space.get(parts[3]).getAsJsonArray("permissions"));
                    sendJson(exchange, 200, mask(list, query.get("fields"), "kind,permissions(kind,id,type,role)"));
                } else {
                    throw new DriveSpace.DriveException(404, "notFound", "Not Found", null);
                }
            } else if (parts.length >= 4 && parts[0].equals("upload") && parts[1].equals("drive") && parts[2].equals("v3") && parts[3].equals("files")) {
                upload(exchange, method, parts.length > 4 ? parts[4] : null, query);
            } else if (parts.length == 1 && parts[0].equals("uc") && method.equals("GET")) {
                sendLinkedContent(exchange, query.get("id"), true, true);
            } else if (parts.length == 4 && parts[0].equals("file") && parts[1].equals("d") && parts[3].equals("view") && method.equals("GET")) {
                sendLinkedContent(exchange, parts[2], false, true);
            } else if (parts.length == 1 && parts[0].equals("thumbnail") && method.equals("GET")) {
                // Like Drive's thumbnail links, these open without sign-in (only images get one).
                sendLinkedContent(exchange, query.get("id"), false, false);
            } else if (parts.length == 3 && parts[0].equals("drive") && parts[1].equals("folders") && method.equals("GET")) {
                folderPage(exchange, parts[2]);
            } else if (parts.length >= 4 && parts[0].equals("drivestub") && parts[1].equals("icon") && method.equals("GET")) {
                icon(exchange, parts[2]);
            } else {
                throw new DriveSpace.DriveException(404, "notFound", "Not Found", null);
            }
        } catch (DriveSpace.DriveException e) {
            sendError(exchange, e.status, e.reason, e.getMessage(), e.location);
        } catch (IllegalArgumentException | IllegalStateException e) {
            sendError(exchange, 400, "invalid", e.getMessage() == null ? "Invalid Value" : e.getMessage(), null);
        } catch (Exception e) {
            sendError(exchange, 500, "backendError", String.valueOf(e), null);
        } finally {
            exchange.close();
        }
    }

    // ---- accounts ----

    private DriveSpace spaceFor(HttpExchange exchange) throws DriveSpace.DriveException, IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7) || authorization.substring(7).trim().isEmpty()) {
            throw new DriveSpace.DriveException(401, "required", "Login Required", "Authorization");
        }
        // Any non-empty bearer token is accepted and names its own account, so an unknown or
        // made-up token gets a fresh empty Drive here, where Drive checks the token with Google's
        // OAuth service and answers 401 for one it does not know.
        return space(authorization.substring(7).trim());
    }

    private synchronized DriveSpace space(String account) throws IOException {
        DriveSpace space = spaces.get(account);
        if (space == null) {
            space = new DriveSpace(new File(folder, account.replaceAll("[^A-Za-z0-9._@-]", "_")), account);
            spaces.put(account, space);
        }
        return space;
    }

    /** The space holding a file id, for the links handed out with files; null when none does. */
    private synchronized DriveSpace spaceOfId(String id) throws IOException {
        File[] dirs = folder.listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                if (new File(new File(dir, "meta"), id + ".json").isFile()) {
                    for (DriveSpace space : spaces.values()) {
                        if (space.has(id)) {
                            return space;
                        }
                    }
                    JsonObject owner = new JsonParser().parse(new String(java.nio.file.Files.readAllBytes(
                            new File(new File(dir, "meta"), id + ".json").toPath()), StandardCharsets.UTF_8))
                            .getAsJsonObject().getAsJsonArray("owners").get(0).getAsJsonObject();
                    return space(owner.get("emailAddress").getAsString());
                }
            }
        }
        return null;
    }

    // ---- files ----

    private void list(HttpExchange exchange, DriveSpace space, Map<String, String> query) throws IOException, DriveSpace.DriveException {
        Set<String> wanted = new HashSet<>();
        for (String s : (query.getOrDefault("spaces", "drive")).split(",")) {
            String name = s.trim();
            if (!name.equals("drive") && !name.equals("appDataFolder") && !name.equals("photos")) {
                throw new DriveSpace.DriveException(400, "invalid", "Invalid Value", "spaces");
            }
            wanted.add(name);
        }
        DriveQuery q;
        try {
            q = DriveQuery.parse(query.get("q"), space::resolve);
        } catch (IllegalArgumentException e) {
            throw new DriveSpace.DriveException(400, "invalid", "Invalid Value", "q");
        }
        List<JsonObject> found = space.list(wanted, q);
        int pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
        if (pageSize < 1 || pageSize > 1000) {
            throw new DriveSpace.DriveException(400, "invalid", "Invalid Value", "pageSize");
        }
        int offset = 0;
        if (query.get("pageToken") != null && !query.get("pageToken").isEmpty()) {
            try {
                // The page token here is the plain offset into the result list, so it stays valid
                // across calls and can be built by hand, unlike Drive's opaque tokens. A token
                // taken from Drive itself fails here with 400.
                offset = Integer.parseInt(query.get("pageToken"));
            } catch (NumberFormatException e) {
                throw new DriveSpace.DriveException(400, "invalid", "Invalid Value", "pageToken");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.addProperty("incompleteSearch", false);
        int end = Math.min(found.size(), offset + pageSize);
        if (end < found.size()) {
            result.addProperty("nextPageToken", String.valueOf(end));
        }
        JsonArray array = new JsonArray();
        for (int i = offset; i < end; i++) {
            array.add(withLinks(exchange, found.get(i)));
        }
        result.add("files", array);
        sendJson(exchange, 200, mask(result, query.get("fields"), "kind,incompleteSearch,nextPageToken,files(kind,id,name,mimeType)"));
    }

    private void about(HttpExchange exchange, DriveSpace space, Map<String, String> query) throws IOException, DriveSpace.DriveException {
        if (query.get("fields") == null) {
            throw new DriveSpace.DriveException(400, "required", "The 'fields' parameter is required for this method.", "fields");
        }
        long usage = space.usage();
        JsonObject quota = new JsonObject();
        quota.addProperty("limit", String.valueOf(usage + space.freeSpace()));
        quota.addProperty("usage", String.valueOf(usage));
        quota.addProperty("usageInDrive", String.valueOf(usage));
        quota.addProperty("usageInDriveTrash", String.valueOf(space.trashUsage()));
        JsonObject about = new JsonObject();
        about.addProperty("kind", "drive#about");
        about.add("storageQuota", quota);
        about.add("user", space.owner());
        sendJson(exchange, 200, mask(about, query.get("fields"), null));
    }

    private void sendMedia(HttpExchange exchange, DriveSpace space, String id) throws IOException, DriveSpace.DriveException {
        JsonObject file = space.get(id);
        String mimeType = file.get("mimeType").getAsString();
        if (mimeType.startsWith("application/vnd.google-apps.")) {
            throw new DriveSpace.DriveException(403, "fileNotDownloadable",
                    "Only files with binary content can be downloaded. Use Export with Docs Editors files.", "alt");
        }
        byte[] content = space.content(id);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && content.length > 0) {
            String[] bounds = range.substring(6).split("-", 2);
            long first = bounds[0].isEmpty() ? Math.max(0, content.length - Long.parseLong(bounds[1])) : Long.parseLong(bounds[0]);
            long last = bounds[0].isEmpty() || bounds.length < 2 || bounds[1].isEmpty() ? content.length - 1
                    : Math.min(Long.parseLong(bounds[1]), content.length - 1);
            if (first >= content.length || first > last) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
                send(exchange, 416, null, null);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
            send(exchange, 206, Arrays.copyOfRange(content, (int) first, (int) last + 1), mimeType);
            return;
        }
        send(exchange, 200, content, mimeType);
    }

    /**
     * Docs Editors files can be exported; here their content is what was uploaded with them, so
     * only the format they were uploaded in can be given.
     */
    private void export(HttpExchange exchange, DriveSpace space, String id, Map<String, String> query) throws IOException, DriveSpace.DriveException {
        JsonObject file = space.get(id);
        String wanted = query.get("mimeType");
        if (wanted == null) {
            throw new DriveSpace.DriveException(400, "required", "Required parameter: mimeType", "mimeType");
        }
        String mimeType = file.get("mimeType").getAsString();
        if (!mimeType.startsWith("application/vnd.google-apps.") || mimeType.equals(DriveSpace.FOLDER_MIME)) {
            throw new DriveSpace.DriveException(403, "fileNotExportable", "Export only supports Docs Editors files.", null);
        }
        String stored = file.has(DriveSpace.SOURCE_TYPE) ? file.get(DriveSpace.SOURCE_TYPE).getAsString() : null;
        if (!wanted.equals(stored)) {
            throw new DriveSpace.DriveException(400, "badRequest", "The requested conversion is not supported.", "mimeType");
        }
        send(exchange, 200, space.content(id), wanted);
    }

    // ---- uploads ----

    private void upload(HttpExchange exchange, String method, String fileId, Map<String, String> query) throws IOException, DriveSpace.DriveException {
        String uploadId = query.get("upload_id");
        if (uploadId != null && method.equals("PUT")) {
            resumableChunk(exchange, uploadId);
            return;
        }
        boolean create = fileId == null && method.equals("POST");
        boolean update = fileId != null && method.equals("PATCH");
        if (!create && !update) {
            throw new DriveSpace.DriveException(404, "notFound", "Not Found", null);
        }
        DriveSpace space = spaceFor(exchange);
        String uploadType = query.getOrDefault("uploadType", "media");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readBody(exchange);
        switch (uploadType) {
            case "media": {
                String type = contentType == null ? "application/octet-stream" : contentType;
                JsonObject metadata = new JsonObject();
                JsonObject file = create ? space.create(metadata, body, type)
                        : space.update(fileId, null, body, type, DriveSpace.splitIds(query.get("addParents")), DriveSpace.splitIds(query.get("removeParents")));
                sendFile(exchange, 200, file, query);
                return;
            }
            case "multipart": {
                String boundary = boundaryOf(contentType);
                List<byte[][]> parts = multipart(body, boundary);
                if (parts.size() != 2) {
                    throw new DriveSpace.DriveException(400, "badContent", "Multipart upload needs a metadata part and a media part.", null);
                }
                JsonObject metadata = parts.get(0)[1].length == 0 ? new JsonObject()
                        : new JsonParser().parse(new String(parts.get(0)[1], StandardCharsets.UTF_8)).getAsJsonObject();
                String mediaType = new String(parts.get(1)[0], StandardCharsets.UTF_8);
                byte[] media = parts.get(1)[1];
                JsonObject file = create ? space.create(metadata, media, mediaType)
                        : space.update(fileId, metadata, media, mediaType, DriveSpace.splitIds(query.get("addParents")), DriveSpace.splitIds(query.get("removeParents")));
                sendFile(exchange, 200, file, query);
                return;
            }
            case "resumable": {
                UploadSession session = new UploadSession();
                session.space = space;
                session.fileId = fileId;
                session.metadata = body.length == 0 ? null : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                session.contentType = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
                String length = exchange.getRequestHeaders().getFirst("X-Upload-Content-Length");
                session.length = length == null ? -1 : Long.parseLong(length.trim());
                session.fields = query.get("fields");
                session.addParents = query.get("addParents");
                session.removeParents = query.get("removeParents");
                if (update) {
                    space.get(fileId);
                }
                String id = UUID.randomUUID().toString().replace("-", "");
                synchronized (uploads) {
                    // Sessions live only in this server's memory and never expire, so they vanish
                    // on restart but otherwise wait for their content forever, unlike Drive's
                    // resumable session addresses, which expire after about a week.
                    uploads.put(id, session);
                }
                String host = exchange.getRequestHeaders().getFirst("Host");
                exchange.getResponseHeaders().set("Location", "http://" + host + "/upload/drive/v3/files"
                        + (fileId != null ? "/" + encode(fileId) : "") + "?uploadType=resumable&upload_id=" + id);
                send(exchange, 200, null, null);
                return;
            }
            default:
                throw new DriveSpace.DriveException(400, "invalid", "Invalid Value", "uploadType");
        }
    }

    /**
     * One PUT of a resumable upload: "Content-Range: bytes FIRST-LAST/TOTAL" (TOTAL may be *), or
     * "bytes * /TOTAL" to ask how much arrived. Answers 308 with the Range received until the
     * last byte is in, then creates or updates the file.
     */
    private void resumableChunk(HttpExchange exchange, String uploadId) throws IOException, DriveSpace.DriveException {
        UploadSession session;
        synchronized (uploads) {
            session = uploads.get(uploadId);
        }
        if (session == null) {
            throw new DriveSpace.DriveException(404, "notFound", "Upload session not found.", "upload_id");
        }
        byte[] body = readBody(exchange);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        long total = session.length;
        synchronized (session) {
            if (range != null && range.startsWith("bytes ")) {
                String spec = range.substring(6).trim();
                String[] rangeAndTotal = spec.split("/", 2);
                if (rangeAndTotal.length == 2 && !rangeAndTotal[1].equals("*")) {
                    total = Long.parseLong(rangeAndTotal[1]);
                }
                if (!rangeAndTotal[0].equals("*")) {
                    long first = Long.parseLong(rangeAndTotal[0].split("-")[0]);
                    if (first != session.received.size()) {
                        exchange.getResponseHeaders().set("Range", "bytes=0-" + (session.received.size() - 1));
                        send(exchange, 308, null, null);
                        return;
                    }
                    session.received.write(body);
                }
            } else {
                session.received.write(body);
                total = session.received.size();
            }
            if (total < 0 || session.received.size() < total) {
                if (session.received.size() > 0) {
                    exchange.getResponseHeaders().set("Range", "bytes=0-" + (session.received.size() - 1));
                }
                send(exchange, 308, null, null);
                return;
            }
        }
        synchronized (uploads) {
            uploads.remove(uploadId);
        }
        byte[] content = session.received.toByteArray();
        String type = session.contentType != null ? session.contentType : "application/octet-stream";
        JsonObject file = session.fileId == null
                ? session.space.create(session.metadata, content, type)
                : session.space.update(session.fileId, session.metadata, content, type,
                DriveSpace.splitIds(session.addParents), DriveSpace.splitIds(session.removeParents));
        Map<String, String> query = new HashMap<>();
        if (session.fields != null) {
            query.put("fields", session.fields);
        }
        sendFile(exchange, 200, file, query);
    }

    private static String boundaryOf(String contentType) throws DriveSpace.DriveException {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    String b = p.substring(9);
                    return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
                }
            }
        }
        throw new DriveSpace.DriveException(400, "badContent", "Multipart upload needs a boundary.", null);
    }

    /** The parts of a multipart/related body: for each, {Content-Type bytes, body bytes}. */
    private static List<byte[][]> multipart(byte[] body, String boundary) {
        List<byte[][]> parts = new java.util.ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersStart = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int bodyStart;
            if (headersEnd < 0 || headersEnd > next) {
                headersEnd = headersStart;
                bodyStart = headersStart;
            } else {
                bodyStart = headersEnd + 4;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Type")) {
                    type = line.substring(colon + 1).trim();
                }
            }
            int bodyEnd = next;
            if (bodyEnd >= 2 && body[bodyEnd - 2] == '\r' && body[bodyEnd - 1] == '\n') {
                bodyEnd -= 2;
            } else if (bodyEnd >= 1 && body[bodyEnd - 1] == '\n') {
                bodyEnd -= 1;
            }
            parts.add(new byte[][]{type.getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(body, bodyStart, Math.max(bodyStart, bodyEnd))});
            pos = next;
        }
        return parts;
    }

    private static int skipLineBreak(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- links ----

    private void sendLinkedContent(HttpExchange exchange, String id, boolean attachment, boolean checkAccess) throws IOException, DriveSpace.DriveException {
        DriveSpace space = id == null ? null : spaceOfId(id);
        if (space == null) {
            throw DriveSpace.DriveException.notFound(String.valueOf(id));
        }
        JsonObject file = space.get(id);
        if (checkAccess) {
            checkLinkAccess(exchange, space, file);
        }
        if (file.get("mimeType").getAsString().equals(DriveSpace.FOLDER_MIME)) {
            folderPage(exchange, id);
            return;
        }
        if (attachment) {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.get("name").getAsString().replace("\"", "") + "\"");
        }
        String type = file.get("mimeType").getAsString();
        send(exchange, 200, space.content(id), type.startsWith("application/vnd.google-apps.") ? "application/octet-stream" : type);
    }

    /**
     * A link opens a file for anyone once it is shared with "anyone", and for its owner (the
     * owner's token in Authorization); otherwise Drive refuses it.
     */
    private static void checkLinkAccess(HttpExchange exchange, DriveSpace space, JsonObject file) throws DriveSpace.DriveException {
        // Only an "anyone" permission or the owner's own token opens a link here. Permissions
        // given to other users, groups or domains are not consulted, unlike Drive, where any
        // account holding such a permission can open the file.
        JsonArray permissions = file.getAsJsonArray("permissions");
        if (permissions != null) {
            for (JsonElement permission : permissions) {
                if ("anyone".equals(permission.getAsJsonObject().get("type").getAsString())) {
                    return;
                }
            }
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)
                && authorization.substring(7).trim().equals(space.account)) {
            return;
        }
        // A refused link gets a 403 JSON error here, even from a browser. Drive sends a browser
        // without access to its sign-in or request-access page instead.
        throw new DriveSpace.DriveException(403, "forbidden", "You need access to this file.", null);
    }

    /** A plain HTML page naming the folder's files, each linked to its view address. */
    private void folderPage(HttpExchange exchange, String id) throws IOException, DriveSpace.DriveException {
        DriveSpace space = spaceOfId(id);
        if (space == null) {
            throw DriveSpace.DriveException.notFound(id);
        }
        checkLinkAccess(exchange, space, space.get(id));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(space.get(id).get("name").getAsString())).append("</title></head><body><ul>");
        for (JsonObject child : space.children(id)) {
            String childId = child.get("id").getAsString();
            boolean isFolder = child.get("mimeType").getAsString().equals(DriveSpace.FOLDER_MIME);
            html.append("<li><a href=\"/").append(isFolder ? "drive/folders/" : "file/d/").append(encode(childId))
                    .append(isFolder ? "" : "/view").append("\">").append(escape(child.get("name").getAsString())).append("</a></li>");
        }
        html.append("</ul></body></html>");
        send(exchange, 200, html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    /** A square PNG of one solid colour, the size given in the address (16 when it is not a number). */
    private void icon(HttpExchange exchange, String size) throws IOException {
        int side;
        try {
            side = Math.max(1, Math.min(512, Integer.parseInt(size)));
        } catch (NumberFormatException e) {
            side = 16;
        }
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x4285F4));
        g.fillRect(0, 0, side, side);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, png.toByteArray(), "image/png");
    }

    /** Adds the addresses Drive hands out with a file, on this server. */
    private JsonObject withLinks(HttpExchange exchange, JsonObject file) {
        file.remove(DriveSpace.SOURCE_TYPE);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String id = file.get("id").getAsString();
        String mimeType = file.get("mimeType").getAsString();
        boolean isFolder = mimeType.equals(DriveSpace.FOLDER_MIME);
        file.addProperty("webViewLink", base + (isFolder ? "drive/folders/" + encode(id) : "file/d/" + encode(id) + "/view"));
        if (!isFolder && !mimeType.startsWith("application/vnd.google-apps.")) {
            file.addProperty("webContentLink", base + "uc?id=" + encode(id) + "&export=download");
        }
        file.addProperty("iconLink", base + "drivestub/icon/16/type/" + mimeType);
        boolean image = mimeType.startsWith("image/");
        file.addProperty("hasThumbnail", image);
        if (image) {
            file.addProperty("thumbnailLink", base + "thumbnail?id=" + encode(id));
        }
        return file;
    }

    // ---- answers ----

    private void sendFile(HttpExchange exchange, int status, JsonObject file, Map<String, String> query) throws IOException {
        sendJson(exchange, status, mask(withLinks(exchange, file), query.get("fields"), "kind,id,name,mimeType"));
    }

    private static JsonObject mask(JsonObject object, String fields, String defaults) {
        String selector = fields != null && !fields.trim().isEmpty() ? fields : defaults;
        return selector == null ? object : FieldMask.parse(selector).apply(object);
    }

    private static void sendError(HttpExchange exchange, int status, String reason, String message, String location) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("domain", "global");
        error.addProperty("reason", reason);
        error.addProperty("message", message);
        if (location != null) {
            error.addProperty("locationType", location.equals("Authorization") ? "header" : "parameter");
            error.addProperty("location", location);
        }
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        body.addProperty("code", status);
        body.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", body);
        if (status == 401) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"https://accounts.google.com/\"");
        }
        sendJson(exchange, status, answer);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- requests ----

    /** The request body, gunzipped when the client sent it with Content-Encoding: gzip. */
    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.trim().equalsIgnoreCase("gzip")) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        byte[] body = readBody(exchange);
        if (body.length == 0) {
            return null;
        }
        JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        if (!json.isJsonObject()) {
            throw new IllegalArgumentException("Invalid JSON payload received.");
        }
        return json.getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.put(key, value);
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
