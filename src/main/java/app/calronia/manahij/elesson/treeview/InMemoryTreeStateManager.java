/*
 * Keeps a tree of Node objects under a hidden root, plus a map from id to node for lookups and
 * duplicate checks. Each change drops the cached list of visible rows and tells every observer;
 * getVisibleList rebuilds that list on demand by a depth-first walk that skips the children of
 * closed nodes. Every public method locks the manager, and observers are called inside that lock
 * on the calling thread.
 */
package app.calronia.manahij.elesson.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree state kept in memory. Every node is opened when it is added, so a freshly built tree shows
 * all its rows; collapseChildren and expandDirectChildren then hide and show branches. The list of
 * visible rows is worked out again only after a change.
 *
 * @param <T> type of the node ids
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private static final long serialVersionUID = 1L;

    /** One node: its id, depth, parent, children in order, and whether it is opened. */
    private static class Node<T> implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        final T id;
        final int level;
        final Node<T> parent;
        final List<Node<T>> children = new ArrayList<>();
        /**
         * New nodes start opened, so children added under them show as long as their ancestors are
         * open.
         */
        boolean expanded = true;

        Node(final T id, final int level, final Node<T> parent) {
            this.id = id;
            this.level = level;
            this.parent = parent;
        }

        List<T> childIds() {
            final List<T> ids = new ArrayList<>(children.size());
            for (final Node<T> child : children) {
                ids.add(child.id);
            }
            return ids;
        }
    }

    /**
     * Level -1 gives top-level nodes level 0; the root is never put into allNodes, so only a null
     * id reaches it.
     */
    private final Node<T> root = new Node<>(null, -1, null);
    private final Map<T, Node<T>> allNodes = new HashMap<>();
    private transient List<DataSetObserver> observers = new ArrayList<>();
    /**
     * Null means stale; getVisibleList rebuilds it on its next call.
     */
    private transient List<T> visibleListCache = null;

    private Node<T> getNodeFromTreeOrThrow(final T id) {
        // Null is refused because other methods read a null id as the root.
        if (id == null) {
            throw new TreeConfigurationException("A null id is not a node of the tree");
        }
        final Node<T> node = allNodes.get(id);
        if (node == null) {
            throw new TreeConfigurationException("Node " + id + " is not in the tree");
        }
        return node;
    }

    private Node<T> getNodeOrRoot(final T id) {
        return id == null ? root : getNodeFromTreeOrThrow(id);
    }

    private boolean isVisible(final Node<T> node) {
        // Stops before the root, whose flag is ignored, so a top-level node is always visible.
        for (Node<T> parent = node.parent; parent != null && parent != root; parent = parent.parent) {
            if (!parent.expanded) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(final T id) {
        final Node<T> node = getNodeFromTreeOrThrow(id);
        final boolean withChildren = !node.children.isEmpty();
        // A leaf reports expanded false although its flag starts true, so a row shows as opened
        // only when something is under it.
        return new TreeNodeInfo<>(id, node.level, withChildren, isVisible(node), withChildren && node.expanded);
    }

    @Override
    public synchronized List<T> getChildren(final T id) {
        return getNodeOrRoot(id).childIds();
    }

    @Override
    public synchronized T getParent(final T id) {
        final Node<T> parent = getNodeFromTreeOrThrow(id).parent;
        return parent == root ? null : parent.id;
    }

    @Override
    public synchronized int getLevel(final T id) {
        return getNodeFromTreeOrThrow(id).level;
    }

    @Override
    public synchronized void addAfterChild(final T parent, final T newChild, final T afterChild) {
        if (newChild == null) {
            throw new TreeConfigurationException("A null id cannot be added to the tree");
        }
        if (allNodes.containsKey(newChild)) {
            throw new TreeConfigurationException("Node " + newChild + " is already in the tree");
        }
        final Node<T> parentNode = getNodeOrRoot(parent);
        // Every check runs before the tree is touched, so a failing call leaves it unchanged.
        // Example: with children [a, b] and afterChild a, the index becomes 1 and the list turns
        // into [a, new, b]; a null afterChild puts the new node first.
        int index = 0;
        if (afterChild != null) {
            final Node<T> afterNode = getNodeFromTreeOrThrow(afterChild);
            index = parentNode.children.indexOf(afterNode);
            if (index < 0) {
                throw new TreeConfigurationException("Node " + afterChild + " is not a child of " + parent);
            }
            index++;
        }
        final Node<T> node = new Node<>(newChild, parentNode.level + 1, parentNode);
        parentNode.children.add(index, node);
        allNodes.put(newChild, node);
        internalDataSetChanged();
    }

    @Override
    public synchronized void expandDirectChildren(final T id) {
        final Node<T> node = getNodeOrRoot(id);
        // Only this node is opened; descendants closed earlier stay closed, so just the direct
        // children reappear.
        node.expanded = true;
        internalDataSetChanged();
    }

    @Override
    public synchronized void collapseChildren(final T id) {
        final Node<T> node = getNodeOrRoot(id);
        // The root itself is never closed; for a null id each top-level node is closed with its
        // whole branch, leaving only top-level rows.
        if (node == root) {
            for (final Node<T> child : root.children) {
                collapse(child);
            }
        } else {
            collapse(node);
        }
        internalDataSetChanged();
    }

    private void collapse(final Node<T> node) {
        node.expanded = false;
        for (final Node<T> child : node.children) {
            collapse(child);
        }
    }

    @Override
    public synchronized List<T> getVisibleList() {
        if (visibleListCache == null) {
            final List<T> visible = new ArrayList<>();
            addVisible(root, visible);
            // The same unmodifiable list is returned on every call until the next change.
            visibleListCache = Collections.unmodifiableList(visible);
        }
        return visibleListCache;
    }

    private void addVisible(final Node<T> node, final List<T> visible) {
        // The root is always walked, and each child is listed before its subtree. Example: A
        // opened with children B and C, B closed with child D, gives the rows A, B, C.
        if (node != root && !node.expanded) {
            return;
        }
        for (final Node<T> child : node.children) {
            visible.add(child.id);
            addVisible(child, visible);
        }
    }

    @Override
    public synchronized int getVisibleCount() {
        return getVisibleList().size();
    }

    @Override
    public synchronized void clear() {
        allNodes.clear();
        // The root node and the registered observers stay.
        root.children.clear();
        internalDataSetChanged();
    }

    @Override
    public synchronized void registerDataSetObserver(final DataSetObserver observer) {
        // Transient fields are null after deserialization, so the list is made again here; an
        // observer is never registered twice.
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public synchronized void unregisterDataSetObserver(final DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    private void internalDataSetChanged() {
        visibleListCache = null;
        if (observers != null) {
            // Iterates over a copy so an observer may unregister during onChanged.
            for (final DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }
    }

    @Override
    public synchronized String toString() {
        final StringBuilder sb = new StringBuilder();
        appendTree(root, sb);
        return sb.toString();
    }

    private void appendTree(final Node<T> node, final StringBuilder sb) {
        for (final Node<T> child : node.children) {
            // Two spaces per level: a top-level node gets none, a node at level 2 gets four.
            for (int i = 0; i < child.level; i++) {
                sb.append("  ");
            }
            sb.append(child.id).append('\n');
            appendTree(child, sb);
        }
    }
}
