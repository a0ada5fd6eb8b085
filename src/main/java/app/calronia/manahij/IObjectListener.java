package app.calronia.manahij;

/**
 * Package-private callback for a click on an object.
 */
interface IObjectListener {
	void objectClick();
}
