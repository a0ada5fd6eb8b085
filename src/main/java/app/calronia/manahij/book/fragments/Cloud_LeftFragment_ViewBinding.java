/*
 * Connects Cloud_LeftFragment's five view fields to views in its inflated layout, and clears them
 * again on unbind. The constructor looks up each view by resource id with findRequiredViewAsType,
 * which fails when the id is absent or the view has another type, and names the quoted field in
 * its message. unbind works only once: it drops target first, so a second call throws
 * IllegalStateException, and then it sets each field to null.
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

public class Cloud_LeftFragment_ViewBinding implements Unbinder {
  private Cloud_LeftFragment target;

  @UiThread
  public Cloud_LeftFragment_ViewBinding(Cloud_LeftFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.noContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text1, "field 'noContentText'", TextView.class);
    target.activitylayout = Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'activitylayout'", LinearLayout.class);
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", RelativeLayout.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", MaterialRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Cloud_LeftFragment target = this.target;
    // A repeated unbind fails here instead of touching the fields of a fragment already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.noContentText = null;
    target.activitylayout = null;
    target.contentlayout = null;
    target.pullToRefresh = null;
  }
}
