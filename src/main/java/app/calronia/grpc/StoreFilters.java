/*
 * Holds two strings, field (number 1) and value (number 2), and converts them to and from the
 * protobuf wire format. Both default to the empty string, and empty counts as absent: writeTo and
 * getSerializedSize skip it, and a merge keeps the current text when the incoming one is empty.
 * Builder setters call copyOnWrite and then the private mutators. Parsing runs from the static
 * parseFrom overloads through GeneratedMessageLite into dynamicMethod's MERGE_FROM_STREAM loop.
 * DEFAULT_INSTANCE is the shared immutable message with both fields empty.
 */
package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

public final class StoreFilters extends
        GeneratedMessageLite<StoreFilters, StoreFilters.Builder> implements
        StoreFiltersOrBuilder {
    /**
     * Both fields start as "" and are never set to null, since every setter rejects null.
     */
    private StoreFilters() {
        field_ = "";
        value_ = "";
    }

    public static final int FIELD_FIELD_NUMBER = 1;
    private String field_;
    @Override
    public String getField() {
        return field_;
    }
    /**
     * Encodes the text as UTF-8 into a new ByteString on every call; nothing is cached.
     */
    @Override
    public ByteString
    getFieldBytes() {
        return ByteString.copyFromUtf8(field_);
    }
    private void setField(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        field_ = value;
    }
    /**
     * Resets to the default instance's value, the empty string, which writeTo then omits.
     */
    private void clearField() {

        field_ = getDefaultInstance().getField();
    }
    /**
     * Rejects null and any bytes that are not valid UTF-8 before decoding them, so a failed call
     * leaves field_ unchanged.
     */
    private void setFieldBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        field_ = value.toStringUtf8();
    }

    public static final int VALUE_FIELD_NUMBER = 2;
    private String value_;
    @Override
    public String getValue() {
        return value_;
    }
    /**
     * Same as getFieldBytes: a fresh UTF-8 encoding on each call.
     */
    @Override
    public ByteString
    getValueBytes() {
        return ByteString.copyFromUtf8(value_);
    }
    private void setValue(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        value_ = value;
    }
    /**
     * Resets to the default's empty string, so writeTo leaves field 2 out.
     */
    private void clearValue() {

        value_ = getDefaultInstance().getValue();
    }
    /**
     * Throws on null or invalid UTF-8 before value_ is touched.
     */
    private void setValueBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        value_ = value.toStringUtf8();
    }

    /**
     * An empty string is skipped, so a message with field "" and value "x" writes only field 2.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        if (!field_.isEmpty()) {
            output.writeString(1, getField());
        }
        if (!value_.isEmpty()) {
            output.writeString(2, getValue());
        }
    }

    /**
     * Sums the tag byte, length varint and UTF-8 bytes of each non-empty string and caches the
     * total, where -1 means not yet computed; field "ab" alone gives 1 + 1 + 2 = 4.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!field_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getField());
        }
        if (!value_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getValue());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each parseFrom overload decodes into a new message with DEFAULT_INSTANCE as prototype and
     * throws InvalidProtocolBufferException on malformed input.
     */
    public static StoreFilters parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static StoreFilters parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreFilters parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static StoreFilters parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreFilters parseFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreFilters parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes as one message.
     */
    public static StoreFilters parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static StoreFilters parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreFilters parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreFilters parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The prototype variant starts from the empty default and merges in the prototype's non-empty
     * strings.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StoreFilters prototype) {
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each setter and clear calls copyOnWrite before editing instance and returns this, so calls
     * chain and messages already built are left as they were.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    StoreFilters, Builder> implements
            StoreFiltersOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Getters read the builder's current instance directly, with no copy.
         */
        @Override
        public String getField() {
            return instance.getField();
        }
        @Override
        public ByteString
        getFieldBytes() {
            return instance.getFieldBytes();
        }
        public Builder setField(
                String value) {
            copyOnWrite();
            instance.setField(value);
            return this;
        }
        public Builder clearField() {
            copyOnWrite();
            instance.clearField();
            return this;
        }
        public Builder setFieldBytes(
                ByteString value) {
            copyOnWrite();
            instance.setFieldBytes(value);
            return this;
        }

        @Override
        public String getValue() {
            return instance.getValue();
        }
        @Override
        public ByteString
        getValueBytes() {
            return instance.getValueBytes();
        }
        public Builder setValue(
                String value) {
            copyOnWrite();
            instance.setValue(value);
            return this;
        }
        public Builder clearValue() {
            copyOnWrite();
            instance.clearValue();
            return this;
        }
        public Builder setValueBytes(
                ByteString value) {
            copyOnWrite();
            instance.setValueBytes(value);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StoreFilters();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Nothing to freeze: both fields hold immutable strings.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // A string counts as present only when non-empty; in a merge a non-empty string from
            // other replaces this one and an empty one leaves it, so "a" merged with "" stays "a"
            // and with "b" becomes "b".
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                StoreFilters other = (StoreFilters) arg1;
                field_ = visitor.visitString(
                        !field_.isEmpty(), field_,
                        !other.field_.isEmpty(), other.field_);
                value_ = visitor.visitString(
                        !value_.isEmpty(), value_,
                        !other.value_.isEmpty(), other.value_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            // Loops until tag 0 marks end of input or skipField returns false for an end-group
            // tag; unknown fields are dropped.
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
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2, (1 << 3) | 2; a later occurrence
                            // overwrites earlier text, and readStringRequireUtf8 rejects invalid
                            // UTF-8.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                field_ = s;
                                break;
                            }
                            // Tag 18 is field 2 with wire type 2, (2 << 3) | 2; again the last
                            // occurrence wins.
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                value_ = s;
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Carries the partly filled message inside an unchecked exception, since
                    // dynamicMethod declares no checked ones.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // A finished parse falls through to here, so MERGE_FROM_STREAM returns
            // DEFAULT_INSTANCE while the decoded strings stay in this.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Creates one shared parser on first use under a class lock; the volatile PARSER makes
            // the finished parser visible to other threads.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (StoreFilters.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<StoreFilters>(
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
     * Frozen message with both strings empty, shared as prototype and as the source clearField and
     * clearValue copy from.
     */
    private static final StoreFilters DEFAULT_INSTANCE;
    static {
        StoreFilters defaultInstance = new StoreFilters();
        defaultInstance.makeImmutable();
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static StoreFilters getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<StoreFilters> PARSER;

    /**
     * Returns the default instance's parser, created lazily in the GET_PARSER case.
     */
    public static com.google.protobuf.Parser<StoreFilters> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
