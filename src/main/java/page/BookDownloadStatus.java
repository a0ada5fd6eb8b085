/*
 * Download and extraction outcomes with fixed integer ids, NONE being -1.
 */
package page;

public enum BookDownloadStatus {
    DOWNLOAD_FAIL(0), DOWNLOAD_SUCESS(1), EXTRACT_FAIL(2), EXTRACT_SUCESS(3),NONE(-1),;
    public final int id;

    BookDownloadStatus(int id) {
        this.id = id;
    }

    /**
     * Unknown ids throw IllegalArgumentException instead of mapping to NONE.
     */
    public static BookDownloadStatus get(int id) {
        for (BookDownloadStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        throw new IllegalArgumentException("Invalid id");
    }
}
