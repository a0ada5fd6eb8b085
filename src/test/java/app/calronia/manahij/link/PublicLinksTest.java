/*
 * Checks that a link the author publishes on the local server reaches the reader's copy of the
 * book when it opens, and that the author's delete takes it away at the next opening. The link has
 * to arrive in two places: the page data stored in Couchbase and the page view on screen. Set-up
 * takes a book from the shelf, starts the server and signs a reader in. Tear-down stops the
 * server. The storedLinkIds helper reads the book's data document back, so each wait can poll what
 * the reader has stored.
 */
package app.calronia.manahij.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.artifex.mupdf.fitz.PageView;
import com.couchbase.lite.CouchbaseMain;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.AppFixture;
import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.store.constants.Constants;
import app.calronia.manahij.store.models.DocumentBook;
import page.BookDataModel;
import page.LinkData;
import page.NPage;

/** The public links of a book, published by its author, come to the reader's pages when the book opens. */
@RunWith(RobolectricTestRunner.class)
public class PublicLinksTest {
    /**
     * The author's account sends both the upsert and the delete. It is not the reader signed in
     * during set-up, so the links arrive as another user's public links.
     */
    private static final String AUTHOR = "author@school.example";
    private LocalServer server;
    private DocumentBook book;

    @Before
    public void setUp() throws Exception {
        book = ReaderFixture.shelfBook();
        server = AppFixture.startServer();
        // The reader's token from the local server is set on the application before any book
        // opens.
        LorrobexApplication.getInstance().setNASToken(server.signIn("reader.test@mail.example"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the page list from the book's data document, looked up by the page number as a string
     * key. A missing model, page or link list gives an empty list, not an exception, so a wait
     * condition built on contains stays false until the data comes.
     */
    private java.util.List<String> storedLinkIds(int number) {
        CouchbaseMain couchbase = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
        BookDataModel model = couchbase.prepareBookDataDocument(couchbase.checkBookDataDoc(book));
        NPage page = model == null ? null : model.getPagesMap().get(String.valueOf(number));
        java.util.List<String> ids = new java.util.ArrayList<>();
        if (page != null && page.getLinkDataArrayList() != null) {
            page.getLinkDataArrayList().forEach(l -> ids.add(l.get_id()));
        }
        return ids;
    }

    /** Job: the book's public links are listed on their pages; one the author deleted leaves at the next opening. */
    @Test
    public void publicLinksComeToTheirPagesAndDeletedOnesLeave() throws Exception {
        // Sets pageNo to "1", so the link is stored under page key "1". Its one target has
        // link_type 0 and points at page "3" of the same book, which the assertion on the shown
        // link reads back. The rectangle is a JSON array holding one string.
        JSONObject link = new JSONObject().put("_id", "lnk-pub").put("publishId", book.getbId()).put("publishTitle", "River Book")
                .put("pageNo", "1").put("style", new JSONObject().put("rectangle", new JSONArray().put("[10,20,110,60]")).put("color", "#ff0000"))
                .put("link", new JSONArray().put(new JSONObject().put("link_type", 0).put("link_publishId", book.getbId()).put("link_pageId", "3")));
        server.graphQl(AUTHOR, Constants.UPSERT_LINK, new JSONObject().put(Constants.linkArray, new JSONArray().put(link)));

        BookViewActivity reader = ReaderFixture.open(book);
        // Waits for the stored data first, then for the displayed page view, because the view can
        // show a link only after the data is there.
        ReaderFixture.waitFor(() -> storedLinkIds(1).contains("lnk-pub"));
        ReaderFixture.waitFor(() -> reader.mupdf.mDocView.getDisplayedView() instanceof PageView
                && ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkDataArrayList.stream().anyMatch(l -> "lnk-pub".equals(l.get_id())));
        // Takes index 0, which assumes the public link is the first link of the page's list.
        LinkData shown = ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkDataArrayList.get(0);
        assertEquals("3", shown.getLink().get(0).getLink_pageId());
        // Closes the reader so the second open below is a fresh opening of the book.
        ReaderFixture.close();

        // the author deletes it: the next opening asks for the changes since the stored date
        server.graphQl(AUTHOR, String.format(Constants.DELETE_LINK, "lnk-pub"), null);
        ReaderFixture.open(book);
        ReaderFixture.waitFor(() -> !storedLinkIds(1).contains("lnk-pub"));
        // The page list is empty, not merely missing the deleted id, so nothing else is stored on
        // page 1.
        assertTrue(storedLinkIds(1).isEmpty());
    }
}
