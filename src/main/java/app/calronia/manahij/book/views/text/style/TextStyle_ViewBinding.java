/*
 * Binds TextStyle's bookmark field to the RelativeLayout with id bookmark found in a source view,
 * and clears that reference again on unbind.
 */
package app.calronia.manahij.book.views.text.style;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TextStyle_ViewBinding implements Unbinder {
  private TextStyle target;

  @UiThread
  public TextStyle_ViewBinding(TextStyle target) {
    // With no separate source view, the lookup searches the TextStyle view itself.
    this(target, target);
  }

  @UiThread
  public TextStyle_ViewBinding(TextStyle target, View source) {
    this.target = target;

    target.bookmark = Utils.findRequiredViewAsType(source, R.id.bookmark, "field 'bookmark'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextStyle target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookmark = null;
  }
}
