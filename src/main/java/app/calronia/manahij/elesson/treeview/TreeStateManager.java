package app.calronia.manahij.elesson.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the structure of a tree (which node is the child of which, at what level) and which nodes
 * are opened. A null parent stands for the invisible root above the top-level nodes. Observers are
 * told each time the structure or the visible rows change.
 *
 * @param <T> type of the node ids; each id may be in the tree only once
 */
public interface TreeStateManager<T> extends Serializable {

    /** Row data for one node. Throws TreeConfigurationException when the id is not in the tree. */
    TreeNodeInfo<T> getNodeInfo(T id);

    /** Children of a node, in order; a null id gives the top-level nodes. */
    List<T> getChildren(T id);

    /** Parent of a node, or null for a top-level node. */
    T getParent(T id);

    /** Depth of a node: 0 for a top-level node. */
    int getLevel(T id);

    /** Adds newChild under parent (null: at the top), right after afterChild, or first when afterChild is null. */
    void addAfterChild(T parent, T newChild, T afterChild);

    /** Opens a node so that its direct children become visible rows. */
    void expandDirectChildren(T id);

    /** Closes a node and every node below it, hiding all its descendants. */
    void collapseChildren(T id);

    /** Ids of the rows to show, top to bottom. */
    List<T> getVisibleList();

    /** Number of rows to show. */
    int getVisibleCount();

    /** Removes every node. */
    void clear();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
