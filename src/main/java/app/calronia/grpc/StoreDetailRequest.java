/*
 * Holds a protobuf-lite request made of a store id, a preferred language and two int paging
 * values, limit and skip. The message's setters are private, so callers change values through
 * Builder, which copies the shared instance before each write and then calls those setters.
 * writeTo and getSerializedSize emit only fields that differ from their defaults, and the stream
 * case of dynamicMethod reads them back by tag. The protobuf runtime drives parsing, building and
 * merging through dynamicMethod, with the single immutable DEFAULT_INSTANCE as the template.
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

public final class StoreDetailRequest extends GeneratedMessageLite<StoreDetailRequest, StoreDetailRequest.Builder>
        implements StoreDetailRequestOrBuilder {
    private int skip_;
    private String storeId_;
    /**
     * Field numbers skip 3: storeId is 1, preferredLanguage 2, limit 4 and skip 5. These numbers,
     * not the order of the fields here, define the wire tags.
     */
    public static final int STOREID_FIELD_NUMBER = 1;
    private String preferredLanguage_;
    public static final int PREFERREDLANGUAGE_FIELD_NUMBER = 2;
    private int limit_;
    public static final int LIMIT_FIELD_NUMBER = 4;
    public static final int SKIP_FIELD_NUMBER = 5;

    /**
     * Strings start as empty rather than null because writeTo, getSerializedSize and VISIT call
     * isEmpty on them; the int fields rely on Java's zero default, which is also the protobuf
     * default.
     */
    private StoreDetailRequest() {
        storeId_ = "";
        preferredLanguage_ = "";
    }

    public String getStoreId() {
        return storeId_;
    }

    public ByteString
    getStoreIdBytes() {
        // Encodes a new ByteString from the String on every call, so repeated calls repeat the
        // UTF-8 encoding work.
        return ByteString.copyFromUtf8(storeId_);
    }

    /**
     * @param value The storeId to set.
     */
    private void setStoreId(
            String value) {
        // Null is rejected because the empty string, not null, marks an unset field.
        if (value == null) { throw new NullPointerException(); }

        storeId_ = value;
    }

    private void clearStoreId() {

        // Resets to the default instance's value, which the constructor set to the empty string,
        // so a cleared storeId is omitted on the wire.
        storeId_ = getDefaultInstance().getStoreId();
    }

    /**
     * @param value The bytes for storeId to set.
     */
    private void setStoreIdBytes(
            ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        // Rejects bytes that are not valid UTF-8 before storing them, matching the
        // readStringRequireUtf8 check used when parsing.
        checkByteStringIsUtf8(value);

        storeId_ = value.toStringUtf8();

    }

    public String getPreferredLanguage() {
        return preferredLanguage_;
    }
    /**
     * @return The bytes for preferredLanguage.
     */
    public ByteString
    getPreferredLanguageBytes() {
        return ByteString.copyFromUtf8(preferredLanguage_);
    }
    /**
     * @param value The preferredLanguage to set.
     */
    private void setPreferredLanguage(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        preferredLanguage_ = value;
    }

    private void clearPreferredLanguage() {

        preferredLanguage_ = getDefaultInstance().getPreferredLanguage();
    }
    /**
     * @param value The bytes for preferredLanguage to set.
     */
    private void setPreferredLanguageBytes(
            ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        preferredLanguage_ = value.toStringUtf8();

    }

    /**
     * @return The limit.
     */
    public int getLimit() {
        return limit_;
    }
    /**
     * @param value The limit to set.
     */
    private void setLimit(int value) {

        // Any int is accepted, including negatives; a negative limit costs ten bytes on the wire
        // because int32 varints are sign-extended to 64 bits.
        limit_ = value;
    }

    private void clearLimit() {

        // Zero is the default, so a cleared limit is not serialized.
        limit_ = 0;
    }

    /**
     * @return The skip.
     */
    public int getSkip() {
        return skip_;
    }
    /**
     * @param value The skip to set.
     */
    private void setSkip(int value) {

        skip_ = value;
    }

    private void clearSkip() {

        skip_ = 0;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Each field is written only when it differs from its default (empty string or zero), so a
        // request with nothing set encodes to zero bytes.
        if (!storeId_.isEmpty()) {
            output.writeString(1, getStoreId());
        }
        if (!preferredLanguage_.isEmpty()) {
            output.writeString(2, getPreferredLanguage());
        }
        if (limit_ != 0) {
            output.writeInt32(4, limit_);
        }
        if (skip_ != 0) {
            output.writeInt32(5, skip_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize holds -1 until the size is first computed; after that the cached
        // value is returned, which assumes the fields do not change once the size has been taken.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!storeId_.isEmpty()) {
            // For example, a storeId of "abc" adds 5 bytes: one tag byte, one length byte and
            // three data bytes.
            size += CodedOutputStream
                    .computeStringSize(1, getStoreId());
        }
        if (!preferredLanguage_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getPreferredLanguage());
        }
        if (limit_ != 0) {
            // A limit of 100 adds 2 bytes, a tag byte plus a one-byte varint; 300 needs a two-byte
            // varint, giving 3.
            size += CodedOutputStream
                    .computeInt32Size(4, limit_);
        }
        if (skip_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(5, skip_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static StoreDetailRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload delegates to the library's static helper with DEFAULT_INSTANCE,
        // which supplies the parser through the GET_PARSER case of dynamicMethod.
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static StoreDetailRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreDetailRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static StoreDetailRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreDetailRequest parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static StoreDetailRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * The delimited variants first read a varint length prefix, which lets several messages share
     * one stream.
     */
    public static StoreDetailRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static StoreDetailRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreDetailRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static StoreDetailRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Builders start from the default instance, so every field begins empty or zero.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StoreDetailRequest prototype) {
        // The prototype's non-default fields are merged on top of the default, which in effect
        // copies them into the new builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Holds an instance and routes each setter through copyOnWrite, so messages already returned
     * by build are not changed by later setter calls.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    StoreDetailRequest, Builder> implements
            StoreDetailRequestOrBuilder {
        // Construct using StoreDetailRequest.newBuilder()
        private Builder() {
            // The builder begins by sharing the default instance, and the first copyOnWrite
            // replaces it with a mutable copy.
            super(DEFAULT_INSTANCE);
        }


        /**
         * @return The storeId.
         */
        public String getStoreId() {
            return instance.getStoreId();
        }
        /**
         * @return The bytes for storeId.
         */
        public ByteString
        getStoreIdBytes() {
            return instance.getStoreIdBytes();
        }
        /**
         * @param value The storeId to set.
         * @return This builder for chaining.
         */
        public Builder setStoreId(
                String value) {
            // copyOnWrite must run before the instance setter, otherwise the write could land on
            // the shared default or on a message that was already built.
            copyOnWrite();
            instance.setStoreId(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearStoreId() {
            copyOnWrite();
            instance.clearStoreId();
            return this;
        }
        /**
         * @param value The bytes for storeId to set.
         * @return This builder for chaining.
         */
        public Builder setStoreIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setStoreIdBytes(value);
            return this;
        }

        /**
         * @return The preferredLanguage.
         */
        public String getPreferredLanguage() {
            return instance.getPreferredLanguage();
        }
        /**
         * @return The bytes for preferredLanguage.
         */
        public ByteString
        getPreferredLanguageBytes() {
            return instance.getPreferredLanguageBytes();
        }
        /**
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
         * @return This builder for chaining.
         */
        public Builder clearPreferredLanguage() {
            copyOnWrite();
            instance.clearPreferredLanguage();
            return this;
        }
        /**
         * @param value The bytes for preferredLanguage to set.
         * @return This builder for chaining.
         */
        public Builder setPreferredLanguageBytes(
                ByteString value) {
            copyOnWrite();
            instance.setPreferredLanguageBytes(value);
            return this;
        }

        /**
         * @return The limit.
         */
        public int getLimit() {
            return instance.getLimit();
        }
        /**
         * @param value The limit to set.
         * @return This builder for chaining.
         */
        public Builder setLimit(int value) {
            copyOnWrite();
            instance.setLimit(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearLimit() {
            copyOnWrite();
            instance.clearLimit();
            return this;
        }

        /**
         * @return The skip.
         */
        public int getSkip() {
            return instance.getSkip();
        }
        /**
         * @param value The skip to set.
         * @return This builder for chaining.
         */
        public Builder setSkip(int value) {
            copyOnWrite();
            instance.setSkip(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearSkip() {
            copyOnWrite();
            instance.clearSkip();
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        // Each case answers a request from the protobuf runtime; any case not listed ends in
        // UnsupportedOperationException.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StoreDetailRequest();
            }
            case IS_INITIALIZED: {
                // A non-null return reports the message as initialized, since it has no required
                // fields to check.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There are no nested messages or lists, so nothing needs freezing and null is
                // returned.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                // Visits each field together with its non-default flag for this message and for
                // other. When the visitor merges, a set field in other replaces this message's
                // value, while an unset one leaves it as it is.
                Visitor visitor = (Visitor) arg0;
                StoreDetailRequest other = (StoreDetailRequest) arg1;
                storeId_ = visitor.visitString(
                        !storeId_.isEmpty(), storeId_,
                        !other.storeId_.isEmpty(), other.storeId_);
                preferredLanguage_ = visitor.visitString(
                        !preferredLanguage_.isEmpty(), preferredLanguage_,
                        !other.preferredLanguage_.isEmpty(), other.preferredLanguage_);
                limit_ = visitor.visitInt(limit_ != 0, limit_,
                        other.limit_ != 0, other.limit_);
                skip_ = visitor.visitInt(skip_ != 0, skip_,
                        other.skip_ != 0, other.skip_);
                MergeFromVisitor factory = MergeFromVisitor.INSTANCE;

                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of input, and that ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped, so senders with extra fields still
                                // parse; skipField returns false on an end-group tag, which also
                                // ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2.
                            // Tag 18 below is field 2 in the same way, 2 << 3 | 2.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                storeId_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                preferredLanguage_ = s;
                                break;
                            }
                            // Tag 32 is field 4 as a varint, 4 << 3 | 0; tag 40 below is field 5,
                            // 5 << 3 | 0.
                            case 32: {

                                limit_ = input.readInt32();
                                break;
                            }
                            case 40: {

                                skip_ = input.readInt32();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so errors are wrapped in
                        // RuntimeException, with the partly filled message attached through
                        // setUnfinishedMessage.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: because PARSER is volatile, the unsynchronized read sees
                // a fully built parser, and only the first callers contend for the lock.
                if (PARSER == null) {
                    synchronized (StoreDetailRequest.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<StoreDetailRequest>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final StoreDetailRequest DEFAULT_INSTANCE;
    static {
        // Built in a static block so it exists before any parse or newBuilder call uses it;
        // DEFAULT_INSTANCE is assigned before makeImmutable runs.
        StoreDetailRequest defaultInstance = new StoreDetailRequest();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static StoreDetailRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<StoreDetailRequest> PARSER;

    public static com.google.protobuf.Parser<StoreDetailRequest> parser() {
        // Goes through getParserForType, which asks dynamicMethod for GET_PARSER and so creates
        // the parser lazily on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
