/*
 * Binds one tree row to each NPage node in a checkable tree view. bindView fills in the title, the
 * child-count badge, the arrow and the non-shareable marker, and indents the row by its level. The
 * constructor looks up the row's views once and records the layout's starting left margin, which
 * bindView restores for level 0. Expanding a node rotates its arrow, and a checkbox change writes
 * the export flag into the NPage and reports it to the layout through NodeSelection.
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

public class LevelViewBinder extends CheckableNodeViewBinder {
    LorrobexTextView imageView;
    RelativeLayout treeViewSubLayout;
    NodeSelection selection;
    EditText textView;
    Context ctx;
    RelativeLayout layout;
    LorrobexTextView enrichmentCount;
    CheckBox page_select;
    LorrobexTextView tv_nonShareable;
    LinearLayout node_container;
    /**
     * Left margin node_container had when inflated; level-0 rows get it back, so a recycled row
     * indented for a deeper level returns to its start.
     */
    private int baseLeftMargin;

    /**
     * The layout must implement NodeSelection and ctx must be an Activity, or this cast or the one
     * in getLevelPosition throws ClassCastException.
     */
    public LevelViewBinder(View view, RelativeLayout layout, Context ctx) {
        super(view);
        this.layout = layout;
        this.ctx = ctx;
        this.selection = (NodeSelection) layout;
        node_container = view.findViewById(R.id.node_container);
        // The adapter also builds a binder on an empty View only to read the layout id; it has no
        // node_container.
        if (node_container != null) {
            baseLeftMargin = ((ViewGroup.MarginLayoutParams) node_container.getLayoutParams()).leftMargin;
        }
        textView = view.findViewById(R.id.node_name_view);
        imageView = view.findViewById(R.id.arrow_img);
        treeViewSubLayout = view.findViewById(R.id.tree_view_sub_layout);
        enrichmentCount = view.findViewById(R.id.enrichment_count);
        page_select = view.findViewById(R.id.checkBox);
        tv_nonShareable = view.findViewById(R.id.tv_nonShareable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_enrich_level;
    }

    @Override
    public void bindView(TreeNode treeNode) {
        final NPage dirNode = (NPage) treeNode.getValue();
        textView.setText(dirNode.getTitle());
        page_select.setVisibility(View.VISIBLE);
        if (dirNode.getChildren() != null && dirNode.getChildren().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // isShowArrow false overrides the child check above and uses INVISIBLE, so the row keeps
        // the arrow's space.
        if (!treeNode.isShowArrow()) {
            imageView.setVisibility(View.INVISIBLE);
        }
        page_select.setVisibility(View.GONE);
        imageView.setEnabled(true);
        // getIsSharable 0 shows the marker and disables the arrow; onNodeToggled also rotates the
        // arrow only when this value is 1.
        if (dirNode.getIsSharable() == 0) {
            tv_nonShareable.setVisibility(View.VISIBLE);
            imageView.setEnabled(false);
        } else {
            tv_nonShareable.setVisibility(View.GONE);
        }

        // Sets the checkbox from the export flag stored on the NPage, so a recycled row shows this
        // node's state and not the previous one's.
        if (dirNode != null && dirNode.isExport()) {
            page_select.setChecked(true);
        } else {
            page_select.setChecked(false);
        }
        // The badge shows the direct child count, e.g. three children give "3"; INVISIBLE keeps
        // its space when there are none.
        if (dirNode.getChildren() != null && dirNode.getChildren().size() > 0) {
            enrichmentCount.setVisibility(View.VISIBLE);
            enrichmentCount.setText("" + dirNode.getChildren().size());
        } else {
            enrichmentCount.setVisibility(View.INVISIBLE);
        }
        // Levels above 0 get a level-based margin. Level 0 gets the margin the layout had when
        // the binder was built.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) node_container.getLayoutParams();
        if (dirNode.getLevel() > 0) {
            marginLayoutParams.leftMargin = getLevelPosition(dirNode.getLevel());
        } else {
            marginLayoutParams.leftMargin = baseLeftMargin;
        }
        node_container.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean b) {
        final NPage dirNode = (NPage) treeNode.getValue();
        if (dirNode.getChildren() != null && dirNode.getChildren().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);

        }
        if (dirNode.getIsSharable() == 1) {
            if (b) {
                imageView.animate().rotation(90).setDuration(200).start();
            } else {
                imageView.animate().rotation(0).setDuration(200).start();
            }
        }
    }

    @Override
    public void onNodeSelectedChanged(TreeNode treeNode, boolean b) {
        final NPage dirNode = (NPage) treeNode.getValue();
        dirNode.setExport(b);
        selection.EnrichmentSelection(treeNode, dirNode.isExport());
        System.out.print("......" + b);
    }


    @Override
    public int getRenameViewId() {
        return R.id.rename;
    }


    @Override
    public int getEnrichmentCountId() {
        return R.id.enrichment_count;
    }

    @Override
    public int getArrowViewId() {
        return R.id.arrow_img;
    }

    @Override
    public int getCheckableViewId() {
        return R.id.checkBox;
    }

    @Override
    public int getTickMarkLayoutId() {
        return 0;
    }

    @Override
    public int getTreeViewSubLayout() {
        return R.id.tree_view_sub_layout;
    }

    @Override
    public int getRenameEditTextViewId() {
        return R.id.node_name_view;
    }

    @Override
    public int getNonShareableId() {
        return R.id.tv_nonShareable;
    }

    @Override
    public int getLinkIconViewId() {
        return 0;
    }

    @Override
    public int getAnnotationLayoutId() {
        return R.id.annotation_layout;
    }

    /**
     * Returns enrich_child_fromLeftMargin times the level, capped at level 5: the first pass keeps
     * the starting value and each later pass adds one more step. With a step of 20, level 3 gives
     * 60 and level 8 gives 100.
     */
    private int getLevelPosition(int level) {
        int leftmarign = ((Activity) ctx).getResources().getInteger(R.integer.enrich_child_fromLeftMargin);
        if (level > 5)
            level = 5;
        for (int i = 0; i < level; i++) {
            if (i != 0) {
                int value = ((Activity) ctx).getResources().getInteger(R.integer.enrich_child_fromLeftMargin);
                leftmarign = leftmarign + value;
            }
        }
        return leftmarign;
    }
}
