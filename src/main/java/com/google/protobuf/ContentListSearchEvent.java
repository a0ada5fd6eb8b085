package com.google.protobuf;

import protocol.SearchServiceOuterClass;

/**
 * Carries one search response together with the group id it was searched in and a flag saying
 * whether it came from a data refresh.
 */
public class ContentListSearchEvent {
    /**
     * Starts as the empty default message; the constructor and setter replace it as given, without
     * null checks.
     */
    private SearchServiceOuterClass.StoreContentSearchResponse storeContentSearchResponse= SearchServiceOuterClass.StoreContentSearchResponse.getDefaultInstance();
    boolean isDataRefresh;
    String storeDetailGroupId;

    public boolean isDataRefresh() {
        return isDataRefresh;
    }

    public void setDataRefresh(boolean dataRefresh) {
        isDataRefresh = dataRefresh;
    }

    /**
     * The group id the search ran in.
     */
    public String getStoreDetailGroupId() {
        return storeDetailGroupId;
    }

    /**
     * isRefresh and the searched group id are stored as-is so receivers can tell a refresh from
     * other results, and their own group's results from another's.
     */
    public ContentListSearchEvent(SearchServiceOuterClass.StoreContentSearchResponse storeContentSearchResponse, boolean isRefresh, String storeDetailGroupId) {
        this.storeContentSearchResponse = storeContentSearchResponse;
        this.isDataRefresh=isRefresh;
        this.storeDetailGroupId = storeDetailGroupId;
    }

    public SearchServiceOuterClass.StoreContentSearchResponse getStoreContentSearchResponse() {
        return storeContentSearchResponse;
    }

    public void setStoreContentSearchResponse(SearchServiceOuterClass.StoreContentSearchResponse storeContentSearchResponse) {
        this.storeContentSearchResponse = storeContentSearchResponse;
    }
}
