/*
 * Defines the client and server plumbing for a gRPC service named protocol.StoreService with nine
 * unary calls, each sending one protobuf-lite request and getting one response back. Each call's
 * MethodDescriptor is built lazily by its own getter and cached in a volatile static field. Those
 * cached descriptors are shared by the three client stub kinds (callback, blocking and
 * ListenableFuture), by the server base class and by the service descriptor. On the server,
 * bindService pairs every descriptor with a MethodHandlers object tagged by a METHODID constant,
 * and that handler's switch forwards the decoded request to the matching overridable method of
 * StoreServiceImplBase. The descriptor getters and getServiceDescriptor all lock the same class
 * object, so first use from several threads still builds each descriptor once.
 */
package app.calronia.grpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * Holder for static factories and nested types only; every descriptor and the service descriptor
 * live in static fields here, so all stubs and server bindings in one class loader share the same
 * instances.
 */
public final class StoreServiceGrpc {

  /**
   * Blocks instantiation, since every member is static or a nested class.
   */
  private StoreServiceGrpc() {}

  /**
   * Service part of each wire path; generateFullMethodName joins it with a method name and a
   * slash, so GetStores becomes "protocol.StoreService/GetStores". A client and a server must use
   * the same string, or the server reports the method as unknown.
   */
  public static final String SERVICE_NAME = "protocol.StoreService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.StoreRequest,
      app.calronia.grpc.StoreResponse> getGetStoresMethod;

  /**
   * Records the full name, message types and call kind on the getter so that tools reading
   * annotations can find the method without calling it; the values repeat what the builder below
   * sets.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStores",
      requestType = app.calronia.grpc.StoreRequest.class,
      responseType = app.calronia.grpc.StoreResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.StoreRequest,
      app.calronia.grpc.StoreResponse> getGetStoresMethod() {
    // Local copy, so the volatile field is read once on the fast path and the value returned is
    // the one that was checked.
    io.grpc.MethodDescriptor<app.calronia.grpc.StoreRequest, app.calronia.grpc.StoreResponse> getGetStoresMethod;
    // First, unlocked check: once the descriptor is published, callers return here without taking
    // the lock.
    if ((getGetStoresMethod = StoreServiceGrpc.getGetStoresMethod) == null) {
      // Same lock as every other descriptor getter and getServiceDescriptor; the lock is
      // reentrant, so getServiceDescriptor can call this getter while holding it.
      synchronized (StoreServiceGrpc.class) {
        // Second check under the lock, because another thread may have built and stored the
        // descriptor while this one waited; without it two different descriptor objects could be
        // handed out.
        if ((getGetStoresMethod = StoreServiceGrpc.getGetStoresMethod) == null) {
          // Assigns the field and the local in one step. The volatile write publishes a fully
          // built descriptor, so readers on the fast path never see a half-built one. The
          // marshallers take the messages' default instances, which ProtoLiteUtils uses to get the
          // parser and an empty value for these message types.
          StoreServiceGrpc.getGetStoresMethod = getGetStoresMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.StoreRequest, app.calronia.grpc.StoreResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetStores"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.StoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.StoreResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the local rather than rereading the field, which saves a second volatile read.
    return getGetStoresMethod;
  }

  /**
   * Cache for the GetStoredDetailGroups descriptor; null until the getter below first runs, then
   * fixed for the life of the class.
   */
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.StoreDetailRequest,
      app.calronia.grpc.StoreDetailResponse> getGetStoredDetailGroupsMethod;

  /**
   * Annotation data must stay in step with the builder call below: same service name, method name,
   * message classes and UNARY kind.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStoredDetailGroups",
      requestType = app.calronia.grpc.StoreDetailRequest.class,
      responseType = app.calronia.grpc.StoreDetailResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.StoreDetailRequest,
      app.calronia.grpc.StoreDetailResponse> getGetStoredDetailGroupsMethod() {
    // Same double-checked pattern as getGetStoresMethod: one volatile read on the fast path, then
    // a locked recheck.
    io.grpc.MethodDescriptor<app.calronia.grpc.StoreDetailRequest, app.calronia.grpc.StoreDetailResponse> getGetStoredDetailGroupsMethod;
    // Fast path skips the lock once the field holds a descriptor.
    if ((getGetStoredDetailGroupsMethod = StoreServiceGrpc.getGetStoredDetailGroupsMethod) == null) {
      // Shares the class-wide lock, so two threads building different descriptors at once simply
      // take turns.
      synchronized (StoreServiceGrpc.class) {
        // Recheck needed because the field may have been set while this thread waited for the
        // lock.
        if ((getGetStoredDetailGroupsMethod = StoreServiceGrpc.getGetStoredDetailGroupsMethod) == null) {
          // Builds a UNARY descriptor for StoreDetailRequest to StoreDetailResponse; the path
          // becomes "protocol.StoreService/GetStoredDetailGroups".
          StoreServiceGrpc.getGetStoredDetailGroupsMethod = getGetStoredDetailGroupsMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.StoreDetailRequest, app.calronia.grpc.StoreDetailResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetStoredDetailGroups"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.StoreDetailRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.StoreDetailResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Hands back the value read or built above, never rereading the shared field.
    return getGetStoredDetailGroupsMethod;
  }

  /**
   * Lazily filled descriptor for GetClassifications; written only under the class lock.
   */
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.ClassificationRequest,
      app.calronia.grpc.ClassificationResponse> getGetClassificationsMethod;

  /**
   * Annotation copy of the descriptor's name, types and kind for annotation-based lookups.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetClassifications",
      requestType = app.calronia.grpc.ClassificationRequest.class,
      responseType = app.calronia.grpc.ClassificationResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.ClassificationRequest,
      app.calronia.grpc.ClassificationResponse> getGetClassificationsMethod() {
    // Local snapshot of the volatile cache for a single read.
    io.grpc.MethodDescriptor<app.calronia.grpc.ClassificationRequest, app.calronia.grpc.ClassificationResponse> getGetClassificationsMethod;
    // Unlocked test; after first use this is the only work the getter does.
    if ((getGetClassificationsMethod = StoreServiceGrpc.getGetClassificationsMethod) == null) {
      // Class-wide lock shared with the other descriptor getters.
      synchronized (StoreServiceGrpc.class) {
        // Locked recheck keeps the built descriptor unique across racing threads.
        if ((getGetClassificationsMethod = StoreServiceGrpc.getGetClassificationsMethod) == null) {
          // ClassificationRequest and ClassificationResponse marshallers come from their default
          // instances, and local tracing sampling is switched on as for every method in this
          // class.
          StoreServiceGrpc.getGetClassificationsMethod = getGetClassificationsMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.ClassificationRequest, app.calronia.grpc.ClassificationResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetClassifications"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.ClassificationRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.ClassificationResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the snapshot, which is non-null here.
    return getGetClassificationsMethod;
  }

  /**
   * Cache for the CheckStoreAcess descriptor; the spelling must match the server's method name,
   * since it becomes part of the wire path.
   */
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.CheckStoreAcessRequest,
      app.calronia.grpc.CheckStoreAcessResponse> getCheckStoreAcessMethod;

  /**
   * The full name here and in the builder is "protocol.StoreService/CheckStoreAcess"; changing the
   * spelling in one place alone would make the two disagree.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CheckStoreAcess",
      requestType = app.calronia.grpc.CheckStoreAcessRequest.class,
      responseType = app.calronia.grpc.CheckStoreAcessResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.CheckStoreAcessRequest,
      app.calronia.grpc.CheckStoreAcessResponse> getCheckStoreAcessMethod() {
    // Snapshot of the cached descriptor, taken once.
    io.grpc.MethodDescriptor<app.calronia.grpc.CheckStoreAcessRequest, app.calronia.grpc.CheckStoreAcessResponse> getCheckStoreAcessMethod;
    // Fast path without locking once built.
    if ((getCheckStoreAcessMethod = StoreServiceGrpc.getCheckStoreAcessMethod) == null) {
      // Same lock object as every other getter in this class.
      synchronized (StoreServiceGrpc.class) {
        // Recheck under the lock before building.
        if ((getCheckStoreAcessMethod = StoreServiceGrpc.getCheckStoreAcessMethod) == null) {
          // Builds and publishes the unary descriptor for CheckStoreAcessRequest to
          // CheckStoreAcessResponse in one assignment.
          StoreServiceGrpc.getCheckStoreAcessMethod = getCheckStoreAcessMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.CheckStoreAcessRequest, app.calronia.grpc.CheckStoreAcessResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "CheckStoreAcess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.CheckStoreAcessRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.CheckStoreAcessResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the published descriptor.
    return getCheckStoreAcessMethod;
  }

  /**
   * Lazily built descriptor for GetStoreHierarchy, cached after the first call.
   */
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.GetStoreHierarchyRequest,
      app.calronia.grpc.GetStoreHierarchyResponse> getGetStoreHierarchyMethod;

  /**
   * Annotation metadata matching the builder: unary GetStoreHierarchyRequest to
   * GetStoreHierarchyResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStoreHierarchy",
      requestType = app.calronia.grpc.GetStoreHierarchyRequest.class,
      responseType = app.calronia.grpc.GetStoreHierarchyResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.GetStoreHierarchyRequest,
      app.calronia.grpc.GetStoreHierarchyResponse> getGetStoreHierarchyMethod() {
    // Local used so the volatile field is read once on the common path.
    io.grpc.MethodDescriptor<app.calronia.grpc.GetStoreHierarchyRequest, app.calronia.grpc.GetStoreHierarchyResponse> getGetStoreHierarchyMethod;
    // Skips locking when the descriptor already exists.
    if ((getGetStoreHierarchyMethod = StoreServiceGrpc.getGetStoreHierarchyMethod) == null) {
      // Serializes first-time construction with the class-wide lock.
      synchronized (StoreServiceGrpc.class) {
        // Second check covers a thread that lost the race for the lock.
        if ((getGetStoreHierarchyMethod = StoreServiceGrpc.getGetStoreHierarchyMethod) == null) {
          // Publishes the built descriptor to the field and the local together.
          StoreServiceGrpc.getGetStoreHierarchyMethod = getGetStoreHierarchyMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.GetStoreHierarchyRequest, app.calronia.grpc.GetStoreHierarchyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetStoreHierarchy"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.GetStoreHierarchyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.GetStoreHierarchyResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the local snapshot.
    return getGetStoreHierarchyMethod;
  }

  /**
   * Cache for the GetStore descriptor, a separate method from GetStores despite the near-identical
   * name.
   */
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.GetStoreRequest,
      app.calronia.grpc.GetStoreResponse> getGetStoreMethod;

  /**
   * Metadata for "protocol.StoreService/GetStore", unary, GetStoreRequest to GetStoreResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStore",
      requestType = app.calronia.grpc.GetStoreRequest.class,
      responseType = app.calronia.grpc.GetStoreResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.GetStoreRequest,
      app.calronia.grpc.GetStoreResponse> getGetStoreMethod() {
    // Single volatile read into a local.
    io.grpc.MethodDescriptor<app.calronia.grpc.GetStoreRequest, app.calronia.grpc.GetStoreResponse> getGetStoreMethod;
    // Returns at once if another call already built the descriptor.
    if ((getGetStoreMethod = StoreServiceGrpc.getGetStoreMethod) == null) {
      // Locks on the class, like the other descriptor getters.
      synchronized (StoreServiceGrpc.class) {
        // Rechecked under the lock so that only one descriptor object is ever stored.
        if ((getGetStoreMethod = StoreServiceGrpc.getGetStoreMethod) == null) {
          // GetStoreRequest and GetStoreResponse marshallers convert between messages and bytes
          // for both client and server.
          StoreServiceGrpc.getGetStoreMethod = getGetStoreMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.GetStoreRequest, app.calronia.grpc.GetStoreResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetStore"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.GetStoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.GetStoreResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the snapshot taken or built above.
    return getGetStoreMethod;
  }

  /**
   * Lazily built descriptor for GetStoreCategories.
   */
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.StoreCategoriesRequest,
      app.calronia.grpc.StoreCategoriesResponse> getGetStoreCategoriesMethod;

  /**
   * Annotation values mirror the builder: unary StoreCategoriesRequest to StoreCategoriesResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetStoreCategories",
      requestType = app.calronia.grpc.StoreCategoriesRequest.class,
      responseType = app.calronia.grpc.StoreCategoriesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.StoreCategoriesRequest,
      app.calronia.grpc.StoreCategoriesResponse> getGetStoreCategoriesMethod() {
    // One read of the volatile cache into a local.
    io.grpc.MethodDescriptor<app.calronia.grpc.StoreCategoriesRequest, app.calronia.grpc.StoreCategoriesResponse> getGetStoreCategoriesMethod;
    // Lock-free path once the descriptor is set.
    if ((getGetStoreCategoriesMethod = StoreServiceGrpc.getGetStoreCategoriesMethod) == null) {
      // Shared class lock for first-time construction.
      synchronized (StoreServiceGrpc.class) {
        // Recheck prevents building a second descriptor after a race.
        if ((getGetStoreCategoriesMethod = StoreServiceGrpc.getGetStoreCategoriesMethod) == null) {
          // Builds the StoreCategories descriptor and stores it in field and local at once.
          StoreServiceGrpc.getGetStoreCategoriesMethod = getGetStoreCategoriesMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.StoreCategoriesRequest, app.calronia.grpc.StoreCategoriesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetStoreCategories"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.StoreCategoriesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.StoreCategoriesResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the non-null local.
    return getGetStoreCategoriesMethod;
  }

  /**
   * Cache for GetAllSubStoreIds; its message types are GetAllSubStoreRequest and
   * GetAllSubStoreResponse, whose names do not carry the Ids suffix.
   */
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.GetAllSubStoreRequest,
      app.calronia.grpc.GetAllSubStoreResponse> getGetAllSubStoreIdsMethod;

  /**
   * Full name uses "GetAllSubStoreIds" while the classes use GetAllSubStore; the wire path follows
   * the method name, not the class names.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAllSubStoreIds",
      requestType = app.calronia.grpc.GetAllSubStoreRequest.class,
      responseType = app.calronia.grpc.GetAllSubStoreResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.GetAllSubStoreRequest,
      app.calronia.grpc.GetAllSubStoreResponse> getGetAllSubStoreIdsMethod() {
    // Local snapshot of the volatile field.
    io.grpc.MethodDescriptor<app.calronia.grpc.GetAllSubStoreRequest, app.calronia.grpc.GetAllSubStoreResponse> getGetAllSubStoreIdsMethod;
    // Fast path skips synchronization after the first build.
    if ((getGetAllSubStoreIdsMethod = StoreServiceGrpc.getGetAllSubStoreIdsMethod) == null) {
      // Class-wide lock, shared with getServiceDescriptor.
      synchronized (StoreServiceGrpc.class) {
        // Locked recheck before building.
        if ((getGetAllSubStoreIdsMethod = StoreServiceGrpc.getGetAllSubStoreIdsMethod) == null) {
          // Publishes a unary descriptor named "protocol.StoreService/GetAllSubStoreIds".
          StoreServiceGrpc.getGetAllSubStoreIdsMethod = getGetAllSubStoreIdsMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.GetAllSubStoreRequest, app.calronia.grpc.GetAllSubStoreResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetAllSubStoreIds"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.GetAllSubStoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.GetAllSubStoreResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the snapshot.
    return getGetAllSubStoreIdsMethod;
  }

  /**
   * Cache for the GetCurriculumStores descriptor, the last of the nine.
   */
  private static volatile io.grpc.MethodDescriptor<app.calronia.grpc.CurriculumStoreRequest,
      app.calronia.grpc.CurriculumStoreResponse> getGetCurriculumStoresMethod;

  /**
   * Annotation metadata: unary, CurriculumStoreRequest to CurriculumStoreResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetCurriculumStores",
      requestType = app.calronia.grpc.CurriculumStoreRequest.class,
      responseType = app.calronia.grpc.CurriculumStoreResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.calronia.grpc.CurriculumStoreRequest,
      app.calronia.grpc.CurriculumStoreResponse> getGetCurriculumStoresMethod() {
    // Single read of the volatile cache.
    io.grpc.MethodDescriptor<app.calronia.grpc.CurriculumStoreRequest, app.calronia.grpc.CurriculumStoreResponse> getGetCurriculumStoresMethod;
    // Unlocked early return once built.
    if ((getGetCurriculumStoresMethod = StoreServiceGrpc.getGetCurriculumStoresMethod) == null) {
      // Same class lock as the other getters.
      synchronized (StoreServiceGrpc.class) {
        // Second check under the lock.
        if ((getGetCurriculumStoresMethod = StoreServiceGrpc.getGetCurriculumStoresMethod) == null) {
          // Builds and publishes the CurriculumStore descriptor in one assignment.
          StoreServiceGrpc.getGetCurriculumStoresMethod = getGetCurriculumStoresMethod =
              io.grpc.MethodDescriptor.<app.calronia.grpc.CurriculumStoreRequest, app.calronia.grpc.CurriculumStoreResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetCurriculumStores"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.CurriculumStoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  app.calronia.grpc.CurriculumStoreResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the local value.
    return getGetCurriculumStoresMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static StoreServiceStub newStub(io.grpc.Channel channel) {
    // The stub keeps the channel with default CallOptions; AbstractStub helpers such as
    // withDeadline return new stubs made through build, leaving this one unchanged.
    return new StoreServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static StoreServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Each call on the returned stub blocks the calling thread until the single response arrives
    // or the call fails.
    return new StoreServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static StoreServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Each call returns a ListenableFuture at once; cancelling that future cancels the underlying
    // call.
    return new StoreServiceFutureStub(channel);
  }

  /**
   * Server base class: a subclass overrides the RPC methods it serves and registers itself through
   * bindService. Each method it leaves alone answers through asyncUnimplementedUnaryCall, which
   * closes the call with an UNIMPLEMENTED status rather than throwing.
   */
  public static abstract class StoreServiceImplBase implements io.grpc.BindableService {

    /**
     * Default body, used only when a subclass does not override it; an override must finish the
     * observer with onNext then onCompleted, or with onError.
     */
    public void getStores(app.calronia.grpc.StoreRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.StoreResponse> responseObserver) {
      // Looks up the shared descriptor so the status reply names the right method.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetStoresMethod(), responseObserver);
    }

    /**
     * Overridable handler for GetStoredDetailGroups; the request arrives already parsed by the
     * descriptor's marshaller.
     */
    public void getStoredDetailGroups(app.calronia.grpc.StoreDetailRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.StoreDetailResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetStoredDetailGroupsMethod(), responseObserver);
    }

    /**
     * Overridable handler for GetClassifications, reached via METHODID_GET_CLASSIFICATIONS in
     * MethodHandlers.
     */
    public void getClassifications(app.calronia.grpc.ClassificationRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.ClassificationResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetClassificationsMethod(), responseObserver);
    }

    /**
     * Overridable handler for CheckStoreAcess; by default the client sees UNIMPLEMENTED.
     */
    public void checkStoreAcess(app.calronia.grpc.CheckStoreAcessRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.CheckStoreAcessResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCheckStoreAcessMethod(), responseObserver);
    }

    /**
     * Overridable handler for GetStoreHierarchy, dispatched by METHODID_GET_STORE_HIERARCHY.
     */
    public void getStoreHierarchy(app.calronia.grpc.GetStoreHierarchyRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.GetStoreHierarchyResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetStoreHierarchyMethod(), responseObserver);
    }

    /**
     * Overridable handler for GetStore, distinct from getStores above.
     */
    public void getStore(app.calronia.grpc.GetStoreRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.GetStoreResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetStoreMethod(), responseObserver);
    }

    /**
     * Overridable handler for GetStoreCategories.
     */
    public void getStoreCategories(app.calronia.grpc.StoreCategoriesRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.StoreCategoriesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetStoreCategoriesMethod(), responseObserver);
    }

    /**
     * Overridable handler for GetAllSubStoreIds.
     */
    public void getAllSubStoreIds(app.calronia.grpc.GetAllSubStoreRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.GetAllSubStoreResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAllSubStoreIdsMethod(), responseObserver);
    }

    /**
     * Overridable handler for GetCurriculumStores, the ninth and last.
     */
    public void getCurriculumStores(app.calronia.grpc.CurriculumStoreRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.CurriculumStoreResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetCurriculumStoresMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the wiring. Each addMethod pairs a descriptor with a
     * MethodHandlers carrying this instance and the matching METHODID, wrapped by asyncUnaryCall
     * so one request triggers one invoke. The builder checks the added methods against
     * getServiceDescriptor, so adding an RPC means updating both lists and the switch in
     * MethodHandlers.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Starting from the cached service descriptor ties the definition to the same descriptor
      // objects the clients use.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetStoresMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.StoreRequest,
                app.calronia.grpc.StoreResponse>(
                  this, METHODID_GET_STORES)))
          .addMethod(
            getGetStoredDetailGroupsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.StoreDetailRequest,
                app.calronia.grpc.StoreDetailResponse>(
                  this, METHODID_GET_STORED_DETAIL_GROUPS)))
          .addMethod(
            getGetClassificationsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.ClassificationRequest,
                app.calronia.grpc.ClassificationResponse>(
                  this, METHODID_GET_CLASSIFICATIONS)))
          .addMethod(
            getCheckStoreAcessMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.CheckStoreAcessRequest,
                app.calronia.grpc.CheckStoreAcessResponse>(
                  this, METHODID_CHECK_STORE_ACESS)))
          .addMethod(
            getGetStoreHierarchyMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.GetStoreHierarchyRequest,
                app.calronia.grpc.GetStoreHierarchyResponse>(
                  this, METHODID_GET_STORE_HIERARCHY)))
          .addMethod(
            getGetStoreMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.GetStoreRequest,
                app.calronia.grpc.GetStoreResponse>(
                  this, METHODID_GET_STORE)))
          .addMethod(
            getGetStoreCategoriesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.StoreCategoriesRequest,
                app.calronia.grpc.StoreCategoriesResponse>(
                  this, METHODID_GET_STORE_CATEGORIES)))
          .addMethod(
            getGetAllSubStoreIdsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.GetAllSubStoreRequest,
                app.calronia.grpc.GetAllSubStoreResponse>(
                  this, METHODID_GET_ALL_SUB_STORE_IDS)))
          .addMethod(
            getGetCurriculumStoresMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                app.calronia.grpc.CurriculumStoreRequest,
                app.calronia.grpc.CurriculumStoreResponse>(
                  this, METHODID_GET_CURRICULUM_STORES)))
          .build();
    }
  }

  /**
   * Callback-style client stub: every method returns at once, and results arrive on the caller's
   * StreamObserver.
   */
  public static final class StoreServiceStub extends io.grpc.stub.AbstractStub<StoreServiceStub> {
    /**
     * Private, so callers get instances only through newStub.
     */
    private StoreServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build when a copy with changed CallOptions is needed.
     */
    private StoreServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Hook AbstractStub calls to create the modified copy returned by methods such as
     * withDeadline.
     */
    @java.lang.Override
    protected StoreServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // New stub on the same channel with the given options.
      return new StoreServiceStub(channel, callOptions);
    }

    /**
     * Starts the GetStores call without blocking; the observer receives onNext with the response
     * then onCompleted, or onError on failure.
     */
    public void getStores(app.calronia.grpc.StoreRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.StoreResponse> responseObserver) {
      // A fresh ClientCall is made per invocation from the shared descriptor and this stub's
      // options, so deadlines and other options apply per stub.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetStoresMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous GetStoredDetailGroups; the response or error goes to responseObserver.
     */
    public void getStoredDetailGroups(app.calronia.grpc.StoreDetailRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.StoreDetailResponse> responseObserver) {
      // New call per request, carrying this stub's CallOptions.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetStoredDetailGroupsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous GetClassifications call.
     */
    public void getClassifications(app.calronia.grpc.ClassificationRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.ClassificationResponse> responseObserver) {
      // Sends the single request and half-closes; the reply goes to the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetClassificationsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous CheckStoreAcess call.
     */
    public void checkStoreAcess(app.calronia.grpc.CheckStoreAcessRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.CheckStoreAcessResponse> responseObserver) {
      // Uses the CheckStoreAcess descriptor, so the path carries that spelling.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCheckStoreAcessMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous GetStoreHierarchy call.
     */
    public void getStoreHierarchy(app.calronia.grpc.GetStoreHierarchyRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.GetStoreHierarchyResponse> responseObserver) {
      // One ClientCall per invocation; calls are not reused.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetStoreHierarchyMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous GetStore call.
     */
    public void getStore(app.calronia.grpc.GetStoreRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.GetStoreResponse> responseObserver) {
      // Routes through the GetStore descriptor, not the GetStores one.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetStoreMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous GetStoreCategories call.
     */
    public void getStoreCategories(app.calronia.grpc.StoreCategoriesRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.StoreCategoriesResponse> responseObserver) {
      // Starts the call and returns before any response.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetStoreCategoriesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous GetAllSubStoreIds call.
     */
    public void getAllSubStoreIds(app.calronia.grpc.GetAllSubStoreRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.GetAllSubStoreResponse> responseObserver) {
      // Builds the call from the GetAllSubStoreIds descriptor and this stub's options.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAllSubStoreIdsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Asynchronous GetCurriculumStores call.
     */
    public void getCurriculumStores(app.calronia.grpc.CurriculumStoreRequest request,
        io.grpc.stub.StreamObserver<app.calronia.grpc.CurriculumStoreResponse> responseObserver) {
      // Last of the nine callback-style calls, wired the same way as the rest.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetCurriculumStoresMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method waits for the one response and returns it directly.
   */
  public static final class StoreServiceBlockingStub extends io.grpc.stub.AbstractStub<StoreServiceBlockingStub> {
    /**
     * Private; instances come from newBlockingStub.
     */
    private StoreServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to make option-changed copies.
     */
    private StoreServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets AbstractStub helpers produce blocking stubs with new CallOptions.
     */
    @java.lang.Override
    protected StoreServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Copy sharing the channel, with new options.
      return new StoreServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks until the server replies; a non-OK status is thrown as a StatusRuntimeException
     * instead of returned.
     */
    public app.calronia.grpc.StoreResponse getStores(app.calronia.grpc.StoreRequest request) {
      // blockingUnaryCall makes the ClientCall itself from the channel, descriptor and options.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetStoresMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetStoredDetailGroups; errors surface as exceptions.
     */
    public app.calronia.grpc.StoreDetailResponse getStoredDetailGroups(app.calronia.grpc.StoreDetailRequest request) {
      // Waits on the calling thread, so a deadline in CallOptions is the way to bound the wait.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetStoredDetailGroupsMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetClassifications call.
     */
    public app.calronia.grpc.ClassificationResponse getClassifications(app.calronia.grpc.ClassificationRequest request) {
      // Returns the decoded ClassificationResponse.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetClassificationsMethod(), getCallOptions(), request);
    }

    /**
     * Blocking CheckStoreAcess call.
     */
    public app.calronia.grpc.CheckStoreAcessResponse checkStoreAcess(app.calronia.grpc.CheckStoreAcessRequest request) {
      // Returns the CheckStoreAcessResponse or throws on a failed status.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCheckStoreAcessMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetStoreHierarchy call.
     */
    public app.calronia.grpc.GetStoreHierarchyResponse getStoreHierarchy(app.calronia.grpc.GetStoreHierarchyRequest request) {
      // Waits for the single GetStoreHierarchyResponse.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetStoreHierarchyMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetStore call.
     */
    public app.calronia.grpc.GetStoreResponse getStore(app.calronia.grpc.GetStoreRequest request) {
      // Uses the GetStore descriptor and this stub's options.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetStoreMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetStoreCategories call.
     */
    public app.calronia.grpc.StoreCategoriesResponse getStoreCategories(app.calronia.grpc.StoreCategoriesRequest request) {
      // Returns once the response is decoded.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetStoreCategoriesMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetAllSubStoreIds call.
     */
    public app.calronia.grpc.GetAllSubStoreResponse getAllSubStoreIds(app.calronia.grpc.GetAllSubStoreRequest request) {
      // Waits for the GetAllSubStoreResponse.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAllSubStoreIdsMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetCurriculumStores call.
     */
    public app.calronia.grpc.CurriculumStoreResponse getCurriculumStores(app.calronia.grpc.CurriculumStoreRequest request) {
      // Returns the CurriculumStoreResponse or throws.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetCurriculumStoresMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client stub; each method returns a ListenableFuture completed with the response
   * or failed with the call's status.
   */
  public static final class StoreServiceFutureStub extends io.grpc.stub.AbstractStub<StoreServiceFutureStub> {
    /**
     * Private; instances come from newFutureStub.
     */
    private StoreServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build for option-changed copies.
     */
    private StoreServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets AbstractStub helpers produce future stubs with new options.
     */
    @java.lang.Override
    protected StoreServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Same channel, new options.
      return new StoreServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts GetStores and returns the future at once; get() on it blocks, while listeners run on
     * completion.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.StoreResponse> getStores(
        app.calronia.grpc.StoreRequest request) {
      // futureUnaryCall sends the request and links the future to the ClientCall's outcome.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStoresMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning GetStoredDetailGroups.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.StoreDetailResponse> getStoredDetailGroups(
        app.calronia.grpc.StoreDetailRequest request) {
      // New ClientCall per invocation.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStoredDetailGroupsMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning GetClassifications.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.ClassificationResponse> getClassifications(
        app.calronia.grpc.ClassificationRequest request) {
      // Future completes with the ClassificationResponse.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetClassificationsMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning CheckStoreAcess.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.CheckStoreAcessResponse> checkStoreAcess(
        app.calronia.grpc.CheckStoreAcessRequest request) {
      // Uses the CheckStoreAcess descriptor.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckStoreAcessMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning GetStoreHierarchy.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.GetStoreHierarchyResponse> getStoreHierarchy(
        app.calronia.grpc.GetStoreHierarchyRequest request) {
      // Future completes once the single response arrives.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStoreHierarchyMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning GetStore.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.GetStoreResponse> getStore(
        app.calronia.grpc.GetStoreRequest request) {
      // Routes through the GetStore descriptor.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStoreMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning GetStoreCategories.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.StoreCategoriesResponse> getStoreCategories(
        app.calronia.grpc.StoreCategoriesRequest request) {
      // Future linked to a fresh call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStoreCategoriesMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning GetAllSubStoreIds.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.GetAllSubStoreResponse> getAllSubStoreIds(
        app.calronia.grpc.GetAllSubStoreRequest request) {
      // Future completes with the GetAllSubStoreResponse.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAllSubStoreIdsMethod(), getCallOptions()), request);
    }

    /**
     * Future-returning GetCurriculumStores.
     */
    public com.google.common.util.concurrent.ListenableFuture<app.calronia.grpc.CurriculumStoreResponse> getCurriculumStores(
        app.calronia.grpc.CurriculumStoreRequest request) {
      // Last future-style call, wired like the others.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetCurriculumStoresMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch keys for MethodHandlers: bindService tags each handler with one, and invoke switches
   * on it. They only need to be distinct within this class; the values never go over the wire.
   */
  private static final int METHODID_GET_STORES = 0;
  /**
   * Key 1, for GetStoredDetailGroups.
   */
  private static final int METHODID_GET_STORED_DETAIL_GROUPS = 1;
  /**
   * Key 2, for GetClassifications.
   */
  private static final int METHODID_GET_CLASSIFICATIONS = 2;
  /**
   * Key 3, for CheckStoreAcess.
   */
  private static final int METHODID_CHECK_STORE_ACESS = 3;
  /**
   * Key 4, for GetStoreHierarchy.
   */
  private static final int METHODID_GET_STORE_HIERARCHY = 4;
  /**
   * Key 5, for GetStore.
   */
  private static final int METHODID_GET_STORE = 5;
  /**
   * Key 6, for GetStoreCategories.
   */
  private static final int METHODID_GET_STORE_CATEGORIES = 6;
  /**
   * Key 7, for GetAllSubStoreIds.
   */
  private static final int METHODID_GET_ALL_SUB_STORE_IDS = 7;
  /**
   * Key 8, for GetCurriculumStores; a new RPC would need a new distinct key, a case in invoke and
   * an addMethod in bindService.
   */
  private static final int METHODID_GET_CURRICULUM_STORES = 8;

  /**
   * One generic handler type serves every RPC; the id picks the target method. It implements all
   * four ServerCalls method interfaces, though bindService only registers it through
   * asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Service object receiving the dispatched calls; set once by bindService.
     */
    private final StoreServiceImplBase serviceImpl;
    /**
     * One of the METHODID constants, fixed for this handler's life.
     */
    private final int methodId;

    /**
     * Package-private; bindService is the only caller shown, passing its own instance and a
     * matching id.
     */
    MethodHandlers(StoreServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point called with the one decoded request. The casts are unchecked but hold,
     * because bindService pairs each id with the descriptor whose marshallers produce exactly
     * these types.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Example: the handler built with METHODID_GET_STORE (5) casts to GetStoreRequest and calls
      // serviceImpl.getStore.
      switch (methodId) {
        // Id 0 forwards to getStores.
        case METHODID_GET_STORES:
          // Casts restore the concrete request and observer types erased by the generic
          // parameters.
          serviceImpl.getStores((app.calronia.grpc.StoreRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.StoreResponse>) responseObserver);
          // Each case ends with break, so exactly one service method runs per request.
          break;
        // Id 1 forwards to getStoredDetailGroups.
        case METHODID_GET_STORED_DETAIL_GROUPS:
          serviceImpl.getStoredDetailGroups((app.calronia.grpc.StoreDetailRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.StoreDetailResponse>) responseObserver);
          break;
        // Id 2 forwards to getClassifications.
        case METHODID_GET_CLASSIFICATIONS:
          serviceImpl.getClassifications((app.calronia.grpc.ClassificationRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.ClassificationResponse>) responseObserver);
          break;
        // Id 3 forwards to checkStoreAcess.
        case METHODID_CHECK_STORE_ACESS:
          serviceImpl.checkStoreAcess((app.calronia.grpc.CheckStoreAcessRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.CheckStoreAcessResponse>) responseObserver);
          break;
        // Id 4 forwards to getStoreHierarchy.
        case METHODID_GET_STORE_HIERARCHY:
          serviceImpl.getStoreHierarchy((app.calronia.grpc.GetStoreHierarchyRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.GetStoreHierarchyResponse>) responseObserver);
          break;
        // Id 5 forwards to getStore.
        case METHODID_GET_STORE:
          serviceImpl.getStore((app.calronia.grpc.GetStoreRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.GetStoreResponse>) responseObserver);
          break;
        // Id 6 forwards to getStoreCategories.
        case METHODID_GET_STORE_CATEGORIES:
          serviceImpl.getStoreCategories((app.calronia.grpc.StoreCategoriesRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.StoreCategoriesResponse>) responseObserver);
          break;
        // Id 7 forwards to getAllSubStoreIds.
        case METHODID_GET_ALL_SUB_STORE_IDS:
          serviceImpl.getAllSubStoreIds((app.calronia.grpc.GetAllSubStoreRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.GetAllSubStoreResponse>) responseObserver);
          break;
        // Id 8 forwards to getCurriculumStores.
        case METHODID_GET_CURRICULUM_STORES:
          serviceImpl.getCurriculumStores((app.calronia.grpc.CurriculumStoreRequest) request,
              (io.grpc.stub.StreamObserver<app.calronia.grpc.CurriculumStoreResponse>) responseObserver);
          break;
        // Reached only with an id outside 0 to 8; bindService passes only listed constants.
        default:
          // AssertionError marks a broken pairing between handler and id rather than a client
          // error.
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point, required by the client- and bidi-streaming interfaces; every method
     * here is unary, so the switch has no cases.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // With no streaming ids, any call reaches the default and throws; bindService never
      // registers a streaming handler, so it is not called in that path.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Cache for the whole-service descriptor, filled on first getServiceDescriptor call.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the descriptor listing all nine methods under SERVICE_NAME; bindService builds its
   * definition from it, and its method set must match what bindService adds.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read into a local, as in the method getters.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    // Unlocked fast path once built.
    if (result == null) {
      // Same class lock the method getters use; because Java monitors are reentrant, the getter
      // calls inside do not deadlock.
      synchronized (StoreServiceGrpc.class) {
        // Reread under the lock in case another thread finished building first.
        result = serviceDescriptor;
        // Builds only if the field is still empty.
        if (result == null) {
          // Each addMethod calls a method getter, so this also forces every method descriptor to
          // be built. ServiceDescriptor's builder rejects a method whose service name differs from
          // SERVICE_NAME.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getGetStoresMethod())
              .addMethod(getGetStoredDetailGroupsMethod())
              .addMethod(getGetClassificationsMethod())
              .addMethod(getCheckStoreAcessMethod())
              .addMethod(getGetStoreHierarchyMethod())
              .addMethod(getGetStoreMethod())
              .addMethod(getGetStoreCategoriesMethod())
              .addMethod(getGetAllSubStoreIdsMethod())
              .addMethod(getGetCurriculumStoresMethod())
              .build();
        }
      }
    }
    // Returns the snapshot, never rereading the volatile field.
    return result;
  }
}
