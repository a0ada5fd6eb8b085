/*
 * Two constants naming the user's role in a call: caller or callee.
 */
package app.calronia.manahij.enums;

public enum CurrentRoleInCall {
    CALLER,
    CALLEE
}
