/*
 * Drives the store screen, opened through a link to "pub-sci-g5", against the server StoreFixture
 * starts. Touching a book's cover opens its info dialog, and the tests check the dialog's fields,
 * the share chooser's text and the download button. They also check the favourite star, whose
 * state is read back through CouchbaseMain. The controller is kept in a field so tearDown can
 * pause, stop and destroy the activity before the server stops. A test that never opens the store
 * leaves the controller null.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import com.couchbase.lite.CouchbaseMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;

/** The info popup of a store book (its details, sharing the book, downloading it from the popup), and favouriting the store. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookInfoTest {

    private StoreFixture store;
    private ActivityController<StoreActivityGrpcNewUi> controller;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        store.stop();
    }

    /** Taps the book's cover in its store's list and waits for the info popup. */
    private Dialog openInfo(String title) {
        // storeLink opens the "pub-sci-g5" store and openBookList returns its book list. shownRow
        // finds the row showing the title, and its cover view is the one touched.
        controller = StoreFixture.storeLink("pub-sci-g5");
        RecyclerView books = StoreFixture.openBookList(controller);
        app.calronia.manahij.EditorFixture.touch(app.calronia.manahij.ShellFixture.shownRow(books, title).findViewById(R.id.store_book_image));
        // The dialog is found as Robolectric's latest dialog, so the wait requires it to be both
        // present and showing.
        StoreFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void thePopupShowsTheBookAndSharesALinkToIt() {
        Dialog info = openInfo("Forces and Motion");
        assertEquals("Omar Haddad", ((TextView) info.findViewById(R.id.store_book_autor)).getText().toString());
        assertEquals("Pushes, pulls and simple machines.", ((TextView) info.findViewById(R.id.store_book_description)).getText().toString());

        app.calronia.manahij.EditorFixture.touch(info.findViewById(R.id.share));
        // Sharing starts a chooser. The shared text is in the chooser's wrapped EXTRA_INTENT and
        // must contain the book's title and the parameter "bId=c-sci-forces".
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Forces and Motion") && text.contains("bId=c-sci-forces"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void theDownloadInAFreeBooksPopupDownloadsIt() {
        Dialog info = openInfo("Science Primer");
        TextView download = info.findViewById(R.id.book_price);
        // In a free book's popup, the price field shows the download label instead of a price.
        assertEquals(controller.get().getString(R.string.book_download), download.getText().toString());
        app.calronia.manahij.EditorFixture.touch(download);
        // Touching the download label closes the popup at once. The download itself is checked by
        // waiting for a non-empty Pdf.pdf under the directory named after the book id
        // "c-sci-primer".
        assertFalse(info.isShowing());
        File pdf = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        StoreFixture.waitFor(() -> pdf.length() > 0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void theStoresFavouriteButtonKeepsTheStoreAmongTheFavourites() {
        controller = StoreFixture.storeLink("pub-sci-g5");
        StoreFixture.openBookList(controller);
        CouchbaseMain shelf = CouchbaseMain.getInstance(store.app);
        // The first touch adds the open store "pub-sci-g5" to the favourites read with
        // getFavourites(true), and the second touch removes it. Each change is checked by polling.
        app.calronia.manahij.EditorFixture.touch(controller.get().findViewById(R.id.store_favourite));
        StoreFixture.waitFor(() -> shelf.getFavourites(true) != null && shelf.getFavourites(true).containsKey("pub-sci-g5"));
        app.calronia.manahij.EditorFixture.touch(controller.get().findViewById(R.id.store_favourite));
        StoreFixture.waitFor(() -> !shelf.getFavourites(true).containsKey("pub-sci-g5"));
    }

    /** A store starred through the store screen's favourite callback is recorded, and the favourite saved from a store's page stays. */
    @Test
    public void theStoreScreensFavouriteCallbackKeepsTheFavouritesSavedBefore() {
        controller = StoreFixture.storeLink("pub-sci-g5");
        StoreFixture.openBookList(controller);
        CouchbaseMain shelf = CouchbaseMain.getInstance(store.app);
        app.calronia.manahij.EditorFixture.touch(controller.get().findViewById(R.id.store_favourite));
        StoreFixture.waitFor(() -> shelf.getFavourites(true) != null && shelf.getFavourites(true).containsKey("pub-sci-g5"));
        StoreGrpc starred = new StoreGrpc();
        starred.setStoreId("pub-sci");
        // Calling the callback with true stars "pub-sci". The activity's favourite list then holds
        // only that store, while the earlier "pub-sci-g5" entry stays in CouchbaseMain's
        // favourites.
        controller.get().onStoreFavouriteClicked(starred, true); // as a store row's star calls it (StoreListAdapterGrpc)
        assertEquals(java.util.List.of("pub-sci"), controller.get().getFavouriteStores());
        assertTrue(shelf.getFavourites(true).containsKey("pub-sci-g5"));
    }
}
