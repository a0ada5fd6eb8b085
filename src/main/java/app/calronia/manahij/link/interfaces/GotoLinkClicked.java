/*
 * Callbacks for opening a linked document, asking to download a linked book with its row position
 * and status view, and delivering loaded public links.
 */
package app.calronia.manahij.link.interfaces;

import app.calronia.manahij.link.models.publicLinks;
import app.calronia.manahij.store.DownloadStatusCustomView;
import app.calronia.manahij.store.models.DocumentBook;

import page.LinkData;

public interface GotoLinkClicked {
    void gotoLinkClicked(DocumentBook linkDoc);
    void onLinkBookDownloadClicked(LinkData linkData, int position, DownloadStatusCustomView downloadStatusCustomView);
    void onPublicLinkDataLoaded(publicLinks linkList);
}
