/*
 * Callback giving the chosen SharePage together with the tree node that was selected for it.
 */
package app.calronia.manahij.book.interfaces;

import app.calronia.manahij.book.models.books.SharePage;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

public interface EshareSelection {
    public void EnrichmentSelection(SharePage sharePage, TreeLibNode selectedNode);
}
