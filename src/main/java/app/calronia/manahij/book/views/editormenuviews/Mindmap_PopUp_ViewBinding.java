/*
 * Connects a Mindmap_PopUp to the views of its layout and disconnects it again, following
 * ButterKnife's Unbinder contract. The constructor looks up seven required views by id in the
 * source view, casts each to its field's type and stores it on the target; the one-argument form
 * searches the target itself. unbind drops the target reference and then nulls the same seven
 * fields, so it can succeed only once per binding.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Mindmap_PopUp_ViewBinding implements Unbinder {
  private Mindmap_PopUp target;

  @UiThread
  public Mindmap_PopUp_ViewBinding(Mindmap_PopUp target) {
    this(target, target);
  }

  @UiThread
  public Mindmap_PopUp_ViewBinding(Mindmap_PopUp target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when an id is absent or the view has another
    // type, so the layout must hold all seven ids with these types.
    target.root_mindmap = Utils.findRequiredViewAsType(source, R.id.root_mindmap, "field 'root_mindmap'", RelativeLayout.class);
    target.closepopup = Utils.findRequiredViewAsType(source, R.id.closepopup, "field 'closepopup'", LorrobexTextView.class);
    target.mindmapgrid = Utils.findRequiredViewAsType(source, R.id.mindmapgrid, "field 'mindmapgrid'", GridView.class);
    target.mindmap_name = Utils.findRequiredViewAsType(source, R.id.mindmap_name, "field 'mindmap_name'", EditText.class);
    target.create = Utils.findRequiredViewAsType(source, R.id.create, "field 'create'", TextView.class);
    target.no_mindmap = Utils.findRequiredViewAsType(source, R.id.no_mindmap, "field 'no_mindmap'", ImageView.class);
    target.no_mindmap_content = Utils.findRequiredViewAsType(source, R.id.no_mindmap_content, "field 'no_mindmap_content'", LorrobexRobotoRegular.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Mindmap_PopUp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_mindmap = null;
    target.closepopup = null;
    target.mindmapgrid = null;
    target.mindmap_name = null;
    target.create = null;
    target.no_mindmap = null;
    target.no_mindmap_content = null;
  }
}
