/*
 * Fills TextMedia's pager and label-container fields from a view tree and clears them on unbind.
 * The one-argument constructor searches the target's own children.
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

public class TextMedia_ViewBinding implements Unbinder {
  private TextMedia target;

  @UiThread
  public TextMedia_ViewBinding(TextMedia target) {
    this(target, target);
  }

  @UiThread
  public TextMedia_ViewBinding(TextMedia target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in its message.
    target.pager_indicator = Utils.findRequiredViewAsType(source, R.id.viewPagerNames, "field 'pager_indicator'", LinearLayout.class);
    target.imedia_pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'imedia_pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextMedia target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a second unbind throw at the check above.
    this.target = null;

    target.pager_indicator = null;
    target.imedia_pager = null;
  }
}
