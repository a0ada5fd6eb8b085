package page;

import java.io.Serializable;

/**
 * A note as listed in the notes view; the colour is the index of its colour as a string.
 */
public class NotesData implements Serializable {
    private String title;
    private String description;
    private String colorValue;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getColorValue() {
        return colorValue;
    }
}
