package app.calronia.manahij.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.widget.Button;

import com.google.protobuf.StoreFixture;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.drive.DriveFixture;
import app.calronia.manahij.store.models.DocumentBook;
import com.couchbase.lite.CouchbaseMain;
import page.CreationsType;
import page.Link;
import page.LinkData;
import page.ShelfTypes;

/** Following a link to another book on the shelf: not downloaded yet, it is downloaded first, then opened at the linked page. */
@RunWith(RobolectricTestRunner.class)
public class FollowLinkTest {
    private StoreFixture store;
    private DocumentBook book;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
        book = ReaderFixture.shelfBook();
        book.setServerThumbUrl(store.server.getHttpBaseUrl() + "/covers/river.png"); // a store book carries its cover's link
    }

    @After
    public void tearDown() {
        store.stop();
    }

    /** The link area on page 1 points at page 2 of the store's free book, as a public link brings it. */
    private LinkData linkToStoreBook() {
        Link target = new Link();
        target.setLink_type(0);
        target.setLink_publishId("c-sci-primer");
        target.setLink_publishTitle("Science Primer");
        target.setLink_publishThumb("");
        target.setLink_pageId("2");
        target.setLink_pageTitle("Page 2");
        LinkData area = new LinkData();
        area.set_id("lnk-primer");
        area.setPageNo("1");
        area.setPublishId(book.getbId());
        ArrayList<Link> targets = new ArrayList<>();
        targets.add(target);
        area.setLink(targets);
        return area;
    }

    private static Button follow(BookViewActivity reader, LinkData area) {
        reader.onLinkClicked(new PointF(10, 10), 100, 100, area, false);
        EditorFixture.idle(); // a frame lays the popup out
        OpenLink popup = ReaderFixture.find(reader.popuplayout, OpenLink.class);
        assertNotNull(popup);
        return popup.findViewById(R.id.goto_link);
    }

    /** The store's free book, on the shelf (as a purchase lists it) but with no files yet. */
    private static void shelfEntryOfStoreBook(StoreFixture store) {
        DocumentBook primer = new DocumentBook();
        primer.setbId("c-sci-primer");
        primer.setTitle("Science Primer");
        primer.setLanguage("english");
        primer.setBookType(CreationsType.PDF);
        primer.setBookCategory(ShelfTypes.PURCHASES);
        primer.setDownloadUrl(store.server.getHttpBaseUrl() + "/books/c-sci-primer.zip");
        CouchbaseMain couchbase = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        primer.setcDoucmentId(couchbase.generateBookDocId("book", "c-sci-primer"));
        couchbase.getAllBooksDocument().put(primer.getcDoucmentId(), primer);
    }

    @Test
    public void linkToABookNotDownloadedDownloadsItThenOpensItAtThePage() throws Exception {
        shelfEntryOfStoreBook(store);
        BookViewActivity reader = ReaderFixture.open(book);
        LinkData area = linkToStoreBook();
        Button download = follow(reader, area);
        assertEquals(reader.getString(R.string.book_download), download.getText().toString());
        EditorFixture.touch(download);
        File pdf = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        LorrobexApplication app = LorrobexApplication.getInstance();
        assertTrue("the book is downloaded", DriveFixture.idleUntil(() -> pdf.length() > 0 && app.map.isEmpty(), 60));

        // followed again, the link now goes to the book, opened at the linked page
        Button go = follow(reader, area);
        assertNotEquals(reader.getString(R.string.book_download), go.getText().toString());
        EditorFixture.touch(go);
        Intent opened = shadowOf(reader).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("c-sci-primer", ((DocumentBook) opened.getSerializableExtra("book")).getbId());
        BookViewActivity target = Robolectric.buildActivity(BookViewActivity.class, opened).setup().get();
                ReaderFixture.waitFor(() -> "2 / 2".equals(target.tvseekbar_pagenumber.getText().toString()));
    }
}
