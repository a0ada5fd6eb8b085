package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.fragments.SubStoresListGrpc;
import app.calronia.manahij.store.models.DocumentBook;

import com.google.protobuf.StoreActivityGrpcNewUi;
import com.google.protobuf.StoreFixture;

import java.io.File;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import storeserver.StoreServer;

/**
 * The store's books put on the shelf by a store tile's "+": the paid one she has not bought, touched, leaves the queue;
 * a free one downloads and opens; a download is ended by a finger on its Cancel word.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfDownloadTest {
    private LocalServer server;
    private StoreServer store;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
        store = StoreFixture.startServer();
        server.setStoreUrl(store.getHttpBaseUrl()); // the store's GraphQL queries go on to the store server
        LorrobexApplication.getInstance().setNASToken(StoreFixture.NAS_TOKEN);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        store.stop();
        server.stop();
    }

    private String shown(String storeId) {
        return store.getCatalogue().store(storeId).arabicName;
    }

    /** The Grade 5 tile's "+" in the Science Store, then back on the shelf, its folder picked in the drawer; the shelf's pane. */
    private View scienceStoreOnTheShelf() {
        ActivityController<StoreActivityGrpcNewUi> storeScreen = StoreFixture.openStoreLink(main, "pub-math");
        StoreActivityGrpcNewUi activity = storeScreen.get();
        ShellFixture.tapText(activity.findViewById(R.id.navigation_recycler_view), activity.getString(R.string.all_label));
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment).getView().findViewById(R.id.store_recycler_view);
        StoreFixture.waitFor(() -> ShellFixture.findText(list, shown("pub-sci")) != null);
        EditorFixture.touch(ShellFixture.shownRow(list, shown("pub-sci")).findViewById(R.id.parent_layout));
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof SubStoresListGrpc);
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container).getView().findViewById(R.id.sub_store_grid_view);
        StoreFixture.waitFor(() -> ShellFixture.findText(grid, shown("pub-sci-g5")) != null);
        EditorFixture.touch(ShellFixture.shownRow(grid, shown("pub-sci-g5")).findViewById(R.id.addtoshelf));
        storeScreen.pause().stop().destroy();
        MainActivity shell = main.get();
        StoreFixture.waitFor(() -> ShellFixture.findText(shell.findViewById(R.id.fragment_left), shown("pub-sci")) != null);
        ShellFixture.tapText(shell.findViewById(R.id.fragment_left), shown("pub-sci"));
        return shell.findViewById(R.id.fragment_right);
    }

    /** Touches the cover of the book titled title on the shelf's pane, once it shows (after a download its row is laid out again). */
    private static void touchCover(View pane, String title) {
        StoreFixture.waitFor(() -> ShellFixture.shownRow(pane, title).findViewById(R.id.book_image_thumb).getHeight() > 0);
        EditorFixture.touch(ShellFixture.shownRow(pane, title).findViewById(R.id.book_image_thumb));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void anUnboughtBookLeavesTheQueueAndAFreeBookTouchedNextDownloadsAndOpens() {
        View pane = scienceStoreOnTheShelf();
        LorrobexApplication app = LorrobexApplication.getInstance();
        touchCover(pane, "Forces and Motion"); // 2.99, not bought: the store gives no password
        StoreFixture.waitFor(app.map::isEmpty);
        assertEquals(View.GONE, ShellFixture.shownRow(pane, "Forces and Motion").findViewById(R.id.show_progress_).getVisibility()); // no "Requesting"
        assertFalse(new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-forces/Pdf.pdf").exists());

        touchCover(pane, "Science Primer");
        File primer = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        StoreFixture.waitFor(() -> primer.length() > 0 && app.map.isEmpty());
        touchCover(pane, "Science Primer");
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("c-sci-primer", ((DocumentBook) opened.getSerializableExtra("book")).getbId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void anUnboughtBookLeavesTheQueueAndAFreeBookTouchedNextDownloadsAndOpensOnATablet() {
        anUnboughtBookLeavesTheQueueAndAFreeBookTouchedNextDownloadsAndOpens();
    }

    /** Science Primer touched on the shelf, then, while its download shows, its Cancel word touched: the download ends and leaves the queue. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aFingerOnCancelEndsTheDownloadAndItLeavesTheQueue() {
        View pane = scienceStoreOnTheShelf();
        touchCover(pane, "Science Primer");
        View row = ShellFixture.shownRow(pane, "Science Primer");
        TextView cancel = row.findViewById(R.id.download_cancel_request);
        assertTrue(row.findViewById(R.id.book_image_thumb).getHeight() > 0 && cancel.getHeight() >= cancel.getLineHeight()); // over the cover, the word whole
        EditorFixture.touchOver(cancel); // the progress view, which cancels, takes the word's touch
        assertTrue(LorrobexApplication.getInstance().map.isEmpty());
        StoreFixture.idleFor(2000);
        assertEquals(View.GONE, ShellFixture.shownRow(pane, "Science Primer").findViewById(R.id.show_progress_).getVisibility());
        assertFalse(new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf").exists());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aFingerOnCancelEndsTheDownloadAndItLeavesTheQueueOnATablet() {
        aFingerOnCancelEndsTheDownloadAndItLeavesTheQueue();
    }
}
