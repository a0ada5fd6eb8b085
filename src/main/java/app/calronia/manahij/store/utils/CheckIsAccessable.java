/*
 * Callback that delivers one boolean result telling whether access is allowed.
 */
package app.calronia.manahij.store.utils;

public interface CheckIsAccessable {

    public void isAccess(boolean isAccess);
}
