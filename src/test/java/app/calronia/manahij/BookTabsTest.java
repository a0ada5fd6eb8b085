package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.couchbase.lite.CouchbaseMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import page.BookDataModel;
import page.CreationsType;
import page.NPage;
import app.calronia.manahij.book.views.popup.AddChildren;
import app.calronia.manahij.book.views.tabscroll.QMBTab;

@RunWith(RobolectricTestRunner.class)
public class BookTabsTest {
    private CouchbaseMain manager;
    private BookViewEditActivity editor;

    @Before
    public void setUp() {
        manager = EditorFixture.signIn();
        editor = EditorFixture.start(BookViewEditActivity.class, EditorFixture.newBookIntent(manager, "Tabs", CreationsType.EBE));
    }

    private NPage storedPage() {
        BookDataModel book = manager.prepareBookDataDocument(
                manager.getmDatabase().getDocument(editor.childStoreBook.getBookDataDocId()).toMap());
        return book.getPagesMap().get(editor.selectedEnrichmentPage.getId());
    }

    /** D2: "+" on the tab line, then a blank page from the create popup: a new tab of the page, stored. */
    @Test
    public void blankTabIsAddedAndStored() {
        EditorFixture.grant("CRTTAB");
        editor.tabScrollView.findViewById(R.id.adview_id).performClick();
        EditorFixture.idle();
        EditorFixture.pick(editor, "Blank page");

        assertEquals(1, editor.tabScrollView.tabData.size());
        NPage stored = storedPage();
        assertEquals(1, stored.getEnrichmentPages().size());
        assertEquals("blankPage", stored.getEnrichmentPages().get(0).getType());
        assertNotNull(manager.getmDatabase().getDocument(stored.getEnrichmentPages().get(0).getContentDocId()));
    }

    /** Duplicate as page: the tab gets its own copy of the page's stored content. */
    @Test
    public void duplicateCopiesPageContent() {
        EditorFixture.grant("CRTTAB");
        editor.tabScrollView.findViewById(R.id.adview_id).performClick();
        EditorFixture.idle();
        EditorFixture.pick(editor, "Duplicate as page");

        NPage tab = storedPage().getEnrichmentPages().get(0);
        assertEquals("duplicateAsPage", tab.getType());
        assertTrue(!tab.getContentDocId().equals(editor.selectedEnrichmentPage.getContentDocId()));
        assertEquals(manager.getmDatabase().getDocument(editor.selectedEnrichmentPage.getContentDocId()).getString("pageData"),
                manager.getmDatabase().getDocument(tab.getContentDocId()).getString("pageData"));
    }

    /** Delete from a tab's menu, confirmed in the dialog: the tab leaves the line and the stored page. */
    @Test
    public void deletedTabLeavesStoredPage() {
        EditorFixture.grant("CRTTAB");
        editor.tabScrollView.findViewById(R.id.adview_id).performClick();
        EditorFixture.idle();
        EditorFixture.pick(editor, "Blank page");
        QMBTab tabView = (QMBTab) editor.tabScrollView.horizontalScrollView.getChildAt(0);
        NPage tab = editor.tabScrollView.tabData.get(0);

        editor.childrenListener(tabView, tabView, AddChildren.AddChild.Delete, editor.selectedEnrichmentPage, tab, tabView, 0);
        EditorFixture.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        EditorFixture.idle();

        assertEquals(0, editor.tabScrollView.tabData.size());
        assertEquals(0, storedPage().getEnrichmentPages().size());
    }

    /** Without the CRTTAB feature in the stored permissions, "+" opens no create popup. */
    @Test
    public void noTabsWithoutFeature() {
        EditorFixture.grant();
        editor.tabScrollView.findViewById(R.id.adview_id).performClick();
        // The check answers at once (the plans dialog it opens is not followed here).
        assertNull(editor.createPopup);
    }
}
