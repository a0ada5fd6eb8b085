/*
 * Stands in for the databases behind the app's outside services (accounts, organisations and
 * contacts, permissions and purchases, inbox exports, public exports, public links, assessments
 * and answer sheets, learning paths, call history, push notifications). It is an in-memory store
 * seeded from the JSON files in stubs/localserver-data; LocalServer and GraphQlService read and
 * change it.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/** The server's data: JSON records seeded from the data directory, changed by the requests. */
public class Store {

    final File dataDir;
    final JSONArray organizations;
    final JSONArray groups;
    final JSONArray users;
    final JSONObject defaultAccount;
    final JSONArray features;
    final JSONArray defaultFeatureCodes;
    final JSONArray featureGroups;
    final JSONArray languages;
    final JSONArray continents;
    final JSONArray exports;
    final JSONArray publicExports;
    final JSONArray linkGroups;
    final JSONArray assessments;
    final JSONArray answerSheets;
    final JSONArray learningPaths;
    final JSONArray mileStones;
    final JSONObject fontVersions;
    final JSONArray vrAssets;
    final JSONArray callDocs = new JSONArray();
    final JSONArray pushNotifications = new JSONArray();
    final JSONArray publishedMessages = new JSONArray();
    final JSONArray exportEnrichments = new JSONArray();
    /** Redeem codes a test added (none ship): code to organisation id. */
    final Map<String, String> redeemCodes = new HashMap<>();
    /** Session tokens to user ids. */
    final Map<String, String> sessions = new HashMap<>();
    /** Sync Gateway sessions (getSyncGatewaySesson) to user ids. */
    final Map<String, String> syncSessions = new HashMap<>();
    /** The documents pushed to the Sync Gateway (_bulk_docs), per user email: id to document. */
    final Map<String, JSONObject> pushedDocs = new HashMap<>();
    /** Files uploaded to the server, by name under /files/uploads/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Purchases and feature grants a test's own call added, per user id. */
    final Map<String, JSONObject> grants = new HashMap<>();

    private String accountEmail;

    Store(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        JSONObject accounts = new JSONObject(read("accounts.json"));
        organizations = accounts.getJSONArray("organizations");
        groups = accounts.getJSONArray("groups");
        users = accounts.getJSONArray("users");
        defaultAccount = accounts.getJSONObject("defaultAccount");
        JSONObject permissions = new JSONObject(read("features.json"));
        features = permissions.getJSONArray("features");
        defaultFeatureCodes = permissions.getJSONArray("defaultFeatureCodes");
        featureGroups = permissions.getJSONArray("featureGroups");
        languages = permissions.getJSONArray("languages");
        continents = permissions.getJSONArray("continents");
        exports = new JSONArray(read("exports.json"));
        publicExports = new JSONArray(read("public-exports.json"));
        linkGroups = new JSONArray(read("links.json"));
        JSONObject assessmentData = new JSONObject(read("assessments.json"));
        assessments = assessmentData.getJSONArray("assessments");
        answerSheets = assessmentData.getJSONArray("answerSheets");
        learningPaths = assessmentData.getJSONArray("learningPaths");
        mileStones = assessmentData.getJSONArray("mileStones");
        fontVersions = new JSONObject(read("font-versions.json"));
        vrAssets = new JSONArray(read("vr-assets.json"));
        setAccountEmail(System.getProperty("localserver.email", defaultAccount.getString("email")));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------
    // Accounts
    // ---------------------------------------------------------------------------------------

    /** The account the run signs in with: an existing user of that email, or a new one. */
    synchronized void setAccountEmail(String email) throws JSONException {
        accountEmail = email;
        userForEmail(email);
    }

    synchronized String accountEmail() {
        return accountEmail;
    }

    /** The user with this email; when none, the default account's user or a new user of no organisation. */
    synchronized JSONObject userForEmail(String email) throws JSONException {
        JSONObject user = find(users, "email", email, true);
        if (user == null) {
            user = new JSONObject();
            boolean isDefault = defaultAccount.optString("email").equalsIgnoreCase(email) && defaultAccount.has("id");
            user.put("id", isDefault ? defaultAccount.getString("id")
                    : "usr-" + UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8));
            user.put("email", email);
            String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            user.put("name", defaultAccount.optString("email").equalsIgnoreCase(email) ? defaultAccount.optString("name", name) : name);
            // any other new e-mail is a user of no organisation and no group (no feature) until a redeem code links it
            user.put("organizationId", isDefault ? defaultAccount.getString("organizationId") : "");
            user.put("groupId", isDefault ? defaultAccount.getString("groupId") : "");
            user.put("roles", isDefault ? new JSONArray(defaultAccount.getJSONArray("roles").toString()) : new JSONArray());
            user.put("type", "USER");
            user.put("mobileNo", "");
            user.put("userTypeId", "");
            user.put("isRedeemedMapped", false);
            users.put(user);
        }
        return user;
    }

    synchronized JSONObject userById(String id) {
        return find(users, "id", id, false);
    }

    /** A new session for the user of this email; returns its token. */
    synchronized String openSession(String email) throws JSONException {
        JSONObject user = userForEmail(email);
        String token = "nas-" + UUID.randomUUID();
        sessions.put(token, user.getString("id"));
        return token;
    }

    /** The user a request acts for: the session of its token ("Bearer t" or "t"); null when it is no session's. */
    synchronized JSONObject currentUser(String authorization) throws JSONException {
        if (authorization != null) {
            String token = authorization.trim();
            if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
                token = token.substring(7).trim();
            }
            String userId = sessions.get(token);
            if (userId != null && userById(userId) != null) {
                return userById(userId);
            }
        }
        return null;
    }

    synchronized JSONObject organization(String id) {
        return find(organizations, "id", id, false);
    }

    synchronized JSONObject grantsOf(String userId) throws JSONException {
        JSONObject grant = grants.get(userId);
        if (grant == null) {
            grant = new JSONObject();
            grant.put("features", new JSONArray());
            grant.put("contentInAppPurchase", new JSONArray());
            grant.put("storeInAppPurchase", new JSONArray());
            grant.put("noorplusInAppPurchase", JSONObject.NULL);
            grants.put(userId, grant);
        }
        return grant;
    }

    /** The feature record of a code, or a plain one naming it. */
    synchronized JSONObject feature(String code) throws JSONException {
        JSONObject feature = find(features, "code", code, false);
        if (feature == null) {
            feature = new JSONObject().put("id", "ftr-" + code).put("code", code).put("name", code)
                    .put("arabicName", code).put("featuresType", "APPMAIN").put("isActive", true).put("isFeatureOverridable", false);
        }
        return feature;
    }

    // ---------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------

    static JSONObject find(JSONArray array, String key, String value, boolean ignoreCase) {
        if (value == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String got = item.optString(key, null);
            if (got != null && (ignoreCase ? got.equalsIgnoreCase(value) : got.equals(value))) {
                return item;
            }
        }
        return null;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                out.add(item);
            }
        }
        return out;
    }

    static boolean contains(JSONArray array, String value, boolean ignoreCase) {
        if (array == null || value == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            String item = array.optString(i, null);
            if (item != null && (ignoreCase ? item.equalsIgnoreCase(value) : item.equals(value))) {
                return true;
            }
        }
        return false;
    }

    static void remove(JSONArray array, JSONObject item) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == item) {
                array.remove(i);
                return;
            }
        }
    }

    static String newId(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    static String isoNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
