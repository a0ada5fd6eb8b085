/*
 * Note item click callback passing the position and an untyped value.
 */
package app.calronia.manahij.book.interfaces;

public interface OnNoteitemClickListener {
    void onItemClick(int position, Object value);
}
