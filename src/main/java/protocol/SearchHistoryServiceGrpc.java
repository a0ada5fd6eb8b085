/*
 * Client and server plumbing for the gRPC service protocol.SearchHistoryService, with four unary
 * calls: create a search-history index, search history records, delete a record and fetch recent
 * history. Each call's MethodDescriptor is built once on first use and cached in a volatile static
 * field. That one instance is shared by every stub, the server binding and the service descriptor,
 * so both sides agree on full name and marshallers. Clients choose an async, blocking or future
 * stub over a Channel. Servers subclass the ImplBase, whose bindService routes each descriptor
 * through MethodHandlers, which dispatches on an integer id back to the overriding method.
 */
package protocol;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 * Holds only static members and nested types; callers reach it through the newStub,
 * newBlockingStub and newFutureStub factories or the descriptor getters.
 */
public final class SearchHistoryServiceGrpc {

  /**
   * Private so no instance can exist; all shared state lives in static fields.
   */
  private SearchHistoryServiceGrpc() {}

  /**
   * Joined with each method name by generateFullMethodName to give paths such as
   * protocol.SearchHistoryService/CreateSearchHistoryIndex, and the client and server must use the
   * same value for calls to route.
   */
  public static final String SERVICE_NAME = "protocol.SearchHistoryService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.SearchHistoryRequest,
      SearchHistoryServiceOuterClass.SearchHistoryResponse> getCreateSearchHistoryIndexMethod;

  /**
   * Returns the shared descriptor for the unary CreateSearchHistoryIndex call, building it on
   * first use; the annotation repeats the name, message types and call kind so they can be read
   * reflectively without invoking the method.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateSearchHistoryIndex",
      requestType = SearchHistoryServiceOuterClass.SearchHistoryRequest.class,
      responseType = SearchHistoryServiceOuterClass.SearchHistoryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.SearchHistoryRequest,
      SearchHistoryServiceOuterClass.SearchHistoryResponse> getCreateSearchHistoryIndexMethod() {
    // Local copy so the volatile field is read once on the fast path rather than on every access.
    io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.SearchHistoryRequest, SearchHistoryServiceOuterClass.SearchHistoryResponse> getCreateSearchHistoryIndexMethod;
    // First check without the lock: once the descriptor exists, callers return without ever
    // contending for the class monitor.
    if ((getCreateSearchHistoryIndexMethod = SearchHistoryServiceGrpc.getCreateSearchHistoryIndexMethod) == null) {
      // Locks on the class object, the same monitor every lazy getter here uses, so concurrent
      // first calls are serialized.
      synchronized (SearchHistoryServiceGrpc.class) {
        // Second check under the lock, because another thread may have built the descriptor while
        // this one waited; skipping it would publish a second, distinct descriptor instance.
        if ((getCreateSearchHistoryIndexMethod = SearchHistoryServiceGrpc.getCreateSearchHistoryIndexMethod) == null) {
          // Assigns both the volatile field and the local; the volatile write publishes the fully
          // built descriptor to threads that later pass the unlocked check. The marshallers use
          // each message's default instance as the protobuf-lite parser, and
          // sampled-to-local-tracing lets calls of this method be sampled into local tracing.
          SearchHistoryServiceGrpc.getCreateSearchHistoryIndexMethod = getCreateSearchHistoryIndexMethod = 
              io.grpc.MethodDescriptor.<SearchHistoryServiceOuterClass.SearchHistoryRequest, SearchHistoryServiceOuterClass.SearchHistoryResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "protocol.SearchHistoryService", "CreateSearchHistoryIndex"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      SearchHistoryServiceOuterClass.SearchHistoryRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      SearchHistoryServiceOuterClass.SearchHistoryResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     // Returns the local, so the result is exactly the instance this thread read or built, even
     // without a further volatile read.
     return getCreateSearchHistoryIndexMethod;
  }

  /**
   * Cache for the SearchHistoryRecords descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.SearchHistoryDocRequest,
      SearchHistoryServiceOuterClass.SearchHistoryDocResponse> getSearchHistoryRecordsMethod;

  /**
   * Same double-checked lazy build as getCreateSearchHistoryIndexMethod, for SearchHistoryRecords
   * with SearchHistoryDocRequest in and SearchHistoryDocResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SearchHistoryRecords",
      requestType = SearchHistoryServiceOuterClass.SearchHistoryDocRequest.class,
      responseType = SearchHistoryServiceOuterClass.SearchHistoryDocResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.SearchHistoryDocRequest,
      SearchHistoryServiceOuterClass.SearchHistoryDocResponse> getSearchHistoryRecordsMethod() {
    io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.SearchHistoryDocRequest, SearchHistoryServiceOuterClass.SearchHistoryDocResponse> getSearchHistoryRecordsMethod;
    if ((getSearchHistoryRecordsMethod = SearchHistoryServiceGrpc.getSearchHistoryRecordsMethod) == null) {
      synchronized (SearchHistoryServiceGrpc.class) {
        if ((getSearchHistoryRecordsMethod = SearchHistoryServiceGrpc.getSearchHistoryRecordsMethod) == null) {
          // Full name resolves to protocol.SearchHistoryService/SearchHistoryRecords, which the
          // server binding must register under the same string.
          SearchHistoryServiceGrpc.getSearchHistoryRecordsMethod = getSearchHistoryRecordsMethod = 
              io.grpc.MethodDescriptor.<SearchHistoryServiceOuterClass.SearchHistoryDocRequest, SearchHistoryServiceOuterClass.SearchHistoryDocResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "protocol.SearchHistoryService", "SearchHistoryRecords"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      SearchHistoryServiceOuterClass.SearchHistoryDocRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      SearchHistoryServiceOuterClass.SearchHistoryDocResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getSearchHistoryRecordsMethod;
  }

  /**
   * Cache for the DeleteHistoryRecord descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.DeleteHistoryRequest,
      SearchHistoryServiceOuterClass.DeleteHistoryResponse> getDeleteHistoryRecordMethod;

  /**
   * Same double-checked lazy build, for DeleteHistoryRecord with DeleteHistoryRequest in and
   * DeleteHistoryResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteHistoryRecord",
      requestType = SearchHistoryServiceOuterClass.DeleteHistoryRequest.class,
      responseType = SearchHistoryServiceOuterClass.DeleteHistoryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.DeleteHistoryRequest,
      SearchHistoryServiceOuterClass.DeleteHistoryResponse> getDeleteHistoryRecordMethod() {
    io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.DeleteHistoryRequest, SearchHistoryServiceOuterClass.DeleteHistoryResponse> getDeleteHistoryRecordMethod;
    if ((getDeleteHistoryRecordMethod = SearchHistoryServiceGrpc.getDeleteHistoryRecordMethod) == null) {
      synchronized (SearchHistoryServiceGrpc.class) {
        if ((getDeleteHistoryRecordMethod = SearchHistoryServiceGrpc.getDeleteHistoryRecordMethod) == null) {
          // Built under the class lock and published through the volatile field, so other threads
          // never see a partly built descriptor.
          SearchHistoryServiceGrpc.getDeleteHistoryRecordMethod = getDeleteHistoryRecordMethod = 
              io.grpc.MethodDescriptor.<SearchHistoryServiceOuterClass.DeleteHistoryRequest, SearchHistoryServiceOuterClass.DeleteHistoryResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "protocol.SearchHistoryService", "DeleteHistoryRecord"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      SearchHistoryServiceOuterClass.DeleteHistoryRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      SearchHistoryServiceOuterClass.DeleteHistoryResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getDeleteHistoryRecordMethod;
  }

  /**
   * Cache for the RecentSearchHistory descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.RecentHistoryDocRequest,
      SearchHistoryServiceOuterClass.RecentHistoryDocResponse> getRecentSearchHistoryMethod;

  /**
   * Same double-checked lazy build, for RecentSearchHistory with RecentHistoryDocRequest in and
   * RecentHistoryDocResponse out.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RecentSearchHistory",
      requestType = SearchHistoryServiceOuterClass.RecentHistoryDocRequest.class,
      responseType = SearchHistoryServiceOuterClass.RecentHistoryDocResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.RecentHistoryDocRequest,
      SearchHistoryServiceOuterClass.RecentHistoryDocResponse> getRecentSearchHistoryMethod() {
    io.grpc.MethodDescriptor<SearchHistoryServiceOuterClass.RecentHistoryDocRequest, SearchHistoryServiceOuterClass.RecentHistoryDocResponse> getRecentSearchHistoryMethod;
    if ((getRecentSearchHistoryMethod = SearchHistoryServiceGrpc.getRecentSearchHistoryMethod) == null) {
      synchronized (SearchHistoryServiceGrpc.class) {
        if ((getRecentSearchHistoryMethod = SearchHistoryServiceGrpc.getRecentSearchHistoryMethod) == null) {
          // Full name resolves to protocol.SearchHistoryService/RecentSearchHistory.
          SearchHistoryServiceGrpc.getRecentSearchHistoryMethod = getRecentSearchHistoryMethod = 
              io.grpc.MethodDescriptor.<SearchHistoryServiceOuterClass.RecentHistoryDocRequest, SearchHistoryServiceOuterClass.RecentHistoryDocResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "protocol.SearchHistoryService", "RecentSearchHistory"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      SearchHistoryServiceOuterClass.RecentHistoryDocRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      SearchHistoryServiceOuterClass.RecentHistoryDocResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getRecentSearchHistoryMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SearchHistoryServiceStub newStub(io.grpc.Channel channel) {
    // Creates a fresh stub with default CallOptions on every call; per-call settings such as
    // deadlines come from the stub's with-methods, which return copies through build.
    return new SearchHistoryServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SearchHistoryServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // The calling thread waits for each response and failures surface as exceptions, so these
    // calls suit threads that are allowed to block.
    return new SearchHistoryServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SearchHistoryServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Each call returns a Guava ListenableFuture that completes when the response or an error
    // arrives.
    return new SearchHistoryServiceFutureStub(channel);
  }

  /**
   * Server-side base: subclasses override any of the four handlers, and one left alone answers its
   * call with an UNIMPLEMENTED status instead of hanging or dropping it.
   */
  public static abstract class SearchHistoryServiceImplBase implements io.grpc.BindableService {

    public void createSearchHistoryIndex(SearchHistoryServiceOuterClass.SearchHistoryRequest request,
        io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.SearchHistoryResponse> responseObserver) {
      // Ignores the request and closes the call through the observer with UNIMPLEMENTED status.
      asyncUnimplementedUnaryCall(getCreateSearchHistoryIndexMethod(), responseObserver);
    }

    public void searchHistoryRecords(SearchHistoryServiceOuterClass.SearchHistoryDocRequest request,
        io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.SearchHistoryDocResponse> responseObserver) {
      // Default for SearchHistoryRecords; same UNIMPLEMENTED reply until overridden.
      asyncUnimplementedUnaryCall(getSearchHistoryRecordsMethod(), responseObserver);
    }

    public void deleteHistoryRecord(SearchHistoryServiceOuterClass.DeleteHistoryRequest request,
        io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.DeleteHistoryResponse> responseObserver) {
      // Default for DeleteHistoryRecord; same UNIMPLEMENTED reply until overridden.
      asyncUnimplementedUnaryCall(getDeleteHistoryRecordMethod(), responseObserver);
    }

    public void recentSearchHistory(SearchHistoryServiceOuterClass.RecentHistoryDocRequest request,
        io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.RecentHistoryDocResponse> responseObserver) {
      // Default for RecentSearchHistory; same UNIMPLEMENTED reply until overridden.
      asyncUnimplementedUnaryCall(getRecentSearchHistoryMethod(), responseObserver);
    }

    /**
     * Final so subclasses cannot alter routing; it pairs each descriptor with a handler carrying
     * the matching METHODID constant. A mismatched pair would send requests to the wrong method or
     * fail the casts in MethodHandlers.invoke.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      // Starts from getServiceDescriptor so the definition is checked against the same four
      // descriptors the service declares; asyncUnaryCall wraps each handler as a unary server
      // call.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getCreateSearchHistoryIndexMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SearchHistoryServiceOuterClass.SearchHistoryRequest,
                SearchHistoryServiceOuterClass.SearchHistoryResponse>(
                  this, METHODID_CREATE_SEARCH_HISTORY_INDEX)))
          .addMethod(
            getSearchHistoryRecordsMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SearchHistoryServiceOuterClass.SearchHistoryDocRequest,
                SearchHistoryServiceOuterClass.SearchHistoryDocResponse>(
                  this, METHODID_SEARCH_HISTORY_RECORDS)))
          .addMethod(
            getDeleteHistoryRecordMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SearchHistoryServiceOuterClass.DeleteHistoryRequest,
                SearchHistoryServiceOuterClass.DeleteHistoryResponse>(
                  this, METHODID_DELETE_HISTORY_RECORD)))
          .addMethod(
            getRecentSearchHistoryMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                SearchHistoryServiceOuterClass.RecentHistoryDocRequest,
                SearchHistoryServiceOuterClass.RecentHistoryDocResponse>(
                  this, METHODID_RECENT_SEARCH_HISTORY)))
          .build();
    }
  }

  /**
   * Asynchronous client stub: each method returns at once and delivers the single response, or an
   * error, to the supplied StreamObserver.
   */
  public static final class SearchHistoryServiceStub extends io.grpc.stub.AbstractStub<SearchHistoryServiceStub> {
    /**
     * Private; instances come only from newStub or from build.
     */
    private SearchHistoryServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to carry altered CallOptions over the same channel.
     */
    private SearchHistoryServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by AbstractStub's with-methods such as deadline or compression settings to produce a
     * copy of this exact stub type with new options.
     */
    @Override
    protected SearchHistoryServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SearchHistoryServiceStub(channel, callOptions);
    }

    public void createSearchHistoryIndex(SearchHistoryServiceOuterClass.SearchHistoryRequest request,
        io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.SearchHistoryResponse> responseObserver) {
      // Opens a new ClientCall per invocation with the stub's current options and sends the
      // request; the observer then gets onNext followed by onCompleted, or onError alone.
      asyncUnaryCall(
          getChannel().newCall(getCreateSearchHistoryIndexMethod(), getCallOptions()), request, responseObserver);
    }

    public void searchHistoryRecords(SearchHistoryServiceOuterClass.SearchHistoryDocRequest request,
        io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.SearchHistoryDocResponse> responseObserver) {
      // Same asynchronous pattern for SearchHistoryRecords.
      asyncUnaryCall(
          getChannel().newCall(getSearchHistoryRecordsMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteHistoryRecord(SearchHistoryServiceOuterClass.DeleteHistoryRequest request,
        io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.DeleteHistoryResponse> responseObserver) {
      // Same asynchronous pattern for DeleteHistoryRecord.
      asyncUnaryCall(
          getChannel().newCall(getDeleteHistoryRecordMethod(), getCallOptions()), request, responseObserver);
    }

    public void recentSearchHistory(SearchHistoryServiceOuterClass.RecentHistoryDocRequest request,
        io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.RecentHistoryDocResponse> responseObserver) {
      // Same asynchronous pattern for RecentSearchHistory.
      asyncUnaryCall(
          getChannel().newCall(getRecentSearchHistoryMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Synchronous client stub; each method returns the response message directly.
   */
  public static final class SearchHistoryServiceBlockingStub extends io.grpc.stub.AbstractStub<SearchHistoryServiceBlockingStub> {
    private SearchHistoryServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private SearchHistoryServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Keeps the with-method copies typed as the blocking stub.
     */
    @Override
    protected SearchHistoryServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SearchHistoryServiceBlockingStub(channel, callOptions);
    }

    public SearchHistoryServiceOuterClass.SearchHistoryResponse createSearchHistoryIndex(SearchHistoryServiceOuterClass.SearchHistoryRequest request) {
      // Waits on the calling thread; a failed call is thrown as a StatusRuntimeException rather
      // than returned as a value.
      return blockingUnaryCall(
          getChannel(), getCreateSearchHistoryIndexMethod(), getCallOptions(), request);
    }

    public SearchHistoryServiceOuterClass.SearchHistoryDocResponse searchHistoryRecords(SearchHistoryServiceOuterClass.SearchHistoryDocRequest request) {
      // Same blocking pattern for SearchHistoryRecords.
      return blockingUnaryCall(
          getChannel(), getSearchHistoryRecordsMethod(), getCallOptions(), request);
    }

    public SearchHistoryServiceOuterClass.DeleteHistoryResponse deleteHistoryRecord(SearchHistoryServiceOuterClass.DeleteHistoryRequest request) {
      // Same blocking pattern for DeleteHistoryRecord.
      return blockingUnaryCall(
          getChannel(), getDeleteHistoryRecordMethod(), getCallOptions(), request);
    }

    public SearchHistoryServiceOuterClass.RecentHistoryDocResponse recentSearchHistory(SearchHistoryServiceOuterClass.RecentHistoryDocRequest request) {
      // Same blocking pattern for RecentSearchHistory.
      return blockingUnaryCall(
          getChannel(), getRecentSearchHistoryMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client stub; each method starts the call and hands back a ListenableFuture.
   */
  public static final class SearchHistoryServiceFutureStub extends io.grpc.stub.AbstractStub<SearchHistoryServiceFutureStub> {
    private SearchHistoryServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private SearchHistoryServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Keeps the with-method copies typed as the future stub.
     */
    @Override
    protected SearchHistoryServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SearchHistoryServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<SearchHistoryServiceOuterClass.SearchHistoryResponse> createSearchHistoryIndex(
        SearchHistoryServiceOuterClass.SearchHistoryRequest request) {
      // The future fails with the call's status on error, and cancelling the future cancels the
      // underlying call.
      return futureUnaryCall(
          getChannel().newCall(getCreateSearchHistoryIndexMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SearchHistoryServiceOuterClass.SearchHistoryDocResponse> searchHistoryRecords(
        SearchHistoryServiceOuterClass.SearchHistoryDocRequest request) {
      // Same future pattern for SearchHistoryRecords.
      return futureUnaryCall(
          getChannel().newCall(getSearchHistoryRecordsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SearchHistoryServiceOuterClass.DeleteHistoryResponse> deleteHistoryRecord(
        SearchHistoryServiceOuterClass.DeleteHistoryRequest request) {
      // Same future pattern for DeleteHistoryRecord.
      return futureUnaryCall(
          getChannel().newCall(getDeleteHistoryRecordMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SearchHistoryServiceOuterClass.RecentHistoryDocResponse> recentSearchHistory(
        SearchHistoryServiceOuterClass.RecentHistoryDocRequest request) {
      // Same future pattern for RecentSearchHistory.
      return futureUnaryCall(
          getChannel().newCall(getRecentSearchHistoryMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids for MethodHandlers, each paired with its descriptor in bindService; they must
   * stay distinct because invoke selects the target method by this number alone.
   */
  private static final int METHODID_CREATE_SEARCH_HISTORY_INDEX = 0;
  private static final int METHODID_SEARCH_HISTORY_RECORDS = 1;
  private static final int METHODID_DELETE_HISTORY_RECORD = 2;
  private static final int METHODID_RECENT_SEARCH_HISTORY = 3;

  /**
   * Adapter registered for each server method; it implements all four ServerCalls handler
   * interfaces so one class fits any call kind, though only the unary path has cases.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Service instance whose overridden methods receive the dispatched calls.
     */
    private final SearchHistoryServiceImplBase serviceImpl;
    /**
     * One of the METHODID constants, fixed at construction and never changed.
     */
    private final int methodId;

    MethodHandlers(SearchHistoryServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point: picks the service method by methodId and casts the untyped request and
     * observer to that method's message types. The casts hold only because bindService pairs each
     * id with the descriptor for the same messages.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // For example, a handler built with METHODID_DELETE_HISTORY_RECORD, which is 2, routes to
      // deleteHistoryRecord with a DeleteHistoryRequest.
      switch (methodId) {
        case METHODID_CREATE_SEARCH_HISTORY_INDEX:
          serviceImpl.createSearchHistoryIndex((SearchHistoryServiceOuterClass.SearchHistoryRequest) request,
              (io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.SearchHistoryResponse>) responseObserver);
          break;
        case METHODID_SEARCH_HISTORY_RECORDS:
          serviceImpl.searchHistoryRecords((SearchHistoryServiceOuterClass.SearchHistoryDocRequest) request,
              (io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.SearchHistoryDocResponse>) responseObserver);
          break;
        case METHODID_DELETE_HISTORY_RECORD:
          serviceImpl.deleteHistoryRecord((SearchHistoryServiceOuterClass.DeleteHistoryRequest) request,
              (io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.DeleteHistoryResponse>) responseObserver);
          break;
        case METHODID_RECENT_SEARCH_HISTORY:
          serviceImpl.recentSearchHistory((SearchHistoryServiceOuterClass.RecentHistoryDocRequest) request,
              (io.grpc.stub.StreamObserver<SearchHistoryServiceOuterClass.RecentHistoryDocResponse>) responseObserver);
          break;
        // An unknown id means the constants and bindService disagree, so it fails loudly instead
        // of silently dropping the call.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Entry point for client- and bidi-streaming calls; no such methods are declared, so every id
     * falls to the default and throws.
     */
    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Cached service descriptor, built lazily with the same double-checked locking as the method
   * descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the descriptor naming SERVICE_NAME and all four methods; bindService and any
   * reflection or introspection of the service read it.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read on the fast path.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (SearchHistoryServiceGrpc.class) {
        // Re-read under the lock in case another thread finished building it meanwhile.
        result = serviceDescriptor;
        if (result == null) {
          // Each method getter may take the same class lock again; that cannot deadlock because
          // Java monitors are reentrant for the holding thread.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getCreateSearchHistoryIndexMethod())
              .addMethod(getSearchHistoryRecordsMethod())
              .addMethod(getDeleteHistoryRecordMethod())
              .addMethod(getRecentSearchHistoryMethod())
              .build();
        }
      }
    }
    // Returns the instance this thread read or built, identical for every caller once published.
    return result;
  }
}
