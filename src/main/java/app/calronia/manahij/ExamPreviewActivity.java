/*
 * Shows an exam inside a WebView and keeps the user's answer sheet in step with a GraphQL server
 * and a local Couchbase store. On creation it decrypts the exam page, configures the WebView and
 * fetches the assessment (unless one is already cached on the application object) and then the
 * answer sheet. It merges them into one JSON payload, and the page pulls that payload in through
 * isStageReady once it is ready. Answers the page reports through updateDBAnswerDocument are
 * posted back one question at a time. Closing runs through onBackPressed, a finish broadcast or
 * the end-of-exam flag, and doCloseActivity hands the updated answer sheet back to the caller as
 * the activity result.
 */
package app.calronia.manahij;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.ActivityDataHolder;
import app.calronia.manahij.enums.OperationCode;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEvent;
import app.calronia.manahij.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import app.calronia.manahij.keyboardvisibilityevent.Unregistrar;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.APIInterface;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;

import com.couchbase.lite.ConcurrencyControl;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamPreviewActivity extends AppCompatActivity implements ExamWebViewCallbacks{

    /**
     * Hosts the exam page; it is created in init, but the keyboard listener registered earlier in
     * onCreate also resizes it, so that listener must not fire before init has run.
     */
    WebView mLorrobexWebView;
    LorrobexApplication lorrobexApplication;
    CouchbaseMain mCouchbaseMain;
    String examId;
    /**
     * Key of the local Couchbase document holding the answer sheet, taken from ActivityDataHolder
     * in FetchActivityData.
     */
    String answerDocId;
    String examJson;
    String activityJson;
    String data;
    TextView examtitleTxtView;
    /**
     * Answer sheet handed back to the caller; score, status and the on-spot flag are rewritten on
     * it each time an answer is saved, and doCloseActivity serialises it into the result intent.
     */
    ListAnswerSheets.Answersheets selectedAnswersheet;

    /**
     * Set when the user backs out of an exam that does not reveal feedback, so the next answer
     * save or the delayed check in observeAndClose closes the screen.
     */
    boolean userClosedActivity = false;
    Unregistrar mUnregistrar;
    /**
     * Combined {"assessment": ..., "answersheet": ...} JSON built by getAnswerSheet and sent to
     * the page by isStageReady; it stays null until both network calls have succeeded.
     */
    String examFullData;
    boolean isEndOfExam;
    /**
     * Set when backing out must wait for the last answer to reach the server; updateAnswersinSheet
     * clears it and closes the activity once the post succeeds.
     */
    boolean SpotFeedbackActivity = false;
    /**
     * These three flags come from the assessment JSON in FetchActivityData and keep their false
     * defaults when ActivityDataHolder has no data.
     */
    boolean revealFeedBack = false;
    boolean onSpotFeedback = false;
    boolean revealScore = false;

    /**
     * Becomes true only after the payload has been pushed into the page, and gates the on-screen
     * back button.
     */
    boolean assessmentLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard listener is registered before init, and init then loads everything
        // asynchronously; the layout must be set first because both steps look up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_preview);
        Utils.setLocaleProperty(this);
        getSoftKeyBoard();
        init();
    }

    /**
     * Closes the preview when another component sends the finish broadcast; registered in init and
     * unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("app.calronia.manahij.finishExampreview")) {
                String objectList = intent.getStringExtra("updatechangesObject");
                try {
                    // The extra must be JSON; a null or malformed string throws, and the catch
                    // below still finishes the activity.
                    JSONObject objectlist = new JSONObject(objectList);
                    // The value is not kept, but a missing key throws, which sends control to the
                    // catch block and closes the screen.
                    objectlist.getBoolean("revealFeedBack");
                    // With on-spot feedback the screen stays open only when both the broadcast and
                    // the selected sheet report status "3"; every other status pair closes it. For
                    // example, broadcast "3" with sheet "2" closes.
                    if (onSpotFeedback) {
                        String status = objectlist.getString("status");
                        if (status.equals("3") && selectedAnswersheet.getStatus().equals("3")) {
                            // both sides report status 3: keep the preview open
                        } else {
                            // Each closing path clears the application's in-activity flag and the
                            // view-feedback click flag before unregistering the keyboard listener,
                            // so those flags do not leak into the next screen.
                            LorrobexApplication.getInstance().setisInoutActivity(false);
                            if (lorrobexApplication.getViewFeedBackClick()) {
                                lorrobexApplication.setViewFeedBackClick(false);
                            }
                            unRegisterKeyBoard();
                            finish();
                        }
                    } else {
                        LorrobexApplication.getInstance().setisInoutActivity(false);
                        if (lorrobexApplication.getViewFeedBackClick()) {
                            lorrobexApplication.setViewFeedBackClick(false);
                        }
                        unRegisterKeyBoard();
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any exception, including a null selected answer sheet or a missing status
                    // key, lands here and still closes the screen.
                    LorrobexApplication.getInstance().setisInoutActivity(false);
                    unRegisterKeyBoard();
                    finish();
                }
            }

        }
    };


    /**
     * Wires the back button, resets WebView storage and settings, decrypts the exam file,
     * registers the finish receiver and the JavaScript bridge, and then starts the data fetch; the
     * bridge has to be added before the page loads so the page can call back into this activity.
     */
    private void init() {

        examtitleTxtView = findViewById(R.id.examtitle);
        Button back_btn = (Button) findViewById(R.id.back_btn);
        if (back_btn != null) {
            back_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Backing out before the payload reaches the page would skip the close
                    // handshake with the page, so only a "please wait" dialog with no-op handlers
                    // is shown until then.
                    if (assessmentLoaded) {
                        onBackPressed();
                    } else {
                        UserFunctions.setCustomDialog(ExamPreviewActivity.this, "Please Wait", "Assessment is Loading",
                                getResources().getString(R.string.ok), "", 0,
                                new onCustomDismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onClickPositive(String value, EditText et) {
                                    }

                                    @Override
                                    public void onClickNegative(EditText mEditText) {
                                    }
                                }, true);
                    }
                }
            });
        }
        mCouchbaseMain = CouchbaseMain.getInstance(this);
        LorrobexApplication.getInstance().setisInoutActivity(true);
        // Drops WebView's own databases so no state from an earlier exam session is reused.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        lorrobexApplication = (LorrobexApplication) getApplication();
        String url = "file:///"+AllConstantVariables.TARGET_BASE_DIR_PATH+"ActivityTeacherPreview/";
        final File decryptExamFile = new File(AllConstantVariables.TARGET_EXAM);
        // The exam file is decrypted in place before any load; FetchActivityData later loads this
        // same path into the WebView.
        UserFunctions.decryptFile(decryptExamFile);
        mLorrobexWebView = (WebView) findViewById(R.id.webpreview);
        mLorrobexWebView.clearCache(true);
        mLorrobexWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mLorrobexWebView.getSettings().setDomStorageEnabled(true);
        mLorrobexWebView.getSettings().setLoadWithOverviewMode(true);
        mLorrobexWebView.getSettings().setUseWideViewPort(true);
        mLorrobexWebView.getSettings().setJavaScriptEnabled(true);
        mLorrobexWebView.setWebChromeClient(new WebChromeClient());
        mLorrobexWebView.setWebViewClient(new WebViewClient());
        mLorrobexWebView.getSettings().setAppCacheEnabled(true);
        mLorrobexWebView.getSettings().setLoadsImagesAutomatically(true);
        // The page is loaded from a file URL but may still fetch http and https content, so mixed
        // content is allowed.
        mLorrobexWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        registerReceiver(broadcastReceiver, new IntentFilter("app.calronia.manahij.finishExampreview"));
        mLorrobexWebView.getSettings().setAllowFileAccess(true);
        mLorrobexWebView.getSettings().setAllowContentAccess(true);
        mLorrobexWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Universal access from file URLs stays off on API 16 and later, so scripts in the
            // local page cannot read other origins.
            mLorrobexWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mLorrobexWebView.clearHistory();
        mLorrobexWebView.clearFormData();
        mLorrobexWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Page scripts reach this activity through the object named "Android"; it is built with
        // this activity, which implements ExamWebViewCallbacks.
        mLorrobexWebView.addJavascriptInterface(new ExamJavaScriptInterface(this), "Android");
        getAssessmentDataInTAsk();
    }


    /**
     * Picks where the load chain starts: with no cached assessment (null or empty text) it fetches
     * the assessment first, otherwise it goes straight to the answer sheet. Both paths end in
     * getAnswerSheet.
     */
    private void getAssessmentDataInTAsk() {
        UserFunctions.showProgress(this, getResources().getString(R.string.fetching_assessment_details), getResources().getString(R.string.please_wait), true, true);
        if (lorrobexApplication.getTempQuestion() == null || lorrobexApplication.getTempQuestion().toString().isEmpty()) {
            getAssessment(lorrobexApplication.getSelectedAnswerSheet());
        } else {
            getAnswerSheet();
        }

    }


    /**
     * Fetches the assessment by id with a GraphQL query whose id is spliced into the query text.
     * On success it caches data.assessmentById on the application object and chains to
     * getAnswerSheet; every failure dismisses the progress dialog and shows a dialog that finishes
     * the activity.
     */
    private void getAssessment(ListAnswerSheets.Answersheets selectedAnswerSheet) {
        final APIInterface mApiInterface = APIClient.getClient("https://api.example/").create(APIInterface.class);
        JsonObject mJsonObject = new JsonObject();
        try {
            mJsonObject.addProperty("query", " query GET_ASSESSMENT_BY_ID " +
                    "{assessmentById \n" +
                    "      (where : {assessmentId : \"" + selectedAnswerSheet.getAssessmentId() + "\"}){_id name " +
                    "isApprovedExam revealFeedBack passPercent security thumbnail active  questions users title subTitle examCode marks modeType instructions timeDuration startAssessment endAssessment " +
                    " fromDateTime language onSpotFeedback revealScore}}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<JsonObject> call = mApiInterface.doGetAssignedAssessementReport(mJsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // A successful HTTP status can still carry a body without
                        // data.assessmentById; getJSONObject then throws and the content-failure
                        // dialog is shown.
                        JSONObject data1 = new JSONObject(response.body().toString());
                        JSONObject obj = data1.getJSONObject("data");
                        JSONObject assessmentById = obj.getJSONObject("assessmentById");
                        LorrobexApplication.getInstance().setTempQuestion(assessmentById);
                        getAnswerSheet();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UserFunctions.dismissProgress();
                        showInternetDailog(getResources().getString(R.string.app_name),
                                getResources().getString(R.string.activity_content_failure));
                    }
                } else {
                    UserFunctions.dismissProgress();
                    showInternetDailog(getResources().getString(R.string.app_name),
                            getResources().getString(R.string.activity_content_failure));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("Activity", "Response Error" + t.getMessage());
                UserFunctions.dismissProgress();
                // Offline failures get the internet-settings message, and only while the activity
                // is not already finishing; other failures get a generic connection error.
                if (!Utils.isNetworkAvailable(ExamPreviewActivity.this, false)) {
                    if (!isFinishing()) {
                        showInternetDailog(getResources().getString(R.string.internet),
                                getResources().getString(R.string.Please_check_your_internet_settings));
                    }
                } else {
                    showInternetDailog(getResources().getString(R.string.calronia),
                            getResources().getString(R.string.connection_error));
                }
            }

        });
    }

    /**
     * Fetches the selected answer sheet, including every answer with its id, answer, spent time,
     * type, score and result. It then merges the answer sheet with the cached assessment into
     * examFullData and starts FetchActivityData, which loads the page.
     */
    private void getAnswerSheet() {
        final APIInterface mApiInterface = APIClient.getClient("https://api.example/").create(APIInterface.class);
        JsonObject mJsonObject = new JsonObject();
        try {
            mJsonObject.addProperty("query", " query answerSheetById " +
                    "{answerSheetById \n" +
                    "      (where : {answerSheetId : \"" + lorrobexApplication.getSelectedAnswerSheet().get_id() + "\"})" +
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
                    "        }");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<JsonObject> call = mApiInterface.doGetAssignedAssessementReport(mJsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject data1 = new JSONObject(response.body().toString());
                        JSONObject obj = data1.getJSONObject("data");
                        JSONObject answerSheetById = obj.getJSONObject("answerSheetById");

                        JSONObject mAsessmentJson = new JSONObject();
                        mAsessmentJson.put("assessment", LorrobexApplication.getInstance().getTempQuestion());
                        mAsessmentJson.put("answersheet", answerSheetById);
                        // Re-parsing the built object makes examFullData a plain JSON string that
                        // can be spliced directly into the javascript: call in isStageReady.
                        examFullData = new JSONObject(mAsessmentJson.toString()).toString();
                        UserFunctions.dismissProgress();
                        // Swaps the fetching dialog for a loading one; FetchActivityData shows and
                        // dismisses its own dialog as well.
                        UserFunctions.showProgress(ExamPreviewActivity.this, "", "Loading  content", true, false);
                        new FetchActivityData(ExamPreviewActivity.this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        UserFunctions.dismissProgress();
                        showInternetDailog(getResources().getString(R.string.app_name),
                                getResources().getString(R.string.activity_content_failure));
                    }
                } else {
                    UserFunctions.dismissProgress();
                    showInternetDailog(getResources().getString(R.string.app_name),
                            getResources().getString(R.string.activity_content_failure));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("Activity", "Response Error" + t.getMessage());

                UserFunctions.dismissProgress();
                if (!Utils.isNetworkAvailable(ExamPreviewActivity.this, false)) {
                    if (!isFinishing()) {
                        showInternetDailog(getResources().getString(R.string.internet),
                                getResources().getString(R.string.Please_check_your_internet_settings));
                    }
                } else {
                    showInternetDailog(getResources().getString(R.string.calronia),
                            getResources().getString(R.string.connection_error));
                }
            }

        });
    }

    /**
     * Shows a one-button dialog whose dismiss and positive actions both finish the activity, so
     * every load failure ends the screen.
     */
    private void showInternetDailog(String title, String message) {
        UserFunctions.setCustomDialog(this, title,
                message,
                getResources().getString(R.string.ok), "", 0,
                new onCustomDismissListener() {

                    @Override
                    public void onDismiss() {
                        finish();
                    }

                    @Override
                    public void onClickPositive(String value, EditText et) {
                        finish();
                    }

                    @Override
                    public void onClickNegative(EditText mEditText) {
                    }
                }, true);
    }

    /**
     * Builds the same {"assessment", "answersheet"} shape as examFullData, but from the locally
     * stored answer document and activityJson; any exception, such as a missing document or
     * malformed assessment JSON, yields null.
     */
    private String prepareExamJSON() {
        String result = null;
        try {
            MutableDocument mutableAnswersheet = mCouchbaseMain.getmDatabase().getDocument(answerDocId).toMutable();
            JSONObject mAnswerSheetJson = new JSONObject(mutableAnswersheet.toMap());
            JSONObject mAssessmentJson = new JSONObject(activityJson);
            JSONObject mAsessmentJson = new JSONObject();
            mAsessmentJson.put("assessment", mAssessmentJson);
            mAsessmentJson.put("answersheet", mAnswerSheetJson);
            result = mAsessmentJson.toString();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Called by the page when it is ready to receive data. It posts to the WebView's thread
     * because WebView methods must run on the UI thread, and does nothing if examFullData has not
     * been built yet.
     */
    @Override
    public void isStageReady(String response) {
        mLorrobexWebView.post(new Runnable() {
            @Override
            public void run() {
                if (examFullData != null) {
                    // Percent signs are escaped first because a javascript: URL is percent-decoded
                    // before it runs; a score text like "50%" is sent as "50%25" and reaches the
                    // script as "50%".
                    mLorrobexWebView.loadUrl("javascript:sendAssessmentData(" + examFullData.replace("%", "%25") + ")");
                    assessmentLoaded = true;
                }

            }
        });

    }

    /**
     * Called by the page each time an answer is saved. It copies score and status onto the
     * selected sheet, sets the result intent, and posts the answer to the server when online. A
     * status of "true" marks the end of the exam and closes the screen, as does an earlier back
     * press by the user.
     */
    @Override
    public void updateDBAnswerDocument(final String data, String status) {
        try {
            JSONObject answersheetJson = new JSONObject(data);
            if (selectedAnswersheet != null) {
                // Score is stored as text from a double and status from an int, so a score of 7
                // becomes "7.0" and a status of 2 becomes "2".
                selectedAnswersheet.setScore("" + answersheetJson.getDouble("score") + "");
                selectedAnswersheet.setStatus("" + answersheetJson.getInt("status") + "");
                selectedAnswersheet.setOnSpotFeedBack(onSpotFeedback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if parsing failed, so the result intent always carries the sheet as it stands.
        doUpdateAnswerSheet();
        // When offline nothing is queued, so that answer reaches neither the server nor Couchbase
        // from this method.
        if (Utils.isNetworkAvailable(this, true)) {
            new updateAnswersinSheet(data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if (status.equals("true")) {
            isEndOfExam = true;
            Utils.showToast(this, "Test finished successfully.");
            doCloseActivity();
        }
        if (userClosedActivity) {
            UserFunctions.dismissProgress();
            doCloseActivity();
        }

    }

    /**
     * Alternative save path that replaces the whole local Couchbase answer document with the
     * page's data (last write wins) and pushes only that document upstream. Its end-of-exam and
     * user-closed handling match updateDBAnswerDocument.
     */
    public void updateDBAnswerDocument2(final String data, final String status) {
        Log.e("assesspdateDBAnswer", "updateDBAnswerDocument");
        try {
            final Map<String, Object> questionAnswersJson = JsonHashMapConvertionUtil.jsonToMap(new JSONObject(data));
            MutableDocument mMutableDocument = mCouchbaseMain.getmDatabase().getDocument(answerDocId).toMutable();
            mMutableDocument.setData(questionAnswersJson);
            mCouchbaseMain.getmDatabase().save(mMutableDocument, ConcurrencyControl.LAST_WRITE_WINS);

            ArrayList<String> ids = new ArrayList<>();
            ids.add(answerDocId);
            // Replication is limited to the single answer document just written.
            mCouchbaseMain.startPushReplicationForCurrentUser(ids, false, this, OperationCode.NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the latest raw answer data on the activity field of the same name, not on the
        // parameter.
        this.data = data;
        if (status.equals("true")) {
            isEndOfExam = true;
            Utils.showToast(this, "Test finished successfully.");
            doCloseActivity();
        }

        if (userClosedActivity) {
            UserFunctions.dismissProgress();
            doCloseActivity();
        }
    }

    /**
     * Decides how to leave. Exams that reveal feedback or score close at once. With on-spot
     * feedback, a server status of "3" or "0" or a local sheet status of "3" also closes at once;
     * otherwise the page is told to close its popup and the screen waits for the final save.
     * Without on-spot feedback and without revealed feedback, the page popup is closed and
     * observeAndClose may finish later.
     */
    @Override
    public void onBackPressed() {
        LorrobexApplication.getInstance().setisInoutActivity(false);
        if (onSpotFeedback) {
            if (revealFeedBack || revealScore) {
                doCloseActivity();
            } else {
                if (selectedAnswersheet != null) {
                    // onspotfeedback starts empty and only holds the server status after
                    // assessmentChanges has answered, so until then this comparison never matches.
                    if (onspotfeedback.equals("3") || onspotfeedback.equals("0")) {
                        doCloseActivity();
                    } else if (selectedAnswersheet.getStatus().equals("3")) {
                        doCloseActivity();
                    } else {
                        // The flag is picked up by updateAnswersinSheet, which closes the activity
                        // after the post triggered by the page succeeds.
                        SpotFeedbackActivity = true;
                        mLorrobexWebView.loadUrl("javascript:closeAssessmentPopup()");
                        UserFunctions.showProgress(ExamPreviewActivity.this, "updating...", "Please wait , updating state--", true, false);
                    }
                } else {
                    doCloseActivity();
                }
            }
        } else {
            if (!revealFeedBack) {
                userClosedActivity = true;
                mLorrobexWebView.loadUrl("javascript:closeAssessmentPopup()");
                observeAndClose();
            } else {
                doCloseActivity();
            }
        }
    }

    /**
     * Schedules a close 7000 ms later, but only when the application reports the assessments as
     * loaded; otherwise nothing is scheduled and closing relies on the next answer save seeing
     * userClosedActivity.
     */
    private void observeAndClose() {
        if (LorrobexApplication.getInstance().getAssementsLoaded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserFunctions.dismissProgress();
                    // Re-checks the flag because the user-closed path may already have finished
                    // the activity.
                    if (userClosedActivity)
                        doCloseActivity();
                }
            }, 7000);
        }
    }

    /**
     * Finishes the screen: it puts the serialised answer sheet into the result under
     * "selectedActivity" when one exists, clears WebView cookies and unregisters the keyboard
     * listener. Called from the back, save, end-of-exam and load-failure paths.
     */
    protected void doCloseActivity() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            if (selectedAnswersheet != null) {
                selectedAnswersheet.setOnSpotFeedBack(onSpotFeedback);
                String object = mapper.writeValueAsString(selectedAnswersheet);
                Intent resultIntent = new Intent();
                // This result replaces any earlier "updateData" result set by doUpdateAnswerSheet,
                // because setResult keeps only the last intent.
                resultIntent.putExtra("selectedActivity", object.toString());
                setResult(RESULT_OK, resultIntent);
            }
            // Both the legacy and the callback-based cookie removal run, so cookies are cleared on
            // old and new WebView versions alike.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(final Boolean aBoolean) {

                }
            });
            unRegisterKeyBoard();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the current answer sheet as the activity result under "updateData" without
     * finishing, so the caller still receives the latest state if the screen is closed some other
     * way.
     */
    protected void doUpdateAnswerSheet() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            if (selectedAnswersheet != null) {
                selectedAnswersheet.setOnSpotFeedBack(onSpotFeedback);
                String object = mapper.writeValueAsString(selectedAnswersheet);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("updateData", object.toString());
                setResult(RESULT_OK, resultIntent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the keyboard listener and the receiver registered in init; both must be released
     * before the activity is gone.
     */
    @Override
    protected void onDestroy() {
        unRegisterKeyBoard();
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void submitActivityToDB(String data) {
        Toast.makeText(this, "submitAssessmentToDB()", Toast.LENGTH_LONG).show();
    }

    /**
     * Safe to call more than once only in the sense that a null registration is skipped; every
     * closing path calls it.
     */
    private void unRegisterKeyBoard() {
        if (mUnregistrar != null) {
            mUnregistrar.unregister();
        }
    }

    /**
     * Resizes the WebView around the soft keyboard. When it opens, the height shrinks by the
     * reported difference, so a 1800 px view with a 700 px keyboard becomes 1100 px; when it
     * closes, the view goes back to filling its parent. A toast with the raw values is shown on
     * every change.
     */
    public void getSoftKeyBoard() {
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int heightDiff) {
                Toast.makeText(ExamPreviewActivity.this, "open" + isOpen + heightDiff, Toast.LENGTH_LONG).show();
                if (isOpen) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            mLorrobexWebView.getHeight() -
                                    heightDiff);
                    mLorrobexWebView.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mLorrobexWebView.setLayoutParams(params);
                }
            }
        });
    }


    /**
     * Posts a listAnswerSheetById query with the given bearer token and stores the returned status
     * in onspotfeedback, which onBackPressed uses to decide whether on-spot feedback exams may
     * close directly.
     */
    public class assessmentChanges extends AsyncTask<Void, Void, String> {

        private String json;
        private String barrerToken;
        private String asid;

        public assessmentChanges(String json, String asid, String barrerToken) {
            super();
            this.json = json;
            this.barrerToken = barrerToken;
            this.asid = asid;
        }


        @Override
        protected String doInBackground(Void... voids) {
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            // Connect and read timeouts are 600000 ms each, that is ten minutes.
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 600000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 600000);
            org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
            HttpContext localContext = new BasicHttpContext();
            try {
                Log.e("changes", json);
                StringEntity stringEntity = new StringEntity(json);
                HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://api.example/graphql"));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Authorization", "Bearer " + barrerToken);
                httpPost.setEntity(stringEntity);
                HttpResponse response = httpClient.execute(httpPost, localContext);
                // Returns the body text, or null after any failure; the connection manager is shut
                // down in every case.
                return AssessementUtil.getASCIIContentFromEntity(response.getEntity());
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                Log.e("assessmentId", result);
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    JSONObject dataObject = mJsonObject.getJSONObject("data");
                    // Only a response that contains listAnswerSheetById updates the status;
                    // GraphQL errors without that key leave onspotfeedback unchanged.
                    if (dataObject.has("listAnswerSheetById")) {
                        UserFunctions.dismissProgress();
                        JSONObject listAnswerSheetById = dataObject.getJSONObject("listAnswerSheetById");
                        Gson gson = new Gson();
                        ListAnswerSheets.Answersheets listAnswersheet = gson.fromJson(listAnswerSheetById.toString(), ListAnswerSheets.Answersheets.class);
                        onspotfeedback = listAnswersheet.getStatus();
                    }
                } catch (JSONException ex) {
                    Log.e("assessmeentId", "JSONExceptionesult" + ex.getMessage());
                    ex.printStackTrace();

                }
            }
        }
    }

    /**
     * Server-side status of the answer sheet as text, written by assessmentChanges; empty until
     * that request completes.
     */
    String onspotfeedback = "";

    /**
     * Sends one answer to the server with the updateAnswerInAnswersheet mutation. The variables
     * carry the sheet id, current question, status and the answer picked from the sheet's answers
     * list.
     */
    public class updateAnswersinSheet extends AsyncTask<Void, Void, String> {

        private String updateQAData;
        private String errorMsg;

        public updateAnswersinSheet(String data) {
            super();
            this.updateQAData = data;
        }

        @Override
        protected String doInBackground(Void... voids) {
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 600000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 600000);
            org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
            HttpContext localContext = new BasicHttpContext();
            try {

                // The payload must hold _id, currentQuestion, status, score and answers; a missing
                // key throws, the post is skipped and null is returned.
                JSONObject jsonObject = new JSONObject(updateQAData);
                JSONObject mJsonObject1 = new JSONObject();
                mJsonObject1.put("query", "mutation updateAnswerInAnswerSheet($answerSheetId: String, $questionId: String,\n" +
                        "  $answer: questionAnswerIp!, $currentQuestion: Int!, $status: Int) {\n" +
                        "  updateAnswerInAnswersheet(where: {answerSheetId: $answerSheetId, questionId: $questionId},\n" +
                        "    answer: $answer,\n" +
                        "    currentQuestion: $currentQuestion, status: $status)\n" +
                        "}");
                JSONObject mJsonObject2 = new JSONObject();
                mJsonObject2.put("answerSheetId", jsonObject.getString("_id"));
                mJsonObject2.put("currentQuestion", jsonObject.getInt("currentQuestion"));
                mJsonObject2.put("status", jsonObject.getInt("status"));
                JSONArray jsonArray = jsonObject.getJSONArray("answers");
                JSONObject answerObj = new JSONObject();
                // With an empty answers list, questionId is left out and an empty answer object is
                // sent.
                if (jsonArray.length() > 0) {
                    // previousQuestion is 1-based
                    int countOfQuestion = jsonObject.getInt("previousQuestion");
                    // previousQuestion counts from 1, so previousQuestion 3 picks index 2; a value
                    // of 0 or beyond the list length throws and aborts the post.
                    JSONObject questionJsonObject = jsonArray.getJSONObject(countOfQuestion - 1);
                    answerObj.put("answer", questionJsonObject.getJSONObject("answer"));
                    mJsonObject2.put("questionId", questionJsonObject.getString("id"));
                    // The casts expect result and qType as strings and spendTime as an integer;
                    // other JSON types throw ClassCastException and abort the post.
                    answerObj.put("result", (String) questionJsonObject.get("result"));
                    answerObj.put("spendTime", (Integer) questionJsonObject.get("spendTime"));
                    answerObj.put("qType", (String) questionJsonObject.get("qType"));
                    answerObj.put("score", questionJsonObject.getDouble("score"));
                }
                mJsonObject2.put("answer", answerObj);
                mJsonObject1.put("variables", mJsonObject2);
                StringEntity stringEntity = new StringEntity(mJsonObject1.toString());

                // The selected sheet is updated before the request is sent, so the caller sees the
                // new score and status even if the post then fails.
                selectedAnswersheet.setStatus("" + jsonObject.getInt("status") + "");
                selectedAnswersheet.setScore("" + jsonObject.getDouble("score") + "");
                selectedAnswersheet.setOnSpotFeedBack(onSpotFeedback);

                HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://api.example/graphql"));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Authorization", "Bearer " + LorrobexApplication.getInstance().getNASToken());
                httpPost.setEntity(stringEntity);
                HttpResponse response = httpClient.execute(httpPost, localContext);
                return AssessementUtil.getASCIIContentFromEntity(response.getEntity());
            } catch (Exception ex) {
                errorMsg = ex.getLocalizedMessage();
                Log.e("resulexceprion", String.valueOf(ex.getMessage()));
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return null;

        }

        /**
         * On a non-empty response it reapplies score and status from the same payload and, if a
         * back press was waiting on this save, closes the activity; an empty or failed response
         * only shows a failure toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject answersheetJson = new JSONObject(updateQAData);
                    if (selectedAnswersheet != null) {
                        selectedAnswersheet.setScore("" + answersheetJson.getDouble("score") + "");
                        selectedAnswersheet.setStatus("" + answersheetJson.getInt("status") + "");
                        selectedAnswersheet.setOnSpotFeedBack(onSpotFeedback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Utils.showToast(ExamPreviewActivity.this, "Answer saved sucessfully " + result);
                if (SpotFeedbackActivity) {
                    SpotFeedbackActivity = false;
                    UserFunctions.dismissProgress();
                    doCloseActivity();
                }
            } else {
                Utils.showToast(ExamPreviewActivity.this, "Answer saved Failed " + result);
            }
        }
    }

    /**
     * Copies the exam metadata from ActivityDataHolder on a background thread, then loads the
     * decrypted exam page and, for on-spot feedback exams, starts the assessmentChanges status
     * query.
     */
    public class FetchActivityData extends AsyncTask<Void, Void, Void> {

        Context mContext;
        Intent mIntent;

        public FetchActivityData(Context context, Intent intent) {
            mContext = context;
            mIntent = intent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserFunctions.showProgress(mContext, "Loading", "", false, false);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (ActivityDataHolder.hasExamPreviewActivityData()) {
                activityJson = ActivityDataHolder.getActivityJSON();
                examId = ActivityDataHolder.getActivityId();
                try {
                    JSONObject jsonObject = new JSONObject(activityJson);
                    // The three flags are read before the document id and answer sheet, so a
                    // missing flag key also leaves answerDocId and selectedAnswersheet unset.
                    revealFeedBack = jsonObject.getBoolean("revealFeedBack");
                    onSpotFeedback = jsonObject.getBoolean("onSpotFeedback");
                    revealScore = jsonObject.getBoolean("revealScore");
                    answerDocId = ActivityDataHolder.getAnswerDocId();
                    selectedAnswersheet = ActivityDataHolder.getSelectedAnswersheet();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UserFunctions.dismissProgress();
            // Closing is requested when no combined payload exists, but the rest of this method
            // still runs until the activity is torn down.
            if (examFullData == null) {
                doCloseActivity();
            }
            if (selectedAnswersheet != null) {
                examtitleTxtView.setText("" + selectedAnswersheet.getAssessmentName());
            }
            // Loading the page is what eventually makes it call isStageReady and receive
            // examFullData.
            mLorrobexWebView.loadUrl("file:///" + AllConstantVariables.TARGET_EXAM);
            // Remote WebView debugging follows the app's debuggable flag, so it is on only in
            // debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            try {
                if (onSpotFeedback) {
                    JSONObject mJsonObject1 = new JSONObject();
                    mJsonObject1.put("query", "query listAnswerSheetById($answersheetId:String)\n" +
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
                            "     }}");
                    JSONObject mJsonObject2 = new JSONObject();
                    // Needs selectedAnswersheet to be set; if it is null the exception is caught
                    // and only logged, and no status query is sent.
                    mJsonObject2.put("answersheetId", selectedAnswersheet.get_id());
                    mJsonObject1.put("variables", mJsonObject2);
                    new assessmentChanges(mJsonObject1.toString(), selectedAnswersheet.getAssessmentId(), LorrobexApplication.getInstance().getNASToken()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

                }
            } catch (Exception ex) {
                Log.e("ex", ex.getMessage());
            }
        }
    }
}
