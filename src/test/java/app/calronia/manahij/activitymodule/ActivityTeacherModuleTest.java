/*
 * A Robolectric test of the teacher's assessment report. Before each test, paths are reset,
 * content is unpacked and a local server is started, and the server is stopped after the test. The
 * test selects the server's first assessment in both the application and ActivityDataHolder as an
 * outbox item, then opens ActivityTeacherModule. It waits for the report WebView to receive a
 * javascript: call and checks its JSON payload. It then calls the page's "Android" bridge to reset
 * answer sheets, and checks both the report sent back and the server's stored sheet.
 */
package app.calronia.manahij.activitymodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;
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
public class ActivityTeacherModuleTest {

    /**
     * Set in setUp and stopped in tearDown, so every test gets its own server.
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

    /** Job: the teacher opens an assigned assessment's report (outbox) and resets its answer sheets. */
    @Test
    public void teacherSeesReportAndResetsAnswers() throws Exception {
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        // The same assessment JSON feeds two places: the application object through Gson, and
        // ActivityDataHolder as a string.
        JSONObject assessment = server.assessments().getJSONObject(0);
        // The outbox row the teacher chose (Activity_LeftFragment.showSelectedActivity), then
        // MainActivity.launchTeacherPreview.
        app.setSelectedAssessmentsObj(new Gson().fromJson(assessment.toString(),
                AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj.class));
        ActivityDataHolder.setData(assessment.getString("_id"), null, assessment.toString(), ActivityContent.ASSESSMENT_OUTBOX.name(), false);
        ActivityTeacherModule activity = Robolectric.buildActivity(ActivityTeacherModule.class,
                new Intent(app, ActivityTeacherModule.class)).setup().get();

        // The condition needs the view to exist and the last loaded URL to be a javascript: call,
        // so a plain page load does not end the wait.
        AppFixture.waitFor("the report page", () -> activity.findViewById(R.id.webpreview) != null
                && shadowOf((WebView) activity.findViewById(R.id.webpreview)).getLastLoadedUrl() != null
                && shadowOf((WebView) activity.findViewById(R.id.webpreview)).getLastLoadedUrl().startsWith("javascript:"));
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webpreview));
        // The teacher preview target must exist as a file on disk once the report has been sent.
        assertTrue(new File(AllConstantVariables.TARGET_TEACHER_PREVIEW).isFile());
        // A worked case: for "javascript:sendAssessmentData({...})", argument drops the prefix and
        // the final ')' and parses the object.
        JSONObject data = argument(web.getLastLoadedUrl(), "javascript:sendAssessmentData(");
        assertEquals("teacher", data.getJSONObject("assessment").getString("loginRole"));
        JSONArray sheets = data.getJSONArray("answersheet");
        // The server's data for this assessment holds two answer sheets.
        assertEquals(2, sheets.length());
        assertEquals("Fractions quiz", activity.examtitleTxtView.getText().toString());

        // The report page asks to reset the answer sheets; it gets the fresh report back.
        ActivityTeacherModuleCommunicationInterface bridge =
                (ActivityTeacherModuleCommunicationInterface) web.getJavascriptInterface("Android");
        // The bridge method is called directly, as the report page's script would call it.
        bridge.resetAnswersheetsById("asm-fractions");
        AppFixture.waitFor("the report after the reset",
                () -> web.getLastLoadedUrl().startsWith("javascript:sendAssessmentAnswersheetReport("));
        String url = web.getLastLoadedUrl();
        // ", true)" is seven characters long. For
        // "javascript:sendAssessmentAnswersheetReport([...], true)", taking from after the first
        // '(' up to length minus 7 leaves exactly "[...]".
        assertEquals(", true)", url.substring(url.length() - 7));
        JSONArray report = new JSONArray(url.substring(url.indexOf('(') + 1, url.length() - 7));
        for (int i = 0; i < report.length(); i++) {
            assertEquals(0, report.getJSONObject(i).getInt("status"));
            assertEquals(0, report.getJSONObject(i).getJSONArray("answers").length());
        }
        // The server's second sheet also has status 0, which shows the reset reached the server
        // and not just the page's report.
        assertEquals(0, server.answerSheets().getJSONObject(1).getInt("status"));
    }

    /**
     * Asserts the prefix and then parses everything between it and the last character as one JSON
     * object. A URL shorter than the prefix throws StringIndexOutOfBoundsException instead of
     * failing the assertion.
     */
    private static JSONObject argument(String url, String call) throws Exception {
        assertEquals(call, url.substring(0, call.length()));
        return new JSONObject(url.substring(call.length(), url.length() - 1));
    }
}
