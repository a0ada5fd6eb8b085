package app.calronia.manahij.treeview.treeview_library.helper;

import app.calronia.manahij.treeview.treeview_library.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree walks for TreeViewAdapter: the rows that appear or disappear when a node is expanded or
 * collapsed, every node of a tree, and the selection of a node's children and parents.
 */
public class TreeHelper {

    /**
     * Expands the node and returns the nodes that become visible under it, in display order
     * (depth first). With includeChild every descendant is expanded too; otherwise a child shows
     * its own children only if it was already expanded.
     */
    public static List<TreeNode> expandNode(TreeNode treeNode, boolean includeChild) {
        List<TreeNode> expandChildren = new ArrayList<>();
        if (treeNode == null) {
            return expandChildren;
        }
        treeNode.setExpanded(true);
        if (!treeNode.hasChild()) {
            return expandChildren;
        }
        for (TreeNode child : treeNode.getChildren()) {
            expandChildren.add(child);
            if (includeChild || child.isExpanded()) {
                expandChildren.addAll(expandNode(child, includeChild));
            }
        }
        return expandChildren;
    }

    /**
     * Collapses the node and returns the nodes that were visible under it (and so leave the list).
     * With includeChild every descendant is collapsed too.
     */
    public static List<TreeNode> collapseNode(TreeNode node, boolean includeChild) {
        List<TreeNode> treeNodes = new ArrayList<>();
        if (node == null) {
            return treeNodes;
        }
        node.setExpanded(false);
        if (!node.hasChild()) {
            return treeNodes;
        }
        for (TreeNode child : node.getChildren()) {
            treeNodes.add(child);
            if (child.isExpanded()) {
                treeNodes.addAll(visibleDescendants(child));
            }
            if (includeChild) {
                collapseNode(child, true);
            }
        }
        return treeNodes;
    }

    private static List<TreeNode> visibleDescendants(TreeNode node) {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode child : node.getChildren()) {
            result.add(child);
            if (child.isExpanded()) {
                result.addAll(visibleDescendants(child));
            }
        }
        return result;
    }

    /**
     * Every node below the root (not the root itself), depth first.
     */
    public static List<TreeNode> getAllNodes(TreeNode root) {
        List<TreeNode> allNodes = new ArrayList<>();
        fillNodeList(allNodes, root);
        allNodes.remove(root);
        return allNodes;
    }

    private static void fillNodeList(List<TreeNode> treeNodes, TreeNode treeNode) {
        treeNodes.add(treeNode);
        if (treeNode.hasChild()) {
            for (TreeNode child : treeNode.getChildren()) {
                fillNodeList(treeNodes, child);
            }
        }
    }

    /**
     * Sets the node and all its descendants to the given selection. Returns the descendants whose
     * rows are showing (the expanded part below the node), whose views must be refreshed.
     */
    public static List<TreeNode> selectNodeAndChild(TreeNode treeNode, boolean select) {
        List<TreeNode> expandChildren = new ArrayList<>();
        if (treeNode == null) {
            return expandChildren;
        }
        treeNode.setSelected(select);
        if (!treeNode.hasChild()) {
            return expandChildren;
        }
        boolean shown = treeNode.isExpanded();
        for (TreeNode child : treeNode.getChildren()) {
            List<TreeNode> below = selectNodeAndChild(child, select);
            if (shown) {
                expandChildren.add(child);
                expandChildren.addAll(below);
            }
        }
        return expandChildren;
    }

    /**
     * After a node was selected: a parent all of whose children are now selected becomes selected
     * too, and so on upward (the root is left alone). After a deselect, the parents that were
     * selected are deselected. Returns the parents that changed.
     */
    public static List<TreeNode> selectParentIfNeedWhenNodeSelected(TreeNode treeNode, boolean select) {
        List<TreeNode> impactedParents = new ArrayList<>();
        TreeNode parent = treeNode == null ? null : treeNode.getParent();
        while (parent != null && parent.getParent() != null) {
            if (select) {
                if (parent.isSelected() || !allChildrenSelected(parent)) {
                    break;
                }
                parent.setSelected(true);
            } else {
                if (!parent.isSelected()) {
                    break;
                }
                parent.setSelected(false);
            }
            impactedParents.add(parent);
            parent = parent.getParent();
        }
        return impactedParents;
    }

    private static boolean allChildrenSelected(TreeNode parent) {
        for (TreeNode child : parent.getChildren()) {
            if (!child.isSelected()) {
                return false;
            }
        }
        return true;
    }
}
