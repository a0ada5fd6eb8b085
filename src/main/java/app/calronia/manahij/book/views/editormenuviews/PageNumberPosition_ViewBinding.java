/*
 * Connects PageNumberPosition's thirteen view fields, six position buttons, six ticks and the root
 * layout, to views found by id, and nulls them on unbind under ButterKnife's Unbinder contract.
 * The one-argument constructor searches the target itself, as ButterKnife.bind(this) in
 * PageNumberPosition.init does, which is why init binds only after inflating. The listener, web
 * view and application fields are set by init, not here.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PageNumberPosition_ViewBinding implements Unbinder {
  private PageNumberPosition target;

  @UiThread
  public PageNumberPosition_ViewBinding(PageNumberPosition target) {
    this(target, target);
  }

  @UiThread
  public PageNumberPosition_ViewBinding(PageNumberPosition target, View source) {
    // The target is kept so that unbind knows which object to clear and can detect a second call.
    this.target = target;

    // Each lookup throws when the id is missing from the inflated layout or the view is not the
    // declared LorrobexTextView or RelativeLayout, so the layout must contain all thirteen ids.
    target.page_topleft = Utils.findRequiredViewAsType(source, R.id.page_topleft, "field 'page_topleft'", LorrobexTextView.class);
    target.page_topcenter = Utils.findRequiredViewAsType(source, R.id.page_topcenter, "field 'page_topcenter'", LorrobexTextView.class);
    target.page_topright = Utils.findRequiredViewAsType(source, R.id.page_topright, "field 'page_topright'", LorrobexTextView.class);
    target.page_bottomleft = Utils.findRequiredViewAsType(source, R.id.page_bottomleft, "field 'page_bottomleft'", LorrobexTextView.class);
    target.page_bottomcenter = Utils.findRequiredViewAsType(source, R.id.page_bottomcenter, "field 'page_bottomcenter'", LorrobexTextView.class);
    target.page_bottomright = Utils.findRequiredViewAsType(source, R.id.page_bottomright, "field 'page_bottomright'", LorrobexTextView.class);
    target.root_pg_number = Utils.findRequiredViewAsType(source, R.id.root_pg_number, "field 'root_pg_number'", RelativeLayout.class);
    target.page_topleft_tick = Utils.findRequiredViewAsType(source, R.id.page_topleft_tick, "field 'page_topleft_tick'", LorrobexTextView.class);
    target.page_topcenter_tick = Utils.findRequiredViewAsType(source, R.id.page_topcenter_tick, "field 'page_topcenter_tick'", LorrobexTextView.class);
    target.page_topright_tick = Utils.findRequiredViewAsType(source, R.id.page_topright_tick, "field 'page_topright_tick'", LorrobexTextView.class);
    target.page_bottomleft_tick = Utils.findRequiredViewAsType(source, R.id.page_bottomleft_tick, "field 'page_bottomleft_tick'", LorrobexTextView.class);
    target.page_bottomcenter_tick = Utils.findRequiredViewAsType(source, R.id.page_bottomcenter_tick, "field 'page_bottomcenter_tick'", LorrobexTextView.class);
    target.page_bottomright_tick = Utils.findRequiredViewAsType(source, R.id.page_bottomright_tick, "field 'page_bottomright_tick'", LorrobexTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageNumberPosition target = this.target;
    // A second unbind throws; after the first, every bound field of the target is null, so code
    // that still touches the ticks or buttons would hit null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.page_topleft = null;
    target.page_topcenter = null;
    target.page_topright = null;
    target.page_bottomleft = null;
    target.page_bottomcenter = null;
    target.page_bottomright = null;
    target.root_pg_number = null;
    target.page_topleft_tick = null;
    target.page_topcenter_tick = null;
    target.page_topright_tick = null;
    target.page_bottomleft_tick = null;
    target.page_bottomcenter_tick = null;
    target.page_bottomright_tick = null;
  }
}
