/*
 * Connects 29 view fields of a QuestionView to views found by id in a source view, and nulls all
 * of them again in unbind, under ButterKnife's Unbinder contract. The one-argument constructor
 * searches the QuestionView itself. Each lookup is required, so the layout has to hold every one
 * of these ids.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class QuestionView_ViewBinding implements Unbinder {
  private QuestionView target;

  @UiThread
  public QuestionView_ViewBinding(QuestionView target) {
    this(target, target);
  }

  @UiThread
  public QuestionView_ViewBinding(QuestionView target, View source) {
    // The target is stored before the lookups so unbind can clear the same object and refuse a
    // second call.
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the declared class, so
    // one missing id stops the whole binding.
    target.question_title = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'question_title'", LorrobexTextView.class);
    target.fillupLayout = Utils.findRequiredViewAsType(source, R.id.fillupLayout, "field 'fillupLayout'", RelativeLayout.class);
    // Field and id names differ here, truefalseLayout against trufalseLayout; renaming either side
    // must keep this pairing.
    target.truefalseLayout = Utils.findRequiredViewAsType(source, R.id.trufalseLayout, "field 'truefalseLayout'", RelativeLayout.class);
    target.mulitipleselectLayout = Utils.findRequiredViewAsType(source, R.id.mulitipleselectLayout, "field 'mulitipleselectLayout'", RelativeLayout.class);
    target.width_option_layout = Utils.findRequiredViewAsType(source, R.id.width_option_layout, "field 'width_option_layout'", LinearLayout.class);
    target.fab_addtxt = Utils.findRequiredViewAsType(source, R.id.fab_addtxt, "field 'fab_addtxt'", LorrobexTextView.class);
    target.opt_width = Utils.findRequiredViewAsType(source, R.id.opt_width, "field 'opt_width'", EditText.class);
    target.align_vertical = Utils.findRequiredViewAsType(source, R.id.align_vertical, "field 'align_vertical'", CheckBox.class);
    target.verticalcheck = Utils.findRequiredViewAsType(source, R.id.verticalcheck, "field 'verticalcheck'", LinearLayout.class);
    // Field names again differ from ids: tabLayout uses tabs and viewPager uses viewpager_media.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_media, "field 'viewPager'", ViewPager.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", RelativeLayout.class);
    // findRequiredView returns a plain View with no cast, so trueview and falseview accept any
    // view type; their ids are trueView and falseView.
    target.trueview = Utils.findRequiredView(source, R.id.trueView, "field 'trueview'");
    target.falseview = Utils.findRequiredView(source, R.id.falseView, "field 'falseview'");
    target.done_q = Utils.findRequiredViewAsType(source, R.id.done_q, "field 'done_q'", LorrobexTextView.class);
    target.back_q = Utils.findRequiredViewAsType(source, R.id.back_q, "field 'back_q'", LorrobexTextView.class);
    target.edit_true = Utils.findRequiredViewAsType(source, R.id.edit_true, "field 'edit_true'", EditText.class);
    target.edit_false = Utils.findRequiredViewAsType(source, R.id.edit_false, "field 'edit_false'", EditText.class);
    target.editText3_fillup = Utils.findRequiredViewAsType(source, R.id.editText3_fillup, "field 'editText3_fillup'", EditText.class);
    target.true_image = Utils.findRequiredViewAsType(source, R.id.true_image, "field 'true_image'", LorrobexTextView.class);
    target.false_image = Utils.findRequiredViewAsType(source, R.id.false_image, "field 'false_image'", LorrobexTextView.class);
    target.backward = Utils.findRequiredViewAsType(source, R.id.backward, "field 'backward'", LorrobexTextView.class);
    target.forward = Utils.findRequiredViewAsType(source, R.id.forward, "field 'forward'", LorrobexTextView.class);
    // These ids are the ones NumberPicker also binds; lookup returns the first view with that id
    // found under the source, so if the layout holds several views with these ids, layout order
    // decides which is bound.
    target.button_increase = Utils.findRequiredViewAsType(source, R.id.button_increase, "field 'button_increase'", LorrobexTextView.class);
    target.button_decrease = Utils.findRequiredViewAsType(source, R.id.button_decrease, "field 'button_decrease'", LorrobexTextView.class);
    // The stepper text field has its own id, not NumberPicker's editTxt_number.
    target.editTxt_number_fillup = Utils.findRequiredViewAsType(source, R.id.editTxt_number_fillup, "field 'editTxt_number_fillup'", EditText.class);
    // Bound from the id checkBox3.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox3, "field 'checkBox'", CheckBox.class);
    target.parent_view = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parent_view'", LinearLayout.class);
    // This is the last lookup; if any earlier one throws, the fields before it stay assigned and
    // the later ones stay unset.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionView target = this.target;
    // A second unbind throws; the target reference is cleared first, then every one of the 29
    // fields is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question_title = null;
    target.fillupLayout = null;
    target.truefalseLayout = null;
    target.mulitipleselectLayout = null;
    target.width_option_layout = null;
    target.fab_addtxt = null;
    target.opt_width = null;
    target.align_vertical = null;
    target.verticalcheck = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.imageLayout = null;
    target.trueview = null;
    target.falseview = null;
    target.done_q = null;
    target.back_q = null;
    target.edit_true = null;
    target.edit_false = null;
    target.editText3_fillup = null;
    target.true_image = null;
    target.false_image = null;
    target.backward = null;
    target.forward = null;
    target.button_increase = null;
    target.button_decrease = null;
    target.editTxt_number_fillup = null;
    target.checkBox = null;
    target.parent_view = null;
    target.scrollView = null;
  }
}
