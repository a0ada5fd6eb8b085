package app.calronia.manahij.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.google.protobuf.StoreFixture;

import java.io.File;

import com.artifex.mupdf.fitz.PageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
import page.ShelfTypes;

/** Following a link to another book on the shelf: not downloaded yet, it is downloaded first, then opened at the linked page. */
@RunWith(RobolectricTestRunner.class)
public class FollowLinkTest {
    private StoreFixture store;
    private localserver.LocalServer links;
    private DocumentBook book;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
        links = app.calronia.manahij.AppFixture.startServer(); // the public links' server
        book = ReaderFixture.shelfBook();
        book.setServerThumbUrl(store.server.getHttpBaseUrl() + "/covers/river.png"); // a store book carries its cover's link
    }

    @After
    public void tearDown() {
        store.stop();
        links.stop();
    }

    /** The link area on page 1 points at page 2 of the store's free book, published by the book's author as a public link. */
    private void publishLinkToStoreBook() throws Exception {
        publishLinkTo("c-sci-primer", "Science Primer");
    }

    private void publishLinkTo(String storeBook, String title) throws Exception {
        org.json.JSONObject link = new org.json.JSONObject().put("_id", "lnk-primer").put("publishId", book.getbId()).put("pageNo", "1")
                .put("style", new org.json.JSONObject().put("rectangle", new org.json.JSONArray().put("[10,20,110,60]")).put("color", "#ff0000"))
                .put("link", new org.json.JSONArray().put(new org.json.JSONObject().put("link_type", 0).put("link_publishId", storeBook)
                        .put("link_publishTitle", title).put("link_publishThumb", "").put("link_pageId", "2").put("link_pageTitle", "Page 2")));
        links.graphQl("author@school.example", app.calronia.manahij.store.constants.Constants.UPSERT_LINK,
                new org.json.JSONObject().put(app.calronia.manahij.store.constants.Constants.linkArray, new org.json.JSONArray().put(link)));
    }

    /** The main screen signed in, links granted (as her organisation's data grants them): the reader of her A4 book it opens (as ExportEnrichmentsTest), once its page's link layer is made. */
    static BookViewActivity readerFromMain() throws Exception {
        app.calronia.manahij.MainActivity main = EditorFixture.main().get();
        EditorFixture.grant("CRTLINKS");
        DocumentBook book = ReaderFixture.placedBook();
        LinkAreaTest.a4Pages(book);
        main.openBook(book, false);
        BookViewActivity reader = EditorFixture.start(BookViewActivity.class, shadowOf(main).getNextStartedActivity());
        ReaderFixture.waitFor(() -> reader.mupdf != null && reader.mupdf.core != null && reader.mupdf.mDocView != null && reader.mupdf.mDocView.getDisplayedView() instanceof PageView
                && ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkLayout != null);
        return reader;
    }

    /** From the main screen, a link to the store's free book, not on the device: its popup shows the not-downloaded badge over the cover; once its Download has got the book, none. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLinksBookNotDownloadedShowsItsBadgeOverItsCover() throws Exception {
        links.stop(); // the main screen signs in against a server answering for her
        links = app.calronia.manahij.ShellFixture.startServer("reader@school.example");
        publishLinkToStoreBook();
        BookViewActivity reader = readerFromMain();
        Button download = follow(reader);
        OpenLink popup = ReaderFixture.find(reader.popuplayout, OpenLink.class);
        app.calronia.manahij.ShellFixture.badgeOverCover(popup.findViewById(R.id.isBookDownloaded), popup.findViewById(R.id.book_image));
        android.preference.PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("rest_server_url", store.server.getHttpBaseUrl() + "/").commit();
        EditorFixture.touch(download);
        LorrobexApplication app = LorrobexApplication.getInstance();
        assertTrue("the book is downloaded", DriveFixture.idleUntil(() -> new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf").length() > 0 && app.map.isEmpty(), 60));
        CouchbaseMain shelf = CouchbaseMain.getInstance(app); // and the main screen behind the reader lists it on its shelf (MainActivity.updateShelf, from the database's change notice)
        EditorFixture.await(() -> shelf.getAllBooksDocument().containsKey(shelf.generateBookDocId("book", "c-sci-primer")));
        follow(reader);
        assertEquals(android.view.View.GONE, ReaderFixture.find(reader.popuplayout, OpenLink.class).findViewById(R.id.isBookDownloaded).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLinksBookNotDownloadedShowsItsBadgeOverItsCoverOnATablet() throws Exception {
        aLinksBookNotDownloadedShowsItsBadgeOverItsCover();
    }

    /** A link to the store's paid book (Forces and Motion, unpaid): its Download opens the book's store, which shows its price and buy step, and puts nothing on the shelf or in the queue. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void linkToAnUnpaidStoreBookIsRefused() throws Exception {
        unpaidStoreBookIsRefused();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void linkToAnUnpaidStoreBookIsRefusedOnATablet() throws Exception {
        unpaidStoreBookIsRefused();
    }

    private void unpaidStoreBookIsRefused() throws Exception {
        links.stop(); // the main screen signs in against a server answering for her
        links = app.calronia.manahij.ShellFixture.startServer("reader@school.example");
        publishLinkTo("c-sci-forces", "Forces and Motion");
        BookViewActivity reader = readerFromMain();
        Button download = follow(reader);
        assertEquals(reader.getString(R.string.book_download), download.getText().toString());
        EditorFixture.touch(download);
        com.google.protobuf.StoreFixture.idleFor(3000); // the store's answer: no download address for her
        Intent shop = shadowOf(reader).getNextStartedActivity();
        assertEquals(com.google.protobuf.StoreActivityGrpcNewUi.class.getName(), shop.getComponent().getClassName());
        assertEquals("pub-sci-g5", shop.getStringExtra("storeID"));
        LorrobexApplication app = LorrobexApplication.getInstance();
        CouchbaseMain shelf = CouchbaseMain.getInstance(app);
        assertTrue(app.map.isEmpty());
        assertNull(shelf.getAllBooksDocument().get(shelf.generateBookDocId("book", "c-sci-forces")));
    }

    /** A finger's tap on the link area on page 1: its popup's button. */
    private static Button follow(BookViewActivity reader) throws Exception {
        ReaderFixture.waitFor(() -> reader.mupdf.mDocView.getDisplayedView() instanceof PageView
                && !((PageView) reader.mupdf.mDocView.getDisplayedView()).linkDataArrayList.isEmpty());
        LinkAreaTest.tapArea(reader, ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkDataArrayList.get(0));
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
        downloadsThenOpensAtThePage();
    }

    /** The store's free book is not on the shelf: Download gets it from the store as the store screen's download does. */
    @Test
    public void linkToAStoreBookNotOnTheShelfDownloadsItThenOpensItAtThePage() throws Exception {
        downloadsThenOpensAtThePage();
    }

    /** The link's Download gets the book, then the link opens it at the linked page. */
    private void downloadsThenOpensAtThePage() throws Exception {
        publishLinkToStoreBook();
        BookViewActivity reader = ReaderFixture.open(book);
        Button download = follow(reader);
        // the store's server again for the store's requests (one back end serves both where the app runs)
        android.preference.PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("rest_server_url", store.server.getHttpBaseUrl() + "/").commit();
        assertEquals(reader.getString(R.string.book_download), download.getText().toString());
        EditorFixture.touch(download);
        File pdf = new File(AllConstantVariables.BOOK_DIR_PATH + "c-sci-primer/Pdf.pdf");
        LorrobexApplication app = LorrobexApplication.getInstance();
        assertTrue("the book is downloaded", DriveFixture.idleUntil(() -> pdf.length() > 0 && app.map.isEmpty(), 60));
        // the main screen behind the reader lists the shelf's books as they are stored (MainActivity.updateShelf)
        CouchbaseMain shelf = CouchbaseMain.getInstance(app);
        shelf.getAllBooksDocument().putIfAbsent(shelf.generateBookDocId("book", "c-sci-primer"), shelf.parseBookIDs(shelf.generateBookDocId("book", "c-sci-primer"), ""));

        // followed again, the link now goes to the book, opened at the linked page
        Button go = follow(reader);
        assertNotEquals(reader.getString(R.string.book_download), go.getText().toString());
        EditorFixture.touch(go);
        Intent opened = shadowOf(reader).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("c-sci-primer", ((DocumentBook) opened.getSerializableExtra("book")).getbId());
        BookViewActivity target = Robolectric.buildActivity(BookViewActivity.class, opened).setup().get();
                ReaderFixture.waitFor(() -> "2 / 2".equals(target.tvseekbar_pagenumber.getText().toString()));
    }
}
