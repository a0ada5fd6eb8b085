package app.calronia.manahij.learningpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.CreateELEBook;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.ExamPreviewActivity;
import app.calronia.manahij.JavaScriptInterface;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.ShellFixture;
import app.calronia.manahij.activitymodule.ActivityInboxFullDetailsAdapter;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.ActivityDataHolder;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import page.CreationsType;

/** A learning path assigned to the user, from the Mailbox's learning path tab to its items' screens. */
@RunWith(RobolectricTestRunner.class)
public class LearningPathActivityTest {

    private LocalServer server;
    private CouchbaseMain manager;
    private ActivityController<MainActivity> main;
    private MainActivity shell;

    @Before
    public void setUp() throws Exception {
        server = SharingFixture.startServer(false);
        SharingFixture.signIn(server, SharingFixture.READER, "INXB", "ASMB", "LPMB");
        manager = SharingFixture.openDatabase();
        AppFixture.unpackContent();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shell = main.get();
        AppFixture.waitFor("the synced paths", () -> manager.searchAllDocument("learningpathviewer").size() == 3);
        ShellFixture.mailboxTab(shell, R.string.learningpath);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        SharingFixture.tearDown(server);
    }

    /** Job: the path tapped in the Mailbox is fetched and played, and its quiz item opens in the quiz viewer under the path's title. */
    @Test
    public void playsLearningPathAndOpensItsQuiz() throws Exception {
        LearningPathActivity player = started(shell, LearningPathActivity.class, () -> EditorFixture.tap(pathRow("Reading path").findViewById(R.id.path_layout)));
        ShadowWebView web = shadowOf((WebView) player.findViewById(R.id.learning_path_webview));
        assertEquals("file:///" + AllConstantVariables.TARGET_LEARNING_PATH, web.getLastLoadedUrl());
        assertFalse("an unlabelled, unjoined Download button", player.findViewById(R.id.download_bok).isShown());
        assertTrue(new File(AllConstantVariables.TARGET_LEARNING_PATH).isFile());

        // The player page reports it is ready and gets the path.
        bridge(player).learningPathStatus("true");
        AppFixture.waitFor("the path data", () -> web.getLastLoadedUrl().contains("setLearningPathData"));
        assertTrue(web.getLastLoadedUrl().contains("\"_id\":\"lp-reading\""));

        // The learner picks the quiz of a milestone; the quiz book is on the shelf, so it opens.
        manager.getAllBooksDocument().put(manager.generateBookDocId("book", "quiz7"), AppFixture.book("quiz7", "Fractions drill", CreationsType.QUIZ));
        QuizActivity quiz = started(player, QuizActivity.class, () -> pickItem(player, "QUIZ", "quiz7"));
        assertEquals("Reading path / ", ((TextView) quiz.findViewById(R.id.lp_title)).getText().toString());
    }

    /** The path tapped while the server can't be reached: the requesting dialog goes again when the request fails. */
    @Test
    public void pathTappedWhileTheServerIsDownLeavesNoRequestingDialog() throws Exception {
        server.stop();
        EditorFixture.tap(pathRow("Reading path").findViewById(R.id.path_layout));
        AppFixture.waitFor("the requesting dialog to go", () -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The path's screen shows no idle download ring; an item's dialog names each of its values and its button reads what it does (Download, the book not on the shelf). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pathScreenAndItemDialogShowOnlyWhatTheyName() throws Exception {
        pathScreenAndItemDialog();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pathScreenAndItemDialogShowOnlyWhatTheyNameOnATablet() throws Exception {
        pathScreenAndItemDialog();
    }

    private void pathScreenAndItemDialog() throws Exception {
        LearningPathActivity player = pathPlayed();
        EditorFixture.idle();
        assertFalse("an idle download ring", player.findViewById(R.id.lp_circular_Progress).isShown());
        bridge(player).sendBookObject(new JSONObject().put("value", new JSONObject().put("contentType", "PDF")
                .put("contentData", new JSONObject().put("_id", "nile9").put("bId", "nile9").put("title", "Nile").put("description", "").put("thumbnail", ""))).toString());
        AppFixture.waitFor("the item dialog", () -> ShadowDialog.getLatestDialog() instanceof LpInfoDialog);
        EditorFixture.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        for (int value : new int[]{R.id.from_value, R.id.to_value, R.id.priority_value, R.id.pages_value, R.id.duration_value}) {
            TextView shown = dialog.findViewById(value);
            assertTrue(shown.getText().toString().startsWith(":"));
            TextView label = (TextView) ((android.view.ViewGroup) shown.getParent()).getChildAt(0);
            assertTrue("a label before " + shown.getText(), label != shown && label.isShown() && label.getWidth() > 0 && label.getText().length() > 0
                    && label.getRight() <= shown.getLeft() + 1 && label.getTop() == shown.getTop());
        }
        TextView button = dialog.findViewById(R.id.button);
        assertEquals("", button.getText().toString()); // the hint shows
        assertEquals(player.getString(R.string.book_download), button.getHint().toString());
    }

    /** Job: the path's Mode button views the path as a tap on its row does; its e-lesson item opens in the lesson screen. */
    @Test
    public void modeButtonViewsThePathAndOpensItsLesson() throws Exception {
        DocumentBook lesson = (DocumentBook) EditorFixture.newBookIntent(manager, "Lesson", CreationsType.NELE).getSerializableExtra("book");
        manager.getAllBooksDocument().put(manager.generateBookDocId("book", lesson.getbId()), lesson);
        LearningPathActivity player = started(shell, LearningPathActivity.class, () -> EditorFixture.tap(pathRow("Reading path").findViewById(R.id.lp_mood)));
        assertEquals("Reading path", ((TextView) player.findViewById(R.id.learning_title)).getText().toString());

        CreateELEBook editor = started(player, CreateELEBook.class, () -> pickItem(player, "ELESSON", lesson.getbId()));
        assertEquals("Reading path -->", ((TextView) editor.findViewById(R.id.lp_title)).getText().toString());
    }

    /** Job: the path downloaded to the Import shelf opens from its row's thumbnail, its Info shows its info; its PDF item opens in the reader. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void importedPathOpensItsPdf() throws Exception {
        EditorFixture.tap(pathRow("Reading path").findViewById(R.id.dowload_lp));
        AppFixture.waitFor("the path on the Import shelf", () -> manager.getmDatabase().getDocument(manager.getUser() + ".lp-reading.bookData") != null);
        LearningPathActivity player = started(shell, LearningPathActivity.class, () -> EditorFixture.tap(pathRow("Reading path").findViewById(R.id.lp_thumb)));
        bridge(player).learningPathStatus("true"); // the path's page reports it is ready: 'Loading' goes
        EditorFixture.touch(player.findViewById(R.id.info_layout));
        assertTrue(EditorFixture.find(player.findViewById(R.id.popuplayout), app.calronia.manahij.book.views.popup.BookinfoView.class).isShown());

        DocumentBook atlas = AppFixture.book("atlas3", "Nile Atlas", CreationsType.PDF);
        AppFixture.write("atlas3", "Pdf.pdf", "%PDF-1.4");
        manager.getAllBooksDocument().put(manager.generateBookDocId("book", "atlas3"), atlas);
        pickItem(player, "PDF", "atlas3");
        assertEquals(BookViewActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Reading path", BookDataHolder.lpTitle());
    }

    /** Job: the path on the Import shelf, its cover tapped in the shelf's list view, is played from its stored data; its quiz item opens. */
    @Test
    public void importedPathOpensFromTheShelfList() throws Exception {
        EditorFixture.tap(pathRow("Reading path").findViewById(R.id.dowload_lp));
        AppFixture.waitFor("the path on the Import shelf", () -> manager.getmDatabase().getDocument(manager.getUser() + ".lp-reading.bookData") != null);
        EditorFixture.touch(((android.view.ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(0));
        AppFixture.waitFor("the Imports shelf", () -> ShellFixture.findText(shell.findViewById(R.id.fragment_left), "Imports") != null); // the shelves' update the path brings
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Imports");
        EditorFixture.touch(shell.findViewById(R.id.grid_view));
        RecyclerView shelf = ((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
        LearningPathActivity player = started(shell, LearningPathActivity.class,
                () -> EditorFixture.touch(ShellFixture.shownRow(shelf, "Reading path").findViewById(R.id.bookimage)));
        bridge(player).learningPathStatus("true");
        ShadowWebView web = shadowOf((WebView) player.findViewById(R.id.learning_path_webview));
        AppFixture.waitFor("the path data", () -> web.getLastLoadedUrl().contains("setLearningPathData"));
        assertTrue(web.getLastLoadedUrl().contains("\"name\":\"Reading path\""));

        manager.getAllBooksDocument().put(manager.generateBookDocId("book", "quiz7"), AppFixture.book("quiz7", "Fractions drill", CreationsType.QUIZ));
        QuizActivity quiz = started(player, QuizActivity.class, () -> pickItem(player, "QUIZ", "quiz7"));
        assertEquals("Reading path / ", ((TextView) quiz.findViewById(R.id.lp_title)).getText().toString());
    }

    /** Job: the path's assessment the server assigns the user opens on the Mailbox's Assessment tab, whose start opens the exam. */
    @Test
    public void assignedAssessmentOpensOnTheAssessmentTab() throws Exception {
        LearningPathActivity player = started(shell, LearningPathActivity.class, () -> EditorFixture.tap(pathRow("Reading path").findViewById(R.id.path_layout)));

        pickItem(player, "ASSESSMENT", "asm-reading");
        assertTrue(player.isFinishing());
        player.getWindowManager().removeViewImmediate(player.getWindow().getDecorView()); // Android destroys the finished screen
        main.pause().stop().restart().resume();
        ContainerFragment right = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        EditorFixture.await(() -> right.recyclerView.getAdapter() instanceof ActivityInboxFullDetailsAdapter);
        View exam = right.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Reading", ((TextView) exam.findViewById(R.id.exam_title)).getText().toString());
        assertEquals(View.VISIBLE, exam.findViewById(R.id.start_assessment).getVisibility());
        EditorFixture.touch(exam.findViewById(R.id.start_assessment));
        assertEquals(ExamPreviewActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        assertEquals("asm-reading", ActivityDataHolder.getActivityId());
    }

    /** Job: a path the user stored from its row plays, as a sub-path item of another path, with its own data; the way back plays the parent with its data again. */
    @Test
    public void storedPathPlaysAsASubPath() throws Exception {
        EditorFixture.tap(pathRow("Stories path").findViewById(R.id.dowload_lp));
        AppFixture.waitFor("the stored path", () -> manager.getmDatabase().getDocument(manager.getUser() + ".lp-stories.bookData") != null);
        AppFixture.waitFor("the stored path on the main screen's shelves, which the player's item dialog reads (MainActivity.updateShelf, from the database's change notice)", () -> {
            DocumentBook stored = manager.getAllBooksDocument().get(manager.generateBookDocId("book", "lp-stories"));
            return stored != null && !stored.getBookDataDocId().isEmpty();
        });
        LearningPathActivity player = started(shell, LearningPathActivity.class, () -> EditorFixture.tap(pathRow("Reading path").findViewById(R.id.path_layout)));
        ShadowWebView web = shadowOf((WebView) player.findViewById(R.id.learning_path_webview));
        bridge(player).learningPathStatus("true");
        AppFixture.waitFor("the path's data", () -> web.getLastLoadedUrl().contains("setLearningPathData"));

        pickItem(player, "LEARNINGPATH", "lp-stories");
        assertEquals("Stories path", ((TextView) player.findViewById(R.id.learning_title)).getText().toString());
        assertEquals("file:///" + AllConstantVariables.TARGET_LEARNING_PATH, web.getLastLoadedUrl());
        bridge(player).learningPathStatus("true");
        AppFixture.waitFor("the sub-path's data", () -> web.getLastLoadedUrl().contains("setLearningPathData"));
        assertTrue(web.getLastLoadedUrl().contains("\"_id\":\"lp-stories\""));

        RecyclerView back = player.findViewById(R.id.navigation_recycler_view);
        assertEquals(View.VISIBLE, back.getVisibility());
        EditorFixture.tap(ShellFixture.shownRow(back, "Reading path").findViewById(R.id.root_layout));
        EditorFixture.idle();
        assertEquals("Reading path", ((TextView) player.findViewById(R.id.learning_title)).getText().toString());
        bridge(player).learningPathStatus("true");
        AppFixture.waitFor("the path's data", () -> web.getLastLoadedUrl().contains("setLearningPathData"));
        assertTrue(web.getLastLoadedUrl().contains("\"_id\":\"lp-reading\""));
    }

    /** The paths' shelf expanded to a grid by its arrow, then collapsed from outside it (collapse()): the shelf is a row again, its arrow reading expand. */
    @Test
    public void collapsedPathShelfIsARowAgain() throws Exception {
        RecyclerView shelves = ((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
        EditorFixture.touch(shelves.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expand_shelf));
        RecyclerView paths = shelves.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.books_item_recycler_view);
        assertTrue(paths.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        ((LearningPathListAdaptor) shelves.getAdapter()).collapse();
        EditorFixture.idle();
        View shelf = shelves.findViewHolderForAdapterPosition(0).itemView;
        assertFalse("a grid", ((RecyclerView) shelf.findViewById(R.id.books_item_recycler_view)).getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        assertEquals(shell.getString(R.string.expand_bottom_arrow), ((TextView) shelf.findViewById(R.id.expand_shelf)).getText().toString());
    }

    /** The right pane's row of the path with the title, as the screen shows it. */
    private View pathRow(String title) {
        return ShellFixture.shownRow(((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView, title);
    }


    private static JavaScriptInterface bridge(LearningPathActivity player) {
        return (JavaScriptInterface) shadowOf((WebView) player.findViewById(R.id.learning_path_webview)).getJavascriptInterface("Android");
    }

    /** The player page reports the item picked (as its click does); the learner opens it from the item's dialog. */
    private static void pickItem(LearningPathActivity player, String contentType, String bId) {
        try {
            bridge(player).sendBookObject(new JSONObject().put("value", new JSONObject().put("contentType", contentType)
                    .put("contentData", new JSONObject().put("_id", bId).put("bId", bId).put("title", bId).put("description", "").put("thumbnail", ""))).toString());
            AppFixture.waitFor("the item dialog", () -> ShadowDialog.getLatestDialog() instanceof LpInfoDialog);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        EditorFixture.touch(ShadowDialog.getLatestDialog().findViewById(R.id.button));
    }

    /** The screen the tap starts from the activity, set up as Android starts it. */
    private static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type, Runnable tap) throws Exception {
        tap.run();
        Intent[] next = new Intent[1];
        AppFixture.waitFor("the " + type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return EditorFixture.start(type, next[0]);
    }

    /** On a phone, a PDF opened from the path names the path beside its title: Search gives a field a finger touches that shows the word typed; a word on two pages lists both; Cancel shows the path's title again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pathsPdfSearchesBesideBothTitles() throws Exception {
        pathsPdfSearches();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pathsPdfSearchesBesideBothTitlesOnATablet() throws Exception {
        pathsPdfSearches();
    }

    private void pathsPdfSearches() throws Exception {
        BookViewActivity reader = pathsPdf(pathPlayed());
        EditorFixture.touch(reader.actionBar.search_actionbar);
        android.widget.EditText field = reader.actionBar.searchEditText;
        EditorFixture.touch(field);
        field.setText("sea");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ReaderFixture.waitFor(() -> reader.searchRecyclerView.getAdapter() != null && reader.searchRecyclerView.getAdapter().getItemCount() == 2);
        float room = field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight();
        assertTrue("'sea' (" + field.getLayout().getLineWidth(0) + " px) shows in the field's " + room + " px", field.getLayout().getLineWidth(0) <= room);
        assertEquals("2", reader.total_count.getText().toString());
        EditorFixture.touch(reader.actionBar.closeSearchLayout); // Cancel: the path's title shows again
        assertTrue(reader.actionBar.lp_title.isShown());
    }

    /** On a phone, a finger on the path's title beside a PDF opened from the path closes the reader: the path's screen shows again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pathsTitleGoesBackToThePath() throws Exception {
        pathsTitleGoesBack();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pathsTitleGoesBackToThePathOnATablet() throws Exception {
        pathsTitleGoesBack();
    }

    private void pathsTitleGoesBack() throws Exception {
        LearningPathActivity player = pathPlayed();
        BookViewActivity reader = pathsPdf(player);
        EditorFixture.touch(reader.actionBar.lp_title_layout);
        assertTrue("the reader stays open over the path", reader.isFinishing());
        assertFalse(player.isFinishing());
    }

    /** The path "Reading path" played from its row, its page ready. */
    private LearningPathActivity pathPlayed() throws Exception {
        LearningPathActivity player = started(shell, LearningPathActivity.class, () -> EditorFixture.tap(pathRow("Reading path").findViewById(R.id.path_layout)));
        bridge(player).learningPathStatus("true");
        return player;
    }

    /** The path's PDF item "Nour Dune Notes" opened from the path in the reader, which names the path beside its title. */
    private BookViewActivity pathsPdf(LearningPathActivity player) throws Exception {
        ReaderFixture.placedBook(); // its PDF: "sea" on pages 1 and 3
        DocumentBook book = AppFixture.book(ReaderFixture.BOOK_ID, "Nour Dune Notes", CreationsType.PDF);
        book.setLanguage("english");
        manager.getAllBooksDocument().put(manager.generateBookDocId("book", book.getbId()), book);
        ReaderFixture.grant("BKSRCH");
        BookViewActivity reader = started(player, BookViewActivity.class, () -> pickItem(player, "PDF", book.getbId()));
        ReaderFixture.waitFor(() -> ReaderFixture.pageCount(reader) > 0);
        assertEquals("Reading path / ", reader.actionBar.lp_title.getText().toString());
        return reader;
    }
}
