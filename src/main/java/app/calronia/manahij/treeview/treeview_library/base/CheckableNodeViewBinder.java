package app.calronia.manahij.treeview.treeview_library.base;

import android.view.View;

import app.calronia.manahij.treeview.treeview_library.TreeNode;

/**
 * 描述:
 * 这是一个带CheckBox的Node View
 */
public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    /**
     * The item view goes to the base binder; subclasses look up their child views in it once,
     * here.
     */
    public CheckableNodeViewBinder(View convertView) {
        super(convertView);
    }

    /**
     * @return 子节点容器控件Id
     */
    public abstract int getTreeViewSubLayout();

    /**
     * @return 注释相关控件Id
     */
    public abstract int getAnnotationLayoutId();

    /**
     * @return CheckBox控件Id
     */
    public abstract int getCheckableViewId();


    /**
     * @return 费分享控件容器Id
     */
    public abstract int getNonShareableId();

    /**
     * @return viewId 链接容器Id
     */
    public abstract int getLinkIconViewId();
    /**
     * @return viewId 丰富材料个数
     */
    public abstract int getEnrichmentCountId();

    /**
     * @return 箭头控件Id
     */
    public abstract int getArrowViewId();

    /**
     * @return viewId 重命名按钮Id
     */
    public abstract int getRenameViewId();

    /**
     * @return viewId 重命名编辑框Id
     */
    public abstract int getRenameEditTextViewId();
    /**
     * Id of the tick-mark container. Implementations return 0 when their layout has none, since 0
     * is never a valid resource id.
     */
    public abstract int getTickMarkLayoutId();
    /**
     * @param treeNode 当前改变选择状态的Node
     * @param selected 告诉子Node是否被选中、以此做出特定的UI变化
     */
    public void onNodeSelectedChanged(TreeNode treeNode, boolean selected) {
    }
}
