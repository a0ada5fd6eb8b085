/*
 * A ButterKnife binder that fills the three LorrobexWebView fields by layout id when constructed,
 * and sets them back to null on unbind.
 */
package app.calronia.manahij.book.views.text;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexWebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LorrobexWebViewInteraction_ViewBinding implements Unbinder {
  private LorrobexWebViewInteraction target;

  @UiThread
  public LorrobexWebViewInteraction_ViewBinding(LorrobexWebViewInteraction target) {
    this(target, target);
  }

  @UiThread
  public LorrobexWebViewInteraction_ViewBinding(LorrobexWebViewInteraction target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.lorrobex_web, "field 'webView'", LorrobexWebView.class);
    target.lorrobex_web_preview = Utils.findRequiredViewAsType(source, R.id.lorrobex_web_preview, "field 'lorrobex_web_preview'", LorrobexWebView.class);
    target.lorrobex_web_editor = Utils.findRequiredViewAsType(source, R.id.lorrobex_web_editor, "field 'lorrobex_web_editor'", LorrobexWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LorrobexWebViewInteraction target = this.target;
    // Unbind works once. The target is set to null before the fields are cleared, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.lorrobex_web_preview = null;
    target.lorrobex_web_editor = null;
  }
}
