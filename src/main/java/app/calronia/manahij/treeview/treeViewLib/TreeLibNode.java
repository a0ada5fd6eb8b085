/*
 * Holds one mutable node of a tree: an arbitrary value, a parent link, an ordered child list, and
 * flags for expanded, selected, selectable and swiped state, plus click listeners and a view
 * holder. addChild links a child to this parent and gives it an id from this parent's own counter.
 * getPath, getLevel and getRoot walk mParent links upward, and isFirstChild and isLastChild
 * compare ids against the parent's list. The nested BaseNodeViewHolder builds a node's view once,
 * on first request, from the subclass's createNodeView, wraps it in a container and caches it.
 */
package app.calronia.manahij.treeview.treeViewLib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import page.NPage;

public class TreeLibNode {
    /**
     * Set only by the parent's addChild, so a node never added to a parent, such as the root,
     * keeps 0.
     */
    private int mId;
    public Object mValue;
    public TreeNodeClickListener mClickListener;
    private TreeNodeLongClickListener mLongClickListener;
    private boolean mExpanded;
    private boolean mSelected;
    private boolean mSwiped=false;

    /**
     * Only stored and returned through setSelectedNode and getSelectedNode in this class.
     */
    private NPage selectedNode;
    private TreeLibNode mParent;
    private boolean mSelectable = true;
    private BaseNodeViewHolder mViewHolder;
    /**
     * Counter for ids handed to this node's children, not to this node itself.
     */
    private int mLastId;
    /**
     * Final and exposed only as a read-only view, so it changes only through addChild, addChildren
     * and deleteChild.
     */
    private final List<TreeLibNode> children;

    public static final String NODES_ID_SEPARATOR = ":";


    public TreeLibNode(Object value) {
        children = new ArrayList<>();
        mValue = value;
    }

    public NPage getSelectedNode() {
        return selectedNode;
    }

    public boolean ismSwiped() {
        return mSwiped;
    }

    public void setmSwiped(boolean mSwiped) {
        this.mSwiped = mSwiped;
    }

    public static TreeLibNode root() {
        TreeLibNode root = new TreeLibNode(null);
        // A root has a null value and no parent, and with selectable off, isSelected stays false
        // even after setSelected(true).
        root.setSelectable(false); // The root node isn't selectable by default
        return root;
    }

    private int generateId() {
        // Pre-increment makes the first child id 1 and the second 2; deleting a child never lowers
        // the counter, so ids are not reused within one parent.
        return ++mLastId;
    }

    public TreeLibNode addChild(final TreeLibNode childNode) {
        // Returns the parent, not the child, so chained calls add siblings to the same node.
        childNode.mParent = this;
        childNode.mId = generateId();
        children.add(childNode);
        return this;
    }

    public TreeLibNode addChildren(final TreeLibNode... nodes) {
        for (final TreeLibNode n : nodes) {
            addChild(n);
        }
        return this;
    }

    public TreeLibNode addChildren(final Collection<TreeLibNode> nodes) {
        for (final TreeLibNode n : nodes) {
            addChild(n);
        }
        return this;
    }

    /**
     * Matches on id rather than identity and removes the first match, returning its former index
     * or -1 when none matches; the removed node keeps its mParent and mId.
     */
    public int deleteChild(final TreeLibNode childNode) {
        for (int i = 0; i < children.size(); i++) {
            final TreeLibNode node = children.get(i);
            if (childNode.mId == node.mId) {
                children.remove(i);
                return i; // returning index position
            }
        }
        return -1;
    }

    public List<TreeLibNode> getChildren() {
        // A read-only view backed by the live list, so later additions and deletions show through
        // it.
        return Collections.unmodifiableList(children);
    }

    public int size() {
        return children.size();
    }

    public TreeLibNode getParent() {
        return mParent;
    }

    public int getId() {
        return mId;
    }

    public boolean isLeaf() {
        return size() == 0;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public TreeLibNode setExpanded(final boolean expanded) {
        mExpanded = expanded;
        return this;
    }

    public void setSelected(final boolean selected) {
        this.mSelected = selected;
    }

    public boolean isSelected() {
        // Both flags must hold, so a node that is not selectable never reports itself selected.
        return mSelectable && mSelected;
    }

    public void setSelectable(final boolean selectable) {
        mSelectable = selectable;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    /**
     * Returns path in format: "1:15:3:8"
     */
    public String getPath() {
        // Ids are appended from this node upward and the root is left out, so for root > A(1) >
        // B(15) > C(3), calling on C gives "3:15:1", and calling on the root gives "".
        final StringBuilder path = new StringBuilder();
        TreeLibNode currentNode = this;
        while (currentNode.mParent != null) {
            path.append(currentNode.getId());
            currentNode = currentNode.mParent;
            if (currentNode.mParent != null) {
                // This way it will omit separator for last element
                path.append(NODES_ID_SEPARATOR);
            }
        }
        return path.toString();
    }

    public int getLevel() {
        int level = 0;
        TreeLibNode root = this;
        // Each step to a parent adds one, so the root is level 0 and its direct children level 1.
        while ((root = root.mParent) != null) {
            level++;
        }
        return level;
    }

    public boolean isLastChild() {
        if (isRoot()) {
            return false;
        }
        final int parentChildCount = mParent.children.size();
        // Compares ids with the parent's last entry, so it depends on ids being distinct among
        // siblings.
        return parentChildCount > 0 && mParent.children.get(parentChildCount - 1).mId == mId;
    }



    public TreeLibNode setViewHolder(final BaseNodeViewHolder viewHolder) {
        mViewHolder = viewHolder;
        if (viewHolder != null) {
            // The back link lets getNodeView read this node and its value when the view is built.
            viewHolder.mNode = this;
        }
        return this;
    }

    public TreeLibNode setClickListener(final TreeNodeClickListener clickListener) {
        mClickListener = clickListener;
        return this;
    }

    public TreeNodeClickListener getClickListener() {
        return mClickListener;
    }

    public TreeLibNode setLongClickListener(final TreeNodeLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
        return this;
    }

    public TreeNodeLongClickListener getLongClickListener() {
        return mLongClickListener;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public boolean isFirstChild() {
        // The parent's list holds at least this node once it was added through addChild, so get(0)
        // has an entry.
        return !isRoot() && mParent.children.get(0).mId == mId;
    }

    public boolean isRoot() {
        return mParent == null;
    }

    public TreeLibNode getRoot() {
        TreeLibNode root = this;
        while (root.mParent != null) {
            root = root.mParent;
        }
        return root;
    }


    public void setSelectedNode(NPage selectedNode) {
        this.selectedNode = selectedNode;
    }

    public interface TreeNodeClickListener {
        void onClick(final TreeLibNode node, Object value);
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(final TreeLibNode node, Object value);
    }

    /**
     * Subclasses supply createNodeView; the holder adds caching, wrapping in a container and
     * access to the tree view it was given.
     */
    public abstract static class BaseNodeViewHolder<E> {

        protected TreeLibNode mNode;
        protected Context context;
        protected AndroidTreeView tView;
        private View mView;
        protected int containerStyle;
        View nodeView;



        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        /**
         * Empty hooks that subclasses may override to react to expansion, selection mode or swipe
         * mode.
         */
        public void toggle(boolean active) {
        }

        public void toggleSelectionMode(boolean editModeEnabled) {
        }

        public void toggleswipeMode(boolean swipeModeEnabled) {



        }



        public View getView() {
            // The view is built once; later calls return the cached wrapper even if the node's
            // value has changed.
            if (mView != null) {
                return mView;
            }

            nodeView = getNodeView();

            if(nodeView!=null){
                // Passes the freshly built node view to the application singleton before wrapping
                // it.
                LorrobexApplication.getInstance().setNodeView(nodeView);
            }

            // The container style is read only here, so setContainerStyle must be called before
            // the first getView to take effect.
            final TreeNodeWrapperView view = new TreeNodeWrapperView(nodeView.getContext(), getContainerStyle());
            view.insertNodeView(nodeView);



            mView = view;
            return mView;
        }

        public void setTreeViev(AndroidTreeView treeView) {
            tView = treeView;
        }

        public AndroidTreeView getTreeView() {
            return tView;
        }

        public void setContainerStyle(int style) {
            this.containerStyle = style;
        }

        public View getNodeView() {
            // Unchecked cast of the node's value to E; mNode must already be set through
            // setViewHolder.
            return createNodeView(mNode, (E) mNode.getValue());
        }

        public ViewGroup getNodeItemsView() {
            // Goes through getView, so the first call builds and caches the whole view.
            return (ViewGroup) getView().findViewById(R.id.node_items);
        }

        public boolean isInitialized() {
            return mView != null;
        }

        public int getContainerStyle() {
            return containerStyle;
        }

        public abstract View createNodeView(final TreeLibNode node, E value);
    }
}
