/*
 * Callback for back navigation that receives a store as its target.
 */
package app.calronia.manahij.store.interfaces;

import com.google.protobuf.StoreGrpc;

public interface OnBackPressedListener {
        void goBack(StoreGrpc goToHome);
}
