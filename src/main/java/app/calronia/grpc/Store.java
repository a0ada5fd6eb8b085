/*
 * Holds one store entry as a protobuf-lite message with nineteen scalar fields, numbered 1 to 19:
 * eight strings, one double, eight booleans and two 64-bit integers. The message exposes only
 * getters. Outside parsing, every change goes through the nested Builder, which calls copyOnWrite
 * and then the private setters and clear methods on its working instance. Encoding runs through
 * writeTo and the memoized getSerializedSize, and both skip any field still at its default value.
 * Decoding runs from the static parseFrom overloads into the MERGE_FROM_STREAM case of
 * dynamicMethod. One immutable DEFAULT_INSTANCE anchors builders, parsing and the lazily created
 * PARSER.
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
 * Store is final and implements StoreOrBuilder, so read-only code can accept either a built Store
 * or a Builder through that interface. The superclass supplies the memoizedSerializedSize cache,
 * the copy-on-write builder machinery and the parse helpers that the static methods below delegate
 * to.
 */
public final class Store extends
        GeneratedMessageLite<Store, Store.Builder> implements
        StoreOrBuilder {
    /**
     * The constructor is private, so instances come only from the static DEFAULT_INSTANCE block
     * and the NEW_MUTABLE_INSTANCE case. Every string field starts as an empty string so that the
     * isEmpty checks in writeTo, getSerializedSize and VISIT never meet null. The double, long and
     * boolean fields keep Java's zero and false defaults.
     */
    private Store() {
        storeId_ = "";
        inAppId_ = "";
        storeName_ = "";
        parentStoreId_ = "";
        logo_ = "";
        description_ = "";
        lastModified_ = "";
        storeDetailLink_ = "";
    }

    /**
     * Each field number is shifted left by three bits and combined with a wire type to form the
     * tag matched in MERGE_FROM_STREAM. Field 1 carries a length-delimited string (wire type 2),
     * so its tag is 1<<3|2 = 10.
     */
    public static final int STORE_ID_FIELD_NUMBER = 1;
    /**
     * Holds the decoded text and is never null, because the setters reject null and parsing
     * assigns only strings returned by the reader.
     */
    private String storeId_;
    /**
     * <code>string store_id = 1;</code>
     */
    public String getStoreId() {
        return storeId_;
    }
    /**
     * <code>string store_id = 1;</code>
     */
    public ByteString
    getStoreIdBytes() {
        // Builds a new ByteString by UTF-8 encoding the stored text on every call; nothing is
        // cached. A store id of "ab" yields two bytes.
        return ByteString.copyFromUtf8(storeId_);
    }
    /**
     * <code>string store_id = 1;</code>
     */
    private void setStoreId(
            String value) {
        // Rejecting null up front keeps the non-null rule that writeTo and getSerializedSize
        // depend on. An empty string is accepted and simply means the field is left out of the
        // encoded output.
        if (value == null) {
            throw new NullPointerException();
        }

        storeId_ = value;
    }
    /**
     * <code>string store_id = 1;</code>
     */
    private void clearStoreId() {

        // Restores whatever the default instance holds, which the private constructor set to an
        // empty string, so a cleared id is not written by writeTo.
        storeId_ = getDefaultInstance().getStoreId();
    }
    /**
     * <code>string store_id = 1;</code>
     */
    private void setStoreIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Input that is not well-formed UTF-8 fails here with an IllegalArgumentException before
        // anything is stored, so a failed call leaves the previous id in place.
        checkByteStringIsUtf8(value);

        // Decoding happens once at this point. The field keeps only the String form, and
        // getStoreIdBytes re-encodes it on demand.
        storeId_ = value.toStringUtf8();
    }

    public static final int IN_APP_ID_FIELD_NUMBER = 2;
    /**
     * Follows the same rules as storeId_: never null, empty by default and omitted from output
     * while empty. It is matched on the wire by tag 18, which is 2<<3|2.
     */
    private String inAppId_;
    /**
     * <code>string in_app_id = 2;</code>
     */
    public String getInAppId() {
        return inAppId_;
    }
    /**
     * <code>string in_app_id = 2;</code>
     */
    public ByteString
    getInAppIdBytes() {
        // For ASCII text the byte count equals the character count, so an id of "abc123" yields
        // six bytes.
        return ByteString.copyFromUtf8(inAppId_);
    }
    /**
     * <code>string in_app_id = 2;</code>
     */
    private void setInAppId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // Any non-null string is stored as given, with no trimming and no format check.
        inAppId_ = value;
    }
    /**
     * <code>string in_app_id = 2;</code>
     */
    private void clearInAppId() {

        inAppId_ = getDefaultInstance().getInAppId();
    }
    /**
     * <code>string in_app_id = 2;</code>
     */
    private void setInAppIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The UTF-8 check runs before the assignment, so a rejected value never replaces the
        // current one.
        checkByteStringIsUtf8(value);

        inAppId_ = value.toStringUtf8();
    }

    public static final int STORE_NAME_FIELD_NUMBER = 3;
    /**
     * The name is stored as Java text. Its encoded length can exceed its character count: a
     * three-character name with one two-byte character costs four bytes in getStoreNameBytes and
     * in the size count.
     */
    private String storeName_;
    /**
     * <code>string store_name = 3;</code>
     */
    public String getStoreName() {
        return storeName_;
    }
    /**
     * <code>string store_name = 3;</code>
     */
    public ByteString
    getStoreNameBytes() {
        return ByteString.copyFromUtf8(storeName_);
    }
    /**
     * <code>string store_name = 3;</code>
     */
    private void setStoreName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // No length limit is applied, so arbitrarily long names are stored and serialized as they
        // are.
        storeName_ = value;
    }
    /**
     * <code>string store_name = 3;</code>
     */
    private void clearStoreName() {

        // After clearing, getStoreName returns an empty string and the name is skipped on the
        // wire, exactly as if it had never been set.
        storeName_ = getDefaultInstance().getStoreName();
    }
    /**
     * <code>string store_name = 3;</code>
     */
    private void setStoreNameBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        storeName_ = value.toStringUtf8();
    }

    public static final int PRICE_FIELD_NUMBER = 4;
    /**
     * A value of -0.0 compares equal to 0D, so it counts as unset and is never written; it parses
     * back as 0.0. NaN compares unequal to 0D, so NaN is written.
     */
    private double price_;
    /**
     * <code>double price = 4;</code>
     */
    public double getPrice() {
        return price_;
    }
    /**
     * <code>double price = 4;</code>
     */
    private void setPrice(double value) {

        // Any double is accepted, including negatives, infinities and NaN; no range check is made
        // here.
        price_ = value;
    }
    /**
     * <code>double price = 4;</code>
     */
    private void clearPrice() {

        // Sets the literal 0D instead of reading the default instance. The result is the same,
        // because the default's price is never assigned.
        price_ = 0D;
    }

    public static final int IS_SUBSCRIBABLE_FIELD_NUMBER = 5;
    /**
     * A boolean is written only when true, so false and unset cannot be told apart after a round
     * trip.
     */
    private boolean isSubscribable_;
    /**
     * <code>bool is_subscribable = 5;</code>
     */
    public boolean getIsSubscribable() {
        return isSubscribable_;
    }
    /**
     * <code>bool is_subscribable = 5;</code>
     */
    private void setIsSubscribable(boolean value) {

        // Setting false has the same effect on the encoded output as calling clearIsSubscribable.
        isSubscribable_ = value;
    }
    /**
     * <code>bool is_subscribable = 5;</code>
     */
    private void clearIsSubscribable() {

        isSubscribable_ = false;
    }

    public static final int PARENTSTOREID_FIELD_NUMBER = 6;
    /**
     * The constant name has no underscore because the schema spells the field parentStoreId. Its
     * tag on the wire is 6<<3|2 = 50.
     */
    private String parentStoreId_;
    /**
     * <code>string parentStoreId = 6;</code>
     */
    public String getParentStoreId() {
        return parentStoreId_;
    }
    /**
     * <code>string parentStoreId = 6;</code>
     */
    public ByteString
    getParentStoreIdBytes() {
        return ByteString.copyFromUtf8(parentStoreId_);
    }
    /**
     * <code>string parentStoreId = 6;</code>
     */
    private void setParentStoreId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // Nothing here checks that the value refers to another store, or that it differs from
        // storeId_; any non-null string is stored.
        parentStoreId_ = value;
    }
    /**
     * <code>string parentStoreId = 6;</code>
     */
    private void clearParentStoreId() {

        // Clearing sets an empty string, so after a round trip an absent parent and an explicitly
        // empty parent look the same.
        parentStoreId_ = getDefaultInstance().getParentStoreId();
    }
    /**
     * <code>string parentStoreId = 6;</code>
     */
    private void setParentStoreIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The byte form is checked for valid UTF-8 like the other string fields, because the
        // reader side rejects invalid UTF-8 too.
        checkByteStringIsUtf8(value);

        parentStoreId_ = value.toStringUtf8();
    }

    public static final int LOGO_FIELD_NUMBER = 7;
    /**
     * Stored as an opaque string with no validation of its content. It is matched on the wire by
     * tag 58, which is 7<<3|2.
     */
    private String logo_;
    /**
     * <code>string logo = 7;</code>
     */
    public String getLogo() {
        return logo_;
    }
    /**
     * <code>string logo = 7;</code>
     */
    public ByteString
    getLogoBytes() {
        return ByteString.copyFromUtf8(logo_);
    }
    /**
     * <code>string logo = 7;</code>
     */
    private void setLogo(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // The value is kept exactly as given; an all-whitespace logo is non-empty and therefore
        // gets written.
        logo_ = value;
    }
    /**
     * <code>string logo = 7;</code>
     */
    private void clearLogo() {

        logo_ = getDefaultInstance().getLogo();
    }
    /**
     * <code>string logo = 7;</code>
     */
    private void setLogoBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        logo_ = value.toStringUtf8();
    }

    public static final int DESCRIPTION_FIELD_NUMBER = 8;
    /**
     * Long text makes the length prefix grow. A 200-byte description costs one tag byte, two
     * length-varint bytes and 200 data bytes, 203 bytes in total.
     */
    private String description_;
    /**
     * <code>string description = 8;</code>
     */
    public String getDescription() {
        return description_;
    }
    /**
     * <code>string description = 8;</code>
     */
    public ByteString
    getDescriptionBytes() {
        return ByteString.copyFromUtf8(description_);
    }
    /**
     * <code>string description = 8;</code>
     */
    private void setDescription(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // Line breaks and any other Unicode text are stored unchanged; only null is refused.
        description_ = value;
    }
    /**
     * <code>string description = 8;</code>
     */
    private void clearDescription() {

        description_ = getDefaultInstance().getDescription();
    }
    /**
     * <code>string description = 8;</code>
     */
    private void setDescriptionBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        description_ = value.toStringUtf8();
    }

    public static final int LASTMODIFIED_FIELD_NUMBER = 9;
    /**
     * Kept as plain text. This class neither parses nor checks its format, and comparisons on it
     * are string comparisons.
     */
    private String lastModified_;
    /**
     * <code>string lastModified = 9;</code>
     */
    public String getLastModified() {
        return lastModified_;
    }
    /**
     * <code>string lastModified = 9;</code>
     */
    public ByteString
    getLastModifiedBytes() {
        return ByteString.copyFromUtf8(lastModified_);
    }
    /**
     * <code>string lastModified = 9;</code>
     */
    private void setLastModified(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        // The value is not compared with the previous one, so an older value can replace a newer
        // one.
        lastModified_ = value;
    }
    /**
     * <code>string lastModified = 9;</code>
     */
    private void clearLastModified() {

        lastModified_ = getDefaultInstance().getLastModified();
    }
    /**
     * <code>string lastModified = 9;</code>
     */
    private void setLastModifiedBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        lastModified_ = value.toStringUtf8();
    }

    public static final int IS_NOOR_PLUS_GROUP_FIELD_NUMBER = 10;
    /**
     * Defaults to false and is written under tag 80, which is 10<<3|0, a varint.
     */
    private boolean isNoorPlusGroup_;
    /**
     * <code>bool is_noor_plus_group = 10;</code>
     */
    public boolean getIsNoorPlusGroup() {
        return isNoorPlusGroup_;
    }
    /**
     * <code>bool is_noor_plus_group = 10;</code>
     */
    private void setIsNoorPlusGroup(boolean value) {

        // Independent of every other field; nothing here ties it to isSubscribable_ or to price_.
        isNoorPlusGroup_ = value;
    }
    /**
     * <code>bool is_noor_plus_group = 10;</code>
     */
    private void clearIsNoorPlusGroup() {

        isNoorPlusGroup_ = false;
    }

    public static final int HIDE_PRICE_FIELD_NUMBER = 11;
    /**
     * Stored independently of price_. Setting it leaves price_ unchanged, and both values are
     * still serialized.
     */
    private boolean hidePrice_;
    /**
     * <code>bool hide_price = 11;</code>
     */
    public boolean getHidePrice() {
        return hidePrice_;
    }
    /**
     * <code>bool hide_price = 11;</code>
     */
    private void setHidePrice(boolean value) {

        // Only true reaches the wire; a false value is indistinguishable from an absent one after
        // parsing.
        hidePrice_ = value;
    }
    /**
     * <code>bool hide_price = 11;</code>
     */
    private void clearHidePrice() {

        hidePrice_ = false;
    }

    public static final int STORE_DETAIL_LINK_FIELD_NUMBER = 12;
    /**
     * The text is not checked for structure. Its tag on the wire is 12<<3|2 = 98.
     */
    private String storeDetailLink_;
    /**
     * <code>string store_detail_link = 12;</code>
     */
    public String getStoreDetailLink() {
        return storeDetailLink_;
    }
    /**
     * <code>string store_detail_link = 12;</code>
     */
    public ByteString
    getStoreDetailLinkBytes() {
        return ByteString.copyFromUtf8(storeDetailLink_);
    }
    /**
     * <code>string store_detail_link = 12;</code>
     */
    private void setStoreDetailLink(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        storeDetailLink_ = value;
    }
    /**
     * <code>string store_detail_link = 12;</code>
     */
    private void clearStoreDetailLink() {

        storeDetailLink_ = getDefaultInstance().getStoreDetailLink();
    }
    /**
     * <code>string store_detail_link = 12;</code>
     */
    private void setStoreDetailLinkBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        // Re-checking the bytes keeps the same UTF-8 guarantee as the String setter, which
        // receives text that is already decoded.
        storeDetailLink_ = value.toStringUtf8();
    }

    public static final int ADD_TO_SHELF_FIELD_NUMBER = 13;
    /**
     * A boolean written under tag 104, which is 13<<3|0.
     */
    private boolean addToShelf_;
    /**
     * <code>bool add_to_shelf = 13;</code>
     */
    public boolean getAddToShelf() {
        return addToShelf_;
    }
    /**
     * <code>bool add_to_shelf = 13;</code>
     */
    private void setAddToShelf(boolean value) {

        // Setting this has no effect on any other field in the message.
        addToShelf_ = value;
    }
    /**
     * <code>bool add_to_shelf = 13;</code>
     */
    private void clearAddToShelf() {

        addToShelf_ = false;
    }

    public static final int IS_CONTENT_FREE_FIELD_NUMBER = 14;
    /**
     * Not derived from price_; a store can carry a nonzero price and isContentFree_ true at the
     * same time.
     */
    private boolean isContentFree_;
    /**
     * <code>bool is_content_free = 14;</code>
     */
    public boolean getIsContentFree() {
        return isContentFree_;
    }
    /**
     * <code>bool is_content_free = 14;</code>
     */
    private void setIsContentFree(boolean value) {

        isContentFree_ = value;
    }
    /**
     * <code>bool is_content_free = 14;</code>
     */
    private void clearIsContentFree() {

        isContentFree_ = false;
    }

    public static final int SUB_STORE_COUNT_FIELD_NUMBER = 15;
    /**
     * Written as a plain varint. A count of 3 costs one data byte, while any negative value costs
     * ten, because the value is not zigzag-encoded.
     */
    private long subStoreCount_;
    /**
     * <code>int64 sub_store_count = 15;</code>
     */
    public long getSubStoreCount() {
        return subStoreCount_;
    }
    /**
     * <code>int64 sub_store_count = 15;</code>
     */
    private void setSubStoreCount(long value) {

        // No lower or upper bound is enforced, so negative counts are stored and written.
        subStoreCount_ = value;
    }
    /**
     * <code>int64 sub_store_count = 15;</code>
     */
    private void clearSubStoreCount() {

        subStoreCount_ = 0L;
    }

    public static final int HAS_STORE_DETAIL_FIELD_NUMBER = 16;
    /**
     * Field 16 is the first whose tag, 128, needs two varint bytes, so a true value costs three
     * bytes in total.
     */
    private boolean hasStoreDetail_;
    /**
     * <code>bool has_store_detail = 16;</code>
     */
    public boolean getHasStoreDetail() {
        return hasStoreDetail_;
    }
    /**
     * <code>bool has_store_detail = 16;</code>
     */
    private void setHasStoreDetail(boolean value) {

        // Independent of storeDetailLink_. This flag can be true while the link is empty, and the
        // reverse.
        hasStoreDetail_ = value;
    }
    /**
     * <code>bool has_store_detail = 16;</code>
     */
    private void clearHasStoreDetail() {

        hasStoreDetail_ = false;
    }

    public static final int FEATURED_FIELD_NUMBER = 17;
    /**
     * A boolean under tag 136, 17<<3|0, written only when true.
     */
    private boolean featured_;
    /**
     * <pre>
     * Featured store
     * </pre>
     *
     * <code>bool featured = 17;</code>
     */
    public boolean getFeatured() {
        return featured_;
    }
    /**
     * <pre>
     * Featured store
     * </pre>
     *
     * <code>bool featured = 17;</code>
     */
    private void setFeatured(boolean value) {

        featured_ = value;
    }
    /**
     * <pre>
     * Featured store
     * </pre>
     *
     * <code>bool featured = 17;</code>
     */
    private void clearFeatured() {

        featured_ = false;
    }

    public static final int SUBSCRIPTION_DAYS_FIELD_NUMBER = 18;
    /**
     * Any long is accepted, including zero and negatives. Zero is treated as unset and left off
     * the wire.
     */
    private long subscriptionDays_;
    /**
     * <code>int64 subscription_days = 18;</code>
     */
    public long getSubscriptionDays() {
        return subscriptionDays_;
    }
    /**
     * <code>int64 subscription_days = 18;</code>
     */
    private void setSubscriptionDays(long value) {

        // The value is stored as a count and is not converted into a date or duration here.
        subscriptionDays_ = value;
    }
    /**
     * <code>int64 subscription_days = 18;</code>
     */
    private void clearSubscriptionDays() {

        subscriptionDays_ = 0L;
    }

    public static final int IS_USER_SUBSCRIBED_FIELD_NUMBER = 19;
    /**
     * The last field, written under tag 152, which is 19<<3|0.
     */
    private boolean isUserSubscribed_;
    /**
     * <code>bool is_user_subscribed = 19;</code>
     */
    public boolean getIsUserSubscribed() {
        return isUserSubscribed_;
    }
    /**
     * <code>bool is_user_subscribed = 19;</code>
     */
    private void setIsUserSubscribed(boolean value) {

        isUserSubscribed_ = value;
    }
    /**
     * <code>bool is_user_subscribed = 19;</code>
     */
    private void clearIsUserSubscribed() {

        isUserSubscribed_ = false;
    }

    /**
     * Writes the fields in ascending number order and skips each one at its default: an empty
     * string, 0D, 0L or false. An instance with every field at default writes zero bytes. Its
     * conditions must match getSerializedSize exactly, or the size reported before writing
     * disagrees with the bytes produced.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!storeId_.isEmpty()) {
            // The getter returns the field directly. The output stream adds the tag, the varint
            // length prefix and the UTF-8 bytes.
            output.writeString(1, getStoreId());
        }
        if (!inAppId_.isEmpty()) {
            output.writeString(2, getInAppId());
        }
        if (!storeName_.isEmpty()) {
            output.writeString(3, getStoreName());
        }
        if (price_ != 0D) {
            // Written as the tag followed by eight fixed little-endian bytes, wire type 1.
            output.writeDouble(4, price_);
        }
        // The comparison with false only tests for true. The same form is used for every boolean
        // below.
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
            // The value is written as an unsigned-style varint of the two's-complement bits, which
            // is why negatives take ten bytes.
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
    }

    /**
     * Caches the computed size in the inherited memoizedSerializedSize, where -1 means not yet
     * computed. The cache stays correct because a built Store is not changed afterward: its
     * setters are private, and the Builder copies before writing.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // Returns at once on later calls, so the nineteen checks run only once per instance.
        if (size != -1) return size;

        size = 0;
        if (!storeId_.isEmpty()) {
            // Worked size: a store id of "abc" costs one tag byte, one length byte and three data
            // bytes, 5 in all.
            size += CodedOutputStream
                    .computeStringSize(1, getStoreId());
        }
        if (!inAppId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getInAppId());
        }
        if (!storeName_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, getStoreName());
        }
        if (price_ != 0D) {
            // A nonzero price always costs 9 bytes: one tag byte plus eight data bytes.
            size += CodedOutputStream
                    .computeDoubleSize(4, price_);
        }
        if (isSubscribable_ != false) {
            // A true boolean in fields 1 to 15 costs 2 bytes: one tag byte and one value byte.
            size += CodedOutputStream
                    .computeBoolSize(5, isSubscribable_);
        }
        if (!parentStoreId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(6, getParentStoreId());
        }
        if (!logo_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(7, getLogo());
        }
        if (!description_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(8, getDescription());
        }
        if (!lastModified_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(9, getLastModified());
        }
        if (isNoorPlusGroup_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(10, isNoorPlusGroup_);
        }
        if (hidePrice_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(11, hidePrice_);
        }
        if (!storeDetailLink_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(12, getStoreDetailLink());
        }
        if (addToShelf_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(13, addToShelf_);
        }
        if (isContentFree_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(14, isContentFree_);
        }
        if (subStoreCount_ != 0L) {
            // A count of 300 needs two varint bytes, so with the one-byte tag this field adds 3.
            size += CodedOutputStream
                    .computeInt64Size(15, subStoreCount_);
        }
        if (hasStoreDetail_ != false) {
            // The two-byte tag of field 16 makes a true value cost 3 bytes, one more than the
            // booleans below field 16.
            size += CodedOutputStream
                    .computeBoolSize(16, hasStoreDetail_);
        }
        if (featured_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(17, featured_);
        }
        if (subscriptionDays_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(18, subscriptionDays_);
        }
        if (isUserSubscribed_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(19, isUserSubscribed_);
        }
        // The total is stored before returning, so the next call takes the early return at the
        // top.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the superclass helper, which fills a new
     * Store through dynamicMethod. Malformed bytes surface as InvalidProtocolBufferException.
     */
    public static Store parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is passed along unchanged, although Store declares no extension fields for it
     * to resolve.
     */
    public static Store parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The whole array is treated as one message. An empty array yields a Store with every field at
     * its default.
     */
    public static Store parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Store parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The stream is read as a single message up to its end. Read failures are reported as
     * IOException.
     */
    public static Store parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Store parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Delimited forms first read a varint byte count and then parse only that many bytes, so
     * several Store messages can follow one another on one stream.
     */
    public static Store parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Store parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from an already-positioned CodedInputStream. Parsing continues until a zero tag or an
     * end-group tag, as described in MERGE_FROM_STREAM.
     */
    public static Store parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Store parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the shared default instance, so a new builder shows all-default values until a
     * setter runs.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(Store prototype) {
        // The merge copies only the prototype's non-default fields. Because the builder starts
        // from all defaults, the result equals the prototype.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code Store}
     */
    public  static final class Builder extends
            GeneratedMessageLite.Builder<
                    Store, Builder> implements
            StoreOrBuilder {
        // Construct using Store.newBuilder()
        private Builder() {
            // The working copy starts out as the shared default instance. copyOnWrite swaps in a
            // private mutable copy before the first change, so the default itself is never
            // modified.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string store_id = 1;</code>
         */
        public String getStoreId() {
            // Reads go straight to the working instance with no copying, so a fresh builder
            // returns default values.
            return instance.getStoreId();
        }
        /**
         * <code>string store_id = 1;</code>
         */
        public ByteString
        getStoreIdBytes() {
            return instance.getStoreIdBytes();
        }
        /**
         * <code>string store_id = 1;</code>
         */
        public Builder setStoreId(
                String value) {
            // copyOnWrite must come before the private setter. Without it, the first change would
            // land on DEFAULT_INSTANCE or on a message already returned by build.
            copyOnWrite();
            instance.setStoreId(value);
            // Returning this allows chained calls. A null value throws from the instance setter
            // after the copy has been made, and the copy keeps its previous id.
            return this;
        }
        /**
         * <code>string store_id = 1;</code>
         */
        public Builder clearStoreId() {
            copyOnWrite();
            // Clearing also copies first, even when the field is already empty, so the shared
            // default is never touched.
            instance.clearStoreId();
            return this;
        }
        /**
         * <code>string store_id = 1;</code>
         */
        public Builder setStoreIdBytes(
                ByteString value) {
            copyOnWrite();
            // Invalid UTF-8 throws IllegalArgumentException from the instance method after the
            // copy, and the stored id stays unchanged.
            instance.setStoreIdBytes(value);
            return this;
        }

        /**
         * <code>string in_app_id = 2;</code>
         */
        public String getInAppId() {
            return instance.getInAppId();
        }
        /**
         * <code>string in_app_id = 2;</code>
         */
        public ByteString
        getInAppIdBytes() {
            return instance.getInAppIdBytes();
        }
        /**
         * <code>string in_app_id = 2;</code>
         */
        public Builder setInAppId(
                String value) {
            copyOnWrite();
            // Replaces any earlier value completely; calling it twice keeps only the second
            // string.
            instance.setInAppId(value);
            return this;
        }
        /**
         * <code>string in_app_id = 2;</code>
         */
        public Builder clearInAppId() {
            copyOnWrite();
            instance.clearInAppId();
            return this;
        }
        /**
         * <code>string in_app_id = 2;</code>
         */
        public Builder setInAppIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setInAppIdBytes(value);
            return this;
        }

        /**
         * <code>string store_name = 3;</code>
         */
        public String getStoreName() {
            return instance.getStoreName();
        }
        /**
         * <code>string store_name = 3;</code>
         */
        public ByteString
        getStoreNameBytes() {
            return instance.getStoreNameBytes();
        }
        /**
         * <code>string store_name = 3;</code>
         */
        public Builder setStoreName(
                String value) {
            copyOnWrite();
            // The name is stored exactly as passed, and an empty string later makes writeTo omit
            // it.
            instance.setStoreName(value);
            return this;
        }
        /**
         * <code>string store_name = 3;</code>
         */
        public Builder clearStoreName() {
            copyOnWrite();
            instance.clearStoreName();
            return this;
        }
        /**
         * <code>string store_name = 3;</code>
         */
        public Builder setStoreNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setStoreNameBytes(value);
            return this;
        }

        /**
         * <code>double price = 4;</code>
         */
        public double getPrice() {
            return instance.getPrice();
        }
        /**
         * <code>double price = 4;</code>
         */
        public Builder setPrice(double value) {
            copyOnWrite();
            // Any double is accepted here, including NaN and infinities. NaN is later written
            // because it is not equal to 0D, while -0.0 is dropped.
            instance.setPrice(value);
            return this;
        }
        /**
         * <code>double price = 4;</code>
         */
        public Builder clearPrice() {
            copyOnWrite();
            instance.clearPrice();
            return this;
        }

        /**
         * <code>bool is_subscribable = 5;</code>
         */
        public boolean getIsSubscribable() {
            return instance.getIsSubscribable();
        }
        /**
         * <code>bool is_subscribable = 5;</code>
         */
        public Builder setIsSubscribable(boolean value) {
            copyOnWrite();
            // Setting false removes the field from the encoded output just as clearIsSubscribable
            // does.
            instance.setIsSubscribable(value);
            return this;
        }
        /**
         * <code>bool is_subscribable = 5;</code>
         */
        public Builder clearIsSubscribable() {
            copyOnWrite();
            instance.clearIsSubscribable();
            return this;
        }

        /**
         * <code>string parentStoreId = 6;</code>
         */
        public String getParentStoreId() {
            return instance.getParentStoreId();
        }
        /**
         * <code>string parentStoreId = 6;</code>
         */
        public ByteString
        getParentStoreIdBytes() {
            return instance.getParentStoreIdBytes();
        }
        /**
         * <code>string parentStoreId = 6;</code>
         */
        public Builder setParentStoreId(
                String value) {
            copyOnWrite();
            // No relation to getStoreId is checked, so a store can name itself as its parent.
            instance.setParentStoreId(value);
            return this;
        }
        /**
         * <code>string parentStoreId = 6;</code>
         */
        public Builder clearParentStoreId() {
            copyOnWrite();
            instance.clearParentStoreId();
            return this;
        }
        /**
         * <code>string parentStoreId = 6;</code>
         */
        public Builder setParentStoreIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setParentStoreIdBytes(value);
            return this;
        }

        /**
         * <code>string logo = 7;</code>
         */
        public String getLogo() {
            return instance.getLogo();
        }
        /**
         * <code>string logo = 7;</code>
         */
        public ByteString
        getLogoBytes() {
            return instance.getLogoBytes();
        }
        /**
         * <code>string logo = 7;</code>
         */
        public Builder setLogo(
                String value) {
            copyOnWrite();
            // The logo string passes through untouched; only null is rejected, by the instance
            // setter.
            instance.setLogo(value);
            return this;
        }
        /**
         * <code>string logo = 7;</code>
         */
        public Builder clearLogo() {
            copyOnWrite();
            instance.clearLogo();
            return this;
        }
        /**
         * <code>string logo = 7;</code>
         */
        public Builder setLogoBytes(
                ByteString value) {
            copyOnWrite();
            instance.setLogoBytes(value);
            return this;
        }

        /**
         * <code>string description = 8;</code>
         */
        public String getDescription() {
            return instance.getDescription();
        }
        /**
         * <code>string description = 8;</code>
         */
        public ByteString
        getDescriptionBytes() {
            return instance.getDescriptionBytes();
        }
        /**
         * <code>string description = 8;</code>
         */
        public Builder setDescription(
                String value) {
            copyOnWrite();
            // Very long descriptions are accepted. They only grow the varint length prefix and the
            // serialized size.
            instance.setDescription(value);
            return this;
        }
        /**
         * <code>string description = 8;</code>
         */
        public Builder clearDescription() {
            copyOnWrite();
            instance.clearDescription();
            return this;
        }
        /**
         * <code>string description = 8;</code>
         */
        public Builder setDescriptionBytes(
                ByteString value) {
            copyOnWrite();
            instance.setDescriptionBytes(value);
            return this;
        }

        /**
         * <code>string lastModified = 9;</code>
         */
        public String getLastModified() {
            return instance.getLastModified();
        }
        /**
         * <code>string lastModified = 9;</code>
         */
        public ByteString
        getLastModifiedBytes() {
            return instance.getLastModifiedBytes();
        }
        /**
         * <code>string lastModified = 9;</code>
         */
        public Builder setLastModified(
                String value) {
            copyOnWrite();
            // The text is stored without validation of any date or time format.
            instance.setLastModified(value);
            return this;
        }
        /**
         * <code>string lastModified = 9;</code>
         */
        public Builder clearLastModified() {
            copyOnWrite();
            instance.clearLastModified();
            return this;
        }
        /**
         * <code>string lastModified = 9;</code>
         */
        public Builder setLastModifiedBytes(
                ByteString value) {
            copyOnWrite();
            instance.setLastModifiedBytes(value);
            return this;
        }

        /**
         * <code>bool is_noor_plus_group = 10;</code>
         */
        public boolean getIsNoorPlusGroup() {
            return instance.getIsNoorPlusGroup();
        }
        /**
         * <code>bool is_noor_plus_group = 10;</code>
         */
        public Builder setIsNoorPlusGroup(boolean value) {
            copyOnWrite();
            // Each setter affects exactly one field; no other flag changes as a side effect.
            instance.setIsNoorPlusGroup(value);
            return this;
        }
        /**
         * <code>bool is_noor_plus_group = 10;</code>
         */
        public Builder clearIsNoorPlusGroup() {
            copyOnWrite();
            instance.clearIsNoorPlusGroup();
            return this;
        }

        /**
         * <code>bool hide_price = 11;</code>
         */
        public boolean getHidePrice() {
            return instance.getHidePrice();
        }
        /**
         * <code>bool hide_price = 11;</code>
         */
        public Builder setHidePrice(boolean value) {
            copyOnWrite();
            // Setting true does not clear price_; both values travel in the encoded message.
            instance.setHidePrice(value);
            return this;
        }
        /**
         * <code>bool hide_price = 11;</code>
         */
        public Builder clearHidePrice() {
            copyOnWrite();
            instance.clearHidePrice();
            return this;
        }

        /**
         * <code>string store_detail_link = 12;</code>
         */
        public String getStoreDetailLink() {
            return instance.getStoreDetailLink();
        }
        /**
         * <code>string store_detail_link = 12;</code>
         */
        public ByteString
        getStoreDetailLinkBytes() {
            return instance.getStoreDetailLinkBytes();
        }
        /**
         * <code>string store_detail_link = 12;</code>
         */
        public Builder setStoreDetailLink(
                String value) {
            copyOnWrite();
            // The value is checked only for null here; the byte-based variant also checks UTF-8.
            instance.setStoreDetailLink(value);
            return this;
        }
        /**
         * <code>string store_detail_link = 12;</code>
         */
        public Builder clearStoreDetailLink() {
            copyOnWrite();
            instance.clearStoreDetailLink();
            return this;
        }
        /**
         * <code>string store_detail_link = 12;</code>
         */
        public Builder setStoreDetailLinkBytes(
                ByteString value) {
            copyOnWrite();
            instance.setStoreDetailLinkBytes(value);
            return this;
        }

        /**
         * <code>bool add_to_shelf = 13;</code>
         */
        public boolean getAddToShelf() {
            return instance.getAddToShelf();
        }
        /**
         * <code>bool add_to_shelf = 13;</code>
         */
        public Builder setAddToShelf(boolean value) {
            copyOnWrite();
            // Chaining works the same as for the other setters, with a copy made at most once per
            // built state.
            instance.setAddToShelf(value);
            return this;
        }
        /**
         * <code>bool add_to_shelf = 13;</code>
         */
        public Builder clearAddToShelf() {
            copyOnWrite();
            instance.clearAddToShelf();
            return this;
        }

        /**
         * <code>bool is_content_free = 14;</code>
         */
        public boolean getIsContentFree() {
            return instance.getIsContentFree();
        }
        /**
         * <code>bool is_content_free = 14;</code>
         */
        public Builder setIsContentFree(boolean value) {
            copyOnWrite();
            // Independent of setPrice; the builder does not reconcile the two.
            instance.setIsContentFree(value);
            return this;
        }
        /**
         * <code>bool is_content_free = 14;</code>
         */
        public Builder clearIsContentFree() {
            copyOnWrite();
            instance.clearIsContentFree();
            return this;
        }

        /**
         * <code>int64 sub_store_count = 15;</code>
         */
        public long getSubStoreCount() {
            return instance.getSubStoreCount();
        }
        /**
         * <code>int64 sub_store_count = 15;</code>
         */
        public Builder setSubStoreCount(long value) {
            copyOnWrite();
            // A negative count is stored and serialized at ten varint bytes.
            instance.setSubStoreCount(value);
            return this;
        }
        /**
         * <code>int64 sub_store_count = 15;</code>
         */
        public Builder clearSubStoreCount() {
            copyOnWrite();
            instance.clearSubStoreCount();
            return this;
        }

        /**
         * <code>bool has_store_detail = 16;</code>
         */
        public boolean getHasStoreDetail() {
            return instance.getHasStoreDetail();
        }
        /**
         * <code>bool has_store_detail = 16;</code>
         */
        public Builder setHasStoreDetail(boolean value) {
            copyOnWrite();
            // Unrelated to setStoreDetailLink; either can be set without the other.
            instance.setHasStoreDetail(value);
            return this;
        }
        /**
         * <code>bool has_store_detail = 16;</code>
         */
        public Builder clearHasStoreDetail() {
            copyOnWrite();
            instance.clearHasStoreDetail();
            return this;
        }

        /**
         * <pre>
         * Featured store
         * </pre>
         *
         * <code>bool featured = 17;</code>
         */
        public boolean getFeatured() {
            return instance.getFeatured();
        }
        /**
         * <pre>
         * Featured store
         * </pre>
         *
         * <code>bool featured = 17;</code>
         */
        public Builder setFeatured(boolean value) {
            copyOnWrite();
            // The value is stored on the working copy only; instances already built keep their own
            // value.
            instance.setFeatured(value);
            return this;
        }
        /**
         * <pre>
         * Featured store
         * </pre>
         *
         * <code>bool featured = 17;</code>
         */
        public Builder clearFeatured() {
            copyOnWrite();
            instance.clearFeatured();
            return this;
        }

        /**
         * <code>int64 subscription_days = 18;</code>
         */
        public long getSubscriptionDays() {
            return instance.getSubscriptionDays();
        }
        /**
         * <code>int64 subscription_days = 18;</code>
         */
        public Builder setSubscriptionDays(long value) {
            copyOnWrite();
            // Zero behaves like clearSubscriptionDays, because zero is not written.
            instance.setSubscriptionDays(value);
            return this;
        }
        /**
         * <code>int64 subscription_days = 18;</code>
         */
        public Builder clearSubscriptionDays() {
            copyOnWrite();
            instance.clearSubscriptionDays();
            return this;
        }

        /**
         * <code>bool is_user_subscribed = 19;</code>
         */
        public boolean getIsUserSubscribed() {
            return instance.getIsUserSubscribed();
        }
        /**
         * <code>bool is_user_subscribed = 19;</code>
         */
        public Builder setIsUserSubscribed(boolean value) {
            copyOnWrite();
            // The last of the nineteen field setters, and the same copy-then-set pattern as the
            // rest.
            instance.setIsUserSubscribed(value);
            return this;
        }
        /**
         * <code>bool is_user_subscribed = 19;</code>
         */
        public Builder clearIsUserSubscribed() {
            copyOnWrite();
            // After clearing, the field reads false and is omitted from output.
            instance.clearIsUserSubscribed();
            return this;
        }
    }
    /**
     * The single dispatch point through which the superclass asks for per-message behavior. Each
     * case is chosen by the MethodToInvoke value, and a value without a case ends in
     * UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh instance with empty strings and zero values. Builders and parsing fill
                // it afterward.
                return new Store();
            }
            case IS_INITIALIZED: {
                // No field is required, so every instance counts as initialized, and a non-null
                // result signals that.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There is nothing to freeze, because the message has no lists, maps or nested
                // messages.
                return null;
            }
            case NEW_BUILDER: {
                // Uses the private Builder constructor, so the builder always starts on
                // DEFAULT_INSTANCE.
                return new Builder();
            }
            case VISIT: {
                // Applies the visitor to each field pair of this and other, in field order, and
                // assigns each result back into this.
                Visitor visitor = (Visitor) arg0;
                Store other = (Store) arg1;
                // The boolean flags tell the visitor whether each side holds a non-default value.
                // When merging, other's value wins only when its flag is true, so merging "x" over
                // "" gives "x", while merging "" over "x" keeps "x".
                storeId_ = visitor.visitString(!storeId_.isEmpty(), storeId_,
                        !other.storeId_.isEmpty(), other.storeId_);
                inAppId_ = visitor.visitString(!inAppId_.isEmpty(), inAppId_,
                        !other.inAppId_.isEmpty(), other.inAppId_);
                storeName_ = visitor.visitString(!storeName_.isEmpty(), storeName_,
                        !other.storeName_.isEmpty(), other.storeName_);
                // Uses the same presence test as writeTo, so a price of 0.0 or -0.0 in other never
                // overwrites this price.
                price_ = visitor.visitDouble(price_ != 0D, price_,
                        other.price_ != 0D, other.price_);
                isSubscribable_ = visitor.visitBoolean(isSubscribable_ != false, isSubscribable_,
                        other.isSubscribable_ != false, other.isSubscribable_);
                parentStoreId_ = visitor.visitString(!parentStoreId_.isEmpty(), parentStoreId_,
                        !other.parentStoreId_.isEmpty(), other.parentStoreId_);
                logo_ = visitor.visitString(!logo_.isEmpty(), logo_,
                        !other.logo_.isEmpty(), other.logo_);
                description_ = visitor.visitString(!description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);
                lastModified_ = visitor.visitString(!lastModified_.isEmpty(), lastModified_,
                        !other.lastModified_.isEmpty(), other.lastModified_);
                isNoorPlusGroup_ = visitor.visitBoolean(isNoorPlusGroup_ != false, isNoorPlusGroup_,
                        other.isNoorPlusGroup_ != false, other.isNoorPlusGroup_);
                hidePrice_ = visitor.visitBoolean(hidePrice_ != false, hidePrice_,
                        other.hidePrice_ != false, other.hidePrice_);
                storeDetailLink_ = visitor.visitString(!storeDetailLink_.isEmpty(), storeDetailLink_,
                        !other.storeDetailLink_.isEmpty(), other.storeDetailLink_);
                addToShelf_ = visitor.visitBoolean(addToShelf_ != false, addToShelf_,
                        other.addToShelf_ != false, other.addToShelf_);
                isContentFree_ = visitor.visitBoolean(isContentFree_ != false, isContentFree_,
                        other.isContentFree_ != false, other.isContentFree_);
                subStoreCount_ = visitor.visitLong(subStoreCount_ != 0L, subStoreCount_,
                        other.subStoreCount_ != 0L, other.subStoreCount_);
                hasStoreDetail_ = visitor.visitBoolean(hasStoreDetail_ != false, hasStoreDetail_,
                        other.hasStoreDetail_ != false, other.hasStoreDetail_);
                featured_ = visitor.visitBoolean(featured_ != false, featured_,
                        other.featured_ != false, other.featured_);
                subscriptionDays_ = visitor.visitLong(subscriptionDays_ != 0L, subscriptionDays_,
                        other.subscriptionDays_ != 0L, other.subscriptionDays_);
                isUserSubscribed_ = visitor.visitBoolean(isUserSubscribed_ != false, isUserSubscribed_,
                        other.isUserSubscribed_ != false, other.isUserSubscribed_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {

                }
                // Returns this so the visited result is the updated receiver.
                return this;
            }
            case MERGE_FROM_STREAM: {
                // Reads tags until the end of the input or an end-group tag, overwriting the field
                // that matches each tag. A field repeated in the input keeps its last value.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of the input, which the first case turns
                        // into loop exit.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // Invalid UTF-8 is rejected with InvalidProtocolBufferException
                                // rather than being stored with replacement characters.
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
                            // 33 is 4<<3|1: field 4 as a 64-bit fixed value, matching how writeTo
                            // writes price_.
                            case 33: {

                                price_ = input.readDouble();
                                break;
                            }
                            // 40 is 5<<3|0, a varint. Any nonzero varint reads as true.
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
                            case 120: {

                                // Reads the varint back as a signed long, so the ten-byte form of
                                // a negative count restores the original value.
                                subStoreCount_ = input.readInt64();
                                break;
                            }
                            // 128 is 16<<3|0. It is the first tag value that needs two varint
                            // bytes.
                            case 128: {

                                hasStoreDetail_ = input.readBool();
                                break;
                            }
                            case 136: {

                                featured_ = input.readBool();
                                break;
                            }
                            case 144: {

                                subscriptionDays_ = input.readInt64();
                                break;
                            }
                            case 152: {

                                isUserSubscribed_ = input.readBool();
                                break;
                            }
                            // Unknown tags, and known field numbers with an unexpected wire type,
                            // are skipped. For example, field 4 sent as a varint (tag 32) leaves
                            // price_ unchanged. skipField returns false for an end-group tag,
                            // which ends the loop.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so a parse error is wrapped in
                    // a RuntimeException carrying this partly filled message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Other I/O failures are turned into InvalidProtocolBufferException first, so
                    // callers see one exception type that carries the unfinished message.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // MERGE_FROM_STREAM has no return, so when its loop ends normally, execution continues
            // into this case and returns DEFAULT_INSTANCE. The parsed values stay in this.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: PARSER is read once without the lock and again inside
                // it, so concurrent first calls create only one parser.
                if (PARSER == null) {    synchronized (Store.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<Store>(
                                DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        // Reached only for a MethodToInvoke value that none of the cases above handles.
        throw new UnsupportedOperationException();
    }


    /**
     * Built once during class initialization, which completes before any static method of Store
     * can run, so parseFrom and newBuilder always find it set.
     */
    private static final Store DEFAULT_INSTANCE;
    static {
        Store defaultInstance = new Store();
        // Frozen before publication, so that the instance shared by every builder and every parse
        // stays unchanged.
        defaultInstance.makeImmutable();
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static Store getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Declared volatile so that a parser published by one thread is seen fully built by another.
     * The lock in GET_PARSER relies on this.
     */
    private static volatile Parser<Store> PARSER;

    public static Parser<Store> parser() {
        // Asks the default instance for its parser type instead of reading PARSER directly, so the
        // lazy creation in GET_PARSER still applies.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
