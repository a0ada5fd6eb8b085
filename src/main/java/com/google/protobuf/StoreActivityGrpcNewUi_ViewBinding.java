/*
 * Binds the view fields of StoreActivityGrpcNewUi to views found by id in a view tree, and clears
 * them again on unbind. Optional lookups leave a field null when its id is not in the tree.
 * Required lookups throw when the view is absent. The one-argument constructor searches the
 * activity's whole window.
 */
package com.google.protobuf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StoreActivityGrpcNewUi_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind, which marks the bindings as cleared.
   */
  private StoreActivityGrpcNewUi target;

  @UiThread
  public StoreActivityGrpcNewUi_ViewBinding(StoreActivityGrpcNewUi target) {
    // Using the window's decor view as the root lets the lookups find any view in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreActivityGrpcNewUi_ViewBinding(StoreActivityGrpcNewUi target, View source) {
    this.target = target;

    // Optional binding: if the layout has no such id, the field is set to null, so activity code
    // must null-check it.
    target.navigationRecyclerView = Utils.findOptionalViewAsType(source, R.id.navigation_recycler_view, "field 'navigationRecyclerView'", RecyclerView.class);
    // This id is taken from the com.cjj.R resource class rather than the app's own R.
    target.home = Utils.findOptionalViewAsType(source, com.cjj.R.id.home, "field 'home'", LorrobexTextView.class);
    target.bottombar = Utils.findOptionalViewAsType(source, R.id.bottombar, "field 'bottombar'", LinearLayout.class);
    target.featuredLayout = Utils.findOptionalViewAsType(source, R.id.featured_layout, "field 'featuredLayout'", RelativeLayout.class);
    target.myStores = Utils.findOptionalViewAsType(source, R.id.my_stores, "field 'myStores'", RelativeLayout.class);
    target.searchLayout = Utils.findOptionalViewAsType(source, R.id.search_layout, "field 'searchLayout'", RelativeLayout.class);
    // Required binding: a missing view throws IllegalStateException here, naming the field in the
    // message.
    target.updateLayout = Utils.findRequiredViewAsType(source, R.id.update_layout, "field 'updateLayout'", RelativeLayout.class);
    target.progressLayout = Utils.findOptionalViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    target.searchIcon = Utils.findOptionalViewAsType(source, R.id.search, "field 'searchIcon'", LorrobexTextView.class);
    // Bound from the lorrobex_image id and cast to ImageView; it is required, like updateLayout.
    target.noootImageView = Utils.findRequiredViewAsType(source, R.id.lorrobex_image, "field 'noootImageView'", ImageView.class);
    target.web = Utils.findOptionalViewAsType(source, R.id.web, "field 'web'", LorrobexTextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.searchContainer = Utils.findOptionalViewAsType(source, R.id.searchContainer, "field 'searchContainer'", RelativeLayout.class);
    target.mainStoreContainer = Utils.findRequiredViewAsType(source, R.id.store_container, "field 'mainStoreContainer'", FrameLayout.class);
    target.subStoreContainer = Utils.findRequiredViewAsType(source, R.id.sub_store_container, "field 'subStoreContainer'", FrameLayout.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'searchRecyclerView'", RecyclerView.class);
    target.cancelSearch = Utils.findRequiredViewAsType(source, R.id.cancel_search, "field 'cancelSearch'", LorrobexRobotoMedium.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreActivityGrpcNewUi target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any further unbind call sees the bindings as already
    // released.
    this.target = null;

    // Every field bound in the constructor is nulled, so the activity holds no references to the
    // views after unbinding.
    target.navigationRecyclerView = null;
    target.home = null;
    target.bottombar = null;
    target.featuredLayout = null;
    target.myStores = null;
    target.searchLayout = null;
    target.updateLayout = null;
    target.progressLayout = null;
    target.searchIcon = null;
    target.noootImageView = null;
    target.web = null;
    target.searchView = null;
    target.searchContainer = null;
    target.mainStoreContainer = null;
    target.subStoreContainer = null;
    target.searchRecyclerView = null;
    target.cancelSearch = null;
  }
}
