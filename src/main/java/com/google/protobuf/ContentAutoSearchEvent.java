/*
 * Carries one store-content autocomplete response; the field's default instance is replaced by
 * whatever the constructor receives, and getAutoCompletenes returns that same object.
 */
package com.google.protobuf;

import protocol.SearchServiceOuterClass;

public class ContentAutoSearchEvent {


    private SearchServiceOuterClass.StoreContentAutoCompleteResponse autoCompletes=SearchServiceOuterClass.StoreContentAutoCompleteResponse.getDefaultInstance();

    public ContentAutoSearchEvent(SearchServiceOuterClass.StoreContentAutoCompleteResponse autoCompletenes) {
          this.autoCompletes = autoCompletenes;
    }
    public SearchServiceOuterClass.StoreContentAutoCompleteResponse getAutoCompletenes(){
        return autoCompletes;
    }
}
