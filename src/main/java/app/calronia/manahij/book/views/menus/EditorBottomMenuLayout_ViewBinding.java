/*
 * Binds the four buttons and the bar container of an EditorBottomMenuLayout by id through
 * ButterKnife, and clears them again in unbind(), which can run only once.
 */
package app.calronia.manahij.book.views.menus;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditorBottomMenuLayout_ViewBinding implements Unbinder {
    private EditorBottomMenuLayout target;

    @UiThread
    public EditorBottomMenuLayout_ViewBinding(EditorBottomMenuLayout target) {
        // Searches the target's own children, so its layout must be inflated first;
        // EditorBottomMenuLayout inflates in initiz() before calling ButterKnife.bind().
        this(target, target);
    }

    @UiThread
    public EditorBottomMenuLayout_ViewBinding(EditorBottomMenuLayout target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is missing or the view has another
        // class, so all four buttons in editor_bottom must be LorrobexTextView.
        target.live_preview = Utils.findRequiredViewAsType(source, R.id.live_preview, "field 'live_preview'", LorrobexTextView.class);
        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", LorrobexTextView.class);
        target.redo = Utils.findRequiredViewAsType(source, R.id.redo, "field 'redo'", LorrobexTextView.class);
        target.undo = Utils.findRequiredViewAsType(source, R.id.undo, "field 'undo'", LorrobexTextView.class);
        target.style_bottom = Utils.findRequiredViewAsType(source, R.id.style_bottom, "field 'style_bottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditorBottomMenuLayout target = this.target;
        // A second unbind() finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.live_preview = null;
        target.preview = null;
        target.redo = null;
        target.undo = null;
        target.style_bottom = null;
    }
}
