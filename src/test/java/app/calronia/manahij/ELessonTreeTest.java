package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calronia.manahij.book.models.subscription.LorrobexPlus;
import app.calronia.manahij.book.views.popup.CreateView;
import app.calronia.manahij.book.views.tabscroll.QMBTab;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import page.BookDataModel;
import page.CreationsType;
import page.NPage;

/** The e-lesson's pages and levels as CreateELEBook edits them and its drawer shows them. */
@RunWith(RobolectricTestRunner.class)
public class ELessonTreeTest {
    private CouchbaseMain manager;
    private CreateELEBook editor;

    @Before
    public void setUp() {
        manager = EditorFixture.signIn();
        editor = EditorFixture.start(CreateELEBook.class, EditorFixture.newBookIntent(manager, "Lesson", CreationsType.NELE));
    }

    private BookDataModel stored() {
        return manager.prepareBookDataDocument(
                manager.getmDatabase().getDocument(editor.childStoreBook.getBookDataDocId()).toMap());
    }

    private NPage storedPage() {
        return stored().getPagesMap().get(editor.selectedEnrichmentPage.getId());
    }

    /** A new tab from the tab line's "+" and the create popup. */
    private void addTab() {
        EditorFixture.touch(editor.tabScrollView.findViewById(R.id.adview_id));
        EditorFixture.pick(editor, "Blank page");
    }

    private QMBTab tabView(int index) {
        return (QMBTab) editor.tabScrollView.horizontalScrollView.getChildAt(index);
    }

    /** Pages added from the right menu are stored in order and listed in the drawer the action bar opens. */
    @Test
    public void addedPagesShowInDrawer() {
        EditorFixture.grant("ELECRTTAB");
        EditorFixture.addPage(editor, "Blank page");
        EditorFixture.touch(editor.actionBar.settings); // the drawer
        EditorFixture.idle();
        TreeViewAdapter drawer = (TreeViewAdapter) ((androidx.recyclerview.widget.RecyclerView)
                editor.drawerViewEle.findViewById(R.id.treeViewList)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (Object node : drawer.getDisplayNodes()) titles.add(((NPage) ((TreeNode) node).getContent()).getTitle());
        BookDataModel book = stored();
        assertEquals(2, book.getPagesArray().size());
        assertEquals("Blank page", book.getPagesMap().get(book.getPagesArray().get(1)).getTitle());
        assertEquals(java.util.Arrays.asList(book.getPagesMap().get(book.getPagesArray().get(0)).getTitle(), "Blank page"), titles);
    }

    /** Multi-level: a child of a tab is stored one level below it; deleting the tab takes its child with it. */
    @Test
    public void childLevelStoredAndDeletedWithTab() {
        EditorFixture.grant("ELECRTTAB", "ELEMIULTILEVL");
        addTab();
        EditorFixture.tabMenu(editor, tabView(0), "Add child");
        EditorFixture.pick(editor, "Blank page");

        NPage storedTab = storedPage().getEnrichmentPages().get(0);
        assertEquals(1, storedTab.getChildren().size());
        assertEquals(1, storedTab.getChildren().get(0).getLevel());

        EditorFixture.tabMenu(editor, tabView(0), "Delete");
        EditorFixture.touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals(0, storedPage().getEnrichmentPages().size());
    }

    /** Without ELEMIULTILEVL in the stored permissions, no child level can be added. */
    @Test
    public void noChildLevelWithoutFeature() throws Exception {
        EditorFixture.grant("ELECRTTAB");
        addTab();
        EditorFixture.tabMenu(editor, tabView(0), "Add child");
        assertNull(EditorFixture.find(editor.getWindow().getDecorView(), CreateView.class));
        assertTrue(((LorrobexPlus) editor.getSupportFragmentManager().findFragmentByTag("nooorplus")).getDialog().isShowing());
        AppFixture.waitForTasks("the plans dialog's request");
    }

    /** A tab dragged on the tab line is stored in its new place. */
    @Test
    public void movedTabIsStored() {
        EditorFixture.grant("ELECRTTAB");
        addTab();
        addTab();
        List<String> before = new ArrayList<>();
        for (NPage tab : storedPage().getEnrichmentPages()) before.add(tab.getId());

        EditorFixture.drag(tabView(1), tabView(0), true);

        List<String> after = new ArrayList<>();
        for (NPage tab : storedPage().getEnrichmentPages()) after.add(tab.getId());
        assertEquals(java.util.Arrays.asList(before.get(1), before.get(0)), after);
    }
}
