/*
 * Binds the activity's actionBar field to the view with id action_bar and clears it again on
 * unbind.
 */
package app.calronia.manahij.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.ActionbarLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MediaBookViewActivity_ViewBinding implements Unbinder {
  private MediaBookViewActivity target;

  @UiThread
  public MediaBookViewActivity_ViewBinding(MediaBookViewActivity target) {
    // With no source view given, the action bar is looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaBookViewActivity_ViewBinding(MediaBookViewActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaBookViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of silently passing.
    this.target = null;

    target.actionBar = null;
  }
}
