/*
 * Receives the Google Drive folder that was picked, as a Drive API File model.
 */
package app.calronia.manahij.book.interfaces;

import com.google.api.services.drive.model.File;

public interface DriveFolderSelection {
    public void selectedDriveFolder(File folder);
}
