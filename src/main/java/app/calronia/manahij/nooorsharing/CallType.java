/*
 * Lists the three call kinds: session, audio and video.
 */
package app.calronia.manahij.nooorsharing;

public enum CallType {
    CALL_TYPE_SESSION,
    CALL_TYPE_AUDIO,
    CALL_TYPE_VIDEO
}
