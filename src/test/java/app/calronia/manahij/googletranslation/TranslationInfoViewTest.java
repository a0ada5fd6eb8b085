/*
 * Exercises page translation against a local HTTP server whose address is written into the app's
 * preferences before each test. One test drives the reader from its add menu through the
 * translation popup and checks that the translated tab is stored in the book's page data. The
 * other calls the request task directly to check which target language it sends when the detected
 * language matches.
 */
package app.calronia.manahij.googletranslation;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.EditText;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.ShellFixture;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Translating a page's text through the translation service (the local server's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TranslationInfoViewTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Port 0 lets the system pick a free port, so baseUrl() has to be read after start.
        server.start(0);
        // commit() writes synchronously, so the app reads this server's address from its first
        // request onwards.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rest_server_url", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        // Stopped after each test so that the next setUp binds a fresh server.
        server.stop();
    }

    /** Job: the reader's add button, Translate: the popup shows the service's translation and its detected language, and "add as tab" makes the page's tab. */
    @Test
    public void translatesThePageTextAndAddsItAsATab() throws Exception {
        app.calronia.manahij.store.models.DocumentBook book = ReaderFixture.shelfBook();
        ReaderFixture.grant("CRTTAB", "TRANSLATE");
        BookViewActivity reader = ReaderFixture.open(book);
        EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.add));
        ReaderFixture.waitFor(() -> ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.CreateView.class) != null);
        ShellFixture.tapText(ReaderFixture.find(reader.popuplayout, app.calronia.manahij.book.views.popup.CreateView.class), "Translate");
        TranslationInfoView view = ReaderFixture.find(reader.popuplayout, TranslationInfoView.class);
        EditText translated = view.findViewById(R.id.translated_text);
        // The translation arrives asynchronously; reading the field before it fills would compare
        // an empty string.
        ReaderFixture.waitFor(() -> translated.getText().length() > 0);
        // The translation is expected to equal the detected text, as this server answers it.
        assertEquals(((EditText) view.findViewById(R.id.detected_text)).getText().toString(), translated.getText().toString());
        assertEquals("English", ((android.widget.TextView) view.findViewById(R.id.detected_language)).getText().toString());
        EditorFixture.touch(view.findViewById(R.id.add_as_tab));
        com.couchbase.lite.CouchbaseMain couchbase = com.couchbase.lite.CouchbaseMain.getInstance(reader);
        // A supplier rather than a value: each call re-reads page "1" from the database, so the
        // wait below sees the tab once it has been stored.
        java.util.function.Supplier<page.NPage> stored = () -> couchbase.prepareBookDataDocument(couchbase.checkBookDataDoc(book)).getPagesMap().get("1");
        // Exactly one enrichment page means the tab was added once and not duplicated.
        ReaderFixture.waitFor(() -> stored.get() != null && stored.get().getEnrichmentPages().size() == 1);
        assertEquals("translate", stored.get().getEnrichmentPages().get(0).getType());
    }

    /** A detected language equal to the target asks for Urdu instead (the service can't translate a text into its own language). */
    @Test
    public void sameLanguageAsTargetTranslatesToUrdu() throws Exception {
        ReaderFixture.signIn();
        // Set before the task is built, so the request sees "ar" as the detected language.
        LorrobexApplication.getInstance().setDetectedTransLanguage("ar");
        String[] request = {null};
        // The test calls doInBackground directly, so the request runs synchronously on the test
        // thread and returns the raw JSON response.
        MakeTranslateRequest task = new MakeTranslateRequest(null, RuntimeEnvironment.getApplication(), "صباح الخير", "en", "ar", "translate", null, null,
                (callback, translation, original) -> request[0] = translation);
        assertEquals("ur", new org.json.JSONObject(task.doInBackground()).getJSONObject("data").getJSONArray("translations")
                .getJSONObject(0).getString("targetLanguage"));
    }
}
