package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.calronia.manahij.QuizActivity.QuizJavaScriptInterface;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import java.io.File;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import page.CreationsType;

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
        tabs.getChildAt(1).performClick();
        assertEquals("file:///" + dir + "p1/hint.html", shadowOf(front).getLastLoadedUrl());
        assertTrue(tabs.getChildAt(1).isSelected());

        activity.next_layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", activity.actionBar.pageNameData.getText().toString());
        assertEquals(View.GONE, activity.next_layout.getVisibility());
    }

    /**
     * Job: a quiz page is answered, wrong once and right once, each answer checked against the page's
     * Answer in Book.xml and the score handed back to the page; the page's quiz.js is the one the
     * app unpacked from its expansion file.
     */
    @Test
    public void answersQuizCheckedAgainstBookXml() throws Exception {
        AppFixture.unpackContent();
        DocumentBook quiz = AppFixture.book("quiz8", "Capitals", CreationsType.QUIZ);
        quiz.setPageCount(2);
        AppFixture.write("quiz8", "Book.xml", "<Book><Page ETitle=\"France\" ATitle=\"فرنسا\" Answer=\"Paris\">"
                + "<Enr Title=\"Question\" Path=\"Quiz/1/q1/index.html\"/></Page>"
                + "<Page ETitle=\"Spain\" ATitle=\"إسبانيا\" Answer=\"Madrid\"><Enr Title=\"Question\" Path=\"Quiz/1/q2/index.html\"/></Page></Book>");
        String page = "<p>Capital of %s?</p><button data-answer=\"Lyon\">Lyon</button><button data-answer=\"%s\">%s</button>"
                + "<script src=\"../../../../commonfiles/quiz.js\"></script>";
        AppFixture.write("quiz8", "Quiz/1/q1/index.html", String.format(page, "France", "Paris", "Paris"));
        AppFixture.write("quiz8", "Quiz/1/q2/index.html", String.format(page, "Spain", "Madrid", "Madrid"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        intent.putExtra("book", quiz);
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView first = frontPage(activity);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(first).getLastLoadDataWithBaseURL();
        File script = Paths.get(loaded.baseUrl.substring("file://".length()))
                .resolve("../../../../../commonfiles/quiz.js").normalize().toFile();
        assertEquals(new File(AllConstantVariables.TARGET_BASE_DIR_PATH + "commonfiles/quiz.js").getCanonicalFile(),
                script.getCanonicalFile());
        assertTrue(loaded.data.contains("../../../../../commonfiles/quiz.js") && script.isFile());

        JSONObject wrong = new JSONObject(((QuizJavaScriptInterface) shadowOf(first).getJavascriptInterface("Android"))
                .checkAnswer("Lyon"));
        assertEquals("{\"right\":false,\"score\":0,\"answered\":1,\"questions\":2}", wrong.toString());

        activity.next_layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject right = new JSONObject(((QuizJavaScriptInterface) shadowOf(frontPage(activity))
                .getJavascriptInterface("Android")).checkAnswer("Madrid"));
        assertEquals("{\"right\":true,\"score\":1,\"answered\":2,\"questions\":2}", right.toString());
    }

    /** The page in front (ViewPager adds each page at index 0, so look it up from its tab row). */
    private static WebView frontPage(QuizActivity activity) {
        return ((View) activity.currentEnrTabsLayout.getParent().getParent().getParent()).findViewById(R.id.quiz_webView);
    }
}
