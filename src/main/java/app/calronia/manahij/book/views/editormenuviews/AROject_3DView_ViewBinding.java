/*
 * ButterKnife binding that looks up four required views by id in a source view and assigns them to
 * AROject_3DView's fields. A view with the wrong id or type makes the lookup throw. unbind nulls
 * those fields and can succeed only once.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class AROject_3DView_ViewBinding implements Unbinder {
  private AROject_3DView target;

  @UiThread
  public AROject_3DView_ViewBinding(AROject_3DView target) {
    // The target view is also the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public AROject_3DView_ViewBinding(AROject_3DView target, View source) {
    this.target = target;

    target.root_ar = Utils.findRequiredViewAsType(source, R.id.root_ar, "field 'root_ar'", RelativeLayout.class);
    target.ar_progress = Utils.findRequiredViewAsType(source, R.id.ar_progress, "field 'ar_progress'", ProgressBar.class);
    target.addTabs = Utils.findRequiredViewAsType(source, R.id.addTabs, "field 'addTabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_ar, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AROject_3DView target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_ar = null;
    target.ar_progress = null;
    target.addTabs = null;
    target.viewPager = null;
  }
}
