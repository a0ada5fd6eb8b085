package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by StoreDetailRequest and its Builder. Unset strings read as empty, and
 * unset numbers read as zero.
 */
public interface StoreDetailRequestOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * @return The storeId.
     */
    String getStoreId();
    /**
     * @return The bytes for storeId.
     */
    ByteString
    getStoreIdBytes();

    /**
     * @return The preferredLanguage.
     */
    String getPreferredLanguage();
    /**
     * @return The bytes for preferredLanguage.
     */
    ByteString
    getPreferredLanguageBytes();

    /**
     * @return The limit.
     */
    int getLimit();

    /**
     * @return The skip.
     */
    int getSkip();
}
