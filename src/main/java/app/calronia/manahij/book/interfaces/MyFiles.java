/*
 * Callback for a chosen Drive file, with a flag for whether a back button click caused it.
 */
package app.calronia.manahij.book.interfaces;

import com.google.api.services.drive.model.File;

public interface MyFiles {
    public void MyFiles(File file, boolean isBackButtonClick);
}
