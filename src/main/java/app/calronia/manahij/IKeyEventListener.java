/*
 * Single-method callback for a backspace event; implementers supply the reaction.
 */
package app.calronia.manahij;

public interface IKeyEventListener {

	public void onBackSpace();
}
