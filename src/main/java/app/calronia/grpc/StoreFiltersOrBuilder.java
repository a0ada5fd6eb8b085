package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by StoreFilters and its Builder. The Bytes getters return the same text encoded
 * as UTF-8.
 */
public interface StoreFiltersOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string field = 1;</code>
     */
    String getField();
    /**
     * <code>string field = 1;</code>
     */
    ByteString
    getFieldBytes();

    /**
     * <code>string value = 2;</code>
     */
    String getValue();
    /**
     * <code>string value = 2;</code>
     */
    ByteString
    getValueBytes();
}
