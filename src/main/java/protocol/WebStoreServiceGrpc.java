/*
 * Wires a gRPC service named "protocol.WebStoreService" for three unary calls, for both clients
 * and servers. Each call's MethodDescriptor is built lazily, at most once, under the class monitor
 * and cached in a volatile field. Stubs, the server binding and the service descriptor all read
 * descriptors through the static getters, so every side shares the same full names and
 * protobuf-lite marshallers. Clients choose an async, blocking or future stub over a Channel.
 * Servers subclass WebStoreServiceImplBase and override the calls, and bindService routes each
 * incoming call through MethodHandlers to the matching override by an integer id.
 */
package protocol;

public final class WebStoreServiceGrpc {

  private WebStoreServiceGrpc() {}

  /**
   * Prefix of every full method name; for example, "GetWebStores" becomes
   * "protocol.WebStoreService/GetWebStores". Client and server must use the same string, or calls
   * will not match on the wire.
   */
  public static final java.lang.String SERVICE_NAME = "protocol.WebStoreService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebStoreRequest,
      WebStoreServiceOuterClass.WebStoreResponse> getGetWebStoresMethod;

  /**
   * The annotation's fullMethodName must equal the name the getter builds with
   * generateFullMethodName, which joins the same two parts with '/'.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetWebStores",
      requestType = WebStoreServiceOuterClass.WebStoreRequest.class,
      responseType = WebStoreServiceOuterClass.WebStoreResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebStoreRequest,
      WebStoreServiceOuterClass.WebStoreResponse> getGetWebStoresMethod() {
    // Local copy so the fast path reads the volatile field only once. The field is checked once
    // without the lock and again inside it, so two racing threads still build only one descriptor.
    // Volatile makes the finished descriptor fully visible to threads that skip the lock.
    io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebStoreRequest, WebStoreServiceOuterClass.WebStoreResponse> getGetWebStoresMethod;
    if ((getGetWebStoresMethod = WebStoreServiceGrpc.getGetWebStoresMethod) == null) {
      synchronized (WebStoreServiceGrpc.class) {
        if ((getGetWebStoresMethod = WebStoreServiceGrpc.getGetWebStoresMethod) == null) {
          // Chained assignment stores the descriptor in both the shared field and the local, so
          // the return needs no second volatile read. Each marshaller takes the message's default
          // instance as a prototype to parse incoming bytes. Local tracing sampling is turned on
          // for this call.
          WebStoreServiceGrpc.getGetWebStoresMethod = getGetWebStoresMethod =
              io.grpc.MethodDescriptor.<WebStoreServiceOuterClass.WebStoreRequest, WebStoreServiceOuterClass.WebStoreResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetWebStores"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  WebStoreServiceOuterClass.WebStoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  WebStoreServiceOuterClass.WebStoreResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the same descriptor instance on every call after the first build.
    return getGetWebStoresMethod;
  }

  /**
   * Cached descriptor for GetWebStoredDetailGroups, starting null. It is filled only by the getter
   * below.
   */
  private static volatile io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebStoreDetailRequest,
      WebStoreServiceOuterClass.WebStoreDetailResponse> getGetWebStoredDetailGroupsMethod;

  /**
   * The string here must stay equal to the name passed to generateFullMethodName in the getter.
   * The RPC name is "GetWebStoredDetailGroups", spelled exactly as it stands.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetWebStoredDetailGroups",
      requestType = WebStoreServiceOuterClass.WebStoreDetailRequest.class,
      responseType = WebStoreServiceOuterClass.WebStoreDetailResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebStoreDetailRequest,
      WebStoreServiceOuterClass.WebStoreDetailResponse> getGetWebStoredDetailGroupsMethod() {
    io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebStoreDetailRequest, WebStoreServiceOuterClass.WebStoreDetailResponse> getGetWebStoredDetailGroupsMethod;
    // Uses the same double-checked locking as getGetWebStoresMethod, on the same class monitor.
    if ((getGetWebStoredDetailGroupsMethod = WebStoreServiceGrpc.getGetWebStoredDetailGroupsMethod) == null) {
      synchronized (WebStoreServiceGrpc.class) {
        if ((getGetWebStoredDetailGroupsMethod = WebStoreServiceGrpc.getGetWebStoredDetailGroupsMethod) == null) {
          // Builds the unary descriptor with WebStoreDetailRequest and WebStoreDetailResponse
          // marshallers and publishes it through the volatile field.
          WebStoreServiceGrpc.getGetWebStoredDetailGroupsMethod = getGetWebStoredDetailGroupsMethod =
              io.grpc.MethodDescriptor.<WebStoreServiceOuterClass.WebStoreDetailRequest, WebStoreServiceOuterClass.WebStoreDetailResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetWebStoredDetailGroups"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  WebStoreServiceOuterClass.WebStoreDetailRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  WebStoreServiceOuterClass.WebStoreDetailResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetWebStoredDetailGroupsMethod;
  }

  /**
   * Cached descriptor for GetWebClassifications, starting null until the first call to its getter.
   */
  private static volatile io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebClassificationRequest,
      WebStoreServiceOuterClass.WebClassificationResponse> getGetWebClassificationsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetWebClassifications",
      requestType = WebStoreServiceOuterClass.WebClassificationRequest.class,
      responseType = WebStoreServiceOuterClass.WebClassificationResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebClassificationRequest,
      WebStoreServiceOuterClass.WebClassificationResponse> getGetWebClassificationsMethod() {
    io.grpc.MethodDescriptor<WebStoreServiceOuterClass.WebClassificationRequest, WebStoreServiceOuterClass.WebClassificationResponse> getGetWebClassificationsMethod;
    // Same lazy, locked, build-once pattern as the other two getters.
    if ((getGetWebClassificationsMethod = WebStoreServiceGrpc.getGetWebClassificationsMethod) == null) {
      synchronized (WebStoreServiceGrpc.class) {
        if ((getGetWebClassificationsMethod = WebStoreServiceGrpc.getGetWebClassificationsMethod) == null) {
          // The request and response marshallers here are WebClassificationRequest and
          // WebClassificationResponse. If they are swapped with another call's types, payloads are
          // parsed as the wrong message.
          WebStoreServiceGrpc.getGetWebClassificationsMethod = getGetWebClassificationsMethod =
              io.grpc.MethodDescriptor.<WebStoreServiceOuterClass.WebClassificationRequest, WebStoreServiceOuterClass.WebClassificationResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetWebClassifications"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  WebStoreServiceOuterClass.WebClassificationRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  WebStoreServiceOuterClass.WebClassificationResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetWebClassificationsMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static WebStoreServiceStub newStub(io.grpc.Channel channel) {
    // The returned stub starts calls without blocking. Results arrive on the StreamObserver passed
    // to each method.
    return new WebStoreServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary calls on the service
   */
  public static WebStoreServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Each call on this stub holds the calling thread until the response arrives or the call fails
    // with a status exception.
    return new WebStoreServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static WebStoreServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Each call on this stub returns a ListenableFuture at once, which completes later with the
    // response or with the failure.
    return new WebStoreServiceFutureStub(channel);
  }

  /**
   * A server extends this class and overrides the calls it serves. Any call left as is answers the
   * client with an UNIMPLEMENTED status rather than hanging.
   */
  public static abstract class WebStoreServiceImplBase implements io.grpc.BindableService {

    public void getWebStores(WebStoreServiceOuterClass.WebStoreRequest request,
        io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebStoreResponse> responseObserver) {
      // Completes the call with UNIMPLEMENTED through the observer. The request is ignored.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetWebStoresMethod(), responseObserver);
    }

    public void getWebStoredDetailGroups(WebStoreServiceOuterClass.WebStoreDetailRequest request,
        io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebStoreDetailResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetWebStoredDetailGroupsMethod(), responseObserver);
    }

    public void getWebClassifications(WebStoreServiceOuterClass.WebClassificationRequest request,
        io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebClassificationResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetWebClassificationsMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the routing. Each descriptor is paired with a
     * MethodHandlers holding this instance and the id that its invoke switch maps back to the
     * matching override. If the descriptor and the id are paired wrongly, requests are cast to the
     * wrong type.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetWebStoresMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                WebStoreServiceOuterClass.WebStoreRequest,
                WebStoreServiceOuterClass.WebStoreResponse>(
                  this, METHODID_GET_WEB_STORES)))
          .addMethod(
            getGetWebStoredDetailGroupsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                WebStoreServiceOuterClass.WebStoreDetailRequest,
                WebStoreServiceOuterClass.WebStoreDetailResponse>(
                  this, METHODID_GET_WEB_STORED_DETAIL_GROUPS)))
          .addMethod(
            getGetWebClassificationsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                WebStoreServiceOuterClass.WebClassificationRequest,
                WebStoreServiceOuterClass.WebClassificationResponse>(
                  this, METHODID_GET_WEB_CLASSIFICATIONS)))
          .build();
    }
  }

  /**
   * Async client stub. Instances are immutable, and AbstractStub's with-methods, such as setting a
   * deadline, return copies made through build.
   */
  public static final class WebStoreServiceStub extends io.grpc.stub.AbstractStub<WebStoreServiceStub> {
    private WebStoreServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private WebStoreServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this with new CallOptions to make each modified copy, so a subclass must
     * return its own type here.
     */
    @java.lang.Override
    protected WebStoreServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new WebStoreServiceStub(channel, callOptions);
    }

    public void getWebStores(WebStoreServiceOuterClass.WebStoreRequest request,
        io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebStoreResponse> responseObserver) {
      // A new ClientCall is made per invocation with the stub's current CallOptions. The observer
      // receives one onNext followed by onCompleted, or a single onError.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetWebStoresMethod(), getCallOptions()), request, responseObserver);
    }

    public void getWebStoredDetailGroups(WebStoreServiceOuterClass.WebStoreDetailRequest request,
        io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebStoreDetailResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetWebStoredDetailGroupsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getWebClassifications(WebStoreServiceOuterClass.WebClassificationRequest request,
        io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebClassificationResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetWebClassificationsMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub. Copies made with changed options come from build, as in the async stub.
   */
  public static final class WebStoreServiceBlockingStub extends io.grpc.stub.AbstractStub<WebStoreServiceBlockingStub> {
    private WebStoreServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private WebStoreServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected WebStoreServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new WebStoreServiceBlockingStub(channel, callOptions);
    }

    public WebStoreServiceOuterClass.WebStoreResponse getWebStores(WebStoreServiceOuterClass.WebStoreRequest request) {
      // Returns the decoded WebStoreResponse. A non-OK status is thrown as an exception instead of
      // returned.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetWebStoresMethod(), getCallOptions(), request);
    }

    public WebStoreServiceOuterClass.WebStoreDetailResponse getWebStoredDetailGroups(WebStoreServiceOuterClass.WebStoreDetailRequest request) {
      // Same blocking pattern as getWebStores, using the detail-groups descriptor.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetWebStoredDetailGroupsMethod(), getCallOptions(), request);
    }

    public WebStoreServiceOuterClass.WebClassificationResponse getWebClassifications(WebStoreServiceOuterClass.WebClassificationRequest request) {
      // Same blocking pattern, using the classifications descriptor.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetWebClassificationsMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client stub, with option-changed copies made through build.
   */
  public static final class WebStoreServiceFutureStub extends io.grpc.stub.AbstractStub<WebStoreServiceFutureStub> {
    private WebStoreServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private WebStoreServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected WebStoreServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new WebStoreServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<WebStoreServiceOuterClass.WebStoreResponse> getWebStores(
        WebStoreServiceOuterClass.WebStoreRequest request) {
      // The future fails rather than returning null when the call ends with a non-OK status.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetWebStoresMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<WebStoreServiceOuterClass.WebStoreDetailResponse> getWebStoredDetailGroups(
        WebStoreServiceOuterClass.WebStoreDetailRequest request) {
      // Same future pattern, using the detail-groups descriptor.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetWebStoredDetailGroupsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<WebStoreServiceOuterClass.WebClassificationResponse> getWebClassifications(
        WebStoreServiceOuterClass.WebClassificationRequest request) {
      // Same future pattern, using the classifications descriptor.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetWebClassificationsMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids shared by bindService and MethodHandlers.invoke. Each value must be distinct and
   * have its own case in the switch, or a call ends in AssertionError.
   */
  private static final int METHODID_GET_WEB_STORES = 0;
  private static final int METHODID_GET_WEB_STORED_DETAIL_GROUPS = 1;
  private static final int METHODID_GET_WEB_CLASSIFICATIONS = 2;

  /**
   * Implements all four server-call interfaces so one class can back any call type. Only the unary
   * path is registered by bindService here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final WebStoreServiceImplBase serviceImpl;
    private final int methodId;

    /**
     * Keeps the service instance and the id fixed for the life of the handler, so each registered
     * method always reaches one override.
     */
    MethodHandlers(WebStoreServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts match because bindService builds each handler with the generic types
      // of its own descriptor. For example, id 1 casts to WebStoreDetailRequest and calls
      // getWebStoredDetailGroups.
      switch (methodId) {
        case METHODID_GET_WEB_STORES:
          serviceImpl.getWebStores((WebStoreServiceOuterClass.WebStoreRequest) request,
              (io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebStoreResponse>) responseObserver);
          break;
        case METHODID_GET_WEB_STORED_DETAIL_GROUPS:
          serviceImpl.getWebStoredDetailGroups((WebStoreServiceOuterClass.WebStoreDetailRequest) request,
              (io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebStoreDetailResponse>) responseObserver);
          break;
        case METHODID_GET_WEB_CLASSIFICATIONS:
          serviceImpl.getWebClassifications((WebStoreServiceOuterClass.WebClassificationRequest) request,
              (io.grpc.stub.StreamObserver<WebStoreServiceOuterClass.WebClassificationResponse>) responseObserver);
          break;
        // Unreachable for ids 0, 1 and 2. Any other id means a handler was built with an id that
        // has no case.
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No call here is streaming, so every id falls to AssertionError. bindService registers only
      // asyncUnaryCall handlers, so gRPC does not route calls here.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Lazily built service descriptor, published through a volatile field like the method
   * descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Double-checked locking, as in the method getters. The nested getter calls take the same
    // class monitor again, which Java allows for a thread that already holds it, so this cannot
    // deadlock.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (WebStoreServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Collects all three method descriptors under SERVICE_NAME. bindService builds its
          // definition from this descriptor, so a method missing here cannot be registered.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getGetWebStoresMethod())
              .addMethod(getGetWebStoredDetailGroupsMethod())
              .addMethod(getGetWebClassificationsMethod())
              .build();
        }
      }
    }
    return result;
  }
}
