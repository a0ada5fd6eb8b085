/*
 * Holds one note as plain mutable data: a title, a rectangle kept as a string, a description, an
 * int colour value, an identifier and a checked flag. It implements Cloneable and Serializable,
 * and its only logic is its getters and setters.
 */
package page;

import java.io.Serializable;

public class Notes implements Cloneable, Serializable {
    private String uid;
    private String title;
    private String rectangle;
    private String description;
    private int colorValue;
    boolean isChecked;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRectangle() {
        return rectangle;
    }

    public void setRectangle(String rect) {
        this.rectangle = rect;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    /**
     * This is the only constructor, and it has no no-argument form. uid stays null and isChecked
     * stays false until their setters are called.
     */
    public Notes(String title, String rect, String description, int colorValue) {
        this.title = title;
        this.rectangle = rect;
        this.description = description;
        this.colorValue = colorValue;
    }
}
