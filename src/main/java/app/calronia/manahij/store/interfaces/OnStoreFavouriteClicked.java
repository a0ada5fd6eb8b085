/*
 * Callback that reports a store together with its favourite flag.
 */
package app.calronia.manahij.store.interfaces;

import com.google.protobuf.StoreGrpc;

public interface OnStoreFavouriteClicked {
    void onStoreFavouriteClicked(StoreGrpc storeNew, boolean isFavourite);
}
