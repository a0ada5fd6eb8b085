package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by the message and its Builder; string getters return an empty string, never
 * null, when a field is unset.
 */
public interface StoreCategoriesOrBuilder extends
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
     * <pre>
     * Store category name
     * </pre>
     */
    String getStoreCategoryName();
    /**
     * <pre>
     * Store category name
     * </pre>
     */
    ByteString
    getStoreCategoryNameBytes();
}
