/*
 * Each instance is built for one request type and one search text. doInBackground picks the
 * StoreRunnable call for that type, and onPostExecute posts the matching EventBus event. Store
 * autocomplete, store name search and history results travel through three fields, set on the
 * worker thread and read on the main thread. The content cases keep their responses local. Content
 * searches read storeDetailGroupId, and only the content result list uses the paging values and
 * the refresh flag.
 */
package com.google.protobuf;

import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.loadmore.StoreRequestTypeGrpc;
import app.calronia.manahij.store.models.StoreType;

import io.grpc.ManagedChannel;

import org.greenrobot.eventbus.EventBus;

import protocol.SearchHistoryServiceGrpc;
import protocol.SearchHistoryServiceOuterClass;
import protocol.SearchServiceGrpc;
import protocol.SearchServiceOuterClass;
import protocol.StoreContentSearchServiceGrpc;

/**
 * Runs one of four search kinds, chosen by StoreRequestTypeGrpc, or reads the account's recent
 * store searches (SEARCH_HISTORY, posted as the RecentHistoryDocResponse). Store results are posted to
 * EventBus from onPostExecute. Content results are posted from the background thread as soon as
 * they arrive.
 */
@SuppressWarnings("ALL")
public class GrpcStoreSearch extends AsyncTask {


    Context mContext;

    private final ManagedChannel channel;
    LorrobexApplication lorrobexApplication;

    StoreType storeType;
    private String searchText;
    /**
     * Paging values used only by CONTENT_AUTO_RESULT, where skipData goes to setSkip and
     * initialPageSize to setLimit. For example, 20 and 10 send skip 20 and limit 10. The other
     * request types ignore both.
     */
    int skipData = 0;
    int initialPageSize = 0;

    /**
     * Read only by the two content cases, so setStoreDetailGroupId must be called before execute()
     * for those.
     */
    String storeDetailGroupId = "";
    /**
     * Forwarded unchanged inside ContentListSearchEvent; no other request type uses it.
     */
    boolean isDataRefresh;

    public String getStoreDetailGroupId() {
        return storeDetailGroupId;
    }

    public void setStoreDetailGroupId(String storeDetailGroupId) {
        this.storeDetailGroupId = storeDetailGroupId;
    }

    StoreRequestTypeGrpc storeRequestTypeGrpc;

    public GrpcStoreSearch(Context mContext, StoreType storeType,  String searchText, int skipData, int initialPageSize, boolean isDataRefresh, StoreRequestTypeGrpc storeRequestTypeGrpc) {
        this.storeRequestTypeGrpc = storeRequestTypeGrpc;
        this.searchText = searchText;
        this.mContext = mContext;

        this.storeType = storeType;

        this.skipData = skipData;
        this.isDataRefresh = isDataRefresh;

        this.initialPageSize = initialPageSize;

        this.lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        this.channel = lorrobexApplication.getGrpcConnector().getGrpcChannel();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (storeRequestTypeGrpc != null) {
            switch (storeRequestTypeGrpc) {
                case STORE_AUTO:
                    break;
                case STORE_NAME_SEARCH:
                    break;
            }
        }


    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (Utils.isNetworkAvailable(mContext, false)) {
            if (channel != null) {
                SearchServiceGrpc.SearchServiceBlockingStub searchServiceBlockingStub = SearchServiceGrpc.newBlockingStub(channel);

                // Cleared before the switch, so a failed STORE_AUTO call leaves null, and
                // onPostExecute still posts a StoreAutoSearchEvent carrying null.
                this.storeAutoCompleteResponse = null;
                this.searchResponse = null;
                StoreRunnable storeRunnable = new StoreRunnable(mContext);

                // True only for a non-null language equal to "ar" in any case. The flag goes to
                // StoreRunnable instead of a language name.
                boolean isArabic = (lorrobexApplication.getLanguage() != null && lorrobexApplication.getLanguage().equalsIgnoreCase("ar")) ? true : false;

                // Two StoreRunnable instances are kept apart: receiver serves the store cases and
                // storeRunnable the content cases. A store type set on receiver therefore does not
                // reach the content calls.
                StoreRunnable receiver = new StoreRunnable(mContext);
                if (storeRequestTypeGrpc != null) {
                    switch (storeRequestTypeGrpc) {
                        case STORE_AUTO:
                            try {
                                // A null StoreType sends a null store type rather than skipping
                                // the setter.
                                receiver.setStoreType(storeType != null ? storeType.getStoreType() : null);
                                storeAutoCompleteResponse = receiver.getAutocompleteStoreSearch( searchServiceBlockingStub,  SearchServiceGrpc.newStub(channel), searchText, isArabic, storeType);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case STORE_NAME_SEARCH:
                            // the Search tab searches all stores, with no store type
                            receiver.setStoreType(storeType != null ? storeType.getStoreType() : null);
                            searchResponse = receiver.getStoreSearch(searchServiceBlockingStub, SearchServiceGrpc.newStub(channel), searchText, isArabic, storeType);
                            // each store search goes into the account's search history, which the
                            // Search tab lists as its recent searches
                            try {
                                // Sent after the search whatever its result. It has its own try
                                // block, so a failure here leaves searchResponse as it was.
                                SearchHistoryServiceGrpc.newBlockingStub(channel).searchHistoryRecords(
                                        SearchHistoryServiceOuterClass.SearchHistoryDocRequest.newBuilder().setSearchKey(searchText).build());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case SEARCH_HISTORY:
                            try {
                                // A failure leaves recentHistory null, and onPostExecute then
                                // posts nothing for this type.
                                recentHistory = SearchHistoryServiceGrpc.newBlockingStub(channel).recentSearchHistory(
                                        SearchHistoryServiceOuterClass.RecentHistoryDocRequest.newBuilder().setSearchResource("STORE").build());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case CONTENT_AUTO:
                            StoreContentSearchServiceGrpc.StoreContentSearchServiceBlockingStub searchContentServiceBlockingStub = StoreContentSearchServiceGrpc.newBlockingStub(channel);
                            // Nothing is posted for a null response, and onPostExecute has no case
                            // for the content types, so subscribers get no event at all then.
                            // Because this posts from the worker thread, EventBus calls
                            // POSTING-mode subscribers on that thread.
                            SearchServiceOuterClass.StoreContentAutoCompleteResponse storeContentAutoCompleteResponse = storeRunnable.getContentAutoSearch(searchContentServiceBlockingStub, StoreContentSearchServiceGrpc.newStub(channel),  searchText, isArabic, storeDetailGroupId);
                            if (storeContentAutoCompleteResponse != null) {
                                EventBus.getDefault().post(new ContentAutoSearchEvent(storeContentAutoCompleteResponse));
                            }
                            break;

                        case CONTENT_AUTO_RESULT:
                            StoreContentSearchServiceGrpc.StoreContentSearchServiceBlockingStub storeContentSearchServiceBlockingStub = StoreContentSearchServiceGrpc.newBlockingStub(channel);
                            SearchServiceOuterClass.StoreContentSearchResponse searchListResponse = storeRunnable.setLimit(initialPageSize).setSkip(skipData).searchContentList( storeContentSearchServiceBlockingStub, StoreContentSearchServiceGrpc.newStub(channel), searchText, storeDetailGroupId);

                            if (searchListResponse != null) {
                                // The group ID and refresh flag ride along with the response in
                                // the event.
                                EventBus.getDefault().post(new ContentListSearchEvent(searchListResponse, isDataRefresh, storeDetailGroupId));
                            }
                            break;

                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        if (storeRequestTypeGrpc != null) {
            switch (storeRequestTypeGrpc) {
                case STORE_AUTO:
                    // Posted even when the response is null, unlike the history case below.
                    EventBus.getDefault().post(new StoreAutoSearchEvent(storeAutoCompleteResponse));
                    break;
                case STORE_NAME_SEARCH:
                    EventBus.getDefault().post(new StoreSearchResultEvent(searchResponse));
                    break;
                case SEARCH_HISTORY:
                    if (recentHistory != null) {
                        EventBus.getDefault().post(recentHistory);
                    }
                    break;
            }
        }

    }

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order.
     */
    SearchServiceOuterClass.StoreAutoCompleteResponse storeAutoCompleteResponse;
    SearchServiceOuterClass.StoreSearchResponse searchResponse;
    SearchHistoryServiceOuterClass.RecentHistoryDocResponse recentHistory;

}
