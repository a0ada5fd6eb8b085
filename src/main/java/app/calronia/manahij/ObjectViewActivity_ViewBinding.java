/*
 * Assigns each @BindView view of ObjectViewActivity by finding its id in the inflated view tree,
 * and clears those fields again on unbind. The one-argument constructor searches the window's
 * decor view, so it must run after setContentView. Each lookup fails with a message naming the
 * field if the view is missing or of the wrong type.
 */
package app.calronia.manahij;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.Media.UniversalMediaController;
import app.calronia.manahij.Media.UniversalVideoView;
import app.calronia.manahij.book.views.ActionbarLayout;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ObjectViewActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterward marks the bindings as cleared.
   */
  private ObjectViewActivity target;

  @UiThread
  public ObjectViewActivity_ViewBinding(ObjectViewActivity target) {
    // Uses the decor view as the search root, so it needs the activity's content already inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObjectViewActivity_ViewBinding(ObjectViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the given class, naming
    // the field in the message.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ActionbarLayout.class);
    target.imagesobject = Utils.findRequiredViewAsType(source, R.id.imagesobject, "field 'imagesobject'", ImageView.class);
    target.webviewobject = Utils.findRequiredViewAsType(source, R.id.webviewobject, "field 'webviewobject'", WebView.class);
    target.popuplayout = Utils.findRequiredViewAsType(source, R.id.popuplayout, "field 'popuplayout'", PopupMainLayout.class);
    target.mediaObject_layout = Utils.findRequiredViewAsType(source, R.id.mediaObject_layout, "field 'mediaObject_layout'", FrameLayout.class);
    target.mMediaControllerObject = Utils.findRequiredViewAsType(source, R.id.media_controller_object, "field 'mMediaControllerObject'", UniversalMediaController.class);
    target.mvideo_object = Utils.findRequiredViewAsType(source, R.id.mvideo_object, "field 'mvideo_object'", UniversalVideoView.class);
    target.mScaleButton = Utils.findRequiredViewAsType(source, R.id.scale_button, "field 'mScaleButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObjectViewActivity target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views.
    target.actionBar = null;
    target.imagesobject = null;
    target.webviewobject = null;
    target.popuplayout = null;
    target.mediaObject_layout = null;
    target.mMediaControllerObject = null;
    target.mvideo_object = null;
    target.mScaleButton = null;
  }
}
