/*
 * Callback with one method that takes a single String named date.
 */
package app.calronia.manahij.interfaces;

public interface UpdateUserInfoCallback {
    void onUpdateCompleted(String date);
}
