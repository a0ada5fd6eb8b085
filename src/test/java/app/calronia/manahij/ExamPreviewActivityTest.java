/*
 * Runs a student's exam from fetching the assessment through the exam web page to the server's
 * answer sheet, with each test getting reset paths, unpacked content and a fresh local server that
 * is stopped afterwards. The test fetches the assessment by id, then sets the server's first
 * answer sheet on the application and on ActivityDataHolder before the activity is built. It plays
 * the page's side by calling the JavaScript bridge directly. It then checks both the server's
 * stored sheet and the sheet object it set.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.ActivityDataHolder;

import com.google.gson.Gson;

import java.io.File;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ExamPreviewActivityTest {

    /**
     * Started anew in setUp for each test and stopped in tearDown; readerSheet reads its answer
     * sheets.
     */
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

    /**
     * Job: a student opens an assigned assessment from the Assessments tab and answers; the answer
     * reaches the server's answer sheet.
     */
    @Test
    public void studentTakesExamAndAnswerIsSent() throws Exception {
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        // The Assessments tab: the row's assessment is fetched by id (Activity_LeftFragment.showSelectedInboxData).
        final String[] assessment = new String[1];
        new GetActivityByIdTask("asm-fractions", new GetActivityByIdTask.GetActivityByIdTaskResponseListener() {
            @Override
            public void onSuccess(String response) {
                assessment[0] = response;
            }

            @Override
            public void onFailure() {
                assessment[0] = "failed";
            }
        }, app.getNASToken()).execute();
        AppFixture.waitFor("the assessment", () -> assessment[0] != null);
        assertEquals("Fractions quiz", new JSONObject(assessment[0]).getString("name"));

        ListAnswerSheets.Answersheets sheet = new Gson().fromJson(
                server.answerSheets().getJSONObject(0).toString(), ListAnswerSheets.Answersheets.class);
        app.setSelectedAnswerSheet(sheet);
        // MainActivity.launchExamPreview
        ActivityDataHolder.setData(sheet.getAssessmentId(), sheet.get_id(), assessment[0], "", false);
        ActivityDataHolder.setSelectedAnswersheet(sheet);
        ExamPreviewActivity activity = Robolectric.buildActivity(ExamPreviewActivity.class,
                new Intent(app, ExamPreviewActivity.class)).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webpreview));
        AppFixture.waitFor("the exam page", () -> ("file:///" + AllConstantVariables.TARGET_EXAM).equals(web.getLastLoadedUrl()));
        assertTrue(new File(AllConstantVariables.TARGET_EXAM).isFile());
        assertEquals("Fractions quiz", activity.examtitleTxtView.getText().toString());

        // The page reports it is ready and gets the assessment with the student's answer sheet.
        ExamJavaScriptInterface bridge = (ExamJavaScriptInterface) web.getJavascriptInterface("Android");
        bridge.isStageReady("ready");
        AppFixture.waitFor("the assessment data", () -> web.getLastLoadedUrl().startsWith("javascript:sendAssessmentData("));
        String url = web.getLastLoadedUrl();
        // Keeps what lies between the first '(' and the final character, so
        // "javascript:sendAssessmentData({...})" yields "{...}"; the first '(' is the call's own,
        // so brackets inside the JSON do no harm.
        JSONObject data = new JSONObject(url.substring(url.indexOf('(') + 1, url.length() - 1));
        assertEquals(3, data.getJSONObject("assessment").getJSONArray("questions").length());
        JSONObject answerSheet = data.getJSONObject("answersheet");
        assertEquals("ans-fractions-reader", answerSheet.getString("_id"));

        // The page hands back the sheet after the first answer.
        answerSheet.put("status", 1).put("currentQuestion", 2).put("previousQuestion", 1).put("score", 1)
                .put("answers", new JSONArray().put(new JSONObject().put("id", "q-frac-1")
                        .put("answer", new JSONObject().put("value", "1/2")).put("result", "correct")
                        .put("spendTime", 12).put("qType", "MCQ").put("score", 1)));
        // The second argument goes as the string "false", not as a boolean.
        bridge.updateDBAnswerDocument(answerSheet.toString(), "false");
        // Waits until the server's copy of this student's sheet holds exactly the one answer sent.
        AppFixture.waitFor("the answer on the server", () -> readerSheet().optJSONArray("answers").length() == 1);
        JSONObject saved = readerSheet();
        assertEquals(1, saved.getInt("status"));
        assertEquals("1/2", saved.getJSONArray("answers").getJSONObject(0).getJSONObject("answer").getString("value"));
        // The Assessments tab gets the new score and status back.
        assertEquals("1.0", sheet.getScore());
        assertEquals("1", sheet.getStatus());
    }

    /**
     * Scans every sheet on the server for this student's id; a JSON error or no match is thrown as
     * an AssertionError so it fails the test.
     */
    private JSONObject readerSheet() {
        try {
            JSONArray sheets = server.answerSheets();
            for (int i = 0; i < sheets.length(); i++) {
                if ("ans-fractions-reader".equals(sheets.getJSONObject(i).getString("_id"))) {
                    return sheets.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no answer sheet");
    }
}
