/*
 * Wraps one Popups value in a bare mutable holder with no validation or parceling.
 */
package app.calronia.manahij.book.models.popup;

public class AllPopups {
    Popups popup;

    public Popups getPopup() {
        return popup;
    }

    public void setPopup(Popups popup) {
        this.popup = popup;
    }
}
