/*
 * Two milestone blink modes: still and active.
 */
package app.calronia.manahij.book.views;

public enum MileStoneAnimationType {
	BLINK_STILL,
	BLINK_ACTIVE,
}
