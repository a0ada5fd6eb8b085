/*
 * Connects DrawerViewRec's drawer, contentLayout and treeViewList fields to the views with ids
 * drawer, contentlayout and treeViewList, and clears them again on unbind.
 */
package app.calronia.manahij.elesson;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DrawerViewRec_ViewBinding implements Unbinder {
  private DrawerViewRec target;

  @UiThread
  public DrawerViewRec_ViewBinding(DrawerViewRec target) {
    this(target, target);
  }

  @UiThread
  public DrawerViewRec_ViewBinding(DrawerViewRec target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view found is not of the given
    // class.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentLayout'", RelativeLayout.class);
    target.treeViewList = Utils.findRequiredViewAsType(source, R.id.treeViewList, "field 'treeViewList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerViewRec target = this.target;
    // A second unbind throws, because the target was dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.contentLayout = null;
    target.treeViewList = null;
  }
}
