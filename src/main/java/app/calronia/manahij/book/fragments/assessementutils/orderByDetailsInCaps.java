/*
 * The two sort directions, ascending and descending, as upper-case constants.
 */
package app.calronia.manahij.book.fragments.assessementutils;

public enum orderByDetailsInCaps {
    ASC,DESC
}
