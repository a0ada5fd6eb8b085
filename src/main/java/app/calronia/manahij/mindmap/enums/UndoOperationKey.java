/*
 * Names the kinds of edit that undo entries are tagged with; editing code passes one of them to
 * addUndooperationOnNode together with the topic it concerns, and the stage then updates its undo
 * and redo controls.
 */
package app.calronia.manahij.mindmap.enums;

/**
 * Kind of change an undo entry (MPUndoObject.keyType) records; MPUndoManager replays each kind.
 */
public enum UndoOperationKey {
    UndoOperationKey_addNode,
    /**
     * addNewNodeOf records this key, not addNode, for a newly added topic.
     */
    UndoOperationKey_deleteNode,
    UndoOperationKey_orphannode,
    UndoOperationKey_changeNodePosition,
    UndoOperationKey_changeLineStyle,
    UndoOperationKey_changeMapStyle,
    UndoOperationKey_changeShapeStyle,
    UndoOperationKey_ShapeColor,
    UndoOperationKey_BackgroundColor,
    UndoOperationKey_textEditing,
    UndoOperationKey_textAlign,
    UndoOperationKey_textColor,
    UndoOperationKey_font,
    UndoOperationKey_expand,
    UndoOperationKey_imageAsNode,
    /**
     * MindMapPlayer1 records this one, videoattachment or audioattachment just before it attaches
     * a picked image, video or audio to the selected topic.
     */
    UndoOperationKey_imageAttachment,
    UndoOperationKey_imageEmbed,
    UndoOperationKey_videoattachment,
    UndoOperationKey_audioattachment,
    UndoOperationKey_hyperAttachment,
    UndoOperationKey_notesAttachment,
    UndoOperationKey_cutPast,
    UndoOperationKey_copyPast,
    UndoOperationKey_copyPastPro,
    UndoOperationKey_smiley,
    UndoOperationKey_priority,
    UndoOperationKey_completion,
    UndoOperationKey_clipart,
    UndoOperationKey_generalimg,
    UndoOperationKey_StartDate,
    UndoOperationKey_endDate,
    UndoOperationKey_resources,
    UndoOperationKey_duration
}
