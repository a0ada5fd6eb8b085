/*
 * Binds a third-level tree row laid out by item_third_level. The constructor looks up the name
 * field, arrow, sub-layout container and enrichment badge once, and bindView refreshes them for
 * each node shown. onNodeToggled turns the arrow as the node opens or closes. The id getters give
 * the shared tree code the views for rename, arrow and checkbox clicks and the badge, and 0 where
 * this row has no such view.
 */
package app.calronia.manahij.treeview.treeview_library.helper;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.base.CheckableNodeViewBinder;

public class ThirdLevelNodeViewBinder extends CheckableNodeViewBinder {

    EditText textView;
    LorrobexTextView imageView;
    RelativeLayout treeViewSubLayout;
    LorrobexTextView enrichmentCount;

    /**
     * The given view must hold these ids with matching types. A mismatch fails the cast, and an
     * absent id leaves a null field that bindView dereferences.
     */
    public ThirdLevelNodeViewBinder(View itemView) {
        super(itemView);
        textView = (EditText) itemView.findViewById(R.id.node_name_view);
        imageView = (LorrobexTextView) itemView.findViewById(R.id.arrow_img);
        treeViewSubLayout = (RelativeLayout)itemView.findViewById(R.id.tree_view_sub_layout);
        enrichmentCount = (LorrobexTextView) itemView.findViewById(R.id.enrichment_count);
    }

    @Override
    public void bindView(TreeNode treeNode) {
        // The value is converted with toString, so it must be non-null.
        textView.setText(treeNode.getValue().toString());
        if (!treeNode.isShowArrow()){
            imageView.setVisibility(View.GONE);
        }
        // The arrow is VISIBLE only when showArrow is true and the child list is non-empty.
        // Otherwise it is GONE, so a node with showArrow true and no children has no arrow.
        if (treeNode.isShowArrow() && treeNode.getChildren() != null && treeNode.getChildren().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The badge shows positive counts as text, so 10 shows 10, and it is hidden for zero or
        // less.
        if(treeNode.isEnrichmentCount()>0){
            enrichmentCount.setVisibility(View.VISIBLE);
            enrichmentCount.setText(treeNode.isEnrichmentCount()+"");
        }else{
            enrichmentCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        // Absolute rotation targets of 90 degrees open and 0 closed, over 200 ms, make repeated
        // toggles in one direction settle at the same angle.
        if (expand) {
            imageView.animate().rotation(90f).setDuration(200).start();
        } else {
            imageView.animate().rotation(0f).setDuration(200).start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_third_level;
    }

    @Override
    public int getTreeViewSubLayout() {
        return R.id.tree_view_sub_layout;
    }

    @Override
    public int getAnnotationLayoutId() {
        return 0;
    }

    @Override
    public int getRenameViewId() {
        // 这里我们给子节点设置的id是rename,那么我们子节点的布局中必须有一个id为rename的view
        // 用于响应重命名事件
        return R.id.rename;
    }

    @Override
    public int getRenameEditTextViewId() {
        return R.id.node_name_view;
    }

    @Override
    public int getEnrichmentCountId() {
        // 这里我们给子节点设置的id是enrichment_count,那么我们子节点的布局中必须有一个id为enrichment_count的view
        // 用于显示丰富材料个数
        return R.id.enrichment_count;
    }

    @Override
    public int getArrowViewId() {
        // 这里我们给子节点设置的id是arrow_img,那么我们子节点的布局中必须有一个id为arrow_img的view
        // 用于响应点击事件
        return R.id.arrow_img;
    }

    @Override
    public int getCheckableViewId() {
        // 这里我们给子节点设置的id是checkBox,那么我们子节点的布局中必须有一个id为checkBox的view
        // 用于响应点击事件
        return R.id.checkBox;
    }

    /**
     * 0 is not a valid resource id, so this row declares it has no such view.
     */
    @Override
    public int getNonShareableId() {
        return 0;
    }

    @Override
    public int getLinkIconViewId() {
        return 0;
    }

    @Override
    public int getTickMarkLayoutId() {
        return 0;
    }

}
