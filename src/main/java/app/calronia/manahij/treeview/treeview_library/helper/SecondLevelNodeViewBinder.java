/*
 * Binds a second-level tree row. The constructor finds the name field, arrow, sub-layout and
 * enrichment badge, bindView fills them from the node, and onNodeToggled updates and rotates the
 * arrow. Unlike the deeper levels, it reports an annotation layout id to the shared tree code. Its
 * arrow logic hides a disabled arrow with INVISIBLE, which keeps its space, while an arrow on a
 * childless node that allows one becomes GONE.
 */
package app.calronia.manahij.treeview.treeview_library.helper;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.base.CheckableNodeViewBinder;

public class SecondLevelNodeViewBinder extends CheckableNodeViewBinder {

    EditText textView;
    LorrobexTextView imageView;
    RelativeLayout treeViewSubLayout;
    LorrobexTextView enrichmentCount;

    public SecondLevelNodeViewBinder(View itemView) {
        super(itemView);
        textView = (EditText) itemView.findViewById(R.id.node_name_view);
        imageView = (LorrobexTextView) itemView.findViewById(R.id.arrow_img);
        treeViewSubLayout = (RelativeLayout)itemView.findViewById(R.id.tree_view_sub_layout);
        enrichmentCount = (LorrobexTextView) itemView.findViewById(R.id.enrichment_count);
    }

    @Override
    public void bindView(TreeNode treeNode) {
        textView.setText(treeNode.getValue().toString());
        // Two steps decide the arrow. Children first set VISIBLE or GONE, then a false showArrow
        // overrides with INVISIBLE. For example, showArrow false with 2 children ends INVISIBLE,
        // and showArrow true with 0 children ends GONE.
        if (treeNode.getChildren() != null && treeNode.getChildren().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if(!treeNode.isShowArrow()){
           imageView.setVisibility(View.INVISIBLE);
        }
        // The badge appears only for positive values and shows the number as text.
        if(treeNode.isEnrichmentCount()>0){
            enrichmentCount.setVisibility(View.VISIBLE);
            enrichmentCount.setText(treeNode.isEnrichmentCount()+"");
        }else{
            enrichmentCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        // Here visibility follows the children alone and ignores showArrow: with children the
        // arrow is VISIBLE, and without them it is INVISIBLE.
        if (treeNode.getChildren() != null && treeNode.getChildren().size() > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        // Rotation targets are absolute, 90 degrees open and 0 closed, animated over 200 ms.
        if (expand) {
            imageView.animate().rotation(90f).setDuration(200).start();
        } else {
            imageView.animate().rotation(0f).setDuration(200).start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_level;
    }

    @Override
    public int getTreeViewSubLayout() {
        return R.id.tree_view_sub_layout;
    }

    /**
     * Points to annotation_layout, a view this binder never looks up or changes itself.
     */
    @Override
    public int getAnnotationLayoutId() {
        return R.id.annotation_layout;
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
     * 0 is not a valid resource id; it marks views this layout lacks.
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
