/*
 * Binds the seven annotated views of Content_LeftFragment by id when it is constructed with the
 * fragment and its root view. Butter Knife's findRequiredViewAsType fails if a view is missing or
 * has the wrong type. unbind nulls the same fields and may be called only once.
 */
package app.calronia.manahij.book.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class Content_LeftFragment_ViewBinding implements Unbinder {
  private Content_LeftFragment target;

  @UiThread
  public Content_LeftFragment_ViewBinding(Content_LeftFragment target, View source) {
    this.target = target;

    target.contactsTabLayout = Utils.findRequiredViewAsType(source, R.id.contacts_tabLayout, "field 'contactsTabLayout'", TabLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.content_recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.noContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text1, "field 'noContentText'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.activityTabs = Utils.findRequiredViewAsType(source, R.id.activity_tabs, "field 'activityTabs'", TabLayout.class);
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentlayout'", RelativeLayout.class);
    target.dropedlayout = Utils.findRequiredViewAsType(source, R.id.dropedlayout, "field 'dropedlayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Content_LeftFragment target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsTabLayout = null;
    target.recyclerview = null;
    target.noContentText = null;
    target.tabLayout = null;
    target.activityTabs = null;
    target.contentlayout = null;
    target.dropedlayout = null;
  }
}
