/*
 * Binds the view fields of an Activity_LeftFragment to views found by id under a given root view,
 * and later clears them. The constructor looks up ten views and stores each one in a field of the
 * target. unbind() sets those same fields to null and drops its own reference to the target, so a
 * binding can be cleared only once.
 */
package app.calronia.manahij.book.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.fragments.assessementutils.LorrobexProgressbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class Activity_LeftFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind() runs and null afterwards; unbind uses this to detect a second call.
     */
    private Activity_LeftFragment target;

    /**
     * Must run on the UI thread, and source must be the inflated root that contains every id
     * looked up below.
     */
    @UiThread
    public Activity_LeftFragment_ViewBinding(Activity_LeftFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another class, and
        // the quoted text names the field in that error. Several ids differ from their field
        // names, for example no_content_text1 for noContentText and assesse_progress_ for
        // assesse_progress.
        target.noContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text1, "field 'noContentText'", TextView.class);
        target.notification_lebele = Utils.findRequiredViewAsType(source, R.id.notification_lebele, "field 'notification_lebele'", TextView.class);
        target.assesse_progress = Utils.findRequiredViewAsType(source, R.id.assesse_progress_, "field 'assesse_progress'", LorrobexProgressbar.class);
        target.notification_Tag = Utils.findRequiredViewAsType(source, R.id.notification_tag1, "field 'notification_Tag'", FrameLayout.class);
        target.notification_Tag_outbox = Utils.findRequiredViewAsType(source, R.id.notification_tag2, "field 'notification_Tag_outbox'", FrameLayout.class);
        target.activityTabs = Utils.findRequiredViewAsType(source, R.id.activity_tabs, "field 'activityTabs'", TabLayout.class);
        target.activityLayout = Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'activityLayout'", LinearLayout.class);
        target.activity_inbox_list = Utils.findRequiredViewAsType(source, R.id.activity_inbox_list, "field 'activity_inbox_list'", RecyclerView.class);
        target.activity_outbox_list = Utils.findRequiredViewAsType(source, R.id.activity_outbox_list, "field 'activity_outbox_list'", RecyclerView.class);
        target.dropedlayout = Utils.findRequiredViewAsType(source, R.id.dropedlayout, "field 'dropedlayout'", RelativeLayout.class);
    }

    /**
     * Subclasses that override this must call super. The target is copied to a local and the field
     * is nulled before any clearing, so a repeated call throws IllegalStateException and never
     * touches the fragment again.
     */
    @Override
    @CallSuper
    public void unbind() {
        Activity_LeftFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled here, so the fragment no longer holds any
        // view from this tree.
        target.noContentText = null;
        target.notification_lebele = null;
        target.assesse_progress = null;
        target.notification_Tag = null;
        target.notification_Tag_outbox = null;
        target.activityTabs = null;
        target.activityLayout = null;
        target.activity_inbox_list = null;
        target.activity_outbox_list = null;
        target.dropedlayout = null;
    }
}
