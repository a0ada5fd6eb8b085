/*
 * Copies the data of a finished Firestore document fetch into MainActivity's outboxProperties on a
 * background thread, only if that map is still null, and then, on the main thread, starts
 * MainActivity's outbox collection subscription. The subscription therefore starts only after the
 * load has been attempted.
 */
package app.calronia.manahij;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class LoadOutboxPropertiesTask extends AsyncTask<Void, Void, Void> {
    final MainActivity mainActivity;
    final Task task;

    LoadOutboxPropertiesTask(MainActivity mainActivity, Task task) {
        this.mainActivity = mainActivity;
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (mainActivity.outboxProperties == null) {
            if (task.getResult() != null) {
                DocumentSnapshot document = (DocumentSnapshot) task.getResult();
                mainActivity.outboxProperties = document.getData();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mainActivity.subscribeToPubliExportOutboxCollection();
    }
}
