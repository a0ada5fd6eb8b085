/*
 * Contract for tree operations: expanding or collapsing every node, one depth level or a single
 * node, adding a child under a parent, deleting a node, and listing all nodes.
 */
package app.calronia.manahij.treeview.treeview_library.base;

import app.calronia.manahij.treeview.treeview_library.TreeNode;

import java.util.List;

public interface BaseTreeAction {
    void expandAll();

    void collapseAll();

    void collapseLevel(int level);
    void expandLevel(int level);

    void toggleNode(TreeNode node);
    void expandNode(TreeNode node);
    void collapseNode(TreeNode node);
    void addNode(TreeNode parent, TreeNode child);
    void deleteNode(TreeNode nodes);
    List<TreeNode> getAllNodes();
}
