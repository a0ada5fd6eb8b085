/*
 * Delivers a script evaluation's outcome as a non-null result or error string.
 */
package app.calronia.manahij.jsevaluator.interfaces;

import androidx.annotation.NonNull;

public interface JsCallback {
    void onResult(@NonNull String result);
    void onError(@NonNull String error);
}
