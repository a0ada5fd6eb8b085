package page;

/**
 * A run of characters: its start (location) and its length.
 */
public class JRange {
    public int location;
    public int length;

    public JRange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
