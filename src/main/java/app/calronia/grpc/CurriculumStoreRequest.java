/*
 * Holds a protobuf-lite message with a single string field, uuid (field 1), and converts it to and
 * from the wire format. The empty string is the unset value: it is not written, adds no bytes to
 * the size and does not override anything when messages are merged. Builder changes the field
 * through copyOnWrite and the private setters. dynamicMethod serves the runtime's requests to
 * create, merge and parse, and the frozen DEFAULT_INSTANCE backs parsing, builders and clearUuid.
 */
package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Parser;

public final class CurriculumStoreRequest extends
        com.google.protobuf.GeneratedMessageLite<
                CurriculumStoreRequest, CurriculumStoreRequest.Builder> implements
        CurriculumStoreRequestOrBuilder {
    private CurriculumStoreRequest() {
        // Starts as the empty string so that uuid_ is never null; writeTo, getSerializedSize and
        // the merge step all call isEmpty on it.
        uuid_ = "";
    }

    public static final int UUID_FIELD_NUMBER = 1;
    private String uuid_;
    /**
     * <code>string uuid = 1;</code>
     */
    @java.lang.Override
    public String getUuid() {
        return uuid_;
    }
    /**
     * <code>string uuid = 1;</code>
     */
    @java.lang.Override
    public ByteString
    getUuidBytes() {
        // Encodes to UTF-8 on every call, producing a new ByteString each time.
        return ByteString.copyFromUtf8(uuid_);
    }
    /**
     * <code>string uuid = 1;</code>
     */
    private void setUuid(
            String value) {
        // Null is refused before the assignment, which keeps uuid_ non-null for the isEmpty
        // checks.
        if (value == null) {
            throw new NullPointerException();
        }

        uuid_ = value;
    }
    /**
     * <code>string uuid = 1;</code>
     */
    private void clearUuid() {

        // Reads the default instance's value, which is the empty string set in the constructor, so
        // a cleared field is treated as unset.
        uuid_ = getDefaultInstance().getUuid();
    }
    /**
     * <code>string uuid = 1;</code>
     */
    private void setUuidBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Rejects bytes that are not valid UTF-8 before the field changes, because the value is
        // stored as a decoded String.
        checkByteStringIsUtf8(value);

        uuid_ = value.toStringUtf8();
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // An empty uuid is skipped, so a message with no uuid serializes to zero bytes.
        if (!uuid_.isEmpty()) {
            output.writeString(1, getUuid());
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks the size as not yet computed; the cached value is reused afterwards, so the
        // instance must not change once this has run.
        if (size != -1) return size;

        size = 0;
        if (!uuid_.isEmpty()) {
            // computeStringSize counts the tag, the length prefix and the UTF-8 bytes; for "abc"
            // that is 1 + 1 + 3 = 5.
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, getUuid());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parse overload passes DEFAULT_INSTANCE to the runtime as the prototype, and parsing
     * then runs through the MERGE_FROM_STREAM case below.
     */
    public static CurriculumStoreRequest parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static CurriculumStoreRequest parseFrom(
            ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CurriculumStoreRequest parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static CurriculumStoreRequest parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CurriculumStoreRequest parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static CurriculumStoreRequest parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * The delimited form first reads a varint length, then parses exactly that many bytes.
     */
    public static CurriculumStoreRequest parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static CurriculumStoreRequest parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CurriculumStoreRequest parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static CurriculumStoreRequest parseFrom(
            CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CurriculumStoreRequest prototype) {
        // Merges prototype into an empty builder; a non-empty uuid replaces the empty default,
        // while an empty one leaves it empty.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * setUuid, clearUuid and setUuidBytes call copyOnWrite before delegating to the private
     * methods on instance, so a message that build() has already returned is not altered; each
     * returns this for chaining.
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    CurriculumStoreRequest, Builder> implements
            CurriculumStoreRequestOrBuilder {
        // Construct using app.calronia.grpc.CurriculumStoreRequest.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string uuid = 1;</code>
         */
        @java.lang.Override
        public String getUuid() {
            return instance.getUuid();
        }
        /**
         * <code>string uuid = 1;</code>
         */
        @java.lang.Override
        public ByteString
        getUuidBytes() {
            return instance.getUuidBytes();
        }
        /**
         * <code>string uuid = 1;</code>
         */
        public Builder setUuid(
                String value) {
            copyOnWrite();
            instance.setUuid(value);
            return this;
        }
        /**
         * <code>string uuid = 1;</code>
         */
        public Builder clearUuid() {
            copyOnWrite();
            instance.clearUuid();
            return this;
        }
        /**
         * <code>string uuid = 1;</code>
         */
        public Builder setUuidBytes(
                ByteString value) {
            // A null value or invalid UTF-8 makes the private method throw before uuid_ changes,
            // though the copy has already been made.
            copyOnWrite();
            instance.setUuidBytes(value);
            return this;
        }
    }

    /**
     * The runtime calls this with one MethodToInvoke per generic operation; any operation not
     * listed throws UnsupportedOperationException.
     */
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new CurriculumStoreRequest();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; the single field is not
                // required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There is nothing to freeze, since the only field is an immutable String.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                CurriculumStoreRequest other = (CurriculumStoreRequest) arg1;
                // visitString gets a has-flag for each side from isEmpty; when merging, a
                // non-empty other.uuid_ replaces this value and an empty one keeps it.
                uuid_ = visitor.visitString(
                        !uuid_.isEmpty(), uuid_,
                        !other.uuid_.isEmpty(), other.uuid_);
                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Loops until readTag gives 0 at end of input, or until skipField reports
                        // an end-group tag; unknown tags are skipped and not kept.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). If the field
                            // appears more than once, the last occurrence wins.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                uuid_ = s;
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // Attaches the partly read message to the exception and wraps it unchecked,
                    // since dynamicMethod declares no checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Any other I/O error is rewrapped as InvalidProtocolBufferException with the
                    // same message.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // After a successful parse, control falls through from MERGE_FROM_STREAM into this
            // case and returns the default instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the class: the volatile PARSER ensures a single parser
                // is created and is seen fully built by every thread.
                if (PARSER == null) {    synchronized (CurriculumStoreRequest.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final CurriculumStoreRequest DEFAULT_INSTANCE;
    static {
        // Created once when the class loads and frozen; it serves as the prototype for parsing and
        // builders, and as the source of the cleared uuid value.
        DEFAULT_INSTANCE = new CurriculumStoreRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static CurriculumStoreRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<CurriculumStoreRequest> PARSER;

    public static Parser<CurriculumStoreRequest> parser() {
        // getParserForType reaches the GET_PARSER case above.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
