// Stands in for the store back end's search engine behind protocol.SearchService (store name
// autocomplete and store search) and protocol.StoreContentSearchService (content search and
// autocomplete inside a detail group): case-insensitive word-prefix matching over the
// catalogue, with <em> highlights in content search results.
package storeserver;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import protocol.SearchServiceGrpc;
import protocol.SearchServiceOuterClass;
import protocol.StoreContentSearchServiceGrpc;

/**
 * Every request scans the loaded Catalogue in full. Store searches first keep only the stores the
 * caller may see through Caller's token: public stores for a PUBLIC search type, else stores
 * opened or subscribed to the user. Content searches look up the detail group by group id or
 * detail id and take its contents. Matching lowercases both sides with Locale.ROOT, and
 * autocomplete answers drop duplicate names in first-seen order. Result lists are cut by
 * StoreServiceImpl.page, and timeTook is whole seconds by integer division, so a 300 ms search
 * reports 0.
 */
public class SearchServiceImpl {

    /** True when a word of the text starts with the query, or the text contains the whole query. */
    static boolean hit(String text, String query) {
        if (text == null || query == null || query.trim().isEmpty()) {
            return false;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerQuery = query.trim().toLowerCase(Locale.ROOT);
        if (lowerText.contains(lowerQuery)) {
            return true;
        }
        for (String word : lowerText.split("\\s+")) {
            if (word.startsWith(lowerQuery)) {
                return true;
            }
        }
        return false;
    }

    /** The text with each occurrence of the query wrapped in <em></em>. */
    static String highlight(String text, String query) {
        if (text == null || query == null || query.trim().isEmpty()) {
            return text == null ? "" : text;
        }
        Matcher matcher = Pattern.compile(Pattern.quote(query.trim()), Pattern.CASE_INSENSITIVE).matcher(text);
        return matcher.replaceAll("<em>$0</em>");
    }

    private static List<Catalogue.Store> searchableStores(Catalogue catalogue, SearchServiceOuterClass.SearchStoreType type) {
        Catalogue.User user = Caller.user(catalogue);
        List<Catalogue.Store> stores = new ArrayList<>();
        for (Catalogue.Store store : catalogue.stores) {
            if (type == SearchServiceOuterClass.SearchStoreType.PUBLIC ? store.isPublic() : catalogue.isPrivatelyOpen(store, user)) {
                stores.add(store);
            }
        }
        return stores;
    }

    public static class Stores extends SearchServiceGrpc.SearchServiceImplBase {
        private final Catalogue catalogue;
        private final StoreServiceImpl storeService;

        public Stores(Catalogue catalogue, StoreServiceImpl storeService) {
            this.catalogue = catalogue;
            this.storeService = storeService;
        }

        @Override
        public void getStoreAutoComplete(SearchServiceOuterClass.StoreAutoCompleteRequest request,
                                         StreamObserver<SearchServiceOuterClass.StoreAutoCompleteResponse> responseObserver) {
            long start = System.currentTimeMillis();
            Set<String> values = new LinkedHashSet<>();
            for (Catalogue.Store store : searchableStores(catalogue, request.getSearchStoreType())) {
                String name = StoreServiceImpl.name(store, request.getIsArabic());
                if (hit(name, request.getStoreName())) {
                    values.add(name);
                }
            }
            SearchServiceOuterClass.StoreAutoCompleteResponse.Builder response = SearchServiceOuterClass.StoreAutoCompleteResponse.newBuilder();
            for (String value : values) {
                response.addStoreAutoComplete(SearchServiceOuterClass.AutoComplete.newBuilder().setValue(value).build());
            }
            response.setTimeTook((int) ((System.currentTimeMillis() - start) / 1000)); // in seconds, as the app shows it
            responseObserver.onNext(response.build());
            responseObserver.onCompleted();
        }

        @Override
        public void storeSearch(SearchServiceOuterClass.StoreSearchRequest request,
                                StreamObserver<SearchServiceOuterClass.StoreSearchResponse> responseObserver) {
            long start = System.currentTimeMillis();
            List<Catalogue.Store> hits = new ArrayList<>();
            for (Catalogue.Store store : searchableStores(catalogue, request.getSearchStoreType())) {
                if (hit(store.name, request.getStoreName()) || hit(store.arabicName, request.getStoreName()) || hit(store.description, request.getStoreName())) {
                    hits.add(store);
                }
            }
            SearchServiceOuterClass.StoreSearchResponse.Builder response = SearchServiceOuterClass.StoreSearchResponse.newBuilder()
                    .setTotalHits(hits.size());
            for (Catalogue.Store store : StoreServiceImpl.page(hits, request.getSkip(), request.getLimit())) {
                response.addResults(SearchServiceOuterClass.StoreSearchModel.newBuilder()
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
                        .setStoreDetailLink(storeService.detailLink(store))
                        .setAddToShelf(store.addToShelf)
                        .setIsContentFree(store.isContentFree)
                        .setSubStoreCount(catalogue.children(store.storeId).size())
                        .setHasStoreDetail(!store.groups.isEmpty())
                        .setSubscriptionDays(store.subscriptionDays)
                        .build());
            }
            response.setTimeTook((int) ((System.currentTimeMillis() - start) / 1000)); // in seconds, as the app shows it
            responseObserver.onNext(response.build());
            responseObserver.onCompleted();
        }
    }

    public static class Contents extends StoreContentSearchServiceGrpc.StoreContentSearchServiceImplBase {
        private final Catalogue catalogue;
        private final StoreContentServiceImpl contentService;

        public Contents(Catalogue catalogue, StoreContentServiceImpl contentService) {
            this.catalogue = catalogue;
            this.contentService = contentService;
        }

        private List<Catalogue.Content> groupContents(String storeDetailGrpId) {
            Object[] found = catalogue.group(storeDetailGrpId);
            return found == null ? new ArrayList<>() : catalogue.contentsOfGroup((Catalogue.Group) found[1]);
        }

        /** Contents of the group whose title, author or description matches the search key. */
        @Override
        public void searchStoreContent(SearchServiceOuterClass.StoreContentSearchRequest request,
                                       StreamObserver<SearchServiceOuterClass.StoreContentSearchResponse> responseObserver) {
            long start = System.currentTimeMillis();
            String key = request.getSearchKey();
            List<Catalogue.Content> hits = new ArrayList<>();
            for (Catalogue.Content content : groupContents(request.getStoreDetailGrpId())) {
                if (hit(content.title, key) || hit(content.author, key) || hit(content.description, key)) {
                    hits.add(content);
                }
            }
            SearchServiceOuterClass.StoreContentSearchResponse.Builder response = SearchServiceOuterClass.StoreContentSearchResponse.newBuilder()
                    .setTotalHits(hits.size());
            for (Catalogue.Content content : StoreServiceImpl.page(hits, request.getSkip(), request.getLimit())) {
                response.addStoreContentSearchResult(SearchServiceOuterClass.StoreContentSearch.newBuilder()
                        .setPublishId(content.publishId)
                        .setTitle(highlight(content.title, key))
                        .setDescription(highlight(content.description, key))
                        .setAuthor(highlight(content.author, key))
                        .setThumbnailUrl(contentService.coverUrl(content))
                        .setLanguage(content.language)
                        .setType(content.type)
                        .setPrice(content.price)
                        .setUpdatedAt(content.lastModified)
                        .setPageCount(String.valueOf(content.pageCount))
                        .build());
            }
            response.setTimeTook((int) ((System.currentTimeMillis() - start) / 1000)); // in seconds, as the app shows it
            responseObserver.onNext(response.build());
            responseObserver.onCompleted();
        }

        /** Titles of the group's contents that match the typed title. */
        @Override
        public void getStoreContentAutoComplete(SearchServiceOuterClass.StoreContentAutoCompleteRequest request,
                                                StreamObserver<SearchServiceOuterClass.StoreContentAutoCompleteResponse> responseObserver) {
            long start = System.currentTimeMillis();
            Set<String> titles = new LinkedHashSet<>();
            for (Catalogue.Content content : groupContents(request.getStoreDetailGrpId())) {
                if (hit(content.title, request.getTitle())) {
                    titles.add(content.title);
                }
            }
            SearchServiceOuterClass.StoreContentAutoCompleteResponse.Builder response = SearchServiceOuterClass.StoreContentAutoCompleteResponse.newBuilder();
            for (String title : titles) {
                response.addStoreContentAutoComplete(SearchServiceOuterClass.AutoComplete.newBuilder().setValue(title).build());
            }
            response.setTimeTook((int) ((System.currentTimeMillis() - start) / 1000)); // in seconds, as the app shows it
            responseObserver.onNext(response.build());
            responseObserver.onCompleted();
        }
    }
}
