/*
 * Serializable pair of a link color string and an int drawable value, with plain accessors.
 */
package app.calronia.manahij.link.models;

import java.io.Serializable;

public class LinkColor implements Serializable {
    String linkColor;
    /**
     * Stays 0 until it is set. Android never uses 0 as a valid resource id.
     */
    int linkColorDrawable;

    public String getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(String linkColor) {
        this.linkColor = linkColor;
    }

    public int getLinkColorDrawable() {
        return linkColorDrawable;
    }

    public void setLinkColorDrawable(int linkColorDrawable) {
        this.linkColorDrawable = linkColorDrawable;
    }
}
