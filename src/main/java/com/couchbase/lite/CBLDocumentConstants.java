/*
 * Gathers the property names, fixed text values and small integer codes that the app uses to read
 * and write fields in its book, shelf, store, link, note, call-sharing and paint-board documents,
 * so code writing a field and code reading it can name one shared constant. There is no behaviour
 * and no instance state: every member is static, and most are final compile-time constants whose
 * literals Java copies into each class that refers to them, so changing one means recompiling
 * those classes. Many constants repeat a literal held by another name, and several integer codes
 * reuse a number from a different group, so a value's meaning depends on the key that carries it.
 */
package com.couchbase.lite;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would hold
 * nothing, since every field is static.
 */
public class CBLDocumentConstants {

	/**
	 * Shelf type texts; the two "created" forms differ only in the case of the first letter, and
	 * String.equals is case-sensitive, so a comparison matches only the exact form stored.
	 */
	public static final String DEFAULT_SHELF_TYPE = "Default";
	public static final String CREATED_SHELF_TYPE = "Created";
	public static final String CREATED_WEB_SHELF_TYPE = "created";
	/**
	 * Same literal as TYPE_SHELF further down, so either name reads or writes the same value.
	 */
	public static final String CREATED_TYPE = "shelf";
	public static final String DATABASE_PASSWORD = "DATABASE_PASSWORD_PLACEHOLDER";

	/**
	 * Not final, so any code can reassign it and every reader sees the current value; it starts at
	 * 6, the same number as OPERATION_CODE_CLOSE_BOOK, ENABLE_VIDEO and
	 * CALLEE_RESPONSE_GOTCALLORANOTHERCALL_BUSY.
	 */
	public static int CLOSE_PAINT_BOARD = 6;

	public static final String CATEGORY = "category";
	/**
	 * USERID below holds the identical literal, so both names address one property.
	 */
	public static final String USER_ID = "userId";
	public static final String BOOKMARKS = "bookmarks";
	public static final String LASTOPENEDPAGE = "lastOpenedPage";
	public static final String TYPE = "type";
	public static final String CREATEDAT = "createdAt";
	public static final String COVER_PAGE = "coverPage";
	public static final String BOOKTYPE = "bookType";
	public static final String ISPRIVATE = "isPrivate";
	public static final String USERID = "userId";
	public static final String PAGEFROMBOOKMAXID = "pagefromBookMaxId";
	/**
	 * Despite its name this key is "colorValue", the same literal as NOTES_COLOR_VALUE.
	 */
	public static final String INTVALUE = "colorValue";
	public static final String PAGEID = "pageId";
	public static final String THUMBPATH = "thumbPath";
	public static final String THUMBURL = "thumbUrl";
	public static final String XML_VERSION = "xmlVersion";
	public static final String XML_MODIFIED_DATE = "modifiedSearchXmlDate";
	public static final String XML_SEARCH_URL = "xmlSearchUrl";
	public static final String POSITION = "position";
	public static final String PAGENUMBER = "pageNumber";
	public static final String EXPORTCOUNT = "exportCount";
	/**
	 * Uses underscores where most neighbouring keys are camelCase; map lookups compare the exact
	 * text, so the spelling here must match the stored field.
	 */
	public static final String EXPORT_WITH_BOOK = "export_with_book";

	public static final String EXPORT = "export";
	public static final String DESCRIPTION = "description";
	public static final String NOTES = "notes";
	/**
	 * Same literal as DOCUMENT_COL_ID, so either constant reaches the same property.
	 */
	public static final String NOTES__ID = "_id";
	/**
	 * "bId" is also held by DOCUMENT_BOOK_ID and DOCUMENT_COL_BID, while DOCUMENT_COL_BOOK_ID is
	 * the separate key "bookId".
	 */
	public static final String NOTES_BID = "bId";
	public static final String NOTES_BOOKTYPE = "bookType";
	public static final String NOTES_COLOR_VALUE = "colorValue";
	public static final String NOTES_CREATED_AT = "createdAt";
	public static final String NOTES_PAGEID = "pageId";
	public static final String NOTES_PAGETITLE = "pageTitle";
	/**
	 * All lower case, so it is a different key from THUMBNAIL_URL and DOCUMENT_THUMBNAIL_URL,
	 * which spell "thumbnailUrl".
	 */
	public static final String NOTES_THUMBNAIL_URL = "thumbnailurl";
	public static final String NOTES_TYPE = "type";
	/**
	 * The literal "description" is shared with DESCRIPTION and BOOK_STORE_DESCRIPTION.
	 */
	public static final String NOTE_DECRIPTION = "description";
	public static final String NOTE_TITLE = "title";
	public static final String ICON_COLOR = "icon_color";

	public static final String ICON = "icon";
	public static final String ICONTEXT = "iconText";
	/**
	 * MINDMAP and MINDMAPS differ by a trailing s and are two separate keys.
	 */
	public static final String MINDMAP = "mindmap";
	public static final String MINDMAPS = "mindmaps";
	/**
	 * These three are not final, so they are read at run time rather than copied into callers, and
	 * an assignment anywhere changes the key for all code that uses them.
	 */
	public static String ENRICHMENTID = "enrichmentId";
	public static String ENRICHMENTTYPE = "enrichmentType";
	public static String ENRICHMENTTITLE = "enrichmentTitle";
	/**
	 * Note the different stems: this key is "enrichmentPages" while the count key below is
	 * "enrichmentsCount" with an s after "enrichment".
	 */
	public static final String ENRICHMENT = "enrichmentPages";
	public static final String ENRICHMENTCOUNT = "enrichmentsCount";
	public static final String PUBLICEXPORTCOUNT = "publicExportCount";
	public static final String LINKS_COUNT = "linksCount";

	//application constants
	//constants for document id
	public static final String MINDMAP_ID = "“user.mindmaps”";
	public static final String BACKUP_SIZE = "backupSize";
	public static final String BACKUP_TIME = "backupTime";
	/**
	 * Two distinct keys, one for a content document id and one for a book-data document id.
	 */
	public static final String CONTENT_DOCID = "contentDocId";
	public static final String BOOK_DATA_DOC_ID = "bookDataDocId";
	public static final String USER_NAME = "sampleuser";

	public static final String ISDOWNLOADED = "isDownloaded";


	//------------------------------ Book information JSON Elements --------------------------------
	public static final String BOOK_INFO = "bookInfo";
	/**
	 * Key for the members element inside the book information JSON.
	 */
	public static final String BOOK_MEMBERS = "members";
	//----------------------------------------------------------------------------------------------

	//---------------------------------- Book JSON Elements ----------------------------------------
	public static final String PAGE_COUNT = "pageCount";
	public static final String BOOK_LANGUAGE = "language";
	public static final String BOOK_AUTHOR = "author";
	public static final String BOOK_PRODUCER = "producer";
	public static final String BOOK_CATEGORY = "bookCategory";
	/**
	 * The cover page URL is stored under "thumbnail", the same literal as the non-final THUMBNAIL
	 * field, and the download URL under "zipUrl".
	 */
	public static final String BOOK_COVERPAGE_URL = "thumbnail";
	public static final String BOOK_DOWNLOAD_URL = "zipUrl";
	/**
	 * Snake case "created_at" is a different key from the camelCase "createdAt" used by CREATEDAT
	 * and the other creation-time constants.
	 */
	public static final String BOOK_CREATED_AT = "created_at";
	public static final String BOOK_CREATOR = "creator";
	public static final String BOOK_TEMPLATE = "bookTemplate";
	public static final String BOOK_TEMPLATEID = "templateId";
	public static final String BOOK_TEMPLATENAME = "templateName";
	/**
	 * Paired with OPENBOOK ("open_book") further down; both use snake case.
	 */
	public static final String BOOK_CLOSE = "close_book";
	public static final String BOOK_FAVORITE = "isFavorite";
	public static final String BOOK_LAST_OPENED = "lastOpened";
	/**
	 * The value is "bookOpentype" with a lower-case t, and lookups must match that exactly.
	 */
	public static final String BOOK_OPEN_TYPE = "bookOpentype";
	public static final String BOOK_SERVER_THUMB_URL = "serverThumbUrl";
	/**
	 * "storeid" in lower case is a different key from STOREID, which spells "storeId".
	 */
	public static final String BOOK_STOREID = "storeid";
	public static final String BOOK_STORE_DESCRIPTION = "description";

    //----------------------------------------------------------------------------------------------

//------------------------------------- Download JSON Elements ---------------------------------//
	public static final String TYPE_ID = "typeId";

	/**
	 * Download-tracking keys: one for the book ids being downloaded, one for their status and one
	 * for the book's type.
	 */
	public static final String DOWNLOADING_BIDS = "downloadingBids";
	public static final String DOWNLOADING_BOOK_STATUS = "downloadingBookStatus";
	public static final String TYPE_OF_THE_BOOK = "typeOfTheBook";
//---------------------------------------------------------------------------------------------//
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String YOUTUBE = "youtube";
	public static final String TIME = "time";
	public static final String WEB_RTC = "webrtc";

	/**
	 * The link list lives under "links"; the keys that follow name fields inside each link entry,
	 * and most carry a "link_" prefix.
	 */
	public static final String LINKDATAARRAYLIST = "links";
	/**
	 * LINK_ID and LINK_TYPE are not final, so their values can be replaced at run time and are not
	 * inlined into callers.
	 */
	public static String LINK_ID = "link_id";
	public static final String LINK_URL = "link_url";
	public static final String LINK_PASSWORD = "link_password";
	public static final String LINK_ENRICHEXPORTID = "link_publicExportId";
	public static String LINK_TYPE = "link_type";
	/**
	 * LINKENRICHMENTID below holds the same literal, so both names read the same field.
	 */
	public static final String LINK_ENRICHMENTID = "link_enrichmentId";
	public static final String LINK_ENRICHMENTTITLE = "link_enrichmentTitle";
	public static final String LINK_ENRICHMENTTYPE = "link_enrichmentType";
	public static final String LINK_USERID = "link_userId";
	/**
	 * Unlike most of this group there is no "link_" prefix on this key or on LINK_STYLEMODE, whose
	 * "styleMode" is also STYLE_MODE.
	 */
	public static final String LINK_USERNAME = "userName";

	public static final String LINKENRICHMENTID = "link_enrichmentId";
	public static final String LINK_OWNERTYPE = "link_ownerType";
	public static final String LINK_PAGEID = "link_pageId";
	public static final String LINK_PAGETITLE = "link_pageTitle";
	public static final String LINK_STOREDETAILID = "link_storeDetailId";
	public static final String LINK_STOREID = "link_storeId";
	public static final String LINK_PUBLISHID = "link_publishId";
	/**
	 * "link_isSharable" and "link_isEditable" are separate keys from the unprefixed isSharable and
	 * isEditable constants further down.
	 */
	public static final String LINK_ISHAREABLE = "link_isSharable";
	public static final String LINK_EDITABLE = "link_isEditable";
	public static final String LINK_PUBLISHTITLE = "link_publishTitle";
	public static final String LINK_PUBLISHTHUMB = "link_publishThumb";
	public static final String LINK_STYLEMODE = "styleMode";

	/**
	 * Arabic and English variants are kept as separate keys;
	 * DOCUMENT_COL_ENGLISH_STORE_DESCRIPTION and DOCUMENT_COL_ENGLISH_STORE_NAME repeat two of
	 * these literals.
	 */
	public static final String ARABIC_DESCRIPTION = "arabicDescription";
	public static final String ENGLISH_DESCRIPTION = "englishDescription";
	public static final String ARABIC_STORENAME = "arabicStoreName";
	public static final String ENGLISH_STORE_NAME = "englishStoreName";
	/**
	 * STORE_TYPE, STORETYPE and DOCUMENT_COL_STORE_TYPE all hold "storeType".
	 */
	public static final String STORE_TYPE = "storeType";
	public static final String STORETYPE = "storeType";
	public static final String IS_CUSTOM_TEMPLATE = "isCustomTemplate";
	public static final String CUSTOM_BG = "isCustomBg";
	public static final String IS_LANDSCAPE = "isLandscape";

//------------------------------ Log Call types-------------------------------------------------------
public static final String START_CALL = "start_call";
	//Outgoing Call
	public static final String DOCUMENT_TYPE_NOOORCALL_OUTGOING = "outgoing_call";
	//Incoming Call
	public static final String DOCUMENT_TYPE_NOOORCALL_INCOMING = "incoming_call";
	/**
	 * Same literal as DOCUMENT_TYPE_NOOORCALL_INCOMING, so either name matches an incoming call.
	 */
	public static final String INCOMING_CALL = "incoming_call";
	//this is used for update document using JSON
	public static final String DOCUMENT_COL_OTHER_INFO = "other_info";
	/**
	 * "call_operations" and the plain "operations" key below are two different properties.
	 */
	public static final String DOCUMENT_COL_OPERATIONS_DOC = "call_operations";

	/**
	 * CALL_STATUS in the call constants repeats this "call_status" literal.
	 */
	public static final String DOCUMENT_COL_STATUS = "call_status";
	public static final String DOCUMENT_COL_CALL_DURATION = "duration";

	public static final String DOCUMENT_COL_OPERATIONS = "operations";
	/**
	 * A response time stamp key, separate from the request key "timestamp".
	 */
	public static final String DOCUMENT_COL_RESPONSE_TIMESTAMP = "call_res_timestamp";

	/**
	 * Same literal as PAGENUMBER, and different from PAGENO, which is "pageNo".
	 */
	public static final String DOCUMENT_COL_PAGENUMBER= "pageNumber";
	public static final String DOCUMENT_COL_PERCENTAGE= "percentageCompleted";
	public static final String DOCUMENT_COL_BOOK_ID = "bookId";
	/**
	 * "books" is also VIEW_BOOK.
	 */
	public static final String DOCUMENT_COL_BOOKS = "books";

	public static final String DOCUMENT_COL_ID = "_id";
    public static final String DOCUMENT_COL_TYPE = "type";

	public static final String DOCUMENT_COL_TITLE = "title";
	/**
	 * "childrenStores" is shared with CHILDREN_STORES, and "createdAt" with the other
	 * creation-time keys.
	 */
	public static final String DOCUMENT_COL_CHILD_DATA = "childrenStores";
	public static final String DOCUMENT_COL_SUBSTORE_CREATEDAT = "createdAt";
	public static final String DOCUMENT_COL_STORE_TYPE = "storeType";

	/**
	 * STORE_DETAILS holds the same "storeDetails" literal.
	 */
	public static final String DOCUMENT_COL_STORE_DETAILS = "storeDetails";

//-----------------------------------------------------------------------------------------------------

	//------------------------------ calling request keys/types-------------------------------------------------------
	//type of the call
	public static final String DOCUMENT_COL_CALL_TYPE = "type";
	//time stamp of the request
	public static final String DOCUMENT_COL_CALL_TIMESTAMP = "timestamp";

	//id of the callee
	public static final String DOCUMENT_COL_CALLEE_ID = "callee_id";
	//response of the callee
	public static final String DOCUMENT_COL_CALLEE_RESPONSE = "callee_response";
	//name of the callee
	public static final String DOCUMENT_COL_CALLEE_NAME = "callee_name";

	/**
	 * Caller name key that sits beside the callee keys of the call request.
	 */
	public static final String DOCUMENT_COL_CALLER_NAME = "caller_name";
	//name of the room
	public static final String DOCUMENT_COL_ROOM_NAME = "room_name";

    // ----------------------------Video call status------------------------------------------------
    public static final int CALLEE_RESPONSE_CALLING = 0;
	/**
	 * Callee responses use 0 to 6 with no gaps, 0 meaning still calling; two responses must keep
	 * different numbers or a reader comparing by value cannot tell them apart.
	 */
	public static final int CALLEE_RESPONSE_ACCEPTED = 1;
	public static final int CALLEE_RESPONSE_BUSY = 2;
	public static final int CALLEE_RESPONSE_REJECTED = 3;
	public static final int CALLEE_RESPONSE_END = 4;
	public static final int CALLEE_RESPONSE_FEATURE_NOT_AVAILABLE = 5;
	/**
	 * Number 6 is also used by ENABLE_VIDEO, OPERATION_CODE_CLOSE_BOOK and CLOSE_PAINT_BOARD, so
	 * it is only meaningful together with the key it was read from.
	 */
	public static final int CALLEE_RESPONSE_GOTCALLORANOTHERCALL_BUSY = 6;
    //----------------------------End ---------------------------------------------------------------
//-----------------------------------------------------------------------------------------------------


	public static final String GDRIVE_ID = "gDriveId";
	/**
	 * TYPE_NAME also holds "name".
	 */
	public static final String NAME = "name";
	public static final String EBE = "EBE";
	/**
	 * Not final, and capitalised unlike most keys; a reassignment changes the shelf-order key for
	 * every reader.
	 */
	public static String SEQUENCE = "ShelfOrder";
	public static final String OWNER = "owner";
	public static final String CONTENT = "content";
	public static final String DOCUMENT_MODIFIED_AT = "modifiedAt";
	public static final String IS_STORE_LORROBEX_PLUS = "isLorrobexPlus";
	public static final String IS_STORE_SUBSCRIBABLE = "isStoreSubscribable";
	/**
	 * Upper-case literals; equals is case-sensitive, so "pdf" would not match PDF, and QUIZ_TYPE,
	 * QUIZ_BOOK_TYPE and LEARNINGPATH follow the same upper-case form.
	 */
	public static final String OBJ = "OBJ";
	public static final String PDF = "PDF";
	public static final String ELE_BOOK_TYPE = "ELE";
	public static final String ALBUM = "ALBUM";
	public static final String ASSESSMENT = "ASSESSMENT";
	public static final String EXPORTDATE = "exportDate";
	public static final String COVER = "cover";
	/**
	 * OWNER above holds the same "owner" literal.
	 */
	public static final String DOCUMENT_OWNER = "owner";
	/**
	 * All lower case, "linkmodifydate", unlike the camelCase DOCUMENT_MODIFIED_AT.
	 */
	public static final String DOCUMENT_LINK_MODIFIED = "linkmodifydate";
	/**
	 * DOCUMENT_REV and REV are the same "_rev" literal; because equal string literals are
	 * interned, the two fields refer to one String object.
	 */
	public static final String DOCUMENT_REV = "_rev";
	public static final String REV = "_rev";
	public static final String DOCUMENT_PAGE_DATA = "pageData";
	/**
	 * "createdAt" is shared with CREATEDAT, NOTES_CREATED_AT and DOCUMENT_COL_SUBSTORE_CREATEDAT.
	 */
	public static final String DOCUMENT_CREATEDAT = "createdAt";
	public static final String DOCUMENT_CREATEDBY = "createdBy";

	/**
	 * The key text is the singular "parentId", and it differs from PARENT, which is "parent".
	 */
	public static final String DOCUMENT_PARENTS = "parentId";
	/**
	 * DOCUMENT_THUMBNAIL_URL and THUMBNAIL_URL are the same key.
	 */
	public static final String DOCUMENT_THUMBNAIL_URL = "thumbnailUrl";
	public static final String THUMBNAIL_URL = "thumbnailUrl";
	/**
	 * CHILDREN and CHILD_IDS repeat this "children" literal.
	 */
	public static final String DOCUMENT_CHILDREN = "children";
	/**
	 * Names of the fixed shelves, alongside the "Default" and "Created" shelf types at the top;
	 * "Favourites" uses the British spelling, and matching is exact.
	 */
	public static final String DOCUMENT_SHELF_RECENT = "Recents";
	public static final String DOCUMENT_SHELF_IMPORT = "Imports";
	public static final String DOCUMENT_SHELF_CREATION = "Creations";
	public static final String DOCUMENT_SHELF_FAVORITE = "Favourites";
	public static final String DOCUMENT_SHELF_PURCHASE = "Purchases";
    public static final String REFERENCE = "refShelfId";
	public static final String DOCUMENT_SHELF_TYPE = "shelfType";
	public static final String DOCUMENT_BOOK = "documentBook";
	public static final String DOCUMENT_BOOK_ID = "bId";
	public static final String DOCUMENT_BOOK_DOC_ID = "bookDocId";
	public static final String LORROBEX_SHARING_CALL_ACCEPTANCE = "call_acceptance";
	public static final String DOCUMENT_COL_BID = "bId";
	/**
	 * Parallel keys for a list of book ids and their time stamps.
	 */
	public static final String DOCUMENT_BOOK_IDS = "bookIds";
	public static final String DOCUMENT_BOOK_TIMESTAMP = "bookTimeStamps";
	//----------------------------- Share Books ----------------------------------
	public static final String BIDS = "bids";
	public static final String INBOX_BIDS = "inboxBids";
	public static final String OUTBOX_BIDS = "outboxBids";
	public static final String PASSWORD_BIDS = "passwordBids";
	//----------------------------------------------------------
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	/**
	 * "bgcolor" is all lower case.
	 */
	public static final String BGCOLOR = "bgcolor";
	public static final String BACKGROUND = "background";
	public static final String THEME = "theme";

    /**
     * Ends in upper-case "ID", unlike ids such as "storeId"; the text must match exactly.
     */
    public static final String SOURCE_DOC_ID = "sourceDocID";
    public static final String COUNT = "count";

	public static final String URLLINK = "urlLink";
	/**
	 * Key "email" in lower case regardless of the constant's spelling.
	 */
	public static final String EMAIl = "email";
	public static final String LINK_ANIMATION = "linkAnimation";
    /**
     * Feature subscription keys: a subscribed flag, a default flag and the list of feature codes.
     */
    public static final String IS_FEATURES_SUBSCRIBE = "isFeaturesSubscribe";
    public static final String IS_DEFAULT_FEATURE = "isDefaultFeature";
    public static final String FEATURE_CODES = "featureCodes";
	/**
	 * "isDownloading" and ISDOWNLOADED's "isDownloaded" are two separate flags.
	 */
	public static final String IS_DOWNLOADING = "isDownloading";
	public static final String PAGE_CONTENT = "pageContent";

	public static final String STOREIDS = "storeIds";
	public static final String STOREFAVOURITES = "storeFavourites";
	/**
	 * Store lists kept under separate keys for ids, favourites and recents.
	 */
	public static final String STORERECENTS = "storeRecents" ;
	public static final String IMAGEURLS = "imageUrls";
	public static final String START_INDEX_FILE = "startIndexFile";
	public static final String PAGES = "pages";
	/**
	 * Each public and private store key has a separate "List" form, giving four distinct keys.
	 */
	public static final String PAGES_LIST = "pagesList";
	public static final String PUBLIC_STORES = "publicStores";
	public static final String PRIVATE_STORES = "privateStores";
	public static final String PUBLIC_STORES_LIST = "publicStoresList";
	public static final String PRIVATE_STORES_LIST = "privateStoresList";
	/**
	 * An upper-case value and a lower-case key that differ in case and text.
	 */
	public static final String LEARNINGPATH = "LEARNINGPATH";
	public static final String LEARNINGPATH_VIEWER = "learningpathviewer";
	public static final String IMAGEPATH = "imagePath";
	public static final String IMAGE = "image";
	public static final String TREE_LEVEL = "treeLevel";

	/**
	 * Per-kind highest-id keys; PAGEFROMBOOKMAXID near the top belongs with them under its own
	 * key.
	 */
	public static final String INTERNET_MAX_ID = "internetMaxId";
    public static final String PAGE_MAX_ID = "pageMaxId";
	public static final String MINDMAP_MAX_ID = "mindmapMaxId";
	public static final String BLANK_MAX_ID = "blankMaxId";
	public static final String DUPLICATE_MAX_ID = "duplicateMaxId";
	public static final String TEMPLATE_MAX_ID = "templateMaxId";
	public static final String DUPLICATE = "duplicate";

	/**
	 * "publicExportIds" holds export ids, "exportId" a single one.
	 */
	public static final String EXPORT_IDS = "publicExportIds";
	public static final String EXPORT_ID = "exportId";
	/**
	 * Lower-case "substores" differs from VIEW_SUBSTORE's "substoredetails".
	 */
	public static final String SUB_STORES = "substores";
	public static final String SENDER = "sender";
	public static final String FROM = "from";
	public static final String TO = "to";

    /**
     * Document type values; TYPE_BOOK_DATA begins with a dot, so it never equals VIEW_BOOKDATA's
     * "bookData".
     */
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_BOOK_DATA = ".bookData";
    public static final String TYPE_SHELF = "shelf";
    public static final String TYPE_ANSWER_SHEETS = "answersheet";
    /**
     * Same literal as PAGE_COUNT.
     */
    public static final String PAGECOUNT = "pageCount";
    /**
     * View names end in "Shelfs"; PURCHASED_VIEW_SELF follows the same form.
     */
    public static final String VIEW_SELF = "DefaultShelfs";
    public static final String VIEW_BOOK = "books";
    public static final String VIEW_BOOKDATA = "bookData";
    public static final String OPENBOOK= "open_book";

    /**
     * The store view is "storelist", all lower case.
     */
    public static final String VIEW_STORE = "storelist";
    public static final String PURCHASED_VIEW_SELF = "PurchasedShelfs";
    public static final String VIEW_RECENTLIST = "recentsList";
    /**
     * Page keys: reference, background style, owner, background image, type, style and template.
     */
    public static final String PAGEREFERENCE = "pageReference";
    public static final String PAGEBGSTYLE = "pageBgStyle";
    public static final String PAGE_OWNER = "pageOwner";
    public static final String PAGE_BGIMAGE = "pageBgImage";
    public static final String PAGETYPE = "pageType";
    public static final String STYLE = "style";
    public static final String PAGE_TEMPLATE = "pageTemplate";

	public static final String VIEW_SUBSTORE = "substoredetails";
	public static final String STORE_NAME = "storeName";
    public static final String FEATURES = "features";
	public static final String OBJECTTYPE = "objectType";
	public static final String ISPAGE = "isPage";

	/**
	 * Store keys; STOREID here is "storeId", not the lower-case "storeid" of BOOK_STORE_ID.
	 */
	public static final String STORE_RECENT_SEARCH = "recentlySearched";
	public static final String STORE_ACCESS = "storeAccess";
	public static final String STORE_DETAIL_ID = "storeDetailId";
	public static final String STORE_PARENT_ID = "storeParentId";
	public static final String STOREID = "storeId";
	public static final String PRICE = "price";
	/**
	 * Separate from PRICE, so a store price and a plain price are stored apart.
	 */
	public static final String STORE_PRICE = "storePrice";
	public static final String STORE_INAPP_ID = "storeInappID";
	/**
	 * "type" is shared with TYPE, NOTES_TYPE, DOCUMENT_COL_TYPE and DOCUMENT_COL_CALL_TYPE.
	 */
	public static final String STYLE_TYPE = "type";
	public static final String STORE_TYPE_MAIN = "store";
	public static final String STYLE_WIDTH = "width";
	public static final String STYLE_HEIGHT = "height";
	public static final String STYLE_ANIMATIONID = "animationId";
	/**
	 * "annot_type" is also TYPE_OF_ANNOTATION, while ANNOTATION_TYPE is the different key
	 * "typeOfAnnotation".
	 */
	public static final String STYLE_ANNOTTYPE = "annot_type";
	/**
	 * PEN_COLOR repeats "color".
	 */
	public static final String STYLE_COLOR = "color";
    public static final String FILTERTYPE = "filterType";
    public static final String VALUE = "value";
	/**
	 * RECTANGLE holds the same "rectangle" literal.
	 */
	public static final String STYLE_RECTANGLE = "rectangle";
	public static final String CONTENT_URL = "contentURL";
	public static final String FILESIZE = "fileSize";

	//backup json keys
	public static final String NOTECOUNT = "notesCount";
	/**
	 * Backup keys for a temporary database and a data document.
	 */
	public static final String TEMP_DB = "tempDb";
	public static final String DATADOC = "dataDoc";
	//sharing json keys
	public static final String OP_MSG = "OpMsg";
	/**
	 * An upper-case value paired with the "OpMsg" key.
	 */
	public static final String OP_MSG_CALL = "CALL";
	public static final String LINK = "link";
	/**
	 * These are String key constants, not boolean flags, despite the is-prefixed names.
	 */
	public static final String isEditable = "isEditable";
	public static final String isSharable = "isSharable";
	public static final String VISIBLE = "visible";
    // multiple publish
    public static final String PUBLISH_ID = "publishId";

	// share multiple user
	public static final String TYPE_GROUP = "group";
	/**
	 * Sharing targets are typed as "group" or "contact"; the contacts list uses its own plural
	 * key.
	 */
	public static final String TYPE_CONTACT = "contact";
	public static final String CONTACTS = "contacts";

	public static final String CHILDREN = "children";
	public static final String CHILD_IDS = "children";
	/**
	 * Same literal as DOCUMENT_COL_CHILD_DATA.
	 */
	public static final String CHILDREN_STORES = "childrenStores";

	public static final String UID_LIST = "uid_list";

	/**
	 * "senders" is distinct from SENDER's "sender".
	 */
	public static final String SENDERS = "senders";

	public static final String PARENT = "parent";
	/**
	 * Capitalised "UnreadCount"; exact matching means "unreadCount" would be a different key.
	 */
	public static final String UNREADCOUNT = "UnreadCount";
	public static final String USER_IS_IN_ANOTHER_CALL = "userin_anothercall";
    /**
     * The key text is "recipients".
     */
    public static final String RECEPIENTS = "recipients";
	public static final String BOOKNAME = "bookname";
    public static final String BOOK = "book";
    public static final String PAGE = "page";
    public static final String TOPIC = "topic";
    /**
     * The three MQTT keys are not final, so code can replace them at run time.
     */
    public static String MQTT_QOS ="qos";
	public static String MQTT_CHANNELS ="channels";
	public static String MQTT_MESSAGE ="message";

	//Annotations
	public static final String ANNOTATIONS = "annotations";
	/**
	 * "annotationData" differs from ANNOTATIONS_DATA, which is "annotation_data".
	 */
	public static final String ANNOTATION_DATA = "annotationData";
	public static final String ANNOTATIONSARR = "annotationArr";

	public static final String PAGE_REF_BOOKS = "pageRefBooks";
    public static final String PAGE_NO_REF = "pageNoRef";
    public static final String UID = "uid";
    public static final String ID = "id";
    public static final String LEVEL = "level";
	public static final String DOWNLOAD_URL = "downloadUrl";
	public static final String PREVIEW_URL = "previewUrl";
	/**
	 * Password keys for PDF and zip content are separate properties.
	 */
	public static final String PDF_PASSWORD = "pdfPassword";
	public static final String PERIOD = "period";
	/**
	 * "Producer" capitalised is a different key from BOOK_PRODUCER's "producer".
	 */
	public static final String PRODUCER = "Producer";
	public static final String LOGO = "logo";
	public static final String ZIP_PASSWORD = "zipPassword";
	/**
	 * "lastmodified" is all lower case.
	 */
	public static final String LAST_MODIFIED = "lastmodified";
	public static final String TOOLTIP = "toolTip";

    //=================================DRAWING /ANNOTATIONS/Animations DATA===================
	public static final String INAPP_ID = "inAppId";
	public static final String DRAWING = "drawing";

	/**
	 * Snake-case keys for the live-sharing payload, except the book type key, which reuses the
	 * camelCase "bookType".
	 */
	public static final String LORROBEX_SHARING_BOOK_INFO = "book_info";
	public static final String LORROBEX_SHARING_BOOK_ID = "book_id";
	public static final String LORROBEX_SHARING_BOOK_NAME = "book_name";
	public static final String LORROBEX_SHARING_BOOK_TYPE = "bookType";
	public static final String LORROBEX_SHARING_PAGE_INDEX = "page_index";
	/**
	 * ANNOTATIONS_DATA holds the same "annotation_data" literal.
	 */
	public static final String LORROBEX_SHARING_ANNOTATION_DATA = "annotation_data";
	public static final String LORROBEX_SHARING_DRAWING_DATA = "drawing_data";

	public static final String STYLE_MODE = "styleMode";
	public static final String ANNOTATION_TYPE = "typeOfAnnotation";
	public static final String TYPE_OF_ANNOTATION = "annot_type";
	public static final String DRAWING_POINTS = "points";
	/**
	 * These two keys carry the numeric operation codes defined below and their payload.
	 */
	public static final String LORROBEX_SHARING_OPERATION_CODE = "operation_code";
	public static final String LORROBEX_SHARING_OPERATION_DATA = "operation_data";
	/**
	 * 16 sits after the video code 14 and the paint-board code 15, clear of the annotation types 7
	 * to 11.
	 */
	public static final int FULL_VIEW_OPERATION_CODE = 16;//operation code to send full view to share book
	public static final String ENABLE_FULL_VIEW = "full_screen";//operation data key name to set full view menu

	public static final int LORROBEX_SHARING_VIDEO_ENABLE_OPERATION_CODE = 14;//operation code to enable video while sharing

	public static final String VIDEO_STATUS = "video_status"; //video status
	public static final String VIDEO_ENABLE_SATUS = "VideoEnable";//to see if the user wants to enable video or not (show alerts)
	public static final String VIDEO_ENABLE_DECLINE = "audio_to_video";
	public static final String AUDIO_TO_VIDEO_CHANGE = "AudioToVideoChange";//  if audio call is changed to video call then make videochanged true.
	public static final String IS_SWITCHED_AUDIO_TO_VIDEO = "is_switched";
	/**
	 * 6 is also OPERATION_CODE_CLOSE_BOOK, so its meaning comes from the key it is sent under.
	 */
	public static final int ENABLE_VIDEO = 6;

    public static final String AUDIO_STATUS = "audio_status"; //audio status
    public static final String AUDIO_ENABLE_STATUS = "mute_audio";
    /**
     * 5 equals OPERATION_CODE_OPEN_BOOK and PAINT_BOARD_ANNOTATION_TYPE.
     */
    public static final int ENABLE_AUDIO = 5;
	//for multi device same user alert
	public static final String MULTIPLE_DEVICE_USER = "MultiDeviceSameUser";
	/**
	 * Alert and navigation values used in shared sessions.
	 */
	public static final String DISMISS_BUTTON = "alert_dismiss";
	public static final String BACK = "back";
	public static final String PAGE_FLIP = "page_flip";
	

	// paint board action
	public static final String PAINT_BOARD = "paint_board";//to open the whiteboard
	/**
	 * Not final, unlike the other paint-board keys, so it can be reassigned at run time.
	 */
	public static String PAINT_BOARD_ENABLE = "PaintBoardEnable"; //to see if the user wants to enable paintboard or not
    public static final String DRAWINGARR = "drawingArr"; //drawing array
	/**
	 * Button identifiers given as lower-case text.
	 */
	public static final String POSITIVE_BUTTON = "positive";
	public static final String NEGATIVE_BUTTON = "negative";
	public static final int PAINT_BOARD_OPERATION_CODE = 15;//operation code to open and close paintboard
	public static final int PAINT_BOARD_ANNOTATION_TYPE = 5;//annotation type to send enable and disable auto annotation status of paintboard android
	public static final String ANNOTATIONS_DATA = "annotation_data";//annotation data used while live sharing automatically sending data hile enabled

    //====================================Operations Codes=======================================
    public static final int OPERATION_CODE_CALL_STATE = 1;
	public static final int OPERATION_CODE_FLIP_PAGE = 2;//flip the page will open the corresponding page at the caller end
	/**
	 * Operation codes run from 1 to 6 here, with 14 to 16 defined above.
	 */
	public static final int OPERATION_CODE_DELETE_ANNOTATION = 3;
    public static final int OPERATION_CODE_ANNOTATION = 4;//to draw annotatins like underline highlight strikeout
	public static final int OPERATION_CODE_OPEN_BOOK = 5;//open the same book in callee end
	public static final int OPERATION_CODE_CLOSE_BOOK = 6;//call is ended in android, close the book in ethe caller end, navigate to sahre screen in caller end

	//====================================Annotation Types===================================
	public static final int ANNOTATION_TYPE_HIGHLIGHT = 7;
	/**
	 * Annotation types continue from 7 through 11, with no overlap with operation codes 1 to 6.
	 */
	public static final int ANNOTATION_TYPE_STRIKE_OUT = 8;
	public static final int ANNOTATION_TYPE_UNDERLINE = 9;
	public static final int ANNOTATION_TYPE_DRAWING= 10;
	public static final int ANNOTATION_TYPE_REMOVE_DRAWING= 11;

    //=========================================================================================
    public static final String RECTANGLE = "rectangle";
	public static final String MAPS = "maps";
	/**
	 * The key text is "univercity", and lookups compare it exactly.
	 */
	public static final String UNIVERSITY = "univercity";
	public static final String COUNTRY = "country";
	
	/**
	 * A base address ending in a slash, so a database path appended to it needs no leading
	 * separator.
	 */
	public static final String SYNC_URL_HTTP = "http://db.example/sync/db/";
	//Webrtc Constants
    public static final String CLIENTID = "clientId";
	public static final String CALL_TYPE = "call_type";
	public static final String DEVICE_WIDTH = "deviceWidth";
	public static final String DEVICE_HEIGHT = "deviceHeight";
	/**
	 * Device id is sent under "sender_deviceid".
	 */
	public static final String DEVICE_ID = "sender_deviceid";
	public static final String DEVICETYPE = "deviceType";
	public static final String SENDER_NAME = "sender_name";
	/**
	 * "pageNo" is separate from "pageNumber".
	 */
	public static final String PAGENO = "pageNo";
	public static final String CALL_RESPONSE = "call_response";
	public static final String CALL_STATUS = "call_status";
	public static final String CALL_TIME = "call_time";
	public static final String GROUP_ID = "groupId";
	public static final String BLANKPAGE = "blankPage";
	/**
	 * Activity constants use the "assessmentName" and "assessmentId" keys.
	 */
	public static final String ACTIVITY_NAME = "assessmentName";
    public static final String ACTIVITY_ID = "assessmentId";
    public static final String ACTIVEDAYS = "activeDays";

    //quiz document keys
    public static final String DOCUMENT_COL_ARABIC_TITLE = "arabicTitle";
    public static final String DOCUMENT_COL_ENGLISH_STORE_DESCRIPTION = "englishDescription";
    public static final String DOCUMENT_COL_ENGLISH_STORE_NAME = "englishStoreName";

	//Quiz Book Type
	public static final String QUIZ_TYPE = "QUIZ";
	/**
	 * The quiz book type is "QZ", a separate value from QUIZ_TYPE's "QUIZ".
	 */
	public static final String QUIZ_BOOK_TYPE = "QZ";
	public static final String STORE_DETAILS = "storeDetails";

	//web share
	public static final String TYPE_NAME = "name";
    /**
     * Not final, and the same literal as BOOK_COVERPAGE_URL.
     */
    public static String THUMBNAIL = "thumbnail";
	//paint board keys
	public static final String PEN_INFO = "penInfo";
	public static final String PEN_OPACITY = "opacity";
	/**
	 * Pen width is stored under "thickness" rather than "width".
	 */
	public static final String PEN_WIDTH = "thickness";
	public static final String PEN_COLOR = "color";

}
