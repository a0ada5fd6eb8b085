/*
 * Exercises the Assessment screen through Robolectric against a book folder written to disk in
 * setUp. Each test opens the activity with a DocumentBook extra, then plays the player page's side
 * by calling the "Android" JavaScript bridge directly. The app's answer to the page is read back
 * from the web view's last loaded javascript: URL, whose JSON argument holds the assessment and
 * the answer sheet. Saved answers are checked both in answersheet.json and by reopening the
 * screen, which must resume from them.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import page.CreationsType;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    private DocumentBook book;

    @Before
    public void setUp() throws Exception {
        // Must run before write(), which builds its paths from AllConstantVariables.BOOK_DIR_PATH
        // as set here.
        AppFixture.resetPaths();
        book = AppFixture.book("asm5", "Fractions check", CreationsType.ASSESSMENT);
        // The player page is what lets the book open; bookWithoutPlayerPageCloses shows a folder
        // without it finishing at once.
        AppFixture.write("asm5", "index.html", "<html><body>player</body></html>");
        AppFixture.write("asm5", "assessment.json",
                "{\"_id\":\"asm5\",\"name\":\"Fractions check\",\"questions\":[\"q1\",\"q2\"]}");
    }

    private Assessment open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Assessment.class);
        intent.putExtra("book", book);
        // setup() takes the activity through create, start and resume, so the web view has its
        // page before any assertion.
        return Robolectric.buildActivity(Assessment.class, intent).setup().get();
    }

    /** The page's "Android" bridge, called as the player page calls it. */
    private static ExamJavaScriptInterface bridge(Assessment activity) {
        // The cast holds only while the object registered as "Android" is an
        // ExamJavaScriptInterface; anything else throws ClassCastException.
        return (ExamJavaScriptInterface) shadowOf((WebView) activity.findViewById(R.id.webpreview)).getJavascriptInterface("Android");
    }

    private static JSONObject sentData(Assessment activity) throws Exception {
        // The bridge's reply may be posted to the main looper, so it is idled before the last URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) activity.findViewById(R.id.webpreview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:sendAssessmentData(") && url.endsWith(")"));
        // Keeps only the call's argument: for "javascript:sendAssessmentData({...})" it drops the
        // prefix and the final ")", leaving "{...}".
        return new JSONObject(url.substring("javascript:sendAssessmentData(".length(), url.length() - 1));
    }

    /** Job: open an assessment book; the player gets the assessment and the saved answers resume. */
    @Test
    public void playsAssessmentAndKeepsAnswers() throws Exception {
        Assessment activity = open();
        String dir = AllConstantVariables.BOOK_DIR_PATH + "asm5/";
        // The base URL is the book folder, so the page's relative references resolve among the
        // book's own files.
        assertEquals("file://" + dir, shadowOf((WebView) activity.findViewById(R.id.webpreview)).getLastLoadDataWithBaseURL().baseUrl);

        bridge(activity).isStageReady("ready");
        JSONObject data = sentData(activity);
        assertEquals(2, data.getJSONObject("assessment").getJSONArray("questions").length());
        assertEquals(0, data.getJSONObject("answersheet").getInt("status"));
        assertEquals(0, data.getJSONObject("answersheet").getJSONArray("answers").length());

        JSONObject sheet = data.getJSONObject("answersheet");
        sheet.put("status", 1).put("currentQuestion", 2)
                .put("answers", new org.json.JSONArray().put(new JSONObject().put("id", "q1").put("answer", "1/2")));
        // With "false" the sheet is only saved; the file on disk must then show status 1.
        bridge(activity).updateDBAnswerDocument(sheet.toString(), "false");
        assertEquals(1, new JSONObject(new String(Files.readAllBytes(new File(dir + "answersheet.json").toPath()),
                StandardCharsets.UTF_8)).getInt("status"));

        // Opened again, the player resumes from the saved answer sheet; the last answer ends it.
        Assessment again = open();
        bridge(again).isStageReady("ready");
        JSONObject resumed = sentData(again).getJSONObject("answersheet");
        assertEquals(2, resumed.getInt("currentQuestion"));
        // Status 3 together with "true" ends the assessment, and the activity is expected to
        // finish.
        bridge(again).updateDBAnswerDocument(resumed.put("status", 3).toString(), "true");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    /** A book whose folder holds no player page does not open. */
    @Test
    public void bookWithoutPlayerPageCloses() {
        // No files are written for "asm-none", so its folder holds no index.html.
        DocumentBook missing = AppFixture.book("asm-none", "Missing", CreationsType.ASSESSMENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Assessment.class).putExtra("book", missing);
        assertTrue(Robolectric.buildActivity(Assessment.class, intent).setup().get().isFinishing());
    }
}
