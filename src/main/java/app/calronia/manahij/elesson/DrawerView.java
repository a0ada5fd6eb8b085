/*
 * Builds and shows a drawer with a tree of lesson pages, either from a book model's page ids
 * (setData) or from a plain page list (setPreviewData). Both paths turn each page and its nested
 * children into tree nodes, mark the node whose id matches the given pageId as selected, and
 * expand all its ancestors so it is visible. A click on a node tells the hosting context, which
 * must implement ElessonPageselect, which page was chosen, then moves the selection to the node
 * found by getChildWithDescription. The fields contentPage, currentNode and parents are shared
 * state that these steps overwrite on each call.
 */
package app.calronia.manahij.elesson;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.ElessonPageselect;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.elesson.treeview.TreeStateManager;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.treeview.ElessonNavigationView;
import app.calronia.manahij.treeview.ElessonNavigationView.IconTreeItem;
import app.calronia.manahij.treeview.treeViewLib.AndroidTreeView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import page.BookDataModel;
import page.NPage;

/**
 * Drawer used to show the e-lesson contents.
 */
public class DrawerView extends RelativeLayout implements TreeLibNode.TreeNodeClickListener, IpopupDismissListener {

    public static final int LEVEL_NUMBER = 1000;
    @BindView(R.id.contentlayout) RelativeLayout contentLayout;
    @BindView(R.id.drawer) RelativeLayout drawer;
    Context mContext;

    int recentPageInde = 0;
    public ArrayList<Object> listItemObject = new ArrayList<>();
    public ArrayList<RAdataobject> mainlistobj = new ArrayList<>();
    public ArrayList<RAdataobject> previewlist = new ArrayList<>();
    public TreeLibNode root;
    public TreeLibNode selectedroot;
    DisplayMetrics metrics;
    ArrayList<TreeLibNode> parents = new ArrayList<>();
    /**
     * currentNode is the node matched to pageId while building, and afterwards the node chosen on
     * the last click; contentPage is the working result shared by the recursive calls of
     * getChildWithDescription.
     */
    TreeLibNode currentNode,contentPage,node;
    TreeStateManager<Long> treeStateManager=null;
    AndroidTreeView tView = null;
    long selectedId;
    ArrayList<String> pagesArray;
    HashMap<String, NPage> pagesMap;
    ElessonPageselect elessonPageselect;
    BookDataModel bookDataModel;
    DocumentBook childStoreBook;
    ArrayList<NPage> nPages;
    PopupMainLayout sliderMenuLayout;
    String pageId;
    View mainView;

    /**
     * These layout-inflater constructors leave mContext null and neither inflate the layout nor
     * bind the views, so the data setters need an instance made with a DisplayMetrics constructor.
     */
    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DrawerView(Context context, DisplayMetrics metrics){
        super(context);
        this.mContext = context;
        this.metrics = metrics;
        // The context is cast directly, so a context that does not implement ElessonPageselect
        // throws ClassCastException here.
        elessonPageselect = (ElessonPageselect)mContext;
        initViews();
    }

    public DrawerView(Context context, DisplayMetrics metrics, PopupMainLayout sliderMenuLayout){
        super(context);
        this.mContext = context;
        elessonPageselect = (ElessonPageselect)mContext;
        this.sliderMenuLayout = sliderMenuLayout;
        this.metrics = metrics;
        initViews();
    }

    private void initViews(){
        View view = inflate(mContext, R.layout.layout_elesson_view, this);
        // An empty listener makes the root clickable, so taps on the drawer are consumed instead
        // of reaching the views beneath it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ButterKnife.bind(this);
        // Width is derived from screen height: with heightPixels 1920 a phone gets 1920/1.5 = 1280
        // and a tablet 1920/3 = 640; height is the screen height minus Utils.toPx(100). With null
        // metrics the layout's own sizes stay.
        if (metrics != null){
            if (!Utils.isTablet(mContext)){
                setViewParams((int)(metrics.heightPixels/1.5), metrics.heightPixels-Utils.toPx(100, mContext));
            }else {
                setViewParams(metrics.heightPixels/3, metrics.heightPixels-Utils.toPx(100, mContext));
            }
        }
    }

    public void setData(BookDataModel bookDataModel, DocumentBook childStoreBook, String pageId) {
        this.bookDataModel = bookDataModel;
        this.pageId = pageId;
        this.childStoreBook = childStoreBook;
        // With a null model nothing is built and the previous tree, if any, stays on screen.
        if (bookDataModel != null)
            addTreeView();
    }

    private void setViewParams(int width, int height){
        RelativeLayout.LayoutParams drawerParams = new RelativeLayout.LayoutParams(width, height);
        drawer.setLayoutParams(drawerParams);
    }

    private void addTreeView() {
        root = TreeLibNode.root();
        if (bookDataModel != null && bookDataModel.getPagesArray() != null){
            // Only String entries that have a page in getPagesMap become nodes; other entries are
            // skipped silently.
            for (Object pageId: bookDataModel.getPagesArray()){
                if (pageId instanceof String){
                    String pageid = (String)pageId;
                    NPage page = bookDataModel.getPagesMap().get(pageid);
                    if (page != null){
                        TreeLibNode nodeChild = new TreeLibNode(new IconTreeItem(pageid, page)).setViewHolder(new ElessonNavigationView(mContext));
                        // Overwritten for each top-level page, so it ends as the view of the last
                        // top-level node and is the one given focus below.
                        mainView = nodeChild.getViewHolder().getView();
                        nodeChild.setClickListener(this);
                        // Ids are matched ignoring case; if several pages match, the last one
                        // visited, descendants after their parent, becomes currentNode.
                        if (this.pageId != null && page.getId().equalsIgnoreCase(this.pageId)) {
                            nodeChild.setSelected(true);
                            currentNode=nodeChild;
                        }
                        if (page.getChildren()!= null && page.getChildren().size()>0) {
                            addSubChild(nodeChild, page.getChildren());
                        }
                        root.addChild(nodeChild);
                    }
                }
            }
            tView = new AndroidTreeView(mContext, root);
            tView.setDefaultNodeClickListener(this);
            tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            tView.setSelectionModeEnabled(true);
            if (tView != null){
                contentLayout.removeAllViews();
                contentLayout.addView(tView.getView());
            }
            // expandParent fills parents nearest-first; reversing it expands from the outermost
            // ancestor down, so each parent is open before its child. With no match currentNode is
            // null and nothing is expanded.
            parents=new ArrayList<>();
            expandParent(currentNode);
            if (parents != null ) {
                Collections.reverse(parents);
                for (TreeLibNode tree : parents) {
                    tree.setExpanded(true);
                    tView.expandNode(tree, true);
                }
            }
            if (mainView != null)
                mainView.requestFocus();
        }
    }

    /**
     * Adds the node's parent to parents, nearest first, then continues with each further
     * ancestor.
     */
    public void expandParent(TreeLibNode currentnode) {
        // Recursion stops at a node whose parent has no parent of its own, so the chain added ends
        // with that topmost parent.
        if(currentnode!=null&& currentnode.getParent()!=null) {
            parents.add(currentnode.getParent());
            tView.expandNode(currentnode.getParent(), true);
            if(currentnode.getParent().getParent()!=null)
                expandParent(currentnode.getParent());
        }
    }

    public void requestFocusOftreeView(){
        // tView is null until a tree has been built by setData or setPreviewData, so this must not
        // run before one of them.
        tView.requestFocus();
        if (mainView != null)
            mainView.requestFocus();
    }

    private void addTreeViewForPresentation() {
        root = TreeLibNode.root();
        if (nPages != null){
            if (nPages != null && !nPages.isEmpty()){
                for (int i=0; i<nPages.size(); i++){
                    NPage page = nPages.get(i);
                    if (page != null){
                        // Unlike addTreeView, nodes here are keyed by their list index as a string
                        // and get no per-node listener, so clicks reach onClick through the tree's
                        // default listener.
                        TreeLibNode nodeChild = new TreeLibNode(new IconTreeItem(""+i, page)).setViewHolder(new ElessonNavigationView(mContext));
                        if (pageId != null && page.getId().equalsIgnoreCase(pageId)) {
                            nodeChild.setSelected(true);
                            currentNode=nodeChild;
                        }
                        if (page.getChildren()!= null && page.getChildren().size()>0) {
                            addSubChild(nodeChild, page.getChildren());
                        }
                        root.addChild(nodeChild);
                    }
                }
            }
            tView = new AndroidTreeView(mContext, root);
            tView.setDefaultNodeClickListener(this);
            tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            tView.setSelectionModeEnabled(true);
            if (tView != null){
                contentLayout.removeAllViews();
                contentLayout.addView(tView.getView());
            }
            parents=new ArrayList<>();
            expandParent(currentNode);
            if (parents != null ) {
                Collections.reverse(parents);
                for (TreeLibNode tree : parents) {
                    tree.setExpanded(true);
                    tView.expandNode(tree, true);
                }
            }
        }
    }

    private void checkParent(TreeLibNode checkparent) {
        if(checkparent.getParent().isLeaf()){
            if(!checkparent.isExpanded()){
                checkparent.getViewHolder().getTreeView().expandNode(checkparent);
                tView.selectNode(checkparent,true);
            }
            checkParent(checkparent.getParent());
        }
    }

    /**
     * Recursively adds every non-null child page under parent, depth first, giving each node the
     * same click handler and selection check as the top level.
     */
    private void addSubChild(TreeLibNode parent, ArrayList<NPage> children) {
        for (NPage page : children) {
            if (page != null) {
                TreeLibNode childNode = new TreeLibNode(new IconTreeItem(page.getId(), page)).setViewHolder(new ElessonNavigationView(mContext));
                childNode.setClickListener(this);
                if (pageId != null && page.getId().equalsIgnoreCase(pageId)) {
                    childNode.setSelected(true);
                    currentNode=childNode;
                }
                parent.addChild(childNode);
                if (page.getChildren() != null && page.getChildren().size() > 0) {
                    addSubChild(childNode, page.getChildren());
                }
            }
        }
    }

    @Override public void onClick(TreeLibNode nodeClicked, Object value) {

        // Clearing contentPage first means the reuse check at the top of getChildWithDescription
        // only applies within its recursive calls for this click.
        contentPage=null;
        // The clicked node is stored on the application instance before any selection changes.
        LorrobexApplication.getInstance().setLorrobexNode(nodeClicked);
        tView.deselectAll();
        node=nodeClicked;
        tView.selectNode(nodeClicked,true);
        if (value != null){
            IconTreeItem newlevel = (IconTreeItem)value;
            // The host is notified with the clicked page itself, with 0 as the second argument,
            // before the content node is looked up.
            elessonPageselect.elessonPageSelect(newlevel.nPage,0);
            contentPage=getChildWithDescription(nodeClicked);
            // If a content node is found, the selection moves from the clicked node to it; if none
            // is found the clicked node stays selected and currentNode becomes null.
            if(contentPage!=null){
                contentPage.setSelected(true);
            }
            if (tView != null && contentPage != null) {
                nodeClicked.setSelected(false);
                tView.selectNode(nodeClicked, false);
                tView.selectNode(contentPage, true);
            }
            currentNode = contentPage;
        }
        tView.getSaveState();
    }

    public TreeLibNode getChildWithDescription(TreeLibNode node) {
        // Non-page nodes (isPage not 1) and pages that match no earlier rule are returned as they
        // are; only a Liquid page with an empty description URL searches its children.
        if(node.getValue() != null && ((IconTreeItem)node.getValue()).nPage.isPage() == 1){
            // During a child search, once contentPage holds a node with a non-empty description
            // URL, each later sibling returns it unchanged, so the first such descendant wins.
            if (contentPage != null && ((IconTreeItem)contentPage.getValue()).nPage.getDescription() != null && ( !((IconTreeItem)contentPage.getValue()).nPage.getDescription().getUrl().isEmpty())) {
                return contentPage;
            } else if(((IconTreeItem)node.getValue()).nPage.getType() != null && ((IconTreeItem)node.getValue()).nPage.getType().equalsIgnoreCase("qrcodes")){
                contentPage = node;
            } else if((IconTreeItem)node.getValue()!=null&&((IconTreeItem)node.getValue()).nPage.getDescription()!=null&& ((IconTreeItem)node.getValue()).nPage.getType()!=null && ((IconTreeItem)node.getValue()).nPage.getType().equalsIgnoreCase("Liquid") && ((IconTreeItem)node.getValue()).nPage.getDescription().getUrl().length()>0){
                contentPage=node;
            }else if((IconTreeItem)node.getValue()!=null&&((IconTreeItem)node.getValue()).nPage.getDescription()!=null&& ((IconTreeItem)node.getValue()).nPage.getType()!=null && !((IconTreeItem)node.getValue()).nPage.getType().equalsIgnoreCase("Liquid")){
                contentPage=node;
            }else if((IconTreeItem)node.getValue()!=null&&((IconTreeItem)node.getValue()).nPage.getDescription()!=null&& ((IconTreeItem)node.getValue()).nPage.getType()!=null && ((IconTreeItem)node.getValue()).nPage.getType().equalsIgnoreCase("Liquid")){
                // Each child is tried in order and may overwrite contentPage. Example: children X
                // (non-Liquid, with description) then Y gives contentPage = X; if X's URL is
                // non-empty, Y returns X, otherwise Y can replace it. With no children,
                // contentPage keeps whatever it held.
                if(((IconTreeItem)node.getValue()).nPage.getDescription().getUrl().trim().isEmpty()){
                    List<TreeLibNode> nodes = node.getChildren();
                    for (TreeLibNode nodechild : nodes) {
                        getChildWithDescription(nodechild);
                    }
                }else{
                    contentPage=node;
                }
            }else{
                contentPage=node;
            }
        }else{
            contentPage=node;
        }
        return contentPage;
    }

    @Override public void onDismiss(PopUpView popUpView) {
        // When the popup closes, the slider menu holding the drawer is hidden.
        if (sliderMenuLayout != null)
            sliderMenuLayout.setVisibility(View.GONE);
    }

    /**
     * The tree is rebuilt from nPages, with pageId deciding which node is selected and expanded
     * into view.
     */
    public void setPreviewData(ArrayList<NPage> nPages, String pageId, AndroidTreeView tView, TreeLibNode root, PopupMainLayout sliderMenuLayout) {
        this.nPages = nPages;
        this.pageId = pageId;
        this.sliderMenuLayout = sliderMenuLayout;
        addTreeViewForPresentation();
    }
}
