/*
 * Protobuf-lite message types for a search history service: four messages that each carry one
 * string (three on field 1, one on field 2), two messages with no fields, a seven-field HistoryDoc
 * record, and two messages that each hold a repeated list of HistoryDoc. Each message keeps its
 * values in private fields whose private setters its nested Builder calls after copyOnWrite has
 * given the builder its own instance. Serialization writes only non-default values in field-number
 * order and caches the byte count. Parsing runs through dynamicMethod's MERGE_FROM_STREAM case,
 * which matches wire tags and skips unknown ones. The list messages parse each entry with
 * HistoryDoc's own parser.
 */
package protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the message classes and their accessor interfaces; the private constructor keeps it
 * from being instantiated, so everything in it is reached statically.
 */
public final class SearchHistoryServiceOuterClass {
    private SearchHistoryServiceOuterClass() {
    }

    /**
     * Message with one string, the id, carried as field 1. The constructor is private, so
     * instances come from newBuilder, the parseFrom family or the library's NEW_MUTABLE_INSTANCE
     * request.
     */
    public static final class DeleteHistoryRequest extends GeneratedMessageLite<DeleteHistoryRequest, DeleteHistoryRequest.Builder> implements DeleteHistoryRequestOrBuilder {
        /**
         * Field number of id; on the wire it combines with wire type 2 (length-delimited) into the
         * tag (1 << 3) | 2 = 10 that the parser matches.
         */
        public static final int ID_FIELD_NUMBER = 1;
        /**
         * Shared empty message used as the prototype for every parse and every new Builder. It is
         * frozen in the static block below, so nothing may write to its fields.
         */
        private static final DeleteHistoryRequest DEFAULT_INSTANCE = new DeleteHistoryRequest();
        /**
         * Created on the first GET_PARSER request; volatile so that a thread seeing a non-null
         * value also sees a fully built parser under the double-checked locking in dynamicMethod.
         */
        private static volatile Parser<DeleteHistoryRequest> PARSER = null;
        /**
         * Starts as the empty string and the setters refuse null, so id_ is never null and the
         * isEmpty checks in writeTo and getSerializedSize cannot fail on it.
         */
        private String id_ = "";

        static {
            // Freezes the default instance when the class loads, before any builder or parser can
            // take it as a prototype.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private DeleteHistoryRequest() {
        }

        /**
         * Resets id to the default instance's id, the initial empty string, which writeTo then
         * leaves out of the output.
         */
        private void clearId() {
            this.id_ = getDefaultInstance().getId();
        }

        public String getId() {
            return this.id_;
        }

        /**
         * Encodes id as UTF-8 into a new ByteString on every call, so the cost grows with the
         * string length; the byte count can exceed the character count, since one character
         * outside ASCII takes two or more bytes.
         */
        public ByteString getIdBytes() {
            return ByteString.copyFromUtf8(this.id_);
        }

        /**
         * Called only from Builder.setId after copyOnWrite. A null value throws
         * NullPointerException before any assignment, so the current id is kept.
         */
        private void setId(String value) {
            if (value != null) {
                this.id_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Checks that the bytes are valid UTF-8 before decoding them; invalid input throws and
         * leaves id_ as it was. A null value throws NullPointerException.
         */
        private void setIdBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.id_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Writes id as field 1 only when it is non-empty, so a default message writes zero bytes.
         * For an id of three ASCII characters the output is the tag byte 10, the length byte 3 and
         * the three characters.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.id_.isEmpty()) {
                output.writeString(1, getId());
            }
        }

        /**
         * Returns the cached byte count when memoizedSerializedSize is not -1, the value that
         * marks it as not yet computed. The cache is never reset here, so the result stays right
         * only while the message does not change, as on a built message.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.id_.isEmpty()) {
                // computeStringSize counts tag, length varint and UTF-8 bytes: a three-character
                // ASCII id gives 1 + 1 + 3 = 5, while a 200-character one needs a two-byte length
                // varint and gives 1 + 2 + 200 = 203.
                size2 = 0 + CodedOutputStream.computeStringSize(1, getId());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Every parseFrom overload hands DEFAULT_INSTANCE to the library as the prototype; the
         * library creates a new instance through dynamicMethod and fills it in MERGE_FROM_STREAM.
         * Malformed bytes or invalid UTF-8 end as InvalidProtocolBufferException.
         */
        public static DeleteHistoryRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DeleteHistoryRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DeleteHistoryRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DeleteHistoryRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream up to its end as one message; parseDelimitedFrom is the variant for
         * several messages sharing a stream.
         */
        public static DeleteHistoryRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteHistoryRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so messages written with
         * their length in front can be read one after another from the same stream.
         */
        public static DeleteHistoryRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteHistoryRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a CodedInputStream the caller already holds, reading until the loop in
         * MERGE_FROM_STREAM sees tag 0 or an end-group tag.
         */
        public static DeleteHistoryRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteHistoryRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder from the frozen default; the first setter call copies it, so the
         * default itself is never changed.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts from the default and merges the prototype in through the VISIT case, so a
         * non-empty id in the prototype carries over and an empty one leaves the empty default.
         */
        public static Builder newBuilder(DeleteHistoryRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Single entry point the protobuf-lite base class calls for creation, freezing, merging,
         * parsing and parser lookup; each MethodToInvoke case below answers one of those requests.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                // Fresh mutable instance used as the target of a parse or of a builder copy.
                case NEW_MUTABLE_INSTANCE:
                    return new DeleteHistoryRequest();
                // No field is required, so a non-null value is handed back, which the library
                // reads as initialized.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Nothing to freeze: the only field is a String, which is already immutable.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // The visitor in arg0 picks the resulting id from both values and their presence
                // flags, where a non-empty string counts as present; when merging, a non-empty id
                // in other replaces this one and an empty one leaves it.
                case VISIT:
                    DeleteHistoryRequest other = (DeleteHistoryRequest) arg1;
                    this.id_ = ((Visitor) arg0).visitString(!this.id_.isEmpty(), this.id_, !other.id_.isEmpty(), other.id_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                // Reads tags until readTag returns 0 at end of input or skipField returns false on
                // an end-group tag. Tag 10 is field 1 with wire type 2; if it appears twice, the
                // later value wins because each read overwrites id_. Any other tag is skipped and
                // its data dropped.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.id_ = input.readStringRequireUtf8();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled message is attached to the exception, which is
                            // wrapped in a RuntimeException so it can leave dynamicMethod, whose
                            // signature declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain I/O failures are turned into InvalidProtocolBufferException
                            // with the same message and the partial result, so a failed parse
                            // always reports one exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                // Breaks to the common return at the end of the method, which yields
                // DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE:
                    break;
                // Double-checked locking: the unlocked check avoids taking the class lock once
                // PARSER exists, and the second check inside the lock keeps two racing threads
                // from each creating one.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (DeleteHistoryRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                // Any MethodToInvoke value not listed above is refused with
                // UnsupportedOperationException.
                default:
                    throw new UnsupportedOperationException();
            }
            // Common exit for the cases that break, MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE.
            return DEFAULT_INSTANCE;
        }

        public static DeleteHistoryRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the parser that GET_PARSER creates lazily; repeated calls return the same
         * object.
         */
        public static Parser<DeleteHistoryRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Mutable front for DeleteHistoryRequest: it wraps a message in instance and calls
         * copyOnWrite before each change, so a message already returned by build is not altered.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<DeleteHistoryRequest, Builder> implements DeleteHistoryRequestOrBuilder {
            private Builder() {
                super(DeleteHistoryRequest.DEFAULT_INSTANCE);
            }

            public String getId() {
                return ((DeleteHistoryRequest) this.instance).getId();
            }

            public ByteString getIdBytes() {
                return ((DeleteHistoryRequest) this.instance).getIdBytes();
            }

            /**
             * copyOnWrite runs first so that the instance a previous build handed out stays
             * unchanged; the null check then happens in the message's setId.
             */
            public Builder setId(String value) {
                copyOnWrite();
                ((DeleteHistoryRequest) this.instance).setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                ((DeleteHistoryRequest) this.instance).clearId();
                return this;
            }

            /**
             * UTF-8 validation happens inside the message's setIdBytes after the copy, so an
             * exception leaves the copied instance holding its old id.
             */
            public Builder setIdBytes(ByteString value) {
                copyOnWrite();
                ((DeleteHistoryRequest) this.instance).setIdBytes(value);
                return this;
            }
        }
    }

    /**
     * Read-only view shared by DeleteHistoryRequest and its Builder, so code that only reads the
     * id can accept either.
     */
    public interface DeleteHistoryRequestOrBuilder extends MessageLiteOrBuilder {
        String getId();

        ByteString getIdBytes();
    }

    /**
     * Message carrying a single search key string as field 1, encoded and parsed like the id of
     * DeleteHistoryRequest.
     */
    public static final class SearchHistoryDocRequest extends GeneratedMessageLite<SearchHistoryDocRequest, SearchHistoryDocRequest.Builder> implements SearchHistoryDocRequestOrBuilder {
        private static final SearchHistoryDocRequest DEFAULT_INSTANCE = new SearchHistoryDocRequest();
        private static volatile Parser<SearchHistoryDocRequest> PARSER = null;
        /**
         * Field 1 again, so the parser looks for tag 10; bytes written by a DeleteHistoryRequest
         * would therefore parse into this message with the id landing in searchKey_.
         */
        public static final int SEARCHKEY_FIELD_NUMBER = 1;
        /**
         * Never null: it starts empty, and setSearchKey and setSearchKeyBytes refuse null.
         */
        private String searchKey_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SearchHistoryDocRequest() {
        }

        /**
         * Resetting to the default's empty value means writeTo leaves field 1 out entirely.
         */
        private void clearSearchKey() {
            this.searchKey_ = getDefaultInstance().getSearchKey();
        }

        public String getSearchKey() {
            return this.searchKey_;
        }

        /**
         * The byte length can differ from getSearchKey().length(): a key made of the single letter
         * é takes two UTF-8 bytes for that one character.
         */
        public ByteString getSearchKeyBytes() {
            return ByteString.copyFromUtf8(this.searchKey_);
        }

        /**
         * Only the Builder calls this, after copyOnWrite; null throws NullPointerException and
         * leaves the key as it was.
         */
        private void setSearchKey(String value) {
            if (value != null) {
                this.searchKey_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Bytes that are not valid UTF-8 are rejected before decoding, so searchKey_ only ever
         * holds text that writeString can encode back to the same bytes.
         */
        private void setSearchKeyBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.searchKey_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Empty keys are not written, so a message with an empty search key and one with no key
         * set produce the same zero bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.searchKey_.isEmpty()) {
                output.writeString(1, getSearchKey());
            }
        }

        /**
         * -1 marks the size as not yet computed. For a key made of one é: computeStringSize(1,
         * key) = 1 tag byte + 1 length byte + 2 UTF-8 bytes = 4.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.searchKey_.isEmpty()) {
                size2 = 0 + CodedOutputStream.computeStringSize(1, getSearchKey());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * All parse entry points pass DEFAULT_INSTANCE to the library as the prototype; the
         * library parses into a new instance, so the default is never written.
         */
        public static SearchHistoryDocRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchHistoryDocRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SearchHistoryDocRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchHistoryDocRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SearchHistoryDocRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryDocRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed variant: first a varint byte count, then that many message bytes, so one
         * stream can carry several messages back to back.
         */
        public static SearchHistoryDocRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryDocRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SearchHistoryDocRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryDocRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder begins empty; build() returns a message frozen through MAKE_IMMUTABLE.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's non-empty key onto an empty builder by merging.
         */
        public static Builder newBuilder(SearchHistoryDocRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Same dispatch as the other single-string messages, keyed on searchKey_.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SearchHistoryDocRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Merging keeps this key unless other has a non-empty one, in which case other's
                // key wins.
                case VISIT:
                    SearchHistoryDocRequest other = (SearchHistoryDocRequest) arg1;
                    this.searchKey_ = ((Visitor) arg0).visitString(!this.searchKey_.isEmpty(), this.searchKey_, !other.searchKey_.isEmpty(), other.searchKey_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                // The loop ends on tag 0 at end of input; tag 10 (field 1, length-delimited) fills
                // searchKey_ with UTF-8-checked text, and any other field is skipped rather than
                // stored.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.searchKey_ = input.readStringRequireUtf8();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Either failure path attaches the partly parsed message and rethrows
                            // unchecked, since dynamicMethod declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                // Lazily builds one parser for the class; PARSER is volatile, so the unlocked
                // first check sees a fully published object.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SearchHistoryDocRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static SearchHistoryDocRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SearchHistoryDocRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builder for SearchHistoryDocRequest; every mutator copies the wrapped instance first, so
         * messages already built from it keep their key.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<SearchHistoryDocRequest, Builder> implements SearchHistoryDocRequestOrBuilder {
            private Builder() {
                super(SearchHistoryDocRequest.DEFAULT_INSTANCE);
            }

            public String getSearchKey() {
                return ((SearchHistoryDocRequest) this.instance).getSearchKey();
            }

            public ByteString getSearchKeyBytes() {
                return ((SearchHistoryDocRequest) this.instance).getSearchKeyBytes();
            }

            /**
             * Returns this, so calls such as newBuilder().setSearchKey(key).build() chain into one
             * expression.
             */
            public Builder setSearchKey(String value) {
                copyOnWrite();
                ((SearchHistoryDocRequest) this.instance).setSearchKey(value);
                return this;
            }

            public Builder clearSearchKey() {
                copyOnWrite();
                ((SearchHistoryDocRequest) this.instance).clearSearchKey();
                return this;
            }

            public Builder setSearchKeyBytes(ByteString value) {
                copyOnWrite();
                ((SearchHistoryDocRequest) this.instance).setSearchKeyBytes(value);
                return this;
            }
        }
    }

    /**
     * Accessors for the single response string of DeleteHistoryResponse and its Builder.
     */
    public interface DeleteHistoryResponseOrBuilder extends MessageLiteOrBuilder {
        String getResponse();

        ByteString getResponseBytes();
    }

    /**
     * Read accessors for the seven HistoryDoc fields, shared by the message and its Builder; each
     * String getter has a ByteString twin that returns its UTF-8 encoding.
     */
    public interface HistoryDocOrBuilder extends MessageLiteOrBuilder {
        String getCreatedAt();

        ByteString getCreatedAtBytes();

        String getId();

        ByteString getIdBytes();

        boolean getIsActive();

        String getOrganizationId();

        ByteString getOrganizationIdBytes();

        String getSearchKey();

        ByteString getSearchKeyBytes();

        String getSearchType();

        ByteString getSearchTypeBytes();

        String getUserId();

        ByteString getUserIdBytes();
    }

    /**
     * Read access to the search resource that RecentHistoryDocRequest carries as field 2.
     */
    public interface RecentHistoryDocRequestOrBuilder extends MessageLiteOrBuilder {
        String getSearchResource();

        ByteString getSearchResourceBytes();
    }

    /**
     * Indexed and whole-list access to repeated HistoryDoc entries; valid indexes for
     * getHistoryDoc run from 0 to getHistoryDocCount() - 1.
     */
    public interface RecentHistoryDocResponseOrBuilder extends MessageLiteOrBuilder {
        HistoryDoc getHistoryDoc(int i);

        int getHistoryDocCount();

        List<HistoryDoc> getHistoryDocList();
    }

    /**
     * Read access to the search key of SearchHistoryDocRequest, as text or as UTF-8 bytes.
     */
    public interface SearchHistoryDocRequestOrBuilder extends MessageLiteOrBuilder {
        String getSearchKey();

        ByteString getSearchKeyBytes();
    }

    /**
     * Same shape as RecentHistoryDocResponseOrBuilder, for the list carried by
     * SearchHistoryDocResponse.
     */
    public interface SearchHistoryDocResponseOrBuilder extends MessageLiteOrBuilder {
        HistoryDoc getHistoryDoc(int i);

        int getHistoryDocCount();

        List<HistoryDoc> getHistoryDocList();
    }

    /**
     * No accessors: SearchHistoryRequest has no fields.
     */
    public interface SearchHistoryRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Likewise empty, matching the field-less SearchHistoryResponse.
     */
    public interface SearchHistoryResponseOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Message holding an ordered list of HistoryDoc entries as repeated field 1. Order is kept
     * through writing and parsing, and duplicates are allowed because entries are appended without
     * any check.
     */
    public static final class SearchHistoryDocResponse extends GeneratedMessageLite<SearchHistoryDocResponse, SearchHistoryDocResponse.Builder> implements SearchHistoryDocResponseOrBuilder {
        private static final SearchHistoryDocResponse DEFAULT_INSTANCE = new SearchHistoryDocResponse();
        /**
         * Field 1 with wire type 2 gives the tag 10 that each list entry carries on the wire.
         */
        public static final int HISTORYDOC_FIELD_NUMBER = 1;
        private static volatile Parser<SearchHistoryDocResponse> PARSER;
        /**
         * Starts as the library's shared empty list, which is not modifiable;
         * ensureHistoryDocIsMutable swaps in a mutable copy before the first change.
         */
        private Internal.ProtobufList<HistoryDoc> historyDoc_ = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SearchHistoryDocResponse() {
        }

        /**
         * Returns the internal list itself; on a built message MAKE_IMMUTABLE has frozen it, so
         * changes made through it are rejected.
         */
        public List<HistoryDoc> getHistoryDocList() {
            return this.historyDoc_;
        }

        /**
         * The same list typed as the read interface, which HistoryDoc implements.
         */
        public List<? extends HistoryDocOrBuilder> getHistoryDocOrBuilderList() {
            return this.historyDoc_;
        }

        public int getHistoryDocCount() {
            return this.historyDoc_.size();
        }

        /**
         * The index must lie in 0 to getHistoryDocCount() - 1; outside that range the list's get
         * throws IndexOutOfBoundsException.
         */
        public HistoryDoc getHistoryDoc(int index) {
            return this.historyDoc_.get(index);
        }

        public HistoryDocOrBuilder getHistoryDocOrBuilder(int index) {
            return this.historyDoc_.get(index);
        }

        /**
         * Copy on first write for the list: the shared empty list or a frozen one is replaced by a
         * mutable copy, and later calls find it modifiable and do nothing.
         */
        private void ensureHistoryDocIsMutable() {
            if (!this.historyDoc_.isModifiable()) {
                this.historyDoc_ = GeneratedMessageLite.mutableCopy(this.historyDoc_);
            }
        }

        /**
         * Replaces the entry at index; a null value throws NullPointerException before the list is
         * touched, and an out-of-range index throws from set.
         */
        private void setHistoryDoc(int index, HistoryDoc value) {
            if (value != null) {
                ensureHistoryDocIsMutable();
                this.historyDoc_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Builds the value from the given builder first, so the list stores a finished HistoryDoc
         * and later changes to that builder do not reach it.
         */
        private void setHistoryDoc(int index, HistoryDoc.Builder builderForValue) {
            ensureHistoryDocIsMutable();
            this.historyDoc_.set(index, builderForValue.build());
        }

        /**
         * Appends to the end; null throws NullPointerException before the list is copied or
         * changed.
         */
        private void addHistoryDoc(HistoryDoc value) {
            if (value != null) {
                ensureHistoryDocIsMutable();
                this.historyDoc_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Inserts at index and shifts later entries right; an index equal to the current size
         * appends.
         */
        private void addHistoryDoc(int index, HistoryDoc value) {
            if (value != null) {
                ensureHistoryDocIsMutable();
                this.historyDoc_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        private void addHistoryDoc(HistoryDoc.Builder builderForValue) {
            ensureHistoryDocIsMutable();
            this.historyDoc_.add(builderForValue.build());
        }

        private void addHistoryDoc(int index, HistoryDoc.Builder builderForValue) {
            ensureHistoryDocIsMutable();
            this.historyDoc_.add(index, builderForValue.build());
        }

        /**
         * Makes the list mutable once, then has the library append each element of values in
         * iteration order.
         */
        private void addAllHistoryDoc(Iterable<? extends HistoryDoc> values) {
            ensureHistoryDocIsMutable();
            AbstractMessageLite.addAll(values, this.historyDoc_);
        }

        /**
         * Swaps in the shared empty list rather than emptying the current one, so no mutable copy
         * is needed just to clear.
         */
        private void clearHistoryDoc() {
            this.historyDoc_ = emptyProtobufList();
        }

        /**
         * Removes the entry at index and shifts later ones left: removing index 0 from three
         * entries leaves the old entries 1 and 2 at positions 0 and 1.
         */
        private void removeHistoryDoc(int index) {
            ensureHistoryDocIsMutable();
            this.historyDoc_.remove(index);
        }

        /**
         * Writes each entry as its own field 1 record in list order; an empty list writes nothing.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.historyDoc_.size(); i++) {
                output.writeMessage(1, this.historyDoc_.get(i));
            }
        }

        /**
         * The size is the sum over entries of tag byte + length varint + nested size: two
         * HistoryDoc entries of 5 bytes each give (1 + 1 + 5) * 2 = 14. The result is cached, with
         * -1 meaning not yet computed.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            for (int i = 0; i < this.historyDoc_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(1, this.historyDoc_.get(i));
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Parses a whole ByteString; each field 1 record becomes one entry, parsed by
         * HistoryDoc.parser().
         */
        public static SearchHistoryDocResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchHistoryDocResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SearchHistoryDocResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchHistoryDocResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SearchHistoryDocResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryDocResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SearchHistoryDocResponse parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryDocResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SearchHistoryDocResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryDocResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Empty builder; entries added through it go into a list owned by the builder's own
         * instance.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merging the prototype appends its entries to the empty default list, so the builder
         * starts with the same entries in the same order.
         */
        public static Builder newBuilder(SearchHistoryDocResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Dispatch for the list message; unlike the single-string messages, MAKE_IMMUTABLE has
         * real work to do here.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SearchHistoryDocResponse();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the list so a built message cannot be changed through
                    // getHistoryDocList; builders copy it before writing.
                    this.historyDoc_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    // visitList combines the two lists; when merging, other's entries are appended
                    // after this message's entries.
                    this.historyDoc_ = ((Visitor) arg0).visitList(this.historyDoc_, ((SearchHistoryDocResponse) arg1).historyDoc_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1 as a length-delimited record. The list becomes
                                // mutable the first time an entry arrives, then readMessage reads
                                // the length prefix and parses exactly that many bytes with
                                // HistoryDoc's parser before the entry is appended.
                                if (tag == 10) {
                                    if (!this.historyDoc_.isModifiable()) {
                                        this.historyDoc_ = GeneratedMessageLite.mutableCopy(this.historyDoc_);
                                    }
                                    this.historyDoc_.add(input.readMessage(HistoryDoc.parser(), extensionRegistry));
                                    continue;
                                }
                                // Unknown tags are skipped; skipField returns false only for an
                                // end-group tag, which ends the loop.
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The exception carries the message parsed so far, including any
                            // entries already appended.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Created once, on the first request, under the class lock.
                    if (PARSER == null) {
                        synchronized (SearchHistoryDocResponse.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static SearchHistoryDocResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SearchHistoryDocResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builder for SearchHistoryDocResponse; each mutator copies the wrapped instance before
         * changing its list.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<SearchHistoryDocResponse, Builder> implements SearchHistoryDocResponseOrBuilder {
            private Builder() {
                super(SearchHistoryDocResponse.DEFAULT_INSTANCE);
            }

            public List<HistoryDoc> getHistoryDocList() {
                // Wraps the list in an unmodifiable view, so callers change entries only through
                // the builder's methods, which run copyOnWrite first.
                return Collections.unmodifiableList(((SearchHistoryDocResponse) this.instance).getHistoryDocList());
            }

            public int getHistoryDocCount() {
                return ((SearchHistoryDocResponse) this.instance).getHistoryDocCount();
            }

            public HistoryDoc getHistoryDoc(int index) {
                return ((SearchHistoryDocResponse) this.instance).getHistoryDoc(index);
            }

            /**
             * Replaces an entry after copyOnWrite; null values and out-of-range indexes are
             * refused by the message's setHistoryDoc.
             */
            public Builder setHistoryDoc(int index, HistoryDoc value) {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).setHistoryDoc(index, value);
                return this;
            }

            public Builder setHistoryDoc(int index, HistoryDoc.Builder builderForValue) {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).setHistoryDoc(index, builderForValue);
                return this;
            }

            public Builder addHistoryDoc(HistoryDoc value) {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).addHistoryDoc(value);
                return this;
            }

            public Builder addHistoryDoc(int index, HistoryDoc value) {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).addHistoryDoc(index, value);
                return this;
            }

            public Builder addHistoryDoc(HistoryDoc.Builder builderForValue) {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).addHistoryDoc(builderForValue);
                return this;
            }

            public Builder addHistoryDoc(int index, HistoryDoc.Builder builderForValue) {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).addHistoryDoc(index, builderForValue);
                return this;
            }

            /**
             * Appends all values in order after copying the instance.
             */
            public Builder addAllHistoryDoc(Iterable<? extends HistoryDoc> values) {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).addAllHistoryDoc(values);
                return this;
            }

            public Builder clearHistoryDoc() {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).clearHistoryDoc();
                return this;
            }

            /**
             * Index rules follow List.remove: 0 to count - 1, otherwise IndexOutOfBoundsException.
             */
            public Builder removeHistoryDoc(int index) {
                copyOnWrite();
                ((SearchHistoryDocResponse) this.instance).removeHistoryDoc(index);
                return this;
            }
        }
    }

    /**
     * Message carrying one string, the search resource, as field 2; field number 1 is not
     * declared, so data sent under field 1 is skipped on parse.
     */
    public static final class RecentHistoryDocRequest extends GeneratedMessageLite<RecentHistoryDocRequest, RecentHistoryDocRequest.Builder> implements RecentHistoryDocRequestOrBuilder {
        private static final RecentHistoryDocRequest DEFAULT_INSTANCE = new RecentHistoryDocRequest();
        private static volatile Parser<RecentHistoryDocRequest> PARSER = null;
        /**
         * Field 2 with wire type 2 gives the tag (2 << 3) | 2 = 18 matched in MERGE_FROM_STREAM.
         */
        public static final int SEARCHRESOURCE_FIELD_NUMBER = 2;
        /**
         * Never null; it starts empty and both setters reject null.
         */
        private String searchResource_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private RecentHistoryDocRequest() {
        }

        /**
         * Resets to the default's empty value, which writeTo leaves out.
         */
        private void clearSearchResource() {
            this.searchResource_ = getDefaultInstance().getSearchResource();
        }

        public String getSearchResource() {
            return this.searchResource_;
        }

        /**
         * Builds a new UTF-8 ByteString on every call.
         */
        public ByteString getSearchResourceBytes() {
            return ByteString.copyFromUtf8(this.searchResource_);
        }

        /**
         * Called by the Builder after copyOnWrite; null throws and leaves the field unchanged.
         */
        private void setSearchResource(String value) {
            if (value != null) {
                this.searchResource_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Invalid UTF-8 is rejected before decoding, so the field keeps text that writeString can
         * turn back into the same bytes.
         */
        private void setSearchResourceBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.searchResource_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Written under field 2 only when non-empty. A four-letter ASCII resource such as docs
         * goes out as tag byte 18, length byte 4, then the four letters.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.searchResource_.isEmpty()) {
                output.writeString(2, getSearchResource());
            }
        }

        /**
         * Cached after the first call; the four-letter example gives computeStringSize(2, value) =
         * 1 + 1 + 4 = 6.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.searchResource_.isEmpty()) {
                size2 = 0 + CodedOutputStream.computeStringSize(2, getSearchResource());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Parses into a new instance through the library, with DEFAULT_INSTANCE as the prototype.
         */
        public static RecentHistoryDocRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RecentHistoryDocRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RecentHistoryDocRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RecentHistoryDocRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RecentHistoryDocRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentHistoryDocRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read, for streams carrying several messages in a row.
         */
        public static RecentHistoryDocRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentHistoryDocRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RecentHistoryDocRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentHistoryDocRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder starts from the empty default and copies it on first change.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Carries over a non-empty resource from the prototype by merging it into the default.
         */
        public static Builder newBuilder(RecentHistoryDocRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Dispatch for the single-string message on field 2.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RecentHistoryDocRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // When merging, a non-empty resource in other replaces this one; an empty one
                // leaves it.
                case VISIT:
                    RecentHistoryDocRequest other = (RecentHistoryDocRequest) arg1;
                    this.searchResource_ = ((Visitor) arg0).visitString(!this.searchResource_.isEmpty(), this.searchResource_, !other.searchResource_.isEmpty(), other.searchResource_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 18 is field 2, length-delimited; the text must be valid
                                // UTF-8 or the parse fails, and a later occurrence overwrites an
                                // earlier one.
                                if (tag == 18) {
                                    this.searchResource_ = input.readStringRequireUtf8();
                                    continue;
                                }
                                // Every other tag, including one for field 1, is skipped and not
                                // kept.
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partly read message travels with the exception, wrapped so it
                            // can leave dynamicMethod unchecked.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Lazy, one-time creation of the parser under the class lock.
                    if (PARSER == null) {
                        synchronized (RecentHistoryDocRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static RecentHistoryDocRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RecentHistoryDocRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builder for RecentHistoryDocRequest; each change first copies the wrapped instance.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<RecentHistoryDocRequest, Builder> implements RecentHistoryDocRequestOrBuilder {
            private Builder() {
                super(RecentHistoryDocRequest.DEFAULT_INSTANCE);
            }

            public String getSearchResource() {
                return ((RecentHistoryDocRequest) this.instance).getSearchResource();
            }

            public ByteString getSearchResourceBytes() {
                return ((RecentHistoryDocRequest) this.instance).getSearchResourceBytes();
            }

            /**
             * Chainable setter; null is refused by the message's setSearchResource after the copy.
             */
            public Builder setSearchResource(String value) {
                copyOnWrite();
                ((RecentHistoryDocRequest) this.instance).setSearchResource(value);
                return this;
            }

            public Builder clearSearchResource() {
                copyOnWrite();
                ((RecentHistoryDocRequest) this.instance).clearSearchResource();
                return this;
            }

            public Builder setSearchResourceBytes(ByteString value) {
                copyOnWrite();
                ((RecentHistoryDocRequest) this.instance).setSearchResourceBytes(value);
                return this;
            }
        }
    }

    /**
     * Second list message, laid out like SearchHistoryDocResponse: HistoryDoc entries under
     * repeated field 1, kept in order.
     */
    public static final class RecentHistoryDocResponse extends GeneratedMessageLite<RecentHistoryDocResponse, RecentHistoryDocResponse.Builder> implements RecentHistoryDocResponseOrBuilder {
        private static final RecentHistoryDocResponse DEFAULT_INSTANCE = new RecentHistoryDocResponse();
        /**
         * One tag 10, (1 << 3) | 2, on the wire per entry.
         */
        public static final int HISTORYDOC_FIELD_NUMBER = 1;
        private static volatile Parser<RecentHistoryDocResponse> PARSER;
        /**
         * Shared empty list until the first change makes a mutable copy.
         */
        private Internal.ProtobufList<HistoryDoc> historyDoc_ = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private RecentHistoryDocResponse() {
        }

        /**
         * Live internal list; it is frozen on built messages.
         */
        public List<HistoryDoc> getHistoryDocList() {
            return this.historyDoc_;
        }

        public List<? extends HistoryDocOrBuilder> getHistoryDocOrBuilderList() {
            return this.historyDoc_;
        }

        /**
         * Number of entries; an empty message gives 0.
         */
        public int getHistoryDocCount() {
            return this.historyDoc_.size();
        }

        public HistoryDoc getHistoryDoc(int index) {
            return this.historyDoc_.get(index);
        }

        public HistoryDocOrBuilder getHistoryDocOrBuilder(int index) {
            return this.historyDoc_.get(index);
        }

        /**
         * Copies only when the list is not modifiable, so a run of adds copies once.
         */
        private void ensureHistoryDocIsMutable() {
            if (!this.historyDoc_.isModifiable()) {
                this.historyDoc_ = GeneratedMessageLite.mutableCopy(this.historyDoc_);
            }
        }

        /**
         * null throws NullPointerException; an out-of-range index throws from the list's set.
         */
        private void setHistoryDoc(int index, HistoryDoc value) {
            if (value != null) {
                ensureHistoryDocIsMutable();
                this.historyDoc_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        private void setHistoryDoc(int index, HistoryDoc.Builder builderForValue) {
            ensureHistoryDocIsMutable();
            this.historyDoc_.set(index, builderForValue.build());
        }

        /**
         * Appends after making the list mutable; null is refused first.
         */
        private void addHistoryDoc(HistoryDoc value) {
            if (value != null) {
                ensureHistoryDocIsMutable();
                this.historyDoc_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        private void addHistoryDoc(int index, HistoryDoc value) {
            if (value != null) {
                ensureHistoryDocIsMutable();
                this.historyDoc_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Stores the result of build(), not the builder, so later builder changes do not reach the
         * list.
         */
        private void addHistoryDoc(HistoryDoc.Builder builderForValue) {
            ensureHistoryDocIsMutable();
            this.historyDoc_.add(builderForValue.build());
        }

        private void addHistoryDoc(int index, HistoryDoc.Builder builderForValue) {
            ensureHistoryDocIsMutable();
            this.historyDoc_.add(index, builderForValue.build());
        }

        /**
         * Appends every element of values in iteration order after one mutable copy.
         */
        private void addAllHistoryDoc(Iterable<? extends HistoryDoc> values) {
            ensureHistoryDocIsMutable();
            AbstractMessageLite.addAll(values, this.historyDoc_);
        }

        /**
         * Replaces the list with the shared empty one instead of clearing it in place.
         */
        private void clearHistoryDoc() {
            this.historyDoc_ = emptyProtobufList();
        }

        /**
         * Later entries shift left by one after the removal.
         */
        private void removeHistoryDoc(int index) {
            ensureHistoryDocIsMutable();
            this.historyDoc_.remove(index);
        }

        /**
         * One field 1 record per entry; a message with no entries serializes to zero bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.historyDoc_.size(); i++) {
                output.writeMessage(1, this.historyDoc_.get(i));
            }
        }

        /**
         * With three entries of 5, 10 and 130 bytes: (1 + 1 + 5) + (1 + 1 + 10) + (1 + 2 + 130) =
         * 7 + 12 + 133 = 152, since a length of 130 needs a two-byte varint.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            for (int i = 0; i < this.historyDoc_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(1, this.historyDoc_.get(i));
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static RecentHistoryDocResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RecentHistoryDocResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RecentHistoryDocResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RecentHistoryDocResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RecentHistoryDocResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentHistoryDocResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RecentHistoryDocResponse parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentHistoryDocResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RecentHistoryDocResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentHistoryDocResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RecentHistoryDocResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Dispatch for the second list message, matching SearchHistoryDocResponse case by case.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RecentHistoryDocResponse();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Freezes the entry list when the message is built.
                case MAKE_IMMUTABLE:
                    this.historyDoc_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    // When merging, other's entries go after this message's own.
                    this.historyDoc_ = ((Visitor) arg0).visitList(this.historyDoc_, ((RecentHistoryDocResponse) arg1).historyDoc_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Each tag 10 record is parsed by HistoryDoc's parser and
                                // appended, after the list is made mutable the first time.
                                if (tag == 10) {
                                    if (!this.historyDoc_.isModifiable()) {
                                        this.historyDoc_ = GeneratedMessageLite.mutableCopy(this.historyDoc_);
                                    }
                                    this.historyDoc_.add(input.readMessage(HistoryDoc.parser(), extensionRegistry));
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (RecentHistoryDocResponse.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static RecentHistoryDocResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RecentHistoryDocResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builder for RecentHistoryDocResponse; all list changes go through copyOnWrite.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<RecentHistoryDocResponse, Builder> implements RecentHistoryDocResponseOrBuilder {
            private Builder() {
                super(RecentHistoryDocResponse.DEFAULT_INSTANCE);
            }

            /**
             * Read-only view, so the list is changed only through the builder methods.
             */
            public List<HistoryDoc> getHistoryDocList() {
                return Collections.unmodifiableList(((RecentHistoryDocResponse) this.instance).getHistoryDocList());
            }

            public int getHistoryDocCount() {
                return ((RecentHistoryDocResponse) this.instance).getHistoryDocCount();
            }

            public HistoryDoc getHistoryDoc(int index) {
                return ((RecentHistoryDocResponse) this.instance).getHistoryDoc(index);
            }

            public Builder setHistoryDoc(int index, HistoryDoc value) {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).setHistoryDoc(index, value);
                return this;
            }

            public Builder setHistoryDoc(int index, HistoryDoc.Builder builderForValue) {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).setHistoryDoc(index, builderForValue);
                return this;
            }

            public Builder addHistoryDoc(HistoryDoc value) {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).addHistoryDoc(value);
                return this;
            }

            public Builder addHistoryDoc(int index, HistoryDoc value) {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).addHistoryDoc(index, value);
                return this;
            }

            public Builder addHistoryDoc(HistoryDoc.Builder builderForValue) {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).addHistoryDoc(builderForValue);
                return this;
            }

            public Builder addHistoryDoc(int index, HistoryDoc.Builder builderForValue) {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).addHistoryDoc(index, builderForValue);
                return this;
            }

            /**
             * Copies the instance, then appends the values in order.
             */
            public Builder addAllHistoryDoc(Iterable<? extends HistoryDoc> values) {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).addAllHistoryDoc(values);
                return this;
            }

            public Builder clearHistoryDoc() {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).clearHistoryDoc();
                return this;
            }

            public Builder removeHistoryDoc(int index) {
                copyOnWrite();
                ((RecentHistoryDocResponse) this.instance).removeHistoryDoc(index);
                return this;
            }
        }
    }

    /**
     * Record of one stored search, with six string fields numbered 1 to 6 and one boolean as field
     * 7. Each field is written only when it differs from its default, empty string or false, so a
     * record with only id and isActive set encodes just those two.
     */
    public static final class HistoryDoc extends GeneratedMessageLite<HistoryDoc, HistoryDoc.Builder> implements HistoryDocOrBuilder {
        /**
         * Field numbers as they appear on the wire; each string field's tag is its number times 8
         * plus 2, and field 7, a varint, has tag 7 * 8 + 0 = 56.
         */
        public static final int CREATEDAT_FIELD_NUMBER = 6;
        public static final int ID_FIELD_NUMBER = 1;
        public static final int ISACTIVE_FIELD_NUMBER = 7;
        /**
         * Frozen shared empty record used as the prototype for builders and parsing.
         */
        private static final HistoryDoc DEFAULT_INSTANCE = new HistoryDoc();
        public static final int ORGANIZATIONID_FIELD_NUMBER = 4;
        private static volatile Parser<HistoryDoc> PARSER = null;
        public static final int SEARCHKEY_FIELD_NUMBER = 2;
        public static final int SEARCHTYPE_FIELD_NUMBER = 5;
        public static final int USERID_FIELD_NUMBER = 3;
        /**
         * The six string fields start empty and their setters reject null, so none is ever null.
         */
        private String createdAt_ = "";
        private String id_ = "";
        /**
         * Defaults to false; only true is written to the wire.
         */
        private boolean isActive_;
        private String organizationId_ = "";
        private String searchKey_ = "";
        private String searchType_ = "";
        private String userId_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private HistoryDoc() {
        }

        /**
         * Resets id to the default's empty value, which is then left out of the output.
         */
        private void clearId() {
            this.id_ = getDefaultInstance().getId();
        }

        public String getId() {
            return this.id_;
        }

        /**
         * UTF-8 encoding of id, built fresh on every call.
         */
        public ByteString getIdBytes() {
            return ByteString.copyFromUtf8(this.id_);
        }

        /**
         * null throws NullPointerException and keeps the current id.
         */
        private void setId(String value) {
            if (value != null) {
                this.id_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Rejects bytes that are not valid UTF-8 before decoding; null throws
         * NullPointerException.
         */
        private void setIdBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.id_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * The cleared key is empty and so is not written.
         */
        private void clearSearchKey() {
            this.searchKey_ = getDefaultInstance().getSearchKey();
        }

        public String getSearchKey() {
            return this.searchKey_;
        }

        public ByteString getSearchKeyBytes() {
            return ByteString.copyFromUtf8(this.searchKey_);
        }

        private void setSearchKey(String value) {
            if (value != null) {
                this.searchKey_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * UTF-8 is checked before the key is replaced, so a failure leaves the old key.
         */
        private void setSearchKeyBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.searchKey_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Resets the user id to the default's empty value.
         */
        private void clearUserId() {
            this.userId_ = getDefaultInstance().getUserId();
        }

        public String getUserId() {
            return this.userId_;
        }

        public ByteString getUserIdBytes() {
            return ByteString.copyFromUtf8(this.userId_);
        }

        private void setUserId(String value) {
            if (value != null) {
                this.userId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Same UTF-8 check and null rule as the other byte setters.
         */
        private void setUserIdBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.userId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Resets the organization id to the default's empty value.
         */
        private void clearOrganizationId() {
            this.organizationId_ = getDefaultInstance().getOrganizationId();
        }

        public String getOrganizationId() {
            return this.organizationId_;
        }

        public ByteString getOrganizationIdBytes() {
            return ByteString.copyFromUtf8(this.organizationId_);
        }

        private void setOrganizationId(String value) {
            if (value != null) {
                this.organizationId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Invalid UTF-8 or null throws and leaves organizationId_ unchanged.
         */
        private void setOrganizationIdBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.organizationId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Resets the search type to the default's empty value.
         */
        private void clearSearchType() {
            this.searchType_ = getDefaultInstance().getSearchType();
        }

        public String getSearchType() {
            return this.searchType_;
        }

        public ByteString getSearchTypeBytes() {
            return ByteString.copyFromUtf8(this.searchType_);
        }

        private void setSearchType(String value) {
            if (value != null) {
                this.searchType_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Validates UTF-8 before replacing the search type.
         */
        private void setSearchTypeBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.searchType_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * createdAt is held as plain text; nothing here parses it or checks its format.
         */
        private void clearCreatedAt() {
            this.createdAt_ = getDefaultInstance().getCreatedAt();
        }

        public String getCreatedAt() {
            return this.createdAt_;
        }

        public ByteString getCreatedAtBytes() {
            return ByteString.copyFromUtf8(this.createdAt_);
        }

        /**
         * null throws NullPointerException; any other string, including an empty one, is stored as
         * given.
         */
        private void setCreatedAt(String value) {
            if (value != null) {
                this.createdAt_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setCreatedAtBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.createdAt_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Returns false both when the flag was never set and when it was set to false; the wire
         * form cannot tell these apart.
         */
        public boolean getIsActive() {
            return this.isActive_;
        }

        private void setIsActive(boolean value) {
            this.isActive_ = value;
        }

        /**
         * Resetting to false removes field 7 from the output.
         */
        private void clearIsActive() {
            this.isActive_ = false;
        }

        /**
         * Writes fields in number order 1 to 7, skipping empty strings and a false flag. Example:
         * id a1 with isActive true produces the bytes 10, 2, a, 1, then 56, 1, six bytes in all.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.id_.isEmpty()) {
                output.writeString(1, getId());
            }
            if (!this.searchKey_.isEmpty()) {
                output.writeString(2, getSearchKey());
            }
            if (!this.userId_.isEmpty()) {
                output.writeString(3, getUserId());
            }
            if (!this.organizationId_.isEmpty()) {
                output.writeString(4, getOrganizationId());
            }
            if (!this.searchType_.isEmpty()) {
                output.writeString(5, getSearchType());
            }
            if (!this.createdAt_.isEmpty()) {
                output.writeString(6, getCreatedAt());
            }
            // isActive goes out as a varint bool only when true, since false is what a reader
            // assumes when the field is absent.
            boolean isActive = this.isActive_;
            if (isActive) {
                output.writeBool(7, isActive);
            }
        }

        /**
         * Each present string adds tag + length varint + UTF-8 bytes, and a true isActive adds
         * computeBoolSize(7, true) = 2. For the id a1 example: 1 + 1 + 2 = 4, plus 2, giving 6,
         * cached afterwards.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.id_.isEmpty()) {
                size2 = 0 + CodedOutputStream.computeStringSize(1, getId());
            }
            if (!this.searchKey_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, getSearchKey());
            }
            if (!this.userId_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(3, getUserId());
            }
            if (!this.organizationId_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(4, getOrganizationId());
            }
            if (!this.searchType_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(5, getSearchType());
            }
            if (!this.createdAt_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(6, getCreatedAt());
            }
            boolean isActive = this.isActive_;
            if (isActive) {
                size2 += CodedOutputStream.computeBoolSize(7, isActive);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Parses a whole ByteString into a new record through the library.
         */
        public static HistoryDoc parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HistoryDoc parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HistoryDoc parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HistoryDoc parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HistoryDoc parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static HistoryDoc parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static HistoryDoc parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static HistoryDoc parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static HistoryDoc parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static HistoryDoc parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder starting from the empty record.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges the prototype's non-default fields onto the empty record.
         */
        public static Builder newBuilder(HistoryDoc prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Dispatch for the seven-field record; every field is a String or a boolean, so
         * MAKE_IMMUTABLE has nothing to freeze.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new HistoryDoc();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Each string uses non-empty as its presence flag; when merging, each non-empty
                // string in other replaces the matching one here, while an empty one leaves this
                // record's value.
                case VISIT:
                    HistoryDoc other = (HistoryDoc) arg1;
                    Visitor visitor = (Visitor) arg0;
                    this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !other.id_.isEmpty(), other.id_);
                    this.searchKey_ = visitor.visitString(!this.searchKey_.isEmpty(), this.searchKey_, !other.searchKey_.isEmpty(), other.searchKey_);
                    this.userId_ = visitor.visitString(!this.userId_.isEmpty(), this.userId_, !other.userId_.isEmpty(), other.userId_);
                    this.organizationId_ = visitor.visitString(!this.organizationId_.isEmpty(), this.organizationId_, !other.organizationId_.isEmpty(), other.organizationId_);
                    this.searchType_ = visitor.visitString(!this.searchType_.isEmpty(), this.searchType_, !other.searchType_.isEmpty(), other.searchType_);
                    this.createdAt_ = visitor.visitString(!this.createdAt_.isEmpty(), this.createdAt_, !other.createdAt_.isEmpty(), other.createdAt_);
                    // For the boolean the value itself serves as the presence flag, because true
                    // is the only value that differs from the default; merging therefore turns
                    // isActive on when other's is true but never turns it off.
                    this.isActive_ = visitor.visitBoolean(this.isActive_, this.isActive_, other.isActive_, other.isActive_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                // Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6, length-delimited, each (n <<
                // 3) | 2; tag 56 is field 7 as a varint. Each read overwrites, so a repeated field
                // keeps its last value, fields may arrive in any order, and unknown tags are
                // skipped.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.id_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 18) {
                                    this.searchKey_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 26) {
                                    this.userId_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 34) {
                                    this.organizationId_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 42) {
                                    this.searchType_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 50) {
                                    this.createdAt_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 56) {
                                    // readBool treats any non-zero varint as true.
                                    this.isActive_ = input.readBool();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled record is attached to the exception before it
                            // leaves unchecked.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Parser created once, lazily, under the class lock.
                    if (PARSER == null) {
                        synchronized (HistoryDoc.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static HistoryDoc getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<HistoryDoc> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builder for HistoryDoc; every setter and clearer copies the wrapped record first.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<HistoryDoc, Builder> implements HistoryDocOrBuilder {
            private Builder() {
                super(HistoryDoc.DEFAULT_INSTANCE);
            }

            public String getId() {
                return ((HistoryDoc) this.instance).getId();
            }

            public ByteString getIdBytes() {
                return ((HistoryDoc) this.instance).getIdBytes();
            }

            /**
             * Chainable; copyOnWrite keeps records already built from this builder unchanged.
             */
            public Builder setId(String value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                ((HistoryDoc) this.instance).clearId();
                return this;
            }

            /**
             * UTF-8 validation happens in the record's setIdBytes after the copy.
             */
            public Builder setIdBytes(ByteString value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setIdBytes(value);
                return this;
            }

            public String getSearchKey() {
                return ((HistoryDoc) this.instance).getSearchKey();
            }

            public ByteString getSearchKeyBytes() {
                return ((HistoryDoc) this.instance).getSearchKeyBytes();
            }

            public Builder setSearchKey(String value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setSearchKey(value);
                return this;
            }

            public Builder clearSearchKey() {
                copyOnWrite();
                ((HistoryDoc) this.instance).clearSearchKey();
                return this;
            }

            public Builder setSearchKeyBytes(ByteString value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setSearchKeyBytes(value);
                return this;
            }

            public String getUserId() {
                return ((HistoryDoc) this.instance).getUserId();
            }

            public ByteString getUserIdBytes() {
                return ((HistoryDoc) this.instance).getUserIdBytes();
            }

            /**
             * null is refused by the record's setUserId after copyOnWrite.
             */
            public Builder setUserId(String value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setUserId(value);
                return this;
            }

            public Builder clearUserId() {
                copyOnWrite();
                ((HistoryDoc) this.instance).clearUserId();
                return this;
            }

            public Builder setUserIdBytes(ByteString value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setUserIdBytes(value);
                return this;
            }

            public String getOrganizationId() {
                return ((HistoryDoc) this.instance).getOrganizationId();
            }

            public ByteString getOrganizationIdBytes() {
                return ((HistoryDoc) this.instance).getOrganizationIdBytes();
            }

            /**
             * Copies, then sets the organization id; null throws.
             */
            public Builder setOrganizationId(String value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setOrganizationId(value);
                return this;
            }

            public Builder clearOrganizationId() {
                copyOnWrite();
                ((HistoryDoc) this.instance).clearOrganizationId();
                return this;
            }

            public Builder setOrganizationIdBytes(ByteString value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setOrganizationIdBytes(value);
                return this;
            }

            public String getSearchType() {
                return ((HistoryDoc) this.instance).getSearchType();
            }

            public ByteString getSearchTypeBytes() {
                return ((HistoryDoc) this.instance).getSearchTypeBytes();
            }

            /**
             * Copies, then sets the search type; null throws.
             */
            public Builder setSearchType(String value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setSearchType(value);
                return this;
            }

            public Builder clearSearchType() {
                copyOnWrite();
                ((HistoryDoc) this.instance).clearSearchType();
                return this;
            }

            public Builder setSearchTypeBytes(ByteString value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setSearchTypeBytes(value);
                return this;
            }

            public String getCreatedAt() {
                return ((HistoryDoc) this.instance).getCreatedAt();
            }

            public ByteString getCreatedAtBytes() {
                return ((HistoryDoc) this.instance).getCreatedAtBytes();
            }

            /**
             * Copies, then stores createdAt as given text.
             */
            public Builder setCreatedAt(String value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setCreatedAt(value);
                return this;
            }

            public Builder clearCreatedAt() {
                copyOnWrite();
                ((HistoryDoc) this.instance).clearCreatedAt();
                return this;
            }

            public Builder setCreatedAtBytes(ByteString value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setCreatedAtBytes(value);
                return this;
            }

            public boolean getIsActive() {
                return ((HistoryDoc) this.instance).getIsActive();
            }

            /**
             * Setting false gives the same bytes as clearIsActive, since false is not written.
             */
            public Builder setIsActive(boolean value) {
                copyOnWrite();
                ((HistoryDoc) this.instance).setIsActive(value);
                return this;
            }

            public Builder clearIsActive() {
                copyOnWrite();
                ((HistoryDoc) this.instance).clearIsActive();
                return this;
            }
        }
    }

    /**
     * Message with no fields: it always serializes to zero bytes, and parsing accepts any
     * well-formed input by skipping every field.
     */
    public static final class SearchHistoryRequest extends GeneratedMessageLite<SearchHistoryRequest, SearchHistoryRequest.Builder> implements SearchHistoryRequestOrBuilder {
        private static final SearchHistoryRequest DEFAULT_INSTANCE = new SearchHistoryRequest();
        private static volatile Parser<SearchHistoryRequest> PARSER;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SearchHistoryRequest() {
        }

        /**
         * Nothing to write, since there are no fields.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        }

        /**
         * The size is always 0; it is still cached so later calls return at once.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            this.memoizedSerializedSize = 0;
            return 0;
        }

        /**
         * Parsed results always match the empty default in content, since every field read is
         * discarded.
         */
        public static SearchHistoryRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchHistoryRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SearchHistoryRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchHistoryRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SearchHistoryRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SearchHistoryRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SearchHistoryRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SearchHistoryRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Dispatch for the field-less message; most cases have nothing to do.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SearchHistoryRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // No fields to combine, so merging changes nothing.
                case VISIT:
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Skips every field until tag 0 or an end-group tag ends the loop.
                            if (tag != 0 && input.skipField(tag)) {
                                continue;
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SearchHistoryRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static SearchHistoryRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SearchHistoryRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Offers only the inherited build and merge methods; there is nothing to set.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<SearchHistoryRequest, Builder> implements SearchHistoryRequestOrBuilder {
            private Builder() {
                super(SearchHistoryRequest.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Second message with no fields, built and parsed like SearchHistoryRequest.
     */
    public static final class SearchHistoryResponse extends GeneratedMessageLite<SearchHistoryResponse, SearchHistoryResponse.Builder> implements SearchHistoryResponseOrBuilder {
        private static final SearchHistoryResponse DEFAULT_INSTANCE = new SearchHistoryResponse();
        private static volatile Parser<SearchHistoryResponse> PARSER;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SearchHistoryResponse() {
        }

        /**
         * Writes nothing; the message has no fields.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        }

        /**
         * Always 0 bytes, cached after the first call.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            this.memoizedSerializedSize = 0;
            return 0;
        }

        public static SearchHistoryResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchHistoryResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SearchHistoryResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchHistoryResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SearchHistoryResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SearchHistoryResponse parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SearchHistoryResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SearchHistoryResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SearchHistoryResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SearchHistoryResponse();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Nothing to merge.
                case VISIT:
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Any field in the input is skipped; the loop stops at tag 0 or an
                            // end-group tag.
                            if (tag != 0 && input.skipField(tag)) {
                                continue;
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SearchHistoryResponse.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static SearchHistoryResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SearchHistoryResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builder with no setters, as the message has no fields.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<SearchHistoryResponse, Builder> implements SearchHistoryResponseOrBuilder {
            private Builder() {
                super(SearchHistoryResponse.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Message returning one string, response, as field 1 under tag 10.
     */
    public static final class DeleteHistoryResponse extends GeneratedMessageLite<DeleteHistoryResponse, DeleteHistoryResponse.Builder> implements DeleteHistoryResponseOrBuilder {
        private static final DeleteHistoryResponse DEFAULT_INSTANCE = new DeleteHistoryResponse();
        private static volatile Parser<DeleteHistoryResponse> PARSER = null;
        public static final int RESPONSE_FIELD_NUMBER = 1;
        /**
         * Never null; it starts empty and the setters refuse null.
         */
        private String response_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private DeleteHistoryResponse() {
        }

        /**
         * Resets to the default's empty value, which is not written.
         */
        private void clearResponse() {
            this.response_ = getDefaultInstance().getResponse();
        }

        public String getResponse() {
            return this.response_;
        }

        /**
         * Fresh UTF-8 ByteString on every call.
         */
        public ByteString getResponseBytes() {
            return ByteString.copyFromUtf8(this.response_);
        }

        /**
         * Called by the Builder after copyOnWrite; null throws and keeps the current value.
         */
        private void setResponse(String value) {
            if (value != null) {
                this.response_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Invalid UTF-8 is rejected before the response is replaced.
         */
        private void setResponseBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.response_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * An empty response writes nothing; a two-character ASCII response such as ok writes 10,
         * 2, o, k.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.response_.isEmpty()) {
                output.writeString(1, getResponse());
            }
        }

        /**
         * For that two-character example: 1 + 1 + 2 = 4 bytes, cached after the first call.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.response_.isEmpty()) {
                size2 = 0 + CodedOutputStream.computeStringSize(1, getResponse());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static DeleteHistoryResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DeleteHistoryResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DeleteHistoryResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DeleteHistoryResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DeleteHistoryResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteHistoryResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DeleteHistoryResponse parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteHistoryResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DeleteHistoryResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteHistoryResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DeleteHistoryResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Dispatch for the single-string response message.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DeleteHistoryResponse();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // When merging, a non-empty response in other replaces this one.
                case VISIT:
                    DeleteHistoryResponse other = (DeleteHistoryResponse) arg1;
                    this.response_ = ((Visitor) arg0).visitString(!this.response_.isEmpty(), this.response_, !other.response_.isEmpty(), other.response_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1, length-delimited; the text must be valid
                                // UTF-8, and a later occurrence overwrites an earlier one.
                                if (tag == 10) {
                                    this.response_ = input.readStringRequireUtf8();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Lazy, one-time parser creation under the class lock.
                    if (PARSER == null) {
                        synchronized (DeleteHistoryResponse.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static DeleteHistoryResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DeleteHistoryResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builder for DeleteHistoryResponse; each change copies the wrapped instance first.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<DeleteHistoryResponse, Builder> implements DeleteHistoryResponseOrBuilder {
            private Builder() {
                super(DeleteHistoryResponse.DEFAULT_INSTANCE);
            }

            public String getResponse() {
                return ((DeleteHistoryResponse) this.instance).getResponse();
            }

            public ByteString getResponseBytes() {
                return ((DeleteHistoryResponse) this.instance).getResponseBytes();
            }

            /**
             * Chainable; the null check runs in the message's setResponse after the copy.
             */
            public Builder setResponse(String value) {
                copyOnWrite();
                ((DeleteHistoryResponse) this.instance).setResponse(value);
                return this;
            }

            public Builder clearResponse() {
                copyOnWrite();
                ((DeleteHistoryResponse) this.instance).clearResponse();
                return this;
            }

            public Builder setResponseBytes(ByteString value) {
                copyOnWrite();
                ((DeleteHistoryResponse) this.instance).setResponseBytes(value);
                return this;
            }
        }
    }

    /**
     * Nothing to register: none of the messages here declares extensions, so the registry is left
     * as it was.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
