/*
 * Loads one assessment and its students' answer sheets from a GraphQL backend and shows them to a
 * teacher in a local HTML page inside a WebView. onCreate registers a broadcast receiver and calls
 * getAssessmentOutBox. That method fetches the answer sheet report and then the assessment
 * details, one after the other. On the second success, PrepareData merges both into
 * mJsonObjectFullData on a worker thread while init sets up the WebView and loads the page. The
 * page calls back through the JavaScript bridge to ask for updates, resets, single answers and
 * settings changes. Every result goes back to the page by loading a javascript: URL that calls a
 * page function with a JSON literal. Broadcasts that arrive after the page reports it is ready
 * push per-question changes or a fresh report; isStageReady and isResetChanges gate them.
 */
package app.calronia.manahij.activitymodule;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.GetassignedAssessmentUserReportAsyncTask;
import app.calronia.manahij.GetassignedAssessmentUserReportTask;
import app.calronia.manahij.JsonHashMapConvertionUtil;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.APIInterface;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import com.couchbase.lite.ConcurrencyControl;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.ListenerToken;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as both the screen and the callback target for the page's JavaScript bridge, so each
 * WebCallBacks method below is invoked by page script rather than by Android UI events.
 */
public class ActivityTeacherModule extends AppCompatActivity implements ActivityTeacherModuleCommunicationInterface.WebCallBacks {
    String activityJson;
    /**
     * Text of the "data" object from the answer sheet report response, set by the first request in
     * getAssessmentOutBox. It stays null if that response fails to parse, and init then closes the
     * screen.
     */
    String activityJsonString;
    /**
     * The "data" object from the assessment-by-id response; PrepareData reads its assessmentById
     * entry.
     */
    JSONObject activityJSON;
    String answerDocId;
    WebView mLorrobexWebView;
    ProgressDialog progressDialog;
    /**
     * Read in onDestroy, which removes mAnswerSheetChangeListenerToken from it only when both are
     * non-null.
     */
    Query mAnswerSheetDocsQuery;
    ListenerToken mAnswerSheetChangeListenerToken;
    CouchbaseMain mCouchbaseMain;
    LorrobexApplication lorrobexApplication;
    /**
     * Becomes true only when the page calls isStageReady with "true"; until then the broadcast
     * receiver ignores every message.
     */
    boolean isStageReady = false;
    boolean isUpdate = false;
    /**
     * Ids of documents written by updateDBAnswerDocument, in save order, duplicates included.
     */
    ArrayList<String> docUpdates = new ArrayList<>();
    String assmet = "";
    Button backBtn;
    TextView notifyview;
    TextView examtitleTxtView;
    JSONObject examFullDAta;
    /**
     * Holds the variables object of the last settings mutation built in updateAssessmentInfoById.
     */
    JSONObject variblesJsontext = new JSONObject();
    /**
     * Assessment name taken from the assessmentById object by PrepareData; null until that task
     * finishes.
     */
    String title;
    String examJson;
    private APIInterface apiInterface;

    /**
     * True from a successful reset mutation until the following report reply is parsed. While it
     * is set, reset broadcasts do not start a second report fetch.
     */
    boolean isResetChanges = false;
    /**
     * Set on the first change broadcast and never cleared in this class.
     */
    boolean updatechanges = false;
    /**
     * Receives the "endeaxm" broadcasts registered in onCreate. One intent may carry a change
     * message, a reset message or both, and each is handled on its own.
     */
    BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isStageReady) {
                // The updatechangesObject extra is JSON text that must contain "qid" and "id".
                // getString throws JSONException when either is missing, so such a message is only
                // logged and requests nothing.
                if (intent.getStringExtra("updatechangesObject") != null) {
                    updatechanges = true;
                    String jsondata = intent.getStringExtra("updatechangesObject");
                    try {
                        JSONObject jsonObject = new JSONObject(jsondata);
                        String qid = jsonObject.getString("qid");
                        String answerSheetId = jsonObject.getString("id");
                        JSONObject jsonObject1 = new JSONObject();
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("answerSheetId", answerSheetId);
                        jsonObject2.put("questionIds", qid);
                        jsonObject1.put("query", " query answersheetChanges($answerSheetId:String,$questionIds:[String])\n" +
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
                                "      }}");
                        jsonObject1.put("variables", jsonObject2);

                        // The question id and answer sheet id go to updateAnswerSheetChanges,
                        // which builds and sends its own GraphQL request and forwards the reply to
                        // the page.
                        updateAnswerSheetChanges(qid, answerSheetId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The resrtchangesid extra holds an assessment id. Its report is fetched with the
                // reset flag, so the page gets the list with a trailing true argument.
                if (intent.getStringExtra("resrtchangesid") != null) {
                    if (!isResetChanges) {
                        callgetAssessmentAnswersheetReportTaskResetUpdate(intent.getStringExtra("resrtchangesid"), true, "resrtchangesid");
                    }
                }
            }
        }
    };

    /**
     * Payload for sendAssessmentData, shaped like {"assessment": {..., "loginRole": "teacher"},
     * "answersheet": [...]}. PrepareData fills it and updateDataToWebView serializes it.
     */
    JSONObject mJsonObjectFullData = new JSONObject();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_preview);

        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("endeaxm");
        registerReceiver(localBroadCastReceiver, intentFilter);
        lorrobexApplication = ((LorrobexApplication) getApplication());
        // One Retrofit interface serves the initial load, report refreshes and change lookups. All
        // of them post through doGetAssignedAssessementReport with different query bodies.
        apiInterface = APIClient.getClient("https://gql.example/").create(APIInterface.class);
        Utils.setLocaleProperty(this);
        // Starts the load chain; the WebView is not set up until both requests in that chain
        // succeed.
        getAssessmentOutBox();
    }

    /**
     * Fetches the report first and the assessment second, nesting the second call in the first
     * callback so they never overlap. Any failure shows a dialog that closes the screen.
     */
    private void getAssessmentOutBox() {
        UserFunctions.showProgress(ActivityTeacherModule.this, getResources().getString(R.string.fetching_assessment_details), getResources().getString(R.string.please_wait), true, true);
        // The selected assessment comes from the application singleton; its id is concatenated
        // straight into both query strings instead of being sent as a variable.
        AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedAssessmentsObj = LorrobexApplication.getInstance().getSelectedAssessmentsObj();

        final JsonObject reportobj = new JsonObject();
        final JsonObject activityById = new JsonObject();
        try {
            reportobj.addProperty("query", " query assessmentAnswersheetReport {assessmentAnswersheetReport \n" +
                    "      (where : {assessmentId : \"" + selectedAssessmentsObj.get_id() + "\"})" +
                    "{ _id\n" +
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
                    "     }");
            activityById.addProperty("query", " query GET_ASSESSMENT_BY_ID {assessmentById \n" +
                    "      (where : {assessmentId : \"" + selectedAssessmentsObj.get_id() + "\"})" +
                    "{_id name isApprovedExam revealFeedBack revealScore passPercent security thumbnail active " + " questions users title subTitle examCode marks modeType\n" +
                    "  instructions timeDuration startAssessment endAssessment fromDateTime language  onSpotFeedback}}");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Retrofit delivers onResponse and onFailure on the main thread, so the dialogs and view
        // work in these callbacks run on the UI thread.
        apiInterface.doGetAssignedAssessementReport(reportobj).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Only the "data" object is kept, as text. A JSONException leaves
                        // activityJsonString null, and init later finishes the activity.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        activityJsonString = jsonObject.getJSONObject("data").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The second request starts only after a successful first one, so
                    // activityJsonString is already set when init runs.
                    apiInterface.doGetAssignedAssessementReport(activityById).enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    // If parsing fails, activityJSON stays null. PrepareData then
                                    // hits a NullPointerException, catches it, and leaves the
                                    // payload without its assessment.
                                    activityJSON = jsonObject.getJSONObject("data");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // PrepareData runs on the shared thread pool while init runs right
                                // away on the UI thread, so the page may start loading before the
                                // payload and the title are ready.
                                PrepareData prepareData = new PrepareData();
                                prepareData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                init();
                            } else {
                                // A non-2xx reply closes the progress dialog and shows a generic
                                // failure dialog that finishes the activity when tapped or
                                // dismissed.
                                UserFunctions.dismissProgress();
                                showInternetDailog(getResources().getString(R.string.app_name), getResources().getString(R.string.activity_content_failure));
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Log.e("Activity", "Response Error");
                            UserFunctions.dismissProgress();
                            // A failed call with no network shows the internet-settings message,
                            // but only while the activity is not already finishing. With a network
                            // present, a connection-error message is shown.
                            if (!Utils.isNetworkAvailable(ActivityTeacherModule.this, false)) {
                                if (!ActivityTeacherModule.this.isFinishing()) {
                                    showInternetDailog(getResources().getString(R.string.internet), getResources().getString(R.string.Please_check_your_internet_settings));
                                }
                            } else {
                                showInternetDailog(getResources().getString(R.string.calronia), getResources().getString(R.string.connection_error));
                            }
                        }
                    });
                } else {
                    UserFunctions.dismissProgress();
                    showInternetDailog(getResources().getString(R.string.app_name), getResources().getString(R.string.activity_content_failure));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("Activity", "Response Error" + t.getMessage());
                UserFunctions.dismissProgress();
                if (!Utils.isNetworkAvailable(ActivityTeacherModule.this, false)) {
                    if (!ActivityTeacherModule.this.isFinishing()) {
                        showInternetDailog(getResources().getString(R.string.internet), getResources().getString(R.string.Please_check_your_internet_settings));
                    }
                } else {
                    showInternetDailog(getResources().getString(R.string.calronia), getResources().getString(R.string.connection_error));
                }
            }
        });
    }


    /**
     * Offers a single OK button with an empty negative label. Both the positive click and
     * dismissal finish the activity, so every dialog shown through here ends the screen.
     */
    private void showInternetDailog(String header, String message) {
        UserFunctions.setCustomDialog(ActivityTeacherModule.this, header, message, getResources().getString(R.string.ok), "", 0, new onCustomDismissListener() {
            @Override
            public void onClickPositive(String zipUrl, EditText passworedEditTxt) {
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onClickNegative(EditText passworedEditTxt) {
            }
        }, true);
    }

    /**
     * Must run after activityJsonString is set; it returns early and finishes the activity when
     * that string is null or empty.
     */
    private void init() {
        // The application-wide in-activity flag is set here and cleared by the back button and in
        // onDestroy.
        LorrobexApplication.getInstance().setisInoutActivity(true);
        // This non-cancelable dialog is shown by UpdateRevelFeedbackTask and dismissed when
        // UpdateAssignedAssessmentInfo completes.
        progressDialog = new ProgressDialog(ActivityTeacherModule.this);
        progressDialog.setMessage("Updating data ---");
        progressDialog.setCancelable(false);

        examtitleTxtView = (TextView) this.findViewById(R.id.examtitle);
        backBtn = (Button) findViewById(R.id.back_btn);
        notifyview = (TextView) findViewById(R.id.textView3);
        // The back button is optional in the layout; without it the listener is skipped and
        // leaving the screen relies on onDestroy to clear the flag.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LorrobexApplication.getInstance().setisInoutActivity(false);
                    ActivityTeacherModule.this.finish();
                }
            });
        }
        mCouchbaseMain = CouchbaseMain.getInstance(this);
        // Closing here happens after the title and back button are looked up but before the
        // WebView is configured, so no page is loaded for an empty report.
        if (activityJsonString == null || activityJsonString.isEmpty()) {
            finish();
            return;
        }

        try {
            examtitleTxtView.setText(title);


        } catch (Exception e) {
            Log.e("QVExceptionpnCreate", "" + e.getMessage());
            e.printStackTrace();
        }

        // Removing these WebView databases before setup keeps stored page data from an earlier
        // session out of this one.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");

        String activityDirJS = AllConstantVariables.TARGET_BASE_DIR_PATH + "ActivityTeacherPreview/";
        File activityJS = new File(AllConstantVariables.TARGET_TEACHER_PREVIEW);
        // The page file is passed through UserFunctions.decryptFile before the WebView loads it
        // from the same path.
        UserFunctions.decryptFile(activityJS);
        mLorrobexWebView = (WebView) this.findViewById(R.id.webpreview);
        // The cache is cleared, and LOAD_NO_CACHE is set below, so the page and its scripts are
        // read fresh on each open.
        mLorrobexWebView.clearCache(true);
        mLorrobexWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mLorrobexWebView.getSettings().setDomStorageEnabled(true);

        mLorrobexWebView.getSettings().setLoadWithOverviewMode(true);
        mLorrobexWebView.getSettings().setUseWideViewPort(true);


        // JavaScript must be on for the Android bridge and for every javascript: URL this class
        // loads.
        mLorrobexWebView.getSettings().setJavaScriptEnabled(true);


        mLorrobexWebView.setWebChromeClient(new WebChromeClient());
        mLorrobexWebView.setWebViewClient(new WebViewClient());
        mLorrobexWebView.getSettings().setAppCacheEnabled(true);
        mLorrobexWebView.getSettings().setLoadsImagesAutomatically(true);
        // A value of 0 is MIXED_CONTENT_ALWAYS_ALLOW, so the page may load plain-HTTP resources.
        mLorrobexWebView.getSettings().setMixedContentMode(0);
        mLorrobexWebView.getSettings().setAllowFileAccess(true);
        mLorrobexWebView.getSettings().setAllowContentAccess(true);
        mLorrobexWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The page is a file URL, and universal access from file URLs is turned off on API
            // levels that support the setting.
            mLorrobexWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mLorrobexWebView.clearHistory();
        mLorrobexWebView.clearFormData();
        mLorrobexWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page reaches the WebCallBacks methods of this activity through the global object
        // named Android.
        mLorrobexWebView.addJavascriptInterface(new ActivityTeacherModuleCommunicationInterface(this,
                this), "Android");
        // The page is loaded from the same path that was passed to decryptFile above.
        mLorrobexWebView.loadUrl("file:///" + AllConstantVariables.TARGET_TEACHER_PREVIEW);
        // Remote WebView debugging is on only when the app is built with the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }


    /**
     * Posts the serialized payload to the WebView's message queue. Each % becomes %25 because
     * loadUrl percent-decodes javascript: URLs; for example "50%" is sent as "50%25" and the
     * script sees "50%" again.
     */
    private void updateDataToWebView() {
        try {
            mLorrobexWebView.post(new Runnable() {

                @Override
                public void run() {
                    // Nothing is sent while the report text is null. The payload may still be
                    // empty if PrepareData has not finished.
                    if (activityJsonString != null) {
                        mLorrobexWebView.loadUrl(
                                "javascript:sendAssessmentData(" + mJsonObjectFullData.toString().replace("%", "%25") + ")");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the page with "true" and by PrepareData with "". Only "true" marks the stage
     * ready, but both push the payload. So the page receives the data whichever of the two happens
     * last.
     */
    @Override
    public void isStageReady(String data) {
        if (data.equals("true")) {
            isStageReady = true;
        }
        Query mAnswerSheetDocsQuery = this.mAnswerSheetDocsQuery;
        // Bridge methods are called on a WebView background thread, so the push is moved to the UI
        // thread before it touches the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDataToWebView();
            }
        });

    }

    /**
     * Replaces the stored content of an existing Couchbase Lite document with the page's JSON. The
     * _id inside the JSON chooses the document. getDocument returns null for an unknown id, and
     * the resulting exception is caught, so nothing is saved for it.
     */
    @Override
    public void updateDBAnswerDocument(String document, String docId) {
        try {
            JSONObject jsonObject = new JSONObject(document);
            Map<String, Object> mapData = JsonHashMapConvertionUtil.jsonToMap(jsonObject);
            String id = (String) mapData.get("_id");
            MutableDocument mutableDocument = mCouchbaseMain.getmDatabase().getDocument(id).toMutable();
            mutableDocument.setData(mapData);
            // With LAST_WRITE_WINS, a conflicting save overwrites the stored revision instead of
            // failing.
            mCouchbaseMain.getmDatabase().save(mutableDocument, ConcurrencyControl.LAST_WRITE_WINS);
            docUpdates.add(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the page's assessment JSON into variables for the settings mutation and sends them on
     * a background task.
     */
    @Override
    public void updateAssessmentInfoById(String assessmentInfo, final String data) {
        try {

            JSONObject jsonObject = new JSONObject(assessmentInfo);
            Log.e("Activity", jsonObject.toString());
            Map<String, Object> mapData = JsonHashMapConvertionUtil.jsonToMap(jsonObject);
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("assessmentId", (String) mapData.get("_id"));
            // revealFeedBack, startAssessment and endAssessment must be present booleans. If one
            // is missing or of another type, the cast throws, the catch logs it, and no request is
            // made.
            jsonObject2.put("revealFeedBack", (boolean) mapData.get("revealFeedBack"));
            jsonObject2.put("startAssessment", (boolean) mapData.get("startAssessment"));
            jsonObject2.put("endAssessment", (boolean) mapData.get("endAssessment"));
            // revealScore is optional; when it is absent the variable is left out and the mutation
            // receives no value for it.
            if (mapData.get("revealScore") != null) {

                jsonObject2.put("revealScore", (boolean) mapData.get("revealScore"));
            }
            jsonObject1.put("query", "mutation updateAssignedAssessmentInfo($assessmentId:String,$revealFeedBack:\n" +
                    "  Boolean,$startAssessment:Boolean,$endAssessment:Boolean,$revealScore:Boolean){\n" +
                    "     updateAssignedAssessmentInfo(where:{assessmentId:$assessmentId}," +
                    "\n     data:{revealFeedBack:$revealFeedBack,startAssessment:$startAssessment,\n" +
                    "      endAssessment:$endAssessment, revealScore:$revealScore}\n" +
                    "     )}");
            jsonObject1.put("variables", jsonObject2);
            variblesJsontext = jsonObject2;
            // The task posts the finished body and reports the outcome with a toast.
            UpdateAssignedAssessmentInfo task = new UpdateAssignedAssessmentInfo(jsonObject1);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Activity", e.getMessage().toString());
        }
    }

    /**
     * The data argument is the assessment id. It is sent as the mutation's only variable, with the
     * NAS token as authorization.
     */
    @Override
    public void resetAnswersheetsById(final String data) {

        GetassignedAssessmentUserReportTask task = new GetassignedAssessmentUserReportTask("" + data, "mutation resetAnswersheets($assessmentId:String){\n" +
                "    resetAnswerSheets(where:{assessmentId:$assessmentId}\n" +
                "    )}", new GetassignedAssessmentUserReportTask.GetActivityByIdTaskResponseListener() {

            @Override
            public void onSuccess(String reponse) {
                try {
                    Utils.showToast(ActivityTeacherModule.this, " resetAnswersheets  " + reponse);
                    // Setting the flag before the refetch makes a reset broadcast that arrives
                    // during the fetch skip its own duplicate request.
                    isResetChanges = true;
                    callgetAssessmentAnswersheetReportTaskResetUpdate(data, true, "resetAnswersheetsById");

                } catch (Exception e) {
                }
            }

            // On failure no message is shown and isResetChanges stays false.
            @Override
            public void onFailure() {

            }
        }, LorrobexApplication.getInstance().getNASToken());
        task.execute();
    }

    /**
     * A page-initiated refresh; the list is sent without the reset argument.
     */
    @Override
    public void getAssessmentAnswersheetReport(String data) {

        callgetAssessmentAnswersheetReportTaskResetUpdate(data, false, "getAssessmentAnswersheetReport");
    }

    /**
     * Fetches the report for the given assessment id, passed as a GraphQL variable. It forwards
     * the array to sendAssessmentAnswersheetReport, adding a second argument true when isReset is
     * set.
     */
    private void callgetAssessmentAnswersheetReportTaskResetUpdate(String data, boolean isReset, String source) {
        AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj obj = LorrobexApplication.getInstance().getSelectedAssessmentsObj();
        JsonObject jsonObject1 = new JsonObject();

        try {
            JsonObject variables = new JsonObject();
            variables.addProperty("assessmentId", data);
            jsonObject1.add("variables", variables);
            jsonObject1.addProperty("query", " query assessmentAnswersheetReport ($assessmentId : String) {assessmentAnswersheetReport \n" +
                    "      (where : {assessmentId : $assessmentId})" +
                    "{ _id\n" +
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
                    "     }");
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiInterface.doGetAssignedAssessementReport(jsonObject1).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // The reply must look like {"data": {"assessmentAnswersheetReport":
                        // [...]}}; any other shape throws JSONException, which is only logged.
                        JSONArray answersheetReport = jsonObject.getJSONObject("data").getJSONArray("assessmentAnswersheetReport");
                        if (isReset) {
                            mLorrobexWebView.loadUrl(
                                    "javascript:sendAssessmentAnswersheetReport(" + answersheetReport.toString().replace("%", "%25") + ", true)");
                        } else {
                            mLorrobexWebView.loadUrl(
                                    "javascript:sendAssessmentAnswersheetReport(" + answersheetReport.toString().replace("%", "%25") + ")");
                        }
                        // Clearing the flag lets later reset broadcasts refresh again. If parsing
                        // fails before this point, the flag stays set and those broadcasts are
                        // ignored.
                        isResetChanges = false;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // An HTTP error here ends the screen through the same failure dialog as the
                    // initial load.
                    UserFunctions.dismissProgress();
                    showInternetDailog(getResources().getString(R.string.app_name), getResources().getString(R.string.activity_content_failure));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("Activity", "Response Error" + t.getMessage());
                UserFunctions.dismissProgress();
                if (Utils.isNetworkAvailable(ActivityTeacherModule.this, false)) {
                    if (!ActivityTeacherModule.this.isFinishing()) {
                        showInternetDailog(getResources().getString(R.string.internet), getResources().getString(R.string.Please_check_your_internet_settings));
                    }
                } else {
                    showInternetDailog(getResources().getString(R.string.calronia), t.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the same report through GetassignedAssessmentUserReportAsyncTask. It expects the
     * reply as JSON array text and always sends it to the page with the reset argument true.
     */
    private void callgetAssessmentAnswersheetReportTask(final String assessmentId) {
        GetassignedAssessmentUserReportAsyncTask task = new GetassignedAssessmentUserReportAsyncTask("" + assessmentId, "query " +
                "assessmentAnswersheetReport ($assessmentId : String)" +
                "{assessmentAnswersheetReport (where :\n" +
                "  {assessmentId : $assessmentId})" +
                "{\n" +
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
                "     }", new GetassignedAssessmentUserReportAsyncTask.GetActivityByIdTaskResponseListener() {
            @Override
            public void onSuccess(String reponse) {
                try {
                    Utils.showToast(ActivityTeacherModule.this, " AssessmentAnswersheetReport Updated");
                    // Text that is not a JSON array is only logged, and the page gets nothing.
                    JSONArray jsonArray = new JSONArray(reponse);
                    mLorrobexWebView.loadUrl(
                            "javascript:sendAssessmentAnswersheetReport(" + jsonArray.toString().replace("%", "%25") + ", true)");

                } catch (Exception e) {
                    Log.e("Activity", "reset " + e.getMessage());
                }
            }

            @Override
            public void onFailure() {

            }
        }, LorrobexApplication.getInstance().getNASToken(), true);
        task.execute();
    }

    /**
     * The page passes JSON with answersheetId and questionId. If either key is missing, the
     * JSONException is swallowed and no request is sent.
     */
    @Override
    public void getAnswerByQuestionId(final String data) {
        Log.e("Activity", "reset3 " + data);

        try {
            JSONObject jsonObject1 = new JSONObject(data);
            // Both variables are declared String! in the query, so the server requires a value for
            // each.
            final GetAnswerByQuestionId query = new GetAnswerByQuestionId(jsonObject1.getString("answersheetId"), jsonObject1.getString("questionId"),
                    "query AnswerByQuestionId($answerSheetId:String!,$questionId:String!){\n" +
                            "     AnswerByQuestionId(where:{answersheetId:$answerSheetId,questionId:$questionId})\n" +
                            "   }", LorrobexApplication.getInstance().getNASToken());
            query.execute();
        } catch (JSONException e) {
        }
    }

    @Override
    public void submitActivityToDB(String document) {
    }

    /**
     * Releases what this screen set up: the in-activity flag, the broadcast receiver, WebView
     * cookies and the optional query listener.
     */
    @Override
    protected void onDestroy() {
        LorrobexApplication.getInstance().setisInoutActivity(false);
        unregisterReceiver(localBroadCastReceiver);
        // Cookies are cleared with both the older synchronous call and the callback form, so the
        // next WebView session starts without them.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {

            }
        });
        // Both the query and its token must exist before the listener can be removed.
        if (mAnswerSheetDocsQuery != null && this.mAnswerSheetChangeListenerToken != null) {
            mAnswerSheetDocsQuery.removeChangeListener(mAnswerSheetChangeListenerToken);
        }
        super.onDestroy();


    }

    /**
     * Posts a prepared GraphQL body, built from query plus variables, with the NAS token as a
     * bearer header on a worker thread. A non-null result, even an empty string, counts as
     * success.
     */
    private class UpdateAssignedAssessmentInfo extends AsyncTask<Void, Void, String> {

        private JSONObject mJsonObject;

        public UpdateAssignedAssessmentInfo(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // doInBackground returns null only when the request throws; a server-side GraphQL
            // error body still shows the success toast.
            if (s != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Toasts and the dialog dismissal are skipped while the activity is
                        // finishing.
                        if (!ActivityTeacherModule.this.isFinishing()) {
                            Toast.makeText(getApplicationContext(), "Updated successfully. ", Toast.LENGTH_LONG).show();
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityTeacherModule.this.isFinishing()) {
                            Toast.makeText(getApplicationContext(), "Updated Failed. ", Toast.LENGTH_LONG).show();
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }
                });
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityTeacherModule.this.isFinishing();
                }
            });
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";

            BasicHttpParams httpParameters = new BasicHttpParams();
            // 600000 ms, which is ten minutes, applies to both connecting and waiting for data.
            int timeoutConnection = 600000;
            int timeoutSocket = 600000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            BasicHttpContext localContext = new BasicHttpContext();
            HttpEntity httpEntity = null;


            try {

                StringEntity jsonStringEntity = new StringEntity(mJsonObject.toString());
                HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://gql.example/graphql"));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Authorization", "Bearer " + LorrobexApplication.getInstance().getNASToken());
                httpPost.setEntity(jsonStringEntity);
                HttpResponse response = httpClient.execute(httpPost, localContext);
                httpEntity = response.getEntity();
                // The response body is read whatever the HTTP status is, so error replies are
                // logged and treated as success.
                result = AssessementUtil.getASCIIContentFromEntity(httpEntity);
                Log.e("Assementresult", result);
            } catch (Exception e) {
                Log.e("AssementException", String.valueOf(e.getMessage()));
                return null;
            } finally {
                // Shutting down in finally releases the client's connections on both the success
                // path and the exception path.
                httpClient.getConnectionManager().shutdown();
            }

            return result;
        }
    }

    /**
     * Builds mJsonObjectFullData from the two stored responses off the UI thread, then hides the
     * progress dialog, sets the title and pushes the payload to the page.
     */
    private class PrepareData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject(activityJsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("assessmentAnswersheetReport");
                // The assessment object is tagged with loginRole "teacher" before it is stored, so
                // the page sees the teacher role in the same object it renders.
                JSONObject jsonObject1 = activityJSON.getJSONObject("assessmentById");
                jsonObject1.put("loginRole", "teacher");
                mJsonObjectFullData.put("assessment", jsonObject1);
                mJsonObjectFullData.put("answersheet", jsonArray);
                title = jsonObject1.getString("name");
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closes the progress dialog opened at the start of getAssessmentOutBox.
            UserFunctions.dismissProgress();
            // init() ran while the title was still being read on the background thread.
            examtitleTxtView.setText(title);
            // An empty argument pushes the payload without marking the stage ready; only the
            // page's own "true" does that.
            isStageReady("");
        }
    }

    /**
     * Asks the server for one question's answer in one answer sheet and passes the returned object
     * to the page's sendAnswerByQuestionId.
     */
    public class GetAnswerByQuestionId extends AsyncTask<Void, Void, String> {

        private String answerSheetId;
        private String questId;
        private String barrerToken;
        private String QueryUrl;

        public GetAnswerByQuestionId(String answerSheetId, String qid, String queryUrl, String bartoken) {
            this.answerSheetId = answerSheetId;
            questId = qid;
            barrerToken = bartoken;
            QueryUrl = queryUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";

            BasicHttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 600000;
            int timeoutSocket = 600000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            BasicHttpContext localContext = new BasicHttpContext();
            HttpEntity httpEntity = null;


            try {

                JSONObject jsonObject = new JSONObject();
                // QueryUrl holds the GraphQL query text, not a URL; the two ids are sent as its
                // variables.
                jsonObject.put("query", QueryUrl);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("questionId", questId);
                jsonObject1.put("answerSheetId", answerSheetId);
                jsonObject.put("variables", jsonObject1);
                StringEntity jsonStringEntity = new StringEntity(jsonObject.toString());
                HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://gql.example/graphql"));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Authorization", "Bearer " + barrerToken);
                httpPost.setEntity(jsonStringEntity);
                HttpResponse response = httpClient.execute(httpPost, localContext);
                httpEntity = response.getEntity();
                result = AssessementUtil.getASCIIContentFromEntity(httpEntity);
            } catch (Exception e) {
                e.getLocalizedMessage();
                // Any failure returns null, which onPostExecute reports with the failed toast.
                return null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String answersheetId) {
            super.onPostExecute(answersheetId);
            // The parameter holds the raw response body. It must contain data.AnswerByQuestionId
            // as an object; a null or string value there throws JSONException, which is logged.
            if (answersheetId != null && !answersheetId.isEmpty()) {
                try {

                    JSONObject jsonObject = new JSONObject(answersheetId);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("AnswerByQuestionId");
                    Utils.showToast(ActivityTeacherModule.this, " AnswerByQuestionId  " + jsonObject1);
                    mLorrobexWebView.loadUrl(
                            "javascript:sendAnswerByQuestionId(" + jsonObject1.toString().replace("%", "%25") + ")");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("sendAnswerByQuestionId", e.getMessage().toString());
                }
            } else {

                Utils.showToast(ActivityTeacherModule.this, " AnswerByQuestionId Failed ");
            }
        }
    }

    /**
     * Posts raw request JSON with the token used as the whole authorization header, with no
     * "Bearer " prefix added. It shows the shared progress dialog first and ignores the response.
     */
    private class UpdateRevelFeedbackTask extends AsyncTask<Void, Void, Void> {

        String nasToke, reqJson;

        public UpdateRevelFeedbackTask(String token, String json) {
            nasToke = token;
            reqJson = json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityTeacherModule.this.isFinishing()) {
                        // The dialog is not cancelable and this task never dismisses it; it closes
                        // only when UpdateAssignedAssessmentInfo completes.
                        progressDialog.show();
                    }
                }
            });
        }

        @Override
        protected Void doInBackground(Void... Void) {
            try {
                OkHttpClient client = new OkHttpClient();
                okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json");
                okhttp3.RequestBody body = okhttp3.RequestBody.create(mediaType, reqJson);
                Request request = new Request.Builder()
                        .url(APIClient.getServerUrl("https://gql.example/graphql"))
                        .post(body)
                        .addHeader("accept", "application/json")
                        .addHeader("authorization", nasToke)
                        .addHeader("content-type", "application/json")
                        .addHeader("cache-control", "no-cache")
                        .build();

                // The response is neither read nor closed here, and any exception is only printed.
                client.newCall(request).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the latest state of one question in one answer sheet and broadcasts it to the page.
     * Error handling uses the same dialogs as the report fetch.
     */
    private void updateAnswerSheetChanges(final String questionid, String answerSheetid) {
        JsonObject jsonObject1 = new JsonObject();

        try {
            JsonObject variables = new JsonObject();
            variables.addProperty("answerSheetId", answerSheetid);
            // questionIds is declared [String] but is sent as a single string; GraphQL input
            // coercion treats one value as a one-element list.
            variables.addProperty("questionIds", questionid);
            jsonObject1.add("variables", variables);
            jsonObject1.addProperty("query", " query answersheetChanges($answerSheetId:String,$questionIds:[String]) {answerSheetChanges \n" +
                    "      (where : {answerSheetId : $answerSheetId,questionIds : $questionIds})" +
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
                    "      }}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiInterface.doGetAssignedAssessementReport(jsonObject1).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                        // getString returns the JSON text of answerSheetChanges whether it is an
                        // object or an array, so it can be spliced in as a script literal after
                        // the %25 escaping.
                        mLorrobexWebView.loadUrl(
                                "javascript:broadcastAnalyticsChange(" + jsonObject1.getString("answerSheetChanges").replace("%", "%25") + ")");
                    } catch (JSONException e) {
                        Log.e("Json", e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    UserFunctions.dismissProgress();
                    showInternetDailog(getResources().getString(R.string.app_name), getResources().getString(R.string.activity_content_failure));
                }
            }

            // Unlike the other failure handlers, this one leaves the progress dialog as it is.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("Activity", "Response Error");
                if (Utils.isNetworkAvailable(ActivityTeacherModule.this, false)) {
                    if (!ActivityTeacherModule.this.isFinishing()) {
                        showInternetDailog(getResources().getString(R.string.internet), getResources().getString(R.string.Please_check_your_internet_settings));
                    }
                } else {
                    showInternetDailog(getResources().getString(R.string.calronia), t.getMessage());
                }
            }
        });
    }

}
