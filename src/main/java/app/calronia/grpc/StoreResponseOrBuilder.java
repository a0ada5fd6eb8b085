package app.calronia.grpc;

/**
 * Read-only view shared by StoreResponse and its Builder, so callers can read either without
 * building.
 */
public interface StoreResponseOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated Store stores = 1;</code>
     */
    java.util.List<Store>
    getStoresList();
    /**
     * <code>repeated Store stores = 1;</code>
     */
    Store getStores(int index);
    /**
     * <code>repeated Store stores = 1;</code>
     */
    int getStoresCount();

    /**
     * <code>int64 totalCount = 2;</code>
     */
    long getTotalCount();
}
