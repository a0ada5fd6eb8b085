/*
 * Tests the shelf's create dialog, which setUp opens for every test: signed in as READER against a
 * local server, with the expansion content unpacked and the main looper's frames paused and spaced
 * 16 ms apart. One test makes a book from the second shipped template and follows it into the
 * editor; the other makes an album from a shipped theme with four picked pictures and reads its
 * pages back from the database. The tab fragments sit in nested fragment managers, so fragment
 * searches them depth-first, and tick scrolls and runs frames so a row exists before its radio
 * button is touched.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.book.fragments.StandardAlbum;
import app.calronia.manahij.book.fragments.StandardFragment;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;
import page.CreationsType;

/** The create dialog of the shelf ("+"), with the templates and album themes shipped in the expansion file. */
@RunWith(RobolectricTestRunner.class)
public class CreateDialogTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        com.couchbase.lite.CouchbaseMain.onNewLoginSession();
        server = ShellFixture.startServer(ShellFixture.READER);
        AppFixture.unpackContent();
        main = ShellFixture.signedInMain(ShellFixture.READER);
        // Built once the activity exists; the tests then read its static paths,
        // TARGET_BASE_DIR_PATH and TEMPLATES, to find covers and thumbnails.
        new AllConstantVariables(LorrobexApplication.getInstance());
        // As MyTemplateTest: the dialog sets its window size on every layout pass, so frames are spaced out.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // With a 16 ms frame delay, each frames() call of 100 ms lets about six frames run.
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        // Granted before the touches; the fab and then layout_addebe open the create dialog that
        // both tests start from.
        EditorFixture.grant("CRTBK");
        EditorFixture.touch(main.get().findViewById(R.id.fab_addtxt));
        EditorFixture.touch(main.get().findViewById(R.id.layout_addebe));
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    private static void frames() {
        // Idles the paused main looper by 100 ms of clock time so the pending frames, and the
        // layouts they carry, run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Depth-first: each fragment is tested before its child manager is searched, and the first
     * match in getFragments order wins; null when no fragment of the type exists anywhere.
     */
    private <T extends Fragment> T fragment(androidx.fragment.app.FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T inner = fragment(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Ticks the radio button of the list's row, as the list lays it out. */
    private static void tick(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // scroll is followed by frames before the holder is read and cast.
        list.scrollToPosition(row);
        frames();
        EditorFixture.touch(((app.calronia.manahij.book.adapter.TemplatesAdapter.ViewHolder) list.findViewHolderForAdapterPosition(row)).radioButton);
    }

    /** Book tab: the two shipped templates are listed; a book made from the second is saved with its pages and cover, then opened in the editor. */
    @Test
    public void bookMadeFromShippedTemplate() {
        StandardFragment book = fragment(main.get().getSupportFragmentManager(), StandardFragment.class);
        RecyclerView templates = book.getView().findViewById(R.id.recycler_view_standard);
        assertEquals(2, templates.getAdapter().getItemCount());
        // Row 1 is the second template, whose id "2" is checked on the created book below.
        tick(templates, 1);
        ((EditText) book.getView().findViewById(R.id.book_name_edit_text)).setText("Blue river");
        EditorFixture.touch(book.getView().findViewById(R.id.create_book));

        // create_book starts BookViewEditActivity, and getNextStartedActivity takes that intent
        // off the shadow's queue.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BookViewEditActivity.class.getName(), opened.getComponent().getClassName());
        DocumentBook created = (DocumentBook) opened.getSerializableExtra("book");
        assertEquals("2", created.getTemplateId());
        assertEquals("Blue river", created.getTitle());
        assertNotNull(created.getBookDataDocId());
        assertEquals(CreationsType.EBE, created.getBookType());
        // The cover page is stored relative to TARGET_BASE_DIR_PATH; it must be
        // TEMPLATES/2/front_P.png, and a non-null decode shows it is a readable image.
        File cover = new File(AllConstantVariables.TARGET_BASE_DIR_PATH + created.getCoverPage());
        assertEquals(new File(AllConstantVariables.TEMPLATES + "/2/front_P.png"), cover);
        assertNotNull(android.graphics.BitmapFactory.decodeFile(cover.getPath()));
    }

    /** Album tab: a theme, pictures picked together and a name make an album on the Creations shelf (each picture on its own page), and the dialog closes. */
    @Test
    public void albumMadeFromShippedTheme() throws Exception {
        // Tab index 2 is the album tab, as the text assertion on the next line confirms.
        com.google.android.material.tabs.TabLayout.Tab tab = ((app.calronia.manahij.book.fragments.FragmentDialog)
                main.get().getSupportFragmentManager().findFragmentByTag("FragmentDialog")).tabLayout.getTabAt(2);
        assertEquals(main.get().getString(R.string.album), tab.getText().toString());
        EditorFixture.touch(tab.view);
        StandardAlbum album = fragment(main.get().getSupportFragmentManager(), StandardAlbum.class);
        assertNotNull(album);
        RecyclerView themes = album.getView().findViewById(R.id.recycler_view_standard);
        assertEquals(2, themes.getAdapter().getItemCount());
        // Theme 0 is the one whose template id "1" and AlbumTemplates/1 cover are checked at the
        // end.
        tick(themes, 0);
        EditorFixture.touch(album.album_next);
        EditorFixture.touch(album.album_fab);
        // Pictures picked together (of their own sizes): each keeps its own file and page.
        Intent picker = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        ArrayList<Image> images = new ArrayList<>();
        // Picture i is 10*i pixels wide and 16 high, so widths 10, 20, 30 and 40 later identify
        // which picture ended on which page.
        for (int i = 1; i <= 4; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(10 * i, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(new Image(i, picture.getName(), picture.getPath(), true));
        }
        // The picker's answer arrives as the "images" parcelable list, handed to the activity as
        // the launched request's result.
        shadowOf(main.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        EditorFixture.await(() -> album.createBookEditText.isShown());
        album.createBookEditText.setText("Trip");
        frames(); // the frame that lays out the name field and its button
        EditorFixture.touch(album.getView().findViewById(R.id.create_book));
        // The dialog fragment is gone from the manager once the album has been made and the dialog
        // closed.
        EditorFixture.await(() -> main.get().getSupportFragmentManager().findFragmentByTag("FragmentDialog") == null);

        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("FragmentDialog"));
        DocumentBook made = EditorFixture.creations(main.get().manager).get(0);
        assertEquals("Trip", made.getTitle());
        assertEquals(CreationsType.ALBUM, made.getBookType());
        assertEquals("1", made.getTemplateId());
        assertTrue(made.getCoverPage(), made.getCoverPage().endsWith("AlbumTemplates/1/front_P.png"));
        // The book data document is read back from the database and parsed to reach its page map.
        page.BookDataModel data = main.get().manager.prepareBookDataDocument(
                main.get().manager.getmDatabase().getDocument(made.getBookDataDocId()).toMap());
        for (int i = 1; i <= 4; i++) {
            // Pages 1 to 4 of the pages array hold the pictures in pick order; the thumb path's
            // "../../" prefix is swapped for the base dir, e.g. page 3 decodes to a width of 30.
            String thumb = data.getPagesMap().get(data.getPagesArray().get(i)).getThumbPath().replace("../../", AllConstantVariables.TARGET_BASE_DIR_PATH);
            assertEquals(10 * i, android.graphics.BitmapFactory.decodeFile(thumb).getWidth());
        }
    }
}
