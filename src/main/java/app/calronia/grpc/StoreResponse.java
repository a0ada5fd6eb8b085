/*
 * Holds a protobuf-lite message with a repeated list of Store messages under field 1 and a 64-bit
 * total count under field 2, and turns it to and from the wire format. The message's own mutators
 * are private and are reached only through the nested Builder, which calls copyOnWrite before each
 * change and returns itself for chaining. Parsing runs through the MERGE_FROM_STREAM branch of
 * dynamicMethod, while writeTo and getSerializedSize emit the same fields in field-number order
 * and skip a zero count. DEFAULT_INSTANCE, frozen in the static block, is the template passed to
 * every parseFrom overload and the starting point of every new builder.
 */
package app.calronia.grpc;

public final class StoreResponse extends
        com.google.protobuf.GeneratedMessageLite<
                StoreResponse, StoreResponse.Builder> implements
        StoreResponseOrBuilder {
    /**
     * Starts the list as the library's shared empty list, which reports itself unmodifiable, so
     * the first add goes through a mutable copy.
     */
    private StoreResponse() {
        stores_ = emptyProtobufList();
    }
    private int bitField0_;
    /**
     * Field 1 with wire type 2 (length-delimited) gives the tag matched in MERGE_FROM_STREAM: (1
     * << 3) | 2 = 10.
     */
    public static final int STORES_FIELD_NUMBER = 1;
    /**
     * Holds either an unmodifiable list (the shared empty one or one frozen by MAKE_IMMUTABLE) or
     * a mutable copy; each mutator either goes through ensureStoresIsMutable or replaces the field
     * outright.
     */
    private com.google.protobuf.Internal.ProtobufList<Store> stores_;
    /**
     * <code>repeated Store stores = 1;</code>
     */
    public java.util.List<Store> getStoresList() {
        // Returns the backing list itself rather than a copy; the Builder wraps it in an
        // unmodifiable view before handing it out.
        return stores_;
    }
    public java.util.List<? extends StoreOrBuilder>
    getStoresOrBuilderList() {
        return stores_;
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    public int getStoresCount() {
        return stores_.size();
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    public Store getStores(int index) {
        // An index outside 0 to count-1 throws IndexOutOfBoundsException, as java.util.List
        // requires.
        return stores_.get(index);
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    public StoreOrBuilder getStoresOrBuilder(
            int index) {
        return stores_.get(index);
    }
    /**
     * Swaps in a mutable copy with the same elements before the first write whenever the current
     * list is frozen or is the shared empty list, so a frozen list is never written to.
     */
    private void ensureStoresIsMutable() {
        if (!stores_.isModifiable()) {
            stores_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(stores_);
        }
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void setStores(
            int index, Store value) {
        // The null check comes before the copy, so a rejected call leaves the field as it was.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoresIsMutable();
        stores_.set(index, value);
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void setStores(
            int index, Store.Builder builderForValue) {
        // The element comes from build() on the given builder; there is no null check, so a null
        // builder fails with NullPointerException at that call.
        ensureStoresIsMutable();
        stores_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void addStores(Store value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoresIsMutable();
        stores_.add(value);
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void addStores(
            int index, Store value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoresIsMutable();
        // Inserts at index and shifts later elements up; an index equal to the count appends.
        stores_.add(index, value);
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void addStores(
            Store.Builder builderForValue) {
        ensureStoresIsMutable();
        stores_.add(builderForValue.build());
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void addStores(
            int index, Store.Builder builderForValue) {
        ensureStoresIsMutable();
        stores_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void addAllStores(
            Iterable<? extends Store> values) {
        ensureStoresIsMutable();
        // After the list is made mutable, the library helper appends the values in iteration
        // order.
        com.google.protobuf.AbstractMessageLite.addAll(
                values, stores_);
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void clearStores() {
        // Replaces the field with the shared empty list instead of clearing it, so a frozen list
        // is left untouched and no copy is made.
        stores_ = emptyProtobufList();
    }
    /**
     * <code>repeated Store stores = 1;</code>
     */
    private void removeStores(int index) {
        ensureStoresIsMutable();
        // Later elements shift down by one.
        stores_.remove(index);
    }

    /**
     * Field 2 with wire type 0 (varint) gives the tag matched in MERGE_FROM_STREAM: (2 << 3) | 0 =
     * 16.
     */
    public static final int TOTALCOUNT_FIELD_NUMBER = 2;
    private long totalCount_;
    /**
     * <code>int64 totalCount = 2;</code>
     */
    public long getTotalCount() {
        return totalCount_;
    }
    /**
     * <code>int64 totalCount = 2;</code>
     */
    private void setTotalCount(long value) {

        totalCount_ = value;
    }
    /**
     * <code>int64 totalCount = 2;</code>
     */
    private void clearTotalCount() {

        // Zero is the default, so a cleared count is not written by writeTo.
        totalCount_ = 0L;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Each Store is written as its own length-delimited record under field 1, in list order;
        // an empty list writes nothing.
        for (int i = 0; i < stores_.size(); i++) {
            output.writeMessage(1, stores_.get(i));
        }
        long longValue;
        // A zero count is left out of the output, and parsing leaves an absent field at zero, so
        // both read back the same.
        if ((longValue = totalCount_) != 0L) {
            output.writeInt64(2, longValue);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize holds -1 until computed; after that the cached sum is returned
        // without walking the list again.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < stores_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, stores_.get(i));
        }
        long longValue;
        if ((longValue = totalCount_) != 0L) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(2, longValue);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static StoreResponse parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Every parseFrom overload hands DEFAULT_INSTANCE to the library as the template for the
        // type; input that does not parse raises InvalidProtocolBufferException.
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StoreResponse parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreResponse parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StoreResponse parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreResponse parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreResponse parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreResponse parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix and then exactly that many bytes as one message, so several
        // messages can follow one another in a stream.
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static StoreResponse parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreResponse parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreResponse parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from an empty message, since DEFAULT_INSTANCE has no stores and a zero count.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StoreResponse prototype) {
        // Merges prototype into a fresh builder: its stores are appended and its count is taken
        // when it is non-zero, following the VISIT branch with the merge visitor.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Edits a private message instance; each setter calls copyOnWrite first, then the matching
     * private mutator of the message, then returns this.
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    StoreResponse, Builder> implements
            StoreResponseOrBuilder {
        // Construct using app.calronia.grpc.StoreResponse.newBuilder()
        private Builder() {
            // Seeds the builder with the frozen default instance; the first copyOnWrite puts a
            // mutable copy in its place.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>repeated Store stores = 1;</code>
         */
        @Override
        public java.util.List<Store> getStoresList() {
            // Wraps the list so callers can change the builder's stores only through its setters.
            return java.util.Collections.unmodifiableList(
                    instance.getStoresList());
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        @Override
        public int getStoresCount() {
            return instance.getStoresCount();
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        @Override
        public Store getStores(int index) {
            return instance.getStores(index);
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder setStores(
                int index, Store value) {
            // copyOnWrite must run before the mutator so that a message already returned by
            // build() is not changed afterwards.
            copyOnWrite();
            ((StoreResponse) instance).setStores(index, value);
            return this;
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder setStores(
                int index, Store.Builder builderForValue) {
            copyOnWrite();
            ((StoreResponse) instance).setStores(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder addStores(Store value) {
            copyOnWrite();
            ((StoreResponse) instance).addStores(value);
            return this;
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder addStores(
                int index, Store value) {
            copyOnWrite();
            ((StoreResponse) instance).addStores(index, value);
            return this;
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder addStores(
                Store.Builder builderForValue) {
            copyOnWrite();
            ((StoreResponse) instance).addStores(builderForValue);
            return this;
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder addStores(
                int index, Store.Builder builderForValue) {
            copyOnWrite();
            ((StoreResponse) instance).addStores(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder addAllStores(
                Iterable<? extends Store> values) {
            copyOnWrite();
            ((StoreResponse) instance).addAllStores(values);
            return this;
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder clearStores() {
            copyOnWrite();
            ((StoreResponse) instance).clearStores();
            return this;
        }
        /**
         * <code>repeated Store stores = 1;</code>
         */
        public Builder removeStores(int index) {
            copyOnWrite();
            ((StoreResponse) instance).removeStores(index);
            return this;
        }

        /**
         * <code>int64 totalCount = 2;</code>
         */
        @Override
        public long getTotalCount() {
            return instance.getTotalCount();
        }
        /**
         * <code>int64 totalCount = 2;</code>
         */
        public Builder setTotalCount(long value) {
            copyOnWrite();
            ((StoreResponse) instance).setTotalCount(value);
            return this;
        }
        /**
         * <code>int64 totalCount = 2;</code>
         */
        public Builder clearTotalCount() {
            copyOnWrite();
            ((StoreResponse) instance).clearTotalCount();
            return this;
        }
    }
    /**
     * Single entry point the library calls for each generic operation on this type; each case
     * handles one MethodToInvoke kind.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StoreResponse();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only the list needs freezing; totalCount_ is a primitive.
                stores_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                StoreResponse other = (StoreResponse) arg1;
                // The visitor decides how the other message's values combine with these; the flags
                // passed to visitLong treat a count as set only when it is non-zero.
                stores_= visitor.visitList(stores_, other.stores_);
                totalCount_ = visitor.visitLong(totalCount_ != 0L, totalCount_,
                        other.totalCount_ != 0L, other.totalCount_);
                // Presence bits are combined only during a merge, not for other visitors.
                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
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
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognised tags are skipped instead of failing the parse;
                                // skipField returns false on an end-group tag, which also stops
                                // the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10: each occurrence parses one Store and appends it, so repeated
                            // entries pile up in wire order.
                            case 10: {
                                if (!stores_.isModifiable()) {
                                    stores_ =
                                            com.google.protobuf.GeneratedMessageLite.mutableCopy(stores_);
                                }
                                stores_.add(
                                        input.readMessage(Store.parser(), extensionRegistry));
                                break;
                            }
                            case 16: {

                                // Tag 16: a later occurrence overwrites an earlier one.
                                totalCount_ = input.readInt64();
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // Attaches the partly parsed message to the exception and wraps it, because
                    // dynamicMethod declares no checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Any other I/O failure becomes an InvalidProtocolBufferException with the
                    // same message and is wrapped the same way.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // After the parse loop ends, control falls through from MERGE_FROM_STREAM into this
            // case, so that branch also returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the volatile PARSER is read without the lock, and the
                // lock guards only the first creation, so two threads never store separate
                // parsers.
                if (PARSER == null) {    synchronized (StoreResponse.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        // Reached only for a method kind that none of the cases handle.
        throw new UnsupportedOperationException();
    }


    private static final StoreResponse DEFAULT_INSTANCE;
    static {
        // Frozen when the class loads, so the shared default can be handed to every caller without
        // being changed.
        DEFAULT_INSTANCE = new StoreResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static StoreResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<StoreResponse> PARSER;

    public static com.google.protobuf.Parser<StoreResponse> parser() {
        // Goes through the GET_PARSER branch, which creates the parser on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
