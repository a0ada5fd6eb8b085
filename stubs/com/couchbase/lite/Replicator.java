// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Replicator). The library's replicator
// syncs with a Sync Gateway over a WebSocket through its native LiteCore; this replacement pulls or
// pushes over plain HTTP, on its own thread, the endpoint's ws/wss read as http/https and the
// session sent as the cookie its authenticator names. A pull asks the gateway's changes feed
// (GET <endpoint>_changes?since=<last_seq>) and saves the documents it gets into the database
// in one batch, so the database's change listeners hear of them. A push sends the database's
// documents (those its configuration names, else all) to the gateway's _bulk_docs in one request,
// each with its id as _id. A continuous replicator asks again every second; an unreachable gateway
// makes it OFFLINE and it tries again, waiting longer each time (at most a minute); an answer other
// than 200 (a refused session: 401) stops it, as the first answer stops one that is not continuous.
// Its states reach the change listeners on the main thread, and only when they change. Once its
// database is closed it stops without a word, as nothing is left to save into.
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Replicator {
    public enum ActivityLevel { STOPPED, OFFLINE, CONNECTING, IDLE, BUSY }

    public static final class Status {
        private final ActivityLevel activityLevel;

        Status(ActivityLevel activityLevel) {
            this.activityLevel = activityLevel;
        }

        public ActivityLevel getActivityLevel() {
            return activityLevel;
        }
    }

    private final ReplicatorConfiguration config;
    private final Map<ListenerToken, ReplicatorChangeListener> listeners = new ConcurrentHashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Thread worker;
    private ActivityLevel level = ActivityLevel.STOPPED;
    private String lastSeq = "";

    public Replicator(ReplicatorConfiguration config) {
        this.config = config;
    }

    public ListenerToken addChangeListener(ReplicatorChangeListener listener) {
        ListenerToken token = new ListenerToken();
        listeners.put(token, listener);
        return token;
    }

    public void removeChangeListener(ListenerToken token) {
        listeners.remove(token);
    }

    public synchronized void start() {
        if (worker == null) {
            worker = new Thread(this::run, "CBL-replacement-replicator");
            worker.setDaemon(true);
            config.database.replicators.add(this);
            worker.start();
        }
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
            config.database.replicators.remove(this);
            report(ActivityLevel.STOPPED);
        }
    }

    private synchronized boolean running(Thread thread) {
        if (worker == thread && !config.database.isOpen()) {
            worker = null;
            config.database.replicators.remove(this);
        }
        return worker == thread;
    }

    private void run() {
        Thread self = Thread.currentThread();
        report(ActivityLevel.CONNECTING);
        long wait = 500;
        while (running(self)) {
            try {
                int code = config.type == ReplicatorConfiguration.ReplicatorType.PUSH ? push() : pull();
                if (code != 0 && (code != 200 || !config.continuous)) {
                    stop();
                    return;
                }
                wait = code == 200 ? 1000 : Math.min(wait * 2, 60_000);
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                return;
            } catch (CouchbaseLiteException | IllegalStateException e) {
                // the documents could not be saved (or the database was closed meanwhile)
                if (running(self)) {
                    stop();
                }
                return;
            }
        }
    }

    /** One request of the changes feed; returns its HTTP status (0 when the gateway is unreachable). */
    @SuppressWarnings("unchecked")
    private int pull() throws CouchbaseLiteException {
        try {
            HttpURLConnection http = request("_changes?since=" + URLEncoder.encode(lastSeq, "UTF-8"));
            if (http.getResponseCode() != 200) {
                return http.getResponseCode();
            }
            JSONObject answer;
            try (InputStream in = http.getInputStream()) {
                answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            JSONArray results = answer.getJSONArray("results");
            List<MutableDocument> docs = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                docs.add(new MutableDocument(result.getString("id"), (Map<String, Object>) Values.fromJson(result.getJSONObject("doc"))));
            }
            if (!docs.isEmpty() && running(Thread.currentThread())) {
                report(ActivityLevel.BUSY);
                config.database.inBatch(() -> {
                    for (MutableDocument doc : docs) {
                        try {
                            config.database.save(doc);
                        } catch (CouchbaseLiteException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
            lastSeq = answer.getString("last_seq");
            report(ActivityLevel.IDLE);
            return 200;
        } catch (IOException | org.json.JSONException e) {
            report(ActivityLevel.OFFLINE);
            return 0;
        }
    }

    /** One request of the gateway's _bulk_docs with the documents to push; its HTTP status (0 when the gateway is unreachable). */
    private int push() {
        try {
            JSONArray docs = new JSONArray();
            for (Map.Entry<String, Map<String, Object>> doc : config.database.snapshot().entrySet()) {
                if (config.documentIDs == null || config.documentIDs.contains(doc.getKey())) {
                    docs.put(((JSONObject) Values.toJson(doc.getValue())).put("_id", doc.getKey()));
                }
            }
            report(ActivityLevel.BUSY);
            HttpURLConnection http = request("_bulk_docs");
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(new JSONObject().put("docs", docs).toString().getBytes(StandardCharsets.UTF_8));
            }
            return http.getResponseCode() / 100 == 2 ? 200 : http.getResponseCode();
        } catch (IOException | org.json.JSONException e) {
            report(ActivityLevel.OFFLINE);
            return 0;
        }
    }

    /** A request of the gateway's path under the endpoint, with the session's cookie. */
    private HttpURLConnection request(String path) throws IOException {
        String endpoint = config.target.url.toString().replaceFirst("^ws", "http");
        HttpURLConnection http = (HttpURLConnection) new URL(endpoint + (endpoint.endsWith("/") ? "" : "/") + path).openConnection();
        if (config.authenticator != null) {
            http.setRequestProperty("Cookie", config.authenticator.cookieName + "=" + config.authenticator.sessionId);
        }
        return http;
    }

    private synchronized void report(ActivityLevel next) {
        if (next == level || (worker == null && next != ActivityLevel.STOPPED)) {
            return; // a stopped replicator's last request reports nothing
        }
        level = next;
        Status status = new Status(next);
        for (Map.Entry<ListenerToken, ReplicatorChangeListener> entry : listeners.entrySet()) {
            mainThread.post(() -> {
                if (listeners.containsKey(entry.getKey())) {
                    entry.getValue().changed(new ReplicatorChange(status));
                }
            });
        }
    }
}
