/*
 * Holds a protobuf-lite response message whose single field is an optional embedded Store message,
 * and converts it to and from the wire format. Absence is kept as a null reference: hasStores
 * tests it, getStores substitutes Store's default instance, and writeTo and getSerializedSize skip
 * the field only when it is null. The nested Builder changes the message through copyOnWrite and
 * the private setters, while parsing enters dynamicMethod with MERGE_FROM_STREAM. When field 1
 * appears more than once in the input, the occurrences are merged into one Store rather than the
 * last one replacing the others.
 */
package app.calronia.grpc;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Unlike the request, this message tracks presence for its field, so an empty Store that has been
 * set is still written, as tag 10 followed by length 0.
 */
public final class GetStoreResponse extends
        GeneratedMessageLite<GetStoreResponse,
        GetStoreResponse.Builder> implements
        GetStoreResponseOrBuilder {
    /**
     * Leaves stores_ null, so a new message reports hasStores as false.
     */
    private GetStoreResponse() {
    }
    /**
     * Field number 1 with wire type 2 (length-delimited), giving the parse tag 10.
     */
    public static final int STORES_FIELD_NUMBER = 1;
    private Store stores_;
    /**
     * <pre>
     * not repeated / one store or none
     * </pre>
     *
     * .Store stores = 1;
     * @return Whether the stores field is set.
     */
    @java.lang.Override
    public boolean hasStores() {
        return stores_ != null;
    }
    /**
     * <pre>
     * not repeated / one store or none
     * </pre>
     *
     * .Store stores = 1;
     * @return The stores.
     */
    @java.lang.Override
    public Store getStores() {
        // Never returns null: an unset field reads as Store's default instance, so callers must
        // use hasStores to tell an unset field from an empty Store.
        return stores_ == null ? Store.getDefaultInstance() : stores_;
    }
    /**
     * <pre>
     * not repeated / one store or none
     * </pre>
     *
     * .Store stores = 1;
     */
    private void setStores(Store value) {
        // Null is refused here; clearStores is the way to unset the field.
        if (value == null) {
            throw new NullPointerException();
        }
        stores_ = value;

    }
    /**
     * <pre>
     * not repeated / one store or none
     * </pre>
     *
     * .Store stores = 1;
     */
    private void setStores(
            Store.Builder builderForValue) {
        // Builds the Store at once, so later changes to that builder do not reach this message.
        stores_ = builderForValue.build();

    }
    /**
     * <pre>
     * not repeated / one store or none
     * </pre>
     *
     * .Store stores = 1;
     */
    private void mergeStores(Store value) {
        // Merges only into a real existing value: when the field is unset or holds Store's shared
        // default instance, value is taken as it is; otherwise fields set in value overlay those
        // of the current Store, and buildPartial skips the required-field check.
        if (stores_ != null &&
                stores_ != Store.getDefaultInstance()) {
            stores_ =
                    Store.newBuilder(stores_).mergeFrom(value).buildPartial();
        } else {
            stores_ = value;
        }

    }
    /**
     * <pre>
     * not repeated / one store or none
     * </pre>
     *
     * .Store stores = 1;
     */
    private void clearStores() {  stores_ = null;

    }

    /**
     * Writes the embedded Store as tag 10, a length varint and its own encoding whenever it is
     * set, even when that Store is empty.
     */
    @java.lang.Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (stores_ != null) {
            output.writeMessage(1, getStores());
        }
    }

    @java.lang.Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet; a cached size is returned directly.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (stores_ != null) {
            // computeMessageSize counts the tag, the length prefix and the Store's own serialized
            // size; a set but empty Store gives 1 + 1 + 0 = 2.
            size += CodedOutputStream.computeMessageSize(1, getStores());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every overload delegates to the library, which fills a fresh instance through
     * MERGE_FROM_STREAM and reports malformed input as InvalidProtocolBufferException.
     */
    public static GetStoreResponse parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static GetStoreResponse parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GetStoreResponse parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static GetStoreResponse parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GetStoreResponse parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static GetStoreResponse parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint length before the message, so several responses can share one stream.
     */
    public static GetStoreResponse parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static GetStoreResponse parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static GetStoreResponse parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static GetStoreResponse parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Begins with the stores field unset.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's Store onto a new builder, leaving the prototype unchanged.
     */
    public static Builder newBuilder(GetStoreResponse prototype) {
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code GetStoreResponse}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    GetStoreResponse, Builder> implements
            GetStoreResponseOrBuilder {
        // Construct using app.calronia.grpc.GetStoreResponse.newBuilder()
        private Builder() {
            // The library builder keeps its own mutable message in instance, which the methods
            // below read and change.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * not repeated / one store or none
         * </pre>
         *
         * .Store stores = 1;
         * @return Whether the stores field is set.
         */
        @java.lang.Override
        public boolean hasStores() {
            return instance.hasStores();
        }
        /**
         * <pre>
         * not repeated / one store or none
         * </pre>
         *
         * .Store stores = 1;
         * @return The stores.
         */
        @java.lang.Override
        public Store getStores() {
            return instance.getStores();
        }
        /**
         * <pre>
         * not repeated / one store or none
         * </pre>
         *
         * .Store stores = 1;
         */
        public Builder setStores(Store value) {
            // copyOnWrite runs first, so a message already returned by build() keeps its old
            // Store.
            copyOnWrite();
            instance.setStores(value);
            return this;
        }
        /**
         * <pre>
         * not repeated / one store or none
         * </pre>
         *
         * .Store stores = 1;
         */
        public Builder setStores(
                Store.Builder builderForValue) {
            copyOnWrite();
            instance.setStores(builderForValue);
            return this;
        }
        /**
         * <pre>
         * not repeated / one store or none
         * </pre>
         *
         * .Store stores = 1;
         */
        public Builder mergeStores(Store value) {
            copyOnWrite();
            // The message's mergeStores decides whether value is merged into the current Store or
            // simply replaces it.
            instance.mergeStores(value);
            return this;
        }
        /**
         * <pre>
         * not repeated / one store or none
         * </pre>
         *
         * .Store stores = 1;
         */
        public Builder clearStores() {  copyOnWrite();
            // After this, hasStores is false and the field is no longer serialized.
            instance.clearStores();
            return this;
        }
    }
    /**
     * Entry point through which the library requests instances, builders, parsers and parse work;
     * operations that no case handles throw UnsupportedOperationException.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new GetStoreResponse();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                GetStoreResponse other = (GetStoreResponse) arg1;
                // The visitor receives both Store references, null meaning unset, and its result
                // becomes the new field value.
                stores_ = visitor.visitMessage(stores_, other.stores_);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            // Reads tags until the end of the input or an end-group tag, handling only field 1 and
            // discarding every other field.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // An already present store is merged with the one read
                                Store.Builder subBuilder = null;
                                if (stores_ != null) {
                                    // Keeps a builder over the Store read earlier so that the new
                                    // one can be layered onto it.
                                    subBuilder = stores_.toBuilder();
                                }
                                // Reads a length-prefixed Store with Store's own parser; parse
                                // errors from inside it reach the catch blocks below.
                                stores_ = input.readMessage(Store.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // Fields set only in the earlier occurrence survive, while
                                    // fields set in the later occurrence take precedence.
                                    subBuilder.mergeFrom(stores_);
                                    stores_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            // Any other tag, including field 1 with a different wire type, is
                            // skipped; skipField returns false only for an end-group tag.
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Errors are rethrown unchecked with this partly filled message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Plain I/O failures are first turned into InvalidProtocolBufferException with
                    // the same message text.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Lazy, double-checked creation; the volatile PARSER field makes the finished parser
            // visible to every thread.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (GetStoreResponse.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<GetStoreResponse>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * Shared instance with stores unset, used to seed builders and parsers.
     */
    private static final GetStoreResponse DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new GetStoreResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static GetStoreResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<GetStoreResponse> PARSER;

    /**
     * Returns the parser created under GET_PARSER.
     */
    public static com.google.protobuf.Parser<GetStoreResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
