/*
 * Event types for public-export events, with NONE as the default.
 */
package app.calronia.manahij.publicexport;

public enum  PublicExportEventEnum {
    NONE,INBOX_LEFT_FRAG,CONTAINER_FRAG
}
