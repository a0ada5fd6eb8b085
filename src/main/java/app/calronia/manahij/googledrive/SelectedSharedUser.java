/*
 * Callback that receives a chosen user text and a list of selected texts, which may be null.
 */
package app.calronia.manahij.googledrive;

import java.util.ArrayList;

public interface SelectedSharedUser {
    void sharedUser(String sharedusers, ArrayList<String> selectedlistUser);
}
