/*
 * Stands in for the Sync Gateway the app's Couchbase Lite database pulls from
 * (Constants.mSyncGatewayEndpoint, which the "rest_server_url" setting points at this server): its
 * changes feed, GET /db/_changes?since=..., for the user of the session cookie (sessions come from
 * the getSyncGatewaySesson mutation). Her documents are computed from the server's data at each
 * request: a "learningpathviewer" document for each learning path assigned (assignedTo) to her
 * organisation or group, and her answer sheets ("answersheet"), each holding her email (the name of
 * her database) as userId. The feed answers all of them under a last_seq that is their digest, and
 * none when since names that digest, so a change in the data (a new assignment) reaches her at her
 * next pull. A push, POST /db/_bulk_docs {"docs": [{"_id": ..., ...}]}, is kept for the user of the
 * session, each document under its id (a later push of the same id replaces it), and answered as
 * the gateway does: each id with its new revision, the count of her pushes of that id.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;

final class SyncGateway {
    private SyncGateway() {
    }

    /** The user of the session the cookie header names; null when it names no session. */
    private static JSONObject user(Store store, String cookies) throws JSONException {
        JSONObject user = null;
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("SyncGatewaySession") && store.syncSessions.containsKey(pair[1])) {
                user = store.userById(store.syncSessions.get(pair[1]));
            }
        }
        return user;
    }

    /** Keeps the pushed documents for the session's user; null when the cookie names no session. */
    static JSONArray bulkDocs(Store store, String cookies, JSONObject body) throws JSONException {
        synchronized (store) {
            JSONObject user = user(store, cookies);
            if (user == null) {
                return null;
            }
            JSONObject hers = store.pushedDocs.computeIfAbsent(user.getString("email"), email -> new JSONObject());
            JSONArray docs = body.getJSONArray("docs"), answer = new JSONArray();
            for (int i = 0; i < docs.length(); i++) {
                JSONObject doc = docs.getJSONObject(i);
                String id = doc.getString("_id");
                int generation = hers.has(id) ? Integer.parseInt(hers.getJSONObject(id).getString("_rev").split("-")[0]) + 1 : 1;
                hers.put(id, doc.put("_rev", generation + "-" + Integer.toHexString(doc.toString().hashCode())));
                answer.put(new JSONObject().put("id", id).put("rev", doc.getString("_rev")));
            }
            return answer;
        }
    }

    /** The feed for the session the cookie header names; null when it names no session. */
    static JSONObject changes(Store store, String cookies, String since) throws JSONException {
        synchronized (store) {
            JSONObject user = user(store, cookies);
            if (user == null) {
                return null;
            }
            String email = user.getString("email");
            JSONArray results = new JSONArray();
            for (JSONObject path : Store.list(store.learningPaths)) {
                JSONArray assignedTo = path.optJSONArray("assignedTo");
                if (Store.contains(assignedTo, user.optString("organizationId"), false) || Store.contains(assignedTo, user.optString("groupId"), false)) {
                    JSONObject author = Store.find(store.users, "name", path.optString("author"), false);
                    JSONObject doc = new JSONObject().put("type", "learningpathviewer").put("learningPathId", path.getString("_id"))
                            .put("learningPathName", path.optString("name")).put("description", path.optString("description"))
                            .put("thumbnail", path.optString("thumbnail")).put("ownerName", path.optString("author"))
                            .put("owner", author != null ? author.getString("email") : "")
                            .put("createdAt", String.valueOf(Instant.parse(path.getString("createdAt")).toEpochMilli()))
                            .put("userId", email).put("userName", user.optString("name"));
                    results.put(new JSONObject().put("id", email + "." + path.getString("_id") + ".learningpathviewer").put("doc", doc));
                }
            }
            for (JSONObject sheet : Store.list(store.answerSheets)) {
                if (user.getString("id").equals(sheet.optString("userId"))) {
                    JSONObject doc = new JSONObject(sheet.toString()).put("type", "answersheet").put("userId", email);
                    results.put(new JSONObject().put("id", sheet.getString("_id")).put("doc", doc));
                }
            }
            String seq = Integer.toHexString(results.toString().hashCode());
            return new JSONObject().put("results", seq.equals(since) ? new JSONArray() : results).put("last_seq", seq);
        }
    }
}
