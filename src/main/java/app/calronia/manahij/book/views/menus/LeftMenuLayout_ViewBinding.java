/*
 * Binds the single popuplayout field of a LeftMenuLayout to the PopupMainLayout with id pop, and
 * nulls it again in unbind(), which may run only once.
 */
package app.calronia.manahij.book.views.menus;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LeftMenuLayout_ViewBinding implements Unbinder {
    private LeftMenuLayout target;

    @UiThread
    public LeftMenuLayout_ViewBinding(LeftMenuLayout target) {
        this(target, target);
    }

    @UiThread
    public LeftMenuLayout_ViewBinding(LeftMenuLayout target, View source) {
        this.target = target;

        // Throws IllegalStateException if pop is missing under source or is not a PopupMainLayout.
        target.popuplayout = Utils.findRequiredViewAsType(source, R.id.pop, "field 'popuplayout'", PopupMainLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LeftMenuLayout target = this.target;
        // Repeat calls throw, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.popuplayout = null;
    }
}
