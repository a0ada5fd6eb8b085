/*
 * Assigns the three view fields of Media_LeftFragment from the inflated layout and clears them
 * again. The constructor finds each id in source and casts it, failing with an error naming the
 * field if a view is missing or of the wrong type; unbind nulls the fields and drops the target.
 */
package app.calronia.manahij.book.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class Media_LeftFragment_ViewBinding implements Unbinder {
    private Media_LeftFragment target;

    @UiThread
    public Media_LeftFragment_ViewBinding(Media_LeftFragment target, View source) {
        this.target = target;

        target.contactsTabLayout = Utils.findRequiredViewAsType(source, R.id.contacts_tabLayout, "field 'contactsTabLayout'", TabLayout.class);
        target.contacts_layout = Utils.findRequiredViewAsType(source, R.id.contacts_layout, "field 'contacts_layout'", LinearLayout.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.contacts_recycler_view, "field 'recyclerview'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Media_LeftFragment target = this.target;
        // Clearing target makes a second unbind call throw instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactsTabLayout = null;
        target.contacts_layout = null;
        target.recyclerview = null;
    }
}
