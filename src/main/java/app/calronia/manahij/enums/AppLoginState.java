/*
 * Two constants for the app's login state: logged out, logged in.
 */
package app.calronia.manahij.enums;

public enum  AppLoginState {
    LOGOUT,
    LOGIN
}
