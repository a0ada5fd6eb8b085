/*
 * Read-only access to the StoreDetailGroup list, implemented by StoreDetailResponse and its
 * Builder.
 */
package app.calronia.grpc;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface StoreDetailResponseOrBuilder extends
        MessageLiteOrBuilder {

    List<StoreDetailGroup> getStoreDetailGroupList();
    StoreDetailGroup getStoreDetailGroup(int index);
    int getStoreDetailGroupCount();
}
