/*
 * Callback for a store info click, passing the clicked view and the store.
 */
package app.calronia.manahij.store.interfaces;

import android.view.View;

import com.google.protobuf.StoreGrpc;

public interface OnStoreInfoClicked {
    void onStoreInfoClicked(View view,StoreGrpc storeNew);

}
