/*
 * Binds the views of a LearningPath_LeftFragment by ID from a source view into nine fragment
 * fields and clears them again in unbind. It uses the same IDs and field names as the inbox
 * binding, except that it binds no notification tag.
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

public class LearningPath_LeftFragment_ViewBinding implements Unbinder {
  private LearningPath_LeftFragment target;

  @UiThread
  public LearningPath_LeftFragment_ViewBinding(LearningPath_LeftFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the source view or the view has another type,
    // so the layout must contain all nine IDs.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", MaterialRefreshLayout.class);
    target.noContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text1, "field 'noContentText'", TextView.class);
    target.activitylayout = Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'activitylayout'", LinearLayout.class);
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", RelativeLayout.class);
    target.activity_inbox_list = Utils.findRequiredViewAsType(source, R.id.activity_inbox_list, "field 'activity_inbox_list'", RecyclerView.class);
    target.activity_outbox_list = Utils.findRequiredViewAsType(source, R.id.activity_outbox_list, "field 'activity_outbox_list'", RecyclerView.class);
    target.dropedlayout = Utils.findRequiredViewAsType(source, R.id.dropedlayout, "field 'dropedlayout'", RelativeLayout.class);
    // The tab bar field inbox_tabLayout is bound from contacts_tabLayout.
    target.inbox_tabLayout = Utils.findRequiredViewAsType(source, R.id.contacts_tabLayout, "field 'inbox_tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearningPath_LeftFragment target = this.target;
    // Unbind runs once: the target reference is dropped first, and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field stops the fragment from holding references to views of a layout it
    // no longer uses.
    target.recyclerview = null;
    target.pullToRefresh = null;
    target.noContentText = null;
    target.activitylayout = null;
    target.contentlayout = null;
    target.activity_inbox_list = null;
    target.activity_outbox_list = null;
    target.dropedlayout = null;
    target.inbox_tabLayout = null;
  }
}
