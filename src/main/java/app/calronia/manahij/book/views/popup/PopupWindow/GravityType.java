/*
 * Five placement choices a popup's Properties can carry through withGravity.
 */
package app.calronia.manahij.book.views.popup.PopupWindow;

public enum GravityType
    {
        GRAVITY_TOP,
        GRAVITY_BOTTOM,
        GRAVITY_LEFT,
        GRAVITY_RIGHT,
        GRAVITY_CENTER;
    }
