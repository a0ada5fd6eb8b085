/*
 * Holds one annotation as two strings, a type and a rectangle, plus a loaded flag that starts
 * false and is set separately.
 */
package app.calronia.manahij.book.models.books;

public class Annotations {
    private String annotateType,annotateRect;
    private boolean isloaded;

    public boolean isIsloaded() {
        return isloaded;
    }

    public void setIsloaded(boolean isloaded) {
        this.isloaded = isloaded;
    }

    /**
     * The first argument is stored in annotateType, which getAnnotateName and setAnnotateName read
     * and write.
     */
    public Annotations(String annotateColor, String annotateRect) {
        this.annotateType = annotateColor;
        this.annotateRect = annotateRect;
    }

    public String getAnnotateName() {
        return annotateType;
    }

    public void setAnnotateName(String annotateType) {
        this.annotateType = annotateType;
    }

    public String getAnnotateRect() {
        return annotateRect;
    }

    public void setAnnotateRect(String annotateRect) {
        this.annotateRect = annotateRect;
    }
}
