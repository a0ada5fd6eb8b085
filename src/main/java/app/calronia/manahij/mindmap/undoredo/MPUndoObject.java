package app.calronia.manahij.mindmap.undoredo;

import android.graphics.Bitmap;

import app.calronia.manahij.mindmap.enums.MapLayoutLineType;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.enums.UndoOperationKey;
import app.calronia.manahij.mindmap.node.MPNode;

/**
 * One entry of the undo/redo history. keyType says what changed; the other fields hold the values
 * MPUndoManager swaps back and forth for that kind of change.
 */
public class MPUndoObject {

    public UndoOperationKey keyType;
    /** the node the change applies to, or a snapshot of it (see MPUndoManager) */
    public MPNode objold;
    public MPNode objnew;
    /** third node, e.g. the copied style for a style paste */
    public MPNode objExtra;
    /** index of the node among its parent's children before the change */
    public int oldObjIndex = -1;

    public MapLayoutLineType oldLineStyle;
    public MapLayoutType oldMapStyle;
    public int oldTxtAlignMent;

    public String shape_oldColor;
    public String shape_newColor;
    public String ebag_oldColor;
    public int grad;

    /* media state kept for redo */
    public Bitmap nadeAsImage;
    public String info;
    public String info2;
    public int mediatype;
    public String multimediapath;
}
