/*
 * Generic click hook reporting the tapped item and its list position.
 */
package app.calronia.manahij.learningpath;

public interface RecyclerViewCallback<T>
{
    void onItemClicked(T item, int index);
}
