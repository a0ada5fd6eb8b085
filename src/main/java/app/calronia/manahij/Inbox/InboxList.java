/*
 * Container for three lists of inbox data: inbox and outbox entries as InBoxDoc, and a newer inbox
 * list of network ExportsMin records. Each field starts as an empty list, but the setters accept
 * null.
 */
package app.calronia.manahij.Inbox;

import app.calronia.manahij.networkresponse.InboxImportsResponse;

import java.util.ArrayList;

public class InboxList {
    ArrayList<InBoxDoc> exportInboxDocs = new ArrayList<InBoxDoc>();
    ArrayList<InBoxDoc> exportOutboxDocs = new ArrayList<InBoxDoc>();
    ArrayList<InboxImportsResponse.ExportsMin> exportInboxDocsNew = new ArrayList<InboxImportsResponse.ExportsMin>();

    public ArrayList<InBoxDoc> getExportOutboxDocs() {
        // Only this getter replaces a null list with a fresh empty one, so the outbox list stays
        // usable after a null was set. The other getters return null as stored.
        if (exportOutboxDocs == null) {
            exportOutboxDocs = new ArrayList<InBoxDoc>();
        }
        return exportOutboxDocs;
    }

    public void setExportOutboxDocs(ArrayList<InBoxDoc> exportOutboxDocs) {
        this.exportOutboxDocs = exportOutboxDocs;
    }

    public ArrayList<InBoxDoc> getExportInboxDocs() {
        return exportInboxDocs;
    }

    public void setExportInboxDocs(ArrayList<InBoxDoc> exportInboxDocs) {
        this.exportInboxDocs = exportInboxDocs;
    }

    public ArrayList<InboxImportsResponse.ExportsMin> getExportInboxDocsNew() {
        return exportInboxDocsNew;
    }

    public void setExportInboxDocsNew(ArrayList<InboxImportsResponse.ExportsMin> exportInboxDocsNew) {
        this.exportInboxDocsNew = exportInboxDocsNew;
    }
}
