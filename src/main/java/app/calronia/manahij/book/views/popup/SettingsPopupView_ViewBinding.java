/*
 * Binds each of the six annotated fields of SettingsPopupView to the view with the matching id
 * found under source, and unbind sets them back to null. The one-argument constructor uses the
 * target itself as the source, which is how SettingsPopupView.initilize reaches it through
 * ButterKnife.bind(this).
 */
package app.calronia.manahij.book.views.popup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsPopupView_ViewBinding implements Unbinder {
  private SettingsPopupView target;

  @UiThread
  public SettingsPopupView_ViewBinding(SettingsPopupView target) {
    this(target, target);
  }

  @UiThread
  public SettingsPopupView_ViewBinding(SettingsPopupView target, View source) {
    this.target = target;

    // Each lookup fails with an exception when its id is missing from the inflated layout or has
    // the wrong view type, so the layout must contain all six.
    target.codes_layout = Utils.findRequiredViewAsType(source, R.id.codes_layout, "field 'codes_layout'", LinearLayout.class);
    target.unlink_layout = Utils.findRequiredViewAsType(source, R.id.unlink_layout, "field 'unlink_layout'", LinearLayout.class);
    target.user_info_layout = Utils.findRequiredViewAsType(source, R.id.user_info_layout, "field 'user_info_layout'", LinearLayout.class);
    target.settings_back_layout = Utils.findRequiredViewAsType(source, R.id.settings_back_layout, "field 'settings_back_layout'", LinearLayout.class);
    target.showRecents = Utils.findRequiredViewAsType(source, R.id.checkbox_recents, "field 'showRecents'", Switch.class);
    target.showSearch = Utils.findRequiredViewAsType(source, R.id.checkbox_search, "field 'showSearch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsPopupView target = this.target;
    // Clearing target first makes the binding single-use, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codes_layout = null;
    target.unlink_layout = null;
    target.user_info_layout = null;
    target.settings_back_layout = null;
    target.showRecents = null;
    target.showSearch = null;
  }
}
