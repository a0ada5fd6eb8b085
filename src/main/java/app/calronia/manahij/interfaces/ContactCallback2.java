/*
 * Narrower callback: a group update without its ExpandableGroup, plus a completion signal.
 */
package app.calronia.manahij.interfaces;

import app.calronia.manahij.book.share.ContactTypes;

public interface ContactCallback2 {
    void updateGroup(ContactTypes contactTypes);

    void updatedSuccessfully();
}
