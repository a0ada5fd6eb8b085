/*
 * Callback contract for acting on contacts and contact groups shown in an expandable list; each
 * item action also passes the ExpandableGroup holding it.
 */
package app.calronia.manahij.interfaces;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;

public interface ContactCallback {
    void updateContact(ContactsList contact, ExpandableGroup group);

    void deleteContact(ContactsList contact, ExpandableGroup group);

    void updateGroup(ContactTypes contactTypes, ExpandableGroup group);

    void deleteGroup(ContactTypes contactTypes, ExpandableGroup group);

    void updatedSuccessfully();

    /**
     * Hands over two lists of ContactsList, selectedItems first and contactIds second.
     */
    void updateProgress(ArrayList<ContactsList> selectedItems, ArrayList<ContactsList> contactIds);
}
