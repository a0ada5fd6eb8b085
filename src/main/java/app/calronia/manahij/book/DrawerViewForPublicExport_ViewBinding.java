/*
 * ButterKnife binding for DrawerViewForPublicExport that looks up five views by id under source
 * and assigns them to the target's fields, with unbind nulling them once. It binds a subset of the
 * tree-view drawer's fields.
 */
package app.calronia.manahij.book;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DrawerViewForPublicExport_ViewBinding implements Unbinder {
  private DrawerViewForPublicExport target;

  @UiThread
  public DrawerViewForPublicExport_ViewBinding(DrawerViewForPublicExport target) {
    // Uses the target itself as the lookup root, so its own hierarchy must contain these ids.
    this(target, target);
  }

  @UiThread
  public DrawerViewForPublicExport_ViewBinding(DrawerViewForPublicExport target, View source) {
    this.target = target;

    // A missing id or a view of another class makes findRequiredViewAsType throw here, before
    // later fields are bound.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", RelativeLayout.class);
    target.treeViewList = Utils.findRequiredViewAsType(source, R.id.treeViewList, "field 'treeViewList'", RecyclerView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.btn_search_edt, "field 'searchEditText'", EditText.class);
    target.clearText = Utils.findRequiredViewAsType(source, R.id.clear_text, "field 'clearText'", LorrobexTextView.class);
    // filterExports is bound as LorrobexTextView here, so the layout view must be one.
    target.filterExports = Utils.findRequiredViewAsType(source, R.id.filter_exports, "field 'filterExports'", LorrobexTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DrawerViewForPublicExport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first makes a second unbind throw instead of nulling the fields again.
    this.target = null;

    target.drawer = null;
    target.treeViewList = null;
    target.searchEditText = null;
    target.clearText = null;
    target.filterExports = null;
  }
}
