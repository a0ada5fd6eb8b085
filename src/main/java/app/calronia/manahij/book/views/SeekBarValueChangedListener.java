/*
 * Declares one callback carrying a new int value and a text-field flag.
 */
package app.calronia.manahij.book.views;

public interface SeekBarValueChangedListener {
    public void onValueChanged(int value, boolean fromTextField);
}
