package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import page.BookDataModel;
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

    /** The entry picked in the create popup that the right menu's add opens. */
    private void addPage(String entry) {
        EditorFixture.grant("CRTTAB");
        EditorFixture.tapMenu(editor, R.id.add_list_item2);
        EditorFixture.pick(editor, entry);
    }

    /** D2: a blank page from the create popup goes in before the end page and is saved. */
    @Test
    public void blankPageGoesBeforeEndPage() {
        ArrayList<String> before = new ArrayList<>(stored().getPagesArray());
        addPage("Blank page");

        BookDataModel book = stored();
        assertEquals(4, book.getPagesArray().size());
        assertEquals(before.get(2), book.getPagesArray().get(3));
        String added = book.getPagesArray().get(2);
        assertEquals("Blank page", book.getPagesMap().get(added).getTitle());
        assertNotNull(manager.getmDatabase().getDocument(book.getPagesMap().get(added).getContentDocId()));
    }

    /** Save as template from the right menu, then a new page from that template: same content, cover kept on disk. */
    @Test
    public void pageSavedAsTemplateMakesNewPage() {
        addPage("Blank page");
        String content = manager.getmDatabase().getDocument(editor.selectedPage.getContentDocId()).getString("pageData");

        EditorFixture.grant("SAVPGTPL");
        EditorFixture.tapMenu(editor, R.id.save_as_template);
        EditorFixture.touch(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        ArrayList<com.couchbase.lite.Document> templates = manager.searchAllDocument("pageTemplate");
        assertEquals(1, templates.size());
        assertTrue(new java.io.File(templates.get(0).getString("thumbnail")).exists());

        addPage("Template");
        androidx.appcompat.app.AlertDialog list = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView grid = EditorFixture.find(list.getWindow().getDecorView(), android.widget.GridView.class);
        EditorFixture.touch(grid.getChildAt(0).findViewById(R.id.checkbox)); // the saved template's row, checked
        EditorFixture.touch(list.getButton(android.content.DialogInterface.BUTTON_POSITIVE));

        BookDataModel book = stored();
        assertEquals(5, book.getPagesArray().size());
        String added = book.getPagesArray().get(3);
        assertEquals(content, manager.getmDatabase().getDocument(book.getPagesMap().get(added).getContentDocId()).getString("pageData"));
    }

    /** A page dragged in the right menu's page list is stored in its new place; the cover stays first. */
    @Test
    public void pagesReorderedFromPageList() {
        ArrayList<String> before = new ArrayList<>(stored().getPagesArray());
        androidx.recyclerview.widget.RecyclerView pages = editor.rightMenuLayout.templateRecyclerView;

        EditorFixture.drag(pages.findViewHolderForAdapterPosition(2).itemView, pages.findViewHolderForAdapterPosition(1).itemView, true);
        assertEquals(java.util.Arrays.asList(before.get(0), before.get(2), before.get(1)), stored().getPagesArray());
        EditorFixture.drag(pages.findViewHolderForAdapterPosition(1).itemView, pages.findViewHolderForAdapterPosition(0).itemView, true);
        assertEquals(java.util.Arrays.asList(before.get(0), before.get(2), before.get(1)), stored().getPagesArray());
    }
}
