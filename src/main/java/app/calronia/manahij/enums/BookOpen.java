/*
 * Five plain constants naming book opening and purchase cases.
 */
package app.calronia.manahij.enums;

public enum  BookOpen {
    FREE_OPEN,
    STORE_EXPIRE,
    PURCHASE_OPEN,
    PURCHASE_STORE,
    PURCHASE
}
