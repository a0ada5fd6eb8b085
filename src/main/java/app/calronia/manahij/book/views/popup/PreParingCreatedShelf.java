/*
 * Selects, on a background thread, the entries of a shelf map whose key contains "shelf" in any
 * letter case, keeping their original order in a LinkedHashMap. The result goes to the callback on
 * the UI thread in onPostExecute.
 */
package app.calronia.manahij.book.views.popup;

import android.os.AsyncTask;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PreParingCreatedShelf extends AsyncTask<Void, Void, Void> {

    LinkedHashMap<String, DocumentBook> folderdetails = new LinkedHashMap<>();
    LinkedHashMap<String, DocumentBook> shelfdetails;
    OnCreatedShelfsCallBack onCreatedShelfsCallBack;

    public PreParingCreatedShelf(LinkedHashMap<String, DocumentBook> shelfdetails, OnCreatedShelfsCallBack onCreatedShelfsCallBack) {
        this.shelfdetails = shelfdetails;
        this.onCreatedShelfsCallBack = onCreatedShelfsCallBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Loops over a copy of the keys and skips null keys; for example, "MyShelf" matches while
        // "Folder" does not.
        ArrayList<String> strings = new ArrayList<>(shelfdetails.keySet());
        for (String string : strings) {
            if (string != null && string.toLowerCase().contains("shelf".toLowerCase())) {
                folderdetails.put(string, shelfdetails.get(string));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (onCreatedShelfsCallBack != null) {
            onCreatedShelfsCallBack.createdShelfs(folderdetails);
        }
    }
}
