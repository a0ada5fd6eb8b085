/*
 * Callback for a share click, passing the clicked view, the store and the related content data.
 */
package app.calronia.manahij.store.interfaces;

import android.view.View;

import app.calronia.manahij.store_new.ContentData;

import com.google.protobuf.StoreGrpc;

public interface OnStoreShareClicked {
    void onStoreShareClicked(View view,StoreGrpc storeNew, ContentData contentData);
}
