package app.calronia.manahij.book.fragments;

import static app.calronia.manahij.EditorFixture.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsLIstFragment;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.MutableDocument;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Browsing the learning paths assigned to the user: the Mailbox's learning path tab in the left drawer. */
@RunWith(RobolectricTestRunner.class)
public class LearningPathListTest {
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
    }

    /** A learning path as the sync brings it to the user's database ("learningpathviewer"). */
    private static void syncedPath(CouchbaseMain manager, String id, String name, String owner, long createdAt) throws Exception {
        MutableDocument doc = new MutableDocument(id + "_learningpathviewer");
        doc.setString("type", "learningpathviewer");
        doc.setString("learningPathId", id);
        doc.setString("learningPathName", name);
        doc.setString("owner", owner + "@school.example");
        doc.setString("ownerName", owner);
        doc.setString("createdAt", String.valueOf(createdAt));
        manager.getmDatabase().save(doc);
    }

    /**
     * Job: the learning path tab lists the paths' authors, newest first; the first author's paths
     * fill the right pane, and picking another author shows theirs.
     */
    @Test
    public void listsPathsByAuthor() throws Exception {
        CouchbaseMain manager = EditorFixture.signIn();
        EditorFixture.grant("INXB", "ASMB", "LPMB");
        long day = 86_400_000L;
        syncedPath(manager, "lp1", "Fractions", "Ms Noor", 1_790_000_000_000L);
        syncedPath(manager, "lp2", "Reading", "Mr Sami", 1_790_000_000_000L + day);
        syncedPath(manager, "lp3", "Decimals", "Ms Noor", 1_790_000_000_000L + 3 * day);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();

        OptionsLIstFragment drawer = app.calronia.manahij.ShellFixture.mailboxTab(shell, R.string.learningpath);

        LearningPath_LeftFragment list = null;
        for (androidx.fragment.app.Fragment page : drawer.getChildFragmentManager().getFragments()) {
            if (page instanceof LearningPath_LeftFragment) list = (LearningPath_LeftFragment) page;
        }
        RecyclerView authors = list.recyclerview;
        assertEquals(2, authors.getAdapter().getItemCount());
        assertEquals("Ms Noor", text(authors, 0));
        assertEquals("Mr Sami", text(authors, 1));
        RecyclerView paths = ((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
        RecyclerView shown = EditorFixture.find(row(paths, 0), RecyclerView.class);
        assertEquals(2, shown.getAdapter().getItemCount());
        assertEquals("Decimals", text(shown, 0));
        assertEquals("Fractions", text(shown, 1));

        android.view.View author = app.calronia.manahij.ShellFixture.shownRow(authors, "Mr Sami");
        org.junit.Assert.assertFalse(author.findViewById(R.id.lp_mood).isShown()); // an author's row has no path to view in a mode
        EditorFixture.tap(author.findViewById(R.id.path_layout));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mr Sami", ((TextView) shell.findViewById(R.id.folder_name)).getText().toString());
        shown = EditorFixture.find(row(paths, 0), RecyclerView.class);
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals("Reading", text(shown, 0));
    }

    /**
     * Job: a path tapped in the list is viewed (not stored); the learner opens a sub-path of it, which
     * plays its own page, and the way back names the path again.
     */
    @Test
    public void viewedPathOpensItsSubPath() throws Exception {
        localserver.LocalServer server = app.calronia.manahij.nooorsharing.SharingFixture.startServer(false);
        try {
            app.calronia.manahij.nooorsharing.SharingFixture.signIn(server, app.calronia.manahij.nooorsharing.SharingFixture.READER, "INXB", "ASMB", "LPMB");
            CouchbaseMain manager = app.calronia.manahij.nooorsharing.SharingFixture.openDatabase();
            syncedPath(manager, "lp-reading", "Reading path", "Sara Haddad", 1_790_000_000_000L);
            main = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity shell = main.get();
            app.calronia.manahij.ShellFixture.mailboxTab(shell, R.string.learningpath);
            RecyclerView paths = ((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
            EditorFixture.tap(app.calronia.manahij.ShellFixture.shownRow(paths, "Reading path").findViewById(R.id.path_layout));
            android.content.Intent[] started = new android.content.Intent[1];
            app.calronia.manahij.nooorsharing.SharingFixture.waitFor("the path screen", () -> (started[0] = shadowOf(shell).getNextStartedActivity()) != null);
            app.calronia.manahij.learningpath.LearningPathActivity player =
                    Robolectric.buildActivity(app.calronia.manahij.learningpath.LearningPathActivity.class, started[0]).setup().get();

            // a sub-path of it, on the shelf: the player page reports it picked, the learner opens it
            app.calronia.manahij.store.models.DocumentBook sub = app.calronia.manahij.AppFixture.book("lp-sub", "Stories", page.CreationsType.LEARNINGPATH);
            app.calronia.manahij.AppFixture.write("lp-sub", "index.html", "<html></html>");
            manager.getAllBooksDocument().put(manager.generateBookDocId("book", "lp-sub"), sub);
            app.calronia.manahij.JavaScriptInterface bridge = (app.calronia.manahij.JavaScriptInterface)
                    shadowOf((android.webkit.WebView) player.findViewById(R.id.learning_path_webview)).getJavascriptInterface("Android");
            bridge.sendBookObject(new org.json.JSONObject().put("value", new org.json.JSONObject().put("contentType", "LEARNINGPATH")
                    .put("contentData", new org.json.JSONObject().put("bId", "lp-sub").put("title", "Stories")
                            .put("description", "Short stories").put("thumbnail", ""))).toString());
            app.calronia.manahij.nooorsharing.SharingFixture.waitFor("the item dialog",
                    () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.calronia.manahij.learningpath.LpInfoDialog);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
            EditorFixture.idle();
            RecyclerView back = player.findViewById(R.id.navigation_recycler_view);
            assertEquals(android.view.View.VISIBLE, back.getVisibility());
            assertEquals("Reading path", ((TextView) row(back, 0).findViewById(R.id.book_title)).getText().toString());
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) player.findViewById(R.id.learning_path_webview));
            assertEquals("file:///" + new java.io.File(app.calronia.manahij.book.models.AllConstantVariables.BOOK_DIR_PATH + "lp-sub/index.html").getAbsolutePath(),
                    web.getLastLoadDataWithBaseURL().baseUrl);
            assertEquals("Stories", ((TextView) player.findViewById(R.id.learning_title)).getText().toString());
            // its page asks for its data: its own (it stores none), not the path's
            bridge.learningPathStatus("true");
            app.calronia.manahij.nooorsharing.SharingFixture.waitFor("the sub-path's data", () -> web.getLastLoadedUrl().contains("setLearningPathData"));
            org.junit.Assert.assertFalse(web.getLastLoadedUrl().contains("lp-reading"));

            EditorFixture.tap(app.calronia.manahij.ShellFixture.shownRow(back, "Reading path").findViewById(R.id.root_layout));
            EditorFixture.idle();
            assertEquals(android.view.View.GONE, back.getVisibility());
            assertEquals("Reading path", ((TextView) player.findViewById(R.id.learning_title)).getText().toString());
            bridge.learningPathStatus("true");
            app.calronia.manahij.nooorsharing.SharingFixture.waitFor("the path's data", () -> web.getLastLoadedUrl().contains("\"_id\":\"lp-reading\""));
        } finally {
            app.calronia.manahij.nooorsharing.SharingFixture.tearDown(server);
        }
    }


    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.learning_title)).getText().toString();
    }
}
