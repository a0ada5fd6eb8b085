/*
 * Butter Knife binding for OptionsLIstFragment: the constructor finds the tab layout and the
 * non-swipeable view pager in the inflated view and assigns them to the fragment's fields, and
 * unbind sets both fields back to null.
 */
package app.calronia.manahij.store.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.NonSwipeableViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class OptionsLIstFragment_ViewBinding implements Unbinder {
  private OptionsLIstFragment target;

  @UiThread
  public OptionsLIstFragment_ViewBinding(OptionsLIstFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.top_menu_tabs, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionsLIstFragment target = this.target;
    // The first unbind nulls target, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.viewPager = null;
  }
}
