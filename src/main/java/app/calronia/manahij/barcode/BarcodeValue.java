/*
 * Single-method callback that passes a barcode value to its implementer as a string.
 */
package app.calronia.manahij.barcode;

public interface BarcodeValue {
    void barcode(String barcode);
}
