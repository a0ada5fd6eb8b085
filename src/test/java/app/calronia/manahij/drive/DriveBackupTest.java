/*
 * Robolectric tests that run MainActivity against a local Drive server and check what the profile
 * popup's backup and restore rows leave there and on the device. setUp starts the server, whose
 * root URL goes into the default preferences, and signs in an account with the BKUP feature code;
 * tearDown undoes both. Robolectric only records started services, so each test takes the recorded
 * intent for ButtonSyncbackgroundService and runs the service itself with buildService and
 * startCommand. Every wait goes through DriveFixture.idleUntil, which runs the main looper until a
 * condition holds or time runs out.
 */
package app.calronia.manahij.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;

import drivestub.DriveStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Backing up the books to Drive (the account's app data folder) and restoring them from it. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    /**
     * Used as the book's folder name, as its key under "books" in Info.json, and in the zip's
     * name, "<id>.zip".
     */
    private static final String BOOK_ID = "1700000000001";
    private DriveStubServer drive;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        drive = DriveFixture.startDrive();
        DriveFixture.signIn("BKUP");
    }

    @After
    public void tearDown() {
        // The controller is only set once a test builds the activity, so a test that fails earlier
        // still reaches signOut and stop. The sign-in store outlives the application, so signing
        // out keeps the next test from starting signed in.
        if (controller != null) controller.pause().stop().destroy();
        DriveFixture.signOut();
        drive.stop();
    }

    /** Job: back up all books, then restore the one that was lost on the device. */
    @Test
    public void backsUpAllBooksAndRestoresThem() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        CouchbaseMain manager = CouchbaseMain.getInstance(main);
        DocumentBook book = DriveFixture.createBook(manager, BOOK_ID, "Backed up");
        // Registers the book in the manager's all-books map under its document id, next to the
        // database document that createBook wrote.
        manager.getAllBooksDocument().put(book.getcDoucmentId(), book);

        // the profile popup's backup row starts the backup service
        app.calronia.manahij.ShellFixture.touchProfileRow(main, R.id.backup_layout);
        // A one-element array lets the lambda keep the intent it found, because a lambda may only
        // capture effectively final locals.
        android.content.Intent[] started = new android.content.Intent[1];
        // Each getNextStartedService call removes the next recorded intent, so services of other
        // classes are skipped and polling goes on until the sync service shows up.
        assertTrue(DriveFixture.idleUntil(() -> (started[0] = org.robolectric.Shadows.shadowOf(main.getApplication()).getNextStartedService()) != null
                && started[0].getComponent().getClassName().endsWith("ButtonSyncbackgroundService"), 10));
        android.content.Intent backup = started[0]; // created as Android creates a started service
        // The service is started with flags 0 and start id 1.
        Robolectric.buildService(app.calronia.manahij.store.utils.ButtonSyncbackgroundService.class, backup).create().startCommand(0, 1);
        assertTrue(DriveFixture.idleUntil(() -> button(R.id.backup_yes) != null, 20));
        app.calronia.manahij.EditorFixture.touch(button(R.id.backup_yes));
        // info() reads the server folder again on each poll, so this waits until Info.json exists
        // and mentions the book.
        assertTrue("Info.json lists the book", DriveFixture.idleUntil(() -> info() != null && info().contains(BOOK_ID), 30));

        JSONObject books = new JSONObject(info()).getJSONObject("books");
        assertEquals("Backed up", books.getJSONObject(BOOK_ID).getString("title"));
        JSONObject zip = DriveFixture.driveFiles(drive).get(BOOK_ID + ".zip");
        // The gDriveId kept for the book in Info.json must be the id of the uploaded zip.
        assertEquals(books.getJSONObject(BOOK_ID).getString("gDriveId"), zip.getString("id"));
        assertEquals("appDataFolder", zip.getJSONArray("spaces").getString(0));
        // zipNames drops folder paths, so the page file that createBook wrote matches wherever it
        // sits inside the zip.
        assertTrue(zipNames(DriveFixture.driveContent(drive, zip)).contains("page1.html"));

        // the book is lost on the device; restore brings it back from Drive
        File bookDir = new File(AllConstantVariables.BOOK_DIR_PATH + BOOK_ID);
        // Removing both the folder and the database document means the book only comes back
        // through the restore.
        app.calronia.manahij.Utils.deleteRecursive(bookDir);
        manager.getmDatabase().delete(manager.getmDatabase().getDocument(book.getcDoucmentId()));
        assertTrue(DriveFixture.idleUntil(() -> button(R.id.lang_text) != null, 20)); // the backup's message, "Backup complete"
        app.calronia.manahij.EditorFixture.touch(button(R.id.yes)); // read, OK
        app.calronia.manahij.ShellFixture.touchProfileRow(main, R.id.restore_layout);
        assertTrue(DriveFixture.idleUntil(() -> button(R.id.restore_books) != null, 20));
        Dialog restore = ShadowDialog.getLatestDialog();
        app.calronia.manahij.EditorFixture.touch(restore.findViewById(R.id.check_allbooks));
        app.calronia.manahij.EditorFixture.touch(restore.findViewById(R.id.restore_books));
        // Restore has succeeded only once both the page file and the database document are back.
        assertTrue("the book is restored", DriveFixture.idleUntil(() -> new File(bookDir, "page1.html").exists()
                && manager.getmDatabase().getDocument(book.getcDoucmentId()) != null, 30));
    }

    /** Job: a backup that found the device offline lets the next backup run. */
    @Test
    public void backupAfterAnOfflineOneRuns() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network at start is kept so that each pass can bring it back before touching
        // the row.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // The first pass drops the network after the service is requested and before it runs. The
        // second pass runs online, and its confirm dialog must appear.
        for (boolean offline : new boolean[] {true, false}) {
            org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(online);
            app.calronia.manahij.ShellFixture.touchProfileRow(main, R.id.backup_layout);
            android.content.Intent[] started = new android.content.Intent[1];
            assertTrue(DriveFixture.idleUntil(() -> (started[0] = org.robolectric.Shadows.shadowOf(main.getApplication()).getNextStartedService()) != null
                    && started[0].getComponent().getClassName().endsWith("ButtonSyncbackgroundService"), 10));
            if (offline) org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(null); // the network drops before the backup runs
            Robolectric.buildService(app.calronia.manahij.store.utils.ButtonSyncbackgroundService.class, started[0]).create().startCommand(0, 1);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(); // it runs
        }
        // The dialog only shows if the offline run left the second backup free to proceed.
        assertTrue(DriveFixture.idleUntil(() -> button(R.id.backup_yes) != null, 20));
    }

    /**
     * Returns null when no dialog exists or the latest one is not showing, so polls wait for a
     * dialog that is actually on screen.
     */
    private static android.view.View button(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    /**
     * Returns Info.json as UTF-8 text, or null while it is not on the server. Checked exceptions
     * become AssertionError because a BooleanSupplier cannot throw them.
     */
    private String info() {
        try {
            JSONObject file = DriveFixture.driveFiles(drive).get("Info.json");
            return file == null ? null : new String(DriveFixture.driveContent(drive, file), "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * ZipFile needs a file on disk, so the bytes go to a temp file first. Only each entry's base
     * name is kept.
     */
    private static java.util.List<String> zipNames(byte[] bytes) throws Exception {
        File file = File.createTempFile("backup", ".zip");
        java.nio.file.Files.write(file.toPath(), bytes);
        java.util.List<String> names = new java.util.ArrayList<>();
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
            zip.stream().forEach(e -> names.add(new File(e.getName()).getName()));
        }
        return names;
    }
}
