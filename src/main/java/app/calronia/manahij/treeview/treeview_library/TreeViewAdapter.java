/*
 * Flattens a tree of TreeNode objects into the row list of a RecyclerView and keeps that list in
 * step as rows are expanded, collapsed, deleted or refreshed. The visible rows live in
 * expandedNodeList, built depth-first from the root's children, and each row's tree level is its
 * view type, which picks a binder from the factory. onBindViewHolder wires each row's checkbox,
 * tick mark, rename field, arrow and count views to handlers that change the model, patch
 * expandedNodeList and report to the OnTreeViewItemClicked callback. The rename flags, the
 * tick-mark count and the last selected link row are shared by all rows, so a tap on one row can
 * change how the next tap on another row behaves.
 */
package app.calronia.manahij.treeview.treeview_library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.link.treeview.LinkChildViewFactory;
import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewFactory;
import app.calronia.manahij.treeview.treeview_library.base.CheckableNodeViewBinder;
import app.calronia.manahij.treeview.treeview_library.helper.TreeHelper;

import java.util.ArrayList;
import java.util.List;

import page.Link;
import page.NPage;

/**
 * Each ViewHolder is a BaseNodeViewBinder from the factory, and onBindViewHolder treats every one
 * as a CheckableNodeViewBinder.
 */
public class TreeViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The root is never a row itself; only its children and their visible descendants are shown.
     */
    private TreeNode root;
    /**
     * Adapter positions index straight into this list. buildExpandedNodeList rebuilds it in full,
     * while expand, collapse and delete patch it in place and send matching range notifications.
     */
    private List<TreeNode> expandedNodeList;
    private BaseNodeViewFactory baseNodeViewFactory;
    private Context context;
    /**
     * A bare View handed to the factory only so it can report a layout id before the real row view
     * exists.
     */
    private View EMPTY_PARAMETER;
    private TreeView treeView;
    /**
     * Both flags are read on each bind; changing them through their setters shows nothing until
     * the rows are bound again.
     */
    boolean enableCheckBox, showTickMark;
    /**
     * Taken from the context in the constructor, so the context must implement
     * OnTreeViewItemClicked.
     */
    OnTreeViewItemClicked onTreeViewItemClicked;
    RenameNode renameNodeCallBack;
    private String renameText;
    /**
     * The last link row tapped; its linkAdded flag is cleared on the next link tap.
     */
    TreeNode previousSelected;
    /**
     * Rename state is held once for the adapter, not per row, so only one row can be in rename
     * mode at a time.
     */
    boolean isRenameClicked = false;
    TreeNode renamingNode;
    //0 for hide , 1 for show
    private static int SHOW_TICK_MARK_ID = 1,HIDE_TICK_MARK_ID;
    private boolean annotationslayout;
    List<TreeNode> selectedTickMarkNodes;
    /**
     * Running tick-mark total passed to every callback. It is reset from selectedTickMarkNodes on
     * each bind, set to the row count when showTickMark is on, and moved up or down by one on each
     * row tap.
     */
    int count = 0;
    NPage npage;

    /**
     * Casting the context to OnTreeViewItemClicked throws ClassCastException if it does not
     * implement it. selectedTickMarkNodes may be null, and then the tick-mark counting in bind is
     * skipped.
     */
    public TreeViewAdapter(Context context, TreeNode root, @NonNull BaseNodeViewFactory baseNodeViewFactory,List<TreeNode>selectedTickMarkNodes) {
        this.context = context;
        this.root = root;
        this.baseNodeViewFactory = baseNodeViewFactory;
        onTreeViewItemClicked = (OnTreeViewItemClicked) context;
        EMPTY_PARAMETER = new View(context);
        expandedNodeList = new ArrayList<>();
        this.selectedTickMarkNodes = selectedTickMarkNodes;
        // Builds the rows now so that getItemCount is correct before the first layout pass.
        buildExpandedNodeList();
    }

    /**
     * Builds the visible rows in depth-first pre-order. For example, root children A (expanded,
     * with A1 and A2) and B (collapsed, with B1) give the rows [A, A1, A2, B].
     */
    private void buildExpandedNodeList() {
        if (expandedNodeList != null) {
            // Clearing first keeps a refresh from adding the rows a second time.
            expandedNodeList.clear();
        }

        if(root!=null) {
            for(TreeNode rootChild:root.getChildren()){
                insertNode(expandedNodeList,rootChild);
            }
        }
    }

    /**
     * Adds the node, then recurses only into an expanded node's children. A collapsed node adds
     * only itself, whatever the expanded flags of its descendants.
     */
    private   void  insertNode(List<TreeNode> result, TreeNode node) {
        result.add(node);

        if (!(node.hasChild())) {
            return;
        }

        if (node.isExpanded()) {
            List<TreeNode> children = node.getChildren();
            for (TreeNode n : children) {
                insertNode(result, n);
            }
        }
    }

    /**
     * The tree level is the view type, so each depth can have its own binder and layout.
     */
    @Override
    public int getItemViewType(int position) {
        return expandedNodeList.get(position).getLevel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //A placeholder binder is created only to look up the layout id for this level.
        if(viewType >= 5){
            // Deeper levels share the level-5 binder, so the factory only needs to handle types up
            // to 5; for example, level 7 is built as level 5. getItemViewType still returns the
            // raw level, so level 7 rows keep their own recycle pool.
            viewType = 5;
        }
        View view = LayoutInflater.from(context).inflate(
                baseNodeViewFactory.getNodeViewBinder(EMPTY_PARAMETER,viewType, context).getLayoutId(), parent, false);
        // The second call wraps the inflated view in the real binder, which is also the returned
        // ViewHolder.
        BaseNodeViewBinder baseNodeViewBinder = baseNodeViewFactory.getNodeViewBinder(view,viewType, context);
        // Binders get whatever treeView holds when they are created, which is null if setTreeView
        // has not been called yet.
        baseNodeViewBinder.setTreeView(treeView);
        return baseNodeViewBinder;
    }

    /**
     * Rebinds a recycled row: it restores the node's state into the views, then replaces every
     * click listener with one that captures this row's node. Any view lookup may return null if
     * the layout lacks that id.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View container = holder.itemView;
        final TreeNode treeNode = expandedNodeList.get(position);
        final BaseNodeViewBinder viewBinder = (BaseNodeViewBinder) holder;

        View checkableView = container.findViewById(((CheckableNodeViewBinder) viewBinder).getCheckableViewId());
        View renameView = container.findViewById(((CheckableNodeViewBinder) viewBinder).getRenameViewId());
        View textView = container.findViewById(((CheckableNodeViewBinder) viewBinder).getRenameEditTextViewId());
        View annotationsLayout = container.findViewById(((CheckableNodeViewBinder) viewBinder).getAnnotationLayoutId());
        View dropIcon = container.findViewById(((CheckableNodeViewBinder) viewBinder).getArrowViewId());
        View tickMarkLayout = container.findViewById(((CheckableNodeViewBinder) viewBinder).getTickMarkLayoutId());
        View treeViewSubLayout = container.findViewById(((CheckableNodeViewBinder) viewBinder).getTreeViewSubLayout());
        View enrichmentsCountView = container.findViewById(((CheckableNodeViewBinder) viewBinder).getEnrichmentCountId());
        container.findViewById(((CheckableNodeViewBinder) viewBinder).getLinkIconViewId());
        EditText renameEditText = (EditText) textView;
        // Hiding the cursor on each bind keeps a recycled row from showing the rename cursor of
        // its last node.
        editToText(renameEditText);
        // npage is a field, not a local; it holds the page of the most recent bind.
        npage = null;
        // With the link factory, a node's value must be an NPage and the context a
        // BookViewActivity. The row whose page id equals selectedEnrichmentId is marked link-added
        // only when the activity's selected link has, as its first entry, the same enrichment id
        // (case-insensitive).
        if(baseNodeViewFactory instanceof LinkChildViewFactory){
            npage = (NPage) treeNode.getValue();
            if(npage.pageId !=null && ((LinkChildViewFactory) baseNodeViewFactory).selectedEnrichmentId !=null && ((LinkChildViewFactory) baseNodeViewFactory).selectedEnrichmentId.length() > 0 && npage.pageId.equals(((LinkChildViewFactory) baseNodeViewFactory).selectedEnrichmentId)){
                if(((BookViewActivity)context).selectedLink !=null && ((BookViewActivity)context).selectedLink.getLink() !=null && ((BookViewActivity)context).selectedLink.getLink().get(0).getLink_enrichmentId().equalsIgnoreCase(npage.pageId)){
                    treeNode.setLinkAdded(true);
                }
            }
        }

        if(expandedNodeList != null && selectedTickMarkNodes != null){
            // When every visible row is in the selected list, the callback fires with a null node,
            // which means all rows are selected. With 4 rows and 4 selected nodes it gets (null,
            // 4); with 3 selected, count becomes 3 and nothing fires. This check runs on every
            // bind, so it can fire many times.
            if(expandedNodeList.size() == selectedTickMarkNodes.size()) {
                count = selectedTickMarkNodes.size();
                if (onTreeViewItemClicked != null)
                    onTreeViewItemClicked.treeViewItemClicked(null, count);
            }else {
                count = selectedTickMarkNodes.size();
            }
        }
        // Matching is by equal node values, not by the same TreeNode object. An empty or null list
        // clears the flag, but a node missing from a non-empty list keeps its earlier flag.
        if(selectedTickMarkNodes != null && selectedTickMarkNodes.size()>0) {
            for (TreeNode treeNode1 : selectedTickMarkNodes) {
                if (treeNode1.getValue().equals(treeNode.getValue()))
                    treeNode.setShowTickMark(true);
            }
        }else {
            treeNode.setShowTickMark(false);
        }

        // Checkbox, rename and annotation visibility is only set when both the checkbox and the
        // rename view exist in the layout.
        if(renameView != null && checkableView !=null) {
            if (enableCheckBox) {
                checkableView.setVisibility(View.VISIBLE);
                // For nodes whose getParentLeve() is 1, the annotations layout is hidden while
                // checkboxes show and shown otherwise. The annotationslayout flag just below then
                // sets it again for every row.
                if(treeNode.getParentLeve() == 1)
                    annotationsLayout.setVisibility(View.GONE);
            } else {
                checkableView.setVisibility(View.GONE);
                renameView.setVisibility(View.GONE);
                if(treeNode.getParentLeve() == 1)
                    annotationsLayout.setVisibility(View.VISIBLE);
            }
            if (annotationslayout) {
                if (annotationsLayout != null)
                    annotationsLayout.setVisibility(View.VISIBLE);
            } else{
                annotationsLayout.setVisibility(View.GONE);

            }
            // With showTickMark on, every bound row is ticked and the count becomes the full
            // visible row count, for example 6 for 6 rows.
            if(showTickMark) {
                if (tickMarkLayout != null) {
                    tickMarkLayout.setVisibility(View.VISIBLE);
                    treeNode.setShowTickMark(true);
                    count = expandedNodeList.size();
                }
            }
        }

        View trigger ;
        // A row with a toggle-trigger view expands or collapses through that view. Otherwise, if
        // item clicks are enabled, a tap anywhere on the row toggles its tick mark.
        if (viewBinder.getToggleTriggerViewId() != 0) {
            trigger = container.findViewById(viewBinder.getToggleTriggerViewId());
            if (trigger != null) {
                trigger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNodeToggled(treeNode);
                        viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                        if(onTreeViewItemClicked != null)
                            onTreeViewItemClicked.treeViewItemClicked(treeNode,count);
                    }
                });
            }
        }else {
            if (treeNode.isItemClickEnable()) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tickMarkLayout != null) {
                            // A tick that is visible, or a node in filter-only mode, is cleared
                            // and the count goes down by one; otherwise the tick is shown and the
                            // count goes up by one. The count is shared, so it is a total across
                            // all rows.
                            if (tickMarkLayout.getVisibility() == View.VISIBLE || treeNode.isEnableTickMarkOnlyForFilter()) {
                                tickMarkLayout.setVisibility(View.GONE);
                                treeNode.setShowTickMark(false);
                                treeNode.setShowTickMarkForAllNodes(false);
                                count--;
                            }else {
                                tickMarkLayout.setVisibility(View.VISIBLE);
                                treeNode.setShowTickMark(true);
                                treeNode.setShowTickMarkForAllNodes(false);
                                count++;
                            }
                        }
                        if(onTreeViewItemClicked != null)
                            onTreeViewItemClicked.treeViewItemClicked(treeNode,count);
                    }
                });
            }
        }

        // The checkbox id is looked up again here; the view must really be a CheckBox, or binding
        // throws.
        if (container.findViewById(((CheckableNodeViewBinder) viewBinder).getCheckableViewId()) != null) {
            if (viewBinder instanceof CheckableNodeViewBinder) {
                View checkableNodeView = container.findViewById(((CheckableNodeViewBinder) viewBinder).getCheckableViewId());
                if (checkableNodeView == null || !(checkableNodeView instanceof CheckBox)) {
                    throw new ClassCastException("The getCheckableViewId() must return a CheckBox's id");
                }
                final CheckBox checkBox = (CheckBox) checkableNodeView;
                // The checked state is restored from the node on every bind, so a recycled
                // CheckBox does not carry over its last node's state.
                checkBox.setChecked(treeNode.isSelected());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = checkBox.isChecked();
                        // selectNode updates the tree and notifies rows before the binder hears of
                        // the change.
                        selectNode(isChecked, treeNode);
                        ((CheckableNodeViewBinder) viewBinder).onNodeSelectedChanged(treeNode, isChecked);
                    }
                });
            }
        }
        // Rename, edit, arrow, sub-layout and count wiring happens only when the layout has both
        // the rename label and the edit field.
        if (container.findViewById(((CheckableNodeViewBinder) viewBinder).getRenameViewId()) != null && container.findViewById(((CheckableNodeViewBinder) viewBinder).getRenameEditTextViewId()) != null) {
            if (viewBinder instanceof CheckableNodeViewBinder) {
                View renameNodeView = container.findViewById(((CheckableNodeViewBinder) viewBinder).getRenameViewId());
                View renameEditTextNodeView = container.findViewById(((CheckableNodeViewBinder) viewBinder).getRenameEditTextViewId());
                // The rename label must be a LorrobexTextView.
                if (renameNodeView == null || !(renameNodeView instanceof LorrobexTextView)) {
                    throw new ClassCastException("The getCheckableViewId() must return a CheckBox's id");
                }
                final LorrobexTextView renameTextView = (LorrobexTextView) renameNodeView;
                final EditText mEditText = (EditText) renameEditTextNodeView;

                renameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The first tap on a row's rename label, or a tap on another row's label,
                        // enters rename mode on that row. A second tap on the same row commits the
                        // text and leaves rename mode.
                        if(!isRenameClicked || renamingNode != treeNode) {
                            isRenameClicked = true;
                            renamingNode = treeNode;
                            textToEditText(mEditText);
                            renameTextView.setTextColor(Color.GREEN);

                        }else {
                            isRenameClicked = false;
                            // The new name is read from the edit field found earlier in this bind,
                            // which is the same view as mEditText.
                            renameNodeCallBack.renameNode(treeNode, renameEditText.getText().toString());
                            // Rebinding every row runs editToText on each one, which hides all
                            // rename cursors.
                            notifyDataSetChanged();
                            textToEditText(mEditText);
                            renameTextView.setTextColor(Color.RED);
                        }
                    }
                });

                if (viewBinder instanceof CheckableNodeViewBinder) {
                    if (renameEditTextNodeView == null || !(renameEditTextNodeView instanceof EditText)) {
                        throw new ClassCastException("The getCheckableViewId() must return a CheckBox's id");
                    }
                    renameEditTextNodeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on a link row clears linkAdded on the last selected node and
                            // on every visible row, and lets the binder decide through
                            // onLinkClicked. If the node ends up link-added, its page id is stored
                            // as selectedEnrichmentId so later binds mark it again.
                            if(treeNode.isFromLink()) {

                                if (previousSelected != null) {
                                    previousSelected.setLinkAdded(false);
                                }
                                if(expandedNodeList !=null && expandedNodeList.size()>0){
                                    for(TreeNode treeNode : expandedNodeList){
                                        treeNode.setLinkAdded(false);
                                    }
                                }
                                viewBinder.onLinkClicked(treeNode, treeNode.isExpanded());
                                if(treeNode.isLinkAdded && baseNodeViewFactory instanceof LinkChildViewFactory) {
                                    ((LinkChildViewFactory) baseNodeViewFactory).selectedEnrichmentId = ((NPage) treeNode.getValue()).pageId;
                                }
                                previousSelected = treeNode;
                                notifyDataSetChanged();
                            }else {
                                // A non-link row whose value is an NPage, or a String containing
                                // the page resource string, goes to treeViewItemClicked; any other
                                // String opens a tab at the node's index. A value that is neither
                                // an NPage nor a String throws ClassCastException.
                                if(treeNode.getValue() instanceof NPage || ((String)treeNode.getValue()).contains(context.getResources().getString(R.string.page))){
                                    if(onTreeViewItemClicked !=null){
                                        onTreeViewItemClicked.treeViewItemClicked(treeNode, count);
                                    }
                                }else {
                                    if (onTreeViewItemClicked != null) {
                                        onTreeViewItemClicked.openTab(treeNode, treeNode.getIndex());
                                    }
                                }
                            }
                        }
                    });
                }

                if (viewBinder instanceof CheckableNodeViewBinder) {
                    // The arrow must be a LorrobexTextView, or binding throws.
                    if (dropIcon == null || !(dropIcon instanceof LorrobexTextView)) {
                        throw new ClassCastException("The getCheckableViewId() must return a CheckBox's id");
                    }
                    // The arrow and the sub-layout only toggle the node and do not notify the
                    // item-click callback.
                    dropIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNodeToggled(treeNode);
                            viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                        }
                    });
                }

                if (viewBinder instanceof CheckableNodeViewBinder) {
                    if (treeViewSubLayout == null || !(treeViewSubLayout instanceof RelativeLayout)) {
                        throw new ClassCastException("The getCheckableViewId() must return a CheckBox's id");
                    }
                    treeViewSubLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNodeToggled(treeNode);
                            viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                        }
                    });
                }
                if (viewBinder instanceof CheckableNodeViewBinder) {
                    // The enrichment count view must be a LorrobexTextView.
                    if (enrichmentsCountView == null || !(enrichmentsCountView instanceof LorrobexTextView)) {
                        throw new ClassCastException("The getCheckableViewId() must return a CheckBox's id");
                    }
                    enrichmentsCountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The count view tells the callback first and then toggles, so the
                            // callback sees the expanded state from before the toggle.
                            if(onTreeViewItemClicked!=null){
                                onTreeViewItemClicked.treeViewItemClicked(treeNode, count);
                            }
                            onNodeToggled(treeNode);
                            viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                        }
                    });
                }
            }
        }

        // The binder fills in the row's content last, so it can override the visibility set above.
        viewBinder.bindView(treeNode);
    }

    /**
     * To select a node, recursively select the node child if the node has a child, recursively select the parent node if all the child nodes are selected .
     * @param select
     * @param treeNode
     */
    public void selectNode(boolean select, TreeNode treeNode) {
        // The node's own flag is set before the children and parents are updated.
        treeNode.setSelected(select);
        selectChildren(treeNode, select);
        // Deselecting never touches ancestors; only selecting can push the selection upward.
        if (select) {
            selectParentIfNeed(treeNode, select);
        }
    }

    /**
     * Select the node and its children, then refresh the affected rows.
     * @param node
     * @param select
     */
    private void selectChildren(TreeNode node, boolean select) {
        // TreeHelper updates the TreeNode children, while selectChilds updates the NPage tree
        // underneath, so the node's value must be an NPage.
        List<TreeNode> treeNodes = TreeHelper.selectNodeAndChild(node, select);
        selectChilds(node,select);

        int position = expandedNodeList.indexOf(node);
        // Refreshes the node's row plus one row per changed node, starting at the node's row; a
        // node that is not visible refreshes nothing.
        if (position != -1 && treeNodes.size() > 0) {
            notifyItemRangeChanged(position, treeNodes.size() + 1);
        }
    }

    /**
     * Counts only direct children with the export flag set; for children flagged true, false, true
     * it returns 2.
     */
    private int getSelectedChildrens(NPage parentPage){
        int count=0;
        for(NPage npage : parentPage.getChildren()){
            if(npage.isExport()){
                count++;
            }
        }

        return count;
    }

    private void selectParentIfNeed(TreeNode treeNode, boolean select) {
        // TreeHelper returns the ancestors whose state changed; only the visible ones among them
        // are refreshed.
        List<TreeNode> treeNodes = TreeHelper.selectParentIfNeedWhenNodeSelected(treeNode, select);
        //Reload the view according to the node list selected in the method
        if (treeNodes.size() > 0) {
            for (TreeNode tree : treeNodes) {
                int position = expandedNodeList.indexOf(tree);
                if (position != -1) {
                    notifyItemChanged(position);
                }
            }
        } else {
            // With no ancestor changed, the page subtree is set again and every row is rebound.
            selectChilds(treeNode, select);
            notifyDataSetChanged();
        }
    }

    /**
     * Recursively set the selected and export state of all pages below this node's page.
     * @param pageData
     * @param select
     */
    private void selectChilds(TreeNode pageData, boolean select) {
        // Sets selected and export on every page below this node's page, but not on the node's own
        // page.
        NPage npage = (NPage) pageData.getValue();
        List<NPage> npageList = npage.getChildren();
        for (NPage tNode : npageList) {
            tNode.setSelected(select);
            tNode.setExport(select);
            selectAllChild(tNode, select);
        }
    }


    private void selectAllChild(NPage mPage, boolean select) {

        List<NPage> nodeList = mPage.getChildren();
        for (NPage myNode : nodeList) {
            myNode.setSelected(select);
            myNode.setExport(select);
            // Children without children of their own end the recursion.
            if (myNode == null || myNode.getChildren().isEmpty()) {
                continue;
            }
            selectAllChild(myNode, select);
        }
    }

    /**
     * Expand/collapse tree node
     * @param treeNode
     */
    private void onNodeToggled(TreeNode treeNode) {
        // The flag is flipped first, so the branch below acts on the new state.
        treeNode.setExpanded(!treeNode.isExpanded());
        if (treeNode.isExpanded()) {
            expandNode(treeNode);
        } else {
            collapseNode(treeNode);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows.
        return expandedNodeList == null ? 0 : expandedNodeList.size();
    }

    /**
     * Refresh the adapter.
     */
    public void refreshView() {
        // Rebuilding from the tree picks up changes made to children or expanded flags outside the
        // adapter.
        buildExpandedNodeList();
        notifyDataSetChanged();
    }

    private void insertNodesAtIndex(int startPosition, List<TreeNode> nodeList) {
        // Rows go straight after the parent's row. A parent that is not visible (index -1) or out
        // of range is ignored. For example, a parent at 2 with 3 new rows puts them at 3, 4 and 5.
        if (startPosition < 0 || startPosition > (expandedNodeList.size() - 1)) {
            return;
        }
        if (nodeList == null) {
            return;
        }

        expandedNodeList.addAll(startPosition + 1, nodeList);
        notifyItemRangeInserted(startPosition + 1, nodeList.size());
    }

    private void removeNodesAtIndex(int startPosition, List<TreeNode> nodeList) {
        if (startPosition < 0 || startPosition > (expandedNodeList.size() - 1)) {
            return;
        }
        if (nodeList == null) {
            return;
        }

        // removeAll matches by equals wherever the rows are, while the notification assumes they
        // sat right after the parent.
        expandedNodeList.removeAll(nodeList);
        notifyItemRangeRemoved(startPosition + 1, nodeList.size());
    }

    public void expandNode(TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        // TreeHelper supplies the descendant rows that become visible under this node.
        List<TreeNode> treeNodes = TreeHelper.expandNode(treeNode, false);
        int startPosition = expandedNodeList.indexOf(treeNode);

        insertNodesAtIndex(startPosition, treeNodes);
    }

    public void collapseNode(TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        // TreeHelper supplies the descendant rows that are to be removed under this node.
        List<TreeNode> treeNodes = TreeHelper.collapseNode(treeNode, false);
        int startPosition = expandedNodeList.indexOf(treeNode);
        removeNodesAtIndex(startPosition, treeNodes);
    }

    /**
     * Detaches the node from its parent when it is in the root's tree, collapses it to drop its
     * descendant rows, then removes its own row. A node with no parent, such as the root, is left
     * alone.
     */
    public void deleteNode(TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        if (treeNode.getParent() == null) {
            return;
        }
        int position = TreeHelper.getAllNodes(root).indexOf(treeNode);
        if (position != -1) {
            treeNode.getParent().removeChild(treeNode);
        }
        collapseNode(treeNode);
        position = expandedNodeList.indexOf(treeNode);
        if (position != -1) {
            expandedNodeList.remove(treeNode);
            notifyItemRemoved(position);
        }
    }

    /**
     * Only rows created after this call receive the tree view.
     */
    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    public void showCheckBox(boolean enableCheckBox){
        this.enableCheckBox = enableCheckBox;
    }

    public void showTickMark(boolean showTickMark){
        this.showTickMark = showTickMark;
    }

    public void setAnnotationslayout(boolean annotationslayout) {
        this.annotationslayout = annotationslayout;
    }

    /**
     * Called when a row's rename is committed by a second tap, with the text in the edit field.
     */
    public interface RenameNode {
        void renameNode(TreeNode treeNode, String rename);
    }

    /**
     * treeViewItemClicked gets a null node when all visible rows are tick-marked;
     * selectedTickMarkCount is the shared running total.
     */
    public interface OnTreeViewItemClicked{
        void treeViewItemClicked(TreeNode treeNode, int selectedTickMarkCount);
        void openTab(TreeNode treeNode, int index);
    }

    /**
     * Only hides the cursor; focus and editability are left as they are.
     */
    private void editToText(EditText editText){
        if(editText !=null){
            editText.setCursorVisible(false);
        }
    }

    @SuppressLint("NewApi")
    public  void textToEditText(EditText editText){
        if(isRenameClicked){
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setCursorVisible(true);
            editText.setBackgroundColor(0xFFF00000);
            editText.setClickable(true);
            editText.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));

            /*Code to display keyboard when click the rename text*/
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
                }
            },200);
        }else{
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
            editText.setCursorVisible(false);
            editText.setClickable(false);
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
                }
            },200);
        }
    }


    /**
     * The adapter's own click handler does nothing; rows use the anonymous listeners set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {

    }
}
