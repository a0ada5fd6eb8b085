/*
 * Plain holder for a rectangle and an integer type that starts at 0.
 */
package app.calronia.manahij.mindmap.node;

import android.graphics.Rect;

public class NodePropertiesPositions {
    Rect locationpoint;
    int type = 0;

    public NodePropertiesPositions() {

    }
}
