/*
 * Binds the drawer and contentLayout fields of DrawerView to the views with ids drawer and
 * contentlayout, and clears them on unbind; unlike the DrawerViewRec binding, no list view is
 * bound.
 */
package app.calronia.manahij.elesson;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DrawerView_ViewBinding implements Unbinder {
  private DrawerView target;

  @UiThread
  public DrawerView_ViewBinding(DrawerView target) {
    this(target, target);
  }

  @UiThread
  public DrawerView_ViewBinding(DrawerView target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerView target = this.target;
    // A repeated unbind throws, because target is cleared after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.contentLayout = null;
  }
}
