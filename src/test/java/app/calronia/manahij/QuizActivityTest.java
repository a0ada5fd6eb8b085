package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.QuizActivity.QuizJavaScriptInterface;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;


import java.io.File;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import page.CreationsType;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    private DocumentBook book;

    @Before
    public void setUp() throws Exception {
        AppFixture.resetPaths();
        book = AppFixture.book("quiz7", "Fractions drill", CreationsType.QUIZ);
        book.setPageCount(2);
        AppFixture.write("quiz7", "Book.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Book><Page ETitle=\"Halves\" ATitle=\"أنصاف\">"
                + "<Enr Title=\"Question\" Path=\"p1/q.html\"/><Enr Title=\"Hint\" Path=\"p1/hint.html\"/></Page>"
                + "<Page ETitle=\"Quarters\" ATitle=\"أرباع\"><Enr Title=\"Question\" Path=\"p2/q.html\"/></Page></Book>");
        AppFixture.write("quiz7", "p1/q.html", "<p>1/2 + 1/2 = ?</p><script src=\"../../../../commonfiles/quiz.js\"></script>");
        AppFixture.write("quiz7", "p1/hint.html", "<p>hint</p>");
        AppFixture.write("quiz7", "p2/q.html", "<p>1/4 + 1/4 = ?</p>");
    }

    /** Job: open a quiz book from the shelf; its pages come from Book.xml, each with its enrichment tabs. */
    @Test
    public void opensQuizBookPagesFromBookXml() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        intent.putExtra("book", book);
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        QuizActivity activity = controller.get();

        assertEquals("1/2", activity.actionBar.pageNameData.getText().toString());
        assertEquals(View.GONE, activity.back_layout.getVisibility());
        assertEquals(View.VISIBLE, activity.next_layout.getVisibility());

        String dir = AllConstantVariables.BOOK_DIR_PATH + "quiz7/";
        LinearLayout tabs = activity.currentEnrTabsLayout;
        // The page in front (ViewPager adds each page at index 0, so look it up from its tab row).
        WebView front = ((View) tabs.getParent().getParent().getParent()).findViewById(R.id.quiz_webView);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(front).getLastLoadDataWithBaseURL();
        assertEquals("file:///" + dir + "p1/", loaded.baseUrl);
        assertTrue(loaded.data, loaded.data.contains("1/2 + 1/2")
                && loaded.data.contains("../../../../../commonfiles/quiz.js"));
        assertEquals(2, tabs.getChildCount());

        // The Hint tab loads its page into the page in front.
        EditorFixture.touch(tabs.getChildAt(1));
        assertEquals("file:///" + dir + "p1/hint.html", shadowOf(front).getLastLoadedUrl());
        assertTrue(tabs.getChildAt(1).isSelected());

        EditorFixture.touch(activity.next_layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", activity.actionBar.pageNameData.getText().toString());
        assertEquals(View.GONE, activity.next_layout.getVisibility());
    }

    /** Job: open a quiz book whose page has no enrichment; the page shows in the pager, with no loading dialog over it. */
    @Test
    public void opensQuizPageWithoutEnrichments() throws Exception {
        AppFixture.write("quiz7", "Book.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Book><Page ETitle=\"Halves\" ATitle=\"أنصاف\" Answer=\"1\"/></Book>");
        book.setPageCount(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        intent.putExtra("book", book);
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1/1", activity.actionBar.pageNameData.getText().toString());
        View page = (View) activity.currentEnrTabsLayout.getParent().getParent().getParent();
        assertNotNull("the page is in the pager", page.getParent());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Job: a quiz book from the store (filed on the shelf by picking its curriculum store, downloaded by
     * a tap on it) opens from the shelf; its page is answered, wrong once and right once, each answer
     * checked against the page's Answer in Book.xml and the score handed back to the page, through the
     * bridge of the app's own quiz.js.
     */
    @Test
    public void answersAQuizBookFromTheShelfWrongAndRight() throws Exception {
        LocalServer server = ShellFixture.startServer(ShellFixture.READER);
        ActivityController<MainActivity> main = ShellFixture.signedInMain(ShellFixture.READER);
        StoreServer store = com.google.protobuf.StoreFixture.startServer();
        try {
            AppFixture.unpackContent();
            LorrobexApplication app = LorrobexApplication.getInstance();
            MainActivity shell = main.get();
            EditorFixture.touch(((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).emptyView);
            AppFixture.waitFor("the curriculum stores", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            RecyclerView stores = EditorFixture.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
            AppFixture.waitFor("the first store's row", () -> stores.findViewHolderForAdapterPosition(0) != null);
            EditorFixture.touch(stores.findViewHolderForAdapterPosition(0).itemView);
            String quizId = shell.manager.generateBookDocId("book", "c-capitals-quiz");
            AppFixture.waitFor("the quiz on the store's shelf", () -> !ShadowDialog.getLatestDialog().isShowing()
                    && shell.shelfdetails.get(shell.manager.getUser() + ".pub-lang.shelf") != null
                    && shell.shelfdetails.get(shell.manager.getUser() + ".pub-lang.shelf").getBookIDs().contains(quizId));
            ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Smart Curriculum");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the row's strip shows its books a second later

            File bookXml = new File(AllConstantVariables.BOOK_DIR_PATH + "c-capitals-quiz/Book.xml");
            // the store's GraphQL queries (the zip's password) go to the same REST host, here the store server's
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("rest_server_url", store.getHttpBaseUrl() + "/").commit();
            tapCover(shell, "Capitals Quiz"); // not downloaded yet: the tap downloads it
            AppFixture.waitFor("the download", () -> bookXml.isFile() && app.map.isEmpty());
            tapCover(shell, "Capitals Quiz");
            Intent opened = shadowOf(shell).getNextStartedActivity();
            assertEquals(QuizActivity.class.getName(), opened.getComponent().getClassName());
            QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // the page's script is the quiz.js the app unpacked from its expansion file
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(frontPage(quiz)).getLastLoadDataWithBaseURL();
            assertTrue(loaded.data, loaded.data.contains("Capital of France?") && loaded.data.contains("../../../../../commonfiles/quiz.js"));
            assertEquals(new File(AllConstantVariables.TARGET_BASE_DIR_PATH + "commonfiles/quiz.js").getCanonicalFile(),
                    new File(loaded.baseUrl.substring("file://".length()), "../../../../../commonfiles/quiz.js").getCanonicalFile());
            QuizJavaScriptInterface page = (QuizJavaScriptInterface) shadowOf(frontPage(quiz)).getJavascriptInterface("Android");
            assertEquals("{\"right\":false,\"score\":0,\"answered\":1,\"questions\":2}", page.checkAnswer("Lyon"));
            EditorFixture.touch(quiz.next_layout);
            shadowOf(Looper.getMainLooper()).idle();
            page = (QuizJavaScriptInterface) shadowOf(frontPage(quiz)).getJavascriptInterface("Android");
            assertEquals("{\"right\":true,\"score\":1,\"answered\":2,\"questions\":2}", page.checkAnswer("Madrid"));
        } finally {
            main.pause().stop().destroy();
            store.stop();
            server.stop();
        }
    }

    /** Taps the cover of the shelf book with the title (its name shows under the cover). */
    private static void tapCover(MainActivity shell, String title) throws InterruptedException {
        View[] name = {null};
        AppFixture.waitFor("the cover of " + title, () -> {
            try {
                name[0] = ShellFixture.scrollTo(shell.findViewById(R.id.fragment_right), title);
            } catch (AssertionError notShownYet) {
                // the shelf's rows are laid out as the list scrolls: looked for again
            }
            return name[0] != null;
        });
        EditorFixture.touch(((View) name[0].getParent()).findViewById(R.id.book_image_thumb));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page in front (ViewPager adds each page at index 0, so look it up from its tab row). */
    private static WebView frontPage(QuizActivity activity) {
        return ((View) activity.currentEnrTabsLayout.getParent().getParent().getParent()).findViewById(R.id.quiz_webView);
    }
}
