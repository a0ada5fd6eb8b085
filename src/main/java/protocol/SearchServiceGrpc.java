/*
 * Defines the client and server bindings for a gRPC service named protocol.SearchService, which
 * has two unary calls: store auto-complete and store search. Each call has a method descriptor
 * that is built lazily and then cached; it pairs the call's full name with protobuf-lite
 * marshallers for its request and response types, and a service descriptor gathers both. Clients
 * choose an async, blocking or future stub over a Channel, and each stub opens calls with the
 * cached descriptor and its own CallOptions. Servers subclass the abstract base, override the
 * handlers and register it through bindService, which routes each incoming call to its handler by
 * an integer method id.
 */
package protocol;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

public final class SearchServiceGrpc {

  /**
   * Everything here is static or a nested type, so no instance is ever needed.
   */
  private SearchServiceGrpc() {}

  /**
   * The service descriptor is built under this name, but each method descriptor spells the service
   * name as a literal, so the two must stay equal for the full method names to belong to this
   * service.
   */
  public static final String SERVICE_NAME = "protocol.SearchService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreAutoCompleteRequest,
      protocol.SearchServiceOuterClass.StoreAutoCompleteResponse> getGetStoreAutoCompleteMethod;

  /**
   * Returns the GetStoreAutoComplete descriptor and creates it at most once; the annotation
   * records the same name, types and call kind for tools that read it.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStoreAutoComplete",
      requestType = protocol.SearchServiceOuterClass.StoreAutoCompleteRequest.class,
      responseType = protocol.SearchServiceOuterClass.StoreAutoCompleteResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreAutoCompleteRequest,
      protocol.SearchServiceOuterClass.StoreAutoCompleteResponse> getGetStoreAutoCompleteMethod() {
    // Reading the volatile field into a local means that, once the descriptor exists, the common
    // path costs one volatile read.
    io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreAutoCompleteRequest, protocol.SearchServiceOuterClass.StoreAutoCompleteResponse> getGetStoreAutoCompleteMethod;
    // This first check runs without the lock, so after initialization callers return without
    // synchronizing.
    if ((getGetStoreAutoCompleteMethod = SearchServiceGrpc.getGetStoreAutoCompleteMethod) == null) {
      synchronized (SearchServiceGrpc.class) {
        // The second check, under the class monitor, catches a descriptor built by another thread
        // while this one waited; without it a second, distinct instance would be handed out.
        if ((getGetStoreAutoCompleteMethod = SearchServiceGrpc.getGetStoreAutoCompleteMethod) == null) {
          // The volatile field is written only after build() returns, so any thread that sees it
          // non-null sees a complete descriptor. generateFullMethodName joins the parts with a
          // slash, giving protocol.SearchService/GetStoreAutoComplete, and each marshaller uses
          // the default instance to parse incoming bytes into that message type.
          SearchServiceGrpc.getGetStoreAutoCompleteMethod = getGetStoreAutoCompleteMethod = 
              io.grpc.MethodDescriptor.<protocol.SearchServiceOuterClass.StoreAutoCompleteRequest, protocol.SearchServiceOuterClass.StoreAutoCompleteResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.SearchService", "GetStoreAutoComplete"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  protocol.SearchServiceOuterClass.StoreAutoCompleteRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  protocol.SearchServiceOuterClass.StoreAutoCompleteResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getGetStoreAutoCompleteMethod;
  }

  private static volatile io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreSearchRequest,
      protocol.SearchServiceOuterClass.StoreSearchResponse> getStoreSearchMethod;

  /**
   * The StoreSearch descriptor is created once in the same way; both getters lock the same class
   * monitor, so they never build at the same time.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StoreSearch",
      requestType = protocol.SearchServiceOuterClass.StoreSearchRequest.class,
      responseType = protocol.SearchServiceOuterClass.StoreSearchResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreSearchRequest,
      protocol.SearchServiceOuterClass.StoreSearchResponse> getStoreSearchMethod() {
    io.grpc.MethodDescriptor<protocol.SearchServiceOuterClass.StoreSearchRequest, protocol.SearchServiceOuterClass.StoreSearchResponse> getStoreSearchMethod;
    if ((getStoreSearchMethod = SearchServiceGrpc.getStoreSearchMethod) == null) {
      synchronized (SearchServiceGrpc.class) {
        if ((getStoreSearchMethod = SearchServiceGrpc.getStoreSearchMethod) == null) {
          SearchServiceGrpc.getStoreSearchMethod = getStoreSearchMethod = 
              io.grpc.MethodDescriptor.<protocol.SearchServiceOuterClass.StoreSearchRequest, protocol.SearchServiceOuterClass.StoreSearchResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.SearchService", "StoreSearch"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  protocol.SearchServiceOuterClass.StoreSearchRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  protocol.SearchServiceOuterClass.StoreSearchResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getStoreSearchMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SearchServiceStub newStub(io.grpc.Channel channel) {
    return new SearchServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static SearchServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new SearchServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static SearchServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new SearchServiceFutureStub(channel);
  }

  /**
   * On the server side, subclass this, override the supported handlers and hand the instance to a
   * server builder; a handler that is not overridden answers its call with an UNIMPLEMENTED
   * status.
   */
  public static abstract class SearchServiceImplBase implements io.grpc.BindableService {

    public void getStoreAutoComplete(protocol.SearchServiceOuterClass.StoreAutoCompleteRequest request,
        io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreAutoCompleteResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetStoreAutoCompleteMethod(), responseObserver);
    }

    public void storeSearch(protocol.SearchServiceOuterClass.StoreSearchRequest request,
        io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreSearchResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getStoreSearchMethod(), responseObserver);
    }

    /**
     * bindService is final, so subclasses cannot change the routing. Each descriptor is paired
     * with a handler that holds this instance and the id MethodHandlers switches on. Adding a call
     * means updating this method, getServiceDescriptor and the id switch together.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetStoreAutoCompleteMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                protocol.SearchServiceOuterClass.StoreAutoCompleteRequest,
                protocol.SearchServiceOuterClass.StoreAutoCompleteResponse>(
                  this, METHODID_GET_STORE_AUTO_COMPLETE)))
          .addMethod(
            getStoreSearchMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                protocol.SearchServiceOuterClass.StoreSearchRequest,
                protocol.SearchServiceOuterClass.StoreSearchResponse>(
                  this, METHODID_STORE_SEARCH)))
          .build();
    }
  }

  /**
   * Non-blocking client: each call returns at once, and the response or error arrives later on the
   * given StreamObserver.
   */
  public static final class SearchServiceStub extends io.grpc.stub.AbstractStub<SearchServiceStub> {
    private SearchServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private SearchServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub's with... methods, such as setting a deadline, call this to copy the stub onto
     * the same channel with new CallOptions.
     */
    @Override
    protected SearchServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SearchServiceStub(channel, callOptions);
    }

    public void getStoreAutoComplete(protocol.SearchServiceOuterClass.StoreAutoCompleteRequest request,
        io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreAutoCompleteResponse> responseObserver) {
      // Each invocation opens a fresh ClientCall that carries this stub's current options.
      asyncUnaryCall(
          getChannel().newCall(getGetStoreAutoCompleteMethod(), getCallOptions()), request, responseObserver);
    }

    public void storeSearch(protocol.SearchServiceOuterClass.StoreSearchRequest request,
        io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreSearchResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getStoreSearchMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client: each call waits for the single response and returns it, and a failed call is
   * thrown as a StatusRuntimeException.
   */
  public static final class SearchServiceBlockingStub extends io.grpc.stub.AbstractStub<SearchServiceBlockingStub> {
    private SearchServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private SearchServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected SearchServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SearchServiceBlockingStub(channel, callOptions);
    }

    public protocol.SearchServiceOuterClass.StoreAutoCompleteResponse getStoreAutoComplete(protocol.SearchServiceOuterClass.StoreAutoCompleteRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetStoreAutoCompleteMethod(), getCallOptions(), request);
    }

    public protocol.SearchServiceOuterClass.StoreSearchResponse storeSearch(protocol.SearchServiceOuterClass.StoreSearchRequest request) {
      return blockingUnaryCall(
          getChannel(), getStoreSearchMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client: each call returns a ListenableFuture that completes with the response or fails
   * with the call's status error.
   */
  public static final class SearchServiceFutureStub extends io.grpc.stub.AbstractStub<SearchServiceFutureStub> {
    private SearchServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private SearchServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected SearchServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new SearchServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<protocol.SearchServiceOuterClass.StoreAutoCompleteResponse> getStoreAutoComplete(
        protocol.SearchServiceOuterClass.StoreAutoCompleteRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetStoreAutoCompleteMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<protocol.SearchServiceOuterClass.StoreSearchResponse> storeSearch(
        protocol.SearchServiceOuterClass.StoreSearchRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getStoreSearchMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids only tell the handlers apart within this class; they must stay distinct and match
   * the cases in MethodHandlers.invoke.
   */
  private static final int METHODID_GET_STORE_AUTO_COMPLETE = 0;
  private static final int METHODID_STORE_SEARCH = 1;

  /**
   * One adapter type serves every method: bindService creates one per call with a fixed id, and
   * the framework invokes it with the decoded request.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final SearchServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(SearchServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs each id with the descriptor of exactly
      // these request and response types.
      switch (methodId) {
        case METHODID_GET_STORE_AUTO_COMPLETE:
          serviceImpl.getStoreAutoComplete((protocol.SearchServiceOuterClass.StoreAutoCompleteRequest) request,
              (io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreAutoCompleteResponse>) responseObserver);
          break;
        case METHODID_STORE_SEARCH:
          serviceImpl.storeSearch((protocol.SearchServiceOuterClass.StoreSearchRequest) request,
              (io.grpc.stub.StreamObserver<protocol.SearchServiceOuterClass.StoreSearchResponse>) responseObserver);
          break;
        // Reached only if the constructor was given an id other than the two constants.
        default:
          throw new AssertionError();
      }
    }

    /**
     * The service defines only unary calls, so this streaming entry point has no cases and throws
     * on any invocation.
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
   * The service descriptor is cached here and built lazily under the same class monitor as the
   * method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The method getters called inside this block take the same monitor again; Java monitors are
      // reentrant, so this thread does not block on itself.
      synchronized (SearchServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Both calls are listed, and the server definition in bindService is built from this
          // descriptor.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getGetStoreAutoCompleteMethod())
              .addMethod(getStoreSearchMethod())
              .build();
        }
      }
    }
    return result;
  }
}
