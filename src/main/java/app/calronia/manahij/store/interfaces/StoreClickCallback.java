/*
 * Callback with two paths: a category was selected, or a store was selected together with its
 * sub-type.
 */
package app.calronia.manahij.store.interfaces;

import app.calronia.grpc.StoreCategories;
import app.calronia.manahij.store.models.StoreType;

import com.google.protobuf.StoreGrpc;

public interface StoreClickCallback {
    void onStoreCategorySelected(StoreCategories category);

    void onStoreSelected(StoreGrpc store, StoreType subType);
}
