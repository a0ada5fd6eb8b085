/*
 * Single-method callback through which a title string is passed to its implementer.
 */
package app.calronia.manahij.googledrive;

public interface SetContactsTitle {
    public void ContactTitle(String title);
}
