/*
 * Read accessors for uuid, shared by CurriculumStoreRequest and its Builder, so code can read from
 * either one.
 */
package app.calronia.grpc;

import com.google.protobuf.ByteString;

public interface CurriculumStoreRequestOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string uuid = 1;</code>
     */
    String getUuid();
    /**
     * <code>string uuid = 1;</code>
     */
    ByteString
    getUuidBytes();
}
