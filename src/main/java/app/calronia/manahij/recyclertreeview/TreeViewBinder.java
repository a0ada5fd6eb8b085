/*
 * Pairs a layout with the code that creates and fills that layout's ViewHolder. TreeViewAdapterNew
 * picks the binder whose getLayoutId equals the node's layout ID, calling provideViewHolder for
 * each new row view and bindView on every bind.
 */
package app.calronia.manahij.recyclertreeview;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import page.LayoutItemType;

public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected <T extends View> T findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }
}
