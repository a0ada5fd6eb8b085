/*
 * Binds tree nodes whose values are NPage objects to item_enrich_level rows of a checkable tree,
 * setting the title, expand arrow, child-count badge, shareable state and an indent by level.
 * Checkbox changes are written to the page's export flag and then passed to the root layout, which
 * must implement NodeSelection because of the cast in the constructor. The remaining overrides
 * give the tree library the view ids found in this layout.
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

public class LevelNodeViewBinder extends CheckableNodeViewBinder {

    CheckBox page_select;
    RelativeLayout layout, treeViewSubLayout;
    Context ctx;
    LorrobexTextView imageView, enrichmentCount, tv_nonShareable;
    LinearLayout node_container;
    EditText textView;
    NodeSelection selection;
    /**
     * The margin the layout declares, used for level-0 rows.
     */
    private int baseLeftMargin;

    public LevelNodeViewBinder(View itemView, RelativeLayout rootRelativeLayout, Context context) {
        super(itemView);
        this.layout = rootRelativeLayout;
        this.ctx = context;
        selection = (NodeSelection) layout;
        node_container = itemView.findViewById(R.id.node_container);
        // The adapter also builds a binder on an empty View only to read the layout id; it has no
        // node_container.
        if (node_container != null) {
            // The margin is read once, before any bind changes the layout params.
            baseLeftMargin = ((ViewGroup.MarginLayoutParams) node_container.getLayoutParams()).leftMargin;
        }
        textView =  itemView.findViewById(R.id.node_name_view);
        imageView =  itemView.findViewById(R.id.arrow_img);
        treeViewSubLayout = itemView.findViewById(R.id.tree_view_sub_layout);
        enrichmentCount = itemView.findViewById(R.id.enrichment_count);
        page_select =  itemView.findViewById(R.id.checkBox);
        tv_nonShareable =  itemView.findViewById(R.id.tv_nonShareable);

    }

    @Override
    public void bindView(TreeNode node) {
        NPage value = (NPage) node.getValue();
        textView.setText(value.getTitle());
        page_select.setVisibility(View.VISIBLE);
        // The arrow shows only for a page with children, and is hidden again when the node says
        // not to show it.
        if (value.getChildren() != null && value.getChildren().size() > 0)
            imageView.setVisibility(View.VISIBLE);
        else imageView.setVisibility(View.INVISIBLE);
        if (!node.isShowArrow()) {
            imageView.setVisibility(View.INVISIBLE);
        }
        // A page with isSharable 0 shows the non-shareable label in place of the checkbox and
        // disables the arrow.
        if (value.getIsSharable() == 0) {
            imageView.setEnabled(false);
            tv_nonShareable.setVisibility(View.VISIBLE);
            page_select.setVisibility(View.GONE);
        } else {
            imageView.setEnabled(true);
            tv_nonShareable.setVisibility(View.GONE);
            page_select.setVisibility(View.VISIBLE);

        }

        // The check state is set on every bind from the page's export flag, so a recycled row does
        // not keep an old tick.
        if (value != null && value.isExport()) {
            page_select.setChecked(true);
        } else {
            page_select.setChecked(false);
        }


        // getChildren may be null, which counts as no children.
        if (value.getChildren() != null && value.getChildren().size() > 0) {
            enrichmentCount.setVisibility(View.VISIBLE);
            enrichmentCount.setText(value.getChildren().size() + "");
        } else {
            enrichmentCount.setVisibility(View.INVISIBLE);
        }
        // Level 0 restores the layout's original margin, so a recycled view does not keep an indent.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) node_container.getLayoutParams();
        // Levels above 0 take an indent from getLevelPosition; at level 2 with a margin unit of 20
        // the margin becomes 40.
        if (value.getLevel() > 0) {
            params.leftMargin = getLevelPosition(value.getLevel());
        } else {
            params.leftMargin = baseLeftMargin;
        }
        node_container.setLayoutParams(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_enrich_level;
    }

    @Override
    public void onNodeToggled(TreeNode node, boolean expand) {
        NPage value = (NPage) node.getValue();
        if (value.getChildren() != null && value.getChildren().size() > 0)
            imageView.setVisibility(View.VISIBLE);
        else imageView.setVisibility(View.INVISIBLE);
        // Only shareable pages animate the arrow: it turns to 90 degrees when expanding and back
        // to 0 when collapsing, over 200 ms.
        if (value.getIsSharable() == 1) {
            if (expand) {
                imageView.animate().rotation(90).setDuration(200).start();
            } else {
                imageView.animate().rotation(0).setDuration(200).start();
            }
        }
    }


    @Override
    public int getCheckableViewId() {
        return R.id.checkBox;
    }


    @Override
    public void onNodeSelectedChanged(TreeNode node, boolean selected) {
        NPage value = (NPage) node.getValue();
        // The flag is set before the listener is called, so the listener reads the new value.
        value.setExport(selected);
        selection.EnrichmentSelection(node, value.isExport());
        System.out.print("......" + selected);
    }


    @Override
    public int getRenameViewId() {
        return R.id.rename;
    }

    @Override
    public int getNonShareableId() {
        return R.id.tv_nonShareable;
    }

    @Override
    public int getRenameEditTextViewId() {
        return R.id.node_name_view;
    }

    @Override
    public int getTickMarkLayoutId() {
        return 0;
    }

    @Override
    public int getAnnotationLayoutId() {
        return R.id.annotation_layout;
    }

    @Override
    public int getArrowViewId() {
        return R.id.arrow_img;
    }

    @Override
    public int getTreeViewSubLayout() {
        return R.id.tree_view_sub_layout;
    }

    @Override
    public int getLinkIconViewId() {
        return 0;
    }

    @Override
    public int getEnrichmentCountId() {
        return R.id.enrichment_count;
    }

    /**
     * Returns the margin unit times the level, with the level capped at 5. The loop adds one unit
     * for each level after the first, so with a unit of 20, level 3 gives 60 and level 8 gives
     * 100.
     */
    private int getLevelPosition(int level) {
        int fromLeftMargin = ((Activity) ctx).getResources().getInteger(R.integer.enrich_child_fromLeftMargin);
        if (level > 5) {
            level = 5;
        }
        for (int i = 0; i < level; i++) {
            if (i != 0)
                fromLeftMargin = fromLeftMargin + ((Activity) ctx).getResources().getInteger(R.integer.enrich_child_fromLeftMargin);
        }
        return fromLeftMargin;

    }
}
