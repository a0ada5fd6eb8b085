package app.calronia.manahij.paint;

/**
 * Settings shared by the drawing canvas and its undo history.
 */
public class Globals {

    /**
     * Most undo/redo entries kept. Each drawn stroke takes two entries (the picture before and
     * after it), so this keeps the last ten strokes undoable.
     */
    public static int totalUndoRedoSteps = 20;
}
