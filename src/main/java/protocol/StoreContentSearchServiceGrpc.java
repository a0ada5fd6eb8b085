/*
 * Defines the client and server bindings for a gRPC service named
 * protocol.StoreContentSearchService, which has two unary calls: searching store content and
 * store-content auto-complete. Its request and response messages come from
 * SearchServiceOuterClass, the same outer class that holds the protocol.SearchService messages.
 * Each call's method descriptor is built once behind double-checked locking on this class and
 * joins the call's full name to protobuf-lite marshallers. The async, blocking and future stubs
 * all issue calls through a Channel with those descriptors. On the server, the abstract base's
 * bindService registers each descriptor with a MethodHandlers adapter whose integer id picks the
 * overridden handler.
 */
package protocol;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

public final class StoreContentSearchServiceGrpc {

  /**
   * The private constructor keeps this holder of static members and nested types from being
   * instantiated.
   */
  private StoreContentSearchServiceGrpc() {}

  /**
   * Each descriptor builder repeats this name as a literal, and the service descriptor is built
   * under it, so the literal and this constant must match for every method to belong to the
   * service.
   */
  public static final String SERVICE_NAME = "protocol.StoreContentSearchService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreContentSearchRequest,
      protocol.SearchServiceOuterClass.StoreContentSearchResponse> getSearchStoreContentMethod;

  /**
   * Returns the SearchStoreContent descriptor and creates it only on first use; the annotation
   * states the same full name, types and unary kind for tools that scan for it.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SearchStoreContent",
      requestType = protocol.SearchServiceOuterClass.StoreContentSearchRequest.class,
      responseType = protocol.SearchServiceOuterClass.StoreContentSearchResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreContentSearchRequest,
      protocol.SearchServiceOuterClass.StoreContentSearchResponse> getSearchStoreContentMethod() {
    // The volatile field is copied into a local so that, after initialization, the fast path reads
    // it only once.
    io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreContentSearchRequest, protocol.SearchServiceOuterClass.StoreContentSearchResponse> getSearchStoreContentMethod;
    // Once the descriptor exists, callers return here without touching the lock.
    if ((getSearchStoreContentMethod = StoreContentSearchServiceGrpc.getSearchStoreContentMethod) == null) {
      synchronized (StoreContentSearchServiceGrpc.class) {
        // The field is checked again while holding the class monitor, because another thread may
        // have finished building during the wait; skipping this would create a second descriptor.
        if ((getSearchStoreContentMethod = StoreContentSearchServiceGrpc.getSearchStoreContentMethod) == null) {
          // The descriptor is published to the volatile field only after it is fully built. Its
          // full name becomes protocol.StoreContentSearchService/SearchStoreContent, and each
          // marshaller parses wire bytes by way of the message type's default instance.
          StoreContentSearchServiceGrpc.getSearchStoreContentMethod = getSearchStoreContentMethod = 
              io.grpc.MethodDescriptor.<protocol.SearchServiceOuterClass.StoreContentSearchRequest, protocol.SearchServiceOuterClass.StoreContentSearchResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentSearchService", "SearchStoreContent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  protocol.SearchServiceOuterClass.StoreContentSearchRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  protocol.SearchServiceOuterClass.StoreContentSearchResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getSearchStoreContentMethod;
  }

  private static volatile io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest,
      protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse> getGetStoreContentAutoCompleteMethod;

  /**
   * The GetStoreContentAutoComplete descriptor is created once by the same pattern under the same
   * monitor, so the two descriptors are never built concurrently.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStoreContentAutoComplete",
      requestType = protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest.class,
      responseType = protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest,
      protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse> getGetStoreContentAutoCompleteMethod() {
    io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest, protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse> getGetStoreContentAutoCompleteMethod;
    if ((getGetStoreContentAutoCompleteMethod = StoreContentSearchServiceGrpc.getGetStoreContentAutoCompleteMethod) == null) {
      synchronized (StoreContentSearchServiceGrpc.class) {
        if ((getGetStoreContentAutoCompleteMethod = StoreContentSearchServiceGrpc.getGetStoreContentAutoCompleteMethod) == null) {
          StoreContentSearchServiceGrpc.getGetStoreContentAutoCompleteMethod = getGetStoreContentAutoCompleteMethod = 
              io.grpc.MethodDescriptor.<protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest, protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentSearchService", "GetStoreContentAutoComplete"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getGetStoreContentAutoCompleteMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static StoreContentSearchServiceStub newStub(io.grpc.Channel channel) {
    return new StoreContentSearchServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static StoreContentSearchServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new StoreContentSearchServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static StoreContentSearchServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new StoreContentSearchServiceFutureStub(channel);
  }

  /**
   * Servers extend this class and override the handlers they implement; any handler left as is
   * replies to its call with an UNIMPLEMENTED status instead of a response.
   */
  public static abstract class StoreContentSearchServiceImplBase implements io.grpc.BindableService {

    public void searchStoreContent(protocol.SearchServiceOuterClass.StoreContentSearchRequest request,
        io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreContentSearchResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getSearchStoreContentMethod(), responseObserver);
    }

    public void getStoreContentAutoComplete(protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest request,
        io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetStoreContentAutoCompleteMethod(), responseObserver);
    }

    /**
     * Kept final so every subclass is routed the same way. Each call's descriptor is paired with a
     * handler that holds this instance and its method id. A new call must be added here, in
     * getServiceDescriptor and in the MethodHandlers switch.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getSearchStoreContentMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                protocol.SearchServiceOuterClass.StoreContentSearchRequest,
                protocol.SearchServiceOuterClass.StoreContentSearchResponse>(
                  this, METHODID_SEARCH_STORE_CONTENT)))
          .addMethod(
            getGetStoreContentAutoCompleteMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest,
                protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse>(
                  this, METHODID_GET_STORE_CONTENT_AUTO_COMPLETE)))
          .build();
    }
  }

  /**
   * Asynchronous client: each method returns immediately, and the reply or error is delivered
   * later to the supplied StreamObserver.
   */
  public static final class StoreContentSearchServiceStub extends io.grpc.stub.AbstractStub<StoreContentSearchServiceStub> {
    private StoreContentSearchServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private StoreContentSearchServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when options change, for example through a deadline or a compression
     * setting, and gets back a new stub over the same channel.
     */
    @Override
    protected StoreContentSearchServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StoreContentSearchServiceStub(channel, callOptions);
    }

    public void searchStoreContent(protocol.SearchServiceOuterClass.StoreContentSearchRequest request,
        io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreContentSearchResponse> responseObserver) {
      // Each call gets its own ClientCall built from the descriptor and this stub's CallOptions.
      asyncUnaryCall(
          getChannel().newCall(getSearchStoreContentMethod(), getCallOptions()), request, responseObserver);
    }

    public void getStoreContentAutoComplete(protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest request,
        io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetStoreContentAutoCompleteMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client: each method waits for the reply and returns it, and any error status is
   * thrown as a StatusRuntimeException.
   */
  public static final class StoreContentSearchServiceBlockingStub extends io.grpc.stub.AbstractStub<StoreContentSearchServiceBlockingStub> {
    private StoreContentSearchServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private StoreContentSearchServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected StoreContentSearchServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StoreContentSearchServiceBlockingStub(channel, callOptions);
    }

    /**
     * The calling thread stays blocked until the server answers or the call fails, for instance
     * when a deadline set on the stub passes.
     */
    public protocol.SearchServiceOuterClass.StoreContentSearchResponse searchStoreContent(protocol.SearchServiceOuterClass.StoreContentSearchRequest request) {
      return blockingUnaryCall(
          getChannel(), getSearchStoreContentMethod(), getCallOptions(), request);
    }

    public protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse getStoreContentAutoComplete(protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetStoreContentAutoCompleteMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client: each method returns a ListenableFuture that resolves with the reply or
   * fails with the call's status exception.
   */
  public static final class StoreContentSearchServiceFutureStub extends io.grpc.stub.AbstractStub<StoreContentSearchServiceFutureStub> {
    private StoreContentSearchServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private StoreContentSearchServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected StoreContentSearchServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StoreContentSearchServiceFutureStub(channel, callOptions);
    }

    /**
     * The call starts right away; cancelling the returned future cancels the underlying call.
     */
    public com.google.common.util.concurrent.ListenableFuture<protocol.SearchServiceOuterClass.StoreContentSearchResponse> searchStoreContent(
        protocol.SearchServiceOuterClass.StoreContentSearchRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getSearchStoreContentMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse> getStoreContentAutoComplete(
        protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetStoreContentAutoCompleteMethod(), getCallOptions()), request);
    }
  }

  /**
   * These private ids link bindService to the invoke switch; search is 0 and auto-complete is 1,
   * and they must stay unique.
   */
  private static final int METHODID_SEARCH_STORE_CONTENT = 0;
  private static final int METHODID_GET_STORE_CONTENT_AUTO_COMPLETE = 1;

  /**
   * A single adapter implements every call kind, but bindService wraps it only as a unary method,
   * so just the request-and-observer invoke is used for real calls.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final StoreContentSearchServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(StoreContentSearchServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The framework calls this once per incoming request, and the request has already been decoded
     * by the descriptor's marshaller.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts are unchecked but consistent, because each id is registered only with the
      // descriptor of the matching message types.
      switch (methodId) {
        case METHODID_SEARCH_STORE_CONTENT:
          serviceImpl.searchStoreContent((protocol.SearchServiceOuterClass.StoreContentSearchRequest) request,
              (io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreContentSearchResponse>) responseObserver);
          break;
        case METHODID_GET_STORE_CONTENT_AUTO_COMPLETE:
          serviceImpl.getStoreContentAutoComplete((protocol.SearchServiceOuterClass.StoreContentAutoCompleteRequest) request,
              (io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreContentAutoCompleteResponse>) responseObserver);
          break;
        // Fires only for an id other than the two constants, which bindService never passes.
        default:
          throw new AssertionError();
      }
    }

    /**
     * No streaming calls exist in this service, so the switch has no cases and always throws.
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
   * Holds the lazily built service descriptor, shared by bindService and any caller of
   * getServiceDescriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Inside this block the method getters take this same monitor again, and because Java
      // monitors are reentrant the thread does not deadlock on itself.
      synchronized (StoreContentSearchServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Both calls are listed so the server definition created in bindService matches the
          // methods it registers.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getSearchStoreContentMethod())
              .addMethod(getGetStoreContentAutoCompleteMethod())
              .build();
        }
      }
    }
    return result;
  }
}
