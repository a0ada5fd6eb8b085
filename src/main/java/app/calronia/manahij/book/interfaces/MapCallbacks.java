/*
 * Hands a MindMapPlayer instance to the implementer.
 */
package app.calronia.manahij.book.interfaces;

import app.calronia.manahij.mindmap.MindMapPlayer;

public interface MapCallbacks {
    public void setMindmapPlayer(MindMapPlayer mindMapPlayer);
}
