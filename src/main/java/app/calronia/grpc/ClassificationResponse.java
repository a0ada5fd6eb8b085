/*
 * Holds a protobuf-lite message with two repeated fields and converts it to and from the wire
 * format. Field 1 is a list of Classification messages and field 2 is a list of strings. The
 * instance keeps both lists directly, and its private mutators change them in place. Those
 * mutators are reached only through Builder, which calls copyOnWrite first so that a message
 * already returned by build() is left as it was. The protobuf runtime calls dynamicMethod to
 * create instances and builders, freeze lists, merge and parse. The frozen DEFAULT_INSTANCE serves
 * as the prototype for parsing, for builders and for the lazily created parser.
 */
package app.calronia.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.util.List;

public final class ClassificationResponse extends
        com.google.protobuf.GeneratedMessageLite<
                ClassificationResponse, ClassificationResponse.Builder> implements
        ClassificationResponseOrBuilder {
    /**
     * Both lists start as the shared empty protobuf list, which cannot be modified, so the
     * ensure...IsMutable helpers must swap in a copy before the first write.
     */
    private ClassificationResponse() {
        classification_ = emptyProtobufList();
        authorList_ = emptyProtobufList();
    }

    public static final int CLASSIFICATION_FIELD_NUMBER = 1;
    /**
     * Backing list for field 1. It becomes read-only once MAKE_IMMUTABLE runs, so every write goes
     * through ensureClassificationIsMutable first.
     */
    private Internal.ProtobufList<Classification> classification_;
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    @java.lang.Override
    public List<Classification> getClassificationList() {
        // Returns the backing list itself, not a copy; Builder wraps it in an unmodifiable view
        // before handing it to callers.
        return classification_;
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    public List<? extends ClassificationOrBuilder>
    getClassificationOrBuilderList() {
        return classification_;
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    @java.lang.Override
    public int getClassificationCount() {
        return classification_.size();
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    @java.lang.Override
    public Classification getClassification(int index) {
        // The index is not checked here; an out-of-range index fails inside the list's get.
        return classification_.get(index);
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    public ClassificationOrBuilder getClassificationOrBuilder(
            int index) {
        return classification_.get(index);
    }
    /**
     * Copies only when the current list is frozen or is the shared empty list, so later adds on
     * the same instance reuse the copy made by the first.
     */
    private void ensureClassificationIsMutable() {
        if (!classification_.isModifiable()) {
            classification_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(classification_);
        }
    }

    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void setClassification(
            int index, Classification value) {
        // A null element is refused before the list is copied or changed, so a failed call leaves
        // the field as it was.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureClassificationIsMutable();
        classification_.set(index, value);
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void setClassification(
            int index, Classification.Builder builderForValue) {
        // Stores what builderForValue.build() returns at this moment, replacing the element at
        // index.
        ensureClassificationIsMutable();
        classification_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void addClassification(Classification value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureClassificationIsMutable();
        classification_.add(value);
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void addClassification(
            int index, Classification value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureClassificationIsMutable();
        // Inserts at index and shifts later elements right; an index equal to the current size
        // appends.
        classification_.add(index, value);
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void addClassification(
            Classification.Builder builderForValue) {
        ensureClassificationIsMutable();
        classification_.add(builderForValue.build());
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void addClassification(
            int index, Classification.Builder builderForValue) {
        ensureClassificationIsMutable();
        classification_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void addAllClassification(
            Iterable<? extends Classification> values) {
        ensureClassificationIsMutable();
        // Appends every element of values, in iteration order, after the list has been made
        // mutable.
        com.google.protobuf.AbstractMessageLite.addAll(
                values, classification_);
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void clearClassification() {
        // Replaces the list with the shared empty one instead of clearing in place, so a frozen
        // list that another message may hold is never modified.
        classification_ = emptyProtobufList();
    }
    /**
     * <code>repeated Classification classification = 1;</code>
     */
    private void removeClassification(int index) {
        ensureClassificationIsMutable();
        // Removes by position and shifts later elements left; an out-of-range index fails in the
        // list.
        classification_.remove(index);
    }

    public static final int AUTHORLIST_FIELD_NUMBER = 2;
    /**
     * Backing list for field 2, with the same freeze-then-copy rules as classification_.
     */
    private Internal.ProtobufList<String> authorList_;
    /**
     * <code>repeated string authorList = 2;</code>
     */
    @java.lang.Override
    public List<String>
    getAuthorListList() {
        return authorList_;
    }
    /**
     * <code>repeated string authorList = 2;</code>
     */
    @java.lang.Override
    public int getAuthorListCount() {
        return authorList_.size();
    }
    /**
     * <code>repeated string authorList = 2;</code>
     */
    @java.lang.Override
    public String getAuthorList(int index) {
        return authorList_.get(index);
    }
    /**
     * <code>repeated string authorList = 2;</code>
     */
    @java.lang.Override
    public ByteString
    getAuthorListBytes(int index) {
        // Encodes the stored String to UTF-8 on every call, so each call builds a new ByteString.
        return ByteString.copyFromUtf8(
                authorList_.get(index));
    }
    /**
     * Applies the same copy-before-write rule as ensureClassificationIsMutable, here for
     * authorList_.
     */
    private void ensureAuthorListIsMutable() {
        if (!authorList_.isModifiable()) {
            authorList_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(authorList_);
        }
    }

    /**
     * <code>repeated string authorList = 2;</code>
     */
    private void setAuthorList(
            int index, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureAuthorListIsMutable();
        authorList_.set(index, value);
    }
    /**
     * <code>repeated string authorList = 2;</code>
     */
    private void addAuthorList(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureAuthorListIsMutable();
        authorList_.add(value);
    }
    /**
     * <code>repeated string authorList = 2;</code>
     */
    private void addAllAuthorList(
            Iterable<String> values) {
        ensureAuthorListIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, authorList_);
    }
    /**
     * <code>repeated string authorList = 2;</code>
     */
    private void clearAuthorList() {
        authorList_ = emptyProtobufList();
    }
    /**
     * <code>repeated string authorList = 2;</code>
     */
    private void addAuthorListBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Rejects bytes that are not valid UTF-8 before the list is touched, because the value is
        // stored as a decoded String.
        checkByteStringIsUtf8(value);
        ensureAuthorListIsMutable();
        authorList_.add(value.toStringUtf8());
    }

    /**
     * Writes every field 1 element first, then every field 2 element, each with its own tag and in
     * list order. Empty lists write nothing.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        for (int i = 0; i < classification_.size(); i++) {
            // writeMessage emits the tag, then the nested message's length, then its bytes.
            output.writeMessage(1, classification_.get(i));
        }
        for (int i = 0; i < authorList_.size(); i++) {
            output.writeString(2, authorList_.get(i));
        }
    }

    public int getSerializedSize() {
        // -1 means the size has not been computed yet. Once computed, the cached size is reused,
        // so it only stays correct while the instance is not changed afterwards.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < classification_.size(); i++) {
            // computeMessageSize counts the tag, the length prefix and the nested message bytes.
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, classification_.get(i));
        }
        {
            // The strings are sized here without their tags, and all of their tags are added in
            // one step below.
            int dataSize = 0;
            for (int i = 0; i < authorList_.size(); i++) {
                dataSize += com.google.protobuf.CodedOutputStream
                        .computeStringSizeNoTag(authorList_.get(i));
            }
            size += dataSize;
            // Field 2 with wire type 2 has tag 18, which fits in a single varint byte, so each
            // element adds exactly one tag byte. For example, "ab" and "xyz" give (1+2) + (1+3) =
            // 7 data bytes plus 2 tag bytes, 9 in all.
            size += 1 * getAuthorListList().size();
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parse overload passes DEFAULT_INSTANCE to the runtime as the prototype for the new
     * message, and parsing then runs through the MERGE_FROM_STREAM case below.
     */
    public static ClassificationResponse parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ClassificationResponse parseFrom(
            ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClassificationResponse parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ClassificationResponse parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClassificationResponse parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ClassificationResponse parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * The delimited form first reads a varint length, then reads exactly that many bytes as one
     * message.
     */
    public static ClassificationResponse parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ClassificationResponse parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ClassificationResponse parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ClassificationResponse parseFrom(
            CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // toBuilder on the frozen default instance yields a Builder whose first write copies it,
        // so the default instance itself never changes.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ClassificationResponse prototype) {
        // Starts from an empty builder and merges prototype into it, so both lists are appended
        // onto empty lists and end up holding the prototype's elements.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each mutator calls copyOnWrite before delegating to the matching private method on instance,
     * then returns this so calls can be chained. Skipping copyOnWrite would let a later change
     * reach a message that build() has already returned.
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ClassificationResponse, Builder> implements
            ClassificationResponseOrBuilder {
        // Construct using app.calronia.grpc.ClassificationResponse.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>repeated Classification classification = 1;</code>
         */
        @java.lang.Override
        public List<Classification> getClassificationList() {
            // Wrapped in an unmodifiable view so callers cannot change the instance's list without
            // passing through copyOnWrite.
            return java.util.Collections.unmodifiableList(
                    instance.getClassificationList());
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        @java.lang.Override
        public int getClassificationCount() {
            return instance.getClassificationCount();
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        @java.lang.Override
        public Classification getClassification(int index) {
            return instance.getClassification(index);
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder setClassification(
                int index, Classification value) {
            copyOnWrite();
            instance.setClassification(index, value);
            return this;
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder setClassification(
                int index, Classification.Builder builderForValue) {
            copyOnWrite();
            instance.setClassification(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder addClassification(Classification value) {
            copyOnWrite();
            instance.addClassification(value);
            return this;
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder addClassification(
                int index, Classification value) {
            copyOnWrite();
            instance.addClassification(index, value);
            return this;
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder addClassification(
                Classification.Builder builderForValue) {
            copyOnWrite();
            instance.addClassification(builderForValue);
            return this;
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder addClassification(
                int index, Classification.Builder builderForValue) {
            copyOnWrite();
            instance.addClassification(index, builderForValue);
            return this;
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder addAllClassification(
                Iterable<? extends Classification> values) {
            copyOnWrite();
            instance.addAllClassification(values);
            return this;
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder clearClassification() {
            copyOnWrite();
            instance.clearClassification();
            return this;
        }
        /**
         * <code>repeated Classification classification = 1;</code>
         */
        public Builder removeClassification(int index) {
            copyOnWrite();
            instance.removeClassification(index);
            return this;
        }

        /**
         * <code>repeated string authorList = 2;</code>
         */
        @java.lang.Override
        public List<String>
        getAuthorListList() {
            // Applies the same read-only view as getClassificationList, here for field 2.
            return java.util.Collections.unmodifiableList(
                    instance.getAuthorListList());
        }
        /**
         * <code>repeated string authorList = 2;</code>
         */
        @java.lang.Override
        public int getAuthorListCount() {
            return instance.getAuthorListCount();
        }
        /**
         * <code>repeated string authorList = 2;</code>
         */
        @java.lang.Override
        public String getAuthorList(int index) {
            return instance.getAuthorList(index);
        }
        /**
         * <code>repeated string authorList = 2;</code>
         */
        @java.lang.Override
        public ByteString
        getAuthorListBytes(int index) {
            return instance.getAuthorListBytes(index);
        }
        /**
         * <code>repeated string authorList = 2;</code>
         */
        public Builder setAuthorList(
                int index, String value) {
            copyOnWrite();
            instance.setAuthorList(index, value);
            return this;
        }
        /**
         * <code>repeated string authorList = 2;</code>
         */
        public Builder addAuthorList(
                String value) {
            copyOnWrite();
            instance.addAuthorList(value);
            return this;
        }
        /**
         * <code>repeated string authorList = 2;</code>
         */
        public Builder addAllAuthorList(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllAuthorList(values);
            return this;
        }
        /**
         * <code>repeated string authorList = 2;</code>
         */
        public Builder clearAuthorList() {
            copyOnWrite();
            instance.clearAuthorList();
            return this;
        }
        /**
         * <code>repeated string authorList = 2;</code>
         */
        public Builder addAuthorListBytes(
                ByteString value) {
            // A null value or bytes that are not valid UTF-8 make the private method throw before
            // the list changes, though the copy has already been made by then.
            copyOnWrite();
            instance.addAuthorListBytes(value);
            return this;
        }
    }

    /**
     * The runtime calls this with one MethodToInvoke per generic operation; any operation not
     * listed falls out of the switch and throws UnsupportedOperationException.
     */
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ClassificationResponse();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; no field here is required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes both lists in place; after this, the ensure...IsMutable helpers copy
                // before any write.
                classification_.makeImmutable();
                authorList_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ClassificationResponse other = (ClassificationResponse) arg1;
                // visitList combines this list with other's; when merging, other's elements are
                // appended after this message's.
                classification_= visitor.visitList(classification_, other.classification_);
                authorList_= visitor.visitList(authorList_, other.authorList_);
                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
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
                    // Reads tag after tag until end of input, where readTag gives 0, or until
                    // skipField reports an end-group tag.
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped and their data is not kept.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited
                            // nested message; each occurrence appends one element.
                            case 10: {
                                if (!classification_.isModifiable()) {
                                    classification_ =
                                            com.google.protobuf.GeneratedMessageLite.mutableCopy(classification_);
                                }
                                classification_.add(
                                        input.readMessage(Classification.parser(), extensionRegistry));
                                break;
                            }
                            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2).
                            // readStringRequireUtf8 fails on invalid UTF-8 before the list is
                            // touched.
                            case 18: {
                                String s = input.readStringRequireUtf8();
                                if (!authorList_.isModifiable()) {
                                    authorList_ =
                                            com.google.protobuf.GeneratedMessageLite.mutableCopy(authorList_);
                                }
                                authorList_.add(s);
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // Attaches the partly filled message to the exception and wraps it unchecked,
                    // since dynamicMethod declares no checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Any other I/O error is rewrapped as InvalidProtocolBufferException with the
                    // same message, so callers always see the same exception type.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // After a successful parse, control falls through from MERGE_FROM_STREAM into this
            // case and returns the default instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the class: PARSER is volatile, so only one parser is
                // created, and a thread that sees it non-null also sees it fully built.
                if (PARSER == null) {    synchronized (ClassificationResponse.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Built once when the class loads and frozen at once. Its lists are therefore unmodifiable,
     * which is why every mutation path copies first.
     */
    private static final ClassificationResponse DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ClassificationResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ClassificationResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ClassificationResponse> PARSER;

    public static Parser<ClassificationResponse> parser() {
        // getParserForType reaches the GET_PARSER case above, which creates the parser on first
        // use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
