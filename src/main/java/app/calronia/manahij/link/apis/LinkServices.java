/*
 * Sends public link changes to the server as GraphQL mutations on a background thread while a
 * loader dialog that cannot be cancelled is shown. The type given to the constructor picks the
 * request: 1 upserts every link in the list, 2 deletes the selected link, and any other value
 * sends nothing. Requests carry the NAS bearer token read at construction. Back on the main
 * thread, a successful upsert reply saves the returned publicLink time as the last-modified date,
 * notifies the export listener and shows a success dialog. Delete replies only close the loader.
 */
package app.calronia.manahij.link.apis;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.graphql.SendUnLinkToNASTask;
import app.calronia.manahij.link.localstorage.StoreLinkLastModified;
import app.calronia.manahij.link.views.ExportLinks;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.store.utils.UserFunctions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nooorprogress.CatLoadingView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.Link;
import page.LinkData;

public class LinkServices extends AsyncTask<Void,Void,String> {

    private CatLoadingView loaderDialogView;
    Context mContext;
    /**
     * Request kind: 1 for upsert, 2 for delete. The -1 default is always replaced by the
     * constructor argument.
     */
    int type=-1;
    String ip;
    String uuid;
    ArrayList<LinkData> linkDataArrayList;
    LinkData selectedLink;
    String responseJSON;
    SendUnLinkToNASTask.NasUlinkResponseListener mNasReedemResponseListener;
    LorrobexApplication lorrobexApplication;
    String barrerToken;
    ExportLinks.OnLinkExported onLinkExported;

    public interface  NasUlinkResponseListener{
        void onUnlinkSucess();
        void onUnlinkFailure(String msg);
    }

    public LinkServices(Context context,ArrayList<LinkData> linkDataArrayList,int unlink, LinkData link, ExportLinks.OnLinkExported onLinkExported){
        this.mContext=context;
        this.linkDataArrayList=linkDataArrayList;
        this.type=unlink;
        this.selectedLink=link;
        // The application context must be a LorrobexApplication. The token is read once here, so a
        // later token change does not reach this task.
        lorrobexApplication=((LorrobexApplication) mContext.getApplicationContext());
        barrerToken=lorrobexApplication.getNASToken();
        this.onLinkExported = onLinkExported;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loaderDialogView = new CatLoadingView();
        loaderDialogView.setClickCancelAble(false);
        // mContext must be an Activity for this cast. Tap-to-cancel is off, so the loader stays
        // until onPostExecute dismisses it.
        loaderDialogView.show(((Activity)mContext).getFragmentManager(), "");
    }

    @Override
    protected String doInBackground(Void... voids) {
        BasicHttpParams my_httpParams = new BasicHttpParams();
        // Connect and read timeouts are both 600000 ms, which is ten minutes, so a stalled server
        // keeps the loader up that long.
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 600000);
        HttpConnectionParams.setSoTimeout(my_httpParams, 600000);

        DefaultHttpClient httpClient = new DefaultHttpClient(
                my_httpParams);
        BasicHttpContext localContext = new BasicHttpContext();

        StringEntity params=null;
        try {
            // 1: upsert links, 2: delete the selected link
            if(type==1)
                params=upSertLink(linkDataArrayList);

            if(type==2)
                params=deleteLink(selectedLink);
            // Covers unknown types and builders that failed and returned null; no request is sent,
            // and onPostExecute only dismisses the loader.
            if(params==null)
                return null;

            String nasUrl = APIClient.getServerUrl("https://admingql.vendor.example");
            HttpPost post = new HttpPost(nasUrl);
            post.setHeader("Authorization", "Bearer "+barrerToken);
            post.setHeader("Content-Type", "application/json");

            post.setEntity(params);
            HttpResponse httpResponse = httpClient.execute(post,
                    localContext);
            HttpEntity responseEntityStr = httpResponse.getEntity();
            if (responseEntityStr != null)
                return getASCIIContentFromEntity(responseEntityStr);
        } catch (Exception e) {
          // Failures are only printed. The task then returns null, so no success dialog or
          // listener call follows.
          e.printStackTrace();
        }
        return null;
    }

    protected String getASCIIContentFromEntity(HttpEntity entity)
            throws IllegalStateException, IOException {

        return AssessementUtil.getASCIIContentFromEntity(entity);
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Utils.getLanguage(mContext);
        try {
            if(loaderDialogView!=null){
                loaderDialogView.dismiss();
            }
            // Any reply containing the text error, such as a GraphQL {"errors":[...]} body, counts
            // as a failure, as does an empty reply. In both cases nothing beyond closing the
            // loader happens.
            if (type == 1 && result != null && !result.contains("error") && !result.equalsIgnoreCase("") && result.length() > 0) {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("data")){
                    JSONObject pubLinJson = jsonObject.getJSONObject("data");
                    if(pubLinJson.has("publicLink")) {
                        // Western digits whatever the app language (the screens make it the default
                        // locale), as the server writes and reads this date.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        // A time string in another shape throws ParseException. The outer catch
                        // then skips saving, the listener and the success dialog.
                        Date date = simpleDateFormat.parse(pubLinJson.getString("publicLink"));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        StoreLinkLastModified storeLinkLastModified = new StoreLinkLastModified(mContext);
                        // Saved in the same pattern, so later reads of the stored date see
                        // yyyy-MM-dd HH:mm:ss.
                        storeLinkLastModified.setModifiedDate(simpleDateFormat.format(calendar.getTime()));
                    }
                }

                // Runs even when the reply held no publicLink time, as long as it was not treated
                // as an error.
                if(onLinkExported != null) {
                    onLinkExported.onLinkExported(linkDataArrayList);
                }
                UserFunctions.setCustomDialog(mContext, mContext.getResources().getString(R.string.calronia),  mContext.getResources().getString(R.string.exported_successfully), mContext.getResources().getString(R.string.ok), "", 0,null,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a body of the form {"query":"mutation ..."} for one link. An id of abc gives
     * where:{_id:"abc"} in the mutation text. JSON or encoding errors return null, and
     * doInBackground then sends nothing. A null selectedLink throws NullPointerException past
     * these catches, and doInBackground's catch returns null.
     */
    public StringEntity deleteLink(LinkData selectedLink){

        try {
            // The id is quoted and escaped so it cannot alter the mutation
            String mutation= String.format("mutation deletPublicLink { deletePublicLink(where:{_id:%s}) }",JSONObject.quote(String.valueOf(selectedLink.get_id())));

            JSONObject params= new JSONObject();
            params.put("query",mutation);
            return new StringEntity(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds {"query":..., "variables":{"linkArray":[...]}} with one object per LinkData, holding
     * its page, ids, publish title, optional style and its link entries. UTF-8 encoding keeps
     * titles outside Latin-1 intact. An empty input list still sends linkArray as [].
     */
    public StringEntity upSertLink(ArrayList<LinkData> upsertLinkJsonArray){
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject variabeles = new JSONObject();
            Type linkListType = new TypeToken<ArrayList<LinkData>>() {}.getType();
            Gson gson = new Gson();
            String json = gson.toJson(upsertLinkJsonArray, linkListType);
            JSONArray jsonArray = new JSONArray();
            for (LinkData item : upsertLinkJsonArray){
                JSONObject linkobject = new JSONObject();
                linkobject.put("pageNo", item.getPageNo());
                linkobject.put("_id", item.get_id());
                linkobject.put("publishTitle",item.getPublishTitle());
                linkobject.put("publishId",item.getPublishId());
                // The style key is left out when the style is null. When present, only the first
                // rectangle entry is sent, as its toString text in a one-element array. An empty
                // rectangle array throws past these catches, and the task returns null.
                if(item.getStyle()!=null){
                    JSONObject styleObject = new JSONObject();
                    styleObject.put("annot_type",item.getStyle().getAnnot_type());
                    styleObject.put("height",item.getStyle().getHeight());
                    JSONArray rectangle = new JSONArray();
                    rectangle.put(item.getStyle().getRectangle()[0].toString());
                    styleObject.put("rectangle",rectangle);
                    styleObject.put("type",item.getStyle().getType());
                    styleObject.put("width",item.getStyle().getWidth());
                    styleObject.put("styleMode",item.getStyle().getStyleMode());
                    styleObject.put("color",item.getStyle().getColor());
                    styleObject.put("animationId",item.getStyle().getAnimationId());
                    linkobject.put("style",styleObject);
                }
                JSONArray linkArray = new JSONArray();
                // item.getLink() must not be null; an empty list is sent as "link":[].
                for(Link link : item.getLink()) {
                    JSONObject linkJson = new JSONObject();
                    linkJson.put("link_enrichmentId", link.getLink_enrichmentId());
                    linkJson.put("link_enrichmentTitle", link.getLink_enrichmentTitle());
                    linkJson.put("link_enrichmentType", link.getLink_enrichmentType());
                    linkJson.put("link_id", link.getLink_id());
                    linkJson.put("link_pageId", link.getLink_pageId());
                    linkJson.put("link_pageTitle", link.getLink_pageTitle());
                    linkJson.put("link_password", link.getLink_password());
                    linkJson.put("link_publishId", link.getLink_publishId());
                    linkJson.put("link_publishThumb", link.getLink_publishThumb());
                    linkJson.put("link_publishTitle", link.getLink_publishTitle());
                    linkJson.put("link_storeDetailId", link.getLink_storeDetailId());
                    linkJson.put("link_storeId", link.getLink_storeId());
                    linkJson.put("link_publicExportId", link.getLink_publicExportId());
                    linkJson.put("link_type", link.getLink_type());
                    linkJson.put("link_url", link.getLink_url());
                    // Every entry is sent as owned by a public link, whatever owner type the Link
                    // object itself holds.
                    linkJson.put("link_ownerType", Link.OwnerType.publicLink.id);
                    linkJson.put("link_searchedKey", link.getLink_searchedKey());
                    linkArray.put(linkJson);
                }
                linkobject.put("link",linkArray);
                jsonArray.put(linkobject);
            }
            // The variable is declared as a non-null list of createPublicLinkInput, which must
            // match the server schema. The \n only separates the operation header from its
            // selection in the query text.
            jsonObject.put("query","mutation publicLink($linkArray:[createPublicLinkInput]!)"+
                    "\n{publicLink(data:$linkArray)}");
            variabeles.put("linkArray",jsonArray);
            jsonObject.put("variables",variabeles);
            return new StringEntity(jsonObject.toString(),"UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return null;
    }
    private void setSecondsToZero() {

    }
}
