/*
 * Builds a collapsible table of contents for a lesson book inside a drawer view and tells the host
 * activity which page the user picks. The page tree comes either from a BookDataModel (setData) or
 * from a flat list of NPage roots (setPreviewData). Both paths turn each page and its nested
 * children into TreeNode objects, flag the one whose id matches pageId, and hand the roots to a
 * RecyclerView TreeViewAdapter. Once the adapter is attached, the ancestors of the flagged node
 * are expanded from the top down so that node is visible. Row clicks either notify the host
 * through ElessonPageselect or, for some Liquid pages, load row data in the adapter; a separate
 * AndroidTreeView click path picks the page to show through getChildWithDescription.
 */
package app.calronia.manahij.elesson;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.elesson.treeview.TreeStateManager;
import app.calronia.manahij.recyclertreeview.TreeNode;
import app.calronia.manahij.recyclertreeview.TreeViewAdapter;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.treeview.ElessonNavigationView;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import page.BookDataModel;
import page.NPage;

/**
 * Implements two callback interfaces: AndroidTreeView node clicks arrive in onClick(TreeLibNode,
 * Object), and popup dismissal hides the slider menu.
 */
public class DrawerViewRec extends RelativeLayout implements TreeLibNode.TreeNodeClickListener,
        IpopupDismissListener {

    @BindView(R.id.drawer)
    RelativeLayout drawer;
    @BindView(R.id.contentlayout)
    RelativeLayout contentLayout;
    @BindView(R.id.treeViewList)
    RecyclerView treeViewList;
    /**
     * Rebuilt on every setData or setPreviewData call; the click listeners read its
     * lastSelectedPostion when loading row data.
     */
    private TreeViewAdapter adapter;
    public static final int LEVEL_NUMBER = 1000;
    public ArrayList<Object> listItemObject = new ArrayList<>();
    public ArrayList<RAdataobject> mainlistobj = new ArrayList<>();
    public ArrayList<RAdataobject> previewlist = new ArrayList<>();
    public TreeLibNode root;
    public TreeLibNode selectedroot;
    String pageId;
    long selectedId;
    HashMap<String, NPage> pagesMap;
    ArrayList<String> pagesArray;
    ArrayList<NPage> nPages;

    TreeStateManager<Long> treeStateManager = null;
    AndroidTreeView tView = null;
    TreeLibNode node;
    TreeLibNode contentPage;
    /**
     * Set only by the two DisplayMetrics constructors; every inflate, toast and resource lookup
     * depends on it.
     */
    Context mContext;
    ElessonPageselect elessonPageselect;
    BookDataModel bookDataModel;
    /**
     * Node whose page id matched pageId during the last tree build, or null when nothing matched;
     * it becomes the adapter's preSelectedNode and the starting point for ancestor expansion.
     */
    TreeNode previousNode;
    DisplayMetrics metrics;
    PopupMainLayout sliderMenuLayout;
    DocumentBook childStoreBook;

    /**
     * Ancestors of previousNode collected by expandParent, nearest first until reversed; cleared
     * at the start of each build so ancestors from an earlier tree are not expanded again.
     */
    ArrayList<TreeNode> parents = new ArrayList<>();
    int recentPageInde = 0;

    /**
     * The AttributeSet constructors do not run initViews, so they leave mContext, metrics,
     * elessonPageselect and the bound views unset.
     */
    public DrawerViewRec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerViewRec(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawerViewRec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DrawerViewRec(Context context, DisplayMetrics displayMetrics) {
        super(context);
        mContext = context;
        metrics = displayMetrics;
        // The context must implement ElessonPageselect, or this cast throws ClassCastException.
        elessonPageselect = (ElessonPageselect)mContext;
        initViews();

    }

    /**
     * Same as the constructor above, but also keeps the slider menu layout that onDismiss hides;
     * the fields are assigned before initViews because it reads metrics.
     */
    public DrawerViewRec(Context context, DisplayMetrics displayMetrics, PopupMainLayout sliderMenuLayout) {
        super(context);
        mContext = context;
        elessonPageselect = (ElessonPageselect)mContext;
        this.sliderMenuLayout = sliderMenuLayout;
        this.metrics = displayMetrics;
        initViews();
    }

    // Inflates the layout, binds the views and sizes the drawer.
    private void initViews() {
        // assigning the Xml design to our Custom View
        View layout = inflate(mContext, R.layout.layout_tree_view, this);
        // An empty listener still makes the root clickable, so taps on it are consumed here
        // instead of reaching views underneath.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Binding must follow the inflate so the ids exist, and must come before setViewParams,
        // which writes to drawer.
        ButterKnife.bind(this);
        // Without metrics the drawer keeps the size from the layout file. On a phone with
        // heightPixels 1920 the drawer is 1280 wide (1920 / 1.5), on a tablet 640 wide (1920 / 3);
        // in both cases its height is 1920 minus Utils.toPx(100).
        if(metrics != null) {
            if(!Utils.isTablet(mContext)) {
                setViewParams((int) (metrics.heightPixels / 1.5), metrics.heightPixels - Utils.toPx(100, mContext));
            }
            else {
                setViewParams(metrics.heightPixels / 3, metrics.heightPixels - Utils.toPx(100, mContext));
            }
        }
    }

    /**
     * Stores the book and the target page and rebuilds the tree. With a null bookDataModel the
     * fields still change, but the current tree and adapter stay as they are.
     */
    public void setData(BookDataModel bookDataModel, DocumentBook childStoreBook, String pageId) {
        this.bookDataModel = bookDataModel;
        this.pageId = pageId;
        this.childStoreBook = childStoreBook;
        if (bookDataModel != null) {
            initData();
        }
    }

    /**
     * Replaces drawer's layout params entirely, so any rules or margins it had from the XML are
     * dropped.
     */
    private void setViewParams(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        this.drawer.setLayoutParams(params);
    }

    /**
     * Rebuilds the whole tree from bookDataModel: pagesArray gives the order of the top-level
     * pages, pagesMap resolves each id to its NPage, and addSubChild adds the nested children.
     */
    private void initData() {

        // Reset before the walk so a selection or ancestor list from an earlier book cannot
        // survive a rebuild.
        previousNode = null;
        parents.clear();
        ArrayList<TreeNode> treeNode = new ArrayList<>();
        if (bookDataModel != null && bookDataModel.getPagesArray() != null) {
            for (Object obj : bookDataModel.getPagesArray()) {
                // Only String entries are used as keys; other objects, and ids missing from
                // pagesMap, are skipped.
                if (obj instanceof String) {
                    String pageId = ((String) obj);
                    NPage page = bookDataModel.getPagesMap().get(pageId);
                    if (page != null) {
                        TreeNode pageNode = new TreeNode<>(page);
                        // Ids match ignoring case. If several pages match, each is flagged
                        // selected, but previousNode ends up as the last one visited, including
                        // matches found later inside addSubChild.
                        if (this.pageId != null && page.getId().equalsIgnoreCase(this.pageId)) {
                            pageNode.setSelected(true);
                            previousNode = pageNode;
                        }
                        if (page.getChildren() != null && page.getChildren().size() > 0) {
                            ArrayList<NPage> pageChild = page.getChildren();
                            addSubChild(pageNode, pageChild);
                        }
                        treeNode.add(pageNode);
                    }
                }
            }

            treeViewList.setLayoutManager(new LinearLayoutManager(mContext));
            // A language such as "ar" or "AR" lowercases to contain "ar", giving the binder true;
            // a null language or a missing childStoreBook falls through to false.
            if (childStoreBook != null && childStoreBook.getLanguage() != null
                    && childStoreBook.getLanguage().toLowerCase().contains("ar")) {
                // right-to-left layout
                adapter = new TreeViewAdapter(treeNode, Arrays.asList(new TreeNodeBinder(mContext, true)));
            } else {
                // left-to-right layout
                adapter = new TreeViewAdapter(treeNode, Arrays.asList(new TreeNodeBinder(mContext, false)));
            }
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                // For a branch row it first updates the arrow using the opposite of the node's
                // current expand flag, then either notifies the host or loads row data. A leaf row
                // only notifies the host with its NPage and offset 0. It always returns false.
                @Override
                public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder, int position) {
                    if (!treeNode.isLeaf()) {
                        onToggle(!treeNode.isExpand(), viewHolder);
                        try {
                            if (treeNode != null && treeNode.getContent() != null) {
                                NPage page = (NPage) treeNode.getContent();
                                // A Liquid page whose description URL is empty is not sent to the
                                // host; instead, the row after adapter.lastSelectedPostion has its
                                // data loaded.
                                if (page != null && page.getType() != null && page.getType().equalsIgnoreCase("Liquid")
                                        && page.getDescription() != null && page.getDescription().getUrl().isEmpty()) {
                                    try {
                                        // The lookup is posted 150 ms later rather than run now,
                                        // because findViewHolderForAdapterPosition returns null
                                        // for positions that have no attached holder yet.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The row is looked up only when the list has more
                                                // attached children than lastSelectedPostion. For
                                                // example, with lastSelectedPostion 3 and 5
                                                // children, position 4 is tried and skipped if it
                                                // has no holder.
                                                if (treeViewList != null && treeViewList.getChildCount() > 0 && adapter != null && treeViewList.getChildCount() > adapter.lastSelectedPostion) {
                                                    RecyclerView.ViewHolder mHolder = treeViewList.findViewHolderForAdapterPosition(adapter.lastSelectedPostion + 1);
                                                    if (mHolder != null && adapter != null) {
                                                        adapter.loadNPageData(mHolder);
                                                    }
                                                }
                                            }
                                        }, 150);
                                    } catch (Exception e) {
                                        Toast.makeText(mContext, "Exception"+ e.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    elessonPageselect.elessonPageSelect((NPage) treeNode.getContent(), 0);
                                }
                                // When the node already reports expanded, the same load also runs
                                // right away, so both this call and the delayed one can reach
                                // loadNPageData for the same row.
                                if (treeNode.isExpand() && page != null && page.getType() != null && page.getType().equalsIgnoreCase("Liquid")
                                        && page.getDescription() != null && page.getDescription().getUrl().isEmpty() &&
                                        treeViewList != null && treeViewList.getChildCount() > 0 &&
                                        adapter != null && treeViewList.getChildCount() > adapter.lastSelectedPostion) {

                                    RecyclerView.ViewHolder mHolder = treeViewList.findViewHolderForAdapterPosition(adapter.lastSelectedPostion + 1);
                                    if (mHolder != null && adapter != null) {
                                        adapter.loadNPageData(mHolder);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any exception from the lookup or the load is shown as a short toast,
                            // and the click still returns false.
                            Toast.makeText(mContext, "Exception"+ e.getMessage(),Toast.LENGTH_SHORT).show();

                        }
                    } else if (treeNode != null){
                        if (treeNode != null && treeNode.getContent() != null)
                            elessonPageselect.elessonPageSelect((NPage) treeNode.getContent(), 0);
                    }
                    return false;
                }

                @Override
                public void onExpanded(boolean isExpanded) {
                }

                @Override
                public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                    // The cast holds because TreeNodeBinder is the only binder given to the
                    // adapter.
                    TreeNodeBinder.ViewHolder dirViewHolder = (TreeNodeBinder.ViewHolder) viewHolder;
                    final TextView ivArrow = dirViewHolder.getIvArrow();
                    // right_arrow when expanded, left_arrow when collapsed.
                    int arrowTextId = isExpand ? R.string.right_arrow : R.string.left_arrow;
                    ivArrow.setText(mContext.getResources().getString(arrowTextId));
                }
            });
            treeViewList.setAdapter(adapter);
            treeViewList.requestFocus();
            // Expanding the ancestors makes a preselected page deep in the tree visible; the
            // matched node is also handed to the adapter as preSelectedNode.
            if(previousNode != null) {
                adapter.preSelectedNode = previousNode;
                expandParent(previousNode);
                if(parents != null && adapter != null && adapter.getDisplayNodes() != null) {
                    int pos;
                    // Reversing turns the nearest-first list into outermost-first, which is needed
                    // because a parent's row must already be displayed before its index can be
                    // found. For page C under B under A, parents is [B, A]; after reversal, A's
                    // children (including B) are inserted after A, then B is found and C is
                    // inserted after B.
                    Collections.reverse(parents);

                    for(TreeNode expandedNode: parents) {
                        pos = adapter.getDisplayNodes().indexOf(expandedNode) + 1;
                        // addChildNodes inserts the node's children just after the node, and its
                        // return value is used as the item count for notifyItemRangeInserted at
                        // that same position.
                        adapter.notifyItemRangeInserted(pos,
                                adapter.addChildNodes(expandedNode, adapter.getDisplayNodes().indexOf(expandedNode) + 1));
                    }
                }
            }
        }
    }

    /**
     * Adds the node's parent, then recurses while that parent has a parent of its own, so parents
     * holds every ancestor from nearest to outermost. Results accumulate, so parents must be
     * cleared before each use.
     */
    public void expandParent(TreeNode node) {
        if(node != null && node.getParent() != null) {
            parents.add(node.getParent());
            if(node.getParent().getParent() != null) {
                expandParent(node.getParent());
            }
        }
    }

    /**
     * Both up and down focus moves from the list lead to the view with id settings.
     */
    public void treeViewRequestFocus() {
        if (treeViewList != null) {
            treeViewList.requestFocus();
            treeViewList.setNextFocusDownId(R.id.settings);
            treeViewList.setNextFocusUpId(R.id.settings);
        }
    }

    /**
     * Depth-first: each non-null child becomes a TreeNode attached to parentNode before its own
     * children are added, so sibling order follows the NPage list. Null entries are skipped, and
     * id matching and selection follow the same rule as at the top level.
     */
    private void addSubChild(TreeNode parentNode, ArrayList<NPage> nPages) {

        for (NPage node : nPages) {
            if (node != null) {
                TreeNode childNode = new TreeNode<>(node);
                if (pageId!= null && node.getId().equalsIgnoreCase(pageId)) {
                    previousNode = childNode;
                    childNode.setSelected(true);
                }
                parentNode.addChild(childNode);
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    ArrayList<NPage> pageChild = node.getChildren();
                    addSubChild(childNode, pageChild);
                }
            }
        }

    }

    /**
     * Walks upward while the node's parent reports isLeaf, expanding and selecting each collapsed
     * node through the tree view it belongs to.
     */
    private void checkParent(TreeLibNode node) {
        if (node.getParent().isLeaf()) {
            if (!node.isExpanded()) {
                node.getViewHolder().getTreeView().expandNode(node);
                tView.selectNode(node, true);
            }
            checkParent(node.getParent());
        }
    }

    @Override
    public void onClick(TreeLibNode node, Object value) {

        // contentPage must be null before getChildWithDescription runs, because that search treats
        // a non-null contentPage with a non-empty description URL as already found.
        this.contentPage = null;
        LorrobexApplication.getInstance().setLorrobexNode(node);
        tView.deselectAll();
        this.node = node;
        tView.selectNode(node, true);
        if (value != null) {
            // value must be an IconTreeItem, or this cast throws.
            ElessonNavigationView.IconTreeItem item = (ElessonNavigationView.IconTreeItem) value;
            elessonPageselect.elessonPageSelect(item.nPage, 0);
            contentPage = getChildWithDescription(node);

            if (contentPage != null) {
                contentPage.setSelected(true);
            }
            if(tView != null) {
                // Selection moves from the clicked node to the content node. When
                // getChildWithDescription returns the clicked node itself, that node is deselected
                // and then selected again.
                if (contentPage != null) {
                    node.setSelected(false);
                    tView.selectNode(node, false);
                    tView.selectNode(contentPage, true);
                }
            }
        }

        tView.getSaveState();
    } // call back

    /**
     * Searches from node for the node whose content should be shown and stores it in contentPage,
     * which is also the result. Nodes with no value, or whose page has isPage() other than 1, are
     * taken as they are. Once contentPage holds a node with a non-empty description URL, further
     * calls change nothing.
     */
    public TreeLibNode getChildWithDescription(TreeLibNode node) {

        if ((ElessonNavigationView.IconTreeItem) node.getValue() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.isPage() == 1) {
            if (contentPage == null || (((ElessonNavigationView.IconTreeItem) contentPage.getValue()).nPage.getDescription() == null || ((ElessonNavigationView.IconTreeItem) contentPage.getValue()).nPage.getDescription().getUrl().isEmpty())) {
                // A page is taken directly if it is a qrcodes page, a Liquid page with a non-empty
                // URL, a page of any other type with a description, or a page lacking a
                // description or type.
                if (((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType().equalsIgnoreCase("qrcodes")) {
                    contentPage = node;
                } else if ((ElessonNavigationView.IconTreeItem) node.getValue() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType().equalsIgnoreCase("Liquid") && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription().getUrl().length() > 0) {
                    contentPage = node;
                } else if ((ElessonNavigationView.IconTreeItem) node.getValue() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType() != null && !((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType().equalsIgnoreCase("Liquid")) {
                    contentPage = node;
                } else if ((ElessonNavigationView.IconTreeItem) node.getValue() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType().equalsIgnoreCase("Liquid")) {
                    // Only a Liquid page whose description URL is empty after trimming is passed
                    // over; its children are searched in order, and the first one found with a
                    // non-empty URL stops later siblings from replacing it. If no descendant
                    // qualifies, contentPage stays null and onClick leaves the clicked node
                    // selected.
                    if (((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription().getUrl().trim().isEmpty()) {
                        List<TreeLibNode> childrens = node.getChildren();
                        // The recursive calls' return values are ignored because the result lives
                        // in contentPage.
                        for (TreeLibNode child : childrens) {
                            getChildWithDescription(child);
                        }
                    } else {
                        contentPage = node;
                    }
                } else {
                    contentPage = node;
                }
            }
        } else {
            contentPage = node;
        }
        return contentPage;
    }

    /**
     * Hides the slider menu when its popup closes; with no slider menu set, this does nothing.
     */
    @Override
    public void onDismiss(PopUpView popUpView) {
        if(sliderMenuLayout != null) {
            sliderMenuLayout.setVisibility(GONE);
        }
    }

    /**
     * Builds the tree from a flat list of root pages instead of a BookDataModel. The tView and
     * contentPage arguments are not stored, and a null or empty list leaves the current adapter in
     * place.
     */
    public void setPreviewData(ArrayList<NPage> nPages, String selectedId, AndroidTreeView tView, TreeLibNode contentPage, PopupMainLayout sliderMenuLayout) {
        this.nPages = nPages;
        this.pageId = selectedId;
        this.sliderMenuLayout = sliderMenuLayout;
        previousNode = null;
        parents.clear();
        ArrayList<TreeNode> treeNode = new ArrayList<>();
        if (nPages != null && nPages.size() > 0) {
            for (NPage nPage : nPages) {
                if (nPage != null) {
                    TreeNode pageNode = new TreeNode<>(nPage);
                    if (this.pageId != null && nPage.getId().equalsIgnoreCase(this.pageId)) {
                        pageNode.setSelected(true);
                        previousNode = pageNode;
                    }
                    if (nPage.getChildren() != null && nPage.getChildren().size() > 0) {
                        ArrayList<NPage> pageChild = nPage.getChildren();
                        addSubChild(pageNode, pageChild);
                    }
                    treeNode.add(pageNode);
                }
            }
            treeViewList.setLayoutManager(new LinearLayoutManager(mContext));
            // Unlike initData, this does not consult the book language, so the binder flag is
            // always false.
            adapter = new TreeViewAdapter(treeNode, Arrays.asList(new TreeNodeBinder(mContext, false)));
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder, int position) {
                    // Same click handling as in initData: branch rows update the arrow and either
                    // notify the host or load data for the row after lastSelectedPostion, while
                    // leaf rows notify the host.
                    if (!treeNode.isLeaf()) {
                        onToggle(!treeNode.isExpand(), viewHolder);
                        try {
                            if (treeNode != null && treeNode.getContent() != null) {
                                NPage page = (NPage) treeNode.getContent();
                                if (page != null && page.getType() != null && page.getType().equalsIgnoreCase("Liquid")
                                        && page.getDescription() != null && page.getDescription().getUrl().isEmpty()) {
                                    try {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (treeViewList != null && treeViewList.getChildCount() > 0 && adapter != null && treeViewList.getChildCount() > adapter.lastSelectedPostion) {
                                                    RecyclerView.ViewHolder mHolder = treeViewList.findViewHolderForAdapterPosition(adapter.lastSelectedPostion + 1);
                                                    if (mHolder != null && adapter != null) {
                                                        adapter.loadNPageData(mHolder);
                                                    }
                                                }
                                            }
                                        }, 150);
                                    } catch (Exception e) {
                                        Toast.makeText(mContext, "Exception"+ e.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    elessonPageselect.elessonPageSelect((NPage) treeNode.getContent(), 0);
                                }
                                if (treeNode.isExpand() && page != null && page.getType() != null && page.getType().equalsIgnoreCase("Liquid")
                                        && page.getDescription() != null && page.getDescription().getUrl().isEmpty() &&
                                        treeViewList != null && treeViewList.getChildCount() > 0 &&
                                        adapter != null && treeViewList.getChildCount() > adapter.lastSelectedPostion) {

                                    RecyclerView.ViewHolder mHolder = treeViewList.findViewHolderForAdapterPosition(adapter.lastSelectedPostion + 1);
                                    if (mHolder != null && adapter != null) {
                                        adapter.loadNPageData(mHolder);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Exception"+ e.getMessage(),Toast.LENGTH_SHORT).show();

                        }
                    } else if (treeNode != null){
                        if (treeNode != null && treeNode.getContent() != null)
                            elessonPageselect.elessonPageSelect((NPage) treeNode.getContent(), 0);
                    }
                    return false;
                }

                @Override
                public void onExpanded(boolean isExpanded) {
                }

                @Override
                public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                    TreeNodeBinder.ViewHolder dirViewHolder = (TreeNodeBinder.ViewHolder) viewHolder;
                    final TextView ivArrow = dirViewHolder.getIvArrow();
                    int arrowTextId = isExpand ? R.string.right_arrow : R.string.left_arrow;
                    ivArrow.setText(mContext.getResources().getString(arrowTextId));
                }
            });
            treeViewList.setAdapter(adapter);
            treeViewList.requestFocus();
            // Ancestors of the matched page are expanded outermost first, exactly as in initData.
            if(previousNode != null) {
                adapter.preSelectedNode = previousNode;
                expandParent(previousNode);
                if(parents != null && adapter != null && adapter.getDisplayNodes() != null) {
                    int pos;
                    Collections.reverse(parents);

                    for(TreeNode expandedNode: parents) {
                        pos = adapter.getDisplayNodes().indexOf(expandedNode) + 1;
                        adapter.notifyItemRangeInserted(pos,
                                adapter.addChildNodes(expandedNode, adapter.getDisplayNodes().indexOf(expandedNode) + 1));
                    }
                }
            }
        }
    }

    /**
     * Only replaces pageId; the tree is not rebuilt, and the next setData or setPreviewData call
     * overwrites it with its own argument.
     */
    public void setLastOpenedPAge(String nodeId) {
        this.pageId = nodeId;
    }

    public void initTreeView() {

    }
}
