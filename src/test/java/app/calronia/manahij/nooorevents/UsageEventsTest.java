package app.calronia.manahij.nooorevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.R;
import app.calronia.manahij.ShellFixture;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.elesson.DrawerViewRec;

import com.couchbase.lite.CouchbaseMain;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import page.CreationsType;

/** Usage events: time per page of a closed book, and the app's session time of the day. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsRecorder.class)
public class UsageEventsTest {

    private TimeZone zone;

    @Before
    public void setUp() {
        AnalyticsRecorder.clear();
        // A zone where it is about noon now, so today's events of the test fit before now.
        zone = TimeZone.getDefault();
        int hour = (int) ((System.currentTimeMillis() / 3_600_000L) % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Job: closing a lesson hands the time spent on each of its pages to FirebaseEventService, which logs it. */
    @Test
    public void closingLessonLogsTimeOnEachPage() throws Exception {
        CouchbaseMain manager = EditorFixture.signIn();
        EditorFixture.grant("ELECRTTAB");
        CreateELEBook editor = EditorFixture.start(CreateELEBook.class, EditorFixture.newBookIntent(manager, "Lesson", CreationsType.NELE));
        EditorFixture.await(() -> !editor.pageEventList.isEmpty()); // the lesson shows its first page
        String bookId = editor.childStoreBook.getbId();
        Thread.sleep(300);
        // a second page (the editor's new-page popup), then the first one again from the lesson's drawer
        EditorFixture.addPage(editor, "Blank page");
        Thread.sleep(300);
        String first = editor.bookdetails.getPagesArray().get(0);
        EditorFixture.touch(((ActionbarLayout) editor.findViewById(R.id.action_bar)).settings);
        ShellFixture.tapText(EditorFixture.find(editor.getWindow().getDecorView(), DrawerViewRec.class),
                editor.bookdetails.getPagesMap().get(first).getTitle());
        assertEquals(first, editor.currentPageNumber);
        EditorFixture.close(editor);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FirebaseEventService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FirebaseEventService.class, started).create().startCommand(0, 1);
        EditorFixture.await(() -> AnalyticsRecorder.names.size() == 2); // sent 200 ms apart
        assertEquals(2, AnalyticsRecorder.names.size());
        for (Bundle page : AnalyticsRecorder.params) {
            assertEquals(bookId, page.getString(LorrobexEvents.BOOKID));
            assertTrue(page.getInt(LorrobexEvents.TIME_SPENT_ON_PAGE) >= 300);
            assertTrue(page.getLong("NELE") >= 600);
        }
    }

    /** Job: a closed book's page times are sent 200 ms apart off the main thread; the service's start returns at once. */
    @Test
    public void sendsPageTimesOffTheMainThread() {
        java.util.HashMap<String, PageEvent> pages = new java.util.HashMap<>();
        for (int i = 0; i < 5; i++) {
            PageEvent page = new PageEvent();
            page.setPageId("page" + i);
            page.setTimeSpentOnPage(1000);
            pages.put(String.valueOf(i), page);
        }
        app.calronia.manahij.store.models.DocumentBook book = new app.calronia.manahij.store.models.DocumentBook();
        book.setbId("book1");
        Robolectric.buildService(FirebaseEventService.class, new Intent().putExtra("book", book).putExtra("page_event_list", pages)
                .putExtra("time_spent_on_book", 5000L).putExtra("book_type", "NELE")).create().startCommand(0, 1);
        assertTrue("the start waited for the sends", AnalyticsRecorder.names.size() < 5);
        EditorFixture.await(() -> AnalyticsRecorder.names.size() == 5);
        assertEquals(5, AnalyticsRecorder.names.size());
    }

    /**
     * Job: GetAppSessionService reports today's time in the app: the sessions from foreground to
     * background, other apps' events left out.
     */
    @Test
    public void reportsTodaysSessionTime() {
        long start = AppUtil.getDayRange(0)[0] + 1000;
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        String app = "app.calronia.manahij";
        shadowOf(usm).addEvent(app, start, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent("com.other", start + 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent(app, start + 4_000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(usm).addEvent("com.other", start + 9_000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(usm).addEvent(app, start + 10_000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent(app, start + 12_500, UsageEvents.Event.MOVE_TO_BACKGROUND);

        Robolectric.buildService(GetAppSessionService.class, new Intent()).create().startCommand(0, 1);

        EditorFixture.await(() -> !AnalyticsRecorder.names.isEmpty()); // read on a worker thread
        assertEquals(1, AnalyticsRecorder.names.size());
        assertEquals(LorrobexEvents.TIMESPENTONAPP, AnalyticsRecorder.names.get(0));
        assertEquals(6_500L, AnalyticsRecorder.params.get(0).getLong(LorrobexEvents.TIMESPENTONAPP));
    }

    /** Job: GetAppSessionService reads the day's usage events and reports the time off the main thread. */
    @Test
    public void readsTodaysSessionsOffTheMainThread() {
        long start = AppUtil.getDayRange(0)[0] + 1000;
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent("app.calronia.manahij", start, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent("app.calronia.manahij", start + 3_000, UsageEvents.Event.MOVE_TO_BACKGROUND);

        Robolectric.buildService(GetAppSessionService.class, new Intent()).create().startCommand(0, 1);

        EditorFixture.await(() -> !AnalyticsRecorder.threads.isEmpty());
        assertNotEquals(android.os.Looper.getMainLooper().getThread(), AnalyticsRecorder.threads.get(0));
    }

}
