/*
 * Callback given a TreeNode from treeview_library and whether it is selected.
 */
package app.calronia.manahij.interfaces;

import app.calronia.manahij.treeview.treeview_library.TreeNode;

public interface NodeSelection {
    void EnrichmentSelection(TreeNode node, boolean isSelected);
}
