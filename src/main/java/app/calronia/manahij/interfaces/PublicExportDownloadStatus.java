/*
 * Two callbacks: a download result carrying the export item, an NPage, a BookDataModel and a
 * success flag, and a node selection.
 */
package app.calronia.manahij.interfaces;

import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.recyclertreeview.TreeNode;
import page.BookDataModel;
import page.NPage;

public interface PublicExportDownloadStatus {
    void onEnrichmentDownloadCompleted(PublicExportUserModel.PublicExportUserItem publicExportUserItem, NPage page, BookDataModel bookDataModel, boolean downloadSuccess);

    /**
     * This TreeNode is the recyclertreeview type, not the treeview_library one that NodeSelection
     * uses.
     */
    void publicEnrichmentPageSelect(TreeNode node);
}
