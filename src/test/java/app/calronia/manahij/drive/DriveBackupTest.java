package app.calronia.manahij.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;
import java.util.Arrays;

import drivestub.DriveStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    private DriveStubServer drive;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        drive = DriveFixture.startDrive();
        DriveFixture.signIn("BKUP");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        drive.stop();
    }

    @Test
    public void backsUpAllBooksToDrive() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        CouchbaseMain manager = CouchbaseMain.getInstance(main);
        DocumentBook book = DriveFixture.createBook(manager, "1700000000001", "Backed up");
        manager.getAllBooksDocument().put(book.getcDoucmentId(), book);
        main.createFileinDrive();
        assertTrue(DriveFixture.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.backup_yes) != null, 20));
        ShadowDialog.getLatestDialog().findViewById(R.id.backup_yes).performClick();
        DriveFixture.idleUntil(() -> !main.getDriveManager().isBackUpOnProgress(), 30);
        System.out.println("DRIVE FILES: " + Arrays.toString(listAll(drive.getFolder())));
    }

    private static String[] listAll(File dir) {
        java.util.List<String> out = new java.util.ArrayList<>();
        walk(dir, "", out);
        return out.toArray(new String[0]);
    }

    private static void walk(File dir, String prefix, java.util.List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            out.add(prefix + f.getName());
            if (f.isDirectory()) walk(f, prefix + f.getName() + "/", out);
        }
    }
}
