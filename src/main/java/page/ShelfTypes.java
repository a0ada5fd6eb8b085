/*
 * Lists the shelf kinds, each with a fixed int id, and maps an id back to its constant.
 */
package page;

public enum ShelfTypes {
    PURCHASES(0),
    CREATIONS(1),
    FAVOURITES(2),
    IMPORTS(3),
    FOLDER(4),
    RECENTS(5),
    SUBSCRIPTIONS(6),
    ARCHIEVES(7);

    public final int id;

    ShelfTypes(int id) {
        this.id = id;
    }

    /**
     * Scans every constant; an id outside 0 to 7 throws IllegalArgumentException.
     */
    public static ShelfTypes get(int id) {
        for (ShelfTypes ct : ShelfTypes.values()) {
            if (ct.id == id) {
                return ct;
            }
        }
        throw new IllegalArgumentException("Invalid id");
    }
}
