/*
 * Enumerates three client platforms: Android, iOS and web.
 */
package app.calronia.manahij.graphql;

public enum DeviceType {
    ANDROID,
    IOS,
    WEB

}
