/*
 * Robolectric test for SyncUserDataAsynckTask and DownloadFileFromGoogleDrive against a local
 * Drive server, with an account signed in under the SYNC feature code. The sync zips the user's
 * folder under TARGET_BASE_DIR_PATH and uploads it as "<user>.zip" into the SNOOORAPPV2 folder. It
 * then adds an "anyone" permission and stores the link in the Google preferences under drive_url.
 * The download task is given that stored link and must recreate the deleted files with the same
 * bytes. Both tasks run on the thread pool while idleUntil runs the main looper, so their
 * main-thread steps also complete.
 */
package app.calronia.manahij.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.googledrivesync.DownloadFileFromGoogleDrive;
import app.calronia.manahij.googledrivesync.SyncUserDataAsynckTask;

import java.io.File;
import java.nio.file.Files;

import drivestub.DriveStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Syncing the user's data (media, mind maps, thumbnails) to Drive and getting it back, as the profile menu's sync rows do. */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {
    private DriveStubServer drive;
    private ActivityController<Activity> controller;

    @Before
    public void setUp() throws Exception {
        drive = DriveFixture.startDrive();
        DriveFixture.signIn("SYNC");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        drive.stop();
        DriveFixture.signOut();
    }

    /** Job: push the user's data to Drive (a shared zip whose link is kept), lose it, download it back. */
    @Test
    public void userDataGoesToDriveAndComesBack() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        String user = LorrobexApplication.getInstance().getCBUserName();
        // The folder is named by the Couchbase user name that signIn set, and the zip on Drive
        // takes the same name.
        File userDir = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + "/" + user);
        File media = new File(userDir, "Media/photo.png");
        File mindmap = new File(userDir, "mindmap/map1.xml");
        media.getParentFile().mkdirs();
        mindmap.getParentFile().mkdirs();
        // These fixed bytes are compared byte for byte after the round trip.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 7, 7};
        Files.write(media.toPath(), photo);
        Files.write(mindmap.toPath(), "<map/>".getBytes("UTF-8"));

        new SyncUserDataAsynckTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The drive_url preference is written once the upload and sharing are done, so waiting for
        // it waits for the whole sync.
        assertTrue("the link of the synced data is kept",
                DriveFixture.idleUntil(() -> Utils.getGooglePref(activity).getString("drive_url", null) != null, 30));
        JSONObject zip = DriveFixture.driveFiles(drive).get(user + ".zip");
        assertNotNull(zip);
        JSONObject folder = DriveFixture.driveFiles(drive).get("SNOOORAPPV2");
        // The zip's first parent must be the id of the SNOOORAPPV2 folder.
        assertEquals(folder.getString("id"), zip.getJSONArray("parents").getString(0));
        // Only the last permission in the list is checked, and its type must be "anyone".
        assertEquals("anyone", zip.getJSONArray("permissions").getJSONObject(zip.getJSONArray("permissions").length() - 1).getString("type"));

        // the data is lost on the device; the download row brings it back from the kept link
        Utils.deleteRecursive(new File(userDir, "Media"));
        Utils.deleteRecursive(new File(userDir, "mindmap"));
        // The link comes from the preference the sync wrote, not from the server's metadata.
        new DownloadFileFromGoogleDrive(Utils.getGooglePref(activity).getString("drive_url", null), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertTrue("the data is back", DriveFixture.idleUntil(() -> media.isFile() && mindmap.isFile(), 30));
        assertArrayEquals(photo, Files.readAllBytes(media.toPath()));
    }
}
