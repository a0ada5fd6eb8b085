/*
 * Wires up the seven unary RPCs of the gRPC service "protocol.StoreContentService" for both
 * clients and servers. Each RPC has a lazily built, cached MethodDescriptor that gives its full
 * name and pairs its request and response message classes with protobuf-lite marshallers.
 * getServiceDescriptor gathers all seven into one ServiceDescriptor. Clients wrap a Channel in an
 * async, blocking or future stub, and all three send calls through those same descriptors. Servers
 * subclass StoreContentServiceImplBase, and its bindService routes each incoming call through
 * MethodHandlers, which switches on an integer method id to reach the matching override.
 */
package protocol;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 * Holds only static members and nested classes; each descriptor it caches is shared by every stub
 * and every bound service in the JVM.
 */
public final class StoreContentServiceGrpc {

  /**
   * Private so the class is never instantiated; everything is reached statically.
   */
  private StoreContentServiceGrpc() {}

  public static final String SERVICE_NAME = "protocol.StoreContentService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ListStoreContentRequestType,
      StoreContentServiceOuterClass.ListStoreContentResponseType> getGetStoreContentMethod;

  /**
   * Returns the GetStoreContent descriptor, building it on first call with the same double-checked
   * locking that every descriptor getter below repeats; the annotation restates the name, message
   * classes and UNARY kind that the builder sets.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStoreContent",
      requestType = StoreContentServiceOuterClass.ListStoreContentRequestType.class,
      responseType = StoreContentServiceOuterClass.ListStoreContentResponseType.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ListStoreContentRequestType,
      StoreContentServiceOuterClass.ListStoreContentResponseType> getGetStoreContentMethod() {
    // The volatile field is copied into this local so the common path does one volatile read, and
    // the value checked for null is the same one returned.
    io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ListStoreContentRequestType, StoreContentServiceOuterClass.ListStoreContentResponseType> getGetStoreContentMethod;
    // Unlocked first check: once the descriptor exists, callers never take the lock.
    if ((getGetStoreContentMethod = StoreContentServiceGrpc.getGetStoreContentMethod) == null) {
      // Every descriptor getter and getServiceDescriptor lock the same class object, so concurrent
      // first calls build a descriptor once; the lock is re-entrant, which lets
      // getServiceDescriptor call these getters while holding it.
      synchronized (StoreContentServiceGrpc.class) {
        // Second check under the lock: a thread that waited while another thread built the
        // descriptor finds it here and reuses it rather than building a duplicate.
        if ((getGetStoreContentMethod = StoreContentServiceGrpc.getGetStoreContentMethod) == null) {
          // The volatile write comes after build() finishes, so other threads see either null or a
          // complete descriptor; generateFullMethodName joins the two strings with a slash, giving
          // "protocol.StoreContentService/GetStoreContent", which matches the annotation's
          // SERVICE_NAME + '/' + "GetStoreContent".
          StoreContentServiceGrpc.getGetStoreContentMethod = getGetStoreContentMethod =
              io.grpc.MethodDescriptor.<StoreContentServiceOuterClass.ListStoreContentRequestType, StoreContentServiceOuterClass.ListStoreContentResponseType>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentService", "GetStoreContent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.ListStoreContentRequestType.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.ListStoreContentResponseType.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Non-null from here on; later calls return this same instance.
    return getGetStoreContentMethod;
  }

  /**
   * Cache for the StoreContentDetailInfo descriptor; null until the first call to the getter
   * below, then fixed.
   */
  private static volatile io.grpc.MethodDescriptor<StoreContentServiceOuterClass.StoreContentDetailInfoRequestType,
      StoreContentServiceOuterClass.StoreContentDetailInfoResponseType> getStoreContentDetailInfoMethod;

  /**
   * The getter is named getStoreContentDetailInfoMethod, with no extra "Get", because the RPC name
   * itself is StoreContentDetailInfo; the getter is always "get" plus the RPC name plus "Method".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StoreContentDetailInfo",
      requestType = StoreContentServiceOuterClass.StoreContentDetailInfoRequestType.class,
      responseType = StoreContentServiceOuterClass.StoreContentDetailInfoResponseType.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StoreContentServiceOuterClass.StoreContentDetailInfoRequestType,
      StoreContentServiceOuterClass.StoreContentDetailInfoResponseType> getStoreContentDetailInfoMethod() {
    // Same local-copy pattern as the GetStoreContent getter, so at most one volatile read happens
    // on the fast path.
    io.grpc.MethodDescriptor<StoreContentServiceOuterClass.StoreContentDetailInfoRequestType, StoreContentServiceOuterClass.StoreContentDetailInfoResponseType> getStoreContentDetailInfoMethod;
    // Skips the lock once the descriptor has been published.
    if ((getStoreContentDetailInfoMethod = StoreContentServiceGrpc.getStoreContentDetailInfoMethod) == null) {
      synchronized (StoreContentServiceGrpc.class) {
        // Re-checked under the class lock so that two racing first calls don't each build a
        // descriptor.
        if ((getStoreContentDetailInfoMethod = StoreContentServiceGrpc.getStoreContentDetailInfoMethod) == null) {
          // Each marshaller takes the message class's default instance, whose parser decodes
          // incoming bytes into that exact class, so the request and response classes here must
          // match the ones the server methods cast to.
          StoreContentServiceGrpc.getStoreContentDetailInfoMethod = getStoreContentDetailInfoMethod =
              io.grpc.MethodDescriptor.<StoreContentServiceOuterClass.StoreContentDetailInfoRequestType, StoreContentServiceOuterClass.StoreContentDetailInfoResponseType>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentService", "StoreContentDetailInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.StoreContentDetailInfoRequestType.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.StoreContentDetailInfoResponseType.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the single shared StoreContentDetailInfo descriptor.
    return getStoreContentDetailInfoMethod;
  }

  /**
   * Cache for the GetMyPurchasedContent descriptor; its request class is spelled
   * MyPurchasedContentResquest, and that spelling must be used wherever the class is named.
   */
  private static volatile io.grpc.MethodDescriptor<StoreContentServiceOuterClass.MyPurchasedContentResquest,
      StoreContentServiceOuterClass.MyPurchasedContentResponse> getGetMyPurchasedContentMethod;

  /**
   * Lazily builds and returns the GetMyPurchasedContent descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetMyPurchasedContent",
      requestType = StoreContentServiceOuterClass.MyPurchasedContentResquest.class,
      responseType = StoreContentServiceOuterClass.MyPurchasedContentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StoreContentServiceOuterClass.MyPurchasedContentResquest,
      StoreContentServiceOuterClass.MyPurchasedContentResponse> getGetMyPurchasedContentMethod() {
    io.grpc.MethodDescriptor<StoreContentServiceOuterClass.MyPurchasedContentResquest, StoreContentServiceOuterClass.MyPurchasedContentResponse> getGetMyPurchasedContentMethod;
    // Fast path: after the first call, this returns without locking.
    if ((getGetMyPurchasedContentMethod = StoreContentServiceGrpc.getGetMyPurchasedContentMethod) == null) {
      synchronized (StoreContentServiceGrpc.class) {
        // Second null check under the shared class lock.
        if ((getGetMyPurchasedContentMethod = StoreContentServiceGrpc.getGetMyPurchasedContentMethod) == null) {
          // Full name becomes "protocol.StoreContentService/GetMyPurchasedContent";
          // setSampledToLocalTracing(true) marks calls of this method for gRPC's local tracing
          // sampling.
          StoreContentServiceGrpc.getGetMyPurchasedContentMethod = getGetMyPurchasedContentMethod =
              io.grpc.MethodDescriptor.<StoreContentServiceOuterClass.MyPurchasedContentResquest, StoreContentServiceOuterClass.MyPurchasedContentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentService", "GetMyPurchasedContent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.MyPurchasedContentResquest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.MyPurchasedContentResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the cached descriptor.
    return getGetMyPurchasedContentMethod;
  }

  /**
   * Cache for the GetContentByInAppId descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ContentByInAppIdRequest,
      StoreContentServiceOuterClass.ContentByInAppIdResponse> getGetContentByInAppIdMethod;

  /**
   * Lazily builds and returns the GetContentByInAppId descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetContentByInAppId",
      requestType = StoreContentServiceOuterClass.ContentByInAppIdRequest.class,
      responseType = StoreContentServiceOuterClass.ContentByInAppIdResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ContentByInAppIdRequest,
      StoreContentServiceOuterClass.ContentByInAppIdResponse> getGetContentByInAppIdMethod() {
    io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ContentByInAppIdRequest, StoreContentServiceOuterClass.ContentByInAppIdResponse> getGetContentByInAppIdMethod;
    // Unlocked check against the volatile field.
    if ((getGetContentByInAppIdMethod = StoreContentServiceGrpc.getGetContentByInAppIdMethod) == null) {
      synchronized (StoreContentServiceGrpc.class) {
        // Locked re-check; only the first thread to get here with null builds.
        if ((getGetContentByInAppIdMethod = StoreContentServiceGrpc.getGetContentByInAppIdMethod) == null) {
          // Builds the UNARY descriptor and publishes it through the volatile field in one chained
          // assignment.
          StoreContentServiceGrpc.getGetContentByInAppIdMethod = getGetContentByInAppIdMethod =
              io.grpc.MethodDescriptor.<StoreContentServiceOuterClass.ContentByInAppIdRequest, StoreContentServiceOuterClass.ContentByInAppIdResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentService", "GetContentByInAppId"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.ContentByInAppIdRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.ContentByInAppIdResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the shared GetContentByInAppId descriptor.
    return getGetContentByInAppIdMethod;
  }

  /**
   * Cache for the GetCurriculumStoreContent descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<StoreContentServiceOuterClass.CurriculumStoreContentRequest,
      StoreContentServiceOuterClass.CurriculumStoreContentResponse> getGetCurriculumStoreContentMethod;

  /**
   * Lazily builds and returns the GetCurriculumStoreContent descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetCurriculumStoreContent",
      requestType = StoreContentServiceOuterClass.CurriculumStoreContentRequest.class,
      responseType = StoreContentServiceOuterClass.CurriculumStoreContentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StoreContentServiceOuterClass.CurriculumStoreContentRequest,
      StoreContentServiceOuterClass.CurriculumStoreContentResponse> getGetCurriculumStoreContentMethod() {
    io.grpc.MethodDescriptor<StoreContentServiceOuterClass.CurriculumStoreContentRequest, StoreContentServiceOuterClass.CurriculumStoreContentResponse> getGetCurriculumStoreContentMethod;
    // Fast path once the field is set.
    if ((getGetCurriculumStoreContentMethod = StoreContentServiceGrpc.getGetCurriculumStoreContentMethod) == null) {
      synchronized (StoreContentServiceGrpc.class) {
        // Locked re-check guarding against a concurrent builder.
        if ((getGetCurriculumStoreContentMethod = StoreContentServiceGrpc.getGetCurriculumStoreContentMethod) == null) {
          // Full name "protocol.StoreContentService/GetCurriculumStoreContent", with marshallers
          // for the curriculum request and response classes.
          StoreContentServiceGrpc.getGetCurriculumStoreContentMethod = getGetCurriculumStoreContentMethod =
              io.grpc.MethodDescriptor.<StoreContentServiceOuterClass.CurriculumStoreContentRequest, StoreContentServiceOuterClass.CurriculumStoreContentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentService", "GetCurriculumStoreContent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.CurriculumStoreContentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.CurriculumStoreContentResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the cached descriptor.
    return getGetCurriculumStoreContentMethod;
  }

  /**
   * Cache for the GetContentWithStoreDetail descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ContentWithStoreDetailRequest,
      StoreContentServiceOuterClass.ContentWithStoreDetailResponse> getGetContentWithStoreDetailMethod;

  /**
   * Lazily builds and returns the GetContentWithStoreDetail descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetContentWithStoreDetail",
      requestType = StoreContentServiceOuterClass.ContentWithStoreDetailRequest.class,
      responseType = StoreContentServiceOuterClass.ContentWithStoreDetailResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ContentWithStoreDetailRequest,
      StoreContentServiceOuterClass.ContentWithStoreDetailResponse> getGetContentWithStoreDetailMethod() {
    io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ContentWithStoreDetailRequest, StoreContentServiceOuterClass.ContentWithStoreDetailResponse> getGetContentWithStoreDetailMethod;
    // Unlocked null check.
    if ((getGetContentWithStoreDetailMethod = StoreContentServiceGrpc.getGetContentWithStoreDetailMethod) == null) {
      synchronized (StoreContentServiceGrpc.class) {
        // Re-checked under the class lock.
        if ((getGetContentWithStoreDetailMethod = StoreContentServiceGrpc.getGetContentWithStoreDetailMethod) == null) {
          // Builds and publishes the descriptor for
          // "protocol.StoreContentService/GetContentWithStoreDetail".
          StoreContentServiceGrpc.getGetContentWithStoreDetailMethod = getGetContentWithStoreDetailMethod =
              io.grpc.MethodDescriptor.<StoreContentServiceOuterClass.ContentWithStoreDetailRequest, StoreContentServiceOuterClass.ContentWithStoreDetailResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentService", "GetContentWithStoreDetail"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.ContentWithStoreDetailRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.ContentWithStoreDetailResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the shared descriptor.
    return getGetContentWithStoreDetailMethod;
  }

  /**
   * Cache for the GetStoreContentByStoreDetailId descriptor; it uses ListStoreContentRequest and
   * ListStoreContentResponse, which are distinct classes from the ...Type pair that
   * GetStoreContent uses, so the two RPCs' messages can't be swapped.
   */
  private static volatile io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ListStoreContentRequest,
      StoreContentServiceOuterClass.ListStoreContentResponse> getGetStoreContentByStoreDetailIdMethod;

  /**
   * Lazily builds and returns the GetStoreContentByStoreDetailId descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStoreContentByStoreDetailId",
      requestType = StoreContentServiceOuterClass.ListStoreContentRequest.class,
      responseType = StoreContentServiceOuterClass.ListStoreContentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ListStoreContentRequest,
      StoreContentServiceOuterClass.ListStoreContentResponse> getGetStoreContentByStoreDetailIdMethod() {
    io.grpc.MethodDescriptor<StoreContentServiceOuterClass.ListStoreContentRequest, StoreContentServiceOuterClass.ListStoreContentResponse> getGetStoreContentByStoreDetailIdMethod;
    // Skips locking once built.
    if ((getGetStoreContentByStoreDetailIdMethod = StoreContentServiceGrpc.getGetStoreContentByStoreDetailIdMethod) == null) {
      synchronized (StoreContentServiceGrpc.class) {
        // Second check under the shared lock.
        if ((getGetStoreContentByStoreDetailIdMethod = StoreContentServiceGrpc.getGetStoreContentByStoreDetailIdMethod) == null) {
          // Builds and publishes the descriptor for
          // "protocol.StoreContentService/GetStoreContentByStoreDetailId".
          StoreContentServiceGrpc.getGetStoreContentByStoreDetailIdMethod = getGetStoreContentByStoreDetailIdMethod =
              io.grpc.MethodDescriptor.<StoreContentServiceOuterClass.ListStoreContentRequest, StoreContentServiceOuterClass.ListStoreContentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "protocol.StoreContentService", "GetStoreContentByStoreDetailId"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.ListStoreContentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  StoreContentServiceOuterClass.ListStoreContentResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the cached descriptor.
    return getGetStoreContentByStoreDetailIdMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static StoreContentServiceStub newStub(io.grpc.Channel channel) {
    // The stub starts with default CallOptions; AbstractStub's with... methods return copies made
    // through the stub's build override.
    return new StoreContentServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static StoreContentServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Blocking calls hold the calling thread until the response or an error status arrives.
    return new StoreContentServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static StoreContentServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Each call returns a ListenableFuture immediately, which the response or failure later
    // completes.
    return new StoreContentServiceFutureStub(channel);
  }

  /**
   * Cached service descriptor, built once by getServiceDescriptor and then shared by every
   * bindService call.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Same double-checked locking as the method getters, but the descriptor is built from the seven
   * method descriptors, so calling it also forces all of those to be built.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read into a local for the fast path.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // Holding the class lock while the method getters below take the same lock is allowed
      // because Java monitors are re-entrant.
      synchronized (StoreContentServiceGrpc.class) {
        // Re-read under the lock in case another thread finished building while this one waited.
        result = serviceDescriptor;
        if (result == null) {
          // Lists all seven RPCs under SERVICE_NAME; an RPC left out here would not be part of the
          // service definition that bindService builds.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getGetStoreContentMethod())
              .addMethod(getStoreContentDetailInfoMethod())
              .addMethod(getGetMyPurchasedContentMethod())
              .addMethod(getGetContentByInAppIdMethod())
              .addMethod(getGetCurriculumStoreContentMethod())
              .addMethod(getGetContentWithStoreDetailMethod())
              .addMethod(getGetStoreContentByStoreDetailIdMethod())
              .build();
        }
      }
    }
    // Returns the shared descriptor.
    return result;
  }

  /**
   * Base class for a server implementation: override the RPCs you serve, and register the instance
   * with a server, which calls bindService.
   */
  public static abstract class StoreContentServiceImplBase implements io.grpc.BindableService {

    /**
     * Until overridden, replies to GetStoreContent with an UNIMPLEMENTED status through
     * asyncUnimplementedUnaryCall; every method in this class follows that default.
     */
    public void getStoreContent(StoreContentServiceOuterClass.ListStoreContentRequestType request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ListStoreContentResponseType> responseObserver) {
      // The descriptor passed in supplies the full method name for the UNIMPLEMENTED status text.
      asyncUnimplementedUnaryCall(getGetStoreContentMethod(), responseObserver);
    }

    /**
     * Default for StoreContentDetailInfo: fails the call with UNIMPLEMENTED.
     */
    public void storeContentDetailInfo(StoreContentServiceOuterClass.StoreContentDetailInfoRequestType request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.StoreContentDetailInfoResponseType> responseObserver) {
      asyncUnimplementedUnaryCall(getStoreContentDetailInfoMethod(), responseObserver);
    }

    /**
     * Default for GetMyPurchasedContent: fails the call with UNIMPLEMENTED.
     */
    public void getMyPurchasedContent(StoreContentServiceOuterClass.MyPurchasedContentResquest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.MyPurchasedContentResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetMyPurchasedContentMethod(), responseObserver);
    }

    /**
     * Default for GetContentByInAppId: fails the call with UNIMPLEMENTED.
     */
    public void getContentByInAppId(StoreContentServiceOuterClass.ContentByInAppIdRequest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ContentByInAppIdResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetContentByInAppIdMethod(), responseObserver);
    }

    /**
     * Default for GetCurriculumStoreContent: fails the call with UNIMPLEMENTED.
     */
    public void getCurriculumStoreContent(StoreContentServiceOuterClass.CurriculumStoreContentRequest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.CurriculumStoreContentResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetCurriculumStoreContentMethod(), responseObserver);
    }

    /**
     * Default for GetContentWithStoreDetail: fails the call with UNIMPLEMENTED.
     */
    public void getContentWithStoreDetail(StoreContentServiceOuterClass.ContentWithStoreDetailRequest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ContentWithStoreDetailResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetContentWithStoreDetailMethod(), responseObserver);
    }

    /**
     * Default for GetStoreContentByStoreDetailId: fails the call with UNIMPLEMENTED.
     */
    public void getStoreContentByStoreDetailId(StoreContentServiceOuterClass.ListStoreContentRequest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ListStoreContentResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetStoreContentByStoreDetailIdMethod(), responseObserver);
    }

    /**
     * Final, so subclasses can't change the routing; it pairs each descriptor with a
     * MethodHandlers carrying that RPC's METHODID, and ServerCalls.asyncUnaryCall turns that unary
     * handler into a ServerCallHandler. Each id must match its descriptor, or invoke would cast
     * the request to the wrong class and fail with ClassCastException.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Built on getServiceDescriptor, so the bound methods must be the same set of seven listed
      // there.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetStoreContentMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StoreContentServiceOuterClass.ListStoreContentRequestType,
                StoreContentServiceOuterClass.ListStoreContentResponseType>(
                  this, METHODID_GET_STORE_CONTENT)))
          .addMethod(
            getStoreContentDetailInfoMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StoreContentServiceOuterClass.StoreContentDetailInfoRequestType,
                StoreContentServiceOuterClass.StoreContentDetailInfoResponseType>(
                  this, METHODID_STORE_CONTENT_DETAIL_INFO)))
          .addMethod(
            getGetMyPurchasedContentMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StoreContentServiceOuterClass.MyPurchasedContentResquest,
                StoreContentServiceOuterClass.MyPurchasedContentResponse>(
                  this, METHODID_GET_MY_PURCHASED_CONTENT)))
          .addMethod(
            getGetContentByInAppIdMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StoreContentServiceOuterClass.ContentByInAppIdRequest,
                StoreContentServiceOuterClass.ContentByInAppIdResponse>(
                  this, METHODID_GET_CONTENT_BY_IN_APP_ID)))
          .addMethod(
            getGetCurriculumStoreContentMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StoreContentServiceOuterClass.CurriculumStoreContentRequest,
                StoreContentServiceOuterClass.CurriculumStoreContentResponse>(
                  this, METHODID_GET_CURRICULUM_STORE_CONTENT)))
          .addMethod(
            getGetContentWithStoreDetailMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StoreContentServiceOuterClass.ContentWithStoreDetailRequest,
                StoreContentServiceOuterClass.ContentWithStoreDetailResponse>(
                  this, METHODID_GET_CONTENT_WITH_STORE_DETAIL)))
          .addMethod(
            getGetStoreContentByStoreDetailIdMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                StoreContentServiceOuterClass.ListStoreContentRequest,
                StoreContentServiceOuterClass.ListStoreContentResponse>(
                  this, METHODID_GET_STORE_CONTENT_BY_STORE_DETAIL_ID)))
          .build();
    }
  }

  /**
   * Async client stub: every call returns at once, and the response, error or completion is
   * delivered to the supplied StreamObserver.
   */
  public static final class StoreContentServiceStub extends io.grpc.stub.AbstractStub<StoreContentServiceStub> {
    /**
     * Private; reached through newStub.
     */
    private StoreContentServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Private; used by build when AbstractStub derives a copy with new CallOptions.
     */
    private StoreContentServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets AbstractStub's with... methods return this concrete stub type carrying the updated
     * options.
     */
    @java.lang.Override
    protected StoreContentServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StoreContentServiceStub(channel, callOptions);
    }

    /**
     * Opens a new ClientCall on the channel for each invocation, using the stub's current
     * CallOptions, and sends the single request.
     */
    public void getStoreContent(StoreContentServiceOuterClass.ListStoreContentRequestType request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ListStoreContentResponseType> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetStoreContentMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async StoreContentDetailInfo call; the result arrives on responseObserver.
     */
    public void storeContentDetailInfo(StoreContentServiceOuterClass.StoreContentDetailInfoRequestType request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.StoreContentDetailInfoResponseType> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getStoreContentDetailInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async GetMyPurchasedContent call; the result arrives on responseObserver.
     */
    public void getMyPurchasedContent(StoreContentServiceOuterClass.MyPurchasedContentResquest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.MyPurchasedContentResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetMyPurchasedContentMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async GetContentByInAppId call; the result arrives on responseObserver.
     */
    public void getContentByInAppId(StoreContentServiceOuterClass.ContentByInAppIdRequest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ContentByInAppIdResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetContentByInAppIdMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async GetCurriculumStoreContent call; the result arrives on responseObserver.
     */
    public void getCurriculumStoreContent(StoreContentServiceOuterClass.CurriculumStoreContentRequest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.CurriculumStoreContentResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetCurriculumStoreContentMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async GetContentWithStoreDetail call; the result arrives on responseObserver.
     */
    public void getContentWithStoreDetail(StoreContentServiceOuterClass.ContentWithStoreDetailRequest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ContentWithStoreDetailResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetContentWithStoreDetailMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Async GetStoreContentByStoreDetailId call; the result arrives on responseObserver.
     */
    public void getStoreContentByStoreDetailId(StoreContentServiceOuterClass.ListStoreContentRequest request,
        io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ListStoreContentResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetStoreContentByStoreDetailIdMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method waits for the single response and returns it, raising a
   * failed call as a StatusRuntimeException.
   */
  public static final class StoreContentServiceBlockingStub extends io.grpc.stub.AbstractStub<StoreContentServiceBlockingStub> {
    /**
     * Private; reached through newBlockingStub.
     */
    private StoreContentServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Private; used by build for copies with new CallOptions.
     */
    private StoreContentServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a blocking stub of the same type with the given channel and options.
     */
    @java.lang.Override
    protected StoreContentServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StoreContentServiceBlockingStub(channel, callOptions);
    }

    /**
     * Takes the channel, descriptor and options separately; blockingUnaryCall creates the call
     * itself and waits on the calling thread.
     */
    public StoreContentServiceOuterClass.ListStoreContentResponseType getStoreContent(StoreContentServiceOuterClass.ListStoreContentRequestType request) {
      return blockingUnaryCall(
          getChannel(), getGetStoreContentMethod(), getCallOptions(), request);
    }

    /**
     * Blocking StoreContentDetailInfo call.
     */
    public StoreContentServiceOuterClass.StoreContentDetailInfoResponseType storeContentDetailInfo(StoreContentServiceOuterClass.StoreContentDetailInfoRequestType request) {
      return blockingUnaryCall(
          getChannel(), getStoreContentDetailInfoMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetMyPurchasedContent call.
     */
    public StoreContentServiceOuterClass.MyPurchasedContentResponse getMyPurchasedContent(StoreContentServiceOuterClass.MyPurchasedContentResquest request) {
      return blockingUnaryCall(
          getChannel(), getGetMyPurchasedContentMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetContentByInAppId call.
     */
    public StoreContentServiceOuterClass.ContentByInAppIdResponse getContentByInAppId(StoreContentServiceOuterClass.ContentByInAppIdRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetContentByInAppIdMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetCurriculumStoreContent call.
     */
    public StoreContentServiceOuterClass.CurriculumStoreContentResponse getCurriculumStoreContent(StoreContentServiceOuterClass.CurriculumStoreContentRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetCurriculumStoreContentMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetContentWithStoreDetail call.
     */
    public StoreContentServiceOuterClass.ContentWithStoreDetailResponse getContentWithStoreDetail(StoreContentServiceOuterClass.ContentWithStoreDetailRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetContentWithStoreDetailMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetStoreContentByStoreDetailId call.
     */
    public StoreContentServiceOuterClass.ListStoreContentResponse getStoreContentByStoreDetailId(StoreContentServiceOuterClass.ListStoreContentRequest request) {
      return blockingUnaryCall(
          getChannel(), getGetStoreContentByStoreDetailIdMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each method starts the call and returns a ListenableFuture for the single
   * response.
   */
  public static final class StoreContentServiceFutureStub extends io.grpc.stub.AbstractStub<StoreContentServiceFutureStub> {
    /**
     * Private; reached through newFutureStub.
     */
    private StoreContentServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Private; used by build for copies with new CallOptions.
     */
    private StoreContentServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a future stub of the same type with the given channel and options.
     */
    @java.lang.Override
    protected StoreContentServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new StoreContentServiceFutureStub(channel, callOptions);
    }

    /**
     * The call is created up front and started by futureUnaryCall; a failed call shows up as a
     * failed future, not as an exception from this method.
     */
    public com.google.common.util.concurrent.ListenableFuture<StoreContentServiceOuterClass.ListStoreContentResponseType> getStoreContent(
        StoreContentServiceOuterClass.ListStoreContentRequestType request) {
      return futureUnaryCall(
          getChannel().newCall(getGetStoreContentMethod(), getCallOptions()), request);
    }

    /**
     * Future-based StoreContentDetailInfo call.
     */
    public com.google.common.util.concurrent.ListenableFuture<StoreContentServiceOuterClass.StoreContentDetailInfoResponseType> storeContentDetailInfo(
        StoreContentServiceOuterClass.StoreContentDetailInfoRequestType request) {
      return futureUnaryCall(
          getChannel().newCall(getStoreContentDetailInfoMethod(), getCallOptions()), request);
    }

    /**
     * Future-based GetMyPurchasedContent call.
     */
    public com.google.common.util.concurrent.ListenableFuture<StoreContentServiceOuterClass.MyPurchasedContentResponse> getMyPurchasedContent(
        StoreContentServiceOuterClass.MyPurchasedContentResquest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetMyPurchasedContentMethod(), getCallOptions()), request);
    }

    /**
     * Future-based GetContentByInAppId call.
     */
    public com.google.common.util.concurrent.ListenableFuture<StoreContentServiceOuterClass.ContentByInAppIdResponse> getContentByInAppId(
        StoreContentServiceOuterClass.ContentByInAppIdRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetContentByInAppIdMethod(), getCallOptions()), request);
    }

    /**
     * Future-based GetCurriculumStoreContent call.
     */
    public com.google.common.util.concurrent.ListenableFuture<StoreContentServiceOuterClass.CurriculumStoreContentResponse> getCurriculumStoreContent(
        StoreContentServiceOuterClass.CurriculumStoreContentRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetCurriculumStoreContentMethod(), getCallOptions()), request);
    }

    /**
     * Future-based GetContentWithStoreDetail call.
     */
    public com.google.common.util.concurrent.ListenableFuture<StoreContentServiceOuterClass.ContentWithStoreDetailResponse> getContentWithStoreDetail(
        StoreContentServiceOuterClass.ContentWithStoreDetailRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetContentWithStoreDetailMethod(), getCallOptions()), request);
    }

    /**
     * Future-based GetStoreContentByStoreDetailId call.
     */
    public com.google.common.util.concurrent.ListenableFuture<StoreContentServiceOuterClass.ListStoreContentResponse> getStoreContentByStoreDetailId(
        StoreContentServiceOuterClass.ListStoreContentRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getGetStoreContentByStoreDetailIdMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids 0 through 6, in the same order as bindService; they are the case labels in
   * MethodHandlers.invoke, so each must stay unique and tied to one RPC.
   */
  private static final int METHODID_GET_STORE_CONTENT = 0;
  private static final int METHODID_STORE_CONTENT_DETAIL_INFO = 1;
  private static final int METHODID_GET_MY_PURCHASED_CONTENT = 2;
  private static final int METHODID_GET_CONTENT_BY_IN_APP_ID = 3;
  private static final int METHODID_GET_CURRICULUM_STORE_CONTENT = 4;
  private static final int METHODID_GET_CONTENT_WITH_STORE_DETAIL = 5;
  private static final int METHODID_GET_STORE_CONTENT_BY_STORE_DETAIL_ID = 6;

  /**
   * One instance per bound RPC; it holds the service implementation and an id, and it implements
   * all four ServerCalls handler interfaces so a single class can serve any call shape, though
   * bindService only registers it as a unary handler.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The implementation whose overridden methods receive the calls; shared by all seven handlers
     * created in one bindService call.
     */
    private final StoreContentServiceImplBase serviceImpl;
    /**
     * One of the METHODID constants; it picks the branch in invoke.
     */
    private final int methodId;

    MethodHandlers(StoreContentServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point; for example, a handler built with id 3
     * (METHODID_GET_CONTENT_BY_IN_APP_ID) casts the request to ContentByInAppIdRequest and calls
     * getContentByInAppId.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts are unchecked and rely on bindService having paired each id with the descriptor
      // whose marshallers produce exactly these request and response types.
      switch (methodId) {
        case METHODID_GET_STORE_CONTENT:
          serviceImpl.getStoreContent((StoreContentServiceOuterClass.ListStoreContentRequestType) request,
              (io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ListStoreContentResponseType>) responseObserver);
          break;
        case METHODID_STORE_CONTENT_DETAIL_INFO:
          serviceImpl.storeContentDetailInfo((StoreContentServiceOuterClass.StoreContentDetailInfoRequestType) request,
              (io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.StoreContentDetailInfoResponseType>) responseObserver);
          break;
        case METHODID_GET_MY_PURCHASED_CONTENT:
          serviceImpl.getMyPurchasedContent((StoreContentServiceOuterClass.MyPurchasedContentResquest) request,
              (io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.MyPurchasedContentResponse>) responseObserver);
          break;
        case METHODID_GET_CONTENT_BY_IN_APP_ID:
          serviceImpl.getContentByInAppId((StoreContentServiceOuterClass.ContentByInAppIdRequest) request,
              (io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ContentByInAppIdResponse>) responseObserver);
          break;
        case METHODID_GET_CURRICULUM_STORE_CONTENT:
          serviceImpl.getCurriculumStoreContent((StoreContentServiceOuterClass.CurriculumStoreContentRequest) request,
              (io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.CurriculumStoreContentResponse>) responseObserver);
          break;
        case METHODID_GET_CONTENT_WITH_STORE_DETAIL:
          serviceImpl.getContentWithStoreDetail((StoreContentServiceOuterClass.ContentWithStoreDetailRequest) request,
              (io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ContentWithStoreDetailResponse>) responseObserver);
          break;
        case METHODID_GET_STORE_CONTENT_BY_STORE_DETAIL_ID:
          serviceImpl.getStoreContentByStoreDetailId((StoreContentServiceOuterClass.ListStoreContentRequest) request,
              (io.grpc.stub.StreamObserver<StoreContentServiceOuterClass.ListStoreContentResponse>) responseObserver);
          break;
        // Reached only with an id outside 0 to 6, which bindService never passes.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point; none of the seven RPCs is streaming, so no id has a case here.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // With no case labels, any id falls to default and throws AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

}
