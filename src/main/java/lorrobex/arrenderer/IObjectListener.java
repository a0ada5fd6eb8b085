/*
 * Callback contract of two no-argument methods, objectClick and startCameraPreview, for a listener
 * to implement.
 */
package lorrobex.arrenderer;

public interface IObjectListener {

    void objectClick();
    void startCameraPreview();
}
