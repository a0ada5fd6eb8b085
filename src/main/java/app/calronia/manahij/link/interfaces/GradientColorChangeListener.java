/*
 * Callback that passes a newly chosen gradient color as a string.
 */
package app.calronia.manahij.link.interfaces;

public interface GradientColorChangeListener {
    void onGradientColorChanged(String gradientColor);
}
