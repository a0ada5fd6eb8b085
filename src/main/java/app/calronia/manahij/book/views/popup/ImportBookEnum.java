/*
 * Declares the ImportBookEnum type with two constants, TABS and PAGES.
 */
package app.calronia.manahij.book.views.popup;

public enum ImportBookEnum {
    TABS, PAGES
}
