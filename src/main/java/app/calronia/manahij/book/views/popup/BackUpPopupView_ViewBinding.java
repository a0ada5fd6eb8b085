/*
 * Connects BackUpPopupView's eight annotated view fields to views found by id, and clears them
 * again on unbind. Each lookup is required and type-checked, so a layout that lacks one of these
 * ids, or holds another view type there, fails at bind time with the field named in the message.
 */
package app.calronia.manahij.book.views.popup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BackUpPopupView_ViewBinding implements Unbinder {
  private BackUpPopupView target;

  @UiThread
  public BackUpPopupView_ViewBinding(BackUpPopupView target) {
    // The popup is both the target and the view tree searched, matching ButterKnife.bind(this)
    // after the layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public BackUpPopupView_ViewBinding(BackUpPopupView target, View source) {
    this.target = target;

    // A missing id or wrong view type throws here instead of leaving a null field.
    target.sync_layout = Utils.findRequiredViewAsType(source, R.id.sync_layout, "field 'sync_layout'", LinearLayout.class);
    target.backup_layout = Utils.findRequiredViewAsType(source, R.id.backup_layout, "field 'backup_layout'", LinearLayout.class);
    target.restore_layout = Utils.findRequiredViewAsType(source, R.id.restore_layout, "field 'restore_layout'", LinearLayout.class);
    target.backup_back_layout = Utils.findRequiredViewAsType(source, R.id.backup_back_layout, "field 'backup_back_layout'", LinearLayout.class);
    target.lastSincStatusdate = Utils.findRequiredViewAsType(source, R.id.lastSincStatusdate, "field 'lastSincStatusdate'", LorrobexRobotoRegular.class);
    target.lastSincStatustime = Utils.findRequiredViewAsType(source, R.id.lastSincStatustime, "field 'lastSincStatustime'", LorrobexRobotoRegular.class);
    target.backup_Statusdate = Utils.findRequiredViewAsType(source, R.id.backup_Statusdate, "field 'backup_Statusdate'", LorrobexRobotoRegular.class);
    target.backup_Statustime = Utils.findRequiredViewAsType(source, R.id.backup_Statustime, "field 'backup_Statustime'", LorrobexRobotoRegular.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackUpPopupView target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sync_layout = null;
    target.backup_layout = null;
    target.restore_layout = null;
    target.backup_back_layout = null;
    target.lastSincStatusdate = null;
    target.lastSincStatustime = null;
    target.backup_Statusdate = null;
    target.backup_Statustime = null;
  }
}
