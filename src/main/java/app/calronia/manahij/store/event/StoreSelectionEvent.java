/*
 * Event carrying a selected StoreGrpc and its StoreType; both stay null until setStore assigns
 * them together in one call.
 */
package app.calronia.manahij.store.event;

import app.calronia.manahij.store.models.StoreType;

import com.google.protobuf.StoreGrpc;

public class StoreSelectionEvent {
    StoreType storeType;
    StoreGrpc storeNew;
    public void setStore(StoreGrpc storeNew, StoreType storeType) {
        this.storeNew = storeNew;
        this.storeType = storeType;
    }

    public StoreGrpc getStoreNew() {
        return storeNew;
    }

    public StoreType getStoreType() {
        return storeType;
    }

}
