/*
 * Runs in-app purchases: it sets up a billing helper for a list of product ids, queries what the
 * user owns, consumes any listed item already owned, and then starts the purchase or subscription
 * flow. A finished purchase is consumed, checked against its developer payload, given a type from
 * its sku prefix, and posted to a validation server on a background task. When validation
 * succeeds, the task refreshes purchase history through GraphQL queries and reports to the
 * caller's result listener. The listeners share state through fields. current_inappID and
 * requestcode carry a pending purchase from buyClick across the asynchronous setup and inventory
 * query, and childrenObject and storeBook carry extra context into validation. getInstance builds
 * a new manager and replaces the shared static instance on every call.
 */
package app.calronia.manahij.purchaseUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.graphql.DeviceType;
import app.calronia.manahij.graphql.GetOrganisationIDFromServer;
import app.calronia.manahij.mindmap.xml.xmlRequest;
import app.calronia.manahij.store.utils.iShowPurchaseResult;
import app.calronia.manahij.store_new.tasks.TaskRequest;

import com.google.protobuf.StoreGrpc;

import hud.KProgressHUD;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    
    String TAG = "LORROBEX";
    /**
     * Product id waiting for billing setup. buyClick sets it when it has to create a new helper,
     * and the inventory listener clears it after launching the flow, so a later inventory query
     * does not launch it again.
     */
    String current_inappID = null;
    /**
     * Product ids queried in the inventory. addSKU keeps the list free of duplicates, and buyClick
     * clears it before reinitializing, so only the product being bought is queried and consumed.
     */
    ArrayList<String> additionalSkuList = new ArrayList<String>();
    public static String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk0ig21b6ogKHGGr3JgwGS6jTbYfKsDSY3PghL5MJMQfn28u+PuQY3xACy7ikXVC7mvu4UjBJYPEPbaohutSKpKVc1Ww3g+ZJdds3G732fYAQTo6q8IAH7LMO7NcMpkSi5oajMxl1By8BQIm57GOLMvJt7gvm5JTN66uKW1lyCPSSBKYikM9VaalFvJiw+E2cl+/YTO30SKQU7U7b5rc4w+CCixtP0fLTHlaniMTkZpw/T7RZw/SWyQSSBKhPq6hfMlvSKUR7JcRiKGm6TwQT4ESI5in6To1g7EQb5o88olsf7KihCXl57H3xoCAh7HZUKPocLMdljPVn6Gi3CtwcRQIDAQAB";
    /**
     * Request code used only for subscription flows; single purchases pass the caller's code
     * instead.
     */
    private int REQUEST_CODE = 10001;
    public String CURRENT_SKU = null;
    iShowPurchaseResult mShowPurchaseResult;
    TaskRequest.GraphSqlResponse graphSqlResponse;
    /**
     * Request code for the pending purchase. It is -1 once the purchase has been launched, or when
     * buyClick launches directly.
     */
    int requestcode;
    /**
     * Billing helper. It is null before initialize, after dispose or destroy, and when buyClick
     * clears it to force a fresh setup; every listener stops when it finds it null.
     */
    IabHelper mHelper;
    LorrobexApplication lorrobexApplication;
    Context context;
    AlertDialog.Builder paymentAlert;
    StoreGrpc storeBook;
    public IabHelper getmHelper() {
        return mHelper;
    }

    /**
     * Runs when the inventory query from initBilling finishes. It consumes the first owned listed
     * item, or else launches the pending purchase stored by buyClick.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Stops if the helper was disposed while the query was running.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            // Consume the first owned item before starting a new purchase
            for (String skulist : additionalSkuList) {
                if (inventory.getPurchase(skulist) != null) {
                    try {
                        mHelper.consumeAsync(inventory.getPurchase(skulist), mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    // Returns after starting one consume, so the pending purchase is not launched
                    // in this pass and current_inappID stays set.
                    return;
                }
            }

            if (current_inappID != null) {
                try {
                    // The payload is the user id, a '$', then the product id as given. For
                    // example, user 42 buying "CNT_A" gives payload "42$CNT_A" while the sku
                    // launched is "cnt_a". verifyDeveloperPayload later looks for the user id in
                    // this payload.
                    mHelper.launchPurchaseFlow((Activity) context, current_inappID.toLowerCase(), requestcode,
                            mPurchaseFinishedListener, lorrobexApplication.getUserID() + "$" + current_inappID);
                    // Clears the pending request so it is launched only once.
                    current_inappID = null;
                    requestcode = -1;
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                } catch (Exception e) {}
           }
        }
    };
    /**
     * Private, so instances come only from getInstance; it takes the shared application object at
     * construction.
     */
    private PurchaseManager(Context context, TaskRequest.GraphSqlResponse graphSqlResponse) {
        this.context = context;
        this.lorrobexApplication = LorrobexApplication.getInstance();
        this.graphSqlResponse = graphSqlResponse;
    }

    public static PurchaseManager purchaseManager;

    /**
     * Builds a new manager on every call and stores it in purchaseManager, so the static field
     * always points to the latest one.
     */
    public static PurchaseManager getInstance(Context context , TaskRequest.GraphSqlResponse graphSqlResponse) {
        purchaseManager = new PurchaseManager(context , graphSqlResponse);
        return purchaseManager;
    }

    /**
     * Adds the given ids to the inventory list, skipping duplicates, then creates a helper and
     * starts setup; a null list adds nothing.
     */
    public void initialize(ArrayList<String> additionalProducts) {
        if (additionalProducts != null) {
            for (String skulist : additionalProducts) {
                addSKU(skulist);
            }
        }
        initBilling();
    }

    private void addSKU(String id) {
        if (!additionalSkuList.contains(id)) {
            additionalSkuList.add(id);
        }
    }

    private void initBilling() {
        // Each call creates a new helper with the embedded public key.
        mHelper = new IabHelper(context, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        // Setup finishes asynchronously. A failed setup disposes the helper and sets mHelper to
        // null, so buyClick later treats billing as not set up.
        mHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                dispose();
                return;
            }
            if (mHelper == null) return;

            try {
                // Reads the helper's setup and busy flags directly. The query is skipped while
                // another asynchronous operation runs, which leaves any pending current_inappID
                // unlaunched.
                if (mHelper.mSetupDone && !mHelper.mAsyncInProgress) {
                    // true asks for item details; the listed ids are queried as in-app products,
                    // and null means no subscription ids.
                    mHelper.queryInventoryAsync(true, additionalSkuList,null, mGotInventoryListener);
                }
            } catch (IabHelper.IabAsyncInProgressException e) {
                // A busy helper is treated like a failed setup and dropped.
                dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Child in-app ids from the array-taking buyClick, sent as a string in the validation request.
     * They stay set for later purchases until that method replaces them.
     */
    JSONArray childrenObject = null;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Consumes any returned purchase before the result is checked, so the item can be
            // bought again; this happens even when the result is a failure or the payload check
            // fails.
            if (purchase != null && mHelper != null && mConsumeFinishedListener != null) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result.getMessage());
                showAlert(result.getMessage());
                return;
            }

            // A purchase with no payload passes this check.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                showAlert("Error purchasing. Authenticity verification failed.");
                return;
            }

            // The type comes from the sku prefix, ignoring case: "cnt_x" gives "cnt", "npr_x"
            // gives "npr" and "str_x" gives "STR". Any other prefix gives an empty type, which
            // matches no refresh branch in onPostExecute.
            String type = "";
            if (purchase.getSku().toLowerCase().startsWith("cnt")) {
                type = "cnt";
            }else if (purchase.getSku().toLowerCase().startsWith("npr")){
                type = "npr";
            }else if (purchase.getSku().toLowerCase().startsWith("str")){
                type = "STR";
            }
            new ValidatePurchase(purchase , type).execute();

        }
    };

    /**
     * Reports a failed consume through complain. The purchase JSON is parsed inside a try, so
     * malformed data only prints a stack trace and the result is still checked.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            try {
                JSONObject data = new JSONObject(purchase.getOriginalJson());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", data);
                jsonObject.put("signature", purchase.getSignature());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mHelper == null) return;

            if (!result.isSuccess()) {
                complain("Error while consuming: " + result);
            }

        }
    };

    /**
     * Returns false only when a payload exists and does not contain the current user id; a null
     * purchase or a null payload returns true. The match is a plain substring test.
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        if (purchase != null && purchase.getDeveloperPayload() != null) {
            if(purchase.getDeveloperPayload().contains(lorrobexApplication.getUserID())) {
                return true;
            }else {
                return false;
            }
        }
        return true;
    }

    /**
     * Buys one product, doing nothing without a network. A fresh setup is used when no helper
     * exists or when the id starts with "cnt", ignoring case. In that case the id is stored as
     * pending, the inventory list is reset to just that id, and the inventory listener launches
     * the purchase after consuming any owned copy. Otherwise the flow is launched at once with
     * payload programType$inappId.
     */
    public void buyClick(String inappId, String programType, int requestcode, iShowPurchaseResult mShowPurchaseResult, StoreGrpc storeGrpc) {
        try {
            this.mShowPurchaseResult = mShowPurchaseResult;
            if (Utils.isNetworkAvailable(context, true)) {
                this.storeBook = storeGrpc;
                Log.e("inapp", inappId.toString().toLowerCase());
                if (inappId != null && inappId.length() > 0) {
                        CURRENT_SKU = inappId;
                        if (mHelper == null || inappId.toLowerCase().startsWith("cnt")) {
                            mHelper = null;
                            current_inappID = inappId;
                            this.requestcode = requestcode;
                            ArrayList<String> splist = new ArrayList<String>();
                            splist.add(inappId.toLowerCase());
                            additionalSkuList.clear();
                            initialize(splist);

                        } else {
                            if (mHelper != null) {
                                // Clears the helper's in-progress flag so launchPurchaseFlow does
                                // not throw because of an earlier asynchronous operation.
                                mHelper.flagEndAsync();
                            }
                            current_inappID = null;
                            this.requestcode = -1;
                            mHelper.launchPurchaseFlow((Activity) context, inappId.toLowerCase(), requestcode, mPurchaseFinishedListener, programType + "$" + inappId);
                        }
                    } else {
                    showAlert("This item is not available for purchase . Error while retrieving item ID.");
                }
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the other buyClick, but also stores childrenList for the validation request.
     * Before a direct launch it does not clear the helper's async flag, so a busy helper makes the
     * launch throw, and the exception is caught and printed.
     */
    public void buyClick(JSONArray childrenList, String inappId, String programType, int requestcode, iShowPurchaseResult mShowPurchaseResult, StoreGrpc storeGrpc) {
        try {
            if (Utils.isNetworkAvailable(context, true)) {
                if (inappId != null && inappId.length() > 0) {
                    this.storeBook = storeGrpc;
                    this.mShowPurchaseResult = mShowPurchaseResult;
                    this.childrenObject = childrenList;
                    CURRENT_SKU = inappId;
                    if (mHelper == null || inappId.toLowerCase().toString().startsWith("cnt")) {
                        mHelper = null;
                        current_inappID = inappId;
                        this.requestcode = requestcode;
                        ArrayList<String> splist = new ArrayList<String>();
                        splist.add(inappId.toLowerCase());
                        additionalSkuList.clear();
                        initialize(splist);
                    } else {
                        current_inappID = null;
                        this.requestcode = -1;
                        mHelper.launchPurchaseFlow((Activity) context, inappId.toLowerCase(), requestcode, mPurchaseFinishedListener, programType + "$" + inappId);
                    }
                } else {
                    showAlert("This item is not available for purchase . Error while retrieving item ID.");
                }
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a subscription with payload studentId$storeId under REQUEST_CODE. With no helper,
     * initialize starts an asynchronous setup and the launch is attempted right after it returns.
     * Exceptions are caught and printed.
     */
    public void onSubscriptionClick(String storeId, String subscriptionId, String studentId, List<String> parentStoreIds) {
        try {
            if (Utils.isNetworkAvailable(context, true)) {
                if (mHelper == null) {
                    ArrayList<String> splist = new ArrayList<String>();
                    splist.add(subscriptionId);
                    initialize(splist);
                }
                if (!mHelper.subscriptionsSupported()) {
                    complain("Subscriptions not supported on your device yet. Sorry!");
                    return;
                }
                String payload = studentId + "$" + storeId;
                mHelper.launchSubscriptionPurchaseFlow((Activity) context, subscriptionId, REQUEST_CODE, mPurchaseFinishedListener, payload);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error launching purchase flow.");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void complain(String message) {

    }

    /**
     * Shows a plain dialog whose OK button only closes it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Disposes the helper and sets it to null, the same steps as dispose. Once mHelper is null,
     * further calls do nothing.
     */
    public void destroy() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
            mHelper = null;
        }
    }

    public void dispose() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
            mHelper = null;
        }
    }

    /**
     * Shows no dialog when the activity is finishing; context must be an Activity or the cast
     * throws. A message containing "User canceled" is replaced with a fixed text, and an empty
     * message is shown as it is.
     */
    private void showAlert(String message) {
        if (paymentAlert != null) {
            paymentAlert = null;
        }
        if (!((Activity)context).isFinishing()) {
            paymentAlert = new AlertDialog.Builder(context);
            if(!message.isEmpty() && message.contains("User canceled")) {
                message = "payment cancelled by the user";
            }
            paymentAlert.setMessage(message);
            paymentAlert.setNeutralButton("OK", null);
            paymentAlert.create().show();
        }
    }

    /**
     * Waits on the calling thread with get() until the xmlRequest task completes; interruptions
     * and task errors are only printed.
     */
    public void checkVoidedPurchase() {
        String accessToken = "YOUR_ACCESS_TOKEN";
        String url = "https://www.googleapis.app.calronia.manahij/androidpublisher/v2/applications/app.calronia.manahij/purchases/voidedpurchases?access_token="+accessToken;

        try {
            String content = new xmlRequest(url).execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one purchase to the validation server off the main thread, then onPostExecute picks a
     * history refresh based on validationtype.
     */
    public class ValidatePurchase extends AsyncTask<String, String, String> {
        KProgressHUD progressDialog;
        Purchase purchase;
        String responseServer;
        String validationtype;

        public ValidatePurchase(Purchase purchase, String validationtype) {
            this.purchase = purchase;
            this.validationtype = validationtype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (context != null){
                progressDialog = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(context.getString(R.string.valid_purchase));
            }
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(app.calronia.manahij.network.APIClient.getServerUrl("https://api.example/validatePurchase"));
            JSONObject jsonObject = new JSONObject();
            try {
                try {
                    // The payload is split on '$' and its second part is sent as itemId. For
                    // example, "42$cnt_a" gives "cnt_a"; a payload without '$' sends no itemId.
                    String[] payloadStrings = null;
                    if (purchase.getDeveloperPayload() != null) {
                        payloadStrings = purchase.getDeveloperPayload().split("\\$");
                    }

                    jsonObject.put("clientType", 1);
                    jsonObject.put("type", validationtype);
                    JSONObject deviceObject = new JSONObject();
                    deviceObject.put("udid", lorrobexApplication.getDEVICE_ID());
                    deviceObject.put("macId", "");
                    deviceObject.put("deviceName", lorrobexApplication.getDeviceName());
                    deviceObject.put("type", DeviceType.ANDROID);
                    deviceObject.put("browser", "");
                    deviceObject.put("appVersion","");
                    jsonObject.put("deviceInfo", deviceObject);
                    if (payloadStrings != null && payloadStrings.length > 1) {
                        jsonObject.put("itemId", payloadStrings[1]);
                    }
                    jsonObject.put("signature", purchase.getSignature());
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("orderId", purchase.getOrderId());
                    dataObject.put("packageName", purchase.getPackageName());
                    dataObject.put("productId", purchase.getSku());
                    dataObject.put("purchaseTime", purchase.getPurchaseTime());
                    dataObject.put("purchaseState", purchase.getPurchaseState());
                    dataObject.put("developerPayload", purchase.getDeveloperPayload());
                    dataObject.put("purchaseToken", purchase.getToken());

                    // Child ids are sent as a JSON string, or as an empty string when none were
                    // given.
                    if (childrenObject != null){
                        jsonObject.put("subStoreInappIds",childrenObject.toString());
                    }else{
                        jsonObject.put("subStoreInappIds","");
                    }
                    jsonObject.put("data", dataObject);

                } catch (JSONException e) {
                    // A JSON error keeps the fields added so far, and the request is still sent.
                    e.printStackTrace();
                }
                // The body is JSON text encoded as UTF-8, sent with a form content type header and
                // a bearer token from the application.
                httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
                httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
                httpPost.setHeader("Authorization", "Bearer "+lorrobexApplication.getNASToken());

                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputstream = httpEntity.getContent();

                InputStreamToStringExample is = new InputStreamToStringExample();

                responseServer = is.getStringFromInputStream(inputstream);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseServer;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
            }

            Boolean isSuccess = false;
            if (s != null){
                try {
                    JSONObject object = new JSONObject(s);
                    // getBoolean throws if "success" is missing or not a boolean; the exception is
                    // caught and isSuccess stays false.
                    isSuccess = object.getBoolean("success");
                    if (isSuccess){
                        // Fetches the organisation id only when the user id is longer than two
                        // characters.
                        if (lorrobexApplication.getUserID() != null && lorrobexApplication.getUserID().length() > 2){
                            new GetOrganisationIDFromServer(context , lorrobexApplication.getUserID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }else{
                        Toast.makeText(context , "payment unsuccessfull(success:false)",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            TaskRequest taskRequest = new TaskRequest(context);
            // npr: queries permissions and full purchase history for this device, as request mode
            // 1 with no progress dialog.
            if (isSuccess && validationtype.equals("npr")){
                String purchaseHistoryGraphQl = "query{appPremissions(uuid:\"%s\"){ directExport isPublicExportEnabled contacts{ groups{ id name organizationId }} appFeatures { id featuresType code name arabicName isFeatureOverridable}} purchaseHistory(deviceId:\"%s\"){ storeInAppPurchase { id isExpired  expiryDate store { id englishStoreName subscriptionEndDate inAppId rootNode  parentStoreId} } contentInAppPurchase { content{ id title inAppId } }  noorplusInAppPurchase (where:{isExpired:false}) { expiryDate nprGroup { id englishName inAppId  } }} }";
                purchaseHistoryGraphQl = String.format(purchaseHistoryGraphQl, lorrobexApplication.getDEVICE_ID(), lorrobexApplication.getDEVICE_ID());
                taskRequest.new GetPurchaseDataAsync(graphSqlResponse, purchaseHistoryGraphQl, "https://api.example",1,null,mShowPurchaseResult).execute();
            }
            else if (isSuccess && validationtype.equals("cnt")){
                String purchaseHistoryGraphQl = "query {purchaseHistory(deviceId:\"%s\") {  contentInAppPurchase { content{ id title inAppId } } }}";
                purchaseHistoryGraphQl = String.format(purchaseHistoryGraphQl, lorrobexApplication.getDEVICE_ID());
                // cnt: fetches only content purchases, passing a new progress dialog to the
                // request as mode 2.
                progressDialog = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(context.getString(R.string.search_title));
                taskRequest.new GetPurchaseDataAsync(graphSqlResponse, purchaseHistoryGraphQl, "https://api.example", 2,progressDialog,mShowPurchaseResult).execute();
            }
            else if (isSuccess && validationtype.equalsIgnoreCase("STR")) {
                 // STR: subscribes the application to the bought store when storeBook has both an
                 // id and a name.
                 if (storeBook != null && storeBook.getStoreId() != null && storeBook.getStoreName() != null) {
                     lorrobexApplication.subscribe_storeCick(storeBook.getStoreName(), storeBook.getStoreId());
                 }

                String purchaseHistoryGraphQl = "query{appPremissions(uuid:\"%s\"){ directExport isPublicExportEnabled contacts{ groups{ id name organizationId }} appFeatures { id featuresType code name arabicName isFeatureOverridable}} purchaseHistory(deviceId:\"%s\"){ storeInAppPurchase { id isExpired  expiryDate store { id englishStoreName subscriptionEndDate inAppId rootNode  parentStoreId} } contentInAppPurchase { content{ id title inAppId } }  noorplusInAppPurchase (where:{isExpired:false}) { expiryDate nprGroup { id englishName inAppId  } }} }";
                purchaseHistoryGraphQl = String.format(purchaseHistoryGraphQl, lorrobexApplication.getDEVICE_ID(), lorrobexApplication.getDEVICE_ID());
                // Uses mode 6 when the context is MainActivity and mode 3 otherwise, with the same
                // query.
                if (context instanceof MainActivity) {
                    taskRequest.new GetPurchaseDataAsync(graphSqlResponse, purchaseHistoryGraphQl, "https://api.example", 6, null, mShowPurchaseResult).execute();
                } else {
                    taskRequest.new GetPurchaseDataAsync(graphSqlResponse, purchaseHistoryGraphQl, "https://api.example", 3, null, mShowPurchaseResult).execute();
                }
            }
            else if (!isSuccess){
                if (mShowPurchaseResult != null){
                    mShowPurchaseResult.purchaseResult(false);
                }
            }

        }
    }
    /**
     * Reads a stream into one string and joins its lines without line breaks; for example, "a\nb"
     * gives "ab".
     */
    public static class InputStreamToStringExample {

        /**
         * Prints the result for a fixed in-memory stream; the purchase flow never calls it.
         */
        public static void main(String[] args) throws IOException {

            // initialize an InputStream
            InputStream is = new ByteArrayInputStream("file content..blah blah".getBytes());

            String result = getStringFromInputStream(is);

            System.out.println(result);
            System.out.println("Done");

        }

        // convert InputStream to String
        private static String getStringFromInputStream(InputStream is) {

            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            String line;
            try {

                // Decodes with the platform default charset. An I/O error returns the lines read
                // so far, and the reader is closed in every case.
                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return sb.toString();

        }

    }
}
