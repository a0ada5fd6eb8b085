/*
 * Assigns 28 view fields of TextStyling from a layout and releases them on unbind. The constructor
 * looks up each id under source and writes the result straight into the target's fields, so those
 * fields must be accessible from this package. unbind nulls the same 28 fields and the binder's
 * own reference, and it can succeed only once.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TextStyling_ViewBinding implements Unbinder {
  private TextStyling target;

  @UiThread
  public TextStyling_ViewBinding(TextStyling target) {
    // Using the target as its own source means lookups search the target's descendants; this
    // compiles only because TextStyling is a View.
    this(target, target);
  }

  @UiThread
  public TextStyling_ViewBinding(TextStyling target, View source) {
    // The target is stored only so unbind can null the same fields later.
    this.target = target;

    // Each found view is cast to the given class, so the layout's widget types must match; most
    // fields need LorrobexTextView.
    target.tittle_txt = Utils.findRequiredViewAsType(source, R.id.tittle_txt, "field 'tittle_txt'", TextView.class);
    target.font_size_txt = Utils.findRequiredViewAsType(source, R.id.font_size_txt, "field 'font_size_txt'", LorrobexTextView.class);
    target.txt_back = Utils.findRequiredViewAsType(source, R.id.txt_back, "field 'txt_back'", LorrobexTextView.class);
    target.clear_bg_erase = Utils.findRequiredViewAsType(source, R.id.clear_bg_erase, "field 'clear_bg_erase'", LorrobexTextView.class);
    target.font_name_txt = Utils.findRequiredViewAsType(source, R.id.font_name_txt, "field 'font_name_txt'", LorrobexTextView.class);
    target.parent_root = Utils.findRequiredViewAsType(source, R.id.parent_root, "field 'parent_root'", LinearLayout.class);
    target.child_root = Utils.findRequiredViewAsType(source, R.id.child_root, "field 'child_root'", RelativeLayout.class);
    target.recyler_text = Utils.findRequiredViewAsType(source, R.id.recyler_text, "field 'recyler_text'", RecyclerView.class);
    target.xsquare = Utils.findRequiredViewAsType(source, R.id.xsquare, "field 'xsquare'", LorrobexTextView.class);
    target.text_background = Utils.findRequiredViewAsType(source, R.id.text_background, "field 'text_background'", LorrobexTextView.class);
    target.text_color = Utils.findRequiredViewAsType(source, R.id.text_color, "field 'text_color'", LorrobexTextView.class);
    // Here the field name differs from the id. intro_images is found through R.id.pager, and
    // pager_indicator below through R.id.viewPagerDots, so layout changes must keep these ids and
    // not the field names.
    target.intro_images = Utils.findRequiredViewAsType(source, R.id.pager, "field 'intro_images'", ViewPager.class);
    target.pager_indicator = Utils.findRequiredViewAsType(source, R.id.viewPagerDots, "field 'pager_indicator'", LinearLayout.class);
    target.pager_layout = Utils.findRequiredViewAsType(source, R.id.pager_layout, "field 'pager_layout'", RelativeLayout.class);
    target.root_styling = Utils.findRequiredViewAsType(source, R.id.root_styling, "field 'root_styling'", RelativeLayout.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", RelativeLayout.class);
    target.bold = Utils.findRequiredViewAsType(source, R.id.bold, "field 'bold'", LorrobexTextView.class);
    target.italic = Utils.findRequiredViewAsType(source, R.id.italic, "field 'italic'", LorrobexTextView.class);
    target.underline = Utils.findRequiredViewAsType(source, R.id.underline, "field 'underline'", LorrobexTextView.class);
    target.strike_out = Utils.findRequiredViewAsType(source, R.id.strike_out, "field 'strike_out'", LorrobexTextView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", LorrobexTextView.class);
    target.x2 = Utils.findRequiredViewAsType(source, R.id.x2, "field 'x2'", LorrobexTextView.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", LorrobexTextView.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.center, "field 'center'", LorrobexTextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", LorrobexTextView.class);
    target.paralell = Utils.findRequiredViewAsType(source, R.id.paralell, "field 'paralell'", LorrobexTextView.class);
    target.bullets = Utils.findRequiredViewAsType(source, R.id.bullets, "field 'bullets'", LorrobexTextView.class);
    target.bullets_small = Utils.findRequiredViewAsType(source, R.id.bullets_small, "field 'bullets_small'", LorrobexTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextStyling target = this.target;
    // this.target is nulled on the first call, so a repeated unbind fails here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view reference lets the layout be garbage-collected even if the target
    // outlives it; afterwards, TextStyling code that uses these fields will find null.
    target.tittle_txt = null;
    target.font_size_txt = null;
    target.txt_back = null;
    target.clear_bg_erase = null;
    target.font_name_txt = null;
    target.parent_root = null;
    target.child_root = null;
    target.recyler_text = null;
    target.xsquare = null;
    target.text_background = null;
    target.text_color = null;
    target.intro_images = null;
    target.pager_indicator = null;
    target.pager_layout = null;
    target.root_styling = null;
    target.title_layout = null;
    target.bold = null;
    target.italic = null;
    target.underline = null;
    target.strike_out = null;
    target.clear = null;
    target.x2 = null;
    target.left = null;
    target.center = null;
    target.right = null;
    target.paralell = null;
    target.bullets = null;
    target.bullets_small = null;
  }
}
