/*
 * The two request kinds that a ServerResponseListener receives with a response.
 */
package app.calronia.manahij;

public enum ServerRequestEnum {

    REQUEST_PUBLIC_EXPORT_DOCUMENT,
    REQUEST_PUBLIC_EXPORT_REGISTRATION
}
