package app.calronia.manahij.elesson.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.util.AttributeSet;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calronia.manahij.treeview.ElessonNavigationView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;
import page.NPage;

/** The drawer tree of an e-lesson's pages and levels, built as CreateELEBook builds it. */
@RunWith(RobolectricTestRunner.class)
public class TreeBuilderTest {

    /** Depth-first (id, level) pairs become parents and children; collapsing hides descendants. */
    @Test
    public void levelsBuildTheTree() {
        InMemoryTreeStateManager<Long> manager = new InMemoryTreeStateManager<>();
        TreeBuilder<Long> builder = new TreeBuilder<>(manager);
        long[][] nodes = {{0, 0}, {1, 1}, {2, 1}, {3, 2}, {4, 0}};
        for (long[] node : nodes) builder.sequentiallyAddNextNode(node[0], (int) node[1]);

        assertEquals(Arrays.asList(1L, 2L), manager.getChildren(0L));
        assertEquals(Long.valueOf(2L), manager.getParent(3L));
        assertEquals(null, manager.getParent(4L));
        assertEquals(2, manager.getLevel(3L));
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L, 4L), manager.getVisibleList());

        manager.collapseChildren(0L);
        assertEquals(Arrays.asList(0L, 4L), manager.getVisibleList());
        manager.expandDirectChildren(0L);
        assertEquals(Arrays.asList(0L, 1L, 2L, 4L), manager.getVisibleList());
    }

    /** A page added after a sibling lands right after it, not at the end. */
    @Test
    public void addAfterChildKeepsOrder() {
        InMemoryTreeStateManager<Long> manager = new InMemoryTreeStateManager<>();
        manager.addAfterChild(null, 1L, null);
        manager.addAfterChild(null, 2L, 1L);
        manager.addAfterChild(null, 3L, 1L);
        assertEquals(Arrays.asList(1L, 3L, 2L), manager.getChildren(null));
        assertThrows(TreeConfigurationException.class, () -> manager.addAfterChild(null, 3L, 2L));
    }

    /** A level that jumps more than one below the node before it is refused, as is a first node below level 0. */
    @Test
    public void badLevelsAreRefused() {
        TreeBuilder<Long> builder = new TreeBuilder<>(new InMemoryTreeStateManager<Long>());
        assertThrows(TreeConfigurationException.class, () -> builder.sequentiallyAddNextNode(0L, 1));
        builder.sequentiallyAddNextNode(0L, 0);
        assertThrows(TreeConfigurationException.class, () -> builder.sequentiallyAddNextNode(1L, 2));
    }

    /** A page asked for after another page with content gets its own content, not the earlier page. */
    @Test
    public void contentIsFoundForEachPageAskedFor() {
        PublicExportTreeView tree = new PublicExportTreeView(RuntimeEnvironment.getApplication(), (AttributeSet) null);
        TreeLibNode first = page("Liquid", "first.html"), second = page("Liquid", "second.html");
        assertSame(first, tree.getChildWithDescription(first));
        assertSame(second, tree.getChildWithDescription(second));
    }

    private static TreeLibNode page(String type, String url) {
        NPage page = new NPage();
        page.setPage(1);
        page.setType(type);
        page.getDescription().setUrl(url);
        return new TreeLibNode(new ElessonNavigationView.IconTreeItem(url, page));
    }
}
