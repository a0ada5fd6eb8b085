package app.calronia.manahij.nooorsharing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.constants.Constants;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared setup of the inbox, sharing and call tests: the local replacement server (REST/GraphQL and
 * its MQTT broker) the app is pointed at by its settings, a signed-in user as the app's sign-in
 * leaves it, the features the server grants stored as the purchase-history query stores them,
 * and bounded waits.
 */
public final class SharingFixture {
    public static final String READER = "reader@school.example";
    public static final String TEACHER = "sara.teacher@school.example";

    private SharingFixture() {
    }

    /** Starts the server (and its broker when asked) on 127.0.0.1 and points the app at them. */
    public static LocalServer startServer(boolean broker) throws Exception {
        LocalServer server = new LocalServer();
        server.start(0);
        android.content.SharedPreferences.Editor settings =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putString("rest_server_url", server.baseUrl());
        if (broker) {
            settings.putString("mqtt_broker_host", "127.0.0.1")
                    .putString("mqtt_broker_port", String.valueOf(server.startBroker(0)));
        }
        settings.commit();
        return server;
    }

    /**
     * The user of this email signed in as the NAS and LCS answers leave the app (token, organisation,
     * user id, the sync user name), with the features the server grants them.
     */
    public static void signIn(LocalServer server, String email, String... features) throws Exception {
        LorrobexApplication app = LorrobexApplication.getInstance();
        new AllConstantVariables(app);
        app.getKeyvalue();
        server.setAccountEmail(email);
        String token = server.signIn(email);
        JSONObject user = server.user(email);
        app.setKeyValue(email);
        app.setUserValue(user.getString("name"));
        app.setNASToken(token);
        app.setOrgId(user.getString("organizationId"));
        app.setUserID(user.getString("id"));
        app.setRedeem(true);
        JSONObject sync = server.graphQl(email, Constants.JSON_KEY_MUTATION_LCS_SESSION, null).getJSONObject("data").getJSONObject("getSyncGatewaySesson");
        app.putSessionData(sync.getString("session_id"), sync.getString("cookie_name"), sync.getString("expires"), email, user.getString("id"));
        for (String code : features) {
            server.grantFeature(email, code);
        }
        JSONObject answer = server.graphQl(email, String.format(Constants.APP_FEATURE_ALLPURCHASE, "", ""), null);
        answer.getJSONObject("data").put("updatedTime", String.valueOf(System.currentTimeMillis()));
        app.setAppFeatures(answer.toString());
    }

    /** Publishes the message to the topic through the server's MQTT bridge, as the other user's app does. */
    public static void publishAs(LocalServer server, String email, String topic, JSONObject message) throws Exception {
        java.net.HttpURLConnection post = (java.net.HttpURLConnection)
                new java.net.URL(server.baseUrl() + "nfs/mqtt/pub").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("Authorization", server.signIn(email));
        post.getOutputStream().write(app.calronia.manahij.Utils.prepareMqttPublishMsg(topic, message).toString()
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (post.getResponseCode() != 200) {
            throw new AssertionError("publish answered " + post.getResponseCode());
        }
        post.disconnect();
    }

    /** Starts the local Drive (where exports are uploaded) and the user's Google account on this device. */
    public static drivestub.DriveStubServer startDrive() throws Exception {
        drivestub.DriveStubServer drive = app.calronia.manahij.drive.DriveFixture.startDrive();
        com.google.android.gms.auth.api.signin.GoogleSignInAccount account =
                com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(new JSONObject().put("id", "1").put("email", READER)
                        .put("displayName", "Reader").put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", "1")
                        .put("grantedScopes", new org.json.JSONArray()).toString());
        // as Google's sign-in screen keeps it: in the sign-in store GoogleSignIn.getLastSignedInAccount reads (zzp, which
        // caches what it read first, so an earlier test's empty read would hide an account saved only to its Storage)
        com.google.android.gms.auth.api.signin.internal.zzp.zzd(RuntimeEnvironment.getApplication())
                .zzc(com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return drive;
    }

    /** Opens the signed-in user's own database, as the sign-in does. */
    public static com.couchbase.lite.CouchbaseMain openDatabase() {
        com.couchbase.lite.CouchbaseMain.onNewLoginSession();
        com.couchbase.lite.CouchbaseMain manager = com.couchbase.lite.CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        manager.login(false);
        app.calronia.manahij.Utils.createBaseDir();
        return manager;
    }

    /** The JSON of one entry of the zip at the URL. */
    public static JSONObject zipEntryJson(String url, String name) throws Exception {
        java.io.File file = java.io.File.createTempFile("export", ".zip");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
            for (java.util.zip.ZipEntry entry : java.util.Collections.list(zip.entries())) {
                if (entry.getName().equals(name) || entry.getName().endsWith("/" + name)) {
                    return new JSONObject(new String(zip.getInputStream(entry).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        } finally {
            file.delete();
        }
        throw new AssertionError("no " + name + " in " + url);
    }

    /**
     * The inbox's left pane keeps the fragment of the last inbox screen in a static
     * (Inbox_LeftFragment.getInstance()), which outlives that screen's test in the same JVM; a test
     * that has not opened the inbox screen itself starts without one, as the app does.
     */
    public static void closeInboxScreen() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = app.calronia.manahij.book.fragments.Inbox_LeftFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Android gives each service its own base context, whose views are made with the service as
     * their context (the call window's drawing pad casts it to SaveEleDraw); Robolectric attaches
     * services to the application's, so the service gets a base context of its own here.
     */
    public static void ownContext(android.app.Service service) {
        android.content.Context app = RuntimeEnvironment.getApplication().getBaseContext();
        android.content.Context own = app.createConfigurationContext(app.getResources().getConfiguration());
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(own, "setOuterContext",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, service));
        org.robolectric.util.ReflectionHelpers.setField(android.content.ContextWrapper.class, service, "mBase", own);
    }

    /**
     * The Contacts tab's first contact, or the named one of the group opened by its arrow, called
     * with the audio button of the right pane, all touched; returns the contact's email.
     */
    public static String callFromContactsTab(app.calronia.manahij.MainActivity main, LocalServer server, String group, String name)
            throws Exception {
        android.view.ViewGroup bottomBar = main.findViewById(app.calronia.manahij.R.id.bottom_tabs_layout);
        waitFor("the bottom tabs", () -> bottomBar.getChildCount() > 2);
        app.calronia.manahij.EditorFixture.touch(bottomBar.getChildAt(2));
        androidx.recyclerview.widget.RecyclerView contact = ((app.calronia.manahij.store.fragments.ContainerFragment)
                main.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
        waitFor("the contact", () -> contact.getAdapter() instanceof LorrobexSelectedContactAdapter);
        if (group != null) {
            app.calronia.manahij.ExportFixture.pickContact(main.findViewById(app.calronia.manahij.R.id.fragment_left), group, name);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the pane lays out the contact
        // the audio button the pane shows, with its icon and its label inside it
        android.view.View audio = contact.getChildAt(0).findViewById(app.calronia.manahij.R.id.csll_layout);
        org.junit.Assert.assertNotNull(app.calronia.manahij.ShellFixture.findText(audio, "Audio call"));
        app.calronia.manahij.EditorFixture.touch(audio);
        String callee = LorrobexApplication.getInstance().getSelectedContact().getEmail();
        waitFor("the published call", () -> server.publishedMessages().toString().contains("start_call"));
        return callee;
    }

    /** The call window that placing the call started, created as Android creates a started service. */
    public static org.robolectric.android.controller.ServiceController<CallConnectionStatusServiceNew> callWindow(android.app.Activity main) {
        android.content.Intent window = shadowOf(main.getApplication()).getNextStartedService();
        org.junit.Assert.assertEquals(CallConnectionStatusServiceNew.class.getName(), window.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<CallConnectionStatusServiceNew> call =
                org.robolectric.Robolectric.buildService(CallConnectionStatusServiceNew.class, window);
        ownContext(call.get());
        call.create();
        return call;
    }

    /** The app's Firebase setup runs once per application; each test has a new one. */
    public static void tearDown(LocalServer server) {
        server.stop();
        com.google.firebase.FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
