/*
 * Callback with two results: a store with its list of parent stores, or a store with its
 * StoreRequest.StoreType.
 */
package app.calronia.manahij.interfaces;

import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;

import app.calronia.grpc.StoreRequest;

public interface StoreFamilyFetch {
    void storeInfo(ArrayList<StoreGrpc> parentStores, StoreGrpc store);

    void storeDetail(StoreGrpc store, StoreRequest.StoreType storeType);
}
