/*
 * Assigns TabsLandscapeActivity's three view fields from views found by ID and clears them again
 * on unbind. A lookup fails if a view is missing or of the wrong type. unbind may run once; a
 * second call throws IllegalStateException.
 */
package app.calronia.manahij;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.book.views.ActionbarLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TabsLandscapeActivity_ViewBinding implements Unbinder {
  private TabsLandscapeActivity target;

  @UiThread
  public TabsLandscapeActivity_ViewBinding(TabsLandscapeActivity target) {
    // Searches the window's decor view, so setContentView must already have run for the views to
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TabsLandscapeActivity_ViewBinding(TabsLandscapeActivity target, View source) {
    this.target = target;

    target.bookview_root = Utils.findRequiredViewAsType(source, R.id.bookview_root, "field 'bookview_root'", RelativeLayout.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabsLandscapeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that a second unbind reaches the null check above.
    this.target = null;

    target.bookview_root = null;
    target.actionBar = null;
    target.mViewPager = null;
  }
}
