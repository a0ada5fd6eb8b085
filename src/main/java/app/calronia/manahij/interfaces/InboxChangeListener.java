/*
 * Listener given a list of document id strings through updateInboxDoc.
 */
package app.calronia.manahij.interfaces;

import java.util.ArrayList;

public interface InboxChangeListener {
    void updateInboxDoc(ArrayList<String> docIdList);
}
