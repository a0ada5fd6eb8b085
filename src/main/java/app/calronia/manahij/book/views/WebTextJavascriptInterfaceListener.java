/*
 * Receives the page content and selected text that the WebText JavaScript bridge forwards.
 */
package app.calronia.manahij.book.views;

public interface WebTextJavascriptInterfaceListener {
	public void wtjiSetWebContent(String webContent);
	public void wtjisetSelectedText(String selText);
}
