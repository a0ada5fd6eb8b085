/*
 * Exercises the curriculum stores flow that a touch on the right pane's empty view starts, with
 * MainActivity signed in against a local server and a separate store server. One test picks the
 * single listed store and waits for its shelf document and book document to appear; another stops
 * the store before the touch and waits for an error dialog; the last stops it after listing and
 * expects the list to stay open. openCurriculumStores is shared by the first and last tests.
 */
package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.store.fragments.ContainerFragment;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import storeserver.StoreServer;

/** Curriculum stores: the empty shelf tapped lists them; picking one files its books under a shelf of its own. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumStoresTest {
    private LocalServer server;
    private StoreServer store;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        main = ShellFixture.signedInMain(ShellFixture.READER);
        store = com.google.protobuf.StoreFixture.startServer();
    }

    @After
    public void tearDown() {
        // Teardown runs in reverse of setUp's start order: activity, then store, then local
        // server.
        main.pause().stop().destroy();
        store.stop();
        server.stop();
    }

    /** Touches the empty shelf and waits for the curriculum stores dialog it opens. */
    private static Dialog openCurriculumStores(MainActivity shell) throws Exception {
        ContainerFragment pane = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        EditorFixture.touch(pane.emptyView);
        // waitFor polls until the latest dialog is both present and showing, then hands that
        // dialog back.
        AppFixture.waitFor("the curriculum stores", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void emptyShelfTapListsCurriculumStoresAndPickingOneFilesItsBooks() throws Exception {
        MainActivity shell = main.get();
        Dialog dialog = openCurriculumStores(shell);
        RecyclerView list = EditorFixture.find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // The catalogue lists exactly one store here.
        assertEquals(1, list.getAdapter().getItemCount());
        // the app's default language is Arabic, so the store's Arabic name shows
        ShellFixture.tapText(list, store.getCatalogue().store("pub-lang").arabicName);

        CouchbaseMain shelf = CouchbaseMain.getInstance(shell);
        // The store's shelf document id is the signed-in user followed by ".pub-lang.shelf"; the
        // book's id comes from generateBookDocId with type "book".
        String storeShelf = shelf.getUser() + ".pub-lang.shelf";
        String bookId = shelf.generateBookDocId("book", "c-arabic-reader");
        // Success needs all three: the dialog closed, the shelf document stored and the book
        // document stored.
        AppFixture.waitFor("the store's books on the shelf", () -> !dialog.isShowing()
                && shelf.getmDatabase().getDocument(storeShelf) != null && shelf.getmDatabase().getDocument(bookId) != null);
        Document book = shelf.getmDatabase().getDocument(bookId);
        assertEquals("Arabic Reader", book.getString("title"));
        Document folder = shelf.getmDatabase().getDocument(storeShelf);
        assertNotNull(folder);
        // The folder's map, as text, must mention the book's id, which is how the book is shown
        // filed under that shelf.
        assertTrue(String.valueOf(folder.toMap()), String.valueOf(folder.toMap()).contains(book.getId()));
    }

    @Test
    public void emptyShelfTapWithTheStoreDownTellsOfTheFailure() throws Exception {
        MainActivity shell = main.get();
        ContainerFragment pane = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        // Stopped before the touch, so the very first stores request fails.
        store.stop();
        EditorFixture.touch(pane.emptyView);

        // The request's task is let finish before the error dialog is looked for.
        AppFixture.waitForTasks("the curriculum stores request");
        AppFixture.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickedStoreWhoseContentFailsLeavesTheListOpen() throws Exception {
        Dialog dialog = openCurriculumStores(main.get());
        RecyclerView list = EditorFixture.find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // the store goes away between listing the stores and fetching the picked one's content
        store.stop();
        // The catalogue is still read from the stopped server object, so the store's Arabic name
        // can be tapped.
        ShellFixture.tapText(list, store.getCatalogue().store("pub-lang").arabicName);

        AppFixture.waitForTasks("the store's content request");
        // The static progress view hidden marks the failed content request as ended; the stores
        // dialog is still showing afterwards.
        AppFixture.waitFor("the progress hidden", () -> MainActivity.assesse_progress_.getVisibility() == View.GONE);
        assertTrue(dialog.isShowing());
    }
}
