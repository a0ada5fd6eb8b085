/*
 * Wires NooorplusFragment's tab bar, list and empty-content text to the views with ids tabs,
 * nooorplus_list and nocontent under the given root. A view that is missing or of another type
 * fails the binding.
 */
package app.calronia.manahij.book.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class NooorplusFragment_ViewBinding implements Unbinder {
    private NooorplusFragment target;

    @UiThread
    public NooorplusFragment_ViewBinding(NooorplusFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.nooorplusRecycler = Utils.findRequiredViewAsType(source, R.id.nooorplus_list, "field 'nooorplusRecycler'", RecyclerView.class);
        target.nocontentTxt = Utils.findRequiredViewAsType(source, R.id.nocontent, "field 'nocontentTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NooorplusFragment target = this.target;
        // The cleared target doubles as the "already unbound" flag, so unbind works once and a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.nooorplusRecycler = null;
        target.nocontentTxt = null;
    }
}
