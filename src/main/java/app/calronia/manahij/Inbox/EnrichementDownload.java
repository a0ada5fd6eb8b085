/*
 * Empty class with no fields or methods.
 */
package app.calronia.manahij.Inbox;

public class EnrichementDownload {
}
