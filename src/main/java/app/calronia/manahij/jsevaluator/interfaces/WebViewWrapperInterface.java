package app.calronia.manahij.jsevaluator.interfaces;

import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * A helper interface wrapping the webview that runs JS
 */
public interface WebViewWrapperInterface {

    /**
     * Load JS in the webview
     * @param script    the piece of JS to run
     */
    void loadJavaScript(@NonNull String script);

    /**
     * @return  the Android webview
     */
    WebView getWebView();

    /**
     * Destructor, for cleanup
     */
    void destroy();
}
