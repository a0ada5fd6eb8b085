/*
 * Saves a single link modified-date string in the private "link_pref" shared preferences and reads
 * it back. The read returns null until a value has been saved, and each save replaces the value
 * before it.
 */
package app.calronia.manahij.link.localstorage;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreLinkLastModified {
    Context context;
    private static String prefName = "link_pref";

    public StoreLinkLastModified(Context context){
        this.context = context;
    }

    public void setModifiedDate(String modifiedDate){
      SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putString("modified_date", modifiedDate);
      // apply changes the in-memory value at once and writes it to disk in the background.
      editor.apply();
    }

    public String getLinkModifiedDate() {
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString("modified_date", null);
    }

}
