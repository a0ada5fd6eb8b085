package app.calronia.manahij.book.views.editormenuviews;

/**
 * A page background as chosen in the editor: an image (path or address) or a colour ("#RRGGBB").
 */
public class BackGroungPropertires {
    private boolean image;
    private String path;

    public void setImage(boolean image) {
        this.image = image;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
