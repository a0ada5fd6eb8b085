package app.calronia.manahij.learningpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.JavaScriptInterface;
import app.calronia.manahij.QuizActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import page.CreationsType;

@RunWith(RobolectricTestRunner.class)
public class LearningPathActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppFixture.resetPaths();
        AppFixture.unpackContent();
        server = AppFixture.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job: a learning path chosen in the list is fetched, played, and its quiz item opens in the quiz viewer. */
    @Test
    public void playsLearningPathAndOpensItsQuiz() throws Exception {
        // ContainerFragment.showLearningPathView: the chosen path is fetched from the server.
        final String[] answer = new String[1];
        new SendLearningPathRequest(RuntimeEnvironment.getApplication(), "lp-reading", true, data -> answer[0] = data).execute();
        AppFixture.waitFor("the learning path", () -> answer[0] != null);
        JSONObject path = new JSONObject(answer[0]).getJSONObject("data").getJSONObject("getLearningPath");
        assertEquals(2, path.getJSONArray("mileStones").length());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningPathActivity.class);
        intent.putExtra("response", path + "");
        intent.putExtra("learningpathname", "Reading path");
        intent.putExtra("learningpaththumb", "");
        LearningPathActivity activity = Robolectric.buildActivity(LearningPathActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.learning_path_webview));
        assertEquals("file:///" + AllConstantVariables.TARGET_LEARNING_PATH, web.getLastLoadedUrl());
        assertTrue(new File(AllConstantVariables.TARGET_LEARNING_PATH).isFile());

        // The player page reports it is ready and gets the path.
        JavaScriptInterface bridge = (JavaScriptInterface) web.getJavascriptInterface("Android");
        bridge.learningPathStatus("true");
        AppFixture.waitFor("the path data", () -> web.getLastLoadedUrl().contains("setLearningPathData"));
        assertTrue(web.getLastLoadedUrl().contains("\"_id\":\"lp-reading\""));

        // The learner picks the quiz of a milestone; the quiz book is on the shelf, so it opens.
        DocumentBook quiz = AppFixture.book("quiz7", "Fractions drill", CreationsType.QUIZ);
        CouchbaseMain manager = CouchbaseMain.getInstance(activity);
        manager.getAllBooksDocument().put(manager.generateBookDocId("book", "quiz7"), quiz);
        bridge.sendBookObject(new JSONObject().put("value", new JSONObject().put("contentType", "QUIZ")
                .put("contentData", new JSONObject().put("bId", "quiz7").put("title", "Fractions drill")
                        .put("description", "Ten sums").put("thumbnail", ""))).toString());
        AppFixture.waitFor("the item dialog", () -> ShadowDialog.getLatestDialog() instanceof LpInfoDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("quiz7", ((DocumentBook) started.getSerializableExtra("book")).getbId());
        assertEquals("true", started.getStringExtra("isLearningPath"));
        assertEquals("Reading path", started.getStringExtra("lpTitle"));
    }
}
