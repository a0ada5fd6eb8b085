package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.calronia.manahij.drive.DriveFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;

import drivestub.DriveStubServer;
import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A creation's share action (its info popup on the shelf): the creation goes up to Drive, readable by anyone, and its link is shared. */
@RunWith(RobolectricTestRunner.class)
public class CreationDriveShareTest {
    private LocalServer server;
    private DriveStubServer drive;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        drive = DriveFixture.startDrive();
        main = ShellFixture.signedInMain(ShellFixture.READER);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        drive.stop();
        server.stop();
    }

    @Test
    public void sharingACreationUploadsItToDriveAndSharesItsLink() throws Exception {
        MainActivity shell = main.get();
        String title = "Essay" + Long.toString(System.nanoTime(), 36);
        shell.createBookClicked(title, 0, false, null);
        DocumentBook book = (DocumentBook) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("book");
        AppFixture.write(book.getbId(), "page1.html", "<p>one</p>");
        String creations = shell.manager.getCreatedShelfDocument().getcDoucmentId();
        AppFixture.waitFor("the book on Creations", () -> shell.shelfdetails.get(creations).getBookIDs().contains(book.getcDoucmentId()));

        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the row's strip shows its books
        ContainerFragment pane = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        View row = text(pane.getView(), title);
        while (row.findViewById(R.id.export) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.export).performClick(); // the creation's popup
        EditorFixture.idle();
        shell.findViewById(R.id.popup).findViewById(R.id.share).performClick(); // its share action

        AppFixture.waitFor("the link shared", () -> shadowOf(shell).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        JSONObject file = DriveFixture.driveFiles(drive).get(book.getbId() + ".zip");
        assertNotNull(file);
        assertTrue(text, text.contains(title) && text.endsWith("uc?id=" + file.getString("id")));
        JSONArray permissions = file.getJSONArray("permissions");
        assertEquals("anyone", permissions.getJSONObject(permissions.length() - 1).getString("type"));
        assertTrue(DriveFixture.driveContent(drive, file).length > 0);
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = text(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
