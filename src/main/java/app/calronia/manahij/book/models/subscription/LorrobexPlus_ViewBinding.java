/*
 * Looks up seven views of a LorrobexPlus screen by resource id in one source view hierarchy and
 * stores them in the target's fields. On unbind it sets those fields back to null so the screen no
 * longer holds the views. The constructor does every lookup at once, and unbind may run only once
 * after it.
 */
package app.calronia.manahij.book.models.subscription;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

/**
 * Binds the view fields of a LorrobexPlus target from one inflated layout and clears them again. Each
 * instance serves a single bind and a single unbind.
 */
public class LorrobexPlus_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null; that null is how a second unbind call is
   * detected.
   */
  private LorrobexPlus target;

  @UiThread
  public LorrobexPlus_ViewBinding(LorrobexPlus target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class, so
    // a layout lacking any of these seven ids cannot be bound; the quoted field name appears in
    // that failure message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.closepopup = Utils.findRequiredViewAsType(source, R.id.closepopup, "field 'closepopup'", TextView.class);
    target.subscriptionText = Utils.findRequiredViewAsType(source, R.id.subscriptiontext, "field 'subscriptionText'", TextView.class);
    target.expirytext = Utils.findRequiredViewAsType(source, R.id.expirytext, "field 'expirytext'", TextView.class);
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.subscribe, "field 'subscribe'", TextView.class);
    target.nooorplusmain = Utils.findRequiredViewAsType(source, R.id.nooorplusmain, "field 'nooorplusmain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LorrobexPlus target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the instance counts as unbound from this point on.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.closepopup = null;
    target.subscriptionText = null;
    target.expirytext = null;
    target.subscribe = null;
    target.nooorplusmain = null;
  }
}
