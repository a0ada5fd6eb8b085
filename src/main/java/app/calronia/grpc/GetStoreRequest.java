/*
 * Holds a protobuf-lite request message with three string fields (store id, preferred language,
 * uuid) and one enum field for the store type, and converts it to and from the protobuf wire
 * format. Callers cannot change an instance directly: the private setters are reached only through
 * the nested Builder, which calls copyOnWrite before each change. Serialization writes only the
 * fields that differ from their defaults, and getSerializedSize caches its result. Parsing goes
 * through the library's parseFrom helpers, which call dynamicMethod with MERGE_FROM_STREAM to read
 * tags into a fresh mutable instance. A single immutable DEFAULT_INSTANCE seeds builders and
 * parsers, and the clear methods copy their values from it.
 */
package app.calronia.grpc;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The message keeps no presence flags, so an empty string or an enum number of 0 counts the same
 * as an unset field and is left out when serializing.
 */
public  final class GetStoreRequest extends
        GeneratedMessageLite<GetStoreRequest,
                GetStoreRequest.Builder> implements
        GetStoreRequestOrBuilder {
    /**
     * Starts every string field as the empty string rather than null, which the isEmpty checks in
     * writeTo, getSerializedSize and VISIT rely on; storeType_ stays 0, the number of PUBLIC.
     */
    private GetStoreRequest() {
        storeId_ = "";
        preferredLanguage_ = "";
        uuid_ = "";
    }
    /**
     * Wire field number of store_id; combined with wire type 2 (length-delimited) it forms the tag
     * 10, that is 1 << 3 | 2, which the parse loop matches.
     */
    public static final int STORE_ID_FIELD_NUMBER = 1;
    /**
     * Never null: the constructor, the setters, the clear method and the parser only assign
     * non-null strings.
     */
    private String storeId_;

    /**
     * string store_id = 1;
     *
     * @return The storeId.
     */
    @java.lang.Override
    public String getStoreId() {
        return storeId_;
    }

    /**
     * string store_id = 1;
     *
     * @return The bytes for storeId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getStoreIdBytes() {
        // Encodes the stored String to UTF-8 on each call rather than keeping the bytes, so every
        // call builds a new ByteString.
        return com.google.protobuf.ByteString.copyFromUtf8(storeId_);
    }
    /**
     * string store_id = 1;
     *
     * @param value
     *        The storeId to set.
     */
    private void setStoreId(
            String value) {
        // Rejects null so that the field keeps its never-null rule; the empty string is the way to
        // leave the field unset.
        if (value == null) { throw new NullPointerException(); }

        storeId_ = value;
    }
    /**
     * string store_id = 1;
     */
    private void clearStoreId() {

        // Restores the empty string that the default instance's constructor assigned, so writeTo
        // omits field 1 again.
        storeId_ = getDefaultInstance().getStoreId();
    }
    /**
     * string store_id = 1;
     * @param value The bytes for storeId to set.
     */
    private void setStoreIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        // Invalid UTF-8 is rejected here, before the assignment, so the old value stays in place;
        // valid bytes are decoded into a String.
        checkByteStringIsUtf8(value);

        storeId_ = value.toStringUtf8();

    }

    /**
     * Field number 2, matched during parsing under tag 18, that is 2 << 3 | 2 for a
     * length-delimited value.
     */
    public static final int PREFERREDLANGUAGE_FIELD_NUMBER = 2;
    private String preferredLanguage_;

    /**
     * string preferredLanguage = 2;
     *
     * @return The preferredLanguage.
     */
    @java.lang.Override
    public String getPreferredLanguage() {
        return preferredLanguage_;
    }

    /**
     * string preferredLanguage = 2;
     *
     * @return The bytes for preferredLanguage.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getPreferredLanguageBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(preferredLanguage_);
    }
    /**
     * string preferredLanguage = 2;
     *
     * @param value
     *        The preferredLanguage to set.
     */
    private void setPreferredLanguage(
            String value) {
        // Same never-null rule as the store id: null throws and leaves the current value
        // unchanged.
        if (value == null) { throw new NullPointerException(); }

        preferredLanguage_ = value;
    }
    /**
     * string preferredLanguage = 2;
     */
    private void clearPreferredLanguage() {

        // Restores the empty default, so field 2 is no longer serialized.
        preferredLanguage_ = getDefaultInstance().getPreferredLanguage();
    }
    /**
     * string preferredLanguage = 2;
     * @param value The bytes for preferredLanguage to set.
     */
    private void setPreferredLanguageBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        // The UTF-8 check runs before assignment, so bad bytes leave the previous language in
        // place.
        checkByteStringIsUtf8(value);

        preferredLanguage_ = value.toStringUtf8();

    }

    /**
     * Field number 6 with wire type 0 (varint), giving the parse tag 48, that is 6 << 3 | 0.
     */
    public static final int STORETYPE_FIELD_NUMBER = 6;
    /**
     * Holds the raw enum number rather than a StoreType, so a number read from the wire that has
     * no constant is kept and written back out unchanged.
     */
    private int storeType_;

    /**
     * <code>.StoreType storeType = 6;</code>
     *
     * @return The enum numeric value on the wire for storeType.
     */
    @java.lang.Override
    public int getStoreTypeValue() {
        // Returns the stored number even when no StoreType constant matches it.
        return storeType_;
    }

    /**
     * <code>.StoreType storeType = 6;</code>
     *
     * @return The storeType.
     */
    @java.lang.Override
    public app.calronia.grpc.GetStoreRequest.StoreType getStoreType() {
        // Maps the number through forNumber; any number other than 0 or 1, such as 5 read from the
        // wire, gives null and is reported as UNRECOGNIZED while storeType_ still holds 5.
        StoreType result = app.calronia.grpc.GetStoreRequest.StoreType.forNumber(storeType_);
        return result == null ? StoreType.UNRECOGNIZED : result;
    }

    /**
     * <code>.StoreType storeType = 6;</code>
     *
     * @param value The enum numeric value on the wire for storeType to set.
     */
    private void setStoreTypeValue(int value) {
        // Stores the number without checking it, so any int is accepted, including ones with no
        // StoreType constant.
        storeType_ = value;
    }

    /**
     * <code>.StoreType storeType = 6;</code>
     *
     * @param value The storeType to set.
     */
    private void setStoreType(StoreType value) {
        if (value == null) { throw new NullPointerException(); }

        // Only the constant's number is kept, so this field is read back through getStoreTypeValue
        // the same way as a value set by number.
        storeType_ = value.getNumber();

    }

    /**
     * <code>.StoreType storeType = 6;</code>
     */
    private void clearStoreType() {

        // 0 is the number of PUBLIC, the default, so after clearing, writeTo omits field 6.
        storeType_ = 0;
    }

    /**
     * Field number 7, matched during parsing under tag 58, that is 7 << 3 | 2.
     */
    public static final int UUID_FIELD_NUMBER = 7;
    private String uuid_;

    /**
     * string uuid = 7;
     *
     * @return The uuid.
     */
    @java.lang.Override
    public String getUuid() {
        return uuid_;
    }

    /**
     * string uuid = 7;
     *
     * @return The bytes for uuid.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getUuidBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(uuid_);
    }
    /**
     * string uuid = 7;
     *
     * @param value
     *        The uuid to set.
     */
    private void setUuid(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        uuid_ = value;
    }
    /**
     * string uuid = 7;
     */
    private void clearUuid() {

        // Restores the empty default, so field 7 is no longer serialized.
        uuid_ = getDefaultInstance().getUuid();
    }
    /**
     * string uuid = 7;
     * @param value The bytes for uuid to set.
     */
    private void setUuidBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        // The UTF-8 check runs before assignment, so bad bytes leave the previous uuid in place.
        checkByteStringIsUtf8(value);

        uuid_ = value.toStringUtf8();

    }

    /**
     * Writes the fields in ascending field-number order and skips any field holding its default,
     * so the default instance serializes to zero bytes; a message with only storeId "s1" writes
     * the tag byte 10, the length 2, then the two characters.
     */
    @java.lang.Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!storeId_.isEmpty()) {
            output.writeString(1, getStoreId());
        }
        if (!preferredLanguage_.isEmpty()) {
            output.writeString(2, getPreferredLanguage());
        }
        // Enum fields are skipped when they hold the default value
        if (storeType_ != StoreType.PUBLIC.getNumber()) {
            output.writeEnum(6, storeType_);
        }
        if (!uuid_.isEmpty()) {
            output.writeString(7, getUuid());
        }
    }

    /**
     * Must skip exactly the fields that writeTo skips, or the reported size would not match the
     * bytes actually written.
     */
    @java.lang.Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first computation; after that the stored size is
        // returned without walking the fields again.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!storeId_.isEmpty()) {
            // computeStringSize counts the tag, the length varint and the UTF-8 bytes; for "s1"
            // that is 1 + 1 + 2 = 4.
            size += CodedOutputStream.computeStringSize(1, getStoreId());
        }
        if (!preferredLanguage_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getPreferredLanguage());
        }
        if (storeType_ != StoreType.PUBLIC.getNumber()) {
            size += CodedOutputStream.computeEnumSize(6, storeType_);
        }
        if (!uuid_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, getUuid());
        }
        // Stores the result so that later calls take the early return above.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parseFrom overload hands DEFAULT_INSTANCE to the library, which creates a new instance
     * and fills it through MERGE_FROM_STREAM; malformed input surfaces as
     * InvalidProtocolBufferException.
     */
    public static app.calronia.grpc.GetStoreRequest parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static app.calronia.grpc.GetStoreRequest parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static app.calronia.grpc.GetStoreRequest parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static app.calronia.grpc.GetStoreRequest parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Treats the whole stream as one message, so the stream must end where the message ends.
     */
    public static app.calronia.grpc.GetStoreRequest parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static app.calronia.grpc.GetStoreRequest parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can
     * follow one another on a single stream; at the end of the stream the library returns null
     * instead of a message.
     */
    public static app.calronia.grpc.GetStoreRequest parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static app.calronia.grpc.GetStoreRequest parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static app.calronia.grpc.GetStoreRequest parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static app.calronia.grpc.GetStoreRequest parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the default instance, so every string begins empty and the store type begins as
     * PUBLIC.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's non-default fields onto a fresh builder; the prototype itself is not
     * changed.
     */
    public static Builder newBuilder(app.calronia.grpc.GetStoreRequest prototype) {
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code GetStoreRequest}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    app.calronia.grpc.GetStoreRequest, Builder> implements
            GetStoreRequestOrBuilder {
        // Construct using app.calronia.grpc.GetStoreRequest.newBuilder()
        private Builder() {
            // The library builder is seeded from DEFAULT_INSTANCE and edits its own mutable
            // message, held in instance, which the getters below read directly.
            super(DEFAULT_INSTANCE);
        }


        /**
         * string store_id = 1;
         *
         * @return The storeId.
         */
        @java.lang.Override
        public String getStoreId() {
            // Reads the builder's current message, so the result reflects every setter called so
            // far.
            return instance.getStoreId();
        }

        /**
         * string store_id = 1;
         *
         * @return The bytes for storeId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getStoreIdBytes() {
            return instance.getStoreIdBytes();
        }
        /**
         * string store_id = 1;
         *
         * @param value The storeId to set.
         * @return This builder for chaining.
         */
        public Builder setStoreId(
                String value) {
            // copyOnWrite must come before the change: it gives the builder a private copy when
            // its current message has already been handed out by build(), so built messages stay
            // unchanged.
            copyOnWrite();
            // A null value still reaches the message's setter, which throws NullPointerException.
            instance.setStoreId(value);
            return this;
        }
        /**
         * string store_id = 1;
         *
         * @return This builder for chaining.
         */
        public Builder clearStoreId() {
            copyOnWrite();
            instance.clearStoreId();
            return this;
        }
        /**
         * string store_id = 1;
         *
         * @param value The bytes for storeId to set.
         * @return This builder for chaining.
         */
        public Builder setStoreIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            // Invalid UTF-8 makes the message's setter throw, and the field keeps its previous
            // value.
            instance.setStoreIdBytes(value);
            return this;
        }

        /**
         * string preferredLanguage = 2;
         *
         * @return The preferredLanguage.
         */
        @java.lang.Override
        public String getPreferredLanguage() {
            return instance.getPreferredLanguage();
        }

        /**
         * string preferredLanguage = 2;
         *
         * @return The bytes for preferredLanguage.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getPreferredLanguageBytes() {
            return instance.getPreferredLanguageBytes();
        }
        /**
         * string preferredLanguage = 2;
         *
         * @param value The preferredLanguage to set.
         * @return This builder for chaining.
         */
        public Builder setPreferredLanguage(
                String value) {
            copyOnWrite();
            instance.setPreferredLanguage(value);
            return this;
        }
        /**
         * string preferredLanguage = 2;
         *
         * @return This builder for chaining.
         */
        public Builder clearPreferredLanguage() {
            copyOnWrite();
            instance.clearPreferredLanguage();
            return this;
        }
        /**
         * string preferredLanguage = 2;
         *
         * @param value The bytes for preferredLanguage to set.
         * @return This builder for chaining.
         */
        public Builder setPreferredLanguageBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setPreferredLanguageBytes(value);
            return this;
        }

        /**
         * <code>.StoreType storeType = 6;</code>
         *
         * @return The enum numeric value on the wire for storeType.
         */
        @java.lang.Override
        public int getStoreTypeValue() {
            return instance.getStoreTypeValue();
        }

        /**
         * <code>.StoreType storeType = 6;</code>
         *
         * @param value The enum numeric value on the wire for storeType to set.
         * @return This builder for chaining.
         */
        public Builder setStoreTypeValue(int value) {
            // Accepts any int; a number with no constant is kept and later read back as
            // UNRECOGNIZED by getStoreType.
            copyOnWrite();
            instance.setStoreTypeValue(value);
            return this;
        }

        /**
         * <code>.StoreType storeType = 6;</code>
         *
         * @return The storeType.
         */
        @java.lang.Override
        public app.calronia.grpc.GetStoreRequest.StoreType getStoreType() {
            return instance.getStoreType();
        }

        /**
         * <code>.StoreType storeType = 6;</code>
         *
         * @param value The storeType to set.
         * @return This builder for chaining.
         */
        public Builder setStoreType(StoreType value) {
            copyOnWrite();
            instance.setStoreType(value);
            return this;
        }

        /**
         * <code>.StoreType storeType = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearStoreType() {
            copyOnWrite();
            instance.clearStoreType();
            return this;
        }

        /**
         * string uuid = 7;
         *
         * @return The uuid.
         */
        @java.lang.Override
        public String getUuid() {
            return instance.getUuid();
        }

        /**
         * string uuid = 7;
         *
         * @return The bytes for uuid.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getUuidBytes() {
            return instance.getUuidBytes();
        }
        /**
         * string uuid = 7;
         *
         * @param value The uuid to set.
         * @return This builder for chaining.
         */
        public Builder setUuid(
                String value) {
            copyOnWrite();
            instance.setUuid(value);
            return this;
        }
        /**
         * string uuid = 7;
         *
         * @return This builder for chaining.
         */
        public Builder clearUuid() {
            copyOnWrite();
            instance.clearUuid();
            return this;
        }
        /**
         * string uuid = 7;
         *
         * @param value The bytes for uuid to set.
         * @return This builder for chaining.
         */
        public Builder setUuidBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setUuidBytes(value);
            return this;
        }
    }
    /**
     * Single entry point through which the library asks this class for instances, builders,
     * parsers and merge or parse work; an operation that no case handles throws
     * UnsupportedOperationException.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // Used for new builders and parse targets; the private constructor gives empty
                // strings and store type 0.
                return new app.calronia.grpc.GetStoreRequest();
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
                // Combines this message with other field by field; presence is passed to the
                // visitor as non-empty for strings and non-zero for the enum, and each field takes
                // whatever value the visitor returns.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                app.calronia.grpc.GetStoreRequest other = (app.calronia.grpc.GetStoreRequest) arg1;
                storeId_ = visitor.visitString(!storeId_.isEmpty(), storeId_,
                        !other.storeId_.isEmpty(), other.storeId_);
                preferredLanguage_ = visitor.visitString(!preferredLanguage_.isEmpty(), preferredLanguage_,
                        !other.preferredLanguage_.isEmpty(), other.preferredLanguage_);
                // visitInt is used because the enum is held as its raw number.
                storeType_ = visitor.visitInt(storeType_ != 0, storeType_,
                        other.storeType_ != 0, other.storeType_);
                uuid_ = visitor.visitString(!uuid_.isEmpty(), uuid_,
                        !other.uuid_.isEmpty(), other.uuid_);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            // Reads tags until the input ends, storing each known field into this mutable
            // instance.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag packs the field number and the wire type as number << 3 | type, so
                        // each case below matches one field with its expected encoding.
                        int tag = input.readTag();
                        switch (tag) {
                            // readTag returns 0 at the end of the input, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // A repeated occurrence of the same field overwrites the earlier
                                // value, so the last one in the input wins; bytes that are not
                                // valid UTF-8 raise InvalidProtocolBufferException.
                                storeId_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                preferredLanguage_ = input.readStringRequireUtf8();
                                break;
                            case 48:
                                // readEnum returns the raw number without checking it against
                                // StoreType, so unknown numbers are kept.
                                storeType_ = input.readEnum();
                                break;
                            case 58:
                                uuid_ = input.readStringRequireUtf8();
                                break;
                            // Unknown fields, and known field numbers that arrive with another
                            // wire type, are skipped and discarded; skipField returns false on an
                            // end-group tag, which also stops the loop.
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors are rethrown unchecked, with this partly filled message
                    // attached as the unfinished message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Other I/O failures are first turned into InvalidProtocolBufferException with
                    // the same message text, then wrapped the same way.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Creates the parser lazily with double-checked locking; PARSER is volatile, so a
            // thread that sees it non-null also sees a fully built parser.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (app.calronia.grpc.GetStoreRequest.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<app.calronia.grpc.GetStoreRequest>(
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
     * Shared instance with every field at its default; it seeds builders and parsers, and the
     * clear methods copy their values from it.
     */
    private static final app.calronia.grpc.GetStoreRequest DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new GetStoreRequest();
        // Marks the shared instance immutable before the class hands it out.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static app.calronia.grpc.GetStoreRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<GetStoreRequest> PARSER;

    public static com.google.protobuf.Parser<GetStoreRequest> parser() {
        // getParserForType goes through GET_PARSER, so this returns the same lazily created
        // PARSER.
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf enum {@code StoreType}
     */
    public enum StoreType
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * <code>PUBLIC = 0;</code>
         */
        PUBLIC(0),
        /**
         * <code>PRIVATE = 1;</code>
         */
        PRIVATE(1),
        /**
         * forNumber never produces UNRECOGNIZED; getStoreType returns it for stored numbers that
         * match no constant.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>PUBLIC = 0;</code>
         */
        public static final int PUBLIC_VALUE = 0;
        /**
         * <code>PRIVATE = 1;</code>
         */
        public static final int PRIVATE_VALUE = 1;


        @java.lang.Override
        public final int getNumber() {
            // Returns the number given to the constructor: 0 for PUBLIC, 1 for PRIVATE, -1 for
            // UNRECOGNIZED.
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static StoreType valueOf(int value) {
            // Forwards to forNumber, including its null result for unknown numbers.
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static StoreType forNumber(int value) {
            // Only 0 and 1 map to constants; every other number, -1 included, gives null, which
            // callers must handle.
            switch (value) {
                case 0: return PUBLIC;
                case 1: return PRIVATE;
                default: return null;
            }
        }

        /**
         * Gives the protobuf library number-to-constant lookup through internalValueMap, which
         * delegates to forNumber.
         */
        public static com.google.protobuf.Internal.EnumLiteMap<StoreType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final com.google.protobuf.Internal.EnumLiteMap<
                StoreType> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<StoreType>() {
                    @java.lang.Override
                    public StoreType findValueByNumber(int number) {
                        return StoreType.forNumber(number);
                    }
                };

        /**
         * The wire number of each constant, fixed at construction.
         */
        private final int value;

        private StoreType(int value) {
            this.value = value;
        }
    }

}
