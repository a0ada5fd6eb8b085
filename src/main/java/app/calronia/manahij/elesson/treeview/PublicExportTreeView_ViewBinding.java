/*
 * Connects PublicExportTreeView's three bound view fields to their views by id, and clears them
 * again on unbind. ButterKnife.bind(this) in that view's initViews is what creates it.
 */
package app.calronia.manahij.elesson.treeview;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PublicExportTreeView_ViewBinding implements Unbinder {
  private PublicExportTreeView target;

  @UiThread
  public PublicExportTreeView_ViewBinding(PublicExportTreeView target) {
    // The view serves as its own source, because the layout was inflated into it.
    this(target, target);
  }

  @UiThread
  public PublicExportTreeView_ViewBinding(PublicExportTreeView target, View source) {
    this.target = target;

    // Throws if an id is missing or its view has another type. The description string names the
    // field in that error.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentLayout'", RelativeLayout.class);
    target.treeViewList = Utils.findRequiredViewAsType(source, R.id.treeViewList, "field 'treeViewList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicExportTreeView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.contentLayout = null;
    target.treeViewList = null;
  }
}
