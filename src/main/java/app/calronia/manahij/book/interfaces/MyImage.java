/*
 * Single callback carrying a dismiss flag.
 */
package app.calronia.manahij.book.interfaces;

public interface MyImage {
    public void myImage(boolean isDismiss);
}
