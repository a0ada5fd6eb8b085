/*
 * Carries a request for store categories as an immutable protobuf-lite message with two UTF-8
 * string fields: a store category id (field 1) and a preferred language (field 2), both empty by
 * default. The nested Builder copies the shared instance before each change and forwards to
 * private mutators, while getters read the fields directly. writeTo and getSerializedSize emit
 * only non-empty fields, in field order. Parsing passes DEFAULT_INSTANCE to the library, which
 * calls dynamicMethod for a fresh instance and fills it tag by tag. The static DEFAULT_INSTANCE
 * and the lazily built PARSER are shared by all callers.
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

public final class StoreCategoriesRequest extends
        GeneratedMessageLite<StoreCategoriesRequest, StoreCategoriesRequest.Builder> implements
        StoreCategoriesRequestOrBuilder {
    /**
     * Empty strings, not null, keep the isEmpty checks in writeTo, getSerializedSize and VISIT
     * from failing.
     */
    private StoreCategoriesRequest() {
        storeCategoryId_ = "";
        preferredLanguage_ = "";
    }
    /**
     * Pairs with tag 10 in MERGE_FROM_STREAM (1 << 3 | 2).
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
        // Builds a new UTF-8 ByteString on each call from the stored String.
        return ByteString.copyFromUtf8(storeCategoryId_);
    }
    /**
     * <pre>
     * Unique Store Category Id
     * </pre>
     */
    private void setStoreCategoryId(
            String value) {
        // Null is refused so the field stays non-null; clearStoreCategoryId resets it.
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

        // Takes the default instance's empty string, so writeTo then leaves field 1 out.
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
        // Bad UTF-8 throws here, before the assignment, leaving the old id in place.
        checkByteStringIsUtf8(value);
        storeCategoryId_ = value.toStringUtf8();

    }

    /**
     * Pairs with tag 18 in MERGE_FROM_STREAM (2 << 3 | 2); the field holds free text, not a
     * PreferredLanguage number.
     */
    public static final int PREFERREDLANGUAGE_FIELD_NUMBER = 2;
    private String preferredLanguage_;
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    public String getPreferredLanguage() {
        return preferredLanguage_;
    }
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    public ByteString
    getPreferredLanguageBytes() {
        // Encodes the String again each time it is called.
        return ByteString.copyFromUtf8(preferredLanguage_);
    }
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    private void setPreferredLanguage(
            String value) {
        // Refusing null keeps the field non-null; clearing is done through clearPreferredLanguage.
        if (value == null) {
            throw new NullPointerException();
        }

        preferredLanguage_ = value;
    }
    /**
     * <code>string preferredLanguage = 2;</code>
     */
    private void clearPreferredLanguage() {

        // After this the field is empty and writeTo skips field 2.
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
        // The same UTF-8 guard as for the id: on bad bytes the value stays unchanged.
        checkByteStringIsUtf8(value);
        preferredLanguage_ = value.toStringUtf8();

    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty id is not written, so on the receiving side it reads back as the empty default;
        // empty and unset cannot be told apart.
        if (!storeCategoryId_.isEmpty()) {
            output.writeString(1, getStoreCategoryId());
        }
        // An empty language is likewise not written; a request with both fields empty writes zero
        // bytes.
        if (!preferredLanguage_.isEmpty()) {
            output.writeString(2, getPreferredLanguage());
        }
    }

    public int getSerializedSize() {
        // -1 marks a size not yet computed; later calls reuse the cached value, since a built
        // message never changes.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!storeCategoryId_.isEmpty()) {
            // For id "c1": tag byte, length byte and two data bytes, so 4 is added.
            size += CodedOutputStream
                    .computeStringSize(1, getStoreCategoryId());
        }
        if (!preferredLanguage_.isEmpty()) {
            // A language of length 2 adds 4 bytes the same way, making 8 for both fields set.
            size += CodedOutputStream
                    .computeStringSize(2, getPreferredLanguage());
        }
        // Caches the total for later calls.
        memoizedSerializedSize = size;
        return size;
    }

    public static StoreCategoriesRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each overload hands DEFAULT_INSTANCE to the library, which creates a new instance
        // through NEW_MUTABLE_INSTANCE and fills it through MERGE_FROM_STREAM.
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StoreCategoriesRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreCategoriesRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StoreCategoriesRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreCategoriesRequest parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreCategoriesRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreCategoriesRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then that many bytes; returns null if the stream is
        // already at its end.
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static StoreCategoriesRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreCategoriesRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreCategoriesRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Begins from the shared empty default, which copyOnWrite keeps from being modified.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StoreCategoriesRequest prototype) {
        // Merges the prototype into an empty builder; since empty fields in the prototype leave
        // the defaults, the result is an equal copy.
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    StoreCategoriesRequest, Builder> implements
            StoreCategoriesRequestOrBuilder {
        private Builder() {
            // Depends on DEFAULT_INSTANCE having been set by the static block.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * Unique Store Category Id
         * </pre>
         */
        public String getStoreCategoryId() {
            // Reads from the current instance with no copy.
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
            // The copy must come before the change so messages already built, and
            // DEFAULT_INSTANCE, are not altered.
            copyOnWrite();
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
            // Empties the id only in this builder's own copy.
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
            // Invalid UTF-8 throws from the private setter's check.
            instance.setStoreCategoryIdBytes(value);
            return this;
        }

        /**
         * <code>string preferredLanguage = 2;</code>
         */
        public String getPreferredLanguage() {
            return instance.getPreferredLanguage();
        }
        /**
         * <code>string preferredLanguage = 2;</code>
         */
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
            // Null throws NullPointerException from the private setter.
            instance.setPreferredLanguage(value);
            return this;
        }
        /**
         * <code>string preferredLanguage = 2;</code>
         */
        public Builder clearPreferredLanguage() {
            copyOnWrite();
            // Resets the language to empty in the builder's copy.
            instance.clearPreferredLanguage();
            return this;
        }
        /**
         * <code>string preferredLanguage = 2;</code>
         */
        public Builder setPreferredLanguageBytes(
                ByteString value) {
            copyOnWrite();
            // The bytes must be valid UTF-8; they are decoded into the String field.
            instance.setPreferredLanguageBytes(value);
            return this;
        }
    }

    /**
     * Receives every runtime request for this type (new instance, builder, merge, stream read,
     * default instance or parser); any MethodToInvoke value without a case throws
     * UnsupportedOperationException.
     */
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StoreCategoriesRequest();
            }
            case IS_INITIALIZED: {
                // With no required fields, every instance counts as initialized, so a non-null
                // value is returned.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Both fields are Strings and cannot change, so nothing needs freezing.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                StoreCategoriesRequest other = (StoreCategoriesRequest) arg1;
                // When merging, a non-empty id in other replaces this one and an empty one keeps
                // it: "x" merged with "" stays "x".
                storeCategoryId_ = visitor.visitString(
                        !storeCategoryId_.isEmpty(), storeCategoryId_,
                        !other.storeCategoryId_.isEmpty(), other.storeCategoryId_);
                // The same rule applies to the language: a non-empty value in other wins.
                preferredLanguage_ = visitor.visitString(
                        !preferredLanguage_.isEmpty(), preferredLanguage_,
                        !other.preferredLanguage_.isEmpty(), other.preferredLanguage_);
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
                        // Tag = field number << 3 | wire type; with strings as type 2, field 1
                        // reads as 10 and field 2 as 18.
                        int tag = input.readTag();
                        switch (tag) {
                            // Zero is returned at end of input and stops the loop.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Fields with other numbers are skipped and lost; false from
                                // skipField at an end-group tag also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Invalid UTF-8 fails the parse; if field 1 repeats, the last
                                // value is kept.
                                String s = input.readStringRequireUtf8();

                                storeCategoryId_ = s;
                                break;
                            }
                            case 18: {
                                // The language is read as a UTF-8 string, and a repeated field 2
                                // keeps the last value.
                                String s = input.readStringRequireUtf8();

                                preferredLanguage_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as a RuntimeException carrying the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are turned into InvalidProtocolBufferException, keeping
                        // the message, then wrapped the same way.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // With no return of its own, MERGE_FROM_STREAM falls into this case once its loop ends
            // and also returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile read skips locking once PARSER exists; the check repeated under the
                // lock keeps racing threads from creating two parsers.
                if (PARSER == null) {    synchronized (StoreCategoriesRequest.class) {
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


    private static final StoreCategoriesRequest DEFAULT_INSTANCE;
    static {
        // Created and frozen at class load; getDefaultInstance, the clear methods and new builders
        // all use it.
        DEFAULT_INSTANCE = new StoreCategoriesRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static StoreCategoriesRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<StoreCategoriesRequest> PARSER;

    public static Parser<StoreCategoriesRequest> parser() {
        // Reaches PARSER through GET_PARSER, so it is built on first use.
        return (Parser) DEFAULT_INSTANCE.getParserForType();
    }
}
