package app.calronia.manahij.elesson.treeview;

/**
 * Fills a TreeStateManager from a flat, depth-first list of (id, level) pairs: each node comes
 * right after its parent (one level up) or after a sibling or a sibling's descendants. For
 * example the levels 0, 1, 1, 2, 0 give one top node with two children, the second having one
 * child, then a second top node.
 *
 * @param <T> type of the node ids
 */
public class TreeBuilder<T> {

    private final TreeStateManager<T> manager;
    private T lastAddedId = null;
    private int lastLevel = -1;

    public TreeBuilder(final TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /**
     * Adds the next node of the depth-first list. A level may go at most one deeper than the
     * node added before it; a deeper jump throws TreeConfigurationException.
     */
    public synchronized void sequentiallyAddNextNode(final T id, final int level) {
        if (level < 0) {
            throw new TreeConfigurationException("Node " + id + " has a negative level " + level);
        }
        if (lastAddedId == null) {
            if (level != 0) {
                throw new TreeConfigurationException("The first node " + id + " must be at level 0, not " + level);
            }
            addAfterLastChild(null, id);
        } else if (level == lastLevel + 1) {
            addAfterLastChild(lastAddedId, id);
        } else if (level > lastLevel + 1) {
            throw new TreeConfigurationException("Node " + id + " at level " + level
                    + " cannot follow a node at level " + lastLevel);
        } else {
            // Climb from the last node to the ancestor one level above the new node.
            T parent = manager.getParent(lastAddedId);
            int parentLevel = lastLevel - 1;
            while (parentLevel >= level) {
                parent = manager.getParent(parent);
                parentLevel--;
            }
            addAfterLastChild(parent, id);
        }
        lastAddedId = id;
        lastLevel = level;
    }

    private void addAfterLastChild(final T parent, final T id) {
        final java.util.List<T> children = manager.getChildren(parent);
        final T lastChild = children.isEmpty() ? null : children.get(children.size() - 1);
        manager.addAfterChild(parent, id, lastChild);
    }
}
