/*
 * Checks, under Robolectric, that the expansion (OBB) content is unpacked into the app's base
 * directory on a first start, and kept or re-unpacked depending on the stored version code. Only
 * the first test builds MainActivity; the second drives the unpacking directly through
 * AppFixture.unpackContent. The unpacked helper decides success by comparing each written file
 * byte for byte with its source under src/main/obb.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.calronia.manahij.book.models.AllConstantVariables;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** First-run content: the expansion (OBB) file unpacked into the app's files dir. */
@RunWith(RobolectricTestRunner.class)
public class CopyFilesToAssetsTest {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppFixture.resetPaths();
    }

    @After
    public void tearDown() {
        // main is only assigned in startUnpacksPlayersFromObb, so the null check keeps tearDown
        // from throwing a NullPointerException after the other test.
        if (main != null) main.pause().stop().destroy();
    }

    /** Job: the first start with the OBB in place unpacks the exam, report and learning path players. */
    @Test
    public void startUnpacksPlayersFromObb() throws Exception {
        AppFixture.placeObb();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // waitFor polls until all four conditions hold at once: three player files equal to their
        // OBB sources, plus the LorrobexText directory.
        AppFixture.waitFor("the players", () -> unpacked(AllConstantVariables.TARGET_EXAM, "ActivityTeacherPreview/exam.html")
                && unpacked(AllConstantVariables.TARGET_TEACHER_PREVIEW, "ActivityTeacherPreview/index.html")
                && unpacked(AllConstantVariables.TARGET_LEARNING_PATH, "learningpath/index.html")
                && new File(AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexText").isDirectory());
        // After the unpacking, the stored version code is 8, the value the update test treats as
        // current.
        assertEquals(8, ((LorrobexApplication) RuntimeEnvironment.getApplication()).getVersionCode());
    }

    /** Content unpacked for this version stays; after an update (stored version code not 8) it is wiped and unpacked again. */
    @Test
    public void updateWipesOldContentAndUnpacksAgain() throws Exception {
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        File stale = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + "learningpath/old-player.js");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "old".getBytes());
        new File(AllConstantVariables.TARGET_BASE_DIR_PATH + "LorrobexText").mkdirs();

        // With the stored code already 8 the content counts as current: the stale file survives
        // and nothing is unpacked, so TARGET_LEARNING_PATH stays absent.
        app.insertVersionCode(8);
        AppFixture.unpackContent();
        assertTrue(stale.exists());
        assertFalse(new File(AllConstantVariables.TARGET_LEARNING_PATH).exists());

        // Code 7 differs from 8, so the run wipes the old content (the stale file goes), unpacks
        // again and writes 8 back.
        app.insertVersionCode(7);
        AppFixture.unpackContent();
        assertFalse(stale.exists());
        assertTrue(unpacked(AllConstantVariables.TARGET_LEARNING_PATH, "learningpath/index.html"));
        assertEquals(8, app.getVersionCode());
    }

    /** The file is there with the content the OBB was made from. */
    private static boolean unpacked(String path, String source) {
        try {
            File file = new File(path);
            // The isFile check short-circuits, so a target not yet written returns false without
            // reading either file; the source path is relative to the directory the tests run in.
            return file.isFile() && Arrays.equals(Files.readAllBytes(file.toPath()),
                    Files.readAllBytes(new File("src/main/obb/" + source).toPath()));
        } catch (IOException e) {
            // A read failure counts as not unpacked, so waitFor keeps polling instead of failing
            // on the exception.
            return false;
        }
    }
}
