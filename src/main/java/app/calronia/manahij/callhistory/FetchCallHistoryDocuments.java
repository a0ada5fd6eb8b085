/*
 * Turns the documents of a finished Firestore query into call history objects on a background
 * thread and stamps each with one status chosen by the caller. It then hands the list to a
 * listener on the main thread. The query task must already be complete, because the background
 * step reads its result directly.
 */
package app.calronia.manahij.callhistory;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class FetchCallHistoryDocuments extends AsyncTask<Void, Void, Void> {

    ArrayList<CallHistoryDocument> callHistoryDocuments;
    CallHistoryEventsListener callHistoryEventsListener;
    Task<QuerySnapshot> task;
    CallStatus callStatus;
    public interface CallHistoryEventsListener {
        void onCallHistoryFetchSuccess(ArrayList<CallHistoryDocument> historyDocuments);
    }

    public FetchCallHistoryDocuments(CallHistoryEventsListener callHistoryEventsListener,
                                     Task<QuerySnapshot> task, CallStatus callStatus) {
        this.callHistoryEventsListener = callHistoryEventsListener;
        this.callHistoryDocuments = new ArrayList<>();
        this.task = task;
        this.callStatus = callStatus;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Gson gson = new Gson();
        // Each document goes from a map to JSON text to a Gson object. One that fails to convert
        // is logged and skipped, so the list can be shorter than the query result.
        for (QueryDocumentSnapshot snapshot : task.getResult()) {
            try {
                JSONObject jsonObject = new JSONObject(snapshot.getData());
                CallHistoryDocument callHistoryDocument = gson.fromJson(jsonObject.toString(), CallHistoryDocument.class);
                // The caller's status replaces whatever status the stored data held.
                callHistoryDocument.setCallStatus(callStatus);
                callHistoryDocuments.add(callHistoryDocument);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The list is delivered even when empty.
        if (callHistoryEventsListener != null) callHistoryEventsListener.onCallHistoryFetchSuccess(callHistoryDocuments);
    }
}
