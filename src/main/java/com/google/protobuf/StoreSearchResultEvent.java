package com.google.protobuf;

import protocol.SearchServiceOuterClass;

/**
 * Posted on the EventBus when a store name search returns; carries the search response as is.
 */
public class StoreSearchResultEvent {
    private final SearchServiceOuterClass.StoreSearchResponse searchModels;

    public StoreSearchResultEvent(SearchServiceOuterClass.StoreSearchResponse searchModels) {
        this.searchModels = searchModels;
    }

    public SearchServiceOuterClass.StoreSearchResponse getSearchModels() {
        return searchModels;
    }
}
