/*
 * Rebuilds the per-state student buckets for assessment maps already in hand, reading answer
 * sheets from the local database in the background. The updated maps are returned to the same
 * listener type that GetActivitiesForCurrentUserTask uses. Unlike that task, it keeps assessments
 * whose bucket list is empty, drops only those that get null, and never calls onFailure.
 */
package app.calronia.manahij.activitymodule;

import android.os.AsyncTask;

import com.couchbase.lite.CouchbaseMain;

import java.util.ArrayList;
import java.util.Map;

public class ParseOutBoxDocs extends AsyncTask<Void,Void, ArrayList<Map<String,Object>>> {

    private GetActivitiesForCurrentUserTask.GetAllActivitiesTaskResponse mGetAllActivitiesTaskResponse;

    ArrayList<Map<String,Object>> data;
    public CouchbaseMain couchbaseMain;

    public ParseOutBoxDocs(GetActivitiesForCurrentUserTask.GetAllActivitiesTaskResponse mGetAllActivitiesTaskResponse, CouchbaseMain couchbaseMain, ArrayList<Map<String, Object>> activityDocs) {
        this.mGetAllActivitiesTaskResponse = mGetAllActivitiesTaskResponse;
        data = new ArrayList<>();
        // Only the outer list is copied. The maps are shared, so the put in doInBackground also
        // changes the caller's maps.
        data.addAll(activityDocs);
        this.couchbaseMain = couchbaseMain;
    }

    @Override
    protected ArrayList<Map<String, Object>> doInBackground(Void... voids) {
        ArrayList<Map<String,Object>> parsedDocs = new ArrayList<>();
        for (int i=0;i<data.size();i++){

            Map<String,Object> activityDoc  = data.get(i);
            ArrayList<ActivityDetails> assessmentFullInfo = GetActivitiesForCurrentUserTask.getActivityFullInfo(activityDoc, this.couchbaseMain);
            if (assessmentFullInfo==null){
                continue;
            }else{
                activityDoc.put("assessmentfullinfo",assessmentFullInfo);
                parsedDocs.add(activityDoc);
            }

        }
        return parsedDocs;
    }

    @Override
    protected void onPostExecute(ArrayList<Map<String, Object>> maps) {
        super.onPostExecute(maps);
        if (mGetAllActivitiesTaskResponse!=null) {
            mGetAllActivitiesTaskResponse.onSuccess(maps);
        }
    }
}
