package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.drive.DriveFixture;

import java.io.File;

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
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        DriveFixture.signIn();
        server = new LocalServer();
        server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rest_server_url", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        DriveFixture.signOut();
    }

    /** Job: the bundles named in resources.json are downloaded and unpacked, and their versions kept. */
    @Test
    public void downloadsAndUnpacksTheBundles() throws Exception {
        new LiquidStatic(RuntimeEnvironment.getApplication()).checkFileVersion();
        File dir = new File(AllConstantVariables.LIQUID_STATIC_DIR_PATH);
        assertTrue(DriveFixture.idleUntil(() -> new File(dir, "Mathjax/MathJax.js").exists()
                && new File(dir, "fonts/fonts.css").exists() && new File(dir, "Mindmap/mindmap.css").exists(), 15));
        assertEquals("1", LorrobexApplication.getInstance().getLiquidMathjaxVersion());
        assertEquals("1", LorrobexApplication.getInstance().getLiquidFontsVersion());
    }
}
