/*
 * Binds the fragment's view fields to views found by id in the inflated layout, and clears them
 * again on unbind. The constructor fills every field from the source view. unbind first drops its
 * reference to the fragment and then sets each field back to null, so it can run only once per
 * binding.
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

public class Calls_LeftFragment_ViewBinding implements Unbinder {
  private Calls_LeftFragment target;

  @UiThread
  public Calls_LeftFragment_ViewBinding(Calls_LeftFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has another type; the
    // field name is placed in the error message.
    target.contactsTabLayout = Utils.findRequiredViewAsType(source, R.id.contacts_tabLayout, "field 'contactsTabLayout'", TabLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", MaterialRefreshLayout.class);
    target.contactsLayout = Utils.findRequiredViewAsType(source, R.id.contacts_layout, "field 'contactsLayout'", LinearLayout.class);
    target.noContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text1, "field 'noContentText'", TextView.class);
    target.tabLayout=Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.activityTabs=Utils.findRequiredViewAsType(source, R.id.activity_tabs, "field 'activityTabs'", TabLayout.class);
    target.activity_data=Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'activity_data'", LinearLayout.class);
    target.contentlayout=Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", RelativeLayout.class);
    target.activity_inbox_list=Utils.findRequiredViewAsType(source, R.id.activity_inbox_list, "field 'activity_inbox_list'", RecyclerView.class);
    target.activity_outbox_list=Utils.findRequiredViewAsType(source, R.id.activity_outbox_list, "field 'activity_outbox_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Calls_LeftFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so fragment code that touches them would
    // throw.
    target.contactsTabLayout = null;
    target.recyclerview = null;
    target.pullToRefresh = null;
    target.contactsLayout = null;
    target.noContentText = null;
      target.tabLayout=null;
      target.activityTabs=null;
      target.activity_data=null;
      target.contentlayout=null;
      target.activity_inbox_list=null;
      target.activity_outbox_list=null;

  }
}
