package app.calronia.manahij.googletranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.drive.DriveFixture;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Translating selected text through the translation service (the local server's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TranslationInfoViewTest {
    private LocalServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        DriveFixture.signIn();
        server = new LocalServer();
        server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rest_server_url", server.baseUrl()).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        DriveFixture.signOut();
    }

    /** Job: the popup shows the translation of the selected text, and "add as tab" hands it on. */
    @Test
    public void translatesSelectedTextAndHandsItOn() throws Exception {
        String[] delivered = {null};
        TranslationInfoView view = new TranslationInfoView(controller.get(), null, text -> delivered[0] = text,
                "Good morning", "en", "ar");
        EditText translated = view.findViewById(R.id.translated_text);
        assertTrue(DriveFixture.idleUntil(() -> translated.getText().length() > 0, 10));
        assertEquals("Good morning", translated.getText().toString());
        assertEquals("English", ((android.widget.TextView) view.findViewById(R.id.detected_language)).getText().toString());
        view.findViewById(R.id.add_as_tab).performClick();
        assertEquals("Good morning", delivered[0]);
    }

    /** A detected language equal to the target asks for Urdu instead (the service can't translate a text into its own language). */
    @Test
    public void sameLanguageAsTargetTranslatesToUrdu() throws Exception {
        LorrobexApplication.getInstance().setDetectedTransLanguage("ar");
        String[] request = {null};
        MakeTranslateRequest task = new MakeTranslateRequest(null, controller.get(), "صباح الخير", "en", "ar", "translate", null, null,
                (callback, translation, original) -> request[0] = translation);
        assertEquals("ur", new org.json.JSONObject(task.doInBackground()).getJSONObject("data").getJSONArray("translations")
                .getJSONObject(0).getString("targetLanguage"));
    }
}
