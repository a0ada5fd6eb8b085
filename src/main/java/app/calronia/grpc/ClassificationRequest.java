/*
 * Holds a request message with two text fields, a stored detail group id (field 1) and a preferred
 * language (field 2), in the protobuf-lite runtime. Instances are immutable to callers: the
 * private setters change a message only through the nested Builder, which copies its instance
 * before every write. Encoding goes through writeTo and a cached getSerializedSize, and decoding
 * goes through the static parse methods, which hand the shared default instance to the library;
 * the library then calls dynamicMethod to create, fill and merge instances. DEFAULT_INSTANCE must
 * exist before any parse, builder or parser call, so it is built in a static block.
 */
package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements the read-only interface shared with the Builder, so code that only reads fields can
 * take either a finished message or a builder.
 */
public  final class ClassificationRequest extends
        GeneratedMessageLite<ClassificationRequest, ClassificationRequest.Builder> implements
        ClassificationRequestOrBuilder {
    /**
     * Both fields start as empty strings rather than null, which the isEmpty checks in writeTo,
     * getSerializedSize and VISIT rely on.
     */
    private ClassificationRequest() {
        storedDetailGroupId_ = "";
        preferredLanguage_ = "";
    }

    public static final int STOREDDETAILGROUPID_FIELD_NUMBER = 1;
    private String storedDetailGroupId_;
    /**
     * <code>string storedDetailGroupId = 1;</code>
     */
    @Override
    public String getStoredDetailGroupId() {
        return storedDetailGroupId_;
    }
    /**
     * <code>string storedDetailGroupId = 1;</code>
     */
    @Override
    public ByteString
    getStoredDetailGroupIdBytes() {
        // Encodes the string to a new UTF-8 ByteString on every call; nothing is cached.
        return ByteString.copyFromUtf8(storedDetailGroupId_);
    }
    /**
     * <code>string storedDetailGroupId = 1;</code>
     */
    private void setStoredDetailGroupId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        storedDetailGroupId_ = value;
    }
    /**
     * <code>string storedDetailGroupId = 1;</code>
     */
    private void clearStoredDetailGroupId() {

        // The default instance's value is the empty string set by the constructor, so clearing
        // makes the field look unset and it is then left out of the encoding.
        storedDetailGroupId_ = getDefaultInstance().getStoredDetailGroupId();
    }
    /**
     * <code>string storedDetailGroupId = 1;</code>
     */
    private void setStoredDetailGroupIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Throws for bytes that are not valid UTF-8 before the assignment, so a failed call leaves
        // the field unchanged.
        checkByteStringIsUtf8(value);

        storedDetailGroupId_ = value.toStringUtf8();
    }

    public static final int PREFERREDLANGUAGE_FIELD_NUMBER = 2;
    private String preferredLanguage_;
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    @Override
    public String getPreferredLanguage() {
        return preferredLanguage_;
    }
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    @Override
    public ByteString
    getPreferredLanguageBytes() {
        return ByteString.copyFromUtf8(preferredLanguage_);
    }
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    private void setPreferredLanguage(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        preferredLanguage_ = value;
    }
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    private void clearPreferredLanguage() {

        preferredLanguage_ = getDefaultInstance().getPreferredLanguage();
    }
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    private void setPreferredLanguageBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        preferredLanguage_ = value.toStringUtf8();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Empty strings are not written, as proto3 does for default values; a parser that sees no
        // field 1 or field 2 keeps the empty string, so the round trip gives the same value.
        if (!storedDetailGroupId_.isEmpty()) {
            output.writeString(1, getStoredDetailGroupId());
        }
        if (!preferredLanguage_.isEmpty()) {
            output.writeString(2, getPreferredLanguage());
        }
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means the size has not been computed yet; any other value is returned as
        // is, which holds only because the fields do not change once the message is built.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!storedDetailGroupId_.isEmpty()) {
            // Counts one tag byte, a varint length and the UTF-8 bytes; for example "abc" gives 1
            // + 1 + 3 = 5.
            size += CodedOutputStream
                    .computeStringSize(1, getStoredDetailGroupId());
        }
        if (!preferredLanguage_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getPreferredLanguage());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static ClassificationRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload hands DEFAULT_INSTANCE to the library as the prototype, which
        // creates a new instance and fills it through MERGE_FROM_STREAM.
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ClassificationRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClassificationRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ClassificationRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClassificationRequest parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ClassificationRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ClassificationRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can share one stream.
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ClassificationRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ClassificationRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ClassificationRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from the empty default instance; the builder copies it on its first write, so the
        // shared default is never changed.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ClassificationRequest prototype) {
        // Merging uses VISIT, so only the non-empty fields of prototype are copied over the empty
        // defaults.
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * Every setter calls copyOnWrite before changing instance, so a message returned by an earlier
     * build is not changed by later calls on the same builder.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ClassificationRequest, Builder> implements
            ClassificationRequestOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string storedDetailGroupId = 1;</code>
         */
        @Override
        public String getStoredDetailGroupId() {
            return instance.getStoredDetailGroupId();
        }
        /**
         * <code>string storedDetailGroupId = 1;</code>
         */
        @Override
        public ByteString
        getStoredDetailGroupIdBytes() {
            return instance.getStoredDetailGroupIdBytes();
        }
        /**
         * <code>string storedDetailGroupId = 1;</code>
         */
        public Builder setStoredDetailGroupId(
                String value) {
            // Null still throws from the instance setter after the copy; the copy keeps its old
            // value.
            copyOnWrite();
            instance.setStoredDetailGroupId(value);
            return this;
        }
        /**
         * <code>string storedDetailGroupId = 1;</code>
         */
        public Builder clearStoredDetailGroupId() {
            copyOnWrite();
            instance.clearStoredDetailGroupId();
            return this;
        }
        /**
         * <code>string storedDetailGroupId = 1;</code>
         */
        public Builder setStoredDetailGroupIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setStoredDetailGroupIdBytes(value);
            return this;
        }

        /**
         * <code>string preferredLanguage = 2;</code>
         */
        @Override
        public String getPreferredLanguage() {
            return instance.getPreferredLanguage();
        }
        /**
         * <code>string preferredLanguage = 2;</code>
         */
        @Override
        public ByteString
        getPreferredLanguageBytes() {
            return instance.getPreferredLanguageBytes();
        }
        /**
         * <code>string preferredLanguage = 2;</code>
         */
        public Builder setPreferredLanguage(
                String value) {
            copyOnWrite();
            instance.setPreferredLanguage(value);
            return this;
        }
        /**
         * <code>string preferredLanguage = 2;</code>
         */
        public Builder clearPreferredLanguage() {
            copyOnWrite();
            instance.clearPreferredLanguage();
            return this;
        }
        /**
         * <code>string preferredLanguage = 2;</code>
         */
        public Builder setPreferredLanguageBytes(
                ByteString value) {
            copyOnWrite();
            instance.setPreferredLanguageBytes(value);
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        // The library calls this single hook for every action that needs to know this message
        // type; arg0 and arg1 mean different things for each MethodToInvoke.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ClassificationRequest();
            }
            // Returns a non-null value no matter what the fields hold, so every instance counts as
            // initialized.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Nothing needs freezing because both fields are immutable strings.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ClassificationRequest other = (ClassificationRequest) arg1;
                // Each value is passed with a flag that is true only when it is non-empty, so the
                // visitor can tell a set field from the empty default; when merging, an empty
                // field in other keeps the current value.
                storedDetailGroupId_ = visitor.visitString(
                        !storedDetailGroupId_.isEmpty(), storedDetailGroupId_,
                        !other.storedDetailGroupId_.isEmpty(), other.storedDetailGroupId_);
                preferredLanguage_ = visitor.visitString(
                        !preferredLanguage_.isEmpty(), preferredLanguage_,
                        !other.preferredLanguage_.isEmpty(), other.preferredLanguage_);
                MergeFromVisitor
                        mergeVisitor = MergeFromVisitor
                        .INSTANCE;

                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag packs the field number and wire type as number * 8 + type, so
                        // field 1 as length-delimited (type 2) is 10 and field 2 is 18; a tag of 0
                        // marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Fields with other tags are skipped and dropped; skipField
                                // returns false on an end-group tag, which also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // field 1, length-delimited
                            case 10: {
                                // Invalid UTF-8 throws here and does not assign anything, so the
                                // field keeps its earlier value.
                                String s = input.readStringRequireUtf8();

                                storedDetailGroupId_ = s;
                                break;
                            }
                            // field 2, length-delimited
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                preferredLanguage_ = s;
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Adds the partly filled message to the error and wraps it unchecked, because
                    // dynamicMethod declares no checked exceptions; the library's parse methods
                    // unwrap it.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Other I/O failures are first turned into a protocol buffer error so callers
                    // see a single kind of parse failure.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // MERGE_FROM_STREAM has no return statement, so after its loop ends control falls into
            // this case and returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile field builds the parser once, even when
                // several threads ask for it at the same time.
                if (PARSER == null) {    synchronized (ClassificationRequest.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
            // Any action not listed above, such as one from a newer library, is refused instead of
            // being ignored.
            default:
                throw new UnsupportedOperationException();
        }
    }


    private static final ClassificationRequest DEFAULT_INSTANCE;
    static {
        // Sets up the shared empty message once when the class loads; getDefaultInstance, clear,
        // newBuilder and every parse depend on it.
        DEFAULT_INSTANCE = new ClassificationRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ClassificationRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Stays null until the first GET_PARSER request.
     */
    private static volatile Parser<ClassificationRequest> PARSER;

    public static Parser<ClassificationRequest> parser() {
        // Goes through dynamicMethod with GET_PARSER, so the parser is created lazily there and
        // not here.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
