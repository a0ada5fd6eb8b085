package app.calronia.manahij.book.fonttables;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FontTable {

    /*This class is to create A fonttable*/
    HashMap<String, String> fonttableDetails;
    String storeID;
    String createrName;

    public FontTable() {
        // A LinkedHashMap keeps the entries in insertion order.
        this.fonttableDetails = new LinkedHashMap<String, String>();
    }

}
