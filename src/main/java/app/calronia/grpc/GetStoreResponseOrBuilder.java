/*
 * Read-only view of a store response: whether a store is present, and that store.
 */
package app.calronia.grpc;

import com.google.protobuf.MessageLiteOrBuilder;

public interface GetStoreResponseOrBuilder extends
        MessageLiteOrBuilder {

    boolean hasStores();

    Store getStores();
}
