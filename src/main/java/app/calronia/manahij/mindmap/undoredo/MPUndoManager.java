/*
 * Records mind-map edits as MPUndoObject entries and replays them in either direction against the
 * live nodes, the stage's root ebag and the layout. Each add method fills one entry and pushes it
 * onto undoStack, and every add method except addUndoOperations also empties redoStack. doUndoRedo
 * routes to doOpeartionUndo or doOpeartionRedo. Each of these pops an entry, switches on its
 * keyType, changes the nodes, calls setLayout and moves the same entry onto the opposite stack.
 * Many cases swap the current value with the stored one, so a single entry serves undo and redo in
 * turn. The stacks are capped by stackLimit through pushUndoStack and pushRedoStack, and a
 * map-style change purges every entry of any other kind.
 */
package app.calronia.manahij.mindmap.undoredo;

import android.graphics.Color;
import android.graphics.Typeface;

import app.calronia.manahij.mindmap.enums.MapLayoutLineType;
import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.enums.UndoOperationKey;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.layouts.MPLayout;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.views.MindMapStage;

import java.util.Stack;

/**
 * One manager is bound to one layout and one stage. The same MPUndoObject instance moves back and
 * forth between undoStack and redoStack, and its fields are rewritten on each pass. Callers must
 * therefore not keep or reuse an entry after handing it to this class.
 */
public class MPUndoManager {

    /**
     * Receives the setLayout, addshapes, deleteNodeOf and color-propagation calls made after each
     * replay. Some cases test it for null and others call it directly.
     */
    public MPLayout mpLayout;
    /**
     * Raw stacks of MPUndoObject. Each popped element is cast back to MPUndoObject, so anything
     * else pushed through these public fields fails with ClassCastException on replay. The top is
     * the newest entry and index 0 is the oldest, which is the element dropped when a push hits
     * stackLimit.
     */
    public Stack undoStack, redoStack;
    /**
     * Maximum depth for pushes made through pushUndoStack and pushRedoStack. With 25, the 26th
     * recorded edit evicts the oldest entry.
     */
    public int stackLimit = 25;
    public static MPUndoManager sharedInstance;
    /**
     * Holds the entry most recently popped by undo or redo. The add methods declare a local of the
     * same name, so only the two replay methods write this field.
     */
    MPUndoObject mpundoObj;
    /**
     * Supplies the root MPEbag through getStageEbag, and its background is repainted by the
     * background-color case.
     */
    MindMapStage mindMapStage;

    /**
     * Both stacks start empty. Neither argument is checked here, so a null stage surfaces only
     * when a replay case calls getStageEbag.
     */
    public MPUndoManager(MPLayout layout, MindMapStage mindMapStage) {
        mpLayout = layout;
        this.mindMapStage = mindMapStage;
        undoStack = new Stack();
        redoStack = new Stack();
    }

    /**
     * Captures the live node in objold and a snapshot from copy() in objnew, and remembers the
     * ebag's current line or map style for those two keys. For the line-style and map-style keys
     * the node must be a non-null MPEbag: the cast fails with ClassCastException for any other
     * node type, and the field read fails on null.
     */
    public void addUndooperationOnNode(MPNode oldnode, UndoOperationKey opKey) {
        MPUndoObject mpundoObj = new MPUndoObject();
        mpundoObj.keyType = opKey;
        // Pushing before the fields are filled still works. The stack holds the reference, so the
        // assignments below appear in the stored entry.
        pushUndoStack(mpundoObj);
        mpundoObj.objold = oldnode;
        if (oldnode != null) {
            // copy() is called twice and only the second result is kept. If copy() returns null,
            // objnew stays unset.
            if (oldnode.copy() != null) {
                mpundoObj.objnew = oldnode.copy();
            }
        }
        switch (opKey) {
            case UndoOperationKey_changeLineStyle:
                // Stores the style in effect now. Undo swaps it with the ebag's current style.
                mpundoObj.oldLineStyle = ((MPEbag) oldnode).m_iMapLayoutLine;
                break;
            case UndoOperationKey_changeMapStyle:
                mpundoObj.oldMapStyle = ((MPEbag) oldnode).m_iMapLayout;
                break;
            default:
                break;
        }
        // Clearing redo after recording means a fresh edit discards any undone steps that could
        // still have been redone.
        clearRedoStack();
    }

    /**
     * Stores c as oldObjIndex alongside the live node and a fresh copy. mapNode must be non-null
     * because copy() is called on it without a check.
     */
    public void AddNodeForClear(MPNode mapNode, UndoOperationKey opKey, int c) {
        MPUndoObject mpundoObj = new MPUndoObject();
        mpundoObj.keyType = opKey;
        mpundoObj.oldObjIndex = c;
        mpundoObj.objold = mapNode;
        mpundoObj.objnew = mapNode.copy();
        pushUndoStack(mpundoObj);
        clearRedoStack();
    }

    /**
     * The entry is replayed by the ShapeColor case. Undo applies selColor and redo applies the
     * hexaColor the node has at this call, so the caller must pass the color to return to as
     * selColor. Both strings go through Color.parseColor on replay and must be in a format it
     * accepts. gradType is the gradient type that undo puts back.
     */
    public void addUndooperationOnNodeColor(MPNode oldnode, String selColor, int gradType) {
        MPUndoObject mpundoObj = new MPUndoObject();
        mpundoObj.shape_oldColor = selColor;
        mpundoObj.shape_newColor = oldnode.hexaColor;
        mpundoObj.objold = oldnode;
        mpundoObj.grad = gradType;
        mpundoObj.keyType = UndoOperationKey.UndoOperationKey_ShapeColor;
        pushUndoStack(mpundoObj);
        clearRedoStack();
    }

    /**
     * Stores the node's current textAlign as the value undo will apply. The node is kept in
     * objnew, not objold, because the textAlign cases read only objnew.
     */
    public void addUndooperationOnTextAlign(MPNode objnew1, int align) {
        MPUndoObject mpundoObj = new MPUndoObject();
        mpundoObj.oldTxtAlignMent = objnew1.textAlign;
        mpundoObj.objnew = objnew1;

        mpundoObj.keyType = UndoOperationKey.UndoOperationKey_textAlign;
        pushUndoStack(mpundoObj);
        clearRedoStack();
    }

    /**
     * Undo writes the textColor argument back onto the node. Redo writes the node's textColor as
     * read here. Neither case parses these strings; both are assigned as they are.
     */
    public void addUndooperationOnNodeTextColor(MPNode oldnode, String textColor, UndoOperationKey opKey) {
        MPUndoObject mpundoObj = new MPUndoObject();
        mpundoObj.shape_oldColor = textColor;
        mpundoObj.shape_newColor = oldnode.textColor;
        mpundoObj.objold = oldnode;
        mpundoObj.keyType = opKey;
        pushUndoStack(mpundoObj);
        clearRedoStack();
    }

    /**
     * Generic pair entry. Which side is live depends on the key: the media and marker cases change
     * objold from objnew, while the font, text, resource, duration and note cases swap values
     * between the two.
     */
    public void addUndooperationOnOldNode(MPNode oldnode, MPNode newnode, UndoOperationKey opKey) {
        MPUndoObject mpundoObj = new MPUndoObject();
        mpundoObj.keyType = opKey;
        mpundoObj.objold = oldnode;
        mpundoObj.objnew = newnode;
        pushUndoStack(mpundoObj);
        clearRedoStack();
    }

    /**
     * Like addUndooperationOnOldNode, plus objExtra. For copyPastPro, redo copies its style fields
     * from objExtra onto objnew.
     */
    public void addUndooperationOnTextProperties(MPNode oldnode, MPNode newnode, MPNode tempobj, UndoOperationKey opKey) {
        MPUndoObject mpundoObj = new MPUndoObject();
        mpundoObj.keyType = opKey;
        mpundoObj.objold = oldnode;
        mpundoObj.objnew = newnode;
        mpundoObj.objExtra = tempobj;
        pushUndoStack(mpundoObj);
        clearRedoStack();
    }

    /**
     * objold is left null because the BackgroundColor cases read only ebag_oldColor and the
     * stage's root ebag.
     */
    public void addUndooperationOnEbagColor(String ebagColor) {
        MPUndoObject mpundoObj = new MPUndoObject();
        mpundoObj.ebag_oldColor = ebagColor;
        mpundoObj.objold = null;
        mpundoObj.keyType = UndoOperationKey.UndoOperationKey_BackgroundColor;
        pushUndoStack(mpundoObj);
        clearRedoStack();
    }

    /**
     * Pushes a caller-built entry but leaves redoStack as it is, unlike the other add methods.
     */
    public void addUndoOperations(MPUndoObject undopbject) {
        pushUndoStack(undopbject);
    }

    /**
     * Single entry point for the toolbar direction. Each call replays at most one entry.
     */
    public void doUndoRedo(MpUnRedo mpUnRedo) {
        switch (mpUnRedo) {
            case UNDO:
                doOpeartionUndo();
                break;
            case REDO:
                doOpeartionRedo();
                break;
            default:
                break;
        }
    }

    /**
     * Reverts the newest recorded edit and moves its entry to redoStack, usually after swapping
     * the stored value with the current one so the same entry can be redone.
     */
    public void doOpeartionUndo() {
        // With an empty history, nothing changes and nothing is pushed.
        if (undoStack.size() == 0) return;

        mpundoObj = (MPUndoObject) undoStack.pop();
        // A null entry has already been popped, so it is dropped from the history here.
        if (mpundoObj == null) return;

        switch (mpundoObj.keyType) {
            // Swap example: the ebag shows style B and the entry holds A. After this step the ebag
            // has A and the entry holds B, so redo's identical swap brings B back.
            case UndoOperationKey_changeLineStyle:
                MPEbag mpEbag = mindMapStage.getStageEbag();
                MapLayoutLineType preLineType = mpEbag.m_iMapLayoutLine;
                mpEbag.m_iMapLayoutLine = mpundoObj.oldLineStyle;
                mpundoObj.oldLineStyle = preLineType;
                // The entry is pushed before setLayout. If the layout call throws, the entry is
                // already on redoStack.
                pushRedoStack(mpundoObj);
                mpLayout.setLayout(mpEbag);
                break;
            case UndoOperationKey_changeMapStyle:
                MPEbag mpEbag2 = mindMapStage.getStageEbag();
                MapLayoutType preMapLayoutType = mpEbag2.m_iMapLayout;
                mpEbag2.m_iMapLayout = mpundoObj.oldMapStyle;
                mpundoObj.oldMapStyle = preMapLayoutType;
                pushRedoStack(mpundoObj);
                // The free-map layout is rebuilt with regenerateFreemap. Every other layout type
                // goes through setLayout on the root.
                if (mpEbag2.m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
                    mpLayout.regenerateFreemap();
                } else {
                    mpLayout.setLayout(mpEbag2);
                }
                // Runs after the push. This entry is map-style, so it survives the purge, while
                // all other undo and redo entries are discarded.
                deleteUndoRedoStackOtherOperationsAfterSwitchingOneLayoutToOtherLayout();
                break;
            // Swaps m_iMapLayoutShape between the live node (objold) and the snapshot (objnew).
            // The snapshot then holds the shape that redo reapplies.
            case UndoOperationKey_changeShapeStyle:
                MPNode objold = mpundoObj.objold;
                MPNode objnew = mpundoObj.objnew;
                MapLayoutShapeType mapLayoutShapeType = objnew.m_iMapLayoutShape;
                objnew.m_iMapLayoutShape = objold.m_iMapLayoutShape;
                objold.m_iMapLayoutShape = mapLayoutShapeType;
                pushRedoStack(mpundoObj);

                // The node is laid out, then the whole map from the root. After the text width is
                // recalculated for the new shape, the node is laid out once more.
                if (mpLayout != null) {
                    mpLayout.setLayout(objold);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                objold.m_shape.invalidate();
                objold.m_shape.calculateTextWidth();

                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                break;
            // First saves objold's current media state into spare fields of the entry, then copies
            // every media field from the objnew snapshot. Redo restores the saved values.
            // nadeAsImage holds the background image, grad the attachment type, shape_oldColor the
            // base64 image, info and info2 the two URLs, and multimediapath the media URL.
            case UndoOperationKey_imageAsNode:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // These reads must come before the overwrites below, or the values redo needs
                // would be lost.
                mpundoObj.nadeAsImage = objold.m_background_image;
                mpundoObj.multimediapath = objold.multimediaurl;
                mpundoObj.info = objold.m_strMultimediaUrl;
                mpundoObj.info2 = objold.imageUrl;
                mpundoObj.grad = objold.imageAttachementype;
                mpundoObj.shape_oldColor = objold.base64image;
                mpundoObj.mediatype = objold.mediaType;

                objold.m_strMultimediaUrl = objnew.m_strMultimediaUrl;
                objold.multimediaurl = objnew.multimediaurl;
                objold.imageUrl = objnew.imageUrl;
                objold.base64image = objnew.base64image;
                objold.mediaType = objnew.mediaType;
                objold.imageAttachementype = objnew.imageAttachementype;
                objold.m_attachement_image = objnew.m_attachement_image;
                objold.embededImage = objnew.embededImage;
                objold.m_background_image = objnew.m_background_image;


                // Text width is recalculated before setLayout, so the layout sees the node's size
                // with the restored media.
                objold.m_shape.calculateTextWidth();
                mpLayout.setLayout(objold);
                mpLayout.setLayout(mindMapStage.getStageEbag());
                pushRedoStack(mpundoObj);
                break;
            // Same save-then-copy pattern as imageAsNode. Here nadeAsImage captures
            // m_attachement_image, and it is read just before that field is overwritten a few
            // lines down.
            case UndoOperationKey_imageAttachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                mpundoObj.info = objold.m_strMultimediaUrl;
                mpundoObj.info2 = objold.imageUrl;
                mpundoObj.grad = objold.imageAttachementype;
                mpundoObj.shape_oldColor = objold.base64image;
                mpundoObj.mediatype = objold.mediaType;
                mpundoObj.multimediapath = objold.multimediaurl;

                objold.m_strMultimediaUrl = objnew.m_strMultimediaUrl;
                objold.multimediaurl = objnew.multimediaurl;
                objold.imageUrl = objnew.imageUrl;
                objold.base64image = objnew.base64image;
                objold.imageAttachementype = objnew.imageAttachementype;
                mpundoObj.nadeAsImage = objold.m_attachement_image;
                objold.m_attachement_image = objnew.m_attachement_image;
                objold.embededImage = objnew.embededImage;
                objold.m_background_image = objnew.m_background_image;
                objold.mediaType = objnew.mediaType;
                objold.m_shape.calculateTextWidth();
                mpLayout.setLayout(objold);
                mpLayout.setLayout(mindMapStage.getStageEbag());
                pushRedoStack(mpundoObj);
                break;
            // Save-then-copy for embedded images. nadeAsImage takes embededImage, which is the one
            // image slot redo puts back for this key.
            case UndoOperationKey_imageEmbed:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                mpundoObj.nadeAsImage = objold.embededImage;
                mpundoObj.info = objold.m_strMultimediaUrl;
                mpundoObj.info2 = objold.imageUrl;
                mpundoObj.grad = objold.imageAttachementype;
                mpundoObj.shape_oldColor = objold.base64image;
                mpundoObj.mediatype = objold.mediaType;
                mpundoObj.multimediapath = objold.multimediaurl;
                objold.m_attachement_image = objnew.m_attachement_image;
                objold.embededImage = objnew.embededImage;
                objold.m_background_image = objnew.m_background_image;
                objold.multimediaurl = objnew.multimediaurl;

                objold.m_strMultimediaUrl = objnew.m_strMultimediaUrl;
                objold.imageUrl = objnew.imageUrl;
                objold.base64image = objnew.base64image;

                objold.mediaType = objnew.mediaType;
                objold.imageAttachementype = objnew.imageAttachementype;

                objold.m_shape.calculateTextWidth();
                mpLayout.setLayout(objold);
                mpLayout.setLayout(mindMapStage.getStageEbag());
                pushRedoStack(mpundoObj);
                break;
            // Saves the URLs, attachment type, base64 image and media type, but no image slot.
            // Redo for this key nulls all three image slots instead of restoring one.
            case UndoOperationKey_videoattachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                mpundoObj.info = objold.m_strMultimediaUrl;
                mpundoObj.info2 = objold.imageUrl;
                mpundoObj.grad = objold.imageAttachementype;
                mpundoObj.shape_oldColor = objold.base64image;
                mpundoObj.mediatype = objold.mediaType;
                mpundoObj.multimediapath = objold.multimediaurl;
                objold.m_attachement_image = objnew.m_attachement_image;
                objold.embededImage = objnew.embededImage;
                objold.m_background_image = objnew.m_background_image;
                objold.multimediaurl = objnew.multimediaurl;

                objold.m_strMultimediaUrl = objnew.m_strMultimediaUrl;
                objold.imageUrl = objnew.imageUrl;
                objold.base64image = objnew.base64image;

                objold.mediaType = objnew.mediaType;
                objold.imageAttachementype = objnew.imageAttachementype;

                objold.m_shape.calculateTextWidth();
                mpLayout.setLayout(objold);
                mpLayout.setLayout(mindMapStage.getStageEbag());
                pushRedoStack(mpundoObj);
                break;
            // Same saved fields as the video case. After the copies, all image slots, URLs, base64
            // data, media type and attachment type on objold match objnew.
            case UndoOperationKey_audioattachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                mpundoObj.info = objold.m_strMultimediaUrl;
                mpundoObj.info2 = objold.imageUrl;
                mpundoObj.grad = objold.imageAttachementype;
                mpundoObj.shape_oldColor = objold.base64image;
                mpundoObj.mediatype = objold.mediaType;

                mpundoObj.multimediapath = objold.multimediaurl;
                objold.m_attachement_image = objnew.m_attachement_image;
                objold.embededImage = objnew.embededImage;
                objold.m_background_image = objnew.m_background_image;
                objold.multimediaurl = objnew.multimediaurl;


                objold.mediaType = objnew.mediaType;

                objold.m_attachement_image = objnew.m_attachement_image;
                objold.embededImage = objnew.embededImage;
                objold.m_background_image = objnew.m_background_image;
                objold.m_strMultimediaUrl = objnew.m_strMultimediaUrl;
                objold.imageUrl = objnew.imageUrl;
                objold.base64image = objnew.base64image;
                objold.imageAttachementype = objnew.imageAttachementype;

                objold.m_shape.calculateTextWidth();
                mpLayout.setLayout(objold);
                mpLayout.setLayout(mindMapStage.getStageEbag());
                pushRedoStack(mpundoObj);
                break;
            // The key flips to deleteNode before the entry goes to redoStack, so redo runs the
            // opposite branch. The two keys alternate each time the entry crosses stacks.
            case UndoOperationKey_addNode:
                MPNode mapnode = mpundoObj.objold;
                // A node without a parent is left as it is. The entry has already been popped and
                // is not pushed anywhere, so it leaves the history for good.
                if (mapnode.m_parentNode == null) {
                    return;
                } else {
                    mpLayout.addUndoNode(mapnode);
                    mpundoObj.keyType = UndoOperationKey.UndoOperationKey_deleteNode;
                    pushRedoStack(mpundoObj);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                break;
            // Passes the node's shape to deleteNodeOf, then flips the key to addNode so redo calls
            // addUndoNode.
            case UndoOperationKey_deleteNode:
                mapnode = mpundoObj.objold;
                mpLayout.deleteNodeOf(mapnode.m_shape);
                mpundoObj.keyType = UndoOperationKey.UndoOperationKey_addNode;
                pushRedoStack(mpundoObj);
                break;
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // shape_oldColor must hold a valid color string.
            case UndoOperationKey_ShapeColor:

                mapnode = mpundoObj.objold;
                int color = Color.parseColor(mpundoObj.shape_oldColor);
                mapnode.m_selectedColor = color;
                mapnode.setBackgroundColor(color);

                objold = mpundoObj.objold;
                // Gradient swap: the node takes the stored type and the entry keeps the node's
                // previous type for redo. The local grad keeps the restored type for the calls
                // below.
                int tempGradType = objold.m_iGradientType;
                int grad = mpundoObj.grad;
                objold.m_iGradientType = mpundoObj.grad;
                mpundoObj.grad = tempGradType;

                // Without a layout, the color is still applied but the entry is not pushed to
                // redoStack, so it drops out of the history.
                if (mpLayout != null) {
                    objold.m_iGradientType = grad;
                    mpLayout.tempUpdateChildrenColor(objold.m_shape, objold.m_selectedColor, mpundoObj.shape_oldColor, grad);
                    objold.setHexaColor(mpundoObj.shape_oldColor);
                    // Reassigned after the two color calls so the node ends with the restored
                    // gradient type.
                    objold.m_iGradientType = grad;

                    objold.m_shape.calculateTextWidth();
                    mpLayout.updateChildrenColor(objold, objold.m_arrChildren);
                    pushRedoStack(mpundoObj);
                    mpLayout.setLayout(objold);
                }
                break;
            case UndoOperationKey_BackgroundColor:
                // Swaps the root's fill color string with the stored one, then repaints the stage
                // from the root's new value. The string must be readable by Color.parseColor.
                MPEbag newebag = mindMapStage.getStageEbag();
                String temp = newebag.m_strMapLayoutFillColor;
                newebag.m_strMapLayoutFillColor = mpundoObj.ebag_oldColor;
                mpundoObj.ebag_oldColor = temp;
                mindMapStage.setBackgroundColor(Color.parseColor(newebag.m_strMapLayoutFillColor));
                pushRedoStack(mpundoObj);
                break;
            // The three paste keys share handleCopyPastOperations with isUndo true.
            // handleCopyPastOperations has an empty branch for cutPast, so that key only moves its
            // entry between stacks.
            case UndoOperationKey_cutPast:
                handleCopyPastOperations(mpundoObj, true);
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_copyPast:
                handleCopyPastOperations(mpundoObj, true);
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_copyPastPro:
                handleCopyPastOperations(mpundoObj, true);
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_hyperAttachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // The current link is saved into info before it is overwritten, and redo writes
                // info back.
                mpundoObj.info = objold.m_strHyperlinkUrl;
                objold.m_strHyperlinkUrl = objnew.m_strHyperlinkUrl;

                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                // Pushes directly onto redoStack rather than through pushRedoStack, so no
                // stackLimit trim happens for this key. The same applies to the marker and date
                // cases below.
                redoStack.push(mpundoObj);
                break;
            case UndoOperationKey_smiley:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Saves the current icon in nadeAsImage and a full copy in objExtra before
                // changing anything. Redo reads the icon position back from objExtra.
                mpundoObj.nadeAsImage = objold.m_smile_image;
                mpundoObj.objExtra = objold.copy();
                objold.m_smile_image = objnew.m_smile_image;
                objold.smileIconPosition = objnew.smileIconPosition;

                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                redoStack.push(mpundoObj);
                break;
            case UndoOperationKey_priority:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Same pattern as smiley. objExtra keeps the pre-undo priorityCharacterPosition
                // for redo.
                mpundoObj.nadeAsImage = objold.priorityCharacter;
                mpundoObj.objExtra = objold.copy();
                objold.priorityCharacter = objnew.priorityCharacter;
                objold.priorityCharacterPosition = objnew.priorityCharacterPosition;

                objold.m_shape.calculateTextWidth();
                mpLayout.setLayout(objold);
                redoStack.push(mpundoObj);
                break;
            case UndoOperationKey_completion:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Only the character is saved. Redo restores completionCharacter alone, so the
                // position stays as undo set it.
                mpundoObj.nadeAsImage = objold.completionCharacter;
                objold.completionCharacter = objnew.completionCharacter;
                objold.completionCharacterPosition = objnew.completionCharacterPosition;

                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                redoStack.push(mpundoObj);
                break;
            case UndoOperationKey_StartDate:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Both dates are saved because both are overwritten. Redo writes info back to the
                // start date and info2 back to the end date.
                mpundoObj.info = objold.getM_start_date();
                objold.setM_start_date(objnew.getM_start_date());
                mpundoObj.info2 = objold.getM_end_date();
                objold.setM_end_date(objnew.getM_end_date());
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                redoStack.push(mpundoObj);
                break;
            case UndoOperationKey_endDate:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Only the end date changes here, and info keeps the value that redo restores.
                mpundoObj.info = objold.getM_end_date();
                objold.setM_end_date(objnew.getM_end_date());
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                redoStack.push(mpundoObj);
                break;
            case UndoOperationKey_generalimg:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Saves genCharacter in nadeAsImage and applies the snapshot's value. Redo writes
                // the saved character back.
                mpundoObj.nadeAsImage = objold.genCharacter;
                objold.genCharacter = objnew.genCharacter;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                redoStack.push(mpundoObj);
                break;
            case UndoOperationKey_clipart:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Same single-field swap for dCharacter through nadeAsImage.
                mpundoObj.nadeAsImage = objold.dCharacter;
                objold.dCharacter = objnew.dCharacter;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                redoStack.push(mpundoObj);
                break;
            case UndoOperationKey_textAlign:
                // Swaps textAlign with oldTxtAlignMent. This case only invalidates the shape and
                // does not call setLayout.
                objnew = mpundoObj.objnew;
                int preAlign = objnew.textAlign;
                objnew.textAlign = mpundoObj.oldTxtAlignMent;
                objnew.m_shape.invalidate();
                mpundoObj.oldTxtAlignMent = preAlign;
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_font:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                Typeface typeface;
                // The size is read into a float and cast back to int when stored. For a size of
                // 18, the value goes to 18.0f and back to 18, so whole sizes pass through
                // unchanged.
                float oldTextSize = objnew.m_iNode_TextSize;
                String oldTypeface = objnew.m_strFontName;

                // The live node takes the snapshot's font name and size. The snapshot takes the
                // values the node had, so the same swap in redo reverses it.
                objnew.m_strFontName = objold.m_strFontName;
                objnew.m_iNode_TextSize = objold.m_iNode_TextSize;

                objold.m_strFontName = oldTypeface;
                objold.m_iNode_TextSize = (int) oldTextSize;

                if (mpLayout != null) {
                    // createTypeface receives the font name objnew had before this swap. The
                    // result is set both on the node and on the node its shape returns.
                    typeface = mpLayout.createTypeface(objnew, oldTypeface);
                    objnew.m_str_Typeface = typeface;
                    objnew.m_shape.getm_mpNode().setM_str_Typeface(typeface);
                }
                objnew.m_shape.calculateTextWidth();
                objnew.m_shape.invalidate();
                // The layout starts from the parent when there is one. A root node is laid out on
                // its own.
                if (mpLayout != null && objnew.m_parentNode != null) {
                    mpLayout.setLayout(objnew.m_parentNode);
                } else if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                }
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_textColor:
                // Not a swap: undo writes shape_oldColor and redo writes shape_newColor. Both were
                // fixed when the edit was recorded.
                objold = mpundoObj.objold;
                objold.textColor = mpundoObj.shape_oldColor;
                objold.m_shape.calculateTextWidth();
                objold.m_shape.invalidate();
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_textEditing:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Swaps the node text between the two nodes and recalculates the text width before
                // the layout, so the new text's size is used.
                String editingText = objnew.m_strNode_text;
                objnew.m_strNode_text = objold.m_strNode_text;
                objold.m_strNode_text = editingText;
                if (objnew.m_parentNode != null) {
                    objnew.m_shape.calculateTextWidth();
                    mpLayout.setLayout(objnew.m_parentNode);
                } else {
                    objnew.m_shape.calculateTextWidth();
                    mpLayout.setLayout(objnew);
                }
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_resources:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // The resource strings are swapped. Width and height are copied from objold to
                // objnew only, and objold keeps its own size.
                String res = objnew.m_resource;
                objnew.m_resource = objold.m_resource;
                objnew.m_fHeight = objold.m_fHeight;
                objnew.m_fWidth = objold.m_fWidth;
                objold.m_resource = res;
                if (objnew.m_parentNode != null) {
                    mpLayout.setLayout(objnew.m_parentNode);
                } else {
                    mpLayout.setLayout(objnew);
                }
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_duration:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Swaps both the duration and its type string, so the two stay paired on each
                // node.
                int time = objnew.m_duration;
                objnew.m_duration = objold.m_duration;
                objold.m_duration = time;
                String time_type = objnew.m_duration_type;
                objnew.m_duration_type = objold.m_duration_type;
                objold.m_duration_type = time_type;
                if (objnew.m_parentNode != null) {
                    mpLayout.setLayout(objnew.m_parentNode);
                } else {
                    mpLayout.setLayout(objnew);
                }
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_notesAttachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Swaps the note text, then lays out from the parent if there is one.
                String notesAttachment = objnew.m_strNode_Notes;
                objnew.m_strNode_Notes = objold.m_strNode_Notes;
                objold.m_strNode_Notes = notesAttachment;
                if (objnew.m_parentNode != null) {
                    mpLayout.setLayout(objnew.m_parentNode);
                } else {
                    mpLayout.setLayout(objnew);
                }
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_changeNodePosition:
                // objold is the snapshot holding the former parent, side flags and coordinates.
                // objnew is the live node. oldObjIndex is the child index to return to.
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                MPNode node = objold.m_parentNode;
                MPNode pnode = objnew.m_parentNode;
                // The current index is read before any removal and is stored in the entry later,
                // so redo can put the node back here.
                int childindex = pnode.m_arrChildren.indexOf(objnew);
                boolean isAboveCenter = objnew.m_isAboveCenter;
                boolean isRightNode = objnew.m_isRightnode;
                // If the snapshot has no parent, nothing moves and the entry is not pushed to
                // redoStack.
                if (node != null) {
                    if (node.equals(pnode)) {
                        // The index may equal the child count, which appends, but may not exceed
                        // it. With 3 children, oldObjIndex 3 passes and 4 abandons the replay. The
                        // entry was already popped, so it leaves the history.
                        if (pnode.m_arrChildren.size() < mpundoObj.oldObjIndex) {
                            undoStack.remove(mpundoObj);
                            return;
                        }
                        pnode.m_arrChildren.remove(objnew);
                    } else {
                        if (node.m_arrChildren.size() < mpundoObj.oldObjIndex) {
                            undoStack.remove(mpundoObj);
                            return;
                        }
                        pnode.m_arrChildren.remove(objnew);
                        objnew.m_parentNode = node;
                    }
                    objnew.m_isAboveCenter = objold.m_isAboveCenter;
                    objnew.m_isRightnode = objold.m_isRightnode;
                    // indexOf returns -1 for a node that was not in the list at record time. That
                    // value is mapped to the front position.
                    if (mpundoObj.oldObjIndex == -1) {
                        mpundoObj.oldObjIndex = 0;
                    }
                    // In both branches objnew.m_parentNode is now the former parent, so the node
                    // is reinserted there.
                    objnew.m_parentNode.m_arrChildren.add(mpundoObj.oldObjIndex, objnew);
                    // The snapshot takes over the node's current side flags, index and parent,
                    // which turns this entry into the reverse move for redo.
                    objold.m_isRightnode = isRightNode;
                    objold.m_isAboveCenter = isAboveCenter;
                    mpundoObj.oldObjIndex = childindex;
                    objold.m_parentNode = pnode;

                    MPEbag mpStageEbag = mindMapStage.getStageEbag();
                    // Only the free-map layout keeps manual coordinates, so only then are the
                    // positions swapped.
                    if (mpStageEbag.m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
                        float newX = objnew.m_fX;
                        float newY = objnew.m_fY;

                        objnew.m_fX = objold.m_fX;
                        objnew.m_fY = objold.m_fY;

                        objold.m_fX = newX;
                        objold.m_fY = newY;
                    }
                    // Recolors the moved node from the snapshot's hexaColor and passes the color
                    // on to its children. The string must be readable by Color.parseColor.
                    objnew.m_selectedColor = Color.parseColor(objold.getHexaColor());
                    objnew.setBackgroundColor(objnew.m_selectedColor);
                    objnew.setHexaColor(objold.getHexaColor());
                    mpLayout.updateChildrenColor(objnew, objnew.m_arrChildren);

                    // Both branches call setLayout on the root ebag.
                    if (objnew.equals(mpStageEbag) && mpStageEbag.m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
                        mpLayout.setLayout(mindMapStage.getStageEbag());
                    } else {
                        mpLayout.setLayout(mindMapStage.getStageEbag());
                    }

                    pushRedoStack(mpundoObj);
                }
                break;
            case UndoOperationKey_expand:
                // Undo and redo both pass the node's shape to collapseNodeOf and move the entry
                // unchanged.
                objnew = mpundoObj.objnew;
                mpLayout.collapseNodeOf(objnew.m_shape);
                pushRedoStack(mpundoObj);
                break;
            case UndoOperationKey_orphannode:
                objnew = mpundoObj.objnew;
                objold = mpundoObj.objold;

                // The snapshot records the parent, the level and the child index so redo can
                // reattach the node in the same place. The detached node's level becomes -1.
                MPNode parentNode = objnew.m_parentNode;
                objold.m_iLevelId = objnew.m_iLevelId;
                if (parentNode != null) {
                    int pos = parentNode.m_arrChildren.indexOf(objnew);
                    mpundoObj.oldObjIndex = pos;
                    objold.m_parentNode = parentNode;
                    objnew.m_iLevelId = -1;
                    parentNode.m_arrChildren.remove(objnew);
                    objnew.m_parentNode = null;
                }
                // The shape's rect is set from the snapshot's bounds before the shape is handed to
                // deleteNodeOf.
                objnew.m_shape.rect = objold.getBounds();
                mpLayout.deleteNodeOf(objnew.m_shape);
                pushRedoStack(mpundoObj);
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of doOpeartionUndo. Entries are pushed with undoStack.push rather than pushUndoStack,
     * so redo never trims the undo history.
     */
    public void doOpeartionRedo() {

        if (redoStack.size() == 0) return;

        mpundoObj = (MPUndoObject) redoStack.pop();
        // A null entry is dropped, just as in undo.
        if (mpundoObj == null)
            return;

        switch (mpundoObj.keyType) {
            // The same swap as in undo. Because the entry holds the value the ebag had before the
            // undo, this swap restores it.
            case UndoOperationKey_changeLineStyle:
                MPEbag mpEbag = mindMapStage.getStageEbag();
                MapLayoutLineType preLineType = mpEbag.m_iMapLayoutLine;
                mpEbag.m_iMapLayoutLine = mpundoObj.oldLineStyle;
                mpundoObj.oldLineStyle = preLineType;
                undoStack.push(mpundoObj);
                mpLayout.setLayout(mpEbag);
                break;
            case UndoOperationKey_changeMapStyle:
                MPEbag mpEbag2 = mindMapStage.getStageEbag();
                MapLayoutType preMapLayoutType = mpEbag2.m_iMapLayout;
                mpEbag2.m_iMapLayout = mpundoObj.oldMapStyle;
                mpundoObj.oldMapStyle = preMapLayoutType;
                undoStack.push(mpundoObj);
                if (mpEbag2.m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
                    mpLayout.regenerateFreemap();
                } else {
                    mpLayout.setLayout(mpEbag2);
                }
                // Redoing a map-style change purges the other entries, just as undoing one does.
                deleteUndoRedoStackOtherOperationsAfterSwitchingOneLayoutToOtherLayout();
                break;
            case UndoOperationKey_changeShapeStyle:
                MPNode objold = mpundoObj.objold;
                MPNode objnew = mpundoObj.objnew;
                // Swaps the shape the other way round. The lines layer is invalidated in addition
                // to the node and root layouts.
                MapLayoutShapeType mapLayoutShapeType = objold.m_iMapLayoutShape;
                objold.m_iMapLayoutShape = objnew.m_iMapLayoutShape;
                objnew.m_iMapLayoutShape = mapLayoutShapeType;
                undoStack.push(mpundoObj);

                mpLayout.setLayout(objold);
                mpLayout.setLayout(mindMapStage.getStageEbag());
                mindMapStage.getStageEbag().linesLayerView.invalidate();
                objold.m_shape.calculateTextWidth();
                mpLayout.setLayout(objold);
                break;
            case UndoOperationKey_imageAsNode:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Restores the fields saved by undo and nulls the embedded and attachment slots,
                // so only the background image remains. The text width and setLayout calls here
                // use objnew.
                objold.m_background_image = mpundoObj.nadeAsImage;
                objold.imageAttachementype = mpundoObj.grad;
                objold.m_strMultimediaUrl = mpundoObj.info;
                objold.imageUrl = mpundoObj.info2;
                objold.base64image = mpundoObj.shape_oldColor;
                objold.mediaType = mpundoObj.mediatype;
                objold.multimediaurl = mpundoObj.multimediapath;
                objold.embededImage = null;
                objold.m_attachement_image = null;

                objnew.m_shape.calculateTextWidth();
                if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_imageAttachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;

                // Restores the URLs, type, base64 data and the saved attachment image. The other
                // two image slots are nulled.
                objold.m_strMultimediaUrl = mpundoObj.info;
                objold.imageUrl = mpundoObj.info2;
                objold.imageAttachementype = mpundoObj.grad;
                objold.base64image = mpundoObj.shape_oldColor;
                objold.mediaType = mpundoObj.mediatype;
                objold.multimediaurl = mpundoObj.multimediapath;
                objold.m_attachement_image = mpundoObj.nadeAsImage;
                objold.embededImage = null;
                objold.m_background_image = null;

                objnew.m_shape.calculateTextWidth();
                if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_imageEmbed:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Restores the saved embedded image and clears the attachment and background
                // slots.
                objold.embededImage = mpundoObj.nadeAsImage;
                objold.m_strMultimediaUrl = mpundoObj.info;
                objold.imageUrl = mpundoObj.info2;
                objold.imageAttachementype = mpundoObj.grad;
                objold.base64image = mpundoObj.shape_oldColor;
                objold.mediaType = mpundoObj.mediatype;
                objold.multimediaurl = mpundoObj.multimediapath;
                objold.m_attachement_image = null;
                objold.m_background_image = null;

                objnew.m_shape.calculateTextWidth();
                if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_videoattachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // No image slot was saved for video, so all three are nulled after the URLs and
                // types are restored.
                objold.multimediaurl = mpundoObj.multimediapath;
                objold.mediaType = mpundoObj.mediatype;
                objold.m_strMultimediaUrl = mpundoObj.info;
                objold.imageUrl = mpundoObj.info2;
                objold.imageAttachementype = mpundoObj.grad;
                objold.base64image = mpundoObj.shape_oldColor;
                objold.m_attachement_image = null;
                objold.m_background_image = null;
                objold.embededImage = null;
                objnew.m_shape.calculateTextWidth();
                if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_audioattachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;

                // Same restore as the video case, with every image slot nulled.
                objold.multimediaurl = mpundoObj.multimediapath;
                objold.mediaType = mpundoObj.mediatype;
                objold.m_strMultimediaUrl = mpundoObj.info;
                objold.imageUrl = mpundoObj.info2;
                objold.imageAttachementype = mpundoObj.grad;
                objold.base64image = mpundoObj.shape_oldColor;
                objold.m_attachement_image = null;
                objold.m_background_image = null;
                objold.embededImage = null;

                objnew.m_shape.calculateTextWidth();
                if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                undoStack.push(mpundoObj);
                break;
            // The same flip as in undo: addNode calls addUndoNode and becomes deleteNode, and a
            // node without a parent drops the entry.
            case UndoOperationKey_addNode:
                MPNode mapnode = mpundoObj.objold;
                if (mapnode.m_parentNode == null) {
                    return;
                } else {
                    mpLayout.addUndoNode(mapnode);
                    mpundoObj.keyType = UndoOperationKey.UndoOperationKey_deleteNode;
                    undoStack.push(mpundoObj);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                break;
            // deleteNode removes the shape and flips back to addNode for the next undo.
            case UndoOperationKey_deleteNode:
                mapnode = mpundoObj.objold;
                mpLayout.deleteNodeOf(mapnode.m_shape);
                mpundoObj.keyType = UndoOperationKey.UndoOperationKey_addNode;
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_ShapeColor:
                // Applies shape_newColor, which is recorded as the node's hexaColor at record
                // time, and swaps the gradient type back. Unlike undo, this case calls mpLayout
                // without a null test.
                mapnode = mpundoObj.objold;

                int color = Color.parseColor(mpundoObj.shape_newColor);
                mapnode.m_selectedColor = color;
                mapnode.setBackgroundColor(color);

                int tempGradType = mapnode.m_iGradientType;
                mapnode.m_iGradientType = mpundoObj.grad;
                int grad = mpundoObj.grad;
                mpundoObj.grad = tempGradType;
                mpLayout.tempUpdateChildrenColor(mapnode.m_shape, mapnode.m_selectedColor, mpundoObj.shape_newColor, grad);
                mapnode.setHexaColor(mpundoObj.shape_newColor);

                mapnode.m_shape.invalidate();
                mpLayout.updateChildrenColor(mapnode, mapnode.m_arrChildren);
                undoStack.push(mpundoObj);
                mpLayout.setLayout(mapnode);
                break;
            case UndoOperationKey_BackgroundColor:
                MPEbag newebag = mindMapStage.getStageEbag();
                String temp = newebag.m_strMapLayoutFillColor;
                newebag.m_strMapLayoutFillColor = mpundoObj.ebag_oldColor;
                mpundoObj.ebag_oldColor = temp;
                mindMapStage.setBackgroundColor(Color.parseColor(newebag.m_strMapLayoutFillColor));
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_cutPast:
                handleCopyPastOperations(mpundoObj, false);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_copyPast:
                handleCopyPastOperations(mpundoObj, false);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_copyPastPro:
                handleCopyPastOperations(mpundoObj, false);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_hyperAttachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // info holds the link the node had before the undo.
                objold.m_strHyperlinkUrl = mpundoObj.info;
                objold.m_shape.calculateTextWidth();
                mpLayout.setLayout(objold);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_smiley:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // objExtra was filled by the undo case for this key and gives back the icon
                // position.
                objold.m_smile_image = mpundoObj.nadeAsImage;
                objold.smileIconPosition = mpundoObj.objExtra.smileIconPosition;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_priority:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // The position comes from the objExtra copy taken during undo.
                objold.priorityCharacter = mpundoObj.nadeAsImage;
                objold.priorityCharacterPosition = mpundoObj.objExtra.priorityCharacterPosition;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_completion:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Only the character is restored, matching what undo saved.
                objold.completionCharacter = mpundoObj.nadeAsImage;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_StartDate:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // The fields are set directly rather than through the setters used in undo.
                objold.m_start_date = mpundoObj.info;
                objold.m_end_date = mpundoObj.info2;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_endDate:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Restores only the end date from info.
                objold.m_end_date = mpundoObj.info;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_generalimg:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Writes back the general character saved in nadeAsImage.
                objold.genCharacter = mpundoObj.nadeAsImage;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_clipart:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Writes back the clipart character saved in nadeAsImage.
                objold.dCharacter = mpundoObj.nadeAsImage;
                objold.m_shape.calculateTextWidth();
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_textAlign:
                // The same swap as in undo, so repeated undo and redo alternate between two
                // alignments.
                objnew = mpundoObj.objnew;
                int prealign = objnew.textAlign;
                objnew.textAlign = mpundoObj.oldTxtAlignMent;
                objnew.m_shape.invalidate();
                mpundoObj.oldTxtAlignMent = prealign;
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_font:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Swaps font name and size back. createTypeface is called before the mpLayout null
                // test further down.
                int oldTextSize = objnew.m_iNode_TextSize;
                String oldTypeface = objnew.m_strFontName;
                objnew.m_strFontName = objold.m_strFontName;
                objnew.m_iNode_TextSize = objold.m_iNode_TextSize;

                objold.m_strFontName = oldTypeface;
                objold.m_iNode_TextSize = oldTextSize;

                Typeface typeface = mpLayout.createTypeface(objnew, oldTypeface);
                objnew.m_str_Typeface = typeface;
                objnew.m_shape.getm_mpNode().setM_str_Typeface(typeface);

                objnew.m_shape.calculateTextWidth();
                objnew.m_shape.invalidate();
                if (mpLayout != null && objnew.m_parentNode != null)
                    mpLayout.setLayout(objnew.m_parentNode);
                else if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                }
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_textColor:
                objold = mpundoObj.objold;
                // Reapplies the text color the node had when the edit was recorded.
                objold.textColor = mpundoObj.shape_newColor;
                objold.m_shape.calculateTextWidth();
                objold.m_shape.invalidate();
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_textEditing:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Swaps the text back. The text width is recalculated only when a layout exists.
                String editingText = objnew.m_strNode_text;
                objnew.m_strNode_text = objold.m_strNode_text;
                objold.m_strNode_text = editingText;
                if (mpLayout != null && objnew.m_parentNode != null) {
                    objnew.m_shape.calculateTextWidth();
                    mpLayout.setLayout(objnew.m_parentNode);
                } else if (mpLayout != null) {
                    objnew.m_shape.calculateTextWidth();
                    mpLayout.setLayout(objnew);
                }
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_resources:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Swaps the resource string. Width and height again flow from objold to objnew
                // only.
                String res = objnew.m_resource;
                objnew.m_resource = objold.m_resource;
                objnew.m_fWidth = objold.m_fWidth;
                objnew.m_fHeight = objold.m_fHeight;
                objold.m_resource = res;
                if (mpLayout != null && objnew.m_parentNode != null) {
                    mpLayout.setLayout(objnew.m_parentNode);
                } else if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                }
                undoStack.push(mpundoObj);
                break;

            case UndoOperationKey_duration:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Swaps duration and duration type back as a pair.
                int time = objnew.m_duration;
                objnew.m_duration = objold.m_duration;
                objold.m_duration = time;
                String time_type = objnew.m_duration_type;
                objnew.m_duration_type = objold.m_duration_type;
                objold.m_duration_type = time_type;
                if (mpLayout != null && objnew.m_parentNode != null) {
                    mpLayout.setLayout(objnew.m_parentNode);
                } else if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                }
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_notesAttachment:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Swaps the note text back between the two nodes.
                String notesAttachment = objnew.m_strNode_Notes;
                objnew.m_strNode_Notes = objold.m_strNode_Notes;
                objold.m_strNode_Notes = notesAttachment;
                if (mpLayout != null && objnew.m_parentNode != null) {
                    mpLayout.setLayout(objnew.m_parentNode);
                } else if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                }
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_changeNodePosition:
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                // Unlike undo, node is not checked for null here, so the snapshot must have a
                // parent.
                MPNode node = objold.m_parentNode;
                MPNode pnode = objnew.m_parentNode;
                int childindex = pnode.m_arrChildren.indexOf(objnew);
                boolean isAboveCenter = objnew.m_isAboveCenter;
                boolean isRightNode = objnew.m_isRightnode;
                // The same bounds rule as in undo: the index may equal the child count but not
                // exceed it, and on failure the entry leaves the history.
                if (node.equals(pnode)) {
                    if (pnode.m_arrChildren.size() < mpundoObj.oldObjIndex) {
                        undoStack.remove(mpundoObj);
                        return;
                    }
                    pnode.m_arrChildren.remove(objnew);
                } else {
                    if (node.m_arrChildren.size() < mpundoObj.oldObjIndex) {
                        undoStack.remove(mpundoObj);
                        return;
                    }
                    pnode.m_arrChildren.remove(objnew);
                    objnew.m_parentNode = node;
                    // When the node moves to a different parent, it takes that parent's hexa and
                    // background colors.
                    objnew.setHexaColor(node.getHexaColor());
                    objnew.setBackgroundColor(node.getBackgroundColor());
                }
                objnew.m_isAboveCenter = objold.m_isAboveCenter;
                objnew.m_isRightnode = objold.m_isRightnode;
                // The node's hexaColor is set from its parent in both branches, before
                // reinsertion.
                objnew.setHexaColor(objnew.m_parentNode.getHexaColor());
                // Unlike undo, -1 is not mapped to 0 here. oldObjIndex comes from the index undo
                // read from the list, which is -1 only if the node was not in its parent's list.
                objnew.m_parentNode.m_arrChildren.add(mpundoObj.oldObjIndex, objnew);
                objold.m_isRightnode = isRightNode;
                objold.m_isAboveCenter = isAboveCenter;
                mpundoObj.oldObjIndex = childindex;
                objold.m_parentNode = pnode;

                MPEbag mpStageEbag = mindMapStage.getStageEbag();
                // On a free map the coordinates are swapped back, just as in undo.
                if (mpStageEbag.m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
                    float newX = objnew.m_fX;
                    float newY = objnew.m_fY;

                    objnew.m_fX = objold.m_fX;
                    objnew.m_fY = objold.m_fY;

                    objold.m_fX = newX;
                    objold.m_fY = newY;
                }

                // Both branches call setLayout on the moved node itself, not on the root.
                if (objnew.equals(mpStageEbag) && mpStageEbag.m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
                    mpLayout.setLayout(objnew);
                } else {
                    mpLayout.setLayout(objnew);
                }

                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_expand:
                objnew = mpundoObj.objnew;
                mpLayout.collapseNodeOf(objnew.m_shape);
                undoStack.push(mpundoObj);
                break;
            case UndoOperationKey_orphannode:
                // Reattaches the node under the saved parent at the saved index and restores its
                // level, then calls addshapes with the stage and the node.
                objold = mpundoObj.objold;
                objnew = mpundoObj.objnew;
                objnew.m_parentNode = objold.m_parentNode;
                // If the saved index exceeds the parent's child count, the redo is abandoned and
                // the entry leaves the history.
                if (objnew.m_parentNode != null)
                    if (objnew.m_parentNode.m_arrChildren.size() < mpundoObj.oldObjIndex) {
                        undoStack.remove(mpundoObj);
                        return;
                    }
                if (objnew.m_parentNode != null)
                    objnew.m_parentNode.m_arrChildren.add(mpundoObj.oldObjIndex, objnew);
                objnew.m_iLevelId = objold.m_iLevelId;
                mpLayout.addshapes(mindMapStage, objnew);
                undoStack.push(mpundoObj);
                break;
        }
    }

    /**
     * Applies one paste-style entry, with isUndo choosing the direction. Inside this class it is
     * called only for the cutPast, copyPast and copyPastPro keys.
     */
    public void handleCopyPastOperations(MPUndoObject undoObj, boolean isUndo) {
        MPNode objold, objnew;
        MPEbag mpEbag = mindMapStage.getStageEbag();
        switch (undoObj.keyType) {
            // Swaps parent references between the two nodes, appends the live node to the
            // snapshot's former parent, then removes it from its current parent.
            case UndoOperationKey_changeNodePosition:
                objold = undoObj.objold;
                objnew = undoObj.objnew;
                MPNode node = objold.m_parentNode;
                MPNode pnode = objnew.m_parentNode;
                objnew.m_parentNode = objold.m_parentNode;
                objold.m_parentNode = pnode;
                node.m_arrChildren.add(objnew);
                pnode.m_arrChildren.remove(objnew);

                if (mpLayout != null)
                    mpLayout.setLayout(objnew);
                break;
            case UndoOperationKey_copyPast:
                objold = undoObj.objold;
                objnew = undoObj.objnew;
                if (isUndo) {
                    // Undo removes the pasted node with deleteNode and clears its parent
                    // reference.
                    objnew.deleteNode();
                    objnew.m_parentNode = null;
                } else {
                    // Redo reattaches the pasted node at the end of objold's parent's children and
                    // recreates its shapes in the map view of the root's shape. objold must still
                    // have a parent.
                    objnew.m_parentNode = objold.m_parentNode;
                    objold.m_parentNode.m_arrChildren.add(objnew);
                    if (mpLayout != null)
                        mpLayout.addshapes(mpLayout.getMapView(mpEbag.m_shape), objnew);
                }
                // Both directions call setLayout on objold, the node the paste was copied from.
                if (mpLayout != null)
                    mpLayout.setLayout(objold);
                break;
            case UndoOperationKey_cutPast:
                // No action: a cutPast entry only moves between the stacks.
                break;
            case UndoOperationKey_copyPastPro:
                objold = undoObj.objold;
                objnew = undoObj.objnew;
                // objExtra holds the style fields to reapply on redo. Undo copies the same eleven
                // fields from objold instead.
                MPNode tempObjNew = undoObj.objExtra;

                if (isUndo) {
                    objnew.m_selectedColor = objold.m_selectedColor;
                    objnew.hexaColor = objold.hexaColor;
                    objnew.backgroundColor = objold.backgroundColor;
                    objnew.m_strNode_Notes = objold.m_strNode_Notes;
                    objnew.m_strFontName = objold.m_strFontName;
                    objnew.m_iNode_TextSize = objold.m_iNode_TextSize;
                    objnew.m_iMapLayoutShape = objold.m_iMapLayoutShape;
                    objnew.textColor = objold.textColor;
                    objnew.m_iGradientType = objold.m_iGradientType;
                    objnew.m_str_Typeface = objold.m_str_Typeface;
                    objnew.m_isCollapsed = objold.m_isCollapsed;
                    objnew.m_shape.invalidate();
                } else {
                    objnew.hexaColor = tempObjNew.hexaColor;
                    objnew.backgroundColor = tempObjNew.backgroundColor;
                    objnew.m_selectedColor = tempObjNew.m_selectedColor;
                    objnew.m_strNode_Notes = tempObjNew.m_strNode_Notes;
                    objnew.m_strFontName = tempObjNew.m_strFontName;
                    objnew.m_iNode_TextSize = tempObjNew.m_iNode_TextSize;
                    objnew.m_iMapLayoutShape = tempObjNew.m_iMapLayoutShape;
                    objnew.textColor = tempObjNew.textColor;
                    objnew.m_iGradientType = tempObjNew.m_iGradientType;
                    objnew.m_str_Typeface = tempObjNew.m_str_Typeface;
                    objnew.m_isCollapsed = tempObjNew.m_isCollapsed;
                }

                // The text width is recalculated before layout because font name, size and shape
                // may have changed.
                objnew.m_shape.calculateTextWidth();
                objnew.m_shape.invalidate();
                if (mpLayout != null) {
                    mpLayout.setLayout(objnew);
                    mpLayout.setLayout(mindMapStage.getStageEbag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only changeMapStyle entries on both stacks. For example, an undo stack of font,
     * map-style, text-color becomes just the map-style entry. Each loop runs over a clone, so
     * removing from the live stack does not break the iteration.
     */
    public void deleteUndoRedoStackOtherOperationsAfterSwitchingOneLayoutToOtherLayout() {
        for (Object object : (Stack<MPUndoObject>) undoStack.clone()) {
            MPUndoObject mpndoObj = (MPUndoObject) object;
            if (mpndoObj.keyType != UndoOperationKey.UndoOperationKey_changeMapStyle) {
                // Stack.remove(Object) removes the first element equal to the entry.
                undoStack.remove(object);
            }
        }

        for (Object object : (Stack<MPUndoObject>) redoStack.clone()) {
            MPUndoObject mpndoObj = (MPUndoObject) object;
            if (mpndoObj.keyType != UndoOperationKey.UndoOperationKey_changeMapStyle) {
                redoStack.remove(object);
            }
        }
    }

    /**
     * Empties both histories at once. Nothing on the map is changed.
     */
    public void cleanUndoManager() {
        undoStack.removeAllElements();
        redoStack.removeAllElements();
    }

    //Clear redo stack if another operation is done
    public void clearRedoStack() {
        // Called by every add method except addUndoOperations, so recording a new edit ends the
        // redo chain.
        redoStack.removeAllElements();
    }

    /**
     * At the cap, the oldest entry at index 0 is dropped before pushing. With 25 entries, a push
     * removes one and adds one, so the size stays at 25. Exactly one element is removed, and only
     * when the size equals stackLimit.
     */
    public void pushUndoStack(MPUndoObject mpUndoObject) {
        if (undoStack.size() == stackLimit) {
            undoStack.remove(0);
        }
        undoStack.push(mpUndoObject);
    }

    /**
     * Same cap rule for redoStack, used by the undo cases that go through this method.
     */
    public void pushRedoStack(MPUndoObject mpUndoObject) {
        if (redoStack.size() == stackLimit) {
            redoStack.remove(0);
        }
        redoStack.push(mpUndoObject);
    }

    /**
     * The two directions doUndoRedo can route to.
     */
    public enum MpUnRedo {
        UNDO,
        REDO
    }
}
