/*
 * Looks up Mindmap_LeftFragment's four bound views by id in a source view and assigns them to its
 * fields; unbind sets those fields back to null.
 */
package app.calronia.manahij.book.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

public class Mindmap_LeftFragment_ViewBinding implements Unbinder {
  private Mindmap_LeftFragment target;

  @UiThread
  public Mindmap_LeftFragment_ViewBinding(Mindmap_LeftFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the source view or the view is
    // of a different type.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", RelativeLayout.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", RelativeLayout.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", MaterialRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Mindmap_LeftFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.contentlayout = null;
    target.content_layout = null;
    target.pullToRefresh = null;
  }
}
