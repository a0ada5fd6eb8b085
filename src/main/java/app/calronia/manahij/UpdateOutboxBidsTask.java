/*
 * Hands a Firestore snapshot's outbox changes to MainActivity.doUpdateIntoOutboxBidsDoc on a
 * background thread. On the main thread it then parses outboxProperties and publicOutBoxDocs
 * through manager.parsePublicInboxDocument and merges the resulting docs into inboxData's export
 * outbox list. That list is created on the first run and extended on later ones.
 */
package app.calronia.manahij;

import android.os.AsyncTask;

import app.calronia.manahij.Inbox.InBoxDoc;
import app.calronia.manahij.Inbox.InboxList;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class UpdateOutboxBidsTask extends AsyncTask<Void, Void, Integer> {
    int InboxCount;
    final QuerySnapshot documentSnapshots;
    final MainActivity mainActivity;
    UpdateOutboxBidsTask(MainActivity mainActivity, QuerySnapshot documentSnapshots) {
        this.mainActivity = mainActivity;
        this.documentSnapshots = documentSnapshots;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        List<DocumentChange> documentChanges = documentSnapshots.getDocumentChanges();
        InboxCount = mainActivity.doUpdateIntoOutboxBidsDoc(documentChanges);
        return InboxCount;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        // An empty map is used when no outbox properties were loaded, so the parser always
        // receives a map.
        if (mainActivity.outboxProperties == null) {
            mainActivity.outboxProperties = new HashMap<String, Object>();
        }
        if (mainActivity.inboxData == null) {
            // First run: the parser's result, read through getExportInboxDocs, is copied into the
            // new InboxList's outbox list.
            mainActivity.inboxData = new InboxList();
            mainActivity.inboxData.getExportOutboxDocs().addAll(mainActivity.manager.parsePublicInboxDocument(mainActivity.outboxProperties, mainActivity.publicOutBoxDocs).getExportInboxDocs());
        } else if (mainActivity.inboxData != null) {
            ArrayList<InBoxDoc> inboxDocList = mainActivity.manager.parsePublicInboxDocument(mainActivity.outboxProperties, mainActivity.publicOutBoxDocs).getExportInboxDocs();
            for (InBoxDoc item : inboxDocList) {
                // contains relies on InBoxDoc's equals. For a doc already present, its export
                // books are appended to every listed doc whose bookId matches the new doc's book
                // bId; for example, a parsed doc for book "b1" with two export books adds both to
                // the listed "b1" doc. Any other doc is appended at the end.
                if (mainActivity.inboxData.getExportOutboxDocs().contains(item)) {
                    for (InBoxDoc doc : mainActivity.inboxData.getExportOutboxDocs()) {
                        if (item.getBook().getbId().equals(doc.getBookId())) {
                            doc.getExportBooks().addAll(item.getExportBooks());
                        }
                    }
                } else {
                    mainActivity.inboxData.getExportOutboxDocs().add(item);
                }
            } // end of for
        } // end of else if
    }
}
