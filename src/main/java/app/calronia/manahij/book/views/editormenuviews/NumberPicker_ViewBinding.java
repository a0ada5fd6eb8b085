/*
 * Connects NumberPicker's two step buttons and its text field to their views by id, and unbind
 * nulls them again. The one-argument constructor searches the picker itself, which is the lookup
 * ButterKnife.bind(this) performs in NumberPicker.initz after inflation.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NumberPicker_ViewBinding implements Unbinder {
  private NumberPicker target;

  @UiThread
  public NumberPicker_ViewBinding(NumberPicker target) {
    this(target, target);
  }

  @UiThread
  public NumberPicker_ViewBinding(NumberPicker target, View source) {
    this.target = target;

    target.button_increase = Utils.findRequiredViewAsType(source, R.id.button_increase, "field 'button_increase'", LorrobexTextView.class);
    target.button_decrease = Utils.findRequiredViewAsType(source, R.id.button_decrease, "field 'button_decrease'", LorrobexTextView.class);
    target.editTxt_number = Utils.findRequiredViewAsType(source, R.id.editTxt_number, "field 'editTxt_number'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberPicker target = this.target;
    // A second unbind throws; the target is dropped before its fields are cleared, so the binding
    // keeps no reference afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_increase = null;
    target.button_decrease = null;
    target.editTxt_number = null;
  }
}
