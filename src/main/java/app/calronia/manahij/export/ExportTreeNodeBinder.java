package app.calronia.manahij.export;

import android.content.Context;

import app.calronia.manahij.Inbox.EnrichementDownloadNew;
import app.calronia.manahij.networkresponse.InboxDetailResponse;
import app.calronia.manahij.networkresponse.InboxImportsResponse;

import java.util.ArrayList;

/**
 * The earlier name of the inbox/outbox export binder. It is the same binder as
 * ExportTreeNodeBinderNew, so ExportTreeNodeBinder.ViewHolder is that binder's row holder and a
 * holder handed on under either name is the same row.
 */
public class ExportTreeNodeBinder extends ExportTreeNodeBinderNew {

    public ExportTreeNodeBinder(Context context, boolean isArabic, boolean isFromOutbox, InboxImportsResponse.ExportsMin selectedDocNew,
                                ArrayList<InboxDetailResponse.ExportsByPublishId> arrayListExportsById,
                                ExportDownloadCallback exportDownloadCallback, EnrichementDownloadNew enrichTask) {
        super(context, isArabic, isFromOutbox, selectedDocNew, arrayListExportsById, exportDownloadCallback, enrichTask);
    }
}
