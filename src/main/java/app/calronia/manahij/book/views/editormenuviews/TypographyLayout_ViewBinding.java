/*
 * Assigns each view field of a TypographyLayout by looking up its id under a source view, and
 * unbind sets them all back to null. Every lookup goes through butterknife.internal.Utils, not the
 * app's Utils class. It fails at once with an exception naming the field when the id is missing or
 * the view has another type, so the inflated layout must contain every listed id. After unbind,
 * target is null and a second unbind throws.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TypographyLayout_ViewBinding  implements Unbinder {
  private TypographyLayout target;

  /**
   * Uses target itself as the source, so ids are searched among target's own child views.
   */
  @UiThread
  public TypographyLayout_ViewBinding(TypographyLayout target) {
    this(target, target);
  }

  /**
   * source is the view whose subtree holds the ids, and it may differ from target.
   */
  @UiThread
  public TypographyLayout_ViewBinding(TypographyLayout target, View source) {
    this.target = target;

    target.text_symbol=Utils.findRequiredViewAsType(source, R.id.text_symbol, "field 'text_symbol'",LorrobexTextView.class);
    target.text_question=Utils.findRequiredViewAsType(source, R.id.text_question, "field 'text_question'",LorrobexTextView.class);
    target.text_image=Utils.findRequiredViewAsType(source, R.id.text_image, "field 'text_image'",LorrobexTextView.class);
    target.horizontalScrollView=Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'",HorizontalScrollView.class);
    target.backward=Utils.findRequiredViewAsType(source, R.id.backward, "field 'backward'",LorrobexTextView.class);
    target.forward=Utils.findRequiredViewAsType(source, R.id.forward, "field 'forward'",LorrobexTextView.class);
    target.directionL=Utils.findRequiredViewAsType(source, R.id.directionL, "field 'directionL'",LorrobexTextView.class);
    target.directionR=Utils.findRequiredViewAsType(source, R.id.directionR, "field 'directionR'",LorrobexTextView.class);
    target.bold=Utils.findRequiredViewAsType(source, R.id.bold, "field 'bold'",LorrobexTextView.class);
    target.italic=Utils.findRequiredViewAsType(source, R.id.italic, "field 'italic'",LorrobexTextView.class);
    target.underline=Utils.findRequiredViewAsType(source, R.id.underline, "field 'underline'",LorrobexTextView.class);
    target.strike_out=Utils.findRequiredViewAsType(source, R.id.strike_out, "field 'strike_out'",LorrobexTextView.class);
    target.clear=Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'",LorrobexTextView.class);
    target.x2=Utils.findRequiredViewAsType(source, R.id.x2, "field 'x2'",LorrobexTextView.class);
    target.fontsiz=Utils.findRequiredViewAsType(source, R.id.fontsiz, "field 'fontsiz'",TextView.class);
    target.fontname=Utils.findRequiredViewAsType(source, R.id.fontname, "field 'fontname'",TextView.class);
    target.clear_all=Utils.findRequiredViewAsType(source, R.id.clear_all, "field 'clear_all'",LorrobexTextView.class);
    // Ids and fields cross here: R.id.text_color fills text_background and R.id.bg_color fills
    // text_color, matching the annotations on the fields. onClick in TypographyLayout switches on
    // the ids.
    target.text_background=Utils.findRequiredViewAsType(source, R.id.text_color, "field 'text_background'",LorrobexTextView.class);
    target.text_color=Utils.findRequiredViewAsType(source, R.id.bg_color, "field 'text_color'",LorrobexTextView.class);
    target.left=Utils.findRequiredViewAsType(source, R.id.Align_left, "field 'left'",LorrobexTextView.class);
    target.center=Utils.findRequiredViewAsType(source, R.id.Align_center, "field 'center'",LorrobexTextView.class);
    target.right=Utils.findRequiredViewAsType(source, R.id.Align_right, "field 'right'",LorrobexTextView.class);
    target.paralell=Utils.findRequiredViewAsType(source, R.id.Align_Center_p, "field 'paralell'",LorrobexTextView.class);
    target.bullets=Utils.findRequiredViewAsType(source, R.id.bullet_number, "field 'bullets'",LorrobexTextView.class);
    target.bullets_small=Utils.findRequiredViewAsType(source, R.id.bullet_bullet, "field 'bullets_small'",LorrobexTextView.class);
    // font_size_txt and font_name_txt are tap areas typed as RelativeLayout rather than text
    // views, so the lookup asks for that class.
    target.font_size_txt=Utils.findRequiredViewAsType(source, R.id.lyt_size, "field 'font_size_txt'", RelativeLayout.class);
    target.font_name_txt=Utils.findRequiredViewAsType(source, R.id.Lyt_font, "field 'font_name_txt'", RelativeLayout.class);
	target.xsquare = Utils.findRequiredViewAsType(source, R.id.xsquare,"field 'xsquare'", LorrobexTextView.class);
	target.shapes = Utils.findRequiredViewAsType(source, R.id.shapes,"field 'shapes'", LorrobexTextView.class);
	target.typography_layout=Utils.findRequiredViewAsType(source, R.id.typography_layout, "field 'typography_layout'", RelativeLayout.class);
	target.typography=Utils.findRequiredViewAsType(source, R.id.typography, "field 'typography'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypographyLayout target = this.target;
    // Copying target into a local and nulling the field first makes a second unbind fail with
    // "Bindings already cleared." instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is cleared here, so TypographyLayout methods that touch
    // these views will fail with a null reference after unbinding.
    target.text_symbol=null;
    target.text_question=null;
    target.text_image=null;
    target.horizontalScrollView=null;
    target.backward=null;
    target.forward=null;
    target.directionL=null;
    target.directionR=null;
    target.bold=null;
    target.italic=null;
    target.underline=null;
    target.strike_out=null;
    target.clear=null;
    target.x2=null;
    target.fontsiz=null;
    target.fontname=null;
    target.clear_all=null;
    target.text_background=null;
    target.text_color=null;
    target.left=null;
    target.center=null;
    target.right=null;
    target.paralell=null;
    target.bullets=null;
    target.bullets_small=null;
	target.font_size_txt=null;
	target.font_name_txt=null;
	target.xsquare=null;
	target.shapes=null;

	target.typography_layout=null;
	target.typography=null;
  }

}
