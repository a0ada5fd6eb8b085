// Stands in for the store back end's protocol.SearchHistoryService: each signed-in caller's
// search history (what they searched, when, of which kind), kept in memory while the server runs.
package storeserver;

import io.grpc.stub.StreamObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import protocol.SearchHistoryServiceGrpc;
import protocol.SearchHistoryServiceOuterClass;

public class SearchHistoryServiceImpl extends SearchHistoryServiceGrpc.SearchHistoryServiceImplBase {

    /** How many entries RecentSearchHistory hands back. */
    static final int RECENT_COUNT = 10;

    private final Catalogue catalogue;
    private final Map<String, List<SearchHistoryServiceOuterClass.HistoryDoc>> histories = new HashMap<>();

    public SearchHistoryServiceImpl(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** The caller's history key: the user id for a known token, else the device id. */
    private String owner() {
        Catalogue.User user = Caller.user(catalogue);
        return user != null ? user.userId : "device:" + Caller.uuid();
    }

    private synchronized List<SearchHistoryServiceOuterClass.HistoryDoc> history(String owner) {
        return histories.computeIfAbsent(owner, key -> new ArrayList<>());
    }

    /** Opens an (empty) history for the caller; an existing one is kept. */
    @Override
    public void createSearchHistoryIndex(SearchHistoryServiceOuterClass.SearchHistoryRequest request,
                                         StreamObserver<SearchHistoryServiceOuterClass.SearchHistoryResponse> responseObserver) {
        history(owner());
        responseObserver.onNext(SearchHistoryServiceOuterClass.SearchHistoryResponse.getDefaultInstance());
        responseObserver.onCompleted();
    }

    /**
     * Records a search by the caller (an earlier entry with the same key moves to the top) and
     * answers the caller's active entries that start with that key, newest first.
     */
    @Override
    public void searchHistoryRecords(SearchHistoryServiceOuterClass.SearchHistoryDocRequest request,
                                     StreamObserver<SearchHistoryServiceOuterClass.SearchHistoryDocResponse> responseObserver) {
        String owner = owner();
        Catalogue.User user = Caller.user(catalogue);
        String key = request.getSearchKey().trim();
        List<SearchHistoryServiceOuterClass.HistoryDoc> history = history(owner);
        SearchHistoryServiceOuterClass.SearchHistoryDocResponse.Builder response = SearchHistoryServiceOuterClass.SearchHistoryDocResponse.newBuilder();
        synchronized (this) {
            if (!key.isEmpty()) {
                history.removeIf(doc -> doc.getSearchKey().equalsIgnoreCase(key));
                history.add(0, SearchHistoryServiceOuterClass.HistoryDoc.newBuilder()
                        .setId(UUID.randomUUID().toString())
                        .setSearchKey(key)
                        .setUserId(user != null ? user.userId : "")
                        .setOrganizationId(user != null ? user.organizationId : "")
                        .setSearchType("STORE")
                        .setCreatedAt(now())
                        .setIsActive(true)
                        .build());
            }
            for (SearchHistoryServiceOuterClass.HistoryDoc doc : history) {
                if (doc.getIsActive() && doc.getSearchKey().toLowerCase(Locale.ROOT).startsWith(key.toLowerCase(Locale.ROOT))) {
                    response.addHistoryDoc(doc);
                }
            }
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    /** Removes one of the caller's entries by id. */
    @Override
    public void deleteHistoryRecord(SearchHistoryServiceOuterClass.DeleteHistoryRequest request,
                                    StreamObserver<SearchHistoryServiceOuterClass.DeleteHistoryResponse> responseObserver) {
        List<SearchHistoryServiceOuterClass.HistoryDoc> history = history(owner());
        boolean removed;
        synchronized (this) {
            removed = history.removeIf(doc -> doc.getId().equals(request.getId()));
        }
        responseObserver.onNext(SearchHistoryServiceOuterClass.DeleteHistoryResponse.newBuilder()
                .setResponse(removed ? "deleted" : "not found").build());
        responseObserver.onCompleted();
    }

    /** The caller's latest entries of the given kind (all kinds when empty). */
    @Override
    public void recentSearchHistory(SearchHistoryServiceOuterClass.RecentHistoryDocRequest request,
                                    StreamObserver<SearchHistoryServiceOuterClass.RecentHistoryDocResponse> responseObserver) {
        List<SearchHistoryServiceOuterClass.HistoryDoc> history = history(owner());
        SearchHistoryServiceOuterClass.RecentHistoryDocResponse.Builder response = SearchHistoryServiceOuterClass.RecentHistoryDocResponse.newBuilder();
        synchronized (this) {
            for (SearchHistoryServiceOuterClass.HistoryDoc doc : history) {
                if (response.getHistoryDocCount() >= RECENT_COUNT) {
                    break;
                }
                if (doc.getIsActive() && (request.getSearchResource().isEmpty() || request.getSearchResource().equalsIgnoreCase(doc.getSearchType()))) {
                    response.addHistoryDoc(doc);
                }
            }
        }
        responseObserver.onNext(response.build());
        responseObserver.onCompleted();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
