/*
 * Tests the first-run download of the Liquid static bundles against a local server, with each test
 * starting from a signed-in account. Each test then calls LiquidStatic.checkFileVersion and polls
 * the shared static folder until the expected files appear or the timeout ends. Between them, the
 * tests check unpacking, the version kept for each bundle, and refetching a bundle whose folder is
 * empty.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.drive.DriveFixture;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First-run content from the server: the MathJax, fonts and mind map bundles of the Liquid e-lessons. */
@RunWith(RobolectricTestRunner.class)
public class LiquidStaticTest {
    /**
     * Started fresh for each test; the second test replaces it with a server over copied data.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        DriveFixture.signIn();
        // Port 0 lets the server take any free port, so its base URL is read back rather than
        // fixed.
        server = new LocalServer();
        server.start(0);
        // commit() writes synchronously, so the REST URL is in place before any check reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rest_server_url", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        // Stopped before sign-out, the reverse of setUp's order.
        server.stop();
        DriveFixture.signOut();
    }

    /** Job: the bundles named in resources.json are downloaded and unpacked, and their versions kept. */
    @Test
    public void downloadsAndUnpacksTheBundles() throws Exception {
        new LiquidStatic(RuntimeEnvironment.getApplication()).checkFileVersion();
        File dir = new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH);
        // Waits on one file from each bundle, since unpacking runs in the background.
        assertTrue(DriveFixture.idleUntil(() -> new File(dir, "Mathjax/MathJax.js").exists()
                && new File(dir, "fonts/fonts.css").exists() && new File(dir, "Mindmap/mindmap.css").exists(), 15));
        assertEquals("1", LorrobexApplication.getInstance().getLiquidMathjaxVersion());
        assertEquals("1", LorrobexApplication.getInstance().getLiquidFontsVersion());
    }

    /** A fonts update, and a mind map bundle whose version is not the fonts', are fetched once: the next check fetches neither. */
    @Test
    public void eachBundleKeepsItsOwnVersion() throws Exception {
        server.stop();
        // A copy of the stub data goes into the cache dir so its versions file can be rewritten
        // without touching the stubs.
        Path data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "localserver-data").toPath(), from = Paths.get("stubs/localserver-data");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits each directory before its entries, so every folder is created
            // before the files copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // MathJax stays at 1, fonts at 1, and Mindmap at 2, so the mind map version differs from
        // the fonts version.
        Files.write(data.resolve("liquid/versions.json"), "{\"MathJax\": \"1\", \"fonts\": \"1\", \"Mindmap\": \"2\"}".getBytes(StandardCharsets.UTF_8));
        server = new LocalServer(data.toFile());
        server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rest_server_url", server.baseUrl()).commit();
        // A kept fonts version of 0 is older than the served 1, so the first check must fetch
        // fonts.
        LorrobexApplication.getInstance().setLiquidFontsVersion("0"); // the fonts of an earlier release
        File fonts = new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH, "fonts/fonts.css");
        File mindmap = new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH, "Mindmap/mindmap.css");
        new LiquidStatic(RuntimeEnvironment.getApplication()).checkFileVersion();
        assertTrue(DriveFixture.idleUntil(() -> fonts.exists() && mindmap.exists(), 15));
        // Deleting both files means any refetch by the next check would recreate them.
        fonts.delete();
        mindmap.delete();
        new LiquidStatic(RuntimeEnvironment.getApplication()).checkFileVersion();
        // Neither file may reappear within the wait, which shows both new versions were kept after
        // the first fetch.
        assertFalse(DriveFixture.idleUntil(() -> fonts.exists() || mindmap.exists(), 5));
    }

    /** A first download that failed left the bundle's version kept and its folder empty: the next check fetches the bundle. */
    @Test
    public void aBundleLeftEmptyByAFailedDownloadIsFetchedAgain() throws Exception {
        LorrobexApplication.getInstance().setLiquidMathjaxVersion("1");
        File mathjax = new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH, "Mathjax");
        // mkdirs returning true shows the folder did not exist before, so it is left empty as a
        // failed download would leave it.
        assertTrue(mathjax.mkdirs());
        new LiquidStatic(RuntimeEnvironment.getApplication()).checkFileVersion();
        assertTrue(DriveFixture.idleUntil(() -> new File(mathjax, "MathJax.js").exists(), 15));
    }
}
