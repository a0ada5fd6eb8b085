/*
 * Fetches the current user's assigned assessments from a GraphQL endpoint in the background, then
 * enriches each one with per-student progress read from the local Couchbase Lite database.
 * doInBackground posts the query with the bearer token, parses
 * data.getAssignedAssessments.assessments into maps and calls getActivityFullInfo on each map.
 * Only maps that yield at least one non-empty state bucket are kept, with the buckets stored under
 * the key assessmentfullinfo. onPostExecute then reports either onFailure or onSuccess with a copy
 * of the kept list. getActivityFullInfo is static, so ParseOutBoxDocs can rebuild the same buckets
 * from maps it already holds.
 */
package app.calronia.manahij.activitymodule;

import app.calronia.manahij.book.fragments.assessementutils.AssessementUtil;
import android.os.AsyncTask;

import app.calronia.manahij.JsonHashMapConvertionUtil;
import app.calronia.manahij.network.APIClient;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivitiesForCurrentUserTask extends AsyncTask<Void, Void, Void> {


    /**
     * Reset to a new list in onPreExecute, so each run starts empty. It is filled on the
     * background thread and read in onPostExecute.
     */
    private ArrayList<Map<String, Object>> mActivityDocs;
    private String mErrorMsg;
    /**
     * Set when any exception escapes the request or the parsing; it decides which callback
     * onPostExecute invokes.
     */
    private boolean mFailed;
    private GetAllActivitiesTaskResponse mGetAllActivitiesTaskResponse;
    private String mToken;
    /**
     * Gives access to the local database whose documents hold each student's answer sheet.
     */
    public CouchbaseMain couchbaseMain;

    public GetActivitiesForCurrentUserTask(String token, GetAllActivitiesTaskResponse getAllActivitiesTaskResponse, CouchbaseMain couchbaseMain) {
        this.mGetAllActivitiesTaskResponse = getAllActivitiesTaskResponse;
        this.mToken = token;
        this.couchbaseMain = couchbaseMain;
    }

    public interface GetAllActivitiesTaskResponse {
        void onSuccess(ArrayList<Map<String, Object>> activityDocs);

        void onFailure();
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mActivityDocs = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... params) {

        //Created HttpParams object
        BasicHttpParams httpParams = new BasicHttpParams();
        //Set the timeout in milliseconds until a connection is established
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 60000);
        //Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data
        HttpConnectionParams.setSoTimeout(httpParams, 10 * 60000);
        // Both timeouts above are 10 × 60000 = 600000 ms, so a stalled connect or a stalled read
        // can each hold this task for up to ten minutes.
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        //Beginning of creation and execution of request
        BasicHttpContext mHttpContext = new BasicHttpContext();

        try {
            JSONObject requestJson = new JSONObject();

            // Of the fields requested for each assessment, getActivityFullInfo reads only
            // questions and users: the questions list for its size, and the users list for each
            // user's answerSheetId.
            requestJson.put("query", "query GET_ASSIGNED_ASSESSMENTS_LIST(\n   $pageIndex: String,\n   $pageSize: String,\n   $columnName: AssessmentColumns,\n   $order: orderByDetailsInCaps)\n   { getAssignedAssessments (where:{pageIndex: $pageIndex, pageSize: $pageSize,columnName:$columnName,order:$order})\n    {\n      totalCount\n      assessments{\n        _id\n        name\n        isApprovedExam\n        revealFeedBack\n        security\n        thumbnail\n        active\n        createdAt\n        modifiedAt\n        questions\n        users\n        revealFeedBack\n        title\n        subTitle\n        marks\n        examCode\n        modeType\n        fromDateTime\n        timeDuration\n        startAssessment\n        endAssessment\n        instructions\n        passPercent\n        questions\n        users\n  }\n}\n}");
            JSONObject variables = new JSONObject();
            // The variables ask for page 1 with up to 100 assessments ordered by createdAt
            // descending; no further pages are requested.
            variables.put("pageIndex", 1);
            variables.put("pageSize", 100);
            variables.put("columnName", "createdAt");
            variables.put("order", "DESC");
            requestJson.put("variables", variables);
            StringEntity requestEntity = new StringEntity(requestJson.toString());
            String urlString = APIClient.getServerUrl("https://api.example/graphql");
            HttpPost httpPost = new HttpPost(urlString);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Authorization", "Bearer " + mToken);
            httpPost.setEntity(requestEntity);
            HttpResponse mHttpResponse = null;
            mHttpResponse = httpClient.execute(httpPost, mHttpContext);
            // The whole response body is read into a string before parsing; the reading is
            // delegated to AssessementUtil.
            String mResponseStr = getASCIIContentFromEntity(mHttpResponse.getEntity());


            // getJSONObject throws if "data" or a nested key is missing. The catch below then
            // stops the loop, and the task reports failure.
            JSONObject mJsonObject = new JSONObject(mResponseStr);
            JSONObject mDataJsonObject = mJsonObject.getJSONObject("data");
            JSONObject mGetAssignedAssessmenJsonyObject = mDataJsonObject.getJSONObject("getAssignedAssessments");
            JSONArray mAssessmentsArray = mGetAssignedAssessmenJsonyObject.getJSONArray("assessments");
            for (int i = 0; i < mAssessmentsArray.length(); i++) {
                Map<String, Object> retMap = JsonHashMapConvertionUtil.jsonToMap(mAssessmentsArray.getJSONObject(i));
                ArrayList<ActivityDetails> assessmentFullInfo = getActivityFullInfo(retMap, couchbaseMain);
                // Assessments with no users get null, and those whose students all fall outside
                // the four states, or whose lookup threw, get an empty list. Both kinds are
                // dropped here.
                if (assessmentFullInfo != null && assessmentFullInfo.size() > 0) {
                    retMap.put("assessmentfullinfo",assessmentFullInfo);
                    // The bucket list goes into the assessment's own map, so receivers find the
                    // raw fields and the buckets together.
                    mActivityDocs.add(retMap);
                }
            }


        } catch (Exception e) {
            // The error is recorded here. onPostExecute then calls onFailure.
            mErrorMsg = e.getLocalizedMessage();
            // Items already added stay in mActivityDocs, but with mFailed set they are never
            // delivered.
            mFailed = true;
        } finally {
            // Runs on success and on failure alike, so the client's connections are always
            // released.
            httpClient.getConnectionManager().shutdown();
        }


        return null;
    }

    /**
     * Groups an assessment's students into up to four ActivityDetails buckets by the status of
     * each student's answer sheet in the local database. It returns null when the users list is
     * empty. When any step throws, it returns an empty list, because the buckets are only added
     * after the loop finishes.
     */
    public static ArrayList<ActivityDetails> getActivityFullInfo(Map<String, Object> docMap, CouchbaseMain couchbaseMain) {
        ArrayList<ActivityDetails> activityDetailsAraayList = new ArrayList<>();

        try {
            ArrayList<String> questions = (ArrayList<String>) docMap.get("questions");
            // Only the number of questions is used, as each student's total.
            int noOfQuestions = questions.size();

            ArrayList<String> anIds = new ArrayList<>();

            ArrayList<HashMap<String, String>> userList = (ArrayList<HashMap<String, String>>) docMap.get("users");
            if (userList.size() == 0)
                return null;
            for (HashMap<String, String> user : userList) {
                anIds.add(user.get("answerSheetId"));
            }

            // Creates one bucket per state, each starting with a count of 0 and its own empty
            // student list; the counts grow as students are added.
            ActivityDetails inactiveActivity = new ActivityDetails(0, "0", new ArrayList<>(), ActivityStudentSubmissionState.INACTIVE.id);
            ActivityDetails submittedActivity = new ActivityDetails(0, "3", new ArrayList<>(), ActivityStudentSubmissionState.SUBMITTED.id);
            ActivityDetails partialActivity = new ActivityDetails(0, "2", new ArrayList<>(), ActivityStudentSubmissionState.PARTIAL.id);
            ActivityDetails writingActivity = new ActivityDetails(0, "1", new ArrayList<>(), ActivityStudentSubmissionState.WRITING.id);

            for (String ansId : anIds) {
                int state = -1;

                // Missing documents, and documents whose map is null, are skipped, so those
                // students appear in no bucket.
                Document answerSheet = couchbaseMain.getmDatabase().getDocument(ansId);
                if (answerSheet == null)
                    continue;
                if (answerSheet.toMap() == null)
                    continue;

                String status = (String) answerSheet.toMap().get("status");
                String userName = (String) answerSheet.toMap().get("userName");

                // Switching on a null status throws NullPointerException. That ends the whole loop
                // through the catch below and yields an empty result.
                switch (status) {
                    case "N/A":
                        state = ActivityStudentSubmissionState.INACTIVE.id;
                        break;
                    case "Left Exam":
                        state = ActivityStudentSubmissionState.PARTIAL.id;
                        break;
                    case "writing...":
                        state = ActivityStudentSubmissionState.WRITING.id;
                        break;
                    case "submitted":
                        state = ActivityStudentSubmissionState.SUBMITTED.id;
                        break;
                    // Any other status leaves state at -1, and the second switch has no case for
                    // -1, so that student is left out.
                    default:
                        state = -1;
                }

                ActivityStudentDetails studentInfo;
                // Ids 3, 1 and 2 are WRITING, PARTIAL and SUBMITTED; these students get a
                // correct-answer count. Students with id 0 (INACTIVE) are recorded with 0 correct.
                switch (state) {
                    case 3:
                    case 1:
                    case 2:
                        studentInfo = new ActivityStudentDetails(userName,
                                0, noOfQuestions, ActivityStudentSubmissionState.PARTIAL.id);
                        // Counts the answers whose result is exactly correct. For results correct,
                        // wrong, correct the count is 2, stored against noOfQuestions as the
                        // total.
                        int actualNoOfCorrectAnswers = 0;
                        ArrayList<HashMap<String, Object>> answers = (ArrayList<HashMap<String, Object>>) answerSheet.toMap().get("answers");
                        for (HashMap<String, Object> answer : answers) {
                            String result = (String) answer.get("result");
                            if (result.equals("correct")) {
                                actualNoOfCorrectAnswers++;
                            }
                        }
                        studentInfo.setNoof_questions_answered_correctly(actualNoOfCorrectAnswers);
                        // The status string, not state, picks the bucket. Any status reaching the
                        // else branch here can only be Left Exam, so that student stays PARTIAL.
                        if (status.equals("submitted")) {
                            studentInfo.setState(ActivityStudentSubmissionState.SUBMITTED.id);
                            submittedActivity.setNoof_students_attending_activity(submittedActivity.getNoof_students_attending_activity() + 1);
                            submittedActivity.getCategory_students().add(studentInfo);
                        } else if (status.equals("writing...")) {
                            studentInfo.setState(ActivityStudentSubmissionState.WRITING.id);
                            writingActivity.setNoof_students_attending_activity(writingActivity.getNoof_students_attending_activity() + 1);
                            writingActivity.getCategory_students().add(studentInfo);
                        } else {
                            partialActivity.setNoof_students_attending_activity(partialActivity.getNoof_students_attending_activity() + 1);
                            partialActivity.getCategory_students().add(studentInfo);
                        }
                        break;
                    case 0:
                        studentInfo = new ActivityStudentDetails(userName,
                                0, noOfQuestions, ActivityStudentSubmissionState.INACTIVE.id);
                        inactiveActivity.setNoof_students_attending_activity(inactiveActivity.getNoof_students_attending_activity() + 1);
                        inactiveActivity.getCategory_students().add(studentInfo);
                        break;
                }
            }
            // Empty buckets are omitted, and the rest keep a fixed order: writing, inactive,
            // submitted, partial. For example, 2 students writing and 1 submitted yields two
            // buckets, writing then submitted.
            if (writingActivity.getNoof_students_attending_activity() > 0)
                activityDetailsAraayList.add(writingActivity);

            if (inactiveActivity.getNoof_students_attending_activity() > 0)
                activityDetailsAraayList.add(inactiveActivity);

            if (submittedActivity.getNoof_students_attending_activity() > 0)
                activityDetailsAraayList.add(submittedActivity);

            if (partialActivity.getNoof_students_attending_activity() > 0)
                activityDetailsAraayList.add(partialActivity);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return activityDetailsAraayList;
    }

    protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        // Exceptions thrown while reading propagate to the catch in doInBackground and mark the
        // task as failed.
        return AssessementUtil.getASCIIContentFromEntity(entity);
    }

    @Override
    protected void onPostExecute(Void response) {
        super.onPostExecute(response);
        // With no listener, the result is discarded.
        if (mGetAllActivitiesTaskResponse != null) {
            if (mFailed) {
                mGetAllActivitiesTaskResponse.onFailure();
                return;
            }
            // The listener gets a shallow copy of the list, so later changes to mActivityDocs do
            // not affect it, although the maps inside are shared.
            mGetAllActivitiesTaskResponse.onSuccess((ArrayList<Map<String, Object>>) mActivityDocs.clone());
        }
    }
}
