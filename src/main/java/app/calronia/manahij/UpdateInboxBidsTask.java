/*
 * Hands a Firestore query snapshot's document changes to MainActivity.doUpdateIntoInboxBidsDoc on
 * a background thread and keeps the count it returns. On the main thread it then starts
 * MainActivity's ParsePublicExports task with the properties map, the public inbox docs and that
 * count. onPostExecute reads the count from the InboxCount field rather than from its parameter,
 * and both hold the same value.
 */
package app.calronia.manahij;

import android.os.AsyncTask;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.List;

class UpdateInboxBidsTask extends AsyncTask<Void, Void, Integer> {
    int InboxCount;
    final QuerySnapshot documentSnapshots;
    final MainActivity mainActivity;
    UpdateInboxBidsTask(MainActivity mainActivity, QuerySnapshot documentSnapshots) {
        this.mainActivity = mainActivity;
        this.documentSnapshots = documentSnapshots;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        List<DocumentChange> documentChanges = documentSnapshots.getDocumentChanges();
        InboxCount = mainActivity.doUpdateIntoInboxBidsDoc(documentChanges);
        return InboxCount;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        // properties is still null if the document load produced no data; an empty map is passed
        // in that case.
        if (mainActivity.properties == null) {
            mainActivity.properties = new HashMap<String, Object>();
        }
        // THREAD_POOL_EXECUTOR lets the parse run alongside other tasks instead of queuing behind
        // them on AsyncTask's default serial executor.
        mainActivity.new ParsePublicExports(mainActivity.properties, mainActivity.publicInboxDocs, InboxCount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
