package app.calronia.manahij.jsevaluator.interfaces;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Functionality required from a JsEvaluator class
 */
public interface JsEvaluatorInterface {

    /**
     * Evaluate a piece of JS, no value is expected to be returned
     */
    void evaluate(@NonNull String script);

    /**
     * Evaluate a piece of JS and run a callback when done
     */
    void evaluate(@NonNull String script, @Nullable JsCallback callback);

    /**
     * Call a JS function from a JS script
     */
    void callFunction(@NonNull String script, @NonNull JsCallback callback, @NonNull String functionName, Object... args);

    /**
     * @return  the Android webview associated with this instance
     */
    WebView getWebView();

    /**
     * Destructor
     */
    void destroy();
}
