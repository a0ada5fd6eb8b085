package app.calronia.manahij.mindmap.enums;

/**
 * Shape a node is drawn in. The stored codes (m_iNodeShape) are 1 rectangle, 2 rounded rectangle,
 * 3 oval, 4 pentagon, 5 comment, 6 freeform, 7 octagon, 8 inverse triangle and 9 rhombus, in
 * declaration order.
 */
public enum MapLayoutShapeType {
    MPLAYOUT_SHAPE_RECTANGLE,
    MPLAYOUT_SHAPE_ROUNDEDRECTANGLE,
    MPLAYOUT_SHAPE_OVAL,
    MPLAYOUT_SHAPE_PENTAGON,
    MPLAYOUT_SHAPE_COMMENT,
    MPLAYOUT_SHAPE_FREEFORM,
    MPLAYOUT_SHAPE_OCTAGON,
    MPLAYOUT_SHAPE_INVERSE_TRIANGLE,
    MPLAYOUT_SHAPE_RHOMBUS
}
