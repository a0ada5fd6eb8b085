/*
 * Reports enrichment width and height plus an integer pageExists value.
 */
package app.calronia.manahij.book.interfaces;

public interface WebImageListener {
    void setWidthandHeight(int enrichWidth, int enrichHeight, int pageExists);
}
