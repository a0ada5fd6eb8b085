/*
 * Robolectric tests of the app's calling and messaging over MQTT, run against the local server and
 * broker that SharingFixture starts fresh for each test. Each test signs in, builds the main
 * activity, starts the MQTT subscription service from the intent the app asks for, and waits until
 * it is connected and subscribed to the reader's own topic. A test then publishes as another user
 * or drives the screens, and checks the server's record of published messages, local broadcasts,
 * toasts or the application's sharing state. The fields hold whatever a test built, so tearDown
 * can destroy it. Since the broker and signalling work on other threads, the tests poll with
 * waitFor or idle the main looper.
 */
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
    /**
     * Started anew in setUp for each test; tearDown hands it back to SharingFixture after the
     * components that talk to it are gone.
     */
    private LocalServer server;
    /**
     * These three stay null in a test that never builds them, such as
     * readsTheCallsOfATimeRangeOnce, which builds none; tearDown checks each one.
     */
    private ActivityController<MainActivity> main;
    private ServiceController<MQTTSubscriptionService> mqtt;
    private ServiceController<CallConnectionStatusServiceNew> call;

    /**
     * The server must be up before any sign-in, since every test begins with SharingFixture.signIn
     * against it.
     */
    @Before
    public void setUp() throws Exception {
        server = SharingFixture.startServer(true);
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        // Destroys the pieces in the reverse of the order they were built: the call window, then
        // the MQTT service, then the activity. The server is last.
        if (call != null) call.destroy();
        if (mqtt != null) mqtt.destroy();
        // setup() took the activity through create, start and resume, so it is taken back down
        // through pause and stop before destroy.
        if (main != null) main.pause().stop().destroy();
        SharingFixture.tearDown(server);
    }

    /** The main screen starts the MQTT service as the sign-in does; it connects to the broker. */
    private void startSharing() throws Exception {
        // setup() drives the activity through create, start, resume and becoming visible, the same
        // as a real launch.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // With the activity's own service starts cleared, getNextStartedService below yields the
        // service asked for by startSubscriptionService and no other.
        Shadows.shadowOf(main.get().getApplication()).clearStartedServices(); // the start's own (the app session)
        new LorrobexSharingUtils().startSubscriptionService(main.get());
        // Robolectric only records a started service; it does not run it. The recorded intent is
        // therefore checked and then used to build the service by hand.
        Intent started = Shadows.shadowOf(main.get().getApplication()).getNextStartedService();
        assertEquals(MQTTSubscriptionService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate and then onStartCommand, with flags 0 and start id 1, on the captured
        // intent. This is what the system would do for a real start.
        mqtt = Robolectric.buildService(MQTTSubscriptionService.class, started).create().startCommand(0, 1);
        // The broker connection comes up on the client's own thread, so the test polls the
        // application's connection flag until it is set.
        SharingFixture.waitFor("the MQTT connection", LorrobexApplication.getInstance()::isMqttConnection);
        // the user's own channel, as MainActivity.startSharing asks for it
        new LorrobexSharingUtils().initMQTT(main.get(), 1);
        // Once the reader's own channel is subscribed, messages that publishAs sends to
        // SharingFixture.READER can reach the service.
        SharingFixture.waitFor("the channel", () -> mqtt.get().allTopicesSubscribed.contains(SharingFixture.READER));
        Thread.sleep(500); // the broker's acknowledgement of the subscription, on this machine
    }

    @Test
    public void callsAContact() throws Exception {
        // The call tests sign in with "CALL". answersACallWithoutTheCallFeatureAsUnavailable signs
        // in without it and gets the unavailable answer, 5.
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        startSharing();
        ArrayList<ContactsList> contacts = new ArrayList<>();
        contacts.add(new ContactsList("Sara Haddad", SharingFixture.TEACHER));
        // The call goes to a list holding one contact, whose id is the teacher's topic.
        main.get().doCallUser(contacts, false);
        // The server keeps every message that reaches the broker. The first entry is this call,
        // because nothing else has been published yet.
        SharingFixture.waitFor("the published call", () -> server.publishedMessages().length() > 0);
        JSONObject published = server.publishedMessages().getJSONObject(0);
        // The entry's topic is the topic the message went to. Its message field is a JSON string,
        // and that string is parsed again below.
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
        // The camera-autofocus feature is switched on before a call reaches the call dialog or
        // window. Every test that reaches them does the same.
        Shadows.shadowOf(LorrobexApplication.getInstance().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        // the device's ring tone, which the incoming-call dialog plays
        android.net.Uri ringtone = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE);
        // Robolectric's media player only plays sources that are registered with it. The
        // ringtone's source is given a 1000 ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(LorrobexApplication.getInstance(), ringtone), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        startSharing();
        // This must come after startSharing, because listen registers on main, which startSharing
        // builds.
        List<String> toCallScreen = listen(CallConnectionStatusServiceNew.FILTER);
        // The call is published as the teacher to the reader's topic, the same as the teacher's
        // app would send it.
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, startCall());
        SharingFixture.waitFor("the call at the call screen", () -> !toCallScreen.isEmpty());
        assertEquals("start_call", new JSONObject(toCallScreen.get(0)).getString("topic"));
        // The "2" comes from the call_type that startCall() puts in the message.
        assertEquals("2", LorrobexApplication.getInstance().getCallType());

        // the user takes the call in the incoming-call dialog: the caller is answered, and this side is in the call
        SharingFixture.waitFor("the incoming-call dialog", () -> LorrobexApplication.getInstance().getIncomingCallDialog() != null
                && LorrobexApplication.getInstance().getIncomingCallDialog().isShowing());
        // This taps the accept button the same way a finger would.
        app.calronia.manahij.EditorFixture.touch(LorrobexApplication.getInstance().getIncomingCallDialog().findViewById(app.calronia.manahij.R.id.accept_call_btn));
        // Entry 0 is the start_call published above, so the answer is the entry after it.
        SharingFixture.waitFor("the answer", () -> server.publishedMessages().length() > 1);
        JSONObject answer = server.publishedMessages().getJSONObject(1);
        assertEquals(SharingFixture.TEACHER, answer.getString("topic"));
        // call_response 1 is the accept answer. Elsewhere these tests use 4 for an unanswered call
        // that was ended, 5 for unavailable and 6 for busy.
        assertEquals(1, new JSONObject(answer.getString("message")).getInt("call_response"));
        assertEquals(app.calronia.manahij.enums.UserCurrentSharingState.IN_CALL, LorrobexApplication.getInstance().getUserCurrentSharingState());
    }

    @Test
    public void answersACallWithoutTheCallFeatureAsUnavailable() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER);
        startSharing();
        // The owner field decides where the answer goes. "org-calronia_usr-teacher1" is answered
        // on "org-calronia/usr-teacher1", as the assertion below shows.
        JSONObject call = startCall().put("owner", "org-calronia_usr-teacher1");
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, call);
        SharingFixture.waitFor("the answer", () -> server.publishedMessages().length() > 1);
        JSONObject answer = server.publishedMessages().getJSONObject(1);
        // The answer goes to the topic built from the owner, and not to the topic the message came
        // from.
        assertEquals("org-calronia/usr-teacher1", answer.getString("topic"));
        assertEquals(5, new JSONObject(answer.getString("message")).getInt("call_response"));
    }

    /** Job: in a call made from the Contacts tab, the book the other side opens opens here, from this user's shelf. */
    @Test
    public void opensTheBookTheOtherSideOpensInTheCall() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        // The local book store is opened so that a book can be put on this user's shelf before the
        // call.
        com.couchbase.lite.CouchbaseMain manager = SharingFixture.openDatabase();
        // A book made from the editor template is put on the shelf. Its bId is the key by which
        // the book will be matched later.
        com.couchbase.lite.Document shelved = manager.addCreations(app.calronia.manahij.EditorFixture.template(manager, "Rivers", page.CreationsType.EBE),
                page.CreationsType.EBE, "", true);
        String bId = manager.parseBookIDs(shelved.getId(), "").getbId();
        startSharing();
        // The two nulls leave the group and contact unnamed. Compare
        // endsACallUnansweredForThirtySeconds, which names both. The callee's topic is returned.
        String callee = SharingFixture.callFromContactsTab(main.get(), server, null, null);
        // the call window, which the other side's acceptance reaches
        Shadows.shadowOf(LorrobexApplication.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        // Kept in the field so that tearDown destroys the call window service.
        call = SharingFixture.callWindow(main.get());
        // The callee accepts (call_response 1). This is the answer that moves this side into
        // IN_CALL.
        SharingFixture.publishAs(server, callee, SharingFixture.READER, new JSONObject()
                .put("topic", "call_response").put("call_response", 1).put("OpMsg", "CALL"));
        SharingFixture.waitFor("the call under way",
                () -> LorrobexApplication.getInstance().getUserCurrentSharingState() == app.calronia.manahij.enums.UserCurrentSharingState.IN_CALL);

        // the other side opens the book, as its shelf publishes it (BooksListGridAdapterNew.publishOpenBookMsg)
        SharingFixture.publishAs(server, callee, SharingFixture.READER, new JSONObject().put("topic", "open_book").put("owner", callee)
                .put("bookOpentype", false).put("OpMsg", "CALL")
                .put("operation_data", new JSONObject().put("bookInfo", new JSONObject().put("_id", callee + "." + bId + ".book")
                        .put("bId", bId).put("title", "Rivers").put("type", "book"))));
        // A one-slot array, because the lambda can only capture an effectively final local. The
        // intent is stored there in the same step that checks it.
        Intent[] opened = new Intent[1];
        SharingFixture.waitFor("the book", () -> (opened[0] = Shadows.shadowOf(main.get()).getNextStartedActivity()) != null);
        assertEquals(app.calronia.manahij.BookViewEditActivity.class.getName(), opened[0].getComponent().getClassName());
        // The book that opens is this user's own shelved copy, which is found through the bId it
        // shares with the other side's book.
        assertEquals(bId, ((app.calronia.manahij.store.models.DocumentBook) opened[0].getSerializableExtra("book")).getbId());
    }

    /**
     * Job: a call made from the Contacts tab goes into the call history; the Calls tab lists it, its icon a shape the
     * screen's font draws (drawn as the device draws it), and its row shows the contact again.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void callFromTheContactsTabShowsInTheCallsTab() throws Exception {
        // GraphicsMode NATIVE draws with real fonts, so hasGlyph below checks a glyph the font
        // really has.
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        SharingFixture.openDatabase();
        startSharing();
        String callee = SharingFixture.callFromContactsTab(main.get(), server, null, null);
        // Read now, because the selected contact is cleared further down before the row is tapped.
        String calleeName = LorrobexApplication.getInstance().getSelectedContact().getName();
        // The server also records call-history documents. The call made above must produce the
        // first of them.
        SharingFixture.waitFor("the call's record", () -> server.callDocs().length() > 0);
        JSONObject record = server.callDocs().getJSONObject(0);
        assertEquals(SharingFixture.READER, record.getString("callerId"));
        assertEquals(callee, record.getString("calleeId"));

        // the contacts strip's Calls tab
        app.calronia.manahij.store.fragments.OptionsLIstFragment options = (app.calronia.manahij.store.fragments.OptionsLIstFragment)
                main.get().getSupportFragmentManager().findFragmentByTag("options");
        // The Calls tab is at index 1 of the strip's tabs.
        app.calronia.manahij.EditorFixture.touch(options.tablayout.getTabAt(1).view);
        androidx.recyclerview.widget.RecyclerView[] calls = new androidx.recyclerview.widget.RecyclerView[1];
        SharingFixture.waitFor("the calls", () -> {
            // The child fragments are searched again on each poll, because the Calls page and its
            // view may not exist yet when the tab is tapped.
            for (androidx.fragment.app.Fragment page : options.getChildFragmentManager().getFragments()) {
                if (page instanceof app.calronia.manahij.book.fragments.Calls_LeftFragment && page.getView() != null) {
                    calls[0] = page.getView().findViewById(app.calronia.manahij.R.id.recyclerview);
                }
            }
            // The wait ends only once the list has an adapter and at least one row to show.
            return calls[0] != null && calls[0].getAdapter() != null && calls[0].getAdapter().getItemCount() > 0;
        });
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the list lays out
        android.view.View row = calls[0].getChildAt(0);
        assertEquals(calleeName, ((android.widget.TextView) row.findViewById(app.calronia.manahij.R.id.title)).getText().toString());
        android.widget.TextView icon = row.findViewById(app.calronia.manahij.R.id.icon);
        // The icon's text is a symbol that has to be in the font. hasGlyph asks the TextView's own
        // paint whether it can draw that text.
        assertTrue(icon.getText() + " has a glyph", icon.getPaint().hasGlyph(icon.getText().toString()));

        // the row shows that contact in the right pane, with its call buttons
        LorrobexApplication.getInstance().setSelectedContact(null);
        app.calronia.manahij.EditorFixture.touch(row);
        SharingFixture.waitFor("the contact", () -> LorrobexApplication.getInstance().getSelectedContact() != null);
        assertEquals(callee, LorrobexApplication.getInstance().getSelectedContact().getEmail());
        // The right pane shows the selected contact when its list is backed by
        // LorrobexSelectedContactAdapter.
        assertTrue(((app.calronia.manahij.store.fragments.ContainerFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag("rightfragment")).recyclerView.getAdapter() instanceof LorrobexSelectedContactAdapter);
    }

    /** Job: a read of the user's calls of a time range answers once; its listener is not left to answer again at each later call. */
    @Test
    public void readsTheCallsOfATimeRangeOnce() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        LorrobexApplication app = LorrobexApplication.getInstance();
        // The application's Firestore instance is created after sign-in, so the test waits for it
        // before building the helper.
        SharingFixture.waitFor("the app's Firestore", () -> app.getFirebaseFirestore() != null);
        // Each read answer adds its list size here. More than one entry means the listener
        // answered again.
        List<Integer> answers = new ArrayList<>();
        boolean[] saved = new boolean[1];
        app.calronia.manahij.callhistory.UserCallHistoryHelper history = new app.calronia.manahij.callhistory.UserCallHistoryHelper(
                new app.calronia.manahij.callhistory.UserCallHistoryCallBackListener() {
                    public void callDocWriteOperationFailed(app.calronia.manahij.callhistory.CallHistoryDocument document, String message) { }
                    // Sets the flag when the write of the new call record succeeds.
                    public void callDocumentInsertUpdateSuccessResponse(app.calronia.manahij.callhistory.CallHistoryDocument document, String response) { saved[0] = true; }
                    public void callDocReadRespons(ArrayList<app.calronia.manahij.callhistory.CallHistoryDocument> calls) { answers.add(calls.size()); }
                }, app.getFirebaseFirestore());
        // A range from 0 to Long.MAX_VALUE takes in every time, so the call created below would
        // match this read too.
        history.getUserOutgoingCallHistoryDocuments(SharingFixture.READER, 0, Long.MAX_VALUE);
        SharingFixture.waitFor("the calls", () -> !answers.isEmpty());
        // a call made afterwards goes into the history
        history.createCallDocument(new app.calronia.manahij.callhistory.CallHistoryDocument(SharingFixture.READER, "Reader", SharingFixture.TEACHER, "Sara Haddad"));
        SharingFixture.waitFor("the call's record", () -> saved[0]);
        // Twenty rounds of 25 ms give about half a second, in which a second answer could reach
        // the main looper.
        for (int i = 0; i < 20; i++) { // a further answer's parse runs on a worker, its result on this looper
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The list itself is printed if it fails, for example [0, 1] when a second answer came.
        assertEquals(answers.toString(), 1, answers.size());
    }

    /** Job: a call from the Contacts tab to a pupil of the second group, unanswered for 30 s, is ended and the pupil told so. */
    @Test
    public void endsACallUnansweredForThirtySeconds() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        SharingFixture.openDatabase();
        startSharing();
        // The contact is picked from a named group, unlike the other Contacts-tab calls, which
        // pass nulls.
        String callee = SharingFixture.callFromContactsTab(main.get(), server, "Class 5A", "Omar Nasser");
        assertEquals("omar.student@school.example", callee);
        Shadows.shadowOf(LorrobexApplication.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        call = SharingFixture.callWindow(main.get());
        // The count is taken before the wait, so the index of the end message is known to be the
        // old count.
        int published = server.publishedMessages().length();
        // Moves the main looper's clock on by 30 s, so delayed tasks such as the unanswered-call
        // timeout run without a real wait.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals(String.format(main.get().getString(app.calronia.manahij.R.string.user_not_responding), "Omar Nasser"),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Waits for any message published after the count taken above. It is then read at exactly
        // that index.
        SharingFixture.waitFor("the end of the call", () -> server.publishedMessages().length() > published);
        JSONObject end = server.publishedMessages().getJSONObject(published);
        assertEquals(callee, end.getString("topic"));
        // call_response 4 tells the callee that the call was ended without an answer.
        assertEquals(4, new JSONObject(end.getString("message")).getInt("call_response"));
    }

    /** Job: in a call, the other side muting its microphone leaves this side's microphone and its button as they were. */
    @Test
    public void theOtherSideMutingLeavesThisSidesMicrophone() throws Exception {
        takeACall();
        // textAudioCall is the call window's microphone button. Its text shows this side's
        // microphone state.
        android.widget.TextView mic = call.get().textAudioCall;
        String before = mic.getText().toString();
        // the other side's microphone button, as its call window publishes it
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, new JSONObject()
                .put("operation_code", 14).put("audio_status", "audio_status").put("owner", SharingFixture.TEACHER)
                .put("topic", "audio_status").put("call_response", "webrtc").put("OpMsg", "CALL")
                .put("operation_data", new JSONObject().put("mute_audio", true)));
        // The toast names the caller who muted, as given by sender_name in startCall().
        String muted = String.format(main.get().getString(app.calronia.manahij.R.string.muted_call), "Sara Haddad");
        // The toast shows that the mute message was handled. Only after that does the button text
        // below prove anything.
        SharingFixture.waitFor("the other side's mute", () -> muted.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(before, mic.getText().toString());
    }

    /** Job: a call whose connection drops is connected again: the other side, joining again, gets a new offer and connects. */
    @Test
    public void connectsACallAgainAfterItsConnectionDrops() throws Exception {
        takeACall();
        // Calling the ICE callback directly stands in for the connection dropping.
        call.get().onIceDisconnected();
        Thread.sleep(5500); // the window's retry delay
        // the other side joins the room again, takes the window's offer and answers it
        List<org.appspot.apprtc.AppRTCClient.SignalingParameters> joined = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.appspot.apprtc.WebSocketRTCClient other = new org.appspot.apprtc.WebSocketRTCClient(new org.appspot.apprtc.AppRTCClient.SignalingEvents() {
            public void onConnectedToRoom(org.appspot.apprtc.AppRTCClient.SignalingParameters params) { joined.add(params); }
            public void onRemoteDescription(org.webrtc.SessionDescription sdp) { }
            public void onRemoteIceCandidate(org.webrtc.IceCandidate candidate) { }
            public void onRemoteIceCandidatesRemoved(org.webrtc.IceCandidate[] candidates) { }
            public void onChannelClose() { }
            public void onChannelError(String description) { }
        });
        // Fifty rounds of 20 ms give the window's retry about a second to run and post its offer.
        for (int i = 0; i < 50; i++) { // the window's retry runs on this looper, its offer on the signalling thread
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The other side joins the same room as the window, by the room name that the application
        // holds.
        other.connectToRoom(new org.appspot.apprtc.AppRTCClient.RoomConnectionParameters("https://appr.tc",
                LorrobexApplication.getInstance().getRoomName(), false, ""));
        SharingFixture.waitFor("the room", () -> !joined.isEmpty());
        // A non-null offer means the window made a new offer for the other side to answer.
        assertTrue("the window offers the call again", joined.get(0).offerSdp != null);
        // A minimal answer. It is enough for the window to go on to the connected state checked
        // below.
        other.sendAnswerSdp(new org.webrtc.SessionDescription(org.webrtc.SessionDescription.Type.ANSWER, "v=0\r\n"));
        // iceConnected is a private field of the call window, so it is read by reflection.
        SharingFixture.waitFor("the call connected again",
                () -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(call.get(), "iceConnected"));
        other.disconnectFromRoom();
    }

    /** Job: the user's status goes out on the broker's "nooruserstatus" topic through the service's in-app publish. */
    @Test
    public void publishesTheUsersStatus() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER);
        startSharing();
        List<String> statuses = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The broker's port is the one stored in the default preferences, the same one the app's
        // client connects to.
        org.eclipse.paho.client.mqttv3.MqttClient other = new org.eclipse.paho.client.mqttv3.MqttClient("tcp://127.0.0.1:"
                + android.preference.PreferenceManager.getDefaultSharedPreferences(main.get()).getString("mqtt_broker_port", null),
                "other-user", new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        other.connect();
        // Each payload on the status topic is stored as a string.
        other.subscribe("nooruserstatus", (topic, message) -> statuses.add(new String(message.getPayload())));
        LorrobexApplication app = LorrobexApplication.getInstance();
        // The status is sent through the service's own publish, and not through the server.
        mqtt.get().sendUsersList(app.getOrgId(), app.getUserID(), main.get());
        SharingFixture.waitFor("the status", () -> !statuses.isEmpty());
        // The payload is the Base64 of "orgId:userId", with no line break because of NO_WRAP. For
        // org "o" and user "u" it is "bzp1".
        assertEquals(android.util.Base64.encodeToString((app.getOrgId() + ":" + app.getUserID()).getBytes(), android.util.Base64.NO_WRAP), statuses.get(0));
        other.disconnect();
    }

    /** Job: after the broker's connection drops and comes back, each message reaches the app once. */
    @Test
    public void takesEachMessageOnceAfterAReconnect() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER);
        startSharing();
        // Read before the broker stops, so that it can be started again on the same port the
        // client uses.
        int port = Integer.parseInt(android.preference.PreferenceManager.getDefaultSharedPreferences(main.get()).getString("mqtt_broker_port", null));
        server.stopBroker();
        // The client must see the drop before the broker returns. Otherwise the reconnect below
        // would not be tested.
        SharingFixture.waitFor("the dropped connection", () -> !LorrobexApplication.getInstance().isMqttConnection());
        server.startBroker(port);
        SharingFixture.waitFor("the connection again", LorrobexApplication.getInstance()::isMqttConnection);
        Thread.sleep(500); // the broker's acknowledgement of the subscriptions, on this machine
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, new JSONObject().put("t", "asmnt")
                .put("m", new JSONObject().put("t", "asmnt")).put("topic", "asmnt"));
        // Counts the broadcasts, recorded by the shadow application, that carry the in_out_box
        // action. Each one is a message the app took.
        java.util.function.IntSupplier taken = () -> (int) Shadows.shadowOf(main.get().getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "app.noor.com.mqtt.in_out_box".equals(intent.getAction())).count();
        SharingFixture.waitFor("the message", () -> taken.getAsInt() > 0);
        // A second copy would arrive within this pause, before the count is checked.
        Thread.sleep(500);
        assertEquals(1, taken.getAsInt());
    }

    /** Job: after the user's token changes (the redeem's sign-in gives a new one), the dropped MQTT connection signs in again with it. */
    @Test
    public void reconnectsWithTheCurrentToken() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER);
        startSharing();
        // The Moquette server sits inside the local server's broker field, so it is reached by
        // reflection.
        io.moquette.broker.Server broker = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(server, "broker"), "server");
        List<String> passwords = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Registered after startSharing, so the first connect is not recorded and passwords[0] is
        // the reconnect's password.
        broker.addInterceptHandler(new io.moquette.interception.AbstractInterceptHandler() {
            public String getID() { return "connects"; }
            public void onSessionLoopError(Throwable error) { }
            @Override
            public void onConnect(io.moquette.interception.messages.InterceptConnectMessage message) { passwords.add(new String(message.getPassword())); }
        });
        // A second sign-in by the server gives a new token for the same user.
        String token = server.signIn(SharingFixture.READER);
        // The token is set before the client is dropped, so that its reconnect can use the new
        // one.
        LorrobexApplication.getInstance().setNASToken(token);
        // The broker closes the client's session, and the client reconnects on its own.
        broker.disconnectClient(mqtt.get().getClientId());
        SharingFixture.waitFor("the connection again", () -> !passwords.isEmpty());
        assertEquals(token, passwords.get(0));
    }

    /** Job: the callee's busy answer reaches the call window, and the user is told so. */
    @Test
    public void takesTheCalleesBusyAnswer() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        startSharing();
        // Collects what the MQTT service passes on to the call screen.
        List<String> toCallScreen = listen(CallConnectionStatusServiceNew.FILTER);
        // call_response 6 is the callee's busy answer.
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, new JSONObject()
                .put("topic", "call_response").put("call_response", 6).put("OpMsg", "CALL"));
        SharingFixture.waitFor("the answer at the call screen", () -> !toCallScreen.isEmpty());
        // The busy toast shows that the answer reached the screen.
        assertEquals("User is busy", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The teacher's video call, taken in the incoming-call dialog; its call window is up. */
    private void takeACall() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "CALL");
        Shadows.shadowOf(LorrobexApplication.getInstance().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        // the device's front camera, which the video call captures
        android.hardware.camera2.CameraCharacteristics camera = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadows.shadowOf(camera).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraMetadata.LENS_FACING_FRONT);
        Shadows.shadowOf(camera).set(android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                android.hardware.camera2.CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        Shadows.shadowOf((android.hardware.camera2.CameraManager) LorrobexApplication.getInstance()
                .getSystemService(android.content.Context.CAMERA_SERVICE)).addCamera("0", camera);
        // The ringtone is registered again, because the incoming-call dialog plays it before the
        // call is accepted.
        android.net.Uri ringtone = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(LorrobexApplication.getInstance(), ringtone), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        startSharing();
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, startCall());
        SharingFixture.waitFor("the incoming-call dialog", () -> LorrobexApplication.getInstance().getIncomingCallDialog() != null
                && LorrobexApplication.getInstance().getIncomingCallDialog().isShowing());
        app.calronia.manahij.EditorFixture.touch(LorrobexApplication.getInstance().getIncomingCallDialog().findViewById(app.calronia.manahij.R.id.accept_call_btn));
        // The window that the accept opened is kept in the field, for the test to use and for
        // tearDown to destroy.
        call = SharingFixture.callWindow(main.get());
    }

    /**
     * A new object on each call, so a test can add fields such as owner without changing the
     * message other tests send.
     */
    private static JSONObject startCall() throws Exception {
        return new JSONObject().put("topic", "start_call").put("caller_name", SharingFixture.TEACHER)
                .put("sender_name", "Sara Haddad").put("call_type", "2").put("OpMsg", "CALL")
                .put("call_status", "incoming_call");
    }

    /**
     * Needs main to be built, since the receiver is registered on the activity's
     * LocalBroadcastManager. The list it returns is filled on the main looper, with the
     * "lorrobex_msg" extra of each broadcast that matches the action.
     */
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
