/*
 * Copies the nine views of the inflated url layout into UrlView's fields and clears them again on
 * unbind. ButterKnife.bind in UrlView.intz uses this class, so the fields are filled before intz
 * installs any listener.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UrlView_ViewBinding implements Unbinder {
  private UrlView target;

  @UiThread
  public UrlView_ViewBinding(UrlView target) {
    // With one argument the target view is also the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public UrlView_ViewBinding(UrlView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or has another type, naming the field in
    // its message.
    target.notva = Utils.findRequiredViewAsType(source, R.id.notva, "field 'notva'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.urltext = Utils.findRequiredViewAsType(source, R.id.urltext, "field 'urltext'", EditText.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.descText, "field 'descText'", EditText.class);
    target.checkBox4 = Utils.findRequiredViewAsType(source, R.id.checkBox4, "field 'checkBox4'", CheckBox.class);
    target.configure = Utils.findRequiredViewAsType(source, R.id.configure, "field 'configure'", Button.class);
    target.root_url = Utils.findRequiredViewAsType(source, R.id.root_url, "field 'root_url'", RelativeLayout.class);
    target.colorParent = Utils.findRequiredViewAsType(source, R.id.colorParent, "field 'colorParent'", LinearLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UrlView target = this.target;
    // Nulling target on the first unbind makes a second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind each bound field of UrlView is null.
    target.notva = null;
    target.progress = null;
    target.urltext = null;
    target.descText = null;
    target.checkBox4 = null;
    target.configure = null;
    target.root_url = null;
    target.colorParent = null;
    target.spinner = null;
  }
}
