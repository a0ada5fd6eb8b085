/*
 * Adds selection to the tree contract: selecting or deselecting all nodes or one node, switching
 * checkboxes and tick icons on or off, and listing the selected and tick-marked nodes.
 */
package app.calronia.manahij.treeview.treeview_library.base;

import app.calronia.manahij.treeview.treeview_library.TreeNode;

import java.util.List;

public interface SelectableTreeAction extends BaseTreeAction{
    void selectAll();
    void deselectAll();
    void selectNode(TreeNode node);
    void deselectNode(TreeNode node);
    void enableCheckBox(boolean enable);
    void enableTickIcon(boolean enable);
    List<TreeNode> getSelectedNodes();
    List<TreeNode> getSelectedTickMarkNodes();
}
