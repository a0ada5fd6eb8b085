/*
 * Carries one store autocomplete response from whoever posts it to its receivers.
 */
package com.google.protobuf;

import protocol.SearchServiceOuterClass;

public class StoreAutoSearchEvent {

    /**
     * The default instance is replaced by the constructor's argument, so the getter returns
     * exactly what was passed, null included.
     */
    private SearchServiceOuterClass.StoreAutoCompleteResponse autoCompletes = SearchServiceOuterClass.StoreAutoCompleteResponse.getDefaultInstance();

    public StoreAutoSearchEvent(SearchServiceOuterClass.StoreAutoCompleteResponse autoCompletes){
        this.autoCompletes = autoCompletes;
    }

    public SearchServiceOuterClass.StoreAutoCompleteResponse getAutoCompletenes(){
        return autoCompletes;
    }
}
