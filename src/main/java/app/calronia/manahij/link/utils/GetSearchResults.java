/*
 * Empty public class with no fields or methods.
 */
package app.calronia.manahij.link.utils;

public class GetSearchResults {
}
