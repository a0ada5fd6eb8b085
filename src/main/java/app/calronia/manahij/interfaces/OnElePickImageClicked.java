/*
 * Callback with a single argument-free method and no return value.
 */
package app.calronia.manahij.interfaces;

public interface OnElePickImageClicked {
    void onElePickImageClicked();
}
