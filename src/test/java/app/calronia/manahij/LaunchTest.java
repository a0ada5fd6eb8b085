/*
 * Each test builds the splash with a launch intent, lets its delay pass and checks the intent it
 * forwards to MainActivity. A launcher start gets new-task and clear-task flags. Browser messages
 * pass raw as storeMsg while signed out and are parsed into store or export IDs once signed in.
 * Push bodies with a type, file PDF links and /store_x deep links are handed on as extras.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash reads the launch intent and hands the shell what it found. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** What the splash starts after its delay, for the intent Android launched it with. */
    private static Intent forwarded(Intent launch) {
        ActivityController<LorrobexSplashScreenActivity> splash =
                Robolectric.buildActivity(LorrobexSplashScreenActivity.class, launch).setup();
        // Moves the main looper's clock 1500 ms on so the splash's delayed start runs; this
        // assumes the splash waits no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // getNextStartedActivity pops the recorded start, so repeated forwarded calls in one test
        // each read the start their own splash made.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void signedIn() {
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        // The user value set here lasts for the rest of the test, so every later forwarded call in
        // it sees a signed-in user.
        app.getKeyvalue();
        app.setUserValue("Reader");
    }

    @Test
    public void launcherStartsTheShellInANewTask() {
        Intent main = forwarded(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void storeMessagesGoToTheStoreOnlyForASignedInUser() {
        // Signed out, the message is not parsed but handed on whole as storeMsg.
        Intent signedOut = forwarded(new Intent("share.calronia").putExtra("msg_from_browser", "sId=12&bId=7"));
        assertEquals("sId=12&bId=7", signedOut.getStringExtra("storeMsg"));
        signedIn();
        // Signed in, the same message "sId=12&bId=7" is split on & and =: every pair lands in
        // storeIDList, and sId's 12 also becomes storeID.
        Intent store = forwarded(new Intent("share.calronia").putExtra("msg_from_browser", "sId=12&bId=7"));
        HashMap<?, ?> ids = (HashMap<?, ?>) store.getSerializableExtra("storeIDList");
        assertEquals("7", ids.get("bId"));
        assertEquals("12", store.getStringExtra("storeID"));
        // An eid pair routes to the export instead: exportID is 9 and no storeID is set.
        Intent export = forwarded(new Intent("share.calronia").putExtra("msg_from_browser", "eid=9"));
        assertEquals("9", export.getStringExtra("exportID"));
        assertNull(export.getStringExtra("storeID"));
    }

    /** A browser message one of whose pairs has an empty value. */
    @Test
    public void storeMessageWithAnEmptyValueStillReachesTheStore() {
        signedIn();
        // bId has an empty value here, yet parsing goes on and sId still maps to 12.
        Intent store = forwarded(new Intent("share.calronia").putExtra("msg_from_browser", "sId=12&bId="));
        HashMap<?, ?> ids = (HashMap<?, ?>) store.getSerializableExtra("storeIDList");
        assertEquals("12", ids.get("sId"));
    }

    @Test
    public void pushPayloadsAndSharedPdfsAreHandedOn() {
        // A body carrying a type is forwarded unchanged as notificationData.
        Intent push = forwarded(new Intent().putExtra("body", "{\"type\":\"export\",\"id\":\"e1\"}"));
        assertEquals("{\"type\":\"export\",\"id\":\"e1\"}", push.getStringExtra("notificationData"));
        // a payload without a type is no push
        assertNull(forwarded(new Intent().putExtra("reqBody", "{\"id\":\"e1\"}")).getStringExtra("notificationData"));
        // A file URI with the PDF type reaches the reader as its string form.
        Intent pdf = forwarded(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.pdf"), "application/pdf"));
        assertEquals("file:///sdcard/a.pdf", pdf.getStringExtra("openPdfReader"));
        // A content URI is not handed on as openPdfReader, though its type is also PDF.
        Intent named = forwarded(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://files/a?_display_name=a.pdf"), "application/pdf"));
        assertFalse(named.hasExtra("openPdfReader"));
    }

    /** A /store_x link arriving while the splash shows opens that store. */
    @Test
    public void storeDeepLinkNamesTheStore() {
        signedIn();
        ActivityController<LorrobexSplashScreenActivity> splash = Robolectric.buildActivity(LorrobexSplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        // The deep link comes through newIntent before the splash's delay ends, and the forwarded
        // start still names store 12.
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/store_12")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("12", main.getStringExtra("storeID"));
        assertTrue(main.getComponent().getClassName().endsWith("MainActivity"));
    }

    /** A /store_x link that starts the app opens that store too. */
    @Test
    public void storeDeepLinkOnAColdStartNamesTheStore() {
        signedIn();
        // Here the link is the launch intent itself, on another host, and the store ID is still
        // 12.
        Intent main = forwarded(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.bookstore.example/store_12")));
        assertEquals("12", main.getStringExtra("storeID"));
    }
}
