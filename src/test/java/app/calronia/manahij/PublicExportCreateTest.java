package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.popup.EleShareView;
import app.calronia.manahij.book.views.popup.NotesView_New;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import storeserver.StoreServer;

/**
 * A public export of a store lesson, from its share panel to another user of the lesson: the pages
 * drawn in the preview page and captured, the zip and the captures uploaded, the export created on
 * the server and downloaded into the other user's lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicExportCreateTest {
    private static final String TEACHER = "sara.teacher@school.example";

    /**
     * The teacher's lesson from the store is one her redeemed batch offers for public export: its share
     * panel shows the public switch; two pages picked (one with a tab, one with a note), an empty title
     * refused, then a title; the server records the export, and a student of the same lesson who follows
     * its link downloads both pages into it, with the tab and the note.
     */
    @Test
    public void lessonsPublicExportReachesAnotherUserOfTheLesson() throws Exception {
        LocalServer server = ShellFixture.startServer(TEACHER);
        server.setOrganizationPermission("org-calronia", "isPublicExportEnabled", true);
        for (String code : new String[]{"ELECRTTAB", "ELENOTE", "ELEEXPTCON"}) server.grantFeature(TEACHER, code);
        ActivityController<MainActivity> main = ShellFixture.signedInMain(TEACHER);
        StoreServer store = com.google.protobuf.StoreFixture.startServer();
        try {
            AppFixture.unpackContent();
            MainActivity shell = main.get();
            lessonFromStore(shell, store, server);
            tapCover(shell, "Water Cycle");
            CreateELEBook lesson = EditorFixture.start(CreateELEBook.class, shadowOf(shell).getNextStartedActivity());
            EditorFixture.await(() -> lesson.selectedEnrichmentPage != null);
            EditorFixture.touch(lesson.tabScrollView.findViewById(R.id.adview_id)); // a tab on the first page
            EditorFixture.pick(lesson, "Blank page");
            EditorFixture.touch(lesson.actionBar.settings); // the second page, from the drawer, gets a note
            ShellFixture.tapText(lesson.drawerViewEle, "Condensation");
            EditorFixture.touchOver(lesson.actionBar.settings); // the drawer lies over the page: a touch beside it closes it
            EditorFixture.tapMenu(lesson, R.id.note);
            NotesView_New notes = EditorFixture.find(lesson.getWindow().getDecorView(), NotesView_New.class);
            EditorFixture.touch(notes.findViewById(R.id.fab_addtxt));
            ((EditText) notes.findViewById(R.id.title_edittext)).setText("Clouds");
            ((EditText) notes.findViewById(R.id.description_edittext)).setText("Vapour cools into droplets.");
            EditorFixture.touch(notes.findViewById(R.id.viewnotes)); // the note is saved

            EditorFixture.tapMenu(lesson, R.id.share2); // in the dots popup on a phone
            EditorFixture.await(() -> EditorFixture.find(lesson.getWindow().getDecorView(), EleShareView.class) != null);
            EleShareView share = EditorFixture.find(lesson.getWindow().getDecorView(), EleShareView.class);
            GridView pages = share.findViewById(R.id.gridView);
            EditorFixture.await(() -> pages.getAdapter() != null);
            assertEquals(2, pages.getAdapter().getCount());
            assertEquals(View.VISIBLE, share.findViewById(R.id.switch_root_layout).getVisibility());
            for (int i = 0; i < 2; i++) EditorFixture.touch(pages.getChildAt(i).findViewById(R.id.checkBox));
            EditorFixture.touch(share.findViewById(R.id.done_btn));
            EditorFixture.touch(share.findViewById(R.id.public_export_switch_btn));
            ((EditText) share.findViewById(R.id.public_export_message_edtxt)).setText("For class 5A");
            EditorFixture.touch(share.findViewById(R.id.done_btn)); // no title yet
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes)); // its OK
            ((EditText) share.findViewById(R.id.public_export_title_edtxt)).setText("Water cycle notes");
            ExportEnrichments.exportPages export = exportStartedBy(share.findViewById(R.id.done_btn));
            SharingFixture.waitFor("the preview page", () -> export.webView != null && shadowOf(export.webView).getLastLoadedUrl() != null);
            previewPageRuns(export.webView, () -> server.publicExports().length() > 0);
            JSONObject created = server.publicExports().getJSONObject(0);
            assertEquals("c-water-lesson", created.getString("publishedcontentId"));
            assertEquals("Water cycle notes", created.getString("title"));
            assertTrue(created.getJSONArray("idslist").getString(0).endsWith(".zip"));
            // the lesson then tells her it is shared (after the server has the export); she answers it before closing the lesson
            String shared = lesson.getString(R.string.shared_alert);
            SharingFixture.waitFor("the shared alert", () -> ShadowDialog.getLatestDialog().isShowing()
                    && ShellFixture.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shared) != null);
            EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes)); // its OK

            // the student of the same lesson, on this device, follows the export's link
            EditorFixture.close(lesson);
            ShellFixture.touchProfileRow(shell, R.id.logout_layout); // the profile popup's Sign out row, confirmed
            EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
            ShellFixture.touchProfileRow(shell, R.id.button_login);
            ShellFixture.answerSignIn(shell, ShellFixture.READER);
            AppFixture.waitFor("the student's sign-in", () -> ShellFixture.READER.equals(LorrobexApplication.getInstance().getKeyvalue())
                    && shell.manager.isDatabaseOpen() && LorrobexApplication.getInstance().getAppFeatures() != null);
            lessonFromStore(shell, store, server);
            String link = "eid=" + created.getString("id");
            main.newIntent(new Intent(shell, MainActivity.class).putExtra("storeMsg", link).putExtra("exportID", created.getString("id")));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the mailbox selects its public export tab
            ContainerFragment mailbox = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
            SharingFixture.waitFor("the export's row", () -> mailbox.nodes != null && !mailbox.nodes.isEmpty()
                    && mailbox.recyclerView.findViewHolderForAdapterPosition(0) != null);
            EditorFixture.touch(mailbox.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download_likes));
            PublicExportUserModel.PublicExportUserItem item = (PublicExportUserModel.PublicExportUserItem) mailbox.nodes.get(0).getContent();
            SharingFixture.waitFor("the download", () -> item.getDownloadStatus() != 2);
            assertEquals(1, item.getDownloadStatus());
            Map<String, Object> stored = shell.manager.getmDatabase().getDocument(shell.manager.generateDocId("bookData", "c-water-lesson")).toMap();
            assertEquals(1, ((List<?>) ((Map<?, ?>) stored.get("evaporation")).get("enrichmentPages")).size());
            assertEquals("Clouds", ((Map<?, ?>) ((List<?>) ((Map<?, ?>) stored.get("condensation")).get("notes")).get(0)).get("title"));
        } finally {
            main.pause().stop().destroy();
            store.stop();
            server.stop();
        }
    }

    /** The lesson from the curriculum store the empty shelf offers, onto the shelf and downloaded by a tap on its cover. */
    private static void lessonFromStore(MainActivity shell, StoreServer store, LocalServer server) throws Exception {
        EditorFixture.touch(((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).emptyView);
        AppFixture.waitFor("the curriculum stores", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        EditorFixture.touch(EditorFixture.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).findViewHolderForAdapterPosition(0).itemView);
        String shelf = shell.manager.getUser() + ".pub-lang.shelf", id = shell.manager.generateBookDocId("book", "c-water-lesson");
        AppFixture.waitFor("the lesson on the store's shelf", () -> !ShadowDialog.getLatestDialog().isShowing()
                && shell.shelfdetails.get(shelf) != null && shell.shelfdetails.get(shelf).getBookIDs().contains(id));
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Smart Curriculum");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the row's strip shows its books a second later
        File lesson = new File(AllConstantVariables.BOOK_DIR_PATH + "c-water-lesson/Data/Lesson.xml");
        // the store's GraphQL queries (the zip's password) go to the REST host, here the store server's
        PreferenceManager.getDefaultSharedPreferences(shell).edit().putString("rest_server_url", store.getHttpBaseUrl() + "/").commit();
        tapCover(shell, "Water Cycle");
        AppFixture.waitFor("the download", () -> lesson.isFile() && LorrobexApplication.getInstance().map.isEmpty());
        PreferenceManager.getDefaultSharedPreferences(shell).edit().putString("rest_server_url", server.baseUrl()).commit();
    }

    /**
     * Taps the cover of the shelf book with the title (its name shows under the cover): each shelf row
     * scrolled into view, then its strip of books scrolled until the book shows.
     */
    private static void tapCover(MainActivity shell, String title) throws InterruptedException {
        View[] name = {null};
        AppFixture.waitFor("the cover of " + title, () -> {
            RecyclerView shelves = EditorFixture.find(shell.findViewById(R.id.fragment_right), RecyclerView.class);
            for (int row = 0; name[0] == null && shelves.getAdapter() != null && row < shelves.getAdapter().getItemCount(); row++) {
                shelves.scrollToPosition(row);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the list lays out
                for (int shown = 0; name[0] == null && shown < shelves.getChildCount(); shown++) {
                    try {
                        name[0] = ShellFixture.scrollTo(shelves.getChildAt(shown), title);
                    } catch (AssertionError notInThisRow) {
                        // the book is in another row, or the rows are still being laid out
                    }
                }
            }
            if (name[0] != null) { // a shelf update rebinds the strip's cells: the name is looked at again once laid out, where it shows
                shadowOf(Looper.getMainLooper()).idle();
                int[] at = new int[2];
                View cover = ((View) name[0].getParent()).findViewById(R.id.book_image_thumb);
                cover.getLocationInWindow(at);
                if (!title.equals(((android.widget.TextView) name[0]).getText().toString()) || at[0] < 0
                        || at[0] + cover.getWidth() / 2 >= cover.getRootView().getWidth()) name[0] = null;
            }
            return name[0] != null;
        });
        EditorFixture.touch(((View) name[0].getParent()).findViewById(R.id.book_image_thumb));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The public export the tap starts. Its preview page is a WebView of its own in no window, so it is
     * taken from the task, which is found among the background tasks the tap runs (each one's future
     * holds the task it runs).
     */
    private static ExportEnrichments.exportPages exportStartedBy(View done) throws Exception {
        List<Runnable> started = new java.util.concurrent.CopyOnWriteArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            started.add(task);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        try {
            EditorFixture.touch(done);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        for (Runnable future : started) {
            java.lang.reflect.Field task = future.getClass().getDeclaredField("this$0");
            task.setAccessible(true);
            if (task.get(future) instanceof ExportEnrichments.exportPages) {
                return (ExportEnrichments.exportPages) task.get(future);
            }
        }
        throw new AssertionError("no public export started");
    }

    /**
     * What the preview page's script does in a real WebView: once loaded it reports ready
     * (Android.isPreviewReady), and after each page given to it (setPageData) has drawn its cards it
     * reports them loaded (Android.sendCardsLoadComplete).
     */
    static void previewPageRuns(LorrobexWebView webView, java.util.function.BooleanSupplier done) throws Exception {
        ShadowWebView preview = shadowOf(webView);
        assertTrue(preview.getLastLoadedUrl(), preview.getLastLoadedUrl().endsWith("LorrobexPreview/index.html"));
        JavaScriptInterface page = (JavaScriptInterface) preview.getJavascriptInterface("Android");
        String handled = preview.getLastLoadedUrl();
        page.isPreviewReady("");
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the export did not finish");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String url = preview.getLastLoadedUrl();
            if (url != handled && url.startsWith("javascript:setPageData(")) {
                handled = url;
                page.sendCardsLoadComplete("{}");
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
