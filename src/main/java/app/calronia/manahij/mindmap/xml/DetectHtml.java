package app.calronia.manahij.mindmap.xml;

import java.util.regex.Pattern;

/**
 * Tells whether a text (a topic's notes) is HTML, so it can be shown formatted.
 */
public class DetectHtml {

	/** an opening or closing tag, a self-closing tag, or a character entity */
	private static final Pattern HTML = Pattern.compile(
			"(<\\s*[a-zA-Z][a-zA-Z0-9]*(\\s+[^>]*)?/?\\s*>)|(</\\s*[a-zA-Z][a-zA-Z0-9]*\\s*>)|(&([a-zA-Z]+|#[0-9]+|#x[0-9a-fA-F]+);)");

	public static boolean isHtml(String text) {
		return text != null && HTML.matcher(text).find();
	}
}
