package app.calronia.manahij.mindmap.enums;

/**
 * How the map arranges the root's children. The stored codes (m_iMapLayout in the map XML/JSON) are
 * 0 circular, 1 left, 2 right, 3 free and 4 count, in declaration order.
 */
public enum MapLayoutType {
    MPLayout_CircularMap,
    MPLayout_LeftMap,
    MPLayout_RightMap,
    MPLayout_FreeMap,
    MPLayout_Count
}
