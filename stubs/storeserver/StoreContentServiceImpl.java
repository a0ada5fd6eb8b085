// Stands in for the store back end's protocol.StoreContentService (content lists of a store's
// detail group with filters, sorting and paging, content details with the download link, the
// caller's purchases, curriculum contents): answers the app's StoreContentServiceGrpc calls from
// the catalogue. Download and cover links point at the store server's book HTTP endpoint.
package storeserver;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import protocol.StoreContentServiceGrpc;
import protocol.StoreContentServiceOuterClass;

public class StoreContentServiceImpl extends StoreContentServiceGrpc.StoreContentServiceImplBase {

    private final Catalogue catalogue;
    final Supplier<String> httpBaseUrl;

    public StoreContentServiceImpl(Catalogue catalogue, Supplier<String> httpBaseUrl) {
        this.catalogue = catalogue;
        this.httpBaseUrl = httpBaseUrl;
    }

    String coverUrl(Catalogue.Content content) {
        return content.cover == null || content.cover.isEmpty() ? "" : httpBaseUrl.get() + "/covers/" + content.cover;
    }

    /** The book zip's link, only for a content with a file that the caller may download; a signed-in caller's carries her key. */
    String zipUrl(Catalogue.Content content, Catalogue.User user) {
        if (content.file == null || content.file.isEmpty() || !catalogue.mayDownload(content, user)) {
            return "";
        }
        return httpBaseUrl.get() + "/books/" + content.publishId + ".zip" + key(content, user);
    }

    private String key(Catalogue.Content content, Catalogue.User user) {
        return user == null ? "" : "?key=" + catalogue.downloadKey(content, user);
    }

    StoreContentServiceOuterClass.StoreContent toStoreContent(Catalogue.Content content) {
        return StoreContentServiceOuterClass.StoreContent.newBuilder()
                .setPublishId(content.publishId)
                .setTitle(content.title)
                .setDescription(content.description)
                .setAuthor(content.author)
                .setThumbnailUrl(coverUrl(content))
                .setLanguage(content.language)
                .setPageCount(content.pageCount)
                .setLastModified(content.lastModified)
                .setPrice(content.price)
                .setType(content.type)
                .setIsContentFree(content.isContentFree)
                .build();
    }

    StoreContentServiceOuterClass.StoreContentDetailInfo toDetail(Catalogue.Content content, Catalogue.User user) {
        Object[] found = content.groupId == null ? null : catalogue.group(content.groupId);
        Catalogue.Group group = found == null ? null : (Catalogue.Group) found[1];
        return StoreContentServiceOuterClass.StoreContentDetailInfo.newBuilder()
                .setPublishId(content.publishId)
                .setTitle(content.title)
                .setDescription(content.description)
                .setAuthor(content.author)
                .setThumbnailUrl(coverUrl(content))
                .setLanguage(content.language)
                .setPageCount(content.pageCount)
                .setLastModified(content.lastModified)
                .setPrice(content.price)
                .setType(content.type)
                .setIsContentFree(content.isContentFree)
                .setZipUrl(zipUrl(content, user))
                .setCreatedAt(content.createdAt)
                .setFileSize(fileSize(content))
                .setStartIndexFile("")
                .setIsLandscape(content.isLandscape)
                .setInAppId(content.inAppId)
                .setIsDefaultFeature(content.featureCodes.isEmpty())
                .setIsFeaturesSubscribe(content.storeId != null && catalogue.store(content.storeId) != null
                        && catalogue.isSubscribed(catalogue.store(content.storeId), user))
                .setModifiedSearchXmlDate("")
                .setXmlSearchUrl(content.searchIndex.isEmpty() || zipUrl(content, user).isEmpty() ? ""
                        : httpBaseUrl.get() + "/books/" + content.publishId + "_search.zip" + key(content, user))
                .addAllFeatureCodes(content.featureCodes)
                .setStoreId(content.storeId == null ? "" : content.storeId)
                .setStoreDetailGroupId(group == null ? "" : group.id)
                .setStoreDetailId(group == null ? "" : (group.detailId == null ? group.id : group.detailId))
                .build();
    }

    String fileSize(Catalogue.Content content) {
        if (content.file == null || content.file.isEmpty()) {
            return "0";
        }
        return String.valueOf(new java.io.File(catalogue.dataDir, "books/" + content.file).length());
    }

    /** The contents of a store (all its groups), as the GetStoreContent page. */
    @Override
    public void getStoreContent(StoreContentServiceOuterClass.ListStoreContentRequestType request,
                                StreamObserver<StoreContentServiceOuterClass.ListStoreContentResponseType> responseObserver) {
        List<Catalogue.Content> contents = new ArrayList<>();
        for (Catalogue.Content content : catalogue.contents) {
            if (request.getStoreId().equals(content.storeId)) {
                contents.add(content);
            }
        }
        StoreContentServiceOuterClass.ListStoreContentResponseType.Builder response =
                StoreContentServiceOuterClass.ListStoreContentResponseType.newBuilder().setTotalCount(contents.size());
        for (Catalogue.Content content : StoreServiceImpl.page(contents, request.getSkip(), request.getLimit())) {
            response.addStoreContent(toStoreContent(content));
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    @Override
    public void storeContentDetailInfo(StoreContentServiceOuterClass.StoreContentDetailInfoRequestType request,
                                       StreamObserver<StoreContentServiceOuterClass.StoreContentDetailInfoResponseType> responseObserver) {
        StoreContentServiceOuterClass.StoreContentDetailInfoResponseType.Builder response =
                StoreContentServiceOuterClass.StoreContentDetailInfoResponseType.newBuilder();
        Catalogue.Content content = catalogue.content(request.getContentID());
        if (content != null) {
            response.addStoreContentDetailInfo(toDetail(content, Caller.user(catalogue)));
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    /** The contents the caller bought (known from the call's NAS token). */
    @Override
    public void getMyPurchasedContent(StoreContentServiceOuterClass.MyPurchasedContentResquest request,
                                      StreamObserver<StoreContentServiceOuterClass.MyPurchasedContentResponse> responseObserver) {
        Catalogue.User user = Caller.user(catalogue);
        StoreContentServiceOuterClass.MyPurchasedContentResponse.Builder response = StoreContentServiceOuterClass.MyPurchasedContentResponse.newBuilder();
        if (user != null) {
            for (String publishId : user.purchasedContents) {
                Catalogue.Content content = catalogue.content(publishId);
                if (content != null) {
                    response.addMyPurchasedContent(StoreContentServiceOuterClass.MyPurchasedContent.newBuilder()
                            .setPublishId(content.publishId)
                            .setTitle(content.title)
                            .setDescription(content.description)
                            .setAuthor(content.author)
                            .setThumbnailUrl(coverUrl(content))
                            .setLanguage(content.language)
                            .setPageCount(content.pageCount)
                            .setLastModified(content.lastModified)
                            .setPrice(content.price)
                            .setType(content.type)
                            .setIsContentFree(content.isContentFree)
                            .setZipUrl(zipUrl(content, user))
                            .setCreatedAt(content.createdAt)
                            .setFileSize(fileSize(content))
                            .setStartIndexFile("")
                            .setInAppId(content.inAppId)
                            .setIsDefaultFeature(content.featureCodes.isEmpty())
                            .setIsFeaturesSubscribe(false)
                            .setModifiedSearchXmlDate("")
                            .addAllFeatureCodes(content.featureCodes)
                            .build());
                }
            }
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    @Override
    public void getContentByInAppId(StoreContentServiceOuterClass.ContentByInAppIdRequest request,
                                    StreamObserver<StoreContentServiceOuterClass.ContentByInAppIdResponse> responseObserver) {
        Catalogue.User user = Caller.user(catalogue);
        StoreContentServiceOuterClass.ContentByInAppIdResponse.Builder response = StoreContentServiceOuterClass.ContentByInAppIdResponse.newBuilder();
        for (Catalogue.Content content : catalogue.contents) {
            if (!content.inAppId.isEmpty() && content.inAppId.equalsIgnoreCase(request.getInAppId())) {
                response.addStoreContentDetailInfo(toDetail(content, user));
            }
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    /** The contents of a curriculum store and of the stores below it. */
    @Override
    public void getCurriculumStoreContent(StoreContentServiceOuterClass.CurriculumStoreContentRequest request,
                                          StreamObserver<StoreContentServiceOuterClass.CurriculumStoreContentResponse> responseObserver) {
        Catalogue.User user = Caller.user(catalogue);
        Catalogue.Store store = catalogue.store(request.getCurriculumStoreId());
        if (store == null || !catalogue.isVisible(store, user)) {
            responseObserver.onError(Status.NOT_FOUND.withDescription("store " + request.getCurriculumStoreId()).asRuntimeException());
            return;
        }
        StoreContentServiceOuterClass.CurriculumStoreContentResponse.Builder response =
                StoreContentServiceOuterClass.CurriculumStoreContentResponse.newBuilder();
        for (Catalogue.Content content : catalogue.contents) {
            if (content.storeId != null && catalogue.coveredBy(content.storeId, java.util.Collections.singletonList(store.storeId))) {
                StoreContentServiceOuterClass.StoreContentDetailInfo detail = toDetail(content, user);
                response.addCurriculumStoreContent(StoreContentServiceOuterClass.CurriculumStoreContent.newBuilder()
                        .setPublishId(detail.getPublishId())
                        .setTitle(detail.getTitle())
                        .setDescription(detail.getDescription())
                        .setAuthor(detail.getAuthor())
                        .setThumbnailUrl(detail.getThumbnailUrl())
                        .setLanguage(detail.getLanguage())
                        .setPageCount(detail.getPageCount())
                        .setLastModified(detail.getLastModified())
                        .setPrice(detail.getPrice())
                        .setType(detail.getType())
                        .setIsContentFree(detail.getIsContentFree())
                        .setZipUrl(detail.getZipUrl())
                        .setCreatedAt(detail.getCreatedAt())
                        .setFileSize(detail.getFileSize())
                        .setStartIndexFile(detail.getStartIndexFile())
                        .setIsLandscape(detail.getIsLandscape())
                        .setInAppId(detail.getInAppId())
                        .setIsDefaultFeature(detail.getIsDefaultFeature())
                        .setIsFeaturesSubscribe(detail.getIsFeaturesSubscribe())
                        .setModifiedSearchXmlDate(detail.getModifiedSearchXmlDate())
                        .setXmlSearchUrl(detail.getXmlSearchUrl())
                        .addAllFeatureCodes(detail.getFeatureCodesList())
                        .setStoreId(detail.getStoreId())
                        .setStoreDetailGroupId(detail.getStoreDetailGroupId())
                        .setStoreDetailId(detail.getStoreDetailId())
                        .build());
            }
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    @Override
    public void getContentWithStoreDetail(StoreContentServiceOuterClass.ContentWithStoreDetailRequest request,
                                          StreamObserver<StoreContentServiceOuterClass.ContentWithStoreDetailResponse> responseObserver) {
        StoreContentServiceOuterClass.ContentWithStoreDetailResponse.Builder response = StoreContentServiceOuterClass.ContentWithStoreDetailResponse.newBuilder();
        Catalogue.Content content = catalogue.content(request.getContentID());
        if (content != null) {
            response.addStoreContentDetailInfo(toDetail(content, Caller.user(catalogue)));
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    /**
     * The contents of one detail group of a store the caller can open (a public store, or one opened
     * to the caller), whichever type the app names it by (the Search tab names every store it finds
     * PUBLIC), as its detail groups are listed. Filters: contentType (ALL = any), price FREE/PAID,
     * author, classificationOne / subClassificationOne / subClassificationTwo (a classification
     * id the content carries), sort ASC/DESC with sortColumn title, createdAt, price or
     * lastModified. Paged by skip and limit (0 = all), with the total before paging.
     */
    @Override
    public void getStoreContentByStoreDetailId(StoreContentServiceOuterClass.ListStoreContentRequest request,
                                               StreamObserver<StoreContentServiceOuterClass.ListStoreContentResponse> responseObserver) {
        Catalogue.User user = Caller.user(catalogue);
        Catalogue.Store store = catalogue.store(request.getStoreId());
        boolean open = store != null && catalogue.isVisible(store, user);
        Object[] found = catalogue.group(request.getStoreDetailId());
        if (!open || found == null || found[0] != store) {
            responseObserver.onError(Status.NOT_FOUND.withDescription("store " + request.getStoreId() + " group " + request.getStoreDetailId()).asRuntimeException());
            return;
        }
        String sort = "DESC";
        String sortColumn = "createdAt";
        List<Catalogue.Content> contents = new ArrayList<>();
        for (StoreContentServiceOuterClass.Filters filter : request.getFiltersList()) {
            if ("sort".equals(filter.getField())) {
                sort = filter.getValue();
            } else if ("sortColumn".equals(filter.getField())) {
                sortColumn = filter.getValue();
            }
        }
        for (Catalogue.Content content : catalogue.contentsOfGroup((Catalogue.Group) found[1])) {
            if (matches(content, request.getFiltersList())) {
                contents.add(content);
            }
        }
        Comparator<Catalogue.Content> order;
        switch (sortColumn) {
            case "title":
                order = Comparator.comparing(content -> content.title == null ? "" : content.title.toLowerCase());
                break;
            case "price":
                order = Comparator.comparingDouble(content -> content.price);
                break;
            case "lastModified":
            case "updatedAt":
                order = Comparator.comparing(content -> content.lastModified == null ? "" : content.lastModified);
                break;
            default:
                order = Comparator.comparing(content -> content.createdAt == null ? "" : content.createdAt);
                break;
        }
        contents.sort("ASC".equalsIgnoreCase(sort) ? order : order.reversed());
        StoreContentServiceOuterClass.ListStoreContentResponse.Builder response =
                StoreContentServiceOuterClass.ListStoreContentResponse.newBuilder().setTotalCount(contents.size());
        for (Catalogue.Content content : StoreServiceImpl.page(contents, request.getSkip(), request.getLimit())) {
            response.addStoreContent(toStoreContent(content));
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    private boolean matches(Catalogue.Content content, List<StoreContentServiceOuterClass.Filters> filters) {
        for (StoreContentServiceOuterClass.Filters filter : filters) {
            String value = filter.getValue();
            switch (filter.getField()) {
                case "contentType":
                    if (!"ALL".equalsIgnoreCase(value) && !value.equalsIgnoreCase(content.type)) {
                        return false;
                    }
                    break;
                case "price":
                    if ("FREE".equalsIgnoreCase(value) && !content.isContentFree) {
                        return false;
                    }
                    if ("PAID".equalsIgnoreCase(value) && content.isContentFree) {
                        return false;
                    }
                    break;
                case "author":
                    if (!value.equalsIgnoreCase(content.author)) {
                        return false;
                    }
                    break;
                case "classificationOne":
                case "subClassificationOne":
                case "subClassificationTwo":
                    if (!content.classificationIds.contains(value)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
