/*
 * Single no-argument callback, so a lambda can implement it.
 */
package app.calronia.manahij.drive;

public interface OnPermissionGranted {
    void onGranted();
}
