/*
 * Callback with no arguments that signals a book should open.
 */
package app.calronia.manahij.store.interfaces;

public interface OpenBook {
    void openBook();
}
