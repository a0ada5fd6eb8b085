/*
 * Robolectric tests against a local Drive server for the file features. They list My Drive with
 * DriveRequest, check that a failed listing keeps the cached files, preview a PDF and a Word file
 * in DrivePreviewActivity, import the PDF to the shelf, and upload a cover picked in
 * CreationsBookInfoView once access is granted. Test files are uploaded beforehand with the Drive
 * API client pointed at the server, under an account signed in with the IMPT feature code. Polling
 * runs the main looper through DriveFixture.idleUntil, so AsyncTask results reach their callbacks.
 */
package app.calronia.manahij.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.googledrive.DriveCategoryAdapter;
import app.calronia.manahij.googledrive.DrivePreviewActivity;
import app.calronia.manahij.googledrive.DriveRequest;

import com.couchbase.lite.CouchbaseMain;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import drivestub.DriveStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Browsing the files of the user's Drive, previewing and importing one (uploading and sharing a creation: CreationDriveShareTest). */
@RunWith(RobolectricTestRunner.class)
public class DriveFilesTest {
    private DriveStubServer drive;
    /**
     * Holds the activity under test, either a plain Activity or the preview. main is only set by
     * the import test, which needs the shelf beneath the preview.
     */
    private ActivityController<? extends Activity> controller;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        drive = DriveFixture.startDrive();
        DriveFixture.signIn("IMPT");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        drive.stop();
        DriveFixture.signOut();
    }

    /** Job: list the files of My Drive (as the sheet window does) and show them in the file grid. */
    @Test
    public void listsMyDriveFiles() throws Exception {
        File pdf = putFile("lesson.pdf", "application/pdf", pdfBytes());
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AtomicReference<List<File>> listed = new AtomicReference<>();
        // The callback keeps only the file list. "root" is the folder id that is listed.
        new DriveRequest(activity, credential(), (files, folder, root) -> listed.set(files), true, "root", null).execute();
        assertTrue(DriveFixture.idleUntil(() -> listed.get() != null, 20));
        assertEquals(1, listed.get().size());
        assertEquals(pdf.getId(), listed.get().get(0).getId());
        // The adapter gets its own copy of the listed files, and it must show one item per file.
        DriveCategoryAdapter adapter = new DriveCategoryAdapter(activity, null, new ArrayList<>(listed.get()));
        assertEquals(1, adapter.getItemCount());
    }

    /** Job: listing My Drive again while Drive cannot be reached leaves the files listed before. */
    @Test
    public void listingWhileDriveIsUnreachableKeepsTheListedFiles() throws Exception {
        File pdf = putFile("lesson.pdf", "application/pdf", pdfBytes());
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AtomicReference<List<File>> listed = new AtomicReference<>();
        new DriveRequest(activity, credential(), (files, folder, root) -> listed.set(files), true, "root", null).execute();
        assertTrue(DriveFixture.idleUntil(() -> listed.get() != null, 20));
        // Stopping the server after the first listing makes the second request unable to reach
        // Drive.
        drive.stop();
        DriveRequest again = new DriveRequest(activity, credential(), (files, folder, root) -> listed.set(files), true, "root", null);
        again.execute();
        // The wait is on the task's status, since a failed request may never call the callback.
        assertTrue(DriveFixture.idleUntil(() -> again.getStatus() == android.os.AsyncTask.Status.FINISHED, 20));
        // Whether the callback was skipped or got the old list, the single file from before must
        // still be there.
        assertEquals("the files listed before stay", 1, listed.get().size());
        // The application's cached My Drive list must also still hold the uploaded PDF.
        assertEquals(pdf.getId(), app.calronia.manahij.LorrobexApplication.getInstance().getMyDriveFiles().get(0).getId());
    }

    /** Job: preview a PDF from Drive, then import it to the shelf (Arabic chosen in the language dialog). */
    @Test
    public void previewsPdfAndImportsItToShelf() throws Exception {
        File pdf = putFile("lesson.pdf", "application/pdf", pdfBytes());
        main = Robolectric.buildActivity(MainActivity.class).setup(); // the shelf the preview is opened over
        // The extras are taken from the uploaded file's metadata as putFile returned it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivePreviewActivity.class)
                .putExtra("id", pdf.getId()).putExtra("mimeType", pdf.getMimeType()).putExtra("name", pdf.getName());
        ActivityController<DrivePreviewActivity> preview = Robolectric.buildActivity(DrivePreviewActivity.class, intent).setup();
        controller = preview;
        DrivePreviewActivity activity = preview.get();
        // the preview shows the PDF
        android.view.ViewGroup previewPane = activity.findViewById(R.id.content_layout_drive);
        // Waits until the pane's first child is a Mupdf view with its core set. The cast fails if
        // some other view comes first.
        assertTrue("the preview shows the file", DriveFixture.idleUntil(() -> previewPane.getChildCount() > 0
                && ((app.calronia.manahij.book.views.Mupdf) previewPane.getChildAt(0)).core != null, 20));
        // The import is expected at BOOK_DIR_PATH plus the Drive file id plus "/Pdf.pdf".
        java.io.File imported = new java.io.File(AllConstantVariables.BOOK_DIR_PATH + pdf.getId() + "/Pdf.pdf");
        // the file's details load in the background: the import starts once they are there
        assertTrue("the import starts", DriveFixture.idleUntil(() -> {
            // Each poll touches download again and accepts the dialog if it offers yes. The loop
            // ends once the book's folder exists.
            app.calronia.manahij.EditorFixture.touch(activity.findViewById(R.id.file_pdf_download));
            android.view.View yes = ShadowDialog.getLatestDialog().findViewById(R.id.yes);
            if (yes != null) app.calronia.manahij.EditorFixture.touch(yes); // else the import that the last yes began made the book's folder: the app says it is there
            return imported.getParentFile().isDirectory();
        }, 20));
        // The import is finished when the file is written and the download button has been
        // disabled.
        assertTrue("the book is on the shelf", DriveFixture.idleUntil(() -> imported.isFile()
                && !activity.findViewById(R.id.file_pdf_download).isEnabled(), 30));
        assertEquals(pdfBytes().length, imported.length());
        CouchbaseMain manager = CouchbaseMain.getInstance(activity);
        // The shelf document id is generated from "book" and the Drive file id. The title expected
        // is the file name without ".pdf".
        com.couchbase.lite.Document book = manager.getmDatabase().getDocument(manager.generateBookDocId("book", pdf.getId()));
        assertNotNull("the book is on the shelf", book);
        assertEquals("lesson", book.getString("title"));
    }

    /** Job: preview a Word document from Drive: the page shows the copy saved in the app's data. */
    @Test
    public void previewsWordDocumentItSaved() throws Exception {
        File doc = putFile("notes.doc", "application/msword", "Notes".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivePreviewActivity.class)
                .putExtra("id", doc.getId()).putExtra("mimeType", doc.getMimeType()).putExtra("name", doc.getName());
        ActivityController<DrivePreviewActivity> preview = Robolectric.buildActivity(DrivePreviewActivity.class, intent).setup();
        controller = preview;
        android.webkit.WebView web = preview.get().findViewById(R.id.drive_web);
        assertTrue(DriveFixture.idleUntil(() -> org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() != null, 20));
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        // The preview saves the download under the app's data directory, in a "drive" folder, by
        // file name, and loads that local copy.
        assertEquals("file://" + preview.get().getApplicationInfo().dataDir + "/drive/notes.doc", url);
        // The scheme is stripped to check that the loaded path is a real file.
        assertTrue(new java.io.File(url.substring("file://".length())).isFile());
    }

    /** Job: once the user grants Drive access, the cover she picked in a creation's info popup goes up to her Drive's ELE folder. */
    @Test
    public void pickedCoverGoesToDriveOnceAccessIsGranted() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        java.io.File cover = new java.io.File(activity.getCacheDir(), "cover.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cover)) {
            // A small valid PNG in the cache dir stands for the image the user picked.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the activity hands the picker's and then the consent screen's results to the popup
        CreationsBookInfoView.onActivityResult(CreationsBookInfoView.PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(cover)), activity);
        CreationsBookInfoView.onActivityResult(CreationsBookInfoView.REQUEST_AUTHORIZATION, Activity.RESULT_OK, null, activity);
        // Any exception while reading the server's folder counts as "not yet", so polling
        // continues until the time limit.
        assertTrue(DriveFixture.idleUntil(() -> {
            try {
                return DriveFixture.driveFiles(drive).containsKey("cover.png");
            } catch (Exception e) {
                return false;
            }
        }, 20));
    }

    /**
     * Uses the scopes from Utils.all() and the fixture's account, so putFile talks to the server
     * as the signed-in user.
     */
    private static GoogleAccountCredential credential() {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(RuntimeEnvironment.getApplication(), Utils.all());
        credential.setSelectedAccount(new Account(DriveFixture.EMAIL, "app.calronia.manahij"));
        return credential;
    }

    /** Puts a file into the account's Drive, as the user would have. */
    private static File putFile(String name, String mimeType, byte[] content) throws Exception {
        // setRootUrl sends the request to the URL that DriveServiceHelper gives for this
        // application, not to the public Drive endpoint.
        Drive service = new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential())
                .setRootUrl(DriveServiceHelper.getRootUrl(RuntimeEnvironment.getApplication())).build();
        // Only id, name and mimeType are asked for, and these are the only fields the tests read
        // from the returned File.
        return service.files().create(new File().setName(name).setMimeType(mimeType), new ByteArrayContent(mimeType, content))
                .setFields("id, name, mimeType").execute();
    }

    private static byte[] pdfBytes() throws Exception {
        // The PDF is read from the test classpath, so the import test can compare its length with
        // the saved file.
        try (InputStream in = DriveFilesTest.class.getResourceAsStream("/reader/book.pdf")) {
            return in.readAllBytes();
        }
    }
}
