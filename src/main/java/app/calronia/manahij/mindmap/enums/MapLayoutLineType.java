package app.calronia.manahij.mindmap.enums;

/**
 * Style of the connector lines between a node and its parent (m_iMapStyle in the map file).
 */
public enum MapLayoutLineType {
    MPLayout_Line_Straight,
    MPLayout_Line_Curved,
    MPLayout_Line_CurvedThick,
    MPLayout_Line_Count
}
