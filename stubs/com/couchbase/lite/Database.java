// Stands in for Couchbase Lite 2.1.2 (com.couchbase.lite.Database). The real library stores
// documents through its native LiteCore engine, which cannot load on the JVM host here, so this
// replacement keeps each database as a folder "<name>.cblite2" under the configured directory
// (default: the context's files dir), with every document in its own JSON file under "docs/".
// Data therefore survives closing and reopening. All open Database objects with the same name and
// directory share one in-memory copy of the documents; change listeners of all of them are told
// about every change, on a background thread, as the library does.
package com.couchbase.lite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public final class Database {
    private static final Map<String, Store> STORES = new HashMap<>();
    /** Change notifications are delivered one after another on this thread. */
    static final ExecutorService NOTIFIER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CBL-replacement-notifier");
        t.setDaemon(true);
        return t;
    });

    final String name;
    private volatile Store store;
    final List<Replicator> replicators = new CopyOnWriteArrayList<>();

    public Database(String name, DatabaseConfiguration config) throws CouchbaseLiteException {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("name cannot be null or empty");
        }
        if (config == null) {
            throw new IllegalArgumentException("config cannot be null");
        }
        this.name = name;
        File dir = new File(config.directory, name + ".cblite2");
        String key = dir.getAbsolutePath();
        synchronized (STORES) {
            Store s = STORES.get(key);
            if (s == null) {
                s = new Store(key, dir);
                STORES.put(key, s);
            }
            s.refs++;
            store = s;
        }
    }

    public boolean isOpen() {
        return store != null;
    }

    private Store open() {
        Store s = store;
        if (s == null) {
            throw new IllegalStateException("Attempt to perform an operation on a closed database.");
        }
        return s;
    }

    public long getCount() {
        Store s = open();
        s.lock.lock();
        try {
            return s.docs.size();
        } finally {
            s.lock.unlock();
        }
    }

    /** Returns null when there is no such document (or it was deleted). */
    public Document getDocument(String id) {
        Store s = open();
        if (id == null) {
            throw new IllegalArgumentException("id cannot be null");
        }
        s.lock.lock();
        try {
            Map<String, Object> data = s.docs.get(id);
            return data == null ? null : new Document(id, Values.copyMap(data));
        } finally {
            s.lock.unlock();
        }
    }

    public void save(MutableDocument document) throws CouchbaseLiteException {
        save(document, ConcurrencyControl.LAST_WRITE_WINS);
    }

    /** With LAST_WRITE_WINS the saved properties replace whatever is stored under the id. */
    @SuppressWarnings("unchecked")
    public boolean save(MutableDocument document, ConcurrencyControl concurrencyControl) throws CouchbaseLiteException {
        if (document == null) {
            throw new IllegalArgumentException("document cannot be null");
        }
        Store s = open();
        s.lock.lock();
        try {
            s.put(document.getId(), (Map<String, Object>) Values.canonical(document.data));
        } finally {
            s.lock.unlock();
        }
        // Always true, and concurrencyControl is ignored. Couchbase Lite's save returns false when
        // FAIL_ON_CONFLICT meets a conflict, but this enum's single constant cannot ask for that.
        return true;
    }

    public void delete(Document document) throws CouchbaseLiteException {
        if (document == null) {
            throw new IllegalArgumentException("document cannot be null");
        }
        Store s = open();
        s.lock.lock();
        try {
            if (!s.docs.containsKey(document.getId())) {
                throw new CouchbaseLiteException("Document not found: " + document.getId());
            }
            s.put(document.getId(), null);
        } finally {
            s.lock.unlock();
        }
    }

    /**
     * Runs the work as one transaction: change listeners hear of all its changes once, at the end,
     * and if the work throws, every change it made is undone.
     */
    public void inBatch(Runnable work) throws CouchbaseLiteException {
        Store s = open();
        s.lock.lock();
        boolean ok = false;
        s.batchDepth++;
        try {
            work.run();
            ok = true;
        } catch (RuntimeException e) {
            throw new CouchbaseLiteException("Batch failed and was rolled back", e);
        } finally {
            s.batchDepth--;
            if (s.batchDepth == 0) {
                try {
                    if (!ok) {
                        s.rollback();
                    }
                    s.undo.clear();
                    s.firePending();
                } finally {
                    s.lock.unlock();
                }
            } else {
                s.lock.unlock();
            }
        }
    }

    public ListenerToken addChangeListener(DatabaseChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        Store s = open();
        ListenerToken token = new ListenerToken();
        s.listeners.add(new Registration(this, token, listener));
        return token;
    }

    /**
     * Package-private here, while Couchbase Lite's Database.removeChangeListener(ListenerToken) is
     * public, so app code outside this package cannot remove a database listener directly.
     */
    void removeChangeListener(ListenerToken token) {
        Store s = store;
        if (s != null) {
            for (Registration r : s.listeners) {
                if (r.token == token) {
                    s.listeners.remove(r);
                }
            }
        }
    }

    /** Records the index in the database folder (indexes.json). */
    public void createIndex(String name, Index index) throws CouchbaseLiteException {
        if (name == null || index == null) {
            throw new IllegalArgumentException("name and index cannot be null");
        }
        Store s = open();
        s.lock.lock();
        try {
            // The index is only recorded. Queries here still scan every document in id order,
            // whereas Couchbase Lite builds an index its queries can use.
            s.indexes.put(name, index.describe());
            try {
                JSONObject o = new JSONObject();
                for (Map.Entry<String, List<String>> e : s.indexes.entrySet()) {
                    o.put(e.getKey(), new JSONArray(e.getValue()));
                }
                Store.writeFile(new File(s.dir, "indexes.json"), o.toString());
            } catch (IOException | JSONException e) {
                throw new CouchbaseLiteException("Cannot write the index list", e);
            }
        } finally {
            s.lock.unlock();
        }
    }

    /** The replicators started on this database and not stopped yet. */
    public List<Replicator> getActiveReplications() {
        open();
        return new ArrayList<>(replicators);
    }

    public void close() throws CouchbaseLiteException {
        Store s = store;
        if (s == null) {
            return;
        }
        for (Registration r : s.listeners) {
            if (r.database == this) {
                s.listeners.remove(r);
            }
        }
        synchronized (STORES) {
            store = null;
            s.refs--;
            if (s.refs == 0) {
                STORES.remove(s.key);
            }
        }
    }

    /** Closes the database and removes its folder with every document. */
    public void delete() throws CouchbaseLiteException {
        Store s = open();
        synchronized (STORES) {
            if (s.refs > 1) {
                throw new CouchbaseLiteException("Cannot delete database " + name + ": it is open in another connection");
            }
        }
        close();
        s.lock.lock();
        try {
            s.docs.clear();
            deleteRecursively(s.dir);
        } finally {
            s.lock.unlock();
        }
    }

    // ---- package-private access for queries ----

    /** Ids and copies of all documents, in id order. */
    LinkedHashMap<String, Map<String, Object>> snapshot() {
        Store s = open();
        s.lock.lock();
        try {
            LinkedHashMap<String, Map<String, Object>> out = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, Object>> e : s.docs.entrySet()) {
                out.put(e.getKey(), Values.copyMap(e.getValue()));
            }
            return out;
        } finally {
            s.lock.unlock();
        }
    }

    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        f.delete();
    }

    @Override
    public String toString() {
        return "Database{" + name + "}";
    }

    private static final class Registration {
        final Database database;
        final ListenerToken token;
        final DatabaseChangeListener listener;

        Registration(Database database, ListenerToken token, DatabaseChangeListener listener) {
            this.database = database;
            this.token = token;
            this.listener = listener;
        }
    }

    /** The documents of one database folder, shared by every open Database object on it. */
    private static final class Store {
        private static final Object ABSENT = new Object();

        final String key;
        final File dir;
        final File docsDir;
        final ReentrantLock lock = new ReentrantLock();
        final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
        final TreeMap<String, List<String>> indexes = new TreeMap<>();
        final List<Registration> listeners = new CopyOnWriteArrayList<>();
        final Map<String, Object> undo = new HashMap<>();
        final Set<String> pending = new LinkedHashSet<>();
        int batchDepth;
        int refs;

        @SuppressWarnings("unchecked")
        Store(String key, File dir) throws CouchbaseLiteException {
            this.key = key;
            this.dir = dir;
            this.docsDir = new File(dir, "docs");
            if (!docsDir.isDirectory() && !docsDir.mkdirs()) {
                throw new CouchbaseLiteException("Cannot create database folder " + docsDir);
            }
            File[] files = docsDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.getName().endsWith(".json")) {
                        continue;
                    }
                    try {
                        JSONObject o = new JSONObject(readFile(f));
                        docs.put(o.getString("id"), (Map<String, Object>) Values.fromJson(o.getJSONObject("body")));
                    } catch (IOException | JSONException e) {
                        throw new CouchbaseLiteException("Cannot read document file " + f, e);
                    }
                }
            }
            File idx = new File(dir, "indexes.json");
            if (idx.isFile()) {
                try {
                    JSONObject o = new JSONObject(readFile(idx));
                    for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String n = it.next();
                        List<String> items = new ArrayList<>();
                        JSONArray a = o.getJSONArray(n);
                        for (int i = 0; i < a.length(); i++) {
                            items.add(a.getString(i));
                        }
                        indexes.put(n, items);
                    }
                } catch (IOException | JSONException e) {
                    throw new CouchbaseLiteException("Cannot read the index list", e);
                }
            }
        }

        /** Stores (or, for null, deletes) a document; the caller holds the lock. */
        void put(String id, Map<String, Object> data) throws CouchbaseLiteException {
            Map<String, Object> previous = docs.get(id);
            write(id, data);
            if (batchDepth > 0 && !undo.containsKey(id)) {
                undo.put(id, previous == null ? ABSENT : previous);
            }
            pending.add(id);
            if (batchDepth == 0) {
                firePending();
            }
        }

        private void write(String id, Map<String, Object> data) throws CouchbaseLiteException {
            File f = new File(docsDir, fileName(id));
            try {
                if (data == null) {
                    if (f.exists() && !f.delete()) {
                        throw new IOException("cannot delete " + f);
                    }
                    docs.remove(id);
                } else {
                    JSONObject o = new JSONObject();
                    o.put("id", id);
                    o.put("body", Values.toJson(data));
                    writeFile(f, o.toString());
                    docs.put(id, data);
                }
            } catch (IOException | JSONException e) {
                throw new CouchbaseLiteException("Cannot store document " + id, e);
            }
        }

        @SuppressWarnings("unchecked")
        void rollback() {
            for (Map.Entry<String, Object> e : undo.entrySet()) {
                try {
                    write(e.getKey(), e.getValue() == ABSENT ? null : (Map<String, Object>) e.getValue());
                } catch (CouchbaseLiteException ex) {
                    ex.printStackTrace();
                }
                pending.remove(e.getKey());
            }
        }

        void firePending() {
            if (pending.isEmpty()) {
                return;
            }
            final List<String> ids = new ArrayList<>(pending);
            pending.clear();
            for (final Registration r : listeners) {
                NOTIFIER.execute(() -> {
                    if (r.database.isOpen() && listeners.contains(r)) {
                        r.listener.changed(new DatabaseChange(r.database, ids));
                    }
                });
            }
        }

        static String fileName(String id) {
            String n;
            try {
                n = URLEncoder.encode(id, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            if (n.length() > 180 || n.startsWith(".")) {
                try {
                    StringBuilder sb = new StringBuilder("h-");
                    for (byte b : MessageDigest.getInstance("SHA-1").digest(id.getBytes(StandardCharsets.UTF_8))) {
                        sb.append(String.format("%02x", b));
                    }
                    n = sb.toString();
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }
            return n + ".json";
        }

        static String readFile(File f) throws IOException {
            try (InputStream in = new FileInputStream(f)) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        static void writeFile(File f, String text) throws IOException {
            File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            if (!tmp.renameTo(f)) {
                f.delete();
                if (!tmp.renameTo(f)) {
                    throw new IOException("cannot write " + f);
                }
            }
        }
    }
}
