/*
 * Serializable holder for store book classifications grouped under integer keys. Each key maps to
 * a list of classification entries.
 */
package app.calronia.manahij.store.models;

import app.calronia.manahij.store_new.StoreBookNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class StoreFilter implements Serializable {
    /**
     * The map is stored and returned by reference. get on an absent key returns null, not an empty
     * list.
     */
    HashMap<Integer, ArrayList<StoreBookNew.Classifications>> classifications;

    public HashMap<Integer, ArrayList<StoreBookNew.Classifications>> getClassifications() {
        return classifications;
    }

    public void setClassifications(HashMap<Integer, ArrayList<StoreBookNew.Classifications>> classifications) {
        this.classifications = classifications;
    }
}
