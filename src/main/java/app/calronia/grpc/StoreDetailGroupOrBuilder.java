package app.calronia.grpc;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view of a store detail group shared by the message and its builder. Each string field
 * has a Bytes variant returning the same text encoded as UTF-8. publishedContentCount is a 64-bit
 * count. The names storeDetailsGroupId and storedDetailGroupName are spelled differently, so
 * callers must use each exactly as written.
 */
public interface StoreDetailGroupOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * @return The storeDetailsGroupId.
     */
    java.lang.String getStoreDetailsGroupId();
    /**
     * @return The bytes for storeDetailsGroupId.
     */
    com.google.protobuf.ByteString
    getStoreDetailsGroupIdBytes();

    /**
     * @return The storedDetailGroupName.
     */
    java.lang.String getStoredDetailGroupName();
    /**
     * @return The bytes for storedDetailGroupName.
     */
    com.google.protobuf.ByteString
    getStoredDetailGroupNameBytes();

    /**
     * @return The classificationOneName.
     */
    java.lang.String getClassificationOneName();
    /**
     * @return The bytes for classificationOneName.
     */
    com.google.protobuf.ByteString
    getClassificationOneNameBytes();

    /**
     * @return The classificationTwoName.
     */
    java.lang.String getClassificationTwoName();
    /**
     * @return The bytes for classificationTwoName.
     */
    com.google.protobuf.ByteString
    getClassificationTwoNameBytes();

    /**
     * @return The storeDetailId.
     */
    java.lang.String getStoreDetailId();
    /**
     * @return The bytes for storeDetailId.
     */
    com.google.protobuf.ByteString
    getStoreDetailIdBytes();

    /**
     * @return The storeDetailName.
     */
    java.lang.String getStoreDetailName();
    /**
     * @return The bytes for storeDetailName.
     */
    com.google.protobuf.ByteString
    getStoreDetailNameBytes();

    /**
     * @return The publishedContentCount.
     */
    long getPublishedContentCount();

    /**
     * @return The subClassificationOneName.
     */
    java.lang.String getSubClassificationOneName();
    /**
     * @return The bytes for subClassificationOneName.
     */
    com.google.protobuf.ByteString
    getSubClassificationOneNameBytes();
}
