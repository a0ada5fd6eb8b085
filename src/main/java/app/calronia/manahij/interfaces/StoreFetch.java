/*
 * Callback that receives one StoreGrpc through storeInfo.
 */
package app.calronia.manahij.interfaces;

import com.google.protobuf.StoreGrpc;

public interface StoreFetch {
    void storeInfo(StoreGrpc storeGrpc);
}
