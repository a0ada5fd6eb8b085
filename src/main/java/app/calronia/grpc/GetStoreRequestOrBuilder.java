package app.calronia.grpc;

/**
 * Read-only view implemented by both the message and its Builder, so code that only reads fields
 * can accept either one.
 */
public interface GetStoreRequestOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * string store_id = 1;
     *
     * @return The storeId.
     */
    String getStoreId();
    /**
     * string store_id = 1;
     *
     * @return The bytes for storeId.
     */
    com.google.protobuf.ByteString
    getStoreIdBytes();

    /**
     * string preferredLanguage = 2;
     *
     * @return The preferredLanguage.
     */
    String getPreferredLanguage();

    /**
     * string preferredLanguage = 2;
     *
     * @return The bytes for preferredLanguage.
     */
    com.google.protobuf.ByteString
    getPreferredLanguageBytes();

    /**
     * <code>.StoreType storeType = 6;</code>
     *
     * @return The enum numeric value on the wire for storeType.
     */
    int getStoreTypeValue();
    /**
     * <code>.StoreType storeType = 6;</code>
     *
     * @return The storeType.
     */
    app.calronia.grpc.GetStoreRequest.StoreType getStoreType();

    /**
     * string uuid = 7;
     *
     * @return The uuid.
     */
    String getUuid();
    /**
     * string uuid = 7;
     *
     * @return The bytes for uuid.
     */
    com.google.protobuf.ByteString
    getUuidBytes();
}
