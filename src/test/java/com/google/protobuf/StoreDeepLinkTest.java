package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.Shelf;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.R;
import app.calronia.manahij.book.models.AllConstantVariables;

import page.BookDownloadStatus;

/** A store link (the splash's storeID extra) opens the store's book list; a free book downloads from there onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class StoreDeepLinkTest {

    private StoreFixture store;
    private ActivityController<StoreActivityGrpcNewUi> controller;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
    }

    @After
    public void tearDown() {
        // the store's fragments leave the app-wide event bus only when destroyed
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        store.stop();
    }

    private RecyclerView openBookList(String storeId) {
        controller = StoreFixture.storeLink(storeId);
        return StoreFixture.openBookList(controller);
    }

    /** A store link while the store can't be reached: its access check fails, and the store says it is not available. */
    @Test
    public void aStoreLinkToAnUnreachableStoreSaysItIsNotAvailable() {
        store.stop();
        controller = StoreFixture.storeLink("pub-sci-g5");
        String notAvailable = controller.setup().get().getString(R.string.label_store_expire);
        // shown (the store's other failed requests may put their alert over it later)
        StoreFixture.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof app.calronia.manahij.CustomDialogs.LorrobexCustomDialog
                        && notAvailable.equals(((app.calronia.manahij.CustomDialogs.LorrobexCustomDialog) dialog).getMessage())));
    }

    @Test
    public void aStoreLinkOpensTheStoresBookList() {
        RecyclerView books = openBookList("pub-sci-g5");
        assertEquals("Free", StoreFixture.downloadButton(books, "Science Primer").getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void anUnpaidBookShowsItsPriceAndTappingItDownloadsNothing() {
        RecyclerView books = openBookList("pub-sci-g5");
        TextView buy = StoreFixture.downloadButton(books, "Forces and Motion");
        assertEquals("$2.99", buy.getText().toString());
        app.calronia.manahij.EditorFixture.touch(buy);
        StoreFixture.idleFor(3000);
        assertFalse(new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-forces").exists()
                && new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-forces/Pdf.pdf").exists());
    }

    /** On a phone the list row's download button, on a tablet the grid cell's, touched where the list lays it out. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void aFreeBookDownloadsUnpacksAndLandsOnThePurchasesShelfOnAPhone() {
        aFreeBookDownloadsUnpacksAndLandsOnThePurchasesShelf();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void aFreeBookDownloadsUnpacksAndLandsOnThePurchasesShelfOnATablet() {
        aFreeBookDownloadsUnpacksAndLandsOnThePurchasesShelf();
    }

    private void aFreeBookDownloadsUnpacksAndLandsOnThePurchasesShelf() {
        RecyclerView books = openBookList("pub-sci-g5");
        File pdf = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        app.calronia.manahij.EditorFixture.touch(StoreFixture.downloadButton(books, "Science Primer"));
        StoreFixture.waitFor(() -> pdf.length() > 0);

        CouchbaseMain shelf = CouchbaseMain.getInstance(store.app);
        String bookDocId = shelf.generateBookDocId("book", "c-sci-primer");
        Document purchases = shelf.getmDatabase().getDocument(Shelf.generateDefaultDocId(shelf.getUser(), "Purchases", "01"));
        assertTrue(((List<?>) purchases.toMap().get("bookIds")).contains(bookDocId));
        assertEquals("Science Primer", shelf.parseBookIDs(bookDocId, "").getTitle());
        // the unpacked book is marked ready, which the shelf reads to open it
        StoreFixture.waitFor(() -> shelf.getBookDownLoadStatus(bookDocId, "bookStatus") == BookDownloadStatus.EXTRACT_SUCESS);
    }
}
