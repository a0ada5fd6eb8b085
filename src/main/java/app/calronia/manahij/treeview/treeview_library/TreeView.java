/*
 * Wraps a RecyclerView and its TreeViewAdapter around a TreeNode tree, building both lazily on the
 * first getView or the first call that needs the adapter. Single-node expand, collapse, delete and
 * select calls go straight to the adapter. Bulk calls (expandAll, expandLevel, collapseAll,
 * selectAll, deselectAll, addNode) change node state through TreeHelper or TreeNode and then
 * rebuild the rows through refreshTreeView. Until getView has built the list, that rebuild does
 * nothing, so those calls only change node state.
 */
package app.calronia.manahij.treeview.treeview_library;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewFactory;
import app.calronia.manahij.treeview.treeview_library.base.SelectableTreeAction;
import app.calronia.manahij.treeview.treeview_library.helper.TreeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of TreeNodes shown as a RecyclerView list (TreeViewAdapter): the rows come from the
 * factory's binders by level, nodes expand and collapse in place, and rows can be checked
 * (check boxes) or ticked (tick marks).
 */
public class TreeView implements SelectableTreeAction {

    private TreeNode root;
    private Context context;
    private BaseNodeViewFactory baseNodeViewFactory;
    private RecyclerView rootView;
    private TreeViewAdapter adapter;
    /**
     * Handed to the adapter when the list is built; it may still be null at that point.
     */
    private List<TreeNode> selectedTickMarkNodes;
    /**
     * Kept here so that a value set before the list exists still reaches the adapter in
     * buildRootView.
     */
    private boolean annotationslayout;

    /**
     * @param selectedTickMarkNodes nodes to show ticked (kept by reference); may be null
     */
    public TreeView(@NonNull TreeNode root, @NonNull Context context, @NonNull BaseNodeViewFactory baseNodeViewFactory, List<TreeNode> selectedTickMarkNodes) {
        this.root = root;
        this.context = context;
        this.baseNodeViewFactory = baseNodeViewFactory;
        this.selectedTickMarkNodes = selectedTickMarkNodes;
    }

    /** The list view of the tree, built on first call. */
    public View getView() {
        if (rootView == null) {
            this.rootView = buildRootView();
        }
        return rootView;
    }

    @NonNull
    private RecyclerView buildRootView() {
        RecyclerView recyclerView = new RecyclerView(context);
        // With splitting off, a multi-touch gesture goes only to the first row touched, so two
        // rows cannot be pressed at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TreeViewAdapter(context, root, baseNodeViewFactory, selectedTickMarkNodes);
        // The adapter gets a link back to this tree, so its rows can call the tree's methods.
        adapter.setTreeView(this);
        adapter.setAnnotationslayout(annotationslayout);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Unlike refreshTreeView, this builds the view when needed, so adapter-backed calls work even
     * before getView has been called.
     */
    private TreeViewAdapter adapter() {
        if (adapter == null) {
            getView();
        }
        return adapter;
    }

    /** Shows or hides the annotation badges of the rows. */
    public void setAnnotationslayout(boolean annotationslayout) {
        this.annotationslayout = annotationslayout;
        // Before the list exists, only the field is updated, and buildRootView applies it later.
        if (adapter != null) {
            adapter.setAnnotationslayout(annotationslayout);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void expandAll() {
        if (root == null) {
            return;
        }
        // Marks the root and every descendant expanded. The rows are then rebuilt in full, and the
        // list of newly visible nodes is not used.
        TreeHelper.expandNode(root, true);
        refreshTreeView();
    }

    /** Rebuilds the rows from the nodes' expanded state. */
    public void refreshTreeView() {
        // Does nothing until getView has built the list.
        if (rootView != null) {
            ((TreeViewAdapter) rootView.getAdapter()).refreshView();
        }
    }

    @Override
    public void expandNode(TreeNode treeNode) {
        adapter().expandNode(treeNode);
    }

    @Override
    public void expandLevel(int level) {
        // getAllNodes leaves out the root. For example, expandLevel(2) expands each node whose
        // getLevel() is 2; a child of such a node shows its own children only if that child was
        // already expanded.
        for (TreeNode node : getAllNodes()) {
            if (node.getLevel() == level) {
                TreeHelper.expandNode(node, false);
            }
        }
        refreshTreeView();
    }

    @Override
    public void collapseAll() {
        if (root == null) {
            return;
        }
        // Only the root's children are collapsed, with all their descendants, so the root stays
        // expanded and the top-level rows remain visible.
        for (TreeNode child : root.getChildren()) {
            TreeHelper.collapseNode(child, true);
        }
        refreshTreeView();
    }

    @Override
    public void collapseNode(TreeNode treeNode) {
        adapter().collapseNode(treeNode);
    }

    @Override
    public void collapseLevel(int level) {
        for (TreeNode node : getAllNodes()) {
            if (node.getLevel() == level) {
                TreeHelper.collapseNode(node, false);
            }
        }
        refreshTreeView();
    }

    @Override
    public void toggleNode(TreeNode treeNode) {
        if (treeNode.isExpanded()) {
            collapseNode(treeNode);
        } else {
            expandNode(treeNode);
        }
    }

    @Override
    public void deleteNode(TreeNode node) {
        adapter().deleteNode(node);
    }

    @Override
    public void addNode(TreeNode parent, TreeNode treeNode) {
        // The child is attached to the model first, and then the whole list is rebuilt rather than
        // a single row being inserted.
        parent.addChild(treeNode);
        refreshTreeView();
    }

    @Override
    public List<TreeNode> getAllNodes() {
        return TreeHelper.getAllNodes(root);
    }

    @Override
    public void selectNode(TreeNode treeNode) {
        if (treeNode != null) {
            adapter().selectNode(true, treeNode);
        }
    }

    @Override
    public void deselectNode(TreeNode node) {
        if (node != null) {
            adapter().selectNode(false, node);
        }
    }

    @Override
    public void selectAll() {
        // This also sets the root's own selection. getSelectedNodes never reports the root,
        // because getAllNodes leaves it out.
        TreeHelper.selectNodeAndChild(root, true);
        refreshTreeView();
    }

    @Override
    public void deselectAll() {
        TreeHelper.selectNodeAndChild(root, false);
        refreshTreeView();
    }

    /** Shows (true) or hides the rows' check boxes. */
    @Override
    public void enableCheckBox(boolean enable) {
        adapter().showCheckBox(enable);
        adapter().notifyDataSetChanged();
    }

    /** Ticks every row (true), or leaves the ticks to the rows' own state. */
    @Override
    public void enableTickIcon(boolean enable) {
        adapter().showTickMark(enable);
        // Turning ticks off clears every node's tick flag. Turning them on leaves the flags as
        // they were.
        if (!enable) {
            for (TreeNode node : getAllNodes()) {
                node.setShowTickMark(false);
            }
        }
        adapter().notifyDataSetChanged();
    }

    /** The checked nodes of the whole tree. */
    @Override
    public List<TreeNode> getSelectedNodes() {
        // Nodes are collected depth first, in the order getAllNodes gives them, whether or not
        // they are currently visible.
        List<TreeNode> selectedNodes = new ArrayList<>();
        for (TreeNode node : getAllNodes()) {
            if (node.isSelected()) {
                selectedNodes.add(node);
            }
        }
        return selectedNodes;
    }

    /** The ticked nodes of the whole tree. */
    @Override
    public List<TreeNode> getSelectedTickMarkNodes() {
        // Like getSelectedNodes, this reads the flags of the whole tree and includes nodes under
        // collapsed parents.
        List<TreeNode> selectedNodes = new ArrayList<>();
        for (TreeNode node : getAllNodes()) {
            if (node.isShowTickMark()) {
                selectedNodes.add(node);
            }
        }
        return selectedNodes;
    }
}
