/*
 * Callback that hands one NPage to pageAddedToBookCallback.
 */
package app.calronia.manahij.interfaces;

import page.NPage;

public interface PageFromBookCallback {
    void pageAddedToBookCallback(NPage page);
}
