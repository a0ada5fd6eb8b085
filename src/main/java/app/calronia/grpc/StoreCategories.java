/*
 * Holds a store category as an immutable protobuf-lite message with two UTF-8 string fields, an id
 * (field 1) and a name (field 2), each defaulting to the empty string. Callers set values through
 * the nested Builder, which forwards each setter to a private mutator on a copied instance, and
 * read them through the getters. writeTo and getSerializedSize emit only non-empty fields. Every
 * parse method hands DEFAULT_INSTANCE to the library, which calls dynamicMethod to get a fresh
 * instance and fill it from tagged stream data. DEFAULT_INSTANCE and the lazily created PARSER are
 * static and shared across threads.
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
 * <pre>
 * This message is used to get Store categories
 * </pre>
 */
public final class StoreCategories extends
        GeneratedMessageLite<StoreCategories, StoreCategories.Builder> implements
        StoreCategoriesOrBuilder {
    /**
     * Both fields start as empty strings rather than null, so the isEmpty checks in writeTo,
     * getSerializedSize and VISIT never meet a null.
     */
    private StoreCategories() {
        storeCategoryId_ = "";
        storeCategoryName_ = "";
    }
    /**
     * Must agree with tag 10 in MERGE_FROM_STREAM, since 1 << 3 | 2 (length-delimited) = 10.
     */
    public static final int STORE_CATEGORY_ID_FIELD_NUMBER = 1;
    private String storeCategoryId_;
    /**
     * <pre>
     * Unique Store Category Id
     * </pre>
     */
    public String getStoreCategoryId() {
        return storeCategoryId_;
    }
    /**
     * <pre>
     * Unique Store Category Id
     * </pre>
     */
    public ByteString
    getStoreCategoryIdBytes() {
        // Encodes the String again on each call, so each call builds a new ByteString; "ab" gives
        // two bytes.
        return ByteString.copyFromUtf8(storeCategoryId_);
    }
    /**
     * <pre>
     * Unique Store Category Id
     * </pre>
     */
    private void setStoreCategoryId(
            String value) {
        // Null is refused so the field stays non-null; clearStoreCategoryId is the way to reset
        // it.
        if (value == null) {
            throw new NullPointerException();
        }

        storeCategoryId_ = value;
    }
    /**
     * <pre>
     * Unique Store Category Id
     * </pre>
     */
    private void clearStoreCategoryId() {

        // Resets to the default instance's value, the empty string, so writeTo then omits field 1.
        storeCategoryId_ = getDefaultInstance().getStoreCategoryId();
    }
    /**
     * <pre>
     * Unique Store Category Id
     * </pre>
     */
    private void setStoreCategoryIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Invalid UTF-8 makes the library check throw before the field is assigned, so the old
        // value stays.
        checkByteStringIsUtf8(value);
        storeCategoryId_ = value.toStringUtf8();

    }

    /**
     * Must agree with tag 18 in MERGE_FROM_STREAM, since 2 << 3 | 2 = 18.
     */
    public static final int STORE_CATEGORY_NAME_FIELD_NUMBER = 2;
    private String storeCategoryName_;
    /**
     * <pre>
     * Store category name
     * </pre>
     */
    public String getStoreCategoryName() {
        return storeCategoryName_;
    }
    /**
     * <pre>
     * Store category name
     * </pre>
     */
    public ByteString
    getStoreCategoryNameBytes() {
        // Like the id bytes getter, this encodes on every call.
        return ByteString.copyFromUtf8(storeCategoryName_);
    }
    /**
     * <pre>
     * Store category name
     * </pre>
     */
    private void setStoreCategoryName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // Reached only after the null check, so the name is never null.
        storeCategoryName_ = value;
    }
    /**
     * <pre>
     * Store category name
     * </pre>
     */
    private void clearStoreCategoryName() {

        // After clearing, the name is empty and writeTo skips field 2.
        storeCategoryName_ = getDefaultInstance().getStoreCategoryName();
    }
    /**
     * <pre>
     * Store category name
     * </pre>
     */
    private void setStoreCategoryNameBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Same UTF-8 guard as the id: bad bytes throw and the name is left unchanged.
        checkByteStringIsUtf8(value);
        storeCategoryName_ = value.toStringUtf8();

    }

    /**
     * Empty fields are skipped, so a message with both fields empty writes zero bytes; fields go
     * out in number order, matching the total from getSerializedSize.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!storeCategoryId_.isEmpty()) {
            output.writeString(1, getStoreCategoryId());
        }
        if (!storeCategoryName_.isEmpty()) {
            output.writeString(2, getStoreCategoryName());
        }
    }

    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until first computed and is reused afterwards, which holds
        // because a built message is never mutated: mutators are private, and builders copy before
        // writing.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!storeCategoryId_.isEmpty()) {
            // For id "ab": one tag byte, one length byte and two data bytes, so 4 is added.
            size += CodedOutputStream
                    .computeStringSize(1, getStoreCategoryId());
        }
        if (!storeCategoryName_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getStoreCategoryName());
        }
        // Cached so that later calls, made when the message is written, skip the recount.
        memoizedSerializedSize = size;
        return size;
    }

    public static StoreCategories parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload passes DEFAULT_INSTANCE so the library can ask it, through
        // dynamicMethod, for a new mutable instance and then fill it with MERGE_FROM_STREAM.
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StoreCategories parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreCategories parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StoreCategories parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreCategories parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreCategories parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreCategories parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length first and then that many bytes, so several messages can follow one
        // another in one stream; returns null if the stream is already at its end.
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static StoreCategories parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreCategories parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreCategories parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from the shared empty default; copyOnWrite in the setters keeps the default
        // itself unchanged.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StoreCategories prototype) {
        // Copies the prototype by merging it into an empty builder; the prototype's empty fields
        // leave the matching defaults as they are, so the result equals the prototype.
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * <pre>
     * This message is used to get Store categories
     * </pre>
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    StoreCategories, Builder> implements
            StoreCategoriesOrBuilder {
        /**
         * Wraps DEFAULT_INSTANCE, so the static block must have set it before any builder is made.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * Unique Store Category Id
         * </pre>
         */
        public String getStoreCategoryId() {
            // Reads go straight to the current instance with no copy.
            return instance.getStoreCategoryId();
        }
        /**
         * <pre>
         * Unique Store Category Id
         * </pre>
         */
        public ByteString
        getStoreCategoryIdBytes() {
            return instance.getStoreCategoryIdBytes();
        }
        /**
         * <pre>
         * Unique Store Category Id
         * </pre>
         */
        public Builder setStoreCategoryId(
                String value) {
            // copyOnWrite swaps in a private copy before the change, so messages already built
            // from this builder, and DEFAULT_INSTANCE, keep their values.
            copyOnWrite();
            // A null value throws NullPointerException from the private setter after the copy has
            // been made.
            instance.setStoreCategoryId(value);
            return this;
        }
        /**
         * <pre>
         * Unique Store Category Id
         * </pre>
         */
        public Builder clearStoreCategoryId() {
            copyOnWrite();
            // Leaves the id empty in the builder's copy only.
            instance.clearStoreCategoryId();
            return this;
        }
        /**
         * <pre>
         * Unique Store Category Id
         * </pre>
         */
        public Builder setStoreCategoryIdBytes(
                ByteString value) {
            copyOnWrite();
            // Bytes that are not valid UTF-8 make this throw from the private setter's check.
            instance.setStoreCategoryIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * Store category name
         * </pre>
         */
        public String getStoreCategoryName() {
            return instance.getStoreCategoryName();
        }
        /**
         * <pre>
         * Store category name
         * </pre>
         */
        public ByteString
        getStoreCategoryNameBytes() {
            return instance.getStoreCategoryNameBytes();
        }
        /**
         * <pre>
         * Store category name
         * </pre>
         */
        public Builder setStoreCategoryName(
                String value) {
            copyOnWrite();
            // Null makes the private setter throw; the builder's copy keeps its previous name.
            instance.setStoreCategoryName(value);
            return this;
        }
        /**
         * <pre>
         * Store category name
         * </pre>
         */
        public Builder clearStoreCategoryName() {
            copyOnWrite();
            instance.clearStoreCategoryName();
            return this;
        }
        /**
         * <pre>
         * Store category name
         * </pre>
         */
        public Builder setStoreCategoryNameBytes(
                ByteString value) {
            copyOnWrite();
            // The bytes are checked as UTF-8 and decoded into the String field.
            instance.setStoreCategoryNameBytes(value);
            return this;
        }
    }

    /**
     * Single entry point the protobuf-lite runtime calls to create instances, builders and
     * parsers, merge messages and read from a stream; each MethodToInvoke value picks one case,
     * and any value without a case throws UnsupportedOperationException.
     */
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StoreCategories();
            }
            case IS_INITIALIZED: {
                // No field is required, so this case returns a non-null value for every instance.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing needs freezing, as both fields are immutable Strings.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                // When merging, the visitor takes a field from other only if it is non-empty: this
                // id "a" with other id "" keeps "a", while other id "b" gives "b".
                Visitor visitor = (Visitor) arg0;
                StoreCategories other = (StoreCategories) arg1;
                storeCategoryId_ = visitor.visitString(
                        !storeCategoryId_.isEmpty(), storeCategoryId_,
                        !other.storeCategoryId_.isEmpty(), other.storeCategoryId_);
                storeCategoryName_ = visitor.visitString(
                        !storeCategoryName_.isEmpty(), storeCategoryName_,
                        !other.storeCategoryName_.isEmpty(), other.storeCategoryName_);
                GeneratedMessageLite.MergeFromVisitor
                        mergeVisitor = MergeFromVisitor
                        .INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is field number << 3 | wire type; strings use type 2, so field 1
                        // arrives as 10 and field 2 as 18.
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 means the input has ended.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and not kept; skipField returns false
                                // on an end-group tag, which also ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Requires valid UTF-8; if field 1 appears twice, the later value
                                // overwrites the earlier one.
                                String s = input.readStringRequireUtf8();

                                storeCategoryId_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                storeCategoryName_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as a RuntimeException that carries this partly filled
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures become an InvalidProtocolBufferException with the
                        // same message before being wrapped.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // MERGE_FROM_STREAM has no return, so after its loop ends control falls into this case
            // and also returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the volatile PARSER is read without the lock, and the
                // second check under the lock ensures one parser is created when threads race.
                if (PARSER == null) {    synchronized (StoreCategories.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser(
                                DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final StoreCategories DEFAULT_INSTANCE;
    static {
        // Built once at class load and frozen; this empty message backs getDefaultInstance, the
        // clear methods and every new builder.
        DEFAULT_INSTANCE = new StoreCategories();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static StoreCategories getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<StoreCategories> PARSER;

    public static Parser<StoreCategories> parser() {
        // Goes through GET_PARSER, so PARSER is created on first use.
        return (Parser) DEFAULT_INSTANCE.getParserForType();
    }
}
