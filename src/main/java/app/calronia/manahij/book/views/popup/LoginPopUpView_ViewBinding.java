/*
 * Binds LoginPopUpView's view fields to the views with the matching ids, and clears them again on
 * unbind. Each lookup is required: a missing id or a view of the wrong type throws, and the
 * message names the field. After unbind, the binding holds no target, so calling unbind a second
 * time throws IllegalStateException.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginPopUpView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as released.
   */
  private LoginPopUpView target;

  @UiThread
  public LoginPopUpView_ViewBinding(LoginPopUpView target) {
    // With no separate source, views are looked up inside the target itself.
    this(target, target);
  }

  @UiThread
  public LoginPopUpView_ViewBinding(LoginPopUpView target, View source) {
    this.target = target;

    target.language_layout = Utils.findRequiredViewAsType(source, R.id.language_layout, "field 'language_layout'", LinearLayout.class);
    target.user_textview = Utils.findRequiredViewAsType(source, R.id.username, "field 'user_textview'", LorrobexRobotoRegular.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.useremail, "field 'userEmail'", LorrobexRobotoRegular.class);
    target.version_number = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'version_number'", LorrobexRobotoRegular.class);
    target.organisation = Utils.findRequiredViewAsType(source, R.id.organisation, "field 'organisation'", LorrobexRobotoRegular.class);
    target.languagetext = Utils.findRequiredViewAsType(source, R.id.language_selected, "field 'languagetext'", LorrobexRobotoRegular.class);
    target.googleImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'googleImage'", CircleImageView.class);
    target.redeem_layout = Utils.findRequiredViewAsType(source, R.id.redeem_layout, "field 'redeem_layout'", LinearLayout.class);
    target.lorrobex_layout = Utils.findRequiredViewAsType(source, R.id.lorrobex_layout, "field 'lorrobex_layout'", LinearLayout.class);
    target.logout_layout = Utils.findRequiredViewAsType(source, R.id.logout_layout, "field 'logout_layout'", LinearLayout.class);
    // Bound as a plain View with no type check, since the panel only sets its background.
    target.callStatusView = Utils.findRequiredView(source, R.id.communication_status, "field 'callStatusView'");
    target.appshare_layout = Utils.findRequiredViewAsType(source, R.id.appshare_layout, "field 'appshare_layout'", LinearLayout.class);
    target.settings_layout = Utils.findRequiredViewAsType(source, R.id.settings_layout, "field 'settings_layout'", LinearLayout.class);
    target.backupstore_layout = Utils.findRequiredViewAsType(source, R.id.backupstore_layout, "field 'backupstore_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPopUpView target = this.target;
    // The target is cleared before the fields are nulled, so any later unbind call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor set, so the panel no longer holds its child views.
    target.language_layout = null;
    target.user_textview = null;
    target.userEmail = null;
    target.version_number = null;
    target.organisation = null;
    target.languagetext = null;
    target.googleImage = null;
    target.redeem_layout = null;
    target.lorrobex_layout = null;
    target.logout_layout = null;
    target.callStatusView = null;
    target.appshare_layout = null;
    target.settings_layout = null;
    target.backupstore_layout = null;
  }
}
