package app.calronia.manahij.book.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.ShellFixture;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.enums.ReplicationState;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.constants.Constants;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsLIstFragment;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Browsing the learning paths assigned to the user: the Mailbox's learning path tab in the left drawer. */
@RunWith(RobolectricTestRunner.class)
public class LearningPathListTest {
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
    }

    /**
     * Job: the learning path tab lists the paths' authors, newest first; the first author's paths
     * fill the right pane, and picking another author shows theirs.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void listsPathsByAuthor() throws Exception {
        localserver.LocalServer server = SharingFixture.startServer(false);
        try {
            SharingFixture.signIn(server, SharingFixture.READER, "INXB", "ASMB", "LPMB");
            CouchbaseMain manager = SharingFixture.openDatabase();
            main = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity shell = main.get();
            AppFixture.waitFor("the synced paths", () -> manager.searchAllDocument("learningpathviewer").size() == 3);

            assertEquals(Arrays.asList("Reading path", "Stories path"), listedPaths(shell));
            LearningPath_LeftFragment list = null;
            for (androidx.fragment.app.Fragment page : ((OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options")).getChildFragmentManager().getFragments()) {
                if (page instanceof LearningPath_LeftFragment) list = (LearningPath_LeftFragment) page;
            }
            RecyclerView authors = list.recyclerview;
            assertEquals(2, authors.getAdapter().getItemCount());
            assertEquals("Sara Haddad", text(authors, 0));
            assertEquals("Samira Nasser", text(authors, 1));

            android.view.View author = app.calronia.manahij.ShellFixture.shownRow(authors, "Samira Nasser");
            org.junit.Assert.assertFalse(author.findViewById(R.id.lp_mood).isShown()); // an author's row has no path to view in a mode
            EditorFixture.touch(author.findViewById(R.id.path_layout));
            assertEquals("Samira Nasser", ((TextView) shell.findViewById(R.id.folder_name)).getText().toString());
            assertEquals(Arrays.asList("Decimals path"), shownPaths(shell));
        } finally {
            SharingFixture.tearDown(server);
        }
    }

    /**
     * Job: the sync brings each user, signed in from the main screen, the paths the server assigns
     * her organisation: the school's two for one user, the harbour's one for the next, once the
     * first signed out, which stopped her replication (its stop closed her database).
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void syncBringsEachUserThePathsOfHerOrganisation() throws Exception {
        localserver.LocalServer server = ShellFixture.startServer(SharingFixture.READER);
        try {
            server.grantFeature(SharingFixture.READER, "LPMB");
            server.grantFeature("maya@harbour.example", "LPMB");
            main = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity shell = main.get();
            List<String> reports = new ArrayList<>();
            LorrobexApplication.getInstance().addObserver(reports::add);

            signIn(shell, SharingFixture.READER, reports);
            assertEquals(Arrays.asList("Reading path", "Stories path"), listedPaths(shell));

            ShellFixture.touchProfileRow(shell, R.id.logout_layout); // the profile popup's Sign out row, confirmed
            EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
            AppFixture.waitFor("the replication's stop", () -> reports.contains(report(OperationCode.LOGOUT_COMPLETED, -1, "Logout process completed successfully.")));
            assertFalse(shell.manager.isDatabaseOpen());

            signIn(shell, "maya@harbour.example", reports);
            assertEquals(Arrays.asList("Tides path"), listedPaths(shell)); // her Mailbox lists what her sync brought
        } finally {
            SharingFixture.tearDown(server);
        }
    }

    /** Signed in with the account by touching the profile icon, then its popup's login row; returns once the sync reports it waits for changes. */
    private static void signIn(MainActivity shell, String email, List<String> reports) throws Exception {
        reports.clear();
        ShellFixture.touchProfileRow(shell, R.id.button_login);
        ShellFixture.answerSignIn(shell, email);
        AppFixture.waitFor("the sync of " + email, () -> reports.contains(report(OperationCode.REPLICATION_STATE_CHANGE, ReplicationState.IDLE.id, Constants.REPLICATION_MSG_IDLE)));
    }

    private static String report(OperationCode code, int state, String message) {
        return "{\"OperationCode\":" + code.id + (state == -1 ? "" : ",\"ReplicationState\":" + state) + ",\"Message\":" + org.json.JSONObject.quote(message) + "}";
    }

    /** The Mailbox, then its learning path tab, each touched; the paths the right pane shows. */
    private static List<String> listedPaths(MainActivity shell) {
        EditorFixture.touch(((android.view.ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(1));
        com.google.android.material.tabs.TabLayout tabs = ((OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options")).tablayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            android.view.View tab = tabs.getTabAt(i).view;
            if (shell.getString(R.string.learningpath).equals(tabs.getTabAt(i).getCustomView().getTag())) {
                tabs.scrollTo(tab.getLeft(), 0); // the strip swiped until the tab shows
                EditorFixture.touch(tab);
            }
        }
        return shownPaths(shell);
    }

    private static List<String> shownPaths(MainActivity shell) {
        RecyclerView paths = ((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the list lays out its rows
        EditorFixture.await(() -> paths.findViewHolderForAdapterPosition(0) != null); // on a busy machine the sync's rows come later: the user waits
        RecyclerView shown = EditorFixture.find(paths.findViewHolderForAdapterPosition(0).itemView, RecyclerView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shown.getAdapter().getItemCount(); i++) titles.add(text(shown, i));
        return titles;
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
            main = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity shell = main.get();
            AppFixture.waitFor("the synced paths", () -> manager.searchAllDocument("learningpathviewer").size() == 3);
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
            EditorFixture.touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button));
            RecyclerView back = player.findViewById(R.id.navigation_recycler_view);
            assertEquals(android.view.View.VISIBLE, back.getVisibility());
            assertEquals("Reading path", text(back, 0, R.id.book_title));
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
        return text(list, position, R.id.learning_title);
    }

    /** The text of the row the list lays out at the position (scrolled to it). */
    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the list lays out the row
        EditorFixture.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
