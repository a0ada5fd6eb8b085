/*
 * Mutable holder for one backed-up book: title, numeric type and category, several string IDs
 * including a Drive file ID, size and time as text, a thumbnail URL and an in-memory selection
 * flag. Info keeps these as the values of its books map.
 */
package app.calronia.manahij.drive;

public class BackUpBook {
    private String title;
    /**
     * Boxed Integer, so it stays null until set; unboxing it into an int before a value is stored
     * throws NullPointerException.
     */
    private Integer bookType;
    private Integer bookCategory;
    private String bId;
    private String gDriveId;
    private String storeId;
    /**
     * Size and time are kept as strings, so no unit or format is enforced here and values come
     * back exactly as stored.
     */
    private String backupSize;
    private String storeDetailId;
    private String backupTime;
    private String serverThumbUrl;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Integer getBookType() {
        return bookType;
    }

    public void setBookType(Integer bookType) {
        this.bookType = bookType;
    }

    public String getGDriveId() {
        return gDriveId;
    }

    public void setGDriveId(String gDriveId) {
        this.gDriveId = gDriveId;
    }

    public Integer getBookCategory() {
        return bookCategory;
    }

    public void setBookCategory(Integer bookCategory) {
        this.bookCategory = bookCategory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getBackupSize() {
        return backupSize;
    }

    public void setBackupSize(String backupSize) {
        this.backupSize = backupSize;
    }

    public String getStoreDetailId() {
        return storeDetailId;
    }

    public void setStoreDetailId(String storeDetailId) {
        this.storeDetailId = storeDetailId;
    }

    public String getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(String backupTime) {
        this.backupTime = backupTime;
    }

    public String getServerThumbUrl() {
        return serverThumbUrl;
    }

    public void setServerThumbUrl(String serverThumbUrl) {
        this.serverThumbUrl = serverThumbUrl;
    }

    /**
     * The accessors are spelled getBId and setbId; tools that pair getters and setters by name see
     * these spellings as they stand, so renaming either side can change how the property maps.
     */
    public String getBId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }
}
