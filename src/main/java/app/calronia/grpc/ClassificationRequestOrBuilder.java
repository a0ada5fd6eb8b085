package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by the message and its Builder, so callers can accept either without calling
 * build first.
 */
public interface ClassificationRequestOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string storedDetailGroupId = 1;</code>
     */
    String getStoredDetailGroupId();
    /**
     * <code>string storedDetailGroupId = 1;</code>
     */
    ByteString
    getStoredDetailGroupIdBytes();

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
