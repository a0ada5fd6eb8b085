package app.calronia.manahij.link.models;

/**
 * A style a link area can take, as offered in the link style lists: its id and title, its
 * icon-font glyph and colour, the kind of style (0 smiley, 1 rectangle, ...) and the link it is
 * chosen for.
 */
public class LinkShape {
    private int shapeId;
    private String shapeTitle;
    private String shapeIcon;
    private String iconColor;
    private int styleType;
    private String linkId;

    public int getShapeId() {
        return shapeId;
    }

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    public String getShapeTitle() {
        return shapeTitle;
    }

    public void setShapeTitle(String shapeTitle) {
        this.shapeTitle = shapeTitle;
    }

    public String getShapeIcon() {
        return shapeIcon;
    }

    public void setShapeIcon(String shapeIcon) {
        this.shapeIcon = shapeIcon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
}
