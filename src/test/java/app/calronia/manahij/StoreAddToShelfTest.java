package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.learningpath.LearningPathActivity;
import app.calronia.manahij.mindmap.MindMapActivity;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreFixture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import page.BookDownloadStatus;
import page.CreationsType;

import storeserver.StoreServer;

/**
 * A store tile's "+" puts the store on the shelf: its folder, its sub-stores' folders inside it, and their books. Those
 * books touched on the shelf: the paid one she has not bought leaves the queue, a free one downloads and opens, and a
 * download is ended by a finger on its Cancel word.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreAddToShelfTest {
    private LocalServer server;
    private StoreServer store;
    private ActivityController<MainActivity> main;
    private ActivityController<StoreActivityGrpcNewUi> storeScreen;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        server.grantContentPurchase(ShellFixture.READER, "c-math-work", "Math Workbook 1", "cnt_math_work"); // her purchase, before she signs in
        main = ShellFixture.signedInMain(ShellFixture.READER);
        store = StoreFixture.startServer();
        store.getCatalogue().user(StoreFixture.NAS_TOKEN).purchasedContents.add("c-math-work"); // and in the store's records
        server.setStoreUrl(store.getHttpBaseUrl()); // the store's GraphQL queries go on to the store server
        LorrobexApplication.getInstance().setNASToken(StoreFixture.NAS_TOKEN);
    }

    @After
    public void tearDown() {
        if (storeScreen != null) storeScreen.pause().stop().destroy();
        main.pause().stop().destroy();
        store.stop();
        server.stop();
    }

    private String shown(String storeId) {
        return store.getCatalogue().store(storeId).arabicName;
    }

    /** The store opened by a link, All stores, the Science Store's row, then its Grade 5 tile's "+". */
    private void grade5TilesPlus() {
        storeScreen = ShellFixture.grade5TilesPlus(main, store);
    }

    /** Back on the shelf, the Science Store's folder picked in the drawer: the shelf's pane. */
    private View scienceStoreOnTheShelf() {
        View pane = ShellFixture.scienceStoreOnTheShelf(main, store, storeScreen);
        storeScreen = null;
        return pane;
    }

    /** Science Primer, on the shelf from its store but not on the device, shows the not-downloaded badge over its cover; one touch downloads it and the badge goes. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aStoreBookNotDownloadedShowsItsBadgeOverItsCoverUntilDownloaded() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        StoreFixture.waitFor(() -> ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.book_image_thumb).getHeight() > 0);
        View row = ShellFixture.shownRow(pane, "Science Primer");
        ShellFixture.badgeOverCover(row.findViewById(R.id.isBookDownloaded), row.findViewById(R.id.book_image_thumb));
        touchCover(pane, "Science Primer");
        StoreFixture.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null); // downloaded, it opens
        assertEquals(View.GONE, ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.isBookDownloaded).getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aStoreBookNotDownloadedShowsItsBadgeOverItsCoverUntilDownloadedOnATablet() {
        aStoreBookNotDownloadedShowsItsBadgeOverItsCoverUntilDownloaded();
    }

    @Test
    public void aStoreTilesPlusPutsTheStoreWithItsSubStoresAndTheirBooksOnTheShelf() {
        grade5TilesPlus();

        CouchbaseMain manager = main.get().manager;
        String folder = manager.getUser() + ".pub-sci.shelf";
        String grade5 = manager.getUser() + ".pub-sci-g5.shelf";
        String books = manager.getUser() + ".d-g5-books.shelf"; // the sub-store's detail group, as its page's tab
        String forces = manager.generateBookDocId("book", "c-sci-forces");
        StoreFixture.waitFor(() -> children(manager, folder).size() == 2 && children(manager, grade5).size() == 1
                && ((List<?>) doc(manager, books).toMap().get("bookIds")).size() == 2);
        assertEquals(shown("pub-sci"), doc(manager, folder).getString("title"));
        assertEquals("", doc(manager, folder).getString("parentId")); // a top shelf of the drawer
        assertEquals(Set.of(grade5, manager.getUser() + ".pub-sci-g6.shelf"), Set.copyOf(children(manager, folder)));
        assertEquals(List.of(books), children(manager, grade5));
        assertEquals(Set.of(manager.generateBookDocId("book", "c-sci-primer"), forces), Set.copyOf((List<?>) doc(manager, books).toMap().get("bookIds")));
        assertEquals("pub-sci-g5", doc(manager, forces).getString("storeId")); // its Store row opens its store

        storeScreen.pause().stop().destroy(); // back on the shelf
        storeScreen = null;
        StoreFixture.waitFor(() -> ShellFixture.findText(main.get().findViewById(R.id.fragment_left), shown("pub-sci")) != null);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aStoreTilesPlusPutsTheStoreWithItsSubStoresAndTheirBooksOnTheShelfOnATablet() {
        aStoreTilesPlusPutsTheStoreWithItsSubStoresAndTheirBooksOnTheShelf();
    }

    /** Touches the cover of the book titled title on the shelf's pane, once it shows (after a download its row is laid out again). */
    private static void touchCover(View pane, String title) {
        StoreFixture.waitFor(() -> ShellFixture.shownRow(pane, title).findViewById(R.id.book_image_thumb).getHeight() > 0);
        EditorFixture.touch(ShellFixture.shownRow(pane, title).findViewById(R.id.book_image_thumb));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void anUnboughtBookLeavesTheQueueAndAFreeBookTouchedNextDownloadsAndOpens() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        LorrobexApplication app = LorrobexApplication.getInstance();
        touchCover(pane, "Forces and Motion"); // 2.99, not bought: the store gives no password
        StoreFixture.waitFor(app.map::isEmpty);
        assertEquals(View.GONE, ShellFixture.shownRow(pane, "Forces and Motion").findViewById(R.id.show_progress_).getVisibility()); // no "Requesting"
        assertFalse(new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-forces/Pdf.pdf").exists());
        assertNull(shadowOf(main.get()).peekNextStartedActivity()); // no reader for a book that is not there

        touchCover(pane, "Science Primer"); // one touch: it downloads, then opens by itself
        File primer = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        StoreFixture.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertTrue(primer.length() > 0); // the reader opens once the book is there
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("c-sci-primer", ((DocumentBook) opened.getSerializableExtra("book")).getbId());
        touchCover(pane, "Science Primer"); // downloaded, it opens at once
        assertEquals("c-sci-primer", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void anUnboughtBookLeavesTheQueueAndAFreeBookTouchedNextDownloadsAndOpensOnATablet() {
        anUnboughtBookLeavesTheQueueAndAFreeBookTouchedNextDownloadsAndOpens();
    }

    /** Job: in list mode one finger on the cover of Science Primer, not yet downloaded, downloads it, and once downloaded it opens by itself, as its name does. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aListRowsCoverDownloadsTheBookAndOpensIt() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        EditorFixture.touch(main.get().findViewById(R.id.grid_view)); // the list
        EditorFixture.touch(ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.bookimage)); // one touch
        File primer = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        StoreFixture.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertTrue(primer.length() > 0); // no reader before the book is there
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("c-sci-primer", ((DocumentBook) opened.getSerializableExtra("book")).getbId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aListRowsCoverDownloadsTheBookAndOpensItOnATablet() {
        aListRowsCoverDownloadsTheBookAndOpensIt();
    }

    /**
     * Forces and Motion touched, then Science Primer before the store answers (its answers come once both are touched, as
     * over a slow line): Science Primer waits. The queue moves past the refused book and Science Primer, downloaded,
     * shows its cover with no Waiting or Cancel over it.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aBookQueuedBehindARefusedOneShowsItsCoverOnceDownloaded() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        LorrobexApplication app = LorrobexApplication.getInstance();
        List<Runnable> answers = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(answers::add); // the requests the touches start are sent once both are touched
        try {
            touchCover(pane, "Forces and Motion"); // 2.99, not bought: the store gives no password
            touchCover(pane, "Science Primer");
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        TextView waiting = ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.progress_text_);
        assertEquals(main.get().getString(R.string.waiting), waiting.getText().toString());
        answers.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);

        File primer = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        StoreFixture.waitFor(() -> primer.length() > 0 && app.map.isEmpty());
        assertEquals(View.GONE, ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.show_progress_).getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aBookQueuedBehindARefusedOneShowsItsCoverOnceDownloadedOnATablet() {
        aBookQueuedBehindARefusedOneShowsItsCoverOnceDownloaded();
    }

    /** Science Primer touched on the shelf, then, while its download shows, its Cancel word touched: the download ends and leaves the queue. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aFingerOnCancelEndsTheDownloadAndItLeavesTheQueue() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        store.setBookDelay(3000); // the zip takes 3 s to come, so the Cancel lands mid-download
        touchCover(pane, "Science Primer");
        View row = ShellFixture.shownRow(pane, "Science Primer");
        TextView cancel = row.findViewById(R.id.download_cancel_request);
        assertTrue(row.findViewById(R.id.book_image_thumb).getHeight() > 0 && cancel.getHeight() >= cancel.getLineHeight()); // over the cover, the word whole
        EditorFixture.touchOver(cancel); // the progress view, which cancels, takes the word's touch
        StoreFixture.waitFor(LorrobexApplication.getInstance().map::isEmpty); // a running download leaves once it reports the cancel
        StoreFixture.idleFor(2000);
        assertEquals(View.GONE, ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.show_progress_).getVisibility());
        assertFalse(new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf").exists());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aFingerOnCancelEndsTheDownloadAndItLeavesTheQueueOnATablet() {
        aFingerOnCancelEndsTheDownloadAndItLeavesTheQueue();
    }

    /**
     * After Magnets has downloaded, Science Primer touched and, while its zip comes over a slow line, Light and Shadow
     * touched: it waits. A finger on Primer's Cancel ends Primer's download; Primer, touched again once its progress has
     * gone, waits behind Light and Shadow, which downloads, and Primer, the book touched last, downloads and opens by itself
     * after it (not before it is there); each then opens at once on a touch.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aCancelWhileAnotherBookWaitsLetsTheWaitingBookAndThenTheCancelledOneDownloadAndOpen() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        LorrobexApplication app = LorrobexApplication.getInstance();
        touchCover(pane, "Magnets"); // a book downloaded earlier in the session
        StoreFixture.waitFor(() -> new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-magnets/Pdf.pdf").length() > 0 && app.map.isEmpty());
        assertEquals("c-sci-magnets", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId()); // opened by itself
        store.setBookDelay(3000); // from now each zip takes 3 s to come, so Cancel is touched mid-download
        touchCover(pane, "Science Primer");
        StoreFixture.waitFor(() -> progressText(pane, "Science Primer").endsWith("%"));
        touchCover(pane, "Light and Shadow");
        assertEquals(main.get().getString(R.string.waiting), progressText(pane, "Light and Shadow"));
        EditorFixture.touchOver(ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.download_cancel_request));
        StoreFixture.waitFor(() -> ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.show_progress_).getVisibility() == View.GONE);
        touchCover(pane, "Science Primer");

        File light = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-light/Pdf.pdf");
        File primer = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        StoreFixture.waitFor(() -> light.length() > 0 && !app.map.containsKey("c-sci-light"));
        assertFalse(primer.exists()); // still behind it
        assertNull(shadowOf(main.get()).getNextStartedActivity()); // Primer, touched last, does not open before it is there
        StoreFixture.waitFor(() -> primer.length() > 0 && app.map.isEmpty());
        assertEquals("c-sci-primer", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId()); // then it opens by itself
        for (String title : new String[]{"Light and Shadow", "Science Primer"}) { // no Waiting or Cancel left over either cover
            assertEquals(title, View.GONE, ShellFixture.shownRow(pane, title).findViewById(R.id.show_progress_).getVisibility());
        }
        touchCover(pane, "Light and Shadow");
        assertEquals("c-sci-light", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId());
        touchCover(pane, "Science Primer");
        assertEquals("c-sci-primer", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aCancelWhileAnotherBookWaitsLetsTheWaitingBookAndThenTheCancelledOneDownloadAndOpenOnATablet() {
        aCancelWhileAnotherBookWaitsLetsTheWaitingBookAndThenTheCancelledOneDownloadAndOpen();
    }

    /**
     * Science Primer downloaded and opened; then, while Magnets' zip comes over a slow line, Primer touched again opens at
     * once and stays the open book when Magnets' download ends. The same in list mode, with Light and Shadow downloading.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aBookOpenedWhileAnotherDownloadsStaysOpenWhenThatDownloadEnds() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        LorrobexApplication app = LorrobexApplication.getInstance();
        touchCover(pane, "Science Primer");
        StoreFixture.waitFor(() -> shadowOf(main.get()).getNextStartedActivity() != null); // downloaded, it opened by itself
        store.setBookDelay(3000);
        touchCover(pane, "Magnets"); // its download starts
        touchCover(pane, "Science Primer"); // on the device: it opens at once
        assertEquals("c-sci-primer", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId());
        StoreFixture.waitFor(() -> new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-magnets/Pdf.pdf").length() > 0 && app.map.isEmpty());
        StoreFixture.idleFor(1000);
        assertNull(shadowOf(main.get()).getNextStartedActivity()); // Magnets does not open over it

        EditorFixture.touch(main.get().findViewById(R.id.grid_view)); // the list
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add); // Light and Shadow's requests go out once Primer is open, as over a slow line
        try {
            EditorFixture.touch(ShellFixture.shownRow(pane, "Light and Shadow").findViewById(R.id.bookimage));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        EditorFixture.touch(ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.bookimage));
        StoreFixture.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null); // it opens once the store gives its password
        assertEquals("c-sci-primer", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId());
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        StoreFixture.waitFor(() -> new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-light/Pdf.pdf").length() > 0 && app.map.isEmpty());
        StoreFixture.idleFor(1000);
        assertNull(shadowOf(main.get()).getNextStartedActivity()); // Light and Shadow does not open over it
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aBookOpenedWhileAnotherDownloadsStaysOpenWhenThatDownloadEndsOnATablet() {
        aBookOpenedWhileAnotherDownloadsStaysOpenWhenThatDownloadEnds();
    }

    /**
     * While a store book downloads over a slow line, the user's own e-book, then (with another download) her album,
     * opened by a finger on its Creations cover opens its editor, and the download's end opens no reader over it. The
     * same in list mode (a book the bar's Delete took off the device downloads again for the album).
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void anEBookOrAlbumOpenedWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        CouchbaseMain manager = main.get().manager; // her e-book and album on Creations
        manager.addCreations(EditorFixture.template(manager, "Rivers", CreationsType.EBE), CreationsType.EBE, "", true);
        manager.addAlbumCreations(EditorFixture.template(manager, "Trip", CreationsType.ALBUM), "", new ArrayList<>());
        store.setBookDelay(3000);
        openedWhileDownloading(pane, "Magnets", "Creations", "Rivers", R.id.book_image_thumb, BookViewEditActivity.class);
        openedWhileDownloading(pane, "Light and Shadow", "Creations", "Trip", R.id.book_image_thumb, BookViewEditActivity.class);
        EditorFixture.touch(main.get().findViewById(R.id.grid_view)); // the list
        openedWhileDownloading(pane, "Science Primer", "Creations", "Rivers", R.id.bookimage, BookViewEditActivity.class);
        ShellFixture.tapText(main.get().findViewById(R.id.fragment_left), shown("pub-sci"));
        EditorFixture.touch(main.get().findViewById(R.id.reset_shelf));
        EditorFixture.touch(ShellFixture.tickBox(pane, "Magnets"));
        EditorFixture.touch(main.get().findViewById(R.id.delete_selected));
        openedWhileDownloading(pane, "Magnets", "Creations", "Trip", R.id.bookimage, BookViewEditActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void anEBookOrAlbumOpenedWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEndsOnATablet() {
        anEBookOrAlbumOpenedWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds();
    }

    /** The store book's cover touched on the store's folder (its download starts), then the cover of a book of the named folder: its screen opens and stays the last screen opened once the download ends. */
    private void openedWhileDownloading(View pane, String storeBook, String folder, String book, int cover, Class<?> screen) {
        ShellFixture.tapText(main.get().findViewById(R.id.fragment_left), shown("pub-sci"));
        EditorFixture.touch(ShellFixture.shownRow(pane, storeBook).findViewById(cover));
        ShellFixture.tapText(main.get().findViewById(R.id.fragment_left), folder);
        StoreFixture.waitFor(() -> ShellFixture.findText(pane, book) != null);
        EditorFixture.touch(ShellFixture.shownRow(pane, book).findViewById(cover));
        assertEquals(screen.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        ShellFixture.nothingOpensAtTheDownloadsEnd(main, storeBook + " opens over " + book);
    }

    /**
     * Light and Shadow downloaded from its store folder, then Select, its box ticked and the bar's Delete: its files go
     * and it stays in the folder as not downloaded, as its Info's Delete leaves it; one touch downloads it again and opens it.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aStoreBookDeletedByTheBarsDeleteStaysInItsFolderAndOneTouchDownloadsItAgain() {
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        LorrobexApplication app = LorrobexApplication.getInstance();
        File light = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-light/Pdf.pdf");
        touchCover(pane, "Light and Shadow");
        StoreFixture.waitFor(() -> light.length() > 0 && app.map.isEmpty());
        assertEquals("c-sci-light", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId());
        EditorFixture.touch(main.get().findViewById(R.id.reset_shelf));
        EditorFixture.touch(ShellFixture.tickBox(pane, "Light and Shadow"));
        EditorFixture.touch(main.get().findViewById(R.id.delete_selected));
        assertFalse(light.exists());

        touchCover(pane, "Light and Shadow"); // still in its folder: one touch downloads it, then it opens by itself
        StoreFixture.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertTrue(light.length() > 0);
        assertEquals("c-sci-light", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aStoreBookDeletedByTheBarsDeleteStaysInItsFolderAndOneTouchDownloadsItAgainOnATablet() {
        aStoreBookDeletedByTheBarsDeleteStaysInItsFolderAndOneTouchDownloadsItAgain();
    }

    private static String progressText(View pane, String title) {
        return ((TextView) ShellFixture.shownRow(pane, title).findViewById(R.id.progress_text_)).getText().toString();
    }

    private static Document doc(CouchbaseMain manager, String id) {
        return manager.getmDatabase().getDocument(id);
    }

    private static List<?> children(CouchbaseMain manager, String id) {
        Document folder = doc(manager, id);
        return folder == null || folder.toMap().get("children") == null ? List.of() : (List<?>) folder.toMap().get("children");
    }

    /**
     * A saved mind map opened from the Mind maps tab while Magnets' zip comes over a slow line stays the open screen when
     * Magnets' download ends: the reader does not open Magnets over it. The same with a new map started by the tab's add
     * button while Light and Shadow downloads.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aMindMapOpenedByItsPictureWhileABookDownloadsStaysOpenWhenThatDownloadEnds() {
        aMindMapOpenedWhileABookDownloadsStaysOpenWhenThatDownloadEnds(R.id.media_thumb_icon);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aMindMapOpenedByItsNameWhileABookDownloadsStaysOpenWhenThatDownloadEndsOnATablet() {
        aMindMapOpenedWhileABookDownloadsStaysOpenWhenThatDownloadEnds(R.id.media_name);
    }

    private void aMindMapOpenedWhileABookDownloadsStaysOpenWhenThatDownloadEnds(int part) {
        Intent newMap = new Intent(main.get(), MindMapActivity.class).putExtra("MIRootNodeText", "Trip").putExtra("MIOrphanNodeText", "")
                .putExtra("MindMapTitle", "Trip").putExtra("orientation", 2); // as the Mind maps tab's add button starts it
        ActivityController<MindMapActivity> editor = Robolectric.buildActivity(MindMapActivity.class, newMap).setup();
        StoreFixture.idleFor(100);
        EditorFixture.touch(editor.get().findViewById(R.id.btn_save));
        editor.pause().stop().destroy();
        grade5TilesPlus();
        LinearLayout bottomBar = main.get().findViewById(R.id.bottom_tabs_layout);
        View pane = scienceStoreOnTheShelf();
        store.setBookDelay(3000);
        touchCover(pane, "Magnets"); // its download starts
        EditorFixture.touch(bottomBar.getChildAt(3)); // Mind maps
        StoreFixture.idleFor(500);
        EditorFixture.touchOver(ShellFixture.shownRow(pane, "Trip").findViewById(part)); // the picture takes its touch, the row its name's
        assertEquals(MindMapActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        StoreFixture.waitFor(() -> new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-magnets/Pdf.pdf").length() > 0
                && LorrobexApplication.getInstance().map.isEmpty());
        StoreFixture.idleFor(1000);
        assertNull(shadowOf(main.get()).getNextStartedActivity()); // Magnets does not open over the map

        EditorFixture.touch(bottomBar.getChildAt(0)); // the shelf
        ShellFixture.tapText(main.get().findViewById(R.id.fragment_left), shown("pub-sci"));
        touchCover(pane, "Light and Shadow"); // its download starts
        EditorFixture.touch(bottomBar.getChildAt(3));
        EditorFixture.grant("CRTFLD", "IMPT", "CRTMM"); // a plan with Create mind map
        EditorFixture.touch(main.get().findViewById(R.id.fab_addtxt)); // the add button, its mind map row, the name dialog
        EditorFixture.touch(main.get().findViewById(R.id.layout_addebe));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.etfolder)).setText("Plan");
        EditorFixture.touch(name.findViewById(R.id.create));
        assertEquals(MindMapActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        StoreFixture.waitFor(() -> new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-light/Pdf.pdf").length() > 0
                && LorrobexApplication.getInstance().map.isEmpty());
        StoreFixture.idleFor(1000);
        assertNull("Light and Shadow opens over the new map", shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * A learning path put on the Imports shelf by its Download in the Mailbox's Learning Path tab, then opened by its
     * cover while a store book downloads, stays open when that download ends: on the grid and in list mode.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aLearningPathOpenedWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds() {
        EditorFixture.grant("CRTFLD", "IMPT", "LPMB"); // a plan with the Mailbox's Learning Path tab
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        MainActivity shell = main.get();
        StoreFixture.waitFor(() -> shell.manager.searchAllDocument("learningpathviewer").size() == 3); // her paths synced
        ShellFixture.mailboxTab(shell, R.string.learningpath);
        RecyclerView paths = ((ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment")).recyclerView;
        StoreFixture.waitFor(() -> ShellFixture.findText(paths, "Reading path") != null);
        EditorFixture.touch(ShellFixture.shownRow(paths, "Reading path").findViewById(R.id.dowload_lp));
        EditorFixture.touch(((LinearLayout) shell.findViewById(R.id.bottom_tabs_layout)).getChildAt(0)); // the shelf
        StoreFixture.waitFor(() -> ShellFixture.findText(shell.findViewById(R.id.fragment_left), "Imports") != null); // the shelves' update the path brings
        store.setBookDelay(3000);
        openedWhileDownloading(pane, "Magnets", "Imports", "Reading path", R.id.book_image_thumb, LearningPathActivity.class);
        EditorFixture.touch(shell.findViewById(R.id.grid_view)); // the list
        openedWhileDownloading(pane, "Light and Shadow", "Imports", "Reading path", R.id.bookimage, LearningPathActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aLearningPathOpenedWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEndsOnATablet() {
        aLearningPathOpenedWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds();
    }

    /**
     * Magnets touched (its zip comes over a slow line), then Sedge Book made by the shelf's "+" create dialog: its editor
     * opens and stays the open screen when Magnets' download ends, the reader does not open Magnets over it.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aBookMadeByPlusWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds() throws Exception {
        ShellFixture.storeBookDownloading(main, store, "Magnets");
        assertEquals("Sedge Book", ShellFixture.createBook(main.get(), "Sedge Book").getTitle()); // its editor opened
        ShellFixture.nothingOpensAtTheDownloadsEnd(main, "Magnets opens over Sedge Book");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aBookMadeByPlusWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEndsOnATablet() throws Exception {
        aBookMadeByPlusWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds();
    }

    /**
     * Magnets touched (its download starts), then a web book begun on the "+" create dialog's Web book tab: its screen
     * opens and stays the last screen opened when Magnets' download ends, the reader does not open Magnets over it.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aWebBookBegunByPlusWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds() throws Exception {
        ShellFixture.storeBookDownloading(main, store, "Magnets");
        AppFixture.unpackContent(); // the dialog's templates
        EditorFixture.grant("CRTBK", "CRTWBK", "CRTFLD", "IMPT");
        EditorFixture.createInDialog(main.get(), "Web finds", 1); // the dialog stays open: its frames stay spaced out
        assertEquals(WebBookActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        ShellFixture.nothingOpensAtTheDownloadsEnd(main, "Magnets opens over the web book");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aWebBookBegunByPlusWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEndsOnATablet() throws Exception {
        aWebBookBegunByPlusWhileAStoreBookDownloadsStaysOpenWhenThatDownloadEnds();
    }

    /** The pub-sci-g5 store opened by its link and Science Primer's Free touched, then, once Primer is on the device, the store closed. */
    private void primerDownloadedFromItsStore() {
        downloadedFromItsStore("pub-sci-g5", "Science Primer", "c-sci-primer");
    }

    /** The store opened by its link and the book's Free (its list's row, a tablet's grid cell) touched, then, once the book is on the device, the store closed. */
    private void downloadedFromItsStore(String storeId, String title, String publishId) {
        storeScreen = StoreFixture.openStoreLink(main, storeId);
        TextView free = StoreFixture.downloadButton(StoreFixture.bookList(storeScreen.get()), title);
        assertEquals(main.get().getString(R.string.free), free.getText().toString());
        EditorFixture.touch(free);
        CouchbaseMain manager = main.get().manager;
        String book = manager.generateBookDocId("book", publishId);
        StoreFixture.waitFor(() -> manager.getBookDownLoadStatus(book, "bookStatus") == BookDownloadStatus.EXTRACT_SUCESS
                && LorrobexApplication.getInstance().map.isEmpty());
        storeScreen.pause().stop().destroy();
        storeScreen = null;
    }

    /** The store opened again by its link: Science Primer's button, which a finger touches once it shows Open; the reader opens Primer. */
    private void primerOpenedByItsStoresOpen() {
        storeScreen = StoreFixture.openStoreLink(main, "pub-sci-g5");
        RecyclerView books = StoreFixture.bookList(storeScreen.get());
        assertTrue(StoreFixture.downloadButton(books, "Forces and Motion").getText().toString().contains("2.99")); // not bought, not on the device
        StoreFixture.openedByItsOpen(main.get(), StoreFixture.downloadButton(books, "Science Primer"), "c-sci-primer");
    }

    /** Math Workbook 1, $4.99, which she bought: her store shows it Free in its list (a tablet's grid); a finger on it downloads it, and its Open then opens it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aBoughtBookDownloadsFromItsStoreAndItsOpenOpensIt() {
        downloadedFromItsStore("pub-math", "Math Workbook 1", "c-math-work");
        storeScreen = StoreFixture.openStoreLink(main, "pub-math");
        StoreFixture.openedByItsOpen(main.get(), StoreFixture.downloadButton(StoreFixture.bookList(storeScreen.get()), "Math Workbook 1"), "c-math-work");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aBoughtBookDownloadsFromItsStoreAndItsOpenOpensItOnATablet() {
        aBoughtBookDownloadsFromItsStoreAndItsOpenOpensIt();
    }

    /** She subscribes to the Science Store: on its shelf folder, Forces and Motion (2.99) downloads at a touch on its cover and opens by itself. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aPaidBookOfAStoreSheSubscribesToDownloadsFromTheShelfAndOpens() {
        store.getCatalogue().user(StoreFixture.NAS_TOKEN).subscribedStores.add("pub-sci"); // her subscription, in the store's records
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        touchCover(pane, "Forces and Motion");
        StoreFixture.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertTrue(new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-forces/Pdf.pdf").length() > 0); // no reader before the book is there
        assertEquals("c-sci-forces", ((DocumentBook) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("book")).getbId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aPaidBookOfAStoreSheSubscribesToDownloadsFromTheShelfAndOpensOnATablet() {
        aPaidBookOfAStoreSheSubscribesToDownloadsFromTheShelfAndOpens();
    }

    /** Science Primer downloaded from its store; while Magnets' zip comes over a slow line, Primer's Open in its store opens the reader at once. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aStoresOpenOpensItsBookAtOnceWhileAnotherBookDownloads() {
        primerDownloadedFromItsStore();
        View pane = ShellFixture.storeBookDownloading(main, store, "Magnets");
        StoreFixture.waitFor(() -> progressText(pane, "Magnets").endsWith("%")); // its zip is coming
        store.setBookDelay(60_000); // the rest of it comes over a minute
        primerOpenedByItsStoresOpen();
        store.setBookDelay(0);
        StoreFixture.waitFor(LorrobexApplication.getInstance().map::isEmpty);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aStoresOpenOpensItsBookAtOnceWhileAnotherBookDownloadsOnATablet() {
        aStoresOpenOpensItsBookAtOnceWhileAnotherBookDownloads();
    }

    /**
     * Science Primer downloaded from its store's list, the store opened again by its link: Primer shows Open and a finger
     * on it opens the reader with no second download; Forces and Motion, not bought, still shows its price.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aStoreBookOnTheDeviceShowsOpenInItsStoreOpenedAgainAndOpensWithNoSecondDownload() {
        primerDownloadedFromItsStore();
        primerOpenedByItsStoresOpen();
        StoreFixture.idleFor(500);
        assertTrue(LorrobexApplication.getInstance().map.isEmpty()); // not queued again
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aStoreBookOnTheDeviceShowsOpenInItsStoreOpenedAgainAndOpensWithNoSecondDownloadOnATablet() {
        aStoreBookOnTheDeviceShowsOpenInItsStoreOpenedAgainAndOpensWithNoSecondDownload();
    }

    /** Science Primer downloaded from its store; Magnets touched on the shelf, then Primer opened by its store's Open: it stays open when Magnets' download ends. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aBookOpenedByItsStoresOpenWhileAShelfBookDownloadsStaysOpenWhenThatDownloadEnds() {
        primerDownloadedFromItsStore();
        grade5TilesPlus();
        View pane = scienceStoreOnTheShelf();
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add); // Magnets' requests go out once Primer is open, as over a slow line
        try {
            touchCover(pane, "Magnets");
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        primerOpenedByItsStoresOpen();
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        StoreFixture.waitFor(() -> new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-magnets/Pdf.pdf").length() > 0);
        ShellFixture.nothingOpensAtTheDownloadsEnd(main, "Magnets opens over Science Primer");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aBookOpenedByItsStoresOpenWhileAShelfBookDownloadsStaysOpenWhenThatDownloadEndsOnATablet() {
        aBookOpenedByItsStoresOpenWhileAShelfBookDownloadsStaysOpenWhenThatDownloadEnds();
    }
}
