/*
 * Connects PublicExport_LeftFragment's annotated view fields to a view tree. The constructor looks
 * up seven views by id and assigns them, and unbind sets them back to null. The target field
 * records whether unbind has already run, so it can run once per binding.
 */
package app.calronia.manahij.book.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;
import com.google.android.material.tabs.TabLayout;

public class PublicExport_LeftFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; a null value marks the binding as cleared.
   */
  private PublicExport_LeftFragment target;

  @UiThread
  public PublicExport_LeftFragment_ViewBinding(PublicExport_LeftFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field, such as "field 'recyclerview'", when
    // source lacks the id or the view has another type.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", MaterialRefreshLayout.class);
    target.noContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text1, "field 'noContentText'", TextView.class);
    target.activitylayout = Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'activitylayout'", LinearLayout.class);
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", RelativeLayout.class);
    target.dropedlayout = Utils.findRequiredViewAsType(source, R.id.dropedlayout, "field 'dropedlayout'", RelativeLayout.class);
    target.inbox_tabLayout = Utils.findRequiredViewAsType(source, R.id.contacts_tabLayout, "field 'inbox_tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicExport_LeftFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that belong to the old tree.
    target.recyclerview = null;
    target.pullToRefresh = null;
    target.noContentText = null;
    target.activitylayout = null;
    target.contentlayout = null;
    target.dropedlayout = null;
    target.inbox_tabLayout = null;
  }
}
