package com.google.protobuf;

import java.util.ArrayList;

/**
 * One page of stores from the store service together with the count the server reports for the
 * whole listing (which can exceed the page size).
 */
public class StoreResponseEvent {
    private final ArrayList<StoreGrpc> storeList;
    private final long totalCount;

    public StoreResponseEvent(ArrayList<StoreGrpc> storeList, long totalCount) {
        this.storeList = storeList;
        this.totalCount = totalCount;
    }

    public ArrayList<StoreGrpc> getStoreList() {
        return storeList;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
