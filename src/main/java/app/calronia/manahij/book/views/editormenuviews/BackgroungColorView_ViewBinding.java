/*
 * ButterKnife binding that looks up the pager and its dots container by id in a source view and
 * assigns them to BackgroungColorView's fields. A missing id or wrong type makes the lookup throw.
 * unbind nulls both fields and can succeed only once, throwing on a second call.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BackgroungColorView_ViewBinding implements Unbinder {
  private BackgroungColorView target;

  @UiThread
  public BackgroungColorView_ViewBinding(BackgroungColorView target) {
    // The view itself is the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public BackgroungColorView_ViewBinding(BackgroungColorView target, View source) {
    this.target = target;

    target.bcpager = Utils.findRequiredViewAsType(source, R.id.bcpager, "field 'bcpager'", ViewPager.class);
    target.bcviewPagerDotsindicator = Utils.findRequiredViewAsType(source, R.id.bcviewPagerDots, "field 'bcviewPagerDotsindicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackgroungColorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bcpager = null;
    target.bcviewPagerDotsindicator = null;
  }
}
