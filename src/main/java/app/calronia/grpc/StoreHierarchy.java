package app.calronia.grpc;

/**
 * Store record exchanged on the wire. Every field is a string, double, int64 or bool with no
 * presence tracking, so a default value and an absent field look the same. The setters are
 * private, and outside code changes values only through Builder.
 */
public final class StoreHierarchy extends
    com.google.protobuf.GeneratedMessageLite<
        StoreHierarchy, StoreHierarchy.Builder> implements
    StoreHierarchyOrBuilder {
  /**
   * Strings start empty rather than null because writeTo, getSerializedSize and the merge code
   * call isEmpty on them without a null check. Numeric and boolean fields keep Java's zero
   * defaults, which match the wire defaults.
   */
  private StoreHierarchy() {
    storeId_ = "";
    parentStoreId_ = "";
    thumbnailUrl_ = "";
    storeName_ = "";
    description_ = "";
    logo_ = "";
    inAppId_ = "";
    lastModified_ = "";
  }
  /**
   * Field numbers are part of the wire format. They must match the tags used in writeTo and
   * MERGE_FROM_STREAM, and changing one makes data exchanged with other programs unreadable.
   */
  public static final int STORE_ID_FIELD_NUMBER = 1;
  private java.lang.String storeId_;
  /**
   * <pre>
   * Unique identifier for the store.
   * </pre>
   *
   * <code>string store_id = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getStoreId() {
    return storeId_;
  }
  /**
   * <pre>
   * Unique identifier for the store.
   * </pre>
   *
   * <code>string store_id = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStoreIdBytes() {
    // Encodes the string again on every call; nothing is cached.
    return com.google.protobuf.ByteString.copyFromUtf8(storeId_);
  }
  /**
   * <pre>
   * Unique identifier for the store.
   * </pre>
   *
   * <code>string store_id = 1;</code>
   */
  private void setStoreId(
      java.lang.String value) {
    // Null is rejected. The empty string is accepted but then serialises as if the field were
    // unset.
    if (value == null) {
      throw new NullPointerException();
    }
    
    storeId_ = value;
  }
  /**
   * <pre>
   * Unique identifier for the store.
   * </pre>
   *
   * <code>string store_id = 1;</code>
   */
  private void clearStoreId() {
    
    // Resets to the default instance's value, which the constructor set, so the field is left out
    // of the next write.
    storeId_ = getDefaultInstance().getStoreId();
  }
  /**
   * <pre>
   * Unique identifier for the store.
   * </pre>
   *
   * <code>string store_id = 1;</code>
   */
  private void setStoreIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Checked before the assignment, so bytes that are not valid UTF-8 throw and leave the old
    // value in place. Parsing applies the same rule through readStringRequireUtf8.
    checkByteStringIsUtf8(value);
    
    storeId_ = value.toStringUtf8();
  }

  public static final int PARENTSTOREID_FIELD_NUMBER = 2;
  private java.lang.String parentStoreId_;
  /**
   * <pre>
   * Identifier of the parent store.
   * </pre>
   *
   * <code>string parentStoreId = 2;</code>
   */
  @java.lang.Override
  public java.lang.String getParentStoreId() {
    return parentStoreId_;
  }
  /**
   * <pre>
   * Identifier of the parent store.
   * </pre>
   *
   * <code>string parentStoreId = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getParentStoreIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(parentStoreId_);
  }
  /**
   * <pre>
   * Identifier of the parent store.
   * </pre>
   *
   * <code>string parentStoreId = 2;</code>
   */
  private void setParentStoreId(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    parentStoreId_ = value;
  }
  /**
   * <pre>
   * Identifier of the parent store.
   * </pre>
   *
   * <code>string parentStoreId = 2;</code>
   */
  private void clearParentStoreId() {
    
    parentStoreId_ = getDefaultInstance().getParentStoreId();
  }
  /**
   * <pre>
   * Identifier of the parent store.
   * </pre>
   *
   * <code>string parentStoreId = 2;</code>
   */
  private void setParentStoreIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    
    parentStoreId_ = value.toStringUtf8();
  }

  public static final int THUMBNAIL_URL_FIELD_NUMBER = 3;
  private java.lang.String thumbnailUrl_;
  /**
   * <pre>
   * URL of the store's thumbnail image.
   * </pre>
   *
   * <code>string thumbnail_url = 3;</code>
   */
  @java.lang.Override
  public java.lang.String getThumbnailUrl() {
    return thumbnailUrl_;
  }
  /**
   * <pre>
   * URL of the store's thumbnail image.
   * </pre>
   *
   * <code>string thumbnail_url = 3;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getThumbnailUrlBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(thumbnailUrl_);
  }
  /**
   * <pre>
   * URL of the store's thumbnail image.
   * </pre>
   *
   * <code>string thumbnail_url = 3;</code>
   */
  private void setThumbnailUrl(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    thumbnailUrl_ = value;
  }
  /**
   * <pre>
   * URL of the store's thumbnail image.
   * </pre>
   *
   * <code>string thumbnail_url = 3;</code>
   */
  private void clearThumbnailUrl() {
    
    thumbnailUrl_ = getDefaultInstance().getThumbnailUrl();
  }
  /**
   * <pre>
   * URL of the store's thumbnail image.
   * </pre>
   *
   * <code>string thumbnail_url = 3;</code>
   */
  private void setThumbnailUrlBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    
    thumbnailUrl_ = value.toStringUtf8();
  }

  public static final int STORE_NAME_FIELD_NUMBER = 4;
  private java.lang.String storeName_;
  /**
   * <pre>
   * Name of the store.
   * </pre>
   *
   * <code>string store_name = 4;</code>
   */
  @java.lang.Override
  public java.lang.String getStoreName() {
    return storeName_;
  }
  /**
   * <pre>
   * Name of the store.
   * </pre>
   *
   * <code>string store_name = 4;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStoreNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(storeName_);
  }
  /**
   * <pre>
   * Name of the store.
   * </pre>
   *
   * <code>string store_name = 4;</code>
   */
  private void setStoreName(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    storeName_ = value;
  }
  /**
   * <pre>
   * Name of the store.
   * </pre>
   *
   * <code>string store_name = 4;</code>
   */
  private void clearStoreName() {
    
    storeName_ = getDefaultInstance().getStoreName();
  }
  /**
   * <pre>
   * Name of the store.
   * </pre>
   *
   * <code>string store_name = 4;</code>
   */
  private void setStoreNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    
    storeName_ = value.toStringUtf8();
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 5;
  private java.lang.String description_;
  /**
   * <pre>
   * Description of the store.
   * </pre>
   *
   * <code>string description = 5;</code>
   */
  @java.lang.Override
  public java.lang.String getDescription() {
    return description_;
  }
  /**
   * <pre>
   * Description of the store.
   * </pre>
   *
   * <code>string description = 5;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDescriptionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(description_);
  }
  /**
   * <pre>
   * Description of the store.
   * </pre>
   *
   * <code>string description = 5;</code>
   */
  private void setDescription(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    description_ = value;
  }
  /**
   * <pre>
   * Description of the store.
   * </pre>
   *
   * <code>string description = 5;</code>
   */
  private void clearDescription() {
    
    description_ = getDefaultInstance().getDescription();
  }
  /**
   * <pre>
   * Description of the store.
   * </pre>
   *
   * <code>string description = 5;</code>
   */
  private void setDescriptionBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    
    description_ = value.toStringUtf8();
  }

  /**
   * Binary floating point cannot hold most decimal amounts exactly. For example, 0.1 is stored as
   * a close approximation.
   */
  public static final int PRICE_FIELD_NUMBER = 6;
  private double price_;
  /**
   * <pre>
   * Price of the store item, if applicable.
   * </pre>
   *
   * <code>double price = 6;</code>
   */
  @java.lang.Override
  public double getPrice() {
    return price_;
  }
  /**
   * <pre>
   * Price of the store item, if applicable.
   * </pre>
   *
   * <code>double price = 6;</code>
   */
  private void setPrice(double value) {
    
    price_ = value;
  }
  /**
   * <pre>
   * Price of the store item, if applicable.
   * </pre>
   *
   * <code>double price = 6;</code>
   */
  private void clearPrice() {
    
    // 0D leaves the field out of the next write, and so does -0.0.
    price_ = 0D;
  }

  public static final int IS_SUBSCRIBABLE_FIELD_NUMBER = 7;
  private boolean isSubscribable_;
  /**
   * <pre>
   * Indicates whether the store is subscribable.
   * </pre>
   *
   * <code>bool is_subscribable = 7;</code>
   */
  @java.lang.Override
  public boolean getIsSubscribable() {
    return isSubscribable_;
  }
  /**
   * <pre>
   * Indicates whether the store is subscribable.
   * </pre>
   *
   * <code>bool is_subscribable = 7;</code>
   */
  private void setIsSubscribable(boolean value) {
    
    isSubscribable_ = value;
  }
  /**
   * <pre>
   * Indicates whether the store is subscribable.
   * </pre>
   *
   * <code>bool is_subscribable = 7;</code>
   */
  private void clearIsSubscribable() {
    
    isSubscribable_ = false;
  }

  public static final int IS_NOOR_PLUS_GROUP_FIELD_NUMBER = 8;
  private boolean isNoorPlusGroup_;
  /**
   * <pre>
   * Indicates whether the store is part of Noor Plus group.
   * </pre>
   *
   * <code>bool is_noor_plus_group = 8;</code>
   */
  @java.lang.Override
  public boolean getIsNoorPlusGroup() {
    return isNoorPlusGroup_;
  }
  /**
   * <pre>
   * Indicates whether the store is part of Noor Plus group.
   * </pre>
   *
   * <code>bool is_noor_plus_group = 8;</code>
   */
  private void setIsNoorPlusGroup(boolean value) {
    
    isNoorPlusGroup_ = value;
  }
  /**
   * <pre>
   * Indicates whether the store is part of Noor Plus group.
   * </pre>
   *
   * <code>bool is_noor_plus_group = 8;</code>
   */
  private void clearIsNoorPlusGroup() {
    
    isNoorPlusGroup_ = false;
  }

  public static final int IS_CONTENT_FREE_FIELD_NUMBER = 9;
  private boolean isContentFree_;
  /**
   * <pre>
   * Indicates whether the store content is free.
   * </pre>
   *
   * <code>bool is_content_free = 9;</code>
   */
  @java.lang.Override
  public boolean getIsContentFree() {
    return isContentFree_;
  }
  /**
   * <pre>
   * Indicates whether the store content is free.
   * </pre>
   *
   * <code>bool is_content_free = 9;</code>
   */
  private void setIsContentFree(boolean value) {
    
    isContentFree_ = value;
  }
  /**
   * <pre>
   * Indicates whether the store content is free.
   * </pre>
   *
   * <code>bool is_content_free = 9;</code>
   */
  private void clearIsContentFree() {
    
    isContentFree_ = false;
  }

  /**
   * Signed 64-bit value, and negative values are accepted. Each one costs ten bytes on the wire.
   */
  public static final int LENGTH_FIELD_NUMBER = 10;
  private long length_;
  /**
   * <pre>
   * Length of the store content.
   * </pre>
   *
   * <code>int64 length = 10;</code>
   */
  @java.lang.Override
  public long getLength() {
    return length_;
  }
  /**
   * <pre>
   * Length of the store content.
   * </pre>
   *
   * <code>int64 length = 10;</code>
   */
  private void setLength(long value) {
    
    length_ = value;
  }
  /**
   * <pre>
   * Length of the store content.
   * </pre>
   *
   * <code>int64 length = 10;</code>
   */
  private void clearLength() {
    
    length_ = 0L;
  }

  public static final int LOGO_FIELD_NUMBER = 11;
  private java.lang.String logo_;
  /**
   * <pre>
   * Logo of the store.
   * </pre>
   *
   * <code>string logo = 11;</code>
   */
  @java.lang.Override
  public java.lang.String getLogo() {
    return logo_;
  }
  /**
   * <pre>
   * Logo of the store.
   * </pre>
   *
   * <code>string logo = 11;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLogoBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(logo_);
  }
  /**
   * <pre>
   * Logo of the store.
   * </pre>
   *
   * <code>string logo = 11;</code>
   */
  private void setLogo(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    logo_ = value;
  }
  /**
   * <pre>
   * Logo of the store.
   * </pre>
   *
   * <code>string logo = 11;</code>
   */
  private void clearLogo() {
    
    logo_ = getDefaultInstance().getLogo();
  }
  /**
   * <pre>
   * Logo of the store.
   * </pre>
   *
   * <code>string logo = 11;</code>
   */
  private void setLogoBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    
    logo_ = value.toStringUtf8();
  }

  public static final int HIDE_PRICE_FIELD_NUMBER = 12;
  private boolean hidePrice_;
  /**
   * <pre>
   * Indicates whether to hide the store price.
   * </pre>
   *
   * <code>bool hide_price = 12;</code>
   */
  @java.lang.Override
  public boolean getHidePrice() {
    return hidePrice_;
  }
  /**
   * <pre>
   * Indicates whether to hide the store price.
   * </pre>
   *
   * <code>bool hide_price = 12;</code>
   */
  private void setHidePrice(boolean value) {
    
    hidePrice_ = value;
  }
  /**
   * <pre>
   * Indicates whether to hide the store price.
   * </pre>
   *
   * <code>bool hide_price = 12;</code>
   */
  private void clearHidePrice() {
    
    hidePrice_ = false;
  }

  public static final int INAPPID_FIELD_NUMBER = 13;
  private java.lang.String inAppId_;
  /**
   * <pre>
   * In-app ID for the store.
   * </pre>
   *
   * <code>string inAppId = 13;</code>
   */
  @java.lang.Override
  public java.lang.String getInAppId() {
    return inAppId_;
  }
  /**
   * <pre>
   * In-app ID for the store.
   * </pre>
   *
   * <code>string inAppId = 13;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getInAppIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(inAppId_);
  }
  /**
   * <pre>
   * In-app ID for the store.
   * </pre>
   *
   * <code>string inAppId = 13;</code>
   */
  private void setInAppId(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    inAppId_ = value;
  }
  /**
   * <pre>
   * In-app ID for the store.
   * </pre>
   *
   * <code>string inAppId = 13;</code>
   */
  private void clearInAppId() {
    
    inAppId_ = getDefaultInstance().getInAppId();
  }
  /**
   * <pre>
   * In-app ID for the store.
   * </pre>
   *
   * <code>string inAppId = 13;</code>
   */
  private void setInAppIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    
    inAppId_ = value.toStringUtf8();
  }

  public static final int ISPUBLIC_FIELD_NUMBER = 14;
  private boolean isPublic_;
  /**
   * <pre>
   * Indicates whether the store is public or private.
   * </pre>
   *
   * <code>bool isPublic = 14;</code>
   */
  @java.lang.Override
  public boolean getIsPublic() {
    return isPublic_;
  }
  /**
   * <pre>
   * Indicates whether the store is public or private.
   * </pre>
   *
   * <code>bool isPublic = 14;</code>
   */
  private void setIsPublic(boolean value) {
    
    isPublic_ = value;
  }
  /**
   * <pre>
   * Indicates whether the store is public or private.
   * </pre>
   *
   * <code>bool isPublic = 14;</code>
   */
  private void clearIsPublic() {
    
    isPublic_ = false;
  }

  /**
   * Like length, this count is signed and unchecked, and a negative value costs ten bytes when
   * written.
   */
  public static final int SUB_STORE_COUNT_FIELD_NUMBER = 15;
  private long subStoreCount_;
  /**
   * <pre>
   * The count of sub-stores under this store.
   * </pre>
   *
   * <code>int64 sub_store_count = 15;</code>
   */
  @java.lang.Override
  public long getSubStoreCount() {
    return subStoreCount_;
  }
  /**
   * <pre>
   * The count of sub-stores under this store.
   * </pre>
   *
   * <code>int64 sub_store_count = 15;</code>
   */
  private void setSubStoreCount(long value) {
    
    subStoreCount_ = value;
  }
  /**
   * <pre>
   * The count of sub-stores under this store.
   * </pre>
   *
   * <code>int64 sub_store_count = 15;</code>
   */
  private void clearSubStoreCount() {
    
    subStoreCount_ = 0L;
  }

  public static final int HAS_STORE_DETAIL_FIELD_NUMBER = 16;
  private boolean hasStoreDetail_;
  /**
   * <pre>
   * Indicates whether the store has detailed information.
   * </pre>
   *
   * <code>bool has_store_detail = 16;</code>
   */
  @java.lang.Override
  public boolean getHasStoreDetail() {
    return hasStoreDetail_;
  }
  /**
   * <pre>
   * Indicates whether the store has detailed information.
   * </pre>
   *
   * <code>bool has_store_detail = 16;</code>
   */
  private void setHasStoreDetail(boolean value) {
    
    hasStoreDetail_ = value;
  }
  /**
   * <pre>
   * Indicates whether the store has detailed information.
   * </pre>
   *
   * <code>bool has_store_detail = 16;</code>
   */
  private void clearHasStoreDetail() {
    
    hasStoreDetail_ = false;
  }

  public static final int LASTMODIFIED_FIELD_NUMBER = 17;
  private java.lang.String lastModified_;
  /**
   * <pre>
   * Timestamp of the last modification of the store.
   * </pre>
   *
   * <code>string lastModified = 17;</code>
   */
  @java.lang.Override
  public java.lang.String getLastModified() {
    return lastModified_;
  }
  /**
   * <pre>
   * Timestamp of the last modification of the store.
   * </pre>
   *
   * <code>string lastModified = 17;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLastModifiedBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(lastModified_);
  }
  /**
   * <pre>
   * Timestamp of the last modification of the store.
   * </pre>
   *
   * <code>string lastModified = 17;</code>
   */
  private void setLastModified(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    lastModified_ = value;
  }
  /**
   * <pre>
   * Timestamp of the last modification of the store.
   * </pre>
   *
   * <code>string lastModified = 17;</code>
   */
  private void clearLastModified() {
    
    lastModified_ = getDefaultInstance().getLastModified();
  }
  /**
   * <pre>
   * Timestamp of the last modification of the store.
   * </pre>
   *
   * <code>string lastModified = 17;</code>
   */
  private void setLastModifiedBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    
    lastModified_ = value.toStringUtf8();
  }

  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields are written in ascending field number, each only when it differs from its default.
    // getSerializedSize must use exactly the same conditions, or the computed size and the written
    // bytes disagree.
    if (!storeId_.isEmpty()) {
      output.writeString(1, getStoreId());
    }
    if (!parentStoreId_.isEmpty()) {
      output.writeString(2, getParentStoreId());
    }
    if (!thumbnailUrl_.isEmpty()) {
      output.writeString(3, getThumbnailUrl());
    }
    if (!storeName_.isEmpty()) {
      output.writeString(4, getStoreName());
    }
    if (!description_.isEmpty()) {
      output.writeString(5, getDescription());
    }
    // Java treats -0.0 as equal to 0D, so negative zero is never written and reads back as 0.0.
    // NaN is not equal to 0D and is written.
    if (price_ != 0D) {
      output.writeDouble(6, price_);
    }
    // There is no separate presence bit. False, 0, 0.0 and the empty string are all left out, and
    // a reader cannot tell them apart from fields that were never set.
    if (isSubscribable_ != false) {
      output.writeBool(7, isSubscribable_);
    }
    if (isNoorPlusGroup_ != false) {
      output.writeBool(8, isNoorPlusGroup_);
    }
    if (isContentFree_ != false) {
      output.writeBool(9, isContentFree_);
    }
    if (length_ != 0L) {
      output.writeInt64(10, length_);
    }
    if (!logo_.isEmpty()) {
      output.writeString(11, getLogo());
    }
    if (hidePrice_ != false) {
      output.writeBool(12, hidePrice_);
    }
    if (!inAppId_.isEmpty()) {
      output.writeString(13, getInAppId());
    }
    if (isPublic_ != false) {
      output.writeBool(14, isPublic_);
    }
    if (subStoreCount_ != 0L) {
      output.writeInt64(15, subStoreCount_);
    }
    if (hasStoreDetail_ != false) {
      output.writeBool(16, hasStoreDetail_);
    }
    if (!lastModified_.isEmpty()) {
      output.writeString(17, getLastModified());
    }
  }

  /**
   * The result is cached in memoizedSerializedSize, where -1 means not yet computed. The private
   * setters do not reset the cache, so it reflects the fields as they were at the first call.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // A string field costs tag + length varint + UTF-8 bytes. For storeId "ab" that is 1 + 1 + 2 =
    // 4 bytes.
    if (!storeId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getStoreId());
    }
    if (!parentStoreId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getParentStoreId());
    }
    if (!thumbnailUrl_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getThumbnailUrl());
    }
    if (!storeName_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(4, getStoreName());
    }
    if (!description_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(5, getDescription());
    }
    if (price_ != 0D) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(6, price_);
    }
    if (isSubscribable_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(7, isSubscribable_);
    }
    if (isNoorPlusGroup_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(8, isNoorPlusGroup_);
    }
    if (isContentFree_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(9, isContentFree_);
    }
    // int64 is encoded as a plain varint. Any negative length takes ten bytes plus one tag byte,
    // while 300 takes two plus one.
    if (length_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(10, length_);
    }
    if (!logo_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(11, getLogo());
    }
    if (hidePrice_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(12, hidePrice_);
    }
    if (!inAppId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(13, getInAppId());
    }
    if (isPublic_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(14, isPublic_);
    }
    if (subStoreCount_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(15, subStoreCount_);
    }
    // Field 16 needs a two-byte tag, so a true hasStoreDetail adds 3 bytes, not 2.
    if (hasStoreDetail_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(16, hasStoreDetail_);
    }
    // Field 17 also has a two-byte tag, so a one-character value costs 2 + 1 + 1 = 4 bytes.
    if (!lastModified_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(17, getLastModified());
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Throws InvalidProtocolBufferException on malformed input, including a string field that is not
   * valid UTF-8.
   */
  public static StoreHierarchy parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  /**
   * The registry is passed on unchanged, since this message declares no extensions.
   */
  public static StoreHierarchy parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StoreHierarchy parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static StoreHierarchy parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  /**
   * Consumes the stream to its end. To read several messages from one stream, use
   * parseDelimitedFrom.
   */
  public static StoreHierarchy parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static StoreHierarchy parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static StoreHierarchy parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Reads a varint length prefix, then that many bytes as one message. Returns null when the
    // stream is already at its end.
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static StoreHierarchy parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads from the stream's current position until tag 0, the end of input or an end-group tag.
   */
  public static StoreHierarchy parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static StoreHierarchy parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Starts from the frozen default instance, which is copied on the first mutation.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StoreHierarchy prototype) {
    // Merging into an all-default start takes every non-default field of prototype, so the result
    // equals prototype field for field.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Every mutator calls copyOnWrite first, so a message already returned from build(), or the
   * prototype the builder started from, is never modified.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        StoreHierarchy, Builder> implements
      StoreHierarchyOrBuilder {
    // Construct using app.calronia.grpc.StoreHierarchy.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * Unique identifier for the store.
     * </pre>
     *
     * <code>string store_id = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getStoreId() {
      return instance.getStoreId();
    }
    /**
     * <pre>
     * Unique identifier for the store.
     * </pre>
     *
     * <code>string store_id = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStoreIdBytes() {
      return instance.getStoreIdBytes();
    }
    /**
     * <pre>
     * Unique identifier for the store.
     * </pre>
     *
     * <code>string store_id = 1;</code>
     */
    public Builder setStoreId(
        java.lang.String value) {
      // Must come before the write, or the change could reach a message that is already shared.
      copyOnWrite();
      instance.setStoreId(value);
      return this;
    }
    /**
     * <pre>
     * Unique identifier for the store.
     * </pre>
     *
     * <code>string store_id = 1;</code>
     */
    public Builder clearStoreId() {
      copyOnWrite();
      instance.clearStoreId();
      return this;
    }
    /**
     * <pre>
     * Unique identifier for the store.
     * </pre>
     *
     * <code>string store_id = 1;</code>
     */
    public Builder setStoreIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStoreIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * Identifier of the parent store.
     * </pre>
     *
     * <code>string parentStoreId = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getParentStoreId() {
      return instance.getParentStoreId();
    }
    /**
     * <pre>
     * Identifier of the parent store.
     * </pre>
     *
     * <code>string parentStoreId = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getParentStoreIdBytes() {
      return instance.getParentStoreIdBytes();
    }
    /**
     * <pre>
     * Identifier of the parent store.
     * </pre>
     *
     * <code>string parentStoreId = 2;</code>
     */
    public Builder setParentStoreId(
        java.lang.String value) {
      copyOnWrite();
      instance.setParentStoreId(value);
      return this;
    }
    /**
     * <pre>
     * Identifier of the parent store.
     * </pre>
     *
     * <code>string parentStoreId = 2;</code>
     */
    public Builder clearParentStoreId() {
      copyOnWrite();
      instance.clearParentStoreId();
      return this;
    }
    /**
     * <pre>
     * Identifier of the parent store.
     * </pre>
     *
     * <code>string parentStoreId = 2;</code>
     */
    public Builder setParentStoreIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setParentStoreIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * URL of the store's thumbnail image.
     * </pre>
     *
     * <code>string thumbnail_url = 3;</code>
     */
    @java.lang.Override
    public java.lang.String getThumbnailUrl() {
      return instance.getThumbnailUrl();
    }
    /**
     * <pre>
     * URL of the store's thumbnail image.
     * </pre>
     *
     * <code>string thumbnail_url = 3;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getThumbnailUrlBytes() {
      return instance.getThumbnailUrlBytes();
    }
    /**
     * <pre>
     * URL of the store's thumbnail image.
     * </pre>
     *
     * <code>string thumbnail_url = 3;</code>
     */
    public Builder setThumbnailUrl(
        java.lang.String value) {
      copyOnWrite();
      instance.setThumbnailUrl(value);
      return this;
    }
    /**
     * <pre>
     * URL of the store's thumbnail image.
     * </pre>
     *
     * <code>string thumbnail_url = 3;</code>
     */
    public Builder clearThumbnailUrl() {
      copyOnWrite();
      instance.clearThumbnailUrl();
      return this;
    }
    /**
     * <pre>
     * URL of the store's thumbnail image.
     * </pre>
     *
     * <code>string thumbnail_url = 3;</code>
     */
    public Builder setThumbnailUrlBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setThumbnailUrlBytes(value);
      return this;
    }

    /**
     * <pre>
     * Name of the store.
     * </pre>
     *
     * <code>string store_name = 4;</code>
     */
    @java.lang.Override
    public java.lang.String getStoreName() {
      return instance.getStoreName();
    }
    /**
     * <pre>
     * Name of the store.
     * </pre>
     *
     * <code>string store_name = 4;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStoreNameBytes() {
      return instance.getStoreNameBytes();
    }
    /**
     * <pre>
     * Name of the store.
     * </pre>
     *
     * <code>string store_name = 4;</code>
     */
    public Builder setStoreName(
        java.lang.String value) {
      copyOnWrite();
      instance.setStoreName(value);
      return this;
    }
    /**
     * <pre>
     * Name of the store.
     * </pre>
     *
     * <code>string store_name = 4;</code>
     */
    public Builder clearStoreName() {
      copyOnWrite();
      instance.clearStoreName();
      return this;
    }
    /**
     * <pre>
     * Name of the store.
     * </pre>
     *
     * <code>string store_name = 4;</code>
     */
    public Builder setStoreNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStoreNameBytes(value);
      return this;
    }

    /**
     * <pre>
     * Description of the store.
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    @java.lang.Override
    public java.lang.String getDescription() {
      return instance.getDescription();
    }
    /**
     * <pre>
     * Description of the store.
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }
    /**
     * <pre>
     * Description of the store.
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    public Builder setDescription(
        java.lang.String value) {
      copyOnWrite();
      instance.setDescription(value);
      return this;
    }
    /**
     * <pre>
     * Description of the store.
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <pre>
     * Description of the store.
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    public Builder setDescriptionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDescriptionBytes(value);
      return this;
    }

    /**
     * <pre>
     * Price of the store item, if applicable.
     * </pre>
     *
     * <code>double price = 6;</code>
     */
    @java.lang.Override
    public double getPrice() {
      return instance.getPrice();
    }
    /**
     * <pre>
     * Price of the store item, if applicable.
     * </pre>
     *
     * <code>double price = 6;</code>
     */
    public Builder setPrice(double value) {
      copyOnWrite();
      instance.setPrice(value);
      return this;
    }
    /**
     * <pre>
     * Price of the store item, if applicable.
     * </pre>
     *
     * <code>double price = 6;</code>
     */
    public Builder clearPrice() {
      copyOnWrite();
      instance.clearPrice();
      return this;
    }

    /**
     * <pre>
     * Indicates whether the store is subscribable.
     * </pre>
     *
     * <code>bool is_subscribable = 7;</code>
     */
    @java.lang.Override
    public boolean getIsSubscribable() {
      return instance.getIsSubscribable();
    }
    /**
     * <pre>
     * Indicates whether the store is subscribable.
     * </pre>
     *
     * <code>bool is_subscribable = 7;</code>
     */
    public Builder setIsSubscribable(boolean value) {
      copyOnWrite();
      instance.setIsSubscribable(value);
      return this;
    }
    /**
     * <pre>
     * Indicates whether the store is subscribable.
     * </pre>
     *
     * <code>bool is_subscribable = 7;</code>
     */
    public Builder clearIsSubscribable() {
      copyOnWrite();
      instance.clearIsSubscribable();
      return this;
    }

    /**
     * <pre>
     * Indicates whether the store is part of Noor Plus group.
     * </pre>
     *
     * <code>bool is_noor_plus_group = 8;</code>
     */
    @java.lang.Override
    public boolean getIsNoorPlusGroup() {
      return instance.getIsNoorPlusGroup();
    }
    /**
     * <pre>
     * Indicates whether the store is part of Noor Plus group.
     * </pre>
     *
     * <code>bool is_noor_plus_group = 8;</code>
     */
    public Builder setIsNoorPlusGroup(boolean value) {
      copyOnWrite();
      instance.setIsNoorPlusGroup(value);
      return this;
    }
    /**
     * <pre>
     * Indicates whether the store is part of Noor Plus group.
     * </pre>
     *
     * <code>bool is_noor_plus_group = 8;</code>
     */
    public Builder clearIsNoorPlusGroup() {
      copyOnWrite();
      instance.clearIsNoorPlusGroup();
      return this;
    }

    /**
     * <pre>
     * Indicates whether the store content is free.
     * </pre>
     *
     * <code>bool is_content_free = 9;</code>
     */
    @java.lang.Override
    public boolean getIsContentFree() {
      return instance.getIsContentFree();
    }
    /**
     * <pre>
     * Indicates whether the store content is free.
     * </pre>
     *
     * <code>bool is_content_free = 9;</code>
     */
    public Builder setIsContentFree(boolean value) {
      copyOnWrite();
      instance.setIsContentFree(value);
      return this;
    }
    /**
     * <pre>
     * Indicates whether the store content is free.
     * </pre>
     *
     * <code>bool is_content_free = 9;</code>
     */
    public Builder clearIsContentFree() {
      copyOnWrite();
      instance.clearIsContentFree();
      return this;
    }

    /**
     * <pre>
     * Length of the store content.
     * </pre>
     *
     * <code>int64 length = 10;</code>
     */
    @java.lang.Override
    public long getLength() {
      return instance.getLength();
    }
    /**
     * <pre>
     * Length of the store content.
     * </pre>
     *
     * <code>int64 length = 10;</code>
     */
    public Builder setLength(long value) {
      copyOnWrite();
      instance.setLength(value);
      return this;
    }
    /**
     * <pre>
     * Length of the store content.
     * </pre>
     *
     * <code>int64 length = 10;</code>
     */
    public Builder clearLength() {
      copyOnWrite();
      instance.clearLength();
      return this;
    }

    /**
     * <pre>
     * Logo of the store.
     * </pre>
     *
     * <code>string logo = 11;</code>
     */
    @java.lang.Override
    public java.lang.String getLogo() {
      return instance.getLogo();
    }
    /**
     * <pre>
     * Logo of the store.
     * </pre>
     *
     * <code>string logo = 11;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLogoBytes() {
      return instance.getLogoBytes();
    }
    /**
     * <pre>
     * Logo of the store.
     * </pre>
     *
     * <code>string logo = 11;</code>
     */
    public Builder setLogo(
        java.lang.String value) {
      copyOnWrite();
      instance.setLogo(value);
      return this;
    }
    /**
     * <pre>
     * Logo of the store.
     * </pre>
     *
     * <code>string logo = 11;</code>
     */
    public Builder clearLogo() {
      copyOnWrite();
      instance.clearLogo();
      return this;
    }
    /**
     * <pre>
     * Logo of the store.
     * </pre>
     *
     * <code>string logo = 11;</code>
     */
    public Builder setLogoBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLogoBytes(value);
      return this;
    }

    /**
     * <pre>
     * Indicates whether to hide the store price.
     * </pre>
     *
     * <code>bool hide_price = 12;</code>
     */
    @java.lang.Override
    public boolean getHidePrice() {
      return instance.getHidePrice();
    }
    /**
     * <pre>
     * Indicates whether to hide the store price.
     * </pre>
     *
     * <code>bool hide_price = 12;</code>
     */
    public Builder setHidePrice(boolean value) {
      copyOnWrite();
      instance.setHidePrice(value);
      return this;
    }
    /**
     * <pre>
     * Indicates whether to hide the store price.
     * </pre>
     *
     * <code>bool hide_price = 12;</code>
     */
    public Builder clearHidePrice() {
      copyOnWrite();
      instance.clearHidePrice();
      return this;
    }

    /**
     * <pre>
     * In-app ID for the store.
     * </pre>
     *
     * <code>string inAppId = 13;</code>
     */
    @java.lang.Override
    public java.lang.String getInAppId() {
      return instance.getInAppId();
    }
    /**
     * <pre>
     * In-app ID for the store.
     * </pre>
     *
     * <code>string inAppId = 13;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getInAppIdBytes() {
      return instance.getInAppIdBytes();
    }
    /**
     * <pre>
     * In-app ID for the store.
     * </pre>
     *
     * <code>string inAppId = 13;</code>
     */
    public Builder setInAppId(
        java.lang.String value) {
      copyOnWrite();
      instance.setInAppId(value);
      return this;
    }
    /**
     * <pre>
     * In-app ID for the store.
     * </pre>
     *
     * <code>string inAppId = 13;</code>
     */
    public Builder clearInAppId() {
      copyOnWrite();
      instance.clearInAppId();
      return this;
    }
    /**
     * <pre>
     * In-app ID for the store.
     * </pre>
     *
     * <code>string inAppId = 13;</code>
     */
    public Builder setInAppIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setInAppIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * Indicates whether the store is public or private.
     * </pre>
     *
     * <code>bool isPublic = 14;</code>
     */
    @java.lang.Override
    public boolean getIsPublic() {
      return instance.getIsPublic();
    }
    /**
     * <pre>
     * Indicates whether the store is public or private.
     * </pre>
     *
     * <code>bool isPublic = 14;</code>
     */
    public Builder setIsPublic(boolean value) {
      copyOnWrite();
      instance.setIsPublic(value);
      return this;
    }
    /**
     * <pre>
     * Indicates whether the store is public or private.
     * </pre>
     *
     * <code>bool isPublic = 14;</code>
     */
    public Builder clearIsPublic() {
      copyOnWrite();
      instance.clearIsPublic();
      return this;
    }

    /**
     * <pre>
     * The count of sub-stores under this store.
     * </pre>
     *
     * <code>int64 sub_store_count = 15;</code>
     */
    @java.lang.Override
    public long getSubStoreCount() {
      return instance.getSubStoreCount();
    }
    /**
     * <pre>
     * The count of sub-stores under this store.
     * </pre>
     *
     * <code>int64 sub_store_count = 15;</code>
     */
    public Builder setSubStoreCount(long value) {
      copyOnWrite();
      instance.setSubStoreCount(value);
      return this;
    }
    /**
     * <pre>
     * The count of sub-stores under this store.
     * </pre>
     *
     * <code>int64 sub_store_count = 15;</code>
     */
    public Builder clearSubStoreCount() {
      copyOnWrite();
      instance.clearSubStoreCount();
      return this;
    }

    /**
     * <pre>
     * Indicates whether the store has detailed information.
     * </pre>
     *
     * <code>bool has_store_detail = 16;</code>
     */
    @java.lang.Override
    public boolean getHasStoreDetail() {
      return instance.getHasStoreDetail();
    }
    /**
     * <pre>
     * Indicates whether the store has detailed information.
     * </pre>
     *
     * <code>bool has_store_detail = 16;</code>
     */
    public Builder setHasStoreDetail(boolean value) {
      copyOnWrite();
      instance.setHasStoreDetail(value);
      return this;
    }
    /**
     * <pre>
     * Indicates whether the store has detailed information.
     * </pre>
     *
     * <code>bool has_store_detail = 16;</code>
     */
    public Builder clearHasStoreDetail() {
      copyOnWrite();
      instance.clearHasStoreDetail();
      return this;
    }

    /**
     * <pre>
     * Timestamp of the last modification of the store.
     * </pre>
     *
     * <code>string lastModified = 17;</code>
     */
    @java.lang.Override
    public java.lang.String getLastModified() {
      return instance.getLastModified();
    }
    /**
     * <pre>
     * Timestamp of the last modification of the store.
     * </pre>
     *
     * <code>string lastModified = 17;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastModifiedBytes() {
      return instance.getLastModifiedBytes();
    }
    /**
     * <pre>
     * Timestamp of the last modification of the store.
     * </pre>
     *
     * <code>string lastModified = 17;</code>
     */
    public Builder setLastModified(
        java.lang.String value) {
      copyOnWrite();
      instance.setLastModified(value);
      return this;
    }
    /**
     * <pre>
     * Timestamp of the last modification of the store.
     * </pre>
     *
     * <code>string lastModified = 17;</code>
     */
    public Builder clearLastModified() {
      copyOnWrite();
      instance.clearLastModified();
      return this;
    }
    /**
     * <pre>
     * Timestamp of the last modification of the store.
     * </pre>
     *
     * <code>string lastModified = 17;</code>
     */
    public Builder setLastModifiedBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLastModifiedBytes(value);
      return this;
    }

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      // Always a fresh mutable object. It is what parsing fills and what copyOnWrite copies into.
      case NEW_MUTABLE_INSTANCE: {
        return new StoreHierarchy();
      }
      // Any non-null result reports the message as initialized. Every field is a scalar with a
      // usable default, so nothing is checked.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // All fields are strings and primitives, so there is nothing to freeze.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Merge step. For each field the visitor is told whether this message and other hold a
      // non-default value. With the merge visitor, a non-empty string, a non-zero number or a true
      // flag in other replaces the value here. A default value in other never clears a value that
      // is set.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        StoreHierarchy other = (StoreHierarchy) arg1;
        storeId_ = visitor.visitString(!storeId_.isEmpty(), storeId_,
            !other.storeId_.isEmpty(), other.storeId_);
        parentStoreId_ = visitor.visitString(!parentStoreId_.isEmpty(), parentStoreId_,
            !other.parentStoreId_.isEmpty(), other.parentStoreId_);
        thumbnailUrl_ = visitor.visitString(!thumbnailUrl_.isEmpty(), thumbnailUrl_,
            !other.thumbnailUrl_.isEmpty(), other.thumbnailUrl_);
        storeName_ = visitor.visitString(!storeName_.isEmpty(), storeName_,
            !other.storeName_.isEmpty(), other.storeName_);
        description_ = visitor.visitString(!description_.isEmpty(), description_,
            !other.description_.isEmpty(), other.description_);
        // price_ != 0D is also false for -0.0, so negative zero counts as unset here and in
        // writeTo.
        price_ = visitor.visitDouble(price_ != 0D, price_,
            other.price_ != 0D, other.price_);
        isSubscribable_ = visitor.visitBoolean(isSubscribable_ != false, isSubscribable_,
            other.isSubscribable_ != false, other.isSubscribable_);
        isNoorPlusGroup_ = visitor.visitBoolean(isNoorPlusGroup_ != false, isNoorPlusGroup_,
            other.isNoorPlusGroup_ != false, other.isNoorPlusGroup_);
        isContentFree_ = visitor.visitBoolean(isContentFree_ != false, isContentFree_,
            other.isContentFree_ != false, other.isContentFree_);
        length_ = visitor.visitLong(length_ != 0L, length_,
            other.length_ != 0L, other.length_);
        logo_ = visitor.visitString(!logo_.isEmpty(), logo_,
            !other.logo_.isEmpty(), other.logo_);
        hidePrice_ = visitor.visitBoolean(hidePrice_ != false, hidePrice_,
            other.hidePrice_ != false, other.hidePrice_);
        inAppId_ = visitor.visitString(!inAppId_.isEmpty(), inAppId_,
            !other.inAppId_.isEmpty(), other.inAppId_);
        isPublic_ = visitor.visitBoolean(isPublic_ != false, isPublic_,
            other.isPublic_ != false, other.isPublic_);
        subStoreCount_ = visitor.visitLong(subStoreCount_ != 0L, subStoreCount_,
            other.subStoreCount_ != 0L, other.subStoreCount_);
        hasStoreDetail_ = visitor.visitBoolean(hasStoreDetail_ != false, hasStoreDetail_,
            other.hasStoreDetail_ != false, other.hasStoreDetail_);
        lastModified_ = visitor.visitString(!lastModified_.isEmpty(), lastModified_,
            !other.lastModified_.isEmpty(), other.lastModified_);
        // The merge visitor reaches this point after every field above has been merged.
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
            .INSTANCE) {
        }
        // Returns this message after the merge, with other unchanged.
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              // readTag returns 0 at the end of input. Field number 0 is not valid, so this value
              // never comes from real data.
              case 0:
                done = true;
                break;
              // Each case label is a whole tag, (field number << 3) | wire type. For example, 10 =
              // (1 << 3) | 2 is a length-delimited string for field 1. A field with a known number
              // but a different wire type matches no case and goes to the default branch.
              case 10: {
                java.lang.String s = input.readStringRequireUtf8();

                // If the same field appears twice, the later value overwrites the earlier one, so
                // the last occurrence wins. Every case below behaves the same way.
                storeId_ = s;
                break;
              }
              case 18: {
                java.lang.String s = input.readStringRequireUtf8();

                parentStoreId_ = s;
                break;
              }
              case 26: {
                java.lang.String s = input.readStringRequireUtf8();

                thumbnailUrl_ = s;
                break;
              }
              case 34: {
                java.lang.String s = input.readStringRequireUtf8();

                storeName_ = s;
                break;
              }
              case 42: {
                java.lang.String s = input.readStringRequireUtf8();

                description_ = s;
                break;
              }
              // Tag 49 = (6 << 3) | 1, wire type 1, a fixed eight-byte double. A price of 2.5
              // costs one tag byte plus eight data bytes.
              case 49: {

                price_ = input.readDouble();
                break;
              }
              case 56: {

                isSubscribable_ = input.readBool();
                break;
              }
              case 64: {

                isNoorPlusGroup_ = input.readBool();
                break;
              }
              case 72: {

                isContentFree_ = input.readBool();
                break;
              }
              case 80: {

                // readInt64 accepts the full ten-byte varint form, so negative values written by
                // writeInt64 read back unchanged.
                length_ = input.readInt64();
                break;
              }
              case 90: {
                java.lang.String s = input.readStringRequireUtf8();

                logo_ = s;
                break;
              }
              case 96: {

                hidePrice_ = input.readBool();
                break;
              }
              case 106: {
                java.lang.String s = input.readStringRequireUtf8();

                inAppId_ = s;
                break;
              }
              case 112: {

                isPublic_ = input.readBool();
                break;
              }
              case 120: {

                subStoreCount_ = input.readInt64();
                break;
              }
              // Tag 128 = 16 << 3 with varint wire type 0. From field 16 on, the tag takes two
              // bytes on the wire even though the switch sees a single int.
              case 128: {

                hasStoreDetail_ = input.readBool();
                break;
              }
              // Tag 138 = (17 << 3) | 2, a length-delimited string with a two-byte tag.
              case 138: {
                java.lang.String s = input.readStringRequireUtf8();

                lastModified_ = s;
                break;
              }
              // Unknown tags are skipped and not stored, so writing a parsed message out again
              // drops them. skipField returns false on an end-group tag, which stops the loop just
              // as tag 0 does.
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Fields parsed before the error stay assigned, and the partly filled message is
          // attached to the exception. The exception is wrapped because dynamicMethod declares no
          // checked exceptions.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          // Any other I/O failure becomes an InvalidProtocolBufferException with the same message,
          // then is wrapped the same way.
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // MERGE_FROM_STREAM has no return of its own. When its loop ends, control falls through to
      // this case and returns the default instance, which is why the method suppresses fallthrough
      // warnings. Putting another case between the two would change what parsing returns.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // The parser is created lazily with double-checked locking. The volatile on PARSER is what
        // makes the unsynchronised first read see a fully built parser.
        if (PARSER == null) {    synchronized (StoreHierarchy.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<StoreHierarchy>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Any method kind not handled above is unsupported.
    throw new UnsupportedOperationException();
  }


  /**
   * This is the shared prototype for every parse and every new builder. The static block builds it
   * before any parser or builder can exist.
   */
  private static final StoreHierarchy DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new StoreHierarchy();
    // It is frozen before it is handed out, because parseFrom, newBuilder and every clear method
    // read from it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static StoreHierarchy getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<StoreHierarchy> PARSER;

  /**
   * Returns the same parser that GET_PARSER creates on first use.
   */
  public static com.google.protobuf.Parser<StoreHierarchy> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
