package com.google.protobuf;

import protocol.SearchServiceOuterClass;

/**
 * Carries one search response together with a flag saying whether it came from a data refresh.
 */
public class ContentListSearchEvent {
    /**
     * Starts as the empty default message; the constructor and setter replace it as given, without
     * null checks.
     */
    private SearchServiceOuterClass.StoreContentSearchResponse storeContentSearchResponse= SearchServiceOuterClass.StoreContentSearchResponse.getDefaultInstance();
    boolean isDataRefresh;

    public boolean isDataRefresh() {
        return isDataRefresh;
    }

    public void setDataRefresh(boolean dataRefresh) {
        isDataRefresh = dataRefresh;
    }

    /**
     * isRefresh is stored as-is so receivers can tell a refresh from other results.
     */
    public ContentListSearchEvent(SearchServiceOuterClass.StoreContentSearchResponse storeContentSearchResponse, boolean isRefresh) {
        this.storeContentSearchResponse = storeContentSearchResponse;
        this.isDataRefresh=isRefresh;
    }

    public SearchServiceOuterClass.StoreContentSearchResponse getStoreContentSearchResponse() {
        return storeContentSearchResponse;
    }

    public void setStoreContentSearchResponse(SearchServiceOuterClass.StoreContentSearchResponse storeContentSearchResponse) {
        this.storeContentSearchResponse = storeContentSearchResponse;
    }
}
