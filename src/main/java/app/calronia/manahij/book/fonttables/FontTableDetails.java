/*
 * Holds a font table's version string and a found flag, exposed as isExits and setExits, with the
 * flag defaulting to false.
 */
package app.calronia.manahij.book.fonttables;

public class FontTableDetails {
    String vesrion,url;
    boolean isFound=false;

    public boolean isExits() {
        return isFound;
    }

    public void setExits(boolean exits) {
        isFound = exits;
    }

    public String getVesrion() {
        return vesrion;
    }

    public void setVesrion(String vesrion) {
        this.vesrion = vesrion;
    }
}
