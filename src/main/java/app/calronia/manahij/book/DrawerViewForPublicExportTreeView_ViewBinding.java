/*
 * ButterKnife binding that fills the view fields of a DrawerViewForPublicExportTreeView from its
 * layout and clears them again. The constructor looks up each id under source and assigns the cast
 * view to the matching field; unbind sets those fields to null and may run only once per binding.
 */
package app.calronia.manahij.book;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

public class DrawerViewForPublicExportTreeView_ViewBinding implements Unbinder {
  private DrawerViewForPublicExportTreeView target;

  @UiThread
  public DrawerViewForPublicExportTreeView_ViewBinding(DrawerViewForPublicExportTreeView target) {
    // Uses the target itself as the lookup root, so the views must lie inside the target's own
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public DrawerViewForPublicExportTreeView_ViewBinding(DrawerViewForPublicExportTreeView target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view is not of the given class,
    // so the layout must hold all nine ids with matching types.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", RelativeLayout.class);
    target.export_progress = Utils.findRequiredViewAsType(source, R.id.export_progress, "field 'export_progress'", RelativeLayout.class);
    target.downloadingMsg = Utils.findRequiredViewAsType(source, R.id.downloadingMsg, "field 'downloadingMsg'", TextView.class);
    target.treeViewList = Utils.findRequiredViewAsType(source, R.id.treeViewList, "field 'treeViewList'", RecyclerView.class);
    target.no_alert = Utils.findRequiredViewAsType(source, R.id.no_alert, "field 'no_alert'", TextView.class);
    // Field names and ids differ here: searchEditText comes from btn_search_edt and clearText from
    // clear_text.
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.btn_search_edt, "field 'searchEditText'", EditText.class);
    target.clearText = Utils.findRequiredViewAsType(source, R.id.clear_text, "field 'clearText'", LorrobexTextView.class);
    target.filterExports = Utils.findRequiredViewAsType(source, R.id.filter_exports, "field 'filterExports'", TextView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", MaterialRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DrawerViewForPublicExportTreeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first makes any later unbind call throw the exception above.
    this.target = null;

    target.drawer = null;
    target.export_progress = null;
    target.downloadingMsg = null;
    target.treeViewList = null;
    target.no_alert = null;
    target.searchEditText = null;
    target.clearText = null;
    target.filterExports = null;
    target.pullToRefresh = null;
  }
}
