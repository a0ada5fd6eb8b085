/*
 * Page selection callback with a selection type code, a long-click flag and a breadcrumb-click
 * flag.
 */
package app.calronia.manahij.book.interfaces;

import page.NPage;

public interface NPageSelection {
    void nPageSelected(NPage nPage, int selectionType, boolean isLongClick, boolean isBreadcrumbClicked);
}
