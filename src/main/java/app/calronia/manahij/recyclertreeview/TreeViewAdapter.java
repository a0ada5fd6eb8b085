package app.calronia.manahij.recyclertreeview;

import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.calronia.manahij.book.models.books.PublicExportUserModel;

/**
 * The tree adapter of TreeViewAdapterNew, with the form of setCurrrentNode that the public-export
 * lists call: it says whether the item's pages were just loaded and still have to be hung under
 * the tapped node.
 */
public class TreeViewAdapter extends TreeViewAdapterNew {

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        super(nodes, viewBinders);
    }

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders, MaterialRefreshLayout pullToRefresh) {
        super(nodes, viewBinders, pullToRefresh);
    }

    /**
     * Selects and expands or collapses treeNode at adapterPostion. When pagesLoaded is true the
     * item's pages are first added as children of treeNode; otherwise treeNode already has them.
     */
    public void setCurrrentNode(RecyclerView.ViewHolder holder, int adapterPostion, ArrayList<TreeNode> nodes,
                                PublicExportUserModel.PublicExportUserItem publicExportUserItem, TreeNode treeNode, boolean pagesLoaded) {
        if (pagesLoaded) {
            setCurrrentNode(holder, adapterPostion, nodes, publicExportUserItem, treeNode);
        } else {
            setCurrrentNodeExport(holder, adapterPostion, nodes, treeNode);
        }
    }
}
