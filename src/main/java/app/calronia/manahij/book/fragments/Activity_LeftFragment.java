/*
 * Lists the user's assessment answer sheets in an inbox tab and, for any role other than STUDENT,
 * the status of assessments they assigned in an outbox tab, and drives the right-hand
 * ContainerFragment, found by the tag "rightfragment", to show whichever row is selected. Each
 * list is fetched page by page from a GraphQL endpoint by AsyncTasks that post JSON with the app's
 * bearer token and append results to a shared list on the main thread. A broadcast receiver turns
 * push messages, refresh, configuration and search events into notification tags, tab badges,
 * single-item refetches or full reloads. Fields such as mExamModuleContent, isVisibleToUser,
 * isScrollbabar, loadmore and isFilterOn are shared by all these paths and decide whether a
 * finished task renders, keeps or changes the selection.
 */
package app.calronia.manahij.book.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.ActivityInboxAdapter;
import app.calronia.manahij.FilterCallback;
import app.calronia.manahij.GetActivityByIdTask;
import app.calronia.manahij.GetassignedAssessmentUserReportTask;
import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.activitymodule.ActivityContent;
import app.calronia.manahij.activitymodule.ActivityShortInfoAdapter;
import app.calronia.manahij.activitymodule.GetActivitiesForCurrentUserTask;
import app.calronia.manahij.book.fragments.assessementutils.AnswerSheetColumns;
import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import app.calronia.manahij.book.fragments.assessementutils.AssignedAssessmentsData;
import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;
import app.calronia.manahij.book.fragments.assessementutils.LorrobexProgressbar;
import app.calronia.manahij.book.fragments.assessementutils.orderByDetailsInCaps;
import app.calronia.manahij.book.interfaces.MyFiles;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.FilterPopup;
import app.calronia.manahij.book.views.popup.PopupWindow.GravityType;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.Properties;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.network.APIInterface;
import app.calronia.manahij.networkresponse.InboxImportsResponse;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsFragment;
import app.calronia.manahij.store.interfaces.IrecyclerViewClick;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.treeview.optionMenuLeft.SwipeLayout;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshListener;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.couchbase.lite.ListenerToken;
import com.couchbase.lite.Query;
import com.google.android.material.tabs.TabLayout;
import com.google.api.services.drive.model.File;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Left pane of the assessment screen. mExamModuleContent says which tab's list is live, and every
 * async result checks it together with isVisibleToUser before touching views, so a reply that
 * arrives after a tab switch or while hidden is dropped or only stored. The inbox list is built by
 * getListAnswersheet and the outbox list by AssignedAssessments_ALIS_OutBoxData; selecting a row
 * in either ends in showSelectedActivity, which hands the data to the right fragment.
 */
public class Activity_LeftFragment extends Fragment implements Serializable,
        ActivityInboxAdapter.OnItemInboxClickListener,
        ActivityShortInfoAdapter.OutboxItemClick,
        GetActivitiesForCurrentUserTask.GetAllActivitiesTaskResponse,
        IrecyclerViewClick, onCustomDismissListener,FilterCallback {

    LinearLayoutManager outbox_layout_manager;
    /**
     * Holds the last inbox detail fetch so onItemClick can cancel it before starting another;
     * without the cancel an older reply could overwrite the details of a newer selection.
     */
    GetActivityByIdTask activityByIdTask;
    /**
     * Parsed reply of the latest outbox page request; set by doInBackground, set to null on any
     * failure, and read in onPostExecute of the same task.
     */
    AssignedAssessmentsData assessmentsData_outBoxList;
    /**
     * Parsed reply of the latest inbox page request. setSelectedActivityData reads its
     * answersheets count to decide whether any row can be reselected.
     */
    ListAnswerSheets listanswerSheets;
    AssignedAssessments_ALIS_OutBoxData assignedAssessments_alis_outBoxDataTask;
    getListAnswersheet listAnswersheetTask;
    /**
     * True when the latest push message is not an answer-sheet message, that is when it has no "t"
     * key or "t" is not "asmntans". The outbox notification tag reloads only while this is true.
     */
    boolean isOutBax;
    /**
     * When set together with an active filter, the inbox request adds status 3; filled from the
     * filter popup through filterCallBack and cleared by loadData.
     */
    boolean status3;
    /**
     * Owner and assessment name filters sent with the inbox request while isFilterOn; the search
     * broadcast writes the search text into assementname.
     */
    String onwername = "";
    String assementname = "";
    static SearchView SearchView;
    boolean completedtests;
    boolean notification_Tag_outboxClick = false;
    boolean notification_Tagclick = false;
    MaterialRefreshListener materialRefreshListener2;
    FilterPopup assesmentFilterPopup;
    boolean isFragmentLoaded = false;
    int ISRefresh;
    int clickedItemPosition;
    int bottomNavIndex = 1;
    int topIndex = 0;
    /**
     * Set after each page arrives, true while fewer rows are loaded than the server's total count.
     * The scroll listeners clear it before requesting the next page, so a second scroll event
     * cannot start a duplicate request for the same page.
     */
    boolean loadmore = false;
    /**
     * True while the pending request is a next-page load triggered by scrolling; the tasks then
     * only append rows and keep the current selection instead of reselecting and reloading the
     * details.
     */
    boolean isScrollbabar = false;
    /**
     * Reassigned by every prepareTabView call, so once both tabs exist it points at the last tab's
     * view; code that must reach the inbox filter icon reads it from tab 0's custom view instead.
     */
    LorrobexTextView tv_filter;
    String subjectSearch;
    String teacherSearch;
    MaterialRefreshListener materialRefreshListener;
    @BindView(R.id.activity_outbox_list)
    RecyclerView activity_outbox_list;
    @BindView(R.id.activity_tabs)
    TabLayout activityTabs;
    private int inbox_outbox_tab_index;
    int tabSelection = 0;
    @BindView(R.id.activity_inbox_list)
    RecyclerView activity_inbox_list;
    ActivityShortInfoAdapter activity_outbox_short_info_adapter;
    ActivityInboxAdapter activity_inbox_adapter;
    ArrayList<String> inboxTabsTitles = new ArrayList<>();
    @BindView(R.id.activity_layout)
    LinearLayout activityLayout;
    /**
     * Which list is active; set to ASSESSMENT_INBOX or ASSESSMENT_OUTBOX by tab selection,
     * loadData and item clicks, and passed to the host activity and right fragment so they render
     * the matching layout.
     */
    ActivityContent mExamModuleContent = ActivityContent.ASSESSMENT_NONE;
    @BindView(R.id.no_content_text1)
    TextView noContentText;
    ListenerToken mActivityInboxToken;
    Query mACtivityInboxQuery;
    CouchbaseMain mCouchbaseMain;
    LorrobexApplication mLorrobexApplication;
    /**
     * Inbox row whose details the right fragment shows. Push and refresh handlers compare its
     * assessmentId with incoming changes to decide whether the open details must be reloaded.
     */
    ListAnswerSheets.Answersheets selectedAnswersheet;
    /**
     * Outbox row whose report the right fragment shows; compared by _id with reset and update
     * messages and with reloaded page 1.
     */
    AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj selectedanswersheetsoutbox;
    /**
     * Set when the fragment is made visible before it can load; onAttach then runs setDefaultList
     * once and clears it.
     */
    boolean doOnAttach = false;
    /**
     * Mirror of the value given to setUserVisibleHint. Almost every render path checks it, so
     * results that arrive while the fragment is hidden leave the views untouched.
     */
    private boolean isVisibleToUser = false;
    @BindView(R.id.dropedlayout)
    RelativeLayout dropedlayout;
    OptionsFragment optionsFragment;
    LorrobexApplication lorrobexApplication;
    /**
     * Both page counters start at 1, and every full reload (loadData, filterCallBack, either
     * notification tag click) sets them back to 1 before the request. Scrolling only ever adds 1.
     */
    int pageIndex=1;
    int outbox_pageIndex=1;
    /**
     * Rows requested per page for both lists; with 20 per page and a total count of 45, the third
     * page completes the list.
     */
    int pageSize=20;
    /**
     * Despite its name, holds the server's totalCount of rows, not a page count; both lists
     * compare their size with it to decide whether more pages exist.
     */
    int totalPage=1;
    @BindView(R.id.notification_tag1)
    FrameLayout notification_Tag;
    @BindView(R.id.notification_tag2)
    FrameLayout notification_Tag_outbox;
    @BindView(R.id.assesse_progress_)
    LorrobexProgressbar assesse_progress;
    /**
     * Set by setArguments so that the first time the fragment becomes visible, tab 0 is selected
     * explicitly.
     */
    boolean loadFirstFragment=false;
    /**
     * Decides whether the outbox tab is built; false only when the stored role is exactly
     * "STUDENT".
     */
    boolean showOutbox=false;
    SearchView mSearchView=null;
    /**
     * One-shot flag: when set, the next onItemClick skips showing the right fragment's progress
     * overlay and clears the flag.
     */
    boolean isRefresh=false;
    /**
     * Static and therefore shared by all instances; setArguments sets it to whether the passed
     * bottomNavIndex equals this instance's value before the assignment, which starts at 1.
     */
    public static boolean isExecutionStarted;
    @BindView(R.id.notification_lebele)
    TextView notification_lebele;
    /**
     * Registered in onCreate and unregistered in onDestroy. Each intent carries a "key" extra that
     * selects the branch below; a null key or a key not listed does nothing.
     */
    BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras() is read again for every lookup; the whole switch depends on the "key"
            // extra being present.
            if(intent.getExtras().getString("key")!=null) {
                String jsonObject1;
                switch (intent.getExtras().getString("key")) {
                    case "updateData":

                        try {
                            // Run on THREAD_POOL_EXECUTOR rather than with execute(), so it does
                            // not queue behind the page and change tasks, which share AsyncTask's
                            // single serial executor. Any exception is ignored.
                            updateData mchanges=new updateData(intent.getExtras().getString("updateData"));
                            mchanges.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }catch (Exception e){

                        }
                        break;
                    case "refreshData":
                        try {
                            // The "in_out_box" extra holds one answer sheet as JSON; Gson fills
                            // the object and onSpotFeedBack is then read explicitly, so a missing
                            // key throws JSONException and the catch below only logs it.
                            jsonObject1 = intent.getExtras().getString("in_out_box");
                            JSONObject jsonObject = new JSONObject(jsonObject1);
                            ListAnswerSheets.Answersheets answersheets = new Gson().fromJson(jsonObject.toString(), ListAnswerSheets.Answersheets.class);
                            answersheets.setOnSpotFeedBack(jsonObject.getBoolean("onSpotFeedBack"));
                            // With on-spot feedback the row and status are updated, then the full
                            // sheet is refetched by id; without it the row is reopened directly.
                            // In both cases the right side reacts only when the refreshed sheet
                            // belongs to the selected assessment.
                            if (answersheets.onSpotFeedBack) {
                                JSONObject jsonObjectValue = new JSONObject();
                                // The query is built here but only sent in the branch below, once
                                // the sheet is known to match the selection.
                                jsonObjectValue.put("query", "query listAnswerSheetById($answersheetId:String)\n" +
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
                                JSONObject jsonObjectInside_variables = new JSONObject();
                                jsonObjectInside_variables.put("answersheetId", answersheets.get_id());
                                jsonObjectValue.put("variables", jsonObjectInside_variables);
                                Log.e("refhData...Excep", "inside");

                                findIndexandUpdateIndexInbox(answersheets);
                                if ((selectedAnswersheet != null) && (selectedAnswersheet.getAssessmentId().equals(answersheets.getAssessmentId()))) {
                                    if (getActivity() != null) {
                                        ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                                        // UpdateStatus gets the refreshed sheet before the refetch
                                        // so the right side changes status at once.
                                        rightFragment.UpdateStatus(answersheets);
                                    }
                                    try {
                                        // onReceive runs on the main thread, so this pauses the UI
                                        // for 100 ms before the refetch is queued.
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // The reply reaches assessmentChanges.onPostExecute under the
                                    // listAnswerSheetById key, which replaces the row, makes it
                                    // the selection and reloads the assessment details.
                                    if (Utils.isNetworkAvailable(getActivity(), true))
                                        new assessmentChanges(jsonObjectValue.toString(), answersheets.getAssessmentId(), LorrobexApplication.getInstance().getNASToken()).execute();
                                }
                            } else {
                                findIndexandUpdateIndexInbox(answersheets);
                                if ((selectedAnswersheet != null) && (selectedAnswersheet.getAssessmentId().equals(answersheets.getAssessmentId()))) {
                                    if (getActivity() != null) {
                                        ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                                        rightFragment.UpdateStatus(answersheets);
                                    }
                                    // Set just before onItemClick so that reopening the sheet does
                                    // not flash the progress overlay; onItemClick resets it.
                                    isRefresh=true;
                                    onItemClick(answersheets, false);
                                }
                            }

                        } catch (JSONException e) {
                            Log.e("refhData...Excep", e.getMessage());
                        }
                        break;
                    case "configurationChanged":
                        // On configuration change the right fragment relayouts and the inbox tab
                        // title is trimmed again for the new orientation.
                        ContainerFragment rightFragment1 = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                        if (rightFragment1 != null) {
                            rightFragment1.updateConfiguration();
                        }
                        loadPreadata();
                        break;
                    case "asmntans_in_out_box":
                        // Push payload: optional "t" gives the message kind and "m" holds the
                        // change. Any JSONException, including a missing key inside "m", ends
                        // handling of the message in the catch below.
                        jsonObject1 = intent.getExtras().getString("in_out_box");
                        Log.e("mqtt...jsonObject", jsonObject1);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonObject1);
                            // Example: {"t":"asmntans","m":{...}} gives isOutBax false, an
                            // answer-sheet message for the inbox; a message with another "t" or
                            // none gives true.
                            isOutBax = !jsonObject.has("t") || !(jsonObject.getString("t").equals("asmntans"));
                            if (jsonObject.has("m")) {
                                // The raw payload is written to a label so the last message can be
                                // seen on screen.
                                notification_lebele.setText("notif:"+jsonObject1);
                                JSONObject jsonObject2 = jsonObject.getJSONObject("m");
                                // operation of the change: c, d, r or u
                                String opration = jsonObject2.getString("a");

                                switch (opration) {
                                    case "c":
                                        // Create: the "new items" tag appears only when the
                                        // message kind matches the visible tab; setBadge then
                                        // marks the other tab when that tab has rows loaded.
                                        if (!isOutBax && mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
                                            notification_Tag.setVisibility(View.VISIBLE);
                                            notification_Tag.setTag("visible");
                                        } else if(isOutBax&&mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX ){

                                            notification_Tag_outbox.setVisibility(View.VISIBLE);

                                            notification_Tag_outbox.setTag("visible");

                                        }
                                        setBadge(jsonObject2);
                                        break;
                                    case "d":
                                        // Delete: the tag is shown only if the deleted assessment
                                        // is among the loaded rows, but the tag's marker is set to
                                        // "visible" in either case. Inbox rows are matched on
                                        // "asmntid", outbox rows on "id".
                                        if (!isOutBax && mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
                                            String assessmentId = jsonObject2.getString("asmntid");
                                            if (checkInList(assessmentId)) {
                                                notification_Tag.setVisibility(View.VISIBLE);
                                            }
                                            notification_Tag.setTag("visible");
                                        } else if (isOutBax && mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {
                                            String assessmentId = jsonObject2.getString("id");
                                            if (checkInOutList(assessmentId)) {
                                                notification_Tag_outbox.setVisibility(View.VISIBLE);
                                            }
                                            notification_Tag_outbox.setTag("visible");

                                        }
                                        break;

                                    case "r":

                                        // Reset in the inbox: the reset answer sheet is refetched
                                        // by its id when its assessment is loaded; the reply
                                        // replaces the row and refreshes the open details.
                                        if (!isOutBax && mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
                                            String answerSheetId = jsonObject2.getString("id");
                                            String assessmentId = jsonObject2.getString("asmntid");
                                            if (checkInList(assessmentId)) {
                                                JSONObject jsonObjectValue = new JSONObject();
                                                jsonObjectValue.put("query", "query listAnswerSheetById($answersheetId:String)\n" +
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
                                                JSONObject jsonObjectInside_variables = new JSONObject();
                                                jsonObjectInside_variables.put("answersheetId", answerSheetId);
                                                jsonObjectValue.put("variables", jsonObjectInside_variables);
                                                assessmentChanges getListAnswerSheetById = new assessmentChanges(jsonObjectValue.toString(), assessmentId, LorrobexApplication.getInstance().getNASToken());
                                                getListAnswerSheetById.execute();
                                            }

                                        } else if (isOutBax && mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {
                                            String assessmentId = jsonObject2.getString("id");
                                            if (checkInOutList(assessmentId)) {

                                                // If the reset outbox assessment is the selected one
                                                // and the app reports an exam activity in progress,
                                                // an "endeaxm" broadcast with key "endexam" carries
                                                // the assessment id so that screen can end.
                                                if (selectedanswersheetsoutbox.get_id().equals(assessmentId)
                                                        && LorrobexApplication.getInstance().isInoutActivity()) {

                                                    Intent intent1 = new Intent();
                                                    intent1.setAction("endeaxm");
                                                    intent1.putExtra("key", "endexam");
                                                    intent1.putExtra("resrtchangesid", assessmentId);
                                                    getActivity().sendBroadcast(intent1);
                                                }
                                                JSONObject jsonObjectValue = new JSONObject();
                                                jsonObjectValue.put("query", "query assignedAssessmentStatusById($assessmentId:String)\n" +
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
                                                        "     }}");
                                                JSONObject jsonObjectInside_variables = new JSONObject();

                                                jsonObjectInside_variables.put("assessmentId", assessmentId);
                                                jsonObjectValue.put("variables", jsonObjectInside_variables);
                                                // Built with the three-argument constructor, so
                                                // outBoxUpdate is false and onPostExecute looks only
                                                // for assessmentChanges and listAnswerSheetById keys
                                                // in the reply.
                                                new assessmentChanges(jsonObjectValue.toString(), assessmentId, LorrobexApplication.getInstance().getNASToken()).execute();
                                            }
                                        }
                                        break;

                                    case "u":

                                        // Update with an answer-sheet message while the outbox is
                                        // shown: the ids are kept in updatechangesObject, which
                                        // assessmentChanges forwards in its "endeaxm" broadcast
                                        // after the status refetch.
                                        if (!isOutBax && mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {
                                            String id = jsonObject2.getString("id");
                                            String asmntid = jsonObject2.getString("asmntid");
                                            String qid = jsonObject2.getString("qid");
                                            updatechangesObject = new JSONObject();
                                            updatechangesObject.put("qid", qid);
                                            updatechangesObject.put("id", id);
                                            updatechangesObject.put("asmntid", asmntid);
                                            if (checkInOutList(asmntid)) {
                                                // The assessmentChanges task created below is told
                                                // this is an outbox update, so its result is parsed
                                                // as assignedAssessmentStatusById and takes the
                                                // outbox branch.
                                                JSONObject jsonObjectValue = new JSONObject();
                                                jsonObjectValue.put("query", "query assignedAssessmentStatusById($assessmentId:String)\n" +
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
                                                        "     }}");
                                                JSONObject jsonObjectInside_variables = new JSONObject();
                                                jsonObjectInside_variables.put("assessmentId", asmntid);
                                                jsonObjectValue.put("variables", jsonObjectInside_variables);
                                                new assessmentChanges(jsonObjectValue.toString(), asmntid, LorrobexApplication.getInstance().getNASToken(), true).execute();
                                            }

                                        } else if (isOutBax && mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
                                            JSONObject jsonObjectValue = new JSONObject();
                                            String id = jsonObject2.getString("id");
                                            if (checkInList(id)) {
                                                jsonObject2.getString("title");

                                                jsonObjectValue.put("query", "query assessmentChanges($assessmentId:String)\n" +
                                                        "    { assessmentChanges (where:{assessmentId:$assessmentId})\n" +
                                                        "      {\n" +
                                                        "        _id\n" +
                                                        "        name\n" +
                                                        "        revealFeedBack\n" +
                                                        "        startAssessment\n" +
                                                        "        endAssessment\n" +
                                                        "        revealScore\n" +
                                                        "      }}");
                                                JSONObject jsonObjectInside_variables = new JSONObject();
                                                jsonObjectInside_variables.put("assessmentId", id);
                                                jsonObjectValue.put("variables", jsonObjectInside_variables);

                                                assessmentChanges mAssessmentChanges = new assessmentChanges(jsonObjectValue.toString(), id, LorrobexApplication.getInstance().getNASToken());
                                                mAssessmentChanges.execute();

                                            }

                                        }
                                        break;
                                }
                            }
                        } catch (JSONException  e) {
                            e.printStackTrace();
                            Log.e("mqtt...JSONException", e.getMessage());
                        }
                        break;

                    case "search":
                        // Search events reach every registered instance, so only the visible one
                        // reacts.
                        if (isVisibleToUser) {
                            String query = intent.getExtras().getString("query");
                            // Inbox search runs on the server: the query becomes the
                            // assessmentName filter and the list reloads from page 1.
                            if (mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
                                assementname = query;
                                // "close" is a sentinel for the closed search box: the filter icon
                                // goes back to its default colour and the name filter is dropped
                                // by passing "nostring" to filterCallBack.
                                if (query.equals("close")) {
                                    if ((activityTabs != null) && (activityTabs.getTabAt(0).getCustomView() != null)) {
                                        View view1 = activityTabs.getTabAt(0).getCustomView();
                                        ((LorrobexTextView) view1.findViewById(R.id.tv_filter)).setTextColor(getActivity().getResources().getColor(R.color.rightmenu_icon));
                                    }
                                    isFilterOn=false;
                                    mainSearch=false;
                                   filterCallBack("","nostring",false);
                                } else {
                                    // mainSearch makes the next inbox page paint the filter icon
                                    // blue; onItemClick clears it when the first row is opened.
                                    mainSearch=true;
                                    isFilterOn =true;
                                    filterCallBack("",assementname,false);
                                }
                            }
                            else if (mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {

                                // Closing an outbox search puts back the full loaded list and,
                                // through globalOutboxSearch, re-enables outbox paging.
                                if (query.equals("close")) {
                                    globalOutboxSearch = false;
                                    activity_outbox_list.setVisibility(View.VISIBLE);
                                    activity_outbox_short_info_adapter.updateOutBoxData(activityDetailsDataTotalList);
                                } else{
                                    // Outbox search is local: it filters only rows already loaded,
                                    // with no server call.
                                    searchOutBoxAssessment(query);
                                }
                            }
                        }
                        break;

                }
            }
        }
        // Marks the tab that is not shown. Outbox shown: tab 0 gets the badge for any answer-sheet
        // message, or an outbox message with action "u", if inbox rows are loaded. Inbox shown:
        // tab 1 gets it for any outbox message, or an answer-sheet "u" message, if outbox rows are
        // loaded. Example: outbox shown, isOutBax false, inbox has rows, so tab 0's badge appears.
        private void setBadge(JSONObject jsonObject) {
            try {
                if (mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX && ((!isOutBax) || (isOutBax && jsonObject.getString("a").equalsIgnoreCase("u")))) {
                    if (!(listanswerSheetsList.isEmpty())) {
                        View view1 = activityTabs.getTabAt(0).getCustomView();
                        ((view1.findViewById(R.id.notication_badge))).setVisibility(View.VISIBLE);
                    }
                }
                if (mExamModuleContent == ActivityContent.ASSESSMENT_INBOX && ((isOutBax) || (!isOutBax && jsonObject.getString("a").equalsIgnoreCase("u")))) {
                    if (!(activityDetailsDataTotalList.isEmpty())) {
                        View view1 = activityTabs.getTabAt(1).getCustomView();
                        ((view1.findViewById(R.id.notication_badge))).setVisibility(View.VISIBLE);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    };


    /**
     * True while the outbox shows search matches; the outbox scroll listener stops paging so new
     * pages are not appended to the filtered view.
     */
    boolean globalOutboxSearch = false;
    /**
     * Reused holder for outbox search matches; cleared at the start of each search.
     */
    ArrayList<AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj> tempList = new ArrayList<>();
    /**
     * Carries the ids of the last outbox update or the status and feedback flag of the last inbox
     * reload; sent as an extra on the "endeaxm" and finishExampreview broadcasts.
     */
    JSONObject updatechangesObject = new JSONObject();
    /**
     * While true, prepareRequestData adds the owner, name and status filters; getListAnswersheet
     * clears it after the first filtered page is shown and tab changes clear it too.
     */
    boolean isFilterOn = false;
    boolean mainSearch = false;
    int filterType = 1;
    String role = "";
    boolean revealFeedBack = false;
    /**
     * Accumulated inbox rows across pages. Every full reload clears it first because
     * getListAnswersheet appends each page.
     */
    ArrayList<ListAnswerSheets.Answersheets> listanswerSheetsList = new ArrayList<>();
    /**
     * Accumulated outbox rows across pages; cleared by loadData and the outbox tag before a reload
     * from page 1.
     */
    ArrayList<AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj> activityDetailsDataTotalList = new ArrayList<>();
    /**
     * Set by assessmentChanges when a change reply arrives; the next onItemClick consumes it and
     * skips its progress and search-reset steps once.
     */
    boolean assessmentChanges = false;

    /**
     * Both indexes travel in the arguments bundle, and the overridden setArguments copies them
     * into fields at once, before any lifecycle callback runs.
     */
    public static Activity_LeftFragment getInstance(int topIndex, int bottomNavIndex) {
        Activity_LeftFragment activity_LeftFragment = new Activity_LeftFragment();
        Bundle args = new Bundle();
        args.putInt("bottomNavIndex", bottomNavIndex);
        args.putInt("topIndex", topIndex);
        activity_LeftFragment.setArguments(args);
        return activity_LeftFragment;
    }

    /**
     * Callback of GetActivitiesForCurrentUserTask; the progress dialog is dismissed inside try so
     * a missing dialog does not stop the data from reaching the application object.
     */
    @Override
    public void onSuccess(ArrayList<Map<String, Object>> activityDetailsObjectList) {
        try {
            UserFunctions.dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLorrobexApplication.addActivityData(activityDetailsObjectList);
        if(bottomNavIndex == 1 && tabSelection == 1) {
            try {
                activity_outbox_short_info_adapter.getLastSelectedIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts a fetch of the outbox page at outbox_pageIndex; rows arrive later in
     * AssignedAssessments_ALIS_OutBoxData.onPostExecute. The returned list is always empty.
     * Offline, the right side shows its empty state only if no outbox rows are loaded.
     */
    private ArrayList<Document> loadActivityOutboxDocuments() {

        if (Utils.isNetworkAvailable(getContext(), true)) {
            try{
                assesse_progress.setVisibility(View.VISIBLE);}
            catch(Exception e){
                e.printStackTrace();
            }
            // Marks the request as a full load so onPostExecute selects a row and loads its
            // report.
            isScrollbabar=false;
            assignedAssessments_alis_outBoxDataTask = new AssignedAssessments_ALIS_OutBoxData(prepareOutBoxRequestData());
            assignedAssessments_alis_outBoxDataTask.execute();
        }
        else {
            if(activityDetailsDataTotalList.isEmpty())
                setNoContentData();
        }
        return new ArrayList<>();

    }

    /**
     * Example: getInstance(2, 1) arrives with bottomNavIndex 1, which equals the field's starting
     * value 1, so isExecutionStarted becomes true before the field is overwritten; topIndex
     * becomes 2.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (getArguments().containsKey("bottomNavIndex")) {
            isExecutionStarted = (int)getArguments().get("bottomNavIndex")==bottomNavIndex;
            this.bottomNavIndex = (int) getArguments().get("bottomNavIndex");
        }
        loadFirstFragment=true;
        if (getArguments().containsKey("topIndex")) {
            this.topIndex= (int)getArguments().get("topIndex");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("app.noor.com.mqtt.in_out_box");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app; the matching
        // unregister is in onDestroy.
        ContextCompat.registerReceiver(getContext(), localBroadCastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Utils.setLocaleProperty(getActivity());
        if (getActivity() != null) {
            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            // While the fragment starts, the right fragment's generic list and search box are
            // hidden so only assessment details can appear there.
            if (rightfragment != null && rightfragment.recyclerView != null) {
                rightfragment.recyclerView.setVisibility(View.GONE);
                rightfragment.searchView.setVisibility(View.GONE);
                ((MainActivity) getActivity()).setActivityNameA("",mExamModuleContent);
                if (rightfragment != null) {
                    if (isVisibleToUser)
                        rightfragment.topIndex = 2;
                    rightfragment.recyclerView.setVisibility(View.GONE);
                }
            }
        }
        if (getActivity() != null)
            Utils.setLocaleProperty(getActivity());
        lorrobexApplication = LorrobexApplication.getInstance();
        // The role comes from the application object first and from preferences when that is null
        // or empty.
        role=lorrobexApplication.getStudentRole();
        if(role==null||role.isEmpty())
            role = lorrobexApplication.getLorrobexPrefManager().getStudentRole(lorrobexApplication.getKeyvalue());

        // Example: role "TEACHER", or a role that is still null or empty, gives showOutbox true;
        // only "STUDENT" hides the outbox tab.
        showOutbox=role==null||role.isEmpty()||!role.equals("STUDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_left_content, container,
                false);
        // ButterKnife fills every @BindView field here, so none of them may be used before
        // onCreateView.
        ButterKnife.bind(this, view);
        mCouchbaseMain = CouchbaseMain.getInstance(getActivity());
        mLorrobexApplication = (LorrobexApplication) (((MainActivity) getContext()).getApplication());
        dropedlayout.setTag("dropedlayout");
        // The host activity handles drops onto this layout; the tag lets it tell this drop target
        // apart.
        dropedlayout.setOnDragListener((MainActivity) getActivity());
        ArrayList<ListAnswerSheets.Answersheets> demo_paperList = new ArrayList<>();
        LinearLayoutManager inbox_layout_manager = new LinearLayoutManager(getContext());
        activity_inbox_list.setLayoutManager(inbox_layout_manager);
        activity_inbox_list.setItemAnimator(new DefaultItemAnimator());

        outbox_layout_manager = new LinearLayoutManager(getContext());
        activity_outbox_list.setLayoutManager(outbox_layout_manager);
        activity_outbox_list.setItemAnimator(new DefaultItemAnimator());
        // The inbox adapter starts with an empty list and is filled by getListAnswersheet; it is
        // created only for bottom navigation index 1.
        if(bottomNavIndex == 1) {
            activity_inbox_adapter = new ActivityInboxAdapter(demo_paperList, this);
            activity_inbox_list.setAdapter(activity_inbox_adapter);
        }
        // Listeners are cleared first so a recreated view does not stack a second paging listener
        // on the list.
        activity_inbox_list.clearOnScrollListeners();
        activity_inbox_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pastVisiblesItems = inbox_layout_manager.findLastVisibleItemPosition();

                if ((dy > 0 || dx > 0)) {

                    // getChildCount counts rows on screen, findLastVisibleItemPosition is an
                    // adapter position. Example: 8 rows on screen, last visible position 5, so 8
                    // <= 5 + 3 and the next page is requested once a forward scroll reaches that
                    // point.
                    if (recyclerView.getChildCount() <= pastVisiblesItems + 3) {
                        if(loadmore) {
                            loadmore = false;
                            // Example with pageSize 20 and a total of 45: after page 1, 20 != 45
                            // so page 2 loads; after page 3 the list holds 45 and paging stops.
                            if (listanswerSheetsList.size() != totalPage) {
                                pageIndex = pageIndex + 1;
                                if (Utils.isNetworkAvailable(getContext(), true)) {
                                    isScrollbabar = true;
                                    listAnswersheetTask = new getListAnswersheet(prepareRequestData(), "");
                                    listAnswersheetTask.execute();
                                } else {
                                    if(listanswerSheetsList.isEmpty())
                                    setNoContentData();
                                }
                            }
                        }
                    }
                }
            }
        });

        final boolean[] ontouch = {false};
        activity_outbox_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                ontouch[0] = true;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        activity_outbox_list.clearOnScrollListeners();
        activity_outbox_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging is suspended during an outbox search because the adapter then shows
                // matches, not the paged list.
                if (!globalOutboxSearch) {
                    int pastVisiblesItems = outbox_layout_manager.findLastVisibleItemPosition();

                    if ((dy > 0 || dx > 0)) {

                        // Outbox uses a margin of 1: with 8 rows on screen, the next page is
                        // requested once the last visible position reaches 7.
                        if (recyclerView.getChildCount() <= pastVisiblesItems + 1) {
                            if(loadmore) {
                                loadmore = false;
                                if (activityDetailsDataTotalList.size() != totalPage) {
                                    outbox_pageIndex = outbox_pageIndex + 1;
                                    if (Utils.isNetworkAvailable(getContext(), true)) {
                                        isScrollbabar = true;
                                        assignedAssessments_alis_outBoxDataTask = new AssignedAssessments_ALIS_OutBoxData(prepareOutBoxRequestData());
                                        assignedAssessments_alis_outBoxDataTask.execute();
                                    } else {
                                        if(activityDetailsDataTotalList.isEmpty())
                                        setNoContentData();
                                    }
                                }
                            }

                        }
                    }
                }
            }
        });

        notification_Tag.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Full inbox reload from page 1 after the user taps
                                                    // the "new items" tag. The list is cleared because
                                                    // results are appended.
                                                    pageIndex=1;
                                                    outbox_pageIndex=1;
                                                    isScrollbabar=false;
                                                    if(listanswerSheetsList!=null)
                                                        listanswerSheetsList.clear();
                                                    if (Utils.isNetworkAvailable(getContext(), true)) {
                                                        assesse_progress.setVisibility(View.VISIBLE);
                                                        if (getActivity() != null) {
                                                            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                                                            if (rightfragment != null && rightfragment.recyclerView != null) {
                                                                rightfragment.recyclerView.setVisibility(View.GONE);
                                                                ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);
                                                                if (isVisibleToUser)
                                                                    rightfragment.topIndex = 2;
                                                                // The right fragment's own progress is hidden
                                                                // because this list's progress bar now covers the
                                                                // reload.
                                                                rightfragment.assesse_fragment_progress.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        listAnswersheetTask = new getListAnswersheet(prepareRequestData(), "");
                                                        listAnswersheetTask.execute();
                                                    }
                                                    else
                                                    {
                                                        if(listanswerSheetsList.isEmpty()){
                                                            setNoContentData();
                                                        }
                                                    }
                                                    notification_Tag.setTag("gone");
                                                    notification_Tag.setVisibility(View.GONE);
                                                }
                                            }
        );

        // Outbox counterpart of the inbox tag; the reload happens only when the latest push
        // message was an outbox kind, but the tag is hidden either way.
        notification_Tag_outbox.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           pageIndex = 1;
                                                           outbox_pageIndex = 1;
                                                           isScrollbabar=false;
                                                           if (isOutBax) {
                                                               if (Utils.isNetworkAvailable(getContext(), true)) {
                                                                   assesse_progress.setVisibility(View.VISIBLE);
                                                                   if (activityDetailsDataTotalList != null)
                                                                       activityDetailsDataTotalList.clear();
                                                                   if (getActivity() != null) {
                                                                       ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                                                                       if (rightfragment != null && rightfragment.recyclerView != null) {
                                                                           rightfragment.recyclerView.setVisibility(View.GONE);
                                                                           ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);
                                                                           rightfragment.topIndex = 2;
                                                                           rightfragment.assesse_fragment_progress.setVisibility(View.GONE);
                                                                       }
                                                                   }

                                                                   assignedAssessments_alis_outBoxDataTask = new AssignedAssessments_ALIS_OutBoxData(prepareOutBoxRequestData());
                                                                   assignedAssessments_alis_outBoxDataTask.execute();

                                                               } else {
                                                                   if (activityDetailsDataTotalList.isEmpty()) {
                                                                       setNoContentData();
                                                                   }
                                                               }
                                                           }
                                                           notification_Tag_outbox.setTag("gone");
                                                           notification_Tag_outbox.setVisibility(View.GONE);
                                                       }
                                                   }
        );
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isFragmentLoaded = true;
        isScrollbabar = false;
        // The first inbox page is requested before addRecyclerViewData1 switches to inbox mode;
        // this works because onPostExecute runs on the main thread after this method returns and
        // renders only in inbox mode while visible.
        if (Utils.isNetworkAvailable(getContext(), true)) {
            firstTime=true;
            assesse_progress.setVisibility(View.VISIBLE);
            listAnswersheetTask = new getListAnswersheet(prepareRequestData(), "");
            listAnswersheetTask.execute();
        } else {
            if (listanswerSheetsList.isEmpty())
                setNoContentData();
        }

        if (getActivity() != null) {
            addRecyclerViewData1();
        }
    }

    @Override
    public void onDestroy() {

        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // fragment.
        getContext().unregisterReceiver(localBroadCastReceiver);
        super.onDestroy();
    }

    /**
     * Case-insensitive substring match on the loaded outbox names. Example: "math" matches "Maths
     * Quiz" and "Applied MATH". With matches, the first is opened and only matches are listed;
     * with none, both empty states are shown.
     */
    private void searchOutBoxAssessment(String searchText) {
        if (getActivity() != null) {
            ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (rightfragment != null && rightfragment.recyclerView != null) {
                rightfragment.recyclerView.setVisibility(View.GONE);
                ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);
                if (isVisibleToUser)
                    rightfragment.topIndex = 2;
                rightfragment.assesse_fragment_progress.setVisibility(View.GONE);
            }
        }
        if(!tempList.isEmpty())
            tempList.clear();
        if (activityDetailsDataTotalList != null && !(activityDetailsDataTotalList.isEmpty())) {
            for (AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj mObj : activityDetailsDataTotalList) {
                if ((mObj.getName().toLowerCase()).contains(searchText.toLowerCase())) {
                    tempList.add(mObj);
                }
            }
        }

        if (!tempList.isEmpty()) {
            noContentText.setVisibility(View.GONE);
            activity_outbox_list.setVisibility(View.VISIBLE);
            globalOutboxSearch = true;


            int index = 0;
            // The first match is opened before the adapter is switched to the matches.
            onOutBoxItemClick(tempList.get(index));

            activity_outbox_short_info_adapter.updateOutBoxData(tempList);
        } else {
            activity_outbox_list.setVisibility(View.GONE);
            setNoContentData();
            setInsideData();
        }
    }

    boolean firstTime = false;
    /**
     * For languages other than English in orientation 1, the inbox tab title is cut to five
     * characters plus "...". Example: "Eingang" becomes "Einga..."; a title shorter than five
     * characters is reset to the full inbox string.
     */
    private void loadPreadata() {
        if(!Utils.getLanguage(getActivity()).equals("en")) {
            LorrobexRobotoRegular tv_title_ = activityTabs.getTabAt(0).getCustomView().findViewById(R.id.tv_title);
            if (Utils.getScreenOrientation(getActivity()) == 1) {
                if (tv_title_.length() < 5)
                    tv_title_.setText(getResources().getString(R.string.inbox));

                else
                    tv_title_.setText(tv_title_.getText().toString().substring(0, 5) + "...");
            }else
                tv_title_.setText(getResources().getString(R.string.inbox));
        }
    }

    /**
     * Looks only at loaded inbox pages, matching on assessmentId; an empty or null list gives
     * false.
     */
    private boolean checkInList(String id) {
        if(listanswerSheetsList!=null&&!listanswerSheetsList.isEmpty())
            for(ListAnswerSheets.Answersheets answersheets:listanswerSheetsList){
                if(answersheets.getAssessmentId().equals(id))
                    return true;
            }
      return false;
    }

    /**
     * Looks only at loaded outbox pages, matching on the assessment _id.
     */
    private boolean checkInOutList(String assessmentId) {
        if(activityDetailsDataTotalList!=null&&!activityDetailsDataTotalList.isEmpty())
            for(AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj assessmentsObj:activityDetailsDataTotalList){
                if(assessmentsObj.get_id().equals(assessmentId))
              return true;
        }
        return false;
    }

    /**
     * Inbox query: newest first by createdAt. Example variables:
     * {"pageIndex":1,"pageSize":20,"columnName":"createdAt","order":"DESC"}. Owner and assessment
     * name are added only while isFilterOn, and status 3 only when status3 is also set. A
     * JSONException is dropped, so a partly built request is still returned.
     */
    private JSONObject prepareRequestData() {
        JSONObject jsonObjectValue = new JSONObject();
        try {
            jsonObjectValue.put("query", "query listAnswerSheet($pageIndex: Int!,$pageSize: Int!,$columnName: AnswerSheetColumns!,$order:orderByDetailsInCaps!,$ownerName:String,\n  $assessmentName:String,$status:Int){\n  \n         listAnswerSheet(where: {pageIndex: $pageIndex,pageSize:$pageSize,\n         columnName:$columnName,order:$order,ownerName:$ownerName,assessmentName:$assessmentName,\n         status:$status}) {\n         totalCount\n         answersheets{\n         _id\n         assessmentId\n         assessmentName\n         ownerName\n         status\n         userName\n         score\n         }\n         }}");
            JSONObject jsonObjectInside_variables = new JSONObject();
            jsonObjectInside_variables.put("pageIndex", pageIndex);
            jsonObjectInside_variables.put("pageSize", pageSize);
            // Sort column and order are sent as enum names, matching the AnswerSheetColumns and
            // orderByDetailsInCaps types declared in the query.
            jsonObjectInside_variables.put("columnName", AnswerSheetColumns.createdAt.toString());
            jsonObjectInside_variables.put("order", orderByDetailsInCaps.DESC.toString());
            if (isFilterOn) {
                jsonObjectInside_variables.put("assessmentName", assementname);
                jsonObjectInside_variables.put("ownerName", onwername);
                if (status3)
                    jsonObjectInside_variables.put("status", 3);
            }
            jsonObjectValue.put("variables", jsonObjectInside_variables);
        } catch (JSONException e) {
        }
        return jsonObjectValue;
    }

    /**
     * Outbox query with only paging. Example variables: {"pageIndex":2,"pageSize":20} after one
     * scroll. A JSONException is dropped and a partly built request returned.
     */
    private JSONObject prepareOutBoxRequestData() {
        JSONObject jsonObjectValue = new JSONObject();
        try {
            jsonObjectValue.put("query", "query assignedAssessments($pageIndex: Int,$pageSize: Int){\n     assignedAssessmentsStatus (where : {pageSize : $pageSize, pageIndex : $pageIndex })\n     {\n     totalCount\n     assessments{\n     _id\n     name\n     usercount\n     createdAt\n     NA\n     writing\n     leftExam\n     submitted\n     marks\n     }\n     }\n     }");
            JSONObject jsonObjectInside_variables = new JSONObject();
            jsonObjectInside_variables.put("pageIndex", outbox_pageIndex);
            jsonObjectInside_variables.put("pageSize", pageSize);
            jsonObjectValue.put("variables", jsonObjectInside_variables);
        } catch (JSONException e) {
        }
        return jsonObjectValue;
    }

    /**
     * Builds one tab's custom view. Only the inbox tab on bottom navigation index 1 shows the
     * filter icon, and its title may be shortened.
     */
    public View prepareTabView(int position, String title, int navIndex, int tabPosition, int extra) {
        teacherSearch = null;
        subjectSearch = null;
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_tab_activity, null);
        LorrobexRobotoRegular tv_title = (LorrobexRobotoRegular) view.findViewById(R.id.tv_title);
        tv_filter = (LorrobexTextView) view.findViewById(R.id.tv_filter);
        tv_title.setText(title);
        tv_title.setTag(title);
        if (position == 0 && navIndex == 1) {
            tv_filter.setVisibility(View.VISIBLE);
            tv_title.setMinEms(2);
            // Example: in orientation 1 with a language other than English, an eight-character
            // title becomes its first five characters plus "..."; titles of four characters or
            // fewer stay whole.
            if (Utils.getScreenOrientation(getActivity()) == 1 && !Utils.getLanguage(getActivity()).equals("en")) {
                if (title.length() >= 5)
                    title = title.substring(0, 5) + "...";
                tv_title.setText(title);
                tv_title.setTag(title);
            }
        } else {
            tv_filter.setVisibility(View.GONE);
        }
        // The icon opens the filter only while the inbox tab is selected; inbox_outbox_tab_index
        // is updated in onTabSelected.
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inbox_outbox_tab_index == 0) {
                    v.setSelected(false);
                    filterAssesmentData(v);
                }
            }
        });
        return view;
    }

    /**
     * Opens the filter popup pre-filled with the current owner, name and status filter; this
     * fragment is its FilterCallback, so applying it reaches filterCallBack.
     */
    private void filterAssesmentData(View view) {
        assesmentFilterPopup = new FilterPopup((MainActivity) getContext(), onwername, assementname, status3, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        assesmentFilterPopup.setLayoutParams(params);
        GravityType gravityType = GravityType.GRAVITY_BOTTOM;
        // Tablets show the popup below the icon; phones show it to the right unless the icon sits
        // in the right part of the screen.
        if (!Utils.isTablet(getContext())) {
            gravityType = GravityType.GRAVITY_RIGHT;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            // Example: screen width 1080 gives a threshold of (int)(1080 / 2.1) = 514. An icon at
            // x 700 leaves 380 < 514, so the popup opens to the left; at x 300, 780 is not below
            // 514, so it stays right.
            if (PopupHandler.getScreenWidth() - x < (int) (PopupHandler.getScreenWidth() / 2.1))
                gravityType = GravityType.GRAVITY_LEFT;
        }
        // An Android view can have only one parent, so the popup is detached from any previous
        // container before being shown again.
        if (assesmentFilterPopup.getParent() != null)
            ((ViewGroup) assesmentFilterPopup.getParent()).removeView(assesmentFilterPopup);
        Properties properties = new Properties().withContentView(assesmentFilterPopup)
                .withColor(getResources().getColor(R.color.color_white)).withGravity(gravityType).withActionBar(false)
                .withDismissEnable(true);
        ((MainActivity) getContext()).popupUpLayout.showPopupView(properties, view, new IpopupDismissListener() {
            @Override
            public void onDismiss(PopUpView popUpView) {
                if (popUpView != null)
                    popUpView.remove();
                if (getActivity() != null && ((MainActivity) getActivity()).popupUpLayout != null) {
                    ((MainActivity) getActivity()).popupUpLayout.setTag(R.string.content_tag, null);
                    ((MainActivity) getActivity()).popupUpLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                Utils.removeDimStatus(getActivity());
            }
        });
    }

    /**
     * Switches the pane to assessments: hides the options fab, shows the layout, forces inbox mode
     * and rebuilds the tabs.
     */
    public void addRecyclerViewData1() {
        try {
            if (optionsFragment != null && optionsFragment.fab_addtext != null)
                optionsFragment.fab_addtext.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activityLayout.setVisibility(View.VISIBLE);
        // Set before the tabs are built so the tab views and the visibility check below see inbox
        // mode.
        mExamModuleContent = ActivityContent.ASSESSMENT_INBOX;
        loadActivitysData();
        if (mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
            activity_inbox_list.setVisibility(View.VISIBLE);
            activity_outbox_list.setVisibility(View.GONE);
        } else if (mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {
            activity_outbox_list.setVisibility(View.VISIBLE);
            activity_inbox_list.setVisibility(View.GONE);
        }
        // tv_filter here is the last tab built, so tab 0's icon is reset separately below.
        tv_filter.setTextColor(getActivity().getResources().getColor(R.color.rightmenu_icon));
        if ((activityTabs != null) && (activityTabs.getTabAt(0).getCustomView() != null)) {
            View view1 = activityTabs.getTabAt(0).getCustomView();
            ((LorrobexTextView) view1.findViewById(R.id.tv_filter)).setTextColor(getActivity().getResources().getColor(R.color.rightmenu_icon));
        }
    }

    private void loadActivitysData() {
        // Tabs are rebuilt from scratch; the outbox tab is added only when showOutbox.
        activityTabs.removeAllTabs();
        activityTabs.addTab(activityTabs.newTab().setCustomView(
                prepareTabView(0, getResources().getString(R.string.inbox), bottomNavIndex, 0, 0)));
        if (showOutbox)
            activityTabs.addTab(activityTabs.newTab().setCustomView(
                    prepareTabView(1, getResources().getString(R.string.outbox), bottomNavIndex, 1, 0)));
        // Added after both tabs, so TabLayout's automatic selection of the first added tab does
        // not reach this listener; later selections reload the chosen list.
        activityTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (getActivity() != null) {
                    ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                    if (rightfragment != null && rightfragment.recyclerView != null) {
                        rightfragment.recyclerView.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);
                        rightfragment.topIndex = 2;
                        rightfragment.assesse_fragment_progress.setVisibility(View.GONE);
                    }
                }
                isScrollbabar = false;
                inbox_outbox_tab_index = tab.getPosition();
                noContentText.setVisibility(View.GONE);
                if ((activityTabs != null) && (activityTabs.getTabAt(0).getCustomView() != null)) {
                    View view1 = activityTabs.getTabAt(0).getCustomView();
                    ((LorrobexTextView) view1.findViewById(R.id.tv_filter)).setTextColor(getActivity().getResources().getColor(R.color.rightmenu_icon));
                }
                if (tab.getPosition() == 0) {
                    // Switching tabs cancels the other list's pending page request, so its reply
                    // cannot land in the wrong mode.
                    if (assignedAssessments_alis_outBoxDataTask != null)
                        assignedAssessments_alis_outBoxDataTask.cancel(true);
                    mExamModuleContent = ActivityContent.ASSESSMENT_INBOX;
                    notification_Tag.setVisibility(View.GONE);
                    activityTabs.getTabAt(0).getCustomView().findViewById(R.id.notication_badge).setVisibility(View.GONE);
                    notification_Tag_outbox.setVisibility(View.GONE);
                } else {
                    notification_Tag_outbox.setVisibility(View.GONE);
                    notification_Tag.setVisibility(View.GONE);
                    if (listAnswersheetTask != null)
                        listAnswersheetTask.cancel(true);
                    activityTabs.getTabAt(1).getCustomView().findViewById(R.id.notication_badge).setVisibility(View.GONE);
                    mExamModuleContent = ActivityContent.ASSESSMENT_OUTBOX;
                }
                if (getActivity() != null)
                    ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);
                // Tab changes drop the filter flag; loadData then clears the filter values too.
                if (isFilterOn)
                    isFilterOn = false;
                tabSelection = tab.getPosition();
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Forces the given tab's list visible (0 is the inbox, any other value the outbox) and
     * reselects its last row.
     */
    public void setActivityData(int tabSelection) {
        if (tabSelection == 0) {
            this.tabSelection = tabSelection;
            activity_inbox_list.setVisibility(View.VISIBLE);
            activity_outbox_list.setVisibility(View.GONE);
        } else {
            activity_inbox_list.setVisibility(View.GONE);
            activity_outbox_list.setVisibility(View.VISIBLE);
            this.tabSelection = 1;
        }
        setSelectedActivityData();
    }

    /**
     * Reopens the row last selected in the visible list, or shows the empty state. Any exception
     * is caught and printed.
     */
    private void setSelectedActivityData() {
        if (isVisibleToUser) {
            try {
                if (tabSelection == 0)
                    mExamModuleContent = ActivityContent.ASSESSMENT_INBOX;
                else
                    mExamModuleContent = ActivityContent.ASSESSMENT_OUTBOX;
                int index = 0;
                if (mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
                    if (listanswerSheetsList != null && listanswerSheetsList.size() > 0
                            && mExamModuleContent == ActivityContent.ASSESSMENT_INBOX
                            && activity_inbox_list.getVisibility() == View.VISIBLE) {
                        // The adapter remembers the last selected row; without an adapter row 0 is
                        // used.
                        int pos = activity_inbox_adapter != null ? activity_inbox_adapter.getLastSelectedIndex() : 0;
                        if (listanswerSheets.getListAnswerSheet().getAnswersheets().size() > 0) {
                            noContentText.setVisibility(View.GONE);
                            onItemClick(listanswerSheetsList.get(pos), false);
                        } else {
                            showSelectedActivity(null, "", null);
                        }
                    } else {
                        showSelectedActivity(null, "", null);
                    }
                } else if (mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX
                        && activity_outbox_list.getVisibility() == View.VISIBLE) {
                    // An empty outbox list triggers a fetch; its reply selects a row later, and
                    // until then the empty state is shown below.
                    if (activityDetailsDataTotalList == null || activityDetailsDataTotalList.isEmpty())
                        loadActivityOutboxDocuments();
                    if (activity_outbox_short_info_adapter != null)
                        index = activity_outbox_short_info_adapter.getLastSelectedIndex();
                    if (activityDetailsDataTotalList != null && activityDetailsDataTotalList.size() > 0) {
                        noContentText.setVisibility(View.GONE);
                        onOutBoxItemClick(activityDetailsDataTotalList.get(index));
                    } else {
                        showSelectedActivity(null, "", null);
                    }
                } else {
                    showSelectedActivity(null, "", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only for the content tag: model is a map from document key to DocumentBook. Its first key
     * names the folder and drives the options fragment and the right fragment's position.
     */
    public void onclickItems(Object model, int position, String tag) {
        if (tag.equalsIgnoreCase(getActivity().getString(R.string.content))) {

            LinkedHashMap<String, DocumentBook> clickedItemPair = (LinkedHashMap<String, DocumentBook>) model;
            OptionsFragment optionsFragment = (OptionsFragment) getActivity()
                    .getSupportFragmentManager().findFragmentById(
                            R.id.fragment_left);
            ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");

            // Keys come from a LinkedHashMap, so the first key is the first entry inserted.
            ArrayList arrKeys = new ArrayList(clickedItemPair.keySet());
            (((LorrobexRobotoMedium) getActivity().findViewById(R.id.folder_name))).setText(
                    clickedItemPair.get(arrKeys.get(0)).getTitle());
            if ((String) arrKeys.get(0) != null) {
                if (optionsFragment != null)
                    optionsFragment.updateLeftContent((String) arrKeys.get(0), new MyFiles() {
                        @Override
                        public void MyFiles(File file,boolean isOnItemSelection) {
                            if(rightFragment!=null&&file!=null)
                                rightFragment.setCurrentFile(file,false,false);
                        }
                    });
                if(rightFragment!=null)
                    rightFragment.updateCurrentPos((String) arrKeys.get(0), tabSelection, bottomNavIndex, true);
            }
        }
    }

    /**
     * Asks the right fragment to load content for the current tab and bottom index, only while
     * visible.
     */
    public void loadContentOnTabSelect() {
        if (getActivity() != null&&isVisibleToUser) {
            ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (rightFragment != null) {
                rightFragment.loadContentData(tabSelection, bottomNavIndex);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentLoaded = true;
    }

    /**
     * Clears the visible flag and the application's assessments-loaded mark, which
     * getListAnswersheet sets once inbox rows exist.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        doOnAttach = false;
        if (getActivity() != null) {
            ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if (rightFragment != null)
                rightFragment.assesse_fragment_progress.setVisibility(View.GONE);
        }
        isVisibleToUser = false;
        lorrobexApplication.setAssementsLoaded(false);
    }

    /**
     * Marks the node and every ancestor expanded, walking parents until one is null. Example: for
     * a node three levels deep, it, its parent and the root are expanded.
     */
    public void expandNode(TreeLibNode node) {

        node.setExpanded(true);
        if (node.getParent() != null) {
            expandNode(node.getParent());
        }
    }

    /**
     * Generic click from the shared item interface; forwarded only while visible.
     */
    @Override
    public void onItemClick(Object model, int position, String tag) {

        if( isVisibleToUser) {
            onclickItems(model, position, tag);
        }
    }

    @Override
    public void onItemClick(String name, int position, String documentID, String teacherName, String tag) {

    }

    /**
     * Only mindmap rows with an id are deleted; the options pane then reloads at its first index
     * so the deleted item disappears.
     */
    @Override
    public void onItemDelete(String ID, int position, String documentID, String teacherName, String tag) {
        if (tag != null) {
            if (tag.equals("mindmap")) {
                if (ID != null) {
                    mCouchbaseMain.deleteMindmap(ID);
                    optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
                    optionsFragment.loadFragmentAtFirstIndex();
                }
            }
        }
    }

    /**
     * Renames the mindmap in Couchbase, then reloads the options pane so the new name shows.
     */
    @Override
    public void onItemEdit(String ID, String name, String type) {
        mCouchbaseMain.renameMindmap(ID, name);
        optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        optionsFragment.loadFragmentAtFirstIndex();
    }

    @Override
    public void onItemSelection(InboxImportsResponse.ExportsMin treeReport, int position) {

    }

    @Override
    public void onSwipeNodeView(SwipeLayout swipeLayout, DocumentBook treeNode) {

    }

    @Override
    public void onItemLongPressed(View view, SwipeLayout swipeLayout, Object model) {

    }

    @Override
    public void subjectSearch(String subject) {

    }

    @Override
    public void teacherSearch(String teacher) {

    }

    public void updateShelfFragment(String searchText) {


    }

    @Override
    public void onClickShelf(View view, Object model) {
        view.getId();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Needs a network and visibility. Shows the right side's fetching text, switches to outbox
     * mode, remembers the row and requests its per-user report.
     */
    @Override
    public void onOutBoxItemClick(AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj s_assessmentObj) {

        if (Utils.isNetworkAvailable(getActivity(), true) && isVisibleToUser) {
            Utils.setLocaleProperty(getActivity());
            ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            if(rightFragment!=null&&s_assessmentObj!=null){

                rightFragment.assesse_fragment_progress.setVisibility(View.VISIBLE);
                rightFragment.assesse_fragment_progress.displayText_.setText(getActivity().getResources().getString(R.string.fetching_assessment_details));
            }
            mExamModuleContent = ActivityContent.ASSESSMENT_OUTBOX;
            selectedanswersheetsoutbox = s_assessmentObj;
            if (getActivity() != null) {
                if (rightFragment != null && rightFragment.recyclerView != null) {
                    rightFragment.recyclerView.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);
                    rightFragment.topIndex = 2;
                }
            }
            showSelectedInboxData(null, s_assessmentObj);

        }
    }

    /**
     * Fetches one outbox page. doInBackground only parses the reply into a field; onPostExecute
     * appends the rows on the main thread and chooses which row to open.
     */
    private class AssignedAssessments_ALIS_OutBoxData extends AsyncTask<Void, Void, Void> {

        private JSONObject mJsonObject;

        AssignedAssessments_ALIS_OutBoxData(JSONObject pJsonObject) {
            mJsonObject = pJsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String mStrin = "";
            BasicHttpParams params1 = new BasicHttpParams();
            // HttpConnectionParams takes milliseconds, so 600000 gives ten minutes for connecting
            // and ten for reading.
            int timeoutConnection = 600000;
            HttpConnectionParams.setConnectionTimeout(params1, timeoutConnection);
            int timeoutSocket = 600000;
            HttpConnectionParams.setSoTimeout(params1, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(params1);
            BasicHttpContext localContext = new BasicHttpContext();
            try {
                StringEntity entity = new StringEntity(mJsonObject.toString());
                HttpPost post = new HttpPost(APIClient.getServerUrl("https://gql.example/graphql"));
                post.setHeader("Content-Type", "application/json");
                post.setHeader("Authorization", "Bearer " + mLorrobexApplication.getNASToken());
                post.setEntity(entity);
                mStrin = AssessementUtil.getASCIIContentFromEntity(httpclient.execute(post, localContext).getEntity());
                JSONObject mJsonObj = new JSONObject(mStrin);
                // The GraphQL reply's "data" object is mapped to AssignedAssessmentsData; a reply
                // without "data" throws and leaves the field null.
                assessmentsData_outBoxList = new Gson().fromJson(mJsonObj.getString("data"), AssignedAssessmentsData.class);
            } catch (Exception e) {
                assessmentsData_outBoxList = null;
                Log.e("OutboxListData", String.valueOf(e.getMessage()));
            } finally {
                // Shutting down the connection manager in finally frees the client whether the
                // request worked or not.
                httpclient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A reply that arrives while hidden is neither appended nor shown, and the progress
            // bar stays as it was.
            if (isVisibleToUser) {
                Utils.setLocaleProperty(getActivity());
                if (mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {
                    if(activityDetailsDataTotalList==null)
                        activityDetailsDataTotalList=new ArrayList<>();
                        // A failed request leaves the list and loadmore unchanged.
                        if (assessmentsData_outBoxList != null && assessmentsData_outBoxList.getAssignedAssessmentsStatus()!=null){
                            activityDetailsDataTotalList.addAll(assessmentsData_outBoxList.getAssignedAssessmentsStatus().getAssessments());
                            // totalCount arrives as a string; a value that is not a number throws
                            // NumberFormatException here.
                            totalPage=Integer.parseInt(assessmentsData_outBoxList.getAssignedAssessmentsStatus().getTotalCount());
                            loadmore=activityDetailsDataTotalList.size()!=totalPage;
                        }

                    if (activity_outbox_short_info_adapter != null && activity_outbox_short_info_adapter.getItemCount()!=0) {
                        if(!isScrollbabar) {
                            noContentText.setVisibility(View.GONE);
                            activity_outbox_short_info_adapter.updateOutBoxData(activityDetailsDataTotalList);

                            if (activityDetailsDataTotalList != null && !activityDetailsDataTotalList.isEmpty()) {
                                int index = activity_outbox_short_info_adapter.getLastSelectedIndex();
                                // Full reload with existing rows. Example: rows [A, B, C], last
                                // selected index 2. If the open item is not A, A is opened. If it
                                // is A, C at index 2 differs, so C is opened. If nothing is open,
                                // or index 2 also holds A, row 0 is opened.
                                if (selectedanswersheetsoutbox != null && !selectedanswersheetsoutbox.get_id().equals(activityDetailsDataTotalList.get(0).get_id())) {
                                    onOutBoxItemClick(activityDetailsDataTotalList.get(0));
                                    activity_outbox_list.scrollToPosition(0);
                                    activity_outbox_short_info_adapter.setLastSelectedIndex(0);
                                } else if (selectedanswersheetsoutbox != null && !selectedanswersheetsoutbox.get_id().equals(activityDetailsDataTotalList.get(index).get_id())) {
                                    onOutBoxItemClick(activityDetailsDataTotalList.get(index));
                                    activity_outbox_list.scrollToPosition(index);
                                    activity_outbox_short_info_adapter.setLastSelectedIndex(index);
                                } else {

                                    onOutBoxItemClick(activityDetailsDataTotalList.get(0));
                                    activity_outbox_list.scrollToPosition(0);
                                    activity_outbox_short_info_adapter.setLastSelectedIndex(0);
                                }
                            } else {
                                setInsideData();
                                setNoContentData();
                            }
                        }else {
                            // Scroll page: only append and clear the scroll flag, keeping the open
                            // report.
                            noContentText.setVisibility(View.GONE);
                            isScrollbabar=false;
                            activity_outbox_short_info_adapter.updateOutBoxData(activityDetailsDataTotalList);
                        }
                    } else {
                        // First page or empty adapter: a new adapter gets the list. Row 0 is
                        // opened unless it is already the open item.
                        activity_outbox_short_info_adapter = new ActivityShortInfoAdapter(activityDetailsDataTotalList, Activity_LeftFragment.this);
                        activity_outbox_list.setAdapter(activity_outbox_short_info_adapter);
                        if (!isScrollbabar) {
                            if (activityDetailsDataTotalList != null && !activityDetailsDataTotalList.isEmpty()) {
                                if (selectedanswersheetsoutbox == null || !selectedanswersheetsoutbox.get_id().equals(activityDetailsDataTotalList.get(0).get_id())) {
                                    onOutBoxItemClick(activityDetailsDataTotalList.get(0));
                                    activity_outbox_short_info_adapter.setLastSelectedIndex(0);

                                }
                                noContentText.setVisibility(View.GONE);
                            } else {
                                setInsideData();
                                setNoContentData();
                            }
                        } else {
                            noContentText.setVisibility(View.GONE);
                            activity_outbox_short_info_adapter.updateOutBoxData(activityDetailsDataTotalList);
                            isScrollbabar=false;
                        }
                    }
                }
                // Hidden only on the visible path, after either branch has finished.
                assesse_progress.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the left pane's own "no content" text, separate from the right fragment's empty state.
     */
    public void setInsideData() {
        Utils.setLocaleProperty(getActivity());
        noContentText.setVisibility(View.VISIBLE);
        noContentText.setText(getActivity().getResources().getString(R.string.no_content_to_show));
    }

    /**
     * Switches the right fragment to its empty state: icon, message and hidden list.
     */
    private void setNoContentData() {
        if (getActivity() != null) {
            Utils.setLocaleProperty(getActivity());
            ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
            ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);
            rightFragment.no_content_text_image.setVisibility(View.VISIBLE);
            rightFragment.no_content_text_image.setText(getActivity().getResources().getString(R.string.assessment_icon));
            rightFragment.no_content_text.setVisibility(View.VISIBLE);
            rightFragment.no_content_text.setText(getActivity().getResources().getString(R.string.no_content_to_show));
            rightFragment.recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the inbox row whose _id and assessmentId both match, keeping its position. Example:
     * the match at index 2 is removed and the new sheet inserted at 2. The adapter is notified
     * only when the selected sheet belongs to the same assessment.
     */
    private void findIndexandUpdateIndexInbox(ListAnswerSheets.Answersheets answersheets) {
        int index = 0;
        boolean isThere = false;
        if ((listanswerSheetsList != null) && (!listanswerSheetsList.isEmpty()))
            for (ListAnswerSheets.Answersheets sheets : listanswerSheetsList) {
                if ((sheets.get_id().equals(answersheets.get_id())) && (sheets.getAssessmentId().equals(answersheets.getAssessmentId()))) {
                    listanswerSheetsList.remove(index);
                    listanswerSheetsList.add(index, answersheets);
                    isThere = true;
                    break;
                }
                index++;
            }

        if (isThere) {
            if ((selectedAnswersheet != null) && (selectedAnswersheet.getAssessmentId().equals(answersheets.getAssessmentId()))) {
                activity_inbox_adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Enables or disables the view and, through recursion, every descendant.
     */
    private void enableSearchView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                enableSearchView(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Looks up the options fragment on first use, then collapses its search box and clears the
     * query without submitting it.
     */
    private void clearSearchText() {
        if (optionsFragment == null)
            optionsFragment = (OptionsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_left);
        if (optionsFragment != null && optionsFragment.searchView != null) {
            optionsFragment.searchView.setIconified(true);
            optionsFragment.searchView.setQuery("", false);
            optionsFragment.searchView.clearFocus();
        }
    }

    /**
     * Fetches one inbox page with the request built at creation time, so later filter or page
     * changes do not alter a task already created.
     */
    private class getListAnswersheet extends AsyncTask<Void, Void, Void> {

        private JSONObject mJsonObject;
        /**
         * "" marks a user-driven load that selects a row; an assessment id marks a reload after a
         * change, which reselects only when the open sheet belongs to that assessment.
         */
        String assmentid;
        /**
         * Rows of this page only, handed from the background thread to onPostExecute.
         */
        ArrayList<ListAnswerSheets.Answersheets> page;

        getListAnswersheet(JSONObject pJsonObject,String assmentid) {
            mJsonObject = pJsonObject;
            this.assmentid=assmentid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            String mStrin = "";
            BasicHttpParams params1 = new BasicHttpParams();
            int timeoutConnection = 600000;
            HttpConnectionParams.setConnectionTimeout(params1, timeoutConnection);
            int timeoutSocket = 600000;
            HttpConnectionParams.setSoTimeout(params1, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(params1);
            BasicHttpContext localContext = new BasicHttpContext();
            try {
                StringEntity entity = new StringEntity(mJsonObject.toString());
                HttpPost post = new HttpPost(APIClient.getServerUrl("https://gql.example/graphql"));
                post.setHeader("Content-Type", "application/json");

                post.setHeader("Authorization", "Bearer " + mLorrobexApplication.getNASToken());
                post.setEntity(entity);
                mStrin = AssessementUtil.getASCIIContentFromEntity(httpclient.execute(post, localContext).getEntity());
                JSONObject mJsonObj = new JSONObject(mStrin);
                listanswerSheets = new Gson().fromJson(mJsonObj.getString("data"), ListAnswerSheets.class);
                if (listanswerSheets != null){
                    // Same string-to-int parse as the outbox; the value is the total row count
                    // used by loadmore.
                    totalPage=Integer.parseInt(listanswerSheets.getListAnswerSheet().getTotalCount());
                    // The page is appended to the shared list in onPostExecute, on the main
                    // thread. Callers clear the list first when they want page 1 alone.
                    page = new ArrayList<>(listanswerSheets.getListAnswerSheet().getAnswersheets());
                }
            } catch (Exception e) {
                Log.e("AssementException", String.valueOf(e.getMessage()));
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Appended before the visibility check, so a page that arrives while hidden still
            // joins the list.
            if (page != null)
                listanswerSheetsList.addAll(page);
            if(isVisibleToUser) {

                Utils.setLocaleProperty(getActivity());
                if (mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
                    // A filtered or searched load paints the filter icon blue and then clears
                    // isFilterOn.
                    if (isFilterOn||mainSearch) {
                        isFilterOn=false;
                        tv_filter.setTextColor(getActivity().getResources().getColor(R.color.blue));
                        if ((activityTabs != null) && (activityTabs.getTabAt(0).getCustomView() != null)) {
                            View view1 = activityTabs.getTabAt(0).getCustomView();
                            ((LorrobexTextView) view1.findViewById(R.id.tv_filter)).setTextColor(getActivity().getResources().getColor(R.color.blue));
                        }
                    }
                    // Example: 40 rows loaded of a total 45 gives true, so the next scroll
                    // requests page 3.
                    loadmore=listanswerSheetsList.size()!=totalPage;
                    activity_inbox_adapter.setAnswerSheets(listanswerSheetsList);
                    int pos = activity_inbox_adapter.getLastSelectedIndex();

                    if (!listanswerSheetsList.isEmpty()) {
                        // The application's mark is set only when rows exist; onDetach clears it.
                        lorrobexApplication.setAssementsLoaded(true);
                        noContentText.setVisibility(View.GONE);
                        activity_inbox_list.setVisibility(View.VISIBLE);
                        // A scroll page keeps the current selection and the right side untouched.
                        if(isScrollbabar){
                            isScrollbabar=false;
                        }
                        else {
                            // User-driven load: the right progress shows while the chosen row's
                            // details load.
                            if (assmentid.equals("")) {
                                if (getActivity() != null) {
                                    ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                                    if (rightfragment != null) {
                                        rightfragment.assesse_fragment_progress.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Without a push id, the row of a learning path item's assessment, else the first row, is scrolled to and selected.
                                int lpRow = rowOfAssessmentFromLp();
                                if (lpRow >= 0) {
                                    activity_inbox_list.scrollToPosition(lpRow);
                                    activity_inbox_adapter.setLastSelectedIndex(lpRow);
                                    onItemClick(listanswerSheetsList.get(lpRow), false);
                                } else if ((selectedAnswersheet != null) && (selectedAnswersheet.getAssessmentId().equals(listanswerSheetsList.get(0).getAssessmentId()))) {
                                    if ((selectedAnswersheet != null) && (selectedAnswersheet.getAssessmentId().equals(listanswerSheetsList.get(0).getAssessmentId()))) {
                                        activity_inbox_list.scrollToPosition(0);
                                        activity_inbox_adapter.setLastSelectedIndex(0);
                                        onItemClick(listanswerSheetsList.get(0), false);
                                    } else {
                                        activity_inbox_list.scrollToPosition(pos);
                                        activity_inbox_adapter.setLastSelectedIndex(pos);
                                        onItemClick(listanswerSheetsList.get(pos), false);
                                    }

                                } else {
                                    activity_inbox_list.scrollToPosition(0);
                                    activity_inbox_adapter.setLastSelectedIndex(0);
                                    onItemClick(listanswerSheetsList.get(0), false);
                                }

                            } else {

                                // Change-driven reload: the last selected row is reopened only
                                // when the open sheet is from the changed assessment.
                                if ((selectedAnswersheet != null) && (selectedAnswersheet.getAssessmentId().equals(assmentid))) {
                                    activity_inbox_list.scrollToPosition(pos);
                                    activity_inbox_adapter.setLastSelectedIndex(pos);
                                    onItemClick(listanswerSheetsList.get(pos), false);
                                }

                            }
                        }
                    } else {
                        // No rows: both the right fragment's and the left pane's empty messages
                        // are shown.
                        setNoContentData();
                        setInsideData();
                    }
                    activity_inbox_adapter.notifyDataSetChanged();
                    assesse_progress.setVisibility(View.GONE);
                }
            }


        }
    }

    /** The row of the assessment a learning path's item stored (LearningPathActivity.setAssessmentData), or -1. */
    private int rowOfAssessmentFromLp() {
        String fromLp = LorrobexApplication.getInstance().getAssessmentObjectFromLp();
        if (fromLp != null) {
            try {
                // Reads value.contentData._id from the stored object and returns the first inbox
                // row with that assessmentId; malformed JSON is printed and gives -1.
                String id = new JSONObject(fromLp).getJSONObject("value").getJSONObject("contentData").getString("_id");
                for (int i = 0; i < listanswerSheetsList.size(); i++) {
                    if (id.equals(listanswerSheetsList.get(i).getAssessmentId())) {
                        return i;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Needs a network and visibility. The assessmentChanges and isRefresh flags each suppress the
     * progress overlay for one call and are cleared here, so the next ordinary click shows it
     * again.
     */
    @Override
    public void onItemClick(ListAnswerSheets.Answersheets mListAnswersheets, boolean isScrollToTop) {
        if (Utils.isNetworkAvailable(getActivity(), true)&& isVisibleToUser) {
            if(!assessmentChanges) {
                // A search-driven load ends when its first row is opened, so later loads stop
                // painting the filter icon.
                if(mainSearch){
                    mainSearch=false;
                    isFilterOn=false;
                }
                if (!isRefresh) {
                    Utils.setLocaleProperty(getActivity());
                    ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                    if (rightFragment != null) {
                        rightFragment.assesse_fragment_progress.setVisibility(View.VISIBLE);
                        rightFragment.assesse_fragment_progress.displayText_.setText(getActivity().getResources().getString(R.string.fetching_assessment_details));

                    }
                }else isRefresh=false;
            }else assessmentChanges=false;

            if (mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {

                // Only inbox mode records the selection and fetches details; in outbox mode the
                // click has no further effect here.
                selectedAnswersheet = mListAnswersheets;
                if (isScrollToTop) {
                    if (getActivity() != null) {
                        ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                        if (rightFragment != null && rightFragment.recyclerView != null) {
                            rightFragment.recyclerView.setVisibility(View.GONE);
                            ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);
                            rightFragment.topIndex = 2;
                        }
                    }
                }

                // Cancelling the previous detail fetch keeps a slower, older reply from replacing
                // the details of this row.
                if (activityByIdTask != null)
                    activityByIdTask.cancel(true);
                showSelectedInboxData(mListAnswersheets, null);
            }
        }
    }

    /**
     * Outbox rows load the per-user report; inbox rows load the full assessment by assessmentId
     * and pass the raw reply on.
     */
    private void showSelectedInboxData(final ListAnswerSheets.Answersheets answersheets, final AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj s_assessmentObj) {
        if (isVisibleToUser ) {
            Utils.isNetworkAvailable(getActivity(), true);
            if (mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {
               callAssignedassesmentuserreport(s_assessmentObj);
            } else {
                    activityByIdTask = new GetActivityByIdTask(answersheets.getAssessmentId(), new GetActivityByIdTask.GetActivityByIdTaskResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {

                                JSONObject jsonobject = new JSONObject(response);
                                // The parsed assessment is stored in the application; if parsing
                                // fails, the raw response still goes to showSelectedActivity
                                // below.
                                LorrobexApplication.getInstance().setTempQuestion(jsonobject);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                                showSelectedActivity(answersheets, response, null);

                        }

                        @Override
                        public void onFailure() {
                            // A failed fetch shows the right side's empty state, hides both
                            // progress bars and shows a failure toast.
                            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                                ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                                rightFragment.no_content_text_image.setVisibility(View.VISIBLE);
                                rightFragment.no_content_text_image.setText(getActivity().getResources().getString(R.string.assessment_icon));
                                rightFragment.no_content_text.setVisibility(View.VISIBLE);
                                rightFragment.no_content_text.setText(getActivity().getResources().getString(R.string.no_content_to_show));
                                rightFragment.recyclerView.setVisibility(View.GONE);
                                assesse_progress.setVisibility(View.GONE);
                                rightFragment.assesse_fragment_progress.setVisibility(View.GONE);
                                if (getActivity().getResources() != null) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.activity_content_failure), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }, ((LorrobexApplication) getActivity().getApplication()).getNASToken());
                    activityByIdTask.execute();
            }
        }
    }

    /**
     * Final step of every selection: sets the title bar, stores the selection in the application
     * and gives the right fragment the data. Null arguments show the left pane's empty text.
     */
    private void showSelectedActivity(ListAnswerSheets.Answersheets answersheets, String response,
            AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj s_assessmentObj) {
        try {
            if (isVisibleToUser) {
                String activityName = "";
                if (mExamModuleContent == ActivityContent.ASSESSMENT_INBOX) {
                    if (answersheets != null) {
                        activityName = answersheets.getAssessmentName();
                    } else {
                        activity_inbox_list.setVisibility(View.GONE);
                        setInsideData();
                    }
                } else {
                    activity_outbox_list.setVisibility(View.VISIBLE);
                    noContentText.setVisibility(View.GONE);
                    if (s_assessmentObj.getName() != null) {
                        activityName = s_assessmentObj.getName();
                    } else {
                        activity_outbox_list.setVisibility(View.GONE);
                        setInsideData();
                    }
                }
                ((MainActivity) getActivity()).setActivityNameAndShowMoreButton(activityName, mExamModuleContent);
                // Both selected values are stored in the application even when one is null, so the
                // inactive mode's selection is cleared.
                ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                ((LorrobexApplication) getActivity().getApplication()).setSelectedAnswerSheet(answersheets);
                ((LorrobexApplication) getActivity().getApplication()).setSelectedAssessmentsObj(s_assessmentObj);
                if (mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {
                    try {
                        // Outbox details are shown only if the report has users. Example:
                        // {"data":{"assignedAssessmentUserReport":[]}} gives length 0, so the
                        // empty state and a failure toast appear.
                        if (new JSONObject(response).getJSONObject("data").getJSONArray("assignedAssessmentUserReport").length() > 0) {
                            if (rightFragment != null)
                                rightFragment.showActivityDetails(answersheets, mExamModuleContent, response, s_assessmentObj);
                            if (activity_outbox_short_info_adapter != null && activity_outbox_short_info_adapter.getItemCount() == 0)
                                ((MainActivity) getActivity()).setHideMoreButton();
                        } else if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                            rightFragment.no_content_text_image.setVisibility(View.VISIBLE);
                            rightFragment.no_content_text_image.setText(getActivity().getResources().getString(R.string.assessment_icon));
                            rightFragment.no_content_text.setVisibility(View.VISIBLE);
                            rightFragment.no_content_text.setText(getActivity().getResources().getString(R.string.no_content_to_show));
                            rightFragment.recyclerView.setVisibility(View.GONE);
                            rightFragment.assesse_fragment_progress.setVisibility(View.GONE);
                            assesse_progress.setVisibility(View.GONE);
                            if (getActivity().getResources() != null) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.activity_content_failure), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("JSONException", e.getMessage());
                    }
                } else if (rightFragment != null) {
                    rightFragment.showActivityDetails(answersheets, mExamModuleContent, response, s_assessmentObj);
                }
                // The learning path's stored assessment is cleared after one use, so
                // rowOfAssessmentFromLp applies to a single load.
                LorrobexApplication.getInstance().setAssessmentObjectFromLp(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces selectedAnswersheet with the sheet in the "updateData" extra on a pool thread; a
     * JSONException is printed and the old selection kept.
     */
    private class updateData extends AsyncTask<Void, Void, Void> {
        String mUpdateData;
        public updateData(String result) {
            mUpdateData = result;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
               JSONObject mJsonObject = new JSONObject(mUpdateData);
               selectedAnswersheet = new Gson().fromJson(mJsonObject.toString(), ListAnswerSheets.Answersheets.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reopens the given inbox sheet's details; a null sheet is ignored.
     */
    private void updateRightSideContent(ListAnswerSheets.Answersheets mListAnswerSheetsSelect) {
        if (mListAnswerSheetsSelect != null) {
            showSelectedInboxData(mListAnswerSheetsSelect, null);
        }
    }

    /**
     * Requests the per-user report of an outbox assessment; success passes the raw reply to
     * showSelectedActivity, failure shows the empty state and a toast.
     */
    private void callAssignedassesmentuserreport(final AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj s_assessmentObj) {
        new GetassignedAssessmentUserReportTask(s_assessmentObj.get_id(), "query assignedAssessmentUserReport ($assessmentId:String){\n      assignedAssessmentUserReport (where:{assessmentId:$assessmentId})\n      {\n        _id\n        userId\n        userName\n        status\n        score\n    }}", new GetassignedAssessmentUserReportTask.GetActivityByIdTaskResponseListener() {
            @Override
            public void onSuccess(String response) {

                showSelectedActivity(null, response, s_assessmentObj);

            }

            @Override
            public void onFailure() {
                if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                    rightFragment.no_content_text_image.setVisibility(View.VISIBLE);
                    rightFragment.no_content_text_image.setText(getActivity().getResources().getString(R.string.assessment_icon));
                    rightFragment.no_content_text.setVisibility(View.VISIBLE);
                    rightFragment.no_content_text.setText(getActivity().getResources().getString(R.string.no_content_to_show));
                    rightFragment.recyclerView.setVisibility(View.GONE);
                    rightFragment.assesse_fragment_progress.setVisibility(View.GONE);
                    assesse_progress.setVisibility(View.GONE);
                    if (getActivity().getResources() != null) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.activity_content_failure), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, ((LorrobexApplication) getActivity().getApplication()).getNASToken()).execute();
    }

    @Override
    public void completedtests(boolean completed) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onClickPositive(String Id, final EditText editText) {

    }

    /**
     * When shown on topIndex 2 after the view exists, flags are reset, tags hidden and the current
     * tab reloaded. Otherwise doOnAttach defers setDefaultList to onAttach.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && getActivity() != null && isFragmentLoaded && topIndex == 2) {
            // On the first visible pass, or when the application asks for it, tab 0 is selected
            // and the application's flag cleared.
            if (LorrobexApplication.getInstance().getSelectedCalled() || loadFirstFragment) {
                tabSelection = 0;
                loadFirstFragment = false;
                LorrobexApplication.getInstance().setSelectedCalled(false);
                activityTabs.getTabAt(tabSelection).select();
            }
            isScrollbabar=false;
            isFilterOn=false;
            if (getActivity() != null) {
                ContainerFragment rightfragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                if (rightfragment != null) {
                    if (isVisibleToUser)
                        rightfragment.topIndex = 2;
                    rightfragment.recyclerView.setVisibility(View.GONE);
                }
            }
            if (notification_Tag.getVisibility() == View.VISIBLE)
                notification_Tag.setVisibility(View.GONE);
            if (notification_Tag_outbox.getVisibility() == View.VISIBLE)
                notification_Tag_outbox.setVisibility(View.GONE);

            // Reloads the current tab from page 1 each time the fragment becomes visible.
            loadData();
            doOnAttach = false;
        } else {
            doOnAttach = true;
        }

    }

    /**
     * Clears the inbox filter and reloads the selected tab from page 1. Each list is cleared first
     * because results are appended.
     */
    private void loadData() {
        onwername="";
        assementname="";
        status3=false;
        // The popup's text fields are cleared so it does not show a filter that loadData has
        // dropped.
        if(assesmentFilterPopup!=null)
            assesmentFilterPopup.clearSearchText();

        isScrollbabar=false;
        if (tabSelection == 0) {
            mExamModuleContent = ActivityContent.ASSESSMENT_INBOX;
            tabSelection=0;
            activity_inbox_list.setVisibility(View.VISIBLE);
            activity_outbox_list.setVisibility(View.GONE);

        } else {
            activity_inbox_list.setVisibility(View.GONE);
            activity_outbox_list.setVisibility(View.VISIBLE);
            tabSelection=1;
            mExamModuleContent = ActivityContent.ASSESSMENT_OUTBOX;
        }
            ((MainActivity) getActivity()).setActivityNameA("", mExamModuleContent);

            if (mExamModuleContent == ActivityContent.ASSESSMENT_OUTBOX) {
                if (Utils.isNetworkAvailable(getContext(), true)) {

                    assesse_progress.setVisibility(View.VISIBLE);
                    // The outbox list is cleared only when online, so offline the loaded rows
                    // stay; the inbox below is cleared before the network check, so offline it
                    // shows the empty state.
                    if(activityDetailsDataTotalList!=null) activityDetailsDataTotalList.clear();
                    outbox_pageIndex=1;
                    assignedAssessments_alis_outBoxDataTask = new AssignedAssessments_ALIS_OutBoxData(prepareOutBoxRequestData());
                    assignedAssessments_alis_outBoxDataTask.execute();

                } else {

                    if (activityDetailsDataTotalList.isEmpty()) {
                        setNoContentData();
                        setInsideData();
                    }
                }
            } else {
                if (listanswerSheetsList != null)
                    listanswerSheetsList.clear();
                if (Utils.isNetworkAvailable(getContext(), true)) {
                    // Reset only when online; offline the old page number stays, though the list
                    // is already empty.
                    pageIndex = 1;
                    assesse_progress.setVisibility(View.VISIBLE);
                    listAnswersheetTask = new getListAnswersheet(prepareRequestData(),"");
                    listAnswersheetTask.execute();

                } else {
                    if (listanswerSheetsList.isEmpty())
                        setNoContentData();
                }
            }
    }

    /**
     * Runs the deferred setDefaultList when the fragment was made visible before it could load.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (doOnAttach && isVisibleToUser) {
            setDefaultList();
            doOnAttach = false;
        }
    }


    /**
     * Loads the right side for the current tab; for a bottom navigation index other than 1, the
     * right fragment's old assessment data is cleared as well.
     */
    public void setDefaultList() {
        if(isVisibleToUser) {
            loadContentOnTabSelect();
            if(bottomNavIndex!=1) {
                if (getActivity() != null && isVisibleToUser ) {
                    ContainerFragment rightFragment = (ContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("rightfragment");
                    if (rightFragment != null) {
                        rightFragment.clearActivityOldData();

                    }
                }
            }
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClickNegative(EditText editText) {

    }


    /**
     * Sends one GraphQL query with the given token. assessmentId is the assessment the query concerns.
     * doInBackground returns null on any failure, and onPostExecute then does nothing, not even
     * hiding the progress bar.
     */
    public class assessmentChanges extends AsyncTask<Void, Void, String> {
        /**
         * barrerToken is passed in rather than read at send time, so the task uses the token
         * current when it was created.
         */
        private String json, barrerToken, assessmentId;
        private final boolean outBoxUpdate;

        /**
         * The three-argument form is for inbox changes; only the "u" outbox path passes true.
         */
        public assessmentChanges(String json, String assessmentId, String token) {
            this(json, assessmentId, token, false);
        }

        public assessmentChanges(String json, String assessmentId, String token, boolean outBoxUpdate) {
            this.json = json;
            this.barrerToken = token;
            this.assessmentId = assessmentId;
            this.outBoxUpdate = outBoxUpdate;
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "";
            BasicHttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 600000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 600000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            BasicHttpContext localContext = new BasicHttpContext();
            try {
                StringEntity entity = new StringEntity(json);
                HttpPost httpPost = new HttpPost(APIClient.getServerUrl("https://gql.example/graphql"));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Authorization", "Bearer " + barrerToken);
                httpPost.setEntity(entity);
                response = AssessementUtil.getASCIIContentFromEntity(httpClient.execute(httpPost, localContext).getEntity());
            } catch (Exception e) {
                e.getLocalizedMessage();
                // Any failure, including an unreachable server, returns null and the reply is
                // ignored in onPostExecute.
                return null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                // Tells the next onItemClick that the click comes from this reply, so it skips the
                // progress overlay once.
                assessmentChanges=true;
                try {
                    JSONObject mJsonArray = new JSONObject(result).getJSONObject("data");
                    // Outbox update: the status row is replaced, the report reloaded if it is the
                    // open assessment, and "endeaxm" sent with the stored update ids.
                    if (outBoxUpdate) {
                        JSONObject mJsonObj = mJsonArray.getJSONObject("assignedAssessmentStatusById");
                        AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj obj = new Gson().fromJson(mJsonObj.toString(), AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj.class);
                        // Replaces the matching row in the loaded outbox list.
                        findIndexandUpdateIndex(obj);
                        if ((selectedanswersheetsoutbox.get_id().equals(obj.get_id()))) {
                            callAssignedassesmentuserreport(obj);

                        }
                        Intent intent1 = new Intent();
                        intent1.setAction("endeaxm");
                        intent1.putExtra("key", "endexam");
                        intent1.putExtra("updatechangesObject", updatechangesObject.toString());
                        getActivity().sendBroadcast(intent1);

                    } else {
                        if (mJsonArray.has("assessmentChanges")) {
                            JSONObject mJsonArray1 = mJsonArray.getJSONObject("assessmentChanges");

                            if ((selectedAnswersheet != null) && (selectedAnswersheet.getAssessmentId().equals(assessmentId))) {
                                // startAssessment and its negation are both tested, so the reload
                                // runs whenever all five keys read as booleans; a missing key
                                // throws and is logged below.
                                if (mJsonArray1.getBoolean("revealFeedBack") || mJsonArray1.getBoolean("revealScore") || mJsonArray1.getBoolean("startAssessment") || (!mJsonArray1.getBoolean("startAssessment")) || mJsonArray1.getBoolean("endAssessment")) {
                                    updateOrResetData(selectedAnswersheet, mJsonArray1.getBoolean("revealFeedBack"));
                                }
                            } else {
                                // A change for an assessment that is not open reloads the inbox at
                                // the current page with that id, appending to the list; the reply
                                // reselects only if the open sheet matches it.
                                if (Utils.isNetworkAvailable(getContext(), true)) {
                                    listAnswersheetTask = new getListAnswersheet(prepareRequestData(),assessmentId);
                                    listAnswersheetTask.execute();
                                } else {
                                    if (listanswerSheetsList.isEmpty())
                                        setNoContentData();
                                }

                            }
                        }
                        // A sheet fetched by id replaces its row, becomes the selection and its
                        // details are reloaded without feedback revealed.
                        if (mJsonArray.has("listAnswerSheetById")) {
                            JSONObject mJsonArray2 = mJsonArray.getJSONObject("listAnswerSheetById");
                            ListAnswerSheets.Answersheets answersheets = new Gson().fromJson(mJsonArray2.toString(), ListAnswerSheets.Answersheets.class);
                            findIndexandUpdateIndexInbox(answersheets);
                            selectedAnswersheet = answersheets;
                            if ((selectedAnswersheet != null) && (selectedAnswersheet.getAssessmentId().equals(answersheets.getAssessmentId()))) {


                                updateOrResetData(answersheets, false);
                            }
                        }
                    }
                } catch (final JSONException e) {
                    Log.e("assessmeentId", "JSONExceptionesult" + e.getMessage());
                    e.printStackTrace();
                }
                // Hidden after any parsed reply, including one that hit a JSONException.
                assesse_progress.setVisibility(View.GONE);
            }

        }

        /**
         * Reloads the assessment through Retrofit, shows it for the given sheet, then tells any
         * exam preview screen the sheet's status and whether feedback is revealed. Retrofit
         * delivers these callbacks on the main thread on Android.
         */
        private void updateOrResetData(final ListAnswerSheets.Answersheets sheets,final boolean revealFeedBack) {
            APIInterface mAPIInterface = APIClient.getClient("https://gql.example/").create(APIInterface.class);
            JsonObject jsonObject = new JsonObject();
            try {
                // The assessment id is placed directly inside the query string instead of as a
                // variable.
                jsonObject.addProperty("query", " query GET_ASSESSMENT_BY_ID {assessmentById \n      (where : {assessmentId : \"" + sheets.getAssessmentId() + "\"}){_id name isApprovedExam revealFeedBack passPercent security thumbnail active  questions users title subTitle examCode marks modeType instructions timeDuration startAssessment endAssessment  fromDateTime language onSpotFeedback revealScore}}");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAPIInterface.doGetAssignedAssessementReport(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject mJsonArray = new JSONObject(response.body().toString()).getJSONObject("data").getJSONObject("assessmentById");
                            // Stored before showSelectedActivity so the right side reads the fresh
                            // questions.
                            LorrobexApplication.getInstance().setTempQuestion(mJsonArray);
                            lorrobexApplication.setSelectedAnswerSheet(sheets);
                            showSelectedActivity(sheets, mJsonArray.toString(), null);


                            // A new object replaces any ids left by an outbox update; the
                            // broadcast carries only status and the feedback flag.
                            updatechangesObject = new JSONObject();
                            try {
                                updatechangesObject.put("status",sheets.getStatus());
                                updatechangesObject.put("revealFeedBack",revealFeedBack);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The preview is told to finish unless feedback is revealed and the
                            // user has already tapped view feedback.
                            if(!(revealFeedBack&&lorrobexApplication.getViewFeedBackClick())) {
                                        Intent intent1 = new Intent();
                                        intent1.setAction("app.calronia.manahij.finishExampreview");
                                        intent1.putExtra("updatechangesObject", updatechangesObject.toString());
                                        getActivity().sendBroadcast(intent1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // The failure is logged; the network check may inform the user, and the
                    // details stay as they were.
                    Log.e("Activity", "Response Error" + t.getMessage());
                    Utils.isNetworkAvailable(getActivity(), true);
                }
            });


        }

        /**
         * Replaces the outbox row whose _id, usercount and name all equal the fetched object's,
         * keeping its position. If usercount differs, the row stays as it was. The adapter is
         * notified only when the open assessment is the one replaced.
         */
        private void findIndexandUpdateIndex(AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj obj) {

            int index = 0;
            boolean isThere = false;
            if ((activityDetailsDataTotalList != null) && (!activityDetailsDataTotalList.isEmpty()))
                for (AssignedAssessmentsData.AssignedAssessmentsStatus.AssessmentsObj papyrus : activityDetailsDataTotalList) {
                    if ((papyrus.get_id().equals(obj.get_id())) && (papyrus.getUsercount().equals(obj.getUsercount())) && (papyrus.getName().equals(obj.getName()))) {
                        activityDetailsDataTotalList.remove(index);
                        activityDetailsDataTotalList.add(index, obj);
                        isThere = true;
                        break;
                    }
                    index++;
                }

            if (isThere) {
                if ((selectedanswersheetsoutbox.get_id().equals(obj.get_id()))) {
                    activity_outbox_list.getAdapter().notifyItemChanged(index);
                }
            }

        }

    }

    /**
     * assessmentName may be "nostring" to clear the name filter.
     * status adds status 3. The inbox reloads from page 1 after the list is cleared.
     */
    @Override
    public void filterCallBack(String ownerName, String assessmentName, boolean status) {
        // Filter values are stored first; prepareRequestData reads them when the request below is
        // built.
        onwername=ownerName;
        assementname=assessmentName;
        status3=status;
        // Example: ("Ali", "Quiz", true) turns the filter on and adds status 3; ("", "nostring",
        // false) turns it off and empties the name.
        if(!assessmentName.equals("nostring")) {
            isFilterOn = true;
        }
        else {
            isFilterOn = false;
            assementname="";
        }
        pageIndex=1;
        if (Utils.isNetworkAvailable(getContext(), true)) {
            // Brought to front so the progress bar stays above the list while the filtered reload
            // runs.
            assesse_progress.bringToFront();
            assesse_progress.setVisibility(View.VISIBLE);
            // Cleared before the request because getListAnswersheet appends, so the filtered page
            // replaces the old rows instead of joining them.
            if(listanswerSheetsList!=null)
                listanswerSheetsList.clear();
            listAnswersheetTask = new getListAnswersheet(prepareRequestData(),"");
            listAnswersheetTask.execute();
        } else {
            if (listanswerSheetsList.isEmpty())
                setNoContentData();
        }
    }
}
