/*
 * Callback that hands over the LinkShape behind a clicked rectangle.
 */
package app.calronia.manahij.link.interfaces;

import app.calronia.manahij.link.models.LinkShape;

public interface OnRectangleShapeClicked {
    void onRectangleClicked(LinkShape ls);
}
