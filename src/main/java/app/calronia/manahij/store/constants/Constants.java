/*
 * Collects the app's fixed strings and numbers: GraphQL request texts for stores, purchases,
 * permissions, sign-in, public exports and assessments, plus the JSON key names that match those
 * requests' variables and response fields, service addresses, status tags and message keys. The
 * request texts come in two styles. Templates with %s or %d slots are filled by position with
 * String.format. Operations that declare $ variables take their values from a separate JSON object
 * keyed by the name constants here. Most fields are final; the few that are not are process-wide
 * state that any code can reassign, and later readers see the new value.
 */
package app.calronia.manahij.store.constants;

/**
 * Declares only static members and no instance state. Final String and int fields set from
 * literals are compile-time constants in Java, so their values are copied into each class that
 * uses them, and a change here reaches a caller only once that caller is rebuilt.
 */
public class Constants {

    /**
     * Takes one %s slot, filled with a published-content id, which lands inside the quoted id of
     * the where filter. bookFeatures is selected as objects carrying code, so feature codes are
     * read from a list rather than from a flat field.
     */
    public static final String BOOK_REQUEST =  "query publishContent { pubLishedContent( where:{id:\"%s\"}){id title inAppId isFeaturesSubscribe description author thumbnailUrl type zipUrl price language modifiedSearchXmlDate xmlSearchUrl bookFeatures{code} isDefaultFeature createdAt updatedAt pageCount isLandscape previewUrl startIndexFile }}";


    /**
     * Takes eight %s slots, filled in this order: UDID, MacId, browser, deviceName, appVersion,
     * hardwareStats, systemIP, networkIP. String.format with fewer arguments throws
     * MissingFormatArgumentException, while extra arguments are ignored. deviceType and client are
     * fixed enum values in the text.
     */
    public static final String CONTACTS_QUERY = " query{ " +
                                                "appPremissions(uuid: \"\", device: { UDID: \"%s\" ," +
                                                " MacId: \"%s\" ,  deviceType: ANDROID ," +
                                                "   browser: \"%s\" ,  deviceName: \"%s\" ," +
                                                " appVersion: \"%s\" ,  client: APP ," +
                                                " hardwareStats: \"%s\" , systemIP: \"%s\",networkIP: \"%s\"})  {" +
                                                " directExport " +
                                                "isPublicExportEnabled  " +
                                                "publicExportsPerDay " +
                                                "privateExportsPerDay " +
                                                "contacts {users {" +
                                                " id " +
                                                "name " +
                                                "type " +
                                                "email  " +
                                                 "organizationId " +
                                                "groupId " +
                                                "} " +
                                                "groups{ id name organizationId }" +
                                                " } } }";


    /**
     * Takes one %s slot for the device id and returns only the content purchases, each as id,
     * title and inAppId.
     */
    public static final String CONTENT_INAPP = "query " +
            "{purchaseHistory(deviceId:\"%s\") {  contentInAppPurchase { content{ id title inAppId } } }}";

    /**
     * Ends with a question mark, so query parameters are appended directly without adding a
     * separator.
     */
    public static final String STORE_SHARE_URL= "https://share.contentstore.example/?" ;
    public static final String APP_SHARE_URL="https://share-app.contentstore.example/";

    /**
     * The trailing space lets the header value be built by concatenation: BARRER + token gives the
     * scheme, one space, then the token. JSON_KEY_AUTH holds the matching header name.
     */
    public static final  String BARRER = "Bearer ";

    /**
     * Takes one %s slot for storeDetailId. The reply has three parts: storeDetailClassifications,
     * each carrying its parentClassificationId; storeContent items that refer back to
     * classifications through classificationIds; and a single fontDomainUrl for the whole detail.
     */
    public static final  String CONTENT_QUERY2 = " query getPublishedContent1{" +
            "getPubLishedContentV2(" +"storeDetailId:\"%s\"){ " +
            "storeDetailClassifications" +
            "{storeDetailId storeDetailGroupId classificationId parentClassificationId englishName" +
            " arabicName type} storeContent {storeDetailId" +
            " publishId title author description " +
            "classificationIds thumbnailUrl storeDetailGroupId " +
            "type zipUrl price inAppId pageCount fileSize  " +
            "startIndexFile isLandscape languageId modifiedSearchXmlDate " +
            "xmlSearchUrl featureCodes isDefaultFeature createdAt " +
            "updatedAt isFeaturesSubscribe }fontDomainUrl}}";

    /**
     * Has no format slots. The filter keeps active features whose featuresType is one of the three
     * listed enum values, so features of other types are left out by the server.
     */
    public static final  String GET_APP_FEATURES = "query features\n" +
            "  {\n" +
            "  features(where:{featuresType_in:[APPMAIN,PDF,ELESSON],isActive:true}){\n" +
            "   id\n" +
            "   name\n" +
            "   arabicName\n" +
            "   isActive\n" +
            "   featuresType\n" +
            "    code\n" +
            "  }\n" +
            "  }";

    /**
     * Uses GraphQL's shorthand form with no operation keyword, which the language treats as a
     * query. Unlike APP_FEATURE, it passes no uuid argument.
     */
    public static final  String DEFAULT_PERMISSIONS_LOGIN =  "{appPremissions{directExport isPublicExportEnabled organizationId appFeatures { id featuresType code name arabicName} } }";
    /**
     * Takes no arguments and returns the default feature groups with id, name, featuresType and
     * code.
     */
    public static final  String DEFAULT_PERMISSIONS_LOGOUT = "query  { DefaultappFeatureGroups  { id name featuresType code } } ";

    /**
     * Takes one %s slot for the device id, used by a single purchaseHistory call that returns
     * store, content and noorplus purchases together. Only the noorplus list is filtered to
     * unexpired entries by the server. Store purchases come back whether expired or not, with
     * isExpired and expiryDate so the caller can tell them apart.
     */
    public static final  String ALLPURCHASE_QUERY = "query {purchaseHistory(deviceId:\"%s\") { storeInAppPurchase { id isExpired expiryDate store { id englishStoreName subscriptionEndDate inAppId} } contentInAppPurchase { content{ id title inAppId } }  noorplusInAppPurchase (where:{isExpired:false}) { expiryDate nprGroup { id englishName inAppId features{ code id featuresType name } } } }}";

    /**
     * Takes one %s slot, filled with a uuid. It returns export flags, contacts and app features,
     * and each feature also carries isFeatureOverridable.
     */
    public static final  String APP_FEATURE = "query{appPremissions(uuid:\"%s\"){ directExport isPublicExportEnabled contacts{ users { email name type groupId } groups{ id name organizationId } } appFeatures { id featuresType code name isFeatureOverridable arabicName}}}";


    /**
     * Takes two %s slots in order: the uuid for appPremissions, then the device id for
     * purchaseHistory. So String.format(APP_FEATURE_ALLPURCHASE, uuid, deviceId) fetches
     * permissions and purchases in one request, and swapping the arguments sends each id to the
     * other field. Compared with ALLPURCHASE_QUERY, store purchases here also carry rootNode and
     * parentStoreId, and the noorplus groups omit their features.
     */
    public static final  String APP_FEATURE_ALLPURCHASE = "query{appPremissions(uuid:\"%s\"){ directExport isPublicExportEnabled contacts{ groups{ id name organizationId }} appFeatures { id featuresType code name arabicName isFeatureOverridable}} purchaseHistory(deviceId:\"%s\"){ storeInAppPurchase { id isExpired  expiryDate store { id englishStoreName subscriptionEndDate inAppId rootNode  parentStoreId} } contentInAppPurchase { content{ id title inAppId } }  noorplusInAppPurchase (where:{isExpired:false}) { expiryDate nprGroup { id englishName inAppId  } }} }";

    /**
     * Has the same selection as SEMANOOORPLUS_QUERY apart from spacing: active groups flagged
     * isNoorPlus, with price, subscriptionDays and their features.
     */
    public static final  String NOOORPLUS_QUERY = "query {" +
            "appFeatureGroups(where:{isActive:true,isNoorPlus:true})" +
            "{ id " +
            "inAppId isActive " +
            " arabicName englishName" +
            " logo isNoorPlus subscriptionPrice subscriptionDays features { id" +
            " featuresType code name arabicName } }" +
            "}";
    public static final  String ID_TOKEN_NAS = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Takes one %s slot for the device id. It returns the same unexpired noorplus block as
     * ALLPURCHASE_QUERY, without the store and content purchases.
     */
    public static final  String NOORPLUS_PERMISSION = "query {purchaseHistory(deviceId:\"%s\") { noorplusInAppPurchase (where:{isExpired:false}) { expiryDate nprGroup { id englishName inAppId features{ code id featuresType name } } } }}";
    public static final  String SEMANOOORPLUS_QUERY = "query {appFeatureGroups(where:{isActive:true,isNoorPlus:true}){id inAppId isActive arabicName englishName logo isNoorPlus subscriptionPrice subscriptionDays features { id featuresType code name arabicName}}}";
    /**
     * pageIndex, pageSize, columnName and order are non-null and must be present in the variables
     * object; ownerName, assessmentName and status may be omitted or null. pageIndex and pageSize
     * are declared Int, so they are sent as JSON numbers, e.g. 0 and 20 rather than "0" and "20".
     */
    public static final  String INBOX_LIST_ANST_QUIRY = "query listAnswerSheet($pageIndex: Int!,$pageSize: Int!,$columnName: AnswerSheetColumns!,$order:orderByDetailsInCaps!,$ownerName:String,\n" +
            "  $assessmentName:String,$status:Int){\n" +
            "  \n         listAnswerSheet(where: {pageIndex: $pageIndex,pageSize:$pageSize,\n         columnName:$columnName,order:$order,ownerName:$ownerName,assessmentName:$assessmentName,\n         status:$status}) {\n" +
            "         totalCount\n" +
            "         answersheets{\n" +
            "" +
            "         _id\n" +
            "         assessmentId\n" +
            "         assessmentName\n" +
            "         ownerName\n" +
            "         status\n" +
            "         userName\n" +
            "         score\n" +
            "         }\n" +
            "         }}";



    /**
     * Used as the description variable name in CREATE_PUBLIC_EXPORT, and it matches a field name
     * in several replies.
     */
    public static final  String DESCRIPTION = "description";
    /**
     * Takes eight %s slots in the same order as CONTACTS_QUERY: UDID, MacId, browser, deviceName,
     * appVersion, hardwareStats, systemIP, networkIP. The reply holds five parallel lists joined
     * by storeId: stores, storeDetails, storeCategories, storeCountries and storeLanguages.
     * lastModified is selected twice in stores; GraphQL merges identical selections, so each store
     * carries it once.
     */
    public static final  String ALL_STORES_QUERY = "query getStoresV2 { getStoresV2 (device :  { UDID: \"%s\" , MacId: \"%s\" , deviceType: ANDROID , browser: \"%s\" , deviceName: \"%s\" , client: APP , appVersion: \"%s\" , hardwareStats: \"%s\" , systemIP: \"%s\",networkIP: \"%s\"  }){stores { isContentFree" +
            " storeId addToShelf " +
            "parentStoreId " +
            "orderSequence arabicStoreName " +
            "englishStoreName logo " +
            "inAppId lastModified description " +
            "price isSubscribable isNoorPlusGroup " +
            "lastModified featured count hidePrice storeDetailLink }" +
            " storeDetails{ " +
            " storeId storeDetailId " +
            " storeDetailGroupId" +
            " englishName " +
            "arabicName " +
            " orderSequence " +
            " classificationTwoEnglishName" +
            " subClassificationOneEnglishName" +
            " classificationOneEnglishName " +
            " classificationOneArabicName " +
            "classificationTwoArabicName subClassificationOneArabicName }" +
            " storeCategories{storeId categoryId englishName arabicName}" +
            "storeCountries{storeId countryId continent countryEnglishName countryArabicName}" +
            "storeLanguages{storeId languageId language}} }";


    /**
     * Takes the same eight %s slots in the same order as ALL_STORES_QUERY. It asks for the stores
     * list alone, with a smaller field set and none of the detail, category, country or language
     * lists.
     */
    public static final  String ALL_STORE_ID = "query getStoresV2 { getStoresV2 (device :  { UDID: \"%s\" , MacId: \"%s\" , deviceType: ANDROID , browser: \"%s\" , deviceName: \"%s\" , client: APP , appVersion: \"%s\" , hardwareStats: \"%s\" , systemIP: \"%s\",networkIP: \"%s\"  }){stores { storeId parentStoreId inAppId hidePrice arabicStoreName englishStoreName isContentFree isNoorPlusGroup price logo description isSubscribable }} }";


    /**
     * Retrofit requires a base URL that ends in a slash and throws IllegalArgumentException
     * otherwise. Relative endpoint paths are resolved against it.
     */
    public  static final String RETROFIT_API_BASE_URL = "https://api.contentstore.example/";
    public  static final String PUBLIC_EXPORT_DOWNLOAD_JSON_URL = "http://dev-admingql.contentstore.example/resources/PublicExportInfo.json";
    public  static final String PUBLIC_EXPORT_DOWNLOAD_RESOURCE_URL = "http://dev-admingql.contentstore.example./resources/";
    /**
     * Takes one %s slot for the publishId; the reply pairs the export id with its zipPassword.
     */
    public  static final String PUBLIC_EXPORT_PASSWORD = "query getpublicexportpassword {getPublicExportPassword(publishId:\"%s\"){id zipPassword}}";

    public static final String PUBLIC_EXPORT_UPLOAD_URL = "https://dev-admingql.contentstore.example/uploadTemp";
    /**
     * The single non-null variable is a list of createPublicLinkInput values, named by the
     * linkArray constant. The field has no selection set, so its result is a scalar.
     */
    public static final String UPSERT_LINK = "mutation publicLink($linkArray:[createPublicLinkInput]!)\n" +
            "{publicLink(data:$linkArray)}";
    public static final String linkArray = "linkArray";
    public static final String publishTitle = "publishTitle";

    /**
     * The %s slot is not wrapped in quotes, so the caller must pass an already formatted GraphQL
     * list literal, e.g. ["a","b"] for two publish ids. A bare id without brackets and quotes is
     * not a list literal.
     */
    public static final String IS_PUBLIC_EXPORT_EXISTS = "query IsPublicExportExists{ IsPublicExportExists(publishIdList:%s){ id isExists} }";
    /**
     * Takes one %s slot for the link's _id. The field has no selection set, so it returns a
     * scalar.
     */
    public static final String DELETE_LINK = "mutation deletPublicLink { deletePublicLink(where:{_id:\"%s\"}) }";
    /**
     * Takes two %s slots in order: publishId, then the value for the modifiedDate filter.
     * PUBLIC_LINKS_WITHOUT_MODIFIED_DATE is the same request with one slot and no date filter.
     */
    public static final String PUBLIC_LINKS = "query publicLinks { publicLinks(where:{publishId:\"%s\",modifiedDate : \"%s\" }){ _id publishId publishTitle  createdAt  modifiedAt version links{ _id publishTitle  publishId createdAt   modifiedAt  userId userName  pageNo  link style } deletedLink status} }";
    public static final String PUBLIC_LINKS_WITHOUT_MODIFIED_DATE = "query publicLinks { publicLinks(where:{publishId:\"%s\" }){ _id publishId publishTitle  createdAt  modifiedAt version links{ _id publishTitle  publishId createdAt   modifiedAt  userId userName  pageNo  link style } deletedLink status} }";
    /**
     * Takes one %s slot for an lcsExportId. publicExportFrom appears twice in the selection and is
     * merged into one field in the reply. GET_PUBLIC_NAS asks for the same fields but looks the
     * export up by its own id.
     */
    public static final String GET_PUBLIC_EXPORTID = "query publishedContentPublicExport{\n" +
            "publishedContentPublicExport(where:{lcsExportId:\"%s\"\n" +
            "}){\n" +
            "id\n" +
            "zipurl\n" +
            "publishedcontentId description author userId thumbnailUrl type createdAt  publicExportFrom  structureJsonUrl lcsExportId publicExportFrom}\n" +
            "}";

    /**
     * Does the same lookup by lcsExportId as GET_PUBLIC_EXPORTID, narrowed to id and zipurl.
     */
    public static final String PUBLISHED_CONTENT = "query publishedContentPublicExport{ publishedContentPublicExport (where:{lcsExportId: \"%s\"}){ id zipurl } }";

    public static final String GET_PUBLIC_NAS= "query publishedContentPublicExport{\n" +
            "publishedContentPublicExport(where:{id:\"%s\"\n" +
            "}){\n" +
            "id\n" +
            "zipurl\n" +
            "publishedcontentId description author userId thumbnailUrl type createdAt  publicExportFrom  structureJsonUrl lcsExportId publicExportFrom}\n" +
            "}";

    /**
     * pubId, expType and publicExportFrom are non-null and must be sent; the rest may be null. The
     * variable names match PUBID, EXPTYPE, EXPJSON, THUMBNAIL, TITLE, AUTHOR, DESCRIPTION and
     * SELECTEDIDS. expJson feeds the pubExptStructJson field and expType feeds exportType.
     */
    public static final String CREATE_PUBLIC_EXPORT = "mutation createAppPublicExport($author: String, $title: String, $description: String, $thumbnail: String, $pubId: String!, $expJson: JSON, $expType: PublicExportType!, $status: PublicExportPublishStatus, $uploadedMultipartUrls: JSON,$publicExportFrom:PublicExportFrom!) { createAppPublicExport(where: {publishId: $pubId}, data: {author: $author, title: $title, description: $description, thumbnail: $thumbnail, pubExptStructJson: $expJson, exportType: $expType,  status: $status,uploadedMultipartUrls:$uploadedMultipartUrls, publicExportFrom:$publicExportFrom}) {  _id  __typename }}";
    /**
     * Has the same operation text as CREATE_PUBLIC_EXPORT apart from spacing, so both send the
     * same request with the same variables.
     */
    public static final String CREATE_PUBLIC_EXPORT1 = "mutation createAppPublicExport($author: String, $title: String,  $description: String, $thumbnail: String, $pubId: String!, $expJson: JSON, $expType: PublicExportType!, $status: PublicExportPublishStatus,  $uploadedMultipartUrls: JSON,$publicExportFrom:PublicExportFrom!) {createAppPublicExport(where: {publishId: $pubId},  data: {author: $author, title: $title, description: $description, thumbnail: $thumbnail, pubExptStructJson: $expJson, exportType: $expType, status: $status,uploadedMultipartUrls:$uploadedMultipartUrls, publicExportFrom:$publicExportFrom}) { _id  __typename } }";

    /**
     * Holds a sample export structure: a JSON array with one book that has publishId, bookName and
     * a pages list. Each page has an id, a pageId, a title and children entries of id, title and
     * type. Child ids reuse pageId values, so a child can lead back to its own page or to another
     * page, and a walk that follows children without remembering visited pages would loop.
     */
    public static final String data = "[{\"publishId\":\"cju9m252w2io608242oif6z0c\",\"bookName\":\"asdasd\",\"pages\":[{\"id\":\"93d00c2e-5f30-4ba5-befa-27f86ec3cc0c\",\"pageId\":\"1650f023-d110-4815-a556-85b193094097\",\"title\":\"1\",\"children\":[{\"id\":\"1abebb8d-4a0a-4b12-b2e7-0776e886aedc\",\"title\":\"2\",\"type\":\"liquid\"},{\"id\":\"ee12bfc1-aa79-4532-89d0-0c0164ba6acc\",\"title\":\"3\",\"type\":\"liquid\"}]},{\"id\":\"efefb7b1-d060-421c-b63d-301e72076da1\",\"pageId\":\"421fec63-710e-4e70-b1df-d4c7291f2da4\",\"title\":\"4\",\"children\":[{\"id\":\"421fec63-710e-4e70-b1df-d4c7291f2da4\",\"title\":\"4\",\"type\":\"liquid\"},{\"id\":\"1abebb8d-4a0a-4b12-b2e7-0776e886aedc\",\"title\":\"2\",\"type\":\"liquid\"}]},{\"id\":\"75508aaf-47dd-48fc-b981-0eb1ba0273ee\",\"pageId\":\"1abebb8d-4a0a-4b12-b2e7-0776e886aedc\",\"title\":\"2\",\"children\":[{\"id\":\"1650f023-d110-4815-a556-85b193094097\",\"title\":\"1\",\"type\":\"liquid\"}]},{\"id\":\"41b24e66-f1a2-40b7-8d54-fd9e3f31a8ae\",\"pageId\":\"ee12bfc1-aa79-4532-89d0-0c0164ba6acc\",\"title\":\"3\",\"children\":[{\"id\":\"1abebb8d-4a0a-4b12-b2e7-0776e886aedc\",\"title\":\"2\",\"type\":\"liquid\"},{\"id\":\"ee12bfc1-aa79-4532-89d0-0c0164ba6acc\",\"title\":\"3\",\"type\":\"liquid\"},{\"id\":\"421fec63-710e-4e70-b1df-d4c7291f2da4\",\"title\":\"4\",\"type\":\"liquid\"}]}]}]";

    /**
     * Takes one %s slot for the email and returns the matching users under a users list, each with
     * id, name, roles, userTypeId and mobileNo.
     */
    public static final String GET_USER_INFO = "query users{ users(where: {email:\"%s\" }){ id email name roles userTypeId mobileNo } }";

    /**
     * Unlike NOOORPLUS_QUERY, it sets no where filter, so inactive and non-noorplus groups come
     * back too. It also omits arabicName and subscriptionDays.
     */
    public static final String BOOKVALIDATION_QUERY = "query {appFeatureGroups{ id inAppId isActive englishName logo isNoorPlus subscriptionPrice features { id featuresType code name } }}";
    /**
     * updateName is the one non-null variable; userTypeId and mobileNo may be left out.
     * USER_INFO_NAME, USER_INFO_ID and USER_INFO_MOBILE_NUM hold these three variable names.
     */
    public static final String USER_INFO_UPDATE = "mutation updateUser($updateName: String!, $userTypeId: String, $mobileNo: String){ updateUserDetail(data:{name: $updateName, userTypeId: $userTypeId, mobileNo: $mobileNo})}";
    public static final String USER_INFO_NAME = "updateName";
    public static final String USER_INFO_ID = "userTypeId";
    public static final String USER_INFO_MOBILE_NUM = "mobileNo";
    /**
     * USER_INFO_UPDATE declares no email variable, so this key has no counterpart in that
     * mutation.
     */
    public static final String USER_INFO_EMAIL = "email";
    public static final String UPATEOPTIONS = "options_fragment";



    public static final String THUMBNAIL = "thumbnail";
    public static final String TITLE = "title";
    public static final String AUTHOR = "author";
    public static final String EXPTYPE = "expType";
    public static final String EXPJSON = "expJson";
    public static final String PUBID = "pubId";
    /**
     * Named SELECTEDIDS but holds uploadedMultipartUrls, the variable name used in
     * CREATE_PUBLIC_EXPORT.
     */
    public static final String SELECTEDIDS = "uploadedMultipartUrls";
    /**
     * language is a field of the sorted export replies, not a variable of CREATE_PUBLIC_EXPORT.
     */
    public static final String LANGUAGE = "language";
    /**
     * Matches the _id field that many replies here return in place of id, such as links, answer
     * sheets and assessments.
     */
    public static final String _ID = "_id";

    /**
     * Takes one %s slot for the public export id. The like flag is fixed to true here and to false
     * in DIS_LIKE_PUBLIC_EXPORT; both return the updated likesCount.
     */
    public static final String LIKE_PUBLIC_EXPORT = "mutation createPublicExportLikesAndDownload{\n" +
            "createPublicExportLikesAndDownload(data:{like:true,\n" +
            "PublicExportLikesInput:{publicExportId:\"%s\"}}){id likesCount}\n" +
            "}\n";

    public static final String DIS_LIKE_PUBLIC_EXPORT = "mutation createPublicExportLikesAndDownload{\n" +
            "createPublicExportLikesAndDownload(data:{like:false,\n" +
            "PublicExportLikesInput:{publicExportId:\"%s\"}}){id likesCount}\n" +
            "}\n";



    /**
     * These three operation codes are distinct values, so a switch on one int can tell the
     * start-video-call, start-call and end-call cases apart.
     */
    public static final int OPERATION_START_VIDEO_CALL = 999;
    public static final int OPERATION_START_CALL = 777;
    public static final int OPERATION_END_CALL = 666;
    public static final String KEY_OPERATION_CODE = "OperationCode";
    public static final String KEY_MESSAGE = "Message";
    public static final String KEY_REPLICATION_STATE = "ReplicationState";
    public static final String KEY_ROOM_NAME = "roomName";
    public static final String KEY_ANNOTATION_TYPE = "typeOfAnnotation";
    public static final String KEY_ANNOTATION_DATA = "annotationData";
    /**
     * Backup keys mostly come in id and size pairs: my-template, media, thumbs, empty books and
     * documents. User, books, backup time and backup size have one key each.
     */
    public static final String K_BACKUPDOC_MYTEMPLATE_SIZE = "gmyTemplateSize";
    public static final String K_BACKUPDOC_MYTEMPLATE_ID = "gmyTemplateId";
    public static final String G_USER_ID = "gUserId";
    public static final String G_BOOKS = "books";
    public static final String G_MEDIA_ID = "gMediaId";
    public static final String G_MEDIA_SIZE = "gMediaSize";
    public static final String G_THUMBS_ID = "gThumbsId";
    public static final String G_THUMBS_SIZE = "gThumbsSize";
    public static final String G_BACKUP_TIME = "gBackupTime";
    public static final String G_BACKUP_SIZE = "gBackupSize";
    public static final String G_EMPTY_BOOK_ID = "gEmptyBooksId";
    public static final String G_EMPTY_BOOKS_SIZE = "gEmptyBooksSize";
    public static final String G_DOCUMENTS_ID = "gDocumentsId";
    public static final String G_DOCUMENTS_SIZE = "gDocumentsSize";
    public static final String IMAGE_RESIZE = "https://imgresize.contentstore.example/rx/200/";
    /**
     * Standard HTTP header name, which carries the BARRER-prefixed token.
     */
    public static final String JSON_KEY_AUTH = "Authorization";
    /**
     * query, variables and data are the field names of a GraphQL request body and response body
     * over HTTP. These keys build the body and read the result.
     */
    public static final String JSON_KEY_QUEARY = "query";
    public static final String JSON_KEY_VARIBLES = "variables";
    public static final String JSON_KEY_DATA = "data";
    public static final String JSON_KEY_REEDEM_CODE = "redeemCode";
    /**
     * ValidateRedeem is the root field of JSON_KEY_MUTATION_REEDEM, so this key reads that
     * mutation's result from data.
     */
    public static final String JSON_KEY_VALIDATEREEDEM = "ValidateRedeem";
    /**
     * hasError and errorMsg match fields selected in the signIn reply.
     */
    public static final String JSON_KEY_HAS_ERROR_ID = "hasError";
    public static final String JSON_KEY_UUID = "uuid";
    public static final String JSON_KEY_TYPE = "type";
    public static final String JSON_KEY_DEVICE_TYPE = "deviceType";
    public static final String JSON_KEY_BROWSER = "browser";
    public static final String JSON_KEY_DEVICE_NAME = "deviceName";
    public static final String JSON_KEY_IP = "ip";
    public static final String JSON_KEY_ERROR_MSG_ID = "errorMsg";
    /**
     * user, id, name, email, isRedeemedMapped and roles mirror the user block selected by the
     * sign-in mutation.
     */
    public static final String JSON_KEY_USERINFO = "user";
    public static final String JSON_KEY_USER_ID = "id";
    public static final String JSON_KEY_USER_NAME = "name";
    public static final String JSON_KEY_USER_EMAIL = "email";
    public static final String JSON_KEY_IS_REEDEMMAPED = "isRedeemedMapped";
    public static final String JSON_KEY_ROLES = "roles";
    /**
     * organizationId appears in the sign-in reply and in DEFAULT_PERMISSIONS_LOGIN.
     */
    public static final String JSON_KEY_ORG_ID = "organizationId";
    /**
     * Variable name used by JSON_KEY_MUTATION_ORGANIZAION_ID, whose $userId is nullable.
     */
    public static final String JSON_KEY_USERID = "userId";
    /**
     * Requires assessmentId as a non-null string variable. JSON_KEY_MUTATION_GET_ACTIVITY_QUERY2
     * holds the same text. GET_ASSESSMENT_BY_ID also selects revealScore earlier in the list, and
     * GraphQL merges the repeat into one field.
     */
    public static final String JSON_KEY_MUTATION_GET_ACTIVITY_QUERY =   "query GET_ASSESSMENT_BY_ID($assessmentId: String!) { assessmentById (where: {assessmentId: $assessmentId}) {_id name isApprovedExam revealFeedBack passPercent security thumbnail active  questions users title subTitle examCode marks modeType instructions timeDuration startAssessment endAssessment  fromDateTime language onSpotFeedback revealScore}}";
    /**
     * Variable name used by the queries and mutations here that target one assessment.
     */
    public static final String  JSON_KEY_ASSESSMENT_ID = "assessmentId";
    /**
     * Matches the variable of JSON_KEY_ANSWER_SHEET_QUERY, AnswerByQuestionId and both
     * answer-update mutations. Variable names are case-sensitive, so listAnswerSheetById, which
     * declares answersheetId, needs that exact spelling instead.
     */
    public static final String JSON_KEY_ANSWERSHEET_ID = "answerSheetId";
    public static final String JSON_KEY_MUTATION_GET_ACTIVITY_QUERY2 =     "query GET_ASSESSMENT_BY_ID($assessmentId: String!) { assessmentById (where: {assessmentId: $assessmentId}) {_id name isApprovedExam revealFeedBack passPercent security thumbnail active  questions users title subTitle examCode marks modeType instructions timeDuration startAssessment endAssessment  fromDateTime language onSpotFeedback revealScore}}";

    /**
     * Root field name of IS_PUBLIC_EXPORT_EXISTS, used to read its list of id and isExists pairs
     * from data.
     */
    public static final String IS_PUBLIC_EXPORT_EXISTS_KEY = "IsPublicExportExists";

    /**
     * cookie_name, session_id, expires and defaultShelf are fields of the reply to
     * JSON_KEY_MUTATION_LCS_SESSION. JSON_KEY_SYNC_SEESION holds that root field's name with the
     * same spelling.
     */
    public static final String JSON_KEY_COOKIENAME = "cookie_name";
    public static final String JSON_KEY_SESSION_ID = "session_id";
    public static final String JSON_KEY_EXPIRY = "expires";
    public static final String JSON_KEY_DEFAULT_SHELF = "defaultShelf";
    public static final String JSON_KEY_SYNC_SEESION = "getSyncGatewaySesson";
    public static final String JSON_KEY_JSON = "json";
    public static final String JSON_KEY_MUTATION = "mutation";
    public static final String JSON_KEY_TOKEN = "token";
    /**
     * order, columnName, pageIndex and pageSize are paging variable names shared by the list
     * queries. Their declared types differ: String in GET_ASSIGNED_ASSESSMENTS_LIST but Int in
     * listAnswerSheet.
     */
    public static final String JSON_KEY_ORDER = "order";
    public static final String JSON_KEY_COLUMN_NAME = "columnName";
    public static final String JSON_KEY_PAGEINDEX = "pageIndex";
    public static final String JSON_KEY_PAGE_SIZE = "pageSize";
    /**
     * UDID, MacId and appVersion match the variables of the sign-in, redeem and unlink operations,
     * with the same letter case.
     */
    public static final String JSON_KEY_UDID = "UDID";
    public static final String JSON_KEY_MAC_ID = "MacId";
    public static final String JSON_KEY_APPVERSION = "appVersion";

    public static final String NAS_PURCHASE_VALIDATION = "https://admingql.contentstore.example/validatePurchase";
    public static final String NAS_MANAGE_ACCOUNT = "https://account.contentstore.example/";
    public static final String CALL_PUSH_NOTIFICATION_URL = "https://us-central1-example-project.cloudfunctions.net/sendPushNotification";

    /**
     * token, UDID and deviceType are non-null variables; browser, deviceName and appVersion may be
     * left out. The signIn reply carries the token, organizationId, domainUrl, the hasError and
     * errorMsg pair, and the user block read through the JSON_KEY_USER keys.
     */
    public static final String JSON_KEY_MUTATION_NAS_SIGNIN = "mutation signin($token: String!," +
            "$UDID: String!, $deviceType: DeviceType!," +
            "$browser: String,$deviceName: String," +
            "$appVersion: String)" +
            " { signIn(token: $token,UDID: $UDID," +
            "deviceType :$deviceType,browser :$browser," +
            "deviceName :$deviceName,appVersion :$appVersion) {" +
            " token" +
            " organizationId hasError errorMsg " +
            " domainUrl user { id email name isRedeemedMapped roles } } } ";
    /**
     * email, UDID and deviceType are required, and deviceType must be a DeviceType enum name: the
     * signed-in user's email and this device's, given as variables as for the sign-in.
     */
    public static final String GET_REFRESH_QUERY = "mutation getRefreshToken($email: String!, $UDID: String!, $deviceType: DeviceType!, $appVersion: String) {\n" +
            "    getRefreshToken(appVersion: $appVersion, deviceType: $deviceType, email: $email, UDID: $UDID,  MacId: \"\") {\n" +
            "        token,\n" +
            "        organizationId,\n" +
            "        domainUrl,\n" +
            "        user {\n" +
            "            id,\n" +
            "            email,\n" +
            "            name,\n" +
            "            isRedeemedMapped,\n" +
            "            roles,\n" +
            "            lastLogin\n" +
            "        }\n" +
            "        hasError,\n" +
            "        errorMsg,\n" +
            "        status,\n" +
            "        contentDomainUrl,\n" +
            "        filesDomainUrl,\n" +
            "        isSubAdmin\n" +
            "    }\n" +
            "}";
    /**
     * Takes no variables. The reply fields are read with JSON_KEY_SESSION_ID, JSON_KEY_COOKIENAME,
     * JSON_KEY_EXPIRY and JSON_KEY_DEFAULT_SHELF; docsCount has no key constant here.
     */
    public static final String JSON_KEY_MUTATION_LCS_SESSION = "mutation {getSyncGatewaySesson {session_id cookie_name expires defaultShelf docsCount}}";
    /**
     * All four variables are nullable. pageIndex and pageSize are declared String, so they are
     * sent as JSON strings, e.g. "1" and "10"; a JSON number does not match that type. questions,
     * users and revealFeedBack are each selected twice and merged into one field per assessment.
     */
    public static final String JSON_KEY_MUTATION_GET_ALL_ACTIVITIES_QUERY = "query GET_ASSIGNED_ASSESSMENTS_LIST(\n" +
            "   $pageIndex: String,\n" +
            "   $pageSize: String,\n" +
            "   $columnName: AssessmentColumns,\n" +
            "   $order: orderByDetailsInCaps)\n" +
            "   { getAssignedAssessments (where:{pageIndex: $pageIndex, pageSize: $pageSize,columnName:$columnName,order:$order})\n" +
            "    {\n" +
            "      totalCount\n" +
            "      assessments{\n" +
            "        _id\n" +
            "        name\n" +
            "        isApprovedExam\n" +
            "        revealFeedBack\n" +
            "        security\n" +
            "        thumbnail\n" +
            "        active\n" +
            "        createdAt\n" +
            "        modifiedAt\n" +
            "        questions\n" +
            "        users\n" +
            "        revealFeedBack\n" +
            "        title\n" +
            "        subTitle\n" +
            "        marks\n" +
            "        examCode\n" +
            "        modeType\n" +
            "        fromDateTime\n" +
            "        timeDuration\n" +
            "        startAssessment\n" +
            "        endAssessment\n" +
            "        instructions\n" +
            "        passPercent\n" +
            "        questions\n" +
            "        users\n" +
            "  }\n" +
            "}\n" +
            "}";
    /**
     * Takes one nullable assessmentId variable and returns per-user rows with status and score for
     * that assessment.
     */
    public static final String JSON_KEY_GET_ALL_ASSESSEMENTS_USER_REPORT = "query assignedAssessmentUserReport ($assessmentId:String){\n" +
            "      assignedAssessmentUserReport (where:{assessmentId:$assessmentId})\n" +
            "      {\n" +
            "        _id\n" +
            "        userId\n" +
            "        userName\n" +
            "        status\n" +
            "        score\n" +
            "    }}";

    /**
     * pageIndex and pageSize are nullable Int here. The reply gives totalCount plus per-assessment
     * counts under usercount, NA, writing, leftExam and submitted.
     */
    public static final String JSON_KEY_GET_ALL_ASSESSEMENTS_OUTBOX ="query assignedAssessments($pageIndex: Int,$pageSize: Int){\n" +
            "     assignedAssessmentsStatus (where : {pageSize : $pageSize, pageIndex : $pageIndex })\n" +
            "     {\n" +
            "     totalCount\n" +
            "     assessments{\n" +
            "     _id\n" +
            "     name\n" +
            "     usercount\n" +
            "     createdAt\n" +
            "     NA\n" +
            "     writing\n" +
            "     leftExam\n" +
            "     submitted\n" +
            "     marks\n" +
            "     }\n" +
            "     }\n" +
            "     }";
    /**
     * Returns the same count fields as the outbox list, for one assessment chosen by assessmentId
     * and without paging.
     */
    public static final String assignedAssessmentStatusById = "query assignedAssessmentStatusById($assessmentId:String)\n" +
            "     { assignedAssessmentStatusById (where:{assessmentId:$assessmentId})\n" +
            "     {\n" +
            "     _id\n" +
            "     name\n" +
            "     usercount\n" +
            "     NA\n" +
            "     createdAt\n" +
            "     writing\n" +
            "     leftExam\n" +
            "     submitted\n" +
            "     marks\n" +
            "     }}" ;

    /**
     * Returns one row per answer sheet of the assessment, with each answer's result, score,
     * spendTime and qType but not the answer values.
     */
    public static final  String JSON_KEY_GET_assessmentAnswersheetReport =  "query assessmentAnswersheetReport ($assessmentId : String){assessmentAnswersheetReport (where :\n" +
            "  {assessmentId : $assessmentId}){\n" +
            "        _id\n" +
            "        userId\n" +
            "        userName\n" +
            "          score\n" +
            "        totalSpendTime\n" +
            "        status\n" +
            "        currentQuestion\n" +
            "        answers{\n" +
            "          id\n" +
            "          result\n" +
            "          score\n" +
            "          spendTime\n" +
            "          qType\n" +
            "        }\n" +
            "      }\n" +
            "     }";

    /**
     * Unlike assessmentAnswersheetReport, this selects each answer's own value, plus the sheet's
     * security and organizationId.
     */
    public static final String JSON_KEY_ANSWER_SHEET_QUERY = "query answerSheetById($answerSheetId: String)\n" +
            "         { answerSheetById (where: {answerSheetId: $answerSheetId}) \n" +
            "{\n" +
            "         _id\n" +
            "         assessmentId\n" +
            "         assessmentName\n" +
            "         security\n" +
            "         status\n" +
            "         organizationId\n" +
            "         userId\n" +
            "         answers{\n" +
            "            id\n" +
            "            answer\n" +
            "            spendTime\n" +
            "            qType\n" +
            "            score\n" +
            "            result }\n" +
            "         currentQuestion\n" +
            "         createdAt\n" +
            "         score\n" +
            "         totalSpendTime\n" +
            "         userName\n" +
            "         }\n" +
            "        }";

    /**
     * Both variables are non-null. The argument is spelled answersheetId while the variable is
     * $answerSheetId, so the variables object uses answerSheetId. The field has no selection set,
     * so it returns a scalar.
     */
    public static final String AnswerByQuestionId = "query AnswerByQuestionId($answerSheetId:String!,$questionId:String!){\n" +
            "     AnswerByQuestionId(where:{answersheetId:$answerSheetId,questionId:$questionId})\n" +
            "   }";

    /**
     * redeemCode, type and browser are non-null; uuid, MacId and deviceName may be null. type
     * takes a DeviceType enum name, and the scalar result comes back under ValidateRedeem.
     */
    public static final String JSON_KEY_MUTATION_REEDEM ="mutation validateRedeem($redeemCode: String!, $uuid: String, $MacId: String," +
            " $type: DeviceType!,$browser: String!,$deviceName: String)" +
            " { ValidateRedeem(redeemCode: $redeemCode, uuid: $uuid," +
            " MacId: $MacId,type: $type,browser: $browser,deviceName : $deviceName)}";

    /**
     * Sent as a mutation. The nullable $userId goes to the id argument, and the reply adds orgName
     * and orgLogo to the user fields.
     */
    public static final String JSON_KEY_MUTATION_ORGANIZAION_ID = "mutation userInfo($userId:String) {userInfo(id:$userId) { id email name orgName orgLogo }}";

    /**
     * This mutation requires UDID. UNLINK_DEVICE makes both UDID and MacId nullable and passes
     * both.
     */
    public static final String JSON_KEY_MUTATION_UN_LINK = "mutation UnLinkDevice($UDID: String!){ UnLinkDevice(UDID:$UDID)}";

    public static final String UNLINK_DEVICE = "mutation unlinkDevice($UDID:String,$MacId:String){ UnLinkDevice(UDID:$UDID,MacId:$MacId)}";

    /**
     * Changes revealFeedBack alone for the given assessment. JSON_MUTATION_UPDATE_VAL_RESET also
     * carries startAssessment and endAssessment.
     */
    public static final String JSON_MUTATION_UPDATE_VAL = "mutation UPDATE_ASSESSMENT($assessmentId: String!,$revealFeedBack: Boolean) {updateASSESSMENT(where: {assessmentId: $assessmentId},data:{revealFeedBack: $revealFeedBack })}";

    public static final String JSON_MUTATION_UPDATE_VAL_RESET = "mutation UPDATE_ASSESSMENT($assessmentId: String!,$revealFeedBack: Boolean, $startAssessment: Boolean, $endAssessment:Boolean) {updateAssessment(where: {assessmentId: $assessmentId},data:{revealFeedBack: $revealFeedBack, startAssessment: $startAssessment, endAssessment: $endAssessment })}";
    /**
     * Passes each part of the answer as its own variable. answer, result, spendTime, qType, score
     * and currentQuestion are non-null. spendTime and currentQuestion are Int while score is
     * Float, so a score of 2.5 is accepted but a spendTime of 2.5 is not.
     */
    public static final String JSON_KEY_getupdateAnswerInAnswerSheet = "mutation updateAnswerInAnswerSheet($answerSheetId:String, $questionId : String,$answer:JSON!,$result:String!,$spendTime:Int!,$qType:String!,$score:Float!,$currentQuestion:Int!,$status:Int){updateAnswerInAnswersheet(where:{answerSheetId:$answerSheetId,questionId:$questionId},answer:{answer:$answer,result:$result,spendTime:$spendTime,qType:$qType,score:$score},currentQuestion:$currentQuestion,status:$status)}";

    /**
     * Sends the answer parts as one questionAnswerIp object in $answer instead of separate
     * variables. currentQuestion stays a separate non-null Int.
     */
    public static final String JSON_KEY_getupdateAnswerInAnswerSheetnew = "mutation updateAnswerInAnswerSheet($answerSheetId: String, $questionId: String,\n" +
            "  $answer: questionAnswerIp!, $currentQuestion: Int!, $status: Int) {\n" +
            "  updateAnswerInAnswersheet(where: {answerSheetId: $answerSheetId, questionId: $questionId},\n" +
            "    answer: $answer,\n" +
            "    currentQuestion: $currentQuestion, status: $status)\n" +
            "}";


    /**
     * Selects revealScore in addition to the fields assessmentChanges2 returns.
     */
    public static final  String assessmentChanges = "query assessmentChanges($assessmentId:String)\n" +
            "    { assessmentChanges (where:{assessmentId:$assessmentId})\n" +
            "      {\n" +
            "        _id\n" +
            "        name\n" +
            "        revealFeedBack\n" +
            "        startAssessment\n" +
            "        endAssessment\n" +
            "        revealScore\n" +
            "      }}" ;

    public static final  String assessmentChanges2 = "query assessmentChanges($assessmentId:String)\n" +
            "    { assessmentChanges (where:{assessmentId:$assessmentId})\n" +
            "      {\n" +
            "        _id\n" +
            "        name\n" +
            "        revealFeedBack\n" +
            "        startAssessment\n" +
            "        endAssessment\n" +
            "      }}" ;

    /**
     * Takes the sheet id and a nullable list of question ids, sent as a JSON array of strings. The
     * reply's answers hold results and scores but no answer values.
     */
    public static final String answersheetChanges = " query answersheetChanges($answerSheetId:String,$questionIds:[String])\n" +
            "    { answerSheetChanges (where:{answerSheetId:$answerSheetId,questionIds:$questionIds})\n" +
            "      {\n" +
            "        _id\n" +
            "        status\n" +
            "        currentQuestion\n" +
            "        assessmentId\n" +
            "        totalSpendTime\n" +
            "        score\n" +
            "        answers\n" +
            "        {\n" +
            "          id\n" +
            "          result\n" +
            "          spendTime\n" +
            "          qType\n" +
            "          score\n" +
            "        }\n" +
            "      }}";

    /**
     * All five variables are nullable. updateAssignedAssessmentInfoQuery2 is the same mutation
     * without revealScore.
     */
    public static final  String updateAssignedAssessmentInfoQuery = "mutation updateAssignedAssessmentInfo($assessmentId:String,$revealFeedBack:\n" +
            "  Boolean,$startAssessment:Boolean,$endAssessment:Boolean,$revealScore:Boolean){\n" +
            "     updateAssignedAssessmentInfo(where:{assessmentId:$assessmentId},\n" +
            "     data:{revealFeedBack:$revealFeedBack,startAssessment:$startAssessment,\n" +
            "      endAssessment:$endAssessment, revealScore:$revealScore}\n" +
            "     )}";
    /**
     * The variable is spelled answersheetId, so a variables object keyed by
     * JSON_KEY_ANSWERSHEET_ID does not bind to it.
     */
    public static final String listAnswerSheetById = "query listAnswerSheetById($answersheetId:String)\n" +
            "     {\n" +
            "     listAnswerSheetById(where:{answersheetId:$answersheetId})\n" +
            "     {\n" +
            "     _id\n" +
            "     assessmentId\n" +
            "     assessmentName\n" +
            "     ownerName\n" +
            "     createdAt\n" +
            "     userName\n" +
            "     score\n" +
            "     status\n" +
            "     }}";
    public static final String updateAssignedAssessmentInfoQuery2 = "mutation updateAssignedAssessmentInfo($assessmentId:String,$revealFeedBack:\n" +
            "  Boolean,$startAssessment:Boolean,$endAssessment:Boolean){\n" +
            "     updateAssignedAssessmentInfo(where:{assessmentId:$assessmentId},\n" +
            "     data:{revealFeedBack:$revealFeedBack,startAssessment:$startAssessment,endAssessment:$endAssessment}\n" +
            "     )}";


    /**
     * assessmentId is nullable. The field has no selection set, so it returns a scalar.
     */
    public static final String resetAnswersheets = "mutation resetAnswersheets($assessmentId:String){\n" +
            "    resetAnswerSheets(where:{assessmentId:$assessmentId}\n" +
            "    )}";


    /**
     * Variable name of GET_LEARNING_PATH_MILDSTONE_DATA.
     */
    public static final String LEARNING_PATHID = "learningPathId";
    /**
     * mileStoneContents has no selection set, so the server returns it as a scalar value rather
     * than an object with subfields.
     */
    public static final String GET_LEARNING_PATH_MILDSTONE_DATA = "query getAllMileStoneOfLearningPath($learningPathId: String){\n" +
            "  getAllMileStoneOfLearningPath(where:{learningPathId: $learningPathId})\n" +
            "  {\n" +
            "    _id\n" +
            "    organizationId,\n" +
            "    userId,\n" +
            "    sequence,\n" +
            "    name,\n" +
            "    description,\n" +
            "    duration,\n" +
            "    active,\n" +
            "    startDate,\n" +
            "    endDate,\n" +
            "    learningPathId,\n" +
            "    mileStoneContents\n" +
            "  }\n" +
            "}";
    /**
     * Uses the same operation name and required assessmentId as
     * JSON_KEY_MUTATION_GET_ACTIVITY_QUERY.
     */
    public static final String GET_ASSESSMENT_BY_ID = "query GET_ASSESSMENT_BY_ID($assessmentId: String!) { assessmentById (where: {assessmentId: $assessmentId}) {_id name isApprovedExam revealFeedBack revealScore passPercent security thumbnail active  questions users title subTitle examCode marks modeType\n" +
            "  instructions timeDuration startAssessment endAssessment fromDateTime language  onSpotFeedback revealScore}}";

    /**
     * Root field name of the sign-in reply, used to read it from data.
     */
    public static final String JSON_KEY_SIGNIN = "signIn";

    /**
     * LCS_REQ_URL includes the graphql path. LCS_REQ_URL_ASSESSMENT is the same host ending at a
     * slash, so a path is appended to it. NAS_REQ_URL has no trailing slash.
     */
    public static final String LCS_REQ_URL = "https://liquidgql.contentstore.example/graphql";
    public static final String LCS_REQ_URL_ASSESSMENT = "https://liquidgql.contentstore.example/";
    public static final String NAS_REQ_URL = "https://admingql.contentstore.example";
    /**
     * Not final, and holds a host name without a scheme. Any code can replace it, and later
     * readers see the new value.
     */
    public static String CHANNEL_URL = "api.contentstore.example";


    /**
     * The value of Android's ConnectivityManager.CONNECTIVITY_ACTION broadcast, usable as an
     * IntentFilter action for network-change broadcasts.
     */
    public static final String CONNECTIVITY_ACTION="android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Not final. The wss scheme means a WebSocket connection over TLS.
     */
    public static String mSyncGatewayEndpoint = "wss://sync.contentstore.example/db/";
    public static final String SMART_CURRICULUM_STORE_ID = "cjujmxzfweoxg0a19218gn921";
    /**
     * Upper-case strings, so comparisons with equals must match the case exactly; NOT_CONNECT
     * follows the same form.
     */
    public static final String CONNECT_TO_WIFI = "WIFI";
    public static final String CONNECT_TO_MOBILE = "MOBILE";

    /**
     * Media type for JSON request bodies.
     */
    public static final String HEADER_CONTENT_TYPE = "application/json";
    public static final String SUCCESS_VALID_REEDEM_AND_USER_LINKED = "User Linked";
    /**
     * Holds a host name rather than a numeric address, so it is resolved through DNS before
     * connecting.
     */
    public static final String SERVER_IP = "rtc.contentstore.example";
    public static final int SERVER_PORT = 1883;

    /**
     * Matches the domainUrl field of the sign-in and refresh replies.
     */
    public static final String DOMAIN_URL = "domainUrl";
    /**
     * Tags are lower-case literals, and equals is case-sensitive, so "Processing" would not match
     * PROCESSING_TAG.
     */
    public static final String PROCESSING_TAG = "processing";
    public static final String WAITING_TAG = "waiting";

    public static final String FREE_TAG = "free";

    public static final String OPEN_TAG = "open";
    /**
     * Named Requestig_TAG but holds requesting.
     */
    public static final String Requestig_TAG = "requesting";
    public static final String LANGUAGE_PREF = "languagePref";
    public static final String LASTUPDATE_TIME = "updatedTime";
    public static String IMPORTS_TAG="";
    public static final String DOWNLOADING_TAG="downloading";
    /**
     * MQTT_LIVE and MQTT_DEV have the same path and differ only in host.
     */
    public static final String MQTT_LIVE = "https://api.contentstore.example/nfs/mqtt/pub";
    public static final String MQTT_DEV = "https://dev-api.contentstore.example/nfs/mqtt/pub";
    public static String STORE_CATEGORY_ID = "storeCategoryId";


    public static final String LINK_MODIFIED_DATE="modified_date";


    public static final String LIQUID_STATIC_LORROBEX = "https://liquid.contentstore.example/IJST/Liquid_Static/resources.json";
    /**
     * Five status messages, one for each replicator state named in the constant: connecting, idle,
     * busy, offline and stopped.
     */
    public static final String REPLICATION_MSG_CONNECTING = "The replicator is connecting to the remote host.";
    public static final String REPLICATION_MSG_IDLE = "The replication is inactive; either waiting for changes or offline as the remote host is unreachable.";
    public static final String REPLICATION_MSG_BUSY = "The replication is actively transferring data.";
    public static final String REPLICATION_MSG_OFFLINE = "The replicator is offline as the remote host is unreachable.";
    public static final String REPLICATION_MSG_STOPPED = "The replication is finished or hit a fatal error.";

    public static final String FIREBASE_APPLICATION_ID = "YOUR_FIREBASE_APPLICATION_ID";
    public static final String FIREBASE_PROJECT_ID = "example-project";
    public static final String FIREBASE_DATABASE_URL = "https://example-project.firebaseio.com";
    public static final String FIREBASE_APP_NAME = "calroniaLive";




    public static String REDEEM_DECRYPTION_KEY = "YOUR_REDEEM_DECRYPTION_KEY";
    public static String MUPDF_PAGE_LOAD = "MUPDF_PAGE_LOAD";

    /**
     * Not final. In SimpleDateFormat each S is a millisecond digit, so seven S letters print 5 ms
     * as 0000005. java.time's DateTimeFormatter reads them as a seven-digit fraction of a second
     * instead. Z prints an offset such as +0000.
     */
    public static String DATE_GMT_FORAMT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ";
    /**
     * Ends with the parameter name and an equals sign, so the PDF id is appended directly.
     */
    public static final String PDF_VERSION_CHECKING = "https://fonttool.contentstore.example/api/getFontVersionByPdfId?pdfid=";


    public static final String FILTER = "app.noor.com.mqtt.in_out_box";
    public static final String FILTER_EXAM = "endeaxm";


    public static final String  ADMIN = "https://dev-admingql.contentstore.example";


    /**
     * The VR asset id is written into the text, so this request has no slot and always fetches the
     * same asset.
     */
    public static final String  GET_3DOBJECT = "query GET_3DOBJECT{\n" +
            " getVRAsset(where:{id:\"031d6e18-1b56-4bc2-924f-ce60e2de47b5\"}){ _id name " +
            "vrasset{  " +
            "_id   " +
            "name    " +
            "url     " +
            "type   " +
            "}     " +
            "__typename     }}";

    /**
     * searchKey is passed to the key field, and categories is a list of strings. All variables are
     * nullable, and pageIndex and pageSize are String.
     */
    public static final String AR_3D_CATEGORY_QUIRY = "query GET_3DOBJECTS_BY_CATEGORYNAME($pageIndex: String," +
            "$pageSize: String," +
            "$searchKey: String," +
            "$columnName: VRAssetColumns," +
            "$categories: [String]," +
            "$order: orderByDetailsInCaps) {" +
            "getVRAssetsByCategory(where: {" +
            "pageIndex: $pageIndex," +
            "pageSize:$pageSize," +
            "key: $searchKey," +
            " categories: $categories," +
            "columnName:$columnName," +
            "order:$order}) {" +
            "     totalCount" +
            "     VRAssetData{" +
            "     _id" +
            "     author" +
            "     name" +
            "     language" +
            "     title" +
            "     tags" +
            "     description" +
            "     active" +
            "     thumbnail" +
            "     createdAt" +
            "     modifiedAt" +
            "     publishId" +
            "     status" +
            "     comments" +
            "     categories" +
            "     __typename" +
            "     }" +
            "     __typename" +
            "     }" +
            "     }";
    /**
     * Returns category ids and names with a total count. type narrows the categories and may be
     * null.
     */
    public static final String AR_3D_QUIRY = "query getcategories($pageIndex: String,$pageSize: String,$columnName: CategoryColoumnsInput,$order: orderByDetailsInCaps,$type:String) {" +
            "getCategories(where: {pageIndex: $pageIndex,pageSize:$pageSize,columnName:$columnName,order:$order,type:$type}) {" +
            "     totalCount" +
            "     categories{" +
            "     _id" +
            "     categoryName" +
            "     }" +
            "     }" +
            "     }";

    /**
     * Takes no arguments and returns each batch export with its zipPassword.
     */
    public static final String REDEEM_BATCH_PUBLIC_EXPORTS ="query GET_REDEEM_BATCHPUBLIC_EXPORT {\n" +
            "  getRedeembatchPublicExport {\n" +
            "    id\n" +
            "    title\n" +
            "    type\n" +
            "    description\n" +
            "    zipUrl\n" +
            "    thumbnailUrl\n" +
            "    zipPassword\n" +
            "    author\n" +
            "    __typename\n" +
            "  }\n" +
            "}\n\n";

    /**
     * Takes one %s slot for the published content id and returns all its public exports without
     * paging.
     */
    public static final String GET_PUBLIC_EXPORTS_OF_BOOK = "query publishedContentPublicExports{\n" +
            "  publishedContentPublicExports(where:{publishedcontentId:\"%s\"}){\n" +
            "    id\n" +
            "    title\n" +
            "    author\n" +
            "    zipurl\n" +
            "    thumbnailUrl\n" +
            "    publishedcontentId\n" +
            "    structureJsonUrl\n" +
            "    createdAt\n" +
            "   zippassword\n" +
            "   type\n" +
            "   publicExportFrom\n" +
            "   isLike\n" +
            "   userId\n" +
            "   likesCount\n" +
            "  }\n" +
            "}";
    /**
     * Takes eleven slots in order: the publishedcontentId, title, author and description filters
     * as %s; pageSize and pageIndex as %d; the orderBy enum as an unquoted %s such as
     * createdAt_DESC; then the same four filters again for the count. The %d slots need integer
     * arguments, and a String there throws IllegalFormatConversionException. The exports and total
     * aliases name the two results, with the count at total.aggregate.count.
     */
    public static final String GET_PUBLIC_EXPORTS_OF_BOOK_WITH_SORT = "query publishedContentPublicExport{\n" +
            " exports : publishedContentPublicExports(where:{\n" +
            "  publishedcontentId:\"%s\"\n" +
            "  title_contains:\"%s\"\n" +
            "  author_contains:\"%s\"\n" +
            "  description_contains:\"%s\"\n" +
            " \n},pageSize : %d,pageIndex : %d,orderBy:%s){\n" +
            "   id\n" +
            "   publishedcontentId\n" +
            "   title\n" +
            "   author\n" +
            "   zipurl\n" +
            "   thumbnailUrl\n" +
            "   structureJsonUrl\n" +
            "   userId\n" +
            "   idslist\n" +
            "  description\n" +
            "   type\n" +
            "   language\n" +
            "   lcsExportId\n" +
            "   createdAt\n" +
            "   updatedAt\n" +
            "   isLike\n" +
            "   likesCount\n" +
            "   active\n" +
            "   zippassword\n" +
            "   publicExportFrom\n" +
            " }\n" +
            "  \n" +
            "total : publishedContentPublicExportsConnection(where:{\n" +
            "  publishedcontentId:\"%s\"\n" +
            "  title_contains:\"%s\"\n" +
            "  author_contains:\"%s\"\n" +
            "  description_contains:\"%s\"\n" +
            "}){\n" +
            "  aggregate {count}\n" +
            "}\n" +
            "}";
    /**
     * Takes ten slots: the four filters, pageSize and pageIndex, then the four filters again. The
     * order is fixed to createdAt_DESC, and lcsExportId is not selected.
     */
    public static final String GET_PUBLIC_EXPORTS_OF_BOOK_WITH_SORT1 = "query publishedContentPublicExport{\n" +
            " exports : publishedContentPublicExports(where:{\n" +
            "  publishedcontentId:\"%s\"\n" +
            "  title_contains:\"%s\"\n" +
            "  author_contains:\"%s\"\n" +
            "  description_contains:\"%s\"\n" +
            " \n},pageSize : %d,pageIndex : %d,orderBy:createdAt_DESC){\n" +
            "   id\n" +
            "   publishedcontentId\n" +
            "   title\n" +
            "   author\n" +
            "   zipurl\n" +
            "   thumbnailUrl\n" +
            "   structureJsonUrl\n" +
            "   userId\n" +
            "   idslist\n" +
            "  description\n" +
            "   type\n" +
            "   language\n" +
            "   zippassword\n" +
            "   createdAt\n" +
            "   updatedAt\n" +
            "   isLike\n" +
            "   likesCount\n" +
            "   active\n" +
            "   publicExportFrom\n" +
            " }\n" +
            "  \n" +
            "total : publishedContentPublicExportsConnection(where:{\n" +
            "  publishedcontentId:\"%s\"\n" +
            "  title_contains:\"%s\"\n" +
            "  author_contains:\"%s\"\n" +
            "  description_contains:\"%s\"\n" +
            "}){\n" +
            "  aggregate {count}\n" +
            "}\n" +
            "}\n\n";

    /**
     * Root field name of the purchase-history queries.
     */
    public static final String PURCHASE_HISTORY = "purchaseHistory";
    /**
     * The %s slot is unquoted, so the caller passes a ready GraphQL literal for idAndUpdateddate.
     * The reply gives each item's id, status and version.
     */
    public static final String PURCHASED_CONTENT_UPDATES = "query getUpdatedPubLishedContentInfo{\n" +
            "  getUpdatedPubLishedContentInfo(\n" +
            "    idAndUpdateddate:%s){\n" +
            "id\n" +
            "status\n" +
            "version\n" +
            "} }\n";

    /**
     * Neither query takes arguments.
     */
    public static final String LANGUAGES_QUERY = " query { languages{  id isActive name } }";
    public static final String CONTINENTS_QUERY = " query{  continents{ id  name countries{ id  englishName arabicName} } } ";

    /**
     * Upper-case values, ASSIGNED and CREATED, compared case-sensitively.
     */
    public static final String INBOX_TYPE = "ASSIGNED";
    public static final String OUTBOX_TYPE = "CREATED";

    public static final String STATUS = "status";

    public static final String NOT_CONNECT = "NOT_CONNECT";
}
