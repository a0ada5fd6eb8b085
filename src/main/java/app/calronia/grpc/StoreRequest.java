/*
 * Holds a request message with seven fields (a parent store id, a preferred language, limit and
 * skip counts, a repeated list of StoreFilters, a store type number and a uuid) and converts it to
 * and from the protocol buffer wire format. Every setter on the message is private and is reached
 * only through Builder, which calls copyOnWrite before delegating to its wrapped instance. Writing
 * goes through writeTo and getSerializedSize, which skip fields holding their default value.
 * Reading goes through the parseFrom helpers, which end in the MERGE_FROM_STREAM branch of
 * dynamicMethod. One frozen DEFAULT_INSTANCE is the template for parsers, builders and string
 * resets.
 */
package app.calronia.grpc;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * The only constructor is private, so outside code obtains instances only through
 * getDefaultInstance, the parse methods or a Builder.
 */
public final class StoreRequest extends
        GeneratedMessageLite<
                StoreRequest, StoreRequest.Builder> implements
        StoreRequestOrBuilder {
    /**
     * Shared empty message, frozen in the static block; it is the template passed to every parse
     * helper, the starting point for newBuilder and the source of the values the string clear
     * methods restore.
     */
    private static final StoreRequest DEFAULT_INSTANCE;
    public static final int PARENTSTOREID_FIELD_NUMBER = 1;
    private String parentStoreId_ = "";
    public static final int PREFERREDLANGUAGE_FIELD_NUMBER = 2;
    private String preferredLanguage_ = "";
    public static final int LIMIT_FIELD_NUMBER = 3;
    private int limit_;
    public static final int SKIP_FIELD_NUMBER = 4;
    private int skip_;
    public static final int FILTERS_FIELD_NUMBER = 5;
    /**
     * Starts as the library's shared empty list, which is not modifiable; every mutating method
     * first calls ensureFiltersIsMutable, and the stream parser makes the same check, so the
     * shared list is never written to.
     */
    private Internal.ProtobufList<StoreFilters> filters_ = emptyProtobufList();
    public static final int STORETYPE_FIELD_NUMBER = 6;
    /**
     * Raw wire number of the store type, kept as an int so numbers outside StoreType survive a
     * parse-and-write round trip; getStoreType maps it to an enum constant.
     */
    private int storeType_;
    public static final int UUID_FIELD_NUMBER = 7;
    private String uuid_ = "";
    /**
     * Created lazily in the GET_PARSER branch; volatile so the double-checked locking there
     * publishes a fully built parser to other threads.
     */
    private static volatile Parser<StoreRequest> PARSER;

    static {
        // makeImmutable reaches the MAKE_IMMUTABLE branch of dynamicMethod, which freezes the
        // filters list so the shared template cannot be changed through it.
        DEFAULT_INSTANCE = new StoreRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private int bitField0_;

    private StoreRequest() {
    }

    /**
     * <code>string parentStoreId = 1;</code>
     */
    public String getParentStoreId() {
        return parentStoreId_;
    }

    /**
     * <code>string parentStoreId = 1;</code>
     */
    public com.google.protobuf.ByteString
    getParentStoreIdBytes() {
        // Encodes the stored String as UTF-8 on every call, so each call returns a new ByteString
        // rather than a cached one.
        return com.google.protobuf.ByteString.copyFromUtf8(parentStoreId_);
    }

    /**
     * <code>string parentStoreId = 1;</code>
     */
    private void setParentStoreId(
            String value) {
        // Null must be rejected here because writeTo and getSerializedSize call isEmpty on this
        // field without a null check.
        if (value == null) {
            throw new NullPointerException();
        }

        parentStoreId_ = value;
    }

    /**
     * <code>string parentStoreId = 1;</code>
     */
    private void clearParentStoreId() {

        // Restores the value held by the frozen default instance, which is the field's initial
        // value because that instance is never changed after the static block.
        parentStoreId_ = getDefaultInstance().getParentStoreId();
    }

    /**
     * <code>string parentStoreId = 1;</code>
     */
    private void setParentStoreIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Throws for bytes that are not valid UTF-8 before decoding; the stream parser enforces
        // the same rule through readStringRequireUtf8.
        checkByteStringIsUtf8(value);

        parentStoreId_ = value.toStringUtf8();
    }

    /**
     * <code>string preferredLanguage = 2;</code>
     */
    public String getPreferredLanguage() {
        return preferredLanguage_;
    }

    /**
     * <code>string preferredLanguage = 2;</code>
     */
    public com.google.protobuf.ByteString
    getPreferredLanguageBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(preferredLanguage_);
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
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        preferredLanguage_ = value.toStringUtf8();
    }

    /**
     * <code>int32 limit = 3;</code>
     */
    public int getLimit() {
        return limit_;
    }

    /**
     * <code>int32 limit = 3;</code>
     */
    private void setLimit(int value) {

        // Any int is accepted, including negatives; zero acts as unset, because writeTo leaves the
        // field out when it is 0.
        limit_ = value;
    }

    /**
     * <code>int32 limit = 3;</code>
     */
    private void clearLimit() {

        limit_ = 0;
    }

    /**
     * <code>int32 skip = 4;</code>
     */
    public int getSkip() {
        return skip_;
    }

    /**
     * <code>int32 skip = 4;</code>
     */
    private void setSkip(int value) {

        // As with limit, no range check is made; a negative skip is written as a ten-byte varint,
        // as the size computation shows.
        skip_ = value;
    }

    /**
     * <code>int32 skip = 4;</code>
     */
    private void clearSkip() {

        skip_ = 0;
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    public List<StoreFilters> getFiltersList() {
        // Returns the live internal list, not a copy; once MAKE_IMMUTABLE has run it is
        // unmodifiable, and Builder wraps it in a read-only view before handing it out.
        return filters_;
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    public List<? extends StoreFiltersOrBuilder>
    getFiltersOrBuilderList() {
        // Same list as getFiltersList, typed through the read interface that StoreFilters
        // implements.
        return filters_;
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    public int getFiltersCount() {
        return filters_.size();
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    public StoreFilters getFilters(int index) {
        // Indexes straight into the list, so an index outside 0 to getFiltersCount() - 1 throws
        // from the list.
        return filters_.get(index);
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    public StoreFiltersOrBuilder getFiltersOrBuilder(
            int index) {
        return filters_.get(index);
    }

    /**
     * Copy on first write: if the list is the shared empty list or has been frozen, it is replaced
     * by a modifiable copy, leaving the old list untouched for anyone who still holds it.
     */
    private void ensureFiltersIsMutable() {
        if (!filters_.isModifiable()) {
            filters_ = GeneratedMessageLite.mutableCopy(filters_);
        }
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void setFilters(
            int index, StoreFilters value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureFiltersIsMutable();
        filters_.set(index, value);
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void setFilters(
            int index, StoreFilters.Builder builderForValue) {
        // Builds the value at call time, so changes made later through builderForValue do not
        // reach this list.
        ensureFiltersIsMutable();
        filters_.set(index, builderForValue.build());
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void addFilters(StoreFilters value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureFiltersIsMutable();
        filters_.add(value);
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void addFilters(
            int index, StoreFilters value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureFiltersIsMutable();
        // Inserts at index and shifts later filters up by one; index may equal the current count
        // to append, and anything beyond that throws.
        filters_.add(index, value);
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void addFilters(
            StoreFilters.Builder builderForValue) {
        ensureFiltersIsMutable();
        filters_.add(builderForValue.build());
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void addFilters(
            int index, StoreFilters.Builder builderForValue) {
        ensureFiltersIsMutable();
        filters_.add(index, builderForValue.build());
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void addAllFilters(
            Iterable<? extends StoreFilters> values) {
        ensureFiltersIsMutable();
        // Appends every element of values to the now-modifiable list through the library helper
        // rather than element by element.
        com.google.protobuf.AbstractMessageLite.addAll(
                values, filters_);
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void clearFilters() {
        // Drops back to the shared empty list instead of clearing in place, so no copy is made
        // just to empty it.
        filters_ = emptyProtobufList();
    }

    /**
     * <code>repeated .StoreFilters filters = 5;</code>
     */
    private void removeFilters(int index) {
        ensureFiltersIsMutable();
        // Removes by position and shifts later filters down; an out-of-range index throws from the
        // list.
        filters_.remove(index);
    }

    /**
     * <code>.StoreRequest.StoreType storeType = 6;</code>
     */
    public int getStoreTypeValue() {
        return storeType_;
    }

    /**
     * <code>.StoreRequest.StoreType storeType = 6;</code>
     */
    public StoreType getStoreType() {
        // A number with no constant, such as 5 read from the wire, becomes UNRECOGNIZED here,
        // while getStoreTypeValue still returns 5.
        StoreType result = StoreType.forNumber(storeType_);
        return result == null ? StoreType.UNRECOGNIZED : result;
    }

    /**
     * <code>.StoreRequest.StoreType storeType = 6;</code>
     */
    private void setStoreTypeValue(int value) {
        // Stores any int without checking it against StoreType, so values outside 0 to 2 are kept
        // and written as they are.
        storeType_ = value;
    }

    /**
     * <code>.StoreRequest.StoreType storeType = 6;</code>
     */
    private void setStoreType(StoreType value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // Stores the constant's number: SUBSCRIBED stores 2, and PUBLIC stores 0, which writeTo
        // then omits.
        storeType_ = value.getNumber();
    }

    /**
     * <code>.StoreRequest.StoreType storeType = 6;</code>
     */
    private void clearStoreType() {

        // 0 is PUBLIC's number, the value writeTo treats as unset.
        storeType_ = 0;
    }

    /**
     * <code>string uuid = 7;</code>
     */
    public String getUuid() {
        return uuid_;
    }

    /**
     * <code>string uuid = 7;</code>
     */
    public com.google.protobuf.ByteString
    getUuidBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(uuid_);
    }

    /**
     * <code>string uuid = 7;</code>
     */
    private void setUuid(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        uuid_ = value;
    }

    /**
     * <code>string uuid = 7;</code>
     */
    private void clearUuid() {

        uuid_ = getDefaultInstance().getUuid();
    }

    /**
     * <code>string uuid = 7;</code>
     */
    private void setUuidBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        uuid_ = value.toStringUtf8();
    }

    /**
     * Fields are written in ascending field-number order and only when they differ from their
     * default: empty strings, zero ints and PUBLIC are left out, so an all-default request writes
     * zero bytes. The reader in MERGE_FROM_STREAM treats a missing field as its default, so
     * nothing is lost.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!parentStoreId_.isEmpty()) {
            output.writeString(1, getParentStoreId());
        }
        if (!preferredLanguage_.isEmpty()) {
            output.writeString(2, getPreferredLanguage());
        }
        if (limit_ != 0) {
            output.writeInt32(3, limit_);
        }
        if (skip_ != 0) {
            output.writeInt32(4, skip_);
        }
        // Each filter is written as its own length-delimited entry under field 5, in list order;
        // an empty list writes nothing.
        for (int i = 0; i < filters_.size(); i++) {
            output.writeMessage(5, filters_.get(i));
        }
        // Compares with PUBLIC's number, 0, so PUBLIC is never written; any other raw value,
        // including a number without a constant, is written as stored.
        if (storeType_ != StoreType.PUBLIC.getNumber()) {
            output.writeEnum(6, storeType_);
        }
        if (!uuid_.isEmpty()) {
            output.writeString(7, getUuid());
        }
    }

    /**
     * Must count exactly the bytes writeTo emits, so each condition here mirrors one there; the
     * total is cached in memoizedSerializedSize, where -1 marks it as not yet computed.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!parentStoreId_.isEmpty()) {
            // Worked example: parentStoreId "abc" costs 1 tag byte, 1 length byte and 3 data
            // bytes, 5 in all.
            size += CodedOutputStream.computeStringSize(1, getParentStoreId());
        }
        if (!preferredLanguage_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getPreferredLanguage());
        }
        if (limit_ != 0) {
            // For limit 10 this adds 2 bytes, one for the tag and one for the varint; a negative
            // value is sign-extended to 64 bits and adds 11 bytes.
            size += CodedOutputStream.computeInt32Size(3, limit_);
        }
        if (skip_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, skip_);
        }
        for (int i = 0; i < filters_.size(); i++) {
            // Each entry costs its tag, a length varint and the filter's own serialized size.
            size += CodedOutputStream.computeMessageSize(5, filters_.get(i));
        }
        if (storeType_ != StoreType.PUBLIC.getNumber()) {
            size += CodedOutputStream.computeEnumSize(6, storeType_);
        }
        if (!uuid_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, getUuid());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static StoreRequest parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Each parse overload hands the frozen default instance to the library helper as the
        // template for this type; the helper ends in the MERGE_FROM_STREAM branch below and throws
        // InvalidProtocolBufferException on malformed input.
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StoreRequest parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // The registry is passed on to the nested StoreFilters reads in the stream branch; this
        // message declares no extensions of its own.
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static StoreRequest parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StoreRequest parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static StoreRequest parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static StoreRequest parseFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static StoreRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages can
        // be read back to back from one stream.
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static StoreRequest parseDelimitedFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static StoreRequest parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static StoreRequest parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Each builder starts from the default instance, so every field begins at its default.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(StoreRequest prototype) {
        // Copies the prototype into a fresh builder through the merge path, so its non-default
        // fields are taken over and its filters are appended to the empty list.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code StoreRequest}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    StoreRequest, Builder> implements
            StoreRequestOrBuilder {
        // Construct using StoreRequest.newBuilder()
        private Builder() {
            // The library's copyOnWrite, called before every change below, keeps a message already
            // returned by build from changing afterwards.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string parentStoreId = 1;</code>
         */
        public String getParentStoreId() {
            return instance.getParentStoreId();
        }

        /**
         * <code>string parentStoreId = 1;</code>
         */
        public com.google.protobuf.ByteString
        getParentStoreIdBytes() {
            return instance.getParentStoreIdBytes();
        }

        /**
         * <code>string parentStoreId = 1;</code>
         */
        public Builder setParentStoreId(
                String value) {
            // Every setter follows this order: copyOnWrite first, then the private setter on the
            // wrapped instance, then this for chaining; without copyOnWrite the change could reach
            // a message already built.
            copyOnWrite();
            instance.setParentStoreId(value);
            return this;
        }

        /**
         * <code>string parentStoreId = 1;</code>
         */
        public Builder clearParentStoreId() {
            copyOnWrite();
            instance.clearParentStoreId();
            return this;
        }

        /**
         * <code>string parentStoreId = 1;</code>
         */
        public Builder setParentStoreIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setParentStoreIdBytes(value);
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
        public com.google.protobuf.ByteString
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
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setPreferredLanguageBytes(value);
            return this;
        }

        /**
         * <code>int32 limit = 3;</code>
         */
        public int getLimit() {
            return instance.getLimit();
        }

        /**
         * <code>int32 limit = 3;</code>
         */
        public Builder setLimit(int value) {
            copyOnWrite();
            instance.setLimit(value);
            return this;
        }

        /**
         * <code>int32 limit = 3;</code>
         */
        public Builder clearLimit() {
            copyOnWrite();
            instance.clearLimit();
            return this;
        }

        /**
         * <code>int32 skip = 4;</code>
         */
        public int getSkip() {
            return instance.getSkip();
        }

        /**
         * <code>int32 skip = 4;</code>
         */
        public Builder setSkip(int value) {
            copyOnWrite();
            instance.setSkip(value);
            return this;
        }

        /**
         * <code>int32 skip = 4;</code>
         */
        public Builder clearSkip() {
            copyOnWrite();
            instance.clearSkip();
            return this;
        }

        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public List<StoreFilters> getFiltersList() {
            // Wrapped as read-only so callers cannot change the list without going through
            // copyOnWrite.
            return Collections.unmodifiableList(
                    instance.getFiltersList());
        }

        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public int getFiltersCount() {
            return instance.getFiltersCount();
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public StoreFilters getFilters(int index) {
            return instance.getFilters(index);
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder setFilters(
                int index, StoreFilters value) {
            copyOnWrite();
            instance.setFilters(index, value);
            return this;
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder setFilters(
                int index, StoreFilters.Builder builderForValue) {
            copyOnWrite();
            instance.setFilters(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder addFilters(StoreFilters value) {
            copyOnWrite();
            instance.addFilters(value);
            return this;
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder addFilters(
                int index, StoreFilters value) {
            copyOnWrite();
            instance.addFilters(index, value);
            return this;
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder addFilters(
                StoreFilters.Builder builderForValue) {
            copyOnWrite();
            instance.addFilters(builderForValue);
            return this;
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder addFilters(
                int index, StoreFilters.Builder builderForValue) {
            copyOnWrite();
            instance.addFilters(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder addAllFilters(
                Iterable<? extends StoreFilters> values) {
            copyOnWrite();
            instance.addAllFilters(values);
            return this;
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder clearFilters() {
            copyOnWrite();
            instance.clearFilters();
            return this;
        }
        /**
         * <code>repeated .StoreFilters filters = 5;</code>
         */
        public Builder removeFilters(int index) {
            copyOnWrite();
            instance.removeFilters(index);
            return this;
        }

        /**
         * <code>.StoreRequest.StoreType storeType = 6;</code>
         */
        public int getStoreTypeValue() {
            return instance.getStoreTypeValue();
        }

        /**
         * <code>.StoreRequest.StoreType storeType = 6;</code>
         */
        public Builder setStoreTypeValue(int value) {
            // Accepts raw numbers with no StoreType constant; they are kept and written unchanged,
            // and getStoreType reports them as UNRECOGNIZED.
            copyOnWrite();
            instance.setStoreTypeValue(value);
            return this;
        }

        /**
         * <code>.StoreRequest.StoreType storeType = 6;</code>
         */
        public StoreType getStoreType() {
            return instance.getStoreType();
        }

        /**
         * <code>.StoreRequest.StoreType storeType = 6;</code>
         */
        public Builder setStoreType(StoreType value) {
            copyOnWrite();
            instance.setStoreType(value);
            return this;
        }

        /**
         * <code>.StoreRequest.StoreType storeType = 6;</code>
         */
        public Builder clearStoreType() {
            copyOnWrite();
            instance.clearStoreType();
            return this;
        }

        /**
         * <code>string uuid = 7;</code>
         */
        public String getUuid() {
            return instance.getUuid();
        }

        /**
         * <code>string uuid = 7;</code>
         */
        public com.google.protobuf.ByteString
        getUuidBytes() {
            return instance.getUuidBytes();
        }

        /**
         * <code>string uuid = 7;</code>
         */
        public Builder setUuid(
                String value) {
            copyOnWrite();
            instance.setUuid(value);
            return this;
        }

        /**
         * <code>string uuid = 7;</code>
         */
        public Builder clearUuid() {
            copyOnWrite();
            instance.clearUuid();
            return this;
        }

        /**
         * <code>string uuid = 7;</code>
         */
        public Builder setUuidBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setUuidBytes(value);
            return this;
        }
    }

    /**
     * Single entry point the protobuf runtime uses for per-type operations, chosen by method; arg0
     * and arg1 mean different things per branch, and a method without a branch here ends at the
     * UnsupportedOperationException below.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StoreRequest();
            }
            case IS_INITIALIZED: {
                // A non-null result signals that the message is initialized; no field of this
                // message is checked.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only the filters list needs freezing, since the other fields are immutable
                // Strings and primitives.
                filters_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                StoreRequest other = (StoreRequest) arg1;
                // For each scalar, presence means a non-default value; with the merge visitor a
                // present value in other replaces this one, so merging a request whose limit is 0
                // into one whose limit is 10 leaves 10.
                parentStoreId_ = visitor.visitString(
                        !parentStoreId_.isEmpty(), parentStoreId_,
                        !other.parentStoreId_.isEmpty(), other.parentStoreId_);
                preferredLanguage_ = visitor.visitString(
                        !preferredLanguage_.isEmpty(), preferredLanguage_,
                        !other.preferredLanguage_.isEmpty(), other.preferredLanguage_);
                limit_ = visitor.visitInt(
                        limit_ != 0, limit_,
                        other.limit_ != 0, other.limit_);
                skip_ = visitor.visitInt(
                        skip_ != 0, skip_,
                        other.skip_ != 0, other.skip_);
                // The merge visitor appends other's filters after this message's own rather than
                // replacing them.
                filters_= visitor.visitList(filters_, other.filters_);
                storeType_ = visitor.visitInt(
                        storeType_ != 0, storeType_,
                        other.storeType_ != 0, other.storeType_);
                uuid_ = visitor.visitString(
                        !uuid_.isEmpty(), uuid_,
                        !other.uuid_.isEmpty(), other.uuid_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tag after tag until the input ends; each tag packs the field number and
                // wire type as number * 8 + type.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // readTag returns 0 at the end of the input, which ends the loop
                                // normally.
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and not kept; skipField returns false
                                // at an end-group tag, which also ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // 10 is field 1 with wire type 2 (1 * 8 + 2); the other string cases
                            // follow the same rule, 18 for field 2 and 58 for field 7. A repeated
                            // occurrence overwrites the earlier value, so the last one wins.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                parentStoreId_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                preferredLanguage_ = s;
                                break;
                            }
                            // 24 is field 3 with wire type 0, a varint; 32 is field 4 in the same
                            // way.
                            case 24: {

                                limit_ = input.readInt32();
                                break;
                            }
                            case 32: {

                                skip_ = input.readInt32();
                                break;
                            }
                            case 42: {
                                // Same copy-before-write rule as ensureFiltersIsMutable; each
                                // occurrence of field 5 appends one parsed filter, in input order.
                                if (!filters_.isModifiable()) {
                                    filters_ =
                                            GeneratedMessageLite.mutableCopy(filters_);
                                }
                                filters_.add(
                                        input.readMessage(StoreFilters.parser(), extensionRegistry));
                                break;
                            }
                            case 48: {
                                // 48 is field 6 as a varint; the raw number is stored unchecked,
                                // so an unknown store type is kept rather than dropped.
                                int rawValue = input.readEnum();

                                storeType_ = rawValue;
                                break;
                            }
                            case 58: {
                                String s = input.readStringRequireUtf8();

                                uuid_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are wrapped in RuntimeException with the partly parsed message
                        // attached, because dynamicMethod declares no checked exceptions; other
                        // I/O failures are first turned into InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // When the read loop ends, control falls through from MERGE_FROM_STREAM into this case
            // and returns DEFAULT_INSTANCE; the parsed values have already been written into this
            // instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The unsynchronized test keeps the common path lock-free, and the second test
                // inside the lock stops two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (StoreRequest.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    public static StoreRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<StoreRequest> parser() {
        // Goes through the GET_PARSER branch, so every caller shares the one lazily created
        // parser.
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf enum {@code StoreRequest.StoreType}
     */
    public enum StoreType
            implements Internal.EnumLite {
        /**
         * 0 is PUBLIC, the value an unset field reads as.
         */
        PUBLIC(0),
        PRIVATE(1),
        SUBSCRIBED(2),
        /**
         * Stands for any number without its own constant; forNumber never returns it, and it has
         * no _VALUE constant.
         */
        UNRECOGNIZED(-1),
        ;

        public static final int PUBLIC_VALUE = 0;
        public static final int PRIVATE_VALUE = 1;
        public static final int SUBSCRIBED_VALUE = 2;

        /**
         * Lets the runtime look up constants by number; it returns null, not UNRECOGNIZED, for
         * unknown numbers.
         */
        private static final Internal.EnumLiteMap<StoreType> internalValueMap =
                new Internal.EnumLiteMap<StoreType>() {
                    public StoreType findValueByNumber(int number) {
                        return StoreType.forNumber(number);
                    }
                };

        private final int value;

        StoreType(int value) {
            this.value = value;
        }

        public final int getNumber() {
            return value;
        }

        @Deprecated
        public static StoreType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Examples: 1 gives PRIVATE, 2 gives SUBSCRIBED, and -1 or 3 give null; callers such as
         * getStoreType supply the UNRECOGNIZED fallback.
         */
        public static StoreType forNumber(int value) {
            switch (value) {
                case 0:
                    return PUBLIC;
                case 1:
                    return PRIVATE;
                case 2:
                    return SUBSCRIBED;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<StoreType>
        internalGetValueMap() {
            return internalValueMap;
        }
    }

}
