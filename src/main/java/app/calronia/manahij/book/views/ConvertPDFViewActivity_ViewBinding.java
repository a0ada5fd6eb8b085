/*
 * Binds three view fields of ConvertPDFViewActivity to views found by id and clears them again on
 * unbind. The one-argument constructor searches from the activity window's decor view. After
 * unbind, the binder keeps no target, so unbind works only once.
 */
package app.calronia.manahij.book.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ConvertPDFViewActivity_ViewBinding implements Unbinder {
  private ConvertPDFViewActivity target;

  @UiThread
  public ConvertPDFViewActivity_ViewBinding(ConvertPDFViewActivity target) {
    // The decor view is the root of the whole window, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConvertPDFViewActivity_ViewBinding(ConvertPDFViewActivity target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing or the view is not of the given type.
    target.convert_backbtn = Utils.findRequiredViewAsType(source, R.id.convert_backbtn, "field 'convert_backbtn'", LorrobexTextView.class);
    target.addtoshelf_convert = Utils.findRequiredViewAsType(source, R.id.addtoshelf_convert, "field 'addtoshelf_convert'", LorrobexRobotoRegular.class);
    target.share_convert = Utils.findRequiredViewAsType(source, R.id.share_convert, "field 'share_convert'", LorrobexRobotoRegular.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvertPDFViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target makes any later unbind call throw.
    this.target = null;

    target.convert_backbtn = null;
    target.addtoshelf_convert = null;
    target.share_convert = null;
  }
}
