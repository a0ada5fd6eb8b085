package app.calronia.manahij.treeview.treeview_library.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.TreeView;

/**
 * View holder of one tree row in TreeViewAdapter: fills the row from its TreeNode (bindView) and
 * hears when the node is expanded or collapsed and when its link is picked.
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {
    /**
     * The tree this row belongs to.
     */
    protected TreeView treeView;

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * Fills the row from the node.
     */
    public abstract void bindView(TreeNode treeNode);

    /**
     * @return the layout the row is inflated from
     */
    public abstract int getLayoutId();

    /**
     * @return id of the view whose click expands or collapses the node; 0 when the row has none
     */
    public int getToggleTriggerViewId() {
        return 0;
    }

    /**
     * Called after the node was expanded (expand true) or collapsed.
     */
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }

    /**
     * Called when the node's row is picked as a link target.
     */
    public void onLinkClicked(TreeNode treeNode, boolean isSelected) {
    }
}
