/*
 * Flattens a tree of TreeNode objects into displayNodes, the list that backs a RecyclerView,
 * holding each root plus the descendants of every expanded node in depth-first order. Each row's
 * view comes from the TreeViewBinder whose layout ID matches the node content's layout ID, and
 * each row is indented by padding times the node's height. A click moves the selection held in
 * preSelectedNode and hands the node to OnTreeNodeListener. Unless the listener returns true, a
 * non-leaf, unlocked node is then expanded by splicing its visible descendants into displayNodes,
 * or collapsed by removing them, with matching range notifications. The collapse helpers snapshot
 * displayNodes first and let DiffUtil work out the updates.
 */
package app.calronia.manahij.recyclertreeview;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.Inbox.Pages;
import app.calronia.manahij.book.models.books.PagesItem;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.networkresponse.ExportDownloadFileResponse;

import com.cjj.MaterialRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeViewAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Node currently marked selected; every selection path clears its flag and refreshes its row
     * before replacing it.
     */
    public TreeNode preSelectedNode=null;
    /**
     * Layout position of the most recently clicked row, set before the click is routed.
     */
    public int lastSelectedPostion =-1;
    boolean fromCurrentNodeRefresh=false;
    /**
     * Indent per tree level in pixels; with the default 8, a node at height 2 gets 16 px of start
     * padding.
     */
    private int padding = 8;
    private final List<? extends TreeViewBinder> viewBinders;
    private static final String KEY_IS_EXPAND = "IS_EXPAND";
    /**
     * Flattened visible rows in display order; an index in this list is the adapter position.
     */
    private List<TreeNode> displayNodes = new ArrayList<>(); // 用来显示的Node数据
    private OnTreeNodeListener onTreeNodeListener;
    /**
     * Position stored by setCurrrentNode, expandNode and setCurrrentNodeExport and read by
     * loadNPageDataSelectPosion, so one of those must set it first.
     */
    int adapterPostion;
    /**
     * 是否是收缩父节点时候收起子节点
     */
    private boolean toCollapseChild;

    /**
     * May be null; only loadNPageData uses it, turning off load-more before passing a click to the
     * listener.
     */
    MaterialRefreshLayout pullToRefresh;

    /**
     * Builds the initial visible rows when nodes is given; a null list leaves the adapter empty.
     */
    public TreeViewAdapterNew(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        if (nodes != null) {
            findDisplayNodes(nodes);
        }
        this.viewBinders = viewBinders;
    }
    /**
     * Same as the two-argument form, and also keeps the refresh layout that loadNPageData uses.
     */
    public <T> TreeViewAdapterNew(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders, MaterialRefreshLayout pullToRefresh) {
        if (nodes != null) {
            findDisplayNodes(nodes);
        }
        this.viewBinders = viewBinders;
        this.pullToRefresh=pullToRefresh;
    }

    /**
     * Starts with no rows; refresh or setDisplayNodes supplies them later.
     */
    public TreeViewAdapterNew(List<? extends TreeViewBinder> viewBinders) {
        this(null, viewBinders);
    }
    /**
     * Returns the field itself, so callers that change it alter the rows without any notification.
     */
    public List<TreeNode> getDisplayNodes() {
        return displayNodes;
    }

    /**
     * Replaces the backing list by reference without notifying, so the caller must call a notify
     * method afterwards.
     */
    public void setDisplayNodes(List<TreeNode> displayNodes) {
        this.displayNodes = displayNodes;
    }
    /**
     * Depth-first walk that appends each node and recurses only into non-leaf expanded nodes, so a
     * collapsed subtree adds just its top node. Example: root A (expanded, children A1 and A2)
     * followed by root B gives A, A1, A2, B.
     */
    private void findDisplayNodes(List<TreeNode> allNodes) {
        for (TreeNode treeNode : allNodes) {
            displayNodes.add(treeNode);
            if (!treeNode.isLeaf() && treeNode.isExpand()) {
                findDisplayNodes(treeNode.getChildList());
            }
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * このメソッドはレイアウトIDを返す。
     *
     * @param position
     * @return レイアウトID
     */
    @Override
    public int getItemViewType(int position) {
        // The layout resource ID of each content item doubles as the view type that
        // onCreateViewHolder receives.
        return displayNodes.get(position).getContent().getLayoutId();
    }

    /**
     * レイアウトIDに対応するViewHolderを作成する
     *
     * @param parent
     * @param layoutId
     * @return レイアウトのViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        // The view type is a layout resource ID, so it is inflated directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // With a single binder, every layout uses it without comparing IDs.
        if (viewBinders.size() == 1) {
            TreeViewBinder treeViewBinder = viewBinders.get(0);
            return treeViewBinder.provideViewHolder(itemView);
        } else {
            TreeViewBinder provider;
            for (TreeViewBinder binder : viewBinders) {
                provider = binder;
                if (provider.getLayoutId() == layoutId) {
                    return provider.provideViewHolder(itemView);
                }
            }
            // 一致するbinderがない場合は最初のbinderを使う
            return viewBinders.get(0).provideViewHolder(itemView);
        }
    }


    /**
     * Payload path: when DiffUtil reports only an expand change, the Bundle from getChangePayload
     * carries KEY_IS_EXPAND and the listener gets the new state. The super call then still runs
     * the full two-argument bind below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            // Only the first payload is read, and it is cast to Bundle.
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                switch (key) {
                    case KEY_IS_EXPAND: {
                        if (onTreeNodeListener != null) {
                            onTreeNodeListener.onToggle(bundle.getBoolean(key), holder);
                        }
                    }
                    break;
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * ViewHolderにデータをバインドし、レイアウトIDが一致するTreeViewBinderに処理を任せる
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Start padding grows with depth; relative padding puts the indent on the leading side in
        // right-to-left layouts on API 17 and up.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder.itemView.setPaddingRelative(padding * displayNodes.get(position).getHeight(), 3, 3, 3);
        }else{
            holder.itemView.setPadding(padding * displayNodes.get(position).getHeight(), 3, 3, 3);
        }

        holder.itemView.setFocusable(true);
        // The click reads the holder's layout position at click time rather than the bound
        // position, so it stays correct after rows are inserted or removed above it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lastSelectedPostion =holder.getLayoutPosition();
                if(displayNodes!=null) {
                    TreeNode node = displayNodes.get(holder.getLayoutPosition());
                    // Export content (ExportBook or Pages) only moves the selection and reports
                    // the click; other content also goes through the repeat-click guard and the
                    // expand/collapse step.
                    if(node.getContent() instanceof ExportBook || node.getContent() instanceof Pages){
                        loadExportChildItems(holder);
                    }else {
                        loadNPageData(holder);
                    }
                }
            }

        });
        // Every binder whose layout ID equals the node's layout ID binds the row.
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == displayNodes.get(position).getContent().getLayoutId()) {
                binder.bindView(holder, position, displayNodes.get(position));
            }
        }
    }

    /**
     * Moves the selection to the clicked node, refreshes both rows, then offers the click to the
     * listener; it never expands or collapses. Exceptions thrown here are caught and do not reach
     * the click handler.
     */
    public void loadExportChildItems(RecyclerView.ViewHolder holder){
        try{
            final TreeNode node = displayNodes.get(holder.getLayoutPosition());

            if (preSelectedNode != null) {
                int pre=displayNodes.indexOf(preSelectedNode);
                preSelectedNode.setSelected(false);
                // indexOf returns -1 when the old node is no longer displayed, for example after
                // its parent collapsed, so only a visible row is refreshed.
                if (pre >= 0) {
                    notifyItemChanged(pre);
                }
            }
            preSelectedNode=node;//update pre node
            preSelectedNode.setSelected(true);
            notifyItemChanged(holder.getLayoutPosition());

        if (onTreeNodeListener != null) {
            if (onTreeNodeListener.onClick(node, holder,holder.getLayoutPosition())) {
                return;
            }
        }
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Full click handling: move the selection, ignore repeat clicks, let the listener consume the
     * click, then toggle the node's children in or out of displayNodes.
     */
    public void loadNPageData(RecyclerView.ViewHolder holder){
        final TreeNode node = displayNodes.get(holder.getLayoutPosition());
        if (preSelectedNode != null) {
            int pre=displayNodes.indexOf(preSelectedNode);
            preSelectedNode.setSelected(false);
            notifyItemChanged(pre);
        }
        preSelectedNode=node;//update pre node
        preSelectedNode.setSelected(true);
        notifyItemChanged(holder.getLayoutPosition());
        // 500ms以内の連続クリックは無視する
        try {
            // The tag holds the time of the last accepted click as a Long. On the first click the
            // tag is null or some other type, so the cast throws and the catch stores the time.
            // Example: clicks at 1000 ms and 1300 ms give 300 < 500, so the second click returns
            // here after the selection has already moved.
            final long lastClick = (long)holder.itemView.getTag();
            if(System.currentTimeMillis() - lastClick < 500){
                return;
            }
        }catch (Exception ex){
            holder.itemView.setTag(System.currentTimeMillis());
        }
        // Stamped only on accepted clicks, so the 500 ms window counts from the last accepted
        // click, not from the last ignored one.
        holder.itemView.setTag(System.currentTimeMillis());
        node.setSelected(true);
        // With a refresh layout present, load-more is turned off before the listener sees the
        // click; otherwise the listener call is the same.
        if(pullToRefresh!=null) {
            if (onTreeNodeListener != null) {
                pullToRefresh.setLoadMore(false);
                // A true result means the listener handled the click, so no expand or collapse
                // follows.
                if (onTreeNodeListener.onClick(node, holder, holder.getLayoutPosition())){
                    return;
                }
            }
        }else {
            if (onTreeNodeListener != null) {
                if (onTreeNodeListener.onClick(node, holder, holder.getLayoutPosition())) {
                    return;
                }
            }
        }
        if (node.isLeaf()) {
            return;
        }

        // Locked nodes keep their current expand state.
        if(node.isLocked()){return;}

        boolean isExpand = node.isExpand();
        int positionStart = displayNodes.indexOf(node) + 1;
        if (!isExpand) {
            onTreeNodeListener.onToggle(true, holder);
            // addChildNodes also flips the node to expanded, so the flag and the inserted rows
            // change together. Example: a node at index 3 with two children, the first of them
            // expanded with one child, inserts 3 rows starting at 4.
            int size = addChildNodes(node, positionStart);
            notifyItemRangeInserted(positionStart, size);

        } else {
            onTreeNodeListener.onToggle(false, holder);
            // The visible descendants sit in one block right after the node; the count includes
            // grandchildren under expanded children, and the node is flipped to collapsed.
            int size = removeChildNodes(node,true);
            notifyItemRangeRemoved(positionStart, size);

        }

    }

    /**
     * Same selection, repeat-click and expand/collapse steps as loadNPageData, but the node comes
     * from the stored adapterPostion. The listener is told only through onExpanded, and only when
     * expanding; onClick is not called.
     */
    public void loadNPageDataSelectPosion(RecyclerView.ViewHolder holder){
        // A stored position at or past the end of the list makes the call do nothing.
        if(displayNodes!=null && displayNodes.size() > adapterPostion) {
            TreeNode node = displayNodes.get(adapterPostion);
            if(node==null){
                return;
            }
            if (preSelectedNode != null) {
                int pre = displayNodes.indexOf(preSelectedNode);
                preSelectedNode.setSelected(false);
                notifyItemChanged(pre);
            }
            preSelectedNode = node;//update pre node
            preSelectedNode.setSelected(true);
            // The row refreshed here is the holder's position, which can differ from
            // adapterPostion.
            notifyItemChanged(holder.getLayoutPosition());
            try {
                final long lastClick = (long) holder.itemView.getTag();
                if (System.currentTimeMillis() - lastClick < 500) {
                    return;
                }
            } catch (Exception ex) {
                holder.itemView.setTag(System.currentTimeMillis());
            }
            holder.itemView.setTag(System.currentTimeMillis());
            node.setSelected(true);
            if (node.isLeaf()) {
                return;
            }

            if (node.isLocked()) {
                return;
            }

            boolean isExpand = node.isExpand();
            int positionStart = displayNodes.indexOf(node) + 1;
            if (!isExpand) {
                onTreeNodeListener.onExpanded(true);
                int size = addChildNodes(node, positionStart);
                notifyItemRangeInserted(positionStart, size);

            } else {
                int size = removeChildNodes(node, true);
                notifyItemRangeRemoved(positionStart, size);

            }
        }

    }


    /**
     * ノードの子ノード（展開中の子孫を含む）をdisplayNodesに追加し、
     * 追加した数を返す。Adapterへの通知に使う。
     *
     * @param node
     * @param index
     * @return 追加した子ノード数 notifyItemRangeInsertedに使う
     */
    public int addChildNodes(TreeNode node, int index) {
        int counter = 0;
        // Each child goes at index plus the rows added so far, and an expanded child's own subtree
        // follows it before the next sibling, keeping depth-first order. Example: children C1
        // (expanded, with C1a) and C2 added at index 5 put C1 at 5, C1a at 6 and C2 at 7, and the
        // method returns 3.
        for (Object n :  node.getChildList()) {
            TreeNode treeNode = (TreeNode)n;
            displayNodes.add(index + counter, treeNode);
            counter++;
            if (treeNode.isExpand()) {
                counter += addChildNodes(treeNode, index + counter);
            }
        }
        // Marks the parent expanded only if it was collapsed, so calling it on an already expanded
        // node does not flip it back.
        if (!node.isExpand()) node.toggle();
        return counter;
    }

    /**
     * ノードの子ノードを再帰的に削除する
     * 戻り値はnotifyItemRangeRemovedに渡す削除数
     *
     * @param node
     * @return 削除された数
     */
    private int removeChildNodes(TreeNode node) {
        // Always flips the node, so a call on an expanded node leaves it collapsed.
        return removeChildNodes(node, true);
    }

    /**
     * ノードのすべての子ノードを削除する
     *   @param toggleNode このノード自体の展開状態を反転させるか
     */
    private int removeChildNodes(TreeNode node, boolean toggleNode) {
        // A leaf has nothing to remove, and its expand flag is left unchanged.
        if (node.isLeaf()) return 0;

        java.util.List childList = node.getChildList();
        int counter = childList.size();

        displayNodes.removeAll(childList);

        for (Object n : childList) {
            TreeNode treeNode = (TreeNode)n;
            // Only expanded children have rows under them. Their subtrees are removed without
            // flipping the children, unless toCollapseChild is set.
            if (treeNode.isExpand()) {
                if (toCollapseChild) treeNode.toggle();
                counter += removeChildNodes(treeNode, false);
            }
        }
        if (toggleNode) node.toggle();
        return counter;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, since setDisplayNodes and refresh1 store whatever list they
        // are given.
        return displayNodes == null ? 0 : displayNodes.size();
    }

    /**
     * 各階層ごとの左側の余白を設定する。
     *
     * @param padding
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * 親ノードを閉じるときに子ノードも閉じるかを設定する
     *
     * @param collapseChild trueの場合、子ノードも閉じる
     */
    public void ifCollapseChildWhileCollapseParent(boolean collapseChild) {
        this.toCollapseChild = collapseChild;
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }
    /**
     * Finds treeNode in displayNodes, attaches children built from the PagesItem tree, and puts
     * the node back at the same index. It then runs the stored-position expand or collapse.
     */
    public void setCurrrentNode(RecyclerView.ViewHolder holder,int adapterPostion, ArrayList<TreeNode> nodes,PublicExportUserModel.PublicExportUserItem publicExportUserItem,TreeNode treeNode) {
        fromCurrentNodeRefresh=true;
        this.adapterPostion=adapterPostion;
        for (int i = 0; i < displayNodes.size(); i++) {
            TreeNode objList = displayNodes.get(i);
            if(objList.equals(treeNode)){
                displayNodes.remove(i);
                // Children are added to the node, not to displayNodes; they become rows only when
                // the node is expanded below.
                addSubChild(treeNode,(ArrayList) publicExportUserItem.getItems());
                displayNodes.add(i,treeNode);
                break;
            }
        }

        loadNPageDataSelectPosion(holder);
    }
    public void expandNode(RecyclerView.ViewHolder holder,int adapterPostion, ArrayList<TreeNode> nodes,List<ExportDownloadFileResponse> publicExportUserItem,TreeNode treeNode,boolean isHavingChildNodes) {
        fromCurrentNodeRefresh = true;
        this.adapterPostion = adapterPostion;
        for (int i = 0; i < displayNodes.size(); i++) {
            TreeNode objList = displayNodes.get(i);
            if (objList.equals(treeNode)) {
                displayNodes.remove(i);
                // When isHavingChildNodes is false the node gets no new children, so only the
                // selection and toggle steps run.
                if(isHavingChildNodes){
                    addSubChildExport(treeNode, publicExportUserItem);
                }
                displayNodes.add(i, treeNode);
                break;
            }
        }
        loadNPageDataSelectPosion(holder);
    }
    /**
     * Builds no children; it only records the position before the same expand/collapse step.
     */
    public void setCurrrentNodeExport(RecyclerView.ViewHolder holder,int adapterPostion, ArrayList<TreeNode> nodes,TreeNode treeNode) {
        fromCurrentNodeRefresh=true;
        this.adapterPostion=adapterPostion;

        loadNPageDataSelectPosion(holder);
    }
    /**
     * Recursively mirrors the ExportDownloadFileResponse tree as TreeNode children; a null list
     * and null entries are skipped.
     */
    private void addSubChildExport(TreeNode node, List<ExportDownloadFileResponse> pageLists) {
        if (pageLists != null) {
            for (ExportDownloadFileResponse pages : pageLists) {
                if (pages != null) {
                    TreeNode childNode = new TreeNode<>(pages);
                    node.addChild(childNode);
                    if (pages.getChildren() != null && pages.getChildren().size() > 0) {
                        addSubChildExport(childNode, pages.getChildren());
                    }
                }
            }
        }
    }

    /**
     * Recursively mirrors the PagesItem tree under node, skipping null entries and recursing only
     * into items that have children.
     */
    private void addSubChild(TreeNode node, ArrayList<PagesItem> pageLists) {
        for (PagesItem pages : pageLists) {
            if (pages != null) {
                TreeNode childNode = new TreeNode<>(pages);
                node.addChild(childNode);
                if (pages.getChildren() != null && pages.getChildren().size() > 0) {
                    addSubChild(childNode, pages.getChildren());
                }
            }
        }
    }
    private void addExportSubChild(TreeNode node, ArrayList<PagesItem> pageLists) {
        for (PagesItem pages : pageLists) {
            if (pages != null) {
                TreeNode childNode = new TreeNode<>(pages);
                node.addChild(childNode);
                if (pages.getChildren() != null && pages.getChildren().size() > 0) {
                    addSubChild(childNode, pages.getChildren());
                }
            }
        }
    }

    /**
     * Rebuilds the visible rows from the given roots using each node's stored expand state, then
     * redraws everything.
     */
    public void refresh(List<TreeNode> treeNodes) {
        displayNodes.clear();
        findDisplayNodes(treeNodes);
        notifyDataSetChanged();
    }

    /**
     * Uses the given list itself as the visible rows without walking the tree, so the caller must
     * pass a list that is already flattened.
     */
    public void refresh1(List<TreeNode> treeNodes, int pos) {
        displayNodes=treeNodes;
        notifyDataSetChanged();
    }

    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    /**
     * Compares a snapshot taken before a change with the current displayNodes and dispatches the
     * resulting insert, remove and change events to this adapter; the snapshot must be taken
     * before the mutation.
     */
    private void notifyDiff(final List<TreeNode> temp) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return temp.size();
            }

            @Override
            public int getNewListSize() {
                return displayNodes.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return TreeViewAdapterNew.this.areItemsTheSame(
                        temp.get(oldItemPosition), displayNodes.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return TreeViewAdapterNew.this.areContentsTheSame(
                        temp.get(oldItemPosition), displayNodes.get(newItemPosition));
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return TreeViewAdapterNew.this.getChangePayload(
                        temp.get(oldItemPosition), displayNodes.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    /**
     * Returns a Bundle only when the expand flag differs, which feeds the payload bind path; null
     * means an ordinary rebind.
     */
    private Object getChangePayload(TreeNode oldItem, TreeNode newItem) {
        Bundle diffBundle = new Bundle();
        if (newItem.isExpand() != oldItem.isExpand()) {
            diffBundle.putBoolean(KEY_IS_EXPAND, newItem.isExpand());
        }
        if (diffBundle.size() == 0) return null;
        return diffBundle;
    }

    /**
     * Same content plus the same expand flag; a null old content never matches.
     */
    private boolean areContentsTheSame(TreeNode oldItem, TreeNode newItem) {
        return oldItem.getContent() != null && oldItem.getContent().equals(newItem.getContent()) &&
                oldItem.isExpand() == newItem.isExpand();
    }

    /**
     * Rows match by content equality, so a row with null content is treated as removed and
     * inserted again.
     */
    private boolean areItemsTheSame(TreeNode oldItem, TreeNode newItem) {
        return oldItem.getContent() != null && oldItem.getContent().equals(newItem.getContent());
    }

    /**
     * すべて崩壊
     */
    public void collapseAll() {

        // Snapshot first, since removeChildNodes changes displayNodes and notifyDiff compares the
        // result against this copy.
        List<TreeNode> treeNodes = backupDisplayNodes();

        List<TreeNode> rootNodes = new ArrayList<>();
        // Only roots are collapsed directly; their expanded descendants are removed along with
        // them.
        for (TreeNode treeNode : displayNodes) {
            if (treeNode.isRoot()) rootNodes.add(treeNode);
        }
        for (TreeNode rootNode : rootNodes) {
            if (rootNode.isExpand()) {
                removeChildNodes(rootNode);
            }
        }

        notifyDiff(treeNodes);
    }

    @NonNull
    private List<TreeNode> backupDisplayNodes() {
        List<TreeNode> treeNodes = new ArrayList<>();
        for (TreeNode treeNode : displayNodes) {
            try {
                treeNodes.add(treeNode.clone());
            } catch (CloneNotSupportedException e) {
                treeNodes.add(treeNode);
            }
        }
        return treeNodes;
    }

    /**
     * Removes the node's visible descendants, flips its flag and animates the change through the
     * diff.
     */
    public void collapseNode(TreeNode treeNode) {
        List<TreeNode> temp = backupDisplayNodes();
        removeChildNodes(treeNode);
        notifyDiff(temp);
    }

    /**
     * Collapses each expanded sibling of treeNode: the other expanded roots when treeNode is a
     * root, otherwise the parent's other expanded children. treeNode keeps its state.
     */
    public void collapseBrotherNode(TreeNode treeNode) {
        List<TreeNode> temp = backupDisplayNodes();

        if (treeNode.isRoot()) {
            List<TreeNode> rootNodes = new ArrayList<>();
            for (TreeNode tn : displayNodes) {
                if (tn.isRoot()) rootNodes.add(tn);
            }
            for (TreeNode rootNode : rootNodes) {
                if (rootNode.isExpand() && !rootNode.equals(treeNode)) {
                    removeChildNodes(rootNode);
                }
            }
        } else {
            TreeNode parent = treeNode.getParent();
            // A non-root node without a parent leaves the list unchanged and sends no update.
            if (parent == null) return;

            List childList = parent.getChildList();
            for (Object child : childList) {
                TreeNode childNode = (TreeNode)child;
                if (!childNode.equals(treeNode) && childNode.isExpand()) {
                    removeChildNodes(childNode);
                }
            }

        }
        notifyDiff(temp);
    }

    /**
     * Callbacks from row clicks, expand/collapse steps and diff payloads.
     */
    public interface OnTreeNodeListener {
        /**
         * ノードがクリックされたときに呼ばれる。
         *
         * @param node
         * @param holder
         * @return trueの場合、アダプタ側の展開・収縮処理を行わない
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int position);

        /**
         * Called only from loadNPageDataSelectPosion, always with true, just before children are
         * inserted.
         */
        void onExpanded(boolean isExpand);

        /**
         * Called with the new state when loadNPageData toggles a node, and when a diff payload
         * reports an expand change.
         */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

    }
}
