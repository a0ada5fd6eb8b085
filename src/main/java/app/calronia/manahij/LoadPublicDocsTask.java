/*
 * Fills MainActivity's properties from a finished Firestore document fetch on a background thread
 * when that map is still null, and in either case recomputes publicDocs from it through
 * manager.getInboxCount. When that is done, the main thread starts the inbox collection
 * subscription.
 */
package app.calronia.manahij;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class LoadPublicDocsTask extends AsyncTask<Void, Void, Void> {
    final MainActivity mainActivity;
    final Task task;


    LoadPublicDocsTask(MainActivity mainActivity, Task task) {
        this.mainActivity = mainActivity;
        this.task = task;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        if (mainActivity.properties == null) {
            if (task.getResult() != null) {
                DocumentSnapshot document = (DocumentSnapshot) task.getResult();
                mainActivity.properties = document.getData();
            }
            // Checked again because the fetch may yield no document data, which leaves properties
            // null and publicDocs unchanged.
            if (mainActivity.properties != null) {
                mainActivity.publicDocs = mainActivity.manager.getInboxCount(mainActivity.properties);
            }
        } else {
            mainActivity.publicDocs = mainActivity.manager.getInboxCount(mainActivity.properties);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mainActivity.subscribeToPubliExportInboxCollection();
    }
}
