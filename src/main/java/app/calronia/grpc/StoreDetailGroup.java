package app.calronia.grpc;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code StoreDetailGroup}
 */
public  final class StoreDetailGroup extends
        GeneratedMessageLite<
          StoreDetailGroup, StoreDetailGroup.Builder> implements
          StoreDetailGroupOrBuilder {
  /**
   * Every string field starts as an empty string, never null. writeTo, getSerializedSize and VISIT
   * call isEmpty() on these fields without a null check.
   */
  private StoreDetailGroup() {
    storeDetailsGroupId_ = "";
    storedDetailGroupName_ = "";
    storeDetailName_ = "";
    classificationOneName_ = "";
    subClassificationOneName_ = "";
    classificationTwoName_ = "";
    storeDetailId_ = "";
  }
  /**
   * Field numbers are part of the wire form and the tags in MERGE_FROM_STREAM derive from them, so
   * changing one breaks data already stored or sent.
   */
  public static final int PUBLISHED_CONTENT_COUNT_FIELD_NUMBER = 1;
  /**
   * Zero is the default and is left out of the wire form.
   */
  private long publishedContentCount_;
  /**
   * <code>int64 PublishedContentCount = 1;</code>
   * @return The publishedContentCount.
   */
  @java.lang.Override
  public long getPublishedContentCount() {
    return publishedContentCount_;
  }
  /**
   * <code>int64 PublishedContentCount = 1;</code>
   * @param value The publishedContentCount to set.
   */
  private void setPublishedContentCount(long value) {
    
    publishedContentCount_ = value;
  }
  /**
   * <code>int64 PublishedContentCount = 1;</code>
   */
  private void clearPublishedContentCount() {
    
    publishedContentCount_ = 0L;
  }

  public static final int STORE_DETAILS_GROUP_ID_FIELD_NUMBER = 2;
  private String storeDetailsGroupId_;
  /**
   * <code>string StoreDetailsGroupId = 2;</code>
   * @return The storeDetailsGroupId.
   */
  @java.lang.Override
  public String getStoreDetailsGroupId() {
    return storeDetailsGroupId_;
  }
  /**
   * <code>string StoreDetailsGroupId = 2;</code>
   * @return The bytes for storeDetailsGroupId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStoreDetailsGroupIdBytes() {
    // Encodes a new ByteString on each call; nothing is cached.
    return com.google.protobuf.ByteString.copyFromUtf8(storeDetailsGroupId_);
  }
  /**
   * <code>string StoreDetailsGroupId = 2;</code>
   * @param value The storeDetailsGroupId to set.
   */
  private void setStoreDetailsGroupId(
      String value) {
    // Rejecting null keeps the non-null rule the serializer relies on. The clear method is the way
    // to reset to the default.
    if (value == null) {
      throw new NullPointerException();
    }
    
    storeDetailsGroupId_ = value;
  }
  /**
   * <code>string StoreDetailsGroupId = 2;</code>
   */
  private void clearStoreDetailsGroupId() {
    
    // The default instance holds an empty string, so this resets the field to the value writeTo
    // skips.
    storeDetailsGroupId_ = getDefaultInstance().getStoreDetailsGroupId();
  }
  /**
   * <code>string StoreDetailsGroupId = 2;</code>
   * @param value The bytes for storeDetailsGroupId to set.
   */
  private void setStoreDetailsGroupIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Rejects bytes that are not valid UTF-8, the same rule the parser applies, so the field only
    // holds text that encodes back to the same bytes.
    checkByteStringIsUtf8(value);
    storeDetailsGroupId_ = value.toStringUtf8();
    
  }

  public static final int STORED_DETAIL_GROUP_NAME_FIELD_NUMBER = 3;
  private String storedDetailGroupName_;
  /**
   * <code>string StoredDetailGroupName = 3;</code>
   * @return The storedDetailGroupName.
   */
  @java.lang.Override
  public String getStoredDetailGroupName() {
    return storedDetailGroupName_;
  }
  /**
   * <code>string StoredDetailGroupName = 3;</code>
   * @return The bytes for storedDetailGroupName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStoredDetailGroupNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(storedDetailGroupName_);
  }
  /**
   * <code>string StoredDetailGroupName = 3;</code>
   * @param value The storedDetailGroupName to set.
   */
  private void setStoredDetailGroupName(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    storedDetailGroupName_ = value;
  }
  /**
   * <code>string StoredDetailGroupName = 3;</code>
   */
  private void clearStoredDetailGroupName() {
    
    storedDetailGroupName_ = getDefaultInstance().getStoredDetailGroupName();
  }
  /**
   * <code>string StoredDetailGroupName = 3;</code>
   * @param value The bytes for storedDetailGroupName to set.
   */
  private void setStoredDetailGroupNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    storedDetailGroupName_ = value.toStringUtf8();
    
  }

  public static final int STORE_DETAIL_NAME_FIELD_NUMBER = 4;
  private String storeDetailName_;
  /**
   * <code>string StoreDetailName = 4;</code>
   * @return The storeDetailName.
   */
  @java.lang.Override
  public String getStoreDetailName() {
    return storeDetailName_;
  }
  /**
   * <code>string StoreDetailName = 4;</code>
   * @return The bytes for storeDetailName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStoreDetailNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(storeDetailName_);
  }
  /**
   * <code>string StoreDetailName = 4;</code>
   * @param value The storeDetailName to set.
   */
  private void setStoreDetailName(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    storeDetailName_ = value;
  }
  /**
   * <code>string StoreDetailName = 4;</code>
   */
  private void clearStoreDetailName() {
    
    storeDetailName_ = getDefaultInstance().getStoreDetailName();
  }
  /**
   * <code>string StoreDetailName = 4;</code>
   * @param value The bytes for storeDetailName to set.
   */
  private void setStoreDetailNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    storeDetailName_ = value.toStringUtf8();
    
  }

  public static final int CLASSIFICATION_ONE_NAME_FIELD_NUMBER = 5;
  private String classificationOneName_;
  /**
   * <code>string ClassificationOneName = 5;</code>
   * @return The classificationOneName.
   */
  @java.lang.Override
  public String getClassificationOneName() {
    return classificationOneName_;
  }
  /**
   * <code>string ClassificationOneName = 5;</code>
   * @return The bytes for classificationOneName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getClassificationOneNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(classificationOneName_);
  }
  /**
   * <code>string ClassificationOneName = 5;</code>
   * @param value The classificationOneName to set.
   */
  private void setClassificationOneName(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    classificationOneName_ = value;
  }
  /**
   * <code>string ClassificationOneName = 5;</code>
   */
  private void clearClassificationOneName() {
    
    classificationOneName_ = getDefaultInstance().getClassificationOneName();
  }
  /**
   * <code>string ClassificationOneName = 5;</code>
   * @param value The bytes for classificationOneName to set.
   */
  private void setClassificationOneNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    classificationOneName_ = value.toStringUtf8();
    
  }

  public static final int SUBCLASSIFICATION_ONE_NAME_FIELD_NUMBER = 6;
  private String subClassificationOneName_;
  /**
   * <code>string SubclassificationOneName = 6;</code>
   * @return The subClassificationOneName.
   */
  @java.lang.Override
  public String getSubClassificationOneName() {
    return subClassificationOneName_;
  }
  /**
   * <code>string SubclassificationOneName = 6;</code>
   * @return The bytes for subClassificationOneName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSubClassificationOneNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(subClassificationOneName_);
  }
  /**
   * <code>string SubclassificationOneName = 6;</code>
   * @param value The subClassificationOneName to set.
   */
  private void setSubClassificationOneName(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    subClassificationOneName_ = value;
  }
  /**
   * <code>string SubclassificationOneName = 6;</code>
   */
  private void clearSubClassificationOneName() {
    
    subClassificationOneName_ = getDefaultInstance().getSubClassificationOneName();
  }
  /**
   * <code>string SubclassificationOneName = 6;</code>
   * @param value The bytes for subClassificationOneName to set.
   */
  private void setSubClassificationOneNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    subClassificationOneName_ = value.toStringUtf8();
    
  }

  public static final int CLASSIFICATION_TWO_NAME_FIELD_NUMBER = 7;
  private String classificationTwoName_;
  /**
   * <code>string ClassificationTwoName = 7;</code>
   * @return The classificationTwoName.
   */
  @java.lang.Override
  public String getClassificationTwoName() {
    return classificationTwoName_;
  }
  /**
   * <code>string ClassificationTwoName = 7;</code>
   * @return The bytes for classificationTwoName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getClassificationTwoNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(classificationTwoName_);
  }
  /**
   * <code>string ClassificationTwoName = 7;</code>
   * @param value The classificationTwoName to set.
   */
  private void setClassificationTwoName(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    classificationTwoName_ = value;
  }
  /**
   * <code>string ClassificationTwoName = 7;</code>
   */
  private void clearClassificationTwoName() {
    
    classificationTwoName_ = getDefaultInstance().getClassificationTwoName();
  }
  /**
   * <code>string ClassificationTwoName = 7;</code>
   * @param value The bytes for classificationTwoName to set.
   */
  private void setClassificationTwoNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    classificationTwoName_ = value.toStringUtf8();
    
  }

  public static final int STORE_DETAIL_ID_FIELD_NUMBER = 8;
  private String storeDetailId_;
  /**
   * <code>string StoreDetailId = 8;</code>
   * @return The storeDetailId.
   */
  @java.lang.Override
  public String getStoreDetailId() {
    return storeDetailId_;
  }
  /**
   * <code>string StoreDetailId = 8;</code>
   * @return The bytes for storeDetailId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStoreDetailIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(storeDetailId_);
  }
  /**
   * <code>string StoreDetailId = 8;</code>
   * @param value The storeDetailId to set.
   */
  private void setStoreDetailId(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    storeDetailId_ = value;
  }
  /**
   * <code>string StoreDetailId = 8;</code>
   */
  private void clearStoreDetailId() {
    
    storeDetailId_ = getDefaultInstance().getStoreDetailId();
  }
  /**
   * <code>string StoreDetailId = 8;</code>
   * @param value The bytes for storeDetailId to set.
   */
  private void setStoreDetailIdBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    storeDetailId_ = value.toStringUtf8();
    
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Zero and empty strings are the defaults and are not written, so an all-default message
    // serializes to zero bytes. A reader cannot tell a field set to 0 or to an empty string from
    // one never set. Fields go out in ascending field number.
    if (publishedContentCount_ != 0L) {
      output.writeInt64(1, publishedContentCount_);
    }
    if (!storeDetailsGroupId_.isEmpty()) {
      output.writeString(2, getStoreDetailsGroupId());
    }
    if (!storedDetailGroupName_.isEmpty()) {
      output.writeString(3, getStoredDetailGroupName());
    }
    if (!storeDetailName_.isEmpty()) {
      output.writeString(4, getStoreDetailName());
    }
    if (!classificationOneName_.isEmpty()) {
      output.writeString(5, getClassificationOneName());
    }
    if (!subClassificationOneName_.isEmpty()) {
      output.writeString(6, getSubClassificationOneName());
    }
    if (!classificationTwoName_.isEmpty()) {
      output.writeString(7, getClassificationTwoName());
    }
    if (!storeDetailId_.isEmpty()) {
      output.writeString(8, getStoreDetailId());
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 marks the size as not yet computed. The cached value is never reset in this class. That
    // relies on the setters being private and reached only through the Builder, which calls
    // copyOnWrite before each change.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each condition here matches the one in writeTo. If they drift apart, the size reported here
    // will not match the bytes written. A count of 300 costs 3 bytes (1 tag, 2 varint). A negative
    // count is a 10-byte varint, so -1 costs 11.
    if (publishedContentCount_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(1, publishedContentCount_);
    }
    // A string costs tag plus length prefix plus its UTF-8 bytes: "abc" in field 2 is 1 + 1 + 3 =
    // 5 bytes.
    if (!storeDetailsGroupId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getStoreDetailsGroupId());
    }
    if (!storedDetailGroupName_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getStoredDetailGroupName());
    }
    if (!storeDetailName_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(4, getStoreDetailName());
    }
    if (!classificationOneName_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(5, getClassificationOneName());
    }
    if (!subClassificationOneName_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(6, getSubClassificationOneName());
    }
    if (!classificationTwoName_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(7, getClassificationTwoName());
    }
    if (!storeDetailId_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(8, getStoreDetailId());
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * All parse methods fill a new instance from the shared default. Invalid UTF-8 in any string
   * field fails the parse.
   */
  public static StoreDetailGroup parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static StoreDetailGroup parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StoreDetailGroup parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static StoreDetailGroup parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StoreDetailGroup parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static StoreDetailGroup parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Expects a varint length prefix before the message bytes, as written by writeDelimitedTo. The
   * plain parseFrom forms read to the end of the input.
   */
  public static StoreDetailGroup parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static StoreDetailGroup parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static StoreDetailGroup parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static StoreDetailGroup parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Starts from the immutable default, so the first change made through the builder works on a
    // copy rather than on that shared instance.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StoreDetailGroup prototype) {
    // Fields of prototype that are 0 or empty are not copied. That loses nothing, since the
    // starting values are those same defaults.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Protobuf type {@code StoreDetailGroup}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        StoreDetailGroup, Builder> implements
      StoreDetailGroupOrBuilder {
    /**
     * Each mutator below calls copyOnWrite before touching instance, so a message already built
     * from this builder is not altered by later calls.
     */
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>int64 PublishedContentCount = 1;</code>
     * @return The publishedContentCount.
     */
    @java.lang.Override
    public long getPublishedContentCount() {
      return instance.getPublishedContentCount();
    }
    /**
     * <code>int64 PublishedContentCount = 1;</code>
     * @param value The publishedContentCount to set.
     * @return This builder for chaining.
     */
    public Builder setPublishedContentCount(long value) {
      copyOnWrite();
      instance.setPublishedContentCount(value);
      return this;
    }
    /**
     * <code>int64 PublishedContentCount = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearPublishedContentCount() {
      copyOnWrite();
      instance.clearPublishedContentCount();
      return this;
    }

    /**
     * <code>string StoreDetailsGroupId = 2;</code>
     * @return The storeDetailsGroupId.
     */
    @java.lang.Override
    public String getStoreDetailsGroupId() {
      return instance.getStoreDetailsGroupId();
    }
    /**
     * <code>string StoreDetailsGroupId = 2;</code>
     * @return The bytes for storeDetailsGroupId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStoreDetailsGroupIdBytes() {
      return instance.getStoreDetailsGroupIdBytes();
    }
    /**
     * <code>string StoreDetailsGroupId = 2;</code>
     * @param value The storeDetailsGroupId to set.
     * @return This builder for chaining.
     */
    public Builder setStoreDetailsGroupId(
        String value) {
      copyOnWrite();
      instance.setStoreDetailsGroupId(value);
      return this;
    }
    /**
     * <code>string StoreDetailsGroupId = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearStoreDetailsGroupId() {
      copyOnWrite();
      instance.clearStoreDetailsGroupId();
      return this;
    }
    /**
     * <code>string StoreDetailsGroupId = 2;</code>
     * @param value The bytes for storeDetailsGroupId to set.
     * @return This builder for chaining.
     */
    public Builder setStoreDetailsGroupIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStoreDetailsGroupIdBytes(value);
      return this;
    }

    /**
     * <code>string StoredDetailGroupName = 3;</code>
     * @return The storedDetailGroupName.
     */
    @java.lang.Override
    public String getStoredDetailGroupName() {
      return instance.getStoredDetailGroupName();
    }
    /**
     * <code>string StoredDetailGroupName = 3;</code>
     * @return The bytes for storedDetailGroupName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStoredDetailGroupNameBytes() {
      return instance.getStoredDetailGroupNameBytes();
    }
    /**
     * <code>string StoredDetailGroupName = 3;</code>
     * @param value The storedDetailGroupName to set.
     * @return This builder for chaining.
     */
    public Builder setStoredDetailGroupName(
        String value) {
      copyOnWrite();
      instance.setStoredDetailGroupName(value);
      return this;
    }
    /**
     * <code>string StoredDetailGroupName = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearStoredDetailGroupName() {
      copyOnWrite();
      instance.clearStoredDetailGroupName();
      return this;
    }
    /**
     * <code>string StoredDetailGroupName = 3;</code>
     * @param value The bytes for storedDetailGroupName to set.
     * @return This builder for chaining.
     */
    public Builder setStoredDetailGroupNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStoredDetailGroupNameBytes(value);
      return this;
    }

    /**
     * <code>string StoreDetailName = 4;</code>
     * @return The storeDetailName.
     */
    @java.lang.Override
    public String getStoreDetailName() {
      return instance.getStoreDetailName();
    }
    /**
     * <code>string StoreDetailName = 4;</code>
     * @return The bytes for storeDetailName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStoreDetailNameBytes() {
      return instance.getStoreDetailNameBytes();
    }
    /**
     * <code>string StoreDetailName = 4;</code>
     * @param value The storeDetailName to set.
     * @return This builder for chaining.
     */
    public Builder setStoreDetailName(
        String value) {
      copyOnWrite();
      instance.setStoreDetailName(value);
      return this;
    }
    /**
     * <code>string StoreDetailName = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearStoreDetailName() {
      copyOnWrite();
      instance.clearStoreDetailName();
      return this;
    }
    /**
     * <code>string StoreDetailName = 4;</code>
     * @param value The bytes for storeDetailName to set.
     * @return This builder for chaining.
     */
    public Builder setStoreDetailNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStoreDetailNameBytes(value);
      return this;
    }

    /**
     * <code>string ClassificationOneName = 5;</code>
     * @return The classificationOneName.
     */
    @java.lang.Override
    public String getClassificationOneName() {
      return instance.getClassificationOneName();
    }
    /**
     * <code>string ClassificationOneName = 5;</code>
     * @return The bytes for classificationOneName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getClassificationOneNameBytes() {
      return instance.getClassificationOneNameBytes();
    }
    /**
     * <code>string ClassificationOneName = 5;</code>
     * @param value The classificationOneName to set.
     * @return This builder for chaining.
     */
    public Builder setClassificationOneName(
        String value) {
      copyOnWrite();
      instance.setClassificationOneName(value);
      return this;
    }
    /**
     * <code>string ClassificationOneName = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearClassificationOneName() {
      copyOnWrite();
      instance.clearClassificationOneName();
      return this;
    }
    /**
     * <code>string ClassificationOneName = 5;</code>
     * @param value The bytes for classificationOneName to set.
     * @return This builder for chaining.
     */
    public Builder setClassificationOneNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setClassificationOneNameBytes(value);
      return this;
    }

    /**
     * <code>string SubclassificationOneName = 6;</code>
     * @return The subClassificationOneName.
     */
    @java.lang.Override
    public String getSubClassificationOneName() {
      return instance.getSubClassificationOneName();
    }
    /**
     * <code>string SubclassificationOneName = 6;</code>
     * @return The bytes for subClassificationOneName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSubClassificationOneNameBytes() {
      return instance.getSubClassificationOneNameBytes();
    }
    /**
     * <code>string SubclassificationOneName = 6;</code>
     * @param value The subClassificationOneName to set.
     * @return This builder for chaining.
     */
    public Builder setSubClassificationOneName(
        String value) {
      copyOnWrite();
      instance.setSubClassificationOneName(value);
      return this;
    }
    /**
     * <code>string SubclassificationOneName = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearSubClassificationOneName() {
      copyOnWrite();
      instance.clearSubClassificationOneName();
      return this;
    }
    /**
     * <code>string SubclassificationOneName = 6;</code>
     * @param value The bytes for subClassificationOneName to set.
     * @return This builder for chaining.
     */
    public Builder setSubClassificationOneNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSubClassificationOneNameBytes(value);
      return this;
    }

    /**
     * <code>string ClassificationTwoName = 7;</code>
     * @return The classificationTwoName.
     */
    @java.lang.Override
    public String getClassificationTwoName() {
      return instance.getClassificationTwoName();
    }
    /**
     * <code>string ClassificationTwoName = 7;</code>
     * @return The bytes for classificationTwoName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getClassificationTwoNameBytes() {
      return instance.getClassificationTwoNameBytes();
    }
    /**
     * <code>string ClassificationTwoName = 7;</code>
     * @param value The classificationTwoName to set.
     * @return This builder for chaining.
     */
    public Builder setClassificationTwoName(
        String value) {
      copyOnWrite();
      instance.setClassificationTwoName(value);
      return this;
    }
    /**
     * <code>string ClassificationTwoName = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearClassificationTwoName() {
      copyOnWrite();
      instance.clearClassificationTwoName();
      return this;
    }
    /**
     * <code>string ClassificationTwoName = 7;</code>
     * @param value The bytes for classificationTwoName to set.
     * @return This builder for chaining.
     */
    public Builder setClassificationTwoNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setClassificationTwoNameBytes(value);
      return this;
    }

    /**
     * <code>string StoreDetailId = 8;</code>
     * @return The storeDetailId.
     */
    @java.lang.Override
    public String getStoreDetailId() {
      return instance.getStoreDetailId();
    }
    /**
     * <code>string StoreDetailId = 8;</code>
     * @return The bytes for storeDetailId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStoreDetailIdBytes() {
      return instance.getStoreDetailIdBytes();
    }
    /**
     * <code>string StoreDetailId = 8;</code>
     * @param value The storeDetailId to set.
     * @return This builder for chaining.
     */
    public Builder setStoreDetailId(
        String value) {
      copyOnWrite();
      instance.setStoreDetailId(value);
      return this;
    }
    /**
     * <code>string StoreDetailId = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearStoreDetailId() {
      copyOnWrite();
      instance.clearStoreDetailId();
      return this;
    }
    /**
     * <code>string StoreDetailId = 8;</code>
     * @param value The bytes for storeDetailId to set.
     * @return This builder for chaining.
     */
    public Builder setStoreDetailIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStoreDetailIdBytes(value);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      // A fresh instance with all fields at their defaults, used as the target for parsing and for
      // builders.
      case NEW_MUTABLE_INSTANCE: {
        return new StoreDetailGroup();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // Nothing to freeze: the message holds only a long and Strings, with no lists or nested
      // messages.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Each field passes whether it holds a non-default value on either side. Because 0 and empty
      // strings count as unset, a merge never overwrites a present value with them.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        StoreDetailGroup other = (StoreDetailGroup) arg1;
        publishedContentCount_ = visitor.visitLong(
            publishedContentCount_ != 0L,
            publishedContentCount_,
            other.publishedContentCount_ != 0L,
            other.publishedContentCount_);
        storeDetailsGroupId_ = visitor.visitString(
            !storeDetailsGroupId_.isEmpty(), storeDetailsGroupId_,
            !other.storeDetailsGroupId_.isEmpty(), other.storeDetailsGroupId_);
        storedDetailGroupName_ = visitor.visitString(
            !storedDetailGroupName_.isEmpty(), storedDetailGroupName_,
            !other.storedDetailGroupName_.isEmpty(), other.storedDetailGroupName_);
        storeDetailName_ = visitor.visitString(
            !storeDetailName_.isEmpty(), storeDetailName_,
            !other.storeDetailName_.isEmpty(), other.storeDetailName_);
        classificationOneName_ = visitor.visitString(
            !classificationOneName_.isEmpty(), classificationOneName_,
            !other.classificationOneName_.isEmpty(), other.classificationOneName_);
        subClassificationOneName_ = visitor.visitString(
            !subClassificationOneName_.isEmpty(), subClassificationOneName_,
            !other.subClassificationOneName_.isEmpty(), other.subClassificationOneName_);
        classificationTwoName_ = visitor.visitString(
            !classificationTwoName_.isEmpty(), classificationTwoName_,
            !other.classificationTwoName_.isEmpty(), other.classificationTwoName_);
        storeDetailId_ = visitor.visitString(
            !storeDetailId_.isEmpty(), storeDetailId_,
            !other.storeDetailId_.isEmpty(), other.storeDetailId_);
        if (visitor == MergeFromVisitor
            .INSTANCE) {
        }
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
            // A tag packs field number and wire type as (field << 3) | type. 8 is field 1 as a
            // varint (1 << 3 | 0), 18 is field 2 length-delimited (2 << 3 | 2), and so on up to 66
            // for field 8. Changing a field number means changing its case here.
            switch (tag) {
              // Tag 0 is returned when the input has no more bytes, so the loop ends.
              case 0:
                done = true;
                break;
              case 8: {

                // A field seen twice overwrites the earlier value, so the last occurrence wins.
                publishedContentCount_ = input.readInt64();
                break;
              }
              case 18: {
                // Invalid UTF-8 fails the parse with InvalidProtocolBufferException instead of
                // being stored.
                String s = input.readStringRequireUtf8();

                storeDetailsGroupId_ = s;
                break;
              }
              case 26: {
                String s = input.readStringRequireUtf8();

                storedDetailGroupName_ = s;
                break;
              }
              case 34: {
                String s = input.readStringRequireUtf8();

                storeDetailName_ = s;
                break;
              }
              case 42: {
                String s = input.readStringRequireUtf8();

                classificationOneName_ = s;
                break;
              }
              case 50: {
                String s = input.readStringRequireUtf8();

                subClassificationOneName_ = s;
                break;
              }
              case 58: {
                String s = input.readStringRequireUtf8();

                classificationTwoName_ = s;
                break;
              }
              case 66: {
                String s = input.readStringRequireUtf8();

                storeDetailId_ = s;
                break;
              }
              default: {
                // Unknown fields are read past and dropped, not kept. A false return, as for an
                // end-group tag, stops the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // A malformed stream ends the parse here. The partly filled instance goes with the
          // exception, which is wrapped unchecked because this method declares no checked
          // exceptions.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          // Other I/O failures are recast as InvalidProtocolBufferException, keeping only the
          // message text, so callers see one exception type in both cases.
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // Also reached by falling through from MERGE_FROM_STREAM once its loop ends. That case has
      // no return of its own, and the fallthrough suppression above allows this. The parsed values
      // stay in this instance, not in the default instance returned here.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // PARSER is volatile and checked again under the class lock, so racing threads create at
        // most one parser and all see it fully built.
        if (PARSER == null) {    synchronized (StoreDetailGroup.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Any method kind not handled above is unsupported for this message.
    throw new UnsupportedOperationException();
  }


  private static final StoreDetailGroup DEFAULT_INSTANCE;
  static {
    // Built once at class load and made immutable. The clear methods, newBuilder and every parse
    // method start from it, so it must never change.
    DEFAULT_INSTANCE = new StoreDetailGroup();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static StoreDetailGroup getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Left null until first requested in GET_PARSER.
   */
  private static volatile com.google.protobuf.Parser<StoreDetailGroup> PARSER;

  /**
   * Returns the parser created lazily in GET_PARSER.
   */
  public static com.google.protobuf.Parser<StoreDetailGroup> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
