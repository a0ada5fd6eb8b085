/*
 * Wraps the store, store-content and search gRPC services behind one object. Each public interface
 * method hands off to a private or public helper that builds a protobuf request, sends it through
 * the given blocking stub with gzip compression, and turns the reply into app models such as
 * StoreGrpc, ContentData or response events. Paging, language, parent store and store type live in
 * instance fields, so a caller sets them through the chained setters first, and every request
 * built afterwards reads their current values. The device identifier is read once in the
 * constructor and reused as the uuid on curriculum and content requests. Null input or an unusable
 * reply usually yields null, but the content-list and purchase methods return an empty event
 * instead.
 */
package com.google.protobuf;

import android.content.Context;
import android.util.Log;

import app.calronia.grpc.CheckStoreAcessRequest;
import app.calronia.grpc.CheckStoreAcessResponse;
import app.calronia.grpc.Classification;
import app.calronia.grpc.ClassificationRequest;
import app.calronia.grpc.ClassificationResponse;
import app.calronia.grpc.CurriculumStoreRequest;
import app.calronia.grpc.CurriculumStoreResponse;
import app.calronia.grpc.CurriculumStores;
import app.calronia.grpc.GetAllSubStoreRequest;
import app.calronia.grpc.GetAllSubStoreResponse;
import app.calronia.grpc.GetStoreHierarchyRequest;
import app.calronia.grpc.GetStoreHierarchyResponse;
import app.calronia.grpc.GetStoreRequest;
import app.calronia.grpc.GetStoreResponse;
import app.calronia.grpc.Store;
import app.calronia.grpc.StoreCategories;
import app.calronia.grpc.StoreCategoriesRequest;
import app.calronia.grpc.StoreCategoriesResponse;
import app.calronia.grpc.StoreDetailGroup;
import app.calronia.grpc.StoreDetailRequest;
import app.calronia.grpc.StoreDetailResponse;
import app.calronia.grpc.StoreFilters;
import app.calronia.grpc.StoreHierarchy;
import app.calronia.grpc.StoreRequest;
import app.calronia.grpc.StoreResponse;
import app.calronia.grpc.StoreServiceGrpc;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.event.StoreClassificationsEvent;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store_new.ContentData;

import io.grpc.StatusRuntimeException;

import java.util.ArrayList;
import java.util.List;

import protocol.SearchServiceGrpc;
import protocol.SearchServiceOuterClass;
import protocol.StoreContentSearchServiceGrpc;
import protocol.StoreContentServiceGrpc;
import protocol.StoreContentServiceOuterClass;

/**
 * The settings fields are plain mutable state that every request builder reads, so callers that
 * page independently need their own instance, or must reset skip and limit before each call.
 */
public class StoreRunnable implements GrpcRunnable {
    /**
     * Compressor name passed to withCompression on every call; gRPC registers gzip by default.
     * Because the field is public, static and non-final, a change here alters the encoding of all
     * later requests from every instance.
     */
    public static String COMPRESSION_VALUE = "gzip";

    /**
     * Store visibility sent by ListStore; it has no default, and generated protobuf setters throw
     * on null, so setStoreType must run before getStores.
     */
    private StoreRequest.StoreType storeType;
    /**
     * Page size used by ListStore, GetStoredDetailGroups, searchStoreContent and
     * getStoreContentData; it stays 0 until setLimit is called.
     */
    private int limit;
    /**
     * Offset into the server's result list, shared by the same paged requests; with limit 20, a
     * skip of 40 asks for the third page.
     */
    private int skip = 0;
    private boolean isFeatured;
    /**
     * Preferred language sent with store, single-store, hierarchy, classification, detail-group
     * and category requests.
     */
    private String language = "ARABIC";
    /**
     * Parent store id sent by ListStore together with the other listing settings.
     */
    private String parentStoreId = "";

    /**
     * Filled from the application singleton in the constructor and sent as uuid on curriculum and
     * content requests.
     */
    String deviceId = "";
    /**
     * Field initializers run before the constructor body, so this reference is already set when
     * the constructor reads the device id from it.
     */
    LorrobexApplication lorrobexApplication=LorrobexApplication.getInstance();

    public StoreRequest.StoreType getStoreType() {
        return storeType;
    }

    /**
     * Each setter returns this, so the settings can be chained in one expression before a request
     * method runs.
     */
    public StoreRunnable setStoreType(StoreRequest.StoreType storeType) {
        this.storeType = storeType;
        return this;
    }


    public int getLimit() {
        return limit;
    }

    public StoreRunnable setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public int getSkip() {
        return skip;
    }

    /**
     * Changing skip moves the offset of every later paged request on this instance, not only the
     * next one.
     */
    public StoreRunnable setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public StoreRunnable setisFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public StoreRunnable setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getParentStoreId() {
        return parentStoreId;
    }

    public StoreRunnable setParentStoreId(String parentStoreId) {
        this.parentStoreId = parentStoreId;
        return this;
    }

    /**
     * The device id is captured once here, so a later change in the application singleton is not
     * seen by this instance.
     */
    public StoreRunnable(Context mContext) {
        this.deviceId =lorrobexApplication.getDEVICE_ID();
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    /**
     * Hands off to ListStore, which pages through stores using this instance's type, limit, skip,
     * language and parent id.
     */
    @Override
    public StoreResponseEvent getStores(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub, ArrayList<StoreFilters> filters) throws Exception {
        return ListStore(storeServiceBlockingStub, filters);
    }

    @Override
    public StoreGrpc storeDataById(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub, String storeId, StoreRequest.StoreType storeType) throws Exception {
        // The store type argument is translated to the single-store request's own enum inside
        // singleStore.
        return singleStore(storeServiceBlockingStub, storeId, storeType);
    }

    @Override
    public List<StoreDetailGroup> getStoreDetailGroup(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub, StoreGrpc store) throws Exception {
        // Detail groups are paged with the same limit and skip fields as the store list.
        return GetStoredDetailGroups(storeServiceBlockingStub, store);
    }


    @Override
    public StoreClassificationsEvent getStoreDetailGroupClassifications(Context mContext, StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub, StoreDetailGroup storeDetailGroup) throws Exception {
        // The Context is needed to read the localized first author entry from resources.
        return GetStoredDetailGroupClassification(mContext, storeServiceBlockingStub, storeDetailGroup);
    }

    @Override
    public ArrayList<StoreGrpc> getStoreHierarchy(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub, String storeId) throws Exception {
        // Returns null rather than an empty list when storeId is null.
        return GetStoredHierarchyRequest(storeServiceBlockingStub, storeId);
    }

    /**
     * A null storeId yields a fresh empty list. Otherwise the ids come from the generated
     * response, whose repeated-field list protobuf makes unmodifiable, so callers must copy it
     * before adding or removing ids.
     */
    @Override
    public List<String> getSubStoreIds(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub, String storeId) throws Exception {
        List<String> subList = new ArrayList<>();
        if (storeId != null) {
            GetAllSubStoreRequest getAllSubStoreRequest = GetAllSubStoreRequest.newBuilder()
                    .setStoreId(storeId)
                    .build();
            GetAllSubStoreResponse getAllSubStoreResponse = storeServiceBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .getAllSubStoreIds(getAllSubStoreRequest);

            // A usable reply replaces the empty default list.
            if (getAllSubStoreResponse != null && getAllSubStoreResponse.getStoreIdsList() != null) {
                subList = getAllSubStoreResponse.getStoreIdsList();
            }
        }
        return subList;
    }

    /**
     * Requests detail info for a curriculum id and sends the captured device id as uuid. A null id
     * or a reply with no entries gives null rather than an empty list, so callers must null-check;
     * the list that is returned is the unmodifiable protobuf one.
     */
    @Override
    public List<StoreContentServiceOuterClass.StoreContentDetailInfo> getAllContent(Context mContext, StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentBlockingStub,
                                                      StoreServiceGrpc.StoreServiceStub storeServiceStub, String CurriculumId, StoreDetailGroup storedetail) {
        if (CurriculumId != null) {
            StoreContentServiceOuterClass.StoreContentDetailInfoRequestType infoRequestType=StoreContentServiceOuterClass.StoreContentDetailInfoRequestType.newBuilder()
                    .setUuid(deviceId)
                    .setContentID(CurriculumId)
                    .build();
            StoreContentServiceOuterClass.StoreContentDetailInfoResponseType  storeContentDetailInfoResponseType = storeContentBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .storeContentDetailInfo(infoRequestType);

            if (storeContentDetailInfoResponseType != null && storeContentDetailInfoResponseType.getStoreContentDetailInfoList() != null
                    && storeContentDetailInfoResponseType.getStoreContentDetailInfoList().size()>0) {
                return storeContentDetailInfoResponseType.getStoreContentDetailInfoList();
            }
        }
        return null;
    }


    @Override
    public CheckStoreAcessResponse getStoreAccess(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub, String storeId, String PublishingId) throws Exception {
        // storeAutocompleteSearch and the other search helpers build their requests without
        // reading the paging fields, except searchStoreContent.
        return getStoreAccessData(storeServiceBlockingStub, storeId, PublishingId);
    }

    @Override
    public SearchServiceOuterClass.StoreAutoCompleteResponse getAutocompleteStoreSearch(SearchServiceGrpc.SearchServiceBlockingStub searchServiceBlockingStub,
                                                                                      SearchServiceGrpc.SearchServiceStub storeSearchStub, String searchTerm, boolean isArabic,
                                                                                      StoreType searchStoreTypeValue) {
        // The app StoreType is mapped to the search service's own type inside
        // storeAutocompleteSearch.
        return storeAutocompleteSearch(searchServiceBlockingStub, searchTerm, isArabic, searchStoreTypeValue);
    }
    @Override
    public SearchServiceOuterClass.StoreSearchResponse getStoreSearch(SearchServiceGrpc.SearchServiceBlockingStub searchServiceBlockingStub,
                                                       SearchServiceGrpc.SearchServiceStub storeSearchStub, String searchTerm, boolean isArabic,
                                                       StoreType searchStoreTypeValue) {
        return storeSearchResult(searchServiceBlockingStub, searchTerm, isArabic, searchStoreTypeValue);
    }

    @Override
    public StoreResponseEvent getCurriculm(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub
    ) throws Exception {
        return getCurriculmStore(storeServiceBlockingStub);
    }


    /**
     * A null term gives null. Otherwise the term, the Arabic flag and the mapped store type are
     * sent, and the server reply is returned unchanged.
     */
    private SearchServiceOuterClass.StoreAutoCompleteResponse storeAutocompleteSearch(SearchServiceGrpc.SearchServiceBlockingStub searchServiceBlockingStub, String searchTerm,
                                                       boolean isArabic, StoreType searchStoreTypeValue) {
        if (searchTerm != null) {
            // PRIVATE is the default, so only a StoreType whose getStoreType() is PUBLIC switches
            // the search to public stores; a null argument or any other type stays private.
            SearchServiceOuterClass.SearchStoreType searchStoreType = SearchServiceOuterClass.SearchStoreType.PRIVATE;
            if (searchStoreTypeValue != null && searchStoreTypeValue.getStoreType() == StoreRequest.StoreType.PUBLIC) {
                searchStoreType = SearchServiceOuterClass.SearchStoreType.PUBLIC;
            }

            SearchServiceOuterClass.StoreAutoCompleteRequest searchRequest = SearchServiceOuterClass.StoreAutoCompleteRequest.newBuilder()
                    .setStoreName(searchTerm)
                    .setIsArabic(isArabic)
                    .setSearchStoreType(searchStoreType)
                    .build();
            SearchServiceOuterClass.StoreAutoCompleteResponse storeAutoCompleteResponse = searchServiceBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .getStoreAutoComplete(searchRequest);

            if (storeAutoCompleteResponse != null) {
                // Logs the number of suggestions at error level under the storeAutoComplete tag.
                Log.e("storeAutoComplete", "storeAutoCompleteResponse " + storeAutoCompleteResponse.getStoreAutoCompleteCount());
                return storeAutoCompleteResponse;
            }
        }
        return null;
    }


    /**
     * Uses the same term check and type mapping as storeAutocompleteSearch, but always asks for
     * the first 100 matches from offset 0 instead of using the instance's paging fields.
     */
    private SearchServiceOuterClass.StoreSearchResponse storeSearchResult(SearchServiceGrpc.SearchServiceBlockingStub searchServiceBlockingStub, String searchTerm,
                                                       boolean isArabic, StoreType searchStoreTypeValue) {
        if (searchTerm != null) {
            SearchServiceOuterClass.SearchStoreType searchStoreType = SearchServiceOuterClass.SearchStoreType.PRIVATE;
            if (searchStoreTypeValue != null && searchStoreTypeValue.getStoreType() == StoreRequest.StoreType.PUBLIC) {
                searchStoreType = SearchServiceOuterClass.SearchStoreType.PUBLIC;
            }

            // Protobuf builder setters overwrite earlier values, so the second setSearchStoreType
            // decides the type and the request carries the mapped searchStoreType.
            SearchServiceOuterClass.StoreSearchRequest searchRequest = SearchServiceOuterClass.StoreSearchRequest.newBuilder()
                    .setIsArabic(isArabic)
                    .setLimit(100)
                    .setSkip(0)
                    .setStoreName(searchTerm)
                    .setSearchStoreType(SearchServiceOuterClass.SearchStoreType.PUBLIC)
                    .setSearchStoreType(searchStoreType)
                    .setIsArabic(isArabic)
                    .build();
            SearchServiceOuterClass.StoreSearchResponse storeSearchResponse = searchServiceBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .storeSearch(searchRequest);

            if (storeSearchResponse != null) {
                return storeSearchResponse;
            }
        }
        return null;
    }

    /**
     * Builds an access check for a store and published-content pair. When storeId is set,
     * PublishingId must be non-null because generated setters throw on null; a null storeId gives
     * null.
     */
    private CheckStoreAcessResponse getStoreAccessData(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, String storeId, String PublishingId) {
        if (storeId != null) {
            CheckStoreAcessRequest getAllSubStoreRequest = CheckStoreAcessRequest.newBuilder().setStoreId(storeId)
                    .setPublishContentId(PublishingId)
                    .build();
            CheckStoreAcessResponse response = storeServiceBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .checkStoreAcess(getAllSubStoreRequest);

            if (response != null) {
                return response;
            }
        }
        return null;
    }


    /**
     * Produces two lists: classifications converted from the reply, and an author list whose first
     * entry is a localized string followed by the server's author names.
     */
    private StoreClassificationsEvent GetStoredDetailGroupClassification(Context mContext, StoreServiceGrpc.StoreServiceBlockingStub storeSearchBlockingStub, StoreDetailGroup storedetailGroupRequest) throws StatusRuntimeException {
        ArrayList<ClassificationExtra> classificationList = new ArrayList<>();
        ArrayList<ClassificationExtra> list = new ArrayList<>();
        // This entry is added before the call, so if the server returns authors A and B the author
        // list ends with three items, the localized entry first.
        ClassificationExtra classificationExtra = new ClassificationExtra();
        classificationExtra.setClassificationName(mContext.getResources().getString(R.string.al));
        list.add(classificationExtra);
        StoreClassificationsEvent storeClassificationsEvent = new StoreClassificationsEvent(classificationList, list);
        // With a null group the prepared event is discarded and null is returned, so callers must
        // handle null and get no default author entry in that case.
        if (storedetailGroupRequest != null) {
            ClassificationRequest classificationRequest = ClassificationRequest.newBuilder()
                    .setPreferredLanguage(language)
                    .setStoredDetailGroupId(storedetailGroupRequest.getStoreDetailsGroupId())
                    .build();
            ClassificationResponse storedetailGroupResponse = storeSearchBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .getClassifications(classificationRequest);
            // Both lists are filled only on a usable reply, with classifications and author names
            // appended in reply order.
            if (storedetailGroupResponse != null && storedetailGroupResponse.getClassificationList() != null  && storedetailGroupResponse.getAuthorListList() != null) {
                List<String> authorlist=storedetailGroupResponse.getAuthorListList();
                for (Classification classification : storedetailGroupResponse.getClassificationList()) {
                    classificationList.add(new ClassificationExtra(classification));
                }
                for (String classification : authorlist) {
                    ClassificationExtra classification_ = new ClassificationExtra();
                    classification_.setClassificationName(classification);
                    list.add(classification_);
                }
                storeClassificationsEvent.setAuthorList(list);
                storeClassificationsEvent.setClassificationList(classificationList);
                return storeClassificationsEvent;
            }
        }
        return null;
    }

    /**
     * Wraps each hierarchy entry in a StoreGrpc, keeping reply order. Returns null for a null
     * storeId and an empty list when the reply has no entries.
     */
    private ArrayList<StoreGrpc> GetStoredHierarchyRequest(StoreServiceGrpc.StoreServiceBlockingStub storeSearchBlockingStub, String storeId) throws
            StatusRuntimeException {
        ArrayList<StoreGrpc> storeList = new ArrayList<>();
        if (storeId != null) {
            GetStoreHierarchyRequest getStoreHierarchyRequest = GetStoreHierarchyRequest.newBuilder()
                    .setStoreId(storeId)
                    .setPreferredLanguage(getLanguage())
                    .build();
            GetStoreHierarchyResponse storeResponse = storeSearchBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .getStoreHierarchy(getStoreHierarchyRequest);
            if (storeResponse != null && storeResponse.getStoreHierarchyList() != null) {
                for (StoreHierarchy store : storeResponse.getStoreHierarchyList()) {
                    storeList.add(new StoreGrpc(store));
                }
                return storeList;
            }
        }
        return null;
    }

    /**
     * Builds the paged store request from all instance settings. It returns the converted stores
     * with the server's total count, which a caller can compare with skip plus limit to decide
     * whether another page exists.
     */
    private StoreResponseEvent ListStore(StoreServiceGrpc.StoreServiceBlockingStub storeSearchBlockingStub, ArrayList<StoreFilters> filters) throws
            StatusRuntimeException {
        ArrayList<StoreGrpc> storeList = new ArrayList<>();
        // addAllFilters throws on a null collection, so a null argument becomes an empty list,
        // which applies no filters.
        if (filters == null) {
            filters = new ArrayList<>();
        }
        // getStoreType() must be non-null here, since setStoreType on the builder throws on null.
        StoreRequest storeRequest = StoreRequest.newBuilder()
                .setStoreType(getStoreType())
                .setLimit(limit)
                .setSkip(skip)
                .setPreferredLanguage(language)
                .setParentStoreId(parentStoreId)
                .setUuid("")
                .addAllFilters(filters)
                .build();
        // Logs the current offset at error level for each listing request.
        Log.e("ListStore", "ListStore skip: " + skip);
        StoreResponse storeResponse = storeSearchBlockingStub
                .withCompression(COMPRESSION_VALUE)
                .getStores(storeRequest);
        if (storeResponse != null && storeResponse.getStoresList() != null) {
            for (Store store : storeResponse.getStoresList()) {
                storeList.add(new StoreGrpc(store));
            }
            return new StoreResponseEvent(storeList, storeResponse.getTotalCount());
        }
        return null;
    }

    /**
     * Requests the curriculum stores for this device. Unlike ListStore it sends no paging settings
     * and has no null-input path.
     */
    private StoreResponseEvent getCurriculmStore(StoreServiceGrpc.StoreServiceBlockingStub storeSearchBlockingStub) throws
            StatusRuntimeException {
        ArrayList<StoreGrpc> storeList = new ArrayList<>();
        CurriculumStoreRequest curriculumStoreRequest = CurriculumStoreRequest.newBuilder()
                .setUuid(deviceId).build();
        Log.e("ListStore", "ListStore skip: " + skip);
        CurriculumStoreResponse curriculumStoreResponse = storeSearchBlockingStub
                .withCompression(COMPRESSION_VALUE)
                .getCurriculumStores(curriculumStoreRequest);
        if (curriculumStoreResponse != null && curriculumStoreResponse.getCurriculumStoresList() != null) {
            for (CurriculumStores store : curriculumStoreResponse.getCurriculumStoresList()) {
                storeList.add(new StoreGrpc(store));
            }
            // getCurriculumStoresCount is the number of entries in this reply, so the event's
            // count equals the list size rather than a server-side total.
            return new StoreResponseEvent(storeList, curriculumStoreResponse.getCurriculumStoresCount());
        }
        return null;
    }

    /**
     * Lists the content of one curriculum store and wraps each entry in ContentData; store must be
     * non-null because its id is read directly.
     */
    private ArrayList<ContentData> getCurriculumStoreRequest(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeSearchBlockingStub,
                                                             StoreGrpc store) throws
            StatusRuntimeException {
        ArrayList<ContentData> storeList = new ArrayList<>();
        StoreContentServiceOuterClass.CurriculumStoreContentRequest curriculumStoreRequest = StoreContentServiceOuterClass.CurriculumStoreContentRequest.newBuilder()
                .setCurriculumStoreId(store.getStoreId()).setUuid(deviceId).build();
        Log.e("ListStore", "ListStore skip: " + skip);
        StoreContentServiceOuterClass.CurriculumStoreContentResponse curriculumStoreResponse = storeSearchBlockingStub
                .withCompression(COMPRESSION_VALUE)
                .getCurriculumStoreContent(curriculumStoreRequest);
        if (curriculumStoreResponse != null && curriculumStoreResponse.getCurriculumStoreContentList() != null) {
            for (StoreContentServiceOuterClass.CurriculumStoreContent content : curriculumStoreResponse.getCurriculumStoreContentList()) {
                storeList.add(new ContentData(content));
            }
            return storeList;
        }
        return null;
    }

    /**
     * Fetches one store by id; storeId must be non-null because the generated setter throws on
     * null.
     */
    private StoreGrpc singleStore(StoreServiceGrpc.StoreServiceBlockingStub storeSearchBlockingStub, String storeId, StoreRequest.StoreType storeType) throws
            StatusRuntimeException {
        // StoreRequest and GetStoreRequest use separate enums, so the type is translated: PUBLIC
        // maps to PUBLIC, while null or any other value, such as PRIVATE, maps to PRIVATE.
        GetStoreRequest.StoreType storeType_Final = GetStoreRequest.StoreType.PRIVATE;
        if (storeType != null && storeType == StoreRequest.StoreType.PUBLIC) {
            storeType_Final = GetStoreRequest.StoreType.PUBLIC;
        }

        GetStoreRequest getStoreRequest = GetStoreRequest.newBuilder()
                .setStoreId(storeId)
                .setStoreType(storeType_Final)
                .setPreferredLanguage(language)
                .build();
        Log.e("ListStore", "ListStore skip: " + skip);
        GetStoreResponse storeResponse = storeSearchBlockingStub
                .withCompression(COMPRESSION_VALUE)
                .getStore(getStoreRequest);

        // The single store in the reply is wrapped in a StoreGrpc.
        if (storeResponse != null && storeResponse.getStores() != null) {
            return new StoreGrpc(storeResponse.getStores());
        }
        return null;
    }

    /**
     * Lists a store's detail groups with the instance's language, limit and skip. Returns null for
     * a null store, and otherwise the generated, unmodifiable group list.
     */
    private List<StoreDetailGroup> GetStoredDetailGroups(StoreServiceGrpc.StoreServiceBlockingStub storeSearchBlockingStub, StoreGrpc storedetailGroupRequest) throws StatusRuntimeException {
        if (storedetailGroupRequest != null) {
            StoreDetailRequest storedetailGroupRequest1 = StoreDetailRequest.newBuilder()
                    .setStoreId(storedetailGroupRequest.getStoreId())
                    .setPreferredLanguage(language)
                    .setLimit(limit)
                    .setSkip(skip)
                    .build();
            StoreDetailResponse storedetailGroupResponse = storeSearchBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .getStoredDetailGroups(storedetailGroupRequest1);
            if (storedetailGroupResponse != null && storedetailGroupResponse.getStoreDetailGroupList() != null) {
                return storedetailGroupResponse.getStoreDetailGroupList();
            }
        }
        return null;
    }

    @Override
    public StoreContentResponseEvent getStoreContent(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentServiceBlockingStub,
                                                     StoreContentServiceGrpc.StoreContentServiceStub storeContentServiceStub, StoreGrpc store,
                                                     StoreDetailGroup storeDetailGroup, ArrayList<StoreContentServiceOuterClass.Filters> filters, boolean isReset) throws Exception {
        // The isReset flag is passed on as getStoreContentData's isDownload argument and stored in
        // the resulting event.
        return getStoreContentData(storeContentServiceBlockingStub, store, storeDetailGroup, filters, isReset);
    }

    @Override
    public ArrayList<ContentData> getStoreCurriculum(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentServiceBlockingStub,
                                                     StoreGrpc store) throws Exception {
        // Sends the store id and device id and returns null only if the reply is unusable.
        return getCurriculumStoreRequest(storeContentServiceBlockingStub, store);
    }


    @Override
    public ContentData getStoreContentDetail(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentServiceBlockingStub,
                                                                           StoreContentServiceGrpc.StoreContentServiceStub storeContentServiceStub
            , ContentData storeData, StoreDetailGroup storeDetailGroup, boolean isDownload) throws Exception {
        // getStoreContentDataDetail updates the given ContentData from the server when details are
        // found, and otherwise hands it back unchanged.
        return getStoreContentDataDetail(storeContentServiceBlockingStub, storeData, storeDetailGroup, isDownload);
    }

    @Override
    public SearchServiceOuterClass.StoreContentAutoCompleteResponse getContentAutoSearch(StoreContentSearchServiceGrpc.StoreContentSearchServiceBlockingStub storeContentBlockingStub, StoreContentSearchServiceGrpc.StoreContentSearchServiceStub storeContentSearchStub,
                                                                                        String title, boolean isArabic,
                                                                                        String storeDetailGrpId) {
        // A null title gives null from contentSearchForHint.
        return contentSearchForHint(storeContentBlockingStub, storeContentSearchStub, title, isArabic, storeDetailGrpId);
    }


    @Override
    public SearchServiceOuterClass.StoreContentSearchResponse searchContentList(StoreContentSearchServiceGrpc.StoreContentSearchServiceBlockingStub storeContentBlockingStub,
                                                                                                         StoreContentSearchServiceGrpc.StoreContentSearchServiceStub storeContentSearchStub, String searchTerm,
                                                                                                         String storeDetailGrpId) {
        // Results are paged by this instance's limit and skip inside searchStoreContent.
        return searchStoreContent(storeContentBlockingStub, storeContentSearchStub, searchTerm, storeDetailGrpId);
    }

    @Override
    public List<StoreCategories> getAllStoreCategories(StoreServiceGrpc.StoreServiceBlockingStub storeServiceBlockingStub, StoreServiceGrpc.StoreServiceStub storeServiceStub) {
        // Returns the categories in the instance's language, or null if the reply is unusable.
        return getStoreCategories(storeServiceBlockingStub);
    }

    /**
     * Never returns null: with no purchases the event holds an empty list and count 0, otherwise
     * it holds one ContentData per purchase and the number of entries in this reply.
     */
    @Override
    public MyPurchasesResponseEvent getMyPurchasedContent(StoreContentServiceGrpc.StoreContentServiceBlockingStub mBlockingStub, StoreServiceGrpc.StoreServiceStub mStub) {
        ArrayList<ContentData> contentData = new ArrayList<>();
        MyPurchasesResponseEvent CoverResponseEvent = new MyPurchasesResponseEvent(contentData,0);
        // The request has no fields set, so none of this instance's settings affect the reply.
        StoreContentServiceOuterClass.MyPurchasedContentResquest requestByteString =StoreContentServiceOuterClass.MyPurchasedContentResquest.newBuilder().build();
        StoreContentServiceOuterClass.MyPurchasedContentResponse myPurchasedContentResponse = mBlockingStub.withCompression(COMPRESSION_VALUE)
                .getMyPurchasedContent(requestByteString);

        if (myPurchasedContentResponse != null && myPurchasedContentResponse.getMyPurchasedContentList() != null) {
            for (StoreContentServiceOuterClass.MyPurchasedContent data : myPurchasedContentResponse.getMyPurchasedContentList())
                contentData.add(new ContentData(data));
            CoverResponseEvent = new MyPurchasesResponseEvent(contentData, myPurchasedContentResponse.getMyPurchasedContentCount());
        }
        return CoverResponseEvent;
    }



    /**
     * Fetches categories in the instance's language and returns the generated list, or null if the
     * reply is unusable.
     */
    public List<StoreCategories>  getStoreCategories(StoreServiceGrpc.StoreServiceBlockingStub storeSearchBlockingStub) {

        StoreCategoriesRequest storiesRequest = StoreCategoriesRequest.newBuilder()
                .setPreferredLanguage(language)
                .build();

        Log.e("ListStore", "ListStore skip: " + skip);

        StoreCategoriesResponse storeCategoriesResponse = storeSearchBlockingStub
                .withCompression(COMPRESSION_VALUE)
                .getStoreCategories(storiesRequest);

        if (storeCategoriesResponse != null && storeCategoriesResponse.getStoreCategoriesList() != null) {
            return storeCategoriesResponse.getStoreCategoriesList();
        }
        return null;
    }


    //content Service Grpc

    public SearchServiceOuterClass.StoreContentAutoCompleteResponse contentSearchForHint(StoreContentSearchServiceGrpc.StoreContentSearchServiceBlockingStub storeContentBlockingStub,
                                                                                         StoreContentSearchServiceGrpc.StoreContentSearchServiceStub storeContentSearchStub,String title, boolean isArabic,
                                                                                         String storeDetailGrpId) {

        // Sends the title and detail group id for autocomplete hints. When the title is set,
        // storeDetailGrpId must be non-null because protobuf setters reject null; a null title
        // gives null.
        if (title != null) {
            SearchServiceOuterClass.StoreContentAutoCompleteRequest getCoverAutoCompleteRequest = SearchServiceOuterClass.StoreContentAutoCompleteRequest
                    .newBuilder().setTitle(title).setStoreDetailGrpId(storeDetailGrpId).build();
            SearchServiceOuterClass.StoreContentAutoCompleteResponse coverAutoCompleteResponse = storeContentBlockingStub.withCompression(COMPRESSION_VALUE)
                    .getStoreContentAutoComplete(getCoverAutoCompleteRequest);

            if (coverAutoCompleteResponse != null) {
                return coverAutoCompleteResponse;
            }
        }

        return null;

    }


    /**
     * Full content search within one detail group, paged by the instance's limit and skip, unlike
     * storeSearchResult, which fixes its own page.
     */
    public SearchServiceOuterClass.StoreContentSearchResponse searchStoreContent(StoreContentSearchServiceGrpc.StoreContentSearchServiceBlockingStub storeContentBlockingStub,
                                                                                StoreContentSearchServiceGrpc.StoreContentSearchServiceStub storeContentSearchStub, String searchTerm,
                                                                                String storeDetailGrpId) {

        if (searchTerm != null) {
            SearchServiceOuterClass.StoreContentSearchRequest getCoverSearchRequest = SearchServiceOuterClass.StoreContentSearchRequest.newBuilder()
                    .setSearchKey(searchTerm)
                    .setStoreDetailGrpId(storeDetailGrpId)
                    .setLimit(limit)
                    .setSkip(skip)
                    .build();
            SearchServiceOuterClass.StoreContentSearchResponse GetSearchResponse = storeContentBlockingStub.withCompression(COMPRESSION_VALUE)
                    .searchStoreContent(getCoverSearchRequest);

            if (GetSearchResponse != null) {
                return GetSearchResponse;
            }
        }
        return null;
    }



    /**
     * Returns the passed ContentData as is when content is null or the server finds no detail.
     * Otherwise the first detail entry is applied through updateDetails together with the download
     * flag, and that call's result is returned.
     */
    private ContentData getStoreContentDataDetail(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentServiceBlockingStub,
                                                  ContentData content, StoreDetailGroup storeDetailGroup,
                                                  boolean isDownload) {

        if (content != null) {
            // The item is identified by its publish id, and the captured device id is sent as
            // uuid.
            StoreContentServiceOuterClass.StoreContentDetailInfoRequestType contentDetailInfoRequestType = StoreContentServiceOuterClass.StoreContentDetailInfoRequestType.newBuilder()
                    .setUuid(deviceId)
                    .setContentID(content.getPublishId())
                    .build();

            // Protobuf messages are immutable, so adding the store detail id means copying through
            // toBuilder and rebuilding; without a group the request goes out without it.
            if (storeDetailGroup != null && storeDetailGroup.getStoreDetailId() != null) {
                contentDetailInfoRequestType = contentDetailInfoRequestType.toBuilder()
                        .setStoreDetailId(storeDetailGroup.getStoreDetailId())
                        .build();
            }

            StoreContentServiceOuterClass.StoreContentDetailInfoResponseType responseType = storeContentServiceBlockingStub
                    .withCompression(COMPRESSION_VALUE)
                    .storeContentDetailInfo(contentDetailInfoRequestType);

            if (responseType != null && responseType.getStoreContentDetailInfoList() != null
                    && responseType.getStoreContentDetailInfoList().size() > 0) {
                // Only the first entry of the detail list is used, and any further entries are
                // ignored.
                return content.updateDetails(responseType.getStoreContentDetailInfoList().get(0), isDownload);
            }

        }
        return content;
    }

    /**
     * Always returns a non-null event. The default has an empty list and total 0 when the group,
     * the store or its type is missing; otherwise it holds the converted content page and the
     * server's total count, with the group and flag passed back for the caller.
     */
    private StoreContentResponseEvent getStoreContentData(StoreContentServiceGrpc.StoreContentServiceBlockingStub storeContentServiceBlockingStub,
                                                          StoreGrpc store, StoreDetailGroup storeDetailGroup,
                                                          ArrayList<StoreContentServiceOuterClass.Filters> filters,
                                                          boolean isDownload) {
        ArrayList<ContentData> storeData = new ArrayList<>();
        StoreContentResponseEvent event = new StoreContentResponseEvent(storeData, 0L, storeDetailGroup, isDownload);
        if (storeDetailGroup != null && store != null && store.getStoreType() != null) {

            // The default here is PUBLIC, the reverse of singleStore: only a store whose type is
            // PRIVATE requests private content, and PUBLIC or any other value stays PUBLIC.
            StoreContentServiceOuterClass.ListStoreContentRequest.StoreContentType storeContentType = StoreContentServiceOuterClass.ListStoreContentRequest.StoreContentType.PUBLIC;
            if (store.getStoreType().getStoreType() == StoreRequest.StoreType.PRIVATE) {
                storeContentType = StoreContentServiceOuterClass.ListStoreContentRequest.StoreContentType.PRIVATE;
            }

            StoreContentServiceOuterClass.ListStoreContentRequest.Builder builder = StoreContentServiceOuterClass.ListStoreContentRequest.newBuilder()
                    .setSkip(getSkip())
                    .setLimit(getLimit())
                    .setStoreContentType(storeContentType)
                    .setStoreDetailId(storeDetailGroup.getStoreDetailId())
                    .setStoreId(store.getStoreId());

            // Filters are added only when present, so a null list never reaches addAllFilters.
            if (filters != null && filters.size() > 0) {
                builder.addAllFilters(filters);
            }

            // Limit and skip are set again from the same fields the getters read above, so the
            // final request uses the instance's current paging.
            StoreContentServiceOuterClass.ListStoreContentRequest contentRequest = builder
                    .setLimit(limit)
                    .setSkip(skip)
                    .setUuid(deviceId)
                    .build();


            // Content is selected by store detail id together with the store id and the mapped
            // content type set on the builder.
            StoreContentServiceOuterClass.ListStoreContentResponse contentResponse = storeContentServiceBlockingStub.withCompression(COMPRESSION_VALUE)
                    .getStoreContentByStoreDetailId(contentRequest);
            if (contentResponse != null && contentResponse.getStoreContentList() != null) {
                for (StoreContentServiceOuterClass.StoreContent storeContent : contentResponse.getStoreContentList()) {
                    storeData.add(new ContentData(storeContent));
                }
                return new StoreContentResponseEvent(storeData, contentResponse.getTotalCount(), storeDetailGroup, isDownload);
            }
        }
        return event;
    }
}
