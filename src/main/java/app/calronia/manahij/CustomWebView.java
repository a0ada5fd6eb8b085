/*
 * Plain WebView subclass declaring only the Context constructor, with no added behavior.
 */
package app.calronia.manahij;

import android.content.Context;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }
}
