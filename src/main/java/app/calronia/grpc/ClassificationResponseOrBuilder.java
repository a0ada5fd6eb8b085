package app.calronia.grpc;

import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Read-only view implemented by both the message and its Builder. Code that only reads the
 * classifications and authors can therefore accept either.
 */
public interface ClassificationResponseOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated Classification classification = 1;</code>
     */
    List<Classification>
    getClassificationList();
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    Classification getClassification(int index);
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    int getClassificationCount();

    /**
     * <code>repeated string authorList = 2;</code>
     */
    List<String>
    getAuthorListList();
    /**
     * <code>repeated string authorList = 2;</code>
     */
    int getAuthorListCount();
    /**
     * <code>repeated string authorList = 2;</code>
     */
    String getAuthorList(int index);
    /**
     * <code>repeated string authorList = 2;</code>
     */
    ByteString
    getAuthorListBytes(int index);
}
