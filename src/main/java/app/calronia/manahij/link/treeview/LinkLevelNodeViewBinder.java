/*
 * Binds one row of a page tree used to pick link targets, showing the page title, an expand arrow,
 * a non-shareable label, a link icon and a left indent based on depth. A page counts as linkable
 * when it has a non-empty public export id or its shareable flag is 1. Linkable pages get an
 * enabled arrow, and a link click marks their node and reports them to the hosting
 * BookViewActivity. The arrow rotates on toggle only when the shareable flag is 1. The constructor
 * reads the layout's left margin once, so bindView can restore it for top-level rows.
 */
package app.calronia.manahij.link.treeview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.interfaces.NodeSelection;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.base.CheckableNodeViewBinder;

import page.NPage;

public class LinkLevelNodeViewBinder extends CheckableNodeViewBinder {
    RelativeLayout layout;
    Context ctx;
    LinearLayout node_container;
    EditText textView;
    LorrobexTextView imageView, linkIcon;
    LorrobexTextView  tv_nonShareable;
    LorrobexTextView  enrichmentCount;
    CheckBox page_select;
    RelativeLayout treeViewSubLayout;
    NodeSelection selection;
    NPage nPage;
    int count=0;
    /**
     * Left margin of node_container as defined in the layout, read before any indent is applied
     * and reused for level-0 rows.
     */
    private int baseLeftMargin;
    public LinkLevelNodeViewBinder(View itemView, RelativeLayout layout, Context ctx, NPage nPage) {
        super(itemView);
        this.layout = layout;
        this.ctx = ctx;
        this.nPage = nPage;
        // The context is cast to NodeSelection only when a layout is given, and the cast throws
        // ClassCastException if the context does not implement it.
        if(layout != null && layout instanceof RelativeLayout){
            selection = (NodeSelection) ctx;
        }
        node_container = itemView.findViewById(R.id.node_container);
        // The adapter also builds a binder on an empty View only to read the layout id; it has no
        // node_container.
        if (node_container != null) {
            baseLeftMargin = ((ViewGroup.MarginLayoutParams) node_container.getLayoutParams()).leftMargin;
        }
        textView = itemView.findViewById(R.id.node_name_view);
        imageView = itemView.findViewById(R.id.arrow_img);
        treeViewSubLayout = itemView.findViewById(R.id.tree_view_sub_layout);
        enrichmentCount = itemView.findViewById(R.id.enrichment_count);
        page_select = itemView.findViewById(R.id.checkBox);
        tv_nonShareable = itemView.findViewById(R.id.tv_nonShareable);
        linkIcon = itemView.findViewById(R.id.link_icon);
    }

    @Override
    public int getCheckableViewId() {
        return R.id.checkBox;
    }

    /**
     * Returns 0, which is not a valid resource id, so no tick-mark view is named.
     */
    @Override
    public int getTickMarkLayoutId() {
        return 0;
    }

    @Override
    public int getRenameViewId() {
        return R.id.rename;
    }

    @Override
    public int getRenameEditTextViewId() {
        return R.id.node_name_view;
    }

    @Override
    public int getArrowViewId() {
        return R.id.arrow_img;
    }

    @Override
    public int getAnnotationLayoutId() {
        return R.id.annotation_layout;
    }

    @Override
    public int getEnrichmentCountId() {
        return R.id.enrichment_count;
    }

    @Override
    public int getNonShareableId() {
        return R.id.tv_nonShareable;
    }

    @Override
    public int getTreeViewSubLayout() {
        return R.id.tree_view_sub_layout;
    }

    @Override
    public int getLinkIconViewId() {
        return R.id.link_icon;
    }

    @Override
    public int getLayoutId() {
        return R.layout.link_enrichment_tree_view_level;
    }

    /**
     * Selection changes are ignored; bindView hides the checkbox in these rows.
     */
    @Override
    public void onNodeSelectedChanged(TreeNode node, boolean selected) {

    }

    @Override
    public void onNodeToggled(TreeNode node, boolean expand) {
        // Assumes every node value is an NPage; a null value throws NullPointerException below.
        final NPage n = (NPage)node.getValue();

        // The arrow shows only for pages with children whose node allows an arrow, as in
        // bindView. INVISIBLE still keeps its space in the layout.
        if (node.isShowArrow() && n.getChildren() != null && n.getChildren().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        // Rotation follows only the shareable flag, not the public export id: 90 degrees when
        // expanded and back to 0 when collapsed, over 200 ms.
        if(n.getIsSharable() == 1) {
            if (expand) {
                imageView.animate().rotation(90).setDuration(200).start();
            } else {
                imageView.animate().rotation(0).setDuration(200).start();
            }
        }
    }

    @Override
    public void onLinkClicked(TreeNode node, boolean isSelected) {
        // A click on a null value or a non-linkable page does nothing.
        NPage n = (NPage)node.getValue();
        if(n != null){
            if((n.getPublicExportId() != null && !n.getPublicExportId().isEmpty()) || n.getIsSharable() == 1){
                // Marks the node so that bindView shows the link icon the next time this row is
                // bound.
                node.setLinkAdded(true);
                node.setLinkPageId(n.getId());
                // The cast needs ctx to be a BookViewActivity; any other context throws
                // ClassCastException. The factory's page is passed first and the clicked page
                // second.
                BookViewActivity bookViewActivity = (BookViewActivity)ctx;
                bookViewActivity.onLinkAdded(nPage, node.getValue(), null, null, null);
            }
        }
    }

    @Override
    public void bindView(TreeNode node) {
        final NPage n = (NPage)node.getValue();
        textView.setText(n.getTitle());

            // Hidden every time a row is bound, so this picker never shows the checkbox.
            page_select.setVisibility(View.GONE);

            if (n.getChildren() != null && n.getChildren().size() > 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }


        // Overrides the child check above, so a node that is not allowed an arrow never shows one,
        // even when it has children.
        if(!node.isShowArrow()){
            imageView.setVisibility(View.INVISIBLE);
        }

        // Example: a page with a null export id and shareable flag 0 gets a disabled arrow and a
        // visible non-shareable label.
        if((n.getPublicExportId() != null && !n.getPublicExportId().isEmpty()) || n.getIsSharable() == 1){
            imageView.setEnabled(true);
            tv_nonShareable.setVisibility(View.GONE);
        }else {
            imageView.setEnabled(false);
            tv_nonShareable.setVisibility(View.VISIBLE);}

        // Level 0 gets back the margin defined in the layout, so a recycled view keeps no indent.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) node_container.getLayoutParams();
        // With a step of N from enrich_child_fromLeftMargin, level 2 gets 2N, level 7 gets 5N, and
        // level 0 gets the layout's own margin.
        marginLayoutParams.leftMargin = n.getLevel() > 0 ? getLevelPosition(n.getLevel()) : baseLeftMargin;
        node_container.setLayoutParams(marginLayoutParams);

        // Both branches set the icon's visibility, so a recycled row does not keep an icon left
        // over from another node.
        if(node.isLinkAdded){
            linkIcon.setVisibility(View.VISIBLE);
        }
        else {
            linkIcon.setVisibility(View.GONE);
        }
    }
    /**
     * Returns the level times the enrich_child_fromLeftMargin integer, with the level capped at 5.
     * The loop skips i == 0 because the starting value already counts as one step; for example,
     * level 3 gives step + step + step. The integer is used as-is, with no dp conversion, and ctx
     * must be an Activity or the cast throws ClassCastException.
     */
    private int getLevelPosition(int level) {
        int leftMargin = ((Activity) ctx).getResources().getInteger(R.integer.enrich_child_fromLeftMargin);
        if(level>5){
            level = 5;
        }
        for(int i=0;i<level;i++) {
            if(i==0) continue;
            leftMargin+=((Activity) ctx).getResources().getInteger(R.integer.enrich_child_fromLeftMargin);
        }
        return leftMargin;
    }

}
