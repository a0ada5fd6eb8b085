package app.calronia.manahij.publicexport;

import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.store.models.DocumentBook;

/**
 * Handed to PublicExportTreeNodeBinder by the list that shows the public exports: refreshAdapter
 * redraws the list after an item changed at that position, downloadEnrichments starts the
 * download of one public export into the given book.
 */
public interface RefreshAdapter {

    void refreshAdapter(int position);

    void downloadEnrichments(PublicExportUserModel.PublicExportUserItem publicExportUserItem, DocumentBook documentBook);
}
