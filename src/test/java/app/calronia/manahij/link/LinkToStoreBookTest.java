/*
 * Checks, under Robolectric, that the reader's link editor can point an area at a page of a book
 * fetched from a local store fixture. Each test starts the store in setUp; tearDown closes the
 * reader and then stops the store. The test downloads a free book through the store screen, adds
 * it to the shelf, then taps the book and one of its pages in the editor's Book tab. The area's
 * first link then carries the book's publish id and page id, which both the export list and the
 * followed-link popup show as a page of that book.
 */
package app.calronia.manahij.link;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.CouchbaseMain;
import com.google.protobuf.StoreFixture;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.link.views.TabLayoutWithArrow;
import app.calronia.manahij.store.models.DocumentBook;
import page.LinkData;

/** The link editor of the reader's book points an area at a page of a book downloaded from the store. */
@RunWith(RobolectricTestRunner.class)
public class LinkToStoreBookTest {
    /**
     * Started before each test and stopped after it, so each test gets its own store fixture.
     */
    StoreFixture store;
    /**
     * The shelf book the reader opens and whose areas the editor changes.
     */
    DocumentBook book;

    @Before
    public void setUp() throws Exception {
        book = ReaderFixture.shelfBook();
        File pdf = new File(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/Pdf.pdf");
        store = StoreFixture.start();
        // the store's user owns the reader's book too
        File mine = new File(AllConstantVariables.BOOK_DIR_PATH + book.getbId() + "/Pdf.pdf");
        mine.getParentFile().mkdirs();
        Files.copy(pdf.toPath(), mine.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LinkAreaTest.a4Pages(book);
    }

    @After
    public void tearDown() {
        ReaderFixture.close();
        store.stop();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void areaPointsAtAPageOfADownloadedStoreBook() throws Exception {
        // the free book downloaded from its store, then on the shelf as the main screen lists it
        org.robolectric.android.controller.ActivityController<com.google.protobuf.StoreActivityGrpcNewUi> shop = StoreFixture.storeLink("pub-sci-g5");
        String primer = StoreFixture.download(shop, "Science Primer", "c-sci-primer");
        CouchbaseMain shelf = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        // The store screen is paused, stopped and destroyed before the shelf is changed and the
        // reader opened.
        shop.pause().stop().destroy();
        // Adds the downloaded book's id to the shelf's all-books document, whose entry the Book
        // tab's list is checked against below.
        shelf.getAllBooksDocument().put(primer, shelf.parseBookIDs(primer, ""));

        ReaderFixture.grant("CRTLINKS");
        BookViewActivity reader = ReaderFixture.open(book);
        LinkView editor = LinkAreaTest.openLinkTargets(reader);
        LinkData area = reader.selectedLink;
        app.calronia.manahij.EditorFixture.touch(((TabLayoutWithArrow) editor.findViewById(R.id.content).findViewById(R.id.tabLayout)).getTabAt(2).view);
        // the Book tab lists the downloaded book; a tap lists its pages
        ReaderFixture.waitFor(() -> {
            RecyclerView list = editor.findViewById(R.id.all_books_recycler_view);
            // Waits for an adapter and a bound first row, since the list is filled only after the
            // tab is touched.
            return list != null && list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView list = editor.findViewById(R.id.all_books_recycler_view);
        assertEquals("Science Primer", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pageno)).getText().toString());
        app.calronia.manahij.EditorFixture.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_page));
        // Tapping the book's row swaps the list to that book's pages, and two rows are awaited.
        // The row at position 1 is tapped next, and the assertions below expect it to store page
        // id 2.
        ReaderFixture.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        app.calronia.manahij.EditorFixture.touch(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_page));
        // The tap stores the pick on the selected area, so the test waits until the area's link
        // list is non-empty before it reads the first entry.
        ReaderFixture.waitFor(() -> area.getLink() != null && !area.getLink().isEmpty());
        assertEquals("c-sci-primer", area.getLink().get(0).getLink_publishId());
        assertEquals("2", area.getLink().get(0).getLink_pageId());
        // its export row, and back to following links its popup, name the book and its page
        app.calronia.manahij.EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_export));
        RecyclerView rows = ReaderFixture.find(reader.popuplayout, app.calronia.manahij.link.views.ExportLinks.class).findViewById(R.id.exports_links_recycler_view);
        ReaderFixture.waitFor(() -> rows.getChildCount() > 0);
        // Unicode direction marks are stripped so that the row's text compares as plain words.
        assertEquals("Page 2 of Science Primer", ((TextView) rows.getChildAt(0).findViewById(R.id.link_description)).getText().toString().replaceAll("[\\u200e\\u200f\\u202a-\\u202e]", ""));
        app.calronia.manahij.EditorFixture.touchOver(reader.rightMenuLayout.findViewById(R.id.dots)); // closes the panel
        app.calronia.manahij.EditorFixture.touch(reader.rightMenuLayout.findViewById(R.id.link_img_mode));
        LinkAreaTest.tapArea(reader, area);
        assertEquals("Page 2 of Science Primer", LinkAreaTest.title(reader));
    }
}
