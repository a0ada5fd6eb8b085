/*
 * Declares the store's gRPC requests as blocking methods, each taking stubs of the service it
 * calls. GrpcGetSingleStore, GrpcPurchaseContent, GrpcStoreCategories and GrpcStoreContent create
 * those stubs from the application's shared channel and call these methods inside doInBackground,
 * so calls may block. The language, limit and skip are not parameters. Callers set them on
 * StoreRunnable before the call; for example, GrpcStoreContent sets all three and then calls
 * getStoreContent. Methods declared throws Exception pass failures to the task's catch block. The
 * others cannot throw checked exceptions.
 */
package com.google.protobuf;

import android.content.Context;

import app.calronia.grpc.CheckStoreAcessResponse;
import app.calronia.grpc.StoreCategories;
import app.calronia.grpc.StoreDetailGroup;
import app.calronia.grpc.StoreFilters;
import app.calronia.grpc.StoreRequest;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.store.event.StoreClassificationsEvent;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store_new.ContentData;

import java.util.ArrayList;
import java.util.List;

import protocol.SearchServiceGrpc;
import protocol.SearchServiceOuterClass;
import protocol.StoreContentSearchServiceGrpc;
import protocol.StoreContentServiceGrpc;
import protocol.StoreContentServiceOuterClass;

/**
 * The store's gRPC calls, one method per request the store screens make. StoreRunnable is the
 * implementation; each method takes the stubs of the service it calls.
 */
public interface GrpcRunnable {

    /**
     * Takes a list of StoreFilters. Returns a StoreResponseEvent, the same event type getCurriculm
     * returns.
     */
    StoreResponseEvent getStores(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub,
                                 ArrayList<StoreFilters> filters) throws Exception;

    /**
     * GrpcGetSingleStore calls this with the store type it wants. When that task gets a NOT_FOUND
     * status back, it shows no alert.
     */
    StoreGrpc storeDataById(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub,
                            String storeId, StoreRequest.StoreType storeType) throws Exception;

    /**
     * Takes a StoreGrpc the caller already holds, for example one returned by storeDataById.
     */
    List<StoreDetailGroup> getStoreDetailGroup(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub,
                                               StoreGrpc store) throws Exception;

    /**
     * Unlike its neighbours, this method also takes a Context and returns a ready event object.
     */
    StoreClassificationsEvent getStoreDetailGroupClassifications(Context mContext, StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub,
                                                                 StoreServiceGrpc.StoreServiceStub storeServiceStub, StoreDetailGroup storeDetailGroup) throws Exception;

    /**
     * Returns the stores for the given id as StoreGrpc objects.
     */
    ArrayList<StoreGrpc> getStoreHierarchy(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub,
                                           String storeId) throws Exception;

    /**
     * Returns only the ids, not StoreGrpc objects.
     */
    List<String> getSubStoreIds(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub,
                                String storeId) throws Exception;

    /**
     * Has no throws clause, so an implementation must handle checked failures itself. Takes a
     * content-service blocking stub paired with a store-service async stub.
     */
    List<StoreContentServiceOuterClass.StoreContentDetailInfo> getAllContent(Context mContext, StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentBlockingStub,
                                                                             StoreServiceGrpc.StoreServiceStub storeServiceStub, String CurriculumId, StoreDetailGroup storedetail);

    /**
     * Takes both a store id and a publishing id.
     */
    CheckStoreAcessResponse getStoreAccess(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub,
                                           String storeId, String PublishingId) throws Exception;

    /**
     * The language comes in here as the isArabic flag, not through the language set on the
     * runnable. Has no throws clause.
     */
    SearchServiceOuterClass.StoreAutoCompleteResponse getAutocompleteStoreSearch(SearchServiceGrpc.SearchServiceBlockingStub searchServiceBlockingStub,
                                                                                 SearchServiceGrpc.SearchServiceStub storeSearchStub, String searchTerm, boolean isArabic,
                                                                                 StoreType searchStoreTypeValue);

    /**
     * Takes the same inputs as getAutocompleteStoreSearch but returns a full search response. Has
     * no throws clause.
     */
    SearchServiceOuterClass.StoreSearchResponse getStoreSearch(SearchServiceGrpc.SearchServiceBlockingStub searchServiceBlockingStub,
                                                               SearchServiceGrpc.SearchServiceStub storeSearchStub, String searchTerm, boolean isArabic,
                                                               StoreType searchStoreTypeValue);

    /**
     * Takes only the stubs, with no filters or id.
     */
    StoreResponseEvent getCurriculm(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub) throws Exception;

    /**
     * GrpcStoreContent passes its merged filter list and its dataRefresh flag as isReset.
     */
    StoreContentResponseEvent getStoreContent(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentServiceBlockingStub,
                                              StoreContentServiceGrpc.StoreContentServiceStub storeContentServiceStub, StoreGrpc store,
                                              StoreDetailGroup storeDetailGroup, ArrayList<StoreContentServiceOuterClass.Filters> filters, boolean isReset) throws Exception;

    /**
     * Takes only a blocking stub and a store, and returns a list of ContentData.
     */
    ArrayList<ContentData> getStoreCurriculum(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentServiceBlockingStub,
                                              StoreGrpc store) throws Exception;

    /**
     * Takes the ContentData to look up, its detail group, and an isDownload flag.
     */
    ContentData getStoreContentDetail(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentServiceBlockingStub,
                                      StoreContentServiceGrpc.StoreContentServiceStub storeContentServiceStub,
                                      ContentData storeData, StoreDetailGroup storeDetailGroup, boolean isDownload) throws Exception;

    /**
     * Autocomplete over contents, limited to the given store detail group id. Has no throws
     * clause.
     */
    SearchServiceOuterClass.StoreContentAutoCompleteResponse getContentAutoSearch(StoreContentSearchServiceGrpc.StoreContentSearchServiceBlockingStub storeContentBlockingStub,
                                                                                 StoreContentSearchServiceGrpc.StoreContentSearchServiceStub storeContentSearchStub,
                                                                                 String title, boolean isArabic, String storeDetailGrpId);

    /**
     * Takes a search term and a group id but no language flag, unlike getContentAutoSearch.
     */
    SearchServiceOuterClass.StoreContentSearchResponse searchContentList(StoreContentSearchServiceGrpc.StoreContentSearchServiceBlockingStub storeContentBlockingStub,
                                                                         StoreContentSearchServiceGrpc.StoreContentSearchServiceStub storeContentSearchStub,
                                                                         String searchTerm, String storeDetailGrpId);

    /**
     * Has no throws clause. GrpcStoreCategories still wraps the call in try/catch to catch runtime
     * exceptions.
     */
    List<StoreCategories> getAllStoreCategories(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub);

    /**
     * Takes a content-service blocking stub and a store-service async stub, which is exactly what
     * GrpcPurchaseContent passes.
     */
    MyPurchasesResponseEvent getMyPurchasedContent(StoreContentServiceGrpc.StoreContentServiceBlockingStub mBlockingStub, StoreServiceGrpc.StoreServiceStub mStub);
}
