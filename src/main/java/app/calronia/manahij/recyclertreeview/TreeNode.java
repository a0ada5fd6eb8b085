package app.calronia.manahij.recyclertreeview;

import java.util.ArrayList;
import java.util.List;

import page.LayoutItemType;

/**
 * One node of a tree shown by TreeViewAdapter: its content, its parent and children, and whether
 * it is expanded, locked (cannot be toggled) or selected. The content's layout id picks the row
 * layout.
 */
public class TreeNode<T extends LayoutItemType> implements Cloneable {
    private static final int UNKNOWN_HEIGHT = -1;

    private T content;
    private TreeNode parent;
    private List<TreeNode> childList;
    private boolean isExpand;
    private boolean isLocked;
    private boolean isSelected;
    private int height = UNKNOWN_HEIGHT;

    public TreeNode(T content) {
        this.content = content;
        this.childList = new ArrayList<>();
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    /**
     * Adds node as the last child of this node and makes this node its parent.
     */
    public TreeNode addChild(TreeNode node) {
        if (childList == null) {
            childList = new ArrayList<>();
        }
        childList.add(node);
        node.parent = this;
        node.height = UNKNOWN_HEIGHT;
        return this;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    /**
     * The depth of this node: 0 for a root, 1 for its children, and so on.
     */
    public int getHeight() {
        if (isRoot()) {
            height = 0;
        } else if (height == UNKNOWN_HEIGHT) {
            height = parent.getHeight() + 1;
        }
        return height;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Expands a collapsed node or collapses an expanded one, and returns the new state.
     */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * A shallow copy: content, parent and children are shared; the flags are copied, so a later
     * toggle of either node does not show in the other.
     */
    @Override
    public TreeNode<T> clone() throws CloneNotSupportedException {
        return (TreeNode<T>) super.clone();
    }
}
