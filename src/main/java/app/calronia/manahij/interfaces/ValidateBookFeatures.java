/*
 * Callback that passes one string, procedureKey, to validateCode.
 */
package app.calronia.manahij.interfaces;

public interface ValidateBookFeatures {
    void validateCode(String procedureKey);
}
