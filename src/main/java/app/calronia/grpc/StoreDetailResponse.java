/*
 * Holds a repeated list of StoreDetailGroup messages and converts it to and from the protobuf wire
 * format, where every element is field 1. Reads go straight to the list. Writes go through
 * Builder, whose methods call copyOnWrite and then the private mutators, which swap in a
 * modifiable copy of the list before changing it. The static parseFrom overloads hand
 * DEFAULT_INSTANCE to GeneratedMessageLite, and the library then drives dynamicMethod, whose
 * MERGE_FROM_STREAM case decodes tags into the list. DEFAULT_INSTANCE is an immutable empty
 * message that builders and parsers share as their prototype.
 */
package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class StoreDetailResponse extends
        GeneratedMessageLite<StoreDetailResponse, StoreDetailResponse.Builder> implements
        StoreDetailResponseOrBuilder {
    /**
     * Starts with the shared empty list, which is read-only, so the first write goes through
     * ensureStoreDetailGroupIsMutable or through the parse loop's own copy.
     */
    private StoreDetailResponse() {
        storeDetailGroup_ = emptyProtobufList();
    }

    public static final int STOREDETAILGROUP_FIELD_NUMBER = 1;
    /**
     * Backing list for field 1; it can be unmodifiable (the initial empty list, or any list frozen
     * by MAKE_IMMUTABLE), so each mutator copies it first.
     */
    private Internal.ProtobufList<StoreDetailGroup> storeDetailGroup_;

    /**
     * Returns the backing list itself, not a copy; Builder wraps it in an unmodifiable view before
     * handing it out.
     */
    @Override
    public List<StoreDetailGroup> getStoreDetailGroupList() {
        return storeDetailGroup_;
    }

    public List<? extends StoreDetailGroupOrBuilder>
    getStoreDetailGroupOrBuilderList() {
        return storeDetailGroup_;
    }

    @Override
    public int getStoreDetailGroupCount() {
        return storeDetailGroup_.size();
    }
    @Override
    public StoreDetailGroup getStoreDetailGroup(int index) {
        return storeDetailGroup_.get(index);
    }
    public StoreDetailGroupOrBuilder getStoreDetailGroupOrBuilder(
            int index) {
        return storeDetailGroup_.get(index);
    }
    /**
     * Replaces the list with a modifiable copy only when the current one is read-only, so a run of
     * edits copies once rather than on every call.
     */
    private void ensureStoreDetailGroupIsMutable() {
        if (!storeDetailGroup_.isModifiable()) {
            storeDetailGroup_ =
                    GeneratedMessageLite.mutableCopy(storeDetailGroup_);
        }
    }

    /**
     * Null is rejected before the copy, so a bad call leaves the list untouched; an index outside
     * 0 to size - 1 throws from the list's set.
     */
    private void setStoreDetailGroup(
            int index, StoreDetailGroup value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoreDetailGroupIsMutable();
        storeDetailGroup_.set(index, value);
    }
    private void setStoreDetailGroup(
            int index, StoreDetailGroup.Builder builderForValue) {
        ensureStoreDetailGroupIsMutable();
        storeDetailGroup_.set(index, builderForValue.build());
    }
    private void addStoreDetailGroup(StoreDetailGroup value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoreDetailGroupIsMutable();
        storeDetailGroup_.add(value);
    }
    /**
     * Inserts at index and shifts later elements right; an index equal to the size appends.
     */
    private void addStoreDetailGroup(
            int index, StoreDetailGroup value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoreDetailGroupIsMutable();
        storeDetailGroup_.add(index, value);
    }
    private void addStoreDetailGroup(
            StoreDetailGroup.Builder builderForValue) {
        ensureStoreDetailGroupIsMutable();
        storeDetailGroup_.add(builderForValue.build());
    }
    private void addStoreDetailGroup(
            int index, StoreDetailGroup.Builder builderForValue) {
        ensureStoreDetailGroupIsMutable();
        storeDetailGroup_.add(index, builderForValue.build());
    }
    /**
     * Appends the elements of values in iteration order after making the list modifiable.
     */
    private void addAllStoreDetailGroup(
            Iterable<? extends StoreDetailGroup> values) {
        ensureStoreDetailGroupIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(values, storeDetailGroup_);
    }
    /**
     * Swaps in the shared empty list instead of clearing in place, which works even when the
     * current list is unmodifiable.
     */
    private void clearStoreDetailGroup() {
        storeDetailGroup_ = emptyProtobufList();
    }
    /**
     * Removes the element at index and shifts later ones left; an out-of-range index throws from
     * the list.
     */
    private void removeStoreDetailGroup(int index) {
        ensureStoreDetailGroupIsMutable();
        storeDetailGroup_.remove(index);
    }

    /**
     * Writes each element as field 1 in list order; an empty list writes no bytes, which matches
     * the 0 that getSerializedSize returns for it.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        for (int i = 0; i < storeDetailGroup_.size(); i++) {
            output.writeMessage(1, storeDetailGroup_.get(i));
        }
    }

    /**
     * Caches the result in memoizedSerializedSize, where -1 means not yet computed. Each element
     * costs a tag byte, a length varint and its body, so a 5-byte group adds 1 + 1 + 5 = 7.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < storeDetailGroup_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(1, storeDetailGroup_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each parseFrom overload decodes into a new message using DEFAULT_INSTANCE as the prototype;
     * malformed input raises InvalidProtocolBufferException.
     */
    public static StoreDetailResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static StoreDetailResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreDetailResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static StoreDetailResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StoreDetailResponse parseFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreDetailResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes as one message, so several messages
     * can follow each other in one stream.
     */
    public static StoreDetailResponse parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static StoreDetailResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StoreDetailResponse parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StoreDetailResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builders start from the immutable default; the prototype variant then merges the given
     * message in, appending its groups to the empty list.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StoreDetailResponse prototype) {
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front for the message: each mutator calls copyOnWrite so the instance it edits is
     * not one already returned by build, then delegates to the message's private method and
     * returns this for chaining.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    StoreDetailResponse, Builder> implements
            StoreDetailResponseOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * Wraps the list in an unmodifiable view so callers cannot edit it directly and skip
         * copyOnWrite.
         */
        @Override
        public List<StoreDetailGroup> getStoreDetailGroupList() {
            return Collections.unmodifiableList(
                    instance.getStoreDetailGroupList());
        }
        @Override
        public int getStoreDetailGroupCount() {
            return instance.getStoreDetailGroupCount();
        }
        @Override
        public StoreDetailGroup getStoreDetailGroup(int index) {
            return instance.getStoreDetailGroup(index);
        }
        public Builder setStoreDetailGroup(
                int index, StoreDetailGroup value) {
            copyOnWrite();
            instance.setStoreDetailGroup(index, value);
            return this;
        }
        public Builder setStoreDetailGroup(
                int index, StoreDetailGroup.Builder builderForValue) {
            copyOnWrite();
            instance.setStoreDetailGroup(index, builderForValue);
            return this;
        }
        public Builder addStoreDetailGroup(StoreDetailGroup value) {
            copyOnWrite();
            instance.addStoreDetailGroup(value);
            return this;
        }
        public Builder addStoreDetailGroup(
                int index, StoreDetailGroup value) {
            copyOnWrite();
            instance.addStoreDetailGroup(index, value);
            return this;
        }
        public Builder addStoreDetailGroup(
                StoreDetailGroup.Builder builderForValue) {
            copyOnWrite();
            instance.addStoreDetailGroup(builderForValue);
            return this;
        }
        public Builder addStoreDetailGroup(
                int index, StoreDetailGroup.Builder builderForValue) {
            copyOnWrite();
            instance.addStoreDetailGroup(index, builderForValue);
            return this;
        }
        public Builder addAllStoreDetailGroup(
                Iterable<? extends StoreDetailGroup> values) {
            copyOnWrite();
            instance.addAllStoreDetailGroup(values);
            return this;
        }
        public Builder clearStoreDetailGroup() {
            copyOnWrite();
            instance.clearStoreDetailGroup();
            return this;
        }
        public Builder removeStoreDetailGroup(int index) {
            copyOnWrite();
            instance.removeStoreDetailGroup(index);
            return this;
        }
    }
    /**
     * Single entry point GeneratedMessageLite uses for creating instances, freezing, merging,
     * parsing and parser lookup; a MethodToInvoke not listed throws UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StoreDetailResponse();
            }
            // Returns a non-null value without inspecting any field.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Freezes the list, so later mutators must copy it before changing it.
            case MAKE_IMMUTABLE: {
                storeDetailGroup_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Combines the list with other's through the visitor; when the visitor merges, other's
            // groups are added after this one's.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                StoreDetailResponse other = (StoreDetailResponse) arg1;
                storeDetailGroup_ = visitor.visitList(storeDetailGroup_, other.storeDetailGroup_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            // Reads tags until end of input (tag 0) or until skipField returns false for an
            // end-group tag; unknown fields are skipped, not kept.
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
                            // Tag 10 is field 1 with wire type 2, (1 << 3) | 2; each occurrence
                            // appends one decoded group, so repeated entries pile up in stream
                            // order.
                            case 10: {
                                if (!storeDetailGroup_.isModifiable()) {
                                    storeDetailGroup_ =
                                            GeneratedMessageLite.mutableCopy(storeDetailGroup_);
                                }
                                storeDetailGroup_.add(
                                        input.readMessage(StoreDetailGroup.parser(), extensionRegistry));
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaches the partly filled message to the exception and wraps it in a
                    // RuntimeException, because dynamicMethod declares no checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Other I/O errors are turned into an InvalidProtocolBufferException that
                    // carries the same message text.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // A finished parse in MERGE_FROM_STREAM falls through to here, so that call returns
            // DEFAULT_INSTANCE while the parsed data stays in this.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Builds one shared parser on first request with double-checked locking; PARSER is
            // volatile so other threads see it fully built.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (StoreDetailResponse.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<StoreDetailResponse>(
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
     * Immutable empty message used as prototype for builders, parsers and clearing; the static
     * block freezes it through makeImmutable before publishing it.
     */
    private static final StoreDetailResponse DEFAULT_INSTANCE;
    static {
        StoreDetailResponse defaultInstance = new StoreDetailResponse();
        defaultInstance.makeImmutable();
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static StoreDetailResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<StoreDetailResponse> PARSER;

    /**
     * Returns the default instance's parser, which the GET_PARSER case creates on first use.
     */
    public static com.google.protobuf.Parser<StoreDetailResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
