/*
 * Tests that FontVersionCheck replaces a book's search files when the local server's font version
 * for it is newer, run either by opening a BookViewActivity or directly on the thread-pool
 * executor. setUp signs in, starts the server and fills the book's folder with a PDF and an old
 * search.zip and Searchwords.xml, so each test can check whether they were replaced. book() builds
 * the DocumentBook the check reads, with the font version as the only value the tests vary against
 * the server's 3. tearDown stops the server.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import page.CreationsType;

/** Refreshing a book's search bundle when the font server has a newer font version of it. */
@RunWith(RobolectricTestRunner.class)
public class FontVersionCheckTest {

    /** The font server (stubs/localserver-data) gives fb1 font version 3 and its search bundle. */
    private static final String BOOK_ID = "fb1";

    /**
     * Started afresh in setUp; book() reads its base URL, so book() works only after setUp.
     */
    private LocalServer server;
    /**
     * The book's folder, BOOK_DIR_PATH followed by BOOK_ID, holding Pdf.pdf and the two search
     * files.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        ReaderFixture.signIn();
        server = AppFixture.startServer();
        dir = new File(AllConstantVariables.BOOK_DIR_PATH + BOOK_ID);
        // The result of mkdirs is ignored, so a folder left by an earlier run is reused.
        dir.mkdirs();
        // REPLACE_EXISTING keeps the copy from throwing FileAlreadyExistsException when Pdf.pdf is
        // already there.
        try (InputStream in = getClass().getResourceAsStream("/reader/book.pdf")) {
            Files.copy(in, new File(dir, "Pdf.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Plain text rather than a zip, so hasSearchJson returns false until a real bundle
        // replaces it.
        Files.write(new File(dir, "search.zip").toPath(), "old bundle".getBytes(StandardCharsets.UTF_8));
        // The refresh test expects this file deleted; the current-version test expects it kept.
        Files.write(new File(dir, "Searchwords.xml").toPath(), "<old/>".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start its own server.
        server.stop();
    }

    private DocumentBook book(int fontVersion) {
        DocumentBook book = new DocumentBook();
        book.setbId(BOOK_ID);
        book.setcDoucmentId("book_" + BOOK_ID);
        book.setTitle("Font Book");
        book.setLanguage("english");
        book.setBookType(CreationsType.PDF);
        book.setFontVersion(fontVersion);
        // bundleNotSentKeepsOldVersion overrides this with a path the server does not serve.
        book.setXmlSearchUrl(server.baseUrl() + "files/search/" + BOOK_ID + ".zip");
        return book;
    }

    /** Job: opening a book whose font version is older fetches the new search bundle in place of the old files. */
    @Test
    public void openingBookRefreshesItsSearchBundle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookViewActivity.class).putExtra("book", book(2));
        // setup() drives the activity to resumed, which is what starts the check in the
        // background.
        Robolectric.buildActivity(BookViewActivity.class, intent).setup();

        // Polls until search.zip is a zip that holds search.json, that is, until the fetched
        // bundle has replaced the text file.
        ReaderFixture.waitFor(() -> hasSearchJson(new File(dir, "search.zip")));
        assertFalse(new File(dir, "Searchwords.xml").exists());
        assertTrue(new File(dir, "Pdf.pdf").exists());
    }

    /** A book already at the server's font version keeps its search files. */
    @Test
    public void currentVersionKeepsSearchFiles() throws Exception {
        // Run directly with null for the third and fourth arguments; get blocks for at most 10 s
        // and throws TimeoutException if the task has not finished.
        String version = new FontVersionCheck(RuntimeEnvironment.getApplication(), book(3), null, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
        assertEquals("3", version);
        // Byte for byte the text setUp wrote, so nothing was downloaded over it.
        assertEquals("old bundle", new String(Files.readAllBytes(new File(dir, "search.zip").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "Searchwords.xml").exists());
    }

    /** A newer font version whose search bundle the server cannot send is not recorded, so the next opening fetches it again. */
    @Test
    public void bundleNotSentKeepsOldVersion() throws Exception {
        com.couchbase.lite.CouchbaseMain db = com.couchbase.lite.CouchbaseMain.getInstance(RuntimeEnvironment.getApplication());
        DocumentBook book = book(2);
        book.setXmlSearchUrl(server.baseUrl() + "files/search/missing.zip");
        // The stored record of the book's search version, 2, kept under the book's document id.
        db.getmDatabase().save(new com.couchbase.lite.MutableDocument(book.getcDoucmentId()).setInt("xmlVersion", 2));
        // The database is passed this time so the check has a record it could update.
        new FontVersionCheck(RuntimeEnvironment.getApplication(), book, null, db)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
        // Still 2 rather than the server's 3.
        assertEquals(2, db.getmDatabase().getDocument(book.getcDoucmentId()).getInt("xmlVersion"));
    }

    /**
     * Any failure, such as a missing file or contents that are not a zip, counts as false, so the
     * wait keeps polling.
     */
    private static boolean hasSearchJson(File zip) {
        try (ZipFile file = new ZipFile(zip)) {
            return file.getEntry("search.json") != null;
        } catch (Exception e) {
            return false;
        }
    }
}
