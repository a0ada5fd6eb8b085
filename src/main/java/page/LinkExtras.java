/*
 * Holds per-link view state: alpha, fade direction, scale, scale factor, edit mode, zoom direction
 * and parent position. Each has a plain getter and setter, with no logic tying them together.
 */
package page;

import java.io.Serializable;

public class LinkExtras implements Serializable {
    /**
     * Starts at -1 until a setter assigns a value.
     */
    int currentAlpha = -1;

    public int getCurrentAlpha() {
        return currentAlpha;
    }

    public void setCurrentAlpha(int currentAlpha) {
        this.currentAlpha = currentAlpha;
    }

    public boolean isFadeOut() {
        return isFadeOut;
    }

    public void setFadeOut(boolean fadeOut) {
        isFadeOut = fadeOut;
    }

    boolean isFadeOut = true;

    /**
     * scale and scaleFactor both start at 1.0 and are stored separately; setting one never changes
     * the other.
     */
    float scale = 1.0f;



    float scaleFactor = 1.0f;

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public boolean isIseditMode() {
        return iseditMode;
    }

    public void setIseditMode(boolean iseditMode) {
        this.iseditMode = iseditMode;
    }

    boolean iseditMode = false;

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    int parentPosition = 0;

    public boolean isZoomIn() {
        return zoomIn;
    }

    public void setZoomIn(boolean zoomIn) {
        this.zoomIn = zoomIn;
    }

    boolean zoomIn = true;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }


}
