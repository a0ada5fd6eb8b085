/*
 * Two constants for the user's login state: login and logout.
 */
package app.calronia.manahij.enums;

public enum  UserLoginState {
    LOGIN,
    LOGOUT;
}
