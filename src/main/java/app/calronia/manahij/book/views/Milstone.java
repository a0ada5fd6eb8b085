package app.calronia.manahij.book.views;

/**
 * A milestone of a learning path, as handed to a MileStoneChangedListener when the current one
 * changes.
 */
public class Milstone {
}
