/*
 * Sends a request to create a public PDF export of a book. It posts a GraphQL mutation on a
 * background thread and hands the raw response body to a callback. The book's id, title,
 * thumbnail, the share title and description, the uploaded multipart URLs and a page-structure
 * JSON go into the mutation variables. preparePageData builds that structure by walking each
 * chosen page number through the book's pages map. addChildren then recurses into enrichment pages
 * and keeps only entries flagged sharable and for export. onPostExecute always dismisses the
 * shared progress dialog and only skips the callback when the body contains the text error.
 */
package app.calronia.manahij.store_new.tasks;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.PublicExportCallBack;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

import page.BookDataModel;
import page.NPage;

public class CreatePublicExport extends AsyncTask<Void, Void, String> {
    DocumentBook documentBook;
    BookDataModel bookDetails;
    Context mContext;
    String uploadedUrls;
    /**
     * PAGE_ID through CHILDREN are the key names of the page-structure JSON that preparePageData
     * builds and sends as expJson; PUBLISH_ID and BOOK_NAME sit at its top level, PAGES holds the
     * page list.
     */
    public static final String PAGE_ID = "pageId";
    public static final String PAGES = "pages";

    public static final String BOOK_NAME = "bookName";


    public static final String PUBLISH_ID = "publishId";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String CHILDREN = "children";

    LorrobexApplication lorrobexApplication;
    JSONObject chilrenObject = new JSONObject();
    ArrayList<String> pageNumbers;
    String shareTitle;
    String shareDesc;
    RelativeLayout publicExportLayout;
    RelativeLayout screenShotView;
    PublicExportCallBack exportCallBack;
    CouchbaseMain manager;

    /**
     * Only the constant names matter: they are put straight into the variables and match the
     * PublicExportFrom and PublicExportType enums declared in the mutation text.
     */
    enum PublicExportFrom {
        APP
    }

    enum PublicExportType {
        PDF, LIQUID
    }

    /**
     * The application context must be a LorrobexApplication or the cast throws here. uploadedUrls
     * must hold JSON array text, since doInBackground parses it. pagenos are the keys looked up in
     * the book's pages map, and their order sets the order of pages in the export.
     */
    public CreatePublicExport(Context context, DocumentBook book, BookDataModel bookdetails, String sharetitle, String sharedesc, String uploadedUrls, ArrayList<String> pagenos, RelativeLayout exportLayout, PublicExportCallBack exportCallBack) {
        this.mContext = context;
        lorrobexApplication = (LorrobexApplication) mContext.getApplicationContext();
        this.documentBook = book;
        this.bookDetails = bookdetails;
        this.shareDesc = sharedesc;
        this.shareTitle = sharetitle;
        this.uploadedUrls = uploadedUrls;
        this.pageNumbers = pagenos;
        this.publicExportLayout = exportLayout;
        this.exportCallBack = exportCallBack;
        manager = CouchbaseMain.getInstance(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        DefaultHttpClient httpClient = null;
        try {
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            // Connect and read timeouts are each 600000 ms (ten minutes), so a stalled server can
            // hold this background thread that long per phase.
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 600000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 600000);
            httpClient = new DefaultHttpClient(basicHttpParams);
            HttpContext localContext = new BasicHttpContext();

            // Only _id and __typename are requested back, so the returned body is the raw GraphQL
            // JSON with the new export's id, or an errors entry on failure.
            String query = "mutation createAppPublicExport($author: String, $title: String, $description: String, $thumbnail: String, $pubId: String!, $expJson: JSON, $expType: PublicExportType!, $status: PublicExportPublishStatus, $uploadedMultipartUrls: JSON,$publicExportFrom:PublicExportFrom!) { createAppPublicExport(where: {publishId: $pubId}, data: {author: $author, title: $title, description: $description, thumbnail: $thumbnail, pubExptStructJson: $expJson, exportType: $expType,  status: $status,uploadedMultipartUrls:$uploadedMultipartUrls, publicExportFrom:$publicExportFrom}) {  _id  __typename }}";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("query", query);

            JSONObject paramobj = new JSONObject();
            paramobj.put("author", lorrobexApplication.getUserValue());
            paramobj.put("title", shareTitle);
            paramobj.put("description", shareDesc);
            // Backslashes are stripped from the stored thumbnail URL, so an escaped value such as
            // a\/b.png is sent as a/b.png.
            paramobj.put("thumbnail", documentBook.getServerThumbUrl().replace("\\", ""));
            paramobj.put("pubId", documentBook.getbId());
            // preparePageData returns null when the book, its details or the page list is missing,
            // or when building the structure throws.
            paramobj.put("expJson", preparePageData());
            paramobj.put("expType", PublicExportType.PDF);
            paramobj.put("status", "REQUESTED");
            // uploadedUrls must be JSON array text; anything else throws JSONException here, so
            // nothing is sent and the method returns null.
            paramobj.put("uploadedMultipartUrls", new JSONArray(uploadedUrls));
            paramobj.put("publicExportFrom", PublicExportFrom.APP);
            // Variables are sent as a JSON string, not a nested object.
            jsonObject.put("variables", paramobj.toString());
            StringEntity entity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
            String url = APIClient.getServerUrl("https://liquid-gql.example/graphql");
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-Type", "application/json");
            String nasToken = LorrobexApplication.getInstance().getNASToken();
            post.setHeader("Authorization", "Bearer " + nasToken);
            post.setEntity(entity);

            HttpResponse response = httpClient.execute(post, localContext);
            HttpEntity resEntity = response.getEntity();
            // The return expression reads the whole body before the finally block shuts down the
            // connection manager, so the content is still readable when it is consumed.
            return getASCIIContentFromEntity(resEntity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Reads the whole entity in 4096-byte chunks until read reports end of stream. The whole body is
     * decoded at once with the platform default charset.
     */
    protected String getASCIIContentFromEntity(HttpEntity resEntity) throws IllegalStateException, IOException {
        return AssessementUtil.getASCIIContentFromEntity(resEntity);
    }


    @Override
    protected void onPostExecute(String publicExportId) {
        super.onPostExecute(publicExportId);
        UserFunctions.dismissProgress();
        // A null result from any failure in doInBackground still reaches the callback as null;
        // only a body containing the text error is withheld. The progress dialog is dismissed in
        // both cases.
        if(publicExportId==null||!publicExportId.contains("error")){
        exportCallBack.updatedExportId(publicExportId);
        }
    }

    /**
     * Builds {publishId, bookName, owner, pages:[{pageId, title, children}]}. For example, page
     * "3" with enrichments A (sharable 1, export) and B (sharable 0) yields one page entry whose
     * children hold only A, with A's own kept descendants nested under it.
     */
    private JSONObject preparePageData() {
        JSONObject jsonObject = null;
        try {
            if (documentBook != null && bookDetails != null && pageNumbers != null) {
                jsonObject = new JSONObject();
                jsonObject.put(PUBLISH_ID, documentBook.getbId());
                jsonObject.put(BOOK_NAME, documentBook.getTitle());
                jsonObject.put("owner", manager.getUser());
                JSONArray array = new JSONArray();
                JSONArray chilarray = new JSONArray();
                for (int i = 0; i < pageNumbers.size(); i++) {
                    // A page number absent from the pages map gives null here; the next call then
                    // throws, and the whole method returns null.
                    NPage pageObj = bookDetails.getPagesMap().get(pageNumbers.get(i));
                    // A fresh child array per page keeps one page's enrichments from leaking into
                    // the next page's entry.
                    chilarray = new JSONArray();
                    JSONObject pageJson = new JSONObject();
                    pageJson.put(PAGE_ID, pageNumbers.get(i));
                    pageJson.put(TITLE, pageObj.getTitle());
                    // Top-level enrichment pages need only be sharable (value 1) and marked for
                    // export; isSelected is tested only on deeper levels, in addChildren.
                    for (NPage enrichPage : pageObj.getEnrichmentPages()) {
                        if (enrichPage.getIsSharable() == 1 && enrichPage.isExport()) {
                            JSONObject chilrenObject = new JSONObject();
                            chilrenObject.put(ID, enrichPage.getId());
                            chilrenObject.put(TYPE, enrichPage.getType());
                            chilrenObject.put(TITLE, enrichPage.getTitle());
                            chilrenObject.put(CHILDREN, addChildren(enrichPage, new JSONArray()));
                            chilarray.put(chilrenObject);
                        }
                    }
                    pageJson.put(CHILDREN, chilarray);
                    array.put(pageJson);
                }
                jsonObject.put(PAGES, array);
                return jsonObject;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Appends to the given array and returns that same array, so callers pass a new empty one. A
     * child is kept only when it is sharable (1), selected and marked for export. Any exception
     * makes the whole level return null.
     */
    public JSONArray addChildren(NPage modelPage, JSONArray array) {
        try {

            for (NPage page : modelPage.getChildren()) {
                JSONObject chilrenObject = new JSONObject();
                // A child that fails any of the three tests is dropped together with its whole
                // subtree, because recursion only follows kept children.
                if (page.getIsSharable() == 1 && page.isSelected() && page.isExport()) {
                    chilrenObject.put(ID, page.getId());
                    chilrenObject.put(TYPE, page.getType());
                    chilrenObject.put(TITLE, page.getTitle());
                    // Leaf children are added without a children key; only a node that has
                    // children gets the nested array.
                    if (page != null && page.getChildren() != null && page.getChildren().size() > 0) {
                        chilrenObject.put(CHILDREN, addChildren(page, new JSONArray()));
                        array.put(chilrenObject);
                    } else {
                        array.put(chilrenObject);
                    }
                }
            }
            return array;
        } catch (Exception E) {
            E.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a single id/type/title object with no children key, or returns null if building it
     * throws.
     */
    public JSONObject addChild(NPage modelPage) {
        try {
            JSONObject chilrenObject = new JSONObject();
            chilrenObject.put(ID, modelPage.getId());
            chilrenObject.put(TYPE, modelPage.getType());
            chilrenObject.put(TITLE, modelPage.getTitle());
            return chilrenObject;
        } catch (Exception E) {
            E.printStackTrace();
            return null;
        }
    }

    /**
     * Serializable tree node with the same id, title, type and children shape as the JSON entries
     * built above.
     */
    public class PublicExportModel implements Serializable {
        String id;
        String title;
        String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ArrayList<PublicExportModel> getChildren() {
            return children;
        }

        public void setChildren(ArrayList<PublicExportModel> children) {
            this.children = children;
        }

        ArrayList<PublicExportModel> children;
    }
}
