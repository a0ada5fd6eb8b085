/*
 * Callbacks for picking a link color string, or an animation by its list position.
 */
package app.calronia.manahij.link.interfaces;

public interface OnLinkColorClick {
    void onLinkColorClicked(String color);
    void onLinkAnimationClicked(int position);
}
