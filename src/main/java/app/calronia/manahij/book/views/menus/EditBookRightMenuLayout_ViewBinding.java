/*
 * Connects an EditBookRightMenuLayout to the views in its inflated hierarchy through ButterKnife.
 * The constructor looks up each id under a source view, checks its class and stores it in a field
 * of the target, and unbind() sets the same fields back to null. The binding holds the target
 * between these two calls, so unbind() can run once and a second call throws. Every lookup is
 * required, so the layout must contain every id listed here with the matching view class.
 */
package app.calronia.manahij.book.views.menus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditBookRightMenuLayout_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(). Once it is null, unbind() knows it has
     * already run.
     */
    private EditBookRightMenuLayout target;

    /**
     * Uses the target itself as the search root. The layout must already be inflated into the
     * target before this runs, otherwise the first lookup throws.
     */
    @UiThread
    public EditBookRightMenuLayout_ViewBinding(EditBookRightMenuLayout target) {
        this(target, target);
    }

    /**
     * source is the root under which the ids are searched. Passing a view other than the target
     * lets the fields point at views inflated somewhere other than inside the target.
     */
    @UiThread
    public EditBookRightMenuLayout_ViewBinding(EditBookRightMenuLayout target, View source) {
        this.target = target;

        // Each call finds the id under source and casts it to the given class. A missing id, or a
        // view of another class, raises IllegalStateException, and the quoted field description is
        // used only in that message. Lookups run top to bottom, so a failure leaves the fields
        // above it set and those below it unassigned.
        target.rightarrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightarrow'", LorrobexTextView.class);
        target.leftarrow = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'leftarrow'", LorrobexTextView.class);
        // editor_count and notecount are plain TextView, while the icon fields use
        // LorrobexTextView. If a view's class changes in the layout, the class here must change to
        // match or the cast check fails.
        target.editor_count = Utils.findRequiredViewAsType(source, R.id.editor_count, "field 'editor_count'", TextView.class);
        // Field names don't always follow the id: mindmap fills mindMap, add_img fills
        // addListItemImg, note fills noteLayout, bookmark_img fills bookmarkImageIcon and
        // public_export_layout fills publicExport. Search by id when tracing a view.
        target.mindMap = Utils.findRequiredViewAsType(source, R.id.mindmap, "field 'mindMap'", RelativeLayout.class);
        target.addListItem = Utils.findRequiredViewAsType(source, R.id.add_list_item, "field 'addListItem'", RelativeLayout.class);
        target.addListItemImg = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'addListItemImg'", LorrobexTextView.class);
        target.public_export_layout2 = Utils.findRequiredViewAsType(source, R.id.public_export_layout2, "field 'public_export_layout2'", RelativeLayout.class);
        target.impoert = Utils.findRequiredViewAsType(source, R.id.impoert, "field 'impoert'", RelativeLayout.class);
        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", RelativeLayout.class);
        target.fullscreen = Utils.findRequiredViewAsType(source, R.id.fullscreen, "field 'fullscreen'", RelativeLayout.class);
        target.pageeditor = Utils.findRequiredViewAsType(source, R.id.page_editor, "field 'pageeditor'", RelativeLayout.class);
        target.saveAsTemplate = Utils.findRequiredViewAsType(source, R.id.save_as_template, "field 'saveAsTemplate'", RelativeLayout.class);
        target.noteLayout = Utils.findRequiredViewAsType(source, R.id.note, "field 'noteLayout'", RelativeLayout.class);
        target.notecount = Utils.findRequiredViewAsType(source, R.id.note_count, "field 'notecount'", TextView.class);
        // The print entries come in pairs of an icon (print_img, print_img_ebe, print_img2) and
        // its container (print, print_ebe, print_layout2). Each id is looked up separately, so
        // both halves of every pair must exist in the layout.
        target.print_img = Utils.findRequiredViewAsType(source, R.id.print_img, "field 'print_img'", LorrobexTextView.class);
        target.print = Utils.findRequiredViewAsType(source, R.id.print, "field 'print'", RelativeLayout.class);
        target.print_img_ebe = Utils.findRequiredViewAsType(source, R.id.print_img_ebe, "field 'print_img_ebe'", LorrobexTextView.class);
        target.print_ebe = Utils.findRequiredViewAsType(source, R.id.print_ebe, "field 'print_ebe'", RelativeLayout.class);
        target.print_img2 = Utils.findRequiredViewAsType(source, R.id.print_img2, "field 'print_img2'", LorrobexTextView.class);
        target.print_layout2 = Utils.findRequiredViewAsType(source, R.id.print_layout2, "field 'print_layout2'", RelativeLayout.class);
        target.bookMarkLayout = Utils.findRequiredViewAsType(source, R.id.bookmark, "field 'bookMarkLayout'", RelativeLayout.class);
        target.paintLayout = Utils.findRequiredViewAsType(source, R.id.paint, "field 'paintLayout'", RelativeLayout.class);
        target.paint_parent = Utils.findRequiredViewAsType(source, R.id.paint_parent, "field 'paint_parent'", RelativeLayout.class);
        target.page_editor_img = Utils.findRequiredViewAsType(source, R.id.page_editor_img, "field 'page_editor_img'", LorrobexTextView.class);
        target.impoert_img = Utils.findRequiredViewAsType(source, R.id.impoert_img, "field 'impoert_img'", LorrobexTextView.class);
        target.share_img = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'share_img'", LorrobexTextView.class);
        target.fullscreen_img = Utils.findRequiredViewAsType(source, R.id.fullscreen_img, "field 'fullscreen_img'", LorrobexTextView.class);
        // template_recycler_view is the only RecyclerView here. add_layout, dots_layout and
        // paint_mode are bound as LinearLayout, and the remaining containers as RelativeLayout.
        target.templateRecyclerView = Utils.findRequiredViewAsType(source, R.id.template_recycler_view, "field 'templateRecyclerView'", RecyclerView.class);
        target.add_layout = Utils.findRequiredViewAsType(source, R.id.add_layout, "field 'add_layout'", LinearLayout.class);
        target.save_as_template_img = Utils.findRequiredViewAsType(source, R.id.save_as_template_img, "field 'save_as_template_img'", LorrobexTextView.class);
        target.paint_img_mode = Utils.findRequiredViewAsType(source, R.id.paint_img_mode, "field 'paint_img_mode'", LorrobexTextView.class);
        target.paint_img = Utils.findRequiredViewAsType(source, R.id.paint_img, "field 'paint_img'", LorrobexTextView.class);
        target.paint_conf = Utils.findRequiredViewAsType(source, R.id.paint_conf, "field 'paint_conf'", LorrobexTextView.class);
        target.erase = Utils.findRequiredViewAsType(source, R.id.erase, "field 'erase'", LorrobexTextView.class);
        target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", RelativeLayout.class);
        target.dots_img = Utils.findRequiredViewAsType(source, R.id.dots_img, "field 'dots_img'", LorrobexTextView.class);
        target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", RelativeLayout.class);
        target.sideview8 = Utils.findRequiredViewAsType(source, R.id.sideview8, "field 'sideview8'", RelativeLayout.class);
        target.dots_layout = Utils.findRequiredViewAsType(source, R.id.dots_layout, "field 'dots_layout'", LinearLayout.class);
        // The ids ending in 2 (mindmap2, call2, add_list_item2, add_img2, impoert2, share2,
        // fullscreen2) are separate views from their unsuffixed counterparts and fill separate
        // fields.
        target.mindMap2 = Utils.findRequiredViewAsType(source, R.id.mindmap2, "field 'mindMap2'", RelativeLayout.class);
        target.call2 = Utils.findRequiredViewAsType(source, R.id.call2, "field 'call2'", RelativeLayout.class);
        target.addListItem2 = Utils.findRequiredViewAsType(source, R.id.add_list_item2, "field 'addListItem2'", RelativeLayout.class);
        target.addListItemImg2 = Utils.findRequiredViewAsType(source, R.id.add_img2, "field 'addListItemImg2'", LorrobexTextView.class);
        target.bookmarkImageIcon = Utils.findRequiredViewAsType(source, R.id.bookmark_img, "field 'bookmarkImageIcon'", LorrobexTextView.class);
        target.impoert2 = Utils.findRequiredViewAsType(source, R.id.impoert2, "field 'impoert2'", RelativeLayout.class);
        target.share2 = Utils.findRequiredViewAsType(source, R.id.share2, "field 'share2'", RelativeLayout.class);
        target.fullscreen2 = Utils.findRequiredViewAsType(source, R.id.fullscreen2, "field 'fullscreen2'", RelativeLayout.class);
        target.publicExport = Utils.findRequiredViewAsType(source, R.id.public_export_layout, "field 'publicExport'", RelativeLayout.class);
        target.paint_mode = Utils.findRequiredViewAsType(source, R.id.paint_mode, "field 'paint_mode'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditBookRightMenuLayout target = this.target;
        // Makes unbind single-use: the target reference is dropped on the next line, so a second
        // call finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, in the same order, so the target keeps no
        // references to the bound views. A field added to the constructor needs a matching line
        // here or its view stays referenced.
        target.rightarrow = null;
        target.leftarrow = null;
        target.editor_count = null;
        target.mindMap = null;
        target.addListItem = null;
        target.addListItemImg = null;
        target.public_export_layout2 = null;
        target.impoert = null;
        target.share = null;
        target.fullscreen = null;
        target.pageeditor = null;
        target.saveAsTemplate = null;
        target.noteLayout = null;
        target.notecount = null;
        target.print_img = null;
        target.print = null;
        target.print_img_ebe = null;
        target.print_ebe = null;
        target.print_img2 = null;
        target.print_layout2 = null;
        target.bookMarkLayout = null;
        target.paintLayout = null;
        target.paint_parent = null;
        target.page_editor_img = null;
        target.impoert_img = null;
        target.share_img = null;
        target.fullscreen_img = null;
        target.templateRecyclerView = null;
        target.add_layout = null;
        target.save_as_template_img = null;
        target.paint_img_mode = null;
        target.paint_img = null;
        target.paint_conf = null;
        target.erase = null;
        target.dots = null;
        target.dots_img = null;
        target.call = null;
        target.sideview8 = null;
        target.dots_layout = null;
        target.mindMap2 = null;
        target.call2 = null;
        target.addListItem2 = null;
        target.addListItemImg2 = null;
        target.bookmarkImageIcon = null;
        target.impoert2 = null;
        target.share2 = null;
        target.fullscreen2 = null;
        target.publicExport = null;
        target.paint_mode = null;
    }
}
