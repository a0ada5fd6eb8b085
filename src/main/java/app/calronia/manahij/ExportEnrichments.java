package app.calronia.manahij;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.calronia.manahij.Inbox.ExportBook;
import app.calronia.manahij.Inbox.InBoxDoc;
import app.calronia.manahij.Inbox.InboxList;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.book.views.PublicExportCustomWebview;
import app.calronia.manahij.book.views.popup.CreationsBookInfoView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.graphql.NasResponse;
import app.calronia.manahij.interfaces.ExportPublicPages;
import app.calronia.manahij.mindmap.xml.MindMapMediaParser;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.APIInterface;
import app.calronia.manahij.networkresponse.CreateExportResponse;
import app.calronia.manahij.nooorevents.LorrobexEvents;
import app.calronia.manahij.pushnotifications.MakeRequestToCallNotification;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store_new.tasks.CreatePublicExport;
import app.calronia.manahij.store_new.tasks.FileUploader;

import com.couchbase.lite.CBLDocumentConstants;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.pe.burt.android.lib.androidoperationqueue.AndroidOperation;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.AnnotationsData;
import page.BookCategoryType;
import page.BookDataModel;
import page.BookTypes;
import page.CreationsType;
import page.Description;
import page.Link;
import page.LinkData;
import page.NPage;
import page.Notes;
import page.ShelfTypes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExportEnrichments {

    Context mContext;
    BookDataModel bookDetails;
    /**
     * Ids of the pages chosen by the caller. PageNo and tempPageNumbers are clones of it, so the
     * loops that grow or consume those lists never change this one.
     */
    ArrayList<String> pageNumbers;
    String shareTitle, shareDesc;
    /**
     * Filled by getSelectedEnrichments with every enrichment page flagged for export, depth first.
     */
    ArrayList<NPage> pages = new ArrayList<>();
    /**
     * One JSON record per exported page, built in doInBackground. UpdatingExistingPagesArray
     * removes a record when a later link forces that page to be rebuilt.
     */
    JSONArray pagesDetailsArray;
    /**
     * Content-document records from getPageData for every exported page or enrichment that has a
     * content doc id. It is written to content.json under "content".
     */
    JSONArray pagesDataArray;
    CouchbaseMain couchbaseMain;
    LorrobexApplication lorrobexApplication;
    boolean isSocialShare = false;
    /**
     * Loop index of doInBackground, kept as a field so getEnrichmentPages can step the loop back
     * when it re-queues an already exported page.
     */
    int i=0;
    DocumentBook documentBook;
    ArrayList<NPage> pageList;
    PopupMainLayout popuplayout;
    /**
     * Off-screen container, sized to the screen in onPreExecute, that holds the preview WebView.
     * sendCardsLoadComplete draws it into each screenshot bitmap.
     */
    RelativeLayout screenShotView;
    /**
     * Files for the public-export upload. doInBackground resets it to hold only the zip, and each
     * screenshot path is appended after it.
     */
    ArrayList<String> filePathList = new ArrayList<>();
    RelativeLayout publicExportLayout;
    RelativeLayout publicExportRootLayout;
    /**
     * Queue of enrichment pages still waiting for a screenshot. addDataToWebPage takes the head
     * and removes it, so an empty queue after a capture means the last page is done.
     */
    ArrayList<NPage> tempnPages;
    ArrayList<String> tempPageNumbers;
    /**
     * Ids of exported pages that also appear in the book's page order, in export order.
     * updateShareableType writes it over the "pages" list of the data document.
     */
    ArrayList<String> pages_Array;
    /**
     * Output buffer for getJsonArray. It must be replaced with a new array before each flatten,
     * because getJsonArray only appends to it.
     */
    JSONArray Json;
    boolean isWithPdf;
    /**
     * Working folder of the current export. Every copy helper writes under it, and the zip is made
     * from it.
     */
    String filePath;
    String time;
    boolean isEditable = false;
    boolean isShareable= false;
    boolean isPublicExport;
    /**
     * enrichmentCount, notesCount and linksCount are reset in onPreExecute, raised while records
     * are built, and sent with the export document or mutation.
     */
    int enrichmentCount;
    int notesCount;
    int linksCount;
    /**
     * Set by validateEnrichments when it finds a link's target enrichment. getEnrichmentPages
     * clears it before each search.
     */
    boolean isLinkEnrichExist=false;
    /**
     * Id of the page now loaded in the preview WebView. The screenshot taken for it is named after
     * this id.
     */
    String nPageNumber="";
    /**
     * Work list of page ids for doInBackground. getEnrichmentPages appends the pages that own
     * linked enrichments, and UpdatingExistingPagesArray removes ids, so its size can change while
     * the loop runs.
     */
    ArrayList<String> PageNo;
    int count=0;

    /**
     * Only stores its arguments and looks up the database and application singletons. No export
     * work starts until exportPages runs, and for a public export the layout from
     * setPublicExportLayout must be set first, because the screenshot and upload steps pass it on.
     */
    public ExportEnrichments(Context context, BookDataModel bFileContent, ArrayList<String> pNumbers, String shareTitle, String shareDesc, DocumentBook documentBook, ArrayList<NPage> pageList, PopupMainLayout layout, boolean isShareable,
                             boolean isEditable, boolean isPublicExport, boolean isWithPdf, boolean isSocialShare){
        mContext = context;
        this.bookDetails = bFileContent;
        this.pageNumbers = pNumbers;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.couchbaseMain = CouchbaseMain.getInstance(mContext);
        this.lorrobexApplication = LorrobexApplication.getInstance();
        this.documentBook = documentBook;
        this.pageList = pageList;
        this.popuplayout = layout;
        this.isEditable = isEditable;
        this.isShareable = isShareable;
        this.isWithPdf = isWithPdf;
        this.isPublicExport = isPublicExport;
        this.isSocialShare = isSocialShare;
    }

    /**
     * Linear search of pageList that returns the first page whose id matches ignoring case, or
     * null when the list is null, empty or has no match. Callers use it when the book's pages map
     * has no entry for an id.
     */
    public NPage getParentNode(String items) {
        if (pageList!=null && pageList.size() > 0) {
            for (NPage page : pageList) {
                if (page != null && page.getId()!=null && page.getId().equalsIgnoreCase(items)) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * The first layout is handed to PublicExportCustomWebview in generateScreenShot and to
     * CreatePublicExport in publicExport.
     */
    public void setPublicExportLayout(RelativeLayout layout, RelativeLayout layoutRootLayout){
        this.publicExportLayout = layout;
        this.publicExportRootLayout = layoutRootLayout;

    }

    /**
     * Returning true from onConsoleMessage tells the WebView the message was handled, so page
     * console output from the off-screen preview is not passed to the default handler.
     */
    class CustomWebChromeClient extends WebChromeClient {

        private static final String TAG = "CustomWebChromeClient";

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }
    }


    /**
     * Builds the createExport mutation by string concatenation. Free text (titles, description,
     * author) goes through escapeQueryValue, while ids and URLs are inserted as they are. bookMode
     * and the mapped book type go in unquoted, as enum literals. The emails and users lists are
     * inserted through JSONArray.toString, which prints them as bracketed lists of quoted strings,
     * a form GraphQL also accepts.
     */
    private String createExportDocument(String bookMode, DocumentBook documentBook, String downloadURL, String shareDesc, String shareTitle, JSONArray recipentsList, int enrichmentCount, int notesCount, int editable, int shareable, int pdf, String exportDocId, String bookFileName, String user, String author, int linksCount, String exportInfoUrl) {
        String name = "";
        // publishType comes from the book type's id: CreationsType.get turns it into an enum,
        // whose name getBookType maps to a BookTypes name, so an "EBE" book is sent as the EBOOK
        // name.
        name = "mutation creteExp{ createExport(data:{export:{ publishId:\"" + documentBook.getbId() + "\",publishTitle:\"" + escapeQueryValue(documentBook.getTitle()) + "\",  publishCategory:" + bookMode + ",publishType:" + getBookType(CreationsType.get(documentBook.getBookType().id).toString()) + ",storeDetailGroupId:\"" + documentBook.getStoreDetailId() + "\", " +
                "storeId:\"" + documentBook.getStoreId() + "\",isEditable:" + editable + ",isSharable:" + shareable + ",  isCustomTemplate:0,templateId:\"" + documentBook.getTemplateId() + "\",  infoJson:\"" + exportInfoUrl + "\",  zip:\"" + downloadURL + "\",  thumb:\"" + documentBook.getServerThumbUrl() + "\",  description:\""
                + escapeQueryValue(shareDesc) + "\",  withImportedBook:\"" + pdf + "\",  enrichmentsCount:" + enrichmentCount + ", notesCount:" + notesCount + ",  linksCount:" + linksCount + ",  sender:\"" + user + "\",  senderName:\"" + escapeQueryValue(author) + "\",  title:\"" + escapeQueryValue(shareTitle) + "\"},  emails:" + getPublicExportContactJSONArray() + ", users:" + recipentsList + "})}";
        Log.d("String:=====", name);
        return name;
    }

    // Escapes a value placed inside a quoted GraphQL string.
    private String escapeQueryValue(String value) {
        // A null value stays null, and string concatenation in createExportDocument then prints it
        // as the four letters null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes and for newlines
        // are not doubled again. For example, a"b becomes a\"b, and a line break becomes the two
        // characters \n.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Builds the map written as book.json for creation books. A null document gives an empty map.
     * Any exception stops filling at that point and returns the map as far as it got, so a null
     * cover page leaves out every key from thumbnail on.
     */
    private HashMap getBookDetails(DocumentBook document, BookDataModel bookDataModel, String bookFileName, String serverThumb, boolean isEditable, boolean isSharable) {
        HashMap user = new HashMap();
        if (document != null) {
            try {
                if (document.getLanguage() != null) {
                    user.put("language", document.getLanguage());
                } else {
                    user.put("language", "English");
                }
                user.put("lastOpenedPage", document.getLastOpened());
                user.put("title", document.getTitle());
                user.put("owner", couchbaseMain.getUser());

                // Stores the enum ids, not the enum names, for the category and later the book
                // type.
                user.put("bookCategory", document.getBookCategory().id);
                user.put("activeDays", document.getActiveDays());
                user.put("type", document.getType());
                user.put("pageCount", bookDataModel.getPagecount());
                user.put("bookDataDocId", document.getBookDataDocId());
                user.put("storeId", document.getStoreId());
                user.put("storeDetailId", document.getStoreDetailId());
                user.put("bId", document.getbId());
                user.put("zipUrl", document.getDownloadUrl());
                user.put("serverThumbUrl", document.getServerThumbUrl());
                user.put("_id", bookFileName);
                if (document.getClientId() != null) {
                    user.put("clientId", document.getClientId());
                } else {
                    user.put("clientId", "");
                }
                user.put("bookType", document.getBookType().id);
                // Strips the device base directory so the thumbnail path is relative inside the
                // export.
                String s = document.getCoverPage().replace(AllConstantVariables.TARGET_BASE_DIR_PATH, "");
                if (document.getBookCategory() == ShelfTypes.CREATIONS) {
                    user.put("thumbnail", s);
                } else {
                    user.put("thumbnail", s);
                }
                if (document.getPreviewUrl() != null && document.getPreviewUrl().length() > 0) {
                    user.put("previewUrl", document.getPreviewUrl());
                } else {
                    user.put("previewUrl", "");
                }
                user.put("price", document.getPrice());
                user.put("isDefaultFeature", document.getIsDefaultFeature());
                user.put("isFeaturesSubscribe", document.getIsFeaturesSubscribe());
                user.put("featureCodes", document.getFeatureCodes());
                user.put("author", document.getAuthor());
                user.put("description", document.getDescription());
                user.put("modifiedSearchXmlDate", document.getModifiedSearchXmlDate());
                user.put("isFavorite", 0);
                user.put("templateId", document.getTemplateId());
                user.put("isCustomTemplate", document.getCustomTemplate());
                user.put("previewUrl", document.getPreviewUrl());
                user.put("xmlSearchUrl", document.getXmlSearchUrl());
                user.put("isSharable", document.getIsSharable());
                if (bookDataModel.getPageRefBooks() != null && bookDataModel.getPageRefBooks().size() > 0) {
                    Gson gson = new Gson();
                    // Round-trips through Gson and JSONObject so the reference-book objects become
                    // plain nested maps and lists that Gson can write back out as JSON.
                    user.put("pageRefBooks", (HashMap) Utils.jsonToMap(new JSONObject(new Gson().toJson(bookDataModel.getPageRefBooks()))));
                }
                // isEditable and isSharable reflect the options chosen for this export, and these
                // puts replace the document's own isSharable value stored above.
                if (isEditable) {
                    user.put("isEditable", 1);
                } else {
                    user.put("isEditable", 0);
                }
                if (isSharable) {
                    user.put("isSharable", 1);

                } else {

                    user.put("isSharable", 0);
                }
                if (document.getStoreDetailId() != null) {
                    user.put("storeDetailId", document.getStoreDetailId());
                } else {
                    user.put("storeDetailId", "");
                }
                if (document.getInAppId() != null) {
                    user.put("inAppId", document.getInAppId());
                } else {
                    user.put("inAppId", "");
                }
                user.put("storePrice", document.getStorePrice());
                if (document.getStoreInappID() != null) {
                    user.put("storeInappID", document.getStoreInappID());
                } else {
                    user.put("storeInappID", "");
                }

                if (document.getIsStoreSubscribable()) {
                    // Booleans are stored as 1 or 0 to match the integer flags used elsewhere in
                    // the document.
                    user.put("isStoreSubscribable", new Integer(1));
                } else {
                    user.put("isStoreSubscribable", new Integer(0));
                }
                if (document.getIsLorrobexPlus()) {
                    user.put("isLorrobexPlus", new Integer(1));
                } else {

                    user.put("isLorrobexPlus", new Integer(0));
                }
                user.put("createdAt", document.getCreatedAt());
                user.put("modifiedAt", document.getModifiedAt());
                user.put("creator", document.getCreator());
                user.put("producer", document.getProducer());
                user.put("createdAt", document.getCreatedAt());
                if (document.getZipPassword() != null) {
                    user.put("zipPassword", document.getZipPassword());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return user;
    }

    /**
     * Collects the uid of every selected contact in the application's organization groups.
     * createExportDocument sends these as the users list.
     */
    private JSONArray getReceiverIdForExport() {
        JSONArray users = new JSONArray();
        for (ContactTypes groups : lorrobexApplication.getGroups()) {
            for (int j = 0; j < groups.getItems().size(); j++) {
                ContactsList children = groups.getItems().get(j);
                if (children.isSelected()) {
                    users.put(children.getUid());
                }
            }
        }
        return users;
    }

    /**
     * Wraps the mutation as {"query": content} and sends it with Retrofit's enqueue, so the call
     * returns at once and doInBackground goes on without waiting. The reply is only logged, and a
     * failure cancels the call.
     */
    private void callExportApi(String content) {
        APIInterface apiService =
                APIClient.getClient("https://api.publisher.example/").create(APIInterface.class);


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("query", content);
        Log.d("TAG","Request Started");
        Call<CreateExportResponse> call = apiService.createExport(jsonObject);
        Log.d("TAG","Request Api called");

        call.enqueue(new Callback<CreateExportResponse>() {
            @Override
            public void onResponse(Call<CreateExportResponse>call, Response<CreateExportResponse> response) {
                Log.d("TAG","Request got the Response callExportApi");

                if (response != null && response.body()!= null) {
                    Log.d("TAG",response.message() + "--" + response.body() + "--" + response.toString() + "-->" + response.isSuccessful());
                }
            }

            @Override
            public void onFailure(Call<CreateExportResponse>call, Throwable t) {
                call.cancel();
            }
        });
    }


    /**
     * Reads the page content's pageAssets list and copies each asset into the export, skipping
     * paths under the two template folders. Each path is split into file name, parent folder and
     * grandparent folder. For a/b/c/img.png the name is img.png and the parent is c, and splitting
     * on /c leaves a/b, so the grandparent is b. Parse errors are caught and logged.
     */
    private void copyImages(String content, String zipDir) {
        try {
            HashMap<String, Object> user = (HashMap) Utils.jsonToMap(new JSONObject(content));
            ArrayList<String> pageAssets = (ArrayList<String>) user.get("pageAssets");
            if (pageAssets != null && pageAssets.size() > 0) {
                for (String assetsPath : pageAssets) {
                    if (assetsPath != null && !assetsPath.equals("")) {
                        if (!assetsPath.contains("LorrobexTemplates") && !assetsPath.contains("AlbumTemplates")) {
                            String name = assetsPath.substring(assetsPath.lastIndexOf("/") + 1);
                            String s = assetsPath.substring(0, assetsPath.lastIndexOf("/"));
                            if (s != null && !s.equals("")) {
                                String deepPath2 = assetsPath.substring(s.lastIndexOf("/") + 1, s.length());
                                String[] deepPath1 = assetsPath.split("/" + deepPath2);
                                String deepPath = assetsPath.substring(deepPath1[0].lastIndexOf("/") + 1, deepPath1[0].length());
                                // When the grandparent is the templates folder, the asset is
                                // copied from the user's saved templates. Otherwise it is copied
                                // from the book directory into a folder of the same parent name in
                                // the export.
                                if (deepPath != null && deepPath.equals(AllConstantVariables.templates)) {
                                    Utils.createNewDirectory(zipDir + "/" + AllConstantVariables.templates);
                                    Utils.createNewDirectory(zipDir + "/" + AllConstantVariables.templates + "/" + deepPath2);
                                    Utils.copyFiles(AllConstantVariables.MY_TEMPLATES + "/" + deepPath2 + "/" + name, filePath + "/" + AllConstantVariables.templates + "/" + deepPath2 + "/" + name);
                                } else {
                                    if (deepPath2 != null && !deepPath2.equals("")) {
                                        Utils.createNewDirectory(zipDir + "/" + deepPath2);
                                        Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + "/" + deepPath2 + "/" + name, zipDir + "/" + deepPath2 + "/" + name);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * True as soon as any contact in any organization group is selected.
     */
    private boolean isOrganizationContactSelected() {
        for (ContactTypes groups : lorrobexApplication.getGroups()) {
            for (int j = 0; j < groups.getItems().size(); j++) {
                ContactsList children = groups.getItems().get(j);
                if (children.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the getGrps lists, not getGroups. onPostExecute treats any selection here, like one
     * in isContactSelected, as a reason to send the public export document, and getExportType
     * labels the export public.
     */
    private boolean isPublicContact() {
        for (ContactTypes users : lorrobexApplication.getGrps()) {
            for (int i = 0; i < users.getItems().size(); i++) {
                ContactsList children = users.getItems().get(i);
                if (children.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any email contact is selected.
     */
    private boolean isContactSelected() {
        for (ContactsList contacts : lorrobexApplication.getGmailContacts()) {
            if (contacts.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the stored semicolon-separated recipients. A string with no semicolon becomes a
     * one-element list, even when it is empty. String.split drops trailing empty parts, so a;b;
     * gives [a, b].
     */
    public ArrayList<String> getPublicExportContacts() {
        ArrayList<String> exportContacts = new ArrayList<>();
        if (lorrobexApplication.publicExportContacts.contains(";")) {
            String[] splitContactName = lorrobexApplication.publicExportContacts.split(";");
            for (String contactName : splitContactName) {
                exportContacts.add(contactName);
            }
        } else {
            exportContacts.add(lorrobexApplication.publicExportContacts);
        }
        return exportContacts;
    }

    /**
     * Emails of the selected email contacts followed by those selected in getGrps. The same
     * address can appear twice when it is picked in both places.
     */
    public ArrayList<String> getPublicExportContact() {
        ArrayList<String> exportContacts = new ArrayList<>();
        if (lorrobexApplication.gmailContacts.size() > 0) {
            for (ContactsList contacts : lorrobexApplication.getGmailContacts()) {
                if(contacts.isSelected()){
                    exportContacts.add(contacts.getEmail());
                }
            }
        }
        for (ContactTypes users : lorrobexApplication.getGrps()) {
            for (int i = 0; i < users.getItems().size(); i++) {
                ContactsList children = users.getItems().get(i);
                if(children.isSelected()){
                    exportContacts.add(children.getEmail());
                }

            }
        }
        return exportContacts;
    }

    /**
     * Same selection and order as getPublicExportContact, but as a JSONArray so it can be inserted
     * as the emails list of the mutation.
     */
    public JSONArray getPublicExportContactJSONArray() {
        JSONArray exportContacts = new JSONArray();
        if (lorrobexApplication.gmailContacts.size() > 0) {
            for (ContactsList contacts : lorrobexApplication.getGmailContacts()) {
                if(contacts.isSelected()){
                    exportContacts.put(contacts.getEmail());
                }
            }
        }
        for (ContactTypes users : lorrobexApplication.getGrps()) {
            for (int i = 0; i < users.getItems().size(); i++) {
                ContactsList children = users.getItems().get(i);
                if(children.isSelected()){
                    exportContacts.put(children.getEmail());
                }

            }
        }
        return exportContacts;
    }


    /**
     * Writes the whole string to the file. FileWriter without append truncates, so an existing
     * file is replaced. It uses the platform default charset, and IO errors are only logged.
     */
    private void createFile(File exportFile, String exportContents) {
        try {
            if (!exportFile.exists()) {
                exportFile.createNewFile();
            }
            FileWriter fstream = null;
            fstream = new FileWriter(exportFile);
            BufferedWriter info = new BufferedWriter(fstream);
            info.write(exportContents);
            info.flush();
            info.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * Copies one page thumbnail into the export, with the path split the same way as in
     * copyImages. The parent-folder tests run in order, so a folder whose name contains the thumbs
     * name is taken from the saved-templates folder before the media test is tried. The templates
     * test uses the grandparent folder, and a path matching none of them is not copied.
     */
    private void copyThumbImages(String thumbPath) {
        try {
                if (thumbPath != null && !thumbPath.equals("")) {
                    String name = thumbPath.substring(thumbPath.lastIndexOf("/") + 1);
                    String s = thumbPath.substring(0, thumbPath.lastIndexOf("/"));
                    String deepPath2 = (s).substring(s.lastIndexOf("/") + 1, s.length());
                    String[] deepPath1 = thumbPath.split("/" + deepPath2);
                    String deepPath = thumbPath.substring(deepPath1[0].lastIndexOf("/") + 1, deepPath1[0].length());

                    if (deepPath2 != null && !deepPath2.equals("") && deepPath2.contains(AllConstantVariables.thumbs)) {
                        Utils.createNewDirectory(filePath + "/" + deepPath2);
                        Utils.copyFiles(AllConstantVariables.SAVE_AS_TEMPLATES + name, filePath+ "/" + deepPath2 + "/" + name);
                    } else if (deepPath2 != null && !deepPath2.equals("") && deepPath2.contains(AllConstantVariables.media)) {
                        Utils.createNewDirectory(filePath+ "/" + deepPath2);
                        Utils.copyFiles(AllConstantVariables.APPLICATION_MEDIA + name, filePath+ "/" + deepPath2 + "/" + name);

                    }else if (deepPath != null && !deepPath.equals("") && deepPath.equals(AllConstantVariables.templates)) {
                        Utils.createNewDirectory(filePath+ "/" + AllConstantVariables.templates);
                        Utils.createNewDirectory(filePath + "/" + AllConstantVariables.templates + "/" + deepPath2);
                        Utils.copyFiles(AllConstantVariables.MY_TEMPLATES + "/" + deepPath2 + "/" + name, filePath+ "/" + AllConstantVariables.templates + "/" + deepPath2 + "/" + name);
                    }


                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the JSON record of one top-level page. A page that is null or not sharable yields an
     * empty object, and doInBackground still appends it. Its notes, links and enrichment pages
     * also raise the shared counters and may append page ids to PageNo through the link handling.
     */
    private JSONObject getContent(NPage page, int i) {

        JSONObject pageContent = new JSONObject();
        try {
            if ((page != null && page.getIsSharable() == 1) || page != null && documentBook.getBookCategory() == ShelfTypes.CREATIONS && page.getIsSharable() == 1) {

                ObjectMapper mapper = new ObjectMapper();
                String jsonInString1 = "";

                if (page.getDescription() != null) {
                    jsonInString1 = new GsonBuilder().create().toJson(page.getDescription(), Description.class);
                }
                pageContent.put("isCustomBg", page.getIsCustomBg());
                pageContent.put("annotationArr", "");
                pageContent.put("pageType", page.getType());
                pageContent.put("pageReference", page.getPageReference());
                if (jsonInString1 != null && !jsonInString1.isEmpty()) {
                    pageContent.put("description", new JSONObject(jsonInString1));
                } else {
                    pageContent.put("description", new JSONObject());
                }
                pageContent.put("annotations", 0);
                // Only annotations tied to a checked note are exported. See
                // getSelectedAnnotationsData.
                pageContent.put("annotation_data", getSelectedAnnotationsData(page));

                // Only pages in the book's own page order are recorded for updateShareableType.
                // Enrichment pages and child pages reached through pageList are not.
                if (bookDetails.getPagesArray().contains(page.getId())) {

                    pages_Array.add(page.getId());
                }
                pageContent.put("pageId", page.getId());
                pageContent.put("drawing", page.getDrawing());
                pageContent.put("title", page.getTitle());

                pageContent.put("notes", getSelectedNoteDetails(page));
                // For EBE and album creations, the thumbnail path is made relative by removing the
                // base directory plus the user name, and the file itself is copied into the
                // export.
                if (documentBook.getBookCategory() == ShelfTypes.CREATIONS && (documentBook.getBookType() == CreationsType.EBE || documentBook.getBookType() == CreationsType.ALBUM)) {
                    pageContent.put("thumbPath", page.getThumbPath().replace(AllConstantVariables.TARGET_BASE_DIR_PATH + lorrobexApplication.getCBUserName(), ""));
                    copyThumbImages(page.getThumbPath());
                } else {
                    pageContent.put("thumbPath", page.getThumbPath());

                }
                pageContent.put("contentDocId", page.getContentDocId());
                pageContent.put("bookmarks", page.getBookmarks());
                pageContent.put("drawingArr", new JSONArray(page.getDrawingArr()));
                pageContent.put("pageReference", page.getPageReference());
                pageContent.put("level", page.getLevel());
                pageContent.put("isPage", page.getIsPage());
                // Children are built with isEnrichment false, so they do not add to
                // enrichmentCount.
                JSONArray nNPositionNewArray = getEnrichmentDetails(page.getChildren() , false);
                // Must run before the enrichment pages are built below. Through getPagesLink and
                // validateEnrichments, it marks the enrichments that this page's links point at
                // for export, so they appear in this page's enrichmentPages.
                pageContent.put("links",getLinkData(page, i));

                pageContent.put("isPage", page.getIsPage());
                // getEnrichmentDetails returns nested arrays for pages that are not exported, so
                // its result is flattened into a fresh Json array to get a flat list of page
                // objects.
                Json = new JSONArray();
                getJsonArray(nNPositionNewArray);
                pageContent.put("children", Json);
                pageContent.put("pageOwner", page.getPageOwner());
                // Unless isShareable is set, this is true only for an isPage()==1 page in a book
                // that is not a creation. With isPage()!=1, the first two parts would need the
                // category to be PURCHASES and IMPORTS at once. With isPage()==1, only the third
                // part can fail, and it fails for creations.
                if (isShareable || (documentBook.getBookCategory() == ShelfTypes.PURCHASES || page.isPage() == 1) && (documentBook.getBookCategory() == ShelfTypes.IMPORTS || page.isPage() == 1) && (documentBook.getBookCategory() != ShelfTypes.CREATIONS || page.isPage() != 1)) {
                    pageContent.put("isSharable", 1);
                } else {
                    pageContent.put("isSharable", 0);
                }
                int flag = 0;
                // Same rule as isSharable, with isEditable in place of isShareable. The flag is
                // used only when the page itself is editable.
                if (isEditable || (documentBook.getBookCategory() == ShelfTypes.PURCHASES || page.isPage() == 1) && (documentBook.getBookCategory() == ShelfTypes.IMPORTS || page.isPage() == 1) && (documentBook.getBookCategory() != ShelfTypes.CREATIONS || page.isPage() != 1)) {
                    flag = 1;
                }
                if (page.getType() != null && page.getType().equals("duplicateAsPage")) {
                    copyHtmlPages(page);
                }
                if (page.getIsEditable() == 1) {

                    pageContent.put("isEditable", flag);
                } else {
                    pageContent.put("isEditable", 0);

                }
                // The content document is written under "content" only for pages that have one.
                if (page.getContentDocId() != null) {
                    pagesDataArray.put(getPageData(page));
                }
                // Built after getLinkData so that enrichments marked by this page's links are
                // included, and counted through isEnrichment true.
                JSONArray nNPositionNewArray1 = getEnrichmentDetails(page.getEnrichmentPages(), true);
                Json = new JSONArray();
                getJsonArray(nNPositionNewArray1);
                pageContent.put("enrichmentPages", Json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageContent;
    }

    /**
     * Exports only checked links made by the current user, and only for purchased or imported
     * books. Each one exported adds one to linksCount. The loop index is passed down so a linked
     * enrichment on an earlier page can re-queue that page.
     */
    private JSONArray getLinkData(NPage page, int i) {
        JSONArray jsonArray = new JSONArray();
        for (LinkData linkData : page.getLinkDataArrayList()) {
            if(linkData != null && bookDetails != null && linkData.isChecked() &&
                    (bookDetails.getCategoryType() == ShelfTypes.PURCHASES||bookDetails.getCategoryType() == ShelfTypes.IMPORTS ) &&
                    lorrobexApplication.getUserID() != null && linkData.getUserId() != null &&
                    linkData.getUserId().equals(lorrobexApplication.getUserID())) {
                JSONObject contentObject = new JSONObject();
                try {
                    linksCount++;
                    contentObject.put("androidu1", linkData.getUserName());
                    contentObject.put("created_at", linkData.getCreatedAt());
                    contentObject.put("_id", linkData.get_id());
                    contentObject.put("publishId", linkData.getPublishId());
                    contentObject.put("modifiedAt", linkData.getModifiedAt());
                    contentObject.put("link", getPagesLink(linkData, i));
                    contentObject.put("style", getLinkData(linkData.getStyle()));
                    contentObject.put("link_publishTitle", linkData.getPublishTitle());
                    contentObject.put("rectangle", linkData.getRect());
                    contentObject.put("pageNo", linkData.getPageNo());
                    contentObject.put("userId", linkData.getUserId());
                    contentObject.put("link_publishId", linkData.getPublishId());
                    contentObject.put("link_userId", linkData.getUserId());
                    contentObject.put("userName", linkData.getUserName());
                    jsonArray.put(contentObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return jsonArray;
    }

    /**
     * Copies the style fields, and the rectangle array one element at a time into a JSONArray.
     */
    private JSONObject getLinkData(LinkData.Style style) {

        JSONObject styleData = new JSONObject();
        try {

            styleData.put("height", style.getHeight());
            styleData.put("animationId", style.getAnimationId());
            styleData.put("color", style.getColor());
            styleData.put("annot_type",style.getAnnot_type());
            styleData.put("type", style.getType());
            styleData.put("width", style.getWidth());
            styleData.put("styleMode", style.getStyleMode());
            JSONArray rectArray = new JSONArray();
            for (int x = 0; x < style.getRectangle().length; x++) {
                rectArray.put(style.getRectangle()[x]);
            }
            styleData.put("rectangle", rectArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return styleData;
    }

    /**
     * Keeps only links owned by the current user. A link to an enrichment also marks that
     * enrichment and its ancestors for export, which can re-queue the page that owns them.
     */
    private JSONArray getPagesLink(LinkData linkData, int i) {
        JSONArray linksArray = new JSONArray();
        for (int k = 0; k < linkData.getLink().size(); k++) {
            JSONObject contentObject = new JSONObject();
            Link link = linkData.getLink().get(k);
            try {
                if(link.getLink_ownerType().equals(Link.OwnerType.own_By_me)) {
                    contentObject.put("link_enrichmentId", link.getLink_enrichmentId());
                    if (link.getLink_enrichmentId() != null && !link.getLink_enrichmentId().equals("")) {
                        getEnrichmentPages(link, i);
                    }
                    contentObject.put("link_enrichmentTitle", link.getLink_enrichmentTitle());
                    contentObject.put("link_enrichmentType", link.getLink_enrichmentType());
                    contentObject.put("link_publicExportId", link.getLink_publicExportId());
                    contentObject.put(CBLDocumentConstants.LINK_ID, link.getLink_id());
                    contentObject.put("link_pageId", link.getLink_pageId());
                    contentObject.put("link_pageTitle", link.getLink_pageTitle());
                    contentObject.put("link_password", link.getLink_password());
                    contentObject.put("link_publishThumb", link.getLink_publishThumb());
                    contentObject.put("link_publishId", link.getLink_publishId());
                    contentObject.put("link_url", link.getLink_url());
                    contentObject.put("link_storeId", link.getLink_storeId());
                    contentObject.put("link_storeDetailId", link.getLink_storeDetailId());
                    contentObject.put("link_publishTitle", link.getLink_publishTitle());
                    contentObject.put(CBLDocumentConstants.LINK_TYPE, link.getLink_type());
                    // Exported links are never editable or sharable by recipients.
                    contentObject.put("link_isEditable", 0);
                    contentObject.put("link_enrichmentId", link.getLink_enrichmentId());
                    contentObject.put("link_isSharable", 0);

                    // This put replaces the link_password set above with the owner-type id, public
                    // or private, matching this export.
                    if (isPublicExport) {
                        contentObject.put("link_password", Link.OwnerType.public_export.id);
                    } else {
                        contentObject.put("link_password", Link.OwnerType.private_export.id);
                    }
                    linksArray.put(contentObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return linksArray;
    }

    /**
     * Resolves the linked page through the pages map, then through pageList, and marks the linked
     * enrichment. If the enrichment is found and the page is not in PageNo, the page is appended
     * so the loop exports it later. If the page is already in PageNo but has no record yet,
     * nothing more is needed, because it will be built with the marks. If it already has a record,
     * that record is removed and the page is queued again.
     */
    private void getEnrichmentPages(Link link, int i1) {
        NPage enrichmentPage = bookDetails.getPagesMap().get("" + link.getLink_pageId());
        if (enrichmentPage == null) {
            enrichmentPage = getParentNode(link.getLink_pageId());
        }
        isLinkEnrichExist = false;
        validateEnrichments(enrichmentPage.getEnrichmentPages(), link);
        String pageId = enrichmentPage.getId();
        if (isLinkEnrichExist) {
            if (!PageNo.contains(pageId)) {
                PageNo.add(pageId);
            } else if (UpdatingExistingPagesArray(pageId)) {
                // The page is exported again, so step the page loop back and drop its earlier link count
                i = i-1;
                if(enrichmentPage.getLinkDataArrayList() != null && enrichmentPage.getLinkDataArrayList().size() > 0){
                    for(LinkData linkData : enrichmentPage.getLinkDataArrayList()){
                        if(linkData.isChecked()){
                            linksCount--;
                        }
                    }
                }
                PageNo.add(pageId);
            }
        }

    }

    /**
     * Depth-first search for the enrichment with the link's id, ignoring case, through both
     * enrichment pages and children. When it is found, the target and each ancestor on the way
     * back up are marked for export, and enrichmentCount drops by one at each of those levels but
     * never below zero. The break after each mark stops the search at the first match.
     */
    private void validateEnrichments(ArrayList<NPage> enrichment, Link link) {
        for (NPage page : enrichment) {
            if (isLinkEnrichExist) {
                if (enrichmentCount > 0) {
                    enrichmentCount = enrichmentCount - 1;
                }
                page.setExport(true);
                break;
            }else if (page.getId().equalsIgnoreCase(link.getLink_enrichmentId())) {
                page.setExport(true);
                isLinkEnrichExist = true;
                if (enrichmentCount > 0) {
                    enrichmentCount = enrichmentCount - 1;
                }
                break;
            } else {
                if (page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0) {
                    validateEnrichments(page.getEnrichmentPages(), link);
                }
                if (page.getChildren() != null && page.getChildren().size() > 0) {
                    validateEnrichments(page.getChildren(), link);
                }

                if (isLinkEnrichExist) {
                    if (enrichmentCount > 0) {
                        enrichmentCount = enrichmentCount - 1;
                    }
                    page.setExport(true);
                    break;
                }
            }
        }
    }


    /**
     * Removes the first record whose pageId matches ignoring case, and the first occurrence of
     * that id in PageNo, then returns true. Empty records from pages that were not sharable have
     * no pageId, so their JSONException is logged and the scan goes on.
     */
    private boolean UpdatingExistingPagesArray(String pageId) {
        for (int i = 0; i < pagesDetailsArray.length(); i++) {
            try {
                if (pagesDetailsArray.get(i) instanceof JSONObject) {
                    String ids = (String) pagesDetailsArray.getJSONObject(i).get("pageId");
                    if (ids.equalsIgnoreCase(pageId)) {
                        pagesDetailsArray.remove(i);
                        PageNo.remove(ids);
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void updateEnrichments(JSONArray pagesDetailsArray, String pageId) {

        for (int i = 0; i < pagesDetailsArray.length(); i++) {
            try {
                String id = (String) pagesDetailsArray.getJSONObject(i).get("pageId");
                id.equalsIgnoreCase(pageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



    private JSONObject getPageDataInternet(NPage page) {
        JSONObject content = new JSONObject();
        try {
            content.put("pageData", "");
            content.put("owner", couchbaseMain.getUser());
            content.put("_id", "");
            if (couchbaseMain != null && couchbaseMain.getmDatabase() != null && page.getContentDocId() != null) {
                Document doc = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
                if (doc != null && doc.toMap() != null && doc.toMap().get("type") != null) {
                    content.put("type", doc.toMap().get("type"));

                }
            } else {
                content.put("type", "pageContent");
            }
            if (bookDetails != null && bookDetails.getBookDocId() != null) {
                content.put("bookDocId", bookDetails.getBookDocId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    private HashMap getDescription(Description description) {
        HashMap descriptionMap =new HashMap();
        descriptionMap.put("baseUrl", description.getBaseUrl());
        descriptionMap.put("url", description.getUrl());
        descriptionMap.put("key",description.getKey());
        return descriptionMap;

    }

    /**
     * Exports the checked notes only, adding one to notesCount for each. The array is empty when
     * the page or its notes are null.
     */
    private JSONArray getSelectedNoteDetails(NPage page) {
        JSONArray noteArray = new JSONArray();
        if (page != null && page.getNotes() != null) {
            for (Notes notes : page.getNotes()) {
                if (notes != null && notes.isChecked()) {
                    try {
                        JSONObject noteDetails = new JSONObject();
                        notesCount++;
                        noteDetails.put("title", notes.getTitle());
                        noteDetails.put("description", notes.getDescription());
                        noteDetails.put("rectangle", notes.getRectangle());
                        noteDetails.put("colorValue", notes.getColorValue());
                        noteDetails.put("uid", notes.getUid());
                        Log.e("notes", notes.getColorValue() + "color");
                        noteArray.put(noteDetails);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return noteArray;
    }

    /**
     * Keeps only annotations of type "24" whose uid matches a checked note on the same page, each
     * serialized with Gson. An annotation is added once for each checked note with its uid.
     */
    private JSONArray getSelectedAnnotationsData(NPage page) {
        JSONArray annotationsData = new JSONArray();
        if (page.getannotationsData() != null) {
            for (AnnotationsData annotationdata : page.getannotationsData()) {
                if (annotationdata != null) {
                    try {
                        if (annotationdata.getAnnot_type().equalsIgnoreCase("24")) {
                            for (Notes notes : page.getNotes()) {
                                if (notes != null && notes.isChecked()) {
                                    if (notes.getUid().equalsIgnoreCase(annotationdata.getUid())) {
                                        String jsonInString = new GsonBuilder().create().toJson(annotationdata, AnnotationsData.class);
                                        annotationsData.put(new JSONObject(jsonInString));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return annotationsData;
    }

    /**
     * Walks an enrichment or child list. A page is written when it is exported and sharable, or
     * when the book is a creation and the page is sharable. An exported page that is not sharable
     * is dropped with its whole subtree. Only lists passed with isEnrichment true add to
     * enrichmentCount. Every written page also has its content, media and HTML assets copied into
     * the export folder.
     */
    private JSONArray getEnrichmentDetails(ArrayList<NPage> enrichmentsPage, boolean isEnrichment) {
        JSONArray enrichmentArray = new JSONArray();
        for (NPage page : enrichmentsPage) {
            if ((page != null && bookDetails != null && page.isExport() && page.getIsSharable() == 1) || page != null && bookDetails != null && bookDetails.getCategoryType() == ShelfTypes.CREATIONS && page.getIsSharable() == 1) {
                JSONObject content = new JSONObject();
                try {
                    if (isEnrichment) {
                        enrichmentCount++;
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    String jsonInString1="";
                    if (page.getDescription() != null) {
                        jsonInString1 = new GsonBuilder().create().toJson(page.getDescription(), Description.class);
                    }
                    content.put("isCustomBg", page.getIsCustomBg());
                    content.put("annotationArr", "");
                    content.put("annotation_data", getSelectedAnnotationsData(page));
                    content.put("pageType", page.getType());
                    content.put("pageReference", page.getPageReference());
                    if (jsonInString1 != null && !jsonInString1.isEmpty()) {
                        content.put("description", new JSONObject(jsonInString1));
                    } else {
                        content.put("description", new JSONObject());
                    }
                    content.put("annotations", page.getAnnotations());
                    content.put("pageId", page.getId());
                    content.put("drawing", page.getDrawing());
                    content.put("type", page.getType());
                    content.put("title", page.getTitle());
                    content.put("notes", getSelectedNoteDetails(page));
                    content.put("contentDocId", page.getContentDocId());
                    content.put("bookmarks", page.getBookmarks());
                    content.put("drawingArr", new JSONArray(page.getDrawingArr()));

                    content.put("level", page.getLevel());
                    content.put("isPage", page.getIsPage());
                    content.put("thumbPath", page.getThumbPath());
                    // Both nested lists are built by the same recursion. Their entries for pages
                    // that are not exported are nested arrays, which are not flattened at this
                    // level.
                    content.put("enrichmentPages", getEnrichmentDetails(page.getEnrichmentPages(), true));
                    content.put("pageReference", page.getPageReference());
                    content.put("pageOwner", page.getPageOwner());


                    if (page.getContentDocId() != null && !page.getContentDocId().equals("")) {
                            pagesDataArray.put(getPageData(page));
                    }
                    content.put("children", getEnrichmentDetails(page.getChildren(), false));
                    // Mind maps copy the media they reference. Other pages, except liquid pages,
                    // copy the assets named in their content. Liquid pages copy a whole folder
                    // below instead.
                    if (page.getType() != null && page.getType().equals("mindmap")) {
                        String mindmap = getPageContent(page);
                        if (mindmap != null && !mindmap.trim().isEmpty()) {
                           copyMindmapMedia(mindmap);

                        }

                    } else {
                        if (page.getType() != null && !page.getType().equals("liquidPage")) {
                            String pageContent = getPageContent(page);

                            if (pageContent != null && !pageContent.equals("")) {
                                copyImages(pageContent, filePath);
                            }
                        }
                    }
                    // Here isSharable comes from the export option alone, and isEditable from the
                    // option when the page itself is editable.
                    int share = isShareable ? 1 : 0;
                    int edit = isEditable ? 1 : 0;

                    content.put("isSharable", share);
                    if (page.getIsEditable() == 1) {
                        content.put("isEditable", edit);
                    } else {
                        content.put("isEditable", 0);

                    }
                    if (page.getType() != null && page.getType().equals("duplicateAsPage")) {
                        copyHtmlPages(page);
                    }
                    if (page.getType() != null && page.getType().equals("liquidPage")) {
                        // Copies the folder named by the first segment of the description URL. For
                        // example, the URL lp1/index.html copies the lp1 folder from the store
                        // directory into the bId folder of the export.
                        Utils.createNewDirectory(filePath + "/" + documentBook.getbId());
                        String[] path = page.getDescription().getUrl().split("/");
                        try {
                            UserFunctions.copyDirectory(new File(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/"
                                    + path[0] ), new File(filePath + "/" + documentBook.getbId() + "/" + path[0] ));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    enrichmentArray.put(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (page != null && bookDetails != null && !page.isExport()) {
                // Not exported itself: look for exported pages further down the tree
                JSONArray enrichmentPage = getEnrichmentDetails(page.getEnrichmentPages(), true);
                if (enrichmentPage.length() > 0) {
                    enrichmentArray.put(enrichmentPage);
                }
                JSONArray children = getEnrichmentDetails(page.getChildren(), false);
                if (children.length() > 0) {
                    enrichmentArray.put(children);
                }
            }
        }
        return enrichmentArray;
    }

    // Flattens nested arrays into Json, keeping only the objects
    private void getJsonArray(JSONArray array) {
        // Depth-first and in order. [o1, [o2, [o3]], []] appends o1, o2 and o3 to Json. Empty
        // nested arrays and values that are neither arrays nor objects add nothing.
        for (int i = 0; i < array.length(); i++) {

            try {
                if (array.get(i) instanceof JSONArray) {
                    JSONArray array1 = (JSONArray) array.get(i);
                    if (array1.length() > 0) {
                        getJsonArray(array.getJSONArray(i));
                    }

                } else if (array.get(i) instanceof JSONObject) {
                    Json.put(array.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a duplicateAsPage page, copies the assets referenced by its HTML, then the HTML file
     * itself, into the bId folder of the export.
     */
    private void copyHtmlPages(NPage page) {
        if (page.getType().equals("duplicateAsPage")) {
            Utils.createNewDirectory(filePath + "/" + documentBook.getbId());
            getHtmlContent(page);
            Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" + page.getId() + ".html", filePath + "/" + documentBook.getbId() + "/" + page.getId() + ".html");

        }
    }

    /**
     * Decrypts the page's HTML and splits it on "href". From the third piece on, it takes the text
     * between the first pair of quotes as a path. Given href="x/123/a.css" in a book whose store
     * id is 123, the parent folder matches and a.css is copied under 123 in the export. A parent
     * folder equal to the images folder is copied into an images subfolder, unless the piece holds
     * base64 PNG data. Every exception is ignored.
     */
    private void getHtmlContent(NPage page) {
        try{
            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH+ bookDetails.getStoreid()+"/temp");
            File file = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/" + page.getId() + ".html");
            if (file.exists()) {
                String content =UserFunctions.decryptFile(file);
                if (content != null && content.contains("href")) {
                    String[] splitPath = content.split("href");
                    if (splitPath != null && splitPath.length > 1) {
                        for (int j = 0; j < splitPath.length; j++) {
                            if (j > 1) {
                                 String[] splitPathName = splitPath[j].split("\"");
                                if (splitPathName != null && splitPathName.length > 1) {
                                    String[] splitName1 = splitPathName[1].split("/");
                                    if (bookDetails!= null && bookDetails.getStoreid() != null && splitName1.length > 2 &&splitName1[splitName1.length - 2].equals(bookDetails.getStoreid())) {
                                        Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/" + splitName1[splitName1.length - 1],
                                                filePath+ "/" + bookDetails.getStoreid() + "/" + splitName1[splitName1.length - 1]);
                                    } else if (bookDetails!= null && bookDetails.getStoreid() != null && splitName1.length > 2 && splitName1[splitName1.length - 2].equals(AllConstantVariables.images) && !splitPath[j].contains("data:image/png;base64")) {
                                        Utils.createNewDirectory(filePath+ "/" + bookDetails.getStoreid() + "/" + splitName1[splitName1.length - 2]);
                                        Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/" + splitName1[splitName1.length - 2] + "/" + splitName1[splitName1.length - 1],
                                                filePath+ "/" + bookDetails.getStoreid() + "/" +splitName1[splitName1.length - 2] + "/" + splitName1[splitName1.length - 1]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Builds the content-document record for one page. For mind maps, the stored content is parsed
     * into a JSON object under "content". For other pages, the raw pageData string is kept. The
     * type comes from the stored document and falls back to "pageContent". A null page gives an
     * empty object.
     */
    private JSONObject getPageData(NPage page) {
        JSONObject content = new JSONObject();
        if (page != null ) {
            try {
                if (page.getType() != null && page.getType().equals("mindmap")){
                    String jsonString="";
                    if(page.getContentDocId() != null) {
                         jsonString = couchbaseMain.getMindmapContent(page.getContentDocId());
                    }
                    else
                    {
                        jsonString = couchbaseMain.getMindmapContent("");
                    }
                    if(jsonString != null && !jsonString.isEmpty() && jsonString.length() > 0) {
                        content.put("content", new JSONObject(jsonString));
                    }
                }else{
                    String pageData = getPageContent(page);
                    if (pageData != null && !pageData.isEmpty() && pageData.length()>0) {
                        content.put("pageData", pageData);
                    }
                }
                content.put("owner", couchbaseMain.getUser());
                content.put("_id", page.getContentDocId());
                if (couchbaseMain != null && couchbaseMain.getmDatabase() != null) {
                    Document doc = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
                    if (doc != null && doc.toMap() != null && doc.toMap().get("type") != null) {
                        content.put("type", doc.toMap().get("type"));
                    } else {
                        content.put("type", "pageContent");
                    }
                } else {
                    content.put("type", "pageContent");
                }
                content.put("bookDocId", bookDetails.getBookDocId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return content;
    }

    /**
     * Sends every path as one multipart POST and blocks until the server answers. It returns the
     * response lines, or null when an IOException occurs, which the callers take to mean no
     * upload.
     */
    public List<String> uploadFile(ArrayList<String> filePaths) {

        File[] file = new File[filePaths.size()];

        for (int i = 0; i < filePaths.size(); i++) {
            file[i] = new File(filePaths.get(i));
        }
        List<String> response = null;
        try {
            FileUploader multipart = new FileUploader(APIClient.getServerUrl("https://upload.publisher.example/uploadpublicexport"), "UTF-8");

            // add files
            for (int i = 0; i < filePaths.size(); i++)
                multipart.addFilePart(file[i]);

            response = multipart.finish(); // response from server.
            System.out.println("SERVER REPLIED:");

            for (String line : response) {
                System.out.println(line);
            }
        } catch (IOException ex) {
            System.err.println(ex);
        }
        return response;
    }


    /**
     * Returns the page's stored pageData string. A mind map without one falls back to its
     * "content" string. A page without a content doc id, or with neither value as a string, gives
     * an empty string.
     */
    private String getPageContent(NPage page) {
        String pageContent = "";
        if (page != null && page.getContentDocId()!= null && !page.getContentDocId().equals("")) {

            Document document = couchbaseMain.getmDatabase().getDocument(page.getContentDocId());
            if (document != null && document.toMutable() != null){
                if (document != null && document.toMap().get("pageData") != null && document.toMap().get("pageData") instanceof String) {
                    pageContent = (String) document.toMap().get("pageData");
                }else{
                    if (page.getType().equalsIgnoreCase("mindmap")){
                        if (document.toMap().get("content") instanceof String){
                            pageContent = (String) document.toMap().get("content");
                        }
                    }
                }
            }
        }
        return pageContent;
    }

    private int getEnrichmentsCount(ArrayList<NPage> enrichmentPages) {
        int enrichmentCount = 0;
        for (NPage nPage : enrichmentPages) {
            if (nPage.isExport() || bookDetails != null) {
                enrichmentCount = enrichmentCount + 1;
            }
        }
        return enrichmentCount;
    }

    /**
     * Entries are organization id and uid joined by an underscore, one per selected organization
     * contact. They are passed into the generated export document.
     */
    private ArrayList<String> getReceiverId() {
        ArrayList<String> users = new ArrayList<>();

        for (ContactTypes groups : lorrobexApplication.getGroups()) {
            for (int j = 0; j < groups.getItems().size(); j++) {
                ContactsList children = groups.getItems().get(j);
                if (children.isSelected()) {
                    users.add(children.getOrganizationId() + "_" + children.getUid());

                }
            }
        }
        return users;
    }

    /**
     * Emails of the selected organization contacts. onPostExecute sends the export notification to
     * them.
     */
    private JSONArray getRecipentsList() {
        JSONArray users = new JSONArray();
        for (ContactTypes groups : lorrobexApplication.getGroups()) {
            for (int j = 0; j < groups.getItems().size(); j++) {
                ContactsList children = groups.getItems().get(j);
                if (children.isSelected()) {
                     users.put(children.getEmail());
                }
            }
        }
        return users;
    }

    public String getCurrentDateTimeInString() {
        Calendar cal = Calendar.getInstance();
        // Local wall-clock time in the pattern year-month-day hours:minutes:seconds, with no zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    /**
     * Epoch milliseconds. A private export uses it as the zip name suffix, after the share title.
     */
    private long getZiptitle() {
        Calendar cal = Calendar.getInstance();

        return cal.getTimeInMillis();
    }


    /**
     * Depth-first pass that adds each enrichment flagged for export to pages. It recurses into
     * every enrichment, so flagged pages below an unflagged one are still found.
     */
    private void getSelectedEnrichments(NPage nPage) {
        for (NPage page : nPage.getEnrichmentPages()) {
            if (page.isExport()) {
                pages.add(page);
            }
            getSelectedEnrichments(page);
        }
    }

    /**
     * Counts the selected email contacts plus those selected in getGrps. onPostExecute adds this
     * count to the stored public export count.
     */
    private int getContactCount() {
        int count = 0;
        for (ContactsList contacts : lorrobexApplication.getGmailContacts()) {
            if (contacts.isSelected()) {
                count++;
            }
        }
        for (ContactTypes users : lorrobexApplication.getGrps()) {
            for (int i = 0; i < users.getItems().size(); i++) {
                ContactsList children = users.getItems().get(i);
                if(children.isSelected()){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts the selected organization contacts. onPostExecute adds this count to the stored
     * export count.
     */
    private int getPExportCount() {
        int count = 0;
        for (ContactTypes users : lorrobexApplication.getGroups()) {
            for (int i = 0; i < users.getItems().size(); i++) {
                ContactsList children = users.getItems().get(i);
                if(children.isSelected()){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Rewrites the book data document for the export. "pages" becomes pages_Array, each listed
     * page entry gets recomputed share and edit flags, and the entries of book pages that were not
     * exported are removed. For book pages [p1, p2, p3] with only p2 exported, pages becomes [p2]
     * and the p1 and p3 entries are deleted. The local map shadows the bookDetails field, which is
     * reached through this.
     */
    private JSONObject updateShareableType(JSONObject file) {
        HashMap<String, Object> bookDetails = null;

        try {

            bookDetails = (HashMap) Utils.jsonToMap(file);
            if (bookDetails != null && bookDetails.containsKey("pages")) {
                bookDetails.put("pages", pages_Array);
                ArrayList<String> pagesArray = (ArrayList<String>) bookDetails.get("pages");
                for (String id : pagesArray) {
                    if(bookDetails.containsKey(id) && bookDetails.get(id) != null) {
                        HashMap enrichment = (HashMap) bookDetails.get(id);
                        HashMap nPage = getChildEnrichments(enrichment);
                        bookDetails.put(id, nPage);
                    }
                }
                if(this.bookDetails!= null && this.bookDetails.getPagesArray() != null && this.bookDetails.getPagesArray().size() > 0){
                    for(String id: this.bookDetails.getPagesArray()){
                        if(id != null && !id.isEmpty() && !pagesArray.contains(id)) {
                            if (bookDetails.containsKey(id) && bookDetails.get(id) != null) {
                                bookDetails.remove(id);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject(bookDetails);
    }

    /**
     * Applies the same isSharable rule as getContent to a map entry and all of its nested children
     * and enrichment pages. isEditable is set from the export option only. Each nested list is
     * replaced by a new list of the updated maps.
     */
    private HashMap getChildEnrichments(HashMap enrichment) {
        int isPage = (int) enrichment.get("isPage");
        if (isShareable || (documentBook.getBookCategory() == ShelfTypes.PURCHASES || isPage == 1) && (documentBook.getBookCategory() == ShelfTypes.IMPORTS || isPage == 1) && (documentBook.getBookCategory() != ShelfTypes.CREATIONS || isPage != 1)) {
            enrichment.put("isSharable", 1);
        } else {
            enrichment.put("isSharable", 0);

        }
        int flag = 0;
        if (isEditable) {
            flag =1;
        }
        enrichment.put("isEditable", flag);
        if(enrichment.containsKey("children") && enrichment.get("children") != null) {
            ArrayList<HashMap> children = (ArrayList<HashMap>) enrichment.get("children");
            ArrayList<HashMap> nPageChild = new ArrayList<>();
            for (HashMap child : children) {
                HashMap nPage = getChildEnrichments(child);
                nPageChild.add(nPage);
            }
            enrichment.put("children", nPageChild);
        }
        if(enrichment.containsKey("enrichmentPages") && enrichment.get("enrichmentPages") != null) {
            ArrayList<HashMap> enrichmentPages = (ArrayList<HashMap>) enrichment.get("enrichmentPages");
            ArrayList<HashMap> enrichmentPage = new ArrayList<>();
            for (HashMap page : enrichmentPages) {
                HashMap nPage = getChildEnrichments(page);
                enrichmentPage.add(nPage);
            }
            enrichment.put("enrichmentPages", enrichmentPage);
        }
        return enrichment;
    }

    /**
     * Adds one record for this export under the book's bId in the stored public-export data: a new
     * array when the data is empty or has no entry for this book, otherwise an append. The whole
     * object is then written to filePath. Null stored data writes nothing, and errors are logged.
     */
    private void prepareExportJson(String time,String filePath){
        try {
            String dataString = LorrobexApplication.getInstance().getPublicExportData();
            String bId = documentBook.getbId();
            if (dataString!= null){
                JSONArray dataArray;
                JSONObject dataObject = new JSONObject(dataString);
                if (dataObject.length() == 0){
                    dataObject = new JSONObject();
                    dataArray = new JSONArray();
                    dataArray.put(prepareBookObject(time));
                    dataObject.put(bId, dataArray);
                }else{
                    if (dataObject.has(bId)){
                        dataArray = dataObject.getJSONArray(bId);
                        JSONObject bookObject = prepareBookObject(time);
                        dataArray.put(bookObject);
                    }
                    else{
                        dataArray = new JSONArray();
                        dataArray.put(prepareBookObject(time));
                        dataObject.put(bId, dataArray);
                    }
                }

                writeJsonContentToFile(filePath, dataObject.toString());

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file's contents in the platform default charset. Errors are only logged.
     */
    private void writeJsonContentToFile(String filePath, String jsonString){
        try {

            BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
            writer.write(jsonString);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The downloadURL field is bId, underscore, time, then .zip, the same form as the public
     * export zip name built in onPreExecute. Any failure returns null.
     */
    private JSONObject prepareBookObject(String time){
        try {
            JSONObject bookObject = new JSONObject();
            bookObject.put("author", lorrobexApplication.getUserValue());
            bookObject.put("owner", lorrobexApplication.getCBUserName());
            bookObject.put("exportDate", time);
            bookObject.put("title", shareTitle);
            bookObject.put("downloadURL", documentBook.getbId()+"_"+time+".zip");
            bookObject.put("description", shareDesc);
            bookObject.put("pages", preparePagesObject());
            return bookObject;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One entry per selected page found in the pages map, with the text "Page" followed by its
     * number. The counts are strings that cover all of the page's notes and enrichment pages,
     * checked or not. Any exception returns null.
     */
    private JSONArray preparePagesObject(){
        try {
            JSONArray pagesArray = new JSONArray();
            for (String item : pageNumbers){
                JSONObject pageObject = new JSONObject();
                NPage nPage = bookDetails.getPagesMap().get("" + item);
                if (nPage != null) {
                    pageObject.put("page", "Page " + nPage.getPageNumber());
                    pageObject.put("notesCount", (nPage.getNotes() != null && nPage.getNotes().size() > 0) ? "" + nPage.getNotes().size() : "0");
                    pageObject.put("exportCount", (nPage.getEnrichmentPages() != null && nPage.getEnrichmentPages().size() > 0) ? "" + nPage.getEnrichmentPages().size() : "0");
                    pagesArray.put(pageObject);
                }
            }
            return pagesArray;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Sends export type, id and a millisecond timestamp through LorrobexEvents. A null or empty id
     * sends nothing, and errors are logged.
     */
    private void sendExportLogToFirebase(String exportId, String exportMode){
        try{
            if (exportId != null && exportId.length() > 0) {
                LorrobexEvents events = new LorrobexEvents(mContext);
                Bundle bundle = new Bundle();
                bundle.putString(LorrobexEvents.EXPORT_TYPE, exportMode);
                bundle.putString(LorrobexEvents.EXPORT_ID, exportId);
                bundle.putLong(LorrobexEvents.TIMESTAMP, System.currentTimeMillis());
                events.sendExportLog(bundle);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the public-export screenshot loop. It loads the preview page into the off-screen
     * WebView with a JavaScript bridge, and the bridge callbacks then do the work. isPreviewReady
     * queues the enrichment pages of the selected pages and loads the first one. Each
     * sendCardsLoadComplete captures the view, schedules the next page and, once the queue is
     * empty, uploads the files and calls publicExport. The returned list stays empty, because
     * screenshot paths go into filePathList.
     */
    public ArrayList<String> generateScreenShot(final LorrobexWebView webView){
        ArrayList<String> pathList = new ArrayList<>();
        PublicExportCustomWebview exportCustomWebview = new PublicExportCustomWebview(mContext, documentBook, bookDetails,pageNumbers, publicExportLayout, webView);
        WebViewCallBack webViewCallBack = new WebViewCallBack() {
            @Override
            public void getCardObject(JSONObject notesObject) {

            }

            @Override
            public void sendPageSave(String message, boolean isAutoSave) {

            }

            @Override
            public void resetSelectedCards(boolean isFromColortext) {

            }

            @Override
            public void onResetStage(String message) {

            }

            @Override
            public void sendDeleteCard(String message) {

            }

            @Override
            public void sendInitClick(String message) {

            }

            @Override
            public void isPreviewReady(String message) {
                tempnPages = new ArrayList<>();
                // Cloned so that building the queue never changes pageNumbers.
                tempPageNumbers = (ArrayList<String>) pageNumbers.clone();
                boolean hasContent = false;
                if(tempPageNumbers!=null && !tempPageNumbers.isEmpty()) {

                    ArrayList<NPage> pageList = null;
                    // Books other than PDFs look pages up in the list from Utils.getElePages. PDF
                    // books look them up by id in the pages map.
                    if (documentBook != null && !documentBook.getBookType().equals(CreationsType.PDF)) {
                        pageList = Utils.getElePages(bookDetails.getPagesMap());
                    }

                    for (String item : tempPageNumbers) {
                        if (documentBook != null && documentBook.getBookType().equals(CreationsType.PDF)) {
                            NPage nPage = bookDetails.getPagesMap().get("" + item);
                            if (nPage != null) {
                                if (nPage.getEnrichmentPages() != null && !nPage.getEnrichmentPages().isEmpty()) {
                                    for (NPage enrichmentPage : nPage.getEnrichmentPages()) {
                                        tempnPages.add(enrichmentPage);
                                        hasContent = true;
                                        // Each enrichment is queued before its descendants, which
                                        // addPagesToTemp adds depth first.
                                        if (!enrichmentPage.getChildren().isEmpty()) {
                                            addPagesToTemp(enrichmentPage);
                                        }
                                    }
                                }
                            }
                        } else {
                            for (NPage nPage : pageList) {
                                if (nPage.getId().equalsIgnoreCase(item)) {
                                    if (nPage != null) {
                                        if (nPage.getEnrichmentPages() != null && !nPage.getEnrichmentPages().isEmpty()) {
                                            for (NPage enrichmentPage : nPage.getEnrichmentPages()) {
                                                tempnPages.add(enrichmentPage);
                                                hasContent = true;
                                                if (!enrichmentPage.getChildren().isEmpty()) {
                                                    addPagesToTemp(enrichmentPage);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    if (!hasContent) {
                        // No enrichment pages to render: upload right away if a PDF page has notes or links
                        for (String item : tempPageNumbers) {
                            if (documentBook != null && documentBook.getBookType().equals(CreationsType.PDF)) {
                                NPage nPage = bookDetails.getPagesMap().get("" + item);
                                if (nPage != null && (nPage.getNotes() != null && !nPage.getNotes().isEmpty() || nPage.getLinkDataArrayList()!= null && nPage.getLinkDataArrayList().size()>0)) {
                                    // With nothing queued, filePathList holds only the zip, so
                                    // only the zip is uploaded. The break stops the loop after the
                                    // first PDF page with notes or links, so the upload runs at
                                    // most once. When no page qualifies, nothing is uploaded from
                                    // here.
                                    if (tempnPages != null && tempnPages.isEmpty()) {
                                        JSONArray userReferenceArray = new JSONArray();
                                        List<String> uploadedFiles = uploadFile(filePathList);
                                        try {
                                            Thread.sleep(100);
                                            if (uploadedFiles != null) {
                                                for (String response : uploadedFiles) {
                                                    JSONObject object = new JSONObject(response);
                                                    if (object.has("uploadedFiles")) {
                                                        JSONArray array = object.getJSONArray("uploadedFiles");
                                                        for (int i = 0; i < array.length(); i++) {
                                                            JSONObject resObj = array.getJSONObject(i);
                                                            if (resObj != null && resObj.has("url")) {
                                                                userReferenceArray.put(resObj.getString("url"));
                                                            }
                                                        }
                                                    }
                                                }
                                                publicExport(userReferenceArray);
                                            }
                                        } catch (JSONException jsonException) {
                                            jsonException.printStackTrace();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                }
                            }
                        }
                    }

                }

                // Loads the first queued page. Every later page is loaded from
                // sendCardsLoadComplete.
                if(hasContent) {
                    addDataToWebPage(webView,exportCustomWebview);
                }
            }

            @Override
            public void isEditorReady(String message) {

            }

            @Override
            public void sendBrowserCall(String message) {

            }

            @Override
            public void onUndoStackEmpty(String message) {

            }

            @Override
            public void onRedoStackEmpty(String message) {

            }

            @Override
            public void stopPlayingAudio(String message) {

            }

            @Override
            public void sendLivePreviewState(String message) {

            }

            @Override
            public void sendCardObject(JSONObject message) {

            }

            @Override
            public void setCardProperties(JSONObject message) {

            }

            @Override
            public void sendCardProperties(JSONObject message) {

            }

            @Override
            public void sendBookObject(String message) {

            }

            @Override
            public void showStatusMessage(String message) {

            }

            @Override
            public void sendAudioCard(String message) {

            }

            @Override
            public void sendLpAppInfo() {

            }

            @Override
            public void learningPathStatus(String message) {

            }

            @Override
            public void sendCardsLoadComplete(String message) {
                // The screenshot goes to the sreenshots folder under the lower-cased external
                // storage path and is named after the page id in nPageNumber.
                String externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();
                Utils.createNewDirectory(AllConstantVariables.PUBLIC_EXPORT_SCREENSHOT_PATH);
                Utils.createNewDirectory(externalDirectory + "/sreenshots/");
                String path = "";
                path = externalDirectory + "/sreenshots/" + nPageNumber + "" + ".png";
                Log.e("emptyimagepath", path + "ima");
                screenShotView.setDrawingCacheEnabled(true);
                // The view is measured and laid out at the exact screen size given to it in
                // onPreExecute, so it has a width and height to draw at before being captured.
                screenShotView.measure(View.MeasureSpec.makeMeasureSpec(screenShotView.getLayoutParams().width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screenShotView.getLayoutParams().height, View.MeasureSpec.EXACTLY));
                screenShotView.layout(0, 0, screenShotView.getMeasuredWidth(), screenShotView.getMeasuredHeight());

                try {
                    // The bitmap is drawn from the laid-out view and compressed as JPEG at quality
                    // 60. Its path is added to filePathList before the file is written.
                    Bitmap bitmap = Bitmap.createBitmap(screenShotView.getWidth(), screenShotView.getHeight(), Bitmap.Config.RGB_565);
                    Thread.sleep(150);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    screenShotView.draw(canvas);
                    Thread.sleep(150);
                    screenShotView.setDrawingCacheEnabled(false);
                    Thread.sleep(150);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                    File writeFile = new File(path);
                    try {
                        writeFile.createNewFile();
                        String filePath = writeFile.getAbsolutePath();
                        filePathList.add(filePath);
                        FileOutputStream fo = new FileOutputStream(writeFile);
                        fo.write(os.toByteArray());
                        fo.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (OutOfMemoryError ew) {
                    ew.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Loads the next queued page after 1000 ms, which leads to another
                // sendCardsLoadComplete. The empty-queue check below runs right away, before that
                // load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addDataToWebPage(webView, exportCustomWebview);
                    }
                }, 1000);
                try {
                    // Last page captured: upload the zip and the screenshots
                    if (tempnPages != null && tempnPages.isEmpty()) {
                        JSONArray userReferenceArray = new JSONArray();
                        List<String> uploadedFiles = uploadFile(filePathList);
                        Thread.sleep(100);
                        if (uploadedFiles != null) {
                            for (String response : uploadedFiles) {
                                JSONObject object = new JSONObject(response);
                                if (object.has("uploadedFiles")) {
                                    JSONArray array = object.getJSONArray("uploadedFiles");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject resObj = array.getJSONObject(i);
                                        if (resObj != null && resObj.has("url")) {
                                            userReferenceArray.put(resObj.getString("url"));
                                        }
                                    }
                                }
                            }
                            publicExport(userReferenceArray);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The page calls these callbacks through the object named Android.
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface(webViewCallBack);
        webView.addJavascriptInterface(javaScriptInterface, "Android");

        webView.loadUrl("file:///"+AllConstantVariables.TARGET_PREVIEW);
        // Remote WebView debugging is turned on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);


        return pathList;
    }

    /**
     * Runs CreatePublicExport on the thread pool with the uploaded file URLs. The callback reads
     * data.createAppPublicExport._id from the reply, records it on the pages through
     * updatePageswithId, and shows the shared alert whenever the reply is non-empty and parses.
     */
    private void publicExport(JSONArray userReferenceArray) {
        new CreatePublicExport(mContext, documentBook, bookDetails, shareTitle, shareDesc, userReferenceArray.toString(),pageNumbers, publicExportLayout, new PublicExportCallBack() {
            @Override
            public void updatedExportId(String exportData) {
                Utils.setLocaleProperty(mContext);
                if (exportData != null && !exportData.equals("")) {
                    try {
                        if (new JSONObject(exportData).has("data")) {
                            String dataObject = new JSONObject(exportData).get("data").toString();
                            new JSONObject(dataObject).get("createAppPublicExport");
                            if (new JSONObject(dataObject).has("createAppPublicExport") && new JSONObject(new JSONObject(new JSONObject(exportData).get("data").toString()).get("createAppPublicExport").toString()).has("_id")) {
                                updatePageswithId(new JSONObject(new JSONObject(new JSONObject(exportData).get("data").toString()).get("createAppPublicExport").toString()).get("_id").toString());
                                String id = new JSONObject(new JSONObject(new JSONObject(exportData).get("data").toString()).get("createAppPublicExport").toString()).get("_id").toString();
                            }
                        }
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.shared_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For each selected page, this stamps the export id on its exported, sharable enrichments and
     * children, stores the page back in the pages map and the database, and tells the context
     * through ExportPublicPages. The notify call sits inside the loop, so it runs once for each
     * selected page.
     */
    private void updatePageswithId(String exportId) {
        for (String pageId : pageNumbers) {
            NPage page = bookDetails.getPagesMap().get("" + pageId);
            if (page == null) {
                page = getParentNode(pageId);
            }
            if (page != null && documentBook.getBookCategory() != ShelfTypes.CREATIONS || page != null &&
                    documentBook.getBookCategory() == ShelfTypes.CREATIONS &&
                    page.getIsSharable() == 1) {
                if (page != null && page.getEnrichmentPages() != null && page.getEnrichmentPages().size() > 0) {
                    updateEnrichmentsId(page.getEnrichmentPages(), exportId);
                }
                if (page != null && page.getChildren() != null && page.getChildren().size() > 0) {
                    updateEnrichmentsId(page.getChildren(), exportId);
                }
            }
            bookDetails.getPagesMap().put("" + pageId, page);
            couchbaseMain.updateEBEBookdata(documentBook.getBookDataDocId(), page.getId(), page, true, bookDetails.getPagesArray());
            if (mContext instanceof ExportPublicPages) {
                ((ExportPublicPages) mContext).exportedPublicPages(pageNumbers, pageList, exportId);
            }
        }

    }

    /**
     * Stamps the export id on each qualifying node and recurses only into qualifying nodes. A node
     * that does not qualify is skipped together with its subtree.
     */
    private void updateEnrichmentsId(ArrayList<NPage> enrichments, String exportId) {
        for (NPage nPage : enrichments) {
            if ((nPage != null && bookDetails != null && (nPage.isExport() || bookDetails.getCategoryType() == ShelfTypes.CREATIONS) && nPage.getIsSharable() == 1)) {
                nPage.setPublicExportId(exportId);
                if (nPage != null && nPage.getEnrichmentPages() != null && nPage.getEnrichmentPages().size() > 0) {
                    updateEnrichmentsId(nPage.getEnrichmentPages(), exportId);
                }
                if (nPage != null && nPage.getChildren() != null && nPage.getChildren().size() > 0) {
                    updateEnrichmentsId(nPage.getChildren(), exportId);
                }
            }
        }
    }

    // Loads the next pending page into the preview web view and removes it from the queue
    private void addDataToWebPage(LorrobexWebView emptyPageStoryPreview, PublicExportCustomWebview exportCustomWebview) {
        // resetStage() runs before setPageData so the previous page's content is cleared. The page
        // is then removed from the queue, so an empty queue is a no-op.
        if (tempnPages != null && !tempnPages.isEmpty()) {
            Iterator<NPage> nPages = tempnPages.iterator();
            if (nPages.hasNext()) {
                NPage nPage = nPages.next();
                nPageNumber = nPage.getId();
                emptyPageStoryPreview.setVisibility(View.VISIBLE);
                emptyPageStoryPreview.addWebViewAction("resetStage()");
                emptyPageStoryPreview.addWebViewAction("setPageData(" + (exportCustomWebview.getPageData(nPage, null)).toString() + ")");
                tempnPages.remove(nPage);
            }
        }

    }

    private ArrayList<NPage> addAllNpages(ArrayList<NPage> pageList) {
        ArrayList<NPage> nPages = new ArrayList<>();
        for (int k = 0; k < pageList.size(); k++) {
            nPages.add(pageList.get(k));
            if (pageList.get(k).getChildren().size() > 0) {
                addAllNpages(pageList.get(k).getChildren());
            }
        }
        return nPages;
    }

    /**
     * Pre-order, depth first. For children C1 (with child G) and C2, it appends C1, G, C2.
     */
    private void addPagesToTemp(NPage nPage) {
        for (NPage page : nPage.getChildren()) {
            tempnPages.add(page);
            if (page.getChildren() != null && !page.getChildren().isEmpty()) {
                addPagesToTemp(page);
            }
        }
    }

    /**
     * Fills the share message and subject from string resources, using the user name, the word
     * Inbox, and an address carrying eid equal to the export id, then hands them to
     * Utils.shareLink.
     */
    public void shareApplication(Context context, String exportId) {
        String name = "Inbox", text = "eid=" + exportId;
        String shareBody = String.format(context.getResources().getString(R.string.book_share_message), lorrobexApplication.getUserValue(), name, "https://share.publisher.example/?" + text);
        String shareSub = String.format(context.getResources().getString(R.string.store_share_message_subject), "Export");


        Utils.shareLink(context, shareSub, shareBody,false);
    }

    private void shareApplication(Context mContext, String payload, String docId,String exportId) {
        String text = "eId="+exportId;
        String shareBody = String.format(mContext.getResources().getString(R.string.book_share_message), lorrobexApplication.getUserValue(), "Inbox","https://share.publisher.example/?" + text);
        String shareSub = String.format(mContext.getResources().getString(R.string.store_share_message_subject),"Export");

        File file = new File(documentBook.getCoverPage());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, payload);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        sendIntent.setType("image/png");
        mContext.startActivity(Intent.createChooser(sendIntent, "choose one"));
    }



    /**
     * Sorts each outbox document's exports newest first and sets the document's time to its newest
     * export, then sorts the whole list and stores it on MainActivity.
     */
    private void updateOutboxList(Context context, CouchbaseMain couchbase) {
        final InboxList inboxList = Utils.parseOutboxDocs(couchbase, context);
        if(inboxList != null && inboxList.getExportInboxDocs().size() > 0){
            for(InBoxDoc inBoxDoc : inboxList.getExportInboxDocs()) {
                // Newest export first
                Collections.sort(inBoxDoc.getExportBooks(), new Comparator<ExportBook>() {
                    @Override
                    public int compare(ExportBook c1, ExportBook c2) {
                        try {
                            String pattern = "yyyy-MM-dd HH:mm:ss";
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                            c1.setTime(c1.getTime().replace("T"," "));
                            c2.setTime(c2.getTime().replace("T"," "));
                            Date firstDate = simpleDateFormat.parse(c1.getTime());
                            Date secondDate = simpleDateFormat.parse(c2.getTime());
                            if (firstDate.compareTo(secondDate) > 0) {
                                return -1;
                            } else if (firstDate.compareTo(secondDate) < 0) {
                                return 1;
                            } else if (firstDate.compareTo(secondDate) == 0) {
                                return 0;
                            }
                            return 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
                if(inBoxDoc.getExportBooks().size() > 0) {
                    inBoxDoc.setTime(inBoxDoc.getExportBooks().get(0).getTime());
                }
            }
        }
        Utils.sortingOutboxList(inboxList);
        if(context instanceof MainActivity) {
           ((MainActivity) context).outBoxDoc = inboxList.getExportInboxDocs();
        }
    }

    /**
     * Maps a CreationsType name to the matching BookTypes name. For example, "OELE" gives
     * OLDELESSON and "NELE" gives NEWELESSON. A name not listed gives an empty string.
     */
    private String getBookType(String bookType) {
        String id = "";
        switch (bookType) {
            case "PDF":
                id = BookTypes.PDF.toString();
                break;
            case "EBE":
                id = BookTypes.EBOOK.toString();
                break;
            case "OELE":
                id = BookTypes.OLDELESSON.toString();
                break;
            case "NELE":
                id = BookTypes.NEWELESSON.toString();
                break;
            case "QUIZ":
                id = BookTypes.QUIZ.toString();
                break;
            case "MEDIA":
                id = BookTypes.MEDIA.toString();
                break;
            case "OBJECT":
                id = BookTypes.OBJECT.toString();
                break;
            case "WEBBOOK":
                id = BookTypes.WEBBOOK.toString();
                break;
            case "ALBUM":
                id = BookTypes.ALBUM.toString();
                break;
            case "LEARNINGPATH":
                id = BookTypes.LEARNINGPATH.toString();
                break;
            case "ASSESSMENT":
                id = BookTypes.ASSESSMENT.toString();
                break;
        }
        return id;
    }

    private String getExportType() {
        return isPublicContact() ? "public_export" : "private_export";

    }


    /**
     * Maps a ShelfTypes name to the matching BookCategoryType name, or an empty string.
     * doInBackground compares the result with PURCHASES to decide whether to upload info.json.
     */
    private String getBookCategoryType(String bookTypeCategory){
        String categoryName = "";
        switch (bookTypeCategory) {
            case "PURCHASES":
                categoryName = BookCategoryType.PURCHASES.toString();
                break;
            case "CREATIONS":
                categoryName = BookCategoryType.CREATIONS.toString();
                break;
            case "FAVOURITES":
                categoryName = BookCategoryType.FAVOURITES.toString();
                break;
            case "IMPORTS":
                categoryName = BookCategoryType.IMPORTS.toString();
                break;
        }
        return categoryName;
    }

    /**
     * Only JSON holding the readAllSemaNodesinAMapResult key is parsed. Each media entry that
     * exists as a file is copied as it is. Otherwise it is looked up under the book directory's
     * Media folder. All copies go flat into the export's Media folder by file name.
     */
    public void copyMindmapMedia(String mindmap) {

        try {
            if(mindmap != null && !mindmap.trim().isEmpty()) {
                JSONObject rootObject = new JSONObject(mindmap);
                if (rootObject.has("readAllSemaNodesinAMapResult")) {
                    MindMapMediaParser mapMediaParser = new MindMapMediaParser(mContext, rootObject);
                    ArrayList<String> mediaList = mapMediaParser.parseJson();
                    Utils.createNewDirectory(filePath + "/Media/");
                    for (String media : mediaList) {
                        File file = new File(media);
                        if (file != null && file.exists()) {
                            Utils.copyFiles(file.getAbsolutePath(), filePath + "/Media/" + file.getName());
                        } else {
                            File file1 = new File(AllConstantVariables.BOOK_DIR_PATH + "/Media/" + media);
                            if (file1 != null && file1.exists()) {
                                Utils.copyFiles(file1.getAbsolutePath(), filePath + "/Media/" + file1.getName());
                            }
                        }
                    }
                    Log.e("Mindmap...", "....");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the export: onPreExecute on the UI thread, doInBackground on a worker thread,
     * onPostExecute back on the UI thread. The credential is used for the file uploads in the
     * private export and social share paths.
     */
    public class exportPages extends AsyncTask<Void, Void, String> {
        JSONObject content = new JSONObject();
        GoogleAccountCredential credential;
        String zipName, time;
        LorrobexWebView webView;
        ArrayList<String> exportDocIds;
        ArrayList<HashMap<String, Object>> pageDetailsList;
        String coverImageurl;

        public exportPages(GoogleAccountCredential mCredential) {
            credential = mCredential;
        }

        @Override
        protected void onPreExecute() {
            // Views are created here because this runs on the UI thread. For a public export, the
            // WebView is sized to the screen inside screenShotView with JavaScript enabled, ready
            // for generateScreenShot.
            super.onPreExecute();
            pagesDetailsArray = new JSONArray();
            exportDocIds = new ArrayList<>();
            pageDetailsList = new ArrayList<>();
            if(isPublicExport) {
                LayoutInflater inflaters = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedLayout = inflaters.inflate(R.layout.mi_layout_screenshot, null);
                screenShotView = inflatedLayout.findViewById(R.id.screenShot);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.getScreenWidth(mContext), Utils.getScreenHeight(mContext));
                screenShotView.setLayoutParams(layoutParams);
                webView = new LorrobexWebView(mContext);
                webView.setLayoutParams(new ViewGroup.LayoutParams(Utils.getScreenWidth(mContext), Utils.getScreenHeight(mContext)));
                webView.setVisibility(View.VISIBLE);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebChromeClient(new CustomWebChromeClient());
                screenShotView.addView(webView);
            }
            pages_Array = new ArrayList<>();
            long ms = getZiptitle();
            time = Utils.getLocalToUTCDate();
            Utils.createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/temp");
            // A public export names the zip bId, underscore, timestamp, under the publicExport
            // folder. A private one names it share title, underscore, millisecond time, under
            // temp, the folder onPostExecute deletes.
            if(isPublicExport) {
                 time = String.valueOf(Utils.getTimeStamp());
                zipName = documentBook.getbId() + "_" + time;
                filePath = AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/publicExport/" + zipName;
            }else{
                time = Utils.getLocalToUTCDate();
                zipName = shareTitle + "_" + ms;
                filePath = AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/temp/" + zipName;
            }
            UserFunctions.updateProgress(mContext, mContext.getResources().getString(R.string.exporting), "", false);
            pagesDataArray = new JSONArray();
            Utils.createNewDirectory(filePath);
            enrichmentCount = 0;
            notesCount = 0;
            // Counters start at zero for each run, because the builders only add to them.
            linksCount = 0;

        }

        @Override
        protected String doInBackground(Void... voids) {

            enrichmentCount = 0;
            // Per-page details, later written as info.json and passed into the export documents.
            pageDetailsList = Utils.preparePageData(mContext, documentBook, bookDetails, pageNumbers);
            // Cloned so that re-queued pages can be appended without changing pageNumbers.
            PageNo = (ArrayList<String>) pageNumbers.clone();
            // PageNo and i may change inside the loop when linked enrichments pull in more pages
            for (i=0;i<PageNo.size();i++){
                NPage nPage = bookDetails.getPagesMap().get("" + PageNo.get(i));
                if (nPage == null) {
                    nPage = getParentNode(PageNo.get(i));
                }
                // The three parts together reduce to nPage != null. The third part accepts any
                // creation page, so only a page found in neither the map nor pageList is skipped.
                if (nPage != null && documentBook.getBookCategory() != ShelfTypes.CREATIONS || nPage != null &&
                        documentBook.getBookCategory() == ShelfTypes.CREATIONS &&
                        nPage.getIsSharable() == 1||nPage != null &&
                        documentBook.getBookCategory() == ShelfTypes.CREATIONS) {
                    pagesDetailsArray.put(getContent(nPage,i));
                    Log.e("notes", pagesDetailsArray.toString());
                    String pageContent = getPageContent(nPage);
                // A page whose type is null takes the mind-map branch.
                if(nPage != null && nPage.getType() != null && !nPage.getType().equalsIgnoreCase("mindmap")) {
                    if (pageContent != null && !pageContent.equals("")) {
                        copyImages(pageContent, filePath);
                    }
                }else {
                    try {
                        if (pageContent != null && !pageContent.trim().isEmpty()) {
                            copyMindmapMedia(pageContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                 // The cover is copied to the same file name on every pass, so it ends up in the
                 // export root once.
                 if (documentBook.getCoverPage() != null && documentBook.getCoverPage().length() > 0) {
                        String[] uriPathSplit = documentBook.getCoverPage().split("/");
                       Utils.copyFiles(AllConstantVariables.TARGET_BASE_DIR_PATH + documentBook.getCoverPage(), filePath + "/" + uriPathSplit[uriPathSplit.length - 1]);
                     }
                }

            }

            // A FreeFiles folder in the store directory is copied whole into the export.
            if (new File(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/FreeFiles").exists() && bookDetails != null) {
                Utils.createNewDirectory(filePath + "/" + bookDetails.getStoreid()+"/"+"FreeFiles" );
                try {
                    UserFunctions.copyDirectory(new File(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/FreeFiles"),
                            new File(filePath + "/" + bookDetails.getStoreid()+"/"+"FreeFiles"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // content.json holds the page records, the content documents, the reference books
                // when there are any, and the rewritten data document.
                content.put("pages", pagesDetailsArray);
                content.put("content",pagesDataArray);
                if(bookDetails.getPageRefBooks()!=null && bookDetails.getPageRefBooks().size()>0){
                    Gson gson  =new Gson();
                    String json = gson.toJson(bookDetails.getPageRefBooks());
                    content.put("pageRefBooks",new JSONObject(json));
                }
                documentBook.setLastOpened(pageNumbers.get(pageNumbers.size() - 1));
                ObjectMapper mapper = new ObjectMapper();
                // A blank stored id (a bought or imported PDF's) is "<user>.<bId>.bookData", as the reader reads the book data.
                String dataDocId = documentBook.getBookDataDocId() == null || documentBook.getBookDataDocId().trim().isEmpty()
                        ? couchbaseMain.generateDocId("bookData", documentBook.getbId()) : documentBook.getBookDataDocId();
                // dataDoc is added only when a document exists under the resolved id.
                if (documentBook != null && couchbaseMain != null && couchbaseMain.getmDatabase() != null && couchbaseMain.getmDatabase().getDocument(dataDocId) != null) {
                    Document doc = couchbaseMain.getmDatabase().getDocument(dataDocId);
                    if (doc != null && doc.toMap() != null) {
                        Gson gson = new Gson();
                        String json = gson.toJson(doc.toMap());
                        JSONObject bookFile = updateShareableType(new JSONObject(json));
                        content.put("dataDoc", bookFile);
                    }
                }
                File exportJson = new File(filePath, "/content.json");
                String finalJson = content.toString();

                byte[] contentByteArray = finalJson.getBytes();
                // The bytes are taken in the default charset and read back as UTF-8. On Android,
                // whose default is UTF-8, the text is unchanged.
                String stringContent = new String(contentByteArray, StandardCharsets.UTF_8);
                Log.e("..........", stringContent);
                createFile(exportJson, stringContent);
                // book.json, built by getBookDetails, is written only for creation books.
                if (documentBook.getBookCategory() == ShelfTypes.CREATIONS) {
                    String bookFileName = couchbaseMain.getUser() + "." + documentBook.getbId() + ".book";
                    HashMap serializedBook = getBookDetails(documentBook, bookDetails, bookFileName, coverImageurl, isEditable, isShareable);
                    Gson gson = new Gson();
                    String json = gson.toJson(serializedBook);
                    Utils.createFileWithContentExport(mContext, filePath + "/book.json", json);
                }
                Utils.createNewDirectory(filePath+ "/" + documentBook.getbId());
                Utils.copyFiles(AllConstantVariables.TARGET_BASE_DIR_PATH + documentBook.getCoverPage(), filePath + "/" + documentBook.getbId() + "/" + "cover.png");

                // The source PDF is included only for imported PDF books when the user chose to
                // export with the PDF.
                if(bookDetails != null && bookDetails.getBookType() == CreationsType.PDF &&
                        bookDetails.getCategoryType() != null &&
                        bookDetails.getCategoryType() == ShelfTypes.IMPORTS && isWithPdf) {
                    Utils.copyFiles(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/Pdf.pdf", filePath + "/" + documentBook.getbId() + "/" + "Pdf.pdf");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Zip zip = new Zip();
            String downloadURL = null;
            // A public export zips next to the working folder, so its zip is outside temp, and
            // deletes the folder. filePathList is then reset to just the zip, and the screenshot
            // loop starts on the UI thread, because WebView calls must run there. downloadURL
            // stays null in this path.
            if (isPublicExport) {
                try {
                    zip.zipFolder(filePath + "/", filePath + ".zip", zipName);
                    UserFunctions.deleteDir(new File(filePath));

                    JSONArray userReferenceArray = new JSONArray();
                    try {

                        if(filePathList != null){
                            filePathList.clear();
                        }
                        filePathList.add(filePath + ".zip");
                        AndroidOperation.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<String> filePath = generateScreenShot(webView);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    // A private export zips into temp, deletes the working folder and uploads the
                    // zip. downloadURL is whatever Utils.sharedFileUpload returns.
                    zip.zipFolder(filePath + "/", AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/temp" + "/" + zipName + ".zip", zipName);
                    UserFunctions.deleteDir(new File(filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downloadURL = Utils.sharedFileUpload(mContext, credential, AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/temp" + "/" + zipName + ".zip", "SNOOORAPPV2");
            }

            // A social share writes the export document to temp/export.json, uploads it, takes the
            // document id by stripping the fixed prefix from the returned address, and opens the
            // share text for it.
            if (isSocialShare) {
                Map<String, Object> exportDocument = couchbaseMain.generateExportDocumentContent(documentBook, bookDetails, downloadURL, shareDesc, shareTitle, getReceiverId(), pageNumbers, time, coverImageurl, enrichmentCount, notesCount, isEditable, isShareable, isWithPdf, linksCount, pageDetailsList);
                JSONObject contentObject = new JSONObject(exportDocument);
                File bookJson = new File(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/temp", "/export.json");
                createFile(bookJson, contentObject.toString());
                String exportContent = Utils.sharedFileUpload(mContext, credential, AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/temp" + "/export.json", "SNOOORAPPV2");

                String docId = null;
                if (exportContent != null) {
                    docId = exportContent.replace("https://docs.google.app.calronia.manahij/uc?id=", "");
                }
                UserFunctions.dismissProgress();
                shareApplication(mContext, docId);
                Utils.createFileWithContent(mContext, Environment.getExternalStorageDirectory() + "/test.json", new Gson().toJson(exportDocument));
            }


            // Only private exports with an uploaded zip send the createExport mutation.
            if (!isSocialShare && !isPublicExport) {

                if (downloadURL != null) {
                    String bookFileName = couchbaseMain.getUser() + "." + documentBook.getbId() + ".book";
                    String bookOwnerType = getBookCategoryType(ShelfTypes.get(documentBook.getBookCategory().id).toString());
                    String jsonInfoUrl = "";
                    // For purchased books, the page details are written to info.json and uploaded
                    // with a credential for the stored account. The resulting URL is passed to the
                    // mutation, and for any other category it stays empty.
                    if (bookOwnerType != null && !TextUtils.isEmpty(bookOwnerType) && BookCategoryType.PURCHASES.toString().equalsIgnoreCase(bookOwnerType)){
                        String bookFile1 = Utils.createFileWithContentExport(mContext, Environment.getExternalStorageDirectory() + "/" + "info.json", new Gson().toJson(pageDetailsList));
                        try {
                            Set<String> SCOPES = Utils.all();
                            GoogleAccountCredential  mCredential = GoogleAccountCredential.usingOAuth2(
                                    mContext, SCOPES)
                                    .setBackOff(new ExponentialBackOff());
                            if (mCredential != null) {
                                LorrobexApplication lorrobexApplication = LorrobexApplication.getInstance();
                                Account account = new Account(lorrobexApplication.getKeyvalue(), "app.calronia.manahij");
                                mCredential.setSelectedAccount(account);
                            }
                            jsonInfoUrl = CreationsBookInfoView.uploadFile(mCredential, bookFile1, "Export");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String content = createExportDocument(bookOwnerType, documentBook, downloadURL, shareDesc, shareTitle, getReceiverIdForExport(), enrichmentCount, notesCount,
                            isEditable ? 1 : 0, isShareable ? 1 : 0, isWithPdf ? 1 : 0, couchbaseMain.generateDocId("export"), bookFileName, couchbaseMain.getUser(), lorrobexApplication.getUserValue(), linksCount,jsonInfoUrl);
                    callExportApi(content);
                }
            }
            // Null for a public export and for any failed upload. onPostExecute shows the success
            // dialog only when it is set.
            return downloadURL;

        }

        @Override
        protected void onPostExecute(String downloadURL) {
            super.onPostExecute(downloadURL);
            // Private exports notify the selected organization contacts on the thread pool.
            if (!isSocialShare && !isPublicExport) {
                MakeRequestToCallNotification makeRequestToCallNotification = new MakeRequestToCallNotification(mContext, lorrobexApplication.getKeyvalue(), getRecipentsList(), "Export");
                makeRequestToCallNotification.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (!isSocialShare && !isPublicExport) {
                // With no email or getGrps contacts selected, the task closes whichever export
                // popup the context shows, dismisses progress and reports success if the zip was
                // uploaded. Otherwise it sends the public-style export document through
                // SendPublicExport.
                if (!isContactSelected() && !isPublicContact()) {
                    Utils.setLocaleProperty(mContext);
                    if (mContext instanceof BookViewActivity) {
                        if (((BookViewActivity) mContext).createPopup != null) {
                            ((BookViewActivity) mContext).createPopup.remove();
                        }
                    } else if (mContext instanceof MainActivity) {
                        if (((MainActivity) mContext).bookModalPopwindow != null) {
                            ((MainActivity) mContext).bookModalPopwindow.dismiss();
                        }
                    } else if (mContext instanceof CreateELEBook) {
                        if (((CreateELEBook) mContext).createPopup != null) {
                            ((CreateELEBook) mContext).createPopup.remove();
                        }
                    } else if (mContext instanceof BookViewEditActivity) {
                        if (((BookViewEditActivity) mContext).createPopup != null) {
                            ((BookViewEditActivity) mContext).createPopup.remove();
                        }
                    }
                    UserFunctions.dismissProgress();
                    if (downloadURL != null) {

                        if(exportDocIds != null && exportDocIds.size()> 0) {
                            sendExportLogToFirebase(exportDocIds.get(0), getExportType());
                        }
                        UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.shared_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);

                    }
                    if (popuplayout != null) {
                        popuplayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    Utils.removeDimStatus(mContext);
                } else {
                    if (downloadURL != null) {
                        Map<String, Object> exportContent = couchbaseMain.generateExportDocumentContent(documentBook, bookDetails, downloadURL, shareDesc, shareTitle, getReceiverId(), pageNumbers, time, coverImageurl, enrichmentCount, notesCount, isEditable, isShareable, isWithPdf, linksCount, pageDetailsList);
                        Gson gson1 = new Gson();
                        NasResponse nasResponse = gson1.fromJson(lorrobexApplication.getNasResponse(), NasResponse.class);
                        exportContent.put("sender", lorrobexApplication.getKeyvalue());
                        exportContent.put("recipients", getPublicExportContact());
                        exportContent.put("isPrivate", 0);
                        // The id and exportId get a _public suffix, so an exportId of x becomes
                        // x_public in both fields.
                        exportContent.put("id", exportContent.get("exportId")+"_public");
                        exportContent.put("exportId", exportContent.get("exportId")+"_public");

                        String jsonString = new JSONObject(exportContent).toString();
                        if (exportContent.get("exportId")  != null) {
                            sendExportLogToFirebase((String) exportContent.get("exportId"), getExportType());
                        }
                        SendPublicExport sendPublicExport = new SendPublicExport();
                        sendPublicExport.execute(jsonString);
                    }
                }

                // The stored counts are raised by the current selection and written to the user
                // document, whose id is then pushed by replication.
                int contactCount = couchbaseMain.getExportCount() + getPExportCount();
                int publicExportCount = couchbaseMain.getPExportCount() + getContactCount();
                Document userDocument = null;
                userDocument = couchbaseMain.updateExportCount(contactCount, publicExportCount);
                if(userDocument != null && userDocument.getId() != null){
                    exportDocIds.add(userDocument.getId());
                }
                if(exportDocIds != null && exportDocIds.size()> 0) {
                    couchbaseMain.startPushReplicationForCurrentUser(exportDocIds, false, mContext, OperationCode.NONE);
                }

            } else {
                // Social and public exports only close the popup here. The public flow goes on in
                // the screenshot callbacks.
                if (mContext instanceof BookViewActivity) {
                    if (((BookViewActivity) mContext).createPopup != null) {
                        ((BookViewActivity) mContext).createPopup.remove();
                    }
                } else if (mContext instanceof MainActivity) {
                    if (((MainActivity) mContext).bookModalPopwindow != null) {
                        ((MainActivity) mContext).bookModalPopwindow.dismiss();
                    }
                } else if (mContext instanceof CreateELEBook) {
                    if (((CreateELEBook) mContext).createPopup != null) {
                        ((CreateELEBook) mContext).createPopup.remove();
                    }
                } else if (mContext instanceof BookViewEditActivity) {
                    if (((BookViewEditActivity) mContext).createPopup != null) {
                        ((BookViewEditActivity) mContext).createPopup.remove();
                    }
                }
            }

            // Deletes the temp folder in every case. A public export's zip lives under the
            // publicExport folder, so the later screenshot upload can still find it.
            Utils.DeleteDirectory(new File(AllConstantVariables.BOOK_DIR_PATH + bookDetails.getStoreid() + "/temp"));
        }
    }

    /**
     * POSTs the export document with OkHttp on a worker thread, then updates the UI on the main
     * thread.
     */
    private class SendPublicExport extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MediaType JSON = MediaType.parse("application/json");
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create( JSON, params[0]);
                Request request = new Request.Builder()
                .url(APIClient.getServerUrl("https://functions.publisher.example/exportEnrichment"))
                        .post(body)
                        .addHeader("content-type", "application/json")
                        .build();

                okhttp3.Response response = client.newCall(request).execute();
                // Returns the raw reply body, or null on any exception.
                return new String(response.body().bytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            Utils.setLocaleProperty(mContext);
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("statusMsg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Selected recipients are cleared, the popup is closed, the working folder is deleted
            // and the shared alert is shown, whether or not a reply arrived.
            lorrobexApplication.publicExportContacts = "";
            if (mContext instanceof BookViewActivity) {
                if (((BookViewActivity) mContext).createPopup != null) {
                    ((BookViewActivity) mContext).createPopup.remove();
                }
            } else if (mContext instanceof MainActivity) {
                if (((MainActivity) mContext).bookModalPopwindow != null) {
                    ((MainActivity) mContext).bookModalPopwindow.dismiss();
                }
            } else if (mContext instanceof CreateELEBook) {
                if (((CreateELEBook) mContext).createPopup != null) {
                    ((CreateELEBook) mContext).createPopup.remove();
                }
            } else if (mContext instanceof BookViewEditActivity) {
                if (((BookViewEditActivity) mContext).createPopup != null) {
                    ((BookViewEditActivity) mContext).createPopup.remove();
                }
            }
            Utils.DeleteDirectory(new File(filePath));
            UserFunctions.dismissProgress();
            UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.shared_alert), null, mContext.getResources().getString(R.string.ok), "no", 0, null, true);
            if (popuplayout != null) {
                popuplayout.setBackgroundColor(Color.TRANSPARENT);
            }
            Utils.removeDimStatus(mContext);
        }

    }


}
