/*
 * Binds a first-level tree row, which carries the most indicators: the name, note, link and
 * enrichment count badges, drawing, bookmark and annotation marks, a tick-mark area and a sub-tree
 * container. The constructor looks up every view once and records the three badges' default text
 * sizes in pixels. bindView then sets each view's text and visibility from the TreeNode, restoring
 * the default badge size first and shrinking it for two-digit counts. onNodeToggled rotates the
 * arrow and hides it for childless nodes, and the id getters name the views the shared tree code
 * wires to events.
 */
package app.calronia.manahij.treeview.treeview_library.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.treeview.treeview_library.TreeNode;
import app.calronia.manahij.treeview.treeview_library.base.CheckableNodeViewBinder;

public class FirstLevelNodeViewBinder extends CheckableNodeViewBinder {

    EditText textView;
    LorrobexTextView imageView,rename,notesIcon,drawingIcon,links_count,enrichmentsIcon,enrichmentsCountIcon,bookMarkIcon,annotatio;
    CheckBox checkBox;
    RelativeLayout annotationLayout,tickMarkLayout,treeViewSubLayout;
    /**
     * Background of the annotation view, fetched again and recolored on each bind of an annotated
     * node.
     */
    GradientDrawable annoate;
    /**
     * Used to read color resources in bindView.
     */
    Context mContx;
    /**
     * Default badge sizes in pixels, captured before any bind changes them so each bind can
     * restore them.
     */
    private float notesDefaultTextSize, linksDefaultTextSize, enrichmentsDefaultTextSize;
    public FirstLevelNodeViewBinder(View itemView,Context mContx) {
        super(itemView);
        this.mContx = mContx;
        textView = (EditText) itemView.findViewById(R.id.node_name_view);
        imageView = (LorrobexTextView) itemView.findViewById(R.id.arrow_img);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        rename = (LorrobexTextView) itemView.findViewById(R.id.rename);
        annotationLayout = (RelativeLayout) itemView.findViewById(R.id.annotation_layout);
        notesIcon = (LorrobexTextView) itemView.findViewById(R.id.note);
        // This is read in the constructor, before any bind, so it holds the layout's own size. The
        // note view must exist, or this call throws.
        notesDefaultTextSize = notesIcon.getTextSize();
        drawingIcon = (LorrobexTextView) itemView.findViewById(R.id.draw);
        links_count = (LorrobexTextView) itemView.findViewById(R.id.links_count);
        linksDefaultTextSize = links_count.getTextSize();
        enrichmentsIcon = (LorrobexTextView) itemView.findViewById(R.id.enrichment1);
        enrichmentsCountIcon = (LorrobexTextView) itemView.findViewById(R.id.enrichment_count);
        enrichmentsDefaultTextSize = enrichmentsCountIcon.getTextSize();
        bookMarkIcon = (LorrobexTextView) itemView.findViewById(R.id.bookmark);
        annotatio = (LorrobexTextView) itemView.findViewById(R.id.annotation);
        tickMarkLayout = (RelativeLayout) itemView.findViewById(R.id.check_mark_layout);
        treeViewSubLayout = (RelativeLayout) itemView.findViewById(R.id.tree_view_sub_layout);
    }

    @Override
    public void bindView(TreeNode treeNode) {
        textView.setText(treeNode.getValue().toString());
        if(treeNode.getNoteCount()>0){
            // The default pixel size is restored first because getTextSize returned pixels.
            // Without it, a size of 7 set for an earlier large count would stay when this view is
            // bound again.
            notesIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, notesDefaultTextSize);
            // Counts of 10 and up use size 7 in scaled pixels, the unit setTextSize(float)
            // applies. For example, 5 keeps the default, and 12 and 150 both end at 7.
            if(treeNode.getNoteCount()>99){
                notesIcon.setTextSize(7f);
            }
            if(treeNode.getNoteCount()>9){
                notesIcon.setTextSize(7f);
            }
            notesIcon.setText(treeNode.getNoteCount()+"");
            notesIcon.setVisibility(View.VISIBLE);
        }else{
            notesIcon.setVisibility(View.GONE);
        }
        if(treeNode.isHasDrawing()){
            drawingIcon.setVisibility(View.VISIBLE);
        }else{
            drawingIcon.setVisibility(View.GONE);
        }
        // Unlike notes, this badge follows the hasLinks flag rather than the count, so a flagged
        // node with a count of 0 shows the text 0.
        if(treeNode.isHasLinks()){
            links_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, linksDefaultTextSize);
            if(treeNode.getLinksCount()>99){
                links_count.setTextSize(7f);
            }
            if(treeNode.getLinksCount()>9){
                links_count.setTextSize(7f);
            }
            links_count.setText(treeNode.getLinksCount()+"");
            links_count.setVisibility(View.VISIBLE);
        }else{
            links_count.setVisibility(View.GONE);
        }
        // Same flag-driven badge as links, but the enrichment count sets its size and text.
        if(treeNode.isHasEnrichments()){
            enrichmentsCountIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, enrichmentsDefaultTextSize);
            if(treeNode.isEnrichmentCount()>99){
                enrichmentsCountIcon.setTextSize(7f);
            }
            if(treeNode.isEnrichmentCount()>9){
                enrichmentsCountIcon.setTextSize(7f);
            }
            enrichmentsCountIcon.setVisibility(View.VISIBLE);
            enrichmentsCountIcon.setText(treeNode.isEnrichmentCount()+"");
        }else{
            enrichmentsCountIcon.setVisibility(View.GONE);
        }
        if(treeNode.isShowTickMark()){
            tickMarkLayout.setVisibility(View.VISIBLE);
        }else{
            tickMarkLayout.setVisibility(View.GONE);
        }
        if(treeNode.isHasBookMarks()){
            bookMarkIcon.setVisibility(View.VISIBLE);
        }else{
            bookMarkIcon.setVisibility(View.GONE);
        }
        if(treeNode.isHasAnnotation()){
            // The annotation view's background must be a GradientDrawable, or this cast throws.
            // Fill and a 1 px stroke get the same color.
            annoate = (GradientDrawable)annotatio.getBackground();
            annoate.setColor(mContx.getResources().getColor(R.color.annot_all));
            annoate.setStroke(1,mContx.getResources().getColor(R.color.annot_all));
            annotatio.setVisibility(View.VISIBLE);
        }else{
            annotatio.setVisibility(View.GONE);
        }
        // Shows or hides the container for a nested tree under this row.
        if(treeNode.isEnableSubTreeViewLayout()){
            treeViewSubLayout.setVisibility(View.VISIBLE);
        }else{
            treeViewSubLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        if (expand) {
            imageView.animate().rotation(90f).setDuration(200).start();
        } else {
            imageView.animate().rotation(0f).setDuration(200).start();
        }
        // A childless node's arrow becomes INVISIBLE rather than GONE, so the row keeps its
        // spacing. Neither method in this class sets it visible again.
        if (treeNode.getChildren() == null || treeNode.getChildren().size() <= 0) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Makes the checkbox visible; this binder has no call that hides it.
     */
    public void enableCheckBox() {
        checkBox.setVisibility(View.VISIBLE);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_first_level;
    }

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

    @Override
    public int getTreeViewSubLayout() {
        return R.id.tree_view_sub_layout;
    }

    /**
     * 0 is not a valid resource id, so it marks views this layout does not provide.
     */
    @Override
    public int getNonShareableId() {
        return 0;
    }

    @Override
    public int getLinkIconViewId() {
        return 0;
    }

    /**
     * Among the binders here, only the first level returns a real tick-mark container id; the
     * others return 0.
     */
    @Override
    public int getTickMarkLayoutId() {
        return R.id.check_mark_layout;
    }

}
