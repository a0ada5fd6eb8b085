/*
 * Signals that progress has finished, passing the resulting InboxList.
 */
package app.calronia.manahij.book.interfaces;

import app.calronia.manahij.Inbox.InboxList;

public interface callBackListener {
    void onprogressComplete(InboxList inbox);
}
