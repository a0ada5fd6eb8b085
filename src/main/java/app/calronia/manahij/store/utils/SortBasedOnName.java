/*
 * Compares ContentData items by title, ignoring case, in the direction fixed at construction.
 */
package app.calronia.manahij.store.utils;

import app.calronia.manahij.store_new.ContentData;

import java.util.Comparator;

public class SortBasedOnName implements Comparator<ContentData> {

    boolean isAscending;
    public SortBasedOnName(boolean isAscending){ this.isAscending = isAscending;  }
    @Override
    public int compare(ContentData o1, ContentData o2) {
        if(isAscending){
            // Titles must be non-null, because a null title on either side throws
            // NullPointerException.
            return o1.getTitle().compareToIgnoreCase(o2.getTitle());
        }else { return o2.getTitle().compareToIgnoreCase(o1.getTitle()); }
    }
}
