/*
 * Callback passing a selected page together with an integer value.
 */
package app.calronia.manahij.book.interfaces;

import page.NPage;

public interface ElessonPageselect {
    void elessonPageSelect(NPage item, int value);
}
