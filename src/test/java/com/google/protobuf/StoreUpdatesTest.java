/*
 * Downloads a free book from a store link onto the shelf, then makes the server's catalogue give
 * that book a later modification time than the shelf recorded. It checks that the updates tab
 * lists exactly that book, and that tapping its update writes the catalogue's new time into the
 * shelf document and leaves the book's pdf with content. The shelf object is taken only after
 * StoreFixture.start has signed in and logged the shelf database in.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.adapters.StoreUpdateAdaper;
import app.calronia.manahij.store.fragments.StoreFeaturedGrpcNew;

/** The updates tab lists a shelf book the store holds in a newer version, and updating fetches it again. */
@RunWith(RobolectricTestRunner.class)
public class StoreUpdatesTest {

    private StoreFixture store;
    private ActivityController<StoreActivityGrpcNewUi> controller;
    private CouchbaseMain shelf;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
        // This must follow start(), which calls login on the same CouchbaseMain instance before
        // the shelf is read.
        shelf = CouchbaseMain.getInstance(store.app);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        store.stop();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void theUpdatesTabListsAShelfBookTheStoreHasANewerVersionOf() {
        // a free book downloaded from its store's book list is on the shelf
        controller = StoreFixture.storeLink("pub-sci-g5");
        RecyclerView books = StoreFixture.openBookList(controller);
        File pdf = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        app.calronia.manahij.EditorFixture.touch(StoreFixture.downloadButton(books, "Science Primer"));
        // A pdf with content marks the first download as finished; checks before this would race
        // the download.
        StoreFixture.waitFor(() -> pdf.length() > 0);
        String bookDocId = shelf.generateBookDocId("book", "c-sci-primer");
        // the shelf screen reads its books into the shared book map, as MainActivity.putDocument does
        shelf.getAllBooksDocument().put(bookDocId, shelf.parseBookIDs(bookDocId, ""));
        // Only the server's copy changes, so the shelf's stored modifiedAt is now older; the
        // updates check relies on that gap.
        store.server.getCatalogue().content("c-sci-primer").lastModified = "2030-01-01T00:00:00.000Z";

        StoreActivityGrpcNewUi activity = controller.get();
        // Touching update_layout switches the featured fragment's recycler view to the updates
        // list.
        app.calronia.manahij.EditorFixture.touch(activity, R.id.update_layout);
        StoreFeaturedGrpcNew featured = (StoreFeaturedGrpcNew) activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment);
        RecyclerView updates = featured.getView().findViewById(R.id.store_recycler_view);
        // The update check answers asynchronously, so the test waits until the adapter has been
        // swapped and item 0 reports view type 1.
        StoreFixture.waitFor(() -> updates.getAdapter() instanceof StoreUpdateAdaper && updates.getAdapter().getItemViewType(0) == 1);
        // Exactly one item: the one downloaded book is the only shelf book whose store version is
        // newer.
        assertEquals(1, updates.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null until the list has laid out its rows,
        // hence the wait.
        StoreFixture.waitFor(() -> updates.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = updates.findViewHolderForAdapterPosition(0);
        assertEquals("Science Primer", ((TextView) row.itemView.findViewById(R.id.book_title)).getText().toString());

        // updating fetches the book again and records the store's new version on the shelf
        app.calronia.manahij.EditorFixture.touch(row.itemView.findViewById(R.id.update));
        // The stored modifiedAt must equal the catalogue's new value, which shows the update wrote
        // the store's version onto the shelf.
        StoreFixture.waitFor(() -> "2030-01-01T00:00:00.000Z".equals(shelf.getmDatabase().getDocument(bookDocId).getString("modifiedAt")));
        StoreFixture.waitFor(() -> pdf.length() > 0);
    }
}
