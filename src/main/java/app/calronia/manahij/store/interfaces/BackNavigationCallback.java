/*
 * Callback that reports a click on a back-navigation entry and its list position.
 */
package app.calronia.manahij.store.interfaces;

import app.calronia.manahij.store.models.BackNavigation;

public interface BackNavigationCallback {
    void onStoreBackNavigationClicked(BackNavigation backNavigation, int position);
}
