/*
 * Connects ContactsInBook's five @BindView fields to views in its inflated layout and clears them
 * again. The constructor looks up each id under source and casts the view to the field's type,
 * failing if a view is absent or of another type. unbind sets every field back to null and may run
 * only once.
 */
package app.calronia.manahij.elesson;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.SegmentedRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactsInBook_ViewBinding implements Unbinder {
  private ContactsInBook target;

  @UiThread
  public ContactsInBook_ViewBinding(ContactsInBook target) {
    // Uses the target itself as the root to search, which is what ButterKnife.bind(this) in
    // initViews relies on.
    this(target, target);
  }

  @UiThread
  public ContactsInBook_ViewBinding(ContactsInBook target, View source) {
    this.target = target;

    target.contactList = Utils.findRequiredViewAsType(source, R.id.contactList, "field 'contactList'", RecyclerView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    target.btnSegmentGroup = Utils.findRequiredViewAsType(source, R.id.btn_segment_group, "field 'btnSegmentGroup'", SegmentedRadioButton.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.btn_search_edt, "field 'searchEditText'", EditText.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clear_text, "field 'clearSearch'", LorrobexTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsInBook target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactList = null;
    target.parentLayout = null;
    target.btnSegmentGroup = null;
    target.searchEditText = null;
    target.clearSearch = null;
  }
}
