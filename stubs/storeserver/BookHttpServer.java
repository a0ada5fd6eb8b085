// Stands in for the store's file and GraphQL hosts on the download path: a small HTTP server
// (JDK HttpServer) on this machine that serves
//   GET  /books/<publishId>.zip        the book's zip as the app's download task unpacks it: the
//                                      catalogue PDF as Pdf.pdf (or a book zip's own entries, e.g.
//                                      a quiz's Book.xml and pages, an e-lesson's Data/Lesson.xml
//                                      and pages), encrypted with the book's zip
//                                      password when it has one (only for callers who may download
//                                      it: free, bought, or in a subscribed store; the link the
//                                      store hands a user carries her key, ?key=..., as the app's
//                                      downloader sends no token)
//   GET  /books/<publishId>_thumb.zip  the page thumbnails (<page>.png, rendered from the PDF)
//   GET  /books/<publishId>_search.zip the book's search index (its catalogue searchIndex file)
//   GET  /covers/<file>                cover images
//   GET  /info/<storeId>               a store's information page (its name and description)
//   POST (any path)                    the store GraphQL queries of that path: getPassword (the zip
//                                      password, CryptoJS-encrypted with the first part of the
//                                      caller's NAS token), getStoresV2 (the stores open to the
//                                      caller), languages, continents and
//                                      getUpdatedPubLishedContentInfo (which of the given books
//                                      the catalogue holds in a newer version than the date sent),
//                                      getPubLishedContentV2 (the contents and classifications of the
//                                      store detail named by storeDetailId, as the app's store page
//                                      lists them)
package storeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BookHttpServer {

    private static final Pattern ID_AND_DATE = Pattern.compile("\\{([^{}]*)\\}");
    private static final Pattern FIELD = Pattern.compile("\\b(id|date)\\s*:\\s*\\\\?\"([^\"\\\\]*)");
    private static final Pattern PUBLISH_ID = Pattern.compile("publishId\\s*:\\s*\\\\?\"([^\"\\\\]+)");
    private static final Pattern STORE_DETAIL_ID = Pattern.compile("storeDetailId\\s*:\\s*\\\\?\"([^\"\\\\]+)");

    private final Catalogue catalogue;
    /** The content service whose detail (download link, search index, features) a published content's entry shows. */
    StoreContentServiceImpl contents;
    /** How long a book's zip takes to come, in milliseconds, as over a slow line (0 unless set: at once). */
    volatile long bookDelayMillis;
    private HttpServer server;
    private ExecutorService executor;

    public BookHttpServer(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** Starts on the given port of 127.0.0.1 (0 = a free port). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(); // side by side: a book's zip coming slowly holds up no other request
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                graphQl(exchange);
            } else if (path.startsWith("/books/") && path.endsWith("_thumb.zip")) {
                thumbnails(exchange, path.substring("/books/".length(), path.length() - "_thumb.zip".length()));
            } else if (path.startsWith("/books/") && path.endsWith("_search.zip")) {
                Catalogue.Content content = downloadable(exchange, path.substring("/books/".length(), path.length() - "_search.zip".length()));
                if (content != null) {
                    file(exchange, new File(catalogue.dataDir, "books/" + content.searchIndex));
                }
            } else if (path.startsWith("/books/") && path.endsWith(".zip")) {
                book(exchange, path.substring("/books/".length(), path.length() - ".zip".length()));
            } else if (path.startsWith("/info/")) {
                info(exchange, path.substring("/info/".length()));
            } else if (path.startsWith("/covers/")) {
                file(exchange, new File(catalogue.dataDir, "covers/" + new File(path.substring("/covers/".length())).getName()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The stores open to the user (public ones, and private ones opened to the user), with the fields the app asks for. */
    private JsonObject stores(Catalogue.User user) {
        JsonArray stores = new JsonArray();
        for (Catalogue.Store store : catalogue.stores) {
            if (catalogue.isVisible(store, user)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("storeId", store.storeId);
                entry.addProperty("parentStoreId", store.parentStoreId);
                entry.addProperty("inAppId", store.inAppId);
                entry.addProperty("englishStoreName", store.name);
                entry.addProperty("arabicStoreName", store.arabicName);
                entry.addProperty("logo", store.logo);
                entry.addProperty("description", store.description);
                entry.addProperty("price", store.price);
                entry.addProperty("hidePrice", store.hidePrice);
                entry.addProperty("isContentFree", store.isContentFree);
                entry.addProperty("isNoorPlusGroup", store.isNoorPlusGroup);
                entry.addProperty("isSubscribable", store.isSubscribable);
                stores.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("stores", stores);
        return answer;
    }

    private static String bearer(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring("Bearer ".length()).trim() : null;
    }

    /** The content named in the path, if the caller may download it: free, or hers by the key her link carries. */
    private Catalogue.Content downloadable(HttpExchange exchange, String publishId) throws IOException {
        Catalogue.Content content = catalogue.content(publishId);
        if (content == null || content.file == null || content.file.isEmpty()) {
            send(exchange, 404, "text/plain", ("no book " + publishId).getBytes(StandardCharsets.UTF_8));
            return null;
        }
        if (!catalogue.mayDownload(content, catalogue.userOfKey(content, exchange.getRequestURI().getQuery()))) {
            send(exchange, 403, "text/plain", ("not bought: " + publishId).getBytes(StandardCharsets.UTF_8));
            return null;
        }
        return content;
    }

    private void book(HttpExchange exchange, String publishId) throws Exception {
        Catalogue.Content content = downloadable(exchange, publishId);
        if (content == null) {
            return;
        }
        byte[] pdf = Files.readAllBytes(new File(catalogue.dataDir, "books/" + content.file).toPath());
        java.util.List<String> names = new java.util.ArrayList<>();
        java.util.List<byte[]> entries = new java.util.ArrayList<>();
        if (content.file.endsWith(".zip")) {
            try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new ByteArrayInputStream(pdf))) {
                for (java.util.zip.ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    if (!entry.isDirectory()) {
                        names.add(entry.getName());
                        entries.add(in.readAllBytes());
                    }
                }
            }
        } else {
            names.add("Pdf.pdf");
            entries.add(pdf);
        }
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        if (content.zipPassword != null && !content.zipPassword.isEmpty()) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(content.zipPassword);
        }
        byte[] zip = zip(parameters, names.toArray(new String[0]), entries.toArray(new byte[0][]));
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, zip.length);
        try (OutputStream out = exchange.getResponseBody()) { // in tenths, bookDelayMillis spread between them
            for (int tenth = 0; tenth < 10; tenth++) {
                out.write(zip, zip.length * tenth / 10, zip.length * (tenth + 1) / 10 - zip.length * tenth / 10);
                out.flush();
                for (long slept = 0; slept < bookDelayMillis / 10; slept += 50) { // a change of the delay takes effect mid-zip
                    Thread.sleep(50);
                }
            }
        }
    }

    private void thumbnails(HttpExchange exchange, String publishId) throws Exception {
        Catalogue.Content content = downloadable(exchange, publishId);
        if (content == null) {
            return;
        }
        try (PDDocument document = Loader.loadPDF(new File(catalogue.dataDir, "books/" + content.file))) {
            PDFRenderer renderer = new PDFRenderer(document);
            int pages = document.getNumberOfPages();
            String[] names = new String[pages];
            byte[][] images = new byte[pages][];
            for (int i = 0; i < pages; i++) {
                BufferedImage image = renderer.renderImageWithDPI(i, 24);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                names[i] = (i + 1) + ".png";
                images[i] = png.toByteArray();
            }
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            send(exchange, 200, "application/zip", zip(parameters, names, images));
        }
    }

    private static byte[] zip(ZipParameters parameters, String[] names, byte[][] entries) throws Exception {
        File temp = File.createTempFile("storeserver", ".zip");
        temp.delete();
        try {
            ZipFile zipFile = new ZipFile(temp);
            for (int i = 0; i < names.length; i++) {
                ZipParameters entry = (ZipParameters) parameters.clone();
                entry.setSourceExternalStream(true);
                entry.setFileNameInZip(names[i]);
                zipFile.addStream(new ByteArrayInputStream(entries[i]), entry);
            }
            return Files.readAllBytes(temp.toPath());
        } finally {
            temp.delete();
        }
    }

    private void info(HttpExchange exchange, String storeId) throws IOException {
        Catalogue.Store store = catalogue.store(storeId);
        if (store == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(store.name) + "</title></head><body><h1>"
                + escape(store.name) + "</h1><p>" + escape(store.description) + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.getName().endsWith(".png") ? "image/png" : file.getName().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void graphQl(HttpExchange exchange) throws Exception {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String query = request.has("query") ? request.get("query").getAsString() : "";
        JsonObject data = new JsonObject();
        Gson gson = new Gson();
        // Requests are dispatched by plain substring tests on the query text, unlike a GraphQL
        // server. The first name found in this order decides the single field answered, the
        // request's variables are never read, and arguments such as publishId come only from
        // regexes over the query literal.
        if (query.contains("getPassword")) {
            Matcher matcher = PUBLISH_ID.matcher(query);
            String publishId = matcher.find() ? matcher.group(1) : null;
            String token = bearer(exchange);
            Catalogue.Content content = publishId == null ? null : catalogue.content(publishId);
            if (content == null || token == null || !catalogue.mayDownload(content, catalogue.user(token))) {
                error(exchange, "no password for " + publishId);
                return;
            }
            JsonObject password = new JsonObject();
            password.addProperty("id", content.publishId);
            password.addProperty("zipPassword", content.zipPassword == null || content.zipPassword.isEmpty()
                    ? "" : CryptoJsAes.encrypt(content.zipPassword, token.split("\\.")[0]));
            password.addProperty("pdfPassword", "");
            data.add("getPassword", password);
        } else if (query.contains("getStoresV2")) {
            data.add("getStoresV2", stores(catalogue.user(bearer(exchange))));
        } else if (query.contains("getUpdatedPubLishedContentInfo")) {
            data.add("getUpdatedPubLishedContentInfo", updates(query));
        } else if (query.contains("getPubLishedContentV2")) {
            data.add("getPubLishedContentV2", publishedContent(query, catalogue.user(bearer(exchange))));
        } else if (query.contains("languages")) {
            data.add("languages", gson.toJsonTree(catalogue.languages));
        } else if (query.contains("continents")) {
            data.add("continents", gson.toJsonTree(catalogue.continents));
        } else {
            error(exchange, "query not served by the store stub");
            return;
        }
        JsonObject response = new JsonObject();
        response.add("data", data);
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The contents and classifications of the store detail the query names, when its store is open to the caller. */
    private JsonObject publishedContent(String query, Catalogue.User user) {
        Matcher detailId = STORE_DETAIL_ID.matcher(query);
        Object[] found = detailId.find() ? catalogue.group(detailId.group(1)) : null;
        JsonArray storeContent = new JsonArray();
        JsonArray classifications = new JsonArray();
        if (found != null && catalogue.isVisible((Catalogue.Store) found[0], user)) {
            Catalogue.Group group = (Catalogue.Group) found[1];
            for (Catalogue.Content content : catalogue.contentsOfGroup(group)) {
                protocol.StoreContentServiceOuterClass.StoreContentDetailInfo detail = contents.toDetail(content, user);
                JsonObject entry = new JsonObject();
                entry.addProperty("storeDetailId", detail.getStoreDetailId());
                entry.addProperty("storeDetailGroupId", detail.getStoreDetailGroupId());
                entry.addProperty("storeId", detail.getStoreId());
                entry.addProperty("publishId", detail.getPublishId());
                entry.addProperty("title", detail.getTitle());
                entry.addProperty("author", detail.getAuthor());
                entry.addProperty("description", detail.getDescription());
                entry.add("classificationIds", new Gson().toJsonTree(content.classificationIds));
                entry.addProperty("thumbnailUrl", detail.getThumbnailUrl());
                entry.addProperty("type", detail.getType());
                entry.addProperty("zipUrl", detail.getZipUrl());
                entry.addProperty("price", detail.getPrice());
                entry.addProperty("inAppId", detail.getInAppId());
                entry.addProperty("pageCount", detail.getPageCount());
                entry.addProperty("fileSize", detail.getFileSize());
                entry.addProperty("startIndexFile", detail.getStartIndexFile());
                entry.addProperty("isLandscape", detail.getIsLandscape());
                entry.addProperty("languageId", detail.getLanguage());
                entry.addProperty("modifiedSearchXmlDate", detail.getModifiedSearchXmlDate());
                entry.addProperty("xmlSearchUrl", detail.getXmlSearchUrl());
                entry.add("featureCodes", new Gson().toJsonTree(detail.getFeatureCodesList()));
                entry.addProperty("isDefaultFeature", detail.getIsDefaultFeature());
                entry.addProperty("createdAt", detail.getCreatedAt());
                entry.addProperty("updatedAt", detail.getLastModified());
                entry.addProperty("isFeaturesSubscribe", detail.getIsFeaturesSubscribe());
                storeContent.add(entry);
            }
            for (Catalogue.Classification classification : group.classifications) {
                JsonObject entry = new JsonObject();
                entry.addProperty("storeDetailId", detailId.group(1));
                entry.addProperty("storeDetailGroupId", group.id);
                entry.addProperty("classificationId", classification.id);
                entry.addProperty("parentClassificationId", classification.parentId);
                entry.addProperty("englishName", classification.name);
                entry.addProperty("arabicName", classification.name);
                entry.addProperty("type", classification.type);
                classifications.add(entry);
            }
        }
        JsonObject published = new JsonObject();
        published.add("storeDetailClassifications", classifications);
        published.add("storeContent", storeContent);
        published.addProperty("fontDomainUrl", contents.httpBaseUrl.get());
        return published;
    }

    /** One entry per {id, date} of the query: status "true" when the catalogue's version is newer. */
    private JsonArray updates(String query) {
        JsonArray updates = new JsonArray();
        Matcher book = ID_AND_DATE.matcher(query.substring(query.indexOf("idAndUpdateddate")));
        while (book.find()) {
            String id = null;
            String date = null;
            Matcher field = FIELD.matcher(book.group(1));
            while (field.find()) {
                if (field.group(1).equals("id")) {
                    id = field.group(2);
                } else {
                    date = field.group(2);
                }
            }
            Catalogue.Content content = id == null ? null : catalogue.content(id);
            if (content == null) {
                continue;
            }
            JsonObject update = new JsonObject();
            update.addProperty("id", content.publishId);
            update.addProperty("status", String.valueOf(isNewer(content.lastModified, date)));
            update.addProperty("version", content.lastModified);
            updates.add(update);
        }
        return updates;
    }

    /** ISO-8601 instants are compared as times; a missing or unreadable date counts as older. */
    private static boolean isNewer(String lastModified, String date) {
        if (date == null || date.isEmpty()) {
            return true;
        }
        try {
            return Instant.parse(lastModified).isAfter(Instant.parse(date));
        } catch (RuntimeException e) {
            return !lastModified.equals(date);
        }
    }

    private static void error(HttpExchange exchange, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject response = new JsonObject();
        response.add("errors", errors);
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
