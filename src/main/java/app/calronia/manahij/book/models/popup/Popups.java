/*
 * Holds popup details grouped under string keys, each key mapping to a list of PopupDetails; the
 * map stays null until setCreate is called.
 */
package app.calronia.manahij.book.models.popup;

import java.util.ArrayList;
import java.util.Map;

public class Popups {
    private Map<String, ArrayList<PopupDetails>> create;

    public Map<String, ArrayList<PopupDetails>> getCreate() {
        return create;
    }

    public void setCreate(Map<String, ArrayList<PopupDetails>> create) {
        this.create = create;
    }
}
