/*
 * Creation kinds with explicit integer ids 0 to 12, assigned in declaration order.
 */
package page;

public enum CreationsType {
    PDF(0),
    EBE(1),
    OELE(2),
    NELE(3),
    QUIZ(4),
    MEDIA(5),
    OBJECT(6),
    WEBBOOK(7),
    ALBUM(8),
    MINDMAP(9),
    LIQUID(10),
    LEARNINGPATH(11),
    ASSESSMENT(12);

    public final int id;

    CreationsType(int id) {
        this.id = id;
    }

    /**
     * Scans values() for a matching id; for example 9 gives MINDMAP, while 13 or -1 throws
     * IllegalArgumentException.
     */
    public static CreationsType get(int id) {
        for (CreationsType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid id");
    }
}
