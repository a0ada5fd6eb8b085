/*
 * Callback that reports a single FEATURES value to its implementer.
 */
package app.calronia.manahij.store.utils;

import app.calronia.manahij.enums.FEATURES;

public interface CheckIsFeatureAccessable {

    public void isFeatureAccess(FEATURES features);
}
