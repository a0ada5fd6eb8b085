/*
 * Abstract tree-node view binder. Each subclass has to supply the view or layout ids for its
 * checkbox, tick mark, rename controls, arrow, annotation area, enrichment count, non-shareable
 * label and sub layout.
 */
package app.calronia.manahij.link.treeview;

import android.view.View;

import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.base.BaseNodeViewBinder;

public abstract class LinkCheckableNodeViewBinder extends BaseNodeViewBinder {
    public LinkCheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getCheckableViewId();
    public abstract int getTickMarkLayoutId();
    public abstract int getRenameViewId();
    public abstract int getRenameEditTextViewId();
    public abstract int getArrowViewId();
    public abstract int getAnnotationLayoutId();
    public abstract int getEnrichmentCountId();
    public abstract int getNonShareableId();
    public abstract int getTreeViewSubLayout();

    /**
     * No-op default, so a subclass that ignores selection does not need to override it.
     */
    public void onNodeSelectedChanged(TreeNode node, boolean selected) {

    }
}
