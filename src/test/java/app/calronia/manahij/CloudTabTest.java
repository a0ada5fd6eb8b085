package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.fragments.Cloud_LeftFragment;
import app.calronia.manahij.drive.DriveFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsLIstFragment;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.List;

import drivestub.DriveStubServer;
import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Drive from the signed-in shell: the drawer's Cloud tab (its Google Drive rows from main_left_menu.json, My Drive
 * listing the account's files), and a creation's share action (its info popup on the shelf), which puts the creation
 * on Drive, readable by anyone, and shares its link.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {
    private LocalServer server;
    private DriveStubServer drive;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        drive = app.calronia.manahij.nooorsharing.SharingFixture.startDrive(); // with the Google account on the device
        main = ShellFixture.signedInMain(ShellFixture.READER);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        DriveFixture.signOut(); // the sign-in store outlives the test's app: the next shell would build its Drive manager at start
        drive.stop();
        server.stop();
    }

    /** The drawer's Cloud tab selected, its rows (Google Drive, My Drive, Shared with me) checked, My Drive tapped and listed, with the files the user has on Drive. */
    private ContainerFragment openMyDrive(String... files) throws Exception {
        for (String name : files) {
            new com.google.api.services.drive.Drive.Builder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                    com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance(), credential())
                    .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(main.get())).build()
                    .files().create(new com.google.api.services.drive.model.File().setName(name).setMimeType("text/plain"),
                            new com.google.api.client.http.ByteArrayContent("text/plain", name.getBytes("UTF-8"))).execute();
        }
        MainActivity shell = main.get();
        OptionsLIstFragment drawer = (OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
        ShellFixture.touchScrolledTo(drawer.tablayout.getTabAt(1).view); // the shelf's Cloud tab
        Cloud_LeftFragment cloud = null;
        for (androidx.fragment.app.Fragment page : drawer.getChildFragmentManager().getFragments()) {
            if (page instanceof Cloud_LeftFragment) cloud = (Cloud_LeftFragment) page;
        }
        RecyclerView rows = cloud.getView().findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame: the list lays out the row
            titles.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
            TextView icon = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.icon); // Google Drive's is its image
            assertEquals(titles.get(i) + "'s icon " + icon.getText() + " is one symbol", icon.getBackground() == null ? 1 : 0, icon.getText().toString().codePointCount(0, icon.length()));
        }
        assertEquals(List.of(shell.getString(R.string.googledrive_text), shell.getString(R.string.mydrive_text),
                shell.getString(R.string.sharedme_text)), titles);

        ShellFixture.tapText(rows, shell.getString(R.string.mydrive_text));
        ContainerFragment pane = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        for (String name : files) { // listed (an earlier listing may show first)
            AppFixture.waitFor(name + " listed", () -> {
                try {
                    return pane.driveAdapter != null && ShellFixture.scrollTo(pane.recyclerView, name) != null;
                } catch (AssertionError notYet) {
                    return false;
                }
            });
        }
        return pane;
    }

    @Test
    public void cloudTabShowsDriveRowsAndMyDriveListsTheFiles() throws Exception {
        ContainerFragment pane = openMyDrive("notes.txt");
        assertEquals(main.get().getString(R.string.mydrive_text), ((TextView) main.get().findViewById(R.id.folder_name)).getText().toString());
        assertTrue(pane.recyclerView.getAdapter() == pane.driveAdapter);
    }

    /**
     * On a phone and on a tablet, the info button of each of two Drive files shows that file's own popup, with its time
     * readable: the first one's Share gives a classmate the file, and the second one's Delete puts that file in the trash.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void driveFileInfoSharesAndDeletesTheFileOnAPhone() throws Exception {
        driveFileInfoSharesAndDeletesTheFile();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void driveFileInfoSharesAndDeletesTheFileOnATablet() throws Exception {
        driveFileInfoSharesAndDeletesTheFile();
    }

    private void driveFileInfoSharesAndDeletesTheFile() throws Exception {
        ContainerFragment pane = openMyDrive("notes.txt", "report.txt");
        EditorFixture.grant("SHRE");
        EditorFixture.touch(fileRow(pane, "notes.txt").findViewById(R.id.file_info_name));
        EditorFixture.touch(main.get().findViewById(R.id.popup).findViewById(R.id.drive_share));
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) share.findViewById(R.id.editText)).setText("omar@school.example");
        EditorFixture.touch(share.findViewById(R.id.yes));
        AppFixture.waitFor("notes.txt shared", () -> {
            try {
                return DriveFixture.driveFiles(drive).get("notes.txt").optJSONArray("permissions").toString().contains("omar@school.example");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        EditorFixture.touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes)); // the share status read, OK

        EditorFixture.touch(fileRow(pane, "report.txt").findViewById(R.id.file_info_name));
        android.view.ViewGroup handler = EditorFixture.find(main.get().findViewById(R.id.popup), app.calronia.manahij.store.utils.PopupHandler.class);
        assertEquals(1, handler.getChildCount());
        assertEquals("report.txt", ((TextView) handler.findViewById(R.id.title)).getText().toString());
        String created = ((TextView) handler.findViewById(R.id.createdtime)).getText().toString();
        assertTrue(created, created.matches("\\d\\d \\w{3} \\d{4} \\| \\d\\d:\\d\\d [AP]M"));

        EditorFixture.touch(handler.findViewById(R.id.delete_file));
        ShellFixture.touchText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.get().getString(R.string.okay));
        AppFixture.waitFor("report.txt in the trash", () -> {
            try {
                return DriveFixture.driveFiles(drive).get("report.txt").optBoolean("trashed");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(!DriveFixture.driveFiles(drive).get("notes.txt").optBoolean("trashed"));
    }

    /** A photo picked from the gallery for My Drive is uploaded and listed there, and no link opens it for anyone. */
    @Test
    public void aPhotoAddedToMyDriveIsListedAndStaysPrivate() throws Exception {
        ContainerFragment pane = openMyDrive("notes.txt");
        MainActivity shell = main.get();
        java.io.File photo = new java.io.File(shell.getCacheDir(), "holiday.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the Cloud tab's "create file" rows (addfile_to_drive, cloud_pick_mediadialog) have no size to touch: the gallery's answer comes as the activity hands it on
        app.calronia.manahij.store.fragments.OptionsFragment options = (app.calronia.manahij.store.fragments.OptionsFragment) shell.getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        options.onActivityResult(555 /* PICK_IMAGE */, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        android.app.Dialog uploading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppFixture.waitFor("the upload ended", () -> !uploading.isShowing());
        AppFixture.waitFor("holiday.jpg listed", () -> {
            try {
                return ShellFixture.scrollTo(pane.recyclerView, "holiday.jpg") != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        assertFalse(DriveFixture.driveFiles(drive).get("holiday.jpg").getJSONArray("permissions").toString().contains("anyone"));
    }

    /** The listed row of the Drive file. */
    private static View fileRow(ContainerFragment pane, String name) {
        View row = ShellFixture.scrollTo(pane.recyclerView, name);
        while (row.findViewById(R.id.file_info_name) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void sharingACreationUploadsItToDriveAndSharesItsLink() throws Exception {
        MainActivity shell = main.get();
        String title = "Essay" + Long.toString(System.nanoTime(), 36);
        DocumentBook book = ShellFixture.createBook(shell, title);
        AppFixture.write(book.getbId(), "page1.html", "<p>one</p>");
        String creations = shell.manager.getCreatedShelfDocument().getcDoucmentId();
        AppFixture.waitFor("the book on Creations", () -> shell.shelfdetails.get(creations).getBookIDs().contains(book.getcDoucmentId()));

        EditorFixture.shelvesStill(); // a later shelf update lays out the rows again
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the row's strip shows its books
        ContainerFragment pane = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        View row = ShellFixture.findText(pane.getView(), title);
        while (row.findViewById(R.id.export) == null) {
            row = (View) row.getParent();
        }
        EditorFixture.touch(row.findViewById(R.id.export)); // the creation's popup
        android.widget.ImageView cover = shell.findViewById(R.id.popup).findViewById(R.id.bookImage);
        EditorFixture.await(() -> cover.getDrawable() != null); // its cover shows (loaded in the background)
        EditorFixture.touch(shell.findViewById(R.id.popup).findViewById(R.id.share)); // its share action

        AppFixture.waitFor("the link shared", () -> shadowOf(shell).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        JSONObject file = DriveFixture.driveFiles(drive).get(book.getbId() + ".zip");
        assertNotNull(file);
        assertTrue(text, text.contains(title) && text.endsWith("uc?id=" + file.getString("id")));
        JSONArray permissions = file.getJSONArray("permissions");
        assertEquals("anyone", permissions.getJSONObject(permissions.length() - 1).getString("type"));
        assertTrue(DriveFixture.driveContent(drive, file).length > 0);
    }

    /** The shelf's Cloud tab shown when the drawer's pages are rebuilt (as a shelf update does): the new Cloud page, made the shown page before it is attached, lists its Drive rows. */
    @Test
    public void cloudPageRebuiltWhileShownListsItsRows() throws Exception {
        OptionsLIstFragment drawer = (OptionsLIstFragment) main.get().getSupportFragmentManager().findFragmentByTag("options");
        ShellFixture.touchScrolledTo(drawer.tablayout.getTabAt(1).view); // the shelf's Cloud tab
        drawer.adapter.notifyDataSetChanged();
        EditorFixture.idle();
        Cloud_LeftFragment cloud = (Cloud_LeftFragment) drawer.adapter.getFragment(1);
        assertEquals(3, ((RecyclerView) cloud.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** My Drive's Files shelf expanded to a grid by its arrow, then collapsed from outside it (collapse()): the shelf is a row again. */
    @Test
    public void collapsedDriveShelfIsARowAgain() throws Exception {
        ContainerFragment pane = openMyDrive("notes.txt", "report.txt");
        EditorFixture.touch(pane.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expand_shelf));
        RecyclerView files = pane.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.books_item_recycler_view);
        assertTrue(files.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        pane.driveAdapter.collapse();
        EditorFixture.idle();
        files = pane.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.books_item_recycler_view);
        assertFalse("a grid", files.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
    }

    /** On a phone and on a tablet, the shelf's Cloud tab touched, then the bottom bar's Mailbox: the Mailbox opens with its tabs. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void fromTheCloudTabTheMailboxOpensOnAPhone() throws Exception {
        fromTheCloudTabTheMailboxOpens();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void fromTheCloudTabTheMailboxOpensOnATablet() throws Exception {
        fromTheCloudTabTheMailboxOpens();
    }

    private void fromTheCloudTabTheMailboxOpens() throws Exception {
        MainActivity shell = main.get();
        OptionsLIstFragment drawer = (OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
        ShellFixture.touchScrolledTo(drawer.tablayout.getTabAt(1).view); // the shelf's Cloud tab
        EditorFixture.touch(((android.view.ViewGroup) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(1)); // the Mailbox
        EditorFixture.idle();
        List<Object> tabs = new ArrayList<>();
        for (int i = 0; i < drawer.tablayout.getTabCount(); i++) tabs.add(drawer.tablayout.getTabAt(i).getCustomView().getTag());
        assertTrue(tabs.toString(), tabs.contains(shell.getString(R.string.imports_txt)));
    }

    /** On a phone and on a tablet, Select touched and a book ticked on Creations, then the drawer's Cloud tab: no Select, bar or tick box of the shelf shows there; back on Content, Select starts from scratch. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theShelfsSelectLeavesOnTheCloudTabOnAPhone() throws Exception {
        theShelfsSelectLeavesOnTheCloudTab();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theShelfsSelectLeavesOnTheCloudTabOnATablet() throws Exception {
        theShelfsSelectLeavesOnTheCloudTab();
    }

    private void theShelfsSelectLeavesOnTheCloudTab() throws Exception {
        MainActivity shell = main.get();
        ShellFixture.createBook(shell, "Alpha");
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf));
        EditorFixture.touch(ShellFixture.tickBox(shell.findViewById(R.id.fragment_right), "Alpha"));
        OptionsLIstFragment drawer = (OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
        ShellFixture.touchScrolledTo(drawer.tablayout.getTabAt(1).view); // the shelf's Cloud tab
        EditorFixture.idle();
        assertFalse("Cloud", shell.findViewById(R.id.reset_shelf).isShown() || shell.findViewById(R.id.delete_layout).isShown()
                || boxShown(shell.findViewById(R.id.fragment_right)));
        ShellFixture.touchScrolledTo(drawer.tablayout.getTabAt(0).view); // back on Content
        EditorFixture.idle();
        assertFalse("Content", shell.findViewById(R.id.reset_shelf).isShown() || shell.findViewById(R.id.delete_layout).isShown());
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), "Creations");
        EditorFixture.touch(shell.findViewById(R.id.reset_shelf)); // Select, from scratch
        android.widget.CheckBox box = ShellFixture.tickBox(shell.findViewById(R.id.fragment_right), "Alpha");
        assertTrue(shell.findViewById(R.id.delete_layout).isShown() && box.isShown() && !box.isChecked());
    }

    /** Whether a book's tick box shows in the view. */
    private static boolean boxShown(View view) {
        if (view.getId() == R.id.book_select && view.isShown()) return true;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (boxShown(((android.view.ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }


    private static com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential() {
        com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential =
                com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                        org.robolectric.RuntimeEnvironment.getApplication(), Utils.all());
        credential.setSelectedAccount(new android.accounts.Account(ShellFixture.READER, "app.calronia.manahij"));
        return credential;
    }
}
