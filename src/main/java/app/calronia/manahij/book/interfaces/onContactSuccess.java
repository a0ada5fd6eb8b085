/*
 * Callback that hands over a list of contacts once loaded.
 */
package app.calronia.manahij.book.interfaces;

import java.util.ArrayList;

import app.calronia.manahij.book.views.ContactsList;

public interface onContactSuccess {
    void onContactLoaded(ArrayList<ContactsList> contacts);
}
