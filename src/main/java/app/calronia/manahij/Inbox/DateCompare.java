/*
 * Orders inbox documents by their timestamp strings, so an ascending sort puts the oldest first.
 */
package app.calronia.manahij.Inbox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class DateCompare implements Comparator<InBoxDoc> {
    @Override
    public int compare(InBoxDoc o1, InBoxDoc o2) {
        int result = 0;
        // The pattern is day-first, so the string fallback below follows date order only when
        // month and year match.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {
            Date date1 =sdf.parse(o1.getTime());
            Date date2 = sdf.parse(o2.getTime());
            result =date1.compareTo(date2);

        } catch (ParseException e) {
            e.printStackTrace();
            // Fall back to plain string comparison when the timestamp can't be parsed
            result =o1.getTime().compareTo(o2.getTime());
        }
        return result;
    }
}
