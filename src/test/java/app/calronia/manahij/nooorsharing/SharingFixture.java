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
        app.putSessionData("session", "SyncGatewaySession", "", email, user.getString("id"));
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
