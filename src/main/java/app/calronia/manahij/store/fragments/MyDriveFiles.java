/*
 * Callback that hands its implementer a list of Google Drive files, one Drive file and a flag.
 */
package app.calronia.manahij.store.fragments;

import com.google.api.services.drive.model.File;

import java.util.List;

public interface MyDriveFiles {
    void myDriveFiles(List<File> googleDriveFiles, File filesList, boolean flag);
}
