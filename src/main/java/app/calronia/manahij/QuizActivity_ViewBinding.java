/*
 * Connects QuizActivity's four @BindView fields to their views. The constructors look up each view
 * by id in the given root, or in the activity's decor view, and assign it. unbind clears the
 * fields and may run only once.
 */
package app.calronia.manahij;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QuizActivity_ViewBinding implements Unbinder {
  private QuizActivity target;

  @UiThread
  public QuizActivity_ViewBinding(QuizActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuizActivity_ViewBinding(QuizActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view is not of
    // the given type.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
    target.popuplayout = Utils.findRequiredViewAsType(source, R.id.popuplayout, "field 'popuplayout'", PopupMainLayout.class);
    target.next_layout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'next_layout'", RelativeLayout.class);
    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizActivity target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.popuplayout = null;
    target.next_layout = null;
    target.back_layout = null;
  }
}
