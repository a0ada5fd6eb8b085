package app.calronia.grpc;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only accessors implemented by both StoreRequest and StoreRequest.Builder, so code that only
 * reads fields can accept either. getStoreTypeValue returns the raw number, including numbers
 * StoreType has no constant for; getStoreType reports those as UNRECOGNIZED.
 */
public interface StoreRequestOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string parentStoreId = 1;</code>
     */
    String getParentStoreId();

    /**
     * <code>string parentStoreId = 1;</code>
     */
    com.google.protobuf.ByteString
    getParentStoreIdBytes();

    /**
     * <code>string preferredLanguage = 2;</code>
     */
    String getPreferredLanguage();

    /**
     * <code>string preferredLanguage = 2;</code>
     */
    com.google.protobuf.ByteString
    getPreferredLanguageBytes();

    /**
     * <code>int32 limit = 3;</code>
     */
    int getLimit();

    /**
     * <code>int32 skip = 4;</code>
     */
    int getSkip();

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    List<StoreFilters>
    getFiltersList();

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    StoreFilters getFilters(int index);

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    int getFiltersCount();

    /**
     * <code>.StoreRequest.StoreType storeType = 6;</code>
     */
    int getStoreTypeValue();

    /**
     * <code>.StoreRequest.StoreType storeType = 6;</code>
     */
    StoreRequest.StoreType getStoreType();

    /**
     * <code>string uuid = 7;</code>
     */
    String getUuid();

    /**
     * <code>string uuid = 7;</code>
     */
    com.google.protobuf.ByteString
    getUuidBytes();
}
