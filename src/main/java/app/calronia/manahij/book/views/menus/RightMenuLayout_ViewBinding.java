/*
 * Wires the fields of a RightMenuLayout to views found by resource id, and resolves two colour
 * resources, using ButterKnife's Unbinder contract. The constructor fills every view field once,
 * in the order written, from a single root view, then reads the blue and black colours from that
 * root's Context. Between construction and unbind the binding keeps a reference to the layout, and
 * unbind uses that reference to clear each view field again. The binding is single-use: after
 * unbind the reference is null and a second unbind throws.
 */
package app.calronia.manahij.book.views.menus;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RightMenuLayout_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks a binding that has already
   * been released.
   */
  private RightMenuLayout target;

  /**
   * Passes the layout as both target and source, which compiles only because RightMenuLayout is
   * itself a View, so every id is looked up inside the layout's own view tree.
   */
  @UiThread
  public RightMenuLayout_ViewBinding(RightMenuLayout target) {
    this(target, target);
  }

  @UiThread
  public RightMenuLayout_ViewBinding(RightMenuLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the id under source and casts the result, throwing
    // IllegalStateException if the view is absent or of another class. The quoted field
    // description appears in that exception's message.
    target.rightarrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightarrow'", LorrobexTextView.class);
    target.leftarrow = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'leftarrow'", LorrobexTextView.class);
    target.notecount = Utils.findRequiredViewAsType(source, R.id.note_count, "field 'notecount'", TextView.class);
    target.editor_count = Utils.findRequiredViewAsType(source, R.id.editor_count, "field 'editor_count'", TextView.class);
    target.print_img = Utils.findRequiredViewAsType(source, R.id.print_img, "field 'print_img'", LorrobexTextView.class);
    target.print = Utils.findRequiredViewAsType(source, R.id.print, "field 'print'", RelativeLayout.class);
    target.bookmark = Utils.findRequiredViewAsType(source, R.id.bookmark, "field 'bookmark'", RelativeLayout.class);
    target.paint = Utils.findRequiredViewAsType(source, R.id.paint, "field 'paint'", RelativeLayout.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", RelativeLayout.class);
    target.link_add = Utils.findRequiredViewAsType(source, R.id.link_add, "field 'link_add'", LorrobexTextView.class);
    target.link_remove = Utils.findRequiredViewAsType(source, R.id.link_remove, "field 'link_remove'", LorrobexTextView.class);
    target.link_export = Utils.findRequiredViewAsType(source, R.id.link_export, "field 'link_export'", LorrobexTextView.class);
    target.link_img_mode = Utils.findRequiredViewAsType(source, R.id.link_img_mode, "field 'link_img_mode'", LorrobexTextView.class);
    target.link_img = Utils.findRequiredViewAsType(source, R.id.link_img, "field 'link_img'", LorrobexTextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", RelativeLayout.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", RelativeLayout.class);
    target.bookeditor = Utils.findRequiredViewAsType(source, R.id.bookeditor, "field 'bookeditor'", RelativeLayout.class);
    target.impoert = Utils.findRequiredViewAsType(source, R.id.impoert, "field 'impoert'", RelativeLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", RelativeLayout.class);
    // The field names here differ from their ids (publicExport uses public_export_layout), so a
    // search for the field name in the layout XML will not find these entries.
    target.publicExport = Utils.findRequiredViewAsType(source, R.id.public_export_layout, "field 'publicExport'", RelativeLayout.class);
    target.publicExport2 = Utils.findRequiredViewAsType(source, R.id.public_export_layout2, "field 'publicExport2'", RelativeLayout.class);
    target.fullscreen = Utils.findRequiredViewAsType(source, R.id.fullscreen, "field 'fullscreen'", RelativeLayout.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", RelativeLayout.class);
    target.pageeditor = Utils.findRequiredViewAsType(source, R.id.page_editor, "field 'pageeditor'", RelativeLayout.class);
    target.saveAsTemplate = Utils.findRequiredViewAsType(source, R.id.save_as_template, "field 'saveAsTemplate'", RelativeLayout.class);
    target.paint_mode = Utils.findRequiredViewAsType(source, R.id.paint_mode, "field 'paint_mode'", LinearLayout.class);
    target.link_mode = Utils.findRequiredViewAsType(source, R.id.link_mode, "field 'link_mode'", LinearLayout.class);
    target.views_parent = Utils.findRequiredViewAsType(source, R.id.views_parent, "field 'views_parent'", RelativeLayout.class);
    target.paint_parent = Utils.findRequiredViewAsType(source, R.id.paint_parent, "field 'paint_parent'", RelativeLayout.class);
    target.link_parent = Utils.findRequiredViewAsType(source, R.id.link_parent, "field 'link_parent'", RelativeLayout.class);
    target.page_editor_img = Utils.findRequiredViewAsType(source, R.id.page_editor_img, "field 'page_editor_img'", LorrobexTextView.class);
    target.note_img = Utils.findRequiredViewAsType(source, R.id.note_img, "field 'note_img'", LorrobexTextView.class);
    // drawing_img is filled from the bookmark_img id, not from an id matching its own name, so
    // renaming either side must keep this pairing.
    target.drawing_img = Utils.findRequiredViewAsType(source, R.id.bookmark_img, "field 'drawing_img'", LorrobexTextView.class);
    target.call_img = Utils.findRequiredViewAsType(source, R.id.call_img, "field 'call_img'", LorrobexTextView.class);
    target.bookeditor_img = Utils.findRequiredViewAsType(source, R.id.bookeditor_img, "field 'bookeditor_img'", LorrobexTextView.class);
    target.impoert_img = Utils.findRequiredViewAsType(source, R.id.impoert_img, "field 'impoert_img'", LorrobexTextView.class);
    target.share_img = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'share_img'", LorrobexTextView.class);
    target.fullscreen_img = Utils.findRequiredViewAsType(source, R.id.fullscreen_img, "field 'fullscreen_img'", LorrobexTextView.class);
    target.add_img = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'add_img'", LorrobexTextView.class);
    target.paint_img_mode = Utils.findRequiredViewAsType(source, R.id.paint_img_mode, "field 'paint_img_mode'", LorrobexTextView.class);
    target.paint_conf = Utils.findRequiredViewAsType(source, R.id.paint_conf, "field 'paint_conf'", LorrobexTextView.class);
    target.erase = Utils.findRequiredViewAsType(source, R.id.erase, "field 'erase'", LorrobexTextView.class);
    // findRequiredView does no cast, so call_top_view and call_bottom_view accept a view of any
    // class, though the id must still exist.
    target.call_top_view = Utils.findRequiredView(source, R.id.call_top_view, "field 'call_top_view'");
    target.call_bottom_view = Utils.findRequiredView(source, R.id.call_bottom_view, "field 'call_bottom_view'");
    // The field and the id share the trailing underscore in bottom_, so this lookup still uses the
    // name as it stands.
    target.bottom_ = Utils.findRequiredViewAsType(source, R.id.bottom_, "field 'bottom_'", LinearLayout.class);
    target.impoert_img2 = Utils.findRequiredViewAsType(source, R.id.impoert_img2, "field 'impoert_img2'", LorrobexTextView.class);
    target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", RelativeLayout.class);
    target.dots_img = Utils.findRequiredViewAsType(source, R.id.dots_img, "field 'dots_img'", LorrobexTextView.class);
    target.dots_layout = Utils.findRequiredViewAsType(source, R.id.dots_layout, "field 'dots_layout'", LinearLayout.class);
    target.mindMap2 = Utils.findRequiredViewAsType(source, R.id.mindmap2, "field 'mindMap2'", RelativeLayout.class);
    target.call2 = Utils.findRequiredViewAsType(source, R.id.call2, "field 'call2'", RelativeLayout.class);
    target.addListItem2 = Utils.findRequiredViewAsType(source, R.id.add_list_item2, "field 'addListItem2'", RelativeLayout.class);
    // addListItemImg2 is filled from add_img2, another case where the field name and the id do not
    // match.
    target.addListItemImg2 = Utils.findRequiredViewAsType(source, R.id.add_img2, "field 'addListItemImg2'", LorrobexTextView.class);
    target.impoert2 = Utils.findRequiredViewAsType(source, R.id.impoert2, "field 'impoert2'", RelativeLayout.class);
    target.share2 = Utils.findRequiredViewAsType(source, R.id.share2, "field 'share2'", RelativeLayout.class);
    target.fullscreen2 = Utils.findRequiredViewAsType(source, R.id.fullscreen2, "field 'fullscreen2'", RelativeLayout.class);

    // Colours are resolved only after all views are found, and only once, so the two int fields
    // keep whatever the theme gave at bind time.
    Context context = source.getContext();
    // ContextCompat.getColor turns the colour resource into a packed ARGB int, applying the
    // context's theme on platform versions that support themed colours.
    target.bluecolor = ContextCompat.getColor(context, R.color.blue);
    target.blackcolor = ContextCompat.getColor(context, R.color.black);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local so it can be cleared before the view fields are reset.
    RightMenuLayout target = this.target;
    // Makes a second unbind fail loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above trips on a repeat call even if a subclass also releases
    // its own references.
    this.target = null;

    // Nulling each view field drops the layout's references to its children. Any later use of
    // these fields inside RightMenuLayout will see null, so such code must run only while bound.
    target.rightarrow = null;
    target.leftarrow = null;
    target.notecount = null;
    target.editor_count = null;
    target.print_img = null;
    target.print = null;
    target.bookmark = null;
    target.paint = null;
    target.link = null;
    target.link_add = null;
    target.link_remove = null;
    target.link_export = null;
    target.link_img_mode = null;
    target.link_img = null;
    target.call = null;
    target.note = null;
    target.bookeditor = null;
    target.impoert = null;
    target.share = null;
    target.publicExport = null;
    target.publicExport2 = null;
    target.fullscreen = null;
    target.add = null;
    target.pageeditor = null;
    target.saveAsTemplate = null;
    target.paint_mode = null;
    target.link_mode = null;
    target.views_parent = null;
    target.paint_parent = null;
    target.link_parent = null;
    target.page_editor_img = null;
    target.note_img = null;
    target.drawing_img = null;
    target.call_img = null;
    target.bookeditor_img = null;
    target.impoert_img = null;
    target.share_img = null;
    target.fullscreen_img = null;
    target.add_img = null;
    target.paint_img_mode = null;
    target.paint_conf = null;
    target.erase = null;
    target.call_top_view = null;
    target.call_bottom_view = null;
    target.bottom_ = null;
    target.impoert_img2 = null;
    target.dots = null;
    target.dots_img = null;
    target.dots_layout = null;
    target.mindMap2 = null;
    target.call2 = null;
    target.addListItem2 = null;
    target.addListItemImg2 = null;
    target.impoert2 = null;
    target.share2 = null;
    // bluecolor and blackcolor are primitive ints and are not reset here, so they keep their
    // values after unbind.
    target.fullscreen2 = null;
  }
}
