/*
 * Callback with no arguments, sent once a view has finished loading.
 */
package app.calronia.manahij.link.interfaces;

public interface OnViewLoaded {
    void onViewLoaded();
}
