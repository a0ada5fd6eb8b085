/*
 * Stands in for the app's outside REST and GraphQL hosts (NAS/admin GraphQL, LCS GraphQL, the
 * publisher's API, cloud functions, upload host, translation API, font tool, Liquid static files,
 * font tables, the /nfs/mqtt/pub bridge to the MQTT broker, and the Google Custom Search image and
 * YouTube search calls of the editor's media search). One HTTP server on this machine answers all
 * of them: the app reaches it through the "rest_server_url" setting, which APIClient.getServerUrl
 * puts in place of each URL's scheme, host and port (the Google searches through
 * "google_api_root_url", the root they are built on). The data comes from
 * stubs/localserver-data, held in memory (Store); an in-process MQTT broker can be started too.
 * Vision's images:annotate (the OCR tab, through the "vision_root_url" setting) is read by
 * tesseract (Ocr). GraphQL requests for fields it doesn't hold (the store's: getPassword, getStoresV2,
 * ...) go on to the store server's HTTP host when one is set (setStoreUrl).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The local replacement server. A test starts it, points the app at it and reads what the app
 * did:
 * <pre>
 *   LocalServer server = new LocalServer();              // data from stubs/localserver-data
 *   server.setAccountEmail("reader@school.example");     // the account the run signs in with
 *   int port = server.start(0);                          // any free port
 *   PreferenceManager.getDefaultSharedPreferences(app).edit()
 *       .putString("rest_server_url", server.baseUrl()).apply();
 *   int mqttPort = server.startBroker(0);                // optional: MQTT broker + bridge
 *   ... server.exports(), server.answerSheets(), server.publishedMessages() ...
 *   server.stop();
 * </pre>
 */
public class LocalServer {

    private final Store store;
    private final GraphQlService graphQl;
    private HttpServer http;
    private ExecutorService executor;
    private LocalMqttBroker broker;
    private String mqttHost;
    private int mqttPort = -1;
    private MqttClient mqttClient;

    /** A server on the data in the directory named by -Dlocalserver.data, else stubs/localserver-data. */
    public LocalServer() throws IOException {
        this(defaultDataDir());
    }

    public LocalServer(File dataDir) throws IOException {
        try {
            store = new Store(dataDir);
        } catch (JSONException e) {
            throw new IOException("Bad data in " + dataDir + ": " + e.getMessage(), e);
        }
        graphQl = new GraphQlService(store);
    }

    static File defaultDataDir() {
        String configured = System.getProperty("localserver.data");
        if (configured != null) {
            return new File(configured);
        }
        File here = new File("stubs/localserver-data");
        return here.isDirectory() ? here : new File("../stubs/localserver-data");
    }

    // ---------------------------------------------------------------------------------------
    // Life cycle
    // ---------------------------------------------------------------------------------------

    /** Starts serving on 127.0.0.1 at the port (0: any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) {
            return port();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                LocalServer.this.handle(exchange);
            }
        });
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.start();
        return port();
    }

    /** Stops the HTTP server, the MQTT bridge and the broker if this server started it. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
        closeBridge();
        stopBroker();
    }

    public synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    private volatile String storeUrl;

    /** The store server's HTTP base URL, e.g. http://127.0.0.1:4434: the store's GraphQL requests go on there. */
    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    /** The value for the app's "rest_server_url" setting, e.g. http://127.0.0.1:8080/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * Starts the in-process MQTT broker (Moquette) on 127.0.0.1 at the port (0: any free port) and
     * makes /nfs/mqtt/pub publish to it; returns its port. Point the app at it with the settings
     * "mqtt_broker_host" = 127.0.0.1 and "mqtt_broker_port" = the port.
     */
    public synchronized int startBroker(int port) throws IOException {
        if (broker == null) {
            broker = new LocalMqttBroker();
            broker.start("127.0.0.1", port);
        }
        setMqttBroker("127.0.0.1", broker.port());
        return broker.port();
    }

    public synchronized void stopBroker() {
        if (broker != null) {
            closeBridge();
            broker.stop();
            broker = null;
            mqttPort = -1;
        }
    }

    /** Makes /nfs/mqtt/pub publish to a broker running elsewhere. */
    public synchronized void setMqttBroker(String host, int port) {
        closeBridge();
        mqttHost = host;
        mqttPort = port;
    }

    // ---------------------------------------------------------------------------------------
    // Accounts, grants and data (for tests)
    // ---------------------------------------------------------------------------------------

    /** The run's account (default: defaultAccount of accounts.json or -Dlocalserver.email), its user made if new; signIn answers for the account its token names. */
    public void setAccountEmail(String email) {
        try {
            store.setAccountEmail(email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String accountEmail() {
        return store.accountEmail();
    }

    /** Opens a session for the user of this email (created in the default organisation if new); returns its token. */
    public String signIn(String email) {
        try {
            return store.openSession(email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the user record of this email (id, email, name, organizationId, groupId, roles, ...). */
    public JSONObject user(String email) {
        synchronized (store) {
            try {
                return (JSONObject) GraphQl.copy(store.userForEmail(email));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Grants the user an app feature code (appPremissions.appFeatures). */
    public void grantFeature(String email, String code) {
        synchronized (store) {
            try {
                store.grantsOf(store.userForEmail(email).getString("id")).getJSONArray("features").put(code);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Records a bought book for the user (purchaseHistory.contentInAppPurchase). */
    public void grantContentPurchase(String email, String contentId, String title, String inAppId) {
        synchronized (store) {
            try {
                store.grantsOf(store.userForEmail(email).getString("id")).getJSONArray("contentInAppPurchase")
                        .put(new JSONObject().put("content", new JSONObject().put("id", contentId).put("title", title).put("inAppId", inAppId)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Records a store subscription for the user (purchaseHistory.storeInAppPurchase), expiring on yyyy-MM-dd. */
    public void grantStoreSubscription(String email, String storeId, String storeName, String inAppId, String expiryDate) {
        synchronized (store) {
            try {
                JSONObject storeInfo = new JSONObject().put("id", storeId).put("englishStoreName", storeName)
                        .put("subscriptionEndDate", expiryDate).put("inAppId", inAppId).put("rootNode", true).put("parentStoreId", "");
                store.grantsOf(store.userForEmail(email).getString("id")).getJSONArray("storeInAppPurchase")
                        .put(new JSONObject().put("id", Store.newId("sub")).put("isExpired", GraphQlService.expired(expiryDate))
                                .put("expiryDate", expiryDate).put("store", storeInfo));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Records a Lorrobex Plus subscription of a feature group of features.json, expiring on yyyy-MM-dd. */
    public void grantLorrobexPlus(String email, String groupId, String expiryDate) {
        synchronized (store) {
            try {
                JSONObject group = Store.find(store.featureGroups, "id", groupId, false);
                if (group == null) {
                    throw new IllegalArgumentException("No feature group " + groupId);
                }
                JSONArray features = new JSONArray();
                JSONArray codes = group.getJSONArray("features");
                for (int i = 0; i < codes.length(); i++) {
                    features.put(store.feature(codes.getString(i)));
                }
                JSONObject nprGroup = new JSONObject().put("id", groupId).put("englishName", group.optString("englishName"))
                        .put("inAppId", group.optString("inAppId")).put("features", features);
                store.grantsOf(store.userForEmail(email).getString("id"))
                        .put("noorplusInAppPurchase", new JSONObject().put("expiryDate", expiryDate).put("nprGroup", nprGroup));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sets an organisation permission (directExport, isPublicExportEnabled, ...). */
    public void setOrganizationPermission(String organizationId, String name, Object value) {
        synchronized (store) {
            try {
                JSONObject organization = store.organization(organizationId);
                if (organization == null) {
                    throw new IllegalArgumentException("No organization " + organizationId);
                }
                organization.put(name, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Adds a redeem code that links a user to the organisation once (ValidateRedeem). */
    public void addRedeemCode(String code, String organizationId) {
        synchronized (store) {
            store.redeemCodes.put(code, organizationId);
        }
    }

    /** Runs a GraphQL document as the user of this email (e.g. another user sending an export). */
    public JSONObject graphQl(String email, String query, JSONObject variables) {
        try {
            JSONObject body = new JSONObject().put("query", query);
            if (variables != null) {
                body.put("variables", variables);
            }
            String token = signIn(email);
            JSONObject user;
            synchronized (store) {
                user = store.currentUser(token);
            }
            return graphQl.execute(body, new GraphQlService.Context(user, "Bearer " + token, baseUrl()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONArray exports() { return snapshot(store.exports); }
    public JSONArray publicExports() { return snapshot(store.publicExports); }
    public JSONArray linkGroups() { return snapshot(store.linkGroups); }
    public JSONArray assessments() { return snapshot(store.assessments); }
    public JSONArray answerSheets() { return snapshot(store.answerSheets); }
    public JSONArray learningPaths() { return snapshot(store.learningPaths); }
    public JSONArray users() { return snapshot(store.users); }
    public JSONArray callDocs() { return snapshot(store.callDocs); }
    public JSONArray pushNotifications() { return snapshot(store.pushNotifications); }
    /** The messages /nfs/mqtt/pub took: {topic, message, qos, retain, published}. */
    public JSONArray publishedMessages() { return snapshot(store.publishedMessages); }
    public JSONArray exportEnrichments() { return snapshot(store.exportEnrichments); }

    /** The documents the user's pushes sent to the Sync Gateway: id to document, with its _rev. */
    public JSONObject pushedDocs(String email) {
        synchronized (store) {
            try {
                return new JSONObject(String.valueOf(store.pushedDocs.getOrDefault(email, new JSONObject())));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The names of the uploaded files (served under /files/uploads/NAME). */
    public List<String> uploadNames() {
        synchronized (store) {
            return new ArrayList<>(store.uploads.keySet());
        }
    }

    public byte[] upload(String name) {
        synchronized (store) {
            return store.uploads.get(name);
        }
    }

    private JSONArray snapshot(JSONArray array) {
        synchronized (store) {
            try {
                return (JSONArray) GraphQl.copy(array);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = queryParameters(exchange.getRequestURI().getRawQuery());
            // Google's API clients (Vision) send their bodies gzipped
            byte[] body = readAll("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new java.util.zip.GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            String base = "http://" + (exchange.getRequestHeaders().getFirst("Host") != null
                    ? exchange.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port()) + "/";
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // Only GET reaches the translation paths below; Google's Translation v2 API also takes
            // POST, which this server would instead treat as a GraphQL or /css request, so a
            // form-encoded translate POST fails with a 500 here.
            if ("GET".equals(method)) {
                get(exchange, path, query, base);
                return;
            }
            if (!"POST".equals(method)) {
                send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            if (path.endsWith("/_bulk_docs")) {
                JSONArray pushed = SyncGateway.bulkDocs(store, exchange.getRequestHeaders().getFirst("Cookie"), new JSONObject(text));
                send(exchange, pushed == null ? 401 : 201, "application/json", String.valueOf(pushed == null ? new JSONObject().put("error", "Unauthorized") : pushed).getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (path) {
                case "/nfs/mqtt/pub":
                    sendJson(exchange, 200, publish(text));
                    return;
                case "/uploadpublicexport":
                case "/uploadTemp":
                    sendJson(exchange, 200, upload(exchange, body, base));
                    return;
                case "/exportEnrichment":
                    sendJson(exchange, 200, record(store.exportEnrichments, text, "Export shared"));
                    return;
                case "/createOrUpdateCallDoc":
                    sendJson(exchange, 200, callDoc(text));
                    return;
                case "/sendPushNotification":
                    sendJson(exchange, 200, record(store.pushNotifications, text, "Notification sent"));
                    return;
                case "/validatePurchase":
                    sendJson(exchange, 200, validatePurchase(text, authorization));
                    return;
                case "/v1/images:annotate":
                    sendJson(exchange, 200, Ocr.annotate(text));
                    return;
                default:
                    break;
            }
            JSONObject request = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject user;
            synchronized (store) {
                user = store.currentUser(authorization);
            }
            if (request.has("query")) {
                JSONObject answer = graphQl.execute(request, new GraphQlService.Context(user, authorization, base));
                if (storeUrl != null && String.valueOf(answer.optJSONArray("errors")).contains(GraphQlService.NOT_HERE)) {
                    forward(exchange, storeUrl + path, body, authorization);
                    return;
                }
                sendJson(exchange, 200, answer);
            } else if (path.equals("/css") && request.has("publishId")) {
                sendJson(exchange, 200, exportsByPublishId(request, user, base));
            } else if (path.equals("/css") && request.has("type")) {
                sendJson(exchange, 200, exportsMin(request, user));
            } else {
                sendJson(exchange, 400, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("message", "Must provide query string."))));
            }
        } catch (Exception e) {
            try {
                sendJson(exchange, 500, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("message", String.valueOf(e)))));
            } catch (JSONException ignored) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void get(HttpExchange exchange, String path, Map<String, String> query, String base) throws IOException, JSONException {
        // Unlike Google's Translation and YouTube Data APIs, the key parameter is never read on
        // any of these GET paths, so a request without an API key is answered as if it had one.
        if (path.equals("/language/translate/v2") || path.equals("/language/translate/v2/")) {
            sendJson(exchange, 200, translate(query));
        } else if (path.equals("/language/translate/v2/detect")) {
            sendJson(exchange, 200, detect(query.get("q")));
        } else if (path.equals("/api/getFontVersionByPdfId")) {
            String pdfId = query.get("pdfid");
            synchronized (store) {
                if (pdfId == null || !store.fontVersions.has(pdfId)) {
                    sendJson(exchange, 404, new JSONObject().put("error", "No font version for " + pdfId));
                } else {
                    sendJson(exchange, 200, new JSONObject().put("version", String.valueOf(store.fontVersions.get(pdfId))));
                }
            }
        } else if (path.endsWith("/Liquid_Static/resources.json")) {
            sendJson(exchange, 200, liquidResources(base));
        } else if (path.equals("/fonttables/fonttables.json")) {
            sendJson(exchange, 200, fontTables(base));
        } else if (path.startsWith("/fonttables/")) {
            sendFile(exchange, new File(new File(store.dataDir, "fonttables"), safeName(path.substring("/fonttables/".length()))));
        } else if (path.startsWith("/files/liquid/") && path.endsWith(".zip")) {
            String name = safeName(path.substring("/files/liquid/".length(), path.length() - 4));
            File dir = new File(new File(store.dataDir, "liquid"), name);
            if (!dir.isDirectory()) {
                send(exchange, 404, "text/plain", ("No " + name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/zip", zip(dir));
            }
        } else if ((path.startsWith("/files/search/") || path.startsWith("/files/models/") || path.startsWith("/files/exports/")) && path.endsWith(".zip")) {
            // A book's search bundle (search.zip, as FontVersionCheck downloads it), an AR model's
            // files (AR_FilesDownloadTask) or a seeded inbox export's zip: search/NAME, models/NAME
            // or exports/NAME zipped.
            String folder = path.substring("/files/".length(), path.indexOf('/', "/files/".length()));
            String name = safeName(path.substring(("/files/" + folder + "/").length(), path.length() - 4));
            File dir = new File(new File(store.dataDir, folder), name);
            if (!dir.isDirectory()) {
                send(exchange, 404, "text/plain", ("No " + name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/zip", zip(dir));
            }
        } else if (path.endsWith("/_changes")) {
            JSONObject changes = SyncGateway.changes(store, exchange.getRequestHeaders().getFirst("Cookie"), query.get("since"));
            sendJson(exchange, changes == null ? 401 : 200, changes == null ? new JSONObject().put("error", "Unauthorized") : changes);
        } else if (path.equals("/customsearch/v1")) {
            imageSearch(exchange, query, base);
        } else if (path.equals("/youtube/v3/search")) {
            videoSearch(exchange, query, base);
        } else if (path.equals("/v1/people/me/connections")) {
            peopleConnections(exchange, query, base);
        } else if (path.startsWith("/files/uploads/")) {
            byte[] bytes;
            synchronized (store) {
                bytes = store.uploads.get(path.substring("/files/uploads/".length()));
            }
            if (bytes == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(path), bytes);
            }
        } else if (path.startsWith("/files/")) {
            File root = new File(store.dataDir, "files");
            File file = new File(root, path.substring("/files/".length()));
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(exchange, file);
            }
        } else {
            send(exchange, 404, "text/plain", ("No resource " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------------------------------
    // REST endpoints
    // ---------------------------------------------------------------------------------------

    /**
     * The Google People API's connections of the signed-in account (the Google contacts):
     * {"connections":[Person], "totalPeople", "totalItems"} from google-contacts.json, whose keys
     * are account names. The bearer token names the account (the token stand-in's token is the
     * account name); each person keeps resourceName, etag and the fields personFields asks for;
     * photo URLs are paths on this server.
     */
    private void peopleConnections(HttpExchange exchange, Map<String, String> query, String base) throws IOException, JSONException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String fields = query.get("personFields");
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7) || authorization.substring(7).trim().isEmpty()) {
            sendJson(exchange, 401, new JSONObject().put("error", new JSONObject().put("code", 401)
                    .put("message", "Request is missing required authentication credential.").put("status", "UNAUTHENTICATED")));
            return;
        }
        if (fields == null || fields.trim().isEmpty()) {
            sendJson(exchange, 400, new JSONObject().put("error", new JSONObject().put("code", 400)
                    .put("message", "personFields mask is required.").put("status", "INVALID_ARGUMENT")));
            return;
        }
        List<String> asked = new ArrayList<>();
        for (String field : fields.split(",")) {
            asked.add(field.trim().replaceFirst("^person\\.", ""));
        }
        // The real People API checks the OAuth bearer token with Google and answers 401 for a bad
        // one; here any non-empty bearer value is accepted and used as the account name that keys
        // google-contacts.json, so an unknown name gives an empty answer rather than an error.
        JSONArray people = new JSONObject(store.read("google-contacts.json")).optJSONArray(authorization.substring(7).trim());
        JSONArray connections = new JSONArray();
        for (int i = 0; people != null && i < people.length(); i++) {
            JSONObject person = people.getJSONObject(i);
            JSONObject answer = new JSONObject().put("resourceName", person.getString("resourceName")).put("etag", person.optString("etag"));
            for (String field : asked) {
                if (person.has(field)) {
                    answer.put(field, new JSONArray(person.getJSONArray(field).toString()));
                }
            }
            JSONArray photos = answer.optJSONArray("photos");
            for (int p = 0; photos != null && p < photos.length(); p++) {
                photos.getJSONObject(p).put("url", base + photos.getJSONObject(p).getString("url"));
            }
            connections.put(answer);
        }
        // pageSize, pageToken and sortOrder are never read: every contact of the account comes in
        // one answer with no nextPageToken, where the People API pages its connections (100 per
        // page by default).
        JSONObject answer = new JSONObject().put("totalPeople", connections.length()).put("totalItems", connections.length());
        sendJson(exchange, 200, connections.length() == 0 ? answer : answer.put("connections", connections));
    }

    /**
     * Google Custom Search, image search (searchType=image) over the images of media-search.json:
     * the images whose title holds every word of q, from the 1-based start, num of them (at most
     * 10, as the API allows): {"searchInformation":{"totalResults"}, "items":[{"title", "link",
     * "image":{"thumbnailLink"}}]}; no items past the last match. Links are files on this server.
     */
    private void imageSearch(HttpExchange exchange, Map<String, String> query, String base) throws IOException, JSONException {
        // Unlike Google Custom Search, which needs key and cx, neither is read here; only a
        // missing or blank q is refused.
        String q = query.get("q");
        if (q == null || q.trim().isEmpty()) {
            sendJson(exchange, 400, new JSONObject().put("error", new JSONObject().put("code", 400).put("message", "Required parameter: q")));
            return;
        }
        // The search covers only the titles in media-search.json, compared word by word after
        // dropping everything but letters and digits, not a web index, so ranking is simply the
        // file's order.
        List<JSONObject> found = matching(new JSONObject(store.read("media-search.json")).getJSONArray("images"), q);
        int start = Math.max(1, parseInt(query.get("start"), 1));
        // An unreadable num falls back to 10, and any value is clamped into 1..10 (num=25 gives
        // 10, num=0 gives 1), where the Custom Search API rejects a num outside 1..10 with an
        // error.
        int num = Math.max(1, Math.min(10, parseInt(query.get("num"), 10)));
        JSONArray items = new JSONArray();
        for (JSONObject image : found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + num, found.size()))) {
            // Each item carries only title, link and image.thumbnailLink; the real API's items
            // also have fields such as kind, displayLink, snippet, mime and image sizes, which
            // this server never sends.
            String link = base + "files/" + image.getString("file");
            items.put(new JSONObject().put("title", image.getString("title")).put("link", link)
                    .put("image", new JSONObject().put("thumbnailLink", base + "files/" + image.optString("thumbnail", image.getString("file")))));
        }
        JSONObject answer = new JSONObject().put("searchInformation", new JSONObject().put("totalResults", String.valueOf(found.size())));
        sendJson(exchange, 200, items.length() == 0 ? answer : answer.put("items", items));
    }

    /**
     * YouTube Data API v3 search.list (part=snippet) over the videos of media-search.json: the
     * videos whose title holds every word of q (spaces and case aside),
     * maxResults of them (default 5, at most 50) from the offset pageToken names,
     * with nextPageToken/prevPageToken when there are more: {"pageInfo":{"totalResults",
     * "resultsPerPage"}, "items":[{"id":{"kind", "videoId"}, "snippet":{"title", "thumbnails":
     * {"default":{"url"}}}}]}; a channel among them has {"kind", "channelId"} as its id, as the API
     * gives. Thumbnails are files on this server.
     */
    private void videoSearch(HttpExchange exchange, Map<String, String> query, String base) throws IOException, JSONException {
        // Titles in media-search.json are matched rather than YouTube's index; with q absent the
        // empty word is contained in every title, so every video and channel of the file matches.
        List<JSONObject> found = matching(new JSONObject(store.read("media-search.json")).getJSONArray("videos"), query.getOrDefault("q", ""));
        int max = Math.max(0, Math.min(50, parseInt(query.get("maxResults"), 5)));
        String token = query.get("pageToken");
        // YouTube page tokens are opaque strings issued by the API; here a token is CAE followed
        // by the decimal offset, so a test can build one, e.g. CAE10 starts at the eleventh match,
        // and anything else, or an offset past the last match, gives the 400 invalidPageToken
        // answer.
        int offset = token == null || token.isEmpty() ? 0 : token.matches("CAE[0-9]+") ? Integer.parseInt(token.substring(3)) : -1;
        if (offset < 0 || offset > found.size()) {
            sendJson(exchange, 400, new JSONObject().put("error", new JSONObject().put("code", 400)
                    .put("message", "The request specifies an invalid page token.").put("errors", new JSONArray()
                            .put(new JSONObject().put("reason", "invalidPageToken")))));
            return;
        }
        JSONArray items = new JSONArray();
        for (JSONObject video : found.subList(offset, Math.min(offset + max, found.size()))) {
            // The snippet holds only title and a default thumbnail; the API's snippet also has
            // fields such as publishedAt, channelId, description and channelTitle, and more
            // thumbnail sizes, none of which are sent here.
            items.put(new JSONObject().put("kind", "youtube#searchResult")
                    .put("id", video.has("channelId") ? new JSONObject().put("kind", "youtube#channel").put("channelId", video.getString("channelId"))
                            : new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("videoId")))
                    .put("snippet", new JSONObject().put("title", video.getString("title")).put("thumbnails", new JSONObject()
                            .put("default", new JSONObject().put("url", base + "files/" + video.getString("thumbnail"))))));
        }
        JSONObject answer = new JSONObject().put("kind", "youtube#searchListResponse")
                .put("pageInfo", new JSONObject().put("totalResults", found.size()).put("resultsPerPage", max)).put("items", items);
        if (offset + max < found.size()) {
            answer.put("nextPageToken", "CAE" + (offset + max));
        }
        if (offset > 0) {
            answer.put("prevPageToken", "CAE" + Math.max(0, offset - max));
        }
        sendJson(exchange, 200, answer);
    }

    /** The entries whose title holds every word of q, letters and digits compared without case. */
    private static List<JSONObject> matching(JSONArray entries, String q) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            String title = entries.getJSONObject(i).getString("title").toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
            boolean all = true;
            for (String word : q.toLowerCase(Locale.ROOT).split("\\s+")) {
                all &= title.contains(word.replaceAll("[^\\p{L}\\p{N}]", ""));
            }
            if (all) {
                found.add(entries.getJSONObject(i));
            }
        }
        return found;
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The inbox or outbox grouped by book: data.exportsMin [{publishId, publishTitle, publishCategory, publishType, count, thumb}]. */
    private JSONObject exportsMin(JSONObject request, JSONObject requester) throws JSONException {
        synchronized (store) {
            JSONObject user = requester;
            if (request.has("userId") && store.userById(request.optString("userId")) != null) {
                user = store.userById(request.optString("userId"));
            }
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject export : graphQl.exportsFor(user, request.optString("type", "ASSIGNED"))) {
                String publishId = export.optString("publishId");
                JSONObject group = groups.get(publishId);
                if (group == null) {
                    group = new JSONObject().put("publishId", publishId).put("publishTitle", export.optString("publishTitle"))
                            .put("publishCategory", export.optString("publishCategory")).put("publishType", export.optString("publishType"))
                            .put("count", 0).put("thumb", export.optString("thumb"));
                    groups.put(publishId, group);
                }
                group.put("count", group.getInt("count") + 1);
            }
            JSONArray page = page(new ArrayList<>(groups.values()), request.optInt("skip", 0), request.optInt("limit", 0));
            return new JSONObject().put("data", new JSONObject().put("exportsMin", page));
        }
    }

    /** The exports of one book in the inbox ("ASSIGNED") or outbox ("CREATED"): data.exportsByPublishId. */
    private JSONObject exportsByPublishId(JSONObject request, JSONObject requester, String base) throws JSONException {
        synchronized (store) {
            JSONObject user = requester;
            if (request.has("userId") && store.userById(request.optString("userId")) != null) {
                user = store.userById(request.optString("userId"));
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject export : graphQl.exportsFor(user, request.optString("publishType", "ASSIGNED"))) {
                if (export.optString("publishId").equals(request.optString("publishId"))) {
                    JSONObject copy = new JSONObject(export.toString());
                    for (String internal : new String[]{"emails", "users", "removedFor", "deleted", "senderId"}) {
                        copy.remove(internal);
                    }
                    if (!copy.optString("zip").isEmpty() && !copy.optString("zip").startsWith("http")) {
                        copy.put("zip", base + copy.getString("zip")); // a seeded export's zip is a path on this server
                    }
                    found.add(copy);
                }
            }
            JSONArray page = page(found, request.optInt("skip", 0), request.optInt("limit", 0));
            return new JSONObject().put("data", new JSONObject().put("exportsByPublishId", page));
        }
    }

    private static JSONArray page(List<JSONObject> items, int skip, int limit) {
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, skip); i < items.size() && (limit <= 0 || i < skip + limit); i++) {
            page.put(items.get(i));
        }
        return page;
    }

    /** The /nfs/mqtt/pub bridge: publishes each [{topic, message, qos, retain}] to the MQTT broker. */
    private JSONObject publish(String text) throws JSONException {
        JSONArray messages = text.trim().startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
        int published = 0;
        JSONArray failures = new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            String topic = message.getString("topic");
            Object payload = message.opt("message");
            String payloadText = payload == null || payload == JSONObject.NULL ? "" : payload.toString();
            int qos = Math.max(0, Math.min(2, message.optInt("qos", 0)));
            boolean retain = message.optBoolean("retain", false);
            boolean sent = false;
            try {
                MqttClient client = bridge();
                if (client != null) {
                    client.publish(topic, payloadText.getBytes(StandardCharsets.UTF_8), qos, retain);
                    sent = true;
                    published++;
                } else {
                    failures.put(new JSONObject().put("topic", topic).put("error", "No MQTT broker"));
                }
            } catch (MqttException e) {
                closeBridge();
                failures.put(new JSONObject().put("topic", topic).put("error", String.valueOf(e.getMessage())));
            }
            synchronized (store) {
                store.publishedMessages.put(new JSONObject().put("topic", topic).put("message", payloadText)
                        .put("qos", qos).put("retain", retain).put("published", sent));
            }
        }
        JSONObject answer = new JSONObject().put("success", failures.length() == 0).put("published", published);
        if (failures.length() > 0) {
            answer.put("errors", failures);
        }
        return answer;
    }

    private synchronized MqttClient bridge() throws MqttException {
        if (mqttPort < 0) {
            return null;
        }
        if (mqttClient == null || !mqttClient.isConnected()) {
            closeBridge();
            MqttClient client = new MqttClient("tcp://" + mqttHost + ":" + mqttPort, "localserver-bridge-" + Integer.toHexString(System.identityHashCode(this)), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            client.connect(options);
            mqttClient = client;
        }
        return mqttClient;
    }

    private synchronized void closeBridge() {
        if (mqttClient != null) {
            try {
                if (mqttClient.isConnected()) {
                    mqttClient.disconnect(1000);
                }
                mqttClient.close();
            } catch (MqttException ignored) {
                // The broker is gone; the client is dropped either way.
            }
            mqttClient = null;
        }
    }

    /** Stores the multipart parts named "file"; answers {"uploadedFiles": [{name, url, size}]}. */
    private JSONObject upload(HttpExchange exchange, byte[] body, String base) throws JSONException, IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new IOException("Expected multipart/form-data");
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        JSONArray uploaded = new JSONArray();
        for (Part part : multipart(body, boundary)) {
            if (part.fileName == null) {
                continue;
            }
            String name = Store.newId("upl") + "/" + safeName(part.fileName);
            synchronized (store) {
                store.uploads.put(name, part.data);
            }
            uploaded.put(new JSONObject().put("name", part.fileName).put("url", base + "files/uploads/" + name).put("size", part.data.length));
        }
        return new JSONObject().put("uploadedFiles", uploaded);
    }

    private JSONObject record(JSONArray into, String text, String message) throws JSONException {
        JSONObject document = new JSONObject(text);
        document.put("receivedAt", Store.isoNow());
        synchronized (store) {
            into.put(document);
        }
        return new JSONObject().put("statusCode", 200).put("statusMsg", message);
    }

    /**
     * Creates a call history document, or updates the one of the same id; as the cloud function
     * does, the call is then filed in the project's Firestore, in the caller's outgoing and the
     * callee's incoming calls (user_call_history/{user}/outgoing_calls|incoming_calls/{id}).
     */
    private JSONObject callDoc(String text) throws JSONException {
        JSONObject document = new JSONObject(text);
        JSONObject saved;
        synchronized (store) {
            String id = document.optString("id", document.optString("callId", document.optString("docId", "")));
            JSONObject existing = id.isEmpty() ? null : findByAnyId(store.callDocs, id);
            if (existing != null && !document.optBoolean("isNewCall")) {
                java.util.Iterator<String> keys = document.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    existing.put(key, document.get(key));
                }
                existing.put("modifiedAt", Store.isoNow());
                saved = existing;
            } else {
                document.put("createdAt", Store.isoNow());
                store.callDocs.put(document);
                saved = document;
            }
        }
        fileCall(saved);
        return new JSONObject().put("statusCode", 200).put("statusMsg", "Call saved");
    }

    /** The Firebase app name under which the app keeps the project's Firestore (LorrobexApplication). */
    static final String FIREBASE_APP = "calroniaLive";

    private static void fileCall(JSONObject call) throws JSONException {
        if (call.optString("id").isEmpty()) {
            return;
        }
        com.google.firebase.firestore.FirebaseFirestore firestore;
        try {
            firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance(com.google.firebase.FirebaseApp.getInstance(FIREBASE_APP));
        } catch (IllegalStateException noAppInThisProcess) {
            return;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        java.util.Iterator<String> keys = call.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!call.isNull(key)) {
                fields.put(key, call.get(key));
            }
        }
        if (!call.optString("callerId").isEmpty()) {
            firestore.document("user_call_history/" + call.getString("callerId") + "/outgoing_calls/" + call.getString("id")).set(fields);
        }
        if (!call.optString("calleeId").isEmpty()) {
            firestore.document("user_call_history/" + call.getString("calleeId") + "/incoming_calls/" + call.getString("id")).set(fields);
        }
    }

    private static JSONObject findByAnyId(JSONArray array, String id) {
        for (JSONObject item : Store.list(array)) {
            if (id.equals(item.optString("id")) || id.equals(item.optString("callId")) || id.equals(item.optString("docId"))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Billing answers unpaid: a purchase validates only when a test granted the user the product
     * (a content, store or Plus grant with that inAppId).
     */
    private JSONObject validatePurchase(String text, String authorization) throws JSONException {
        JSONObject request = new JSONObject(text);
        JSONObject data = request.optJSONObject("data");
        String productId = data != null ? data.optString("productId", "") : "";
        synchronized (store) {
            JSONObject grant = store.grantsOf(store.currentUser(authorization).getString("id"));
            boolean granted = false;
            for (JSONObject content : Store.list(grant.getJSONArray("contentInAppPurchase"))) {
                granted |= productId.equals(content.optJSONObject("content") != null ? content.getJSONObject("content").optString("inAppId") : null);
            }
            for (JSONObject subscription : Store.list(grant.getJSONArray("storeInAppPurchase"))) {
                granted |= productId.equals(subscription.optJSONObject("store") != null ? subscription.getJSONObject("store").optString("inAppId") : null);
            }
            Object plus = grant.opt("noorplusInAppPurchase");
            if (plus instanceof JSONObject && ((JSONObject) plus).optJSONObject("nprGroup") != null) {
                granted |= productId.equals(((JSONObject) plus).getJSONObject("nprGroup").optString("inAppId"));
            }
            return new JSONObject().put("success", granted && !productId.isEmpty())
                    .put("message", granted ? "Purchase valid" : "No such purchase");
        }
    }

    /** The translation stand-in: the text comes back unchanged, with the languages noted. */
    private static JSONObject translate(Map<String, String> query) throws JSONException {
        String text = query.get("q") != null ? query.get("q") : "";
        String source = query.get("source");
        // Cloud Translation returns the text in the target language; here translatedText is always
        // q unchanged, so a test sees the same string whatever target it asks for.
        JSONObject translation = new JSONObject().put("translatedText", text);
        if (source == null || source.isEmpty()) {
            // When no source is given, the detected language comes only from detectLanguage's
            // count of Arabic against other letters, so the answer is always ar or en, never any
            // other language.
            translation.put("detectedSourceLanguage", detectLanguage(text));
        }
        translation.put("targetLanguage", query.get("target") != null ? query.get("target") : "");
        return new JSONObject().put("data", new JSONObject().put("translations", new JSONArray().put(translation)));
    }

    private static JSONObject detect(String text) throws JSONException {
        // Translation's detect estimates the language from the text's content; this one answers
        // only ar or en, with isReliable always false and confidence always 1.0 whatever the text
        // is.
        JSONObject detection = new JSONObject().put("language", detectLanguage(text == null ? "" : text))
                .put("isReliable", false).put("confidence", 1.0);
        return new JSONObject().put("data", new JSONObject().put("detections", new JSONArray().put(new JSONArray().put(detection))));
    }

    /** The language of the text's letters by script: Arabic letters give "ar", others "en". */
    static String detectLanguage(String text) {
        int arabic = 0;
        int latin = 0;
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.ARABIC || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                    || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B) {
                arabic++;
            } else if (Character.isLetter(text.charAt(i))) {
                latin++;
            }
        }
        // A tie, including text with no letters at all (0 against 0), gives en; e.g. two Arabic
        // letters and three Latin ones give en, three Arabic and two Latin give ar.
        return arabic > latin ? "ar" : "en";
    }

    /** resources.json of the Liquid static assets: one entry per directory under liquid/. */
    private JSONObject liquidResources(String base) throws IOException, JSONException {
        JSONObject versions = new JSONObject(store.read("liquid/versions.json"));
        JSONArray assets = new JSONArray();
        java.util.Iterator<String> types = versions.keys();
        while (types.hasNext()) {
            String type = types.next();
            assets.put(new JSONObject().put("type", type).put("Version", versions.getString(type))
                    .put("Url", base + "files/liquid/" + type + ".zip"));
        }
        return new JSONObject().put("Assets", assets);
    }

    /** fonttables.json: {key: {name, version, url}} for each table file under fonttables/. */
    private JSONObject fontTables(String base) throws IOException, JSONException {
        JSONObject versions = new JSONObject(store.read("fonttables/versions.json"));
        JSONObject answer = new JSONObject();
        java.util.Iterator<String> names = versions.keys();
        int index = 0;
        while (names.hasNext()) {
            String name = names.next();
            answer.put(String.valueOf(index++), new JSONObject().put("name", name).put("version", versions.getString(name))
                    .put("url", base + "fonttables/" + name + ".json"));
        }
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // Plumbing
    // ---------------------------------------------------------------------------------------

    private static final class Part {
        String name;
        String fileName;
        byte[] data;
    }

    /** The parts of a multipart/form-data body. */
    static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String header : text.substring(start, headersEnd).split("\r\n")) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    part.name = parameter(header, "name");
                    part.fileName = parameter(header, "filename");
                }
            }
            part.data = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (part.fileName != null) {
                part.fileName = new String(part.fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            parts.add(part);
            at = next + 2;
        }
        return parts;
    }

    private static String parameter(String header, String name) {
        String marker = " " + name + "=\"";
        int index = header.indexOf(marker);
        if (index < 0) {
            marker = ";" + name + "=\"";
            index = header.indexOf(marker);
        }
        if (index < 0) {
            return null;
        }
        int start = index + marker.length();
        int end = header.indexOf('"', start);
        return end < 0 ? null : header.substring(start, end);
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static String safeName(String name) {
        String clean = name.replace('\\', '/');
        clean = clean.substring(clean.lastIndexOf('/') + 1);
        return clean.isEmpty() || clean.equals("..") ? "file" : clean;
    }

    private static Map<String, String> queryParameters(String rawQuery) throws IOException {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (rawQuery == null) {
            return parameters;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            parameters.put(key, value);
        }
        return parameters;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".html")) return "text/html";
        if (lower.endsWith(".xml")) return "text/xml";
        if (lower.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        }
    }

    /** Posts the request's body to the URL and answers with what it answers. */
    private static void forward(HttpExchange exchange, String url, byte[] body, String authorization) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            send(exchange, status, "application/json; charset=utf-8", in == null ? new byte[0] : readAll(in));
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
