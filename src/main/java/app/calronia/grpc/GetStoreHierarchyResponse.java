/*
 * Holds a response message whose only field is a repeated list of StoreHierarchy entries under
 * field number 1, and converts it to and from the protobuf wire format with the lite runtime. Read
 * accessors hand out the list directly, while changes go through the nested Builder, which calls
 * copyOnWrite and then the private mutators on its own instance. Built messages and
 * DEFAULT_INSTANCE have their list frozen by MAKE_IMMUTABLE, so each private mutator that edits
 * the list in place first swaps in a modifiable copy. The lite runtime drives creation, merging
 * and stream parsing through dynamicMethod, starting from the shared DEFAULT_INSTANCE.
 */
package app.calronia.grpc;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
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
 * Protobuf type {@code GetStoreHierarchyResponse}
 */
public  final class GetStoreHierarchyResponse extends
        GeneratedMessageLite<
                GetStoreHierarchyResponse, GetStoreHierarchyResponse.Builder> implements
        GetStoreHierarchyResponseOrBuilder {
    private GetStoreHierarchyResponse() {
        // Starts from the shared empty list rather than a new one, so a message that never gets
        // entries allocates nothing; the first edit copies it through
        // ensureStoreHierarchyIsMutable.
        storeHierarchy_ = emptyProtobufList();
    }
    /**
     * Field number used both as the tag number in writeTo and getSerializedSize and, combined with
     * wire type 2, as the value 10 matched when parsing.
     */
    public static final int STOREHIERARCHY_FIELD_NUMBER = 1;
    /**
     * Reassigned rather than edited whenever it is frozen or shared, so readers holding an earlier
     * list are not affected by later builder changes.
     */
    private Internal.ProtobufList<StoreHierarchy> storeHierarchy_;
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    @java.lang.Override
    public List<StoreHierarchy> getStoreHierarchyList() {
        // Returns the live list without wrapping; on a built message it is frozen, so callers
        // cannot change it through this reference.
        return storeHierarchy_;
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    public List<? extends StoreHierarchyOrBuilder>
    getStoreHierarchyOrBuilderList() {
        return storeHierarchy_;
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    @java.lang.Override
    public int getStoreHierarchyCount() {
        // Zero for a fresh or cleared message, since both hold the empty list.
        return storeHierarchy_.size();
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    @java.lang.Override
    public StoreHierarchy getStoreHierarchy(int index) {
        // An index outside 0 to count minus one throws IndexOutOfBoundsException under the List
        // contract.
        return storeHierarchy_.get(index);
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    public StoreHierarchyOrBuilder getStoreHierarchyOrBuilder(
            int index) {
        return storeHierarchy_.get(index);
    }
    /**
     * Copies only when the current list is frozen or is the shared empty list; once a copy is
     * made, later edits on the same instance reuse it without copying again.
     */
    private void ensureStoreHierarchyIsMutable() {
        if (!storeHierarchy_.isModifiable()) {
            storeHierarchy_ =
                    GeneratedMessageLite.mutableCopy(storeHierarchy_);
        }
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void setStoreHierarchy(
            int index, StoreHierarchy value) {
        // Null entries are refused up front, because writeTo and getSerializedSize would otherwise
        // fail on them later.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoreHierarchyIsMutable();
        storeHierarchy_.set(index, value);
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void setStoreHierarchy(
            int index, StoreHierarchy.Builder builderForValue) {
        // No explicit null check here: a null builder fails on the build call, and whatever build
        // returns is stored.
        ensureStoreHierarchyIsMutable();
        storeHierarchy_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void addStoreHierarchy(StoreHierarchy value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoreHierarchyIsMutable();
        storeHierarchy_.add(value);
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void addStoreHierarchy(
            int index, StoreHierarchy value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureStoreHierarchyIsMutable();
        // Inserting shifts later entries up by one; an index equal to the size appends, and any
        // larger index throws.
        storeHierarchy_.add(index, value);
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void addStoreHierarchy(
            StoreHierarchy.Builder builderForValue) {
        ensureStoreHierarchyIsMutable();
        storeHierarchy_.add(builderForValue.build());
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void addStoreHierarchy(
            int index, StoreHierarchy.Builder builderForValue) {
        ensureStoreHierarchyIsMutable();
        storeHierarchy_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void addAllStoreHierarchy(
            Iterable<? extends StoreHierarchy> values) {
        ensureStoreHierarchyIsMutable();
        // The mutable copy is ensured first so the bulk add never writes into a frozen or shared
        // list.
        AbstractMessageLite.addAll(
                values, storeHierarchy_);
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void clearStoreHierarchy() {
        // Replaces the list instead of clearing it, so a list still shared with an earlier built
        // message keeps its entries.
        storeHierarchy_ = emptyProtobufList();
    }
    /**
     * <pre>
     *Repeated
     * </pre>
     *
     * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
     */
    private void removeStoreHierarchy(int index) {
        // Entries after the index shift down by one; an out-of-range index throws before anything
        // changes.
        ensureStoreHierarchyIsMutable();
        storeHierarchy_.remove(index);
    }
    @java.lang.Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Entries are written in list order, each as a length-delimited field 1; an empty list
        // writes nothing, giving a zero-byte message.
        for (int i = 0; i < storeHierarchy_.size(); i++) {
            output.writeMessage(1, storeHierarchy_.get(i));
        }
    }
    @java.lang.Override
    public int getSerializedSize() {
        // A stored value of -1 is treated as not yet computed; any other value is reused, which
        // holds only because built messages cannot change.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < storeHierarchy_.size(); i++) {
            // Each entry costs its tag, its length prefix and its body, so an entry whose body is
            // 5 bytes adds 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream.computeMessageSize(1, storeHierarchy_.get(i));
        }
        // Cached so writeTo callers that ask for the size before writing do not walk the list
        // twice.
        memoizedSerializedSize = size;
        return size;
    }

    public static GetStoreHierarchyResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // DEFAULT_INSTANCE serves only as the template for a fresh mutable message; malformed
        // bytes surface as InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static GetStoreHierarchyResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GetStoreHierarchyResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static GetStoreHierarchyResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GetStoreHierarchyResponse parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static GetStoreHierarchyResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes as one message, so
     * several messages can be read one after another from the same stream.
     */
    public static GetStoreHierarchyResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static GetStoreHierarchyResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static GetStoreHierarchyResponse parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static GetStoreHierarchyResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Each call yields a new builder over its own copy of the empty default, so builders never
        // share state.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(GetStoreHierarchyResponse prototype) {
        // Merging appends the prototype's entries to the empty list, so a prototype with 2 entries
        // gives a builder that starts with those 2.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code GetStoreHierarchyResponse}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    GetStoreHierarchyResponse, Builder> implements
            GetStoreHierarchyResponseOrBuilder {
        // Construct using GetStoreHierarchyResponse.newBuilder()
        private Builder() {
            // The builder keeps the default as its starting instance; copyOnWrite gives it a
            // private copy before the first change.
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        @java.lang.Override
        public List<StoreHierarchy> getStoreHierarchyList() {
            // Wrapped so a caller cannot edit the builder's list directly and bypass copyOnWrite.
            return Collections.unmodifiableList(
                    instance.getStoreHierarchyList());
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        @java.lang.Override
        public int getStoreHierarchyCount() {
            return instance.getStoreHierarchyCount();
        }/**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        @java.lang.Override
        public StoreHierarchy getStoreHierarchy(int index) {
            return instance.getStoreHierarchy(index);
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder setStoreHierarchy(
                int index, StoreHierarchy value) {
            // copyOnWrite must run before the instance is touched, otherwise a message already
            // returned by build could see this change.
            copyOnWrite();
            instance.setStoreHierarchy(index, value);
            return this;
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder setStoreHierarchy(
                int index, StoreHierarchy.Builder builderForValue) {
            copyOnWrite();
            instance.setStoreHierarchy(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder addStoreHierarchy(StoreHierarchy value) {
            copyOnWrite();
            instance.addStoreHierarchy(value);
            return this;
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder addStoreHierarchy(
                int index, StoreHierarchy value) {
            copyOnWrite();
            instance.addStoreHierarchy(index, value);
            return this;
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder addStoreHierarchy(
                StoreHierarchy.Builder builderForValue) {
            copyOnWrite();
            instance.addStoreHierarchy(builderForValue);
            return this;
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder addStoreHierarchy(
                int index, StoreHierarchy.Builder builderForValue) {
            copyOnWrite();
            instance.addStoreHierarchy(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder addAllStoreHierarchy(
                Iterable<? extends StoreHierarchy> values) {
            copyOnWrite();
            instance.addAllStoreHierarchy(values);
            return this;
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder clearStoreHierarchy() {
            // The copy is still taken first so the clear never reaches an instance already handed
            // out by build.
            copyOnWrite();
            instance.clearStoreHierarchy();
            return this;
        }
        /**
         * <pre>
         *Repeated
         * </pre>
         *
         * <code>repeated StoreHierarchy storeHierarchy = 1;</code>
         */
        public Builder removeStoreHierarchy(int index) {
            // Index checks happen in the instance's remove, after the copy has been taken.
            copyOnWrite();
            instance.removeStoreHierarchy(index);
            return this;
        }

    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        // Each operation the lite runtime asks for is answered here from the single list field,
        // with arg0 and arg1 meaning different things per case.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new GetStoreHierarchyResponse();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the list so later builder edits must copy it; used for DEFAULT_INSTANCE
                // and for messages returned by build.
                storeHierarchy_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                GetStoreHierarchyResponse other = (GetStoreHierarchyResponse) arg1;
                // The visitor decides how the two lists combine; its result replaces this
                // message's list whichever visitor is used.
                storeHierarchy_= visitor.visitList(storeHierarchy_, other.storeHierarchy_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {

                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                // Loops tag by tag until the input ends or a field cannot be skipped, adding one
                // entry per field 1 found.
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // A zero tag marks the end of the input, so parsing stops normally.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Tags for other fields are skipped and not kept; a false result
                                // ends the loop, as it does for an end-group tag.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // 10 is field number 1 shifted left by 3 and combined with wire type 2
                            // for length-delimited data, (1 << 3) | 2.
                            case 10: {
                                // Repeated occurrences of field 1 accumulate, so three such fields
                                // in the input produce a list of three entries in input order.
                                if (!storeHierarchy_.isModifiable()) {
                                    storeHierarchy_ =
                                            GeneratedMessageLite.mutableCopy(storeHierarchy_);
                                }
                                storeHierarchy_.add(
                                        input.readMessage(StoreHierarchy.parser(), extensionRegistry));
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached to the exception, so a caller can
                        // still reach the entries read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are turned into InvalidProtocolBufferException with
                        // the same text so callers see one exception type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // MERGE_FROM_STREAM has no return of its own, so after its loop ends control falls
            // through to here and this value is returned.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Checked twice, with the lock between, so concurrent first calls create only one
                // parser; PARSER is volatile so the finished object is visible to other threads.
                if (PARSER == null) {    synchronized (GetStoreHierarchyResponse.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<GetStoreHierarchyResponse>(
                                DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        // Reached for any operation none of the cases above handles.
        throw new UnsupportedOperationException();
    }


    /**
     * Shared by every static parse and builder entry point as the starting template, and returned
     * for an empty message.
     */
    private static final GetStoreHierarchyResponse DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new GetStoreHierarchyResponse();
        // Frozen at class load, so its empty list can be shared safely by new instances and
        // cleared lists without being changed.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static GetStoreHierarchyResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily on the first GET_PARSER request rather than at class load.
     */
    private static volatile Parser<GetStoreHierarchyResponse> PARSER;

    public static Parser<GetStoreHierarchyResponse> parser() {
        // Goes through getParserForType, which asks dynamicMethod for GET_PARSER, so this returns
        // the same lazily created parser each time.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
