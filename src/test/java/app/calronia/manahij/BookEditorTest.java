package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import page.BookDataModel;
import app.calronia.manahij.book.models.popup.PopupDetails;
import page.CreationsType;

@RunWith(RobolectricTestRunner.class)
public class BookEditorTest {
    private CouchbaseMain manager;
    private BookViewEditActivity editor;

    @Before
    public void setUp() {
        manager = EditorFixture.signIn();
        editor = EditorFixture.start(BookViewEditActivity.class, EditorFixture.newBookIntent(manager, "My book", CreationsType.EBE));
    }

    private BookDataModel stored() {
        return manager.prepareBookDataDocument(
                manager.getmDatabase().getDocument(editor.childStoreBook.getBookDataDocId()).toMap());
    }

    /** D1: a new book opens in the editor with its cover, first and end page stored, the cover open. */
    @Test
    public void newBookOpensWithThreePages() {
        BookDataModel book = stored();
        assertEquals(3, book.getPagesArray().size());
        assertEquals(book.getPagesArray().get(0), book.getLastOpenedPage());
        assertEquals("End Page", book.getPagesMap().get(book.getPagesArray().get(2)).getTitle());
        assertNotNull(editor.selectedEnrichmentPage);
    }

    /** D2: a blank page from the create popup goes in before the end page and is saved. */
    @Test
    public void blankPageGoesBeforeEndPage() {
        ArrayList<String> before = new ArrayList<>(stored().getPagesArray());
        PopupDetails blank = new PopupDetails();
        blank.setType("blankPage");
        blank.setText("Chapter");
        editor.addNewPage(null, blank);
        EditorFixture.idle();

        BookDataModel book = stored();
        assertEquals(4, book.getPagesArray().size());
        assertEquals(before.get(2), book.getPagesArray().get(3));
        String added = book.getPagesArray().get(2);
        assertEquals("Chapter", book.getPagesMap().get(added).getTitle());
        assertNotNull(manager.getmDatabase().getDocument(book.getPagesMap().get(added).getContentDocId()));
    }
}
