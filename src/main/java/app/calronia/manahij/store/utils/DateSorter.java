/*
 * Orders ContentData items by their update or creation timestamp, chosen once in the constructor,
 * and parses each value as an ISO date-time. Missing timestamps go last whichever direction is
 * chosen.
 */
package app.calronia.manahij.store.utils;

import app.calronia.manahij.store_new.ContentData;

import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateSorter implements Comparator<ContentData> {

    boolean isAscending,isUpdatedDate;
    public DateSorter(boolean isUpdatedDate,boolean isAscending){
        this.isUpdatedDate = isUpdatedDate;
        this.isAscending = isAscending;
    }
    @Override
    public int compare(ContentData contentData1, ContentData contentData2) {
        String createdA = isUpdatedDate ? contentData1.getUpdatedAt() : contentData1.getCreatedAt();
        String createdB = isUpdatedDate ? contentData2.getUpdatedAt() : contentData2.getCreatedAt();

        // A null timestamp sorts after any present one, two nulls compare as equal, and nothing is parsed.
        if(createdB!=null && createdA!=null){
            // Strings must be in the ISO date-time layout this formatter expects, or parseDateTime
            // throws IllegalArgumentException and the whole sort stops.
            DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
            DateTime dateA = formatter.parseDateTime(createdA);
            DateTime dateB = formatter.parseDateTime(createdB);
            // With isAscending true, a later date returns -1 and so sorts first; with it false,
            // the earlier date sorts first.
            if(isAscending){
                if(dateA.isAfter(dateB)){
                    return -1;
                }else if (dateA.isBefore(dateB)){
                    return 1;
                }else {
                    return 0;
                }
            }
            else {
                if(dateB.isAfter(dateA)){
                    return -1;
                }else if (dateB.isBefore(dateA)){
                    return 1;
                }else {
                    return 0;
                }
            }
        }
        if(createdA==null && createdB==null){
            return 0;
        }
        return createdA==null ? 1 : -1;
    }
}
