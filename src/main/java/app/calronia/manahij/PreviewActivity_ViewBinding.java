/*
 * Wires PreviewActivity to its views: the constructor looks each view up by id under a root and
 * stores it in the activity's field, and unbind sets those fields back to null. The one-argument
 * constructor searches the whole window through its decor view. The binding holds the activity
 * until unbind, which may run only once.
 */
package app.calronia.manahij;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.text.LorrobexWebViewInteraction;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills PreviewActivity's bound fields (its @BindView fields) from the ebe_fullscreen layout. Each lookup
 * throws if the id is absent or the view has another type.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here marks a binding already released.
   */
  private PreviewActivity target;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    // Requires the content view to be set already, since the lookups search the decor view and
    // throw when an id is not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    // The field name string is used only in the exception message when the view is absent or of
    // another type.
    target.webView_interaction = Utils.findRequiredViewAsType(source, R.id.lorrobex_web_interaction, "field 'webView_interaction'", LorrobexWebViewInteraction.class);
    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);
    target.next_layout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'next_layout'", RelativeLayout.class);
    target.pagenumber = Utils.findRequiredViewAsType(source, R.id.pagenumber_Preview, "field 'pagenumber'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
    target.pageReference = Utils.findRequiredViewAsType(source, R.id.pageReference, "field 'pageReference'", RelativeLayout.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", RelativeLayout.class);
    target.content_status = Utils.findRequiredViewAsType(source, R.id.content_status, "field 'content_status'", RelativeLayout.class);
    target.popuplayout = Utils.findRequiredViewAsType(source, R.id.popuplayout, "field 'popuplayout'", PopupMainLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind throws at the check above instead of clearing
    // twice.
    this.target = null;

    target.webView_interaction = null;
    target.back_layout = null;
    target.next_layout = null;
    target.pagenumber = null;
    target.actionBar = null;
    target.pageReference = null;
    target.content_layout = null;
    target.content_status = null;
    target.popuplayout = null;
  }
}
