/*
 * Connects Contacts_LeftFragment's six view fields, including a TabLayout and two RelativeLayouts,
 * to views in a root view, and clears them on unbind. Each lookup uses findRequiredViewAsType,
 * which fails when the id is missing or the view has another type, and names the quoted field in
 * the error. unbind can run only once: target is set to null before the fields, so a second call
 * throws IllegalStateException.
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

import com.cjj.MaterialRefreshLayout;
import com.google.android.material.tabs.TabLayout;

public class Contacts_LeftFragment_ViewBinding implements Unbinder {
  private Contacts_LeftFragment target;

  @UiThread
  public Contacts_LeftFragment_ViewBinding(Contacts_LeftFragment target, View source) {
    this.target = target;

    target.contactsTabLayout = Utils.findRequiredViewAsType(source, R.id.contacts_tabLayout, "field 'contactsTabLayout'", TabLayout.class);
    // contentlayout and content_layout are separate fields, each bound to its own id.
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", RelativeLayout.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.noContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text1, "field 'noContentText'", TextView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", MaterialRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Contacts_LeftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsTabLayout = null;
    target.contentlayout = null;
    target.content_layout = null;
    target.recyclerview = null;
    target.noContentText = null;
    target.pullToRefresh = null;
  }
}
