/*
 * Binds the dialog's four views by id into the fragment's fields and clears them on unbind. The
 * field nooorplusmain is read from the id nooorcodemain, so both names must change together.
 */
package app.calronia.manahij;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class AvailableFeatures_ViewBinding implements Unbinder {
  private AvailableFeatures target;

  @UiThread
  public AvailableFeatures_ViewBinding(AvailableFeatures target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or its view is not of the given
    // class, and the message names the quoted field.
    target.nooorplusmain = Utils.findRequiredViewAsType(source, R.id.nooorcodemain, "field 'nooorplusmain'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.codes_listRecycler = Utils.findRequiredViewAsType(source, R.id.codes_list, "field 'codes_listRecycler'", RecyclerView.class);
    target.closepopup = Utils.findRequiredViewAsType(source, R.id.closepopup, "field 'closepopup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvailableFeatures target = this.target;
    // Unbinding works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nooorplusmain = null;
    target.tabLayout = null;
    target.codes_listRecycler = null;
    target.closepopup = null;
  }
}
