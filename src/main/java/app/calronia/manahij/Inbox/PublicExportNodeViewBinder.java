/*
 * Binds one page of a checkable tree to a row: the title goes into an EditText, the left margin
 * depends on the page level, and the arrow shows and rotates by child count and shareability.
 * Checking a row writes the export flag onto the NPage and reports it to the hosting layout
 * through NodeSelection. The constructor reads the layout's original left margin so bindView can
 * restore it for top-level pages when rows are reused.
 */
package app.calronia.manahij.Inbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.base.CheckableNodeViewBinder;

import page.NPage;

public class PublicExportNodeViewBinder extends CheckableNodeViewBinder {

    LinearLayout node_container;
    EditText  textView;
    CheckBox page_select;
    LorrobexTextView imageView,enrichmentCount,tv_nonShareable;
    RelativeLayout layout; Context ctx;
    NodeSelection selection;
    RelativeLayout treeViewSubLayout;
    public PublicExportNodeViewBinder(View itemView,RelativeLayout layout1,Context activity) {
        super(itemView);
        this.layout = layout1;
        this.ctx = activity;
        // The layout passed in must implement NodeSelection, or this cast throws
        // ClassCastException when the binder is built.
        selection = (NodeSelection)layout;
        node_container = itemView.findViewById(R.id.node_container);
        textView = itemView.findViewById(R.id.node_name_view);
        imageView = itemView.findViewById(R.id.arrow_img);
        // The adapter also builds a binder on an empty View only to read the layout id; it has no
        // node_container.
        if (node_container != null) {
            defaultLeftMargin = ((ViewGroup.MarginLayoutParams) node_container.getLayoutParams()).leftMargin;
        }
    }

    /**
     * Left margin from the inflated layout, restored for level 0 pages; it stays 0 when the binder
     * was built without a node_container.
     */
    private int defaultLeftMargin;

    @Override
    public int getLayoutId() {
        return R.layout.public_export_list_item;
    }
    @Override
    public int getRenameViewId() {
        return R.id.rename;
    }

    @Override
    public int getRenameEditTextViewId(){
        return R.id.node_name_view;
    }
    @Override
    public int getTickMarkLayoutId(){
        return 0;
    }
    @Override
    public int getArrowViewId() {
        return R.id.arrow_img;
    }
   @Override
    public int getLinkIconViewId(){return 0;}
    @Override
    public int getAnnotationLayoutId() { return R.id.annotation_layout;}
    @Override
    public int getEnrichmentCountId() { return R.id.enrichment_count;}
    @Override
    public int getNonShareableId() { return R.id.tv_nonShareable;}

    @Override
    public int getTreeViewSubLayout() { return R.id.tree_view_sub_layout;}

    @Override
    public void bindView(TreeNode node) {
        NPage page = (NPage)node.getValue();
        textView.setText(page.getTitle());
        // Any page with level above 0 gets a fixed 20 pixel margin, not one that grows with depth:
        // levels 1 and 4 both give 20, while level 0 gets defaultLeftMargin. Setting both branches
        // matters because recycled rows keep their last margin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) node_container.getLayoutParams();
        if (page.getLevel()>0) {
            params.leftMargin = 20;
        } else {
            params.leftMargin = defaultLeftMargin;
        }
        // Reassigning the params asks the view to lay out again with the new margin.
        node_container.setLayoutParams(params);

    }
    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        NPage page = (NPage)treeNode.getValue();
        // INVISIBLE rather than GONE keeps the arrow's space, so leaf titles stay aligned with
        // titles that have an arrow.
        if (page.getChildren()!=null&&page.getChildren().size()>0){
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        // Only pages whose getIsSharable() is 1 animate; others keep whatever rotation the arrow
        // had before.
        if (page.getIsSharable()==1){
            if (expand) {
                // Turns the arrow 90 degrees over 200 ms when expanding, and back to 0 when
                // collapsing.
                imageView.animate().rotation(90f).setDuration(200L).start();
            } else {
                imageView.animate().rotation(0f).setDuration(200L).start();
            }
        }
    }
    @Override
    public void onNodeSelectedChanged(TreeNode treeNode, boolean selected) {
        NPage page = (NPage) treeNode.getValue();
        // The flag is stored on the page first, so the selection callback and any later reader see
        // the same export state.
        page.setExport(selected);
        selection.EnrichmentSelection(treeNode, page.isExport());
        System.out.print("......" + selected);
    }
    @Override
    public int getCheckableViewId() {
        return R.id.checkBox;
    }

    /**
     * Returns the resource step multiplied by the level, capped at 5, with levels of 1 or less
     * giving one step. With a step of 10: level 0 or 1 gives 10, level 3 gives 10+10+10 = 30, and
     * level 7 is clamped to 5, giving 50. ctx must be an Activity for the casts to work.
     */
    private int getLevelPosition(int level){
        int position = ((Activity)ctx).getResources().getInteger(R.integer.enrich_child_fromLeftMargin);
        if (level>5){
            level = 5;
        }
        for (int i = 0; i<level; i++){
            if (i==0){

            } else {
                position = position + ((Activity) ctx).getResources().getInteger(R.integer.enrich_child_fromLeftMargin);
            }
        }
        return position;
    }
}
