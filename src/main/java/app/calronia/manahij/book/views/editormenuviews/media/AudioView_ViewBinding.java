/*
 * Binds the child views of an AudioView to that view's fields and later releases them. The
 * two-argument constructor finds each required child of the source view by resource id and assigns
 * it to the target. unbind nulls the same fields so the views can be released, and it may be
 * called only once.
 */
package app.calronia.manahij.book.views.editormenuviews.media;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.calronia.manahij.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class AudioView_ViewBinding implements Unbinder {
  private AudioView target;

  @UiThread
  public AudioView_ViewBinding(AudioView target) {
    // Uses the target itself as the view to search, so its children must already exist.
    this(target, target);
  }

  @UiThread
  public AudioView_ViewBinding(AudioView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs_audio, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_audio, "field 'viewPager'", ViewPager.class);
    target.play_audio = Utils.findRequiredViewAsType(source, R.id.play_audio, "field 'play_audio'", TextView.class);
    target.use_audio = Utils.findRequiredViewAsType(source, R.id.use_audio, "field 'use_audio'", TextView.class);
    // The record controls are bound as plain View, so no class check is made.
    target.start_record = Utils.findRequiredView(source, R.id.start_record, "field 'start_record'");
    target.stop_record = Utils.findRequiredView(source, R.id.stop_record, "field 'stop_record'");
    target.recording_statuss = Utils.findRequiredViewAsType(source, R.id.recording_status, "field 'recording_statuss'", TextView.class);
    target.record_title = Utils.findRequiredViewAsType(source, R.id.record_title, "field 'record_title'", TextView.class);
    target.root_audiio = Utils.findRequiredViewAsType(source, R.id.root_audiio, "field 'root_audiio'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioView target = this.target;
    // A second call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the field resets marks this binder as spent.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.play_audio = null;
    target.use_audio = null;
    target.start_record = null;
    target.stop_record = null;
    target.recording_statuss = null;
    target.record_title = null;
    target.root_audiio = null;
  }
}
