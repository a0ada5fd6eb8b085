package app.calronia.manahij.treeview.treeViewLib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of TreeLibNodes as nested views: every node's view holder builds a
 * TreeNodeWrapperView (its row plus a container for its children); expanding a node fills that
 * container with the children's views, collapsing empties it. A click on a row goes to the node's
 * own click listener, or else to the default one, and then expands or collapses the node.
 * In selection mode nodes can be selected (selectNode/deselectAll) and read back (getSelected).
 */
public class AndroidTreeView {
    private static final String NODES_PATH_SEPARATOR = ";";
    private static final long ANIMATION_DURATION_MS = 200;

    protected TreeLibNode mRoot;
    private final Context mContext;
    private int containerStyle = 0;
    private TreeLibNode.TreeNodeClickListener nodeClickListener;
    private boolean mSelectionModeEnabled;
    private boolean mUseDefaultAnimation = false;
    private boolean enableAutoToggle = true;
    private ScrollView view;
    private LinearLayout viewTreeItems;

    public AndroidTreeView(Context context, TreeLibNode root) {
        mRoot = root;
        mContext = context;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        this.mUseDefaultAnimation = defaultAnimation;
    }

    /**
     * The style every node's wrapper gets (unless its holder names its own). With customStyle false
     * the nodes get plain wrappers.
     */
    public void setDefaultContainerStyle(int style, boolean customStyle) {
        containerStyle = customStyle ? style : 0;
    }

    public void setDefaultNodeClickListener(TreeLibNode.TreeNodeClickListener listener) {
        nodeClickListener = listener;
    }

    /** The tree's view: a scrolling list of the root's children, expanded as the nodes say. */
    public View getView() {
        if (view == null) {
            view = new ScrollView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewTreeItems = new LinearLayout(mContext);
            viewTreeItems.setOrientation(LinearLayout.VERTICAL);
            viewTreeItems.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.addView(viewTreeItems);
            expandNode(mRoot, false);
        }
        return view;
    }

    public void requestFocus() {
        if (view != null) {
            view.requestFocus();
        }
    }

    public void expandNode(TreeLibNode node) {
        expandNode(node, false);
    }

    /** Expands the node; with includeSubnodes, every node below it as well. */
    public void expandNode(TreeLibNode node, boolean includeSubnodes) {
        if (node == null) {
            return;
        }
        node.setExpanded(true);
        final ViewGroup container;
        if (node == mRoot) {
            if (viewTreeItems == null) {
                // The root's children are shown when the tree's view is built.
                return;
            }
            container = viewTreeItems;
        } else {
            final TreeLibNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(node);
            container = getNodeItemsView(parentViewHolder);
            parentViewHolder.toggle(true);
        }
        container.removeAllViews();
        for (final TreeLibNode n : node.getChildren()) {
            addNode(container, n);
            if (n.isExpanded() || includeSubnodes) {
                expandNode(n, includeSubnodes);
            }
        }
        container.setVisibility(View.VISIBLE);
        if (mUseDefaultAnimation && !node.isRoot()) {
            Animation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(ANIMATION_DURATION_MS);
            container.startAnimation(fadeIn);
        }
    }

    public void collapseNode(TreeLibNode node) {
        collapseNode(node, false);
    }

    private void collapseNode(TreeLibNode node, boolean includeSubnodes) {
        if (node == null) {
            return;
        }
        node.setExpanded(false);
        if (node == mRoot) {
            if (viewTreeItems != null) {
                viewTreeItems.removeAllViews();
            }
        } else {
            TreeLibNode.BaseNodeViewHolder nodeViewHolder = getViewHolderForNode(node);
            ViewGroup container = getNodeItemsView(nodeViewHolder);
            container.setVisibility(View.GONE);
            container.removeAllViews();
            nodeViewHolder.toggle(false);
        }
        if (includeSubnodes) {
            for (TreeLibNode n : node.getChildren()) {
                collapseNode(n, true);
            }
        }
    }

    private void toggleNode(TreeLibNode node) {
        if (node.isExpanded()) {
            collapseNode(node, false);
        } else {
            expandNode(node, false);
        }
    }

    /** Adds the node's view to its parent's children container and wires its clicks. */
    private void addNode(ViewGroup container, final TreeLibNode n) {
        final TreeLibNode.BaseNodeViewHolder viewHolder = getViewHolderForNode(n);
        final View nodeView = viewHolder.getView();
        if (nodeView.getParent() != null) {
            ((ViewGroup) nodeView.getParent()).removeView(nodeView);
        }
        container.addView(nodeView);
        if (mSelectionModeEnabled) {
            viewHolder.toggleSelectionMode(true);
        }
        View clickTarget = nodeView instanceof TreeNodeWrapperView ? ((TreeNodeWrapperView) nodeView).getNodeContainer() : nodeView;
        clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (n.getClickListener() != null) {
                    n.getClickListener().onClick(n, n.getValue());
                } else if (nodeClickListener != null) {
                    nodeClickListener.onClick(n, n.getValue());
                }
                if (enableAutoToggle) {
                    toggleNode(n);
                }
            }
        });
        clickTarget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (n.getLongClickListener() != null) {
                    return n.getLongClickListener().onLongClick(n, n.getValue());
                }
                return false;
            }
        });
    }

    /**
     * Paths ("1:15:3") of the expanded nodes, separated by ";", so the open branches can be told
     * apart later.
     */
    public String getSaveState() {
        final StringBuilder builder = new StringBuilder();
        getSaveState(mRoot, builder);
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    private void getSaveState(TreeLibNode root, StringBuilder sBuilder) {
        for (TreeLibNode node : root.getChildren()) {
            if (node.isExpanded()) {
                sBuilder.append(node.getPath());
                sBuilder.append(NODES_PATH_SEPARATOR);
                getSaveState(node, sBuilder);
            }
        }
    }

    //------------------------------------------------------------
    //  Selection methods

    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        if (!selectionModeEnabled) {
            deselectAll();
        }
        mSelectionModeEnabled = selectionModeEnabled;
        for (TreeLibNode node : mRoot.getChildren()) {
            toggleSelectionMode(node, selectionModeEnabled);
        }
    }

    public boolean isSelectionModeEnabled() {
        return mSelectionModeEnabled;
    }

    private void toggleSelectionMode(TreeLibNode parent, boolean mSelectionModeEnabled) {
        toogleSelectionForNode(parent, mSelectionModeEnabled);
        if (parent.isExpanded()) {
            for (TreeLibNode node : parent.getChildren()) {
                toggleSelectionMode(node, mSelectionModeEnabled);
            }
        }
    }

    /** The selected nodes of the whole tree, depth first; none when selection mode is off. */
    public List<TreeLibNode> getSelected() {
        if (mSelectionModeEnabled) {
            return getSelected(mRoot);
        } else {
            return new ArrayList<>();
        }
    }

    private List<TreeLibNode> getSelected(TreeLibNode parent) {
        List<TreeLibNode> result = new ArrayList<>();
        for (TreeLibNode n : parent.getChildren()) {
            if (n.isSelected()) {
                result.add(n);
            }
            result.addAll(getSelected(n));
        }
        return result;
    }

    public void selectNode(TreeLibNode node, boolean selected) {
        if (mSelectionModeEnabled && node != null) {
            node.setSelected(selected);
            toogleSelectionForNode(node, true);
        }
    }

    public void deselectAll() {
        makeAllSelection(false);
    }

    private void makeAllSelection(boolean selected) {
        if (mSelectionModeEnabled) {
            for (TreeLibNode node : mRoot.getChildren()) {
                selectNode(node, selected, true);
            }
        }
    }

    private void selectNode(TreeLibNode parent, boolean selected, boolean fullSelection) {
        parent.setSelected(selected);
        toogleSelectionForNode(parent, true);
        boolean toContinue = fullSelection || parent.isExpanded();
        if (toContinue) {
            for (TreeLibNode node : parent.getChildren()) {
                selectNode(node, selected, fullSelection);
            }
        }
    }

    private void toogleSelectionForNode(TreeLibNode node, boolean makeSelectable) {
        TreeLibNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder != null && holder.isInitialized()) {
            holder.toggleSelectionMode(makeSelectable);
        }
    }

    /**
     * The container of the node's children: the one of its TreeNodeWrapperView (the node's own row
     * may hold views of the same id, which a search by id would find first).
     */
    private ViewGroup getNodeItemsView(TreeLibNode.BaseNodeViewHolder viewHolder) {
        View nodeView = viewHolder.getView();
        if (nodeView instanceof TreeNodeWrapperView) {
            return ((TreeNodeWrapperView) nodeView).getNodeItemsContainer();
        }
        return viewHolder.getNodeItemsView();
    }

    /**
     * The node's view holder, given this tree and the default container style; a node without one
     * gets a plain row showing its value.
     */
    private TreeLibNode.BaseNodeViewHolder getViewHolderForNode(TreeLibNode node) {
        TreeLibNode.BaseNodeViewHolder viewHolder = node.getViewHolder();
        if (viewHolder == null) {
            viewHolder = new TreeLibNode.BaseNodeViewHolder<Object>(mContext) {
                @Override
                public View createNodeView(TreeLibNode node, Object value) {
                    final TextView tv = new TextView(context);
                    tv.setText(String.valueOf(value));
                    return tv;
                }
            };
            node.setViewHolder(viewHolder);
        }
        if (viewHolder.getContainerStyle() <= 0) {
            viewHolder.setContainerStyle(containerStyle);
        }
        if (viewHolder.getTreeView() == null) {
            viewHolder.setTreeViev(this);
        }
        return viewHolder;
    }
}
