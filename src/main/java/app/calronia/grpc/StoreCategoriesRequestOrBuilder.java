package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by the request and its Builder; getters return an empty string, never null, for
 * unset fields.
 */
public interface StoreCategoriesRequestOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <pre>
     * Unique Store Category Id
     * </pre>
     */
    String getStoreCategoryId();
    /**
     * <pre>
     * Unique Store Category Id
     * </pre>
     */
    ByteString
    getStoreCategoryIdBytes();

    /**
     * <code>string preferredLanguage = 2;</code>
     */
    String getPreferredLanguage();
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    ByteString
    getPreferredLanguageBytes();
}
