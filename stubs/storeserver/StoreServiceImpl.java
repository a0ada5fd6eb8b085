// Stands in for the store back end's protocol.StoreService (stores, detail groups,
// classifications, access, hierarchy, categories, curriculum stores): answers the app's
// StoreServiceGrpc calls from the catalogue, for the caller named by the call's NAS token.
package storeserver;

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

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StoreServiceImpl extends StoreServiceGrpc.StoreServiceImplBase {

    private final Catalogue catalogue;
    private final java.util.function.Supplier<String> httpBaseUrl;

    public StoreServiceImpl(Catalogue catalogue, java.util.function.Supplier<String> httpBaseUrl) {
        this.catalogue = catalogue;
        this.httpBaseUrl = httpBaseUrl;
    }

    /** The store's information page; a link starting with "/" is a page of the book HTTP endpoint. */
    String detailLink(Catalogue.Store store) {
        if (store.detailLink == null || store.detailLink.isEmpty()) {
            return "";
        }
        return store.detailLink.startsWith("/") ? httpBaseUrl.get() + store.detailLink : store.detailLink;
    }

    static boolean arabic(String preferredLanguage) {
        return "ARABIC".equalsIgnoreCase(preferredLanguage);
    }

    static String name(Catalogue.Store store, boolean arabic) {
        return arabic && store.arabicName != null && !store.arabicName.isEmpty() ? store.arabicName : store.name;
    }

    Store toStore(Catalogue.Store store, Catalogue.User user, boolean arabic) {
        return Store.newBuilder()
                .setStoreId(store.storeId)
                .setInAppId(store.inAppId)
                .setStoreName(name(store, arabic))
                .setPrice(store.price)
                .setIsSubscribable(store.isSubscribable)
                .setParentStoreId(store.parentStoreId == null ? "" : store.parentStoreId)
                .setLogo(store.logo)
                .setDescription(store.description)
                .setLastModified(store.lastModified)
                .setIsNoorPlusGroup(store.isNoorPlusGroup)
                .setHidePrice(store.hidePrice)
                .setStoreDetailLink(detailLink(store))
                .setAddToShelf(store.addToShelf)
                .setIsContentFree(store.isContentFree)
                .setSubStoreCount(catalogue.children(store.storeId).size())
                .setHasStoreDetail(!store.groups.isEmpty())
                .setFeatured(store.featured)
                .setSubscriptionDays(store.subscriptionDays)
                .setIsUserSubscribed(catalogue.isSubscribed(store, user))
                .build();
    }

    /**
     * PUBLIC lists public stores, PRIVATE the private stores opened to the caller, SUBSCRIBED the
     * stores the caller subscribed to. With a parent store id the parent's visible children are
     * listed (for PUBLIC, each child the caller may open, as the Search tab names every store it
     * finds PUBLIC), else the top of each list (top-level public stores; the granted stores themselves).
     * Filters: featured=1, storeCategoryId=<id>. Paged by skip and limit (0 = all).
     */
    @Override
    public void getStores(StoreRequest request, StreamObserver<StoreResponse> responseObserver) {
        Catalogue.User user = Caller.user(catalogue);
        List<Catalogue.Store> candidates = new ArrayList<>();
        String parent = request.getParentStoreId();
        StoreRequest.StoreType type = request.getStoreType();
        if (parent != null && !parent.isEmpty()) {
            for (Catalogue.Store child : catalogue.children(parent)) {
                if (type == StoreRequest.StoreType.PUBLIC ? catalogue.isVisible(child, user)
                        : type == StoreRequest.StoreType.SUBSCRIBED ? catalogue.isSubscribed(child, user) : catalogue.isPrivatelyOpen(child, user)) {
                    candidates.add(child);
                }
            }
        } else if (type == StoreRequest.StoreType.PUBLIC) {
            for (Catalogue.Store store : catalogue.stores) {
                if (store.isPublic() && (store.parentStoreId == null || store.parentStoreId.isEmpty())) {
                    candidates.add(store);
                }
            }
        } else if (user != null) {
            List<String> granted = type == StoreRequest.StoreType.SUBSCRIBED ? user.subscribedStores : user.privateStores;
            for (String storeId : granted) {
                Catalogue.Store store = catalogue.store(storeId);
                if (store != null) {
                    candidates.add(store);
                }
            }
        }
        List<Catalogue.Store> matching = new ArrayList<>();
        for (Catalogue.Store store : candidates) {
            if (matches(store, request.getFiltersList())) {
                matching.add(store);
            }
        }
        StoreResponse.Builder response = StoreResponse.newBuilder().setTotalCount(matching.size());
        for (Catalogue.Store store : page(matching, request.getSkip(), request.getLimit())) {
            response.addStores(toStore(store, user, arabic(request.getPreferredLanguage())));
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    private boolean matches(Catalogue.Store store, List<StoreFilters> filters) {
        for (StoreFilters filter : filters) {
            if ("featured".equals(filter.getField())) {
                if (store.featured != ("1".equals(filter.getValue()) || "true".equalsIgnoreCase(filter.getValue()))) {
                    return false;
                }
            } else if ("storeCategoryId".equals(filter.getField())) {
                if (!filter.getValue().equals(store.categoryId)) {
                    return false;
                }
            }
        }
        return true;
    }

    static <T> List<T> page(List<T> list, int skip, int limit) {
        int from = Math.min(Math.max(skip, 0), list.size());
        int to = limit > 0 ? Math.min(from + limit, list.size()) : list.size();
        return list.subList(from, to);
    }

    @Override
    public void getStoredDetailGroups(StoreDetailRequest request, StreamObserver<StoreDetailResponse> responseObserver) {
        Catalogue.Store store = catalogue.store(request.getStoreId());
        if (store == null || !catalogue.isVisible(store, Caller.user(catalogue))) {
            responseObserver.onError(Status.NOT_FOUND.withDescription("store " + request.getStoreId()).asRuntimeException());
            return;
        }
        StoreDetailResponse.Builder response = StoreDetailResponse.newBuilder();
        for (Catalogue.Group group : page(store.groups, request.getSkip(), request.getLimit())) {
            response.addStoreDetailGroup(StoreDetailGroup.newBuilder()
                    .setPublishedContentCount(catalogue.contentsOfGroup(group).size())
                    .setStoreDetailsGroupId(group.id)
                    .setStoredDetailGroupName(group.name)
                    .setStoreDetailName(group.detailName == null ? group.name : group.detailName)
                    .setClassificationOneName(group.classificationOne == null ? "" : group.classificationOne)
                    .setSubClassificationOneName(group.subclassificationOne == null ? "" : group.subclassificationOne)
                    .setClassificationTwoName(group.classificationTwo == null ? "" : group.classificationTwo)
                    .setStoreDetailId(group.detailId == null ? group.id : group.detailId)
                    .build());
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    /** The group's classifications, and the authors of the group's contents. */
    @Override
    public void getClassifications(ClassificationRequest request, StreamObserver<ClassificationResponse> responseObserver) {
        Object[] found = catalogue.group(request.getStoredDetailGroupId());
        if (found == null) {
            responseObserver.onError(Status.NOT_FOUND.withDescription("group " + request.getStoredDetailGroupId()).asRuntimeException());
            return;
        }
        Catalogue.Group group = (Catalogue.Group) found[1];
        ClassificationResponse.Builder response = ClassificationResponse.newBuilder();
        for (Catalogue.Classification classification : group.classifications) {
            response.addClassification(Classification.newBuilder()
                    .setClassificationId(classification.id)
                    .setClassificationName(classification.name)
                    .setParentClassificationId(classification.parentId == null ? "" : classification.parentId)
                    .setType(classification.type == null ? "" : classification.type)
                    .build());
        }
        Set<String> authors = new LinkedHashSet<>();
        for (Catalogue.Content content : catalogue.contentsOfGroup(group)) {
            if (content.author != null && !content.author.isEmpty()) {
                authors.add(content.author);
            }
        }
        response.addAllAuthorList(authors);
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    /**
     * Whether the caller may open the store (and the content, when one is named, must lie in the
     * store or below it): through a public store, or through a private store opened to them.
     */
    @Override
    public void checkStoreAcess(CheckStoreAcessRequest request, StreamObserver<CheckStoreAcessResponse> responseObserver) {
        Catalogue.User user = Caller.user(catalogue);
        Catalogue.Store store = catalogue.store(request.getStoreId());
        boolean fromPublic = false;
        boolean fromPrivate = false;
        if (store != null) {
            boolean contentInStore = true;
            if (!request.getPublishContentId().isEmpty()) {
                Catalogue.Content content = catalogue.content(request.getPublishContentId());
                contentInStore = content != null && content.storeId != null
                        && (content.storeId.equals(store.storeId) || catalogue.coveredBy(content.storeId, java.util.Collections.singletonList(store.storeId)));
            }
            fromPublic = contentInStore && store.isPublic();
            fromPrivate = contentInStore && catalogue.isPrivatelyOpen(store, user);
        }
        responseObserver.onNext(CheckStoreAcessResponse.newBuilder()
                .setHasAcess(fromPublic || fromPrivate)
                .setIsFromPublic(fromPublic)
                .setIsFromPrivate(fromPrivate)
                .build());
        responseObserver.onCompleted();
    }

    /** The chain of stores from the root down to the store itself. */
    @Override
    public void getStoreHierarchy(GetStoreHierarchyRequest request, StreamObserver<GetStoreHierarchyResponse> responseObserver) {
        boolean arabic = arabic(request.getPreferredLanguage());
        GetStoreHierarchyResponse.Builder response = GetStoreHierarchyResponse.newBuilder();
        List<Catalogue.Store> chain = catalogue.chain(request.getStoreId());
        for (int i = 0; i < chain.size(); i++) {
            Catalogue.Store store = chain.get(i);
            response.addStoreHierarchy(StoreHierarchy.newBuilder()
                    .setStoreId(store.storeId)
                    .setParentStoreId(store.parentStoreId == null ? "" : store.parentStoreId)
                    .setThumbnailUrl(store.logo)
                    .setStoreName(name(store, arabic))
                    .setDescription(store.description)
                    .setPrice(store.price)
                    .setIsSubscribable(store.isSubscribable)
                    .setIsNoorPlusGroup(store.isNoorPlusGroup)
                    .setIsContentFree(store.isContentFree)
                    .setLength(i + 1)
                    .setLogo(store.logo)
                    .setHidePrice(store.hidePrice)
                    .setInAppId(store.inAppId)
                    .setIsPublic(store.isPublic())
                    .setSubStoreCount(catalogue.children(store.storeId).size())
                    .setHasStoreDetail(!store.groups.isEmpty())
                    .setLastModified(store.lastModified)
                    .build());
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    /** One store: as PUBLIC when it is public, as PRIVATE when it is opened to the caller. */
    @Override
    public void getStore(GetStoreRequest request, StreamObserver<GetStoreResponse> responseObserver) {
        Catalogue.User user = Caller.user(catalogue);
        Catalogue.Store store = catalogue.store(request.getStoreId());
        boolean open = store != null && (request.getStoreType() == GetStoreRequest.StoreType.PUBLIC
                ? store.isPublic() : catalogue.isPrivatelyOpen(store, user));
        if (!open) {
            responseObserver.onError(Status.NOT_FOUND.withDescription("store " + request.getStoreId()).asRuntimeException());
            return;
        }
        responseObserver.onNext(GetStoreResponse.newBuilder().setStores(toStore(store, user, arabic(request.getPreferredLanguage()))).build());
        responseObserver.onCompleted();
    }

    @Override
    public void getStoreCategories(StoreCategoriesRequest request, StreamObserver<StoreCategoriesResponse> responseObserver) {
        boolean arabic = arabic(request.getPreferredLanguage());
        StoreCategoriesResponse.Builder response = StoreCategoriesResponse.newBuilder();
        for (Catalogue.Category category : catalogue.categories) {
            response.addStoreCategories(StoreCategories.newBuilder()
                    .setStoreCategoryId(category.id)
                    .setStoreCategoryName(arabic && category.arabicName != null ? category.arabicName : category.name)
                    .build());
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    @Override
    public void getAllSubStoreIds(GetAllSubStoreRequest request, StreamObserver<GetAllSubStoreResponse> responseObserver) {
        GetAllSubStoreResponse.Builder response = GetAllSubStoreResponse.newBuilder();
        for (Catalogue.Store store : catalogue.descendants(request.getStoreId())) {
            response.addStoreIds(store.storeId);
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    /** The curriculum stores the caller can open. */
    @Override
    public void getCurriculumStores(CurriculumStoreRequest request, StreamObserver<CurriculumStoreResponse> responseObserver) {
        Catalogue.User user = Caller.user(catalogue);
        CurriculumStoreResponse.Builder response = CurriculumStoreResponse.newBuilder();
        for (Catalogue.Store store : catalogue.stores) {
            if (store.curriculum && catalogue.isVisible(store, user)) {
                response.addCurriculumStores(CurriculumStores.newBuilder()
                        .setStoreId(store.storeId)
                        .setInAppId(store.inAppId)
                        .setStoreName(store.name)
                        .setArabicStoreName(store.arabicName == null ? "" : store.arabicName)
                        .setPrice(store.price)
                        .setIsSubscribable(store.isSubscribable)
                        .setParentStoreId(store.parentStoreId == null ? "" : store.parentStoreId)
                        .setLogo(store.logo)
                        .setDescription(store.description)
                        .setLastModified(store.lastModified)
                        .setIsNoorPlusGroup(store.isNoorPlusGroup)
                        .setHidePrice(store.hidePrice)
                        .setStoreDetailLink(detailLink(store))
                        .setAddToShelf(store.addToShelf)
                        .setIsContentFree(store.isContentFree)
                        .setSubStoreCount(catalogue.children(store.storeId).size())
                        .setHasStoreDetail(!store.groups.isEmpty())
                        .setFeatured(store.featured)
                        .setSubscriptionDays(store.subscriptionDays)
                        .setIsUserSubscribed(catalogue.isSubscribed(store, user))
                        .build());
            }
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }
}
