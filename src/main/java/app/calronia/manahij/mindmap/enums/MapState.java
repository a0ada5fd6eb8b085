package app.calronia.manahij.mindmap.enums;

/**
 * Drag state of the map: a drag begins, runs and ends, then the map is back to normal.
 */
public enum MapState {
    MPStateNormal,
    MPStateBeginDragDrop,
    MPStateBeingDragging,
    MPStateEndDragDrop
}
