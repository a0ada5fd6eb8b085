/*
 * Binds five views of WebBookActivity when constructed and clears them in unbind. The one-argument
 * constructor searches the activity's decor view, so the activity's layout must already be set or
 * the lookups throw.
 */
package app.calronia.manahij;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.SearchWindowLayout;
import app.calronia.manahij.book.views.tabscroll.TabScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills WebBookActivity's bound fields (its @BindView fields) from the webbook layout. Each lookup
 * throws if the id is absent or the view has another type.
 */
public class WebBookActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; null afterwards marks the bindings as cleared.
   */
  private WebBookActivity target;

  @UiThread
  public WebBookActivity_ViewBinding(WebBookActivity target) {
    // Uses the whole window's decor view as the root to search for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebBookActivity_ViewBinding(WebBookActivity target, View source) {
    this.target = target;

    // The quoted field name only appears in the exception message when a lookup fails.
    target.tabScrollView = Utils.findRequiredViewAsType(source, R.id.tab_scroll, "field 'tabScrollView'", TabScrollView.class);
    target.searchWindow = Utils.findRequiredViewAsType(source, R.id.search_window, "field 'searchWindow'", SearchWindowLayout.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.lorrobex_web, "field 'webView'", LorrobexWebView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebBookActivity target = this.target;
    // A second unbind call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views.
    target.tabScrollView = null;
    target.searchWindow = null;
    target.content_layout = null;
    target.webView = null;
    target.actionBar = null;
  }
}
