package app.calronia.manahij.nooorsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.ShellFixture;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.elesson.DrawerViewRec;
import app.calronia.manahij.enums.UserCurrentSharingState;

import com.couchbase.lite.CouchbaseMain;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import page.CreationsType;

/** A lesson shared live in a call made from the Contacts tab: the called teacher turns the page, the caller's lesson follows over MQTT. */
@RunWith(RobolectricTestRunner.class)
public class LiveSharingTest {
    private LocalServer server;
    private ServiceController<MQTTSubscriptionService> mqtt;
    private org.robolectric.android.controller.ActivityController<MainActivity> main;
    private ServiceController<CallConnectionStatusServiceNew> call;

    @Before
    public void setUp() throws Exception {
        server = SharingFixture.startServer(true);
    }

    @After
    public void tearDown() {
        if (call != null) call.destroy();
        if (mqtt != null) mqtt.destroy();
        if (main != null) main.pause().stop().destroy();
        SharingFixture.tearDown(server);
    }

    @Test
    public void openLessonFollowsThePageTheCalleeTurnsTo() throws Exception {
        SharingFixture.signIn(server, SharingFixture.READER, "CALL", "ELECRTTAB");
        LorrobexApplication app = LorrobexApplication.getInstance();
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        CouchbaseMain manager = SharingFixture.openDatabase();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Shadows.shadowOf(app).clearStartedServices(); // the start's own (the app session)

        // the MQTT service as the sign-in starts it, on the user's own channel
        new LorrobexSharingUtils().startSubscriptionService(main.get());
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        mqtt = Robolectric.buildService(MQTTSubscriptionService.class, started).create().startCommand(0, 1);
        SharingFixture.waitFor("the MQTT connection", app::isMqttConnection);
        new LorrobexSharingUtils().initMQTT(main.get(), 1);
        SharingFixture.waitFor("the channel", () -> mqtt.get().allTopicesSubscribed.contains(SharingFixture.READER));
        Thread.sleep(500); // the broker's acknowledgement of the subscription, on this machine

        // the user calls the teacher from the shell's Contacts tab (the lesson editor shows no call entry), and the
        // teacher takes the call in the call window that placing it started
        assertEquals(SharingFixture.TEACHER, SharingFixture.callFromContactsTab(main.get(), server, null, null));
        call = SharingFixture.callWindow(main.get());
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, new JSONObject()
                .put("topic", "call_response").put("call_response", 1).put("OpMsg", "CALL"));
        SharingFixture.waitFor("the call under way", () -> app.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL);

        // the lesson the user opens in the call, with a second page (the editor's new-page popup), that one showing
        CreateELEBook lesson = EditorFixture.start(CreateELEBook.class, EditorFixture.newBookIntent(manager, "Rivers", CreationsType.NELE));
        EditorFixture.addPage(lesson, "Blank page");

        // the teacher turns to the lesson's first page, as the teacher's lesson publishes it (CreateELEBook)
        String otherPage = lesson.bookdetails.getPagesArray().get(0);
        assertNotEquals(otherPage, lesson.currentPageNumber);
        SharingFixture.publishAs(server, SharingFixture.TEACHER, SharingFixture.READER, new JSONObject().put("operation_code", 2)
                .put("owner", SharingFixture.TEACHER).put("topic", "page_flip").put("OpMsg", "CALL")
                .put("operation_data", new JSONObject().put("bookType", 1).put("pageNumber", otherPage).put("bId", lesson.childStoreBook.getbId())));
        SharingFixture.waitFor("the page", () -> otherPage.equals(lesson.currentPageNumber));
        assertEquals(otherPage, lesson.currentPageNumber);

        // the user turns to the second page from the lesson's drawer: the teacher's lesson is told on the teacher's channel
        String second = lesson.bookdetails.getPagesArray().get(1);
        EditorFixture.touch(((ActionbarLayout) lesson.findViewById(R.id.action_bar)).settings);
        ShellFixture.tapText(EditorFixture.find(lesson.getWindow().getDecorView(), DrawerViewRec.class),
                lesson.bookdetails.getPagesMap().get(second).getTitle());
        SharingFixture.waitFor("the page flip to the teacher", () -> {
            org.json.JSONArray sent = server.publishedMessages();
            for (int i = 0; i < sent.length(); i++) {
                JSONObject one = sent.optJSONObject(i);
                if (one.optString("topic").contains(SharingFixture.TEACHER) && one.optString("message").contains("page_flip")
                        && one.optString("message").contains(second)) {
                    return true;
                }
            }
            return false;
        });
    }
}
