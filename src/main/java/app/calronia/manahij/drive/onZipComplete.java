/*
 * Callback that receives the path of a finished zip file.
 */
package app.calronia.manahij.drive;

public interface onZipComplete {
    void zippingDone(String filePath);
}
