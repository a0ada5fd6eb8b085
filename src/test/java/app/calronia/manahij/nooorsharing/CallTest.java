package app.calronia.manahij.nooorsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.book.views.ContactsList;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Calls through MQTT: the main screen calls a contact; the MQTT service takes a call coming in. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;
    private ServiceController<MQTTSubscriptionService> mqtt;

    @Before
    public void setUp() throws Exception {
        server = SharingFixture.startServer(true);
    }

    @After
    public void tearDown() {
        if (mqtt != null) mqtt.destroy();
        if (main != null) main.pause().stop().destroy();
        SharingFixture.tearDown(server);
    }

    /** The main screen starts the MQTT service as the sign-in does; it connects to the broker. */
    private void startSharing() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Shadows.shadowOf(main.get().getApplication()).clearStartedServices(); // the start's own (the app session)
        new LorrobexSharingUtils().startSubscriptionService(main.get());
        Intent started = Shadows.shadowOf(main.get().getApplication()).getNextStartedService();
        assertEquals(MQTTSubscriptionService.class.getName(), started.getComponent().getClassName());
        mqtt = Robolectric.buildService(MQTTSubscriptionService.class, started).create().startCommand(0, 1);
        SharingFixture.waitFor("the MQTT connection", LorrobexApplication.getInstance()::isMqttConnection);
        // the user's own channel, as MainActivity.startSharing asks for it
        new LorrobexSharingUtils().initMQTT(main.get(), 1);
        SharingFixture.waitFor("the channel", () -> mqtt.get().allTopicesSubscribed.contains(SharingFixture.READER));
        Thread.sleep(500); // the broker's acknowledgement of the subscription, on this machine
    }

    @Test
    public void callsAContact() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        startSharing();
        ArrayList<ContactsList> contacts = new ArrayList<>();
        contacts.add(new ContactsList("Sara Haddad", SharingFixture.TEACHER));
        main.get().doCallUser(contacts, false);
        SharingFixture.waitFor("the published call", () -> server.publishedMessages().length() > 0);
        JSONObject published = server.publishedMessages().getJSONObject(0);
        assertEquals(SharingFixture.TEACHER, published.getString("topic"));
        assertTrue(published.getBoolean("published"));
        JSONObject call = new JSONObject(published.getString("message"));
        assertEquals("start_call", call.getString("topic"));
        assertEquals(SharingFixture.READER, call.getString("caller_name"));
        // the callee's MQTT service takes a message as a call only when it says it is one coming in
        assertTrue(call.toString(), call.toString().contains("incoming_call"));
    }

    @Test
    public void takesAnIncomingCall() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        Shadows.shadowOf(LorrobexApplication.getInstance().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        // the device's ring tone, which the incoming-call dialog plays
        android.net.Uri ringtone = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(LorrobexApplication.getInstance(), ringtone), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        startSharing();
        List<String> toCallScreen = listen(CallConnectionStatusServiceNew.FILTER);
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, startCall());
        SharingFixture.waitFor("the call at the call screen", () -> !toCallScreen.isEmpty());
        assertEquals("start_call", new JSONObject(toCallScreen.get(0)).getString("topic"));
        assertEquals("2", LorrobexApplication.getInstance().getCallType());

        // the user takes the call in the incoming-call dialog: the caller is answered, and this side is in the call
        SharingFixture.waitFor("the incoming-call dialog", () -> LorrobexApplication.getInstance().getIncomingCallDialog() != null
                && LorrobexApplication.getInstance().getIncomingCallDialog().isShowing());
        LorrobexApplication.getInstance().getIncomingCallDialog().findViewById(app.calronia.manahij.R.id.accept_call_btn).performClick();
        SharingFixture.waitFor("the answer", () -> server.publishedMessages().length() > 1);
        JSONObject answer = server.publishedMessages().getJSONObject(1);
        assertEquals(SharingFixture.TEACHER, answer.getString("topic"));
        assertEquals(1, new JSONObject(answer.getString("message")).getInt("call_response"));
        assertEquals(app.calronia.manahij.enums.UserCurrentSharingState.IN_CALL, LorrobexApplication.getInstance().getUserCurrentSharingState());
    }

    @Test
    public void answersACallWithoutTheCallFeatureAsUnavailable() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER);
        startSharing();
        JSONObject call = startCall().put("owner", "org-calronia_usr-teacher1");
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, call);
        SharingFixture.waitFor("the answer", () -> server.publishedMessages().length() > 1);
        JSONObject answer = server.publishedMessages().getJSONObject(1);
        assertEquals("org-calronia/usr-teacher1", answer.getString("topic"));
        assertEquals(5, new JSONObject(answer.getString("message")).getInt("call_response"));
    }

    private static JSONObject startCall() throws Exception {
        return new JSONObject().put("topic", "start_call").put("caller_name", SharingFixture.TEACHER)
                .put("sender_name", "Sara Haddad").put("call_type", "2").put("OpMsg", "CALL")
                .put("call_status", "incoming_call");
    }

    private List<String> listen(String action) {
        List<String> messages = new ArrayList<>();
        LocalBroadcastManager.getInstance(main.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("lorrobex_msg"));
            }
        }, new IntentFilter(action));
        return messages;
    }
}
