/*
 * Shows a book's page hierarchy as an expandable list inside a drawer whose size comes from the
 * screen metrics. setData builds the list from the book model's ordered ids and id-to-page map,
 * and setPreviewData builds it from a page list it is given. Both build TreeNode trees depth-first
 * through addSubChild and mark the page whose id matches pageId, ignoring case, remembering it in
 * previousNode. After installing a TreeViewAdapter, both collect that node's ancestors into the
 * shared parents list through expandParent and expand them top-down so the selected page shows.
 * The views must be inflated and bound by initViews, which only the metrics constructors call,
 * before either data method runs.
 */
package app.calronia.manahij.elesson.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.elesson.RAdataobject;
import app.calronia.manahij.elesson.TreeNodeBinder;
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

import page.BookDataModel;
import page.NPage;

public class PublicExportTreeView extends RelativeLayout implements TreeLibNode.TreeNodeClickListener, IpopupDismissListener {
    /**
     * contentPage carries the running result of getChildWithDescription between its recursive
     * calls.
     */
    TreeLibNode node,contentPage;
    // Above 0 while getChildWithDescription searches a page's children.
    int childSearchDepth = 0;
    public static final int LEVEL_NUMBER = 1000;
    @BindView(R.id.drawer)
    RelativeLayout drawer;
    @BindView(R.id.contentlayout)
    RelativeLayout contentLayout;
    @BindView(R.id.treeViewList)
    RecyclerView treeViewList;
    public TreeLibNode selectedroot,root;
    public ArrayList<Object> listItemObject = new ArrayList<>();
    public ArrayList<RAdataobject> mainlistobj = new ArrayList<>();
    public ArrayList<RAdataobject> previewlist = new ArrayList<>();
    TreeStateManager<Long> treeStateManager = null;

    AndroidTreeView tView = null;
    Context mContext;
    DisplayMetrics metrics;
    private TreeViewAdapter adapter;

    ArrayList<NPage> nPages;
    /**
     * Ancestors of the selected node, nearest first, filled by expandParent and cleared before
     * each use.
     */
    ArrayList<TreeNode> parents = new ArrayList<>();

    int recentPageInde = 0;
    BookDataModel bookDataModel;
    ArrayList<String> pagesArray;
    HashMap<String, NPage> pagesMap;
    String pageId;
    /**
     * If several pages share pageId, the last one met in depth-first order wins, because each
     * match overwrites this field.
     */
    TreeNode previousNode;
    DocumentBook childStoreBook;
    PopupMainLayout sliderMenuLayout;


    /**
     * The attribute-set constructors do not call initViews, so the layout is not inflated and the
     * bound fields stay null.
     */
    public PublicExportTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublicExportTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PublicExportTreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PublicExportTreeView(Context context, DisplayMetrics metrics) {
        super(context);
        mContext = context;
        this.metrics = metrics;
        initViews();
    }

    public PublicExportTreeView(Context context, DisplayMetrics metrics, PopupMainLayout sliderMenuLayout) {
        super(context);
        mContext = context;
        this.sliderMenuLayout = sliderMenuLayout;
        this.metrics = metrics;
        initViews();
    }

    /**
     * Inflating into this view comes first, because ButterKnife.bind fills drawer, contentLayout
     * and treeViewList from that hierarchy, and setViewParams then needs drawer. The empty click
     * listener swallows taps so they do not fall through to views behind the drawer.
     */
    private void initViews() {
        View view = inflate(mContext, R.layout.layout_tree_view, this);
        view.setOnClickListener(v -> {
            //Consume Event
        });
        ButterKnife.bind(this);
        // Width is derived from height. A 1920px-high phone gets 1920/1.5 = 1280px and a tablet
        // 1920/3 = 640px. Both get a height of 1920px minus 100dp in pixels. With null metrics the
        // drawer keeps the size from the layout.
        if (metrics != null) {
            if (!Utils.isTablet(mContext)) {
                setViewParams((int) (metrics.heightPixels / 1.5), metrics.heightPixels - Utils.toPx(100, mContext));
            } else {
                setViewParams(metrics.heightPixels / 3, metrics.heightPixels - Utils.toPx(100, mContext));
            }
        }
    }

    /**
     * With a null model the fields are still replaced but the list is not rebuilt, so any earlier
     * adapter stays on screen.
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
     * The new params carry no RelativeLayout rules, so any rules the drawer had from XML are
     * dropped.
     */
    private void setViewParams(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        drawer.setLayoutParams(params);
    }

    /**
     * Entries of the pages array that are not Strings, or that have no page in the map, are
     * skipped. The order of the rest is kept.
     */
    private void initData() {
        ArrayList<TreeNode> nodes = new ArrayList<>();
        previousNode = null;
        if (bookDataModel != null && bookDataModel.getPagesArray() != null) {
            for (Object obj : bookDataModel.getPagesArray()) {
                if (obj instanceof String) {
                    String nodeId = (String) obj;
                    NPage nPage = bookDataModel.getPagesMap().get(nodeId);
                    if (nPage != null) {
                        TreeNode propertyNode = new TreeNode<>(nPage);
                        // A non-null pageId requires every page id to be non-null, because
                        // equalsIgnoreCase is called on it.
                        if (pageId != null && nPage.getId().equalsIgnoreCase(pageId)) {
                            propertyNode.setSelected(true);
                            previousNode = propertyNode;
                        }
                        if (nPage.getChildren() != null && nPage.getChildren().size() > 0) {
                            addSubChild(propertyNode, nPage.getChildren());
                        }
                        nodes.add(propertyNode);
                    }
                }
            }
            treeViewList.setLayoutManager(new LinearLayoutManager(mContext));
            // Without a known language the false binder flag is used. Any language string
            // containing "ar" selects the true binder flag.
            if (childStoreBook != null && childStoreBook.getLanguage() != null && childStoreBook.getLanguage().toLowerCase().contains("ar")) {
                adapter = new TreeViewAdapter(nodes, Arrays.asList(new TreeNodeBinder(mContext, true)));
            } else
                adapter = new TreeViewAdapter(nodes, Arrays.asList(new TreeNodeBinder(mContext, false)));
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }

                @Override
                public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                    TreeNodeBinder.ViewHolder dirViewHolder = (TreeNodeBinder.ViewHolder) holder;
                    dirViewHolder.getIvArrow().setText(mContext.getResources().getString(isExpand ? R.string.right_arrow : R.string.left_arrow));
                }

                @Override
                public void onExpanded(boolean isExpanded) {

                }
            });
            treeViewList.setAdapter(adapter);
            treeViewList.requestFocus();
            // Expansion runs only when some page matched pageId. Otherwise the list shows only the
            // top-level nodes.
            if (previousNode != null) {
                adapter.preSelectedNode = previousNode;
                parents.clear();
                expandParent(previousNode);
                if (parents != null && adapter != null && adapter.getDisplayNodes() != null) {
                    // Reversing puts the top-most ancestor first, so each expansion inserts the
                    // next ancestor before it is looked up. For C under B under A, expandParent
                    // gives [B, A]. Reversed, A expands first and shows B, then B expands and
                    // shows C.
                    Collections.reverse(parents);
                    for (TreeNode treeNode : parents) {
                        // addChildNodes returns how many rows it added after the parent's current
                        // display index, and that count is passed straight to the RecyclerView
                        // notification.
                        adapter.notifyItemRangeInserted(adapter.getDisplayNodes().indexOf(treeNode) + 1, adapter.addChildNodes(treeNode, adapter.getDisplayNodes().indexOf(treeNode) + 1));
                    }
                }
            }
        }
    }

    /**
     * Collects each ancestor and recurses until it reaches a node without a parent. For C under B
     * under A this adds B, then A, and stops because A has no parent.
     */
    public void expandParent(TreeNode propertyNode) {
        if (propertyNode != null && propertyNode.getParent() != null) {
            parents.add(propertyNode.getParent());
            if (propertyNode.getParent().getParent() != null) {
                expandParent(propertyNode.getParent());
            }
        }
    }

    public void initTreeView() {

    }

    /**
     * Both up and down D-pad moves from the list go to the settings view.
     */
    public void treeViewRequestFocus() {
        if (treeViewList != null) {
            treeViewList.requestFocus();
            treeViewList.setNextFocusDownId(R.id.settings);
            treeViewList.setNextFocusUpId(R.id.settings);
        }
    }


    @Override
    public void onClick(TreeLibNode node, Object value){

    }

    /**
     * Builds the subtree depth-first, keeping the page order and skipping null pages. Each match
     * with pageId is selected, and it replaces previousNode because it is visited after its
     * ancestors.
     */
    private void addSubChild(TreeNode parentTreeNode, ArrayList<NPage> nPages) {
        for (NPage nPage : nPages) {
            if (nPage != null) {
                TreeNode propertyNode = new TreeNode<>(nPage);
                if (pageId != null && nPage.getId().equalsIgnoreCase(pageId)) {
                    previousNode = propertyNode;
                    propertyNode.setSelected(true);
                }
                parentTreeNode.addChild(propertyNode);
                if (nPage.getChildren() != null && nPage.getChildren().size() > 0) {
                    addSubChild(propertyNode, nPage.getChildren());
                }
            }

        }

    }

    private void checkParent(TreeLibNode menuNode) {
        if (menuNode.getParent().isLeaf()) {
            if (!menuNode.isExpanded()) {
                menuNode.getViewHolder().getTreeView().expandNode(menuNode);
                tView.selectNode(menuNode, true);
            }
            checkParent(menuNode.getParent());
        }
    }

    /**
     * Each call from outside starts with no result. While a page's children are searched, the
     * result travels between them in the contentPage field: once it holds a page with a non-empty
     * description URL, every later page node returns it at once. Nodes that are not pages
     * (isPage != 1) are returned as they are.
     */
    public TreeLibNode getChildWithDescription(TreeLibNode node) {
        // Only the outermost call resets the result, so nested calls on children share one
        // contentPage.
        if (childSearchDepth == 0) {
            contentPage = null;
        }
        // A node whose value is null, or whose page is not flagged 1, falls to the final else and
        // becomes the result itself.
        if (node.getValue() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.isPage() == 1) {
            if (contentPage != null && ((ElessonNavigationView.IconTreeItem) contentPage.getValue()).nPage.getDescription() != null && !((ElessonNavigationView.IconTreeItem) contentPage.getValue()).nPage.getDescription().getUrl().isEmpty()) {
                return contentPage;
            } else if (((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType().equalsIgnoreCase("qrcodes")) {
                contentPage = node;
                return contentPage;
            } else {
                // A Liquid page with a non-empty URL is taken. A page of any other type is taken
                // as soon as it has a description, even one with an empty URL. A page with no
                // description or no type is taken by the last else.
                if (((ElessonNavigationView.IconTreeItem) node.getValue()) != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType().equalsIgnoreCase("Liquid") && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription().getUrl().length() > 0) {
                    contentPage = node;
                } else if (((ElessonNavigationView.IconTreeItem) node.getValue()) != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType() != null && !((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType().equalsIgnoreCase("Liquid")) {
                    contentPage = node;
                } else if (((ElessonNavigationView.IconTreeItem) node.getValue()) != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType() != null && ((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getType().equalsIgnoreCase("Liquid")) {
                    // For example, a blank Liquid page P with children C1, a blank Liquid page
                    // without children, and C2, a Liquid page with URL "x". C1 leaves the result
                    // null, C2 sets it, and the call on P returns C2. If no child qualifies, null
                    // is returned.
                    if (((ElessonNavigationView.IconTreeItem) node.getValue()).nPage.getDescription().getUrl().trim().isEmpty()) {
                        // Empty Liquid page: look for a child with content
                        childSearchDepth++;
                        for (TreeLibNode childNode : node.getChildren()) {
                            getChildWithDescription(childNode);
                        }
                        childSearchDepth--;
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

    @Override
    public void onDismiss(PopUpView menuPopup) {
        if (sliderMenuLayout != null) {
            sliderMenuLayout.setVisibility(GONE);
        }
    }

    /**
     * Always uses the false binder flag, whatever the language. With a null or empty list nothing
     * is rebuilt, and previousNode and the adapter keep their earlier values.
     */
    public void setPreviewData(ArrayList<NPage> nPageList, String pageId, AndroidTreeView tView, TreeLibNode parent, PopupMainLayout sliderMenuLayout) {
        this.nPages = nPageList;
        this.pageId = pageId;
        this.sliderMenuLayout = sliderMenuLayout;
        ArrayList<TreeNode> nodes = new ArrayList<>();
        if (nPages != null && nPages.size() > 0) {
            previousNode = null;
            for (NPage nPage : nPages) {
                if (nPage != null) {
                    TreeNode propertyNode = new TreeNode<>(nPage);
                    if (this.pageId != null && nPage.getId().equalsIgnoreCase(this.pageId)) {
                        propertyNode.setSelected(true);
                        previousNode = propertyNode;
                    }
                    if (nPage.getChildren() != null && nPage.getChildren().size() > 0) {
                        addSubChild(propertyNode, nPage.getChildren());
                    }
                    nodes.add(propertyNode);
                }
            }
            treeViewList.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new TreeViewAdapter(nodes, Arrays.asList(new TreeNodeBinder(mContext, false)));
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int position) {
                    // Only nodes with children update their arrow. Taps on leaves change nothing
                    // here.
                    if (!node.isLeaf()) {
                        //Update and toggle the node.
                        onToggle(!node.isExpand(), holder);
                    }
                    return false;
                }

                @Override
                public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                    TreeNodeBinder.ViewHolder dirViewHolder = (TreeNodeBinder.ViewHolder) holder;
                    dirViewHolder.getIvArrow().setText(mContext.getResources().getString(isExpand ? R.string.right_arrow : R.string.left_arrow));
                }

                @Override
                public void onExpanded(boolean isExpanded) {

                }
            });
            treeViewList.setAdapter(adapter);
            treeViewList.requestFocus();
            if (previousNode != null) {
                adapter.preSelectedNode = previousNode;
                parents.clear();
                expandParent(previousNode);
                if (parents != null && adapter != null && adapter.getDisplayNodes() != null) {
                    Collections.reverse(parents);
                    for (TreeNode treeNode : parents) {
                        adapter.notifyItemRangeInserted(adapter.getDisplayNodes().indexOf(treeNode) + 1, adapter.addChildNodes(treeNode, adapter.getDisplayNodes().indexOf(treeNode) + 1));
                    }
                }
            }

        }
    }
}
