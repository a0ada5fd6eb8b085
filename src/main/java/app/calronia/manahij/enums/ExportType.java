/*
 * Two plain export choices, public or private, carrying no data.
 */
package app.calronia.manahij.enums;

public enum  ExportType {
    EXPORT_PUBLIC,
    EXPORT_PRIVATE
}
