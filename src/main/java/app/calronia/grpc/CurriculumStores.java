/*
 * Holds one record of twenty protobuf fields and converts it to and from the protobuf binary
 * format through the lite runtime. The fields are strings, a double, booleans and two longs.
 * Callers set values through the nested Builder: its setters call copyOnWrite and then the private
 * mutators on the instance they wrap. writeTo and getSerializedSize skip every field that equals
 * its default (the empty string, 0 or false), so the two methods must test the same conditions.
 * Parsing runs dynamicMethod's MERGE_FROM_STREAM case, which dispatches on each wire tag, while
 * the immutable DEFAULT_INSTANCE from the static block defines every field's default.
 */
package app.calronia.grpc;

import com.google.protobuf.GeneratedMessageLite;

/**
 * The constructor and all mutators are private, so instances come from newBuilder, the parse
 * methods, dynamicMethod or getDefaultInstance, and values change through the nested Builder or
 * the runtime's parse and merge cases.
 */
public  final class CurriculumStores extends
        GeneratedMessageLite<CurriculumStores,
                    CurriculumStores.Builder> implements
        CurriculumStoresOrBuilder {
    /**
     * Every String field starts as the empty string rather than null. That lets writeTo,
     * getSerializedSize and the VISIT case call isEmpty() with no null checks. The numeric and
     * boolean fields keep Java's default values of 0 and false.
     */
    private CurriculumStores() {
        storeId_ = "";
        inAppId_ = "";
        storeName_ = "";
        parentStoreId_ = "";
        logo_ = "";
        description_ = "";
        lastModified_ = "";
        storeDetailLink_ = "";
        arabicStoreName_ = "";
    }
    /**
     * Wire field number of storeId, used by writeTo and getSerializedSize. The parse loop matches
     * tag 10 for it, which is (1 << 3) | 2, the length-delimited wire type.
     */
    public static final int STORE_ID_FIELD_NUMBER = 1;
    /**
     * Never null: the constructor sets it to the empty string and both setters throw on null.
     */
    private String storeId_;
    public String getStoreId() {
        return storeId_;
    }
    public com.google.protobuf.ByteString
    getStoreIdBytes() {
        // Encodes the String as UTF-8 again on every call; no encoded form is cached in this
        // class.
        return com.google.protobuf.ByteString.copyFromUtf8(storeId_);
    }
    /**
     * Private; reached through Builder.setStoreId after copyOnWrite. The null check keeps the
     * never-null rule that the isEmpty tests rely on.
     */
    private void setStoreId(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        storeId_ = value;
    }
    private void clearStoreId() {

        // The default instance's storeId is the empty string set by the constructor, so a cleared
        // field is left out by writeTo.
        storeId_ = getDefaultInstance().getStoreId();
    }
    private void setStoreIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        // Bytes that are not valid UTF-8 are rejected before decoding, so the same strictness
        // applies as in the parse loop's readStringRequireUtf8.
        checkByteStringIsUtf8(value);

        storeId_ = value.toStringUtf8();
    }

    /**
     * Field 2, matched in the parse loop by tag 18, that is (2 << 3) | 2.
     */
    public static final int IN_APP_ID_FIELD_NUMBER = 2;
    private String inAppId_;
    public String getInAppId() {
        return inAppId_;
    }
    public com.google.protobuf.ByteString
    getInAppIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(inAppId_);
    }
    private void setInAppId(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        inAppId_ = value;
    }
    private void clearInAppId() {

        inAppId_ = getDefaultInstance().getInAppId();
    }
    private void setInAppIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        inAppId_ = value.toStringUtf8();
    }

    /**
     * Field 3, tag 26 in the parse loop.
     */
    public static final int STORE_NAME_FIELD_NUMBER = 3;
    private String storeName_;
    public String getStoreName() {
        return storeName_;
    }
    public com.google.protobuf.ByteString
    getStoreNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(storeName_);
    }
    private void setStoreName(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        storeName_ = value;
    }
    private void clearStoreName() {

        storeName_ = getDefaultInstance().getStoreName();
    }
    private void setStoreNameBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        storeName_ = value.toStringUtf8();
    }

    /**
     * Field 4 uses wire type 1, the fixed 64-bit type, so its tag is (4 << 3) | 1 = 33. A written
     * value always takes one tag byte plus eight value bytes.
     */
    public static final int PRICE_FIELD_NUMBER = 4;
    /**
     * Zero means absent. In Java, -0.0 != 0D is false, so a negative zero is not written and reads
     * back as 0.0. NaN compares unequal to 0 and is written.
     */
    private double price_;
    public double getPrice() {
        return price_;
    }
    private void setPrice(double value) {

        price_ = value;
    }
    /**
     * Sets the value that writeTo, getSerializedSize and VISIT all treat as absent.
     */
    private void clearPrice() {

        price_ = 0D;
    }

    /**
     * Field 5, varint wire type 0, tag 40. True costs two bytes on the wire (tag and value) and
     * false costs none.
     */
    public static final int IS_SUBSCRIBABLE_FIELD_NUMBER = 5;
    private boolean isSubscribable_;
    public boolean getIsSubscribable() {
        return isSubscribable_;
    }
    private void setIsSubscribable(boolean value) {

        isSubscribable_ = value;
    }
    private void clearIsSubscribable() {

        isSubscribable_ = false;
    }

    /**
     * Field 6, tag 50 in the parse loop.
     */
    public static final int PARENTSTOREID_FIELD_NUMBER = 6;
    private String parentStoreId_;
    public String getParentStoreId() {
        return parentStoreId_;
    }
    public com.google.protobuf.ByteString
    getParentStoreIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(parentStoreId_);
    }
    private void setParentStoreId(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        parentStoreId_ = value;
    }
    private void clearParentStoreId() {

        parentStoreId_ = getDefaultInstance().getParentStoreId();
    }
    private void setParentStoreIdBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        parentStoreId_ = value.toStringUtf8();
    }

    /**
     * Field 7, tag 58.
     */
    public static final int LOGO_FIELD_NUMBER = 7;
    private String logo_;
    public String getLogo() {
        return logo_;
    }
    public com.google.protobuf.ByteString
    getLogoBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(logo_);
    }
    private void setLogo(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        logo_ = value;
    }
    private void clearLogo() {

        logo_ = getDefaultInstance().getLogo();
    }
    private void setLogoBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        logo_ = value.toStringUtf8();
    }

    /**
     * Field 8, tag 66.
     */
    public static final int DESCRIPTION_FIELD_NUMBER = 8;
    private String description_;
    public String getDescription() {
        return description_;
    }
    public com.google.protobuf.ByteString
    getDescriptionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(description_);
    }
    private void setDescription(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        description_ = value;
    }
    private void clearDescription() {

        description_ = getDefaultInstance().getDescription();
    }
    private void setDescriptionBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        description_ = value.toStringUtf8();
    }

    /**
     * Field 9, tag 74. The value is kept as an opaque string; this class never parses or compares
     * its contents.
     */
    public static final int LASTMODIFIED_FIELD_NUMBER = 9;
    private String lastModified_;
    public String getLastModified() {
        return lastModified_;
    }
    public com.google.protobuf.ByteString
    getLastModifiedBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(lastModified_);
    }
    private void setLastModified(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        lastModified_ = value;
    }
    private void clearLastModified() {

        lastModified_ = getDefaultInstance().getLastModified();
    }
    private void setLastModifiedBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        lastModified_ = value.toStringUtf8();
    }

    /**
     * Field 10, varint tag 80.
     */
    public static final int IS_NOOR_PLUS_GROUP_FIELD_NUMBER = 10;
    private boolean isNoorPlusGroup_;
    public boolean getIsNoorPlusGroup() {
        return isNoorPlusGroup_;
    }
    private void setIsNoorPlusGroup(boolean value) {

        isNoorPlusGroup_ = value;
    }
    private void clearIsNoorPlusGroup() {

        isNoorPlusGroup_ = false;
    }

    /**
     * Field 11, varint tag 88.
     */
    public static final int HIDE_PRICE_FIELD_NUMBER = 11;
    private boolean hidePrice_;
    public boolean getHidePrice() {
        return hidePrice_;
    }
    private void setHidePrice(boolean value) {

        hidePrice_ = value;
    }
    private void clearHidePrice() {

        hidePrice_ = false;
    }

    /**
     * Field 12, length-delimited tag 98.
     */
    public static final int STORE_DETAIL_LINK_FIELD_NUMBER = 12;
    private String storeDetailLink_;
    public String getStoreDetailLink() {
        return storeDetailLink_;
    }
    public com.google.protobuf.ByteString
    getStoreDetailLinkBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(storeDetailLink_);
    }
    private void setStoreDetailLink(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        storeDetailLink_ = value;
    }
    private void clearStoreDetailLink() {

        storeDetailLink_ = getDefaultInstance().getStoreDetailLink();
    }
    private void setStoreDetailLinkBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        storeDetailLink_ = value.toStringUtf8();
    }

    /**
     * Field 13, varint tag 104.
     */
    public static final int ADD_TO_SHELF_FIELD_NUMBER = 13;
    private boolean addToShelf_;
    public boolean getAddToShelf() {
        return addToShelf_;
    }
    private void setAddToShelf(boolean value) {

        addToShelf_ = value;
    }
    private void clearAddToShelf() {

        addToShelf_ = false;
    }

    /**
     * Field 14, varint tag 112.
     */
    public static final int IS_CONTENT_FREE_FIELD_NUMBER = 14;
    private boolean isContentFree_;
    public boolean getIsContentFree() {
        return isContentFree_;
    }
    private void setIsContentFree(boolean value) {

        isContentFree_ = value;
    }
    private void clearIsContentFree() {

        isContentFree_ = false;
    }

    /**
     * Field 15 is an int64 varint with tag 120. Negative values are not zigzag-encoded, so -1
     * takes ten varint bytes plus one tag byte, eleven in all, while 5 takes two.
     */
    public static final int SUB_STORE_COUNT_FIELD_NUMBER = 15;
    private long subStoreCount_;
    public long getSubStoreCount() {
        return subStoreCount_;
    }
    private void setSubStoreCount(long value) {

        subStoreCount_ = value;
    }
    private void clearSubStoreCount() {

        // 0L is the default, so a cleared count is omitted from the output entirely.
        subStoreCount_ = 0L;
    }

    /**
     * Field 16 is the first field whose tag, (16 << 3) | 0 = 128, does not fit in one varint byte,
     * so its tag costs two bytes on the wire. The parse loop still matches the decoded int 128.
     */
    public static final int HAS_STORE_DETAIL_FIELD_NUMBER = 16;
    private boolean hasStoreDetail_;
    public boolean getHasStoreDetail() {
        return hasStoreDetail_;
    }
    private void setHasStoreDetail(boolean value) {

        hasStoreDetail_ = value;
    }
    private void clearHasStoreDetail() {

        hasStoreDetail_ = false;
    }

    /**
     * Field 17, varint tag 136, also two bytes as a tag.
     */
    public static final int FEATURED_FIELD_NUMBER = 17;
    private boolean featured_;
    public boolean getFeatured() {
        return featured_;
    }
    private void setFeatured(boolean value) {

        featured_ = value;
    }
    private void clearFeatured() {

        featured_ = false;
    }

    /**
     * Field 18, int64 with tag 144. It has the same encoding and sizes as field 15, including ten
     * value bytes for any negative value.
     */
    public static final int SUBSCRIPTION_DAYS_FIELD_NUMBER = 18;
    private long subscriptionDays_;
    public long getSubscriptionDays() {
        return subscriptionDays_;
    }
    private void setSubscriptionDays(long value) {

        subscriptionDays_ = value;
    }
    private void clearSubscriptionDays() {

        subscriptionDays_ = 0L;
    }

    /**
     * Field 19, varint tag 152.
     */
    public static final int IS_USER_SUBSCRIBED_FIELD_NUMBER = 19;
    private boolean isUserSubscribed_;
    public boolean getIsUserSubscribed() {
        return isUserSubscribed_;
    }
    private void setIsUserSubscribed(boolean value) {

        isUserSubscribed_ = value;
    }
    private void clearIsUserSubscribed() {

        isUserSubscribed_ = false;
    }

    /**
     * Field 20, length-delimited, tag (20 << 3) | 2 = 162, which also takes two bytes on the wire.
     */
    public static final int ARABIC_STORE_NAME_FIELD_NUMBER = 20;
    private String arabicStoreName_;
    public String getArabicStoreName() {
        return arabicStoreName_;
    }
    public com.google.protobuf.ByteString
    getArabicStoreNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(arabicStoreName_);
    }
    private void setArabicStoreName(
            String value) {
        if (value == null) { throw new NullPointerException(); }

        arabicStoreName_ = value;
    }
    private void clearArabicStoreName() {

        arabicStoreName_ = getDefaultInstance().getArabicStoreName();
    }
    private void setArabicStoreNameBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) { throw new NullPointerException(); }
        checkByteStringIsUtf8(value);

        arabicStoreName_ = value.toStringUtf8();
    }

    /**
     * Writes the fields in ascending field-number order and skips each one that holds its default,
     * so an all-default message writes zero bytes. Each condition here must match the one in
     * getSerializedSize, because the runtime sizes the output buffer or length prefix from that
     * method before calling this one.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Strings are tested with isEmpty, which is only possible because of the never-null rule
        // kept by the constructor and setters.
        if (!storeId_.isEmpty()) {
            output.writeString(1, getStoreId());
        }
        if (!inAppId_.isEmpty()) {
            output.writeString(2, getInAppId());
        }
        if (!storeName_.isEmpty()) {
            output.writeString(3, getStoreName());
        }
        // The double is compared with != 0D, the same test used in getSerializedSize and VISIT.
        if (price_ != 0D) {
            output.writeDouble(4, price_);
        }
        if (isSubscribable_ != false) {
            output.writeBool(5, isSubscribable_);
        }
        if (!parentStoreId_.isEmpty()) {
            output.writeString(6, getParentStoreId());
        }
        if (!logo_.isEmpty()) {
            output.writeString(7, getLogo());
        }
        if (!description_.isEmpty()) {
            output.writeString(8, getDescription());
        }
        if (!lastModified_.isEmpty()) {
            output.writeString(9, getLastModified());
        }
        if (isNoorPlusGroup_ != false) {
            output.writeBool(10, isNoorPlusGroup_);
        }
        if (hidePrice_ != false) {
            output.writeBool(11, hidePrice_);
        }
        if (!storeDetailLink_.isEmpty()) {
            output.writeString(12, getStoreDetailLink());
        }
        if (addToShelf_ != false) {
            output.writeBool(13, addToShelf_);
        }
        if (isContentFree_ != false) {
            output.writeBool(14, isContentFree_);
        }
        if (subStoreCount_ != 0L) {
            output.writeInt64(15, subStoreCount_);
        }
        if (hasStoreDetail_ != false) {
            output.writeBool(16, hasStoreDetail_);
        }
        if (featured_ != false) {
            output.writeBool(17, featured_);
        }
        if (subscriptionDays_ != 0L) {
            output.writeInt64(18, subscriptionDays_);
        }
        if (isUserSubscribed_ != false) {
            output.writeBool(19, isUserSubscribed_);
        }
        if (!arabicStoreName_.isEmpty()) {
            output.writeString(20, getArabicStoreName());
        }
    }

    /**
     * Computes the number of bytes writeTo will produce and caches it in memoizedSerializedSize,
     * where -1 means not yet computed. Later calls return the cached number without reading the
     * fields, so the result stays correct only while the fields do not change after the first
     * call.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        // Example: storeId "abc" alone gives 1 tag byte + 1 length byte + 3 UTF-8 bytes = 5.
        // Adding price 2.5 adds 1 + 8 = 9, for 14 in total.
        size = 0;
        if (!storeId_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, getStoreId());
        }
        if (!inAppId_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(2, getInAppId());
        }
        if (!storeName_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(3, getStoreName());
        }
        if (price_ != 0D) {
            size += com.google.protobuf.CodedOutputStream
                    .computeDoubleSize(4, price_);
        }
        if (isSubscribable_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(5, isSubscribable_);
        }
        if (!parentStoreId_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(6, getParentStoreId());
        }
        if (!logo_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(7, getLogo());
        }
        if (!description_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(8, getDescription());
        }
        if (!lastModified_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(9, getLastModified());
        }
        if (isNoorPlusGroup_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(10, isNoorPlusGroup_);
        }
        if (hidePrice_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(11, hidePrice_);
        }
        if (!storeDetailLink_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(12, getStoreDetailLink());
        }
        if (addToShelf_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(13, addToShelf_);
        }
        if (isContentFree_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(14, isContentFree_);
        }
        // A negative count adds 11 here (one tag byte and ten varint bytes), which matches what
        // writeInt64 emits.
        if (subStoreCount_ != 0L) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(15, subStoreCount_);
        }
        // computeBoolSize includes the two-byte tag of field 16, so a true value here adds 3
        // rather than 2.
        if (hasStoreDetail_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(16, hasStoreDetail_);
        }
        if (featured_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(17, featured_);
        }
        if (subscriptionDays_ != 0L) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(18, subscriptionDays_);
        }
        if (isUserSubscribed_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(19, isUserSubscribed_);
        }
        if (!arabicStoreName_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(20, getArabicStoreName());
        }
        // The value is stored only after all twenty checks have run, so a partial sum is never
        // cached.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the matching GeneratedMessageLite helper.
     * That helper fills a new mutable instance through dynamicMethod's MERGE_FROM_STREAM case. The
     * overloads that take a registry pass it through as arg1 of that case.
     */
    public static CurriculumStores parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static CurriculumStores parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Takes the whole array as one message; trailing bytes are read as more fields of the same
     * message.
     */
    public static CurriculumStores parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static CurriculumStores parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as a single message. Use parseDelimitedFrom when several
     * messages share one stream.
     */
    public static CurriculumStores parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static CurriculumStores parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then only that many bytes, so length-prefixed
     * messages can be read one after another from the same stream.
     */
    public static CurriculumStores parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static CurriculumStores parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from a CodedInputStream the caller already holds. Reading stops at tag 0 (end of
     * input) or at an end-group tag.
     */
    public static CurriculumStores parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static CurriculumStores parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Returns a fresh builder whose fields all start at their defaults.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's fields into a new builder through mergeFrom, which runs the VISIT
     * case with the merge visitor. Fields at their default in the prototype stay at their defaults
     * in the builder.
     */
    public static Builder newBuilder(CurriculumStores prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable wrapper around one instance. Each getter reads that instance directly. Each setter
     * and clearer calls copyOnWrite and then the matching private mutator, and returns this so
     * calls can be chained.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    CurriculumStores, Builder>
            implements
            CurriculumStoresOrBuilder {
        /**
         * Private, so builders come only from newBuilder or the NEW_BUILDER case of dynamicMethod.
         * The superclass is given DEFAULT_INSTANCE as its template.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Reads the wrapped instance without copying, so it reflects every change made so far on
         * this builder.
         */
        public String getStoreId() {
            return instance.getStoreId();
        }
        public com.google.protobuf.ByteString
        getStoreIdBytes() {
            // Delegates to the instance, so each call also encodes the string as UTF-8 again.
            return instance.getStoreIdBytes();
        }
        public Builder setStoreId(
                String value) {
            // Needed before every write. Once build() has returned the instance, this step swaps
            // in a copy, so the message already built keeps its values.
            copyOnWrite();
            // The null check runs inside the mutator after the copy. A null argument throws
            // NullPointerException and leaves the earlier value in place.
            instance.setStoreId(value);
            return this;
        }
        public Builder clearStoreId() {
            // Clearing also copies first, for the same reason as the setters.
            copyOnWrite();
            instance.clearStoreId();
            return this;
        }
        public Builder setStoreIdBytes(
                com.google.protobuf.ByteString value) {
            // Invalid UTF-8 is rejected inside the instance mutator, after the copy and before any
            // assignment, so the builder keeps its old value.
            copyOnWrite();
            instance.setStoreIdBytes(value);
            return this;
        }

        public String getInAppId() {
            return instance.getInAppId();
        }
        public com.google.protobuf.ByteString
        getInAppIdBytes() {
            return instance.getInAppIdBytes();
        }
        public Builder setInAppId(
                String value) {
            copyOnWrite();
            instance.setInAppId(value);
            return this;
        }
        public Builder clearInAppId() {
            copyOnWrite();
            instance.clearInAppId();
            return this;
        }
        public Builder setInAppIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setInAppIdBytes(value);
            return this;
        }

        public String getStoreName() {
            return instance.getStoreName();
        }
        public com.google.protobuf.ByteString
        getStoreNameBytes() {
            return instance.getStoreNameBytes();
        }
        public Builder setStoreName(
                String value) {
            copyOnWrite();
            instance.setStoreName(value);
            return this;
        }
        public Builder clearStoreName() {
            copyOnWrite();
            instance.clearStoreName();
            return this;
        }
        public Builder setStoreNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setStoreNameBytes(value);
            return this;
        }

        public double getPrice() {
            return instance.getPrice();
        }
        /**
         * Any double is accepted, including NaN and negatives. 0 and -0.0 are then omitted when
         * the message is written.
         */
        public Builder setPrice(double value) {
            copyOnWrite();
            instance.setPrice(value);
            return this;
        }
        public Builder clearPrice() {
            copyOnWrite();
            instance.clearPrice();
            return this;
        }

        public boolean getIsSubscribable() {
            return instance.getIsSubscribable();
        }
        public Builder setIsSubscribable(boolean value) {
            // The value is stored as given; false is the default and is not written.
            copyOnWrite();
            instance.setIsSubscribable(value);
            return this;
        }
        public Builder clearIsSubscribable() {
            copyOnWrite();
            instance.clearIsSubscribable();
            return this;
        }

        public String getParentStoreId() {
            return instance.getParentStoreId();
        }
        public com.google.protobuf.ByteString
        getParentStoreIdBytes() {
            return instance.getParentStoreIdBytes();
        }
        public Builder setParentStoreId(
                String value) {
            copyOnWrite();
            // Like the other string setters, it accepts any non-null String. No length or format
            // check is applied.
            instance.setParentStoreId(value);
            return this;
        }
        public Builder clearParentStoreId() {
            copyOnWrite();
            instance.clearParentStoreId();
            return this;
        }
        public Builder setParentStoreIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setParentStoreIdBytes(value);
            return this;
        }

        public String getLogo() {
            return instance.getLogo();
        }
        public com.google.protobuf.ByteString
        getLogoBytes() {
            return instance.getLogoBytes();
        }
        public Builder setLogo(
                String value) {
            copyOnWrite();
            instance.setLogo(value);
            return this;
        }
        public Builder clearLogo() {
            copyOnWrite();
            instance.clearLogo();
            return this;
        }
        public Builder setLogoBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setLogoBytes(value);
            return this;
        }

        public String getDescription() {
            return instance.getDescription();
        }
        public com.google.protobuf.ByteString
        getDescriptionBytes() {
            return instance.getDescriptionBytes();
        }
        public Builder setDescription(
                String value) {
            copyOnWrite();
            instance.setDescription(value);
            return this;
        }
        public Builder clearDescription() {
            copyOnWrite();
            instance.clearDescription();
            return this;
        }
        public Builder setDescriptionBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDescriptionBytes(value);
            return this;
        }

        public String getLastModified() {
            return instance.getLastModified();
        }
        public com.google.protobuf.ByteString
        getLastModifiedBytes() {
            return instance.getLastModifiedBytes();
        }
        public Builder setLastModified(
                String value) {
            copyOnWrite();
            instance.setLastModified(value);
            return this;
        }
        public Builder clearLastModified() {
            copyOnWrite();
            instance.clearLastModified();
            return this;
        }
        public Builder setLastModifiedBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setLastModifiedBytes(value);
            return this;
        }

        public boolean getIsNoorPlusGroup() {
            return instance.getIsNoorPlusGroup();
        }
        public Builder setIsNoorPlusGroup(boolean value) {
            copyOnWrite();
            instance.setIsNoorPlusGroup(value);
            return this;
        }
        public Builder clearIsNoorPlusGroup() {
            copyOnWrite();
            instance.clearIsNoorPlusGroup();
            return this;
        }

        public boolean getHidePrice() {
            return instance.getHidePrice();
        }
        public Builder setHidePrice(boolean value) {
            copyOnWrite();
            instance.setHidePrice(value);
            return this;
        }
        public Builder clearHidePrice() {
            copyOnWrite();
            instance.clearHidePrice();
            return this;
        }

        public String getStoreDetailLink() {
            return instance.getStoreDetailLink();
        }
        public com.google.protobuf.ByteString
        getStoreDetailLinkBytes() {
            return instance.getStoreDetailLinkBytes();
        }
        public Builder setStoreDetailLink(
                String value) {
            copyOnWrite();
            instance.setStoreDetailLink(value);
            return this;
        }
        public Builder clearStoreDetailLink() {
            copyOnWrite();
            instance.clearStoreDetailLink();
            return this;
        }
        public Builder setStoreDetailLinkBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setStoreDetailLinkBytes(value);
            return this;
        }

        public boolean getAddToShelf() {
            return instance.getAddToShelf();
        }
        public Builder setAddToShelf(boolean value) {
            copyOnWrite();
            instance.setAddToShelf(value);
            return this;
        }
        public Builder clearAddToShelf() {
            copyOnWrite();
            instance.clearAddToShelf();
            return this;
        }

        public boolean getIsContentFree() {
            return instance.getIsContentFree();
        }
        public Builder setIsContentFree(boolean value) {
            copyOnWrite();
            instance.setIsContentFree(value);
            return this;
        }
        public Builder clearIsContentFree() {
            copyOnWrite();
            instance.clearIsContentFree();
            return this;
        }

        public long getSubStoreCount() {
            return instance.getSubStoreCount();
        }
        /**
         * Accepts any long, including negatives, which cost ten varint bytes each when written.
         */
        public Builder setSubStoreCount(long value) {
            copyOnWrite();
            instance.setSubStoreCount(value);
            return this;
        }
        public Builder clearSubStoreCount() {
            copyOnWrite();
            instance.clearSubStoreCount();
            return this;
        }

        public boolean getHasStoreDetail() {
            return instance.getHasStoreDetail();
        }
        public Builder setHasStoreDetail(boolean value) {
            copyOnWrite();
            instance.setHasStoreDetail(value);
            return this;
        }
        public Builder clearHasStoreDetail() {
            copyOnWrite();
            instance.clearHasStoreDetail();
            return this;
        }

        public boolean getFeatured() {
            return instance.getFeatured();
        }
        public Builder setFeatured(boolean value) {
            copyOnWrite();
            instance.setFeatured(value);
            return this;
        }
        public Builder clearFeatured() {
            copyOnWrite();
            instance.clearFeatured();
            return this;
        }

        public long getSubscriptionDays() {
            return instance.getSubscriptionDays();
        }
        /**
         * Negative values are stored as given, with the same ten-byte wire cost as the count
         * above.
         */
        public Builder setSubscriptionDays(long value) {
            copyOnWrite();
            instance.setSubscriptionDays(value);
            return this;
        }
        public Builder clearSubscriptionDays() {
            copyOnWrite();
            instance.clearSubscriptionDays();
            return this;
        }

        public boolean getIsUserSubscribed() {
            return instance.getIsUserSubscribed();
        }
        public Builder setIsUserSubscribed(boolean value) {
            copyOnWrite();
            instance.setIsUserSubscribed(value);
            return this;
        }
        public Builder clearIsUserSubscribed() {
            copyOnWrite();
            instance.clearIsUserSubscribed();
            return this;
        }

        public String getArabicStoreName() {
            return instance.getArabicStoreName();
        }
        public com.google.protobuf.ByteString
        getArabicStoreNameBytes() {
            return instance.getArabicStoreNameBytes();
        }
        public Builder setArabicStoreName(
                String value) {
            // The copy is made before the mutator checks for null.
            copyOnWrite();
            instance.setArabicStoreName(value);
            return this;
        }
        public Builder clearArabicStoreName() {
            copyOnWrite();
            instance.clearArabicStoreName();
            return this;
        }
        public Builder setArabicStoreNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setArabicStoreNameBytes(value);
            return this;
        }

    }
    /**
     * Single entry point the lite runtime uses to get instances, builders and the parser, and to
     * run the parse and merge logic. Each MethodToInvoke value selects one case, and a value with
     * no case ends in UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            // Creates the mutable instance that parsing and copying fill, starting with every
            // field at its default.
            case NEW_MUTABLE_INSTANCE: {
                return new CurriculumStores();
            }
            // Returns a non-null result without checking any field, which the runtime reads as
            // initialized. This class has no required field to test.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Every field is a primitive or a String, so there is no nested list or map to freeze
            // and nothing to return.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Combines this instance with other field by field through the visitor. Each call
            // passes whether each side holds a non-default value. With the merge visitor, a
            // non-default value in other replaces ours and a default one leaves ours alone. So an
            // empty other.storeId_ merged into "abc" keeps "abc", and other.price_ of 0 cannot
            // reset a price of 2.5.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                CurriculumStores other = (CurriculumStores) arg1;
                storeId_ = visitor.visitString(
                        !storeId_.isEmpty(), storeId_,
                        !other.storeId_.isEmpty(), other.storeId_);
                inAppId_ = visitor.visitString(
                        !inAppId_.isEmpty(), inAppId_,
                        !other.inAppId_.isEmpty(), other.inAppId_);
                storeName_ = visitor.visitString(
                        !storeName_.isEmpty(), storeName_,
                        !other.storeName_.isEmpty(), other.storeName_);
                // For the double, presence means price_ != 0D, so -0.0 also counts as absent when
                // merging.
                price_ = visitor.visitDouble(
                        price_ != 0D, price_,
                        other.price_ != 0D, other.price_);
                // For booleans, presence means true, so merging can set a flag but never turn one
                // off.
                isSubscribable_ = visitor.visitBoolean(
                        isSubscribable_ != false, isSubscribable_,
                        other.isSubscribable_ != false, other.isSubscribable_);
                parentStoreId_ = visitor.visitString(
                        !parentStoreId_.isEmpty(), parentStoreId_,
                        !other.parentStoreId_.isEmpty(), other.parentStoreId_);
                logo_ = visitor.visitString(
                        !logo_.isEmpty(), logo_,
                        !other.logo_.isEmpty(), other.logo_);
                description_ = visitor.visitString(
                        !description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);
                lastModified_ = visitor.visitString(
                        !lastModified_.isEmpty(), lastModified_,
                        !other.lastModified_.isEmpty(), other.lastModified_);
                isNoorPlusGroup_ = visitor.visitBoolean(
                        isNoorPlusGroup_ != false, isNoorPlusGroup_,
                        other.isNoorPlusGroup_ != false, other.isNoorPlusGroup_);
                hidePrice_ = visitor.visitBoolean(
                        hidePrice_ != false, hidePrice_,
                        other.hidePrice_ != false, other.hidePrice_);
                storeDetailLink_ = visitor.visitString(
                        !storeDetailLink_.isEmpty(), storeDetailLink_,
                        !other.storeDetailLink_.isEmpty(), other.storeDetailLink_);
                addToShelf_ = visitor.visitBoolean(
                        addToShelf_ != false, addToShelf_,
                        other.addToShelf_ != false, other.addToShelf_);
                isContentFree_ = visitor.visitBoolean(
                        isContentFree_ != false, isContentFree_,
                        other.isContentFree_ != false, other.isContentFree_);
                subStoreCount_ = visitor.visitLong(
                        subStoreCount_ != 0L, subStoreCount_,
                        other.subStoreCount_ != 0L, other.subStoreCount_);
                hasStoreDetail_ = visitor.visitBoolean(
                        hasStoreDetail_ != false, hasStoreDetail_,
                        other.hasStoreDetail_ != false, other.hasStoreDetail_);
                featured_ = visitor.visitBoolean(
                        featured_ != false, featured_,
                        other.featured_ != false, other.featured_);
                subscriptionDays_ = visitor.visitLong(
                        subscriptionDays_ != 0L, subscriptionDays_,
                        other.subscriptionDays_ != 0L, other.subscriptionDays_);
                isUserSubscribed_ = visitor.visitBoolean(
                        isUserSubscribed_ != false, isUserSubscribed_,
                        other.isUserSubscribed_ != false, other.isUserSubscribed_);
                arabicStoreName_ = visitor.visitString(
                        !arabicStoreName_.isEmpty(), arabicStoreName_,
                        !other.arabicStoreName_.isEmpty(), other.arabicStoreName_);
                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {

                }
                // Returns the instance that received the combined values.
                return this;
            }
            // Reads tags until the input ends and assigns each recognized field into this
            // instance. Values already present stay unless the stream carries that field, and a
            // later occurrence of a field replaces an earlier one.
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Each tag is the field number shifted left by 3, combined with the wire type.
                        int tag = input.readTag();
                        // Example: tag 10 is field 1 with wire type 2 and selects the storeId
                        // case. Field 1 sent with another wire type, such as tag 8, matches no
                        // case and is skipped by the default branch.
                        switch (tag) {
                            // readTag returns 0 at the end of input, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            // Fields not listed below are skipped and not kept. skipField returns
                            // false for an end-group tag, which also ends the loop. Where default
                            // sits in the switch does not affect which case matches.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // readStringRequireUtf8 throws InvalidProtocolBufferException on
                                // invalid UTF-8; that exception is caught at the end of this
                                // block.
                                String s = input.readStringRequireUtf8();

                                storeId_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                inAppId_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                storeName_ = s;
                                break;
                            }
                            // Wire type 1 is read as eight little-endian bytes and returned as a
                            // double.
                            case 33: {

                                price_ = input.readDouble();
                                break;
                            }
                            // readBool treats any nonzero varint as true, so a value of 2 also
                            // sets the flag.
                            case 40: {

                                isSubscribable_ = input.readBool();
                                break;
                            }
                            case 50: {
                                String s = input.readStringRequireUtf8();

                                parentStoreId_ = s;
                                break;
                            }
                            case 58: {
                                String s = input.readStringRequireUtf8();

                                logo_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.readStringRequireUtf8();

                                description_ = s;
                                break;
                            }
                            case 74: {
                                String s = input.readStringRequireUtf8();

                                lastModified_ = s;
                                break;
                            }
                            case 80: {

                                isNoorPlusGroup_ = input.readBool();
                                break;
                            }
                            case 88: {

                                hidePrice_ = input.readBool();
                                break;
                            }
                            case 98: {
                                String s = input.readStringRequireUtf8();

                                storeDetailLink_ = s;
                                break;
                            }
                            case 104: {

                                addToShelf_ = input.readBool();
                                break;
                            }
                            case 112: {

                                isContentFree_ = input.readBool();
                                break;
                            }
                            // The varint is read as a signed long, so the ten-byte encoding of -1
                            // reads back as -1.
                            case 120: {

                                subStoreCount_ = input.readInt64();
                                break;
                            }
                            // 128 is the tag after varint decoding from two bytes, so this case is
                            // handled like the single-byte tags.
                            case 128: {

                                hasStoreDetail_ = input.readBool();
                                break;
                            }
                            case 136: {

                                featured_ = input.readBool();
                                break;
                            }
                            case 144: {

                                // Same signed varint reading as field 15.
                                subscriptionDays_ = input.readInt64();
                                break;
                            }
                            case 152: {

                                isUserSubscribed_ = input.readBool();
                                break;
                            }
                            case 162: {
                                // The last known field; any higher field number reaches the
                                // default branch.
                                String s = input.readStringRequireUtf8();

                                arabicStoreName_ = s;
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // The partly filled instance is attached to the exception before it is
                    // wrapped, because dynamicMethod cannot throw checked exceptions. Fields read
                    // before the error keep their values in that instance.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Other I/O failures become an InvalidProtocolBufferException with the same
                    // message, so callers see one exception type that also carries the partial
                    // instance.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // Reached directly for GET_DEFAULT_INSTANCE, and also by fall-through from
            // MERGE_FROM_STREAM, whose block has no return. After a successful parse this case
            // returns DEFAULT_INSTANCE, and the parsed data stays in the instance that was filled.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Creates the shared parser lazily with double-checked locking. The first null
                // test skips the lock once the parser exists, and the second test inside the lock
                // stops two racing threads from both creating one.
                if (PARSER == null) {    synchronized (CurriculumStores.class) {
                    if (PARSER == null) {
                        // The parser builds each result by asking DEFAULT_INSTANCE for a new
                        // mutable instance and then running MERGE_FROM_STREAM on it.
                        PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        // Reached for any MethodToInvoke value that has no case above.
        throw new UnsupportedOperationException();
    }


    /**
     * Shared by newBuilder, the parse methods, the clear operations and the parser. It holds every
     * field at its default.
     */
    private static final CurriculumStores DEFAULT_INSTANCE;
    static {
        // The empty strings set by the constructor are what the clear methods copy back, so this
        // instance defines each string field's default.
        DEFAULT_INSTANCE = new CurriculumStores();
        // Runs the MAKE_IMMUTABLE case once, in the static block, before any other code can use
        // the instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the same shared instance on every call. Every getter on it reports the empty string,
     * 0 or false.
     */
    public static CurriculumStores getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Volatile because GET_PARSER reads it outside the lock, and other threads must see a fully
     * built parser.
     */
    private static volatile com.google.protobuf.Parser<CurriculumStores> PARSER;

    public static com.google.protobuf.Parser<CurriculumStores> parser() {
        // Goes through getParserForType to the GET_PARSER case, so the first call creates the
        // parser and later calls reuse it.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
