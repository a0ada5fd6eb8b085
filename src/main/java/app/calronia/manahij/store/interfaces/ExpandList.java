/*
 * Callback that passes one flag telling whether a list should expand.
 */
package app.calronia.manahij.store.interfaces;

public interface ExpandList {
    void expandList(boolean expand);
}
