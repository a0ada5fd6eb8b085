package app.calronia.manahij;

/**
 * Package-private callback for a click on an object; the preview's listener
 * (lorrobex.arrenderer.IObjectListener) under this package's name.
 */
interface IObjectListener extends lorrobex.arrenderer.IObjectListener {
	void objectClick();
}
