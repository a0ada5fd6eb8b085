/*
 * Holds one drawing's color, rectangle, opacity and thickness as text. The constructor sets all
 * four together, and the setters change them one at a time.
 */
package app.calronia.manahij.book.models.books;

public class Drawing {
    private String color;
    private String drawingRect;
    private String opacity;
    private String thickness;

    /**
     * All four parameters are Strings, so passing them in the wrong order still compiles. No
     * parsing or range check happens here, so opacity and thickness keep whatever text the caller
     * gives.
     */
    public Drawing(String color, String drawingRect, String opacity, String thickness) {
        this.color = color;
        this.drawingRect = drawingRect;
        this.opacity = opacity;
        this.thickness = thickness;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDrawingRect() {
        return drawingRect;
    }

    public void setDrawingRect(String drawingRect) {
        this.drawingRect = drawingRect;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public String getThickness() {
        return thickness;
    }

    public void setThickness(String thickness) {
        this.thickness = thickness;
    }
}
