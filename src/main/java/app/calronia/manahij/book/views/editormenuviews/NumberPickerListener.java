/*
 * Callback contract with one method that receives a picked int value.
 */
package app.calronia.manahij.book.views.editormenuviews;

public interface NumberPickerListener {
    public void onNumberPicked(int value);
}
