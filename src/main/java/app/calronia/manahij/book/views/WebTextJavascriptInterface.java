/*
 * Object exposed to WebView JavaScript under the name "WebText". Page content and selected text
 * sent from JavaScript are forwarded to the listener, and calls are dropped when the listener is
 * null. Methods marked @JavascriptInterface are invoked on the WebView's JavaScript thread, not
 * the UI thread.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebTextJavascriptInterface {
	
	private final String interfaceName = "WebText";
	private WebTextJavascriptInterfaceListener listener;
	Context mContext;

	public WebTextJavascriptInterface(Context context, WebTextJavascriptInterfaceListener listener) {
		mContext = context;
		this.listener = listener;
	}
	
	@JavascriptInterface
	public String getInterfaceName() {
		return interfaceName;
	}
	
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void setWebContent(String webContent) {
		if (listener!=null)
		listener.wtjiSetWebContent(webContent);
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void setSelectedText(String selText) {
		if (listener!=null)
		listener.wtjisetSelectedText(selText.toString());
	}
}
