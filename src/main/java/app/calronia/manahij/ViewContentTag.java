/*
 * Maps each view-content kind to an integer id, and get maps an id back to a kind.
 */
package app.calronia.manahij;

public enum ViewContentTag {
    PAGEEDITOR(1),
    NOTE(2),
    BOOKEDITOR(3),
    SHARE(4),
    IMPORTS(5),
    MINDMAP(6),
    ADD_ITEM(7),
    PDFINFO(8),
    CREATION_EBE(9),
    /**
     * Shares id 9 with CREATION_EBE, so get(9) returns CREATION_EBE because values() lists it
     * first.
     */
    CREATION_ELE(9),
    PROFILE(10),
    IMPORT(11),
    PDFINFOPOPUP(12),
    /**
     * Shares id 12 with PDFINFOPOPUP, so get(12) never returns this constant.
     */
    DRIVEINFOPOPUP(12),
    DRAWER(13),
    SHELF_FILTER(14),
    TAB_SCROLL(15),
    SUBTAB_SCROLL(16),
    DRAW_CONFIG(17),
    STOREFILTERPOPUP(18),
    STORESORTPOPUP(19),
    LPPOPUP(20);
    public final int id;

    ViewContentTag(int id) {
        this.id = id;
    }

    public static ViewContentTag get(int id) {
        for (ViewContentTag viewContentTag : ViewContentTag.values()) {
            if (viewContentTag.id == id) return viewContentTag;
        }
        // Thrown for any id outside 1 to 20.
        throw new IllegalArgumentException("Invalid id");
    }
}
