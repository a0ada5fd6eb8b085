/*
 * Stands in for the root fields of the app's outside GraphQL services: sign-in and sessions
 * (signIn, getRefreshToken, getSyncGatewaySesson, userInfo, users, updateUserDetail,
 * ValidateRedeem, UnLinkDevice), permissions and purchases (appPremissions, purchaseHistory,
 * DefaultappFeatureGroups, appFeatureGroups, features), store lists (languages, continents), the
 * inbox exports (createExport, deleteExports, deleteAssignedExports, exportAssignedUsers,
 * exportsCount), public exports and the redeem batch's contents offered for them
 * (getRedeembatchPublicExport), public links, assessments, answer sheets and learning paths, and
 * the AR object library (getVRAsset).
 * Each field works on the Store; billing and permissions answer unpaid unless a test granted them.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Runs GraphQL request documents against the Store. */
public class GraphQlService {

    /** The request a field runs for. */
    static final class Context {
        final JSONObject user;
        final String authorization;
        final String baseUrl;

        Context(JSONObject user, String authorization, String baseUrl) {
            this.user = user;
            this.authorization = authorization;
            this.baseUrl = baseUrl;
        }
    }

    /** The end of the error for a field this server doesn't hold. */
    static final String NOT_HERE = " on this server";

    private final Store store;

    GraphQlService(Store store) {
        this.store = store;
    }

    /**
     * Runs a request body {"query", "variables" (object or JSON text), "operationName"} and returns
     * the GraphQL answer {"data": {...}} with "errors" for fields that failed.
     */
    public JSONObject execute(JSONObject body, Context context) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONArray errors = new JSONArray();
        Object rawVariables = body.opt("variables");
        JSONObject variables = null;
        if (rawVariables instanceof JSONObject) {
            variables = (JSONObject) rawVariables;
        } else if (rawVariables instanceof String && ((String) rawVariables).trim().startsWith("{")) {
            variables = new JSONObject((String) rawVariables);
        }
        GraphQl.Operation operation;
        try {
            operation = GraphQl.parse(body.optString("query", ""), variables, body.optString("operationName", null));
        } catch (GraphQl.GraphQlException e) {
            // The parse error gives its line and column only inside the message text, with no
            // locations entry such as a standard GraphQL server adds.
            errors.put(new JSONObject().put("message", e.getMessage()));
            answer.put("errors", errors);
            return answer;
        }
        JSONObject data = new JSONObject();
        // The operation type is never looked at, so a mutation field sent in a query still runs
        // and changes the Store, and a subscription answers once; a standard server finds mutation
        // fields only on the mutation root and streams subscription results.
        for (GraphQl.Field field : operation.fields) {
            try {
                Object value;
                synchronized (store) {
                    value = resolve(field, context);
                }
                data.put(field.key(), GraphQl.project(value, field.selection));
            } catch (Exception e) {
                data.put(field.key(), JSONObject.NULL);
                // A field error carries message and path only, with no locations entry.
                errors.put(new JSONObject().put("message", String.valueOf(e.getMessage()))
                        .put("path", new JSONArray().put(field.key())));
            }
        }
        answer.put("data", data);
        if (errors.length() > 0) {
            answer.put("errors", errors);
        }
        return answer;
    }

    private Object resolve(GraphQl.Field f, Context c) throws Exception {
        // Each branch reads the arguments it needs by name; any other argument is ignored and none
        // is type-checked, where a standard server rejects unknown or mistyped arguments before
        // running anything.
        switch (f.name) {
            // --- accounts and sessions
            case "signIn": return signIn(f.string(null, "token"), c);
            case "getRefreshToken": return refreshToken(c);
            case "getSyncGatewaySesson": return syncSession(c);
            case "userInfo": return userInfo(f.string(null, "id"), c);
            case "users": return usersByEmail(f.string("where", "email"));
            case "updateUserDetail": return updateUserDetail(f, c);
            case "ValidateRedeem": return validateRedeem(f.string(null, "redeemCode"), c);
            case "UnLinkDevice": return unlinkDevice(c);
            // --- permissions, purchases, store lists
            case "appPremissions": return permissions(c);
            case "purchaseHistory": return purchaseHistory(c);
            case "DefaultappFeatureGroups": return defaultFeatures();
            case "appFeatureGroups": return featureGroups(f);
            case "features": return featureList(f);
            case "languages": return store.languages;
            case "continents": return store.continents;
            // --- inbox exports
            case "createExport": return createExport(f, c);
            case "deleteExports": return deleteExports(f, c, false);
            case "deleteAssignedExports": return deleteExports(f, c, true);
            case "exportAssignedUsers": return exportAssignedUsers(f.string(null, "exportId"));
            case "exportsCount": return exportsFor(c.user, "ASSIGNED").size();
            // --- public exports
            case "IsPublicExportExists": return publicExportExists(f);
            case "createAppPublicExport": return createPublicExport(f, c);
            case "publishedContentPublicExports": return publicExports(f, c);
            case "publishedContentPublicExportsConnection": return publicExportsCount(f, c);
            case "publishedContentPublicExport": return publicExport(f, c);
            case "createPublicExportLikesAndDownload": return likePublicExport(f, c);
            case "getPublicExportPassword": return publicExportPassword(f.string(null, "publishId"));
            case "getRedeembatchPublicExport": return redeemBatchPublicExports(c);
            // --- public links
            case "publicLink": return upsertLinks(f, c);
            case "deletePublicLink": return deleteLink(f.string("where", "_id"));
            case "publicLinks": return publicLinks(f.string("where", "publishId"), f.string("where", "modifiedDate"));
            // --- assessments and learning paths
            case "assessmentById": return byId(store.assessments, f.string("where", "assessmentId"));
            case "assessmentChanges": return byId(store.assessments, f.string("where", "assessmentId"));
            case "answerSheetById": return byId(store.answerSheets, f.string("where", "answerSheetId"));
            case "listAnswerSheetById": return byId(store.answerSheets, f.string("where", "answersheetId"));
            case "answerSheetChanges": return answerSheetChanges(f);
            case "AnswerByQuestionId": return answerByQuestionId(f);
            case "updateAnswerInAnswersheet": return updateAnswer(f, c);
            case "getAssignedAssessments": return assignedAssessments(f, c);
            case "listAnswerSheet": return listAnswerSheets(f, c);
            case "assignedAssessmentsStatus": return assessmentsStatus(f, c);
            case "assignedAssessmentStatusById": return assessmentStatus(byId(store.assessments, f.string("where", "assessmentId")));
            case "assessmentAnswersheetReport": return sheetsOf(f.string("where", "assessmentId"));
            case "assignedAssessmentUserReport": return sheetsOf(f.string("where", "assessmentId"));
            case "updateAssignedAssessmentInfo":
            case "updateAssessment":
            case "updateASSESSMENT": return updateAssessment(f);
            case "resetAnswerSheets": return resetAnswerSheets(f.string("where", "assessmentId"));
            case "getLearningPath": return byId(store.learningPaths, f.string("where", "id"));
            case "getAllMileStoneOfLearningPath": return mileStones(f.string("where", "learningPathId"));
            case "getVRAsset": return vrAsset(f.string("where", "id"), c);
            default:
                // An unknown field fails only itself here: the other root fields still run and
                // answer data, while a standard server rejects the whole document at validation
                // and runs none of them.
                throw new IllegalArgumentException("Cannot query field \"" + f.name + "\"" + NOT_HERE);
        }
    }

    /** An AR object library (vr-assets.json) with its objects; a model's url that is a path here is answered as a full URL. */
    private JSONObject vrAsset(String id, Context c) throws JSONException {
        JSONObject asset = byId(store.vrAssets, id);
        if (asset == null) {
            return null;
        }
        asset = new JSONObject(asset.toString());
        JSONArray objects = asset.getJSONArray("vrasset");
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.getJSONObject(i);
            if (!object.optString("url").startsWith("http")) {
                object.put("url", c.baseUrl + object.optString("url"));
            }
        }
        return asset;
    }

    // ---------------------------------------------------------------------------------------
    // Accounts and sessions
    // ---------------------------------------------------------------------------------------

    /** Signs in the account the Google token names (the sign-in stand-in's token is the account's email, as an ID token carries it). */
    private JSONObject signIn(String googleToken, Context c) throws JSONException {
        String token = store.openSession(googleToken);
        JSONObject user = store.currentUser(token);
        return session(token, user, c);
    }

    private JSONObject refreshToken(Context c) throws JSONException {
        String token = store.openSession(c.user.getString("email"));
        JSONObject answer = session(token, c.user, c);
        answer.put("status", "ACTIVE");
        answer.put("contentDomainUrl", c.baseUrl);
        answer.put("filesDomainUrl", c.baseUrl + "files/");
        answer.put("isSubAdmin", false);
        return answer;
    }

    private JSONObject session(String token, JSONObject user, Context c) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("token", token);
        answer.put("organizationId", user.getString("organizationId"));
        answer.put("hasError", false);
        answer.put("errorMsg", "");
        answer.put("domainUrl", c.baseUrl);
        JSONObject userInfo = new JSONObject();
        userInfo.put("id", user.getString("id"));
        userInfo.put("email", user.getString("email"));
        userInfo.put("name", user.getString("name"));
        userInfo.put("isRedeemedMapped", user.optBoolean("isRedeemedMapped"));
        userInfo.put("roles", user.optJSONArray("roles") != null ? user.getJSONArray("roles") : new JSONArray());
        userInfo.put("lastLogin", Store.isoNow());
        answer.put("user", userInfo);
        return answer;
    }

    private JSONObject syncSession(Context c) throws JSONException {
        String token = c.authorization == null ? "" : c.authorization.replaceFirst("(?i)^Bearer\\s+", "").trim();
        JSONObject answer = new JSONObject();
        String sessionId = Integer.toHexString((c.user.getString("id") + token).hashCode());
        store.syncSessions.put(sessionId, c.user.getString("id"));
        answer.put("session_id", sessionId);
        answer.put("cookie_name", "SyncGatewaySession");
        answer.put("expires", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
        answer.put("defaultShelf", c.user.optString("defaultShelf", ""));
        answer.put("docsCount", 0);
        return answer;
    }

    private JSONObject userInfo(String id, Context c) throws JSONException {
        JSONObject user = id != null && store.userById(id) != null ? store.userById(id) : c.user;
        JSONObject organization = store.organization(user.optString("organizationId"));
        JSONObject answer = new JSONObject(user.toString());
        answer.put("orgName", organization != null ? organization.optString("name") : "");
        answer.put("orgLogo", organization != null ? organization.optString("logo") : "");
        return answer;
    }

    private JSONArray usersByEmail(String email) {
        JSONArray answer = new JSONArray();
        for (JSONObject user : Store.list(store.users)) {
            if (email == null || user.optString("email").equalsIgnoreCase(email)) {
                answer.put(user);
            }
        }
        return answer;
    }

    private String updateUserDetail(GraphQl.Field f, Context c) throws JSONException {
        Object data = f.arg("data");
        if (!(data instanceof JSONObject)) {
            throw new IllegalArgumentException("data is required");
        }
        JSONObject values = (JSONObject) data;
        String name = values.optString("name", "").trim();
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name must not be empty");
        }
        c.user.put("name", name);
        if (values.has("userTypeId") && !values.isNull("userTypeId")) {
            c.user.put("userTypeId", values.getString("userTypeId"));
        }
        if (values.has("mobileNo") && !values.isNull("mobileNo")) {
            c.user.put("mobileNo", values.getString("mobileNo"));
        }
        return "User details updated";
    }

    /** A code a test added links the user to its organisation (in none of its groups), once; any other code is refused. */
    private String validateRedeem(String code, Context c) throws JSONException {
        String organizationId = code == null ? null : store.redeemCodes.remove(code.trim());
        if (organizationId == null) {
            return "Invalid redeem code";
        }
        c.user.put("organizationId", organizationId);
        c.user.put("groupId", ""); // her old organisation's group is not one of the new organisation's: she is in none of its groups yet
        c.user.put("isRedeemedMapped", true);
        return "User Linked";
    }

    private String unlinkDevice(Context c) throws JSONException {
        String userId = c.user.getString("id");
        store.sessions.values().removeIf(userId::equals);
        c.user.put("isRedeemedMapped", false);
        return "Device unlinked";
    }

    // ---------------------------------------------------------------------------------------
    // Permissions and purchases
    // ---------------------------------------------------------------------------------------

    private JSONObject permissions(Context c) throws JSONException {
        JSONObject user = c.user;
        String organizationId = user.getString("organizationId");
        JSONObject organization = store.organization(organizationId);
        JSONObject answer = new JSONObject();
        answer.put("organizationId", organizationId);
        answer.put("directExport", organization != null && organization.optBoolean("directExport"));
        answer.put("isPublicExportEnabled", organization != null && organization.optBoolean("isPublicExportEnabled"));
        answer.put("publicExportsPerDay", organization != null ? organization.optInt("publicExportsPerDay") : 0);
        answer.put("privateExportsPerDay", organization != null ? organization.optInt("privateExportsPerDay") : 0);
        JSONArray appFeatures = new JSONArray();
        List<String> codes = new ArrayList<>();
        JSONArray orgCodes = organization != null ? organization.optJSONArray("features") : null;
        JSONArray granted = store.grantsOf(user.getString("id")).getJSONArray("features");
        for (JSONArray source : new JSONArray[]{orgCodes, granted}) {
            for (int i = 0; source != null && i < source.length(); i++) {
                String code = source.getString(i);
                if (!codes.contains(code)) {
                    codes.add(code);
                    appFeatures.put(store.feature(code));
                }
            }
        }
        answer.put("appFeatures", appFeatures);
        JSONObject contacts = new JSONObject();
        JSONArray users = new JSONArray();
        for (JSONObject other : Store.list(store.users)) {
            // a user of no organisation (empty id) has no organisation's contacts
            if (!organizationId.isEmpty() && organizationId.equals(other.optString("organizationId"))) {
                users.put(other);
            }
        }
        JSONArray groups = new JSONArray();
        for (JSONObject group : Store.list(store.groups)) {
            if (organizationId.equals(group.optString("organizationId"))) {
                groups.put(group);
            }
        }
        contacts.put("users", users);
        contacts.put("groups", groups);
        answer.put("contacts", contacts);
        return answer;
    }

    /** The purchases of the user: only those a test's own call granted. */
    private JSONObject purchaseHistory(Context c) throws JSONException {
        JSONObject grant = store.grantsOf(c.user.getString("id"));
        JSONObject answer = new JSONObject();
        answer.put("storeInAppPurchase", grant.getJSONArray("storeInAppPurchase"));
        answer.put("contentInAppPurchase", grant.getJSONArray("contentInAppPurchase"));
        Object plus = grant.opt("noorplusInAppPurchase");
        if (plus instanceof JSONObject && !expired(((JSONObject) plus).optString("expiryDate", null))) {
            answer.put("noorplusInAppPurchase", plus);
        } else {
            answer.put("noorplusInAppPurchase", JSONObject.NULL);
        }
        return answer;
    }

    static boolean expired(String isoDate) {
        if (isoDate == null || isoDate.isEmpty()) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return format.parse(isoDate.substring(0, Math.min(10, isoDate.length()))).getTime() + 24L * 3600 * 1000 < System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }

    private JSONArray defaultFeatures() throws JSONException {
        JSONArray answer = new JSONArray();
        for (int i = 0; i < store.defaultFeatureCodes.length(); i++) {
            answer.put(store.feature(store.defaultFeatureCodes.getString(i)));
        }
        return answer;
    }

    private JSONArray featureGroups(GraphQl.Field f) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject group : Store.list(store.featureGroups)) {
            if (!matches(group, f.arg("where"))) {
                continue;
            }
            JSONObject copy = new JSONObject(group.toString());
            JSONArray expanded = new JSONArray();
            JSONArray codes = group.optJSONArray("features");
            for (int i = 0; codes != null && i < codes.length(); i++) {
                expanded.put(store.feature(codes.getString(i)));
            }
            copy.put("features", expanded);
            answer.put(copy);
        }
        return answer;
    }

    private JSONArray featureList(GraphQl.Field f) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject feature : Store.list(store.features)) {
            if (matches(feature, f.arg("where"))) {
                answer.put(feature);
            }
        }
        return answer;
    }

    /** A where filter of equal fields and field_in lists. */
    private static boolean matches(JSONObject item, Object where) {
        if (!(where instanceof JSONObject)) {
            return true;
        }
        JSONObject filter = (JSONObject) where;
        Iterator<String> keys = filter.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object wanted = filter.opt(key);
            if (key.endsWith("_in") && wanted instanceof JSONArray) {
                if (!Store.contains((JSONArray) wanted, item.optString(key.substring(0, key.length() - 3), null), false)) {
                    return false;
                }
            } else if (wanted != JSONObject.NULL && !String.valueOf(wanted).equals(String.valueOf(item.opt(key)))) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Inbox exports
    // ---------------------------------------------------------------------------------------

    private String createExport(GraphQl.Field f, Context c) throws JSONException {
        Object data = f.arg("data");
        if (!(data instanceof JSONObject) || !((JSONObject) data).has("export")) {
            throw new IllegalArgumentException("data.export is required");
        }
        JSONObject input = (JSONObject) data;
        JSONObject export = new JSONObject(input.getJSONObject("export").toString());
        String id = Store.newId("exp");
        export.put("exportId", id);
        export.put("senderId", c.user.getString("id"));
        if (!export.has("sender") || export.isNull("sender")) {
            export.put("sender", c.user.getString("email"));
        }
        export.put("createdAt", Store.isoNow());
        export.put("emails", input.optJSONArray("emails") != null ? input.getJSONArray("emails") : new JSONArray());
        export.put("users", input.optJSONArray("users") != null ? input.getJSONArray("users") : new JSONArray());
        export.put("removedFor", new JSONArray());
        export.put("deleted", false);
        store.exports.put(export);
        return id;
    }

    private int deleteExports(GraphQl.Field f, Context c, boolean assigned) throws JSONException {
        Object ids = f.arg("ids");
        if (!(ids instanceof JSONArray)) {
            throw new IllegalArgumentException("ids is required");
        }
        int count = 0;
        String userId = c.user.getString("id");
        for (JSONObject export : Store.list(store.exports)) {
            if (!Store.contains((JSONArray) ids, export.optString("exportId"), false)) {
                continue;
            }
            if (assigned && isRecipient(export, c.user)) {
                export.getJSONArray("removedFor").put(userId);
                count++;
            } else if (!assigned && isSender(export, c.user)) {
                export.put("deleted", true);
                count++;
            }
        }
        return count;
    }

    static boolean isRecipient(JSONObject export, JSONObject user) {
        return !export.optBoolean("deleted")
                && !Store.contains(export.optJSONArray("removedFor"), user.optString("id"), false)
                && (Store.contains(export.optJSONArray("users"), user.optString("id"), false)
                || Store.contains(export.optJSONArray("emails"), user.optString("email"), true));
    }

    static boolean isSender(JSONObject export, JSONObject user) {
        return !export.optBoolean("deleted")
                && (user.optString("id").equals(export.optString("senderId"))
                || user.optString("id").equals(export.optString("sender"))
                || user.optString("email").equalsIgnoreCase(export.optString("sender")));
    }

    /** The exports in the user's inbox ("ASSIGNED") or outbox ("CREATED"), newest first. */
    List<JSONObject> exportsFor(JSONObject user, String box) {
        List<JSONObject> answer = new ArrayList<>();
        for (JSONObject export : Store.list(store.exports)) {
            if ("CREATED".equalsIgnoreCase(box) ? isSender(export, user) : isRecipient(export, user)) {
                answer.add(export);
            }
        }
        Collections.sort(answer, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("createdAt").compareTo(a.optString("createdAt"));
            }
        });
        return answer;
    }

    private JSONArray exportAssignedUsers(String exportId) throws JSONException {
        JSONObject export = Store.find(store.exports, "exportId", exportId, false);
        JSONArray answer = new JSONArray();
        if (export == null) {
            return answer;
        }
        List<String> seen = new ArrayList<>();
        JSONArray ids = export.optJSONArray("users");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject user = store.userById(ids.optString(i));
            if (user != null && !seen.contains(user.getString("id"))) {
                seen.add(user.getString("id"));
                answer.put(new JSONObject().put("userId", user.getString("id")).put("email", user.getString("email")).put("userName", user.getString("name")));
            }
        }
        JSONArray emails = export.optJSONArray("emails");
        for (int i = 0; emails != null && i < emails.length(); i++) {
            String email = emails.optString(i);
            JSONObject user = Store.find(store.users, "email", email, true);
            if (user != null && seen.contains(user.getString("id"))) {
                continue;
            }
            String userId = user != null ? user.getString("id") : "";
            seen.add(userId);
            answer.put(new JSONObject().put("userId", userId).put("email", email).put("userName", user != null ? user.getString("name") : email));
        }
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // Public exports
    // ---------------------------------------------------------------------------------------

    private JSONArray publicExportExists(GraphQl.Field f) throws JSONException {
        Object ids = f.arg("publishIdList");
        JSONArray answer = new JSONArray();
        if (!(ids instanceof JSONArray)) {
            return answer;
        }
        JSONArray list = (JSONArray) ids;
        for (int i = 0; i < list.length(); i++) {
            String id = list.optString(i);
            boolean exists = false;
            for (JSONObject export : Store.list(store.publicExports)) {
                if (id.equals(export.optString("publishedcontentId")) && export.optBoolean("active", true)) {
                    exists = true;
                }
            }
            if (exists) {
                answer.put(new JSONObject().put("id", id).put("isExists", true));
            }
        }
        return answer;
    }

    /**
     * The contents of the redeem batch that linked the user to the organisation (a user linked by
     * a redeem code): the books whose public export the app offers (the organisation's
     * redeemBatchContents). Not linked, none.
     */
    private JSONArray redeemBatchPublicExports(Context c) throws JSONException {
        JSONObject organization = store.organization(c.user.optString("organizationId"));
        JSONArray contents = organization == null ? null : organization.optJSONArray("redeemBatchContents");
        return c.user.optBoolean("isRedeemedMapped") && contents != null ? contents : new JSONArray();
    }

    private JSONObject createPublicExport(GraphQl.Field f, Context c) throws JSONException {
        String publishId = f.string("where", "publishId");
        Object rawData = f.arg("data");
        if (publishId == null || !(rawData instanceof JSONObject)) {
            throw new IllegalArgumentException("where.publishId and data are required");
        }
        JSONObject organization = store.organization(c.user.optString("organizationId"));
        if (organization == null || !organization.optBoolean("isPublicExportEnabled")) {
            throw new IllegalStateException("Public export is not enabled for this account");
        }
        JSONObject data = (JSONObject) rawData;
        String id = Store.newId("pex");
        JSONObject export = new JSONObject();
        export.put("_id", id);
        export.put("id", id);
        export.put("lcsExportId", id);
        export.put("publishedcontentId", publishId);
        export.put("title", data.optString("title", ""));
        export.put("author", data.optString("author", c.user.optString("name")));
        export.put("description", data.optString("description", ""));
        export.put("thumbnailUrl", data.optString("thumbnail", ""));
        export.put("type", data.optString("exportType", "PDF"));
        export.put("status", data.optString("status", "REQUESTED"));
        export.put("publicExportFrom", data.optString("publicExportFrom", "APP"));
        Object urls = data.opt("uploadedMultipartUrls");
        JSONArray uploaded = urls instanceof JSONArray ? (JSONArray) urls
                : urls instanceof String && ((String) urls).startsWith("[") ? new JSONArray((String) urls) : new JSONArray();
        export.put("idslist", uploaded);
        String password = newZipPassword();
        export.put("zipurl", packPublicExport(id, uploaded, password, c));
        Object structure = data.opt("pubExptStructJson");
        String structureText = structure == null || structure == JSONObject.NULL ? "{}" : structure.toString();
        store.uploads.put("public-exports/" + id + "/structure.json", structureText.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        export.put("structureJsonUrl", c.baseUrl + "files/uploads/public-exports/" + id + "/structure.json");
        export.put("userId", c.user.getString("id"));
        export.put("language", data.optString("language", "en"));
        export.put("createdAt", Store.isoNow());
        export.put("updatedAt", Store.isoNow());
        export.put("likes", new JSONArray());
        export.put("likesCount", 0);
        export.put("active", true);
        export.put("zippassword", password);
        export.put("__typename", "PublicExport");
        store.publicExports.put(export);
        return export;
    }

    /**
     * The archive a public export is downloaded as (PublicExportEnrichmentDownload): an outer zip,
     * encrypted with the export's password, whose one entry is the zip the app uploaded. Stored
     * under public-exports/ID/; answers its URL, or "" when no zip of this server was uploaded.
     */
    private String packPublicExport(String id, JSONArray uploaded, String password, Context c) {
        String prefix = c.baseUrl + "files/uploads/";
        for (int i = 0; i < uploaded.length(); i++) {
            String url = uploaded.optString(i);
            byte[] inner = url.startsWith(prefix) && url.endsWith(".zip") ? store.uploads.get(url.substring(prefix.length())) : null;
            if (inner == null) {
                continue;
            }
            String name = url.substring(url.lastIndexOf('/') + 1);
            java.io.File work = null;
            try {
                work = java.io.File.createTempFile("public-export", ".zip");
                work.delete();
                net.lingala.zip4j.model.ZipParameters parameters = new net.lingala.zip4j.model.ZipParameters();
                parameters.setCompressionMethod(net.lingala.zip4j.util.Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(net.lingala.zip4j.util.Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(net.lingala.zip4j.util.Zip4jConstants.ENC_METHOD_STANDARD);
                parameters.setPassword(password);
                parameters.setSourceExternalStream(true);
                // ZipCrypto's password check byte is taken from the entry's CRC, which a stream
                // source must give beforehand
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(inner);
                parameters.setSourceFileCRC((int) crc.getValue());
                parameters.setFileNameInZip(name);
                new net.lingala.zip4j.core.ZipFile(work).addStream(new java.io.ByteArrayInputStream(inner), parameters);
                String packed = "public-exports/" + id + "/" + name;
                store.uploads.put(packed, java.nio.file.Files.readAllBytes(work.toPath()));
                return prefix + packed;
            } catch (java.io.IOException | net.lingala.zip4j.exception.ZipException e) {
                throw new IllegalStateException("Could not pack the public export: " + e.getMessage(), e);
            } finally {
                if (work != null) {
                    work.delete();
                }
            }
        }
        return "";
    }

    private static String newZipPassword() {
        byte[] bytes = new byte[9];
        new java.security.SecureRandom().nextBytes(bytes);
        StringBuilder answer = new StringBuilder();
        for (byte b : bytes) {
            answer.append(String.format(Locale.ROOT, "%02x", b));
        }
        return answer.toString();
    }

    private List<JSONObject> filteredPublicExports(Object where) {
        List<JSONObject> answer = new ArrayList<>();
        JSONObject filter = where instanceof JSONObject ? (JSONObject) where : new JSONObject();
        for (JSONObject export : Store.list(store.publicExports)) {
            if (!export.optBoolean("active", true)) {
                continue;
            }
            String contentId = filter.optString("publishedcontentId", null);
            if (contentId != null && !contentId.equals(export.optString("publishedcontentId"))) {
                continue;
            }
            boolean all = containsAll(export, filter);
            JSONArray or = filter.optJSONArray("OR");
            boolean any = or == null || or.length() == 0;
            for (int i = 0; or != null && i < or.length(); i++) {
                if (containsAll(export, or.optJSONObject(i))) {
                    any = true;
                }
            }
            if (all && any) {
                answer.add(export);
            }
        }
        return answer;
    }

    /** Every x_contains of the filter is in the field x (ignoring case). */
    private static boolean containsAll(JSONObject item, JSONObject filter) {
        if (filter == null) {
            return true;
        }
        Iterator<String> keys = filter.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.endsWith("_contains")) {
                String wanted = filter.optString(key, "").toLowerCase(Locale.ROOT);
                String field = item.optString(key.substring(0, key.length() - "_contains".length()), "").toLowerCase(Locale.ROOT);
                if (!field.contains(wanted)) {
                    return false;
                }
            }
        }
        return true;
    }

    private JSONArray publicExports(GraphQl.Field f, Context c) throws JSONException {
        List<JSONObject> found = filteredPublicExports(f.arg("where"));
        final String orderBy = f.string(null, "orderBy") != null ? f.string(null, "orderBy") : "createdAt_DESC";
        final String key = orderBy.contains("_") ? orderBy.substring(0, orderBy.lastIndexOf('_')) : orderBy;
        final boolean descending = orderBy.endsWith("_DESC");
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                Object x = a.opt(key);
                Object y = b.opt(key);
                int result = x instanceof Number && y instanceof Number
                        ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                        : String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
                return descending ? -result : result;
            }
        });
        int pageSize = f.integer(null, "pageSize", found.size());
        int pageIndex = f.integer(null, "pageIndex", 1);
        int from = pageSize > 0 ? Math.max(0, (pageIndex - 1) * pageSize) : 0;
        JSONArray answer = new JSONArray();
        for (int i = from; i < found.size() && (pageSize <= 0 || i < from + pageSize); i++) {
            answer.put(withLike(found.get(i), c));
        }
        return answer;
    }

    private JSONObject withLike(JSONObject export, Context c) throws JSONException {
        JSONObject copy = new JSONObject(export.toString());
        copy.put("isLike", c.user != null && Store.contains(export.optJSONArray("likes"), c.user.getString("id"), false)); // a request without a user (the editor's panel) has liked none
        copy.remove("likes");
        return copy;
    }

    private JSONObject publicExportsCount(GraphQl.Field f, Context c) throws JSONException {
        return new JSONObject().put("aggregate", new JSONObject().put("count", filteredPublicExports(f.arg("where")).size()));
    }

    private Object publicExport(GraphQl.Field f, Context c) throws JSONException {
        for (String key : new String[]{"lcsExportId", "id"}) {
            String value = f.string("where", key);
            if (value != null) {
                JSONObject export = Store.find(store.publicExports, key, value, false);
                return export == null ? null : withLike(export, c);
            }
        }
        return null;
    }

    private JSONObject likePublicExport(GraphQl.Field f, Context c) throws JSONException {
        Object data = f.arg("data");
        if (!(data instanceof JSONObject)) {
            throw new IllegalArgumentException("data is required");
        }
        JSONObject input = (JSONObject) data;
        JSONObject target = input.optJSONObject("PublicExportLikesInput");
        String id = target != null ? target.optString("publicExportId", null) : null;
        JSONObject export = Store.find(store.publicExports, "id", id, false);
        if (export == null) {
            throw new IllegalArgumentException("No public export " + id);
        }
        JSONArray likes = export.getJSONArray("likes");
        String userId = c.user.getString("id");
        boolean liked = Store.contains(likes, userId, false);
        if (input.optBoolean("like") && !liked) {
            likes.put(userId);
        } else if (!input.optBoolean("like") && liked) {
            for (int i = 0; i < likes.length(); i++) {
                if (userId.equals(likes.optString(i))) {
                    likes.remove(i);
                    break;
                }
            }
        }
        export.put("likesCount", likes.length());
        return new JSONObject().put("id", id).put("likesCount", likes.length());
    }

    private Object publicExportPassword(String publishId) throws JSONException {
        JSONObject export = Store.find(store.publicExports, "publishedcontentId", publishId, false);
        return export == null ? null : new JSONObject().put("id", export.getString("id")).put("zipPassword", export.optString("zippassword", ""));
    }

    // ---------------------------------------------------------------------------------------
    // Public links
    // ---------------------------------------------------------------------------------------

    static final String LINK_DATE = "yyyy-MM-dd hh:mm:ss";

    private String upsertLinks(GraphQl.Field f, Context c) throws JSONException {
        Object data = f.arg("data");
        if (!(data instanceof JSONArray)) {
            throw new IllegalArgumentException("data must be a list of links");
        }
        long now = System.currentTimeMillis();
        String stamp = new SimpleDateFormat(LINK_DATE, Locale.US).format(new Date(now));
        JSONArray items = (JSONArray) data;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            String publishId = item.optString("publishId", "");
            JSONObject group = Store.find(store.linkGroups, "publishId", publishId, false);
            if (group == null) {
                group = new JSONObject().put("_id", Store.newId("lnkgrp")).put("publishId", publishId)
                        .put("publishTitle", item.optString("publishTitle", "")).put("createdAt", stamp)
                        .put("version", 0).put("links", new JSONArray()).put("deletedLink", new JSONArray())
                        .put("status", "ACTIVE");
                store.linkGroups.put(group);
            }
            String id = item.optString("_id", "");
            if (id.isEmpty() || "null".equals(id)) {
                id = Store.newId("lnk");
                item.put("_id", id);
            }
            JSONArray links = group.getJSONArray("links");
            JSONObject existing = Store.find(links, "_id", id, false);
            if (existing != null) {
                item.put("createdAt", existing.optString("createdAt", stamp));
                Store.remove(links, existing);
            } else {
                item.put("createdAt", stamp);
            }
            item.put("modifiedAt", stamp);
            item.put("modifiedTime", now);
            item.put("userId", c.user.getString("id"));
            item.put("userName", c.user.getString("name"));
            links.put(item);
            group.put("modifiedAt", stamp);
            group.put("modifiedTime", now);
            group.put("version", group.optInt("version") + 1);
        }
        return stamp;
    }

    private String deleteLink(String id) throws JSONException {
        for (JSONObject group : Store.list(store.linkGroups)) {
            JSONObject link = Store.find(group.getJSONArray("links"), "_id", id, false);
            if (link != null) {
                Store.remove(group.getJSONArray("links"), link);
                group.getJSONArray("deletedLink").put(id);
                long now = System.currentTimeMillis();
                group.put("modifiedAt", new SimpleDateFormat(LINK_DATE, Locale.US).format(new Date(now)));
                group.put("modifiedTime", now);
                group.put("version", group.optInt("version") + 1);
                return "Link deleted";
            }
        }
        throw new IllegalArgumentException("No link " + id);
    }

    /** The link group of a book, with only the links changed since modifiedDate when given. */
    private Object publicLinks(String publishId, String modifiedDate) throws JSONException {
        JSONObject group = Store.find(store.linkGroups, "publishId", publishId, false);
        if (group == null) {
            return null;
        }
        long since = -1;
        if (modifiedDate != null && !modifiedDate.isEmpty()) {
            try {
                since = new SimpleDateFormat(LINK_DATE, Locale.US).parse(modifiedDate).getTime();
            } catch (ParseException e) {
                since = -1;
            }
        }
        JSONObject answer = new JSONObject(group.toString());
        JSONArray links = new JSONArray();
        for (JSONObject link : Store.list(group.getJSONArray("links"))) {
            if (since < 0 || link.optLong("modifiedTime") / 1000 > since / 1000) {
                links.put(link);
            }
        }
        answer.put("links", links);
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // Assessments and learning paths
    // ---------------------------------------------------------------------------------------

    private static JSONObject byId(JSONArray array, String id) {
        return Store.find(array, "_id", id, false);
    }

    private JSONObject answerSheetChanges(GraphQl.Field f) throws JSONException {
        JSONObject sheet = byId(store.answerSheets, f.string("where", "answerSheetId"));
        if (sheet == null) {
            return null;
        }
        Object ids = f.arg("where", "questionIds");
        JSONObject answer = new JSONObject(sheet.toString());
        if (ids instanceof JSONArray) {
            JSONArray answers = new JSONArray();
            for (JSONObject item : Store.list(sheet.getJSONArray("answers"))) {
                if (Store.contains((JSONArray) ids, item.optString("id"), false)) {
                    answers.put(item);
                }
            }
            answer.put("answers", answers);
        }
        return answer;
    }

    private Object answerByQuestionId(GraphQl.Field f) {
        JSONObject sheet = byId(store.answerSheets, f.string("where", "answersheetId"));
        if (sheet == null) {
            return null;
        }
        return Store.find(sheet.optJSONArray("answers") != null ? sheet.optJSONArray("answers") : new JSONArray(),
                "id", f.string("where", "questionId"), false);
    }

    /**
     * Stores one answer of an answer sheet (replacing the question's earlier answer), moves the
     * current question and status, and sums the sheet's score and spent time again.
     */
    private String updateAnswer(GraphQl.Field f, Context c) throws JSONException {
        JSONObject sheet = byId(store.answerSheets, f.string("where", "answerSheetId"));
        String questionId = f.string("where", "questionId");
        if (sheet == null) {
            throw new IllegalArgumentException("No answer sheet " + f.string("where", "answerSheetId"));
        }
        JSONObject assessment = byId(store.assessments, sheet.optString("assessmentId"));
        if (assessment != null && assessment.optBoolean("endAssessment")) {
            throw new IllegalStateException("The assessment has ended");
        }
        if (sheet.optInt("status") == 3) {
            throw new IllegalStateException("The answer sheet is already submitted");
        }
        Object given = f.arg("answer");
        if (questionId != null && given instanceof JSONObject) {
            JSONObject answer = new JSONObject(given.toString());
            answer.put("id", questionId);
            JSONArray answers = sheet.optJSONArray("answers");
            if (answers == null) {
                answers = new JSONArray();
                sheet.put("answers", answers);
            }
            JSONObject earlier = Store.find(answers, "id", questionId, false);
            if (earlier != null) {
                Store.remove(answers, earlier);
            }
            answers.put(answer);
        }
        if (f.arg("currentQuestion") != null) {
            sheet.put("currentQuestion", f.integer(null, "currentQuestion", sheet.optInt("currentQuestion")));
        }
        if (f.arg("status") != null) {
            sheet.put("status", f.integer(null, "status", sheet.optInt("status")));
        }
        double score = 0;
        long spent = 0;
        for (JSONObject answer : Store.list(sheet.getJSONArray("answers"))) {
            score += answer.optDouble("score", 0);
            spent += answer.optLong("spendTime", 0);
        }
        sheet.put("score", score);
        sheet.put("totalSpendTime", spent);
        sheet.put("modifiedAt", Store.isoNow());
        return "Answer updated";
    }

    /** The assessments the user assigned (owns), paged and sorted as asked. */
    private JSONObject assignedAssessments(GraphQl.Field f, Context c) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject assessment : Store.list(store.assessments)) {
            if (c.user.getString("id").equals(assessment.optString("ownerId"))) {
                found.add(assessment);
            }
        }
        sort(found, f.string("where", "columnName"), f.string("where", "order"));
        return page(found, "assessments", f.integer("where", "pageIndex", 1), f.integer("where", "pageSize", 0));
    }

    /** The user's own answer sheets, filtered, paged and sorted as asked. */
    private JSONObject listAnswerSheets(GraphQl.Field f, Context c) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        String ownerName = f.string("where", "ownerName");
        String assessmentName = f.string("where", "assessmentName");
        Object status = f.arg("where", "status");
        for (JSONObject sheet : Store.list(store.answerSheets)) {
            if (!c.user.getString("id").equals(sheet.optString("userId"))) {
                continue;
            }
            if (ownerName != null && !sheet.optString("ownerName").toLowerCase(Locale.ROOT).contains(ownerName.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (assessmentName != null && !sheet.optString("assessmentName").toLowerCase(Locale.ROOT).contains(assessmentName.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (status instanceof Number && sheet.optInt("status") != ((Number) status).intValue()) {
                continue;
            }
            found.add(sheet);
        }
        sort(found, f.string("where", "columnName"), f.string("where", "order"));
        return page(found, "answersheets", f.integer("where", "pageIndex", 1), f.integer("where", "pageSize", 0));
    }

    private JSONObject assessmentsStatus(GraphQl.Field f, Context c) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject assessment : Store.list(store.assessments)) {
            if (c.user.getString("id").equals(assessment.optString("ownerId"))) {
                found.add(assessmentStatus(assessment));
            }
        }
        sort(found, "createdAt", "DESC");
        return page(found, "assessments", f.integer("where", "pageIndex", 1), f.integer("where", "pageSize", 0));
    }

    /** Counts of the assessment's sheets by status: 0 NA, 1 writing, 2 left exam, 3 submitted. */
    private JSONObject assessmentStatus(JSONObject assessment) throws JSONException {
        if (assessment == null) {
            return null;
        }
        int[] counts = new int[4];
        int users = 0;
        for (JSONObject sheet : Store.list(store.answerSheets)) {
            if (assessment.getString("_id").equals(sheet.optString("assessmentId"))) {
                users++;
                int status = sheet.optInt("status");
                if (status >= 0 && status < 4) {
                    counts[status]++;
                }
            }
        }
        return new JSONObject().put("_id", assessment.getString("_id")).put("name", assessment.optString("name"))
                .put("usercount", users).put("createdAt", assessment.optString("createdAt"))
                .put("NA", counts[0]).put("writing", counts[1]).put("leftExam", counts[2]).put("submitted", counts[3])
                .put("marks", assessment.opt("marks"));
    }

    private JSONArray sheetsOf(String assessmentId) {
        JSONArray answer = new JSONArray();
        for (JSONObject sheet : Store.list(store.answerSheets)) {
            if (sheet.optString("assessmentId").equals(assessmentId)) {
                answer.put(sheet);
            }
        }
        return answer;
    }

    private String updateAssessment(GraphQl.Field f) throws JSONException {
        JSONObject assessment = byId(store.assessments, f.string("where", "assessmentId"));
        if (assessment == null) {
            throw new IllegalArgumentException("No assessment " + f.string("where", "assessmentId"));
        }
        Object data = f.arg("data");
        if (data instanceof JSONObject) {
            JSONObject values = (JSONObject) data;
            for (String key : new String[]{"revealFeedBack", "startAssessment", "endAssessment", "revealScore"}) {
                if (values.has(key) && !values.isNull(key)) {
                    assessment.put(key, values.getBoolean(key));
                }
            }
        }
        assessment.put("modifiedAt", Store.isoNow());
        return "Assessment updated";
    }

    private String resetAnswerSheets(String assessmentId) throws JSONException {
        if (byId(store.assessments, assessmentId) == null) {
            throw new IllegalArgumentException("No assessment " + assessmentId);
        }
        for (JSONObject sheet : Store.list(store.answerSheets)) {
            if (sheet.optString("assessmentId").equals(assessmentId)) {
                sheet.put("answers", new JSONArray());
                sheet.put("status", 0);
                sheet.put("score", 0);
                sheet.put("totalSpendTime", 0);
                sheet.put("currentQuestion", 0);
            }
        }
        return "Answer sheets reset";
    }

    private JSONArray mileStones(String learningPathId) {
        JSONArray answer = new JSONArray();
        for (JSONObject mileStone : Store.list(store.mileStones)) {
            if (mileStone.optString("learningPathId").equals(learningPathId)) {
                answer.put(mileStone);
            }
        }
        return answer;
    }

    private static void sort(List<JSONObject> items, String column, String order) {
        final String key = column == null ? "createdAt" : column;
        final boolean descending = order == null || order.equalsIgnoreCase("DESC");
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int result = String.valueOf(a.opt(key)).compareToIgnoreCase(String.valueOf(b.opt(key)));
                return descending ? -result : result;
            }
        });
    }

    /** {totalCount, listKey: the page} with 1-based pageIndex; pageSize 0 means all. */
    private static JSONObject page(List<JSONObject> items, String listKey, int pageIndex, int pageSize) throws JSONException {
        JSONArray list = new JSONArray();
        int from = pageSize > 0 ? Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize) : 0;
        for (int i = from; i < items.size() && (pageSize <= 0 || i < from + pageSize); i++) {
            list.put(items.get(i));
        }
        return new JSONObject().put("totalCount", items.size()).put(listKey, list);
    }
}
