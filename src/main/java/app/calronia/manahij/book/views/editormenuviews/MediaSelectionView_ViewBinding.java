/*
 * Wires a MediaSelectionView's view fields. The constructor looks up each view by id inside source
 * and stores it in the target's matching field. unbind() sets every one of those fields back to
 * null and drops the target, so it can run only once.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class MediaSelectionView_ViewBinding implements Unbinder {
  private MediaSelectionView target;

  @UiThread
  public MediaSelectionView_ViewBinding(MediaSelectionView target) {
    // Uses the target itself as the lookup root, so all the ids must be found among the target's
    // own children.
    this(target, target);
  }

  @UiThread
  public MediaSelectionView_ViewBinding(MediaSelectionView target, View source) {
    // Kept so that unbind() knows which object's fields to clear.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted field name is used only in that error message.
    target.root_media = Utils.findRequiredViewAsType(source, R.id.root_media, "field 'root_media'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_media, "field 'viewPager'", ViewPager.class);
    // The backward, forward and browser_* controls must be LorrobexTextView instances in the
    // layout, not plain TextViews.
    target.backward = Utils.findRequiredViewAsType(source, R.id.backward, "field 'backward'", LorrobexTextView.class);
    target.forward = Utils.findRequiredViewAsType(source, R.id.forward, "field 'forward'", LorrobexTextView.class);
    target.browser_clean = Utils.findRequiredViewAsType(source, R.id.browser_clean, "field 'browser_clean'", LorrobexTextView.class);
    target.media = Utils.findRequiredViewAsType(source, R.id.media, "field 'media'", TextView.class);
    target.MediaView = Utils.findRequiredViewAsType(source, R.id.MediaView, "field 'MediaView'", RelativeLayout.class);
    target.serach_layout = Utils.findRequiredViewAsType(source, R.id.serach_layout, "field 'serach_layout'", RelativeLayout.class);
    target.bootmLayout_nextprev = Utils.findRequiredViewAsType(source, R.id.bootmLayout_nextprev, "field 'bootmLayout_nextprev'", RelativeLayout.class);
    target.browser_search = Utils.findRequiredViewAsType(source, R.id.browser_search, "field 'browser_search'", LorrobexTextView.class);
    target.back_media = Utils.findRequiredViewAsType(source, R.id.back_media, "field 'back_media'", LorrobexTextView.class);
    target.browser_prev = Utils.findRequiredViewAsType(source, R.id.browser_prev, "field 'browser_prev'", LorrobexTextView.class);
    target.browser_next = Utils.findRequiredViewAsType(source, R.id.browser_next, "field 'browser_next'", LorrobexTextView.class);
    // The search box is bound as a plain EditText, and the results area is a GridView with a
    // ProgressBar beside it.
    target.browser_search_edt = Utils.findRequiredViewAsType(source, R.id.browser_search_edt, "field 'browser_search_edt'", EditText.class);
    target.browser_progress = Utils.findRequiredViewAsType(source, R.id.browser_progress, "field 'browser_progress'", ProgressBar.class);
    target.browser_list = Utils.findRequiredViewAsType(source, R.id.browser_list, "field 'browser_list'", GridView.class);
    target.results_search = Utils.findRequiredViewAsType(source, R.id.results_search, "field 'results_search'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaSelectionView target = this.target;
    // A second unbind() finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding holds nothing even if a later
    // assignment fails.
    this.target = null;

    // After this, code in MediaSelectionView that reads these fields sees null, and the views no
    // longer stay reachable through the target.
    target.root_media = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.backward = null;
    target.forward = null;
    target.browser_clean = null;
    target.media = null;
    target.MediaView = null;
    target.serach_layout = null;
    target.bootmLayout_nextprev = null;
    target.browser_search = null;
    target.back_media = null;
    target.browser_prev = null;
    target.browser_next = null;
    target.browser_search_edt = null;
    target.browser_progress = null;
    target.browser_list = null;
    target.results_search = null;
  }
}
