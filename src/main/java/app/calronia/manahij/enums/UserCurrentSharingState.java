/*
 * Three constants for the user's sharing state: available, awaiting callee, in call.
 */
package app.calronia.manahij.enums;

public enum  UserCurrentSharingState{
    AVAILABLE,
    WAITING_FOR_CALLEE_RESPONSE,
    IN_CALL
}
