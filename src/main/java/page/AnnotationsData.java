package page;

import java.io.Serializable;

/**
 * One annotation on a page: a drawing stroke or a marked text area. annot_type says which
 * (e.g. "8" highlight, "9" underline, "14" drawing), annot_rect holds the marked rectangles,
 * points the stroke points, and width/height the page size they were made on. Pages keep these
 * as JSON through Gson, so the field names are the stored keys.
 */
public class AnnotationsData implements Serializable {
    private String uid;
    private String annot_type;
    private String[] annot_rect;
    private String[] points;
    private String color;
    private float thickness;
    private Float width;
    private float height;

    public AnnotationsData(String annot_type) {
        this.annot_type = annot_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAnnot_type() {
        return annot_type;
    }

    public void setAnnot_type(String annot_type) {
        this.annot_type = annot_type;
    }

    public String[] getAnnot_rect() {
        return annot_rect;
    }

    public void setAnnot_rect(String[] annot_rect) {
        this.annot_rect = annot_rect;
    }

    public String[] getPoints() {
        return points;
    }

    public void setPoints(String[] points) {
        this.points = points;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    /**
     * null until the page width is set.
     */
    public Float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
