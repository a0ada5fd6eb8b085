package app.calronia.grpc;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read access shared by the message and its Builder. Indexes run from 0 to
 * getStoreHierarchyCount() minus one.
 */
public interface GetStoreHierarchyResponseOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    List<StoreHierarchy>
    getStoreHierarchyList();
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    StoreHierarchy getStoreHierarchy(int index);
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    int getStoreHierarchyCount();
}
